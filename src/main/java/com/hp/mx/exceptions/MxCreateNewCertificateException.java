package com.hp.mx.exceptions;

/**
 * A new server certificate could not be created in the keystore; exits with
 * EXIT_CODE_KEYSTORE_FILE_NOT_CREATED.
 */
public class MxCreateNewCertificateException
    extends MxTrustManagerException
{
    private static final String DEFAULT_MESSAGE =
        "A new server certificate could not be created. (default)";

    private static final String MESSAGE_KEY = "CREATE_NEW_CERTIFICATE_FAILED_MESSAGE";

    /**
     * Constructor. A blank default message or message key stands for this exception's own.
     *
     * @param defaultMessage the message used when the bundle has no entry for the key
     * @param messageKey the key of the message in the bundle
     * @param context message parameter {0}
     */
    public MxCreateNewCertificateException(String defaultMessage, String messageKey,
                                           String context)
    {
        // A null, empty or whitespace-only argument is replaced by this class's own text. For
        // example, a key of "  " becomes CREATE_NEW_CERTIFICATE_FAILED_MESSAGE.
        super(orDefault(defaultMessage, DEFAULT_MESSAGE), orDefault(messageKey, MESSAGE_KEY),
              EXIT_CODE_KEYSTORE_FILE_NOT_CREATED, context);
    }

    private static String orDefault(String given, String ownValue)
    {
        // The value is trimmed only for the test; a non-blank value is passed on with its spaces.
        return (given == null || given.trim().length() == 0) ? ownValue : given;
    }
}
