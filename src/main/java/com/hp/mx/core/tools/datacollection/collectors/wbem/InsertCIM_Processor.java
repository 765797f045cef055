/*
 * Writes processor rows for the CIM instances gathered for one mapping element, building one
 * CIM_Processor bean per instance. insert walks each instance and each configured property:
 * ordinary properties go through the data mapper, while three class and property pairs go to
 * helper lookups. Those helpers query HP_RealizesProcessor or HP_ProcessorChipInLocation over the
 * WBEM connection held by the WbemWriteDatabase. The lookups link a chip Tag with up to two
 * processor DeviceIDs, and when a second DeviceID exists an alternate bean is built and written
 * after the main one. The Tag found for one instance also becomes the starting Tag of the next
 * instance's bean.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Processor;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/**
 * The three lookup helpers read the WBEM connection from the inherited myWbemWriteDatabase field,
 * which insert sets first, so they rely on being called from within insert.
 */
public class InsertCIM_Processor extends InsertCIMData {
	/**
	 * Shared debug logger taken from DcGlobals and used by every message in this class.
	 */
	public static DebugSubsystem dbg = DcGlobals.detDbug;
	/**
	 * Single shared instance created when the class loads; each insert call replaces its
	 * uncollectedAttributes vector.
	 */
	public static InsertCIM_Processor current = new InsertCIM_Processor();
	
	
	/**
	 * Default constructor.
	 */
	public InsertCIM_Processor() {
		this.uncollectedAttributes = new Vector(10,10);
	}
	
	
	/**
	 * This function loads the CIM_Processor instances to the database.
	 * @return Vector
	 * @param wbemWriteDatabase WbemWriteDatabase
	 */
	@Override
	public Vector insert(WbemWriteDatabase wbemWriteDatabase) {
		// Locals declared outside the instance loop keep their values between instances; tmp_dbtag
		// carries over to later instances, while tmpcimObject is cleared after each instance.
		String tmpPropertyValue = "";
		CIM_Processor     cimObject  = null;
		CIM_Processor tmpcimObject = null;
		String srcClassName;
		// tmp_dbtag starts as a single space, so the first instance's bean gets that Tag until one
		// of the branches below sets a real one.
		String currentProp="", currentPropVal, tmpdeviceId = " ", tmp_dbtag = " ";
		
		// Stored in the inherited field so the lookup helpers can reach the connection, and the
		// write step can reach the system name.
		myWbemWriteDatabase = wbemWriteDatabase;
		
		String targetTableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();
		dbg.fine("InsertCIM_Processor.insert()-- processing {0}, which contains {1}  CIM Instances", targetTableName, new Integer(myWbemWriteDatabase.myCimInstanceVector.size()));
		
		// A fresh vector per call, so the returned list only reflects this call.
		this.uncollectedAttributes = new Vector(10,10);
		
		// The level checks are taken once and reused to guard the finest-level messages inside
		// both loops.
		boolean dbg_finest     = dbg.check (40);
		boolean dbg_finer      = dbg.check (20);
		
		Iterator instanceIterator = myWbemWriteDatabase.myCimInstanceVector.iterator();
		// Process the next CIM Instance, creating one database row per instance
		while (instanceIterator.hasNext()) {
			CIMInstance currentInstance = (CIMInstance) instanceIterator.next();
			srcClassName = currentInstance.getClassName();
			currentProp =" ";
			
			// The same mapping element serves every instance, so the property list and category
			// name are identical on each pass.
			CollectionListElement currentCollectionListElement = myWbemWriteDatabase.myMappingControl;
			ArrayList allPropertiesToGet         = currentCollectionListElement.getElementContent();
			// The category name is passed to the data mapper along with every mapped value.
			String    globalUnitsFromListElement = currentCollectionListElement.getCategoryName();
	
			cimObject = new CIM_Processor();
			
			// the tag carries over from the previously processed instance
			cimObject.populateBean("Tag", tmp_dbtag);
			
			
			dbg.finest("InsertCIM_Processor.insert()-- There are {0} properties available for srclassname(1); nodeId={2}", new Integer(currentInstance.getProperties().size()), srcClassName, myWbemWriteDatabase.getNodeID());
	
			Iterator propertyIterator = allPropertiesToGet.iterator();
			while (propertyIterator.hasNext()){
				CollectionListElementContent currentCLEContent = (CollectionListElementContent) propertyIterator.next();
				currentProp = currentCLEContent.getCollectionAttribute().getPropertyname().trim();
				currentPropVal = extractValueFromInstance(currentInstance, currentProp);
				if (dbg_finest)
					dbg.finest("InsertCIM_Processor.insert()-- value={0} for property {1}", currentPropVal, currentProp);
				
				// get the target column where the attribute is going.
				String tc = currentCLEContent.getTargetColumnName();
				
				dbg.finer("InsertCIM_Processor.insert() -- srcClassname, currentProp" + srcClassName + " " + currentProp);
				// Chip branch: the mapped column gets the raw FirmwareRevision value, then the
				// chip's own Tag is read and used to find its processors. Because the test is
				// contains, any class whose name includes ProcessorChip takes this path for this
				// property.
				if ((srcClassName.contains("ProcessorChip") ) &&  (currentProp.equals("FirmwareRevision"))) {
					cimObject.populateBean(tc, currentPropVal);
					
					currentProp = "Tag";
					// tmp_dbtag is updated here, so it also seeds the Tag of the next instance.
					tmp_dbtag  = extractValueFromInstance(currentInstance, currentProp);
					cimObject.populateBean(currentProp, tmp_dbtag);
					dbg.finer("InsertCIM_Processor.insert() -- Update ProcessorChip" + tmp_dbtag);
					// Load a second processor for ProcessorChip - cross ref DeviceID to Tag Alternate
					String[] tmpdeviceA;
					// Returns two DeviceIDs for this Tag, with a single space in any slot no
					// relation filled; for example, one matching relation gives ["0", " "] and no
					// alternate bean is made.
					tmpdeviceA = loadRealizesTagToDeviceId(cimObject,tmp_dbtag);
					dbg.finer("InsertCIM_Processor.insert() -- Update ProcessorChip" + tmpdeviceA);
					if (!(tmpdeviceA[1].equals(" "))) {
						// A second realized processor becomes its own row, copying the DeviceID,
						// system, Tag and whatever FirmwareRevision is already on the main bean,
						// and taking the same raw firmware value as ArchitectureRevision.
						tmpcimObject = new CIM_Processor();
						tmpcimObject.populateBean("DeviceID", tmpdeviceA[1]);
						tmpcimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
						tmpcimObject.populateBean("Tag", tmp_dbtag);
						tmpcimObject.populateBean("FirmwareRevision",cimObject.getFirmwareRevision());
						tmpcimObject.populateBean("ArchitectureRevision",currentPropVal);
						dbg.finer("InsertCIM_Processor.insert() -- Update ProcessorChip Alternate" + tmp_dbtag + " " + tmpdeviceA[1]);
					}
					// Slot 0 is stored even when nothing matched, which leaves DeviceID as a
					// single space.
					cimObject.populateBean("DeviceID", tmpdeviceA[0]);
				}else if ((srcClassName.contains("HPUX_Processor") || (srcClassName.contains("HP_Processor"))) &&
						(currentProp.equals("DeviceID"))) {
						// Processor branch: the DeviceID is stored raw, bypassing the data mapper.
						// The contains test also matches names such as HP_ProcessorChip or
						// HP_ProcessorLocation when the property is DeviceID.
						cimObject.populateBean("DeviceID", currentPropVal);
						// The reverse lookup returns null when no relation matches, and that null
						// is both set as the Tag and carried to the next instance.
						dbg.finer("InsertCIM_Processor.insert() -- Update Processor" + currentPropVal);
						
						// Load Processor -- cross ref DeviceID to TAG  
						// Xref by looking up cimProcRealize
						tmp_dbtag = loadRealizesDeviceIdToTag(cimObject, currentPropVal);
						// set the tag for the Processor 
						cimObject.populateBean("Tag", tmp_dbtag);
						
					} else if ((srcClassName.contains("ProcessorLocation")) &&  
							(currentProp.equals("SlotNumber"))) {			
						// Location branch: the slot number goes to its mapped column, then the
						// PhysicalPosition value is used to find the chip sitting at that
						// position.
						cimObject.populateBean(tc, currentPropVal);
						
						currentProp = "PhysicalPosition";
						String tmpval2 = extractValueFromInstance(currentInstance, currentProp);
						// Look up the tag of the processor chip at this physical position
						tmp_dbtag = loadProcessorChipInLocation(cimObject,tmpval2);
					
						// When no chip matched, the position itself is used as the Tag for the
						// DeviceID lookup; for example, position "3" gives tmp_dbtag "3".
						if (tmp_dbtag == null ) {
							tmp_dbtag = tmpval2;
						}
						// Only HP_ProcessorLocation classes store the chip Tag. Other location
						// classes keep the raw position as Tag, though the DeviceID lookup below
						// still uses tmp_dbtag.
						if ((srcClassName.contains("HP_ProcessorLocation"))  ) {
						cimObject.populateBean("Tag", tmp_dbtag);
						}else {
							cimObject.populateBean("Tag", tmpval2);
						} 
						String[] tmpdeviceA;
						tmpdeviceA = loadRealizesTagToDeviceId(cimObject,tmp_dbtag);
						
						cimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
						if (!(tmpdeviceA[1].equals(" "))) {
							// The alternate row takes the raw position as its Tag and copies
							// OtherIdentifyingInfo and the cell number. Those hold values only if
							// their properties came earlier in the property list.
							tmpcimObject = new CIM_Processor();
							tmpcimObject.populateBean("DeviceID", tmpdeviceA[1]);
							tmpcimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
							tmpcimObject.populateBean("Tag", tmpval2);
							tmpcimObject.populateBean("OtherIdentifyingInfo",cimObject.getOtherIdentifyingInfo());
							tmpcimObject.populateBean("processorLocation_CellNumber",cimObject.getProcessorLocation_CellNumber());
							dbg.finer("InsertCIM_Processor.insert() -- Update ProcessorChip Alternate" + tmp_dbtag + " " + tmpdeviceA[1]);
						}
						cimObject.populateBean("DeviceID", tmpdeviceA[0]);
						dbg.finer("InsertCIM_Processor.insert() - Update ProcessorLocation " + tmpval2 + " " + tmpdeviceA);
					} else {
						// Any other property is converted through the data mapper, keyed by the
						// first original attribute name.
						dbg.fine("InsertCIM_Processor.insert() -- srcClassname, currentProp normal" + srcClassName + " " + currentProp);
				// get SOMETHING out of the propertyInstance
						ArrayList sourceprop = currentCLEContent.getOriginalAttributes() ;
				
						// With no original attributes the target column is left unset.
						if(sourceprop != null){
							if (dbg_finest)
								dbg.finest("InsertCIM_Processor.insert()-- the original list is {0}", sourceprop);
							Iterator SourcePropertyIterator = sourceprop.iterator();
							while (SourcePropertyIterator.hasNext()) {
								dbg.finer("InsertCIM_Processor.insert() -- update CIM_Processor" + tmp_dbtag + " " + tmpdeviceId);
								String currentAttribute = (String) SourcePropertyIterator.next();
				
								// for each attribute, cross reference to the static data maps
								tmpPropertyValue =  getValueFromDataMapper(myWbemWriteDatabase.myDataMapper,currentAttribute,currentPropVal,globalUnitsFromListElement);
								
								// A null mapping leaves the column unset on both beans.
								if (tmpPropertyValue != null) {
									if (dbg_finest)
										dbg.finest("InsertCIM_Processor.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}", tc, currentAttribute, currentPropVal, tmpPropertyValue);
									cimObject.populateBean(tc, tmpPropertyValue);
									// Mapped values also go into the alternate bean created for
									// the current instance, if any.
									if (tmpcimObject != null) {
										// Columns mapped after the alternate bean exists reach it
										// too; columns mapped before it was created do not.
										tmpcimObject.populateBean(tc, tmpPropertyValue);										
									}
								} else {
									if (dbg_finest)
										dbg.finest("InsertCIM_Processor.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL", tc, currentAttribute, currentPropVal);
								}
								break;
							} // only the first original source property is used
						}
						sourceprop = null;
					}
				currentPropVal = null;
				currentProp = null;
			}
			
			// When writing is off, the beans are still built but then discarded.
			if (!myWbemWriteDatabase.isWriteToDB()) {
				// don't insert the data for this one.
				if (dbg_finest)
					dbg.finest("InsertCIM_Processor.insert() -- data NOT needed to be written to the database");
			} else {
				if (dbg_finest)
					dbg.finest("InsertCIM_Processor.insert() -- Writing DataBean {0}", targetTableName);
				// SystemName is set from the write database just before the write, overriding any
				// mapped value.
				cimObject.populateBean("SystemName", myWbemWriteDatabase.getSystemName());
				dbg.finer("InsertCIM_Processor.insert() -- SRCClassName" + srcClassName);
				int retWrite = write(cimObject);
				// A negative result marks every configured attribute of the element as uncollected
				// for this instance.
				if (retWrite<0) {
					// everything in this instance is invalid.
					this.putAllAttributesInUncollectedList(currentCollectionListElement.getElementContent());
				}
				// The alternate row is written only after the main one, and its result does not
				// touch the uncollected list.
				if (tmpcimObject != null) {
					retWrite = write (tmpcimObject);
				}
			}
			// tmpcimObject is cleared here so a later instance does not write the same alternate
			// row again.
			cimObject   = null;	
			tmpcimObject = null;
		}
	
		// The vector built during this call, listing attributes recorded for failed main writes.
		return this.uncollectedAttributes;
	}
	
