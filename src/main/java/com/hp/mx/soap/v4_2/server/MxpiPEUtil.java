package com.hp.mx.soap.v4_2.server;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmAPI;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.base64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Partner-integration helpers of the v4.2 SOAP interface. It keeps everything of the v4.1 helpers
 * (definition buffer writers, command execution, integration and license events) and adds the
 * partner status columns of the system list and their install state, the lockdown (vulnerability
 * and patch management) status of each system, which the PVA integration events also update, the
 * patch entitlement lists of the systems and the PVA encoding.
 * <p>
 * A status column is one of the partner modules of the system list; its values are kept per
 * device in the module's table (column key, table, status column, install setting):
 * PERFStatus ppaStatus.perfStatus PerformanceModuleInstalled, LDStatus LockdownStatus.ldStatus
 * LockdownModuleInstalled, VMMStatus vmmStatus.vmmStatus VMMInstalled, AMStatus amStatus.amStatus
 * AMInstalled. Columns 2 to 9 of a status column go to the columns column2 to column9 of its
 * table.
 * <p>
 * The patch entitlement list of a system is an XML document kept in table PatchEntitlement
 * (deviceKey, entitlementList):
 * <pre>
 * &lt;PatchEntitlementList SystemName="name"&gt;
 *   &lt;Patch Id="id" OperationType="type" Status="status" Date="date" Rollback="rollback"/&gt;
 * &lt;/PatchEntitlementList&gt;
 * </pre>
 * A patch counts as installed on a system when its Status is "Installed" (ignoring case), and as
 * one that can be rolled back when its Rollback is "true" or "yes".
 */
public class MxpiPEUtil extends com.hp.mx.soap.v4_1.server.MxpiPEUtil
{
    private static final MxTracer DEBUG = new MxTracer(MxpiPEUtil.class);

    /** Status columns: column key, table, status column, GlobalSettings install key. */
    protected static final String[][] STATUS_COLUMNS = {
        { "PERFStatus", "ppaStatus", "perfStatus", "PerformanceModuleInstalled" },
        { "LDStatus", "LockdownStatus", "ldStatus", "LockdownModuleInstalled" },
        { "VMMStatus", "vmmStatus", "vmmStatus", "VMMInstalled" },
        { "AMStatus", "amStatus", "amStatus", "AMInstalled" } };

    /** Table of the lockdown status of each system, keyed by deviceKey. */
    protected static final String LD_TABLE = "LockdownStatus";

    /** The lockdown status columns; ldStatus is a number, the others are text. */
    protected static final String[] LD_COLUMNS = {
        "ldStatus", "NextScanName", "NextScanDate", "NextVulChk", "LastScanName", "LastScanDate",
        "LastVulChk", "Critical", "Major", "Minor", "Warning", "executive", "detailed", "simple",
        "summary", "ports", "LPatchDate", "LPatchApplied", "LPatchRqd", "LPatchMiss" };

    /** Index of "Warning" in LD_COLUMNS: the older calls carry no Warning values. */
    protected static final int LD_WARNING = 10;

    /** Result code of a system whose values were stored or found. */
    protected static final String RESULT_OK = "0";

    /** Result code of a system without lockdown status. */
    protected static final String RESULT_NONE = "1";

    /** Table of the patch entitlement list of each system, keyed by deviceKey. */
    private static final String PE_TABLE = "PatchEntitlement";
    /**
     * PE_TABLE holds one row per device; the whole list is kept as XML text in this column.
     */
    private static final String PE_COLUMN = "entitlementList";

    private static final String PE_LIST = "PatchEntitlementList";
    private static final String PE_SYSTEM = "SystemName";
    private static final String PE_PATCH = "Patch";
    /**
     * Same order as the values arrays built by the PE*XML methods. setPatch matches a patch on
     * values[0] against its Id attribute.
     */
    private static final String[] PE_ATTRIBUTES = { "Id", "OperationType", "Status", "Date", "Rollback" };

    public MxpiPEUtil()
    {
    }

