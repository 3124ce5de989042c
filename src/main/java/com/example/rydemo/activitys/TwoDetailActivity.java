/*
 * Shows one content item: a header with its title, date, source, like and view counts, a web page
 * of the body and an expert card, above a pull-to-refresh list of related reads. findViews builds
 * the header and the empty list, reads the item id and type from the launching intent and calls
 * sendWeb(0). sendWeb passes the page number ps to a RequestThread, which answers through handler
 * with what 0 (refresh) or 1 (load more). handler fills the header from "detail" and "expert" and
 * either replaces the list adapter or appends to it. The like, share and consult clicks in
 * widgetClick use fields set by the last successful response.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.AppManager;
import com.example.rydemo.Appl;
import com.example.rydemo.BaseActivity;
import com.example.rydemo.adapters.TwoDetailAdapter;
import com.example.rydemo.images.CircleImageView;
import com.example.rydemo.interfaces.Item_confirm;
import com.example.rydemo.thread.PostThread;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.RotateImageViewAware;
import com.example.rydemo.utils.UniversalImageLoadTool;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener for refresh and load more and as its own item-click listener;
 * the list's row adapters are given the separate confirm callback, not this activity.
 */
public class TwoDetailActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,Item_confirm {

	/**
	 * Backing list of mAdapter, filled only by geneItems.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private TwoDetailAdapter mTwoDetailAdapter;// 自定义 适配器
	private ArrayAdapter<String> mAdapter;
	private XListView mXListView;
	private Handler mHandler;// 消息处理
	/**
	 * Running counter for geneItems, so numbering continues across calls.
	 */
	private int start = 0;
	private boolean like_gray = true;
	private static int refreshCnt = 0;
	private CircleImageView img_tx_men;
	private TextView mtv_eye_item,mtv_title,mtv_riqi,
	mtv_time,mtv_source,tv_name,tv_type,tv_content,tv_like_item;
	private WebView mwebView;
	private Button btn_zxzx;
	private String id,framephone,title,type,consultLink,expert_pic,frameconsultlink,detail_id;
	private LinearLayout line_zan_item;
	private ImageView cb_check_like_item,bottom_window,frame_message,img_share;
	private Appl appl;
	/**
	 * Page number sent as "pn": set to 1 on refresh, raised by one on load more, and lowered again
	 * when a load-more response cannot be parsed.
	 */
	private int ps=1;
	private TextView tv_backfather;
	private String device_id="";
	/**
	 * The last "detail", "expert" and "reads" parts of a refresh response are kept in these
	 * fields; a load-more response overwrites only the detail and expert fields.
	 */
	private JSONObject jsonobjectdetail=null;
	private JSONObject jsonobjectexpert=null;
	private JSONArray jsonarrayreads=null;
	private LayoutInflater inflater;
	private Dialog phoneDialog;
	/**
	 * Request mode handed to every RequestThread started by sendWeb.
	 */
	private String set_type="get";
	/**
	 * Rebuilt on each share click so it uses the detail_id of the latest response.
	 */
	private String shareURLALL="";
	
	/**
	 * Self reference used by setStatusBar to reach the window and content view.
	 */
	private TwoDetailActivity mTwoDetailActivity;
	
	/**
	 * Passed to every TwoDetailAdapter; only "back" finishes this activity.
	 */
	private Item_confirm confirm=new Item_confirm() {
		
		@Override
		public void doback(String studArr) {
			LogUtils.e("bbbbbbbbbbbbbbb","ppppppppppppppppppppp");
			if("back".equals(studArr)){
				AppManager.getAppManager().finishActivity(TwoDetailActivity.this);
			}
			
		}
	};

