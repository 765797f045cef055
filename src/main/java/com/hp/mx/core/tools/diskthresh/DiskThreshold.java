/*
 * Pushes disk-space threshold settings to a managed device's web agent as a URL-encoded form POST.
 * setDataModel turns the user's DiskThresholdDataModel into the request body and keeps it in the
 * data field. determineOutputState reads that field, so setDataModel must run first; it posts the
 * body and records the outcome through ErrorObject log entries and target states. The construction
 * callbacks bracket a run: constructionStarting clears the body and arms the creation of one
 * in-progress task notice, and constructionCompleted sets that notice back to active and resets
 * the fields.
 */
package com.hp.mx.core.tools.diskthresh;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.ErrorObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.security.SteManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpsException;
import org.apache.commons.httpclient.methods.PostMethod;

public class DiskThreshold extends DefaultDeviceAutomationTask {

    /**
     * Form-encoded request body, built by setDataModel and posted by determineOutputState; null
     * until setDataModel succeeds, and null again after either construction callback.
     */
    private byte[] data;
    /**
     * Id and object of the in-progress notice created on the first determineOutputState call after
     * constructionStarting; both stay 0 and null if creating the notice fails.
     */
    private int taskNoticeId;
    private AlertObject theTaskNotice;
    /**
     * True only between constructionStarting and the next determineOutputState call, so at most
     * one notice is created per construction.
     */
    private boolean logNewEvents = false;

    public DiskThreshold() {
    }

    /**
     * return the component name
     */
    @Override
    public String ComponentName() {
        return "SetDiskThreshold";
    }
    // -- our debug logger
    private static DebugSubsystem myDebug = new DebugSubsystem(DiskThreshold.class);

    @Override
    public DebugSubsystem getDebugLogger() {
        return myDebug;
    }

    @Override
    public void constructionStarting(ConstructionStateEvent cse) {
        super.constructionStarting(cse);
        // Drops any body from an earlier run; setDataModel must rebuild it before the post.
        data = null;
        // Arms notice creation for the next determineOutputState call.
        logNewEvents = true;
    }

    /**
     * destroy all data, object is over...
     */
    @Override
    public void constructionCompleted(ConstructionStateEvent cse) {
        data = null;

        // Present only if determineOutputState created a notice during this construction.
        if (theTaskNotice != null) {
            // -- change the state back to active, now that this task is done with this log object
            theTaskNotice.setState(AlertState.ACTIVE.getEventStateId());
            try {
                // The state change is written in the runnable task's transaction; each listed
                // failure is caught and ignored, so the resets and the base cleanup below still
                // run.
                AlertController.getDefaultController().updateAlert(getRunnableTask().getTransaction(), theTaskNotice);
            } catch (MxObjectPersistenceException ex) {
            } catch (InvalidAlertException ex) {
            } catch (MxInvalidTransactionException ex) {
            } catch (UndefinedAlertTypeException ex) {
            } catch (UndefinedAlertException ex) {
            }
        }

        // Cleared after the update so the next construction starts with no notice.
        theTaskNotice = null;
        taskNoticeId = 0;
        // Base class cleanup runs last, after this task's own state is cleared.
        super.constructionCompleted(cse);
    }

