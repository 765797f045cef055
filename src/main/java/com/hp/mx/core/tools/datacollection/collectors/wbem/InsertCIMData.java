package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_SoftwareElement;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.DefaultTableValues;
import com.hp.mx.core.tools.datacollection.collectors.KeyValuePair;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.tools.datacollection.dataMapper.ParsedDetachedData;
import com.hp.mx.utilities.DebugSubsystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * This class provides loading of the databeans with the attributes that were
 * collected.
 */
public abstract class InsertCIMData {

  public final String dataBeanPath = "com.hp.mx.core.persistence.databean.";

  public final int UPDATE_BEAN = 1;
  public final int INSERT_BEAN = 0;
  public final int DB_WRITE_SUCCESS = 0;
  public final int ERROR_IN_WRITE_CHECK = -1;
  public final int ERROR_IN_DBWRITE = -2;

  protected WbemWriteDatabase myWbemWriteDatabase;
  protected Vector uncollectedAttributes = null;
    
  public static DebugSubsystem dbg = DcGlobals.detDbug;

  /**
   * Constructor
   */
  //============================
  public InsertCIMData(){}

  //============================
  
  //Object-specific methods

  /**
   * Method that has to do with storing the
   * objects in the Database
   */
  //============================
  public Vector insert(WbemWriteDatabase wbemWriteDatabase){
    
    return null;
  }//end insert
  //============================

  /**
   * This method extracts the value from a property of a CIMInstance.
   *
   * @param currentInstance the incoming instance from the wbem provider
   * @param currentProperty the property name. Example: OtherClass or the
   *                        Identifying Description.Element Name, Description.Element Name, etc
   *
   * @return String that contains that actual value obtained for the property.
   */
  //============================
  public String extractValueFromInstance(CIMInstance currentInstance, 
                                         String currentProperty){
    String currentPropertyValue = null;
    CIMProperty currentCIMPropertyValue = currentInstance.getProperty(currentProperty);
                                                                                                
    if (currentCIMPropertyValue == null) {
      dbg.warning("InsertCIMData.extractValueFromInstance: Warning: expected property not present: "
                 +currentInstance.getClassName()+"."+currentProperty);
      return null;
    }
    dbg.finest("InsertCIMData.extractValueFromInstance()-- current property= {0}, value={1}",
                    currentProperty, currentCIMPropertyValue);
                                                                                                
    try{
      CIMValue valProp = currentCIMPropertyValue.getValue();
      // A property that is present but holds no value yields null, the same as an absent property,
      // so callers cannot tell the two apart.
      if (valProp == null || valProp.getValue() == null) {
        currentPropertyValue=null;
      } else {
        currentPropertyValue = valProp.toString();
        // Values are trimmed, so a value of only whitespace comes back as an empty string, not
        // null.
        currentPropertyValue = currentPropertyValue.trim();
      }
    }
    catch(NullPointerException nex){
      dbg.warning("InsertCIMData.extractValueFromInstance()-- NullPointerException handling property= {0}, value={1}",
                    currentProperty, currentCIMPropertyValue);
    }
    return currentPropertyValue;
  }//end extractValueFromInstance
  //=================

