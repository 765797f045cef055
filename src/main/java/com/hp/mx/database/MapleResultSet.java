/*
 * Wraps a driver ResultSet so that closing it is reported back, through removeFromRsList, to the
 * MapleStatement or MaplePreparedStatement that made it. The constructor overload records which
 * kind of owner that was, together with the connection, which is used here only as text in a debug
 * message. close() holds the only real logic: it uses the closed flag to guard against repeats,
 * closes the driver object, and then detaches from the owner. getStatement, isWrapperFor and
 * unwrap answer in terms of the wrapper itself. Each remaining ResultSet method hands its
 * arguments unchanged to the driver object and returns its result, or lets its SQLException
 * propagate.
 */
package com.hp.mx.database;

import com.hp.mx.utilities.DebugOutput;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * This class wraps the JDBC ResultSet implementation, beside MapleStatement and
 * MaplePreparedStatement, so that the statement that made a result set learns when it is
 * closed. Every other call goes to the driver's result set.
 */
public final class MapleResultSet implements ResultSet
{
    /**
     * The driver's result set that every forwarding method calls. It is assigned in the
     * constructors and not reassigned in this class, so a null passed in makes every forwarding
     * call throw NullPointerException.
     */
    ResultSet resultSet;
    /** The wrapper that made this result set; one of the two is null. */
    MapleStatement statement;
    /**
     * Set only by the second constructor. close() calls removeFromRsList on whichever of the two
     * owner fields is non-null, and getStatement prefers statement when both are set.
     */
    MaplePreparedStatement preparedStatement;
    /**
     * Read only through string concatenation in the repeat-close warning, so only its toString
     * value matters here; no methods are called on it.
     */
    MapleConnection connection;
    /**
     * Read and written only by close(). It is set before the driver close is attempted, so a close
     * whose driver call throws still counts as done. isClosed() does not consult this flag; it
     * asks the driver.
     */
    boolean closed = false;

    /**
     * Used when a plain MapleStatement produced the rows. preparedStatement stays null, so
     * getStatement returns stmt and close() detaches from stmt alone.
     */
    public MapleResultSet( ResultSet rs, MapleStatement stmt, MapleConnection conn )
    {
        resultSet = rs;
        statement = stmt;
        connection = conn;
    }

    /**
     * Used when a MaplePreparedStatement produced the rows. The statement field stays null, so
     * getStatement falls through to stmt and close() detaches from stmt alone.
     */
    public MapleResultSet( ResultSet rs, MaplePreparedStatement stmt, MapleConnection conn )
    {
        resultSet = rs;
        preparedStatement = stmt;
        connection = conn;
    }

    /**
     * Closes the driver's result set and takes this wrapper off its statement's list of open
     * result sets. A second close only logs a warning.
     */
    public void close() throws SQLException
    {
        // Makes repeated closes harmless. For example, with two calls in a row, the first sets the
        // flag, closes the driver object and leaves the owner's list. The second finds the flag
        // true, at most logs, and returns without touching the driver or the list again.
        if( closed )
        {
            // The message string is built only when check(5) returns true, so a repeat close does
            // no string work when that debug level is off.
            if( MapleConnection.connectionDebug.check( 5 ) )
            {
                DebugOutput.log( MapleConnection.connectionDebug, 5,
                    "warning: RESULT SET ALREADY CLOSED for ID: " + connection );
            }
            return;
        }
        // Setting the flag before the driver call means that, if resultSet.close() throws, a later
        // close() only logs instead of calling the driver again.
        closed = true;
        try
        {
            // A SQLException from the driver propagates to the caller, but only after the finally
            // block below has run.
            resultSet.close();
        }
        finally
        {
            // Runs whether or not the driver close succeeded, so this wrapper always leaves its
            // owner's list on the first close. The two checks are independent; with either
            // constructor only one owner field is set.
            if( statement != null ) statement.removeFromRsList( this );
            if( preparedStatement != null ) preparedStatement.removeFromRsList( this );
        }
    }

    /**
     * Returns the wrapping statement, not the driver's own.
     */
    public Statement getStatement() throws SQLException
    {
        // The result is the owning wrapper, not the driver's statement. For example, a result set
        // built by the MaplePreparedStatement constructor has statement == null, so the
        // conditional returns preparedStatement cast to Statement.
        return( statement != null ? (Statement) statement : (Statement) preparedStatement );
    }

