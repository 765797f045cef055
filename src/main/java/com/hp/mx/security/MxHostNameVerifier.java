/*
 * Accepts or rejects SSL peers through the HostnameVerifier hook, and raises syslog entries and
 * alerts about remote certificate problems. verify reads the VerifyCertificates global setting,
 * which setVerify writes. When that setting is exactly "true", the peer's first certificate must
 * equal a certificate stored under some alias of the MxKeystore.xeKey key store; otherwise every
 * peer passes. The send methods are independent of verify: each needs a non-null node and a
 * positive port, writes an error-level syslog line, then adds an active alert for the node and
 * keeps the returned id in noticeId. Alert failures go to the debug subsystem and never reach the
 * caller.
 */
package com.hp.mx.security;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.NodeCertificateController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Enumeration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

/**
 * The verification choice lives in GlobalSettings rather than in the instance, so every instance
 * of this class applies the same setting.
 */
public class MxHostNameVerifier implements HostnameVerifier {
    private X509Certificate[] chain = null;
    private MxNode node = null;
    private  int  port = 0;

    public static final String TRACER_NAME = "MxHostNameVerifier";

    /**
     * Debug subsystem registered under TRACER_NAME; every log line and exception trace in this
     * class goes through it.
     */
    private static final DebugSubsystem DEBUG =
            new DebugSubsystem(MxHostNameVerifier.class, TRACER_NAME);

    public static final String PROPERTY_PATH = "CONFIG";


    private static MxNodeController myNodeController;


    private static boolean  nodenew = true;
    private static NodeCertificateController myNodeCertificateController;

    private static boolean verifyFlag = false;

    /**
     * Holds the id returned by the latest successful addNewAlert call from any send method; each
     * new alert overwrites it, and a failed call leaves the previous value.
     */
    private transient int noticeId;

    /**
     * Only records entry in the debug trace; no state that verify or the send methods read is set
     * here.
     */
    public MxHostNameVerifier() {
        final String METHOD_NAME = "<init>MxHostNameVerifier()";
        DEBUG.enter(METHOD_NAME);
    } // end constructor()

