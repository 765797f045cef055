package com.hp.mx.soap.server;

/**
 * A managed node as sent over SOAP: its name, host name and its attributes as name/value pairs.
 */
public class MxpiEZNode
{
    public String name;
    public String hostname;
    /**
     * The array is stored and returned as given, so the caller and the node share it.
     */
    public MxpiAttribute[] attributes;

    /**
     * This constructor is needed for deserialization. All fields start null until set.
     */
    public MxpiEZNode()
    {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public MxpiAttribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(MxpiAttribute[] attributes) {
        this.attributes = attributes;
    }
}
