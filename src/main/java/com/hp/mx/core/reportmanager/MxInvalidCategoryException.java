package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * A report category is not valid for the operation (for example it has neither a name nor a GUID).
 */
public class MxInvalidCategoryException extends MxInvalidObjectException
{
    private static final String DEFAULT_MESSAGE =
        "The report category is not valid.";

    /**
     * @param objectName the name of the report category
     */
    public MxInvalidCategoryException(String objectName)
    {
        // Every invalid category gets the same fixed message; only the name differs.
        super(
            DEFAULT_MESSAGE,
            "CATEGORY_INVALID_MESSAGE",
            "CATEGORY_OBJECT_TYPE",
            objectName
            );
    }
}
