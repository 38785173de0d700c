package com.garvevio.payment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garvevio.payment.common.AuthListener;
import com.garvevio.payment.common.PaymentListener;
import com.garvevio.payment.common.RequestListener;
import com.garvevio.payment.common.model.GarveVioError;
import com.garvevio.sdk.AuthCallback;
import com.garvevio.sdk.PaymentCallback;
import com.garvevio.sdk.RequestCallback;
import com.garvevio.sdk.VerifyCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PaymentApiServer;

/**
 * Shared steps of the payment SDK's tests: the stand-in server, waiting for answers, and the
 * GarveVio app's part, which the tests play through Robolectric.
 */
public final class SdkTestSupport {
    /** The URI scheme of the GarveVio app's VIEW intents, read from AuthManager's code that builds them. */
    private static final String APP_SCHEME = appScheme();
    public static final String APP_URI = APP_SCHEME + "://";

    private SdkTestSupport() {
    }

    private static String appScheme() {
        try (InputStream in = AuthManager.class.getResourceAsStream("AuthManager.class")) {
            Matcher scheme = Pattern.compile("(\\w+)://auth\\?").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            scheme.find();
            return scheme.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the payment stand-in and points the SDK at it (before GarveVioSDK is loaded). */
    public static void useStandIn() {
        try {
            System.setProperty("garvevio.api_url", PaymentApiServer.start() + "%1$s");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + what);
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets requests in flight finish, for checks that something did not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Installs the GarveVio app as the package manager sees it: an activity for its VIEW intents. */
    public static void installGarveVioApp() throws Exception {
        ComponentName app = new ComponentName(GarveVioSDK.GARVEVIO_PACKAGE_NAME, "GarveVioApp");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".action.VIEW");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(APP_SCHEME);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    /** The GarveVio app's answer broadcast, e.g. action "sdk.AUTH" or "sdk.VERIFY". */
    public static Intent garveVioBroadcast(String action) {
        return new Intent(GarveVioSDK.GARVEVIO_PACKAGE_NAME + "." + action);
    }

    /** Records each callback as "method:argument", for every listener type the host passes. */
    public static final class Answers implements RequestCallback, PaymentCallback, AuthCallback,
            VerifyCallback, RequestListener, PaymentListener, AuthListener {
        public final List<String> seen = new ArrayList<>();

        /** How many answers start with the prefix. */
        public int count(String prefix) {
            int n = 0;
            for (String answer : seen) {
                if (answer.startsWith(prefix)) {
                    n++;
                }
            }
            return n;
        }

        public String last() {
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }

        @Override
        public void onSuccess(String response) {
            seen.add("onSuccess:" + response);
        }

        @Override
        public void onError(String errorMessage) {
            seen.add("onError:" + errorMessage);
        }

        @Override
        public void onError(GarveVioError error) {
            seen.add("onError:" + error.getErrorMsg());
        }

        @Override
        public void onComplete(String result) {
            seen.add("onComplete:" + result);
        }

        @Override
        public void onCancel() {
            seen.add("onCancel:");
        }

        @Override
        public void onAuthorized(String json) {
            seen.add("onAuthorized:" + json);
        }

        @Override
        public void onUnauthorized(String errorMessage) {
            seen.add("onUnauthorized:" + errorMessage);
        }

        @Override
        public void allow(int code, String msg) {
            seen.add("allow:" + code + " " + msg);
        }

        @Override
        public void disAllow(int code, String msg) {
            seen.add("disAllow:" + code + " " + msg);
        }
    }
}
