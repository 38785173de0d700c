/*
 * Builds in code a web page container with loading and error overlays: a RelativeLayout stacks a
 * WebView, a white progress panel with a centred spinner, a hidden white error panel with a
 * message and Retry button, and a close button at the top right. Later children draw above earlier
 * ones, so on creation the progress panel covers the WebView and the close button stays on top of
 * everything. The constructor sets no listeners, and nothing in the class changes visibility after
 * it; callers take the children through the getters, load the page, wire retry and close, and
 * switch the panels themselves.
 */
package com.garvevio.payment.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevio.payment.metadata.SdkUtils;

public final class NetworkErrorView extends LinearLayout {

    private RelativeLayout progressContainer;
    private WebView webView;
    private LinearLayout errorContainer;
    private TextView messageText;
    private Button retryButton;
    private View closeButton;
    /**
     * Layout mode: 0 insets the content panels, and any other value lets them fill the view; it
     * only affects the layout built at construction.
     */
    private int mode;

    /**
     * Private, so outside code must pass a mode; this path uses mode 0.
     */
    private NetworkErrorView(Context context) {
        this(context, 0);
    }

    public NetworkErrorView(Context context, int mode) {
        super(context);
        this.mode = mode;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // One 40dp unit sizes the parts below: the Retry button's height, its side padding of half
        // a unit, its top gap of a quarter, and the mode-0 inset of a third; at density 2 that is
        // 80px, 40px, 20px and 26px after integer division.
        int px = SdkUtils.dpToPx(context, 40);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The WebView fills the container within the inset, and the panels added after it use the
        // same inset so they cover exactly its area.
        webView = new WebView(context);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // mode 0 leaves a margin around the content
        int margin = (mode == 0 ? px / 3 : 0);
        webViewParams.setMargins(margin, margin, margin, margin);
        webView.setLayoutParams(webViewParams);
        relativeLayout.addView(webView);

        progressContainer = new RelativeLayout (context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressParams.setMargins(margin, margin, margin, margin);
        progressContainer.setLayoutParams(progressParams);
        // The opaque white background hides the WebView beneath it while the spinner shows.
        progressContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progBarParams);
        progressContainer.addView(progressBar);
        relativeLayout.addView(progressContainer);

        errorContainer = new LinearLayout(context);
        errorContainer.setOrientation(VERTICAL);
        // Starts hidden; a caller makes it visible to show the error state, and because it is
        // added after the progress panel it covers that panel too when both are visible.
        errorContainer.setVisibility(GONE);
        errorContainer.setGravity(Gravity.CENTER);
        errorContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        errorParams.setMargins(margin, margin, margin, margin);
        errorContainer.setLayoutParams(errorParams);
        messageText = new TextView(context);
        messageText.setTextSize(16);
        messageText.setTextColor(getResources().getColor(android.R.color.black));
        // Message and button labels are fixed English strings set here, not taken from resources.
        messageText.setText("Network problem. Please retry.");
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageText.setLayoutParams(messageParams);
        errorContainer.addView(messageText);
        retryButton = new Button(context);
        retryButton.setBackgroundColor(Color.parseColor("#75bfc6"));
        retryButton.setPadding(px / 2, 0, px / 2, 0);
        retryButton.setTextColor(getResources().getColor(android.R.color.white));
        retryButton.setText("Retry");
        // Fixed height of one unit with wrapped width; the top margin separates the button from
        // the message above it.
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
        retryParams.setMargins(0, px / 4, 0, 0);
        retryButton.setLayoutParams(retryParams);
        errorContainer.addView(retryButton);
        relativeLayout.addView(errorContainer);
        //关闭按钮
        closeButton = new CloseButtonView(context);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only right alignment is set, so the button lands in the top-right corner; being added
        // last, it draws above every panel.
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeBtnParams);
        relativeLayout.addView(closeButton);
        // The stacked container is the only child of this vertical LinearLayout.
        addView(relativeLayout);
    }

    private void buildLayout(Context context) {
        int px = SdkUtils.dpToPx(context, 40);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        webView = new WebView(context);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        int margin = (mode == 0 ? px / 3 : 0);
        webViewParams.setMargins(margin, margin, margin, margin);
        webView.setLayoutParams(webViewParams);
        relativeLayout.addView(webView);

        progressContainer = new RelativeLayout (context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        progressParams.setMargins(margin, margin, margin, margin);
        progressContainer.setLayoutParams(progressParams);
        progressContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progBarParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progBarParams);
        progressContainer.addView(progressBar);
        relativeLayout.addView(progressContainer);

        errorContainer = new LinearLayout(context);
        errorContainer.setOrientation(VERTICAL);
        errorContainer.setVisibility(GONE);
        errorContainer.setGravity(Gravity.CENTER);
        errorContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        errorParams.setMargins(margin, margin, margin, margin);
        errorContainer.setLayoutParams(errorParams);
        messageText = new TextView(context);
        messageText.setTextSize(16);
        messageText.setTextColor(getResources().getColor(android.R.color.black));
        messageText.setText("Network problem. Please retry.");
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        messageText.setLayoutParams(messageParams);
        errorContainer.addView(messageText);
        retryButton = new Button(context);
        retryButton.setBackgroundColor(Color.parseColor("#75bfc6"));
        retryButton.setPadding(px / 2, 0, px / 2, 0);
        retryButton.setTextColor(getResources().getColor(android.R.color.white));
        retryButton.setText("Retry");
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, px);
        retryParams.setMargins(0, px / 4, 0, 0);
        retryButton.setLayoutParams(retryParams);
        errorContainer.addView(retryButton);
        relativeLayout.addView(errorContainer);
        //关闭按钮
        closeButton = new CloseButtonView(context);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeBtnParams);
        relativeLayout.addView(closeButton);
        addView(relativeLayout);
    }


    /**
     * Getters return the children made at construction; changing their visibility and listeners is
     * how callers drive the loading, error and close states.
     */
    public final View getProgressContainer() {
        return progressContainer;
    }

    public final WebView getWebView() {
        return webView;
    }

    public final LinearLayout getErrorContainer() {
        return errorContainer;
    }

    public final TextView getMessageText() {
        return messageText;
    }

    public final Button getRetryButton() {
        return retryButton;
    }

    /**
     * Returned as a plain View, so the close action has to be attached by the caller as a click
     * listener.
     */
    public final View getCloseButton() {
        return closeButton;
    }
}
