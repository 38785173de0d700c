/*
 * Socket factory for the Apache HTTP client whose two createSocket overrides take sockets from its
 * own TLS SSLContext. create builds it over an empty, freshly loaded key store and returns null if
 * any step throws, so callers must check the result before use.
 */
package com.garvevio.payment.common.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * getInstance can throw NoSuchAlgorithmException during construction, which the constructor
     * declares and create catches.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public static SSLSocketFactory create() {
        SSLSocketFactory sslSocketFactory =null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty key store, which is what the parent
            // constructor receives.
            trustStore.load(null, null);
            sslSocketFactory= new TlsSocketFactory(trustStore);
        }
        catch (Exception e) {
            e.getMessage();
        }
        return sslSocketFactory;
    }

    private TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        // Platform default trust managers.
        sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS for the given host and port; autoClose decides
        // whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
