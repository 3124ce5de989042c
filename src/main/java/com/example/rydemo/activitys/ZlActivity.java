/*
 * Shows a paged list of content items from a remote "contents" API with ctype 8, with
 * pull-to-refresh and pull-up loading. findViews builds the list with an empty adapter and asks
 * for page 1. sendWeb packs the page number and filters into a RequestThread, and the replies
 * arrive in handler. Case 0 of handler replaces the adapter with the returned rows, case 1 appends
 * them, and both use the row count to decide whether load-more stays enabled. The page counter ps
 * is shared by onRefresh, onLoadMore and the handler's error paths.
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
import com.example.rydemo.adapters.ZlAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZlActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener  {
	
	private ZlActivity mZlActivity;
	private TextView tv_backfather;
	private ImageView frame_phone;
	private ImageView frame_message;
	private XListView xListView_zl;
	private ZlAdapter zlAdapter;
	private Appl appl;
	private String framephone;
	private String frameconsultlink;
	private Dialog phoneDialog;
	/**
	 * Page number sent as "pn". It starts at 1, is raised by load-more, is stepped back by a
	 * load-more response that fails to parse, and is reset to 1 by refresh or by a first-page
	 * response that fails to parse.
	 */
	private int ps=1;
	/**
	 * Rows from the latest first-page response; load-more rows go straight to the adapter instead.
	 */
	private JSONArray arr;
	private String device_id="";
	/**
	 * Passed unchanged as the last argument of each RequestThread built in sendWeb.
	 */
	private String set_type="get";
	
	
	/**
	 * 初始化控件
	 */
	protected void findViews() {
		setContentView(R.layout.lay_zl_activity);
		mZlActivity=this;
		tv_backfather=(TextView)findViewById(R.id.tv_backfather);
		xListView_zl=(XListView)findViewById(R.id.xListView_zl);
		frame_message=(ImageView)findViewById(R.id.frame_message);
		xListView_zl.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only by handler, once a response returns 20 or
		// more rows.
		xListView_zl.setPullLoadEnable(false);
		xListView_zl.setXListViewListener(this);
		xListView_zl.setOnItemClickListener(this);
		
		// An empty adapter gives the list something to show before the first reply; handler later
		// swaps in a new one.
		zlAdapter=new ZlAdapter(this,new JSONArray());
		xListView_zl.setAdapter(zlAdapter);
		appl=Appl.getAppIns();
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		device_id=appl.getDevice_id();
		
		// Requests page 1 as soon as the views exist, while ps is still 1.
		sendWeb(0);
	}
	
	/**
	 * 
	 * @param flag 0表示请求最新数据，1表示加载更多上次的数据
	 */
	private void sendWeb(int flag){
		Map<String, Object> partmers = new HashMap<String, Object>();
		// pn is left out only if ps has dropped below 1.
		if (ps>=1) {
			partmers.put("pn", ps);
		}
		partmers.put("ctype", "8");
		partmers.put("ptype", "2");
		partmers.put("show", "nothing");
		// city is sent only when Appl holds a non-empty value.
		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		showLoading();
		if (flag==0) {
			new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contents",0, partmers,set_type);
		}else if (flag==1) {
			new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contents",1, partmers,set_type);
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
				// Both cases first stop the pull animations and hide the loading indicator, so the
				// screen settles even when parsing fails.
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", strJson);
				try {
					JSONObject result = new JSONObject(strJson);
					int code=result.optInt("code");
					String msgS=result.optString("msg");
					
					if (code==200) {
						JSONObject resultobject=result.optJSONObject("data");
						if (resultobject!=null) {
							arr=resultobject.optJSONArray("data");
							if (arr!=null) {
								// 20 rows count as a full page: 20 rows keep load-more on, while 7
								// rows turn it off.
								if (arr.length()<20) {
									xListView_zl.setPullLoadEnable(false);//没有更多数据了
								}else {
									xListView_zl.setPullLoadEnable(true);
								}
								if (arr!=null) {
									// A new adapter replaces the old one, so a refresh drops any
									// pages appended earlier.
									zlAdapter=new ZlAdapter(context,arr);
									xListView_zl.setAdapter(zlAdapter);
								}
							}else {
								xListView_zl.setPullLoadEnable(false);
							}
						}
					}else {
						// A non-200 code disables load-more but keeps the rows already shown; a
						// 200 reply without a "data" object changes nothing.
						xListView_zl.setPullLoadEnable(false);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while handling the first page sets the counter back to page 1.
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
									xListView_zl.setPullLoadEnable(false);//没有更多数据了
								}else {
									xListView_zl.setPullLoadEnable(true);
								}
								if (addDatas.length()>0) {
									// Rows are appended to the current adapter; an empty array
									// only turns load-more off.
									zlAdapter.addDate(addDatas);
								}
							}else {
								xListView_zl.setPullLoadEnable(false);
							}
							}
					}else {
						xListView_zl.setPullLoadEnable(false);
					}
					
				} catch (JSONException e) {
					// Undoes the ps++ from onLoadMore: page 3 fails to parse, ps goes back to 2,
					// and the next pull-up asks for page 3 again. Only JSONException is caught
					// here.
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
		// Makes the status bar translucent and transparent; setStatusBarColor needs API 21, which
		// is why NewApi lint is suppressed.
		Window window = mZlActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		ViewGroup mContentView = (ViewGroup) mZlActivity.findViewById(Window.ID_ANDROID_CONTENT);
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
		// The back label finishes this activity through AppManager; the message icon opens
		// WebViewActivity with the consult link as the "url" extra, and only when that link is
		// non-empty.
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
			// Consumes only the first BACK event (repeat count 0); other keys and repeated BACK
			// events return false and get default handling.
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
		// Builds a non-cancelable dialog: OK dismisses it and starts ACTION_CALL to the framephone
		// number read in findViews, and Cancel only dismisses it.
		View view=LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(context);
		phoneDialog=builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		// The inflated layout is set on the window after show(), replacing the AlertDialog's own
		// content.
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
		// Goes back to page 1 before the request, so case 0 of handler rebuilds the list from the
		// start.
		ps=1;
		sendWeb(0);
	}
	
	/**
	 * 恢复默认状态
	 */
	public void onLoad() {
		// Called by both handler cases to end whichever pull gesture is running and to set the
		// refresh-time label.
		xListView_zl.stopLoadMore();
		xListView_zl.stopRefresh();
		xListView_zl.setRefreshTime("刚刚");
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {

		// Raised before sending so the request carries the next page number; handler lowers it
		// again if the reply fails to parse.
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
		// Tells JPush that the activity paused; onResume makes the matching call.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