	// Find the Tag of the processor chip located at the given physical position
	private String loadProcessorChipInLocation(CIM_Processor mycimObject,String deviceid) {
		
		DataOperations cd;
		cd = new DataOperations();
		String deviceId, physPostion, tmpval,tag;
		tag = null; // null so we know it wasn't updated
		deviceId = deviceid;
		String currentProp = " ";
		boolean newEntry = true;
		
		WbemGatherData wgd;
		
		String SC ="HP_ProcessorChipInLocation";
		int k, l;
		
		try {
			wgd = new WbemGatherData();
			String SourceClassName = SC;
			MxWBEMConnect myWbemConnect = myWbemWriteDatabase.getMyWbemConnect();
			String namespace = myWbemConnect.getNamespace();
			// Every call fetches all HP_ProcessorChipInLocation instances, so the whole class is
			// re-read for each location instance processed.
			Vector srcinstance = wgd.getPropertyMultiValue(myWbemConnect.getConnectHandle(),namespace,SourceClassName);
			
			dbg.fine(SC+srcinstance);
			k=0;l =0;
			// The deviceid parameter carries the physical position being searched for; a null
			// position skips the scan and returns null.
			if ((deviceId != null)) {
				Iterator srcInstancePropIterator = srcinstance.iterator();
				while (srcInstancePropIterator.hasNext()) {
					CIMInstance currentInstance = (CIMInstance) srcInstancePropIterator.next();
					currentProp ="PhysicalLocation";
					tmpval = extractValueFromInstance(currentInstance, currentProp);
					// Parse the tmpvalue and get the Physical Postion and the parse the ElementName and get Tag
					// Parse the PhysicalPostion
					dbg.fine("InsertCIM_Processor.load1()- tmpval " + tmpval);
					// Takes the text between the key and the last double quote. The key is 17
					// characters, so k+18 also skips the opening quote: for a string ending
					// PhysicalPosition="3", the result is 3.
					k = tmpval.indexOf("PhysicalPosition=");
					l = tmpval.lastIndexOf((char)34);
					physPostion = tmpval.substring(k+18,l);
					dbg.fine("InsertCIM_Processor.load1()- physPostion, " + physPostion + " "+ k + " " + l);
					dbg.fine("InsertCIM_Processor.load1()- physPostion, searchname " + physPostion + " "+ deviceid);
					// Matching is exact string equality, and the scan does not stop on a match, so
					// the last matching instance's Tag wins.
					if (physPostion.equals(deviceid)) {
						currentProp = "Element";
						tmpval = extractValueFromInstance(currentInstance, currentProp);
						// Parse the Tag
						dbg.fine("InsertCIM_Processor.load1)- tmpval " + tmpval);
						// "Tag=" is 4 characters, so k+5 skips the key and the opening quote; a
						// string ending Tag="CPU0" gives CPU0.
						k = tmpval.indexOf("Tag=");
						l = tmpval.lastIndexOf((char)34);
						// also need to remove the quote in tmpval
						tag = tmpval.substring(k+5,l);
						dbg.fine("InsertCIM_Processor.load1()- tag " + tag );
					}
					dbg.fine("InsertCIM_Processor load1- deviceId, tag " + deviceId + " "+tag);
				}
	
			} 
		} catch (Exception e) {
			// Any failure, including a substring error when a key or quote is absent, ends the
			// scan, and the Tag found so far, or null, is still returned.
			dbg.error("  InsertCIM_Processor.load1()-- Exception {0} accessing cim_Processor", e.getMessage());
			dbg.exception(e);
		}	
		return tag;
		
	}
		
