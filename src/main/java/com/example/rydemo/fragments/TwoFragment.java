/*
 * Loads a list of experts from the server when the view is created and shows one page per expert
 * in a ViewPager. onCreateView inflates the layout, reads the device id from the application
 * object and calls sendWeb(0), which builds the request parameters and shows the loading
 * indicator. The reply arrives as a JSON string in handler message 0. With code 200 and a
 * non-empty data.expert array, the handler builds a TwoViewPagerFragment per element and installs
 * a new adapter on mViewPager, which initViews must have looked up first.
 */
package com.example.rydemo.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.rydemo.Appl;
import com.example.rydemo.BaseFragment;
import com.example.rydemo.adapters.TwoViewPagerAdapter;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//首页第二条目
public class TwoFragment extends BaseFragment{
	
	private static final String tag="TwoFragment";
	private FragmentActivity mContext;
	private ArrayList<Fragment> fragments=null;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private View parentView;
	private Appl appl;
	private String device_id;
	private JSONArray arr=new JSONArray();
	private List<String> mDoctor = Arrays.asList("\ufffd\ufffd\u046f1", "\ufffd\ufffd\u046f2", "\ufffd\ufffd\u046f3");
	private String set_type="get";
	private TwoViewPagerAdapter mTwoViewPagerAdapter;
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the
	 * fragment, so replies are processed there and can touch views.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The cast happens before the switch, so every message posted here must carry a String
			// or null in obj, or the cast throws.
			String  strJson=(String)msg.obj;
			switch (msg.what) {
			case 0:
				dismissLoading();
				LogUtils.e(tag, strJson);
				try {
					// A parse failure is caught by the Exception handler below, which leaves the
					// pager as it was.
					JSONObject result=new JSONObject(strJson);
					int code=result.optInt("code");
					String msg_yz=result.optString("msg");
					if(code==200){
						JSONObject datajson=result.optJSONObject("data");
						if(datajson!=null){
							// arr is replaced by the reply's array, or by null when "expert" is
							// missing. A missing or empty array keeps the previous adapter.
							arr=datajson.optJSONArray("expert");
							if(arr!=null&&arr.length()>0){
								fragments=new ArrayList<Fragment>();
								for(int i=0;i<arr.length();i++){
									JSONObject itemjson=arr.getJSONObject(i);
									TwoViewPagerFragment mTwoViewPagerFragment=new TwoViewPagerFragment(itemjson);
									fragments.add(mTwoViewPagerFragment);
								}
								// Pages follow array order: three experts give three pages, at
								// indexes 0 to 2. The activity's fragment manager is used here,
								// not the child fragment manager.
								mTwoViewPagerAdapter=new TwoViewPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
								mViewPager.setAdapter(mTwoViewPagerAdapter);
							}
						}else{
							LogUtils.e(tag, "twofragment \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						}
					}else{
						LogUtils.e(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			
		}
		
		
	};

	@Override
	protected void widgetClick(View v) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		parentView=inflater.inflate(R.layout.fragment_two, null);
		appl=Appl.getAppIns();
		device_id=appl.getDevice_id();
		// Runs on every view creation, so the list is fetched again each time the view is
		// recreated.
		sendWeb(0);
		return parentView;
	}
	
	private void sendWeb(final int flag){
		Map<String, Object> partmers=new HashMap<String,Object>();
		// The city is added only when the application object holds a non-empty one, while type is
		// always "2".
		if(!TextUtils.isEmpty(appl.getCity())){
			partmers.put("city", appl.getCity());
		}
		
		partmers.put("type", "2");
		showLoading();
		// Flag 0 is the only value that starts a request. It is sent with set_type "get".
		if(flag==0)
			new RequestThread(handler, "edition=1.0&interface=Index&api=consultation", 0, partmers, set_type);
	
	}

	@Override
	public void initViews() {
		mViewPager=(ViewPager)parentView.findViewById(R.id.viewPager_two);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
		
	}

}
