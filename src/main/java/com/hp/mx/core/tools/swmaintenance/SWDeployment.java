/*
 * Runs one software installation on one device. run posts a prepared install request to the
 * device's vcagent endpoint as the task owner, reads the result attribute from the reply, and
 * records an error code and the elapsed time. Callers must set the device, install request, task
 * owner and start time before run, since run dereferences the device and owner and measures
 * totalTime from startTime. clear resets the device, notice, data model, task and wake flag for
 * reuse, but keeps the install request, owner, start time and error code.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SWDeployment implements Runnable {

    private com.hp.mx.core.nodemanager.MxNode device;
    /**
     * Codes set by run: 0 on an accepted install, 3 when run starts and nothing else is learned,
     * or 1000 plus the HTTP status on a non-2xx reply.
     */
    private int errorOccurred = 1; // Pessimistic approach, assume there is an error
    private long totalTime;
    private long startTime;
    private AlertObject associatedNotice;
    private SWDeploymentDataModel swDataModel;
    private String installReq = null;
    private boolean hadAttemptedToWakeOnce = false;

    public static DebugSubsystem swDeploymentDebug = new DebugSubsystem(com.hp.mx.core.tools.swmaintenance.SWDeployment.class);
    MxRunnableTask myCurrRunnableTask;
    private MxUser myTaskOwner;

    public void setDevice(MxNode newDevice) {
        device = newDevice;
    }

    public MxNode getDevice() {
        return device;
    }

    public void setAssociatedNotice(AlertObject notice) {
        associatedNotice = notice;
    }

    public AlertObject getAssociatedNotice() {
        return associatedNotice;
    }

    public void setRunnableTask(MxRunnableTask theRunnableTask) {
        myCurrRunnableTask = theRunnableTask;
    }

    public void setTaskUser(MxUser curOwner) {
        myTaskOwner = curOwner;
    }

    public void setSWDModel(SWDeploymentDataModel swdModel) {
        swDataModel = swdModel;
    }

    public SWDeploymentDataModel getSWDModel() {
        return swDataModel;
    }

    public void setInstallReq(String installReq) {
        this.installReq = installReq;
    }

    public void clear() {
        device = null;
        totalTime = 0;
        myCurrRunnableTask = null;
        swDataModel = null;
        associatedNotice = null;
        hadAttemptedToWakeOnce = false;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public long getTotalExeTime() {
        return totalTime;
    }

    public int getErrorCode() {
        return errorOccurred;
    }

    // Reads the "result" attribute of the first "output" element below the root; 0 if none or on error
    private int parseInstallResp(String resp) {

        // A missing or non-numeric result attribute makes the Integer parse throw, and any parse
        // error leaves 0; the parser feature rejects DOCTYPE declarations.
        int result = 0;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();

            ByteArrayInputStream xmlStream = new ByteArrayInputStream(resp.getBytes("UTF-8"));
            Document doc = db.parse(xmlStream);
            Element elem = doc.getDocumentElement();

            // getElementsByTagName searches all descendants, so the first output element anywhere
            // below the root is used.
            NodeList nodeList = elem.getElementsByTagName("output");
            if (nodeList.getLength() > 0) {
                // we only expect one
                elem = (Element) nodeList.item(0);

                Integer iResult = new Integer(elem.getAttribute("result"));
                result = iResult.intValue();
            }
        } catch (Exception e) {
            if (SWDeploymentComponent.swDeploymentDebug.check(8)) {
                swDeploymentDebug.exception("SWDeployment.parseInstallResp Error" + e);
                e.printStackTrace();
            }
        }

        return result;
    }

    public void run() {
        totalTime = 0;
        // Initiate SW Deployment in this Class
        swDeploymentDebug.fine("SWDeployment: Start on "+device.getDeviceName());

        try {
            // Without a response object opStat stays 1000, so the else branch records 2000.
            int opStat = 1000;
            // 3 remains if the reply is 2xx but has an empty body, if it carries result 1, or if
            // an exception is thrown.
            errorOccurred = 3;

            // post the installation request. this request contains all softpaqs.
            SWMgrXMLHelper xmlHelper = new SWMgrXMLHelper();

            // pass down the task owner for the request
            swDeploymentDebug.finer("SWDeployment.run - user ID" + myTaskOwner.getNameString());
            SWMgrXMLHelper.HTTPResponseData respData = xmlHelper.newPostSWDRequest("POST", device, "vcagent", installReq, myTaskOwner);
            if (respData != null)
                opStat = respData.getOpStatus();

            swDeploymentDebug.finer("SWDeployment.run. Post installation request on device" + device.getDeviceName());

            if ((opStat >= 200) && (opStat < 300)) {
                if (respData.getRespLen() > 0) {
                    swDeploymentDebug.finer("SWDeployment.handleInstallRequest response data\n" + respData.toString());
                    int sendResult = parseInstallResp(respData.getRespString());
                    // Any parsed result other than 1, including the 0 returned on a parse failure,
                    // sets the code to 0.
                    if (sendResult != 1) {
                        errorOccurred = 0;
                    }
                }
            }
            else {
                swDeploymentDebug.error("SWDeployment.handleInstallRequest bad response from device " + device.getDeviceName() + ". Response status=" + opStat);
                // Example: a 404 reply records 1404.
                errorOccurred = 1000 + opStat;
            }
        } catch (Exception e) {
            swDeploymentDebug.exception("EXCEPTION in SW Deployment  " + e);
            e.printStackTrace();
        }
        // Measured from the caller-set startTime, so it includes any time between that and the
        // start of run.
        totalTime = System.currentTimeMillis() - startTime;
        swDeploymentDebug.finer("SWDeployment: Done with " + device.getDeviceName() + " in " + totalTime + " milliseconds. Status " + errorOccurred);
    }
}
