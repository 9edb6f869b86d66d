/*
 * Every endpoint getter calls the private url helper, so each address is base, then mash, then
 * "/sdk/", then a fixed lower-case path. base and mash are read on every call and not cached: a
 * getter called after setMash returns the new form, while strings obtained earlier keep the old
 * one. The instance is created lazily through a synchronized getter, but the setters are not
 * synchronized. The customer-service address is the one exception: a value given through
 * setKefuUrlAfterLogin replaces the built one.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * 服务器地址：每个接口地址都由一个基础地址拼成。基础地址取自系统属性 wancms.server，
 * 未设置时指向本机 (http://127.0.0.1:8089)；登录后服务器下发的 mash 作为路径前缀。
 */
public class UConstants {
    /**
     * Public and mutable. Logger checks it on every call, so changing it at run time turns debug
     * output on or off at once.
     */
    public static boolean isdebug = true;
    private static UConstants instance;
    /**
     * System.getProperty returns the default only when the property is absent; a property that is
     * set to an empty value is used as it is.
     */
    private String base = System.getProperty("wancms.server", "http://127.0.0.1:8089");
    /**
     * Replaced by setMash; it is inserted between base and "/sdk/".
     */
    private String mash = "";
    /**
     * Stays null until setKefuUrlAfterLogin is called; while null, the built kefu address is used
     * instead.
     */
    private String kefuUrlAfterLogin;

    /**
     * synchronized makes the null check and the creation atomic, so two threads cannot create two
     * instances.
     */
    public static synchronized UConstants getInstance() {
        if (instance == null) {
            instance = new UConstants();
        }
        return instance;
    }

    public void init(int environment, Context context, Activity activity) {
        // Only the system property is read again, falling back to the current base. environment,
        // context and activity are not used.
        base = System.getProperty("wancms.server", base);
    }

    public void setMash(String mash) {
        // No separator is added. With base B and mash M, getUrlUserLogin returns B + M +
        // "/sdk/userlogin", so M has to carry any leading slash it needs.
        this.mash = mash;
    }

    public void setKefuUrlAfterLogin(String url) {
        kefuUrlAfterLogin = url;
    }

    public String getKeFuUrlAfterLogin() {
        // A null check alone decides the fallback, so setting an empty string returns that empty
        // string rather than the built address.
        return kefuUrlAfterLogin != null ? kefuUrlAfterLogin : url("kefu");
    }

    private String url(String path) {
        // Example: with base B and mash M, url("trumpet") is B + M + "/sdk/trumpet". A path with
        // no leading slash relies on "/sdk/" ending in one.
        return base + mash + "/sdk/" + path;
    }

    /**
     * This and the checks that follow use the same helper and differ from the other getters only
     * in having no get prefix, as updateTime does at the end.
     */
    public String bindVerified() {
        return url("bindverified");
    }

    public String checkAdult() {
        return url("checkadult");
    }

    public String checkOpenBind() {
        return url("checkopenbind");
    }

    public String getChargerchannel() {
        return url("chargerchannel");
    }

    public String getAllgameDjq() {
        return url("allgamedjq");
    }

    public String getAppKey() {
        return url("appkey");
    }

    public String getAuthLogin() {
        return url("authlogin");
    }

    public String getCouponsNum() {
        return url("couponsnum");
    }

    public String getEdDjq() {
        return url("eddjq");
    }

    public String getGameInfo() {
        return url("gameinfo");
    }

    public String getGetDataNumber() {
        return url("getdatanumber");
    }

    public String getGetDealData() {
        return url("getdealdata");
    }

    public String getGetGiftReceive() {
        return url("getgiftreceive");
    }

    public String getGetMainGONGLUE() {
        return url("getmaingonglue");
    }

    public String getGiftData() {
        return url("giftdata");
    }

    public String getJumpAppUrl() {
        return url("jumpappurl");
    }

    public String getJumpAppUrl2() {
        return url("jumpappurl2");
    }

    public String getMainDatas() {
        return url("maindatas");
    }

    public String getNavigationBarIcon() {
        return url("navigationbaricon");
    }

    public String getOpenWindow() {
        return url("openwindow");
    }

    public String getPayInfoByOrder() {
        return url("payinfobyorder");
    }

