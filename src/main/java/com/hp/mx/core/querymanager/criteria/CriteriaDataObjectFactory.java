package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates the criteria factory data table that contains criteria objects, together with
 * the filtered name list, the coalesced table and the name-by-class table.
 *
 */

public class CriteriaDataObjectFactory implements Serializable {
    /**
     * Static, so it is not part of the serialized state.
     */
    private static DebugSubsystem Debug = new DebugSubsystem(CriteriaDataObjectFactory.class);
    /**
     * Names offered in filtered listings; filled by put, which leaves out the specific criteria
     * classes tested there.
     */
    private List myFilteredList = new ArrayList();
    private Map myTable = new HashMap();
    private Map myCoalescedTable = new HashMap();
    /**
     * Maps a concrete class to its criteria name so that createWrapper can find a sibling by
     * class; CriteriaFromXML objects are left out because they are looked up by name instead.
     */
    private Map myNameByClassTable = new HashMap();

    /**
     * Returns the criteria object with the given ID.
     * 
     * @param id ID of the object to return.
     * @return the criteria object, or null if the object doesn't exist.
     */
    public CriteriaDataObject getObject(int id) {
        // Iterate through the objects until one of them has the
        // requested ID. Not terribly efficient.
        CriteriaDataObject retObj = null;
        List nameList = getCriteriaNameList();
        if (nameList != null) {
            CriteriaDataObject critObj = null;
            for (int i = 0; i < nameList.size(); i++) {
                String name = (String) nameList.get(i);
                // This returns a clone for every name checked, so each lookup copies the object; a
                // null entry stored under a name would throw here.
                critObj = this.getObject(name);
                if (critObj.getCriteriaId() == id) {
                    retObj = critObj;
                    break;
                }
            }
        }
        return retObj;
    }

    /**
     * Return the named criteria object. If readOnly is set, a clone of the stored object is
     * returned, otherwise the stored object itself.
     * 
     * @param criteriaName
     *            the desired criteria name, not null.
     * @return the criteria object, or null if there is no such criteria object.
     */
    public CriteriaDataObject getObject(String criteriaName, boolean readOnly) {
        assert criteriaName != null;
        CriteriaDataObject object = (CriteriaDataObject) myTable.get(criteriaName);
        if (object != null) {
            if (readOnly) {
                // Callers get a copy so that changes to the returned object do not affect the
                // stored one.
                return (CriteriaDataObject) object.clone();
            } else
                return object;
        } else
            return object;
    }

    /**
     * Return a new instance of the named criteria object, marked as readOnly
     * 
     * @param criteriaName
     *            the desired criteria name, not null.
     * @return the criteria object, or null if there is no such criteria object.
     */
    public CriteriaDataObject getObject(String criteriaName) {
        return this.getObject(criteriaName, true);
    }

    /**
     * Return a new instance of the named criteria object from the coalesced table.
     * 
     * @param criteriaName
     *            the desired criteria name, not null.
     * @return the criteria object, or null if there is no such criteria object.
     */
    public CriteriaDataObject getObjectFromCoalesced(String criteriaName) {
        assert criteriaName != null;
        CriteriaDataObject object = (CriteriaDataObject) myCoalescedTable.get(criteriaName);
        if (object != null) {
            // Always a clone; there is no way to get the stored coalesced object itself.
            return (CriteriaDataObject) object.clone();
        } else
            return object;
    }

    /**
     * Returns a list of the names of available criteria objects.
     * 
     * @return a List of String objects.
     */
    public List getCriteriaNameList() {
        return new ArrayList(myTable.keySet());
    }

    /**
     * Returns the names of the criteria objects of the given query type.
     * 
     * @param criteriaType
     * @return a List of String objects.
     */
    public List getCriteriaNameListByType(int criteriaType) {
        List returnNameList = new ArrayList();
        Collection objectList = myTable.values();
        Iterator iter = objectList.iterator();
        while (iter.hasNext()) {
            CriteriaDataObject object = (CriteriaDataObject) iter.next();
            // Every stored object must have a valid query type, or getQueryType throws
            // NullPointerException.
            if (object.getQueryType() == criteriaType) {
                returnNameList.add(object.getName());
            }
        }
        return returnNameList;
    }

    /**
     * Same as getCriteriaNameListByType but limited to names kept in the filtered list.
     */
    public List getFilteredNameListByType(int criteriaType) {
        List returnNameList = new ArrayList();
        Collection objectList = myTable.values();
        Iterator iter = objectList.iterator();
        while (iter.hasNext()) {
            CriteriaDataObject object = (CriteriaDataObject) iter.next();
            String objectName = object.getName();
            if (object.getQueryType() == criteriaType) {
                // contains is a linear scan over the filtered list for each object, so the cost
                // grows with the product of the two sizes.
                if (myFilteredList.contains(objectName)) {
                    returnNameList.add(objectName);
                }
            }
        }
        return returnNameList;
    }

    public List getFilteredNameListByTypeFromCoalesced(int criteriaType) {
        List returnNameList = new ArrayList();
        Collection objectList = myCoalescedTable.values();
        Iterator iter = objectList.iterator();
        while (iter.hasNext()) {
            CriteriaDataObject object = (CriteriaDataObject) iter.next();
            if (object.getQueryType() == criteriaType) {
                if (myFilteredList.contains(object.getName())) {
                    returnNameList.add(object.getName());
                }
            }
        }
        return returnNameList;
    }

    /*
     * Return a list that includes the criteria for event severity, event type, event cleared
     * status, assignee and event category.
     * @return A list that contains criteria names that can be used on a filtered folder type.
     */
    public List getActionOnEventsCriteriaNameList() {
        // A fixed list that does not depend on what is in the table.
        List returnNameList = new ArrayList();

        returnNameList.add("CriteriaByEventSeverity");
        returnNameList.add("CriteriaByEventType");
        returnNameList.add("CriteriaByClearedStatus");
        returnNameList.add("CriteriaByAssignee");
        // Adding category selection.
        returnNameList.add("EventByCategorySelection");

        return returnNameList;
    }

