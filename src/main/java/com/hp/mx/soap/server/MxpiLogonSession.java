/*
 * Tracks one SOAP logon: the user name, a random token that identifies the session, whether the
 * user was checked against the operating system, whether SSL mutual authentication is still
 * required, and a deadline after which the session counts as expired. The one-argument constructor
 * makes an unchecked session, while the two-argument one authenticates first and fails without
 * building a session. The deadline is now plus a timeout that is read once and then shared by all
 * sessions, and extendExpirationTime pushes it forward.
 */
package com.hp.mx.soap.server;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.security.MxOsAuthenticate;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.XERand;

import org.apache.axis.MessageContext;
import org.apache.catalina.util.HexUtils;

public class MxpiLogonSession {

    private String username = null;
    private String logonToken = null;

    private boolean sslMutualAuthenticationRequired = true;

    private boolean validated = false;

    private long expirationTime;

    static private long timeoutMillis = 0;

    /**
     * Password-less session: starts unvalidated, keeps SSL mutual authentication required, and
     * gets its first deadline.
     */
    MxpiLogonSession(String username) {
        this.username = username;
        this.validated = false;
        this.sslMutualAuthenticationRequired = true;
        extendExpirationTime();
    }

    MxpiLogonSession(String username, String password)
            throws MxInvalidUserException {
        this.username = username;

        // The current Axis request supplies the caller's address under "remoteaddr"; calling
        // toString on a missing property would throw NullPointerException.
        MessageContext messageContext = MessageContext.getCurrentContext();
        assert messageContext != null;
        // credential is the caller's remote address followed by ";" and the password
        StringBuffer credential = new StringBuffer(messageContext.getProperty("remoteaddr").toString());
        credential.append(";");
        credential.append(password);

        MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
        // A null result means rejection, and the exception leaves no session behind for the store
        // to add.
        if (osAuthenticate.authenticate(username, credential.toString()) == null)
            throw new MxInvalidUserException(username);

        // These flags are set only once authentication has succeeded.
        this.validated = true;
        this.sslMutualAuthenticationRequired = false;
        extendExpirationTime();
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * The token is made on the first call and then kept, so the store's map key stays the same for
     * the whole session.
     */
    public String getLogonToken() {
        if (logonToken == null)
            logonToken = createNewLogonToken();
        return logonToken;
    }

    public boolean getSSLMutualAuthenticationRequired() {
        return this.sslMutualAuthenticationRequired;
    }

    public void setSSLMutualAuthenticationRequired(
            boolean sslMutualAuthenticationRequired) {
        this.sslMutualAuthenticationRequired = sslMutualAuthenticationRequired;
    }

    public boolean getValidated() {
        return this.validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public MxUser getMxUser() throws MxInvalidObjectNameException {
        MxUserName userName = new MxUserName(username);
        return new MxUser(userName);
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Example: at time 1,000,000 ms with the 30-minute default, the deadline becomes 2,800,000 ms.
     */
    public void extendExpirationTime() {
        expirationTime = System.currentTimeMillis() + getTimeoutMillis();
    }

    /**
     * The cached value is static, so the property is read only while the cache still holds 0.
     */
    private long getTimeoutMillis() {
        if (timeoutMillis == 0) {
            try {
                MxServerProperty properties = new MxServerProperty();
                // Example: a setting of " 15 " is trimmed and gives 15 * 60 * 1000 = 900,000 ms.
                timeoutMillis = Integer.parseInt(
                        properties.getProperty("MX_SOAP_LOGON_SESSION_TIMEOUT_MINUTES")
                                .trim())
                        * 60 * 1000; // minutes * 60s/m * 1000ms/s
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Covers a missing, unparsable or zero setting; the failure was printed above, and the
            // fallback is 1,800,000 ms.
            if (timeoutMillis == 0)
                timeoutMillis = 30 /* minutes */* 60 * 1000;
        }
        return timeoutMillis;
    }

    /*
     * Builds a token from 16 random bytes, hex encoded.
     */
    private String createNewLogonToken() {
        // 16 random bytes encode to a token of 32 hex characters.
        byte[] bytes = new byte[16];
        XERand.getNextRandBytes(bytes);
        return HexUtils.convert(bytes);
    }

}
