package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The session manager of a detached data collection process (mxinventory), handed to the core
 * by DetachedDataCollectionProcessIfc.getSessionMgrIfcRMI. The core takes its one client session,
 * renews the lease with every transaction and gets the data collection controller through it.
 */
public interface DcSessionManagerIfc extends Remote
{
    /** Hands out the client session of this manager (once). */
    public DcClientSession getSession() throws RemoteException;

    /** The lease period of the sessions, in milliseconds. */
    public long getLeasePeriod() throws RemoteException;

    /** Ends the session of the transaction. */
    public void removeSession(DcTransaction transaction)
        throws DcInvalidTransactionException, RemoteException;

    /** Renews the lease of the session of the transaction. */
    public void renewLease(DcTransaction transaction)
        throws DcInvalidTransactionException, RemoteException;

    /** The tracer control of the detached process. */
    public MxDaemonDebugIfc getDebugIfc() throws RemoteException;

    /** The data collection controller, for a valid transaction. */
    public DcControllerIfc getDcControllerIfc(DcTransaction transaction)
        throws RemoteException, DcInvalidTransactionException;

    /** Adds a listener to the session events (session ended, lease extended or expired). */
    public void addListener(MxRemoteEventListener listener) throws RemoteException;

    /**
     * Removes a listener added with addListener; it then gets no more session events (session
     * ended, lease extended or expired).
     */
    public void removeListener(MxRemoteEventListener listener) throws RemoteException;

    /** Returns once the detached process is ready to serve. */
    public void blockUntilSetupComplete() throws RemoteException;
}
