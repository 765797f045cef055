// Stand-in for com.hp.es.xml.service.EIAError of the entitlement service's XML binding (no registry serves it).
package com.hp.es.xml.service;

import java.io.Reader;

import org.w3c.dom.Element;

/**
 * An error the entitlement service returned instead of a reply (element EIAError).
 */
public class EIAError extends EsElement
{
    EIAError(Element element)
    {
        super(element);
    }

    public static EIAError unmarshalEIAError(Reader reader) throws Exception
    {
        return new EIAError(parse(reader));
    }

    /** The text of the error: its ErrorText element, else all of its text. */
    public String getErrorText()
    {
        String sz = text("ErrorText");
        return sz != null ? sz : myElement.getTextContent().trim();
    }
}
