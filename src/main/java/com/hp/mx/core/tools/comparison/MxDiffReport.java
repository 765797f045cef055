package com.hp.mx.core.tools.comparison;

import com.hp.mx.core.tools.reporting.format.basicFormat;
import com.hp.mx.core.tools.reporting.format.formatFactory;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxManagerInitialization;

import java.io.File;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Builds a difference report across node snapshots on its own thread; parameters must be set
 * before start(), and results end up in the parameters object.
 */
public class MxDiffReport extends Thread
{
     // The parameters for this report count
    private MxDiffReportParams  differenceReportParameters;
    // Holder for status
    private boolean     myIsComplete = false;
    // Holder for status display
    private String      myReportStatus = null;
    // The resource bundle that holds the strings for message
    // and report templates for far
    private static final String OUR_RESOURCE_BUNDLE_NAME = "com.hp.mx.core.tools.comparison.resources.messages";
    private ResourceBundle          myResourceBundle = null;
    // Session identifier of this report
    private int mySessionID = 0;
    // Holder for the actual time report completed
    private long myReportTime = 0;

    private List compareDataList = new ArrayList();

    // Debugging stuff
    public static DebugSubsystem SnapReports = DebugOutput.getDebugSubsystem("SnapshotReport");

    private Writer outputWriter;

    // The static factory method to create a report object
    public static MxDiffReport getDiffReport()
    {
        // Factory Method Pattern;
        return new MxDiffReport();
    } // static MxDiffReport getDiffReport()

    /**
     * Same effect as setSessionID; only the session ID is recorded.
     */
    public void setIsUsed(int sessionID)
    {
        mySessionID = sessionID;
    } // void setIsUsed(int sessionID)

    public void setSessionID(int sessionID)
    {
        mySessionID = sessionID;
    } // void setSessionID(int sessionID)

    // Sets the diff report parameters
    public void setDiffReportParam(MxDiffReportParams parms)
    {
        // A null is reported on System.err but still stored, so the failure shows up later in
        // run().
        if( parms == null )
        {
            RuntimeException re = new RuntimeException(
                "null parameter for MxDiffReportParams");
            re.printStackTrace(System.err);
        } // if
        differenceReportParameters = parms;
    } // void setDiffReportParam(MxDiffReportParams parms)

    // Sets the report status message.
    public void setReportStatus(String sText)
    {
        // A null status is logged but still stored.
        if( sText == null )
        {
            RuntimeException re = new RuntimeException("null parameter for String");
            re.printStackTrace(System.err);
        } // if
        myReportStatus = sText;
    } // void setReportStatus(String sText)

    // If the user wishes to see how the report is coming along, or any
    // other message we prefer to send.
    public String getReportStatus()
    {
        return myReportStatus;
    } // String getReportStatus()

    // Returns the time of when the report completed
    public long getReportTime()
    {
        return myReportTime;
    } // long getReportTime()

    // If this differences report object has completed or not
    public boolean isDone()
    {
        return myIsComplete;
    } // boolean isDone()

    // Allows the user of the report to set status to completed, if they are using this class differently.
    public void setIsDone(boolean isDone)
    {
        myIsComplete = isDone;
    } // void setIsDone(boolean isDone)

