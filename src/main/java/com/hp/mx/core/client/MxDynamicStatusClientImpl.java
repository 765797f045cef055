/*
 * Forwards a status lookup for a GUID string to a dynamic-status controller, passing the session's
 * next transaction on each call and turning a RemoteException into MxSessionClosedException.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxDynamicStatusControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

public class MxDynamicStatusClientImpl extends MxClientImpl implements MxDynamicStatusClient {

    private static final MxTracer DEBUG = new MxTracer(MxDynamicStatusClientImpl.class);

    protected MxDynamicStatusControllerIfc myController;
    protected MxSessionClientImpl mySession;


    /**
     * Hands the controller to MxClientImpl and also keeps its own reference typed as
     * MxDynamicStatusControllerIfc for the status call.
     */
    public MxDynamicStatusClientImpl(MxSessionClientImpl sessionManager, MxDynamicStatusControllerIfc controller) {
        super(controller);
        final String METHOD_NAME  = "MxDynamicStatusClientImpl(MxSessionManager,MxDynamicStatusControllerIfc)";
       DEBUG.enter(METHOD_NAME);
        mySession = sessionManager;
        myController = controller;
        DEBUG.exit(METHOD_NAME);
    }


    public int getStatusValueForGuidString(String guidString)
        throws MxFailedAuthenticationException,
        MxInvalidTransactionException {
        
        final String METHOD_NAME  = "getStatusValueForGuidString(String)";
        DEBUG.enter(METHOD_NAME);
        
        try {
            // Takes a new transaction from the session on every call, before the controller is
            // invoked.
            return myController.getStatusValueForGuidString(mySession.nextTransaction(), guidString);
        } catch (RemoteException re) {
           DEBUG.exception(re);
            // The RemoteException is only traced; callers see a closed session, not the remote
            // cause.
            throw new MxSessionClosedException();
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

        

}
