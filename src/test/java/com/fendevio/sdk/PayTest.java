/*
 * Drives payment from a logged-in game under Robolectric. Each test logs a player in, calls
 * showPay, waits for ChargeActivity to load its channels and coupon count, then picks a method or
 * coupon and taps pay. Results are read in three places: the listener's callbacks gathered in
 * heard, the server's coin balances and order records, and the toasts and activities Robolectric
 * recorded. Tests that change server settings (discount, pay channels) put them back in finally,
 * so later tests start from discount "1" and every channel flagged "1".
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.ui.SilverMerchantActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** showPay from a logged-in game -> charge screen -> platform coins, coupons, the Alipay pay page. */
@Config(shadows = PayTest.NullTextToast.class)
public class PayTest extends SdkTestBase {
    /** Android accepts makeText(ctx, null, ...) and a later setText (the coin refusal does so); Robolectric's shadow does not. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text becomes "" and every other argument passes unchanged to ShadowToast.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * ID number for players who may pay; realNameAskedBeforePay also types it to get past the
     * real-name dialog.
     */
    private static final String ADULT = "110101199001011234";
    /**
     * Every callback from the listener that showPay registers, in the order heard: successes as
     * PaymentCallbackInfo, errors as PaymentErrorMsg. Tests wait for it to turn non-empty, then
     * cast the first entry.
     */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Game activity from startGame; showPay is called from it, so login runs first except where
     * the not-logged-in refusal is the point.
     */
    private Activity game;

    /**
     * Registers user with a fixed password, starts the game and logs in; idCard goes to loginAs,
     * and null leaves the player without a real name, which realNameAskedBeforePay relies on.
     */
    private void login(String user, String idCard) throws Exception {
        account(user, "pw1234");
        game = startGame(true);
        loginAs(game, user, "pw1234", idCard);
    }

