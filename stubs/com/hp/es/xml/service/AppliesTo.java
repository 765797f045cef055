// Stand-in for com.hp.es.xml.service.AppliesTo of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import org.exolab.castor.types.Date;
import org.w3c.dom.Element;

/**
 * What an offer applies to: its status and period.
 */
public class AppliesTo extends EsElement
{
    AppliesTo(Element element)
    {
        super(element);
    }

    public String getStatus()
    {
        return text("Status");
    }

    public Date getStartDate()
    {
        return date("StartDate");
    }

    public Date getEndDate()
    {
        return date("EndDate");
    }
}
