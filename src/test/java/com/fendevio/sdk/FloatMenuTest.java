/*
 * Robolectric tests for the floating icon after a login: the menu's coin and coupon counts, the
 * pages its buttons open, dragging, orientation changes, the red dot driven by
 * MessagePollingService, and the delayed opening ad. showFloat logs a user in and shows the float
 * with a logout callback that records the username in loggedOut. icon finds the float's window
 * among the game window manager's views. Each test uses its own user name, so server-side counts
 * and coupons from one test do not leak into another.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendevio.sdk.floatwindow.FloatActivity;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float icon and its menu, the red dot, the opening ad, after a login. */
public class FloatMenuTest extends SdkTestBase {
    private Activity game;
    private long floatShownAt;
    /**
     * A one-element array lets the logout lambda write a result that the test can read afterwards.
     */
    private final String[] loggedOut = new String[1];

    /** Logs user in and shows the float as a game does after loginSuccess. */
    private View showFloat(String user) throws Exception {
        account(user, "secret01");
        game = startGame(true);
        loginAs(game, user, "secret01", null);
        // Taken just before showFloatView, so the ad test measures its wait from the moment the
        // float appears.
        floatShownAt = System.currentTimeMillis();
        WancmsSDKManager.getInstance(game).showFloatView(cb -> loggedOut[0] = cb.username, game);
        return icon();
    }

