// Stand-in for com.hp.es.xml.service.OOS of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import org.w3c.dom.Element;

/**
 * The unit (object of service) an entitlement covers.
 */
public class OOS extends EsElement
{
    OOS(Element element)
    {
        super(element);
    }

    public Product getProduct()
    {
        Element e = child("Product");
        return e == null ? null : new Product(e);
    }
}
