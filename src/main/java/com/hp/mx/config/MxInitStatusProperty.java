package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxPropertyFile;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * This class represents the persistent storage for certain attributes of the initialization of
 * HP Systems Insight Manager. It contains the ability to get and set the persistent flags.
 *
 * @see com.hp.mx.config.MxInitStatus
 */
public class MxInitStatusProperty extends MxPropertyFile
{
    /**
     * The attributes and methods for the debugger
     */
	public static final String TRACER_NAME = "MxInitStatusProperty";
    private static final MxTracer DEBUG = new MxTracer( MxInitStatusProperty.class );

    /**
     * This is the "init.status" property file
     */
    public static final String PROPERTY_FILE = "init.status";

    /**
     *  This is the path to the property file - CONFIG
     */
    public static final String PROPERTY_PATH = "CONFIG";

    /**
     *  This is the header put into the properties file
     */
    private static final String PROPERTY_HEADER = "--- Do NOT edit ---";

    /**
     * Default value of the percent complete
     * @see com.hp.mx.config.MxInitStatus#getPercentComplete()
     */
    public static final String DEFAULT_MX_INIT_PERCENT_COMPLETE = "0";

    /**
     * Default value of the flag that tells if the initialization has completed.
     */
	public static final String DEFAULT_MX_IS_INIT_COMPLETED = "false";

	/**
     * Default Version of HP Systems Insight Manager that was last successfully configured.
     */
    public static final String DEFAULT_MX_CONFIGURED_VERSION = "Unknown";
    
    /**
     * Name of the property that stores the percent complete
     * @see com.hp.mx.config.MxInitStatus#getPercentComplete()
     */
    public static final String MX_INIT_PERCENT_COMPLETE = "MX_INIT_PERCENT_COMPLETE";

    /**
     * Name of the property that stores HP Systems Insight Manager Shutdown Reason
     */
    public static final String MX_INIT_SHUTDOWN                 = "MX_INIT_SHUTDOWN";
    
    /**
     * Name of the property that stores the initialization timestamp
     */
    public static final String MX_INIT_TIMESTAMP = "MX_INIT_TIMESTAMP";


    /**
     * Name of the property that specifies that the initialization has completed.
     * @see com.hp.mx.config.MxInitStatus#isInitCompleted
     */
	public static final String MX_IS_INIT_COMPLETED = "MX_IS_INIT_COMPLETED";

	/**
     * Name of the Version of HP Systems Insight Manager was last successfully configured,
     * as specified in MxVersion.getProperty()
     */
    public static final String MX_CONFIGURED_VERSION = "MX_CONFIGURED_VERSION";

    /**
     * Name of the property that stores the initconfig state.
     * @see com.hp.mx.config.MxInitStatus#getConfigStatus
     */
    public static final String MX_INITCONFIG = "MX_INITCONFIG";
    
    /**
     * Constructor of the MxInitStatusProperty object.
     */
    public MxInitStatusProperty()
    {
        DEBUG.enter( "<init>MxInitStatusProperty()" );

        // Allow Windows to have security
        setSecureWindows( true );

        // Don't use a cached file
        setUseCachedFile(false);

        // Set the file name and the directory
        File path = MxPathProperty.getExpandedPath( PROPERTY_PATH );
        File file = new File( path, PROPERTY_FILE );
        setFile( file );

        DEBUG.exit( "<init>MxInitStatusProperty()" );
    }
}