    /**
     * set the user parameters for the DiskThresholdDataModel
     * also, sets up the data to be sent to the client 
     */
    @Override
    public void setDataModel(TaskUserParameters theDataModel) {
        super.setDataModel(theDataModel);
        DiskThresholdDataModel model = null;

        // A model of any other type is logged and replaced by a fresh model with critical and
        // warning set to 100, both resets left at 0 and interval at its default of 120.
        if (theDataModel instanceof DiskThresholdDataModel) {
            model = (DiskThresholdDataModel) theDataModel;
        } else {
            myDebug.log(1, "ERROR, the disk threshold model was wrong type !!");
            model = new DiskThresholdDataModel();
            model.setCritical(100);
            model.setWarning(100);
        }

        // Every value is a decimal int string, which URLEncoder.encode leaves unchanged. Example:
        // critical 90, warning 80, critical reset 85, warning reset 75 and interval 120 give
        // DISKSPACE=1&INDEX=-1&CRITICAL=90&WARNING=80&CRITICAL_RESET=85&WARNING_RESET=75&INTERVAL=120&STATUS=
        // followed by the four letters from buildSecurityCode.
        StringBuffer output = new StringBuffer(1024);
        output.append("DISKSPACE=");
        output.append(URLEncoder.encode("1"));
        output.append("&INDEX=");
        output.append(URLEncoder.encode("-1"));
        output.append("&CRITICAL=");
        String temp = "" + model.getCritical();
        output.append(URLEncoder.encode(temp));
        output.append("&WARNING=");
        temp = "" + model.getWarning();
        output.append(URLEncoder.encode(temp));
        output.append("&CRITICAL_RESET=");
        temp = "" + model.getCriticalReset();
        output.append(URLEncoder.encode(temp));
        output.append("&WARNING_RESET=");
        temp = "" + model.getWarningReset();
        output.append(URLEncoder.encode(temp));
        output.append("&INTERVAL=");
        temp = "" + model.getInterval();
        output.append(URLEncoder.encode(temp));
        output.append("&STATUS=");
        // STATUS is derived from the four threshold values only; the interval does not take part.
        temp = "" + buildSecurityCode(model.getCritical(), model.getCriticalReset(), model.getWarning(), model.getWarningReset());
        output.append(URLEncoder.encode(temp));
        try {
            // Converts the text to bytes with the platform default charset, so the ASCII body's
            // byte count matches its character count and serves as the content length later. On
            // failure data keeps its previous value and the error is only logged.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Writer out = new BufferedWriter(new OutputStreamWriter(baos));
            out.write(output.toString());
            out.flush();
            data = baos.toByteArray();
        } catch (Exception ex) {
            myDebug.exception(ex);
        }
    }

