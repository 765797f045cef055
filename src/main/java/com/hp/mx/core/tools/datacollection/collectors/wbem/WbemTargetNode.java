package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

/**
 * Maintains the name, port, username, password, namespace & class vectors of 
 * the wbem target node.
 *
 */
public class WbemTargetNode {
	
	// TARGET NODE
	String 			m_targetName;			//Name of target to query
	/**
	 * null until setNamespace is called.
	 */
	String			m_namespace = null;		//Namespace to be used
	String			m_password;				//Password to be used
	String			m_username;				//Username to be used
	/**
	 * An unset port stays 0, the Java default for int.
	 */
	int				m_targetPort;			//Optional Port
	CIMClient 		m_cimConnection;		//Client connection to the WBEM subsystem on the target node
	Vector			m_targetClasses = new Vector();			//Vector of all classes relevant to the path instances on the target node
	Vector			m_targetAssociations = new Vector();	//Vector of associations relevant to the path instances on the target node
	
	// DEBUG HANDLER (DebugSubsystem)
    public static DebugSubsystem dbg = DcGlobals.detDbug;
	
	/**
     * Constructor
     */
    public WbemTargetNode() {
    	
    }

	/*
	 * WbemTargetNode : setTargetName()
	 * 
	 * Sets the targetName attribute of the Wbem target
	 * 
	 * @ 	tn		    =	targetName, name of target the query will be executed upon
	 */
	public void setTargetName(String tn){
		m_targetName = tn;
	}
	
	/*
	 * WbemTargetNode : getTargetName()
	 * 
	 * Retrieves the target name specified for the current path instance
	 */
	public String getTargetName(){
		return m_targetName;
	}
	
	/*
	 * WbemTargetNode : setNamespace()
	 * 
	 * Sets the namespace attribute of the WBEM Target
	 * 
	 * @ 	ns		    =	namespace, namespace to use for the query
	 */
	public void setNamespace(String ns){
		m_namespace = ns;
	}
	
	/*
	 * WbemTargetNode : getNamespace()
	 * 
	 * Retrieves the namespace name specified for the current path instance
	 */
	public String getNamespace(){
		return m_namespace;
	}
	
	/*
	 * WbemTargetNode : setPassword()
	 * 
	 * Sets the password attribute of the WBEM Target
	 * 
	 * @ 	pw		    =	password, password to use for the query
	 */
	public void setPassword(String pw) {
		m_password = pw;
	}
	
	/*
	 * WbemTargetNode : getPassword()
	 * 
	 * Retrieves the password specified for the current path instance
	 */
	public String getPassword(){
		return m_password;
	}
	
	/*
	 * WbemTargetNode : setUsername()
	 * 
	 * Sets the username attribute of the WBEM Target
	 * 
	 * @ 	un		    =	username, username to use for the query
	 */
	public void setUsername(String un){
		m_username = un;
	}
	
	/*
	 * WbemTargetNode : getUsername()
	 * 
	 * Retrieves the username specified for the current path instance
	 */
	public String getUsername(){
		return m_username;
	}
	
	/*
	 * WbemTargetNode : setPort()
	 * 
	 * Sets the target port
	 * 
	 * @ 	port		=	port, port associated with the wbem connection
	 */
	public void setPort(int port) {
		m_targetPort = port;
	}
	
	/*
	 * WbemTargetNode : getPort()
	 * 
	 * Retrieves the target port specified for the current path instance
	 */
	public int getPort(){
		return m_targetPort;
	}
	
	/*
	 * WbemTargetNode : setCIMConnection()
	 * 
	 * Sets the connection to the wbem subsystem on the target;
	 * passing null closes the current connection
	 * 
	 * @ 	cc		=	CIMClient connection object
	 */
	public void setCIMConnection(CIMClient cc) {
		dbg.finest("entered WbemTargetNode.setCIMConnection()");
		try {
			// Only a null argument closes the current client. Passing a new client replaces the
			// old one without closing it.
			if (cc == null) {
				if (m_cimConnection != null) {
					m_cimConnection.close();
				}
			}
		}
		catch (CIMException ce) {dbg.error(" WbemTargetNode.setCIMConnection()-- {0}", ce.getMessage());}
		m_cimConnection = cc;
		dbg.finest("exited " + " WbemTargetNode.setCIMConnection()");
	}

