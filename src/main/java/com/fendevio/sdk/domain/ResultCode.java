/*
 * Holds the parsed result of server JSON responses; each parse method reads one response layout
 * and fills only some public fields, leaving the rest at their defaults or earlier values. Some
 * layouts use single-letter keys such as "z", "b", "c" and "d", others a "status", "message",
 * "code", "data" envelope. Most fields fall back to "" or 0 through isNull checks. A JSONException
 * is caught and printed, so fields assigned before it keep their new values and later ones stay
 * unchanged. Several methods also write shared static state in WancmsSDKAppService, LoginMsgConfig
 * and the UConstants singleton.
 */
package com.fendevio.sdk.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.model.Msg;
import com.fendevio.sdk.util.UConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回Json封装
 */
public class ResultCode implements JsonParseInterface
{
	/** 返回码 */
	public int code;
	/** 用户名 */
	public String username;
	/** 密码 */
	public String password;
	/** 签名 */
	public String sign;
	/** 时间 */
	public long logintime;
	/** 提示信息 */
	public String msg;
	/** 返回状态 */
	public String status; 
	public int iscard;
	/** 返回数据 */
	public String data;
	/** 认证码*/
	public String auth_code;
	/**
	 * Filled only by parseNoticeBoardJson, which maps the data string onto Msg with Gson.
	 */
	public Msg loginMsg ;
	/**
	 * 接收订单号
	 */
	public String orderid;

	/**
	 * 接收url
	 */
	public String url;
	/**
	 * 接收param
	 */
	public String param;
	/**
	 * Set by parseTTBTwoJson from the top-level "data" value read as an int; stays 0 otherwise.
	 */
	public int ttb;
	/**
	 * Set by parseLoginJson from "rz" inside the nested login data, "" when absent.
	 */
	public String rz;
	/** 折扣率 */
	public double discount;
	/** 微信支付h5链接 */
	public String wxurl;
	public int iscn;
	public String boxDownload;
	/** 账号绑定状态 0 1 */
	public String is_need;
	/** 账号绑定提示框提示 0 1 */
	public String is_force;
	/** 实名认证界面 是否判断 1 0*/
	public String had_idcard;
	/** 小号列表数据 */
	public List<TrumpetResult.DataBean> mdatas = new ArrayList<TrumpetResult.DataBean>();
	public TrumpetResult datas=new TrumpetResult();
	/** xhJson */
	public String xhJson;
	/** 游戏SDK链接 **/
	public LoginUrl sdk_url;
	/** 是否打开盒子 **/
	public boolean openBox;
	/** 游戏Key **/
	public String appkey;

	public String nickname;

	/**
	 * Msg, notiurl and md5 are set only by parseSFTWXJson, from string values inside the object
	 * under "c".
	 */
	public String Msg;
	public String notiurl;
	public String md5;

	public String paysucpic;
	public String paysucpicurl;

	public String severid;

	/** 优惠券列表*/
	public List<DeductionInfo> Dedumdatas = new ArrayList<DeductionInfo>();

	/**
	 * Returns null, so an interface caller that builds a request from this type gets no body.
	 */
	@Override
	public JSONObject buildJson(Context context)
	{
		return null;
	}
  
	/**
	 * Also returns null; no short name is provided.
	 */
	@Override
	public String getShotName()
	{
		return null;
	}

