/*
 * When the user asks for a code or submits the binding, the phone number is written into the
 * shared WancmsSDKAppService.userinfo object before a task starts, because the request bodies are
 * built from that object. Each of the two AsyncTask subclasses runs its network call on a worker
 * thread and acts on the ResultCode in onPostExecute. A code that was sent starts a countdown on
 * the code button. A successful binding rewrites the stored login row and hands control to
 * TrumpetActivity. Any other click, in practice the back view, only closes the page.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.LoginView;

/**
 * 游客登录后服务器要求绑定手机时打开：取验证码，提交 visitorLoginBinding。
 * 绑定成功（z == 1）后保存服务器给的账号密码，关闭登录页，进入小号页（TrumpetActivity）完成登录；
 * 不绑定直接返回则回到登录页。
 */
public class PhoneBindingActivity extends Activity implements View.OnClickListener {
    private EditText et_phone, et_code;
    private Button btn_code, btn_bind;
    private WancmsUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_phone_binding"));
        // This is the same object as the service's static field, not a copy, so the phone and
        // identifycode written below are seen by every other reader of it.
        userInfo = WancmsSDKAppService.userinfo;
        et_phone = (EditText) findViewById(MResource.getIdByName(this, "id", "bind_et_phone"));
        et_code = (EditText) findViewById(MResource.getIdByName(this, "id", "bind_et_code"));
        btn_code = (Button) findViewById(MResource.getIdByName(this, "id", "bind_btn_code"));
        btn_bind = (Button) findViewById(MResource.getIdByName(this, "id", "bind_btn_submit"));
        btn_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "bind_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString().trim();
        // Buttons are told apart by comparing view ids; any other click falls through to finish().
        if (v.getId() == btn_code.getId()) {
            // Only the length is checked, after trim, so any 11 characters pass this test.
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The task takes no arguments and builds its request from userInfo, so the field must
            // be set before execute().
            userInfo.phone = phone;
            new GetIdentifyCodeTask().execute();
        } else if (v.getId() == btn_bind.getId()) {
            String code = et_code.getText().toString().trim();
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both fields are set before the task starts, because buildVisitorBindingJson reads
            // from userInfo and not from parameters.
            userInfo.phone = phone;
            userInfo.identifycode = code;
            new BindingTask().execute();
        } else {
            finish();
        }
    }

    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            // Runs off the UI thread; onPostExecute receives the returned ResultCode back on the
            // UI thread.
            return GetDataImpl.getInstance(PhoneBindingActivity.this).getIdentifyCode(userInfo.buildIdentifyJson2().toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Success is read from the string status field here, while BindingTask checks the
            // numeric code field instead.
            if ("success".equals(result.status)) {
                // A new timer is made on each success: 60000 ms in steps of 1000 ms, with the
                // button disabled until onFinish.
                new CountDownTimerUtils(PhoneBindingActivity.this, btn_code, 60000, 1000).start();
                Toast.makeText(PhoneBindingActivity.this, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                // When the server sends no message, a generic text is shown instead.
                Toast.makeText(PhoneBindingActivity.this, TextUtils.isEmpty(result.msg) ? "参数错误" : result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class BindingTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(PhoneBindingActivity.this).visitorLoginBinding(
                    userInfo.buildVisitorBindingJson(PhoneBindingActivity.this).toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            if (result.code == 1) {
                // New credentials from the server replace the visitor's. When username is empty,
                // the existing username and password are kept.
                if (!TextUtils.isEmpty(result.username)) {
                    userInfo.username = result.username;
                    userInfo.password = result.password;
                }
                UserLoginInfoDao dao = UserLoginInfoDao.getInstance(PhoneBindingActivity.this);
                // The row is deleted before it is saved, so the stored list holds one row for this
                // username, with the current password.
                dao.deleteUserLoginByName(userInfo.username);
                dao.saveUserLoginInfo(userInfo.username, userInfo.password);
                Toast.makeText(PhoneBindingActivity.this, TextUtils.isEmpty(result.msg) ? "绑定成功" : result.msg, Toast.LENGTH_SHORT).show();
                // The login screen is closed through its static reference, and this page closes
                // after TrumpetActivity starts, so neither stays on the back stack below it.
                LoginView.acontext.finish();
                // setListener runs before startSelf, so the listener is in place when
                // TrumpetActivity starts.
                TrumpetActivity.setListener(LoginActivity.loginlistener);
                TrumpetActivity.startSelf(PhoneBindingActivity.this);
                finish();
            } else {
                Toast.makeText(PhoneBindingActivity.this, TextUtils.isEmpty(result.msg) ? "绑定失败" : result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
