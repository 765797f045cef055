/*
 * Keeps named groups as in-memory objects backed by rows of the groups table, with a shared cache
 * keyed by group id. At class load a static block reads the highest stored GroupId to seed the
 * counter for new static groups, while dynamic groups draw ids from a separate counter starting at
 * 50000. The creating constructor writes a row only for static groups; the ResultSet constructor
 * rebuilds a group from a stored row and its view. Renames set a modified flag that update() later
 * writes to the table, and deleteGroup fires an event, clears the object, drops it from the cache
 * and deletes the row.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.core.utilities.cache.CacheAll;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 *
 * Class to represent a logical group of framework objects.
 *
 */

public class GroupObject {

	/**
	 * Next id for a static group; the static block seeds it to one above the largest stored
	 * GroupId, and addGroup advances it.
	 */
	private static int maxGroupId = 1;
	/**
	 * Next id for a dynamic group; it restarts at 50000 on every class load and is never read from
	 * the database.
	 */
	private static int maxDynamicGroupId = 50000;

	public static DebugSubsystem operationalGroup = new DebugSubsystem(GroupObject.class);


	/**
	 * Shared cache of groups keyed by Integer group id, filled through GroupCacheLoader with a
	 * CacheAll policy.
	 */
	private static ItemCacher cachedGroups;

	static {
		cachedGroups = new ItemCacher("OperationalGroup.Groups", new com.hp.mx.core.querymanager.GroupCacheLoader(), new CacheAll());

                Connection c = null;
                Statement statement = null;
                ResultSet rs = null;
                try {
                        c = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.GroupObject:110");
                        statement = c.createStatement();
                        // Seeds maxGroupId: with stored ids up to 12 it becomes 13; on an empty
                        // table max() yields SQL NULL, which getInt reads as 0, giving 1.
                        rs = statement.executeQuery("select max(GroupId) from groups");
                        if (rs != null) {
                                rs.next();
                                maxGroupId = rs.getInt(1) + 1;
                        }
                        else {
                                maxGroupId = 1;
                        }
                }
                catch (SQLException sqle) {
                        // A failed query falls back to 1 instead of stopping class loading.
                        maxGroupId = 1;
                }
                finally {
                        // The result set and statement are closed before the connection is
                        // released, and close errors are swallowed so the release still runs.
                        try {
                                if (rs != null) {
                                        rs.close();
                                }
                                if (statement != null) {
                                        statement.close();
                                }
                        }
                        catch (SQLException sqle)       {}
                        try {
                              com.hp.mx.database.DatabaseManager.getDefaultDatabase().releaseConnection(c);
                        }
                        catch (SQLException sqle)       {}
                }
	}

	private FilterBuilder filterBuilder;

	private int id;
	private String name;
	private boolean staticGroup;
	/**
	 * Set by setName and cleared only after update() writes the row successfully.
	 */
	private boolean modified = false;

	/**
	 * Creates a group with a caller-chosen id, which must be set before loadFilterBuilderCdoData
	 * loads criteria by it. A null filterBuilder is replaced by an empty one. For static groups a
	 * row is inserted with Static=1, aclId and filterId 0 and the creator's user id, so user must
	 * be non-null then. SQL errors are logged and swallowed, so the object is returned even if no
	 * row was written.
	 */
	protected GroupObject(int groupId, String name, FilterBuilder filterBuilder, com.hp.mx.core.subjects.usermanager.MxUser user, boolean isDynamic, String viewType) {
            String dateStr = "getDate()";
            // The timestamp expression is spliced into the SQL text: getDate() by default,
            // current_timestamp on PostgreSQL or Oracle.
            if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
                dateStr = "current_timestamp";
            }
            id = groupId;
            this.name = name;
            this.setStaticGroup(!isDynamic);
            if (filterBuilder == null) {
                this.setFilterBuilder(new FilterBuilder());
            }
            else {
        	  	this.setFilterBuilder(filterBuilder);
            }

	    	loadFilterBuilderCdoData(this.getFilterBuilder(), viewType);

