/*
 * Wraps a driver JDBC Statement so each SQL string is adjusted for the active database before it
 * reaches the driver. On Oracle a single trailing semicolon is dropped, and on SQL Server quoted
 * literals get an N prefix from prefixQuotedEntries. Each execute path records lastSql and logs by
 * debug level. On SQLException it runs checkExceptionForDisconnect, which reports connection-class
 * failures to DatabaseManager, and then rethrows. Result sets are wrapped as MapleResultSet,
 * cached in resultSet and optionally tracked in outstandingRs so close() can close leftovers
 * before it unregisters from the owning MapleConnection and closes the driver statement.
 */
package com.hp.mx.database;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class wraps the JDBC Statements implimentation.  It is used to debug SQL
 * code.
 *
 */
public final class MapleStatement implements Statement
{
    /**
     * Driver statement that every call delegates to. close() closes it after any tracked result
     * sets.
     */
    Statement statement;
    /**
     * Owning wrapper connection. It is handed to each MapleResultSet, returned by getConnection,
     * told of close() through removeStatement, and passed to DatabaseManager when a disconnect is
     * detected.
     */
    MapleConnection connection;
    /**
     * Set only by close() and used there to turn a second close into a logged no-op. isClosed()
     * reports the driver statement's state, not this flag.
     */
    boolean isClosed = false;
    /**
     * SQL text exactly as the caller passed it, before any Oracle or SQL Server rewriting. It is
     * set by every execute variant and by addBatch.
     */
    String lastSql;

    /**
     * Wrapper for the current result, reused by getResultSet. The execute variants and
     * getMoreResults clear it so that the next getResultSet wraps whatever the driver now holds.
     */
    MapleResultSet resultSet = null;

    /**
     * Lazily created list of handed-out result sets not yet removed. close() closes whatever is
     * still listed.
     */
    List outstandingRs = null;

    public MapleStatement( Statement stmt, MapleConnection conn )
    {
        statement = stmt;
        connection = conn;

    }

    /**
     * Creates the list on first use with capacity one, since a statement usually has a single open
     * result.
     */
    public void addToRsList( MapleResultSet rs )
    {
        if( outstandingRs == null ) outstandingRs = new ArrayList( 1 );
        outstandingRs.add( rs );
    }

    /**
     * Drops one tracked result set, matched by equals, and ignores any failure from the list. If
     * the same instance is the cached resultSet, that cache is cleared too, so getResultSet will
     * not return a removed wrapper.
     */
    public void removeFromRsList( MapleResultSet rs )
    {
        if( outstandingRs != null )
        {
            try
            {
                outstandingRs.remove( rs );
            }
            catch( Exception ex )
            {

            }
        }
        // Identity comparison: only the very same wrapper object clears the cache.
        if( resultSet == rs ) resultSet = null;

    }

	/**
	 * Convenience overloads: no expected exception and no retries unless given.
	 */
	public ResultSet executeQuery( String sql ) throws SQLException
	{
		return executeQuery( sql, false, 0 );
	}

	public ResultSet executeQuery( String sql, boolean expectException) throws SQLException
	{
		return executeQuery( sql, expectException, 0 );
	}

	public ResultSet executeQuery( String sql, int retry) throws SQLException
	{
		return executeQuery( sql, false, retry );
	}

