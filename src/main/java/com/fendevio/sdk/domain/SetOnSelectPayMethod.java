package com.fendevio.sdk.domain;

/**
 * 选择支付方式后的回调
 */
public interface SetOnSelectPayMethod {
    /**
     * @param data       选中的支付渠道
     * @param selectedId 选中渠道在列表中的位置
     */
    void setPayData(ChannelMessage data, int selectedId);
}
