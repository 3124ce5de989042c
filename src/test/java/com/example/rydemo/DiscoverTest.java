/*
 * Opens the Discover tab, tab 2 of MainActivity, and checks both of its pages. The tab sends two
 * contents requests, one per page, and the test does not rely on their order. The left page's list
 * has rows and a banner fed by the server, while the right page's list picks a row layout per
 * item. Labels above the pager switch pages and mark the current one with the thridtop_yes color.
 */
package com.example.rydemo;

import static com.example.rydemo.CategoryListTest.row;
import static com.example.rydemo.CategoryListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.activitys.TwoDetailActivity;
import com.example.rydemo.activitys.WebViewActivity;
import com.gb.gbly.R;

import java.util.Map;

import org.junit.Test;

/**
 * The Discover tab's two pages: the left list (ctype 1, show=after) with the server's banner,
 * the right list (ctype 2) whose rows take the layout of their showtype; rows open details and the
 * top labels switch pages.
 */
public class DiscoverTest extends AppTestBase {

	@Test
	public void discoverTabListsOpenDetailsAndLabelsSwitchPages() {
		// The + 1 stands for the home screen's contents request at start-up, so waiting for before
		// means MainActivity is up, and the two tab requests then sit at indices before and before
		// + 1.
		int before = requests("contents").size() + 1;
		MainActivity main = start(MainActivity.class, null);
		waitForRequests("contents", before);
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		waitForRequests("contents", before + 2);
		Map<String, String> left = null;
		Map<String, String> right = null;
		// The tab's two requests may arrive in either order, so they are told apart by ctype.
		for (Map<String, String> r : requests("contents").subList(before, before + 2)) {
			if ("1".equals(r.get("ctype"))) {
				left = r;
			} else {
				right = r;
			}
		}
		assertEquals("after", left.get("show"));
		assertEquals("2", right.get("ctype"));

		ListView leftList = (ListView) main.findViewById(R.id.xListView);
		assertEquals(20, rows(leftList));
		assertTrue(texts(leftList).contains("肝硬化早期的五个信号"));
		// Row 15 of the left list opens OneDetailActivity for item 116.
		row(leftList, 15).findViewById(R.id.rela).performClick();
		Intent detail = nextStarted(main);
		assertEquals(OneDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("116", detail.getStringExtra("id"));

		// The reply's links replace the local pictures: a tap opens the first link.
		View leftPage = leftList;
		// The banner is not inside the list, so the walk climbs from the list to the first
		// ancestor whose subtree holds ad_view.
		while (leftPage.findViewById(R.id.ad_view) == null) {
			leftPage = (View) leftPage.getParent();
		}
		ViewPager banner = (ViewPager) leftPage.findViewById(R.id.ad_view).findViewById(R.id.pager_banner);
		assertEquals(3, banner.getAdapter().getCount());
		// The first banner page opens the first link, ad=1.
		banner.getChildAt(0).performClick();
		Intent link = nextStarted(main);
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertTrue(link.getStringExtra("url").endsWith("/files/page.html?ad=1"));

		TextView leftLabel = (TextView) main.findViewById(R.id.tv_myjt);
		TextView rightLabel = (TextView) main.findViewById(R.id.tv_jkkp);
		ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
		int yes = main.getResources().getColor(R.color.thridtop_yes);
		rightLabel.performClick();
		// Idling runs the pager's page change before the current item and the colors are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(yes, rightLabel.getCurrentTextColor());
		assertTrue(yes != leftLabel.getCurrentTextColor());

		ListView rightList = (ListView) main.findViewById(R.id.xListView_right);
		assertEquals(4, rows(rightList));
		// Gives the expected layout for each row in row order; each row's first text is its title.
		int[] layouts = { R.id.layout_thrid, R.id.layout_two, R.id.layout_one, R.id.layout_two };
		String[] titles = { "一位肝硬化患者的康复日记", "图解肝脏的五大功能", "专家问答：脂肪肝要吃药吗", "一周护肝食谱" };
		for (int i = 0; i < layouts.length; i++) {
			assertEquals(layouts[i], row(rightList, i).getId());
			assertEquals(titles[i], texts(row(rightList, i)).get(0));
		}
		// Row 2 of the right list opens TwoDetailActivity for item 203.
		row(rightList, 2).performClick();
		detail = nextStarted(main);
		assertEquals(TwoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("203", detail.getStringExtra("id"));

		leftLabel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pages.getCurrentItem());
		assertEquals(yes, leftLabel.getCurrentTextColor());
	}
}