    /**
     * Stores a license event of a node: the license values become attributes of the node (created
     * when missing) and each license is written as a license certificate.
     */
    public void PEwriteLicenseEventData(String logonToken, String EventNodename,
                                        String ValueofAltirisLicenseProductKey,
                                        String ValueofAltirisLicenseProductFunction,
                                        String ValueofAltirisLicenseProductCount,
                                        int license_count,
                                        String[] ValueofAltirisLicenseProductName,
                                        String[] ValueofAltirisLicenseProductVersion,
                                        String[] ValueofAltirisLicenseProductDate,
                                        String[] ValueofAltirisLicenseProductGUID,
                                        String[] ValueofAltirisLicenseProductTrial,
                                        String[] ValueofAltirisLicenseProductAvailable,
                                        String[] ValueofAltirisLicenseProductInUse,
                                        String ValueofsysLicenseType,
                                        String ValueofsysLicenseName)
        throws Exception
    {
        // Null values are dropped, so there can be fewer than 2 + 7 × license_count pairs. For
        // example, 2 licenses give at most 16 pairs.
        String[][] values = licenseAttributes(ValueofAltirisLicenseProductKey, ValueofAltirisLicenseProductCount,
                license_count, ValueofAltirisLicenseProductName, ValueofAltirisLicenseProductVersion,
                ValueofAltirisLicenseProductDate, ValueofAltirisLicenseProductGUID, ValueofAltirisLicenseProductTrial,
                ValueofAltirisLicenseProductAvailable, ValueofAltirisLicenseProductInUse);
        MxpiAttribute[] attributes = new MxpiAttribute[values.length];
        for (int i = 0; i < values.length; i++)
            attributes[i] = new MxpiAttribute(values[i][0], values[i][1]);
        MxpiEZNode node = new MxpiEZNode();
        node.setName(EventNodename);
        node.setHostname(EventNodename);
        node.setAttributes(attributes);
        try
        {
            new MxpiMain().setNodes(logonToken, new MxpiEZNode[] { node }, true, false);
        }
        catch (Exception e)
        {
            // the certificates are written even when the node could not be updated
            DEBUG.exception(e);
        }
        // If a certificate fails, this throws after the node attributes may already have been
        // stored; those attributes are not undone.
        writeLicenseCertificates(EventNodename, license_count, ValueofAltirisLicenseProductName,
                ValueofAltirisLicenseProductVersion, ValueofAltirisLicenseProductGUID,
                ValueofAltirisLicenseProductTrial, ValueofAltirisLicenseProductAvailable,
                ValueofAltirisLicenseProductInUse, ValueofsysLicenseType, ValueofsysLicenseName);
    }

    /**
     * The node attributes of a license event as name/value pairs: the product key and count, then
     * for each license (numbered from 1) its name, version, date, GUID, trial, available and in-use
     * values. Null values are left out.
     */
    protected static String[][] licenseAttributes(String key, String count, int license_count,
            String[] names, String[] versions, String[] dates, String[] guids, String[] trials,
            String[] available, String[] inUse)
    {
        ArrayList list = new ArrayList();
        addPair(list, "AltirisLicenseProductKey", key);
        addPair(list, "AltirisLicenseProductCount", count);
        // Every array must hold at least license_count entries, or ArrayIndexOutOfBoundsException
        // is thrown. A null array throws NullPointerException as soon as license_count is above 0.
        for (int i = 0; i < license_count; i++)
        {
            // Names are numbered from 1, so index 0 gives AltirisLicenseProductName1.
            int n = i + 1;
            addPair(list, "AltirisLicenseProductName" + n, names[i]);
            addPair(list, "AltirisLicenseProductVersion" + n, versions[i]);
            addPair(list, "AltirisLicenseProductDate" + n, dates[i]);
            addPair(list, "AltirisLicenseProductGUID" + n, guids[i]);
            addPair(list, "AltirisLicenseProductTrial" + n, trials[i]);
            addPair(list, "AltirisLicenseProductAvailable" + n, available[i]);
            addPair(list, "AltirisLicenseProductInUse" + n, inUse[i]);
        }
        return (String[][]) list.toArray(new String[list.size()][]);
    }

    private static void addPair(ArrayList list, String name, String value)
    {
        if (value != null)
            list.add(new String[] { name, value });
    }

    /**
     * Writes one license certificate per license of the node: license type 999 (product 999) for
     * a system license of type "other", 952 for a trial, 902 otherwise.
     *
     * @throws Exception if the license manager refuses a certificate
     */
    protected static void writeLicenseCertificates(String nodeName, int license_count, String[] names,
            String[] versions, String[] guids, String[] trials, String[] available, String[] inUse,
            String sysLicenseType, String sysLicenseName) throws Exception
    {
        for (int i = 0; i < license_count; i++)
        {
            Certificate cert = new Certificate();
            cert.setNodeName(nodeName);
            // The default product code is 902; only the "other" branch below replaces it with 999.
            cert.setProductCode("902");
            cert.setProductName(names[i]);
            cert.setProductVersion(versions[i]);
            cert.setLicenseKey(guids[i]);
            // The product version is also used as the license key version.
            cert.setLicenseKeyVer(versions[i]);
            // The system license type is checked first, so for type "other" the trial flag of each
            // license is ignored.
            if (sysLicenseType != null && sysLicenseType.equalsIgnoreCase("other"))
            {
                cert.setLicenseTypeCode("999");
                cert.setProductCode("999");
                cert.setLicType(sysLicenseName);
            }
            else if ("true".equalsIgnoreCase(trials[i]))
            {
                cert.setLicenseTypeCode("952");
            }
            else
            {
                cert.setLicenseTypeCode("902");
            }
            cert.setSeatsMax(available[i]);
            cert.setSeatsUsed(inUse[i]);
            // The loop stops at the first nonzero return; certificates written before that one
            // stay written.
            int rv = new lmAPI().lmWriteCertificate(cert);
            if (rv != 0)
                throw new Exception("Mxpi - PEWriteLicenseEventData Error lmWriteCertificate return=" + rv);
        }
    }

