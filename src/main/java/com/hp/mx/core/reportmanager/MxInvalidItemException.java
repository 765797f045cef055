package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * A report data item is not valid for the operation (for example it has neither a name nor a GUID).
 */
public class MxInvalidItemException extends MxInvalidObjectException
{
    private static final String DEFAULT_MESSAGE =
        "The report data item is not valid.";

    /**
     * @param objectName the name of the report data item
     */
    public MxInvalidItemException(String objectName)
    {
        // Every invalid data item gets the same fixed message; only the name differs.
        super(
            DEFAULT_MESSAGE,
            "ITEM_INVALID_MESSAGE",
            "ITEM_OBJECT_TYPE",
            objectName
            );
    }
}
