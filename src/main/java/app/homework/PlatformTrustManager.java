/*
 * Hands every certificate-chain decision to the system's default X509TrustManager, which is looked
 * up again for each call. A failed lookup surfaces as CertificateException. The check methods pass
 * it on, and getAcceptedIssuers turns it into an empty array.
 */
package app.homework;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is handed to the platform's default X509TrustManager, so a chain that manager
 * rejects throws here too.
 */
public final class PlatformTrustManager implements X509TrustManager {
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // When no platform manager can be obtained, no issuers are advertised.
            return new X509Certificate[0];
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Returning normally means the chain was accepted; a rejected chain or a failed lookup
        // throws.
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    // Validates against the platform's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            // The factory is built anew on every call. A null KeyStore selects the system default
            // trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory offers is used and any later ones are
            // ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapping keeps to the checked exception type that the X509TrustManager methods
            // declare.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager at all.
        throw new CertificateException("No default X509TrustManager available");
    }
}
