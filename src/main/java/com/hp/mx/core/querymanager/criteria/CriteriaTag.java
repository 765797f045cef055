package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The node object of the value tree of a hierarchical criteria: an ID (the value string of
 * the node), the label shown, the label of the node's level, and, for nodes that stand for
 * a value, the value object. The fields are also attributes, by the names "id", "label",
 * "levelLabel" and "valueObject".
 */
public class CriteriaTag implements Serializable
{
    static final long serialVersionUID = -4485162935301472278L;

    /**
     * Sized for the four attributes the setters store; getAttrObject reads this same map, so its
     * names are the keys used here.
     */
    private Map myAttributes = new HashMap(4);

    public void setID(String id)
    {
        myAttributes.put("id", id);
    }

    public String getID()
    {
        return (String) myAttributes.get("id");
    }

    public void setLabel(String label)
    {
        myAttributes.put("label", label);
    }

    public String getLabel()
    {
        return (String) myAttributes.get("label");
    }

    public void setLevelLabel(String levelLabel)
    {
        myAttributes.put("levelLabel", levelLabel);
    }

    public void setValueObject(Object valueObject)
    {
        myAttributes.put("valueObject", valueObject);
    }

    public Object getValueObject()
    {
        return myAttributes.get("valueObject");
    }

    public boolean hasValueObject()
    {
        // A value object set to null counts as absent, so setValueObject(null) makes the node a
        // non-value node.
        return myAttributes.get("valueObject") != null;
    }

    /**
     * @return the attribute of that name, or null
     */
    public Object getAttrObject(String name)
    {
        return myAttributes.get(name);
    }

    public String toString()
    {
        // Null until setLabel is called.
        return getLabel();
    }
}
