package com.hp.mx.core.tools.datacollection.plugin;

/**
 * Thrown when a data collection plug-in file cannot be loaded or does not have the expected
 * format. It is unchecked, so the merge classes can throw it from any helper.
 */
public class DcPluginException extends RuntimeException
{
    /**
     * @param message what went wrong, naming the file
     * @param e the exception that caused it
     */
    public DcPluginException(String message, Exception e)
    {
        // Keeps the cause, so its stack trace shows where loading or parsing the file failed.
        super(message, e);
    }
}