    /**
     * isWrapperFor(ResultSet.class) is true because this class implements ResultSet, while a
     * driver-specific interface that only the wrapped object implements gives false.
     */
    public boolean isWrapperFor( Class iface ) throws SQLException
    {
        // Checks only this wrapper's class, never the wrapped driver result set.
        return iface.isAssignableFrom( getClass() );
    }

    /**
     * The Class parameter is raw, so callers get Object back and must cast the result themselves.
     */
    public Object unwrap( Class iface ) throws SQLException
    {
        try
        {
            // Succeeds only when this wrapper is an instance of iface. For example,
            // unwrap(ResultSet.class) returns this same object, never the driver result set.
            return iface.cast( this );
        }
        catch( ClassCastException cce )
        {
            // The message uses Class.toString, so unwrap(java.sql.Connection.class) fails with
            // "Unable to unwrap to interface java.sql.Connection". The ClassCastException is not
            // attached as the cause.
            throw new SQLException( "Unable to unwrap to " + iface.toString() );
        }
    }

    // Passthrough java.sql.ResultSet methods:

    public boolean next() throws SQLException
    {
        // The wrapper keeps no row position of its own. next, previous, absolute, relative and the
        // other moves all drive the one cursor inside the driver object.
        return( resultSet.next() );
    }

    public boolean wasNull() throws SQLException
    {
        // Reports on the most recent getter call, whichever overload was used, because every
        // getter forwards to the same driver object.
        return( resultSet.wasNull() );
    }

    public String getString(int columnIndex) throws SQLException
    {
        // Column indexes pass through unchanged, so they follow the JDBC rule of starting at 1. An
        // out-of-range index fails in the driver with its own SQLException.
        return( resultSet.getString( columnIndex ) );
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        return( resultSet.getBoolean( columnIndex ) );
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        return( resultSet.getByte( columnIndex ) );
    }

    public short getShort(int columnIndex) throws SQLException
    {
        return( resultSet.getShort( columnIndex ) );
    }

    public int getInt(int columnIndex) throws SQLException
    {
        return( resultSet.getInt( columnIndex ) );
    }

    public long getLong(int columnIndex) throws SQLException
    {
        return( resultSet.getLong( columnIndex ) );
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        return( resultSet.getFloat( columnIndex ) );
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        return( resultSet.getDouble( columnIndex ) );
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        // The overload taking a scale is forwarded as is, and so is the one without a scale
        // further down, so rounding behaviour is entirely the driver's.
        return( resultSet.getBigDecimal( columnIndex, scale ) );
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        return( resultSet.getBytes( columnIndex ) );
    }

    public Date getDate(int columnIndex) throws SQLException
    {
        return( resultSet.getDate( columnIndex ) );
    }

    public Time getTime(int columnIndex) throws SQLException
    {
        return( resultSet.getTime( columnIndex ) );
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        return( resultSet.getTimestamp( columnIndex ) );
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        return( resultSet.getAsciiStream( columnIndex ) );
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        // The Unicode stream getter is forwarded too. Whether the driver supports it, or throws,
        // reaches the caller unchanged.
        return( resultSet.getUnicodeStream( columnIndex ) );
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        return( resultSet.getBinaryStream( columnIndex ) );
    }

    public String getString(String columnLabel) throws SQLException
    {
        // Labels are passed through untouched. Case matching and the choice among duplicate labels
        // are decided by the driver, just as findColumn decides them.
        return( resultSet.getString( columnLabel ) );
    }

    public boolean getBoolean(String columnLabel) throws SQLException
    {
        return( resultSet.getBoolean( columnLabel ) );
    }

    public byte getByte(String columnLabel) throws SQLException
    {
        return( resultSet.getByte( columnLabel ) );
    }

    public short getShort(String columnLabel) throws SQLException
    {
        return( resultSet.getShort( columnLabel ) );
    }

    public int getInt(String columnLabel) throws SQLException
    {
        return( resultSet.getInt( columnLabel ) );
    }

    public long getLong(String columnLabel) throws SQLException
    {
        return( resultSet.getLong( columnLabel ) );
    }