	@Override
	protected void findViews() {
		// Must run before the findViewById calls below, which look in this layout.
		setContentView(R.layout.lay_twodetail_xlistview_activity);
		
		mTwoDetailActivity = this;
		
		inflater = getLayoutInflater();
		mXListView = (XListView) findViewById(R.id.xListView_detail);
		bottom_window=(ImageView) findViewById(R.id.bottom_window);
		frame_message=(ImageView) findViewById(R.id.frame_message);
		img_share=(ImageView) findViewById(R.id.img_share);
		
		// The header layout is inflated separately; its views must be found on headView, while
		// tv_backfather and the bottom icons come from the activity layout.
		View headView = inflater.inflate(R.layout.lay_twodetail_activity, null);
		tv_backfather=(TextView) findViewById(R.id.tv_backfather);
		line_zan_item=(LinearLayout) headView.findViewById(R.id.line_zan_item);
		tv_like_item=(TextView) headView.findViewById(R.id.tv_like_item);
		cb_check_like_item=(ImageView) headView.findViewById(R.id.cb_check_like_item);
		mtv_title=(TextView) headView.findViewById(R.id.tv_title);
		mtv_riqi=(TextView) headView.findViewById(R.id.tv_riqi);
		mtv_time=(TextView) headView.findViewById(R.id.tv_time);
		mtv_source=(TextView) headView.findViewById(R.id.tv_source);
		mwebView=(WebView) headView.findViewById(R.id.webView);
		mtv_eye_item=(TextView) headView.findViewById(R.id.tv_eye_item);
		
		img_tx_men=(CircleImageView) headView.findViewById(R.id.img_tx_men);
		tv_name=(TextView) headView.findViewById(R.id.tv_name);
		tv_type=(TextView) headView.findViewById(R.id.tv_type);
		tv_content=(TextView) headView.findViewById(R.id.tv_content);
		btn_zxzx=(Button) headView.findViewById(R.id.btn_zxzx);

		mAdapter = new ArrayAdapter<String>(this, R.layout.list_item, items);

		mXListView.setXListViewListener(this);
		// Load more stays off until a response returns a full page of reads (see handler).
		mXListView.setPullLoadEnable(false);//先默認不加載
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnItemClickListener(this);
		mXListView.addHeaderView(headView);
		appl=Appl.getAppIns();
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		id=this.getIntent().getStringExtra("id");
		type=this.getIntent().getStringExtra("type");
		
		// An empty adapter is set first so the list and header show before the first response
		// arrives.
		mTwoDetailAdapter=new TwoDetailAdapter(context,new JSONArray(),confirm,type);
		mXListView.setAdapter(mTwoDetailAdapter);//默认空适配器
		
		LogUtils.e("id","/////////////"+id+" type:"+type);
		
		//加载網頁
		sendWeb(0);
	}
	
	/**
	 * Builds the shared parameter map and starts the request; the flag becomes the message code
	 * that handler switches on, so 0 replaces the list and 1 appends to it.
	 */
	private void sendWeb(int flag){//flag=0刷新 flag=1加載更多
		
		Map<String, Object> partmers = new HashMap<String, Object>();
		
		// id and city are left out when null or empty rather than sent as empty values; pn is the
		// page of related reads.
		if(!TextUtils.isEmpty(id)){
			partmers.put("id", id);
		}
		partmers.put("pn", ps);
		partmers.put("type", "2");
		partmers.put("show", "res");
		if(!TextUtils.isEmpty(appl.getCity())){
			partmers.put("city", appl.getCity());
		}
		
		// The loading indicator is dismissed in handler once either response code arrives.
		showLoading();
		if(flag==0){
			new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contentDetail",0, partmers,set_type);
		}else if(flag==1){
			new RequestThread(handler,"edition=1.0&interface=Cirrhosis&api=contentDetail",1, partmers,set_type);
		}
		
	}
	
