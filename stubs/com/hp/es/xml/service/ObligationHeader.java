// Stand-in for com.hp.es.xml.service.ObligationHeader of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import com.hp.es.xml.service.types.ContractStatusType;

import org.w3c.dom.Element;

/**
 * The obligation header of a contract: its status and whether the obligation is active.
 */
public class ObligationHeader extends EsElement
{
    ObligationHeader(Element element)
    {
        super(element);
    }

    public ContractStatusType getContractStatus()
    {
        String sz = text("ContractStatus");
        return sz == null ? null : ContractStatusType.valueOf(sz);
    }

    public boolean getActiveObligation()
    {
        return flag("ActiveObligation");
    }
}