	/*
	 * WbemTargetNode : getCIMConnection()
	 * 
	 * Gets the connection on the target node
	 */
	public CIMClient getCIMConnection() {
		return m_cimConnection;
	}
	
	/*
	 * WbemTargetNode : setClass()
	 * 
	 * Sets the target class
	 * 
	 * @ 	targetClass		=	WbemTargetClass, object containing wbem class info
	 */
	public void setClass(WbemTargetClass targetClass) {
		// Classes are appended with no check for duplicates. setInstance later uses the first
		// entry whose name matches.
		m_targetClasses.addElement(targetClass);
	}
	
	/*
	 * WbemTargetNode : setAssociation()
	 * 
	 * Sets the target association
	 * 
	 * @ 	targetAssociation		=	WbemTargetAssociation, object containing wbem association info
	 */
	public void setAssociation(WbemTargetAssociation targetAssociation) {
		// Associations are appended with no check for duplicates. Lookups use the first match.
		m_targetAssociations.addElement(targetAssociation);
	}
	
	/*
	 * WbemTargetNode : getClasses()
	 * 
	 * Gets the classes cached for the current target node
	 */
	public Vector getClasses(){
		// The live cache Vector is returned, so callers can add to or clear it.
		return m_targetClasses;
	}
	
	/*
	 * WbemTargetNode : getAssociations()
	 * 
	 * Gets the associations cached for the current target node
	 */
	public Vector getAssociations(){
		// The live association Vector is returned, so changes by callers affect this node.
		return m_targetAssociations;
	}
	
	/*
	 * WbemTargetNode : flushClasses()
	 * 
	 * Removes all classes and associations from the cache
	 */
	void flushClasses() {
		// Classes and associations are cleared together. Connection details and the client are
		// kept.
		m_targetClasses.removeAllElements();
		m_targetAssociations.removeAllElements();
		dbg.finest("entered & exited WbemTargetNode.flushClasses()");
	}
	  
	/*
	 * WbemTargetNode : setInstance()
	 * 
	 * Adds the CIMInstance object containing the instance values to the cache,
	 * passed in from WbemClient connection object.
	 * 
	 * @ 	inst		=	CIMInstance, object containing instance values for the specified class
	 * @ 	classname	=	name of the class that the instances belong to
	 */
	void setInstance(CIMInstance inst, String classname) {
		boolean found = false;
		// found stops the scan at the first class whose name matches exactly. Only that entry
		// receives the instance.
		for (int i = 0; (!found && i < m_targetClasses.size()); i++) {
			WbemTargetClass tClass = (WbemTargetClass)m_targetClasses.elementAt(i);
			if (tClass.getClassname().equals(classname)) {
				((WbemTargetClass)m_targetClasses.elementAt(i)).setInstance(inst);
				found = true;
			}
		}
		// An unknown class name creates a new cache entry, so repeated calls for the same name
		// share that one entry.
		if (!found) {
			WbemTargetClass tClass = new WbemTargetClass();
			tClass.setClassname(classname);
			tClass.setInstance(inst);
			m_targetClasses.addElement(tClass);
		}
	}

