package com.garvevio.payment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an {@link ApiRequest}. The copy constructor starts from an existing request, so an
 * interceptor can add headers without changing the original.
 */
final class ApiRequestBuilder {
    HttpMethod method;
    String url;
    Map<String, String> headers = new LinkedHashMap<>();
    Map<String, Object> params;

    ApiRequestBuilder() {
    }

    ApiRequestBuilder(ApiRequest request) {
        this.method = request.getMethod();
        this.url = request.getUrl();
        this.headers.putAll(request.getHeaders());
        this.params = request.getParams();
    }

    ApiRequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    ApiRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Keeps the map itself, so its iteration order is the order of the form body.
     */
    ApiRequestBuilder params(Map params) {
        this.params = params;
        return this;
    }

    /**
     * A header set again under the same name replaces the earlier value.
     */
    ApiRequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    ApiRequest build() {
        return new ApiRequest(this);
    }
}
