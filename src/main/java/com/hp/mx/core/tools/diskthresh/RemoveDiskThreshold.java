/*
 * Clears the disk-space threshold on a managed device's web agent by posting a fixed URL-encoded
 * form. setDataModel ignores the parameters it is given and stores the same body in data each
 * time. determineOutputState posts that body over HTTP or HTTPS and records the result through
 * ErrorObject entries and target states. constructionStarting clears the body and arms one
 * in-progress notice, and constructionCompleted sets that notice back to active and resets the
 * fields.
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

import org.apache.commons.httpclient.HttpsException;
import org.apache.commons.httpclient.methods.PostMethod;

public class RemoveDiskThreshold extends DefaultDeviceAutomationTask {

    /**
     * Shared by all instances and returned by getDebugLogger.
     */
    public static DebugSubsystem myDebug = new DebugSubsystem(RemoveDiskThreshold.class);

    public RemoveDiskThreshold() {
    }
    /**
     * The notice fields and the body are transient, so Java serialization does not save them;
     * logNewEvents is not transient.
     */
    private transient int taskNoticeId;
    private transient AlertObject theTaskNotice;
    /**
     * True only between constructionStarting and the first determineOutputState call, which limits
     * notice creation to one per construction.
     */
    private boolean logNewEvents = false;
    transient byte[] data;

    /**
     * return the component's name
     */
    @Override
    public String ComponentName() {
        return "RemoveDiskThreshold";
    }

    @Override
    public DebugSubsystem getDebugLogger() {
        return myDebug;
    }

    @Override
    public void constructionStarting(ConstructionStateEvent cse) {
        super.constructionStarting(cse);
        // Clears any earlier body; setDataModel must run before determineOutputState posts.
        data = null;
        logNewEvents = true;
    }

    /**
     * set up the user parameters - these are stanard for this task -
     * we don't really need any user paramaters for this task
     */
    @Override
    public void setDataModel(TaskUserParameters theDataModel) {
        // Only the base class keeps the parameters; the body built below does not use them.
        super.setDataModel(theDataModel);

        try {
            // The body is DISKSPACE=1&INDEX=-1&STATUS= plus a fixed four-letter code, with no
            // threshold fields. The values are appended raw because they contain no characters
            // that need URL encoding.
            StringBuffer output = new StringBuffer(1024);

            output.append("DISKSPACE=");
            output.append("1");

            output.append("&INDEX=");
            output.append("-1");

            output.append("&STATUS=");
            output.append("QOHG");

            try {
                // Default-charset bytes of the ASCII body; on failure data keeps its old value and
                // the error is logged.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Writer out = new BufferedWriter(new OutputStreamWriter(baos));
                out.write(output.toString());
                out.flush();
                data = baos.toByteArray();
            } catch (Exception ex) {
                myDebug.exception( ex );
            }

        }
        catch (Exception e) {
        }
    }

    /**
     * cleanup
     */
    @Override
    public void constructionCompleted(ConstructionStateEvent cse) {
        data = null;

        // Present only if determineOutputState created a notice during this construction.
        if (theTaskNotice != null) {
            // -- change the state back to active, now that this task is done with this log object
            theTaskNotice.setState(AlertState.ACTIVE.getEventStateId());
            try {
                // The update runs in the runnable task's transaction; the listed failures are
                // swallowed so the field resets and the base cleanup still run.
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
        super.constructionCompleted(cse);
    }

    /**
     * the actual processing code for the task sits here !!!
     *
     */
    @Override
    public boolean determineOutputState(boolean comingFromPath) {
        //Make a call to the base class method, so that is can update state.. 
        super.determineOutputState(comingFromPath);

        updateCurrentTargetStatus(MxTargetState_t.RUNNING);


        AlertObject curAlert = getCurrentNotice();
        // Compares against this task's own notice type, remDiskThresh. If the current notice is
        // a remove-threshold notice, the target is marked COMPLETE without posting.
        if (curAlert != null && curAlert.getAlertTypeObj() != null && curAlert.getAlertTypeObj().getNameString().equals("compaq.task.remDiskThresh")) {
            updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
            return true;
        }

        // A failure to create the notice is only logged. The flag is cleared either way, so later
        // calls do not retry and theTaskNotice may remain null.
        if (logNewEvents) {
            try {
                // Creates this task's own notice type, the same type checked just
                // above.
                taskNoticeId = AlertController.getDefaultController().addNewAlert("compaq.task.remDiskThresh", AlertState.INPROGRESS, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
                theTaskNotice = AlertController.getDefaultController().getAlert(taskNoticeId);
                myDebug.log(20, "Creating a new remove disk thresh task event");
                theTaskNotice.setRelatedJobId(this.getJobForTheTask().getJobID());
            } catch (Exception ex) {
                myDebug.log(1, "Create notice error " + ex);
            }

            logNewEvents = false;
        }

        // Tied to the task notice; carries the resource id and severity of whichever outcome is
        // logged below.
        ErrorObject errobj = new ErrorObject(theTaskNotice);

        // A call that does not come from the path, or a cancelled task, logs a MAJOR cancelled
        // entry and returns false; the target state is not changed here.
        if (!comingFromPath || getIsTaskCancelled()) {
            myDebug.log(15, "remove disk trhreshold task was cancelled..");
            errobj.setErrResourceId("taskStatus.RemDiskThreshCancelled");
            errobj.setErrorStatus(AlertSeverity.MAJOR);
            createMxTargetStatusLogData(errobj);
            return false;
        }

        // A missing or deleted device marks the target COMPLETE, logs nothing and returns false.
        if (getDevice() == null || getDevice().isDeviceDeleted()) {
            updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
            return false;
        }

        // -- can we even poll this device? If not, then no address to connect
        if (!getDevice().canDeviceBePolled()) {
            // An unpollable device is logged as having no address and marked SKIPPED.
            errobj.setErrResourceId("taskStatus.RDNoAddress");
            errobj.setErrorStatus(AlertSeverity.MAJOR);
            createMxTargetStatusLogData(errobj);
            updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
            return false;
        }

        PostMethod reqMethod = null;

        try {

            // No IP address logs the no-address entry and returns false, leaving the target state
            // as RUNNING from earlier in this call.
            if (this.getDevice().getIPAddressCount() == 0) {
                errobj.setErrResourceId("taskStatus.RDNoAddress");
                errobj.setErrorStatus(AlertSeverity.MAJOR);
                createMxTargetStatusLogData(errobj);
                return false;
            }

            boolean useSte = false;
            String url = null;
            // Positive STE support switches to HTTPS on its fixed port and sends through
            // SteManager as the executing user; otherwise plain HTTP on the other port is sent
            // through MxHttpClientManager.
            if (this.getDevice().getSteSupport() > 0)
            {
                useSte = true;
                myDebug.log(15, "remove disk threshold task using STE on " + this.getDevice());
            }
            
            if (useSte)
                url = new String("https://" + this.getDevice().getDeviceLinkName() + ":2381/webagent/blank.tpl");
            else 
                url = new String("http://" + this.getDevice().getDeviceLinkName() + ":2301/webagent/blank.tpl");

            // data.length requires setDataModel to have run; if data is null, the resulting
            // exception is reported by the generic catch as RemDiskThreshFailed.
            reqMethod = (PostMethod) MxHttpClientManager.getMethod("POST", url);
            reqMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
            reqMethod.setRequestContentLength(data.length);
            reqMethod.setRequestHeader("Compaq-WBEM-Flags", "NoCookie");

            InputStream stream = new ByteArrayInputStream(data);
            reqMethod.setRequestBody(stream);

            
            if (useSte)
            {
                SteManager.executeMethod(reqMethod, this.getTaskExecutingUser(), 4);
            }
            else
                MxHttpClientManager.executeMethod(reqMethod);

            // A non-200 reply stores the code and uses the generic failure id unless the code is
            // 401, 403 or 500; for example, 401 gives taskStatus.XeUserAccessNotSet and 502 keeps
            // taskStatus.RemDiskThreshFailed.
            if (reqMethod.getStatusCode() != 200) {
                int errorCode = reqMethod.getStatusCode();
                errobj.setErrorCode(errorCode);
                errobj.setErrResourceId("taskStatus.RemDiskThreshFailed");
                errobj.setErrorStatus(AlertSeverity.MAJOR);

                if (errorCode == 401)
                    errobj.setErrResourceId("taskStatus.XeUserAccessNotSet");
                else if (errorCode == 403)
                    errobj.setErrResourceId("taskStatus.Unauthorized");
                else if (errorCode == 500)
                    errobj.setErrResourceId("taskStatus.notResponding");

                myDebug.log(15, "remove disk threshold error " + errorCode + " on " + this.getDevice());

                createMxTargetStatusLogData(errobj);
                return false;
            }

            // Success is logged only after a 200 reply.
            errobj.setErrResourceId("taskStatus.RemDiskThreshOK");
            errobj.setErrorStatus(AlertSeverity.OK);
            createMxTargetStatusLogData(errobj);
            return true;
        } catch (HttpsException e) {
            myDebug.log(6, "removeDiskThresh https exception on " + this.getDevice() + " exception " + e + " error code " + e.getErrorCode());
            myDebug.exception(e);

            errobj.setErrResourceId("taskStatus.RemDiskThreshFailed");
            errobj.setErrorStatus(AlertSeverity.MAJOR);
            // Only this failure path attaches the exception itself to the error entry.
            errobj.setErrorException(e);
            
            // Codes 2, 5, 6 and 7 choose certificate or SSL resource ids; any other code keeps the
            // generic failure id.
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
            // Any other exception is logged as the generic failure; only its text reaches the
            // debug log.
            errobj.setErrResourceId("taskStatus.RemDiskThreshFailed");
            errobj.setErrorStatus(AlertSeverity.MAJOR);

            createMxTargetStatusLogData(errobj);
            myDebug.log( 15, "Remove threshold error " + e + " 0n " + this.getDevice());
            return false;
        } finally {
            // Runs on every exit once the request object exists and frees its connection.
            if (reqMethod != null) {
                reqMethod.releaseConnection();
            }
        }
    }
}