    @Override
    public void run()
    {
        // run() resets status first, so a reused instance reports not done until this pass
        // finishes; callers poll isDone() and getReportStatus() from another thread without
        // synchronization.
        myIsComplete = false;
        myReportStatus = "DIFF_ENGINE_START";

        getResourceBundle();

        DebugOutput.log(SnapReports, 15, "MxDiffReport/run starts \n");
        // differenceReportParameters must be set before start(); a null here throws
        // NullPointerException on the report thread and leaves myIsComplete false.
        List categories = differenceReportParameters.getFilter();
        List tablesForCompare = MxDiffCategory.getCompareFields(
            differenceReportParameters.getOSType(), categories);

        DebugOutput.log(SnapReports, 15, "MxDiffReport/run create queries for each table,compare \n");
        Iterator i = tablesForCompare.iterator();
        while(i.hasNext()){
            MxDataField tableData = (MxDataField)i.next();
            String fieldString = tableData.getString(tableData);
            String tableName = tableData.getTable();
            // One query is built per snapshot for each table, in snapshot order; DataForCompare
            // pairs these queries with the table name for BaselineCompare.
            List sqlQueries = buildQueries(tableName, fieldString);
            DataForCompare compareData = new DataForCompare(sqlQueries,tableName);
            new BaselineCompare().compare(compareData);
            // compareDataList is never cleared, so a second run() on the same instance appends to
            // the previous results.
            compareDataList.add(compareData);
        }

        DebugOutput.log(SnapReports, 15, "MxDiffReport/run format output \n");

        // The results are handed to the parameters object, and getCompareDataList() reads them
        // back from there, not from this field; a list set through setCompareDataList is only
        // visible after run() stores it.
        differenceReportParameters.setReportResultList(compareDataList);
        // Report times of completion
        myReportTime = System.currentTimeMillis();
        myReportStatus = "DIFF_COMELETED";
        myIsComplete = true;
    } // void run()

    // Generates the specific query for a snapshot, given the above information
    private String generateQuery(String sTablename, MxNodeSnapshot ratherSnap,
        String fieldString)
    {
        // These checks only print a stack trace and carry on; a null table name still throws
        // NullPointerException at the length check, and a null snapshot throws when its IDs are
        // read.
        if( sTablename == null )
        {
            RuntimeException re = new RuntimeException("sTablename is null");
            re.printStackTrace(System.err);
        } // if

        if( sTablename.length() == 0 )
        {
            RuntimeException re = new RuntimeException("sTablename is emptyss");
            re.printStackTrace(System.err);
        } // if

        if( ratherSnap == null )
        {
            RuntimeException re = new RuntimeException("snapshot is null");
            re.printStackTrace(System.err);
        } // if

        String sSQL = "";

        String sortByField = FieldParser.getUniqueFields(sTablename);
        String nodeIDField = FieldParser.getNodeIDFieldName(sTablename);

        // An empty or null field list selects every column.
        if( fieldString == null || fieldString.length() <= 0 )
        {
            sSQL = "select * from " + sTablename + " where ";
        }
        else
            sSQL = "select " + fieldString + " from " + sTablename + " where ";

        // The query is built by string concatenation, so table and field names go into the SQL
        // unquoted. Example: nodeIDField "NodeID", node 1, snapshot -1 gives "(NodeID=1 and
        // SnapshotID=-1)".
        sSQL = sSQL + "(" + nodeIDField + "=" + ratherSnap.getNodeID() +
            " and SnapshotID=" + ratherSnap.getSnapshotID() + ")";

        // Without unique fields the rows come back unordered; sorting lets row-by-row comparison
        // line up between snapshots.
        if( sortByField.length() > 0 )
        {
            sSQL = sSQL + " order by " + sortByField;
        }

        return sSQL;
    } // String generateQuery(String sTablename, MxNodeSnapshot ratherSnap, String fieldString)

    // Stores the correct resource bundle for this locale
    private void getResourceBundle()
    {
        // The bundle is loaded once per instance, using the locale of the parameters present on
        // the first run.
        if( myResourceBundle == null )
        {
            myResourceBundle = ResourceBundle.getBundle(OUR_RESOURCE_BUNDLE_NAME,
                differenceReportParameters.getLocale());
        }
    } // void getResourceBundle()

    // Global clean up method.
    public static void removeReports(int sessionID)
    {
        // Session IDs of zero or below are ignored, so nothing is deleted for an unset session.
        if( sessionID <= 0 )
            return;
        String reportPath = MxDiffReportOutputEngine.getOutputPath(sessionID);
        try
        {
            File reportDir = new File(reportPath);
            if( reportDir.exists() )
            {
                // listFiles() returns null if the path is not a directory; the resulting exception
                // is caught and printed.
                File[] reportFiles = reportDir.listFiles();
                for( int i = 0; i < reportFiles.length; i++ )
                {
                    reportFiles[i].delete();
                } // for
            } // if
            // Only plain files are deleted first; if the directory still holds a subdirectory,
            // this delete fails silently.
            reportDir.delete();
        } // try
        catch( Exception e )
        {
            e.printStackTrace(System.out);
        } // catch
    } // void removeReports(int sessionID)