    //======================= Partner status columns =========================================

    /**
     * @return the entry of STATUS_COLUMNS whose column key or table is ColumnName (ignoring case)
     * @throws Exception for an unknown status column
     */
    protected static String[] statusColumn(String ColumnName) throws Exception
    {
        for (int i = 0; i < STATUS_COLUMNS.length; i++)
        {
            // Matches either the column key or the table name, so "LDStatus" and "LockdownStatus"
            // select the same entry.
            if (STATUS_COLUMNS[i][0].equalsIgnoreCase(ColumnName) || STATUS_COLUMNS[i][1].equalsIgnoreCase(ColumnName))
                return STATUS_COLUMNS[i];
        }
        throw new Exception("Error, Mxpi unknown status column " + ColumnName);
    }

    /**
     * Stores the values of a status column for each system of SystemList: ColumnStatus[i] (a
     * number) and Column2[i] to Column9[i] belong to SystemList[i]; value arrays may be null or
     * shorter.
     *
     * @return per system "0", or an error text when the system is unknown or its values could not
     *         be stored
     */
    public static String[] PEsetStatusColumnState(String ColumnName, String[] SystemList, String[] ColumnStatus,
            String[] Column2, String[] Column3, String[] Column4, String[] Column5, String[] Column6,
            String[] Column7, String[] Column8, String[] Column9) throws Exception
    {
        DEBUG.enter("PEsetStatusColumnState");
        // An unknown column name throws here, before anything is stored.
        String[] column = statusColumn(ColumnName);
        String[][] extra = { Column2, Column3, Column4, Column5, Column6, Column7, Column8, Column9 };
        // names[0] is the status column and names[1] to names[8] are column2 to column9. The
        // values arrays use the same indexes; for LDStatus that gives ldStatus, column2, …,
        // column9.
        String[] names = new String[1 + extra.length];
        names[0] = column[2];
        for (int c = 0; c < extra.length; c++)
            names[c + 1] = "column" + (c + 2);
        // SystemList must not be null. The result has one entry per system, in the same order.
        String[] ret = new String[SystemList.length];
        for (int i = 0; i < SystemList.length; i++)
        {
            Object[] values = new Object[names.length];
            for (int c = 0; c < extra.length; c++)
                values[c + 1] = valueAt(extra[c], i);
            try
            {
                // Parsed inside the try, so a bad number is reported for this system only and the
                // other systems are still stored. An empty status stores null.
                values[0] = toInteger(valueAt(ColumnStatus, i));
                ret[i] = storeRow(column[1], SystemList[i], names, values);
            }
            catch (NumberFormatException e)
            {
                ret[i] = "Error, Mxpi status of " + SystemList[i] + " is not a number: " + valueAt(ColumnStatus, i);
            }
        }
        DEBUG.exit("PEsetStatusColumnState");
        return ret;
    }

    /**
     * @return per system of SystemList the value of the status column, or null when the system is
     *         unknown or has no value
     */
    public static String[] PEgetStatusColumnState(String ColumnName, String[] SystemList) throws Exception
    {
        DEBUG.enter("PEgetStatusColumnState");
        String[] column = statusColumn(ColumnName);
        String[] ret = new String[SystemList.length];
        for (int i = 0; i < SystemList.length; i++)
        {
            // An unknown system gives -1, which readRow turns into null without running a query.
            String[] row = readRow(column[1], deviceKeyOrMinus(SystemList[i]), new String[] { column[2] });
            ret[i] = (row == null) ? null : row[0];
        }
        DEBUG.exit("PEgetStatusColumnState");
        return ret;
    }

    //======================= Lockdown status ===============================================

    /**
     * Stores the lockdown status of each system of SystemList (all values of index i belong to
     * SystemList[i]); this form carries no Warning count, which keeps its stored value.
     *
     * @return per system "0" or an error text
     */
    public static String[] PEsetldStatusColumnState(String[] SystemList, String[] ldStatus, String[] NextScanName,
            String[] NextScanDate, String[] NextVulChk, String[] LastScanName, String[] LastScanDate,
            String[] LastVulChk, String[] Critical, String[] Major, String[] Minor, String[] executive,
            String[] detailed, String[] simple, String[] summary, String[] ports, String[] LPatchDate,
            String[] LPatchApplied, String[] LPatchRqd, String[] LPatchMiss) throws Exception
    {
        // The arrays must follow the LD_COLUMNS order. The null sits at index 10 (LD_WARNING) so
        // that the later columns stay aligned.
        return setLdStatus(SystemList, new String[][] { ldStatus, NextScanName, NextScanDate, NextVulChk,
                LastScanName, LastScanDate, LastVulChk, Critical, Major, Minor, null, executive, detailed, simple,
                summary, ports, LPatchDate, LPatchApplied, LPatchRqd, LPatchMiss });
    }

