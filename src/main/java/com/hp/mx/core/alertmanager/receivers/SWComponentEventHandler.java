/*
 * Receives software-component events from the automation interconnect, queues them and handles
 * them one at a time on a background thread. eventOccurred pushes each event payload onto a static
 * list; run waits on this handler's monitor, pops the oldest entry and passes its device IP
 * address and XML text to processEvent. processEvent parses the XML and branches on the first id
 * element: status and completion events are written to the SWComponentEvents table for the device
 * and job, and the related alert's severity is raised from the reported status. Install-complete
 * events also mark the device's job target complete. start must register the sinks and launch the
 * thread before anything is consumed; stop sets terminate and wakes the waiting thread.
 */
package com.hp.mx.core.alertmanager.receivers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.Message;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxJobController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxJobIfc;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentComponent;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentDcComp;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxDefaultUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* <p>Title:SW ComponentEventHandler Class</p>
* <p>Description: Listens for and processes software component events from device agents and the version control repository</p>
*/

public class SWComponentEventHandler implements Runnable, AutomationListener, HTTPEventHandlerInterface{
    
    /**
     * Registered as an event sink name in start; its numeric id, from Message.getMessageId, is
     * cached in SWCEventId and matched in eventOccurred.
     */
    public static final String SWComponentEventId = "VCAGENT";
    /**
     * Second sink name registered in start; its numeric id is cached in VCRMEventIdNum so
     * eventOccurred accepts events carrying either id.
     */
    public static final String VCRMEventId = "Version Control Repository Manager";
    /**
     * Shared debug channel; the integer passed to DebugOutput.log alongside it is the detail level
     * of each message.
     */
    public static DebugSubsystem viewDebug = new DebugSubsystem(SWComponentEventHandler.class, "SoftwareDeployment");
    
    // Event value
    public static final int ERROR = 0;
    /**
     * SUCCESS is not listed in getStatusReportValue, so it is reported as itself and leaves an
     * alert at OK severity.
     */
    public static final int SUCCESS = 1;
    /**
     * REBOOT_SUCCESS also falls through getStatusReportValue unchanged, so updateNotice treats it
     * like SUCCESS.
     */
    public static final int REBOOT_SUCCESS = 2;
    /**
     * INPROGRESS and IN_QUEUE are the only two codes that isTerminalStatus treats as non-terminal.
     */
    public static final int INPROGRESS = 3;
    /**
     * BUSY_REJECT and TASK_CANCELLED are reported as MINOR_ERROR, which updateNotice turns into
     * MINOR severity.
     */
    public static final int BUSY_REJECT = 4;
    /**
     * TIMEOUT_ERROR, FAILED_WAKEUP, DEVICE_REMOVED and the 90 to 93 codes are all reported as
     * ERROR, which updateNotice turns into MAJOR severity.
     */
    public static final int TIMEOUT_ERROR = 99;
    public static final int IN_QUEUE = 98;
    public static final int MINOR_ERROR = 97;
    public static final int FAILED_WAKEUP = 96;
    public static final int TASK_CANCELLED = 95;
    public static final int DEVICE_REMOVED = 94;
    public static final int NO_DEVICE_ADDRESS = 93; // Unable to get address from node obj
    public static final int HTTP_DISABLED = 92; // HTTP service is not enabled on the server
    public static final int HTTP_NOT_ON_AGENT = 91; // Device doesn't have HTTPService
    public static final int AGENT_NOT_ON_DEVICE = 90; // Device doesn't have VCA
    /**
     * SIM_RESTARTED is not listed in getStatusReportValue and is below HTTP_ERROR, so it is
     * reported unchanged and maps to OK severity.
     */
    public static final int SIM_RESTARTED = 89;
    /**
     * The 200 to 202 codes are below HTTP_ERROR and unlisted, so getStatusReportValue returns them
     * unchanged.
     */
    public static final int SWITCH_TOO_MANY_COMPONENTS = 200;
    public static final int SWITCH_NOT_SWITCH_COMPONENT = 201;
    public static final int SWITCH_ERROR_RETRIEVING_COMPONENT = 202;
    /**
     * HTTP_ERROR and HTTP_INTERNAL_ERROR_GENERAL share the value 1000, and any status at or above
     * 1000 is reported as ERROR; 1001, 1002, 1003 and 1007 therefore all yield MAJOR severity.
     */
    public static final int HTTP_ERROR = 1000; // Error on http connection
    public static final int HTTP_INTERNAL_ERROR_GENERAL = 1000; // Error on http connection
    public static final int HTTP_INTERNAL_ERROR_BAD_URL = 1001; // Error on http connection
    public static final int HTTP_INTERNAL_ERROR_EXEC =   1002; // Error on http connection
    public static final int HTTP_INTERNAL_ERROR_NULL_USER =   1003; // Null user
    public static final int CANNOT_UPDATE_CIM7_DEVICE = 1007;
    
