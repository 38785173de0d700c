/*
 * Sends ApiRequests over HttpURLConnection and turns each reply into an ApiResult. execute does
 * both steps in one call: createConnection opens the connection, sets timeouts and headers and,
 * for POST, writes the form body, and then readResponse collects status, body and headers.
 * buildRequest and parseResponse expose the same two steps separately and pass the connection
 * object between them. execute also gives the request a ConnectionDisconnector handle, so
 * disconnecting can stop the read.
 */
package com.garvevio.payment;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Executes an {@link ApiRequest} using a {@link HttpURLConnection}
 */
class UrlConnectionExecutor extends HttpTransport {
    private static final String TAG = UrlConnectionExecutor.class.getSimpleName();
    /**
     * Milliseconds, used for both the connect and read timeouts; HttpURLConnection treats 0 as
     * waiting indefinitely.
     */
    private int timeout;

    public UrlConnectionExecutor(int timeout){
        this.timeout = timeout;
    }

    @Override
    final ApiResult execute(ApiRequest call) throws IOException {
        // Create and prepare a connection for the given request
        HttpURLConnection conn = createConnection(call);
        // The handle is set only after createConnection returns, so for a POST the body has
        // already been written before the request can be disconnected.
        call.setRequestHandle(new ConnectionDisconnector(conn));

        // Create a status response from the input stream
        ApiResult result = readResponse(conn);

        // Fall back to an empty result if no response could be read
        if (result == null) {
            result = new ApiResponseBuilder().build();
        }

        return result;
    }

    /**
     * Reads the response of a previously opened {@link HttpURLConnection} into an {@link ApiResult}.
     */
    @Override
    final ApiResult parseResponse(Object response) throws IOException {
        // The cast needs the connection returned by buildRequest; any other object throws
        // ClassCastException.
        return readResponse((HttpURLConnection) response);
    }

    @Override
    final Object buildRequest(ApiRequest call) throws IOException {
        return createConnection(call);
    }

    private static ApiResult readResponse(HttpURLConnection conn) throws IOException {
        InputStream in;
        ApiResponseBuilder builder = new ApiResponseBuilder();
        int responseCode = conn.getResponseCode();
        // Below 400 the body comes from getInputStream, while 4xx and 5xx read getErrorStream, so
        // a 404 body is returned as a result instead of surfacing as an exception.
        if(responseCode < 400){
            in = conn.getInputStream();
        }else{
            in = conn.getErrorStream();
        }
        // An error status without a body has no error stream: the body stays null.
        String result = in == null ? null : PurchaseCallback.readString(in);
        if (GarveVioSDK.isDebug()) Log.d(TAG, "result:" + result);
        // HttpURLConnection reports -1 when the server sends no length, as with chunked replies.
        int contentLength = conn.getContentLength();
        String responseMessage = conn.getResponseMessage();
        HashMap<String, String> headers = new HashMap<>();
        for(Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()){
            // Each header's values become the list's toString, for example "[no-cache]", and the
            // status line shows up under the null key.
            headers.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        String contentType = conn.getContentType();

        return builder.statusCode(responseCode).body(result).contentLength(contentLength)
                .message(responseMessage).headers(headers).contentType(contentType).build();
    }

    private static void attachConnection(ApiRequest call, HttpURLConnection conn) {
        call.setRequestHandle(new ConnectionDisconnector(conn));
    }

    private HttpURLConnection createConnection(ApiRequest call) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(call.getUrl()).openConnection();
        // The enum's toString must be an HTTP verb, because setRequestMethod rejects unknown
        // methods with a ProtocolException.
        conn.setRequestMethod(call.getMethod().toString());
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        // Headers are set before any body is written; String.valueOf turns a null value into the
        // text "null".
        for(Map.Entry<String, String> entry : call.getHeaders().entrySet()){
            conn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
            if(GarveVioSDK.isDebug()) Log.i(TAG, entry.getKey() + "=" + entry.getValue());
        }

        Map<String, Object> params = call.getParams();

        // Only POST gets a body, and params are not sent for the other methods, so GET callers
        // such as ConsumedProductsRequest put them in the URL.
        if("POST".equals(call.getMethod().toString())){
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            // getOutputStream connects the socket, so every request property has to be set above
            // this line.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            StringBuilder paramsBuilder = new StringBuilder();
            boolean first = true;
            // Null values are skipped and the rest are joined as key=value with &, with only the
            // values URL-encoded. For example, {a: 1, b: null, c: "x y"} gives a=1&c=x+y in map
            // iteration order.
            for(Map.Entry<String, Object> entry : params.entrySet()){
                if(entry.getValue() != null){
                    paramsBuilder.append(first ? "" : "&").append(entry.getKey()).append("=");
                    paramsBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    if (GarveVioSDK.isDebug()) Log.i(TAG, entry.getKey()+ "=" + entry.getValue());
                    first = false;
                }
            }
            // writeBytes writes one byte per char, which fits the URL-encoded ASCII values.
            wr.writeBytes(paramsBuilder.toString());
            wr.flush();
            // Closing the output stream ends the body, and the response is read later from the
            // same connection.
            wr.close();
        }

        return conn;
    }
}
