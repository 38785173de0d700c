/*
 * Tests the payment SDK through GarveVioActivity, as a game's scripts would call it, with the test
 * itself sending the GarveVio app's intents and broadcasts. Each test gets a fresh activity that
 * is initialized but not signed in. A single Answers object serves as every listener and records
 * answers in order, so waitForAnswers counts totals across all calls in a test. The tests cover
 * token fetch on bindUserId, login and verify going through the app (or an install prompt),
 * product and purchase queries against PaymentApiServer, the payment page in dialog and nested
 * styles, and the result dialog. After each test the page is hidden and the main looper drained.
 */
package com.garvevio.sdk;

import static com.garvevio.payment.SdkTestSupport.APP_URI;
import static com.garvevio.payment.SdkTestSupport.garveVioBroadcast;
import static com.garvevio.payment.SdkTestSupport.installGarveVioApp;
import static com.garvevio.payment.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.garvevio.payment.GarveVioSDK;
import com.garvevio.payment.SdkTestSupport;
import com.garvevio.payment.SdkTestSupport.Answers;
import com.garvevio.payment.WebPaymentFragment;
import com.garvevio.payment.common.model.GarveVioArguments;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PaymentApiServer;

/**
 * The payment SDK's jobs as a game's scripts call them: through GarveVioActivity, against the
 * payment stand-in server, with the tests playing the GarveVio app.
 */
@RunWith(RobolectricTestRunner.class)
public class GarveVioActivityTest {
    static {
        // Runs at class load, before startGame builds the activity, so initialize sees the test
        // setup.
        SdkTestSupport.useStandIn();
    }