    // Event types
    public static final int UNKNOWN = 100;
    /**
     * STATUS is the statusType that processTaskStatusEvent writes to SWComponentEvents.
     */
    public static final int STATUS = 101;
    public static final int DOWNLOAD = 102;
    public static final int INSTALLATION = 103;
    public static final int INVENTORY = 104;
    
    /**
     * These strings are compared case-insensitively with the trimmed text of the first id element
     * in processEvent.
     */
    public static final String taskStatusEvent = "GetTaskStatus";
    public static final String downloadCompleteEvent = "DownloadComplete";
    public static final String installCompleteEvent = "InstallComplete";
    public static final String vcrmUpdateEvent = "Automatic Update";
    
    /**
     * Static flag checked in start, so the sinks are added and the worker launched once per class
     * load; stop leaves it as it is.
     */
    static boolean registeredEvent = false;
    /**
     * Static FIFO shared by every instance; run expects each entry to be a Vector whose first
     * element is the IP address and whose second is the XML text.
     */
    static List eventQueue = new ArrayList();
    
    /**
     * Volatile so that run's loop condition sees the value stop writes from another thread.
     */
    private volatile boolean terminate = false;
    /**
     * Resolved once at construction so that eventOccurred compares integers instead of names.
     */
    int SWCEventId = Message.getMessageId(SWComponentEventId);
    int VCRMEventIdNum = Message.getMessageId(VCRMEventId);
    Integer SynchObj = new Integer(1);
    
    public void SWComponentEventHandler(){
        
    }
    
    public String ComponentName() {
        return ("SWComponentEventHandler");
    }
    
    /**
     * Synchronized with the flag check, so concurrent start calls cannot both register the sinks
     * or launch two workers; the handler itself is passed to Runnable2.runThis as the Runnable.
     */
    public synchronized void start() {
        if (!registeredEvent){
            DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.Start");
            InterconnectEngine.maEngine.addEventSink (this, SWComponentEventId);
            InterconnectEngine.maEngine.addEventSink(this, VCRMEventId);
            registeredEvent = true;
            
            Runnable2.runThis(this);
        }
    }
    
    /**
     * Drains before terminating by polling the queue size every 500 ms. The worker keeps popping
     * while stop waits, and terminate is set only after the queue empties or the wait runs out.
     */
    public void stop() {
        DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.Stop");
        InterconnectEngine.maEngine.removeEventSink(this, SWComponentEventId);
        // Wait max of 60 seconds for any event processing to complete
        int waitCount = 0;
        // The size check takes this handler's lock, so it never reads the list while a push or pop
        // is in progress.
        while (getEventQueueSize() > 0){
            try{ 
                Thread.sleep(500);
            }
            catch (Exception e){}
            //If we waited for 60 seconds (120*500 = 60000) to complete event processing, stop
            waitCount++;
            // waitCount passes 120 after the 121st sleep, so the wait is capped at about 60.5
            // seconds even if events are still queued.
            if (waitCount > 120) break;
        }
        terminate = true;
        // notifyAll must be called while holding the monitor, otherwise it throws
        // IllegalMonitorStateException; it wakes a worker blocked in waitForEventAvailable so it
        // sees terminate and leaves run.
        synchronized (this){
            notifyAll();
        }
    }
    
    /**
     * Every sink event is delivered here, so other ids are ignored; a matching event is cast to
     * GenericEvent and its data is queued without being inspected.
     */
    public void eventOccurred(AutomationEvent ae) {
        int eventId = ae.getEventId();
        if (eventId == SWCEventId || eventId == VCRMEventIdNum){
            DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.eventOccurred.\t" + System.currentTimeMillis());
            GenericEvent ge = (GenericEvent) ae;
            // The data holds the device IP address and the XML content
            Object request = ge.getData();
            pushSWCEventObj(request);
        }
        
    }
    
