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
 * Database record class for the clusterAlgorithm table.
 */

public class ClusterAlgorithm implements java.io.Serializable, Cloneable {

	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmDB");
	
	String clusterAlgorithmClassName = null;
	Integer sequence = null;
	
	String clusterAlgorithmClassNamePrev = null;
	Integer sequencePrev = null;
	
	public static Vector getAllClusterAlgorithm() {
		Vector clusterList = new Vector();
		Connection con = null;
		Statement s = null;
		ResultSet rSet = null;
		try {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.getAllClusterAlgorithm");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterAlgorithm:118");
			s = con.createStatement();
			rSet = s.executeQuery("select * from clusterAlgorithm ");
			while(rSet.next()) {
				clusterList.addElement(new ClusterAlgorithm(rSet));
			}
			rSet.close(); rSet = null;
		} catch (SQLException e) {
		if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterAlgorithm.getAllClusterAlgorithm: query exception " + e);
			// Null tells the caller the query failed; an empty Vector means no rows.
			clusterList = null;
		} finally {
			try {
				if (rSet != null) rSet.close();
				if (s != null) s.close();
				if (con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (Exception e) {
			}
			// returning here also swallows any other failure
			return clusterList;
		}
	}
	public static ClusterAlgorithm getClusterAlgorithm(String className) {
		Connection con = null;
		ResultSet rSet = null;
		ClusterAlgorithm db = null;
		PreparedStatement s = null;
		try {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.getClusterAlgorithm(" + className + ")");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterAlgorithm:183");
			s = con.prepareStatement("select * from clusterAlgorithm where ClusterAlgorithmClassName = ?");
			s.setString(1, className);
			rSet = s.executeQuery();
			// Only the first matching row is used; null is returned when there is none.
			if (rSet.next()) db = new ClusterAlgorithm(rSet);			
			rSet.close(); rSet = null;
		} catch (SQLException e) {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterAlgorithm.getClusterAlgorithm: query exception " + e);
			db = null;
		} finally {
			try {
				if (rSet != null) rSet.close();
				if (s != null) s.close();
				if (con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (Exception e) {
			}
			// returning here also swallows any other failure
			return db;
		}
	}
	public ClusterAlgorithm() {
		super();
	}
	protected ClusterAlgorithm(ResultSet rSet) throws SQLException {
		// Trims the stored name, so later key comparisons use the trimmed form.
		clusterAlgorithmClassName = rSet.getString("ClusterAlgorithmClassName").trim();
		// getInt gives 0 for a NULL column, so a NULL Sequence reads back as 0.
		sequence = new Integer(rSet.getInt("Sequence") );

	}
	/**
	 * Clear the previous values.  This should be called when committing to the database.
	 */
	public void clearPreviousValues() {
		sequencePrev = null;		
		clusterAlgorithmClassNamePrev = null;
	}
	public void update() throws Exception, java.sql.SQLException {
		Connection con = null;
		try { 
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.update()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterAlgorithm:296");
			update(con);
			// Previous values are cleared only after a successful write, so a failed update keeps
			// them for a retry.
			clearPreviousValues();
		} catch (SQLException e) {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterAlgorithm.update(): exception " + e);		
			throw(e);
		} catch (Exception e) {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterTypeInfo.update(): exception " + e);		
			throw(e);
		} finally {
			if (con != null) {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			}
		}
			
	}
	public void update(Connection con) throws Exception, java.sql.SQLException {
		ResultSet rSet = null;
		ClusterAlgorithm db = null;
		PreparedStatement p = null;
		PreparedStatement s = null;

		try { 
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.update(con)");
			

			// validate primary keys
			if (clusterAlgorithmClassNamePrev != null) throw new Exception("update cannot change key fields"); 
			if (clusterAlgorithmClassName == null) throw new Exception("missing key value"); 			
			s = con.prepareStatement("select * from clusterAlgorithm where ClusterAlgorithmClassName = ?");
			s.setString(1, clusterAlgorithmClassName);
			rSet = s.executeQuery();			
		
			// Rereads the row so the compare below uses the value now stored in the database.
			if (!rSet.next()) {
				throw new Exception("Record no longer exists");
			} else {
				db = new ClusterAlgorithm(rSet);
			}
			rSet.close(); rSet = null;
			String updateStr = "update clusterAlgorithm set ";
			boolean attrChanged = false;
			if (sequence != null)  {
				// Optimistic check: the stored Sequence must still equal the value first replaced
				// in this object, otherwise the write is refused. sequencePrev is only set once
				// setSequence changes a non-null value, so it is null when sequence was never
				// changed.
				if (sequencePrev == null || sequencePrev.equals(db.sequence)) {
					// The number is written into the SQL text as a quoted literal; only the key is
					// bound as a parameter.
					updateStr = updateStr.concat(" Sequence = '" + sequence + "' where ClusterAlgorithmClassName = ?");
					attrChanged = true;
				}
				else { 
					throw new Exception("Record changed since it was read");
				}
			}
			// With sequence null no statement is run and update does nothing.
			if (attrChanged) {
				p = con.prepareStatement(updateStr);
				p.setString(1, clusterAlgorithmClassName);
				if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.update(con): updatestr <" + updateStr + ">");
				p.execute();
				p.clearParameters();
				p.close(); p = null;
			}
		} catch (SQLException e) {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterAlgorithm.update(con): exception " + e);		
			throw(e);
		} finally {
			if (rSet != null) rSet.close();
			if (s != null) s.close();
			if (p != null) {
				p.clearParameters();
				p.close();
			}
		} 
	}
	public void insert() throws java.sql.SQLException, Exception {
		Connection con = null;
		try {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.insert()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterAlgorithm:485");
			insert(con);
			clearPreviousValues();
		} finally {
			// Releases the connection even if getConnection failed and con is still null.
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}
	public void insert(Connection con) throws java.sql.SQLException, Exception {
		String insertStr = null;		
		PreparedStatement p = null;
		Statement s = null;
		ResultSet rSet = null;
		try {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.insert(con)");			
			
			// validate primary keys
			if (clusterAlgorithmClassName == null) throw new Exception ("missing key value");
			 
			insertStr = "insert into clusterAlgorithm (" +
				"ClusterAlgorithmClassName, " +
				" Sequence)";
			insertStr += " values(?, ?)";
			p = con.prepareStatement(insertStr);
			p.setString(1, clusterAlgorithmClassName);
			// A null sequence is stored as SQL NULL rather than 0.
			if (sequence == null) p.setNull(2, java.sql.Types.INTEGER);
			else p.setInt(2, sequence.intValue());
			p.execute();
			p.clearParameters();
			p.close(); p = null;			
		} catch (SQLException e) {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterAlgorithm.insert(con): exception " + e);		
			throw(e);
		} finally {
			if (rSet != null) rSet.close();
			if (s != null) s.close();
			if (p != null) { p.clearParameters(); p.close(); }
		}
			
	}
	public void delete() throws java.sql.SQLException, Exception {
		Connection con = null;
		try {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.delete()");
			con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterAlgorithm:592");
			delete(con);
			clearPreviousValues();
		} finally {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}
	public void delete(Connection con) throws java.sql.SQLException, Exception {
		PreparedStatement s = null;
		try {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 10, "ClusterAlgorithm.delete(con)");			
			// validate primary keys
			if (clusterAlgorithmClassName == null) throw new Exception ("missing key value");

			// If this object is being deleted, no need to know any of the non-key attributes.
			s = con.prepareStatement("delete from clusterAlgorithm where " +
			"   ClusterAlgorithmClassName = ?");
			s.setString(1, clusterAlgorithmClassName);
			s.execute();
		} catch (SQLException e) {
			if (DebugOutput.debugEnabled) DebugOutput.log(deviceDebug, 0, "ClusterALgorithm.delete(con): exception " + e);		
			throw(e);
		} finally {
			if (s != null) s.close();
		}
	}

	/**
	 * @return                   the clusterAlgorithmClassName field's value
	 * @uml.property  name="clusterAlgorithmClassName"
	 */
	public String getClusterAlgorithmClassName() {
		return clusterAlgorithmClassName;
	}
	/**
	 * Set this column's value to the given argument in the in memory object.
	 * This does not update the database.  You must call one of
	 * the update, insert or delete methods to make the change to the database. 
	 * @parameter                     the new value for the clusterAlgorithmClassName field
	 * @param clusterAlgorithmClassName
	 * @uml.property  name="clusterAlgorithmClassName"
	 */
	public void setClusterAlgorithmClassName(String clusterAlgorithmClassName) {
		// A null argument is ignored, so the name can never be cleared through this setter.
		if (clusterAlgorithmClassName != null) {
			// do we consider null the same as ""?
			if (this.clusterAlgorithmClassName != null) {
				// Compares against the trimmed argument but stores it untrimmed, so a name
				// differing only in whitespace is not counted as a change.
				if (!this.clusterAlgorithmClassName.equals(clusterAlgorithmClassName.trim() ) ) {
					// only save the previous value the first time it changes.
					if (clusterAlgorithmClassNamePrev == null) clusterAlgorithmClassNamePrev = this.clusterAlgorithmClassName;
					this.clusterAlgorithmClassName = clusterAlgorithmClassName;
				} else {
					this.clusterAlgorithmClassName = clusterAlgorithmClassName;
				}
			} else {
				this.clusterAlgorithmClassName = clusterAlgorithmClassName;
			}
		}
	}
	/**
	 * @return                   the sequence field's value
	 * @uml.property  name="sequence"
	 */
	public Integer getSequence() {
		return sequence;
	}
	/**
	 * Set this column's value to the given argument in the in memory object.
	 * This does not update the database.  You must call one of
	 * the update, insert or delete methods to make the change to the database. 
	 * @parameter                     the new value for the sequence field
	 * @param sequence
	 * @uml.property  name="sequence"
	 */
	public void setSequence(Integer sequence) {
		// do we consider null the same as ""?
		if (this.sequence != null) {
			if (!this.sequence.equals(sequence) ) {
				// Only the first value replaced is kept, because update compares that value with
				// the row in the database.
				if (sequencePrev == null) sequencePrev = this.sequence;
				this.sequence = sequence;
			}
		} else {
			// Setting from null records no previous value, so a later update skips the stored
			// value check.
			this.sequence = sequence;
		}
	}

}
