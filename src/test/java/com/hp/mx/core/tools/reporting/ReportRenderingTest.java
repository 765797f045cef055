/*
 * Exercises report definition, storage and rendering against a ScratchRepository database. The
 * main test seeds users, filter criteria and the standard queries, loads the shipped report
 * definitions, and adds two systems, each with a CIM_ComputerSystem row. It then runs the
 * Inventory report as CSV twice, once with no row limit and once with MaxRowsPerCategory set to 1,
 * and finally runs a Status report added from temporary XML files. Smaller tests check three
 * things: report items or lookups with missing fields raise MxReportException, the initialize_41
 * upgrade keeps a report's item list when its item cannot be added, and the CSV and XML formatters
 * write headers and escaped titles. The repository and the DTD property are released together
 * after the class.
 */
package com.hp.mx.core.tools.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.config.MxLogger;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.reporting.format.formatFactory;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.devtool.dbinit.InitQueryInfo;
import com.hp.mx.devtool.dbinit.InitReportUpgrade;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * A report run by name as the core daemon runs it (MxReportController.getReportByName, then
 * runReport into the report generator): the shipped definitions in CONFIG/reports are loaded the
 * way the first-time configuration loads them (InitReportUpgrade.initialize_50), after the users
 * and the standard queries; two systems are added through the node controller after the daemon's
 * start steps that put new systems in All Managed Systems. The "Inventory" report's query, All
 * Systems, picks them, and its items' rows from the R_Inventory view are written as CSV.
 */
public class ReportRenderingTest {

    /**
     * The DTD property and its cached entry are cleared along with the repository release, so they
     * do not outlive this class.
     */
    @AfterClass
    public static void releaseRepository() throws Exception {
        System.clearProperty("DTD");
        MxPathProperty.removeCacheProperty("DTD");
        ScratchRepository.release();
    }

