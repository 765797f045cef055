// Stand-in for com.hp.es.xml.service.EsReply of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.io.Reader;

import org.w3c.dom.Element;

/**
 * A reply of the entitlement service (element EsReply): one of the choices of entitlement
 * it carries.
 */
public class EsReply extends EsElement
{
    EsReply(Element element)
    {
        super(element);
    }

    public static EsReply unmarshalEsReply(Reader reader) throws Exception
    {
        return new EsReply(parse(reader));
    }

    /** The entitlement the reply carries, or null when it carries none. */
    public EsReplyChoice getEsReplyChoice()
    {
        EsReplyChoice choice = new EsReplyChoice(myElement);
        return choice.getCombinedUnitEntitlement() != null || choice.getContractEntitlement() != null
                || choice.getWarrantyEntitlement() != null ? choice : null;
    }
}