	/**
	 * Runs the query up to retry + 1 times and returns the cached wrapper, or null when the driver
	 * returned no result set. expectException only silences the failure log; the disconnect check
	 * and the final rethrow still happen.
	 */
	public ResultSet executeQuery( String sql, boolean expectException, int retry) throws SQLException
    {
                lastSql = sql;
                ResultSet rs = null;

        MapleConnection.connectionDebug.fine( "executeQuery(String, bool, int) {0}",  sql );
        if( MxCMS.isOracle() )
        {
            // Strips the semicolon only when it is the very last character: "select 1;" becomes
            // "select 1", while "select 1; " is sent unchanged.
            int index = sql.lastIndexOf( ';' );
            if( ( sql.length() - 1 ) == index )
            {
                sql = sql.substring( 0, index );
            }
        }
        else if( MxCMS.isMsSQL() )
        {
            sql = prefixQuotedEntries( sql );
        }
        if( MapleConnection.connectionDebug.check( 15 ) )
        {
            DebugOutput.log( MapleConnection.connectionDebug, 15,
                "Statement:" + this + " (" + connection + ") executing query:\n Query= " + sql );
        }

		// Worked example: retry 2 gives three attempts. The first pass leaves attempts at 2 and
		// logs nothing, because 2 < 2 is false. The second and third passes log RETRYING (1) and
		// RETRYING (0).
		int attempts = retry + 1;
		while( attempts > 0 )
		{
			attempts--;
			// Cleared before each attempt so that a failed attempt never leaves an earlier wrapper
			// behind as the result.
			resultSet = null;
			try
			{
				rs = null;
				if( retry > 0 && attempts < retry )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5, "RETRYING (" + attempts + ") query " + sql );
				}

				rs = statement.executeQuery( sql );

				if( rs != null )
				{
					resultSet = new MapleResultSet( rs, this, connection );

					// Tracking happens only when level-5 debugging is on, so close() can only
					// close result sets left open by queries run while that level was active.
					if( MapleConnection.connectionDebug.check( 5 ) ) addToRsList( resultSet );
				}
				// Zeroing the counter ends the loop after the first success.
				attempts = 0;
			}
			catch( SQLException e )
			{
				if( !expectException && MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") executeQuery exception (code="
						+ e.getErrorCode() + ") " + e + "\n   " + sql + " ID: " + connection );
					MapleConnection.connectionDebug.exception( e );
				}

