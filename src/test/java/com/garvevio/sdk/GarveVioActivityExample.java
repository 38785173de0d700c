/*
 * Runs, without assertions, the calls a game's scripts make on GarveVioActivity in a typical
 * order, printing every answer with a label. printing wraps a label into a RequestCallback, and
 * the payment, verify and login listeners print the same way. settle() follows each group of calls
 * so that background answers reach the main thread before the next step. The run goes from sign-in
 * through products, records, consuming, the payment page and purchase checks to verify and login,
 * then prints the last install prompt and closes the page.
 */
package com.garvevio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvevio.payment.SdkTestSupport;
import com.garvevio.payment.WebPaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The GarveVio start: does Unity's part (it starts GarveVioActivity and its scripts call the
 * activity's public methods) against the payment stand-in server, printing each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GarveVioActivityExample {

    /**
     * Every answer is printed as "label: answer", so the output reads in call order.
     */
    private static void print(String what, String answer) {
        System.out.println(what + ": " + answer);
    }

    private static RequestCallback printing(final String what) {
        return new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                print(what, response);
            }

            @Override
            public void onError(String errorMessage) {
                print(what + " error", errorMessage);
            }
        };
    }

    /** Lets the SDK's background requests finish and their answers reach the main thread. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 25 ms come to about one second; each round idles the main looper so posted
        // callbacks run. There is no exit condition, so a slower answer can print after a later
        // step or not at all.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        // Called before the activity is built, so initialize below already uses the server that
        // SdkTestSupport sets up.
        SdkTestSupport.useStandIn();
        GarveVioActivity game = Robolectric.buildActivity(GarveVioActivity.class).setup().get();

        game.initialize("demo-app", "demo-secret");
        game.bindUserId("player-1");
        // Lets the token request started by bindUserId finish before the product and record calls.
        settle();
        game.getProducts(printing("products"));
        game.getPurchasedRecords(printing("purchased records"));
        settle();
        // The empty id makes the SDK look the purchase up by token among the records it has kept;
        // this token was never bought, so the answer goes to the error branch.
        game.consumePurchase(printing("consume"), "token-never-bought", "");
        settle();
        game.showPaymentUI(new PaymentCallback() {
            @Override
            public void onComplete(String result) {
                print("payment listener", result);
            }

            @Override
            public void onError(String errorMessage) {
                print("payment listener error", errorMessage);
            }

            @Override
            public void onCancel() {
                print("payment listener", "cancelled");
            }
        }, "remove_ads");
        settle();
        // The dialog-style page is found under the same tag the tests use.
        WebPaymentFragment page = (WebPaymentFragment) game.getFragmentManager().findFragmentByTag("GarveVioDialog");
        print("payment page", page.mWebView.getUrl());
        // Purchase checks answer the listener given to showPaymentUI above, not a new callback.
        game.checkPurchases();
        settle();
        game.verify(new VerifyCallback() {
            @Override
            public void allow(int code, String msg) {
                print("verify allow", code + " " + msg);
            }

            @Override
            public void disAllow(int code, String msg) {
                print("verify disallow", code + " " + msg);
            }

            @Override
            public void onError(String errorMessage) {
                print("verify error", errorMessage);
            }
        });
        game.login(new AuthCallback() {
            @Override
            public void onAuthorized(String json) {
                print("login authorized", json);
            }

            @Override
            public void onUnauthorized(String errorMessage) {
                print("login unauthorized", errorMessage);
            }
        });
        settle();
        // The latest alert comes from verify or login, whichever ran last; both show the install
        // prompt when the GarveVio app is missing.
        print("install prompt", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Closes the page so the run ends with no dialog left open.
        game.hidePaymentUI();
        settle();
    }
}
