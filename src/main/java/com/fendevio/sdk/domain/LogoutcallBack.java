package com.fendevio.sdk.domain;

/**
 * 退出登录回调信息
 */
public class LogoutcallBack {
    /** 用户名 */
    public String username;
}
