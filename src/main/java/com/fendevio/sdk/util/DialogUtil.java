/*
 * The static dialog field holds the one loading dialog on screen. showDialog first dismisses any
 * existing dialog, then builds the layout in code (a spinner followed by the message) and shows it
 * with the MyDialog style looked up by name. dismissDialog and isShowing both accept a null field,
 * so they can be called at any time. rotaAnimation stands apart and returns a new animation on
 * each call.
 */
package com.fendevio.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中对话框（同一时间只有一个） */
public class DialogUtil {
    /**
     * Keeps the dialog, and through it the context passed to showDialog, until dismissDialog
     * clears it.
     */
    private static Dialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        // 16dp converted to pixels; at density 2.0 that is (int)(32 + 0.5) = 32 px.
        int pad = DimensionUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(0xFFFFFFFF);
        tv.setPadding(pad, 0, 0, 0);
        tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // MATCH_PARENT height together with vertical centring keeps the text level with the
        // spinner.
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
        dialog.setContentView(layout);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared even when the dialog is not showing, so isShowing returns false
            // afterwards.
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** 不停旋转的动画（加载图标用） */
    public static Animation rotaAnimation() {
        // The pivot sits at half the view's width and height, so the view spins about its centre:
        // one turn per second, repeated without end at constant speed.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }
}
