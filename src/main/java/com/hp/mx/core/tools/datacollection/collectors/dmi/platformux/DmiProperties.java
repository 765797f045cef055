/*
 * Loads a properties file whose location depends only on the host platform, read in full when the
 * object is built. The platform test reads the file.separator system property: a backslash means a
 * PC and any other value, including a missing one, means Unix. The constructor resolves the path,
 * opens it, loads it into this Properties instance and closes it, so the instance is usable only
 * if the file exists and reads without error.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class DmiProperties extends Properties {
	
    String separator = null;
    private String myPropPath = null;
    private FileInputStream fis = null;
	public static final String UNIX_FILE_SEPARATOR		      = "/";
    public static final String PC_FILE_SEPARATOR		      = "\\";
    public static final String FILE_SEPARATOR_PROPERTY           = "file.separator";
	public static final String DCE_NUM_NODE_THREADS	          = "DCE_NUM_NODE_THREADS";
	public static final String DCE_NODE_TIMEOUT		          = "DCE_NODE_TIMEOUT";
	public static final String COLLECTOR_LOG_VALUES	          = "COLLECTOR_LOG_VALUES";
	public static final String DEBUG_NATIVE_DIR		          = "DEBUG_NATIVE_DIR";
    public static final String LOG_FILE                       = "LOG_FILE";
    public static final String LOG_NATIVE_DIR                 = "LOG_NATIVE_DIR";
    public static final String FILTER_DEFINITION_FILE         = "FILTER_DEFINITION_FILE";
    public static final String TEST_VIRTUAL_NODES             = "TEST_VIRTUAL_NODES";
    private static final String UNIX_DATA_DIR = "/var/opt/mx/";
    private static final String UNIX_DATA_FILE = "sim.properties";
    private static final String PC_DATA_DIR = "C:\\inca";
    private static final String PC_DATA_FILE = "inca.ini";

    public static DebugSubsystem log = DebugOutput.getDebugSubsystem("DeviceDataCollection");

    /**
     * Throws FileNotFoundException when the platform's file is absent; there is no fallback
     * location.
     */
    public DmiProperties() throws FileNotFoundException, IOException {
        determinePath();
        fis = new FileInputStream(myPropPath);
        load(fis);
        fis.close();
    }
	
    public String getPath () {
        return myPropPath;
    }
    
    private void determinePath(){
        System.getProperty(FILE_SEPARATOR_PROPERTY);
        String data_dir = null;
        String data_file = null;
    
        if(checkIfRunningOnPC()){
            data_dir = PC_DATA_DIR;
            data_file = PC_DATA_FILE;
        }
        else{
            data_dir = UNIX_DATA_DIR;
            data_file = UNIX_DATA_FILE;
        }
        // The File constructor joins directory and name with the platform separator, giving
        // "/var/opt/mx/sim.properties" on Unix and "C:\inca\inca.ini" on a PC.
        File path = new File(data_dir, data_file);
        myPropPath = path.getPath();
    }

    /**
     * Uses the same test as checkIfRunningOnPC, so the separator it returns always agrees with the
     * path chosen in determinePath.
     */
    public static String getSep(){
        
        if(checkIfRunningOnPC()){
            return PC_FILE_SEPARATOR;
        }
        else{
            return UNIX_FILE_SEPARATOR;
        }
    }

    public static boolean checkIfRunningOnPC(){
        boolean retVal = false;
    
        String separator = System.getProperty(FILE_SEPARATOR_PROPERTY);
        // A missing property is treated as Unix, the same as an unrecognised separator further
        // down.
        if(separator == null || separator.equals(UNIX_FILE_SEPARATOR)){ //unix
            retVal = false;
        }
        else if (separator.equals(PC_FILE_SEPARATOR)){ //pc
            retVal = true;
        }
        else{//any other separator is treated as unix
               retVal = false;
        }
    
    return retVal;
    }
}
