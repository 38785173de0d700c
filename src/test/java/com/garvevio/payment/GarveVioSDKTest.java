/*
 * Drives GarveVioSDK against a local payment server, with an interceptor that logs each request as
 * method, path, status and query. The tests check that initialize stores the app and posts client
 * info, that it takes the app id from manifest metadata, that kept tasks are resent with the
 * locale when connectivity returns, how login answers from a stored login or through the GarveVio
 * app's broadcasts, and SdkUtils.isUserChanged.
 */
package com.garvevio.payment;

import static com.garvevio.payment.SdkTestSupport.APP_URI;
import static com.garvevio.payment.SdkTestSupport.garveVioBroadcast;
import static com.garvevio.payment.SdkTestSupport.installGarveVioApp;
import static com.garvevio.payment.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.garvevio.payment.SdkTestSupport.Answers;
import com.garvevio.payment.metadata.SdkUtils;
import com.garvevio.sdk.GarveVioActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GarveVioSDK's start, its resending of kept requests and its locale, and the login rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GarveVioSDKTest {
    static {
        SdkTestSupport.useStandIn();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Answers answers = new Answers();

    /** Records each request the SDK sends as "METHOD path status query". */
    private static List<String> recordRequests(GarveVioSDK sdk) {
        // Formatting the API template with an empty string leaves its base, which is then cut from
        // each URL to get the path.
        String base = String.format(sdk.getApi(), "");
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        sdk.getTransport().addInterceptor(chain -> {
            ApiResult result = chain.proceed(chain.request());
            String[] url = chain.request().getUrl().substring(base.length()).split("\\?");
            // url[1] assumes every request has a query string; a request without one would throw
            // here.
            sent.add(chain.request().getMethod() + " " + url[0] + " " + result.statusCode + " " + url[1]);
            return result;
        });
        return sent;
    }

    private static String find(List<String> sent, String prefix) {
        // Iterating a synchronized list needs its lock held, or an add from a request thread could
        // break the loop.
        synchronized (sent) {
            for (String request : sent) {
                if (request.startsWith(prefix)) {
                    return request;
                }
            }
        }
        return null;
    }

    @Test
    public void initializeKeepsTheAppAndPostsClientInfo() throws Exception {
        // Blocking the single executor holds back the client-info post until the interceptor has
        // been attached below.
        CountDownLatch held = new CountDownLatch(1);
        ExecutorProvider.getSingleExecutor().execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        GarveVioSDK sdk = GarveVioSDK.initialize(app, "app-1", "secret-1", true);
        List<String> sent = recordRequests(sdk);
        held.countDown();
        waitFor("client info", () -> find(sent, "POST client/user/info 200") != null);
        assertEquals(System.getProperty("garvevio.api_url"), sdk.getApi());
        assertEquals("secret-1", sdk.authInfo().getAppSecret());
        // The app id is also saved to LocalStore, not only held in memory.
        assertEquals("app-1", LocalStore.loadAuthInfo().getAppId());

        Bundle metaData = new Bundle();
        // An integer metadata app id comes back as the text "42", while a string one is kept as it
        // is.
        metaData.putInt("com.garvevio.APP_ID", 42);
        metaData.putString("com.garvevio.APP_SECRET", "secret-42");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("42", GarveVioSDK.initialize(app, false).authInfo().getAppId());
        metaData.putString("com.garvevio.APP_ID", "app-text");
        assertEquals("app-text", GarveVioSDK.initialize(app, false).authInfo().getAppId());
    }

    private static void resetUrlParams() throws Exception {
        // Clears the cached common URL params through reflection, so the next URL that is built
        // picks up the current locale.
        Field cache = PaymentUrls.class.getDeclaredField("commonParams");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @Test
    public void networkBackResendsKeptTasksWithTheLocale() throws Exception {
        // Resetting first ensures that params cached by an earlier test cannot hide the locale set
        // next.
        resetUrlParams();
        GarveVioSDK.setLocale("zh_TW");
        GarveVioSDK sdk = GarveVioSDK.initialize(app, "app-1", "secret-1");
        try {
            List<String> sent = recordRequests(sdk);
            // showPaymentUI needs a live activity, which Robolectric builds and runs through its
            // lifecycle.
            GarveVioActivity game = Robolectric.buildActivity(GarveVioActivity.class).setup().get();
            sdk.showPaymentUI(game, answers);
            ProductsTask kept = new ProductsTask();
            // One fetch first confirms that the task works; it is then kept under "get_products"
            // for the resend.
            kept.fetch(new ListenerCallback(sdk, answers));
            waitFor("products", () -> answers.count("onSuccess:") == 1);
            GarveVioSDK.addGarveVioTask("get_products", kept);

            // A connectivity broadcast marked with no connectivity counts as offline, so nothing
            // is resent.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
            SdkTestSupport.settle();
            assertEquals("nothing sent while offline", 1, answers.count("onSuccess:"));
            // Without that extra, the same broadcast counts as the network coming back and
            // triggers the resend.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("products sent again", () -> answers.count("onSuccess:") == 2);
            // The locale set before initialize reaches the query of the resent request.
            assertTrue(find(sent, "GET server-api/products 200").contains("locale=zh_TW"));
        } finally {
            // Undoes the UI, the kept task, the locale and the cache, so later tests start from a
            // plain state.
            sdk.hidePaymentUI();
            shadowOf(Looper.getMainLooper()).idle();
            GarveVioSDK.removeGarveVioTask("get_products");
            GarveVioSDK.setLocale(null);
            resetUrlParams();
        }
    }

    @Test
    public void loginAnswersAStoredLoginAtOnceUnlessARefreshIsAsked() throws Exception {
        GarveVioSDK sdk = GarveVioSDK.initialize(app, "app-1", "secret-1");
        installGarveVioApp();
        String stored = "{\"user_id\":\"gv-1\",\"token\":\"t-1\"}";
        LocalStore.saveJson(app, stored);
        sdk.login(answers);
        // This is checked right after login with no waiting, so a stored login is answered
        // synchronously and its user id is loaded.
        assertEquals("onAuthorized:" + stored, answers.last());
        assertEquals("gv-1", sdk.authInfo().getUserId());
        assertNull(shadowOf(app).getNextStartedActivity());

        sdk.login(answers, true);
        // A refresh ignores the stored login: no new answer arrives yet, and the app's auth URI is
        // opened instead.
        assertEquals(1, answers.seen.size());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(APP_URI + "auth"));
        // The app's error extra is passed through as the unauthorized message.
        app.sendBroadcast(garveVioBroadcast("sdk.AUTH").putExtra("error", "cancelled by user"));
        waitFor("app's error", () -> answers.seen.size() == 2);
        assertEquals("onUnauthorized:cancelled by user", answers.last());

        sdk.login(answers, true);
        // An empty token in the app's result is refused with a 401 error, and the stored login is
        // left unchanged.
        app.sendBroadcast(garveVioBroadcast("sdk.AUTH").putExtra("result", "{\"user_id\":\"gv-2\",\"token\":\"\"}"));
        waitFor("token check", () -> answers.seen.size() == 3);
        assertTrue(answers.last(), answers.last().startsWith("onUnauthorized:") && answers.last().contains("\"code\":401"));
        assertEquals("a refused login is not stored", stored, LocalStore.getJson());

        // Stored text that is not JSON is reported back exactly as it is.
        LocalStore.saveJson(app, "not json");
        sdk.login(answers);
        assertEquals("onUnauthorized:not json", answers.last());
    }

    @Test
    public void isUserChangedOnlyForANewCurrentUser() {
        // True only when the second id is non-empty and differs from the first; a null or empty
        // second id never counts as a change.
        assertTrue(SdkUtils.isUserChanged(null, "gv-1"));
        assertTrue(SdkUtils.isUserChanged("gv-1", "gv-2"));
        assertFalse(SdkUtils.isUserChanged("gv-1", "gv-1"));
        assertFalse(SdkUtils.isUserChanged("gv-1", null));
        assertFalse(SdkUtils.isUserChanged(null, ""));
    }
}
