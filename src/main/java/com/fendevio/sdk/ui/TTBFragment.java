/*
 * Pays an order with the player's cached platform-coin balance. setContext reads the order fields
 * from the host activity's intent, and setdata stores a channel id and an amount scaled by ten.
 * The pay click checks the displayed price against WancmsSDKAppService.ttb, then runs chargeTTB on
 * a background thread. On the main thread it reports success or failure to
 * ChargeActivity.paymentListener, restarts the app service with a login flag and finishes the
 * activity. pay() runs the same charge without the balance check, and refresh updates the balance
 * at most once per three seconds.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用玩家平台币
 */
public class TTBFragment extends BaseFragment implements View.OnClickListener {

	private Dialog dialog;
	private Activity context;
	private TextView tv_yuan;
	private LinearLayout lldicount;
	private TextView tv_discount_money;
	private TextView tv_ttb_count;
	private TextView tv_gold_count;
	private TextView tv_refresh;
	private double discount = 1;
	private String attach;
	private String roleid;
	private String serverid;
	private String productname;
	private String fcallbackurl;
	private String productdesc;
	/**
	 * Holds the time of the last completed refresh. Its initial 0 lets the first refresh through.
	 */
	private long lasttime;
	/**
	 * Counts clicks inside the throttle window, so the warning toast appears only once per window.
	 */
	private int count = 1;// 点击次数

	public void setContext(Activity context) {
		this.context = context;
		ctx = context;
		// Must run before pay or onClick, which read these fields. serverid must hold a numeric
		// string, because Integer.parseInt is applied to it in the background task.
		Intent intent = context.getIntent();

		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		discount = intent.getDoubleExtra("discount", 1);
		double money = intent.getDoubleExtra("money", 0);

		discount = intent.getDoubleExtra("discount", 1);
		// Amounts are multiplied by ten, so a money extra of 6 becomes a cost_price of 60.
		cost_price = money * 10;
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}

