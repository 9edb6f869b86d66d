/*
 * Login-page settings nested under data. force_pupdate reads 0 when absent, and getData is null
 * when the response had no data.
 */
package com.fendevio.sdk.domain;

/**
 * 登录页配置：强制更新标记与登录图（Gson 解析）
 */
public class MainNavigationBarIcon {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 1 强制更新 */
        private int force_pupdate;
        /** 登录页图片 */
        private String login_pic;

        public int getForce_pupdate() {
            return force_pupdate;
        }

        public String getLogin_pic() {
            return login_pic;
        }
    }
}
