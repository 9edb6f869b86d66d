/*
 * Only the two hooks differ from AlipayFragment. order sends the charge request using the order
 * fields inherited from it, the user's account and trumpet usernames, the IMEI and the device IP,
 * passing the amounts as strings. payUrl takes the wxurl field of the reply.
 */
package com.fendevio.sdk.ui;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Util;

/**
 * 微信H5支付（渠道 type 为 "0"）：向服务器下单，把返回的 H5 支付地址交给 SilverMerchantActivity 打开
 */
public class WXH5Fragment extends AlipayFragment {

    @Override
    protected ResultCode order(String imei) {
        return GetDataImpl.getInstance(context).chargeWXH5(String.valueOf(paymoney), roleid,
                attach, String.valueOf(cost_price), WancmsSDKAppService.userinfo.username,
                WancmsSDKAppService.userinfo.trumpetusername, productname, productdesc, serverid,
                imei, Util.getIpAddress(context));
    }

    @Override
    protected String payUrl(ResultCode result) {
        return result.wxurl;
    }
}
