/*
 * Shows a paged list of content items from the server in an XListView with pull-to-refresh and
 * pull-to-load-more. sendWeb builds the query from the page counter ps and the city held by Appl,
 * and tags the request with what-code 0 (first page or refresh) or 1 (next page). The Handler
 * switches on that same code, either replacing the adapter or appending to it, and turns load-more
 * on or off by the size of each page. onRefresh resets ps before calling sendWeb and onLoadMore
 * advances it, so ps always names the page just requested. The message icon opens the consult link
 * read from Appl in WebViewActivity.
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
import com.example.rydemo.adapters.ZdAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZdActivity extends BaseActivity implements
		XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private TextView tv_backfather;
	/**
	 * Holds the array from the latest successful code-0 reply; each refresh overwrites it.
	 */
	private JSONArray arr;
	/**
	 * Starts as an empty adapter so the list has one before any reply, is replaced on every code-0
	 * reply, and is the target of code-1 appends.
	 */
	private ZdAdapter zdAdapter;

	private XListView xListView_zd;
	/**
	 * ps only starts at 1, is reset to 1, is incremented, or steps back after a load-more reply
	 * that fails to parse, so it never drops below 1 here and "pn" is always sent.
	 */
	private int ps = 1; // 页码，第一页1
	/**
	 * Kept in a field so the dialog's own click listeners can dismiss it.
	 */
	private Dialog phoneDialog;
	private ZdActivity mZdActivity;
	private ImageView frame_phone;
	private ImageView frame_message;
	private Appl appl;
	private String framephone;
	private String device_id="";
	private String frameconsultlink;
	/**
	 * Passed unchanged to every RequestThread this activity creates.
	 */
	private String set_type="get";
	@Override
	protected void findViews() {
		setContentView(R.layout.lay_zd_activity);
		mZdActivity = this;
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		xListView_zd = (XListView) findViewById(R.id.xListView_zd);
		frame_message = (ImageView) findViewById(R.id.frame_message);
		xListView_zd.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows a full page.
		xListView_zd.setPullLoadEnable(false);
		xListView_zd.setXListViewListener(this);
		xListView_zd.setOnItemClickListener(this);
		zdAdapter = new ZdAdapter(this, new JSONArray());
		xListView_zd.setAdapter(zdAdapter);
		// The phone number, consult link and device id are read once here and kept for the
		// activity's lifetime.
		appl=Appl.getAppIns();
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		device_id=appl.getDevice_id();
		
		// The first load uses code 0, so its reply replaces the empty adapter set above.
		sendWeb(0);
	}

	/**
	 * flag picks the what-code the Handler will receive: 0 replaces the list, 1 appends to it;
	 * showLoading here is paired with dismissLoading in both Handler cases.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> partmers=new HashMap<String, Object>();
		if(ps>=1){
			partmers.put("pn", ps);
		}
		partmers.put("ctype", "5");
		partmers.put("ptype", "2");
		partmers.put("show", "nothing");
		// The city key is only sent when Appl holds a non-empty city.
		if(!TextUtils.isEmpty(appl.getCity())){
			partmers.put("city", appl.getCity());
		}
		showLoading();
		if (flag == 0) {
			RequestThread rtt = new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contents",
					0,partmers,set_type);
		} else if (flag == 1) {
			RequestThread rtt = new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contents",
					1,partmers,set_type);
		}
	}

	/**
	 * Makes the status bar transparent so content can draw beneath it; setStatusBarColor needs API
	 * 21, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		Window window = mZdActivity.getWindow();
		// 设置透明状态栏,这样才能让 ContentView 向上
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);

		ViewGroup mContentView = (ViewGroup) mZdActivity.findViewById(Window.ID_ANDROID_CONTENT);
		mContentView.getChildAt(0);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
		frame_message.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(ZdActivity.this);
			break;
		case R.id.frame_message:
			// An empty or null link makes the tap do nothing.
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent=new Intent(context,WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a non-cancelable confirmation dialog from a custom layout; cancel only dismisses it,
	 * while OK dismisses it and places a call to framephone.
	 */
	private void showPhoneDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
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
				// ACTION_CALL dials straight away instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+framephone));    
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Returning true consumes the first Back press (and its key-up, which also has repeat count
	 * 0), so together with setCancelable(false) the dialog can only be closed through its two
	 * buttons.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};
	/* 刷新上来 */
	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1 and uses code 0, so the old rows are replaced
		// rather than kept.
		ps = 1;
		sendWeb(0);
	}
	/* 停止刷新/加载 */
	public void onLoad() {
		// Both indicators are stopped because the Handler calls this for either code without
		// tracking which gesture started the request.
		xListView_zd.stopLoadMore();
		xListView_zd.stopRefresh();
		xListView_zd.setRefreshTime("刚刚");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = (String) msg.obj;
			switch (msg.what) {
			case 0:
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					int code=jsonObject.optInt("code");
					String msgg=jsonObject.optString("msg");
					// Only code 200 counts as success; any other code turns load-more off and
					// leaves the current rows on screen.
					if(code==200){
						JSONObject resultobject=jsonObject.optJSONObject("data");
						if (resultobject != null) {
							arr = resultobject.optJSONArray("data");
							if (arr != null) {
								// A page of fewer than 20 items is treated as the last one: 20
								// items keep load-more on, 13 turn it off.
								if(arr.length()<20){
									xListView_zd.setPullLoadEnable(false);
								}else{
									xListView_zd.setPullLoadEnable(true);
								}
								if (arr != null) {
									// A fresh adapter replaces the whole list, which is how a
									// refresh drops rows from earlier pages.
									zdAdapter = new ZdAdapter(context, arr);
									xListView_zd.setAdapter(zdAdapter);
								} 
							} else {
								xListView_zd.setPullLoadEnable(false);
							}
						}
					}else{
						xListView_zd.setPullLoadEnable(false);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed sends the counter back to the first page.
					ps=1;
				}

				break;
			case 1:
				onLoad();
				dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(str);
					int code=jsonObject.optInt("code");
					String msgg=jsonObject.optString("msg");
					if(code==200){
						JSONObject resultobject=jsonObject.optJSONObject("data");
						if (resultobject != null) {
							JSONArray addDatas = resultobject.optJSONArray("data");
							if (addDatas != null) {
								// Same 20-item rule as the first-page case.
								if(addDatas.length()<20){
									xListView_zd.setPullLoadEnable(false);
								}else{
									xListView_zd.setPullLoadEnable(true);
								}
								if (addDatas.length() > 0) {
									// New rows go to the existing adapter's addDate, so earlier
									// pages stay in the list.
									zdAdapter.addDate(addDatas);
								}
							} else {
								xListView_zd.setPullLoadEnable(false);
							}
						}
					}else{
						xListView_zd.setPullLoadEnable(false);
					}

				} catch (JSONException e) {
					// Undoes the increment from onLoadMore so the next pull asks for the same page
					// again: ps goes 2 to 3 for the request, the reply fails to parse, ps returns
					// to 2, and the next pull requests 3 again.
					ps--;
				}
				break;
			}
		}
	};
	/* 加载更多 */
	@Override
	public void onLoadMore() {
		// After the first page ps is 1, so the first load-more requests page 2.
		ps++;
		sendWeb(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}


	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the JPush SDK, paired with the onResume call below.
		JPushInterface.onPause(ZdActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(ZdActivity.this);
	}

	
}
