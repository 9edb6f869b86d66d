/*
 * Keeps one shared instance that launches WeChatPayActivity for an in-app payment. startWXPlug
 * turns a JSON payment string from the caller into string extras and starts the activity for a
 * result from the given Activity, with a fade transition. The stored context is used only to build
 * the intent.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fendevio.sdk.ui.WeChatPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatManager {

	public static WeChatManager instance;

	private final static String PLUG_STR = "WeChatPlugLogin";
	private static final String PLUG_NAME = PLUG_STR + ".apk";
	private static final String PLUG_LOCAL = "/TUU/" + PLUG_NAME;
	private Context mContext;

	/**
	 * 单例的写法
	 * @param ctx  上下文
	 * @return     改类对象单例
	 */
	public static WeChatManager getInstance(Context ctx){
		// The first call's ctx is stored in the static instance. Later calls return that same
		// object and ignore their own ctx.
		if (instance != null) {
			return instance;
		}else{
			instance = new WeChatManager(ctx);
			return instance;
		}
	}
	/**
	 * 私有的构造方法 外界无法new
	 * @param ctx  上下文
	 */
	private WeChatManager(Context ctx) {
		this.mContext = ctx;
	}
	/**
	 * 客户端支付调用微信功能
	 * @param mActivity   当前activity
	 * @param data	      要支付的产品的所有的信息
	 */
	public void startWXPlug(Activity mActivity, String data) {
		Intent intent = new Intent(mContext, WeChatPayActivity.class);
		intent.putExtra("WeChatType", "WeChatPay");
		try {
			// Keys are read in order with getString. A missing key throws JSONException, which
			// skips the remaining extras, but the activity below is still started. The payload's
			// "package" value is put under the extra name "packages".
			JSONObject json = new JSONObject(data);
			intent.putExtra("appid", json.getString("appid"));
			intent.putExtra("partnerid", json.getString("partnerid"));
			intent.putExtra("prepayid", json.getString("prepayid"));
			intent.putExtra("noncestr", json.getString("noncestr"));
			intent.putExtra("timestamp", json.getString("timestamp"));
			intent.putExtra("packages", json.getString("package"));
			intent.putExtra("sign", json.getString("sign"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UConstants.isdebug) {
			Logger.msg("Intent::::::::::" + intent.getExtras() + mActivity);
		}
		// Request code 300 is the code the calling activity's onActivityResult receives for this
		// launch.
		mActivity.startActivityForResult(intent, 300);
		mActivity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

}
