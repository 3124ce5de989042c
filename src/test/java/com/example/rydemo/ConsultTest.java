/*
 * Checks the consult tab and the expert profile against the stub server's data. The tab is tab 1
 * of MainActivity; its pager holds one page per expert, and each page's buttons open the expert's
 * consult link, a phone dialog or the profile. The profile screen, ZjjsActivity, is started with
 * an id extra and fills its texts from the consultationDetail reply; an id the stub doesn't know
 * leaves them at the layout's values. Started activities are read back with nextStarted, which
 * gives null when nothing was started, and phone dialogs with ShadowDialog.getLatestDialog.
 */
package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.activitys.ZjjsActivity;
import com.gb.gbly.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The consult tab (one page per expert from Index/consultation) and the expert profile
 * (ZjjsActivity, Index/consultationDetail). The counts asserted are the stub's data for experts 1 and 2,
 * which no booking in these tests changes (BookingTest books expert 3).
 */
public class ConsultTest extends AppTestBase {

	private static String link(String expert) {
		return "http://127.0.0.1:" + server.port() + "/files/page.html?expert=" + expert;
	}

	@Test
	public void consultTabShowsEachExpertWithLinksPhoneAndProfile() {
		MainActivity main = start(MainActivity.class, null);
		// The baseline is taken after start, so only the tab tap's consultation request is
		// awaited.
		int before = requests("consultation").size();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		waitForRequests("consultation", before + 1);

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_two);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(3, adapter.getCount());
		String[] names = { "王建华", "李秀英", "张立新" };
		for (int i = 0; i < names.length; i++) {
			// Each page is made current and the looper settled before its fragment's view is read.
			pager.setCurrentItem(i);
			settle();
			View page = adapter.getItem(i).getView();
			assertEquals(names[i], ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		}
		pager.setCurrentItem(0);
		settle();
		View page = adapter.getItem(0).getView();
		// A fixed 480×800 measure and layout gives the page real sizes before its texts are
		// collected.
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
		List<String> shown = texts(page);
		// The counts keep the layout's run of spaces between label and number; on failure the
		// whole text list is printed.
		assertTrue(shown.toString(), shown.contains("预约人数     128"));
		assertTrue(shown.toString(), shown.contains("咨询人数     560"));
		assertTrue(shown.toString(), shown.contains("省级肝病专业委员会委员"));
		assertTrue(shown.toString(), shown.contains("发表肝病论文二十余篇"));

		// 预约 and 在线咨询 open the expert's consult link
		for (int id : new int[] { R.id.rel_note, R.id.rel_message }) {
			page.findViewById(id).performClick();
			Intent web = nextStarted(main);
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(link("1"), web.getStringExtra("url"));
		}

		// the phone dialog: 取消 closes it, 确定 dials the expert
		page.findViewById(R.id.rel_phone).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone.isShowing());
		phone.getWindow().getDecorView().findViewById(R.id.rel_cancel).performClick();
		assertFalse(phone.isShowing());
		// Cancelling dials nothing, so no activity is started.
		assertNull(nextStarted(main));
		// A fresh dialog is opened, since 取消 closed the first one.
		page.findViewById(R.id.rel_phone).performClick();
		phone = ShadowDialog.getLatestDialog();
		phone.getWindow().getDecorView().findViewById(R.id.rel_ok).performClick();
		assertFalse(phone.isShowing());
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		// the avatar opens the expert's profile
		page.findViewById(R.id.img_tx).performClick();
		Intent profile = nextStarted(main);
		assertEquals(ZjjsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("id"));
	}

	/** The expert pages survive the activity being re-created (e.g. on rotation). */
	@Test
	public void consultPagesShowExpertsAfterRecreate() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		int before = requests("consultation").size();
		((ViewGroup) controller.get().findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		waitForRequests("consultation", before + 1);
		// Re-creating the activity sends the consultation request again, so two requests are
		// awaited in all.
		controller.recreate();
		waitForRequests("consultation", before + 2);
		MainActivity main = controller.get();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		settle();
		assertTrue(texts(main.findViewById(R.id.viewPager_two)).contains("王建华"));
	}

	@Test
	public void expertProfileShowsDetailsConsultLinkAndPhone() {
		int before = requests("consultationDetail").size();
		ZjjsActivity zjjs = start(ZjjsActivity.class, new Intent().putExtra("id", "2"));
		waitForRequests("consultationDetail", before + 1);
		// The request at index before is the one this start sent, and it carries the intent's id.
		assertEquals("2", requests("consultationDetail").get(before).get("id"));

		assertEquals("李秀英", text(zjjs, R.id.tv_name));
		assertEquals("副主任医师", text(zjjs, R.id.tv_type));
		assertEquals("86", text(zjjs, R.id.tv_yyrs_count));
		assertEquals("342", text(zjjs, R.id.tv_zxcs_count));
		assertEquals("长期从事病毒性肝炎的诊治与随访。", text(zjjs, R.id.tv_jj_content));
		assertEquals("病毒性肝炎、肝纤维化", text(zjjs, R.id.tv_sc_content));
		// The honours text keeps a line break between its two entries.
		assertEquals("市级优秀医师\n参与编写肝病科普读物", text(zjjs, R.id.tv_ry_content));

		zjjs.findViewById(R.id.btn_zxzx).performClick();
		Intent web = nextStarted(zjjs);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(link("2"), web.getStringExtra("url"));

		zjjs.findViewById(R.id.btn_dhzx).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone.isShowing());
		phone.getWindow().getDecorView().findViewById(R.id.rel_ok).performClick();
		assertFalse(phone.isShowing());
		Intent call = nextStarted(zjjs);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	/** A profile the server doesn't know keeps the layout's texts, and neither opens a link nor dials. */
	@Test
	public void unknownExpertOpensNothing() {
		int before = requests("consultationDetail").size();
		ZjjsActivity zjjs = start(ZjjsActivity.class, new Intent().putExtra("id", "404"));
		waitForRequests("consultationDetail", before + 1);
		// The value 0 is the text the layout holds; no reply data replaced it.
		assertEquals("0", text(zjjs, R.id.tv_yyrs_count));

		zjjs.findViewById(R.id.btn_zxzx).performClick();
		assertNull(nextStarted(zjjs));
		zjjs.findViewById(R.id.btn_dhzx).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		phone.getWindow().getDecorView().findViewById(R.id.rel_ok).performClick();
		// 确定 closes the dialog even when no phone number is known, but no call is started.
		assertFalse(phone.isShowing());
		assertNull(nextStarted(zjjs));
	}

	/**
	 * Reads a TextView's text by id from the activity's content.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
