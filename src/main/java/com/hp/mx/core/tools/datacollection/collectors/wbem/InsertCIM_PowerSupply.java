package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_PowerSupply;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

//--------------------------------------------------------------------------

/*
* <p>
* This class is used to write the data according to a certain mapping from
* the hash table into a certain database table
* </p>
*/
public class InsertCIM_PowerSupply extends InsertCIMData
{
	// a static reference ot the debug class
	public static DebugSubsystem dbg = DcGlobals.detDbug;

	//A variable that holds the current command
	public static InsertCIM_PowerSupply current = new InsertCIM_PowerSupply();

	//-------------------------------------------------------------------------
	/**
	* constructor that preforms minimal operations.
	*/
	public InsertCIM_PowerSupply()
	{
		// The vector built here is replaced at the start of each insert() call.
		super();

		// the uncollected attributes vector, which will be used for both
		// HP_PowerSupplyModule and HP_PowerSupplyLocation.
		uncollectedAttributes = new Vector( 10, 10 );
	}

	/**
	* Attributes contained in one cimclass in different cimclasses, for example: HP_PowerSupply.Tag contains:
	* HP_PowerSupplyModule.Tag, HP_PowerSupplyLocation.PhysicalPosition, HP_PowerSupply.DeviceID contains
	* HP_PowerSupplyModule.Tag, HP_PowerSupplyLocation.PhysicalPosition and HP_PowerSupplyModule.PhysicalPosition.
	* cimclass name: HP_PowerSupplyModule HP_PowerSupplyLocation.
	* HP_PowerSupply set both tag and deviceid from any of the two cimclasses: HP_PowerSupplyModule, HP_PowerSupplyLocation
	* HP_PowerSupply.inserts inserts just one row into database, thus needs some kinds of collaring operations before
	* insertion.
	*/
	private static String LOCATION_KEY = "PhysicalPosition";
	private static String MODULE_KEY = "Tag";
	private static String POWER_KEY = "DeviceID";


