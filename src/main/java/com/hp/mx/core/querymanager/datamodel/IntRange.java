package com.hp.mx.core.querymanager.datamodel;

import java.io.Serializable;

/**
 * A range of rows of a list model, from low to high.
 */
public class IntRange implements Serializable
{
    static final long serialVersionUID = -2712863325540870172L;

    /**
     * Public and mutable: RangeChange.combine moves both ends in place.
     */
    public int low;

    public int high;

    public IntRange(int low, int high)
    {
        this.low = low;
        this.high = high;
    }
}
