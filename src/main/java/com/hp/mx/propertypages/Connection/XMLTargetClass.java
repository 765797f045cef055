package com.hp.mx.propertypages.Connection;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;

/**
 * Holds a CIM class, its name and namespace, and the instances
 * collected for that class.
 */

public class XMLTargetClass {

    Vector m_allInstances = new Vector();
    CIMInstance currentInstance;
    CIMClass m_CIMclass;
    String m_className;
    String m_nameSpace;

    public XMLTargetClass(){
	}
    
    public void setClassname(String cn){
    	m_className = cn;
    }
    public String getClassname(){
    	return m_className;
    }

    public void SetCIMclass(CIMClass cn){
    	m_CIMclass = cn;
    }
    public CIMClass GetCIMClass(){
    	return m_CIMclass;
    }

    public void setNamespace(String ns){
    	m_nameSpace = ns;
    }
    public String getNamespace(){
    	return m_nameSpace;
    }

    
    /**
     * This method adds a single data instance.
     * 
     * m_allInstances will grow as large as supported in Vector.
     * 
     * @param inst one data instance
     *
     */
    public void setInstance(CIMInstance inst){
        m_allInstances.addElement(inst);
    }
    
    /**
     * This method is used to return a Vector 
     * containing zero or more CIM instances.
     * 
     * @return a Vector containing zero or more CIM instances.
     *
     */
    public Vector getInstances(){
        // Returns the live Vector rather than a copy, so callers that add or remove entries change
        // this object's instance list.
        return m_allInstances;
    }
    

    /**
     * Clears the collected instances but keeps the class, class name and namespace, so the object
     * can be refilled for the same class.
     */
    public void deleteInstances(){
    	m_allInstances.removeAllElements();
    }

    /**
     * Always returns a new empty Vector; no properties of m_CIMclass are read here.
     */
    public Vector GetCIMclassProperties() {
    	Vector v = new Vector();

    	return v;
    }
    
    /**
     * Looks the qualifier up on the class definition, matching the given property only by name.
     * Returns null when the class has no property of that name or the property lacks the
     * qualifier. m_CIMclass must be set first, or the lookup throws NullPointerException.
     */
    public CIMQualifier GetCIMclassQualifier(CIMProperty valProp, String qualifier) {
    	CIMQualifier cq = null;
		String propName = valProp.getName();
		CIMProperty prop = m_CIMclass.getProperty(propName);
		if (null != prop){
			cq = prop.getQualifier(qualifier);
		}
	
	    return cq;
	}

}//</XMLTargetClass>
