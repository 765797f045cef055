/*
 * Merges row i of every group of one DMI collection-list element into one shared DataBean for
 * position i, so columns from several groups end up on one target row. Beans are kept in a list
 * indexed by row number across all groups. For each group, the bean at each index is taken out,
 * filled with that group's mapped column values, and put back. Writing starts only after every
 * group has been read. If a DMI call fails or returns no table, the method returns before any bean
 * is written.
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

/** Multiple Rows from Multiple CLEDMIs correspond to a row in  a Target table  */
public class InsertMultipleSourceMultipleRows extends InsertDMIData {
	/**
	 * Shared debug channel for data collection.
	 */
	public static DebugSubsystem dbg = DcGlobals.detDbug;
	/**
	 * Shared instance; insert keeps dmiWriteDatabase and uncollectedAttributes in instance fields.
	 */
	public static InsertMultipleSourceMultipleRows current = new InsertMultipleSourceMultipleRows();
	
    @Override
	public Vector insert(DMIGatherAndWriteDatabase dmiWriteDatabase) {

		DmiTable table = null;
		CollectionListElementDMI currentCLEDmi = dmiWriteDatabase.currentDmiCLE;
		DataBean cimObject = null;
		// Position i holds the bean being built for row i of every group. For example, if group A
		// has 2 rows and group B has 3, beans 0 and 1 carry values from both groups and bean 2
		// carries values from B only.
		ArrayList cimObjects = new ArrayList(); //holds cimObjects created
		this.dmiWriteDatabase = dmiWriteDatabase;

		String targetTableName = currentCLEDmi.getTargetTableName();
		uncollectedAttributes = new Vector(10,10);   

		String currentComponentName = currentCLEDmi.getComponentName();
		String categoryName = currentCLEDmi.getCategoryName();
		ArrayList currentGroupNames= currentCLEDmi.getUniqueGroupNames();
		Iterator groupIterator = currentGroupNames.iterator();
		while (groupIterator.hasNext()) {
			String currentGroupName = (String) groupIterator.next();
			ArrayList ids = currentCLEDmi.getALLIdsinArrayForGroup(currentGroupName);
			int currentIds[] = convertIdstoArray(ids);

			dbg.finest("InsertMultipleSourceMultipleRows.insert() -- Placing DMICall for {0}",
					currentGroupName);

			
			try {
				table = dmiWriteDatabase.dmi.getInformation(currentComponentName,currentGroupName);
			}  catch (CollectorException ex) {
				// Returning here drops every bean built for earlier groups without writing it.
				putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());
				dbg.warning("exited  InsertMultipleSourceMultipleRows.insert() -- {0} while placing DMICall for component {1}, group {2}, ids {3}",
						ex.getMessage(), currentComponentName, currentGroupName, currentIds);
				return uncollectedAttributes;
			}                       
			if (table == null) {
				putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());
				dbg.fine("exited  InsertMultipleSourceMultipleRows.insert() -- no data available for component {1}, group {2}, ids {3}",
						currentComponentName, currentGroupName, currentIds);
				return uncollectedAttributes;
			}

			dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- Entering DMI Processing");

			String[][] data = table.tableData;
			String currentPropertyValue = null;


			dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- total number of rows are {0}",
					new Integer(data.length));

			for (int i=0; i<data.length; i++) {        // total number of rows                          

				cimObject = null;
				try {
					// Taking the bean out here and adding it back at the same index later keeps
					// each bean at its row position while it is filled.
					cimObject = (DataBean)cimObjects.remove(i); 
				}  catch (IndexOutOfBoundsException ex) {
					cimObject = null;
				}
				
				if (cimObject == null) {
					// could not get or retrieve object, need to create again
					try {
						dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- get cimObject #{0}",
								new Integer(i));

						// A new bean is created only when none could be taken from the list, so
						// later groups add to the existing bean instead of replacing it.
						cimObject = (DataBean) Class.forName(
								"com.hp.mx.core.persistence.databean." + targetTableName).newInstance();
					}  catch (Exception ex) {
						dbg.error(" InsertMultipleSourceMultipleRows.insert() -- Cannot get an instance of class {0}{1} due to {2}",
								"com.hp.mx.core.persistence.databean.", targetTableName, ex.getMessage());
						// A failed instantiation skips this row for this group, and nothing is
						// placed at index i.
						continue;
					}
				}
					
				for (int j=0; j<data[i].length; j++) {    // total number of Attr for this current Group
						
					// Ids are 1-based column positions held as Strings, so column j is used only
					// when the String of j+1 is listed for this group.
					if ( ids.contains(String.valueOf(j+1)) ) {
						if (data[i][j] != null) {
							currentPropertyValue = data[i][j].trim();

							CollectionListElementContentDMI currentCLEContentDmi = currentCLEDmi.lookup(currentGroupName, String.valueOf((j+1)));
							String targetColumnName = currentCLEContentDmi.getTargetColumnName();

							ArrayList originalAttributes = currentCLEContentDmi.getOriginalAttributes();							

							if (originalAttributes != null) {								
								dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- the original attr list is {0}",
										originalAttributes);
								
								Iterator attribIterator = originalAttributes.iterator();
								while (attribIterator.hasNext()) {
									String mapperCode = (String)attribIterator.next();
									String parsedPropertyValue = getValueFromDataMapper(dmiWriteDatabase.dataMapper, mapperCode, currentPropertyValue, categoryName);

									dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- calling DataMapper for column {0}, attr {1}, with raw value=\"{2}\"",
											targetColumnName, mapperCode, currentPropertyValue);
									
									if (parsedPropertyValue != null)							
										cimObject.setAttribute(targetColumnName,parsedPropertyValue);
									// Only the first mapper code in the list is applied, because
									// the loop always stops after one pass.
									break;
								} // end while next mapper object
							} // end if originalAttrList
						} // end if dataTable null iteration
						else {
							dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- Skipped Null at {0} admidst getting DMI data", new Integer(j+1));
						}
					} // end if id contained
				} // end for iteration of column attributes under the current group

				dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- Adding the object at location {0}, current size is {1}",
						new Integer(i), new Integer(cimObjects.size()));

				// Putting the bean back at index i restores the list to its length from before the
				// remove, or grows it by one for a new row.
				cimObjects.add(i, cimObject);
				cimObject = null;								
			} // end for iteration of rowwise

			table = null;
		} /// end iteration of groups within current component

		dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- the cimObjects array size is {0}",
				new Integer(cimObjects.size()));
		
		// Writes run once per merged bean, after all groups have added their columns.
		Iterator it = cimObjects.iterator();
		while (it.hasNext()) {
			cimObject = (DataBean)it.next();		
		
			if (dmiWriteDatabase.writeToDB == false )  {
				dbg.finer(" InsertMultipleSourceMultipleRows.insert() -- data NOT needed to be written to the database");
			}
			else {			       
				dbg.finest(" InsertMultipleSourceMultipleRows.insert() -- Writing  DataBean {0}",
						targetTableName);
				
				int retWrite = write(cimObject);						
				if (retWrite < 0) {
					// Any one failed bean write adds the whole element's content to the
					// uncollected list.
					putAllAttributesInUncollectedList(currentCLEDmi.getElementContent());	
				}
			} // end if   Write the results of an object to database                               
		}
		
		return uncollectedAttributes;
	}	
}
