/*
 * Wraps a JDBC Connection taken from a DatabaseManager and forwards most calls to it, while
 * tracking whether it is in use, how often it has been used, and every statement it hands out.
 * allocated() and freed() bracket each period of use. In between, the statement factories register
 * MapleStatement or MaplePreparedStatement wrappers in openStatements, and removeStatement drops
 * them again. freed() closes any that remain and marks the connection dirty. On Oracle, SQL given
 * to prepare, call or nativeSQL loses its text from the last semicolon on before it reaches the
 * driver. close() only returns the wrapper to the default DatabaseManager; realClose() closes the
 * physical connection.
 */
package com.hp.mx.database;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

public final class MapleConnection implements Connection {

	/**
	 * The check levels used below are 1 for usage timing, 5 for statement leaks and 50 or 60 for
	 * tracing each statement created.
	 */
	public static DebugSubsystem connectionDebug = new DebugSubsystem(
			MapleConnection.class,
			"This can be used to track SQL statement problems(5); odbc connections or even all SQL requests made > 5");

	/**
	 * The driver connection. realClose sets it to null once it has been physically closed, and
	 * isClosed tests for that null.
	 */
	Connection connection;

	/**
	 * Statements handed out and not yet removed. freed() swaps in a fresh Vector and closes
	 * whatever was left in the old one.
	 */
	Vector openStatements = new Vector();

	/**
	 * Set by realClose and by finalize. finalize releases the connection only while this is still
	 * false, so that path runs once.
	 */
	boolean connectionClosed = false;

	/**
	 * Starts true, so a new wrapper counts as free until allocated() clears it; freed() sets it
	 * again.
	 */
	boolean connectionFreed = true;

	/**
	 * Holds the caller's stack trace text, captured in allocated() when level 60 tracing is on.
	 */
	String temp;

	String ownerInfo;

	/**
	 * Set when useCount passes MAX_USE_COUNT or when freed() finds leaked statements; no method
	 * here clears it.
	 */
	boolean connectionDirty = false;

	/**
	 * Wall-clock milliseconds of the latest allocated() call, used for the usage timings.
	 */
	long connectStartTime;

	/**
	 * Incremented once per allocated() call.
	 */
	private int useCount = 0;

	// After this many uses of the same connection the connection will be
	// considered dirty.
	private static final int MAX_USE_COUNT = 40000;

	/**
	 * The DatabseManager this connection was obtained from.
	 */
	private DatabaseManager theAssociatedDbMgr = null;

	/**
	 * With debugging enabled, construction counts as the first allocation, so the wrapper starts
	 * in use; otherwise it starts free.
	 */
	public MapleConnection(Connection c, DatabaseManager dbm) {
		connection = c;
		theAssociatedDbMgr = dbm;
		if (DebugOutput.debugEnabled) {
			allocated();
		}
	}

	public DatabaseManager getAssociateDbm() {
		return theAssociatedDbMgr;
	}

	public void setConnectionDirty() {
		connectionDirty = true;
	}

	public boolean getConnectionDirty() {
		return connectionDirty;
	}

	public void setOwnerInfo(String s) {
		ownerInfo = s;
	}

	public String getOwnerInfo() {
		return ownerInfo;
	}

	// We use this info in debug!
	public String toString() {
		return ownerInfo;
	}

	public synchronized boolean getIsAllocated() {
		return !connectionFreed;
	}

	/**
	 * Marks the connection as in use. It first panics if the connection is already allocated
	 * (handed out twice), then stamps the start time and counts the use. For example, if useCount
	 * was 40000 it becomes 40001, which is greater than 40000, so the connection is flagged dirty.
	 */
	public synchronized void allocated() {
		if (getIsAllocated()) {
			connectionDebug
					.panic("There is a allocated connection in the pool!");
		}
		connectionFreed = false;
		connectStartTime = System.currentTimeMillis();
		useCount++;
		if (useCount > MAX_USE_COUNT) {
			setConnectionDirty();
		}
		// Statements left from the previous use mean freed() did not clean up; this is reported
		// only at level 5.
		if (openStatements.size() != 0 && connectionDebug.check(5)) {
			connectionDebug.panic("Statements exist for new connection "
					+ getOwnerInfo() + " ID:" + this);
		}
		// Builds a throwaway Throwable only to record who took the connection, keeping its stack
		// trace in temp and logging it.
		if (DebugOutput.debugEnabled && connectionDebug.check(60)) {
			StringWriter err = new StringWriter();
			PrintWriter out = new PrintWriter(err);
			Throwable t = new Throwable();
			t.printStackTrace(out);
			temp = err.toString();
			DebugOutput.log(connectionDebug, 60, "Maple connection: " + temp);
		}
	}