	public void pay() {
		DialogUtil.showDialog(context, "正在充值中...");
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				// The saved "imei" value is sent unless it is the empty string, in which case the
				// device manager's imeil is used.
				ResultCode result = GetDataImpl
						.getInstance(getActivity())
						.chargeTTB(
								WancmsSDKAppService.userinfo.username,
								String.valueOf(cost_price),
								attach,
								WancmsSDKAppService.userinfo.trumpetusername,
								paymoney,
								roleid,
								productname,
								productdesc,
								WancmsSDKAppService.agentid,
								Integer.parseInt(serverid),
								SaveUserInfoManager.getInstance(context)
										.get("imei").equals("") ? WancmsSDKAppService.dm.imeil
										: SaveUserInfoManager.getInstance(
												context).get("imei"),
								Integer.parseInt(WancmsSDKAppService.gameid));
				return result;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				try {
					// Any exception from dismissing the dialog is printed and ignored, so the
					// result is still reported.
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result is reported as a failure with code -1, the same as a non-success
				// status.
				if (result != null && result.status.equals("success")) {
					ChargeView.ischarge = true;
					PaymentCallbackInfo pci = new PaymentCallbackInfo();
					pci.money = paymoney;
					pci.msg = "游币充值成功";
					ChargeActivity.paymentListener.paymentSuccess(pci);
				} else {
					ChargeView.ischarge = false;
					PaymentErrorMsg msg_e = new PaymentErrorMsg();

					msg_e.code = -1;
					msg_e.msg = "充值失败";
					msg_e.money = paymoney;
					ChargeActivity.paymentListener.paymentError(msg_e);
				}
				super.onPostExecute(result);
				
				// Whatever the outcome, the app service is restarted with a login_success extra
				// and the host activity is finished.
				Intent app_intent = new Intent(ctx,WancmsSDKAppService.class);
				app_intent.putExtra("login_success", "login_success");
				ctx.startService(app_intent);
				context.finish();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (tv_pay != null && v.getId() == tv_pay.getId()) {
			// 使用游币支付
			paymoney = Double.parseDouble(tv_price_count.getText().toString());
			// Compares the price with the cached balance. For example, a price of 60 with ttb 50
			// shows the toast and sends no request.
			if(paymoney > WancmsSDKAppService.ttb){
				Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
				return;
			}else {
				//充值
				DialogUtil.showDialog(getActivity(), "正在充值中...");
				new AsyncTask<Void, Void, ResultCode>() {

					@Override
					protected ResultCode doInBackground(Void... params) {
						ResultCode result = GetDataImpl.getInstance(getActivity())
								.chargeTTB(WancmsSDKAppService.userinfo.username,String.valueOf(cost_price),attach, 
										WancmsSDKAppService.userinfo.trumpetusername,paymoney,roleid,
										productname,productdesc,
										WancmsSDKAppService.agentid,
										Integer.parseInt(serverid),SaveUserInfoManager.getInstance(context)
											.get("imei").equals("") ? WancmsSDKAppService.dm.imeil
											: SaveUserInfoManager.getInstance(
													context).get("imei"),
										Integer.parseInt(WancmsSDKAppService.gameid)
									);
						return result;
					}

					@Override
					protected void onPostExecute(ResultCode result) {
						
						try {
							DialogUtil.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result != null && result.status.equals("success")) {
							ChargeView.ischarge = true;
							PaymentCallbackInfo pci = new PaymentCallbackInfo();
							pci.money = paymoney;
							pci.msg = "游币充值成功";
							ChargeActivity.paymentListener.paymentSuccess(pci);
						} else {
							ChargeView.ischarge = false;
							PaymentErrorMsg msg_e = new PaymentErrorMsg();

							msg_e.code = -1;
							msg_e.msg = "充值失败";
							msg_e.money = paymoney;
							ChargeActivity.paymentListener.paymentError(msg_e);
						}
						super.onPostExecute(result);
						Intent app_intent = new Intent(ctx,WancmsSDKAppService.class);
						app_intent.putExtra("login_success", "login_success");
						ctx.startService(app_intent);
						getActivity().finish();
					
					}
				}.execute();
			}
		}
		if (tv_refresh != null && v.getId() == tv_refresh.getId()) {
			// 刷新平台币
			refreshTTB();
		}
	}
	
	public void setdata(String cid,double paymoney){
		this.cid = cid;
		// Uses the same factor of ten as cost_price, so 6 becomes 60.
		this.paymoney = paymoney * 10;
	}
	
	/**
	 * 刷新平台币，3 秒内重复点击只提示一次
	 */
	private void refreshTTB() {// 刷新平台币
		// Throttles by time since the last refresh. With lasttime 10000 and a click at 12000, the
		// gap is 2000 ≤ 3000, so the click is only counted. lasttime changes only on a non-null
		// result, so a null response starts no window.
		if (System.currentTimeMillis() - lasttime <= 3000) {
			if (count == 1) {
				Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT)
						.show();
			}
			count++;
		} else {
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					// The request body carries only the username. A put failure is printed, and
					// the body is still sent.
					JSONObject json = new JSONObject();
					try {
						json.put("username", WancmsSDKAppService.userinfo.username);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return GetDataImpl.getInstance(ctx).refreshTTB(
							json.toString());
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					if (result != null) {
						if (result.status.equals("success")) {
							try {
								// 平台币
								WancmsSDKAppService.ttb = parseInt(String.valueOf(result.ttb));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// "fail" zeroes the cached balance. Other non-success statuses leave it
						// unchanged, but still show the toast.
						if (result.status.equals("fail")) {
							WancmsSDKAppService.ttb = 0;
						}
						Toast.makeText(ctx,
								result.msg == null ? "平台币刷新失败" : result.msg,
								Toast.LENGTH_SHORT).show();
						lasttime = System.currentTimeMillis();
						count = 1;
					}
				}
			}.execute();
		}
	}

	/**
	 * "0.00" 返回 0，其它截断为整数
	 */
	private int parseInt(String str) {
		// For example, "12.7" gives 12 and "0.00" gives 0. Non-numeric text throws
		// NumberFormatException, which the caller catches.
		return str.equals("0.00") ? 0 : (int) Double.parseDouble(str);
	}

}
