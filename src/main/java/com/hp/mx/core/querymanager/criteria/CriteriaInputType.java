/*
 * Defines a closed set of criteria input kinds as labeled constants built on MxBasicEnum. The
 * private constructor means only the six declared constants exist, and the static methods look one
 * up by label or by ordinal through the base class.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.utilities.simenum.MxBasicEnum;

public class CriteriaInputType extends MxBasicEnum {

    public static final CriteriaInputType NONE = new CriteriaInputType("None");

    public static final CriteriaInputType SELECTION = new CriteriaInputType("Selection");

    public static final CriteriaInputType IP_ADDRESS = new CriteriaInputType("IP Address");

    public static final CriteriaInputType TIME = new CriteriaInputType("Time");

    public static final CriteriaInputType NUMERIC = new CriteriaInputType("Numeric");

    public static final CriteriaInputType TEXT = new CriteriaInputType("Text");

    private CriteriaInputType(String label) {
        super(label);
    }

    /**
     * Returns the constant whose label matches, as resolved by the base class for this class.
     */
    public static CriteriaInputType getByLabel(String label) {
        return (CriteriaInputType) getByClassAndLabel(CriteriaInputType.class, label);
    }

    public static CriteriaInputType getByOrdinal(int ordinal) {
        return (CriteriaInputType) getByClassAndOrdinal(CriteriaInputType.class, ordinal);
    }
}
