/*
 * Hosts a payment web page in a dialog fragment whose layout is a NetworkErrorView holding the
 * WebView, a progress container, an error container, a retry button and a close button. Arguments
 * may be injected with setGarveVioArguments before onCreate; onCreateView builds the view from
 * their style, onActivityCreated configures the WebView and its clients, and onStart stretches the
 * dialog window. The view fields are shared by the lifecycle methods and the inner clients, so
 * they stay null until onCreateView runs. Page loads switch between progress, error and content
 * states, retry and close post events on the shared bus, and http(s) navigations reach subclasses
 * through onWebViewCallBack.
 */
package com.garvevio.payment.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.garvevio.payment.PaymentUrls;
import com.garvevio.payment.common.model.GarveVioArguments;
import com.garvevio.payment.common.ui.NetworkErrorView;
import com.garvevio.payment.metadata.SdkLog;
import com.garvevio.payment.metadata.SdkUtils;

public abstract class GarveVioBaseFragment extends DialogFragment {
    public static final String TAG = GarveVioBaseFragment.class.getSimpleName();
    public static final String USER_AGENT = " ;GarveVioSdk/";
    protected GarveVioArguments mArguments;
    public PaymentListener mQooListener;

    public Context mContext;
    public WebView mWebView;
    public String mCurrentUrl;
    public TextView mTvError;
    public String mErrorMsg;
    public View mViewError;
    public View mProgressBar;
    public Button mRetry;
    public View mClose;

    public void setGarveVioArguments(GarveVioArguments qooArguments) {
        mArguments = qooArguments;
    }

    /**
     * Called from shouldOverrideUrlLoading for each URL starting with "http", after which the
     * WebView carries on loading it; a subclass reacts to payment URLs here.
     */
    public abstract void onWebViewCallBack(String url);

    /**
     * Appends the SDK marker and version to the WebView's own agent, so "Mozilla/5.0 ..." becomes
     * "Mozilla/5.0 ... ;GarveVioSdk/3.10".
     */
    public String getUserAgent(String userAgent) {
        return userAgent + USER_AGENT + "3.10";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mWebView is already set; the settings enable JavaScript,
        // window opening by script, DOM storage and file and content access for the loaded page.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString(getUserAgent(webSettings.getUserAgentString()));
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        mWebView.setWebViewClient(new GarveVioWebViewClient());
        mWebView.setWebChromeClient(new GarveVioWebChromeClient());
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so
        // cancel-on-outside-touch only applies to a shown dialog.
        if (null != getDialog()) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Starts in the loading state: progress shown, error hidden, WebView invisible until a
        // page finishes.
        setShowView(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps arguments injected through setGarveVioArguments and only builds a default when none
        // were given.
        if (mArguments == null) {
            mArguments = GarveVioArguments.newBuilder().build();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Stored here because onCreateView builds the NetworkErrorView with this context.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style from the arguments decides the NetworkErrorView layout and, below, whether a
        // close button is offered.
        NetworkErrorView errorView = new NetworkErrorView(mContext, mArguments.style);
        mWebView = errorView.getWebView();
        mProgressBar = errorView.getProgressContainer();
        mViewError = errorView.getErrorContainer();
        mRetry = errorView.getRetryButton();
        mTvError = errorView.getMessageText();
        mClose = errorView.getCloseButton();

        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does not reload the WebView itself; it posts a load-data event for
                // whichever bus subscriber handles reloading.
                BusProvider.getBus().post(new Events(Events.TYPE_EVENT_LOAD_DATA));
            }
        });
        // A nested page gets no close button and no padding; any other style gets 16 dp padding on
        // all sides and a close button that posts a close-dialog event with an empty payload.
        if (mArguments.style == GarveVioArguments.STYLE_NESTED) {
            mClose.setVisibility(View.GONE);
        } else {
            int padding = SdkUtils.dpToPx(getActivity(), 16);
            errorView.setPadding(padding, padding, padding, padding);
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusProvider.getBus().post(new Events(Events.TYPE_EVENT_CLOSE_DIALOG, ""));
                }
            });
        }
        return errorView;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // The window is only resized when shown as a dialog; ColorDrawable(0) gives it a
        // transparent background so the full-screen NetworkErrorView shows through.
        if (null != dialog && null != dialog.getWindow()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Shows the pending mErrorMsg, or a generic network message when none is set, then clears it
     * so a later error without its own message falls back to the generic text.
     */
    final void setWebviewError() {
        if (TextUtils.isEmpty(mErrorMsg)) {
            mErrorMsg = "Network problem. Please retry.";
        }
        mTvError.setText(mErrorMsg);
        mErrorMsg = null;
    }

    public static final String HTML_TYPE = "text/html; charset=UTF-8";

    class GarveVioWebViewClient extends WebViewClient {
        /**
         * Set by either error callback and read and reset in onPageFinished, so it only describes
         * the load that just ended.
         */
        boolean isReceivedError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page start puts the view back in the loading state.
            setShowView(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The progress container stays visible when PaymentUrls.resolveCallbackType classifies
            // the finished URL as a payment success, keeping the spinner up while that result is
            // handled.
            if (!TextUtils.equals(PaymentUrls.resolveCallbackType(url), "callback_type_payment_success")) {
                mProgressBar.setVisibility(View.GONE);
            }
            // The WebView only becomes visible after a load with no reported error; on error it
            // stays invisible, as onPageStarted left it, and the error container is shown.
            if (isReceivedError) {
                mViewError.setVisibility(View.VISIBLE);
            } else {
                mViewError.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
            isReceivedError = false;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isReceivedError = true;
            setWebviewError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load.
            super.onReceivedSslError(view, handler, error);
            isReceivedError = true;
            // Set before setWebviewError so this message is shown instead of the generic network
            // text.
            mErrorMsg = "Ssl error";
            setWebviewError();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri;
            try {
                uri = Uri.parse(url);
                // Any URL not starting with "http" is handed to the system as a VIEW intent
                // through a chooser, and returning true keeps the WebView from loading it.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    startActivity(Intent.createChooser(intent, ""));
                    return true;
                } else {
                    onWebViewCallBack(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkLog.debugWithTag(TAG, "url:" + url);
            // For http(s) URLs the default returns false, so the WebView loads the page itself
            // after onWebViewCallBack has seen it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    class GarveVioWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * true shows the error message and container, false shows the progress container; both leave
     * the WebView invisible, since only onPageFinished reveals it.
     */
    public void setShowView(boolean isError) {

        if (isError) {
            setWebviewError();
            mProgressBar.setVisibility(View.GONE);
            mViewError.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mViewError.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.INVISIBLE);

    }


}
