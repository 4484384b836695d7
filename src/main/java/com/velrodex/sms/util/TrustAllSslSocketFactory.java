package com.velrodex.sms.util;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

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
        TrustManager tm = new DefaultDelegatingTrustManager(this);
        // Certificate checks go through DefaultDelegatingTrustManager; the null arguments mean no
        // client key material and the default random source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /**
     * Both createSocket overrides must use sslContext, or sockets would skip the
     * DefaultDelegatingTrustManager checks.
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

    /**
     * Trust manager that forwards every client and server check to the platform's default X509 trust
     * manager.
     */
    static class DefaultDelegatingTrustManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager;

        DefaultDelegatingTrustManager(TrustAllSslSocketFactory factory) {
            // The factory argument is not used; the lookup runs once per instance.
            defaultTrustManager = findDefaultTrustManager();
        }

        // Looks up the platform's default X509 trust manager
        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default set of trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
            }
            // Null when no X509 manager is offered or the lookup throws; every chain is then rejected
            // below.
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager available");
            }
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager available");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array, never null, when no default manager was found.
            return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
        }
    }
}
