/*
 * Drives an in-SDK checkout screen: it reads the order from the host activity's intent, fetches
 * the pay channels and voucher count in the background, and keeps the price labels and payMoney up
 * to date as the user changes channel or vouchers. Channel and voucher choices come back through
 * the SetOnSelectPayMethod and SetOnSelectDeduction callbacks, which both pass through setVoucher
 * to recompute payMoney. The pay button then sends payMoney, cid and the order fields to a pay
 * path chosen by currentChannelId and the fetched channel list. charge_channels is static, so it
 * is shared by every instance and by the adapter, and it stays null until the channel request
 * finishes.
 */
package com.fendevio.sdk.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.OnChargerListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.domain.SetOnSelectPayMethod;
import com.fendevio.sdk.ui.AlipayFragment;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.ui.PayMethodFragment;
import com.fendevio.sdk.ui.SilverMerchantActivity;
import com.fendevio.sdk.ui.TTBFragment;
import com.fendevio.sdk.ui.WXH5Fragment;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NumerUtil;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Payment view: shows the order, the selected pay channel and the vouchers.
 */
public class ChargeView extends BaseView implements SetOnSelectDeduction,
        SetOnSelectPayMethod {

    private InputMethodManager im;
    public static boolean ischarge = false;

    /**
     * Host activity; it supplies the order extras, receives the outgoing extras and starts the
     * payment activities for a result.
     */
    private FragmentActivity activity;
    private ListView lv_pay;
    private ChannelAdapter payAdapter;

    /**
     * Price multiplier read from the intent; 1 means no discount, and the labels show it times ten
     * (0.8 shows as 8.0).
     */
    private double discount = 1;
    private double charge_money;
    /**
     * Amount the user actually pays, in the same unit as charge_money; recomputed by init,
     * setDiscount, setPTB, setDJQ and setVoucher, and read by the pay button and both order
     * requests.
     */
    private double payMoney = 0;
    /**
     * cid holds the comma-joined ids of the chosen vouchers; it starts as "0" and setVoucher
     * resets it to an empty string before rebuilding it.
     */
    private String roleid, serverid, productname, productdesc, fcallbackurl,
            attach, orderid, cid = "0";
    private RelativeLayout rlDeduction, charge_rl_pay;
    /**
     * deductionInfos mirrors the list last applied by setVoucher, while currentDeductionInfos
     * keeps the last list from the deduction dialog so that setPayData can apply it again after a
     * channel change.
     */
    List<DeductionInfo> deductionInfos;
    List<DeductionInfo> currentDeductionInfos;
    private TextView tvDeduction, tvprice, propname, values, tvDiscount,
            youhui, charge_text_fanli;
    /**
     * Voucher count as text, filled by getVoucherSize; setVoucher shows it when no voucher is
     * chosen, or a default string if the count has not arrived yet.
     */
    private String deductionCount;
    /**
     * Part of charge_money covered by vouchers, capped at charge_money by setMoneyData and reset
     * to 0 when no voucher is chosen.
     */
    private double deductionmoney = 0;

    RelativeLayout rl_login;
    boolean isPortrait;
    private Context ctx;
    private String imei,notice=" ";
    /**
     * Index of the highlighted channel row or dialog choice; setVoucher shows coin amounts (ten
     * per unit) when it equals 2.
     */
    private int selectedId = 0;
    private TextView kefu_charge;
    private ImageView iv_pay;
    private TextView tv_pay;
    /**
     * Channel id that the pay button dispatches on; it starts at 3 to match the default icon and
     * label set in the constructor.
     */
    private int currentChannelId = 3;
    private ImageView clear;
    private Button btn_pay;
    /**
     * df formats money with two decimals and df1 formats coin amounts with one.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private DecimalFormat df1 = new DecimalFormat("#0.0");
    private TextView tv_back;
    private ImageView iv_ingame;
    private View v_slider;

    public ChargeView(final FragmentActivity activity, final OnChargerListener listener) {
        super();
        // Clears the shared coupon fields so that a voucher left over from an earlier checkout is
        // not carried into this one.
        WancmsSDKAppService.couponId = 0;
        WancmsSDKAppService.couponMoney = "";
        deductionInfos = new ArrayList<>();
        currentDeductionInfos = new ArrayList<>();
        this.im = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.ctx = activity.getApplicationContext();

        // The orientation is captured once here and used later by the row click handler to pick
        // the soft-input mode.
        this.isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
                "ttw_charge"), null);
        lv_pay = (ListView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "lv_pay"));
        rlDeduction = (RelativeLayout) content_view.findViewById(MResource
                .getIdByName(ctx, "id", "charge_rl_deduction"));
        charge_rl_pay = (RelativeLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "charge_rl_pay"));
        youhui = (TextView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "youhui"));
        // Starts the asynchronous channel fetch before the listeners are set up; until it
        // completes, charge_channels is null and the list adapter is unset.
        getChannel(activity);

        charge_text_fanli = (TextView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "charge_text_fanli"));

        charge_text_fanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the package named here is installed, any of its running processes found by
                // name are killed, and its launcher activity is then started with an actionId
                // extra of 6; otherwise a VIEW intent opens the URL from UConstants.
                if (Util.isAppInstalled(ctx, "com.douyou.vplay.android")) {
                    // restart the companion app so it opens on the requested page
                    ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {

                        if (info.processName.equals("com.douyou.vplay.android")) {

                            android.os.Process.killProcess(info.pid);
                        }
                    }

                    Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                    Bundle bundle = new Bundle();

                    bundle.putInt("actionId", 6);
                    launchIntent.putExtras(bundle);
                    // NEW_TASK is required because the start goes through the application context
                    // rather than an activity.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(launchIntent);

                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        });

        tvprice = (TextView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "price"));
        propname = (TextView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "PropName"));
        values = (TextView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "values"));
        tvDiscount = (TextView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "discount"));
        clear = (ImageView) content_view.findViewById(MResource.getIdByName(
                ctx, "id", "clear"));
        btn_pay = (Button) content_view.findViewById(MResource.getIdByName(ctx, "id", "btn_pay"));
        tvDeduction = (TextView) content_view.findViewById((MResource
                .getIdByName(ctx, "id", "tv_deduction")));

        rl_login = (RelativeLayout) content_view.findViewById((MResource
                .getIdByName(ctx, "id", "rl_login")));
        kefu_charge = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "kefu_charge"));

        tv_pay = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
        iv_pay = (ImageView) content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_pay"));
        iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
        currentChannelId = 3;
        tv_pay.setText("\u652f\u4ed8\u5b9d\u652f\u4ed8");
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order fields are written into the activity's own intent, so any later reader
                // of that intent sees the current amounts and voucher ids.
                Intent intent = activity.getIntent();
                intent.putExtra("roleid", roleid);
                intent.putExtra("serverid", serverid);
                intent.putExtra("money", charge_money);
                intent.putExtra("paymoney", payMoney);
                intent.putExtra("cid", cid);

                // a fully deducted order is settled through the platform-coin channel
                int channelId = currentChannelId;
                // When vouchers cover the whole price, payMoney is 0 and the coin path is used
                // whatever channel is selected; its balance check then compares the balance
                // against 0.
                if (payMoney == 0){
                    channelId = 2;
                }

                // Only channels 1, 2 and 3 start a payment here; any other currentChannelId does
                // nothing when the button is pressed.
                switch (channelId) {
                    case 1:
                        if (isWeixinAvilible(activity)) {
                            WancmsSDKAppService.pay_way = "\u5fae\u4fe1\u652f\u4ed8";
                            // For channel 1, the entry at index 1 of charge_channels decides the
                            // path: current_type "1" creates an order through payWx, and "0" hands
                            // the payment to WXH5Fragment.
                            if (charge_channels.get(1).current_type.equals("1")) {
                                payWx();
                            }

                            if (charge_channels.get(1).current_type.equals("0")) {
                                WXH5Fragment wxh5Fragment = new WXH5Fragment();
                                wxh5Fragment.setContext(activity);
                                wxh5Fragment.pay();

                            }
                        } else {
                            Toast.makeText(activity, "\u60a8\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u540e\u652f\u4ed8\uff01", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 2:
                        WancmsSDKAppService.pay_way = "\u5e73\u53f0\u5e01";
                        // The coin balance is compared with payMoney times ten; for example, a
                        // payMoney of 6.5 needs a balance of at least 65.
                        if(WancmsSDKAppService.ttb >= payMoney*10){
                            TTBFragment ttbFragment = new TTBFragment();
                            ttbFragment.setdata(cid,payMoney);
                            ttbFragment.setContext(activity);
                            ttbFragment.pay();
                        }else {
                            Toast toast = Toast.makeText(activity, null, Toast.LENGTH_LONG);
                            toast.setText("\u5e73\u53f0\u5e01\u4e0d\u8db3\u65e0\u6cd5\u652f\u4ed8");
                            toast.show();
                        }
                        break;
                    case 3:
                        // For channel 3, the entry at index 0 of charge_channels decides the path:
                        // current_type "1" calls pay() and "0" hands the payment to
                        // AlipayFragment.
                        if (ChargeView.checkAliPayInstalled(activity)) {
                            WancmsSDKAppService.pay_way = "\u652f\u4ed8\u5b9d\u652f\u4ed8";
                            System.out.println("charge_channels.get(0).type===>" + charge_channels.get(0).type);


                            if (charge_channels.get(0).current_type.equals("1")) {
                                pay();
                            }

                            if (charge_channels.get(0).current_type.equals("0")) {
                                AlipayFragment alipayFragment = new AlipayFragment();
                                alipayFragment.setContext(activity);
                                alipayFragment.pay();
                            }
                        } else {
                            Toast.makeText(activity, "\u60a8\u8fd8\u6ca1\u6709\u5b89\u88c5\u652f\u4ed8\u5b9d\uff0c\u8bf7\u5b89\u88c5\u540e\u652f\u4ed8\uff01", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;

                }
            }
        });

        kefu_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    Intent intent = new Intent(ctx, DialogServiceActivity.class);
                    intent.putExtra("server_url", UConstants.getInstance().getKeFuUrlAfterLogin());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Opens the voucher dialog for the full charge_money; the selection comes back through
        // getDeduction.
        rlDeduction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeductionFragment2 deductionFragment = new DeductionFragment2();
                deductionFragment.setDeduction(ChargeView.this, charge_money);
                deductionFragment.show(activity.getSupportFragmentManager(),
                        DeductionFragment2.class.getName());
            }
        });

        charge_rl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel dialog with the current list and channel id; the choice comes
                // back through setPayData.
                PayMethodFragment payMethodFragment = new PayMethodFragment(ChargeView.this, charge_channels, currentChannelId);
                payMethodFragment.setDeduction(ChargeView.this, charge_channels);
                payMethodFragment.show(activity.getSupportFragmentManager(),
                        DeductionFragment2.class.getName());
            }
        });

        lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {


                // getChildAt indexes visible rows, and setListViewHeightBasedOnChildren expands
                // the list so that every row is laid out; this lets selectedId, a position, also
                // serve as a child index when the old mark is cleared.
                ImageView select = (ImageView) parent.getChildAt(selectedId).findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
                select.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout1"));

                select = (ImageView) view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
                select.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout2"));

                selectedId = position;

                // The row's channelId picks the price recalculation: 2 calls setDJQ, 1 calls
                // setPTB and any other id calls setDiscount.
                if (charge_channels.get(position).channelId == 2) {
                    setDJQ();
                } else if (charge_channels.get(position).channelId == 1) {
                    setPTB();
                } else {
                    setDiscount();
                }


                // The item id equals the position (see getItemId); position 5 always stops the
                // window from resizing for the keyboard, position 0 does so only in landscape, and
                // other portrait rows make it resize.
                if (id >= 0) {
                    int realPosition = (int) id;
                    if (!isPortrait) {
                        if (realPosition == 5 || realPosition == 0) {
                            activity.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        }
                    } else {
                        activity.getWindow().setSoftInputMode(realPosition == 5
                                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }

                }
            }
        });
        v_slider = content_view.findViewById(MResource.getIdByName(ctx, "id", "v_slider"));
        tv_back = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));

        iv_ingame = (ImageView) content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_ingame"));

        // init must run after the labels are bound, because it writes to them; getVoucherSize then
        // refreshes the voucher count in the background.
        init();
        getVoucherSize();
        checkHorizontalAndVertical();
    }


    /**
     * Scans every installed package for an exact name match; it returns false when the package
     * list is null or has no match.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks the package manager to resolve a VIEW intent for the scheme URI, so it returns true
     * when any installed activity can handle that scheme.
     */
    public static boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Creates an order through GetDataImpl.WeChat2Dong off the main thread; on a "success" result,
     * it opens SilverMerchantActivity with the returned url and param under request code 200, and
     * on any other result it does nothing.
     */
    private void payWx() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {

                // A new order number is made on every attempt and saved with SaveUserInfoManager,
                // together with a fixed "2" under a second key, before the request is sent.
                orderid = getOutTradeNo();
                SaveUserInfoManager.getInstance(ctx).save("douyin_orderid", orderid);
                SaveUserInfoManager.getInstance(ctx).save("douyin_orderid_num", "2");

                try {


                    // The device id is the stored "imei" value when it is non-empty, otherwise
                    // WancmsSDKAppService.dm.imeil; any exception is printed and turned into a
                    // null result.
                    return GetDataImpl.getInstance(ctx).WeChat2Dong(String.valueOf(payMoney), roleid, attach, String.valueOf(charge_money), WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, productname, productdesc, serverid, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), Util.getIpAddress(ctx));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.status.equals("success")) {
                        String url = result.url;
                        String param = result.param;
                        Intent intent = new Intent(activity, SilverMerchantActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("param", param);
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 200);

                    }
                }
            }

        }.execute();

    }

    /**
     * Does the same as payWx but creates the order through GetDataImpl.alipay2Dong; the order
     * number, saved keys, extras and request code 200 are the same.
     */
    public void pay() {

        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {

                orderid = getOutTradeNo();
                SaveUserInfoManager.getInstance(ctx).save("douyin_orderid", orderid);
                SaveUserInfoManager.getInstance(ctx).save("douyin_orderid_num", "2");

                try {

                    return GetDataImpl.getInstance(ctx).alipay2Dong(String.valueOf(payMoney), roleid, attach, String.valueOf(charge_money), WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, productname, productdesc, serverid, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), Util.getIpAddress(ctx));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.status.equals("success")) {
                        String url = result.url;
                        String param = result.param;
                        Intent intent = new Intent(activity, SilverMerchantActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("param", param);
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 200);
                    }
                }
            }

        }.execute();

    }

    /**
     * Builds an order number from the current time and a four-digit random suffix.
     */
    private String getOutTradeNo() {
        Random random = new Random();
        int i = random.nextInt(9999);
        // nextInt(9999) returns 0 to 9998; the modulo and the offset map that to 1000 to 9999, so
        // the suffix always has four digits (for example, 9500 becomes 500 and then 1500).
        i = i % 9000 + 1000;
        return "" + System.currentTimeMillis() + i;
    }

    /**
     * Reads the orientation each time it is called, unlike isPortrait, so it can also be called
     * after a configuration change through setReLoaci.
     */
    private void checkHorizontalAndVertical() {
        Configuration mConfiguration = ctx.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else {
            setLoginLayoutWidth(false);
        }

    }

    public void setLoginLayoutWidth(boolean isHorizontal) {
        if (rl_login != null) {
            int width = ctx.getResources().getDisplayMetrics().widthPixels;
            if (isHorizontal) {
                // Landscape uses half of the screen width and portrait uses four fifths; for
                // example, a 1080 px wide portrait screen gives 864 px.
                rl_login.getLayoutParams().width = width * 1 / 2;
            } else {
                rl_login.getLayoutParams().width = width * 4 / 5;
            }

        }
    }

    public void init() {
        Intent intent = activity.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // If the extras are missing, money defaults to 1 and discount to 1.
        charge_money = intent.getDoubleExtra("money", 1);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        discount = intent.getDoubleExtra("discount", 1);
        propname.setText(productname);
        tvprice.setText(charge_money + "\u5143");
        // Here deductionmoney is still 0 unless vouchers were applied earlier, so payMoney comes
        // from charge_money times discount, through NumerUtil.subDouble.
        payMoney = NumerUtil.subDouble(charge_money, deductionmoney) * discount;
        values.setText("\u5408\u8ba1" + df.format(payMoney) + "\u5143");
        // Two prefixes are chosen by whether the discount is exactly 1, while tvDiscount is
        // blanked when the discount times ten equals 10.
        if(discount == 1){
            youhui.setText("(" + discount * 10 + "\u6298)");
        }else{
            youhui.setText("\u5df2\u62b5\u6263(" + discount * 10 + "\u6298)");
        }
        if (discount * 10 == 10) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + discount * 10 + "\u6298)");
        }
    }

    /**
     * Asks GetDataImpl for the voucher count off the main thread; the returned ResultCode is not
     * read, and the label uses WancmsSDKAppService.djq as it stands after the call.
     */
    public void getVoucherSize() {

        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                return GetDataImpl.getInstance(activity).getDJJNum();
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {

                super.onPostExecute(resultCode);
                // Stored so that setVoucher can show the count again when the user clears every
                // voucher.
                deductionCount = String.valueOf(WancmsSDKAppService.djq);

                tvDeduction.setText(WancmsSDKAppService.djq + "\u5f20");


            }
        }.execute();
    }

    /**
     * Recomputes payMoney in money units with the discount and the current voucher deduction, then
     * refreshes the same labels as init.
     */
    public void setDiscount() {
        propname.setText(productname);
        tvprice.setText(charge_money + "\u5143");

        payMoney = NumerUtil.subDouble(charge_money, deductionmoney) * discount;
        values.setText("\u5408\u8ba1" + df.format(payMoney) + "\u5143");
        if(discount == 1){
            youhui.setText("(" + discount * 10 + "\u6298)");
        }else{
            youhui.setText("\u5df2\u62b5\u6263(" + discount * 10 + "\u6298)");
        }
        if (discount * 10 == 10) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + discount * 10 + "\u6298)");
        }
    }

    public void setPTB() {
        // amounts shown in platform coins (1 yuan = 10 coins)
        propname.setText(productname);
        double b = charge_money * 10;

        tvprice.setText(df1.format(b) + "\u5e01");
        // For example, with charge_money 100, deductionmoney 20 and discount 0.8, a is 640, shown
        // as 640.0, and payMoney becomes 64.
        double a = (charge_money - deductionmoney) * discount * 10;
        payMoney = a / 10;
        values.setText("\u5408\u8ba1" + df1.format(a) + "\u5e01");
        if(discount == 1){
            youhui.setText("(" + discount * 10 + "\u6298)");
        }else{
            youhui.setText("\u5df2\u62b5\u6263(" + discount * 10 + "\u6298)");
        }
        if (discount * 10 == 10) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + discount * 10 + "\u6298)");
        }
    }


    /**
     * Charges the full charge_money, ignoring both the discount and any voucher deduction, and
     * blanks the discount label.
     */
    public void setDJQ() {

        propname.setText(productname);
        tvprice.setText(charge_money + "\u5143");
        payMoney = charge_money;
        values.setText("\u5408\u8ba1" + df.format(charge_money) + "\u5143");
        tvDiscount.setText("");

    }

    /**
     * Written on the main thread by getChannel, and read by the pay button, the adapter and
     * PayMethodFragment.
     */
    public static List<ChannelMessage> charge_channels;

    private void getChannel(final FragmentActivity activity) {
        new AsyncTask<Void, Void, List<ChannelMessage>>() {

            @Override
            protected List<ChannelMessage> doInBackground(Void... arg0) {
                return GetDataImpl.getInstance(activity).getChannelMsg();
            }

            @Override
            protected void onPostExecute(List<ChannelMessage> channels) {

                super.onPostExecute(channels);
                // The adapter is created only once the list is known, and the list height is then
                // fixed to fit every row.
                charge_channels = channels;

                payAdapter = new ChannelAdapter();
                lv_pay.setAdapter(payAdapter);
                setListViewHeightBasedOnChildren(lv_pay);

            }

        }.execute();

    }


    /**
     * Caches a row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView tv_paymethod;
        TextView tv_balance;
        ImageView iv_payicon;
        ImageView iv_select;
        TextView tv_recommend;
    }

    public class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while the channels are not loaded yet, so the list stays empty instead of
            // indexing a null list.
            return charge_channels != null ? charge_channels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return charge_channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows channelDes with an icon chosen by channelId; channel 2 also shows the
         * coin balance and the recommend label, and channel 5 shows the voucher count.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // A new row is inflated and its holder attached only when there is no recycled view to
            // reuse.
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_charge_list"), null);
                vh = new ViewHolder();
                vh.tv_paymethod = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_paymethod"));
                vh.iv_payicon = (ImageView) convertView.findViewById(MResource.getIdByName(ctx, "id", "iv_payicon"));
                vh.tv_balance = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_balance"));
                vh.iv_select = (ImageView) convertView.findViewById(MResource.getIdByName(ctx, "id", "select"));
                vh.tv_recommend = (TextView)convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_recommend"));
                convertView.setTag(vh);
            }

            vh = (ViewHolder) convertView.getTag();

            int channelId = charge_channels.get(position).channelId;
            // Only the selected row gets the checked drawable here; the row click handler swaps
            // the marks when the selection changes.
            if (position == selectedId) {
                vh.iv_select.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_crossout2"));
            }
            // The recommend label is hidden by default, so a recycled row never keeps it from a
            // channel 2 row.
            vh.tv_recommend.setVisibility(View.GONE);
            switch (channelId) {
                case 1:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
                    break;
                case 2:
                    vh.tv_recommend.setVisibility(View.VISIBLE);
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.tv_balance.setText("(\u4f59\u989d:" + WancmsSDKAppService.ttb + ")");
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "pingtaibi_icon"));
                    break;
                case 15:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
                case 3:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
                    break;
                case 5:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.tv_balance.setText("(\u4f59\u989d:" + WancmsSDKAppService.djq + ")");
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_djqnormol_btn"));
                    break;
                case 11:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
                    break;
                case 12:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
                    break;
                case 16:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
                    break;
            }
            return convertView;
        }
    }


    /**
     * Callback from the voucher dialog; the list is copied into currentDeductionInfos before it is
     * applied, so a later channel change can apply it again.
     */
    @Override
    public void getDeduction(List<DeductionInfo> deductionInfos) {
        if (currentDeductionInfos != null) {
            currentDeductionInfos.clear();
            currentDeductionInfos.addAll(deductionInfos);
        }
        setVoucher(deductionInfos);
    }

    /**
     * Applies the selected vouchers and refreshes the displayed amounts.
     *
     * @param list selected vouchers
     */
    private void setVoucher(List<DeductionInfo> list) {
        // The incoming list can be currentDeductionInfos itself, coming from setPayData; it is
        // read here, and the copy kept in deductionInfos is the one that gets cleared and
        // refilled.
        deductionInfos.clear();
        deductionInfos.addAll(list);


        // Cleared first, because setMoneyData appends each id to cid.
        cid = "";
        if (list.size() > 0) {
            setMoneyData(list);

            // When selectedId is 2, the totals are shown in coins by multiplying by ten; for
            // example, a payMoney of 70 shows as 700.0.
            if (selectedId == 2){
                values.setText("\u5408\u8ba1" + df1.format(payMoney * 10) + "\u5e01");
                tvprice.setText(charge_money * 10 + "\u5e01");
                youhui.setText("\u5df2\u62b5\u6263" + (charge_money - payMoney) * 10 + "\u5e01(10\u6298)");
            }else{
                values.setText("\u5408\u8ba1" + df.format(payMoney) + "\u5143");
                youhui.setText("\u5df2\u62b5\u6263" + (charge_money - payMoney) + "\u5143(10\u6298)");
            }

            // Shows the deducted amount as the difference; with charge_money 100 and vouchers
            // worth 30, payMoney is 70 and the label shows -30.0.
            tvDeduction.setText("-" + (charge_money - payMoney) + "\u5143");

        } else {

            // With no voucher chosen, the label falls back to the stored voucher count, or to a
            // default string if the count has not arrived yet.
            if (TextUtils.isEmpty(deductionCount)) {
                tvDeduction.setText(activity.getString(MResource.getIdByName(ctx, "string", "fragment_deduction_tv_coupon")));
            } else {
                tvDeduction.setText(deductionCount + "\u5f20");
            }

            // Clearing vouchers returns to the discounted price: payMoney becomes charge_money
            // times discount.
            deductionmoney = 0;
            youhui.setText("(" + discount * 10 + "\u6298)");
            if (selectedId == 2){
                payMoney = charge_money * discount;
                values.setText("\u5408\u8ba1" + df1.format(payMoney * 10) + "\u5e01");
            }else{
                payMoney = charge_money * discount;
                values.setText("\u5408\u8ba1" + df.format(payMoney) + "\u5143");
            }
        }
    }


    /**
     * Sums the voucher values, builds the comma-separated voucher id list
     * and computes the remaining amount to pay.
     */
    private void setMoneyData(List<DeductionInfo> list) {
        // Amounts are added as BigDecimal so that the voucher total is summed exactly.
        String xin = ",";
        BigDecimal voucherNumber = new BigDecimal("0");
        for (int i = 0; i < list.size(); i++) {
            // A voucher of type "2" adds its getAmount value; any other type adds getCoupon_money.
            if ("2".equals(list.get(i).getType())) {
                voucherNumber = voucherNumber.add(new BigDecimal(list.get(i).getAmount()));
            } else {
                voucherNumber = voucherNumber.add(new BigDecimal(list.get(i).getCoupon_money()));
            }
            // Ids are joined with commas and no trailing comma, so ids 7 and 9 give "7,9".
            if (i < list.size() - 1) {
                cid = cid + list.get(i).getId() + xin;
            } else {
                cid = cid + list.get(i).getId();
            }
        }

        BigDecimal chargeMoney = new BigDecimal(charge_money);
        // compareTo above -1 means the total is at least the price; for example, vouchers worth 20
        // and 40 on a price of 50 give payMoney 0 and deductionmoney 50.
        if (voucherNumber.compareTo(chargeMoney) > -1) {
            payMoney = 0;
            deductionmoney = charge_money;
        } else {
            // Otherwise payMoney is the exact BigDecimal difference converted back to a double;
            // the discount is not applied on this path.
            payMoney = chargeMoney.subtract(voucherNumber).doubleValue();
            deductionmoney = voucherNumber.doubleValue();
        }
        if(selectedId == 2){
        }
    }

    /**
     * Recomputes the width of the login panel for the current orientation.
     */
    public void setReLoaci(){
        checkHorizontalAndVertical();
    }
    /**
     * Callback from the channel dialog; it stores the chosen channel and index first, because
     * setVoucher reads selectedId to pick the display units.
     */
    @Override
    public void setPayData(ChannelMessage data, int selectedId) {
        this.currentChannelId = data.channelId;
        this.selectedId = selectedId;
        setVoucher(currentDeductionInfos);
        tv_pay.setText(data.channelDes);
        switch (currentChannelId) {
            case 1:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
                break;
            case 2:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "pingtaibi_icon"));
                break;
            case 3:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
            case 6:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
                break;
            case 5:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_djqnormol_btn"));
                break;
            case 7:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
                break;
            case 8:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
                break;
            case 9:
                iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
                break;
        }

    }

    /**
     * tv_back gets the caller's listener, while iv_ingame goes through this view's onClick, which
     * only changes the soft-input mode.
     */
    public void setBackOnlist(View.OnClickListener onclick) {
        this.tv_back.setOnClickListener(onclick);
        this.iv_ingame.setOnClickListener(this);
    }

    /**
     * The tv_moblieCard id stops the window from resizing for the keyboard; every other id makes
     * it resize.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MResource.getIdByName(ctx, "id", "tv_moblieCard")) {
            this.activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            this.activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Returns the root inflated in the constructor, which the host places on screen.
     */
    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Sets the ListView height to the sum of its item heights and dividers.
     *
     * @param listView the list to resize
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        try {
            // Works only with ChannelAdapter, and returns without change when the list has no
            // adapter yet.
            ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;

            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // A measure spec of 0 in both directions is UNSPECIFIED, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds one divider between each pair of rows; for example, three 120 px rows with 2 px
            // dividers give 364 px.
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {
        }

    }
}
