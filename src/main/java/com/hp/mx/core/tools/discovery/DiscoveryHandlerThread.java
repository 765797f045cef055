package com.hp.mx.core.tools.discovery;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.GenericReplyEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.tools.identification.DeviceIdentificationEventData;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * Runnable that handles one discovery request; both setters must be called before run, since run
 * reads the request and replies against the event.
 */
public class DiscoveryHandlerThread implements Runnable 
{
    private DiscoveryEventData myDiscoveryRequest;
    private AutomationEvent myDiscoveryEvent;
    private static DebugSubsystem discoveryDebug = new DebugSubsystem(DiscoveryHandlerThread.class);
    
    
    public void setDiscoveryEventData(DiscoveryEventData discoveryRequest)
    {
        myDiscoveryRequest = discoveryRequest;
    }
    
    public void setDiscoveryEvent(AutomationEvent discoveryEvent)
    {
        myDiscoveryEvent = discoveryEvent;
    }
    
    /**
     * Main run module to do the work involved in handlng a discovery
     */
    public void run() 
    {
        try
        {
            discoveryDebug.log(10,"running a discovery thread");
            // A missing request ends the thread quietly: no node is added and no done reply is
            // fired, so a caller waiting on the add gets no answer.
            if (myDiscoveryRequest == null)
            {
                // Error handler - why did we get this event if the data
                // is not present
                discoveryDebug.log(10,"discovery thread no given an event " );
                return;
            }

            MxNode resolvedDevice;
            MxNode requestedNodeInformation = myDiscoveryRequest.getNodeToDiscover();
            // the node information cannot be null
            assert null != requestedNodeInformation;
            List allIps = requestedNodeInformation.getIPAddressList();
            // With no addresses the request can only be resolved from its other data; this branch
            // always returns and never fires an identification request.
            if (allIps == null || allIps.size() == 0)
            {
                discoveryDebug.error("Error: No addresses to add in discovery?");
                boolean rename = false;
                // there is no address to add
                DiscoverySystemResolver gm = new DiscoverySystemResolver(requestedNodeInformation);    
                // A null result means nothing matched, so the requested node itself is added as
                // given.
                resolvedDevice = gm.startNodeResolving();
                if (resolvedDevice == null)
                {
                    // the resolve failed, so force add? BAH
                    forceAddNode(requestedNodeInformation, null);
                }
                else
                {
                    // A pending device is not in the database yet, so it must be added rather than
                    // modified.
                    if (resolvedDevice.isDevicePending())
                    {
                        // resolver made a pending device
                        // need to add it to the db
                        forceAddNode(resolvedDevice, null);
                    }
                    else
                    {
                        // need to update the IDs in the discovery versions
                        // so we get the information written to the correct
                        // place in the db
                        // it exists in the db now - need to merge in the new
                        // information
                        rename = resolvedDevice.mergeNodeData(requestedNodeInformation,false);
                        // When the merge reports a rename, the request takes the resolved GUID
                        // first so the rename targets the stored node.
                        if (rename) {
                            requestedNodeInformation.setGUID(resolvedDevice.getGUID());
                            // TODO need to fix up ID
                            // here instead of ploughing on
                            
                            MxNodeController.getDefaultControllerNoEx().renameNode(new MxCoreTransaction(),requestedNodeInformation,resolvedDevice);
                        } else {
                            MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),resolvedDevice, false);
                        }
                    }
                }
                // discovery is done - notify
                if (myDiscoveryRequest.getWaitForAdd()) {
                    // Fired only when the requester asked to wait for the add; in this branch
                    // nothing else replies.
                    AutomationEvent discResp = new GenericReplyEvent(this, "core.discover.node.done", myDiscoveryEvent, null);
                    InterconnectEngine.getDefaultEngine().fireEvent(discResp);
                }
                return;
            }
            
