/*
 * Drives the category list screens reached from the home screen. It checks the ctype and page each
 * request carries, how rows, footer and refresh header behave, what a row click opens, and how the
 * adapters bind, recycle and reuse rows. Failures are made by pointing the rydemo.api property at
 * a path the stub does not answer or at an HTML page, then restoring it. The helpers wait for a
 * given request count, count data rows without header and footer views, scroll to a row, and
 * simulate a pull-down gesture.
 */
package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.rydemo.activitys.ByActivity;
import com.example.rydemo.activitys.HlActivity;
import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.activitys.SecondActivity;
import com.example.rydemo.activitys.ThridActivity;
import com.example.rydemo.activitys.TwoDetailActivity;
import com.example.rydemo.activitys.ZdActivity;
import com.example.rydemo.activitys.ZlActivity;
import com.example.rydemo.activitys.ZzActivity;
import com.example.rydemo.adapters.ByAdapter;
import com.example.rydemo.adapters.OneAdapter;
import com.example.rydemo.adapters.HlAdapter;
import com.example.rydemo.adapters.SecondActivityAdapter;
import com.example.rydemo.adapters.ThridActivityAdapter;
import com.example.rydemo.adapters.ThridLeftAdapter;
import com.example.rydemo.adapters.ThridRightAdapter;
import com.example.rydemo.adapters.TwoDetailAdapter;
import com.example.rydemo.adapters.ZdAdapter;
import com.example.rydemo.adapters.ZlAdapter;
import com.example.rydemo.adapters.ZzAdapter;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's category entries and its banner's local pictures open their list
 * screens, which page, refresh, open a row's detail and close.
 */
public class CategoryListTest extends AppTestBase {

	@Test
	public void homeEntriesOpenTheirOwnLists() {
		// The home screen's own list sends one contents request, which is waited for first.
		int home = requests("contents").size() + 1;
		MainActivity main = start(MainActivity.class, null);
		waitForRequests("contents", home);
		// Each entry holds the home view's id, the screen it must start, the ctype that screen
		// requests, and two titles its list must show.
		Object[][] entries = {
				{ R.id.rl_zz, ZzActivity.class, "3", "肝硬化常见症状一览", "出现蜘蛛痣意味着什么" },
				{ R.id.rl_by, ByActivity.class, "4", "肝硬化的主要病因", "病毒、酒精与代谢：三类病因" },
				{ R.id.rl_zd, ZdActivity.class, "5", "肝硬化需要做哪些检查", "读懂超声报告" },
				{ R.id.rl_hl, HlActivity.class, "6", "居家护理的六个要点", "腹水患者的饮食记录" },
				{ R.id.rl_zl, ZlActivity.class, "8", "肝硬化的规范治疗", "抗病毒治疗要坚持" } };
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			Intent intent = nextStarted(main);
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());

