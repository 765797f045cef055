/*
 * Wraps one driver PreparedStatement and passes each JDBC call straight to it, adding bookkeeping
 * only around execution, result sets and closing. Every execute path keeps the SQL text in lastSql
 * and logs it through MapleConnection.connectionDebug. A failed execution goes through failed,
 * which logs it and may report a lost connection to DatabaseManager.dbConnectionError before the
 * same exception is rethrown. Results come back as MapleResultSet wrappers that point back at this
 * statement and its connection. Wrappers put into outstandingRs are closed by close(), which first
 * detaches the statement from its MapleConnection, then closes those result sets, and then closes
 * the driver statement.
 */
package com.hp.mx.database;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * This class wraps the JDBC PreparedStatement implementation, as MapleStatement wraps
 * Statement. It is used to debug SQL code: it keeps the SQL text for the connection's error
 * reports, wraps result sets in MapleResultSet, removes itself from its MapleConnection when
 * closed and reports a lost connection to DatabaseManager. MapleConnection has already applied
 * the vendor's rewriting of the SQL text when it prepared the statement.
 */
public final class MaplePreparedStatement implements PreparedStatement
{
    /**
     * The driver statement that every call is delegated to; it is set once by the constructor and
     * never replaced.
     */
    PreparedStatement statement;
    /**
     * The wrapping connection. getConnection returns it in place of the driver's own connection,
     * every log line names it, the disconnect check hands it to DatabaseManager, and close() tells
     * it to forget this statement.
     */
    MapleConnection connection;
    /**
     * Set once by close(), so that a second close() only logs a warning. The isClosed() method
     * asks the driver and does not read this field.
     */
    boolean isClosed = false;
    /**
     * Starts as the prepared text. Every Statement form that takes SQL text, and addBatch(String),
     * overwrites it, so later log lines show that text instead of the prepared one.
     */
    String lastSql;

    /**
     * The wrapper for the current result. Each execute, getMoreResults, and removal of this same
     * wrapper clear it, so the next getResultSet asks the driver again.
     */
    MapleResultSet resultSet = null;

    /**
     * Result set wrappers still open. The list is created on first add and set back to null by
     * close().
     */
    List outstandingRs = null;

    /**
     * @param stmt the driver's prepared statement
     * @param sql the SQL text as the caller passed it
     * @param conn the connection that prepared it
     */
    public MaplePreparedStatement( PreparedStatement stmt, String sql, MapleConnection conn )
    {
        // Neither argument is checked; a null stmt or conn fails only at the first call that uses
        // it.
        statement = stmt;
        lastSql = sql;
        connection = conn;
    }

    /**
     * Duplicates are not checked. List.remove takes out one occurrence at a time, so a wrapper
     * added twice stays listed until it has been removed twice.
     */
    public void addToRsList( MapleResultSet rs )
    {
        if( outstandingRs == null ) outstandingRs = new ArrayList( 1 );
        outstandingRs.add( rs );
    }

    /**
     * Takes rs out of the tracked list when a list exists and swallows any exception from the
     * removal.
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
        // Compared by identity, so only the exact current wrapper is forgotten. This step runs
        // even when no list exists, as happens below debug level 5 after executeQuery.
        if( resultSet == rs ) resultSet = null;
    }

    /**
     * Returns the text of the last statement run or batched through a String form, or the prepared
     * text if no such form was called.
     */
    public String getLastSql()
    {
        return lastSql;
    }

    /**
     * Logs the prepared text at fine level. The driver's result is wrapped so that closing and
     * disconnect handling pass through this class; a null from the driver is returned as null.
     */
    public ResultSet executeQuery() throws SQLException
    {
        MapleConnection.connectionDebug.fine( "executeQuery() {0}", lastSql );
        // The extra dump at level 15 names this wrapper and its connection, so a query can be
        // matched to its connection in the log.
        if( MapleConnection.connectionDebug.check( 15 ) )
        {
            DebugOutput.log( MapleConnection.connectionDebug, 15,
                "PreparedStatement:" + this + " (" + connection + ") executing query:\n Query= " + lastSql );
        }
        // Cleared before running, so that a failed query leaves no stale wrapper for getResultSet
        // to hand out.
        resultSet = null;
        try
        {
            ResultSet rs = statement.executeQuery();
            if( rs != null )
            {
                resultSet = new MapleResultSet( rs, this, connection );
                // Tracked for close() only at connection debug level 5, as in MapleStatement.
                if( MapleConnection.connectionDebug.check( 5 ) ) addToRsList( resultSet );
            }
        }
        catch( SQLException e )
        {
            // failed logs the error and may report a lost connection. The original exception is
            // then rethrown unchanged.
            failed( "executeQuery", e );
            throw( e );
        }
        return( resultSet );
    }

