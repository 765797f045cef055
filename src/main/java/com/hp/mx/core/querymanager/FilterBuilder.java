package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.ObjectArraySorter;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * This class is used to query the database to get the list of devices or events
 * that are returned as search result.
 * 
 * 
 * 
 */

public final class FilterBuilder implements Serializable, Cloneable

{

	/**
	 * Kept fixed so that serialized instances stay compatible with this class definition.
	 */
	static final long serialVersionUID = -2102065593786923188L;

	/**
     * Holds all Base Criteria Data objects for the query that is being built.
     */
    private Vector baseCriteriaDataObjects;

    /**
     * Holds all System Criteria Data objects for the query that is being built
     * (if needed)
     */
    private Vector systemCriteriaDataObjects;

    /**
     * Holds all User Criteria Data objects for the query that is being built.
     */
    private Vector userCriteriaDataObjects;

    /**
     * The type of view for this perticular filter
     */
    private int viewType;

    /**
     * Default Constructor that constructs the Vectors of CriteriaDataObjects
     * and then the FilterBuilder
     * 
     */
    public FilterBuilder()
    {

        baseCriteriaDataObjects = new Vector(1);

        systemCriteriaDataObjects = new Vector(1);

        userCriteriaDataObjects = new Vector(5);

        // View type 1 is the device view. The base and system criteria for it are only filled in
        // by setCriteriaObjects, which runs on setViewType or when a query is built.
        viewType = 1;

    }

    /**
     * Adds a CriteriaDatabObject to the BaseData objects Vector.
     * 
     * @param baseCdo
     *            CriteriaDataObject to add into the Vector.
     */
    public void addBaseCriteriaObjects(CriteriaDataObject baseCdo)
    {

        baseCriteriaDataObjects.addElement(baseCdo);

    }

    /**
     * Adds a CriteriaDatabObject to the System Data objects Vector.
     * 
     * @param baseCdo
     *            CriteriaDataObject to add into the Vector.
     */
    public void addSystemCriteriaDataObjects(CriteriaDataObject baseCdo)
    {

        systemCriteriaDataObjects.addElement(baseCdo);

    }

    /**
     * Adds a CriteriaDataObject to the list of User CriteriaDataObject
     * 
     * @param baseCdo
     *            CriteriaDataObject to add into the Vector.
     */
    public void addUserCriteriaDataObjects(CriteriaDataObject baseCdo)
    {
        // The user vector may be null after setUserCriteriaDataObjects(null), so it is recreated
        // before adding.
        if (userCriteriaDataObjects == null)
        {
            userCriteriaDataObjects = new Vector(5);

        }

        userCriteriaDataObjects.addElement(baseCdo);

    }

    /**
     * Returns the completed user Criteria Data Objects vector
     * 
     * @return User Criteria in Vector format.
     */
    public Vector getUserCriteriaDataObjects()
    {
        return this.userCriteriaDataObjects;

    }

    /**
     * Replaces the user-built Criteria with a pre-built list of criteria. The
     * vector that is passed in will replace the current user Criteria vector.
     * If the incoming object is null, the vector will be set to null to
     * indicate an empty criteria for the user objects
     * 
     * 
     * @param allUserCdo
     *            Vector of Client's Data objects.
     */
    public void setUserCriteriaDataObjects(Vector allUserCdo)
    {
        // Null is allowed and means no user criteria; every reader checks for null.
        userCriteriaDataObjects = allUserCdo;

    }

    /**
     * Find a Criteria Data Object in the vector that matches the criteria ID
     * number passed in.
     * 
     * @param critId
     *            Criteria Identifier to look through the Vector for.
     * @return the CriteriaDataObject whose Id number matches the Id passed in
     *         or null if no match was made.
     */
    public CriteriaDataObject findCdoByIdAndIncl(int critId, boolean isInclusion)
    {
        if (userCriteriaDataObjects == null)
        {
            return null;
        }
        
        Enumeration e = userCriteriaDataObjects.elements();
        while (e.hasMoreElements())
        {
            CriteriaDataObject cdo = (CriteriaDataObject) e.nextElement();

            if (cdo.getCriteriaId() == critId && cdo.getIsIncludeCriteria() == isInclusion)
            {

                return cdo;

            }

        }

        return null;

    }