    /**
     * Stores the lockdown status; columns[c] holds the values of LD_COLUMNS[c], a null array
     * leaves that column unchanged.
     */
    protected static String[] setLdStatus(String[] SystemList, String[][] columns) throws Exception
    {
        DEBUG.enter("setLdStatus");
        // The column list depends only on which arrays are non-null. It is therefore the same for
        // every system and matches the values collected below.
        ArrayList names = new ArrayList();
        for (int c = 0; c < LD_COLUMNS.length; c++)
        {
            if (columns[c] != null)
                names.add(LD_COLUMNS[c]);
        }
        String[] ret = new String[SystemList.length];
        for (int i = 0; i < SystemList.length; i++)
        {
            ArrayList values = new ArrayList();
            try
            {
                for (int c = 0; c < LD_COLUMNS.length; c++)
                {
                    if (columns[c] != null)
                        values.add(c == 0 ? (Object) toInteger(valueAt(columns[c], i)) : valueAt(columns[c], i));
                }
                // A column given with a shorter array is set to NULL for the systems past its end.
                // If every array is null, the row is not touched, yet known systems still get "0".
                ret[i] = storeRow(LD_TABLE, SystemList[i], (String[]) names.toArray(new String[names.size()]),
                        values.toArray());
            }
            catch (NumberFormatException e)
            {
                ret[i] = "Error, Mxpi ldStatus of " + SystemList[i] + " is not a number: " + valueAt(columns[0], i);
            }
        }
        DEBUG.exit("setLdStatus");
        return ret;
    }

