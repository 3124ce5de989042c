package com.example.rydemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.rydemo.activitys.WelComeActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.ApiServer;

/**
 * The start: does the host's part and no more. Starts the stub API server on 127.0.0.1, points the app at
 * it (rydemo.api), starts the launcher activity, runs past the splash into the screen it asks for, lets the
 * replies arrive, prints the texts on screen and writes the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("rydemo.api", server.baseUrl());
		try {
			ActivityController<WelComeActivity> splash = Robolectric.buildActivity(WelComeActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
			Intent next = shadowOf(splash.get()).getNextStartedActivity();
			Class<? extends android.app.Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(android.app.Activity.class);
			android.app.Activity main = Robolectric.buildActivity(type, next).setup().get();
			for (int i = 0; i < 60; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			View root = main.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			System.out.println("On screen (" + type.getSimpleName() + "):" + texts);
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to target/launch.png");
		} finally {
			server.stop();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
