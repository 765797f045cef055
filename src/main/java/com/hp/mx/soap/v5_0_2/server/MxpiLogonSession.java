/*
 * Holds one SOAP logon: the user, a random token created on first request, an absolute expiry
 * time, and whether the operating system checked the user. The constructors differ in how the user
 * is checked: not at all, by OS user validity for the caller's address, or by OS login with a
 * password. The last two record the remote address and clear the SSL mutual authentication
 * requirement. Every constructor ends by setting the expiry one timeout from now, and that timeout
 * is read once and shared by all sessions.
 */
package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.security.MxOsAuthenticate;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.XERand;
import com.hp.mx.utilities.debug.MxTracer;

import java.security.SecureRandom;

import org.apache.axis.MessageContext;
import org.apache.catalina.util.HexUtils;

public class MxpiLogonSession {

  private static final MxTracer DEBUG = new MxTracer(MxpiLogonSession.class);

  private String username = null;
  private String ipaddress = null; // only maintained when OS authenticated
  private String logonToken = null;
  private boolean sslMutualAuthenticationRequired = true;
  private boolean validated = false;
  private long expirationTime;
  /**
   * Shared by every session; 0 means not yet read, so the first getTimeoutMillis call loads it.
   */
  private static long timeoutMillis = 0;

  /**
   * An unchecked session: not validated, and SSL mutual authentication is still required.
   */
  MxpiLogonSession(String username) {
    this.username = username;
    this.validated = false;
    this.sslMutualAuthenticationRequired = true;
    extendExpirationTime();
  }
  
  MxpiLogonSession(String username, boolean logonAsRoot) throws MxInvalidUserException {
    this.username = username;
    if (logonAsRoot) {
      MessageContext messageContext = MessageContext.getCurrentContext();
      assert messageContext != null;
      // Must run while a SOAP request is being handled, because the remote address comes from the
      // current Axis message context.
      this.ipaddress = messageContext.getProperty("remoteaddr").toString();
      MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
      if (!osAuthenticate.isValidUser(username, true, ipaddress, true))
        throw new MxInvalidUserException(username);
      this.validated = true;
      this.sslMutualAuthenticationRequired = false;
    } else {
      this.validated = false;
      this.sslMutualAuthenticationRequired = true;
    }
    extendExpirationTime();
  }

  MxpiLogonSession(String username, String password) 
    throws MxFailedAuthenticationException {
    this.username = username;
    MessageContext messageContext = MessageContext.getCurrentContext();
    assert messageContext != null;
    String ipaddress = messageContext.getProperty("remoteaddr").toString();
    // The OS login receives the remote address and the password as one string: the address, then
    // ';', then the password.
    StringBuffer credential = new StringBuffer(ipaddress);
    credential.append(";");
    credential.append(password);
    MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
    if (osAuthenticate.loginUser(username, credential.toString(), true) == null)
      throw new MxFailedAuthenticationException();
    this.validated = true;
    this.sslMutualAuthenticationRequired = false;
    // The address is kept only after OS authentication succeeds; the store sends a logout notice
    // only for sessions with a non-null address.
    this.ipaddress = ipaddress;
    extendExpirationTime();
  }

  public String getUsername() {
    return username;
  }

  public String getIpaddress() {
    return ipaddress;
  }

  public String getLogonToken() {
    // The token is created lazily on the first request and then kept, so every later call returns
    // the same value.
    if (logonToken == null)
      logonToken = createNewLogonToken();
    return logonToken;
  }
  /**
   * With allowNull true, returns the token as it is without creating one, so toString can report
   * that no token exists without creating one.
   */
  private String getLogonToken(boolean allowNull) {
      if (allowNull)
      return logonToken;
      else return getLogonToken();
  }

  public boolean getSSLMutualAuthenticationRequired() {
    return sslMutualAuthenticationRequired; 
  }

  public void setSSLMutualAuthenticationRequired(boolean bool) {
    sslMutualAuthenticationRequired = bool;
  }

  public boolean getValidated() {
    return validated;
  }

  public void setValidated(boolean bool) {
    validated = bool;
  }

  public MxUser getMxUser() throws MxInvalidObjectNameException {
    return new MxUser(new MxUserName(this.username));
  }

  public long getExpirationTime() {
    return expirationTime;
  }
  
  public void extendExpirationTime() {
    // Expiry is absolute: with the default timeout, a clock of 1,000,000 ms gives 1,000,000 +
    // 1,800,000 = 2,800,000 ms, and the checker removes the session once the clock reaches it.
    expirationTime = System.currentTimeMillis() + getTimeoutMillis();
  }

  private long getTimeoutMillis() {
    if (timeoutMillis == 0) {
      try {
        MxServerProperty properties = new MxServerProperty();
        // The property is in minutes: "45" gives 45 * 60 * 1000 = 2,700,000 ms.
        timeoutMillis = 
          Integer.parseInt(properties.getProperty("MX_SOAP_LOGON_SESSION_TIMEOUT_MINUTES").trim()) * 60 * 1000;
      } catch (Exception e) { // could be a number exception 
        e.printStackTrace();
      }
      // A missing or unparsable property, or a value of 0, falls back to 30 minutes.
      if (timeoutMillis == 0) {
        timeoutMillis = 1800000; // 30 minutes default
      }
    }
    return timeoutMillis;
  }

  // an unique token -- must unique for at least 30 minutes.
  private String createNewLogonToken() {
    // The token is 16 random bytes written as 32 hex characters; its uniqueness rests on that
    // randomness, not on any check against existing tokens.
    SecureRandom random = XERand.newRNG(false);
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    return HexUtils.convert(bytes);
  }

 @Override
 public String toString() {
    // Prints the expiry time and then the current time in brackets, both in milliseconds, so the
    // two can be compared in logs.
    StringBuffer sb = new StringBuffer("SOAP Logon session expired at ");
    sb.append(getExpirationTime());
    sb.append("[");
    sb.append(System.currentTimeMillis());
    sb.append("] for ");
    sb.append(getUsername());
    sb.append(" from ");
    sb.append(getIpaddress());
    sb.append("; validated: ");
    sb.append(getValidated());
    sb.append("; token: ");
    // only tells whether a token exists, the token itself is not exposed
    sb.append(getLogonToken(true) != null ? "<set>" : "null");
    return sb.toString();
  }
}
