package com.hp.mx.exceptions;

public class
MxObjectNotFoundException
    extends MxException
{
    final static String DEFAULT_MESSAGE = "The specified object does not exist.";

    /**
     * Numbering starts at 1; these appear meant as variation numbers for the constructor below.
     */
    public static final int UNDEFINED_NODE_ENTITLEMENT_ERROR = 1;
    public static final int UNDEFINED_NODE_CONTACT_ERROR = 2;
    public static final int UNDEFINED_NODE_CUSTOMER_ERROR = 3;
    public static final int UNDEFINED_NODE_CERTIFICATE_ERROR = 4;

    /**
     * Constructor.
     * 
     * @param baseErrorMessageID the base key for the error message resource
     * @param errorMessageVariationNumber variation number to append to the 
     *        baseErrorMessageID necessary to form the full key for the
     *        error message resource.
     */
    public MxObjectNotFoundException(String baseErrorMessageID,
                                     int errorMessageVariationNumber)
    {
        // The variation number goes to the superclass, which per the parameter doc appends it to
        // the base key to form the full resource key; the exit code passed is 0 (success).
        super(DEFAULT_MESSAGE, baseErrorMessageID,
              0,
              errorMessageVariationNumber);
    }

}
