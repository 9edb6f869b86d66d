/*
 * Covers the login screen's other ways in: phone-code login; account, random-name, phone and
 * one-key register; forgotten password; and cases where the server stops answering. Each test
 * opens LoginActivity through showLogin and a link, fills the form, and usually ends in loggedIn,
 * which dismisses the real-name dialog and notice, picks the first row on TrumpetActivity, and
 * compares the name the game receives with the server's first sub-account. Code requests go
 * through getCode so that taps are spaced more than a second apart, and codes the server sent are
 * read back from it.
 */
package com.fendevio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.RegisterView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Phone-code login, the register forms and forgotten password, each ending logged in. */
public class RegisterTest extends SdkTestBase {
    /** RegisterView and ForgetPwdView show their real-name dialog under this tag, LoginView under "tag". */
    private static final String REAL_NAME = FloatDialogFragment.class.getName();
    /**
     * Started once in open and reused by every later open in the same test.
     */
    private Activity game;
    /**
     * Set by loginSuccess; open clears it, and loggedIn waits for it.
     */
    private LogincallBack got;
    /**
     * A loginError fails the test with the SDK's message.
     */
    private final OnLoginListener listener = new OnLoginListener() {
        public void loginSuccess(LogincallBack cb) { got = cb; }
        public void loginError(LoginErrorMsg e) { fail(e.msg); }
    };

