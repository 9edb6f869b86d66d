/*
 * Holds a single string result a, which is exposed only through getA.
 */
package com.fendevio.sdk.domain;

/**
 * 领取礼包结果（Gson 解析）
 */
public class GiftReceiveResult {
    /** 结果 */
    private String a;

    public String getA() {
        return a;
    }
}
