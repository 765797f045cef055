package com.hp.mx.core.repository;

import com.hp.mx.config.MxConfigException;
import com.hp.mx.config.MxConfigurableTask;
import com.hp.mx.config.MxLogger;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DbVerificationException;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Configuration of the repository, the server's own database: creating, updating and removing
 * its schema, and the database server work that has to come first (waiting for the server,
 * creating the PostgreSQL database). Used by the configuration tool (MxConfigTask_DBConfig) and
 * by mxconfigrepo (MxConfigRepositoryCLI).
 * <p>
 * The database is the one of CONFIG/database.props (see DatabaseManagerInfo). Its schema is in
 * the files named there: <code>hp.Database.schemaFileNamePrefix</code> gives the key prefix and
 * <code>hp.Database.schemaFileCount</code> the number N of keys &lt;prefix&gt;1 .. &lt;prefix&gt;N,
 * whose values are file names in the CONFIG directory, run in that order. Upgrade files are
 * listed the same way (<code>hp.Database.schemaUpgradeFileNamePrefix</code>,
 * <code>hp.Database.schemaUpgradeFileCount</code>).
 * <p>
 * Schema file format (read by MxSchemaFile, run over JDBC by MxSetupRepository):
 * <ul>
 * <li>Blank lines and lines starting with '#' or '-' (after trimming) are comments.</li>
 * <li>A statement ends with a line whose last character is ';', or with a line holding only
 * GO. On PostgreSQL that closing line is part of the statement; on the other databases a
 * closing line of a multi-line statement is dropped, so it must hold only the terminator.</li>
 * <li>A statement whose first line starts with <code>create table|view|procedure|function
 * &lt;name&gt;</code> creates a named object; such a statement must span at least two lines
 * (its first line is never taken as its last). Setup and configuration drop each named object
 * before creating it; an update drops and re-creates only the objects that are not tables, so
 * the rows of existing tables are kept; removal drops the named objects.</li>
 * <li>Any other statement (indexes, inserts) just runs; a single-line one must end in ';'.</li>
 * <li>The schema must create the table <code>hpmxSchemaVersion</code> (two character columns,
 * schemaVersion and SIMVersion): after a setup or update its rows are replaced by the current
 * version, which a later update reads to pick its upgrade files.</li>
 * </ul>
 * A statement that fails is reported as a warning (not during an update) and the next one runs.
 */
public class MxConfigRepository
{
    private static final MxTracer DEBUG = new MxTracer(MxConfigRepository.class);

    /**
     * Loaded once when the class is initialized; a missing bundle makes the class unusable, not
     * just one message.
     */
    private static ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.core.repository.repositoryText");

    /** The administrator's connection to the database server, beside database.props. */
    static final String ADMIN_PROPERTY_FILE = "database.admin";

    /** PostgreSQL database that always exists; used to reach the server itself. */
    private static final String PGSQL_SERVER_DB = "template1";

    /** Connection attempts while waiting for the database server, one second apart. */
    private static final int SERVER_TRIES = 10;
    /**
     * SERVER_TRIES counts every attempt, including the first one, which does not wait. That gives
     * at most 9 sleeps of 1000 ms, so about 9 seconds plus the connect times.
     */
    private static final long SERVER_TRY_WAIT = 1000;

    /** Option of postconfigure: run even when the repository database already answers. */
    private static final String FORCE_OPTION = "-f";

    /** Binary directory of the PostgreSQL of HP-UX's older iexpress bundle. */
    static final String HPUX_IXPGSQL_BINPATH = "/opt/iexpress/postgresql/bin";

    /** System start scripts of the PostgreSQL service (HP-UX hpsmdb, iexpress, Linux). */
    private static final String[] PGSQL_START_SCRIPTS = {
        "/sbin/init.d/hpsmdb", "/sbin/init.d/postgresql", "/etc/init.d/postgresql"
    };

    /**
     * Only static members; no instances.
     */
    private MxConfigRepository()
    {
    }

