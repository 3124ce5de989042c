/*
 * Wraps a Dialog that shows a text message, letting callers set the message, show it and dismiss
 * it. show and dismiss do nothing unless the owning Activity is set and not finishing, and each
 * acts only when the dialog's current showing state differs from the one asked for.
 */
package com.example.rydemo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog {
	
	private Activity mContext;
	private View mDialogView;
	private Dialog mDialog;
	private TextView mTxtMsg;

	
	public void setMessage(CharSequence msg) {
		mTxtMsg.setText(msg);
	}
	public void setMessage(int msg) {
		mTxtMsg.setText(msg);
	}
	
	/**
	 * The outside-touch cancel flag is applied again on every show that actually opens the dialog,
	 * so the most recent caller's choice wins.
	 */
	public void show(boolean canceledOnTouchOutside) {
		if (mContext != null) {
			if (mContext.isFinishing()) {
				System.out.println("context isfinishing.....");
			} else {
				if (null != mDialog && !mDialog.isShowing()) {
					mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
					mDialog.show();
				}
			}
		}
	}
	
	public void dismiss() {
		if (mContext != null) {
			if (mContext.isFinishing()) {
				System.out.println("context isfinishing.....");
			} else {
				if (null != mDialog && mDialog.isShowing()) {
					if (!mContext.isFinishing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	public interface OnLoadingDismissLisnter<T> {
		public void onLoadingDismiss(T res);
	}
}
