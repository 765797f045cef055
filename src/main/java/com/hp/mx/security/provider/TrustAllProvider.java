package com.hp.mx.security.provider;

import java.security.Provider;

/**
 * This class implements the TrustAll security provider
 * It simply overrides the default implementation of the
 * X509TrustManagerFactory and supplies one that will 
 * return an X509TrustManager that conditionally trusts everything.
 * 
 */
public class TrustAllProvider extends Provider {

    /**
     * getName, getVersion and getInfo return these constants, whatever values are passed to the
     * constructor.
     */
    private final static String providerName = "HPTrustAllX509";
    private final static String providerInfo = "Conditionally trust all X509 certs";
    private final static double providerVersion = 1.00;
    private static TrustAllProvider defaultProvider = null;
    
    static
    {        
        // The single instance is built when the class loads and is returned by getDefaultProvider;
        // this class never registers it with Security itself.
        defaultProvider = new TrustAllProvider(providerName, providerVersion, providerInfo);
    }

    /**
     * constructor for provider
     * @param name
     * @param version
     * @param info
     */
    protected TrustAllProvider(String name, double version, String info) {
        super(name, version, info);
        // clear() drops any entries set by the Provider constructor, so the only service left is
        // the TrustAllX509 factory, named by class for reflective creation.
        clear();
        put("TrustManagerFactory.TrustAllX509", TrustAllImpl.class.getName());
    }

    /**
     * @return the singleton instance for this provider class
     */
    public static TrustAllProvider getDefaultProvider() {
        return defaultProvider;
    }

    /**
     * @return the name of the provider
     */
    public String getName() { return providerName; }

    /**
     * @return the version of the provider
     */
    public double getVersion() { return providerVersion; }

    /**
     * @return any useful descriptive text
     */
    public String getInfo() { return providerInfo; }

    /**
     * @return a string values representing the name and version of the provider
     */
    public String toString() { return providerName + " version " + providerVersion; }

}