    /**
     * Creates (OPERATOR_SETUP, OPERATOR_CONFIG) or updates (OPERATOR_UPDATE, OPERATOR_UPDATE_VIEW)
     * the repository schema, reporting progress on standard output.
     *
     * @param op the operation
     * @see #configRepository(MxConfigOperator_t, MxLogger)
     */
    public static void configRepository(MxConfigOperator_t op)
        throws MxDBOperationFailedException, MxConnectionException, IOException
    {
        configRepository(op, null, null, false);
    }

    /**
     * Creates or updates the repository schema from the schema files. OPERATOR_SETUP drops and
     * re-creates every object of the schema; OPERATOR_CONFIG does the same unless the repository
     * is configured already (holds its data), in which case nothing is done; OPERATOR_UPDATE runs
     * the upgrade files the stored schema version calls for, keeping the tables;
     * OPERATOR_UPDATE_VIEW re-creates the views only.
     *
     * @param op the operation
     * @param logger the configuration log for progress messages, or null for standard output
     * @exception MxConnectionException no connection to the repository
     * @exception MxDBOperationFailedException the database definition cannot be read or a schema
     *                file cannot be run
     * @exception IOException a schema file cannot be read
     */
    public static void configRepository(MxConfigOperator_t op, MxLogger logger)
        throws MxDBOperationFailedException, MxConnectionException, IOException
    {
        configRepository(op, logger, null, false);
    }

    /**
     * As configRepository(op, null), connecting with the given password.
     *
     * @param op the operation
     * @param password password of the database user, or null for the one of database.props
     * @param force with OPERATOR_CONFIG, re-create the schema even when the repository is
     *            configured already
     */
    public static void configRepository(MxConfigOperator_t op, String password, boolean force)
        throws MxDBOperationFailedException, MxConnectionException, IOException
    {
        configRepository(op, null, password, force);
    }

    private static void configRepository(MxConfigOperator_t op, MxLogger logger, String password, boolean force)
        throws MxDBOperationFailedException, MxConnectionException, IOException
    {
        final String METHOD_NAME = "configRepository(MxConfigOperator_t,MxLogger,String,boolean)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Repository operation: " + op + ", force: " + force);

