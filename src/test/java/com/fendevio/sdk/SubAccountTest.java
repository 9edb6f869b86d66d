/*
 * Drives logins up to TrumpetActivity and compares its list with what the server holds for each
 * account. toTrumpet stops at the list, so loginSuccess fires only when a row is clicked. got is
 * an instance field, and JUnit builds a new test object for each method, so every test starts with
 * it empty.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.TrumpetResult;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.SmallNumDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platformstub.PlatformServer;

/** The sub-account screen after a login. */
public class SubAccountTest extends SdkTestBase {
    private final LogincallBack[] got = new LogincallBack[1];

    @Test
    public void eachAccountListsItsOwnSubAccountsAndAnAddedOneLogsIn() throws Exception {
        account("subacc01", "secret01");
        account("subacc02", "secret02");
        Activity game = startGame(true);

        TrumpetActivity first = toTrumpet(game, "subacc01", "secret01");
        assertEquals(server.subAccounts("subacc01"), names(first));
        // The same game logs in again while the first TrumpetActivity is left without a choice;
        // both listeners write to got.
        TrumpetActivity second = toTrumpet(game, "subacc02", "secret02");
        assertEquals(server.subAccounts("subacc02"), names(second));
        assertTrue(!names(second).contains(server.subAccounts("subacc01").get(0)));

        // The added nickname becomes a second sub-account on the server and a second row on the
        // screen.
        addNickname(second, "新号");
        ListView list = (ListView) view(second, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(server.subAccounts("subacc02"), names(second));
        // The lv_trumpet_username text of the rendered row 1 must hold the nickname that was
        // typed.
        TextView nick = list.getAdapter().getView(1, null, list)
                .findViewById(MResource.getIdByName(app, "id", "lv_trumpet_username"));
        assertEquals("新号", nick.getText().toString());

        // Drains the started-service queue so the getNextStartedService below returns only what
        // this click starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        shadowOf(list).performItemClick(1);
        waitFor(() -> got[0] != null);
        LogincallBack cb = got[0];
        assertEquals(server.subAccounts("subacc02").get(1), cb.username);
        assertTrue(cb.logintime > 0);
        // The sign is the md5 of username=U&&logintime=T&&key=K, where K is appKey for the game
        // id. For user u, time 5 and key k, the input is username=u&&logintime=5&&key=k.
        assertEquals(Md5Util.md5("username=" + cb.username + "&&logintime=" + cb.logintime
                + "&&key=" + PlatformServer.appKey(WancmsSDKAppService.gameid)), cb.sign);
        assertTrue(WancmsSDKAppService.isLogin);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WancmsSDKAppService.class.getName(), service.getComponent().getClassName());
        assertEquals("login_success", service.getStringExtra("login_success"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void addRefusalsExplainerAndSwitchAccount() throws Exception {
        account("subacc03", "secret03");
        TrumpetActivity trumpet = toTrumpet(startGame(true), "subacc03", "secret03");
        ListView list = (ListView) view(trumpet, "trumpet_listview");

        // Two spaces count as empty, so the check ignores whitespace.
        addNickname(trumpet, "  ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters against a limit of four are refused.
        addNickname(trumpet, "五个字小号");
        assertEquals("昵称长度不能超过4位", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        click(trumpet, "trumpet_choice");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SmallNumDialog);
        SmallNumDialog explainer = (SmallNumDialog) ShadowDialog.getLatestDialog();
        explainer.findViewById(MResource.getIdByName(app, "id", "small_num_know")).performClick();
        assertTrue(!explainer.isShowing());

        // Switching accounts broadcasts SwitchAccounts and closes the screen without calling
        // loginSuccess. The refused additions never reach the server.
        click(trumpet, "trumpet_change");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("SwitchAccounts", sent.get(sent.size() - 1).getAction());
        assertTrue(trumpet.isFinishing());
        assertEquals(null, got[0]);
        assertEquals(1, server.subAccounts("subacc03").size());
    }

    /** Logs in from showLogin up to the sub-account screen (real-name step cancelled) and waits for its list. */
    private TrumpetActivity toTrumpet(Activity game, String user, String pwd) throws Exception {
        // The steps match SdkTestBase.logIn with the real-name step always cancelled, but this
        // method stops before any row is chosen.
        WancmsSDKManager.getInstance(game).showLogin(game, false, new OnLoginListener() {
            public void loginSuccess(LogincallBack cb) { got[0] = cb; }
            public void loginError(LoginErrorMsg msg) { throw new AssertionError(msg.msg); }
        });
        LoginActivity login = started(LoginActivity.class);
        type(login, "et_username", user);
        type(login, "et_pwd", pwd);
        click(login, "iv_agree2");
        click(login, "btn_login");
        FragmentManager fm = login.getSupportFragmentManager();
        String notice = NoticeBoardFragment.class.getName();
        waitFor(() -> fm.findFragmentByTag("tag") != null || fm.findFragmentByTag(notice) != null);
        Fragment realName = fm.findFragmentByTag("tag");
        if (realName != null) {
            waitFor(() -> realName.getView() != null);
            realName.getView().findViewById(MResource.getIdByName(app, "id", "btn_realname_cancel")).performClick();
        }
        // The notice fragment and its view are awaited together, since the view exists only some
        // time after the fragment is found.
        waitFor(() -> fm.findFragmentByTag(notice) != null && fm.findFragmentByTag(notice).getView() != null);
        fm.findFragmentByTag(notice).getView().findViewById(MResource.getIdByName(app, "id", "notice_close")).performClick();
        TrumpetActivity trumpet = started(TrumpetActivity.class);
        ListView list = (ListView) view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() > 0);
        return trumpet;
    }

    /** Taps "add", types the nickname into the dialog and confirms. */
    private void addNickname(TrumpetActivity trumpet, String nickname) {
        click(trumpet, "trumpet_add");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's content view is the EditText the screen created, so the shadow hands it
        // back directly.
        EditText et = (EditText) shadowOf(dialog).getView();
        et.setText(nickname);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is run once, with no wait: refusals show their toast at once, and
        // callers wait for a successful add themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sub-account usernames the screen holds, in list order. */
    @SuppressWarnings("unchecked")
    private static List<String> names(TrumpetActivity trumpet) throws Exception {
        // mDatas is private. Its order is the list's order, so the names compare directly with
        // server.subAccounts.
        Field f = TrumpetActivity.class.getDeclaredField("mDatas");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (TrumpetResult.DataBean d : (List<TrumpetResult.DataBean>) f.get(trumpet)) {
            names.add(d.getUsername());
        }
        return names;
    }
}
