package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.core.querymanager.criteria.selectionstringproviders.StringProviderIfc;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is a generic criteria whose table, field, column and join
 * data are configured through its setters.  This criteria will be used
 * in an xml file and need to be dynamically loaded by QueryManager.
 */
public class GenericCriteria extends CriteriaDataObject implements com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject 
{
    private static DebugSubsystem debug = new DebugSubsystem (GenericCriteria.class);
    /**
     * String criteria type
     */
    public static final int FIELD_TYPE_STRING = 0;

    
    /**
     * Number criteria type
     */
    public static final int FIELD_TYPE_NUMBER = 1;

    /**
     * Flag used to determine the field type from a string
     */
    public static final String FIELD_TYPE_NUM_STR = "Number";
    
    /**
     * The table for the primary field name
     */
    private String columnDataTableName = null;


    /**
     * The primary field to look up values for
     */
    private String columnDataFieldName = null;


    /**
     * The type of field being looked up
     * <li>0 - string (default)
     * <li>1 - number
     */
    private int columnDataFieldType = FIELD_TYPE_STRING;


    /**
     * The renderer to use to render the results of the query on
     */
    private String columnDataRenderer = null;


    /**
     * The position to use for the renderer data 
     */
    private int columnDataPosition = ColumnDataObject.COL_POSITION_LAST;


    
    private int columnDataWidth = 100;


    /**
     * Should the column be made visible
     */
    private boolean columnDataVisible = false;


    private String columnDataLabel = null;


    /**
     * The name of the criteria selection string provider - this should be
     * a fully qualified java class name
     */
    private String columnDataSelectionStringProvider = new String("com.hp.mx.core.querymanager.criteria.selectionstringproviders.DefaultStringProvider");



    /**
     * The table with the secondary criteria field(s) 
     * to perform the join on 
     */
    private String joinDataTable = null;


    
    /**
     * The secondary table 
     */
    private String joinDataSecondTable = null;


    /**
     * The secondary field that is the starting point for the join
     */
    private String joinDataField1 = null;


    /**
     * The primary field that is to be used with the join
     */
    private String joinDataField2 = null;


    /**
     * Creates a new instance of GenericCriteria
     */
    public GenericCriteria() 
    {
        myHierarchical = false;
    }


    /**
     * Registers the outer join and the result column from the values set through the setters, so
     * every setter the join and column depend on must be called first.
     */
    public void setServerSideQueryData()
    {
        // Builds the ON clause "secondTable.field2 = joinTable.field1"; with tables A and B and
        // fields k and j this gives "B.j = A.k". Any join setter left unset appends the text
        // "null" instead of failing, and a null second table throws here because StringBuffer
        // rejects a null String in its constructor.
        StringBuffer joinStrBuff = new StringBuffer(joinDataSecondTable);
        joinStrBuff.append(".");
        joinStrBuff.append(joinDataField2);
        joinStrBuff.append(" = ");
        joinStrBuff.append(joinDataTable);
        joinStrBuff.append(".");
        joinStrBuff.append(joinDataField1);
        
        // A left outer join keeps rows of the main table even when the join table has no matching
        // row.
        addJoinDataObject(new JoinDataObject ("LEFT OUTER JOIN",
                                              joinDataTable,
                                              joinStrBuff.toString()));
        
        // The column is named as "table.field"; a null table name throws here, while a null field
        // name appends "null".
        StringBuffer columnDataBuff = new StringBuffer(columnDataTableName);
        columnDataBuff.append(".");
        columnDataBuff.append(columnDataFieldName);

        // The null argument is passed as the sixth ColumnDataObject parameter, and the label may
        // also be null when it was never set.
        addColumnDataObject(new ColumnDataObject(columnDataBuff.toString(), 
                                              columnDataRenderer,
                                              columnDataPosition, 
                                              columnDataWidth, 
                                              columnDataVisible, 
                                              null, 
                                              columnDataLabel));
    }


