/*
 * Builds one CIM_NetworkAdapter bean per collected CIM instance, writes it through the inherited
 * write(), and returns the content elements that could not be stored. For each instance, insert
 * walks the mapping control's content elements, reads each named property, passes it through the
 * data mapper using the element's original attribute codes, and fills the matching bean column.
 * DeviceID, Name and the LAN endpoint classes get special handling. Two helpers resolve a DeviceID
 * by enumerating an association class over the write database's WBEM connection, so insert must
 * store that database in the shared field before calling them.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * A single shared instance is held in current. Each insert call replaces the inherited
 * uncollectedAttributes and myWbemWriteDatabase fields, so concurrent calls on that instance would
 * overwrite each other's state.
 */
public class InsertCIM_NetworkAdapter extends InsertCIMData
{
    // Debug Subsystem
    public static DebugSubsystem dbg = DcGlobals.detDbug;
     
    // Create a singleton for this class for static access
    public static InsertCIM_NetworkAdapter current = new InsertCIM_NetworkAdapter();

    /**
     * Constructor
     */    
    public InsertCIM_NetworkAdapter() 
    {
    	super();
    	// The vector starts with capacity 10 and grows by 10; insert replaces it on every call, so
    	// the constructor value is only what callers see before the first insert.
    	uncollectedAttributes = new Vector(10, 10);
    }

    
    /**
     * Writes collected data to the database
     */
    @Override
    public Vector insert(WbemWriteDatabase wbemWriteDatabase)
    {
        boolean trFinest = false;
        boolean trFiner = false;
        // Trace levels are checked once per call: 40 enables finest output and 20 enables finer
        // output for the rest of the method.
        trFinest = dbg.check(40);
        trFiner  = dbg.check(20);
        String targetTableName = "";
        String parsedPropVal = "";
        CIM_NetworkAdapter cimObject = null;

        // Set the working wbemWriteDatabase Object into the class variable
        myWbemWriteDatabase = wbemWriteDatabase;

        // Initialize working objects
        targetTableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();
        // The same mapping control and instance vector drive every iteration, so each instance is
        // mapped with an identical list of content elements.
        Vector cimInstanceVector = myWbemWriteDatabase.myCimInstanceVector;
        int cimInstanceCount = cimInstanceVector.size();

        if (trFinest) {
        	dbg.finest("InsertCIM_NetworkAdapter.insert()-- table {0} conains {1} CIM Instances", 
        			   targetTableName, new Integer(cimInstanceCount) );
        }

        // A fresh vector per call means a vector returned by an earlier call is not cleared or
        // reused by later calls.
        uncollectedAttributes = new Vector(10, 10);

        // Loop to deal with each CIM Instance in the cimInstanceVector
        int i = 0;
        while (i < cimInstanceCount)
        {
            // A new bean per instance keeps column values from one adapter out of the next row.
            cimObject = new CIM_NetworkAdapter();

	        CIMInstance curInstance = (CIMInstance) cimInstanceVector.get(i);
	        i++;
	        String className = curInstance.getClassName();
	        String prop = "SystemName";
	        extractValueFromInstance(curInstance, prop);    
	
	        // Get context data for this CollectionListElement
	        CollectionListElement curCollectListElem = myWbemWriteDatabase.myMappingControl;
	        ArrayList props = curCollectListElem.getElementContent();
	        int propCount = props.size();
	        String catName = curCollectListElem.getCategoryName();

	        // Iterate though the properties in the content control
	        for (int j = 0; j < propCount; j++) {
		        CollectionListElementContent curCLEContent =
		        (CollectionListElementContent) props.get(j);
	    
		        // Get the original property value from the CIM Instance
		        String curProp =curCLEContent.getCollectionAttribute().getPropertyname().trim();
		        String curPropVal = extractValueFromInstance(curInstance, curProp);
	        
		        if (trFinest) {
		        	dbg.finest("InsertCIM_NetworkAdapter.insert()-- value of property: {0} is {1}", 
	        			   curProp, curPropVal );
		        }

		        // Check for special handling for DeviceID and Name columns for data mapping
		        String tgtColumnName = curCLEContent.getTargetColumnName();
		        ArrayList origAttrs = curCLEContent.getOriginalAttributes();
		        int origAttrCount = origAttrs.size();
		        
		        // The match is case-insensitive, so a target column named "deviceid" also takes
		        // this path.
		        if (tgtColumnName.equalsIgnoreCase("DeviceID"))
		        {
		            // Only the first original attribute is used
		            if (origAttrCount > 0)
		            {
		                String mapperCode = (String) origAttrs.get(0);
		                // The data mapper turns the raw property value into the stored form for
		                // this category; a null result means the column is left unset.
		                parsedPropVal = getValueFromDataMapper(myWbemWriteDatabase.myDataMapper, mapperCode, curPropVal, catName);
		                if (parsedPropVal != null)
		                {
		                    if (trFinest)
		                    {
		                    	dbg.finest(" InsertCIM_NetworkAdapter.insert()-- DeviceID column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", 
		                                   tgtColumnName, className, mapperCode, curPropVal, parsedPropVal);
		                    }
		                    dbg.fine("InsertCIM_NetworkAdapter classname@"+className+"@");
		                	// SystemName comes from the write database, not from the instance, so
		                	// every bean is tied to the system being collected.
		                	cimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
		                	cimObject.populateBean("DeviceID", parsedPropVal);
		                	if (className.equals("CIM_IPProtocolEndpoint"))
		                	{
		                		dbg.fine("InsertCIM_NetworkAdapter CIM_IPProtocolEndpoint classname@"+className+"@");
		                		// For IP endpoints, the mapped value is used as the search key in
		                		// the IP-to-LAN binding association. DeviceID is then overwritten
		                		// with the resolved value, which is null when nothing matches.
		                		String deviceId = 
		                			loadRealizesTagToDeviceId(cimObject,parsedPropVal);
		                		cimObject.populateBean("DeviceID", deviceId);
		                	} else 
		                		if (className.equals("HPUX_EthernetLANEndpoint"))
		                		{
		                			dbg.fine("InsertCIM_NetworkAdapter HPUX_EthernetLANEndpoint classname@"+className+"@");
		                    		String deviceId = 
		                    			loadRealizesTagToDeviceId(cimObject,parsedPropVal);
		                    		cimObject.populateBean("DeviceID", deviceId);
		                    	} else
		                    	{
		                    		// Other classes store the mapped value under the column name
		                    		// exactly as configured, which may differ in case from
		                    		// "DeviceID".
		                    		cimObject.populateBean(tgtColumnName, parsedPropVal);
		                    	}
		                }
		                else
		                {
		                    if (trFinest)
		                    {
		                    	dbg.finest(" InsertCIM_NetworkAdapter.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", 
		                                   tgtColumnName, mapperCode, curPropVal);
		                    }
		                }
		            } // endif first original attribute
		        } // end Special handling for DeviceID
		        else
	        	{
		            // Both endpoint classes match case-insensitively here. However, the DeviceID
		            // steps below compare class names exactly, so a name that differs only in case
		            // gets the target column and Name filled but no DeviceID.
		            if ((className.equalsIgnoreCase("HPUX_EthernetLANEndpoint")) ||
		                (className.equalsIgnoreCase("HP_LANEndpoint"))     )
		            {
		                // Unlike the other branches, every original attribute is tried. Each
		                // non-null mapping calls populateBean again for the same column and
		                // refreshes Name and DeviceID.
		                for (int k = 0; k < origAttrCount; k++)
		                {
		                    String mapperCode = (String) origAttrs.get(k);
		                    parsedPropVal = getValueFromDataMapper(myWbemWriteDatabase.myDataMapper,mapperCode,curPropVal, catName);

		                    if (parsedPropVal != null) {
	                        	cimObject.populateBean(tgtColumnName, parsedPropVal);

		                        // get the Name property from the CIM Instance
		                        prop = "Name";
		                        // Name is read straight from the instance, not through the data
		                        // mapper, and serves as the lookup key for DeviceID.
		                        String name = extractValueFromInstance(curInstance, prop);    
	                        	cimObject.populateBean("Name", name);

		                    	if (className.equals("HPUX_EthernetLANEndpoint"))
		                		{
		                    		dbg.fine("InsertCIM_NetworkAdapter HPUX_EthernetLANlEndpoint classname@"+className+"@");
		                    		// The helper falls back to the name itself when no port
		                    		// association matches, so DeviceID is never left null for this
		                    		// class.
		                    		String deviceId = 
		                    			loadRealizesTagToDeviceId2(cimObject,name);
		                    		cimObject.populateBean("DeviceID", deviceId);
		                    	} else
		                    		if (className.equals("HP_LANEndpoint"))
			                		{
			                    		dbg.fine("InsertCIM_NetworkAdapter HP_LANEndpoint classname@"+className+"@");		                    		
		                        		cimObject.populateBean("Name", name);
		                        		// For this class DeviceID simply mirrors Name, with no
		                        		// association lookup.
		                        		cimObject.populateBean("DeviceID", name);
		                    		} else
		                		{
		                    			// do nothing - load the DeviceId tag from another class
		                		}
		                    } // endif parseadPropVal != null
		                } // end FOR k - orig Attributes
		            } // endif className 
		            else
		            {
	                	// Only the first original attribute is used
	                	if (origAttrCount > 0)
	    	            {
	    	                String mapperCode = (String) origAttrs.get(0);
	    	                parsedPropVal = getValueFromDataMapper(myWbemWriteDatabase.myDataMapper,
	    	                                                       mapperCode,
	    	                                                       curPropVal,
	    	                                                       catName);
	    	               if (tgtColumnName.equalsIgnoreCase("Name"))
	    	               {
	    	                   if (parsedPropVal != null)
		   	                    {
		   	                        if (trFinest)
		   	                        {
		   	                        	dbg.finest(" InsertCIM_NetworkAdapter.insert()-- Name column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", 
		   	                                       tgtColumnName, mapperCode, curPropVal, parsedPropVal);
		   	                        }
		   	                        // For IP endpoints the mapped Name only drives the DeviceID
		   	                        // lookup; the Name column itself is not populated in this
		   	                        // branch.
		   	                        if (className.equals("CIM_IPProtocolEndpoint"))
		   	                        {
		   	                        	cimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
		   	                			String deviceId = 
		   	                				loadRealizesTagToDeviceId(cimObject,parsedPropVal);
		   	                    		cimObject.populateBean("DeviceID", deviceId);
		   	                        	
		   	                        } else
		   	                        {
		   	                    	    cimObject.populateBean(tgtColumnName, parsedPropVal);
		   	                        }
		   	                    }
		   	                    else
		   	                    {
		   	                        if (trFinest)
		   	                        {
		   	                        	dbg.finest(" InsertCIM_NetworkAdapter.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", 
		   	                                       tgtColumnName, mapperCode, curPropVal);
		   	                        }
		   	                    }
	    	               } // endif Name
	    	               else
	    	               {

	   	                    	if (parsedPropVal != null)
		   	                    {
		   	                    	cimObject.populateBean(tgtColumnName, parsedPropVal);
		   	                        if (trFinest)
		   	                        {
		   	                        	dbg.finest(" InsertCIM_NetworkAdapter.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", 
		   	                                       tgtColumnName, mapperCode, curPropVal, parsedPropVal);
		   	                        }
		   	                    }
		   	                    else
		   	                    {
		   	                        if (trFinest)
		   	                        {
		   	                            dbg.finest(" InsertCIM_NetworkAdapter.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", 
		   	                                       tgtColumnName, mapperCode, curPropVal);
		   	                        }
		   	                    }	    	                      	               
		   	               } // endif Name
	    	            }		       	
		            } // endifelse classname  
		        }
		        
		    } // for propCount
	  	    // This runs after every property, so SystemName is set even when no DeviceID branch
	  	    // ran.
	  	    cimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
		        
		    // When writing is disabled, the bean is still built but then discarded, and nothing is
		    // added to the uncollected list.
		    if (!myWbemWriteDatabase.isWriteToDB()) 
	        {
	    	    if (trFiner) {
	    		    dbg.finer(" InsertCIM_NetworkAdapter.insert()-- data NOT needed to be written to the database");
	    	    }
	        } 
	        else
	        {
	    	    if (trFinest) {
                    dbg.finest(" InsertCIM_NetworkAdapter.insert()-- Writing DataBean {0}", targetTableName);
	    	    }
	            
	    	    // A negative return from write signals failure.
	    	    int retWrite = write(cimObject);
	    	    if (retWrite < 0)
	    	    {
		    	    // On failure, every content element of the mapping is reported as uncollected,
		    	    // not just the columns that failed; this happens once for each instance whose
		    	    // write fails.
		    	    putAllAttributesInUncollectedList(props);    	    
	    	    }
	        } 
        }
        
        return uncollectedAttributes;
    }
    
