package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidCriteriaException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.applet.querywizard.criteria.BaseSRDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.MxCMS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is the base class for the CriteriaDataObjects. The purpose of the CriteriaDataObjects
 * is to preserve and transport criteria specific data required to build a query.
 */
public abstract class CriteriaDataObject implements Serializable, Cloneable {
    /**
     * Stays null until the first addJoinDataObject, so callers of getJoinDataObjects must handle
     * null.
     */
    private Vector joinData;
    /**
     * Stays null until the first addColumnDataObject; removeAllColumnDataObjects replaces it with
     * an empty Vector instead of null.
     */
    private Vector columnData;
    private QueryType myQueryType;
    private int myId;
    private String myName;
    private boolean isInclude = true;
    protected Vector myCriteriaDataValueList = new Vector();
    // TODO: do we really need the DefaultMutableTreeNode info?
    protected DefaultMutableTreeNode myCriteriaValueSelectionTree;
    protected Boolean myDoOnce;
    protected boolean myHierarchical;
    protected boolean myAnyValue;
    /**
     * Starts true; addCriteriaValue and a non-null setUnresolvedCriteriaValueList turn it false,
     * and resolveCriteriaValueList turns it back to true.
     */
    protected boolean myResolved = true;
    protected boolean myForceCriteriaValue;
    /**
     * Unlike the other two lists this is null when empty, and a null list means nothing is waiting
     * to be resolved.
     */
    protected List myUnresolvedCriteriaValueList;
    protected Map myOperationModeMap = new HashMap();
    protected CriteriaInputType myInputType = CriteriaInputType.SELECTION;
    private boolean myActive = true;
    protected boolean underscoreWildcard;
    /**
     * CRITERIA_SOURCE_SYSTEM and ANY_VALUE_SELECTED share the value 1, so the two sets of flags
     * cannot be told apart by value.
     */
    public static int CRITERIA_SOURCE_SYSTEM = 0X01;
    public static int CRITERIA_SOURCE_USER = 0X02;
    public static int ANY_VALUE_SELECTED = 0X01;
    /**
     * The single backslash written into the Oracle escaped underscore; escapeString names the same
     * character in its ESCAPE clause, so the two must stay in step.
     */
    private String oracleEscape = new String("\\");

    public static int CORE_CRITERIA = 0, USER_CRITERIA = 1;
    private int myCoreFlag = CORE_CRITERIA;

    /* Serial Version UID used for marshalling and unmarshalling */
    static final long serialVersionUID = -687985519751052663L;

    /**
     * Returns the set of join data objects
     */
    public Vector getJoinDataObjects() {
        return joinData;
    }

    /**
     * Adds a reference to a join data object
     */
    public void addJoinDataObject(JoinDataObject jdo) {
        if (joinData == null) {
            joinData = new Vector(5);
        }
        joinData.addElement(jdo);
    }

    /**
     * Returns the set of column data objects
     */
    public Vector getColumnDataObjects() {
        return columnData;
    }

    /**
     * Adds a column data object.
     */
    public void addColumnDataObject(ColumnDataObject colDo) {
        if (columnData == null) {
            columnData = new Vector(2);
        }
        columnData.addElement(colDo);
    }

    /**
     * Remove all columnDataObjects.
     */
    public void removeAllColumnDataObjects() {
        columnData = new Vector(2);
    }

    /**
     * Builds the include part of the query's where clause for this criteria.
     */
    public abstract String getIncludeWhereString(java.util.Locale locale);

    /**
     * Builds the exclude part of the query's where clause for this criteria.
     */
    public abstract String getExcludeWhereString(java.util.Locale locale);

