/*
 * Output goes through Log.d under the tag "wancms". String.valueOf turns a null message into
 * "null" instead of failing.
 */
package com.fendevio.sdk.util;

import android.util.Log;

/** 调试日志，UConstants.isdebug 为 true 时输出 */
public class Logger {
    public static void msg(String msg) {
        if (UConstants.isdebug) {
            Log.d("wancms", String.valueOf(msg));
        }
    }
}
