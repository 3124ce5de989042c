package com.example.rydemo.viewutils;

import android.app.Activity;

public class CustomProgressDialogUtils {
    private static CustomProgressDialog progressDialog = null;

    /**
     * Each call builds a new dialog and replaces the stored one, so dismissDialog only closes the
     * most recent.
     */
    public static void showDialog(final Activity context) {
        if (context != null) {
            // A finishing activity can no longer host a new window, so nothing is shown.
            if (context.isFinishing()) {
                System.out.println("context isfinishing.....");
                return;
            }
            // Dialog work runs on the UI thread, so either method may be called from any thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog = CustomProgressDialog.createDialog(context);
                    progressDialog.show();
                }
            });


        }
    }

    public static void dismissDialog(final Activity context) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null until showDialog has run once.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

        }
    }
}
