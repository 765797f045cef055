package com.hp.mx.core.daemon;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Utility class to handle allocation of session IDs. It keeps track of
 * the last assigned session ID and persists it in a file.
 */
public class MxSessionIDAllocator {


    /** 
     * The name of this class to pass into MxTracer
     */
    private static final String TRACER_NAME =
        "MxSessionIDAllocator";
    
    /**
     * Debug tracer instance
     */
    private static final MxTracer DEBUG =
        new MxTracer(MxSessionIDAllocator.class);
    
    /**
     * Specifies the name of the file, within the etc directory, that
     * will contain the last allocated session ID.
     */
    private static final String SESSION_ID_FILE = ".sessionID";
    
    /**
     * This contains the last session ID allocated, or -1 if the
     * allocator has not been initialized yet.
     */
    private static long ourLastSessionIDValue = -1;

    /**
     * Stores the session ID value persistently.
     */
    private static RandomAccessFile ourSessionIDFile;


    /**
     * Used to retrieve the next session ID to
     * be used for a newly created MxSession object.
     * 
     * @return the next session ID value.
     */
    public static synchronized long retrieveNextSessionID() {
        final String METHOD_NAME = "retrieveNextSessionID()";
        DEBUG.enter(METHOD_NAME);

        // Retrieve the session ID file, if necessary, then increment
        // the session ID value. Note that there's an arbitrary restriction
        // that requires the session ID's value to always be less
        // than Long.MAX_VALUE - 1.
        assert(ourLastSessionIDValue < Long.MAX_VALUE - 1);
        // -1 means nothing has been loaded yet. initialize always leaves a value of 0 or more, so
        // this branch runs at most once per JVM.
        if ((-1) == ourLastSessionIDValue) {
            initialize();
        }
        // The ID is incremented and saved before it is returned, so, while a file is open, a
        // restart continues after the last ID handed out. With a new or unreadable file, the first
        // ID is 1.
        ourLastSessionIDValue += 1;
        save();
        
        DEBUG.log("Next session ID: " + ourLastSessionIDValue);
        DEBUG.exit(METHOD_NAME);
        return ourLastSessionIDValue;
    }
    
    /**
     * Retrieves the unique session ID file contents, which represents
     * the state of this object, and initialize class attributes that
     * also represent this object's state from the session ID file.
     */
    private static synchronized void initialize() {
        final String METHOD_NAME = "initialize()";
        DEBUG.enter(METHOD_NAME);

        String sidfn = null;

        // Get the etc path from configuration (or use default) and
        // set file names using the paths.
        try
        {
            MxPathProperty props = MxPathProperty.getInstance();
            String dirPath = props.getProperty("MX_BASE_ETC_DIR");
            // Avoids a doubled separator: "/x/etc/" and "/x/etc" both give "/x/etc/.sessionID".
            if (dirPath.endsWith(java.io.File.separator))
            {
                sidfn = dirPath + SESSION_ID_FILE;
            }
            else
            {
                sidfn = dirPath + java.io.File.separator +SESSION_ID_FILE;
            }
        }
        catch (Exception e)
        {
            // Used when the property lookup fails. A null property also lands here, because
            // endsWith then throws.
            sidfn = java.io.File.separator + "etc" + java.io.File.separator 
                + "opt" + java.io.File.separator +"mx" + java.io.File.separator
                + SESSION_ID_FILE;
        }

        try {
            // Mode "rw" creates the file if it is absent. The file stays open and save reuses it.
            ourSessionIDFile = new RandomAccessFile(sidfn, "rw");
            
            // Any failure reading a UTF formatted long from the file is
            // taken as an indication that the file exists but does not
            // yet hold a session ID, so just write the value.
            try {
                String lastValue = null;
                // readUTF expects the two-byte length prefix that writeUTF in save produces. An
                // empty new file throws EOFException and falls to the catch below.
                lastValue = ourSessionIDFile.readUTF();  
                ourLastSessionIDValue = Long.parseLong(lastValue);
            } catch (Exception e) {
                ourLastSessionIDValue = 0;
                save();
            }
        } catch (IOException e) {
            DEBUG.log("Caught an IOException accessing the session ID file: "
                      + e.getMessage());
            // If the file cannot be opened, IDs restart from 0 and are kept only in memory; save
            // then does nothing.
            ourLastSessionIDValue = 0;
            ourSessionIDFile = null;
        } catch (Exception e) {
            DEBUG.log("Caught an Exception other than an IOException: "
                      + e.getMessage());
            // If we get here, something weird happened. Shouldn't.
            assert(false);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Stores the last session ID value persistently, if there is a file
     * open to store the value in.
     */
    private static void save() {
        final String METHOD_NAME = "save()";
        DEBUG.enter(METHOD_NAME);
        if (null != ourSessionIDFile) {
            try {
                // Overwrites from the start without truncating. readUTF reads only the
                // length-prefixed string, so leftover bytes from a longer earlier value are
                // ignored.
                ourSessionIDFile.seek(0);
                ourSessionIDFile.writeUTF(String.valueOf(ourLastSessionIDValue));
            } catch (IOException e) {
                // A write failure is only logged; the in-memory ID has already advanced.
                DEBUG.log("Caught an IOException writing the session ID file: "
                          + e.getMessage());
            }
        }
        DEBUG.exit(METHOD_NAME);
    }
}