	/*
	 * WbemTargetNode : setInstance()
	 * 
	 * Adds the association object containing the instance values to the cache,
	 * passed in from WbemClient connection object.
	 * 
	 * @ 	inst				=	Vector, object containing instance values for the specified association
	 * @ 	associationName		=	name of the association that the instances belong to
	 */
	void setInstance(Vector inst, String associationName) {	
		boolean found = false;	
		// Level 40 is finest. The check is done once so that the log arguments are not built
		// inside the loop.
		boolean dbg_finest= dbg.check(40);
		for (int i = 0; (!found && i < m_targetAssociations.size()); i++) {
			WbemTargetAssociation tClass = (WbemTargetAssociation)m_targetAssociations.elementAt(i);
			// Unlike the class lookup, association names are matched ignoring case, so "Foo" and
			// "foo" share one entry.
			if (tClass.getAssociationName().equalsIgnoreCase(associationName)) {
				if (dbg_finest) dbg.finest(" WbemTargetNode.setInstance()-- found & set instance ({0}) for {1}", tClass.getAssociationName(), associationName);
				((WbemTargetAssociation)m_targetAssociations.elementAt(i)).setInstance(inst);
				found = true;
			}
		}
		// A miss creates a new entry under the caller's spelling of the name.
		if (!found) {
			dbg.fine(" WbemTargetNode.setInstance()-- NO match found for association {0}", associationName);			
			WbemTargetAssociation tAssociation = new WbemTargetAssociation();
			tAssociation.setAssociationName(associationName);
			tAssociation.setInstance(inst);
			m_targetAssociations.addElement(tAssociation);			
		}
	}
	
	/*
	 * WbemTargetNode : getInstances()
	 * 
	 * Gets all instances associated with the specified class
	 * 
	 * @ 	classname	=	name of the class that the instances belong to
	 */	
	public Vector getInstances(String classname) {
		boolean found = false;
		Vector instances = new Vector();
		for (int i=0; (!found && i < m_targetClasses.size()); i++) {
			WbemTargetClass tClass = (WbemTargetClass)m_targetClasses.elementAt(i);
			if (tClass.getClassname().equals(classname)) {
				// The cached Vector is returned directly, so callers that change it change the
				// cache.
				instances = tClass.getInstances();
				found = true;
			}
		}
		// An unknown class gives null, but a known class with no instances returns its own,
		// possibly empty, instance Vector.
		if (!found) instances = null;
		
		return instances;
	}
	
	/*
	 * WbemTargetNode : getAllAssociationInstances()
	 * 
	 * Gets all instances cached for the specified association
	 * 
	 * @ 	associationName		=	name of the association whose instances should be returned
	 */
	public Vector getAllAssociationInstances(String associationName) {
		boolean found = false;
		Vector instances = new Vector();
		for (int i=0; (!found && i < m_targetAssociations.size()); i++) {
			WbemTargetAssociation tAssociation = (WbemTargetAssociation)m_targetAssociations.elementAt(i);
			// Lookup here ignores case. An unknown association gives null, and one with no
			// instances gives its cached Vector.
			if (tAssociation.getAssociationName().equalsIgnoreCase(associationName)) {
				instances = tAssociation.getInstances();
				found = true;
			}
		}
		if (!found) {
			instances = null;
			dbg.fine(" WbemTargetNode.getAllAssociationInstances()-- NO matching association found for {0}", associationName);
		}
		return instances;		
	}
	
	/*
	 * WbemTargetNode : getPropertyValues()
	 * 
	 * Extracts property values for the specified class meeting requirements of CIMProcess
	 * connection object
	 * 
	 * @ 	propName	=	name of the property whose values should be returned
	 */	
	public Vector getPropertyValues(String propName, String className) {
		Vector instances = null;
		instances = checkCachedClasses(propName, className);
		return instances;
	}
	
	/*
	 * WbemTargetNode : getAssociationPropertyValues()
	 * 
	 * Extracts property values for the specified association from the cache
	 * 
	 * @ 	keyReferenceName	=	key reference for target property, used for filtering output
	 */
	public Vector getAssociationPropertyValues(String associationName, String keyReferenceName, String referenceName, String propName, String keyValue) {
		Vector instances = null;
		instances = checkCachedAssociations(associationName, keyReferenceName, referenceName, propName, keyValue);
		return instances;		
	}
	  
