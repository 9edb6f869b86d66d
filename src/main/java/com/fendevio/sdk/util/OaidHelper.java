/*
 * All callers share one instance, and getOaid ignores its context and returns the same constant on
 * every call.
 */
package com.fendevio.sdk.util;

import android.content.Context;

/**
 * OAID（匿名设备标识）。读取 OAID 需要厂商的 MSA 库，SDK 未带，故返回 ""，服务器按无 OAID 处理。
 */
public class OaidHelper {
    private static final OaidHelper instance = new OaidHelper();

    public static OaidHelper getInstance() {
        return instance;
    }

    public String getOaid(Context context) {
        return "";
    }
}
