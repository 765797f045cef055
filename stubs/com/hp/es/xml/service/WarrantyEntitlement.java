// Stand-in for com.hp.es.xml.service.WarrantyEntitlement of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The warranty entitlement of a unit: its warranties and whether any is active.
 */
public class WarrantyEntitlement extends EsElement
{
    WarrantyEntitlement(Element element)
    {
        super(element);
    }

    public boolean getActiveWarrantyEntitlement()
    {
        return flag("ActiveWarrantyEntitlement");
    }

    public WarrantyComplexType[] getWarranty()
    {
        List list = children("Warranty");
        WarrantyComplexType[] result = new WarrantyComplexType[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new WarrantyComplexType((Element) list.get(i));
        return result;
    }

    public int getWarrantyCount()
    {
        return children("Warranty").size();
    }
}
