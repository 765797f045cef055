/*
 * Builds the choices for a search criterion by querying the distinct non-null values of one column
 * in the default database. It returns Integers when fieldType is 2 and trimmed Strings otherwise.
 * Conversion in both directions is a plain toString, so a stored value and its display text match.
 * Each call borrows a connection and hands it back in the finally block.
 */
package com.hp.mx.core.querymanager.criteria.selectionstringproviders;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

public class DefaultStringProvider implements StringProviderIfc {

    private static DebugSubsystem Debug = new DebugSubsystem(DefaultStringProvider.class);
    private UIBundle bundle;

    /**
     * An SQLException is logged and swallowed, so the caller gets whatever rows were read before
     * the failure, possibly an empty list, but never null.
     */
    @SuppressWarnings("unchecked")
    public ArrayList getAdvancedSearchStringList( Locale locale, String tableName, String fieldName, int fieldType) {
        /*
         * Get a window of results for type need find distinct types - should be small in number.
         */
        ArrayList stringList = new ArrayList(1);
        Connection myConnection = null;
        ResultSet rs = null;
        Statement stmt = null;
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(
                    "DefaultStringProvider.getAdvancedSearchStringList1");
            stmt = myConnection.createStatement();
            // Generate the Select Statement
            StringBuffer queryString = new StringBuffer("select Distinct  ");
            // Only the selected column is trimmed: fieldName " Status" with table T gives "select
            // Distinct  Status from T where  Status is not null".
            queryString.append(fieldName.trim());
            queryString.append(" from ");
            queryString.append(tableName);
            queryString.append(" where ");
            queryString.append(fieldName);
            queryString.append(" is not null");
            Debug.finest("Query String for getting value is" + queryString);
            rs = stmt.executeQuery(queryString.toString());
            // Get the value now
            while (rs.next()) {
                // fieldType 2 reads each value as an int; any other type code reads a String. The
                // where clause keeps nulls out, so trim has a value to work on.
                if (fieldType == 2) {
                    int fieldInt = rs.getInt(fieldName);
                    stringList.add(new Integer(fieldInt));
                } else {
                    String fieldStr = rs.getString(fieldName);
                    stringList.add(fieldStr.trim());
                }
            }
        } catch (SQLException e) {
            Debug.exception("in DefaultStringProvider.getAdvancedSearchStringList - " + e);
        } finally {
            // Resources are closed in reverse order of acquisition, and the connection is released
            // back to DatabaseManager rather than closed directly.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (myConnection != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
                }
            } catch (SQLException s) {
                Debug.finest("Caught exception in the final block" + s);
            }
        }
        return stringList;
    }

    public void setLocale(Locale locale) {
        ResourceBundle
                .getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale);
    }

    /**
     * The locale is ignored; an Integer 5 comes back as "5".
     */
    public Object getObjectFromString(Locale locale, Object value) {
        return value.toString();
    }

    public String getStringFromObject(Object value) {
        return value.toString();
    }

}
