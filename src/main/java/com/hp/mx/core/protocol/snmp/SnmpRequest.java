/*
 * Wraps one SNMP exchange with a device. A caller fills in an address, community strings, timeout,
 * retries and a comma-separated OID list, either through the MxNode constructor or the setters and
 * varbind adders. It then calls SnmpGet, SnmpGetNext, SnmpSet or SnmpGetTrap and reads the raw
 * result from getResponseBuffer or getResponseVarbinds. MakeSnmpRequest sends each command either
 * to JavaSnmp or to the native WinSNMP methods, chosen by the class-wide snmpStack string.
 * Defaults for timeout, retries and the monitor and control communities come from GlobalSettings
 * and the access controller's default "snmp" credential, loaded at class initialization and again
 * by updateSnmpDefaultSettings. These defaults, the stack choice and trapsEnabledFlag are static
 * and shared by every instance.
 */
package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SnmpRequest
{
    /**
     * Command codes passed to MakeSnmpRequest; any other value passes its checks and then does
     * nothing in the switch.
     */
    public static final int SNMP_GET_REQUEST     = 1;
    public static final int SNMP_GETNEXT_REQUEST = 2;
    public static final int SNMP_SET_REQUEST     = 3;
    public static final int SNMP_GET_TRAP        = 4;

    /**
     * Type names that parseRespType accepts; matching is exact and case-sensitive.
     */
    public static final String SNMP_STRTYPE_OCTETSTRING  = "OCTETSTRING";
    public static final String SNMP_STRTYPE_BOOLEAN      = "BOOLEAN";
    public static final String SNMP_STRTYPE_INTEGER      = "INTEGER";
    public static final String SNMP_STRTYPE_IPADDRESS    = "IPADDRESS";
    public static final String SNMP_STRTYPE_COUNTER      = "COUNTER";
    public static final String SNMP_STRTYPE_GAUGE        = "GAUGE";
    public static final String SNMP_STRTYPE_TIMETICKS    = "TIMETICKS";
    public static final String SNMP_STRTYPE_OBJECTID     = "OBJECTIDENTIFIER";
    public static final String SNMP_STRTYPE_NULL         = "NULL";
    public static final String SNMP_STRTYPE_ERROR        = "ERROR";
    public static final String SNMP_STRTYPE_OPAQUE       = "OPAQUE";

	//Stack specific properities
	public static final String SNMP_STACK_JAVA = "java";
	public static final String SNMP_STACK_WINSNMP = "winsnmp";

    /**
     * Numeric codes that parseRespType returns for the names above; SNMP_TYPE_ERROR is returned
     * both for "ERROR" and for any unknown name.
     */
    public static final int SNMP_TYPE_INTEGER           =  2;  
    public static final int SNMP_TYPE_OCTETSTRING       =  4;  
    public static final int SNMP_TYPE_NULL              =  5;  
    public static final int SNMP_TYPE_OBJECTID          =  6;  
    public static final int SNMP_TYPE_IPADDRESS         = 64;  
    public static final int SNMP_TYPE_COUNTER           = 65;  
    public static final int SNMP_TYPE_GAUGE             = 66;  
    public static final int SNMP_TYPE_TIMETICKS         = 67;  
    public static final int SNMP_TYPE_OPAQUE            = 68;  
    public static final int SNMP_TYPE_ERROR             = -1;      //  Unknown Type Error 
    public static final int SNMP_TYPE_BOOLEAN           = 89;

	/**
	 * Key of the node treated as the local management server; the MxNode constructor sends
	 * requests for that node to 127.0.0.1. It stays 0 until setTheCmsNodeKey is called.
	 */
	private static int theCMSNodeKey = 0;
	/**
	 * Set once the first empty trap poll has been written to syslog, so later empty polls in the
	 * same JVM skip the syslog entry.
	 */
	private static boolean haveSentTrapCfgLog = false;

	public static void setTheCmsNodeKey( int keyId )
	{
		theCMSNodeKey = keyId;
	}
    
	/**
	 * True only after the static initializer loaded the wbmsnmp library; while the stack is
	 * winsnmp and this is false, MakeSnmpRequest refuses every command.
	 */
	private static boolean bLibraryFlag = false;
	/**
	 * Static, so the instance setter and getter below read and write one flag shared by all
	 * requests.
	 */
	private static boolean trapsEnabledFlag;
	/**
	 * Created on the first updateSnmpDefaultSettings call and reused afterwards.
	 */
	private static MxNodeAccessController ourNodeAccessController = null;

	private String deviceAddress;
    private String communityName;
    private String controlCommunityName;
    private String timeout;
    /**
     * Comma-separated OID list, each OID optionally followed by [Id]; addSnmpGetVarbind builds it
     * and it is sent as the object list.
     */
    private StringBuffer asn1Numbers = new StringBuffer();
    /**
     * Encoded set value in the form type[length]value; only one is held at a time.
     */
    private String setVals;
    private String responseBuffer;
    private String trapsEnabledStr;
    private int requestId;
    private int requestType;
	private String numberOfRetries;



	/**
	 * Implemented in the wbmsnmp library loaded by the static initializer. Gets and sets use them
	 * only when the stack is winsnmp, but trap polling calls getTrap and areTrapsEnabled whatever
	 * the stack.
	 */
	public native String get      (String theCommunityName, String theControlCommunityName, String timeout, String theTarget, String objectList);
    public native String getNext  (String theCommunityName, String theControlCommunityName, String timeout, String theTarget, String objectList);
    public native String set      (String theCommunityName, String theControlCommunityName, String timeout, String theTarget, String objectList, String theControlCommunityName1);
    public native String getTrap  ();
    public native String areTrapsEnabled();


	public static DebugSubsystem SnmpDebug = new DebugSubsystem ( SnmpRequest.class, "Snmp" );

	/**
	 * Class-wide defaults filled by updateSnmpDefaultSettings; each getter below reloads them when
	 * the value it returns is still null.
	 */
	private static String DefaultTimeout = null;
	private static String DefaultNumberOfRetries = null;
	private static String DefaultCommunityName = null;
	private static String DefaultControlCommunityName = null;
	private static List   DefaultCommunityNameList = null;
   private static String snmpStack = null;

	/**
	 * This block is declared after the static fields, so their initializers have already run.
	 * updateSnmpDefaultSettings must come first because it sets snmpStack, which is null before
	 * and would make the equalsIgnoreCase call throw.
	 */
	static 
	{
		updateSnmpDefaultSettings();
		//Only load the JNI library if the winsnmp stack is specified.
		if (SnmpRequest.getSnmpStack().equalsIgnoreCase(SnmpRequest.SNMP_STACK_WINSNMP))
		{
			try
			{
				// The library is loaded only here, at class initialization; a later switch to
				// winsnmp through setSnmpStack leaves bLibraryFlag false, so MakeSnmpRequest
				// returns without sending.
				System.loadLibrary("wbmsnmp");
				bLibraryFlag = true;
			}
			catch ( UnsatisfiedLinkError e )
			{
				DebugOutput.log ( SnmpDebug, 5, "SNMP ERROR: Could not load the JNI DLL" );
				bLibraryFlag = false;
			}
		}
	}

	/**
	 * Reloads, in order, timeout and retries from GlobalSettings, the monitor and control
	 * communities from the default "snmp" credential, and the list of all default community names,
	 * then picks the stack. Failures from the access controller are caught and logged, and the
	 * method carries on with what it has.
	 */
	public static void updateSnmpDefaultSettings()
	{
        // The values stay strings and are handed to the stacks as such; "5" and "2" apply when the
        // settings are absent.
        DefaultTimeout = GlobalSettings.getProperty("snmp_timeout", "5");
	    DefaultNumberOfRetries = GlobalSettings.getProperty("snmp_retries", "2");

		MxDefaultCredential defSnmpCred = null;

		if ( ourNodeAccessController == null )
		{
			try
			{
				new MxNodeAccessControllerFactory();
				ourNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();

				defSnmpCred = ourNodeAccessController.getDefaultNodeCredential( "snmp" );
			}
			catch ( MxProtocolException e )
			{
				SnmpDebug.log( 10,
					   " -- no wbem credential defined in the nodesecurity.xml file --\n" +
					   e );
				SnmpDebug.exception( e );
			}
			catch ( Exception e )
			{
				SnmpDebug.log( 10,
					   " -- exception --\n" +
					   e );
				SnmpDebug.exception( e );
			}
		}
		else
		{
			try
			{
				defSnmpCred = ourNodeAccessController.getDefaultNodeCredential( "snmp" );
			}
			catch ( MxProtocolException e )
			{
				SnmpDebug.log( 10,
					   " -- no wbem credential defined in the nodesecurity.xml file --\n" +
					   e );
				e.printStackTrace();
			}
			catch ( Exception e )
			{
				SnmpDebug.log( 10,
					   " -- exception --\n" +
					   e );
				SnmpDebug.exception( e );
				e.printStackTrace();
			}
		}

		// Reached when the controller could not be created or holds no default "snmp" credential.
		if ( ourNodeAccessController == null
				 || defSnmpCred == null )
		{
           /*
            * No default SNMP credential available: fall back to the
            * monitor and control community strings from the global
            * settings and store them as the default credential.
            */
			String snmpStringNameList = GlobalSettings.getProperty("SnmpCommunityString", "public");
			DefaultControlCommunityName =  GlobalSettings.getProperty("SnmpControlCommunityString", "private");  
			
			DefaultCommunityName = "public";

            // Only the first token becomes the default monitor community, e.g. "public;ops,lab"
            // gives "public"; an empty setting leaves the "public" assigned just above.
            StringTokenizer myTokenizer = new StringTokenizer( snmpStringNameList, ";," );
            if ( myTokenizer.hasMoreTokens())
            {
                try
                {
                    DefaultCommunityName = myTokenizer.nextToken();
                }
                catch ( Exception e )
				{
				}
            }
			defSnmpCred = new MxDefaultCredential( "snmp", 
												   DefaultCommunityName,
												   DefaultControlCommunityName );
			try
			{
				// Stores the fallback so later lookups find it; if the controller is missing or
				// refuses it, the failure is logged and the in-memory defaults still hold.
				ourNodeAccessController.setDefaultNodeCredential( defSnmpCred );
			}
			catch ( MxProtocolException e )
			{
				SnmpDebug.log( 10,
					   " -- no wbem credential defined in the nodesecurity.xml file --\n" +
					   e );
			}
			catch ( Exception e )
			{
				SnmpDebug.log( 10,
					   " Could not set wbem password exception --\n" +
					   e );
				SnmpDebug.exception( e );
			}

		}
		else
		{
			// The credential's username is the monitor community and its password the control
			// community.
			DefaultCommunityName = defSnmpCred.getUsername();
			DefaultControlCommunityName = defSnmpCred.getPassword();
		}

		//Construct the DefaultCommunityNameList
		List allDefaultSnmpCred = null;
		// Replaced with a new empty list before the lookup, so after a failure callers get an
		// empty list rather than stale names.
		DefaultCommunityNameList = new ArrayList();
		try
		{
			allDefaultSnmpCred = ourNodeAccessController.getDefaultNodeCredentialList( "snmp" );
		}

		catch ( MxProtocolException e )
		{
			SnmpDebug.log( 10,
						   " -- no wbem credential defined in the nodesecurity.xml file --\n" +
						   e );
			e.printStackTrace();
		}
		catch ( Exception e )
		{
			SnmpDebug.log( 10,
			   " -- exception --\n" +
			   e );
			SnmpDebug.exception( e );
			e.printStackTrace();
		}
		if ( allDefaultSnmpCred != null)
		{
			Iterator iter = allDefaultSnmpCred.iterator();
			while (iter.hasNext())
			{
				MxDefaultCredential defCred = (MxDefaultCredential)iter.next();
				// Only usernames, i.e. monitor communities, go into the list; control communities
				// are not collected.
				DefaultCommunityNameList.add(defCred.getUsername());
			}
		}

      //Pick the snmp stack from globalsettings and the platform.
		String javaStack = GlobalSettings.getProperty("JavaSnmpStack", "false");
		// JavaSnmpStack=true overrides the platform choice; without it only Windows gets winsnmp.
		if (javaStack.equalsIgnoreCase("true"))
		{
			setSnmpStack(SnmpRequest.SNMP_STACK_JAVA);

		}
		else if (MxCMS.isWindows())
		{
			//Use winsnmp as the default on Windows
			setSnmpStack(SnmpRequest.SNMP_STACK_WINSNMP);
		}
		else if (MxCMS.isHPUX() || MxCMS.isLinux())
		{
			//Use the java stack as the default on HPUX and Linux
			setSnmpStack(SnmpRequest.SNMP_STACK_JAVA);
		}
		else
		{
			//Default to the Java stack on any other platform
			setSnmpStack(SnmpRequest.SNMP_STACK_JAVA);           
		}
	}


   public static String getSnmpStack()
   {
         return snmpStack;
   }

   public static void setSnmpStack(String stack)
   {
         snmpStack = stack;
   }   

	/**
	 * When the value is null, each of these getters triggers a full updateSnmpDefaultSettings run,
	 * not just a reload of its own value.
	 */
	public static String getDefaultSystemMonitorCommunity()
	{
		if (DefaultCommunityName == null)
			updateSnmpDefaultSettings();

		return DefaultCommunityName;
	}

	public static List getDefaultSystemMonitorCommunityList()
	{
		// A copy of the DefaultCommunityNameList is returned
		// so that we don't accidentally corrupted the DefaultCommunityNameList
		// maintained internally

		if (DefaultCommunityNameList == null)
			updateSnmpDefaultSettings();

		return new ArrayList(DefaultCommunityNameList);
	}


	public static String getDefaultSystemControlCommunity()
	{
		if (DefaultControlCommunityName == null)
			updateSnmpDefaultSettings();

		return DefaultControlCommunityName;
	}

	public static String getDefaultSystemTimeout()
	{
		if (DefaultTimeout == null)
			updateSnmpDefaultSettings();

		return DefaultTimeout;
	}

	public static String getDefaultNumberOfRetries()
	{
		if (DefaultNumberOfRetries == null)
			updateSnmpDefaultSettings();

		return DefaultNumberOfRetries;
	}



    /**
     * Copies the current class defaults, so a later updateSnmpDefaultSettings call does not change
     * an existing request. The device address stays null, so every command except trap polling
     * returns without sending until setDeviceAddress is called.
     */
    public SnmpRequest()
    {
      communityName = DefaultCommunityName;
	  controlCommunityName = DefaultControlCommunityName;
	  numberOfRetries = DefaultNumberOfRetries;
	  timeout = DefaultTimeout;
    }

    /**
     * Uses the loopback address for the CMS node and the node's working address otherwise, and
     * takes the community strings from the node's security settings. Timeout and retries come from
     * the node unless its defaults mask bit selects the class defaults.
     */
    public SnmpRequest(MxNode theDeviceToRequest)
	{
		String workingAddress = null;
		if (theCMSNodeKey == theDeviceToRequest.getKey())
			workingAddress = "127.0.0.1";
		else
			workingAddress = theDeviceToRequest.getWorkingAddress();

		setDeviceAddress( workingAddress );

		setCommunityName(MxNodeSecurityHandler.getSnmpMonitorCommunityString(theDeviceToRequest));
		setControlCommunityName(MxNodeSecurityHandler.getSnmpControlCommunityString(theDeviceToRequest));
		// Defaults mask bits: 4 = SNMP timeout, 8 = SNMP retries
		if (!theDeviceToRequest.getDefaultsMask(4))
			setTimeout("" + theDeviceToRequest.getSnmpTimeOut());
		else setTimeout(DefaultTimeout);
		if (!theDeviceToRequest.getDefaultsMask(8))
			setNumberOfRetries("" + theDeviceToRequest.getSnmpRetry());
		else setNumberOfRetries(DefaultNumberOfRetries);
	}

	private void setDevice(MxNode dev)
	{
	}

    public String getDeviceAddress()
    {
        return deviceAddress;
    }
    public void setDeviceAddress(String name)
    {
        if ( name != null )
            deviceAddress = name.replace(':','.');
    }
    public String getCommunityName()
    {
        return communityName;
    }
    public String getControlCommunityName()
    {
        return controlCommunityName;
    }
    public void setCommunityName(String communityNameStr)
    {
        communityName = communityNameStr;
    }
    public void setControlCommunityName(String communityNameStr)
    {
        controlCommunityName = communityNameStr;
    }
    public String getTimeout()
    {
        return timeout;
    }
    public void setTimeout(String timeoutStr)
    {
        timeout = timeoutStr;
    }
    public String getAsn1Numbers()
    {
        return (asn1Numbers.toString());
    }
    public void setAsn1Numbers(String asn1NumbersStr)
    {
       asn1Numbers.setLength(0);
       asn1Numbers.append( asn1NumbersStr );
    }
    public void setVals(String valStr)
    {
        setVals = valStr;
    }
    /**
     * Resets the OID list, set value and response so the object can be reused for another request;
     * address, communities, timeout and retries are kept.
     */
    public void clearSnmpReqInfo()
    {
        asn1Numbers.setLength(0);
        setVals = null;
        responseBuffer = null;
    }

	public void addSnmpGetVarbind( String OID )
	{
		addSnmpGetVarbind( OID, null );
	}

	/**
	 * Appends the OID to the comma list and tags it with [Id] when one is given. For example,
	 * adding "1.3.6.1.2.1.1.1.0" and then "1.3.6.1.2.1.1.5.0" with Id "x" yields
	 * "1.3.6.1.2.1.1.1.0,1.3.6.1.2.1.1.5.0[x]".
	 */
	public void addSnmpGetVarbind( String OID, String Id )
	{
		if ( asn1Numbers == null
			           || asn1Numbers.length() == 0 )
		{
			asn1Numbers.setLength(0);
			asn1Numbers.append( OID );
		}
		else
		{
			asn1Numbers.append( "," );
			asn1Numbers.append( OID );
		}
		if ( Id != null )
		{
			asn1Numbers.append("[");
			asn1Numbers.append( Id );
			asn1Numbers.append("]");
		}
	}

	public void addSnmpSetVarbind( String OID, String type, String val)
	{
		addSnmpSetVarbind( OID, null, type, val );
	}

	/**
	 * Adds the OID as a get would and overwrites setVals, so only the last value survives; e.g.
	 * type "OCTETSTRING" with value "abc" gives "OCTETSTRING[3]abc". val must not be null because
	 * its length is taken.
	 */
	public void addSnmpSetVarbind( String OID, String Id, String type, String val )
	{
		if (asn1Numbers != null)
			SnmpDebug.log( 10, "WARNING Currently the SNMP stack supports sets for only single OIDs" );

		addSnmpGetVarbind( OID, Id );
		setVals = type + "[" + val.length() + "]" + val;
	}

    public String getResponseBuffer()
    {
        return responseBuffer;
    }
    /**
     * Builds a new SnmpResponse from the raw buffer on each call; the buffer is null after an
     * early return or a failed request.
     */
    public SnmpResponse getResponseVarbinds()
    {
        return new SnmpResponse(responseBuffer);
    }
    public void setResponseBuffer(String response)
    {
        responseBuffer = response;
    }
    public void setRequestId(int x)
    {
        requestId = x;
    }
    public int getRequestId()
    {
        return requestId;
    }
    public void setRequestType(int type)
    {
       requestType = type;
    }
    public int getRequestType()
    {
       return requestType;
    }
    public void setTrapsEnabledFlag(boolean flag)
    {
       trapsEnabledFlag = flag;
    }
    public boolean getTrapsEnabledFlag()
    {
       return trapsEnabledFlag;
    }
    public void setTrapsEnabledStr(String trapStr)
    {
       trapsEnabledStr = trapStr;
    }
    public String getTrapsEnabledStr()
    {
       return trapsEnabledStr;
    }
    public String getNumberOfRetries()
    {
        return numberOfRetries;
    }
    public void setNumberOfRetries(String numberOfRetriesStr)
    {
        numberOfRetries = numberOfRetriesStr;
    }
    /**
     * Each of these sends one command through MakeSnmpRequest using the fields currently set; the
     * result is read afterwards from the response buffer.
     */
    public void SnmpGet()
    {
        MakeSnmpRequest(SNMP_GET_REQUEST);
    }
    public void SnmpGetNext()
    {
        MakeSnmpRequest(SNMP_GETNEXT_REQUEST);
    }
    public void SnmpSet()
    {
        MakeSnmpRequest(SNMP_SET_REQUEST);
    }
    public void SnmpGetTrap()
    {
        MakeSnmpRequest(SNMP_GET_TRAP);
    }

	//Java Specific implementation of SendTrap
	public synchronized void SnmpSendTrap(TrapInfo t)
	{
		try
		{
            //Java implementation
            JavaSnmp jSnmp = new JavaSnmp();
			// Always goes through JavaSnmp, whatever stack is selected; a trap without its own
			// community falls back to this request's control community.
			String community = t.getTrapCommunity(); 
            if ((community == null) || (community.length() == 0))
                community = getControlCommunityName();
            //Call the sendTrap method.
            jSnmp.sendTrap(t,community, getNumberOfRetries(), getTimeout());

		}
		catch (Exception e)
		{
            // Send failures are logged and not rethrown, so callers cannot tell whether the trap
            // went out.
            SnmpDebug.log( 10, "\n\n  +-+-+- Exception from sendTrap\n\n" );
            SnmpDebug.exception(e);
		}
	}
 
	//Dispatches the request to the Java stack or the WinSNMP JNI stack
    public synchronized void MakeSnmpRequest(int nCmd)
	{
		String response = null;
        // Clearing first means every early return and every exception below leaves the buffer
        // null, which is how callers see that nothing came back.
        setResponseBuffer( null );

		// The checks run in this order: the library must be present for winsnmp, SNMP must be
		// globally enabled (trap polling is exempt), and every command except traps needs an
		// address.
		if (SnmpRequest.getSnmpStack().equalsIgnoreCase(SnmpRequest.SNMP_STACK_WINSNMP))
			if (bLibraryFlag != true)
			{
				SnmpDebug.log( 10, "Warning SNMP stack is not functioning!!" );
				return;
			}

      String snmpGloballyEnabled = GlobalSettings.getProperty("snmp_check_state", "checked");   
      // Any snmp_check_state value other than "checked" (case-insensitive) blocks gets, get-nexts
      // and sets but still lets trap polling run.
      if( (!snmpGloballyEnabled.equalsIgnoreCase("checked" )) && (nCmd != SNMP_GET_TRAP) ) 
      {
        DebugOutput.log ( SnmpDebug, 10, "SNMP has been globally disabled" );
        return;
      }

		if ( nCmd != SNMP_GET_TRAP )
		{
			if ( ( deviceAddress == null )
			|| ( asn1Numbers == null ) )
			{
                SnmpDebug.log( 10, "Warning, made a SNMP request with a null address or OID " );
                if (SnmpDebug.check( 1 ))
                    Thread.dumpStack();

				return;
			}
		}

        try
        {
            // Gets and get-nexts use the monitor community; sets use the control community.
            switch ( nCmd )
            {

                case SNMP_GET_REQUEST:

                    if ( SnmpDebug.check(25) )
                        DebugOutput.log ( SnmpDebug, 25, "SNMP GET REQUEST: addr " +
                        deviceAddress + " Comm " + communityName + " TO " + timeout + " ret " + numberOfRetries + " ASN " + asn1Numbers );

					if (SnmpRequest.getSnmpStack().equalsIgnoreCase(SnmpRequest.SNMP_STACK_JAVA))
					{
						//Java specific implementation
						JavaSnmp jSnmp = new JavaSnmp();
						//isForGetNext set to false makes this a plain GET
						response = jSnmp.get(deviceAddress, communityName, timeout , asn1Numbers.toString(), numberOfRetries, false);
					}
					else
					{
						response = get( deviceAddress, communityName, timeout, asn1Numbers.toString(), numberOfRetries);
					}

                    setResponseBuffer( response );

                    break;

                case SNMP_GETNEXT_REQUEST:

                    if ( SnmpDebug.check(25) )
                        DebugOutput.log ( SnmpDebug, 25, "SNMP GETNEXT REQUEST: addr " +
                        deviceAddress + " Comm " + communityName + " TO " + timeout + " ret " + numberOfRetries + " ASN " + asn1Numbers );

					if (SnmpRequest.getSnmpStack().equalsIgnoreCase(SnmpRequest.SNMP_STACK_JAVA))
					{
						//Java specific implementation
						JavaSnmp jSnmp = new JavaSnmp();
						//isForGetNext set to true makes this a GETNEXT
						response = jSnmp.get(deviceAddress, communityName, timeout , asn1Numbers.toString(), numberOfRetries, true);
					}
					else
					{
						//WinSNMP specific implementation
						response = getNext( deviceAddress, communityName, timeout, asn1Numbers.toString(), numberOfRetries );
					}
                    setResponseBuffer( response );

                    break;
                case SNMP_SET_REQUEST:
                    if ( SnmpDebug.check(25) )                        
                        DebugOutput.log ( SnmpDebug, 25, "SNMP SET REQUEST: addr " +
                        deviceAddress + " Comm " + controlCommunityName + " TO " + timeout + " ret " + numberOfRetries + " ASN " + asn1Numbers + " VALS " + setVals );

					if (SnmpRequest.getSnmpStack().equalsIgnoreCase(SnmpRequest.SNMP_STACK_JAVA))
					{
						//Java specific implementation
						JavaSnmp jSnmp = new JavaSnmp();
						response = jSnmp.set( deviceAddress, controlCommunityName, timeout, asn1Numbers.toString(), setVals, numberOfRetries );										
					}
					else
					{
						//WinSNMP specific implementation
						response = set( deviceAddress, controlCommunityName, timeout, asn1Numbers.toString(), setVals, numberOfRetries );
					}
					setResponseBuffer( response );
                    DebugOutput.log ( SnmpDebug, 25, "SNMP SET resp " + response );

                    break;

                case SNMP_GET_TRAP:
                    // Refreshes trapsEnabledStr and the shared trapsEnabledFlag before polling.
                    checkIfTrapsAreEnabled();

                    response = getTrap();
                    DebugOutput.log ( SnmpDebug, 25, "SNMP GOT Trap" );

                    // An empty response means the trap service is not running:
                    // log it once to syslog and back off before the next attempt.
                    if ( response.length() == 0 )
                    {
                        if ( ! haveSentTrapCfgLog )
                        {
                            MxOS.syslog( MxSyslog_t.LOG_WARNING,
                                         "Systems Insight Manager error starting Windows SNMP Trap Service");
                            haveSentTrapCfgLog = true;
                        }
                        SnmpDebug.panic( "Trap service not functioning, enable or start it" );
                        // The method is synchronized, so this 60-second back-off also holds this
                        // object's lock and delays any other request made on it.
                        try { Thread.sleep( 60000 ); }
                        catch ( InterruptedException ex ) {}
                    }

                    setResponseBuffer( response );

                    break;

                default:
                    break;
            }
        }
        catch ( java.lang.Throwable t )
        {
            // Any Throwable from either stack, including a link error from a native method, is
            // logged here and the buffer stays null.
            SnmpDebug.error( "\n\n  +-+-+- Exception from the SNMP stack: \n    " + t + "\n\n" );
            SnmpDebug.exception(t);
            response = "";
        }
	}

    /**
     * Sets the shared flag to true only when the native call returns "0"; no return value sets it
     * back to false here.
     */
    public void checkIfTrapsAreEnabled()
    {
       trapsEnabledStr = areTrapsEnabled();
       if ( ( trapsEnabledStr != null )
             && ( trapsEnabledStr.equals( "0" ) ) )
       {
            trapsEnabledFlag = true;
       }
    }

    /**
     * Exact, case-sensitive lookup of a response type name: "GAUGE" gives 66, while "gauge" falls
     * through to the error log and returns -1. A null name throws NullPointerException.
     */
    public static int parseRespType ( String respTypeStr )
    {
        if ( respTypeStr.equals ( SNMP_STRTYPE_OCTETSTRING ) )
            return SNMP_TYPE_OCTETSTRING;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_INTEGER ) )
            return SNMP_TYPE_INTEGER;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_COUNTER ) )
            return SNMP_TYPE_COUNTER;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_ERROR ) )
            return SNMP_TYPE_ERROR;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_IPADDRESS ) )
            return SNMP_TYPE_IPADDRESS;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_OBJECTID ) )
            return SNMP_TYPE_OBJECTID;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_GAUGE ) )
            return SNMP_TYPE_GAUGE;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_TIMETICKS ) )
            return SNMP_TYPE_TIMETICKS;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_NULL ) )
            return SNMP_TYPE_NULL;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_OPAQUE ) )
            return SNMP_TYPE_OPAQUE;
        else if ( respTypeStr.equals ( SNMP_STRTYPE_BOOLEAN ) )
            return SNMP_TYPE_BOOLEAN;

		DebugOutput.log ( SnmpDebug, 5, "Parse Type ERROR for " + respTypeStr );
        return SNMP_TYPE_ERROR;
    }

}
