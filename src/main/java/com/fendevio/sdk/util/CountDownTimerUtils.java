/*
 * CountDownTimer calls onTick once per interval with the time left, and calls onFinish at the end.
 * Both rewrite the same button. The context argument is not kept.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/** 获取验证码按钮的倒计时：计时中不可点并显示剩余秒数，结束后恢复 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView button;

    public CountDownTimerUtils(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down, so 59999 ms left shows 59 seconds.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
