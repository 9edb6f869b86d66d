/*
 * Opening activity pop-up data, an image plus the address to open. data and both strings are null
 * when missing.
 */
package com.fendevio.sdk.domain;

/**
 * 开屏活动弹窗（Gson 解析）
 */
public class OpenWindowResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 活动图片 */
        private String ac_img;
        /** 点击图片打开的地址 */
        private String ac_url;

        public String getAc_img() {
            return ac_img;
        }

        public String getAc_url() {
            return ac_url;
        }
    }
}
