/*
 * Runs the SolneVik calls a game makes and prints what results, with no assertions. It starts
 * ConfigServer, starts the ad SDK via AdManager.initAdSdk, and polls until TTAdManagerHolder has
 * an app id. It then runs the QQ login with the test answering in the QQ app's place, registers
 * WeChat and sends a WeChat login error. Last, it prints every message queued in
 * UnityPlayer.MESSAGES.
 */
package com.solnevik.cn.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnevik.cn.core.login.QQLoginActivity;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.ConfigServer;

/**
 * The SolneVik start: does Unity's part (a player activity and the scripts' static calls) against
 * the config stand-in server, and prints what reaches Unity and the ad SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SolneVikExample {

    @Test
    public void run() throws Exception {
        // The property must be set before initAdSdk, which reads the server URL from it.
        System.setProperty("solnevik.config_url", ConfigServer.start());
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        AdManager.setIsDebug(true);
        AdManager.initAdSdk(unity, "demo_game", "Kx7pQ2vLs9Dm4RtY", "ad_config",
                "{\"TTappid\":\"default-app\"}", false, "temp-app");
        // At most 400 polls of 25 ms, about 10 s; the print after it shows null if the ad SDK
        // never started.
        for (int i = 0; i < 400 && TTAdManagerHolder.getAppId() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("ad SDK started with app id: " + TTAdManagerHolder.getAppId());

        LoginManager.loginQQ(unity, "101234");
        Intent jump = shadowOf(unity).getNextStartedActivity();
        // Builds the activity that loginQQ asked to start, from the same intent.
        QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class, jump).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(qq).getNextStartedActivityForResult();
        // the QQ app's part: it answers the login request with its login JSON
        shadowOf(qq).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"OPENID42\"}"));

        LoginManager.loginWx(unity, "wx-app-id", "wx-secret");
        // Runs the main-thread work loginWx posted before its API is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WeChat API registered for " + LoginManager.wxAppId + ": " + LoginManager.getWxApi());
        // Adds an error message for Unity without a real WeChat round trip.
        LoginManager.getWXLoginError("user denied");

        // Each message prints as object.method: JSON.
        for (String[] message : UnityPlayer.MESSAGES) {
            System.out.println("to Unity " + message[0] + "." + message[1] + ": " + message[2]);
        }
    }
}
