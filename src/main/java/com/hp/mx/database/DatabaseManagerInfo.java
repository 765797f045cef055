package com.hp.mx.database;

import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.startup.InsightXE;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The definition of one database, read from a property file in the CONFIG directory
 * (database.props for the server's own connections, database.admin for the administrator's),
 * together with the connection pool state that DatabaseManager keeps for it.
 * <p>
 * The JDBC URL is the URL prefix followed by the database name, for example
 * <code>jdbc:postgresql://127.0.0.1:5432/</code> + <code>mxdb</code>. Schema files are listed as
 * <code>&lt;schemaFileNamePrefix&gt;1 .. &lt;schemaFileNamePrefix&gt;N</code>, N being
 * <code>hp.Database.schemaFileCount</code>; the upgrade files likewise.
 *
 * @see com.hp.mx.database.DatabaseManager
 */
public class DatabaseManagerInfo
{
    private static final MxTracer DEBUG = new MxTracer(DatabaseManagerInfo.class);

    /** The server's own database definition file. */
    public static final String DBPROPERTY_FILE = "database.props";

    public static final String JDBC_DRIVER = "hp.Database.jdbcDriver";
    public static final String JDBC_URL_PREFIX = "hp.Database.jdbcUrlPrefix";
    public static final String DATABASE_NAME = "hp.Database.databaseName";
    public static final String PORT_NUMBER = "hp.Database.portNumber";
    public static final String USER_NAME = "hp.Database.userName";
    public static final String PASSWORD = "hp.Database.password";
    public static final String CHARSET = "hp.Database.charSet";
    public static final String MAX_CONNECTIONS = "hp.Database.maxConnections";
    public static final String MIN_CACHED_CONNECTIONS = "hp.Database.minCachedConnections";
    public static final String MAX_CACHED_CONNECTIONS = "hp.Database.maxCachedConnections";
    public static final String SCHEMA_FILE_COUNT = "hp.Database.schemaFileCount";
    public static final String SCHEMA_FILE_NAME_PREFIX = "hp.Database.schemaFileNamePrefix";
    public static final String SCHEMA_UPGRADE_FILE_COUNT = "hp.Database.schemaUpgradeFileCount";
    public static final String SCHEMA_UPGRADE_FILE_NAME_PREFIX = "hp.Database.schemaUpgradeFileNamePrefix";

    public static final int DEFAULT_MAX_CONNECTIONS = 30;
    public static final int DEFAULT_MIN_CACHED_CONNECTIONS = 5;
    public static final int DEFAULT_MAX_CACHED_CONNECTIONS = 20;

    /**
     * Set only by getInstance; objects made with the constructor are separate from it.
     */
    private static DatabaseManagerInfo ourInstance = null;

    private String myPropFileName;
    private DatabasePropertyFile myProps;
    private DbVerificationHandler myHandler;

    private String myJDBCDriver;
    private String myDbUrl;
    private String myDbName;
    private String myHostname;
    private String myDbUser;
    private String myDbPwd;
    private String myCharSet;

    private int myMaxDbConnections;
    private int myMinDesiredCache;
    private int myMaxDesiredCache;
    private int myPeakDbConnectionCount = 0;

    /** One permit per connection handed out by DatabaseManager. */
    private Semaphore myDbCounter;
    /** Serializes the opening and closing of physical connections. */
    private Semaphore myDbSequencer = new Semaphore(0, 1);
    private Hashtable myTableLockers = new Hashtable();
    private Vector myTheConnectionCache = new Vector();
    private Vector myConnectionsInUse = new Vector();

    private Vector myDbSchemaFileNames;
    private Vector myDbSchemaUpgradeFileNames;

