/*
 * Maps rows of the clusterType table to objects and writes changes back to that table. Static
 * getAllClusterType and getClusterType read rows through the constructor that takes a ResultSet.
 * The setters keep, in the matching Prev field, the first value a field had before it was changed,
 * and update builds its SQL from only the Prev fields that are set. A null Prev means the field is
 * unchanged. Each no-argument operation takes a connection from the default DatabaseManager
 * database, runs the Connection variant, clears the Prev fields and releases the connection.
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

/**
 *  Table object for the clusterType table. Used to retrieve, insert,
 *  update or delete a record.
 */
public class ClusterType implements Serializable, Cloneable {

/**
 * Debug subsystem that every method in this class logs its tracing and errors to, when
 * DebugOutput.debugEnabled is set.
 */
public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmDB");

	/**
	 * Current column values. A new object starts with key 1 and empty strings, so the first setter
	 * call on it records that default in the Prev field.
	 */
	Integer clusterType			= new Integer(1);
	String  clusterDvUrlType	= "";
	String  clusterProdId		= "";
	String  clusterProdName		= "";
	String  clusterVendor		= "";
	String  description			= "";
	String  nodeDvUrlType		= "";

	/**
	 * The value each field had before its first change since the object was read or last cleared.
	 * A null means unchanged, and update skips that column.
	 */
	Integer clusterTypePrev 		= null;
	String  clusterDvUrlTypePrev	= null;
	String  clusterProdIdPrev		= null;
	String  clusterProdNamePrev		= null;
	String  clusterVendorPrev		= null;
	String  descriptionPrev			= null;
	String  nodeDvUrlTypePrev		= null;

// methods that return information about the tables

public static Vector getAllClusterType() throws SQLException {

	// Takes a connection from the default database, delegates the query, and releases the
	// connection in finally even when the query throws.
	Vector clusterList = new Vector();
	Connection con		= null;

	try {

		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug,
							10,
							"ClusterType.getAllClusterType");

		con	= DatabaseManager.getDefaultDatabase().
						getConnection("clustermonitor.database.ClusterType:152");

		clusterList = getAllClusterType(con);

	} catch(SQLException e) {
		throw(e);
	} finally {

		try {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		} catch(SQLException e) {
			throw(e);
		}
	}
	return(clusterList);
}

/**
 * Reads every row using a connection the caller owns and does not release. It returns one object
 * per row, an empty Vector when the table is empty, and rethrows any SQLException after logging
 * it.
 */
public static Vector getAllClusterType(Connection con) throws SQLException {

	Vector		clusterList	= new Vector();
	Statement	s			= null;
	ResultSet	rSet		= null;
	ClusterType	db			= null;

	try {

		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug,
							10,
							"ClusterType.getAllClusterType");

		// get all rows of the table
		s = con.createStatement();

		rSet = s.executeQuery("select * from clusterType ");

		// there might be multiple records
		while(rSet.next()) {
			// The constructor reads the current row, so it must run before the next rSet.next().
			clusterList.addElement(new ClusterType(rSet));
		}

		rSet.close();
		// Nulling after the explicit close stops the finally block from closing the same object
		// again.
		rSet = null;
		s.close();
		s = null;

	} catch(SQLException e) {
		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug,
							0,
							"ClusterType.getAllClusterType: query exception " + e);
		clusterList = null;
		throw e;
	} finally {

		try {

			// release the result set and statement
			if (rSet != null)
				rSet.close();
			if (s != null)
				s.close();

		} catch (SQLException e) {
			throw(e);
		}
	}
	return(clusterList);
}

/**
 * Reads the row whose ClusterType equals the key. It returns null when no row matches or a
 * SQLException occurs, because the exception is logged and not rethrown.
 */
