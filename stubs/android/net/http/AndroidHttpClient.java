// Stand-in for android.net.http.AndroidHttpClient, which is no longer in the Android SDK: not the
// real class; only the two static gzip helpers that ApacheHttpTransport calls.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * Asks the server for a gzip-encoded response.
     */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * The entity's content, un-gzipped when its Content-Encoding says gzip. Unlike the SDK's
     * method this declares no IOException, as its caller may throw none: a failure to open the
     * content is thrown when the returned stream is read.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) {
        try {
            InputStream content = entity.getContent();
            Header encoding = entity.getContentEncoding();
            if (content != null && encoding != null && encoding.getValue() != null
                    && encoding.getValue().contains("gzip")) {
                content = new GZIPInputStream(content);
            }
            return content;
        } catch (final IOException e) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    throw e;
                }
            };
        }
    }
}
