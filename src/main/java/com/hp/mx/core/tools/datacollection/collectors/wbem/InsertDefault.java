package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * This default class is for any table that needs to put the value of the CIM Properties directly into the table.
 */


public class InsertDefault extends InsertCIMData{

	public InsertDefault current;
	public static DebugSubsystem dbg = DcGlobals.detDbug;
	
	public InsertDefault() {
		this.uncollectedAttributes = new Vector(10,10);
	}
	
	/**
	 * Replaces the stored instance on every call and returns a fresh object.
	 */
	public InsertDefault getCurrentInstance(){
		current = new InsertDefault();
		return current;
	}

	/**
	 * This function loads the default contents of this table to the database.
	 * @return Vector
	 * @param wbemWriteDatabase WbemWriteDatabase
	 */
	@Override
	public Vector insert(WbemWriteDatabase wbemWriteDatabase) {
		String tmpPropertyValue = "";
		DataBean cimObject  = null;
    
		myWbemWriteDatabase = wbemWriteDatabase;
		Vector myInstanceVector = myWbemWriteDatabase.myCimInstanceVector;
		String targetTableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();
		dbg.finest("wbem.InsertDefault.insert()-- processing {0}, which contains {1}  CIM Instances", targetTableName, new Integer(myInstanceVector.size()));
		
		boolean dbg_finest     = dbg.check (40);
		boolean dbg_finer      = dbg.check (20);
		// Level flags are read once per call so the per-property logging checks stay cheap.
		boolean dbg_warning    = dbg.check (9);
		
		Iterator instanceIterator = myInstanceVector.iterator();
		// Process the next CIM Instance, creating one database row per instance
		while (instanceIterator.hasNext()) {
			CIMInstance currentInstance = (CIMInstance) instanceIterator.next();
			CollectionListElement currentCollectionListElement = myWbemWriteDatabase.myMappingControl;
			ArrayList allPropertiesToGet         = currentCollectionListElement.getElementContent();
			String    globalUnitsFromListElement = currentCollectionListElement.getCategoryName();
	
			if (dbg_finest)
				dbg.finest("wbem.InsertDefault.insert()-- There are {0} properties available; nodeId={1}", new Integer(currentInstance.getProperties().size()), myWbemWriteDatabase.getNodeID());
			
			try {
				// The target table name must match a databean class name in
				// com.hp.mx.core.persistence.databean exactly.
				cimObject = (DataBean) Class.forName("com.hp.mx.core.persistence.databean."+targetTableName).newInstance();
			} catch (Exception e) {
				if (dbg_warning)
					dbg.warning("wbem.InsertDefault.insert()-- Cannot create a new cimObject during wbem data population for {0}{1}",  "com.hp.mx.core.persistence.databean.", targetTableName);
				// An instance whose bean cannot be created is skipped without being added to the
				// uncollected list.
				continue;
			}
			
			Iterator propertyIterator = allPropertiesToGet.iterator();
		 	while (propertyIterator.hasNext()) {
				CollectionListElementContent currentCLEContent = (CollectionListElementContent) propertyIterator.next();
				String currentProp = currentCLEContent.getCollectionAttribute().getPropertyname().trim();
				String currentPropVal = extractValueFromInstance(currentInstance, currentProp);
				if (dbg_finest)
					dbg.finest("wbem.InsertDefault.insert()-- value={0} for property {1}", currentPropVal, currentProp);
				
				// get the target column where the attribute is going.
				String tc = currentCLEContent.getTargetColumnName();
				
				// get SOMETHING out of the propertyInstance
				ArrayList sourceprop = currentCLEContent.getOriginalAttributes() ;
				
				if(sourceprop != null){
					if (dbg_finest)
						dbg.finest("wbem.InsertDefault.insert()-- the original list is {0}", sourceprop);
					Iterator SourcePropertyIterator = sourceprop.iterator();
					while (SourcePropertyIterator.hasNext()) {
						String currentAttribute = (String) SourcePropertyIterator.next();
				
						// for each attribute, cross reference to the static data maps
						tmpPropertyValue =  getValueFromDataMapper(myWbemWriteDatabase.myDataMapper,currentAttribute,currentPropVal,globalUnitsFromListElement);
						
						if (tmpPropertyValue != null) {
							if (dbg_finest)
								dbg.finest("wbem.InsertDefault.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}", tc, currentAttribute, currentPropVal, tmpPropertyValue);
							// A null mapper result leaves the column at the bean's default rather
							// than writing the raw value.
							cimObject.populateBean(tc, tmpPropertyValue);
						} else {
							if (dbg_finest)
								dbg.finest("wbem.InsertDefault.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL", tc, currentAttribute, currentPropVal);
						}
						// Only the first original attribute is mapped; any others in the list are
						// ignored.
						break;
					} // only the first original source property is used
				}
				sourceprop = null;
				currentPropVal = null;
				currentProp = null;
			}
	
			if (!myWbemWriteDatabase.isWriteToDB()) {
				// don't insert the data for this one.
				if (dbg_finer)
					dbg.finer("wbem.InsertDefault.insert() -- data NOT needed to be written to the database");
			} else {
				if (dbg_finest)
					dbg.finest("wbem.InsertDefault.insert() -- Writing  DataBean {0}", targetTableName);
				int retWrite = write (cimObject);
				// A negative return from write marks every attribute of this element as
				// uncollected, not just the failing column.
				if (retWrite<0) {
					// everything in this instance is invalid.
					this.putAllAttributesInUncollectedList(currentCollectionListElement.getElementContent());
				}
			}
			cimObject   = null;	
		}
	
		return this.uncollectedAttributes;
	}
}
