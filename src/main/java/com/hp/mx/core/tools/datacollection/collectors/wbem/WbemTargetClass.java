package com.hp.mx.core.tools.datacollection.collectors.wbem;

import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * The instances of one CIM class cached for a WbemTargetNode.
 */
public class WbemTargetClass
{
    private String m_classname;

    /** The CIMInstance objects of the class, in the order they were added */
    private Vector m_instances = new Vector();

    public String getClassname()
    {
        return m_classname;
    }

    public void setClassname(String classname)
    {
        m_classname = classname;
    }

    /**
     * Adds an instance of the class to the cache.
     *
     * @param inst CIMInstance of this class
     */
    public void setInstance(CIMInstance inst)
    {
        // The instance is not checked against the class name, and duplicates are kept.
        m_instances.addElement(inst);
    }

    /**
     * @return the cached instances (the live Vector, possibly empty)
     */
    public Vector getInstances()
    {
        // Returns the cache itself: changes by a caller reach every later reader.
        return m_instances;
    }
}
