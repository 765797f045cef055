// Stand-in for com.hp.es.xml.service.ContractEntitlement of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.util.List;

import org.exolab.castor.types.Date;
import org.w3c.dom.Element;

/**
 * The contract entitlement of a unit: its contracts, whether any is active and their overall
 * period.
 */
public class ContractEntitlement extends EsElement
{
    ContractEntitlement(Element element)
    {
        super(element);
    }

    public boolean getActiveContractEntitlement()
    {
        return flag("ActiveContractEntitlement");
    }

    /** The number of contacts given for the contracts. */
    public int getContactCount()
    {
        return children("Contact").size();
    }

    public boolean hasActiveContractEntitlement()
    {
        return flag("ActiveContractEntitlement");
    }

    public Date getOverallContractStartDate()
    {
        return date("OverallContractStartDate");
    }

    public Date getOverallContractEndDate()
    {
        return date("OverallContractEndDate");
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
}
