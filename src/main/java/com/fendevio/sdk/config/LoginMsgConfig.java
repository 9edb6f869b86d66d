package com.fendevio.sdk.config;

import com.fendevio.sdk.domain.LoginUrl;
import com.fendevio.sdk.model.Msg;

/** 登录后服务器下发的配置 */
public class LoginMsgConfig {
    /** 登录返回的 sdkUrl（开屏活动、防沉迷时间、客服等） */
    public static LoginUrl MAIN_URL;
    /** 公告接口返回的图片与链接（退出弹窗的图片等） */
    public static Msg LOGIN_MSG;
    /** 登录返回的 logo 图片地址 */
    public static String LOGOPIC;
    /** 是否打开盒子 */
    public static String IS_OPEN_HEZI;
}