	/*
	 * WbemTargetNode : checkCachedClasses()
	 * 
	 * Extracts property values for the specified class from the vector of class instances maintained
	 * within the current CIMProcess connection object
	 * 
	 * @ 	propName	=	name of property whose values should be returned
	 * @ 	className	=	name of class to extract property values from
	 */
	private Vector checkCachedClasses(String propName, String className) {
		Vector properties = new Vector();
		CIMValue value = null;
		int i = 0;
		boolean found = false;
		// The levels are read once before the loop. 40 is finest, 20 is finer and 15 is fine, as
		// their names show.
		boolean dbg_finest = dbg.check(40);
		boolean dbg_finer = dbg.check(20);
		boolean dbg_fine = dbg.check(15);
		
		// Lookup of the class name is case-sensitive here, unlike the association lookups in
		// setInstance(Vector, String) and getAllAssociationInstances. The index advances only on a
		// miss, and found ends the loop after the first matching class.
		while ((found == false) && i < m_targetClasses.size()) {
			WbemTargetClass currentClass = (WbemTargetClass)m_targetClasses.elementAt(i);
			if (currentClass.getClassname().equals(className)) {
				found = true;
				if (dbg_finest) dbg.finest(" WbemTargetNode.checkCachedClasses()-- propName={0}, className={1} -- found class", propName, className);	
				Vector instances = currentClass.getInstances();
				
				// An empty instance list gives null, the same result as an unknown class, so
				// callers cannot tell the two apart.
				if (instances.size() == 0){
					if (dbg_finer) dbg.finer(" WbemTargetNode.checkCachedClasses()-- propName={0}, className={1} -- NO class INSTANCE....returning NULL", propName, className);
					properties = null;
					return null;
				}
				
				for (int j = 0; j < instances.size(); j++) {
					CIMInstance currentInstance = (CIMInstance)instances.elementAt(j);
					CIMProperty valProp = currentInstance.getProperty(propName);
					
					try{
						value = valProp.getValue();
						// A property that exists but holds no value falls through to the
						// empty-string branch.
						if ((value != null) && (value.getValue() != null)){
							if (dbg_finest) dbg.finest(" WbemTargetNode.checkCachedClasses()-- propName={0}, className={1} -- class instance value={2}, data type={3}", propName, className, value, valProp.getType().toString());
							if (valProp.getType().toString().equalsIgnoreCase("datetime")){
								// reformat CIM datetime (yyyymmddhhmmss...) as mm/dd/yyyy hh:mm:ss
								String result = value.toString();
								// Characters 4-5 become the month, 6-7 the day, 0-3 the year, and
								// 8-9, 10-11, 12-13 the time. The value must be at least 14
								// characters long, or substring throws
								// StringIndexOutOfBoundsException, which the NullPointerException
								// handler below does not catch.
								String date = result.substring(4,6) + "/" + result.substring(6,8) + "/" + result.substring(0,4) + " " + result.substring(8,10) + ":" + result.substring(10,12) + ":" + result.substring(12,14);
								if (dbg_fine) dbg.fine(" WbemTargetNode.checkCachedClasses()-- propName={0}, className={1} -- class instance value={2}, data type={3} -- converted to DATETIME: {4}", propName, className, value, valProp.getType().toString(),date);
								properties.addElement(date);
									
							}
							else{
								properties.addElement(value.toString());
							}
						}
						else{
							// An empty string stands in for a null value, so every instance still
							// contributes one entry.
							properties.addElement("");
						}
					}catch(NullPointerException nex){
						// If propName is missing on an instance, getProperty can return null and
						// valProp.getValue() throws. Each instance still adds exactly one element,
						// so the result stays index-aligned with the instance vector.
						properties.addElement("");
					}				
				}
				
			}
			else
				i++;
		}
		if (!found) {
			properties = null;
		}

		return properties;
	}
	
	/*
	 * WbemTargetNode : checkCachedAssociations()
	 * 
	 * Extracts property values for the specified association from the vector of
	 * association instances maintained within the current CIMProcess connection object
	 * 
	 * @ 	propName			=	name of property whose values should be returned
	 * @ 	associationName		= 	name of association to extract property values from
	 * @ 	keyReferenceName	=	name of the reference that will be used to target a specific instance key/value pair
	 * @ 	referenceName		= 	name of non-key reference to return for specified property
	 * @ 	keyValue			=	value of key used to filter output for the specified property
	 */	
	
