// Stand-in for Kalle's SimpleBodyRequest: not the real library. Api.perform POSTs the body with
// HttpURLConnection on a background thread and calls back on the main thread.
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.JsonBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleBodyRequest {

    public static class Api {
        private final String mUrl;
        private JsonBody mBody;

        public Api(String url) {
            mUrl = url;
        }

        public Api body(JsonBody body) {
            mBody = body;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <V> void perform(final SimpleCallback<V> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int code;
                        final String text;
                        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                        try {
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", mBody.contentType());
                            try (OutputStream out = conn.getOutputStream()) {
                                mBody.writeTo(out);
                            }
                            code = conn.getResponseCode();
                            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            if (in != null) {
                                byte[] b = new byte[4096];
                                for (int n; (n = in.read(b)) != -1; ) {
                                    buf.write(b, 0, n);
                                }
                                in.close();
                            }
                            text = buf.toString("UTF-8");
                        } finally {
                            conn.disconnect();
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike Kalle, which runs its converter to build the succeed or
                                // failed value, this stub casts the raw body text to V unchecked
                                // and puts error-status bodies in succeed too, so a V other than
                                // String fails only where the callback reads it.
                                callback.onResponse(new SimpleResponse<V, String>(code, (V) text));
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(e);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
