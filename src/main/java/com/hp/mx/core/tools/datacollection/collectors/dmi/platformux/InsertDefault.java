/*
 * Turns one DMI collection-list element into database rows, producing one DataBean for each row
 * that DMI returns, group by group. For each unique group of the element, insert asks the DMI
 * source for that group's table. It keeps only the columns whose 1-based position is among the
 * element's ids, maps each kept value through the data mapper, and sets it on the bean's target
 * column. Each row is written before the next row is read. The method returns the Vector of
 * attributes that could not be collected; it is empty when everything succeeded.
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

public class InsertDefault extends InsertDMIData {

	/**
	 * Shared debug channel for data collection; every insert step logs through it.
	 */
	public static DebugSubsystem dbg = DcGlobals.detDbug;
	/**
	 * Shared instance used by callers. insert stores per-call state (dmiWriteDatabase,
	 * uncollectedAttributes) in instance fields, so this instance keeps the last call's state.
	 */
	public static InsertDefault current = new InsertDefault();
  
    @Override
	public Vector insert(DMIGatherAndWriteDatabase dmiWriteDatabase) {
        dbg.finest("entered InsertDefault.insert()");
  
        DmiTable table = null;
        CollectionListElementDMI currentCLEDmi = dmiWriteDatabase.currentDmiCLE;
        DataBean cimObject = null;
        this.dmiWriteDatabase = dmiWriteDatabase;

        String targetTableName = currentCLEDmi.getTargetTableName();
        // Reset on every call and returned at the end. Each failure path below adds the element's
        // whole content to it, never a single column.
        uncollectedAttributes = new Vector(10,10);   

        String currentComponentName = currentCLEDmi.getComponentName();
        String categoryName = currentCLEDmi.getCategoryName();
        ArrayList currentGroupNames= currentCLEDmi.getUniqueGroupNames();
        Iterator groupIterator = currentGroupNames.iterator();
		while (groupIterator.hasNext()) {
			String currentGroupName = (String) groupIterator.next();
		    ArrayList ids = currentCLEDmi.getALLIdsinArrayForGroup(currentGroupName);
		    // Here the int form of the ids is used only in the warning log; column selection below
		    // uses the String list.
		    int currentIds[] = convertIdstoArray(ids);

			dbg.finest(" InsertDefault.insert() -- Placing DMICall for component {0}, group {1}", currentComponentName, currentGroupName);

		    
		    try {
				// If the DMI call fails, the rest of the groups are never visited. Rows already
				// written for earlier groups stay written, yet the whole element is still reported
				// as uncollected.
				table = dmiWriteDatabase.dmi.getInformation(currentComponentName,currentGroupName);
                        }  catch (CollectorException ex) {
                            putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());
                            dbg.warning("exited  InsertDefault.insert() -- Exception in DMICall for component {0}, group {1}, ids (2)", currentComponentName, currentGroupName, currentIds);
                            return uncollectedAttributes;
                        }
                    
                        if (table == null) {
                            putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());
                            return uncollectedAttributes;
                        }

                        dbg.finest(" InsertDefault.insert() -- Entering DMI Processing for UX DMI Data Collection");
                        
                        String[][] data = table.tableData;
                        String currentPropertyValue = null;
                        
			// Each row gets a fresh bean. Values from different groups are never merged into one
			// bean in this class.
			for (int i=0; i<data.length; i++) {        // total number of rows
			  
                            try {
                                // The bean class comes from the target table name; for example,
                                // table "X" gives class com.hp.mx.core.persistence.databean.X. A
                                // failure here skips only this row.
                                cimObject = (DataBean) Class.forName("com.hp.mx.core.persistence.databean."+targetTableName).newInstance();
                            }  catch (Exception ex) {
                                dbg.error(" InsertDefault.insert() -- Cannot get an instance of class {0}{1} due to {2}",
                                        "com.hp.mx.core.persistence.databean.",targetTableName,ex.getMessage());
                                continue;
                            }
							for (int j=0; j<data[i].length; j++) {    // total number of Attr for this current Group
								// Ids are 1-based column positions held as Strings. For ids
								// ["1","3"] and a four-column row, columns j=0 and j=2 are kept,
								// while j=1 and j=3 are ignored.
								if ( ids.contains(String.valueOf(j+1)) ) {
									if (data[i][j] != null) {
										currentPropertyValue = data[i][j].trim();

										CollectionListElementContentDMI currentCLEContentDmi = currentCLEDmi.lookup(currentGroupName, String.valueOf((j+1)));
										String targetColumnName = currentCLEContentDmi.getTargetColumnName();

										ArrayList originalAttributes = currentCLEContentDmi.getOriginalAttributes();							

										if (originalAttributes != null) {

											dbg.finest(" InsertDefault.insert() -- the original list is {0}",
                                                                                             originalAttributes);
										
											// The break at the end of the loop body means only the
											// first mapper code in the list is ever applied to the
											// value.
											Iterator attribIterator = originalAttributes.iterator();
											while (attribIterator.hasNext()) {
												String mapperCode = (String)attribIterator.next();
												String parsedPropertyValue = getValueFromDataMapper(dmiWriteDatabase.dataMapper, mapperCode, currentPropertyValue, categoryName);
							
												dbg.finest(" InsertDefault.insert() -- calling DataMapper for column {0}, attr {1}, with raw value=\"{2}\"",
                                                                                                                   targetColumnName, mapperCode, currentPropertyValue);
							
													// A null result from the mapper leaves the column
													// unset on the bean; nothing is recorded as
													// uncollected.
													if (parsedPropertyValue != null)							
														cimObject.setAttribute(targetColumnName,parsedPropertyValue);
													break;
											} // end while next mapper object
										} // end if originalAttrList
									} // end if dataTable null iteration
								else {
										dbg.finest(" InsertDefault.insert() -- Skipped Null at {0} admidst getting DMI data", new Integer(j+1));
								}
							} // end if id contained
						} // end for iteration of column attributes under the current group

                    		// With writeToDB false the bean is built and then dropped, so a run
                    		// can exercise the mapping without touching the database.
                    		if ( dmiWriteDatabase.writeToDB == false )  {
					dbg.finer(" InsertDefault.insert() -- data NOT needed to be written to the database");
                            }
                    	else {
                                        dbg.finest(" InsertDefault.insert() -- Writing  DataBean {0}",
						       targetTableName);							
					int retWrite = write(cimObject);						
					// A negative write result adds the whole element's content to the uncollected
					// list again for each failing row.
					if (retWrite < 0) {
						putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());	
                                            }
                            } // end if   Write the results of a row to database                               
                            
			} // end for iteration of rowwise
			
			table = null;
		} /// end iteration of groups within current component

		dbg.finest("exited  InsertDefault.insert()");
		
		return uncollectedAttributes;
	}
}