	public long getLastUsedConnectionTime() {
		return connectStartTime;
	}

	/**
	 * The elapsed time is computed only at debug level 1; otherwise a hint string is returned
	 * instead of a number.
	 */
	public String getConnUsedTimeInMs() {
		if (connectionDebug.check(1)) {
			long dt = System.currentTimeMillis() - connectStartTime;
			return "" + dt;
		} else {
			return "enable database connection debugs";
		}
	}

	/**
	 * Only the first open statement is consulted. Any failure, including a ClassCastException if
	 * that entry is not a MapleStatement, gives "none".
	 */
	public String getLastSql() {
		if (openStatements.size() != 0) {
			try {
				MapleStatement s = (MapleStatement) openStatements
						.elementAt(0);
				return s.getLastSql();
			} catch (Exception ex) {
				return "none";
			}
		} else
			return "none";
	}

	/**
	 * Returns the connection to the free state: it logs long usage, force-closes leaked
	 * statements, then resets warnings and read-only mode for the next user.
	 */
	public void freed() {
		if (connectionDebug.check(1)) {
			long dt = System.currentTimeMillis() - connectStartTime;
			// Threshold of 3500 ms. For example, a connection allocated at t and freed at t+4000
			// logs a note with its owner and last SQL.
			if (dt > 3500) {
				DebugOutput.log(connectionDebug, 5,
						"Note: connection used for a long time " + dt + " ms "
								+ getOwnerInfo() + " " + getLastSql());
			}
		}

		connectionFreed = true;

		// The list is swapped before enumeration. Any removeStatement call made while a statement
		// closes then changes the new Vector, not the one being walked.
		Vector work = openStatements;
		openStatements = new Vector();

		// Forcibly free any statements that may have been left open

		Enumeration e = work.elements();

		while (e.hasMoreElements()) {
			try {
				Statement o = (Statement) e.nextElement();
				// Any statement still open at free time taints the connection.
				setConnectionDirty();
				connectionDebug
						.panic("****** Statement not closed for connection: DEVELOPERS MUST FIX THIS ASAP!!!!!! "
								+ getOwnerInfo() + " ID:" + this);
				if (o instanceof MapleStatement) {
					MapleStatement ms = (MapleStatement) o;
					connectionDebug.panic("****** Statement:" + ms + " "
							+ ms.getLastSql());
				}
				o.close();

			} catch (SQLException sqle) {
				// Reported, but the remaining statements are still closed
				DatabaseManager.dbConnectionError(sqle, getConnection());
			}
		}

		// Forcibly try to clear any warnings and set connection to read-write

		try {
			// Both resets share one try, so if clearWarnings throws, setReadOnly(false) is
			// skipped.
			clearWarnings();
			setReadOnly(false);

		} catch (SQLException sqle) {
			// This doesn't matter if it throws an exception
		}
	}

	/**
	 * If the wrapper becomes unreachable before realClose, this reports it and hands it to the
	 * default DatabaseManager's releaseConnection. A SQLException from that call is swallowed so
	 * super.finalize still runs.
	 */
	public void finalize() throws Throwable {
		if (!connectionClosed) {
			connectionClosed = true;
			try {
				connectionDebug.panic("db Connection was not closed " + this
						+ " by " + ownerInfo);
				DatabaseManager.getDefaultDatabase().releaseConnection(this);
			} catch (SQLException sqle) {
				// Do nothing
			}
		}
		super.finalize();
	}

	// Passthrough Java.SQL.Connection methods:
	//
	public final Statement createStatement() throws SQLException {
		// With level 60 tracing on, this logs the call and dumps the caller's stack to standard
		// error.
		if (connectionDebug.check(60)) {
			DebugOutput
					.log(connectionDebug, 50, "MapleConnection:" + this
							+ " creating statement ");
			try {
				Thread.dumpStack();
			} catch (Exception ex) {

			}
		}

		// Using a free connection is reported but not blocked; the statement is still created.
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}
		Statement s = null;

