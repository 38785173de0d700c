package com.garvevio.payment;

import java.io.IOException;
import java.util.List;

/**
 * One step of {@link HttpTransport#performRequest}: proceed hands the request to the next
 * interceptor, or to the transport after the last one.
 */
final class InterceptorChain {
    private final HttpTransport transport;
    private final List<NetworkInterceptor> interceptors;
    private final int index;
    private final ApiRequest request;

    InterceptorChain(HttpTransport transport, List<NetworkInterceptor> interceptors, int index, ApiRequest request) {
        this.transport = transport;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    /**
     * The request as the previous interceptor passed it on.
     */
    ApiRequest request() {
        return request;
    }

    ApiResult proceed(ApiRequest request) throws IOException {
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new InterceptorChain(transport, interceptors, index + 1, request));
        }
        return transport.execute(request);
    }
}
