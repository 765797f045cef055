/*
 * Holds the collection request for one target table: its name, category and component, the
 * per-column content entries added in arrival order, and the distinct DMI group names those
 * entries use. The gatherer reads it through the group-based queries, which filter content entries
 * by their DMI attribute's group and id, ignoring case.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;

public class CollectionListElementDMI {

    private String targetTableName;

    private String categoryName;

    /**
     * Kept in insertion order with no de-duplication; two entries for the same column are both
     * kept.
     */
    private ArrayList elementContent = new ArrayList();
    
    /**
     * Distinct group strings in first-seen order, compared with equals, so case matters here,
     * unlike the group queries below.
     */
    private ArrayList groupName = new ArrayList();
    
    private String componentName;

    
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    
    public CollectionListElementDMI() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList getElementContent() {
        return elementContent;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

    public void addElementContent(CollectionListElementContentDMI dmiCollectionListElementContent) {
    	dbg.finer( " CollectionListElementDMI.addElementContent() -- the collectionListElementContents are \"{0}\"", dmiCollectionListElementContent.getTargetColumnName());
        elementContent.add(dmiCollectionListElementContent);
    }
    
    public void setGroupName(String group) {
        // contains uses equals, so "Disk" and "disk" are both stored as separate groups.
        if (!groupName.contains(group)) {
            groupName.add(group);
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList getUniqueGroupNames() {
        return groupName;
    }
    
    /**
     * Scans every content entry and keeps the ids whose group equals group ignoring case, in
     * content order with duplicates kept. For example, entries (G1, 1), (g1, 2), (G2, 3) queried
     * with "G1" give [1, 2].
     */
    public ArrayList getALLIdsinArrayForGroup(String group) {
        ArrayList  idList = new ArrayList();
        CollectionListElementContentDMI  c = null;
        Iterator it = elementContent.iterator();
        while (it.hasNext()) {
             c = (CollectionListElementContentDMI) it.next();
             if ( c.getDmiCollectionAttribute().getGroup().equalsIgnoreCase(group)) {
            	 idList.add(c.getDmiCollectionAttribute().getId());
            	 dbg.finer( " CollectionListElementDMI.getALLIdsinArrayForGroup() -- adding group \"{0} : {1}\"", group, c.getDmiCollectionAttribute().getId() );
             }
        }
        return idList;
    }
    
    public String getComponentName() {
        return componentName;
    }
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Returns the first entry whose group and id match ignoring case, or null when no entry
     * matches.
     */
    public CollectionListElementContentDMI lookup(String group, String id) {
        CollectionListElementContentDMI  c = null;
        Iterator it = elementContent.iterator();
        while (it.hasNext()) {
             c= (CollectionListElementContentDMI) it.next();
             if ( c.getDmiCollectionAttribute().getGroup().equalsIgnoreCase(group) && 
                     c.getDmiCollectionAttribute().getId().equalsIgnoreCase(id) ) {
                return c;
             }
        }
        return null;
    }
}
