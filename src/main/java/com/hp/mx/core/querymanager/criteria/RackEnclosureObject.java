/*
 * Holds one rack or enclosure record, namely its key, name, id, type and its parent's key and
 * name, as a serializable value. toString shows the name, falling back to the id when the name is
 * null or empty, and equals makes the same choice based on the other object's fields. Only the
 * name, parent key and parent name can change after construction.
 */
package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

/**
 * Class RackEnclosureObject represents a rack or enclosure
 * by its key, name, id, type and parent.
 */
public class RackEnclosureObject implements Serializable
{
    // ------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------
    private Integer containerKey;
    private String containerName;
    private String containerId;
    private Integer containerType;
    private Integer parentKey;
    private String parentName;

    static final long serialVersionUID = 5310898947887576628L;

    // ------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------

    public RackEnclosureObject(Integer containerKey, String containerName, String containerId, Integer containerType, 
                               Integer parentKey, String parentName)
    {
        this.containerKey = containerKey;
        this.containerName = containerName;
        this.containerId = containerId;
        this.containerType = containerType;
        this.parentKey = parentKey;
        this.parentName = parentName;
    }

    // ------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------

    public String getContainerName()
    {
        return containerName;
    }

    public String getContainerId()
    {
        return containerId;
    }

    public Integer getContainerKey()
    {
        return this.containerKey;
    }

    public Integer getContainerType()
    {
        return this.containerType;
    }

    public Integer getParentKey()
    {
        return this.parentKey;
    }

    public void setContainerName(String name)
    {
        containerName = name;
    }

    public void setParentKey(Integer parentKey)
    {
        this.parentKey = parentKey;
    }

    public String getParentName()
    {
        return parentName;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }

    public String toString()
    {
        String sRet = null;
        // Example: name "" with id "R1" returns "R1"; a null name with a null id returns null.
        if (containerName != null && !containerName.equals(""))
        {
            sRet = containerName;
        }
        else
        {
            sRet = containerId;
        }
        return sRet;
    }

    public boolean equals(Object obj)
    {
        boolean retval = true;

        if (null == obj)
            {
                return false;
            }

        if (getClass() != obj.getClass())
            {
                return false;
            }

        RackEnclosureObject dObj = (RackEnclosureObject) obj;
        String contName = dObj.getContainerName();
        String contId = dObj.getContainerId();

        // The other object's non-empty name is compared with this name; otherwise the ids decide,
        // and a null id on the other object is never equal. Keys, type and parent fields play no
        // part in equality.
        if (contName != null && !contName.equals(""))
        {
            // A null containerName on this object compares as not equal.
            if (!contName.equals(this.containerName))
                retval = false;
        }
        else
        {
            if (contId == null || !contId.equals(this.containerId))
                retval = false;
        }

        return retval;
    }
}