            if (isDynamic == false) {
                Connection c = null;
                PreparedStatement up = null;
                try {
                        c = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.GroupObject:171");
                        // Insert the group info into the groups table.
                        int staticValue = 1;
                        up = c.prepareStatement("insert into groups (GroupId, Name, Static,Created,LastModified,aclId,creatorUserId,filterId) values (" + this.id
                                + ",?," + staticValue + "," + dateStr + "," + dateStr + ", 0, " + user.getUserId()
                                + ", 0" + ")");
                        // Only the name is bound as a parameter; the id, flag, dates and user id
                        // are already part of the SQL text.
                        up.setString(1, name);
                        up.executeUpdate();
                }
                catch (SQLException sqle) {
                        ErrorLogger.logError("GROUPOBJECT", "PERFORMING_INSERT", sqle.toString());
                        this.operationalGroup.exception("error executing query" + sqle);
                }
                finally {
                        try {
                                if (up != null) {
                                        up.close();
                                }
                        }
                        catch (SQLException sqle)       {}
                        try {
                              com.hp.mx.database.DatabaseManager.getDefaultDatabase().releaseConnection(c);
                        }
                        catch (SQLException sqle)       {}
                }
            }
   }


    /**
     * Sets the builder's view type from a view name matched case-insensitively against
     * DeviceViews, EventViews and ClusterViews; any other name leaves the view type unchanged. It
     * then loads user criteria by this group's id, so id must already be set. viewType must not be
     * null.
     */
    private void loadFilterBuilderCdoData(FilterBuilder fb, String viewType){
     	if (viewType.equalsIgnoreCase("DeviceViews")){
          fb.setViewType(FilterApi.DEVICE);
     	}else if (viewType.equalsIgnoreCase("EventViews")){
          fb.setViewType(FilterApi.EVENT);
     	}else if (viewType.equalsIgnoreCase("ClusterViews")){
          fb.setViewType(FilterApi.CLUSTER);
     	}

     	FilterCriteriaLoader aLoader = new FilterCriteriaLoader();
     	aLoader.loadUsersCriteriaForGroup(this.getId(), fb);

    }


	/**
	 * Rebuilds a group from a groups row, and rs must already be positioned on that row. Column 2
	 * holds the name, which is trimmed, and column 3 the static flag. If no view is found for the
	 * id, the error is logged and it returns with staticGroup still false and no view type or
	 * criteria loaded. SQL errors are logged, not thrown.
	 */
	public GroupObject(Integer id, ResultSet rs) {
		try {
			this.id = id.intValue();
			this.name = rs.getString(2).trim();

			int stat = rs.getInt(3);
                        rs.getInt("GroupEstablished");
			this.setFilterBuilder(new FilterBuilder());

			// get the view type for this group...
			View theView = View.getViewFromGroupId(this.id);
			if(theView == null) {
				operationalGroup.error("ERROR COULD NOT FIND VIEW FOR GROUP " + id);
				return;
			}
	    			loadFilterBuilderCdoData(this.getFilterBuilder(), theView.getViewType());
			// check for static or dynamic
                        if(stat == 0) {
                            // A stored 0 means dynamic; any other value, such as 1, means static.
                            this.setStaticGroup(false);
                        } else {
                            this.setStaticGroup(true);
                        }
		} catch (SQLException sqle) {
			ErrorLogger.logError("GROUPOBJECT", "LOADINGGROUP", sqle.toString());
			this.operationalGroup.exception("error executing query" + sqle);

		}
	}

	public void destroy() {
		// destroy a group object
		this.name = null;
	}


	public final int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

        /**
         * Renaming to an equal name does nothing. Otherwise the group is marked modified and a
         * GroupEvent with code 52 is fired; the table changes only on a later update(). The
         * current name must be non-null.
         */
        public synchronized void setName( String n ){
            if( this.name.equals(n)){
                    return;
            } else {
                    setModified(true);
                    this.name = n;
                    com.hp.mx.core.automation.InterconnectEngine.maEngine.fireEvent(new com.hp.mx.core.querymanager.GroupEvent(this,
                                    this, 52));
            }
	}


	public boolean getStatic() {
		return getStaticGroup();
	}

	@Override
    public String toString() {
        return "Group " + name;
	}

	/**
	* Update the object if the data has changed.
	*/
	public synchronized void update() {
            String dateStr = "getDate()";
            if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
                dateStr = "current_timestamp";
            }
		// Nothing is written unless setName or setModified has marked the group changed.
		if (!getModified()) {
			return;
		}

		Connection c = null;
                PreparedStatement up = null;
                try {
                        c = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.GroupObject:398");
                        // update the group info to the groups table

                        int s = 0;
        		if(getStaticGroup())
        		{
        			s = 1;
        		}

        		// Writes the name, the static flag as 1 or 0 and a fresh LastModified for this
        		// GroupId.
        		up = c.prepareStatement("update groups set Name=?,Static=" + s
        			+ ",LastModified="+dateStr+" where GroupId=" + this.id);
        		up.setString(1, name);
        		up.executeUpdate();
        		// The flag is cleared only after a successful write, so a failed update stays
        		// pending for the next call.
        		setModified(false);

                }
                catch (SQLException sqle) {
                        ErrorLogger.logError("GROUPOBJECT", "PERFORMING_UPDATE", sqle.toString());
                        this.operationalGroup.exception("error executing query" + sqle);
                }
                finally {
                        try {
                                if (up != null) {
                                        up.close();
                                }
                        }
                        catch (SQLException sqle)       {}
                        try {
                              com.hp.mx.database.DatabaseManager.getDefaultDatabase().releaseConnection(c);
                        }
                        catch (SQLException sqle)       {}
                }
	}



	public void closeConnections() {
	}

	public static GroupObject getGroup(int groupId) {
		// Looks the group up in the shared cache by its boxed id.
		return (GroupObject) cachedGroups.getItem(new Integer(groupId));
	}


	public static Enumeration getGroups() {
		return cachedGroups.getAllItems().elements();
	}

	public static void addGroup(GroupObject group) {
		cachedGroups.addItem(new Integer(group.getId()), group);
	}

	public static void removeGroupFromCache(Integer groupId) {
		cachedGroups.uncacheItem(groupId);
	}

	/**
	 * Takes the next id from the dynamic or the static counter under the class lock, so concurrent
	 * callers get distinct ids, then builds the group. The returned object is not put in the cache
	 * here; addGroup(GroupObject) does that.
	 */
	public static synchronized GroupObject addGroup(String name, FilterBuilder filterBuilder, com.hp.mx.core.subjects.usermanager.MxUser creator, boolean dynamicQuery, String viewType) {
		int grId = 0;
		if (dynamicQuery == true)
			grId = maxDynamicGroupId++;
		else
			grId = maxGroupId++;
		GroupObject go = new GroupObject(grId, name, filterBuilder, creator, dynamicQuery, viewType);

		return go;
	}

	public static synchronized GroupObject loadGroup(Integer groupId, ResultSet rs) {
		return new GroupObject(groupId, rs);
	}

	/**
	 * Fires a GroupEvent with code 51 first, while the group still has its name, then nulls the
	 * name, drops it from the cache and deletes its row. SQL errors on the delete are ignored.
	 */
	public static void deleteGroup(GroupObject go) {
		com.hp.mx.core.automation.InterconnectEngine.maEngine.fireEvent(new GroupEvent(go, go, 51));
		go.destroy();
		removeGroupFromCache(new Integer( go.getId() ));
		Connection c = null;
                Statement s = null;
                try
                {
                        c = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.GroupObject:568");
           		s = c.createStatement();
	                s.executeUpdate("delete from groups where groupid=" + go.getId());
                }
		catch (SQLException sqle) {
                }
                finally {
                        try {
                                if (s != null) {
                                        s.close();
                                }
                        }
                        catch (SQLException sqle)       {}
                        try {
                              com.hp.mx.database.DatabaseManager.getDefaultDatabase().releaseConnection(c);
                        }
                        catch (SQLException sqle)       {}
                }
	}

	/**
	 * @return FilterBuilder
	 */
	public FilterBuilder getFilterBuilder() {
		return filterBuilder;
	}

	/**
  	 * @param filterBuilder
	 */
	void setFilterBuilder( FilterBuilder filterBuilder ) {
		this.filterBuilder = filterBuilder;
	}


	/**
	 * @return boolean
	 */
	boolean getModified() {
		return modified;
	}

	/**
	 * @param modified
	 */
	void setModified( boolean modified ) {
		this.modified = modified;
	}

	/**
	 * @return boolean
	 */
	boolean getStaticGroup() {
		return staticGroup;
	}

	/**
	 * @param staticGroup
	 */
	void setStaticGroup( boolean staticGroup ) {

		this.staticGroup = staticGroup;
	}



}