        // Set before the configured check so that the check and the setup both connect with the
        // given password.
        if (password != null) {
            DatabaseManager.getDefaultDatabase().setPassword(password);
        }
        // Only OPERATOR_CONFIG without force is guarded. OPERATOR_SETUP always drops and
        // re-creates, and the update operations always run.
        if (op.equals(MxConfigOperator_t.OPERATOR_CONFIG) && !force) {
            boolean configured;
            try {
                configured = MxSQLPersistentDataManager.isRepoConfigured();
            } catch (DbVerificationException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                // A database definition that cannot be read is reported as PDM_UNDEFINED_PROPERTY,
                // the original exception kept as cause.
                throw new MxDBOperationFailedException(MxPersistentDataException.PDM_UNDEFINED_PROPERTY, e);
            }
            if (configured) {
                // An already configured repository ends without an exception; only the message
                // tells the caller nothing was done.
                report(logger, rb.getString("alreadyConfigured"));
                DEBUG.exit(METHOD_NAME);
                return;
            }
        }
        new MxSetupRepository().setupRepository(op, logger);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Drops the objects of the repository schema (OPERATOR_UNCONFIG, OPERATOR_UNSETUP). The
     * database itself and its user are kept.
     *
     * @param op the operation
     */
    public static void unconfigRepository(MxConfigOperator_t op)
        throws MxDBOperationFailedException, MxConnectionException, IOException
    {
        final String METHOD_NAME = "unconfigRepository(MxConfigOperator_t)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Repository operation: " + op);
        new MxSetupRepository().unsetupRepository();
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Prerequisite check of the database configuration: the database is defined in
     * database.props, its JDBC driver can be loaded and every schema file it names is in the
     * CONFIG directory.
     *
     * @return false when a schema file is missing (reported as a warning)
     * @exception MxConfigException the database is not defined or its driver cannot be loaded
     */
    public static boolean checkconfigure() throws MxConfigException
    {
        final String METHOD_NAME = "checkconfigure()";
        DEBUG.enter(METHOD_NAME);

        // Fails with MxConfigException before the driver is tried when database.props cannot be
        // read.
        DatabaseManagerInfo info = readDbInfo(DatabaseManagerInfo.DBPROPERTY_FILE);
        try {
            // Only checks that the driver class loads; no connection is made here.
            Class.forName(info.getJDBCDriver());
        } catch (ClassNotFoundException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxConfigException(rb.getString("noDriver") + " " + info.getJDBCDriver());
        }

        Vector names = info.getDbSchemaFileNames();
        // An empty schema file list already counts as failure. The loop still runs over every
        // name, so all missing files are warned about, not just the first.
        boolean ok = names.size() > 0;
        if (!ok) {
            warn(rb.getString("noSchemaFiles") + " " + info.getPropFileName());
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            File file = MxPathProperty.getExpandedFilePath("CONFIG", name);
            // An empty name counts as missing, as does a path that is a directory.
            if (name.length() == 0 || !file.isFile()) {
                warn(rb.getString("schemaFileMissing") + " " + file.getAbsolutePath());
                ok = false;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return ok;
    }

    /**
     * Makes sure the database server runs: waits up to ten seconds for it to accept a connection.
     * When a PostgreSQL server on this host does not answer at first, its service is started once
     * through the system start script.
     *
     * @return true when the server accepts connections
     */
    public static boolean database_start()
    {
        final String METHOD_NAME = "database_start()";
        DEBUG.enter(METHOD_NAME);

        boolean started = false;
        try {
            DatabaseManagerInfo info = readDbInfo(DatabaseManagerInfo.DBPROPERTY_FILE);
            DatabaseManagerInfo admin = getAdminInfo(info);
            boolean postgres = MxCMS.isPostgreSQL();
            // With PostgreSQL this connects to template1 rather than to the repository database.
            // The server then counts as running even before postconfigure has created that
            // database.
            started = canConnect(admin, postgres);
            // The service is only started for a local server; an empty host name counts as local.
            if (!started && postgres && isLocalHost(admin.getHostname())) {
                File script = getStartScript();
                if (script != null) {
                    DEBUG.log("Starting the database server with " + script);
                    // Waits for the start script, but its result is not used; the retries below
                    // decide.
                    runCommand(new String[] {script.getPath(), "start"}, false);
                }
            }
            // Starts at 1 because the first attempt was made above, so at most SERVER_TRIES
            // attempts in all.
            for (int i = 1; !started && i < SERVER_TRIES; i++) {
                Thread.sleep(SERVER_TRY_WAIT);
                started = canConnect(admin, postgres);
            }
        } catch (MxConfigException e) {
            DEBUG.exception(e);
        } catch (DbVerificationException e) {
            DEBUG.exception(e);
        } catch (InterruptedException e) {
            DEBUG.exception(e);
        }
        DEBUG.log("Database server running: " + started);
        DEBUG.exit(METHOD_NAME);
        return started;
    }

    /**
     * PostgreSQL post-configuration (see postconfigure) without options.
     */
    public static void postgreSQLPostconfig() throws DbVerificationException
    {
        postconfigure("");
    }

    /**
     * Post-configuration of a PostgreSQL server for the repository: when the repository database
     * does not accept the user of database.props, the user (a login role) and the database
     * (owned by the user) are created where missing, connected to the server's template1 database
     * as the administrator of database.admin (or, without that file, as the user of
     * database.props). A missing user is only created when database.props sets no password for
     * it; with a password the administrator has to create it. Nothing is done for other
     * databases.
     *
     * @param options "-f" runs the post-configuration even when the repository database answers
     * @exception DbVerificationException the database definition cannot be read or the
     *                creation fails
     */
    public static void postconfigure(String options) throws DbVerificationException
    {
        final String METHOD_NAME = "postconfigure(String)";
        DEBUG.enter(METHOD_NAME);

        if (!MxCMS.isPostgreSQL()) {
            DEBUG.log("Not a PostgreSQL repository, nothing to do.");
            DEBUG.exit(METHOD_NAME);
            return;
        }
        DatabaseManagerInfo info = new DatabaseManagerInfo(DatabaseManagerInfo.DBPROPERTY_FILE, false, false);
        // A substring match: any options string containing "-f", such as "-fv", forces the run.
        boolean force = options != null && options.indexOf(FORCE_OPTION) >= 0;
        // Connects as the repository user to the repository database itself. Success means both
        // the user and the database already exist.
        if (!force && canConnect(info, false)) {
            DEBUG.log("The repository database answers, nothing to do.");
            DEBUG.exit(METHOD_NAME);
            return;
        }

        String user = info.getDbUser();
        String dbName = info.getDbName();
        Connection con = null;
        try {
            // Connects to template1 because the repository database may not exist yet.
            con = openConnection(getAdminInfo(info), true);
            if (!exists(con, "select 1 from pg_roles where rolname = ?", user)) {
                // The role below is created without a password. A user that needs one is refused
                // here rather than created with a different login than database.props expects.
                if (info.getDbPwd().length() > 0) {
                    throw new DbVerificationException(rb.getString("createUserManually") + " " + user);
                }
                DEBUG.log("Creating the database user " + user);
                // DDL takes no bind parameters, so the name is quoted into the text instead.
                execute(con, "create role " + quoteIdentifier(user) + " login");
            }
            // The role must exist before this step, because the database is created with it as
            // owner.
            if (!exists(con, "select 1 from pg_database where datname = ?", dbName)) {
                DEBUG.log("Creating the database " + dbName);
                execute(con, "create database " + quoteIdentifier(dbName) + " owner " + quoteIdentifier(user));
            }
        } catch (SQLException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new DbVerificationException(rb.getString("postconfigFailed") + " " + e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new DbVerificationException(rb.getString("noDriver") + " " + info.getJDBCDriver(), e);
        } finally {
            // Runs on every path, including the failures; close ignores a null connection.
            close(con);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Runs a script and waits for it, or starts it in the background. Its output goes to the
     * trace.
     *
     * @param script the script
     * @param background true to start the script and return at once; false to wait for it
     * @return true if the script was started (background) or ended with exit code 0
     * @exception MxConfigException the script does not exist or cannot be run
     */
    public static boolean executeScript(File script, boolean background) throws MxConfigException
    {
        if (!script.isFile()) {
            throw new MxConfigException(rb.getString("scriptMissing") + " " + script);
        }
        return runCommand(new String[] {script.getPath()}, background);
    }

    private static boolean runCommand(String[] cmd, boolean background) throws MxConfigException
    {
        final String METHOD_NAME = "runCommand(String[],boolean)";
        DEBUG.enter(METHOD_NAME);

        boolean ok;
        try {
            DEBUG.log("Running: " + cmd[0]);
            ProcessBuilder pb = new ProcessBuilder(cmd);
            // Error output is merged into standard output so the single reader below drains both.
            // Otherwise the child could block on a full error pipe.
            pb.redirectErrorStream(true);
            Process p = pb.start();
            // In background mode the output is never read.
            if (background) {
                ok = true;
            } else {
                BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
                try {
                    String line;
                    while ((line = out.readLine()) != null) {
                        DEBUG.log(line);
                    }
                } finally {
                    out.close();
                }
                // Reached only after the output has ended, so the exit code comes from a finished
                // process.
                int rc = p.waitFor();
                DEBUG.log("Exit code: " + rc);
                ok = rc == 0;
            }
        } catch (IOException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxConfigException(e);
        } catch (InterruptedException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxConfigException(e);
        }
        DEBUG.exit(METHOD_NAME);
        return ok;
    }

    /**
     * @return true on HP-UX when the repository is on the PostgreSQL of the older iexpress bundle
     *         rather than on hpsmdb (see MxPgSQLPath)
     */
    public static boolean isHPUX_ixPostgreSQL()
    {
        // hpsmdb takes precedence: only when MxPgSQLPath finds no postmaster and the iexpress
        // directory has one is this true.
        return MxCMS.isHPUX() && MxCMS.isPostgreSQL()
            && MxPgSQLPath.getFullPgSQLPath("postmaster") == null
            && new File(HPUX_IXPGSQL_BINPATH, "postmaster").exists();
    }

    private static DatabaseManagerInfo readDbInfo(String propFile) throws MxConfigException
    {
        try {
            return new DatabaseManagerInfo(propFile, false, false);
        } catch (DbVerificationException e) {
            DEBUG.exception(e);
            // Only the message of the cause is carried over.
            throw new MxConfigException(e.getMessage());
        }
    }

    /**
     * The administrator's definition (database.admin) if it exists, else the given one.
     */
    private static DatabaseManagerInfo getAdminInfo(DatabaseManagerInfo info) throws DbVerificationException
    {
        // The mere presence of database.admin in the CONFIG directory decides; its contents are
        // not checked here.
        if (MxPathProperty.getExpandedFilePath("CONFIG", ADMIN_PROPERTY_FILE).isFile()) {
            return new DatabaseManagerInfo(ADMIN_PROPERTY_FILE, false, false);
        }
        return info;
    }

    /**
     * Opens a connection of the definition: to its database, or with toServer (PostgreSQL only)
     * to the server's template1 database.
     */
    private static Connection openConnection(DatabaseManagerInfo info, boolean toServer)
        throws SQLException, ClassNotFoundException
    {
        Class.forName(info.getJDBCDriver());
        String url = info.getDbUrl();
        if (toServer) {
            url = info.getProps().getString(DatabaseManagerInfo.JDBC_URL_PREFIX, "") + PGSQL_SERVER_DB;
        }
        Properties prop = new Properties();
        // Properties refuses null values with a NullPointerException, so a user or password that
        // is null fails here.
        prop.put("user", info.getDbUser());
        prop.put("password", info.getDbPwd());
        return DriverManager.getConnection(url, prop);
    }

    private static boolean canConnect(DatabaseManagerInfo info, boolean toServer)
    {
        Connection con = null;
        try {
            con = openConnection(info, toServer);
            return true;
        } catch (Exception e) {
            DEBUG.log("No connection with " + info + ": " + e);
            return false;
        } finally {
            close(con);
        }
    }

    private static boolean exists(Connection con, String query, String value) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(query);
        try {
            ps.setString(1, value);
            ResultSet rs = ps.executeQuery();
            // True when the query returns at least one row.
            boolean found = rs.next();
            rs.close();
            return found;
        } finally {
            ps.close();
        }
    }

    private static void execute(Connection con, String sql) throws SQLException
    {
        Statement st = con.createStatement();
        try {
            st.executeUpdate(sql);
        } finally {
            st.close();
        }
    }

    /**
     * An SQL identifier in double quotes, embedded quotes doubled.
     */
    private static String quoteIdentifier(String name)
    {
        // Quoted identifiers keep case and special characters, so "Repo" and repo are different
        // names. For example, a"b becomes "a""b".
        return '"' + name.replaceAll("\"", "\"\"") + '"';
    }

    private static void close(Connection con)
    {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                DEBUG.exception(e);
            }
        }
    }

    private static boolean isLocalHost(String host)
    {
        if (host.length() == 0) {
            return true;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            // Only the one address returned by InetAddress.getLocalHost is compared besides
            // loopback.
            return address.isLoopbackAddress() || address.equals(InetAddress.getLocalHost());
        } catch (IOException e) {
            DEBUG.exception(e);
            return false;
        }
    }

    private static File getStartScript()
    {
        // The first existing script in array order is used.
        for (int i = 0; i < PGSQL_START_SCRIPTS.length; i++) {
            File script = new File(PGSQL_START_SCRIPTS[i]);
            if (script.isFile()) {
                return script;
            }
        }
        return null;
    }

    private static void report(MxLogger logger, String msg)
    {
        DEBUG.log(msg);
        if (logger == null) {
            System.out.println(msg);
        } else {
            logger.info(msg);
        }
    }

    private static void warn(String msg)
    {
        DEBUG.warning(msg);
        // Goes both to the trace and to the configuration task's warnings.
        MxConfigurableTask.sendWarning(msg);
    }
}
