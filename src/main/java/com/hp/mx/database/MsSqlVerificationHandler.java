/*
 * Opens its own JDBC connection from the URL, user and password in a DatabaseManagerInfo to probe
 * a SQL Server instance. verifyDbAccess retries the connection up to ten times and logs the server
 * name, version rows and driver. On product versions 07.x and 08.x it also reads 'min server
 * memory' and may raise it, temporarily switching on 'show advanced options' to do so. isMSDE and
 * getDbVersionString each connect, run one query and close everything in their finally blocks. All
 * three methods write failure text into the shared initExceptionMsg field.
 */
package com.hp.mx.database;

import com.hp.mx.config.MxInitStatus;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class MsSqlVerificationHandler handles verification of connections to the MS SQL Database
 * 
 * @see com.hp.mx.database.DatabaseManager
 *  
 */
public class MsSqlVerificationHandler
    implements DbVerificationHandler
{
    /** Last database initialization exception message */
    private String initExceptionMsg = null;

    /** Major version of SQL Server 2005 */
    public static final String SQL_SERVER_VER_2005 = "9";


    /**
     * Constructor for MsSqlVerificationHandler
     */
    public MsSqlVerificationHandler()
    {

    }



    /**
     * This method tests the valid of a Database connection.
     * 
     * @return boolean - success of failure of the method
     * @exception DbVerificationException - exception that may be thrown
     * @see com.hp.mx.database.DbVerificationHandler#verifyDbAccess(DatabaseManagerInfo)
     */
    public boolean verifyDbAccess(DatabaseManagerInfo myDbInfo)
        throws DbVerificationException 
    {
        // Declared outside the loop so each attempt's finally block can close whatever that
        // attempt managed to open.
        Connection   connection = null;
        Statement    statement  = null;        
        boolean initDbSuccess = false;
        ResultSet resultSet = null;

        // Up to 10 connection attempts, one second apart
        for (int i = 0; i < 10; i++) 
        {
            // Reset at the start of every attempt so the finally block never closes objects left
            // over from the previous attempt.
            connection = null;
            statement = null;
            resultSet = null;

            try {
                MapleConnection.connectionDebug.important("Trying connection to database using property file: " + myDbInfo.getPropFileName());

                // A failure here throws SQLException, which goes to the catch block, waits one
                // second and moves on to the next attempt.
                connection = DriverManager.getConnection( myDbInfo.getDbUrl(), myDbInfo.getDbUser(), myDbInfo.getDbPwd());
                MapleConnection.connectionDebug.important("Database connection test successful for " + myDbInfo + "\n");

                // Set as soon as the connection opens, so a SQLException from a later query still
                // leaves it true while the loop goes on to retry.
                initDbSuccess = true;

                // Get the Database Machine Name
                statement = connection.createStatement();
                // Column 1 of the first row is only logged; nothing else uses it.
                resultSet = statement.executeQuery("Select @@ServerName");

                if (resultSet != null) {
                    if (resultSet.next()) {
                        MapleConnection.connectionDebug.important("\n         Database Machine: \n           " + resultSet.getString(1));
                    }
                    // Set to null after closing so the finally block does not close it a second
                    // time.
                    resultSet.close();
                    resultSet = null;
                }
                
                // Get the Database Version String
                resultSet = statement.executeQuery("Select @@Version");

                if (resultSet != null) {
                    MapleConnection.connectionDebug.panic("\n         Database Version:");
                    // Every row returned for @@Version is logged, not just the first.
                    while( resultSet.next() ) {
                        MapleConnection.connectionDebug.panic("\n        " + resultSet.getString(1));
                    }
                    resultSet.close();
                    resultSet = null;
                }
                
                DatabaseMetaData dmd = connection.getMetaData();
                String databaseProductName = dmd.getDatabaseProductName();
                String databaseProductVersion = dmd.getDatabaseProductVersion();

                boolean isSQL7orMSDE = false;
                // For example, a version string "08.00.2039" starts with "08." and sets the flag,
                // while "09.00.1399" does not.
                if (databaseProductName.startsWith("Microsoft SQL Server")) {
                    if (databaseProductVersion.startsWith("07.") || databaseProductVersion.startsWith("08.")) {
                        isSQL7orMSDE = true;
                    }
                }
                
                MapleConnection.connectionDebug.panic("\n         Database Driver: " + "\n           " + dmd.getDriverName() + " " + dmd.getDriverVersion() + "\n");
                
                // Close our statement
                if (statement != null) {
                    // Closed before a new statement is created for the configuration steps.
                    statement.close();
                    statement = null;
                }

                statement = connection.createStatement();

                // The memory check runs only for product versions 07.x and 08.x; other versions go
                // straight to the break.
                if (isSQL7orMSDE) {
                    // Check the DB memory setting.
                    //
                    int desiredMinServerMemory = 32;
                    // Stays 0 if sp_configure returns no row, and 0 sends the code down the path
                    // that changes the setting.
                    int minServerMemory = 0;
                    boolean errors = false;

                    //
                    // Make sure "show advanced options" is set to 1.
                    //
                    int origShowAdvancedOptions = 0;
                    statement = connection.createStatement();
                    resultSet = statement.executeQuery("sp_configure 'show advanced options'");
                    if (resultSet != null) {
                        if ( resultSet.next() ) {
                            // Reads the run_value column of the sp_configure result as an int.
                            origShowAdvancedOptions = resultSet.getInt("run_value");
                        }
                        resultSet.close();
                        resultSet = null;
                    }

                    // Close our statement
                    if (statement != null) {
                        statement.close();
                        statement = null;
                    }

                    // The option is switched on only when it was off, and the block at the end
                    // switches it off again under the same condition, leaving the server as it was
                    // found.
                    if (origShowAdvancedOptions == 0) {
                        statement = connection.createStatement();
                        // errors holds the boolean returned by execute; when it is true,
                        // RECONFIGURE is skipped and the step is logged as a failure.
                        errors = statement.execute("sp_configure 'show advanced options', 1");
                        if (!errors) {
                            errors = statement.execute("RECONFIGURE WITH OVERRIDE");
                        }

                        if (errors) {
                            String eMsg = "  Failed to set SQL Server 'show advanced options' to 1.";
                            DebugOutput.log( MapleConnection.connectionDebug, 1, eMsg);
                            MxOS.syslog( MxSyslog_t.LOG_WARNING, eMsg);
                        }

                        // Close our statement
                        if (statement != null) {
                            statement.close();
                            statement = null;
                        }
                    }

                    // Get the "min server memory".
                    if (!errors) {
                        // This part is skipped entirely if enabling advanced options reported
                        // errors.
                        statement = connection.createStatement();
                        resultSet = statement.executeQuery("sp_configure 'min server memory'");
                        if (resultSet != null) {
                            if ( resultSet.next() ) {
                                // The value is logged in MB.
                                minServerMemory = resultSet.getInt("run_value");
                                DebugOutput.log( MapleConnection.connectionDebug, 1, "  SQL Server setting 'min server memory':  " + minServerMemory + " MB");
                            }
                            resultSet.close();
                            resultSet = null;
                        }
            
                        // Close our statement
                        if (statement != null) {
                            statement.close();
                            statement = null;
                        }

                        // A zero value, or no row at all, triggers setting the value to
                        // desiredMinServerMemory.
                        if (minServerMemory == 0) {
                            // Change "min server memory" to desired value.
                            statement = connection.createStatement();
                            // Builds the command by concatenating the int, giving "sp_configure
                            // 'min server memory', 32".
                            errors = statement.execute("sp_configure 'min server memory', " + desiredMinServerMemory);
                            if (!errors) {
                                errors = statement.execute("RECONFIGURE WITH OVERRIDE");
                            }

                            String eMsg;
                            if (!errors) {
                                // The success message assumes the old value was 0, which holds on
                                // this branch.
                                eMsg = "  Modified SQL Server 'min server memory' from 0 to " + desiredMinServerMemory + " MB.";
                                DebugOutput.log( MapleConnection.connectionDebug, 1, eMsg);
                                MxOS.syslog( MxSyslog_t.LOG_INFO, eMsg);
                            } else {
                                eMsg = "  Failed to set SQL Server 'min server memory' to " + desiredMinServerMemory + " MB.";
                                DebugOutput.log( MapleConnection.connectionDebug, 1, eMsg);
                                MxOS.syslog( MxSyslog_t.LOG_WARNING, eMsg);
                            }

                            // Close our statement
                            if (statement != null) {
                                statement.close();
                                statement = null;
                            }
                        }
                        else {
                            // A nonzero value is never changed here, only reported; for example,
                            // 16 logs a warning, while 32 or more logs nothing.
                            if (minServerMemory < desiredMinServerMemory) {
                                String eMsg = "  The SQL Server 'min server memory' is set to " + minServerMemory + " MB, which is less than the recommended " + desiredMinServerMemory + " MB.";
                                DebugOutput.log( MapleConnection.connectionDebug, 1, eMsg);
                                MxOS.syslog( MxSyslog_t.LOG_WARNING, eMsg);
                            }
                        }

                        // Restores the option to 0 only if this method turned it on.
                        if (origShowAdvancedOptions == 0) {
                            statement = connection.createStatement();

                            errors = statement.execute("sp_configure 'show advanced options', 0");
                            if (!errors) {
                                errors = statement.execute("RECONFIGURE WITH OVERRIDE");
                            }

                            if (errors) {
                                String eMsg = "  Failed to set SQL Server 'show advanced options' back to 0.";
                                DebugOutput.log( MapleConnection.connectionDebug, 1, eMsg);
                                MxOS.syslog( MxSyslog_t.LOG_WARNING, eMsg);
                            }

                            // Close our statement
                            if (statement != null) {
                                statement.close();
                                statement = null;
                            }
                        }
                    }
                }

                // Reached only when no SQLException was thrown, so the first clean attempt ends
                // the loop.
                break;
                
            } catch (SQLException sqle) {
                MxInitStatus ourStatus = MxInitStatus.getInstance();
                
                // While initConfig is in progress, don't display warning messages
                if (!ourStatus.isInitConfig()) {
                    // While initConfig is in progress, the exception text is neither stored nor
                    // printed, so initExceptionMsg keeps any earlier value.
                    initExceptionMsg = sqle.toString();
                    System.out.println("Database initialization failed for " + myDbInfo + " Ex: " + initExceptionMsg);                                                    
                }
                try {
                    // Pauses one second between attempts; an interrupt is ignored and the loop
                    // continues.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // continue
                }
            } finally {
                // Runs after every attempt, whether it succeeded, failed or broke out of the loop.
                try {
                    if (resultSet != null) {
                        resultSet.close();                    
                    }
                    if (statement != null) {
                        statement.close();
                    }
                } catch( Exception e) {
                }
                try {
                    if (connection != null) {
                        // The connection is closed even after a successful attempt, so
                        // verification never hands a connection back to the caller.
                        connection.close();
                        connection = null;
                    }
                } catch( Exception e) {
                }
            }
        }

        // Stays false only when all ten attempts threw before the connection opened.
        if (!initDbSuccess) 
        {
            // Callers see an exception rather than a false return when access could not be
            // verified.
            throw new DbVerificationException(rb.getString("errDBAccess"));
        }
         
        // Always true when this line is reached.
        return initDbSuccess;
    }



    /**
     * Return a boolean indicating whether the database
     * is a MSDE installation.
     * <br>
     * @param myDbInfo The database definition as a DatabaseManagerInfo object
     */
    public boolean isMSDE (DatabaseManagerInfo myDbInfo)
    {    
        Connection   connection = null;
        Statement    statement  = null;        
        ResultSet    resultSet  = null;
        boolean foundMSDE = false;

        try
        {
            // Opens a separate connection rather than reusing one from verifyDbAccess.
            connection = DriverManager.getConnection( myDbInfo.getDbUrl(), myDbInfo.getDbUser(), myDbInfo.getDbPwd());
            
            statement = connection.createStatement();

            // Get the Database Version String
            resultSet = statement.executeQuery("Select @@Version");

            if (resultSet != null) {
                String dbString;
                while( resultSet.next() ) {
                    dbString = resultSet.getString(1);
                    // A plain substring match on each version row.
                    int index = dbString.indexOf("Desktop Engine");
                    if (index != -1) {
                        foundMSDE = true;
                        // Stops at the first matching row.
                        break;
                    }
                }
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException sqle) {
            // A connection or query failure is logged and the method returns false, as for a
            // non-MSDE server.
            initExceptionMsg = sqle.toString();
            DebugOutput.log( MapleConnection.connectionDebug, 1, "Failed 'Select @@Version' for " + myDbInfo + " Ex: " + initExceptionMsg);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();                    
                }
                if (statement != null) {
                    statement.close();
                }
            } catch( Exception e) {
            }
            try {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            } catch( Exception e) {
            }
        }

        if (foundMSDE) {
            // The positive result goes to standard output, while the negative one goes only to the
            // debug log.
            System.out.println( "\n  Identified database as MSDE");
        } else {
            DebugOutput.log( MapleConnection.connectionDebug, 1, "\n  Database is NOT MSDE");
        }
        
        return foundMSDE;
    }

    /**
     * Returns the major version of the SQL Server.
     * 
     * @param myDbInfo The database definition as a DatabaseManagerInfo object
     * @return the major version, or null if it could not be read
     */
    public String getDbVersionString(DatabaseManagerInfo myDbInfo)
    {
        Connection   connection = null;
        Statement    statement  = null;        
        ResultSet    resultSet  = null;
        String dbVersionString = null;

        try
        {
            connection = DriverManager.getConnection( myDbInfo.getDbUrl(), myDbInfo.getDbUser(), myDbInfo.getDbPwd());
            
            statement = connection.createStatement();

            try {
                ResultSet rs = null;
                // Dividing by 0x1000000 shifts the value right 24 bits, and & 0xff keeps the low
                // byte; for example, 0x0A001234 gives 0x0A, which is 10.
                resultSet = statement.executeQuery("select (@@microsoftversion / 0x1000000) & 0xff AS [VersionMajor]");
                if (resultSet.next()) {
                    // Only the first row is read, and its value is returned as text through
                    // getString.
                    dbVersionString = resultSet.getString(1);
                }
            }
            catch (SQLException sqle) {
                // A failing query is only printed; initExceptionMsg is left unchanged and the
                // method returns null.
                sqle.printStackTrace();
            }
        } catch (SQLException sqle) {
            // Catches failures from getConnection or createStatement, since query failures are
            // handled by the inner catch.
            initExceptionMsg = sqle.toString();
            DebugOutput.log( MapleConnection.connectionDebug, 1, "@@microsoftversion / 0x1000000) & 0xff AS [VersionMajor] " + initExceptionMsg);
        } finally {
            
            try {
                if (resultSet != null) {
                    resultSet.close();                    
                }
                if (statement != null) {
                    statement.close();
                }
            } catch( Exception e) {
            }
            try {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            } catch( Exception e) {
            }
        }
        
        // Null when the connection or query fails or no row comes back.
        return dbVersionString;
    }    
}
