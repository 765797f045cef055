package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.nodemanager.NetworkProtocolType_t;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.applet.view.tableview.EnabledRenderer;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Selects devices by network protocol. Each value's index string names a deviceProtocolInfo
 * column; IP and IPX are first mapped to IPAddressable and IPXAddressable.
 */
public class NetworkProtocolCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{
    static final long serialVersionUID = -2789092657127514219L;

    /**
     * Constructor
     */
    public NetworkProtocolCriteria()
    {
    }

    /**
     * Sets the server-side data objects needed for this criteria.
     */
    public void setServerSideQueryData()
    {
        addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "deviceProtocolInfo", 
                                "devices.deviceKey = deviceProtocolInfo.deviceKey") );
    }
    
    /**
     * Sets the criteria value selection tree.
     * 
     * @param locale The locale of the client.
     */
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
        
        // The tree is rebuilt only while myDoOnce is null or false, after the superclass call.
        if( myDoOnce == null || !myDoOnce.booleanValue() )
        {
            myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");  //$NON-NLS-1$

            Iterator iter = NetworkProtocolType_t.getAllEntries().iterator();
            
            while( iter.hasNext() )
            {
                NetworkProtocolType_t curEntry = ((NetworkProtocolType_t)iter.next());
                // One leaf per NetworkProtocolType_t entry: id, id string used as column name, and
                // the label for this locale.
                myCriteriaValueSelectionTree.add( 
                        new DefaultMutableTreeNode( new IndexedCheckDataObject(curEntry.getEventStateId(),
                                                                    curEntry.getEventStateIdStr(),
                                                                    curEntry.getNetworkProtoTypeStr( locale ) ) ) );
            }
        }
    }
    
    /**
     * Returns a more descriptive string then what is currently displayed.
     */
    public String toString()
    {
        StringBuffer selText = new StringBuffer( 100 );

        for( int i = 0; i < myCriteriaDataValueList.size(); i++ )
        {
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            if( i > 0 )
                selText.append( ", " );
            
            selText.append( tempObject.toString() );
        }
        
        return selText.toString();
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

        // A device matches if any selected column is non-zero. An empty list returns "", with no
        // parentheses.
        for( int i = 0; i < myCriteriaDataValueList.size(); i++ )
        {
            if( i > 0 )
                sb.append( " OR " );
                
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            String strColName = tempObject.getIndexStr();
            
            /*
             * The display names IP and IPX map to the database columns
             * IPAddressable and IPXAddressable.
             */
            if ( strColName.equalsIgnoreCase("IP") )
            {
                strColName = "IPAddressable";
            }
            else if ( strColName.equalsIgnoreCase("IPX") )
            {
                strColName = "IPXAddressable";
            }
            
            sb.append( "deviceProtocolInfo." );
            sb.append( strColName );
            sb.append( " != 0" );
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
        StringBuffer sb = new StringBuffer( 256 );
        
        // Every selected column must be exactly 0, the complement of the include test for non-null
        // values. A null column satisfies neither test.
        for( int i = 0; i < myCriteriaDataValueList.size(); i++ )
        {
            if( i > 0 )
                sb.append( " AND " ); //$NON-NLS-1$
            
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt( i );
            String strColName = tempObject.getIndexStr();
            
            /*
             * The display names IP and IPX map to the database columns
             * IPAddressable and IPXAddressable.
             */
            if ( strColName.equalsIgnoreCase("IP") )
            {
                strColName = "IPAddressable";
            }
            else if ( strColName.equalsIgnoreCase("IPX") )
            {
                strColName = "IPXAddressable";
            }
            
            sb.append( "deviceProtocolInfo." );
            sb.append( strColName );
            sb.append( " = 0");
        }

        return sb.toString();
    }
    
    public void setCriteriaDataValueList( Vector criteriaDataValueList )
    {
        super.setCriteriaDataValueList(criteriaDataValueList);
        
        // Clearing first keeps the columns in step with the current selection across repeated
        // calls.
        removeAllColumnDataObjects();
        
        for (int i = 0; i < myCriteriaDataValueList.size(); i++)
        {
            IndexedCheckDataObject tempObject = (IndexedCheckDataObject) myCriteriaDataValueList.elementAt(i);
            String strColName = tempObject.getIndexStr();
            /*
             * The display names IP and IPX map to the database columns
             * IPAddressable and IPXAddressable.
             */
            if (strColName.equalsIgnoreCase("IP"))
            {
                strColName = "deviceProtocolInfo.IPAddressable";
            }
            else if (strColName.equalsIgnoreCase("IPX"))
            {
                strColName = "deviceProtocolInfo.IPXAddressable";
            }

            addColumnDataObject(new ColumnDataObject(strColName, EnabledRenderer.class.getName(),
                    ColumnDataObject.COL_POSITION_LAST, 90, true, null, strColName));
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
            // Only leaves with a parent hold data; the first match in postorder wins.
            if( node.isLeaf() && node.getParent() != null )
            {
                IndexedCheckDataObject obj = (IndexedCheckDataObject) node.getUserObject();
                // Unlike MgmtTypeCriteria, both the index string and the display name must match
                // exactly, including case.
                if( name.equals(obj.getIndexStr()))
                {
                    return obj;
                }
                else if (name.equals(obj.toString()))
                {
                    return obj;
                }
            }
        }
        // With force, an unknown name becomes a placeholder with index -1. Otherwise
        // InvalidQueryException with code 2 is thrown.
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
