package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.databean.CIM_OperatingSystem;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * Maps each CIM instance in the write context to a CIM_OperatingSystem bean and writes it; OSType
 * and dc_OSType are filled together from one multi-value mapping.
 */
public class InsertCIM_OperatingSystem extends InsertCIMData
{
    // Debug Subsystem
    public static DebugSubsystem dbg = DcGlobals.detDbug;
     
    // Create a singleton for this class for static access
    public static InsertCIM_OperatingSystem current = new InsertCIM_OperatingSystem();

    /**
     * Constructor
     */    
    public InsertCIM_OperatingSystem() 
    {
    	super();
    	uncollectedAttributes = new Vector(10, 10);
    }

    
    /**
     * Writes collected data to the database
     */
    @Override
    public Vector insert(WbemWriteDatabase wbemWriteDatabase)
    {
    	String parsedPropertyValue = "";
    	CIM_OperatingSystem cimObject = null;
        // Set the working wbemWriteDatabase Object into the class variable
        myWbemWriteDatabase = wbemWriteDatabase;

        // Initialize working objects
        String targetTableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();
        dbg.finest("InsertCIM_OperatingSystem.insert()-- processing {0}, which contains {1}  CIM Instances", 
        		   targetTableName, new Integer(myWbemWriteDatabase.myCimInstanceVector.size()));
        
        // Reset on each call so only this batch's failures are returned from the shared instance.
        uncollectedAttributes = new Vector(10, 10);

        // Loop to deal with each CIM Instance in the cimInstanceVector
        Iterator instanceIterator = myWbemWriteDatabase.myCimInstanceVector.iterator();
        while (instanceIterator.hasNext())
        {
            CIMInstance currentInstance = (CIMInstance) instanceIterator.next();

            // Get context data for this CollectionListElement
            CollectionListElement currentCollectionListElement = myWbemWriteDatabase.myMappingControl;
            ArrayList properties = currentCollectionListElement.getElementContent();
            String categoryName = currentCollectionListElement.getCategoryName();

            // Init a new bean to populate
            cimObject = new CIM_OperatingSystem();

            // Iterate though the properties in the content control
            Iterator propertyIterator = properties.iterator();
            while (propertyIterator.hasNext())
            {
                // Get the original attributes for each property 
                CollectionListElementContent currentCLEContent =
                            (CollectionListElementContent)  propertyIterator.next();
    
                // Get the original property value from the CIM Instance
                String currentProperty = currentCLEContent.getCollectionAttribute().getPropertyname().trim();
                String currentPropertyValue = extractValueFromInstance(currentInstance, currentProperty);
                
                if (dbg.check(40))
                {dbg.finest("InsertCIM_OperatingSystem.insert()-- value={0} for property {1}", currentProperty,currentPropertyValue);}

                // Check for special handling for OSType and dc_OSType columns for data mapping
                String targetColumnName = currentCLEContent.getTargetColumnName();
                ArrayList originalAttributes = currentCLEContent.getOriginalAttributes();

                if (targetColumnName.equalsIgnoreCase("OSType"))
                {
                	if (dbg.check(40))
                	{dbg.finest("InsertCIM_OperatingSystem.insert()-- Entering Special Handling for OSType and dc_OSType");}
                    // Assumes at least one original attribute; an empty list throws
                    // NoSuchElementException out of insert.
                    Iterator it = originalAttributes.iterator();
                    // We should have only one original attribute
                    String mapperCode = (String) it.next();
                    // The mapper must return at least two values, the raw OSType first and the
                    // parsed dc_OSType second; fewer would throw on the second next().
                    ArrayList results = getValuesFromDataMapper(
                    		myWbemWriteDatabase.myDataMapper, mapperCode, 
                    		currentPropertyValue,
                            categoryName);
                    // If the DataMapper returned values, force populate the OSType and dc_OSType columns
                    if (results != null)
                    {
                        it = results.iterator();
                        String osType = (String) it.next();
                        String dc_osType = (String) it.next();
                        if (dbg.check(20))
                        {dbg.finer("InsertCIM_OperatingSystem.insert()-- The OSType value (raw : parsed) = {0} : {1}",
                                   osType, dc_osType);
                        }
                        cimObject.populateBean("OSType", osType);
                        cimObject.populateBean("dc_OSType", dc_osType);
                    }
                    if (dbg.check(40))
                	{dbg.finest("InsertCIM_OperatingSystem.insert()-- Exiting Special Handling for OSType and dc_OSType");}
                }
                
                else if (targetColumnName.equalsIgnoreCase("dc_OSType"))
                {
                    // nothing to do since done above.
                }
                
                else
                {
                    // deal with each original attribute for this property
                    // Note- we're expecting only one attribute for Operating System category
                	Iterator attribIterator = originalAttributes.iterator();
                    if (attribIterator.hasNext())
                    {
                        String mapperCode = (String) attribIterator.next();
                        // Get the data mapped property values
                        parsedPropertyValue = getValueFromDataMapper(
                        		myWbemWriteDatabase.myDataMapper, mapperCode, 
                        		currentPropertyValue,
                        		categoryName);

                        // If target column is 'Name' and no value was mapped,
                        // use a single blank instead.
                        if ( targetColumnName.equals("Name") && 
                             ((parsedPropertyValue == null) || (parsedPropertyValue.equals("")))) 
                        {
                            parsedPropertyValue = " ";
                        }
                        if (parsedPropertyValue != null)
                        {
                            if (dbg.check(40))
                            {
                                dbg.finest("InsertCIM_OperatingSystem.insert() -- DataMapper for " +
                                           "column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}",
                                           targetColumnName, mapperCode, currentPropertyValue, parsedPropertyValue);
                            }
                            cimObject.populateBean(targetColumnName, parsedPropertyValue);
                        }
                        else
                        {
                            if (dbg.check(40))
                            {
                                dbg.finest("InsertCIM_OperatingSystem.insert() -- DataMapper for " +
                                           "column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL",
                                           targetColumnName, mapperCode, currentPropertyValue);
                            }
                        }
                    }
                    originalAttributes = null;
                    currentPropertyValue = null;
                    currentProperty = null;
                }
            } // for each property in CIMInstance

            if (!myWbemWriteDatabase.isWriteToDB())
            {
                if (dbg.check(20))
                {dbg.finer(" InsertCIM_OperatingSystem.insert() -- data NOT needed to be written to the database");}
            }
            else
            {
                if (dbg.check(40))
                {dbg.finest(" InsertCIM_OperatingSystem.insert() -- Writing  DataBean {0}", targetTableName);}
            
                int retWrite = write(cimObject);
                if (retWrite < 0)
                {
	                // On a failed write every property of the element is reported as uncollected.
	                putAllAttributesInUncollectedList(currentCollectionListElement.getElementContent());
                }
                cimObject = null;
            }
            
        } // end while processing CIM Instances

        return uncollectedAttributes;
    }        
}