    public String getPaySucceed() {
        return url("paysucceed");
    }

    public String getPlatformSpecificActivities() {
        return url("platformspecificactivities");
    }

    public String getRefreshMainMessage() {
        return url("refreshmainmessage");
    }

    public String getServerTime() {
        return url("servertime");
    }

    public String getSuijiRegister() {
        return url("suijiregister");
    }

    public String getURLAddTRUMPET() {
        return url("addtrumpet");
    }

    public String getURLFloatGONGGAO() {
        return url("floatgonggao");
    }

    public String getURLFloatGift() {
        return url("floatgift");
    }

    public String getURLFloatNESSAGE() {
        return url("floatnessage");
    }

    public String getURLFloatUSER() {
        return url("floatuser");
    }

    public String getUrlChangePwdcode() {
        return url("changepwdcode");
    }

    public String getUrlChargerHaaibeiStatus() {
        return url("chargerhaaibeistatus");
    }

    /**
     * Path segments copy each method name in lower case, spelling included, so renaming a method
     * does not change the address it returns.
     */
    public String getUrlChargerHaaibeiZifubao() {
        return url("chargerhaaibeizifubao");
    }

    public String getUrlChargerHfh5() {
        return url("chargerhfh5");
    }

    public String getUrlChargerSp() {
        return url("chargersp");
    }

    public String getUrlChargerSph5() {
        return url("chargersph5");
    }

    public String getUrlChargerSpwx() {
        return url("chargerspwx");
    }

    public String getUrlChargerWp() {
        return url("chargerwp");
    }

    public String getUrlChargerWx() {
        return url("chargerwx");
    }

    public String getUrlChargerWxh5() {
        return url("chargerwxh5");
    }

    public String getUrlChargerWxh5Dong() {
        return url("chargerwxh5dong");
    }

    public String getUrlChargerYouynagWechat() {
        return url("chargeryouynagwechat");
    }

    public String getUrlChargerZifubao() {
        return url("chargerzifubao");
    }

    public String getUrlCheckdeduction() {
        return url("checkdeduction");
    }

    public String getUrlGetserviceTelandqq() {
        return url("getservicetelandqq");
    }

    public String getUrlIdentify() {
        return url("identify");
    }

    public String getUrlImsiUserinfo() {
        return url("imsiuserinfo");
    }

    public String getUrlJzpay() {
        return url("jzpay");
    }

    public String getUrlNoticeBoard() {
        return url("noticeboard");
    }

    public String getUrlNoticeBoardMsgchange() {
        return url("noticeboardmsgchange");
    }

    public String getUrlOrderSearch() {
        return url("ordersearch");
    }

    public String getUrlSetRoleDate() {
        return url("setroledate");
    }

    public String getUrlSilverMerchantAliPay() {
        return url("silvermerchantalipay");
    }

    public String getUrlSilverMerchantWeChat() {
        return url("silvermerchantwechat");
    }

    public String getUrlTrumpet() {
        return url("trumpet");
    }

    public String getUrlUserChagettb() {
        return url("userchagettb");
    }

    public String getUrlUserIdentifycode() {
        return url("useridentifycode");
    }

    public String getUrlUserLogin() {
        return url("userlogin");
    }

    public String getUrlUserLoginOut() {
        return url("userloginout");
    }

    public String getUrlUserMobileRegister() {
        return url("usermobileregister");
    }

    public String getUrlUserMobileYzm() {
        return url("usermobileyzm");
    }

    public String getUrlUserOnkey2register() {
        return url("useronkey2register");
    }

    public String getUrlUserPaycut() {
        return url("userpaycut");
    }

    public String getUrlUserPaydjq() {
        return url("userpaydjq");
    }

    public String getUrlUserPayttb() {
        return url("userpayttb");
    }

    public String getUrlUserRegister() {
        return url("userregister");
    }

    public String getUrlUserTourist() {
        return url("usertourist");
    }

    public String getUrlUserTouristBinding() {
        return url("usertouristbinding");
    }

    public String getUrlWeichatLogin() {
        return url("weichatlogin");
    }

    public String getUrlWftWechat() {
        return url("wftwechat");
    }

    public String updateTime() {
        return url("updatetime");
    }
}
