/*
 * Robolectric tests for the payment page fragment. The SDK is started on a GarveVioActivity, a
 * user is bound, and the test waits for a valid access token. It then opens the payment UI and
 * fetches the fragment by its "GarveVioDialog" tag into the shared sdk and page fields. The tests
 * cover how callback URLs are classified, how the page's WebViewClient routes them to the Answers
 * listener and whether it reloads, back-key handling through web history, and how handleError
 * picks between showing the error view and renewing the token. Teardown hides the page and drains
 * the main looper so no fragment work spills into the next test.
 */
package com.garvevio.payment;

import static com.garvevio.payment.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.garvevio.payment.SdkTestSupport.Answers;
import com.garvevio.sdk.GarveVioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The payment page's rules: what its web callbacks do, and how it handles errors.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPaymentFragmentTest {
    static {
        // Runs once when the class loads, so showPage already runs with whatever
        // SdkTestSupport.useStandIn sets up.
        SdkTestSupport.useStandIn();
    }

    /**
     * Only URLs under this prefix resolve to a callback type: the same path without v1 and the
     * client path both resolve to "".
     */
    private static final String CALLBACK = "https://pay.example/v1/callback/";
    /**
     * Records each listener call as "method:argument", so count("onCancel:") counts cancels whose
     * argument is empty.
     */
    private final Answers answers = new Answers();
    private GarveVioSDK sdk;
    private WebPaymentFragment page;

    @Before
    public void showPage() throws Exception {
        GarveVioActivity game = Robolectric.buildActivity(GarveVioActivity.class).setup().get();
        sdk = GarveVioSDK.initialize(game, "app-1", "secret-1");
        sdk.bindUserId("player-1");
        // The token arrives from a background request after bindUserId, so the test polls before
        // opening the page; the 802 test compares against this token.
        waitFor("access token", () -> sdk.authInfo().isValid());
        sdk.showPaymentUI(game, answers);
        // The fragment is added asynchronously, so its tag is polled rather than read right away.
        waitFor("payment page", () -> game.getFragmentManager().findFragmentByTag("GarveVioDialog") != null);
        page = (WebPaymentFragment) game.getFragmentManager().findFragmentByTag("GarveVioDialog");
    }

    @After
    public void hidePage() {
        sdk.hidePaymentUI();
        // Runs the queued main-thread work so removing the fragment finishes before the next test
        // builds a new one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastLoadedUrl() {
        // The shadow reports the last URL given to loadUrl, so it shows only reloads made by the
        // page's code.
        return shadowOf(page.mWebView).getLastLoadedUrl();
    }

    @Test
    public void webCallbacksByType() {
        // Cases shown here: the google path gives the google type, status=canceled gives canceled,
        // and status=done gives success.
        assertEquals("callback_type_payment_google", PaymentUrls.resolveCallbackType(CALLBACK + "google?product_id=x"));
        assertEquals("callback_type_payment_canceled", PaymentUrls.resolveCallbackType(CALLBACK + "pay?status=canceled"));
        assertEquals("callback_type_payment_success", PaymentUrls.resolveCallbackType(CALLBACK + "pay?status=done"));
        assertEquals("", PaymentUrls.resolveCallbackType("https://pay.example/callback/pay"));
        assertEquals("", PaymentUrls.resolveCallbackType("https://pay.example/v1/client?token=t"));

        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        // A known URL is loaded first, so lastLoadedUrl shows whether any later callback loaded
        // something.
        page.mWebView.loadUrl("about:blank");
        // A pay callback carrying a message is answered as onError with the decoded message, so
        // "Card%20declined" becomes "Card declined".
        client.shouldOverrideUrlLoading(page.mWebView, CALLBACK + "pay?status=success&message=Card%20declined");
        assertEquals(1, answers.count("onError:Card declined"));
        assertEquals("success does not reload", "about:blank", lastLoadedUrl());
        // A plain page URL gets no answer and no loadUrl call from the client.
        client.shouldOverrideUrlLoading(page.mWebView, "https://pay.example/v1/client?token=t");
        assertEquals("about:blank", lastLoadedUrl());
        // A cancel answers onCancel with no argument and reloads the page's current URL.
        client.shouldOverrideUrlLoading(page.mWebView, CALLBACK + "pay?status=canceled");
        assertEquals(1, answers.count("onCancel:"));
        assertEquals(page.mCurrentUrl, lastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackOnePagePerPress() {
        for (String url : new String[] {"https://pay.example/v1/list", "https://pay.example/v1/product", "https://pay.example/v1/confirm"}) {
            // Loading alone gives the shadow no history, so entries are pushed to make going back
            // possible.
            shadowOf(page.mWebView).pushEntryToHistory(url);
            page.mWebView.loadUrl(url);
        }
        // Down and up are both dispatched as in a real press; exactly one goBack shows the press
        // is handled once, and the dialog stays open.
        page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page.mWebView).getGoBackInvocations());
        assertTrue(page.getDialog().isShowing());
    }

    @Test
    public void error802AsksForANewTokenAndReloads() throws Exception {
        String token = sdk.authInfo().getToken();
        ApiResult busy = new ApiResult();
        busy.statusCode = 503;
        busy.msg = "server busy";
        // A 503 without code 802 shows msg in the error view and leaves the token alone.
        page.handleError(busy);
        assertEquals(View.VISIBLE, page.mViewError.getVisibility());
        assertEquals("server busy", page.mTvError.getText().toString());
        assertEquals(token, sdk.authInfo().getToken());

        ApiResult expired = new ApiResult();
        expired.statusCode = 401;
        // Code 802 makes the page fetch a new token in the background, then reload with it in the
        // URL and hide the error view.
        expired.code = 802;
        expired.msg = "token expired";
        page.handleError(expired);
        waitFor("new token", () -> sdk.authInfo().isValid() && !token.equals(sdk.authInfo().getToken()));
        waitFor("reload", () -> lastLoadedUrl().contains("token=" + sdk.authInfo().getToken()));
        assertEquals(View.GONE, page.mViewError.getVisibility());
    }
}
