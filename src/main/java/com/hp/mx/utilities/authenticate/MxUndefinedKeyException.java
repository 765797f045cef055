package com.hp.mx.utilities.authenticate;

import com.hp.mx.exceptions.MxRuntimeException;

/**
 * A key needed to sign or verify messages could not be read. It is unchecked, because the
 * keys are loaded from places that declare no exception; the caller that loads them turns
 * authentication off when it is thrown.
 */
public abstract class MxUndefinedKeyException
    extends MxRuntimeException
{
    /**
     * Constructor.
     *
     * @param defaultMessage the message used when the bundle has no entry for the key
     * @param messageKey the key of the message in the bundle
     */
    protected MxUndefinedKeyException(String defaultMessage, String messageKey)
    {
        // The class is abstract with a protected constructor, so each kind of key gets a subclass
        // that supplies its own default message and bundle key.
        super(defaultMessage, messageKey);
    }
}
