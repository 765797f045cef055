package com.hp.mx.core.tools.datacollection.collectors;

/**
* Interface that defines the constants used in the data collection engine
*/
public interface CollectorConstants
{

    /* Class names of the collectors */
    public static final String UX_DMI_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.dmi.UXDMICollector" ;
    /**
     * Each of these strings is handed to Class.forName by CollectorFactory, so renaming or moving
     * a collector class means updating its string here, or creation fails with a
     * CollectorException at run time rather than at compile time.
     */
    public static final String UX_WBEM_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.UXWBEMCollector" ;
    public static final String LIN_WBEM_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.LinWBEMCollector" ;
    public static final String NSK_WBEM_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.NSKWbemCollector" ;
    public static final String WMI_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.WMICollector" ;
	/**
	 * This one names a class outside the collectors package, so the class has to be on the
	 * classpath when a storage profile is requested.
	 */
	public static final String STORAGE_WBEM_COLLECTOR = 
	    "com.hp.storage.dc.WbemDispatcher";
    public static final String NPAR_WBEM_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.NParWbemCollector" ;
    public static final String HPVM_WBEM_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.HPVMWbemCollector" ;
    public static final String DEFAULT_WBEM_COLLECTOR = 
        "com.hp.mx.core.tools.datacollection.collectors.wbem.DefaultWbemCollector" ;

	/* Data collection return statuses */

	/** data collection returned no errors */
    public static final int DC_SUCCESS = 0 ;
	/** data collection encountered an unknown error */
    public static final int FAILURE_UNKNOWN = 3 ;
	/** data collection was told to abort */
    public static final int ABORT_NODE_DELETED = 4 ;
	/** data collection timed out */
    public static final int FAILURE_TIMEOUT = 1 ;
	/** did not establish a connection */
    public static final int COULD_NOT_CONNECT = 5 ;
	/** some other data collection error */
	public static final int ERROR_MISC = 3 ;
	

/* 
* The following contants are used to map the platform of a device
*/
    public static final int STORAGE_WBEM_PERSISTENCE_ERROR = 38;
    /**
     * These two are numbered apart from the PLATFORM_ values below, in the upper range, so an int
     * that holds either kind can still be told apart.
     */
    public static final int STORAGE_WBEM_ACCESS_DENIED = 39;
    public static final int PLATFORM_HPUX_WBEM   = 1;
    public static final int PLATFORM_WMI         = 2;
    public static final int PLATFORM_LIN_WBEM    = 3;
    public static final int PLATFORM_NSK_WBEM    = 4;
    public static final int PLATFORM_STORAGE_WBEM = 5;
	public static final int PLATFORM_DEFAULT_WBEM = 6;

}
