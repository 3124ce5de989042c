/*
 * Shows a pull-to-refresh, paged list of content items fetched from the "contents" API with ctype
 * 4, with a back control and a button that opens a consult link. findViews builds the views,
 * installs an empty adapter and calls sendWeb(0). sendWeb hands the parameters and the handler to
 * a RequestThread. The handler's case 0 replaces the adapter with the reply's rows, and case 1
 * appends them. The page counter pn is shared state: onRefresh resets it, onLoadMore raises it,
 * and reply handling resets it or steps it back when parsing fails.
 */
package com.example.rydemo.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.AppManager;
import com.example.rydemo.Appl;
import com.example.rydemo.BaseActivity;
import com.example.rydemo.adapters.ByAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView xListView_by;
	private TextView tv_backfather;
	private ByActivity mByActivity;
	private ByAdapter byAdapter;
	/**
	 * Page number sent as "pn"; 1 is the first page.
	 */
	private int pn = 1;
	private String device_id = "";
	private ImageView frame_phone, frame_message;
	private Dialog phoneDialog;
	/**
	 * Rows from the latest full reload, handed to a fresh adapter in case 0.
	 */
	private JSONArray arr;
	private Appl appl;
	/**
	 * Read once from Appl in findViews: the consult URL decides whether the message button does
	 * anything, and the number goes into the call intent.
	 */
	private String framephone, frameconsultlink;
	/**
	 * Request method passed unchanged to every RequestThread.
	 */
	private String type = "get";
	/**
	 * Created while the activity is built on the main thread, so replies are handled on the UI
	 * thread where the list may be touched; msg.obj carries the raw JSON reply text.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
			// Full reload (first load or pull-to-refresh): the indicators and loading view are
			// cleared before parsing, so they close even on a bad reply.
			case 0:
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd///ByActivity///////\ufffd\ufffd", strJson);
				try {
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					String msg1 = result.optString("msg");
					// Only code 200 with a "data" object holding a "data" array changes the rows;
					// any other code keeps the current rows and turns load-more off.
					if (code == 200) {
						JSONObject resultobject = result.optJSONObject("data");
						if (resultobject != null) {
							arr = resultobject.optJSONArray("data");
							if (arr != null) {
								// A page shorter than 20 means there is nothing more to fetch: 20
								// rows enable load-more, 13 rows disable it.
								if (arr.length() < 20) {
									xListView_by.setPullLoadEnable(false);
								} else {
									xListView_by.setPullLoadEnable(true);
								}
								if (arr != null) {
									// A new adapter replaces the old one, so refreshed rows never
									// mix with earlier pages.
									byAdapter = new ByAdapter(context, arr);
									xListView_by.setAdapter(byAdapter);
								}
							} else {
								xListView_by.setPullLoadEnable(false);
							}
						}
					} else {
						LogUtils.e("ByActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						xListView_by.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception here, including unparseable JSON, sends paging back to the
					// first page.
					pn = 1;
				}
				break;
			// Load-more reply: rows are appended to the existing adapter instead of replacing it.
			case 1:
				onLoad();
				dismissLoading();
				try {
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					String msg1 = result.optString("msg");
					if (code == 200) {
						JSONObject resultobject = result.optJSONObject("data");
						if (resultobject != null) {
							JSONArray addDatas = resultobject
									.optJSONArray("data");
							if (addDatas != null) {
								if (addDatas.length() < 20) {
									xListView_by.setPullLoadEnable(false);
								} else {
									xListView_by.setPullLoadEnable(true);
								}

								// An empty array appends nothing, but the length check above has
								// already switched load-more off.
								if (addDatas.length() > 0) {
									byAdapter.addDate(addDatas);
								}
							} else {
								xListView_by.setPullLoadEnable(false);
							}
						}
					} else {
						LogUtils.e("ByActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						xListView_by.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// Undoing onLoadMore's increment makes the next load-more request the same
					// page again.
					pn--;
				}
				break;
			}
		}
	};

	/**
	 * Sets up the list with refresh on and load-more off until a full page arrives. It installs an
	 * empty adapter so the list works before any reply, caches the Appl values and starts the
	 * first request.
	 */
	@Override
	protected void findViews() {
		setContentView(R.layout.lay_by_activity);
		mByActivity = this;
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);

		xListView_by = (XListView) findViewById(R.id.xListView_by);
		frame_message = (ImageView) findViewById(R.id.frame_message);

		xListView_by.setPullRefreshEnable(true);
		xListView_by.setPullLoadEnable(false);
		xListView_by.setXListViewListener(this);

		xListView_by.setOnItemClickListener(this);

		byAdapter = new ByAdapter(this, new JSONArray());
		xListView_by.setAdapter(byAdapter);
		appl = Appl.getAppIns();
		framephone = appl.getFramePhone();
		frameconsultlink = appl.getFrameconsultLink();
		device_id = appl.getDevice_id();
		sendWeb(0);
	}

	/**
	 * flag 0 or 1 is passed on as the code that the handler's switch reads, choosing replace or
	 * append; any other flag shows the loading view but starts no request.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> partmers = new HashMap<String, Object>();
		// pn starts at 1, grows with each load-more, steps back after a load-more reply that fails
		// to parse and resets to 1, so here it is always sent.
		if (pn >= 1) {
			partmers.put("pn", pn);
		}
		// Fixed filters sent with every page; city is added only when Appl holds a non-empty one.
		partmers.put("ctype", "4");
		partmers.put("ptype", "2");
		partmers.put("show", "nothing");
		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		// Closed by dismissLoading in both handler cases.
		showLoading();
		if (flag == 0) {
			new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents", 0, partmers, type);
		} else if (flag == 1) {
			new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents", 1, partmers, type);
		}
	}

	/**
	 * Makes the status bar transparent and lets the window draw behind it; setStatusBarColor needs
	 * API 21, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {

		Window window = mByActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		ViewGroup mContentView = (ViewGroup) mByActivity.findViewById(Window.ID_ANDROID_CONTENT);
		mContentView.getChildAt(0);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		// The activity listens for clicks on both views, and widgetClick tells them apart by id.
		tv_backfather.setOnClickListener(this);
		frame_message.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.frame_message:
			// The consult page opens only for a non-empty link, which is passed to WebViewActivity
			// as the "url" extra.
			if (!TextUtils.isEmpty(frameconsultlink)) {
				Intent urlIntent = new Intent(context, WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;

		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}

	/** 拨打电话对话框 */
	private void showPhoneDialog() {
		// Call-confirmation dialog: OK dials framephone, and cancel only dismisses it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 创建dialog
		phoneDialog = builder.create();
		// show() comes first because AlertDialog installs its own layout when shown; setting the
		// window content afterwards replaces that layout with the inflated view.
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);// 这个是dialog的监听返回键事件
		// With cancelable off, touching outside does nothing, and keylistener also consumes back.
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout) view
				.findViewById(R.id.rel_ok);

		RelativeLayout rel_cancel = (RelativeLayout) view
				.findViewById(R.id.rel_cancel);

		rel_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
		rel_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				phoneDialog.dismiss();

				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + framephone));
				context.startActivity(intent);
			}
		});

	}

	/**
	 * 按键屏蔽监听 对dialog屏蔽返回键事件
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Both the press and the release of back have repeat count 0, so both are consumed;
			// other keys fall through to the dialog.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};

	@Override
	public void onRefresh() {
		// Page 1 with flag 0, so the handler rebuilds the adapter instead of appending.
		pn = 1;
		sendWeb(0);
	}

	/**
	 * Stops both spinners, since either a refresh or a load-more may be pending, and labels the
	 * refresh time "just now".
	 */
	public void onLoad() {
		xListView_by.stopLoadMore();
		xListView_by.stopRefresh();
		xListView_by.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Raised before sendWeb reads it, so page 2 follows the first page.
		pn++;
		sendWeb(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to the JPush SDK, paired with the resume call below.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
