/*
 * Builds SQL WHERE fragments that keep or drop devices by exact device name. It also fills a pick
 * list with the distinct names of devices whose ProductType is 6, and maps a typed name back to an
 * entry in that list. The chosen names are Strings in the inherited myCriteriaDataValueList, which
 * toString and both WHERE builders read. setCriteriaValueSelectionTree writes the inherited
 * myCriteriaValueSelectionTree, and findObjectInTree walks it, so the tree must be loaded before
 * any lookup. On Oracle, both fragments also add a condition that matches any of eight device
 * subtype columns against clusterType.ClusterProdId.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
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

//
//  ClusterNameDataObject::
//
//    Contains the data for filtering on Cluster name.
//
//-----------------------------------------------------------------------
public class ClusterNameDataObject extends CriteriaDataObject implements ListCriteriaDataObject
{
    //-----------------------------------------------------------------------
    // static DebugSubsystem
    //-----------------------------------------------------------------------
    static DebugSubsystem viewDebug = new DebugSubsystem(ClusterNameDataObject.class,"for details on the queries that are created ");

    //-----------------------------------------------------------------------
    // final long
    //-----------------------------------------------------------------------

    final long serialVersionUID = -7640051695476321370L;

    //-----------------------------------------------------------------------
    // setServerSideQueryData
    //-----------------------------------------------------------------------
    public void setServerSideQueryData() {}

    //-----------------------------------------------------------------------
    // toString
    //-----------------------------------------------------------------------
    public String toString()
    {
        // Joins the chosen names with ", " for display, so ["c1","c2"] gives "c1, c2" and an empty
        // list gives "".
        StringBuffer toStringText = new StringBuffer(250);
        for(int i=0; i < myCriteriaDataValueList.size(); i++) {
            String clusterName = (String) myCriteriaDataValueList.elementAt(i);
            if(i > 0)toStringText.append(", ");
            toStringText.append(clusterName);
        }
        return toStringText.toString();
    }

    //-----------------------------------------------------------------------
    // getIncludeWhereString
    //-----------------------------------------------------------------------
	public String getIncludeWhereString(Locale localeToUse)
	{
		// WHERE variable is cluster name
		StringBuffer sb = new StringBuffer(256);
		// The parentheses keep the OR chain together when the fragment is combined with other
		// conditions. For ["c1","c2"] the result is "(  devices.Name = 'c1' OR  devices.Name =
		// 'c2') ", and an empty list gives "( ) ".
		sb.append("( ");
		for(int i=0; i < myCriteriaDataValueList.size(); i++) {
			String clusterName = (String) myCriteriaDataValueList.elementAt(i);
			if(i > 0)sb.append(" OR ");
			sb.append(" devices.Name = '");
			// Each name goes through InvalidCharCheck.sqlSafeThis before it is placed between
			// single quotes, because the value is pasted straight into the SQL text.
			sb.append(InvalidCharCheck.sqlSafeThis(clusterName));
			sb.append("'");
		}
		sb.append(") ");
	
		
		// This condition names clusterType, so on Oracle the query that receives this fragment
		// must have clusterType in scope. Each of the eight columns is tested with OR, so a match
		// in any one of them is enough.
		if(MxCMS.isOracle()){
	        sb.append(" AND ");
	        sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  ");
	    }
		
		return sb.toString();
	}

	//-----------------------------------------------------------------------
    // getExcludeWhereString
    //-----------------------------------------------------------------------
	public String getExcludeWhereString(Locale localeToUse)
	{
		// WHERE variable is cluster name
		StringBuffer sb = new StringBuffer(256);
		sb.append("( ");
		for(int i=0; i < myCriteriaDataValueList.size(); i++) {
			String clusterName = (String) myCriteriaDataValueList.elementAt(i);
			// The exclude form is the negation of the include form, so the name tests are joined
			// with AND. For ["c1","c2"] a device must differ from both names to pass.
			if(i > 0)sb.append(" AND ");
			sb.append(" (devices.Name != '");
			sb.append(InvalidCharCheck.sqlSafeThis(clusterName));
			// In SQL, NULL != 'c1' is unknown rather than true. Without the IS NULL test, devices
			// with no name would drop out of an exclude query.
			sb.append("' OR devices.Name IS NULL)");
		}
		sb.append(") ");
		
		if(MxCMS.isOracle()){
	        sb.append(" AND ");
	        sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  ");
	    }
		
		return sb.toString();
	}
	
    //-----------------------------------------------------------------------
    // getData
    //-----------------------------------------------------------------------
    public void getData()
    {
    }

	/*****************************************************************************************
    * Method: setCriteriaValueSelectionTree                                                  *
    * this is where we load the tree with the list of values to pick from                    *
    ****************************************************************************************/
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        // Runs the base setup before this class replaces the tree with its own root.
        super.setCriteriaValueSelectionTree(locale);

        // find the unique cluster device names
        //
        StringBuffer sb = new StringBuffer();
        // Appends the literal ProductType value 6 to ask for every distinct device name of that
        // type.
        sb.append("SELECT DISTINCT devices.Name FROM devices WHERE devices.ProductType=");
        sb.append(6);
        final String queryString = sb.toString();

        BrowserResultSet rs = null;
        try
        {
            rs = DatabaseQueryExecutor.execute(queryString);
		} catch(SQLException ex) {
			// leaves the tree of cluster names unset
			DebugOutput.log(viewDebug, 5, "setCriteriaValueSelectionTree exception: "+ ex.getMessage());
               // If the query fails, the error is logged at level 5 and the method returns. The
               // tree then stays as the base call left it, with no cluster names added.
               return;
       }

       // Handles a null result from the executor the same way as a failure: it logs the problem
       // and returns without building a tree.
       if (rs == null) {
            DebugOutput.log(viewDebug, 5, "ClusterNameDataObject.getData: result set = null.");
            return;
        }

           // Builds a fresh root named "clusters" with one leaf per row. A NULL name is skipped.
           myCriteriaValueSelectionTree = new DefaultMutableTreeNode("clusters");
            while(rs.next())
            {
                Object nameObj = rs.getObject(1);
                if (nameObj == null) continue;
                // Names are trimmed before they are stored, so findObjectInTree matches only the
                // trimmed spelling.
                String clusterName = ((String) nameObj).trim();
                DefaultMutableTreeNode clusterNameNode = new DefaultMutableTreeNode(clusterName);
                myCriteriaValueSelectionTree.add(clusterNameNode);
            }
    }

	//-----------------------------------------------------------------------
    // findObjectInTree
    //-----------------------------------------------------------------------
    protected Object findObjectInTree(String name, boolean force)
        throws InvalidQueryException
    {
        // Walks the tree in postorder and takes leaves that have a parent, which skips the root
        // even when it has no children. The first leaf whose text equals name exactly, case
        // included, is returned.
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        while(enumr.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
            if(node.isLeaf() && node.getParent() != null) {
                Object obj = node.getUserObject();
                if(name.equals(obj.toString())) {
                    return obj;
                }
            }
        }
        // With force set, an unknown name is returned as a plain String instead of being rejected.
        // Otherwise an InvalidQueryException with code 2 is thrown.
        if(force) {
            return name;
        }
        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;
    }
}
