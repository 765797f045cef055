package com.hp.mx.soap.v4_1.server;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.security.MxOsAuthenticate;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.XERand;

import org.apache.axis.MessageContext;
import org.apache.catalina.util.HexUtils;

/**
 * The MxpiLogonSession represents a remote user.
 *
 * The sessionID (aka: logonToken) is used by the remote user to refer to
 * the logon session.
 *
 * The user is either authenticated against the OS with a password, in which
 * case SSL mutual authentication is not required, or is created without a
 * password, in which case SSL mutual authentication is required.
 *
 * Instances are stored in the MxpiLogonSessionStore.
 */
public class MxpiLogonSession
{
   //-------------------------------
   // object constants and variables
   //-------------------------------
   private String  username = null;
   private String  logonToken = null;
   private boolean sslMutualAuthenticationRequired = true;
   private boolean validated = false;
   private long expirationTime;

   // Single timeout shared by all logon sessions.
   private static long timeoutMillis = 0L;

   //-----------------
   // Package-private Constructor
   //-----------------
   MxpiLogonSession (String usernameP)
   {
      this.username = usernameP;
      validated = false;
      sslMutualAuthenticationRequired = true;
      extendExpirationTime();
   }

   /**-----------------
    * Package-private Constructor
    * -----------------
    * Authenticates the given userid & password.  If this fails,
    * an MxInvalidUserException is thrown.
    * @exception MxInvalidUserException Thrown when authentication fails.
    */
   MxpiLogonSession (
      String usernameP,
      String password)
      throws MxInvalidUserException
   {
      this.username = usernameP;

      // Fetch the remote address for this connection so that in can be
      // used for validating the connection.
      MessageContext currentMessageContext = MessageContext.getCurrentContext();
      assert (currentMessageContext != null);

      StringBuffer accountString = new StringBuffer(currentMessageContext.getProperty("remoteaddr").toString());
      accountString.append(";");
      accountString.append(password);

      // Verify the userID and password using the OS authentication
      // mechanisims.
      MxOsAuthenticate mxOsAuthenticate = new MxOsAuthenticate();
      // authenticate returns a Principal, not a String: held as Object (as v4_2 does), only null is tested.
      Object testClientName = mxOsAuthenticate.authenticate (usernameP,
                                                             accountString.toString());
      // A null name from authenticate means the credentials were rejected; the session is never
      // built in that case.
      if (testClientName == null)
      {
         throw new MxInvalidUserException (usernameP);
      }

      // Only a password-checked session is marked validated and exempt from SSL mutual
      // authentication; the one-argument constructor leaves both flags at their defaults.
      validated = true;
      sslMutualAuthenticationRequired = false;
      extendExpirationTime();
   }

   //--------------
   // get/set methods
   //--------------

   public String getUsername()
   {
      return username;
   }

   public String getLogonToken()
   {
      // The token is created lazily on first request and then kept, so the store's map key stays
      // equal to this value for the session's life.
      if (logonToken == null)
      {
         logonToken = createNewLogonToken();
      }
      return logonToken;
   }

   public boolean getSSLMutualAuthenticationRequired()
   {
      return sslMutualAuthenticationRequired;
   }

   public void setSSLMutualAuthenticationRequired (boolean sslMutualAuthenticationRequiredP)
   {
      sslMutualAuthenticationRequired = sslMutualAuthenticationRequiredP;
   }

   public boolean getValidated()
   {
      return validated;
   }

   public void setValidated (boolean validatedP)
   {
      validated = validatedP;
   }

   // get an MxUser for the remote user for this logon session.
   public MxUser getMxUser()
      throws MxInvalidObjectNameException
   {
      MxUser  mxUser; // user logged on
      mxUser = new MxUser (new MxUserName (username));
      return mxUser;
   }

   //--------------
   // other methods
   //--------------
   public long getExpirationTime()
   {
      return expirationTime;
   }

   // Set the logon sessions expiration time.
   public void extendExpirationTime()
   {
      // The expiry is counted from now, so each call pushes it a full timeout past the current
      // time rather than adding to the old expiry.
      expirationTime = System.currentTimeMillis() + getTimeoutMillis();
   }

   // Get the logon sessions timpout value
   private long getTimeoutMillis()
   {
      // The timeout is computed once and cached in a static shared by every session; zero means
      // "not yet computed".
      if (timeoutMillis == 0L) // set up timeout on first call.
      {
         // Get the timeout value, Default to 30 minutes if not specified
         // anywhere.
         try
         {
             MxServerProperty mxServerProperty = new MxServerProperty();
             // The property is in minutes, so 5 gives 5 * 60 * 1000 = 300000 ms. A missing, blank
             // or non-numeric value throws, leaving timeoutMillis at zero.
             timeoutMillis = Integer.parseInt(mxServerProperty.getProperty (
                 "MX_SOAP_LOGON_SESSION_TIMEOUT_MINUTES").trim()) * 60 * 1000;
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         // A failed parse or a configured value of 0 both fall back to the default here, so a zero
         // timeout can never be configured.
         if (timeoutMillis == 0L)
         {
            timeoutMillis = 30 * 60 * 1000; // Default to 30 minutes.
         }
      }
      return timeoutMillis;
   }

   // Generate a new logonToken for this logon session.
   private String createNewLogonToken()
   {
      // 16 random bytes become a 32-character hex token.
      byte  bytes[] = new byte[16];
      XERand.getNextRandBytes(bytes);

      return HexUtils.convert (bytes);
   }
} // class MxpiLogonSession