  /* ************************************************************************/
  /*   METHOD : checkKeysForDataBean                                        */
  /*
  /*   This method checks if an object is loaded with all the key fields.
  /*
  /*   Parameters:
  /*     cimObject - The CIMObject that will be checked
  /*
  /*   Return Value:
  /*    boolean value - True if all the key attributes have valid values,
  /*                    False if  any key attribute is missing
  /*
  /* ************************************************************************/
  //================================
  public boolean checkKeysForDataBean(DataBean cimObject) {

    ArrayList keys = new ArrayList(10);
    String attributeName = null;
    String attributeValue = null;
    
    keys.addAll(cimObject.getPrimaryKeys());
    
    if(cimObject.getAlternateKeys()!=null) {
      keys.addAll(cimObject.getAlternateKeys());
    }
    
    if(cimObject.getNotNullFields()!=null) {
          keys.addAll(cimObject.getNotNullFields());  
    }
        
    Iterator keyIterator = keys.iterator();

    while(keyIterator.hasNext()) {

      attributeName = null;
      attributeValue = null;
      attributeName = (String) keyIterator.next();
      // Fields ending in _LUID are skipped because the generated key is assigned on insert and is
      // not yet set on a freshly collected bean.
      if(attributeName.endsWith("_LUID")) {
        continue;
      }
      attributeValue = cimObject.getAttribute(attributeName);

      // One missing key, alternate-key or not-null attribute is enough to reject the whole bean
      // before any database access.
      if(attributeValue == null) {
        if(dbg.check(9))
        dbg.warning("exited  InsertCIMData.checkKeysForDataBean() -- missing key attr {0}",
                   attributeName);
        return false;
      }
    }

    return true;

  } // End checkKeysForDataBean


/* ************************************************************************/
/*   METHOD : loadDefaultValues                                           */
/*
/*   This method is used to insert default values from DefaultTableValues
/*     into the DataBean.
/*
/*   Passed Parameters:
/*     cimObject - Reference to the CIMObject that will have
/*                         the default key attribute values
/*     tableName - table corresponding to the cimObject
/*
/* **************************************************************************/
  //================================
  public void loadDefaultValues(DataBean cimObject, String tableName) {

    ArrayList listOfValues = DefaultTableValues.getInstance().getDefaultKeyValue(tableName);
    if (listOfValues == null) {
      dbg.finer("exited  InsertCIMData.loadDefaultValues() -- The list of default values is null");
      return;
    }
    Iterator listIterator = listOfValues.iterator();

    while(listIterator.hasNext()) {
      KeyValuePair kvp = (KeyValuePair)listIterator.next();
      if(dbg.check(40)) {
         dbg.finest(" InsertCIMData.loadDefaultValues() -- value for key attr {0} is {1}",
                 kvp.getKey(), kvp.getValue());
      }
      // Defaults are applied before write() sets NodeID and SnapshotID and before any collected
      // check, so those later settings override a default of the same name.
      cimObject.setAttribute(kvp.getKey(), kvp.getValue());
    }

  } // end loadDefaultValues

  /**
   * This method is used to insert platform specific values for the Host CapabilitySet
   *
   * @param cimObject   Reference to the CIMObject will have the default key attribute values
   * @param tableName   table corresponding to the cimObject
   * @param protocol    value of the protocol, which will determine which set of data to load
   *
   * @return  void
   */
  //================================
  public void loadPlatformSpecificSetValues(DataBean cimObject, String tableName, int protocol) 
  {
    ArrayList listOfValues = null;

    // Protocols 4 to 7 each select their own set of values; any other protocol leaves the list
    // null and nothing is loaded.
    if (protocol == 4) {
      listOfValues = DefaultTableValues.getInstance().getWMIsetKeyValue(tableName);
    } else if (protocol == 5) {
      listOfValues = DefaultTableValues.getInstance().getUXWBEMsetKeyValue(tableName);
    } else if (protocol == 6) {
      listOfValues = DefaultTableValues.getInstance().getLINWBEMsetKeyValue(tableName);
    } else if (protocol == 7) {
      listOfValues = DefaultTableValues.getInstance().getNSKWBEMsetKeyValue(tableName);
    }

    if (listOfValues == null) {
      dbg.warning("exited  InsertCIMData.loadPlatformSpecificSetValues() -- The list of set values is null");
      return;
    }
    Iterator listIterator = listOfValues.iterator();

    while(listIterator.hasNext()) {
      KeyValuePair kvp = (KeyValuePair)listIterator.next();
      if (dbg.check(40)) {
        dbg.finest(" InsertCIMData.loadPlatformSpecificSetValues() -- value for set attr {0} is {1}",
                 kvp.getKey(), kvp.getValue());
      }
      cimObject.setAttribute(kvp.getKey(), kvp.getValue());
    }

  } // end loadPlatformSpecificSetValues

