package com.garvevio.payment;

import android.net.SSLSessionCache;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends {@link ApiRequest}s. {@link #performRequest} passes each request through the
 * interceptors, application ones first and network ones after them, and then to
 * {@link #execute}.
 */
abstract class HttpTransport {
    private final List<NetworkInterceptor> interceptors = new ArrayList<>();
    private final List<NetworkInterceptor> networkInterceptors = new ArrayList<>();

    /**
     * HttpURLConnection from API 19 (KitKat) up, Apache HttpClient below.
     *
     * @param timeout         connect and read timeout in milliseconds
     * @param sslSessionCache not used by either transport; callers pass null
     */
    static HttpTransport create(int timeout, SSLSessionCache sslSessionCache) {
        if (Build.VERSION.SDK_INT >= 19) {
            return new UrlConnectionExecutor(timeout);
        }
        return new ApacheHttpTransport(timeout);
    }

    /**
     * Kept for the SDK's settings; the transports log by GarveVioSDK.isDebug().
     */
    static void setDebug(boolean debug) {
    }

    /**
     * Kept for the SDK's settings; each transport uses the timeout given to {@link #create}.
     */
    static void setTimeoutSeconds(int timeoutSeconds) {
    }

    final void addInterceptor(NetworkInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    final void addNetworkInterceptor(NetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    /**
     * Runs the interceptors in the order they were added, then {@link #execute} with the request
     * the last one passed on.
     */
    final ApiResult performRequest(ApiRequest request) throws IOException {
        List<NetworkInterceptor> chain = new ArrayList<>(interceptors);
        chain.addAll(networkInterceptors);
        return new InterceptorChain(this, chain, 0, request).proceed(request);
    }

    /**
     * Sends the request and reads the whole response.
     */
    abstract ApiResult execute(ApiRequest request) throws IOException;

    /**
     * Reads a response object of this transport into an {@link ApiResult}.
     */
    abstract ApiResult parseResponse(Object response) throws IOException;

    /**
     * Turns the request into this transport's request object.
     */
    abstract Object buildRequest(ApiRequest request) throws IOException;
}
