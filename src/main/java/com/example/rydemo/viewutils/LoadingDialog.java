/*
 * Wraps one Dialog that the constructor builds from an inflated layout, with a message TextView
 * that the setMessage overloads update. show and dismiss return early while the Activity is
 * finishing. Otherwise each acts only when the dialog's showing state calls for it, so repeated
 * calls do nothing.
 */
package com.example.rydemo.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gb.gbly.R;

public class LoadingDialog {
    private Dialog mDialog;
    private Activity mContext;
    private View mDialogView;
    private TextView mTxtMsg;

    public LoadingDialog(Activity context) {
        this.mContext = context;
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_downloading, null);
        mTxtMsg = (TextView) mDialogView.findViewById(R.id.txtMsg);
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setCancelable(true);
        mDialog.setContentView(mDialogView);
        // The back key can cancel the dialog, but outside touches cannot until show sets
        // otherwise.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence msg) {
        mTxtMsg.setText(msg);
    }

    /**
     * The int is a string resource id, which TextView resolves.
     */
    public void setMessage(int msg) {
        mTxtMsg.setText(msg);
    }

    public void show(boolean canceledOnTouchOutside) {
        if (mContext != null) {
            if (mContext.isFinishing()) {
                System.out.println("context isfinishing.....");
                return;
            }
            if (mDialog != null && !mDialog.isShowing()) {
                // Applied on each show, so the latest argument replaces the default of false.
                mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                mDialog.show();
            }
        }
    }

    public void dismiss() {
        if (mContext != null) {
            if (mContext.isFinishing()) {
                System.out.println("context isfinishing.....");
                return;
            }
            if (mDialog != null && mDialog.isShowing() && !mContext.isFinishing()) {
                mDialog.dismiss();
            }

        }
    }

    public boolean isShowing() {
        // initDialog runs in the constructor, so mDialog is already set here.
        return mDialog.isShowing();
    }

    public interface OnLoadingDismissLisnter<T> {
        void onLoadingDismiss(T object);
    }
}