    /**
     * Consumer loop: each pass blocks until the queue is non-empty or terminate is set. Any
     * exception from one event is logged and the loop continues, so a bad payload does not stop
     * later events.
     */
    public void run (){
        while (!terminate){
            try{
                DebugOutput.log (viewDebug, 20, "SWComponentEventHandler.Waitting for HTTP Event ");
                waitForEventAvailable ();
                // Check if there is anything in the queue
                if(getEventQueueSize() != 0){
                    // The size is re-checked before popping because waitForEventAvailable also
                    // returns on terminate with an empty queue; popping an empty list would throw
                    // IndexOutOfBoundsException.
                    Vector eventData = (Vector)popSWCEventObj();
                    DebugOutput.log (viewDebug, 10, "SWComponentEventHandler.Start response.\t" + System.currentTimeMillis());
                    // A payload of any other shape throws ClassCastException or
                    // ArrayIndexOutOfBoundsException here, which the catch below logs.
                    String devIpAddr = (String)eventData.elementAt(0);
                    String XMLData = (String)eventData.elementAt(1);
                    processEvent(devIpAddr, XMLData);
                    DebugOutput.log (viewDebug, 10, "SWComponentEventHandler.End response.\t" + System.currentTimeMillis());
                }
            }
            catch (Exception e){
                viewDebug.error("SWComponentEventHandler.Run() Errorr " + e);
                viewDebug.exception(e);
            }
        }
    }
    
    /**
     * The while loop re-checks after each wake-up, so spurious or unrelated notifications send the
     * thread back to waiting. An interrupt is logged and waiting resumes unless terminate is set.
     */
    public synchronized void waitForEventAvailable(){
        while (getEventQueueSize() == 0 && !terminate){
            try{
                wait();
            } catch (Exception e) {
                viewDebug.error("SWComponentEventHandler.IsEventAvailable Error " + e);
            }
        }

    }
    
    /**
     * Removes from the front, giving first-in first-out order; the caller must ensure the list is
     * non-empty.
     */
    public synchronized Object popSWCEventObj(){
        return eventQueue.remove(0);
    }
    
    /**
     * notifyAll wakes the worker blocked in waitForEventAvailable on this same monitor.
     */
    public synchronized void pushSWCEventObj(Object p){
        eventQueue.add(p);
        notifyAll();
    }
    
    public synchronized int getEventQueueSize(){
        return eventQueue.size();
    }
    
