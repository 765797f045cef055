/*
 * Looks up Japanese text by resource ID in the stringTableLarge table, using a connection borrowed
 * from the default DatabaseManager database. The method returns the trimmed value from the first
 * matching row, or null when no row matches or a SQLException occurs.
 */
package com.hp.mx.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.MissingResourceException;

/**
 * Japanese locale string resources read from the database.
 */
public class StringTableResource_ja
{
    /**
     * Returns the Japanese text stored in the database for the given resource ID,
     * or null if none is found or the query fails.
     */
    public static String handleGetStringResource( final String key) throws MissingResourceException
    {
        Connection   connection = null;
        PreparedStatement statement  = null;        
        ResultSet    rs = null;
        String value = null;
        
        try
        {
            // The connection is borrowed from the manager, so the finally block releases it
            // instead of closing it.
            connection = DatabaseManager.getDefaultDatabase().getConnection( "StringTableResource_ja.handleGetStringResource()");

            String query = "SELECT largeValue FROM stringTableLarge WHERE Language='ja' AND id=?"; 
            statement = connection.prepareStatement( query);
            // The key is bound as a parameter rather than concatenated into the SQL text.
            statement.setString( 1, key);
            rs = statement.executeQuery();
            
            if (rs != null) {
                if (rs.next()) {
                    // Returning from inside the try still runs the finally block, so the
                    // connection is released on this path too.
                    value = rs.getString(1).trim();
                    return value;
                }
            }
        } catch (SQLException sqle) {
            // A SQL failure is reported as null, the same as a missing key.
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();                    
                }
                if (statement != null) {
                    statement.close();
                }
            } catch( SQLException s) {
            }
            try {
                if (connection != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection( connection);
                }
            } catch( SQLException s) {
            }
        }

        return null;
    }
}