    @Test(timeout = 120000)
    public void inventoryReportListsTheSystems() throws Exception {
        // Each test obtains the repository through get, and the whole class releases it only once,
        // in releaseRepository.
        ScratchRepository repo = ScratchRepository.get();
        // the definition files name their DTDs, which the install keeps beside CONFIG
        System.setProperty("DTD", new File(System.getProperty("basedir", "."), "install/dtd").getAbsolutePath());
        MxPathProperty.removeCacheProperty("DTD");
        // The connection is used only for seeding users and queries, and the finally block
        // releases it even when seeding throws.
        Connection c = DatabaseManager.getDefaultDatabase().getConnection("ReportRenderingTest");
        try {
            // Users come first, then filter criteria, then the default queries, and only after
            // these the report definitions. The reports name queries such as All Systems.
            InitUsers.addUsers(c, true, MxLogger.getLogger("ReportRenderingTest"));
            InitQueryInfo queries = new InitQueryInfo();
            queries.registerFilterCriteria(c);
            queries.registerDefaultQueries();
        } finally {
            DatabaseManager.getDefaultDatabase().releaseConnection(c);
        }
        // An instance is constructed before the static initialize_50 is called, the same pattern
        // the upgrade test below uses.
        new InitReportUpgrade();
        InitReportUpgrade.initialize_50();
        // as the daemon's start does (MxInit.setup): systems added from now on join All Managed Systems
        DiscoverTheCMSLocalHost.ensureTheXeHostExists(true);
        // The built-in groups are initialized with the object ID of the CMS host device that the
        // previous call made sure exists.
        MxNodeGroupManager.getDefaultManager().initializeBuiltinNodeGroups(
            DiscoverTheCMSLocalHost.getTheXeDevice().getObjectID());
        // Each system gets a node through the controller plus one inventory row keyed by its
        // device key, with snapshotID -1.
        addSystem(repo, "rr-web", "10.0.0.7", "front web server");
        addSystem(repo, "rr-db", "10.0.0.8", "database server");

        MxReportController controller = MxReportController.getDefaultController();
        // One transaction serves every controller call in this test.
        MxCoreTransaction tx = new MxCoreTransaction();
        MxReport report = controller.getReportByName(tx, "Inventory");
        StringWriter out = new StringWriter();
        controller.runReport(tx, report, formatFactory.FORMAT_CSV, TimeZone.getTimeZone("UTC"), null, null,
            new PrintWriter(out));

        // Line endings are normalized so that the expected text can use "\n" only.
        String csv = out.toString().replace("\r\n", "\n");
        // The expected text fixes the columns as Description, IPAddress, Name and lists rr-db
        // before rr-web.
        assertTrue(csv, csv.contains("\"Description\",\"IPAddress\",\"Name\"\n"
            + "\"database server\",\"10.0.0.8\",\"rr-db\"\n"
            + "\"front web server\",\"10.0.0.7\",\"rr-web\"\n"));

        // a limit of rows per category holds while the report-wide limit is left unlimited
        GlobalSettings.setProperty("MaxRowsPerCategory", "1");
        try {
            out = new StringWriter();
            // The report is fetched again before this second run rather than reusing the earlier
            // object.
            controller.runReport(tx, controller.getReportByName(tx, "Inventory"), formatFactory.FORMAT_CSV,
                TimeZone.getTimeZone("UTC"), null, null, new PrintWriter(out));
        } finally {
            // The unlimited value -1 is restored in finally, so a failed run does not leave the
            // limit in place for the Status report below.
            GlobalSettings.setProperty("MaxRowsPerCategory", "-1");
        }
        csv = out.toString().replace("\r\n", "\n");
        // With one row per category, only the first row, rr-db, remains, and rr-web must be absent
        // from the output.
        assertTrue(csv, csv.contains("\"Description\",\"IPAddress\",\"Name\"\n"
            + "\"database server\",\"10.0.0.8\",\"rr-db\"\n") && !csv.contains("rr-web"));

        // a category and report added from files, whose status item is shown by the system status
        // handler: systems that have no status yet get an empty cell
        File categories = File.createTempFile("categories", ".xml");
        File reports = File.createTempFile("reports", ".xml");
        try {
            // Defines an R_Status view over CIM_ComputerSystem with a StatusName item and a Status
            // item, the latter passed through the systemStatusHandler operation.
            write(categories, "<categoryList><category catName=\"Status\" plugin=\"0\" displayOrder=\"3\">"
                + "<group parent=\"General\"/><input sourceType=\"0\"><source dbType=\"010\">create view R_Status as"
                + " select nodeID as DeviceKey, snapshotID as SnapshotID, name as Name, r_OverallStatus as OverallStatus"
                + " from CIM_ComputerSystem</source></input><displayName>Status</displayName>"
                + "<dbViewName>R_Status</dbViewName>"
                + "<item itemName=\"StatusName\"><displayName>System Name</displayName>"
                + "<dbViewName>R_Status</dbViewName><dbViewColName>Name</dbViewColName></item>"
                + "<item itemName=\"Status\"><displayName>Status</displayName><operation op=\"m\" opName=\"Status\""
                + " opHandler=\"com.hp.mx.core.tools.reporting.handler.systemStatusHandler\"/>"
                + "<dbViewName>R_Status</dbViewName><dbViewColName>OverallStatus</dbViewColName></item>"
                + "</category></categoryList>");
            // The Status report uses the All Systems query and selects the Name and OverallStatus
            // columns of R_Status.
            write(reports, "<reportList><report reportName=\"Status\" plugin=\"0\"><group parent=\"System reports\"/>"
                + "<displayName>Status</displayName><query>All Systems</query>"
                + "<item viewName=\"R_Status\" viewColName=\"Name\"/><item viewName=\"R_Status\" viewColName=\"OverallStatus\"/>"
                + "</report></reportList>");
            // Categories are added before reports, because the report's items name R_Status, which
            // the category defines.
            controller.addCategories(tx, categories.getPath());
            controller.addReports(tx, reports.getPath());
        } finally {
            // The temporary files are deleted once both add calls have read them, or after a
            // failure.
            categories.delete();
            reports.delete();
        }
        out = new StringWriter();
        controller.runReport(tx, controller.getReportByName(tx, "Status"), formatFactory.FORMAT_CSV,
            TimeZone.getTimeZone("UTC"), null, null, new PrintWriter(out));
        csv = out.toString().replace("\r\n", "\n");
        // The header comes out as Status, StatusName, and each system's row has an empty Status
        // cell, because addSystem never set r_OverallStatus.
        assertTrue(csv, csv.contains("\"Status\",\"StatusName\"\n") && csv.contains("\n\"\",\"rr-web\"\n")
            && csv.contains("\n\"\",\"rr-db\"\n"));
    }

