/*
 * Hosts the login, register and forgot-password views in one activity by swapping the content view
 * and keeping the visible one in current. All three views send their clicks here, and onClick
 * dispatches on the clicked view's resource entry name, not its numeric id. The static
 * loginlistener must be set before the activity starts, because every view and the WeChat task
 * report to it. WeChat login gets an authorization code, exchanges it on the server in
 * WeixinLoginTask, and then logs in through loginView with the returned account.
 */
package com.fendevio.sdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.view.ForgetPwdView;
import com.fendevio.sdk.view.LoginView;
import com.fendevio.sdk.view.RegisterView;

import wechatauth.WeChatAuthStandIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：显示 LoginView；"注册"换成 RegisterView，"忘记密码"换成 ForgetPwdView，
 * 它们的返回（back31 / tv_cut）回到 LoginView。三个界面交出的协议、隐私、QQ、微信点击也在这里处理。
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    /** 游戏的登录监听，由 WancmsSDKManager.showLogin 设置 */
    public static OnLoginListener loginlistener;

    /** RegisterView 的一键注册任务留有这个类型的字段，没有回调经过它 */
    public interface onRegisterBack {
    }

    /**
     * Created in onCreate and kept for the whole activity. The register and forgot-password views
     * are created on first use and then reused, so text entered in them survives switching back
     * and forth.
     */
    private LoginView loginView;
    private RegisterView registerView;
    private ForgetPwdView forgetPwdView;
    /**
     * The view currently set as content; onBackPressed compares against it to tell whether the
     * login screen is showing.
     */
    private View current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginView = new LoginView(this, loginlistener);
        loginView.setRegisterOnClick(this);
        loginView.isLoadUserLogin();
        loginView.getNavigationBarIcon();
        show(loginView.getContentView());
    }

    private void show(View view) {
        current = view;
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Matching on entry names lets one handler serve ids from several layouts. Every view
        // routed here must have an id resource, because getResourceEntryName throws for an unknown
        // id.
        switch (getResources().getResourceEntryName(v.getId())) {
            case "tv_register":
            case "tv_register_yzm":
                if (registerView == null) {
                    registerView = new RegisterView(this, loginlistener);
                    registerView.setOnClick(this);
                }
                show(registerView.getContentView());
                break;
            case "btn_forget":
                if (forgetPwdView == null) {
                    forgetPwdView = new ForgetPwdView(this, loginlistener);
                    forgetPwdView.setOnClick(this);
                }
                show(forgetPwdView.getContentView());
                break;
            // Both back controls return to the existing login view instead of creating a new one.
            case "back31":
            case "tv_cut":
                show(loginView.getContentView());
                break;
            case "tv_user_aggrement":
            case "tv_user_aggrement2":
            case "yijian_user_aggrement":
                loginView.web("用户协议", sdkPage("agreement"));
                break;
            case "tv_user_privacy":
            case "tv_user_privacy2":
                loginView.web("隐私政策", sdkPage("privacy"));
                break;
            case "iv_login_qq":
                // 平台服务器没有 QQ 登录接口，按未装 QQ 答复
                Toast.makeText(this, "您还没有安装QQ，请安装后登录！", Toast.LENGTH_SHORT).show();
                break;
            case "iv_login_wechat":
                // The authorization code is fetched on the calling thread, and only the server
                // exchange runs in the background.
                new WeixinLoginTask(WeChatAuthStandIn.authorize(this)).execute();
                break;
        }
    }

    /** 协议、隐私等页面与接口同在服务器的 /sdk/ 下 */
    private String sdkPage(String name) {
        // Keeps everything up to and including the last slash, so ".../sdk/login" becomes
        // ".../sdk/agreement". If the address had no slash, lastIndexOf gives -1 and only the page
        // name would remain.
        String login = UConstants.getInstance().getUrlUserLogin();
        return login.substring(0, login.lastIndexOf('/') + 1) + name;
    }

    @Override
    public void onBackPressed() {
        // On register or forgot-password, back returns to login. On the login screen with the
        // quick-login panel showing, loginView handles back. Otherwise the activity closes.
        if (current != loginView.getContentView()) {
            show(loginView.getContentView());
        } else if (current.findViewById(MResource.getIdByName(this, "id", "ll_quick_login")).isShown()) {
            loginView.doBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** 用微信授权码向服务器换平台账号（WeixinLogin），成功后按普通账号登录 */
    private class WeixinLoginTask extends AsyncTask<Void, Void, ResultCode> {
        private final String code;

        WeixinLoginTask(String code) {
            this.code = code;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                // gameid is sent as a number, and agentId and the device id imeil are sent as
                // stored.
                json.put("gameid", Integer.parseInt(WancmsSDKAppService.gameid));
                json.put("agentId", WancmsSDKAppService.agentid);
                json.put("imeil", WancmsSDKAppService.dm.imeil);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.getInstance(LoginActivity.this).WeixinLogin(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // On success the server supplies a username and password, which go through the normal
            // account login path.
            if (result != null && "success".equals(result.status)) {
                loginView.login(result.username, result.password, false);
            } else {
                // When there is no response at all, the listener gets code 0 and a fixed message;
                // both kinds of failure reach the listener and are shown as a toast.
                String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
                loginlistener.loginError(new LoginErrorMsg(result != null ? result.code : 0, msg));
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
