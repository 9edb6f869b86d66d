/*
 * Takes a logged-in session through its end-of-session paths. loggedIn creates the account and
 * signs in with the real-name step cancelled. Results are checked both on screen (toasts, dialogs,
 * window views, started activities and services) and in what the server recorded. Server records
 * outlive each test, so every lookup filters by that test's username.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.applog.game.GameReportHelper;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Role report, quit dialog, log out (recycle) and anti-addiction. */
public class SessionTest extends SdkTestBase {

    private Activity loggedIn(String user) throws Exception {
        account(user, "secret01");
        Activity game = startGame(true);
        loginAs(game, user, "secret01", null);
        return game;
    }

    private View find(Dialog d, String id) {
        return d.findViewById(MResource.getIdByName(app, "id", id));
    }

    /** Refused before login with the code's toast; after login the role reaches the server, a new role the stats helper. */
    @Test
    public void roleReport() throws Exception {
        Activity game = startGame(true);
        WancmsSDKManager sdk = WancmsSDKManager.getInstance(game);
        sdk.setRoleDate(game, "r1", "剑客", "1", "s1", "一区", new JSONObject().put("roletype", "0"));
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        loggedIn("rolesman1");
        // The two reports differ only in level and roletype. The server must receive both, but the
        // stats helper must receive exactly one created role.
        sdk.setRoleDate(game, "r7", "法师", "12", "s2", "二区", new JSONObject().put("roletype", "0"));
        sdk.setRoleDate(game, "r7", "法师", "13", "s2", "二区", new JSONObject().put("roletype", "1"));
        // findFirst must yield the level-12 report, so roles() is expected to list reports in the
        // order they were sent.
        waitFor(() -> server.roles().stream().filter(r -> "rolesman1".equals(r.get("username"))).count() == 2);
        Map<String, String> role = server.roles().stream().filter(r -> "rolesman1".equals(r.get("username"))).findFirst().get();
        assertEquals("r7", role.get("roleid"));
        assertEquals("法师", role.get("rolename"));
        assertEquals("12", role.get("rolelevel"));
        assertEquals("s2", role.get("zoneid"));
        assertEquals("二区", role.get("zonename"));
        assertEquals(WancmsSDKAppService.userinfo.trumpetusername, role.get("xiaohao"));
        // createdRoles is static and never cleared, so the check counts by name. 剑客 is absent
        // because the refused first report went no further.
        assertEquals(1, GameReportHelper.createdRoles.stream().filter("法师"::equals).count());
        assertFalse(GameReportHelper.createdRoles.contains("剑客"));
    }

    /** Banner, strategy and cancel; exit calls quitApp, logs out on the server, then exits. */
    @Test
    public void quitDialog() throws Exception {
        Activity game = loggedIn("quitter01");
        final boolean[] quit = new boolean[1];
        WancmsSDKManager.getInstance(game).showdialog(game, () -> quit[0] = true);
        final Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SignOutDialog);
        waitFor(() -> ((ImageView) find(d, "sign_out_img")).getDrawable() != null);
        for (String link : new String[]{"sign_out_img", "sign_out_gonglue"}) {
            find(d, link).performClick();
            // Each link starts an ACTION_VIEW intent from the game activity.
            // getNextStartedActivity consumes it, so the second pass sees the second link's
            // intent.
            assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        }
        find(d, "sign_out_cancle").performClick();
        assertFalse(d.isShowing());

