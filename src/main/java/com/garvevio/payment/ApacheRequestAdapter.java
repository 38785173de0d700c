package com.garvevio.payment;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Aborts an Apache HttpUriRequest to cancel it, the Apache counterpart of
 * {@link ConnectionDisconnector}.
 */
final class ApacheRequestAdapter implements Runnable {
    private HttpUriRequest request;

    ApacheRequestAdapter(HttpUriRequest request) {
        this.request = request;
    }

    /**
     * Called from another thread, this makes the blocked execute fail.
     */
    @Override
    public final void run() {
        request.abort();
    }
}
