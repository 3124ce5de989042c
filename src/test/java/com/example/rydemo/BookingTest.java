/*
 * Drives the hospital and expert booking forms against the stub server. book fills a valid form,
 * checks that cancelling the confirm dialog sends nothing and that confirming sends one appointing
 * request, then returns that request's fields. assertRefused checks that a bad form gives exactly
 * one toast and no dialog. Every test stores the city in the application object before starting a
 * screen, and that city must come back in the requests.
 */
package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rydemo.activitys.YyActivity;
import com.example.rydemo.activitys.YyghActivity;
import com.gb.gbly.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Hospital booking (YyActivity) and expert booking (YyghActivity). Nothing in the app
 * starts them, so they are started directly; the city is the one the home screen would have chosen.
 */
public class BookingTest extends AppTestBase {

	/**
	 * City stored in the app before each screen, and expected in the hospital-list and booking
	 * requests.
	 */
	private static final String CITY = "440000";

	@Test
	public void hospitalBookingSendsTheChosenHospital() {
		Appl.getAppIns().setCity(CITY);
		int lists = requests("getHospitalList").size();
		int sent = requests("appointing").size();
		YyActivity yy = start(YyActivity.class, null);
		waitForRequests("getHospitalList", lists + 1);
		assertEquals(CITY, requests("getHospitalList").get(lists).get("city"));
		TextView tv_yy = (TextView) yy.findViewById(R.id.tv_yy);
		assertEquals("广州安泰肝胆医院", tv_yy.getText().toString());

		yy.findViewById(R.id.line_drop).performClick();
		// The drop-down is taken to be the latest PopupWindow the application has shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.lv_content);
		ListAdapter rows = lv.getAdapter();
		assertEquals(2, rows.getCount());
		android.view.View second = rows.getView(1, null, lv);
		assertEquals("深圳仁和专科医院", ((TextView) second.findViewById(R.id.tv_value)).getText().toString());
		// Choosing row 1 must close the popup and copy that hospital's name into the field.
		lv.performItemClick(second, 1, 1);
		assertFalse(popup.isShowing());
		assertEquals("深圳仁和专科医院", tv_yy.getText().toString());

		Map<String, String> booking = book(yy, sent);
		assertEquals("2", booking.get("type"));
		// A hospital booking carries type 2 and hospitalId; the expert test expects type 1 and
		// expertId.
		assertEquals("4402", booking.get("hospitalId"));
	}

	@Test
	public void expertBookingSendsTheExpert() {
		Appl.getAppIns().setCity(CITY);
		int sent = requests("appointing").size();
		YyghActivity yygh = start(YyghActivity.class, new Intent().putExtra("id", "3"));
		Map<String, String> booking = book(yygh, sent);
		assertEquals("1", booking.get("type"));
		assertEquals("3", booking.get("expertId"));
	}

	/** Each empty field and a bad phone number give a toast, no confirm dialog and no request, on both screens. */
	@Test
	public void incompleteFormsSendNothing() {
		Appl.getAppIns().setCity(CITY);
		int sent = requests("appointing").size();

		// no hospital: the list did not arrive
		String api = System.getProperty("rydemo.api");
		YyActivity noList;
		// The api base now points at a path the stub does not answer, so the hospital list fails
		// and the field stays empty.
		System.setProperty("rydemo.api", server.baseUrl().replace("/index.php/Interface", "/none"));
		try {
			noList = start(YyActivity.class, null);
			settle();
		} finally {
			// The property is restored in finally, so later screens and tests reach the stub
			// again.
			System.setProperty("rydemo.api", api);
		}
		assertEquals("", ((TextView) noList.findViewById(R.id.tv_yy)).getText().toString());
		// With no hospital chosen, an otherwise valid form must still be refused.
		assertRefused(noList, "张三", "13800138000", "肝区不适");

		int lists = requests("getHospitalList").size();
		YyActivity yy = start(YyActivity.class, null);
		waitForRequests("getHospitalList", lists + 1);
		YyghActivity yygh = start(YyghActivity.class, new Intent().putExtra("id", "3"));
		// Each case changes one field of the valid form, and 12345 is the malformed phone number
		// case.
		for (Activity screen : new Activity[] { yy, yygh }) {
			assertRefused(screen, "", "13800138000", "肝区不适");
			assertRefused(screen, "张三", "", "肝区不适");
			assertRefused(screen, "张三", "12345", "肝区不适");
			assertRefused(screen, "张三", "13800138000", "");
		}
		// settle lets any request that slipped through arrive before the count is compared.
		settle();
		assertEquals(sent, requests("appointing").size());
	}

	private static void fill(Activity screen, String name, String phone, String content) {
		((TextView) screen.findViewById(R.id.et_name)).setText(name);
		((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
		((TextView) screen.findViewById(R.id.et_bqms)).setText(content);
	}

	private static void assertRefused(Activity screen, String name, String phone, String content) {
		fill(screen, name, phone, content);
		// The counts are taken before the click, so the check needs exactly one new toast and no
		// new dialog.
		int toasts = ShadowToast.shownToastCount();
		int dialogs = ShadowDialog.getShownDialogs().size();
		screen.findViewById(R.id.btn_submit).performClick();
		// The message names the inputs, so a failure shows which case got through.
		assertEquals(name + "/" + phone + "/" + content, toasts + 1, ShadowToast.shownToastCount());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Fills a valid form, submits, cancels the confirm dialog (nothing sent), submits again and confirms;
	 * returns the booking that reached the stub after the reply was acknowledged with a toast.
	 */
	private static Map<String, String> book(Activity screen, int sent) {
		fill(screen, "张三", "13800138000", "肝区不适");
		screen.findViewById(R.id.btn_submit).performClick();
		// The confirm dialog is taken to be the newest dialog shown.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getWindow().getDecorView().findViewById(R.id.rel_cancel).performClick();
		assertFalse(confirm.isShowing());
		// Waits so that a request sent by mistake on cancel would show up in the count.
		settle();
		assertEquals(sent, requests("appointing").size());

		screen.findViewById(R.id.btn_submit).performClick();
		confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		int toasts = ShadowToast.shownToastCount();
		confirm.getWindow().getDecorView().findViewById(R.id.rel_ok).performClick();
		assertFalse(confirm.isShowing());
		// The toast is counted only after the reply is handled, because the toast acknowledges the
		// reply.
		waitForRequests("appointing", sent + 1);
		assertEquals(sent + 1, requests("appointing").size());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		Map<String, String> booking = requests("appointing").get(sent);
		// A method key among the stored fields shows the request came as a POST form.
		assertTrue("sent by POST with the method field", booking.containsKey("method"));
		assertEquals("张三", booking.get("name"));
		assertEquals("13800138000", booking.get("phone"));
		assertEquals("肝区不适", booking.get("content"));
		assertEquals(CITY, booking.get("city"));
		return booking;
	}
}
