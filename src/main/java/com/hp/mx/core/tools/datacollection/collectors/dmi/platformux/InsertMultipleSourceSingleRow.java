/*
 * Builds a single DataBean for one DMI collection-list element from the first row of each of its
 * groups, so several groups feed one target row. The bean is created before any DMI call. Each
 * group's table is then fetched in turn, and the columns named by the element's ids are mapped and
 * set on that one bean. After the last group the bean is written once, unless writing is switched
 * off. If any group fails or has no rows, the method returns right away and nothing gathered so
 * far is written.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.core.tools.datacollection.collectors.dmi.CollectionListElementContentDMI;
import com.hp.mx.core.tools.datacollection.collectors.dmi.CollectionListElementDMI;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Inherits the helper methods and fields of InsertDefault, but replaces its per-row insert with
 * one bean shared by all groups.
 */
public class InsertMultipleSourceSingleRow extends InsertDefault {
	/**
	 * Shared instance; insert keeps per-call state in inherited instance fields.
	 */
	public static InsertMultipleSourceSingleRow current = new InsertMultipleSourceSingleRow();    
	/**
	 * Hides InsertDefault.dbg with the same debug channel.
	 */
	public static DebugSubsystem dbg = DcGlobals.detDbug;
	
    @Override
    public Vector insert(DMIGatherAndWriteDatabase dmiWriteDatabase) {

        DmiTable table = null;
        CollectionListElementDMI currentCLEDmi = dmiWriteDatabase.currentDmiCLE;
        DataBean cimObject = null;
        this.dmiWriteDatabase = dmiWriteDatabase;
        
        String targetTableName = currentCLEDmi.getTargetTableName();
        uncollectedAttributes = new Vector(10,10);   

        String currentComponentName = currentCLEDmi.getComponentName();
        String categoryName = currentCLEDmi.getCategoryName();
        ArrayList currentGroupNames= currentCLEDmi.getUniqueGroupNames();
        try {
            // The bean class name is the databean package plus the target table name. If it cannot
            // be created, no DMI call is made and the whole element is reported as uncollected.
            cimObject = (DataBean) Class.forName("com.hp.mx.core.persistence.databean."+targetTableName).newInstance();
        }  catch (Exception ex) {
        	putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());            
            dbg.error("InsertMultipleSourceSingleRow.insert() -- Cannot get an instance of class {0}{1} due to {2}",
                      "com.hp.mx.core.persistence.databean.", targetTableName, ex.getMessage());
            return uncollectedAttributes;
        }    

        if (cimObject == null) {
        	putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());
        	return uncollectedAttributes;
        }
        
        Iterator groupIterator = currentGroupNames.iterator();
        while (groupIterator.hasNext()) {
            String currentGroupName = (String) groupIterator.next();
            ArrayList ids = null;
            ids = currentCLEDmi.getALLIdsinArrayForGroup(currentGroupName);
            int currentIds[] = convertIdstoArray(ids);
			
			dbg.finest("InsertMultipleSourceSingleRow.insert() -- Placing DMICall for {0}",
						currentGroupName);
			
			try {
                table = dmiWriteDatabase.dmi.getInformation(currentComponentName,currentGroupName);
            }  catch (CollectorException ex) {
    			putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());	            	
            	dbg.warning("exited  InsertMultipleSourceSingleRow.insert() -- {0} while placing DMICall for component {1}, group {2}, ids {3}",
            			ex.getMessage(), currentComponentName, currentGroupName, currentIds);            	
                return uncollectedAttributes;
            }
                    
            // Checking for an empty table keeps data[0] below in range. Returning here discards
            // values already set from earlier groups, because the bean is never written.
            if (table == null || table.tableData.length == 0) {
            	putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());
                return uncollectedAttributes;
            }
			
			dbg.finest(" InsertMultipleSourceSingleRow.insert() -- Entering DMI Processing");

			String[][] data = table.tableData;
			String currentPropertyValue = null;
			// Only row 0 is read and extra rows are ignored; an empty table with no rows is
			// rejected above.
			for (int i=0; i<1; i++) {        // only the first row is used
				for (int j=0; j<data[i].length; j++) {    // total number of Attr for this current Group
					// Ids are 1-based column positions held as Strings; with ids ["2"], only
					// column j=1 of row 0 is used.
					if ( ids.contains(String.valueOf(j+1)) ) {
						if (data[i][j] != null) {
							currentPropertyValue = data[i][j].trim();
							
							CollectionListElementContentDMI currentCLEContentDmi = currentCLEDmi.lookup(currentGroupName, String.valueOf((j+1)));
							String targetColumnName = currentCLEContentDmi.getTargetColumnName();

							ArrayList originalAttributes = currentCLEContentDmi.getOriginalAttributes();							

							if (originalAttributes != null) {							
                            	dbg.finest(" InsertMultipleSourceSingleRow.insert() -- the original attr list is {0}",
										originalAttributes);
								
								// The break at the end of the loop body means only the first
								// mapper code is applied.
								Iterator attribIterator = originalAttributes.iterator();
								while (attribIterator.hasNext()) {
									String mapperCode = (String)attribIterator.next();
									String parsedPropertyValue = getValueFromDataMapper(dmiWriteDatabase.dataMapper, mapperCode, currentPropertyValue, categoryName);
                                	
                                	dbg.finest(" InsertMultipleSourceSingleRow.insert() -- calling DataMapper for column {0}, attr {1}, with raw value=\"{2}\"",
												targetColumnName, mapperCode, currentPropertyValue);
								
									// When two groups map to the same target column, setAttribute
									// is called again with the later group's value.
									if (parsedPropertyValue != null)							
										cimObject.setAttribute(targetColumnName,parsedPropertyValue);
									break;
								} // end while next mapper object
							} // end if originalAttrList
						} // end if dataTable null iteration
						else {
                        	dbg.finest(" InsertMultipleSourceSingleRow.insert() -- Skipped Null at {0} admidst getting DMI data",
                        			new Integer(j+1));
						}
					} // end if id contained
				} // end for iteration of column attributes under the current group
			} // end for iteration of rowwise
			
			table = null;
		} /// end iteration of groups within current component

		// With writeToDB false the merged bean is dropped and the list is returned as it stands.
		if (dmiWriteDatabase.writeToDB == false )  {			
            dbg.finer(" InsertMultipleSourceSingleRow.insert() -- data NOT needed to be written to the database");        	
        	return uncollectedAttributes;
		}
		
		dbg.finest(" InsertMultipleSourceSingleRow.insert() -- Writing  DataBean {0}",
				targetTableName);
		
       	// Exactly one write covers all groups, so a negative result marks the whole element as
       	// uncollected.
       	int retWrite = write(cimObject);						
		if (retWrite < 0) {
			putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());	
		}                       
		return uncollectedAttributes;
	}	
}
