/*
 * Holds the SDK's single shared manager, built by the first getInstance call from the Context
 * passed then. That Context is kept in a static field and cast to the Activity used for dialogs,
 * sensors and orientation. The constructor reads manifest meta-data and then takes one of two
 * paths: it shows a consent screen and waits for its broadcast, or it starts AppLog statistics at
 * once. It then starts the SDK's services and registers an accelerometer listener, which onPause
 * and onResume switch off and on. Game code then calls showLogin, showPay, setRoleDate,
 * showFloatView and recycle; showPay, setRoleDate and showFloatView act only while
 * WancmsSDKAppService.isLogin is true. Network calls run in AsyncTask background steps, and their
 * results are handled on the UI thread, which opens the pay and real-name pages, the float window
 * and a timed promo dialog.
 */
package com.fendevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.fendevio.sdk.alianalytics.BtBoxMtaAnalytics;
import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.PermissionDialogActivity;
import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.util.CrashHandler;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.OrientationSensorListener;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ThreadPoolManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 的管理类，主要功能有登入、支付、退出等，产生浮点控制类
 *
 */
public class WancmsSDKManager {
    /**
     * Discount multiplier sent to the charge page. It starts at 1.0 and is reset to 1 when the
     * discount request returns null. Otherwise it is copied from WancmsSDKAppService.discount, not
     * from the server result.
     */
    private double discount = 1.0;
    /**
     * Cleared after the first logged-in showFloatView call, so the promo timer starts at most once
     * per manager instance.
     */
    boolean isShowOpenWindow=true;

    String oaid;
    String key;
    /**
     * Set in the constructor from the static acontext, so it is the Context given to the first
     * getInstance call; later getInstance arguments never replace it.
     */
    public Activity activity;
    public OnLoginListener loginlist;
    /**
     * Static Context from the first getInstance call. It is used for toasts, for AppLog, for
     * starting the charge page after real-name binding, and for the promo time records.
     */
    private static Context acontext;
    /**
     * Last Intent built for ChargeActivity; it is rebuilt on every successful discount or binding
     * result.
     */
    private Intent pay_int;
    private static WancmsSDKManager instance;
    /**
     * Holds the latest real-name prompt. The submit callback reads this field to hand the dialog
     * to bindVerified, which dismisses it on success.
     */
    RealNameDialog2 realNameDialog;

    /**
     * Created and registered only when no stored consent value exists.
     */
    private SdkPermissionResultBroadcastReceiver sdkPermissionResultBroadcastReceiver;
    private WancmsSDKManager(Context context) {
        // The stored "agree" value decides the branch below: empty or missing means consent has
        // not been given yet.
        SharedPreferences userProtocol = context.getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE);
        String agree = userProtocol.getString("agree", null);
        LogUtils.e("-----agree----"+agree);
        // getInstance sets acontext just before this constructor runs, so this is the same object
        // as context; the cast needs the first caller to pass an Activity.
        activity = (Activity) acontext;
        // Stays 0 if the meta-data lacks WANCMS_ENVIRONMENT or reading it throws, for example when
        // the application has no meta-data bundle at all. The value is handed to UConstants.init.
        int environment = 0;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            // The JULIANG values are read only when WANCMS_ENVIRONMENT is present; otherwise
            // WancmsSDKAppService keeps whatever values it already holds.
            if (appInfo.metaData.containsKey("WANCMS_ENVIRONMENT")) {
                environment = appInfo.metaData.getInt("WANCMS_ENVIRONMENT", 0);
                // Bundle.getInt gives 0 when the key is missing, and initStat treats an appid of 0
                // as not configured and skips AppLog.
                int JULIANG_APPID = appInfo.metaData.getInt("JULIANG_APPID");
                String JULIANG_CHANNEL = appInfo.metaData.getString("JULIANG_CHANNEL");
                WancmsSDKAppService.juliangAppid = JULIANG_APPID;
                WancmsSDKAppService.juliangChannel = JULIANG_CHANNEL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            environment = 0;
        }
        // Without stored consent, the receiver is registered before PermissionDialogActivity
        // starts, so a "permission.dialog" broadcast sent after the screen opens reaches it.
        // initStat then runs only if that answer is "1".
        if (TextUtils.isEmpty(agree)) {
            sdkPermissionResultBroadcastReceiver =new SdkPermissionResultBroadcastReceiver();
            IntentFilter filter=new IntentFilter();
            filter.addAction("permission.dialog");
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it; earlier releases use the plain two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(sdkPermissionResultBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(sdkPermissionResultBroadcastReceiver,filter);
            }
            Log.e("GameSdk SDK","注册广播: 权限结果通知");
            Intent intent = new Intent(context,PermissionDialogActivity.class);
            context.startActivity(intent);
        }else {
            // 已同意：发送广播
            Intent intent=new Intent();
            // On this branch this manager's receiver is not registered, so it does not get this
            // broadcast; initStat is called directly instead.
            intent.setAction("permission.dialog");
            intent.putExtra("content", "1");  //内容
            context.sendBroadcast(intent);
            initStat();
        }
        // These steps run on both consent branches. When the consent screen was shown, they run
        // before its answer arrives. UConstants gets the environment read above.
        UConstants.getInstance().init(environment, context, activity);
        WancmsSDKAppService.startService(context);
        AntiAddictionService.startAntiAddictionService(context);
        MessagePollingService.startMessagePollingService(context);
        init();
        initShareInstallWeb();
        // The orientation follows WancmsSDKAppService.direction as it stands after init and
        // initShareInstallWeb have run.
        setDirection(activity);


