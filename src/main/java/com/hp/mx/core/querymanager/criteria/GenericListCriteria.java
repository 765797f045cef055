/*
 * Implements a selection-type criteria whose stored values become SQL where clauses on the table
 * and field returned by the inherited column-data getters. The string provider class named by
 * getValueSelectionStringRenderer is loaded by reflection on each call. It converts stored values
 * before they are written into the SQL and supplies the strings that fill the selection tree. Raw
 * values arrive through addCriteriaValue into the unresolved list, while the converted list is set
 * through setCriteriaDataValueList. A GenericComparisonCriteria sibling pairs with this object,
 * and getWrapper returns null until one is set.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.criteria.selectionstringproviders.StringProviderIfc;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class GenericListCriteria extends CriteriaFromXML
                                 implements com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject 
{

    /**
     * Instance of trace flag utility class
     */
    private static DebugSubsystem Debug = new DebugSubsystem (GenericListCriteria.class);


    public GenericListCriteria()
    {
        super();
        myInputType = CriteriaInputType.SELECTION;
    }
    
    
    /**
     * 
     * @param name The criteria's name
     * @param co The criteria whose query, join and column data are copied
     */
    public GenericListCriteria(String name, CriteriaFromXML co )
    {
        super();
        // Set again here because this constructor calls super() directly instead of the
        // no-argument constructor.
        myInputType = CriteriaInputType.SELECTION;

        setName(name);

        setQueryType( co.getQueryType() );
       
        setCoreFlag( co.getCoreFlag() );

        // Appends the source's join and column entries by reference to this object's own lists, so
        // both criteria hold the same element objects.
        final int listSize = co.getJoinDataList().size();
        for(int i =0 ;i<listSize; i++)
        {
            joinDataList.add ( co.getJoinDataList().get( i ));
        }
        final int columnListSize = co.getColumnDataList().size();
        for(int i =0 ;i<columnListSize; i++)
        {
            columnDataList.add ( co.getColumnDataList().get( i ));
        }
        // The source itself becomes the sibling, so getWrapper returns a wrapper straight after
        // this constructor.
        sibling = co;      
    } 


    /**
     * Get the renderer from a string
     * @param handler The name of the class that will be used to handle the string renderer
     * @return Returns the renderer to use as part of the string selection panel
     */
    public static StringProviderIfc getHandlerFromString(String handler)
    {
        // Stays null when the class cannot be found or instantiated or is not a StringProviderIfc;
        // a null name also lands here, because Class.forName throws NullPointerException, and the
        // catch logs it.
        StringProviderIfc retHandler = null;
        try
        {
            Class handlerClass = Class.forName(handler);
            retHandler = (StringProviderIfc)handlerClass.newInstance();
        }
        catch (Exception e)
        {
            Debug.exception("in GenericListCriteria.getStringProviderHandler - error getting String handler - " + e);
        }
        
        return retHandler;
    }

    /**
     * Joins each value's toString with ", "; an empty list gives "".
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
        StringBuffer sb = new StringBuffer(256);
        int actCount = 0;
        
        // The provider is instantiated anew on every call and is used to convert each stored
        // value.
        StringProviderIfc stringHandler = getHandlerFromString(getValueSelectionStringRenderer());

        for (int x = 0; x < myCriteriaDataValueList.size(); x++) 
        {
            Object obj = stringHandler.getObjectFromString(localeToUse, 
                                                   myCriteriaDataValueList.elementAt(x));
            String name = obj.toString();

            // Values equal to "any-all-criteria" add no term. For ["A", "any-all-criteria", "B"]
            // on T.F the result is "( T.F = 'A'  OR T.F = 'B' ) ". If every value is the sentinel,
            // actCount stays 0 and the result is "".
            if(!name.equals( "any-all-criteria" ))
            {
               if( actCount == 0 )
                    sb.append("( ");

               if (actCount > 0 ) 
               {
                  sb.append(" OR ");
               }
               
               actCount++;

               sb.append(getColumnDataTableName());
               sb.append(".");
               sb.append(getColumnDataTableFieldName());
               sb.append(" = '");
               sb.append(escapeSqlLiteral(name));
               sb.append("' ");
            }
        }

        if ( actCount > 0 )
            sb.append(") ");

        Debug.finest ( "Inside genericList getIncludeWhereString {0} " , sb.toString());

        return sb.toString();
    }


    /**
     * Generate the exclude logic where string
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);
        StringProviderIfc stringHandler = getHandlerFromString(getValueSelectionStringRenderer());
                
        // Unlike the include form there is no sentinel filter, and the parentheses depend only on
        // the list size. ["A", "B"] gives "( T.F != 'A'  AND T.F != 'B' ) ", and an empty list
        // gives "".
        if (myCriteriaDataValueList.size() > 0)
            sb.append("( ");
        for (int x = 0; x < myCriteriaDataValueList.size(); x++) 
        {
            Object obj = stringHandler.getObjectFromString(localeToUse, 
                                                   myCriteriaDataValueList.elementAt(x));
                                                   
            // Calls getClass on the converted object, so the provider must return non-null here.
            Debug.fine ( "Object gt from getInclude" + obj.getClass().getName() );                                       
                                                   
            String name = obj.toString();
            
            if (x > 0) 
            {
                sb.append(" AND ");
            }
            
            sb.append(getColumnDataTableName());
            sb.append(".");
            sb.append(getColumnDataTableFieldName());
            sb.append(" != '");
            sb.append(escapeSqlLiteral(name));
            sb.append("' ");
        }
        
        if (myCriteriaDataValueList.size() > 0)
            sb.append(") ");
        Debug.finest ( "Inside getExcludeWhereString " + sb.toString());

        return sb.toString();
    }


    /**
     * Doubles single quotes so the value stays inside its SQL string literal
     */
    private static String escapeSqlLiteral(String value)
    {
        // Example: O'Brien becomes O''Brien. A null passes through, and StringBuffer then appends
        // the text "null".
        return value == null ? null : value.replace("'", "''");
    }


    public void setCriteriaValueSelectionTree(Locale locale)
    {
        // The operation map is set before the tree is built.
        setOperationModeMap(locale);
        
        buildTree(locale);
    }


    public void setOperationModeMap(Locale locale)
    {
        // Replaces any earlier map with the default map for this locale.
        myOperationModeMap = OperationMode.getDefaultOperationMap(locale);
    }


    protected void buildTree(Locale locale)
    {
        //get the handler
        StringProviderIfc stringHandler = getHandlerFromString(getValueSelectionStringRenderer());
        
        // The provider derives the list from table, field and field type. Each entry becomes one
        // leaf under a new "root" node, in list order, and the previous tree is discarded.
        List searchStrings = stringHandler.getAdvancedSearchStringList(locale,
                                                             getColumnDataTableName(),
                                                             getColumnDataTableFieldName(),
                                                             getColumnDataFieldType());
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
        
        DefaultMutableTreeNode treeNode = null;
        
        for (int i = 0; i < searchStrings.size(); i++)
        {
            treeNode = new DefaultMutableTreeNode (searchStrings.get(i));
            myCriteriaValueSelectionTree.add( treeNode );
        }
    }


    public void setSibling(CriteriaDataObject co)
    {
        if (co != null)
        {
            // The sibling is not co itself but a new GenericComparisonCriteria that takes co's
            // name and this object; a null argument clears it.
            sibling = new GenericComparisonCriteria(co.getName(), this);
        }
        else
        {
            sibling = null;
        }
    }
    
    public CriteriaWrapper getWrapper()
    {
        if (sibling == null)
            return null;

        // The primary class is this object's runtime class, and the secondary is whatever
        // getSibling returns.
        return new GenericCriteriaWrapper(getClass(), getSibling(), this);
    }
    
    public void addCriteriaValue(String value)
    {
        Debug.enter("GenericListCriteria:add criteria value");
        // Null values are ignored, duplicates are kept, and the unresolved list is created on
        // first use.
        if (value != null)
        {
            if (null == myUnresolvedCriteriaValueList)
            {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(value);
            // Each accepted value clears myResolved.
            myResolved = false;
        }
        Debug.exit("GenericListCriteria:add criteria value");
    }

    /**
     * dataMode is not used; this behaves exactly like the one-argument form.
     */
    public void addCriteriaValue(String value, OperationMode dataMode)
    {
        Debug.enter("GenericListCriteria:add criteria value and dataMode");
        if (value != null)
        {
            if (null == myUnresolvedCriteriaValueList)
            {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(value);
            myResolved = false;
        }
        Debug.exit("GenericListCriteria:add criteria value and dataMode");
    }

    public void setCriteriaDataValueList(Vector criteriaDataValueList)
    {
        // Stores the caller's Vector itself, so later changes made through that reference show up
        // here.
        myCriteriaDataValueList = criteriaDataValueList;
    }


    public void setCriteriaDataValues(CriteriaDataObject criteriaData)
    {
        // Takes the other criteria's value list by reference.
        setCriteriaDataValueList( criteriaData.getCriteriaDataValueList() );
    }

    public void setCriteriaDataValues(Object criteriaData)
    {
        // A non-Vector argument throws ClassCastException, and null sets the list to null.
        setCriteriaDataValueList( (Vector)criteriaData );
    }

    public String getDebugString()
    {
        StringBuilder result = new StringBuilder();
        // Appends the platform line separator after the superclass's debug text.
        String newLine = System.getProperty("line.separator");

        result.append( super.getDebugString() );
        result.append( newLine );
        return result.toString();
    }


}
