/*
 * Builds a home screen with a pull-to-refresh list, a header of tiles, an image carousel, a city
 * picker and floating consult and phone actions. onCreateView wires the views, fills the carousel
 * with bundled drawables, and sends three requests through RequestThread: consult phone and link
 * (what 3), version check (CHECK_VERSION on mHandler), and the first page of contents (what 0).
 * Replies are raw JSON strings that handler parses; a code of 200 lets them refresh the carousel,
 * fill or extend the list, and store links and phone in the shared Appl instance. Paging state
 * lives in ps, and carousel click routing depends on bannertype. The file also holds GPS lookup
 * helpers that start from getGPS, and direct MySQL query routines.
 */
package com.example.rydemo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rydemo.Appl;
import com.example.rydemo.BaseFragment;
import com.example.rydemo.MainActivity;
import com.example.rydemo.activitys.ByActivity;
import com.example.rydemo.activitys.HlActivity;
import com.example.rydemo.activitys.SecondActivity;
import com.example.rydemo.activitys.ThridActivity;
import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.activitys.ZdActivity;
import com.example.rydemo.activitys.ZlActivity;
import com.example.rydemo.activitys.ZzActivity;
import com.example.rydemo.adapters.BannerViewPagerAdapter;
import com.example.rydemo.adapters.OneAdapter;
import com.example.rydemo.badger.BadgeUtil;
import com.example.rydemo.bean.ADInfo;
import com.example.rydemo.imagecycleview.ImageCycleView;
import com.example.rydemo.interfaces.Do_Confirm_Do;
import com.example.rydemo.popwindow.PPWLocationSelect;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.thread.UpdateManager;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.MoreUtils;
import com.example.rydemo.viewflow.CircleFlowIndicator;
import com.example.rydemo.viewflow.ViewFlow;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;
import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list callbacks onRefresh and onLoadMore, plus item clicks; widgetClick handles
 * the view ids that initListeners registers with this fragment as the click listener.
 */
