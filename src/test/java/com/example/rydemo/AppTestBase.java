package com.example.rydemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

/**
 * What the tests share: the stub API server on 127.0.0.1 that the app is pointed at through rydemo.api,
 * waiting for its replies on the main looper, and reading what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final ApiServer server = ApiServer.start(0);

	static {
		System.setProperty("rydemo.api", server.baseUrl());
	}

	/** Runs the main looper until the condition holds (replies come from the HTTP client's threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the stub has had the given number of requests for the api, and its replies are handled. */
	protected static void waitForRequests(final String api, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return requests(api).size() >= count;
			}
		});
		settle();
	}

	/** Lets pending replies arrive and be handled. */
	protected static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static List<Map<String, String>> requests(String api) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : server.requests()) {
			if (api.equals(request.get("api"))) {
				found.add(request);
			}
		}
		return found;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible TextViews under a view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
