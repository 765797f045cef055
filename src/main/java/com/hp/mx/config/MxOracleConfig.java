package com.hp.mx.config;

import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DatabasePropertyFile;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Points an installation at an Oracle database before it is first configured (the mxoracleconfig
 * command): writes the Oracle connection into database.props and database.admin, copies the
 * Oracle JDBC driver into the LIB directory and the Oracle schema files from CONFIG/oracle into
 * CONFIG.
 */
public class MxOracleConfig
{
    private static final MxTracer DEBUG = new MxTracer(MxOracleConfig.class);

    private static ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.config.configText");

    public static final String ORACLE_JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";

    /** The thin driver's URL prefix; host and port follow, then ":" and the database (SID). */
    public static final String ORACLE_URL_PREFIX = "jdbc:oracle:thin:@";

    public static final String ORACLE_CONFIG_DIR = "oracle";

    private static final MxSuffixFilter SQLFILEFILTER = new MxSuffixFilter(".sql");

    /** Messages of the last updateSettings call. */
    private List myLastError = new ArrayList();

    public MxOracleConfig()
    {
    }

    /**
     * Writes the Oracle settings.
     *
     * @param jarfile the Oracle JDBC driver jar; null or "" leaves the LIB directory alone
     * @return 0 on success, -1 when an argument is wrong or a file cannot be written; the
     *         error messages are then in getLastError()
     */
    public int updateSettings(String host, String port, String dbname, String user, String password, String jarfile)
    {
        final String METHOD_NAME = "updateSettings()";
        DEBUG.enter(METHOD_NAME);
        // Cleared on each call so getLastError holds only this call's messages; the same list
        // object is reused, so a reference held by a caller changes too.
        myLastError.clear();

        // Every argument is checked before any file is touched, and all problems are collected
        // instead of stopping at the first.
        if (isEmpty(host)) {
            myLastError.add(rb.getString("oraHostReqd"));
        }
        try {
            // Only checked for being numeric: negative or out-of-range ports pass. A null port
            // throws NullPointerException, caught here, and the message then ends in "null".
            Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            myLastError.add(rb.getString("oraPortNotNumeric") + port);
        }
        if (isEmpty(dbname)) {
            myLastError.add(rb.getString("oraDbNameReqd"));
        }
        if (isEmpty(user)) {
            myLastError.add(rb.getString("oraUserReqd"));
        }
        File jar = isEmpty(jarfile) ? null : new File(jarfile.trim());
        if (jar != null && !jar.isFile()) {
            myLastError.add(rb.getString("oraJarNotFound") + jar.getPath());
        }
        if (!myLastError.isEmpty()) {
            DEBUG.exit(METHOD_NAME);
            return -1;
        }

        try {
            // Example: host db1, port 1521 gives jdbc:oracle:thin:@db1:1521: ; the database name
            // is stored separately and follows the trailing colon.
            String urlPrefix = ORACLE_URL_PREFIX + host.trim() + ":" + port.trim() + ":";
            // Both files receive the same values; if the second fails, the first is already
            // written, so the two files can end up differing.
            String[] files = { DatabaseManagerInfo.DBPROPERTY_FILE, MxDatabaseProps.DBADMINPROPERTY_FILE };
            for (int i = 0; i < files.length; i++) {
                DatabasePropertyFile props = new DatabasePropertyFile(files[i]);
                props.load();
                props.put(DatabaseManagerInfo.JDBC_DRIVER, ORACLE_JDBC_DRIVER);
                props.put(DatabaseManagerInfo.JDBC_URL_PREFIX, urlPrefix);
                props.put(DatabaseManagerInfo.PORT_NUMBER, port.trim());
                props.put(DatabaseManagerInfo.DATABASE_NAME, dbname.trim());
                props.put(DatabaseManagerInfo.USER_NAME, user.trim());
                // A null password is stored as an empty string; unlike the other values the
                // password is not trimmed.
                props.put(DatabaseManagerInfo.PASSWORD, (password == null) ? "" : password);
                props.store();
            }
            // The jar is copied only after both property files are written, under its own file
            // name, replacing a file of that name in LIB.
            if (jar != null) {
                copyFile(jar, new File(MxPathProperty.getExpandedPath("LIB"), jar.getName()));
            }
            // Runs on every successful validation, even without a jar; a missing CONFIG/oracle
            // directory fails the call after the property files were written.
            copySQLSchemaFiles(MxPathProperty.getExpandedFilePath("CONFIG", ORACLE_CONFIG_DIR));
        } catch (Exception e) {
            DEBUG.exception(e);
            // getMessage may be null, in which case the message ends in "null".
            myLastError.add(rb.getString("oraWriteFailed") + e.getMessage());
            DEBUG.exit(METHOD_NAME);
            return -1;
        }
        DEBUG.exit(METHOD_NAME);
        return 0;
    }

    /**
     * @return the messages (Strings) of the last updateSettings call
     */
    public List getLastError()
    {
        return myLastError;
    }

    /**
     * Copies a file over another.
     *
     * @exception FileNotFoundException when from does not exist
     */
    public static void copyFile(File from, File to) throws FileNotFoundException
    {
        // Only regular files are copied; a directory or a missing path throws
        // FileNotFoundException naming the source path.
        if (!from.isFile()) {
            throw new FileNotFoundException(from.getPath());
        }
        DEBUG.log("Copying " + from + " to " + to);
        MxFileUtil.copy(from, to, true);
    }

    /**
     * Copies the Oracle schema files (*.sql) of oracleConfigDir into CONFIG, where the schema
     * setup reads the files that database.props names.
     */
    public static void copySQLSchemaFiles(File oracleConfigDir) throws FileNotFoundException
    {
        // listFiles returns null when the path is not a readable directory, reported as not found;
        // an empty directory copies nothing and succeeds.
        File[] sqlFiles = oracleConfigDir.listFiles(SQLFILEFILTER);
        if (sqlFiles == null) {
            throw new FileNotFoundException(oracleConfigDir.getPath());
        }
        File configDir = MxPathProperty.getExpandedPath("CONFIG");
        for (int i = 0; i < sqlFiles.length; i++) {
            copyFile(sqlFiles[i], new File(configDir, sqlFiles[i].getName()));
        }
    }

    private static boolean isEmpty(String s)
    {
        // A string of whitespace only counts as empty.
        return (s == null) || (s.trim().length() == 0);
    }
}
