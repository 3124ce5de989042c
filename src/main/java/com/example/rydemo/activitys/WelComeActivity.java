/*
 * Splash screen that waits 2000 ms and then opens MainActivity. findViews shows the welcome layout
 * and resets the app badge count through BadgeUtil. init posts a delayed task on the handler that
 * starts MainActivity and finishes this activity. onPause and onResume report to JPush, and
 * onDestroy drops any task still pending so that nothing opens after the splash is gone.
 */
package com.example.rydemo.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.BaseActivity;
import com.example.rydemo.MainActivity;
import com.example.rydemo.badger.BadgeUtil;
import com.gb.gbly.R;

/**
 * @description 欢迎页面
 */
public class WelComeActivity extends BaseActivity {
    private WelComeActivity mWelComeActivity;


    /**
     * This no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed Runnable runs on that same thread, and onDestroy can cancel it through this same
     * object.
     */
    Handler handler = new Handler();

    @Override
    protected void init() {
        handler.postDelayed(new Runnable() {

            public void run() {


                // The `context` field comes from BaseActivity; the Intent targets MainActivity
                // explicitly.
                startActivity(new Intent(context, MainActivity.class));
                // finish() removes the splash from the back stack, so pressing Back in
                // MainActivity does not return here.
                finish();

            }
        }, 2000);

    }

    @Override
    protected void findViews() {
        setContentView(R.layout.welcome_activity);
        mWelComeActivity = this;
        BadgeUtil.resetBadgeCount(this);
    }

    @Override
    protected void setListeners() {

    }

    @SuppressLint("NewApi")
    private void setStatusBar() {
        Window window = mWelComeActivity.getWindow();
        // 除了设置背景色需要在沉浸式的基础上多设置一个flag，其余均相同
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setBackgroundDrawableResource(R.color.transparent);
        ViewGroup contentView = (ViewGroup) mWelComeActivity.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = contentView.getChildAt(0);
    }

    @Override
    protected void widgetClick(View v) {



    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with JPushInterface.onResume in onResume, so each visible period of the
        // screen is bracketed by one resume call and one pause call.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

}