    /**
     * Clear the contents of the user CriteriaDataObjects vector. 
     * 
     */
    public void clearUserCriteriaDataObjects()
    {
        userCriteriaDataObjects = new Vector(5);

    }

    /**
     * Assembles into a vector any ColumnDataObjects returned by the base,
     * system and user CriteriaDataObjects so that the full statement for
     * columns can be assembled outside of the Criteria Objects. Each column
     * name is taken only once.
     * 
     * @return list of column data objects sorted by position, each assigned
     *         its actual position in the list.
     */
    public Vector getListOfColumnData()
    {

        Hashtable columnsDone = new Hashtable(20);

        Vector colData = new Vector(20);

        // Base and system vectors are rebuilt from viewType on every call, so anything added to
        // them through the add methods is discarded here. Only the user criteria survive between
        // calls.
        setCriteriaObjects();

        if (baseCriteriaDataObjects != null)
        {

            buildColsFromVector(baseCriteriaDataObjects, colData, columnsDone);

        }
        
        if (systemCriteriaDataObjects != null)
        {
            
            buildColsFromVector(systemCriteriaDataObjects, colData, columnsDone);
            
        }

        if (userCriteriaDataObjects != null)
        {
            
            buildColsFromVector(userCriteriaDataObjects, colData, columnsDone);
            
        }

        /*
         * Now that everything is picked up, sort the vector by its position.
         * This is a vector that the ObjectArraySorter understands how to
         * handle.
         */

        ObjectArraySorter sortVect = new ObjectArraySorter(colData, null);

        // The sort order comes from ObjectArraySorter's handling of ColumnDataObject; no
        // comparator is passed here.
        Vector listOfColDataObjects = sortVect.getSortedVector();

        Enumeration e = listOfColDataObjects.elements();

        /*
         * In this loop, assign an actual position in the list to each column.
         */

        int actPos = 0;

        // Positions are renumbered 0, 1, 2... after sorting. Three columns with requested
        // positions 5, 2, 9 therefore end up with 1, 0, 2.
        while (e.hasMoreElements())
        {
            ColumnDataObject colDo = (ColumnDataObject) e.nextElement();

            colDo.setActColPosition(actPos);

            actPos++;

        }

        return listOfColDataObjects;
    }

    /**
     * Appends each column not yet seen to colData, keyed by upper-cased column name, so
     * "DeviceName" and "devicename" count as one column. The first criteria object to supply a
     * name wins, which is why base is scanned before system and user. A null column list is
     * skipped, but a null column name would throw.
     */
    private void buildColsFromVector(Vector curCdoVect, Vector colData, Hashtable columnsDone)
    {
        // Enumerate across the vector of CDOs
        Enumeration e = curCdoVect.elements();

        // extract the cdo from the vector.
        while (e.hasMoreElements())
        {
            CriteriaDataObject cdo = (CriteriaDataObject) e.nextElement();

            Vector colObjs = cdo.getColumnDataObjects();
            
            if (colObjs == null)
            { 
                continue; 
            }

            Enumeration colEnum = colObjs.elements();

            while (colEnum.hasMoreElements())
            {
                ColumnDataObject colDo = (ColumnDataObject) colEnum.nextElement();

                // If we haven't done this one, do it. Otherwise don't.
                if (columnsDone.get(colDo.getColumnName().toUpperCase()) == null)
                {

                    colData.addElement(colDo);

                    columnsDone.put(colDo.getColumnName().toUpperCase(), colDo);

                } // end if not already got it.

            } // end while loop through columns

        } // end while loop through the vector of cdos.

    }

