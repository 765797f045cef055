package com.hp.mx.core.tools.datacollection.collectors.dmi;

/**
 * Where a DMI value is read: the component, the group within it and the attribute id within the
 * group, as given by the datasource of an attribute in collector-uxdmi.xml.
 */
public class DMICollectionAttribute
{
    private String component;
    private String group;
    /**
     * The id stays the text given in the file and is not checked to be a number.
     */
    private String id;

    /**
     * @param component DMI component name, e.g. "HP-UX Standard Groups Definition"
     * @param group DMI group name, e.g. "Operating System"
     * @param id attribute id within the group, as text (e.g. "3")
     */
    public DMICollectionAttribute(String component, String group, String id)
    {
        // None of the three parts is checked for null here.
        this.component = component;
        this.group = group;
        this.id = id;
    }

    public String getComponent()
    {
        return component;
    }

    public String getGroup()
    {
        return group;
    }

    public String getId()
    {
        return id;
    }
}
