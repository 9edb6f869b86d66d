/*
 * Checks what WancmsSDKManager.getInstance starts on a fresh install, both with and without a
 * stored agreement. It uses meta-data installed into the package manager and the fields AppLog
 * keeps.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.PermissionDialogActivity;

import org.junit.Test;

/** getInstance reads the manifest, shows the agreement until agreed, starts stats and the services. */
public class StartTest extends SdkTestBase {

    private void metaData() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Bundle meta = new Bundle();
        meta.putInt("WANCMS_ENVIRONMENT", 1);
        meta.putInt("JULIANG_APPID", 4321);
        meta.putString("JULIANG_CHANNEL", "test");
        info.applicationInfo.metaData = meta;
        // installPackage replaces the app's PackageInfo, so the SDK reads these three meta-data
        // values. JULIANG_APPID 4321 comes back later as juliangAppid.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void agreementFirstThenStatsAndServices() throws Exception {
        metaData();
        // AppLog.config is static and survives earlier tests, so it is cleared here to make the
        // null check below mean this test.
        AppLog.config = null;
        Activity game = startGame(false);
        WancmsSDKManager sdk = WancmsSDKManager.getInstance(game);

        PermissionDialogActivity agreement = started(PermissionDialogActivity.class);
        assertNull("stats wait for the agreement", AppLog.config);
        // getNextStartedService returns intents in start order, so the three services must start
        // in this order, before any agreement.
        assertEquals(WancmsSDKAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AntiAddictionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MessagePollingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(agreement, "permission_agree");
        waitFor(() -> AppLog.config != null);
        assertEquals(4321, WancmsSDKAppService.juliangAppid);
        assertEquals("1", app.getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE).getString("agree", null));
        assertTrue(agreement.isFinishing());

        int resumed = AppLog.resumeCount;
        // sdk.onResume must forward exactly one AppLog.onResume.
        sdk.onResume();
        assertEquals(resumed + 1, AppLog.resumeCount);
    }

    @Test
    public void agreedBeforeStartsStatsAtOnce() throws Exception {
        metaData();
        AppLog.config = null;
        WancmsSDKManager.getInstance(startGame(true));
        assertNotNull(AppLog.config);
        // No activity starts at all: an agreement stored earlier skips PermissionDialogActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