	//-------------------------------------------------------------------------
	/**
	* the method for writing the data from the hash table into the database
	* the hash table contains one instance with all the data about one SMBios
	* structure for example.
	* each value of an attribute in a hash table is an arraylist which contains
	* one element or more, this is because two attributes in the database can
	* be mapped to the same attribute in the collection list.
	* therefore we have to see whether the arraylist contains 1 element
	* or more for every attribute.
	* @param _wbemWriteDatabase an instance of the object that called it and
	* which contains information for the hash table, the data and deviceproduct.
	* @return the vector of uncollected attributes.
	*/
	@Override
	public Vector insert(WbemWriteDatabase _wbemWriteDatabase)
	{
		boolean trFinest = dbg.check( 40 );
		boolean trFiner = dbg.check( 20 );

		CIM_PowerSupply cimObj = null;

		//The current property associated with the current property in the bean
		String curProperty = null;
		//The current value associated with the current property
		String curPropertyValue = "";
		String tempValue = "";
		// a temporary variable used to check if the value found is null or not

		//The array list that contains an atrribute from original attributes
		ArrayList curOriginalAttribArray = null;

		//The column name to map the value with
		String curColumnName = null;

		myWbemWriteDatabase = _wbemWriteDatabase;

		// the class name that we want to write the data into.
		String table = myWbemWriteDatabase.myMappingControl.getTargetTableName();
		Vector cimInstances = myWbemWriteDatabase.myCimInstanceVector;

		// the class name  from the cimInstances, which tells
		// what the source class is
		String className;

		// count of CIMInstances. Due to the nature of the CIM_PowerSupply which might have three related CIMClases,
		// there might be more than one CIMInstance in one table, these instances were kept into cimInstanceVector
		int globalInstIdx = 0;
		int globalInstCount = cimInstances.size();

		if ( trFinest )
		{
			dbg.finest( "InsertCIM_PowerSupply.insert()-- table {0} conains {1} CIM Instances", table, new Integer( globalInstCount ) );
		}
		// to collect reason why we are failing insert

		uncollectedAttributes = new Vector( 10, 10 );
		for ( globalInstIdx = 0; globalInstIdx < globalInstCount; globalInstIdx++ )
		{
			// The presence of instances means posiible multiple rows of data
			// to insert for this class.
			// Create new instance of the POJO class.
			cimObj = new CIM_PowerSupply();

			CIMInstance curInstance = (CIMInstance)cimInstances.get( globalInstIdx );
			className = curInstance.getClassName();

			// the TOP-LEVEL instance , which is not the true source of the classname
			// or property names according to the Path names in the mappings.xml.
			CollectionListElement curCollectListElem = myWbemWriteDatabase.myMappingControl;
			ArrayList cle_Contents = curCollectListElem.getElementContent();
			int contentSize = cle_Contents.size();

			String catName = curCollectListElem.getCategoryName();

			// DeviceID, PhysicalPosition and Tag are shared between the related power supply
			// classes and get special handling; only the first original attribute of a column is used.
			for ( int attrIdx = 0; attrIdx < contentSize; attrIdx++ )
			{
				CollectionListElementContent curCLEContent = (CollectionListElementContent)cle_Contents.get( attrIdx );
				// the property name in the property ID is actually a property Path.
				curProperty = curCLEContent.getCollectionAttribute().getPropertyname().trim();
				curPropertyValue = extractValueFromInstance( curInstance, curProperty );

				if ( trFinest )
				{
					dbg.finest( "InsertCIM_PowerSupply.insert()-- value of property: {0} is {1}", curProperty, curPropertyValue );
				}
				curColumnName = curCLEContent.getTargetColumnName();
				curOriginalAttribArray = curCLEContent.getOriginalAttributes();
				int tmpSz = curOriginalAttribArray.size();

				// Column names are matched case-insensitively against the shared keys; DeviceID,
				// PhysicalPosition and Tag each get their own branch so the related classes can
				// fill one row consistently.
				if ( curColumnName.equalsIgnoreCase( POWER_KEY ) )
				{
					if ( 0 < tmpSz )
					{
						String originalAttribute = (String)curOriginalAttribArray.get( 0 );
						// Only the first original attribute is used even when several map to this
						// column; a null result leaves the field unset and is only traced.
						tempValue = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, originalAttribute, curPropertyValue, catName );
						if ( tempValue != null )
						{
							cimObj.setDeviceID( tempValue );
							if( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", curColumnName, originalAttribute, curPropertyValue, tempValue );
							}

							// ... the this PowerSupply is the aux class..
							// populate according to a special algorithm defined in the following private method
							if ( className.equals( "HP_PowerSupply" ) )
							{
								dbg.finest( "InsertCIM_PowerSupply::processing Aux Class 1");
								// Only an HP_PowerSupply instance looks up existing rows here; the
								// DeviceID was already set on cimObj just above, and the lookup
								// may change its CreationClassName.
								prepDataBeanForAuxClass1( cimObj, tempValue );
							}
						}
						else
						{
							// log this -- so we can see if DataMapper is really troublesome
							if ( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", curColumnName, originalAttribute, curPropertyValue );
							}
						}
					}
				}
				else if ( curColumnName.equalsIgnoreCase( LOCATION_KEY ) )
				{
					if ( 0 < tmpSz )
					{
						String originalAttribute = (String)curOriginalAttribArray.get( 0 );
						tempValue = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, originalAttribute, curPropertyValue, catName );
						if ( tempValue != null )
						{
							cimObj.setPhysicalPosition( tempValue );
							if( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", curColumnName, originalAttribute, curPropertyValue, tempValue );
							}

							// ... the this PowerSupply is the aux class..
							// populate according to a special algorithm defined in the following private method
							if ( className.equals( "HP_PowerSupplyLocation" ) )
							{
								// set the Tag -- based on what is there already!!
								// populate according to a special algorithm defined in the following private method
								String tag = cimObj.getTag();
								// A Tag already set earlier in this instance's attribute loop is
								// kept; only a null or empty Tag takes the position value. The
								// result therefore depends on the order of the mapping contents.
								if ( null != tag && ! tag.equals("") )
								{
									// already set ... keep using it.
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- TAG ALREADY set to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}
								else
								{
									// not already set, do it.
									tag = tempValue;
									cimObj.setTag( tag );
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- set Tag to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}

								// tag is reused to hold DeviceID; an empty or null DeviceID is
								// filled from the position value, so a location-only instance
								// still gets a key.
								tag = cimObj.getDeviceID();
								if ( null != tag && ! tag.equals("") )
								{
									// already set ... keep using it.
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- DEVICEID ALREADY set to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}
								else
								{
									// not already set, do it.
									tag = tempValue;
									cimObj.setDeviceID( tag );
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- set DeviceID to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}
								// Called after Tag and DeviceID are filled, since the helper may
								// overwrite them with the values of a matching stored row.
								prepDataBeanForAuxClass2( cimObj, tempValue );
							}
						}
						else
						{
							// log this -- so we can see if DataMapper is really troublesome
							if ( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", curColumnName, originalAttribute, curPropertyValue );
							}
						}
					}
				}
				else if ( curColumnName.equalsIgnoreCase( MODULE_KEY ) )
				{
					if ( 0 < tmpSz )
					{
						String originalAttribute = (String)curOriginalAttribArray.get( 0 );
						tempValue = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, originalAttribute, curPropertyValue, catName );
						if ( tempValue != null )
						{
							cimObj.setTag( tempValue );
							if( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", curColumnName, originalAttribute, curPropertyValue, tempValue );
							}
							// ... the this PowerSupply is the aux class..
							// populate according to a special algorithm defined in the following private method
							if ( className.equals( "HP_PowerSupplyModule" ) )
							{
								// set the DeviceID and Physical Position -- based on what is there already!!
								String tag = cimObj.getDeviceID();
								// Same keep-if-present rule as the location branch: a DeviceID
								// from an earlier column survives, otherwise the Tag value is
								// copied in.
								if ( null != tag && ! tag.equals("") )
								{
									// already set ... keep using it.
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- DEVICEID ALREADY set to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}
								else
								{
									// not already set, do it.
									tag = tempValue;
									cimObj.setDeviceID( tag );
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- set DEVICID to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}

								tag = cimObj.getPhysicalPosition();
								if ( null != tag && ! tag.equals("") )
								{
									// already set ... keep using it.
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- PHYSICALPOSITION ALREADY set to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}
								else
								{
									// not already set, do it.
									tag = tempValue;
									cimObj.setPhysicalPosition( tag );
									if( trFinest )
									{
										dbg.finest( " InsertCIM_PowerSupply.insert()-- set PHYSICALPOSITION to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"", tag, tempValue );
									}
								}
								// Runs last so a matching stored row's DeviceID or
								// PhysicalPosition replaces the values copied from the Tag just
								// above.
								prepDataBeanForAuxClass3( cimObj, tempValue );
							}
						}
						else
						{
							// log this -- so we can see if DataMapper is really troublesome
							if ( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", curColumnName, originalAttribute, curPropertyValue );
							}
						}
					}
				}
				else
				{
					if ( 0 < tmpSz )
					{
						// the actual original attribute within this instance of the PowerSupply classname.
						String originalAttribute = (String)curOriginalAttribArray.get(0);
						tempValue = getValueFromDataMapper( myWbemWriteDatabase.myDataMapper, originalAttribute, curPropertyValue, catName );

						if ( tempValue != null )
						{
							// turn in the data bean!
							cimObj.populateBean( curColumnName, tempValue );
							if( trFinest )
							{
								dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}", curColumnName, originalAttribute, curPropertyValue, tempValue );
							}
						}
						else if ( trFinest )
						{
							dbg.finest( " InsertCIM_PowerSupply.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL", curColumnName, originalAttribute, curPropertyValue );
						}
					}
				}
			}

			// only write when the caller asks for it
			if ( ! myWbemWriteDatabase.isWriteToDB() )
			{
				if ( trFiner ) 
				{
					dbg.finer( " InsertCIM_PowerSupply.insert()-- data NOT needed to be written to the database" );
				}
			} 
			else 
			{
				// write the dataBean to the database.
				if ( trFinest ) 
				{
					dbg.finest( " InsertCIM_PowerSupply.insert()-- Writing DataBean {0}", table );
				}

				// SystemName is set only on the write path; it is not part of the mapping
				// contents.
				cimObj.populateBean( "SystemName", myWbemWriteDatabase.getSystemName() );

				// and write !
				if ( write( cimObj ) < 0 ) 
				{
					// return a list of all the attributes in the collection category list that we are ignoring by marking them as "handled"
					// in the returned vector
					putAllAttributesInUncollectedList( cle_Contents );
				}
			}
		}

		// Empty when all writes succeeded or when no write was requested.
		return uncollectedAttributes;
	}

	private void prepDataBeanForAuxClass3( CIM_PowerSupply cimObj, String matchContent )
	{
		boolean trFiner = dbg.check( 20 );

		// prepare an array for reading from the database table.
		// we search the existing rows of this node, because we are 
		// NOT going to write a new Instance, but rather go find an existing
		// instance and set specific values for the auxClass bean.
		CIM_PowerSupply databean = new CIM_PowerSupply();
		DataOperations DAO = new DataOperations();
		Object[] objects = null;

		databean.setNodeID( myWbemWriteDatabase.getNodeID() );
		// SnapshotID -1 is the filter value for the read; together with NodeID it limits the
		// search to this node's rows under that snapshot value.
		databean.setSnapshotID( new Long( -1 ) );

		try
		{
			// An empty array means no earlier row for this node; any exception from the read is
			// only logged, leaving cimObj with no CreationClassName set.
			objects = DAO.readArray( databean );
			int items = objects.length;
			if ( items > 0 )
			{
				for ( int i = 0; i < items; i++ )
				{
					// if passed, then the following is true:
					//    matchValue (POWER SUPPLY #)
					//    matches
					//       cimClass.DeviseID (PowerSupply#)

					databean = (CIM_PowerSupply)objects[i];
					String tmpStr1 = databean.getDeviceID();
					String tmpStr2 = databean.getPhysicalPosition();

					if ( null != tmpStr1 && 0 != tmpStr1.length() )
					{
						// Substring match in either direction; the DeviceID test is tried before
						// PhysicalPosition for each row, and the first row that matches either one
						// ends the search.
						if ( (-1 < tmpStr1.indexOf( matchContent )) || (-1 < matchContent.indexOf( tmpStr1 )) )
						{
							cimObj.setCreationClassName( databean.getCreationClassName() );
							cimObj.setDeviceID( databean.getDeviceID() );
							if ( trFiner )
								dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass2() DEVICEID " +
										"-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"", matchContent, new Integer ( i ), tmpStr1 );
							break;
						}
					}

					if ( null != tmpStr2 && 0 != tmpStr2.length() )
					{
						if ( (-1 < tmpStr2.indexOf( matchContent )) || (-1 < matchContent.indexOf( tmpStr2 )) )
						{
							cimObj.setCreationClassName( databean.getCreationClassName() );
							cimObj.setPhysicalPosition( databean.getPhysicalPosition() );
							// DeviceID takes the row's PhysicalPosition, not its DeviceID, so a
							// position match rewrites the key already set in insert().
							cimObj.setDeviceID( databean.getPhysicalPosition() );
							if ( trFiner )
								dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass2() PHYS POS " +
										"-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"", matchContent, new Integer ( i ), tmpStr2 );
							break;
						}
					}
				}
				// Unconditional, so the CreationClassName copied from a matched row is always
				// overwritten with "HP_PowerSupply"; only DeviceID and PhysicalPosition from the
				// match persist.
				cimObj.setCreationClassName( "HP_PowerSupply" );
				return;
			}
			// default creation value
			cimObj.setCreationClassName( "HP_PowerSupply" );
			if ( trFiner )
				dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass()" +
						"-- set CIM_PowerSupply.CreationClassName to \"CIM_PowerSupply\", due to no existing row entry" );
		}
		catch ( Exception e )
		{
			dbg.exception( e );
		}
	}


	private void prepDataBeanForAuxClass2( CIM_PowerSupply cimObj, String matchContent )
	{
		boolean trFiner = dbg.check( 20 );

		// prepare an array for reading from the database table.
		// we search the existing rows of this node, because we are 
		// NOT going to write a new Instance, but rather go find an existing
		// instance and set specific values for the auxClass bean.
		CIM_PowerSupply databean = new CIM_PowerSupply();
		DataOperations DAO = new DataOperations();
		Object[] objects = null;
		databean.setNodeID( myWbemWriteDatabase.getNodeID() );
		databean.setSnapshotID( new Long( -1 ) );

		try
		{
			objects = DAO.readArray( databean );
			int items = objects.length;
			if ( items > 0 )
			{
				// existing rows are compared until one matches
				for ( int i = 0; i < items; i++ )
				{
				boolean matched = false;

				// if passed, then the following is true:
				//    matchValue (POWER SUPPLY #)
				//    matches
				//       cimClass.DeviseId (PowerSupply#)

				databean = (CIM_PowerSupply)objects[i];
				String tmpStr1 = databean.getDeviceID();
				String tmpStr2 = databean.getTag();
				if ( trFiner )
				{
					dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass2()-- Existing bean =\"{0}\"", databean.toString() );
				}

				if ( null != tmpStr1 && 0 != tmpStr1.length() )
				{
					// The first row whose DeviceID or Tag matches ends the search.
					if ( (-1 < tmpStr1.indexOf( matchContent )) || (-1 < matchContent.indexOf( tmpStr1 )) )
					{
						cimObj.setCreationClassName( databean.getCreationClassName() );
						cimObj.setDeviceID( databean.getDeviceID() );
						matched = true;
						if ( trFiner )
							dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass2() DEVICEID " +
									"-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"", matchContent, new Integer ( i ), tmpStr1 );
					}
				}
				if ( null != tmpStr2 && 0 != tmpStr2.length() )
				{
					if ( (-1 < tmpStr2.indexOf( matchContent )) || (-1 < matchContent.indexOf( tmpStr2 )) )
					{
						cimObj.setCreationClassName( databean.getCreationClassName() );
						cimObj.setTag( databean.getTag() );
						matched = true;
						// A Tag match also rewrites DeviceID with the row's Tag, and since it runs
						// after the DeviceID check, it overrides that match when both hit.
						cimObj.setDeviceID( databean.getTag() );
						if ( trFiner )
							dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass2() TAG " +
									"-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"", matchContent, new Integer ( i ), tmpStr2 );
					}
				}
				if ( matched )
					break;
				}
				// This runs after any match above, so a matched row's CreationClassName never
				// survives: the bean always leaves with "HP_PowerSupply" when rows exist.
				cimObj.setCreationClassName( "HP_PowerSupply" );
				return;
			}
			// default creation value
			cimObj.setCreationClassName( "HP_PowerSupply" );
			if ( trFiner )
				dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass()" +
						"-- set CIM_PowerSupply.CreationClassName to \"CIM_PowerSupply\", due to no existing row entry" );
		}
		catch ( Exception e )
		{
			dbg.exception( e );
		}
	}

	private void prepDataBeanForAuxClass1( CIM_PowerSupply cimObj, String matchContent )
	{
		boolean trFiner = dbg.check( 20 );

		// prepare an array for reading from the database table.
		// we search the existing rows of this node, because we are 
		// NOT going to write a new Instance, but rather go find an existing
		// instance and set specific values for the auxClass bean.
		CIM_PowerSupply databean = new CIM_PowerSupply();
		DataOperations DAO = new DataOperations();
		Object[] objects = null;

		dbg.finest( "ENTER::preDataBeanForAuxClass1.."+
		"InsertCIM_PowerSupply::processing Aux Class 1" );

		databean.setNodeID( myWbemWriteDatabase.getNodeID() );
		databean.setSnapshotID( new Long( -1 ) );

		try
		{
			objects = DAO.readArray( databean );
			int items = objects.length;
			if ( items > 0 )
			{
				for ( int i = 0; i < items; i++ )
				{
					// if passed, then the following is true:
					//    matchValue (POWER SUPPLY #)
					//    matches
					//       cimClass.DeviseId (PowerSupply#)

					databean = (CIM_PowerSupply)objects[i];
					String tmpStr = databean.getDeviceID();
					// Match is substring either way, so "PowerSupply 1" also matches "PowerSupply
					// 10"; the first such row in read order wins. An empty DeviceID always
					// matches, since indexOf("") is 0.
					if ( null != tmpStr && ( -1 < tmpStr.indexOf( matchContent ) || -1 < matchContent.indexOf( tmpStr ) ) )
					{
						cimObj.setCreationClassName( databean.getCreationClassName() );
						if ( trFiner )
							dbg.finer( "  InsertCIM_PowerSupply.prepDataBeanForAuxClass1()" +
									"-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"", matchContent, new Integer ( i ), tmpStr );
						return;
					}
				}
				// When rows exist but none match, CreationClassName is left unset here, unlike the
				// other two helpers which set "HP_PowerSupply" in that case.
				return;
			}
			// default creation value
			cimObj.setCreationClassName( "HP_PowerSupply" );
		}
		catch ( Exception e )
		{
			dbg.exception( e );
		}
	}
}   //end of class
