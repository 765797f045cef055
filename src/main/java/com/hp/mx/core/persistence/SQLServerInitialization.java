package com.hp.mx.core.persistence;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * This class does database preprocessing such as database detection and database creation.
 *
 * If your database isn't listed here, you'll need to modify the class to support it.
 *
 * This class is a subclass of Ant's org.apache.tools.ant.Task class.
 *
 */

public class SQLServerInitialization extends DBInitialization {
    /** Sets whether or not to run the junit database initialization. */
    protected String findOnly = "false";

    /** The String representation of jdbcClass */
    protected String jdbcClassProperty;

    /** The String representation of the jdbc URL */
    protected String urlProperty;

    /** The name of the property to hold the boolean of SQLServer or
     *  not
     */
    protected String sqlProperty;

    /** The instance */
    protected String instance;

    /** The port */
    protected String port;

    private final static String PORT_PART = "MSSQLServer\\SuperSocketNetLib\\Tcp";

    private final static String MSDE_PORT = "Software\\Microsoft\\MSSQLServer\\MSSQLServer\\SuperSocketNetLib\\Tcp";

    private final static String SQL_SERVER_ROOT = "Software\\Microsoft\\Microsoft SQL Server";

    private final static String SQL_EXPRESS = "Software\\Microsoft\\Microsoft SQL Server\\SQLEXPRESS\\MSSQLServer\\SuperSocketNetLib\\Tcp";

    private final static String TCP_PORT_VALUE = "TcpPort";

    private final static String SQL_SERVER_IGNORE_ET = "8.00.000";
    private final static String SQL_SERVER_IGNORE_SV = "80";

    /**
     * Getter for property findOnly.
     *
     * @return Value of property findOnly.
     */
    public String getFindOnly() {
        return findOnly;
    }

    /**
     * Setter for property findOnly.
     *
     * @param find
     *                 New value of property findOnly.
     */
    public void setFindOnly(String find) {
        this.findOnly = find;
    }

    /**
     * Getter for the property jdbcClass.
     *
     * @return Value of the property jdbcClass.
     */
    public String getJdbcClassProperty() {
        return jdbcClassProperty;
    }

    /**
     * Setter for the property jdbcClass.
     *
     * @param jdbcClassProperty
     *                            New value of the property jdbcClass.
     */
    public void setJdbcClassProperty(String jdbcClassProperty) {
        this.jdbcClassProperty = jdbcClassProperty;
    }

    /**
     * Getter for property urlProperty.
     *
     * @return Value of property urlProperty.
     */
    public String getUrlProperty() {
        return urlProperty;
    }

    /**
     * Setter for property urlProperty.
     *
     * @param urlProperty
     *                        New value of property urlProperty.
     */
    public void setUrlProperty(String urlProperty) {
        this.urlProperty = urlProperty;
    }

    /**
     * Getter for property sqlProperty
     *
     * @return Value of the property sqlProperty
     */
    public String getSqlProperty() {
        return sqlProperty;
    }

    /**
     * Setter for the property sqlProperty
     *
     * @param sqlProperty
     *                        New value of the property sqlProperty
     */
    public void setSqlProperty(String sqlProperty) {
        this.sqlProperty = sqlProperty;
    }

    /**
     * Getter for property instance
     *
     * @return Value of property instance
     */
    public String getInstance() {
        return instance;
    }

    /**
     * Setter for property instance
     *
     * @param instance
     *                     New value of property instance
     */
    public void setInstance(String instance) {
        this.instance = instance;
    }

    /**
     * Getter for property port
     *
     * @return value of property port
     */
    public String getPort() {
        return port;
    }

    /**
     * Setter for property port
     *
     * @param port
     *                 New value of property port
     */
    public void setPort(String port) {
        this.port = port;
    }

    public void execute() {
        // Clears any URL and driver class left over from an earlier run, so that values from this
        // run are what get published at the end.
        jdbcUrl = null;
        jdbcClass = null;
        findPortAndInstance();

        // With no port found, no database work is done and the sqlProperty is not set. The URL and
        // class properties are still published with whatever values are current.
        if (port != null) {
            parseDBTemplateFile();
            setJdbcUrl(getJdbcUrl() + "://localhost:" + getPort() + "/");
            // This is a substring test, so any value containing "false" runs the drop, create and
            // schema steps.
            if (findOnly.contains("false")) {
                Iterator it = schemaFiles.iterator();
                while (it.hasNext()) {
                    System.err.println("Found: " + it.next());
                }
                // The drop runs before the create, so a database left by an earlier run is
                // replaced.
                dropJUnitDatabase();
                createJUnitDatabase();
                initializeSchema(getDbName());
            }
        }
        if (instance == null) {
            setInstance("DEFAULT");
        }

        // setNewProperty does not overwrite properties that already exist, so values set earlier
        // in the build win.
        getProject().setNewProperty(getUrlProperty(), getJdbcUrl());
        getProject().setNewProperty(getJdbcClassProperty(), jdbcClass);
        if (port != null) {
            getProject().setNewProperty(getSqlProperty(), "true");
        }

    }

