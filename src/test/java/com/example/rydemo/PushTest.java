package com.example.rydemo;

import static com.example.rydemo.ArticleDetailTest.row;
import static com.example.rydemo.ArticleDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.activitys.JPushActivity;
import com.example.rydemo.activitys.WebViewActivity;
import com.gb.gbly.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An opened notification shows the pushed item, its expert and reads, and takes a like. */
public class PushTest extends AppTestBase {

	@Test
	public void openedNotificationShowsPushedItemExpertReadsAndTakesLike() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_ALERT, "熬夜对肝脏的影响")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"105\",\"type\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(JPushActivity.class.getName(), open.getComponent().getClassName());

		int pushes = requests("push").size();
		JPushActivity push = Robolectric.buildActivity(JPushActivity.class, open).setup().get();
		waitForRequests("push", pushes + 1);
		Map<String, String> sent = requests("push").get(pushes);
		assertEquals("熬夜对肝脏的影响", sent.get("title"));

		ListView page = (ListView) push.findViewById(R.id.xListView_detail);
		View head = row(page, 1);
		assertEquals("熬夜对肝脏的影响", text(head, R.id.tv_title));
		assertEquals("2024-05-16", text(head, R.id.tv_riqi));
		assertEquals("养生报", text(head, R.id.tv_source));
		assertEquals("张立新", text(head, R.id.tv_name));
		assertEquals("主治医师", text(head, R.id.tv_type));
		// the reads: the first page (twenty) of the other items of its column
		assertEquals(2 + 20 + 1, page.getAdapter().getCount());
		assertEquals("肝硬化早期的五个信号", text(row(page, 2), R.id.tv_title_thrid));

		head.findViewById(R.id.btn_zxzx).performClick();
		Intent consult = nextStarted(push);
		assertEquals(WebViewActivity.class.getName(), consult.getComponent().getClassName());
		assertTrue(consult.getStringExtra("url").endsWith("/files/page.html?expert=3"));

		int shown = Integer.parseInt(text(head, R.id.tv_like_item));
		int praises = requests("addContentPraise").size();
		head.findViewById(R.id.line_zan_item).performClick();
		waitForRequests("addContentPraise", praises + 1);
		assertEquals("105", requests("addContentPraise").get(praises).get("id"));
		assertEquals(String.valueOf(shown + 1), text(head, R.id.tv_like_item));
		head.findViewById(R.id.line_zan_item).performClick();
		settle();
		assertEquals(praises + 1, requests("addContentPraise").size());
	}
}
