/*
 * Plays one session under Robolectric: login, role report, float view, a purchase, the quit dialog
 * and recycle. Game holds the SDK instance and the logged-in player and prints every callback.
 * play performs the taps through SdkTestBase helpers, and waits on Game's fields and the test
 * server's records to know each step has happened before starting the next.
 */
package com.fendevio.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.SignOutDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A short example game, run under Robolectric against the platform-server stand-in:
 * mvn -q test -Dtest=ExampleGame
 * The game calls the SDK as a real game would and prints every callback it gets; the player's taps on the SDK's
 * screens are played by the run below.
 */
public class ExampleGame extends SdkTestBase {

    public static class Game extends Activity implements OnLoginListener, OnPaymentListener, OnLogoutListener,
            SignOutDialog.OnQuitAppListener {
        WancmsSDKManager sdk;
        /**
         * Set by loginSuccess, and play waits for it to become non-null.
         */
        LogincallBack player;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sdk = WancmsSDKManager.getInstance(this);
            // The false flag opens the full login form rather than the quick-login view, the same
            // switch LoginScreenTest's open(quick) passes.
            sdk.showLogin(this, false, this);
        }

        @Override
        public void loginSuccess(LogincallBack cb) {
            player = cb;
            System.out.println("[game] loginSuccess " + cb.username + " sign=" + cb.sign + " time=" + cb.logintime);
            // the game enters its world once the login screen has closed
            getWindow().getDecorView().post(this::enterGame);
        }

        void enterGame() {
            try {
                // JSONObject.put declares the checked JSONException, which is why this call sits
                // in a try.
                sdk.setRoleDate(this, "r1", "Hero", "1", "s1", "Server 1", new JSONObject().put("roletype", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdk.showFloatView(this, this);
            // The amount "6" is what the charge screen later reports as its money extra.
            sdk.showPay(this, "r1", "6", "s1", "60 gems", "a pack of gems", "order-1", this);
        }

        @Override
        public void loginError(LoginErrorMsg msg) {
            System.out.println("[game] loginError " + msg.code + " " + msg.msg);
        }

        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            System.out.println("[game] paymentSuccess " + info.money + " " + info.msg);
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            System.out.println("[game] paymentError " + msg.code + " " + msg.msg);
        }

        @Override
        public void logoutSuccess(LogoutcallBack cb) {
            System.out.println("[game] logoutSuccess " + cb.username);
        }

        @Override
        public void quitApp() {
            System.out.println("[game] quitApp");
        }
    }

    @Test
    public void play() throws Exception {
        // The account must exist on the test server before the login form is submitted.
        account("example01", "example01");
        startGame(true);
        final Game game = Robolectric.buildActivity(Game.class).setup().get();
        System.out.println("[example] login screen shown");
        // Passing an id card number fills the real-name form, so no cancel step is needed.
        logIn("example01", "example01", "110101199001011234");
        waitFor(() -> game.player != null);
        // A role shows up on the server only after enterGame's setRoleDate has reached it.
        waitFor(() -> !server.roles().isEmpty());
        System.out.println("[example] server keeps role " + server.roles().get(0));
        // showPay in enterGame opened this screen.
        ChargeActivity charge = started(ChargeActivity.class);
        System.out.println("[example] charge screen shown for " + charge.getIntent().getDoubleExtra("money", 0) + " yuan");
        charge.finish();
        // Shows the quit dialog, which ShadowDialog then reports as its latest dialog.
        game.sdk.showdialog(game, game);
        System.out.println("[example] quit dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // recycle logs out, and isLogin turning false marks that step as finished.
        game.sdk.recycle(game);
        waitFor(() -> !WancmsSDKAppService.isLogin);
        System.out.println("[example] logged out on the server: " + server.loggedOut());
    }
}
