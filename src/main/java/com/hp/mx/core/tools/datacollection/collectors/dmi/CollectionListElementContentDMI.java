package com.hp.mx.core.tools.datacollection.collectors.dmi;

import java.util.ArrayList;

/**
 * One attribute to collect into a column of a CollectionListElementDMI's target table: the DMI
 * component, group and attribute id it is read from, the target column, the attribute name, and
 * the original attribute names to report as uncollected when the value cannot be had.
 */
public class CollectionListElementContentDMI
{
    private DMICollectionAttribute dmiCollectionAttribute;
    private String targetColumnName;
    private String attributeName;

    /**
     * The attribute itself, or the duplicate names it stands for; shared by every content
     * created for the same DC item.
     */
    private ArrayList originalAttributes;

    public DMICollectionAttribute getDmiCollectionAttribute()
    {
        return dmiCollectionAttribute;
    }

    public void setDmiCollectionAttribute(DMICollectionAttribute dmiCollectionAttribute)
    {
        this.dmiCollectionAttribute = dmiCollectionAttribute;
    }

    public String getTargetColumnName()
    {
        return targetColumnName;
    }

    public void setTargetColumnName(String targetColumnName)
    {
        this.targetColumnName = targetColumnName;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName;
    }

    public ArrayList getOriginalAttributes()
    {
        // Returns the shared list itself; changes through it reach every content of the same DC
        // item.
        return originalAttributes;
    }

    public void setOriginalAttributes(ArrayList originalAttributes)
    {
        // The list is stored as given, not copied. It is shared by all contents of the same DC
        // item, so changing it changes what every one of them reports as uncollected.
        this.originalAttributes = originalAttributes;
    }
}
