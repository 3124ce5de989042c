/*
 * Shows a web page inside this screen. findViews inflates the layout, reads the "url" string
 * extra, turns on JavaScript and loads the URL when it is non-empty. A back label closes the
 * screen through AppManager.
 */
package com.example.rydemo.activitys;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.rydemo.AppManager;
import com.example.rydemo.BaseActivity;
import com.gb.gbly.R;

public class WebViewActivity extends BaseActivity {
    private TextView tv_backfather;
    private WebViewActivity mWebViewActivity;
    private String url;
    private WebView mWebView;

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        setContentView(R.layout.lay_webview);
        mWebViewActivity =this;

        // A missing or empty extra skips the load below and leaves the WebView blank.
        url =getIntent().getStringExtra("url");
        tv_backfather = (TextView)findViewById(R.id.tv_backfather);
        mWebView =(WebView)findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a clicked link would be handed to an external browser; this
        // plain client keeps navigation inside mWebView.
        mWebView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)){

            mWebView.loadUrl(url);
        }
    }
    @Override
    protected void setListeners() {
        // The activity itself is the click listener, and widgetClick dispatches on the view id.
        tv_backfather.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void setStatusBar() {
        Window window = mWebViewActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is what lets setStatusBarColor on the next line take effect, because the
        // window must draw the system bar background itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        ViewGroup mContentView = (ViewGroup) mWebViewActivity.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_backfather:
                // This is the only id handled here; any other click falls to default and does
                // nothing.
                AppManager.getAppManager().finishActivity(this);
                break;
            default:
                break;
        }
    }
}
