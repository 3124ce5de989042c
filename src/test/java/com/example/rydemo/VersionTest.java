package com.example.rydemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gb.gbly.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the server: dialog, download with progress, install request. */
public class VersionTest extends AppTestBase {

	@Test
	public void newerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
		File apk = new File("/sdcard/object/android_version.apk");
		apk.getParentFile().mkdirs(); // the device's storage
		apk.delete();
		final MainActivity main = start(MainActivity.class, null);
		waitFor(shown(R.id.bt_ok));
		Dialog notice = dialogWith(R.id.bt_ok);
		assertEquals("版本:2.1", ((TextView) notice.findViewById(R.id.tv_version)).getText().toString());

		notice.findViewById(R.id.bt_ok).performClick();
		assertFalse(notice.isShowing());
		waitFor(shown(R.id.tv_progress));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		assertEquals("100%", ((TextView) dialogWith(R.id.tv_progress).findViewById(R.id.tv_progress)).getText().toString());
		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/gbly.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	/** A download that fails (here the package can't be written) closes the progress dialog and installs nothing. */
	@Test
	public void failedDownloadClosesProgressDialog() {
		File apk = new File("/sdcard/object/android_version.apk");
		apk.delete();
		apk.mkdirs(); // a folder where the package should be written
		try {
			MainActivity main = start(MainActivity.class, null);
			waitFor(shown(R.id.bt_ok));
			dialogWith(R.id.bt_ok).findViewById(R.id.bt_ok).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return dialogWith(R.id.tv_progress) == null;
				}
			});
			assertNull(nextStarted(main));
		} finally {
			apk.delete();
		}
	}

	/** The showing dialog whose content has the view, or null. */
	private static Dialog dialogWith(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View view = dialog.getWindow().getDecorView().findViewById(id);
			if (dialog.isShowing() && view != null) {
				return dialog;
			}
		}
		return null;
	}

	private static Callable<Boolean> shown(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return dialogWith(id) != null;
			}
		};
	}
}
