/*
 * Shows one expert's profile page built from a JSON object and offers actions on it. The JSON
 * travels as a string in the arguments Bundle under BUNDLE_ITEM, and onCreateView parses it back
 * before filling in the name, the counters, the photo and either an accomplishments list or the
 * default text. initListeners registers the fragment as click listener for the photo and three
 * action areas, and widgetClick dispatches on the clicked view's id. A click can open the detail
 * activity, open consultLink in a web view, or show a confirmation dialog before calling the
 * stored phone number.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rydemo.Appl;
import com.example.rydemo.BaseFragment;
import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.activitys.ZjjsActivity;
import com.example.rydemo.images.CircleImageView;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.PhoneInfo;
import com.gb.gbly.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoViewPagerFragment extends BaseFragment{
	
	private CircleImageView img_tx;
	private TextView tv_name,tv_text;
	private TextView tv_right,tv_left;
	private RelativeLayout rel_note,rel_phone,rel_message;
	/**
	 * Only newInstance fills BUNDLE_DOCTOR, and only the JSONObject constructor fills BUNDLE_ITEM.
	 */
	public static final String BUNDLE_DOCTOR="doctor";
	public static final String BUNDLE_ITEM="item";
	private Activity mContext;
	private String mdoctor;
	private View twoView;
	private String id;
	private Intent intent;
	private String type="post";
	/**
	 * Both are read from the JSON in onCreateView and used later by click handling. optString
	 * makes them "" when the field is absent.
	 */
	private String number,consultLink;
	private Dialog phoneDialog;
	private ListView listview_content;
	private static final String tag = "TwoViewPagerFragment";
	/**
	 * Starts as an empty object, so the optString reads give "" when no item arguments were
	 * supplied.
	 */
	private JSONObject itemjson=new JSONObject();
	/**
	 * Handles the reply to the request built in sendWebPhoneAndNet. It parses the reply and logs
	 * on code 200 but changes no view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson=(String)msg.obj;
			switch (msg.what) {
			case 0:
				dismissLoading();
				LogUtils.e("海派///YyghActivity///////：", strJson);
				try {
					JSONObject result=new JSONObject(strJson);
					int code=result.optInt("code");
					result.optString("msg");
					if(code==200){
						LogUtils.e("成功", "成功");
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
	
	/**
	 * Consumes the first Back press (repeat count 0), so Back cannot close the phone dialog. Other
	 * keys return false and fall through.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
		

	/**
	 * The system re-creates fragments through this constructor. Only values passed through
	 * setArguments come back, so the other constructor keeps itemjson there too.
	 */
	public TwoViewPagerFragment(){}
	
	/**
	 * Keeps the JSON both in the field and as a string argument, so an instance re-created through
	 * the empty constructor restores it in onCreateView.
	 */
	public TwoViewPagerFragment(JSONObject itemjson) {
		this.itemjson=itemjson;
		Bundle bundle=new Bundle();
		bundle.putString(BUNDLE_ITEM, itemjson.toString());
		setArguments(bundle);
	}
	
	/**
	 * A fragment made here carries only a doctor string. Its itemjson parses from the "{}"
	 * default, so every displayed field stays empty.
	 */
	public static TwoViewPagerFragment newInstance(String doctor){
		Bundle bundle=new Bundle();
		bundle.putString(BUNDLE_DOCTOR, doctor);
		TwoViewPagerFragment mTwoViewPagerFragment=new TwoViewPagerFragment();
		mTwoViewPagerFragment.setArguments(bundle);
		return mTwoViewPagerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		Bundle bundle=getArguments();
		// A malformed BUNDLE_ITEM string leaves itemjson as it was before, either the
		// constructor's object or the initial empty one.
		if(bundle!=null){
			mdoctor=bundle.getString(BUNDLE_DOCTOR);
			try {
				itemjson=new JSONObject(bundle.getString(BUNDLE_ITEM, "{}"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		twoView=inflater.inflate(R.layout.fragment_two_viewpager, null);
		img_tx=(CircleImageView)twoView.findViewById(R.id.img_tx);
		tv_name=(TextView)twoView.findViewById(R.id.tv_name);
		tv_left=(TextView)twoView.findViewById(R.id.tv_left);
		tv_right=(TextView)twoView.findViewById(R.id.tv_right);
		listview_content=(ListView)twoView.findViewById(R.id.listview_content);
		tv_text=(TextView)twoView.findViewById(R.id.tv_text);
		rel_note=(RelativeLayout)twoView.findViewById(R.id.rel_note);
		rel_phone=(RelativeLayout)twoView.findViewById(R.id.rel_phone);
		rel_message=(RelativeLayout)twoView.findViewById(R.id.rel_message);
		// These stay "" when the field is absent, and the click handlers test for that.
		id=itemjson.optString("id");
		String name=itemjson.optString("name");
		if(!TextUtils.isEmpty(name))
		tv_name.setText(name);
		number=itemjson.optString("phone");
		String appointSum=itemjson.optString("appointSum");
		// Each label changes only for a non-empty value, otherwise the layout's text stays. For
		// example, appointSum "12" shows the label prefix followed by 12.
		if(!TextUtils.isEmpty(appointSum))
		tv_left.setText("预约人数     "+appointSum);
		String consultSum=itemjson.optString("consultSum");
		if(!TextUtils.isEmpty(consultSum))
		tv_right.setText("咨询人数     "+consultSum);
		
		consultLink=itemjson.optString("consultLink");
		JSONArray accomplishments=itemjson.optJSONArray("accomplishments");
		// A non-empty accomplishments array hides tv_text and shows the list in its place.
		// Otherwise both keep their layout visibility.
		if(accomplishments!=null&&accomplishments.length()>0){
			tv_text.setVisibility(View.GONE);
			listview_content.setVisibility(View.VISIBLE);
			listview_content.setAdapter(new MyAdapter(accomplishments));
		}
		String pic=itemjson.optString("pic");
		if(!TextUtils.isEmpty(pic)){
			LogUtils.e("TwoViewPagerFragment>>>图片", pic);
			ImageLoader.getInstance().displayImage(pic, img_tx);
		}
		return twoView;
	}


	

	@Override
	protected void widgetClick(View v) {
		// Note and message both open consultLink in WebViewActivity, but the message branch first
		// requires a non-empty link.
		switch (v.getId()) {
		case R.id.img_tx://医生详情
			// The id extra is added only when the JSON supplied one.
			intent=new Intent(mContext,ZjjsActivity.class);
			if(!TextUtils.isEmpty(id))
				intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.rel_note://预约
			Intent urlIntent = new Intent(mContext, WebViewActivity.class);
			urlIntent.putExtra("url", consultLink);
			mContext.startActivity(urlIntent);
			break;
		case R.id.rel_phone://拨打电话
			showPhoneDialog();
			break;
		case R.id.rel_message://在线咨询
			if (!TextUtils.isEmpty(consultLink)) {
				Intent urlIntent1 = new Intent(mContext, WebViewActivity.class);
				urlIntent1.putExtra("url", consultLink);
				mContext.startActivity(urlIntent1);
			}
			break;

		default:
			break;
		}
	}
	
	//上传服务器
	private void sendWebPhoneAndNet(){
		// Builds the appointment request: the id when known, the city when non-empty, type "3",
		// and the device's own number when PhoneInfo returns one.
		Map<String, Object> partmers=new HashMap<String,Object>();
		if(!TextUtils.isEmpty(id))
			partmers.put("id", id);
		Appl appl=Appl.getAppIns();
		if(!TextUtils.isEmpty(appl.getCity())){
			partmers.put("city", appl.getCity());
		}
		partmers.put("type", "3");
		PhoneInfo phoneInfo = new PhoneInfo(getActivity());
		String phonenumber=phoneInfo.getNativePhoneNumber();
		if(!TextUtils.isEmpty(phonenumber))
		partmers.put("phone",phonenumber );
		// Sent with type "post", and the reply comes back to the logging handler above.
		new RequestThread(handler, "edition=1.0&&interface=Index&api=appointing", 0, partmers, type);
	}
	private void showPhoneDialog() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		phoneDialog = builder.create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown. Setting the view earlier would be replaced.
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		// Together with keylistener, this leaves the two buttons as the only way to close the
		// dialog.
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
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
				// ACTION_CALL dials at once, without a dialer confirmation, and needs the
				// CALL_PHONE permission. An empty number only logs.
				phoneDialog.dismiss();
				if (!TextUtils.isEmpty(number)) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + number));
					startActivity(intent);
				} else {
					LogUtils.e(tag, "电话号为空");
				}
			}
		});
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initListeners() {
		// These views exist only after onCreateView, so this must run after it.
		rel_note.setOnClickListener(this);
		img_tx.setOnClickListener(this);
		rel_phone.setOnClickListener(this);
		rel_message.setOnClickListener(this);
	}

	@Override
	public void initData() {
	
	}
	
	/**
	 * Lists the accomplishments array, where each element is expected to be a string.
	 */
	public class MyAdapter extends BaseAdapter{
		private JSONArray items;
		private String one,accomplishments;
		public MyAdapter(JSONArray items) {
			this.items=items;
		}
		@Override
		public int getCount() {
			return items.length();
		}

		@Override
		public String getItem(int position) {
			// Returns "" when items.get throws JSONException, for example when the index is out of
			// range.
			String temp="";
			try {
				temp=(String) items.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// A new row creates a ViewHolder, which stores itself as the view's tag. A recycled
			// row takes its holder back from that tag.
			if(null==convertView){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_doctor_rongyu, null);
				viewHolder=new ViewHolder(convertView, position, getItem(position));
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			String str=getItem(position);
			// The text is set only for a non-empty string.
			if(!TextUtils.isEmpty(str)){
				viewHolder.tv_text.setText(str);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_text;

			public ViewHolder(View view, int position, String str) {
				tv_text=(TextView)view.findViewById(R.id.tv_text);
				view.setTag(this);
			}
		}
		
	}

}
