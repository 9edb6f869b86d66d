package com.fendevio.sdk.domain;

/**
 * 支付成功信息
 */
public class PaymentCallbackInfo {
    /** 金额 */
    public double money;
    /** 提示信息 */
    public String msg;
}