	/**
	 * Lists the selected values separated by ", "; an empty list gives an empty string.
	 */
	public String toString()
    {
        StringBuffer sb = new StringBuffer(250);
        
        for(int i=0; i<myCriteriaDataValueList.size(); i++)
        {
            if(i > 0)
                sb.append(", ");
            
            sb.append(myCriteriaDataValueList.elementAt(i));
        }
        
        return sb.toString();
    }
    

    /**
     * Generate the include logic where string
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        // Each value is cast to String, so resolved values that are not Strings throw
        // ClassCastException here.
        StringBuffer sb = new StringBuffer(256);
        
        sb.append("( ");

        for (int x = 0; x < myCriteriaDataValueList.size(); x++) 
        {
            String name = (String) myCriteriaDataValueList.elementAt(x);
            
            if (x > 0) 
            {
                sb.append(" OR ");
            }
            
            sb.append(columnDataTableName);
            sb.append(".");
            sb.append(columnDataFieldName);
            sb.append(" = '");
            // Quotes in the value are doubled so it cannot end the literal early, e.g. O'Brien
            // becomes 'O''Brien'.
            sb.append(escapeSqlLiteral(name));
            sb.append("'");
        }
        
        sb.append(") ");

        return sb.toString();
    }


    /**
     * Generate the exclude logic where string
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
        
        sb.append("( ");

        for (int x = 0; x < myCriteriaDataValueList.size(); x++) 
        {
            String name = (String) myCriteriaDataValueList.elementAt(x);
            
            if (x > 0) 
            {
                sb.append(" AND ");
            }
            
            sb.append(columnDataTableName);
            sb.append(".");
            sb.append(columnDataFieldName);
            sb.append(" != '");
            // A null value becomes the text null inside quotes, since escapeSqlLiteral returns
            // null and StringBuffer appends it as "null".
            sb.append(escapeSqlLiteral(name));
            sb.append("'");
        }
        
        sb.append(") ");

        return sb.toString();
    }


    /**
     * Doubles single quotes so the value stays inside its SQL string literal
     */
    private static String escapeSqlLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * The parent's setup runs first, then the value tree is rebuilt from the string provider.
     */
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        
        //build the tree for this criteria object
        buildTree(locale);
    }


    /**
     * Replaces the whole tree with a fresh "root" that holds one leaf per string from the
     * provider. If the provider class cannot be loaded, getHandlerFromString returns null and the
     * next call throws NullPointerException.
     */
    private void buildTree(Locale locale)
    {
        //get the handler
        StringProviderIfc stringHandler = 
                    getHandlerFromString(columnDataSelectionStringProvider);
        List searchStrings = stringHandler.getAdvancedSearchStringList(locale,
                                                                       columnDataTableName,
                                                                       columnDataFieldName,
                                                                       columnDataFieldType);
        
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
        
        DefaultMutableTreeNode treeNode = null;
        
        for (int i = 0; i < searchStrings.size(); i++)
        {
            // The provider's list entries are cast to String, so any other element type throws
            // ClassCastException.
            String s = (String)searchStrings.get(i);
            treeNode = new DefaultMutableTreeNode(s);
            
            myCriteriaValueSelectionTree.add(treeNode);
        }
    }



    /**
     * Converts the stored unresolved strings into provider objects, keeping their order. When
     * nothing is unresolved the current value list is left as it is.
     */
    public void resolveCriteriaValueList(com.hp.mx.core.subjects.usermanager.MxUser user, 
                                         Locale locale)
    {
        List unresolvedCriteriaValueList = getUnresolvedCriteriaValueList();
        
        if (unresolvedCriteriaValueList != null)
        {
            StringProviderIfc stringHandler = getHandlerFromString(columnDataSelectionStringProvider);
            
            List criteriaDataValueList = new Vector();
            
            for (int i = 0; i < unresolvedCriteriaValueList.size(); i++)
            {
                String unresolvedStr = (String)unresolvedCriteriaValueList.get(i);
                
                Object obj = stringHandler.getObjectFromString(locale, unresolvedStr);
                
                criteriaDataValueList.add(obj);
            }
            
            // The cast is valid because the list was created as a Vector just above.
            setCriteriaDataValueList((Vector) criteriaDataValueList);
        }
    }


    /**
     * Instantiates the named class through its public no-arg constructor. Any failure, such as an
     * unknown class, a missing constructor or a wrong type, is logged and null is returned, so
     * callers must allow for null.
     */
    public static StringProviderIfc getHandlerFromString(String handler)
    {
        StringProviderIfc retHandler = null;
        try
        {
            Class handlerClass = Class.forName(handler);
            retHandler = (StringProviderIfc)handlerClass.newInstance();
        }
        catch (Exception e)
        {
            debug.exception("in GenericListCriteria.getStringProviderHandler - error getting String handler - " + e);
        }
        
        return retHandler;
    }
    
    
    /**
     * Sets the criteria's database table name
     * @param inTableName The criteria's database table name
     */
    public void setColumnDataDBTable(String inTableName) 
    {
        columnDataTableName = inTableName;
    }


    /**
     * Gets the criteria's database table name
     * @return Returns the criteria's database table name
     */
    public String getColumnDataDBTable() 
    {
        // Reads the field through getTableName, so a subclass overriding that method changes what
        // this getter returns.
        return getTableName();
    }


    /**
     * Sets the criteria's filed name
     * @param inFieldName The criteria's filed name
     */
    public void setColumnDataTableFieldName(String inFieldName) 
    {
        columnDataFieldName = inFieldName;
    }


    /**
     * Gets the criteria's filed name
     * @return Returns the criteria's filed name
     */
    public String getColumnDataTableFieldName() 
    {
        // Reads the field through getFieldName, which a subclass may override.
        return getFieldName();
    }


    /**
     * Sets the criteria's field type
     * @param inFieldType The criteria's field type
     */
    public void setColumnDataTableFieldType(String inFieldType) 
    {
        // Only "Number", in any letter case, selects the numeric type; every other value selects
        // string. A null argument throws NullPointerException.
        if(inFieldType.equalsIgnoreCase(FIELD_TYPE_NUM_STR))
        {
            columnDataFieldType = FIELD_TYPE_NUMBER;
        }
        else
        {
            columnDataFieldType = FIELD_TYPE_STRING;
        }
    }


    /**
     * Gets the criteria's field type
     * @return Returns the criteria's field type
     */
    public int getColumnDataTableFieldType() 
    {
        return columnDataFieldType;
    }


    /**
     * Sets the criteria's renderer
     * @param inRenderer The criteria's renderer
     */
    public void setColumnDataRenderer(String inRenderer) 
    {
        columnDataRenderer = inRenderer;
    }


    /**
     * Gets the criteria's renderer
     * @return Returns the criteria's renderer
     */
    public String getColumnDataRenderer() 
    {
        return columnDataRenderer;
    }


    /**
     * Sets the criteria's column position
     * @param inPosition The criteria's column position
     */
    public void setColumnDataPosition(String inPosition) 
    {
        // "last", in any case, maps to COL_POSITION_LAST; any other text is parsed as an integer.
        // Text that does not parse leaves the previous position in place, and null throws before
        // the try block.
        if(inPosition.equalsIgnoreCase("last"))
        {
            columnDataPosition = ColumnDataObject.COL_POSITION_LAST;
        }
        else
        {
            try
            {
                Integer colPosition = new Integer(inPosition);
                columnDataPosition = colPosition.intValue();
            }
            catch(Exception e)
            {
                debug.exception("in GenericComparisonCriteria.setColumnDataPosition - error converting str to number - " + e);
            }
        }
    }


    /**
     * Gets the criteria's column position
     * @return Returns the criteria's column position
     */
    public int getColumnDataPosition() 
    {
        return columnDataPosition;
    }



    /**
     * Sets the criteria's column width
     * @param inWidth The criteria's column width
     */
    public void setColumnDataWidth(String inWidth) 
    {
        // Text that does not parse, or null, is logged and leaves the previous width, 100 by
        // default.
        try
        {
            Integer colWidth = new Integer(inWidth);
            columnDataWidth = colWidth.intValue();
        }
        catch(Exception e)
        {
            debug.exception("in GenericComparisonCriteria.setColumnDataWidth - error converting str to number - " + e);
        }
    }


    /**
     * Gets the criteria's column width
     * @return Returns the criteria's column width
     */
    public int getColumnDataWidth() 
    {
        return columnDataWidth;
    }


    /**
     * Sets the criteria's visible flag
     * @param inVisible The criteria's visible flag
     */
    public void setColumnDataVisible(String inVisible) 
    {
        // Only "true", ignoring case, gives true; any other text gives false, and null throws.
        if(inVisible.equalsIgnoreCase("true"))
        {
            columnDataVisible = true;
        }
        else
        {
            columnDataVisible = false;
        }
    }


    /**
     * Gets the criteria's visible flag
     * @return Returns the criteria's visible flag
     */
    public boolean getColumnDataVisible() 
    {
        return columnDataVisible;
    }


    /**
     * Sets the criteria's column label
     * @param inLabel The criteria's column label
     */
    public void setColumnDataLabel(String inLabel) 
    {
        columnDataLabel = inLabel;
    }


    /**
     * Gets the criteria's column label
     * @return Returns the criteria's column label
     */
    public String getColumnDataLabel() 
    {
        return columnDataLabel;
    }


    /**
     * Sets the criteria's column selection string provider
     * @param inSelectionProvider The criteria's column selection string provider
     */
    public void setColumnDataSelectionStringProvider(String inSelectionProvider) 
    {
        // The value must be the fully qualified name of a class that has a no-arg constructor and
        // implements StringProviderIfc; it is only checked when the provider is first loaded.
        columnDataSelectionStringProvider = inSelectionProvider;
    }


    /**
     * Gets the criteria's column selection string provider
     * @return Returns the criteria's column selection string provider
     */
    public String getColumnDataSelectionStringProvider() 
    {
        return columnDataSelectionStringProvider;
    }



    /**
     * Sets the criteria's join table
     * @param inJoinTable The criteria's join table
     */
    public void setJoinDataCriteriaTable(String inJoinTable) 
    {
        joinDataTable = inJoinTable;
    }


    /**
     * Gets the criteria's join table
     * @return Returns the criteria's join table
     */
    public String getJoinDataCriteriaTable() 
    {
        return joinDataTable;
    }



    /**
     * Sets the criteria's join table first field 
     * @param inField1 The criteria's join table first field 
     */
    public void setJoinDataField1(String inField1) 
    {
        joinDataField1 = inField1;
    }


    /**
     * Gets the criteria's join table first field 
     * @return Returns the criteria's join table first field 
     */
    public String getJoinDataField1() 
    {
        return joinDataField1;
    }


    /**
     * Sets the criteria's second table in the join logic
     * @param inSecondTable The criteria's second table in the join logic
     */
    public void setJoinDataSecondTable(String inSecondTable) 
    {
        joinDataSecondTable = inSecondTable;
    }


    /**
     * Gets the criteria's second table in the join logic
     * @return Returns the criteria's second table in the join logic
     */
    public String getJoinDataSecondTable() 
    {
        return joinDataSecondTable;
    }


    /**
     * Sets the criteria's join table second field 
     * @param inField2 The criteria's join table second field 
     */
    public void setJoinDataField2(String inField2) 
    {
        joinDataField2 = inField2;
    }


    /**
     * Gets the criteria's join table second field 
     * @return Returns the criteria's join table second field 
     */
    public String getJoinDataField2() 
    {
        return joinDataField2;
    }



    /**
     * Called to get the criteria's table name
     * @return Returns the criteria's table name
     */
    protected String getTableName()
    {
        return columnDataTableName;
    }
    

    /**
     * Called to get the critera field name
     * @return Returns the criteria field name
     */
    protected String getFieldName()
    {
        return columnDataFieldName;
    }
}