public class OneFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	/**
	 * Set in onAttach; getGPS uses it to obtain the LocationManager.
	 */
	private MainActivity mMainActivity;
	private View parentView;
	private  OneAdapter mOneAdapter;
	private XListView mXListView;
	/**
	 * Holds the "data" array of the last successful what-0 reply; each first-page reply replaces
	 * it rather than merging.
	 */
	private JSONArray arr = new JSONArray();
	
	///////////////头布局控件
	private RelativeLayout mrl_zz;
	private RelativeLayout mrl_by;
	private RelativeLayout mrl_zd;
	private RelativeLayout mrl_hl;
	private RelativeLayout mrl_yy;
	private RelativeLayout mrl_zl;

	private RelativeLayout rel_jjjp;
	private ViewFlow mviewFlow;
	private CircleFlowIndicator indic;
	
	private TextView tv_location;
	private LinearLayout line_location;
	
	/**
	 * The "data" object of the last what-0 reply, kept after parsing.
	 */
	private JSONObject reader = null;
	private Intent intent;
	private Appl appl;
	/**
	 * Page number sent as "pn". It starts at 1, onRefresh resets it to 1, onLoadMore increments
	 * it, a failed load-more parse steps it back, and a failed first-page parse resets it to 1.
	 */
	private int ps = 1;
	private String location ;
	
	private String cityName;
	private PopupWindow singleSelect;
	private PPWLocationSelect ppwLocationSelect;
	
	private static final String tag = "OneFragment";
	private static final String TAG = "GpsActivity";
	
	/**
	 * "draw" while the carousel shows bundled drawables and "http" once a reply supplied a
	 * non-empty link list; onImageClick branches on this value.
	 */
	private String bannertype = "draw";
	private String device_id = "";
	
	
	//ViewPaper
	private ViewPager viewPager;
	private ArrayList<View> views;
	
	private ImageCycleView mImageCycleView;
	private int currentIndex;
	private ImageView[] points;
	private Map<String, String> mapRegion;
	private LocationManager locManager;
	private String bestProvider;
	
	/**
	 * Passed as the last argument to every RequestThread this fragment creates.
	 */
	private String type = "get";
	
	/******轮播图**/
	private BannerViewPagerAdapter vpAdapter;
	
	/**
	 * Carousel entries built from res_Draws in onCreateView; each URL field carries a drawable id
	 * written as a decimal string.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>(); 
	
	/**
	 * Rebuilt from the "link" array of each successful list reply; entry i is tagged "pic"+i,
	 * which onImageClick compares against the clicked position.
	 */
	private ArrayList<ADInfo> httpinfos = new ArrayList<ADInfo>(); 
    
    private String[] imageUrls = {
    		"http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
            "http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
            "http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
            "http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
            "http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg"};
	/**
	 * Three bundled banners; in draw mode, positions 0, 1 and 2 map to the three click actions in
	 * onImageClick.
	 */
	int[] res_Draws = new int []{  
			R.drawable.gb_banner_free,R.drawable.one_banner_two,R.drawable.gbh_ban
		    };  
	private FragmentActivity mcontext;
	private ImageView frame_message;
	private ImageView frame_phone;
	private Dialog phoneDialog;
	/**
	 * Both are filled by the what-3 reply: framephone is dialed by showPhoneDialog, and
	 * frameconsultlink is opened by the message icon and the rl_yy tile.
	 */
	private String framephone;
	private String frameconsultlink;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		mMainActivity = (MainActivity) activity;
	}

	
	/**
	 * Bound to the looper of the thread that constructs the fragment. msg.what selects the
	 * request: 0 is the first page, replacing the list; 1 is a further page, appended to it; 3 is
	 * the consult phone and link. msg.obj carries the raw JSON reply.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;

			switch (msg.what)
			{
				case 0:
					// The refresh and load-more indicators are stopped before parsing, so they
					// stop even when parsing throws.
					onLoad();
					dismissLoading();
					LogUtils.e(tag, strJson);
					try
					{
						JSONObject result = new JSONObject(strJson);
						int code = result.optInt("code");
						String msg_str = result.optString("msg");
						LogUtils.e("code", code+"");
						// Only a code of 200 counts as success; any other code disables
						// pull-to-load, so the user cannot page past a failed reply.
						if(code == 200)
						{
							httpinfos.clear();
							reader = result.optJSONObject("data");
							LogUtils.e("data", String.valueOf(reader));
							if(reader!=null){
								
								String consultLink = reader.optString("consultLink");
								// The shared consult link changes only when the reply has a
								// non-empty value, so a blank field keeps the previous link.
								if(!TextUtils.isEmpty(consultLink)){
									appl.setConsultLink(consultLink);
								}
								JSONArray linkobject = reader.optJSONArray("link");
								LogUtils.e("link", String.valueOf(linkobject));
								httpinfos.clear();
								// The carousel switches to server images only for a non-empty link
								// array; otherwise bannertype and the displayed images stay as
								// they were, even though httpinfos has just been emptied.
								if(linkobject!=null && linkobject.length()>0){
									LogUtils.e("linkobject.length()", linkobject.length()+"");
									for (int i = 0; i < linkobject.length(); i++) {
										JSONObject itemobject = linkobject.getJSONObject(i);
										String adPic = itemobject.optString("adPic");
										String adLink = itemobject.optString("adLink");
										LogUtils.e("adPic", adPic);
										ADInfo info = new ADInfo();
										info.setUrl(adPic);
										info.setContent(adLink);
										// The tag "pic0", "pic1", … records the entry's index;
										// onImageClick acts only when the position and this tag
										// agree.
										info.setType("pic"+i);
										httpinfos.add(info);
									}
									LogUtils.e("link", httpinfos.size()+"");
									bannertype = "http";
									mImageCycleView.setImageResources(httpinfos, mAdCycleViewListener,bannertype);
								}
								arr = reader.optJSONArray("data");
								LogUtils.e("reads", String.valueOf(arr));
								if(arr != null)
								{
									// A page of 20 items is treated as full: for example, 20 rows
									// enable load-more, while 13 rows mean the last page and
									// disable it.
									if(arr.length()<20){
										mXListView.setPullLoadEnable(false);
									}else{
										mXListView.setPullLoadEnable(true);
									}
									// An empty first page leaves the previous adapter in place, so
									// earlier rows stay visible after a refresh that returns
									// nothing.
									if(arr.length()>0){
										mOneAdapter = new OneAdapter(mContext,arr);
										mXListView.setAdapter(mOneAdapter);
									}
								}
							}else{
								mXListView.setPullLoadEnable(false);
							}
						
						}else{
							LogUtils.e(tag, "请求数据失败");
							mXListView.setPullLoadEnable(false);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
						// Any failure while parsing the first page puts paging back at page 1.
						ps = 1;
					}
					break;
				// Same envelope as case 0, but rows are appended to the existing adapter instead
				// of replacing it.
				case 1://刷新获取更多
					onLoad();
					dismissLoading();
					
					try
					{
						JSONObject result = new JSONObject(strJson);
						int code = result.optInt("code");
						String msg_str = result.optString("msg");
						
						if(code == 200)
						{
							JSONObject readsjson = result.optJSONObject("data");
							if(readsjson!=null){
								String consultLink = readsjson.optString("consultLink");
								if(!TextUtils.isEmpty(consultLink)){
									appl.setConsultLink(consultLink);
								}
								JSONArray linkobject = readsjson.optJSONArray("link");
								httpinfos.clear();
								if(linkobject!=null&&linkobject.length()>0){
									for (int i = 0; i < linkobject.length(); i++) {
										JSONObject itemobject = linkobject.getJSONObject(i);
										String adPic = itemobject.optString("adPic");
										String adLink = itemobject.optString("adLink");
								
										ADInfo info = new ADInfo();
										info.setUrl(adPic);
										info.setContent(adLink);
										info.setType("pic"+i);
										httpinfos.add(info);
										
									}
									bannertype = "http";
								    mImageCycleView.setImageResources(httpinfos, mAdCycleViewListener,bannertype);
								}
								
								JSONArray addDatas = readsjson.optJSONArray("data");
								if (addDatas != null) {
									if(addDatas.length()<20){
										mXListView.setPullLoadEnable(false);
									}else{
										mXListView.setPullLoadEnable(true);
									}
									if(addDatas.length()>0){
										// Appending relies on mOneAdapter already existing, which
										// onCreateView guarantees by installing an empty adapter.
										mOneAdapter.addDate(addDatas);
									}
								} else {
									mXListView.setPullLoadEnable(false);
								}
								// This break leaves the switch straight after a successful page.
								// When "data" is missing, control reaches the outer break with the
								// load-more state unchanged.
								break;
							}
						}else{
							LogUtils.e(tag, "请求数据失败");
							mXListView.setPullLoadEnable(false);
						}
					}catch (JSONException e)
					{
						// Only JSONException is caught here. Stepping ps back means the next
						// onLoadMore asks for the same page again; for example, ps 3 fails, drops
						// to 2, and the next load requests page 3 once more.
						ps--;
					}
					
					break;
				// Unlike cases 0 and 1, empty phone or link values are written as "", so stale
				// values in Appl are cleared. The local fields, however, keep whatever the reply
				// held.
				case 3:
					dismissLoading();
					try {
						JSONObject pm = new JSONObject(strJson);
						int pmcode = pm.optInt("code");
						String pmmsg = pm.optString("msg");
						if(pmcode == 200){
							JSONObject pmobject = pm.optJSONObject("data");
							if(pmobject!=null){
								framephone = pmobject.optString("phone");
								frameconsultlink = pmobject.optString("consultLink");
								if(!TextUtils.isEmpty(framephone)){
									appl.setFramePhone(framephone);
								}else{
									appl.setFramePhone("");
								}
								if(!TextUtils.isEmpty(frameconsultlink)){
									appl.setFrameconsultLink(frameconsultlink);
								}else{
									appl.setFrameconsultLink("");
								}
							}
						}else{
							LogUtils.e("ZzActivity", "电话为空");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					
					break;
			}
		}
	};
	private View view1;
	private View view2;
	private View view3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// mcontext is the host activity; other parts of the class use mContext from BaseFragment
		// instead.
		mcontext = getActivity();
		// Clears the app's launcher badge count each time the view is created.
		BadgeUtil.resetBadgeCount(mcontext);
		parentView = inflater.inflate(R.layout.fragment_one, null);
		mXListView = (XListView)parentView.findViewById(R.id.xListView_one);
		frame_message = (ImageView)parentView.findViewById(R.id.frame_message);
		// The header layout is inflated on its own and later added as the list header, which is
		// why the tiles are looked up in mview rather than in parentView.
		LinearLayout mview = (LinearLayout)inflater.inflate(R.layout.fragment_one_header, null);
		mImageCycleView = (ImageCycleView) parentView.findViewById(R.id.ad_view);
		
	    // Each drawable id becomes its string form in the URL field; bannertype "draw" tells the
	    // carousel and the click handler that these are bundled images.
	    for(int i = 0; i < res_Draws.length; i ++){  
	  		ADInfo info = new ADInfo();
	  		info.setUrl(res_Draws[i]+"");
	  		info.setContent("top-->" + i);
	  		infos.add(info);
		  }
	    bannertype = "draw";
		mImageCycleView.setImageResources(infos, mAdCycleViewListener,bannertype);
		
		tv_location = (TextView) parentView.findViewById(R.id.tv_location);
		line_location = (LinearLayout) parentView.findViewById(R.id.line_location);
		
		mrl_zz = (RelativeLayout)mview.findViewById(R.id.rl_zz);
		mrl_by = (RelativeLayout)mview.findViewById(R.id.rl_by);
		mrl_zd = (RelativeLayout)mview.findViewById(R.id.rl_zd);
		mrl_hl = (RelativeLayout)mview.findViewById(R.id.rl_hl);
		mrl_yy = (RelativeLayout)mview.findViewById(R.id.rl_yy);
		mrl_zl = (RelativeLayout)mview.findViewById(R.id.rl_zl);
		rel_jjjp = (RelativeLayout)mview.findViewById(R.id.rel_jjjp);
		
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a reply returns a full page of 20 rows.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		
		mXListView.addHeaderView(mview);
		// An empty adapter is installed first, so case 1 can always append even before any reply
		// has arrived.
		mOneAdapter = new OneAdapter(mcontext, new JSONArray());
		mXListView.setAdapter(mOneAdapter);
	
		// appl must be assigned before sendWebPhone and sendWeb, both of which read
		// appl.getCity().
		appl = Appl.getAppIns();
		device_id = appl.getDevice_id();
		
		// Runs on the main thread 4 seconds later, after the three requests below have already
		// gone out with whatever city Appl held at that time. It looks up the stored city name by
		// "key" in the popular list and then in the province list; a match stores its "value" as
		// the city code and marks it selected, and a later province match overwrites an earlier
		// popular one. With no name, it shows the default label and stores the literal code.
		handler.postDelayed(new Runnable() {
			public void run() {
				cityName = appl.getCityName();
				if(!TextUtils.isEmpty(cityName)){
					tv_location.setText(cityName);
					List<Map<String, String>> remenlist = PPWLocationSelect.getRemen();
					for (int i = 0; i < remenlist.size(); i++) {
						Map<String, String> itemmap = remenlist.get(i);
						String strname = itemmap.get("key");
						if(strname.equals(cityName)){
							appl.setCity(itemmap.get("value"));
							PPWLocationSelect.setRemen(itemmap.get("value"));
							PPWLocationSelect.setShengf(itemmap.get("value"));
						}
					}
					List<Map<String, String>> shenglist = PPWLocationSelect.getShengf();
					for (int i = 0; i < shenglist.size(); i++) {
						Map<String, String> itemmaps = shenglist.get(i);
						String strnames = itemmaps.get("key");
						if(strnames.equals(cityName)){
							appl.setCity(itemmaps.get("value"));
							PPWLocationSelect.setRemen(itemmaps.get("value"));
							PPWLocationSelect.setShengf(itemmaps.get("value"));
						}
					}
				}else{
					tv_location.setText("北京市");
					appl.setCity("110000");
				}
			}}, 4000);
		
		// Builds the city popup once; widgetClick only shows it later.
		initPPW(inflater);
		
		/***打电话***/
		sendWebPhone();
		
		/****检查版本号***/
		send2web_CheckVersion(CHECK_VERSION);
		
		sendWeb(0);
		return parentView;
	}
	
	/***发送网络请求 咨询电话*/
