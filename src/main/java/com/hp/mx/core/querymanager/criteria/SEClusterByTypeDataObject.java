package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

public class SEClusterByTypeDataObject extends CriteriaDataObject
										   implements ListCriteriaDataObject {

    transient int                 statusResponseId;

    transient boolean             listenForEvent = true;

	static DebugSubsystem viewDebug = new DebugSubsystem(SEClusterByTypeDataObject.class,"for details on the queries that are created ");
    static final long serialVersionUID = 2375756490291935829L;

    /**
     * Intentionally empty.
     */
    public void setServerSideQueryData() { }


    /**
     * Returns a String representation of this object.
     */
    public String toString() {
        StringBuffer toStringText = new StringBuffer(250);
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            String clusterProdName = (String)myCriteriaDataValueList.elementAt(i);
            if (i > 0) {
                toStringText.append(", ");
            }
            toStringText.append(clusterProdName);
        }

        return toStringText.toString();
    }
    
    /**
     * Gets the WHERE clause (without the "WHERE" keyword) that would be used in
     *  a database query using this object as a QueryCriteria.
     */
    public String getIncludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);

        /* The  where clause generated will look sommething like this ....
			select * from devices where devicekey in
			(
				select distinct device_associations.devicekey2 from device_associations
				where
				device_associations.associationtypenumber='NodeToCluster' and
				device_associations.devicekey1
				in
				(
					select devices.devicekey from devices where 
					devices.producttype=1
					and
					(
						devices.productsubtype='StorageEssentials'
						or
						devices.subtype2='StorageEssentials'
						or
						devices.subtype3='StorageEssentials'
						or
						devices.subtype4='StorageEssentials'
						or
						devices.subtype5='StorageEssentials'
						or
						devices.subtype6='StorageEssentials'
						or
						devices.subtype7='StorageEssentials'
						or
						devices.subtype8='StorageEssentials'
					)
				)
			)
		*/
		
		

		sb.append("devices.devicekey in ");
			
			sb.append("(");
			sb.append("select distinct device_associations.devicekey2 from device_associations ");
			sb.append("where device_associations.associationtypenumber='NodeToCluster' and ");
				sb.append("device_associations.devicekey1 in ");
					sb.append("(");
					sb.append("select devices.devicekey from devices where devices.producttype=1 ");
					sb.append("and ");
						sb.append("(");
						sb.append("devices.productsubtype='StorageEssentials' or ");
						sb.append("devices.subtype2='StorageEssentials' or ");
						sb.append("devices.subtype3='StorageEssentials' or ");
						sb.append("devices.subtype4='StorageEssentials' or ");
						sb.append("devices.subtype5='StorageEssentials' or ");
						sb.append("devices.subtype6='StorageEssentials' or ");
						sb.append("devices.subtype7='StorageEssentials' or ");
						sb.append("devices.subtype8='StorageEssentials'");
						sb.append(")");
					sb.append(")");
			sb.append(")");
        
		// The base clause above always restricts the result to cluster devices linked by a
		// 'NodeToCluster' association to a node whose product type is 1 and which carries
		// 'StorageEssentials' in one of its eight subtype columns; the selected names only narrow
		// it further.
		int criteriaListSize = myCriteriaDataValueList.size();
        if (criteriaListSize > 0) {

			// No space is written before "AND" because the base clause ends with ")"; anything
			// appended to the base clause must keep a separator here.
			sb.append("AND (");

			// The product subtype is spread over eight columns: column 1 is "productsubtype",
			// columns 2 to 8 are "subType2" to "subType8".
			int numSubTypes = 8;			

			// Every column is tested against every selected name, so two names give 16 equality
			// terms joined by OR; a device matches if any column holds any name.
			for ( int subCount = 1; subCount <= numSubTypes; subCount++ ) {
				if ( subCount > 1 ) {
		            sb.append(" OR ");
				}

				String subBase = "subType";
				if ( subCount == 1 ) {
					subBase = "productsubtype";
				} else {
					subBase =  (subBase + subCount);
				}

				for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
					if (i > 0) {
						sb.append(" OR ");
					}
					String clusterProdName = (String)myCriteriaDataValueList.elementAt(i);

					sb.append("(");
					sb.append(subBase);
					sb.append("='");
					// Each name passes through InvalidCharCheck.sqlSafeThis before it is placed
					// inside the quotes, because the names are built into the SQL text.
					sb.append(InvalidCharCheck.sqlSafeThis(clusterProdName));
					sb.append("'");
					sb.append(")");

				}

	        }

			sb.append(")");

        }		
        return sb.toString();
    }


	/**
     * Gets the WHERE clause (without the "WHERE" keyword) that would be used in
     *  a database query using this object as a QueryCriteria.
     */
    public String getExcludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);

		sb.append("devices.devicekey in ");
			
			sb.append("(");
			sb.append("select distinct device_associations.devicekey2 from device_associations ");
			sb.append("where device_associations.associationtypenumber='NodeToCluster' and ");
				sb.append("device_associations.devicekey1 in ");
					sb.append("(");
					sb.append("select devices.devicekey from devices where devices.producttype=1 ");
					sb.append("and ");
						sb.append("(");
						sb.append("devices.productsubtype='StorageEssentials' or ");
						sb.append("devices.subtype2='StorageEssentials' or ");
						sb.append("devices.subtype3='StorageEssentials' or ");
						sb.append("devices.subtype4='StorageEssentials' or ");
						sb.append("devices.subtype5='StorageEssentials' or ");
						sb.append("devices.subtype6='StorageEssentials' or ");
						sb.append("devices.subtype7='StorageEssentials' or ");
						sb.append("devices.subtype8='StorageEssentials'");
						sb.append(")");
					sb.append(")");
			sb.append(")");
        
		// An empty value list leaves only the base cluster clause, so the exclude string then
		// matches exactly what the include string matches.
		int criteriaListSize = myCriteriaDataValueList.size();
        if (criteriaListSize > 0) {

			sb.append("AND (");

			int numSubTypes = 8;			

			// This inverts the include test: each column must differ from every name, so all terms
			// are joined by AND.
			for ( int subCount = 1; subCount <= numSubTypes; subCount++ ) {
				if ( subCount > 1 ) {
		            sb.append(" AND ");
				}

				String subBase = "subType";
				if ( subCount == 1 ) {
					subBase = "productsubtype";
				} else {
					subBase =  (subBase + subCount);
				}

				for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
					if (i > 0) {
						sb.append(" AND ");
					}
					String clusterProdName = (String)myCriteriaDataValueList.elementAt(i);

					sb.append("(");
					sb.append(subBase);
					sb.append("!='");
					sb.append(InvalidCharCheck.sqlSafeThis(clusterProdName));
					sb.append("'");
					// A NULL column never satisfies "!=" in SQL, so "is null" is added to keep
					// devices whose unused subtype columns are empty.
					sb.append(" or " + subBase + " is null)");

				}

	        }

			sb.append(")");

        }		

		return sb.toString();
    }

    /**
     * Fills the selection tree with the distinct non-blank cluster product ids; on any database
     * error the failure is only logged, and the tree may stay as the superclass left it.
     */
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
		StringBuffer sb = new StringBuffer()
			.append("SELECT DISTINCT clusterProdId ")
            .append("FROM clusterType ")
            .append("WHERE NOT (clusterProdId = ' ' OR clusterProdId IS NULL)");
        String queryString = sb.toString(); 
        Connection con = null;
        try {
			con = DatabaseManager.getDefaultDatabase().getConnection("SEClusterByTypeDataObject.setCriteriaValueSelectionTree()");
			Statement st = con.createStatement();
			ResultSet rs = null;
			rs = st.executeQuery(queryString);
			myCriteriaValueSelectionTree = new DefaultMutableTreeNode("seclusters");
			while (rs.next()) {
				// Values are trimmed, so the tree holds names without padding, and
				// findObjectInTree compares against these trimmed names.
				String clusterProdName = rs.getString(1).trim();
				DefaultMutableTreeNode clusterProdNameNode = new DefaultMutableTreeNode(clusterProdName);
				myCriteriaValueSelectionTree.add(clusterProdNameNode);
			}
			rs.close();
            st.close();
        } catch (Exception ex) {
            viewDebug.exception(ex);
        }finally{
            try{
                // Runs in finally so the connection is returned even when the query fails; a
                // failure while releasing it is only logged.
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }catch(Exception sqle){
                viewDebug.exception(sqle);
            }   
        }

	}

    /**
     * Searches the selection tree to see if the given value is already contained in it.
     *  
     * @return  The object in the selection tree that matches the given string, or the
     *           given string itself if it is not contained in the tree and force is set.
     * @throws InvalidQueryException  If the data is not found in the selection
     *                                tree and the force flag is set to false.
     */
    protected Object findObjectInTree(String name, boolean force)
         throws InvalidQueryException  // NOT USED if FORCE is true
    {
        // Only leaves that have a parent are compared, which skips a lone root, so the root label
        // "seclusters" never counts as a value.
        for (Enumeration enumr =
                 myCriteriaValueSelectionTree.postorderEnumeration();
             enumr.hasMoreElements();
             ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
            if (node.isLeaf() && (node.getParent() != null)) {
                Object obj = node.getUserObject();
                if (name.equals(obj.toString()))
                    return obj;
            }
        }
        // found no match, force the set?
        if (force)
            return name;
        else {
            // Reached only when force is false and no leaf matched the name.
            InvalidQueryException e = new InvalidQueryException(2, name);
            throw e;
        }
    }


}
