package com.fendevio.sdk.domain;

/**
 * 登录成功回调信息
 */
public class LogincallBack {
    /** 用户名（小号） */
    public String username;
    /** 签名 */
    public String sign;
    /** 登录时间 */
    public long logintime;
}