private void sendWebPhone() {
		
		Map<String, Object> partmers = new HashMap<String, Object>();
		partmers.put("type", "2");
		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		// Loading is shown here and dismissed in handler case 3.
		super.showLoading();
		// The 3 is the what code under which handler case 3 parses the reply.
		new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=floatConsultBlock", 3, partmers,type);
	}




	/**
	 * A separate handler used only for the version check; it handles only CHECK_VERSION.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String jsonStr = (String) msg.obj;
			switch(msg.what){
			
			case CHECK_VERSION:
				try {
					JSONObject versionObject = new JSONObject(jsonStr);
					LogUtils.e("CHECK_VERSION", jsonStr);
					int code = versionObject.optInt("code");
					String msg_str = versionObject.optString("msg");
					if (code == 200) {
						JSONObject resultobject = versionObject.optJSONObject("data");
						if (resultobject != null) {
							// optDouble yields NaN when "version" is missing; NaN is neither <= 0
							// nor greater than the app version, so no update starts.
							double version = resultobject.optDouble("version");
							if(version<=0){
								
							}else{
								String currentversion =  MoreUtils.getVersion(mContext);
								double currentver = Double.parseDouble(currentversion);
								// Versions compare as decimal numbers: a server value of 1.2
								// against an app version of "1.1" starts UpdateManager, while
								// equal values do nothing.
								if(version>currentver){//比当前版本大
									mUpdateManager = new UpdateManager(mContext);
									mUpdateManager.checkUpdateInfo(resultobject);
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
		
	};
	private UpdateManager mUpdateManager;
	/**
	 * The what code tying the version-check request to mHandler.
	 */
	private static final int CHECK_VERSION = 120;
	
	/****发送网络请求 检测版本号*/
