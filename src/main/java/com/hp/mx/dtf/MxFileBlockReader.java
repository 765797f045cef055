package com.hp.mx.dtf;

import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Holds the file information for a source/destination pair used by a data transfer task.
 */
public class MxFileBlockReader {

    /**
     * The name of this tracer component, for use in the translation file.
     */
    public static final String TRACER_NAME = "FileBlockReader";
    
    /**
     * The debugging tracer object for this object.
     */
    private static final MxTracer DEBUG = new MxTracer(MxFileBlockReader.class);
    
    /**
     * The current file buffer block length for block I/O operations.
     */
    public static final int BLOCK_DEFAULT_LENGTH = 32768;
    
    /**
     * The maximum number of file info blocks to retain in the cache.
     */
    private static final int MAX_CACHED_BLOCKS = 32;
    
    /**
     * The name of the file this object provides information for.
     */
    private String myFileName;
    
    /**
     * The information object for this file.
     */
    private MxFileInfo myFileInfo;
    
    /**
     * The associated task id with this file's processing
     */
    private String myTaskID;

    /**
     * Creates a new instance of the file system reader for this object.
     * @param srcFileName The name of the source file or directory
     * @param dstFileName The name of the destination file
     * @param taskID The task ID of the file utility daemon
     */
    public MxFileBlockReader(
        String srcFileName,
        String dstFileName,
        String taskID) {
        
        // The assertions below run only when assertions are enabled, so callers must still pass
        // valid values.
        DEBUG.enter("MxFileBlockReader");
        assert(null != srcFileName);
        assert(null != dstFileName);
        // Both names must contain a path separator, either backslash or slash, so bare file names
        // are refused.
        assert((-1 != srcFileName.indexOf('\\')) || (-1 != srcFileName.indexOf('/')));
        assert((-1 != dstFileName.indexOf('\\')) || (-1 != dstFileName.indexOf('/')));
        assert(null != taskID);
        // The task ID must be non-empty as well as non-null.
        assert(0 != taskID.length());

        // Store a reference to the file name
        DEBUG.finest("src: " +srcFileName+ ", dest:" +dstFileName);
        // myFileName is a separate String copy of the source name.
        myFileName = new String(srcFileName);
        myTaskID = taskID;
        myFileInfo = new MxFileInfo();
        // The file info records every IP address of the local host, so the receiving side can tell
        // which servers cooperate on the transfer.
        myFileInfo.setCMS(MxGetHostName.getAllIPs());
        myFileInfo.setFileDest(dstFileName);
        myFileInfo.setFileSource(srcFileName);
        // The later call on the next line overwrites this one, so the stored file path ends up as
        // the destination name.
        myFileInfo.setFilePath(srcFileName);
        myFileInfo.setFilePath(dstFileName);
        DEBUG.exit("MxFileBlockReader");
    }
    
    public MxFileInfo getFileInfo() {
        return myFileInfo;
    }

    /**
     * Closes the current file system reader object, dropping the references it holds.
     */
    public void close() {
        // After close, getFileInfo returns null.
        myFileName = null;
        myFileInfo = null;
	} // close()

} //MxFileBlockReader