	// Find the deviceIds (primary and alternate) given Tag
	private String[] loadRealizesTagToDeviceId(CIM_Processor mycimObject,String searchName) {
		
		DataOperations cd;
		cd = new DataOperations();
		String[] deviceId;
		deviceId = new String[2];
		// Both slots start as a single space, which callers read as no DeviceID found.
		deviceId[0] = " ";
		deviceId[1] = " ";
		String currentProp = " ", tmpval, tag;
		tag = null;
		boolean newEntry = true;
		
		WbemGatherData wgd;
		String AntColName = "Antecedent";
		String DepColName = "Dependent";
		
		//  HP_Processor  Dependent     HP_ProcessorChip Antecedent 
		String SC ="HP_RealizesProcessor";
		int k, l, i;
		
		try {
			wgd = new WbemGatherData();
			String SourceClassName = SC;
			MxWBEMConnect myWbemConnect = myWbemWriteDatabase.getMyWbemConnect();
			String namespace = myWbemConnect.getNamespace();
			Vector srcinstance = wgd.getPropertyMultiValue(myWbemConnect.getConnectHandle(),namespace,SourceClassName);
			
			dbg.fine(SC+srcinstance);
			k=0;l =0;i=0;
			if ((searchName != null)) {
				Iterator srcInstancePropIterator = srcinstance.iterator();
				while (srcInstancePropIterator.hasNext()) {
					CIMInstance currentInstance = (CIMInstance) srcInstancePropIterator.next();
					currentProp =AntColName;
					tmpval = extractValueFromInstance(currentInstance, currentProp);
					// Parse the Tag of Antecedent
					dbg.fine("InsertCIM_Processor.load2()- tmpval " + tmpval);
					// Antecedent refers to the chip; its Tag is parsed the same way as in the
					// location lookup.
					k = tmpval.indexOf("Tag=");
					l = tmpval.lastIndexOf((char)34);
					tag = tmpval.substring(k+5,l);
					dbg.fine("InsertCIM_Processor.load2()- tag, " + tag + " "+ k + " " + l);
					dbg.fine("InsertCIM_Processor.load2()- tag, searchname " + tag + " "+ searchName);
					if (tag.equals(searchName)) {
						currentProp = DepColName;
						tmpval = extractValueFromInstance(currentInstance, currentProp);
						// Parse the DeviceID of Dependent
						dbg.fine("InsertCIM_Processor.load2)- tmpval " + tmpval);
						// "DeviceID=" is 9 characters, so k+10 skips the opening quote, and the
						// remainder is then cut at its first quote. For
						// DeviceID="1",SystemName="h" the first cut gives 1",SystemName="h and the
						// second gives 1.
						k = tmpval.indexOf("DeviceID=");
						l = tmpval.lastIndexOf((char)34);
						dbg.fine("InsertCIM_Processor.load2)- k, l, i " + k + " " + l + " " + i);
						tmpval = tmpval.substring(k+10,l);
						dbg.fine("InsertCIM_Processor.load2)- tmpdeviceId " + tmpval);
						l = tmpval.indexOf((char)34);
						dbg.fine("InsertCIM_Processor.load2)- tmpdeviceId " + tmpval +" "+ l);
						// Identity comparison with the literal: it holds only until slot 0
						// receives a parsed substring. The first match fills slot 0 and every
						// later match overwrites slot 1, so with three matches slot 1 holds the
						// third.
						if (deviceId[0] == " ") {
							deviceId[0] = tmpval.substring(0,l);
							dbg.fine("InsertCIM_Processor.load2()- deviceId[1] " + deviceId[0]);
							
						} else {
							deviceId[1] = tmpval.substring(0,l);
							dbg.fine("InsertCIM_Processor.load2()- deviceId[1] " + deviceId[1]);
						}
					}
					dbg.fine("InsertCIM_Processor load2- deviceId, tag " + deviceId[0] + " "+tag);
	
				}
			} 
		} catch (Exception e) {
			// After a failure the slots keep what was filled so far, so the caller may still
			// receive [" ", " "].
			dbg.error("  InsertCIM_Processor.load2()-- Exception {0} accessing cim_Processor", e.getMessage());
			dbg.exception(e);
		}	
		return deviceId;
		
	}

