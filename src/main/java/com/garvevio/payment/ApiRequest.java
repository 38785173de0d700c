package com.garvevio.payment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: method, URL, headers and params. Built by {@link ApiRequestBuilder}; only the
 * cancel handle changes after that.
 */
final class ApiRequest {
    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private Runnable requestHandle;

    ApiRequest(ApiRequestBuilder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.params = builder.params;
    }

    HttpMethod getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    /**
     * Never null; empty when no header was set.
     */
    Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The params as given to the builder, or null.
     */
    Map<String, Object> getParams() {
        return params;
    }

    /**
     * Nothing turns retries off yet, so this stays false.
     */
    boolean isRetryDisabled() {
        return false;
    }

    /**
     * Set by the transport while the request is in flight; running it aborts the request.
     */
    void setRequestHandle(Runnable requestHandle) {
        this.requestHandle = requestHandle;
    }
}
