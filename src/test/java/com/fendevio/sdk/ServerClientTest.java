/*
 * Calls GetDataImpl once for each request form against the shared server, then checks its two
 * stream helpers directly.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.GetDataImpl;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;

/** GetDataImpl's three request forms against the server stand-in. */
public class ServerClientTest extends SdkTestBase {

    @Test
    public void plainEncodedAndGetRequests() throws Exception {
        GetDataImpl data = GetDataImpl.getInstance(startGame(true));
        // plain JSON POST (doRequest3): a refused login carries the server's code and message
        JSONObject login = new JSONObject().put("username", "nobody1").put("password", "wrong1");
        ResultCode refused = data.login(login.toString());
        assertEquals("用户名或密码错误", refused.msg);
        // Encrypt-encoded gzip POST (doRequest), answer read by unzip
        ResultCode onekey = data.UserOneKeyRegister(new JSONObject().put("c", "800").toString());
        assertEquals("success", onekey.status);
        assertTrue(onekey.data.matches("[a-z0-9]{6,12}"));
        // GET (doRequest1): the user's coupon count comes back in the red-spot counts
        account("client01", "secret01");
        server.giveCoupon("client01", 2, 5);
        // The red-spot request is made for the user in WancmsSDKAppService.userinfo, so that user
        // is filled in by hand rather than through a login.
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        WancmsSDKAppService.userinfo.username = "client01";
        assertEquals(1, data.GetRedSopt().getC().getCard().getTotal());
        // no answer at all
        assertNull(GetDataImpl.unzip(null));
        // a long Chinese answer read in 4096-byte pieces keeps the characters that cross a piece's end
        String text = "{\"m\":\"" + "中".repeat(2000) + "\"}";
        assertEquals(text, GetDataImpl.stream2jobject(new ByteArrayInputStream(text.getBytes("UTF-8"))));
    }
}