    /**
     * One listener for login, products, records, consume, payment and verify; seen holds every
     * answer in order, and last() the newest.
     */
    private final Answers answers = new Answers();
    private GarveVioActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GarveVioActivity.class).setup().get();
        // Only initialized: the token is fetched later by bindUserId, which is why the first test
        // sees no valid token.
        game.initialize("app-1", "secret-1");
    }

    @After
    public void closePaymentPage() {
        game.hidePaymentUI();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String userId) throws InterruptedException {
        game.bindUserId(userId);
        // Token fetching happens in the background, so signIn returns only after authInfo reports
        // valid.
        waitFor("access token", () -> game.getGarveVioSDK().authInfo().isValid());
    }

    private void waitForAnswers(int n) throws InterruptedException {
        // n is a running total for the whole test, so a second call waits for 2, not 1.
        waitFor(n + " answers", () -> answers.seen.size() >= n);
    }

    @Test
    public void bindUserIdGetsAnAccessToken() throws Exception {
        assertFalse(game.getGarveVioSDK().authInfo().isValid());
        signIn("player-1");
        assertEquals("player-1", game.getGarveVioSDK().authInfo().getUserId());
    }

    @Test
    public void loginGoesThroughTheGarveVioApp() throws Exception {
        // With no GarveVio app installed, login shows an install prompt and starts no activity.
        game.login(answers);
        assertTrue("install prompt", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());

        installGarveVioApp();
        game.login(answers);
        // The started activity's URI carries the caller's package, so the app can answer this
        // game.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString()
                .startsWith(APP_URI + "auth?package=" + game.getPackageName()));
        String login = "{\"user_id\":\"gv-7\",\"token\":\"app-token\"}";
        // The test sends the app's answer as a broadcast: the result JSON goes to onAuthorized as
        // is, and its user_id is then used to get a token.
        game.sendBroadcast(garveVioBroadcast("sdk.AUTH").putExtra("result", login));
        waitForAnswers(1);
        assertEquals("onAuthorized:" + login, answers.last());
        waitFor("access token for the GarveVio user", () -> game.getGarveVioSDK().authInfo().isValid());
        assertEquals("gv-7", game.getGarveVioSDK().authInfo().getUserId());
    }

    @Test
    public void getProductsAnswersTheProductList() throws Exception {
        game.getProducts(answers);
        waitForAnswers(1);
        assertTrue(answers.last(), answers.last().startsWith("onSuccess:[")
                && answers.last().contains("\"product_id\":\"remove_ads\""));
    }

    @Test
    public void getPurchasedRecordsKeepsThemForGetPurchase() throws Exception {
        // Adds a purchase on the server and returns its id and token for the assertions.
        PaymentApiServer.Purchase bought = PaymentApiServer.addPurchase("gem_pack_small");
        game.getPurchasedRecords(answers);
        waitForAnswers(1);
        assertTrue(answers.last(), answers.last().startsWith("onSuccess:") && answers.last().contains(bought.token));
        // getPurchasedRecords keeps the records, so getPurchase finds this token; a token never
        // bought gives null.
        assertEquals(bought.id, game.getGarveVioSDK().getPurchase(bought.token).getId());
        assertNull(game.getGarveVioSDK().getPurchase("token-never-bought"));
    }

    @Test
    public void consumePurchaseLooksUpAnEmptyIdByToken() throws Exception {
        PaymentApiServer.Purchase bought = PaymentApiServer.addPurchase("gem_pack_large");
        // An empty id is looked up by token among kept records; none are kept yet, so this answers
        // onError.
        game.consumePurchase(answers, bought.token, "");
        waitForAnswers(1);
        assertTrue("no records kept yet: " + answers.last(), answers.last().startsWith("onError:"));

        game.getPurchasedRecords(answers);
        waitForAnswers(2);
        // After the records are fetched, the same call succeeds and its answer carries the
        // purchase id resolved from the token.
        game.consumePurchase(answers, bought.token, "");
        waitForAnswers(3);
        assertTrue(answers.last(), answers.last().startsWith("onSuccess:")
                && answers.last().contains("\"id\":\"" + bought.id + "\""));
    }

    @Test
    public void checkPurchasesAnswersThePaymentListener() throws Exception {
        PaymentApiServer.Purchase bought = PaymentApiServer.addPurchase("remove_ads");
        // The payment listener is registered here, and checkPurchases answers it with onComplete
        // and a JSON array of purchases.
        game.showPaymentUI(answers);
        game.checkPurchases();
        waitForAnswers(1);
        assertTrue(answers.last(), answers.last().startsWith("onComplete:[") && answers.last().contains(bought.token));
    }

    /**
     * Zero means the dialog page, found by tag; any other id is the container a nested page sits
     * in.
     */
    private WebPaymentFragment page(int id) {
        return (WebPaymentFragment) (id == 0 ? game.getFragmentManager().findFragmentByTag("GarveVioDialog")
                : game.getFragmentManager().findFragmentById(id));
    }

    @Test
    public void paymentPageAsDialogAndNested() throws Exception {
        signIn("player-8");
        game.showPaymentUI(answers, "remove_ads");
        // mCurrentUrl is set after the fragment appears, so the test waits for both.
        waitFor("payment page", () -> page(0) != null && page(0).mCurrentUrl != null);
        WebPaymentFragment page = page(0);
        assertTrue(page.getDialog().isShowing());
        assertTrue(page.mCurrentUrl, page.mCurrentUrl.contains("product_id=remove_ads"));
        assertEquals(page.mCurrentUrl, shadowOf(page.mWebView).getLastLoadedUrl());

        // Loading another URL first proves that retry reloads mCurrentUrl.
        page.mWebView.loadUrl("about:blank");
        page.mRetry.performClick();
        assertEquals(page.mCurrentUrl, shadowOf(page.mWebView).getLastLoadedUrl());
        // Closing removes the dialog after the looper runs and answers onCancel once.
        page.mClose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(0));
        assertEquals(1, answers.count("onCancel:"));

        // The nested page needs a view with a real id in the layout to attach to.
        FrameLayout container = new FrameLayout(game);
        container.setId(View.generateViewId());
        game.setContentView(container);
        game.getGarveVioSDK().showPaymentUI(game, answers, GarveVioArguments.newBuilder()
                .style(GarveVioArguments.STYLE_NESTED).containerViewId(container.getId()).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Nested: no dialog, the page is the container's only child, and the close button is
        // hidden.
        assertNull(page(container.getId()).getDialog());
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, page(container.getId()).mClose.getVisibility());
        // Hiding removes the view without a cancel answer, so the count stays 1.
        game.hidePaymentUI();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertEquals("hiding is no cancel", 1, answers.count("onCancel:"));
    }

    @Test
    public void verifyKeepsTheLicenceCheck() throws Exception {
        // Without the app, verify answers disAllow code 4 at once, with no wait, and shows the
        // install prompt.
        game.verify(answers);
        assertEquals("disAllow:4 Please install GarveVio.", answers.last());
        assertTrue("install prompt", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        installGarveVioApp();
        game.verify(answers);
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith(APP_URI + "verify"));
        // The licence result is a Base64 string without line breaks, as the SDK reads it from the
        // broadcast extra.
        String licence = Base64.encodeToString("{\"token\":\"licence-token\"}".getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);
        game.sendBroadcast(garveVioBroadcast("sdk.VERIFY").putExtra("result", licence));
        // Two answers in total: the earlier disAllow 4 and now the server's reply to this licence.
        waitForAnswers(2);
        assertEquals("the licence stand-in refuses", "disAllow:3 no purchased", answers.last());
    }

    @Test
    public void showToastShowsTheResultDialog() {
        game.showToast("Thanks for your purchase");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Thanks for your purchase", shadowOf(dialog).getMessage().toString());
        // The dialog is dismissed only after the looper runs the click's work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