    /**
     * Constructs the Join statement for the query that will be built.
     * 
     * @param curUserIdForScope
     *            ID of the current user to make sure the user sees only their
     *            own objects
     * @param aTool
     *            The current tool.
     * @param includeSystemTable
     * @return String containing full join statement.
     */
    private String getTableJoinString(MxObjectID curUserIdForScope, MxTool aTool,
            boolean includeSystemTable, boolean forceNoTableLock)
    {

        StringBuffer sb = new StringBuffer();

        Hashtable tablesDone = new Hashtable(20);

        // Work through all the CriteriaDataObjects and get their join
        // statements.
        // It is possible for the CDO to return nothing if for some reason,
        // they
        // don't need the Join statement. Ignore in that case.

        // Now we get them, but if there are IP Address fields picked,
        // we have to throw the join clause at the end of the list.

        sb.append(" ");

        if (userCriteriaDataObjects != null)
        {
            // First pass over the user criteria: an IPADDRESS join is marked as already done, so
            // the base and system joins below cannot emit it early. The IP address join must
            // appear after the other joins it depends on.
            scanJoinsFromVector(userCriteriaDataObjects, sb, tablesDone, false);
        }

        if (baseCriteriaDataObjects != null)
        {

            buildJoinFromVector(baseCriteriaDataObjects, sb, tablesDone, forceNoTableLock);

        }
        
        // The system criteria joins are only added when the caller asks for them;
        // getQueryForTasks32, getQueryForBanner and getQueryForFolders pass false.
        if (includeSystemTable && systemCriteriaDataObjects != null)
        {
            
            buildJoinFromVector(systemCriteriaDataObjects, sb, tablesDone, forceNoTableLock);
            
        }

        if (userCriteriaDataObjects != null)
        {
            // Second pass: the IPADDRESS marker is removed again, so the user join loop below is
            // the one that emits that join, after the base and system joins.
            scanJoinsFromVector(userCriteriaDataObjects, sb, tablesDone, true);
        }

        if (userCriteriaDataObjects != null)
        {

            buildJoinFromVector(userCriteriaDataObjects, sb, tablesDone, forceNoTableLock);

        }

        // Scopes the result to devices this user is authorised for. The GUID is put directly
        // between quotes, and this join only makes sense when devices is in the FROM list, which
        // holds for the query builders below.
        if (curUserIdForScope != null && curUserIdForScope.getGUID() != null)
        {
        	sb.append("JOIN consolidatedNodeAuths ON devices.mxGuid = consolidatedNodeAuths.NodeId and consolidatedNodeAuths.userID = '");
            sb.append(curUserIdForScope.getGUID().toString());
            sb.append("' ");
        }

        sb.append(" ");

        return sb.toString();

    }

    /**
     * Emits each join table once, keyed by upper-cased table name. A table already marked in
     * tablesDone, including the IPADDRESS placeholder, is skipped, so the first criteria object
     * that names a table decides its join text.
     */
    private void buildJoinFromVector(Vector curCdoVect, StringBuffer sb, Hashtable tablesDone,
            boolean forceNoTableLock)
    {

        // Enumerate across the vector of CDOs
        Enumeration e = curCdoVect.elements();

        // extract the cdo from the vector.
        while (e.hasMoreElements())
        {
            CriteriaDataObject cdo = (CriteriaDataObject) e.nextElement();

            Vector joinObjs = cdo.getJoinDataObjects();
            if (joinObjs == null)
            {
                continue;

            }

            Enumeration joinEnum = joinObjs.elements();

            while (joinEnum.hasMoreElements())
            {
                JoinDataObject jdo = (JoinDataObject) joinEnum.nextElement();

                // If we haven't done this one, do it. Otherwise don't.
                if (tablesDone.get(jdo.getJoinTable().toUpperCase()) == null)
                {

                    String joinStr = jdo.getFullJoinStatement(forceNoTableLock);

                    tablesDone.put(jdo.getJoinTable().toUpperCase(), joinStr);

                    sb.append(joinStr);
                    sb.append(" ");

                } // end if not already got it.

            } // end while loop through joins

        } // end while loop through the vector of cdos.
    }