			int before = requests("contents").size();
			// The started intent is replayed into a real activity, so its first request and rows
			// can be checked.
			Activity list = start(((Class<?>) entry[1]).asSubclass(Activity.class), intent);
			// lastRequest also asserts that exactly one new contents request arrived.
			assertEquals(entry[2], lastRequest("contents", before + 1).get("ctype"));
			List<String> shown = texts(list.getWindow().getDecorView());
			assertTrue(shown.toString(), shown.contains(entry[3]) && shown.contains(entry[4]));
		}
	}

	@Test
	public void categoryListPagesRefreshesOpensRowAndGoesBack() {
		int before = requests("contents").size();
		ZzActivity zz = start(ZzActivity.class, null);
		waitForRequests("contents", before + 1);
		ListView list = (ListView) zz.findViewById(R.id.xListView_zz);
		// The stub's first page for this category holds two items.
		assertEquals(2, rows(list));

		// Two items turn load-more off (the footer hides), so the screen's own listener is called.
		zz.onLoadMore();
		// Even with the footer hidden, the screen's load-more asks for page 2, and no rows are
		// added.
		assertEquals("2", lastRequest("contents", before + 2).get("pn"));
		assertEquals(2, rows(list));

		// The drag passes the threshold, so the release refreshes page 1 of the same ctype.
		pullDown(list);
		Map<String, String> refresh = lastRequest("contents", before + 3);
		assertEquals("1", refresh.get("pn"));
		assertEquals("3", refresh.get("ctype"));
		assertEquals(2, rows(list));

		// row scrolls to the data row and returns its on-screen view, so the click goes through
		// the listener the adapter bound.
		row(list, 0).findViewById(R.id.layout_thrid).performClick();
		Intent detail = nextStarted(zz);
		assertEquals(TwoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("301", detail.getStringExtra("id"));

		zz.findViewById(R.id.tv_backfather).performClick();
		// The back view must finish the screen.
		assertTrue(zz.isFinishing());
	}

	/** A failed request or refresh closes the loading box and the refresh header, so a later pull loads the list. */
	@Test
	public void listRecoversAfterFailedRequests() {
		String api = System.getProperty("rydemo.api");
		// Requests now go to a path the stub does not answer, so both the first load and the pull
		// fail.
		System.setProperty("rydemo.api", server.baseUrl().replace("/index.php/Interface", "/none"));
		ZzActivity zz;
		ListView list;
		try {
			zz = start(ZzActivity.class, null);
			list = (ListView) zz.findViewById(R.id.xListView_zz);
			// Waits until the loading dialog closes, which shows the failure was handled.
			waitForLoadingClosed();
			pullDown(list);
			waitForLoadingClosed();
			assertEquals(0, rows(list));
		} finally {
			System.setProperty("rydemo.api", api);
		}
		int before = requests("contents").size();
		// XListView ignores pulls while a refresh is marked as running. This pull can only request
		// page 1 if the screen called stopRefresh after the failure.
		pullDown(list);
		assertEquals("1", lastRequest("contents", before + 1).get("pn"));
		assertEquals(2, rows(list));
	}

	@Test
	public void bannerPicturesOpenSecondAndThridLists() {
		// The home list's reply swaps the local pictures for the server's links, so the home screen
		// is started while the api is out of reach.
		String api = System.getProperty("rydemo.api");
		System.setProperty("rydemo.api", server.baseUrl().replace("/index.php/Interface", "/none"));
		MainActivity main;
		try {
			main = start(MainActivity.class, null);
			settle();
		} finally {
			System.setProperty("rydemo.api", api);
		}

		// bannerPage pages through the pager until a page shows the given local drawable.
		bannerPage(main, R.drawable.one_banner_two).performClick();
		Intent intent = nextStarted(main);
		assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
		int before = requests("contents").size();
		SecondActivity second = start(SecondActivity.class, intent);
		assertEquals("1", lastRequest("contents", before + 1).get("ctype"));
		ListView list = (ListView) second.findViewById(R.id.xListView_second);
		// The first page holds 20 rows, page 2 adds 5, and after that the footer is hidden.
		assertEquals(20, rows(list));
		assertTrue(texts(list).contains("肝硬化早期的五个信号"));

		footer(list).performClick();
		assertEquals("2", lastRequest("contents", before + 2).get("pn"));
		assertEquals(25, rows(list));
		assertEquals(View.GONE, footer(list).getVisibility());

		// A refresh goes back to page 1 with 20 rows and shows the footer again.
		second.onRefresh();
		assertEquals("1", lastRequest("contents", before + 3).get("pn"));
		assertEquals(20, rows(list));
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		// row scrolls until data row 15 is on screen. If the id differs, the message lists that
		// row's texts.
		row(list, 15).findViewById(R.id.rela).performClick();
		Intent detail = nextStarted(second);
		assertEquals(OneDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(texts(row(list, 15)).toString(), "116", detail.getStringExtra("id"));

		bannerPage(main, R.drawable.gbh_ban).performClick();
		intent = nextStarted(main);
		assertEquals(ThridActivity.class.getName(), intent.getComponent().getClassName());
		ThridActivity thrid = start(ThridActivity.class, intent);
		assertEquals("2", lastRequest("contents", before + 4).get("ctype"));
		list = (ListView) thrid.findViewById(R.id.xListView_thrid);
		assertEquals(4, rows(list));
		assertTrue(texts(list).contains("图解肝脏的五大功能"));

		row(list, 1).findViewById(R.id.layout_two).performClick();
		detail = nextStarted(thrid);
		assertEquals(TwoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("202", detail.getStringExtra("id"));
	}

	/** A load-more reply that is no JSON (an error page) is not counted, so the next load-more asks for the same page. */
	@Test
	public void loadMoreAfterUnreadableReplyAsksForTheSamePage() {
		for (Class<? extends Activity> type : Arrays.asList(SecondActivity.class, ZlActivity.class)) {
			int before = requests("contents").size();
			Activity screen = start(type, null);
			waitForRequests("contents", before + 1);
			String api = System.getProperty("rydemo.api");
			// The api now points at an HTML file, so the load-more reply is not JSON.
			System.setProperty("rydemo.api", server.baseUrl().replace("/index.php/Interface", "/files/page.html"));
			try {
				((XListView.IXListViewListener) screen).onLoadMore();
				waitForLoadingClosed();
			} finally {
				System.setProperty("rydemo.api", api);
			}
			((XListView.IXListViewListener) screen).onLoadMore();
			assertEquals(type.getSimpleName(), "2", lastRequest("contents", before + 2).get("pn"));
		}
	}

	/** A row chosen through the list itself (as with a D-pad), the first one too, opens the detail of its item. */
	@Test
	public void firstRowChosenThroughTheListOpensItsItem() {
		Object[][] screens = { { SecondActivity.class, R.id.xListView_second, OneDetailActivity.class, "101" },
				{ ThridActivity.class, R.id.xListView_thrid, TwoDetailActivity.class, "201" } };
		for (Object[] screen : screens) {
			int before = requests("contents").size();
			Activity activity = start(((Class<?>) screen[0]).asSubclass(Activity.class), null);
			waitForRequests("contents", before + 1);
			ListView list = (ListView) activity.findViewById((Integer) screen[1]);
			// This is the position of the first data row, after the header views. The click goes
			// through the list's item listener, not the row's own.
			int first = list.getHeaderViewsCount();
			list.performItemClick(row(list, 0), first, list.getItemIdAtPosition(first));
			Intent open = nextStarted(activity);
			assertEquals(((Class<?>) screen[2]).getName(), open.getComponent().getClassName());
			assertEquals(screen[3], open.getStringExtra("id"));
		}
	}

	/** A row whose view the list recycles opens its own item, not the one the view was first built for. */
	@Test
	public void recycledRowOpensItsOwnItem() throws Exception {
		// A bare activity hosts the adapters, which are built by reflection from their (Context,
		// JSONArray) constructor.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		JSONArray items = new JSONArray("[{\"id\":\"301\",\"showtype\":\"1\",\"pic\":[]},"
				+ "{\"id\":\"302\",\"showtype\":\"1\",\"pic\":[]}]");
		Class<?>[] adapters = { OneAdapter.class, ZzAdapter.class, ByAdapter.class, ZdAdapter.class, HlAdapter.class, ZlAdapter.class,
				ThridActivityAdapter.class, ThridRightAdapter.class };
		for (Class<?> type : adapters) {
			BaseAdapter adapter = (BaseAdapter) type.getConstructor(Context.class, JSONArray.class).newInstance(host, items);
			ListView parent = new ListView(host);
			// The view built for item 0 is passed back as convertView for item 1, as a scrolling
			// list would do.
			View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
			row.performClick();
			// Each adapter's click must start an activity with item 1's id, 302.
			assertEquals(type.getSimpleName(), "302", nextStarted(host).getStringExtra("id"));
		}
	}

	/** Items with a missing or unknown showtype, and items without pictures, still get their rows. */
	@Test
	public void rowsWithoutShowtypeOrPicturesAreShown() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The items cover no showtype, showtype 9, and showtypes 1 to 3, and none of them has a
		// pic field.
		JSONArray items = new JSONArray("[{\"id\":\"401\",\"title\":\"没有类型\"},{\"id\":\"402\",\"title\":\"新的类型\",\"showtype\":\"9\"},"
				+ "{\"id\":\"403\",\"title\":\"一张图\",\"showtype\":\"1\"},{\"id\":\"404\",\"title\":\"左边一张图\",\"showtype\":\"2\"},"
				+ "{\"id\":\"405\",\"title\":\"三张图\",\"showtype\":\"3\"}]");
		BaseAdapter[] adapters = { new ZzAdapter(host, items), new ByAdapter(host, items), new ZdAdapter(host, items),
				new HlAdapter(host, items), new ZlAdapter(host, items), new ThridActivityAdapter(host, items),
				new ThridRightAdapter(host, items), new SecondActivityAdapter(host, items), new ThridLeftAdapter(host, items),
				new TwoDetailAdapter(host, items, null, "3") };
		for (BaseAdapter adapter : adapters) {
			ListView list = new ListView(host);
			list.setAdapter(adapter);
			// Measuring and laying out a 480 by 4000 list makes it create its child rows, so their
			// texts can be read.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
			List<String> shown = texts(list);
			for (int i = 0; i < items.length(); i++) {
				String title = items.getJSONObject(i).getString("title");
				// Every title must appear, whichever row layout its showtype selects.
				assertTrue(adapter.getClass().getSimpleName() + shown, shown.contains(title));
			}
		}
	}

	/** A reused row bound to an item without title, content, time, likes or picture shows nothing of its former item. */
	@Test
	public void reusedRowShowsNothingOfItsFormerItem() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The picture URL is built on the stub's root, which is the base URL cut before
		// /index.php.
		String picture = server.baseUrl().substring(0, server.baseUrl().indexOf("/index.php")) + "/files/pic1.png";
		JSONArray items = new JSONArray().put(new JSONObject().put("id", "501").put("title", "旧标题").put("content", "旧内容")
				.put("created", "2024-05-20").put("praiseSum", 36).put("pic", new JSONArray().put(picture)))
				.put(new JSONObject().put("id", "502"));
		BaseAdapter[] adapters = { new OneAdapter(host, items), new ThridLeftAdapter(host, items), new SecondActivityAdapter(host, items) };
		for (BaseAdapter adapter : adapters) {
			String name = adapter.getClass().getSimpleName();
			ListView parent = new ListView(host);
			View row = adapter.getView(0, null, parent);
			final ImageView image = (ImageView) row.findViewById(R.id.img_tx);
			// Waits until the loaded picture replaces the placeholder; the stub's image is
			// recognised by its 120-pixel width.
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
			// The same view is rebound to item 502, which has no field except id.
			adapter.getView(1, row, parent);
			settle();
			String shown = texts(row).toString();
			for (String old : new String[] { "旧标题", "旧内容", "2024-05-20", "36" }) {
				assertFalse(name + shown, shown.contains(old));
			}
			// The image must be back to the loading drawable, not the former bitmap.
			assertEquals(name, R.drawable.loading, shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	private static void waitForLoadingClosed() {
		// The latest dialog shown is taken to be the loading box, and the wait lasts until it is
		// hidden.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	/** Waits for the count-th request of the api and its reply; returns that request. */
	static Map<String, String> lastRequest(String api, int count) {
		waitForRequests(api, count);
		List<Map<String, String>> all = requests(api);
		// Exactly count requests must exist, so an extra request also fails the check.
		assertEquals(count, all.size());
		return all.get(count - 1);
	}

	/** Data rows of an XListView: its pull header, footer and the caller's headers left out. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of the data row at the given index (counted from 0) on screen, scrolled to as a person scrolls. */
	static View row(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		// Scrolls half the list's height at a time and runs the looper, so the list lays out new
		// children until the wanted position is visible.
		while (position > list.getLastVisiblePosition()) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getChildAt counts from the first visible position, not from the adapter start.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static View footer(ListView list) {
		// The footer is the last adapter position, and getView returns the footer view itself; its
		// content view is then looked up inside it.
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	/** Drags the list down from its top and lets go, as a person pulls to refresh. */
	static void pullDown(View list) {
		// Ten moves of 50 px each add (int)(50 / 1.8) = 27 px, so the header reaches 270 px. That
		// passes the 60 dp threshold at density 4, which is 240 px.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** The home banner's page that shows the given local picture. */
	private static ImageView bannerPage(Activity main, int picture) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_banner);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				ImageView page = (ImageView) pager.getChildAt(c);
				// Compares the resource id that Robolectric records for the drawable's source.
				if (shadowOf(page.getDrawable()).getCreatedFromResId() == picture) {
					return page;
				}
			}
		}
		// Reached only when no page in the pager shows that picture.
		throw new AssertionError("no banner page with picture " + picture);
	}
}