    public float getFloat(String columnLabel) throws SQLException
    {
        return( resultSet.getFloat( columnLabel ) );
    }

    public double getDouble(String columnLabel) throws SQLException
    {
        return( resultSet.getDouble( columnLabel ) );
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        return( resultSet.getBigDecimal( columnLabel, scale ) );
    }

    public byte[] getBytes(String columnLabel) throws SQLException
    {
        return( resultSet.getBytes( columnLabel ) );
    }

    public Date getDate(String columnLabel) throws SQLException
    {
        return( resultSet.getDate( columnLabel ) );
    }

    public Time getTime(String columnLabel) throws SQLException
    {
        return( resultSet.getTime( columnLabel ) );
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        return( resultSet.getTimestamp( columnLabel ) );
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        return( resultSet.getAsciiStream( columnLabel ) );
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        return( resultSet.getUnicodeStream( columnLabel ) );
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        return( resultSet.getBinaryStream( columnLabel ) );
    }

    public SQLWarning getWarnings() throws SQLException
    {
        // Warnings come only from the driver object. The repeat-close case in close() goes to the
        // debug log and never appears here.
        return( resultSet.getWarnings() );
    }

    public void clearWarnings() throws SQLException
    {
        resultSet.clearWarnings();
    }

    public String getCursorName() throws SQLException
    {
        return( resultSet.getCursorName() );
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Returns the driver's metadata object directly; it is not wrapped, so column counts and
        // types are exactly what the driver reports.
        return( resultSet.getMetaData() );
    }

    public Object getObject(int columnIndex) throws SQLException
    {
        return( resultSet.getObject( columnIndex ) );
    }

    public Object getObject(String columnLabel) throws SQLException
    {
        return( resultSet.getObject( columnLabel ) );
    }