    /**
     * Only touches the IPADDRESS entry in tablesDone and never appends to sb. With bRemove false
     * it hides that table; with bRemove true it makes it available again.
     */
    private void scanJoinsFromVector(Vector curCdoVect, StringBuffer sb, Hashtable tablesDone,
            boolean bRemove)
    {

        // Enumerate across the vector of CDOs
        Enumeration e = curCdoVect.elements();

        // extract the cdo from the vector.
        while (e.hasMoreElements())
        {
            CriteriaDataObject cdo = (CriteriaDataObject) e.nextElement();

            Vector joinObjs = cdo.getJoinDataObjects();
            if (joinObjs == null)
            {
                continue;

            }

            Enumeration joinEnum = joinObjs.elements();

            while (joinEnum.hasMoreElements())
            {
                JoinDataObject jdo = (JoinDataObject) joinEnum.nextElement();

                if (jdo.getJoinTable().toUpperCase().equals("IPADDRESS"))
                {
                    if (!bRemove)
                    {
                        // Mark the IP address table as done so it is skipped
                        // until the user joins are built.
                        tablesDone.put(jdo.getJoinTable().toUpperCase(), "IPADDRESS");
                    } else
                    {
                        tablesDone.remove(jdo.getJoinTable().toUpperCase());
                    }
                }
            }
            // end while loop through joins

        } // end while loop through the vector of cdos.
        
    }
    /**
     * Constructs a full Where clause from all the User clauses.
     * 
     * @return String containing full Where Clause.
     */
    private String buildFullWhereClauseFromUserCriteria(Locale localeToUse)
    {

        boolean hasIncludeStrings = false;

        boolean hasExcludeStrings = false;

        StringBuffer sb = new StringBuffer(1024);

        // A null or empty user vector yields an empty string, so the query has no WHERE clause at
        // all and is limited only by joins and scope.
        if ((userCriteriaDataObjects != null) && (userCriteriaDataObjects.size() > 0))
        {

            hasIncludeStrings = buildIncludeWhereFromUserCriteria(sb, localeToUse);

            hasExcludeStrings = buildExcludeWhereFromUserCriteria(sb, hasIncludeStrings, localeToUse);

        } // end if User Criteria Objects != null and has some in the list.

        return sb.toString();

    } // END private buildFullWhereClauseFromUserCriteria()

    /**
     * This method uses the objects in the vector and assembles the string to
     * use in the WHERE clause. If an include where string is not empty, a new
     * section dividing the includes from excludes is constructed and started in
     * the statement.
     * 
     * @param sb
     *            Stringbuffer to add strings to
     * @return was there a WHERE statement? True or false.
     */
    private boolean buildIncludeWhereFromUserCriteria(StringBuffer sb, Locale localeToUse)
    {

        boolean addedStartParen = false;

        boolean hadIncludeStrings = false;

        // Enumerate through the list of UserCriteriaDataObjects and get the
        // necessary elements from their where strings.

        Enumeration e = userCriteriaDataObjects.elements();

        // lastCdo is the last criteria object that wrote an include clause, so the OR/AND choice
        // compares with it and not with an exclude or empty object between the two.
        CriteriaDataObject lastCdo = null;

        while (e.hasMoreElements())
        {
            CriteriaDataObject cdo = (CriteriaDataObject) e.nextElement();

            String inclWhere = cdo.getIncludeWhereString(localeToUse);

            CriteriaDataObject siblingInstance = cdo.getSiblingInstance();

            // Only include-type criteria with a non-empty include string count. Excluded criteria
            // are handled by buildExcludeWhereFromUserCriteria.
            if (cdo.getIsIncludeCriteria() && (inclWhere != null) && (inclWhere.length() > 0))
            {

                hadIncludeStrings = true;

                if (!addedStartParen)
                {

                    sb.append(" WHERE ( ");

                    addedStartParen = true;

                }

                else
                {

                    if (lastCdo != null)
                    {

                        // Within one criteria, the statements should read
                        // "InventoryType='IP PRINTER' OR InventoryType='MS
                        // Server' (so the last InventoryType='MS Server'
                        // clause will start with "OR" and not "AND".
                        boolean whetherSameSibling = false;
                        // Two criteria belong to the same group when they share a name
                        // (case-insensitive), when the sibling instance has the previous object's
                        // name, or when the declared sibling class is the previous object's class.
                        // Same group joins with OR, otherwise with ") AND (". For example, two
                        // InventoryType criteria give "WHERE ( a OR b )", and a following status
                        // criterion gives ") AND ( c )".
                        if ((siblingInstance != null)
                                && siblingInstance.getName().equalsIgnoreCase(lastCdo.getName()))
                        {
                            whetherSameSibling = true;
                        }

                        else if ((cdo.getSibling() == lastCdo.getClass()))
                        {
                            whetherSameSibling = true;
                        }

                        if (cdo.getName().equalsIgnoreCase(lastCdo.getName()) || whetherSameSibling)
                        {
                            sb.append(" OR ");
                        } else
                        {
                            sb.append(" ) AND ( ");

                        }
                    } else
                    {
                        // Only reached if a clause was already written, and in that case lastCdo
                        // is non-null. This branch is kept as a fallback.
                        sb.append(" ) AND ( ");

                    }

                }

                sb.append(inclWhere);

                lastCdo = cdo;

            } // end if this is an include.

        } // end of while loop through the list of UserCriteriaDataObjects

        if (addedStartParen)
        {

            sb.append(" ) ");

        }

        return hadIncludeStrings;

    }

