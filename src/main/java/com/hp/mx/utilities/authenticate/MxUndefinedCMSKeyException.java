package com.hp.mx.utilities.authenticate;

/**
 * A key file of the CMS (its private or public key) is missing or does not hold a key.
 */
public class MxUndefinedCMSKeyException
    extends MxUndefinedKeyException
{
    private static final String DEFAULT_MESSAGE =
        "The CMS keys could not be read. (default)";

    /**
     * Constructor.
     */
    public MxUndefinedCMSKeyException()
    {
        // UNDEFINED_CMS_KEY_MESSAGE is the bundle key. DEFAULT_MESSAGE shows when the bundle has
        // no entry for it.
        super(DEFAULT_MESSAGE, "UNDEFINED_CMS_KEY_MESSAGE");
    }
}
