/*
 * Routes the outcome of a consume-purchase request to whichever listener the caller supplied. A
 * RequestListener, when given, takes precedence and receives plain strings. Otherwise the payment
 * fragment's mQooListener receives either the body or a GarveVioError. The static block fills
 * class constants with build metadata.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.RequestListener;
import com.garvevio.payment.common.model.GarveVioError;

public class ConsumeCallback implements ResponseCallback {
    private static boolean initialized;
    private static String BUILD_CHANNEL;
    private static int BUILD_NUMBER;
    private static String SDK_PACKAGE = "com.garvevio.payment";
    private static String SDK_SUFFIX;
    private static String VERSION_NAME;
    private static int VERSION_CODE;
    private static String encodedValue7;
    private static String encodedValue6;
    private static String encodedValue5;
    private static String encodedValue4;
    private static String encodedValue3;
    private static String encodedValue2;
    private static String encodedValue1;
    static {
        VERSION_NAME = "3.10";
        encodedValue1 = "aHR0cHM6Ly9zZGsucW9vLWFwcC5jb20=";
        encodedValue2 = "Y29tLnFvb2FwcC5xb29oZWxwZXI=";
        encodedValue3 = "L2FwaS92MS9hdXRo";
        encodedValue4 = "Y29tLnFvb2FwcC5xb29oZWxwZXIuYWN0aW9uLkNIRUNL";
        encodedValue5 = "Y29tLnFvb2FwcC5xb29oZWxwZXIuc2VydmljZXMuQ2hlY2tlclNlcnZpY2U=";
        encodedValue6 = "YmluZF9mcm9t";
        encodedValue7 = "cW9vLWdhbWUtc2Rr";
        BUILD_CHANNEL = "release";
        VERSION_CODE = 22;
        SDK_SUFFIX = "";
        BUILD_NUMBER = 226;
    }
    private WebPaymentFragment paymentUi;
    private RequestListener listener;

    public ConsumeCallback() {
    }

    /**
     * Both listeners may be present; listener is notified if it is set, and the fragment's
     * mQooListener only when it is not.
     */
    ConsumeCallback(WebPaymentFragment paymentUi, RequestListener listener) {
        super();
        this.paymentUi = paymentUi;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResult result) {
        // On failure the string listener gets getErrorMessage and the fragment listener gets the
        // error object. handleError on the fragment runs in every case, so paymentUi must be
        // non-null here.
        if (this.listener != null) {
            this.listener.onError(result.getErrorMessage());
        } else if (this.paymentUi.mQooListener != null) {
            this.paymentUi.mQooListener.onError(result.getError());
        }

        this.paymentUi.handleError(result);
    }

    @Override
    public void onResult(Object response) {
        String unknownError = "unknown error";
        // A null response is reported as a failure with the message "unknown error", not as a
        // success.
        if (response != null) {
            // Whatever object arrives is passed on as its toString() text.
            String body = response.toString();
            if (this.listener != null) {
                this.listener.onSuccess(body);
                return;
            }
            if (this.paymentUi.mQooListener != null) {
                this.paymentUi.mQooListener.onComplete(body);
                return;
            }
        } else {
            if (this.listener != null) {
                this.listener.onError(unknownError);
                return;
            }
            if (this.paymentUi.mQooListener != null) {
                // The fragment listener takes an error object, so the message is first wrapped in
                // a GarveVioError.
                GarveVioError error = new GarveVioError();
                error.setErrorMsg(unknownError);
                this.paymentUi.mQooListener.onError(error);
            }
        }
    }
}
