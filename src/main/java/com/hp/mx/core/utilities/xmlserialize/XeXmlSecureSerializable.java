package com.hp.mx.core.utilities.xmlserialize;

import org.w3c.dom.Node;

/**
 * An XML-serializable object that also has secure data (such as credentials), which is
 * written, read and removed separately from its plain data.
 */
public interface XeXmlSecureSerializable extends XeXmlSerializable {

    /**
     * Returns the secure data as an XeObject XML element, or null if there is none.
     */
    public String writeSecureXeXmlDataString();

    /**
     * Sets this object's secure data from the XeObject element written by
     * writeSecureXeXmlDataString.
     *
     * @throws XeXmlException if the element cannot be read.
     */
    public void readSecureXeXmlData(Node parent) throws XeXmlException;

    /**
     * Deletes, wherever it is kept, the secure data described by the XeObject element.
     *
     * @throws XeXmlException if the element cannot be read.
     */
    public void removeSecureXeXmlData(Node parent) throws XeXmlException;
}