public static ClusterType getClusterType(Integer clusterType) {

	Connection con		= null;
	ResultSet rSet		= null;
	ClusterType	db		= null;
	Statement s			= null;

	try {
		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug,
							10,
							"ClusterTypeg.etClusterType(" +
							clusterType + ")");

		con = DatabaseManager.getDefaultDatabase().
						getConnection("clustermonitor.database.ClusterType:264");

		// get the row for this key
		s = con.createStatement();

		// The key is concatenated into the SQL, so a null key produces "where ClusterType = null",
		// which matches no row.
		rSet = s.executeQuery("select * from clusterType " +
								"where ClusterType = " + clusterType);

		// Only the first matching row is used.
		if (rSet.next()) {
			db = new ClusterType(rSet);
		}

		rSet.close();
		rSet = null;
		s.close();
		s = null;

	} catch(SQLException e) {
		if (DebugOutput.debugEnabled)
			DebugOutput.log(deviceDebug,
							0,
							"ClusterType.getClusterType: query exception " + e);
		db = null;

	} finally {
		try {

			if (rSet != null)
				rSet.close();

			if (s != null)
				s.close();

			if (con != null)
				DatabaseManager.getDefaultDatabase().releaseConnection(con);

		} catch (Exception e) { }

		// Returning from finally also discards any exception the cleanup raised, so the caller
		// sees only the object or null.
		return(db);
	}
}

	// empty constructor
	public ClusterType() {
	}

	// creates a new object based on a resultset
	protected ClusterType(ResultSet rSet) throws SQLException {

		// Every string column is trimmed. A SQL NULL column gives null from getString, and the
		// trim call then throws NullPointerException.
		clusterType  		= new Integer(rSet.getInt("ClusterType"));
		clusterDvUrlType	= rSet.getString("ClusterDvUrlType").trim();
		clusterProdId		= rSet.getString("ClusterProdId").trim();
		clusterProdName		= rSet.getString("ClusterProdName").trim();
		clusterVendor  		= rSet.getString("ClusterVendor").trim();
		description	 		= rSet.getString("Description").trim();
		nodeDvUrlType		= rSet.getString("NodeDvUrlType").trim();
	}

	/**
	 * Marks every field as unchanged, so a later update only sends changes made after this call.
	 */
	public void clearPreviousValues() {

		clusterTypePrev 		= null;
		clusterDvUrlTypePrev	= null;
		clusterProdIdPrev		= null;
		clusterProdNamePrev		= null;
		clusterVendorPrev		= null;
		descriptionPrev			= null;
		nodeDvUrlTypePrev		= null;
	}

	// update this clusterType table entry
	public void update() throws Exception, SQLException {

		Connection con		= null;

		try {

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								10,
								"ClusterType.update()");

			con	= DatabaseManager.getDefaultDatabase().
						getConnection("clustermonitor.database.ClusterType:387");

			// Previous values are cleared only when update(con) succeeds. After a failure the
			// pending changes stay recorded and can be retried.
			update(con);

			clearPreviousValues();

		} catch(SQLException e) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								0,
								"ClusterType.update(): exception " + e);
			throw(e);

		} catch(Exception e) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								0,
								"ClusterType.update(): exception " + e);
			throw(e);

		} finally {
			if (con != null)
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	// update this clusterType table entry
	public void update(Connection con) throws Exception, SQLException {

		// Writes only the changed columns, using optimistic locking: the row is read first, and
		// each changed column's Prev value must still match the stored value. Prev fields are not
		// cleared here. If the same object is updated again through this method without calling
		// clearPreviousValues, the check compares the old Prev value with the newly written one
		// and throws "Record changed since it was read".
		ResultSet		rSet		= null;
		ClusterType	db			= null;
		PreparedStatement p			= null;
		Statement		s			= null;

		try {

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								10,
								"ClusterType.update(con)");

			// make sure key fields were not changed
			if (clusterTypePrev != null)
				throw(new Exception("update cannot change key fields"));

			// A non-null clusterTypePrev means setClusterType changed the key, and that case is
			// rejected above. The key itself must still be present.
			if (clusterType == null)
				throw(new Exception("missing key value"));

			// get the current record and check that the changed values
			// have not been modified since this record was read.
			s = con.createStatement();

			rSet = s.executeQuery("select * from clusterType " +
								"where ClusterType = " + clusterType);

			// A missing row fails even if no field was changed.
			if (!rSet.next())
				throw(new Exception("Record no longer exists"));

			// Holds the stored values, trimmed by the constructor, for the comparisons below.
			db = new ClusterType(rSet);

			rSet.close();
			rSet = null;
			s.close();
			s = null;

			String updateStr = "update clusterType set ";

			boolean attrChanged = false;
			boolean dvUrlTypeChanged = false;
			boolean prodIdChanged = false;
			boolean prodNameChanged = false;
			boolean vendorChanged = false;
			boolean descriptionChanged = false;
			boolean nodeDvUrlTypeChanged = false;

			// The next ? placeholder. The binding below must follow the same column order as the
			// string building.
			int index = 1;

			if (clusterDvUrlTypePrev != null) {

				// The Prev value is trimmed because a field may hold padding, such as the two
				// spaces update stores for an empty string, while the row read back is trimmed.
				if (!clusterDvUrlTypePrev.trim().equals(db.clusterDvUrlType))
					throw(new Exception("Record changed since it was read"));

				updateStr = updateStr.concat(" ClusterDvUrlType = ?");
				attrChanged = true;
				dvUrlTypeChanged = true;
			}

			if (clusterProdIdPrev != null) {

				if (!clusterProdIdPrev.trim().equals(db.clusterProdId))
					throw(new Exception("Record changed since it was read"));

				// A comma is added only after an earlier column. For example, if only prodId and
				// vendor changed, the SQL becomes "update clusterType set  ClusterProdId = ?,
				// ClusterVendor = ? where ClusterType = 5".
				updateStr = updateStr.concat(
					(attrChanged ? "," : "") + " ClusterProdId = ?");

				attrChanged = true;
				prodIdChanged = true;
			}

			if (clusterProdNamePrev != null) {

				if (!clusterProdNamePrev.trim().equals(db.clusterProdName))
					throw(new Exception("Record changed since it was read"));

				updateStr = updateStr.concat(
					(attrChanged ? "," : "") + " ClusterProdName = ?");

				attrChanged = true;
				prodNameChanged = true;
			}

			if (clusterVendorPrev != null) {

				if (!clusterVendorPrev.trim().equals(db.clusterVendor))
					throw(new Exception("Record changed since it was read"));

				updateStr =
					updateStr.concat((attrChanged ? "," : "") + " ClusterVendor = ?");

				attrChanged = true;
				vendorChanged = true;
			}

			if (descriptionPrev != null) {

				if (!descriptionPrev.trim().equals(db.description))
					throw(new Exception("Record changed since it was read"));

				updateStr =
					updateStr.concat((attrChanged ? "," : "") + " Description = ?");

				attrChanged = true;
				descriptionChanged = true;
			}

			if (nodeDvUrlTypePrev != null) {

				if (!nodeDvUrlTypePrev.trim().equals(db.nodeDvUrlType))
					throw(new Exception("Record changed since it was read"));

				updateStr =
					updateStr.concat((attrChanged ? "," : "") + " NodeDvUrlType = ?");

				attrChanged = true;
				nodeDvUrlTypeChanged = true;
			}

			// With no changed fields nothing is executed, though the row was still read and
			// checked for existence.
			if (attrChanged) {

				updateStr = updateStr.concat(" where ClusterType = " + clusterType);

				p = con.prepareStatement(updateStr);

				if (dvUrlTypeChanged) {
					// An empty value is replaced with two spaces before binding, and the field
					// keeps that padded value afterwards.
					if (clusterDvUrlType.length() == 0)
							clusterDvUrlType = "  ";

					p.setString(index, clusterDvUrlType);
					index++;
				}

				if (prodIdChanged) {
					if (clusterProdId.length() == 0)
							clusterProdId = "  ";

					p.setString(index, clusterProdId);
					index++;
				}

				if (prodNameChanged) {
					if (clusterProdName.length() == 0)
							clusterProdName = "  ";

					p.setString(index, clusterProdName);
					index++;
				}

				if (vendorChanged) {
					if (clusterVendor.length() == 0)
							clusterVendor = "  ";

					p.setString(index, clusterVendor);
					index++;
				}

				if (descriptionChanged) {
					if (description.length() == 0)
							description = "  ";

					p.setString(index, description);
					index++;
				}

				if (nodeDvUrlTypeChanged) {
					if (nodeDvUrlType.length() == 0)
							nodeDvUrlType = "  ";

					// This is the last possible placeholder, so index is not advanced.
					p.setString(index, nodeDvUrlType);
				}

				if (DebugOutput.debugEnabled)
					DebugOutput.log(deviceDebug,
									10,
									"ClusterType.update(con): updatestr <" +
									updateStr + ">");

				p.execute();
				p.clearParameters();
				p.close();
				p = null;
			}

		} catch(SQLException e) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								0,
								"ClusterType.update(con): exception " + e);
			throw(e);
		} finally {

			// Cleans up whatever the try block did not close itself, for example when a mismatch
			// exception left the statement open.
			if (rSet != null)
				rSet.close();

			if (s != null)
				s.close();

			if (p != null) {
				p.clearParameters();
				p.close();
			}
		}
	}

	// insert this into the clusterType table
	public void insert() throws SQLException, Exception {
		Connection con = null;

		try {

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								10,
								"ClusterType.insert()");

			con	= DatabaseManager.getDefaultDatabase().
						getConnection("clustermonitor.database.ClusterType:681");

			// On success the Prev fields are cleared, so setter calls made before the insert are
			// not resent by a later update.
			insert(con);
			clearPreviousValues();

		} finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	// insert this into the clusterType table
	public void insert(Connection con) throws SQLException, Exception {

		PreparedStatement	p			= null;
		Statement			s			= null;
		ResultSet			rSet		= null;

		try {

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								10,
								"ClusterType.insert(con)");

			// Only the key is checked. The string fields are bound as they are, without the
			// two-space padding that update applies.
			if (clusterType == null)
				throw(new Exception("missing key value"));

			// do the insert
			String insertStr = "insert into clusterType " +
											"(ClusterType,       " +
											"ClusterDvUrlType,   " +
											"ClusterProdId,        " +
											"ClusterProdName,      " +
											"ClusterVendor,       " +
											"Description,       " +
											"NodeDvUrlType)      " +
										"values(?, ?, ?, ?, ?, ?, ?)";

			p = con.prepareStatement(insertStr);

			// The placeholder order must match the column list in insertStr.
			p.setInt(1, clusterType.intValue());
			p.setString(2, clusterDvUrlType);
			p.setString(3, clusterProdId);
			p.setString(4, clusterProdName);
			p.setString(5, clusterVendor);
			p.setString(6, description);
			p.setString(7, nodeDvUrlType);

			p.execute();
			p.clearParameters();
			p.close();
			p = null;

		} catch(SQLException e) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								0,
								"ClusterType.insert(con): exception " + e);
			throw(e);

		} finally {

			if (rSet != null)
				rSet.close();

			if (s != null)
				s.close();

			if (p != null) {
				p.clearParameters();
				p.close();
			}
		}
	}

	// delete this from the clusterType table
	public void delete() throws SQLException, Exception
	{
		Connection con = null;

		try {

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								10,
								"ClusterType.delete()");

			con	= DatabaseManager.getDefaultDatabase().
						getConnection("clustermonitor.database.ClusterType:808");

			// Previous values are cleared only after the delete succeeds.
			delete(con);
			clearPreviousValues();

		} finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}

	// delete this from the clusterType table
	public void delete(Connection con) throws SQLException, Exception
	{
		Statement			s			= null;

		try {

			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								10,
								"ClusterType.delete(con)");

			// Deletes by key with a plain statement. A key that matches no row raises no error
			// here.
			if (clusterType == null)
				throw(new Exception("missing key value"));

			s = con.createStatement();
			s.execute(	"delete from clusterType where " +
						"  ClusterType = " + clusterType);
			s.close();
			s = null;

		} catch(SQLException e) {
			if (DebugOutput.debugEnabled)
				DebugOutput.log(deviceDebug,
								0,
								"ClusterType.delete(con): exception " + e);
			throw(e);

		} finally {

			if (s != null)
				s.close();
		}
	}

	// field accessors

	public String getClusterDvUrlType() {
		return clusterDvUrlType;
	}

	/**
	 * Change detection compares the stored value with the trimmed argument, but the argument is
	 * stored untrimmed. For example, if the field holds "a" and the call passes "a ", nothing
	 * changes. A null argument throws NullPointerException on trim.
	 */
	public void setClusterDvUrlType(String clusterDvUrlType)
	{
		if ( !this.clusterDvUrlType.equals(clusterDvUrlType.trim()) ) {
			// Only the first change is recorded. For example, "a" changed to "b" and then to "c"
			// leaves Prev as "a", which is what update checks against the row.
			if (this.clusterDvUrlTypePrev == null)
				this.clusterDvUrlTypePrev = this.clusterDvUrlType;

			this.clusterDvUrlType = clusterDvUrlType;
		}
	}

	public String getClusterProdId() {
		return clusterProdId;
	}

	public void setClusterProdId(String clusterProdId)
	{
		// Same change tracking as setClusterDvUrlType, applied to ClusterProdId.
		if ( !this.clusterProdId.equals(clusterProdId.trim()) ) {
			if (this.clusterProdIdPrev == null)
				this.clusterProdIdPrev = this.clusterProdId;

			this.clusterProdId = clusterProdId;
		}
	}

	public String getClusterProdName() {
		return clusterProdName;
	}

	public void setClusterProdName(String clusterProdName)
	{
		// Same change tracking, applied to ClusterProdName.
		if ( !this.clusterProdName.equals(clusterProdName.trim()) ) {
			if (this.clusterProdNamePrev == null)
				this.clusterProdNamePrev = this.clusterProdName;

			this.clusterProdName = clusterProdName;
		}
	}

	public Integer getClusterType() {
		return clusterType;
	}

	/**
	 * A real change of a non-null key records clusterTypePrev, which makes update throw until
	 * clearPreviousValues or insert clears it. When the current key is null, the new key is set
	 * with no tracking.
	 */
	public void setClusterType(Integer clusterType) {
		if (this.clusterType != null) {
			if (!this.clusterType.equals(clusterType)) {
				if (this.clusterTypePrev == null)
					this.clusterTypePrev = this.clusterType;

				this.clusterType = clusterType;
			}
		} else
			this.clusterType = clusterType;
	}

	public String getClusterVendor() {
		return clusterVendor;
	}

	public void setClusterVendor(String clusterVendor)
	{
		// Same change tracking, applied to ClusterVendor.
		if ( !this.clusterVendor.equals(clusterVendor.trim()) ) {
			if (this.clusterVendorPrev == null)
				this.clusterVendorPrev = this.clusterVendor;

			this.clusterVendor = clusterVendor;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description)
	{
		// Same change tracking, applied to Description.
		if ( !this.description.equals(description.trim()) ) {
			if (this.descriptionPrev == null)
				this.descriptionPrev = this.description;

			this.description = description;
		}
	}

	public String getNodeDvUrlType() {
		return nodeDvUrlType;
	}

	public void setNodeDvUrlType(String nodeDvUrlType)
	{
		// Same change tracking, applied to NodeDvUrlType.
		if ( !this.nodeDvUrlType.equals(nodeDvUrlType.trim()) ) {
			if (this.nodeDvUrlTypePrev == null)
				this.nodeDvUrlTypePrev = this.nodeDvUrlType;

			this.nodeDvUrlType = nodeDvUrlType;
		}
	}

}
