package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.applet.view.tableview.EnabledRenderer;
import com.hp.mx.portal.applet.view.tableview.StringRenderer;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Selects devices by management protocol. Each chosen value is an IndexedCheckDataObject whose
 * index string is used as a column name in deviceProtocolInfo.
 */
public class MgmtTypeCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{
    static DebugSubsystem viewDebug = new DebugSubsystem(MgmtTypeCriteria.class, "for details on the queries that are created ");
    
    static final long serialVersionUID = 1279473307662580560L;

    /**
     * constructor
     */
    public MgmtTypeCriteria()
    {
    }

    /**
     * Sets the server-side data objects needed for this criteria.
     */
    public void setServerSideQueryData()
    {
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "deviceProtocolInfo", 
                                "devices.deviceKey = deviceProtocolInfo.deviceKey"));
    }
    /**
     * Sets the criteria value selection tree.
     * 
     * @param locale The locale of the client.
     */
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        
        // The superclass runs first; the tree is rebuilt here only while myDoOnce is null or
        // false.
        if( myDoOnce == null || !myDoOnce.booleanValue() )
        {
            myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");  //$NON-NLS-1$

            // One leaf per MgmtProtoType_t entry, holding its id, its id string (later the column
            // name) and its label for this locale.
            Iterator iter = MgmtProtoType_t.getAllEntries().iterator();
            
            while( iter.hasNext() )
            {
                MgmtProtoType_t curEntry = ((MgmtProtoType_t)iter.next());
                
                myCriteriaValueSelectionTree.add( 
                        new DefaultMutableTreeNode( new IndexedCheckDataObject(curEntry.getEventStateId(),
                                                                    curEntry.getEventStateIdStr(),
                                                                    curEntry.getMgmtProtoTypeStr( locale ) ) ) );
            }
        }
    }
    
    /**
     * Returns a more descriptive string then what is currently displayed.
     */
    public String toString()
    {
        String selText = "";

        for( int i = 0; i < myCriteriaDataValueList.size(); i++ )
        {
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            if( i > 0 )
                selText += ", ";
            
            selText += tempObject.toString();
        }
        
        return selText;
    }
    
    /**
     * Gets the overall WHERE string
     * 
     * @param localeToUse the locale to use when formatting the string
     * @return A String object.
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer( 256 );

        // A device matches if any selected protocol column is above zero. An empty list returns
        // "", with no parentheses.
        for( int i = 0; i < myCriteriaDataValueList.size(); i++ )
        {
            if( i > 0 )
                sb.append( " OR " );
                
            IndexedCheckDataObject tempObject = 
                (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            sb.append( "deviceProtocolInfo.");
            sb.append( tempObject.getIndexStr() );
            sb.append(" > 0");
        }
        
        return sb.toString();
    }

    /**
     * Gets the overall WHERE string
     * 
     * @param localeToUse the locale to use when formatting the string
     * @return A String object.
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        // The exclude form needs every selected column to be zero or below. A null column
        // satisfies neither this nor the include test.
        StringBuffer sb = new StringBuffer( 256 );
        
        for( int i = 0; i < myCriteriaDataValueList.size(); i++ )
        {
            if( i > 0 )
                sb.append( " AND " ); //$NON-NLS-1$
            
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            sb.append( "deviceProtocolInfo." ); //$NON-NLS-1$
            sb.append( tempObject.getIndexStr() );
            sb.append( " <= 0" );
        }
        
        return sb.toString();
    }
    
    /**
     *  Overridden to handle the columns
     */
    public void setCriteriaDataValueList( Vector criteriaDataValueList )
    {
        super.setCriteriaDataValueList(criteriaDataValueList);
        
        // Columns are cleared first so that repeated calls do not stack up duplicates; the table
        // then shows exactly the current selection.
        removeAllColumnDataObjects();
        
        for( int i = 0 ; i < myCriteriaDataValueList.size() ; i++ )
        {
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            String iText;

            // For SMH the table shows the version string column with a string renderer; other
            // protocols show an enabled flag. The match ignores case, but the column name keeps
            // the case given, e.g. "smh" gives "deviceProtocolInfo.smhverStr".
            if (tempObject.getIndexStr().equalsIgnoreCase("SMH"))
            {
                iText = "deviceProtocolInfo." + tempObject.getIndexStr() + "verStr";
                addColumnDataObject(new ColumnDataObject(iText, StringRenderer.class.getName(), ColumnDataObject.COL_POSITION_LAST, 
                                    90, true, null, tempObject.getIndexStr()));
            }
            else
            {
                iText = "deviceProtocolInfo." + tempObject.getIndexStr();
                addColumnDataObject(new ColumnDataObject(iText, EnabledRenderer.class.getName(), ColumnDataObject.COL_POSITION_LAST, 
                                90, true, null, tempObject.getIndexStr()));
            }
        }
    }

    
    /**
     * Searches the selection tree for the object whose index string or
     * display name matches the name passed in.
     * 
     * @param name A String name of the object to look for.
     * @param force A boolean to force creation of an IndexedCheckDataObject
     *              object if encessary.
     * @return A Object found in the tree.
     * @throws InvalidQueryException
     */
    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
    {
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        while( enumr.hasMoreElements() )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
            // Only leaves with a parent carry data, so the root node is skipped. The first match
            // in postorder wins.
            if( node.isLeaf() && node.getParent() != null )
            {
                IndexedCheckDataObject obj = (IndexedCheckDataObject) node.getUserObject();
                // The index string must match exactly; the display name may differ in case.
                if( name.equals(obj.getIndexStr()))
                {
                    return obj;
                }
                else if (name.equalsIgnoreCase(obj.toString()))
                {
                    return obj;
                }
            }
        }
        // With force, an unknown name becomes a placeholder with index -1 and the name as both
        // index string and label. Without force, InvalidQueryException with code 2 is thrown.
        if( force )
        {
            return new IndexedCheckDataObject(-1, name, name);
        }
        else
        {
            InvalidQueryException e=new InvalidQueryException(2, name);
            throw e;
        }
    }
    
}
