/*
 * Wraps the game's name and icon under a data object. getData is null when the response had no
 * data, so check it before reading gamename or pic1.
 */
package com.fendevio.sdk.domain;

/**
 * 游戏配置信息（Gson 解析）
 */
public class GameInfoResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** 游戏名 */
        private String gamename;
        /** 游戏图标 */
        private String pic1;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
