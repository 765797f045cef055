package com.hp.mx.propertypages.Connection;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;

/**
 *  -- Composite object to hold target specific information. --
 */


public class XMLTargetAssociation {



	//instance that is being used
	CIMInstance currentInstance;

	/**
	 * The dependent and antecedent fields are never set here.
	 */
	CIMInstance m_dependentKey;

	CIMInstance m_antecedentKey;

	//recreation of the CIMclass
	CIMClass m_CIMclass;

	//associations

	//dependent name
	String m_dependentName;

	//antecendent name
	String m_antecedentName;

	//association name - Java class
	String m_associationName;

	//namespace var
	String m_nameSpace;

	//collection of all instances
	Vector m_allInstances = new Vector();



	/**
	 *  -- Set the Association name of underlying target --
	 */
	public void setAssociationName(String an) {
		m_associationName = an;
	}



	/**
	 *  -- set the class associated with the association object. --
	 */
	public void setClass(CIMClass targetClass) {
		m_CIMclass = targetClass;
	}



	/**
	 *  -- return the class associated with the association object. --
	 */
	public CIMClass getCIMClass() {
		return m_CIMclass;
	}



	/**
	 *  -- Get the association name --
	 */
	public String getAssociationName() {
		return m_associationName;
	}



	/**
	 *  -- Set namespace for association instances --
	 */
	public void setNamespace(String ns) {
		m_nameSpace = ns;
	}



	/**
	 *  -- Get the namespace for the association --
	 */
	public String getNamespace() {
		return m_nameSpace;
	}



	/**
	 *  -- Set all association instances into an association. --
	 */
	public void setInstance(Vector references) {

		// Each element is one association's vector of referenced instances; it is added without a
		// duplicate check, so repeated loads add again.
		m_allInstances.addElement(references);
	}



	/**
	 *  -- Get the collection of instances associated with an association --
	 */
	public Vector getInstances() {

		return m_allInstances;
	}



	/**
	 *  -- Method to get property qualifiers from CIMclasses.  Returns a CIMQualifier object -
	 *  caller is responsible for converting the object to the correct underlying
	 *  cast. --
	 */
	public CIMQualifier GetCIMclassQualifier(CIMProperty valProp, String qualifier) {

		CIMQualifier cq = null;

		String propName = valProp.getName();

		// Requires setClass to have been given a non-null class first; a failed class lookup
		// leaves m_CIMclass null and this line throws.
		CIMProperty prop = m_CIMclass.getProperty(propName);

		// Returns null when the class has no property of that name or the property lacks the
		// qualifier.
		if ( null != prop )
			cq = prop.getQualifier(qualifier);

		return cq;

	}
}
