/*
 * Shows the detail page opened from a push notification: a header with an article's title, date,
 * source, like and view counts, web content and an expert card, above an XListView of related
 * reads. findViews builds the header, attaches an empty adapter, reads the "id" and "type" intent
 * extras, then starts two requests. Each request is given the shared handler and a message code, 3
 * for the floating consult block and 0 for the push detail, and handleMessage switches on that
 * code. The handler fills the views and stores what later clicks need: jpush_id, consultLink, and
 * framephone and frameconsultLink, which are also cached back into Appl. widgetClick opens those
 * links in WebViewActivity or sends a like, and the like_gray flag decides whether a like may be
 * sent.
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

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.AppManager;
import com.example.rydemo.Appl;
import com.example.rydemo.BaseActivity;
import com.example.rydemo.adapters.TwoDetailAdapter;
import com.example.rydemo.badger.BadgeUtil;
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
 * The list-listener and item-click callbacks required by these interfaces have empty bodies
 * further down. The Item_confirm handed to the adapter is the separate confirm field, not this
 * instance.
 */
public class JPushActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, Item_confirm {
    private LayoutInflater inflater;
    private ArrayAdapter<String> mAdapter;
    private Handler mHandler;
    private static int refreshCnt = 0;
    private ArrayList<String> items = new ArrayList<String>();
    private String DEVICE_ID;
    private int start = 0;
    /**
     * Gate for sending a like: true at start, cleared only by a code-200 detail response, and set
     * again as soon as a like is sent.
     */
    private boolean like_gray = true;
    /**
     * Passed as the last argument of every RequestThread started here.
     */
    private String type = "get";
    private int ps = 1;

    private String device_id = "";

    private XListView mXListView;
    private JSONArray arr;

    /**
     * Taken from the launching intent's "id" extra and only logged; getStringExtra gives null when
     * the extra is absent.
     */
    private String id;
    private ImageView frame_message;
    private ImageView frame_phone;
    private ImageView bottom_window;
    /**
     * Starts as the intent's "type" extra and is given to the first, empty adapter. Each
     * successful response overwrites it with data.type before a new adapter is built.
     */
    private String typ;
    /**
     * The detail's "id" from a what-0 response; sendLike sends it and omits it while it is still
     * null or empty.
     */
    private String jpush_id;

    /**
     * Seeded from the values cached in Appl and replaced by the what-3 response. frameconsultLink
     * is opened by both frame_message and bottom_window.
     */
    private String framephone;
    private String frameconsultLink;
    private Appl appl;
    /**
     * The expert's consultLink from the latest detail response, opened by btn_zxzx. It is null
     * until a response arrives and "" when the expert has no such key.
     */
    private String consultLink;

    /**
     * The last parsed parts of a detail response: the "detail" object, the "expert" object and the
     * "reads" array.
     */
    private JSONObject jsonobjectdetail = null;
    private JSONObject jsonobjectexpert = null;
    private JSONArray jsonarrayreads = null;

    private TextView tv_backfather;
    private LinearLayout line_zan_item;
    private TextView tv_like_item;
    private ImageView cb_check_like_item;
    private TextView mtv_like_one;
    private TextView mtv_title;
    private TextView mtv_riqi;
    private TextView mtv_time;
    private TextView mtv_source;
    private WebView mwebView;
    private TextView mtv_eye_item;
    private Button btn_zxzx;

    private CircleImageView img_tx_men;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_content;

    private Dialog phoneDialog;

    private String set_type = "get";
    /**
     * Set to this in findViews; setStatusBar reaches the window through it.
     */
    private JPushActivity mJPushActivity;
    /**
     * Replaced by a new adapter on each what-0 response that has reads; what-1 responses append to
     * it instead.
     */
    private TwoDetailAdapter mTwoDetailAdapter;

