package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * A report group name is not valid.
 */
public class MxInvalidReportGroupNameException extends MxInvalidObjectNameException
{
    /**
     * @param errorCode   one of the MxInvalidObjectNameException.NAME_* reasons
     * @param invalidName the name that was refused
     */
    public MxInvalidReportGroupNameException(int errorCode, String invalidName)
    {
        super(errorCode, "REPORTGROUP_OBJECT_TYPE", invalidName);
        // Sets myErrorCode after super, so it holds errorCode whatever the superclass constructor
        // stored.
        myErrorCode = errorCode;
    }

    /**
     * @param errorCode   NAME_TOO_SHORT or NAME_TOO_LONG
     * @param invalidName the name that was refused
     * @param sizeLimit   the length limit the name broke
     */
    public MxInvalidReportGroupNameException(int errorCode, String invalidName, int sizeLimit)
    {
        super(errorCode, "REPORTGROUP_OBJECT_TYPE", invalidName, sizeLimit);
        // The size limit goes only to the superclass; myErrorCode is again set to errorCode after
        // super.
        myErrorCode = errorCode;
    }
}