            // Set once an identification event is fired; the done reply is then left for the
            // identification step and not sent here.
            boolean idRequestSent = false;
            if (discoveryDebug.check(15)) {
                discoveryDebug.fine("Process Discover request for node named: " +
                        requestedNodeInformation.getNetworkName() + " address " + requestedNodeInformation.getWorkingAddress());
            }
            // we have an IP address to start with
            // try to work out who it might be
            DiscoverySystemResolver gm = new DiscoverySystemResolver(requestedNodeInformation);
            
            // if the string of the source of the show everything
            // the autodiscovery system will set a flag to show
            // that it wants to filter out too old nodes, as it knows
            // that Ping can cause them to come back into use
            // Bit of a hack, normal discovery wants to force the nodes
            // to be seen properly
            String discSource = myDiscoveryRequest.getDiscoverySource();
            // Only the "Ping" source marks the resolve as auto discovery, which filters out old
            // nodes that a ping could bring back into use.
            if ("Ping".equals(discSource)) {
                gm.setIsAutoDiscovery();
            }
            resolvedDevice = gm.startNodeResolving();
            // A null resolve returns without any done reply, so a waiting requester is not
            // notified.
            if (resolvedDevice == null) {
                discoveryDebug.error("resolved device was Null!!");
                // ??? can this happen?
                return;
            } else
                if ( ( resolvedDevice.getSnoozeTime() == MxNode.SNOOZE_NEVER_POLL) ||
                        (resolvedDevice.getSnoozeTime() == MxNode.SNOOZE_UNDEPLOYED) ) {
                    // a node who was previously snoozed has now answered enough to ID!!!! 
                    // don't snooze on it any more, so reset snoozed value to zero.
                    // we know now it is a good set of connection information, and a
                    // good candidate for the correct IP address to use
                    if (resolvedDevice.getIPAddressCount() > 0) {
                        // Snooze values -2 and -3 are cleared to zero only when the device has at
                        // least one address to use; a failed save is logged and discovery carries
                        // on.
                        resolvedDevice.setSnoozeTime(0);
                        try {
                            MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), resolvedDevice, false);
                        } catch (MxException ex1) {
                            discoveryDebug.exception(ex1);
                        }
                    }
                }
            
            // the source of the request is now always kept as the
            // source on the node.  For pending, this is copied over
            // on creation now
            if (myDiscoveryRequest.getDiscoverySource() != null) {
                // The source is written only on a pending device that has none yet, so an existing
                // source is never overwritten.
                if ((resolvedDevice.isDevicePending()) && 
                        (resolvedDevice.getSWAttribute("discovery.source") == null) ) {
                    resolvedDevice.setClientAttribute("discovery.source",myDiscoveryRequest.getDiscoverySource());
                }
            }

            if (myDiscoveryRequest.getShouldRunId()) {
                    // okay, to keep logic as it was, we are not firing anything off, we need
                    // to immeidately fire off an event to kick of id processing, only 
                    // after ID is completed might the node's properties change
                    
                    discoveryDebug.fine("Going to run identification now..." + resolvedDevice.getDebugString() );

                    // The job target is added as PENDING so it stays shown as incomplete in the UI
                    // until identification finishes it.
                    if ((myDiscoveryRequest.getAutoDiscoveryStatusObj() != null) && 
                            (myDiscoveryRequest.getAutoDiscoveryStatusObj().getJob() != null)) {
                        MxJob curJob = myDiscoveryRequest.getAutoDiscoveryStatusObj().getJob();
                        // set an active count of the devices
                        // first get all the current tartets
                        // then add the this target to the job
                        MxTargetStatus nodeTargetStatus = new MxTargetStatus(curJob.getJobID(),resolvedDevice.getNameString(),resolvedDevice.getObjectID());
                        // select the target to show that it is not complete
                        // if it does not complete it will show in the UI
                        nodeTargetStatus.setState(MxTargetState_t.PENDING);
                        
                        // everything is done, now add the new status
                        curJob.addTargetStatus(nodeTargetStatus);
                    }
                    // need the data for the new resolved device        
                    DeviceIdentificationEventData idData = new DeviceIdentificationEventData(resolvedDevice,requestedNodeInformation,
                            myDiscoveryRequest,myDiscoveryEvent);
                    // fire the re-identify event as if it came from the UI
                    GenericEvent identifyEvent = new GenericEvent(this,DiscoveryController.AUTOMATION_EVENT_FOR_DISCOVERY_ID_REQUEST,idData);
                    // The identification is raised as an event and handled elsewhere; this thread
                    // does not wait for it.
                    InterconnectEngine.getDefaultEngine().fireEvent(identifyEvent);
                    idRequestSent = true;
            } else {
                // this device does not need to be identified - so have the node added
                forceAddNode(resolvedDevice,requestedNodeInformation);
            }
            
            // Without an identification request the discovery is complete here, so the done reply
            // goes out now.
            if (! idRequestSent) {  // discovery is done if we are not waiting for an ID complete
                // notify job if we need to
                if (myDiscoveryRequest.getWaitForAdd()) {
                    AutomationEvent discResp = new GenericReplyEvent(this, "core.discover.node.done", myDiscoveryEvent, null);
                    InterconnectEngine.getDefaultEngine().fireEvent(discResp);
                }
    
            }
        }
        catch(Throwable e)
        {
            // Every Throwable, including the assert failure, is caught here so the thread never
            // dies with an unhandled error.
            discoveryDebug.panic(e);
        }
    }
    
    /**
     * Utility module to force a node into the DB
     */
    private void forceAddNode(MxNode resolvedNode, MxNode requestedNodeInformation)
    {
        // merge the ID data back in
        resolvedNode.mergeNodeData(requestedNodeInformation,true);
        
        // TODO check this logic after the gm work, may need to
        //    re-purpose this code to do the right thing all the time
        if ((! resolvedNode.isDevicePending()) && resolvedNode.isDeviceInDB())
        {
            // the autoid process should now do most of the work
            // it composes the data onto the node directly now
            // need to make sure the original client source is there, though - 
            // and it is not over-ridden 
            
            // it is actually info we added to the node on discovery, merge back in the node data
            // and just do a modify
            // should only rename if we bruteforced here??
            // Moot?
            
            try {
                // A stored, non-pending node is only modified; a not-locked exception is skipped
                // without logging, the rest are logged and dropped.
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(),resolvedNode, false);
            } catch(MxNodeIsNotLockedException ex1) {
            } catch(MxObjectPersistenceException ex1) {
                discoveryDebug.exception(ex1);
            } catch(MxUndefinedNodeException ex1) {
                discoveryDebug.exception(ex1);
            } catch (MxInvalidNodeOperationException ex1) {
                discoveryDebug.exception(ex1);
            } catch (MxDuplicateNodeException ex1) {
                discoveryDebug.exception(ex1);
            } catch (MxInvalidTransactionException ex1) {
                discoveryDebug.exception(ex1);
            } catch (MxUnauthorizedUserException ex) {
                discoveryDebug.exception(ex);
            } catch (MxUndefinedUserException ex) {
                discoveryDebug.exception(ex);
            } catch (MxInvalidUserException ex) {
                discoveryDebug.exception(ex);
            }
        }
        else
        {
            discoveryDebug.log(10," manual discovery - no ID specified, need to add " + resolvedNode);
            try
            {
                // A pending node or one not yet in the database is added; failures are logged and
                // the caller is not told.
                MxNodeController.getDefaultControllerNoEx().addNode(new MxCoreTransaction(),resolvedNode);
            } catch (MxInvalidIPAddressException ex) {
                discoveryDebug.exception(ex);
            } catch (MxInvalidNodeNameException ex) {
                discoveryDebug.exception(ex);            
            } catch (MxDuplicateNodeException ex) {
                discoveryDebug.exception(ex);            
            } catch (MxObjectPersistenceException ex) {
                discoveryDebug.exception(ex);
            } catch (MxInvalidTransactionException ex) {
                discoveryDebug.exception(ex);            
            }
        }
    }
}
