/*
 * Shows one expert's profile: the expert id arrives as the "id" Intent extra, sendWeb requests the
 * details with that id and the city, and the Handler fills the name, counters, text sections and
 * avatar from data.expert in the reply. The reply also supplies consultLink and phone, which the
 * two buttons use later: one opens the link in WebViewActivity, the other asks for confirmation in
 * a dialog before dialling. Both values are checked for emptiness before use, so taps before a
 * successful reply open nothing; the call button then only logs.
 */
package com.example.rydemo.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.AppManager;
import com.example.rydemo.Appl;
import com.example.rydemo.BaseActivity;
import com.example.rydemo.images.RoundImageViewByXfermode;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.RotateImageViewAware;
import com.example.rydemo.utils.UniversalImageLoadTool;
import com.gb.gbly.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 专家介绍
 */
public class ZjjsActivity extends BaseActivity {
	/**
	 * Log tag passed to every LogUtils call in this class.
	 */
	private static final String tag = "ZjjsActivity";
	/**
	 * This activity's own reference, set in findViews and used for the intents and the dialog; it
	 * must be set before any click handler runs.
	 */
	private Activity context;
	private TextView tv_backfather;
	private TextView mtv_name;// 姓名和头衔
	private TextView mtv_type;// 专家类别
	private TextView mtv_yyrs_count;// 预约人数
	private TextView mtv_zxcs_count;// 咨询次数
	private TextView mtv_ry_content;// 荣誉
	private TextView mtv_jj_content;// 简介
	private TextView mtv_sc_content;// 擅长
	private RoundImageViewByXfermode mimage_tx;// 头像
	private ZjjsActivity mZjjsActivity;
	private JSONArray arr=new JSONArray();
	private Dialog phoneDialog;
	private Button mbtn_zxzx;
	private Button mbtn_dhzx;
	/**
	 * Taken from the Intent; getStringExtra yields null when the extra is missing, and that null
	 * is then put into the request map.
	 */
	private String id;
	private Appl appl;
	private String set_type="get";
	/**
	 * Filled by the Handler from the reply; optString gives an empty string when the key is
	 * absent, which the button handler treats as no link.
	 */
	private String consultLink;
	/**
	 * Filled by the Handler from the reply's phone field and read by the dialog's OK button.
	 */
	private String number;
	/**
	 * Keeps the reply's data object and its expert object from the last successful reply.
	 */
	private JSONObject expertjson;
	private JSONObject detailjson;
	@Override
	protected void findViews() {
		setContentView(R.layout.lay_zjjs_activity);
		mZjjsActivity = this;
		context=this;
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		mimage_tx = (RoundImageViewByXfermode) findViewById(R.id.image_tx);
		mtv_name = (TextView) findViewById(R.id.tv_name);
		mtv_type = (TextView) findViewById(R.id.tv_type);
		mtv_yyrs_count = (TextView) findViewById(R.id.tv_yyrs_count);
		mtv_zxcs_count = (TextView) findViewById(R.id.tv_zxcs_count);
		mtv_jj_content = (TextView) findViewById(R.id.tv_jj_content);
		mtv_ry_content = (TextView) findViewById(R.id.tv_ry_content);
		mtv_sc_content = (TextView) findViewById(R.id.tv_sc_content);
		mbtn_zxzx = (Button) findViewById(R.id.btn_zxzx);
		mbtn_dhzx = (Button) findViewById(R.id.btn_dhzx);
		appl=Appl.getAppIns();
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		// Logs the received expert id before the request is sent.
		LogUtils.e(tag, id);
		sendWeb(0);
		
	}

