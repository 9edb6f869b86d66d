package com.fendevio.sdk.domain;

/**
 * 支付失败信息
 */
public class PaymentErrorMsg {
    /** 错误码 */
    public int code;
    /** 错误信息 */
    public String msg;
    /** 金额 */
    public double money;
}
