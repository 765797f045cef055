/*
 * Fixed set of comparison operators used in tool filter conditions, each a single constant keyed
 * by a short interned label. Lookups by ordinal or by label fall back to OPERATOR_INVALID instead
 * of failing. Deserialized copies are mapped back onto the same constants through their ordinal,
 * so callers can compare operators with ==, as the filter failure message builder does.
 */
package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.utilities.simenum.MxBasicEnum;

import java.io.InvalidObjectException;

/**
 *         Defines the different types of operators that the
 *         tool filter language can consider.
 *
 */
public class MxFilterOperator_t extends MxBasicEnum
{
    private static Class ourClass;
    /**
     * Static blocks run in source order, so this one runs before any of the constants below are
     * constructed.
     */
    static
    {
        try
        {
            ourClass = Class.forName("com.hp.mx.core.toolmanager.filter.MxFilterOperator_t");
            createOrdinalMap(ourClass);
        }
        catch (ClassNotFoundException cnf)
        {
            assert false;
        }
    }

    public static final MxFilterOperator_t OPERATOR_LT =
        new MxFilterOperator_t("lt");
    public static final MxFilterOperator_t OPERATOR_EQ =
        new MxFilterOperator_t("eq");
    public static final MxFilterOperator_t OPERATOR_GE =
        new MxFilterOperator_t("ge");

    public static final MxFilterOperator_t OPERATOR_INCLUDES =
        new MxFilterOperator_t("in");
    public static final MxFilterOperator_t OPERATOR_CONTAINS =
        new MxFilterOperator_t("ct");

    public static final MxFilterOperator_t OPERATOR_NEQ =
        new MxFilterOperator_t("neq");
    public static final MxFilterOperator_t OPERATOR_NOT_CONTAINS =
        new MxFilterOperator_t("nct");
    public static final MxFilterOperator_t OPERATOR_INVALID =
        new MxFilterOperator_t("invalid");

    public int asInt()
    {
        return getOrdinal();
    }
    /**
     * Turns an ordinal back into its constant; any RuntimeException from the lookup, such as for
     * an unknown ordinal, yields OPERATOR_INVALID.
     */
    public static MxFilterOperator_t getByValue(int value)
    {
        try
        {
            return (MxFilterOperator_t)MxBasicEnum.getByClassAndOrdinal(ourClass, value);
        }
        catch (RuntimeException re)
        {
            return OPERATOR_INVALID;
        }
    }
    /**
     * Replaces a deserialized copy with the instance registered under the same ordinal, keeping
     * identity comparisons valid.
     */
    protected Object readResolve() throws InvalidObjectException
    {
        return MxFilterOperator_t.getByValue(asInt());
    }
    /**
     * Matches by string identity, which works only because both the argument and every constant's
     * label are interned, so matching is exact and case-sensitive: "ge" gives OPERATOR_GE, while
     * "GE" or "lte" gives OPERATOR_INVALID. A null label throws NullPointerException at intern.
     */
    public static MxFilterOperator_t getByLabel(String label)
    {
        String internedLabel = label.intern();
        MxFilterOperator_t filterType;
        if (internedLabel == OPERATOR_LT.toString())
        {
            filterType = OPERATOR_LT;
        }
        else if (internedLabel == OPERATOR_EQ.toString())
        {
            filterType = OPERATOR_EQ;
        }
        else if (internedLabel == OPERATOR_GE.toString())
        {
            filterType = OPERATOR_GE;
        }
        else if (internedLabel == OPERATOR_CONTAINS.toString())
        {
            filterType = OPERATOR_CONTAINS;
        }
        else if (internedLabel == OPERATOR_NEQ.toString())
        {
            filterType = OPERATOR_NEQ;
        }
        else if (internedLabel == OPERATOR_NOT_CONTAINS.toString())
        {
            filterType = OPERATOR_NOT_CONTAINS;
        }
        else if (internedLabel == OPERATOR_INCLUDES.toString())
        {
            filterType = OPERATOR_INCLUDES;
        }
        else
        {
            filterType = OPERATOR_INVALID;
        }
        return filterType;
    }
    
    /**
     * Interning the label here is what lets getByLabel compare with ==.
     */
    private MxFilterOperator_t(String label)
    {
        super(label.intern());
    }
}
