package com.lidroid.xutils.util;

import android.util.Log;

/** Stand-in for xUtils' LogUtils (not served by any registry): writes to android.util.Log. */
public class LogUtils {
    /**
     * Logs every message under the fixed tag LogUtils and never checks a switch, unlike xUtils,
     * which builds the tag from the calling class and method and skips the call when its allowE
     * switch is off.
     */
    public static void e(String msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}