    /** The float icon's window on the game, or null. */
    private View icon() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View v : wm.getViews()) {
            // The float window is recognized by its left red-dot child, because the window manager
            // may hold other views.
            if (v.findViewById(id("float_red_left")) != null) {
                return v;
            }
        }
        return null;
    }

    private int id(String name) {
        return MResource.getIdByName(app, "id", name);
    }

    private boolean dot(View icon) {
        // The dot shows on either side, depending on which edge the icon sits at.
        return icon.findViewById(id("float_red_left")).getVisibility() == View.VISIBLE
                || icon.findViewById(id("float_red_right")).getVisibility() == View.VISIBLE;
    }

    /** The opening ad's dialog once it has been shown. */
    private Dialog ad() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The ad dialog is recognized by its "image" view.
            if (d.findViewById(id("image")) != null) {
                return d;
            }
        }
        return null;
    }

    /** The ad follows the first showFloatView: let its thread end within the test that started it. */
    @Test
    public void floatMenuShowsCoinsAndExitReachesTheGame() throws Exception {
        View icon = showFloat("floatm01");
        assertEquals(View.VISIBLE, icon.getVisibility());
        server.creditCoins("floatm01", 25);
        server.giveCoupon("floatm01", 5, 10);

        icon.performClick();
        FloatActivity menu = started(FloatActivity.class);
        // While the menu is open the icon is hidden, and float_close shows it again.
        assertEquals(View.GONE, icon.getVisibility());
        TextView coins = (TextView) view(menu, "float_tv_ptbnumber");
        TextView coupons = (TextView) view(menu, "float_tv_djqnumber");
        // The server values are loaded asynchronously. A single coupon was given, so the coupon
        // count reads "1".
        waitFor(() -> "25".equals(coins.getText().toString()) && "1".equals(coupons.getText().toString()));

        // user centre and gifts are signed for the user; strategy and notice name the game
        UConstants u = UConstants.getInstance();
        // Each row holds a button id and the expected URL prefix. Only the rows ending in
        // "gameid=" must also carry the username between ampersands.
        String[][] pages = {{"float_bottom_user", u.getURLFloatUSER() + "?gameid="},
                {"float_bottom_gift", u.getURLFloatGift() + "?gameid="},
                {"float_bottom_message", u.getURLFloatNESSAGE() + "?gid="},
                {"float_bottom_gonggao", u.getURLFloatGONGGAO() + "?gid="},
                {"float_bottom_kefu", u.getKeFuUrlAfterLogin()}};
        for (String[] p : pages) {
            click(menu, p[0]);
            String url = started(FloatWebActivity.class).getIntent().getStringExtra("url");
            assertTrue(url, url.startsWith(p[1]));
            assertTrue(url, !p[1].endsWith("gameid=") || url.contains("&username=floatm01&"));
        }
        // no companion app: record opens the jump page
        click(menu, "float_bottom_record");
        // With no companion app installed, the record button starts a VIEW intent whose data is
        // the jump URL.
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(u.getJumpAppUrl(), record.getDataString());

        click(menu, "float_close");
        assertEquals(View.VISIBLE, icon.getVisibility());
        // dragged to the right edge, the icon keeps to it when the game turns to landscape
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        // A drag from x 5 to x 300 at y 300. After release the icon sits flush with the right
        // edge, so its x equals the screen width minus the icon width.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], 300, 0));
        }
        int portrait = game.getResources().getDisplayMetrics().widthPixels;
        assertEquals(portrait - icon.getWidth(), at.x);
        // Switching to landscape changes widthPixels, and checkHorizontalAndVertical moves the
        // icon back onto the new right edge.
        RuntimeEnvironment.setQualifiers("+land");
        WancmsSDKManager.getInstance(game).checkHorizontalAndVertical(game);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels - icon.getWidth(), at.x);
        // removeFloatView only hides the window. The same icon view becomes visible again on the
        // next showFloatView.
        WancmsSDKManager.getInstance(game).removeFloatView();
        assertEquals(View.GONE, icon.getVisibility());
        WancmsSDKManager.getInstance(game).showFloatView(cb -> loggedOut[0] = cb.username, game);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        menu = started(FloatActivity.class); // landscape menu
        click(menu, "float_left_kefu");
        assertEquals(u.getKeFuUrlAfterLogin(), started(FloatWebActivity.class).getIntent().getStringExtra("url"));
        // Exit in the landscape menu logs out: the callback gets the username, isLogin clears, and
        // the float window is removed entirely.
        click(menu, "float_left_exit");
        assertEquals("floatm01", loggedOut[0]);
        assertFalse(WancmsSDKAppService.isLogin);
        assertNull(icon());
    }

    @Test
    public void redDotShowsWhenAServerCountGrows() throws Exception {
        View icon = showFloat("floatr01");
        // A fresh login shows the dot until the menu has been opened once.
        assertTrue(dot(icon)); // a new login shows the dot
        icon.performClick();
        assertFalse(dot(icon)); // the menu has been seen

        // the service's first poll finds counts it has not seen
        ServiceController<MessagePollingService> poll = Robolectric.buildService(MessagePollingService.class).create();
        waitFor(() -> dot(icon));
        icon.performClick();
        // its next ticks, run here (the period is 10 minutes): nothing new, then a coupon given
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // getNetworkData is private, so it is called by reflection instead of waiting out the
        // service's period.
        Method tick = MessagePollingService.class.getDeclaredMethod("getNetworkData");
        tick.setAccessible(true);
        tick.invoke(poll.get());
        shadowOf(Looper.getMainLooper()).idle();
        // A tick that finds unchanged counts leaves the dot off, and a new coupon turns it on.
        assertFalse(dot(icon));
        server.giveCoupon("floatr01", 5, 10);
        tick.invoke(poll.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dot(icon));
        // Destroying the service stops its polling outliving the test.
        poll.destroy();
    }

    @Test
    public void openingAdShowsAfterItsWaitAndOpensTheActivityPage() throws Exception {
        showFloat("floata01");
        shadowOf(Looper.getMainLooper()).idle();
        // Right after showFloat the ad has not appeared yet, because it waits out its delay first.
        assertNull(ad());
        waitFor(() -> ad() != null);
        assertTrue(System.currentTimeMillis() - floatShownAt >= 1000); // huodong_time from the login: 1 s
        Dialog ad = ad();
        assertTrue(ad.isShowing());
        // Tapping the image closes the ad and opens the activity page in FloatDetailed.
        ad.findViewById(id("image")).performClick();
        assertFalse(ad.isShowing());
        FloatDetailed page = started(FloatDetailed.class);
        String url = shadowOf((WebView) view(page, "float_detailed_web")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/sdk/activity"));
    }
}
