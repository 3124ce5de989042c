/*
 * Shows a paged list of JSON items fetched from the "contents" API with ctype "1" and ptype "2",
 * and opens OneDetailActivity for a tapped row. findViews builds the list with an empty adapter,
 * reads the consult link and other settings from Appl, and fires the first request.
 * Pull-to-refresh and load-more both go through sendWeb and share the page counter ps. Replies
 * reach the handler, whose case 0 swaps in a new adapter for the whole list and whose case 1
 * appends to the current one. Load-more stays enabled only while a reply holds at least 20 rows.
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
import com.example.rydemo.adapters.SecondActivityAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private static final String tag = "SecondActivity";
	private SecondActivity mSecondActivity;
	private TextView tv_backfather;
	private XListView mxListView;
	private SecondActivityAdapter mSecondActivityAdapter;
	private Dialog phoneDialog;
	private ImageView frame_message,frame_phone;
	private Appl appl;
	private String framephone;	//电话
	private String frameconsultlink;	//消息
	/**
	 * Rows of the latest refresh reply; the handler overwrites it with the reply's inner data
	 * array, which may be null.
	 */
	private JSONArray arr = new JSONArray();
	private JSONObject reader = null;
	/**
	 * Page number sent as "pn", starting at 1. Refresh resets it to 1 and load-more raises it
	 * before the request, so 1 becomes 2 on the first load-more; a load-more reply that fails to
	 * parse steps it back.
	 */
	private int ps = 1;
	private String device_id = "";
	private String set_type = "get";

	@Override
	protected void findViews() {
		// The layout has to be set before the findViewById lookups below, which would otherwise
		// return null.
		setContentView(R.layout.lay_second_activity);

		mSecondActivity = this;
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		mxListView = (XListView) findViewById(R.id.xListView_second);
		frame_message = (ImageView) findViewById(R.id.frame_message);
		mxListView .setPullRefreshEnable(true);
		// Load-more starts off and is switched on by the handler only once a reply carries 20 or
		// more rows.
		mxListView.setPullLoadEnable(false);
		mxListView.setXListViewListener(this);
		mxListView.setOnItemClickListener(this);
		// An empty adapter lets the list draw before the first reply arrives; each refresh reply
		// later replaces it.
		mSecondActivityAdapter = new SecondActivityAdapter(this, new JSONArray());
		mxListView.setAdapter(mSecondActivityAdapter);
		// appl must be assigned before sendWeb runs, because sendWeb reads the city from it.
		appl = Appl.getAppIns();

		framephone = appl.getFramePhone();
		frameconsultlink = appl.getFrameconsultLink();
		device_id = appl.getDevice_id();
		sendWeb(0);
	}
	/**
	 * Builds the query from ps and the city and starts a request. Flags 0 and 1 send the same
	 * endpoint and parameters and differ only in the number handed to RequestThread, which matches
	 * the handler's case 0 (replace the list) or case 1 (append). Any other flag shows the loading
	 * indicator but sends nothing.
	 */
	private void sendWeb(int flag){
		Map<String, Object> partmers = new HashMap<String, Object>();
		// ps starts at 1 and is only raised, stepped back after a raise or reset to 1, so pn is
		// always sent here.
		if (ps >= 1) {
			partmers.put("pn", ps);
		}
		partmers.put("ctype", "1");
		partmers.put("show", "nothing");
		partmers.put("ptype", "2");
		// The city key is added only when Appl holds a non-empty city, so otherwise the request
		// carries no city at all.
		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		// Both handler cases dismiss this indicator, whatever the reply contains.
		showLoading();
		if (flag == 0) {
			new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents",
					0, partmers, set_type);
		} else
		if (flag==1) {
			new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents",
					1, partmers, set_type);
		}
	}
	@SuppressLint("NewApi")
	private void setStatusBar() {
		Window window = mSecondActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);

		ViewGroup mContentView = (ViewGroup) mSecondActivity.findViewById(Window.ID_ANDROID_CONTENT); 
		mContentView.getChildAt(0);
	}
	@Override
	protected void init() {
		
	}
	@Override
	protected void setListeners() {

		// The activity itself is the click listener for both views; widgetClick tells them apart
		// by id.
		tv_backfather.setOnClickListener(this);
		frame_message.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		// The message icon opens the consult link in WebViewActivity only when Appl supplied a
		// non-empty link, so with no link the tap does nothing. The back text finishes this
		// activity through AppManager.
		switch (v.getId()) {
		case R.id.frame_message:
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

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

				return true;
			} else {
				return false;
			}
		}
	};

	private void showPhoneDialog() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view); // display custom layout
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel = (RelativeLayout) view
				.findViewById(R.id.rel_cancel);
		rel_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
		rel_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phoneDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + framephone));
				context.startActivity(intent);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows start at position 1, after the list's pull header; each opens the detail of its item.
		if(position>=1){
			Intent intent = new Intent(this,OneDetailActivity.class);
			intent.putExtra("id", ((JSONObject) parent.getItemAtPosition(position)).optString("id"));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always starts over at page 1, so its reply replaces the whole list rather than
		// extending it.
		ps=1;
		sendWeb(0);
	}
	/**
	 * Ends both the refresh and the load-more animations and stamps the header time. Each handler
	 * case calls it before parsing, so the list leaves its loading state even when the reply fails
	 * to parse.
	 */
	public void onLoad(){
		mxListView.stopLoadMore();
		mxListView.stopRefresh();
		mxListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request so that pn names the next page: with ps at 3, this
		// sends pn=4.
		ps++;
		sendWeb(1);
		
	}

	/**
	 * Receives the raw reply string in msg.obj on the main thread; what 0 is a refresh reply and
	 * what 1 a load-more reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case 0:
				onLoad();
				dismissLoading();
				LogUtils.e(tag,strJson);
				try {
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					String message=result.optString("msg");
					// Only code 200 with an inner data object changes anything; a 200 reply
					// without that object leaves both the rows and the load-more state as they
					// were.
					if(code==200){
						JSONObject resultobject=result.optJSONObject("data");
						if(resultobject!=null){
							arr=resultobject.optJSONArray("data");
							if(arr!=null){
								// Example: 20 rows enable load-more and 19 disable it.
								if(arr.length()<20){
									mxListView.setPullLoadEnable(false);
								}else{
									mxListView.setPullLoadEnable(true);
								}
								if(arr!=null){
									// A fresh adapter drops rows appended by earlier load-mores,
									// in step with ps having been reset to 1.
									mSecondActivityAdapter=new SecondActivityAdapter(context, arr);
									mxListView.setAdapter(mSecondActivityAdapter);
								}
							}else{
								mxListView.setPullLoadEnable(false);
							}
						} 
					}else{
						LogUtils.e(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						// Any non-200 code disables load-more and keeps the rows already shown.
						mxListView.setPullLoadEnable(false);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// A refresh reply that cannot be parsed puts paging back at page 1.
					ps = 1;
				}
				break;
			case 1:
				onLoad();
				dismissLoading();
				try {
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					String message = result.optString("msg");
					if(code==200){
						JSONObject resultobject = result.optJSONObject("data");
						if(resultobject!=null){
							JSONArray addDatas = resultobject.optJSONArray("data");
							if(addDatas!=null){
								if(addDatas.length()<20){
									mxListView.setPullLoadEnable(false);
								}else{
									mxListView.setPullLoadEnable(true);
								}
								// Rows are appended to whichever adapter the last refresh
								// installed; an empty array only updates the load-more state.
								if(addDatas.length()>0){
									mSecondActivityAdapter.addDate(addDatas);
								}
							}
						}
					}else{
						LogUtils.e(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mxListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// Undoes the raise from onLoadMore, so the next load-more asks for the same
					// page again. Only JSON parse errors reach this branch.
					ps--;
				}
				break;
			}
		}
	};
	protected void onPause() {
		super.onPause();
		// JPush is told of each pause here and of each resume in onResume, following the activity
		// lifecycle.
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	
}
