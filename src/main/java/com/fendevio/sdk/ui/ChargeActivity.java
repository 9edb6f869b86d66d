/*
 * Hosts ChargeView and reports the payment result to the game's listener. When
 * SilverMerchantActivity returns with request code 200, it asks the server about the order and
 * calls paymentSuccess or paymentError, then closes. The static paymentListener must be set before
 * any payment returns.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fendevio.sdk.domain.OnChargerListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.view.ChargeView;

/**
 * 支付页面：承载 ChargeView。从支付页（SilverMerchantActivity，请求码 200）返回后向服务器查询订单，
 * 把结果告诉游戏。
 */
public class ChargeActivity extends FragmentActivity implements OnChargerListener {

    /**
     * Must be non-null when a result arrives, or the callback below throws.
     */
    public static OnPaymentListener paymentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity passes itself as the OnChargerListener.
        ChargeView chargeView = new ChargeView(this, this);
        setContentView(chargeView.getContentView());
        chargeView.setBackOnlist(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored and the screen stays open.
        if (requestCode == 200) {
            checkOrder();
        }
    }

    /** 查询刚下的订单（WancmsSDKAppService.orderNo）是否已支付 */
    private void checkOrder() {
        // Reported amount is paymoney, else money, else 0. With money 30 and paymoney 25 the game
        // sees 25.
        final double money = getIntent().getDoubleExtra("paymoney",
                getIntent().getDoubleExtra("money", 0));
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // The server query runs off the main thread, and the listener is called on it
                // afterwards.
                return GetDataImpl.getInstance(ChargeActivity.this).GetPayWay();
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result != null && "success".equals(result.status)) {
                    // The shared ChargeView flag is set before the game's callback runs.
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = money;
                    pci.msg = "支付成功";
                    paymentListener.paymentSuccess(pci);
                } else {
                    ChargeView.ischarge = false;
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.code = -1;
                    // A null result or an empty message falls back to a fixed "not paid" text.
                    msg_e.msg = result == null || result.msg == null || result.msg.isEmpty()
                            ? "订单未支付" : result.msg;
                    msg_e.money = money;
                    paymentListener.paymentError(msg_e);
                }
                // Closes after either outcome, so each return from the payment page gives the game
                // one callback.
                finish();
            }
        }.execute();
    }
}
