/*
 * Base class for the payment API calls. Each subclass builds a request in fetch and passes it to a
 * worker thread, which calls execute; the result comes back through handleResponse.
 * executeWithRetry sends the request through the static transport, which setTransport must install
 * first. A failed attempt that returned no body schedules another attempt through RetryTask with a
 * doubled delay, up to maxRetries. On the last attempt, a 5xx result registers the task with
 * GarveVioSDK under its action name, and any other result removes it. The transport, retryDelay
 * and the thread pool are static and shared by all tasks, while callback and maxRetries belong to
 * each instance.
 */
package com.garvevio.payment;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Payment async task
 */
public abstract class ApiTask {
    private static final String TAG = ApiTask.class.getSimpleName();
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int queueCapacity = 128;
    /**
     * Pool sizes scale with the CPU count: with 4 cores the pool has 9 core and 17 maximum
     * threads, and threads beyond 9 start only once 128 tasks are waiting.
     */
    private static final int corePoolSize = cpuCount * 2 + 1;
    private static final int maxPoolSize = cpuCount * 2 * 2 + 1;
    private static final long reservedLong = 1;
    /**
     * With the default of 4, attempts are numbered 0 to 4, so a request is tried at most five
     * times.
     */
    private static int defaultMaxRetries = 4;

    private static long unusedDelay = 1000;
    private static ExecutorService executor;
    private static long retryDelay = 1000;
    private static HttpTransport transport = null;
    private int maxRetries = defaultMaxRetries;
    private ApiRequest request;
    ResponseCallback callback;
    private HttpMethod method;
    private String url;
    private String reservedText1;
    private String reservedText2;
    private String reservedText3;
    private String reservedText4;
    private String reservedText5;
    private String reservedText6;
    private String reservedText7;
    private String reservedText8;
    private String reservedText9;
    private String reservedText10;

    static {
        executor = createExecutor(corePoolSize, maxPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue(queueCapacity), threadFactory);
    }

    public ApiTask() {
    }

    private ApiTask(final HttpMethod method, final String url) {
        this.method = method;
        this.url = url;
    }

    private ApiTask(final String url) {
        this(HttpMethod.GET, url);
    }

    private ApiRequest newRequest(final HttpMethod method, final String url,
                                  final ResponseCallback callback) {
        final ApiRequestBuilder requestBuilder = new ApiRequestBuilder().method(method).url(url);
        Map<String, String> params = null;
        // POST and PUT fall through to the shared break after attaching defaultParams(), which is
        // null; GET and DELETE attach nothing.
        switch (method) {
            case POST:
            case PUT:
                params = defaultParams();
                requestBuilder.params(params);
            case GET:
            case DELETE:
                break;
            default:
                throw new IllegalStateException("Invalid method " + method);
        }

        return requestBuilder.build();
    }

    /**
     * Synchronized on the task, so attempts of one task run one at a time, and the lock is held
     * during the blocking network call.
     */
    final synchronized Object executeWithRetry(final HttpTransport transport, final ApiRequest request,
                                               final int retryCount, final long delay, final ResponseCallback callback) {
        ApiResult response = new ApiResponseBuilder().build();
        // A retryCount already above maxRetries makes no request, and the empty default result
        // goes to handleResponse.
        if (retryCount <= maxRetries) {
            try {
                response = transport.performRequest(request);
            } catch (IOException e) {
                e.printStackTrace();
                // isServerError counts this 504, so a connection failure on the last attempt keeps
                // the task registered.
                response.statusCode = 504;
                response.message = "Can not connect to the server";
            }

            // Retrying stops if retries are disabled, the call succeeded, any body came back, or
            // this was the last allowed attempt. An error status that carries a body is therefore
            // not retried.
            if (request.isRetryDisabled() || response.isSuccessful() || response.body != null) {
                GarveVioSDK.removeGarveVioTask(getActionName());
            } else if (retryCount < maxRetries) {
                Log.d(TAG, "Retries count: " + retryCount);
                // The next attempt is scheduled, not run inline. RetryTask raises the count by one
                // and doubles the delay. That attempt delivers the result, so none is handled here.
                ExecutorProvider.getScheduledExecutor().schedule(new RetryTask(this, transport, request, retryCount, delay, callback), delay, TimeUnit.MILLISECONDS);
                return null;
            }
        }

        // On the last attempt, an outcome other than 5xx, success included, removes the task from
        // the registry.
        if (retryCount == maxRetries) {
            if (isServerError(response)) {
                // If the server responded in the 50x range, keep the task so it can be sent again later.
                GarveVioSDK.addGarveVioTask(getActionName(), this);
            } else {
                GarveVioSDK.removeGarveVioTask(getActionName());
            }
        }

        // handleResponse runs on the thread that made this attempt: the launcher's worker for
        // attempt 0, the scheduled executor for retries.
        return handleResponse(response, callback);
    }

