// Stand-in for com.hp.es.xml.service.OfferComplexType of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.util.List;

import org.w3c.dom.Element;

/**
 * An offer of a contract or warranty (element Offer): its description, what it applies to,
 * its modifiers (service levels) and deliverables.
 */
public class OfferComplexType extends EsElement
{
    OfferComplexType(Element element)
    {
        super(element);
    }

    static OfferComplexType[] list(EsElement parent)
    {
        List list = parent.children("Offer");
        OfferComplexType[] result = new OfferComplexType[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new OfferComplexType((Element) list.get(i));
        return result;
    }

    public String getOfferDescription()
    {
        return text("OfferDescription");
    }

    public AppliesTo getAppliesTo(int index)
    {
        return new AppliesTo((Element) children("AppliesTo").get(index));
    }

    public int getAppliesToCount()
    {
        return children("AppliesTo").size();
    }

    public ModifierComplexType[] getModifier()
    {
        List list = children("Modifier");
        ModifierComplexType[] result = new ModifierComplexType[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new ModifierComplexType((Element) list.get(i));
        return result;
    }

    public ModifierComplexType getModifier(int index)
    {
        return new ModifierComplexType((Element) children("Modifier").get(index));
    }

    public int getModifierCount()
    {
        return children("Modifier").size();
    }

    public Deliverable[] getDeliverable()
    {
        List list = children("Deliverable");
        Deliverable[] result = new Deliverable[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new Deliverable((Element) list.get(i));
        return result;
    }
}
