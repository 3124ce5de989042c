/*
 * Exercises the home screen's hot list, banner and consult entries, and holds helpers other tests
 * share, such as home, pullToRefresh, footer, last, tapBanner and homeRequests. Failures are
 * produced by pointing the rydemo.api system property at a path the stub doesn't serve and
 * restoring it in finally. The tests switch that property between requests, relying on each
 * request using the value set when it is sent. The list helpers count positions with the
 * XListView's pull header at 0 and the home header at 1, and read the footer from the adapter's
 * last position.
 */
package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.activitys.SecondActivity;
import com.example.rydemo.activitys.ThridActivity;
import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The home screen (banner, hot list with refresh and load-more, a row opens the detail), the consult
 * links and the list's paging rules.
 */
public class HomeTest extends AppTestBase {

	@Test
	public void bannerListPagingAndRowOpenDetail() {
		// This is the baseline of home-list requests, and starting MainActivity must add exactly
		// one.
		int sent = homeRequests().size();
		MainActivity main = start(MainActivity.class, null);
		View home = home(main);
		final XListView list = (XListView) home.findViewById(R.id.xListView_one);
		waitFor(rowsAre(list, 20));
		assertEquals(sent + 1, homeRequests().size());
		assertTrue(texts(row(list, 0)).contains("肝硬化早期的五个信号"));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		assertBannerOpensLinks(main, home);

		footer(list).performClick();
		// Load-more adds 5 rows to the 20, after which the footer is hidden.
		waitFor(rowsAre(list, 25));
		assertEquals("2", last(homeRequests()).get("pn"));
		assertEquals(View.GONE, footer(list).getVisibility());
		assertBannerOpensLinks(main, home);

		sent = homeRequests().size();
		pullToRefresh(list);
		// A refresh replaces the 25 rows with the first page of 20 and shows the footer again.
		waitFor(rowsAre(list, 20));
		assertEquals(sent + 1, homeRequests().size());
		assertEquals("1", last(homeRequests()).get("pn"));
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		row(list, 0).findViewById(R.id.rel).performClick();
		Intent detail = nextStarted(main);
		assertEquals(OneDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
	}

	@Test
	public void beforeTheReplyLocalPicturesOpenSecondAndThridScreens() {
		String api = System.getProperty("rydemo.api");
		// The property is broken before MainActivity starts, so the banner never gets the server's
		// links and keeps its local pictures.
		System.setProperty("rydemo.api", api.replace("/index.php/Interface", "/none"));
		try {
			MainActivity main = start(MainActivity.class, null);
			settle();
			View home = home(main);
			tapBanner(main, home, 0);
			// The first local picture opens nothing.
			assertNull(nextStarted(main));
			tapBanner(main, home, 1);
			assertEquals(SecondActivity.class.getName(), nextStarted(main).getComponent().getClassName());
			tapBanner(main, home, 2);
			assertEquals(ThridActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		} finally {
			// The property is restored in finally so a failing assertion can't leave later tests
			// on the broken path.
			System.setProperty("rydemo.api", api);
		}
	}

	/** A failed reply (the app reads no code 200) to a refresh or a load-more leaves the rows and turns load-more off. */
	@Test
	public void failedReplyKeepsListAndEndsPaging() {
		MainActivity main = start(MainActivity.class, null);
		final XListView list = (XListView) home(main).findViewById(R.id.xListView_one);
		waitFor(rowsAre(list, 20));
		String api = System.getProperty("rydemo.api");
		String broken = api.replace("/index.php/Interface", "/none");
		try {
			// Only the refresh's request goes to the broken path, so the 20 rows loaded before
			// stay.
			System.setProperty("rydemo.api", broken);
			pullToRefresh(list);
			settle();
			assertEquals(20, rows(list));
			assertEquals(View.GONE, footer(list).getVisibility());

			System.setProperty("rydemo.api", api);
			pullToRefresh(list);
			// A good refresh turns load-more back on; waiting for the footer makes sure paging is
			// active before the failing load-more.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return footer(list).getVisibility() == View.VISIBLE;
				}
			});
			System.setProperty("rydemo.api", broken);
			footer(list).performClick();
			settle();
			assertEquals(20, rows(list));
			assertEquals(View.GONE, footer(list).getVisibility());
		} finally {
			System.setProperty("rydemo.api", api);
		}
	}

	/** The floating consult button and the Yy entry open the city's consult link. */
	@Test
	public void consultButtonAndYyEntryOpenConsultLink() {
		int asked = requests("floatConsultBlock").size();
		MainActivity main = start(MainActivity.class, null);
		waitForRequests("floatConsultBlock", asked + 1);
		String link = server.baseUrl().replaceAll("/index.php.*", "/files/page.html?consult=all");
		View home = home(main);
		XListView list = (XListView) home.findViewById(R.id.xListView_one);
		// Position 1 is the home header, which holds the Yy entry.
		View header = list.getAdapter().getView(1, null, list);
		for (View button : new View[] { home.findViewById(R.id.frame_message), header.findViewById(R.id.rl_yy) }) {
			button.performClick();
			Intent web = nextStarted(main);
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(link, web.getStringExtra("url"));
		}
	}

	/** Each of the server's three banner pictures opens its own link in WebViewActivity. */
	private static void assertBannerOpensLinks(MainActivity main, View home) {
		// Page i opens ad=i+1; for example, page 0 opens ad=1.
		for (int i = 0; i < 3; i++) {
			tapBanner(main, home, i);
			Intent web = nextStarted(main);
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertTrue(web.getStringExtra("url").endsWith("/files/page.html?ad=" + (i + 1)));
		}
	}

	/** Shows the banner's page at the position (as a swipe would) and taps it. */
	static void tapBanner(Activity activity, View home, int position) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.ad_view).findViewById(R.id.pager_banner);
		// Jumps without animation so the page sits at its final offset.
		pager.setCurrentItem(position, false);
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the whole window at 480×800 gives the pager a width and its
		// pages their left edges.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Child order need not follow position, so the page is found by its left edge; with a
			// 480-px pager, position 2 is the child at left 960.
			if (page.getLeft() == position * pager.getWidth()) {
				page.performClick();
				return;
			}
		}
		// This is reached only if no child sits at that offset.
		fail("no banner page " + position);
	}

	static View home(MainActivity main) {
		// The home screen is the view of the fragment tagged main_tab_0.
		return main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getView();
	}

	/** The pull gesture: down near the top, drag far down, release. */
	static void pullToRefresh(XListView list) {
		// Every event reuses the single timestamp t.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// Ten moves go from y 150 to 600 in steps of 50 after the down at 100.
		for (int y = 150; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static View footer(XListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position; its view is built fresh and then searched for
		// the footer content.
		return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	/** Data row i (after the pull header and the home header). */
	private static View row(XListView list, int i) {
		// Builds the view fresh from the adapter, with no recycled view.
		return list.getAdapter().getView(i + 2, null, list);
	}

	private static int rows(XListView list) {
		// The wrapped adapter's count leaves out the headers and the footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Polled by waitFor until the list holds exactly count data rows.
	 */
	private static Callable<Boolean> rowsAre(final XListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		};
	}

	/** The home list's requests (contents, ctype 1). */
	static List<Map<String, String>> homeRequests() {
		// Keeps the order of the shared request log, so last() gives the newest home request.
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : requests("contents")) {
			if ("1".equals(request.get("ctype"))) {
				found.add(request);
			}
		}
		return found;
	}

	static Map<String, String> last(List<Map<String, String>> list) {
		// Throws IndexOutOfBoundsException on an empty list.
		return list.get(list.size() - 1);
	}
}
