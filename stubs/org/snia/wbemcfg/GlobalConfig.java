// Stand-in for org.snia.wbemcfg.GlobalConfig of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcfg;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the WBEM library, read once from the properties file named by the system property
 * "org.snia.wbem.cimom.properties" (the callers point it at cimclient.properties) when this class
 * is first used. Keys: DEBUG_XML (true/false: log every CIM-XML request and response) and
 * TrustManager (class name of an X509TrustManager for HTTPS connections that are given no
 * SSLContext of their own). A missing or unreadable file leaves the defaults (false, none).
 */
public final class GlobalConfig {

    public static final String PROPERTIES_FILE_PROPERTY = "org.snia.wbem.cimom.properties";

    public static boolean DEBUG_XML;
    public static String TrustManager;

    static {
        Properties props = new Properties();
        String file = System.getProperty(PROPERTIES_FILE_PROPERTY);
        if (file != null) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("WBEM: cannot read " + file + ": " + e);
            }
        }
        DEBUG_XML = Boolean.valueOf(props.getProperty("DEBUG_XML", "false").trim()).booleanValue();
        String tm = props.getProperty("TrustManager");
        TrustManager = tm == null || tm.trim().length() == 0 ? null : tm.trim();
    }

    private GlobalConfig() {
    }
}
