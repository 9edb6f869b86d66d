package com.fendevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.Encrypt;
import com.fendevio.sdk.util.GetDataImpl;

import org.json.JSONObject;
import org.junit.Test;

/** Job 18: GetDataImpl's three request forms against the server stand-in. */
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
        assertNotNull(onekey);
        // GET (doRequest1)
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        WancmsSDKAppService.userinfo.username = "nobody1";
        assertNotNull(data.GetRedSopt());
    }

    @Test
    public void encodingRoundTripsAndRefusesGarbage() {
        String json = "{\"username\":\"玩家01\"}";
        assertEquals(json, Encrypt.decode(Encrypt.encode(json)));
        assertNull(GetDataImpl.unzip(null));
    }
}
