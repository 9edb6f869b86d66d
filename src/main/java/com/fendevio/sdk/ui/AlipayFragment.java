/*
 * Places an order with the server on a background task while a progress dialog shows. On success
 * it opens SilverMerchantActivity with the returned payment address, using request code 200, which
 * ChargeActivity handles on return. setContext must run before pay, because it loads the order
 * fields from the hosting activity's intent. order and payUrl are protected so subclasses can
 * change the request and where the address comes from.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.Util;

/**
 * 支付宝支付（渠道 type 为 "0"）：向服务器下单，把返回的支付地址交给 SilverMerchantActivity 打开
 */
public class AlipayFragment extends BaseFragment {

    protected Activity context;
    protected String roleid, serverid, productname, productdesc, attach;

    /** 从支付页面的 intent 读取订单（ChargeView 点击支付时已写入 paymoney 与 cid） */
    public void setContext(Activity context) {
        this.context = context;
        // ctx is set too, so BaseFragment code sees the same activity.
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        attach = intent.getStringExtra("attach");
        // A missing "money" extra makes the product price 0.
        cost_price = intent.getDoubleExtra("money", 0);
        // Without a "paymoney" extra, the amount paid equals the price. With money 30 and no
        // paymoney, 30 is sent.
        paymoney = intent.getDoubleExtra("paymoney", cost_price);
        cid = intent.getStringExtra("cid");
    }

    public void pay() {
        DialogUtil.showDialog(context, "正在提交订单...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                String imei = SaveUserInfoManager.getInstance(context).get("imei");
                // The saved imei takes priority, and an empty saved value falls back to the device
                // id collected by startService.
                return order(imei.equals("") ? WancmsSDKAppService.dm.imeil : imei);
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                DialogUtil.dismissDialog();
                // Only the exact status "success" opens the payment page. Anything else shows a
                // toast.
                if (result != null && "success".equals(result.status)) {
                    Intent intent = new Intent(context, SilverMerchantActivity.class);
                    intent.putExtra("url", payUrl(result));
                    // The result comes back to the hosting activity, and ChargeActivity checks for
                    // 200 before querying the order.
                    context.startActivityForResult(intent, 200);
                } else {
                    // A null result shows a generic failure. Otherwise the server's message is
                    // shown.
                    Toast.makeText(context, result == null ? "下单失败" : result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /** 向服务器下单 */
    protected ResultCode order(String imei) {
        // Needs WancmsSDKAppService.userinfo to be set, that is, a logged-in user. Both amounts
        // are sent as decimal strings, for example 25.0 paid against 30.0.
        return GetDataImpl.getInstance(context).alipay2server(String.valueOf(paymoney), roleid,
                attach, String.valueOf(cost_price), WancmsSDKAppService.userinfo.username,
                WancmsSDKAppService.userinfo.trumpetusername, productname, productdesc, serverid,
                imei, Util.getIpAddress(context));
    }

    /** 下单结果里的支付地址 */
    protected String payUrl(ResultCode result) {
        return result.url;
    }
}