  //**************************************************************************/
  //   METHOD : insertOrUpdateDataBean                                        */
  //                                                                          */
  //   This method checks the DB for an existing row with the same keys and
  //     returns the bean to insert (cimObject) or to update (existing row).
  //                                                                          */
  //   Passed Parameters:                                                     */
  //     cimObject - Reference to the CIMObject that will be written
  //     targetTableName - table corresponding to the cimObject
  //                                                                          */
  //**************************************************************************/
  //================================
  public DataBean insertOrUpdateDataBean(DataBean cimObject, String targetTableName)
  {
    DataBean tempCimObject = null;
    Object[] objArray = null;
    ArrayList keys = new ArrayList(10);
    
    try {
      // The temporary bean is built from the table name, so the class under dataBeanPath must
      // share that name exactly; any failure to load or instantiate it skips the row by returning
      // null.
      tempCimObject = (DataBean) (Class.forName(dataBeanPath + targetTableName)).newInstance();
    }
    catch(Exception ex) {
      dbg.warning("exited  InsertCIMData.insertOrUpdateDataBean() -- Cannot create temp bean for insert / update check, due to {0}",
                ex.getMessage());
      return null;
    }

    String attributeName = null;
    String attributeValue = null;
    
    keys.addAll(cimObject.getPrimaryKeys());
    if(cimObject.getAlternateKeys()!=null) {
      keys.addAll(cimObject.getAlternateKeys());
    }
    if(cimObject.getNotNullFields()!=null) {
      keys.addAll(cimObject.getNotNullFields());
    }

    Iterator keyIterator = keys.iterator();
    
    while(keyIterator.hasNext()) {
      attributeName = null;
      attributeValue = null;

      attributeName = (String) keyIterator.next();
      attributeValue = cimObject.getAttribute(attributeName);
      // Only key, alternate-key and not-null fields are copied, so the read below matches existing
      // rows on those fields alone and ignores every other collected attribute.
      tempCimObject.setAttribute(attributeName, attributeValue);
    }

    DataOperations dataOperations = new DataOperations();

    try {
      objArray = dataOperations.readArray(tempCimObject);
      dbg.finest(" InsertCIMData.insertOrUpdateDataBean() -- objArray (size={0}) is: {1}",
                new Integer(objArray.length), objArray);
    }
    catch(Exception ex) {
      dbg.warning(" InsertCIMData.insertOrUpdateDataBean() -- {0} while reading objArray", ex.getMessage());
    }
    // A failed read leaves objArray null and is treated like any other lookup failure: the row is
    // neither inserted nor updated.
    if(objArray == null) {
       tempCimObject.dumpAttributes();
       dbg.warning("exited  InsertCIMData.insertOrUpdateDataBean() -- objArray is null (current row ignored for {0})",
                   targetTableName);
       return null;
    }
    // No matching row means insert; returning cimObject itself is how write() tells an insert
    // apart from an update, by comparing references.
    if(objArray.length == 0) {
        objArray = null;
        dbg.finer("exited  InsertCIMData.insertOrUpdateDataBean() -- objArray is blank (a row will be inserted for {0})",
                  targetTableName);
        return cimObject;
        }

        // Exactly one match means update; two or more matches fall through to the final null, so
        // an ambiguous row is skipped rather than written.
        if(objArray.length == 1) {
          tempCimObject = (DataBean) objArray[0];
          String luidname = cimObject.generatedKeyField();
	  //in order to UPDATE we need to make sure the LUID field is set
          cimObject.setAttribute(luidname, tempCimObject.getAttribute(luidname));
          // Copying runs from cimObject into the stored row, so fresh non-empty values overwrite
          // stored ones, while null or empty strings in cimObject keep the stored value.
          copyBeanValues(cimObject, tempCimObject);
          dbg.finest("exited  InsertCIMData.insertOrUpdateDataBean() -- A row will be updated in {0}, LUID={1}",
                    targetTableName, tempCimObject.getAttribute(luidname));
          return tempCimObject;
        }

    return null;

  } // end insertOrUpdateDataBean

  //**************************************************************************/
  //   METHOD : putAllAttributesInUncollectedList                             */
  //                                                                          */
  //   Add all the original attributes to the uncollected list
  //                                                                          */
  //   Passed Parameters:                                                     */
  //     properties (ArrayList of CollectionListElementContent)
  //                                                                          */
  //**************************************************************************/
  //================================
  public void putAllAttributesInUncollectedList(ArrayList properties)
  {
   ArrayList originalList = new ArrayList();
   Iterator propertyIterator = properties.iterator();
   while(propertyIterator.hasNext()){
     CollectionListElementContent currentCLEContent;
     currentCLEContent = (CollectionListElementContent)propertyIterator.next();
     originalList = currentCLEContent.getOriginalAttributes();
     Iterator it = originalList.iterator();
     while (it.hasNext()) {
       addUncollectedAttributeWithCheck((String)it.next());
     }
   }
  } //end putAllAttributesInUncollectedList