    /**
     * This method uses the objects in the vector and assembles the string to
     * use in the Where clause.
     * 
     * @param sb
     *            Stringbuffer to add strings to
     * @param hasIncludeStrings
     *            Include where strings present?
     * @return was there a where statement? True or false.
     */
    private boolean buildExcludeWhereFromUserCriteria(StringBuffer sb, boolean hasIncludeStrings,
            Locale localeToUse)
    {

        boolean addedStartParen = false;

        boolean hadExcludeStrings = false;

        // Enumerate through the list of UserCriteriaDataObjects and get the
        // necessary elements from their where strings.

        Enumeration e = userCriteriaDataObjects.elements();

        while (e.hasMoreElements())
        {
            CriteriaDataObject cdo = (CriteriaDataObject) e.nextElement();

            String exclWhere = cdo.getExcludeWhereString(localeToUse);

            if (!cdo.getIsIncludeCriteria() && (exclWhere != null) && (exclWhere.length() > 0))
            {

                hadExcludeStrings = true;

                if (!addedStartParen)
                {

                    // The exclude block is ANDed onto the include block when there is one;
                    // otherwise it opens its own WHERE. Each exclude clause becomes a separate
                    // parenthesised group, for example "WHERE ( x ) AND ( y )".
                    if (hasIncludeStrings)
                    {

                        sb.append(" AND ");

                    } else
                    {

                        sb.append(" WHERE ");

                    }

                    sb.append(" ( ");

                    addedStartParen = true;

                }

                else
                {

                    sb.append(") AND (");

                }

                sb.append(exclWhere);

            } // end if has an Exclude string.

        } // end of while loop through the list of UserCriteriaDataObjects

        if (addedStartParen)
        {

            sb.append(" ) ");

        }

        return hadExcludeStrings;

    }

