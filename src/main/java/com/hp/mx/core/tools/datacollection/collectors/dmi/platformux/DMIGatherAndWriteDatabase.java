package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.dmi.CollectionListElementDMI;
import com.hp.mx.core.tools.datacollection.collectors.dmi.UXDMIConstants;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/** 
 * Collects DMI data for each collection list element and hands it to an
 * insertion strategy, keeping track of attributes that could not be collected.
 */
public class DMIGatherAndWriteDatabase implements UXDMIConstants {

    /**
     * A set of attributes which could not be collected.
     */
    private ArrayList missedAttributes = new ArrayList();
    /**
     * The node, snapshot, write flag and mapper are kept public so insertion strategies can read
     * them from the instance passed to insert().
     */
    public Long nodeID;
    public Long snapshotID;
    public boolean writeToDB;
    public DataMapper dataMapper;
    
    public DmiCall dmi;
    public CollectionListElementDMI currentDmiCLE;
    /**
     * This is filled once per collectAndStoreDMIData call, before any strategy runs, so strategies
     * can read the system key values.
     */
    public DMILoadKeyValue dmiLoadKeyValue = new DMILoadKeyValue();
    
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    
    /** 
     * Constructor
     * @param nodeID node id
     * @param snapshotID snapshot id
     * @param toBeWritten whether the data is to be written
     */
    public DMIGatherAndWriteDatabase(Long nodeID, Long snapshotID, boolean toBeWritten) {
        this.nodeID = nodeID;
        this.snapshotID = snapshotID;
        writeToDB = toBeWritten;
    }

    /** 
     * Gets the missed attributes.
     * @return A list of attributes that could not be collected
     */
    public ArrayList getMissedAttributes() {
        return this.missedAttributes;
    }

    public void setDataMapper(DataMapper dataMapper) {
        this.dataMapper = dataMapper;
    }

    /**
     * Collect and store DMI data into database.
     *
     * @param dmi Object for collection of DMI data.
     * @param collectionArray the collection list elements to process
     */
    public void collectAndStoreDMIData(DmiCall dmi, ArrayList collectionArray) {
        dbg.finest("entered DMIGatherAndWriteDatabase.collectAndStoreDMIData()"); 
        Vector missingAttributes = null;
        this.dmi       = dmi;
        
        DmiTable csTable = null;
        InsertDMIData insertDMIData = null;
        
        
        // A null list returns before the key values are loaded, so dmiLoadKeyValue keeps whatever
        // an earlier call left in it.
        if (collectionArray == null) {
            return;
        }
        
        // Load the Key and the Value from DMI Call
        dmiLoadKeyValue.load(this.dmi);
        
        dbg.finest(" DMIGatherAndWriteDatabase.collectAndStoreDMIData() -- DMI Default Keys loaded correctly");
        
        
        // For every CollectionListElement implementation it looks the information for each component and
        // group specified an picks it up from DMI data tables.
        //
        // Next, the information of attributes is formated and store in the local database
        Iterator it = collectionArray.iterator();
        while (it.hasNext()) {
            // First we get the strategy for specific collection
            currentDmiCLE = (CollectionListElementDMI)it.next();
            // Every element gets a strategy, because unmatched table names fall back to
            // InsertDefault.
            insertDMIData = getInsertionStrategy(currentDmiCLE.getTargetTableName());

            // Now we attempt to collect and insert data into database
            if (insertDMIData != null) {
                missingAttributes = insertDMIData.insert(this);
            }
            
            // missingAttributes is not reset at the top of each pass. If a strategy returned null,
            // the previous element's list would be added again, and the duplicate check keeps that
            // harmless.
            if ( missingAttributes != null && missingAttributes.size() > 0) {
                addUncollectedAttributesWithCheck(missingAttributes);
            }
            
            dbg.finest(" DMIGatherAndWriteDatabase.collectAndStoreDMIData() -- Uncollected Attributed have been accumulated for DMI on HPUX");
            
            insertDMIData = null;
        }
                       
        dbg.finest("exited  DMIGatherAndWriteDatabase.collectAndStoreDMIData()"); 
    }

    /**
    * This method will return a strategy for each CollectionList element received.
    */
    private InsertDMIData getInsertionStrategy (String tableName) {
      InsertDMIData insertDMIData;
      
      // Matching ignores case. Both CIM system tables share the multiple-source single-row
      // strategy.
      if (tableName.equalsIgnoreCase("CIM_ComputerSystem") ) {
         insertDMIData = InsertMultipleSourceSingleRow.current;
         dbg.finest("DMIGatherAndWriteDatabase.getInsertionStrategy() -- Implementation for CIM_ComputerSystem");
      } else if (tableName.equalsIgnoreCase("CIM_OperatingSystem") ) {
         insertDMIData = InsertMultipleSourceSingleRow.current;
         dbg.finest("DMIGatherAndWriteDatabase.getInsertionStrategy() -- Implementation for CIM_OperatingSystem");
      } else {
         insertDMIData = InsertDefault.current;
         dbg.finest("DMIGatherAndWriteDatabase.getInsertionStrategy() -- Default Implementation for {0}", tableName);
      }        
      
      return insertDMIData;
  }
  

  /**
    * This method add a miss attribute only if this attribute was not added before, preventing duplicates
    * in the same list.
    */
    private void addUncollectedAttributeWithCheck(String originalAttribute) {        
        // contains() is a linear scan, so building the list costs quadratic time in the number of
        // missed attributes. It keeps the list free of duplicates while preserving first-seen
        // order.
        if (!this.missedAttributes.contains(originalAttribute) ) {
            this.missedAttributes.add(originalAttribute);
            dbg.fine("DMIGatherAndWriteDatabase.addUncollectedAttributeWithCheck() -- added {0} to uncollected list", originalAttribute);
        }
    }
    
  /** 
    * Adds all missing attributes to the list if they were not there yet.
    * param list attributes to be compared and added to the list
    */
    private void addUncollectedAttributesWithCheck(Collection list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Every element must be a String, or the cast throws ClassCastException.
            addUncollectedAttributeWithCheck((String)it.next());
        }
    }
}
