package com.fendevio.sdk.domain;

/**
 * 退出登录回调（由游戏实现）
 */
public interface OnLogoutListener {
    /** 退出成功 */
    void logoutSuccess(LogoutcallBack logoutcallback);
}
