package com.hp.mx.core.toolmanager;

import com.hp.mx.exceptions.MxException;

/**
 * Exception thrown when a specified tool box is not found in a tool.
 */
public class MxAbsentToolBoxException extends MxException
{

    /**
     * Default message for the exception
     */
    private static final String DEFAULT_MESSAGE =
        "The specified toolbox was not found in a tool (default): "; //$NON-NLS-1$


    /**
     * The toolbox name is appended to the default text and also passed as the single message
     * parameter, so both the plain and the keyed message carry it.
     */
    public MxAbsentToolBoxException(String toolboxName)
    {
        super(DEFAULT_MESSAGE + toolboxName, "TOOL_MISSING_TOOLBOX_MESSAGE", 3); //$NON-NLS-1$
        setMessageParameterList(new String[] { toolboxName });
    }
}
