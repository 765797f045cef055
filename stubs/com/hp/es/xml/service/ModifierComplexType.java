// Stand-in for com.hp.es.xml.service.ModifierComplexType of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import org.w3c.dom.Element;

/**
 * A modifier of an offer (element Modifier), such as its response time or coverage window.
 */
public class ModifierComplexType extends EsElement
{
    ModifierComplexType(Element element)
    {
        super(element);
    }

    public String getModName()
    {
        return text("ModName");
    }

    public String getModValue()
    {
        return text("ModValue");
    }

    public String getModDesc()
    {
        return text("ModDesc");
    }
}
