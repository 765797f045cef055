package com.hp.mx.core.controllers;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;

import java.rmi.RemoteException;

/**
 * Remote interface for discovery requests.
 */

public interface DiscoveryControllerIfc extends MxControllerIfc {

    /**
     * Tell the XE to start the procedure of discover a node
     * @param transaction - to be used for all actions involving
     *      this discovery event and the disco engine (including recording
     *      them to the log.
     * @param aNode - the node to process
     * @param runIdentification - identify this node, as discovered (default
     *      is to discover only
     * @param discSource - requesting source
     * @param waitForRespons - wait for disc execution
     */
    public void discoverASystem(MxTransaction transaction,
                                MxNode aNode,
                                boolean runIdentification,
                                String discSource,
                                boolean waitForRespons)
            throws java.rmi.RemoteException,
                    MxInvalidNodeNameException,
                    MxInvalidTransactionException,
                    MxInvalidIPAddressException;

    /**
     * Tell the XE to start the procedure for discovering a node, this 
     * version allows the
     * fully selecting of parameters.. 
     * @param transaction - to be used for all actions involving
     *      this discovery event and the disco engine (including recording
     *      them to the log.
     * @param aNode - the node to process
     * @param runIdentification - identify this node, as discovered (default
     *      is to discover only
     * @param isEventBased - was this discovery initiated from an event
     *      if so this is used to control rate of discovery/etc..
     * @param waitForRespons - wait for disc execution
     * @param origEvent - the event that requested the discovery
     * @param discSource - requesting source
     */
    public void discoverASystem(MxTransaction transaction,
                                MxNode aNode,
                                boolean runIdentification,
                                boolean isEventBased,
                                boolean waitForRespons,
                                AutomationEvent origEvent,
                                String discSource)
            throws java.rmi.RemoteException,
                    MxInvalidNodeNameException,
                    MxInvalidTransactionException,
                    MxInvalidIPAddressException;


     /**
     * Tell the identification plug-in initiation system to start
     */
    public void identifyASystem(MxTransaction transaction,
                                MxNode aNode,
                                boolean skipIdentifiers)
              throws java.rmi.RemoteException,
                      MxInvalidNodeNameException,
                      MxInvalidTransactionException;

    /**
    * Register a virtual device partner class
    * @param transaction the requesting transaction.
    * @param name String name of the device class being passed in.
    */
    public void registerVirtualDevicePartnerClass(MxTransaction transaction, String name)
              throws java.rmi.RemoteException;

}
