/*
 * Manages one WBEM client session to a managed system and runs CIM queries over it. Connection
 * settings sit in fields filled by setters. createCIMClient builds a CIMClient from them, using
 * either a password or a client-certificate TLS context, and rewrites the namespace when
 * m_isTrueProxy is set. changeNamespace reuses that client by switching its namespace. Instance
 * queries go through getCIMInstances, which either opens a fresh client per call or reuses the
 * shared m_cimclient, and handleCIMException turns each CIMException on those paths into an
 * MxWBEMException whose numeric code is kept in m_wbemErrorCode. checkAuthorization probes
 * credentials on a separate client and adopts it as m_cimclient only when some namespace under the
 * current one grants access, while the static initializeWBEMConfigFile sets JVM-wide SSL and
 * client properties independently of any instance.
 */
package com.hp.mx.core.utilities.wbem;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.XERand;
import com.hp.wbemutil.CIMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

/*
 * MxWBEMConnect wraps a CIMClient connection to a WBEM provider.
 *
 * It holds the connection parameters (host, port, protocol, namespace,
 * user/password or certificate, proxy) and performs the CIM operations:
 * enumerating class names and instances, changing namespaces and checking
 * authorization.
 *
 * When the proxy is a true CIMOM proxy (WMIMapper), the namespace is
 * adjusted for the proxy before connecting.
 */

public class MxWBEMConnect implements MxWBEMConstants_t, Cloneable
{
    /**
     * Localized texts for the exception messages built in createCIMClient, getCIMInstances and
     * handleCIMException; every key looked up there must exist in this bundle or getString throws
     * at the point of failure.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
        "com.hp.mx.core.utilities.wbem.wbem");
    /**
     * Static, so one debug channel is shared by all instances and by the static
     * initializeWBEMConfigFile.
     */
    private static DebugSubsystem DEBUG  = new DebugSubsystem(
        MxWBEMConnect.class, "WBEM/WMI debugs ");
    /**
     * Used in the host URL; the missing-field checks treat 0 as an unset port.
     */
    private int    m_port;
    /**
     * Compared case-sensitively in isSSLPort, so "HTTPS" does not count as SSL.
     */
    private String m_protocol;        // http or https
    private String m_localHostOrIP;
    /**
     * The single live session; set by createCIMClient or adopted by checkAuthorization, and closed
     * and nulled by disconnect. getInstancesInSeries and getAssociationInstanceInSeries reuse it
     * across calls.
     */
    private CIMClient m_cimclient;
    /**
     * Holds the namespace as the caller passed it, never the proxy-rewritten form, so
     * changeNamespace compares later requests against the caller's spelling.
     */
    private String m_nameSpace;              // changed all the time
    private String m_user;                   // maybe changed if disconnected
    private String m_passwd;                 // maybe changed if disconnected
    /**
     * When non-null and non-empty, connections log in with the client-certificate TLS context and
     * ignore m_user and m_passwd.
     */
    private String m_certName;
    /**
     * Passed to getHostURL and getNameSpaceWithProxy so the URL and, for a true proxy, the
     * namespace account for it; getProxy and setProxy keep it trimmed.
     */
    private String m_proxyHostOrIP;
    /**
     * When true, createCIMClient and changeNamespace rewrite the namespace through
     * getNameSpaceWithProxy; when false the namespace is sent unchanged.
     */
    private boolean m_isTrueProxy;
    /**
     * Path of the class or reference used by the last query; disconnect resets it to null.
     */
    private CIMObjectPath m_cimObjPath;
    private boolean m_nonSSLEnabledFlag;

    private MxWBEMUtils m_wbemUtils;

    /**
     * Multiplied by 1000 for CIMClient.setTimeout; queries passing timeOut 0 use three times this
     * value.
     */
    private int    m_wbemTimeout;            // in seconds
    /**
     * Last mapped failure code, written by handleCIMException and set to -92 by the missing-field
     * check in getCIMInstances; a later success does not reset it, only setWBEMErrorCode does.
     */
    private int    m_wbemErrorCode;

    /**
     * toolTrace prints only messages whose level is at or below this value, so with the default 5
     * the level 8 and 9 traces stay silent.
     */
    private int    DEBUG_VERBOSITY_LEVEL = 5;
    /**
     * Master switch for toolTrace, set by enableToolTracing; it also gates the namespace listing
     * printed in getAuthorizedNamespaces.
     */
    private boolean  DEBUG_TO_STD_OUT = false;

    //----------------------------------------------------------

    /*
     *   Defaults: https on port 5989 with a 60 second timeout
     */
    public MxWBEMConnect()
    {
        // No session exists after construction; createCIMClient or checkAuthorization opens one
        // later.
        m_port           = 5989;
        m_protocol       = "https";
        m_localHostOrIP  = null;
        m_cimclient      = null;
        m_cimObjPath     = null;
        m_nameSpace      = null;
        m_user           = null;
        m_passwd         = null;
        m_proxyHostOrIP  = null;
        m_nonSSLEnabledFlag = false;
        m_isTrueProxy    = false;
        // Each instance gets its own helper, which builds host URLs and proxy namespaces and reads
        // string properties.
        m_wbemUtils      = new MxWBEMUtils ( );

        m_wbemTimeout    = 60;
        m_certName       = null;
        m_wbemErrorCode  = 0;
    }

    /*
     * Set up system properties:
     *
     * 1. "org.snia.wbem.cimom.properties" points to cimclient.properties in
     *      the IDENTIFICATION directory.
     * 2. "javax.net.ssl.trustStore" and "javax.net.ssl.keyStore" point to
     *      hp.keystore in the CERTSTOR directory, and
     *      "javax.net.ssl.keyStorePassword" is set to its password.
     * 3. "java.net.connectiontimeout" is taken from the global setting
     *      WBEM_Connection_Timeout.
     */
    public static synchronized void initializeWBEMConfigFile() {
        final String METHOD_NAME = "MxWBEMUtils:initializeWBEMConfigFile()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.error ("  MxWBEMConnect: initializeWBEMConfigFile(), "+
            "configure the wbem properties" );

        File collectorconfdir = null;
        String collectorconfPath = null;
        String cimpropertyFN = "." + File.separator + "cimclient.properties";

        String truststorePath = null;
        String truststoreFN = "." + File.separator + "hp.keystore";

        // IDENTIFICATION is resolved to a directory first; getCanonicalPath then resolves links so
        // the system property holds the real path.
        collectorconfdir = MxPathProperty.getExpandedPath ("IDENTIFICATION");
        try {

            //Just read the symbol link to replace the passed path name
            collectorconfPath = collectorconfdir.getCanonicalPath ( );

            cimpropertyFN = collectorconfPath + File.separator +
                 "cimclient.properties" ;

            DEBUG.error("   --->cimclient property path="+  cimpropertyFN);

            /*
             *   1. Properties file is found under standard collector
             *      configuration directory and its name is "cimclient.properties"
             */
            File cimpropertyFile = new File (cimpropertyFN);
            // A missing file is only logged at panic level; the property is still set to that path
            // and setup continues.
            if ( !cimpropertyFile.exists() ) {
                DEBUG.panic("???????-----> "+
                    "cimclient.properties doesn't exist in the "+
                    "configuration directory; check with your administrator");
            }

            // System properties are JVM-wide, so this and the settings below affect every
            // CIMClient in the process, not only this class.
            System.setProperty ("org.snia.wbem.cimom.properties", cimpropertyFN);

            /*
             *  2. Set the paths for trust store; certificate is under the
             *    CERTSTOR directory.
             */
            truststorePath = MxPathProperty.getExpandedPath("CERTSTOR")
                .getCanonicalPath ( );

            truststoreFN = truststorePath + File.separator + "hp.keystore" ;

            File truststorefile = new File(truststoreFN);
            if ( !truststorefile.exists() ) {
               DEBUG.panic("???????-----> "+
                    "hp.keystore doesn't exist in the configuration directory; "
                   + "check with your administrator");
            }

            System.setProperty ("javax.net.ssl.trustStore", truststoreFN );
            DEBUG.important("   --->set system property ssl trustStore ="
                +truststoreFN);

            /*
            * The client side needs a keystore for client authentication
            * (mutual authentication), so the javax.net.ssl.keyStore and
            * javax.net.ssl.keyStorePassword system properties are set here.
            */
            System.setProperty ("javax.net.ssl.keyStore", truststoreFN );
            // Called before the password is read, the same order createSSLContextForWBEMConnect
            // uses.
            MxKeystore.getDefaultKeyStore();
            String ksPass = new String(MxKeystore.getKeystorePassword());
            
            // The standard JSSE default key managers read this property together with
            // javax.net.ssl.keyStore.
            System.setProperty ("javax.net.ssl.keyStorePassword", ksPass);
            DEBUG.important("   --->set system property ssl keyStore =" + truststoreFN);
            
        } catch (Exception io) {
            // Any exception here skips the remaining store properties, but execution continues and
            // the connection timeout below is still set.
            DEBUG.panic("???????-----> caught an exception="+io.getMessage()+" "+
            "loading cimclient property and trust store file.");
        }

