// Stand-in for the licence manager, whose key format is not in this tree: it always refuses; no licence is ever granted.
package com.hp.mx.portal.lm;

import com.hp.mx.utilities.DebugSubsystem;

/**
 * Licence store interface used by the partner-event writers (MxpiPEUtil) and by lmBean.
 * <p>
 * This stand-in holds no licence store: every certificate it is asked to write is refused with a
 * non-zero status, which the callers turn into an error.
 */
public class lmAPI {

    public static DebugSubsystem debugSubsystem = new DebugSubsystem(lmAPI.class, "LicenseManager lmAPI");

    /**
     * Refuses to store a licence certificate.
     *
     * @param cert the certificate to store; it is left as passed
     * @return always Certificate.STATUS_INVALID_KEY, never Certificate.STATUS_OK
     */
    public int lmWriteCertificate(Certificate cert) {
        debugSubsystem.enter("lmAPI lmWriteCertificate");
        debugSubsystem.fine("lmAPI lmWriteCertificate: refused for node " + cert.getNodeName()
                + ", product " + cert.getProductCode() + ": no licence store in this stand-in");
        debugSubsystem.exit("lmAPI lmWriteCertificate");
        return Certificate.STATUS_INVALID_KEY;
    }
}
