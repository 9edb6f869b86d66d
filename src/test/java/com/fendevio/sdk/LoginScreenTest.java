/*
 * Robolectric tests of the login screen opened through showLogin: account login refusals, quick
 * login and saved accounts, visitor login with phone binding, the agreement, service, update, QQ
 * and WeChat entries, and leaving mid-login. Each test opens the screen with open, then uses
 * finish to get past the optional real-name dialog, the notice and the sub-account list until the
 * listener receives a LogincallBack. got holds whichever callback arrived last, and open resets
 * it.
 */
package com.fendevio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.PhoneBindingActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen opened by showLogin and what is reached from it. */
public class LoginScreenTest extends SdkTestBase {
    /**
     * An 18-character id card number that the real-name form accepts, where "123" is refused.
     */
    private static final String ID = "110101199001011234";
    private Activity game;
    private Object got;
    /**
     * Both callbacks write to got, so tests check its type to see which one arrived.
     */
    private final OnLoginListener listener = new OnLoginListener() {
        public void loginSuccess(LogincallBack cb) { got = cb; }
        public void loginError(LoginErrorMsg e) { got = e; }
    };

    @Before
    public void setUpGame() {
        game = startGame(true);
        RegisterView.isSelfRegister = false; // a register test earlier in this process would name its account
    }

