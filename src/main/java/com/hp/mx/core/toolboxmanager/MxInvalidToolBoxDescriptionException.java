package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxObjectException;

/**
 * The description given to a toolbox is null (DESCRIPTION_NULL_MESSAGE) or longer than
 * MxToolBox.MAX_DESCRIPTION_LENGTH (DESCRIPTION_TOO_LONG_MESSAGE, with the maximum length).
 */
public class MxInvalidToolBoxDescriptionException extends MxObjectException
{
    private static final String DEFAULT_MESSAGE = "The toolbox description is not valid. (default)";

    /**
     * @param messageKey the message key naming the problem.
     */
    public MxInvalidToolBoxDescriptionException(String messageKey)
    {
        // For DESCRIPTION_NULL_MESSAGE, which has no limit to show.
        super(DEFAULT_MESSAGE, messageKey, "TOOLBOX_OBJECT_TYPE", EXIT_CODE_INVALID_DESCRIPTION);
    }

    /**
     * @param messageKey the message key naming the problem.
     * @param limit the maximum length, shown in the message.
     */
    public MxInvalidToolBoxDescriptionException(String messageKey, String limit)
    {
        // Also names the description attribute and the limit for the message; both forms share one
        // exit code.
        super(DEFAULT_MESSAGE, messageKey, "TOOLBOX_OBJECT_TYPE", null,
              "DESCRIPTION_ATTRIBUTE_NAME", limit, EXIT_CODE_INVALID_DESCRIPTION);
    }
}
