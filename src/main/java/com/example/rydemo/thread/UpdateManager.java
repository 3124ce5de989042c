/*
 * Offers an app update described by a JSON object, then downloads and installs the package.
 * checkUpdateInfo shows a non-cancelable notice dialog with the version; its OK control dismisses
 * it and opens a progress dialog, which starts a background thread that streams the url into a
 * fixed file on external storage. The worker shares fileLength, currentLength and progress with
 * mHandler. It posts DOWN_UPDATE after each read, DOWN_OVER at end of stream and DOWN_FAIL on an
 * I/O error. The handler then updates the progress views, launches the installer or closes the
 * dialog.
 */
package com.example.rydemo.thread;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.gbly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class UpdateManager {
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/* 下载失败 */
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	/* 提示语 */
	private String updateMsg = "\ufffd\ufffd\ufffd\ufffd\ufffd\u00b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0176\ufffd\ufffd\ufffd\u05ff\ufffd\ufffd\ufffd\ufffd\u0630\ufffd~";
	/* 更新包的地址 */
	private String apkUrl;
	private TextView tv_speed, tv_progress;
	/* 下载包保存路径 */
	private static final String savePath = "/sdcard/object/";
	/* 下载包安装路径 */
	private static final String saveFileName = savePath + "android_version.apk";
	private ProgressBar mProgress;

	private Dialog noticeDialog;

	private Dialog downloadDialog;

	/* 是否取消更新 */
	private boolean interceptFlag = false;

	/**
	 * Size in MB derived from Content-Length; when the length is unknown, getContentLength returns
	 * -1 and this becomes a small negative number.
	 */
	private double fileLength;// 文件长度
	/**
	 * Bytes received so far, set by the download thread and read by mHandler.
	 */
	private double currentLength;// 当前长度

	/**
	 * Percent done, 0 to 100; it stays 0 when the length is unknown.
	 */
	private int progress;

	private Thread downLoadThread;
	/**
	 * Shows one or two decimals, e.g. 2 gives "2.0" and 1.256 gives "1.26".
	 */
	DecimalFormat df = new DecimalFormat("0.0#");

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true for the back key's first event marks it handled, so the dialogs stay
			// open on back.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

				return true;
			}
			return false;
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo(JSONObject updateObject) {
		showNoticeDialog(updateObject);
	}

	private void showNoticeDialog(JSONObject updateObject) {
		// 构造对话框
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_version, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String version = updateObject.optString("version");
		apkUrl = updateObject.optString("url");
		System.out.println("version vvvvvvvvvvvvvv  " + version);
		System.out.println("apkUrl vvvvvvvvvvvvvv  " + apkUrl);

		noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.setOnKeyListener(keylistener);
		noticeDialog.setCancelable(false);

		// The custom view is set on the window after show(), replacing the builder's empty
		// content.
		noticeDialog.getWindow().setContentView(view);
		noticeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView bt_cancel = (TextView) view.findViewById(R.id.bt_cancel);
		TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
		TextView tv_version_size = (TextView) view.findViewById(R.id.tv_version_size);
		tv_version.setText("版本:" + version);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		TextView bt_ok = (TextView) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notice closes before the progress dialog opens, and the download starts
				// right away.
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});
		System.out.println(" versionObject   vvvvvvvvvv    " + updateObject);

	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		tv_speed = (TextView) v.findViewById(R.id.tv_speed);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadDialog.setOnKeyListener(keylistener);
		downloadDialog.setCancelable(false);

		downloadDialog.getWindow().setContentView(v);
		downloadDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		RelativeLayout rl_cancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// Network and file work run on a new thread; UI changes come back through mHandler, which
		// posts to the thread that created this object.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk文件
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		// With no downloaded file there is nothing to install, so it returns silently.
		if (!apkfile.exists()) {

			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 下载文件线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				System.out.println("apkUrl    url uu   " + apkUrl);
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				double length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				fileLength = length / 1024 / 1024;
				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only the last directory of savePath.
					file.mkdir();
				}
				File ApkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					// Each pass reads up to 1024 bytes, and Math.max keeps the -1 end marker out
					// of count. For example, a 2097152-byte file at 1048576 bytes gives
					// (1048576/2097152)*100 = 50 percent.
					int numread = is.read(buf);
					count += Math.max(numread, 0);
					currentLength = count;
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A read of -1 means end of stream; DOWN_OVER follows a last DOWN_UPDATE, so
					// the bar shows the final count before the installer opens.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// interceptFlag 为 true 时停止下载

				// The streams close only when the loop ends normally; an exception skips these
				// calls.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}

		}
	};

	/**
	 * 处理
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				// Below 1048576 bytes (1 MB) the amount is shown in KB, otherwise in MB, e.g.
				// 524288 bytes shows "512.0kb/" and 3145728 bytes shows "3.0MB/".
				if (currentLength < 1048576) {
					tv_speed.setText(df.format(currentLength / 1024) + "kb/" + df.format(fileLength) + "MB");
				} else {
					tv_speed.setText(df.format(currentLength / 1024 / 1024) + "MB/" + df.format(fileLength) + "MB");
				}
				tv_progress.setText(progress + "%");
				break;
			case DOWN_OVER:
				// Installation runs on the handler's thread once the stream has ended.
				installApk();
				break;
			case DOWN_FAIL:
				// Failure only closes the progress dialog; any partly written file remains at
				// saveFileName.
				downloadDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
}
