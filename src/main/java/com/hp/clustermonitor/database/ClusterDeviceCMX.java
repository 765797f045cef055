/*
 * Maps rows of the clusterDeviceCmx table, each pairing a device key with a CMX type, to objects,
 * and reads, inserts and deletes those rows. Most public operations come in two forms. One borrows
 * a connection from the default database, calls the Connection form and releases the connection;
 * the other runs the SQL with a plain Statement. The setters remember a key's earlier value in a
 * Prev field, which the no-argument insert, update and delete clear once the Connection form
 * returns normally. Insert first looks up the pair, so it never adds a second row for the same
 * device key and CMX type.
 */
package com.hp.clustermonitor.database;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ClusterDeviceCMX implements CMTable, Serializable, Cloneable {

	/**
	 * Messages go through this subsystem only when DebugOutput.debugEnabled is set; the static
	 * lookup method uses it too.
	 */
	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmDB"); 

	/**
	 * DeviceKey and CmxType together pick out a row; insert(con) and delete(con) throw "missing
	 * key value" when either is null.
	 */
	Integer DeviceKey						= null;  /* key 0 */
	Integer CmxType							= null;  /* key 1 */

	/**
	 * Holds the value its key had before its first change since the last clearPreviousValues call;
	 * only the setters write these fields.
	 */
	Integer DeviceKeyPrev = null;
	Integer CmxTypePrev = null;
	
	public ClusterDeviceCMX() {
	}

	/**
	 * Reads the current row of rSet through the int setters, so the Prev fields stay null on the
	 * new object. JDBC getInt gives 0 for a SQL NULL, so such a column becomes 0, not null.
	 */
	protected ClusterDeviceCMX(ResultSet rSet) throws SQLException {
		
		setDeviceKey(rSet.getInt("DeviceKey"));
		setCmxType(rSet.getInt("CMX_TYPE"));
	}

	public Vector getAll() throws SQLException {
		Vector clusterdevicecmxList = new Vector();
		Connection con = null;
		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.getAll()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterDeviceCMX:139");  
			clusterdevicecmxList = getAll(con);
		}
		catch(Throwable e) {
			// A failure to get the connection reaches the caller (a failed query gives null from
			// getAll(con)); the connection is still released.
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e.toString());
		}
		// The success path releases the connection here and the catch path releases it itself, so
		// each path releases it once.
		DatabaseManager.getDefaultDatabase().releaseConnection(con);
		return clusterdevicecmxList;
	}

	/**
	 * Builds one object per row of the whole table. A query failure is logged and the method
	 * returns null instead of throwing. Because the finally block returns, the method ends with
	 * the list or null whatever the try block raised; only a failure while closing reaches the
	 * caller.
	 */
	public Vector getAll(Connection con) throws SQLException {
		Vector clusterdevicecmxList = new Vector();

		Statement s = null;
		ResultSet rSet = null;

		try {

			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.getAll(Connection)");
			s = con.createStatement();

			rSet = s.executeQuery("select * from clusterDeviceCmx ");

			while (rSet.next()) {
				clusterdevicecmxList.addElement(new ClusterDeviceCMX(rSet));
			}

			rSet.close();
			// Clearing the reference stops the finally block from closing the result set a second
			// time.
			rSet = null;
			
		} 
		catch (SQLException e) {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,0,"ClusterDeviceCMX.getAll(Connection): query exception " + e);
			clusterdevicecmxList = null;
		} 
		finally {
			try {
				if (rSet != null) rSet.close(); 
				if (s != null) s.close();
				return clusterdevicecmxList; 
			} 
			catch (SQLException e) {
				throw e;
			}
		}
	}

	/**
	 * The Prev fields are cleared only if update(con) returns normally, while the connection is
	 * released in every case.
	 */
	public void update() throws Exception, SQLException {

		Connection con = null;
		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.update()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterDeviceCMX:231");  
			update(con);
			clearPreviousValues();
		} finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	public void update(Connection con) throws Exception, SQLException {
	}

	public void insert() throws SQLException, Exception {
		Connection con = null;
		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.insert()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterDeviceCMX:281"); 
			insert(con);
			clearPreviousValues();
		} finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	public void insert(Connection con) throws SQLException, Exception {
		Statement s = null; 
		try {

			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.insert(con)."
					+ " Device key = " + DeviceKey.intValue()
					+ " CMX type = " + CmxType.intValue());

			if ((DeviceKey == null) ||
			    (CmxType == null)) {
				throw new Exception("missing key value");
			}

			// Insert only if there is no entry in ClusterDeviceCMX for this device and cmx type
			if(isCMXTypeFoundForDevice(
					   con
					   ,DeviceKey.intValue()
					   ,CmxType)) {
				// An existing pair ends the call quietly, so the caller cannot tell whether a row
				// was added.
				return;
			}
			s = con.createStatement();

			// With DeviceKey 12 and CmxType 3 this builds "insert into clusterDeviceCmx
			// (DeviceKey,  CMX_TYPE)  values( 12 ,3 )"; the Integer values are joined as text.
			String insertStr = "insert into clusterDeviceCmx (DeviceKey, " +
				" CMX_TYPE) " +
				" values( " +
				DeviceKey + " ," + 
				CmxType + " )";

			s.executeUpdate(insertStr);

			if (s != null) s.close();
			// Clearing the reference stops the finally block from closing the statement again.
			s = null;
		} catch (SQLException e) {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,0,"ClusterDeviceCMX.insert(con): exception " + e);
			throw e; 
		} finally {
			if (s != null) s.close(); 
		}
	}

	public void delete() throws Exception, SQLException {
		Connection con = null;
		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.delete()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterDeviceCMX:362"); 
			delete(con);
			clearPreviousValues();
		} finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	/**
	 * Deletes every row that matches the current key values, not the Prev values. With keys 12 and
	 * 3 the condition is "DeviceKey = 12 and CMX_TYPE = 3".
	 */
	public void delete(Connection con) throws Exception, SQLException {

		Statement s = null;

		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.delete(con)");

			if ((DeviceKey == null) || 
				(CmxType == null)) {
				throw new Exception("missing key value");
			}
			
			s = con.createStatement();

			s.execute("delete from clusterDeviceCmx where " +
				  "  DeviceKey = "+ DeviceKey +
				  " and CMX_TYPE = " + CmxType );
			
		} catch (SQLException e) {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,0,"ClusterDeviceCMX.delete(con): exception " + e);
			throw e; 
		} finally {
			if (s != null) s.close(); 
		}
	}

	public void clearPreviousValues() {
		DeviceKeyPrev  = null;
		CmxTypePrev  = null;
	}

	public Integer getDeviceKey() {
		return DeviceKey; 
	}


	/**
	 * The old value is recorded only when it is non-null, differs from the new one and no earlier
	 * change is pending. With DeviceKey 5, setting 7 stores Prev 5; setting 9 after that keeps
	 * Prev 5. Setting 5 again leaves Prev unchanged.
	 */
	public void setDeviceKey(Integer devicekey) {

		if ( (DeviceKey != null) && 
		     (DeviceKeyPrev == null) &&
		     (!DeviceKey.equals(devicekey)) ) {
			DeviceKeyPrev = DeviceKey;
		}
		
		DeviceKey = devicekey;
	}
	public void setDeviceKey(int deviceKey) {

		// The int form goes through the Integer setter, so the same Prev tracking applies.
		setDeviceKey(new Integer(deviceKey));
	}

	public Integer getCmxType() {
		return CmxType; 
	}


	/**
	 * Follows the same rule for recording the earlier value as setDeviceKey.
	 */
	public void setCmxType(Integer cmxtype) {

		if ( (CmxType != null) && 
		     (CmxTypePrev == null) &&
		     (!CmxType.equals(cmxtype)) ) {
			CmxTypePrev = CmxType;
		}
		
		CmxType = cmxtype;
	}
	public void setCmxType(int cmxtype) {

		setCmxType(new Integer(cmxtype));
	}
	
	/**
	 * Returns whole ClusterDeviceCMX objects for the device, not bare type numbers.
	 */
	public Vector getCmxtypeOfDevicekey(int nKey) throws SQLException {
		Connection con = null;
		Vector cmxtypeList = null;
		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.getCmxtypeOfDevicekey(int)");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterDeviceCMX:535");
			cmxtypeList = getCmxtypeOfDevicekey(con,nKey);
		} 
		catch(Throwable e) {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e.toString());
		}
		DatabaseManager.getDefaultDatabase().releaseConnection(con);
		return cmxtypeList;
	}
	
	/**
	 * The list is created before the statement. A query failure is printed and gives an empty
	 * list, or a partial one if it fails while reading rows, rather than an exception.
	 */
	public Vector getCmxtypeOfDevicekey(Connection con,int nKey) throws SQLException {
		ResultSet rs = null;
		Vector cmxtypeList = null;
		Statement queryStmt = null;

		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.getCmxtypeOfDevicekey(Connection,int)");

			cmxtypeList = new Vector();
			queryStmt = con.createStatement();

			String queryStr = "select * from clusterDeviceCmx where DeviceKey = " + nKey;
			rs = queryStmt.executeQuery(queryStr);
			while (rs.next()) {
				cmxtypeList.addElement(new ClusterDeviceCMX(rs));
			}
		} catch (SQLException e) {
			e.printStackTrace();	
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (queryStmt != null) queryStmt.close();
				return cmxtypeList;
			} 
			catch (SQLException e) {
				throw e;
			}
		}
	}
	
	public boolean isCMXTypeFoundForDevice(int nKey, Integer cmxType) throws SQLException {
		Connection con = null;
		boolean found = false;
		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.isCMXTypeFoundForDevice(int,Integer)");
			// A failure to get the connection reaches the caller; a failed lookup yields false.
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterDeviceCmx");
			found = isCMXTypeFoundForDevice(con,nKey,cmxType);
		} 
		catch(Throwable e) {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e.toString());
		}
		// Release on the success path; the catch block releases on failure.
		DatabaseManager.getDefaultDatabase().releaseConnection(con);
		return found;
	}
	
	/**
	 * Static, so insert(con) can check for the pair on its own connection before adding a row. A
	 * null cmxType throws inside the try, and the return in the finally block turns that into
	 * false; a failed query also yields false.
	 */
	public static boolean isCMXTypeFoundForDevice(Connection con,int nKey,Integer cmxType) throws SQLException {
		boolean found = false;
		ResultSet rs = null;
		Vector cmxtypeList = null;
		Statement queryStmt = null;

		try {
			if(DebugOutput.debugEnabled) DebugOutput.log(deviceDebug,10,"ClusterDeviceCMX.isCMXTypeFoundForDevice)"
					+ ". device key = " + nKey
					+ "cmxType = " + cmxType.intValue());

			queryStmt = con.createStatement();

			String queryStr = "select DISTINCT CMX_TYPE from clusterDeviceCmx where DeviceKey = " + nKey
			  + " AND CMX_TYPE = " + cmxType.intValue();
			rs = queryStmt.executeQuery(queryStr);
			// Existence is all that matters: any returned row makes the result true.
			while (rs.next()) {
				found = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();	
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (queryStmt != null) queryStmt.close();
				return found;
				
			} 
			catch (SQLException e) {
				throw e;
			}
		}
	}
	

}