				// Runs on every failed attempt, before deciding whether to retry. A failure with
				// attempts left is swallowed and the loop sends the same SQL again.
				checkExceptionForDisconnect( e );
				if( attempts == 0 ) throw( e );
			}
		}
        return( resultSet );
    }

	/**
	 *	@see java.sql.Statement#executeUpdate(java.lang.String)
	 */
	public int executeUpdate( String sql ) throws SQLException
	{
        // Unlike executeQuery, the Oracle branch passes a trimmed copy and leaves sql unchanged,
        // so the error log shows the caller's text. The SQL Server branch reassigns sql, so its
        // log shows the N-prefixed text.
        MapleConnection.connectionDebug.fine( "EXECUTE(string) {0}",  sql );
        lastSql = sql;
		int retVal = 0;
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					retVal = statement.executeUpdate( sql.substring( 0, index ) );
				}
				else
				{
					retVal = statement.executeUpdate( sql );
				}
			}
			else
				if( MxCMS.isMsSQL() )
				{
					sql = prefixQuotedEntries( sql );
					retVal = statement.executeUpdate( sql );
				}
				else
				{
					retVal = statement.executeUpdate( sql );
				}
		}
		catch( SQLException e )
		{
        	// Logging needs both the global debug switch and level 5. The exception itself is
        	// always rethrown after the disconnect check.
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") executeUpdate exception= " + e + "\n  "
						+ sql + " ID: " + connection );
				}
				MapleConnection.connectionDebug.exception( e );
        	}
			checkExceptionForDisconnect( e );
			throw( e );
		}

		return( retVal );
	}

	/**
	 * For SQL Server, prefixes quoted string literals with N in insert, update,
	 * select and delete statements.
	 */
	private String prefixQuotedEntries( String newSQL )
	{
		// Rewrites only when the lowercased text contains insert, update, select or delete
		// anywhere, even inside a literal or a name; any other text is returned as is.
		String lowerStmt;

		lowerStmt = newSQL.toLowerCase();
		StringBuffer sb;
		if( ( lowerStmt.indexOf( "insert" ) > -1 ) || ( lowerStmt.indexOf( "update" ) > -1 ) || ( lowerStmt.indexOf( "select" ) > -1 ) || ( lowerStmt.indexOf( "delete" ) > -1 ) )
		{
			sb = new StringBuffer( newSQL );
			// Walks the quotes in pairs. first is true when the quote found opens a literal, which
			// gets an N inserted before it unless one is already there. Example: "update t set
			// a='x' where b='y'" becomes "update t set a=N'x' where b=N'y'".
			int pos = sb.indexOf( "'" );
			boolean first = true;

			while( pos > -1 )
			{
				if( first )
				{
					if( pos > 0 )
					{
						// After an insert the quote moves to pos + 1, so the later pos += 2 lands
						// just past it. In the already-prefixed case, pos-- makes the same step
						// land just past the quote.
						if( sb.charAt( pos - 1 ) != 'N' )
						{
							sb.insert( pos, 'N' );
						}
						else
						{
							pos--;
						}
					}
				}
				else
				{
					if( pos + 1 < sb.length() )
					{
						// A closing quote followed by another quote is the '' escape inside a
						// literal. Setting first here is undone by the toggle below, so the scan
						// stays inside the literal and pos += 2 skips both quotes. Example:
						// a='it''s' becomes a=N'it''s'.
						if( "'".equals( sb.substring( pos + 1, pos + 2 ) ) )
							first = true;
					}
				}
				pos += 2;
				pos = sb.indexOf( "'", pos );
				// Alternates between opening and closing quotes for the next match.
				first = !first;
			}
		}
		else
		{
			return( newSQL );
		}
		return( sb.toString() );
	}

    /**
     * Order matters: mark closed, unregister from the connection, close leftover tracked result
     * sets, then close the driver statement. A repeated call only logs a warning.
     */
    public void close() throws SQLException
    {
		if ( isClosed ) {
			if( MapleConnection.connectionDebug.check( 5 ) )
			{
				DebugOutput.log( MapleConnection.connectionDebug, 5,
					"warning: STMT ALREADY CLOSED for ID: " + connection );
			}
        	return;
		}
		// Set before any work, so the flag stays true even if closing the driver statement throws
		// below.
		isClosed = true;

		connection.removeStatement( this );

                try {
                        if( outstandingRs != null )
                        {
                                // The field is nulled before the loop, so any removeFromRsList
                                // call made while a result set closes finds no list and cannot
                                // alter the list being iterated.
                                List tmpv = outstandingRs;
                                outstandingRs = null;
                                Iterator e = tmpv.iterator();
                                while( e.hasNext() )
                                {
                                        MapleResultSet tmpRs = (MapleResultSet) e.next();

                                        try
                                        {
                                        	if( MapleConnection.connectionDebug.check( 5 ) )
											{
												DebugOutput.log( MapleConnection.connectionDebug, 5,
													"WARNING: Result set not closed? for ID: " + connection + " Developers Please fix this" );
											}
                                                // Failures closing a leftover result set are
                                                // swallowed so the rest of the list and the driver
                                                // statement still get closed.
                                                tmpRs.close();
                                        }
                                        catch( SQLException sqe )
                                        {
                                        }
                                }
                        }
                        statement.close();
        }
        catch (SQLException e)
        {
			// Only a failure of the driver statement's close reaches here; it is logged at level 5
			// and rethrown.
			if( MapleConnection.connectionDebug.check( 5 ) )
			{
        		DebugOutput.log( MapleConnection.connectionDebug, 5,
        			"Statement:" + this + " (" + connection + ") close exception= " + e );
				MapleConnection.connectionDebug.exception( e );
			}

        	throw e;
        }
    }

    /**
     * These getters and setters pass straight to the driver statement, with no logging, rewriting
     * or state change.
     */
    public int getMaxFieldSize() throws SQLException
    {
        return( statement.getMaxFieldSize( ) );
    }
    public void setMaxFieldSize(int max) throws SQLException
    {
        statement.setMaxFieldSize(max);
    }
    public int getMaxRows() throws SQLException
    {
        return( statement.getMaxRows( ) );
    }
    public void setMaxRows(int max) throws SQLException
    {
        statement.setMaxRows(max);
    }
    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        statement.setEscapeProcessing(enable);
    }
    public int getQueryTimeout() throws SQLException
    {
        return( statement.getQueryTimeout( ) );
    }
    public void setQueryTimeout(int seconds) throws SQLException
    {
        statement.setQueryTimeout(seconds);
    }

    /**
     * Passed straight through; the cached resultSet and lastSql are left as they are.
     */
    public void cancel() throws SQLException
    {
        statement.cancel();
    }
    public SQLWarning getWarnings() throws SQLException
    {
        return( statement.getWarnings( ) );
    }
    public void clearWarnings() throws SQLException
    {
        statement.clearWarnings();
    }
    public void setCursorName(String name) throws SQLException
    {
        statement.setCursorName(name);
    }

    /**
     * Returns the driver's boolean unchanged. Clearing resultSet first makes a following
     * getResultSet wrap the new result rather than an earlier one.
     */
    public boolean execute(String sql) throws SQLException
    {
        lastSql = sql;
        resultSet = null;
        MapleConnection.connectionDebug.fine( "EXECUTE(string) {0}", sql );
		boolean retVal = false;
				try
				{
					/* Oracle: strip a trailing ';' */

					if( MxCMS.isOracle() )
					{
						int index = sql.lastIndexOf( ';' );
						if( ( sql.length() - 1 ) == index )
						{
							retVal = statement.execute( sql.substring( 0, index ) );
						}
						else
						{
							retVal = statement.execute( sql );
						}
					}
					else
						if( MxCMS.isMsSQL() )
						{
							sql = prefixQuotedEntries( sql );
							retVal = statement.execute( sql );
						}
						else
						{
							retVal = statement.execute( sql );
						}
				}
				catch( final SQLException e )
				{
        			if( DebugOutput.debugEnabled )
        			{
        				if( MapleConnection.connectionDebug.check( 5 ) )
						{
							DebugOutput.log( MapleConnection.connectionDebug, 5,
								"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
							MapleConnection.connectionDebug.exception( e );
        				}
        			}
					checkExceptionForDisconnect( e );
					throw( e );
				}

		return( retVal );
	}

	/**
	 * Checks whether the exception is because of a connection error or not.
	 * @param sqle	SQL exception object
	 */
	private void checkExceptionForDisconnect( final SQLException sqle )
	{
		final SQLException exnest = sqle.getNextException();

		if( sqle.getSQLState() != null && sqle.getSQLState().startsWith( "08" ) ||
            exnest != null && exnest.getSQLState() != null && exnest.getSQLState().startsWith( "08" ) )
		{
			MapleConnection.connectionDebug.panic( "Looks like we got a DB disconnect " + sqle.getSQLState() );
			try
			{
				// Passes this statement's wrapper connection, so the manager can act on the
				// connection that failed.
				com.hp.mx.database.DatabaseManager.dbConnectionError( sqle, getConnection() );
			}
			catch( final SQLException ex )
			{
				MapleConnection.connectionDebug.panic( ex );
			}
		}

		if( MxCMS.isPostgreSQL() )
        {
			final String msg = sqle.getMessage();
			if( msg != null && msg.indexOf( "backend has broken the connection" ) != -1 )
			{
				MapleConnection.connectionDebug.panic( "Looks like we got a DB disconnect " + msg );
				try
				{
					com.hp.mx.database.DatabaseManager.dbConnectionError( sqle, getConnection() );
				}
				catch( final SQLException ex )
				{
					MapleConnection.connectionDebug.panic( ex );
				}
			}
        }
	}

	/**
	 * Caller's text from the latest execute or addBatch, before dialect rewriting; null before any
	 * SQL is run.
	 */
	public String getLastSql()
	{
		return lastSql;
	}

    /**
     * NOTE: DO NOT USE THIS METHOD!!!!!!!!!
     * there is a bug in the jdbc bridge
     */
    public ResultSet getResultSet() throws SQLException
    {

        // The warning goes to standard output whenever debugging is enabled. A stack dump is added
        // only at level 2.
        if( DebugOutput.debugEnabled )
        {
        	System.out.println( "DO NOT USE THE getResultSet() METHOD IT IS BUGGY (JDBC-ODBC) turn on db con debugs to level 2 for more info" );
        	if( MapleConnection.connectionDebug.check( 2 ) )
        	{
				DebugOutput.log( MapleConnection.connectionDebug, 2,
					"Statement:getResultSet called!! from " );
				Thread.dumpStack();
        	}
        }

        // A wrapper cached by executeQuery or an earlier call is returned as is, so repeated calls
        // give the same object.
        if( resultSet != null )
        {
            return( resultSet );
        }

        try
        {
            ResultSet rs = null;

            rs = statement.getResultSet();

            // Unlike executeQuery, this path always tracks the new wrapper, whatever the debug
            // level. It returns null when the driver has no current result.
            if ( rs != null )
            {
				resultSet = new MapleResultSet( rs, this, connection );
				addToRsList( resultSet );

            }

        }
        catch( SQLException sqle )
        {
            throw sqle;
        }

        return( resultSet );

    }


    /**
     * Passed straight to the driver; the cache is not touched.
     */
    public int getUpdateCount() throws SQLException
    {
        return( statement.getUpdateCount( ) );
    }
    /**
     * Clears only the cache. The earlier wrapper stays in outstandingRs, if it was tracked there,
     * until removed or closed.
     */
    public boolean getMoreResults() throws SQLException
    {
        resultSet = null;
        return( statement.getMoreResults( ) );
    }
    public void setFetchDirection(int direction) throws SQLException
    {
        statement.setFetchDirection(direction);
    }
    public int getFetchDirection() throws SQLException
    {
        return( statement.getFetchDirection( ) );
    }
    public void setFetchSize(int rows) throws SQLException
    {
        statement.setFetchSize(rows);
    }
    public int getFetchSize() throws SQLException
    {
        return( statement.getFetchSize( ) );
    }
    public int getResultSetConcurrency() throws SQLException
    {
        return( statement.getResultSetConcurrency( ) );
    }
    public int getResultSetType() throws SQLException
    {
        return( statement.getResultSetType( ) );
    }

    /**
     * Applies the SQL Server N-prefixing to each batched command, but not the Oracle semicolon
     * strip that the execute paths do.
     */
    public void addBatch( String sql ) throws SQLException
    {
        lastSql = sql;
        if( MxCMS.isMsSQL() )
        {
            sql = prefixQuotedEntries( sql );
        }
        statement.addBatch( sql );
    }

    public void clearBatch() throws SQLException
    {
        statement.clearBatch();
    }

    public int[] executeBatch() throws SQLException
    {
        // Unlike the other paths, this log call is made without a level check of its own.
        DebugOutput.log( MapleConnection.connectionDebug, 5, "EXECUTEBATCH" );
		try
		{
			// Returns the driver's per-command counts unchanged. A failure goes through the same
			// log, disconnect check and rethrow as single updates.
			return( statement.executeBatch( ) );
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}
			checkExceptionForDisconnect( e );
			throw( e );
		}
    }

    /**
     * Returns the wrapper connection, not the driver's own connection.
     */
    public Connection getConnection() throws SQLException
    {
        return( connection );
    }

    /**
     * Clears the cache for the same reason as getMoreResults() before delegating with the driver's
     * handling flag.
     */
    public boolean getMoreResults(int current) throws SQLException
    {
        resultSet = null;
        return( statement.getMoreResults( current ) );
    }

    /**
     * Returned straight from the driver: not wrapped in MapleResultSet and not tracked, so close()
     * will not close it.
     */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        return statement.getGeneratedKeys();
    }

    /**
     * Same dialect handling and failure path as executeUpdate(String); only the generated-keys
     * flag is added to each driver call.
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        lastSql = sql;
        MapleConnection.connectionDebug.fine( "EXECUTEUPdate(string,int) {0}",  sql );
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					return( statement.executeUpdate( sql.substring( 0, index ), autoGeneratedKeys ) );
				}
				else
				{
					return( statement.executeUpdate( sql, autoGeneratedKeys ) );
				}
			}
			else if( MxCMS.isMsSQL() )
			{
				sql = prefixQuotedEntries( sql );
				return( statement.executeUpdate( sql, autoGeneratedKeys ) );
			}
			else
			{
				return( statement.executeUpdate( sql, autoGeneratedKeys ) );
			}
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}

			checkExceptionForDisconnect( e );
			throw( e );
		}
    }

    /**
     * Same dialect handling as executeUpdate(String), passing the key column indexes through
     * unchanged.
     */
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        lastSql = sql;
        MapleConnection.connectionDebug.fine( "EXECUTE(string, int[]{0}", sql );
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					return( statement.executeUpdate( sql.substring( 0, index ), columnIndexes ) );
				}
				else
				{
					return( statement.executeUpdate( sql, columnIndexes ) );
				}
			}
			else if( MxCMS.isMsSQL() )
			{
				sql = prefixQuotedEntries( sql );
				return( statement.executeUpdate( sql, columnIndexes ) );
			}
			else
			{
				return( statement.executeUpdate( sql, columnIndexes ) );
			}
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}

			checkExceptionForDisconnect( e );
			throw( e );
		}
    }

    /**
     * Same dialect handling as executeUpdate(String), passing the key column names through
     * unchanged.
     */
    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        lastSql = sql;
        MapleConnection.connectionDebug.fine( "EXECUTEUPdate(String,String[]) {0}",  sql );
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					return( statement.executeUpdate( sql.substring( 0, index ), columnNames ) );
				}
				else
				{
					return( statement.executeUpdate( sql, columnNames ) );
				}
			}
			else if( MxCMS.isMsSQL() )
			{
				sql = prefixQuotedEntries( sql );
				return( statement.executeUpdate( sql, columnNames ) );
			}
			else
			{
				return( statement.executeUpdate( sql, columnNames ) );
			}
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}

			checkExceptionForDisconnect( e );
			throw( e );
		}
   }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        lastSql = sql;
        resultSet = null;
        MapleConnection.connectionDebug.fine( "EXECUTE(string, int) {0}",  sql );
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					return( statement.execute( sql.substring( 0, index ), autoGeneratedKeys ) );
				}
				else
				{
					return( statement.execute( sql, autoGeneratedKeys ) );
				}
			}
			else if( MxCMS.isMsSQL() )
			{
				sql = prefixQuotedEntries( sql );
				return( statement.execute( sql, autoGeneratedKeys ) );
			}
			else
			{
				return( statement.execute( sql, autoGeneratedKeys ) );
			}
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}

			checkExceptionForDisconnect( e );
			throw( e );
		}
    }

    /**
     * Like execute(String), it clears resultSet first; the column indexes are passed through
     * unchanged.
     */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        lastSql = sql;
        resultSet = null;
        MapleConnection.connectionDebug.fine( "EXECUTE(string, int[]) {0}",  sql );
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					return( statement.execute( sql.substring( 0, index ), columnIndexes ) );
				}
				else
				{
					return( statement.execute( sql, columnIndexes ) );
				}
			}
			else if( MxCMS.isMsSQL() )
			{
				sql = prefixQuotedEntries( sql );
				return( statement.execute( sql, columnIndexes ) );
			}
			else
			{
				return( statement.execute( sql, columnIndexes ) );
			}
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}

			checkExceptionForDisconnect( e );
			throw( e );
		}
    }

    /**
     * Like execute(String), it clears resultSet first; the column names are passed through
     * unchanged.
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        lastSql = sql;
        resultSet = null;
        MapleConnection.connectionDebug.fine( "EXECUTE(string, string[]) {0}",  sql );
		try
		{
			/* Oracle: strip a trailing ';' */

			if( MxCMS.isOracle() )
			{
				int index = sql.lastIndexOf( ';' );
				if( ( sql.length() - 1 ) == index )
				{
					return( statement.execute( sql.substring( 0, index ), columnNames ) );
				}
				else
				{
					return( statement.execute( sql, columnNames ) );
				}
			}
			else if( MxCMS.isMsSQL() )
			{
				sql = prefixQuotedEntries( sql );
				return( statement.execute( sql, columnNames ) );
			}
			else
			{
				return( statement.execute( sql, columnNames ) );
			}
		}
		catch( final SQLException e )
		{
        	if( DebugOutput.debugEnabled )
        	{
        		if( MapleConnection.connectionDebug.check( 5 ) )
				{
					DebugOutput.log( MapleConnection.connectionDebug, 5,
						"Statement:" + this + " (" + connection + ") execute exception= " + e + "\n   " + sql );
					MapleConnection.connectionDebug.exception( e );
        		}
        	}

			checkExceptionForDisconnect( e );
			throw( e );
		}
    }

    /**
     * Passed straight through, with no logging or state change.
     */
    public int getResultSetHoldability() throws SQLException
    {
        return( statement.getResultSetHoldability() );
    }

    // JDBC 4 java.sql.Statement and java.sql.Wrapper methods, passed through as above.
    public boolean isClosed() throws SQLException { return( statement.isClosed() ); }
    /**
     * Pooling and close-on-completion settings go straight to the driver statement; this wrapper
     * keeps no state for them.
     */
    public void setPoolable( boolean poolable ) throws SQLException { statement.setPoolable( poolable ); }
    public boolean isPoolable() throws SQLException { return( statement.isPoolable() ); }
    public void closeOnCompletion() throws SQLException { statement.closeOnCompletion(); }
    public boolean isCloseOnCompletion() throws SQLException { return( statement.isCloseOnCompletion() ); }
    /**
     * Tests only this wrapper's own class and never asks the driver statement. Statement.class
     * gives true, while a driver-specific interface gives false.
     */
    public boolean isWrapperFor( Class iface ) throws SQLException { return iface.isAssignableFrom( getClass() ); }

    /**
     * Can only hand back this wrapper itself, cast to iface. Any type it does not implement raises
     * SQLException instead of exposing the driver statement.
     */
    public Object unwrap( Class iface ) throws SQLException
    {
        try
        {
            return iface.cast( this );
        }
        catch( ClassCastException cce )
        {
            throw new SQLException( "Unable to unwrap to " + iface.toString() );
        }
    }

}
