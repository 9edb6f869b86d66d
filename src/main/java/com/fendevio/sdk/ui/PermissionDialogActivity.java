/*
 * Asks the user to accept or reject the user agreement and privacy policy and reports the answer
 * as a broadcast, so other components can continue. Acceptance is also stored in SharedPreferences
 * so that it persists.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendevio.sdk.util.MResource;

/**
 * 用户协议与隐私政策确认页。同意：保存 login_user_protocol/agree 并广播 "permission.dialog"
 * (content "1")；不同意：广播 content "0"。两种都关闭本页。
 */
public class PermissionDialogActivity extends Activity implements View.OnClickListener {
    private View agree, disagree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_permission_dialog"));
        // Touching outside does not close the page, so it ends only through one of the two
        // buttons.
        setFinishOnTouchOutside(false);
        agree = findViewById(MResource.getIdByName(this, "id", "permission_agree"));
        disagree = findViewById(MResource.getIdByName(this, "id", "permission_disagree"));
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the agree button counts as acceptance; any other view routed here is treated as
        // rejection.
        boolean agreed = v == agree;
        if (agreed) {
            // Written before the broadcast; apply updates the in-memory preferences at once, so a
            // receiver that reads them sees the flag.
            getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE).edit().putString("agree", "1").apply();
        }
        Intent intent = new Intent("permission.dialog");
        intent.putExtra("content", agreed ? "1" : "0");
        // The broadcast is sent whichever button was pressed, so receivers always learn the
        // outcome.
        sendBroadcast(intent);
        finish();
    }
}