    /**
     * Returns the number of available criteria objects.
     * 
     * @return the number of available criteria objects.
     */
    public int count() {
        return myTable.size();
    }

    /**
     * Adds the criteria object to the table.
     * 
     * @param name
     *            the name of the object to add.
     * @param object
     *            the criteria object to add.
     */
    void put(String name, CriteriaDataObject object) {
        // Putting an existing name again replaces the table entry but adds the name to the
        // filtered list a second time.
        myTable.put(name, object);

        if (!(object instanceof AllClusterCriteria) && !(object instanceof AllDeviceCriteria)
                && !(object instanceof AllEventTypeCriteria) && !(object instanceof AllServiceEventTypeCriteria)
                && !(object instanceof NodeGroupComparisonCriteria) && !(object instanceof DeviceKeyDataObject) && !(object instanceof EventsModifiedSinceCriteria))
        {
            myFilteredList.add(object.getName());
        }

        if(!(object instanceof CriteriaFromXML))
        {
        	// A second object of the same class replaces the earlier name, so lookup by class
        	// finds the last one put.
        	myNameByClassTable.put(object.getClass(),name);
        }
        
    }

    /**
     * Once all criteria are created, create the coalesced table
     */
    void createCoalescedTable() {
        // Must run after every put, because wrappers find their siblings through myTable and
        // myNameByClassTable.
        Iterator iter = myTable.keySet().iterator();
        while (iter.hasNext()) {
            CriteriaDataObject object = (CriteriaDataObject) myTable.get(iter.next());

            CriteriaWrapper wrapper = createWrapper(object);
            if (wrapper != null) {
                String primaryName = wrapper.getPrimaryName();
                // The lookup uses the primary name while inserts use the wrapper's name; these
                // match only when the wrapper's name equals its primary name.
                Object wrapperObject = myCoalescedTable.get(primaryName);
                String wrapperName = ((CriteriaDataObject) wrapper).getName();
                if (null == wrapperObject) {
                    myCoalescedTable.put(wrapperName, wrapper);
                    Debug.finest("created a new Wrapper" + wrapper.getClass().getName());
                } else if ((object instanceof com.hp.mx.core.querymanager.criteria.CriteriaFromXML) && wrapperName.equals(primaryName)) {
                    // Removes the entry under the object's own name before the wrapper is added
                    // under its name.
                    myCoalescedTable.remove(object.getName());
                    myCoalescedTable.put(wrapperName, wrapper);
                    Debug.finest("Replaced existing wrapper with primary name: " + wrapperName + " && class Name of new wrapper is " + wrapper.getClass().getName());
                } else {
                    // The wrapper already exists so we dont do anything except log it
                    Debug.finest("existing wrapper object type" + wrapper.getClass().getName());
                }

            } else {
                // no sibling, just simply add the object itself to myCoalescedTable
                myCoalescedTable.put(object.getName(), object);
            }
        }
    }

    /*
     * Return the criteria's wrapper object with its sibling criteria set, or null if the
     * criteria has no wrapper or its sibling cannot be found.
     */
    public CriteriaWrapper createWrapper(CriteriaDataObject criteria) {

        assert criteria != null;
        CriteriaWrapper wrapper = criteria.getWrapper();
        String siblingName = null;
        if (wrapper != null) {
            Debug.finest("Inside create wrapper is not null for " + criteria.getName());
            CriteriaDataObject siblingInstance = criteria.getSiblingInstance();
            if (siblingInstance != null) {
                Debug.finest("Getting sibling name from the siblingInstance");
                siblingName = siblingInstance.getName();
            } else {
                Class sibling = criteria.getSibling();
                if (sibling != null) {
                    Debug.finest("Getting sibling Name from class table ");
                    // Returns null when no non-XML object of that class was put, and the wrapper
                    // is then dropped.
                    siblingName = (String) myNameByClassTable.get(sibling);
                }
            }
            if (siblingName == null) {
                Debug.finest("Create wrapper sibling name is null,returningnull wrapper ");
                return null;
            } else {
                Debug.finest("Create wrapper sibling is not null " + siblingName);
                // Can be null if the sibling was removed from myTable after it was recorded; the
                // wrapper then gets a null sibling.
                CriteriaDataObject siblingObject = (CriteriaDataObject) myTable.get(siblingName);
                wrapper.setCriteria(siblingObject);
            }

        }

        // Null when the criteria defines no wrapper.
        return wrapper;
    }

    /**
     * Returns an indicator of whether the requested criteria object is defined.
     * 
     * @param name
     *            the object to check for.
     */
    public boolean isDefined(String name) {
        final String METHOD_NAME = "isDefined(String)";
        if (name == null) {
            return false;
        }
        return myTable.containsKey(name);
    }

    /*
     * Clears all tables of this factory.
     */
    protected void clearAll() {
        myTable.clear();
        myFilteredList.clear();
        myNameByClassTable.clear();
        myCoalescedTable.clear();
    }
    
    // remove an object from the tables
    void remove(String name, CriteriaDataObject object) {
        myTable.remove(name);
        // List.remove removes only the first occurrence, so a name put twice stays in the filtered
        // list.
        myFilteredList.remove(name);
        if(!(object instanceof CriteriaFromXML))
        {
        	myNameByClassTable.remove(object.getClass());
        }
        // Removes only the entry stored under this name; a wrapper stored under another name keeps
        // pointing at this object.
        myCoalescedTable.remove(name);
    }
    
}
