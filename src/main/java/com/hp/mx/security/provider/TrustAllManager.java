package com.hp.mx.security.provider;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class implements the X509TrustManager for SSL.
 * 
 */
public class TrustAllManager implements X509TrustManager {

    /**
     * tms and tam are static and shared; haveDefault is per instance, and the checks always run on
     * the getInstance singleton, so only that instance's flag counts.
     */
    private static TrustManager tms[] = null;
    private static TrustAllManager tam = null;
    private static Object tamLock = new Object();
    private boolean haveDefault = false;
    
    private static DebugSubsystem DebugSetting = null;
    static {
        DebugSetting = new DebugSubsystem(TrustAllManager.class, "Custom trust manager for client-side SSL cert validation");
    }

    /**
     * this sets up the singleton instance
     */
    public TrustAllManager() {
        // Only the first instance built runs init and becomes the singleton; any later instance
        // skips init and keeps haveDefault false.
        synchronized (tamLock) {
            if (tam == null) {
                init();
                tam = this;
            }
        }
    }

    private void init() {
        DebugOutput.log(DebugSetting, 30, "[TAM] initializing");
        try {
            // The default trust managers are built from the MX default keystore. On an algorithm
            // or keystore failure, tms and haveDefault keep whatever value they had before, so
            // with no earlier success every check rejects when certificates are required.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(MxKeystore.getDefaultKeyStore().getKeyStore());
            tms = tmf.getTrustManagers();
            if(tms == null || tms.length <= 0) {
                DebugOutput.log(DebugSetting, 1, "[TAM] No default trust manager, will trust none if RTC enabled.");
            } else {
                haveDefault = true;
            }
        } catch (NoSuchAlgorithmException nosuch) {
            DebugOutput.log(DebugSetting, 1, "[TAM] no such alg: " + nosuch);
        } catch (KeyStoreException ksx) {
            DebugOutput.log(DebugSetting, 1, "[TAM] ksx: " + ksx);
        }
    }

    /**
     * @return returns the trust all manager singleton instance.
     */
    public static TrustAllManager getInstance() {
        // The null test runs outside the lock; the constructor repeats it under tamLock, so only
        // one instance is ever stored in tam.
        if (tam == null) {
            new TrustAllManager();
        }
        return tam;
    }

    /**
     * call this once, when initializing the trust manager factory, to set it to default.
     */
    public static void initTrustManagerFactory() {
        // Runs init again on the singleton and reloads the default trust managers from the
        // keystore; haveDefault can be set here but is never cleared.
        getInstance().init();
    }
    
    /**
     * 
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],
     *      String)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Works through the singleton, so an instance made directly with the constructor still
        // uses the loaded trust managers.
        getInstance().check_client_trusted(chain, authType);
    }

    private void check_client_trusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    	if(DebugSetting.check(30)) {
            // An empty chain or a null first entry is logged as "unavailable".
            DebugOutput.log(DebugSetting, 30, "[TAM] checking client cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable"));
    	}
        // "1" means trust all; any other value defers to the default trust managers.
        // Default is to trust all certs.
        String trustmode = GlobalSettings.getProperty("RequireCertificates", "1");
        // The setting is read on every check, so a change applies from the next handshake on.
        if(!trustmode.equals("1")) {
            if(!haveDefault) {
                DebugOutput.log(DebugSetting, 1, "[TAM] No default trust manager, rejecting client cert: "
                    + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable"));
                throw new CertificateException("RTC enabled with no default trust manager.");                
            } else {
                // Every default trust manager must accept the chain; the first
                // CertificateException ends the check, and later managers are not consulted.
                for (int i = 0; i < tms.length; i++) {
                    ((X509TrustManager) tms[i]).checkClientTrusted(chain,
                            authType);
                }
            }
        }
        
        // if the trust all mode was not on, then this will get executed if each other trust manager trusted the cert
        // if trust all mode was on, then this is the only position that will get executed.
        if(DebugSetting.check(30)) {
            DebugOutput.log(DebugSetting, 30, "[TAM] TRUSTing client cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable"));
        }
    }

    /**
     * 
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],
     *      String)
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        getInstance().check_server_trusted(chain, authType);
    }

    private void check_server_trusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    	if(DebugSetting.check(30)) {
            DebugOutput.log(DebugSetting, 30, "[TAM] checking server cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable"));
    	}
        // "1" means trust all; any other value defers to the default trust managers.
        // Default is to trust all certs.
        String trustmode = GlobalSettings.getProperty("RequireCertificates", "1");
        if(!trustmode.equals("1")) {
            if(!haveDefault) {
                if(DebugSetting.check(1)) {
                    DebugOutput.log(DebugSetting, 1, "[TAM] No default trust manager, rejecting server cert: "
                            + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable"));
                }
                throw new CertificateException("RTC enabled with no default trust manager.");
            } else {
                // Same rule as for client chains: all default trust managers must accept, and the
                // first rejection propagates.
                for (int i = 0; i < tms.length; i++) {
                    ((X509TrustManager) tms[i]).checkServerTrusted(chain,
                            authType);
                }
            }
        }
        
        // if the trust all mode was not on, then this will get executed if each other trust manager trusted the cert
        // if trust all mode was on, then this is the only position that will get executed.
        if(DebugSetting.check(30)) {
            DebugOutput.log(DebugSetting, 30, "[TAM] TRUSTing server cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable"));
        }
    }

    /**
     * 
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return getInstance().get_accepted_issuers();
    }

    private X509Certificate[] get_accepted_issuers() {
        DebugOutput.log(DebugSetting, 30, "[TAM] getAcceptedIssuers");
        // Always empty, even when the default trust managers are being used for checks.
        return new X509Certificate[0];
    }
}
