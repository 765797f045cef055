// Stand-in for com.hp.es.xml.service.WarrantyComplexType of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import com.hp.es.xml.service.types.WarrantyTypeType;

import org.exolab.castor.types.Date;
import org.w3c.dom.Element;

/**
 * A warranty (element Warranty): its type, start, extension, comment and offers.
 */
public class WarrantyComplexType extends EsElement
{
    WarrantyComplexType(Element element)
    {
        super(element);
    }

    public WarrantyTypeType getWarrantyType()
    {
        String sz = text("WarrantyType");
        return sz == null ? null : WarrantyTypeType.valueOf(sz);
    }

    public Date getWarrantyStartDate()
    {
        return date("WarrantyStartDate");
    }

    public String getWarrantyExtension()
    {
        return text("WarrantyExtension");
    }

    public String getWarrantyComment()
    {
        return text("WarrantyComment");
    }

    public OfferComplexType[] getOffer()
    {
        return OfferComplexType.list(this);
    }
}
