package com.fendevio.sdk.domain;

/**
 * 充值界面监听（ChargeView 构造时传入，目前不回调任何方法）
 */
public interface OnChargerListener {
}
