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

import com.fendevio.sdk.util.MResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformstub.PlatformServer;

/** Starts the platform-server stand-in once, points the SDK at it and clears the SDK's singletons before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformServer server;
    protected Application app;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        System.setProperty("wancms.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"WancmsSDKManager", "util.GetDataImpl", "util.UConstants", "db.UserLoginInfoDao",
                "floatwindow.FloatWindowManager", "floatwindow.FloatViewImpl", "service.MessagePollingService"}) {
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

    /** A game activity that has (or has not) agreed to the SDK's agreement before. */
    protected Activity startGame(boolean agreed) {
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
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    protected static View view(Activity a, String id) {
        return a.getWindow().getDecorView().findViewById(MResource.getIdByName(a, "id", id));
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }
}
