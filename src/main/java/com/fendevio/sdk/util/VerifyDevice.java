/*
 * Classifies the device as emulator (1) or real (0): it matches the Build fingerprint, model and
 * hardware strings against known emulator markers, then falls back to Util.isNox. Any single match
 * is enough, and these checks are case-sensitive.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.os.Build;

/** 模拟器检测：1 为模拟器，0 为真机 */
public class VerifyDevice {
    public static int verify(Context context) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Util.isNox(context);
        return emulator ? 1 : 0;
    }
}
