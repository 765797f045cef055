/*
 * Handles a device-delete request: the list of node IDs and the originating request event are set
 * first, then determineOutputState deletes those nodes through the default node controller as the
 * requesting session's user. The controller's per-node results are sent back as a
 * compaq.DeleteDevicesResponse reply to that request. The stored list is cleared on both paths, so
 * a later run cannot reuse it.
 */
package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DeleteListProcessor extends ManagementAutomatableAdapter
{
    /**
     * Must be non-null before determineOutputState runs with comingFromPath true, because it is
     * copied into an ArrayList there.
     */
    Vector deleteDeviceList = null;
    transient NetAutomationEventRequest event;

    private static DebugSubsystem theDebugSetting =
        new DebugSubsystem(DeleteListProcessor.class,
                           "This level is for when users delete devices from the UI, logs who did it too");


	public DeleteListProcessor()
	{
		super();
	}
                
	public void setDeleteDeviceList(Object eventData)
	{
        // Any payload that is not a Vector fails here with ClassCastException.
        deleteDeviceList = (Vector)eventData;
	}

    public void setEvent(NetAutomationEventRequest nae)
    {
    	event = nae;
    }
	
    public Object getDeleteDeviceList()
	{
        return deleteDeviceList;
	}

	public boolean determineOutputState(boolean comingFromPath)
    {
    
        // When not coming from the path, no deletion or reply happens; the list is dropped and
        // false is returned.
        if(!comingFromPath)
        {
            deleteDeviceList = null;
            return false;
        }

        ArrayList listOfIds = new ArrayList(deleteDeviceList);
        
        MxUser delUser = event.getSession().getUser();
        // The transaction carries the requesting user's object ID, tying the deletion to the
        // session that asked for it.
        MxCoreTransaction delTrans = new MxCoreTransaction(delUser.getObjectID());

        List respDataList = null;
        try {
            respDataList = MxNodeController.getDefaultControllerNoEx().deleteListOfNodes(delTrans, listOfIds, false);
        }
        catch (MxInvalidTransactionException ex) {
        }
        // If deleteListOfNodes threw, respDataList is still null here and an empty reply is sent.
        Vector respVect = (respDataList != null) ? new Vector(respDataList) : new Vector();

        // The original request event is passed in so the reply is tied to that request.
        NetAutomationEvent nae = new NetAutomationEventReply(this,
        										   "compaq.DeleteDevicesResponse",
                                                   respVect,
                                                   event,
                                                   null);
        InterconnectEngine.maEngine.fireEvent(nae);
        deleteDeviceList = null;
        return true;

	}

	public void destroy() {
	}

	public String ComponentName() {
		return "Delete Device Processor";
	}

	public void start() {
		super.start();
	}

	public void stop() {
		super.stop();
	}

}