	// Find the Tag given deviceId
	private String loadRealizesDeviceIdToTag(CIM_Processor mycimObject,String deviceid) {
		
		DataOperations cd;
		cd = new DataOperations();
		String deviceId, tmpdeviceId, tmpval,tag;
		tag = null;
		deviceId = null;
		String currentProp;
		boolean newEntry = true;
		
		WbemGatherData wgd;
		String AntColName = "Antecedent";
		String DepColName = "Dependent";
		
		//  HP_Processor  Dependent     HP_ProcessorChip Antecedent 
		String SC ="HP_RealizesProcessor";
		int k, l, i;
		
		try {
			wgd = new WbemGatherData();
			String SourceClassName = SC;
			MxWBEMConnect myWbemConnect = myWbemWriteDatabase.getMyWbemConnect();
			String namespace = myWbemConnect.getNamespace();
			Vector srcinstance = wgd.getPropertyMultiValue(myWbemConnect.getConnectHandle(),namespace,SourceClassName);
			
			dbg.fine(SC+srcinstance);
			k=0;l =0;i=0;
			currentProp = null;
			// The reverse of loadRealizesTagToDeviceId: every relation's Dependent DeviceID is
			// parsed and compared, and the Antecedent Tag of the last match is returned, or null
			// if none matched.
			if ((deviceid != null)) {
				Iterator srcInstancePropIterator = srcinstance.iterator();
				while (srcInstancePropIterator.hasNext()) {
					CIMInstance currentInstance = (CIMInstance) srcInstancePropIterator.next();
					currentProp =DepColName;
					tmpval = extractValueFromInstance(currentInstance, currentProp);
					// 	Parse the DeviceID of Dependent
					dbg.fine("InsertCIM_Processor.load2()- tmpval " + tmpval);
					// Same two-cut DeviceID parse as above; a value with no closing quote makes
					// substring throw, which ends the scan in the catch.
					k = tmpval.indexOf("DeviceID=");
					l = tmpval.lastIndexOf((char)34);
					tmpdeviceId = tmpval.substring(k+10,l);
					l = tmpdeviceId.indexOf((char)34);
					deviceId = tmpdeviceId.substring(0,l);
					dbg.fine("InsertCIM_Processor.load2()- deviceId, " + deviceId + " "+ k + " " + l);
					dbg.fine("InsertCIM_Processor.load2()- tag, searchname " + deviceId + " "+ deviceid);
					if (deviceId.equals(deviceid)) {
						currentProp = AntColName;
						tmpval = extractValueFromInstance(currentInstance, currentProp);
						// Parse the Tag of Antecedent
						dbg.fine("InsertCIM_Processor.load2)- tmpval " + tmpval);
						// The Tag is parsed as in the other lookups, from "Tag=" plus the opening
						// quote up to the last double quote.
						k = tmpval.indexOf("Tag=");
						l = tmpval.lastIndexOf((char)34);
						dbg.fine("InsertCIM_Processor.load2)- k, l, i " + k + " " + l + " " + i);
						tag = tmpval.substring(k+5,l);
						dbg.fine("InsertCIM_Processor.load2()- tag " + tag);
					}
					dbg.fine("InsertCIM_Processor load2- deviceId, tag " + deviceId + " "+tag);
	
				}
	
			} 
		} catch (Exception e) {
			dbg.error("  InsertCIM_Processor.load2()-- Exception {0} accessing cim_Processor", e.getMessage());
			dbg.exception(e);
		}	
		return tag;
		
	}

}
