// Stand-in for com.hp.es.xml.service.Product of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import org.w3c.dom.Element;

/**
 * The product of a unit.
 */
public class Product extends EsElement
{
    Product(Element element)
    {
        super(element);
    }

    public String getProductDescription()
    {
        return text("ProductDescription");
    }

    public String getProductID()
    {
        return text("ProductID");
    }
}
