package com.hp.clustermonitor.cmx;

import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * What the cluster and node resource views have in common. A view is one user's Start request on
 * a monitored resource instance: each new value of the instance is turned into the view's status
 * by the CMX, with the thresholds the CMX properties give for the view's cluster and node. A
 * changed status, or one with new problems, is sent to the manager (MAM); data viewers that asked
 * for the view's data get every value.
 */
abstract class CmxResView
{
    private static DebugSubsystem ourDebug = DebugOutput.getDebugSubsystem("CmBaseCMX");

    protected CmxRequest myRequest;
    private CmxPropertiesInterface myProperties;
    /**
     * Set by attachTo; while it is null the view has no CMX, and updateStatus and fireStatus do
     * nothing.
     */
    private CmxResourceInst myResourceInst;
    /** Status computed from the last value, null before the first one and after a reset. */
    private CmxStatus myStatus;
    /** The GetData requests of the data viewers watching this view. */
    private Vector myDataViewers = new Vector();

    protected CmxResView(CmxRequest req, CmxPropertiesInterface prop)
    {
        myRequest = req;
        myProperties = prop;
    }

    public void attachTo(CmxResourceInst resInst)
    {
        myResourceInst = resInst;
    }

    public void detachTo()
    {
        myResourceInst = null;
    }

    public String getUserName()
    {
        return myRequest.getUserName();
    }

    public String getScopeId()
    {
        return myRequest.getScopeId();
    }

    public String getClusterName()
    {
        return myRequest.getClusterName();
    }

    public String getClusterAddress()
    {
        return myRequest.getClusterAddress();
    }

    /**
     * Computes the view's status from a new value of the resource. A changed status, or one with
     * new problems, goes to the manager; every watching data viewer gets the value.
     */
    public synchronized void updateStatus(Object value)
    {
        ClusterCmx cmx = getCmx();
        // Null values and detached views are ignored, and the old status is kept.
        if (value == null || cmx == null)
            return;
        Object thresholds = getThresholds();
        // The previous status lets the CMX tell a changed status and new problems; it is null on
        // the first value and after resetStatus.
        CmxStatus newStatus = cmx.getStatus(value, thresholds, myStatus, myRequest);
        // Stored before firing, because fireStatus and sendData read myStatus.
        myStatus = newStatus;
        // A status with new problems is sent even when its level is unchanged, so each new problem
        // reaches the manager.
        if (newStatus.isStatusChanged() || newStatus.getNewProblemVector().size() > 0)
            fireStatus(ClusterCmx.UPDATE_EVENT);
        // Every value goes to the data viewers, whether or not it changed the status.
        for (int i = 0; i < myDataViewers.size(); i++)
            sendData((NetAutomationEventRequest) myDataViewers.elementAt(i), value, thresholds);
    }

    /**
     * Answers a status request of the manager with the current status; nothing is sent before
     * the first value has arrived.
     */
    public synchronized void sendStatus()
    {
        if (myStatus != null)
            fireStatus(ClusterCmx.STATUS_RESP_EVENT);
    }

    /**
     * Forgets the status, so that the next value is judged afresh (after the thresholds change).
     */
    public synchronized void resetStatus()
    {
        myStatus = null;
    }

    public synchronized void cleanUp()
    {
        myDataViewers.removeAllElements();
        myStatus = null;
        myResourceInst = null;
    }

    /**
     * Adds a data viewer; it gets the current data at once when there is any.
     */
    public synchronized void startGetData(NetAutomationEventRequest e)
    {
        myDataViewers.addElement(e);
        // sendData reads myStatus, so a viewer added before the first value waits for
        // updateStatus.
        if (myStatus != null && myResourceInst != null && myResourceInst.getValueObject() != null)
            sendData(e, myResourceInst.getValueObject(), getThresholds());
    }

    /**
     * Removes the data viewers of the same session that wait for the same response id.
     */
    public synchronized void stopGetData(NetAutomationEventRequest e)
    {
        String responseId = ((DataViewerRequest) e.getParameterSet()).getResponseId();
        // Runs backwards so that removing an element does not shift the ones still to be checked.
        for (int i = myDataViewers.size() - 1; i >= 0; i--)
        {
            NetAutomationEventRequest viewer = (NetAutomationEventRequest) myDataViewers.elementAt(i);
            DataViewerRequest dvReq = (DataViewerRequest) viewer.getParameterSet();
            // Sessions are compared by identity; a null response id removes nothing.
            if (viewer.getSession() == e.getSession() && responseId != null
                && responseId.equals(dvReq.getResponseId()))
                myDataViewers.removeElementAt(i);
        }
    }

    public int hashCode()
    {
        // Hashes the two fields both subclasses compare, so equal views hash alike; node views of
        // one user and scope on different clusters share a hash, and equals still tells them
        // apart.
        return (getUserName() + getScopeId()).hashCode();
    }

    private ClusterCmx getCmx()
    {
        return (myResourceInst == null) ? null : myResourceInst.getCmxObject();
    }

    private Object getThresholds()
    {
        if (myProperties == null)
            return null;
        return myProperties.getProperties(myRequest.getClusterName(), myRequest.getNodeName());
    }

    private void fireStatus(String eventId)
    {
        ClusterCmx cmx = getCmx();
        if (cmx == null)
            return;
        // A status that never changed has no change time, so its data time stands in.
        GregorianCalendar lastChanged = myStatus.getLastStatusChanged();
        if (lastChanged == null)
            lastChanged = myStatus.getDate();
        CmxResponse resp = new CmxResponse(cmx.getCmxName(), getScopeId(), getClusterName(),
            myRequest.getNodeName(), getUserName(), myStatus.getStatus(), myStatus.getToolTipText(),
            myStatus.getProblemVector(), myStatus.getNewProblemVector(), myStatus.getDate(),
            lastChanged, myStatus.getFormatOfToolTipText(), myStatus.getListOfParametersForToolTip(),
            myStatus.getResourceBundleName(), myStatus.getListOfEventDesc());
        DebugOutput.log(ourDebug, 20, "CmxResView.fireStatus: " + eventId + " " + resp);
        // The event's source is the CMX, not the view.
        InterconnectEngine.maEngine.fireEvent(new GenericEvent(cmx, eventId, resp));
    }

    private void sendData(NetAutomationEventRequest viewer, Object value, Object thresholds)
    {
        DataViewerRequest dvReq = (DataViewerRequest) viewer.getParameterSet();
        DataViewerResponse resp = new DataViewerResponse(value, thresholds,
            myStatus.getInternalStatusObject(), myStatus.getDataViewerDesc(), dvReq);
        // The reply goes to the viewer's session under its own response id.
        InterconnectEngine.maEngine.fireEvent(
            new NetAutomationEventReply(getCmx(), dvReq.getResponseId(), resp, viewer, null));
    }
}
