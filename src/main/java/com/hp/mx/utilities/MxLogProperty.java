package com.hp.mx.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * The log property file class, which extends MxPropertyFile to retrieve
 * log properties from the mx log.properties file.
 *
 * @see MxPropertyFile
 * @see MxLogPropertyIfc
 */
public class MxLogProperty extends MxPropertyFile implements MxLogPropertyIfc
{
    
    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxLogProperty.class);
    
    
    /**
     * The name of the log property file.
     */
    private static final String PROPERTY_FILE = "log.properties";
    
    /**
     * The name of the property that contains path to mx configuration 
     * files.
     */
    private static final String PATH_PROPERTY = "CONFIG";
    
    
    // Default log filename.
    public static final String DEFAULT_MX_LOG_FILENAME = "mx";
    // Default log file extension.
    public static final String DEFAULT_MX_LOG_FILEEXT = "log";
    // Default rolled log file extension.
    public static final String DEFAULT_MX_LOG_ROLLFILEEXT = "old";
    // Default log file size.
    public static final String DEFAULT_MX_LOG_FILESIZE = "20";
    // Default log queue size.
    public static final String DEFAULT_MX_LOG_QUEUESIZE = "300";
    
    
    
    /**
     * Create an MxLogProperty object.
     */
    public MxLogProperty()
    {
        DEBUG.enter("<init>MxLogProperty()");
        File path = MxPathProperty.getExpandedPath(PATH_PROPERTY);
        File file = new File(path, PROPERTY_FILE);
        setFile(file);
        DEBUG.exit("<init>MxLogProperty()");
    }

    // Static initializer for this class.
    static
    {
        // The tracer level is set to 0 when the class loads, before any constructor runs.
        DEBUG.setLevel(0);
    }

}
