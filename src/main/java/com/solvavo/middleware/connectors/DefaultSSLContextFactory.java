package com.solvavo.middleware.connectors;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * SSL context of the connectors' outgoing HTTPS calls: it trusts the JVM's default authorities plus
 * the server certificates loaded from the admin DB.
 */
public final class DefaultSSLContextFactory {

    private static final Logger LOGGER = Logger.getLogger(DefaultSSLContextFactory.class);

    private static List<X509Certificate> serverCertificates = Collections.emptyList();
    private static SSLContext sslContext;

    private DefaultSSLContextFactory() {
    }

    /**
     * The server certificates currently trusted besides the JVM defaults (read-only).
     */
    public static synchronized List<X509Certificate> getServerCertificates() {
        return serverCertificates;
    }

    /**
     * Replaces the server certificates. The next getSSLContext call builds a new context.
     */
    public static synchronized void setServerCertificates(Collection<X509Certificate> certificates) {
        serverCertificates = Collections.unmodifiableList(new ArrayList<X509Certificate>(certificates));
        sslContext = null;
        LOGGER.debug("Server certificates replaced, count: " + serverCertificates.size());
    }

    /**
     * The same instance is returned until the server certificates change.
     */
    public static synchronized SSLContext getSSLContext() {
        if (sslContext == null) {
            try {
                sslContext = buildSSLContext(serverCertificates);
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException("Unable to build the SSL context of the connectors", e);
            }
        }
        return sslContext;
    }

    private static SSLContext buildSSLContext(List<X509Certificate> certificates)
            throws GeneralSecurityException, IOException {
        if (certificates.isEmpty()) {
            return SSLContext.getDefault();
        }
        // One trust store holding the JVM's accepted issuers and the server certificates, since an
        // SSL context consults only its first X509 trust manager.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        int index = 0;
        TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        defaultFactory.init((KeyStore) null);
        for (TrustManager trustManager : defaultFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                for (X509Certificate issuer : ((X509TrustManager) trustManager).getAcceptedIssuers()) {
                    trustStore.setCertificateEntry("default-" + index++, issuer);
                }
            }
        }
        for (X509Certificate certificate : certificates) {
            trustStore.setCertificateEntry("server-" + index++, certificate);
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }
}