    /**
     * Builds and returns the query to the sql server table.
     * 
     * @return Query that will be executed against the corresponding sql server
     *         table.
     */
    public String getFullQuery32(boolean forceNoLock, UserSession session)
    {
    	MxObjectID curUserId = null;
    	Locale localeToUse = null;
    	if(session != null)
    	{
    		// Assumes a session always has a user. A null session gives no user scope and the JVM
    		// default formatting locale is not substituted; a null locale is passed through.
    		curUserId = session.getUser().getObjectID();
    		localeToUse = session.getSessionsLocale(); 
    	}
    	return getFullQuery32(forceNoLock, curUserId, localeToUse);
    }
    public String getFullQuery32(boolean forceNoLock, MxObjectID curUserId, Locale localeToUse)
    {

        StringBuffer sb = new StringBuffer(1024);

        sb.append("SELECT DISTINCT ");

        Vector colData = getListOfColumnData();

        if (colData != null)
        {

            Enumeration colEnum = colData.elements();

            boolean hasOne = false;

            while (colEnum.hasMoreElements())
            {

                ColumnDataObject colDo = (ColumnDataObject) colEnum.nextElement();

                if (hasOne)
                {

                    sb.append(", ");

                }

                hasOne = true;

                if (colDo.getColumnClause() == null)
                {

                    sb.append(colDo.getColumnName());

                }

                else
                {

                    sb.append(colDo.getColumnClause());

                }

            }

        }

        sb.append(" FROM devices ");

        // No tool is passed, and the system criteria joins are always included for the full query.
        sb.append(getTableJoinString(curUserId, null, true, forceNoLock));

        sb.append(buildFullWhereClauseFromUserCriteria(localeToUse));

        String queryStr = sb.toString();

        return queryStr;

    }

    /**
     * Builds and returns the query to the sql server table.
     * 
     * @return Query that will be executed against the corresponding sql server
     *         table.
     */
    public String getQueryForTasks32(MxObjectID curUserIdForScope, MxTool aTool)
    {

        StringBuffer sb = new StringBuffer(1024);
        Locale localeToUse = Locale.getDefault();
        // No SELECT list: the caller supplies its own select before this " from devices" fragment.
        sb.append(" from devices ");

        sb.append(getTableJoinString(curUserIdForScope, aTool, false, false));

        sb.append(buildFullWhereClauseFromUserCriteria(localeToUse));

        return sb.toString();
    }

    public String getQueryForBanner(MxObjectID curUserIdForScope)
    {
        StringBuffer sb = new StringBuffer(1024);
        Locale localeToUse = Locale.getDefault();

        // Returns only join and where text; the caller provides SELECT and FROM.
        sb.append(getTableJoinString(curUserIdForScope, null, false, false));

        sb.append(buildFullWhereClauseFromUserCriteria(localeToUse));

        return sb.toString();
    }
    
    
    public String getEventQueryForGroup(MxObjectID userObjID)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("SELECT DISTINCT notices.noticeId, devices.deviceKey from devices ");
        sb.append(getTableJoinString(userObjID, null, true, true));
        sb.append(buildFullWhereClauseFromUserCriteria(Locale.getDefault()));