    /**
     * Removes the lockdown status of all systems.
     *
     * @return { "0", number of systems removed }
     */
    public static String[] PEclearldStatusColumnState() throws Exception
    {
        DEBUG.enter("PEclearldStatusColumnState");
        Connection c = null;
        PreparedStatement ps = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("MxpiPEUtil.PEclearldStatusColumnState");
            // Deletes every row of the table, whatever system it belongs to.
            ps = c.prepareStatement("DELETE FROM " + LD_TABLE);
            int count = ps.executeUpdate();
            // count is the number of rows the DELETE removed.
            return new String[] { RESULT_OK, Integer.toString(count) };
        }
        finally
        {
            DatabaseUtils.closeConnection(c, ps, null);
            DEBUG.exit("PEclearldStatusColumnState");
        }
    }

    /**
     * @return per system of SystemList: result code ("0" found, "1" no lockdown status or unknown
     *         system), the system name, then the values of LD_COLUMNS without Warning
     */
    public static String[][] PEgetldStatusColumnState(String[] SystemList) throws Exception
    {
        return getLdStatus(SystemList, false);
    }

    /** Reads the lockdown status rows; see PEgetldStatusColumnState. */
    protected static String[][] getLdStatus(String[] SystemList, boolean withWarning) throws Exception
    {
        String[][] ret = new String[SystemList.length][];
        for (int i = 0; i < SystemList.length; i++)
            ret[i] = ldStatusRow(SystemList[i], deviceKeyOrMinus(SystemList[i]), withWarning);
        return ret;
    }

    /** One row of getLdStatus for the system name and its device key (-1: unknown). */
    protected static String[] ldStatusRow(String systemName, int deviceKey, boolean withWarning) throws Exception
    {
        String[] values = readRow(LD_TABLE, deviceKey, LD_COLUMNS);
        // Two leading cells (result code and name) plus the 20 columns, with Warning left out
        // unless asked for: 21 cells without Warning, 22 with it.
        String[] row = new String[2 + LD_COLUMNS.length - (withWarning ? 0 : 1)];
        // Unknown systems and systems without a row both give "1", and all their value cells are
        // null.
        row[0] = (values == null) ? RESULT_NONE : RESULT_OK;
        row[1] = systemName;
        // r advances only for copied columns, so skipping Warning moves every later column one
        // cell to the left.
        for (int c = 0, r = 2; c < LD_COLUMNS.length; c++)
        {
            if (withWarning || c != LD_WARNING)
                row[r++] = (values == null) ? null : values[c];
        }
        return row;
    }

    //======================= PVA integration events ========================================

    /** A vulnerability scan started on the node: see updateLdFromEvent. */
    public void PEprocessPVAScanStartEvent(String EventNodename, byte[] XMLData, String receivedDateAndTime)
    {
        // Start and completion events set the same date column, LastScanDate.
        updateLdFromEvent(EventNodename, XMLData, "LastScanDate", receivedDateAndTime);
    }

    /** A vulnerability scan completed on the node: see updateLdFromEvent. */
    public void PEprocessPVAScanCompletionEvent(String EventNodename, byte[] XMLData, String receivedDateAndTime)
    {
        updateLdFromEvent(EventNodename, XMLData, "LastScanDate", receivedDateAndTime);
    }

    /** Patching started on the node: see updateLdFromEvent. */
    public void PEprocessPVAPatchFixStartEvent(String EventNodename, byte[] XMLData, String receivedDateAndTime)
    {
        updateLdFromEvent(EventNodename, XMLData, "LPatchDate", receivedDateAndTime);
    }

    /** Patching completed on the node: see updateLdFromEvent. */
    public void PEprocessPVAPatchFixCompletionEvent(String EventNodename, byte[] XMLData, String receivedDateAndTime)
    {
        updateLdFromEvent(EventNodename, XMLData, "LPatchDate", receivedDateAndTime);
    }

    /**
     * Updates the lockdown status of the node from a PVA event: each element of the event data
     * named like a lockdown status column (ignoring case) sets that column, and dateColumn is set
     * to the time the event was received. Failures are logged, as for the other integration
     * events.
     */
    protected void updateLdFromEvent(String nodeName, byte[] XMLData, String dateColumn, String receivedDateAndTime)
    {
        DebugOutput.log(viewDebug, 25, "PVA Integration Event XMLData\n" + new String(XMLData));
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // External entities and external DTD loading are turned off for the event data, as in
            // builder().
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new ByteArrayInputStream(XMLData));
            // A null entry leaves that column unchanged in setLdStatus. Only columns named in the
            // event, plus the date column, are written.
            String[][] columns = new String[LD_COLUMNS.length][];
            // Visits all descendants in document order, nested ones included; when two elements
            // share a name, the last one wins.
            NodeList all = doc.getDocumentElement().getElementsByTagName("*");
            for (int n = 0; n < all.getLength(); n++)
            {
                Node element = all.item(n);
                for (int c = 0; c < LD_COLUMNS.length; c++)
                {
                    // Names match ignoring case, so <critical> sets Critical. A non-numeric
                    // ldStatus text makes setLdStatus return an error text, which is only logged.
                    if (LD_COLUMNS[c].equalsIgnoreCase(element.getNodeName()))
                        columns[c] = new String[] { element.getTextContent().trim() };
                }
            }
            // Runs after the element scan, so the received time overrides a same-named element in
            // the event data.
            for (int c = 0; c < LD_COLUMNS.length; c++)
            {
                if (LD_COLUMNS[c].equals(dateColumn))
                    columns[c] = new String[] { receivedDateAndTime };
            }
            // One system, so every column value sits at index 0.
            String[] result = setLdStatus(new String[] { nodeName }, columns);
            if (!RESULT_OK.equals(result[0]))
                DebugOutput.log(viewDebug, 5, "MxpiPEUtil PVA event for " + nodeName + ": " + result[0]);
        }
        catch (Exception e)
        {
            DEBUG.exception(e);
        }
    }

    //======================= Status column install state ===================================

    /** Marks the partner module of the status column as installed, which shows the column. */
    public static boolean PEsetStatusColumnEnable(String ColumnName) throws Exception
    {
        // Writes "yes" under the module's install key, for example LockdownModuleInstalled for
        // LDStatus.
        GlobalSettings.setProperty(statusColumn(ColumnName)[3], "yes");
        return true;
    }

    /** Marks the partner module of the status column as not installed, which hides the column. */
    public static boolean PEsetStatusColumnDisable(String ColumnName) throws Exception
    {
        GlobalSettings.setProperty(statusColumn(ColumnName)[3], "no");
        return true;
    }

    /** @return whether the partner module of the status column is installed */
    public static boolean PEgetStatusColumnInstallState(String ColumnName) throws Exception
    {
        // A missing setting counts as "no"; only "yes", in any case, counts as installed.
        return GlobalSettings.getProperty(statusColumn(ColumnName)[3], "no").equalsIgnoreCase("yes");
    }

    //======================= PVA encoding ==================================================

    /** @return the text encoded in Base64 (of its UTF-8 bytes) */
    public static String PEpvaEncode(String text) throws Exception
    {
        // Base64 output is plain ASCII, so reading it as US-ASCII is exact. For example, "hi"
        // encodes to "aGk=".
        return new String(Base64.encode(text.getBytes("UTF-8")), "US-ASCII");
    }

    /** @return the text of a Base64 (UTF-8) encoding made by PEpvaEncode */
    public static String PEpvaDecode(String encoded) throws Exception
    {
        // This String constructor replaces malformed UTF-8 bytes rather than rejecting them.
        return new String(Base64.decode(encoded.getBytes("US-ASCII")), "UTF-8");
    }

    //======================= Patch entitlement lists =======================================

    /**
     * Stores XMLData as the patch entitlement list of the system.
     *
     * @return the stored list
     * @throws Exception if the system is unknown or XMLData is not an XML document
     */
    public static String PEsetPatchEntitlementList(String SystemName, byte[] XMLData) throws Exception
    {
        DEBUG.enter("PEsetPatchEntitlementList");
        int deviceKey = deviceKeyOrMinus(SystemName);
        // Checked before parsing, so an unknown system fails even when the XML is valid.
        if (deviceKey < 0)
            throw new Exception("Error, Mxpi setPatchEntitlementList system name is unknown");
        // Parsed and written out again, so the stored text is well-formed and has no XML
        // declaration. The root element name is not checked.
        String xml = toXml(parse(XMLData));
        // There is one row per device, so a list already stored is replaced whole.
        storeRow(PE_TABLE, deviceKey, new String[] { PE_COLUMN }, new Object[] { xml });
        DEBUG.exit("PEsetPatchEntitlementList");
        return xml;
    }

    /**
     * @return the patch entitlement list of the system; an empty list when none is stored
     * @throws Exception if the system is unknown
     */
    public static String PEgetPatchEntitlementList(String SystemName) throws Exception
    {
        int deviceKey = deviceKeyOrMinus(SystemName);
        if (deviceKey < 0)
            throw new Exception("Error, Mxpi getPatchEntitlementList system name is unknown");
        String[] row = readRow(PE_TABLE, deviceKey, new String[] { PE_COLUMN });
        // Covers both a missing row and a row whose list column is null.
        if (row == null || row[0] == null)
            return toXml(newList(SystemName));
        return row[0];
    }

    /** @return the list XMLData with the patch added at its end */
    public static String PEappendPatchEntitlementListXML(byte[] XMLData, String patchId, String patchOperationType,
            String patchStatus, String patchDate, String patchRollback) throws Exception
    {
        Document doc = parse(XMLData);
        // Appends even when a patch with this Id already exists, so Ids can repeat; setPatch then
        // changes only the first match.
        addPatch(doc, new String[] { patchId, patchOperationType, patchStatus, patchDate, patchRollback });
        return toXml(doc);
    }

    /** @return the list XMLData with the patch of patchId set to the values (added when missing) */
    public static String PEsetPatchEntitlementListXML(byte[] XMLData, String patchId, String patchOperationType,
            String patchStatus, String patchDate, String patchRollback) throws Exception
    {
        Document doc = parse(XMLData);
        setPatch(doc, new String[] { patchId, patchOperationType, patchStatus, patchDate, patchRollback });
        return toXml(doc);
    }

    /** @return a new list of the system holding the one patch */
    public static String PEcreatePatchEntitlementListXML(String SystemName, String patchId, String patchOperationType,
            String patchStatus, String patchDate, String patchRollback) throws Exception
    {
        Document doc = newList(SystemName);
        addPatch(doc, new String[] { patchId, patchOperationType, patchStatus, patchDate, patchRollback });
        return toXml(doc);
    }

    /**
     * @return the stored list of the system with the patch of patchId set to the values; the
     *         result is not stored
     */
    public static String PEbuildPatchEntitlementList(String SystemName, String patchId, String patchOperationType,
            String patchStatus, String patchDate, String patchRollback) throws Exception
    {
        // An unknown system throws from PEgetPatchEntitlementList. The stored text is read back as
        // UTF-8 bytes.
        Document doc = parse(PEgetPatchEntitlementList(SystemName).getBytes("UTF-8"));
        setPatch(doc, new String[] { patchId, patchOperationType, patchStatus, patchDate, patchRollback });
        return toXml(doc);
    }

    /** @return the ids of the patches installed on any system */
    public static String[] PEgetInstalledPatches() throws Exception
    {
        // A device key of -1 means all stored lists.
        return patches(-1, null, false);
    }

    /** @return the ids of the installed patches, on any system, that can be rolled back */
    public static String[] PEgetInstalledPatchesWithRollback() throws Exception
    {
        return patches(-1, null, true);
    }

    /** @return the ids of the patches installed on the system */
    public static String[] PEgetInstalledPatchesByNode(String SystemName) throws Exception
    {
        int deviceKey = deviceKeyOrMinus(SystemName);
        if (deviceKey < 0)
            throw new Exception("Error, Mxpi getInstalledPatchesByNode system name is unknown");
        return patches(deviceKey, null, false);
    }

    /** @return the names of the systems on which the patch is installed */
    public static String[] PEgetPatchedNodesByPatchId(String patchId) throws Exception
    {
        return patches(-1, patchId, false);
    }

    /**
     * Walks the stored lists (of one device, or of all when deviceKey is -1) and collects the
     * installed patches: their ids, or with patchId the names of the systems that have it.
     */
    private static String[] patches(int deviceKey, String patchId, boolean rollbackOnly) throws Exception
    {
        DEBUG.enter("patches");
        // Drops repeated ids or names while keeping the order in which they were first seen.
        Set found = new LinkedHashSet();
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("MxpiPEUtil.patches");
            ps = c.prepareStatement("SELECT deviceKey, " + PE_COLUMN + " FROM " + PE_TABLE
                    + (deviceKey < 0 ? "" : " WHERE deviceKey = ?"));
            if (deviceKey >= 0)
                ps.setInt(1, deviceKey);
            rs = ps.executeQuery();
            while (rs.next())
            {
                int key = rs.getInt(1);
                String xml = rs.getString(2);
                // Rows with a null list are skipped. A stored list that fails to parse makes the
                // whole call throw.
                if (xml == null)
                    continue;
                NodeList list = parse(xml.getBytes("UTF-8")).getElementsByTagName(PE_PATCH);
                for (int i = 0; i < list.getLength(); i++)
                {
                    Element patch = (Element) list.item(i);
                    String rollback = patch.getAttribute("Rollback");
                    // && binds tighter than ||, so a patch is skipped when it is not installed, or
                    // when rollback is required and Rollback is neither "true" nor "yes".
                    // getAttribute gives "" for a missing attribute, so a missing attribute never
                    // matches.
                    if (!patch.getAttribute("Status").equalsIgnoreCase("Installed")
                        || rollbackOnly && !rollback.equalsIgnoreCase("true") && !rollback.equalsIgnoreCase("yes"))
                        continue;
                    if (patchId == null)
                        found.add(patch.getAttribute("Id"));
                    else if (patchId.equals(patch.getAttribute("Id")))
                        found.add(MxNodeController.getDefaultController().getNodeByKey(key).getNameString());
                }
            }
        }
        finally
        {
            DatabaseUtils.closeConnection(c, ps, rs);
            DEBUG.exit("patches");
        }
        return (String[]) found.toArray(new String[found.size()]);
    }

    private static Document newList(String SystemName) throws Exception
    {
        Document doc = builder().newDocument();
        Element root = doc.createElement(PE_LIST);
        root.setAttribute(PE_SYSTEM, SystemName);
        doc.appendChild(root);
        return doc;
    }

    private static void addPatch(Document doc, String[] values)
    {
        Element patch = doc.createElement(PE_PATCH);
        // Appended to the root element, after any existing patches.
        doc.getDocumentElement().appendChild(patch);
        setAttributes(patch, values);
    }

    private static void setPatch(Document doc, String[] values)
    {
        NodeList list = doc.getElementsByTagName(PE_PATCH);
        for (int i = 0; i < list.getLength(); i++)
        {
            Element patch = (Element) list.item(i);
            // Ids compare exactly, case included. A null patchId matches nothing, because
            // getAttribute never returns null here, so a patch without an Id is appended.
            if (patch.getAttribute("Id").equals(values[0]))
            {
                // Only the first patch with this Id is changed.
                setAttributes(patch, values);
                return;
            }
        }
        addPatch(doc, values);
    }

    private static void setAttributes(Element patch, String[] values)
    {
        for (int i = 0; i < PE_ATTRIBUTES.length; i++)
        {
            // Null values are skipped, so a null argument keeps the patch's existing attribute.
            if (values[i] != null)
                patch.setAttribute(PE_ATTRIBUTES[i], values[i]);
        }
    }

    private static DocumentBuilder builder() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // no external entities or DTDs from client data
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    private static Document parse(byte[] XMLData) throws Exception
    {
        return builder().parse(new ByteArrayInputStream(XMLData));
    }

    private static String toXml(Document doc) throws Exception
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Lists are stored and returned starting at the root element, without an XML declaration.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }
    //======================= Storage ======================================================

    /** @return the value of index i, or null when the array is null or shorter */
    protected static String valueAt(String[] values, int i)
    {
        return (values == null || i >= values.length) ? null : values[i];
    }

    /** @return the number in value, or null for null or an empty value */
    protected static Integer toInteger(String value)
    {
        // Surrounding spaces are allowed. Anything else that is not an int, such as "3.0" or a
        // value beyond the int range, throws NumberFormatException, which callers report per
        // system.
        return (value == null || value.trim().length() == 0) ? null : Integer.valueOf(value.trim());
    }

    /** @return the device key of the system (node or host name), or -1 if there is none */
    protected static int deviceKeyOrMinus(String systemName)
    {
        try
        {
            // Any failure, including no matching node, counts as an unknown system; the cause is
            // only traced at the finest level.
            return MxNodeController.getDefaultController().getNodeByNodeOrHostName(systemName).getDeviceKey();
        }
        catch (Exception e)
        {
            DEBUG.finest("No system " + systemName + ": " + e);
            return -1;
        }
    }

    /**
     * Stores the values in the named columns of the row of the system in table (the row is added
     * when missing).
     *
     * @return "0", or an error text
     */
    protected static String storeRow(String table, String systemName, String[] columns, Object[] values)
    {
        // An unknown system is returned as text, not thrown, so one bad name does not stop the
        // other systems.
        int deviceKey = deviceKeyOrMinus(systemName);
        if (deviceKey < 0)
            return "Error, Mxpi system name is unknown: " + systemName;
        try
        {
            storeRow(table, deviceKey, columns, values);
            return RESULT_OK;
        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            return "Error, Mxpi could not store the values of " + systemName + ": " + e.getMessage();
        }
    }

    /** Updates the row of deviceKey in table, or inserts it when there is none. */
    protected static void storeRow(String table, int deviceKey, String[] columns, Object[] values) throws SQLException
    {
        // With no columns, no SQL runs and no row is created.
        if (columns.length == 0)
            return;
        Connection c = null;
        PreparedStatement ps = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("MxpiPEUtil.storeRow");
            // Table and column names go into the SQL text directly, so they must come from the
            // constants of this class; only the values are bound as parameters.
            StringBuffer sql = new StringBuffer("UPDATE " + table + " SET ");
            for (int i = 0; i < columns.length; i++)
                sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
            sql.append(" WHERE deviceKey = ?");
            ps = c.prepareStatement(sql.toString());
            // values[i] is bound with the type of columns[i], so both arrays must have the same
            // length. The device key is bound last, after the SET values.
            for (int i = 0; i < values.length; i++)
                bind(ps, i + 1, table, columns[i], values[i]);
            ps.setInt(values.length + 1, deviceKey);
            // Updates first and inserts only when no row matched the device key.
            if (ps.executeUpdate() > 0)
                return;
            // Closed before ps is reused, because the finally block closes only the last
            // statement.
            ps.close();
            sql = new StringBuffer("INSERT INTO " + table + " (deviceKey");
            StringBuffer marks = new StringBuffer("?");
            for (int i = 0; i < columns.length; i++)
            {
                sql.append(", ").append(columns[i]);
                marks.append(", ?");
            }
            sql.append(") VALUES (").append(marks).append(")");
            ps = c.prepareStatement(sql.toString());
            // In the insert, deviceKey is the first parameter, so the values start at index 2.
            ps.setInt(1, deviceKey);
            for (int i = 0; i < values.length; i++)
                bind(ps, i + 2, table, columns[i], values[i]);
            ps.executeUpdate();
        }
        finally
        {
            DatabaseUtils.closeConnection(c, ps, null);
        }
    }

    /** Sets parameter index to value: a number for the status column of the table, else text. */
    private static void bind(PreparedStatement ps, int index, String table, String column, Object value)
        throws SQLException
    {
        // Only the status column of a STATUS_COLUMNS table is typed INTEGER. column2 to column9
        // and the other lockdown columns are bound as VARCHAR, and nulls bind with the given type.
        for (int i = 0; i < STATUS_COLUMNS.length; i++)
        {
            if (STATUS_COLUMNS[i][1].equalsIgnoreCase(table) && STATUS_COLUMNS[i][2].equalsIgnoreCase(column))
            {
                ps.setObject(index, value, Types.INTEGER);
                return;
            }
        }
        ps.setObject(index, value, Types.VARCHAR);
    }

    /**
     * @return the values (as text) of the named columns of the row of deviceKey in table, or null
     *         when there is no such row
     */
    protected static String[] readRow(String table, int deviceKey, String[] columns) throws SQLException
    {
        // A negative key means an unknown system, so no query is run.
        if (deviceKey < 0)
            return null;
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("MxpiPEUtil.readRow");
            StringBuffer sql = new StringBuffer("SELECT ");
            for (int i = 0; i < columns.length; i++)
                sql.append(i == 0 ? "" : ", ").append(columns[i]);
            sql.append(" FROM " + table + " WHERE deviceKey = ?");
            ps = c.prepareStatement(sql.toString());
            ps.setInt(1, deviceKey);
            rs = ps.executeQuery();
            // Only the first matching row is read.
            if (!rs.next())
                return null;
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++)
                values[i] = rs.getString(i + 1);
            return values;
        }
        finally
        {
            DatabaseUtils.closeConnection(c, ps, rs);
        }
    }
}