    /**
     * Returns the Name key from the Antecedent reference of the first PG_BindsIPToLANEndpoint
     * instance whose Dependent Name equals searchName. It returns null when searchName is null,
     * when no instance matches, or when the lookup fails before a match.
     */
    private String loadRealizesTagToDeviceId(CIM_NetworkAdapter cimObject, String searchName)
    {
    	DataOperations dops = new DataOperations();
        String deviceId = null;
        String tag = null;
        String name = null;
        boolean newEntry = true;
 
        try
        {
            WbemGatherData gatherData = new WbemGatherData();
           String SourceClassName = "PG_BindsIPToLANEndpoint";
           MxWBEMConnect wbemConnect =  myWbemWriteDatabase.getMyWbemConnect();
           String ns = wbemConnect.getNamespace();
           // The association class is enumerated afresh on every call, so each DeviceID resolution
           // costs one round trip over the connection.
           Vector myCimInstanceVector = gatherData.getPropertyMultiValue(
        		   wbemConnect.getConnectHandle() , ns, SourceClassName );
           dbg.fine("PG_BindsIPToLANEndpoint"+myCimInstanceVector);
           
        	int k = 0;
            int l = 0;
            
            String prop = null;
            // With a null key the loop is skipped and null is returned.
            if (searchName != null)
            {
            	Iterator instanceIterator = myCimInstanceVector.iterator();
            	while (instanceIterator.hasNext())
            	{
                	CIMInstance currentInstance = (CIMInstance) instanceIterator.next();
                	// Extract the quoted Name value from the Dependent reference
                	prop = "Dependent";
                	String tmpVal = extractValueFromInstance(currentInstance, prop);    
                	dbg.fine("InsertCIM_NetworkAdapter.load2()- tmpval "+tmpVal);
                	// Example: for A.B="x",Name="eth0",C="y", k is 7 and l is 24. Then k+7 is 14,
                	// where eth0 begins, because 7 is the length of ,Name= (6) plus the opening
                	// quote.
                	k = tmpVal.indexOf(",Name=");
                	l = tmpVal.lastIndexOf('"');
                	// The slice runs up to the last quote in the whole string, so it can still
                	// hold later keys, such as eth0",C="y in the example.
                	name = tmpVal.substring(k+7,l);
                	
                	dbg.fine("InsertCIM_NetworkAdapter.load2()- name, "+name+" "+k+" "+l);
                	l= name.indexOf('"');
                    // Cutting at the first remaining quote leaves just the value: in the example
                    // the quote is at index 4, which gives eth0.
                    name = name.substring(0,l);
                	dbg.fine("InsertCIM_NetworkAdapter.load2()- name, searchname "+name+" "+searchName);
                	// The comparison is exact and case-sensitive.
                	if (!name.equals(searchName))
                	{
                		continue;
                	} else
                	{
                		prop = "Antecedent";
                    	tmpVal = extractValueFromInstance(currentInstance, prop);
                    	dbg.fine("InsertCIM_NetworkAdapter.load2)- tmpval "+tmpVal);
                    	k = tmpVal.indexOf(",Name=");
                    	l = tmpVal.lastIndexOf('"');
                    	// The Antecedent reference is parsed with the same offsets as the
                    	// Dependent one, and the loop stops at the first match.
                    	deviceId = tmpVal.substring(k+7,l);
                    	dbg.fine("InsertCIM_NetworkAdapter.load2()- deviceId "+deviceId);
                    	l = deviceId.indexOf('"');
                        deviceId = deviceId.substring(0,l);
                        break;
                	}
                } // endwhile
                dbg.fine("InsertCIM_NetworkAdapter load2- deviceId "+deviceId);
            } // endif searchname
        } //endtry
        catch (Exception ex)
        {
            // Any failure, including a parse error on a reference without the expected quotes, is
            // logged. The method then returns whatever deviceId held, which is null unless the
            // failure came after the Antecedent slice was taken.
            dbg.error("  InsertCIM_Processor.load2()-- Exception {0} accessing cim_Processor", 
                           ex.getMessage());
            dbg.exception(ex);
        } 
        return deviceId;
    }
    
