/*
 * Base for Ant tasks that build a database schema. Task attributes supply the JDBC settings.
 * parseDBTemplateFile reads a per-database template into the shared schemaFiles list.
 * initializeSchema then opens one connection and runs every statement that parseSchemaFile
 * extracts from each listed file, in list order. The database family (Oracle, PostgreSQL,
 * otherwise SQL Server) is inferred from the JDBC URL; it decides both the script directory and
 * how the connection is opened. parseDBTemplateFile must run before initializeSchema.
 */
package com.hp.mx.core.persistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public abstract class DBInitialization extends Task {
    /**
     * These paths are relative, so java.io.File resolves them against the process working
     * directory. The SQL Server location is the fallback whenever neither Oracle nor PostgreSQL is
     * detected.
     */
    static final String SCHEMA_LOCATION = "config/DeliverVolatile/db/mssql";
    static final String SQL_TPL = "database.tpl";
    static final String ORACLE_SCHEMA_LOCATION = "config/DeliverVolatile/db/oracle";
    static final String ORACLE_TPL = "databaseupdate.tpl_oracle";
    static final String POSTGRES_SCHEMA_LOCATION = "config/DeliverVolatile/db/pgsql";
    static final String POSTGRES_TPL = "databaseupdate.tpl_linux";
    /**
     * Static, so one list is shared by every instance of every subclass. Each parseDBTemplateFile
     * call replaces it, and it stays null until the first call.
     */
    protected static Collection<String> schemaFiles = null;

    /**
     * Splits one script file into statements. A statement starts at a line beginning,
     * case-insensitively, with create, alter, drop, sp, insert, exec or update. Following lines
     * are joined with single spaces, and the statement ends at a line starting with GO or ending
     * in ';'. For example, the lines "CREATE TABLE t (", "id int)" and "GO" yield "CREATE TABLE t
     * ( id int)". On a read error the trace is printed and the statements collected so far are
     * returned.
     */
    protected List<String> parseSchemaFile(String file) {
        List<String> l = new ArrayList<String>();

        try {
            File f = null;
            if (isOracle())
                f = new File(ORACLE_SCHEMA_LOCATION, file);
            else if (isPostgreSQL())
                f = new File(POSTGRES_SCHEMA_LOCATION, file);
            else
                f = new File(SCHEMA_LOCATION, file);

            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;
            boolean inStatement = false;
            StringBuffer stmt = new StringBuffer(255);
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Any line whose first non-blank character is a hyphen is treated as a comment,
                // which covers SQL "--" comments.
                if (line.startsWith("-") || line.length() == 0)
                    continue;// skip comments or blank lines
                else if (!(line.toUpperCase().startsWith("GO") || line.charAt(line.length() - 1) == ';')) {

                    // Outside a statement, lines that start with none of the keywords are dropped,
                    // so stray text between statements is never collected.
                    if (inStatement
                            || line.toLowerCase().startsWith("create") || line.toLowerCase().startsWith("alter")
                            || line.toLowerCase().startsWith("drop") || line.toLowerCase().startsWith("sp")
                            || line.toLowerCase().startsWith("insert") || line.toLowerCase().startsWith("exec")
                            || line.toLowerCase().startsWith("update")) {
                        inStatement = true;
                        stmt.append(" ").append(line);

                    }
                    continue;
                }
                else { // end of statement: collect it
                    // A GO line only separates statements and is not appended. A line ending in
                    // ';' belongs to the statement, even when no keyword opened one, so a single
                    // "GRANT ...;" line is still kept.
                    if (!line.toUpperCase().startsWith("GO"))
                        stmt.append(" ").append(line);
                    String st = stmt.toString().trim();
                    // The trailing semicolon is stripped before storing. For example, "DROP TABLE
                    // x;" is stored as "DROP TABLE x".
                    if (st.length() > 1 && st.charAt(st.length() - 1) == ';')
                        st = st.substring(0, st.length() - 1);
                    // Two terminators in a row leave an empty buffer, and that empty statement is
                    // not stored.
                    if (st.length() > 0)
                        l.add(st);
                    stmt = new StringBuffer(255);
                    inStatement = false;

                }

            }

            br.close();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return l;
    }

    protected String jdbcUrl = null;

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcURL) {
        this.jdbcUrl = jdbcURL;
    }

    /**
     * Loads the family's template as a Java properties file. The driver class and URL prefix are
     * copied from it only when still null, so values set as task attributes win. With prefix
     * "schema" and count 2, the list gets the values of keys schema1 and schema2, in that order. A
     * missing key adds an empty file name.
     */
    protected void parseDBTemplateFile() {
        schemaFiles = new ArrayList<String>();
        File propfile = null;
        // isOracle and isPostgreSQL read jdbcUrl. If it is still null here, the SQL Server
        // template is chosen, so a URL for another family must be set before this call.
        if (isOracle())
            propfile = new File(ORACLE_SCHEMA_LOCATION + File.separator + ORACLE_TPL);
        else if (isPostgreSQL())
            propfile = new File(POSTGRES_SCHEMA_LOCATION + File.separator + POSTGRES_TPL);
        else
            propfile = new File(SCHEMA_LOCATION + File.separator + SQL_TPL);

        FileInputStream fis;
        try {
            fis = new FileInputStream(propfile);

            Properties p = new Properties();
            p.load(fis);
            fis.close();
            if (jdbcClass == null)
                jdbcClass = p.getProperty("hp.Database.jdbcDriver", "");

            if (jdbcUrl == null)
                jdbcUrl = p.getProperty("hp.Database.jdbcUrlPrefix", "");

            // The count must be a decimal integer; Integer.parseInt throws NumberFormatException
            // for an empty or missing value.
            int schemaFileCount = Integer.parseInt(p.getProperty("hp.Database.schemaFileCount", ""));
            String schemaFileNamePrefix = p.getProperty("hp.Database.schemaFileNamePrefix", "");

            // A zero count or empty prefix leaves schemaFiles empty, so initializeSchema would
            // then run nothing.
            if (schemaFileNamePrefix.equals("") || schemaFileCount == 0) {
                System.err.println("Invalid database.tpl file");
            } else {
                // schemaFiles keep the order in which the file lists them.
                for (int i = 1; i <= schemaFileCount; i++) {
                    String schemaFilePropName = schemaFileNamePrefix + Integer.toString(i);
                    String schemaFileName = p.getProperty(schemaFilePropName, "");
                    schemaFiles.add(schemaFileName);
                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getJdbcClass() {
        return jdbcClass;
    }

    public void setJdbcClass(String jdbcClass) {
        this.jdbcClass = jdbcClass;
    }

    protected String jdbcClass = null;
    protected String dbName;
    protected String libPath;
    protected String user = null;
    protected String password = null;

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getLibPath() {
        return libPath;
    }

    public void setLibPath(String lib) {
        libPath = lib;
    }

    /**
     * Builds the URL as jdbcUrl followed by the database name, or by nothing when the name is
     * null. Exactly two extra arguments are taken as user and password and override the user and
     * password fields. Any other count leaves the fields in effect. Every failure is printed and
     * null is returned, which initializeSchema turns into a BuildException.
     */
    protected Connection getConnection(String database, String... params) {
        Connection c = null;
        String user = null;
        String pass = null;

        List<String> l = Arrays.asList(params);
        if (l.size() == 2) {
            user = l.get(0);
            pass = l.get(1);
        }
        try {

            // Loading the driver class lets it register with DriverManager, which the
            // getConnection calls below rely on.
            Driver d = (Driver) Class.forName(getJdbcClass()).newInstance();
            Properties p = new Properties();
            // Only non-Oracle connections get the application name and UTF-8 charset properties.
            if (!isOracle()) {
                p.put("appName", "HPSIM-dev-build");
                p.put("charset", "utf-8");
            }
            if (getUser() != null && user == null)
                p.put("username", getUser());
            if (getPassword() != null && pass == null)
                p.put("password", getPassword());
            if (user != null)
                p.put("username", user);
            if (pass != null)
                p.put("password", pass);

            // Oracle and PostgreSQL receive only the username and password strings. The SQL Server
            // path passes the whole Properties, so only it sees appName and charset.
            if (isOracle()) {
                c = DriverManager.getConnection(getJdbcUrl() + (database != null ? database : ""),
                        p.getProperty("username"), p.getProperty("password"));
            } else if (isPostgreSQL()) {
                System.err.println("Database: " + database);
                System.err.println("URL:" + getJdbcUrl());
                System.err.println("Getting connection: " + getJdbcUrl() + (database != null ? database : ""));
                c = DriverManager.getConnection(getJdbcUrl() + (database != null ? database : ""),
                        p.getProperty("username"), p.getProperty("password"));

            } else
                c = DriverManager.getConnection(getJdbcUrl() + (database != null ? database : ""), p);

        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return c;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Matches "oracle" anywhere in the URL, ignoring case, and a null URL matches neither family.
     * Callers test Oracle first, so a URL containing both names counts as Oracle.
     */
    protected boolean isOracle() {
        if (getJdbcUrl() == null)
            return false;
        return getJdbcUrl().toLowerCase().indexOf("oracle") > -1;
    }

    protected boolean isPostgreSQL() {
        if (getJdbcUrl() == null)
            return false;
        return getJdbcUrl().toLowerCase().indexOf("postgres") > -1;
    }

    /**
     * Runs every statement of every file in schemaFiles through one Statement on one connection,
     * file by file in list order. A failing statement is printed and skipped, so later statements
     * still run. st keeps the last statement tried for the outer error message. schemaFiles is
     * null until parseDBTemplateFile fills it.
     */
    void initializeSchema(String databaseName, String... strings) {
        String st = null;
        try {
            Connection c = getConnection(databaseName, strings);
            if (c == null)
                throw new BuildException("Could not connect to database: " + databaseName);
            if (c != null) {
                Statement s = c.createStatement();
                Iterator<String> it = schemaFiles.iterator();
                while (it.hasNext()) {

                    String file = it.next();

                    System.err.println("Creating schema from : " + file);

                    List<String> stats = parseSchemaFile(file);
                    Iterator<String> stmtIt = stats.iterator();
                    while (stmtIt.hasNext()) {

                        st = stmtIt.next();
                        try {
                            s.execute(st);
                        } catch (SQLException sqle) {
                            if (st != null) {
                                System.err.println("Error while executing: " + st);
                                sqle.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            if (st != null)
                System.err.println("Error while executing: " + st);
        }
    }

}
