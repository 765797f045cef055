/*
 * Polls software-deployment events that are still in status 3 and have not been updated for one
 * poll interval, then either marks them timed out or asks each device for fresh status. start
 * reads the timeout and poll interval from GlobalSettings into static fields that all instances
 * share, then creates the SWComponentEventHandler that stop later stops and that GetSWCStatusInfo
 * feeds, so start must run before either. Each determineOutputState call queries SWComponentEvents
 * and splits the rows into timed-out and pending lists. It releases the connection, and only then
 * sets timed-out rows to status 99 or posts a status request to each pending device. Each device
 * reply is wrapped into an event and queued on the handler.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class SWComponentStatusPolling extends com.hp.mx.core.automation.ManagementAutomatableAdapter {

    /**
     * In milliseconds; start replaces it with SWDeploymentTimeoutInMinutes times 60000, so the
     * default 120 gives 7,200,000.
     */
    static long timeoutInterval = 120 * 60 * 1000; // Timeout after two hours by default
    static Integer pollIntervalSecs = 420; // pollIntervalSecs = 7 minutes
    /**
     * Whole minutes by integer division, used by the SQL Server and Oracle filters: 420 seconds
     * gives 7, and 90 seconds gives 1.
     */
    static Integer pollIntervalMins = pollIntervalSecs.intValue() / 60;


    private boolean firstTime = true;
    static DebugSubsystem viewDebug = new DebugSubsystem(com.hp.mx.core.tools.swmaintenance.SWComponentStatusPolling.class);
    SWComponentEventHandler eventHandler;

    public SWComponentStatusPolling() {
    }

    public String ComponentName() {
        return new String("SWComponentStatusPolling");
    }

    public void destroy() {
    }

    public void start() {

        // Read the entry from Prop file
        Integer timeout = java.lang.Integer.valueOf(GlobalSettings.getProperty("SWDeploymentTimeoutInMinutes", "120")); // Timeout after two hours by default
        timeoutInterval = timeout.intValue() * 60000; //convert to milliseconds

        // read poll interval
        pollIntervalSecs = java.lang.Integer.valueOf(GlobalSettings.getProperty("compaq.SWComponents.PollingInterval", "420")); // seven minutes by default
        // Recomputed here because the static initializer ran against the default, and the two
        // units must agree since each database branch uses a different one.
        pollIntervalMins = pollIntervalSecs.intValue() / 60;

        com.hp.mx.utilities.DebugOutput.log(viewDebug, 10, "SWComponentStatusPolling.Set timeout interval to " + timeout + " minutes");

        super.start();

        // instantiate my event handler
        eventHandler = new SWComponentEventHandler();
        // start the event handler
        eventHandler.start();
    }

    public void stop() {
        super.stop();
        // Relies on start having assigned eventHandler.
        eventHandler.stop();
    }

    /**
     * Always returns true, and comingFromPath is not read. Rows older than timeoutInterval go to
     * the three timeout vectors and the rest to the three list vectors, with matching indexes
     * across each trio.
     */
    public boolean determineOutputState(boolean comingFromPath) {
        
        Vector deviceTimeout = new Vector();
        Vector taskIdTimeout = new Vector();
        Vector noticeIdTimeout = new Vector();
        Vector deviceList = new Vector();
        Vector taskIdList = new Vector();
        Vector noticeIdList = new Vector();

        com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling.determineOutputState. Entry\t" + System.currentTimeMillis());

        // only process entries with statusValue 3 that have not been updated within a poll interval

        java.sql.Connection myConnection = null;
        java.sql.ResultSet rSet = null;
        java.sql.Statement stmt = null;

        try {
            // Each branch adds an age filter so only rows older than one poll interval come back;
            // on a database matching none of the three, every status-3 row is returned.
            StringBuffer queryStr = new StringBuffer("select deviceKey, jobId, noticeId, UpdateTime from SWComponentEvents where statusValue=3");
            if (com.hp.mx.utilities.MxCMS.isMsSQL()) {
        		// DATEDIFF counts minute boundaries crossed and compares them with the
        		// rounded-down minute value.
        		queryStr.append(" AND DATEDIFF(minute,UpdateTime, getDate()) > ");
        		queryStr.append(pollIntervalMins.toString());
            }
            else if (com.hp.mx.utilities.MxCMS.isPostgreSQL()) {
        		// Compares ages in seconds using epoch values, so the full pollIntervalSecs is
        		// used here.
        		queryStr.append(" AND (date_part('epoch', current_timestamp) - date_part('epoch', updatetime)) > ");
        		queryStr.append(pollIntervalSecs.toString());
            }
            else if (com.hp.mx.utilities.MxCMS.isOracle()){
        		// For Oracle : Using TO_TIMESTAMP_TZ to change the string date current time into timestamp with timezone and typecasting it to the similar format as in Oracle table
        	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
        	 	// The current time is formatted on the Java side with its zone offset and embedded
        	 	// as a TO_TIMESTAMP_TZ literal, so subtracting updatetime yields an interval.
        	 	String tsStr = sdf.format(new Date());
        	 	String dateStr = "TO_TIMESTAMP_TZ('"+tsStr+"','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM')";
        	 	
        		// The first test takes the two characters four past the first space of the
        		// interval text, which in Oracle's day-to-second text is the minutes field, and
        		// compares them with pollIntervalMins. The second takes the text before that
        		// space, the day count, so any difference of one day or more also passes.
        		queryStr.append(" AND ((substr((");
        		queryStr.append(dateStr);
        		queryStr.append(" - updatetime), instr((");
        		queryStr.append(dateStr);
        		queryStr.append(" - updatetime),' ')+4,2) > ");
        		queryStr.append(pollIntervalMins.toString());
        		queryStr.append(") OR ");
        		queryStr.append("(trunc(to_number(substr((");
        		queryStr.append(dateStr);
        		queryStr.append(" - updatetime),1,instr((");
        		queryStr.append(dateStr);
        		queryStr.append(" - updatetime),' '))))  >= 1)) ");
            }

            com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling. get the update device list");

            myConnection = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("SWComponentStatusPolling.determineOutputState");
            stmt = myConnection.createStatement();

            rSet = stmt.executeQuery(queryStr.toString());

            while (rSet.next()) {
                int deviceKey = rSet.getInt("deviceKey");
                java.lang.String jobId = rSet.getString("jobId");
                int noticeId = rSet.getInt("noticeId");
                // A null UpdateTime would make getTime throw, ending the loop through the catch
                // below.
                java.util.Date lastUpdate = new java.util.Date(rSet.getTimestamp("UpdateTime").getTime());
                java.util.Date now = new java.util.Date();

                // determine if a timeout has occurred
                if ((now.getTime() - lastUpdate.getTime()) > timeoutInterval) {
                    deviceTimeout.addElement(new java.lang.Integer(deviceKey));
                    taskIdTimeout.addElement(jobId);
                    noticeIdTimeout.addElement(new Integer(noticeId));
                } else {
                    deviceList.addElement(new java.lang.Integer(deviceKey));
                    taskIdList.addElement(jobId);
                    noticeIdList.addElement(new Integer(noticeId));
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the result set, is only logged; rows
            // gathered before it are still processed in the finally block.
            com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling.updateSWCEventTable. Error " + e);
            e.printStackTrace();
        } finally {
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (java.sql.SQLException sqle) {
                com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling.updateSWCEventTable. Close connection error " + sqle);
            }

            try {
                // The connection is released before any device work, and a release error is
                // ignored.
                com.hp.mx.database.DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch (java.sql.SQLException sqle) {
            }

            // Timed-out rows are handled first; each is set to status 99 through the handler's
            // static update, keyed by device and notice.
            for (int timeoutIdx = 0; timeoutIdx < deviceTimeout.size(); timeoutIdx++) {
                Integer timeoutDevice = (Integer) deviceTimeout.elementAt(timeoutIdx);
                String timeoutJobId = (String) taskIdTimeout.elementAt(timeoutIdx);
                Integer timeoutNoticeId = (Integer) noticeIdTimeout.elementAt(timeoutIdx);

                // A device key with no node is logged by its key and still marked timed out.
                MxNode timeoutNode = com.hp.mx.core.controllers.MxNodeController.getDefaultControllerNoEx().getNodeByKey(timeoutDevice);
                com.hp.mx.utilities.DebugOutput.log(viewDebug, 10, "SWComponentStatusPolling.timeout on device " + (timeoutNode != null ? timeoutNode.getDeviceName() : String.valueOf(timeoutDevice)));

                com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler.updateSWComponentEventStatus(timeoutDevice, timeoutNoticeId, 99);
            }

            for (int listIdx = 0; listIdx < deviceList.size(); listIdx++) {
                Integer listDevice = (Integer) deviceList.elementAt(listIdx);
                // Pending rows whose device key no longer resolves to a node are skipped and left
                // unchanged, unlike timed-out rows.
                MxNode device = com.hp.mx.core.controllers.MxNodeController.getDefaultControllerNoEx().getNodeByKey(listDevice);
                if (device == null)
                    continue;
                String listJobId = (String) taskIdList.elementAt(listIdx);
                Integer listNoticeId = (Integer) noticeIdList.elementAt(listIdx);
                com.hp.mx.utilities.DebugOutput.log(viewDebug, 10, "SWComponentStatusPolling.Polling device " + device.getDeviceName());

                // The notice id is passed as the task id, and the return value is not checked, so
                // a failed request leaves the row as it is for a later poll.
                GetSWCStatusInfo(device, listNoticeId.toString());
            }
        }

        com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling.determineOutputState. Exit\t" + System.currentTimeMillis());

        if (firstTime)
            firstTime = false;

        return true;
    }

    /**
     * Returns 0 after pushing an event, or -1 when the device reply is missing or its status is
     * outside 1 to 299. It uses eventHandler, so start must have run.
     */
    public int GetSWCStatusInfo(MxNode device, String taskId) {

        int opStat = -1;
        String eventData = "";

        // create the request header
        String request = SWMgrXMLHelper.getStatusRequest("XEStatusPolling", taskId);

        com.hp.mx.utilities.DebugOutput.log(viewDebug, 10, "SWComponentStatusPolling. resquestHeader\n" + request);

        // gather the mxUser associated with this task so we can authenticate
        MxUser user = com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler.getNoticeUser(taskId);

        SWMgrXMLHelper xmlHelper = new SWMgrXMLHelper();
        // pass down the user for the request
        SWMgrXMLHelper.HTTPResponseData respData = xmlHelper.newPostSWDRequest("POST", device, "vcagent", request, user);

        com.hp.mx.utilities.DebugOutput.log(viewDebug, 30, "SWComponentStatusPolling. response data\n" + respData);

        int reqStat = 0;
        // A null response keeps reqStat at 0, which falls into the error branch.
        if (respData != null)
            reqStat = respData.getOpStatus();

        if ((reqStat > 0) && (reqStat < 300)) {
            String endTag = "</Event_specific></httpEvent>";
            String startTag = "<httpEvent><Event_specific><Category>CPQ_VCAgent</Category><id>GetTaskStatus</id>\n";

            try {
                // If conversion throws, eventData stays empty and an event with an empty body is
                // still pushed.
                eventData = respData.getRespString();
            } catch (Exception e) {
                com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling error converting response to string");
                e.printStackTrace();
            }

            // The reply is wrapped in httpEvent and Event_specific tags; when it starts with an
            // XML declaration, the wrapper goes after it so the declaration stays first. Example:
            // '<?xml version="1.0"?><S/>' becomes the declaration, then the start tag, then
            // '<S/>', then the end tag, each on its own line. A '?>' at index 0 or nowhere makes
            // the whole text get wrapped.
            int tagIdx = eventData.indexOf("?>"); // find the header tag
            if (tagIdx > 0) {
                tagIdx += 2; // skip past "?>"
                String xmlTag = eventData.substring(0, tagIdx);
                String data = eventData.substring(tagIdx, /* totalLength */ eventData.length());
                eventData = xmlTag + "\n" + startTag + "\n" + data + "\n" + endTag;
            } else
                eventData = startTag + eventData + endTag;

            com.hp.mx.utilities.DebugOutput.log(viewDebug, 20, "SWComponentStatusPolling. Event data\n" + eventData);

            // pack the event data and the IPAddress to the internal queue
            java.util.Vector eventDataVect = new java.util.Vector(2);
            // Element 0 is the device's first IP address and element 1 the wrapped XML; the
            // handler's queue takes this pair.
            eventDataVect.add(device.getIPAddress(0));
            eventDataVect.add(eventData);
            eventHandler.pushSWCEventObj(eventDataVect);

            opStat = 0;
            com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling. fired Software Deployment get status Event");
        } else
            com.hp.mx.utilities.DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling.GetSWCStatusInfo received HTTP error " + reqStat + " from " + device.getDeviceName());

        return opStat;
    }
}
