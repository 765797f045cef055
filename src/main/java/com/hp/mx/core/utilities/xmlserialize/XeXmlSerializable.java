package com.hp.mx.core.utilities.xmlserialize;

import org.w3c.dom.Node;

/**
 * An object that XeXmlHelper can write to and read from XML. The class needs a public
 * no-argument constructor: XeXmlHelper makes the instance from the className attribute of
 * the XeObject element and then calls readXeXmlData.
 */
public interface XeXmlSerializable {

    /**
     * Returns this object as an XeObject XML element (without the XML header).
     */
    public String writeXeXmlDataString();

    /**
     * Sets this object's state from the XeObject element written by writeXeXmlDataString.
     *
     * @param parent the XeObject element.
     * @throws XeXmlException if the element cannot be read.
     */
    public void readXeXmlData(Node parent) throws XeXmlException;
}
