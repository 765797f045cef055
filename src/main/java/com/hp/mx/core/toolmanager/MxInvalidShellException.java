package com.hp.mx.core.toolmanager;

/**
 * The shell named for running the command line of a command tool is not valid.
 */
public class MxInvalidShellException extends MxToolException
{
    private static final String DEFAULT_MESSAGE = "The shell is not valid: ";

    /**
     * @param shellName the shell named by the tool.
     */
    public MxInvalidShellException(String shellName)
    {
        // The shell name is in the default text and is the only message parameter.
        super(DEFAULT_MESSAGE + shellName, "TOOL_INVALID_SHELL_MESSAGE", new String[] { shellName });
    }
}