    /**
     * Standalone driver: compares two snapshots of all categories for an HPUX node and waits for
     * the report thread to finish.
     */
    public static void main(String[] args)
    {
        MxManagerInitialization.initDebug(
            "com.hp.mx.core.tools.comparison.MxDiffReport.class");
        MxDiffReportParams drp = new MxDiffReportParams();
        Vector vFilter = new Vector();
        vFilter.addElement("All");
        drp.setFilter(vFilter);

        drp.setOutputType(MxDiffReportParams.OUTPUT_ALL);
        drp.setOSType("HPUX");

        Vector vSnapshots = new Vector();
        vSnapshots.addElement(new MxNodeSnapshot(1, -1, "node-a.example",
            "I don't know"));
        vSnapshots.addElement(new MxNodeSnapshot(3, -1, "node-b.example",
            "I don't now either"));

        drp.setSnapshots(vSnapshots);

        MxDiffReport dr = MxDiffReport.getDiffReport();
        dr.setDiffReportParam(drp);
        dr.setSessionID(8983931);
        // The report runs on its own thread; join() blocks until run() returns.
        dr.start();

        try
        {
            dr.join();
        } // try
        catch( Exception e )
        {
            e.printStackTrace();
        } // catch

        // Prints the result: each table's records with their differences and the records only a
        // later snapshot has
        Iterator i = dr.getCompareDataList().iterator();
        while (i.hasNext())
        {
            DataForCompare table = (DataForCompare) i.next();
            System.out.println(table.getTableName() + ": " + table.getDifferences() + table.extraRecords);
        } // while
    } // static void main(String[] args)

    private List buildQueries(String tableName, String fieldString) {
        List snapshots = differenceReportParameters.getSnapshots();
        List sqlQueries = new ArrayList();
        Iterator i = snapshots.iterator();
        while (i.hasNext()) {
            MxNodeSnapshot snapShot = (MxNodeSnapshot) i.next();
            String sSQL = generateQuery(tableName, snapShot, fieldString);
            sqlQueries.add(sSQL);
        }
        return sqlQueries;
    }


    public List getCompareDataList() {
        return differenceReportParameters.getReportResultList();
    }

    public void setCompareDataList(List compareDataList) {
        this.compareDataList = compareDataList;
    }

    public MxDiffReportParams getDiffReportParams() {
        return this.differenceReportParameters;
    }

    public void setDiffReportParams(MxDiffReportParams diffReportParams) {
        this.differenceReportParameters = diffReportParams ;
    }

    public Writer getOutputWriter() {
        return this.outputWriter;
    }

    public void setOutputWriter(Writer outputWriter) {
        this.outputWriter = outputWriter;
    }

    /**
     * Writes a fixed sample table through formatter type 4 to the given writer; errors are printed
     * rather than passed on.
     */
    public void snapshotReportJSP(Writer out)
    {
        try
        {
            formatFactory factory = new formatFactory(out);
            basicFormat outputFormat = factory.getFormater(4);

            outputFormat.formatTable("test");
            outputFormat.formatMessage("test message");

            ArrayList aList = new ArrayList();
            ArrayList bList = new ArrayList();
            ArrayList cList = new ArrayList();

            aList.add(" ");
            aList.add("device1");
            aList.add("device2");
            aList.add("device3");

            bList.add("device name");
            bList.add("Name-222");
            bList.add("Name-333");
            bList.add("Name-444");

            cList.add("ip address");
            cList.add("203.0.113.11");
            cList.add("203.0.113.55");
            cList.add("203.0.113.12");

            outputFormat.setColNameList(aList);
            // The same header list is passed for all three header arguments.
            outputFormat.formatColumnHeaders(aList,aList,aList);
            outputFormat.formatLine(bList,1,true);
            outputFormat.formatLine(cList,1,true);

            outputFormat.endTable();
        } // try
        catch( Exception e )
        {
            e.printStackTrace();
        } // catch
    } // void snapshotReportJSP(Writer out)
}
// MxDiffReport