        d.show();
        SecurityManager before = System.getSecurityManager();
        // A call to System.exit would end the test JVM, so this manager turns it into a
        // SecurityException that carries the status. checkPermission allows everything else,
        // including putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            find(d, "sign_out_gameout").performClick();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The quit callback must have run before the exit was reached. The server-side logout
        // arrives later, so it is polled for.
        assertTrue(quit[0]);
        waitFor(() -> server.loggedOut().contains("quitter01"));
    }

    /** recycle saves logout_time, logs out on the server, clears the login, hides the float, stops the service. */
    @Test
    public void recycleEndsTheSession() throws Exception {
        Activity game = loggedIn("leaver001");
        WancmsSDKManager sdk = WancmsSDKManager.getInstance(game);
        sdk.isShowOpenWindow = false; // no opening ad here
        // showFloatView adds the float icon to the game's window, so the last view the window
        // manager holds is taken as the icon.
        sdk.showFloatView(cb -> { }, game);
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        View icon = wm.getViews().get(wm.getViews().size() - 1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        sdk.recycle(game);
        assertEquals("leaver001", new JSONObject(SaveUserInfoManager.getInstance(app).get("logout_time")).getString("username"));
        // isLogin is cleared asynchronously, so it is awaited before the server's record is
        // checked.
        waitFor(() -> !WancmsSDKAppService.isLogin);
        assertTrue(server.loggedOut().contains("leaver001"));
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(WancmsSDKAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * After fangchenmi_time an unverified player is asked for a real name (not forced); verified there as a
     * minor, the next check tells them play is over, forced (no cancel, back does nothing, exit ends the process).
     * Play time is reported when the half hour is due.
     */
    @Test
    public void antiAddiction() throws Exception {
        loggedIn("younger01");
        // The service is built but not yet created, so fields can be set on the instance before
        // create starts its checks.
        ServiceController<AntiAddictionService> sc = Robolectric.buildService(AntiAddictionService.class);
        Field half = AntiAddictionService.class.getDeclaredField("updateTimeNumber");
        half.setAccessible(true);
        // updateTimeNumber is set on this instance before create, so the wait for a play-time
        // report below can succeed.
        half.setInt(sc.get(), 360);
        // isLoop is static (read with null). Exiting clears it, so finally sets it back to true
        // for services in later tests.
        Field loop = AntiAddictionService.class.getDeclaredField("isLoop");
        loop.setAccessible(true);
        try {
            sc.create();
            DialogActivity ask = dialog("0");
            assertEquals("0", ask.getIntent().getStringExtra("is_force"));
            assertEquals(View.VISIBLE, view(ask, "anti_cancel").getVisibility());
            assertEquals(View.GONE, view(ask, "anti_exit").getVisibility());
            click(ask, "anti_submit");
            assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
            type(ask, "anti_realname", "李四");
            // The card number is 6 + 8 + 4 = 18 characters, with a birth date exactly ten years
            // back, which makes the holder a minor.
            type(ask, "anti_idcard", "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
            click(ask, "anti_submit");
            // Verification closes the asking dialog, while the time report arrives on its own, so
            // the two are polled together.
            waitFor(() -> ask.isFinishing() && server.timeReports().contains("younger01"));

            DialogActivity over = dialog("1");
            assertEquals("1", over.getIntent().getStringExtra("is_force"));
            assertEquals(View.GONE, view(over, "anti_cancel").getVisibility());
            assertEquals(View.GONE, view(over, "anti_submit").getVisibility());
            over.onBackPressed();
            assertFalse(over.isFinishing());
            click(over, "anti_exit");
            // anti_exit kills the process, which ShadowProcess records instead of dying, and it
            // clears the static isLoop.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            assertFalse(loop.getBoolean(null));
        } finally {
            sc.destroy();
            loop.setBoolean(null, true);
        }
    }

    /** Waits for AntiAddictionService to open DialogActivity with this is_had_id_card and builds it. */
    private DialogActivity dialog(String hadIdCard) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // This works like started, but a DialogActivity counts only when it carries the wanted
            // is_had_id_card value. Dialogs with another value are consumed and lost.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && DialogActivity.class.getName().equals(i.getComponent().getClassName())
                        && hadIdCard.equals(i.getStringExtra("is_had_id_card"))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return Robolectric.buildActivity(DialogActivity.class, found[0]).setup().get();
    }
}
