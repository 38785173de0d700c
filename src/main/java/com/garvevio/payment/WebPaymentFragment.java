/*
 * Dialog fragment that shows the payment web page and reports outcomes to a PaymentListener.
 * onCreate registers a connectivity receiver and the event bus; onActivityCreated either reloads a
 * saved URL or reads auth from the SDK and runs checkAuthAndLoad, which loads the page and starts
 * a purchase fetch when the token is valid, or asks for a new token whose callback then loads the
 * page. Web-view callback URLs, retry clicks and bus events later reload or report through the
 * same listener, and onDestroy undoes both registrations. The auth state sits in a static field
 * shared by all instances and the helper callbacks.
 */
package com.garvevio.payment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garvevio.payment.common.BusProvider;
import com.garvevio.payment.common.Events;
import com.garvevio.payment.common.PaymentListener;
import com.garvevio.payment.common.GarveVioBaseFragment;
import com.garvevio.payment.common.RequestListener;
import com.garvevio.payment.common.model.AuthInfo;
import com.garvevio.payment.common.model.Purchase;
import com.garvevio.payment.common.model.GarveVioError;
import com.garvevio.payment.common.model.GarveVioArguments;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class WebPaymentFragment extends GarveVioBaseFragment {
    private static final String bundleUrlKey = "data";
    private final static int MAX_AUTH_RETRIES = 3;
    /**
     * Static, so every instance and the token, retry and purchase callbacks read and replace the
     * same value; checkAuthAndLoad and the code 802 path of handleError need it set.
     */
    static AuthInfo authInfo;
    String htmlData;
    private String productId;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Counts consecutive token refreshes started by checkAuthAndLoad; reset to zero on a valid
     * token and after giving up.
     */
    private int authRetryCount;
    /**
     * Set by dismissSafely so that onDestroy does not report onCancel for that dismissal.
     */
    private boolean dismissing;
    private long lastAuthCheckTime;

    public static WebPaymentFragment newInstance() {
        return new WebPaymentFragment();
    }

    /**
     * Shows the result's error message; does nothing once detached, and any exception is printed
     * rather than thrown to the caller.
     */
    void handleError(ApiResult result) {
        try {
            if (getActivity() == null)
                return;
            mErrorMsg = result.getError().getErrorMsg();
            mTvError.setText(mErrorMsg);
            setShowView(true);
            // Any other code only shows the error view; code 802 also starts a fresh auth cycle
            // through checkAuthAndLoad.
            if (result.code == 802) {
                // drop the token so the auth check runs again
                authInfo.setToken(null);
                checkAuthAndLoad();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    boolean canGoBackInWebView() {
        // Back is handled inside the web view only when it has history and the current URL does
        // not contain client?; otherwise BackKeyListener returns false and the dialog handles the
        // key.
        return mWebView != null && mWebView.getUrl() != null && !mWebView.getUrl().contains("client?") && mWebView.canGoBack();
    }

    /**
     * The fetched HTML reaches the web view through HtmlLoadCallback, which also keeps it in
     * htmlData.
     */
    private void fetchHtmlPage(String url) {
        PaymentUrlTask task = new PaymentUrlTask(url);
        task.fetch(new HtmlLoadCallback(this));
    }

    /**
     * Skips when there is no valid token; otherwise AuthCheckTask runs on the scheduled executor
     * with zero delay, and its PurchaseCallback stores the purchases and reports them.
     */
    private void scheduleAuthCheck() {
        if (authInfo == null || !authInfo.isValid()) {
            return;
        }
        AuthCheckTask task = new AuthCheckTask(this);
        ExecutorProvider.getScheduledExecutor().schedule(task, 0, TimeUnit.MILLISECONDS);
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver(this);
        mContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * Rebuilds mCurrentUrl from fresh auth: the list URL for PAGE_STYLE_LIST, the styled URL with
     * the argument style otherwise, and style 0 when no arguments were set; mCurrentUrl is what
     * onSaveInstanceState keeps and what callbacks reload.
     */
    final void loadPaymentUrl() {
        authInfo = GarveVioSDK.get().authInfo();
        if (mArguments != null) {
            if (mArguments.pageStyle == GarveVioArguments.PAGE_STYLE_LIST) {
                mCurrentUrl = PaymentUrls.buildListUrl(authInfo.getToken());
            } else {
                mCurrentUrl = PaymentUrls.buildStyledUrl(authInfo.getToken(), productId, mArguments.style);
            }
        } else {
            mCurrentUrl = PaymentUrls.buildProductUrl(authInfo.getToken(), productId);
        }

        loadUrl(mCurrentUrl);
    }

    /**
     * Needs authInfo set. The counter only grows across repeated calls, since a successful refresh
     * goes straight to loadPaymentUrl, for example after code 802 errors: with a limit of 3, calls
     * one to three each start a refresh, and the fourth consecutive invalid call shows the error
     * instead and resets the count.
     */
    final void checkAuthAndLoad() {
        if (authInfo.isValid()) {
            authRetryCount = 0;
            loadPaymentUrl();
            scheduleAuthCheck();
        } else {
            if (authRetryCount >= MAX_AUTH_RETRIES) {
                if (TextUtils.isEmpty(mErrorMsg)) {
                    mErrorMsg = "Unauthorized";
                }
                mTvError.setText(mErrorMsg);
                setShowView(true);
                authRetryCount = 0;
            } else {
                authRetryCount++;
                setShowView(false);
                refreshAuthToken();
            }
        }
    }

    public final void setPaymentListener(PaymentListener listener) {
        mQooListener = listener;
    }


    /**
     * When no purchase id is given, the id of the purchase stored under this token is used; if
     * none is stored, the id parameter keeps the value passed in.
     */
    public final void requestPurchaseStatus(final RequestListener resultListener, String token, String purchaseId) {
        if (TextUtils.isEmpty(purchaseId)) {
            Purchase purchase = GarveVioSDK.get().getPurchase(token);
            if (purchase != null) {
                purchaseId = purchase.getId();
            }
        }
        Map params = new HashMap();
        params.put("token", token);
        params.put("id", purchaseId);
        ConsumePurchaseRequest request = new ConsumePurchaseRequest(params);
        ConsumeCallback callback = new ConsumeCallback(this, resultListener);
        request.fetch(callback);
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Forwards to the base handler and always returns false.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        return false;
    }


    /**
     * Exceptions from dismiss are swallowed, so this can be called whatever state the dialog is
     * in.
     */
    public final void dismissSafely() {
        dismissing = true;
        try {
            dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Needs both auth and a user id; otherwise no request is sent and no callback follows, so the
     * view stays as the caller left it.
     */
    protected final void refreshAuthToken() {
        if (authInfo != null && authInfo.getUserId() != null) {
            new ActionAuthRequest().fetch(new TokenRefreshCallback(this));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore the saved URL is loaded directly, with no auth check or purchase fetch.
        if (savedInstanceState != null) {
            mCurrentUrl = savedInstanceState.getString(bundleUrlKey);
            loadUrl(mCurrentUrl);
        } else {
            authInfo = GarveVioSDK.get().authInfo();
            checkAuthAndLoad();
        }
        mRetry.setOnClickListener(new RetryClickListener(this));
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new BackKeyListener(this));
        }
        dismissing = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is kept because onDestroy unregisters the receiver through it; each
        // registration here is paired with an unregister there.
        mContext = getActivity();
        registerConnectivityReceiver();
        BusProvider.getBus().register(this);
    }

    /**
     * The close button's event dismisses the page (so onDestroy reports onCancel); the retry
     * event loads again as the retry button does.
     */
    @Subscribe
    public final void onEvent(Events event) {
        if (event.type == Events.TYPE_EVENT_CLOSE_DIALOG) {
            dismiss();
        } else if (event.type == Events.TYPE_EVENT_LOAD_DATA) {
            new RetryClickListener(this).onClick(mRetry);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
        if (connectivityReceiver != null) {
            mContext.unregisterReceiver(connectivityReceiver);
        }
        if (mWebView != null) {
            loadUrl(mCurrentUrl);
            mWebView.destroy();
        }
        if (mQooListener != null && !dismissing) {
            mQooListener.onCancel();
        }
        dismissing = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An expired token is refreshed on each resume; the refresh callback then reloads the
        // payment page.
        if (authInfo != null && authInfo.isExpire()) {
            refreshAuthToken();
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(bundleUrlKey, mCurrentUrl);
    }

    @Override
    public final void onWebViewCallBack(String url) {
        Uri callbackTarget = Uri.parse(url);
        // Only the three known callback types act; any other URL gives an empty type and falls to
        // the default branch.
        String callbackType = PaymentUrls.resolveCallbackType(url);
        switch (callbackType) {
            case "callback_type_payment_google":
                // The new product id is kept for the next loadPaymentUrl; the reload below still
                // uses the unchanged mCurrentUrl.
                productId = callbackTarget.getQueryParameter("product_id");
                break;
            case "callback_type_payment_success":
                String message = callbackTarget.getQueryParameter("message");
                // Success refetches purchases and shows progress, and a non-empty message is
                // reported as an error of type action_purchases; this case returns without
                // reloading.
                scheduleAuthCheck();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(message)) {
                    GarveVioError error = new GarveVioError();
                    error.setType("action_purchases");
                    error.setErrorMsg(message);
                    if (mQooListener != null) {
                        mQooListener.onError(error);
                    }
                }
                return;
            case "callback_type_payment_canceled":
                if (mQooListener != null) {
                    mQooListener.onCancel();
                }
                break;
            default:
                return;
        }
        loadUrl(mCurrentUrl);
    }
}