		try {
			// Registering the wrapper lets freed() find it if the caller never closes it. Driver
			// errors are reported to DatabaseManager and then rethrown.
			s = new MapleStatement(connection.createStatement(), this);
			openStatements.addElement(s);
			return s;

		} catch (SQLException sqle) {
			DatabaseManager.dbConnectionError(sqle, getConnection());
			throw sqle;
		}
	}

	/**
	 * Removal uses equals; if the statement is not in the list, nothing changes.
	 */
	public final void removeStatement(MapleStatement s) {
		openStatements.removeElement(s);
	}

	public final void removeStatement(MaplePreparedStatement s) {
		openStatements.removeElement(s);
	}

	public final PreparedStatement prepareStatement(String sql)
			throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		if (DebugOutput.debugEnabled && connectionDebug.check(50)) {
			DebugOutput
					.log(connectionDebug, 50, "MapleConnection:" + this
							+ " preparing statement " + sql);
			Thread.dumpStack();
		}

		// On Oracle, everything from the last ';' on is cut. For example, "SELECT 1 FROM dual;"
		// becomes "SELECT 1 FROM dual", and "a; b" becomes "a". The wrapper also receives the
		// untrimmed text.
		String usableSql = sql;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				usableSql = sql.substring(0, index);
			}
		}

		PreparedStatement s = new MaplePreparedStatement(connection
				.prepareStatement(usableSql), sql, this);
		// Parameters are cleared before the statement is registered and returned.
		s.clearParameters();
		openStatements.addElement(s);
		return s;
	}

	/**
	 * The driver's CallableStatement is returned without a wrapper, so it is not tracked in
	 * openStatements and freed() does not close it.
	 */
	public final CallableStatement prepareCall(String sql) throws SQLException {
		CallableStatement s = null;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				s = connection.prepareCall(sql.substring(0, index));
			} else {
				s = connection.prepareCall(sql);
			}
		} else {
			s = connection.prepareCall(sql);
		}
		return s;
	}

	/**
	 * Applies the same Oracle semicolon trimming before asking the driver for its native form.
	 */
	public final String nativeSQL(String sql) throws SQLException {
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				return connection.nativeSQL(sql.substring(0, index));
			} else {
				return connection.nativeSQL(sql);
			}
		} else {
			return connection.nativeSQL(sql);
		}
	}

	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public final boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	/**
	 * Commit is skipped when auto-commit is on, so in that mode it does nothing instead of passing
	 * the call to the driver.
	 */
	public final void commit() throws SQLException {
		if (!getAutoCommit()) {
			connection.commit();
		}
	}

	/**
	 * Rollback is likewise skipped while auto-commit is on.
	 */
	public final void rollback() throws SQLException {
		if (!getAutoCommit()) {
			connection.rollback();
		}
	}

	/**
	 * Does not close the physical connection. It reports that the caller closed it directly, then
	 * releases the wrapper to the default DatabaseManager.
	 */
	public final void close() throws SQLException {
		connectionDebug.panic("Did Not free your database connection properly");
		DatabaseManager.getDefaultDatabase().releaseConnection(this);
	}

	/**
	 * Runs freed() first if still allocated, so leaked statements are closed before the driver
	 * connection. Nulling the field makes a second call skip the driver close.
	 */
	protected final void realClose() throws SQLException {
		if (connectionDebug.check(5)) {
			connectionDebug.fine("MapleConnection: Actual Close!!  " + this
					+ " freed: " + connectionFreed);
		}
		if (!connectionFreed) {
			freed();
		}

		connectionClosed = true;
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	/**
	 * After realClose the field is null; this reports that case and returns false.
	 */
	public final boolean isClosed() throws SQLException {
		if (connection == null) {
			connectionDebug.panic("ERROR db check for isClosed on a null connection!!");
			return false;
		} else {
			return connection.isClosed();
		}
	}

	public final DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public final void setReadOnly(boolean readOnly) throws SQLException {
		connection.setReadOnly(readOnly);
	}

	public final boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public final void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}

	public final String getCatalog() throws SQLException {
		return connection.getCatalog();
	}

	public final void setTransactionIsolation(int level) throws SQLException {
		connection.setTransactionIsolation(level);
	}

	public final int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}

	public final SQLWarning getWarnings() throws SQLException {
		return connection.getWarnings();
	}

	public final void clearWarnings() throws SQLException {
		connection.clearWarnings();
	}

	/**
	 * Tracks the statement like createStatement(), but driver exceptions propagate without being
	 * reported to DatabaseManager.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		Statement s = new MapleStatement(connection.createStatement(
				resultSetType, resultSetConcurrency), this);
		openStatements.addElement(s);
		return s;
	}

	/**
	 * Same as prepareStatement(String), with the result set type and concurrency passed through to
	 * the driver.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		String usableSql = sql;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				usableSql = sql.substring(0, index);
			}
		}

		PreparedStatement s = new MaplePreparedStatement(connection
				.prepareStatement(usableSql, resultSetType,
						resultSetConcurrency), sql, this);

		s.clearParameters();
		openStatements.addElement(s);
		return s;
	}

	/**
	 * Trims the SQL on Oracle like prepareCall(String); the result is again not wrapped or
	 * tracked.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				return connection.prepareCall(sql.substring(0, index),
						resultSetType, resultSetConcurrency);
			} else {
				return connection.prepareCall(sql, resultSetType,
						resultSetConcurrency);
			}
		} else {
			return connection.prepareCall(sql, resultSetType,
					resultSetConcurrency);
		}
	}

	public Map getTypeMap() throws SQLException {
		return connection.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		connection.setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		connection.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return connection.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return connection.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return connection.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		connection.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		connection.releaseSavepoint(savepoint);
	}

	/**
	 * Adds holdability to the two-argument form; the statement is tracked the same way.
	 */
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		Statement s = new MapleStatement(connection.createStatement(
				resultSetType, resultSetConcurrency, resultSetHoldability), this);
		openStatements.addElement(s);
		return s;
	}

	/**
	 * Same trimming and tracking as the other prepareStatement overloads, with holdability passed
	 * through.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {

		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		String usableSql = sql;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				usableSql = sql.substring(0, index);
			}
		}

		PreparedStatement s = new MaplePreparedStatement(connection
				.prepareStatement(usableSql, resultSetType, resultSetConcurrency,
						resultSetHoldability), sql, this);

		s.clearParameters();
		openStatements.addElement(s);
		return s;
	}

	/**
	 * Not wrapped or tracked, like the other prepareCall overloads.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				return connection.prepareCall(sql.substring(0, index),
						resultSetType, resultSetConcurrency, resultSetHoldability);
			} else {
				return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
		} else {
			return connection.prepareCall(sql, resultSetType,
					resultSetConcurrency, resultSetHoldability);
		}
	}

	public PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		String usableSql = sql;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				usableSql = sql.substring(0, index);
			}
		}

		PreparedStatement s = new MaplePreparedStatement(connection
				.prepareStatement(usableSql, autoGeneratedKeys), sql, this);
		s.clearParameters();
		openStatements.addElement(s);
		return s;
	}

	/**
	 * The column indexes go straight to the driver; trimming and tracking match the other
	 * overloads.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		String usableSql = sql;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				usableSql = sql.substring(0, index);
			}
		}

		PreparedStatement s = new MaplePreparedStatement(connection
				.prepareStatement(usableSql, columnIndexes), sql, this);
		s.clearParameters();
		openStatements.addElement(s);
		return s;
	}

	/**
	 * The column names go straight to the driver; trimming and tracking match the other overloads.
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		if (!getIsAllocated()) {
			connectionDebug.panic("Attempt to use an un-allocated connection ");
		}

		String usableSql = sql;
		if (MxCMS.isOracle()) {
			int index = sql.lastIndexOf(';');
			if (index != -1) {
				usableSql = sql.substring(0, index);
			}
		}

		PreparedStatement s = new MaplePreparedStatement(connection
				.prepareStatement(usableSql, columnNames), sql, this);

		s.clearParameters();
		openStatements.addElement(s);
		return s;
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		// Tests only this wrapper's class and its supertypes, not the wrapped driver connection.
		return iface.isAssignableFrom(getClass());
	}

	/**
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public Object unwrap(Class iface) throws SQLException {
		try {
			// Casts this wrapper itself; a failed cast is turned into a SQLException naming the
			// requested interface.
			return iface.cast(this);
		} catch (ClassCastException cce) {
			throw new SQLException("Unable to unwrap to " + iface.toString());
		}
	}

	/**
	 * Returns the wrapper itself, so error reports via dbConnectionError refer to the wrapper
	 * rather than the driver connection.
	 */
	public Connection getConnection() {
		return this;
	}

	/**
	 * This method and the others that follow do not reach the wrapped connection; they return
	 * null, false or 0, or do nothing.
	 */
	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public Blob createBlob() throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public Clob createClob() throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public NClob createNClob() throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		// TODO Auto-generated method stub
		return false;
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// TODO Auto-generated method stub

	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		// TODO Auto-generated method stub

	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// TODO Auto-generated method stub

	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		// TODO Auto-generated method stub
		return 0;
	}

	@Override
	public String getSchema() throws SQLException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		// TODO Auto-generated method stub

	}

	@Override
	public void setSchema(String schema) throws SQLException {
		// TODO Auto-generated method stub

	}
}
