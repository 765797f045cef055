/*
 * Renders the two tables of a monitoring overview page as HTML rows written to a JSP output
 * stream, one table counting managed devices and one counting uncleared events. Each display
 * method runs a single SQL query, sorts every result row into a status-by-category matrix and then
 * prints one linked cell per matrix entry, plus row totals and a final totals row. Rows follow
 * either the status list built by initialize or the sorted alert severities, and columns follow
 * six fixed device categories. Every count cell links to a JavaScript loadList call built by
 * buildListUrl, so initialize must run before either table is rendered.
 */
package com.hp.mx.portal.monitor;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * Page bean whose state is filled once by initialize and then read by both table renderers; it
 * keeps no per-request data between calls.
 */
public class OverviewBean extends MxBean
{

    // Column indices of the device categories.
    private static final int IDX_SERVERS = 0;
    private static final int IDX_CLUSTERS = 1;
    private static final int IDX_CLIENTS = 2;
    private static final int IDX_NETWORKING = 3;
    private static final int IDX_PRINTERS = 4;
    private static final int IDX_OTHER = 5;
    /**
     * Device statuses in display order; a status's position here is both its row in the device
     * table and its row index in the count matrix.
     */
    private List hwStatusesToDisplay = new ArrayList();
    /**
     * Sizes every count matrix's second dimension and the totals-row loop, so it must match the
     * six category columns printed per row.
     */
    public static final int NUM_OVERVIEW_TYPES = 6;
    /**
     * Grouping codes used by the totals row, indexed by category column; they match the literal
     * codes 50 to 55 passed for the same columns in the body rows, while 56 (totals) is passed as
     * a literal and is not stored here.
     */
    private int[] overviewLinkCode;

    public OverviewBean()
    {
        super();
    }

    /**
     * Sets the bean's name through the inherited initializer, then fixes row order and totals-row
     * link codes. Until this runs the status list is empty and overviewLinkCode is null, so the
     * device table gets no rows and both totals loops throw, which the display methods catch and
     * log. Calling it twice appends the six statuses again; indexOf then still finds only the
     * first six, so the extra rows always show zero.
     */
    public void initialize(MxLoginBean loginBean)
    {
        initialize(loginBean, "Overview");
        hwStatusesToDisplay.add(DeviceStatusType.CRITICAL);
        hwStatusesToDisplay.add(DeviceStatusType.MAJOR);
        hwStatusesToDisplay.add(DeviceStatusType.MINOR);
        hwStatusesToDisplay.add(DeviceStatusType.NORMAL);
        hwStatusesToDisplay.add(DeviceStatusType.DISABLED);
        hwStatusesToDisplay.add(DeviceStatusType.UNKNOWN);
        overviewLinkCode = new int[NUM_OVERVIEW_TYPES];
        overviewLinkCode[0] = 50;
        overviewLinkCode[1] = 51;
        overviewLinkCode[2] = 52;
        overviewLinkCode[3] = 53;
        overviewLinkCode[4] = 54;
        overviewLinkCode[5] = 55;
    }

