/*
 * Tests the SDK's request layer against a JDK HttpServer on a free local port. Its single handler
 * records the last body, the headers and the hit count, then replies with the status and answer
 * fields that each test sets. The tests check the headers and form body of a consume request, that
 * its result arrives on the main looper, which failures executeWithRetry tries again or keeps for
 * a network change, how ApiResult maps status and body to success, code and message, and how the
 * older transport sends integers.
 */
package com.garvevio.payment;

import static com.garvevio.payment.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request layer against a local server: transport, interceptors, ApiTask's retry rules and
 * ApiResult's error mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {
    static {
        // Points the SDK's API address at a local payment server before GarveVioSDK is loaded.
        SdkTestSupport.useStandIn();
    }

    private HttpServer server;
    private String base;
    /**
     * The handler writes these fields on the server's threads while the test thread reads them,
     * hence atomic and volatile.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private volatile Headers lastHeaders;
    private volatile String lastBody;
    private volatile int status = 200;
    private volatile String answer = "{\"ok\":true}";

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastHeaders = exchange.getRequestHeaders();
            hits.incrementAndGet();
            byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so a null or empty answer
            // sends headers only.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void consumeRequestCarriesHeadersAndFormAndAnswersOnMainLooper() throws Exception {
        // The app id given here comes back as the x-play-id header checked below.
        GarveVioSDK.initialize(RuntimeEnvironment.getApplication(), "app-7", "secret");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("token", "tok 1");
        params.put("id", "42");
        // The expected body shows the null entry dropped, the space sent as '+', and insertion
        // order kept: token=tok+1&id=42.
        params.put("unset", null);
        ConsumePurchaseRequest task = new ConsumePurchaseRequest(params);
        ApiRequest request = post(base + "api/purchase/consume", params);
        Recorder callback = new Recorder();

        // As ConsumePurchaseRequest.fetch runs it, with this test's server in the URL.
        ExecutorProvider.getCachedExecutor().execute(new ConsumePurchaseTask(task, request, callback));
        // waitFor idles the main looper, and that is where the callback runs; without idling,
        // result would stay null.
        waitFor("consume result", () -> callback.result != null);

        assertEquals(answer, callback.result);
        assertTrue(callback.onMainLooper);
        assertEquals(Build.VERSION.RELEASE, lastHeaders.getFirst("x-os-version"));
        assertEquals("app-7", lastHeaders.getFirst("x-play-id"));
        assertEquals("application/x-www-form-urlencoded", lastHeaders.getFirst("Content-Type"));
        assertEquals("token=tok+1&id=42", lastBody);
    }

    @Test
    public void retriesOnlyWithoutBodyAndKeepsServerErrorOfLastTry() throws Exception {
        GarveVioSDK.initialize(RuntimeEnvironment.getApplication(), "app-7", "secret");
        HttpTransport transport = HttpTransport.create(10000, null);
        Probe probe = new Probe();
        try {
            // A failed answer with a body is not tried again.
            status = 500;
            answer = "{\"msg\":\"down\"}";
            probe.executeWithRetry(transport, post(base, new LinkedHashMap<>()), 0, 10, null);
            // The pause gives any retry time to reach the server before hits is counted, so a
            // count of one means no retry was made.
            Thread.sleep(300);
            assertEquals(1, hits.get());

            // No connection: try 3 is followed by the last try 4, whose 504 keeps the task. Only
            // that last try hands on a result, and no try follows it.
            ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            closed.close();
            String unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            probe.executeWithRetry(transport, post(unreachable, new LinkedHashMap<>()), 3, 10, null);
            waitFor("last try", () -> probe.handled.size() >= 2);
            Thread.sleep(300);
            // The first handled result is the 500 from above, and the second, from the last try,
            // is the only one the unreachable URL produced.
            assertEquals(2, probe.handled.size());
            assertEquals(504, probe.handled.get(1).statusCode);
            assertEquals("Can not connect to the server", probe.handled.get(1).getErrorMessage());
            // Going offline fetches nothing; coming back online fetches the kept probe exactly
            // once.
            GarveVioSDK.onNetWorkChanged(false);
            assertEquals(0, probe.fetched.get());
            GarveVioSDK.onNetWorkChanged(true);
            assertEquals(1, probe.fetched.get());

            // Any other status on the last try drops it.
            status = 404;
            probe.executeWithRetry(transport, post(base, new LinkedHashMap<>()), 4, 10, null);
            // fetched stays at 1, so neither the 404 task nor the task fetched before it is
            // fetched again.
            GarveVioSDK.onNetWorkChanged(true);
            assertEquals(1, probe.fetched.get());
        } finally {
            // Removes the probe from the SDK-wide task list so that later network changes, in
            // other tests too, do not fetch it.
            GarveVioSDK.removeGarveVioTask(probe.getActionName());
        }
    }

    @Test
    public void olderDevicesTransportSendsAnIntegerFlagInDebug() throws Exception {
        // The extra true argument to initialize is the only change from the other tests, and the
        // integer 1 must reach the body as plain "1".
        GarveVioSDK.initialize(RuntimeEnvironment.getApplication(), "app-7", "secret", true);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id_changed", 1);
        ApiResult result = new ApacheHttpTransport(10000).performRequest(post(base, params));
        assertTrue(result.isSuccessful());
        assertEquals("user_id_changed=1", lastBody);
    }

    @Test
    public void failedBodyGivesCodeAndMessage() throws Exception {
        HttpTransport transport = HttpTransport.create(10000, null);
        status = 400;
        answer = "{\"code\":802,\"msg\":\"token expired\"}";
        ApiResult expired = transport.performRequest(post(base, new LinkedHashMap<>()));
        assertFalse(expired.isSuccessful());
        // A failed status with a JSON body takes both code and msg from that body.
        assertEquals(802, expired.code);
        assertEquals("token expired", expired.getError().getErrorMsg());
        // An errorMessage that has been set takes precedence over the parsed error text.
        expired.errorMessage = "unreadable";
        assertEquals("unreadable", expired.getErrorMessage());

        status = 404;
        answer = "<html>gone</html>";
        ApiResult notJson = transport.performRequest(post(base, new LinkedHashMap<>()));
        // A body that cannot be parsed leaves code at 0, and the message falls back to the HTTP
        // reason phrase for 404.
        assertEquals(0, notJson.code);
        assertEquals("Not Found", notJson.getErrorMessage());

        status = 201;
        answer = "{\"code\":3,\"msg\":\"made\"}";
        ApiResult created = transport.performRequest(post(base, new LinkedHashMap<>()));
        assertTrue(created.isSuccessful());
        // On success the body is not read into code or msg, even when it contains them.
        assertEquals(0, created.code);
        assertNull(created.msg);
        // Together these three builds bound success to statuses 200 through 299.
        assertTrue(new ApiResponseBuilder().statusCode(299).build().isSuccessful());
        assertFalse(new ApiResponseBuilder().statusCode(300).build().isSuccessful());
        assertFalse(new ApiResponseBuilder().statusCode(199).build().isSuccessful());
    }

    private static ApiRequest post(String url, Map<String, Object> params) {
        return new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();
    }

    /**
     * Keeps only the value passed to onResult and whether it ran on the main looper; onResponse
     * does nothing.
     */
    private static final class Recorder implements ResponseCallback {
        volatile Object result;
        volatile boolean onMainLooper;

        @Override
        public void onResponse(ApiResult apiResult) {
        }

        @Override
        public void onResult(Object result) {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            this.result = result;
        }
    }

    /** A task that keeps what it is handed and counts the fetches onNetWorkChanged makes. */
    private static final class Probe extends ApiTask {
        /**
         * Copy-on-write, so the test thread can read results that another thread added.
         */
        final List<ApiResult> handled = new CopyOnWriteArrayList<>();
        final AtomicInteger fetched = new AtomicInteger();

        @Override
        protected Object handleResponse(ApiResult response, ResponseCallback callback) {
            handled.add(response);
            return response;
        }

        @Override
        protected String getActionName() {
            return "test_probe";
        }

        @Override
        public void fetch(ResponseCallback callback) {
            // Only counts; no request is sent, so each refetch shows up as a number.
            fetched.incrementAndGet();
        }
    }
}
