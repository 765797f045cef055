/*
 * Holds one user's logon session: the username, whether the user has been validated, whether SSL
 * mutual authentication is still required, and a sliding expiration time. The constructor chosen
 * decides validation: a bare username stays unvalidated, a root logon is checked against the OS
 * user list, and a password logon is authenticated with the caller's remote address. A random hex
 * token is created on first request and used by the session store as the map key. The timeout
 * checker removes the session once its expiration time has passed, and each extendExpirationTime
 * call pushes that point forward.
 */
package com.hp.mx.soap.v4_2.server;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.security.MxOsAuthenticate;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.XERand;

import java.security.SecureRandom;

import org.apache.axis.MessageContext;
import org.apache.catalina.util.HexUtils;

/**
 * Class for maintaining an MX user's login session.
 */
public class MxpiLogonSession {

    private String username = null;

    private String logonToken = null;

    private boolean sslMutualAuthenticationRequired = true;

    private boolean validated = false;

    private long expirationTime;

    /**
     * Shared by all sessions; 0 means the property has not been read yet, so it is loaded on first
     * use and then cached.
     */
    private static long timeoutMillis = 0; // number of millisecs before timeout

    /**
     * Unvalidated session that still needs SSL mutual authentication; no credential is checked
     * here.
     */
    MxpiLogonSession(String username) {
        this.username = username;
        this.validated = false;
        this.sslMutualAuthenticationRequired = true;
        extendExpirationTime();
    }

    MxpiLogonSession(String username, boolean logonAsRoot)
            throws MxInvalidUserException {
        this.username = username;
        // Root logon skips the password and only asks the OS layer whether the user exists; an
        // unknown user throws before any expiration time is set.
        if (logonAsRoot) {
            MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
            if (osAuthenticate.isValidUser(username, true)) {
                this.validated = true;
                this.sslMutualAuthenticationRequired = false;
            } else {
                throw new MxInvalidUserException(username);
            }
        } else {
            this.validated = false;
            this.sslMutualAuthenticationRequired = true;
        }
        extendExpirationTime();
    }

    /**
     * Only valid inside an Axis request, because the remote address is read from the current
     * message context.
     */
    MxpiLogonSession(String username, String password)
            throws MxInvalidUserException {
        this.username = username;
        MessageContext messageContext = MessageContext.getCurrentContext();
        assert (messageContext != null);
        StringBuffer credential = new StringBuffer(messageContext.getProperty("remoteaddr").toString());
        credential.append(";");
        credential.append(password);
        MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
        Object baseCredential = osAuthenticate.authenticate(username,
                credential.toString());
        // A null credential from the OS layer means authentication failed, and the constructor
        // throws instead of returning an unvalidated session.
        if (baseCredential != null) {
            this.validated = true;
            this.sslMutualAuthenticationRequired = false;
        } else {
            throw new MxInvalidUserException(username);
        }
        extendExpirationTime();
    }

    public String getUsername() {
        return username;
    }

    public String getLogonToken() {
        // The token is created lazily and then kept, so every later call returns the same value
        // that keys this session in the store.
        if (logonToken == null) {
            logonToken = createNewLogonToken();
        }
        return logonToken;
    }

    public boolean getSSLMutualAuthenticationRequired() {
        return sslMutualAuthenticationRequired;
    }

    public void setSSLMutualAuthenticationRequired(boolean sslMutualAuthenticationRequired) {
        this.sslMutualAuthenticationRequired = sslMutualAuthenticationRequired;
    }

    public boolean getValidated() {
        return this.validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * Returns MxUser object associated with this SOAP logon session
     * 
     * @return MxUser
     */
    public MxUser getMxUser()
            throws MxInvalidObjectNameException {
        // Builds a fresh MxUser from the stored username on each call; an invalid name surfaces as
        // MxInvalidObjectNameException.
        return new MxUser(new MxUserName(this.username));
    }

    /**
     * Returns time (in millisecs) at which this session expires
     * 
     * @return long millisecs which can be used to create a Date instance
     */
    public long getExpirationTime() {
        return this.expirationTime;
    }

    /**
     * Extends the session's expiration time
     */
    public void extendExpirationTime() {
        // Sliding window: each call restarts the full timeout from now, e.g. now plus 1,800,000 ms
        // with the 30-minute default.
        this.expirationTime = System.currentTimeMillis() + getTimeoutMillis();
    }

    /**
     * Returns the session's timeout. Session times out when inactive for
     * <em>returned value</em> millisecs.
     * 
     * @return Timeout in millisecs
     */
    private long getTimeoutMillis() {
        if (timeoutMillis == 0) {
            try {
                MxServerProperty properties = new MxServerProperty();
                String timeoutStr = properties.getProperty("MX_SOAP_LOGON_SESSION_TIMEOUT_MINUTES");
                // A property value of "15" gives 15 * 60 * 1000 = 900,000 ms; a missing or
                // non-numeric value throws, is printed, and leaves the value at 0.
                timeoutMillis = Integer.parseInt(timeoutStr.trim()) * 60 * 1000;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            // Covers both a failed read and a configured value of 0, falling back to 1,800,000 ms.
            if (timeoutMillis == 0) {
                timeoutMillis = 1000 * 60 * 30; // default to 30 minutes
            }
        }
        return timeoutMillis;
    }

    /**
     * Creates a new logon token
     * 
     * @return String the new logon token.
     */
    private String createNewLogonToken() {
        SecureRandom random = XERand.newRNG(false);
        // 16 random bytes render as 32 hex characters.
        byte[] randomBytes = new byte[16]; //generate 128 bit token
        random.nextBytes(randomBytes);
        return HexUtils.convert(randomBytes);
    }
}