    private Object executeWithInitialDelay(final HttpTransport transport, final ApiRequest request,
                                           final ResponseCallback callback) {
        // The jittered delay lies between retryDelay and twice that, e.g. 1000 with Math.random()
        // at 0.5 gives 1500 ms; it is the wait before the first retry, not before attempt 0.
        final long newDelay = (long) (retryDelay + (retryDelay * Math.random()));
        return executeWithRetry(transport, request, 0, newDelay, callback);
    }

    private Object sendWithFields(final HttpTransport transport, ResponseCallback requestCallback, ResponseCallback callback) {
        final HttpMethod m = method;
        final String url = this.url;
        final ApiRequestBuilder requestBuilder = new ApiRequestBuilder().method(m).url(url);
        Map<String, String> params = null;
        switch (m) {
            case POST:
            case PUT:
                params = defaultParams();
                requestBuilder.params(params);
            case GET:
            case DELETE:
                break;
            default:
                throw new IllegalStateException("Invalid method " + m);
        }

        return executeWithInitialDelay(transport, requestBuilder.build(), callback);
    }

    private Object sendRequest(ResponseCallback requestCallback, ResponseCallback callback) {
        return sendWithFields(getTransport(), requestCallback, callback);
    }

    private static ThreadPoolExecutor createExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime,
                                                     TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, unit, workQueue, threadFactory);
        // allowCoreThreadTimeOut exists from API 9; with it, idle core threads also end after the
        // 1-second keep-alive, so an idle pool shrinks to no threads.
        if (Build.VERSION.SDK_INT >= 9) {
            executor.allowCoreThreadTimeOut(true);
        }

        return executor;
    }

    private void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    private static void setRetryDelay(long retryDelay) {
        ApiTask.retryDelay = retryDelay;
    }

    public static void setTransport(HttpTransport transport) {
        ApiTask.transport = transport;
    }

    private static boolean isServerError(ApiResult response) {
        // Statuses 500 to 600 inclusive count, provided isSuccessful is false.
        return response.isSuccessful() == false && response.statusCode >= 500 && response.statusCode <= 600;
    }

    private static HttpTransport getTransport() {
        // Any send before setTransport throws IllegalStateException here.
        if (transport == null) {
            throw new IllegalStateException("Can't send BossGa HTTPS request before BossGa.createGarveVio()");
        }
        return transport;
    }

    private Object sendWithTransport(HttpTransport transport) {
        return sendWithFields(transport, null, null);
    }

    private Object resend(HttpTransport transport, ApiRequest request, int retryCount, long delay, ResponseCallback callback) {
        return executeWithRetry(transport, request, 0, delay, callback);
    }

    private static long getRetryDelay() {
        return retryDelay;
    }

    private static Map defaultParams() {
        return null;
    }

    private Object sendDefault() {
        return sendWithFields(getTransport(), null, null);
    }

    /**
     * Executes the request and delivers the response to the given callback.
     *
     * @param callback the callback where response should be delivered
     * @return the result of handling the response
     */
    public final Object execute(final ApiRequest request, final ResponseCallback callback) {
        // The callback is stored before the request goes out, so getCallback returns it. The
        // return value is null when attempt 0 schedules a retry; the later result then goes only
        // to handleResponse.
        this.callback = callback;
        return executeWithInitialDelay(getTransport(), request, callback);
    }

    protected abstract Object handleResponse(ApiResult response, ResponseCallback callback);

    protected abstract String getActionName();

    public abstract void fetch(ResponseCallback callback);

    public final ResponseCallback getCallback() {
        return callback;
    }

}
