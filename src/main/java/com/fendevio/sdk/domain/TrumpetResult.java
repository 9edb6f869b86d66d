/*
 * Response listing the account's sub-accounts, with a message and a list of entries. Each entry
 * keeps all values as strings, including login_time and status, so callers compare text rather
 * than numbers.
 */
package com.fendevio.sdk.domain;

import java.util.List;

/**
 * 小号列表
 */
public class TrumpetResult {
    /**
     * Server message, returned as is.
     */
    private String msg;
    /**
     * Null when the response had no data, so callers check before iterating.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 一个小号 */
    public static class DataBean {
        /**
         * Every entry field has a getter and a setter, so entries can be built or edited in code
         * as well as parsed.
         */
        private String username;
        private String nickname;
        private String nickname1;
        private String login_time;
        private String sign;
        /** "0" 可用 */
        private String status;

        /**
         * Any of these getters returns null when the field was missing.
         */
        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname1() {
            return nickname1;
        }

        public void setNickname1(String nickname1) {
            this.nickname1 = nickname1;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