    /**
     * Like the IP binding lookup, but over HP_PortImplementsEndpoint, and it reads the
     * Antecedent's DeviceID key instead of its Name.
     */
    private String loadRealizesTagToDeviceId2(CIM_NetworkAdapter cimObject, String searchName)
    {
    	DataOperations dops = new DataOperations();
        // Starting from searchName makes the key itself the result when there is no match, the
        // association list is empty, or an exception occurs before a match.
        String deviceId = searchName;
        String tag = null;
        String name = null;
        boolean newEntry = true;
 
        try
        {
            WbemGatherData gatherData = new WbemGatherData();
           String SourceClassName = "HP_PortImplementsEndpoint";
           MxWBEMConnect wbemConnect =  myWbemWriteDatabase.getMyWbemConnect();
           String ns = wbemConnect.getNamespace();
           Vector myCimInstanceVector = gatherData.getPropertyMultiValue(
        		   wbemConnect.getConnectHandle() , ns, SourceClassName );
           dbg.fine("HP_PortImplementsEndpoint"+myCimInstanceVector);
           
        	int k = 0;
            int l = 0;
            
            String prop = null;
            if (searchName != null)
            {
            	Iterator instanceIterator = myCimInstanceVector.iterator();
            	while (instanceIterator.hasNext())
            	{
                	CIMInstance currentInstance = (CIMInstance) instanceIterator.next();
                	// Extract the quoted Name value from the Dependent reference
                	prop = "Dependent";
                	String tmpVal = extractValueFromInstance(currentInstance, prop);    
                	dbg.fine("InsertCIM_NetworkAdapter.load2()- tmpval "+tmpVal);
                	k = tmpVal.indexOf(",Name=");
                	l = tmpVal.lastIndexOf('"');
                	name = tmpVal.substring(k+7,l);
                	
                	dbg.fine("InsertCIM_NetworkAdapter.load2()- name, "+name+" "+k+" "+l);
                	l= name.indexOf('"');
                    name = name.substring(0,l);
                	dbg.fine("InsertCIM_NetworkAdapter.load2()- name, searchname "+name+" "+searchName);
                	if (!name.equals(searchName))
                	{
                		continue;
                	} else
                	{
                		prop = "Antecedent";
                    	tmpVal = extractValueFromInstance(currentInstance, prop);
                    	dbg.fine("InsertCIM_NetworkAdapter.load2)- tmpval "+tmpVal);
                    	// The offset is the length of ,DeviceID= (10) plus one for the opening
                    	// quote. The value is then trimmed at its first closing quote, just as for
                    	// Name.
                    	k = tmpVal.indexOf(",DeviceID=");
                    	l = tmpVal.lastIndexOf('"');
                    	// skip past ,DeviceID=" to the start of the quoted value
                    	deviceId = tmpVal.substring(k + ",DeviceID=".length() + 1,l);
                    	dbg.fine("InsertCIM_NetworkAdapter.load2()- deviceId "+deviceId);
                    	l = deviceId.indexOf('"');
                        deviceId = deviceId.substring(0,l);
                        break;
                	}
                } // endwhile
                dbg.fine("InsertCIM_NetworkAdapter load2- deviceId "+deviceId);
            } // endif searchname
        } //endtry
        catch (Exception ex)
        {
            dbg.error("  InsertCIM_Processor.load2()-- Exception {0} accessing cim_Processor", 
                           ex.getMessage());
            dbg.exception(ex);
        } 
        // The result is null only when searchName was null.
        return deviceId;
    }
  
}
