/*
 * Runs a password-reset screen that finishes with an automatic login. The constructor inflates the
 * form, fills a shared WancmsUserInfo with device data, and fetches an app key. A phone number can
 * request a verification code. The reset button sends the phone, code and two password fields
 * through ChangePwdTask, and on success calls login with the returned credentials. After a
 * successful login, checkOpenBind may show RealNameDialog, and bindVerified submits its input.
 * Every path ends in startTrumpetActivity, which hands the static listener to TrumpetActivity. The
 * AsyncTask callbacks change the same userInfo object, so each request sends whatever the earlier
 * steps stored there.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdView extends BaseView {

    /**
     * loginListener is static, so the most recently constructed view sets it for every instance.
     * startTrumpetActivity finishes this activity.
     */
    public FragmentActivity context;
    private static OnLoginListener loginListener;
    private ImageView back31, iv_user;// 返回图标
    private RelativeLayout rl_login;
    private EditText et_phone, et_pwd_again, et_normal_account, et_pwd;
    private Button btn_get_identifycode, btn_game_in;
    // 记录登录信息
    private WancmsUserInfo userInfo;
    /**
     * View ids are resolved by name through MResource.getIdByName, not through R constants. back31
     * gets no listener here; the host attaches one with setOnClick.
     */
    public ForgetPwdView(FragmentActivity con, OnLoginListener logininlist) {
        context = con;
        loginListener = logininlist;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(
                MResource.getIdByName(context, "layout", "wancms_forget_wpd"),
                null);
        back31 = (ImageView) content_view.findViewById(MResource.getIdByName(
                context, "id", "back31"));
        btn_get_identifycode = (Button) content_view.findViewById(MResource
                .getIdByName(context, "id", "btn_get_identifycode"));
        et_phone = (EditText) content_view.findViewById(MResource.getIdByName(
                context, "id", "et_phone"));
        et_normal_account = (EditText) content_view.findViewById(MResource
                .getIdByName(context, "id", "et_normal_account"));
        et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(
                context, "id", "et_pwd"));
        et_pwd_again = (EditText) content_view.findViewById(MResource
                .getIdByName(context, "id", "et_pwd_again"));
        btn_get_identifycode.setOnClickListener(this);
        btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(
                context, "id", "btn_game_in"));
        btn_game_in.setOnClickListener(this);
        rl_login = (RelativeLayout) content_view.findViewById(MResource
                .getIdByName(context, "id", "rl_login"));
        checkHorizontalAndVertical();
        userInfo = new WancmsUserInfo();
        // An empty saved "imei" value falls back to the device manager's imeil. Any non-empty
        // saved value takes precedence.
        userInfo.imeil = SaveUserInfoManager.getInstance(context).get("imei")
                .equals("") ? WancmsSDKAppService.dm.imeil
                : SaveUserInfoManager.getInstance(context).get("imei");
        userInfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
        userInfo.agent = WancmsSDKAppService.agentid;
        // The app key arrives asynchronously. Requests made before GetAppKeyAsyTask finishes are
        // built without it.
        if (TextUtils.isEmpty(userInfo.appkey)) {
            new GetAppKeyAsyTask().execute();
        }
    }

    public void setOnClick(View.OnClickListener onclick) {
        back31.setOnClickListener(onclick);
    }

    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View v) {

        // back31's listener is set only through setOnClick, so this class gives this branch no
        // action.
        if (v.getId() == MResource.getIdByName(context, "id", "back31")) {

        }

        if (v.getId() == MResource.getIdByName(context, "id",
                "btn_get_identifycode")) {
            // 防止多次点击
            if (!Util.isFastClick()) {
                return;
            }
            if (!WancmsSDKAppService.sms_flag) {
                Toast.makeText(context, "您未授权接收短信权限，可能接收不到信息！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The 11-character check counts the raw text, spaces included. The trimmed value is
            // what is stored. For example, "13800000000" passes, while a 10-digit entry shows a
            // toast and sends no request.
            if (et_phone.getText() == null
                    || et_phone.getText().toString().length() != 11) {
                Toast.makeText(context, "手机号码为空或者非11位数字号码",
                        Toast.LENGTH_SHORT).show();
            } else {
                userInfo.phone = et_phone.getText().toString().trim();
                new GetIdentifyCodeTask().execute();
            }
        }

        if (v.getId() == MResource
                .getIdByName(context, "id", "btn_game_in")) {
            // Fields are checked top to bottom, and only the first empty one is reported. Lengths
            // are not trimmed, so a field holding only spaces counts as filled.
            if (et_phone.length() == 0) {
                Toast.makeText(context, "手机号", Toast.LENGTH_SHORT).show();
            }else if (et_normal_account.length() == 0) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            }else if (et_pwd.length() == 0) {
                Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
            }else if (et_pwd_again.length() == 0) {
                Toast.makeText(context, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            }else {
                // et_pwd becomes password and et_pwd_again becomes newpassword. Both go to the
                // server as entered, after trimming.
                userInfo.password = et_pwd.getText().toString().trim();
                userInfo.newpassword = et_pwd_again.getText().toString().trim();
                userInfo.identifycode = et_normal_account.getText().toString().trim();
                userInfo.phone = et_phone.getText().toString().trim();
                new ChangePwdTask().execute();
            }
        }
    }

    /**
     * 修改密码后自动登陆
     * @param username
     * @param password
     * @param flag
     */
    public void login(String username, String password, boolean flag) {
        userInfo.username = username;
        userInfo.password = password;
        DialogUtil.showDialog(context, "正在登录...");
        new UserLoginAsyTask(flag).execute();
    }

    /**
     * 设置屏幕适配
     */
    private void checkHorizontalAndVertical() {
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else {
            setLoginLayoutWidth(false);
        }
    }

    /**
     * Sends the phone stored in userInfo through buildIdentifyJson2 and reports the outcome with a
     * toast.
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildIdentifyJson2();
            return GetDataImpl.getInstance(
                    context).getIdentifyCode(json.toString());
        }

        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if ("success".equals(result.status)) {
                // The countdown runs on btn_get_identifycode for 60000 ms in 1000 ms steps, which
                // is 60 ticks.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
                        context, btn_get_identifycode,
                        60000, 1000);
                mCountDownTimerUtils.start();
                Toast.makeText(context, "获取验证码成功,请查看手机!",
                        Toast.LENGTH_SHORT).show();
                // The server's username and password replace the ones in userInfo, so later
                // requests use them.
                userInfo.username = result.username;
                userInfo.password = result.password;
            } else {
                
                Toast.makeText(
                        context,
                        result.msg != null ? result.msg : "参数错误",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        private boolean flag = false;

        public UserLoginAsyTask(boolean mark) {
            this.flag = mark;
        }

        protected ResultCode doInBackground(Void... params) {
            userInfo.simulator = VerifyDevice.verify(context);
            JSONObject json = userInfo.buildJson(context);
            return GetDataImpl.getInstance(
                    context).login(json.toString());
        }

        protected void onPostExecute(ResultCode result) {
            // The result is dropped if flag is true or the progress dialog from login is no longer
            // showing. In that case nothing is saved and the listener is not called.
            if (flag || !DialogUtil.isShowing()) {
                return;
            }
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && result.status.equals("success")) {
                WancmsSDKAppService.userinfo = userInfo;
                WancmsSDKAppService.userinfo.openbox = result.openBox;
                WancmsSDKAppService.userinfo.boxDownload = result.boxDownload;
                // An existing record for the same username is deleted before saving. This leaves
                // exactly one entry holding the latest password.
                if (!UserLoginInfoDao.getInstance(context)
                        .findUserLoginInfoByName(result.username)) {
                    UserLoginInfoDao.getInstance(context).saveUserLoginInfo(
                            result.username, result.password);
                } else {
                    UserLoginInfoDao.getInstance(context).deleteUserLoginByName(
                            result.username);
                    UserLoginInfoDao.getInstance(context).saveUserLoginInfo(
                            result.username, result.password);
                }
                WancmsSDKAppService.serverid = result.severid;
                // Later requests that read LoginMsgConfig.MAIN_URL use the sdk_url from this login
                // response.
                LoginMsgConfig.MAIN_URL = result.sdk_url;
                WancmsSDKAppService.isopenfloat = true;
                checkOpenBind(result);
            } else {
                // With a null result the error reaches loginListener as code 0 plus a fixed
                // message. Otherwise the server's code and msg are passed through.
                int code;
                String msg;
                if (result != null) {
                    code = result.code;
                } else {
                    code = 0;
                }
                if (result != null) {
                    msg = result.msg;
                } else {
                    msg = "服务器内部错误，请您联系客服";
                }
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 忘记密码
    private class ChangePwdTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Sends the reset form built by userInfo.changePwd. On success the server returns the
         * account to log into.
         */
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.changePwd();
            return GetDataImpl.getInstance(
                    context).changePwd(json.toString());
        }

        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if ("success".equals(result.status)) {
                // The login uses the server's username and password, not the values typed into the
                // form.
                login(result.username,result.password,false);
            } else {
                Toast.makeText(
                        context,
                        result.msg != null ? result.msg : "参数错误",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On failure or a null result, appkey stays as it was and no message is shown.
     */
    private class GetAppKeyAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject json = userInfo.keyInfoToJson();
            return GetDataImpl.getInstance(
                    context).getAppKey(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result != null && result.status.equals("success")) {
                userInfo.appkey = result.data;
            }
        }

    }

    /**
     * 设置登陆框宽度
     *
     * @param isHorizontal
     */
    public void setLoginLayoutWidth(boolean isHorizontal) {
        // Landscape takes half the screen width and portrait takes four fifths. Multiplication
        // happens before the integer division. For example, 1920 px in landscape gives 960, and
        // 1080 px in portrait gives 1080*4/5 = 864.
        if (rl_login != null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (isHorizontal) {
                rl_login.getLayoutParams().width = screenWidth * 1 / 2;
            } else {
                rl_login.getLayoutParams().width = screenWidth * 4 / 5;
            }
        }
    }

    /**
     * This asks the server whether this user needs real-name binding for this game. If is_need is
     * "1", RealNameDialog opens with is_force. Cancelling the dialog, not needing binding and a
     * failed request all lead to startTrumpetActivity.
     */
    private void checkOpenBind(final ResultCode result) {
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // WancmsSDKAppService.gameid must hold a decimal integer. Integer.parseInt throws
                // NumberFormatException otherwise, and the JSONException catch does not handle
                // that.
                JSONObject json = new JSONObject();
                try {
                    json.put("username", result.username);
                    json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(context).checkOpenBind(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A null response goes on as when no binding is needed.
                if (resultCode != null) {
                    if (resultCode.is_need.equals("1")) {
                        final RealNameDialog realNameDialog = new RealNameDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", resultCode.is_force);
                        realNameDialog.setArguments(bundle);
                        realNameDialog.show(context.getSupportFragmentManager(), FloatDialogFragment.class.getName());
                        // Submit does not close the dialog itself. bindVerified dismisses it only
                        // after a successful bind, so failed attempts can be retried.
                        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
                            @Override
                            public void submit(String realname, String idcard) {
                                bindVerified(result, realname, idcard, realNameDialog, resultCode.is_force);
                            }

                            @Override
                            public void cancel() {
                                startTrumpetActivity(result);
                            }
                        });
                    } else {
                        startTrumpetActivity(result);
                    }
                } else {
                    startTrumpetActivity(result);
                }
            }
        }.execute();
    }

    /**
     * Posts the username with the entered real name and ID number. On success it closes the dialog
     * and moves on to TrumpetActivity.
     */
    private void bindVerified(final ResultCode result, final String realname, final String idcard, final RealNameDialog realNameDialog, final String isForce) {
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("username", result.username);
                    json.put("realname", realname);
                    json.put("idCard", idcard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(context).bindVerified(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A null response does nothing: the dialog stays open and no toast is shown.
                if (resultCode != null) {
                    if (resultCode.status.equals("success")) {
                        realNameDialog.dismissDialog();
                        startTrumpetActivity(result);
                    } else {
                        Toast.makeText(context, "请输入姓名或身份证号", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * The static loginListener is passed to TrumpetActivity before it starts, so the next screen
     * reports to the same listener.
     */
    private void startTrumpetActivity(ResultCode result) {
        context.finish();
        TrumpetActivity.setListener(loginListener);
        TrumpetActivity.startSelf(context);
    }
}
