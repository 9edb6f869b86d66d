/*
 * Carries the server's post-login settings. kefu is a public field, while the others are private
 * and have getters only. The int fields read 0 when absent, which for the delays means no wait.
 */
package com.fendevio.sdk.domain;

/**
 * 登录返回的 sdkUrl（Gson 解析）
 */
public class LoginUrl {
    /** 登录后的客服地址 */
    public String kefu;
    /** 是否打开盒子 */
    private String is_open_hezi;
    /** 开屏活动开关，"1" 打开 */
    private String huodong_status;
    /** 开屏活动延时（秒） */
    private int huodong_time;
    /** 防沉迷检查间隔（秒） */
    private int fangchenmi_time;

    public String getIs_open_hezi() {
        return is_open_hezi;
    }

    public String getHuodong_status() {
        return huodong_status;
    }

    public int getHuodong_time() {
        return huodong_time;
    }

    public int getFangchenmi_time() {
        return fangchenmi_time;
    }
}