        // sm, sensor and listener are set here because onResume and onPause use them without null
        // checks.
        sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器

        listener = new OrientationSensorListener();

        // The accelerometer listener is registered on the first Activity, at UI update rate;
        // onPause unregisters it and onResume registers it again.
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }
    /**
     * Forwards the lifecycle event to AppLog using the context saved by the first getInstance
     * call, and stops or restarts the accelerometer listener with it.
     */
    public void onResume() {
        AppLog.onResume(acontext);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }
    public void onPause() {
        AppLog.onPause(acontext);
        sm.unregisterListener(listener);
    }

    /**
     * Called from the constructor when consent is already stored, or from the receiver when the
     * answer is "1". It only logs when the appid is 0. Any exception from the AppLog setup is
     * printed and dropped, so statistics stay off without stopping the SDK.
     */
    private void initStat(){
        try {
            if (WancmsSDKAppService.juliangAppid != 0) {
                // The numeric appid is turned into a string for InitConfig, for example 123456
                // becomes "123456".
                InitConfig config = new InitConfig("" + WancmsSDKAppService.juliangAppid, WancmsSDKAppService.juliangChannel);
                config.setUriConfig(0); // 数据上传地址：默认
                config.setAndroidIdEnabled(false); // 不采集 android_id
                config.setMacEnable(false); // 不采集 mac
                config.setImeiEnable(false); // 不采集 imei
                config.setAutoTrackEnabled(false); // 关闭自动埋点
                config.setLogEnable(false); // 关闭控制台日志
                config.setEnablePlay(true); // 开启游戏模式
                LogUtils.e("config.setEnablePlay(true); // 是否开启游戏模式，游戏APP建议设置为 true");
                // A/B testing and automatic start are enabled. The encryption setting is applied
                // through AppLog itself, not through this config.
                config.setAbEnable(true);
                config.setAutoStart(true);
                AppLog.setEncryptAndCompress(false); // 上报不加密压缩
                AppLog.init(acontext, config);
            }else{
                LogUtils.e("您的巨量sdk的appid值可能没配");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取sdk的单例
     * @param context
     */
    public static WancmsSDKManager getInstance(Context context) {
        // Lazy and not synchronized: only the first call stores its context and builds the
        // instance. Later calls return that instance and ignore their argument.
        if (instance == null) {
            acontext = context;
            instance = new WancmsSDKManager(context);
        }
        return instance;
    }

    /**
     * 设置横竖屏
     * @param activity：SDK Activity;
     */
    private static void setDirection(Activity activity){
        // "1" forces landscape and "2" forces portrait; any other value, null included, leaves the
        // Activity's orientation as it is.
        if ("1".equals(WancmsSDKAppService.direction)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   //横屏
        }else if("2".equals(WancmsSDKAppService.direction)){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //竖屏
        }
    }

    /**
     * 控制类的初始化方法
     */
    private void init() {
        //初始化崩溃类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(acontext, "");
        //获取当前游戏和渠道的gameid和adid
        Util.getGameAndAppId(acontext);
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
            }
        });
        BtBoxMtaAnalytics.getInstance().init(activity);
    }

    /**
     * 初始化shareInstallWeb页面
     * 判断如果拉起来的时候通过h5页面设置的channel，设置本地channel
     * 否则：本地的channel优先级比较高
     *
     */
    private void initShareInstallWeb() {
        // A non-empty stored app channel overrides both agentid and appChannel; an empty or null
        // one leaves the values already held by WancmsSDKAppService.
        String appChannel = SaveUserInfoManager.getInstance(activity).getAppChannel(activity);
        if (!TextUtils.isEmpty(appChannel)) {
            WancmsSDKAppService.agentid = appChannel;
            WancmsSDKAppService.appChannel = appChannel;
        }
    }

    // 获取应用版本名
    private String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        // Returned unchanged when the package cannot be found; otherwise the result is the
        // manifest versionName, which Android leaves null if none is set.
        String version="";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 当用户自己写入登录按钮的时候用这个调起登录页面<br>
     */
    public void getNavigationBarIcon(Context context,boolean isShowQuikLogin) {
        // Starts LoginActivity and passes on the isShowQuikLogin flag.
        Intent login_int = new Intent(context, LoginActivity.class);
        login_int.putExtra("isShowQuikLogin", isShowQuikLogin);
        // FLAG_ACTIVITY_NEW_TASK lets this start the page from a non-Activity context, such as an
        // application Context.
        login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(login_int);
    }
    /**
     * 调用登录页面<br>
     *
     * @param context       :主 Activity
     * @param loginListener :登陆返回监听器;SDK Activity;
     */
    public void showLogin(Context context,boolean isShowQuikLogin,
                          OnLoginListener loginListener) {
        // The listener is put on LoginActivity's static field before the page starts, so the page
        // can report its result; it is also kept in loginlist.
        LoginActivity.loginlistener = loginListener;
        loginlist = loginListener;
        getNavigationBarIcon(context,isShowQuikLogin);
    }

    /**
     * 跳转支付页面<br>
     *
     * @param context            :主 Activity
     * @param roleid             :角色id
     * @param money              :订单价格
     * @param serverid           :服务器id
     * @param productname        :商品名
     * @param productdesc        :商品描述
     * @param attach             :安全校验码串
     * @param paymentListener    :支付返回监听器;SDK Activity;
     */
    public void showPay(final Context context, final String roleid,
                        String money, final String serverid, final String productname, final String productdesc,
                        final String attach, OnPaymentListener paymentListener) {
        // Checks run in order: network, then login state, then the amount's format. Each failure
        // shows its own toast and sends no request.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!WancmsSDKAppService.isLogin) {
                Toast.makeText(acontext, "请先登录!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                //金额须为数字
                if (money != null && !"".equals(money) && money.matches("[0-9]+(\\.[0-9]*)?|\\.[0-9]+")) {
                    // The pattern above guarantees a parsable value, for example ".5" becomes 0.5
                    // and "6.50" becomes 6.5.
                    final double moneys = Double.parseDouble(money);
                    // The discount request runs off the UI thread, and onPostExecute chooses
                    // between opening the charge page and running the real-name check.
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            GetDataImpl dataimpl = GetDataImpl.getInstance(context);
                            return dataimpl.getChannelMsgdiscount();
                        }

                        @Override
                        protected void onPostExecute(final ResultCode result) {
                            // A null result resets discount to 1 and opens no page or toast.
                            if (result == null) {
                                discount = 1;
                                return;
                            }
                            if (result.status.equals("success")) {
                                Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);
                                // The server's result.discount is only logged; the value sent to
                                // the charge page comes from WancmsSDKAppService.discount.
                                discount = WancmsSDKAppService.discount ;

                                pay_int = new Intent(context, ChargeActivity.class);
                                // The payment listener reaches ChargeActivity through its static
                                // field, which is set before the page starts; the order fields
                                // travel as Intent extras, with money as a double.
                                ChargeActivity.paymentListener = paymentListener;
                                pay_int.putExtra("discount", discount);
                                pay_int.putExtra("roleid", roleid);
                                pay_int.putExtra("money", moneys);
                                pay_int.putExtra("serverid", serverid);
                                pay_int.putExtra("productname", productname);
                                pay_int.putExtra("productdesc", productdesc);
                                pay_int.putExtra("attach", attach);
                                pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(pay_int);
                            } else {
                                // On a non-success result, a missing real-name check opens the
                                // verification dialog; a successful verification reopens the
                                // payment page through bindVerified. Otherwise, if iscn is not 1,
                                // payment is refused for a minor. If both values are 1, nothing is
                                // shown.
                                if (result.iscard != 1) {//是否验证了实名  1 验证
                                    Toast.makeText(acontext, "支付前请实名认证", Toast.LENGTH_SHORT).show();
                                    // submit passes "1" as isForce, together with every order
                                    // field, so that bindVerified can rebuild the same charge
                                    // Intent after binding.
                                    realNameDialog = new RealNameDialog2(context, new RealNameDialog.RealNameListener() {
                                        @Override
                                        public void submit(String name, String id) {
                                            bindVerified(name, id, realNameDialog, "1",result,paymentListener,roleid,moneys,serverid,productname,productdesc,attach);
                                        }

                                        @Override
                                        public void cancel() {
                                        }

                                    });
                                    realNameDialog.setCanceledOnTouchOutside(false);
                                    realNameDialog.show();
                                }else if(result.iscn != 1){
                                    Toast.makeText(acontext, "未成年人不可支付", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }.execute();
                    // Set as soon as the request is queued, before its result is known, so it
                    // holds the requested amount even when no charge page opens.
                    WancmsSDKAppService.charge_money = moneys;
                } else {
                    Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Sends username, realname and idCard as a JSON string to the binding request in the
     * background. On success it dismisses the dialog and opens ChargeActivity with the same extras
     * showPay uses, starting it from acontext. A failure status shows the server message as a long
     * toast, and a null result does nothing, so the dialog stays open.
     */
    private void bindVerified(final String realname, final String idcard, final RealNameDialog2 realNameDialog, final String isForce,
                              final ResultCode result,OnPaymentListener paymentListener,String roleid,double moneys,String serverid,String productname,String productdesc,String attach) {
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                // A JSONException here leaves out the fields not yet put, and the request is still
                // sent with the rest.
                try {
                    json.put("username", WancmsSDKAppService.userinfo.username);
                    json.put("realname", realname);
                    json.put("idCard", idcard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).bindVerified(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    if (resultCode.status.equals("success")) {
                        realNameDialog.dismiss();
                        // result is the earlier discount response and is only logged; the discount
                        // value comes from WancmsSDKAppService.discount.
                        Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);
                        discount = WancmsSDKAppService.discount;

                        pay_int = new Intent(acontext, ChargeActivity.class);
                        ChargeActivity.paymentListener = paymentListener;
                        pay_int.putExtra("discount", discount);
                        pay_int.putExtra("roleid", roleid);
                        pay_int.putExtra("money", moneys);
                        pay_int.putExtra("serverid", serverid);
                        pay_int.putExtra("productname", productname);
                        pay_int.putExtra("productdesc", productdesc);
                        pay_int.putExtra("attach", attach);
                        pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        acontext.startActivity(pay_int);

                    } else {
                        Toast.makeText(acontext, resultCode.msg, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }.execute();
    }

    /**
     * 上报角色信息
     *
     * @param context     : 主 Activity
     * @param roleId      : 角色ID
     * @param roleName    : 角色名称
     * @param roleLevel   : 角色等级
     * @param serverId    : 区服Id
     * @param serverName  : 区服名
     * @param ext         : 拓展字段(roletype:0新建 1升级)
     */
    public void setRoleDate(final Context context, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final JSONObject ext) {
        //0新建  1升级
        if (WancmsSDKAppService.isLogin) {
            // roletype in ext must be a numeric string. "0" reports role creation with the role
            // name, and "1" reports nothing. A missing key, a non-number or a null ext is caught
            // and printed, and the role data is still sent below.
            int roletype = 0;
            try {
                roletype = Integer.parseInt(ext.getString("roletype"));
                switch (roletype) {
                    case 0:
                        GameReportHelper.onEventCreateGameRole(roleName);
                        break;
                    case 1:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (WancmsSDKAppService.isLogin) {
            // The upload runs in the background; its response is only logged and checked for a
            // "success" status, and nothing is passed back to the caller.
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... params) {
                    GetDataImpl dataimpl = GetDataImpl.getInstance(context);
                    return dataimpl.setRoleDate(roleId, roleName, roleLevel, serverId, serverName, ext);
                }
                @Override
                protected void onPostExecute(JSONObject result) {
                    Logger.msg("设置角色信息返回onPostExecute:::" + result.toString());
                    try {
                        if (result.getString("status").equals("success")) {
                            Logger.msg("角色信息设置成功!");
                        }

                    } catch (JSONException e) {
                        // A response without a status field ends here instead of throwing.
                        e.printStackTrace();
                    }
                }
            }.execute();

        } else {
            Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * //当用户登录时在合适的地方调用
     *
     * @param logoutlist :登出回调接口，SDK Activity;当浮点中用户点击注销的时候，间接调用接口中的登出方法（即接口返回
     */
    public void showFloatView(OnLogoutListener logoutlist, Activity activity) {
        System.out.println("showFloatView-----");
        // Set before the login check, so it is true even when the float window is not shown.
        WancmsSDKAppService.noclosefloat = true;
        if (WancmsSDKAppService.isLogin) {
            Logger.msg("浮点启动");
            // A stored true hides the red prompt on the float icon; false shows it.
            boolean isShow = SaveUserInfoManager.getInstance(activity).getFloatRed(activity);
            if(isShow){
                MessagePollingService.getInstance().setImageViewPromptHide();
            }else {
                MessagePollingService.getInstance().setImageViewPrompt();
            }
            // The logout listener is stored on FloatViewImpl's static field before the window is
            // shown or requested, so logout from the float menu can reach the game.
            FloatViewImpl.logoutlistener = logoutlist;
            FloatWindowManager.getInstance().applyOrShowFloatWindow(activity);

            // The promo timer starts only on the first logged-in call; later calls skip it.
            if(isShowOpenWindow){
                showOpenWindow(activity);
                isShowOpenWindow=false;
            }
        }
    }

    /**
     * Set once in the constructor and reused by onResume and onPause to re-register and unregister
     * the same accelerometer listener.
     */
    private SensorManager sm;
    private Sensor sensor;//加速度传感器
    private OrientationSensorListener listener;

    /**
     * 隐藏浮点
     *
     */
    public void removeFloatView() {
        // Counterpart of showFloatView, which sets this flag to true; it is cleared before the
        // window is hidden.
        WancmsSDKAppService.noclosefloat = false;
        FloatWindowManager.getInstance().inAppHideFloat();
    }

    /**
     * 检查是否竖屏或横屏从新设置浮点位置
     *
     */
    public void checkHorizontalAndVertical(Context context){
        FloatWindowManager.getInstance().checkHorizontalAndVertical(context);
    }

    /**
     * 回收资源：记录登出时间，通知服务器登出，隐藏浮点并停止服务<br>
     *
     */
    public void recycle(final Context context){
        Logger.msg("回收资源");
        // Starts empty and is replaced by the logged-in user's name or, when not logged in, by the
        // last stored login's name, which may itself be null.
        String username = "";
        // The pattern gives local time in the device's default time zone, in yyyy-MM-dd HH:mm:ss
        // form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String timeStr = formatter.format(curDate);
        if(WancmsSDKAppService.isLogin){
            if(WancmsSDKAppService.userinfo.username != null){
                username = WancmsSDKAppService.userinfo.username;
            }
        }else {
            if(UserLoginInfoDao.getInstance(context).getUserInfoLast() != null){
                username = UserLoginInfoDao.getInstance(context).getUserInfoLast().username;
            }
        }
        // A null username, possible only from the last stored login, skips everything below,
        // including the logout request.
        if (null != username){
            if(!username.equals("")){
                JSONObject json = new JSONObject();
                try {
                    json.put("username", username);
                    json.put("time", timeStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Saved only for a non-empty name, as JSON with username and time under the
                // logout_time key.
                SaveUserInfoManager.getInstance(context).save("logout_time", json.toString());

            }
            // The logout request and the cleanup after it run whenever userinfo exists, whether or
            // not logout_time was saved. The request's outcome is ignored; afterwards isLogin is
            // cleared, the float view is hidden and WancmsSDKAppService is stopped.
            if(WancmsSDKAppService.userinfo != null){
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        JSONObject json = WancmsSDKAppService.userinfo.outInfoToJson();
                        GetDataImpl dataimpl = GetDataImpl.getInstance(context);
                        dataimpl.loginOut(json.toString());
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        WancmsSDKAppService.isLogin = false;
                        removeFloatView();
                        Intent intent = new Intent(context,WancmsSDKAppService.class);
                        context.stopService(intent);
                    }
                }.execute();
            }
        }
    }

    public void showdialog(Context context, SignOutDialog.OnQuitAppListener onQuitAppListener) {
        // Touches outside the dialog do not close it; the quit listener is handed to
        // SignOutDialog.
        SignOutDialog signOutDialog = new SignOutDialog(context,onQuitAppListener);
        signOutDialog.setCanceledOnTouchOutside(false);
        signOutDialog.show();
    }

    public void showOpenWindow(Activity activity){
        // Runs only when the main config exists and its huodong status is "1".
        if(LoginMsgConfig.MAIN_URL != null && "1".equals(LoginMsgConfig.MAIN_URL.getHuodong_status())){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The default wait is 10 seconds; a positive configured huodong time in
                        // seconds replaces it, for example 5 gives 5000 ms.
                        int time = 10000;
                        if(LoginMsgConfig.MAIN_URL != null && LoginMsgConfig.MAIN_URL.getHuodong_time()>0){
                            time = LoginMsgConfig.MAIN_URL.getHuodong_time()*1000;
                        }
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, and the data is still fetched.
                        e.printStackTrace();
                    }
                    // getOpenWindowData starts an AsyncTask, which is meant to be started from the
                    // UI thread, so the call is posted there from this worker thread.
                    activity.runOnUiThread(() -> getOpenWindowData());
                }
            }).start();
        }
    }


    private void getOpenWindowData() {
        // Read on the UI thread before the task starts, so the request uses the user logged in at
        // that moment.
        String username = WancmsSDKAppService.userinfo.username;
        new AsyncTask<Void, Void, OpenWindowResult>() {
            @Override
            protected OpenWindowResult doInBackground(Void... params) {
                OpenWindowResult openWindow = null ;
                try {
                    // Request failures are caught and become a null result, and then no dialog is
                    // shown.
                    openWindow = GetDataImpl.getInstance(activity).getOpenWindow(username,"800");
                }catch (Exception e){
                    e.printStackTrace();
                }
                return openWindow;
            }

            @Override
            protected void onPostExecute(final OpenWindowResult result) {
                super.onPostExecute(result);
                if(result != null){

                    // The dialog shows when at least one day (86,400,000 ms) has passed since the
                    // stored time, when no username is stored, or when the stored name differs
                    // from the current user. For example, the same user three hours later sees
                    // nothing, while a different user sees it at once.
                    long day = 24*60*60*1000;
                    long oldTimeStamp = SaveUserInfoManager.getInstance(acontext).getAdTime(acontext);

                    long newTimeStamp = System.currentTimeMillis();
                    String oldUserName = SaveUserInfoManager.getInstance(acontext).getAdTimeUsername(acontext);

                    if((newTimeStamp - oldTimeStamp) >= day || TextUtils.isEmpty(oldUserName) || (!TextUtils.isEmpty(oldUserName) && !(WancmsSDKAppService.userinfo.username).equals(oldUserName))){
                        // The time and name are saved before the dialog shows, so the one-day
                        // window counts from this showing.
                        SaveUserInfoManager.getInstance(acontext).saveAdTime(newTimeStamp,WancmsSDKAppService.userinfo.username,acontext);
                        showOpenWindowDialog(result); // 每个用户每天最多一次
                    }
                }

            }
        }.execute();
    }


    private  void showOpenWindowDialog(OpenWindowResult result) {
        // Resources are looked up by name through MResource, and the dialog is tied to the stored
        // Activity.
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        View view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "dialog_open_window"), null);

        ImageView image = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "image"));
        ImageView iv_cancel = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "iv_cancel"));

        if(result != null && result.getData() != null){
            // Without promo data the image stays empty, but the dialog still shows.
            Glide.with(activity).load(result.getData().getAc_img()).into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without data a tap does nothing and the dialog stays open; with data, the promo
                // url opens in FloatDetailed and the dialog closes.
                if(result != null && result.getData() != null){
                    jumpFloatDetailed(result.getData().getAc_url());
                    dialog.dismiss();
                }
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Cancelable, so the back key also closes the dialog, besides the close icon.
        dialog.setCancelable(true);
        dialog.show();
    }

    private void jumpOpenNewWindow(String url) {
        // Opens the url with an ACTION_VIEW intent from the stored Activity, and the system
        // chooses the app that handles it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public void jumpFloatDetailed(String url){
        // The flag is set to true before the page opens and is not reset here.
        FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG=true;
        FloatDetailed.jumpFloatDetailed(activity,url);
    }


    /**
     * Reacts only to the "permission.dialog" action and reads the user's answer from the "content"
     * extra; after the answer it unregisters itself.
     */
    class SdkPermissionResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an answer of "1" starts statistics; "0", any other value or a missing extra
            // skips initStat. The receiver was registered on context, which is the same object as
            // activity, so unregistering through activity removes it.
            String action = intent.getAction();
            if("permission.dialog".equals(action)){
                String content = intent.getStringExtra("content");
                Log.e("权限","是否同意权限--1同意--0不同意："+content);
                if ("1".equals(content)){
                    initStat();
                }
                activity.unregisterReceiver(this);
            }
        }
    }
}