    @Test
    public void phoneCodeLogin() throws Exception {
        LoginActivity a = open("login_ll_yzm");
        assertTrue(view(a, "login_rl_yzm").isShown());
        // Seven digits are refused before any request is made.
        type(a, "et_phone", "1391234");
        getCode(a);
        assertToast("手机号码为空或者非11位数字号码");
        String tel = "13912340004";
        String code = code(a, "et_phone", tel);
        // x as the code: the first tap is refused because the agreement is unticked, and the
        // second reaches the server and comes back as a wrong code.
        type(a, "et_normal_account", "x");
        click(a, "btn_login_zym");
        assertToast("请勾选用户协议和隐私政策");
        click(a, "iv_agree");
        click(a, "btn_login_zym");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, "et_normal_account", code);
        click(a, "btn_login_zym");
        // Phone-code login shows its real-name dialog under "tag", then the notice.
        loggedIn(a, "tag", true, tel);
    }

    @Test
    public void accountRandomPhoneAndOneKeyRegister() throws Exception {
        LoginActivity a = open("tv_register");
        click(a, "btn_game_in");
        assertToast("您还没有同意用户协议!");
        click(a, "iv_agree");
        // ab1 has three characters, under the 6 to 12 allowed, so the form is refused.
        type(a, "et_normal_account", "ab1");
        type(a, "et_pwd", "secret01");
        click(a, "btn_game_in");
        assertToast("账号只能由6到12位英文或数字组成");
        type(a, "et_normal_account", "regist01");
        click(a, "btn_game_in");
        loggedIn(a, REAL_NAME, true, "regist01");

        a = open("tv_register");
        click(a, "iv_agree");
        click(a, "btn_get_suiji");
        String random = filled(a);
        type(a, "et_pwd", "secret01");
        click(a, "btn_game_in");
        loggedIn(a, REAL_NAME, true, random);

        a = open("tv_register");
        click(a, "iv_agree");
        // Phone register: the phone goes in et_username and the code in et_normal_account.
        click(a, "btn_normalregister");
        String tel = "13912340006";
        String code = code(a, "et_username", tel);
        type(a, "et_normal_account", code);
        type(a, "et_pwd", "secret01");
        click(a, "btn_game_in");
        loggedIn(a, REAL_NAME, true, tel);

        a = open("tv_register");
        // One-key register fills the account itself and shows the agreement tick, which must still
        // be set before yijian_sure.
        click(a, "text_yijian");
        String oneKey = filled(a);
        assertTrue(view(a, "et_normal_account").isShown() && view(a, "iv_agree").isShown());
        click(a, "iv_agree");
        type(a, "edit_password", "secret01");
        click(a, "yijian_sure");
        loggedIn(a, REAL_NAME, true, oneKey);
    }

    @Test
    public void forgottenPasswordIsChangedThenLoggedIn() throws Exception {
        String tel = "13912340007";
        // Creates the phone account directly through GetDataImpl before the UI runs: a code
        // request, the code read back from the server, then mobileRegister with the old password.
        WancmsSDKAppService.startService(app);
        WancmsUserInfo info = new WancmsUserInfo();
        info.phone = tel;
        info.password = "oldpw123";
        GetDataImpl.getInstance(app).getIdentifyCode(info.buildIdentifyJson2().toString());
        info.identifycode = server.lastCode(tel);
        GetDataImpl.getInstance(app).mobileRegister(info.yzmRegisterJson().toString());

        LoginActivity a = open("btn_forget");
        String code = code(a, "et_phone", tel);
        type(a, "et_pwd", "newpw123");
        type(a, "et_pwd_again", "newpw124");
        click(a, "btn_game_in");
        // Without a code the form is refused at once.
        assertToast("请输入验证码");
        type(a, "et_normal_account", code);
        click(a, "btn_game_in");
        // waitFor rather than assertToast, since the mismatch toast can be posted after the tap
        // returns.
        waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(a, "et_pwd_again", "newpw123");
        click(a, "btn_game_in");
        // Forgot-password skips the notice and finishes the login screen; the last stored user
        // then holds the new password.
        loggedIn(a, REAL_NAME, false, tel);
        assertTrue(a.isFinishing());
        assertEquals("newpw123", UserLoginInfoDao.getInstance(app).getUserInfoLast().password);
    }

    @Test
    public void codeAndPasswordRequestsWithoutAnAnswerAreRefused() throws Exception {
        LoginActivity a = open("login_ll_yzm");
        type(a, "et_phone", "13912340008");
        unreachable(true);
        getCode(a);
        // With the server cut off, the code request ends in the 参数错误 toast.
        waitFor(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));

        unreachable(false);
        a = open("btn_forget");
        type(a, "et_phone", "13912340008");
        type(a, "et_normal_account", "123456");
        type(a, "et_pwd", "newpw123");
        type(a, "et_pwd_again", "newpw123");
        unreachable(true);
        for (String button : new String[]{"btn_get_identifycode", "btn_game_in"}) {
            // Resetting makes each wait see this button's toast, not the earlier one with the same
            // text.
            ShadowToast.reset();
            click(a, button);
            waitFor(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void bindCheckAndNoticeWithoutAnAnswerStillEnterTheGame() throws Exception {
        LoginActivity a = open("tv_register");
        click(a, "iv_agree");
        type(a, "et_normal_account", "nobind01");
        type(a, "et_pwd", "secret01");
        click(a, "btn_game_in");
        // Polls until registration has made a sub-account, so the steps below come after it.
        while (server.subAccounts("nobind01").isEmpty()) {
            Thread.sleep(10);
        }
        synchronized (server) { // the stand-in answers under this lock: the login is held until the SDK is cut off
            // RegisterView.username must show the registered name before the server is cut off;
            // the later requests then get no answer.
            waitFor(() -> "nobind01".equals(RegisterView.username));
            unreachable(true);
        }
        // The login screen still finishes and TrumpetActivity opens without those answers.
        waitFor(a::isFinishing);
        unreachable(false);
        started(TrumpetActivity.class);
    }

    @Test
    public void leavingWhileTheNoticeLoadsStillEntersTheGame() throws Exception {
        LoginActivity a = open("tv_register");
        click(a, "iv_agree");
        type(a, "et_normal_account", "leave002");
        type(a, "et_pwd", "secret01");
        click(a, "btn_game_in");
        // Cancels the real-name dialog, then saves the activity's state without closing the
        // notice.
        closeWith(a.getSupportFragmentManager(), REAL_NAME, "btn_realname_cancel");
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, new Bundle()); // player switches away
        started(TrumpetActivity.class);
        assertTrue(a.isFinishing());
    }

    /** showLogin as a game calls it, then the tab or link that leads to the form under test. */
    private LoginActivity open(String link) throws Exception {
        if (game == null) {
            game = startGame(true);
        }
        // Cleared so loggedIn waits for this login's callback only.
        got = null;
        WancmsSDKManager.getInstance(game).showLogin(game, false, listener);
        LoginActivity a = started(LoginActivity.class);
        click(a, link);
        return a;
    }

    /** Util.isFastClick refuses a second tap within a second (of real time, the SDK's clock here). */
    private static void getCode(Activity a) throws InterruptedException {
        // Sleeping 1100 ms of real time clears the one-second window since the previous tap.
        Thread.sleep(1100);
        click(a, "btn_get_identifycode");
    }

    /** Asks for a code for phone (typed into field) and returns the one the server "sent". */
    private String code(Activity a, String field, String phone) throws Exception {
        type(a, field, phone);
        getCode(a);
        // Waiting for the success toast ensures the server holds the code before it is read back.
        waitFor(() -> "获取验证码成功,请查看手机!".equals(ShadowToast.getTextOfLatestToast()));
        return server.lastCode(phone);
    }

    /** Waits for the server's name in the account field (random name, one-key register). */
    private static String filled(Activity a) throws Exception {
        TextView account = (TextView) view(a, "et_normal_account");
        // The name arrives after a round trip, so the test polls until the field is not empty.
        waitFor(() -> account.length() > 0);
        return account.getText().toString();
    }

    /** Cancels the real-name dialog, closes the notice (if asked), picks user's first sub-account for the game. */
    private void loggedIn(LoginActivity a, String realNameTag, boolean notice, String user) throws Exception {
        FragmentManager fm = a.getSupportFragmentManager();
        // The real-name dialog's tag depends on the form, hence the parameter.
        closeWith(fm, realNameTag, "btn_realname_cancel");
        if (notice) {
            closeWith(fm, NoticeBoardFragment.class.getName(), "notice_close");
        }
        ListView list = (ListView) view(started(TrumpetActivity.class), "trumpet_listview");
        // The list fills asynchronously; row 0 must give the server's first sub-account.
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> got != null);
        assertEquals(server.subAccounts(user).get(0), got.username);
    }

    private void closeWith(FragmentManager fm, String tag, String button) throws Exception {
        // Waiting for the view as well keeps findViewById off a fragment not yet inflated.
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        Fragment f = fm.findFragmentByTag(tag);
        f.getView().findViewById(MResource.getIdByName(app, "id", button)).performClick();
    }

    private static void assertToast(String text) {
        // Idling the main looper runs posted work, so a toast shown from the tap is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
