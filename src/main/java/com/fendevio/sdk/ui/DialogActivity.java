/*
 * Shows a dialog that asks the player either to submit a real name and ID card number or, when a
 * card is already on record, to leave the game. The intent extra is_had_id_card picks which texts
 * and buttons are visible. is_force removes the cancel button and the back key. Submitting runs
 * bindVerified in the background, and the dialog closes only when the server answers success.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷弹窗（由 AntiAddictionService 打开）
 * is_had_id_card "0"：未实名，填写姓名和身份证号提交认证（bindVerified）
 * is_had_id_card "1"：已实名的未成年人，提示游戏时间已结束，只能退出游戏
 * is_force "1"：不能关闭，只能走上面的路（认证成功或退出游戏）
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    /**
     * Set from the is_force extra; any value other than "1", including a missing extra, leaves the
     * dialog closable.
     */
    private boolean isForce;
    private EditText etRealName, etIdCard;
    private View btnSubmit, btnExit, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_dialog_activity"));
        isForce = "1".equals(getIntent().getStringExtra("is_force"));
        boolean hadIdCard = "1".equals(getIntent().getStringExtra("is_had_id_card"));

        TextView tvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "anti_title"));
        TextView tvMessage = (TextView) findViewById(MResource.getIdByName(this, "id", "anti_message"));
        View verifyLayout = findViewById(MResource.getIdByName(this, "id", "anti_verify_layout"));
        etRealName = (EditText) findViewById(MResource.getIdByName(this, "id", "anti_realname"));
        etIdCard = (EditText) findViewById(MResource.getIdByName(this, "id", "anti_idcard"));
        btnSubmit = findViewById(MResource.getIdByName(this, "id", "anti_submit"));
        btnExit = findViewById(MResource.getIdByName(this, "id", "anti_exit"));
        btnCancel = findViewById(MResource.getIdByName(this, "id", "anti_cancel"));

        // Minor mode hides the form and the submit button, and verify mode hides the exit button,
        // so each mode has one action plus the optional cancel.
        if (hadIdCard) {
            tvTitle.setText(MResource.getIdByName(this, "string", "fw_anti_minor_title"));
            tvMessage.setText(MResource.getIdByName(this, "string", "fw_anti_minor_message"));
            verifyLayout.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        } else {
            tvTitle.setText(MResource.getIdByName(this, "string", "fw_anti_verify_title"));
            tvMessage.setText(MResource.getIdByName(this, "string", "fw_anti_verify_message"));
            btnExit.setVisibility(View.GONE);
        }
        // The cancel button and onBackPressed follow the same flag, so a forced dialog has no
        // dismissal path at all.
        btnCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);

        btnSubmit.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Input is trimmed, so entries made only of whitespace count as empty and are rejected
            // before any request; the ID number's format is not checked here.
            String realname = etRealName.getText().toString().trim();
            String idcard = etIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(realname)) {
                Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(idcard)) {
                Toast.makeText(this, "请填写身份证号", Toast.LENGTH_LONG).show();
            } else {
                bindVerified(realname, idcard);
            }
        } else if (v == btnExit) {
            // 未成年人游戏时间已结束：结束游戏
            finishAffinity();
            // finishAffinity closes this task's activities first, then the process is killed so
            // the game stops running.
            Process.killProcess(Process.myPid());
        } else if (v == btnCancel) {
            finish();
        }
    }

    private void bindVerified(final String realname, final String idcard) {
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // The request body carries the logged-in username together with the two entered
                // values.
                JSONObject json = new JSONObject();
                try {
                    json.put("username", WancmsSDKAppService.userinfo.username);
                    json.put("realname", realname);
                    json.put("idCard", idcard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(DialogActivity.this).bindVerified(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A null result does nothing and leaves the dialog open for another try; any
                // status other than "success" shows the server message and also keeps the dialog
                // open.
                if (resultCode != null) {
                    if ("success".equals(resultCode.status)) {
                        finish();
                    } else {
                        Toast.makeText(DialogActivity.this, resultCode.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // 强制时返回键无效
        if (!isForce) {
            super.onBackPressed();
        }
    }
}
