/*
 * A two-button alert whose buttons are resolved by name. Update tells the listener, then opens
 * this package's store page and stays on screen. Quit tells the listener, closes, and finishes the
 * host when the context is an Activity.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendevio.sdk.util.MResource;

/**
 * 强制更新提示（登录页配置 force_pupdate 为 1 时弹出），不能取消：
 * "更新"打开应用市场里本游戏的页面，"退出"关闭登录页，不能继续登录。
 */
public class UpdataDialog extends AlertDialog implements View.OnClickListener {

    public interface OnQuitAppListener {
        void quitApp();

        void updata();
    }

    private final Context context;
    private final OnQuitAppListener listener;

    public UpdataDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable false blocks the back key and outside taps, so one of the two buttons has to
        // be chosen.
        setCancelable(false);
        setContentView(MResource.getIdByName(context, "layout", "wancms_dialog_updata"));
        findViewById(MResource.getIdByName(context, "id", "updata_quit")).setOnClickListener(this);
        findViewById(MResource.getIdByName(context, "id", "updata_ok")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(context, "id", "updata_ok")) {
            listener.updata();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "未找到应用市场，请到官网下载新版本", Toast.LENGTH_SHORT).show();
            }
        } else {
            listener.quitApp();
            dismiss();
            // Only an Activity can be finished. With any other context, only the dialog goes away.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