    private void showPay(String money) {
        // The money string goes to the SDK as given: "6" shows as 6.0元 and as 60 coins once coins
        // are picked, while a non-number is refused (see showPayRefusals).
        WancmsSDKManager.getInstance(game).showPay(game, "r1", money, "1", "60钻石", "钻石", "a1", new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo info) { heard.add(info); }
            public void paymentError(PaymentErrorMsg msg) { heard.add(msg); }
        });
    }

    /** The charge screen once its channels (lv_pay's adapter) and coupon count are in. */
    private ChargeActivity chargeScreen() throws Exception {
        final ChargeActivity a = started(ChargeActivity.class);
        // Both conditions are needed: the adapter appears once the pay channels arrive, and
        // tv_deduction ends in 张 only once the coupon count, e.g. 2张, is filled in. Reading
        // earlier could see placeholder text.
        waitFor(() -> ((ListView) view(a, "lv_pay")).getAdapter() != null && text(a, "tv_deduction").endsWith("张"));
        return a;
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** A view of the picker (coupons or pay methods) the charge screen shows. */
    private View picker(ChargeActivity a, String id) throws Exception {
        // The picker is a DeductionFragment2 added under its class name as tag. Waiting for its
        // view as well as the fragment keeps findViewById from running before the layout is
        // inflated.
        final String tag = DeductionFragment2.class.getName();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView().findViewById(MResource.getIdByName(a, "id", id));
    }

    /** Picks a pay method from the chooser (the server lists Alipay, WeChat, platform coins). */
    private void method(ChargeActivity a, int position) throws Exception {
        // The chooser must be opened first, because lv_paymethod exists only inside the picker
        // fragment. Position 2 is platform coins, as coinsPayTheOrder confirms through tv_pay.
        click(a, "charge_rl_pay");
        shadowOf((ListView) picker(a, "lv_paymethod")).performItemClick(position);
    }

    @Test
    public void coinsPayTheOrder() throws Exception {
        login("coinpay1", ADULT);
        // 100 coins cover the order: 6 yuan costs 60 coins (合计60.0币 after the switch), leaving 40.
        server.creditCoins("coinpay1", 100);
        showPay("6");
        ChargeActivity a = chargeScreen();
        assertEquals("60钻石", text(a, "PropName"));
        assertEquals("6.0元", text(a, "price"));
        assertEquals("合计6.00元", text(a, "values"));
        method(a, 2);
        assertEquals("平台币支付", text(a, "tv_pay"));
        assertEquals("合计60.0币", text(a, "values"));
        // Clearing first means the next started service read below is one started by the payment
        // itself.
        shadowOf(app).clearStartedServices();
        click(a, "btn_pay");
        waitFor(() -> !heard.isEmpty());
        assertEquals(60.0, ((PaymentCallbackInfo) heard.get(0)).money, 0);
        assertTrue(shadowOf(app).getNextStartedService().hasExtra("login_success"));
        assertEquals(40, server.coins("coinpay1"));
        // The charge screen closes after a successful payment; the loop drains every started
        // activity to confirm none of them reopened it.
        assertTrue(a.isFinishing());
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(i.getComponent().getClassName().equals(ChargeActivity.class.getName())); // no second charge screen
        }
    }

    @Test
    public void discountLowersTheTotalAndTheCoinsTaken() throws Exception {
        // Discount 0.8 for the whole test: 6 × 0.8 = 4.80 yuan shown, 8.0折 in youhui, and 48 coins
        // taken from 100, leaving 52.
        server.setDiscount("0.8");
        try {
            login("discnt01", ADULT);
            server.creditCoins("discnt01", 100);
            showPay("6");
            ChargeActivity a = chargeScreen();
            assertEquals("合计4.80元", text(a, "values"));
            assertEquals("已抵扣(8.0折)", text(a, "youhui"));
            method(a, 2);
            click(a, "btn_pay");
            waitFor(() -> !heard.isEmpty());
            assertEquals(52, server.coins("discnt01"));
        } finally {
            // Restored even when an assertion fails, so later tests are not charged discounted
            // prices.
            server.setDiscount("1");
        }
    }

    @Test
    public void shortCoinsAreRefused() throws Exception {
        // With no coins credited, the client refuses on its own: only a toast, and no listener
        // callback.
        login("nocoins1", ADULT);
        showPay("6");
        ChargeActivity a = chargeScreen();
        method(a, 2);
        click(a, "btn_pay");
        assertEquals("平台币不足无法支付", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        // coins credited, then spent elsewhere while the screen is open: the server refuses
        server.creditCoins("nocoins1", 100);
        showPay("6");
        a = chargeScreen();
        method(a, 2);
        // The balance drops to zero after the screen has loaded it, so the client check passes and
        // only the server refuses. The error then carries code -1 and the 60-coin amount, and
        // nothing is taken.
        server.creditCoins("nocoins1", -100);
        click(a, "btn_pay");
        waitFor(() -> !heard.isEmpty());
        PaymentErrorMsg err = (PaymentErrorMsg) heard.get(0);
        assertEquals(-1, err.code);
        assertEquals(60.0, err.money, 0);
        assertEquals(0, server.coins("nocoins1"));

        // no answer at all: the payment fails the same way
        heard.clear();
        // heard was cleared just before, so this case's error is at index 0. The 100 coins pass
        // the client check, then unreachable(true) keeps any answer from arriving.
        server.creditCoins("nocoins1", 100);
        showPay("6");
        a = chargeScreen();
        method(a, 2);
        unreachable(true);
        try {
            click(a, "btn_pay");
            waitFor(() -> !heard.isEmpty());
        } finally {
            // Switched back even if waitFor fails, so later tests reach the server again.
            unreachable(false);
        }
        assertEquals(-1, ((PaymentErrorMsg) heard.get(0)).code);
    }

    @Test
    public void couponLowersTheAmount() throws Exception {
        login("coupon01", ADULT);
        // Coupons given as (2, 5) and (3, 10). The one at list position 1 is refused because 6
        // yuan is below its use amount; position 0 takes 2 off, so 6 − 2 = 4.00 yuan.
        server.giveCoupon("coupon01", 2, 5);
        server.giveCoupon("coupon01", 3, 10);
        showPay("6");
        ChargeActivity a = chargeScreen();
        assertEquals("2张", text(a, "tv_deduction"));
        click(a, "charge_rl_deduction");
        final ListView coupons = (ListView) picker(a, "lv_deduction");
        // The coupon rows load separately from the count shown on the screen, so the test waits
        // for both rows.
        waitFor(() -> coupons.getAdapter().getCount() == 2);
        shadowOf(coupons).performItemClick(1);
        assertEquals("未达到该代金券的使用金额", ShadowToast.getTextOfLatestToast());
        shadowOf(coupons).performItemClick(0);
        // A pick only takes effect on btn_confirm; total and tv_deduction change after it.
        picker(a, "btn_confirm").performClick();
        assertEquals("合计4.00元", text(a, "values"));
        assertEquals("-2.0元", text(a, "tv_deduction"));
        // tv_back leaves without paying and finishes the screen.
        click(a, "tv_back");
        assertTrue(a.isFinishing());
    }

    /** Alipay's app is on the device: the charge screen's Alipay channel is open. */
    private void alipayInstalled() {
        // Registers a resolver entry for the alipays scheme, so package-manager queries for that
        // intent find an activity. The charge screen then starts with Alipay as its method, as
        // tv_pay shows in alipayOpensThePayPageAndStaysUnpaid.
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
        ri.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(alipay, ri);
    }

    /** Taps pay on a; returns the server's pay page it opened (request 200). */
    private IntentForResult payPage(ChargeActivity a) throws Exception {
        click(a, "btn_pay");
        // A one-element array lets the lambda keep the match across polls.
        final IntentForResult[] found = new IntentForResult[1];
        waitFor(() -> {
            IntentForResult r;
            // Each poll drains every queued start, and the last one with request code 200 wins;
            // starts with other request codes are skipped.
            while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
                found[0] = r.requestCode == 200 ? r : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void alipayOpensThePayPageAndStaysUnpaid() throws Exception {
        login("alipay01", ADULT);
        alipayInstalled();
        showPay("6");
        final ChargeActivity a = chargeScreen();
        assertEquals("支付宝支付", text(a, "tv_pay"));

        // kefu_charge opens DialogServiceActivity, whose web view must load the server's /kefu
        // page.
        click(a, "kefu_charge");
        DialogServiceActivity kefu = started(DialogServiceActivity.class);
        assertTrue(shadowOf((WebView) view(kefu, "wv_service")).getLastLoadedUrl().endsWith("/kefu"));

        IntentForResult next = payPage(a);
        // The pay page is built from the exact intent the charge screen sent, so its web view
        // loads the URL that intent carried for the current order.
        SilverMerchantActivity page = Robolectric.buildActivity(SilverMerchantActivity.class, next.intent).setup().get();
        String url = shadowOf((WebView) view(page, "wv_pay")).getLastLoadedUrl();
        assertTrue(url, url.contains("/paypage?orderNo=" + WancmsSDKAppService.orderNo));
        click(page, "tv_close");
        assertTrue(page.isFinishing());
        // Handing RESULT_CANCELED back to the charge screen makes it report 订单未支付 through
        // paymentError, and the server's last order stays unpaid.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> !heard.isEmpty());
        assertEquals("订单未支付", ((PaymentErrorMsg) heard.get(0)).msg);
        assertEquals("unpaid", server.orders().get(server.orders().size() - 1).get("status"));
    }

    @Test
    public void alipayPageChannelGoesThroughAlipayFragment() throws Exception {
        // Alipay's flag is "0" here, and the finally block restores "1". The pay-page intent must
        // still carry this order's paypage URL in its url extra.
        server.setPayChannels(3, "支付宝支付", "0", 1, "微信支付", "1", 2, "平台币支付", "1");
        try {
            login("alipay02", ADULT);
            alipayInstalled();
            showPay("6");
            ChargeActivity a = chargeScreen();
            IntentForResult next = payPage(a);
            String url = next.intent.getStringExtra("url");
            assertTrue(url, url.endsWith("/paypage?orderNo=" + WancmsSDKAppService.orderNo));
            shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
            waitFor(() -> !heard.isEmpty());
            assertEquals("订单未支付", ((PaymentErrorMsg) heard.get(0)).msg);
        } finally {
            server.setPayChannels(3, "支付宝支付", "1", 1, "微信支付", "1", 2, "平台币支付", "1");
        }
    }

    @Test
    public void listedChannelsChargeTheDiscountedYuan() throws Exception {
        server.setDiscount("0.8");
        try {
            login("listed01", ADULT);
            alipayInstalled();
            showPay("6");
            ChargeActivity a = chargeScreen();
            ListView list = (ListView) view(a, "lv_pay");
            // After making the list visible, the looper is idled so the rows are laid out before
            // performItemClick.
            list.setVisibility(View.VISIBLE); // the screen's own channel list, hidden by the layout
            shadowOf(Looper.getMainLooper()).idle();
            for (int channel = 0; channel < 2; channel++) { // Alipay (shown in yuan), WeChat (shown in coins)
                shadowOf(list).performItemClick(channel);
                // payPage taps pay for the channel just chosen; the server's last order then holds
                // that channel's amount.
                payPage(a);
                String amount = server.orders().get(server.orders().size() - 1).get("amount");
                // Only the first space-separated token is the number: both channels must charge 6
                // × 0.8 = 4.8, whatever unit the screen shows.
                assertEquals(4.8, Double.parseDouble(amount.split(" ")[0]), 1e-6);
            }
        } finally {
            server.setDiscount("1");
        }
    }

    @Test
    public void realNameAskedBeforePay() throws Exception {
        // With a null ID card the account has no real name, so showPay opens RealNameDialog2
        // instead of the charge screen.
        login("realnam1", null);
        showPay("6");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog2);
        assertEquals("支付前请实名认证", ShadowToast.getTextOfLatestToast());
        final Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(MResource.getIdByName(app, "id", "et_realname"))).setText("张三");
        ((TextView) d.findViewById(MResource.getIdByName(app, "id", "et_idcard"))).setText("1234");
        // 1234 is refused: the toast shows and the dialog stays open for another try.
        d.findViewById(MResource.getIdByName(app, "id", "btn_realname_submit")).performClick();
        waitFor(() -> "请输入正确的姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(MResource.getIdByName(app, "id", "et_idcard"))).setText(ADULT);
        // With a valid ID the dialog is dismissed and the charge screen opens with the full 6.00
        // total.
        d.findViewById(MResource.getIdByName(app, "id", "btn_realname_submit")).performClick();
        ChargeActivity a = chargeScreen();
        assertFalse(d.isShowing());
        assertEquals("合计6.00元", text(a, "values"));
    }

    @Test
    public void showPayRefusals() throws Exception {
        // No login yet, so showPay refuses at once with a toast.
        game = startGame(true);
        showPay("6");
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        // Same shape as ADULT, but with the current year minus 10 inside, so this player counts as
        // ten years old and must be refused at pay time.
        String minor = "110101" + (LocalDate.now().getYear() - 10) + "01011234";
        login("minorpay", minor);
        // A non-numeric amount gets its own toast, ahead of the age refusal.
        showPay("六元");
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        showPay("6");
        // The minor refusal comes after a round trip, hence waitFor; the loop then confirms no
        // charge screen was started.
        waitFor(() -> "未成年人不可支付".equals(ShadowToast.getTextOfLatestToast()));
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(i.getComponent().getClassName().equals(ChargeActivity.class.getName()));
        }

        // With no active network, showPay refuses with the connection toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        showPay("6");
        assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
    }
}
