/*
 * Shows a paged, pull-to-refresh list with no banner, loading pages through RequestThread and
 * applying the replies in handler. onCreateView wires the list with an empty adapter and requests
 * a replacement page. onRefresh resets ps to 1 and onLoadMore raises it, and both go through
 * sendWeb, which sends ctype "2" and show "nothing". A reply with what 0 swaps in a new adapter,
 * and one with what 1 appends to the existing one. The message icon opens the consult link, and
 * the phone dialog calls the frame phone.
 */
package com.example.rydemo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.rydemo.Appl;
import com.example.rydemo.BaseFragment;
import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.adapters.ThridRightAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThridRightFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private XListView mXListView;
	private View parentView;
	private Activity mContext;
	private ThridRightAdapter mThridRightAdapter;
	/**
	 * Rows of the last refresh reply; load-more pages go straight into the adapter instead.
	 */
	private JSONArray arr;
	private Dialog phoneDialog;
	private ImageView frame_message,frame_phone;
	private String framephone,frameconsultlink;
	/**
	 * Page number sent as "pn"; it is reset to 1 by a refresh and by a failed refresh reply, and
	 * raised by onLoadMore.
	 */
	private int ps=1;
	private String device_id="";
	private Appl appl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=this.getActivity();
		
		parentView=inflater.inflate(R.layout.fragment_thrid_right, null);
		mXListView=(XListView) parentView.findViewById(R.id.xListView_right);
		frame_message=(ImageView) parentView.findViewById(R.id.frame_message);
		mXListView.setPullRefreshEnable(true);
		// Load-more waits for a refresh reply holding at least 20 rows.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		// Item taps go to this empty listener, not to the fragment's own onItemClick.
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		// An empty adapter lets the list exist before the first reply.
		mThridRightAdapter=new ThridRightAdapter(mContext, new JSONArray());
		mXListView.setAdapter(mThridRightAdapter);
		
		appl=Appl.getAppIns();
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		device_id=appl.getDevice_id();
		
		// The first request asks for a replacement page with the current ps.
		sendWeb(0);


		return parentView;
		
	}
	
	private String set_type="get";
	/**
	 * Flag 0 asks for reply what 0 and flag 1 for what 1; any other flag shows the loading
	 * indicator without sending a request. "city" is sent only when Appl holds a non-empty one.
	 */
	private void sendWeb(int flag){
		Map<String, Object> partmers=new HashMap<String, Object>();
		if(ps>=1){
		partmers.put("pn", ps);
		}
		partmers.put("ctype", "2");
		partmers.put("ptype", "2");
		partmers.put("show", "nothing");
		if(!TextUtils.isEmpty(appl.getCity())){
		partmers.put("city", appl.getCity());
		}
		showLoading();
		if(flag==0)
				new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents",0,partmers, set_type);
		else if(flag==1)
				new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents",1,partmers, set_type);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code;
			JSONObject resultobject,result;
			JSONArray addDatas;
			String strJson = (String) msg.obj;
			switch (msg.what) {
			// Refresh reply: the indicators close before parsing, so they also close on bad input.
			case 0:
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd///ThridRightFragment///////\ufffd\ufffd", strJson);
				try {
					result= new JSONObject(strJson);
					code = result.optInt("code");
					result.optString("msg");
					if (code == 200) {
						resultobject=result.optJSONObject("data");
						if(resultobject!=null){
						arr=resultobject.optJSONArray("data");
						if(arr!=null){
							// Fewer than 20 rows marks the last page: 19 rows turn load-more off,
							// and exactly 20 keep it on.
							if(arr.length()<20 ){
								mXListView.setPullLoadEnable(false);
							}else{
								mXListView.setPullLoadEnable(true);
							}
							if(arr!=null){
							// A new adapter drops every page loaded earlier.
							mThridRightAdapter=new ThridRightAdapter(mContext, arr);
							mXListView.setAdapter(mThridRightAdapter);
							}
						}else{
							mXListView.setPullLoadEnable(false);
						}
					}
					}else {
						LogUtils.e("ThridRightFragment", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mXListView.setPullLoadEnable(false);
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any failure here restarts paging, so the next load-more asks for page 2.
					ps=1;
				}
				
				break;
			// Load-more reply: rows are appended only when the page is non-empty.
			case 1:
				onLoad();
				dismissLoading();
				try {
					result= new JSONObject(strJson);
					code = result.optInt("code");
					result.optString("msg");
					if (code == 200) {
						resultobject=result.optJSONObject("data");
						if(resultobject!=null){
						addDatas=resultobject.optJSONArray("data");
						if(addDatas!=null){
							if(addDatas.length()<20 ){
								mXListView.setPullLoadEnable(false);
							}else{
								mXListView.setPullLoadEnable(true);
							}
								if (addDatas.length() > 0) {
									mThridRightAdapter.addDate(addDatas);
								}
					}else{
						mXListView.setPullLoadEnable(false);
					}
					}
					}else {
						LogUtils.e("ThridRightFragment", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mXListView.setPullLoadEnable(false);
					}
				}catch(JSONException e){
					// Takes back onLoadMore's increment: ps 4 falls to 3, so page 4 is asked for
					// again next time.
					ps--;
				}
				

				break;

		
		}
		}
	};
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// Opens the consult link in WebViewActivity; an empty link makes the tap do nothing.
		case R.id.frame_message:
			if (!TextUtils.isEmpty(frameconsultlink)) {
				Intent urlIntent=new Intent(mContext,WebViewActivity.class);
				urlIntent.putExtra("url",frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Non-cancelable call prompt; only its cancel and ok areas close it.
	 */
	private void showPhoneDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		// Set after show(), since AlertDialog builds its own content on first show and would
		// overwrite this view.
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel= (RelativeLayout) view.findViewById(R.id.rel_cancel);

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
				// Places the call to framephone directly with ACTION_CALL.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+framephone));
				mContext.startActivity(intent);

			}
		});
	}

	// 监听按键
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Swallows the first Back event; returning false lets every other key through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;

		}
	};

	@Override
	public void initViews() {
		
	}

	@Override
	public void initListeners() {
		frame_message.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onRefresh() {
		
		ps=1;//下拉后就刷新并且从第一页加载数据
		sendWeb(0);

	}

	/**
	 * Ends both pull indicators and sets the refresh time label, whichever reply came in.
	 */
	public void onLoad() {

		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		
		// Raised before the request so "pn" is the next page.
		ps++;
		sendWeb(1);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