private void send2web_CheckVersion(int flag) {
		
		Map<String, Object> partmers = new HashMap<String, Object>();
		partmers.put("source", "an_2_01");
		partmers.put("version", MoreUtils.getVersion(mContext));
		// The reply comes back on mHandler rather than handler, so it never reaches the
		// list-parsing switch.
		new RequestThread(mHandler, "edition=1.0&interface=Index&api=upgrade", CHECK_VERSION, partmers,type);
	}

/******************************轮询广告************************************************/	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		// In http mode, only positions 0 to 2 act. Each opens its adLink in WebViewActivity when
		// that link is non-empty, and otherwise falls back: position 0 to the shared consult link,
		// 1 to SecondActivity, 2 to ThridActivity. In draw mode the same fallbacks apply directly.
		// The loop only confirms that the position lies within httpinfos, and positions of 3 or
		// more do nothing.
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			
			if("http".equals(bannertype)){
				if(httpinfos!=null&&httpinfos.size()>0){
					
					for (int i = 0; i < httpinfos.size(); i++) {
						if(position==i){
							ADInfo posinfo = httpinfos.get(position);
							String poscontent = posinfo.getContent();
							String postype = posinfo.getType();
							if(TextUtils.isEmpty(postype)){
							}else{
								// The tag check requires the entry at this position to carry the
								// matching "pic" index assigned when httpinfos was built.
								if(position==0&&("pic"+position).equals(postype)){
									if(!TextUtils.isEmpty(poscontent)){	
										Intent urlIntent = new Intent(mContext, WebViewActivity.class);
										urlIntent.putExtra("url", poscontent);
										mContext.startActivity(urlIntent);
									}else{
										String consultLink = appl.getConsultLink();
										if(!TextUtils.isEmpty(consultLink)){//咨询服务关联地址
											Intent urlIntent = new Intent(mContext, WebViewActivity.class);
											urlIntent.putExtra("url", consultLink);
											mContext.startActivity(urlIntent);
										}
									}
								}
								if(position==1&&("pic"+position).equals(postype)){
									if(!TextUtils.isEmpty(poscontent)){
										Intent urlIntent = new Intent(mContext, WebViewActivity.class);
										urlIntent.putExtra("url", poscontent);
										mContext.startActivity(urlIntent);
									}else{
										Intent intent = new Intent(mContext, SecondActivity.class);
										mContext.startActivity(intent);
									}
								}
								if(position==2&&("pic"+position).equals(postype)){
									if(!TextUtils.isEmpty(poscontent)){
										Intent urlIntent = new Intent(mContext, WebViewActivity.class);
										urlIntent.putExtra("url", poscontent);
										mContext.startActivity(urlIntent);
									}else{
										Intent intent = new Intent(mContext, ThridActivity.class);
										mContext.startActivity(intent);
									}
								}
							}
						}
					}
					
				}
			}
			// Checked independently of the http branch; bannertype never returns to "draw" once a
			// link list has arrived.
			if("draw".equals(bannertype)){
				if(position==0){
					String consultLink = appl.getConsultLink();
					if(!TextUtils.isEmpty(consultLink)){//咨询服务关联地址
						Intent urlIntent = new Intent(mContext, WebViewActivity.class);
						urlIntent.putExtra("url", consultLink);
						mContext.startActivity(urlIntent);
					}
				}
				if(position==1){
					Intent intent = new Intent(mContext, SecondActivity.class);
					mContext.startActivity(intent);
				}
				if(position==2){
					Intent intent = new Intent(mContext, ThridActivity.class);
					mContext.startActivity(intent);
				}
			}
			
		}
		
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Loads server images through Universal Image Loader's shared instance.
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}

		
		
	};

	/**
	 * Consumes the first Back press (repeat count 0) so the phone dialog stays open; other keys
	 * and repeated Back events return false and pass through.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {  
        @Override  
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
            	return true;
            }  
            else  
                return false; 
        }  
    };

	/**
	 * "pn" is sent only while ps is at least 1. Flag 0 sends a request that replaces the list
	 * (handler case 0), flag 1 sends one that appends to it (case 1), and any other flag sends no
	 * request.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> partmers = new HashMap<String, Object>();
		if (ps >= 1) {
			partmers.put("pn", ps);
		}
		partmers.put("ctype", "1");
		partmers.put("ptype", "2");
		partmers.put("show", "before");
		
		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		
		super.showLoading();
		if(flag == 0){
			new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents", 0, partmers,type);
		}else if(flag == 1){
			new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=contents", 1, partmers,type);
		}
	}
	/**
	 * PopWindow选择城市
	 */
	private void initPPW(LayoutInflater inflater){
		// PPWLocationSelect is obtained through its getinstence method. The confirm callback
		// receives a map whose "key" is the display name and whose "value" is the city code.
		ppwLocationSelect = PPWLocationSelect.getinstence();
		singleSelect = ppwLocationSelect.getStudentPopupWindow(inflater, new Do_Confirm_Do() {
			
			@Override
			public void doConfirm(Object studArr) {
				mapRegion = (Map<String, String>) studArr;
				location = mapRegion.get("value");
				// The code is stored only when non-empty, and the label updates independently. The
				// list is not reloaded here; the new city is used by the next sendWeb.
				if (!TextUtils.isEmpty(location)) {
					appl.setCity(location);
					PPWLocationSelect.setRemen(location);
					PPWLocationSelect.setShengf(location);
				}
				if(!TextUtils.isEmpty(mapRegion.get("key"))){
					tv_location.setText(mapRegion.get("key"));
				}
			}
		},
		PPWLocationSelect.getRemen(),
		PPWLocationSelect.getShengf());
	}
	
	/**
	 * If GPS is off, opens the location settings screen and then polls every 3 seconds with a
	 * local Handler, re-posting the same Runnable until GPS is on and then calling getLocation. If
	 * GPS is already on, it calls getLocation at once.
	 */
	private void getGPS(){
	locManager=(LocationManager) mMainActivity.getSystemService(Context.LOCATION_SERVICE);//服务获取
	bestProvider = locManager.getBestProvider(getCriteria(), true);
        // Shows whether the network location provider is enabled.
        Toast.makeText(mcontext,"??:"+locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER), Toast.LENGTH_SHORT).show();
       if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
           Toast.makeText(mcontext,"请开启GPS导航", Toast.LENGTH_SHORT).show();
           // 返回开启GPS导航设置界面
           Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
           startActivityForResult(intent,0);
           
           final Handler handler = new Handler();  
           
           final Runnable r = new Runnable() {  
                   public void run() {
                       if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                           Toast.makeText(mcontext,"请开启GPS导航000", Toast.LENGTH_SHORT).show();
                           handler.postDelayed(this, 3000);// 3秒后开始执行
                       }else {
                           Toast.makeText(mcontext,"请开启GPS导航111", Toast.LENGTH_SHORT).show();
                           handler.removeCallbacks(this);
                           getLocation();
                       }
               }  
           };  
           handler.postDelayed(r,3000);// 3秒后开始执行
       }else {
           getLocation();
       }
	}


    /**
     * Needs locManager, which getGPS assigns, so it must be called after getGPS. The last known
     * fix may be null, which updateView reports. After that first fix, updates are requested from
     * the GPS provider at most every 3000 ms and for moves of at least 8 metres.
     */
    public void getLocation() {
        //位置 提供者动态获取
        bestProvider = locManager.getBestProvider(getCriteria(), true);
        //获取Location
        Location location = locManager.getLastKnownLocation(bestProvider);

       updateView(location);
       //监听状态
       locManager.addGpsStatusListener(listener);
       //绑定监听，有4个参数
       //参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
       //参数2，位置信息更新周期，单位毫秒
       //参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
       //参数4，监听
       locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 8, new LocationListener() {

           //位置发生改变后调用
           public void onLocationChanged(Location location) {
               updateView(location);
           }

           //provider失效时调用
           public void onProviderDisabled(String provider) {
               // A disabled provider is reported as a null location.
               updateView(null);
           }

           //provider启用时调用
           public void onProviderEnabled(String provider) {
               updateView(locManager.getLastKnownLocation(provider));
           }

           //状态改变时调用
           public void onStatusChanged(String provider, int status, Bundle extras) {
               switch (status) {
               case LocationProvider.OUT_OF_SERVICE:
                   Log.i(TAG, "当前GPS状态为服务区外状态");
                   break;
               case LocationProvider.TEMPORARILY_UNAVAILABLE:
                   Log.i(TAG, "当前GPS状态为暂停服务状态");
                   break;
               case LocationProvider.AVAILABLE:
                   Log.i(TAG, "当前GPS状态为可见状态");
                   updateView(locManager.getLastKnownLocation(provider));
                   break;
               }
           }

       });

}

    /**
     * 实时更新GPS状态
     */
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        // On a satellite-status event, counts the reported satellites. The loop condition lets the
        // count stop at maxSatellites + 1 at most, and the total is printed.
        public void onGpsStatusChanged(int event) {
            switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Log.i(TAG, "第一次定位");
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                Log.i(TAG, "卫星状态改变");
                //获取当前状态
                GpsStatus gpsStatus=locManager.getGpsStatus(null);
                //获取卫星颗数的默认最大值
                int maxSatellites = gpsStatus.getMaxSatellites();
                //创建一个迭代器保存所有卫星
                Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                int count = 0;
                while (iters.hasNext() && count <= maxSatellites) {
                    count++;
                    GpsSatellite s = iters.next();
                }
                System.out.println("搜索到：" + count +"颗卫星");
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                Log.i(TAG, "定位启动");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.i(TAG, "定位结束");
                break;
            }
        };
    };

    /**
     * 实时更新文本内容
     * @param newLocation
     */
    private void updateView(Location newLocation) {
        // Shows the fix as toasts and console output. The StringBuilder summary is assembled but
        // not displayed in any view.
        if (newLocation != null) {
        	Toast.makeText(mcontext, "不为空", Toast.LENGTH_SHORT).show();
        	Toast.makeText(mcontext, "newLocation.toString():"+newLocation.toString(), Toast.LENGTH_SHORT).show();
        	System.out.println(">>>>>>"+newLocation.toString());
            StringBuilder sb = new StringBuilder();
            sb.append("实时的位置信息:\n");
            sb.append("经度:");
            sb.append(newLocation.getLongitude());
            sb.append("\n纬度:");
            sb.append(newLocation.getLatitude());
            sb.append("\n高度:");
            sb.append(newLocation.getAltitude());
            sb.append("\n速度:");
            sb.append(newLocation.getSpeed());
            sb.append("\n方向:");
            sb.append(newLocation.getBearing());
            System.out.println("cccccc"+newLocation.getLongitude()+"cccccccccccccccccc"+newLocation.getLatitude());
            Toast.makeText(mcontext, "经度:"+newLocation.getLongitude()+" 纬度:"+newLocation.getLatitude(), Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText(mcontext, "newLocation为空", Toast.LENGTH_SHORT).show();
        }  
    }

    /**
     * 返回查询条件
     * @return
     */
    private Criteria getCriteria() {
        // Requests fine accuracy at low power with no cost allowed. getBestProvider is called with
        // enabledOnly true, so only enabled providers are considered.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }
	
	@Override
	protected void widgetClick(View v) {
		// line_location shows the city popup centred over the carousel. frame_message and rl_yy
		// open frameconsultlink, but only after the what-3 reply has set it. The remaining tiles
		// each start their own activity.
		switch (v.getId()) {
	
		case R.id.line_location:
			if (singleSelect!= null) {
				singleSelect.showAtLocation(mImageCycleView, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.frame_message:
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent = new Intent(mContext, WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		case R.id.rl_zz:
			intent = new Intent(mcontext,ZzActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_by:
			intent = new Intent(mcontext,ByActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_zd:
			intent = new Intent(mcontext,ZdActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_hl:
			intent = new Intent(mcontext,HlActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_yy:
			if(!TextUtils.isEmpty(frameconsultlink)){
				Intent urlIntent = new Intent(mContext, WebViewActivity.class);
				urlIntent.putExtra("url", frameconsultlink);
				startActivity(urlIntent);
			}
			break;
		case R.id.rl_zl:
			intent = new Intent(mcontext,ZlActivity.class);
			startActivity(intent);
			break;	
		}
	}
	
	/**
	 * The custom layout is set on the window after show(), because AlertDialog installs its own
	 * content when shown. The dialog cannot be cancelled by touch or by the first Back press.
	 */
	private void showPhoneDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout)view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel = (RelativeLayout)view.findViewById(R.id.rel_cancel);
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
				// Uses ACTION_CALL, which dials directly and requires the CALL_PHONE permission.
				// An empty framephone produces a bare "tel:" URI.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+framephone));
				mContext.startActivity(intent);
			}
		});
	}


	/**
	 * Loads the MySQL JDBC driver by reflection, opens a connection, selects every row of one
	 * table and collects the first column of each row, separated by newlines, into a local
	 * builder. Any exception is only printed.
	 */
	private void sqlCon() {
		try {
			Class.forName("com.mysql.jdbc.Driver");// 动态加载mysql驱动

		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "jdbc:mysql://203.0.113.10:3306/phpmyadmin";

		try {
			System.out.println("UUUUUUUUUUUUUU:"+url);
			Connection conn = (Connection) DriverManager.getConnection(url,
					"db_user "// mysql用户名
					, "YOUR_DB_PASSWORD");// mysql密码
			System.out.println("mmmmmmmm。。。");
			Statement stmt = (Statement) conn.createStatement();
			String sql = "SELECT * FROM king__article";
			ResultSet rs = stmt.executeQuery(sql);// 运行sql语句
			StringBuilder str = new StringBuilder();
			// Each row contributes its first column plus a newline; the built string is local and
			// is discarded when the method returns.
			while (rs.next()) {

				String id = rs.getString(1);// 取出第一列
				str.append(id+"\n");
			}

			rs.close();
			stmt.close();
			// Resources are closed in the reverse order of opening; an exception earlier in the
			// try skips these closes.
			conn.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Repeats the sqlCon sequence inside a Runnable, so it can be handed to a background thread.
	 */
	Runnable runnable = new Runnable() {
         public void run(){
                 try {
                     Class.forName("com.mysql.jdbc.Driver");// 动态加载mysql驱动

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 String url = "jdbc:mysql://203.0.113.10:3306/phpmyadmin";

                 try {
                     System.out.println("UUUUUUUUUUUUUU:"+url);
                     Connection conn = (Connection) DriverManager.getConnection(url,
                             "db_user "// mysql用户名
                             , "YOUR_DB_PASSWORD");// mysql密码
                     System.out.println("mmmmmmmm。。。");
                     Statement stmt = (Statement) conn.createStatement();
                     String sql = "SELECT * FROM king__article";
                     ResultSet rs = stmt.executeQuery(sql);// 运行sql语句
                     StringBuilder str = new StringBuilder();
                     while (rs.next()) {

                         String id = rs.getString(1);// 取出第一列
                         str.append(id+"\n");
                     }

                     rs.close();
                     stmt.close();
                     conn.close();

                 } catch (Exception e) {
                     e.printStackTrace();
                 }

         }
 };
 /**
  * Repeats the same connect, query and collect sequence as a Thread subclass.
  */
 private class MyThread extends Thread{
         @Override
         public void run() {
                 try {
                     Class.forName("com.mysql.jdbc.Driver");// 动态加载mysql驱动

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 String url = "jdbc:mysql://203.0.113.10:3306/phpmyadmin";

                 try {
                     System.out.println("UUUUUUUUUUUUUU:"+url);
                     Connection conn = (Connection) DriverManager.getConnection(url,
                             "db_user "// mysql用户名
                             , "YOUR_DB_PASSWORD");// mysql密码
                     System.out.println("mmmmmmmm。。。");
                     Statement stmt = (Statement) conn.createStatement();
                     String sql = "SELECT * FROM king__article";
                     ResultSet rs = stmt.executeQuery(sql);// 运行sql语句
                     StringBuilder str = new StringBuilder();
                     while (rs.next()) {

                         String id = rs.getString(1);// 取出第一列
                         str.append(id+"\n");
                     }

                     rs.close();
                     stmt.close();
                     conn.close();

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
         }

        
}


	/**
	 * Views are built in onCreateView instead, so nothing happens here.
	 */
	@Override
	public void initViews()
	{
		
	}

	/**
	 * Dereferences views that onCreateView assigns, so it must run after onCreateView, or it
	 * throws NullPointerException.
	 */
	@Override
	public void initListeners()
	{
		mrl_zz.setOnClickListener(this);
		mrl_by.setOnClickListener(this);
		mrl_zd.setOnClickListener(this);
		mrl_hl.setOnClickListener(this);
		mrl_yy.setOnClickListener(this);
		mrl_zl.setOnClickListener(this);
		line_location.setOnClickListener(this);
		frame_message.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		
	}


		/**
		 * A refresh restarts at page 1 and uses flag 0, so the reply replaces the list.
		 */
		@Override
		public void onRefresh() {
			ps = 1;
			sendWeb(0);
		}
		/**
		 * Called from handler cases 0 and 1 to stop both indicators and stamp the refresh time.
		 */
		public void onLoad() {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			mXListView.setRefreshTime("刚刚");
		}
		/**
		 * Advances the page before sending; handler case 1 steps it back if parsing fails.
		 */
		@Override
		public void onLoadMore() {
			ps++;
			sendWeb(1);
		}


		/**
		 * Row clicks are accepted but have no effect.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}

}
