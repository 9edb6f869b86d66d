/*
 * Holds the SDK's session state in public static fields and runs a background service that offers
 * no binding. startService fills the shared DeviceMsg with the device id, the IP address and a
 * manufacturer, model and release string, then asks the system to start the service. The device
 * fields are therefore set before the service runs. onStartCommand marks the session as logged in
 * only when the intent carries a "login_success" extra. Every other field is read and written
 * directly by other classes, so its value lasts only as long as the process.
 */
package com.fendevio.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.Util;

/**
 * SDK 后台服务，同时保存本次会话的静态数据（游戏/渠道 id、登录用户、余额、订单等）。
 * 以 "login_success" 启动时把会话标为已登录；回收时由 WancmsSDKManager.recycle 停止。
 */
public class WancmsSDKAppService extends Service {
    /** 设备信息 */
    public static class DeviceMsg {
        /**
         * Each field starts as a non-null string, so it can be read before startService runs.
         */
        public String imeil = "";
        public String userip = "";
        public String device = "2"; // 1:pc 2:android 3:ios
        public String deviceinfo = "";
    }

    /**
     * One shared instance whose fields startService overwrites on every call.
     */
    public static DeviceMsg dm = new DeviceMsg();
    public static WancmsUserInfo userinfo;
    public static boolean isLogin = false;
    public static String gameid = "800";
    public static String appid = "";
    public static String agentid = "";
    public static String appChannel = "";
    public static String serverid = "";
    /** "1" 强制横屏，"2" 强制竖屏，其它不改 */
    public static String direction;
    public static int juliangAppid;
    public static String juliangChannel;
    /** 平台币余额、代金券张数、折扣（1 为不打折） */
    public static int ttb;
    public static int djq;
    public static double discount = 1;
    public static int ttbrate = 10;
    public static double charge_money;
    public static int couponId;
    public static String couponMoney = "";
    public static String orderNo = "";
    public static String pay_way = "";
    public static String gonggao = "";
    public static String notice = "";
    public static int isgift;
    public static String service_tel = "";
    public static String service_qq = "";
    /** 可以接收短信验证码 */
    public static boolean sms_flag = true;
    public static boolean isopenfloat = false;
    public static boolean noclosefloat = false;

    /** 记下设备信息并启动服务 */
    public static void startService(Context context) {
        // Device id and IP are read from the context each time, so a second call refreshes them.
        dm.imeil = Util.getDeviceId(context);
        dm.userip = Util.getIpAddress(context);
        // For example, "Xiaomi MI 9 Android 10".
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        // The service can only be started after dm is filled, so readers always see the current
        // device values.
        context.startService(new Intent(context, WancmsSDKAppService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is checked before
        // hasExtra.
        if (intent != null && intent.hasExtra("login_success")) {
            Logger.msg("WancmsSDKAppService: login_success");
            isLogin = true;
        }
        // NOT_STICKY tells the system not to recreate the service after killing it; isLogin then
        // keeps whatever the process still holds.
        return START_NOT_STICKY;
    }
}
