/*
 * Order fields shared by the payment fragments.
 */
package com.fendevio.sdk.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

/**
 * 各支付方式（平台币、支付宝、微信H5）共用的订单字段
 */
public class BaseFragment extends Fragment {

    /**
     * The activity used by subclasses, set when they receive their context.
     */
    protected Context ctx;
    /** 商品金额 */
    protected double cost_price;
    /** 实付金额 */
    protected double paymoney;
    /** 所选代金券 id，逗号分隔 */
    protected String cid;
    protected TextView tv_pay;
    protected TextView tv_price_count;
}
