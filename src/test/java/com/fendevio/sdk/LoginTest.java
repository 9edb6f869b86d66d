/*
 * Checks account login: with the account on the server and the game started, login must mark the
 * SDK as logged in.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendevio.sdk.domain.LogincallBack;

import org.junit.Test;

/** Account login from showLogin to the game's loginSuccess. */
public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginReachesTheGame() throws Exception {
        account("player01", "secret01");
        Activity game = startGame(true);
        LogincallBack cb = loginAs(game, "player01", "secret01", null);
        assertTrue(WancmsSDKAppService.isLogin);
        // The name handed to the game is the server's first sub-account of player01.
        assertEquals(server.subAccounts("player01").get(0), cb.username);
    }
}
