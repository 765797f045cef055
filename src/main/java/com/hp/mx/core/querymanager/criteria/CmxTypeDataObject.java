/*
 * Builds a query criterion that selects devices by the CMX type of their cluster.
 * setServerSideQueryData joins devices to clusterInfo, and getIncludeWhereString filters on that
 * table through a subquery over clusterDeviceCmx and cmxType. setCriteriaValueSelectionTree reads
 * the distinct CMX names from the database into a flat tree of NodeObjects. findObjectInTree
 * resolves a name against that tree, so the tree must be built first. The selected values in the
 * inherited myCriteriaDataValueList drive both toString and the WHERE text.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

public class CmxTypeDataObject extends CriteriaDataObject implements ListCriteriaDataObject {
    transient int statusResponseId;
    transient boolean listenForEvent = true;

    static DebugSubsystem viewDebug = new DebugSubsystem(CmxTypeDataObject.class, "for details on the queries that are created ");
	
    final long serialVersionUID = -2200620796957585201L;

    public CmxTypeDataObject() {
    }
	
    /**
     *  Association to clusterInfo table.
     */
    public void setServerSideQueryData() {
        // LEFT OUTER JOIN keeps devices that have no clusterInfo row, and it exposes the
        // clusterInfo.ClusterDeviceKey column that getIncludeWhereString filters on.
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "clusterInfo", "devices.devicekey = clusterInfo.ClusterDeviceKey"));
    }

    /**
     * Joins the selected values' text with commas; values A and B give "A, B", and an empty
     * selection gives "".
     */
    public String toString() {
        StringBuffer toStringText = new StringBuffer(250);
        String displayName;
        for(int i = 0; i < myCriteriaDataValueList.size(); i++) {
            displayName = ((NodeObject)myCriteriaDataValueList.elementAt(i)).toString();
            if(i > 0) {
                toStringText.append(", ");
            }
            toStringText.append(displayName);
        }
        return toStringText.toString();
    }

    /**
     * Keeps clusters whose key appears in a clusterDeviceCmx row whose CMX_Type maps to any
     * selected name. For example, selections MSCS and X produce (cmxType.CMX_Name = 'MSCS' OR
     * cmxType.CMX_Name = 'X' ).
     */
    public String getIncludeWhereString(Locale localeToUse) {

        StringBuffer sb = new StringBuffer(256);
        sb.append(" (" );
        sb.append("clusterInfo.ClusterDeviceKey IN ");
        sb.append("( SELECT clusterDeviceCmx.DeviceKey ");
        sb.append( "FROM clusterDeviceCmx , cmxType " );
        sb.append("WHERE clusterDeviceCmx.CMX_Type = cmxType.CMX_Type AND " );

        String cmxName = "";
        sb.append(" (");
        for(int i = 0; i < myCriteriaDataValueList.size(); i++) {
            if(i > 0) {
                sb.append(" OR ");
            }
            cmxName = ((NodeObject)myCriteriaDataValueList.elementAt(i)).getQueryName() ;
            sb.append("cmxType.CMX_Name = '");
            sb.append(InvalidCharCheck.sqlSafeThis(cmxName));
            sb.append("'");

        }
        // These close, in order, the OR group, the subquery, and the parenthesis opened at the
        // start of the clause.
        sb.append(" )");
        sb.append(" )");
        sb.append(" )");

        // On Oracle only, an AND term outside those parentheses requires one of eight device
        // subtype columns to equal clusterType.ClusterProdId.
        if ( MxCMS.isOracle() ){
            sb.append(" AND ");
            sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  ");
        }


        return sb.toString();
    }

    public String getExcludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        // NOT binds only to the parenthesized IN group, so on Oracle the trailing AND subtype term
        // stays un-negated.
        sb.append(" NOT ");
        sb.append( getIncludeWhereString(localeToUse) );
        return sb.toString();
    }

    public void getData() {
    }


	
    /**
     *  Builds the selection tree from the CMX names found in the database.
     */
    public void setCriteriaValueSelectionTree(Locale locale) {
        // The base class runs first; if the query throws or returns null, the method logs and
        // returns, leaving the tree as the base class set it.
        super.setCriteriaValueSelectionTree(locale);

        String queryString = "SELECT DISTINCT CMX_Name FROM cmxType WHERE DeviceType = 6";

        BrowserResultSet rs = null;

        try
        {
            rs = DatabaseQueryExecutor.execute(queryString);
        }
        catch(SQLException ex)
        {
            DebugOutput.log(viewDebug, 5, "ClusterNameDataObject.setCriteriaValueSelectionTree exception: " + ex.getMessage());
            return;
        }

        if (rs == null)
        {
            DebugOutput.log(viewDebug, 5, "ClusterNameDataObject.setCriteriaValueSelectionTree: result set = null.");
            return;
        }
        
        // The tree is replaced only once a result set exists: a root with one leaf per distinct
        // name.
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode( "clusters" ); //NON-NLS
        
        while (rs.next()) {
           
            // Names are trimmed before matching, so padded database values still match the fixed
            // names below.
            String cmxName = ((String)rs.getObject(1)).trim();
            NodeObject cmxNode;

            
            // Two names, matched case-insensitively, get a fixed label as the second argument, and
            // other names are used for both arguments. findObjectInTree repeats this mapping, so
            // keep the two in step.
            if (cmxName.equalsIgnoreCase("Cluster Admin")) {
                
                cmxNode  = new NodeObject( cmxName, "Compaq Intelligent Cluster Administrator");
            }
            else if ( cmxName.equalsIgnoreCase("MSCS")) {
                cmxNode = new NodeObject(cmxName, "Microsoft Cluster Service");
            }
            else {
                cmxNode = new NodeObject(cmxName, cmxName);
            }
    
            DefaultMutableTreeNode cmxNameNode = new DefaultMutableTreeNode(cmxNode);
            myCriteriaValueSelectionTree.add(cmxNameNode);
        }
    }


    /**
     * findObjectInTree searches the criteria tree for an entry which matches name.
     * If force is true and nothing in the tree matches name, a new NodeObject
     * based on name is returned.
     *
     * @param       String name
     *              name is the String to find.
     * @param       boolean force
     *              force forces the return of a NodeObject if one is not found.
     * @return      Object
     *              Returns a NodeObject.
     * @exception   InvalidQueryException
     *              InvalidQueryException is thrown when force is false and name
     *              could not be found in the criteria tree.
     */
    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException {
            
        NodeObject cmxNode;

        DefaultMutableTreeNode node;

        // A post-order walk over leaves that have a parent, which skips the root even when it has
        // no children. The toString comparison here is case-sensitive.
        for (Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration(); enumr.hasMoreElements(); ) {
            node = (DefaultMutableTreeNode)enumr.nextElement();
            if (node.isLeaf() && node.getParent() != null) {
                Object obj = node.getUserObject();
                if (name.equals(obj.toString())) {
                    return obj;
                }
            }
        }

        // With force, an unknown name is still turned into a node, labelled as in
        // setCriteriaValueSelectionTree.
        if (force) {
            if (name.equalsIgnoreCase("Cluster Admin")) {
                
                cmxNode  = new NodeObject( name, "Compaq Intelligent Cluster Administrator");
            }
            else if ( name.equalsIgnoreCase("MSCS") ) {
                cmxNode = new NodeObject(name, "Microsoft Cluster Service");
            }
            else {
                cmxNode = new NodeObject(name, name);
            }
            
            return cmxNode;
        }

        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;
    }
}