    @Test
    public void accountLoginRefusalsWrongPasswordAndRealName() throws Exception {
        account("refuse01", "secret01");
        LoginActivity a = open(false);
        // Each click shows the toast of the first unmet check, in this order: agreement, account,
        // password, then account characters.
        click(a, "btn_login");
        assertToast("请勾选用户协议和隐私政策");
        click(a, "iv_agree2");
        click(a, "btn_login");
        assertToast("请输入账号");
        // A non-ASCII account passes the empty check and is refused only once a password is
        // present.
        type(a, "et_username", "玩家一");
        click(a, "btn_login");
        assertToast("请输入密码");
        type(a, "et_pwd", "secret01");
        click(a, "btn_login");
        assertToast("账号只能由英文或数字组成");
        type(a, "et_username", "refuse01");
        type(a, "et_pwd", "wrong123");
        click(a, "btn_login");
        // The wrong password reaches the server, and its refusal comes back both as a loginError
        // with code -1 and as a toast.
        waitFor(() -> got != null);
        assertEquals(-1, ((LoginErrorMsg) got).code);
        assertEquals("用户名或密码错误", ((LoginErrorMsg) got).msg);
        assertToast("用户名或密码错误");

        type(a, "et_pwd", "secret01");
        click(a, "btn_login");
        Fragment realName = frag(a.getSupportFragmentManager(), "tag");
        ((TextView) find(realName, "et_realname")).setText("张三");
        ((TextView) find(realName, "et_idcard")).setText("123");
        find(realName, "btn_realname_submit").performClick();
        waitFor(() -> "请输入姓名或身份证号".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) find(realName, "et_idcard")).setText(ID);
        find(realName, "btn_realname_submit").performClick();
        // loginSuccess reports the chosen sub-account, while the saved last login stays the main
        // account.
        assertEquals(server.subAccounts("refuse01").get(0), finish(a, null, true).username);
        assertEquals("refuse01", UserLoginInfoDao.getInstance(app).getUserInfoLast().username);
    }

    @Test
    public void quickLoginSwitchAndSavedAccounts() throws Exception {
        account("quick002", "secret02");
        // Logging quick002 in before quick001 makes quick001 the most recent saved user, which is
        // the one quick login shows.
        loginAs(game, "quick002", "secret02", ID);
        account("quick001", "secret01");
        loginAs(game, "quick001", "secret01", ID);
        LoginActivity a = open(true);
        waitFor(() -> view(a, "ll_quick_login").isShown());
        assertEquals("quick001", ((TextView) view(a, "tv_quick_username")).getText().toString());
        // verified and the notice already seen today: straight to the sub-accounts
        assertEquals(server.subAccounts("quick001").get(0), finish(a, null, false).username);

        LoginActivity b = open(true);
        waitFor(() -> view(b, "ll_quick_login").isShown());
        click(b, "tv_cut_login");
        assertTrue(view(b, "rl_login").isShown());
        // Forty rounds of 100 ms give any pending automatic quick login time to fire. After
        // switching away from quick login, nothing may be reported or started.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNull(got);
        assertNull(shadowOf(app).getNextStartedActivity());

        UserLoginInfoDao dao = UserLoginInfoDao.getInstance(app);
        // Adding a third saved account and clearing the name field makes the dropdown list all
        // three.
        dao.saveUserLoginInfo("other001", "secret03");
        type(b, "et_username", "");
        click(b, "iv_userselect");
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(app, "id", "lv_pw"));
        assertEquals(3, list.getAdapter().getCount());
        // Deleting row 0 removes other001, the newest entry, from both the dao and the list.
        list.getAdapter().getView(0, null, list).findViewById(MResource.getIdByName(app, "id", "ib_delete")).performClick();
        assertFalse(dao.findUserLoginInfoByName("other001"));
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1); // the other saved account logs in with its saved password
        assertEquals("quick002", ((TextView) view(b, "et_username")).getText().toString());
        click(b, "iv_agree2");
        click(b, "btn_login");
        assertEquals(server.subAccounts("quick002").get(0), finish(b, null, true).username);
    }

    @Test
    public void visitorLoginBindsPhoneThenLogsStraightIn() throws Exception {
        LoginActivity a = open(false);
        // A visitor login goes to phone binding first.
        click(a, "iv_login_visitor");
        PhoneBindingActivity p = started(PhoneBindingActivity.class);
        // Seven digits are refused, and only an 11-digit number gets a code.
        type(p, "bind_et_phone", "1391234");
        click(p, "bind_btn_code");
        assertToast("手机号码为空或者非11位数字号码");
        String tel = "13912340005";
        type(p, "bind_et_phone", tel);
        click(p, "bind_btn_code");
        waitFor(() -> "获取验证码成功,请查看手机!".equals(ShadowToast.getTextOfLatestToast()));
        // The verification code is read from the test server's record for that number.
        type(p, "bind_et_code", server.lastCode(tel));
        click(p, "bind_btn_submit");
        // This path shows neither the real-name dialog nor the notice, and the login screen
        // finishes once a sub-account is picked.
        LogincallBack cb = finish(null, null, false);
        assertTrue(a.isFinishing());
        String visitor = WancmsSDKAppService.userinfo.username;
        assertEquals(server.subAccounts(visitor).get(0), cb.username);

        // A second visitor login reuses the same visitor account, and this time the optional
        // real-name dialog appears.
        LoginActivity b = open(false);
        click(b, "iv_login_visitor");
        // back on the optional real-name dialog goes on as its "以后再说" does
        ((DialogFragment) frag(b.getSupportFragmentManager(), "tag")).getDialog().onBackPressed();
        assertEquals(server.subAccounts(visitor).get(0), finish(b, null, true).username);
    }

    @Test
    public void agreementServiceUpdateQqAndWeChat() throws Exception {
        // The finally block turns forced update off again, so later tests do not get the dialog.
        server.setForceUpdate(true);
        try {
            LoginActivity b = open(false);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
            // Quit on the update dialog finishes the login screen, so login cannot continue.
            ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(app, "id", "updata_quit")).performClick();
            assertTrue(b.isFinishing());
        } finally {
            server.setForceUpdate(false);
        }
        LoginActivity a = open(false);
        click(a, "tv_user_aggrement2");
        FloatWebActivity web = started(FloatWebActivity.class);
        assertEquals(server.baseUrl() + "/sdk/agreement", web.getIntent().getStringExtra("url"));
        assertEquals("用户协议", ((TextView) view(web, "float_web_title")).getText().toString());
        click(a, "tv_user_privacy2");
        assertEquals(server.baseUrl() + "/sdk/privacy", started(FloatWebActivity.class).getIntent().getStringExtra("url"));
        click(a, "login_server");
        Fragment service = frag(a.getSupportFragmentManager(), ServerDialog.class.getName());
        // The service dialog receives its URL under the "isForce" argument.
        assertEquals(server.baseUrl() + "/sdk/kefu", service.getArguments().getString("isForce"));
        click(a, "iv_login_qq");
        // No QQ is installed under Robolectric, so only the toast appears.
        assertToast("您还没有安装QQ，请安装后登录！");

        click(a, "iv_login_wechat");
        // WeChat login lands in a new account, after its real-name dialog is cancelled and the
        // notice is closed.
        LogincallBack cb = finish(a, "tag", true);
        assertEquals(server.subAccounts(WancmsSDKAppService.userinfo.username).get(0), cb.username);
    }

    @Test
    public void leavingWhileTheNoticeLoadsStillEntersTheGame() throws Exception {
        account("leave001", "secret01");
        LoginActivity a = open(false);
        type(a, "et_username", "leave001");
        type(a, "et_pwd", "secret01");
        click(a, "iv_agree2");
        click(a, "btn_login");
        find(frag(a.getSupportFragmentManager(), "tag"), "btn_realname_cancel").performClick();
        // Saving state stands for the player switching away. The remaining dialog steps must still
        // complete and finish the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, new Bundle()); // player switches away
        assertEquals(server.subAccounts("leave001").get(0), finish(null, null, false).username);
        assertTrue(a.isFinishing());
    }

    /** showLogin as a game calls it; returns the login screen it opens. */
    private LoginActivity open(boolean quick) throws Exception {
        // Clearing got first means a callback left over from an earlier open is not taken for this
        // one.
        got = null;
        WancmsSDKManager.getInstance(game).showLogin(game, quick, listener);
        return started(LoginActivity.class);
    }

    /** Cancels the real-name dialog (if tagged), closes the notice (if asked), picks the first sub-account. */
    private LogincallBack finish(LoginActivity a, String realNameTag, boolean notice) throws Exception {
        // a may be null only when neither a real-name tag nor the notice is requested.
        if (realNameTag != null) {
            find(frag(a.getSupportFragmentManager(), realNameTag), "btn_realname_cancel").performClick();
        }
        if (notice) {
            find(frag(a.getSupportFragmentManager(), NoticeBoardFragment.class.getName()), "notice_close").performClick();
        }
        ListView list = (ListView) view(started(TrumpetActivity.class), "trumpet_listview");
        // The sub-account list fills asynchronously, so it is waited on before the first row is
        // clicked.
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> got instanceof LogincallBack);
        return (LogincallBack) got;
    }

    private static Fragment frag(FragmentManager fm, String tag) throws Exception {
        // Waits until the fragment has been added and has created its view, because find reads
        // getView.
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag);
    }

    private android.view.View find(Fragment f, String id) {
        return f.getView().findViewById(MResource.getIdByName(app, "id", id));
    }

    private static void assertToast(String text) {
        // Idling the main looper lets posted toasts appear before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