    /**
     * Reads the database definition.
     *
     * @param propFile name of the definition file in the CONFIG directory
     * @param verifyAccess load the JDBC driver and let the vendor's DbVerificationHandler check
     *            that the database can be reached
     * @param shutdownOnError shut the server down (code SHUTDOWN_CANT_GET_DB_INFO) when the
     *            definition cannot be read
     * @exception DbVerificationException when the definition cannot be read, the driver cannot
     *                be loaded or the database cannot be reached
     */
    public DatabaseManagerInfo(String propFile, boolean verifyAccess, boolean shutdownOnError)
        throws DbVerificationException
    {
        final String METHOD_NAME = "<init>DatabaseManagerInfo(String,boolean,boolean)";
        DEBUG.enter(METHOD_NAME);
        myPropFileName = propFile;
        myProps = new DatabasePropertyFile(propFile);

        // A missing file is treated like an empty driver setting, so both end in the noDbInfo
        // error.
        myJDBCDriver = myProps.getFile().exists() ? myProps.getString(JDBC_DRIVER, "") : "";
        if (myJDBCDriver.length() == 0) {
            String msg = DbVerificationHandler.rb.getString("noDbInfo") + " " + myProps.getFile().getAbsolutePath();
            DEBUG.panic(msg);
            if (shutdownOnError) {
                // The shutdown is asked for first; the exception below is still thrown if it
                // returns.
                InsightXE.shutdown(msg, InsightXE.SHUTDOWN_CANT_GET_DB_INFO);
            }
            DEBUG.exit(METHOD_NAME);
            throw new DbVerificationException(msg);
        }

        myDbName = myProps.getString(DATABASE_NAME, "");
        String urlPrefix = myProps.getString(JDBC_URL_PREFIX, "");
        myDbUrl = urlPrefix + myDbName;
        myHostname = hostOf(urlPrefix);
        myDbUser = myProps.getString(USER_NAME, "");
        myDbPwd = myProps.getString(PASSWORD, "");
        myCharSet = myProps.getString(CHARSET, "");

        // Missing or non-numeric values give the defaults 30, 5 and 20.
        myMaxDbConnections = getInt(MAX_CONNECTIONS, DEFAULT_MAX_CONNECTIONS);
        myMinDesiredCache = getInt(MIN_CACHED_CONNECTIONS, DEFAULT_MIN_CACHED_CONNECTIONS);
        myMaxDesiredCache = getInt(MAX_CACHED_CONNECTIONS, DEFAULT_MAX_CACHED_CONNECTIONS);
        // Must come after maxConnections is read, since the counter is sized from it. A later
        // change to the file does not resize it.
        myDbCounter = new Semaphore(0, myMaxDbConnections);

        myDbSchemaFileNames = getFileNames(SCHEMA_FILE_NAME_PREFIX, SCHEMA_FILE_COUNT);
        myDbSchemaUpgradeFileNames = getFileNames(SCHEMA_UPGRADE_FILE_NAME_PREFIX, SCHEMA_UPGRADE_FILE_COUNT);

        // Same vendor rule as MxCMS.getDb, which itself builds one of these objects.
        if (myJDBCDriver.indexOf("postgresql") > 0) {
            myHandler = new PgSQLVerificationHandler();
        } else if (myJDBCDriver.toLowerCase().indexOf("oracle") >= 0) {
            myHandler = new OracleVerificationHandler();
        } else {
            myHandler = new MsSqlVerificationHandler();
        }

        // The handler is picked even without verification, because getDbVersionString relies on it
        // later.
        if (verifyAccess) {
            try {
                // Loading the driver class lets it register with JDBC before the handler tries to
                // connect.
                Class.forName(myJDBCDriver);
            } catch (ClassNotFoundException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw new DbVerificationException(DbVerificationHandler.rb.getString("errDBDriver") + " " + myJDBCDriver, e);
            }
            myHandler.verifyDbAccess(this);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * The definition of the server's own database (database.props), read once without
     * verification.
     */
    public static synchronized DatabaseManagerInfo getInstance() throws DbVerificationException
    {
        // Concurrent first calls read the file only once. If the constructor throws, ourInstance
        // stays null and the next call tries again.
        if (ourInstance == null) {
            // Built without verification or shutdown, so a missing file only throws.
            ourInstance = new DatabaseManagerInfo(DBPROPERTY_FILE, false, false);
        }
        return ourInstance;
    }

    private int getInt(String key, int defaultValue)
    {
        // A null default tells a missing key apart from one that is present. Example: "" or " 30 "
        // fails to parse, so an error is logged and the default is used.
        String value = myProps.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            DEBUG.error("Not a number in " + myPropFileName + ": " + key + "=" + value);
            return defaultValue;
        }
    }

    /**
     * The values of &lt;prefix&gt;1 .. &lt;prefix&gt;N, N read from countKey; an entry that is
     * missing gives "".
     */
    private Vector getFileNames(String prefixKey, String countKey)
    {
        Vector names = new Vector();
        String prefix = myProps.getString(prefixKey, "");
        // A missing or bad count gives 0, and so an empty list.
        int count = getInt(countKey, 0);
        // Without a prefix, no names are read even if a count is set.
        if (prefix.length() > 0) {
            for (int i = 1; i <= count; i++) {
                // Example: prefix "x" and count 2 read keys x1 and x2. A missing entry is added as
                // "", so list positions still match the numbers.
                names.addElement(myProps.getString(prefix + i, ""));
            }
        }
        return names;
    }

    /**
     * The host of a JDBC URL prefix: what follows "//" (jdbc:postgresql://host:port/) or "@"
     * (jdbc:oracle:thin:@host:port:), up to the port or path; "" when there is none.
     */
    private static String hostOf(String urlPrefix)
    {
        // "//" is checked first, so a prefix containing both uses the part after "//".
        int start = urlPrefix.indexOf("//");
        if (start >= 0) {
            start += 2;
        } else {
            start = urlPrefix.indexOf('@');
            if (start < 0) {
                return "";
            }
            start += 1;
        }
        int end = start;
        // Stops at ':', '/' or ';'. Example: "dbhost" from jdbc:oracle:thin:@dbhost:1521:. With no
        // such character, the rest of the prefix is the host.
        while (end < urlPrefix.length() && ":/;".indexOf(urlPrefix.charAt(end)) < 0) {
            end++;
        }
        return urlPrefix.substring(start, end);
    }

    public String getPropFileName()
    {
        return myPropFileName;
    }

    public DatabasePropertyFile getProps()
    {
        return myProps;
    }

    public String getJDBCDriver()
    {
        return myJDBCDriver;
    }

    public String getDbUrl()
    {
        return myDbUrl;
    }

    public String getDbName()
    {
        return myDbName;
    }

    public String getHostname()
    {
        return myHostname;
    }

    public String getDbUser()
    {
        return myDbUser;
    }

    public String getDbPwd()
    {
        return myDbPwd;
    }

    /** Overrides the user of the file for this process. */
    public void setUserName(String userName)
    {
        // Changes only this object; nothing is written back to the file.
        myDbUser = userName;
    }

    /** Overrides the password of the file for this process. */
    public void setPassword(String password)
    {
        myDbPwd = password;
    }

    /** The charSet connection property; "" lets the driver choose. */
    public String getCharSet()
    {
        return myCharSet;
    }

    public int getMaxDbConnections()
    {
        return myMaxDbConnections;
    }

    /** Idle connections are not trimmed below this many. */
    public int getMinDesiredCache()
    {
        return myMinDesiredCache;
    }

    /** A released connection is closed instead of cached once the cache holds more than this. */
    public int getMaxDesiredCache()
    {
        return myMaxDesiredCache;
    }

    public Semaphore getDbCounter()
    {
        return myDbCounter;
    }

    public Semaphore getDbSequencer()
    {
        return myDbSequencer;
    }

    /** RWLocks by lowercased table name. */
    public Hashtable getTableLockers()
    {
        return myTableLockers;
    }

    /** Idle MapleConnections; callers synchronize on the list. */
    public List getTheConnectionCache()
    {
        return myTheConnectionCache;
    }

    public Vector getConnectionsInUse()
    {
        return myConnectionsInUse;
    }

    public int getPeakDbConnectionCount()
    {
        return myPeakDbConnectionCount;
    }

    public void setPeakDbConnectionCount(int count)
    {
        myPeakDbConnectionCount = count;
    }

    /** Names of the schema files, in the order they are to run. */
    public Vector getDbSchemaFileNames()
    {
        return myDbSchemaFileNames;
    }

    /** Names of the schema upgrade files, oldest upgrade first. */
    public Vector getDbSchemaUpgradeFileNames()
    {
        return myDbSchemaUpgradeFileNames;
    }

    public int getDbUpgradeSchemaCount()
    {
        // Counts listed entries, including "" entries for missing keys.
        return myDbSchemaUpgradeFileNames.size();
    }

    /**
     * The server version as the vendor's handler reads it (the major version for MS SQL), or
     * null.
     */
    public String getDbVersionString()
    {
        // Works even without verifyAccess, because the constructor always sets the handler.
        return myHandler.getDbVersionString(this);
    }

    public String toString()
    {
        // The password is left out of this text.
        return myPropFileName + " (" + myDbUrl + ", user " + myDbUser + ")";
    }
}
