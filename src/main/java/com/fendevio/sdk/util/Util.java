/*
 * Static helpers shared by the SDK: they query packages and processes through PackageManager and
 * ActivityManager, launch another app, throttle clicks to one per second, find the first
 * non-loopback IPv4 address, build a device id with a stored random fallback, check build
 * properties for an emulator, and copy the game's manifest meta-data into static fields of
 * WancmsSDKAppService. The only state held here is lastClickTime, which every isFastClick caller
 * shares. Those WancmsSDKAppService fields only receive manifest values once getGameAndAppId has
 * run.
 */
package com.fendevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.fendevio.sdk.WancmsSDKAppService;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Util {
    private static final int MIN_CLICK_DELAY = 1000;
    /**
     * Starting at minus the delay means the first isFastClick sees a gap of at least 1000 ms and
     * returns true, even if the clock reads near zero.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY;

    /** 包是否已安装 */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details. Only the existence check matters, and an
            // absent package surfaces as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 包的进程是否在运行 */
    public static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, so both a missing service and a missing list end
        // in false.
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // The package name is compared with the process name, so a process running under a
                // different name is not matched.
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 打开另一个应用的启动页 */
    public static void openOtherApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, and then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 距上次点击已超过 1 秒时返回 true（可以处理这次点击） */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: with the last call at 10000 ms and now at 10600 ms, the gap is 600, which is
        // below 1000, so the result is false.
        boolean ok = now - lastClickTime >= MIN_CLICK_DELAY;
        // The time is stored even when the click is refused, so taps every 600 ms keep returning
        // false.
        lastClickTime = now;
        return ok;
    }

    /** 本机第一个非回环 IPv4 地址 */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system gives them, and the
            // first match wins. Any exception falls through to the loopback default.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /** 设备标识：ANDROID_ID；取不到时用生成后存为 "imei" 的随机 id */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty covers both a null and an empty ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            SaveUserInfoManager sp = SaveUserInfoManager.getInstance(context);
            id = sp.get("imei");
            if (id.isEmpty()) {
                // A random UUID without dashes is 32 hex characters. Saving it under "imei" makes
                // later calls on this install return the same id.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.save("imei", id);
            }
        }
        return id;
    }

    /** 是否夜神模拟器 */
    public static boolean isNox(Context context) {
        // Any one of three signs is enough: the nox-prop file, or "nox" in the lowercased model or
        // board.
        return new File("/system/bin/nox-prop").exists()
                || Build.MODEL.toLowerCase().contains("nox") || Build.BOARD.toLowerCase().contains("nox");
    }

    /**
     * 从应用 manifest 的 meta-data 读取游戏 id（WANCMS_GAMEID，缺省 800）、appid（WANCMS_APPID）、
     * 渠道 id（WANCMS_AGENT）和屏幕方向（WANCMS_DIRECTION："1" 横屏，"2" 竖屏）。
     */
    public static void getGameAndAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            // With no meta-data at all, the fields keep whatever values they already hold.
            if (md == null) {
                return;
            }
            if (md.get("WANCMS_GAMEID") != null) {
                // Each key overwrites its field only when present. String.valueOf turns numeric
                // manifest values, which Bundle returns as numbers, into strings.
                WancmsSDKAppService.gameid = String.valueOf(md.get("WANCMS_GAMEID"));
            }
            if (md.get("WANCMS_APPID") != null) {
                WancmsSDKAppService.appid = String.valueOf(md.get("WANCMS_APPID"));
            }
            if (md.get("WANCMS_AGENT") != null) {
                WancmsSDKAppService.agentid = String.valueOf(md.get("WANCMS_AGENT"));
            }
            if (md.get("WANCMS_DIRECTION") != null) {
                WancmsSDKAppService.direction = String.valueOf(md.get("WANCMS_DIRECTION"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
