/*
 * Drives an in-game account sign-up screen with three modes: account registration, phone
 * registration with an SMS code, and a second panel (rl_yijianzhuce) whose account name the server
 * suggests. Every successful registration calls login(), which runs UserLoginAsyTask. A successful
 * login then runs this chain in order: checkOpenBind, then an optional RealNameDialog and
 * bindVerified, then getLoginNoticeBoard, then getNoticeBoard. Each branch of that chain ends by
 * finishing the activity and starting TrumpetActivity with the shared loginListener. The inner
 * tasks all share the userinfo object and the static acontext, so fields set on userinfo before a
 * task runs are what it sends.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.game.GameReportHelper;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.OaidHelper;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its view once in the constructor and answers every click in onClick() by comparing view
 * ids. The AsyncTask inner classes do the network work and move the flow forward from their
 * onPostExecute.
 */
public class RegisterView extends BaseView {
    private EditText et_username;
    private EditText et_pwd;
    private TextView tv_cut;
    private TextView tv_user_aggrement;
    private TextView tv_user_privacy;
    private TextView tv_logo;
    private ImageView iv_agree;
    private ImageView iv_pwdisshow;
    private Button btn_game_in;
    private Button btn_get_identifycode;
    private WancmsUserInfo userinfo;
    private String uname = "";
    private boolean is_pwdshow = false;
    /**
     * isAgree being true means the agreement box is unchecked. Both submit buttons refuse to
     * register while it is true, and tapping iv_agree flips it and swaps the icon.
     */
    private boolean isAgree = true;
    private static final int INTO_NORMAL=0;
    private static final int INTO_PHONE = 1;
    public  boolean isNormalRegister =false;
    /**
     * Static, so the last constructed RegisterView sets the activity that every task, dialog and
     * finish() call in this class uses.
     */
    public static FragmentActivity acontext;
    /**
     * Holds which mode the next tap on normal_register switches to. intoNormalRegister sets it to
     * INTO_PHONE and intoPhoneRegister sets it back to INTO_NORMAL.
     */
    public  int flag =INTO_PHONE;
    public  boolean isGoNormal= false;
    /**
     * REGISTER_FIRST and the static username and pwd are set only by the registration tasks on
     * success. They then feed straight into login().
     */
    public static boolean REGISTER_FIRST = false;
    public static boolean isSelfRegister =false;
    public static String username;
    public static String pwd;
    public static boolean isMobileRegister =false;
    private Button btn_get_suiji;
    private TextView normal_register;
    private TextView yijian_user_aggrement;
    private EditText et_normal_account;
    private RelativeLayout rl_username;
    private ImageView back31;
    /**
     * Static, so a later RegisterView replaces the listener that UserLoginAsyTask and
     * TrumpetActivity receive.
     */
    private static OnLoginListener loginListener;
    /**
     * acontext must be assigned first, because initData, OaidHelper and every findViewById lookup
     * below read it.
     */
    public  RegisterView(FragmentActivity context, OnLoginListener logininlist) {
        acontext = context;
        //获取布局加载器
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载注册布局
        content_view = inflater.inflate(MResource.getIdByName(context, "layout","wancms_register"), null);
        loginListener = logininlist;
        // oaid must be read before initData(), which copies it into userinfo.oaid.
        oaid = OaidHelper.getInstance().getOaid(acontext);
        Log.e("oaidoaid====", "oaidoaid====" + oaid);
        initData();
        yijian_user_aggrement = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","yijian_user_aggrement"));
        yijian_user_aggrement.setOnClickListener(this);

        yijian_agree = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id","yijian_agree"));
        yijian_agree.setOnClickListener(this);

        text_yijian = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","text_yijian"));
        text_yijian.setOnClickListener(this);
        rl_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(context, "id","rl_login"));
        rl_yijianzhuce = (RelativeLayout) content_view.findViewById(MResource.getIdByName(context, "id","rl_yijianzhuce"));
        edit_password = (EditText) content_view.findViewById(MResource.getIdByName(context, "id","edit_password"));
        yijian_sure = (Button) content_view.findViewById(MResource.getIdByName(context, "id","yijian_sure"));
        yijian_qiehuan = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","yijian_qiehuan"));
        yijian_qiehuan.setOnClickListener(this);
        yijian_back = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id","yijian_back"));
        yijian_back.setOnClickListener(this);
        yijian_sure.setOnClickListener(this);

