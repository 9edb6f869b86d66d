/*
 * Pairs an error code with its message. The constructor sets both, and both stay public.
 */
package com.fendevio.sdk.domain;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {
    /** 错误码 */
    public int code;
    /** 错误信息 */
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
