package com.garvevio.payment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Un-gzips a result whose Content-Encoding is gzip and whose body still holds the gzip bytes, one
 * char per byte. A body a transport already un-gzipped (it no longer starts with the gzip magic
 * bytes 1f 8b) is passed on unchanged.
 */
final class GzipDecompressInterceptor implements NetworkInterceptor {
    private static final String CONTENT_ENCODING = "Content-Encoding";

    @Override
    public final ApiResult intercept(InterceptorChain chain) throws IOException {
        ApiResult result = chain.proceed(chain.request());
        String encodingKey = findHeader(result.headers, CONTENT_ENCODING);
        if (encodingKey == null || !result.headers.get(encodingKey).toLowerCase(Locale.US).contains("gzip")
                || result.body == null || !result.body.startsWith("\u001f\u008b")) {
            return result;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(result.body.getBytes(StandardCharsets.ISO_8859_1)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        result.body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // The body is plain now, and its length is no longer the one the server sent.
        Map<String, String> headers = new HashMap<>(result.headers);
        headers.remove(encodingKey);
        result.headers = headers;
        result.contentLength = -1;
        return result;
    }

    /**
     * Header names are matched ignoring case; returns the name as stored, or null.
     */
    private static String findHeader(Map<String, String> headers, String name) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                if (name.equalsIgnoreCase(key)) {
                    return key;
                }
            }
        }
        return null;
    }
}