    /**
     * The update count comes back as the driver gives it. resultSet is left as it was, unlike in
     * execute and executeQuery.
     */
    public int executeUpdate() throws SQLException
    {
        MapleConnection.connectionDebug.fine( "EXECUTEUPDATE() {0}", lastSql );
        try
        {
            return( statement.executeUpdate() );
        }
        catch( SQLException e )
        {
            failed( "executeUpdate", e );
            throw( e );
        }
    }

    /**
     * Only the boolean is returned. Since resultSet is cleared here, a result produced by this
     * call is wrapped later, when getResultSet is called.
     */
    public boolean execute() throws SQLException
    {
        MapleConnection.connectionDebug.fine( "EXECUTE() {0}", lastSql );
        resultSet = null;
        try
        {
            return( statement.execute() );
        }
        catch( SQLException e )
        {
            failed( "execute", e );
            throw( e );
        }
    }

    /**
     * Logs at level 5 without any SQL text. If the batch fails, the failure log shows the last
     * text passed to addBatch(String), or the prepared text if that form was never used.
     */
    public int[] executeBatch() throws SQLException
    {
        DebugOutput.log( MapleConnection.connectionDebug, 5, "EXECUTEBATCH" );
        try
        {
            return( statement.executeBatch() );
        }
        catch( SQLException e )
        {
            failed( "executeBatch", e );
            throw( e );
        }
    }

    // The Statement forms that take SQL text run that text instead of the prepared one; the SQL is
    // passed on unchanged.

    public ResultSet executeQuery( String sql ) throws SQLException
    {
        // Recorded before running, so that the failure log and getLastSql show the text that
        // actually ran rather than the prepared one.
        lastSql = sql;
        resultSet = null;
        try
        {
            ResultSet rs = statement.executeQuery( sql );
            if( rs != null )
            {
                resultSet = new MapleResultSet( rs, this, connection );
                if( MapleConnection.connectionDebug.check( 5 ) ) addToRsList( resultSet );
            }
        }
        catch( SQLException e )
        {
            failed( "executeQuery", e );
            throw( e );
        }
        return( resultSet );
    }