  //**************************************************************************/
  //   METHOD : addUncollectedAttributeWithCheck                              */
  //                                                                          */
  //   Add the attribute to the uncollectedAttributes array, if not there already
  //                                                                          */
  //   Passed Parameters:                                                     */
  //     String (originalAttribute)
  //                                                                          */
  //**************************************************************************/
  //================================
  public void addUncollectedAttributeWithCheck(String originalAttribute)
  {
    // The list is kept free of duplicates; it must be created before the first call, because the
    // field starts out null.
    if (!uncollectedAttributes.contains(originalAttribute)){
      uncollectedAttributes.addElement(originalAttribute);
    }
  } //end addUncollectedAttributeWithCheck

	/**
* getValueFromDataMapper
*
* Returns the first successfully parsed value for the mapper code
* Will add the mapper code to the uncollected attribute list for each error result
*/
//================================
public String getValueFromDataMapper(DataMapper datamapper,
String mapperCode, String currentPropertyValue, String categoryName) {
String parsedPropertyValue = null;
Collection results = datamapper.parseValue(categoryName.trim(), mapperCode.trim() , currentPropertyValue);
Iterator it = results.iterator();
while (it.hasNext()) {
ParsedDetachedData parsedData = (ParsedDetachedData)it.next();
// error codes 3, 6 and 7 mean no usable value
if (parsedData.getErrorCode()!=3 && parsedData.getErrorCode()!=6 && parsedData.getErrorCode()!=7) {
if(dbg.check(20))
dbg.finer("exited  InsertCIMData.getValueFromDataMapper() -- result={0}", parsedData.getParsedValue());
parsedPropertyValue = parsedData.getParsedValue(); 
return parsedPropertyValue;
}
if (dbg.check(9)){
// A code 6 result with no raw value is only a missing value from the provider, so it is logged at
// the lower level instead of as a warning.
if (parsedData.getErrorCode()==6 && (parsedData.getRawValue()==null)) {
dbg.finer(" InsertCIMData.getValueFromDataMapper() -- null value from provider");
} else {
dbg.warning(" InsertCIMData.getValueFromDataMapper() -- result contains error: {0}", new Integer(parsedData.getErrorCode()));
}
}
addUncollectedAttributeWithCheck(mapperCode);
}
return parsedPropertyValue;
}


	/**
* getValueFromDataMapper
  The method should be used only for Database fields set 
  from a bitmap (i.e. set the Memory access capabilities, where access capabilities
  can be both READ and WRITE)
*
* Returns the first successfully parsed value for the mapper code
* Will add the mapper code to the uncollected attribute list for each error result
*/
//================================
public String getValueFromDataMapper(DataMapper datamapper,
String mapperCode, Collection currentPropertyValues, String categoryName) {
String parsedPropertyValue = null;
// The values of all the properties are merged by the mapper into one set value, so each error
// result still marks mapperCode as uncollected just as in the single-value form.
Collection results = datamapper.parseMergeSetValues(categoryName.trim(), mapperCode.trim() , currentPropertyValues);
Iterator it = results.iterator();
while (it.hasNext()) {
ParsedDetachedData parsedData = (ParsedDetachedData)it.next();
if (parsedData.getErrorCode()!=3 && parsedData.getErrorCode()!=6 && parsedData.getErrorCode()!=7) {
if(dbg.check(20))
        dbg.finer("exited  InsertCIMData.getValueFromDataMapper() -- result={0}", parsedData.getParsedValue());
parsedPropertyValue = parsedData.getParsedValue(); 
return parsedPropertyValue;
}
if (dbg.check(9))
        dbg.warning(" InsertCIMData.getValueFromDataMapper() -- result contains error: {0}", new Integer(parsedData.getErrorCode()));
addUncollectedAttributeWithCheck(mapperCode);
}
return parsedPropertyValue;
}

