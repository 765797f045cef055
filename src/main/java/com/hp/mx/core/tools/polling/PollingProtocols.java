package com.hp.mx.core.tools.polling;

import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.core.utilities.xmlserialize.XeXmlSerializable;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * One hardware status polling protocol: its display name, the HardwareStatusPollingIfc class that
 * polls over it and whether a polling task uses it. PollingProtocolsUtility lists the protocols
 * installed; a polling task stores its own copy of the list with the enabled flags.
 */
public class PollingProtocols implements XeXmlSerializable, Serializable, Cloneable
{
    private String myProtocolName = "";
    private String myProtocolClassName = "";
    /**
     * A protocol starts enabled. A polling task's copy may then turn it off with setIsEnabled.
     */
    private boolean myIsEnabled = true;

    /**
     * Leaves the name and class empty and the protocol enabled until readXeXmlData fills them.
     */
    public PollingProtocols()
    {
    }

    public PollingProtocols(String protocolName, String protocolClassName)
    {
        myProtocolName = protocolName;
        myProtocolClassName = protocolClassName;
    }

    public String getProtocolName()
    {
        return myProtocolName;
    }

    /**
     * @return the class name of the protocol's HardwareStatusPollingIfc plugin
     */
    public String getProtocolClassName()
    {
        return myProtocolClassName;
    }

    public boolean isEnabled()
    {
        return myIsEnabled;
    }

    public void setIsEnabled(boolean isEnabled)
    {
        myIsEnabled = isEnabled;
    }

    public String writeXeXmlDataString()
    {
        StringBuffer sb = new StringBuffer("");
        // The three property names written here must match the ones readXeXmlData looks up, or a
        // round trip loses the value.
        sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "1.0"));
        sb.append(XeXmlHelper.simpleStringProperty("protocolName", myProtocolName));
        sb.append(XeXmlHelper.simpleStringProperty("protocolClassName", myProtocolClassName));
        sb.append(XeXmlHelper.simpleBooleanProperty("isEnabled", myIsEnabled));
        sb.append(XeXmlHelper.classTrailer());
        return sb.toString();
    }

    /**
     * @param parent the object's XeObject element, or the vector entry holding it
     */
    public void readXeXmlData(Node parent) throws XeXmlException
    {
        Node object = parent;
        // Accepts either the XeObject element itself or a parent holding one. Only the first
        // XeObject under the parent is read.
        if (!"XeObject".equalsIgnoreCase(parent.getNodeName()))
        {
            object = XeXmlHelper.findFirstElementByName("XeObject", parent);
        }
        myProtocolName = XeXmlHelper.getSimplePropertyByName("protocolName", object);
        myProtocolClassName = XeXmlHelper.getSimplePropertyByName("protocolClassName", object);
        // All three fields are overwritten, so any value set before reading is replaced.
        myIsEnabled = XeXmlHelper.getSimplebooleanPropertyByName("isEnabled", object);
    }

    public String toString()
    {
        return myProtocolName + " (" + myProtocolClassName + (myIsEnabled ? ", enabled)" : ", disabled)");
    }
}