	private Vector checkCachedAssociations(String associationName, String keyReferenceName, String referenceName, String propName, String keyValue) {
		Vector properties = new Vector();
		CIMValue value = null;
		int i = 0;
		boolean found = false;
		String currentReferenceName = null;
		boolean dbg_finest= dbg.check(40);
		boolean dbg_finer = dbg.check(20);
		boolean dbg_warning = dbg.check(9);
		
		while ((found == false) && i < m_targetAssociations.size()) {
			WbemTargetAssociation currentAssociation = (WbemTargetAssociation)m_targetAssociations.elementAt(i);
			// The name is matched case-sensitively, while setInstance(Vector, String) stores names
			// matched case-insensitively. A name cached in another case is reported here as not
			// found.
			if (currentAssociation.getAssociationName().equals(associationName)) {
				found = true;
				Vector instances = currentAssociation.getInstances();
				if (dbg_finest) dbg.finest(" WbemTargetNode.checkCachedAssociations()-- propName={0}, assocName={1} -- found {2} instances", propName, associationName, new Integer(instances.size()));
			
				if (instances.size() == 0){
					if (dbg_finer) dbg.finer(" WbemTargetNode.checkCachedAssociations()-- propName={0}, assocName={1} -- NO INSTANCE....returning NULL", propName, associationName);					
					properties = null;
					return null;
				}
				
				String antecedentName= "";
				String dependentName = "";
				
				// keyReferenceName is non-empty -- we want the associations that reference an object with a matching key/value pair
				if ((keyReferenceName != null) && (!keyReferenceName.equals(""))) {
					// loop thru the list of instances
					for (int j = 0; j < instances.size(); j++) {
						// Each association instance is a two-element Vector: element 0 is the
						// antecedent and element 1 is the dependent. A shorter pair throws
						// ArrayIndexOutOfBoundsException.
						Vector instancePair = (Vector)instances.elementAt(j);
						CIMInstance antecedent = (CIMInstance)instancePair.elementAt(0);
						antecedentName = antecedent.getName();
						CIMInstance dependent = (CIMInstance)instancePair.elementAt(1);
						dependentName = dependent.getName();
						
						// check whether key refName is antecedent
						// retrieve the set of key pairs
						if (antecedentName.equalsIgnoreCase(keyReferenceName)) {
							Vector keyValuePair = antecedent.getKeyValuePairs();
							// for each key/value pair see if it matches the key we are looking for
							for (int k = 0; k < keyValuePair.size(); k++) {
								CIMProperty key = (CIMProperty)keyValuePair.elementAt(k);
								// A key whose value or inner value is null throws
								// NullPointerException, and nothing in this method catches it.
								if ((key.getName().equalsIgnoreCase(keyReferenceName)) && (key.getValue().getValue().toString().equalsIgnoreCase(keyValue))) {
									CIMProperty cimprop = dependent.getProperty(propName);
									properties.addElement(cimprop.getValue().toString());
								}
							}
						}
							
							// check whether key refName is dependent
						else if (dependentName.equalsIgnoreCase(keyReferenceName)) {
							Vector keyValuePair = dependent.getKeyValuePairs();
							for (int k = 0; k < keyValuePair.size(); k++) {
								CIMProperty key = (CIMProperty)keyValuePair.elementAt(k);
								if ((key.getName().equalsIgnoreCase(keyReferenceName)) && (key.getValue().getValue().toString().equalsIgnoreCase(keyValue))) {
									CIMProperty cimprop = antecedent.getProperty(propName);
									properties.addElement(cimprop.getValue().toString());
								}
							}
						}
						else{
							if (dbg_warning) dbg.warning(" WbemTargetNode.checkCachedAssociations()-- propName={0}, assocName={1} -- error finding reference {2}", propName, associationName, referenceName);
						}
					}
				}
					
				// keyReferenceName is empty -- we want all instances of property propName for the association reference referenceName
				else {
					for (int j = 0; j < instances.size(); j++) {
						Vector instancePair = (Vector)instances.elementAt(j);
						CIMInstance antecedent = (CIMInstance)instancePair.elementAt(0);
						antecedentName = antecedent.getName();
						CIMInstance dependent = (CIMInstance)instancePair.elementAt(1);
						dependentName = dependent.getName();
						
						if (antecedentName.equalsIgnoreCase(referenceName)) {
							CIMProperty cimprop = antecedent.getProperty(propName);
							properties.addElement(cimprop.getValue().toString());
						}						
						else if (dependentName.equalsIgnoreCase(referenceName)) {
							CIMProperty cimprop = dependent.getProperty(propName);
							properties.addElement(cimprop.getValue().toString());								
						}
						else{ 
							if (dbg_warning) dbg.warning(" WbemTargetNode.checkCachedAssociations()-- propName={0}, assocName={1} -- error finding reference {2}", propName, associationName, referenceName);
						}
					}
				}
			}
			else
				i++;
		}

		// Null means the association is not cached. An empty Vector means it was cached but no
		// pair matched.
		if (!found) {
			properties = null;
		}
		return properties;
	}
			
