/*
 * Turns the CIM instances gathered over WBEM for one mapping into CIM_PhysicalMemory beans and
 * writes each one to the target table. insert walks every instance and every mapped property, runs
 * the raw property value through the data mapper, and stores the result in the bean. The Tag,
 * PhysicalPosition and MemLoc_LocationIdentifiers columns get special handling. For
 * HP_MemoryLocation instances the tag may come from a second WBEM query of HP_MemoryInLocation
 * through loadRealizesNameToTag, and lookupLocation pairs location identifiers with their names.
 * insert sets myWbemWriteDatabase, which loadRealizesNameToTag reads, so insert must run before
 * it.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_PhysicalMemory;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

/****************************************************************************
* <p>This class is reponsible for taking the WBEM data collected and writing
* it to the appropriate fields in the CIM_PhysicalMemory database table.</p>
*
*
****************************************************************************/
public class InsertCIM_PhysicalMemory extends InsertCIMData {

    /**
     * Debug subsystem shared with the rest of data collection, taken from DcGlobals.
     */
    public static DebugSubsystem dbg = DcGlobals.detDbug;
	/**
	 * Shared instance created when the class loads, so callers can reuse one inserter.
	 */
	public static InsertCIM_PhysicalMemory current = new InsertCIM_PhysicalMemory();
    /**
     * Instance property whose list of names is paired position by position with the location
     * identifiers in lookupLocation.
     */
    private static final String WBEM_LOCATION_NAMES = "LocationNames";

    /**
     * Creates an inserter with an empty list of uncollected attributes.
     */
    public InsertCIM_PhysicalMemory ()
    {
        // Initial capacity 10, growing by 10; insert replaces this vector on every call anyway.
        uncollectedAttributes = new Vector(10, 10);

    }