    public int findColumn(String columnLabel) throws SQLException
    {
        // Gives the driver's index for a label, which can then be used with any of the int-based
        // getters and updaters here.
        return( resultSet.findColumn( columnLabel ) );
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        return( resultSet.getCharacterStream( columnIndex ) );
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException
    {
        return( resultSet.getCharacterStream( columnLabel ) );
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        return( resultSet.getBigDecimal( columnIndex ) );
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        return( resultSet.getBigDecimal( columnLabel ) );
    }

    public boolean isBeforeFirst() throws SQLException
    {
        return( resultSet.isBeforeFirst() );
    }

    public boolean isAfterLast() throws SQLException
    {
        return( resultSet.isAfterLast() );
    }

    public boolean isFirst() throws SQLException
    {
        return( resultSet.isFirst() );
    }

    public boolean isLast() throws SQLException
    {
        return( resultSet.isLast() );
    }

    public void beforeFirst() throws SQLException
    {
        resultSet.beforeFirst();
    }

    public void afterLast() throws SQLException
    {
        resultSet.afterLast();
    }

    public boolean first() throws SQLException
    {
        // Scrolling moves depend on the result set type the owning statement asked for. On a
        // forward-only driver result set the driver's SQLException reaches the caller unchanged.
        return( resultSet.first() );
    }

    public boolean last() throws SQLException
    {
        return( resultSet.last() );
    }

    public int getRow() throws SQLException
    {
        // The row number is the driver's. JDBC uses 0 when there is no current row, such as before
        // the first row or after the last.
        return( resultSet.getRow() );
    }

    public boolean absolute(int row) throws SQLException
    {
        return( resultSet.absolute( row ) );
    }

    public boolean relative(int rows) throws SQLException
    {
        return( resultSet.relative( rows ) );
    }

    public boolean previous() throws SQLException
    {
        return( resultSet.previous() );
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        // Fetch direction and fetch size are hints held by the driver object; the wrapper stores
        // neither value, so the getters report whatever the driver kept.
        resultSet.setFetchDirection( direction );
    }

    public int getFetchDirection() throws SQLException
    {
        return( resultSet.getFetchDirection() );
    }

    public void setFetchSize(int rows) throws SQLException
    {
        resultSet.setFetchSize( rows );
    }

    public int getFetchSize() throws SQLException
    {
        return( resultSet.getFetchSize() );
    }

    public int getType() throws SQLException
    {
        // Type and concurrency come from the driver and reflect what the owning statement
        // requested when it was created.
        return( resultSet.getType() );
    }

    public int getConcurrency() throws SQLException
    {
        return( resultSet.getConcurrency() );
    }

    public boolean rowUpdated() throws SQLException
    {
        return( resultSet.rowUpdated() );
    }

    public boolean rowInserted() throws SQLException
    {
        return( resultSet.rowInserted() );
    }

    public boolean rowDeleted() throws SQLException
    {
        return( resultSet.rowDeleted() );
    }

    public void updateNull(int columnIndex) throws SQLException
    {
        // Update calls only change the driver's copy of the current row or the insert row. Nothing
        // is written to the database until updateRow or insertRow, which are also forwarded.
        resultSet.updateNull( columnIndex );
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        resultSet.updateBoolean( columnIndex, x );
    }

    public void updateByte(int columnIndex, byte x) throws SQLException
    {
        resultSet.updateByte( columnIndex, x );
    }

    public void updateShort(int columnIndex, short x) throws SQLException
    {
        resultSet.updateShort( columnIndex, x );
    }

    public void updateInt(int columnIndex, int x) throws SQLException
    {
        resultSet.updateInt( columnIndex, x );
    }

    public void updateLong(int columnIndex, long x) throws SQLException
    {
        resultSet.updateLong( columnIndex, x );
    }

    public void updateFloat(int columnIndex, float x) throws SQLException
    {
        resultSet.updateFloat( columnIndex, x );
    }

    public void updateDouble(int columnIndex, double x) throws SQLException
    {
        resultSet.updateDouble( columnIndex, x );
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        resultSet.updateBigDecimal( columnIndex, x );
    }

    public void updateString(int columnIndex, String x) throws SQLException
    {
        resultSet.updateString( columnIndex, x );
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        resultSet.updateBytes( columnIndex, x );
    }

    public void updateDate(int columnIndex, Date x) throws SQLException
    {
        resultSet.updateDate( columnIndex, x );
    }

    public void updateTime(int columnIndex, Time x) throws SQLException
    {
        resultSet.updateTime( columnIndex, x );
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        resultSet.updateTimestamp( columnIndex, x );
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        // The int-length and long-length stream overloads forward to the matching driver overload
        // of the same width, so the length is never narrowed or widened here.
        resultSet.updateAsciiStream( columnIndex, x, length );
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        resultSet.updateBinaryStream( columnIndex, x, length );
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        resultSet.updateCharacterStream( columnIndex, x, length );
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        resultSet.updateObject( columnIndex, x, scaleOrLength );
    }

    public void updateObject(int columnIndex, Object x) throws SQLException
    {
        resultSet.updateObject( columnIndex, x );
    }

    public void updateNull(String columnLabel) throws SQLException
    {
        resultSet.updateNull( columnLabel );
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        resultSet.updateBoolean( columnLabel, x );
    }

    public void updateByte(String columnLabel, byte x) throws SQLException
    {
        resultSet.updateByte( columnLabel, x );
    }

    public void updateShort(String columnLabel, short x) throws SQLException
    {
        resultSet.updateShort( columnLabel, x );
    }

    public void updateInt(String columnLabel, int x) throws SQLException
    {
        resultSet.updateInt( columnLabel, x );
    }

    public void updateLong(String columnLabel, long x) throws SQLException
    {
        resultSet.updateLong( columnLabel, x );
    }

    public void updateFloat(String columnLabel, float x) throws SQLException
    {
        resultSet.updateFloat( columnLabel, x );
    }

    public void updateDouble(String columnLabel, double x) throws SQLException
    {
        resultSet.updateDouble( columnLabel, x );
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        resultSet.updateBigDecimal( columnLabel, x );
    }

    public void updateString(String columnLabel, String x) throws SQLException
    {
        resultSet.updateString( columnLabel, x );
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        resultSet.updateBytes( columnLabel, x );
    }

    public void updateDate(String columnLabel, Date x) throws SQLException
    {
        resultSet.updateDate( columnLabel, x );
    }

    public void updateTime(String columnLabel, Time x) throws SQLException
    {
        resultSet.updateTime( columnLabel, x );
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        resultSet.updateTimestamp( columnLabel, x );
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        resultSet.updateAsciiStream( columnLabel, x, length );
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        resultSet.updateBinaryStream( columnLabel, x, length );
    }

    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
    {
        resultSet.updateCharacterStream( columnLabel, x, length );
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        resultSet.updateObject( columnLabel, x, scaleOrLength );
    }

    public void updateObject(String columnLabel, Object x) throws SQLException
    {
        resultSet.updateObject( columnLabel, x );
    }

    public void insertRow() throws SQLException
    {
        // JDBC requires moveToInsertRow before insertRow and the update calls that fill the row;
        // the wrapper enforces no order and leaves any misuse to the driver.
        resultSet.insertRow();
    }

    public void updateRow() throws SQLException
    {
        resultSet.updateRow();
    }

    public void deleteRow() throws SQLException
    {
        resultSet.deleteRow();
    }

    public void refreshRow() throws SQLException
    {
        resultSet.refreshRow();
    }

    public void cancelRowUpdates() throws SQLException
    {
        resultSet.cancelRowUpdates();
    }

    public void moveToInsertRow() throws SQLException
    {
        // Insert-row mode lives entirely in the driver cursor. moveToCurrentRow returns to the row
        // that was current before moveToInsertRow.
        resultSet.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException
    {
        resultSet.moveToCurrentRow();
    }

    public Object getObject(int columnIndex, Map map) throws SQLException
    {
        // The raw Map is passed through as the type map for this call alone, without being checked
        // or copied here.
        return( resultSet.getObject( columnIndex, map ) );
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
        return( resultSet.getRef( columnIndex ) );
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
        return( resultSet.getBlob( columnIndex ) );
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
        return( resultSet.getClob( columnIndex ) );
    }

    public Array getArray(int columnIndex) throws SQLException
    {
        return( resultSet.getArray( columnIndex ) );
    }

    public Object getObject(String columnLabel, Map map) throws SQLException
    {
        return( resultSet.getObject( columnLabel, map ) );
    }

    public Ref getRef(String columnLabel) throws SQLException
    {
        return( resultSet.getRef( columnLabel ) );
    }

    public Blob getBlob(String columnLabel) throws SQLException
    {
        return( resultSet.getBlob( columnLabel ) );
    }

    public Clob getClob(String columnLabel) throws SQLException
    {
        return( resultSet.getClob( columnLabel ) );
    }

    public Array getArray(String columnLabel) throws SQLException
    {
        return( resultSet.getArray( columnLabel ) );
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        // The Calendar overloads let the driver interpret the stored value in that calendar's time
        // zone; the Calendar object is forwarded, not cloned.
        return( resultSet.getDate( columnIndex, cal ) );
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException
    {
        return( resultSet.getDate( columnLabel, cal ) );
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        return( resultSet.getTime( columnIndex, cal ) );
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException
    {
        return( resultSet.getTime( columnLabel, cal ) );
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        return( resultSet.getTimestamp( columnIndex, cal ) );
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
    {
        return( resultSet.getTimestamp( columnLabel, cal ) );
    }

    public URL getURL(int columnIndex) throws SQLException
    {
        // URL conversion happens in the driver. A value it cannot turn into a URL raises the
        // driver's SQLException.
        return( resultSet.getURL( columnIndex ) );
    }

    public URL getURL(String columnLabel) throws SQLException
    {
        return( resultSet.getURL( columnLabel ) );
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
        resultSet.updateRef( columnIndex, x );
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException
    {
        resultSet.updateRef( columnLabel, x );
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        resultSet.updateBlob( columnIndex, x );
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        resultSet.updateBlob( columnLabel, x );
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
        resultSet.updateClob( columnIndex, x );
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException
    {
        resultSet.updateClob( columnLabel, x );
    }

    public void updateArray(int columnIndex, Array x) throws SQLException
    {
        resultSet.updateArray( columnIndex, x );
    }

    public void updateArray(String columnLabel, Array x) throws SQLException
    {
        resultSet.updateArray( columnLabel, x );
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
        // RowId values are driver objects and are returned unwrapped, like Blob, Clob, Array and
        // Ref above.
        return( resultSet.getRowId( columnIndex ) );
    }

    public RowId getRowId(String columnLabel) throws SQLException
    {
        return( resultSet.getRowId( columnLabel ) );
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        resultSet.updateRowId( columnIndex, x );
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        resultSet.updateRowId( columnLabel, x );
    }

    public int getHoldability() throws SQLException
    {
        return( resultSet.getHoldability() );
    }

    public boolean isClosed() throws SQLException
    {
        // Answers from the driver object, not from the closed field, so it can differ from that
        // flag, for example after a close whose driver call threw.
        return( resultSet.isClosed() );
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
        // The national-character setters and getters forward to the driver's N-methods unchanged;
        // whether the driver treats them differently from the plain string methods is up to it.
        resultSet.updateNString( columnIndex, x );
    }

    public void updateNString(String columnLabel, String x) throws SQLException
    {
        resultSet.updateNString( columnLabel, x );
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
        resultSet.updateNClob( columnIndex, x );
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException
    {
        resultSet.updateNClob( columnLabel, x );
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
        return( resultSet.getNClob( columnIndex ) );
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
        return( resultSet.getNClob( columnLabel ) );
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        return( resultSet.getSQLXML( columnIndex ) );
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        return( resultSet.getSQLXML( columnLabel ) );
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
        resultSet.updateSQLXML( columnIndex, x );
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
    {
        resultSet.updateSQLXML( columnLabel, x );
    }

    public String getNString(int columnIndex) throws SQLException
    {
        return( resultSet.getNString( columnIndex ) );
    }

    public String getNString(String columnLabel) throws SQLException
    {
        return( resultSet.getNString( columnLabel ) );
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        return( resultSet.getNCharacterStream( columnIndex ) );
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        return( resultSet.getNCharacterStream( columnLabel ) );
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        // Long-length stream update overloads, forwarded with the length unchanged.
        resultSet.updateNCharacterStream( columnIndex, x, length );
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        resultSet.updateNCharacterStream( columnLabel, x, length );
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        resultSet.updateAsciiStream( columnIndex, x, length );
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        resultSet.updateBinaryStream( columnIndex, x, length );
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        resultSet.updateCharacterStream( columnIndex, x, length );
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        resultSet.updateAsciiStream( columnLabel, x, length );
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        resultSet.updateBinaryStream( columnLabel, x, length );
    }

    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
    {
        resultSet.updateCharacterStream( columnLabel, x, length );
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        resultSet.updateBlob( columnIndex, x, length );
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        resultSet.updateBlob( columnLabel, x, length );
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
        resultSet.updateClob( columnIndex, x, length );
    }

    public void updateClob(String columnLabel, Reader x, long length) throws SQLException
    {
        resultSet.updateClob( columnLabel, x, length );
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
        resultSet.updateNClob( columnIndex, x, length );
    }

    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
    {
        resultSet.updateNClob( columnLabel, x, length );
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        // Stream updates without a length leave it to the driver to read the stream until it ends.
        resultSet.updateNCharacterStream( columnIndex, x );
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        resultSet.updateNCharacterStream( columnLabel, x );
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        resultSet.updateAsciiStream( columnIndex, x );
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        resultSet.updateBinaryStream( columnIndex, x );
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        resultSet.updateCharacterStream( columnIndex, x );
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        resultSet.updateAsciiStream( columnLabel, x );
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        resultSet.updateBinaryStream( columnLabel, x );
    }

    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
    {
        resultSet.updateCharacterStream( columnLabel, x );
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        // Stream-based Blob, Clob and NClob updates are forwarded the same way. The stream passed
        // in is handed to the driver, not read here.
        resultSet.updateBlob( columnIndex, x );
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        resultSet.updateBlob( columnLabel, x );
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
        resultSet.updateClob( columnIndex, x );
    }

    public void updateClob(String columnLabel, Reader x) throws SQLException
    {
        resultSet.updateClob( columnLabel, x );
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
        resultSet.updateNClob( columnIndex, x );
    }

    public void updateNClob(String columnLabel, Reader x) throws SQLException
    {
        resultSet.updateNClob( columnLabel, x );
    }

    public Object getObject(int columnIndex, Class type) throws SQLException
    {
        // The Class parameter is raw here, so the declared return type is Object and callers must
        // cast. Conversion to the requested type is done by the driver.
        return( resultSet.getObject( columnIndex, type ) );
    }

    public Object getObject(String columnLabel, Class type) throws SQLException
    {
        return( resultSet.getObject( columnLabel, type ) );
    }
}