    /**
     * Resolves the sender, parses the XML and dispatches on the id element's text. Every failure
     * is caught and logged, so a malformed event is dropped without affecting the caller's loop.
     */
    public  void processEvent(String devIpAddr, String XMLData){
        DebugOutput.log(viewDebug, 25, "Event XMLData\n" + new String(XMLData));
        try{
            // The NoEx controller yields null for an address not in inventory, and such events are
            // ignored.
            MxNode dev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(devIpAddr);
            // check if the device is in inventory
            if (dev == null){ 
                DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.processEvent. Received HTTP event from undiscovery device (" + devIpAddr + ")");
                return;
            }
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs in event data received from devices
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            // The text is turned into UTF-8 bytes so the parser reads a byte stream, as
            // DocumentBuilder.parse expects an InputStream here.
            ByteArrayInputStream xmlStream = new ByteArrayInputStream(XMLData.getBytes("UTF-8"));
            Document doc = docBuilder.parse(xmlStream);
            Element eventElem = doc.getDocumentElement();
            String eventId = null ;
            String eventType = null;
            boolean validEvent = false;

            // Check if there are required infomation for update
            NodeList nodeList = eventElem.getElementsByTagName("id");
            // Only the first id element is read; an empty id element has no child, so getNodeValue
            // on null throws NullPointerException, which the generic catch logs.
            if (nodeList != null && nodeList.getLength() > 0){
                Element tmpElement = (Element)nodeList.item(0);
                Node valNode = tmpElement.getFirstChild();
                // For example, id text " InstallComplete " trims to InstallComplete and matches
                // installCompleteEvent regardless of case.
                eventType = valNode.getNodeValue().trim();
            }
            if (eventType != null){
                //Get taskid from event
                nodeList = eventElem.getElementsByTagName("taskid");
                if (nodeList != null && nodeList.getLength() > 0){
                    Node valNode = nodeList.item(0).getFirstChild();
                    // The taskid text is the alert (notice) id; an empty taskid element fails the
                    // same way as an empty id element.
                    eventId = valNode.getNodeValue().trim();
                }
                if (eventType.equalsIgnoreCase(taskStatusEvent)){
                    DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processEvent. Status event from device " + dev.getDeviceName());
                    // Status events go straight to the table update; the device and the raw XML
                    // are passed along for storage.
                    processTaskStatusEvent(eventElem, dev, XMLData);
                }
                else if (eventType.equalsIgnoreCase(installCompleteEvent) || eventType.equalsIgnoreCase(downloadCompleteEvent)){
                    // Install or download completed event
                    boolean installCompleted=false;
                    if (eventType.equalsIgnoreCase(installCompleteEvent)){
                        DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processEvent. Install complete event from device " +dev.getDeviceName());
                        installCompleted=true;
                    }else{
                        DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processEvent. Download completed from device " + dev.getDeviceName());
                    }

                    // Without a taskid there is no alert to link, so completion events lacking one
                    // are only logged.
                    if (eventId != null){
                        // Notify the SWDeployment
                        Vector data = new Vector(2);
                        // new Integer throws NumberFormatException for non-numeric taskid text,
                        // ending processing in the generic catch before any event is fired.
                        data.addElement(new Integer(eventId));
                        data.addElement(new Integer(dev.getDeviceKey()));
                        // Fires the completion to the deployment component with the alert id and
                        // device key; this happens before the status row is written.
                        GenericEvent swdEvent = new GenericEvent(this, SWDeploymentComponent.downLoadCompletedEvent, data);
                        InterconnectEngine.maEngine.fireEvent(swdEvent);
                        
                        // Update the status and take action
                        processTaskStatusEvent(eventElem, dev, XMLData);
                        // Only install completion marks the job target COMPLETE; the job id comes
                        // from the alert named by taskid, e.g. taskid 42 gives alert 42 and its
                        // related job.
                        if(installCompleted){
                            DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processEvent. installCompleteEvent update SW status on " + dev.getDeviceName());
                            AlertObject alert = AlertController.getDefaultController().getAlert(Integer.parseInt(eventId));
                            String jobId = alert.getRelatedJobId();
                            updateTargetJobStatus(jobId,dev,MxTargetState_t.COMPLETE,alert);
                            
                        }

                    } else {
                        DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.processEvent. DownloadComplete received invalid taskId tag (null).");
                    }
                }
                else if (eventType.equalsIgnoreCase(vcrmUpdateEvent)){
                    // The repository update is first passed to CpqEvent's default handler with a
                    // fixed label, then a repository refresh is forced.
                    CpqEvent.defaultEventHandler("VCRM Updated", devIpAddr, XMLData);
                    String devName = null;
                    nodeList = eventElem.getElementsByTagName("devname");
                    if (nodeList != null && nodeList.getLength() > 0){
                        Element tmpElement = (Element)nodeList.item(0);
                        Node valNode = tmpElement.getFirstChild();
                        devName = valNode.getNodeValue().trim();
                    }
                    MxCoreTransaction coreTransaction = new MxCoreTransaction();
                    VCRepositoryController vcRepositoryController = VCRepositoryController.getDefaultController();
                    
                    // Unlike the first lookup, this controller can throw MxUndefinedNodeException,
                    // which the catch below logs.
                    MxNode reposNode = MxNodeController.getDefaultController().getNodeByIPAddress(devIpAddr);
                    vcRepositoryController.forceRepositoryUpdate(coreTransaction, reposNode, coreTransaction.getLocale());
                    DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processEvent. VCR change event from device " +dev.getDeviceName());
                }
                else{
                    // Unrecognised id values are logged with the device name and dropped.
                    DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.processEvent. Received invalid event type " + eventType + " on device " +dev.getDeviceName());
                }
                
            } else {
                DebugOutput.log (viewDebug, 5, "SWComponentEventHandler.processEvent. Received invalid event type. No id tag.");
            }
        }
        catch (MxUndefinedNodeException ex){
            // Reached when a lookup in the repository branch rejects the address.
            DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processEvent. Received HTTP event from undiscovery device (" + devIpAddr + ")");
            return;
        }
        
        catch (Exception e){
            // Catches parser, number-format and controller failures alike; only the message is
            // logged, not the stack trace.
            viewDebug.error("SWComponentEventHandler.ProcessEvent() Error" + e);
        }
    }
    
