/*
 * Describes one payment channel shown in the pay-method list.
 */
package com.fendevio.sdk.domain;

/**
 * 支付渠道
 */
public class ChannelMessage {
    /** 渠道id（1 微信，2 平台币，3 支付宝 ...） */
    public int channelId;
    /** 渠道名称 */
    public String channelName;
    /** 渠道描述（界面上显示） */
    public String channelDes;
    /** 渠道类型 */
    public String type;
    /** 当前支付方式："1" 走服务端支付页，"0" 走 H5 页面 */
    public String current_type;

    public ChannelMessage(int channelId, String channelName, String channelDes, String type) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDes = channelDes;
        this.type = type;
        // current_type starts equal to type but is a separate public field, so it can later change
        // without touching type.
        this.current_type = type;
    }
}
