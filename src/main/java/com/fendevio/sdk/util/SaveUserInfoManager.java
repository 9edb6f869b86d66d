/*
 * Every getInstance call wraps the same named preferences file of the application context, so
 * instances can be swapped freely and hold no state of their own. All writes use apply. Most
 * getters and setters take a Context they never use. Times are stored as longs that default to 0,
 * except the message time, which is a string.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（SharedPreferences "wancms_user_info"）。取不到的字符串返回 ""。
 */
public class SaveUserInfoManager {
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        // The application context is used, so the wrapper does not keep an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences("wancms_user_info", Context.MODE_PRIVATE);
    }

    /** 每次按传入的 context 取（SharedPreferences 本身由系统缓存） */
    public static SaveUserInfoManager getInstance(Context context) {
        return new SaveUserInfoManager(context);
    }

    public void save(String key, String value) {
        // apply returns without waiting for the disk write, and reads made right after it already
        // see the new value.
        sp.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return sp.getString(key, "");
    }

    /** H5 页面设置的渠道 */
    public String getAppChannel(Context context) {
        return get("app_channel");
    }

    /** true：红点已看过（隐藏） */
    public boolean getFloatRed(Context context) {
        // The default is false, so the dot counts as unseen until saveFloatRed(true) is called.
        return sp.getBoolean("float_red", false);
    }

    public void saveFloatRed(boolean hide, Context context) {
        sp.edit().putBoolean("float_red", hide).apply();
    }

    /** 开屏活动上次显示的时间和用户 */
    public long getAdTime(Context context) {
        return sp.getLong("ad_time", 0);
    }

    public String getAdTimeUsername(Context context) {
        return get("ad_time_username");
    }

    public void saveAdTime(long time, String username, Context context) {
        // Time and username go into one edit, so they are stored together in one commit.
        sp.edit().putLong("ad_time", time).putString("ad_time_username", username).apply();
    }

    /** 公告上次显示的时间和用户 */
    public long getAnnouncementTime(Context context) {
        return sp.getLong("announcement_time", 0);
    }

    public String getAnnouncementTimeUsreName(Context context) {
        return get("announcement_time_username");
    }

    /**
     * Unlike saveAdTime, the announcement time and username are saved by separate calls in
     * separate edits.
     */
    public void saveAnnouncementTime(long time, Context context) {
        sp.edit().putLong("announcement_time", time).apply();
    }

    public void saveAnnouncementTimeUsreName(String username, Context context) {
        save("announcement_time_username", username);
    }

    /** 消息轮询用的时间，缺省 "0" */
    public String getMessageTime(Context context) {
        // Unlike the other times, this value is a string, and it defaults to "0".
        return sp.getString("message_time", "0");
    }

    /** 上次进入游戏的小号 */
    public String getSmallLogin(Context context) {
        return get("small_login");
    }

    public void saveSmallLogin(String username, Context context) {
        save("small_login", username);
    }

    public String getAuthCode(Context context) {
        return get("auth_code");
    }

    public void saveAuthCode(String authCode, Context context) {
        save("auth_code", authCode);
    }
}