    @Test(timeout = 120000)
    public void reportItemThatIsNotStoredGetsNoId() throws Exception {
        ScratchRepository.get();
        ReportAPIs api = new ReportAPIs();
        ReportCategoryObj category = new ReportCategoryObj();
        category.setCategoryName("Upgrade");
        category.setCategoryDisplayName("Upgrade");
        category.setDbViewName("R_Upgrade");
        // The category is registered first, so the failure below comes from the item's missing
        // view column and not from an unknown category.
        api.addReportCategory(category);
        // an item whose view column was never given cannot be stored
        ReportItemObj item = new ReportItemObj();
        item.setCategoryName("Upgrade");
        item.setItemName("Serial");
        item.setItemDisplayName("Serial");
        item.setDbViewColumnName(null);
        try {
            // If addReportItem returns, fail reports the id it got; only an MxReportException
            // counts as a pass.
            fail("item stored with id " + api.addReportItem(item));
        } catch (MxReportException e) {
            // expected
        }
    }

    @Test(timeout = 120000)
    public void productIdUpgradeLeavesTheReportsAloneWhenItsItemCannotBeAdded() throws Exception {
        ScratchRepository.get();
        ReportAPIs api = new ReportAPIs();
        ReportConfigObj report = new ReportConfigObj();
        report.setReportName("Inventory - Servers");
        report.setQueryId(1);
        // The report is stored with query id 1 and a single item, 7.
        report.setItemList(new ArrayList(Collections.singletonList(new Integer(7))));
        api.addReport(report);

        // no "Inventory" category is registered, so the Product ID item cannot be added
        new InitReportUpgrade();
        // Runs in a repository without an Inventory category.
        InitReportUpgrade.initialize_41();

        // The item list must still be exactly [7] after the upgrade.
        assertEquals("[7]", api.getReportInfo("Inventory - Servers").getItemList().toString());
    }

    @Test(timeout = 120000)
    public void reportItemLookupThatCannotRunIsAnError() throws Exception {
        ScratchRepository.get();
        ReportItemObj item = new ReportItemObj();
        item.setItemName("Serial");
        item.setCategoryName(null);
        try {
            // A lookup with a null category name must throw rather than answer true or false.
            fail("item found: " + new ReportItemRepository().dmIsReportItemExists(item));
        } catch (MxReportException e) {
            // expected
        }
    }

    @Test
    public void csvReportIsWrittenThroughAFileWriter() throws Exception {
        File file = File.createTempFile("report", ".csv");
        try {
            FileWriter w = new FileWriter(file);
            new formatFactory(w).getFormater(formatFactory.FORMAT_CSV)
                .formatColumnHeaders(Collections.singletonList("Name"), null, null);
            // The writer is closed before the file is read, so everything written reaches the
            // file; trim drops the trailing line ending.
            w.close();
            assertEquals("\"Name\"", new String(Files.readAllBytes(file.toPath())).trim());
        } finally {
            file.delete();
        }
    }

    @Test
    public void csvReportIsWrittenThroughAPlainWriter() throws Exception {
        StringWriter out = new StringWriter();
        new formatFactory(out).getFormater(formatFactory.FORMAT_CSV)
            .formatColumnHeaders(Collections.singletonList("Name"), null, null);
        // The StringWriter holds the text directly, so the header can be read without closing
        // anything.
        assertEquals("\"Name\"", out.toString().trim());
    }

    @Test
    public void xmlReportTitleIsEscaped() throws Exception {
        StringWriter out = new StringWriter();
        // A PrintWriter built on a Writer passes writes straight to it, so the title is in the
        // StringWriter without a flush.
        new formatFactory(new PrintWriter(out)).getFormater(formatFactory.FORMAT_XML)
            .formatReportTitle("", "Disks & <Memory>");
        // With an empty first argument, only the title element is written, with "&" escaped as
        // "&amp;" and the angle brackets as "&lt;" and "&gt;".
        assertEquals("<reportName>Disks &amp; &lt;Memory&gt;</reportName>", out.toString().trim());
    }

    /**
     * Closes the writer in finally, so a failed write does not leave the temporary file open.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        try {
            w.write(text);
        } finally {
            w.close();
        }
    }

    /** A system as discovery adds it, with the inventory row its data collection keeps as current. */
    private static void addSystem(ScratchRepository repo, String name, String ip, String description)
        throws Exception {
        MxNode node = new MxNode();
        node.setName(new MxNodeName(name));
        node.setIPAddressList(Collections.singletonList(ip));
        // addNode gives the node its device key, which is read back on the next line.
        MxNodeController.getDefaultController().addNode(new MxCoreTransaction(), node);
        Integer key = new Integer(node.getDeviceKey());
        // The same key fills both computerSystem_LUID and nodeID, tying the inventory row to the
        // node just added.
        repo.update("insert into CIM_ComputerSystem (computerSystem_LUID, nodeID, snapshotID, name, description)"
            + " values (?, ?, -1, ?, ?)", new Object[] {key, key, name, description});
    }
}