    /**
     * Get SQL Server port
     */
    private void findPortAndInstance() {
        // The native registry library must be loaded from the lib path before any RegistryKey is
        // built.
        RegistryKey.initialize(getLibPath() + "\\jRegistryKey.dll");
        // Lookup order is: a preset port, then the MSDE key, then the SQLEXPRESS key, then a scan
        // of instances. The first port found stops the search.
        if (port == null) {
            try {
                RegistryKey RKmsde = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, MSDE_PORT);
                if (RKmsde.hasValue(TCP_PORT_VALUE)) {
                    RegistryValue v = RKmsde.getValue(TCP_PORT_VALUE);
                    port = v.getData().toString();
                }
            } catch (Exception e) {
                System.err.println("Can't find MSDE key, not installed" + e.getMessage());
            }
        }

        if (port == null) {
            try {
                RegistryKey RKmsde = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, SQL_EXPRESS);
                if (RKmsde.hasValue(TCP_PORT_VALUE)) {
                    RegistryValue v = RKmsde.getValue(TCP_PORT_VALUE);
                    port = v.getData().toString();
                }
            } catch (Exception e) {
                System.err.println("Can't find SQLExpress key, not installed" + e.getMessage());
            }
        }

        if (port == null) {
            // Unlike the two lookups above, this one is not wrapped in a try, so a registry error
            // here ends execute.
            RegistryKey serverRoot = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, SQL_SERVER_ROOT);
            if (serverRoot.hasSubkeys()) {
                Iterator i = serverRoot.subkeys();
                while (i.hasNext()) {
                    RegistryKey x = (RegistryKey) i.next();
                    String key = x.toString();
                    // Skips subkeys whose names contain "8.00.000" or "80". Because this is a
                    // substring test, any name that merely contains "80" is skipped too.
                    if ((key.indexOf(SQL_SERVER_IGNORE_ET) == -1) && (key.indexOf(SQL_SERVER_IGNORE_SV) == -1)) {
                        // Drops the text up to and including the first backslash, which is taken
                        // to be the root name, then appends the Tcp subpath.
                        String newKey = key.substring(key.indexOf("\\") + 1) + "\\" + PORT_PART;
                        // The instance is set from every candidate key that is examined, even one
                        // with no port, so it may name the last key tried.
                        instance = key.substring(key.lastIndexOf("\\") + 1);
                        System.err.println("New Key: " + newKey);
                        RegistryKey RKSS = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, newKey);
                        if (RKSS.hasValue(TCP_PORT_VALUE)) {
                            RegistryValue v = RKSS.getValue(TCP_PORT_VALUE);
                            port = v.getData().toString();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the JUnit database.
     */
    public void createJUnitDatabase() {
        Connection c = null;
        Statement s = null;
        try {
            // Both create and drop connect to master, so the target database is never the one in
            // use.
            c = getConnection("master");
            if (c != null) {
                s = c.createStatement();
                try {
                    System.err.println("Creating " + getDbName() + " db");
                    // A create failure is printed only, and the method still closes the statement
                    // and connection normally.
                    s.execute("create database " + getDbName());
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
                s.close();
                c.close();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            try {
                if (s != null)
                    s.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            try {
                if (c != null)
                    c.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
    }

    /**
     * Removes the JUnit database.
     */
    public void dropJUnitDatabase() {
        Connection c = null;
        Statement s = null;

        try {
            c = getConnection("master");
            if (c != null) {
                s = c.createStatement();
                try {
                    ResultSet rs = null;
                    // The drop is issued only if sysdatabases lists the name, compared without
                    // regard to case, so a missing database produces no drop error.
                    rs = s.executeQuery("select name from sysdatabases");
                    while (rs.next()) {
                        if (rs.getString(1).equalsIgnoreCase(getDbName())) {
                            Statement s2 = c.createStatement();
                            System.err.println("Dropping " + getDbName() + " database");
                            s2.execute("drop database " + getDbName());
                            s2.close();
                        }
                    }
                    rs.close();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
                c.close();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            try {
                if (s != null)
                    s.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            try {
                if (c != null)
                    c.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
    }

    /**
     * The main method, for unit testing only.
     */
    public static void main(String[] args) {
        // Run standalone this has no Project, so the getProject() calls in execute would fail.
        SQLServerInitialization ssi = new SQLServerInitialization();
        ssi.execute();
    }
}
