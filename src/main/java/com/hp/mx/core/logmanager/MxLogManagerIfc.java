package com.hp.mx.core.logmanager;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.utilities.rmi.MxRemotableServiceIfc;

import java.rmi.RemoteException;

/**
 * Remote interface of the log manager service, bound as "logRMI" by the DTF daemon
 * (MxLogManagerImpl): log entries are written to the audit log, and the daemon's debug
 * tracers are reached through it.
 */
public interface MxLogManagerIfc extends MxRemotableServiceIfc
{
    /**
     * Writes a log entry.
     * @param logObject a non-null log entry.
     */
    public void logIt(MxLog logObject) throws RemoteException;

    /**
     * Writes the log for the start of a transaction; the first call for a transaction.
     */
    public void startLogTransaction() throws RemoteException;

    /**
     * Writes the log for the end of a transaction; the last call for a transaction.
     */
    public void endLogTransaction() throws RemoteException;

    /**
     * @return the remote debug interface of the daemon running the log manager.
     */
    public MxDaemonDebugIfc getDebugIfc() throws RemoteException;
}
