/*
 * Gives every SDK test one shared PlatformServer, a freshly reset SDK and helpers that drive the
 * SDK's screens under Robolectric. Background work posts its results to the main looper, so
 * waitFor keeps running that looper until a condition holds. The started method takes the SDK's
 * activity intents off the application's queue and builds each activity itself. loginAs chains
 * showLogin, logIn and a listener through these steps: the login form, the optional real-name
 * fragment, the notice, and then the first row of TrumpetActivity.
 */
package com.fendevio.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformstub.PlatformServer;

/** Starts the platform-server stand-in once, points the SDK at it and clears the SDK's singletons before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The field is static, so the first test starts the server and every later test in the same
     * class loader reuses it, together with its accounts and records. Nothing here stops it, so
     * each test needs its own usernames.
     */
    protected static PlatformServer server;
    protected Application app;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        System.setProperty("wancms.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Each named class, with com.fendevio.sdk. in front, loses only the fields that are
        // static, not final and of its own type, such as WancmsSDKManager's instance. Other static
        // state survives, which is why the two login fields below are cleared by hand. A misspelt
        // name throws ClassNotFoundException and fails every test.
        for (String name : new String[]{"WancmsSDKManager", "util.GetDataImpl", "util.UConstants", "db.UserLoginInfoDao",
                "floatwindow.FloatWindowManager", "floatwindow.FloatViewImpl"}) {
            Class<?> c = Class.forName("com.fendevio.sdk." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.userinfo = null;
    }

    /** Lets an opening ad that showFloatView started come inside its own test (it reads the logged-in user). */
    @After
    public void letTheOpeningAdCome() throws Exception {
        Field f = WancmsSDKManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        WancmsSDKManager sdk = (WancmsSDKManager) f.get(null);
        // The wait happens only when a manager was built, its isShowOpenWindow is false and
        // MAIN_URL is loaded; otherwise the test ends at once.
        if (sdk != null && !sdk.isShowOpenWindow && LoginMsgConfig.MAIN_URL != null) {
            // The window is huodong_time seconds plus one more second: with a huodong_time of 3,
            // the looper is run for 4000 ms.
            long end = System.currentTimeMillis() + LoginMsgConfig.MAIN_URL.getHuodong_time() * 1000L + 1000;
            while (System.currentTimeMillis() < end) {
                // idle runs whatever has been posted to the main looper so far, and the short
                // sleep lets background threads post more before the next pass.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /** A game activity that has (or has not) agreed to the SDK's agreement before. */
    protected Activity startGame(boolean agreed) {
        // The SDK stores agree=1 in login_user_protocol once the player accepts, so writing it
        // first skips the agreement screen. commit is synchronous, so the value is in place before
        // any getInstance.
        if (agreed) {
            app.getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE).edit().putString("agree", "1").commit();
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until cond holds (background tasks post their results there). */
    protected static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(cond.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the SDK to start cls and builds that activity from the intent it sent. */
    protected <T extends Activity> T started(final Class<T> cls) throws Exception {
        // A one-element array is used because the lambda can capture only effectively final
        // locals.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Each pass drains the whole started-activity queue and keeps the last match. Intents
            // for other classes are consumed here, so a later getNextStartedActivity will not see
            // them.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Robolectric only records the SDK's startActivity, so the activity is built here from the
        // captured intent, extras included.
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** Creates an account on the server the way the register screen does. */
    protected void account(String username, String password) {
        WancmsSDKAppService.startService(app);
        WancmsUserInfo info = new WancmsUserInfo();
        info.username = username;
        info.password = password;
        // The result of register is ignored, so a refused registration, such as a name already
        // taken, shows up only when a later login fails.
        GetDataImpl.getInstance(app).register(info.buildRegisterJson().toString());
    }

    /**
     * Logs a player in from showLogin as a game does: account and password, the real-name step (verified as an
     * adult when idCard is given, else cancelled), the notice, then the first sub-account. Returns the game's callback.
     */
    protected LogincallBack loginAs(Activity game, String username, String password, String idCard) throws Exception {
        final LogincallBack[] got = new LogincallBack[1];
        WancmsSDKManager.getInstance(game).showLogin(game, false, new OnLoginListener() {
            public void loginSuccess(LogincallBack cb) { got[0] = cb; }
            public void loginError(LoginErrorMsg msg) { fail(msg.msg); }
        });
        logIn(username, password, idCard);
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Drives the login screen that showLogin opened, up to the choice of the first sub-account. */
    protected void logIn(String username, String password, String idCard) throws Exception {
        final LoginActivity login = started(LoginActivity.class);
        type(login, "et_username", username);
        type(login, "et_pwd", password);
        click(login, "iv_agree2");
        click(login, "btn_login");
        final FragmentManager fm = login.getSupportFragmentManager();
        // After btn_login, either the real-name fragment (tag "tag") or the notice may come first,
        // so the wait accepts either one.
        waitFor(() -> fm.findFragmentByTag("tag") != null || fm.findFragmentByTag(NoticeBoardFragment.class.getName()) != null);
        Fragment realName = fm.findFragmentByTag("tag");
        if (realName != null) {
            // A fragment can be found by its tag before its view exists, so the view is awaited
            // before buttons are looked up in it.
            waitFor(() -> realName.getView() != null);
            // When idCard is null, the cancel button is used instead and the login goes on
            // unverified.
            if (idCard != null) {
                ((TextView) realName.getView().findViewById(MResource.getIdByName(app, "id", "et_realname"))).setText("张三");
                ((TextView) realName.getView().findViewById(MResource.getIdByName(app, "id", "et_idcard"))).setText(idCard);
                realName.getView().findViewById(MResource.getIdByName(app, "id", "btn_realname_submit")).performClick();
            } else {
                realName.getView().findViewById(MResource.getIdByName(app, "id", "btn_realname_cancel")).performClick();
            }
        }
        waitFor(() -> fm.findFragmentByTag(NoticeBoardFragment.class.getName()) != null);
        final Fragment notice = fm.findFragmentByTag(NoticeBoardFragment.class.getName());
        waitFor(() -> notice.getView() != null);
        notice.getView().findViewById(MResource.getIdByName(app, "id", "notice_close")).performClick();
        // Closing the notice leads to TrumpetActivity. Its list fills asynchronously, and clicking
        // row 0 picks the first sub-account, which ends in the listener's loginSuccess.
        final TrumpetActivity trumpet = started(TrumpetActivity.class);
        final ListView list = (ListView) view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
    }

    /** Points the SDK at a port nobody answers (each request then gets no answer), or back at the server. */
    protected void unreachable(boolean down) {
        // Port 1 on the loopback address normally has no listener, so connections are refused at
        // once. Passing false restores the shared server's address.
        System.setProperty("wancms.server", down ? "http://127.0.0.1:1" : server.baseUrl());
        // init runs after the property is set, so whatever it reads sees the new address.
        UConstants.getInstance().init(0, null, null);
    }

    protected static View view(Activity a, String id) {
        // Ids are resolved by resource name through MResource and searched from the decor view, so
        // any view in the window can be found.
        return a.getWindow().getDecorView().findViewById(MResource.getIdByName(a, "id", id));
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }
}
