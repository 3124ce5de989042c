/*
 * Hospital appointment form. findViews sends the hospital-list request, tagged 2; its reply in the
 * handler preselects the first hospital, appends every hospital to list as a key/value map and
 * rebuilds the single-select popup. Tapping the dropdown row or its icon shows that popup, and its
 * confirm callback sets the displayed name and sendhosId. Submit checks the hospital, name, phone
 * and description in that order and stops with a toast at the first failure. It then shows a
 * confirm dialog that cannot be cancelled, whose OK posts the appointment tagged 0, and the
 * handler shows the server reply as a toast.
 */
package com.example.rydemo.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.AppManager;
import com.example.rydemo.Appl;
import com.example.rydemo.BaseActivity;
import com.example.rydemo.dropdown.XCDropDownListView;
import com.example.rydemo.interfaces.Do_Confirm_Do;
import com.example.rydemo.popwindow.PPWSingleSelect;
import com.example.rydemo.thread.RequestThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.ToastUtil;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YyActivity extends BaseActivity {
	private LayoutInflater inflater;
	private PPWSingleSelect ppwSingleSelect;
	private PopupWindow singleSelect;

	/**
	 * These four flags are recomputed on every submit tap. Each failed check breaks out early, so
	 * when the final combined test runs, all four are already true.
	 */
	private boolean b_yy = false; // 预约医院
	private boolean b_name = false;// 姓名是否为空
	private boolean b_phone = false;// 手机号是否合法
	private boolean b_bqms = false;// 情况描述是否为空

	private Dialog noticeDialog;

	private TextView tv_backfather;
	private LinearLayout line_drop;
	private ImageView img_dropdown;
	private Button btn_submit;

	private XCDropDownListView dropDownListView;
	private TextView tv_yy;
	private EditText et_yyyy;
	private Spinner sp_yyyy;
	private ArrayAdapter<String> adapter;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_bqms;

	/**
	 * These are the last argument given to RequestThread: type goes with the appointment request
	 * and yytype with the hospital-list request.
	 */
	private String type = "post";
	private String yytype = "get";

	private Appl appl;

	/**
	 * Source for the popup, holding one map per hospital with "key" set to the id and "value" set
	 * to the name. Each hospital-list reply appends to it without clearing it first.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Scratch reference that is pointed at a fresh HashMap for every hospital entry before that
	 * map is added to list.
	 */
	Map<String, String> map = null;

	private Map<String, String> mapRegion;
	private YyActivity mYyActivity;

	/**
	 * Created on the UI thread while the activity is built. msg.obj carries the response JSON
	 * text, and msg.what is the tag given to RequestThread: 0 for the appointment, 2 for the
	 * hospital list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
				case 0:
					dismissLoading();

					LogUtils.e("", strJson);
					// Text that is not valid JSON throws here and is only printed. The loading
					// indicator has already been dismissed, so the screen does not stay blocked.
					try {

						JSONObject result = new JSONObject(strJson);
						int code= result.optInt("code");
						String msgg=result.optString("msg");

						// Any code other than 200 shows the server's "msg" text instead.
						if (code == 200) {
							ToastUtil.show(context, "");

						} else {
							ToastUtil.show(context, msgg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 2:

					dismissLoading();

					LogUtils.e("", strJson);
					try {

						JSONObject result = new JSONObject(strJson);
						int code= result.optInt("code");
						String msgg=result.optString("msg");
						// A non-200 hospital-list reply is ignored, and the earlier popup with its
						// empty list remains.
						if (code == 200) {
							JSONArray addDatas = result.optJSONArray("data");
							if (addDatas != null) {
								if (addDatas.length() > 0) {
									// The first hospital becomes the default choice. Its name, its
									// id and the popup's selected key are set together so that all
									// three agree.
									JSONObject firstobject = (JSONObject) addDatas.get(0);
									if (firstobject != null){
										tv_yy.setText(firstobject.optString("name"));
										sendhosId = firstobject.optString("id");
										PPWSingleSelect.setSelect(firstobject.optString("id"));
									}


									// All entries are appended, including the first one. For
									// example, a "data" array of 3 objects grows list by 3 maps.
									for (int i = 0; i < addDatas.length(); i++) {
										// An element that is not a JSON object throws
										// ClassCastException here and is caught below. Maps added
										// before it stay in list, but initPPW is not reached.
										JSONObject item = (JSONObject) addDatas
												.get(i);
										if (item != null) {
											map = new HashMap<String, String>();
											map.put("key", item.optString("id"));
											map.put("value", item.optString("name"));
											list.add(map);
										}

									}
									// The popup is rebuilt so that it sees the filled list and the
									// name just put into tv_yy.
									initPPW();
								} else {
									LogUtils.e("YyActivity","");
								}
							} else {
								LogUtils.e("YyActivity","");
							}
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
	protected void init() {

	}

	@Override
	protected void findViews() {
		setContentView(R.layout.lay_yy_activity);
		mYyActivity =this;
		inflater = this.getLayoutInflater();
		tv_backfather = (TextView) findViewById(R.id.tv_backfather);
		img_dropdown = (ImageView) findViewById(R.id.img_dropdown);
		line_drop = (LinearLayout) findViewById(R.id.line_drop);
		tv_yy = (TextView) findViewById(R.id.tv_yy);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_bqms = (EditText) findViewById(R.id.et_bqms);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		appl = Appl.getAppIns();

		// The reply arrives later through the handler, so the initPPW call just below builds the
		// popup from a still-empty list. Handler case 2 rebuilds it once the data is in.
		sendWebYy();

	    initPPW();

	}

	/**
	 * Requests the hospital list, adding "city" only when Appl holds a non-empty city, and tags
	 * the request 2 so that the reply lands in handler case 2.
	 */
	private void sendWebYy() {
		Map<String, Object> partmers = new HashMap<String, Object>();

		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}

		showLoading();

		new RequestThread(handler,
				"edition=1.0&interface=Index&api=getHospitalList", 2, partmers,
				yytype);
	}

	/**
	 * Id of the chosen hospital, set by the first list entry or by a popup confirm. It is left out
	 * of the appointment request while it is empty.
	 */
	private String sendhosId;
	/**
	 * Builds the appointment parameters from the str_ fields that the submit checks filled, so it
	 * must run after a submit that passed validation. "type" is always "2" here.
	 */
	private void sendWeb(int flag) {
		Map<String, Object> partmers = new HashMap<String, Object>();
		partmers.put("phone", str_phone);
		partmers.put("name", str_name);
		partmers.put("content", str_bqms);
		if (!TextUtils.isEmpty(sendhosId)) {
			partmers.put("hospitalId", sendhosId);
		}

		if (!TextUtils.isEmpty(appl.getCity())) {
			partmers.put("city", appl.getCity());
		}
		partmers.put("type", "2");
		showLoading();
		// The confirm dialog calls this with 0, which matches handler case 0, where the result
		// toast is shown.
		if (flag == 0) {
			new RequestThread(handler,
					"edition=1.0&&interface=Index&api=appointing", 0, partmers,
					type);
		} else if (flag == 1) {
			new RequestThread(handler,
					"edition=1.0&&interface=Index&api=appointing", 1, partmers,
					type);
		}

	}

	/**
	 * Gets the PPWSingleSelect instance and builds a popup from list, passing the current tv_yy
	 * text. The callback receives the map the user picked.
	 */
	private void initPPW() {
		ppwSingleSelect = PPWSingleSelect.getinstence();
		singleSelect = ppwSingleSelect.getStudentPopupWindow(inflater,
				new Do_Confirm_Do() {

					@Override
					public void doConfirm(Object studArr) {

						// The cast assumes the callback hands back one of list's key/value maps.
						mapRegion = (Map<String, String>) studArr;

						tv_yy.setText(mapRegion.get("value"));
						sendhosId = mapRegion.get("key");
						PPWSingleSelect.setSelect(mapRegion.get("key"));
					}
				},list, tv_yy.getText().toString());
	}

	/**
	 * Returns a new fixed list of four labels, the second of them empty. The local list hides the
	 * field of the same name.
	 */
	public List<String> getDataSource() {
		List<String> list = new ArrayList<String>();
		list.add("\ufffd\ufffd\ufffd\ufffd");
		list.add("");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		list.add("\ufffd\ufffd\ufffd\ufffd");
		return list;
	}

	@Override
	protected void setListeners() {
		tv_backfather.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		img_dropdown.setOnClickListener(this);
		line_drop.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setStatusBar() {
		Window window = mYyActivity.getWindow();
		// 除了设置背景色需要在沉浸式的基础上多设置一个flag，其余均相同
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
		ViewGroup contentView = (ViewGroup)mYyActivity.findViewById(Window.ID_ANDROID_CONTENT);
		View mChildView = contentView.getChildAt(0);
	}

	/**
	 * The dropdown row and its icon do the same thing: they show the popup centred in the window
	 * that holds line_drop. The null check skips the tap if no popup has been built.
	 */
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.line_drop:
				if (singleSelect != null) {
					singleSelect.showAtLocation(line_drop, Gravity.CENTER, 0, 0);
				}
				break;

			case R.id.img_dropdown:
				if (singleSelect != null) {
					singleSelect.showAtLocation(line_drop, Gravity.CENTER, 0, 0);
				}
				break;

			case R.id.tv_backfather:
				AppManager.getAppManager().finishActivity(this);
				break;

			case R.id.btn_submit:
				str_yy = tv_yy.getText().toString().trim();
				if (TextUtils.isEmpty(str_yy)) {
					b_yy = false;
					ToastUtil.show(context, "");
					break;
				} else {
					b_yy = true;
				}

				str_name = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(str_name)) {
					b_name = false;
					ToastUtil.show(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					break;
				} else {
					b_name = true;
				}

				str_phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(str_phone)) {
					b_phone = false;
					ToastUtil.show(context, "");
					break;
				} else {
					// matches() needs the whole string to fit. For example, "13812345678" (11
					// digits starting with 1) passes, while 10 digits or a "+86" prefix fail.
					String telRegex = "1\\d{10}";// 电话号码正则
					if (!str_phone.matches(telRegex)) {
						b_phone = false;
						ToastUtil.show(context, "");
						break;
					} else {
						b_phone = true;
					}
				}

				str_bqms = et_bqms.getText().toString().trim();
				if (TextUtils.isEmpty(str_bqms)) {
					b_bqms = false;
					ToastUtil.show(context, "");
					break;
				} else {
					b_bqms = true;
				}

				// This is reached only after all four checks succeed, so the dialog always opens
				// here.
				if (b_yy && b_name && b_phone && b_bqms) {
					showNoticiDialog();
				}

				break;
		}
	}

	// 拦截返回键，防止对话框被关闭
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		// Only the first Back event (repeat count 0) is consumed. Repeats and every other key
		// return false and get the default handling.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	// 自定义dialog
	private void showNoticiDialog() {
		// The view is inflated with no parent because it becomes the dialog window's content
		// directly.
		View view = LayoutInflater.from(context).inflate(
				R.layout.alertdialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		noticeDialog = builder.create();
		// show() must come before getWindow().setContentView: AlertDialog installs its own content
		// when first shown, which would replace a view set earlier.
		noticeDialog.show();
		noticeDialog.setOnKeyListener(keylistener);
		noticeDialog.setCancelable(false);
		noticeDialog.getWindow().setContentView(view);
		noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rel_ok = (RelativeLayout) view.findViewById(R.id.rel_ok);
		RelativeLayout rel_cancel = (RelativeLayout) view
				.findViewById(R.id.rel_cancel);
		rel_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
			}
		});

		rel_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK closes the dialog before sending. Cancel only closes it and leaves the form
				// input as it was.
				noticeDialog.dismiss();
				sendWeb(0);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * These hold the trimmed input from the latest submit tap, and sendWeb reads them.
	 */
	private String str_yy;
	private String str_name;
	private String str_phone;
	private String str_bqms;
	private String str_tv_yy;
}
