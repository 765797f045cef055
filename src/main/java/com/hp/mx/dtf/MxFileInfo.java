package com.hp.mx.dtf;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;

/**
 * This holds the file attributes for one transfer. Every setter except setCMS clears the cached
 * signature, so any change to the attributes forces the signature to be rebuilt.
 */
public class MxFileInfo implements Serializable {

    /**
    * Local store for the name
    */
    private String myFilePath       =   null;

    /**
    * Local store for source name.
    */
    private String myFileSource     =   null;

    /**
    * Local store for destination name.
    */
    private String myFileDest       =   null;
    
    /**
    * Local store Linux Mode
    */
    private int myMode = 0755;

    /**
     * A value of -1 means the time is not set. The constructor assigns this for both times.
     */
    private long myMTime;
    private long myATime;          // Time values for last access/modify times

    /**
    * Size of the file
    */
    private long mySize = -1;

    /**
    * The file descriptor for the file transfer
    */
    private int myFD;

    /**
    * Signature of the file information; cleared whenever an attribute changes.
    */
    private byte[] mySig;

    /**
    * Cooperating Masterd Servers.
    */
    private String[] myCMS;

    
    private final static String TRACER_NAME = "FileInfo";
    
    /**
     * This tracer is shared by all instances and is used by the name setters.
     */
    private final static MxTracer DEBUG = new MxTracer(MxFileInfo.class);
    
    /**
    * Builds the file information holder.
    *
    */
    public MxFileInfo() {
        // Sizes default to -1 meaning unknown, and the mode defaults to octal 0755, which is
        // rwxr-xr-x.
        super();
        
        // Set default values for arrays, AccessTime and FileModifyTime
        myMTime = -1;
        myATime = -1;
        mySig = null;
        myCMS = null;
    }
    
    public String[] getCMS() {
        return myCMS;
    }

    /**
     * The array is stored by reference, not copied. Setting it does not clear the signature.
     */
    public void setCMS(String cms[]) {
        myCMS = cms;
    }

    /** Getter for property filePath.
     * @return Value of property filePath.
     *
     */
    public String getFilePath() {
        return myFilePath;
    }

    /** Setter for property filePath.
     * @param filePath New value of property filePath.
     *
     */
    public void setFilePath(String filePath) {
    	final String METHOD_NAME = "setFilePath";
    	DEBUG.enter(METHOD_NAME);
        // Null and empty paths are rejected only when assertions are enabled.
        assert(null != filePath);
        assert(0 != filePath.length());

        myFilePath = filePath;

        // Change of name invalidates signature
        mySig = null;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Getter for the source file name.
     *
     * @return A String containing the source name for this file.
     */
    public String getFileSource() {
        return myFileSource;
    }
    
   /** 
    * Setter for the source name of the source file.
    *
    * @param filePath A String containing the new name for this file.
    */
    public void setFileSource(String filePath) {
    	final String METHOD_NAME = "setFileSource";
    	DEBUG.enter(METHOD_NAME);
        assert(null != filePath);
        assert(0 != filePath.length());

        myFileSource = filePath;

        // Change of name invalidates signature
        mySig = null;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Getter for the destination file name.
     *
     * @return A String containing the destination name for this file.
     */
    public String getFileDest() {
        return myFileDest;
    }
    
   /** 
    * Setter for the destination name of the source file.
    *
    * @param filePath A String containing the new name for this file.
    */
    public void setFileDest(String filePath) {
        final String METHOD_NAME = "setFileDest";
        DEBUG.enter(METHOD_NAME);
        assert(null != filePath);
        assert(0 != filePath.length());

        myFileDest = filePath;

        // Change of name invalidates signature
        mySig = null;
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Getter for the mode of the file.
     */
    public int getMode() {
        return myMode;
    }
    
    /**
     * Setter for the mode of the file.
     */
    public void setMode(int mode) {
        // The mode is interpreted as Unix permission bits, such as octal 0755.
        myMode = mode;
        // Change of mode invalidates signature
        mySig = null;
    }

    /** Getter for property mySize.
     * @return Value of property mySize.
     *
     */
    public long getSize() {
        return( mySize );
    }

    /** Setter for property mySize.
     * @param size New value of property mySize.
     *
     */
    public void setSize( long size ) {
        // A size of -1 means the size is unknown.
        mySize = size;
        // Change of size invalidates signature
        mySig = null;
    }
    
    /**
     * The descriptor has no getter in this class. Setting it still clears the signature.
     */
    public void setFileDescriptor( int fd ) {
        myFD = fd;
        // Change of descriptor invalidates signature
        mySig = null;
    }
    
    /**
     * Times are stored as raw longs, and -1 means the time is unset.
     */
    public void setFileAccessTime( long time ) {
        myATime = time;
        // Change of access time invalidates signature
        mySig = null;
    }
    
    public long getFileAccessTime() {
        return( myATime );
    }
    
    public void setFileModifyTime( long time ) {
        myMTime = time;
        // Change of modify time invalidates signature
        mySig = null;
    }
    
    public long getFileModifyTime() {
        return( myMTime );
    }
}
