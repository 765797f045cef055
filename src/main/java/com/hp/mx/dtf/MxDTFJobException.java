package com.hp.mx.dtf;

import com.hp.mx.exceptions.MxException;

/**
 * This class represents an error that occurs when a DTF operation is performed.
 * 
 * As in other MxExceptions, this class has various constants that represent error codes.
 * These error codes help the developer determine how to put together the message for this
 * exception.
 */
public class MxDTFJobException extends MxException {

    /** 
     * Constant which specifies that the DTF Task Was killed after the maximum time being run
     */
    public static final int DTF_TASK_KILLED = 0;

    /** 
     * Constant which specifies that the DTF Task Was cancelled 
     */
    public static final int DTF_TASK_CANCELLED = 1;

    /**
     * Constant which specifies the DTF error for when an invalid JobID is passed in
     */
    public static final int DTF_INVALID_JOB_ID = 2;

    /**
     * Constant which specifies the DTF error for when an invalid Target is passed in
     */
    public static final int DTF_INVALID_TARGET = 3;

    /**
     * Constant which specifies the DTF error for when an invalid target path is passed in
     */
    public static final int DTF_NONEXISTENT_FILE_PATH = 4;

    /**
     * Constant which specifies that the the DTF error when the user does not have permission to
     * perform action specified in the job. If it is copy then permission to copy files to the 
     * dest directory and if it is a move then permission to copy files and permission to delete
     * the files from source directory.
     */
    public static final int DTF_FAILED_FILE_PERMISSIONS = 5;
    
    /**
     * Constant which specifies that the DTF error when a rename operation is not supported
     */
    public static final int OPERATION_TYPE_RENAME = 6;
    
    /**
     * An array containing the message keys for all of the DTF job exceptions.
     */
    private static final String[] ourMessageKeys = { 
    	"DTF_TASK_KILLED_MESSAGE",                 // index 0
    	"DTF_TASK_CANCELLED_MESSAGE",              // index 1
    	"DTF_INVALID_JOB_ID_MESSAGE",			   // index 2
    	"DTF_INVALID_TARGET_MESSAGE",			   // index 3
    	"DTF_NONEXISTENT_FILE_PATH_MESSAGE",	   // index 4
    	"DTF_FAILED_FILE_PERMISSIONS_MESSAGE",     // index 5
    	"OPERATION_TYPE_RENAME_MESSAGE",     	   // index 6
	};
    
    /**
     * Constructs the MxException using the parent class method, and associates the
     * error with a key in the message repository and an error code.
     *
     * The getDefaultMessage method is called, which associates the error code to the exception.
     *
     * @param errorCode             the error code
     */
    public MxDTFJobException(int errorCode) {
        // The error code indexes ourMessageKeys directly. Any code outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException before the exception object is built.
        super(getDefaultMessage(errorCode), ourMessageKeys[errorCode], 247, errorCode); 
        // The code is also stored locally so that getErrorCode can return it.
        myErrorCode = errorCode;
    }
    
    /**
     * Returns the error code.
     */
     public int getErrorCode() {
        // This returns the same code that was passed to the constructor and used to pick the
        // message key.
        return myErrorCode;
    }
    
    /**
     * This method sets up a simple default error message for the developer, for every
     * type of possible error in this class.
     *
     * This is a private method and is called in the constructor when an error code is passed in.
     *
     * @param errorCode             the error code
     * @return an English-only default error message for the developer
     */
    private static String getDefaultMessage(int errorCode) {
        
        // Every default message starts with this prefix, and each case appends its own suffix.
        String ret = "A repository error occurred while attempting to ";
        
        // The cases must be kept in step with the error code constants and with ourMessageKeys.
        // The default branch only covers codes that the constructor would already have rejected at
        // the array lookup.
        switch(errorCode) {
            case DTF_TASK_KILLED:ret += "establish a connection to the repository. (default)"; break;
            case DTF_TASK_CANCELLED:        ret += "list objects. (default)"; break;
            case DTF_INVALID_JOB_ID:            ret += "read object \"\". (default)"; break;
            case DTF_INVALID_TARGET:             ret += "add object \"\". (default)"; break;
            case DTF_NONEXISTENT_FILE_PATH:          ret += "modify object \"\". (default)"; break;
            case DTF_FAILED_FILE_PERMISSIONS:          ret += "delete object \"\". (default)"; break;
            case OPERATION_TYPE_RENAME:          ret += "rename object \"\". (default)"; break;
            default:                             ret += "perform a repository operation on object \"\". (default)"; break;
        }
        
        return ret;
    }
    
}
