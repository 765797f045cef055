package com.hp.mx.core.objectmodel;

import com.hp.mx.exceptions.MxError;

/**
 * A GUID could not be made: this system's MAC address is unknown, so no new GUID or LUID
 * can be created, or a GUID string does not parse.
 */
public class MxInvalidGUIDError extends MxError
{
    /** No new GUID can be made because the MAC address is unknown. */
    public static final int NO_MAC_ADDRESS = 0;

    /** No new LUID can be made (MAC address unknown or no key index). */
    public static final int LUID_NOT_CREATED = 1;

    /** A GUID string is not MxGUID.MAX_GUID_HEX_DIGITS (32) hexadecimal digits. */
    public static final int INVALID_GUID_STRING = 2;

    /**
     * Indexed by the reason code; both lists keep the order of the codes above.
     */
    private static final String[] DEFAULT_MESSAGE_LIST = {
        "A GUID cannot be created because the MAC address of this system is not known. (default)",
        "The local identifier of a GUID cannot be created. (default)",
        "The GUID string is not valid. (default)",
    };

    /**
     * Both arrays must keep the length and order of the reason codes; a new code needs an entry in
     * each.
     */
    private static final String[] MESSAGE_KEY_LIST = {
        "GUID_NO_MAC_ADDRESS_MESSAGE",
        "GUID_LUID_NOT_CREATED_MESSAGE",
        "GUID_INVALID_STRING_MESSAGE",
    };

    /**
     * @param reason NO_MAC_ADDRESS, LUID_NOT_CREATED or INVALID_GUID_STRING.
     */
    public MxInvalidGUIDError(int reason)
    {
        // A reason outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before the error is
        // built.
        super(DEFAULT_MESSAGE_LIST[reason], MESSAGE_KEY_LIST[reason]);
    }
}
