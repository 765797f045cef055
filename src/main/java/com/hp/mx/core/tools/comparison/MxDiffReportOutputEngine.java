/*
 * Writes a plain-text snapshot comparison report to report.txt in a per-session directory under
 * the web application root. run prepares that directory and a UTF-8 writer, writes a title and a
 * header naming the baseline and each later snapshot, then walks the DataForCompare results. For
 * each category it writes the differing fields (a baseline row, then rows per later snapshot), the
 * extra records, or a message that the data was identical or absent. Rows are laid out in fixed
 * columns by generateOneString, which hands overlong rows to generateMultiLineString. Every write
 * helper shares the outBuffer writer, so they can only run after createOutputBuffer has opened it
 * and before run closes it.
 */
package com.hp.mx.core.tools.comparison;

import com.hp.mx.core.tools.datacollection.DCDateTimeHelper;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Extends Thread, but the report is produced by run(String[] args), which a caller has to invoke
 * with that signature.
 */
public class MxDiffReportOutputEngine extends Thread {
    private static final MxTracer DEBUG = new MxTracer(MxDiffReportOutputEngine.class);
    /**
     * Debug channel for every log call in this class; the messages are logged at levels 15 and 25.
     */
    public static DebugSubsystem SnapReports = DebugOutput.getDebugSubsystem("SnapshotReport");
    /**
     * DataForCompare entries in report order; run renders each one as one category block.
     */
    List dataList;

    /**
     * Supplies the locale for the header timestamp and the ordered snapshot list, whose first
     * entry is treated as the baseline.
     */
    private MxDiffReportParams myDrp;

    /**
     * Names the output directory, so each session writes into its own reports subfolder.
     */
    private int mySessionID;

    private static final String FILE_SEPARATOR = System.getProperty("file.separator");

    private ResourceBundle resourceBundle;

    /**
     * Stays null until createOutputBuffer succeeds; run returns early while it is null, since
     * writeLn writes to it directly.
     */
    private BufferedWriter outBuffer = null;

    /**
     * Width the label column (localized BASELINE or S1, S2, ...) is padded to with spaces.
     */
    private int COLUMN_A_SIZE = 16;

    /**
     * Width of the second column, so the padded value ends at column 48 and any suffix starts
     * there.
     */
    private int COLUMN_B_SIZE = 32;

    /**
     * Rows longer than this many characters are passed to generateMultiLineString for wrapping.
     */
    private int MAX_ROW_SIZE = 96;

    /**
     * White space at the beginning of each line
     */
    private String BEGIN_SPACE = "   ";

    private String COLUMN_A_SPACE = "                   ";

    /**
     * Rejects a null result list, parameter object or bundle up front, printing the stack trace to
     * stderr before throwing, so later code can use all three without checks.
     */
    public MxDiffReportOutputEngine(MxDiffReportParams diffParams, ResourceBundle rb, int sessionID,
            List compareDataList) {
        super();

        if (compareDataList == null) {
            RuntimeException re = new RuntimeException("null parameter for vData Vector");
            re.printStackTrace(System.err);
            throw re;
        }

        if (diffParams == null) {
            RuntimeException re = new RuntimeException("null parameter for diffParams MxDiffReportParams");
            re.printStackTrace(System.err);
            throw re;
        }

        if (rb == null) {
            RuntimeException re = new RuntimeException("null parameter for resourceBundle ResourceBundle");
            re.printStackTrace(System.err);
            throw re;
        }

        dataList = compareDataList;
        myDrp = diffParams;
        mySessionID = sessionID;
        resourceBundle = rb;
    }

