/*
 * Shows one content item as a scrolling page: a header view holds the title, date, source, like
 * and view counts and a WebView for the body, and the list under it shows the related experts.
 * findViews builds the views and calls sendWeb, which posts the item id and page number through a
 * RequestThread. The reply comes back to the handler, which fills the header, swaps in a new
 * adapter for the experts and turns pull-to-load on or off. Refresh and load-more reuse the same
 * request with the page counter ps, and the like button sends a separate post whose reply bumps
 * the shown count. The like_gray flag is shared by the load reply, the click handler and the like
 * reply so that a like can be sent only after a successful load.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.AppManager;
import com.example.rydemo.Appl;
import com.example.rydemo.BaseActivity;
import com.example.rydemo.adapters.OneDetailAdapter;
import com.example.rydemo.interfaces.Item_confirm;
import com.example.rydemo.thread.PostThread;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneDetailActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
    private static final String tag="OneDetailActivity";
	private TextView mtv_title,mtv_riqi,mtv_source,mtv_time,mtv_like_one;
	private WebView mwebView;
	private String id;
    private String type;
	private XListView mXListView;
	private OneDetailAdapter mOneDetailAdapter;
	private LayoutInflater inflater;
	/**
	 * Page number sent as "pn"; it starts at 1, is reset by refresh and is raised by load-more.
	 */
	private int ps = 1;
	private String device_id = "";
	private JSONArray arrexpert;
	private TextView tv_backfather;
	private ImageView img_share;
	private LinearLayout line_zan_item;
	private TextView tv_like_item;
	private ImageView cb_check_like_item;
	private TextView mtv_eye_item;
	private String detail_id;
	/**
	 * Last "detail" object from a successful reply; detail_id and title come from it and feed
	 * sharing and the like request.
	 */
	private JSONObject jsonobjectdetail=null;
	private Appl appl;
	/**
	 * Gate for the like button: it starts true, a successful load clears it, and a like tap sets
	 * it again, so at most one like is sent per load.
	 */
	private boolean like_gray=true;
	/**
	 * Passed on to every RequestThread as its last argument.
	 */
	private String types="get";
	private String title;
	private JSONArray arr;
	private String shareURLALL="";
	private String expert_pic;
	private OneDetailActivity mOneDetailActivity;
	private ImageView frame_phone;
	private ImageView frame_message;
	private ImageView bottom_window;
	private String framephone;
	private String frameconsultlink;
	private Dialog phoneDialog;
	 /**
     * Closes this screen when the adapter reports "oneback"
     */
	private  Item_confirm confirm = new Item_confirm() {
	 public void doback(String studArr) {		
		 LogUtils.e("bbbbbbbbbbbbbbb", "ppppppppppppppppppppp");
		 if("oneback".equals(studArr)){
		    AppManager.getAppManager().finishActivity(OneDetailActivity.this);}
		 }
	};	
	/**
	 * Runs the whole setup: views first, then the adapter, then the intent extras and app values,
	 * and only then the first request, because the handler writes into these views.
	 */
	protected void findViews() {
		setContentView(R.layout.lay_onedetail_xlistview);	
		mOneDetailActivity=this;
		tv_backfather=(TextView) findViewById(R.id.tv_backfather);		
		img_share=(ImageView) findViewById(R.id.img_share);
		
		//xlistview	
		inflater = getLayoutInflater();
		//inflate myListView  headview 
		View headView=inflater.inflate(R.layout.lay_onedetail_activity, null);		
		mtv_title=(TextView)headView. findViewById(R.id.tv_title);
		mtv_riqi=(TextView)headView. findViewById(R.id.tv_riqi);
		mtv_time=(TextView)headView. findViewById(R.id.tv_time);
		cb_check_like_item=(ImageView)headView. findViewById(R.id.cb_check_like_item);
		
		mtv_source=(TextView)headView. findViewById(R.id.tv_source);
		mwebView=(WebView) headView.findViewById(R.id.webView);
		
		mtv_eye_item=(TextView)headView. findViewById(R.id.tv_eye_item);
		line_zan_item=(LinearLayout)headView. findViewById(R.id.line_zan_item);
		tv_like_item=(TextView)headView. findViewById(R.id.tv_like_item);
		bottom_window=(ImageView) findViewById(R.id.bottom_window);
		frame_message=(ImageView) findViewById(R.id.frame_message);		
		mXListView=(XListView) findViewById(R.id.xListView_onedetail);
		mXListView.setXListViewListener(this);		
		// Load-more stays off until a reply holds more than 20 experts.
		mXListView.setPullLoadEnable(false);
	    mXListView.setPullRefreshEnable(true);		
	    mXListView.setOnItemClickListener(this);		
	    // add headview
	    mXListView.addHeaderView(headView);  //Title  content listview
		//new OneDetail Adapter
	    mOneDetailAdapter = new OneDetailAdapter(context, new JSONArray(),confirm);		
		mXListView.setAdapter(mOneDetailAdapter);
		
		id=this.getIntent().getStringExtra("id");
		// type is read here, but sendWeb always sends "2" whatever this holds.
		type=this.getIntent().getStringExtra("type");
		
		LogUtils.e("id", "/////////////"+id);
		appl=Appl.getAppIns();
		// Phone number and consult link are read once here; later changes in Appl are not seen by
		// this screen.
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		//to get all one detail data by id
		sendWeb(0);
	}
	
	//get data from server
    private void sendWeb(int flag) {
		// Empty id and city are left out of the request rather than sent blank; type is always "2"
		// and show always "no", whatever the intent's type extra says. pn is the page of experts.
		Map<String, Object> partmers = new HashMap<String, Object>();									
		if(!TextUtils.isEmpty(id))
		  partmers.put("id", id);
		
		partmers.put("pn", ps);
		partmers.put("type", "2");
		partmers.put("show", "no");				
		if(!TextUtils.isEmpty(appl.getCity()))
			   partmers.put("city",appl.getCity());	
		
		showLoading();
        // The flag becomes the what code of the reply message, so the handler can tell the first
        // load or a refresh (0) from a load-more (1); only these two values start a request.
        if(flag==0)
        {
		    new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contentDetail", 0, partmers,types);
        }else if(flag==1){
        	 new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contentDetail", 1, partmers,types);
        }
	}
    
	/**
	 * Runs on the thread that built the activity, so the views can be touched here; msg.obj is
	 * read as the reply's JSON text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {			
			case 0:
				// Indicators and the loading view are stopped before parsing, so they close even
				// when the reply is bad.
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd///OneDetailActivity//////\ufffd\ufffd", strJson);
				
				try {					
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					// Only code 200 updates the screen; any other code leaves the old content and
					// turns load-more off.
					if (code == 200) {		
						    JSONObject jsondata = result.optJSONObject("data");
						    if(jsondata!=null)
						    {
						    	jsonobjectdetail=jsondata.optJSONObject("detail");
						    	if(jsonobjectdetail!=null)
						    	{
						    		detail_id=jsonobjectdetail.optString("id");
						    	    
						    		title=jsonobjectdetail.optString("title");
						    		// Each header field is set only when its value is non-empty,
						    		// so a missing field keeps the old text and is not blanked.
						    		if(!TextUtils.isEmpty(title))
						    		{
						    			mtv_title.setText(title);
						    		}
						    		String created=jsonobjectdetail.optString("created");
						    		if(!TextUtils.isEmpty(created))
						    		{
						    			mtv_riqi.setText(created);			    			
						    		}
						    		String source =jsonobjectdetail.optString("source");
						    		if(!TextUtils.isEmpty(source))
						    		{
						    			mtv_source.setText(source);				    		
						    		}
						    		String praiseSum=jsonobjectdetail.optString("praiseSum");
						    		if(!TextUtils.isEmpty(praiseSum))
						    		{
						    			tv_like_item.setText(praiseSum);
						    		}
						    		String seeSum=jsonobjectdetail.optString("seeSum");
						    		if(!TextUtils.isEmpty(seeSum))
						    		{
						    			
						    			mtv_eye_item.setText(seeSum);
						    		}
						    		String detail_url=jsonobjectdetail.optString("contentUrl");
						    		if(!TextUtils.isEmpty(detail_url))
						    		{				    		
						    			mwebView.loadUrl(detail_url);
						    		}			    			    		
						    	}
						    							
								arrexpert = jsondata.optJSONArray("expert");
								if (arrexpert != null) {
								  // Load-more is on only when the page holds more than 20 experts:
								  // 20 leaves it off, 21 turns it on.
								  if(arrexpert.length()<=20){
									  mXListView.setPullLoadEnable(false);
								 }else{
							          mXListView.setPullLoadEnable(true);
								}
									
								// An empty expert array keeps the adapter already shown; a
								// non-empty one replaces it, so the list shows this page only and
								// does not add to earlier pages.
								if(arrexpert.length()>0)
								{
									expert_pic=arrexpert.getJSONObject(0).optString("pic");
									mOneDetailAdapter = new OneDetailAdapter(context,arrexpert, confirm);
                                    mXListView.setAdapter(mOneDetailAdapter);
								}

								}
						    	
								
						   }
						// Set on every 200 reply, even one without data, which opens the like
						// button again.
						like_gray=false;
						
					} else {
						LogUtils.e(tag,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mXListView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in parsing sends the next refresh or load-more back to page 1.
					ps = 1;				
					mXListView.setPullLoadEnable(false);
				}
				break;
			// Reply to a load-more request; it is handled the same way as case 0, except that here
			// only JSONException is caught.
			case 1:		
			    onLoad();
				dismissLoading();
				
				try {					
					JSONObject result = new JSONObject(strJson);
					int code = result.optInt("code");
					if (code == 200) {		
						    JSONObject jsondata = result.optJSONObject("data");
						    if(jsondata!=null)
						    {
						    	jsonobjectdetail=jsondata.optJSONObject("detail");
						    	if(jsonobjectdetail!=null)
						    	{
						    		detail_id=jsonobjectdetail.optString("id");
						    	    
						    		title=jsonobjectdetail.optString("title");
						    		if(!TextUtils.isEmpty(title))
						    		{
						    			mtv_title.setText(title);
						    		}
						    		String created=jsonobjectdetail.optString("created");
						    		if(!TextUtils.isEmpty(created))
						    		{
						    			mtv_riqi.setText(created);			    			
						    		}
						    		String source =jsonobjectdetail.optString("source");
						    		if(!TextUtils.isEmpty(source))
						    		{
						    			mtv_source.setText(source);				    		
						    		}
						    		String praiseSum=jsonobjectdetail.optString("praiseSum");
						    		if(!TextUtils.isEmpty(praiseSum))
						    		{
						    			tv_like_item.setText(praiseSum);
						    		}
						    		String seeSum=jsonobjectdetail.optString("seeSum");
						    		if(!TextUtils.isEmpty(seeSum))
						    		{
						    			
						    			mtv_eye_item.setText(seeSum);
						    		}
						    		String detail_url=jsonobjectdetail.optString("contentUrl");
						    		if(!TextUtils.isEmpty(detail_url))
						    		{
						    			
						    			mwebView.loadUrl(detail_url);
						    		}		
						    		
						    		
						    	}							
								arrexpert = jsondata.optJSONArray("expert");
								if (arrexpert != null) {
								  if(arrexpert.length()<=20){
									  mXListView.setPullLoadEnable(false);
								 }else{
							          mXListView.setPullLoadEnable(true);
								}
									
								if(arrexpert.length()>0)
								{
									expert_pic=arrexpert.getJSONObject(0).optString("pic");
									mOneDetailAdapter = new OneDetailAdapter(context,arrexpert, confirm);
                                    mXListView.setAdapter(mOneDetailAdapter);
								}
								}
						    	
								
						   }
						like_gray=false;
						
					} else {
						LogUtils.e(tag,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mXListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// Same reset as case 0: a bad load-more reply puts paging back to page 1.
					ps = 1;
					mXListView.setPullLoadEnable(false);

				}
				break;
				
			}
		
	    }
	};
	
	@SuppressLint("NewApi")
	private void setStatusBar() {
			Window window = mOneDetailActivity.getWindow();
			//透明状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//let the window draw the system bar backgrounds
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置颜色
			window.setStatusBarColor(Color.TRANSPARENT);
		    ViewGroup mContentView = (ViewGroup) mOneDetailActivity
					.findViewById(Window.ID_ANDROID_CONTENT);
			mContentView.getChildAt(0);
		} 
	
	
	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		// The activity itself is the click listener for these five views, and widgetClick tells
		// them apart by id.
		tv_backfather.setOnClickListener(this);	
		line_zan_item.setOnClickListener(this);
		frame_message.setOnClickListener(this);
		img_share.setOnClickListener(this);
		bottom_window.setOnClickListener(this);
	}


	@Override
	protected void widgetClick(View v) {
		switch(v.getId())
		{
		// The message icon and the bottom image both open the consult link in WebViewActivity, and
		// do nothing when the link is empty.
		case R.id.frame_message:		
			if(!TextUtils.isEmpty(frameconsultlink)){
			Intent urlIntent=new Intent(context,WebViewActivity.class);
			urlIntent.putExtra("url", frameconsultlink);
			startActivity(urlIntent);	
			}
			break;
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(this);
		    break;
		case R.id. line_zan_item:		
			    // Taps are ignored until a load has succeeded; once sent, the flag blocks more
			    // likes until the next successful load.
			    if(!like_gray){
				    sendLike();
				    like_gray=true;
			    }			
			   break;
		case R.id. img_share:	
			// Built at tap time so it uses the detail_id from the latest reply and the current
			// city; before any reply detail_id is null and goes into the text as "null".
			shareURLALL = "http://api.app.example/index.php/Detail/share?source=an_2_01&version=1.0&type=share&id=" + detail_id + "&city=" + appl.getCity() + "&conType=vitiligo";
            showShare();
			break;
		case R.id.bottom_window:
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent=new Intent(context,WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);	
				}
			break;
		}
	} 

	
    private void showShare(){
		// Plain-text share sent through the system chooser; the subject is the title and the body
		// is the title, a space, then the share link.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, title + " " + shareURLALL);
		startActivity(Intent.createChooser(share, "分享"));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// A refresh always goes back to page 1 and uses flag 0.
		ps=1;
		sendWeb(0);
	}
	/**
	 * Called from both handler cases so that a refresh or a load-more in progress is stopped,
	 * whichever started the request.
	 */
	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}
	@Override
	public void onLoadMore() {
		// ps is raised before the request, so the server gets the next page number, for example 1
		// becomes 2.
		++ps;
		sendWeb(1);
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back press (repeat count 0) is consumed, so back does not close the
			// dialog; other keys and repeats pass on.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};	
	//ALERTDIALOG
		private void showPhoneDialog() {
			// The dialog is shown before its window gets the custom view, because the view is set
			// on the window that show() sets up.
			View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			phoneDialog = builder.create();
			phoneDialog.show();
			phoneDialog.setOnKeyListener(keylistener);
			// Together with keylistener, this makes the two buttons the only way to close the
			// dialog.
			phoneDialog.setCancelable(false);
			phoneDialog.getWindow().setContentView(view);
			phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
			RelativeLayout rel_cancel = (RelativeLayout) view.findViewById(R.id.rel_cancel);
			rel_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
                   phoneDialog.dismiss();					
				}
			});		
			//Call phone					
			rel_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					phoneDialog.dismiss();
			            // ACTION_CALL dials framephone straight away with no dialer screen in
			            // between, which needs the call-phone permission.
			            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + framephone));
			            context.startActivity(intent);
					}
				
			});
		}
	
    //send  Like data to server
	private void sendLike()
	{
		// id and imei are left out when empty rather than sent blank.
		Map<String, Object> partmers = new HashMap<String, Object>();		
		String device_id=appl.getDevice_id();
		if(!TextUtils.isEmpty(id))
		   partmers.put("id", id); 
		if(!TextUtils.isEmpty(device_id))
		  partmers.put("imei", device_id); 
		        new PostThread("edition=1.0&interface=Index&api=addContentPraise", partmers, new PostThread.RequestResult() {
		      @Override
		     public void onSuccess(String json) {
             if (json != null) {
					try {
						JSONObject jsonDate = new JSONObject(json);
						if (jsonDate != null) {
							if (jsonDate.optInt("code") == 200) {
								String msg = jsonDate.optString("msg");
								if ("success".equals(msg)) {
									// The new count comes from the number on screen plus one, for
									// example "12" becomes "13", not from a count in the reply.
									int likecount=Integer.parseInt(tv_like_item.getText().toString());
									likecount++;
									tv_like_item.setText(likecount+"");
									// Stays true after a liked reply, so the button stays closed
									// until the next successful load.
									like_gray=true;
								}
								
							} 
							LogUtils.e("like", "like?:" + jsonDate.toString());
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
				}
			}
        }
		    @Override
		     public void onFail() {
                 LogUtils.e("like", "like?:\\");
			    }			
		       });	

	}

	@Override
    protected void onPause() {
        super.onPause();
        // Reports the pause and resume of this screen to the push library, paired with onResume
        // below.
        JPushInterface.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
	

}
