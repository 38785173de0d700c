/*
 * Tests AdManager.initAdSdk against the ConfigServer, whose URL is put in the solnevik.config_url
 * property at class load. Each run builds a UnityPlayerActivity, clears TTAdManagerHolder's app id
 * and polls until the ad SDK is started. The tests then check which app id it got and what SPUtils
 * holds under ConfigData and LastVersion. A good answer stores the server's config and version; a
 * refused request, a missing config key or odd answers store DEFAULT and start with its app id.
 * The last test swaps in its own HttpServer on ConfigServer's port and then restarts ConfigServer.
 */
package com.solnevik.cn.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.solnevik.cn.core.config.UrlConfig;
import com.solnevik.cn.core.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import standin.ConfigServer;

/** The ad config from the config stand-in, and the answers that fall back to the default data. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * With this key the server accepts the sign; a key differing in its last character is refused.
     */
    private static final String KEY = "Kx7pQ2vLs9Dm4RtY";
    /**
     * Default data passed to every call: on fallback it is stored as is and its TTappid is used.
     */
    private static final String DEFAULT = "{\"TTappid\":\"default-app\"}";

    static {
        try {
            // Set in a static block so the property exists before any test calls initAdSdk.
            System.setProperty("solnevik.config_url", ConfigServer.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls initAdSdk as the game does and answers the app id the ad SDK was then started with. */
    private static String initAdSdk(String gameKey, String configKey) throws InterruptedException {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clearing the app id makes null mean "not started yet" for the poll below.
        TTAdManagerHolder.init(null, null); // forget the app id of an earlier start
        AdManager.initAdSdk(unity, "demo_game", gameKey, configKey, DEFAULT, false, "temp-app");
        // Polls for up to 5 s in 25 ms steps, idling the main looper each step; gives null if the
        // ad SDK never starts.
        for (long end = System.currentTimeMillis() + 5000;
                TTAdManagerHolder.getAppId() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return TTAdManagerHolder.getAppId();
    }

    private static String storedConfig(String configKey) {
        // ConfigData holds one JSON object keyed by config key; this reads the entry for one key.
        return JSON.parseObject(SPUtils.getInstance().getString(Constants.ConfigData)).getString(configKey);
    }

    @Test
    public void initAdSdkStoresServerConfigAndStartsAdSdk() throws Exception {
        // Success path: the server's app id "5300417" is used, its config is stored under
        // ad_config, and LastVersion becomes 3.
        assertEquals("5300417", initAdSdk(KEY, "ad_config"));
        assertEquals("{\"TTappid\":\"5300417\"}", storedConfig("ad_config"));
        assertEquals(3, SPUtils.getInstance().getInt(Constants.LastVersion, 0));
    }

    @Test
    public void serverFailureFallsBackToDefaultData() throws Exception {
        // another key makes another sign: the stand-in answers 403
        assertEquals("default-app", initAdSdk("Kx7pQ2vLs9Dm4RtZ", "ad_config"));
        assertEquals(DEFAULT, storedConfig("ad_config"));
        // LastVersion stays at its default 0, as no server answer was used.
        assertEquals(0, SPUtils.getInstance().getInt(Constants.LastVersion, 0));
    }

    @Test
    public void unusableAnswersFallBackToDefaultData() throws Exception {
        // The server answers, but with no entry for this config key, so the defaults are used.
        assertEquals("default-app", initAdSdk(KEY, "no_such_key"));

        // odd answers: a server of the test's own takes the config server's port for a while
        int port = URI.create(UrlConfig.URL_ROOT).getPort();
        ConfigServer.stop();
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets 200 with the same fixed data field, whatever the key or sign.
        odd.createContext("/", exchange -> {
            byte[] body = "{\"data\":\"bm90IGRlcw==\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        try {
            // Neither a short key nor the accepted key gets a usable config from this answer.
            assertEquals("default-app", initAdSdk("short", "ad_config"));
            assertEquals("default-app", initAdSdk(KEY, "ad_config"));
        } finally {
            odd.stop(0);
            // Restarted in finally so later tests find ConfigServer running even if an assertion
            // fails.
            ConfigServer.start();
        }
    }
}
