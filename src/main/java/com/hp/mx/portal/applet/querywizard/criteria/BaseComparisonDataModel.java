package com.hp.mx.portal.applet.querywizard.criteria;

/**
 * Base of the data models of comparison criteria: one value compared with a mode
 * (contains, starts with, ends with, equals...). A comparison has no range, so a range is
 * never valid.
 */
public abstract class BaseComparisonDataModel extends BaseSRDataModel
{
    static final long serialVersionUID = 3859915367251162214L;

    /** The comparison mode (see OperationMode). */
    public int getMode()
    {
        return getSelectedDataMode();
    }

    /** The value compared. */
    public abstract String getValueString();

    public boolean isRangeValid()
    {
        // Always false: a comparison holds one value, never a range.
        return false;
    }
}
