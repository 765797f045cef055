/*
 * Fixed set of categories a tool filter condition can belong to (operating system, hardware,
 * protocol, other), built the same way as the operator set. Each is a single constant with an
 * interned label, and lookups by ordinal or label return FILTER_INVALID rather than fail.
 * readResolve keeps deserialized values identical to the constants.
 */
package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.utilities.simenum.MxBasicEnum;

import java.io.InvalidObjectException;

/**
 *         Defines the different types of filters that the
 *         tool filter language can consider.
 *
 */
public class MxFilterType_t extends MxBasicEnum
{
    private static Class ourClass;
    static
    {
        try
        {
            ourClass = Class.forName("com.hp.mx.core.toolmanager.filter.MxFilterType_t");
            createOrdinalMap(ourClass);
        }
        catch (ClassNotFoundException cnf)
        {
            assert false;
        }
    }

    public static final MxFilterType_t FILTER_OS =
        new MxFilterType_t("os");
    public static final MxFilterType_t FILTER_HARDWARE =
        new MxFilterType_t("hardware");
    public static final MxFilterType_t FILTER_PROTOCOL =
        new MxFilterType_t("protocol");
    public static final MxFilterType_t FILTER_OTHER =
        new MxFilterType_t("other");
    public static final MxFilterType_t FILTER_INVALID =
        new MxFilterType_t("invalid");

    public int asInt()
    {
        return getOrdinal();
    }
    /**
     * Any RuntimeException from the ordinal lookup maps to FILTER_INVALID.
     */
    public static MxFilterType_t getByValue(int value)
    {
        try
        {
            return (MxFilterType_t)MxBasicEnum.getByClassAndOrdinal(ourClass, value);
        }
        catch (RuntimeException re)
        {
            return FILTER_INVALID;
        }
    }
    /**
     * Returns the registered constant for this ordinal so == comparisons survive serialization.
     */
    protected Object readResolve() throws InvalidObjectException
    {
        return MxFilterType_t.getByValue(asInt());
    }

    /**
     * Compares interned strings by identity, so matching is exact and case-sensitive: "protocol"
     * gives FILTER_PROTOCOL, while "Protocol" gives FILTER_INVALID. A null label throws
     * NullPointerException.
     */
    public static MxFilterType_t getByLabel(String label)
    {
        String internedLabel = label.intern();
        MxFilterType_t filterType;
        if (internedLabel == FILTER_OS.toString())
        {
            filterType = FILTER_OS;
        }
        else if (internedLabel == FILTER_HARDWARE.toString())
        {
            filterType = FILTER_HARDWARE;
        }
        else if (internedLabel == FILTER_PROTOCOL.toString())
        {
            filterType = FILTER_PROTOCOL;
        }
        else if (internedLabel == FILTER_OTHER.toString())
        {
            filterType = FILTER_OTHER;
        }
        else
        {
            filterType = FILTER_INVALID;
        }
        return filterType;
    }
    
    private MxFilterType_t(String label)
    {
        super(label.intern());
    }
}