    /**
     * sets up and initiates a post request to the agent port
     */
    @Override
    public boolean determineOutputState(boolean comingFromPath) {
        //Make a call to the base class method, so that is can update state..
        super.determineOutputState(comingFromPath);

        updateCurrentTargetStatus(MxTargetState_t.RUNNING);

        // If the current notice is already this task's own set-threshold notice type, the target
        // is marked COMPLETE and nothing is posted.
        AlertObject curAlert = getCurrentNotice();
        if (curAlert != null && curAlert.getAlertTypeObj() != null && curAlert.getAlertTypeObj().getNameString().equals("compaq.task.setDiskThresh")) {
            updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
            return true;
        }

        // Creates one in-progress informational notice on the local management host and links it
        // to this task's job. A failure is only logged, and theTaskNotice may stay null; the flag
        // is cleared either way, so later calls do not retry.
        if (logNewEvents) {
            try {
                taskNoticeId = AlertController.getDefaultController().addNewAlert("compaq.task.setDiskThresh", AlertState.INPROGRESS, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
                theTaskNotice = AlertController.getDefaultController().getAlert(taskNoticeId);
                myDebug.log(20, "Creating a new disk thresh task event");

                // -- set the linked to ID
                theTaskNotice.setRelatedJobId(this.getJobForTheTask().getJobID());
            } catch (Exception ex) {
                myDebug.log(1, "Create notice error " + ex);
            }

            logNewEvents = false;
        }

        // One ErrorObject per call, tied to the task notice, carries the resource id and severity
        // of whichever outcome is logged below.
        ErrorObject errobj = new ErrorObject(theTaskNotice);
        // A call that does not come from the path, or a cancelled task, ends as CANCELLED with a
        // MAJOR entry.
        if (!comingFromPath || getIsTaskCancelled()) {
            updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
            myDebug.log(15, "set disk threshold task was cancelled..");
            errobj.setErrResourceId("taskStatus.SetDiskThreshCancelled");
            errobj.setErrorStatus(AlertSeverity.MAJOR);
            createMxTargetStatusLogData(errobj);
            return false;
        }

        // A missing or deleted device is marked FAILED without a log entry.
        if (getDevice() == null || getDevice().isDeviceDeleted()) {
            updateCurrentTargetStatus(MxTargetState_t.FAILED);
            return false;
        }


        // -- can we even poll this device? If not, then no address to connect
        if (!getDevice().canDeviceBePolled()) {
            errobj.setErrResourceId("taskStatus.SDNoAddress");
            errobj.setErrorStatus(AlertSeverity.MAJOR);
            createMxTargetStatusLogData(errobj);
            // Unpollable devices are marked SKIPPED rather than FAILED.
            updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
            return false;
        }

        PostMethod reqMethod = null;

        try {

            // A device with no IP address logs the no-address entry and returns false, leaving the
            // target state as RUNNING from earlier in this call.
            if (this.getDevice().getIPAddressCount() == 0) {
                errobj.setErrResourceId("taskStatus.SDNoAddress");
                errobj.setErrorStatus(AlertSeverity.MAJOR);
                createMxTargetStatusLogData(errobj);
                return false;
            }
            

            boolean useSte = false;
            String url = null;
            // Positive STE support selects HTTPS on one fixed port and the SteManager send;
            // otherwise plain HTTP on another fixed port is used. Both go to the same agent page
            // on the device's link name.
            if (this.getDevice().getSteSupport() > 0)
            {
                useSte = true;
                myDebug.log(15, "set disk threshold task using STE on " + this.getDevice());
            }
            
            if (useSte)
                url = new String("https://" + this.getDevice().getDeviceLinkName() + ":2381/webagent/blank.tpl");
            else 
                url = new String("http://" + this.getDevice().getDeviceLinkName() + ":2301/webagent/blank.tpl");

            // The cast relies on getMethod returning a PostMethod for POST. data must already be
            // set by setDataModel; if it is null, data.length throws and the generic catch reports
            // SetDiskThreshFailed.
            reqMethod = (PostMethod) MxHttpClientManager.getMethod("POST", url);
            reqMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
            reqMethod.setRequestContentLength(data.length);
            reqMethod.setRequestHeader("Compaq-WBEM-Flags", "NoCookie");

            // A fresh stream over the shared byte array feeds the request, so the array itself is
            // left intact.
            InputStream stream = new ByteArrayInputStream(data);
            reqMethod.setRequestBody(stream);

            if (useSte)
            {
                // The STE path sends the request as the task's executing user.
                SteManager.executeMethod(reqMethod, this.getTaskExecutingUser(), 4);
            }
            else
                MxHttpClientManager.executeMethod(reqMethod);

            // Any status other than 200 fails. The code is stored and the resource id defaults to
            // the generic failure, replaced for 401, 403 and 500; for example, 403 ends with
            // taskStatus.Unauthorized and 404 keeps taskStatus.SetDiskThreshFailed.
            if (reqMethod.getStatusCode() != 200) {
                int errorCode = reqMethod.getStatusCode();
                errobj.setErrorCode(errorCode);
                errobj.setErrResourceId("taskStatus.SetDiskThreshFailed");
                errobj.setErrorStatus(AlertSeverity.MAJOR);

                if (errorCode == 401)
                    errobj.setErrResourceId("taskStatus.XeUserAccessNotSet");
                else if (errorCode == 403)
                    errobj.setErrResourceId("taskStatus.Unauthorized");
                else if (errorCode == 500)
                    errobj.setErrResourceId("taskStatus.notResponding");

                myDebug.log(15, "set disk threshold error " + errorCode + " on " + this.getDevice());

                createMxTargetStatusLogData(errobj);
                return false;
            }

            // Reached only on a 200 reply, the one path that returns true after posting.
            errobj.setErrResourceId("taskStatus.SetDiskThreshOK");
            errobj.setErrorStatus(AlertSeverity.OK);
            createMxTargetStatusLogData(errobj);
            return true;
        } catch (HttpsException e) {
            myDebug.log(6, "SetDiskThresh https exception on " + this.getDevice() + " exception " + e + " error code " + e.getErrorCode());
            myDebug.exception(e);

            errobj.setErrResourceId("taskStatus.SetDiskThreshFailed");
            errobj.setErrorStatus(AlertSeverity.MAJOR);            

            // HTTPS error codes 2, 5, 6 and 7 choose specific certificate or SSL resource ids; any
            // other code keeps the generic failure id set just above.
            switch (e.getErrorCode()) {
                case 2:
                    errobj.setErrResourceId("taskStatus.certUnknown");
                    break;
                case 5:
                    errobj.setErrResourceId("taskStatus.sslMisconfig");
                    break;
                case 6:
                    errobj.setErrResourceId("taskStatus.peerNotAuth");
                    break;
                case 7:
                    errobj.setErrResourceId("taskStatus.sslProtocol");
                    break;
            }
            createMxTargetStatusLogData(errobj);
            return false;
        } catch (Exception e) {
            // Any other exception, including one caused by a missing body, is logged as the
            // generic failure.
            errobj.setErrResourceId("taskStatus.SetDiskThreshFailed");
            errobj.setErrorStatus(AlertSeverity.MAJOR);

            createMxTargetStatusLogData(errobj);
            myDebug.log(15, "set disk threshold error " + e + " on " + this.getDevice());
            myDebug.exception(e);
            return false;
        } finally {
            // Runs on every exit once the request object exists, including error returns, and
            // frees its connection.
            if (reqMethod != null) {
                reqMethod.releaseConnection();
            }
        }
    }

    // -- scrambles the threshold values into the four letter STATUS code expected by the agent
    private String buildSecurityCode(int nCritical, int nCriticalReset, int nWarning, int nWarningReset) {

        StringBuffer sb = new StringBuffer();

        int KEY_SIZE = 4;

        char MIN_KEY1 = 'A';
        char MAX_KEY1 = 'Z';
        char MIN_KEY2 = 'a';
        char MAX_KEY2 = 'z';
        int nKey[] = {0x00, 0x00, 0x00, 0x00};
        char[] nCode = new char[KEY_SIZE];
        char[] szCode = new char[KEY_SIZE + 1];

        // Each code char starts as one key entry XORed with one threshold and cast to a 16-bit
        // char, in the order critical, critical reset, warning, warning reset.
        nCode[0] = (char) (nKey[0] ^ nCritical);
        nCode[1] = (char) (nKey[1] ^ nCriticalReset);
        nCode[2] = (char) (nKey[2] ^ nWarning);
        nCode[3] = (char) (nKey[3] ^ nWarningReset);

        // Maps every char to a letter. A value in A–Z is never also in a–z, so it becomes (value %
        // 26) + 'a'; any other value becomes (value % 26) + 'A'. Example: 90 ('Z') gives 12, so
        // 'm'; 50 gives 24, so 'Y'; 100 ('d') gives 22, so 'W'.
        for (int i = 0; i < KEY_SIZE; i++) {
            if (nCode[i] >= MIN_KEY1 && nCode[i] <= MAX_KEY1) {
                if (nCode[i] < MIN_KEY2 || nCode[i] > MAX_KEY2) {
                    nCode[i] = (char) ((nCode[i] % 26) + MIN_KEY2);
                }
            } else {
                nCode[i] = (char) ((nCode[i] % 26) + MIN_KEY1);
            }
            sb.append(nCode[i]);
        }


        // The result always holds four letters, one per threshold.
        return sb.toString();
    }
}