	  @SuppressLint("NewApi")
	private void setStatusBar() {
	        Window window = mTwoDetailActivity.getWindow();
	        // Translucent status bar
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        // Draw the system bar backgrounds
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        // Then call setStatusBarColor.
	        window.setStatusBarColor(Color.TRANSPARENT);

	        ViewGroup mContentView = (ViewGroup) mTwoDetailActivity.findViewById(android.R.id.content);
	        mContentView.getChildAt(0);
	 }

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
		line_zan_item.setOnClickListener(this);	
		btn_zxzx.setOnClickListener(this);
		frame_message.setOnClickListener(this);
		img_share.setOnClickListener(this);
		bottom_window.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		// The two frame icons open the app-wide consult link, while btn_zxzx opens the expert's
		// link; each does nothing while its link is empty, as consultLink is before the first
		// response.
		switch (v.getId()) {
		case R.id.frame_message:
			
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent=new Intent(context,WebViewActivity.class);
				urlIntent.putExtra("url",frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		case R.id.btn_zxzx:
			if(!TextUtils.isEmpty(consultLink)){
				Intent urlIntent=new Intent(context,WebViewActivity.class);
				urlIntent.putExtra("url",consultLink);
				context.startActivity(urlIntent);
			}
			break;
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.line_zan_item:
			// like_gray starts true and is cleared by each successful detail response, then set
			// again when a like is sent, so one like is sent per load.
			if(!like_gray){
				sendLike();
				like_gray=true;
			}
			
			break;
		case R.id.img_share:
			// detail_id and the city are read at click time and placed into the query string.
			shareURLALL="http://api.demoapp.example/index.php/Detail/share?source=an_2_01&version=1.0&type=share&id="+detail_id+"&city="+appl.getCity()+"&conType=vitiligo";
			showShare();
			break;
		case R.id.bottom_window:
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent=new Intent(context,WebViewActivity.class);
				urlIntent.putExtra("url",frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		default:
			break;
		}

	}
	
	
	private void showShare() {
		// Plain-text share whose subject is the title and whose body is the title followed by the
		// share link, offered through a system chooser.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, title + " " + shareURLALL);
		startActivity(Intent.createChooser(share, "分享"));
	}
	
	/**
	 * The dialog is created from an empty builder and given its custom view after show(); it
	 * cannot be cancelled by touching outside, and keylistener also holds back the back key.
	 */
	private void showPhoneDialog() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.alertdialog_phone, null);
		
