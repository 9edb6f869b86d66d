/*
 * Shows the same form as RealNameDialog, with the same layout, ids and listener interface, as a
 * plain Dialog in the MyDialog style and without a forced mode. Submit leaves the dialog open for
 * the caller to close. The back key uses Dialog's default cancel, which does not reach the
 * listener.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendevio.sdk.util.MResource;

/**
 * 支付前的实名认证弹窗（普通 Dialog，可在任意 Context 上显示）。
 * 提交交给 RealNameListener.submit，由调用方请求 bindVerified，成功后 dismiss；"以后再说"关闭并回调 cancel。
 */
public class RealNameDialog2 extends Dialog {
    private final RealNameDialog.RealNameListener listener;

    public RealNameDialog2(Context context, RealNameDialog.RealNameListener listener) {
        // The theme resource is looked up by name, like the layout and ids.
        super(context, MResource.getIdByName(context, "style", "MyDialog"));
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_real_name"));
        final EditText et_realname = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "et_realname"));
        final EditText et_idcard = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "et_idcard"));
        Button btn_submit = (Button) findViewById(MResource.getIdByName(getContext(), "id", "btn_realname_submit"));
        Button btn_cancel = (Button) findViewById(MResource.getIdByName(getContext(), "id", "btn_realname_cancel"));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed values are passed on unchecked, so any validation happens in the
                // listener.
                listener.submit(et_realname.getText().toString().trim(), et_idcard.getText().toString().trim());
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before cancel runs, so the listener never sees it still
                // showing.
                dismiss();
                listener.cancel();
            }
        });
    }
}
