/*
 * Wraps the SDK's backend API calls: each public method builds a JSON body or query string from
 * its arguments and from static fields of WancmsSDKAppService, sends it, and parses the reply into
 * a ResultCode, a Gson-mapped result object, a raw string or a JSONObject. Three transports carry
 * the traffic. doRequest3 posts plain UTF-8 JSON, and its replies are read with
 * getStringFromInputStream. doRequest passes the body through Encrypt.encode and gzip, and its
 * replies go through unzip, which reverses both steps. doRequest1 issues a GET, and its replies
 * are read with stream2jobject or stream2String. Several methods also write results back into
 * static state in WancmsSDKAppService, UConstants and LoginMsgConfig. Every call blocks the
 * calling thread, including 3-second pauses between retries, so these methods belong off the UI
 * thread.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.DealResult;
import com.fendevio.sdk.domain.DjqEdResult;
import com.fendevio.sdk.domain.DongWxResult;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.GiftReceiveResult;
import com.fendevio.sdk.domain.GiftResult;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.ServerResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl {

	/**
	 * The shared instance handed out by getInstance; it is rebuilt whenever it or the static ctx
	 * is null.
	 */
	private static GetDataImpl getdataImpl;
	/**
	 * Static Context set only by the constructor and checked by getInstance. isNetWorkConneted
	 * takes its own Context parameter, which shadows this field.
	 */
	private static Context ctx;
	private final static String TAG = "GetDataImpl";
	/**
	 * Private, so getInstance is the only way to obtain an instance; every new instance overwrites
	 * the static ctx.
	 */
	private GetDataImpl(Context _ctx) {
		ctx = _ctx;
	}

	/**
	 * When an instance already exists and ctx is non-null, the argument _ctx is ignored and the
	 * earlier context stays in place; a new instance is built only when either of the two is null.
	 */
	public static GetDataImpl getInstance(Context _ctx) {
		if (getdataImpl == null || ctx == null) {
			getdataImpl = new GetDataImpl(_ctx);
		}
		return getdataImpl;
	}

	/**
	 * 以明文 JSON 发起 POST 请求，失败时间隔 3 秒重试，最多两次
	 */

	public InputStream doRequest3(String baseurl, String jsonData) {
		// If getHttpClient yields null, no request is made and the method returns null, so callers
		// see the same result as a failed network call.
		HttpClient httpClient = NewHttpsClient.getHttpClient();

		if (httpClient != null) {

			HttpPost pmethod = new HttpPost(baseurl);
			// The header labels the body as JSON, and StringEntity sends jsonData as UTF-8 text
			// without further encoding; getNavigationBarIcon passes null here and puts its
			// parameters in the URL, so the POST goes out with no entity.
			pmethod.setHeader("content-type", "application/json");
			Logger.msg("request url:::" + baseurl);
			Logger.msg("request data::::" + jsonData);

			if (jsonData != null) {

				try {
					// An UnsupportedEncodingException is only logged, and the POST is then sent
					// without a body.
					StringEntity postentity = new StringEntity(jsonData,
							"UTF-8");
					pmethod.setEntity(postentity);

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}

			// Two attempts reuse the same HttpPost. A non-200 status or an IO or protocol
			// exception falls through to the pause and the next attempt; if both attempts fail,
			// the method returns null after the loop.
			for (int i = 0; i < 2; i++) {

				try {
					HttpResponse res = httpClient.execute(pmethod);

					if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						// Returns the raw entity stream, which the caller owns and must read and
						// close; getStringFromInputStream closes it in its finally block.
						return res.getEntity().getContent();
					}

				} catch (ClientProtocolException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				}
				try {
					// A 3-second pause follows every failed attempt, the second one included, so a
					// call that fails completely blocks for about 6 seconds plus request time. An
					// interrupt is only logged, and the loop carries on.
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				}

			}
		}

		return null;
	}

	/**
	 * Uses the same two-attempt loop as doRequest3, but the body is transformed before sending: it
	 * goes through Encrypt.encode and is then gzip-compressed by compress. Responses from these
	 * URLs are read through unzip, which undoes both steps in reverse order.
	 */
	public InputStream doRequest(String baseurl, String jsonData) {
		HttpClient httpClient = NewHttpsClient.getHttpClient();

		if (httpClient != null) {
			HttpPost pmethod = new HttpPost(baseurl);
			pmethod.setHeader("content-type", "application/json");
			Logger.msg("request url:::" + baseurl);
			Logger.msg("request data:::" + jsonData);

			if (jsonData != null) {
				byte[] data = null;

				// 加密
				String encrypted = Encrypt
						.encode(jsonData);

				// getBytes uses the platform default charset, which is UTF-8 on Android, and the
				// gzip step then works on those bytes.
				data = compress(encrypted.getBytes());
				HttpEntity postentity = new ByteArrayEntity(data);
				pmethod.setEntity(postentity);

			}

			// Same retry rules as doRequest3: a non-200 status or an exception leads to a 3-second
			// pause and one more try, and after two failures the method returns null.
			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse res = httpClient.execute(pmethod);

					if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						

						// This stream is still gzip-compressed and encoded, so it must go to unzip
						// rather than being read as text.
						return res.getEntity().getContent();
					}
				} catch (ClientProtocolException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				}
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				}

			}
		}

		return null;
	}

	/**
	 * GET variant. The caller has already concatenated every parameter into baseurl as given, and
	 * there is no body.
	 */
	public InputStream doRequest1(String baseurl) {
		HttpClient httpClient = NewHttpsClient.getHttpClient();

		if (httpClient != null) {
			HttpGet pmethod = new HttpGet(baseurl);
			pmethod.setHeader("content-type", "application/json");
			Logger.msg("request url:::" + baseurl);

			// Same two-attempt, 3-second-pause loop as the POST helpers.
			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse res = httpClient.execute(pmethod);

					if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						
						// The stream is not compressed, and callers read it with stream2jobject or
						// stream2String.
						return res.getEntity().getContent();
					}
				} catch (ClientProtocolException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				}
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();

				}

			}
		}

		return null;
	}

	/**
	 * Gzips a byte array in memory by delegating to the stream overload. Any exception is logged
	 * and turned into a null return, so callers receive null instead of an exception. The gzip
	 * header and trailer add about 18 bytes, so a 3-byte input comes out at over 20 bytes.
	 */
	public static byte[] compress(byte[] input) {
		byte[] output = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(input);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			compress(bis, bos);
			// The byte array is taken after the stream overload has closed the GZIPOutputStream,
			// which has already flushed the trailer into bos; closing a ByteArrayOutputStream
			// afterwards has no effect.
			output = bos.toByteArray();
			bos.flush();
			bos.close();
			bis.close();
		} catch (Exception e) {
			Logger.msg("数据压缩异常!");

			e.printStackTrace();
			return null;
		}
		return output;
	}

	/**
	 * Copies is into a GZIPOutputStream that wraps os. finish writes the gzip trailer, and close
	 * also closes os, so os cannot be written to afterwards; a ByteArrayOutputStream can still be
	 * read with toByteArray.
	 */
	public static void compress(InputStream is, OutputStream os)
			throws Exception {

		GZIPOutputStream gos = new GZIPOutputStream(os);

		int count;
		byte data[] = new byte[1024];
		// read may return fewer than 1024 bytes, and only count bytes are written each time, so a
		// 2500-byte input is written as 1024 + 1024 + 452.
		while ((count = is.read(data, 0, 1024)) != -1) {
			gos.write(data, 0, count);
		}

		gos.finish();

		gos.close();
	}

	/**
	 * Reads the whole stream into a String. With a null stream, the first read throws
	 * NullPointerException, which catch (Exception) absorbs, so result stays null. That is how a
	 * null from doRequest3 turns into the null the endpoint methods test for.
	 */
	public static String getStringFromInputStream(InputStream inputStream) {

		String result = null;
		byte[] buff;
		ByteArrayOutputStream bos = null;
		try {
			buff = new byte[1024];
			int len = 0;
			bos = new ByteArrayOutputStream();
			while ((len = inputStream.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}

			// new String(byte[]) decodes with the platform default charset, not a charset the
			// server declares.
			result = new String(bos.toByteArray());

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			// The input is closed on every path, releasing the HTTP connection, so callers need
			// not close it themselves.
			try {
				if (inputStream != null)
					inputStream.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {

				e.printStackTrace();

			}

		}
		return result;

	}

	/**
	 * Reverses doRequest's encoding: it gunzips the stream and then runs the text through
	 * Encrypt.decode. A null stream, which is what doRequest returns after two failures, makes it
	 * log and return null at once.
	 */
	public static String unzip(InputStream in) {
		String str_result = null;
		GZIPInputStream gin = null;
		try {
			if (in != null) {
				gin = new GZIPInputStream(new BufferedInputStream(in));
				Logger.msg("文件解压成功");

			} else {
				Logger.msg("没有输入流========");
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Collects the decompressed bytes in 1024-byte chunks before any decoding, because
			// Encrypt.decode needs the complete text.
			while ((len = gin.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			gin.close();
			out.close();
			// Decodes with the platform default charset, as getStringFromInputStream does.
			str_result = new String(out.toByteArray());

			// In debug mode Encrypt.decode runs twice, once for the log and once for the return
			// value.
			if (UConstants.isdebug) {
				Logger.msg("service back data:"+Encrypt.decode(str_result));

			} 
			
			return Encrypt.decode(str_result);
		} catch (IOException e) {

			// Reached when the reply is not valid gzip, since GZIPInputStream throws ZipException,
			// a subclass of IOException, for a bad header, or when reading fails. in is known to
			// be non-null here because the null case returned earlier.
			Logger.msg("解压文件异常:" + e.getMessage());

			e.printStackTrace();
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns an empty string, never null, for a null stream, so callers test the result with
	 * TextUtils.isEmpty. Lines are decoded as UTF-8 and each is followed by "\n", so a body
	 * "a\r\nb" becomes "a\nb\n".
	 */
	public static String stream2String(InputStream inputStream) {
		String retStr = "";
		if (inputStream == null) {
			return retStr;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The input is closed after reading whether or not an IOException occurred.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		retStr = sb.toString();
		return retStr;
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting and also
	 * reports itself available. A missing service, no active network, or any exception, such as a
	 * permission error, gives false.
	 */
	public static boolean isNetWorkConneted(Context ctx) {
		try {
			ConnectivityManager cmr = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cmr != null) {
				NetworkInfo networkinfo = cmr.getActiveNetworkInfo();
				if (networkinfo != null) {

					if (networkinfo.isConnectedOrConnecting()) {
						return networkinfo.isAvailable();
					}
				}

			}

		} catch (Exception e) {
			

		}

		return false;
	}

	/**
	 * Posts two fields to the service-info endpoint over the encoded channel. The reply's "data"
	 * value is read as a string and parsed a second time as its own object. Missing keys fall back
	 * to the literal defaults below, and if unzip returns null, no static field changes.
	 */
	public void getTelAndQQ() {

		try {
			Logger.msg("WancmsSDKManager:::获取qq与tel");
			JSONObject json = new JSONObject();
			json.put("z", WancmsSDKAppService.appid);
			json.put("f", WancmsSDKAppService.agentid);
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlGetserviceTelandqq(), json.toString());
			String str = unzip(inputStream);
			if (str != null) {
				// "data" must be a JSON object, or a string holding one; otherwise the
				// JSONException goes to the catch block, which resets only service_tel and
				// service_qq.
				String str2 = new JSONObject(str).getString("data");
				JSONObject jo = new JSONObject(str2);
				WancmsSDKAppService.service_tel = jo.isNull("z") ? "10000000000"
						: jo.getString("z");
				WancmsSDKAppService.service_qq = jo.isNull("b") ? "100000000"
						: jo.getString("b");
				WancmsSDKAppService.ttbrate = jo.isNull("c") ? 10 : jo
						.getInt("c");
				WancmsSDKAppService.notice = jo.isNull("d") ? "" : jo
						.getString("d");
				WancmsSDKAppService.isgift = jo.isNull("e") ? 0 : jo
						.getInt("e");
			}
		} catch (Exception e) {
			// Only tel and qq are reset on failure, so ttbrate, notice and isgift keep whatever
			// values they held before.
			WancmsSDKAppService.service_tel = "10000000000";
			WancmsSDKAppService.service_qq = "100000000";
			e.printStackTrace();

		}

	}

	/**
	 * The common doRequest3 path: a null stream makes getStringFromInputStream return null, and
	 * the method then returns null. If str is not valid JSON, the ResultCode already created is
	 * returned without regJson having run.
	 */
	public ResultCode register(String jasonStr) {
		ResultCode regResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlUserRegister(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("注册返回数据 = :" + str);

			}
			if (str != null) {
				regResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				regResult.regJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return regResult;
	}
	/**
	 * Same path as register, but the reply is parsed by keyJson.
	 */
	public ResultCode getAppKey(String param){
		ResultCode regResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance().getAppKey(), param);
			String str = getStringFromInputStream(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("秘钥返回数据=:" + str);

			}
			if (str != null) {
				regResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				regResult.keyJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return regResult;
	}

	/**
	 * Takes no caller input; the POST body is fixed, and the reply is parsed by oneregJson like
	 * the one-key flow in UserOneKeyRegister.
	 */
	public ResultCode suijiRegister() {

		ResultCode regResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getSuijiRegister(), "");
			String str = getStringFromInputStream(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("注册返回数据 = :" + str);

			}
			if (str != null) {
				regResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				regResult.oneregJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return regResult;
	}

	/**
	 * Identical to register apart from the URL; both parse with regJson.
	 */
	public ResultCode mobileRegister(String jasonStr) {
		ResultCode regResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlUserMobileRegister(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("test = :" + str);

			}
			if (str != null) {
				regResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				regResult.regJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return regResult;
	}

	/**
	 * Same as mobileRegister, but it logs the raw reply even outside debug mode.
	 */
	public ResultCode YzmRegister(String jasonStr) {
		ResultCode regResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlUserMobileYzm(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("验证码错误返回数据= :" + str);
			if (str != null) {
				regResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				regResult.regJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return regResult;
	}

	/**
	 * 微信登录
	 */
	public ResultCode WeixinLogin(String jasonStr) {
		// Uses the encoded channel: doRequest sends jasonStr through Encrypt.encode and gzip, and
		// unzip decodes the reply before regJson parses it.
		ResultCode loginResult = null;
		try {
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlWeichatLogin(), jasonStr);
			String str = unzip(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("微信第三方登录 = :" + str);

			}
			if (str != null) {
				loginResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				loginResult.regJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return loginResult;
	}

	/**
	 * 获得验证码
	 */
	public ResultCode getIdentifyCode(String jsonStr) {
		// The ResultCode is created before the request, so this never returns null; on a network
		// or parse failure, callers get an instance that no parser has filled.
		ResultCode identifyResult = new ResultCode();
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlUserIdentifycode(), jsonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("验证码错误返回数据= :" + str);
			System.out.println("返回数据" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				identifyResult.regJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return identifyResult;

	}

	/**
	 * Like getIdentifyCode, it always returns a non-null ResultCode, filled by regJson only when
	 * the reply parses.
	 */
	public ResultCode changePwd(String jsonStr) {
		ResultCode identifyResult = new ResultCode();
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlChangePwdcode(), jsonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("验证码错误返回数据= :" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				identifyResult.regJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return identifyResult;

	}

	/**
	 * Returns the decoded reply text unparsed, or null when the request or decoding fails.
	 */
	public String searchLoginUserinfoByImel(String appid, String imeil) {
		String retStr = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", appid);
			json.put("b", imeil);
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlImsiUserinfo(), json.toString());
			retStr = unzip(inputStream);
		} catch (JSONException e) {

			e.printStackTrace();

		}

		return retStr;
	}

	/**
	 * Fills code, status and msg from the top level of the reply, then parses "data" as a nested
	 * object to read mash, logopic, openBox and boxDownload. If "data" does not hold a JSON
	 * object, the JSONException skips LOGOPIC, setMash and parseLoginJson, and the partly filled
	 * ResultCode is returned.
	 */
	public ResultCode login(String jasonStr) {
		ResultCode loginResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlUserLogin(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("登陆返回数据：" + str);
			if (str != null) {
				loginResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case yields 0 or "".
				loginResult.code = json.isNull("code") ? 0 : json.getInt("code");
				loginResult.status = json.isNull("status") ? ""
						: json.getString("status");
				loginResult.msg = json.isNull("message") ? "" : json.getString("message");
				String s = json.isNull("data") ? "" : json.getString("data");
				JSONObject jsonObject = new JSONObject(s);
				String mash = jsonObject.isNull("mash")?"":jsonObject.getString("mash");
				String logopic = jsonObject.isNull("logopic")?"":jsonObject.getString("logopic");
				loginResult.openBox= jsonObject.isNull("openBox")?false:jsonObject.getBoolean("openBox");
				loginResult.boxDownload = jsonObject.isNull("boxDownload")?"":jsonObject.getString("boxDownload");
				LoginMsgConfig.LOGOPIC = logopic;
				// A non-empty mash gains a leading slash, so "abc" becomes "/abc", and setMash
				// receives either that form or the empty value. The value is stored globally on
				// the UConstants singleton.
				mash = TextUtils.isEmpty(mash) ? "" : ("/" + mash);
				UConstants.getInstance().setMash(mash);
				// Runs last, on the whole top-level object, after the static side effects above
				// have already taken place.
				loginResult.parseLoginJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return loginResult;
	}

	/**
	 * 授权登录
	 */
	public ResultCode auth_login(String jasonStr) {
		// Same shape as login without the extra fields; authJson does all the parsing.
		ResultCode loginResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getAuthLogin(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("授权登录用户信息：" + str);
			if (str != null) {
				loginResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				loginResult.authJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return loginResult;
	}

	/**
	 * 实名认证
	 */
	public ResultCode identify(String jasonStr) {
		// Uses the encoded channel, and the reply is parsed with parseTTBTwoJson, the same parser
		// used by refreshTTB and refreshDjq.
		ResultCode identifyResult = null;
		try {
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlIdentify(), jasonStr);
			String str = unzip(inputStream);
			Logger.msg("实名认证返回数据：" + str);
			if (str != null) {
				identifyResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				identifyResult.parseTTBTwoJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return identifyResult;

	}

	/**
	 * 获得小号
	 */
	public ResultCode gettrumpet(String jasonStr) {
		// Plain doRequest3 path with parseTrumpetJson; addtrumpet uses the same parser on a
		// different URL.
		ResultCode gettrumpetResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlTrumpet(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("小号返回数据：" + str);
			if (str != null) {
				gettrumpetResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				gettrumpetResult.parseTrumpetJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return gettrumpetResult;

	}

	/**
	 * Returns null when there is no reply, and otherwise a ResultCode filled by parseTrumpetJson.
	 */
	public ResultCode addtrumpet(String jasonStr) {
		ResultCode addtrumpetResult = null;
		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getURLAddTRUMPET(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			Logger.msg("添加小号返回数据：" + str);
			if (str != null) {
				addtrumpetResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				addtrumpetResult.parseTrumpetJson(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return addtrumpetResult;

	}

	/**
	 * 直接获取公告参数
	 */
	public ResultCode getNoticeBoard(String jasonStr) {
		// Never returns null: the ResultCode exists before the request and is filled by
		// parseNoticeBoardJson only when a reply parses.
		ResultCode noticeboardResult = new ResultCode();

		try {
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlNoticeBoard(), jasonStr);
			String str = getStringFromInputStream(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("公告返回数据："+str);

			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				noticeboardResult.parseNoticeBoardJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return noticeboardResult;

	}

	/**
	 * 获取攻略页面信息
	 */
	public GongLueResult GetGonglueDatas(String num, String pagecode) {
		// GET with gid fixed at 800 and num and pagecode appended as given. stream2jobject wraps a
		// bare top-level array as {"jarray":[...]}, so Gson sees an object in either case.
		GongLueResult gongLueResult = null;
		Gson gson=null;
		try {

			InputStream inputstream = doRequest1(UConstants.getInstance()
					.getGetMainGONGLUE()
					+ "?gid="
					+ "800&num="
					+ num
					+ "&pagecode="
					+ pagecode);
			String str = stream2jobject(inputstream);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				gson = new Gson();
				// Parsing into a JSONObject first rejects malformed text with the caught
				// JSONException. A type mismatch found by Gson raises JsonSyntaxException, a
				// RuntimeException that is not caught here.
				gongLueResult=gson.fromJson(json.toString(), GongLueResult.class);
				
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return gongLueResult;
	}

	/**
	 * 获取游戏特色活动
	 */
	public GongLueResult getPlatformSpecificActivities(String num, String pagecode) {
		// Same query and parsing as GetGonglueDatas against a different URL, also mapped to
		// GongLueResult.
		GongLueResult gongLueResult = null;
		Gson gson=null;
		try {

			InputStream inputstream = doRequest1(UConstants.getInstance()
					.getPlatformSpecificActivities()
					+ "?gid="
					+ "800&num="
					+ num
					+ "&pagecode="
					+ pagecode);
			String str = stream2jobject(inputstream);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				gson = new Gson();
				gongLueResult=gson.fromJson(json.toString(), GongLueResult.class);
				
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return gongLueResult;
	}
	/**
	 * 获取主界面轮播
	 */
	public MainfragmentResult GetMainDatas() {
		// Reads WancmsSDKAppService.userinfo.username, so userinfo must be set, which means login
		// has completed, before this is called; otherwise a NullPointerException is thrown.
		MainfragmentResult mainfragmentResult = null;
		
		try {
			InputStream inputstream = doRequest1(UConstants.getInstance()
					.getMainDatas()
					+ "?username="
					+ WancmsSDKAppService.userinfo.username + "&gid=" +"800");
			String str = stream2jobject(inputstream);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				mainfragmentResult=gson.fromJson(json.toString(), MainfragmentResult.class);
				
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return mainfragmentResult;
	}
	
	/**
	 * 游客登录
	 */
	public ResultCode visitorLogin(String jasonStr) {
		// Encoded-channel login. code and msg are set here directly, and parseLoginJson handles
		// the rest.
		ResultCode visitorloginResult = null;
		try {
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlUserTourist(), jasonStr);
			String str = unzip(inputStream);
			Logger.msg("登陆返回数据：" + str);
			if (str != null) {
				visitorloginResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				visitorloginResult.code = json.isNull("code") ? 0 : json.getInt("code");
				visitorloginResult.msg = json.isNull("message") ? "" : json.getString("message");
				// Nothing in this method assigns data, so the need_bind lookup that follows
				// depends on the value parseLoginJson leaves in it.
				visitorloginResult.parseLoginJson(json);
				// 是否需要绑定手机（"1" 需要），放在 orderid 里交给 VisitorLoginAsyTask
				visitorloginResult.orderid = new JSONObject(visitorloginResult.data).optString("need_bind", "0");
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return visitorloginResult;
	}

	/**
	 * 游客登陆手机号绑定
	 */
	public ResultCode visitorLoginBinding(String jasonStr) {
		// Always returns a ResultCode; parseVisitorBindingJson fills it only when a decoded reply
		// parses.
		ResultCode resultcode = new ResultCode();

		try {
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlUserTouristBinding(), jasonStr);
			String str = unzip(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("游客登陆手机绑定返回数据：" + str);

			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				resultcode.parseVisitorBindingJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}

		return resultcode;

	}

	/**
	 * 登出接口
	 */
	public ResultCode loginOut(String param) {
		// Uses the plain doRequest3 path; it returns null when there is no reply, and otherwise a
		// ResultCode filled by loginoutJson.
		ResultCode loginOutResult = null;
		Logger.msg("loginOut = :用户登出");
		InputStream inputstream = doRequest3(UConstants.getInstance().getUrlUserLoginOut(), param);

		try {
			String str = getStringFromInputStream(inputstream);
			if (str != null) {
				loginOutResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				loginOutResult.loginoutJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginOutResult;

	}

	/**
	 * 獲取礼包
	 */
	public GiftResult GetGiftDatas(String pagecode) {
		// GET with a fixed gid of 800, pagecode and the logged-in username, so userinfo must be
		// set. The reply is mapped onto GiftResult by Gson.
		GiftResult giftResult = null;
		Gson gson=null;
		try {

			InputStream inputstream = doRequest1(UConstants.getInstance()
					.getGiftData()
					+ "?gid="
					+ "800&pagecode="
					+ pagecode
					+ "&username="
					+ WancmsSDKAppService.userinfo.username);
			String str = stream2jobject(inputstream);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				gson = new Gson();
				giftResult = gson.fromJson(json.toString(), GiftResult.class);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return giftResult;
	}

	/**
	 * 领取礼包
	 */
	public GiftReceiveResult GetGiftReceive(String cardid) {
		// Starts from an empty GiftReceiveResult, which Gson replaces when a decoded reply parses,
		// so callers always get a non-null object.
		GiftReceiveResult giftReceiveResult = new GiftReceiveResult();
		Gson gson=null;
		try {
			JSONObject json = new JSONObject();
			json.put("cardid", cardid);
			json.put("username", WancmsSDKAppService.userinfo.username);
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getGetGiftReceive(), json.toString());

			String str = unzip(inputStream);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				gson = new Gson();
				giftReceiveResult=gson.fromJson(json2.toString(), GiftReceiveResult.class);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		
		giftReceiveResult.getA();
		return giftReceiveResult;
	}

	/**
	 * Sends only the static WancmsSDKAppService.orderNo to the getPaySucceed URL. JSON errors both
	 * in building the body and in parsing the reply are swallowed silently.
	 */
	public ResultCode GetPayWay() {
		ResultCode retInfo = null;
		JSONObject jsonparam = new JSONObject();
		try {
			jsonparam.put("orderNo", WancmsSDKAppService.orderNo);
		} catch (JSONException e1) {

		}
		// Called outside any try block; a null stream still goes through getStringFromInputStream,
		// which returns null, so retInfo stays null.
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.getPaySucceed(), jsonparam.toString());
		String str = getStringFromInputStream(inputStream);
		System.out.println("str::;" + str);
		if (str != null) {
			try {
				retInfo = new ResultCode();
				JSONObject json = new JSONObject(str);
				retInfo.oneregJson2(json);
			} catch (JSONException e) {

			}
		}

		return retInfo;
	}

	/**
	 * 一键获取用户名登陆
	 */

	public ResultCode UserOneKeyRegister(String jasonStr) {
		// Encoded channel; the decoded reply is parsed by oneregJson, the same parser as
		// suijiRegister.
		ResultCode oneregResult = null;
		try {
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlUserOnkey2register(), jasonStr);
			String data = unzip(inputStream);
			Logger.msg("一键注册获取用户名返回数据=:" + data);

			if (data != null) {
				oneregResult = new ResultCode();
				JSONObject json = new JSONObject(data);
				oneregResult.oneregJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return oneregResult;

	}

	/**
	 * Returns the integer found under "data", or 0 when there is no reply, the key is null or
	 * missing, or parsing fails. org.json's getInt also accepts a numeric string, so "data":"120"
	 * yields 120.
	 */
	public int getTTB(String jsonstr) {

		InputStream inputStream = doRequest3(UConstants.getInstance()
				.getUrlUserPayttb(), jsonstr);
		int ttb = 0;

		try {
			String str = getStringFromInputStream(inputStream);
			Logger.msg("test = www:" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);

				ttb = json.isNull("data") ? 0 : json.getInt("data");
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return ttb;
	}

	/**
	 * If there is no reply, str is null and parseTTBTwoJson runs on an empty JSONObject, so a
	 * non-null ResultCode comes back with nothing read from the server. Only an unparseable reply
	 * leaves result null.
	 */
	public ResultCode refreshTTB(String jsonstr) {
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.getUrlUserPayttb(), jsonstr);
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			String str = getStringFromInputStream(inputStream);

			if (str != null) {
				json = new JSONObject(str);
			}
			result = new ResultCode();
			result.parseTTBTwoJson(json);

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Same fallback as refreshTTB, but over the encoded channel with unzip.
	 */
	public ResultCode refreshDjq(String jsonstr) {
		InputStream inputStream = doRequest(UConstants.getInstance()
				.getUrlUserPaydjq(), jsonstr);
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			String str = unzip(inputStream);

			if (str != null) {
				json = new JSONObject(str);
			}
			result = new ResultCode();
			result.parseTTBTwoJson(json);
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * GET with pagecode, is_display and a fixed gid of 800 in the query; the reply is mapped onto
	 * ServerResult.
	 */
	public ServerResult getServertime(String pagecode, String is_display) {
		ServerResult serverResult = null;
		Gson gson=null;
		try {

			JSONObject json = new JSONObject();
			json.put("pagecode", pagecode);
			json.put("gid", "800");
			json.put("is_display", is_display);
			InputStream inputstream = doRequest1(UConstants.getInstance()
					.getServerTime()
					+ "?pagecode="
					+ pagecode
					+ "&is_display="
					+ is_display
					+ "&gid=" +"800");
			String str = stream2jobject(inputstream);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				gson = new Gson();
				serverResult = gson.fromJson(json2.toString(), ServerResult.class);
				// An empty or missing list only changes what is logged; the mapped serverResult is
				// still returned.
				if (serverResult.getLists() != null && serverResult.getLists().size() != 0) {
					Logger.msg("serverResult:  "+serverResult.getLists().get(0).getDay());
				}else {
					Logger.msg("Gson解析失败");
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return serverResult;
	}

	/**
	 * Posts username, gameId and agentId to the charge-channel endpoint. The reply's "data" object
	 * must carry a payTypes array plus money, couponCount and discount, which are written into
	 * WancmsSDKAppService.ttb, djq and discount. One ChannelMessage is built per payTypes entry.
	 * The method returns null when there is no reply or JSON parsing fails.
	 */
	public List<ChannelMessage> getChannelMsg() {
		List<ChannelMessage> channels = null;
		JSONObject jsonparam = new JSONObject();
		try {
			jsonparam.put("username", WancmsSDKAppService.userinfo.username);
			// gameid is parsed with Integer.parseInt, so a non-numeric value throws a
			// NumberFormatException that the JSONException handler does not catch.
			jsonparam.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonparam.put("agentId", WancmsSDKAppService.agentid);
			
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getChargerchannel(), jsonparam.toString());
			
			String jsonStr = getStringFromInputStream(inputStream);
			if (jsonStr != null) {
				if (UConstants.isdebug) {
					Logger.msg("支付渠道返回json=" + jsonStr);

				}
				JSONObject jsonObject = new JSONObject(jsonStr);
				String s = jsonObject.isNull("data") ? "" : jsonObject	.getString("data");
				JSONObject dataJson=new JSONObject(s);
				JSONArray json_channels = dataJson.getJSONArray("payTypes");
				// money and couponCount must be integer text, such as "120"; a value like "12.5"
				// throws an uncaught NumberFormatException. The statics are written before the
				// loop, so they keep their new values even if a later entry fails to parse.
				WancmsSDKAppService.ttb = Integer.parseInt(new JSONObject(s).getString("money"));
				WancmsSDKAppService.djq = Integer.parseInt(new JSONObject(s).getString("couponCount"));
				WancmsSDKAppService.discount = Double.parseDouble(new JSONObject(s).getString("discount"));
				channels = new ArrayList<ChannelMessage>();
				for (int i = 0; i < json_channels.length(); i++) {

					JSONObject jb = json_channels.getJSONObject(i);
					// Missing fields default to 0 for way and "" for the text fields.
					ChannelMessage cm = new ChannelMessage(
							jb.isNull("way") ? 0 : jb.getInt("way"),
							jb.isNull("subject") ? "" : jb.getString("subject"),
							jb.isNull("subject") ? "" : jb.getString("subject"),
							jb.isNull("type") ? "" : jb.getString("type"));

					channels.add(cm);
				}
				Logger.msg("WancmsSDKAppService:::获取到的支付类型不为null");

				// The list is returned directly, even when payTypes is empty, which gives an empty
				// list rather than null.
				return channels;
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return null;

	}
	/**
	 * Same request as getChannelMsg and the same writes to the ttb, djq and discount statics, but
	 * it returns code, status and msg along with iscn and iscard instead of the channel list.
	 */
	public ResultCode getChannelMsgdiscount() {
		ResultCode result = null;
		JSONObject jsonparam = new JSONObject();
		try {

			jsonparam.put("username", WancmsSDKAppService.userinfo.username);
			jsonparam.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonparam.put("agentId", WancmsSDKAppService.agentid);
			
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getChargerchannel(), jsonparam.toString());
			
			String jsonStr = getStringFromInputStream(inputStream);
			if (jsonStr != null) {
				result = new ResultCode();
				if (UConstants.isdebug) {
					Logger.msg("支付渠道返回json=" + jsonStr);
					
				}
				JSONObject jsonObject = new JSONObject(jsonStr);
				result.code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
				result.status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
				result.msg = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
				String s = jsonObject.isNull("data") ? "" : jsonObject .getString("data");
				WancmsSDKAppService.ttb = Integer.parseInt(new JSONObject(s).getString("money"));
				WancmsSDKAppService.djq = Integer.parseInt(new JSONObject(s).getString("couponCount"));
				WancmsSDKAppService.discount = Double.parseDouble(new JSONObject(s).getString("discount"));
				// iscn and iscard must be integer text; any other value throws an uncaught
				// NumberFormatException.
				result.iscn = Integer.parseInt(new JSONObject(s).getString("iscn"));
				result.iscard = Integer.parseInt(new JSONObject(s).getString("iscard"));
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		return result;
		
	}
	
	/**
	 * Same request and static updates as getChannelMsgdiscount, without reading iscn or iscard.
	 */
	public ResultCode getDJJNum() {
		ResultCode result = null;
		JSONObject jsonparam = new JSONObject();
		try {

			jsonparam.put("username", WancmsSDKAppService.userinfo.username);
			jsonparam.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			jsonparam.put("agentId", WancmsSDKAppService.agentid);
			
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getChargerchannel(), jsonparam.toString());
			
			String jsonStr = getStringFromInputStream(inputStream);
			if (jsonStr != null) {
				result = new ResultCode();
				if (UConstants.isdebug) {
					Logger.msg("支付渠道返回json=" + jsonStr);
					
				}
				JSONObject jsonObject = new JSONObject(jsonStr);
				result.code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
				result.status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
				result.msg = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
				String s = jsonObject.isNull("data") ? "" : jsonObject .getString("data");
				WancmsSDKAppService.ttb = Integer.parseInt(new JSONObject(s).getString("money"));
				WancmsSDKAppService.djq = Integer.parseInt(new JSONObject(s).getString("couponCount"));
				WancmsSDKAppService.discount = Double.parseDouble(new JSONObject(s).getString("discount"));
				
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		return result;
		
	}
	

	/**
	 * Encoded-channel query that returns the decoded text as is, or null on failure; page is sent
	 * as a JSON number.
	 */
	public String searchOrderByUsername(String username, String type,
			String appid, int page) {
		String retStr = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", username);
			json.put("c", type);
			json.put("b", appid);
			json.put("d", page);
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlOrderSearch(), json.toString());
			retStr = unzip(inputStream);
		} catch (JSONException e) {

			e.printStackTrace();

		}

		return retStr;
	}

	/**
	 * 获得消息红点
	 */
	public RedSoptResult GetRedSopt() {
		
		// Without a logged-in userinfo, no request is made and null is returned.
		RedSoptResult redSoptResult =null;
		Gson gson=null;
		if (WancmsSDKAppService.userinfo != null) {
			try {
				// The query carries the username, a fixed gid of 800 and the agent id; the reply
				// is mapped onto RedSoptResult by Gson.
				InputStream inputstream = doRequest1(UConstants.getInstance()
						.getGetDataNumber()
						+ "?username=" 
						+ WancmsSDKAppService.userinfo.username
						+ "&gid=" +"800&agent=" + WancmsSDKAppService.agentid);
				String str = stream2jobject(inputstream);
				Logger.msg("str:  " + str);
				if (str != null) {
					JSONObject json = new JSONObject(str);
					gson = new Gson();
					redSoptResult=gson.fromJson(json.toString(), RedSoptResult.class);
					
				}
			} catch (JSONException e) {

				e.printStackTrace();

			}
		}
		return redSoptResult;
	}

	/**
	 * 支付宝支付
	 */
	public ResultCode alipay2server(String amount, String roleId,
			String attach, String productMoney, String username,
			String trumpetusername, String productname, String productdesc,
			String serverId, String imeil, String ip) {
		// Builds a signed order over the plain channel. The coupon fields come from static state
		// and are not covered by the signature. The sign is Md5Util.md5 of a fixed-order string.
		// For example, productMoney "6", amount "6", username "u1", roleId "r1", agentId "a",
		// serverId "s" and gameid "800" give
		// "productMoney=6&&key=K&&amount=6&&username=u1&&roleId=r1&&agentId=a&&serverId=s&&gameId=800&&os=0",
		// where K is the user's appkey. Changing the order or formatting of any field changes the
		// signature.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("roleId", roleId);
			json.put("couponId", WancmsSDKAppService.couponId);
			json.put("couponMoney", WancmsSDKAppService.couponMoney);
			json.put("attach", attach);
			json.put("productMoney", productMoney);
			json.put("amount", amount);
			json.put("username", username);
			json.put("trumpetUsername", trumpetusername);
			json.put("productname", productname);
			json.put("productdesc", productdesc);
			json.put("agentId", WancmsSDKAppService.agentid);
			json.put("serverId", serverId);
			// gameid goes through Integer.parseInt both here and in the sign string, so a stored
			// "0800" is sent and signed as 800, and both stay consistent.
			json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			json.put("ip", ip);
			json.put("imeil", imeil);
			json.put("os", 0);
			json.put(
					"sign",
					Md5Util.md5("productMoney=" + productMoney + "&&key="
							+ WancmsSDKAppService.userinfo.appkey + "&&amount="
							+ amount + "&&username=" + username + "&&roleId="
							+ roleId + "&&agentId="
							+ WancmsSDKAppService.agentid + "&&serverId="
							+ serverId + "&&gameId="
							+ Integer.parseInt(WancmsSDKAppService.gameid)
							+ "&&os=0"));
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}

			// Plain JSON over doRequest3; the reply is parsed with parseAlipayJson.
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlChargerZifubao(), json.toString());

			String str = getStringFromInputStream(inputStream);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 东商融富 支付宝支付
	 */
	public ResultCode alipay2Dong(String amount, String roleId, String attach,
			String productMoney, String username, String trumpetusername,
			String productname, String productdesc, String serverId,
			String imeil, String ip) {
		// Builds the same body and signature as alipay2server; only the URL and the parser,
		// parseAlipaySilverMerchantJSON, differ.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("roleId", roleId);
			json.put("couponId", WancmsSDKAppService.couponId);
			json.put("couponMoney", WancmsSDKAppService.couponMoney);
			json.put("attach", attach);
			json.put("productMoney", productMoney);
			json.put("amount", amount);
			json.put("username", username);
			json.put("trumpetUsername", trumpetusername);
			json.put("productname", productname);
			json.put("productdesc", productdesc);
			json.put("agentId", WancmsSDKAppService.agentid);
			json.put("serverId", serverId);
			json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			json.put("ip", ip);
			json.put("imeil", imeil);
			json.put("os", 0);
			json.put(
					"sign",
					Md5Util.md5("productMoney=" + productMoney + "&&key="
							+ WancmsSDKAppService.userinfo.appkey + "&&amount="
							+ amount + "&&username=" + username + "&&roleId="
							+ roleId + "&&agentId="
							+ WancmsSDKAppService.agentid + "&&serverId="
							+ serverId + "&&gameId="
							+ Integer.parseInt(WancmsSDKAppService.gameid)
							+ "&&os=0"));
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}

			// In debug mode the body is logged twice, by the two identical blocks above.
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlSilverMerchantAliPay(), json.toString());

			String str = getStringFromInputStream(inputStream);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipaySilverMerchantJSON(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 东商融富 微信支付
	 */
	public ResultCode WeChat2Dong(String amount, String roleId, String attach,
			String productMoney, String username, String trumpetusername,
			String productname, String productdesc, String serverId,
			String imeil, String ip) {
		// Same body and signature as alipay2server, sent to the WeChat variant of the URL and
		// parsed with parseWeChatSilverMerchantJSON.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("roleId", roleId);
			json.put("couponId", WancmsSDKAppService.couponId);
			json.put("couponMoney", WancmsSDKAppService.couponMoney);
			json.put("attach", attach);
			json.put("productMoney", productMoney);
			json.put("amount", amount);
			json.put("username", username);
			json.put("trumpetUsername", trumpetusername);
			json.put("productname", productname);
			json.put("productdesc", productdesc);
			json.put("agentId", WancmsSDKAppService.agentid);
			json.put("serverId", serverId);
			json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			json.put("ip", ip);
			json.put("imeil", imeil);
			json.put("os", 0);
			json.put(
					"sign",
					Md5Util.md5("productMoney=" + productMoney + "&&key="
							+ WancmsSDKAppService.userinfo.appkey + "&&amount="
							+ amount + "&&username=" + username + "&&roleId="
							+ roleId + "&&agentId="
							+ WancmsSDKAppService.agentid + "&&serverId="
							+ serverId + "&&gameId="
							+ Integer.parseInt(WancmsSDKAppService.gameid)
							+ "&&os=0"));
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}

			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlSilverMerchantWeChat(), json.toString());

			String str = getStringFromInputStream(inputStream);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWeChatSilverMerchantJSON(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	public ResultCode haiBeiAlipayserver(String type, double amount,
			String username, String roleid, String serverid, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach) {

		// Builds an unsigned body with short keys plus "os" set to "an" and a callback URL, sends
		// it over the encoded channel, and parses the reply with parseAlipayJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("os", "an");
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			Logger.msg("json :" + json.toString());

			// The same URL also serves chargeHaiBei, which sends a larger body.
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerHaaibeiZifubao(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 交易记录数据
	 */
	public DealResult getdealdata(String pagecode) {
		// GET with pagecode and a fixed gid of 800 in the query; the reply is mapped onto
		// DealResult.
		DealResult dealResult = null;
		Gson gson=null;
		try {
			JSONObject json = new JSONObject();
			json.put("pagecode", pagecode);
			json.put("gid", "800");
			InputStream inputstream = doRequest1(UConstants.getInstance()
					.getGetDealData()
					+ "?pagecode=" + pagecode + "&gid=" +"800");
			String str = stream2jobject(inputstream);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json1 = new JSONObject(str);
				gson = new Gson();
				dealResult = gson.fromJson(json1.toString(), DealResult.class);
				
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return dealResult;

	}

	/**
	 * Reads a GET reply into text with the platform default charset, in 4096-char chunks. It
	 * returns an empty string, never null, for a null stream or a read error.
	 */
	public static String stream2jobject(InputStream is) {
		if (is != null) {
			StringBuffer sb = new StringBuffer();
			char[] b = new char[4096];
			InputStreamReader reader = new InputStreamReader(is);
			try {
				// reader.read returns -1 only at end of stream, so partial reads are appended
				// until the reply is complete.
				for (int n; (n = reader.read(b)) != -1;) {
					sb.append(b, 0, n);
				}
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
				return "";

			}
			// Only the first character is checked: "[1,2]" becomes {"jarray":[1,2]}, while "
			// [1,2]" with a leading space is passed through unchanged.
			String s = "";
			// 顶层为数组时包装成对象，便于按 JSONObject 解析
			if (sb.length() > 0 && sb.charAt(0) == '[') {
				s = "{\"jarray\":" + sb.toString() + "}";
			} else {
				s = sb.toString();
			}
			return s;

		} else {
			return "";
		}

	}

	/**
	 * 海贝支付状态查询
	 */
	public ResultCode haiBeiStatusServer(String username, String roleid,
			String gameid, String orderid, String appid, String agent) {

		// Encoded-channel status query keyed by the order and user fields; the reply is parsed
		// with parseAlipayJson, like the matching charge call.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("c", username);
			json.put("d", roleid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("j", appid);
			json.put("k", agent);
			Logger.msg("json :" + json.toString());

			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerHaaibeiStatus(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 威富通支付
	 */
	public ResultCode WFTServer(String type, double amount, String username,
			String roleid, String serverid, String gameid, String orderid,
			String imeil, String appid, String agent, String productname,
			String productdesc, String fcallback, String attach) {

		// Same short-key body as haiBeiAlipayserver but without "os" or the callback URL, sent to
		// the getUrlWftWechat URL and parsed with parseWXJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			if (UConstants.isdebug) {
				Logger.msg("盛付通h5json :" + json.toString());

			}
			// The decoded reply is parsed with parseWXJson, the same parser shengfutongServer
			// uses.
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlWftWechat(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWXJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	public ResultCode WPServer(String type, double amount, String username,
			String roleid, String serverid, String gameid, String orderid,
			String imeil, String appid, String agent, String productname,
			String productdesc, String fcallback, String attach) {

		// Same body as WFTServer, sent to the getUrlChargerWp URL and parsed with parseWPJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			Logger.msg("WPjson :" + json.toString());

			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerWp(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWPJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 平台币支付
	 */
	public ResultCode chargeTTB(String username, String productMoney,
			String attach, String trumpetusername, Double amount,
			String roleId, String productname, String productdesc,
			String agentId, int serverId, String imeil, int gameId) {

		// Platform-currency charge over the plain channel, signed in the same field order as
		// alipay2server, but with agentId, serverId and gameId taken from the arguments rather
		// than from statics.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("username", username);
			json.put("trumpetUsername", trumpetusername);
			json.put("productMoney", productMoney);
			json.put("couponId", WancmsSDKAppService.couponId);
			json.put("couponMoney", WancmsSDKAppService.couponMoney);
			json.put("attach", attach);
			// String.valueOf(6.0) is "6.0", and the sign concatenates the same Double, which also
			// prints "6.0", so the body and the signature carry identical amount text.
			json.put("amount", String.valueOf(amount));
			json.put("roleId", roleId);
			json.put("productname", productname);
			json.put("productdesc", productdesc);
			json.put("agentId", agentId);
			json.put("serverId", serverId);
			json.put("gameId", gameId);
			// The IP comes from the static WancmsSDKAppService.dm, which must be set before this
			// call.
			json.put("ip", String.valueOf(WancmsSDKAppService.dm.userip));
			json.put("imeil", imeil);
			json.put("os", 0);
			json.put(
					"sign",
					Md5Util.md5("productMoney=" + productMoney + "&&key="
							+ WancmsSDKAppService.userinfo.appkey + "&&amount="
							+ amount + "&&username=" + username + "&&roleId="
							+ roleId + "&&agentId=" + agentId + "&&serverId="
							+ serverId + "&&gameId=" + gameId + "&&os=0"));
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlUserChagettb(), json.toString());

			String str = getStringFromInputStream(inputStream);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseTTBJson(json2);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return result;
	}

	/**
	 * 国付微信扫码支付
	 */

	public ResultCode wechat2server(String type, double amount,
			String username, String roleid, String serverid, String gameid,
			String imeil, String appid, String agent, String productname,
			String attach) {
		// Unsigned short-key body with no order id, sent over the encoded channel and parsed with
		// parseGFWXJson; a JSON failure is logged before the stack trace.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);

			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerWx(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseGFWXJson(json2);

			}

		} catch (JSONException e) {
			Logger.msg("微信支付数据jiexi异常");

			e.printStackTrace();

		}
		return result;
	}

	public DjqEdResult getEdDjq(String pagecode) {
		DjqEdResult djqResult = null;
		Gson gson=null;
		// GET with pagecode, username and a fixed gid of 800, so userinfo must be set;
		// stream2jobject never returns null, so parsing is always attempted.
		InputStream is = doRequest1(UConstants.getInstance().getEdDjq()
				+ "?pagecode=" + pagecode + "&username="
				+ WancmsSDKAppService.userinfo.username + "&gid=" +"800");
		String str = stream2jobject(is);
		Logger.msg("str" + str);
		if (str != null) {

			try {
				JSONObject json = new JSONObject(str);
				gson = new Gson();
				djqResult = gson.fromJson(json.toString(), DjqEdResult.class);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return djqResult;
	}

	public DjqEdResult getAllDjq(String pagecode) {
		DjqEdResult djqResult = null;
		Gson gson=null;
		// Same as getEdDjq against the all-games URL, also mapped onto DjqEdResult.
		InputStream is = doRequest1(UConstants.getInstance().getAllgameDjq()
				+ "?pagecode=" + pagecode + "&username="
				+ WancmsSDKAppService.userinfo.username + "&gid=" + "800");
		String str = stream2jobject(is);
		Logger.msg("str" + str);
		if (str != null) {

			try {
				JSONObject json = new JSONObject(str);
				gson = new Gson();
				djqResult = gson.fromJson(json.toString(), DjqEdResult.class);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return djqResult;
	}

	/**
	 * 汇付宝
	 */
	public ResultCode Huifubaopayserver(String type, double amount,
			String username, String roleid, String serverid, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach) {

		// Same body as haiBeiAlipayserver, including "os" and the callback URL, sent to the
		// getUrlChargerHfh5 URL and parsed with parseAlipayJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("os", "an");
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			Logger.msg("json :" + json.toString());

			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerHfh5(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 有养微信支付
	 */
	public ResultCode YouYangAlipayserver(String type, double amount,
			String username, String roleid, String serverid, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach) {

		// Again the haiBeiAlipayserver body, sent to the getUrlChargerYouynagWechat URL; the
		// decoded reply is logged before parsing.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("os", "an");
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			Logger.msg("json :" + json.toString());

			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerYouynagWechat(), json.toString());

			String str = unzip(inputStream);
			Logger.msg("str:" + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 由本地参数组装结果，不发起请求
	 */
	public ResultCode chargeDZQ(String type, double amount, String imeil,
			String appid, String agent, String username,
			String trumpetusername, String roleid, String serverid,
			String gameid, String productname, String productdes,
			String attach, String fcallbackurl) {

		// The keys here do not line up with the charge calls above; for example, "c" holds the
		// device id here but the username elsewhere.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", imeil);
			json.put("d", appid);
			json.put("e", agent);
			json.put("f", username);
			json.put("tr", trumpetusername);
			json.put("x", roleid);
			json.put("h", serverid);
			json.put("j", gameid);
			json.put("k", productname);
			json.put("l", productdes);
			json.put("y", attach);

			json.put("fcallbackurl", fcallbackurl);
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());

			}

			// parseTTBJson reads the object built just above, so any field it looks for is filled
			// only from these request keys.
			result = new ResultCode();
			result.parseTTBJson(json);

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 盛付通支付，type 为 wx 时走微信接口
	 */
	public ResultCode shengfutongServer(String type, double amount,
			String username, String roleid, String serverid, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach) {

		// type must be non-null, because type.equals throws on null before any request is made.
		// Both URLs share the same body and the parseWXJson parser.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			if (UConstants.isdebug) {
				Logger.msg("盛付通json :" + json.toString());

			}
			InputStream inputStream;
			if (type.equals("wx")) {
				inputStream = doRequest(UConstants.getInstance()
						.getUrlChargerSpwx(), json.toString());
			} else {
				inputStream = doRequest(UConstants.getInstance()
						.getUrlChargerSp(), json.toString());
			}
			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWXJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 盛付通h5
	 */

	public ResultCode shengfutongH5Server(String type, double amount,
			String username, String roleid, String serverid, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach) {

		// Same body as shengfutongServer, always sent to the H5 URL and parsed with
		// parseSFTWXJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			if (UConstants.isdebug) {
				Logger.msg("盛付通h5json :" + json.toString());

			}
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerSph5(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseSFTWXJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 获取折扣
	 */
	public ResultCode payDiscount() {
		// Sends the username, a fixed "800" and the agent id over the encoded channel;
		// parseDiscountJson fills the result. The reply is logged even when it is null.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", WancmsSDKAppService.userinfo.username);
			json.put("b", "800");
			json.put("c", WancmsSDKAppService.agentid);

			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlUserPaycut(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseDiscountJson(json2);
			}
			Logger.msg("折扣信息反回：" + str);

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Reports role data over the plain channel and returns the reply as a raw JSONObject, or null.
	 * The sign covers username, password, appkey, gameid, roleid, zoneid and xiaohao in that
	 * order; rolename, rolelevel, zonename and ext are sent unsigned.
	 */
	public JSONObject setRoleDate(String roleId, String roleName,
			String rolelevel, String zoneId, String zonename, JSONObject json) {

		JSONObject jb = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", WancmsSDKAppService.userinfo.username);
			param.put("password", WancmsSDKAppService.userinfo.password);
			param.put("gameid", Integer.parseInt(WancmsSDKAppService.gameid));
			param.put("roleid", roleId);
			param.put("zoneid", zoneId);
			param.put("zonename", zonename);
			param.put("rolename", roleName);
			param.put("rolelevel", rolelevel);
			param.put("xiaohao", WancmsSDKAppService.userinfo.trumpetusername);
			// String.valueOf turns a null json into the text "null"; otherwise it sends the
			// object's JSON text.
			param.put("ext", String.valueOf(json));
			param.put("sign", Md5Util.md5("username="
					+ WancmsSDKAppService.userinfo.username + "&&password="
					+ WancmsSDKAppService.userinfo.password + "&&key="
					+ WancmsSDKAppService.userinfo.appkey + "&&gameid="
					+ Integer.parseInt(WancmsSDKAppService.gameid) + "&&roleid="
					+ roleId + "&&zoneid=" + zoneId + "&&xiaohao="
					+ WancmsSDKAppService.userinfo.trumpetusername));
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlSetRoleDate(), param.toString());
			String str = getStringFromInputStream(inputStream);

			if (str != null) {
				jb = new JSONObject(str);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return jb;

	};

	/**
	 * 公告图标红点变化
	 */
	public ResultCode getNoticeBoardMsgChange(String jasonStr) {
		// Encoded-channel variant that shares parseNoticeBoardJson with getNoticeBoard but returns
		// null when there is no reply, whereas getNoticeBoard returns an empty object.
		InputStream inputStream = doRequest(UConstants.getInstance()
				.getUrlNoticeBoardMsgchange(), jasonStr);
		ResultCode result = null;
		try {

			String str = unzip(inputStream);
			if (UConstants.isdebug) {
				Logger.msg("公告栏返回数据：" + str);

			}
			if (str != null) {
				result = new ResultCode();
				JSONObject json = new JSONObject(str);
				result.parseNoticeBoardJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;

	}

	/*
	 * 对接金猪宝：type 充值类型，amount 充值金额，username 游戏内角色用户名，roleid 用户游戏ID，
	 * serverid 游戏区服ID，gameid 游戏ID，orderid 平台方的订单ID，imeil 游戏设备ID，
	 * appid 游客登陆APPID，agent 运营商AGENTID，fcallbackurl 游戏的回调地址（可为空），
	 * productname 充值物品名称，attach 透传参数
	 */

	public ResultCode chargeJZ(String type, double amount, String username,
			String trumpetusername, String roleid, String serverid,
			Double discount, Double cost_price, String gameid, String orderid,
			String imeil, String appid, String agent, String productname,
			String productdesc, String fcallback, String attach, String cid) {

		// Short-key body extended with discount, cost price, the second username and cid, sent
		// over the encoded channel and parsed with parseAlipayJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			// In org.json, put with a null value removes the key, so a null discount or cost_price
			// leaves that key out of the request.
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("cid", cid);
			json.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlJzpay(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/*
	 * 对接海贝：参数含义同 chargeJZ
	 */

	public ResultCode chargeHaiBei(String type, double amount,
			String username, String trumpetusername, String roleid,
			String serverid, Double discount, Double cost_price, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach, String cid) {

		// Builds exactly the chargeJZ body and sends it to the same URL as haiBeiAlipayserver.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("cid", cid);
			json.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerHaaibeiZifubao(), json.toString());

			String str = unzip(inputStream);

			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 微信h5
	 */
	public ResultCode chargeWXH5(String amount, String roleId, String attach,
			String productMoney, String username, String trumpetusername,
			String productname, String productdesc, String serverId,
			String imeil, String ip) {
		// Builds the signed alipay2server body, sends it to the getUrlChargerWxh5 URL over the
		// plain channel, and parses the reply with parseWXH5payJson.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("roleId", roleId);
			json.put("couponId", WancmsSDKAppService.couponId);
			json.put("couponMoney", WancmsSDKAppService.couponMoney);
			json.put("attach", attach);
			json.put("productMoney", productMoney);
			json.put("amount", amount);
			json.put("username", username);
			json.put("trumpetUsername", trumpetusername);
			json.put("productname", productname);
			json.put("productdesc", productdesc);
			json.put("agentId", WancmsSDKAppService.agentid);
			json.put("serverId", serverId);
			json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
			json.put("ip", ip);
			json.put("imeil", imeil);
			json.put("os", 0);
			json.put(
					"sign",
					Md5Util.md5("productMoney=" + productMoney + "&&key="
							+ WancmsSDKAppService.userinfo.appkey + "&&amount="
							+ amount + "&&username=" + username + "&&roleId="
							+ roleId + "&&agentId="
							+ WancmsSDKAppService.agentid + "&&serverId="
							+ serverId + "&&gameId="
							+ Integer.parseInt(WancmsSDKAppService.gameid)
							+ "&&os=0"));

			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.getUrlChargerWxh5(), json.toString());

			String str = getStringFromInputStream(inputStream);
			Logger.msg("金猪宝请求本地服务器数据2:" + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWXH5payJson(json2);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return result;
	}

	/*
	 * 对接东商微信：参数含义同 chargeJZ
	 */

	public DongWxResult chargeWXDong(String type, double amount, String cid,
			String username, String trumpetusername, String roleid,
			String serverid, Double discount, Double cost_price, String gameid,
			String orderid, String imeil, String appid, String agent,
			String productname, String productdesc, String fcallback,
			String attach) {

		// Builds the chargeJZ body, with cid placed earlier, and sends it over the encoded
		// channel. The reply is mapped directly onto DongWxResult by Gson rather than through a
		// ResultCode parser.
		DongWxResult result = null;
		Gson gson=null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("cid", cid);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream inputStream = doRequest(UConstants.getInstance()
					.getUrlChargerWxh5Dong(), json.toString());

			String str = unzip(inputStream);
			Logger.msg("金猪宝请求本地服务器数据2:" + str);
			if (str != null) {

				JSONObject json2 = new JSONObject(str);
				gson = new Gson();
				result = gson.fromJson(json2.toString(), DongWxResult.class);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 抵扣接口
	 */
	public ResultCode checkDeduction(String jasonStr) {
		// Plain-channel call; the reply is parsed with parseDeductionJson, and the method returns
		// null when there is no reply.
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.getUrlCheckdeduction(), jasonStr);
		ResultCode result = null;
		try {
			String str = getStringFromInputStream(inputStream);
			Logger.msg("查询代金卷：" + str);
			if (str != null) {

				result = new ResultCode();
				JSONObject json = new JSONObject(str);
				result.parseDeductionJson(json);
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return result;

	}

	public String getCouponsNum(String jasonStr) {
		InputStream inputStream = doRequest(UConstants.getInstance()
				.getCouponsNum(), jasonStr);
		// Stays "0" when there is no reply or parsing fails; a reply without a "data" object or an
		// "all_count" key also leaves "0", through the JSONException.
		String all_count="0";
		try {
			String str = unzip(inputStream);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				all_count = json.getJSONObject("data").getString("all_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return all_count;
	}

	public ResultCode getRefreshMainMessage(String gameid, String username ,
			String time, String sign) {
		// GET whose query carries a fixed gameid of 800, the username, the time and a
		// caller-supplied sign, all concatenated as given.
		InputStream inputStream = doRequest1(UConstants.getInstance()
				.getRefreshMainMessage() + "?gameid=" + "800"
				+ "&username=" + username + "&time=" + time
				+ "&sign=" + sign);
		ResultCode resultData = null;
		try {
			String result = stream2String(inputStream);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				// Gson maps the whole reply straight onto ResultCode's fields instead of going
				// through one of its parse methods.
				resultData = gson.fromJson(jsonObject.toString(), ResultCode.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultData;
	}

	public MainNavigationBarIcon getNavigationBarIcon( String channel, String version, String oaid){
		// A POST whose parameters are all in the query string and whose body is null, so
		// doRequest3 sends no entity. Unlike the GET calls, gid comes from
		// WancmsSDKAppService.gameid rather than the fixed 800.
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.getNavigationBarIcon() + "?channel=" + channel+"&gid="+WancmsSDKAppService.gameid + "&version=" + version
				+ "&oaid=" + oaid, null);
		MainNavigationBarIcon resultData = null;
		try {
			String result = getStringFromInputStream(inputStream);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				resultData = gson.fromJson(jsonObject.toString(), MainNavigationBarIcon.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultData;
	}
	/**
	 * 获取防沉迷相关参数
	 */
	public ResultCode checkOpenBind(String jsonStr) {
		ResultCode loginResult = null;
		try {
			// Plain-channel call; TextUtils.isEmpty guards against both null and empty replies
			// before checkOpenBindJSON parses the reply.
			InputStream inputStream = doRequest3(UConstants.getInstance()
					.checkOpenBind(), jsonStr);
			String str = getStringFromInputStream(inputStream);

			if (!TextUtils.isEmpty(str)) {
				loginResult = new ResultCode();
				JSONObject json = new JSONObject(str);
				loginResult.checkOpenBindJSON(json);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return loginResult;
	}

	/**
	 * 获取配置信息
	 */
	public GameInfoResult getGameInfo(String username) {
		// GET with a fixed gameid of 800; stream2String returns an empty string on failure, which
		// the isEmpty check turns into a null result.
		InputStream inputStream = doRequest1(UConstants.getInstance()
				.getGameInfo() + "?gameid=" + "800");
		GameInfoResult resultData = null;
		try {
			String result = stream2String(inputStream);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				resultData = gson.fromJson(jsonObject.toString(),
						GameInfoResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultData;
	}


	/**
	 * 实名认证
	 */
	public ResultCode bindVerified(String jsonStr) {
		// Plain-channel call; the reply is parsed with bindVerifiedJSON, and the method returns
		// null when the reply is empty or missing.
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.bindVerified(), jsonStr);
		ResultCode result = null;
		try {
			String str = getStringFromInputStream(inputStream);
			if (!TextUtils.isEmpty(str)) {
				result = new ResultCode();
				JSONObject json = new JSONObject(str);
				result.bindVerifiedJSON(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断用户是否成人
	 */
	public ResultCode checkAdult(String jsonStr) {
		// Parses the reply with checkOpenBindJSON, the same parser checkOpenBind uses.
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.checkAdult(), jsonStr);
		ResultCode result = null;
		try {
			String str = getStringFromInputStream(inputStream);
			if (!TextUtils.isEmpty(str)) {
				result = new ResultCode();
				JSONObject json = new JSONObject(str);
				result.checkOpenBindJSON(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取是否是游客登录奖励
	 */
	public OpenWindowResult getOpenWindow(String username, String gameid) {
		// Sends username and gameid over the encoded channel and maps the decoded reply onto
		// OpenWindowResult with Gson.
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("username", username);
			jsonStr.put("gameid", gameid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		InputStream inputStream = doRequest(UConstants.getInstance()
				.getOpenWindow(), jsonStr.toString());
		OpenWindowResult result = null;
		try {
			String str = unzip(inputStream);
			JSONObject json = new JSONObject(str);
			Gson gson = new Gson();
			result = gson.fromJson(json.toString(),
					OpenWindowResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 上报用户游戏时间
	 */
	public ResultCode updateTime(String jsonStr) {
		// Plain-channel report; the reply is parsed with checkadult, and the method returns null
		// when the reply is empty.
		InputStream inputStream = doRequest3(UConstants.getInstance()
				.updateTime(), jsonStr);
		ResultCode result = null;
		try {
			String str = getStringFromInputStream(inputStream);
			if (!TextUtils.isEmpty(str)) {
				result = new ResultCode();
				JSONObject json = new JSONObject(str);
				result.checkadult(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据订单获取支付参数
	 */
	public JSONObject getPayInfoByOrder(String orderid) {
		// Sends the order id over the encoded channel and returns the decoded reply as a
		// JSONObject, or null when there is no reply or parsing fails.
		JSONObject result = null;
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("orderid", orderid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		InputStream inputStream = doRequest(UConstants.getInstance()
				.getPayInfoByOrder(), jsonStr.toString());
		try {
			String str = unzip(inputStream);
			System.out.println("getPayInfoByOrder str = " + str);
			if (str != null) {
				result = new JSONObject(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
