/*
 * Shows the post-login floating menu as a left panel in landscape or a bottom panel in portrait;
 * both panels have the same entries. While it is open, the small floating icon is hidden through
 * FloatViewImpl. Close or Back shows the icon again, and Exit ends the session and reports it to
 * the shared logout listener. Menu entries open FloatWebActivity with a URL, some signed by url()
 * from the username and a timestamp. onCreate also starts two AsyncTasks that fetch the balance
 * and coupon count through GetDataImpl, store them in WancmsSDKAppService and show them in both
 * panels. WancmsSDKAppService.userinfo must be set before this activity starts.
 */
package com.fendevio.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 悬浮窗Activity
 */
@SuppressLint("JavascriptInterface")
public class FloatActivity extends Activity implements View.OnClickListener {
	/**
	 * Each number and name has one label per panel, and both are always written, so whichever
	 * panel is visible stays current after a rotation.
	 */
	private TextView tvLeftUsername, tvBottomUsername, tvLeftPtb, tvBottomPtb,
			float_left_djqnumber, float_tv_djqnumber;
	private View viewclose;
	/**
	 * Static, copied from FloatViewImpl.logoutlistener in onCreate and set to null after its first
	 * logoutSuccess call, so one opening of this activity reports Exit at most once.
	 */
	public static OnLogoutListener logoutlistener;
	private final static String TAG = "FloatActivity";
	private Context mContext;
	private RelativeLayout rlLeft, rlBottom, rlLeftUser, rlLeftRecord,
			rlLeftMessage, rlLeftKefu, rlLeftExit, rlLeftGongGao, rlBottomUser,
			rlBottomRecord, rlBottomGift, rlBottomMessage, rlBottomKefu,
			rlBottomExit, rlBottomGonggao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the requested orientation is in place when the panel is
		// chosen below.
		setDirection();
		// MResource.getIdByName resolves resources by name at runtime, so this layout and every id
		// used below must exist under exactly these names.
		this.setContentView(MResource.getIdByName(getApplication(), "layout",
				"wancms_floatshow_layout"));
		mContext = this;
		rlLeft = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left"));
		rlBottom = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom"));
		float_left_djqnumber = (TextView) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_left_djqnumber"));
		float_tv_djqnumber = (TextView) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_tv_djqnumber"));
		viewclose = this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_close"));
		rlLeftUser = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_user"));
		rlLeftRecord = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_left_record"));
		rlLeftMessage = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_left_message"));
		rlLeftKefu = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_kefu"));
		rlLeftExit = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_exit"));
		rlLeftGongGao = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_gonggao"));

		rlBottomUser = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_bottom_user"));
		rlBottomGift = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_bottom_gift"));
		rlBottomRecord = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_bottom_record"));
		rlBottomMessage = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_bottom_message"));
		rlBottomKefu = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_bottom_kefu"));
		rlBottomExit = (RelativeLayout) this.findViewById(MResource
				.getIdByName(getApplication(), "id", "float_bottom_exit"));
		rlBottomGonggao = (RelativeLayout) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_gonggao"));

		tvLeftPtb = (TextView) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_ptbnumber"));
		tvBottomPtb = (TextView) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_tv_ptbnumber"));
		tvLeftUsername = (TextView) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_username"));
		tvBottomUsername = (TextView) this.findViewById(MResource.getIdByName(
				getApplication(), "id", "float_tv_username"));
		// Dereferences userinfo directly; if no login has set it, this throws
		// NullPointerException.
		tvLeftUsername.setText("用户:" + WancmsSDKAppService.userinfo.username);
		tvBottomUsername
				.setText("用户:" + WancmsSDKAppService.userinfo.username);
		logoutlistener = FloatViewImpl.logoutlistener;
		viewclose.setOnClickListener(this);
		rlLeftUser.setOnClickListener(this);
		rlLeftRecord.setOnClickListener(this);
		rlLeftMessage.setOnClickListener(this);
		rlLeftKefu.setOnClickListener(this);
		rlLeftExit.setOnClickListener(this);
		rlLeftGongGao.setOnClickListener(this);
		rlBottomUser.setOnClickListener(this);
		rlBottomGift.setOnClickListener(this);
		rlBottomRecord.setOnClickListener(this);
		rlBottomMessage.setOnClickListener(this);
		rlBottomKefu.setOnClickListener(this);
		rlBottomExit.setOnClickListener(this);
		rlBottomGonggao.setOnClickListener(this);

