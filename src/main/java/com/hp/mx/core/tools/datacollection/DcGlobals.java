/*
 * Holds the shared constants of data collection: named debug channels, numeric return codes that
 * DcErrMgr merges into one accumulated code, protocol numbers, sizing figures and keyword strings.
 * DcAid drops parsed values whose error code is DEVICE_NO_SNMP or ERROR_GENERAL, and treats a
 * top-category list holding only DETACHED_TOPCAT as needing every detached top category. Several
 * codes share values, so a switch on them cannot tell those names apart.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Global constants.
 */
public class DcGlobals
{
/**
 * Each channel is fetched once, at class load, by its subsystem name; DcAid keeps dcDebug as its
 * own dbg.
 */
public static DebugSubsystem dcPerf = DebugOutput.getDebugSubsystem("DcPerformance");
public static DebugSubsystem dcDebug = DebugOutput.getDebugSubsystem("DcCoordinator");
public static DebugSubsystem roDebug = DebugOutput.getDebugSubsystem("DcROManager");
public static DebugSubsystem detDbug = DebugOutput.getDebugSubsystem("DcDetached"); 
public static DebugSubsystem stgDbug; 



	// ***            Return codes            ***
	public static final int NO_ERROR				= 0; 
	/**
	 * DcErrMgr keeps one code by fixed precedence: TIME_OUT_OR_STOPPED replaces anything but
	 * itself and DEVICE_DELETED, while DEVICE_DELETED and NO_PROTOCOL_SELECTED always replace; for
	 * example accRc=1 then rc=4 gives 4, and accRc=4 then rc=9 gives 9.
	 */
	public static final int TIME_OUT_OR_STOPPED		= 1;
	public static final int NO_PROTO_SUPPORTED      = 2;
	public static final int ERROR_GENERAL			= 3;
	public static final int DEVICE_DELETED			= 4;
	/**
	 * DEVICE_INACCESSIBLE replaces the accumulated code only when that is NO_ERROR,
	 * NO_PROTOCOL_SELECTED or a code with no case; it leaves 1, 3, 4 and itself in place.
	 */
	public static final int DEVICE_INACCESSIBLE		= 5;
	public static final int DEVICE_NO_SNMP			= 6;
	public static final int SNMP_DATA_ERROR			= 7;	
    /**
     * Shares the value 1 with TIME_OUT_OR_STOPPED, so DcErrMgr accumulates it exactly as a
     * timeout.
     */
    public static final int ERROR_SNMP_WINDMI_CONNECT = TIME_OUT_OR_STOPPED;  
    /**
     * Equals NO_PROTO_SUPPORTED (2), which takes DcErrMgr's default branch, so accRc=0 becomes
     * ERROR_GENERAL.
     */
    public static final int ERROR_WBEM_CONNECT        = 2;
    /**
     * Equals DEVICE_DELETED (4), so in DcErrMgr it overrides the accumulated code like a deletion.
     */
    public static final int ERROR_HPUXDMI_CONNECT     = 4;

    public static final int NO_FEASIBLE_PROTO       = 8;
    public static final int NO_PROTOCOL_SELECTED    = 9;   
	public static final int STORAGE_DC_SUSPENDED	= 10; 
	/**
	 * Codes such as 16, 26 and 36 have no case in DcErrMgr, so with accRc=0 they accumulate to
	 * ERROR_GENERAL (3).
	 */
	public static final int DEVICE_NO_DMI			= 16; // couldn't collect for any of the supposed dmi devTypes
	public static final int DEVICE_NO_WMI			= 26; // couldn't collect for any of the supposed wmi devTypes
    public static final int DEVICE_NO_WBEM              = 36; // couldn't collect for any of the supposed wbem devTypes
	public static final int DMI_DATA_ERROR			= 17;
	public static final int WMI_DATA_ERROR			= 27;	
  	public static final int WBEM_DATA_ERROR			= 37;
  	public static final int WBEM_PERSISTENCE_ERROR	= 38;
  	public static final int WBEM_ACCESS_DENIED		= 39;