    /**
     * Sets one device's target state on a job and refreshes its software inventory. The user comes
     * from the job's run-by name. The state goes to the job and through the automation interface,
     * and a terminal job also updates the job status and reactivates the notice. The inner try
     * lets the inventory refresh run even when the automation update fails; all other failures are
     * logged.
     */
    public static void updateTargetJobStatus(String jobId,MxNode dev,MxTargetState_t status, AlertObject notice){
        try{
            MxJobIfc jobIfc = MxJobManager.getJobIfc (jobId);
            MxJob job = jobIfc.getJob();
            MxUser user = null;
            if(job!=null){
                String userStr = job.getTaskRunBy();
                MxUserName uName = new MxUserName(userStr);
                MxObjectID uID = new MxObjectID(uName);
                user = MxUserController.getDefaultController().getUser(uID);
            }
            MxTargetStatus stat = job.getTargetStatus (dev.getObjectID());
            stat.setState(status);
            // A clone of stat is passed here and another to updateTargetStatus, rather than stat
            // itself.
            job.addTargetStatus ((MxTargetStatus)stat.clone());
            try{
                // Throws ClassCastException when the job interface is not an automation job; the
                // inner catch logs it and skips the job-status update.
                MxAutomationJobIfc automationJobIfc = (MxAutomationJobIfc)jobIfc;
                automationJobIfc.updateTargetStatus ((MxTargetStatus)stat.clone());
                // Once the job has reached a terminal state, update the job status
                if(job.getState().isTerminal()){
                    automationJobIfc.updateJobStatus(job);
                    if (notice != null){
                        // The notice is set back to the ACTIVE state id before being saved, once
                        // the job is terminal.
                        notice.setState(AlertState.ACTIVE.getEventStateId());
                        try{
                            AlertController.getDefaultController().updateAlert (notice);
                        }catch(MxObjectPersistenceException ex1){
                            viewDebug.exception (ex1);
                        }catch(UndefinedAlertException ex1){
                            viewDebug.exception (ex1);
                        }
                    }
                }
            }catch(Exception ex){
                viewDebug.exception (ex);
            }
            // user stays null when the job lookup returned no job.
            SWDeploymentDcComp.updateDeviceSWInventoryStatus(dev,user);
            
        }catch(Exception e){
            viewDebug.error("in SWComponentEventHander.updateTaskStatus - " + e);
            viewDebug.exception(e);
        }
    }
    
