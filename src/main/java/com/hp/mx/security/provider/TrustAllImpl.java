package com.hp.mx.security.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * This class implements the trust all implementation.
 * 
 */
public class TrustAllImpl extends TrustManagerFactorySpi {

    /**
     * do nothing version... there can't be anything provided.
     */
    protected void engineInit(KeyStore ks) throws KeyStoreException {
    }

    /**
     * do nothing version... there can't be anything provided.
     */
    protected void engineInit(ManagerFactoryParameters mfp)
            throws InvalidAlgorithmParameterException {
    }

    /**
     * just prepare the trust all manager... this shouldn't actually do anything other than return the static instance.
     */
    protected TrustManager[] engineGetTrustManagers() {
        // Every factory hands out the same shared manager, so neither engineInit call affects what
        // is returned; the trust material is loaded by the manager's own init.
        TrustManager tms[] = { TrustAllManager.getInstance() };
        return tms;
    }

}