    /**
     * A numbering apart from DC_PROTOCOL_*: the same integer means different things in the two
     * sets, e.g. 2 is HPUXDMI here but WINDMI below.
     */
    public static final int DETACHED_DC_WBEM		= 1;
    public static final int DETACHED_DC_HPUXDMI		= 2;
    // Protocol integers found in ParsedDetachedData's protocolType variable.
    public static final int DC_PROTOCOL_SNMP        = 1;
    /**
     * DcAid copies this protocol type from ParsedDetachedData onto each PolledDataResponse and
     * passes it to SysInfoDCHandler.
     */
    public static final int DC_PROTOCOL_WINDMI      = 2;
    public static final int DC_PROTOCOL_HPUXDMI     = 3;
    public static final int DC_PROTOCOL_WMI         = 4; 
    public static final int DC_PROTOCOL_HPUXWBEM    = 5;  
    public static final int DC_PROTOCOL_LINUXWBEM   = 6;  
    public static final int DC_PROTOCOL_NSKWBEM     = 7; 
    public static final int DC_PROTOCOL_WBEM        = 8;
    public static final int DC_PROTOCOL_SPINNER     = 9;


	public static final String[] MAOTYPE_WBEM_KEYWORDS = {"WBEM","WMI"};
	public static final String[] STORAGE_CIMOM_PROFILES = {"Array", "FC HBA", "Storage Library", "Switch"};	
    // Rough attribute counts per protocol
    public static final int ROUGH_ATTR_COUNT_HPUXDMI  = 300;
    public static final int ROUGH_ATTR_COUNT_HPUXWBEM = 350;
    public static final int ROUGH_ATTR_COUNT_LINUXWBEM = 450;    
    public static final int ROUGH_ATTR_COUNT_NSKWBEM  = 750;
    public static final int ROUGH_ATTR_COUNT_WMI      = 200;
    public static final int ROUGH_ATTR_COUNT_SPINNER  = 250;


    public static final int ROUGH_ATTR_COUNT_DEFWBEM = 200;
    public static final int ROUGH_ATTR_COUNT_NPAR    = 100;
    public static final int ROUGH_ATTR_COUNT_VPAR    = 50;
	public static final int ROUGH_ATTR_COUNT_HPVM	   = 30;
    public static final int ROUGH_ATTR_COUNT_MANY    = 300;
    public static final int ROUGH_ATTR_COUNT_AVG     = 150;
    public static final int ROUGH_ATTR_COUNT_FEW     = 50;

    // Same numbers as ROUGH_ATTR_COUNT_*
    public static final int ROUGH_HIST_ATTR_COUNT_HPUXDMI  = 300;
    public static final int ROUGH_HIST_ATTR_COUNT_HPUXWBEM = 350;
    public static final int ROUGH_HIST_ATTR_COUNT_LINUXWBEM = 450;    
    public static final int ROUGH_HIST_ATTR_COUNT_NSKWBEM  = 750;
    public static final int ROUGH_HIST_ATTR_COUNT_WMI      = 200;
    public static final int ROUGH_HIST_ATTR_COUNT_SPINNER  = 250;


    public static final int ROUGH_HIST_ATTR_COUNT_DEFWBEM = 200;
    public static final int ROUGH_HIST_ATTR_COUNT_NPAR    = 100;
    public static final int ROUGH_HIST_ATTR_COUNT_VPAR    = 50;
    public static final int ROUGH_HIST_ATTR_COUNT_MANY    = 300;
    public static final int ROUGH_HIST_ATTR_COUNT_AVG     = 150;
    public static final int ROUGH_HIST_ATTR_COUNT_FEW     = 50;

    public static final int MAX_PREFERRED_PROTOCOL_COUNT = 5; 
    public static final int MAX_PROFILE_COUNT = 8; 
    public static final int MAX_TOPCAT_COUNT = 15; 
    public static final int MAX_CAT_COUNT =50;
    public static final int MAX_ATTR_COUNT = 500;
    public static final int MAX_SET_COUNT = 12;
    public static final int MAX_ATTR_POLLID_COUNT = 400;
    public static final int MAX_SET_POLLID_COUNT = 10;
    public static final String PREFERRED_PROTOCOL_SNMP_INTERFACES = "snmpInterfaces";
    public static final String PREFERRED_PROTOCOL_SNMP_PROLIANT = "snmpProliant";
    public static final String PREFERRED_PROTOCOL_SNMP = "snmp";
    public static final String PREFERRED_PROTOCOL_WINDMI = "windmi";
    public static final String PREFERRED_PROTOCOL_HPUXWBEM = "hpuxwbem";
    public static final String PREFERRED_PROTOCOL_HPUXDMI = "hpuxdmi";

	// ******** Detached Supplement
    // Top category marking data the detached collector supplies
 	public static final String DETACHED_TOPCAT = "Detached DC Supplement";


    public static final String OVERRIDING_PROFILE_HPUXDMI = "HP-UX-DMI";  
}
