/*
 * Reports a bad criteria name by passing the error code, the fixed object-type key
 * CRITERIA_OBJECT_TYPE and the rejected name to the parent exception.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

public class MxInvalidCriteriaNameException extends MxInvalidObjectNameException
{

    public MxInvalidCriteriaNameException(int errorCode, String invalidName )
    {
        
        super(errorCode, "CRITERIA_OBJECT_TYPE", invalidName);
    }
    
    /**
     * Same as above, but also passes a size limit to the parent.
     */
    public MxInvalidCriteriaNameException(int errorCode, String invalidName, int sizeLimit)
    {
        
        super(errorCode, "CRITERIA_OBJECT_TYPE", invalidName, sizeLimit);
    }

}