	/**
* getValuesFromDataMapper
*
* Will add the mapper code to the uncollected attribute list for each error result
* Returns values as an ArrayList, or null if there are fewer than two values
*/
//================================
public ArrayList getValuesFromDataMapper(DataMapper datamapper,
String mapperCode, String currentPropertyValue, String categoryName) {
String parsedPropertyValue = null;
Collection results = datamapper.parseValue(categoryName.trim(), mapperCode.trim() , currentPropertyValue);
ArrayList returnResults = new ArrayList();
Iterator it = results.iterator();
while (it.hasNext()) {
ParsedDetachedData parsedData = (ParsedDetachedData)it.next();
if (parsedData.getErrorCode()!=3 && parsedData.getErrorCode()!=6 && parsedData.getErrorCode()!=7) {
if(dbg.check(20))
dbg.finer(" InsertCIMData.getValueFromDataMapper() -- result={0}", parsedData.getParsedValue());
parsedPropertyValue = parsedData.getParsedValue(); 
returnResults.add(parsedPropertyValue);
continue;
} else {
    if(dbg.check(9))
    dbg.warning(" InsertCIMData.getValueFromDataMapper() -- result contains error: {0}", new Integer(parsedData.getErrorCode()));
    addUncollectedAttributeWithCheck(mapperCode);
   }
}
// A single good value counts as failure here: callers get null unless at least two values parsed,
// and an empty or one-element result both return null.
if (returnResults.size()>1) return returnResults;
         else {
          dbg.warning(" InsertCIMData.getValueFromDataMapper()-- result from DataMapper contains only one value when there should be more");
          return null;
         }
}

  //**************************************************************************/
  //   METHOD : storeInDB                                                     */
  //                                                                          */
  //   This method is used to write the data to the DB using methods from     */
  //     DataOperations
  //                                                                          */
  //                                                                          */
  //   Passed Parameters:                                                     */
  //     targetTableName - table corresponding to the cimObject
  //                                                                          */
  //**************************************************************************/
  //================================
  public int storeInDB(int writeCheck, DataBean cimObject, String targetTableName)
  {
    DataOperations dataOperations = new DataOperations();
    // Stays an error if writeCheck is neither UPDATE_BEAN nor INSERT_BEAN or if the write throws.
    int resultCode = ERROR_IN_DBWRITE;
    
    //Check if it is an Update or a Write
    if(writeCheck == UPDATE_BEAN)
    {//UPDATE
      try {
        dataOperations = new DataOperations();
        dataOperations.update(cimObject);
        dbg.finest(" InsertCIMData.storeInDB() -- Updated {0}", targetTableName);
        resultCode = DB_WRITE_SUCCESS;
	 } catch(Exception ex) {
        dbg.warning(" InsertCIMData.storeInDB() -- {0} while updating {1}",
                  ex.getMessage(), targetTableName);
      }
    }
    else if(writeCheck == INSERT_BEAN)
    {//INSERT
      try {
        dataOperations = new DataOperations();
        // The generated key field is named so that the insert can fill it in for the new row.
        dataOperations.insert(cimObject, cimObject.generatedKeyField());
	 dbg.finest(" InsertCIMData.storeInDB() -- Inserted {0}", targetTableName);
        resultCode = DB_WRITE_SUCCESS;
	}catch(Exception ex) {
        dbg.warning(" InsertCIMData.storeInDB() -- {0} while inserting {1}",
            ex.getMessage(), targetTableName);
      } 
    }
    return resultCode;
  } // end storeInDB


/* ************************************************************************/
/*   METHOD : write                                                       */
/*
/*   Loads up the DataBean with default key values and writes it into the
/*     Database
/*
/*
/*   Passed Parameters:
/*     cimObject - Reference to the CIMObject that will be written.
/*
/* ************************************************************************/
  //================================
  public int write(DataBean cimObject)
  {
    dbg.finest("entered InsertCIMData.write()");

    String targetTableName = this.myWbemWriteDatabase.myMappingControl.getTargetTableName();
    loadDefaultValues(cimObject, targetTableName);

    cimObject.setAttribute("NodeID", this.myWbemWriteDatabase.getNodeID().toString());
    cimObject.setAttribute("SnapshotID",this.myWbemWriteDatabase.getSnapshotID().toString());

    //special case of snapshotID value for software beans
    if((cimObject instanceof CIM_SoftwareElement ||
             cimObject instanceof CIM_SoftwareIdentity) && this.myWbemWriteDatabase.getSnapshotID().longValue() == -1){
             cimObject.setAttribute("SnapshotID", "-2");
    }

    dbg.finest("InsertCIMData.write()-- all values populated (default values and data)");
    
    if (checkKeysForDataBean(cimObject) == false) {
      dbg.warning("exited  InsertCIMData.storeInDB() -- Keys are not correctly populated for {0}", 
      targetTableName);
      return ERROR_IN_WRITE_CHECK;
    }
    dbg.finest("InsertCIMData.write()-- Passed check keys, the databean has all the correct keys"); 
    DataBean iOrU = insertOrUpdateDataBean(cimObject, targetTableName);
    int resultcode = ERROR_IN_DBWRITE; 
    if (iOrU != null) {
      // The reference test relies on insertOrUpdateDataBean returning cimObject itself only when
      // no row exists.
      resultcode = storeInDB(iOrU==cimObject ? INSERT_BEAN : UPDATE_BEAN , iOrU, targetTableName);
    }
    if (resultcode != DB_WRITE_SUCCESS) {
      dbg.warning("exited  InsertCIMData.storeInDB() -- Cannot insert/update {0}", targetTableName);
	  return ERROR_IN_WRITE_CHECK;
    }
    dbg.finest(" InsertCIMData.storeInDB() -- Completed Inserting/Updating {0}", targetTableName);

   // A negative snapshot ID means the current snapshot was just written, so no second write is
   // needed.
   if(this.myWbemWriteDatabase.getSnapshotID() < 0){ // current collection completed
    dbg.finest("exited  InsertCIMData.write()");
    return DB_WRITE_SUCCESS; //current collection done, hence exit
   }
    
   // If we are here, then we have completed writing historical data
   // Need to duplicate the entry in current snapshot scheme
   dbg.finest(" InsertCIMData.storeInDB() -- This is historical collection and now current snapshot will be written for {0}", targetTableName);
   // Clearing the generated key makes the second lookup find or insert the current-snapshot row
   // instead of reusing the historical row's key.
   cimObject.reset(cimObject.generatedKeyField());
   cimObject.setAttribute("SnapshotID", "-1");

   //special case of snapshotID value for software beans
   if(cimObject instanceof CIM_SoftwareElement || 
    cimObject instanceof CIM_SoftwareIdentity){
    // Software beans always use -2 for their current-snapshot copy, matching the special case near
    // the top of this method.
    cimObject.setAttribute("SnapshotID", "-2");
     }

    iOrU = insertOrUpdateDataBean(cimObject, targetTableName);
    resultcode = ERROR_IN_DBWRITE;
    if (iOrU != null) {
         resultcode = storeInDB(iOrU==cimObject ? INSERT_BEAN : UPDATE_BEAN , iOrU, targetTableName);
    }
    if (resultcode != DB_WRITE_SUCCESS) {
         dbg.warning("exited  InsertDMIData.storeInDB() -- Cannot insert/update {0}", targetTableName);
         return ERROR_IN_WRITE_CHECK;
    }  
    dbg.finest("exited  InsertDMIData.write()");
    return DB_WRITE_SUCCESS;
	
  } // End of write