    /**
     * Extracts taskid text plus the result and loghref attributes of the first taskStatus element,
     * then writes a STATUS row. getAttribute returns an empty string for a missing attribute, so
     * taskStat is non-null whenever taskStatus exists; an empty result then fails new Integer and
     * the exception reaches processEvent's catch.
     */
    private static void processTaskStatusEvent(Element eventElem, MxNode dev, String XMLData){
        String eventId = null ;
        String taskStat = null;
        String logUrl = null;
        NodeList nodeList = eventElem.getElementsByTagName("taskid");
        if (nodeList != null && nodeList.getLength() > 0){
            Node valNode = nodeList.item(0).getFirstChild();
            eventId = valNode.getNodeValue().trim();
        }
        //Get taskStatus from event
        nodeList = eventElem.getElementsByTagName("taskStatus");
        // No null check is needed: getElementsByTagName returns an empty list, not null, when
        // nothing matches.
        if (nodeList.getLength() > 0) {
            Element tmpElement = (Element)nodeList.item(0);
            taskStat = tmpElement.getAttribute("result");
            logUrl = tmpElement.getAttribute("loghref");
        }
        DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processTaskStatusEvent. Received GetTaskStatus Event on task " + eventId +" status "
        + taskStat);
        //If obtained taskId, then update the database with taskStat
        if (eventId != null && taskStat != null){
            DebugOutput.log (viewDebug, 10,"SWComponentEventHandler.processEvent. Update task "
            + eventId + ". TaskStatus:" + taskStat);
            // For example result="99" gives TIMEOUT_ERROR, stored as statusValue 99 and later
            // mapped to MAJOR severity.
            Integer eventStatus = new Integer(taskStat);
            updateSWCEventTable(eventId, dev.getDeviceKey(),STATUS, eventStatus,logUrl, XMLData);
        } else {
            DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.processTaskStatusEvent. Received Invalid GetTaskStatus Event on task " +eventId +" status "+ taskStat + "\nXML data:" + XMLData);
        }
    }
    
    /**
     * Replaces the device's row for the alert's job with the new status, log URL and XML, then
     * raises the alert severity. A row is written only if a delete removed an earlier one, so a
     * device and job pair with no existing row is logged and left untouched.
     */
    private static void updateSWCEventTable(String noticeStr, int deviceKey, int statusType, int status, String logUrl, String eventContent){
        Connection myConnection = null;
        ResultSet rSet = null;
        Statement stmt = null;
        PreparedStatement prepStatement = null;
        int noticeId = 0;
        // Default SQL timestamp expression for databases that are neither PostgreSQL nor Oracle;
        // it is spliced into the SQL text as is.
        String dateStr = "getDate()";
        if(MxCMS.isPostgreSQL()) {
            dateStr = "current_timestamp";
        } else if (MxCMS.isOracle()){
            // For Oracle the time is formatted in Java and wrapped in TO_TIMESTAMP_TZ; hh with a
            // matches HH with AM, SSS matches FF3, and Z gives an offset such as +0530 that TZHTZM
            // reads as hours and minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
            String tsStr = sdf.format(new Date());
            dateStr = "TO_TIMESTAMP_TZ("+"'"+tsStr+"','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM'"+")";
        }
        try{      
            DebugOutput.log(viewDebug, 30, "SWComponentEventHandler.updateSWCEventTable eventContent:\n" + new String (eventContent));
            // A non-numeric notice string throws here and is logged by the outer catch before any
            // connection is opened.
            noticeId = new Integer(noticeStr).intValue();
            // Retrieve job id from notice id
            AlertObject notice = AlertController.getDefaultController().getAlert(noticeId);
            String jobId = notice.getRelatedJobId();
        
            // Remove the existing records if any
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("SWComponentEventHandler.updateSWCEventTable1");
            stmt = myConnection.createStatement();
            // The row is keyed by device and job id, not notice id, so any notice of the same job
            // replaces it.
            int deletedRows = stmt.executeUpdate("delete from SWComponentEvents where deviceKey="+deviceKey+" AND jobId='" + jobId+"'");
            stmt.close();
            stmt = null;
            // A delete count of zero sends control to the else branch, which skips both the insert
            // and the notice update.
            if (deletedRows > 0){
                try{
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    // The XML is stored as UTF-8 bytes through a binary stream whose length is the
                    // byte count, not the character count.
                    outStream.write(eventContent.getBytes("UTF-8"));
                    if(!MxCMS.isOracle()) {
                        // One insert carries every column; logUrl and the XML content are bound
                        // parameters and the numbers and job id are concatenated.
                        prepStatement = myConnection.prepareStatement(
                        "insert into SWComponentEvents (deviceKey,statusType,"
                        +" statusValue, logUrl, updateTime, jobId, noticeId, xmlContent)  Values("
                        +deviceKey+","+statusType+","+status+",?,"+dateStr+", '"+jobId+"',"+noticeId+",?)");
                        // Set the values
                        prepStatement.setString(1, logUrl);
                        prepStatement.setBinaryStream(2,new ByteArrayInputStream(outStream.toByteArray()),outStream.size());
                        
                        prepStatement.executeUpdate();
                        prepStatement.clearParameters();
                        prepStatement.close();
                        prepStatement = null;
                        
                    } else {
                        // The Oracle path inserts only the key columns and the XML, then sets the
                        // remaining columns by a second statement matched on deviceKey and
                        // noticeId.
                        prepStatement = myConnection.prepareStatement("insert into SWComponentEvents (deviceKey, noticeId, xmlContent) values ("+deviceKey+", "+noticeId+", ?)");
                        // Set the values
                        prepStatement.setBinaryStream(1,new ByteArrayInputStream(outStream.toByteArray()),outStream.size());
                        
                        // Execute
                        prepStatement.executeUpdate();
                        prepStatement.clearParameters();
                        prepStatement.close();
                        prepStatement = null;
                        
                        // Update other fields
                        prepStatement = myConnection.prepareStatement("update SWComponentEvents set statusType="+statusType +
                        ", statusValue="+status+", logUrl= ?, jobId='" + jobId + "', updateTime=" + dateStr + " where deviceKey=" + 
                        deviceKey + " and noticeId="+noticeId);
                        // The log URL is the only bound parameter of the follow-up update.
                        prepStatement.setString(1, logUrl);
                        prepStatement.executeUpdate();
                        
                        prepStatement.close();
                        prepStatement = null;
                    }
                    DebugOutput.log (viewDebug, 10,"SWComponentEventHandler.updateSWCEventTable. Update event status to noticeId="
                    + noticeId +" deviceKey="+deviceKey);
                }catch (SQLException e){
                    // A failed insert is logged but control continues, so the notice severity is
                    // still updated with the new status.
                    DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.updateSWCEventTable. insert Error " + e);
                    e.printStackTrace();
                }
                // Update Notice
                updateNotice(noticeId, status);
            } else {
                // Reached when no prior row existed for this device and job.
                DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.updateSWCEventTable- Invalid record on deviceKey="+deviceKey+" noticeId="+noticeId);
            }
        }catch(Exception sqle){
            DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.updateSWCEventTable. Error " + sqle);
            sqle.printStackTrace();
        }finally {
            // Closes a prepared statement left open by an exception; stmt was already nulled after
            // the delete, so closeConnection sees it only if the delete itself failed.
            if (prepStatement != null){
                try{
                    prepStatement.close();
                    prepStatement = null;
                }catch(SQLException e){}
            }
            closeConnection(myConnection, stmt,rSet);            
        }
    }
    
    /**
     * Updates the status and time of the device's row for the alert's job without replacing its
     * XML. A terminal status also marks the job target COMPLETE, and the notice severity is
     * updated afterwards. Every error is logged, and the connection is released in finally.
     */
    public static void updateSWComponentEventStatus(int deviceKey, int noticeId,int status){
        String dateStr = "getDate()";
        if(MxCMS.isPostgreSQL()) {
            dateStr = "current_timestamp";
        } else if (MxCMS.isOracle()){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
            String tsStr = sdf.format(new Date());
            dateStr = "TO_TIMESTAMP_TZ("+"'"+tsStr+"','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM'"+")";
        }
 
        DebugOutput.log(viewDebug, 15, "SWComponentEventHandler.updateSWComponentEventStatus. Update noticeId " + noticeId + " Status " + status);
        Connection myConnection = null;
        Statement stmt = null;
        try{
            AlertObject notice = AlertController.getDefaultController().getAlert(noticeId);
            String jobId = notice.getRelatedJobId();
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("SWComponentEventHandler.updateSWCEventTable");
            stmt = myConnection.createStatement();
            // statusValue is written as a quoted string literal, e.g. '3', in contrast to the
            // unquoted number updateSWCEventTable inserts.
            stmt.executeUpdate("update SWComponentEvents set statusValue='"+status+"', UpdateTime = " + dateStr + " where DeviceKey="+deviceKey+" and jobId='"+jobId+"'");

            // For example status 98 only refreshes the row and the notice, while status 0 also
            // marks the target COMPLETE; error codes complete the target too.
            if(isTerminalStatus(status)){
                updateTargetJobStatus(jobId, MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(deviceKey)), MxTargetState_t.COMPLETE,notice);
            }
            // Update Notice Status
            updateNotice(noticeId,status);
            
        }catch (Exception se){
            DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.updateSWComponentEventStatus. Error " + se);
        }finally {
            closeConnection(myConnection, stmt,null); 
        }
    }
    
    /**
     * Unlisted and unknown codes default to true, so only 3 and 98 return false.
     */
    public static boolean isTerminalStatus(int status){
        boolean retval = true;
        if (status==INPROGRESS || status == IN_QUEUE){
            retval = false;
        }
        return retval;
    }
    
    /**
     * Collapses detailed codes to the three that updateNotice maps to severity: e.g. 4 gives 97,
     * 1002 gives 0, 96 gives 0, while 1 and 201 are returned unchanged.
     */
    public static int getStatusReportValue(int status){
        int reportStat = status;
        switch(status){
            case BUSY_REJECT:
            case TASK_CANCELLED:
                reportStat = MINOR_ERROR;
                break;
            case AGENT_NOT_ON_DEVICE:
            case HTTP_NOT_ON_AGENT:
            case HTTP_DISABLED:
            case NO_DEVICE_ADDRESS:
            case DEVICE_REMOVED:
            case FAILED_WAKEUP:
            case TIMEOUT_ERROR:
                reportStat = ERROR;
                break;
            default:
                if (status >= HTTP_ERROR){
                    reportStat =ERROR;
                }
                break;
        }
        return reportStat;
    }
    
    /**
     * Raises an alert's severity from a task status and never lowers it: ERROR maps to MAJOR,
     * MINOR_ERROR to MINOR, anything else to OK. For example a MINOR alert gets status 99 and
     * becomes MAJOR, and a later status 1 maps to OK, which is not greater, so it stays MAJOR.
     */
    public static void updateNotice(int masterNoticeId, int taskStatus){
        DebugOutput.log(viewDebug, 15, "SWComponentEventHandler.updateNotice. Update Notice " + masterNoticeId + " status to " + taskStatus);
        AlertObject taskNotice = null;
        AlertController myAlertController = null;
        try{
            myAlertController = AlertController.getDefaultController();
            taskNotice = myAlertController.getAlert(masterNoticeId);
        }catch(Exception ex){}
        if (taskNotice != null){
            AlertSeverity curSeverity = AlertSeverity.OK;
            switch (getStatusReportValue(taskStatus)){
                case ERROR:
                    curSeverity = AlertSeverity.MAJOR;
                    break;
                case MINOR_ERROR:
                    curSeverity = AlertSeverity.MINOR;
                    break;
                default:
                    break;
            }
            // Update the severity if it is larger
            if (curSeverity.isGreaterThan(taskNotice.getSeverity())){
                DebugOutput.log(viewDebug, 5, "SWComponentEventHandler.updateNotice. Update Notice " + masterNoticeId + " to " + curSeverity + " from " + taskNotice.getSeverity());    
                taskNotice.setSeverity(curSeverity);
                try{
                    myAlertController.updateAlert (taskNotice);
                }catch(MxException ex){
                    viewDebug.exception(ex);
                }
            }
        }
    }
    
    /**
     * Finds the user who ran the job linked to a notice. A transaction is opened as the default
     * full-rights user, and if that fails a null transaction is passed to getJob. Any failure in
     * the chain of alert, job, run-by name and user is logged and yields null.
     */
    public static MxUser getNoticeUser(String noticeId){
        MxUser user = null;
        Connection myConnection = null;
        ResultSet rSet = null;
        Statement stmt = null;
        try{
            MxCoreTransaction coreTransaction = null;
            try{
                MxUser defaultAdminUser = MxDefaultUser.getDefaultUser (MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                coreTransaction = new MxCoreTransaction(defaultAdminUser.getObjectID());
            }catch(Throwable ex){
                viewDebug.error("SWComponentEventHander.getNoticeUser() - error retrieving admin user: " + ex);
                // Null is already assigned to coreTransaction
            }
            
            // A non-numeric noticeId throws NumberFormatException here and the method returns
            // null.
            AlertObject alert = AlertController.getDefaultController().getAlert(new Integer(noticeId));
            String jobId = alert.getRelatedJobId();
            MxJob job = MxJobController.getDefaultController().getJob(coreTransaction,jobId);
            String jobUser = job.getTaskRunBy();
            MxObjectID userObjectId = new MxObjectID(new MxUserName(jobUser));
            user = MxUserController.getDefaultController().getUser(userObjectId);
            
        }catch(Exception e){
            DebugOutput.log(viewDebug, 5, "SWComponentStatusPolling.getNoticeUser. Error " + e);
            viewDebug.exception(e);
        }
        return user;
    }
    
    /**
     * Closes the result set and then the statement, logging a close failure. The connection is
     * released in finally, so it goes back to the database manager even when a close throws.
     */
    public static void closeConnection(Connection myConnection,Statement stmt,ResultSet rSet){
        try{
            if(rSet != null){
               rSet.close();
               rSet = null;
            }
            if(stmt != null){
               stmt.close();
               stmt = null;
            }
        }catch(SQLException sqle){
            DebugOutput.log(viewDebug, 5, "SWDeploymentDcComp.Close connection error "+sqle);
        }finally{
            try{
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }catch(SQLException sqle){
            }
        }
    }
}
