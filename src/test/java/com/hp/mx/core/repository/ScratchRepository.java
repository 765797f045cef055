package com.hp.mx.core.repository;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * A copy of the install's CONFIG folder whose database.props names a scratch PostgreSQL database,
 * created and given the install's schema the way the configuration step does it
 * (MxConfigRepository.postconfigure, then configRepository with OPERATOR_SETUP). The server's
 * default database is made from it, so the code under test reads and writes this database. One
 * per test JVM, shared by the test classes that use it; the database is dropped when the JVM
 * ends.
 */
public final class ScratchRepository {

    private static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";
    private static ScratchRepository ourRepository;

    private final File myHome;
    private final File myConfig;
    /**
     * Base 36 keeps the name to lowercase letters and digits, so it can be used unquoted in SQL.
     */
    private final String myDbName = "mxscratch_" + Long.toString(System.currentTimeMillis(), 36);

    /**
     * The repository, made on first use; each call points CONFIG, LOG and MIBS at it and makes the
     * server's default database from it again. A test class calls release() when done.
     */
    public static synchronized ScratchRepository get() throws Exception {
        // Only the first call creates and sets up the database; later calls only repoint the
        // paths.
        if (ourRepository == null) {
            ourRepository = new ScratchRepository();
            // Registered before setup, so the database and temporary folder are removed even if
            // setup throws.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    try {
                        // Dropped from the "postgres" database, because the database being dropped
                        // cannot be the one connected to; "with (force)" ends sessions the server
                        // still holds on it.
                        execute("postgres", "drop database if exists " + ourRepository.myDbName + " with (force)");
                    } catch (SQLException e) {
                        System.err.println("scratch database not dropped: " + e);
                    }
                    delete(ourRepository.myHome);
                }
            });
            // Must come before postconfigure so that the configuration step reads the copy's
            // database.props and not the install's.
            ourRepository.pointPaths();
            MxConfigRepository.postconfigure("");
            MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_SETUP);
        }
        // Repeated on every call because release() or another test class may have pointed the
        // paths elsewhere.
        ourRepository.pointPaths();
        return ourRepository;
    }

    /** Points the paths away again and forgets the default database made from this copy. */
    public static synchronized void release() throws Exception {
        System.clearProperty("CONFIG");
        System.clearProperty("LOG");
        System.clearProperty("MIBS");
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("LOG");
        MxPathProperty.removeCacheProperty("MIBS");
        forgetDefaultDatabase();
    }

    /**
     * The server makes its default database once per process, from database.props as it is
     * then; a test JVM runs the tests of several installs one after another.
     */
    private static void forgetDefaultDatabase() throws Exception {
        // Reflection on the static field, so the field name must match DatabaseManager; null lets
        // the default database be made again from the database.props then current.
        Field f = DatabaseManager.class.getDeclaredField("defaultDatabase");
        f.setAccessible(true);
        f.set(null, null);
    }

    private ScratchRepository() throws IOException {
        // Falls back to the working directory when basedir is unset.
        File repo = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        myHome = Files.createTempDirectory("mxscratch").toFile();
        myConfig = new File(myHome, "config");
        copy(new File(repo, "install/config").toPath(), myConfig.toPath());
        new File(myHome, "logs").mkdir();
        new File(myHome, "mibs").mkdir();
        // database.props and database.admin both get the scratch name, so the server's connections
        // and the admin connections use the same database.
        setDatabaseName("database.props");
        setDatabaseName("database.admin");
    }

    /** The folder of the copy's MIBs (MIBS). */
    public File getMibDir() {
        return new File(myHome, "mibs");
    }

    /** The copy's CONFIG folder. */
    public File getConfigDir() {
        return myConfig;
    }

    /** Runs an update on the scratch database. */
    public void update(String sql, Object[] params) throws SQLException {
        Connection c = DriverManager.getConnection(SERVER + myDbName, "postgres", "");
        try {
            prepare(c, sql, params).executeUpdate();
        } finally {
            c.close();
        }
    }

    /** The rows of a query on the scratch database, each row its columns joined with '|'. */
    public List query(String sql, Object[] params) throws SQLException {
        Connection c = DriverManager.getConnection(SERVER + myDbName, "postgres", "");
        try {
            ResultSet rs = prepare(c, sql, params).executeQuery();
            int n = rs.getMetaData().getColumnCount();
            List rows = new ArrayList();
            while (rs.next()) {
                StringBuffer row = new StringBuffer();
                for (int i = 1; i <= n; i++) {
                    // A SQL NULL column is written as "null" by StringBuffer.append.
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
            return rows;
        } finally {
            c.close();
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement st = c.prepareStatement(sql);
        // A null params array means no parameters.
        for (int i = 0; params != null && i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        return st;
    }

    private void pointPaths() throws Exception {
        // Forgotten before the paths change, so the next default database is made from this copy.
        forgetDefaultDatabase();
        System.setProperty("CONFIG", myConfig.getPath());
        System.setProperty("LOG", new File(myHome, "logs").getPath());
        System.setProperty("MIBS", getMibDir().getPath());
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("LOG");
        MxPathProperty.removeCacheProperty("MIBS");
    }

    private void setDatabaseName(String file) throws IOException {
        File f = new File(myConfig, file);
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // Only the database name changes; other keys are kept, though store() rewrites the file
        // and drops its comments and order.
        p.setProperty("hp.Database.databaseName", myDbName);
        FileOutputStream out = new FileOutputStream(f);
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    private static void execute(String db, String sql) throws SQLException {
        Connection c = DriverManager.getConnection(SERVER + db, "postgres", "");
        try {
            c.createStatement().executeUpdate(sql);
        } finally {
            c.close();
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        Stream walk = Files.walk(from);
        try {
            for (Iterator it = walk.iterator(); it.hasNext();) {
                Path p = (Path) it.next();
                // Files.walk gives the root first and parents before children, so relativize("")
                // maps the root to the target and every folder exists before its files; folders
                // are copied as empty folders.
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            walk.close();
        }
    }

    private static void delete(File f) {
        // listFiles() is null for a plain file, which ends the recursion; failed deletes are
        // ignored.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
