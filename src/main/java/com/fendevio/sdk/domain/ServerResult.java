/*
 * Server list keyed by day string.
 */
package com.fendevio.sdk.domain;

import java.util.List;

/**
 * 开服表（Gson 解析）
 */
public class ServerResult {
    /**
     * Null when the response had no lists, and not an empty list.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        /** 开服日期 */
        private String day;

        public String getDay() {
            return day;
        }
    }
}
