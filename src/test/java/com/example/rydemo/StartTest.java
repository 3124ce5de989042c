package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.example.rydemo.activitys.WelComeActivity;
import com.example.rydemo.fragments.OneFragment;
import com.example.rydemo.fragments.ThridFragment;
import com.example.rydemo.fragments.TwoFragment;
import com.gb.gbly.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash clears the badge and leads to the main screen, whose three tabs switch pages. */
public class StartTest extends AppTestBase {

	@Test
	public void splashClearsBadgeThenMainScreenTabsSwitch() {
		WelComeActivity splash = start(WelComeActivity.class, null);
		Intent badge = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
				badge = sent;
			}
		}
		assertEquals(0, badge.getIntExtra("badge_count", -1));
		assertEquals(null, nextStarted(splash));

		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = start(MainActivity.class, next);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
		assertEquals(Arrays.asList("首页", "咨询", "发现"), texts(tabs));
		assertShown(main, OneFragment.class);

		List<Class<?>> pages = Arrays.<Class<?>>asList(OneFragment.class, TwoFragment.class, ThridFragment.class);
		for (int i : new int[] { 1, 2, 0 }) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertShown(main, pages.get(i));
		}
	}

	/** The page of the given class is visible (the tabs' pages carry the tags main_tab_0..2) and the others are not. */
	private static void assertShown(MainActivity main, Class<?> page) {
		for (int i = 0; i < 3; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
			if (f != null && f.getClass() == page) {
				assertTrue(f.isVisible());
				assertTrue(f.getView().isShown());
			} else if (f != null) {
				assertFalse(f.isVisible());
			}
		}
	}
}