    @Override
    protected void findViews() {
        setContentView(R.layout.lay_twodetail_xlistview_activity);
        mJPushActivity = JPushActivity.this;
        // Clears the launcher badge count as soon as this page is built.
        BadgeUtil.resetBadgeCount(this);
        inflater = getLayoutInflater();
        mXListView = (XListView) findViewById(R.id.xListView_detail);
        bottom_window = (ImageView) findViewById(R.id.bottom_window);
        frame_message = (ImageView) findViewById(R.id.frame_message);

        // The header is inflated without a parent, so its widgets must be looked up through
        // headView. It is not part of the activity's view tree until addHeaderView.
        View headView = inflater.inflate(R.layout.lay_twodetail_activity, null);

        // The back arrow belongs to the activity layout itself, so it is found on the activity,
        // unlike the header widgets below.
        tv_backfather = (TextView) findViewById(R.id.tv_backfather);

        line_zan_item = (LinearLayout) headView
                .findViewById(R.id.line_zan_item);
        tv_like_item = (TextView) headView.findViewById(R.id.tv_like_item);
        cb_check_like_item = (ImageView) headView
                .findViewById(R.id.cb_check_like_item);
        mtv_title = (TextView) headView.findViewById(R.id.tv_title);
        mtv_riqi = (TextView) headView.findViewById(R.id.tv_riqi);
        mtv_time = (TextView) headView.findViewById(R.id.tv_time);
        mtv_source = (TextView) headView.findViewById(R.id.tv_source);
        mwebView = (WebView) headView.findViewById(R.id.webView);
        mtv_eye_item = (TextView) headView.findViewById(R.id.tv_eye_item);
        img_tx_men = (CircleImageView) headView
                .findViewById(R.id.img_tx_men);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_type = (TextView) headView.findViewById(R.id.tv_type);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        btn_zxzx = (Button) headView.findViewById(R.id.btn_zxzx);

        mAdapter = new ArrayAdapter<String>(this, R.layout.list_item, items);
        // 这里获取到ListView对象后，要调用setAdapter()方法
        mXListView.setXListViewListener(this);
        // Pull-to-load and pull-to-refresh stay off until a response reports at least 20 reads.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(false);
        mXListView.setOnItemClickListener(this);

        // Must come before the setAdapter call below, because older ListView versions reject
        // addHeaderView once an adapter is set.
        mXListView.addHeaderView(headView);

        // Cached values from the application object. The floating phone and consult link are
        // usable before the what-3 response returns, which may replace them.
        appl = Appl.getAppIns();
        DEVICE_ID = appl.getDevice_id();
        framephone = appl.getFramePhone();
        frameconsultLink = appl.getFrameconsultLink();

        id = getIntent().getStringExtra("id");
        typ = getIntent().getStringExtra("type");

        // An empty adapter is set at once so the header renders before any data arrives; the
        // what-0 response swaps in a filled one.
        mTwoDetailAdapter = new TwoDetailAdapter(context, new JSONArray(),
                confirm, typ);
        mXListView.setAdapter(mTwoDetailAdapter);
        LogUtils.e("id", "/////////////" + id + " typ:" + typ);

        // Two requests run in parallel, and each calls showLoading. Every handler case that serves
        // them calls dismissLoading.
        sendWebPhone();
        sendWeb(0);

    }

    /**
     * Requests the floating consult block (phone number and link) with type "2" and, when known,
     * the city. The handler's case 3 receives the reply.
     */
    private void sendWebPhone() {

        // Optional values are added only when non-empty, so the request never carries blank keys.
        Map<String, Object> partmers = new HashMap<String, Object>();
        partmers.put("type", "2");
        if (!TextUtils.isEmpty(appl.getCity())) {
            partmers.put("city", appl.getCity());
        }

        showLoading();
        new RequestThread(handler,
                "edition=1.0&interface=Cirrhosis&api=floatConsultBlock", 3,
                partmers, type);

    }

