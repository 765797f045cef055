package com.hp.mx.core.daemon;

import com.hp.mx.exceptions.MxInvalidTracerNameException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote access to the debug tracers of a daemon (the core, mxdtf, data collection), as
 * MxDaemonDebugImpl exports it; used by the mxdebug command and the debug GUI.
 */
public interface MxDaemonDebugIfc extends Remote
{
    /**
     * true turns the named tracer on and false turns it off. A name the daemon does not know
     * throws MxInvalidTracerNameException.
     */
    void enableTracer(String tracerName, boolean val)
        throws RemoteException, MxInvalidTracerNameException;

    boolean isTracerOn(String tracerName)
        throws RemoteException, MxInvalidTracerNameException;

    String[] listTracers()
        throws RemoteException;

    void resetIndent()
        throws RemoteException;

    void traceOff()
        throws RemoteException;

    void traceOn()
        throws RemoteException;
}
