package com.hp.mx.propertypages.utility;

import com.hp.mx.propertypages.Connection.XMLConnection;
import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.mxManager.mxCIMStructure;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.Enumeration;
import java.util.Locale;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.client.CIMClient;

/**
 * This mxClass is responsible for determining and propagating status.
<br\>
Returning null means no instances were found or the query failed.
<br\>
Returning anything but null means instances were found; the aggregated
status is returned for the master Status icon, otherwise an empty string.
 */
public class mxPingWBEMClass {

	// Define all basic system variables
	int m_port = 5989;
	CIMClient m_cc = null;
	XMLConnection m_xconn;
	// Define log property for error reporting.
	logger log=new logger();
	
	// mxPingWBEMClass constructor.  Only logs its creation.
	public mxPingWBEMClass() {
        log.debug("utility::mxPingClass","");

	}
 
	/**
	 * Returns null for no instances, a failed query or a CIMException from enumeration; "" for
	 * instances without aggregation; otherwise the worst status found.
	 */
	public synchronized String ping(XMLTargetNode targetNode,
									mxCIMStructure mcs,
									Locale locale,
									String tabName,
									boolean master) throws CIMException {
        
		String aggregateStatus=null;
		String namespace;
		String className;
		String icon;
		

		// Extract the namespace, class name and icon from the element
        namespace = (String)mcs.getElement().getAttributes().get("namespace");
        // The element text is the CIM class name to query.
        className = mcs.getElement().getText();
        icon = (String)mcs.getElement().getAttributes().get("icon");
		
		// Create a CIM Connection Object - cc.
        m_xconn=new XMLConnection(targetNode,namespace,locale);
        m_xconn.connectSystem();
        m_cc=m_xconn.getCIMConnection();
        namespace=m_xconn.getTransformedNamespace();
        
        // Throw access denied if there was no connection
        if (m_cc == null) {
        	// A failed connection is thrown rather than returned as null, unlike a failed query.
        	CIMException cimex=new CIMException("CIM_ERR_ACCESS_DENIED");
        	throw cimex;
        }
        
        try {

		    // Associations only need existence, so names are enumerated without fetching
		    // properties.
		    if (mcs.getElement().getTagName().equalsIgnoreCase("Association")) {
		    	Enumeration instanceNames = 
		    		m_cc.enumerateInstanceNames(new CIMObjectPath(className,
															  m_cc.getNameSpace().getNameSpace()));
		    	if (instanceNames.hasMoreElements())
		    		aggregateStatus = "";				
		    	else
		    		aggregateStatus =  null ;

		    } else {
		    	// Get a List of all instances of the class name passed to this method.
		    	// The properties are needed for the status aggregation below.
			    Enumeration instances = 
			    		m_cc.enumerateInstances(
			    			new CIMObjectPath(className,m_cc.getNameSpace().getNameSpace()),
			    			true,
			    			true,
			    			true,
			    			false,
			    			null);
			    if (instances.hasMoreElements()) {
			    	// Aggregation runs only for the master Status tab whose icon attribute is
			    	// "Status"; any other case reports presence with "".
			    	if (tabName.equalsIgnoreCase("Status") && master && null != icon && icon.equalsIgnoreCase("Status")) {
			    		// if icon specified on XML is status then do majority status processing.
			    		aggregateStatus = aggregateWBEMStatus(instances);
			    	}
			    	else
			    		aggregateStatus = "";
		
			    }
			    else
			    	aggregateStatus = null;
			    
		    }
		    
		    // NULL MEANS NO INSTANCES OR A FAILED QUERY, ANYTHING
		    // BUT NULL MEANS INSTANCES WERE FOUND.
		} catch (CIMException cex) {
			aggregateStatus = null ;
		}
	    return aggregateStatus ;
	}

	/**
	 * Keeps the highest index seen in the ordered status array, which is treated as the worst
	 * status.
	 */
	private String aggregateWBEMStatus(Enumeration instances) {
		
		// Determine the majority or worst case status for this particular object.
		// This implies that there will be multiple instances of the same class
		// completing this processing.  Priority thus given to OperationalStatus
		// as it is the most common across devices with WBEM profiles.
		// Processing stops once an instance without any status property is found.
		
		String aggregateStatus = null;
		
		int index = 0;
	    int maxindex = 0;
	    int statMaxindex = 0;
	    boolean nonstatus = false;
	    // Stops at the first instance that has none of the status properties, returning "" even if
	    // earlier instances set a status.
	    while (instances.hasMoreElements() && !nonstatus ) {
	        CIMInstance instance = (CIMInstance)instances.nextElement();
			CIMProperty statProp = instance.getProperty("OperationalStatus");
			if (null == statProp) {
				// GroupOperationalStatus is the fallback when OperationalStatus is absent.
				statProp=instance.getProperty("GroupOperationalStatus");
			}
			
			if (null != statProp) {
				String stringStat = statProp.getValue().toString();
				// Array values look like "[2,5]"; only the first entry is kept.
				if (stringStat.startsWith("["))
					stringStat = getFirstArrayElement(stringStat);
				
				index = MxStatusMapping.getIndexFromArray(MxStatusMapping.wbemOpStatOrderedArray,stringStat);
				
				// Values not found in the mapping array give a negative index and are ignored.
				if (index >= 0) {
					maxindex = maxindex > index ? maxindex : index;
					// maxindex applies to the OperationalStatus array only; Status instances
					// keep their own highest index.
					aggregateStatus = MxStatusMapping.wbemOpStatOrderedArray[maxindex];
				}
			}
			
			else {
				statProp = instance.getProperty("Status");	
				if (null == statProp) {
					aggregateStatus =  "";
					nonstatus = true;
				}
				else {
					index = MxStatusMapping.getIndexFromArray(MxStatusMapping.wbemStatOrderedArray,statProp.getValue().toString());
	
					if (index >= 0) {
						statMaxindex = statMaxindex > index ? statMaxindex : index;
						aggregateStatus = MxStatusMapping.wbemStatOrderedArray[statMaxindex];
					}
				}
			}
		}	
		// Stays null if no instance had a status value that could be mapped.
		return aggregateStatus;
	}

	
	private String getFirstArrayElement(String opStat) {
		String status;
		// For "[2,5]" the first piece is "[2", and dropping the first character gives "2".
		String[] wbemStat = opStat.split(",");
		
		if (wbemStat.length > 1) {
			status = wbemStat[0].substring(1,wbemStat[0].length());
		}
		else {
			// For a single value like "[2]" the text between the brackets gives "2".
			status = opStat.substring(opStat.indexOf("[")+1,opStat.indexOf("]"));
		}
		return status;
	}
	
}
