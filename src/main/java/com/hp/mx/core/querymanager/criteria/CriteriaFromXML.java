/*
 * Holds a user query criterion whose table, field, joins and value renderer come from two lists
 * that callers fill through the add and set methods: join descriptions and column descriptions.
 * Only the first column entry is used for naming. Its "table.field" column name is split to answer
 * the table, field and renderer lookups, and it is the entry that validate checks. When
 * server-side query data is requested, each stored join becomes a LEFT OUTER JOIN condition and
 * each column entry is passed to the inherited column registration. Cloning gives the copy its own
 * lists, and value lookups walk the inherited selection tree.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidCriteriaException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataInfo;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CriteriaFromXML extends BaseStringComparisonCriteria {
    private static DebugSubsystem Debug = new DebugSubsystem(CriteriaFromXML.class);

    // Column Data object consists of the Column Name, table Name,
    // Data Type
    // Renderer info for the list column and other display properties

    public static final int COLUMN_TABLE_NAME = 1;

    public static final int COLUMN_FIELD_NAME = 2;

    public static final int COLUMN_VALUE_SELECTION_RENDERER = 3;

    /**
     * Not handled by getColumnTableInfo, which returns an empty string for this key; the type is
     * read through getColumnDataFieldType instead.
     */
    public static final int COLUMN_DATA_TYPE = 4;

    /**
     * Join descriptions in insertion order; each one becomes a LEFT OUTER JOIN in
     * setServerSideQueryData.
     */
    protected List<JoinDataInfo> joinDataList;

    /**
     * Column descriptions. Only the element at index 0 is used for the table, field, renderer and
     * type lookups and for validation, while setServerSideQueryData registers all of them.
     */
    protected List<ColumnDataObject> columnDataList;

    /**
     * Optional companion criterion. getSibling reports its class and getSiblingInstance the
     * instance itself; both give null while it is unset.
     */
    protected CriteriaDataObject sibling = null;

    /**
     * Constructor for CriteriaFromXML.
     */
    public CriteriaFromXML() {
        super();
        // Starts as a user criterion with a flat value tree and empty lists, so lookups return
        // their defaults until a column entry is added.
        setCoreFlag(CriteriaDataObject.USER_CRITERIA);
        setQueryType(1);
        myHierarchical = false;
        joinDataList = new ArrayList<JoinDataInfo>(1);
        columnDataList = new ArrayList<ColumnDataObject>(1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setServerSideQueryData()
     */
    @Override
    public void setServerSideQueryData() {
        Debug.enter("CriteriaFromXML: SetServerSideQueryData()");
        // Each join condition is written as secondary.field = primary.field, and the primary table
        // is the one joined in. For example, secondary devices/devicekey and primary
        // notes/devicekey give "devices.devicekey = notes.devicekey".
        for (int i = 0; i < joinDataList.size(); i++) {
            JoinDataInfo jInfo = joinDataList.get(i);
            StringBuffer joinStrBuff = new StringBuffer(jInfo.getSecondaryTable());
            joinStrBuff.append(".");
            joinStrBuff.append(jInfo.getSecondaryTableField());
            joinStrBuff.append(" = ");
            joinStrBuff.append(jInfo.getPrimaryTable());
            joinStrBuff.append(".");
            joinStrBuff.append(jInfo.getPrimaryTableField());
            Debug.enter("CriteriaFromXML: adding joinDataObject");
            addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", jInfo.getPrimaryTable(), joinStrBuff.toString()));
        }
        // Column entries are registered in list order, after all joins.
        for (int i = 0; i < columnDataList.size(); i++) {
            ColumnDataObject cObject = columnDataList.get(i);
            Debug.enter("CriteriaFromXML: adding columnDataObject");
            addColumnDataObject(cObject);
        }
        Debug.exit("CriteriaFromXML: SetServerSideQueryData()");
    }

    public void addJoinDataInfo(JoinDataInfo jInfo) {
        joinDataList.add(jInfo);
    }

    /**
     * Appends rather than replaces, so repeated calls build up several joins; setColumnDataInfo
     * behaves the same way for columns.
     */
    public void setJoinDataInfo(JoinDataInfo jInfo) {
        addJoinDataInfo(jInfo);
    }

    public void addColumnDataInfo(ColumnDataObject cObject) {
        columnDataList.add(cObject);
    }

    public void setColumnDataInfo(ColumnDataObject cObject) {
        addColumnDataInfo(cObject);
    }

    public void setSibling(CriteriaDataObject co) {
        sibling = co;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list affect this criterion.
     */
    public List<ColumnDataObject> getColumnDataList() {
        return columnDataList;
    }

    public List<JoinDataInfo> getJoinDataList() {
        return joinDataList;
    }

    public String getColumnDataTableName() {
        return getTableName();
    }

    public String getColumnDataTableFieldName() {
        return getFieldName();
    }

    /**
     * Table and field names are derived from the first column entry's name rather than stored
     * separately.
     */
    @Override
    protected String getTableName() {
        return getColumnTableInfo(COLUMN_TABLE_NAME);
    }

    @Override
    protected String getFieldName() {
        return getColumnTableInfo(COLUMN_FIELD_NAME);
    }

    public String getValueSelectionStringRenderer() {
        return getColumnTableInfo(COLUMN_VALUE_SELECTION_RENDERER);
    }

    /**
     * Splits the first column entry's name on dots. For "devices.name", COLUMN_TABLE_NAME gives
     * "devices" and COLUMN_FIELD_NAME gives "name"; for "devices" the field is "". The renderer
     * key returns the entry's selection renderer directly, without the null-to-empty substitution
     * applied to the other keys.
     */
    public String getColumnTableInfo(int fieldKey) {
        String returnValue = "";

        if ((columnDataList != null) && (!columnDataList.isEmpty())) {
            ColumnDataObject co = columnDataList.get(0);
            if (co != null) {
                if (fieldKey == COLUMN_VALUE_SELECTION_RENDERER) {
                    return co.getSelectionRenderer();
                }

                String tandFieldName = co.getColumnName();
                if (tandFieldName != null) {
                    // split takes a regular expression, so the dot is escaped; any third part, as
                    // in "a.b.c", is ignored.
                    String[] parsedFields = tandFieldName.split("\\.");
                    if ((fieldKey == COLUMN_TABLE_NAME) && (parsedFields.length > 0))
                        returnValue = parsedFields[0];
                    else if ((fieldKey == COLUMN_FIELD_NAME) && (parsedFields.length > 1))
                        returnValue = parsedFields[1];
                }
            }
            if (returnValue == null)
                returnValue = "";
            Debug.exit("GetColumnTableInfo return Value= " + returnValue);
            return returnValue;
        }
        // With no column entry, the renderer key still yields the default string provider class
        // name, so the caller gets a provider class name instead of an empty string.
        Debug.exit("Returning empty GetColumnTableInfo= " + fieldKey);
        if (fieldKey == COLUMN_VALUE_SELECTION_RENDERER) {
            return new String("com.hp.mx.core.querymanager.criteria.selectionstringproviders.DefaultStringProvider");
        }
        return "";
    }

    /**
     * Expects at least one column entry; it returns -1 only when the first entry is null.
     */
    public int getColumnDataFieldType() {
        int retType = -1;
        ColumnDataObject co = columnDataList.get(0);
        if (co != null)
            retType = co.getColumnDataType();
        return retType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#getSibling()
     */
    @Override
    public Class getSibling() {
        if (sibling != null) {
            return sibling.getClass();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#getSiblingInstance()
     */
    @Override
    public CriteriaDataObject getSiblingInstance() {
        return sibling;
    }
    
    @Override
    public String getDebugString() {
            // Builds a multi-line summary for logging: name, input type and core flag; then the
            // list sizes; then each join in the same "LEFT OUTER JOIN table ON condition" form
            // sent to the server; then each column, the sibling's name and the wrapper.
            StringBuilder result=new StringBuilder();
            String newLine = System.getProperty("line.separator");
            result.append(  "Criteria name: "+this.getName()     );
            // Passing null asks for the input type without a locale; the result must be non-null
            // because toString is called on it.
            CriteriaInputType inputType = this.getInputType(null);
            result.append(   ", selection type is: "+inputType.toString()        );
            result.append(  ", Core flag is : "+this.getCoreFlag());
            result.append(newLine);
            result.append(  "Number of JoinData: "+this.joinDataList.size() );                
            result.append(   ", Number of ColumnData: "+this.columnDataList.size()   ); 
            result.append(   newLine);
            for (int i = 0; i < joinDataList.size(); i++) {
                JoinDataInfo jInfo = joinDataList.get(i);
                // Null entries are reported as NULL rather than dereferenced.
                if (jInfo == null) {
                    result.append("JOIN DATA STR [" + i + "]= NULL");
                } else {
                    StringBuffer joinStrBuff = new StringBuffer(jInfo.getSecondaryTable());
                    joinStrBuff.append(".");
                    joinStrBuff.append(jInfo.getSecondaryTableField());
                    joinStrBuff.append(" = ");
                    joinStrBuff.append(jInfo.getPrimaryTable());
                    joinStrBuff.append(".");
                    joinStrBuff.append(jInfo.getPrimaryTableField());
                    result.append("JOIN DATA STR [" + i + "]= LEFT OUTER JOIN "
                        + jInfo.getPrimaryTable() + " ON " + joinStrBuff.toString());
                }
            }
            result.append(newLine);
            for (int i = 0; i < columnDataList.size(); i++){            
                ColumnDataObject cObject = columnDataList.get(i);
                result.append("Column Data [" + i);
                if (cObject == null){
                    result.append("]is null");
                }
                else{
                    result.append("]= " + cObject.getColumnName());            
                    result.append( ", column renderer = "+ cObject.getCellRenderer() );
                    // TODO: what do we put for selection renderer? the class name or TRUE?
                    result.append( ", value selection renderer= "+ cObject.getSelectionRenderer() );
                }
            }
            result.append(newLine);
            result.append(  "Sibling Instance is: " );
            if (this.getSiblingInstance() == null)
            	result.append(  "null");
            else
            	result.append(  this.getSiblingInstance().getName() );
            result.append(newLine);
            // Assumes that any wrapper is a BaseCriteriaWrapper; a wrapper of another type would
            // make this cast throw ClassCastException.
            BaseCriteriaWrapper wrapper = (BaseCriteriaWrapper)this.getWrapper();
            if (wrapper == null){
            	result.append( "No wrapper is defined");
            }
            else{
            	result.append( "Wrapper Name is: "+ wrapper.getName() + "Wrapper class is: "+ wrapper.getClass().getName() );
            }
            
            return result.toString();
        }
    

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
            CriteriaFromXML newCriteriaDataObject = (CriteriaFromXML) object;
            // super.clone copies fields shallowly, so both lists are replaced with fresh
            // ArrayLists. Adding to the copy's lists leaves this object's lists unchanged, but the
            // entries themselves stay shared, so changing an entry affects both objects.
            newCriteriaDataObject.joinDataList = new ArrayList<JoinDataInfo>(1);
            newCriteriaDataObject.columnDataList = new ArrayList<ColumnDataObject>(1);
            int listSize = joinDataList.size();
            for (int i = 0; i < listSize; i++) {
                newCriteriaDataObject.joinDataList.add(joinDataList.get(i));
            }
            int columnListSize = columnDataList.size();
            for (int i = 0; i < columnListSize; i++) {
                newCriteriaDataObject.columnDataList.add(columnDataList.get(i));
            }
            newCriteriaDataObject.sibling = sibling;
        } catch (Exception e) {
            // Any exception is only logged. The result is null if super.clone failed; otherwise it
            // is the partly filled copy.
            Debug.exception(e);
        }

        return object;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#validate()
     */
    @Override
    public boolean validate() throws InvalidCriteriaException {
        // Only the first column entry is checked, and its name needs both a table part and a field
        // part. For example, "devices.name" passes, while "devices" or a null name fails.
        Object firstObject = null;
        boolean isValid = true;

        if ((columnDataList != null) && (!columnDataList.isEmpty())) {
            firstObject = (Object) columnDataList.get(0);
        }
        if (firstObject == null)
            isValid = false;
        else {
            ColumnDataObject co = (ColumnDataObject) firstObject;
            if (co != null) {
                String tandFieldName = co.getColumnName();
                String tableName = null;
                String fieldName = null;
                if (tandFieldName != null) {
                    String[] parsedFields = tandFieldName.split("\\.");
                    // a column name without a "table." prefix leaves the field name unset
                    tableName = parsedFields[0];
                    fieldName = parsedFields.length > 1 ? parsedFields[1] : null;
                }
                if ((tandFieldName == null) || (tableName == null) || (fieldName == null))
                    isValid = false;
            } else
                isValid = false;
        }
        // Never returns false: an invalid criterion always ends in an InvalidCriteriaException
        // that carries this criterion's name.
        if (isValid == false) {
            throw new InvalidCriteriaException(9, getName());
        }
        return isValid;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#findObjectInTree(java.lang.String, boolean)
     */
    @Override
    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException {
        // Walks the value-selection tree in postorder and returns the first matching leaf. A leaf
        // matches when its user object's toString equals the name or, for an
        // IndexedCheckDataObject, when its index string does. With no match the method throws
        // InvalidQueryException.
        for (Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration(); enumr.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
            // The parent check skips the root, which would itself be a leaf when the tree has no
            // children.
            if (node.isLeaf()
                    && (node.getParent() != null)) {
                Object obj = node.getUserObject();
                if (name.equals(obj.toString())) {
                    return obj;
                } else if (obj instanceof IndexedCheckDataObject) {
                    if (name.equals(((IndexedCheckDataObject) obj).getIndexStr())) {
                        return obj;
                    }
                }
            }
        }

        Debug.error("Not able to resolve the criteria : Name passed is not an instance of string, or Indexed check object= "
            + name);
        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;
    }
}
