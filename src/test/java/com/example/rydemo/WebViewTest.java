package com.example.rydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.rydemo.activitys.WebViewActivity;
import com.gb.gbly.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** WebViewActivity shows the link it is given, and its back arrow closes it. */
public class WebViewTest extends AppTestBase {

	@Test
	public void showsGivenLinkAndBackCloses() {
		String url = server.baseUrl().replace("/index.php/Interface?source=an_2_01&version=1.0&", "/files/page.html?consult=all");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		WebViewActivity web = start(WebViewActivity.class, intent);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		web.findViewById(R.id.tv_backfather).performClick();
		assertTrue(web.isFinishing());
	}
}