    public boolean verify(String hostname, SSLSession session) {
        // With the VerifyCertificates setting (setVerify) "true", only a peer whose certificate is
        // in the Trusted Certificates list is accepted; without it every peer is.
        if (!GlobalSettings.getProperty("VerifyCertificates", "false").equals("true")) {
            return true;
        }
        try {
            // Only element 0 of the peer chain, the peer's own certificate, is compared;
            // intermediate and root certificates are not looked up.
            return isCertInKeystoreNoCore(
                    (java.security.cert.X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLPeerUnverifiedException e) {
            // getPeerCertificates throws this when the peer was not authenticated, so with
            // checking on, such a session is rejected.
            return false;
        }
    }

    /**
     * Stores the choice as the strings "true" or "false", the two forms that verify's exact
     * comparison tells apart.
     */
    public synchronized void setVerify(boolean checked) {
        if (checked == true) {
            GlobalSettings.setProperty("VerifyCertificates", "true");
        } else {
            GlobalSettings.setProperty("VerifyCertificates", "false");
        }
    }

    /**
     * Walks the key store aliases and stops at the first entry whose certificate equals the peer
     * certificate; Certificate equality compares the encoded form, so an identical certificate
     * loaded separately still matches.
     */
    private synchronized boolean isCertInKeystoreNoCore(
            java.security.cert.X509Certificate chain) {
        int biggest = 1;
        int result = 0;
        boolean done = false;
        Certificate iCert = chain;
        try {
            Enumeration theEnum = MxKeystore.xeKey.getKeyStore().aliases();
            // The done flag ends the loop at the first match, so later aliases are not read.
            while (theEnum.hasMoreElements() && !done) {
                String alias = theEnum.nextElement().toString();
                if (MxKeystore.xeKey.getKeyStore().getCertificate(alias)
                        .equals(iCert)) {
                    done = true;
                    DebugOutput
                            .log(DEBUG, 30,
                                    "[MxHostNameVerifier] Found cert for: " + chain
                                            .getIssuerDN().getName());
                }
            }
        } catch (KeyStoreException e) {
            // A key store that cannot be read counts as a miss, so verify rejects the peer instead
            // of accepting it.
            DebugOutput
                    .log(DEBUG, 0, "[MxHostNameVerifier] Problem accessing keystore.");
            DEBUG.exception(e);
            return false;
        }
        // Reached with done false when no alias matched, including an empty key store.
        if (!done) {
            DebugOutput
                    .log(DEBUG, 30, "[MxHostNameVerifier] did not find certicate in trusted certificate list");
            return false;
        }
        return true;
    }

    /**
     * messageId picks the event: 1 reports that the remote certificate could not be obtained,
     * while 2 and any other value, for example 0 or 7, report that it is not in the Trusted
     * Certificates list.
     */
    private synchronized void SendConnectionFailEvent(MxNode myNode,
            int myPort, int messageId) {
        // A null node or a port of 0 or below only produces a debug line; no syslog entry or alert
        // is made.
        if (myNode != null && myPort > 0) {
            try {
                String message = null;
                String message2 = null;
                switch (messageId) {
                    case 1:
                        message = "hp.Security.SSLConnectionFailedGetCertEvent";
                        message2 = "SSL Connection failed. Could not get certificate from remote managed system.";
                        break;
                    case 2:
                        message = "hp.Security.SSLConnectionFailedKeystoreEvent";
                        message2 = "SSL Connection failed. Could not find certificate from remote managed system in the " +
                                "Trusted Certificates list.";
                        break;
                    default:
                        message = "hp.Security.SSLConnectionFailedKeystoreEvent";
                        message2 = "SSL Connection failed. Could not find certificate from remote managed system in the " +
                                "Trusted Certificates list.";
                        break;
                }
                // The syslog line is written before the alert is added, so it is kept even when
                // adding the alert throws.
                MxOS.syslog(MxSyslog_t.LOG_ERR, message2 + " for host = " +
                        myNode.getHostName() + " at port " + myPort);
                noticeId = AlertController.getDefaultController()
                        .addNewAlert(message, AlertState.ACTIVE,
                                AlertSeverity.WARNING, myNode);
            } catch (UndefinedAlertTypeException ne) {
                DEBUG.exception(ne);
            } catch (com.hp.mx.exceptions.MxException mxe) {
                DEBUG.exception(mxe);
            }
        } else {
            DEBUG.log(0,
                    "[MxHostNameVerifier] Can not send connection failed event. Problem with node or port.");
        }
    }

    /**
     * Reports a trusted certificate that has already expired, using the critical expiration alert
     * type at CRITICAL severity.
     */
    public void sendCriticalNoticeZero(MxNode myNode, int myPort) {
        if (myNode != null && myPort > 0) {
            try {
                MxOS.syslog(MxSyslog_t.LOG_ERR,
                        "Warning: The Trusted Certificate for " + myNode
                                .getHostName() + " on port " + myPort +
                                " has expired. ");
                // An alert type unknown to the alert controller surfaces as
                // UndefinedAlertTypeException; it is traced, and noticeId keeps its old value.
                noticeId = AlertController.getDefaultController()
                        .addNewAlert(
                                "compaq.System.TrustedCertExpirationCritical",
                                AlertState.ACTIVE, AlertSeverity.CRITICAL,
                                myNode);
            } catch (UndefinedAlertTypeException ne) {
                DEBUG.exception(ne);
            } catch (com.hp.mx.exceptions.MxException mxe) {
                DEBUG.exception(mxe);
            }
        } else {
            DEBUG.log(0,
                    "[MxHostNameVerifier] Can not send expiration event. Problem with node or port.");
        }
    }

    /**
     * Unlike sendCriticalNoticeZero, the text says the certificate will expire soon; it reuses the
     * Major alert type but raises it at CRITICAL severity.
     */
    public void sendCriticalNotice(MxNode myNode, int myPort) {
        if (myNode != null && myPort > 0) {
            try {
                MxOS.syslog(MxSyslog_t.LOG_ERR,
                        "Warning: The Trusted Certificate for " + myNode
                                .getHostName() + " on port " + myPort +
                                " will expire soon.");
                noticeId = AlertController.getDefaultController()
                        .addNewAlert(
                                "compaq.System.TrustedCertExpirationMajor",
                                AlertState.ACTIVE, AlertSeverity.CRITICAL,
                                myNode);
            } catch (UndefinedAlertTypeException ne) {
                DEBUG.exception(ne);
            } catch (com.hp.mx.exceptions.MxException mxe) {
                DEBUG.exception(mxe);
            }
        } else {
            DEBUG.log(0,
                    "[MxHostNameVerifier] Can not send expiration event. Problem with node or port.");
        }
    }

    /**
     * Same text and alert type as sendCriticalNotice, but at MAJOR severity.
     */
    public void sendMajorNotice(MxNode myNode, int myPort) {
        if (myNode != null && myPort > 0) {
            try {
                MxOS.syslog(MxSyslog_t.LOG_ERR,
                        "Warning: The Trusted Certificate for " + myNode
                                .getHostName() + " on port " + myPort +
                                " will expire soon.");
                noticeId = AlertController.getDefaultController()
                        .addNewAlert(
                                "compaq.System.TrustedCertExpirationMajor",
                                AlertState.ACTIVE, AlertSeverity.MAJOR, myNode);
            } catch (UndefinedAlertTypeException ne) {
                DEBUG.exception(ne);
            } catch (com.hp.mx.exceptions.MxException mxe) {
                DEBUG.exception(mxe);
            }
        } else {
            DEBUG.log(0,
                    "[MxHostNameVerifier] Can not send expiration event. Problem with node or port.");
        }
    }

    /**
     * Uses the Minor alert type at MINOR severity, with the same "will expire soon" text as the
     * two methods above.
     */
    public void sendMinorNotice(MxNode myNode, int myPort) {
        if (myNode != null && myPort > 0) {
            try {
                MxOS.syslog(MxSyslog_t.LOG_ERR,
                        "Warning: The Trusted Certificate for " + myNode
                                .getHostName() + " on port " + myPort +
                                " will expire soon.");
                noticeId = AlertController.getDefaultController()
                        .addNewAlert(
                                "compaq.System.TrustedCertExpirationMinor",
                                AlertState.ACTIVE, AlertSeverity.MINOR, myNode);
            } catch (UndefinedAlertTypeException ne) {
                DEBUG.exception(ne);
            } catch (com.hp.mx.exceptions.MxException mxe) {
                DEBUG.exception(mxe);
            }
        } else {
            DEBUG.log(0,
                    "[MxHostNameVerifier] Can not send expiration event. Problem with node or port.");
        }
    }

}
