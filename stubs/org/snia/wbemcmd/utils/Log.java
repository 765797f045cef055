// Stand-in for org.snia.wbemcmd.utils.Log of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcmd.utils;

/**
 * The WBEM library's diagnostic log: lines go to standard error, prefixed "WBEM: ".
 */
public final class Log {

    private Log() {
    }

    public static synchronized void println(String line) {
        System.err.println("WBEM: " + line);
    }
}