        et_username = (EditText) content_view.findViewById(MResource.getIdByName(context, "id","et_username"));
        et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(context, "id","et_pwd"));
        tv_cut = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","tv_cut"));
        tv_user_aggrement = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","tv_user_aggrement"));
        tv_user_privacy = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","tv_user_privacy"));
        tv_logo = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","tv_logo"));
        iv_agree = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id","iv_agree"));
        iv_user = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id","iv_user"));
        iv_pwdisshow = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id","iv_pwdishow"));
        btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(context, "id","btn_game_in"));
        btn_get_identifycode = (Button) content_view.findViewById(MResource.getIdByName(context, "id","btn_get_identifycode"));
btn_get_suiji = (Button) content_view.findViewById(MResource.getIdByName(context, "id","btn_get_suiji"));
        normal_register = (TextView) content_view.findViewById(MResource.getIdByName(context, "id","btn_normalregister"));
        et_normal_account = (EditText) content_view.findViewById(MResource.getIdByName(context, "id","et_normal_account"));
        rl_username = (RelativeLayout) content_view.findViewById(MResource.getIdByName(context, "id","rl_username"));
        back31 = (ImageView) content_view.findViewById(MResource.getIdByName(context, "id","back31"));
        normal_register.setOnClickListener(this);
        normal_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        btn_game_in.setOnClickListener(this);
        tv_user_aggrement.setOnClickListener(this);
        tv_user_privacy.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
        btn_get_suiji.setOnClickListener(this);
        et_username.setText(uname);
        // Puts the screen in account-register mode on start. This leaves flag at INTO_PHONE, so
        // the first tap on normal_register switches to phone mode.
        intoNormalRegister();

        // Sizes the two panels only after rl_login and rl_yijianzhuce have been looked up, since
        // setLoginLayoutWidth skips its work when rl_login is null.
        checkHorizontalAndVertical();

        // userinfo was just created by initData, so this request runs whenever the WancmsUserInfo
        // constructor leaves appkey empty. GetAppKeyAsyTask fills the key in later, off the UI
        // thread.
        if (TextUtils.isEmpty(userinfo.appkey)) {
            new GetAppKeyAsyTask().execute();
        }
    }

    private void checkHorizontalAndVertical() {
        Configuration mConfiguration = acontext.getResources().getConfiguration();
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏事件处理
            setLoginLayoutWidth(true);
        } else {
            //竖屏事件处理
            setLoginLayoutWidth(false);
        }
    }

    /**
     * Sets panel widths as fractions of the screen width using integer math. In landscape at 1920
     * px, rl_login gets 960 and rl_yijianzhuce gets 768; in portrait at 1080 px, both get 864. The
     * width values are changed in place on the existing layout params.
     */
    public void setLoginLayoutWidth(boolean isHorizontal) {
        if (rl_login != null) {
            //屏幕宽度
            int width = acontext.getResources().getDisplayMetrics().widthPixels;
            if (isHorizontal) {
                rl_login.getLayoutParams().width = width * 1 / 2;
                rl_yijianzhuce.getLayoutParams().width = width * 2 / 5;
            } else {
                rl_login.getLayoutParams().width = width * 4 / 5;
                rl_yijianzhuce.getLayoutParams().width = width * 4 /5;
            }
        }
    }
    /**
     * Builds a fresh userinfo from the device id, the oaid, and the device info and agent id that
     * WancmsSDKAppService holds. The register, login and key tasks all serialise this object.
     */
    private void initData() {
        userinfo = new WancmsUserInfo();
        userinfo.imeil = Util.getDeviceId(acontext);
        userinfo.oaid = oaid;
        userinfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
        userinfo.agent = WancmsSDKAppService.agentid;
        System.out.println("agentID==>" +WancmsSDKAppService.agentid);
    }


    /**
     * Switches to phone mode: et_username becomes the phone number and et_normal_account is reused
     * as the SMS code box. All three fields are cleared so values typed in the other mode are not
     * submitted.
     */
    private void intoPhoneRegister(){
        isNormalRegister =false;
        isMobileRegister = true;
        btn_get_identifycode.setVisibility(View.VISIBLE);
        et_normal_account.setVisibility(View.VISIBLE);
        et_normal_account.setHint("请输入验证码");
        et_normal_account.setText("");
        et_pwd.setText("");
        rl_username.setVisibility(View.VISIBLE);
        rl_username.requestFocus();
        tv_logo.setText("手机注册");
        normal_register.setText("账号注册 ");
        et_username.setText("");
        flag =INTO_NORMAL; //下次点击将进入账号注册
    }
    /**
     * Switches to account mode: et_normal_account is reused as the account field and the phone row
     * is hidden. Setting isNormalRegister and clearing isMobileRegister decides which branch of
     * the btn_game_in handler runs.
     */
    private void intoNormalRegister(){
        et_normal_account.setVisibility(View.VISIBLE);
        btn_get_identifycode.setVisibility(View.GONE);
        et_normal_account.setHint("请输入账号");
        rl_username.setVisibility(View.GONE);
        et_normal_account.setText("");
        et_pwd.setText("");
        tv_logo.setText("账号注册");
        normal_register.setText("手机账号注册");
        et_normal_account.requestFocus();

        isNormalRegister =true;
        isMobileRegister =false;
        flag =INTO_PHONE; //下次点击将进入手机注册

    }
    /**
     * The checks below are separate if statements, not else-ifs, so one tap is tested against
     * every id. Only the matching block does anything, and the handlers that return early end the
     * whole method.
     */
    @Override
    public void onClick(View v) {
        // isyijianAgree is the agreement state for the second panel. Here true means agreed, the
        // opposite of how isAgree works.
        if(v.getId()==yijian_agree.getId()){
            if(isyijianAgree){
                isyijianAgree=false;
                yijian_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_corner_square"));
            }else{
                isyijianAgree=true;
                yijian_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_crossout"));

            }
        }
        if(v.getId()==yijian_back.getId()){
            acontext.finish();
        }
        // SuijiTask asks the server for a generated account name and writes it into
        // et_normal_account.
        if(v.getId()==btn_get_suiji.getId()){
            new SuijiTask().execute();
        }
        // Hides the main panel and asks the server for a suggested account name (OneKeyRegister)
        // before the second panel is shown.
        if(v.getId()==text_yijian.getId()){
            rl_login.setVisibility(View.GONE);
            OneKeyRegister();
            rl_yijianzhuce.setVisibility(View.VISIBLE);
        }
        // Going back to the main panel clears both name fields, so the suggested name is not
        // carried into the other modes.
        if(v.getId()==yijian_qiehuan.getId()){
            rl_login.setVisibility(View.VISIBLE);
            et_normal_account.setText("");
            et_username.setText("");
            rl_yijianzhuce.setVisibility(View.GONE);
        }
        // Registers from the second panel. It reads the name from et_normal_account and the
        // password from edit_password, not et_pwd.
        if(v.getId()==yijian_sure.getId()){
            username = et_normal_account.getText().toString().trim();
            userinfo.username = username;
            // This panel's submit also needs the main agreement box checked, that is isAgree
            // false, in addition to isyijianAgree further down.
            if (isAgree) {
                Toast.makeText(acontext, "请勾选用户协议和隐私政策!",  Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(acontext, "请输入账号",  Toast.LENGTH_SHORT).show();
                return;
            }
            String password = edit_password.getText().toString().trim();
            if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                Toast.makeText(acontext, "请输入密码",  Toast.LENGTH_SHORT).show();
                return;
            }
            // The character class covers the CJK ideograph range. A password of 6 to 12 characters
            // is rejected if it holds any such ideograph: "abc123" passes, "abc12" is too short,
            // and any ideograph inside fails.
            Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
            if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",  Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isyijianAgree) {
                Toast.makeText(acontext, "您还没有同意用户协议!",  Toast.LENGTH_SHORT).show();
                return;
            }
            // userinfo.username was already set above. Only the password is filled in before
            // RegisterAsyTask serialises the object.
            userinfo.password =password;
            DialogUtil.showDialog(acontext, "正在注册帐号...");
            new RegisterAsyTask().execute();
        }
        // Handles the main submit button. It branches on isMobileRegister: the phone path needs an
        // SMS code, and the account path needs both name and password to be 6 to 12 characters.
        if (v.getId() == MResource.getIdByName(acontext, "id","btn_game_in")) {
            if (isAgree) {
                Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
                return;
            }
            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();
            Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
              // In phone mode, et_username holds the phone number and et_normal_account holds the
              // SMS code sent to it.
              if(isMobileRegister){
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(et_normal_account.getText().toString().trim())){
                    Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                  // The code is sent as identifycode in the yzmRegisterJson payload of
                  // MobileRegisterAsyTask.
                  userinfo.username = username;
                  userinfo.password = password;
                  userinfo.identifycode = et_normal_account.getText().toString().trim();
                  DialogUtil.showDialog(acontext, "正在注册帐号...");
                  new MobileRegisterAsyTask().execute();
              }else{
                // In account mode the name comes from et_normal_account, because et_username sits
                // in the hidden phone row.
                if (isNormalRegister) {  //账号注册
                    username = et_normal_account.getText().toString().trim();
                }
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Applies the same length and ideograph rule as the password. A 13-character name
                // such as "abcdefghijklm" is rejected.
                if (username.length() < 6 || username.length() > 12 || pat.matcher(username).find()) {
                    Toast.makeText(acontext, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userinfo == null) {
                    initData();
                }
                if (isNormalRegister && et_normal_account.getText().toString().trim()!="") {
                    userinfo.username = et_normal_account.getText().toString().trim();
                } else {
                    userinfo.username = username;
                }
                userinfo.password = password;
                DialogUtil.showDialog(acontext, "正在注册帐号...");
                new RegisterAsyTask().execute();
            }
        }
        // Each tap flips isAgree. The "xuanzhong" icon is shown when isAgree becomes false, which
        // is the state that allows registration.
        if (iv_agree != null && iv_agree.getId() == v.getId()) {
            if (isAgree) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));

            }
        }
        // Toggles between masked and plain password input. Changing the input type can move the
        // cursor, so the selection is put back at the end of the text each time.
        if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_close"));
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                // Sets only the variation flag, without TYPE_CLASS_TEXT, for the visible state.
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }
        }
        // Clears et_username, then switches to the mode that flag names; each mode method sets
        // flag to the other mode.
        if(normal_register!=null&&normal_register.getId() == v.getId()){
            et_username.setText("");
            switch (flag){
                case INTO_PHONE:
                    intoPhoneRegister();
                    break;

                case INTO_NORMAL:
                    intoNormalRegister();
                    break;
            }

        }
        // Requests an SMS code only when WancmsSDKAppService.sms_flag is set. Otherwise it only
        // warns that the SMS permission was not granted.
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
            if (!WancmsSDKAppService.sms_flag) {
                Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
            }else {
                // Checks only the length (11 characters), not that each one is a digit. The number
                // is copied to both username and phone before GetIdentifyCodeTask builds its JSON.
                if (et_username.getText() != null && et_username.getText().toString().length() == 11) {
                    userinfo.username = et_username.getText().toString();
                    userinfo.phone = et_username.getText().toString();
                    new GetIdentifyCodeTask().execute();
                }else {
                    Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Replaces the listeners this view set in the constructor for these views. From then on the
     * caller alone handles their clicks, since onClick has no branch for them.
     */
    public void setOnClick( View.OnClickListener onclick) {
        tv_cut.setOnClickListener(onclick);
        tv_user_aggrement.setOnClickListener(onclick);
        yijian_user_aggrement.setOnClickListener(onclick);
        tv_user_privacy.setOnClickListener(onclick);
        back31.setOnClickListener(onclick);
    }

    /**
     * Rebuilds userinfo if it is missing, then starts the request whose result fills the second
     * panel's account field.
     */
    public void OneKeyRegister() {
        if (userinfo == null) {
            initData();
        }
        new UserOneKeyRegisterTask().execute();
    }
    /**
     * Shared by both registration tasks after a success. Passing flag false is what lets
     * UserLoginAsyTask process the result, and the progress dialog shown here must still be up
     * when the result arrives.
     */
    public void login(String username, String password,boolean flag) {
        userinfo.username = username;
        userinfo.password = password;
        DialogUtil.showDialog(acontext, "正在登录...");
        new UserLoginAsyTask(flag).execute();
    }
    /**
     * Builds a signed query for the float web pages from the logged-in
     * WancmsSDKAppService.userinfo, so it is only meaningful after a successful login.
     */
    public  String url(String url) {
        String gameid = WancmsSDKAppService.gameid;
        String appkey = "YOUR_APP_KEY";
        String time = String.valueOf(System.currentTimeMillis());
        // Drops the last three digits of the millisecond clock to get whole seconds, for example
        // "1234567890123" becomes "1234567890".
        String timeStr = time.substring(0, time.length() - 3);
        // The sign is the MD5 of "username=<u>&appkey=<k>&logintime=<t>", using the same seconds
        // value that is sent as logintime.
        String sign = "username="+WancmsSDKAppService.userinfo.username + "&appkey=" + appkey + "&logintime=" + timeStr;
        sign = Md5Util.md5(sign);
        return url + "?gameid=" + gameid
                + "&username="+WancmsSDKAppService.userinfo.username
                + "&logintime=" + timeStr
                + "&sign=" + sign;
    }
    /**
     * Opens FloatWebActivity with the page URL and title as extras. FLAG_ACTIVITY_NEW_TASK is set
     * on the intent before starting it.
     */
    public void web(String name,String url) {
        Intent intent_view = new Intent(acontext, FloatWebActivity.class);
        intent_view.putExtra("url", url);
        intent_view.putExtra("title_general_purpose", name);
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acontext.startActivity(intent_view);
    }
    /**
     * Sends the phone number in userinfo to request an SMS code. On success it locks
     * btn_get_identifycode under a 60-second countdown.
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.buildIdentifyJson();
            return GetDataImpl.getInstance(acontext).getIdentifyCode(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if ("success".equals(result.status)) {
                // 60000 ms total with a 1000 ms tick, so the countdown runs 60 steps on
                // btn_get_identifycode.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
                        acontext,
                        btn_get_identifycode,
                        60000L, 1000L);
                mCountDownTimerUtils.start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                // Falls back to a fixed message when the server sends no msg.
                String msg = result.msg != null ? result.msg : "参数错误";
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
/**
 * Fetches a generated account name and writes it into et_normal_account. The dismiss is wrapped in
 * a try block, so a missing dialog does not stop the result from being shown.
 */
private class SuijiTask extends AsyncTask<Void, Void, ResultCode> {

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(acontext).suijiRegister();
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            if (result.status.equals("success")) {
                et_normal_account.setText(result.data);
            } else {
                String msg = result.msg != null ? result.msg : "参数错误";
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
        }
    }
}
    /**
     * Sends the account registration. On success it stores the returned name and password in the
     * static fields and logs in with them at once.
     */
    private class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.buildRegisterJson();
            return GetDataImpl.getInstance(acontext).register(json.toString());
        }
        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                // Reports the registration to GameReportHelper only when
                // WancmsSDKAppService.juliangAppid is nonzero.
                if (result.status.equals("success")) {
                    isSelfRegister =true;
                    username =result.username;
                    pwd = result.password;
                    if (WancmsSDKAppService.juliangAppid!=0){
                        GameReportHelper.onEventRegister("register",true); //巨量引擎统计注册
                        LogUtils.e("---------巨量用户注册---已上报---------");
                    }
                    // Uses the server's returned username and password, not the typed ones, for
                    // the login that follows.
                    login(username, pwd,false);
              }else {
                    String msg = result.msg != null ? result.msg : "参数错误";
                    Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends the device info and gets back a suggested account name. On success it puts the name
     * into the second panel's field, userinfo.username and uname. Failures are ignored silently.
     */
    private class UserOneKeyRegisterTask extends AsyncTask<Void, Void, ResultCode> {

        public LoginActivity.onRegisterBack onRegisterBack;

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.deviceInfoToJson();
            return GetDataImpl.getInstance(acontext).UserOneKeyRegister(json.toString());
        }
        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                if ("success".equals(result.status)) {
                    et_normal_account.setText(result.data);
                    userinfo.username = result.data;
                    uname = result.data;
                }
            }
        }
    }

    /**
     * Logs in with userinfo, first tagging it with the emulator check from VerifyDevice. A
     * successful result starts the post-login chain in checkOpenBind.
     */
    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        private boolean flag;

        public UserLoginAsyTask(boolean mark) {
            flag = mark;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            userinfo.simulator = VerifyDevice.verify(acontext);
            JSONObject json = userinfo.buildJson(acontext);
            return GetDataImpl.getInstance(acontext).login(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // The result is handled only when flag is false and the progress dialog is still
            // showing. If the dialog was dismissed first, the result is dropped and nothing after
            // this runs.
            if (!flag && DialogUtil.isShowing()) {
                super.onPostExecute(result);
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && result.status.equals("success")) {
                    // Keeps exactly one saved row per username. An existing row is deleted and
                    // saved again, so it carries the password from this login.
                    if (!UserLoginInfoDao.getInstance(acontext).findUserLoginInfoByName(result.username)) {
                        UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(result.username, result.password);
                    } else {
                        UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(result.username);
                        UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(result.username, result.password);
                    }
                    // Publishes this login to the shared WancmsSDKAppService state. url() and
                    // getNoticeBoard later read the username from that state.
                    WancmsSDKAppService.userinfo = userinfo;
                    WancmsSDKAppService.serverid = result.severid;
                    LoginMsgConfig.MAIN_URL = result.sdk_url;
                    WancmsSDKAppService.isopenfloat = true;   //控制悬浮框的显示
                   checkOpenBind(result);
                } else {
                    // A null result is reported to the listener with code 0 and a generic
                    // server-error message.
                    int code = result != null ? result.code : 0;
                    String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
                    LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                    loginListener.loginError(errorMsg);
                    Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Shows RegisterDialog with the new credentials only for account registrations, and only until
     * the stored IsShowDialog value equals the marker that doConfirm saves. Every exit finishes
     * the activity and starts TrumpetActivity.
     */
    private void showRegisterDialog(final ResultCode result) {
        if (!isMobileRegister) {
            if (!SaveUserInfoManager.getInstance(acontext).get("IsShowDialog").equals("不再提示")) {
                final RegisterDialog registerDialog = new RegisterDialog(acontext, result.username, result.password, 1);
                registerDialog.setCanceledOnTouchOutside(false);
                registerDialog.show();
                registerDialog.setClicklistener(new RegisterDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        SaveUserInfoManager.getInstance(acontext).save("IsShowDialog", "不再提示");
                        registerDialog.dismiss();
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }

                    @Override
                    public void doCancel() {
                        registerDialog.dismiss();
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }

                    @Override
                    public void doBind() {

                        registerDialog.dismiss();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                        web("用户中心",url(UConstants.getInstance().getURLFloatUSER()));
                        acontext.finish();

                    }
                });
            } else {
                acontext.finish();
                TrumpetActivity.setListener(loginListener);
                TrumpetActivity.startSelf(acontext);
            }
        } else {
            acontext.finish();
            TrumpetActivity.setListener(loginListener);
            TrumpetActivity.startSelf(acontext);
        }
    }
    /**
     * 检查开关绑定
     */
    private void checkOpenBind(final ResultCode result) {
        // Asks the server whether real-name binding is needed for this user and game. A null
        // result or an is_need other than "1" goes straight on to getLoginNoticeBoard.
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject json = new JSONObject();
                try {
                    json.put("username", result.username);
                    // gameid is a String in WancmsSDKAppService but is sent as a number here.
                    json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).checkOpenBind(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if(resultCode!=null){
                    // is_force is passed to RealNameDialog as its "isForce" argument and handed on
                    // to bindVerified.
                    if (resultCode.is_need.equals("1")){
                        final RealNameDialog realNameDialog = new RealNameDialog();
                        Bundle argument = new Bundle();
                        argument.putString("isForce",resultCode.is_force);
                        System.out.println("resultCode.is_force:::"+resultCode.is_force);
                        realNameDialog.setArguments(argument);
                        realNameDialog.show(acontext.getSupportFragmentManager(), FloatDialogFragment.class.getName());
                        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
                            @Override
                            public void submit(String realname, String idcard) {
                                // Submitting binds the name and ID through bindVerified, which
                                // continues the chain only on success.
                                bindVerified(result,realname,idcard,realNameDialog,resultCode.is_force);
                            }

                            @Override
                            public void cancel() {
                                // Cancelling skips binding and continues with the notice step.
                                getLoginNoticeBoard(result);
                            }
                        });

                    }else {
                        getLoginNoticeBoard(result);
                    }

                }else {
                    getLoginNoticeBoard(result);
                }
            }
        }.execute();
    }
    /**
     * 请求公告
     */
    private void getLoginNoticeBoard(final ResultCode result) {
        // An rz value of "2" shows IdentifyDialog instead of going on to getNoticeBoard.
        if (result.rz.equals("2")) {
            final IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
            identifyDialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog take soft-keyboard input, which
            // showKeyboard relies on.
            identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText editText = new EditText(acontext);
            identifyDialog.setView(editText);
            identifyDialog.show();
            // The timer fires once after 200 ms on its own thread, cancels itself, and posts
            // showKeyboard back to the UI thread, since views may only be touched there.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    acontext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            identifyDialog.showKeyboard();
                        }
                    });
                }
            }, 200);
            identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                @Override
                public void doCancel() {
                    identifyDialog.dismiss();
                }

                @Override
                public void doBind(String username, String id) {
                    if (username.equals("")) {
                        Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                    } else if (id.equals("")) {
                        Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            // Any rz other than "2" goes straight on to getNoticeBoard.
            getNoticeBoard();
        }
    }

    /**
     * 开关公告请求
     */
    @SuppressLint("StaticFieldLeak")
    private void getNoticeBoard() {
        // Fetches the login notice for the logged-in user and decides whether to show
        // WancmsSDKAppService.gonggao before handing off to TrumpetActivity. Every path ends in
        // finish and startSelf, either at once or when the notice is closed.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject json = new JSONObject();
                try {

                    json.put("username", WancmsSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).getNoticeBoard(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if(resultCode!=null){
                    // LOGIN_MSG is updated for any non-null reply, even one that is not a success.
                    LoginMsgConfig.LOGIN_MSG=resultCode.loginMsg;
                }
                if (resultCode != null && "success".equals(resultCode.status)) {
                    try {
                        // data must parse as JSON. If it does not, the catch block below skips the
                        // notice and goes straight on.
                        JSONObject data = new JSONObject(resultCode.data);
                        // A gonggao equal to the literal text "null" means there is no notice to
                        // show.
                        if (WancmsSDKAppService.gonggao.equals("null")){
                            acontext.finish();
                            TrumpetActivity.setListener(loginListener);
                            TrumpetActivity.startSelf(acontext);
                        }else {
                            final String contentString = WancmsSDKAppService.gonggao;
                            // 86,400,000 ms, which is one day. A gap of 90,000,000 ms since the
                            // stored time shows the notice; a gap of 3,600,000 ms does not.
                            final long day = 1000 * 60 * 60 * 24;
                            final long oldTimeStamp =  SaveUserInfoManager.getInstance(acontext).getAnnouncementTime(acontext);
                            final long newTimeStamp = System.currentTimeMillis();
                            String oldUserName = SaveUserInfoManager.getInstance(acontext).getAnnouncementTimeUsreName(acontext);
                            // A stored name that is not empty and differs from the current user
                            // shows the notice, whatever the time gap.
                            if (!TextUtils.isEmpty(oldUserName)
                                    && !WancmsSDKAppService.userinfo.username.equals(oldUserName)) {//存储的用户名与当前用户名不同，直接走公告
                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle argument = new Bundle();
                                argument.putString("content",contentString);
                                argument.putString("url",contentString);
                                noticeBoardFragment.setArguments(argument);
                                noticeBoardFragment.show(acontext.getSupportFragmentManager(),NoticeBoardFragment.class.getName());
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        noticeBoardFragment.dismiss();
                                        acontext.finish();
                                        TrumpetActivity.setListener(loginListener);
                                        TrumpetActivity.startSelf(acontext);
                                    }
                                });
                            } else if (newTimeStamp - oldTimeStamp >= day) {  //判断距离上一次登陆是否大于一天，（大于一天走公告）
                                Log.e("####", "oldTimeStamp" + oldTimeStamp + "   newTimeStamp:" + newTimeStamp);
                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle argument = new Bundle();
                                argument.putString("content",contentString);
                                argument.putString("url",contentString);
                                noticeBoardFragment.setArguments(argument);
                                noticeBoardFragment.show(acontext.getSupportFragmentManager(),NoticeBoardFragment.class.getName());
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        noticeBoardFragment.dismiss();
                                        acontext.finish();
                                        TrumpetActivity.setListener(loginListener);
                                        TrumpetActivity.startSelf(acontext);
                                    }
                                });

                            } else {
                                // Same user seen within a day: no notice is shown.
                                acontext.finish();
                                TrumpetActivity.setListener(loginListener);
                                TrumpetActivity.startSelf(acontext);
                                Log.e("####", "TrumpetActivity");

                            }
                        }

                    } catch (Exception e) {
                        // Any exception, including a bad data string or a null stored value, falls
                        // through to the same handoff as the no-notice path.
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }
                }else{
                    acontext.finish();
                    TrumpetActivity.setListener(loginListener);
                    TrumpetActivity.startSelf(acontext);
                }

            }
        }.execute();

    }


    /**
     * Sends the real name and ID card number for the logged-in user. Success dismisses the dialog
     * and continues to getLoginNoticeBoard with the original login result.
     */
    private void bindVerified(final ResultCode result, final String realname, final String idcard, final RealNameDialog realNameDialog, final String isForce) {
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject json = new JSONObject();
                try {
                    json.put("username", result.username);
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
                if(resultCode!=null){
                    if (resultCode.status.equals("success")){
                        realNameDialog.dismissDialog();
                        getLoginNoticeBoard(result);
                    }else {
                        // On failure the RealNameDialog stays open so the user can submit again. A
                        // null result does nothing.
                        Toast.makeText(acontext,"请输入姓名或身份证号",Toast.LENGTH_LONG).show();

                    }
                }
            }
        }.execute();
    }



    private ImageView iv_user;
    private RelativeLayout rl_login;
    private RelativeLayout rl_yijianzhuce;
    private EditText edit_password;
    private Button yijian_sure;
    private TextView yijian_qiehuan;
    private ImageView yijian_back;
    /**
     * Starts true, which counts as agreed for the second panel, unlike isAgree.
     */
    private boolean isyijianAgree=true;
    private TextView text_yijian;
    private ImageView yijian_agree;
    String oaid;
    /**
     * Fills userinfo.appkey from keyInfoToJson's reply. A failed or null reply leaves the key
     * empty without telling the user.
     */
    private class GetAppKeyAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject json = userinfo.keyInfoToJson();
            return GetDataImpl.getInstance(acontext).getAppKey(json.toString());
        }
        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.status.equals("success")) {
                    userinfo.appkey =result.data;
                }
            }
        }
    }

    /**
     * Registers with phone number, password and SMS code, then logs in with the returned username
     * and the locally typed password.
     */
    private class MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userinfo.yzmRegisterJson();
            return GetDataImpl.getInstance(acontext).mobileRegister(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                // A "fail" status shows this toast and then also reaches the else branch below,
                // which shows result.msg.
                if (result.status.equals("fail")){
                    Toast.makeText(acontext,"此手机号已经注册过!",Toast.LENGTH_SHORT).show();
                }
                if (result.status.equals("success")) {
                    REGISTER_FIRST =true;
                    isSelfRegister =true;
                    username =result.username;
                    // Unlike RegisterAsyTask, the password comes from userinfo, not from the
                    // server reply.
                    pwd = userinfo.password;
                    if (WancmsSDKAppService.juliangAppid!=0){
                        GameReportHelper.onEventRegister("register",true); //巨量引擎统计注册
                        LogUtils.e("---------巨量用户注册---已上报---------");
                    }
                     // REGISTER_FIRST and isSelfRegister are set before this login, so they are
                     // already true when the post-login chain runs.
                     login(username, pwd,false);
                } else {
                    Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(acontext, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