	/**
	 * This method uses reflection to set the attributes of dst (destination)
	 * bean as those of src (source) bean. This method is used by insertOrUpdateDataBean as it needs
	 * to copy some of the source values in destination.
	 *
	 * @param beanSrc		source bean
	 * @param beanDst		destination bean
	 */
	private void copyBeanValues(DataBean beanSrc, DataBean beanDst) 
	{
		Class c;
		Field[] fields;
		Object valueObject = null;

		try 
		{
        	c = beanSrc.getClass();	
        	// Fields are read from the source class only, so both beans must be of exactly the
        	// same class; a subclass would not match and is rejected.
        	if ( c != beanDst.getClass() )	// this test is enough, no need to do more
        	{
			dbg.severe("Error: InserCimData.copyBeanValues with different bean types");
            return;
       		}
		
    		fields = c.getDeclaredFields();
    		for (int i=0;i<fields.length;i++)
    		{
      			fields[i].setAccessible(true);
				valueObject = fields[i].get(beanSrc);
							
			// Non-string fields are copied whenever they are not null; strings are copied only
			// when non-empty, so an empty collected string never blanks a stored value.
			if ( (null != valueObject) && (valueObject instanceof String && ((String)valueObject).length() > 0 || !(valueObject instanceof String) ) )	// copy only non-null, non-empty values
			{
								fields[i].get(beanDst);
					fields[i].set(beanDst,valueObject);
			}
				
    		}
   		}
		catch ( Exception e) 
		{
			dbg.severe("Exception in InsertCimData.copyBeanValues: "+e);
		}	

	} // end of copyBeanValues

} // End of class InsertCIMData
