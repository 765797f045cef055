/*
 * Holds one WBEM query: a namespace and class name, an optional reference property and result
 * class, and a map from CIM property names to MxWBEMProperty match patterns. getNodeAttrsAndValues
 * drives the work. getCIMInstances fetches the instances, getFilteredCIMInstances cuts each one
 * down to the mapped property names, and each remaining property value is passed to its
 * MxWBEMProperty, which appends matched attributes to a list for that instance. Fetch failures are
 * not thrown; they are recorded in m_wbemErrorCode for callers to read through getWBEMErrorCode.
 * clone deep-copies the property map by cloning every property object.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMException;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;

/*
 * This is a class corresponds one full WBEMQuery match sequence, it includes namespace, classname, refproperty, resultclass,
 * and also maps of properties' match patterns.
 */
public class MxWBEMQuery implements Cloneable{
	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxWBEMQuery.class);
	private String m_namespace = null;
	private String m_classname = null;
	private String m_refProperty = null;
	private String m_resultClass = null;
	/**
	 * Keyed by CIM property name. The key set is also the list of properties requested from the
	 * server and kept by the filter, so keys must match the CIM names exactly, case included.
	 */
	private HashMap<String, MxWBEMProperty> m_propertyMap = null;
	/**
	 * Stays 0 until a fetch fails, then holds -90 for a CIMException or the code carried by an
	 * MxWBEMException. A later successful fetch does not set it back to 0.
	 */
	private int m_wbemErrorCode = 0;
	
	public MxWBEMQuery(){
		final String METHOD_NAME = "MxWBEMQuery()";
		DEBUG.enter( METHOD_NAME );
		m_namespace = null;
		m_classname = null;
		m_refProperty = null;
		m_resultClass = null;
		m_propertyMap = new HashMap<String, MxWBEMProperty>();
		m_wbemErrorCode = 0;
		DEBUG.exit( METHOD_NAME );
	}
	
	public MxWBEMQuery(String ns, String cn){
		final String METHOD_NAME = "MxWBEMQuery(ns,cn)";
		DEBUG.enter( METHOD_NAME );
		m_namespace = ns;
		m_classname = cn;
		m_refProperty = null;
		m_resultClass = null;
		m_propertyMap = new HashMap<String, MxWBEMProperty>();
		m_wbemErrorCode = 0;
		DEBUG.fine(" MxWBEMQuery: namespace=" + m_namespace + ", classname=" + m_classname);
		DEBUG.exit( METHOD_NAME );
	}
	
	public MxWBEMQuery(String ns, String cn, String refProperty, String resultClass){
		final String METHOD_NAME = "MxWBEMQuery(ns,cn,pn,pi)";
		DEBUG.enter( METHOD_NAME );
		m_namespace = ns;
		m_classname = cn;
		m_refProperty = refProperty;
		m_resultClass = resultClass;
		m_propertyMap = new HashMap<String, MxWBEMProperty>();
		m_wbemErrorCode = 0;
		DEBUG.fine(" MxWBEMQuery namespace="+m_namespace + ", classname=" + m_classname + ", refProperty=" + m_refProperty + 
				", resultClass=" + m_resultClass);
		DEBUG.exit( METHOD_NAME );
	}
	
	/**
	 * Leaves m_refProperty and m_resultClass as they were, so a reference property set earlier
	 * still routes the query through the association call.
	 */
	public void setWBEMQuery(String ns, String cn){
		final String METHOD_NAME = ":setWBEMQuery(ns,cn,pn,pi)";
		DEBUG.enter( METHOD_NAME );
		m_namespace = ns;
		m_classname = cn;
		DEBUG.exit( METHOD_NAME );
	}
	
	public void setWBEMQuery(String ns, String cn, String refProperty, String resultClass){
		final String METHOD_NAME = ":setWBEMQuery(ns,cn,pn,pi,n)";
		DEBUG.enter( METHOD_NAME );
		m_namespace = ns;
		m_classname = cn;
		m_refProperty = refProperty;
		m_resultClass = resultClass;
		DEBUG.exit( METHOD_NAME );
	}

	/*
	 * get name space for a wbemquery object
	 */
	public String getNameSpace(){
		return m_namespace;
	}

	/*
	 * set namespace for a wbemquery object
	 */
	public void setNameSpace(String ns){
		m_namespace = ns;
	}

	/*
	 * get classname for a wbemquery object
	 */
	public String getClassName(){
		return m_classname;
	}

	/*
	 * set classname for a wbemquery object
	 */
	public void setClassName(String cn){
		m_classname = cn;
	}
	
	/*
	 * get refproperty for a wbemquery object
	 */
	public String getRefProperty(){
		return m_refProperty;
	}
	
	/*
	 * set refProperty for a wbemquery object
	 */
	public void setRefProperty(String refProp){
		m_refProperty = refProp;
	}
	
	/*
	 * add a MxWBEMProperty into this wbemquery object
	 */
	public void addWBEMProperty(String propName, MxWBEMProperty aProp){
		m_propertyMap.put(propName, aProp);
	}

	/*
	 * get wbemErrorCode for a wbemquery object
	 */
	public int getWBEMErrorCode(){
		return m_wbemErrorCode;
	}

	/*
	 * set wbemErrorCode for a wbemquery object
	 */
	public void setWBEMErrorCode(int wbemError){
		m_wbemErrorCode = wbemError;
	}
	
	/*
	 * get the MxWBEMProperty object with the matching property name
	 */
	public MxWBEMProperty getWBEMProperty(String propName){
		return m_propertyMap.get(propName);
	}

	/*
	 * return an arraylist of property names that exist in this MxWBEMQuery object
	 */
	public ArrayList<String> getPropertyNames(){
		// The names come out in HashMap iteration order, not in the order the properties were
		// added.
		ArrayList<String> propNames = new ArrayList<String>();
		Iterator<String> itr = m_propertyMap.keySet().iterator();
		while(itr.hasNext()){
			String curPropName = itr.next();
			propNames.add(curPropName);
		}
		return propNames;
	}

	/*
	 * run wbem query --> cimproperty values --> MxIDNodeData, it may contain more than one MxIDNodeData entries
	 * vector CIMInstance --> vector MxIDNodeData --> MxIDNodeData.
	 */
	public void getNodeAttrsAndValues(MxWBEMConnect curwbemconnect, MxWBEMUtils curwbemutils,
			CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> idNodesAttrsAndValues){
		final String METHOD_NAME = "MxWBEMQuery:getNodeAttrsAndValues";
		CopyOnWriteArrayList<MxIDNodeData> idNodesAttrs;
		
		DEBUG.enter( METHOD_NAME );
		// A null here means the fetch threw or the association call found nothing, and the
		// caller's outer list is left exactly as it was.
		Vector<CIMInstance> filteredCIMInsts = getFilteredCIMInstances(curwbemconnect);
		if(filteredCIMInsts == null){
			DEBUG.fine(" <<<---->>> returns null, size is the same" );
			return;
		}
		for(int j=0; j<filteredCIMInsts.size(); j++){
			CIMInstance oneCIMInst = filteredCIMInsts.elementAt(j);
			java.util.Vector properties = oneCIMInst.getProperties();
			// A new inner list is made for each instance and added even if no property matched, so
			// the outer list grows by one entry per returned instance.
			idNodesAttrs = new CopyOnWriteArrayList<MxIDNodeData>();
			for(int i=0; i<properties.size(); i++){
				CIMProperty cp = (CIMProperty)properties.elementAt(i);
				String propName = cp.getName();
				MxWBEMProperty wbemProp = getWBEMProperty(propName);
				// Properties with no map entry are skipped rather than aborting the whole
				// instance.
				if(wbemProp == null){
					DEBUG.panic( "   <<<<<<??????>>>>>> propName=" + propName + ", doesn't exist");
					continue;
				}
				int propIndx = wbemProp.getPropertyAtIndex();
				String propValue = curwbemutils.getCIMValueStr(oneCIMInst, propName, propIndx);
				// Matches are appended into the current instance's list, so all mapped properties
				// of one instance end up in the same list.
				wbemProp.getMatchedAttrNamesAndValues(propValue, idNodesAttrs);
				DEBUG.fine(" <<<--ciminstance data returned -->>> prop=" + propName + ", wbemvalue=" + propValue);
			}
			idNodesAttrsAndValues.add(idNodesAttrs);
		}
	}

	/*
	 * get all CIMInstances that contains only those properties that are interested.
	 */
	private Vector<CIMInstance> getFilteredCIMInstances(MxWBEMConnect curwbemconnect){
		CIMInstance curInst = null;
		CIMInstance filteredInst = null;

		Enumeration<CIMInstance> cimInsts = getCIMInstances(curwbemconnect);
		if(cimInsts == null) return null;
		
		Vector<CIMInstance> filteredInstList = new Vector<CIMInstance>();
		ArrayList<String> propNames = getPropertyNames();
		int size = propNames.size();
		
		String[] propsArray = new String[size];
		// The array is pre-sized to the map's size, so toArray fills it in place.
		propsArray = propNames.toArray(propsArray);
		while(cimInsts.hasMoreElements()){
			curInst = cimInsts.nextElement();
			// Each instance keeps only the properties whose names are in the map, which is why the
			// lookup in getNodeAttrsAndValues normally succeeds.
			filteredInst = curInst.filterProperties(propsArray, false, false);
			String instName = filteredInst.getName();
			filteredInstList.add(filteredInst);
			DEBUG.fine("   ===>instance name="+ instName + ", has property=" + filteredInst.getProperties().size());
		}
		return filteredInstList;	
	}

	/*
	 * get CIMInstance for this query and get only those properties that are interested.
	 * Some properties, the wbemmethodis enumerateinstances, some properties wbemmethodis associateinstance,
	 * So this depends on whether refProperty is empty.
	 */
	private Enumeration<CIMInstance> getCIMInstances(MxWBEMConnect curwbemconnect){
		Enumeration<CIMInstance> cimInsts = null;
		ArrayList<String> propNames = getPropertyNames();
		CIMInstance oneAssoInst = null;
		
		try{
			// Only null selects enumeration. An empty string still takes the association path.
			if(m_refProperty == null){
				cimInsts = curwbemconnect.getInstancesInSeries(m_namespace, m_classname, propNames, 0);
			}else{
				oneAssoInst = curwbemconnect.getAssociationInstanceInSeries(m_namespace, m_classname, m_refProperty, 
						propNames, 0);
				// The association call yields at most one instance, which is wrapped in a
				// one-element enumeration. A null result leaves cimInsts null.
				if(oneAssoInst != null){
					Vector<CIMInstance> assoInsts = new Vector<CIMInstance>();
					assoInsts.add(oneAssoInst);
					cimInsts = assoInsts.elements();
				}
			}
		}catch(CIMException cimex){				
			m_wbemErrorCode = -90;
		}catch(MxWBEMException cimex){
			m_wbemErrorCode = cimex.getErrCode();
		}
		// Null when either exception was caught, with the cause left in m_wbemErrorCode.
		return cimInsts;
	}
	
	/*
	 * clone itself
	 */
	public Object clone(){
		// The no-arg constructor gives the copy its own empty map, so entries added to the copy
		// later do not reach the original.
		MxWBEMQuery theCopy = new MxWBEMQuery();
		
		theCopy.m_namespace = m_namespace;
		theCopy.m_classname = m_classname;
		theCopy.m_refProperty = m_refProperty;
		theCopy.m_resultClass = m_resultClass;
		theCopy.m_wbemErrorCode = m_wbemErrorCode;
		
		Iterator<String> itr = m_propertyMap.keySet().iterator(); 
		while(itr.hasNext()){
			String curPropName = itr.next();
			MxWBEMProperty curProperty = m_propertyMap.get(curPropName);
			// Each property is cloned rather than shared, so the copy's match patterns can change
			// independently. A null value stored in the map would make this line throw.
			MxWBEMProperty copiedProperty = (MxWBEMProperty)curProperty.clone(); 
			theCopy.m_propertyMap.put(curPropName, copiedProperty);
		}
		return theCopy;
	}
	
	/*
	 * dump itself
	 */
	public void dump(){
		DEBUG.fine("<<<=======For each WBEMQuery=======>>>");
		DEBUG.fine("   namespace="+m_namespace + ", classname=" + m_classname + ", refproperty=" + m_refProperty + ", resultClass="+m_resultClass);
		Iterator<String> itr = m_propertyMap.keySet().iterator();
		while(itr.hasNext()){
			String curPropName = itr.next();
			MxWBEMProperty curProperty = m_propertyMap.get(curPropName);
			curProperty.dump();
		}
	}
	
	/*
	 * return a string that briefly describes this object
	 */
	public String toString(){
		// Only the namespace and class name are included; the reference property and the property
		// map are left out.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("namespace=");strBuf.append(m_namespace);strBuf.append(" classname=");strBuf.append(m_classname);
		return strBuf.toString();
	}
	
}