	/**
	 * Maps single-letter keys: z to code, b to username, c to password, d to sign, e to logintime
	 * and f to msg.
	 */
	@Override
	public void parseJson(JSONObject jsonObject)
	{
		try
		{		
			this.code = jsonObject.isNull("z") ? 0 : jsonObject.getInt("z");


			this.username =jsonObject.isNull("b")?"":jsonObject.getString("b");

			this.password = jsonObject.isNull("c")?"":jsonObject.getString("c");

			this.sign =jsonObject.isNull("d")?"":jsonObject.getString("d");


			// optString yields "" for a missing "e", giving 0, and isNull catches an explicit JSON
			// null. Otherwise getLong also accepts numeric strings, so "e":"1500" gives 1500,
			// while non-numeric text throws and leaves msg unset.
			if("".equals(jsonObject.optString("e"))){
				this.logintime =0;
			}else{
				this.logintime =jsonObject.isNull("e")?0:jsonObject.getLong("e");    
			}




			this.msg =jsonObject.isNull("f")?"":jsonObject.getString("f");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 解析Json数据 */
	public void parseLoginJson(JSONObject jsonObject)
	{
		try {
			// The data value is kept as text and then re-parsed as an object. If it is absent,
			// this.data is "" and new JSONObject("") throws, so none of the login fields below are
			// updated.
			this.data = jsonObject.isNull("data")?"":jsonObject.getString("data");
			JSONObject data = new JSONObject(this.data);	
			this.username=data.isNull("username")?"":data.getString("username");
			this.password=data.isNull("password")?"":data.getString("password");
			this.rz=data.isNull("rz")?"":data.getString("rz");
			// Overwrites the static gonggao on each parse that gets this far, with "" when the key
			// is missing.
			WancmsSDKAppService.gonggao=data.isNull("gonggao")?"":data.getString("gonggao");

			// Same rule as for "e" in parseJson: a missing or empty value gives 0, and numeric
			// strings are accepted.
			if("".equals(data.optString("timeMillis"))){
				this.logintime =0;
			}else{
				this.logintime =data.isNull("timeMillis")?0:data.getLong("timeMillis");    
			}
			
			// sdkUrl arrives as JSON text that Gson maps onto LoginUrl. Only a non-null result
			// updates the global IS_OPEN_HEZI flag and the after-login kefu URL in UConstants, so
			// both keep their previous values when sdkUrl is absent. Gson reports malformed text
			// with an unchecked exception, which the JSONException handler does not catch.
			if(!data.isNull("sdkUrl")){
				Gson gson = new Gson();
				String gsonString = data.getString("sdkUrl");
				System.out.println("sdkUrl:::"+gsonString);
				sdk_url = gson.fromJson(gsonString, LoginUrl.class);
				if(sdk_url != null){
					LoginMsgConfig.IS_OPEN_HEZI=sdk_url.getIs_open_hezi();
					UConstants.getInstance().setKefuUrlAfterLogin(sdk_url.kefu);
				}
			}
		} catch (JSONException e)
		{	
			e.printStackTrace();
		}
	}

	/** 退出登录JSON */
	public void loginoutJson(JSONObject jsonObject)
	{
		try {
			// Plain envelope with no nested parsing; the server's "message" goes into msg.
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.data=jsonObject.isNull("data")?"":jsonObject.getString("data");
			this.code=jsonObject.isNull("code")?0:jsonObject.getInt("code");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注册的JSON
	 * @param jsonObject
	 */
	public void regJson(JSONObject jsonObject){
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data");
				// status and msg are already set by this point. If data is missing or is not an
				// object, the parse throws and username and password keep their earlier values.
				JSONObject json = new JSONObject(this.data);	
				this.username=json.isNull("username")?"":json.getString("username");
				this.password=json.isNull("password")?"":json.getString("password");
				System.out.println("username:::"+username);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取是否需要绑定来判断绑定弹出窗口
	 * @param jsonObject
	 */
	public void checkOpenBindJSON(JSONObject jsonObject){
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data");
				// The three flags are stored as the raw strings received, "" when absent. They
				// keep their earlier values if data cannot be parsed as an object.
				JSONObject json = new JSONObject(this.data);	
				this.is_need=json.isNull("is_need")?"":json.getString("is_need");
				this.is_force=json.isNull("is_force")?"":json.getString("is_force");
				this.had_idcard=json.isNull("had_idcard")?"":json.getString("had_idcard");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析成年校验结果
	 * @param jsonObject
	 */
	public void checkadult(JSONObject jsonObject){
		try {
			// Only status and message are read; data and code are left untouched.
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 提交认证
	 * @param jsonObject
	 */
	public void bindVerifiedJSON(JSONObject jsonObject){
		try {
			// Reads the same two fields as checkadult.
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
				System.out.println("status:::"+status);
				System.out.println("message:::"+msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps only status and the unparsed data text.
	 */
	public void keyJson(JSONObject jsonObject){
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.data=jsonObject.isNull("data")?"":jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * sdk验证返回JSON
	 * @param jsonObject
	 */
	public void authJson(JSONObject jsonObject)
	{
		try
		{		
			this.code = jsonObject.isNull("z") ? 0 : jsonObject.getInt("z");


			this.username =jsonObject.isNull("b")?"":jsonObject.getString("b");

			this.password = jsonObject.isNull("c")?"":jsonObject.getString("c");

			// Key "d" feeds both msg and sign, so after this call they hold the same string;
			// unlike parseJson, "f" is not read.
			this.msg =jsonObject.isNull("d")?"":jsonObject.getString("d");
			
			this.sign =jsonObject.isNull("d")?"":jsonObject.getString("d");

			if("".equals(jsonObject.optString("e"))){
				this.logintime =0;
			}else{
				this.logintime =jsonObject.isNull("e")?0:jsonObject.getLong("e");    
			}
				

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the status, message and data envelope without code; oneregJson2 differs only by also
	 * reading code.
	 */
	public void oneregJson(JSONObject jsonObject){
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void oneregJson2(JSONObject jsonObject){
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data");
			this.code=jsonObject.isNull("code")?0:jsonObject.getInt("code");


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 刷币JSON */
	public void parseTTBJson(JSONObject jsonObject)
	{
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");
			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data");

				// data must be the text of an object. Its orderNo replaces the static
				// WancmsSDKAppService.orderNo, or sets it to "" when the key is absent.
				JSONObject data = new JSONObject(this.data);
				WancmsSDKAppService.orderNo =data.isNull("orderNo")?"":data.getString("orderNo");	

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 微信支付JSON */
	public void parseWXJson(JSONObject jsonObject)
	{
		try {
			// Here "b" holds the message and "c" the data, unlike the roles those keys have in
			// parseJson.
			this.code = jsonObject.isNull("z")?0:jsonObject.getInt("z");
			this.data =jsonObject.isNull("c")?"":jsonObject.getString("c"); 
			this.msg =jsonObject.isNull("b")?"":jsonObject.getString("b"); 

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** SFT微信支付JSON  */
	public void parseSFTWXJson(JSONObject jsonObject)
	{
		try {
			this.code = jsonObject.isNull("z")?0:jsonObject.getInt("z");
			JSONObject data;
			// this.data keeps the text of "c". getJSONObject then requires "c" to be an object,
			// and getString requires each of the three nested keys; any failure stops the parse
			// before msg is read.
			this.data =jsonObject.isNull("c")?"":jsonObject.getString("c"); 
			data = jsonObject.getJSONObject("c");
			this.Msg = data.getString("MsgSender");
			this.notiurl=data.getString("SHENGURLWX_NOTIFY_URL");
			this.md5=data.getString("SHENGURL_MD5_KEY");
			this.msg =jsonObject.isNull("b")?"":jsonObject.getString("b"); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** WP微信支付JSON */
	public void parseWPJson(JSONObject jsonObject) {
		try {
			// Same key mapping as parseWXJson.
			this.code = jsonObject.isNull("z") ? 0 : jsonObject.getInt("z");
			this.msg = jsonObject.isNull("b") ? "" : jsonObject.getString("b");
			this.data = jsonObject.isNull("c") ? "" : jsonObject.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 国付微信JSON */
	public void parseGFWXJson(JSONObject jsonObject) {
		try {
			// Uses full key names and reads "msg" rather than "message".
			this.code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
			this.data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");

			this.msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 国付支付宝JSON
	 */
	public void parseGFJson(JSONObject jsonObject) {
		try {
			// Same key mapping as parseWXJson.
			this.code = jsonObject.isNull("z") ? 0 : jsonObject.getInt("z");
			this.data = jsonObject.isNull("c") ? "" : jsonObject.getString("c");
			this.msg = jsonObject.isNull("b") ? "" : jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 支付宝支付提交JSON  */
	public void parseAlipayJson(JSONObject jsonObject)
	{
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.data=jsonObject.isNull("data")?"":jsonObject.getString("data");
			this.code=jsonObject.isNull("code")?0:jsonObject.getInt("code");
			this.msg =jsonObject.isNull("message")?"":jsonObject.getString("message");	

				// The nested url is kept on this object, while orderNo goes to the static
				// WancmsSDKAppService.orderNo.
				JSONObject data = new JSONObject(this.data);
				this.url =data.isNull("url")?"":data.getString("url");	
				WancmsSDKAppService.orderNo =data.isNull("orderNo")?"":data.getString("orderNo");	

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 银商支付宝支付提交JSON */
	public void parseAlipaySilverMerchantJSON(JSONObject jsonObject) {
		try {
			this.status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
			this.data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
			this.code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
			this.msg = jsonObject.isNull("message") ? "" : jsonObject.getString("message");	

			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data"); 

				// Like parseAlipayJson, but it also keeps param from the nested data.
				JSONObject data = new JSONObject(this.data);
				this.url =data.isNull("url")?"":data.getString("url");	
				this.param =data.isNull("param")?"":data.getString("param");	
				WancmsSDKAppService.orderNo =data.isNull("orderNo")?"":data.getString("orderNo");	

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 银商微信扫码支付提交JSON */
	public void parseWeChatSilverMerchantJSON(JSONObject jsonObject) {
		try {
			this.status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
			this.data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
			this.code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
			this.msg = jsonObject.isNull("message") ? "" : jsonObject.getString("message");	

			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data"); 

				// Reads the same nested fields as parseAlipaySilverMerchantJSON: url, param and
				// the static orderNo.
				JSONObject data = new JSONObject(this.data);
				this.url=data.isNull("url") ? "" : data.getString("url");
				this.param=data.isNull("param") ? "" : data.getString("param");
				WancmsSDKAppService.orderNo = data.isNull("orderNo") ? "" : data.getString("orderNo");	

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析刷币数据
	 * @param jsonObject
	 */
	public void parseTTBTwoJson(JSONObject jsonObject)
	{
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			// data is read as an int. getInt also converts numeric strings, so "25" gives 25 and
			// "2.9" gives 2, while non-numeric text throws before code and msg are set.
			this.ttb=jsonObject.isNull("data")?0:jsonObject.getInt("data");
			this.code=jsonObject.isNull("code")?0:jsonObject.getInt("code");
			this.msg=jsonObject.isNull("message")?"":jsonObject.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 游客绑定JSON */
	public void parseVisitorBindingJson(JSONObject jsonObject)
	{
		try {

			// Uses the same first three keys as parseJson, but "d" goes to msg instead of sign.
			this.code = jsonObject.isNull("z")?0:jsonObject.getInt("z");

			this.username = jsonObject.isNull("b")?"":jsonObject.getString("b");

			this.password = jsonObject.isNull("c")?"":jsonObject.getString("c");

			this.msg = jsonObject.isNull("d")?"":jsonObject.getString("d");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** CFT支付宝  */
	public void parseCFTJson(JSONObject jsonObject)
	{
		try {
			// Maps b to url, c to msg and d to orderid.
			this.code = jsonObject.isNull("z")?0:jsonObject.getInt("z");
			this.url = jsonObject.isNull("b")?"":jsonObject.getString("b");
			this.msg = jsonObject.isNull("c")?"":jsonObject.getString("c");
			this.orderid=jsonObject.isNull("d")?"":jsonObject.getString("d");

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/** 解析公告信息 */
	public void parseNoticeBoardJson(JSONObject jsonObject) {
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.data = jsonObject.isNull("data")? "" : jsonObject.getString("data");
			this.code = jsonObject.isNull("code")? 0 : jsonObject.getInt("code");
			this.msg = jsonObject.isNull("message")? "" : jsonObject.getString("message");
			// Gson reads the this.data string here; an empty data string yields a null loginMsg.
			Gson gson= new Gson();
			loginMsg=gson.fromJson(data, Msg.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析支付提交返回结果
	 * @param jsonObject
	 */
	public void parseOrderidJson(JSONObject jsonObject)
	{
		try {
			// No order id is stored; only z and b are read.
			this.code = jsonObject.isNull("z")? 0 : jsonObject.getInt("z");
			this.msg = jsonObject.isNull("b")? "" : jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * 解析小号数据
	 * @param jsonObject
	 */
	public void parseTrumpetJson(JSONObject jsonObject){
		try {
			this.status=jsonObject.isNull("status")?"":jsonObject.getString("status");
			this.msg =jsonObject.isNull("message")?"":jsonObject.getString("message");
			// this.data keeps the text of "data", which getJSONObject then requires to be an
			// object holding an xhJson array.
			this.data =jsonObject.isNull("data")?"":jsonObject.getString("data");	
		    
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray objects = data.getJSONArray("xhJson");
			System.out.println(objects);
			// Each entry must carry all six keys, or getString throws and ends the loop with
			// earlier entries already added. mdatas is appended to and not cleared, so a second
			// call on the same object adds to the earlier list.
			for (int i = 0; i <objects.length(); i++) {

				JSONObject ob=objects.getJSONObject(i);
				
				TrumpetResult.DataBean dataBean =new TrumpetResult.DataBean();    
				dataBean.setUsername(ob.getString("username"));
				dataBean.setNickname(ob.getString("nickname"));
				dataBean.setNickname1(ob.getString("nickname1"));
				dataBean.setLogin_time(ob.getString("login_time"));
				dataBean.setSign(ob.getString("sign"));
				dataBean.setStatus(ob.getString("status"));
				System.out.println("sign:::"+ob.getString("sign"));
				System.out.println("login_time:::"+ob.getString("login_time"));
				mdatas.add(dataBean);
	
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析充值优惠券JSON
	 * @param jsonObject
	 */
	public void parseDeductionJson(JSONObject jsonObject){
		try {

			// data must be an array here, and each element needs every key read below; endTimeStr
			// fills both av_time and dead_line. Entries are appended to Dedumdatas, so a failure
			// midway leaves a partial list.
			JSONArray data = jsonObject.getJSONArray("data");
			for (int i = 0; i <data.length(); i++) {
			DeductionInfo deductionInfo = new DeductionInfo();
				JSONObject ob = data.getJSONObject(i);
				deductionInfo.setCoupon_money(ob.getString("couponMoney"));
				deductionInfo.setId(ob.getString("couponId"));
				deductionInfo.setCoupon_money(ob.getString("couponMoney"));
				deductionInfo.setCoupon_name(ob.getString("couponName"));
				deductionInfo.setGamename(ob.getString("gameName"));
				deductionInfo.setPay_money(ob.getString("payMoney"));
				deductionInfo.setAv_time(ob.getString("endTimeStr"));
				deductionInfo.setAv(ob.getString("av"));
				deductionInfo.setDead_line(ob.getString("endTimeStr"));
				Dedumdatas.add(deductionInfo);


			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析获取折扣率JSON
	 * @param jsonObject
	 */
	public void parseDiscountJson(JSONObject jsonObject){
		try {
			this.code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
			// A missing or null data gives a discount of 1 rather than 0; "data":0.8 gives 0.8.
			this.discount = jsonObject.isNull("data") ? 1 : jsonObject.getDouble("data");
			this.msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 微信H5支付JSON */
	public void parseWXH5payJson(JSONObject jsonObject) {
		try {
			this.status= jsonObject.isNull("status") ? "" : jsonObject.getString("status");
			this.data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
			this.msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");

				// The message key here is "msg". The nested url fills wxurl, and orderNo replaces
				// the static WancmsSDKAppService.orderNo.
				JSONObject data = new JSONObject(this.data);
				this.wxurl = data.isNull("url") ? "" : data.getString("url");
				WancmsSDKAppService.orderNo =data.isNull("orderNo") ? "" : data.getString("orderNo");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 获取优惠券个数JSON */
	public void parseCouponsNumJson(JSONObject jsonObject) {
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			data.getString("all_count");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
