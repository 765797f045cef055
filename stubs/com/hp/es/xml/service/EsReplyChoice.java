// Stand-in for com.hp.es.xml.service.EsReplyChoice of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import org.w3c.dom.Element;

/**
 * The entitlement of a reply: for a whole unit (contracts and warranties), for contracts only or for warranties only.
 */
public class EsReplyChoice extends EsElement
{
    EsReplyChoice(Element element)
    {
        super(element);
    }

    public CombinedUnitEntitlement getCombinedUnitEntitlement()
    {
        Element e = child("CombinedUnitEntitlement");
        return e == null ? null : new CombinedUnitEntitlement(e);
    }

    public WarrantyEntitlement getWarrantyEntitlement()
    {
        Element e = child("WarrantyEntitlement");
        return e == null ? null : new WarrantyEntitlement(e);
    }

    public ContractEntitlement getContractEntitlement()
    {
        Element e = child("ContractEntitlement");
        return e == null ? null : new ContractEntitlement(e);
    }
}
