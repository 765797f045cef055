/*
 * Tests the repository configuration on a PostgreSQL server in two ways. The first test uses a
 * database made for each run: class setup creates it, writes a config folder with database.props
 * and a one-file schema, and points CONFIG and LOG there; teardown undoes all of this and drops
 * the database. The second test starts a RunningInstall and runs its mxconfigrepo command against
 * the install's own database. Each helper opens a new JDBC connection for each call and closes it
 * afterwards, so no connection is shared between steps.
 */
package com.hp.mx.core.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The repository configuration creates the schema listed in database.props from its schema
 * file, keeps a configured repository unless forced, and removes the schema again; run against
 * the local PostgreSQL (127.0.0.1:5432, user postgres) in a database made for the test.
 */
public class MxConfigRepositoryTest
{
    private static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";
    /**
     * The timestamp suffix gives each run its own database name, so it cannot collide with a
     * database of the same name on the server.
     */
    private static final String DB = "mxrepotest" + System.currentTimeMillis();

    private static TemporaryFolder ourDirs = new TemporaryFolder();

    @BeforeClass
    public static void createDatabaseAndConfig() throws Exception
    {
        // The create goes through the postgres database because the new database cannot be
        // connected to before it exists.
        execute("postgres", "create database " + DB);
        ourDirs.create();
        File config = ourDirs.newFolder("config");
        // The password is left empty to match the empty password the helpers pass to
        // DriverManager; schemaFileCount=1 together with the prefix names the single schema file
        // written next.
        write(new File(config, "database.props"),
            "hp.Database.jdbcDriver=org.postgresql.Driver\n"
            + "hp.Database.jdbcUrlPrefix=" + SERVER + "\n"
            + "hp.Database.databaseName=" + DB + "\n"
            + "hp.Database.userName=postgres\n"
            + "hp.Database.password=\n"
            + "hp.Database.schemaFileCount=1\n"
            + "hp.Database.schemaFileNamePrefix=hp.Database.schemaFile\n"
            + "hp.Database.schemaFile1=test_schema.sql\n");
        // The schema mixes a '#' line, a '--' line and statements that span lines; the later
        // counts show that both tables were created and that the single insert ran.
        write(new File(config, "test_schema.sql"),
            "# schema of the test\n"
            + "create table hpmxSchemaVersion (\n"
            + "  schemaVersion varchar(10), SIMVersion varchar(32));\n"
            + "create table menuElements (\n"
            + "  id int);\n"
            + "-- seed\n"
            + "insert into menuElements values (1);\n");
        System.setProperty("CONFIG", config.getAbsolutePath());
        System.setProperty("LOG", ourDirs.newFolder("log").getAbsolutePath());
        // Clearing the cached entries makes MxPathProperty read the properties just set rather
        // than a value it cached earlier.
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("LOG");
    }

    @AfterClass
    public static void dropDatabase() throws Exception
    {
        System.clearProperty("CONFIG");
        System.clearProperty("LOG");
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("LOG");
        ourDirs.delete();
        // "with (force)" lets the drop go ahead while connections to the database are still open;
        // the drop is issued from postgres because a database cannot drop itself.
        execute("postgres", "drop database if exists " + DB + " with (force)");
    }

    @Test
    public void createsKeepsUnlessForcedAndRemovesSchema() throws Exception
    {
        // Setup creates the schema with its one seed row, so the count is 1, and also writes the
        // version row.
        MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_SETUP);
        assertEquals("1", query("select count(*) from menuElements"));
        assertEquals("C.05.01.00.01.13", query("select SIMVersion from hpmxSchemaVersion"));

        // The extra row makes a rebuild visible: the count stays 2 if the schema is kept and falls
        // back to 1 if it is rebuilt.
        execute(DB, "insert into menuElements values (2)");
        // With false, the configured repository is kept, so the count stays 2; the next call
        // passes true and rebuilds the schema from the file, so the count returns to 1.
        MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_CONFIG, null, false);
        assertEquals("a configured repository was set up again without -F",
            "2", query("select count(*) from menuElements"));
        MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_CONFIG, null, true);
        assertEquals("1", query("select count(*) from menuElements"));

        // After unsetup, no tables are left in the public schema, and isRepoConfigured reports
        // false.
        MxConfigRepository.unconfigRepository(MxConfigOperator_t.OPERATOR_UNSETUP);
        assertEquals("0", query("select count(*) from information_schema.tables"
            + " where table_schema = 'public'"));
        assertFalse(MxSQLPersistentDataManager.isRepoConfigured());
    }

    /**
     * mxconfigrepo as the README has it, on the install's PostgreSQL schema: -s creates its tables
     * and the views over them, -u drops every one of them again, and an unknown option is answered
     * with the usage.
     */
    @Test(timeout = 300000)
    public void mxconfigrepoSetsUpAndRemovesTheInstallSchema() throws Exception
    {
        RunningInstall install = new RunningInstall();
        String db = install.getDatabaseName();
        String tables = "select count(*) from information_schema.tables where table_schema = 'public'";
        try {
            execute("postgres", "create database " + db);
            assertEquals(0, install.run("mxconfigrepo", new String[] {"-s"}).exitCode);
            // More than 100 tables is taken as evidence that the whole install schema was created,
            // not just part of it.
            assertTrue(Integer.parseInt(query(db, tables)) > 100);
            RunningInstall.Result r = install.run("mxconfigrepo", new String[] {"-u"});
            assertEquals(r.toString(), "0", query(db, tables));
            r = install.run("mxconfigrepo", new String[] {"-x"});
            assertTrue(r.toString(), r.exitCode == 1 && r.output.startsWith("usage: mxconfigrepo -a [-F]"));
        } finally {
            install.stop();
        }
    }

    private static String query(String sql) throws SQLException
    {
        return query(DB, sql);
    }

    /**
     * Returns the first column of the first row only, which fits the single-row count and version
     * queries used here.
     */
    private static String query(String db, String sql) throws SQLException
    {
        Connection c = DriverManager.getConnection(SERVER + db, "postgres", "");
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();
            return rs.getString(1);
        } finally {
            c.close();
        }
    }

    private static void execute(String db, String sql) throws SQLException
    {
        Connection c = DriverManager.getConnection(SERVER + db, "postgres", "");
        try {
            Statement st = c.createStatement();
            // executeUpdate also carries the create and drop database statements, which return no
            // row count.
            st.executeUpdate(sql);
        } finally {
            c.close();
        }
    }

    private static void write(File file, String text) throws IOException
    {
        FileWriter out = new FileWriter(file);
        try {
            out.write(text);
        } finally {
            out.close();
        }
    }
}