		/* 根据横竖屏设置悬浮窗口样式 */
		Configuration mConfiguration = getResources().getConfiguration();
		int direction = mConfiguration.orientation;
		// Only landscape and portrait are handled. Any other value leaves both panels at their
		// layout defaults and the floating icon untouched.
		if (direction == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.LEFT);
			rlLeft.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.GONE);
			FloatViewImpl.hidFloat();
		} else if (direction == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.BOTTOM);
			rlLeft.setVisibility(View.GONE);
			rlBottom.setVisibility(View.VISIBLE);
			FloatViewImpl.hidFloat();
		}
		// Started after the views are bound because onPostExecute writes into these labels.
		getPtb();
		getdjq();
	}

	/**
	 * 设置activity的方向
	 */
	private void setDirection() {
		// "1" forces landscape and "2" forces portrait. Any other value leaves rotation free, and
		// onConfigurationChanged then swaps the panels.
		if ("1".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("2".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int direction = newConfig.orientation;
		if (direction == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.LEFT);
			rlLeft.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.GONE);
			FloatViewImpl.hidFloat();
		} else if (direction == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.BOTTOM);
			rlLeft.setVisibility(View.GONE);
			rlBottom.setVisibility(View.VISIBLE);
			FloatViewImpl.hidFloat();
		}
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-if, so they rely on every view having a
		// distinct id for one tap to run a single action.
		if (v.getId() == viewclose.getId()) {
			this.finish();
			// Re-shows the icon that onCreate hid, so it is visible again once the menu closes.
			FloatViewImpl.ShowFloat();
		}
		if (v.getId() == rlLeftUser.getId()) {
			web("用户中心",
					url(UConstants.getInstance().getURLFloatUSER()));
		}
		if (v.getId() == rlLeftGongGao.getId()) {
			// Notice and guide pages get only gid and sid appended, unlike the user and gift
			// pages, which are signed through url().
			web("公告",
					UConstants.getInstance().getURLFloatGONGGAO() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlLeftRecord.getId()) {
			// If the app with this package name is installed it is launched; otherwise a VIEW
			// intent opens getJumpAppUrl() in whatever app handles that URI.
			if (Util.isAppInstalled(mContext, "com.douyou.vplay.android")) {
				Util.openOtherApp(mContext, "com.douyou.vplay.android");
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(UConstants.getInstance()
						.getJumpAppUrl());
				intent.setData(uri);
				startActivity(intent);
			}
		}
		if (v.getId() == rlLeftMessage.getId()) {
			web("攻略",
					UConstants.getInstance().getURLFloatNESSAGE() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlLeftKefu.getId()) {
			web("客服", UConstants.getInstance().getKeFuUrlAfterLogin());
		}
		// Exit notifies the listener with the current username, marks the SDK logged out, hides
		// the icon, dismisses the FloatWindowManager window and finishes. Because the listener is
		// nulled, a second Exit in the same activity only repeats the local steps.
		if (v.getId() == rlLeftExit.getId()) {
			if (logoutlistener != null) {
				LogoutcallBack logoutcallback = new LogoutcallBack();
				logoutcallback.username = WancmsSDKAppService.userinfo.username;
				logoutlistener.logoutSuccess(logoutcallback);
				logoutlistener = null;
			}
			WancmsSDKAppService.isLogin = false;
			FloatViewImpl.hidFloat();
			FloatWindowManager.getInstance().dismissWindow();
			this.finish();
		}

		if (v.getId() == rlBottomUser.getId()) {
			web("用户中心",
					url(UConstants.getInstance().getURLFloatUSER()));
		}
		if (v.getId() == rlBottomGift.getId()) {
			web("礼包中心",
					url(UConstants.getInstance().getURLFloatGift()));
		}
		if (v.getId() == rlBottomRecord.getId()) {
			if (Util.isAppInstalled(mContext, "com.douyou.vplay.android")) {
				Util.openOtherApp(mContext, "com.douyou.vplay.android");
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(UConstants.getInstance()
						.getJumpAppUrl());
				intent.setData(uri);
				startActivity(intent);
			}
		}
		if (v.getId() == rlBottomMessage.getId()) {
			web("攻略",
					UConstants.getInstance().getURLFloatNESSAGE() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlBottomGonggao.getId()) {
			web("公告",
					UConstants.getInstance().getURLFloatGONGGAO() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlBottomKefu.getId()) {
			web("客服", UConstants.getInstance().getKeFuUrlAfterLogin());
		}
		if (v.getId() == rlBottomExit.getId()) {
			if (logoutlistener != null) {
				LogoutcallBack logoutcallback = new LogoutcallBack();
				logoutcallback.username = WancmsSDKAppService.userinfo.username;
				logoutlistener.logoutSuccess(logoutcallback);
				logoutlistener = null;
			}
			WancmsSDKAppService.isLogin = false;
			FloatViewImpl.hidFloat();
			FloatWindowManager.getInstance().dismissWindow();
			this.finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key other than Back is consumed and ignored.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			// Obtains FloatViewImpl with this activity before showing the icon. The default
			// handling then deals with Back, which normally closes the activity.
			FloatViewImpl.getInstance(this);
			FloatViewImpl.ShowFloat();
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Worked example: currentTimeMillis "1234567890123" becomes timeStr "1234567890". For username
	 * "u" and gameid "7", the result is url + "?gameid=7&username=u&logintime=1234567890&sign=" +
	 * md5("username=u&appkey=" + appkey + "&logintime=1234567890"). It assumes url has no query
	 * string yet, since "?" is appended.
	 */
	public String url(String url) {
		String appkey = "YOUR_APP_KEY";
		String time = String.valueOf(System.currentTimeMillis());
		// 时间戳精确到秒
		String timeStr = time.substring(0, time.length() - 3);
		String sign = "username=" + WancmsSDKAppService.userinfo.username
				+ "&appkey=" + appkey + "&logintime="
				+ timeStr;
		sign = Md5Util.md5(sign);
		url = url + "?gameid=" + WancmsSDKAppService.gameid + "&username="
				+ WancmsSDKAppService.userinfo.username + "&logintime="
				+ timeStr + "&sign=" + sign;
		return url;
	}

	public void web(String name, String url) {
		Intent intent_view = new Intent(mContext,
				FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title_general_purpose", name);
		// Starts FloatWebActivity with the page URL and title in extras, in a new task.
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_view);
	}

	/**
	 * 读取平台账户余额请求
	 */
	public void getPtb() {

		// doInBackground runs the balance request off the UI thread. onPostExecute runs on the UI
		// thread, so it may touch the labels.
		AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... voids) {

				JSONObject json = new JSONObject();
				try {
					json.put("username",
							WancmsSDKAppService.userinfo.username);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(mContext)
						.refreshTTB(json.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result != null) {
					// On "success" the balance is stored in WancmsSDKAppService.ttb and shown in
					// both panels.
					if (result.status.equals("success")) {
						try {
							WancmsSDKAppService.ttb = result.ttb;
							tvBottomPtb.setText(WancmsSDKAppService.ttb + "");
							tvLeftPtb.setText(WancmsSDKAppService.ttb + "");

						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Checked separately from status. Code -2 zeroes the stored balance but leaves
					// the labels as they were.
					if (result.code == -2) {
						WancmsSDKAppService.ttb = 0;
					}
				}
			}
		};
		task.execute();

	}

	/**
	 * 读优惠劵个数请求
	 */
	public void getdjq() {

		AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... voids) {

				JSONObject json = new JSONObject();
				try {
					// The coupon request uses single-letter keys: z for appid, c for gameid and b
					// for username.
					json.put("z", WancmsSDKAppService.appid);
					json.put("c", WancmsSDKAppService.gameid);
					json.put("b", WancmsSDKAppService.userinfo.username);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(FloatActivity.this)
						.refreshDjq(json.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result != null) {
					// Code 1 stores the count, which arrives in the ttb field of ResultCode, and
					// -2 resets it to 0. Any other code keeps the previous global value. The
					// labels are refreshed from that global value whenever a result arrives, even
					// when nothing was stored.
					if (result.code == 1) {
						try {
							WancmsSDKAppService.djq = result.ttb;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (result.code == -2) {
						WancmsSDKAppService.djq = 0;
					}
					float_left_djqnumber.setText(WancmsSDKAppService.djq + "");
					float_tv_djqnumber.setText(WancmsSDKAppService.djq + "");
				}
			}
		};
		task.execute();

	}
}
