/*
 * Holds one SOAP caller's logon: user name, remote address, a random token, validation and SSL
 * flags, and an expiry time. The password and root constructors read the caller's address from the
 * current Axis message context and check the user through MxOsAuthenticate before marking the
 * session validated. Every constructor ends by setting the expiry. The token is created on first
 * request and then kept, so it can serve as the session's lookup key. The timeout is read once
 * from server properties and cached in a static field shared by all sessions.
 */
package com.hp.mx.soap.v5_0.server;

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

public class MxpiLogonSession {

	// Subject that is logged in.
	private String username = null;
	private String ipaddress = null;
	private String logonToken = null;
	private boolean sslMutualAuthenticationRequired = true;
	private boolean validated = false;

	private long expirationTime;
	
	private static long timeoutMillis = 0;
	
	/**
	 * Session built without any check: not validated, SSL mutual authentication required and no
	 * address, so the store sends no logout notice when removing it.
	 */
	MxpiLogonSession(String username) {
		this.username = username;
		validated = false;
		sslMutualAuthenticationRequired = true;
		extendExpirationTime();
    }
	

	MxpiLogonSession(String username, boolean logonAsRoot) throws MxInvalidUserException {
		this.username = username;
		
		if(logonAsRoot) {
			MessageContext messageContext = MessageContext.getCurrentContext();
			assert messageContext != null;
			// The address is kept on the session so that the store can send a logout notice for it
			// when the session is removed.
			ipaddress = messageContext.getProperty("remoteaddr").toString();
			MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
			if (!osAuthenticate.isValidUser(username, true, ipaddress)) {
				throw new MxInvalidUserException(username);
			}
			validated = true;
			sslMutualAuthenticationRequired = false;
		}
		else { //this is the normal case at this point, so must required SSL and not validated.
			validated = false;
			sslMutualAuthenticationRequired = true;
		}
		extendExpirationTime();
    }
	
    MxpiLogonSession(String username, String password) throws MxInvalidUserException {
		this.username = username;

		MessageContext messageContext = MessageContext.getCurrentContext();
        assert messageContext != null;
        // This local shadows the field, which is assigned only after authentication succeeds, so a
        // refused logon throws before the address is stored.
        String ipaddress = messageContext.getProperty("remoteaddr").toString();

		// Credential is "<ip address>;<password>"
        StringBuffer credential = new StringBuffer(ipaddress);
        credential.append(";");
        credential.append(password);

        MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
        if (osAuthenticate.authenticate(username, credential.toString()) == null) {
			throw new MxInvalidUserException(username);
        }
		validated = true;
		sslMutualAuthenticationRequired = false;
		this.ipaddress = ipaddress;
		extendExpirationTime();
    }

	public String getUsername () {
		return username;
	}
	
	public String getIpaddress () {
		return ipaddress;
	}
	
	public String getLogonToken () {
		if (logonToken == null)
			logonToken = createNewLogonToken();
		return logonToken;
	}
	
	/* Returns the logonToken if one has already been created, null otherwise.
	 * Does *not* create a new token if necessary
	 */
	private String getLogonToken (boolean allowNull) {
		if (allowNull)
			return logonToken;
		else	
			return getLogonToken();
	}
	
	public boolean getSSLMutualAuthenticationRequired() {
		return sslMutualAuthenticationRequired;
	}
	
	public void setSSLMutualAuthenticationRequired(boolean sslMutualAuthenticationRequired) {
		this.sslMutualAuthenticationRequired = sslMutualAuthenticationRequired;
	}
	
	public boolean getValidated() {
		return validated;
	}
	
	public void setValidated(boolean validated) {
		this.validated = validated;
	}
		
    public MxUser getMxUser() throws MxInvalidObjectNameException {
        return new MxUser(new MxUserName(username));
    }

    public long getExpirationTime() {
		return expirationTime;
	}
	
	public void extendExpirationTime() {
		// Called by each constructor and available to callers to keep a session alive. With the
		// default 30-minute timeout, a call at time T sets the expiry to T + 1,800,000 ms.
		expirationTime = System.currentTimeMillis() + getTimeoutMillis();
	}
	
	private long getTimeoutMillis() {
		// Zero means not yet loaded. After the first call completes, the value is never zero
		// again, so the property is not read again.
		if (timeoutMillis == 0) {
			try {
				MxServerProperty properties = new MxServerProperty();
				// Minutes from the property become milliseconds. For example, " 45 " is trimmed
				// and gives 45 * 60 * 1000 = 2,700,000.
				timeoutMillis = Integer.parseInt(properties.getProperty("MX_SOAP_LOGON_SESSION_TIMEOUT_MINUTES").trim()) * 60 * 1000;
			} catch (Exception e) {
				// Could not read the timeout property, so spit out debugging info.
				e.printStackTrace();
			}

			if (timeoutMillis == 0) {
				// Property missing, unreadable or set to 0: use the hard-coded default
				timeoutMillis = 1000 * 60 * 30;	// default = 1/2 HOUR
			}
		}

		return timeoutMillis;
	}
	
	/**
	 * Create a new, secure logon token for this Session
	 */
	private String createNewLogonToken() {
		SecureRandom random = XERand.newRNG(false);
		// 16 random bytes become 32 hex characters.
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexUtils.convert(bytes);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("SOAP Logon session ");
		
		sb.append("expired at ");
		sb.append(getExpirationTime());

		sb.append("[");
		// The current time in brackets lets a reader compare it with the expiry in the same log
		// line.
		sb.append(System.currentTimeMillis());
		sb.append("]");
		
		sb.append(" for ");
		sb.append(getUsername());

		sb.append(" from ");
		sb.append(getIpaddress());

		sb.append("; ");
		sb.append("validated: ");
		sb.append(getValidated());
		sb.append("; token: ");
		// Allow nulls so no token gets created; the token itself is not shown
		sb.append(getLogonToken(true) == null ? "null" : "<hidden>");
		
		return sb.toString();		
	}

}
