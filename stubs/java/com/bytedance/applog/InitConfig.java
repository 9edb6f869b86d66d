package com.bytedance.applog;

/**
 * Stand-in for the statistics SDK's InitConfig (the real SDK is not served by any registry):
 * keeps the settings it is given in public fields so a test can read them.
 */
public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean androidIdEnabled, macEnable, imeiEnable, autoTrackEnabled, logEnable, enablePlay, abEnable, autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }
    public void setAndroidIdEnabled(boolean b) { androidIdEnabled = b; }
    public void setMacEnable(boolean b) { macEnable = b; }
    public void setImeiEnable(boolean b) { imeiEnable = b; }
    public void setAutoTrackEnabled(boolean b) { autoTrackEnabled = b; }
    public void setLogEnable(boolean b) { logEnable = b; }
    public void setEnablePlay(boolean b) { enablePlay = b; }
    public void setAbEnable(boolean b) { abEnable = b; }
    public void setAutoStart(boolean b) { autoStart = b; }
}
