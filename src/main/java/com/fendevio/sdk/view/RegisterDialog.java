/*
 * Inflates the registration layout by name, fills in the account and password, and routes all
 * three buttons to the caller's ClickListenerInterface. The dialog never closes itself, so the
 * listener decides whether to dismiss it. setClicklistener has to be called before any button is
 * tapped, because onClick calls the listener directly.
 */
package com.fendevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 注册成功后提示记下账号和密码：
 * "不再提示" -> doConfirm，"知道了" -> doCancel，"绑定手机" -> doBind。
 */
public class RegisterDialog extends AlertDialog implements View.OnClickListener {

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();

        void doBind();
    }

    private final Context context;
    private final String username, password;
    private ClickListenerInterface clickListenerInterface;

    /** type 1：账号注册成功 */
    public RegisterDialog(Context context, String username, String password, int type) {
        super(context);
        this.context = context;
        this.username = username;
        this.password = password;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through MResource, so the layout must contain
        // these exact id names.
        setContentView(MResource.getIdByName(context, "layout", "wancms_register_dialog"));
        ((TextView) findViewById(MResource.getIdByName(context, "id", "register_tv_account"))).setText(username);
        ((TextView) findViewById(MResource.getIdByName(context, "id", "register_tv_password"))).setText(password);
        findViewById(MResource.getIdByName(context, "id", "register_btn_confirm")).setOnClickListener(this);
        findViewById(MResource.getIdByName(context, "id", "register_btn_cancel")).setOnClickListener(this);
        findViewById(MResource.getIdByName(context, "id", "register_btn_bind")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved again on every click. Any view other than confirm or cancel, which in
        // practice is the bind button, goes to doBind.
        if (id == MResource.getIdByName(context, "id", "register_btn_confirm")) {
            clickListenerInterface.doConfirm();
        } else if (id == MResource.getIdByName(context, "id", "register_btn_cancel")) {
            clickListenerInterface.doCancel();
        } else {
            clickListenerInterface.doBind();
        }
    }
}