    /****************************************************************************
	* This methods calls writedata to actually write the a data set to the
	* database
	*
	* @param aWbemWriteDatabase
	*            the writer holding the cim data for the the current data
	*            set.
	*
	* @return attrList This returns unattribute objects.
	*************************************************************************/
    @Override
    public Vector insert( WbemWriteDatabase aWbemWriteDatabase )
    {
        // Trace levels are checked once per call: level 40 gates the finest messages and level 20
        // the finer ones.
        boolean TRFINEST = dbg.check( 40 );
        boolean TRFINER = dbg.check( 20 );
        CIMInstance curInstance = null;
        CIM_PhysicalMemory cimObj = null;
        String curPropVal = "";
        String parsedPropVal = "";
        String tgtTableName = null;
        String catName = " ";
        String tag = null;

        // Kept in a field because loadRealizesNameToTag later reads the WBEM connection from it.
        myWbemWriteDatabase = aWbemWriteDatabase;
        tgtTableName =
            myWbemWriteDatabase.myMappingControl.getTargetTableName();
        Vector cimInstances = myWbemWriteDatabase.myCimInstanceVector;
        int cimInstanceCount = cimInstances.size();

        if ( TRFINEST )
        {
            dbg.finest(
                "InsertCIM_PhysicalMemory.insert()-- table {0} conains {1} "
                + "CIM Instances", tgtTableName, new Integer( cimInstanceCount ) );
        }

        // Reset on each call so the returned vector holds only the failures from this data set.
        uncollectedAttributes = new Vector(10, 10);
        for ( int i = 0; i < cimInstanceCount; i++ )
        {
            // A fresh bean per instance, so values from one instance never leak into the next.
            cimObj = new CIM_PhysicalMemory();
            curInstance = (CIMInstance)cimInstances.get( i );
            String className = curInstance.getClassName();
            // Every instance of the data set uses the same mapping element, so the property list
            // and category are identical on each pass.
            CollectionListElement curCollectListElem =
                myWbemWriteDatabase.myMappingControl;
            ArrayList props = curCollectListElem.getElementContent();
            int propCount = props.size();
            catName = curCollectListElem.getCategoryName();
            for ( int j = 0; j < propCount; j++ )
            {
                CollectionListElementContent curCLEContent =
                    (CollectionListElementContent)props.get( j );
                String curProp =
                    curCLEContent.getCollectionAttribute().getPropertyname().trim();
                // The raw string value is what the data mapper converts, together with the mapper
                // code and the category name.
                curPropVal = extractValueFromInstance( curInstance, curProp );
                if ( TRFINEST )
                {
                    dbg.finest(
                        "InsertCIM_PhysicalMemory.insert()-- value of property: "
                        + "{0} is {1}", curProp, curPropVal );
                }
                String tgtColumnName = curCLEContent.getTargetColumnName();
                ArrayList origAttrs =
                    curCLEContent.getOriginalAttributes();
                int origAttrCount = origAttrs.size();
                dbg.fine("InsertCIM_Memory. MemoryLocation() -- classname, tgtname" + className + " " + tgtColumnName );
                // Column names are matched case-insensitively; anything not matched by the three
                // special branches falls through to the generic populateBean branch.
                if ( tgtColumnName.equalsIgnoreCase("Tag"))
                {
                    for ( int k = 0; k < origAttrCount; k++ )
                    {
                        String mapperCode = (String)origAttrs.get( k );
                        parsedPropVal = getValueFromDataMapper(
                            myWbemWriteDatabase.myDataMapper,
                            mapperCode,
                            curPropVal,
                            catName );
                        if ( parsedPropVal != null )
                        {
                            cimObj.setTag( parsedPropVal );

                            if ( TRFINEST )
                            {
                                dbg.finest(
                                    " InsertCIM_PhysicalMemory.insert()-- column {0}, "
                                    + "attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}",
                                    tgtColumnName, mapperCode, curPropVal, parsedPropVal );
                            }
                        }
                        else
                        {
                            if ( TRFINEST )
                            {
                                dbg.finest(
                                    " InsertCIM_PhysicalMemory.insert()-- column {0}, "
                                    + "attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                    tgtColumnName, mapperCode, curPropVal );
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    } // end of: looping through original attributes
                } // end of: if tag
                else if (tgtColumnName.equalsIgnoreCase("PhysicalPosition"))
                {
                    // Unlike the other branches this loop has no break, so every original
                    // attribute is mapped and the last non-null result wins.
                    for ( int k = 0; k < origAttrCount; k++ )
                    {
                        String mapperCode = (String)origAttrs.get( k );
                        parsedPropVal = getValueFromDataMapper(
                            myWbemWriteDatabase.myDataMapper,
                            mapperCode,
                            curPropVal,
                            catName );
                        // Only HP_MemoryLocation instances use this column; for any other class
                        // the value is dropped.
                        if ((parsedPropVal != null) && (className.equals("HP_MemoryLocation"))) {
                            dbg.finer( "InsertCIM_Processor.insert() -- Update ProcessorChip" + parsedPropVal );
                            //tag field is populated with PhysicalPosition field
                            cimObj.populateBean("Tag", parsedPropVal );
                            cimObj.populateBean( "PhysicalPosition ", parsedPropVal);
                        }
                    }
                } // end of: if PhysicalPosition
                else if (tgtColumnName.equalsIgnoreCase("MemLoc_LocationIdentifiers"))
                {
                    //Here also we set the Tag field for the entry
                    for ( int k = 0; k < origAttrCount; k++ )
                    {
                        String mapperCode = (String)origAttrs.get( k );
                        parsedPropVal = getValueFromDataMapper(
                            myWbemWriteDatabase.myDataMapper,
                            mapperCode,
                            curPropVal,
                            catName );
                        if ( parsedPropVal != null )
                        {
                            // The raw mapped identifiers are stored first and then replaced by the
                            // named form set a few lines below.
                            cimObj.populateBean( tgtColumnName, parsedPropVal );
                            //Set tag name while processing location identifiers
                            //Also note that PhysicalPosition and Tag always have same value
                            String prop1 = "PhysicalPosition";
                            // The tag is read straight from the instance's PhysicalPosition
                            // property, without going through the data mapper.
                            String tag1 = extractValueFromInstance(curInstance, prop1);
                            cimObj.setTag(tag1);

                            dbg.finer( "InsertCIM_Memory. MemoryLocation() -- mem location tag " + tag1);
                            //Get the location names from the instance
                            String locNamesProp = extractValueFromInstance(curInstance, WBEM_LOCATION_NAMES);
                            // For example, identifiers "[1,ff,3]" with names "[A,B,C]" become
                            // "A:1, C:3".
                            parsedPropVal = lookupLocation(parsedPropVal, locNamesProp);
                            dbg.finer( "InsertCIM_Memory. MemoryLocation() -- mem location" + parsedPropVal);
                            cimObj.setMemoryLocation_LocationIdentifiers(parsedPropVal);
                            // For HP_MemoryLocation the tag found through the HP_MemoryInLocation
                            // association overrides the PhysicalPosition tag, but only when one is
                            // found.
                            if (className.equals("HP_MemoryLocation")) {
                                String prop = "Name";
                                String name = extractValueFromInstance(curInstance, prop);
                                tag = loadRealizesNameToTag(cimObj, name);
                                if (tag != null)
                                    cimObj.populateBean( "Tag", tag );
                            }
                        }
                        else
                        {
                            if ( TRFINEST )
                            {
                                dbg.finest(
                                    " InsertCIM_PhysicalMemory.insert()-- column {0}, "
                                    + "attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                    tgtColumnName, mapperCode, curPropVal );
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    } // end of: looping through original attributes
                } // end of: if LocationIdentifiers
                else
                {
                    // Generic case: the first original attribute's mapped value goes into the
                    // column of the same name.
                    for ( int k = 0; k < origAttrCount; k++ )
                    {
                        String mapperCode = (String)origAttrs.get( k );
                        parsedPropVal = getValueFromDataMapper(
                            myWbemWriteDatabase.myDataMapper,
                            mapperCode,
                            curPropVal,
                            catName );
                        if ( parsedPropVal != null )
                        {
                            cimObj.populateBean( tgtColumnName, parsedPropVal );
                            if ( TRFINEST )
                            {
                                dbg.finest(
                                    " InsertCIM_PhysicalMemory.insert()-- column {0}, "
                                    + "attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}",
                                    tgtColumnName, mapperCode, curPropVal, parsedPropVal );
                            }
                        }//end of if (parseProp != null)
                        else
                        {
                            if ( TRFINEST )
                            {
                                dbg.finest(
                                    " InsertCIM_PhysicalMemory.insert()-- column {0}, "
                                    + "attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                    tgtColumnName, mapperCode, curPropVal );
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    } // end of: looping through original attributes
                } // end of: if not PhysicalPosition
            } // end of: looping through all attributes which map to current target
            // Set after the property loop, so every bean carries the system name whatever the
            // mapping contains.
            cimObj.populateBean(
                  "SystemName",
                  myWbemWriteDatabase.getSystemName());
            // When no write is wanted the bean is discarded and nothing is added to the
            // uncollected list.
            if ( !myWbemWriteDatabase.isWriteToDB() )
            {
                if ( TRFINER )
                {
                    dbg.finer(
                        " InsertCIM_PhysicalMemory.insert()-- data NOT needed to be written to the database" );
                }
            }
            else
            {
         		if ( TRFINEST )
                {
                    dbg.finest(
                        " InsertCIM_PhysicalMemory.insert()-- Writing DataBean {0}",
                        tgtTableName);
                }

                // A negative result from write means failure; every property of the mapping is
                // then reported, once for each failed instance, so the list can hold repeats.
                if ( write(cimObj) < 0 )
                {
                    putAllAttributesInUncollectedList( props );
                }
            }
        } // end of: looping through the CIM Instances for the current table
        return uncollectedAttributes;
    } // end of insert()

    /**
     * Searches the HP_MemoryInLocation instances for one whose Location name equals the given
     * value and returns the tag parsed from its Memory property, or null. At the only call here
     * the SerialNumber parameter receives the location instance's Name property. Each call runs a
     * fresh WBEM query, so insert issues one query per HP_MemoryLocation instance that has
     * identifiers.
     */
    private String loadRealizesNameToTag( CIM_PhysicalMemory olbObject, String SerialNumber ) {
	      DataOperations dataOperations = new DataOperations();
	      String tag = null;
	      String name = null;
              String tmpVal = null;


	      boolean newEntry = true;

	      try
	      {
	          WbemGatherData gatherData = new WbemGatherData();
	         String SourceClassName = "HP_MemoryInLocation";

	          MxWBEMConnect wbemConnect = myWbemWriteDatabase.getMyWbemConnect();
	          String ns = wbemConnect.getNamespace();
	          // Fetches every HP_MemoryInLocation instance in the connection's namespace.
	          Vector myCimInstanceVector = gatherData.getPropertyMultiValue( wbemConnect.getConnectHandle(),
	                                                                                   ns,
	                                                                                   SourceClassName );
	          dbg.fine("HP_MemoryInLocation" + myCimInstanceVector);

                      String prop = null;
                      int k = 0;
                      int l = 0;
		      // With a null value nothing is searched and null is returned.
		      if (SerialNumber != null)
		      {
                      Iterator instanceIterator = myCimInstanceVector.iterator();
		      //Walk through all the returned CIM Instances for this data set
			      while (instanceIterator.hasNext())
			      {
				  CIMInstance currentInstance = (CIMInstance) instanceIterator.next();

                                  //here look for Location
				  prop = "Location";
                                  tmpVal = extractValueFromInstance(currentInstance, prop);

                                  // Instances without a Location value are skipped.
                                  if (tmpVal == null) continue;
                                  dbg.fine("InsertCIM_Memory.load2()- tmpval " + tmpVal);
                                  // For Location `X.Name="Slot1",Y="z"`, k points at ".Name=" and
                                  // k+7 skips it plus the opening quote; cutting to the last quote
                                  // gives `Slot1",Y="z`, and cutting again at the first quote
                                  // leaves `Slot1`.
                                  k = tmpVal.indexOf(".Name=");
                                  l = tmpVal.lastIndexOf('"');
                                  name = tmpVal.substring(k+7, l);
                                  dbg.fine("InsertCIM_Memory.load2()- name, " + name + " " + k + " " + l);
                                  l = name.indexOf('"');
                                  name = name.substring(0, l );
                                  dbg.fine("InsertCIM_Memroy.load2()- name " + name + " " + SerialNumber);
                                  // The loop does not stop on a match, so if several instances
                                  // match, the last one's tag is returned.
                                  if (name.equals(SerialNumber) )
                                  {
		                     prop = "Memory";
                                     tmpVal = extractValueFromInstance(currentInstance, prop);
                                     dbg.fine("InsertCIM_Memory.load2)- tmpval " + tmpVal);
                                     // For Memory `...Tag="DIMM 1"`, k+5 skips `Tag="` and the
                                     // substring up to the last quote yields `DIMM 1`.
                                     k = tmpVal.indexOf("Tag=");
                                     l = tmpVal.lastIndexOf('"');
                                     tag = tmpVal.substring(k+5, l );
                                     dbg.fine("InsertCIM_Memroy.load2()- tag " + tag);
                                  }
                                dbg.fine("InsertCIM_Memory load2- tag , name" + tag + " " + name);
                            } // * while instanceIterator.hasNext()
		        } // * if SerialNumber != null

		} // try
		    catch (Exception ex)
		    {
		        // Any exception is logged and the tag found so far, possibly null, is returned;
		        // insert then keeps the tag it already set.
		        dbg.error(
		            "  InsertCIM_Processor.load2()-- Exception {0} accessing cim_Processor",
		            ex.getMessage());
		        dbg.exception(ex);
		    }
		  return tag;
             }

      /**
       * Returns tmpVal unchanged when it has text; otherwise it derives a tag from parsedPropVal.
       * A value without commas loses its first and last characters and all spaces, so "[Bank A]"
       * becomes "BankA". A comma-separated value loses its brackets and gets "DIMM::" joined
       * parts, so "[1, 2]" becomes "DIMM::1::2".
       */
      private String fixupTag(String tmpVal, String parsedPropVal)
      {
          if ((null == tmpVal) ||
                (tmpVal.equals("")))
            {
                tmpVal = parsedPropVal;

                //tmpVal is the bank name from locations[]
                //Dimm vs. Socket is determined here
                if ((0 > tmpVal.indexOf(",")) ) {
                    tmpVal = tmpVal.substring(1, tmpVal.length()-1);
                    tmpVal = tmpVal.replaceAll(" ", "");
		}
                else
                {
                    //strip off brackets
                    tmpVal = tmpVal.replaceAll("\\[", "");
                    tmpVal = tmpVal.replaceAll("\\]", "");
                    //tmpVal must have come from an HP_MemoryChip
                    tmpVal = "DIMM::" + tmpVal.replaceAll(", ", "::");
                    dbg.finest( " InsertCIM_PhysicalMemory.insert()-tmpVal " + tmpVal);
                }
            }
            return tmpVal;
      }

    /**
     * Pairs each location identifier with the name at the same position and skips identifiers
     * equal to "ff" (compared trimmed and case-insensitively). Both inputs must be non-null and at
     * least two characters long, because their first and last characters are dropped as enclosing
     * brackets. The names list must have at least as many entries as the identifiers list.
     */
    private String lookupLocation(String locIdValue, String locNamesValue)
    {
        String location = "";
        locIdValue = locIdValue.substring(1, locIdValue.length()-1);
        locNamesValue = locNamesValue.substring(1, locNamesValue.length()-1);

        // Splitting only on "," keeps any space that follows a comma at the start of the next
        // element, and those spaces appear in the output.
        String[] locIdArray = locIdValue.split(",");
        String[] locNameArray = locNamesValue.split(",");

        for (int i = 0; i < locIdArray.length; i++) {
            if (!(locIdArray[i].trim().equalsIgnoreCase("ff"))) {

                // The separator is added unless this is the last element, so if the last
                // identifier is "ff" the result ends with ", ".
                if (i < locIdArray.length - 1 ) {
                location += locNameArray[i] + ":" + locIdArray[i] + ", ";
                }
                else
                     location += locNameArray[i] + ":"  + locIdArray[i] ;
            }
        }

        return location;
    }

} // end of InsertCIM_PhysicalMemory.java
