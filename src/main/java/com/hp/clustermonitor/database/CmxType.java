/*
 * Maps rows of the cmxType table to objects and keeps two static caches of them, split by
 * DeviceType and loaded once on first request. The static list getters call initializeCMXLists and
 * return shallow copies, so callers can add or remove elements without touching the cache, though
 * the CmxType elements themselves are shared. Each instance tracks its own edits: a setter saves
 * the value held before the first change in the matching Prev field, and update(con) re-reads the
 * row, checks every saved Prev value against it, and writes only those columns. insert and update
 * give an object with no cmxType a key from the static MaxTypeKey counter. The no-argument insert,
 * update and delete borrow a connection from the default database and release it afterwards, and
 * none of the three changes the cached lists.
 */
package com.hp.clustermonitor.database;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class CmxType implements Serializable, Cloneable {
	/**
	 * Values for statusProp; a new instance starts at STATUSPROP_NONE.
	 */
	public static final int STATUSPROP_NONE	= 0;
	public static final int STATUSPROP_NODE	= 1;
	public static final int STATUSPROP_CLUSTER	= 2;


	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmDB");

	/**
	 * Filled by initializeCMXLists: rows whose DeviceType is 6 go to clusterCMXList and every
	 * other row to nodeCMXList. Only the synchronized static methods touch them.
	 */
	static Vector clusterCMXList = new Vector();
	static Vector nodeCMXList = new Vector();
	/**
	 * Next key for an object that has no cmxType. It stays null until setMaxTypeKey first reads
	 * the table, and after that it is only incremented in memory after each key it hands out.
	 */
	static Integer MaxTypeKey = null;
	/**
	 * Set only after a complete load. Once it is true, both initializeCMXLists overloads return at
	 * once, and nothing in this class resets it, so the lists are never reloaded.
	 */
	static boolean listsInitialized = false;

	/**
	 * String fields start as "" rather than null, so the setters' equals test has a value to
	 * compare against.
	 */
	Integer		cmxType		= null;
	String		cmxName		= "";
	String		alias		= "";
	String		description	= "";
	Integer		deviceType	= null;
	Integer		clusterType	= null;
	Integer		statusProp	= new Integer(STATUSPROP_NONE);
	String		propertyApplet = "";
	String		dataViewerApplet = "";
	String		aggregationApplet = "";
	String		deviceSupportClass = "";
	Integer		hasGlobalProperties = new Integer(0);
	Integer		hasNodalProperties = new Integer(0);

	/**
	 * A null Prev field means the column is unchanged since it was read or last updated. A
	 * non-null one holds the value before the first edit and marks that column for update(con).
	 */
	Integer		cmxTypePrev		= null;
	String		cmxNamePrev		= null;
	String		aliasPrev		= null;
	String		descriptionPrev		= null;
	Integer		deviceTypePrev	= null;
	Integer		clusterTypePrev	= null;
	Integer		statusPropPrev	= null;
	String		propertyAppletPrev = null;
	String		dataViewerAppletPrev = null;
	String		aggregationAppletPrev = null;
	String		deviceSupportClassPrev = null;
	Integer		hasGlobalPropertiesPrev = null;
	Integer		hasNodalPropertiesPrev = null;


	/**
	 * Loads both lists on first use with a pooled connection, then copies the cached Vector.
	 */
	public synchronized static Vector getClusterCMXList() {
		initializeCMXLists();
		return (Vector)clusterCMXList.clone();
	}

	/**
	 * Same, but loads through the caller's connection, which is left open.
	 */
	public synchronized static Vector getClusterCMXList(Connection con) {
		initializeCMXLists(con);
		return (Vector)clusterCMXList.clone();
	}
	public synchronized static Vector getNodeCMXList() {
		initializeCMXLists();
		return (Vector)nodeCMXList.clone();
	}

	public synchronized static Vector getNodeCMXList(Connection con) {
		initializeCMXLists(con);
		return (Vector)nodeCMXList.clone();
	}

	/**
	 * Returns 100 when the lists were already loaded or the load succeeds, and 116 when getting
	 * the connection throws an SQLException. Checking the flag first avoids borrowing a connection
	 * that would not be used.
	 */
	static synchronized int initializeCMXLists() {
		int				rtn = 100;
		Connection		con = null;

		try {
			if (listsInitialized) {
				return rtn;
			}

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 10, "CmxType.initializeCMXLists()");

			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.CmxType:295");
			rtn = initializeCMXLists(con);

		}
		catch(SQLException sqlException) {
			rtn = 116;
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 0, "CmxType.initializeCMXLists(): exception " + sqlException);
			// Clearing both lists on failure keeps a half-read table out of the cache.
			clusterCMXList.removeAllElements();
			nodeCMXList.removeAllElements();
		}
		finally {
			// The finally block returns rtn, so the method reports through its return code and
			// does not throw an SQLException.
			try {
				if (con != null)
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch(Exception ex) {}

			return rtn;
		}
	}

	/* Reads the entire CMX Type table once and splits its rows into
	 the cluster CMX list (device type 6) and the node CMX list */
	static synchronized int initializeCMXLists(Connection con) {
		int				rtn = 100;
		ResultSet		rSet = null;
		Statement		s = null;
		Vector 			tmp = new Vector();
		CmxType 		db = null;

		try {
			if (listsInitialized) {
				return rtn;
			}

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 10, "CmxType.initializeCMXLists()");

			s = con.createStatement();
			rSet = s.executeQuery("select * from cmxType ");

			// Both lists are emptied before filling, so rows from an earlier failed attempt do not
			// pile up.
			clusterCMXList.removeAllElements();
			nodeCMXList.removeAllElements();
			while (rSet.next()) {
				db = new CmxType(rSet);
				// deviceType comes from getInt and is never null here. A row with DeviceType 6
				// goes to the cluster list; a row with 3 goes to the node list.
				if (db.deviceType.intValue() == 6) {
					clusterCMXList.addElement(db);
				} else {
					nodeCMXList.addElement(db);
				}
			}
			rSet.close();
			rSet = null;

			// Set only after every row is read. An SQLException partway through leaves the flag
			// false and both lists empty, so the next call tries again.
			listsInitialized = true;
		}
		catch(SQLException sqlException) {
			rtn = 116;
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 0, "CmxType.initializeCMXLists: exception "+ sqlException);
			clusterCMXList.removeAllElements();
			nodeCMXList.removeAllElements();
		}
		finally {
			// Closes the result set and statement but not con, which belongs to the caller.
			try {
				if (rSet != null)
					rSet.close();

				if (s != null)
					s.close();
			} catch(Exception ex) {}

			return rtn;
		}
	}

	// Default constructor
	public CmxType() {
		super();
	}

	// Builds an instance from the current row of a result set
	protected CmxType(ResultSet rSet) throws SQLException {
		super();

		cmxType			= new Integer(rSet.getInt("CMX_Type"));
		cmxName			= rSet.getString("CMX_Name");
		alias			= rSet.getString("Alias");
		description		= rSet.getString("Description");
		deviceType		= new Integer(rSet.getInt("DeviceType"));
		clusterType		= new Integer(rSet.getInt("ClusterType"));
		statusProp		= new Integer(rSet.getInt("StatusProp"));
		propertyApplet	= rSet.getString("PropertyURL");
		dataViewerApplet = rSet.getString("DataViewerURL");
		aggregationApplet = rSet.getString("AggregationURL");
		deviceSupportClass = rSet.getString("DeviceSupportClass");
		hasGlobalProperties = new Integer(rSet.getInt("HasGlobalProperties") );
		hasNodalProperties = new Integer(rSet.getInt("HasNodalProperties") );

		if (cmxName == null)
			cmxName = new String("");

		if (alias == null)
			alias = new String("");

		if (description == null)
			description = new String("");

		if (clusterType == null)
			clusterType = new Integer("");

		if (propertyApplet == null)
			propertyApplet = new String("");

		if (dataViewerApplet == null)
			dataViewerApplet = new String("");

		if (aggregationApplet == null)
			aggregationApplet = new String("");

		if (deviceSupportClass == null)
			deviceSupportClass = new String("");

	}

	/**
	 * The connection is released in finally even when insert(con) throws.
	 */
	public void insert() throws SQLException, Exception {

		Connection		con = null;

		try {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 10, "CmxType.insert()");

			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.CmxType:464");
			insert(con);
		}
		finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	public void insert(Connection con) throws SQLException, Exception {

		ResultSet		rSet = null;
		PreparedStatement	s = null;
		String			insertStr;
		int				val=0;

		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug, 10, "CmxType.insert(con)");

		// Key assignment: if the table's largest CMX_Type is 41, setMaxTypeKey sets MaxTypeKey to
		// 42, this object gets 42, and MaxTypeKey moves to 43. Because cmxType was null,
		// setCMXType just stores the key and records no Prev.
		if (cmxType == null) {
			if (MaxTypeKey == null)
				setMaxTypeKey();
			setCMXType(MaxTypeKey);
			val = MaxTypeKey.intValue();
			MaxTypeKey = new Integer(++val);
		}

		try {
			// The seven string columns are bound as parameters 1 to 7 in the order set below,
			// while the Integer values are written straight into the SQL text.
			insertStr = "insert into cmxType (CMX_Type, " +
					"           CMX_Name, " +
					"           Alias, " +
					"           Description, " +
					"           DeviceType, " +
					"           ClusterType, " +
					"           StatusProp, " +
					"           PropertyURL, " +
					"           DataViewerURL, " +
					"           AggregationURL, " +
					"           DeviceSupportClass, " +
					"           HasGlobalProperties, HasNodalProperties) values( " +
					"              " + cmxType+ "," +
					"?,?,?," +
					deviceType + "," +
					clusterType + "," +
					statusProp + "," +
					"?,?,?,?," +
					hasGlobalProperties + "," +
					hasNodalProperties +
					")";
			s = con.prepareStatement(insertStr);
			s.setString(1, cmxName);
			s.setString(2, alias);
			s.setString(3, description);
			s.setString(4, propertyApplet);
			s.setString(5, dataViewerApplet);
			s.setString(6, aggregationApplet);
			s.setString(7, deviceSupportClass);
			s.executeUpdate();
		}
		catch(SQLException sqlException) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 0, "CmxType.insert(con): exception "+ sqlException);
			// Rethrown after logging so the caller sees the database failure.
			throw sqlException;
		}
		finally {
			if (rSet != null)
				rSet.close();

			if (s != null)
				s.close();
		}
	}

	/**
	 * The connection is released only if one was obtained; the exception from update(con) still
	 * propagates.
	 */
	public void update() throws Exception, SQLException {
		Connection		con = null;
		try {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 10, "CmxType.update()");

			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.CmxType:595");
			update(con);
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			if (con != null)
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	public void update(Connection con) throws Exception, SQLException {

		String			updateStr;
		boolean			attrChanged;
		ResultSet		rSet = null;
		CmxType		db = null;
		Statement		s = null;
		PreparedStatement	ps = null;
		Vector			params = new Vector();
		int				val=0;

		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug, 10, "CmxType.update(con)");

		// Same key assignment as insert(con), from the shared MaxTypeKey counter.
		if (cmxType == null) {
			if (MaxTypeKey == null)
				setMaxTypeKey();
			setCMXType(MaxTypeKey);
			val = MaxTypeKey.intValue();
			MaxTypeKey = new Integer(++val);
		}

		try {
			// Any change made to the key through setCMXType aborts the update before the database
			// is read.
			if ( cmxTypePrev != null ) {
				throw new Exception( "update cannot change key fields" );
			}

			s = con.createStatement();
			// The current stored row is read so each edited column can be checked against what was
			// first read.
			rSet = s.executeQuery("select * from cmxType where CMX_Type = " + cmxType);
			if (! rSet.next() ) {
				throw new Exception( "Record no longer exists" );
			}
			db = new CmxType(rSet);
			rSet.close();
			rSet = null;

			updateStr = "update cmxType set ";
			attrChanged = false;

			if ( cmxTypePrev != null ) {
				if ( !cmxTypePrev.equals( db.cmxType ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( " CMX_Type = " + cmxType);
				attrChanged = true;
			}
			// Stale-data check, shown for the name: read "A", then setCMXName("B") stores
			// cmxNamePrev "A". If the row now holds "C", the update throws and writes nothing; if
			// it still holds "A", " CMX_Name = ?" is appended and "B" is queued as a parameter.
			if ( cmxNamePrev != null ) {
				if ( !cmxNamePrev.equals( db.cmxName ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" CMX_Name = ?");
				params.addElement(cmxName);
				attrChanged = true;
			}
			if ( aliasPrev != null ) {
				if ( !aliasPrev.equals( db.alias ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" Alias = ?");
				params.addElement(alias);
				attrChanged = true;
			}
			if ( descriptionPrev != null ) {
				if ( !descriptionPrev.equals( db.description ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" Description = ?");
				params.addElement(description);
				attrChanged = true;
			}
			// Numeric columns are written into the SQL text, not bound as parameters.
			if ( deviceTypePrev != null ) {
				if ( !deviceTypePrev.equals( db.deviceType ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" DeviceType = " + deviceType);
				attrChanged = true;
			}
			if ( clusterTypePrev != null ) {
				if ( !clusterTypePrev.equals( db.clusterType ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" ClusterType = '" + clusterType + "'");
				attrChanged = true;
			}
			if ( statusPropPrev != null ) {
				if ( !statusPropPrev.equals( db.statusProp ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" StatusProp = " + statusProp);
				attrChanged = true;
			}
			if ( propertyAppletPrev != null ) {
				if ( !propertyAppletPrev.equals( db.propertyApplet ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" PropertyURL = ?");
				params.addElement(propertyApplet);
				attrChanged = true;
			}
			if ( dataViewerAppletPrev != null ) {
				if ( !dataViewerAppletPrev.equals( db.dataViewerApplet ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" DataViewerURL = ?");
				params.addElement(dataViewerApplet);
				attrChanged = true;
			}
			if ( aggregationAppletPrev != null ) {
				if ( !aggregationAppletPrev.equals( db.aggregationApplet ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" AggregationURL = ?");
				params.addElement(aggregationApplet);
				attrChanged = true;
			}
			if ( deviceSupportClassPrev != null ) {
				if ( !deviceSupportClassPrev.equals( db.deviceSupportClass ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" DeviceSupportClass = ?");
				params.addElement(deviceSupportClass);
				attrChanged = true;
			}
			if ( hasGlobalPropertiesPrev != null ) {
				if ( !hasGlobalPropertiesPrev.equals( db.hasGlobalProperties ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" HasGlobalProperties = " + hasGlobalProperties);
				attrChanged = true;
			}
			if ( hasNodalPropertiesPrev != null ) {
				if ( !hasNodalPropertiesPrev.equals( db.hasNodalProperties ) ) {
					throw new Exception( "Record changed since it was read" );
				}
				updateStr = updateStr.concat( (attrChanged ? "," : "") +
					" HasNodalProperties = " + hasNodalProperties);
				attrChanged = true;
			}

			// When no Prev field is set, no statement is prepared and nothing is written.
			// Otherwise the result looks like "update cmxType set CMX_Name = ?, StatusProp = 2
			// where CMX_Type = 42".
			if (attrChanged == true) {
				updateStr = updateStr.concat( " where CMX_Type = " + cmxType);
				ps = con.prepareStatement(updateStr);
				// string values are bound in the order their placeholders were appended
				for (int i = 0; i < params.size(); i++)
					ps.setString(i + 1, (String) params.elementAt(i));
				ps.executeUpdate();
				// The Prev fields are cleared only after executeUpdate succeeds, so a failed
				// update keeps the pending changes and their checks for another try.
				cmxNamePrev = aliasPrev = descriptionPrev = propertyAppletPrev = dataViewerAppletPrev = aggregationAppletPrev = deviceSupportClassPrev = null;
				deviceTypePrev = clusterTypePrev = statusPropPrev = hasGlobalPropertiesPrev = hasNodalPropertiesPrev = null;
			}
		}
		catch(SQLException sqlException) {
			// Only SQL errors are logged here. The stale-record and missing-record exceptions pass
			// through without a log entry.
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 0, "CmxType.update(con): exception "+ sqlException);
			throw sqlException;
		}
		finally {
			// Closes the result set, the statement and the prepared statement; con is left open.
			if (rSet != null)
				rSet.close();

			if (s != null)
				s.close();

			if (ps != null)
				ps.close();
		}
	}

	/**
	 * The connection is released in finally whether or not delete(con) succeeds.
	 */
	public void delete() throws SQLException, Exception {

		Connection		con = null;
		try {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 10, "CmxType.delete()");

			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.CmxType:882");
			delete(con);
		}
		finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	public void delete(Connection con) throws SQLException, Exception {

		Statement			s = null;

		try {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 10, "CmxType.delete(con)");

			// A key is required; the row is chosen by CMX_Type alone.
			if (cmxType == null) {
				throw new Exception("missing key value");
			}

			s = con.createStatement();
			// Deletes without comparing stored values, unlike update(con).
			s.execute("delete from cmxType where CMX_Type = " + cmxType );
		}
		catch(SQLException sqlException) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug, 0, "CmxType.delete(con): exception "+ sqlException);
			throw sqlException;
		}
		finally {
			if (s != null)
				s.close();
		}

	}

	public Integer getCMXType() {
		return cmxType;
	}

	/**
	 * The pattern below is shared by every setter. The first change stores the value held before
	 * it in the Prev field, and later changes leave that field alone, so it holds the value as
	 * read or as last stored by update(). Setting the current value again records nothing.
	 */
	public void setCMXType(Integer cmxType) {
		// When the current value is null, the new value is stored without recording Prev, so the
		// column is not marked for update.
		if( this.cmxType != null ) {
			if ( !this.cmxType.equals(cmxType) ) {
				if ( cmxTypePrev == null ) {
					cmxTypePrev = this.cmxType;
				}

				this.cmxType = cmxType;
			}
		} else {
			this.cmxType = cmxType;
		}
	}

	public String getCMXName() {
		return cmxName;
	}

	public void setCMXName(String cmxName) {
		if( this.cmxName != null ) {
			if ( !this.cmxName.equals(cmxName) ) {
				if ( cmxNamePrev == null ) {
					cmxNamePrev = this.cmxName;
				}

				this.cmxName = cmxName;
			}
		} else {
			this.cmxName = cmxName;
		}
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		if( this.alias != null ) {
			if ( !this.alias.equals(alias) ) {
				if ( aliasPrev == null ) {
					aliasPrev = this.alias;
				}
				this.alias = alias;
			}
		} else {
			this.alias = alias;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if( this.description != null ) {
			if ( !this.description.equals(description) ) {
				if ( descriptionPrev == null ) {
					descriptionPrev = this.description;
				}
				this.description = description;
			}
		} else {
			this.description = description;
		}
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		// deviceType starts as null, so on a new object the first setDeviceType records no Prev,
		// while setCMXName records "" because cmxName starts empty.
		if( this.deviceType != null ) {
			if ( !this.deviceType.equals(deviceType) ) {
				if ( deviceTypePrev == null ) {
					deviceTypePrev = this.deviceType;
				}
				this.deviceType = deviceType;
			}
		} else {
			this.deviceType = deviceType;
		}
	}

	public Integer getClusterType() {
		return clusterType;
	}

	public void setClusterType(Integer clusterType) {
		if( this.clusterType != null ) {
			if ( !this.clusterType.equals(clusterType) ) {
				if ( clusterTypePrev == null ) {
					clusterTypePrev = this.clusterType;
				}
				this.clusterType = clusterType;
			}
		} else {
			this.clusterType = clusterType;
		}
	}

	public Integer getStatusProp() {
		return statusProp;
	}

	public void setStatusProp(Integer statusProp) {
		if( this.statusProp != null ) {
			if ( !this.statusProp.equals(statusProp) ) {
				if ( statusPropPrev == null ) {
					statusPropPrev = this.statusProp;
				}
				this.statusProp = statusProp;
			}
		} else {
			this.statusProp = statusProp;
		}
	}

	public String getPropertyApplet() {
		// Returns null for an empty value or one starting with a space: " x" gives null and "x"
		// gives "x". The setter stores the raw value.
		return (propertyApplet.startsWith(" ")||(propertyApplet.length()==0))?null:propertyApplet;
	}

	public void setPropertyApplet(String propertyApplet) {
		if( this.propertyApplet != null ) {
			if ( !this.propertyApplet.equals(propertyApplet) ) {
				if ( propertyAppletPrev == null ) {
					propertyAppletPrev = this.propertyApplet;
				}
				this.propertyApplet = propertyApplet;
			}
		} else {
			this.propertyApplet = propertyApplet;
		}
	}

	public String getDataViewerApplet() {
		return (dataViewerApplet.startsWith(" ")||(dataViewerApplet.length()==0))?null:dataViewerApplet;
	}

	public void setDataViewerApplet(String dataViewerApplet) {
		if( this.dataViewerApplet != null ) {
			if ( !this.dataViewerApplet.equals(dataViewerApplet) ) {
				if ( dataViewerAppletPrev == null ) {
					dataViewerAppletPrev = this.dataViewerApplet;
				}
				this.dataViewerApplet = dataViewerApplet;
			}
		} else {
			this.dataViewerApplet = dataViewerApplet;
		}
	}

	public String getAggregationApplet() {
		return (aggregationApplet.startsWith(" ")||(aggregationApplet.length()==0))?null:aggregationApplet;
	}

	public void setAggregationApplet(String aggregationApplet) {
		if( this.aggregationApplet != null ) {
			if ( !this.aggregationApplet.equals(aggregationApplet) ) {
				if ( aggregationAppletPrev == null ) {
					aggregationAppletPrev = this.aggregationApplet;
				}
				this.aggregationApplet = aggregationApplet;
			}
		} else {
			this.aggregationApplet = aggregationApplet;
		}
	}

	public String getDeviceSupportClass() {
		// Only an empty value maps to null here; a leading space is kept.
		return (deviceSupportClass.length()==0)?null:deviceSupportClass;
	}

	public void setDeviceSupportClass(String deviceSupportClass) {
		if( this.deviceSupportClass != null ) {
			if ( !this.deviceSupportClass.equals(deviceSupportClass) ) {
				if ( deviceSupportClassPrev == null ) {
					deviceSupportClassPrev = this.deviceSupportClass;
				}
				this.deviceSupportClass = deviceSupportClass;
			}
		} else {
			this.deviceSupportClass = deviceSupportClass;
		}
	}

	public Integer getHasGlobalProperties() {
		return hasGlobalProperties;
	}

	public void setHasGlobalProperties(Integer hasGlobalProperties) {
		if( this.hasGlobalProperties != null ) {
			if ( !this.hasGlobalProperties.equals(hasGlobalProperties) ) {
				if ( hasGlobalPropertiesPrev == null ) {
					hasGlobalPropertiesPrev = this.hasGlobalProperties;
				}
				this.hasGlobalProperties = hasGlobalProperties;
			}
		} else {
			this.hasGlobalProperties = hasGlobalProperties;
		}
	}

	public Integer getHasNodalProperties() {
		return hasNodalProperties;
	}

	public void setHasNodalProperties(Integer hasNodalProperties) {
		if( this.hasNodalProperties != null ) {
			if ( !this.hasNodalProperties.equals(hasNodalProperties) ) {
				if ( hasNodalPropertiesPrev == null ) {
					hasNodalPropertiesPrev = this.hasNodalProperties;
				}
				this.hasNodalProperties = hasNodalProperties;
			}
		} else {
			this.hasNodalProperties = hasNodalProperties;
		}
	}
	//------------------------ Database Implementation --------------------------------

	void setMaxTypeKey() {

		// Always opens its own connection from the default database, even when insert(con) or
		// update(con) was given one.
		Connection					con = null;
		ResultSet					rs = null;
		Statement					f = null;
		try {
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.CmxType:1384");
			f = con.createStatement();
			rs = f.executeQuery("select max(CMX_Type) from cmxType");
			if (rs != null) {
				// max over an empty table is SQL NULL, which getInt reads as 0, so the first key
				// is 1. A largest key of 41 gives 42.
				rs.next();
				MaxTypeKey = new Integer( rs.getInt(1) + 1 );
			} else {
				MaxTypeKey = new Integer( 1 );
			}
		} catch( SQLException sqle ) {
			// If the query fails, keys start at 1.
			MaxTypeKey = new Integer( 1 );
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (f != null)
					f.close();
				if (con != null)
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
			}
			catch (Exception e) {}
		}
	}
}
