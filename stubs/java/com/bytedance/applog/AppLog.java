package com.bytedance.applog;

import android.content.Context;

/**
 * Stand-in for the statistics SDK's AppLog (the real SDK is not served by any registry):
 * nothing is uploaded; it remembers init, its config and the resume/pause counts so a test can see them.
 */
public class AppLog {
    public static Context context;
    public static InitConfig config;
    public static boolean encryptAndCompress = true;
    public static int resumeCount;
    public static int pauseCount;

    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx;
        config = initConfig;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /**
     * Ignores ctx and only counts calls, whereas the real AppLog reports this resume.
     */
    public static void onResume(Context ctx) {
        resumeCount++;
    }

    public static void onPause(Context ctx) {
        pauseCount++;
    }
}
