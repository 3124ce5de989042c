/*
 * Shows a paged, pull-to-refresh list next to an ad banner, loading pages through RequestThread
 * and applying the replies in handler. onCreateView builds the views, fills the banner with two
 * bundled drawables and asks for a replacement page. onRefresh resets ps to 1 and onLoadMore
 * raises it before calling sendWeb, so ps must name the page the coming reply belongs to. A
 * refresh reply swaps in a new adapter and a load-more reply appends to it; either can switch the
 * banner to server images and set bannertype, which decides what a banner tap opens. The message
 * icon opens the consult link, and the phone dialog calls the frame phone.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.rydemo.Appl;
import com.example.rydemo.BaseFragment;
import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.adapters.ThridLeftAdapter;
import com.example.rydemo.bean.ADInfo;
import com.example.rydemo.imagecycleview.ImageCycleView;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.viewflow.MyViewFlow;
import com.example.rydemo.xlistviews.XListView;
import com.gb.gbly.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen with an ad banner above the list. Pages come from RequestThread; a reply with
 * what 0 replaces the rows and what 1 appends them.
 */
public class ThridLeftFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private XListView mxlistview;
	private View mparentView;
	private ImageCycleView mImageCycleView;
	private Activity mContext;
	private FragmentActivity context;
	private ThridLeftAdapter mThridLeftAdapter;
	/**
	 * Rows of the last refresh reply; it is replaced whole, since load-more pages go straight into
	 * the adapter instead.
	 */
	private JSONArray arr=new JSONArray();
	private JSONObject reader=null;
	private Dialog phoneDialog;
	private ImageView frame_message;
	private ImageView frame_phone;
	/**
	 * Page number sent as "pn": 1 after creation or refresh, raised by onLoadMore, and lowered
	 * again when a load-more reply fails to parse.
	 */
	private int ps=1;
	private String framephone,frameconsultlink;
	private String device_id="";
	private static final String tag="ThridLeftFragment";
	/**
	 * Either "draw" for the bundled slides or "http" once a reply carries links; onImageClick
	 * reads it to choose between the consult link and the tapped ad's own link.
	 */
	private String bannertype="draw";
	/**
	 * Bundled banner images; each resource id is stored as text in an ADInfo url, so the banner
	 * starts with two slides.
	 */
	int[]res_Drawsgb={R.drawable.gbhhh_gbhyy,R.drawable.abcd};
	private ArrayList<ADInfo>infos=new ArrayList<ADInfo>();
	/**
	 * Banner items built from the last non-empty link array; cleared before each rebuild so a new
	 * reply never mixes with an old one.
	 */
	private ArrayList<ADInfo>httpinfos=new ArrayList<ADInfo>();
	private MyViewFlow mviewFlow;
	private String[]imageUrls={"http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg","http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg"};
	  private ViewPager vp;
	  

	    public void setViewPager(ViewPager viewPager) {
	        this.vp = viewPager;
	    }
	private Appl appl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mContext=this.getActivity();
		context=this.getActivity();
		mparentView=inflater.inflate(R.layout.fragment_thrid_left, null);
		mxlistview=(XListView)mparentView.findViewById(R.id.xListView);
		frame_message=(ImageView)mparentView.findViewById(R.id.frame_message);
		mImageCycleView=(ImageCycleView)mparentView.findViewById(R.id.ad_view);  
		for(int i=0;i<res_Drawsgb.length;i++){
			ADInfo info=new ADInfo();
			info.setUrl(""+res_Drawsgb[i]);
			info.setContent("top-->" + i);
			infos.add(info);
		}
		bannertype="draw";
		// Starts the banner in "draw" mode; a later reply with links replaces these slides.
		mImageCycleView.setImageResources(infos, mAdCycleViewListener, bannertype);
		LinearLayout mview=(LinearLayout) inflater.inflate(R.layout.view_pager, null);
		mxlistview.setPullRefreshEnable(true);
		// Load-more stays off until a reply shows a full page of 20 rows.
		mxlistview.setPullLoadEnable(false);
		mxlistview.setXListViewListener(this);
		mxlistview.setOnItemClickListener(this);
		// The header is added before setAdapter, which older ListView versions require.
		mxlistview.addHeaderView(mview);//添加头部
		// Starts with an empty adapter so the list is usable before the first reply.
		mThridLeftAdapter=new ThridLeftAdapter(mContext, new JSONArray());
		mxlistview.setAdapter(mThridLeftAdapter);
		
		// Phone, consult link and device id are read once here; later changes in Appl are not seen
		// until the view is built again.
		appl=Appl.getAppIns();
		framephone=appl.getFramePhone();
		frameconsultlink=appl.getFrameconsultLink();
		device_id=appl.getDevice_id();
		
		// Requests the current ps page as a replacement; on a new fragment that is page 1.
		sendWeb(0);
		
		
		return mparentView;
	}

	private String set_type="get";
	/**
	 * Flag 0 asks for what 0 (replace) and flag 1 for what 1 (append). Any other flag shows the
	 * loading indicator but sends no request. ps never drops below 1, so "pn" is always sent.
	 * "city" is left out when empty or null.
	 */
	private void sendWeb(int flag){
		Map<String, Object> partmers=new HashMap<String, Object>();
		if(ps>=1){
		partmers.put("pn", ps);
		}
		partmers.put("ctype", "1");
		partmers.put("show","after" );
		partmers.put("ptype", "2");
		if(!TextUtils.isEmpty(appl.getCity())){
		partmers.put("city", appl.getCity());
		}
		// handler takes the loading indicator down when either reply arrives.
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
			JSONArray jsonarr,linkarray;
			String strJson = (String) msg.obj;
			switch (msg.what) {
			// Refresh reply: both list indicators stop first, so they also stop when parsing
			// fails.
			case 0://刷新
				onLoad();
				dismissLoading();
				LogUtils.e(tag,strJson);
				try {
					result= new JSONObject(strJson);
					code = result.optInt("code");
					result.optString("msg");
					if (code == 200) {
						resultobject=result.optJSONObject("data");
						if(resultobject!=null){
						arr=resultobject.optJSONArray("data");
						if(arr!=null){
							// A page shorter than 20 rows is taken as the last one: 13 rows turn
							// load-more off, 20 turn it on.
							if(arr.length()<20 ){
								mxlistview.setPullLoadEnable(false);
							}else{
								mxlistview.setPullLoadEnable(true);
							}
							if(arr!=null){
							// A new adapter replaces the old one, dropping every row from earlier
							// pages.
							mThridLeftAdapter=new ThridLeftAdapter(mContext, arr);
							mxlistview.setAdapter(mThridLeftAdapter);
							}
						}else{
							mxlistview.setPullLoadEnable(false);
						}
						linkarray=resultobject.optJSONArray("link");
						// The banner changes only when the link array has entries; a missing or
						// empty array keeps the current slides and mode.
						if(linkarray!=null&&linkarray.length()>0){
							httpinfos.clear();
			                for (int i = 0; i < linkarray.length(); i++) {
								JSONObject itemobject=linkarray.getJSONObject(i);
								String adPic=itemobject.optString("adPic");
			                	String adLink=itemobject.optString("adLink");
			                	ADInfo info=new ADInfo();
								info.setUrl(adPic);
								info.setContent(adLink);
								// Type "pic"+i ties each item to its slide index, which
								// onImageClick checks before opening the link.
								info.setType("pic"+i);
								httpinfos.add(info);
							}
			                bannertype="http";
							mImageCycleView.setImageResources(httpinfos, mAdCycleViewListener,bannertype);
							}
					}
					}else {
						LogUtils.e(tag, "请求数据失败");
						mxlistview.setPullLoadEnable(false);
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any failure here restarts paging, so the next load-more asks for page 2.
					ps=1;
				}
				
				break;
			// Load-more reply: rows are appended to the current adapter rather than replacing it.
			case 1://加载更多
				onLoad();
				dismissLoading();
				try {
					result= new JSONObject(strJson);
					code = result.optInt("code");
					result.optString("msg");
					if (code == 200) {
						resultobject=result.optJSONObject("data");
						if(resultobject!=null){
						jsonarr=resultobject.optJSONArray("data");
						if(jsonarr!=null){
							if(jsonarr.length()<20 ){
								mxlistview.setPullLoadEnable(false);
							}else{
								mxlistview.setPullLoadEnable(true);
							}
								// An empty page adds nothing, and the length check above has
								// already turned load-more off.
								if (jsonarr.length() > 0) {
									mThridLeftAdapter.addDate(jsonarr);
								}
						}else{
							mxlistview.setPullLoadEnable(false);
						}
						linkarray=resultobject.optJSONArray("link");
						if(linkarray!=null&&linkarray.length()>0){
							httpinfos.clear();
							for (int i = 0; i < linkarray.length(); i++) {
								JSONObject itemobject=linkarray.getJSONObject(i);
								String adPic=itemobject.optString("adPic");
			                	String adLink=itemobject.optString("adLink");
			                	ADInfo info=new ADInfo();
								info.setUrl(adPic);
								info.setContent(adLink);
								info.setType("pic"+i);
								httpinfos.add(info);
							}
			                bannertype="http";
							mImageCycleView.setImageResources(httpinfos, mAdCycleViewListener,bannertype);
							}
					}
					}else {
						LogUtils.e(tag, "请求数据失败");
						mxlistview.setPullLoadEnable(false);
					}
				}catch(JSONException e){
					// Undoes the increment from onLoadMore: ps at 3 falls back to 2, so the next
					// pull asks for page 3 again.
					ps--;
				}
				

				break;

		
		}
		}
	};
	
	/**
	 * 广告图片的展示
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			
			
			// Server slides: the tapped position must match the item's "pic" index, and a
			// non-empty link opens in WebViewActivity.
			if ("http".equals(bannertype)&&httpinfos!=null) {
				if (httpinfos.size()>0) {
					// The loop acts only when i equals position, so it amounts to a direct lookup;
					// a position past the end of the list opens nothing.
					for (int i = 0; i < httpinfos.size(); i++) {
						
						if (position==i) {
							ADInfo posinfo=httpinfos.get(position);
							String poscontent=posinfo.getContent();
							String postype=posinfo.getType();
							if (!TextUtils.isEmpty(postype)&&//有值，然后是对应的数据
									(("pic"+position).equals(postype))) {
								if (!TextUtils.isEmpty(poscontent)) {
									Intent urlIntent=new Intent(mContext,WebViewActivity.class);
									urlIntent.putExtra("url",poscontent);
									mContext.startActivity(urlIntent);
								}
					}
						}
					}
					
				}
			}
			/**
			 * 静态的本地的
			 */
			
			if ("draw".equals(bannertype)) {
				// Bundled slides: only the first opens the consult link, and the second does
				// nothing.
				if (position==0) {
					if (!TextUtils.isEmpty(frameconsultlink)) {
						Intent urlIntent=new Intent(mContext,WebViewActivity.class);
						urlIntent.putExtra("url",frameconsultlink);
						startActivity(urlIntent);
					}
					}
				
				
			}
		}		
		
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
		}
	};
	
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// Opens the consult link in WebViewActivity; with no link set, the tap does nothing.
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
	 * Builds a non-cancelable call prompt from alertdialog_phone, so only its two buttons can
	 * close it.
	 */
	private void showPhoneDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		phoneDialog = builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		// The custom view is set after show(), because AlertDialog installs its own layout when it
		// is first shown and would replace this one.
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
				// ACTION_CALL places the call to framephone directly instead of opening the
				// dialer.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+framephone));
				mContext.startActivity(intent);

			}
		});
	}

	// 监听按键
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first Back event so the dialog stays open; other keys and repeated Back
			// events pass on.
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
	 * Stops both the refresh and the load-more indicators, whichever reply arrived, and stamps the
	 * refresh time label.
	 */
	public void onLoad() {

		mxlistview.stopLoadMore();
		mxlistview.stopRefresh();
		mxlistview.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		
		
		// ps is raised before the request so "pn" names the new page; a parse failure on the reply
		// lowers it again.
		ps++;
		sendWeb(1);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
}
