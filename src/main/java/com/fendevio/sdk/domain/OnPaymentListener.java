package com.fendevio.sdk.domain;

/**
 * 支付结果回调（由游戏实现）
 */
public interface OnPaymentListener {
    /** 支付成功 */
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    /** 支付失败 */
    void paymentError(PaymentErrorMsg errorMsg);
}
