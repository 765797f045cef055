/*
 * Builds one CIM_LogicalDisk data bean for each CIM instance held by a WbemWriteDatabase and, when
 * writing is enabled, writes it out, reporting the attributes lost when a write fails. For each
 * instance, insert walks the element contents of the mapping control. For each content it extracts
 * a property value, passes it through the data mapper and stores the result on the bean. Two kinds
 * of column get special mapper input: the space-usage columns receive a list built from Size and
 * FreeSpace, and DeviceId on Win32_LogicalDisk instances receives the device id joined with the
 * file system type. The uncollected list is rebuilt on every insert call, so the returned vector
 * covers only that call.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.databean.CIM_LogicalDisk;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/** Insert CIMInstances of class CIM_LogicalDisk into database
 *
 */
public class InsertCIM_LogicalDisk extends InsertCIMData {
	/**
	 * Shared debug channel; the level checks guard the costlier message calls so that arguments
	 * are built only when that level is on.
	 */
	public static DebugSubsystem dbg = DcGlobals.detDbug;

	/** The current instance of this class */
	public static InsertCIM_LogicalDisk current = new InsertCIM_LogicalDisk();

	/** Constructor to be called when we need to insert a CIM_LogicalDisk*/
	public InsertCIM_LogicalDisk() {
		// Gives uncollectedAttributes a non-null starting value (capacity 10, growing by 10)
		// before any insert call replaces it.
		uncollectedAttributes = new Vector(10, 10);
	}
	
	
	/** Perform insert of a number of CIM_LogicalDisk DataBeans into the database.
	 * Create a CIM_LogicalDisk DataBean from information fetched from CIM database.
	 * Then create a CIM_LogicalDisk entry in the Configuration Data RDB, with this data.
	 *
	 * @return java.util.Vector, containing String elements describing attributes that
	 * could not be written to the Configuration Data database, hence disregarded.
	 * @param wbemWriteDatabase com.hp.mx.core.tools.datacollection.collectors.wbem.WbemWriteDatabase,
	 * holding the CIM instances, the mapping control and the data mapper to use.
	 */
	@Override
	public Vector insert(WbemWriteDatabase wbemWriteDatabase) {
		String valueTarget = "";
		String colContents = null;
		String colContentsJ = null;
		CIM_LogicalDisk tmpBean = null;
		
		// Kept in the inherited field; everything below reads the instances, mapping control and
		// mapper through it.
		myWbemWriteDatabase = wbemWriteDatabase;
		dbg.finest( "InsertCIM_LogicalDisk.insert()-- table {0} conains {1} CIM Instances",
				myWbemWriteDatabase.myMappingControl.getTargetTableName(), new Integer(myWbemWriteDatabase.myCimInstanceVector.size() ) );
		
		String tbl = myWbemWriteDatabase.myMappingControl.getTargetTableName();
		// Reset here so attributes reported by an earlier insert call do not leak into this call's
		// result.
		uncollectedAttributes = new Vector(10, 10);
		
		// With no instances the loop is skipped, nothing is written and an empty vector is
		// returned.
		for (Iterator k = myWbemWriteDatabase.myCimInstanceVector.iterator() ; k.hasNext() ; ) {
			CIMInstance currentCIM = (CIMInstance)k.next( );
			CollectionListElement mappingCtl = myWbemWriteDatabase.myMappingControl;
			
			ArrayList cntnts = mappingCtl.getElementContent();
			String category = mappingCtl.getCategoryName();
			
			// A fresh bean per instance, so column values never carry over from the previous
			// instance.
			tmpBean = new CIM_LogicalDisk( );
			
			colContents = null; // Size
			colContentsJ = null; // FreeSpace
			
			// For each mapped property of the CIMInstance..
			for (Iterator j = cntnts.iterator() ; j.hasNext() ; ) {
				CollectionListElementContent currentCollElemCtnt = (CollectionListElementContent)j.next( );
				String attrName = currentCollElemCtnt.getCollectionAttribute().getPropertyname().trim();
				// May yield null; the generic branch still hands that value to the data mapper
				// unchanged.
				String attrValue = extractValueFromInstance (currentCIM, attrName );
				
				if ( dbg.check( 40 ) )
					dbg.finest( "InsertCIM_LogicalDisk.insert()-- value of property {0} is {1}",
							attrName, attrValue);
				
				String targetColumnName = currentCollElemCtnt.getTargetColumnName();
				
				ArrayList attNamesOrig = currentCollElemCtnt.getOriginalAttributes();
				
				// Column names are matched case-insensitively, so any capitalisation of these two
				// names takes the special path.
				if (  (targetColumnName.equalsIgnoreCase( "dc_SpaceUsed" ) ) || (targetColumnName.equalsIgnoreCase( "dc_PercentSpaceUsed" )))
				{
					if ( dbg.check( 40 ) )
						dbg.finest( "InsertCIM_LogicalDisk.insert()-- Entering SpecialHandling");
					// The space columns are computed from Size and FreeSpace,
					// handed to the data mapper as a list in column-specific order.
					colContents = extractValueFromInstance (currentCIM, "Size" );
					colContentsJ = extractValueFromInstance (currentCIM, "FreeSpace" );
					
					// If either Size or FreeSpace is missing, this column is left unset on the
					// bean and no mapper call is made.
					if ( null == colContents || null == colContentsJ)
					{
					 }
					else
					{
						ArrayList specs = new ArrayList();
						
						// The order tells the mapper which value is which: with Size "100" and
						// FreeSpace "40", dc_SpaceUsed gets ["100","40"] and dc_PercentSpaceUsed
						// gets ["40","100"].
						if (targetColumnName.equalsIgnoreCase("dc_SpaceUsed")) {
							specs.add( colContents );
							specs.add( colContentsJ );					
						} else {
							specs.add( colContentsJ );
							specs.add( colContents );					
						}
						
						Iterator iterAttrNamesOrig  = attNamesOrig.iterator();
						// Only the first original attribute name is used; an empty list means the
						// column is skipped.
						if (iterAttrNamesOrig.hasNext())
						{
							String currentAttrOrignalInstrument = (String)iterAttrNamesOrig.next();
					        
							valueTarget = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, currentAttrOrignalInstrument, specs, category );
							
							if ( valueTarget != null )	{
								tmpBean.populateBean (targetColumnName, valueTarget );
								
								if ( dbg.check( 40 ) )
									dbg.finest( " InsertCIM_LogicalDisk.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}", targetColumnName, currentAttrOrignalInstrument, specs, valueTarget);
							} else {
								if ( dbg.check( 40 ) )
									dbg.finest( "InsertCIM_LogicalDisk.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL", targetColumnName, currentAttrOrignalInstrument, specs);
							} //else 
						}
					} //else
				} else {
					// Applies only when the instance's class is Win32_LogicalDisk (any case);
					// DeviceId columns of other classes go through the generic branch.
					if (  (targetColumnName.equalsIgnoreCase( "DeviceId" ) ) && (currentCIM.getClassName().equalsIgnoreCase( "Win32_LogicalDisk" )))
					{
						Iterator iterAttrNamesOrig  = attNamesOrig.iterator();
						if (iterAttrNamesOrig.hasNext())
						{
							String currentAttrOrignalInstrument = (String)iterAttrNamesOrig.next();
							String devId = extractValueFromInstance (currentCIM, "DeviceID" );
							if (devId == null) devId = "";
							String fsType = extractValueFromInstance (currentCIM, "FileSystem" );
							// For example, DeviceID "C:" with FileSystem "NTFS" gives "C: [NTFS]";
							// without FileSystem it gives "C:", and with neither it gives an empty
							// string.
							if (fsType == null) fsType = ""; else fsType = " [" + fsType + "]";
							String specs = devId + fsType;
					        
							valueTarget = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, currentAttrOrignalInstrument, specs, category );
							
							if ( valueTarget != null )	{
								// This column is set through setAttribute, not populateBean as the
								// other branches do, and the debug lines show attrValue rather
								// than the combined string.
								tmpBean.setAttribute (targetColumnName, valueTarget );
								
								if ( dbg.check( 40 ) )
									dbg.finest( " InsertCIM_LogicalDisk.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}", targetColumnName, currentAttrOrignalInstrument, attrValue, valueTarget);
							} else {
								if ( dbg.check( 40 ) )
									dbg.finest( "InsertCIM_LogicalDisk.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL", targetColumnName, currentAttrOrignalInstrument, attrValue);
							} // else
						} // if
						

					} else {

				 Iterator iterAttrNamesOrig  = attNamesOrig.iterator();
				if (iterAttrNamesOrig.hasNext())
				{
					String currentAttrOrignalInstrument = (String)iterAttrNamesOrig.next();
			        
					// Generic path: the raw property value goes to the mapper, and a null result
					// leaves the column unset.
					valueTarget = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, currentAttrOrignalInstrument, attrValue, category );
					
					if ( valueTarget != null )	{
						tmpBean.populateBean (targetColumnName, valueTarget );
						
						if ( dbg.check( 40 ) )
							dbg.finest( " InsertCIM_LogicalDisk.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue={3}", targetColumnName, currentAttrOrignalInstrument, attrValue, valueTarget);
					} else {
						if ( dbg.check( 40 ) )
							dbg.finest( "InsertCIM_LogicalDisk.insert() -- DataMapper for column {0}, attr {1}, and raw value=\"{2}\" returned parsedValue=NULL", targetColumnName, currentAttrOrignalInstrument, attrValue);
					}
				}
				attNamesOrig = null;
				
				attrValue = null;
				attrName  = null;
			}
				}

			} //util.Iterator
					
			// When writing is off, the bean is dropped and nothing is added to the uncollected
			// list.
			if (myWbemWriteDatabase.isWriteToDB()) {
				if ( dbg.check( 40 ) )
					dbg.finest( " InsertCIM_LogicalDisk.insert() -- Writing  DataBean {0}", tbl );
				// A negative result counts as failure, and all of the mapping control's attributes
				// are then passed to the uncollected list, once per failed instance.
				int res = write( tmpBean );
				if (res < 0) {
					putAllAttributesInUncollectedList( mappingCtl.getElementContent() );
				}
			} else {
				if ( dbg.check( 20 ) )
					dbg.finer( " InsertCIM_LogicalDisk.insert() -- data NOT needed to be written to the database" );
			}
			
			tmpBean = null;
		}
		// In the code shown, this vector only grows through failed writes, so it is empty when
		// every write succeeds or writing is disabled.
		return uncollectedAttributes;
	}

}
