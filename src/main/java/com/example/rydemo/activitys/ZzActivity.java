/*
 * Shows a paged list of content items from a remote "contents" API with ctype 3, refreshed by
 * pulling down and extended by pulling up. findViews lays out the list with an empty adapter and
 * requests the first page. sendWeb turns the page counter and filters into a RequestThread whose
 * replies come back to handler. Case 0 of handler installs a fresh adapter with the returned rows,
 * case 1 appends to the current one, and both enable load-more only after a full page of 20. The
 * page counter ps is kept in step by onRefresh, onLoadMore and handler's parse-failure paths.
 */
package com.example.rydemo.activitys;

import android.annotation.SuppressLint;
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
import com.example.rydemo.adapters.ZzAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener  {
	
	private ZzActivity zzActivity;
	private TextView tv_backfather;
	private ImageView frame_phone;
	private ImageView frame_message;
	private XListView xListView_zz;
	private ZzAdapter zzAdapter;
	private Appl appl;
	private String framephone;
	private String frameconsultlink;
	private Dialog phoneDialog;
	/**
	 * Page number sent as "pn". It starts at 1, grows with each load-more, steps back when a
	 * load-more response fails to parse, and returns to 1 on refresh or when a first-page response
	 * fails to parse.
	 */
	private int ps=1;
	/**
	 * Holds the rows of the most recent first-page reply; appended pages live only in the adapter.
	 */
	private JSONArray arr;
	private String device_id="";
	/**
	 * Handed unchanged to every RequestThread as its last argument.
	 */
	private String type="get";
	
	
	/**
	 * 初始化控件
	 */
	protected void findViews() {
		setContentView(R.layout.lay_zz_activity);
		zzActivity=this;
		tv_backfather=(TextView)findViewById(R.id.tv_backfather);
		xListView_zz=(XListView)findViewById(R.id.xListView_zz);
		frame_message=(ImageView)findViewById(R.id.frame_message);
		xListView_zz.setPullRefreshEnable(true);
		// Load-more stays off until handler sees a reply with at least 20 rows.
		xListView_zz.setPullLoadEnable(false);
		xListView_zz.setXListViewListener(this);
		xListView_zz.setOnItemClickListener(this);
		
		// The list gets an empty adapter up front; handler replaces it on the first successful
		// reply.
		zzAdapter=new ZzAdapter(this,new JSONArray());
		xListView_zz.setAdapter(zzAdapter);
		appl=Appl.getAppIns();
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		device_id=appl.getDevice_id();
		
		// Fires the first-page request with ps at its initial value of 1.
		sendWeb(0);
	}
	
	/**
	 * 
	 * @param flag 0表示请求最新数据，1表示加载更多上次的数据
	 */
	private void sendWeb(int flag){
		Map<String, Object> partmers = new HashMap<String, Object>();
		// pn is sent unless ps has fallen below 1.
		if (ps>=1) {
			partmers.put("pn", ps);
		}
		partmers.put("ctype", "3");
		partmers.put("ptype", "2");
		partmers.put("show", "nothing");
		// city is added only when Appl has a non-empty value for it.
		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		showLoading();
		if (flag==0) {
			new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contents",0, partmers,type);
		}else if (flag==1) {
			new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contents",1, partmers,type);
		}
	}
	
	
	/**
	 * 获取到接口返回值
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson=(String)msg.obj;
			
			switch (msg.what) {
			case 0:
				// Each case ends the pull animations and hides the loading indicator before
				// parsing, so a bad reply still leaves the screen idle.
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd///ZzActivity///////\ufffd\ufffd", strJson);
				try {
					JSONObject result = new JSONObject(strJson);
					int code=result.optInt("code");
					String msgS=result.optString("msg");
					
					if (code==200) {
						JSONObject resultobject=result.optJSONObject("data");
						if (resultobject!=null) {
							arr=resultobject.optJSONArray("data");
							if (arr!=null) {
								// 20 rows are a full page: 25 rows keep load-more enabled, while
								// 12 rows disable it.
								if (arr.length()<20) {
									xListView_zz.setPullLoadEnable(false);//没有更多数据了
								}else {
									xListView_zz.setPullLoadEnable(true);
								}
								if (arr!=null) {
									// Swapping in a new adapter means a refresh discards pages
									// that were appended earlier.
									zzAdapter=new ZzAdapter(context,arr);
									xListView_zz.setAdapter(zzAdapter);
								}
							}else {
								xListView_zz.setPullLoadEnable(false);
							}
						}
					}else {
						// A non-200 code is logged and load-more is turned off, but the rows
						// already shown stay; a 200 reply with no "data" object leaves everything
						// as it was.
						LogUtils.e("ZzActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						xListView_zz.setPullLoadEnable(false);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during first-page handling resets paging to page 1.
					ps=1;
				}
				
				break;
			case 1:
				onLoad();
				dismissLoading();
				try {
					JSONObject result = new JSONObject(strJson);
					int code=result.optInt("code");
					String msgS=result.optString("msg");
					if (code==200) {
						JSONObject resultobject=result.optJSONObject("data");
						if (resultobject!=null) {
							JSONArray addDatas=resultobject.optJSONArray("data");
							if (addDatas!=null) {
								if (addDatas.length()<20) {
									xListView_zz.setPullLoadEnable(false);//没有更多数据了
								}else {
									xListView_zz.setPullLoadEnable(true);
								}
								if (addDatas.length()>0) {
									// Appends to the current adapter; an empty array only disables
									// load-more.
									zzAdapter.addDate(addDatas);
								}
							}else {
								xListView_zz.setPullLoadEnable(false);
							}
							}
					}else {
						LogUtils.e("ZzActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						xListView_zz.setPullLoadEnable(false);
					}
					
				} catch (JSONException e) {
					// Reverses onLoadMore's ps++, so a failed page is retried: ps 4 fails to
					// parse, drops to 3, and the next pull-up asks for page 4 again. Only
					// JSONException reaches this branch.
					ps--;
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置透明状态栏
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		// Sets translucent, transparent status-bar flags; setStatusBarColor requires API 21, hence
		// the NewApi suppression.
		Window window = zzActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		ViewGroup mContentView = (ViewGroup) zzActivity.findViewById(Window.ID_ANDROID_CONTENT);
		View mChildView = mContentView.getChildAt(0);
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
		// The back label closes this activity through AppManager; the message icon launches
		// WebViewActivity with frameconsultlink in the "url" extra when the link is non-empty.
		switch (v.getId()) {
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.frame_message:
			if (!TextUtils.isEmpty(frameconsultlink)) {
				Intent urlIntent = new Intent(context, WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 屏蔽实体物理返回键
	 */
	DialogInterface.OnKeyListener keylistener=new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returns true only for the first BACK press (repeat count 0), which keeps the dialog
			// open; anything else falls through to default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK   
		            && event.getRepeatCount() == 0) { 
		       return true; 
		    } else   
		       return false;
		}
	};
	
	/**
	 * 弹出电话窗口
	 */
	private void showPhoneDialog(){
		// Opens a non-cancelable dialog whose OK button dismisses it and dials framephone with
		// ACTION_CALL, and whose Cancel button only dismisses it.
		View view=LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(context);
		phoneDialog=builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		// The custom layout goes onto the dialog window after show(), replacing the default
		// AlertDialog content.
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok=(RelativeLayout)view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel=(RelativeLayout)view.findViewById(R.id.rel_cancel);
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
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+framephone));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 下拉刷新时加载的数据
	 */
	@Override
	public void onRefresh() {
		// Resets to the first page so case 0 of handler rebuilds the whole list.
		ps=1;
		sendWeb(0);
	}
	
	/**
	 * 恢复默认状态
	 */
	public void onLoad() {
		// Used by both handler cases to finish any running pull gesture and set the refresh-time
		// label.
		xListView_zz.stopLoadMore();
		xListView_zz.stopRefresh();
		xListView_zz.setRefreshTime("刚刚");
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {

		// Increments first so the request asks for the next page; handler steps it back if the
		// reply cannot be parsed.
		ps++;
		sendWeb(1);
	}

	/**
	 * 界面item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to JPush; onResume below makes the matching call.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
