package com.hp.mx.exceptions;

/**
 * Reports that the keystore does not exist, or that checking for it failed; exits with
 * EXIT_CODE_KEYSTORE_EXISTS_NOT.
 */
public class MxKeystoreExistsNotException
    extends MxTrustManagerException
{
    /**
     * Constructor.
     *
     * @param defaultMessage the message used when the bundle has no entry for the key
     * @param messageKey the key of the message in the bundle
     * @param context message parameter {0}
     */
    public MxKeystoreExistsNotException(String defaultMessage, String messageKey, String context)
    {
        // This class has no default message or key of its own. A null or blank argument is passed
        // on unchanged.
        super(defaultMessage, messageKey, EXIT_CODE_KEYSTORE_EXISTS_NOT, context);
    }
}