    /**
     * Counts visible devices by overall status and category and prints one row per status, then a
     * totals row. The output holds only row markup, so the caller supplies the surrounding table
     * and headings. Any exception is logged and ends output early, so a partial table may be
     * written.
     */
    public void displayDvcOverviewTable(JspWriter out)
    {
        Connection myConnection = null;
        Statement stmt = null;
        ResultSet rSet = null;
        int idxSysType = 0;		// active status device categ. idx.
        int idxStatus = 0;		// status types index
        int systemStatusCounts[][];
        int systemStatusCountsIdx;
        int totalCntByStatus = 0;	// used to sum devices by equip status
        String statusString = "";
        String nameOfDvcTypeList[];	//for desc of status and devices in overview
        String listName = "";
        String listType = "DeviceViews";
        String listLoadUrl = "";
        final int CNT_SERVERS = 0;
        final int CNT_CLUSTERS = 1;
        final int CNT_CLIENTS = 2;
        final int CNT_NETWORKING = 3;
        final int CNT_PRINTERS = 4;
        final int CNT_OTHER = 5;
        final int CNT_TOTAL = 6;
        try
        {
            // The connection is borrowed from the default database and must be handed back through
            // releaseConnection in the finally block, whatever happens here.
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("OverviewBean.SystemStatusTable");
            stmt = myConnection.createStatement();

            // Selecting devicekey alongside status and type makes DISTINCT keep one row per device
            // rather than one per status/type pair, so each device is counted once.
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT distinct OverallStatus,ProductType,devicekey ");
            sb.append("FROM devices  ");
            // With query scoping on, the join keeps only devices whose GUID is authorised for the
            // logged-in user, so counts reflect that user's view.
            if (MxQueryController.getDefaultController().getIsQueryScopingEnabled())
            {
                sb.append("JOIN consolidatedNodeAuths ON devices.mxGuid = consolidatedNodeAuths.NodeId ");
                sb.append("and consolidatedNodeAuths.userID = '");
                sb.append(myLoginBean.getMxUser().getObjectID().getGUID().toString());
                sb.append("' ");
            }

            // A null result set would make rSet.next throw inside the try, and the outer catch
            // would then log it.
            rSet = MxQueryController.getDefaultController().runQueryWithResults(stmt, sb.toString());

            //create matrix holding counts by status and asset type
            systemStatusCounts = new int[hwStatusesToDisplay.size()][NUM_OVERVIEW_TYPES];

            // This code will currently handle 6 types of device categories that
            // are of interest and display to the user.
            //
            // 0 - server
            //
            // 1 - cluster
            //
            // 2 - client/desktop
            //
            // 3 - networking (routers etc.)
            //
            // 4 - printers
            //
            // 5 - other devices
            //
            while (rSet.next())
            {
                try
                {
                    // Column 1 is the numeric overall status, later mapped to a DeviceStatusType.
                    idxStatus = rSet.getInt(1);

                    // Column 2 is the product type, matched against the category sets from
                    // NodeTypeMapper.
                    idxSysType = rSet.getInt(2);

                    // The device key is read but its value is not used; it only exists in the
                    // query to keep rows distinct.
                    rSet.getInt(3);

                    // A status absent from hwStatusesToDisplay gives index -1, and the increment
                    // below then throws ArrayIndexOutOfBoundsException, so that device is logged
                    // and skipped. Categories are tested in the order servers, clusters, clients,
                    // networking, printers, and the first set containing the type wins; anything
                    // else counts as other. For example, a MAJOR device whose type is in the
                    // server set increments row 1, column 0.
                    DeviceStatusType currentStatus = DeviceStatusType.getStatusTypeByNumVal(idxStatus);
                    // Status Types Index
                    systemStatusCountsIdx = hwStatusesToDisplay.indexOf(currentStatus);
                    // Default to other.
                    if (NodeTypeMapper.getServerOverviewTypes().
                            contains(new Integer(idxSysType)))
                        systemStatusCounts[systemStatusCountsIdx][IDX_SERVERS]++;
                    else if (NodeTypeMapper.getClusterOverviewTypes().
                            contains(new Integer(idxSysType)))
                        systemStatusCounts[systemStatusCountsIdx][IDX_CLUSTERS]++;
                    else if (NodeTypeMapper.getClientOverviewTypes().
                            contains(new Integer(idxSysType)))
                        systemStatusCounts[systemStatusCountsIdx][IDX_CLIENTS]++;
                    else if (NodeTypeMapper.getNetworkingOverviewTypes().
                            contains(new Integer(idxSysType)))
                        systemStatusCounts[systemStatusCountsIdx][IDX_NETWORKING]++;
                    else if (NodeTypeMapper.getPrinterOverviewTypes().
                            contains(new Integer(idxSysType)))
                        systemStatusCounts[systemStatusCountsIdx][IDX_PRINTERS]++;
                    else
                        systemStatusCounts[systemStatusCountsIdx][IDX_OTHER]++;
                } catch (ArrayIndexOutOfBoundsException buex)
                {
                    // Raised by the -1 status index above; only this row is lost and the loop
                    // moves on to the next device.
                    printExceptionInfo(buex, this.getClass());
                } catch (Exception rse)
                {
                    // Any other per-row failure is also logged without stopping the loop, unlike
                    // the event table, which catches only the index case inside its loop.
                    printExceptionInfo(rse, this.getClass());
                }
            } // while(rSet.next())

            // group devices by status and server count
            int[] totalCntByDvcType = new int[CNT_TOTAL];
            // Prefix for every link's TITLE tooltip, with a trailing space so the list name
            // follows it directly.
            String tooltipPreface = getResourceString("table.link.tooltip.preface") + " ";
            // Rows are printed in hwStatusesToDisplay order because the matrix rows were indexed
            // by the same list.
            for (int currentStatusIdx = 0; currentStatusIdx < systemStatusCounts.length; currentStatusIdx++)
            {
                DeviceStatusType foundStatus =
                        (DeviceStatusType)hwStatusesToDisplay.get(currentStatusIdx);
                int currentStatusCode = foundStatus.getStatusValue();
                // Always true here, since foundStatus was taken from this same list.
                if (hwStatusesToDisplay.contains(foundStatus))
                {
                    statusString = foundStatus.getLabel(myLoginBean.getLocale());
                    // Each row starts with the localized status label and its icon, followed by
                    // seven count cells.
                    out.println("<tr class=\"mxtable-sel-0\">");
                    out.println("    <td align=\"left\" class='mxtable-content'><img src='" +
                            foundStatus.getIcon() + "'> " + statusString + "</td>");
                    // Servers.
                    int serverCount = systemStatusCounts[currentStatusIdx][IDX_SERVERS];
                    // Assigned rather than added so the per-row total restarts at each status; the
                    // next five categories are added to it.
                    totalCntByStatus = serverCount;
                    totalCntByDvcType[CNT_SERVERS] += serverCount;
                    // The list name comes from a resource key built from category and numeric
                    // status code, and it is used both as the tooltip and as the name passed to
                    // loadList.
                    listName = this.getResourceString(
                            "systemTable.servers.status." + currentStatusCode);
                    // Grouping code 50 marks servers; clusters through other use 51 to 55,
                    // matching overviewLinkCode.
                    listLoadUrl = buildListUrl(listName, listType,
                            50, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'><A href=\"" +
                            listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" +
                            serverCount + "</a></td>");
                    // Clusters
                    int clusterCount = systemStatusCounts[currentStatusIdx][IDX_CLUSTERS];
                    totalCntByStatus += clusterCount;
                    totalCntByDvcType[CNT_CLUSTERS] += clusterCount;
                    listName = this.getResourceString(
                            "systemTable.clusters.status." + currentStatusCode);
                    listLoadUrl = buildListUrl(listName, listType,
                            51, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'>" +
                            "<A href=\"" + listLoadUrl + "\" TITLE='" + tooltipPreface + listName + "'>" +
                            clusterCount + "</a></td>");
                    // Clients
                    int clientCount = systemStatusCounts[currentStatusIdx][IDX_CLIENTS];
                    totalCntByStatus += clientCount;
                    totalCntByDvcType[CNT_CLIENTS] += clientCount;
                    listName = this.getResourceString(
                            "systemTable.clients.status." + currentStatusCode);
                    listLoadUrl = buildListUrl(listName, listType,
                            52, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'>" +
                            "<A href=\"" + listLoadUrl + "\" TITLE='" + tooltipPreface + listName + "'>" +
                            clientCount + "</a></td>");
                    // Networking/Common Services
                    int netSum = systemStatusCounts[currentStatusIdx][IDX_NETWORKING];
                    totalCntByStatus += netSum;
                    totalCntByDvcType[CNT_NETWORKING] += netSum;
                    listName = this.getResourceString(
                            "systemTable.networking.status." + currentStatusCode);
                    listLoadUrl = buildListUrl(listName, listType,
                            53, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'>" +
                            "<A href=\"" + listLoadUrl + "\" TITLE='" + tooltipPreface + listName + "'>" +
                            netSum + "</a></td>");
                    // Printers
                    int printerCount = systemStatusCounts[currentStatusIdx][IDX_PRINTERS];
                    totalCntByStatus += printerCount;
                    totalCntByDvcType[CNT_PRINTERS] += printerCount;
                    listName = this.getResourceString(
                            "systemTable.printers.status." + currentStatusCode);
                    listLoadUrl = buildListUrl(listName, listType,
                            54, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'>" +
                            "<A href=\"" + listLoadUrl.toString() + "\" TITLE='" + tooltipPreface + listName + "'>" +
                            printerCount + "</a></td>");
                    // Other devices.
                    int otherCnt = systemStatusCounts[currentStatusIdx][IDX_OTHER];
                    totalCntByStatus += otherCnt;
                    totalCntByDvcType[CNT_OTHER] += otherCnt;
                    listName = this.getResourceString(
                            "systemTable.other.status." + currentStatusCode);
                    listLoadUrl = buildListUrl(listName, listType,
                            55, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'>" +
                            "<A href=\"" + listLoadUrl + "\" TITLE='" + tooltipPreface + listName + "'>" +
                            otherCnt + "</a></td>");
                    // Totals by status.
                    listName = this.getResourceString(
                            "systemTable.byStatus." + currentStatusCode);
                    // The row-total cell uses grouping code 56 with this status; for counts 2, 0,
                    // 1, 0, 0, 3 it shows 6.
                    listLoadUrl = buildListUrl(listName, listType,
                            56, currentStatusCode);
                    out.println("    <td class='mxtable-content mxtable-number'>" +
                            "<A href=\"" + listLoadUrl + "\" TITLE='" + tooltipPreface + listName + "'>" +
                            totalCntByStatus + "</a></td>");
                }//end of if column
            }///end of for loop

            // Create column heading labels: "All Servers", "All Clusters", etc.
            nameOfDvcTypeList = new String[NUM_OVERVIEW_TYPES];
            // Column names for the totals row; order must follow the category indices used in the
            // matrix.
            nameOfDvcTypeList[0] = this.getResourceString("systemTable.servers.status.all");
            nameOfDvcTypeList[1] = this.getResourceString("systemTable.clusters.status.all");
            nameOfDvcTypeList[2] = this.getResourceString("systemTable.clients.status.all");
            nameOfDvcTypeList[3] = this.getResourceString("systemTable.networking.status.all");
            nameOfDvcTypeList[4] = this.getResourceString("systemTable.printers.status.all");
            nameOfDvcTypeList[5] = this.getResourceString("systemTable.other.status.all");


            //print out counts for each column totaled across all asset-types
            out.println("<tr>");
            // The totals row begins with the localized label, then one cell per category.
            out.println("    <td class=\"mxtable-total\">" +
                    this.getResourceString("table.label.total") + "</td>");
            //print out count for each device type
            int totalDevices = 0;
            // Each cell shows the column sum accumulated while the status rows were printed, so
            // the rows must be printed first.
            for (int columnIdx = 0; columnIdx < NUM_OVERVIEW_TYPES; columnIdx++)
            {
                listName = nameOfDvcTypeList[columnIdx];

                // Status code -1 is passed so the link covers every status for that category.
                listLoadUrl = buildListUrl(listName, listType, overviewLinkCode[columnIdx], -1);
                out.println("    <td class='mxtable-total mxtable-number'><A href=\"" + listLoadUrl +
                        "\" TITLE='" + tooltipPreface + listName + "'>" +
                        totalCntByDvcType[columnIdx] + "</a></td>");
                // Summing column totals gives the same grand total as summing the row totals,
                // since both add every matrix cell once.
                totalDevices += totalCntByDvcType[columnIdx];
            }///end of for loop

            //print out count for overall total devices
            listName = this.getResourceString("systemTable.total");
            // The grand-total link uses grouping 56 with status -1, covering all categories and
            // statuses.
            listLoadUrl = buildListUrl(listName, listType, 56, -1);
            out.println("    <td class='mxtable-total mxtable-number'><A href=\"" + listLoadUrl +
                    "\" TITLE='" + tooltipPreface + listName + "'>" +
                    totalDevices + "</a></td>");
            out.println("</tr>");

        } catch (SQLException sqle)
        {
            // SQL and other failures are logged, not rethrown, so the page keeps rendering
            // whatever was already written.
            this.printExceptionInfo(sqle, this.getClass());
        } catch (Exception ex)
        {
            this.printExceptionInfo(ex, this.getClass());
        } finally
        {
            // The result set is closed before its statement; if closing the result set throws, the
            // statement close in this block is skipped.
            try
            {
                if (rSet != null)
                    rSet.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException sqle)
            {
                this.printExceptionInfo(sqle, this.getClass());
            }
            // Kept in its own try so the connection is released even when closing the result set
            // or statement failed.
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch (SQLException sqle)
            {
                this.printExceptionInfo(sqle, this.getClass());
            }  // End try-catch-finally
        }
    }///end of displayDvcOverviewTable()