    /**
     * Requests the push detail with message code 0. The request carries the device id, the stored
     * notification content as "title", and the city, each only when non-empty, plus type "2". The
     * flag argument is not placed in the request.
     */
    private void sendWeb(int flag) {

        Map<String, Object> partmers = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(DEVICE_ID)) {
            partmers.put("imei", DEVICE_ID);
        }
        if (!TextUtils.isEmpty(appl.getNotificationContent())) {
            partmers.put("title", appl.getNotificationContent());
        }
        if (!TextUtils.isEmpty(appl.getCity())) {
            partmers.put("city", appl.getCity());
        }
        partmers.put("type", "2");
        showLoading();
        new RequestThread(handler, "edition=1.0&interface=Cirrhosis&api=push", 0, partmers, type);

    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may update
     * views. msg.obj is cast to the String response body for each message code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String strJson = (String) msg.obj;
            switch (msg.what) {
                case 0:// 获取详情
                    // Dismissed before parsing so the loading indicator closes even when the body
                    // is unreadable.
                    dismissLoading();
                    LogUtils.e("\ufffd\ufffd\ufffd\ufffd/////JPushActivity/\ufffd\ufffd", strJson);
                    try {

                        // Every exception from parsing or binding in this case lands in the catch
                        // below. When that happens, the views keep whatever was already set on
                        // them.
                        JSONObject result = new JSONObject(strJson);

                        int code = result.optInt("code");
                        String msg1 = result.optString("msg");

                        // Only code 200 is acted on; any other code leaves the page as it is and
                        // keeps likes disabled.
                        if (code == 200) {

                            JSONObject jsondata = result.optJSONObject("data");
                            if (jsondata != null) {

                                // Overwritten before the adapter below is built, so the server's
                                // type wins over the intent extra.
                                typ = jsondata.optString("type");

                                jsonobjectdetail = jsondata
                                        .optJSONObject("detail");
                                // Each text field is set only when the value is non-empty, so a
                                // missing key keeps the layout's default text instead of blanking
                                // it.
                                if (jsonobjectdetail != null) {

                                    // Kept for sendLike, so likes can only target an article whose
                                    // detail has loaded.
                                    jpush_id = jsonobjectdetail
                                            .optString("id");

                                    String title = jsonobjectdetail
                                            .optString("title");
                                    if (!TextUtils.isEmpty(title)) {
                                        mtv_title.setText(title);
                                    }
                                    String created = jsonobjectdetail
                                            .optString("created");
                                    if (!TextUtils.isEmpty(created)) {
                                        mtv_riqi.setText(created);
                                    }
                                    String source = jsonobjectdetail
                                            .optString("source");
                                    if (!TextUtils.isEmpty(source)) {
                                        mtv_source.setText(source);
                                    }
                                    String praiseSum = jsonobjectdetail
                                            .optString("praiseSum");
                                    if (!TextUtils.isEmpty(praiseSum)) {
                                        tv_like_item.setText(praiseSum);
                                    }
                                    String seeSum = jsonobjectdetail
                                            .optString("seeSum");
                                    if (!TextUtils.isEmpty(seeSum)) {
                                        mtv_eye_item.setText(seeSum);
                                    }
                                    String detail_url = jsonobjectdetail
                                            .optString("contentUrl");
                                    if (!TextUtils.isEmpty(detail_url)) {
                                        // The article body comes from the server-provided URL, not
                                        // from inline text.
                                        mwebView.loadUrl(detail_url);
                                    }
                                }

                                jsonobjectexpert = jsondata
                                        .optJSONObject("expert");
                                if (jsonobjectexpert != null) {

                                    String id = jsonobjectexpert
                                            .optString("id");

                                    String expert_name = jsonobjectexpert
                                            .optString("name");
                                    if (!TextUtils.isEmpty(expert_name)) {
                                        tv_name.setText(expert_name);
                                    }
                                    String expert_pic = jsonobjectexpert
                                            .optString("pic");
                                    LogUtils.e("TwoDetailActivity >>\u037c\u01ac>>>>>>>>", expert_pic);
                                    if (!TextUtils.isEmpty(expert_pic)) {
                                        // Loads the expert's picture into the round avatar, with
                                        // the loading drawable as placeholder.
                                        UniversalImageLoadTool.disPlay(
                                                expert_pic, new RotateImageViewAware(
                                                img_tx_men, expert_pic),
                                                R.drawable.loading);
                                    }
                                    String expert_accomplishment = jsonobjectexpert
                                            .optString("accomplishment");
                                    if (!TextUtils
                                            .isEmpty(expert_accomplishment)) {
                                        tv_type.setText(expert_accomplishment);
                                    }

                                    String expert_adept = jsonobjectexpert
                                            .optString("adept");
                                    if (!TextUtils.isEmpty(expert_adept)) {
                                        tv_content.setText(expert_adept);
                                    }

                                    // optString yields "" when the key is missing, and that makes
                                    // btn_zxzx do nothing.
                                    consultLink = jsonobjectexpert
                                            .optString("consultLink");

                                }

                                jsonarrayreads = jsondata
                                        .optJSONArray("reads");
                                if (jsonarrayreads != null) {

                                    // A page of 20 reads is the threshold. For example, 15 reads
                                    // turns both pull gestures off, while 20 or more turns them
                                    // on.
                                    if (jsonarrayreads.length() < 20) {
                                        mXListView.setPullLoadEnable(false);
                                        mXListView.setPullRefreshEnable(false);
                                    } else {
                                        mXListView.setPullLoadEnable(true);
                                        mXListView.setPullRefreshEnable(true);
                                    }

                                    if (jsonarrayreads != null
                                            && jsonarrayreads.length() > 0) {

                                        // A fresh adapter replaces the current one, so earlier
                                        // reads are dropped rather than merged.
                                        mTwoDetailAdapter = new TwoDetailAdapter(
                                                context, jsonarrayreads,
                                                confirm, typ);
                                        mXListView.setAdapter(mTwoDetailAdapter);

                                    }
                                } else {
                                    // Without a reads array only loading is switched off; the
                                    // refresh setting is left unchanged.
                                    mXListView.setPullLoadEnable(false);
                                }

                            }

                            // Reached on any code-200 reply, even one without data, and this is
                            // what allows the like button to work.
                            like_gray = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed parse resets ps to 1.
                        ps = 1;
                    }

                    break;

                // Same binding as case 0, with some differences. It leaves jpush_id, the web
                // content and the like gate untouched, uses ic_launcher as the avatar placeholder,
                // and appends reads to the existing adapter.
                case 1:
                    dismissLoading();

                    try {
                        JSONObject result = new JSONObject(strJson);

                        int code = result.optInt("code");
                        String msg1 = result.optString("msg");
                        if (code == 200) {

                            JSONObject jsondata = result.optJSONObject("data");
                            if (jsondata != null) {

                                typ = jsondata.optString("type");

                                jsonobjectdetail = jsondata
                                        .optJSONObject("detail");
                                if (jsonobjectdetail != null) {

                                    String title = jsonobjectdetail
                                            .optString("title");
                                    if (!TextUtils.isEmpty(title)) {
                                        mtv_title.setText(title);
                                    }
                                    String created = jsonobjectdetail
                                            .optString("created");
                                    if (!TextUtils.isEmpty(created)) {
                                        mtv_riqi.setText(created);
                                    }
                                    String source = jsonobjectdetail
                                            .optString("source");
                                    if (!TextUtils.isEmpty(source)) {
                                        mtv_source.setText(source);
                                    }

                                    String praiseSum = jsonobjectdetail
                                            .optString("praiseSum");
                                    if (!TextUtils.isEmpty(praiseSum)) {
                                        tv_like_item.setText(praiseSum);
                                    }
                                    String seeSum = jsonobjectdetail
                                            .optString("seeSum");
                                    if (!TextUtils.isEmpty(seeSum)) {
                                        mtv_eye_item.setText(seeSum);
                                    }

                                }

                                jsonobjectexpert = jsondata
                                        .optJSONObject("expert");
                                if (jsonobjectexpert != null) {

                                    String id = jsonobjectexpert
                                            .optString("id");

                                    String expert_name = jsonobjectexpert
                                            .optString("name");
                                    LogUtils.e("expert_name", expert_name);
                                    if (!TextUtils.isEmpty(expert_name)) {
                                        tv_name.setText(expert_name);
                                    }
                                    String expert_pic = jsonobjectexpert
                                            .optString("pic");
                                    if (!TextUtils.isEmpty(expert_pic)) {
                                        UniversalImageLoadTool.disPlay(
                                                expert_pic, new RotateImageViewAware(
                                                img_tx_men, expert_pic),
                                                R.drawable.ic_launcher);
                                    }
                                    String expert_accomplishment = jsonobjectexpert
                                            .optString("accomplishment");
                                    if (!TextUtils
                                            .isEmpty(expert_accomplishment)) {
                                        tv_type.setText(expert_accomplishment);
                                    }

                                    String expert_adept = jsonobjectexpert
                                            .optString("adept");
                                    if (!TextUtils.isEmpty(expert_adept)) {
                                        tv_content.setText(expert_adept);
                                    }

                                    consultLink = jsonobjectexpert
                                            .optString("consultLink");

                                }

                                JSONArray addReads = jsondata
                                        .optJSONArray("reads");
                                if (addReads != null) {

                                    // The same 20-read threshold as case 0 decides whether further
                                    // pulls are offered.
                                    if (addReads.length() < 20) {
                                        mXListView.setPullLoadEnable(false);
                                        mXListView.setPullRefreshEnable(false);
                                    } else {
                                        mXListView.setPullLoadEnable(true);
                                        mXListView.setPullRefreshEnable(true);
                                    }
                                    if (addReads != null && addReads.length() > 0) {
                                        // addDate appends this page to the adapter's current rows
                                        // instead of replacing them.
                                        mTwoDetailAdapter.addDate(addReads);
                                    }
                                } else {
                                    mXListView.setPullLoadEnable(false);

                                }

                            }

                        }

                    } catch (JSONException e) {
                    }
                    break;

                // Code 2 is accepted and ignored.
                case 2:
                    break;
                case 3:
                    dismissLoading();
                    try {

                        JSONObject pm = new JSONObject(strJson);
                        int pmcode = pm.optInt("code");
                        String pmmsg = pm.optString("msg");
                        if (pmcode == 200) {
                            JSONObject pmobject = pm.optJSONObject("data");
                            if (pmobject != null) {

                                // Both fields are assigned even when empty, so a reply without
                                // "consultLink" makes the floating buttons do nothing from then
                                // on.
                                framephone = pmobject.optString("phone");
                                frameconsultLink = pmobject.optString("consultLink");

                                // Only non-empty values are written back to Appl, so the shared
                                // cache keeps its last good phone and link.
                                if (!TextUtils.isEmpty(framephone)) {
                                    appl.setFramePhone(framephone);
                                }
                                if (!TextUtils.isEmpty(frameconsultLink)) {
                                    appl.setFrameconsultLink(frameconsultLink);
                                }

                            }
                        } else {
                            LogUtils.e("ZzActivity", "\ufffd\u7ef0\u03aa\ufffd\ufffd");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Makes the status bar transparent and lets the window draw behind it. setStatusBarColor
     * exists only from API 21, which is why the lint check is suppressed.
     */
    @SuppressLint("NewApi")
    private void setStatusBar() {
        Window window = mJPushActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        ViewGroup mContentView = (ViewGroup) mJPushActivity.findViewById(
                android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
    }

    @Override
    protected void init() {

    }

    /**
     * The activity itself listens for clicks on the five views whose ids widgetClick switches on.
     */
    @Override
    protected void setListeners() {
        tv_backfather.setOnClickListener(this);
        line_zan_item.setOnClickListener(this);
        btn_zxzx.setOnClickListener(this);
        frame_message.setOnClickListener(this);
        bottom_window.setOnClickListener(this);

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // The floating message icon and bottom_window both open frameconsultLink in
            // WebViewActivity via the "url" extra. They do nothing while it is empty.
            case R.id.frame_message:

                if (!TextUtils.isEmpty(frameconsultLink)) {
                    Intent urlIntent = new Intent(context, WebViewActivity.class);
                    urlIntent.putExtra("url", frameconsultLink);
                    startActivity(urlIntent);
                }

                break;
            case R.id.btn_zxzx:// 点击‘到医院就诊,咨询医生’

                // Uses the expert's own link, not the floating one, and does nothing until a
                // detail response supplied it.
                if (!TextUtils.isEmpty(consultLink)) {
                    Intent urlIntent = new Intent(context, WebViewActivity.class);
                    urlIntent.putExtra("url", consultLink);
                    context.startActivity(urlIntent);

                }

                break;
            case R.id.tv_backfather:// 点击标题栏后退箭头
                // Closes through AppManager rather than plain finish, so the app's activity stack
                // stays in step.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.line_zan_item:
                // Ignored until the detail has loaded, and again once a like is sent.
                if (!like_gray) {
                    sendLike();
                    // Set before any reply arrives, so a second tap while the request is in flight
                    // is ignored. It stays set whether the request succeeds or fails.
                    like_gray = true;
                }
                break;
            case R.id.bottom_window:

                if (!TextUtils.isEmpty(frameconsultLink)) {
                    Intent urlIntent = new Intent(context, WebViewActivity.class);
                    urlIntent.putExtra("url", frameconsultLink);
                    startActivity(urlIntent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-button confirmation dialog that cannot be cancelled and places a phone call to
     * framephone when confirmed.
     */
    private void showPhoneDialog() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.alertdialog_phone, null);
        // 加入自定义的视图
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 使用builder创建出对话框对象
        phoneDialog = builder.create();
        // The custom view is installed after show, because AlertDialog sets up its own content
        // when first shown and would replace a view set earlier.
        phoneDialog.show();
        phoneDialog.setOnKeyListener(keylistener);
        // Together with keylistener, this keeps the back key and outside taps from closing the
        // dialog, so only the two buttons can.
        phoneDialog.setCancelable(false);
        phoneDialog.getWindow().setContentView(view);
        phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
                phoneDialog.dismiss();

                // 自定义Intent-拨号
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + framephone));
                context.startActivity(intent);

            }
        });

    }

    /**
     * Posts a like for the loaded article with its id and the device id, each omitted when empty.
     * The counter changes only when the reply confirms it.
     */
    private void sendLike() {

        Map<String, Object> partmers = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(jpush_id)) {
            partmers.put("id", jpush_id);
        }
        if (!TextUtils.isEmpty(DEVICE_ID)) {
            partmers.put("imei", DEVICE_ID);
        }

        new PostThread(
                "edition=1.0&interface=Index&api=addContentPraise",
                partmers, new PostThread.RequestResult() {

            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    try {
                        JSONObject jsonDate = new JSONObject(json);
                        if (jsonDate != null) {
                            int code = jsonDate.optInt("code");
                            // Only a code-200 reply whose msg is exactly "success" counts as a
                            // like; anything else is just logged.
                            if (code == 200) {
                                String msg = jsonDate.optString("msg");
                                if ("success".equals(msg)) {
                                    // Increments the count shown on screen rather than re-reading
                                    // it from the server. For example, the text "12" becomes "13".
                                    int likecount = Integer
                                            .parseInt(tv_like_item.getText().toString());
                                    likecount++;
                                    tv_like_item.setText(likecount
                                            + "");
                                    // Switches the heart icon and keeps like_gray true, so the
                                    // article cannot be liked again on this page.
                                    cb_check_like_item.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.like_gray));
                                    like_gray = true;
                                }

                            }
                            LogUtils.e("like", "like?:" + jsonDate.toString());
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {
                LogUtils.e("like", "like?:\\");
            }
        });

    }

    /**
     * Consumes the back key when it is not a repeat, so the dialog using it ignores back presses.
     * Every other key is passed on.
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
     * The callback handed to each TwoDetailAdapter. Only the string "back" closes this activity;
     * any other value is just logged.
     */
    private Item_confirm confirm = new Item_confirm() {
        @Override
        public void doback(String studArr) {

            LogUtils.e("bbbbbbbbbbbbbbb", "ppppppppppppppppppppp");
            if ("back".equals(studArr)) {
                AppManager.getAppManager().finishActivity(JPushActivity.this);
            }
        }
    };

    /**
     * The activity's own Item_confirm callback only logs the value it receives.
     */
    @Override
    public void doback(String studArr) {
        LogUtils.e("confirm ", studArr);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the push SDK that this activity has paused, paired with the onResume call below.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * The pull gestures that the handler may enable start no request from this activity.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Taps on list rows, including the header, are not handled here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

}