    /**
     * Swaps the bundle used for every label and message; unlike the constructor it does not check
     * for null.
     */
    void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * The steps depend on order: the directory must exist and be emptied before report.txt is
     * opened in it, and the header must come before the category blocks. An IOException from any
     * write is logged and rethrown, and in that case the close in the inner block is not reached.
     */
    public void run(String[] args) throws IOException {
        createOutputDirectory();
        createOutputBuffer();
        // If the file could not be opened, no report is written and the method returns without an
        // error.
        if (outBuffer == null) {
            return;
        }

        try {
            //writeln blank line
            writeLn("");

            //write "report"
            writeLn(BEGIN_SPACE + resourceBundle.getString("TITLE"));
            writeHeader();
            Iterator i = dataList.iterator();
            while (i.hasNext()) {
                DataForCompare result = (DataForCompare) i.next();

                // A category counts as sorted when it has a non-empty sorted column name; its
                // difference blocks are then headed by record name instead of table name.
                boolean bSorted = false;

                if (result.getSortedColumnName() != null && result.getSortedColumnName().length() > 0) {
                    bSorted = true;
                }

                DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine/RUN DIFF size="
                        + result.getDifferences().size() + " table=" + result.getTableName() + "\n");

                boolean diffWritten = writeDifferences(result.getDifferences(), result.getTableName(), bSorted);

                // When neither differences nor extra records produced output, the category still
                // gets its heading plus the localized IdenticalData line, so that every category
                // appears in the report.
                boolean extraWritten = writeExtraRecords(result.extraRecords);

                //Deal with case where a CATEGORY had completely identical data
                if (diffWritten == false && extraWritten == false) {
                    // print space
                    writeLn("\n" + BEGIN_SPACE + localizeTableName(result.getTableName()));
                    writeLn(BEGIN_SPACE + resourceBundle.getString("IdenticalData"));
                }
            }

            // Flush and close failures are swallowed, so the report counts as finished once every
            // line has been written.
            try {
                outBuffer.flush();
                outBuffer.close();
            } catch (Exception ex) {
                /* Do nothing */
            }
        } catch (IOException e) {
            DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine Run IO error =" + e.getMessage() + "\n");
            throw e;
        }

    }

    /**
     * Loop indexes run from 1 up to getNumberSnapshots() minus one, so index 0 is never visited.
     * Each snapshot with messages gets one EXTRA heading, then one row per message labelled S<n>.
     * Example: with three snapshots and two messages for index 2, it writes the heading and two S2
     * rows. Returns true if any snapshot had messages.
     */
    private boolean writeExtraRecords(MxDiffExtraRecObj extraRecords) throws IOException {
        Iterator itextra = null;
        Vector extraMessages = null;
        boolean dataWritten = false;

        try {
            for (int snapShotCount = 1; snapShotCount < extraRecords.getNumberSnapshots(); snapShotCount++) {
                extraMessages = extraRecords.getExtraMsgs(snapShotCount);
                itextra = extraMessages.iterator();
                if (extraMessages.size() > 0) {
                    //write EXTRA RECORDS IN S* BUT NOT IN BASELINE:
                    writeLn("\n" + BEGIN_SPACE + resourceBundle.getString("EXTRA"));

                    dataWritten = true;

                    while (itextra.hasNext()) {
                        // The "ID: " prefix is added here and then removed again by
                        // generateOneString, because the label begins with S.
                        writeLn(BEGIN_SPACE
                                + generateOneString("S" + snapShotCount, "ID: " + (String) itextra.next(), null));
                    }
                }

            }
            return (dataWritten);
        } catch (IOException e) {
            DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine/writeExtraRecords IO error =" + e.getMessage()
                    + "\n");
            throw e;
        }
    }

    /**
     * A null entry only writes the table heading. A noDataAtAll entry writes the NoCategoryData
     * message and returns true at once, skipping the entries after it. Other entries are written
     * only when they have fields or are missing somewhere. The result is recomputed for each such
     * entry, so it reflects the last record that was written.
     */
    private boolean writeDifferences(List differences, String tableName, boolean bSorted) throws IOException {

        boolean fieldWritten = false;
        boolean snapWritten = false;

        try {
            Iterator i = differences.iterator();
            while (i.hasNext()) {
                MxDiffRecObj diffObject = (MxDiffRecObj) i.next();

                if (diffObject == null) {
                    writeLn("\n" + BEGIN_SPACE + localizeTableName(tableName));
                    continue;
                }

                // If this is a "no data at all" MxDiffRecObj, display corresponding message and return.
                if (diffObject.noDataAtAll) {
                    // print space
                    writeLn("\n" + BEGIN_SPACE + localizeTableName(tableName));
                    writeLn(BEGIN_SPACE + resourceBundle.getString("NoCategoryData"));
                    return (true);
                }

                DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine/writeDifferences fields size="
                        + diffObject.getFields().size() + "\n");
                DebugOutput.log(SnapReports, 15, " Missing count=" + diffObject.getMissing() + "/n");
                if (diffObject.getFields().size() > 0 || diffObject.getMissing()) {
                    if (bSorted) {
                        //First, display instance name
                        //print space
                        writeLn("\n" + BEGIN_SPACE + diffObject.getRecName());
                    } else {
                        //print space
                        writeLn("\n" + BEGIN_SPACE + localizeTableName(tableName));
                    }

                    Vector fields = diffObject.getFields();

                    fieldWritten = writeBaselineData(fields.iterator());
                    // The baseline rows are written before the snapshot rows, so each record reads
                    // as the baseline value followed by S1, S2 and so on.
                    snapWritten = writeSnapshotData(diffObject);
                } //end of if data
            }
        } catch (IOException e) {
            DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine/writeDifferences IO error =" + e.getMessage()
                    + "\n");
            throw e;
        }

        return (fieldWritten || snapWritten);
    } //end of writeDifferences

    /**
     * Snapshots are numbered by their position in the list: the first is labelled with the
     * localized BASELINE and later ones become S1, S2, and so on (snapShotCount minus one).
     * Example: three snapshots give one BASELINE line, an S1 line and an S2 line. The same labels
     * are used later in the report. Each line shows node name, collection time and description.
     */
    private void writeHeader() throws IOException {
        int snapShotCount = 1;
        try {
            //writeln blank line
            writeLn("");

            // The current report time uses the locale from the parameters, and the same formatter
            // object is then reused for each snapshot's collection time through setDate.
            MxDateAndTime dateTime = new MxDateAndTime(myDrp.getLocale());
            String curTimeString = dateTime.getCurrentDateTimeStringSIMFormat();
            writeLn(BEGIN_SPACE + resourceBundle.getString("REPORT_TIME") + " : " + curTimeString);

            //get localized "snapshot" string
            String localizedSnapshot = resourceBundle.getString("SNAPSHOT");

            Iterator it = myDrp.getSnapshots().iterator();
            while (it.hasNext()) {
                MxNodeSnapshot currentSnapshot = (MxNodeSnapshot) it.next();
                dateTime.setDate(currentSnapshot.getCollectionDateTime());
                String reportTimeString = dateTime.getDateTimeStringSIMFormat();

                if (snapShotCount == 1) {
                    writeLn(BEGIN_SPACE + resourceBundle.getString("BASELINE") + " : " + currentSnapshot.getNodeName()
                            + " " + localizedSnapshot + " : " + reportTimeString + " : "
                            + currentSnapshot.getDescription());
                } else {
                    // Format: S#  : NodeName Snapshot : Collection Date/Time : Description
                    writeLn(BEGIN_SPACE + "S" + (snapShotCount - 1) + " : " + currentSnapshot.getNodeName() + " "
                            + localizedSnapshot + " : " + reportTimeString + " : "
                            + currentSnapshot.getDescription());
                }

                snapShotCount++;
            }

            //writes two blank lines
            writeLn("\n");
        } catch (IOException e) {
            DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine/writeHeader IO error =" + e.getMessage() + "\n");
            throw e;
        }
    }

    /**
     * Builds <WEBAPP>/ROOT/mxportal/reports/<sessionID> with the platform separator. For example,
     * session 42 on a system using "/" gives "<webapp>/ROOT/mxportal/reports/42". Any exception,
     * such as failing to expand the WEBAPP path property, prints a stack trace and returns an
     * empty string.
     */
    public static String getOutputPath(int sessionID) {

        String mxPortalbase;

        StringBuffer outputPath = new StringBuffer();

        try {
            mxPortalbase = "/mxportal";

            // fix the mxportalbase string
            if (mxPortalbase.startsWith("/")) {
                // Swaps the leading "/" for the platform separator so that the path is consistent
                // on Windows as well.
                mxPortalbase = FILE_SEPARATOR + mxPortalbase.substring(1);
            }

            outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
            outputPath.append(FILE_SEPARATOR + "ROOT" + mxPortalbase + FILE_SEPARATOR + "reports" + FILE_SEPARATOR
                    + sessionID);

        } catch (Exception e) {
            e.printStackTrace(System.err);
            e.printStackTrace();
            return "";
        }
        return outputPath.toString();
    }

    /**
     * Wraps a long row into name:value pieces, each on a new line indented by 18 spaces. The first
     * piece ends at the last space before the second colon. Further pieces are split the same way
     * while two colons remain. Example: "A: 1 B: 2 C: 3" becomes "A: 1", then " B: 2", then " C:
     * 3" on separate lines. A string with fewer than two colons, or whose first colon is at index
     * 0, is returned unchanged.
     */
    private String generateMultiLineString(String newString) {
        int index = 0;
        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        String temp = new String("");
        String temp1 = new String("");
        String temp2 = new String("");

        String blankString = "                  ";
        String lineSeparator = System.getProperty("line.separator");
        String retString = newString;
        index1 = newString.indexOf(":");
        if (index1 > 0) {
            index2 = newString.indexOf(":", index1 + 1);
            if (index2 <= 0) {
                retString = newString;
            } else {
                index = newString.lastIndexOf(" ", index2);
                if (index > 0) {
                    temp = newString.substring(0, index);
                    temp1 = newString.substring(index, newString.length());
                    retString = temp;
                    index1 = temp1.indexOf(":");
                    index2 = temp1.indexOf(":", index1 + 1);
                    if (index1 > 0 && index2 > 0) {
                        while (index1 > 0 && index2 > 0) {
                            // Values of these date-like fields contain their own colons (times),
                            // so the split point moves past one more colon to avoid cutting the
                            // value apart.
                            if (temp1.toLowerCase().startsWith(" date")
                                    || temp1.toLowerCase().startsWith(" modificationtime")
                                    || temp1.toLowerCase().startsWith(" installsource")
                                    || temp1.toLowerCase().startsWith(" installdate")) {
                                index2 = temp1.indexOf(":", index2 + 1);
                                if (index2 <= 0) {
                                    break;
                                }
                            }
                            // For these fields the piece ends at the first space after the colon
                            // instead of the last space before the next colon, and one leading
                            // space is dropped from the remainder when it contains a later space.
                            if (temp1.toLowerCase().startsWith(" macaddress") || temp1.toLowerCase().startsWith(" tag")) {
                                index = temp1.indexOf(" ", index1);
                                if (index <= 0) {
                                    retString = retString + lineSeparator + blankString + temp1;
                                    break;
                                } else {
                                    temp = temp1.substring(0, index);
                                    temp2 = temp1.substring(index, temp1.length());
                                    temp1 = temp2;
                                    if ((index3 = temp2.indexOf(" ", 1)) > 0) {
                                        temp1 = temp2.substring(1, temp2.length());
                                    }

                                    retString = retString + lineSeparator + blankString + temp;
                                }
                            } else {
                                // A remainder with no usable space before the next colon is
                                // appended whole, ending the loop.
                                index = temp1.lastIndexOf(" ", index2);

                                if (index <= 0) {
                                    retString = retString + lineSeparator + blankString + temp1;
                                    break;
                                } else {
                                    temp = temp1.substring(0, index);
                                    temp2 = temp1.substring(index, temp1.length());
                                    temp1 = temp2;
                                    retString = retString + lineSeparator + blankString + temp;
                                }
                            }

                            index1 = temp1.indexOf(":");
                            index2 = temp1.indexOf(":", index1 + 1);
                        }

                        // Whatever follows the last split is appended as the final line.
                        retString = retString + lineSeparator + blankString + temp1;
                    } else {
                        retString = retString + lineSeparator + blankString + temp1;
                    }
                }
            }
        }
        DebugOutput.log(SnapReports, 15, "retString=" + retString + "  len=" + retString.length() + "\n");
        return (retString);
    }

    private String generateBlankString(int count) {

        String retString = null;
        for (int i = 0; i < count; i++) {
            retString = retString + " ";
        }
        DebugOutput.log(SnapReports, 15, "generateblankstring len=" + retString.length() + "\n");

        return (retString);
    }

    /**
     * Lays out one row as label padded to 16, value padded to column 48, then the suffix. Example:
     * label "S1" with value "Size" and suffix "100" puts "Size" at column 16 and "100" at column
     * 48. With a null value, the padding to 48 is skipped and the suffix follows the label
     * directly. A null suffix appends nothing, so a field whose formatted date is null shows only
     * its name.
     */
    private String generateOneString(String label, String value, String suffix) {
        String tmpString = null;
        StringBuffer newString = new StringBuffer(label);
        int i;
        for (i = newString.length(); i < COLUMN_A_SIZE; i++) {
            newString.append(" ");
        }

        if (value != null) {
            //(if snapshot prefix and 'ID: ' exist, strip off 'ID: ' prefix)
            if (label.startsWith("S") && value.startsWith("ID:")) {
                // substring(4) removes the four characters "ID: " when the value starts with
                // "ID:".
                tmpString = value.substring(4);
                value = tmpString;
            }

            //(strip off 'SnapshotId: #')
            int index = value.toLowerCase().indexOf("snapshotid:");
            String temp = new String("");
            String temp1 = new String("");
            // Removes the text from "snapshotid:" up to the next space, keeping what comes before
            // and after. A match at position 0 is left as it is.
            if (index > 0) {
                int tempindex = value.indexOf(" ", index);
                temp = value.substring(0, index);
                temp1 = value.substring(tempindex, value.length());
                value = temp + temp1;
            }
            newString.append(value);

            for (i = newString.length(); i < COLUMN_A_SIZE + COLUMN_B_SIZE; i++) {
                newString.append(" ");
            }
        }

        if (suffix != null) {
            newString.append(suffix);
        }
        // The length checked includes the label padding but not BEGIN_SPACE, which writeLn callers
        // add afterwards.
        if (newString.length() > MAX_ROW_SIZE) {
            return (generateMultiLineString(newString.toString()));
        } else {
            return (newString.toString());
        }
    }

    /**
     * File.mkdir creates only the final directory level, so the reports parent path has to exist
     * already. An existing directory is emptied by deleting each entry, and File.delete does not
     * remove non-empty subdirectories. All exceptions are ignored, and a failure shows up later
     * when report.txt cannot be opened.
     */
    private void createOutputDirectory() {
        try {
            File outDirectory = new File(getOutputPath(mySessionID));

            if (!outDirectory.exists()) {
                outDirectory.mkdir();
            } else {
                // Directory exists, empty it now
                File[] reportFiles = outDirectory.listFiles();
                for (int i = 0; i < reportFiles.length; i++) {
                    reportFiles[i].delete();
                }
            }
        } catch (Exception e) {
            /* Do Nothing*/
        }
    }

    private void createOutputBuffer() {
        // Any previous report.txt is deleted before a UTF-8 writer is opened on the path. If
        // opening fails, outBuffer stays null and run skips the report.
        File textReportFile = new File(getOutputPath(mySessionID) + FILE_SEPARATOR + "report.txt");
        if (textReportFile.exists()) {
            textReportFile.delete();
        }
        try {
            outBuffer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(textReportFile), "UTF-8"));
        } catch (IOException ex) {
            RuntimeException re = new RuntimeException("Unable to create output buffer for snapshot comparison report");
            re.printStackTrace(System.err);
            re.printStackTrace();
            //If we can't open file, leave outBuffer null.
            outBuffer = null;
        }
    }

    /**
     * Writes one baseline row per field as label BASELINE, field name, value. Field names are
     * matched case-insensitively. Date_ and Size_ are shown as Date and Size. The four time fields
     * are reformatted through formatDateTimeString, and TimeZone is converted through toGMT.
     * Returns true if at least one field was present.
     */
    private boolean writeBaselineData(Iterator i) throws IOException {
        boolean dataWritten = false;
        String data;
        while (i.hasNext()) {
            MxDiffFieldObj dfo = (MxDiffFieldObj) i.next();
            if (dfo.getFieldName().compareToIgnoreCase("Date_") == 0) {
                data = formatDateTimeString(dfo.getBaselineVal());
                //print space
                writeLn(BEGIN_SPACE + generateOneString(resourceBundle.getString("BASELINE"), "Date", data));
            } else if (dfo.getFieldName().compareToIgnoreCase("DeviceBoottime") == 0
                    || dfo.getFieldName().compareToIgnoreCase("SystemUptime") == 0
                    || dfo.getFieldName().compareToIgnoreCase("ModificationTime") == 0
                    || dfo.getFieldName().compareToIgnoreCase("InstallDate") == 0) {
                data = formatDateTimeString(dfo.getBaselineVal());
                writeLn(BEGIN_SPACE
                        + generateOneString(resourceBundle.getString("BASELINE"), dfo.getFieldName(), data));
            } else if (dfo.getFieldName().compareToIgnoreCase("Size_") == 0) {
                //print space
                writeLn(BEGIN_SPACE
                        + generateOneString(resourceBundle.getString("BASELINE"), "Size", dfo.getBaselineVal()));
            } else if (dfo.getFieldName().compareToIgnoreCase("TimeZone") == 0) {
                data = toGMT(dfo.getBaselineVal());

                //print space
                writeLn(BEGIN_SPACE
                        + generateOneString(resourceBundle.getString("BASELINE"), dfo.getFieldName(), data));
            } else {
                //print space
                writeLn(BEGIN_SPACE
                        + generateOneString(resourceBundle.getString("BASELINE"), dfo.getFieldName(), dfo
                                .getBaselineVal()));
            }
            dataWritten = true;
        }
        return (dataWritten);
    }

    /**
     * Snapshot indexes run from 1 to the snapshot count minus one, matching the S numbers in the
     * header, since index 0 is the baseline written by writeBaselineData. A snapshot where the
     * record is missing gets a single MISSING row; otherwise each field gets a row in the same
     * layout as the baseline rows. The return flag is set by MISSING rows and by rows for fields
     * that take the final generic branch.
     */
    private boolean writeSnapshotData(MxDiffRecObj dro) throws IOException {
        boolean dataWritten = false;
        String data;
        try {
            for (int snapShotCount = 1; snapShotCount < myDrp.getSnapshots().size(); snapShotCount++) {
                if (dro.isMissing(snapShotCount)) {
                    writeLn(BEGIN_SPACE
                            + generateOneString("S" + snapShotCount, resourceBundle.getString("MISSING"), null));
                    dataWritten = true;
                } else {
                    // Print data that exists in at least one Snapshot.
                    Iterator itFields = dro.getFields().iterator();
                    while (itFields.hasNext()) {
                        MxDiffFieldObj dfo = (MxDiffFieldObj) itFields.next();
                        if (dfo.getFieldName().compareToIgnoreCase("Date_") == 0) {
                            // special care of date/time format command
                            data = formatDateTimeString(dfo.getNodeVal(snapShotCount));
                            writeLn(BEGIN_SPACE + generateOneString("S" + snapShotCount, "Date", data));
                        } else if (dfo.getFieldName().compareToIgnoreCase("DeviceBoottime") == 0
                                || dfo.getFieldName().compareToIgnoreCase("SystemUptime") == 0
                                || dfo.getFieldName().compareToIgnoreCase("ModificationTime") == 0
                                || dfo.getFieldName().compareToIgnoreCase("InstallDate") == 0) {
                            // special care of date/time format command
                            data = formatDateTimeString(dfo.getNodeVal(snapShotCount));
                            writeLn(BEGIN_SPACE
                                    + generateOneString("S" + snapShotCount, dfo.getFieldName(), data));
                        } else if (dfo.getFieldName().compareToIgnoreCase("Size_") == 0) {
                            //print space
                            writeLn(BEGIN_SPACE
                                    + generateOneString("S" + snapShotCount, "Size", dfo.getNodeVal(snapShotCount)));
                        } else if (dfo.getFieldName().compareToIgnoreCase("TimeZone") == 0) {
                            // special care of date/time format command
                            data = toGMT(dfo.getNodeVal(snapShotCount));
                            writeLn(BEGIN_SPACE
                                    + generateOneString("S" + snapShotCount, dfo.getFieldName(), data));
                        } else {
                            writeLn(BEGIN_SPACE
                                    + generateOneString("S" + snapShotCount, dfo.getFieldName(), dfo
                                            .getNodeVal(snapShotCount)));
                            dataWritten = true;
                        }
                    }
                } //End of Missing If
            } //end of snapshot count
            return (dataWritten);
        } catch (IOException e) {
            DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEngine/writeSnapshotData IO error =" + e.getMessage()
                    + "\n");
            throw e;
        }
    }

    /**
     * Each line ends with "\n" whatever the platform, while generateMultiLineString wraps with the
     * platform line separator.
     */
    private void writeLn(String s) throws IOException {
        try {
            outBuffer.write(s + "\n");
        } catch (IOException e) {
            DebugOutput.log(SnapReports, 15, "MxDiffReportoutputEnginewriteLn IO error =" + e.getMessage() + " string="
                    + s + "\n");
            throw e;
        }
    }

    private String localizeTableName(String tableName) {
        // getString throws MissingResourceException for an unknown key, which falls back to the
        // raw table name, as the null and empty checks do for a key that is present.
        String localizedName;
        try {
            localizedName = resourceBundle.getString(tableName);
        } catch (MissingResourceException e) {
            return tableName;
        }
        if (localizedName == null) { return tableName; }
        if (localizedName.length() <= 0) { return tableName; }

        return localizedName;
    }

    /**
     * Returns null for null or empty input, and generateOneString then leaves the value column
     * empty. Otherwise the input goes through DCDateTimeHelper.CIMdatetimeToEpochTime, the result
     * is used as Date milliseconds, and the date is formatted with the CMS locale rather than the
     * report parameters' locale.
     */
    private String formatDateTimeString(String input) {
        String data = null;
        long lValue = 0;
        MxDateAndTime dat = null;
        Date myDate = null;

        // need to do some formatting
        if (input != null && input != " " && input.length() > 0) {
            // convert to epoch time
            lValue = DCDateTimeHelper.CIMdatetimeToEpochTime(input);
            // convert to date
            myDate = new Date(lValue);
            dat = new MxDateAndTime(MxCMS.getCMSLocale(), myDate);
            // get the date time second format
            data = dat.getDateTimeStringSIMFormat();

            DebugOutput.log(SnapReports, 25,
                    "MxDiffReportOutputEngine/formatDateTimeString after covert date input =" + input
                            + "  data=" + data);

        }

        return data;
    }

    /**
     * Reads the input as a signed minute count and keeps only the whole hours. Example: "-300"
     * gives -5 hours, so the result is "GMT-5". "330" gives "GMT+5", dropping the 30 minutes. "30"
     * stays under an hour and gives "GMT00". Non-numeric input throws NumberFormatException from
     * Integer.parseInt.
     */
    private String toGMT(String input) {
        String result = "GMT";
        int val = Integer.parseInt(input);
        int hours = 0;

        if ((val >= 60) || (val <= -60)) {
            hours = val / 60;
            val = val - (hours * 60);
        }

        if (hours == 0) {
            result = result.concat("00");
        } else {
            if (hours > 0) {
                result = result.concat("+" + String.valueOf(hours));
            } else {
                result = result.concat(String.valueOf(hours));
            }
        }

        DebugOutput.log(SnapReports, 25, "MxDiffReportOutputEngine/toGMT convert src=" + input + "  value="
                + result + "  \n");

        return result;
    }

}
