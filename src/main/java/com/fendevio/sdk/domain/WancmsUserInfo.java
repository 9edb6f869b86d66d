/*
 * Builds the JSON request bodies for account calls: login, phone-code and plain registration,
 * visitor registration and binding, verification-code requests, password change and logout. A
 * caller fills the public fields first and then calls the matching builder. Each builder reads
 * those fields along with shared static state in WancmsSDKAppService (gameid, appid, agentid,
 * dm.userip, dm.device, dm.imeil). Signed builders join selected values and appkey with "&&" and
 * put the MD5 of that text under "sign". A JSONException is only printed, so the caller gets back
 * whatever keys were put before the failure.
 */
package com.fendevio.sdk.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsUserInfo implements JsonParseInterface {
	public String username;// 用户名
	public String password;// 密码
	public String imeil;// 唯一标识
	public String agent;// 代理标识
	public String nickname;
	public String sign;// 验证
	/**
	 * Used only as an ingredient of the MD5 sign strings; no builder puts it into a body under its
	 * own key.
	 */
	public String appkey;// 密钥
	public String oaid;
	public String deviceinfo;
	public String phone;// 手机号
	public String newpassword;// 新密码
	public String identifycode;// 验证码
	public String trumpetusername;// 小号用户名
	public String auth_code;
	public int simulator; /* 是否为模拟器 */
	public boolean openbox = false;/*默认为false [true :开启百宝箱 false :关闭百宝箱[默认]]; */
	public String boxDownload;/*游戏的下载链接;*/
	public int isrpwd = 0; /*[0:原始密码方式登录 1:md5密码登录]; */
	public int device = 2;  /* [1: pc设备 2:android设备 3:ios设备]; */
	@Override
	public JSONObject buildJson(Context context) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("username", username);
			jsonStr.put("password", password);
			// Integer.parseInt throws NumberFormatException, which the JSONException handler does
			// not catch, when gameid is null or not all digits. Every builder that parses gameid
			// therefore needs it set to a number first.
			jsonStr.put("gameid", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonStr.put("ip", String.valueOf(WancmsSDKAppService.dm.userip));
			// Login sends the device from dm.device as a string, not this object's device field
			// (default 2).
			jsonStr.put("device", String.valueOf(WancmsSDKAppService.dm.device));
			jsonStr.put(
					"sign",
					Md5Util.md5("username=" + username + "&&password="
							+ password + "&&key=" + appkey + "&&imeil=" + imeil
							+ "&&ip="
							+ String.valueOf(WancmsSDKAppService.dm.userip)
							+ "&&gameid="
							+ Integer.parseInt(WancmsSDKAppService.gameid)));
			jsonStr.put("imeil", imeil);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 手机验证码注册请求
	 * 
	 * @return
	 */
	public JSONObject yzmRegisterJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("tel", phone);
			jsonStr.put("username", username);
			jsonStr.put("password", password);
			jsonStr.put("yzm", identifycode);
			jsonStr.put("gameid", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonStr.put("agentId", agent);
			// The field device is sent as an int here, while buildJson sends dm.device as a
			// string.
			jsonStr.put("device", device);
			jsonStr.put("imeil", imeil);
			jsonStr.put("ip", String.valueOf(WancmsSDKAppService.dm.userip));
			// The sign covers tel, key, agentId, device, imeil, ip and gameid; username, password
			// and yzm travel in the body without being hashed.
			jsonStr.put(
					"sign",
					Md5Util.md5("tel=" + phone + "&&key=" + appkey
							+ "&&agentId=" + agent + "&&device="
							+ device + "&&imeil=" + imeil + "&&ip="
							+ String.valueOf(WancmsSDKAppService.dm.userip)
							+ "&&gameid="
							+ Integer.parseInt(WancmsSDKAppService.gameid)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 注册请求
	 * 
	 * @return
	 */
	public JSONObject buildRegisterJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("username", username);
			jsonStr.put("password", password);
			jsonStr.put("gameid", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonStr.put("agentId", agent);
			jsonStr.put("device", device);
			jsonStr.put("imeil", imeil);
			jsonStr.put("ip", String.valueOf(WancmsSDKAppService.dm.userip));
			// Same shape as the login sign, with agentId and device inserted after key.
			jsonStr.put(
					"sign",
					Md5Util.md5("username=" + username + "&&password="
							+ password + "&&key=" + appkey + "&&agentId="
							+ agent + "&&device=" + device + "&&imeil=" + imeil
							+ "&&ip="
							+ String.valueOf(WancmsSDKAppService.dm.userip)
							+ "&&gameid="
							+ Integer.parseInt(WancmsSDKAppService.gameid)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @Description : key信息
	 */
	public JSONObject keyInfoToJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			// The key is spelled "gameId" here, while the other builders use "gameid".
			jsonStr.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @Description : 获取设备信息
	 */
	public JSONObject deviceInfoToJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("z", WancmsSDKAppService.appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @param context
	 * @return
	 * @Description : 获取包信息
	 */
	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Stays "" when the package lookup throws NameNotFoundException.
		String version = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * @param context
	 * @return
	 * @Description : 游客注册
	 */
	public JSONObject buildVisitorJson(Context context) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			// An identifier saved through SaveUserInfoManager under "imei" wins; an empty saved
			// value falls back to dm.imeil. If get returned null, equals would throw
			// NullPointerException.
			jsonStr.put("h", SaveUserInfoManager.getInstance(context)
					.get("imei").equals("") ? WancmsSDKAppService.dm.imeil
					: SaveUserInfoManager.getInstance(context).get("imei"));
			jsonStr.put("c", WancmsSDKAppService.dm.device);
			jsonStr.put("d", WancmsSDKAppService.gameid);
			jsonStr.put("f", WancmsSDKAppService.agentid);
			jsonStr.put("x", WancmsSDKAppService.appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @param context
	 * @return
	 * @Description : 游客绑定
	 */
	public JSONObject buildVisitorBindingJson(Context context) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			// Uses the same imei fallback as buildVisitorJson, but under key "k", and adds the
			// code, phone, username and password under single-letter keys.
			jsonStr.put("k", SaveUserInfoManager.getInstance(context)
					.get("imei").equals("") ? WancmsSDKAppService.dm.imeil
					: SaveUserInfoManager.getInstance(context).get("imei"));
			jsonStr.put("i", identifycode);
			jsonStr.put("h", phone);
			jsonStr.put("u", username);
			jsonStr.put("j", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @return
	 * @Description : 验证验证码请求
	 */
	public JSONObject buildIdentifyJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("tel", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	/**
	 * @return
	 * @Description : 获取验证码
	 */
	public JSONObject buildIdentifyJson2() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("tel", phone);
			jsonStr.put("gameid", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonStr.put("agentId", agent);
			jsonStr.put("device", device);
			jsonStr.put("imeil", imeil);
			// Here ip is put without String.valueOf, so its JSON type follows dm.userip's type.
			// The sign text has the same form as in yzmRegisterJson.
			jsonStr.put("ip", WancmsSDKAppService.dm.userip);
			jsonStr.put("sign",
					Md5Util.md5("tel=" + phone + "&&key=" + appkey
							+ "&&agentId=" + agent + "&&device=" + device + "&&imeil=" + imeil+ "&&ip=" + WancmsSDKAppService.dm.userip + "&&gameid=" + Integer.parseInt(WancmsSDKAppService.gameid)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	/**
	 * Produces the same body as buildIdentifyJson: only "tel".
	 */
	public JSONObject buildIdentifyJson3() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("tel", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @return
	 * @Description : 修改密码请求
	 */
	public JSONObject changePwd() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("tel", phone);
			jsonStr.put("yzm", identifycode);
			jsonStr.put("password", password);
			// Old and new passwords go as "password" and "password2" with the code under "yzm"; no
			// sign is added.
			jsonStr.put("password2", newpassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * @return
	 * @Description : 退出帐号
	 */
	public JSONObject outInfoToJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("username", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * The body is empty, so a response is never parsed into this object, and getShotName returns
	 * null.
	 */
	@Override
	public void parseJson(JSONObject json) {

	}
	@Override
	public String getShotName() {
		return null;
	}

}
