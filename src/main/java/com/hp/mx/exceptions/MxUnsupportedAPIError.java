package com.hp.mx.exceptions;

import java.text.MessageFormat;

/**
 * An error to throw in APIs that are defined for future implementation
 * and not supported until then.
 *
 */
public class MxUnsupportedAPIError
    extends MxError
{
    /** Default message template. */
    private static final String defaultMessageTemplate =
        "The unsupported API {0}.{1}() was called.";

    /**
     * The parameter order className then methodName matches {0} and {1} in the default template.
     */
    private static final String messageKey = "UNSUPPORTED_API_CALLED";

    /** Create an UnsupportedAPIError.
     *  @param className name of the unsupported class
     *  @param methodName name of the unsupported APIS.
     */
    public
    MxUnsupportedAPIError(final String className,
                          final String methodName)
    {
        // The message is formatted eagerly in English; the same two values are stored as
        // parameters so a localized template can be filled later.
        super(getDefaultMessage(className, methodName), messageKey);
        String[] parms = { className, methodName };
        setMessageParameterList(parms);
    }

    private static
    String
    getDefaultMessage(final String className,
                      final String methodName)
    {
        String [] parms = { className, methodName };
        // MessageFormat treats single quotes as escapes, so a quote added to the template would
        // change the output.
        MessageFormat format = new MessageFormat(defaultMessageTemplate);
        return format.format(parms);
    }
}
