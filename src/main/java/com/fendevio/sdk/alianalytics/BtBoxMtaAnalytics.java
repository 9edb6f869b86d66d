/*
 * Keeps one instance for the whole process that remembers the application context of the first
 * activity passed to init. Later init calls do nothing because appContext is already set.
 */
package com.fendevio.sdk.alianalytics;

import android.app.Activity;
import android.content.Context;

import com.fendevio.sdk.util.Logger;

/** SDK 的统计入口：记下应用，已初始化后不再重复 */
public class BtBoxMtaAnalytics {
    private static final BtBoxMtaAnalytics instance = new BtBoxMtaAnalytics();
    private Context appContext;

    public static BtBoxMtaAnalytics getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        if (appContext == null) {
            // The application context is kept, not the activity, so the singleton never holds an
            // activity after it finishes.
            appContext = activity.getApplicationContext();
            Logger.msg("BtBoxMtaAnalytics init: " + activity.getPackageName());
        }
    }
}
