/*
 * Drives the city shown on the home screen through two routes and checks the city code that later
 * contents requests carry. The first route taps the location row, picks 广东省 from the popup, then
 * refreshes the home list and opens ZzActivity. The second feeds a simulated network location
 * through ChineseGeocoder, which is registered only for that test by its Config. Each test reads
 * the request count before starting MainActivity, so earlier entries in the shared request log
 * don't shift the counts it waits for.
 */
package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rydemo.activitys.ZzActivity;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The city picker and the device's location set the label and the city code later requests carry. */
public class CityTest extends AppTestBase {

	@Test
	public void pickedCityIsShownAndSentWithLaterRequests() {
		// This is the baseline; starting MainActivity sends one contents request, hence sent + 1.
		int sent = requests("contents").size();
		MainActivity main = start(MainActivity.class, null);
		waitForRequests("contents", sent + 1);
		// The label reads 定位中 until this much main-looper time has passed (the second test shows
		// the switch), so it is only checked afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		View home = HomeTest.home(main);
		TextView label = (TextView) home.findViewById(R.id.tv_location);
		assertEquals("北京市", label.getText().toString());

		home.findViewById(R.id.line_location).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		// Child 18 of the picker's right column is the 广东省 entry; the next line confirms it by its
		// text before tapping.
		View guangdong = ((LinearLayout) picker.getContentView().findViewById(R.id.right)).getChildAt(18);
		assertTrue(texts(guangdong).contains("广东省"));
		guangdong.performClick();
		assertFalse(picker.isShowing());
		assertEquals("广东省", label.getText().toString());

		// The refresh is the first contents request after the pick, so it must carry the new city
		// code.
		HomeTest.pullToRefresh((XListView) home.findViewById(R.id.xListView_one));
		waitForRequests("contents", sent + 2);
		assertEquals("1", HomeTest.last(requests("contents")).get("ctype"));
		assertEquals("440000", HomeTest.last(requests("contents")).get("city"));

		// Adapter position 1 is the home header, right after the pull header at 0.
		LinearLayout header = (LinearLayout) ((XListView) home.findViewById(R.id.xListView_one)).getAdapter()
				.getView(1, null, null);
		header.findViewById(R.id.rl_zz).performClick();
		Intent zz = nextStarted(main);
		assertEquals(ZzActivity.class.getName(), zz.getComponent().getClassName());
		start(ZzActivity.class, zz);
		// ZzActivity sends its own contents request, and it carries the same city, so the pick
		// outlives the home screen.
		waitForRequests("contents", sent + 3);
		assertEquals("440000", HomeTest.last(requests("contents")).get("city"));
	}

	@Test
	@Config(shadows = CityTest.ChineseGeocoder.class)
	public void reportedLocationSetsCityAfterTheCheck() {
		int sent = requests("contents").size();
		MainActivity main = start(MainActivity.class, null);
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		here.setTime(System.currentTimeMillis());
		// The location is delivered through the LocationManager shadow; idling the main looper
		// lets the app's listener run and resolve it with ChineseGeocoder.
		shadowOf(manager).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广东省", Appl.getAppIns().getCityName());

		View home = HomeTest.home(main);
		TextView label = (TextView) home.findViewById(R.id.tv_location);
		// The app's city is already set, but the label keeps 定位中 until the 4-second idle below.
		assertEquals("定位中", label.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertEquals("广东省", label.getText().toString());
		HomeTest.pullToRefresh((XListView) home.findViewById(R.id.xListView_one));
		// The count is sent + 2: the start-up request plus this refresh.
		waitForRequests("contents", sent + 2);
		assertEquals("440000", HomeTest.last(requests("contents")).get("city"));
	}

	/** The device's geocoder for this test: every place lies in 广东省. */
	@Implements(Geocoder.class)
	public static class ChineseGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as available, so the app goes on to ask it for addresses.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.SIMPLIFIED_CHINESE);
			address.setCountryName("中国");
			address.setAdminArea("广东省");
			address.setLocality("广州市");
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			return Collections.singletonList(address);
		}
	}
}
