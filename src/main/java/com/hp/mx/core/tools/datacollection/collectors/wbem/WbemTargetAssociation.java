package com.hp.mx.core.tools.datacollection.collectors.wbem;

import java.util.Vector;

/**
 * The instances of one CIM association cached for a WbemTargetNode. Each instance is a
 * two-element Vector: the antecedent CIMInstance at 0 and the dependent CIMInstance at 1.
 */
public class WbemTargetAssociation
{
    private String m_associationName;

    /** The antecedent/dependent pairs, in the order they were added */
    private Vector m_instances = new Vector();

    public String getAssociationName()
    {
        return m_associationName;
    }

    public void setAssociationName(String associationName)
    {
        m_associationName = associationName;
    }

    /**
     * Adds one instance of the association to the cache.
     *
     * @param pair Vector holding the antecedent and the dependent CIMInstance
     */
    public void setInstance(Vector pair)
    {
        // The pair is not checked. Readers expect exactly two elements, with the antecedent at 0
        // and the dependent at 1.
        m_instances.addElement(pair);
    }

    /**
     * @return the cached pairs (the live Vector, possibly empty)
     */
    public Vector getInstances()
    {
        // Returns the cache itself: a caller adding or removing elements changes it for every
        // later reader.
        return m_instances;
    }
}
