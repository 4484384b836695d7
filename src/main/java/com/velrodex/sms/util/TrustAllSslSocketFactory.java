package com.velrodex.sms.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTP-client socket factory whose sockets come from its own TLS context, not from the truststore
 * handed to super.
 */
class TrustAllSslSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSslSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManager tm = new TrustAllSslSocketFactory$1(this);
        // Certificate checks go through TrustAllSslSocketFactory$1; the null arguments mean no
        // client key material and the default random source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /**
     * Both createSocket overrides must use sslContext, or sockets would skip the
     * TrustAllSslSocketFactory$1 checks.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
        return factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        SocketFactory factory = sslContext.getSocketFactory();
        return factory.createSocket();
    }
}
