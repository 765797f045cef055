/*
 * Filters devices by cluster product name and builds its pick list by querying clusterType
 * directly through the default database connection. The chosen names are Strings in the inherited
 * myCriteriaDataValueList, which toString and both WHERE builders read.
 * setCriteriaValueSelectionTree fills myCriteriaValueSelectionTree, and findObjectInTree looks
 * names up in it, so loading must happen first. On Oracle, both fragments also add the
 * device-subtype match against clusterType.ClusterProdId.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

//
//  ClusterTypeDataObject::
//
//    Contains the data for filtering on Cluster type.
//
//-----------------------------------------------------------------------
public class ClusterTypeDataObject extends CriteriaDataObject implements ListCriteriaDataObject
{
	//-----------------------------------------------------------------------
	// static DebugSubsystem
	//-----------------------------------------------------------------------
	static DebugSubsystem viewDebug = new DebugSubsystem(ClusterTypeDataObject.class,"for details on the queries that are created ");

	//-----------------------------------------------------------------------

	transient int statusResponseId;
	transient boolean listenForEvent = true;

	//-----------------------------------------------------------------------
	// static final long
	//-----------------------------------------------------------------------
	//
	static final long serialVersionUID = -6115058290397282974L;

	//-----------------------------------------------------------------------
   // setServerSideQueryData
	//-----------------------------------------------------------------------
	public void setServerSideQueryData() {}

	//-----------------------------------------------------------------------
	// toString
	//-----------------------------------------------------------------------
	public String toString()
	{
		// Joins the chosen product names with ", ", so an empty selection gives "".
		StringBuffer toStringText = new StringBuffer(250);
		for(int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			String clusterProdName = (String) myCriteriaDataValueList.elementAt(i);
			if(i > 0)
			{
				toStringText.append(", ");
			}
			toStringText.append(clusterProdName);
		}
		return toStringText.toString();
	}

	//-----------------------------------------------------------------------
    // getIncludeWhereString
    //-----------------------------------------------------------------------
	public String getIncludeWhereString(Locale localeToUse)
	{
		// WHERE variable is name of the cluster product
		StringBuffer sb = new StringBuffer(256);
		// Each name is checked with sqlSafeThis and quoted, and the tests are joined with OR.
		// ["A","B"] gives "( clusterType.clusterProdName = 'A' OR clusterType.clusterProdName =
		// 'B') ".
		sb.append("( ");
		for(int i=0; i < myCriteriaDataValueList.size(); i++) 
		{
			if(i > 0)sb.append(" OR ");
			String clusterProdName = (String) myCriteriaDataValueList.elementAt(i);
			sb.append("clusterType.clusterProdName = '");
			sb.append(InvalidCharCheck.sqlSafeThis(clusterProdName));
			sb.append("'");
		}
		sb.append(") ");
		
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
	    // WHERE variable is name of the cluster product
			StringBuffer sb = new StringBuffer(256);
			sb.append("( ");
			for(int i=0; i < myCriteriaDataValueList.size(); i++) 
			{
			    // The != tests are joined with AND. A row whose clusterProdName is NULL fails both
			    // = and != in SQL, so it never appears in either result.
			    if(i > 0)sb.append(" AND ");
				String clusterProdName = (String) myCriteriaDataValueList.elementAt(i);
				sb.append("clusterType.clusterProdName != '");
				sb.append(InvalidCharCheck.sqlSafeThis(clusterProdName));
				sb.append("'");
			}
			sb.append(") ");
			
			if(MxCMS.isOracle()){
		        sb.append(" AND ");
		        sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR devices.subType2 = clusterType.ClusterProdId OR devices.subType3 = clusterType.ClusterProdId OR devices.subType4 = clusterType.ClusterProdId OR devices.subType5 = clusterType.ClusterProdId OR devices.subType6 = clusterType.ClusterProdId OR devices.subType7 = clusterType.ClusterProdId OR devices.subType8 = clusterType.ClusterProdId)  ");
		    }
		    
		return sb.toString();
	}

	/**
	 * Method: setCriteriaValueSelectionTree this is where we load the tree with the list of values to pick from
	 */
	public void setCriteriaValueSelectionTree(Locale locale)
	{
		// Runs the base setup before the product-name tree is built.
		super.setCriteriaValueSelectionTree(locale);

		// find the unique Cluster Product List
		//
		StringBuffer sb = new StringBuffer()
			.append("SELECT DISTINCT clusterProdName ")
			.append("FROM clusterType ")
			.append("WHERE NOT (clusterProdname = ' ' OR clusterProdname IS NULL)");
		
		// The query returns distinct product names and skips rows where the name is NULL or a
		// single space. Because of this, getString in the loop below never sees a NULL name.
		final String queryString = sb.toString();


		Connection con = null;
		try
		{
			// The string argument labels the connection request. The connection is returned to the
			// pool in the finally block.
			con = DatabaseManager.getDefaultDatabase().getConnection("ClusterTypeDataObject.setCriteriaValueSelectionTree()");
			Statement st = con.createStatement();
			ResultSet rs = null;
			rs = st.executeQuery(queryString);
			// The old tree is replaced only after executeQuery succeeds. If the query fails, the
			// tree stays as the base call left it; if reading the rows fails partway, the names
			// read so far remain.
			myCriteriaValueSelectionTree = new DefaultMutableTreeNode("clusters"); 
			while(rs.next())
			{
				// Names are trimmed, so lookups must use the trimmed spelling.
				String clusterProdName = (rs.getString(1)).trim();
				DefaultMutableTreeNode clusterProdNameNode = new DefaultMutableTreeNode(clusterProdName);
				myCriteriaValueSelectionTree.add(clusterProdNameNode);
			}
			// Release resources
			rs.close(); 
			st.close();
		}
		catch(Exception ex)  {
		    // Any failure is logged through viewDebug and not rethrown, so callers cannot tell an
		    // empty list from a failed load.
		    viewDebug.exception(ex);
		} finally {
			try {
				// The connection is released whether or not the query succeeded, and errors during
				// release are only logged.
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (Exception sqle) {
				viewDebug.exception(sqle);
			}
		}
	}

	/**
	 * Method: findObjectInTree
	 */
	protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
	{
		// Uses the same rule as the cluster-name lookup: the first leaf below the root whose text
		// matches name exactly, case included, is returned.
		Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
		while(enumr.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr.nextElement();
			if(node.isLeaf() && node.getParent() != null)
			{
				Object obj = node.getUserObject();
				if(name.equals(obj.toString()))
				{
					return obj;
				}
			}
		}
		// With force set, an unknown name is returned as a plain String. Otherwise an
		// InvalidQueryException with code 2 is thrown.
		if(force)
		{
			return name;
		}
		InvalidQueryException e = new InvalidQueryException(2, name);
		throw e;
	}
}
