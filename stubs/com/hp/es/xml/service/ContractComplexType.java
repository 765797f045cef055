// Stand-in for com.hp.es.xml.service.ContractComplexType of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.util.List;

import org.exolab.castor.types.Date;
import org.w3c.dom.Element;

/**
 * A service contract (element Contract): its reference number, period, obligation headers
 * and offers.
 */
public class ContractComplexType extends EsElement
{
    ContractComplexType(Element element)
    {
        super(element);
    }

    public String getCCRN()
    {
        return text("CCRN");
    }

    public boolean getActiveContractEntitlement()
    {
        return flag("ActiveContractEntitlement");
    }

    public Date getHeaderStartDate()
    {
        return date("HeaderStartDate");
    }

    public Date getHeaderEndDate()
    {
        return date("HeaderEndDate");
    }

    public ObligationHeader[] getObligationHeader()
    {
        List list = children("ObligationHeader");
        ObligationHeader[] result = new ObligationHeader[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new ObligationHeader((Element) list.get(i));
        return result;
    }

    public ObligationHeader getObligationHeader(int index)
    {
        return new ObligationHeader((Element) children("ObligationHeader").get(index));
    }

    public OfferComplexType[] getOffer()
    {
        return OfferComplexType.list(this);
    }
}
