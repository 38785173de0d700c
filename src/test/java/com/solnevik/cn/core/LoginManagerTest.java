/*
 * Tests QQ and WeChat sign-in through LoginManager's static calls, reading results from
 * UnityPlayer.MESSAGES, a static list of {object, method, JSON} messages. setUp builds a player
 * activity and clears that list, since it is shared between tests. loginQQ plays both sides: it
 * builds the QQLoginActivity that LoginManager starts, then answers the request that activity
 * sends with a chosen result code and data. The WeChat tests check registration through the SDK's
 * log lines, and check how login results and errors become messages.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnevik.cn.core.login.QQLoginActivity;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/** QQ and WeChat sign-in as the game's scripts call them, results read where Unity gets them. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private Activity unity;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Static list shared by all tests; clearing it keeps message counts per test.
        UnityPlayer.MESSAGES.clear();
    }

    /** Logs in with QQ; the test plays the QQ app, answering its login request with resultCode and data. */
    private QQLoginActivity loginQQ(int resultCode, Intent data) {
        // loginQQ only starts QQLoginActivity; the test builds that activity from the started
        // intent.
        LoginManager.loginQQ(unity, "101234");
        Intent jump = shadowOf(unity).getNextStartedActivity();
        QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class, jump).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The request QQLoginActivity sent on start is answered as the QQ app would.
        ShadowActivity.IntentForResult login = shadowOf(qq).getNextStartedActivityForResult();
        shadowOf(qq).receiveResult(login.intent, resultCode, data);
        return qq;
    }

    private static JSONObject lastMessage(int count, String method) throws JSONException {
        // The count is asserted first, so an extra or missing message fails, not just a wrong one.
        assertEquals(count, UnityPlayer.MESSAGES.size());
        String[] message = UnityPlayer.MESSAGES.get(count - 1);
        assertEquals("PottingMobile", message[0]);
        assertEquals(method, message[1]);
        return new JSONObject(message[2]);
    }

    @Test
    public void loginQQAnswersUnityOnSuccessAndCancel() throws Exception {
        // RESULT_OK with login JSON: Code "200", UserID is the openid, UserName is "QQ_" plus the
        // openid, and the picture URL holds app id and openid.
        QQLoginActivity qq = loginQQ(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"OPENID42\"}"));
        JSONObject done = lastMessage(1, "loginUseQQComplete");
        assertEquals("200", done.getString("Code"));
        assertEquals("OPENID42", done.getString("UserID"));
        assertEquals("QQ_OPENID42", done.getString("UserName"));
        assertTrue(done.getString("PictureURL").contains("/101234/OPENID42/"));
        assertTrue(qq.isFinishing());
        assertTrue(LoginManager.getTencent().isSessionValid());
        // Logging out ends the session the login just made valid.
        LoginManager.logOutQQ(unity);
        assertFalse(LoginManager.getTencent().isSessionValid());

        // A cancel with null data gives Code "-1", and the activity finishes as well.
        qq = loginQQ(Activity.RESULT_CANCELED, null);
        assertEquals("-1", lastMessage(2, "loginUseQQComplete").getString("Code"));
        assertTrue(qq.isFinishing());
    }

    @Test
    public void loginWxRegistersAndSendsAuthRequest() {
        // Cleared so loginWx must create the API anew; the not-null check below proves it did.
        LoginManager.api = null;
        LoginManager.loginWx(unity, "wx-test-id", "wx-test-secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(LoginManager.getWxApi());
        assertEquals("wx-test-id", LoginManager.wxAppId);
        assertEquals("wx-test-secret", LoginManager.wxAppSecret);
        // no WeChat app here: the SDK tells of the register and send it then refuses
        StringBuilder sdk = new StringBuilder();
        // With no WeChat app, the only sign of registering and sending is the WeChat SDK's log
        // under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sdk.append(item.msg).append('\n');
        }
        assertTrue(sdk.toString(), sdk.toString().contains("register app failed")
                && sdk.toString().contains("sendReq failed"));
    }

    @Test
    public void wxLoginResultReachesUnity() throws Exception {
        // the nickname comes as UTF-8 read as ISO-8859-1 and is read back as UTF-8
        String nickname = new String("微信用户".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        LoginManager.getWXLoginSuccess(new JSONObject().put("unionid", "UNION7").put("nickname", nickname)
                .put("headimgurl", "http://127.0.0.1/head.png"));
        JSONObject done = lastMessage(1, "loginUseWxComplete");
        assertEquals("200", done.getString("Code"));
        assertEquals("UNION7", done.getString("UserID"));
        assertEquals("微信用户", done.getString("UserName"));

        // Without unionid the result is Code "-1".
        LoginManager.getWXLoginSuccess(new JSONObject().put("nickname", "n"));
        assertEquals("-1", lastMessage(2, "loginUseWxComplete").getString("Code"));

        // The error text comes through in Msg.
        LoginManager.getWXLoginError("user denied");
        assertEquals("user denied", lastMessage(3, "loginUseWxComplete").getString("Msg"));
    }
}
