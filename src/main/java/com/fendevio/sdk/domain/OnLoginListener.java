package com.fendevio.sdk.domain;

/**
 * 登录结果回调（由游戏实现）
 */
public interface OnLoginListener {
    /** 登录成功 */
    void loginSuccess(LogincallBack logincallback);

    /** 登录失败 */
    void loginError(LoginErrorMsg errorMsg);
}
