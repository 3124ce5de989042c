package com.example.rydemo.viewutils;

import android.app.Activity;

public class CustomProgressDialogUtils {
    private static CustomProgressDialog progressDialog = null;

    /**
     * Each call closes the stored dialog before it builds and shows a new one, so dismissDialog
     * closes the only one on screen.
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
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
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
                    // Null while no dialog from showDialog is stored.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });

        }
    }
}
