/*
 * Builds the real-name form in onCreateView from resources looked up by name, and decides there
 * from the arguments whether the form can be skipped. Submit hands the trimmed fields to the
 * listener and leaves the dialog open, so it closes only when the caller calls dismissDialog. The
 * cancel button and onCancel also reach the listener, so setConfirmListener must be called before
 * the dialog is shown.
 */
package com.fendevio.sdk.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.util.MResource;

/**
 * 登录后的实名认证弹窗。参数 "isForce" 为 "1" 时必须认证：不显示"以后再说"，返回键也关不掉；
 * 否则返回键与"以后再说"一样交给 RealNameListener.cancel。
 * 提交的姓名和身份证号交给 RealNameListener.submit，由调用方请求 bindVerified，成功后调 dismissDialog。
 */
public class RealNameDialog extends FloatDialogFragment {

    public interface RealNameListener {
        void submit(String name, String id);

        void cancel();
    }

    private RealNameListener listener;

    public void setConfirmListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_real_name"), container, false);
        final EditText et_realname = (EditText) view.findViewById(MResource.getIdByName(getActivity(), "id", "et_realname"));
        final EditText et_idcard = (EditText) view.findViewById(MResource.getIdByName(getActivity(), "id", "et_idcard"));
        Button btn_submit = (Button) view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_realname_submit"));
        Button btn_cancel = (Button) view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_realname_cancel"));
        // Missing arguments, a missing key or any value other than "1" all mean the form is
        // optional.
        boolean force = getArguments() != null && "1".equals(getArguments().getString("isForce"));
        // When not cancelable, the back key and outside taps are ignored, so onCancel never fires
        // in forced mode.
        setCancelable(!force);
        btn_cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are only trimmed here. Empty or malformed input still goes to submit,
                // and the checks are left to the listener.
                listener.submit(et_realname.getText().toString().trim(), et_idcard.getText().toString().trim());
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dismissal does not go through onCancel, so the button path calls cancel
                // exactly once itself.
                dismissDialog();
                listener.cancel();
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached by the back key or an outside tap, and only while cancelable.
        listener.cancel();
    }

    public void dismissDialog() {
        // Unlike plain dismiss, this still works after the host has saved its state, for example
        // when the player switched away while a request was in flight.
        dismissAllowingStateLoss();
    }
}
