// Stand-in for com.hp.es.xml.service.CombinedUnitEntitlement of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.util.List;

import org.exolab.castor.types.Date;
import org.w3c.dom.Element;

/**
 * The entitlement of a unit: its contracts and warranties, whether any is active, their
 * overall periods and the unit (OOS) they cover.
 */
public class CombinedUnitEntitlement extends EsElement
{
    CombinedUnitEntitlement(Element element)
    {
        super(element);
    }

    public boolean getActiveContractEntitlement()
    {
        return flag("ActiveContractEntitlement");
    }

    public boolean getActiveWarrantyEntitlement()
    {
        return flag("ActiveWarrantyEntitlement");
    }

    public Date getOverallContractStartDate()
    {
        return date("OverallContractStartDate");
    }

    public Date getOverallContractEndDate()
    {
        return date("OverallContractEndDate");
    }

    public Date getOverallWarrantyStartDate()
    {
        return date("OverallWarrantyStartDate");
    }

    public Date getOverallWarrantyEndDate()
    {
        return date("OverallWarrantyEndDate");
    }

    public ContractComplexType[] getContract()
    {
        List list = children("Contract");
        ContractComplexType[] result = new ContractComplexType[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new ContractComplexType((Element) list.get(i));
        return result;
    }

    public int getContractCount()
    {
        return children("Contract").size();
    }

    public WarrantyComplexType[] getWarranty()
    {
        List list = children("Warranty");
        WarrantyComplexType[] result = new WarrantyComplexType[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new WarrantyComplexType((Element) list.get(i));
        return result;
    }

    public WarrantyComplexType getWarranty(int index)
    {
        return new WarrantyComplexType((Element) children("Warranty").get(index));
    }

    public int getWarrantyCount()
    {
        return children("Warranty").size();
    }

    public OOS getOOS()
    {
        Element e = child("OOS");
        return e == null ? null : new OOS(e);
    }
}