        return sb.toString();
    }

    public String getQueryForFolders(MxObjectID curUserID)
    {
        StringBuffer sb = new StringBuffer(1024);
        Locale localeToUse = Locale.getDefault();

        // View types 4 and 5, and any other value, fall through with no SELECT prefix, so only the
        // join and where text is returned.
        if (this.getViewType() == FilterApi.DEVICE)
        {
            sb.append("SELECT DISTINCT devices.deviceKey, devices.overallStatus from devices ");
        }

        else if (this.getViewType() == FilterApi.CLUSTER)
        {
            sb
                    .append("SELECT DISTINCT devices.deviceKey, DeviceStatusValue.StatusValue from devices ");
        }

        // No folder query for this view type.
        else if (this.getViewType() == FilterApi.EVENT)
        {
            // Event view (2) has no folder query, and callers must handle null.
            return null;
        }

        sb.append(getTableJoinString(curUserID, null, false, true));
        sb.append(buildFullWhereClauseFromUserCriteria(localeToUse));

        return sb.toString();
    }

    public String getQueryForReports(MxObjectID curUserID)
    {
        StringBuffer sb = new StringBuffer(1024);
        Locale localeToUse = Locale.getDefault();

        sb.append("SELECT DISTINCT devices.deviceKey from devices ");
        sb.append(getTableJoinString(curUserID, null, true, true));
        sb.append(buildFullWhereClauseFromUserCriteria(localeToUse));
        return sb.toString();
    }

    // ==================Accessor Methods==================================//

    public int getViewType()
    {
        return viewType;
    }

    public void setViewType(int viewType)
    {
        this.viewType = viewType;
        setCriteriaObjects();
    }

    private void setCriteriaObjects()
    {
        // Clearing first keeps repeated calls from piling up duplicate base and system objects. A
        // viewType outside 1 to 5 leaves both vectors empty.
        baseCriteriaDataObjects.clear();
        
        systemCriteriaDataObjects.clear();
        
        switch (viewType)
        {

        case FilterApi.DEVICE:
            this.addBaseCriteriaObjects(new BaseDeviceCriteriaDataObject());
            this.addSystemCriteriaDataObjects(new DefaultDeviceCriteriaDataObject());
            break;

        case FilterApi.EVENT:
            this.addBaseCriteriaObjects(new BaseEventCriteriaDataObject());
            this.addSystemCriteriaDataObjects(new DefaultEventCriteriaDataObject());

            break;

        case FilterApi.CLUSTER:
            this.addBaseCriteriaObjects(new BaseClusterCriteriaDataObject());
            this.addSystemCriteriaDataObjects(new DefaultClusterCriteriaDataObject());

            break;

        case FilterApi.DEVICE_EVENT:
            this.addBaseCriteriaObjects(new BaseEventCriteriaDataObject());
            this.addSystemCriteriaDataObjects(new DefaultDeviceCriteriaDataObject());

            break;

        // The combined view adds both the event and the cluster criteria, so their columns and
        // joins are merged, and duplicates are removed by name in the builders.
        case FilterApi.CLUSTER_EVENT:
            this.addBaseCriteriaObjects(new BaseEventCriteriaDataObject());
            this.addBaseCriteriaObjects(new BaseClusterCriteriaDataObject());
            this.addSystemCriteriaDataObjects(new DefaultEventCriteriaDataObject());
            this.addSystemCriteriaDataObjects(new DefaultClusterCriteriaDataObject());

            break;

        }
    }
    // ==================Overriding Object Methods=========================//

    /**
     * Overriding this method to return the full query from the current
     * iteration of the filter builder.
     * 
     * @return The full query as a string.
     */
    public String toString()
    {
        // Builds a whole query, including a fresh rebuild of base and system criteria, with no
        // user scope and a null locale.
        return this.getFullQuery32(true, null); 
    }

    /**
     * Compares by identity only.
     * 
     * @return true only if the same instance is passed in.
     */
    public boolean equals(Object compare)
    {
        // The cast throws ClassCastException when compare is not a FilterBuilder, even though the
        // result depends only on identity.
        FilterBuilder fb = (FilterBuilder) compare;

        if (this == compare)
        {
            return true;

        }

        return false;

    }

    /**
     * Creates a copy with new Vectors holding the same CriteriaDataObjects.
     * 
     * @return the copied FilterBuilder.
     */
    public Object clone()
    {
        // The constructor's vectors are replaced below. The criteria objects themselves are shared
        // with the original, not copied, so changing one affects both.
        FilterBuilder theClone = new FilterBuilder();

        theClone.baseCriteriaDataObjects = new Vector();
        if (baseCriteriaDataObjects != null)
        {
            Iterator iter = baseCriteriaDataObjects.iterator();
            while (iter.hasNext())
            {
                theClone.baseCriteriaDataObjects.add(iter.next());
            }
        }

        theClone.systemCriteriaDataObjects = new Vector();
        if (systemCriteriaDataObjects != null)
        {
            Iterator iter = systemCriteriaDataObjects.iterator();
            while (iter.hasNext())
            {
                theClone.systemCriteriaDataObjects.add(iter.next());
            }
        }

        // A null user vector in the original becomes an empty vector in the clone; both mean no
        // user criteria.
        theClone.userCriteriaDataObjects = new Vector();
        if (userCriteriaDataObjects != null)
        {
            Iterator iter = userCriteriaDataObjects.iterator();
            while (iter.hasNext())
            {
                theClone.userCriteriaDataObjects.add(iter.next());
            }
        }

        theClone.viewType = viewType;

        return theClone;
    }

}
