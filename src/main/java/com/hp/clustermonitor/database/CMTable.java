package com.hp.clustermonitor.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A row of a cluster monitor table. Setters remember the first previous value of a column; insert,
 * update and delete write the row (on a pooled connection, or on the one given) and then
 * clearPreviousValues makes the current values the stored state.
 */
public interface CMTable
{
    /**
     * Uses a pooled connection; the variants that take a Connection use the caller's.
     */
    public void insert() throws SQLException, Exception;

    public void insert(Connection con) throws SQLException, Exception;

    public void update() throws Exception, SQLException;

    public void update(Connection con) throws Exception, SQLException;

    public void delete() throws Exception, SQLException;

    public void delete(Connection con) throws Exception, SQLException;

    /**
     * Afterwards the next setter call records a new previous value.
     */
    public void clearPreviousValues();
}
