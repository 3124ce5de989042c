/*
 * Handles only the broadcast for an opened push notification. It stores the alert text in Appl,
 * reads the id and type from the JSON extras, and starts JPushActivity with them.
 */
package com.example.rydemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.rydemo.activitys.JPushActivity;
import com.example.rydemo.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收：用户点开通知后打开推送详情
 */
public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		// 通知内容，推送详情按它请求
		String alert = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
		Appl.getAppIns().setNotificationContent(alert);

		// 附加字段(JSON)中的id和type
		String id = "";
		// Both stay empty when the extras are missing or are not valid JSON; optString also gives
		// an empty string for an absent key.
		String type = "";
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject json = new JSONObject(extras);
				id = json.optString("id");
				type = json.optString("type");
			} catch (JSONException e) {
				LogUtils.e(TAG, extras);
			}
		}

		Intent i = new Intent(context, JPushActivity.class);
		i.putExtra("id", id);
		i.putExtra("type", type);
		// A receiver's context is not an activity, so the new-task flag is needed to start one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