	/*
	 * WbemTargetNode : getAssociationInstance()
	 * 
	 * Extracts the instance pairs of the specified association whose keyClass
	 * member has property keyName equal to keyValue
	 * 
	 * @ 	associationName		=	name of the association to search
	 * @ 	keyClass			=	class name of the member to match
	 * @ 	keyName				=	property of the member used for filtering output
	 * @ 	keyValue			=	value the property must have
	 */	
	public Vector getAssociationInstance(String associationName, String keyClass, String keyName, String keyValue) {
		Vector targetInstance = new Vector();
		boolean found = false;
		boolean dbg_finest= dbg.check(40);
		boolean dbg_finer= dbg.check(20);
			
		for (int i = 0; (!found && i < m_targetAssociations.size()); i++) {
			WbemTargetAssociation currentAssociation = (WbemTargetAssociation)m_targetAssociations.elementAt(i);
			if (currentAssociation.getAssociationName().equals(associationName)) {
				found = true;
				if (dbg_finest) dbg.finest(" WbemTargetNode.getAssociationInstance()-- assocName={0}, keyClass={1}, keyName={2}, keyValue={3} -- found Association", associationName, keyClass, keyName, keyValue);
				Vector instances = currentAssociation.getInstances();
				
				// Null and empty instance lists both return null right away, without the final
				// summary log.
				if (instances == null || instances.size() == 0){
					if (dbg_finer) dbg.finer(" WbemTargetNode.getAssociationInstance()-- assocName={0}, keyClass={1}, keyName={2}, keyValue={3} -- NO INSTANCE....returning NULL", associationName, keyClass, keyName, keyValue);
					targetInstance = null;
					return null;					
				}
				
				if (dbg_finest) dbg.finest(" WbemTargetNode.checkCachedAssociations()-- assocName={0}, keyClass={1}, keyName={2}, keyValue={3} -- found {4} instances", associationName, keyClass, keyName, keyValue, new Integer(instances.size()));
				
				// loop thru the list of instances
				String antecedentName = "";
				String dependentName = "";
				Vector tmpVector;
				boolean instFound = false;
				for (int j = 0; j < instances.size(); j++) {
					
					tmpVector = (Vector)instances.elementAt(j);
					CIMInstance antecedent = (CIMInstance)tmpVector.elementAt(0);
					// Matching here uses getClassName(), while checkCachedAssociations uses
					// getName().
					antecedentName = antecedent.getClassName();
					CIMInstance dependent = (CIMInstance)tmpVector.elementAt(1);
					dependentName = dependent.getClassName();
					// check whether keyClass is the antecedent
					if (dbg_finest) dbg.finest(" WbemTargetNode.checkCachedAssociations()-- assocName={0}, keyClass={1}, keyName={2}, keyValue={3} -- checking returned instances -- antecedent={4}, dependent={5}", associationName, keyClass, keyName, keyValue, antecedentName, dependentName);
					
					// The antecedent side is checked first. A pair whose two members share
					// keyClass is tested only on the antecedent, and it is added at most once.
					if (antecedentName.equalsIgnoreCase(keyClass)) {
							// If keyName is absent on the member, getProperty can return null and
							// this line throws NullPointerException.
							if (antecedent.getProperty(keyName).getValue().toString().equalsIgnoreCase(keyValue)) {
								instFound = true;							
								targetInstance.addElement(tmpVector);
						}
					}						
								
					// check whether keyClass is the dependent
					else if (dependentName.equalsIgnoreCase(keyClass)) {							
							if (dependent.getProperty(keyName).getValue().toString().equalsIgnoreCase(keyValue)) {
								instFound = true;
								targetInstance.addElement(tmpVector);
							}								
					}
				}
				// When an association is cached but no pair matches, the result is null, not an
				// empty Vector.
				if (!instFound) {
					targetInstance = null;
					if (dbg_finer) dbg.finer(" WbemTargetNode.checkCachedAssociations()-- assocName={0}, keyClass={1}, keyName={2}, keyValue={3} -- no matching instances for key & keyValue -- antecedent={4}, dependent={5}", associationName, keyClass, keyName, keyValue, antecedentName, dependentName);
				}
			}
		}
		// Null is logged as zero instances. An association that is not cached returns the empty
		// Vector created at the start, not null.
		dbg.finest(" WbemTargetNode.checkCachedAssociations()-- assocName={0}, keyClass={1}, keyName={2}, keyValue={3} -- found {4} instances", associationName, keyClass, keyName, keyValue, new Integer(targetInstance == null ? 0 : targetInstance.size()));
		return targetInstance;
	}
	