    /**
     * Counts uncleared events by severity and device category and prints the same row layout as
     * the device table, with a totals row. Rows follow severities from highest sort order to
     * lowest, not the device status list. Failures are logged and end output early.
     */
    public void displayEvntOverviewTable(JspWriter out)
    {
        final int CNT_SERVERS = 0;
        final int CNT_CLUSTERS = 1;
        final int CNT_CLIENTS = 2;
        final int CNT_NETWORKING = 3;
        final int CNT_PRINTERS = 4;
        final int CNT_OTHER = 5;

        int idxSysType = 0; // active status equip. category idx
        int idxStatus = 0;  // Event status types index
        int totalCntByStatus = 0; //used to sum eventssbyNSStatus
        int[] totalCntByDvcType; // used to sum events by whole table
        String statusString = "";
        String listName = "";
        String listType = "EventViews";
        String listLoadUrl = "";
        Connection myConnection = null;
        Statement stmt = null;
        ResultSet rSet = null;

        try
        {
            // The severity list is copied so sorting does not touch the collection returned by
            // getAllEntries.
            List statusStringCodes = new ArrayList(AlertSeverity.getAllEntries());
            // Sorting and then reversing puts severities in descending natural order; that order
            // fixes both the matrix rows and the printed rows.
            Collections.sort(statusStringCodes);
            Collections.reverse(statusStringCodes);

            //create matrix holding counts by status and asset type
            int[][] eventStatusCounts = new int[statusStringCodes.size()][NUM_OVERVIEW_TYPES];
            // Borrowed under a separate name from the device table; it is released in the finally
            // block.
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("OverviewBean.EventStatusTable");
            stmt = myConnection.createStatement();

            StringBuffer sb = new StringBuffer(150);
            // DISTINCT over the notice id keeps one row per event, so an event is counted once
            // even when the joins repeat it.
            sb.append(" SELECT distinct NoticeSeverity, ProductType, notices.noticeid ");
            sb.append("FROM devices ");
            // Only events whose state differs from the cleared state id are joined, so cleared
            // events are never counted.
            sb.append("JOIN notices ON devices.deviceKey = notices.deviceKey and state!=");
            AlertState cleared = AlertState.CLEARED;
            sb.append(cleared.getEventStateId());

            // Same per-user scoping as the device table, added after the notices join; the leading
            // space keeps it apart from the state id.
            if (MxQueryController.getDefaultController().getIsQueryScopingEnabled())
            {
                sb.append(" JOIN consolidatedNodeAuths ON devices.mxGuid = consolidatedNodeAuths.NodeId and consolidatedNodeAuths.userID = '");
                sb.append(myLoginBean.getMxUser().getObjectID().getGUID().toString());
                sb.append("' ");
            }
            // Each row gives severity, product type and notice id in that order.
            rSet = MxQueryController.getDefaultController().runQueryWithResults(stmt, sb.toString());

            // This code will currently handle 6 types of device categories that
            // are of interest and display to the user.
            //
            //   0 - server
            //   1 - cluster
            //   2 - client/desktop
            //   3 - networking (routers etc.)
            //   4 - printers
            //   5 - other devices
            //
            // Unknown severities come back as null and are skipped.
            //
            while (rSet.next())
            {
                try
                {
                    //ResultSet starts indexing at 1
                    int severityCode = rSet.getInt(1);
                    // Product type chooses the category column, as in the device table.
                    idxSysType = rSet.getInt(2);
                    // The notice id is read and discarded; it only keeps query rows distinct.
                    rSet.getInt(3);

                    // Severities with no AlertSeverity mapping come back as null and are skipped
                    // by the check below.
                    AlertSeverity foundSev = AlertSeverity.getSeverity(severityCode);
                    // Computed before the null check; a non-null severity missing from the sorted
                    // list gives -1 and throws below.
                    idxStatus = statusStringCodes.indexOf(foundSev);
                    // Categories are tested in the same order as the device table, with other as
                    // the fallback.
                    if (foundSev != null)
                    {
                            // For example, a row whose type is in the cluster set and whose
                            // severity sorts first increments cell [0][1].
                            if (NodeTypeMapper.getServerOverviewTypes().
                                    contains(new Integer(idxSysType)))
                            {
                                eventStatusCounts[idxStatus][CNT_SERVERS]++;
                            }
                            else if (NodeTypeMapper.getClusterOverviewTypes().
                                    contains(new Integer(idxSysType)))
                            {
                                eventStatusCounts[idxStatus][CNT_CLUSTERS]++;
                            }
                            else if (NodeTypeMapper.getClientOverviewTypes().
                                    contains(new Integer(idxSysType)))
                            {
                                eventStatusCounts[idxStatus][CNT_CLIENTS]++;
                            }
                            else if (NodeTypeMapper.getNetworkingOverviewTypes().
                                    contains(new Integer(idxSysType)))
                            {
                                eventStatusCounts[idxStatus][CNT_NETWORKING]++;
                            }
                            else if (NodeTypeMapper.getPrinterOverviewTypes().
                                    contains(new Integer(idxSysType)))
                            {
                                eventStatusCounts[idxStatus][CNT_PRINTERS]++;
                            }
                            else
                            {
                                eventStatusCounts[idxStatus][CNT_OTHER]++;
                            }
                    }
                } catch (ArrayIndexOutOfBoundsException buex)
                {
                    // Only index errors are caught per row; any other exception here leaves the
                    // loop and ends the table through the outer catch.
                    printExceptionInfo(buex, getClass());
                }
            }// while(rSet.next())

            // group devices by status and server count
            totalCntByDvcType = new int[NUM_OVERVIEW_TYPES];
            String tooltipPreface = getResourceString("table.link.tooltip.preface") + " ";
            // Each pass prints one severity row, reading counts at the same index the counting
            // loop used.
            for (int x = 0; x < statusStringCodes.size(); x++)
            {
                AlertSeverity currentSeverity = (AlertSeverity)statusStringCodes.get(x);
                // Matches x for the sorted list; a repeated entry would map to its first position.
                idxStatus = statusStringCodes.indexOf(currentSeverity);
                statusString = currentSeverity.getLabel(myLoginBean.getLocale());
                out.println("<tr class=\"mxtable-sel-0\">");
                out.println("    <td align=\"left\" class='mxtable-content'><img src='" +
                            currentSeverity.getIcon() + "'> " + statusString + " </td>");
                // Servers.
                int serverCount = eventStatusCounts[idxStatus][CNT_SERVERS];
                // Assigned, not added, so each severity row starts its total afresh.
                totalCntByStatus = serverCount;
                totalCntByDvcType[CNT_SERVERS] += serverCount;
                listName = getResourceString(
                        "eventTable.servers.status." + currentSeverity.getNoticeSeverity());
                // Event links pass the severity's notice severity value as the status code, and
                // resource keys use the same value.
                listLoadUrl = buildListUrl(listName, listType,
                        50, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + serverCount + "</a></td>");
                // Clusters
                int clusterCount = eventStatusCounts[idxStatus][CNT_CLUSTERS];
                totalCntByStatus += clusterCount;
                totalCntByDvcType[CNT_CLUSTERS] += clusterCount;
                listName = getResourceString(
                        "eventTable.clusters.status." + currentSeverity.getNoticeSeverity());
                listLoadUrl = buildListUrl(listName, listType,
                        51, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + clusterCount + "</a></td>");
                // Clients
                int clientCount = eventStatusCounts[idxStatus][CNT_CLIENTS];
                totalCntByStatus += clientCount;
                totalCntByDvcType[CNT_CLIENTS] += clientCount;
                listName = getResourceString(
                        "eventTable.clients.status." + currentSeverity.getNoticeSeverity());
                listLoadUrl = buildListUrl(listName, listType,
                        52, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + clientCount + "</a></td>");
                // Networking/Common Services
                int netSum = eventStatusCounts[idxStatus][CNT_NETWORKING];
                totalCntByStatus += netSum;
                totalCntByDvcType[CNT_NETWORKING] += netSum;
                listName = getResourceString(
                        "eventTable.networking.status." + currentSeverity.getNoticeSeverity());
                listLoadUrl = buildListUrl(listName, listType,
                        53, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + netSum + "</a></td>");
                // Printers
                int printerCount = eventStatusCounts[idxStatus][CNT_PRINTERS];
                totalCntByStatus += printerCount;
                totalCntByDvcType[CNT_PRINTERS] += printerCount;
                listName = getResourceString(
                        "eventTable.printers.status." + currentSeverity.getNoticeSeverity());
                listLoadUrl = buildListUrl(listName, listType,
                        54, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + printerCount + "</a></td>");
                // Other
                int otherCnt = eventStatusCounts[idxStatus][CNT_OTHER];
                totalCntByStatus += otherCnt;
                totalCntByDvcType[CNT_OTHER] += otherCnt;
                listName = getResourceString(
                        "eventTable.other.status." + currentSeverity.getNoticeSeverity());
                listLoadUrl = buildListUrl(listName, listType,
                        55, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl.toString() +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + otherCnt + "</a></td>");
                // Totals
                listName = getResourceString(
                        "eventTable.byStatus." + currentSeverity.getNoticeSeverity());
                // Grouping 56 with the severity value links to all events of that severity.
                listLoadUrl = buildListUrl(listName, listType,
                        56, currentSeverity.getNoticeSeverity());
                out.println("    <td class='mxtable-content mxtable-number'><A href=\"" + listLoadUrl +
                            "\" TITLE='" + tooltipPreface + listName + "'>" + totalCntByStatus + "</a></td>");

            }///end of for loop
            //for each column heading
            String[] nameOfEventType = new String[NUM_OVERVIEW_TYPES];
            // Column names for the totals row in category index order.
            nameOfEventType[0] = getResourceString("eventTable.servers.status.all");
            nameOfEventType[1] = getResourceString("eventTable.clusters.status.all");
            nameOfEventType[2] = getResourceString("eventTable.clients.status.all");
            nameOfEventType[3] = getResourceString("eventTable.networking.status.all");
            nameOfEventType[4] = getResourceString("eventTable.printers.status.all");
            nameOfEventType[5] = getResourceString("eventTable.other.status.all");

            //print out counts for each column totaled across all asset-types
            out.println("<tr>");
            out.println("    <td class=\"mxtable-total\">" +
                    this.getResourceString("table.label.total") + "</td>");
            //print out count for each device type
            int totalEvents = 0;
            // Column sums come from the severity rows printed above.
            for (int columnIdx = 0; columnIdx < NUM_OVERVIEW_TYPES; columnIdx++)
            {
                listName = nameOfEventType[columnIdx];

                // Reuses the device table's grouping codes with status -1 to link each category
                // across all severities.
                listLoadUrl = buildListUrl(listName, listType, overviewLinkCode[columnIdx], -1);
                out.println("    <td class='mxtable-total mxtable-number'><A href=\"" + listLoadUrl +
                        "\" TITLE='" + tooltipPreface + listName + "'>" +
                        totalCntByDvcType[columnIdx] + "</a></td>");
                totalEvents += totalCntByDvcType[columnIdx];
            }///end of for loop

            //print out count for overall total events
            listName = getResourceString("eventTable.total");
            // Grand total over every category and severity, with grouping 56 and status -1.
            listLoadUrl = buildListUrl(listName, listType, 56, -1);
            out.println("    <td class='mxtable-total mxtable-number'><A href=\"" + listLoadUrl +
                    "\" TITLE='" + tooltipPreface + listName + "'>" +
                    totalEvents + "</a></td>");
            out.println("</tr>");

        } catch (SQLException sqle)
        {
            printExceptionInfo(sqle, getClass());
        } catch (Exception ex)
        {
            printExceptionInfo(ex, getClass());
        } finally
        {
            // Closes the result set before the statement; an error on the first skips the second.
            try
            {
                if (rSet != null)
                {
                    rSet.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            } catch (SQLException sqle)
            {
                printExceptionInfo(sqle, getClass());
            }
            // Separate try so the connection is always offered back to the pool.
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch (SQLException sqle)
            {
                printExceptionInfo(sqle, getClass());
            }
        }
    } //end of displayEvntOverviewTable

    /**
    * buildListUrl() - builds the javascript needed to load the specified list
    */

    private static String buildListUrl(String listName, String listType, int ovwGroupingCode,
            int currentStatusCode)
    {
        // Builds a javascript: href that calls loadList with the view type, the grouping code, the
        // status code as a quoted string and the list name. For example ("Name", "EventViews", 53,
        // -1) yields javascript:loadList('EventViews', 53, '-1', 'Name');
        StringBuffer listLoadUrl = new StringBuffer();

        // The view type is quoted so loadList receives it as a string.
        listLoadUrl.append("javascript:loadList('");
        listLoadUrl.append(listType);
        listLoadUrl.append("'");
        
        listLoadUrl.append(", ");
        listLoadUrl.append(ovwGroupingCode);
        listLoadUrl.append(", '");
        // The status code is written between quotes, so -1 arrives as the string '-1' while the
        // grouping code stays a number.
        listLoadUrl.append(currentStatusCode);
        listLoadUrl.append("'");

        listLoadUrl.append(", '");
        listLoadUrl.append(listName);
        listLoadUrl.append("');");

        // The result is placed inside an href in double quotes by both table methods.
        return listLoadUrl.toString();
    }

}