    /**
     * Copies the criteria data values of the given object into this object. The name, type and
     * id of this object are not altered.
     */
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) {
        // Copies the other object's Vector, so later changes to either list do not show in the
        // other.
        Vector values = criteriaData.getCriteriaDataValueList();
        this.setCriteriaDataValueList(values == null ? null : new Vector(values));
    }
    /**
     * Sets the criteria data values of this object only. This is the same as
     * setCriteriaDataValueList; the argument is expected to be a Vector.
     */
    public void setCriteriaDataValues(Object criteriaData) {
        // Throws ClassCastException when the argument is not a Vector or a subclass of it.
        this.setCriteriaDataValueList((Vector)criteriaData);
    }

    /**
     * Returns the criteria data values of this object.
     */
    public Object getCriteriaDataValues() {
        return this.getCriteriaDataValueList();
    }
    /**
     * Hook for setting server side query data. Does nothing by default.
     */
    public void setServerSideQueryData()
    {
        //do nothing here
    }
    
    /**
     * Sets the Criteria type to be an include
     */
    public void setIncludeCriteriaFlag() {
        isInclude = true;
    }

    /**
     * Sets the Criteria type to be an exclude
     */
    public void setExcludeCriteriaFlag() {
        isInclude = false;
    }

    /**
     * Returns true if the Criteria type is an include and false if it is an exclude
     */
    public boolean getIsIncludeCriteria() {
        return isInclude;
    }

    /**
     * Sets the id of the criteria object
     */
    public final void setCriteriaId(int critId) {
        myId = critId;
    }

    /**
     * Returns the id associated with the criteria object
     */
    public final int getCriteriaId() {
        return myId;
    }

    /**
     * Set the object's name
     */

    public final void setName(String name) {
        myName = name;
    }

    /**
     * Returns the name of the object
     */
    public final String getName() {
        return myName;
    }

    /**
     * Sets the QueryType of this criteria; an unknown ordinal clears it.
     */
    public final void setQueryType(int queryType) {
        try {
            // Any runtime failure from an unknown ordinal leaves the type null, and getQueryType
            // and getQueryTypeName then throw NullPointerException.
            myQueryType = QueryType.getByOrdinal(queryType);
        } catch (RuntimeException e) {
            myQueryType = null;
        }
    }

    /**
     * Returns the QueryType of this criteria
     */
    public final int getQueryType() {
        return myQueryType.getOrdinal();
    }

    /**
     * Return the query type name.
     * 
     * @return the query type name
     */
    public final String getQueryTypeName() {
        return myQueryType.toString();
    }

    /**
     * Sets the server-side value list. Same as setCriteriaDataValueList.
     * 
     * @param savedObjects the new value list
     */
    public void setSavedObjects(Vector savedObjects) {
        setCriteriaDataValueList(savedObjects);
    }

    /**
     * Define the server-side value list. The list is recorded without restrictions.
     * 
     * @param criteriaDataValueList the new value list, possibly null
     */
    public void setCriteriaDataValueList(Vector criteriaDataValueList) {
        // Null is accepted here, but isCriteriaDataValueListEmpty, clearCriteriaDataValueList and
        // clone then throw NullPointerException.
        myCriteriaDataValueList = criteriaDataValueList;
    }

    
    /**
     * Return the server-side value list. Same as getCriteriaDataValueList.
     * 
     * @return the saved server-side value list
     */
    public Vector getSavedObjects() {
        return getCriteriaDataValueList();
    }

    /**
     * Return the server-side value list.
     * 
     * @return the saved server-side value list
     */
    public Vector getCriteriaDataValueList() {
        return myCriteriaDataValueList;
    }

    /**
     * Tells if the saved object list is empty or not
     * 
     * @return true if the saved object list is empty
     */
    public boolean isCriteriaDataValueListEmpty() {
        return myCriteriaDataValueList.isEmpty();
    }

    /**
     * Tells if the saved object list is empty or not
     * 
     * @return true if the saved object list is empty
     */
    public boolean isEmpty() {
        return this.isCriteriaDataValueListEmpty();
    }

    /**
     * Empties the saved object list
     */
    public void clearCriteriaDataValueList() {
        // Clears the list in place, so any other holder of the same Vector, such as one passed in
        // through setCriteriaDataValueList, is cleared too.
        myCriteriaDataValueList.clear();
    }

    /**
     * Empties the saved objects list
     */
    public void reset() {
        this.clearCriteriaDataValueList();
    }

    /**
     * Sets a flag to indicate whether the criteria object can be used multiple times
     */
    public void setDoOnce(Boolean doOnce) {
        myDoOnce = doOnce;
    }

    /**
     * Gets the flag set by {@link #setDoOnce(Boolean)}. May be null if it was never set.
     */
    public Boolean getDoOnce() {
        return myDoOnce;
    }

    /**
     * Returns a reference to the criteria selection tree's root node.
     * Same as {@link #getCriteriaValueSelectionTree()}.
     */
    public DefaultMutableTreeNode getRoot() {
        return getCriteriaValueSelectionTree();
    }

    /**
     * Returns a reference to the criteria selection tree's root node.
     * 
     */
    public DefaultMutableTreeNode getCriteriaValueSelectionTree() {
        return myCriteriaValueSelectionTree;
    }

    /**
     * Returns an indication of whether the criteria value can be represented as a list.
     */
    public boolean isListable() {
        // Depends on the concrete class, so a subclass cannot change it by setting a flag.
        return (this instanceof ListCriteriaDataObject);
    }

    /**
     * <code>true</code> unless this object has unresolved values.
     */
    public boolean isResolved() {
        return myResolved;
    }

    /**
     * If true, the criteria value selection is hierarchical in nature.
     */
    public boolean isHierarchical() {
        return myHierarchical;
    }

    /**
     * Sets the any-value flag.
     */
    public void setAnyValue(boolean anyValue) {
        myAnyValue = anyValue;
    }

    /**
     * Returns the any-value flag.
     */
    public boolean isAnyValue() {
        return myAnyValue;
    }

    /**
     * Add a value to the unresolved list of values. If it appears that this object is resolved, it
     * will be switched to unresolved status.
     * 
     * @param value
     */
    public void addCriteriaValue(String value) {
        if (value != null) {
            if (null == myUnresolvedCriteriaValueList) {
                myUnresolvedCriteriaValueList = new Vector();
            }
            // Values are appended with no check for duplicates, so the same name added twice
            // resolves to two entries.
            myUnresolvedCriteriaValueList.add(value);
            myResolved = false;
        }
    }

    /**
     * Extended for list criteria which implement multivalues
     * @see addCriteriaValue(String value)
     */
    public void addCriteriaValue(String value, OperationMode dataMode) {
        if (value != null) {
            if (null == myUnresolvedCriteriaValueList) {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(value);
            myResolved = false;
        }

    }
    
    
    /**
     * Sets the list of unresolved object names; a non-null list marks this object unresolved.
     */
    public void setUnresolvedCriteriaValueList(List unresolvedCriteriaValueList) {
        // An empty, non-null list still marks the object unresolved; resolution then yields an
        // empty value list.
        if (unresolvedCriteriaValueList != null) {
            myResolved = false;
        } else {
            myResolved = true;
        }
        myUnresolvedCriteriaValueList = unresolvedCriteriaValueList;
    }

    /**
     * Returns the list of unresolved object names if this criteria value is unresolved and
     * <code>null</code> if not.
     * 
     * @return a <code>List</code> whose elements are Strings. Can be <code>null</code>.
     */
    public List getUnresolvedCriteriaValueList() {
        return myUnresolvedCriteriaValueList;
    }

    /**
     * Resolve the criteria value list, if it hasn't already been resolved.
     * 
     * @param sessionUser
     *            The user for which a resolution is required.
     */
    public void resolveCriteriaValueList(MxUser sessionUser, Locale locale) throws InvalidQueryException {
        if (!isResolved()) {
            // object needs to be resolved.
            setCriteriaValueSelectionTree(sessionUser, locale);
            List unresolvedCriteriaValueList = getUnresolvedCriteriaValueList();
            if (null != unresolvedCriteriaValueList) {
                // With no tree there is nothing to match against, so the raw entries become the
                // values in a copied Vector.
                if (null == myCriteriaValueSelectionTree) {
                    // when the criteria value selection tree is empty whatever has been serialized in the unresolved criteria value list, needs to be now set as the list of selected items
                    this.setCriteriaDataValueList(new Vector(unresolvedCriteriaValueList));
                } else {
                    int listSize = unresolvedCriteriaValueList.size();
                    List criteriaDataValueList = new Vector();
                    for (int i = 0; i < listSize; i++) {
                        Object unresolvedValue = unresolvedCriteriaValueList.get(i);
                        Object resolvedObject = null;
                        if (unresolvedValue instanceof String) {
                            String unresolvedName = (String) unresolvedValue;
                            // myForceCriteriaValue is passed through, but the base String lookup
                            // ignores it and throws when no leaf matches, so one unknown name
                            // aborts the whole resolution and leaves the object unresolved.
                            resolvedObject = findObjectInTree(unresolvedName, myForceCriteriaValue);
                        } else if (unresolvedValue instanceof BaseSRDataModel) {
                            BaseSRDataModel unresolvedName = (BaseSRDataModel) unresolvedValue;
                            resolvedObject = findObjectInTree(unresolvedName, myForceCriteriaValue);
                        }
                        // Entries that are neither a String nor a BaseSRDataModel resolve to null
                        // and are dropped without notice.
                        if (null != resolvedObject) {
                            criteriaDataValueList.add(resolvedObject);
                        }
                    }
                    this.setCriteriaDataValueList((Vector) criteriaDataValueList);
                }
                // Only reached when an unresolved list exists; an unresolved object with a null
                // list keeps myResolved false.
                myResolved = true;
                myUnresolvedCriteriaValueList = null;
            }
        }
    }

    /**
     * Sets up the selection tree. The default implementation only sets up the operation mode map.
     * 
     * @param locale
     *            The locale for which the selection tree is to be set up.
     */
    public void setCriteriaValueSelectionTree(Locale locale) {
        setOperationModeMap(locale);
    }

    /**
     * Sets up the selection tree for the given session user. @see setCriteriaValueSelectionTree(Locale locale)
     * 
     * @param sessionUser
     * @param locale
     * 
     */

    public void setCriteriaValueSelectionTree(MxUser sessionUser, Locale locale) {
        setCriteriaValueSelectionTree(locale);
        // The operation mode map is set twice on this path, once by the single-argument overload
        // and again here, so an override of that overload cannot keep its own map unless it also
        // overrides this method.
        setOperationModeMap(locale);
    }

    /**
     * Sets up the default map from the operation mode displayable label to
     * the internal data mode value.
     */
    public void setOperationModeMap(Locale locale) {
        myOperationModeMap = OperationMode.getDefaultOperationMap(locale);
    }

    /**
     * Accessor for the operation mode map.
     */
    public Map getOperationModeMap() {
        return myOperationModeMap;
    }    
    
    /**
     * Returns a Map usable as a selection source for criteria objects that
     * provide object selection as part of their user interface.
     * The Map provides user-readable value strings as keys and the corresponding
     * object selection candidates as values.
     * The default implementation creates the map from the leaves of the criteriaValueSelectionTree.
     * The returned map is sorted by the natural ordering of the key values.
     * 
     * @return a new Map containing selectable values. Never returns null.
     */
    public Map getSelectionMap() {
        Map selectionMap = new TreeMap();
        // A root with no children yields an empty map; the root itself is never offered as a
        // value.
        if ((myCriteriaValueSelectionTree != null) && (myCriteriaValueSelectionTree.getChildCount() != 0)) {
            Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
            while (enumr.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
                if (node.isLeaf()) {
                    Object obj = node.getUserObject();
                    if (obj instanceof CriteriaValue) {
                        CriteriaValue valueObject = (CriteriaValue) obj;
                        // Keys are display strings in a TreeMap, so two leaves with the same
                        // string collapse into one entry, and the last one in postorder wins.
                        selectionMap.put(valueObject.getValueString(), valueObject);
                    } else {
                        // A leaf with a null user object throws NullPointerException here.
                        selectionMap.put(obj.toString(), obj);
                    }
                }
            }
        }
        return selectionMap;
    }

    /**
     * Not supported by the default implementation, which asserts and returns null.
     * Use {@link #getSelectionMap()} instead.
     */
    public Map getSelectionMap(Object parentID) {
        // With assertions off this returns null without any failure.
        assert false;
        return null;
    }

    /**
     * Returns the values of {@link #getSelectionMap()} as a list.
     */
    public List getSelectionList() {
        Map selectionMap = this.getSelectionMap();
        return new ArrayList(selectionMap.values());
    }

    /**
     * This method determines the preferred input UI that should be presented to the user for
     * inputting values for this criteria.
     */
    public CriteriaInputType getInputType(String opMode) {
        // The operation mode is ignored by default; every mode gets the same input type.
        return myInputType;
    }

    /**
     * Returns the object the client should work with. Subclasses may override this to return a
     * separate working copy; by default the working object is always 'this'.
     * 
     * @see getPrimitiveObject
     */
    public CriteriaDataObject getWorkingObject() {
        // by default, assume we always work with the primitive object
        return this;
    }

    /**
     * Returns the primitive object that holds the criteria data. By default this is 'this'.
     * 
     * @see getWorkingObject
     */
    public CriteriaDataObject getPrimitiveObject() {
        return this;
    }

    /**
     * Marks this criteria as a core criteria or a user criteria
     * (CORE_CRITERIA or USER_CRITERIA).
     */

    public void setCoreFlag(int coreFlag) {
        myCoreFlag = coreFlag;
    }

    /**
     * Returns the flag set by setCoreFlag.
     */

    public int getCoreFlag() {
        return myCoreFlag;
    }

    /**
     * Sets whether this object is the active one.
     */
    public void setActive(boolean active) {
        myActive = active;
    }

    public boolean isActive() {
        return myActive;
    }

    /**
     * Only some of the criteria exist in pairs. This method will be overridden in a few
     * objects, and returns the class of the sibling, or null if there is none.
     */

    public Class getSibling() {
        return null;
    }

    public CriteriaDataObject getSiblingInstance() {
        return null;
    }

    /**
     * Returns a wrapper which serves as a way to view the sibling objects in a more generic way.
     * As with siblings, sub-class and override the wrapper.
     */

    public CriteriaWrapper getWrapper() {
        return null;
    }

    /**
     * Marks this object as active; the mode label is ignored by default.
     */

    public void setActiveObject(String modeLabel) {
        setActive(true);
    }

    /**
     * Clone this object. The criteria data value list is copied into a new Vector holding the
     * same element references; all other fields are shallow copies.
     */

    public Object clone() {
        Object object = null;
        CriteriaDataObject newCriteriaDataObject = null;
        try {
            // The shallow copy shares every field, including the join and column Vectors and the
            // operation mode map; only the data value list is rebuilt below.
            object = super.clone();
            newCriteriaDataObject = (CriteriaDataObject) object;
            // make a new Vector and copy the individual references
            // so that the clone does not share the data value list
            newCriteriaDataObject.myCriteriaDataValueList = new Vector();
            int listSize = myCriteriaDataValueList.size();
            for (int i = 0; i < listSize; i++) {
                // Elements are copied by reference, so the element objects themselves are still
                // shared with the original.
                newCriteriaDataObject.myCriteriaDataValueList.add(myCriteriaDataValueList.get(i));
            }
            newCriteriaDataObject.myCriteriaValueSelectionTree = myCriteriaValueSelectionTree;
            // note we currently share the operation mode map
        } catch (CloneNotSupportedException cloneNotSupported) {
            // This isnt really an exception.
        }
        // Returns null if the superclass clone is refused; callers that cast the result then get
        // null.
        return object;
    }

    protected Object findObjectInTree(com.hp.mx.portal.applet.querywizard.criteria.BaseSRDataModel name, boolean force) throws InvalidQueryException {
        // The base class cannot resolve a BaseSRDataModel, so it always fails with code 2 and the
        // model's string.
        throw new InvalidQueryException(2, name.toString());
    }

    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException {
        Object obj = null;
        // Throws NullPointerException when no tree has been set; resolveCriteriaValueList only
        // calls this when the tree is non-null.
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        while (enumr.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
            // Requiring a parent leaves out a root that has no children.
            if (node.isLeaf() && node.getParent() != null) {
                // Only use leaf nodes, so that a parent and child with the
                // same name don't resolve to the parent.
                obj = node.getUserObject();
                if (name.equals(obj.toString())) {
                    return obj;
                }
            }
        }
        // Reached when no leaf's string equals the name; the force flag does not change this.
        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;

    }

    /**
     * Returns every prefix path of a "|" separated value; for example "a|b|c" gives ["a", "a|b",
     * "a|b|c"].
     */
    public List getTagIDListForValue(Object value) {
        String valueString;

        if (value instanceof CriteriaValue) {
            valueString = ((CriteriaValue) value).getValueString();
        } else {
            // A value that is neither a CriteriaValue nor a String throws ClassCastException, and
            // a null value throws NullPointerException in the tokenizer.
            valueString = (String) value;
        }
        // The tokenizer skips empty tokens, so "a||b" gives ["a", "a|b"].
        StringTokenizer tokenizer = new StringTokenizer(valueString, "|");
        String[] tagIDArray = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            tagIDArray[i] = tokenizer.nextToken();
            i++;
        }
        List tagIDList = new ArrayList(tagIDArray.length);
        StringBuffer currentTagID = new StringBuffer();
        for (int j = 0; j < tagIDArray.length; j++) {
            currentTagID.append(tagIDArray[j]);
            tagIDList.add(currentTagID.toString());
            currentTagID.append("|");
        }
        return tagIDList;
    }

    public void setForceCriteriaValue(boolean forceFlag) {
        myForceCriteriaValue = forceFlag;
    }

    protected String fixUnderscoreWildcarding(String s) {
        boolean found = false;
        // Reset on every call, so escapeString reflects only the most recent string passed in
        // here, including null or empty input.
        underscoreWildcard = false;
        if (s == null) {
            return (s);
        }
        int length = s.length();
        if (length == 0) {
            return (s);
        } else {
            StringBuffer wrkStr = new StringBuffer();
            String token = "";
            // PostgreSQL takes a backslash escape, Oracle takes the escape character declared
            // through escapeString, and anything else gets the bracket form, for example "a_b"
            // becomes "a[_]b".
            if (MxCMS.isPostgreSQL()) {
                token = "\\_";
            } else if (MxCMS.isOracle()) {
                token = oracleEscape + "_";
            } else {
                token = "[_]";
            }

            for (int i = 0; i < length; i++) {
                // replace each underscore with the database specific escaped
                // form so it is not treated as a wildcard
                if (s.charAt(i) == '_') {
                    wrkStr.append(token);
                    underscoreWildcard = true;
                    found = true;
                } else {
                    wrkStr.append(s.charAt(i));
                }
            }
            return (wrkStr.toString());
        }
    }

    public String escapeString() {
        if (MxCMS.isOracle()) {
            // Only Oracle needs an ESCAPE clause, and only when the last fixUnderscoreWildcarding
            // call actually replaced an underscore.
            if (underscoreWildcard)
                return (new String(" ESCAPE '" + oracleEscape + "' "));
        }
        return (new String(""));
    }

    public static String validateName(String name) throws MxInvalidCriteriaNameException {
        try {
            MxGroupName.validate(name);
        } catch (MxInvalidGroupNameException ex) {
            // Keeps the group-name error code but reports it as a criteria-name error for the
            // original name.
            MxInvalidCriteriaNameException ee = new MxInvalidCriteriaNameException(ex.getErrorCode(), name);
            throw ee;
        }
        return name;
    }

    /**
     * allow overridable method for objects to implement debug strings as they see fit
     */
    public String getDebugString() {
        // by default, just dump the whole string representation
        return this.toString();
    }

    public boolean validate() throws InvalidCriteriaException {
        boolean isValid = true;
        return (isValid);
    }

}