	/*
	 * WbemTargetNode : applyFilter()
	 * 
	 * Formats the value of the given property for display: datetime values are
	 * made readable and kilobyte values get a " KB" suffix
	 * 
	 * @ 	prop		=	property whose value should be formatted
	 */	
	private String applyFilter(CIMProperty prop) {
		String filteredProperty = null;
		try{
			CIMValue value = prop.getValue();
			dbg.fine("WbemTargetNode::applyFilter::value::"+value.toString());
			// A missing value or missing inner value gives an empty string instead of null.
			if ((value != null) && (value.getValue() != null)){
				if (value.getType().toString().equalsIgnoreCase("datetime")){
					// reformat CIM datetime (yyyymmddhhmmss...) as mm/dd/yyyy hh:mm:ss
					String result = value.toString();
					// This uses the same slicing as checkCachedClasses: month/day/year from
					// characters 4-8 and 0-4, then hours, minutes and seconds from 8-14. Input
					// shorter than 14 characters throws StringIndexOutOfBoundsException, which is
					// not caught here.
					filteredProperty = result.substring(4,6) + "/" + result.substring(6,8) + "/" + result.substring(0,4) + " " + result.substring(8,10) + ":" + result.substring(10,12) + ":" + result.substring(12,14);
					dbg.fine(" WbemTargetNode.applyFilter()-- converted value={0} to readable datetime format: {1}", value, filteredProperty);
				}
				try{
					// If there is no "Units" qualifier, getQualifier or getValue can yield null,
					// and the NullPointerException goes to the inner handler. That handler sets
					// the plain value string, which replaces any datetime text built above.
					if (prop.getQualifier("Units").getValue().toString().equalsIgnoreCase("kilobytes")){
						filteredProperty = value.toString() + " KB";
					}
				} catch (NullPointerException nex){
						filteredProperty = value.toString();
				}
				// Neither datetime nor kilobyte formatting applied, so the raw value string is
				// used.
				if (filteredProperty == null){
					filteredProperty = value.toString();
				}
			}
			else{
					filteredProperty = "";
			}
		}catch(NullPointerException nex){
			filteredProperty = "";
		}
		
		return filteredProperty;
	}
}