        // When the global setting is absent the string "1000" is used; the value is copied into
        // the system property without parsing.
        String connectionTimeOut = GlobalSettings.getProperty(
            "WBEM_Connection_Timeout", "1000" );


        System.setProperty("java.net.connectiontimeout", connectionTimeOut);

        DEBUG.exit (METHOD_NAME);
    }

    /*===========================================================================
     * Set and get the port number for this class.
     *===========================================================================
     */
    public int getPort ( ) {
        return m_port;
    }
    /**
     * The protocol is replaced together with the port, so callers must pass both to keep the URL
     * consistent.
     */
    public void setPort ( int port, String protoStr ) {
        m_protocol = protoStr;
        m_port = port;
     }

    /**
     * Trims and writes the trimmed value back into the field on each call.
     */
    public String getProxy()
    {
        if (null != m_proxyHostOrIP)
            m_proxyHostOrIP = m_proxyHostOrIP.trim();
        return m_proxyHostOrIP;
    }

    public void setProxy(String proxyIP)
    {
        // Trims non-null input so later URL building sees no stray spaces; null clears the proxy.
        if (null != proxyIP)
            m_proxyHostOrIP = proxyIP.trim();
        else
            m_proxyHostOrIP = proxyIP;
    }

    /**
     * Exact, case-sensitive match on "https"; a null protocol throws NullPointerException here.
     */
    public boolean isSSLPort ( ){
        if ( m_protocol.equals("https") )
            return true;
        else
            return false;
    }

    /*
     * m_protocol is "http" or "https"; it defaults to "https"
     */
    public String getProtocol ( ) {
        return m_protocol;
    }
    public void setProtocol( String nprotocol ) {
        m_protocol = nprotocol;
    }

    /*
     * Set and get the user name and password for this class.
     */
    public String getUser ( ) {
        return m_user;
    }
    public void setUser( String nuser ) {
        m_user = nuser;
    }

    /*
     * Set and get password
     */
    public String getPasswd ( ) {
        return m_passwd;
    }
    public void setPasswd( String pwd ) {
        m_passwd = pwd;
    }

    /*
     * Set and get the host name for this class.
     */
    public String getManagedSystem ( ) {
        return m_localHostOrIP;
    }

    /**
     * Trims the input, so a null managedSystem throws NullPointerException.
     */
    public void setManagedSystem ( String managedSystem ) {
        m_localHostOrIP = managedSystem.trim();
        DEBUG.finer("MxWBEMConnect: Managed System set to : "+
            m_localHostOrIP);
     }

    public boolean isNonSSLEnabled ( ) {
        return m_nonSSLEnabledFlag;
    }
    public void setNonSSLEnabledFlag (boolean nonSSLFlag ) {
        m_nonSSLEnabledFlag = nonSSLFlag;
    }

    /*
     *  Connected CIM object for all CIM operations
     */
    public CIMClient getConnectHandle ( ) {
        return m_cimclient;
    }

    /**
     * Returns the path of the most recent query, or null after disconnect.
     */
    public CIMObjectPath getCIMObjectPath ( ) {
        return m_cimObjPath;
    }

    /**
     * Replaces the session without closing the previous one; call disconnect first to release an
     * open client.
     */
    public void setConnectHandle ( CIMClient cc ) {
        m_cimclient = cc;
    }

    /*
     * Set and get the namespace
     */
    public String getNamespace ( ) {
        return m_nameSpace;
    }
    /**
     * Changes only the stored name; an open client keeps its namespace until changeNamespace or
     * createCIMClient runs. getCIMInstances refuses to run while this is null.
     */
    public void setNamespace (String ns) {
        m_nameSpace = ns;
    }

    /*
     *  Get and set the state if the proxy is a true CIMOM proxy (WMIMapper)
     * or not.
     */
    public boolean getIsTrueProxy ()
    {
        return m_isTrueProxy;
    }
    public void setIsTrueProxy (boolean isTrueProxy )
    {
        m_isTrueProxy = isTrueProxy;
    }

    /*
     * Set and get the time to access the WBEM resource in case of a timeout
     */
    public  int getTimeout ()
    {
        return m_wbemTimeout;
    }
    public  void setTimeout (int timeout_in_second )
    {
        m_wbemTimeout = timeout_in_second;
    }
    public  String getCertName( ) {
        return m_certName;
    }
    public  void setCertName(String certName) {
        m_certName = certName;
    }

    /*
     * Error code after WBEM op is determined by the wbem exception that
     *     is thrown and what is indicated by it.
     */
    public int getWBEMErrorCode () {
        return m_wbemErrorCode;
    }

    public void setWBEMErrorCode( int wbemError ) {
        m_wbemErrorCode = wbemError;
    }

    /*
     * Check if any CIM instance exists in the given NameSpace for
     * a given class name.
     */
    public boolean checkInstance( String nameSpace, String className, int timeOut)
    {
        final String METHOD_NAME = "MxWBEMConnect:checkCIMCSInstance()";
        DEBUG.enter (METHOD_NAME );

        // getInstances opens a fresh client for this call; it returns null, after disconnecting,
        // when the class has no instances or a non-CIM failure occurs.
        Enumeration ciminsts = null;
        boolean ret = false;
        try {
            ciminsts = getInstances(nameSpace, className, timeOut);
            if ( null != ciminsts ) {
				// A non-null enumeration here has already reported at least one element, so this
				// reads the first instance; the session opened for the query stays open.
				CIMInstance cimInst = (CIMInstance)ciminsts.nextElement();
				if (cimInst != null) {
					DEBUG.fine("   Enumerating ns="+nameSpace+" classname="
					  + className + " instances successfully for "
					  + m_localHostOrIP  +" for user="+ m_user +
					  " on port=" + m_port);
					DEBUG.exit (METHOD_NAME );
					return true;
	            } else {
	                DEBUG.fine("   Enumerating ns="+nameSpace+" classname="
	                  + className + " instances doesn't have instance for "
	                  + m_localHostOrIP +" for user="+ m_user+
	                    " on port=" + m_port);
					DEBUG.exit (METHOD_NAME );
	                return false;
	            }
            }
            else {
                DEBUG.fine("   Enumerating ns="+nameSpace+" classname="
		        + className + " instances returns null for "
		        + m_localHostOrIP  +" for user="+ m_user +
		        " on port=" + Integer.toString(m_port));

				DEBUG.exit (METHOD_NAME );
                return false;
            }
        }
        catch( CIMException e ) {
            DEBUG.fine(" Enumerating ns="+nameSpace+" classname="
		        + className + " instances throws a CIMException="
		        + e.getID( ) +" on " + m_localHostOrIP);

			DEBUG.exit (METHOD_NAME );
            return false;
        }
        catch (MxWBEMException e) {
            DEBUG.finer(" Enumerating ns="+nameSpace+" classname="
		        + className + " instances throws a MxWBEMException="
		        + e.getLocalizedMessage() +" on " + m_localHostOrIP);

			DEBUG.exit (METHOD_NAME );
            return false;
        }
    }

    /*
     * clone creates a copy of the instance without its connection
     *
     */
    @Override
    public Object clone()
    {

        // Starting from the constructor gives the copy no session, no object path, a zero error
        // code and default tracing settings; only configuration fields are carried over.
        MxWBEMConnect copy = new MxWBEMConnect ();
        copy.m_port = getPort();
        copy.m_protocol = getProtocol();
        copy.m_localHostOrIP = getManagedSystem();
        copy.m_cimclient = null;
        copy.m_cimObjPath = null;
        copy.m_nameSpace = getNamespace();
        copy.m_user = getUser();
        copy.m_passwd = getPasswd();
        // getProxy trims, so the copy holds the trimmed proxy value.
        copy.m_proxyHostOrIP = getProxy();
        copy.m_nonSSLEnabledFlag = m_nonSSLEnabledFlag;
        copy.m_isTrueProxy = getIsTrueProxy();
        // A fresh helper, so the copy shares no helper object with the source.
        copy.m_wbemUtils = new MxWBEMUtils ( );

        copy.m_wbemTimeout = m_wbemTimeout;
        copy.m_certName = getCertName();

        return copy;
    }

    /* Check if there are any class names under the name space
     */
    public boolean  checkClassNames ( String nameSpace, String className)
        throws MxWBEMException
    {
         final String METHOD_NAME = "MxWBEMConnect:checkClassNames(String)";
         DEBUG.enter (METHOD_NAME );

         String errMsg = null;
         String error = null;
         boolean ret = false;

         // createCIMClient first closes any existing session, so a successful call leaves a
         // brand-new client bound to nameSpace.
         try {
               // initial connect to the given namespace
               createCIMClient(m_localHostOrIP, m_port, m_protocol, nameSpace,
               m_user, m_passwd, m_proxyHostOrIP, m_certName);
               DEBUG.fine("   MxWBEMConnect:checkClassNames: created CIMClient"
               +" for ns="+nameSpace+"class name="+className+" timeout="+
               m_cimclient.getTimeout() + m_localHostOrIP +" on ns="+
                nameSpace +" for user="+ m_user);

            if ( m_isTrueProxy )
                DEBUG.fine("    user="+m_user+" port="+
                m_port + " proxy="+m_proxyHostOrIP+" is a WMIMapper proxy");
            else
                DEBUG.fine("    user="+m_user+" port="+
                 m_port + " proxy="+m_proxyHostOrIP+" is not a WMIMapper proxy");
             DEBUG.fine(" m_cimclient.namespace returns="+
                        m_cimclient.getNameSpace().getNameSpace());

             /*  Enumerate the class names; errors such as access denied,
              * wrong userid/password or connection timeout are caught and
              * handled below.
              */
             if ( null == className )
                 m_cimObjPath = new CIMObjectPath();
             else
                 m_cimObjPath = new CIMObjectPath ( className);
             // A null className gives an empty object path, listing names from the top of the
             // namespace; otherwise the listing starts below the given class. Any class name
             // returned proves the namespace is reachable with these credentials.
             Enumeration classNames = m_cimclient.enumerateClassNames (
	                        m_cimObjPath, false);
             // Only the first name is examined; one is enough for the check.
             if ( classNames.hasMoreElements() ) {
                 CIMObjectPath objectPath =
                      (CIMObjectPath)classNames.nextElement();
                 if (null != objectPath) {
                     DEBUG.important("   MxWBEMConnect:checkClassNames():" +
                      " Enumerating class names successfully for "+
                     m_localHostOrIP + " on ns="+nameSpace+ " for user="+m_user +
                     " for proxy="+m_proxyHostOrIP);
                     // m_nameSpace changes only on success, and the new session is left open for
                     // later calls; the false returns below also keep it open.
                     m_nameSpace = nameSpace;
                     return true;
                 }
                 else {
                     DEBUG.important("   MxWBEMConnect:checkClassNames():" +
                     " Enumerating class names no instance for "+
                     m_localHostOrIP + " on ns="+nameSpace + " for user="+m_user);
                     return false;
                 }
             }
             else {
                 DEBUG.important("   Enumerating classnames no exception, "+
                     "no instance for "+ m_localHostOrIP + " on ns="+nameSpace+
                     " for user="+m_user);
                 return false;
             }
        } catch (CIMException e) {
            // handleCIMException always throws, so the mapped MxWBEMException reaches the caller
            // after the finally block closes the session.
            String errID = e.getID( );
                try {
                    handleCIMException (e);
                } catch (MxWBEMException wbemex) {
                    throw wbemex;
                } finally {
                    disconnect();
                    DEBUG.fine("   MxWBEMConnect:checkClassNames():"+
                        "Enumerating class names got an exception "+
                        errID +" on dev=" + m_localHostOrIP + " on ns="+nameSpace+
                        " for user="+m_user +" on port="+Integer.toString(m_port) );
                }
        } catch (Exception e) {
            // Any other exception, for example while building the client, closes the session and
            // returns false instead of propagating.
            disconnect();
        }
        // ret is never set to true, so only the early returns above report success.
        return ret;
    }

    /**
     * Tests the stored credentials against m_nameSpace on a separate client, then checks that at
     * least one namespace under it grants access to CIM_ComputerSystem. It returns true and adopts
     * that client as m_cimclient on success, returns false on access denial or when no namespace
     * is authorized, and throws CIMException for other connection problems.
     */
    public boolean checkAuthorization() throws CIMException
    {
            final String METHOD_NAME = "MxWBEMConnect:checkAuthorization()";

            /* Create absoluteNameSpace for trace messages below */
            String sTarget = m_localHostOrIP + " under ns=" + m_nameSpace +" for user="+ m_user;
            String errMsg = "";
            DEBUG.fine("   MxWBEMConnect:checkAuthorization(): checking authorization in device namespaces for " + sTarget);
            toolTrace("   Checking authorization in device namespaces for " + sTarget, 0);
            
            String url = m_protocol + "://" + m_localHostOrIP + ":" + m_port;
            CIMNameSpace cNameSpace = new CIMNameSpace(url, m_nameSpace);
            
            /* Set up a CIMClient to do the Authorization test. It is only kept
             * in the instance if the check succeeds.
             */
            CIMClient cimClient = null;
            boolean isAuthorized = false;
            try {
                toolTrace("Trying to connect to CIMOM at: " + sTarget, 3);
                /*
				* Create SSLContext with user provided certificate and connect
				* Else connect via userid/password
				*/
				if ((m_certName != null) && ((m_certName == null) || (!m_certName.equals("")))) {
					// Certificate login is used when m_certName is non-null and non-empty;
					// otherwise the client logs in with user and password.
					SSLContext wbemSSLContext = createSSLContextForWBEMConnect();
					cimClient = new CIMClient(cNameSpace, wbemSSLContext);
					DEBUG.important(" checkauthorizaiton:new cimclient certificate created target="
						+ sTarget + " cimclient=" + cimClient.toString());

				} else {
					cimClient = new CIMClient(cNameSpace, m_user, m_passwd, 2 );
					DEBUG.important(" checkauthorizaiton:new cimclient user/password created target="
						+ sTarget + " cimclient=" + cimClient.toString() );
				}
                // A fixed 60000 ms for this probe, independent of m_wbemTimeout.
                cimClient.setTimeout(60*1000);
                // Listing class names below CIM_ComputerSystem is a small request that forces the
                // connection and login to complete; its result is not read.
                cimClient.enumerateClassNames( new CIMObjectPath("CIM_ComputerSystem"), false);
                DEBUG.important("SUCCESS enumerateClassNames in checkAuthorization");
                toolTrace("  SUCCESS\n", 3);
            } catch (CIMException ce) {
            	
            	String errIDStr = ce.getID();
            	// Assumes the first exception parameter exists and is a String; the lowercased
            	// text is only used for logging here.
            	errMsg = ((String)ce.getParams()[0]).toLowerCase();

				 DEBUG.important(" checkauthrization:cimexception=" + errIDStr
					+ ", msg=" + errMsg);
				 
				// The probe client is closed on each failure path so it is not left open; a close
				// error is only logged.
				if (cimClient != null) {
					try {
						cimClient.close();
					} catch (CIMException closee) {
						DEBUG.fine(" ====>close exception, e=" + closee.getMessage());
					}
				} 

				 // Access denied is the only CIM error reported as a plain false; every other CIM
				 // error is rethrown unchanged.
				 if (errIDStr.equals("CIM_ERR_ACCESS_DENIED")) {
					  DEBUG.fine("   MxWBEMConnect:checkAuthorization(): "
					 + "CIMException.CIM_ERR_ACCESS_DENIED, " + "Authorization check failed for "
					 + sTarget);
					  toolTrace("  FAILED to connect: CIMException.CIM_ERR_ACCESS_DENIED\n", 0);
					  return false;
				 }
				 
				// Any other CIM error means either a bad connection or bad
				// credentials; access denied has been returned above.

				 errMsg = "MxWBEMConnect:checkAuthorization(): CIMException connecting in "
					  + "Authorization check for " + sTarget + ": " + errIDStr;

				 DEBUG.fine(errMsg);
				 toolTrace("  FAILED to connect: " + errMsg, 3);
				 throw ce;
            
            } catch (Exception e) {
               
                // Connection failed, abort: either mis-configured (bad user/passwd) or not reachable
                errMsg = "MxWBEMConnect:checkAuthorization(): CIMException connecting in "+
                		"Authorization check for " + sTarget ;
                DEBUG.fine( errMsg + e.toString() );
                toolTrace("  FAILED to connect: " + errMsg, 3);
                toolTrace( e.toString() , 8 );
                // Non-CIM failures, such as those raised while building the SSL context, are
                // wrapped in a CIMException with ID CIMCLIENT_ERR_CONNECTION_FAILED so callers
                // handle a single exception type.
                throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", errMsg + e.toString());
            }

            try {
                try {
                    // An empty array means the login worked but no namespace under m_nameSpace
                    // allowed reading CIM_ComputerSystem.
                    String [] authNameSpaces = getAuthorizedNamespaces(cimClient);
                    DEBUG.fine("    ---->authNameSpaces length="+authNameSpaces.length);
                    isAuthorized = authNameSpaces.length > 0;
                    DEBUG.fine("    ---->isAuthorized="+isAuthorized);
                } catch (CIMException ce) {
                     // Only CIM_ERR_NOT_SUPPORTED triggers the registered-profile fallback; any
                     // other CIM error ID leaves isAuthorized false and the method returns false.
                     if (ce.getID().equals("CIM_ERR_NOT_SUPPORTED")) {
                            DEBUG.fine("Exception trying to get authorized namespaces: " + ce.getLocalizedMessage() + "; trying alternate method.");

                            // The device namespace check is not supported; try another method.
                            // Note this doesn't check if it's a device namespace.
                            isAuthorized = hasRegisteredProfiles(cimClient);
                     } 
                }

                if (isAuthorized) {
                    errMsg = " Authorization Check Succeeded for: "+sTarget;
                    DEBUG.important("MxWBEMConnect:checkAuthorization()"+errMsg);
                    toolTrace(errMsg, 3);
                    // The previous session is closed before the probe client is adopted, so the
                    // old one is not left open.
                    disconnect();
                    m_cimclient = cimClient;
                    return true;
                } else {
                    if (cimClient != null) {
						try {
							cimClient.close();
						} catch (CIMException ce) {
							DEBUG.fine(" ====>close exception, e=" + ce.getMessage());
						}
					}
                    
                    errMsg = " Successfully connected to CIMOM but failed Authorization "+
					" Check for all Device Namespaces under interop schema namespace for: " + sTarget;
                    DEBUG.important("MxWBEMConnect:checkAuthorization()"+errMsg);
                    toolTrace(errMsg, 3);
                    return false;
                }
            } catch (Exception e) {
            	if (cimClient != null) {
					try {
						cimClient.close();
					} catch (CIMException ce) {
						DEBUG.fine(" ====>close exception, e=" + ce.getMessage());
					}
				} 
                errMsg = "  Unexpected Exception while checking authorization on " + sTarget +". ";
                toolTrace( errMsg, 3);
                toolTrace( e.toString(), 8);
                // Non-CIM failures from the namespace walk are wrapped as CIM_ERR_FAILED after the
                // probe client is closed.
                throw new CIMException("CIM_ERR_FAILED", "MxWBEMConnect:checkAuthorization()"+errMsg+ e.toString());
            }
        
    }

     /**
      * Returns the namespaces under m_nameSpace in which client may enumerate CIM_ComputerSystem,
      * or an empty array when none qualify. A failure while listing the child namespaces is
      * rethrown.
      */
     public String [] getAuthorizedNamespaces(CIMClient client) throws Exception
     {
           String [] saAuthNameSpaces = new String[0];
           try {
                String [] device_namespaces = null;
                try {
                    device_namespaces = getChildNameSpaces(client, m_nameSpace);
                }
                catch (Exception e) {
                    DEBUG.finer("????> unexpected exception thrown after getChildNameSpaces" );
                    toolTrace("  Unexpected exception thrown after getChildNameSpaces.", 3);
                    toolTrace( e.toString() , 8 );
                    throw e;
                }
                
                // getChildNameSpaces returns null when names were found but none qualified as
                // children; that counts as no authorization.
                if (null == device_namespaces) {
                    DEBUG.fine("    ---> device_namespaces is null");
                    toolTrace("    Error: device_namespaces returned as null list", 5);
                    // treat nulls as an empty list
                    return saAuthNameSpaces;
                }
                
                if (DEBUG_TO_STD_OUT) {
                    toolTrace("\n  Found the following device namespaces:", 3);
                    for (int i=0; i<device_namespaces.length; i++) {
                        toolTrace( "   " + device_namespaces[i] , 3);
                    }
                    toolTrace("\n", 3);
                }

                /* Now we populate an ArrayList with all authorized namespaces */
                ArrayList alAuthNameSpaces = new ArrayList();
                
                // count child namespaces without the CIM_ComputerSystem class
                int numNoClassDefined_ChildNameSpaces = 0;
                // Each namespace is probed on the same client; isAuthorized restores the client's
                // namespace before returning or throwing.
                for (int i=0; i<device_namespaces.length; i++) {
                    try {
						if (isAuthorized(client, device_namespaces[i])) {
							alAuthNameSpaces.add( device_namespaces[i] );
						}
                    } catch (CIMException ce) {
						// CIM_ERR_INVALID_CLASS means the namespace lacks CIM_ComputerSystem, so
						// it is counted rather than treated as access; any other error silently
						// skips that namespace.
						if (ce.getID().equals("CIM_ERR_INVALID_CLASS")) {
							numNoClassDefined_ChildNameSpaces++;
						} 
					} catch (Exception e) {}
                }
                
                // The parent namespace is probed only when every child lacks the class. Example:
                // children [a, b] both fail with CIM_ERR_INVALID_CLASS, so the count 2 equals the
                // length 2 and m_nameSpace is tried; if only a fails that way, 1 differs from 2
                // and the parent is skipped.
                if (device_namespaces.length>0 &&
                    device_namespaces.length == numNoClassDefined_ChildNameSpaces &&
                    isAuthorized(client, m_nameSpace) ) {
                    alAuthNameSpaces.add(m_nameSpace);
                    DEBUG.fine ("   ====> namespace="+m_nameSpace+" is added to alAuthNameSpaces");
                }
                
                if (alAuthNameSpaces.size() > 0) {
					saAuthNameSpaces = new String[alAuthNameSpaces.size()];
					// The sized array is filled in discovery order; the empty array from the start
					// is returned when nothing was added.
					saAuthNameSpaces = (String[])alAuthNameSpaces.toArray(saAuthNameSpaces);
					DEBUG.fine ("   ====> saAuthNameSpaces size="+saAuthNameSpaces.length);
                }    
                return saAuthNameSpaces;
           }
           catch (Exception e) {
                toolTrace("\n  Exception encountered while trying to authorize namespaces.", 5);
                toolTrace( e.toString() , 8 );
                throw e;
           }
     }


    /**
     * Points cimClient at sDeviceNameSpace on the same protocol, host and port, tries to enumerate
     * CIM_ComputerSystem, and restores the original namespace on every exit path so the shared
     * client is left as found.
     */
    private boolean isAuthorized(CIMClient cimClient, String sDeviceNameSpace) throws CIMException, Exception
    {
        CIMNameSpace originalNameSpace = cimClient.getNameSpace();
        String protocol = originalNameSpace.getProtocol();
        String host = originalNameSpace.getHost();
        int port = originalNameSpace.getPortNumber();
        CIMNameSpace cNameSpace = new CIMNameSpace(protocol + "://" +  host + ":" +  port, sDeviceNameSpace);
        // the original namespace is restored afterwards
        cimClient.setNameSpace(cNameSpace);

        try {
            CIMObjectPath opath = new CIMObjectPath("CIM_ComputerSystem");
            String [] propertyList = new String [1];
            propertyList [0] = "Name";

            toolTrace( "\nChecking Authorization in namespace: " + cNameSpace.toString(), 5 );
            // Only the Name property is requested, and the enumeration is not read: the call
            // succeeding is the test.
            cimClient.enumerateInstances(opath, false, false, false, false, propertyList);
            toolTrace( "  SUCCESS", 5 );
            cimClient.setNameSpace(originalNameSpace);
            return true;

        } catch (CIMException ce) {
            cimClient.setNameSpace(originalNameSpace);
            // Access denied is the only error turned into false; others, including the
            // CIM_ERR_INVALID_CLASS that getAuthorizedNamespaces counts, are rethrown.
            if (ce.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                toolTrace( "  FAILURE: CIMException.CIM_ERR_ACCESS_DENIED", 5 );
                return false;
            } else {
                toolTrace( "  CIMException retrieving instance of CIM_ComputerSystem.", 5 );
                toolTrace( ce.toString() , 8 );
                throw ce;
            }
        } catch (Exception e) {
            cimClient.setNameSpace(originalNameSpace);
            toolTrace( "  Exception retrieving instance of CIM_ComputerSystem.", 5 );
            toolTrace( e.toString() , 8 );
            throw e;
        }
    }

        /**
         * @return the child namespaces under the interop namespace, <code>null</code> if none found
         */
        private String [] getChildNameSpaces(CIMClient cimClient, String interopNamespace) throws Exception
        {
            // Collects every Name found, including the interop one, so the case where the interop
            // namespace is the only one can be detected below.
            ArrayList alAllNameSpaces = new ArrayList();
            String [] saChildNameSpaces = null;
            
            // Recreates the helper if it is missing, since getStringProperty is needed below.
            if (m_wbemUtils == null) {
                m_wbemUtils = new MxWBEMUtils ( );                
            }
            
            try {
                // Object managers registered in interopNamespace are the starting points; their
                // CIM_NamespaceInManager associations lead to the namespaces they serve.
                Enumeration eObjectManager = cimClient.enumerateInstanceNames(new CIMObjectPath("CIM_ObjectManager",interopNamespace));
                // No object manager yields an empty array, which getAuthorizedNamespaces treats as
                // unauthorized.
                if (!eObjectManager.hasMoreElements()) {
					saChildNameSpaces = new String[0];
					return saChildNameSpaces;	
                }
               
                DEBUG.fine(" ===========> CIM_ObjectManager has instancesNames for NS="+interopNamespace);
                ArrayList vNS = new ArrayList();
                int cnt=0;
                while (eObjectManager.hasMoreElements()) {
                    try {
						CIMObjectPath pObjectManager = (CIMObjectPath) eObjectManager.nextElement();
						Enumeration eNamespace = CIMUtil.associatorNames(cimClient, pObjectManager,
																	 "CIM_NamespaceInManager",
																	 "CIM_Namespace", null, null);
						// A manager with no associated namespaces is skipped; the remaining
						// managers are still scanned.
						if (!eNamespace.hasMoreElements()) {
							DEBUG.error("Error: No associator Namespaces found in " + pObjectManager);
							toolTrace("Error: No associator Namespaces found in " + pObjectManager, 9);
							continue;
						}
						DEBUG.error("  =======> has associator Namespaces found in "+pObjectManager);

						CIMObjectPath pNamespace = null;
						CIMInstance oNamespace = null;
						String sName = null;
						while (eNamespace.hasMoreElements()) {
							try {
								pNamespace = (CIMObjectPath) eNamespace.nextElement();
								oNamespace = cimClient.getInstance (pNamespace, false, false,
																	false, null);
								// The Name property of the namespace instance; names equal to
								// interopNamespace ignoring case are not treated as children.
								sName = m_wbemUtils.getStringProperty(oNamespace, "Name");
								alAllNameSpaces.add(sName);
								DEBUG.fine("    ---> The value for the Name property="+sName+" for associator namespace="+pNamespace.getNameSpace());
								if (!sName.equalsIgnoreCase(interopNamespace)) {
									DEBUG.fine("    ---> sName="+ sName+" is not the same as interopNamespace="+interopNamespace+" added to the vNS");
									vNS.add(sName);
									cnt++;
								}
							} catch (Exception e) {
								DEBUG.fine(" -- caught an exception in getInstance for ns="+pNamespace+" ;continue"); 
							}
						}
                } catch (Exception e) {
					DEBUG.fine(" -- caught an exception in associatenames on CIM_ObjectManager;continue"); 
				}
            }
            // Children found are returned in discovery order with duplicates kept; with no
            // children, exactly one name equal to interopNamespace returns that name alone;
            // anything else leaves null. Example: names [interop, root/a, root/b] give [root/a,
            // root/b], [interop] gives [interop], and [interop, interop] gives null.
            if (cnt == 0 && alAllNameSpaces.size() == 1 &&
                ((String)alAllNameSpaces.get(0)).equalsIgnoreCase(interopNamespace) ) {
				saChildNameSpaces = new String[1];
				saChildNameSpaces[0] = (String)alAllNameSpaces.get(0);
            } else if (cnt > 0) {
				saChildNameSpaces = new String[cnt];
				saChildNameSpaces = (String[])vNS.toArray(saChildNameSpaces);
            }
           } catch (Exception e) {
                    // The inner loops catch their own exceptions, so this is reached mainly when
                    // listing CIM_ObjectManager fails, and the error is rethrown.
                    DEBUG.error("Exception in MxWBEMConnect.getAllChildNamespaces() " +
                            "with namespace: " + cimClient.getNameSpace()+ "; throw the exception");
                    throw e;
           }
        
            DEBUG.fine ("   <===========> saChildNameSpaces has size="+
                (saChildNameSpaces == null ? 0 : saChildNameSpaces.length));	
            return saChildNameSpaces;
        }


    /*===========================================================================
     * Get CIM instances
     */

    /*
     * Get CIM instances for a given namespace and classname with a given
     * timeout in seconds (0 uses three times the default timeout).
     * Returns null if there are no instances.
     *
     * CIM errors are mapped to an MxWBEMException, e.g. for:
     *    CIM_ERR_ACCESS_DENIED
     *    CIM_ERR_INVALID_NAMESPACE
     *    CIMCLIENT_ERR_CONNECTION_FAILED
     *    CIM_ERR_INVALID_CLASS
     *    CIMCLIENT_ERR_TIMED_OUT
     *    CIMCLIENT_ERR_HTTP_ERROR
     */
     public Enumeration getInstances( String nameSpace, String className,
        int timeOut) throws CIMException, MxWBEMException
     {
         final String METHOD_NAME = "MxWBEMConnect:getInstances(ns)";
         DEBUG.enter (METHOD_NAME );

         Enumeration ciminsts = null;
         try {
             // Passing true makes getCIMInstances open a new client, replacing the current
             // session; a null property list returns every property.
             ciminsts = getCIMInstances(nameSpace, className, null,
	                           timeOut, true);
              DEBUG.finer(" getInstances returns enumeration of CIMInstance successfully");
              DEBUG.exit (METHOD_NAME );
             return ciminsts;
         }
         catch( CIMException e ) {
             DEBUG.fine("   getInstances() returns a CIMerror = " + e.getMessage()
			     +" "+ m_wbemUtils.getHostURL(m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
			     +" for user = " + m_user + " on port="+ Integer.toString(m_port));
			 throw e;
        }
        catch (MxWBEMException e)
        {
             DEBUG.fine("   getInstances() returns a MxWBEM exception = " + e.getMessage()
			     +" "+ m_wbemUtils.getHostURL(m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
			     +" for user = " + m_user + " on port="+ Integer.toString(m_port));
			 throw e;
        }

    }
    public Enumeration getInstances( String nameSpace, String className,
        ArrayList<String> props, int timeOut) throws CIMException, MxWBEMException
     {
         final String METHOD_NAME = "MxWBEMConnect:getInstances(ns)";
         DEBUG.enter (METHOD_NAME );

         Enumeration ciminsts = null;
         try {
             // Same as the three-argument form except that the returned properties are limited to
             // props; null returns every property.
             ciminsts = getCIMInstances(nameSpace, className, props,
	                           timeOut, true);
              DEBUG.finer(" getInstances returns enumeration of CIMInstance successfully");
              DEBUG.exit (METHOD_NAME );
             return ciminsts;
         }
         catch( CIMException e ) {
             DEBUG.fine("   getInstances() returns a CIMerror = " + e.getMessage()
			     +" "+ m_wbemUtils.getHostURL(m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
			     +" for user = " + m_user + " on port="+ Integer.toString(m_port));
			 throw e;
        }
        catch (MxWBEMException e)
        {
             DEBUG.fine("   getInstances() returns a MxWBEM exception = " + e.getMessage()
			     +" "+ m_wbemUtils.getHostURL(m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
			     +" for user = " + m_user + " on port="+ Integer.toString(m_port));
			 throw e;
        }

    }    
     /*
     * Get the instance referenced by refProperty of the first instance of
     * the given association class, using the existing connection.
     * Returns null if there is none.
     *
     * CIM errors are mapped to an MxWBEMException.
     */
     public CIMInstance getAssociationInstanceInSeries( String nameSpace, String className,
        String refProperty, ArrayList<String> props, int timeOut) throws CIMException, MxWBEMException
     {
         final String METHOD_NAME = "MxWBEMConnect:getAssociationInstances(ns)";
         DEBUG.enter (METHOD_NAME );

         Enumeration<CIMInstance> ciminsts = null;
         CIMInstance oneInst = null;
         Enumeration assoCimInsts = null;
         CIMInstance oneAssoInst = null;
         boolean createNewCIMClient = false;
        
         
         try {
			 // Reuses the shared session by switching its namespace. If the switch fails,
			 // changeNamespace has disconnected, the null session makes the next call fail into
			 // the final catch, and the method returns null.
			 changeNamespace(nameSpace);
			 
			// with no timeout given, the allowed time is three times the default
			
			if (timeOut == 0) {
				// With the default m_wbemTimeout of 60, timeOut 0 gives 3 × 60 × 1000 = 180000 ms;
				// a non-zero value is in seconds, so 30 gives 30000 ms. The setting stays on the
				// shared client for later calls.
				m_cimclient.setTimeout (3 * m_wbemTimeout * 1000);
			} else {
				// As in getCIMInstances, a non-zero timeOut is in seconds.
				m_cimclient.setTimeout (timeOut * 1000);
			}
			
			// The client's actual namespace, which is the proxy-rewritten one when m_isTrueProxy
			// is set, is used for both object paths below.
			String realNS = m_cimclient.getNameSpace().getNameSpace();
            CIMObjectPath firstCIMObjPath = new CIMObjectPath( className, realNS );
            DEBUG.fine( "cimobjectpath = "+firstCIMObjPath.toString() );
            ciminsts = m_cimclient.enumerateInstances( firstCIMObjPath,
                 false, false, false, false, null);
            
            if ( ciminsts == null){
					return null;
			}
            // Only the first association instance is used; an empty result returns null with the
            // session left open.
            if ( ciminsts.hasMoreElements() )
				oneInst = ciminsts.nextElement();
            else {
					return null;
			}	        
             
             CIMProperty cimProperty = null;
             CIMValue cimValue = null;
             CIMObjectPath refObjPath = null;
			
 			 // The named property's value must hold a CIMObjectPath; that reference is followed to
 			 // fetch the target instance.
 			 cimProperty = oneInst.getProperty( refProperty );
             cimValue = cimProperty.getValue();
             if ( cimValue == null ) {
				  DEBUG.panic("<----association----> the reference property="+refProperty+
				   " doesn't have a value for ns="+nameSpace+",class="+className);
				  return null;
             }
             refObjPath = (CIMObjectPath)cimValue.getValue();
             // The reference is pointed at realNS so getInstance resolves it in the namespace the
             // session is using, whatever namespace the provider wrote into it.
             refObjPath.setNameSpace(realNS);
             DEBUG.fine( "cimobjectpath = "+refObjPath.toString() );
             oneAssoInst = m_cimclient.getInstance( refObjPath, false, false,false, null);
             if (oneAssoInst != null) {
				 // On success the followed reference becomes m_cimObjPath.
				 m_cimObjPath = refObjPath;
                 return oneAssoInst;
             } else {
                DEBUG.fine("   no instance on getAssociationInstances for"
		        +m_wbemUtils.getHostURL( m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
		        +" for nameSpace="+realNS+", refProperty="+refProperty+" user=" + m_user
			    + " on port="+ Integer.toString(m_port));	
				if (createNewCIMClient)
                   disconnect();
                   return null;
            }
        }
        catch( CIMException e ) {
             try {
				 // handleCIMException always throws, so this path ends in an MxWBEMException with
				 // m_wbemErrorCode set.
				 handleCIMException( e );
			 } catch (MxWBEMException mxe) {
				 throw mxe;
			 } finally {
			    if ( createNewCIMClient) {
				    disconnect();
				 }					 	
             }
             return null;
        }
        catch (Exception e) {
             if ( createNewCIMClient)
	          	disconnect();
			 return null;
		 }
    }
    
    public Enumeration getInstancesInSeries( String nameSpace, String className,
        ArrayList<String> props, int timeOut) throws CIMException, MxWBEMException
     {
         final String METHOD_NAME = "MxWBEMConnect:getInstancesInSeries(ns)";
         DEBUG.enter (METHOD_NAME );

         Enumeration ciminsts = null;
         try {
             // false reuses the shared session through changeNamespace instead of opening a new
             // one, so consecutive calls on different namespaces share one connection.
             ciminsts = getCIMInstances(nameSpace, className, props,
	                           timeOut, false);
              DEBUG.fine(" getInstances returns enumeration of CIMInstance "+
              		"successfully, ns="+nameSpace+",className="+className);
              DEBUG.exit (METHOD_NAME );
             return ciminsts;
         }
         catch( CIMException e ) {
             DEBUG.fine("   getInstances() returns a CIMerror = " + e.getMessage()
			     +" "+ m_wbemUtils.getHostURL(m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
			     +" for user = " + m_user + " on port="+ Integer.toString(m_port));
			 throw e;
        }
        catch (MxWBEMException e)
        {
             DEBUG.fine("   getInstances() returns a MxWBEM exception = " + e.getMessage()
			     +" "+ m_wbemUtils.getHostURL(m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
			     +" for user = " + m_user + " on port="+ Integer.toString(m_port));
			 throw e;
        }

    }  
    /*---------------------------------------------------------------------------
     * Change the namespace with the existing CIMClient, or create one if
     * there is none. Disconnects and returns false on failure.
     */
    public boolean changeNamespace( String ns)
    {
        final String METHOD_NAME = "MxWBEMConnect:changeNamespace(ns)";
        DEBUG.enter (METHOD_NAME );
	
		String existingNS = "";
		String newNS = null;
        //If nameSpaces are already set to what is set before, we don't 
        //change the namespace but returns true
        if ( m_nameSpace != null ) {
        	DEBUG.fine ("   ======> Changing namespace from existing NS="+
			m_nameSpace+" new NS="+ns );
			// Matching ignores case and requires an open client; with no client the call falls
			// through and opens one even for the same name.
			if ( ns.equalsIgnoreCase(m_nameSpace) && m_cimclient != null ) {
				DEBUG.finer(" ======>same namespace occurred, no need to change ns="+ns);
				DEBUG.exit (METHOD_NAME );
				return true;
			}
		}

        try {
            // With no session, createCIMClient opens one directly on ns and applies the proxy
            // rewrite itself.
            if ( null == m_cimclient ) {
              /* Generally the protocol is the type of port, either Http or SSL */
              createCIMClient( m_localHostOrIP, m_port, m_protocol,
			      ns, m_user, m_passwd, m_proxyHostOrIP, m_certName );
            } else {
			    // Read only for the trace message at the end.
			    existingNS = m_cimclient.getNameSpace().getNameSpace();

			    // As in createCIMClient, the proxy namespace rewrite is applied only for a true
			    // proxy.
			    newNS = m_isTrueProxy ? m_wbemUtils.getNameSpaceWithProxy(
			            m_localHostOrIP, ns, m_proxyHostOrIP) : ns;
   
                /*
                 * Construct URL for the host
                 */
               String attachName = m_wbemUtils.getHostURL( m_localHostOrIP,
                      m_port, m_protocol, m_proxyHostOrIP);
               // Only the namespace of the existing client changes; the host URL is rebuilt from
               // the stored host, port, protocol and proxy. Example without a true proxy: ns
               // root/a is sent as root/a.
               CIMNameSpace cimNS = new CIMNameSpace( attachName, newNS );
			   m_cimclient.setNameSpace( cimNS );
               DEBUG.important("   namespace is changed - hostURL="
			       +attachName+" new NS="+ns+" on port="
			       +Integer.toString(m_port)+" on timeout="+
			       m_cimclient.getTimeout( ) + " certName="+m_certName+" cimclient="+m_cimclient.toString());
             }
             // Stores the caller's ns, not newNS, so the next same-namespace check compares
             // against the caller's spelling.
             m_nameSpace = ns;
        } catch (CIMException e ) {
            // On failure the session is closed and m_nameSpace keeps its previous value.
            disconnect ( );
			return false;
        } catch (MxWBEMException e) {
            disconnect ( );
            return false;
        }
        DEBUG.fine("MxWBEMConnect:changeNamespace" +
		 " ns="+ns+" to newNS="+newNS+" existing cimclient NS= " +existingNS+
		 " new cimclient ns="+m_cimclient.getNameSpace().getNameSpace() +
		" for host=" +m_localHostOrIP);
        DEBUG.exit (METHOD_NAME );
        return true;
    }

    /*---------------------------------------------------------------------------
     * disconnect is called before a new CIMClient is created
     * so that no leaking happens
     */
    public void disconnect ( ) {
        final String METHOD_NAME = "MxWBEMConnect:disconnect()";
        DEBUG.enter (METHOD_NAME );
        DEBUG.fine( "MxWBEMConnect:disconnecting device="+m_localHostOrIP) ;
        try {
            // Clearing both fields signals that no session exists, so changeNamespace opens a new
            // one on its next call.
            if ( null != m_cimclient ) {
                String cimclientStr = m_cimclient.toString();
                DEBUG.fine("--->calling close() for m_cimclient="+cimclientStr+" for device="+m_localHostOrIP);
                m_cimclient.close();
                m_cimclient = null;
                m_cimObjPath=null;
                DEBUG.fine("   ++>close() completed for cimclient="+cimclientStr+" device="+m_localHostOrIP);
            } else {
				DEBUG.fine("--->m_cimclient is null = device="+m_localHostOrIP);
			}
        }
        catch( CIMException ex ) {
            // Close errors are logged and swallowed so cleanup in finally blocks does not replace
            // the original exception.
            DEBUG.fine("   -->MxWBEMConnect:disconnect device="+m_localHostOrIP+" cimexception="+ ex.getMessage( ) ) ;
        }
        catch (Exception e) {
          DEBUG.fine("  -->MxWBEMConnect:disconnect device="+m_localHostOrIP+" exception="+ e.getMessage( ) ) ;
        }
        DEBUG.exit (METHOD_NAME );
    }

    /**
     * create CIMClient to provide a session for instances of the given class
     * for the class in the hosting system, replacing any existing one
     */

    private void createCIMClient( String localHostOrIP, int port, String protocol,
			String nameSpace, String user, String passwd,String proxyIP, String certName )
        throws CIMException, MxWBEMException
	{
        final String METHOD_NAME = "MxWBEMConnect:createCIMClient(localIP, port...)";
        DEBUG.enter (METHOD_NAME );

        CIMNameSpace clientNameSpace = null;
        // Raises code -92 only when a connection field is missing and no user, password or
        // certificate is set at all.
        if ((null == localHostOrIP || 0 == port ||
            null == protocol || null == nameSpace) &&
            null == user && null == passwd && certName == null ) {

            String errStr = res.getString("WBEM_REQUIRED_FIELD_NULL");
            MxWBEMException wbemexcept = new MxWBEMException(errStr, -92);
               throw wbemexcept;
        }

        String modifiedNS;
		// The host URL is built by getHostURL from host, port, protocol and proxy, so the
		// connection can go through proxyIP.
		String hostURL = m_wbemUtils.getHostURL( localHostOrIP, port, protocol, proxyIP);

        /* Not changing any MxWBEM name space if it is not a true proxy */
        if ( m_isTrueProxy )
        {
            // For a true proxy the namespace is rewritten from host, namespace and proxy;
            // otherwise it is used as given.
            modifiedNS = m_wbemUtils.getNameSpaceWithProxy( localHostOrIP,
			     nameSpace, proxyIP);
        }
        else
        {
            modifiedNS = nameSpace;
        }
        try {
		    clientNameSpace = new CIMNameSpace ( hostURL, modifiedNS );
            // The previous session is closed before the new client is built, so this call does not
            // leave the old client open.
            disconnect();

			/*
			 * Create SSLContext with user provided certificate and connect
			 * Else connect via userid/password
			 */
			if ((m_certName != null) && ((m_certName == null) || (!m_certName.equals("")))) {
				// Certificate login when m_certName is non-null and non-empty, regardless of user
				// and password.
				SSLContext wbemSSLContext = createSSLContextForWBEMConnect();
				m_cimclient = new CIMClient( clientNameSpace, wbemSSLContext);
				// Seconds to milliseconds: the default 60 gives 60000; getCIMInstances may
				// override this right after.
				m_cimclient.setTimeout ( m_wbemTimeout * 1000 );
				DEBUG.important("   CIMClient created - hostURL="+hostURL+" for NS="+modifiedNS+" on port="+Integer.toString(m_port)
				+" on timeout="+m_cimclient.getTimeout( ) + " certName="+certName + " cimclient="+m_cimclient.toString());

			} else {
				m_cimclient = new CIMClient( clientNameSpace, user, passwd, 2 );
				m_cimclient.setTimeout ( m_wbemTimeout * 1000 );
				DEBUG.important("   CIMClient created - hostURL="+hostURL+" for NS="+modifiedNS+" on port="+Integer.toString(m_port)
				    +" on timeout="+m_cimclient.getTimeout( ) + " user="+user + " cimclient="+m_cimclient.toString());
			}
        } catch (CIMException e) {
            DEBUG.fine("CIMClient Failed to access CIMOM hostURL="+hostURL+" on port="+Integer.toString(m_port)+" Error= "+e.toString());
			throw e;
        }
    }


    /**
     * MxWBEMConnect:getCIMInstances()
     * Enumerates the instances of a class, either on a new CIMClient or by
     * changing the namespace of the existing one.
     *
     */
    private Enumeration getCIMInstances( String nameSpace, String className,
            ArrayList<String> props, int timeOut, boolean createNewCIMClient ) throws
				      CIMException, MxWBEMException
    {
        final String METHOD_NAME = "private MxWBEMConnect:getCIMInstances(className, timeOut)";
        DEBUG.enter (METHOD_NAME );

        String realNS = null;
        Enumeration enumInsts = null;
        // The check reads m_nameSpace, not the nameSpace argument, so a namespace must already be
        // stored, by setNamespace or an earlier success, before the first query. Certificate mode
        // needs no user or password; otherwise both are required.
        try
        {

            /* All connection fields and either user/password or a certificate are required */
            if ( null == m_localHostOrIP       ||
              (  0 == m_port  )         ||
              null == m_protocol       ||
              null == m_nameSpace	   ||
              ((null == m_certName || m_certName.equals("")) &&
               (null == m_user || null == m_passwd)))
            {
                String errStr = res.getString("WBEM_REQUIRED_FIELD_NULL");
                MxWBEMException wbemexcept = new MxWBEMException(errStr, -92);
                // Recorded before throwing so getWBEMErrorCode reports the missing-field failure.
                m_wbemErrorCode = -92;
				throw wbemexcept;
            }

			/* Either keep the connection and change the namespace, or create a new one */
	        if ( !createNewCIMClient )
			    changeNamespace( nameSpace );
	        else {
				// New-client mode stores the namespace first and then opens a session on it.
				m_nameSpace = nameSpace;
                /* Generally the protocol is the type of port, either Http or SSL */
                createCIMClient( m_localHostOrIP, m_port, m_protocol,
			    	    m_nameSpace, m_user, m_passwd, m_proxyHostOrIP, m_certName );
			}

			// In reuse mode a failed changeNamespace leaves m_cimclient null, so this call throws
			// NullPointerException and the final catch returns null. timeOut 0 gives 3 ×
			// m_wbemTimeout × 1000, 180000 ms by default; otherwise seconds, so 10 gives 10000 ms.
			if (timeOut == 0) {
				m_cimclient.setTimeout( 3*m_wbemTimeout*1000  );			
			} else {
				m_cimclient.setTimeout( timeOut * 1000  );
			}

            // realNS reflects any proxy rewrite and is written into the object path used for the
            // query.
            realNS =   m_cimclient.getNameSpace().getNameSpace();
            m_cimObjPath = new CIMObjectPath( className, realNS);
            DEBUG.fine( "cimobjectpath = "+m_cimObjPath.toString() );
            // A null property list returns every property; otherwise props is copied into an array
            // that limits the returned properties.
            if ( props == null )
				enumInsts = m_cimclient.enumerateInstances( m_cimObjPath,true, false, false, false, null);
			else {
				int size = props.size();
				String [] propsArray = new String[size];
				propsArray = props.toArray(propsArray);
				enumInsts = m_cimclient.enumerateInstances(
					m_cimObjPath, true, false, false, false, propsArray );					
			}
             
            // An empty result in new-client mode closes the session it opened and returns null; in
            // reuse mode the session stays open. Callers test for null rather than for an empty
            // enumeration.
            if ( enumInsts.hasMoreElements() ) {
                return enumInsts;
            }
            else
            {
                DEBUG.fine("   no instance on EnumerateInstances for"
		        +m_wbemUtils.getHostURL( m_localHostOrIP, m_port, m_protocol, m_proxyHostOrIP)
		        +" for nameSpace="+realNS+" user=" + m_user
			    + " on port="+ Integer.toString(m_port));
			    if ( createNewCIMClient)
                   disconnect();
                   return null;
            }
        } catch (CIMException e) {
           // handleCIMException always throws, so the caller receives an MxWBEMException; in
           // new-client mode the finally block closes the session first.
           try {
				handleCIMException( e );
              } catch (MxWBEMException mxe) {
				  throw mxe;
              } finally {
			    if ( createNewCIMClient) {
				    disconnect();
				}
              }					 
              return null;
         } catch (Exception e) {
           if ( createNewCIMClient)
				disconnect();
            return null;
         }
    }
    
     private boolean hasRegisteredProfiles( CIMClient cimClient ) {
        final String METHOD_NAME = "MxWBEMUtils:getRegisteredProfiles()";
        DEBUG.enter (METHOD_NAME );
        boolean hasRP = false;

        /* Having at least one instance in CIM_RegisteredProfile means that we have access to the namespace */

        Enumeration eAllRegisteredProfiles = null;
          try {
            // The path carries no namespace, so the client's current namespace is searched; one
            // instance name is enough to count as access.
            eAllRegisteredProfiles = cimClient.enumerateInstanceNames(new CIMObjectPath("CIM_RegisteredProfile"));
            if (eAllRegisteredProfiles != null) {
                if (eAllRegisteredProfiles.hasMoreElements()) {
                    DEBUG.fine ( " namespace="+
                        cimClient.getNameSpace().getNameSpace()+" has registered profile");
                    hasRP = true;
                }
            }
          }
          catch (CIMException e) {
                DEBUG.fine(" namespace="+
                        cimClient.getNameSpace().getNameSpace()+
                        " does not have registered profile, exception="+e.getMessage());
                hasRP = false;
          }
          return hasRP;
     }


    //-------------------------------------------------------------------------
    /**
     * handleCIMException maps a CIMException to an MxWBEMException, records
     * the error code and throws it
     */
    private void handleCIMException ( CIMException e ) throws MxWBEMException
    {
        // Every path ends in a throw: the CIM error ID, matched ignoring case, picks the message
        // and code, and the code is copied into m_wbemErrorCode before each throw.
        String errID = e.getID();
        String errMsg = null;
        String error = null;
        int errCode;
        // Assumes the first exception parameter exists and is a String; lowercasing makes the
        // substring tests below case-insensitive.
        errMsg = ((String)e.getParams()[0]).toLowerCase();
        DEBUG.important(" cimexception="+errID+", msg="+errMsg+","+
        	String.valueOf(m_cimclient));

        // ID is the exact name of the exception string
        // msg is the exception parameter

        if (errID.equalsIgnoreCase("CIM_ERR_INVALID_NAMESPACE"))
        {
            error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIM_ERR_INVALID_NAMESPACE") ;
            errCode = -8 ;
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
        }
        if (errID.equalsIgnoreCase("CIM_ERR_ACCESS_DENIED")) {
            errCode = -1;
            error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIM_ERR_ACCESS_DENIED") ;
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
        }
        // Connection failures whose text mentions no route to host, a timeout or a refusal are
        // reported as timeouts with -3; any other connection failure gets -2. Example: "Connection
        // refused: connect" lowercases to contain "connection refused", giving -3.
        if ( errID.equalsIgnoreCase("CIMCLIENT_ERR_CONNECTION_FAILED") ) {
	        errMsg = ((String)e.getParams()[0]).toLowerCase();
			if (errMsg.indexOf("no route to host") == -1 &&
					errMsg.indexOf("connection timed out") == -1 &&
					errMsg.indexOf("connection refused")==-1) {
                error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIMCLIENT_ERR_CONNECTION_FAILED") ;
				errCode = -2 ;
			} else {
                error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIMCLIENT_ERR_TIMED_OUT") ;
				errCode = -3;
			}
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
       }

        if ( errID.equalsIgnoreCase("CIMCLIENT_ERR_TIMED_OUT") ) {
			errMsg = ((String)e.getParams()[0]).toLowerCase();
            error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIMCLIENT_ERR_TIMED_OUT") ;
			errCode = -3;
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
        }
        if ( errID.equalsIgnoreCase("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED") ) {
			errMsg = ((String)e.getParams()[0]).toLowerCase();
            error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED") ;
			errCode = -4;
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
        }
        // HTTP errors are split by message text: trusted-certificate wording gives -7, invalid,
        // expired or unknown-CA wording gives -89, and anything else gives -5 with the provider's
        // original message.
        if (errID.equalsIgnoreCase("CIMCLIENT_ERR_HTTP_ERROR"))
	    {
			errMsg = ((String)e.getParams()[0]).toLowerCase();
	        if ((errMsg.indexOf("find trusted certificate") != -1 ||
		        errMsg.indexOf("no trusted certificate found") != -1)) {
		        errCode  = -7;
                error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIMCLIENT_NO_CERTIFICATE_ERROR");
                MxWBEMException collectore = new MxWBEMException(error, errCode);
                m_wbemErrorCode = errCode;
                throw collectore;											
			}
			if ( errMsg.indexOf("invalid certificate") != -1 ||
			     errMsg.indexOf("certificate_expired") != -1 ||
			     errMsg.indexOf("unknown_ca") != -1 ) {
                error = res.getString("WBEM_CONNECTION_FAILED")+" "+
                m_localHostOrIP+res.getString("CIMCLIENT_INVALID_CERTIFICATE_ERROR");
                errCode  = -89;
                MxWBEMException collectore = new MxWBEMException(error, errCode);
                m_wbemErrorCode = errCode;
                throw collectore;
			} else {
		        errCode = -5 ;
	            MxWBEMException collectore = new MxWBEMException((String)e.getParams()[0],
		    		-5);
                m_wbemErrorCode = errCode;
	            throw collectore;
	        }
        }
        // To be the last one
        error = (String)e.getParams()[0];
        if (errID.equalsIgnoreCase("CIM_ERR_INVALID_CLASS")) {
            errCode = -9;
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
        }
        if (errID.equalsIgnoreCase("CIM_ERR_NOT_SUPPORTED")) {
            errCode =  -10;
            MxWBEMException collectore = new MxWBEMException(error, errCode);
            m_wbemErrorCode = errCode;
            throw collectore;
        }
        // Any error ID not listed above falls back to -90.
        errCode = -90;
        MxWBEMException collectore = new MxWBEMException(error, errCode);
        m_wbemErrorCode = errCode;
        throw collectore;
    }

	/**
	 * Both settings affect toolTrace on this instance only; clone does not copy them.
	 */
	public void enableToolTracing(boolean enableOutput, int verbosity_level){
		DEBUG_TO_STD_OUT = enableOutput;
		DEBUG_VERBOSITY_LEVEL = verbosity_level;
	 }

	/*
	 * Prints the message to standard output when tool tracing is enabled
	 * and the level is within the verbosity level
	 */
	private void toolTrace(String msg, int verbosity_level){
		// Example: with tracing on and the default level 5, a level 3 message prints and a level 8
		// message does not.
		if (verbosity_level <= DEBUG_VERBOSITY_LEVEL && DEBUG_TO_STD_OUT) {
			System.out.println(msg);
			return;
		} else {
			return;
		}
	}

	/**
	 * Builds a TLS context that presents the client certificate from hpsimwbem.keystore and trusts
	 * the certificates in hp.keystore, both under CERTSTOR. It returns null on any failure after
	 * logging the exception.
	 */
	public SSLContext createSSLContextForWBEMConnect ( )  {


		try {

			/*
			*  key store with the client certificate for WBEM;
			*  keystore is always found under CERTSTOR path
			*/
			String keystorePath = MxPathProperty.getExpandedPath("CERTSTOR")
				.getCanonicalPath ( );
			String keystoreFN = keystorePath + File.separator +
				"hpsimwbem.keystore";
			// The client key store uses its own WBEM password, distinct from the hp.keystore
			// password read below.
			String keystorePass = new String(
		        MxKeystore.getDefaultKeyStore().getStringWBEMKSPassword());

			String defaultKSType = KeyStore.getDefaultType();
			KeyStore theKeystore = KeyStore.getInstance( defaultKSType );

			FileInputStream fis = new FileInputStream (keystoreFN);
			theKeystore.load(fis, keystorePass.toCharArray());
			fis.close();

			String defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
			KeyManagerFactory keystoreMgrFactory = KeyManagerFactory
				.getInstance(defaultAlgorithm);

			// The same password unlocks the private keys inside the store.
			keystoreMgrFactory.init(theKeystore, keystorePass.toCharArray());

			/*
			*  now create trust store
			*  truststore is always found under CERTSTOR path
			*/
			String truststorePath = MxPathProperty.getExpandedPath("CERTSTOR")
				.getCanonicalPath ( );
			String truststoreFN = truststorePath + File.separator + "hp.keystore" ;

			// Same order as initializeWBEMConfigFile: the default key store is obtained first,
			// then its password is used for hp.keystore.
			MxKeystore.getDefaultKeyStore();
			String truststorePass = new String(
			    MxKeystore.getKeystorePassword());

			String defaultTSType = KeyStore.getDefaultType();
			KeyStore tks = KeyStore.getInstance(defaultTSType);
			fis = new FileInputStream(truststoreFN);
			tks.load(fis, truststorePass.toCharArray());
			fis.close();

			TrustManagerFactory trustMgrFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustMgrFactory.init(tks);

			TrustManager [] trustMgr = trustMgrFactory.getTrustManagers();
			// The random source comes from XERand rather than a default SecureRandom.
			SecureRandom sr = XERand.newRNG(false);

			 SSLContext sc = SSLContext.getInstance("TLS");

			 // Key managers from the client store plus trust managers from hp.keystore give mutual
			 // authentication on the connection.
			 sc.init ( keystoreMgrFactory.getKeyManagers(),trustMgr, sr);

			 return sc;

		} catch (Exception exc) {
			// Any failure, such as a missing store file or a wrong password, ends here with null
			// returned to the caller.
			DEBUG.exception(exc);
			return null;
		}
	}
} /*MxWBEMConnect*/