		// 创建提示框的时候使用的是 new Builder,里面的要取checkbox ，title ,
		// button的父组件都需要view
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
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
				// Dismisses before starting the call so the dialog is not left over the activity.
				phoneDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + framephone));
				context.startActivity(intent);
			}
		});
		
	}

	/**
	 * Posts a like for the current id, with the device id as "imei" when one is known; either key
	 * is left out when empty.
	 */
	private void sendLike() {
		Map<String, Object> partmers = new HashMap<String, Object>();
		appl=Appl.getAppIns();
		String device_id=appl.getDevice_id();
		if(!TextUtils.isEmpty(id)){
			partmers.put("id", id);
		}
		if(!TextUtils.isEmpty(device_id)){
			partmers.put("imei", device_id);
		}
		
		// The result arrives through this callback; only a body with code 200 and msg "success"
		// changes the screen.
		new PostThread("edition=1.0&interface=Index&api=addContentPraise",partmers, new PostThread.RequestResult() {
			
			@Override
			public void onSuccess(String json) {
				if(json!=null){
					try {
						JSONObject jsonDate=new JSONObject(json);
						if(jsonDate!=null){
							int code=jsonDate.optInt("code");
							if(code==200){
								String msg=jsonDate.optString("msg");
								if("success".equals(msg)){
									// The new count is derived from the shown text, which the
									// detail response set from praiseSum; for example "12" becomes
									// "13" without asking the server again.
									int likecount=Integer.parseInt(tv_like_item.getText().toString());
									likecount+=1;
									tv_like_item.setText(likecount+"");
									like_gray=true;
								}
							}
							LogUtils.e("like","like?:"+jsonDate.toString());
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFail() {
				LogUtils.e("like","like?:\\");
			}
		});


			}

	@Override
	public void onRefresh() {
		ps = 1;
		sendWeb(0);
	}

	/**
	 * Appends 20 numbered strings per call; with start at 0 the first call adds "refresh cnt 1" to
	 * "refresh cnt 20" and a second call continues from 21.
	 */
	private void geneItems() {
		for (int i = 0; i != 20; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever one is running, and sets the
	 * refresh-time label.
	 */
	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Raises the page before the request; if the response cannot be parsed, handler lowers it
		// again.
		ps+=1;
		sendWeb(1);
	}
	
	/**
	 * listview的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(context," twodetailActivity onItemClick...",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Receives the RequestThread result with msg.obj as the JSON text; what 0 is a refresh and
	 * what 1 is a load more, and both fill the header the same way.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson=(String) msg.obj;
			switch (msg.what) {
			case 0:
				// Indicators are stopped before parsing so they clear even when the body fails to
				// parse.
				onLoad();
				dismissLoading();
				LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd",strJson);
				try{
					JSONObject result=new JSONObject(strJson);
					int code=result.optInt("code");
					// Any code other than 200 leaves the screen as it was and turns load more off.
					if(code==200){
						JSONObject jsondata=result.optJSONObject("data");
						if(jsondata!=null){
							
							jsonobjectdetail=jsondata.optJSONObject("detail");
							// Each header field is set only when its value is non-empty, so a
							// missing key keeps the earlier text.
							if(jsonobjectdetail!=null){
								detail_id=jsonobjectdetail.optString("id");
								
								title=jsonobjectdetail.optString("title");
								if(!TextUtils.isEmpty(title)){
									mtv_title.setText(title);
								}
								String created=jsonobjectdetail.optString("created");
								if(!TextUtils.isEmpty(created)){
									mtv_riqi.setText(created);
								}
								
								String source=jsonobjectdetail.optString("source");
								if(!TextUtils.isEmpty(source)){
									mtv_source.setText(source);
								}
								
								String praiseSum=jsonobjectdetail.optString("praiseSum");
								if(!TextUtils.isEmpty(praiseSum)){
									tv_like_item.setText(praiseSum);
								}
								
								String seeSum=jsonobjectdetail.optString("seeSum");
								if(!TextUtils.isEmpty(seeSum)){
									mtv_eye_item.setText(seeSum);
								}
								String detail_url=jsonobjectdetail.optString("contentUrl");
								if(!TextUtils.isEmpty(detail_url)){
									mwebView.loadUrl(detail_url);
								}
								
							}
							
							jsonobjectexpert=jsondata.optJSONObject("expert");
							
							if(jsonobjectexpert!=null){
								String expert_id=jsonobjectexpert.optString("id");
								String expert_name=jsonobjectexpert.optString("name");
								if(!TextUtils.isEmpty(expert_name)){
									tv_name.setText(expert_name);
								}
								
								expert_pic=jsonobjectexpert.optString("pic");
								
								
								LogUtils.e("TwoDetailActivity >>\u037c\u01ac>>>>>>>>",expert_pic);
								if(!TextUtils.isEmpty(expert_pic)){
									UniversalImageLoadTool.disPlay(expert_pic,new RotateImageViewAware(img_tx_men,expert_pic),R.drawable.loading);
								}
								
								String expert_accomplishment=jsonobjectexpert.optString("accomplishment");
								if(!TextUtils.isEmpty(expert_accomplishment)){
									tv_type.setText(expert_accomplishment);
								}
								String expert_adept=jsonobjectexpert.optString("adept");
								if(!TextUtils.isEmpty(expert_adept)){
									tv_content.setText(expert_adept);
								}
								
								// Stored even when empty; btn_zxzx then does nothing.
								consultLink=jsonobjectexpert.optString("consultLink");
							}
							jsonarrayreads=jsondata.optJSONArray("reads");
							
							if(jsonarrayreads!=null){
								
								// A page of fewer than 20 reads is taken as the last one: 20 reads
								// leave load more on so the next pull asks for page 2, while 7
								// reads turn it off.
								if(jsonarrayreads.length()<20){
									mXListView.setPullLoadEnable(false);
								}else{
									mXListView.setPullLoadEnable(true);
								}
								
								if(jsonarrayreads.length()>0){
									
									
									// A refresh builds a new adapter from the first page instead
									// of appending, so earlier pages are dropped.
									mTwoDetailAdapter=new TwoDetailAdapter(context,jsonarrayreads,confirm,type);
									mXListView.setAdapter(mTwoDetailAdapter);
								}

							}else{
								mXListView.setPullLoadEnable(false);
							}
						}
						
						// Set only after a code 200 response, which is what lets the header's like
						// area send a like.
						like_gray=false;
					}else{
						LogUtils.e("TwoDetailActivity","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mXListView.setPullLoadEnable(false);
					}
				}catch(Exception x){
					x.printStackTrace();
					// Any failure while handling a refresh puts the page back to 1.
					ps=1;
					
				}
				break;
			case 1:
				onLoad();
				dismissLoading();
				try {
					JSONObject result=new JSONObject(strJson);
					int code=result.optInt("code");
					if(code==200){
						JSONObject jsondata=result.optJSONObject("data");
						if(jsondata!=null){
							jsonobjectdetail=jsondata.optJSONObject("detail");
							if(jsonobjectdetail!=null){
								detail_id=jsonobjectdetail.optString("id");
								title=jsonobjectdetail.optString("title");
								if(!TextUtils.isEmpty(title)){
									mtv_title.setText(title);
								}
								String created=jsonobjectdetail.optString("created");
								if(!TextUtils.isEmpty(created)){
									mtv_riqi.setText(created);
								}
								String source=jsonobjectdetail.optString("source");
								if(!TextUtils.isEmpty(source)){
									mtv_source.setText(source);
								}
								String praiseSum=jsonobjectdetail.optString("praiseSum");
								if(!TextUtils.isEmpty(praiseSum)){
									tv_like_item.setText(praiseSum);
								}
								String seeSum=jsonobjectdetail.optString("seeSum");
								if(!TextUtils.isEmpty(seeSum)){
									mtv_eye_item.setText(seeSum);
								}
								String detail_url=jsonobjectdetail.optString("contentUrl");
								if(!TextUtils.isEmpty(detail_url)){
									mwebView.loadUrl(detail_url);
								}
								
							}
							
							jsonobjectexpert=jsondata.optJSONObject("expert");
							
							if(jsonobjectexpert!=null){
								String expert_id=jsonobjectexpert.optString("id");
								String expert_name=jsonobjectexpert.optString("name");
								LogUtils.e("expert_name",expert_name);
								if(!TextUtils.isEmpty(expert_name)){
									tv_name.setText(expert_name);
								}
								expert_pic=jsonobjectexpert.optString("pic");
								if(!TextUtils.isEmpty(expert_pic)){
									UniversalImageLoadTool.disPlay(expert_pic, new RotateImageViewAware(img_tx_men,expert_pic),R.drawable.ic_launcher);
								}
								String expert_accomplishment=jsonobjectexpert.optString("accomplishment");
								if(!TextUtils.isEmpty(expert_accomplishment)){
									tv_type.setText(expert_accomplishment);
								}
								String expert_adept=jsonobjectexpert.optString("adept");
								if(!TextUtils.isEmpty(expert_adept)){
									tv_content.setText(expert_adept);
								}
								
								consultLink=jsonobjectexpert.optString("consultLink");
							}
							
							// A load more keeps the current adapter and appends the new page to
							// it.
							JSONArray addReads=jsondata.optJSONArray("reads");
							
							if(addReads!=null){
								if(addReads.length()<20){
									mXListView.setPullLoadEnable(false);
								}else{
									mXListView.setPullLoadEnable(true);
								}
								
								if(addReads.length()>0){
									mTwoDetailAdapter.addDate(addReads);
								}


							}else{
								mXListView.setPullLoadEnable(false);
							}
						}
					}else{
						LogUtils.e("TwoDetailActivity","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						mXListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// A parse failure undoes the raise from onLoadMore; for example, if page 3
					// fails, ps returns to 2 and the next pull asks for page 3 again.
					ps--;
				}
				
				break;

			default:
				break;
			}
		}
		
	};
	
	  // 拦截返回键，使拨打电话对话框不会被返回键关闭
	  DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

	  @Override
	  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	      return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
	  }
	  };

	  @Override  
	    protected void onPause() {  
	        super.onPause();  
	        // Pause and resume are forwarded to JPush alongside the base lifecycle calls.
	        JPushInterface.onPause(this);
	    }  
	     
	@Override  
	    protected void onResume() {  
	        super.onResume();  
	        JPushInterface.onResume(this);
	    } 

	@Override
	public void doback(String studArr) {
		LogUtils.e("confirm ",studArr);
	}

}