	/**
	 * Only flag 0 creates a request, tagged with what-code 0, which is the only case the Handler
	 * handles; showLoading here is matched by dismissLoading there.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> partmers=new HashMap<String, Object>();
		partmers.put("id", id);
		// The city is added only when Appl holds a non-empty one.
		if(!TextUtils.isEmpty(appl.getCity())){
			partmers.put("city", appl.getCity());
		}
		showLoading();
		if (flag == 0) {
			RequestThread rtt = new RequestThread(handler, "edition=1.0&interface=Index&api=consultationDetail",
					0,partmers,set_type);
			
		} 
	}
	
	/**
	 * Makes the status bar transparent so content can draw beneath it; setStatusBarColor needs API
	 * 21, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		Window window = mZjjsActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		ViewGroup mContentView = (ViewGroup) mZjjsActivity.findViewById(Window.ID_ANDROID_CONTENT);
		mContentView.getChildAt(0);
	}
	
	@Override
	protected void init() {
		
		
	}

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
		mbtn_zxzx.setOnClickListener(this);
		mbtn_dhzx.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_backfather:
			AppManager.getAppManager().finishActivity(ZjjsActivity.this);
			break;
		case R.id.btn_zxzx:
			// Does nothing until a reply has supplied a non-empty consult link.
			if(!TextUtils.isEmpty(consultLink)){
				Intent urlIntent=new Intent(context,WebViewActivity.class);
				urlIntent.putExtra("url", consultLink);
				context.startActivity(urlIntent);
			}
			break;
		case R.id.btn_dhzx:
			showPhoneDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a non-cancelable confirmation dialog from a custom layout; cancel only closes it,
	 * while OK closes it and calls number when one is known.
	 */
	private void showPhoneDialog() {
		View view=LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		phoneDialog=builder.create();
		phoneDialog.show();
		phoneDialog.setOnKeyListener(keylistener);
		phoneDialog.setCancelable(false);
		phoneDialog.getWindow().setContentView(view);
		phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok=(RelativeLayout) view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel=(RelativeLayout) view.findViewById(R.id.rel_cancel);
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
				// number is null before any reply and empty when the reply had no phone field;
				// both cases only log.
				if(!TextUtils.isEmpty(number)){
					 // ACTION_CALL dials directly, which needs the CALL_PHONE permission.
					 Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));   
					 startActivity(intent);
				}else{
					LogUtils.e(tag, "\ufffd\u7ef0\ufffd\ufffd\u03aa\ufffd\ufffd");
				}
			}
		});
	}

	/**
	 * Returning true consumes the first Back press, so with setCancelable(false) only the dialog's
	 * buttons close it.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = (String) msg.obj;
			switch (msg.what) {
			// Unlike the list screen there is no refresh indicator to stop, so only the loading
			// view is dismissed.
			case 0:
				dismissLoading();
				LogUtils.e(tag, str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					int code=jsonObject.optInt("code");
					String msgg=jsonObject.optString("msg");
					// Only code 200 fills the screen; any other code just logs and leaves the
					// layout defaults.
					if(code==200){
						expertjson=jsonObject.optJSONObject("data");
						if (expertjson != null) {
							detailjson=expertjson.optJSONObject("expert");
							if(detailjson!=null){
								String detail_id=detailjson.optString("id");
								String detail_name=detailjson.optString("name");
								// Each text view is only overwritten by a non-empty value, so
								// missing fields keep whatever the layout shows.
								if(!TextUtils.isEmpty(detail_name)){
									mtv_name.setText(detail_name);
								}
								// Stored even when empty; the dialog's OK button checks it before
								// dialling.
								number=detailjson.optString("phone");
								String detail_accomplishment=detailjson.optString("accomplishment");
								if(!TextUtils.isEmpty(detail_accomplishment)){
									mtv_type.setText(detail_accomplishment);
								}
								String detail_appointSum=detailjson.optString("appointSum");
								if(!TextUtils.isEmpty(detail_appointSum)){
									mtv_yyrs_count.setText(detail_appointSum);
								}
								String detail_consultSum=detailjson.optString("consultSum");
								if(!TextUtils.isEmpty(detail_consultSum)){
									mtv_zxcs_count.setText(detail_consultSum);
								}
								// Stored even when empty; the consult button checks it before
								// opening the link.
								consultLink=detailjson.optString("consultLink");
								String detail_summany=detailjson.optString("summany");
								if(!TextUtils.isEmpty(detail_summany)){
									mtv_jj_content.setText(detail_summany);
								}
								String detail_adept=detailjson.optString("adept");
								if(!TextUtils.isEmpty(detail_adept)){
									mtv_sc_content.setText(detail_adept);
								}
								String detail_accomplishments=detailjson.optString("accomplishments");
								if(!TextUtils.isEmpty(detail_accomplishments)){
									mtv_ry_content.setText(detail_accomplishments);
								}
								String detail_pic=detailjson.optString("pic");
								if(!TextUtils.isEmpty(detail_pic)){
									LogUtils.e(tag, "zjjs\u037c\u01ac:"+detail_pic);
									// Loads the avatar through the shared image loader with
									// R.drawable.loading as its placeholder; RotateImageViewAware
									// wraps the round image view together with the URL.
									UniversalImageLoadTool.disPlay(detail_pic, new RotateImageViewAware(mimage_tx, detail_pic), 
											R.drawable.loading);
								}
							}else{
								LogUtils.e(tag, "twofragment \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							}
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
	protected void onPause() {
		super.onPause();
		// Reports the pause to the JPush SDK, paired with the onResume call below.
		JPushInterface.onPause(ZjjsActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(ZjjsActivity.this);
	}

	
}