    /**
     * Every String form follows the same pattern: lastSql is replaced, the driver runs the text,
     * and a failure passes through failed before it is rethrown.
     */
    public int executeUpdate( String sql ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.executeUpdate( sql ) ); }
        catch( SQLException e ) { failed( "executeUpdate", e ); throw( e ); }
    }

    public int executeUpdate( String sql, int autoGeneratedKeys ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.executeUpdate( sql, autoGeneratedKeys ) ); }
        catch( SQLException e ) { failed( "executeUpdate", e ); throw( e ); }
    }

    public int executeUpdate( String sql, int[] columnIndexes ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.executeUpdate( sql, columnIndexes ) ); }
        catch( SQLException e ) { failed( "executeUpdate", e ); throw( e ); }
    }

    public int executeUpdate( String sql, String[] columnNames ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.executeUpdate( sql, columnNames ) ); }
        catch( SQLException e ) { failed( "executeUpdate", e ); throw( e ); }
    }

    public boolean execute( String sql ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.execute( sql ) ); }
        catch( SQLException e ) { failed( "execute", e ); throw( e ); }
    }

    public boolean execute( String sql, int autoGeneratedKeys ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.execute( sql, autoGeneratedKeys ) ); }
        catch( SQLException e ) { failed( "execute", e ); throw( e ); }
    }

    public boolean execute( String sql, int[] columnIndexes ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.execute( sql, columnIndexes ) ); }
        catch( SQLException e ) { failed( "execute", e ); throw( e ); }
    }

    public boolean execute( String sql, String[] columnNames ) throws SQLException
    {
        lastSql = sql;
        try { return( statement.execute( sql, columnNames ) ); }
        catch( SQLException e ) { failed( "execute", e ); throw( e ); }
    }

    /**
     * A failure here goes straight to the caller, without logging and without the disconnect
     * check.
     */
    public void addBatch( String sql ) throws SQLException
    {
        lastSql = sql;
        statement.addBatch( sql );
    }

    /**
     * Logs a failed execution (when debugs are on) and checks it for a lost connection.
     */
    private void failed( String what, SQLException e )
    {
        // The log needs both the global DebugOutput switch and connection level 5. The disconnect
        // check below runs either way.
        if( DebugOutput.debugEnabled && MapleConnection.connectionDebug.check( 5 ) )
        {
            DebugOutput.log( MapleConnection.connectionDebug, 5,
                "PreparedStatement:" + this + " (" + connection + ") " + what + " exception (code="
                + e.getErrorCode() + ") " + e + "\n   " + lastSql + " ID: " + connection );
            MapleConnection.connectionDebug.exception( e );
        }
        checkExceptionForDisconnect( e );
    }

    /**
     * Checks whether the exception is because of a connection error, as MapleStatement does.
     * @param sqle	SQL exception object
     */
    private void checkExceptionForDisconnect( final SQLException sqle )
    {
        // Only the first chained exception is examined, not the rest of the chain.
        final SQLException exnest = sqle.getNextException();

        // SQLSTATE class "08" is the standard connection-exception class.
        if( sqle.getSQLState() != null && sqle.getSQLState().startsWith( "08" ) ||
            exnest != null && exnest.getSQLState() != null && exnest.getSQLState().startsWith( "08" ) )
        {
            // A state such as 08006 on either exception matches, while 42000 does not. The
            // PostgreSQL check below is independent of this one, so a single exception can reach
            // dbConnectionError from both.
            MapleConnection.connectionDebug.panic( "Looks like we got a DB disconnect " + sqle.getSQLState() );
            DatabaseManager.dbConnectionError( sqle, connection );
        }

        // On PostgreSQL a lost backend is also recognised from the message text, whatever the
        // SQLSTATE says.
        if( MxCMS.isPostgreSQL() )
        {
            final String msg = sqle.getMessage();
            if( msg != null && msg.indexOf( "backend has broken the connection" ) != -1 )
            {
                MapleConnection.connectionDebug.panic( "Looks like we got a DB disconnect " + msg );
                DatabaseManager.dbConnectionError( sqle, connection );
            }
        }
    }

    /**
     * isClosed is set before any other step, so a later call returns early with a warning even if
     * a step below throws.
     */
    public void close() throws SQLException
    {
        if( isClosed )
        {
            if( MapleConnection.connectionDebug.check( 5 ) )
            {
                DebugOutput.log( MapleConnection.connectionDebug, 5,
                    "warning: PREPARED STMT ALREADY CLOSED for ID: " + connection );
            }
            return;
        }
        isClosed = true;

        // Runs before any driver call, so the connection stops tracking this statement even if the
        // driver close below fails.
        connection.removeStatement( this );

        try
        {
            if( outstandingRs != null )
            {
                // Detached first, so removeFromRsList called by each close finds no list.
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
                        // A failure to close one result set is ignored, so the remaining result
                        // sets and the statement itself still get closed.
                        tmpRs.close();
                    }
                    catch( SQLException sqe )
                    {
                    }
                }
            }
            // Only a failure here reaches the catch below. That catch logs at level 5 and
            // rethrows, and isClosed stays true.
            statement.close();
        }
        catch( SQLException e )
        {
            if( MapleConnection.connectionDebug.check( 5 ) )
            {
                DebugOutput.log( MapleConnection.connectionDebug, 5,
                    "PreparedStatement:" + this + " (" + connection + ") close exception= " + e );
                MapleConnection.connectionDebug.exception( e );
            }
            throw e;
        }
    }

    /**
     * Unlike executeQuery, a wrapper built here is added to the tracked list at every debug level,
     * so close() closes it if the caller does not.
     */
    public ResultSet getResultSet() throws SQLException
    {
        // The wrapper from the last executeQuery or getResultSet is returned if there is one.
        if( resultSet != null )
        {
            return( resultSet );
        }
        // A null from the driver (no result set, for example after an update) is returned as null
        // and leaves resultSet null.
        ResultSet rs = statement.getResultSet();
        if( rs != null )
        {
            resultSet = new MapleResultSet( rs, this, connection );
            addToRsList( resultSet );
        }
        return( resultSet );
    }

    /**
     * Returns the wrapping connection, not the driver's, so further calls made through it stay
     * within MapleConnection.
     */
    public Connection getConnection() throws SQLException
    {
        return( connection );
    }

    /**
     * True only for this class and the types it implements. The driver statement is never offered,
     * so unwrap(PreparedStatement.class) returns this wrapper itself.
     */
    public boolean isWrapperFor( Class iface ) throws SQLException
    {
        return iface.isAssignableFrom( getClass() );
    }

    public Object unwrap( Class iface ) throws SQLException
    {
        try
        {
            return iface.cast( this );
        }
        catch( ClassCastException cce )
        {
            // Reached for any type this class does not implement; the cast failure is turned into
            // an SQLException.
            throw new SQLException( "Unable to unwrap to " + iface.toString() );
        }
    }

    // Passthrough java.sql.Statement methods:

    public int getMaxFieldSize() throws SQLException { return( statement.getMaxFieldSize() ); }
    public void setMaxFieldSize( int max ) throws SQLException { statement.setMaxFieldSize( max ); }
    public int getMaxRows() throws SQLException { return( statement.getMaxRows() ); }
    public void setMaxRows( int max ) throws SQLException { statement.setMaxRows( max ); }
    public void setEscapeProcessing( boolean enable ) throws SQLException { statement.setEscapeProcessing( enable ); }
    public int getQueryTimeout() throws SQLException { return( statement.getQueryTimeout() ); }
    public void setQueryTimeout( int seconds ) throws SQLException { statement.setQueryTimeout( seconds ); }
    public void cancel() throws SQLException { statement.cancel(); }
    public SQLWarning getWarnings() throws SQLException { return( statement.getWarnings() ); }
    public void clearWarnings() throws SQLException { statement.clearWarnings(); }
    public void setCursorName( String name ) throws SQLException { statement.setCursorName( name ); }
    public int getUpdateCount() throws SQLException { return( statement.getUpdateCount() ); }
    /**
     * Clearing resultSet makes the next getResultSet wrap the driver's new current result instead
     * of returning the previous wrapper.
     */
    public boolean getMoreResults() throws SQLException { resultSet = null; return( statement.getMoreResults() ); }
    public boolean getMoreResults( int current ) throws SQLException { resultSet = null; return( statement.getMoreResults( current ) ); }
    public void setFetchDirection( int direction ) throws SQLException { statement.setFetchDirection( direction ); }
    public int getFetchDirection() throws SQLException { return( statement.getFetchDirection() ); }
    public void setFetchSize( int rows ) throws SQLException { statement.setFetchSize( rows ); }
    public int getFetchSize() throws SQLException { return( statement.getFetchSize() ); }
    public int getResultSetConcurrency() throws SQLException { return( statement.getResultSetConcurrency() ); }
    public int getResultSetType() throws SQLException { return( statement.getResultSetType() ); }
    public int getResultSetHoldability() throws SQLException { return( statement.getResultSetHoldability() ); }
    public void clearBatch() throws SQLException { statement.clearBatch(); }
    // The generated-keys result set is returned unwrapped, as MapleStatement does.
    public ResultSet getGeneratedKeys() throws SQLException { return statement.getGeneratedKeys(); }
    /**
     * Reports the driver statement's state, not the isClosed field.
     */
    public boolean isClosed() throws SQLException { return( statement.isClosed() ); }
    public void setPoolable( boolean poolable ) throws SQLException { statement.setPoolable( poolable ); }
    public boolean isPoolable() throws SQLException { return( statement.isPoolable() ); }
    public void closeOnCompletion() throws SQLException { statement.closeOnCompletion(); }
    public boolean isCloseOnCompletion() throws SQLException { return( statement.isCloseOnCompletion() ); }

    // Passthrough java.sql.PreparedStatement methods:

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        // This and the setters below do not touch lastSql, so logs show the prepared text with its
        // parameter markers and never the bound values.
        statement.setNull( parameterIndex, sqlType );
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        statement.setBoolean( parameterIndex, x );
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        statement.setByte( parameterIndex, x );
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        statement.setShort( parameterIndex, x );
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        statement.setInt( parameterIndex, x );
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        statement.setLong( parameterIndex, x );
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        statement.setFloat( parameterIndex, x );
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        statement.setDouble( parameterIndex, x );
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        statement.setBigDecimal( parameterIndex, x );
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        statement.setString( parameterIndex, x );
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        statement.setBytes( parameterIndex, x );
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        statement.setDate( parameterIndex, x );
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        statement.setTime( parameterIndex, x );
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        statement.setTimestamp( parameterIndex, x );
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        statement.setAsciiStream( parameterIndex, x, length );
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        statement.setUnicodeStream( parameterIndex, x, length );
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        statement.setBinaryStream( parameterIndex, x, length );
    }

    public void clearParameters() throws SQLException
    {
        statement.clearParameters();
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        statement.setObject( parameterIndex, x, targetSqlType );
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        statement.setObject( parameterIndex, x );
    }

    /**
     * Adds the currently bound parameters as one batch entry. lastSql is unchanged, unlike with
     * addBatch(String).
     */
    public void addBatch() throws SQLException
    {
        statement.addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException
    {
        statement.setCharacterStream( parameterIndex, x, length );
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        statement.setRef( parameterIndex, x );
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        statement.setBlob( parameterIndex, x );
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        statement.setClob( parameterIndex, x );
    }

    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        statement.setArray( parameterIndex, x );
    }

    /**
     * The driver's column metadata for the prepared query, not wrapped; JDBC allows a null here
     * when the driver cannot describe the result before execution.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        return( statement.getMetaData() );
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        statement.setDate( parameterIndex, x, cal );
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        statement.setTime( parameterIndex, x, cal );
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        statement.setTimestamp( parameterIndex, x, cal );
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        statement.setNull( parameterIndex, sqlType, typeName );
    }

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        statement.setURL( parameterIndex, x );
    }

    /**
     * The driver's parameter metadata is returned as is, without a wrapper.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        return( statement.getParameterMetaData() );
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        statement.setRowId( parameterIndex, x );
    }

    public void setNString(int parameterIndex, String x) throws SQLException
    {
        statement.setNString( parameterIndex, x );
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException
    {
        statement.setNCharacterStream( parameterIndex, x, length );
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException
    {
        statement.setNClob( parameterIndex, x );
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException
    {
        statement.setClob( parameterIndex, x, length );
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException
    {
        statement.setBlob( parameterIndex, x, length );
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException
    {
        statement.setNClob( parameterIndex, x, length );
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException
    {
        statement.setSQLXML( parameterIndex, x );
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
    {
        statement.setObject( parameterIndex, x, targetSqlType, scaleOrLength );
    }

    /**
     * The long-length stream forms delegate to the driver's own long overloads and are not
     * narrowed to the int forms above.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        statement.setAsciiStream( parameterIndex, x, length );
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        statement.setBinaryStream( parameterIndex, x, length );
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException
    {
        statement.setCharacterStream( parameterIndex, x, length );
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        statement.setAsciiStream( parameterIndex, x );
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        statement.setBinaryStream( parameterIndex, x );
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException
    {
        statement.setCharacterStream( parameterIndex, x );
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException
    {
        statement.setNCharacterStream( parameterIndex, x );
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException
    {
        statement.setClob( parameterIndex, x );
    }

    /**
     * The driver reads from the stream as it needs, so the caller must keep the stream open until
     * the statement has run.
     */
    public void setBlob(int parameterIndex, InputStream x) throws SQLException
    {
        statement.setBlob( parameterIndex, x );
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException
    {
        statement.setNClob( parameterIndex, x );
    }
}
