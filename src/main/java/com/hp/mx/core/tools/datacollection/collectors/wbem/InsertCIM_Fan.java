/*
 * Turns each collected WBEM fan instance into a CIM_Fan data bean and, when enabled, writes it to
 * the database. insert walks every CIM instance held by the given WbemWriteDatabase. For each
 * entry of its mapping control, it extracts the property, converts it through the data mapper and
 * stores it in one bean column. The DeviceID, PhysicalPosition and Tag columns get special
 * handling, and for HP_Fan, HP_FanLocation and HP_FanModule instances a helper reads the node's
 * existing CIM_Fan rows to take over a stored CreationClassName and identifier. The helpers read
 * the node ID from the myWbemWriteDatabase field that insert sets, so they only work after insert
 * has stored it. Beans that fail to write add their mapping entries to the uncollected list
 * returned to the caller.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Fan;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;

public class InsertCIM_Fan extends InsertCIMData {

    /**
     * Debug channel shared with the rest of data collection; insert and the helpers gate finest
     * tracing on check(40) and finer tracing on check(20).
     */
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    /**
     * One instance created at class load; insert overwrites its myWbemWriteDatabase and
     * uncollectedAttributes fields on every call, so successive calls on it reuse that state.
     */
    public static InsertCIM_Fan current = new InsertCIM_Fan();
    
    /**
     * Target column names compared case-insensitively in insert; a column matching none of these
     * three is set through populateBean instead.
     */
    private static String LOCATION_KEY = "PhysicalPosition"; // HP_FanLocation.PhysicalPosition
    private static String MODULE_KEY = "Tag"; // HP_FanModule.Tag
    private static String FAN_KEY = "DeviceID"; //HP_Fan.DeviceID
    
    public InsertCIM_Fan(){
        super();
        // Starts with capacity 10 and grows by 10; insert replaces it again at the start of each
        // call.
        uncollectedAttributes = new Vector(10, 10);
    }

    @Override
    public  Vector insert( WbemWriteDatabase wbemWriteDatabase){
        // Trace flags are read once per call, so later log calls and their boxed arguments are
        // skipped when tracing is off.
        boolean trFinest = dbg.check(40);
        boolean trFiner = dbg.check(20);
        CIM_Fan cimObj;
        String parsedPropVal = "";
        cimObj = null;
        // Stored in the inherited field because the helper methods read the node ID from it, so
        // this must happen before any helper runs.
        myWbemWriteDatabase = wbemWriteDatabase;
        String tgtTableName = myWbemWriteDatabase.myMappingControl.getTargetTableName();

        Vector cimInstances = myWbemWriteDatabase.myCimInstanceVector;
        int cimInstanceCount = cimInstances.size(); 
        
        if (trFinest) {
            dbg.finest("InsertCIM_Fan.insert()-- table {0} conains {1} CIM Instances",
            		tgtTableName,  new Integer(cimInstanceCount));
        }
        // A fresh vector per call keeps entries from earlier calls out of this call's result.
        uncollectedAttributes = new Vector(10, 10);
        for (int i = 0; i < cimInstanceCount; i++) {
            // New bean per instance, so no value carries over between instances; the Tag check
            // below only sees a Tag set earlier for this same instance.
            cimObj = new CIM_Fan();
            final CIMInstance curInstance = (CIMInstance) cimInstances.get(i);
            String className = curInstance.getClassName();
            // The same mapping control and property list apply to every instance; only the
            // instance values differ.
            CollectionListElement curCollectListElem = myWbemWriteDatabase.myMappingControl;
            ArrayList props = curCollectListElem.getElementContent();
            int propCount = props.size();
            String catName = curCollectListElem.getCategoryName();
            for (int j = 0; j < propCount; j++) {
                final CollectionListElementContent curCLEContent = (CollectionListElementContent) props.get(j);
                String curProp = curCLEContent.getCollectionAttribute().getPropertyname().trim();
                // Raw value read from the instance by the trimmed property name; each column below
                // converts it through the data mapper.
                String curPropVal = extractValueFromInstance(curInstance, curProp);
                if (trFinest) {
                    dbg.finest("InsertCIM_Fan.insert()-- value of property: {0} is {1}", curProp, curPropVal);
                }
                String tgtColumnName = curCLEContent.getTargetColumnName();
                ArrayList origAttrs = curCLEContent.getOriginalAttributes();
                int origAttrCount = origAttrs.size();

                // Because the comparison ignores case, a target column spelled "deviceid" also
                // lands here.
                if (tgtColumnName.equalsIgnoreCase(FAN_KEY)) {
                    // The body always ends at break, so only the first original attribute is used;
                    // an empty attribute list leaves the column unset.
                    for (int k = 0; k < origAttrCount; k++) {

                        String mapperCode = (String) origAttrs.get(k);
                        // A null result from the mapper leaves the column unset and only produces
                        // a trace line.
                        parsedPropVal = getValueFromDataMapper(myWbemWriteDatabase.myDataMapper, mapperCode, curPropVal,
                                catName);

                        if (parsedPropVal != null) {
                        	cimObj.setDeviceID(parsedPropVal);
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}",
                                        tgtColumnName,  mapperCode, curPropVal, parsedPropVal );
                            }
                            // Only HP_Fan instances trigger the lookup, and it runs right after
                            // DeviceID is set, using the mapped value as the text to match.
                            if (className.equals("HP_Fan")) {
                                dbg.finest("InsertCIM_Fan::processing Aux Class 1");
                                prepDataBeanForAuxClass1(cimObj, parsedPropVal);
                            }
                        } else {
                            if (trFinest) {
                            	dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                		tgtColumnName,  mapperCode, curPropVal);
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    }
                } else if (tgtColumnName.equalsIgnoreCase(LOCATION_KEY)) {
                    for (int k = 0; k < origAttrCount; k++) {

                        String mapperCode = (String) origAttrs.get(k);
                        parsedPropVal = getValueFromDataMapper(
                                myWbemWriteDatabase.myDataMapper, mapperCode,
                                curPropVal, catName);

                        if (parsedPropVal != null) {
                        	cimObj.setPhysicalPosition(parsedPropVal);
                        	// The position is mirrored into DeviceID, overwriting any DeviceID set
                        	// by an earlier mapping entry for this instance.
                        	cimObj.setDeviceID(parsedPropVal); // HP_FanLocation.PhysicalPosition maps to CIM_Fan.DeviceID
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}",
                                        tgtColumnName,  mapperCode, curPropVal, parsedPropVal  );
                            }
                            // Tag is filled from the position only when no earlier entry set it;
                            // the helper then matches on whichever Tag is kept. Example: with Tag
                            // already "Bay A" and position "Fan 3", Tag stays "Bay A" and the
                            // lookup matches against "Bay A".
                            if (className.equals("HP_FanLocation")) {
                                String tmpVal = cimObj.getTag();
                                if ((null == tmpVal) || tmpVal.equals("")) {
                                    tmpVal = parsedPropVal;
                                    cimObj.setTag(tmpVal);
                                }
                                if (trFinest) {
                                    dbg.finest(" InsertCIM_Fan.insert()-- set Tag to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"",
                                            tmpVal,  parsedPropVal);
                                }
                                prepDataBeanForAuxClass2(cimObj, tmpVal);
                            }
                        } else {
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                        tgtColumnName,  mapperCode, curPropVal);
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    }
                } else if (tgtColumnName.equalsIgnoreCase(MODULE_KEY)) {
                    for (int k = 0; k < origAttrCount; k++) {

                        String mapperCode = (String) origAttrs.get(k);
                        parsedPropVal = getValueFromDataMapper(
                                myWbemWriteDatabase.myDataMapper, mapperCode,
                                curPropVal, catName);

                        if (parsedPropVal != null) {
                        	// The mapped module value goes into both Tag and DeviceID.
                        	cimObj.setTag(parsedPropVal); // HP_FanModule.Tag
                        	cimObj.setDeviceID(parsedPropVal); // HP_FanModule.Tag maps to CIM_Fan.DeviceID 
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}",
                                        tgtColumnName, mapperCode, curPropVal,  parsedPropVal);
                            }
                            if (className.equals("HP_FanModule")) {
                                String tmpVal = cimObj.getDeviceID();
                                if ((null == tmpVal) || tmpVal.equals("")) {
                                    tmpVal = parsedPropVal;
                                    cimObj.setPhysicalPosition(tmpVal); 
                                }
                                if (trFinest) {
                                    dbg.finest(" InsertCIM_Fan.insert()-- set Tag to \"{0}\", based on HP_MemoryLocation.LocationIdentifiers=\"{1}\"",
                                            tmpVal, parsedPropVal);
                                }
                                // The helper compares existing rows' DeviceID, then
                                // PhysicalPosition, against tmpVal.
                                prepDataBeanForAuxClass3(cimObj, tmpVal); 
                            }
                        } else {
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                        tgtColumnName, mapperCode, curPropVal);
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    }
                } else {
                    for (int k = 0; k < origAttrCount; k++) {

                        String mapperCode = (String) origAttrs.get(k);
                        parsedPropVal = getValueFromDataMapper(
                                myWbemWriteDatabase.myDataMapper, mapperCode,
                                curPropVal, catName);

                        if (parsedPropVal != null) {
                        	// Any other column is set by name through the bean's generic setter.
                        	cimObj.populateBean(tgtColumnName, parsedPropVal);
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal={3}",
                                        tgtColumnName, mapperCode, curPropVal, parsedPropVal);
                            }
                        } else {
                            if (trFinest) {
                                dbg.finest(" InsertCIM_Fan.insert()-- column {0}, attr {1} (rawVal=\"{2}\"), DataMapper parsedVal=NULL",
                                        tgtColumnName, mapperCode, curPropVal);
                            }
                        }
                        // only the first original attribute is mapped
                        break;
                    }
                }
            }
            // When writing is off, the bean is built and discarded, and nothing is added to the
            // uncollected list.
            if (!myWbemWriteDatabase.isWriteToDB()) {
                if (trFiner) {
                	dbg.finer(" InsertCIM_Fan.insert()-- data NOT needed to be written to the database");
                }
            } else {
                if (trFinest) {
                	dbg.finest(" InsertCIM_Fan.insert()-- Writing DataBean {0}", tgtTableName);
                }
                // A negative write result marks every mapping entry of the control as uncollected;
                // the remaining instances are still processed.
                if (write(cimObj) < 0) {
                    putAllAttributesInUncollectedList(props);
                }
            }
        }
        // Holds entries only from failed writes in this call; it is empty when every write
        // succeeds or writing is off.
        return uncollectedAttributes;
    } // end of insert

    /**
    * Prepares the data structure for the CIM_Fan class.
    *
    * @param  DataBean cimObj, the object defining the CIM_Fan class
    * @param  String propVal, the value to be assigned to a select data structure entry
    *
    */ 
    private void prepDataBeanForAuxClass3( CIM_Fan cimObj , String propVal){
        boolean trFiner = dbg.check(20);
        // The same variable serves first as the read criteria and then as each row returned.
        CIM_Fan databean = new CIM_Fan();;
        DataOperations dataOperations = new DataOperations();

        String matchContent = propVal;

        // prepare the databean for reading the CIM_Fan objects
        databean.setNodeID( myWbemWriteDatabase.getNodeID() );
        // readArray is given a bean holding only this node's ID and a snapshot ID of -1; the rows
        // it returns are the candidates compared below.
        databean.setSnapshotID( new Long( -1 ) );
        try {
            // Any exception from the read or the loop is logged by the catch below, leaving cimObj
            // with whatever was set before.
            Object[] existingDatabeans = dataOperations.readArray( databean );
            int n = existingDatabeans.length;
            if(n > 0 ) {
                for( int i = 0; i < n; i++ ) {
                	databean = (CIM_Fan) existingDatabeans[i];
                    // Each row offers two identifiers; DeviceID is tried first, then
                    // PhysicalPosition.
                    String tmpStr1 = databean.getDeviceID();
                    String tmpStr2 = databean.getPhysicalPosition();
                    
                    if( (null != tmpStr1) ) {
                        // A match means containment in either direction, so "Fan 2" matches a
                        // stored "System Fan 2" ("System Fan 2".indexOf("Fan 2") is 7). The first
                        // matching row in read order wins, hence the immediate return.
                        if( (-1 < tmpStr1.indexOf( matchContent ) ) || (-1 < matchContent.indexOf( tmpStr1 )) ) {
                        	cimObj.setCreationClassName(databean.getCreationClassName() ) ;
                        	// DeviceID is replaced by the stored one, so the written bean carries
                        	// the existing row's identifier.
                        	cimObj.setDeviceID(databean.getDeviceID() ) ; 
                            if( trFiner ) {
                            	dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass2()-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"",
                                              propVal, new Integer( i ), tmpStr1 );
                            }
                            return;
                        }
                    }
                    if ( (null != tmpStr2) ) {
                        // Same containment test against the stored position when DeviceID did not
                        // match.
                        if( ( -1 < tmpStr2.indexOf( matchContent ) ) || (-1 < matchContent.indexOf( tmpStr2 )) ) {
                        	cimObj.setCreationClassName(databean.getCreationClassName() ) ; 
                            cimObj.setPhysicalPosition (databean.getPhysicalPosition()) ;
                            // DeviceID takes the stored position, mirroring how insert copies
                            // PhysicalPosition into DeviceID.
                            cimObj.setDeviceID (databean.getPhysicalPosition()) ; 
                            if( trFiner ) {
                                dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass2()-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"",
                                             propVal, new Integer( i ), tmpStr2 );
                            }
                            return;
                        }
                    }
                }
                // Reached only when rows exist but none matched, so the bean falls back to the
                // default class name.
                cimObj.setCreationClassName("HP_Fan");
            } else {
            	// No rows exist for this node, so the default class name is used.
            	cimObj.setCreationClassName("HP_Fan"); // default creation class
                if( trFiner ) {
                    dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass()-- set CIM_Fan.CreationClassName to \"CIM_Fan\", due to no existing row entry");
                }
            }
        } catch (Exception ex) {
            dbg.exception(ex);
        }
    }// end of prepDataBeanForAuxClass3
    
    /**
     * Prepares the data structure for the CIM_Fan class.
     *
     * @param  DataBean cimObj, the object defining the CIM_Fan class
     * @param  String propVal, the value to be assigned to a select data structure entry
     *
     */ 
     private void prepDataBeanForAuxClass2( CIM_Fan cimObj , String propVal){
         boolean trFiner = dbg.check(20);
         CIM_Fan databean = new CIM_Fan();;
         DataOperations dataOperations = new DataOperations();

         String matchContent = propVal;

         // prepare the databean for reading the CIM_Fan objects
         databean.setNodeID( myWbemWriteDatabase.getNodeID() );
         databean.setSnapshotID( new Long( -1 ) );
         try {
             // Same read criteria as the other helpers: this node's ID and snapshot ID -1.
             Object[] existingDatabeans = dataOperations.readArray( databean );
             int n = existingDatabeans.length;
             if(n > 0 ) {
                 for( int i = 0; i < n; i++ ) {
                     databean = (CIM_Fan) existingDatabeans[i];
                     String tmpStr1 = databean.getDeviceID();
                     // Here the second candidate identifier is Tag rather than PhysicalPosition.
                     String tmpStr2 = databean.getTag();
                     
                     if( (null != tmpStr1) ) {
                         // Containment in either direction; the first matching row in read order
                         // wins and the method returns.
                         if( (-1 < tmpStr1.indexOf( matchContent ) ) || (-1 < matchContent.indexOf( tmpStr1 )) ) {
                         	cimObj.setCreationClassName(databean.getCreationClassName() ) ;
                         	cimObj.setDeviceID(databean.getDeviceID() ) ; 
                             if( trFiner ) {
                             	dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass2()-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"",
                                               propVal, new Integer( i ), tmpStr1 );
                             }
                             return;
                         }
                     }
                     if ( (null != tmpStr2) ) {
                         if( ( -1 < tmpStr2.indexOf( matchContent ) ) || (-1 < matchContent.indexOf( tmpStr2 )) ) {
                         	cimObj.setCreationClassName(databean.getCreationClassName() ) ; 
                             // Tag and DeviceID both take the stored Tag, mirroring insert's copy
                             // of Tag into DeviceID.
                             cimObj.setTag (databean.getTag()) ;
                             cimObj.setDeviceID (databean.getTag()) ; 
                             if( trFiner ) {
                                 dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass2()-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"",
                                              propVal, new Integer( i ), tmpStr2 );
                             }
                             return;
                         }
                     }
                     // Set after each non-matching row; a later match overwrites it, so the class
                     // name ends as HP_Fan only when no row matches.
                     cimObj.setCreationClassName("HP_Fan");
                 }
             } else {
             	// No rows exist for this node, so the default class name is used.
             	cimObj.setCreationClassName("HP_Fan"); // default creation class
                 if( trFiner ) {
                     dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass()-- set CIM_Fan.CreationClassName to \"CIM_Fan\", due to no existing row entry");
                 }
             }
         } catch (Exception ex) {
             dbg.exception(ex);
         }
     }// end of prepDataBeanForAuxClass2
     

    /**
     * Prepares the data structure for the CIM_Fan class.
     *
     * @param  DataBean cimObj, the object defining the CIM_Fan class
     * @param  String propVal, the value to be assigned to a select data structure entry
     *
     */ 
    private void prepDataBeanForAuxClass1( CIM_Fan cimObj , String propVal){
        boolean trFiner = dbg.check(20);
        CIM_Fan databean = new CIM_Fan();
        DataOperations dataOperations = new DataOperations();
        // Logged without a level check, unlike the other trace messages.
        dbg.finest("ENTER::preDataBeanForAuxClass1..InsertCIM_Fan::processing Aux Class 1");
        String matchContent = propVal;


        // prepare the databean for reading the CIM_Fan objects
        databean.setNodeID( myWbemWriteDatabase.getNodeID() );
        databean.setSnapshotID( new Long( -1 ) );
        try {
            // Reads this node's rows with snapshot ID -1, as in the other helpers.
            Object[] existingDatabeans = dataOperations.readArray( databean );
            int n = existingDatabeans.length;
            if(n > 0 ) {
                for( int i = 0; i < n; i++ ) {
                	databean = (CIM_Fan) existingDatabeans[i];
                    // Only DeviceID is compared here. With no null check, a row whose DeviceID is
                    // null raises a NullPointerException, which the catch below logs, ending the
                    // scan.
                    String tmpStr = databean.getDeviceID();
                    if( (-1 < tmpStr.indexOf( matchContent ) ) || (-1 <  matchContent.indexOf( tmpStr )) ) {
                        // Only the class name is copied; DeviceID keeps the value mapped by
                        // insert.
                        cimObj.setCreationClassName( databean.getCreationClassName() ) ;
                        if( trFiner ) {
                            dbg.finer( "  InsertCIM_Fan.prepDataBeanForAuxClass1()-- matched auxClass.propVal=\"{0}\", to databean[{1}].correspondingVal=\"{2}\"",
                                      propVal, new Integer( i ), tmpStr );
                        }
                        // Stops at the first matching row in read order.
                        break;
                    }
                }
            } else {
            	// When rows exist but none match, CreationClassName stays as it was, unlike the
            	// other two helpers, which fall back to HP_Fan.
            	cimObj.setCreationClassName("HP_Fan"); // default creation class
            }
        } catch (Exception ex) {
            dbg.exception(ex);
        }
    }// end of prepDataBeanForAuxClass1
    
}
