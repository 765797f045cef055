package com.hp.mx.exceptions;

/**
 * The keystore could not be upgraded from its previous location; exits with
 * EXIT_CODE_UNKNOWN_KEYSTORE_ERROR.
 */
public class MxKeystoreUpgradeException
    extends MxTrustManagerException
{
    private static final String DEFAULT_MESSAGE =
        "The keystore could not be upgraded from its previous location. (default)";

    private static final String MESSAGE_KEY = "KEYSTORE_UPGRADE_FAILED_MESSAGE";

    /**
     * Constructor. A blank default message or message key stands for this exception's own.
     *
     * @param defaultMessage the message used when the bundle has no entry for the key
     * @param messageKey the key of the message in the bundle
     * @param context message parameter {0}
     */
    public MxKeystoreUpgradeException(String defaultMessage, String messageKey, String context)
    {
        // A null, empty or whitespace-only argument is replaced by this class's own text. For
        // example, a key of "" becomes KEYSTORE_UPGRADE_FAILED_MESSAGE.
        super(orDefault(defaultMessage, DEFAULT_MESSAGE), orDefault(messageKey, MESSAGE_KEY),
              EXIT_CODE_UNKNOWN_KEYSTORE_ERROR, context);
    }

    private static String orDefault(String given, String ownValue)
    {
        // The value is trimmed only for the test; a non-blank value is passed on with its spaces.
        return (given == null || given.trim().length() == 0) ? ownValue : given;
    }
}
