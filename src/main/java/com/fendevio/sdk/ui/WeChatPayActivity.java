/*
 * No layout is set. The activity turns intent extras into a PayReq and finishes within the same
 * onCreate call. setResult(RESULT_CANCELED) comes first, so every early exit reports cancel: a
 * wrong WeChatType, WeChat not installed, or sendReq returning false.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 把 WeChatManager.startWXPlug 传来的订单交给微信开放 SDK 调起支付，随即关闭。
 * 结果码：已交给微信为 RESULT_OK，否则 RESULT_CANCELED。
 */
public class WeChatPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setResult(RESULT_CANCELED);
        if ("WeChatPay".equals(intent.getStringExtra("WeChatType"))) {
            String appid = intent.getStringExtra("appid");
            IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
            // The app id is registered with the API before any request is sent.
            api.registerApp(appid);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "您还没有安装微信，请安装后支付！", Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = intent.getStringExtra("partnerid");
                req.prepayId = intent.getStringExtra("prepayid");
                req.nonceStr = intent.getStringExtra("noncestr");
                req.timeStamp = intent.getStringExtra("timestamp");
                // The extra keys are lower case, and "packages" feeds packageValue. A caller using
                // any other key leaves that field null.
                req.packageValue = intent.getStringExtra("packages");
                req.sign = intent.getStringExtra("sign");
                // RESULT_OK only means WeChat accepted the request, not that the payment went
                // through.
                if (api.sendReq(req)) {
                    setResult(RESULT_OK);
                }
            }
        }
        finish();
    }
}
