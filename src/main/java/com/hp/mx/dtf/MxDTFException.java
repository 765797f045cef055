package com.hp.mx.dtf;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxExitCodes;

/**
 * Base class of the exceptions raised while the DTF runs a command on a
 * target (execution failures, kills, unknown job IDs, invalid targets).
 * Subclasses pass an English default message and the key of the localized
 * text in the exception message bundle; the exit code is always the DTF one.
 */
public class MxDTFException extends MxException
{
    /**
     * Constructs the exception.
     *
     * @param defaultMessage the English text used when the bundle has no entry
     * @param messageKey the key of the localized text
     */
    public MxDTFException(String defaultMessage, String messageKey)
    {
        // Every DTF exception carries the DTF exit code, whatever its subclass.
        super(defaultMessage, messageKey, MxExitCodes.EXIT_CODE_DTF_ERROR);
    }

    /**
     * Constructs the exception with one parameter for the localized text.
     *
     * @param defaultMessage the English text used when the bundle has no entry
     * @param messageKey the key of the localized text
     * @param context the value of placeholder {0} of the localized text
     */
    public MxDTFException(String defaultMessage, String messageKey, String context)
    {
        this(defaultMessage, messageKey);
        // context becomes placeholder {0} of the localized text.
        setMessageParameterList(new String[] {context});
    }
}
