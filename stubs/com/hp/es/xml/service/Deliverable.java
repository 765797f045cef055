// Stand-in for com.hp.es.xml.service.Deliverable of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import org.w3c.dom.Element;

/**
 * A deliverable of an offer.
 */
public class Deliverable extends EsElement
{
    Deliverable(Element element)
    {
        super(element);
    }

    public String getDelivName()
    {
        return text("DelivName");
    }
}
