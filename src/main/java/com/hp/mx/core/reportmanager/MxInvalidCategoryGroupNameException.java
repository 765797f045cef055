package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * Defines a report category group name exception.
 */
public class MxInvalidCategoryGroupNameException extends MxInvalidObjectNameException{
    
    /**
     * Report category group name exception constructor.
     * 
     * @param errorCode
     *            The reason code for the exception.
     * @param invalidName
     *            The invalid report category group name.
     */
    public MxInvalidCategoryGroupNameException(int errorCode, String invalidName) {
        // REPORTGROUP_OBJECT_TYPE is used here for category group names. The code set by the
        // validator is 0 for null, 3 for a bad first character and 4 for a bad later character.
        super(errorCode, "REPORTGROUP_OBJECT_TYPE", invalidName);
        myErrorCode = errorCode;

    }

    
    /**
     * Report category group name exception constructor.
     * 
     * @param errorCode
     *            The reason code for the exception.
     * @param invalidName
     *            The invalid report category group name.
     * @param sizeLimit
     *            The limit (maximum or minimum), if appropriate.
     */
    public MxInvalidCategoryGroupNameException(int errorCode, String invalidName, int sizeLimit) {
        // Codes 1 (too short) and 2 (too long) use this form so the limit can appear in the
        // message.
        super(errorCode, "REPORTGROUP_OBJECT_TYPE", invalidName, sizeLimit);
        myErrorCode = errorCode;
    }
}
