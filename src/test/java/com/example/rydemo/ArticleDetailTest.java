/*
 * Drives the article detail screen against the stub server. It opens an article from the list and
 * checks the head fields, the expert rows and their consult link, the like count and the share
 * sheet. A second test checks that a like is sent at most once per load. Each test counts the
 * stub's requests for an api before acting and waits for that count to rise, because the stub
 * keeps requests from every test in the run.
 */
package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.activitys.SecondActivity;
import com.example.rydemo.activitys.WebViewActivity;
import com.gb.gbly.R;

import org.junit.Test;

/** The article detail (OneDetailActivity) and its like rule. */
public class ArticleDetailTest extends AppTestBase {

	@Test
	public void articleFromListShowsContentExpertsAndTakesConsultLikeAndShare() {
		int lists = requests("contents").size();
		SecondActivity list = start(SecondActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class));
		waitForRequests("contents", lists + 1);
		ListView rows = (ListView) list.findViewById(R.id.xListView_second);
		// The first data row comes after the list's header views.
		View row = row(rows, rows.getHeaderViewsCount());
		String likes = text(row, R.id.tv_like);
		row.findViewById(R.id.rela).performClick();
		Intent open = nextStarted(list);
		assertEquals("101", open.getStringExtra("id"));

		int details = requests("contentDetail").size();
		OneDetailActivity detail = start(OneDetailActivity.class, open);
		waitForRequests("contentDetail", details + 1);
		assertEquals("101", requests("contentDetail").get(details).get("id"));
		// Position 1 of the detail list is read as the article head.
		View head = row((ListView) detail.findViewById(R.id.xListView_onedetail), 1);
		assertEquals("肝硬化早期的五个信号", text(head, R.id.tv_title));
		assertEquals("2024-05-20", text(head, R.id.tv_riqi));
		assertEquals("健康周刊", text(head, R.id.tv_source));
		assertEquals(likes, text(head, R.id.tv_like_item));
		assertTrue(Integer.parseInt(text(head, R.id.tv_eye_item)) > 820);
		String page = shadowOf((WebView) head.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/files/page.html?id=101"));

		// the experts, each with a consult button that opens the expert's own link
		ListView experts = (ListView) detail.findViewById(R.id.xListView_onedetail);
		assertEquals(3 + 3, experts.getAdapter().getCount());
		View second = row(experts, 3);
		assertEquals("李秀英", text(second, R.id.tv_name));
		second.findViewById(R.id.btn_zxzx).performClick();
		Intent consult = nextStarted(detail);
		assertEquals(WebViewActivity.class.getName(), consult.getComponent().getClassName());
		assertTrue(consult.getStringExtra("url").endsWith("/files/page.html?expert=2"));

		// like: the count shown rises by one, the stub counts it, a reload shows the stub's count
		int praises = requests("addContentPraise").size();
		head.findViewById(R.id.line_zan_item).performClick();
		waitForRequests("addContentPraise", praises + 1);
		assertEquals("101", requests("addContentPraise").get(praises).get("id"));
		// The expected count is the list's figure plus one, so 12 would become 13.
		String liked = String.valueOf(Integer.parseInt(likes) + 1);
		assertEquals(liked, text(head, R.id.tv_like_item));
		// The reload checks that the stub stored the like, since the count shown comes back from
		// the server.
		detail.onRefresh();
		waitForRequests("contentDetail", details + 2);
		assertEquals(liked, text(head, R.id.tv_like_item));

		// share: the system share sheet with the title and the share link
		detail.findViewById(R.id.img_share).performClick();
		Intent chooser = nextStarted(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the title, a space, then a link whose query holds id=101 followed by
		// more parameters.
		assertTrue(shared, shared.startsWith("肝硬化早期的五个信号 http") && shared.contains("id=101&"));
	}

	@Test
	public void likeCountsOncePerLoad() {
		int details = requests("contentDetail").size();
		OneDetailActivity detail = start(OneDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OneDetailActivity.class).putExtra("id", "103").putExtra("type", 1));
		waitForRequests("contentDetail", details + 1);
		View head = row((ListView) detail.findViewById(R.id.xListView_onedetail), 1);
		View like = head.findViewById(R.id.line_zan_item);
		int shown = Integer.parseInt(text(head, R.id.tv_like_item));
		int praises = requests("addContentPraise").size();

		// a quick second tap and one after the reply send nothing more
		like.performClick();
		like.performClick();
		waitForRequests("addContentPraise", praises + 1);
		like.performClick();
		// settle gives any stray request time to reach the stub before the requests are counted.
		settle();
		assertEquals(praises + 1, requests("addContentPraise").size());
		assertEquals(String.valueOf(shown + 1), text(head, R.id.tv_like_item));

		// a reload allows one more
		detail.onRefresh();
		waitForRequests("contentDetail", details + 2);
		like.performClick();
		waitForRequests("addContentPraise", praises + 2);
		assertEquals(String.valueOf(shown + 2), text(head, R.id.tv_like_item));
	}

	/**
	 * Builds a fresh view from the adapter instead of reading the list's laid-out children.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
