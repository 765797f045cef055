/*
 * Builds the per-table request list that drives one DMI collection pass. For each attribute in the
 * collector's item list, create looks up its DMI mapping in the JVM-wide DMICollectionTable by
 * attribute name. Attributes with no mapping send all their original names to uncollectedList.
 * Attributes with a mapping add one content entry per CIM table/column pair to the element for
 * that table, found or created through searchList. Both lists are instance fields that are never
 * cleared, so a fresh instance is needed for each pass.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.core.tools.datacollection.detached.DcAttrCimTableEntry;
import com.hp.mx.core.tools.datacollection.detached.DcAttribute;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class CollectionListDMI {

    /**
     * Holds at most one element per table name, since searchList matches names ignoring case
     * before a new element is made; create hands back this same list object, not a copy.
     */
    private ArrayList collectionList = new ArrayList(30);
    /**
     * Filled only by create, in item order, and duplicates are kept when two items share a name.
     */
    private ArrayList uncollectedList = new ArrayList(); // List contains
                                                            // attributes names
                                                            // that could not be
                                                            // collected

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    public CollectionListDMI() {
    }

    
    
    /**
     * Walks the items once, in iteration order, and for each item either records it as uncollected
     * or merges its table entries into collectionList. The returned list is the same one later
     * read by the gatherer.
     */
    public ArrayList create(CollectorControls collectorControls) {
    	dbg.enter("CollectionListDMI.create()"); 
        // Step through collectorControls' dcItemList and get Collection Table entries
    	Vector cimTableAttributes = new Vector(5, 2);
        Collection dcItemList = collectorControls.getDcItemList();
        
        dbg.fine("CollectionListDMI.create() -- processing Collection Table");
        Iterator ItemIterator = dcItemList.iterator();
        
        while (ItemIterator.hasNext()) {
        	DcAttribute dcAttribute = (DcAttribute) ItemIterator.next();
        	// Replaced on every item, so the Vector built above is only a placeholder; each item's
        	// own table entries are what the inner loop walks.
        	cimTableAttributes = dcAttribute.getCimTableEntries();
        		
        	String categoryName = dcAttribute.getCatName();
        	String attribName = dcAttribute.getAttribName();
        		
        	ArrayList originalAttributes = new ArrayList();
        		
        	// Duplicate names, when present and non-empty, take the place of attribName rather
        	// than adding to it. For example, dup names [A, B] give [A, B], while a null or empty
        	// dup list gives [attribName].
        	if (dcAttribute.getDupAttrNames() != null) {
        		if (dcAttribute.getDupAttrNames().size() > 0) {
        			originalAttributes.addAll(dcAttribute.getDupAttrNames());
        		} else
        			originalAttributes.add(attribName);
        	} else
        		originalAttributes.add(attribName);
        		
        		dbg.finer("CollectionListDMI.create() -- added \"{0}\" to originalAttributes, whose resulting size = {1}", attribName, new Integer(originalAttributes.size()));
        		
	        // Add uncollectable attributes to the missed attributeList 
	        DMICollectionAttribute dmiCollectionAttribute = DMICollectionTable.getInstance().getCollectionAttribute(attribName);
	        {
	        	// The lookup uses attribName alone, trimmed inside getCollectionAttribute, not the
	        	// duplicate names. On a miss, every name in originalAttributes is marked
	        	// uncollected and no table entry is made for this item.
	        	if ( dmiCollectionAttribute == null ) {
	        		//	can't find match - handle differently, by adding attribute name to uncollected list
	        		if ( !originalAttributes.isEmpty() ) {
	        			//	problem - need to add all the original attributes to the not collected list
	        			uncollectedList.addAll(originalAttributes);
	        			dbg.fine("CollectionListDMI.create() -- added \"{0}\" to uncollectedList, whose resulting size = {1}", originalAttributes, new Integer(uncollectedList.size()));	
	        		} 
	        		dbg.warning("CollectionListDMI.create() -- cannot collect \"{0}\"", attribName);
	        		// treat like a "continue" - go over to the next attribute in the dcItemList
	        	} 
	        	else {
		            //	recieved a valid DMICollectionAttribute for this attribute property stored in dmiAttribute
	            	Iterator tableIterator = cimTableAttributes.iterator(); 
		            // Each table entry yields its own content entry, so an attribute mapped to two
		            // tables appears in two elements.
		            while (tableIterator.hasNext()) {
				        DcAttrCimTableEntry cimTableEntry = (DcAttrCimTableEntry)tableIterator.next();
				        String tableName = cimTableEntry.getCimTableName();
				        String tableColumnName = cimTableEntry.getCimTableCol();
				        CollectionListElementDMI dmiCollectionListElement = searchList(tableName); // try to find the element in collection list
				        dbg.finest("CollectionListDMI.create() -- Table and Column are \"{0} : {1}\"", tableName, tableColumnName);
		                // Did we find this table already
		                if (dmiCollectionListElement == null)	{
		                    // Category and component come from the first attribute that names this
		                    // table; later attributes for the same table do not change them.
		                    dmiCollectionListElement = new CollectionListElementDMI();
		                    dmiCollectionListElement.setTargetTableName(tableName);
		                    dmiCollectionListElement.setCategoryName(categoryName);
		                    dmiCollectionListElement.setComponentName(dmiCollectionAttribute.getComponent());
		                    dbg.finest("CollectionListDMI.create() -- Adding an Element");
		                } else {
		                	// Removing here and re-adding below moves the element to the end of
		                	// the list. For example, [T1, T2] updated at T1 becomes [T2, T1], so
		                	// list order follows the most recent update.
		                	collectionList.remove(dmiCollectionListElement);	
		                	dbg.finest("CollectionListDMI.create() -- Updating an Element");
		                }
		                // add to the already existing element or a new element
		                CollectionListElementContentDMI dmiCleContent = new CollectionListElementContentDMI();
		                dmiCleContent.setDmiCollectionAttribute(dmiCollectionAttribute);
		                dmiCleContent.setTargetColumnName(tableColumnName);
		                // The same originalAttributes list object is shared by every content entry
		                // made for this item.
		                dmiCleContent.setOriginalAttributes(originalAttributes);
		                dmiCleContent.setAttributeName(attribName);
		                dmiCollectionListElement.addElementContent(dmiCleContent);
		                // setGroupName skips a group already held, so repeated groups leave one
		                // entry.
		                dmiCollectionListElement.setGroupName(dmiCollectionAttribute.getGroup());
		                collectionList.add(dmiCollectionListElement);
		               	// free up some space for garbage collector
		                dmiCollectionListElement = null;
		                tableName = null;
		                tableColumnName = null;
		            }
	        	}
	       }
        }
        
        dbg.finer("CollectionListDMI.create() -- returning collectionList \"{0}\"", collectionList);
        dbg.exit("CollectionListDMI.create()");
    return collectionList;
    }

    /**
     * Linear scan returning the first element whose table name equals tableName ignoring case, or
     * null. A null tableName throws NullPointerException, since equalsIgnoreCase is called on it.
     */
    private CollectionListElementDMI searchList(String tableName) {
        CollectionListElementDMI dmiCollectionListElement = null;
        Iterator it = collectionList.iterator();
        while (it.hasNext()) {
            dmiCollectionListElement = (CollectionListElementDMI) it.next();
            if (tableName.equalsIgnoreCase(dmiCollectionListElement.getTargetTableName())) {
                dbg.finer("CollectionListDMI.searchList() -- found element \"{0}\"", tableName);
                return dmiCollectionListElement;
            }
        }
        dbg.fine("CollectionListDMI.searchList() -- element \"{0}\" NOT FOUND", tableName);
        return null;
    }

    /**
     * Returns the live list, so later changes by create show through to any holder.
     */
    public ArrayList getUncollectedList() {
        return uncollectedList;
    }

}
