package com.hp.mx.core.logmanager;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.daemon.MxDaemonDebugImpl;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRemotableServiceImpl;

import java.rmi.RemoteException;

/**
 * RMI service registered as "logRMI" that forwards to the static MxLogManager methods. MxLogSender
 * looks it up under the same name.
 */
public class MxLogManagerImpl extends MxRemotableServiceImpl
       implements MxLogManagerIfc {
    private static MxLogManagerImpl ourLogManagerImpl;

    private MxLogManager myLogManagerObj;

    private MxDaemonDebugImpl myManagerDebugImpl;

    private Object myacquireDebugLock = new Object();

    public static final String TRACER_NAME = "MxLogManagerImpl";
    private static final MxTracer DEBUG = new MxTracer(MxLogManagerImpl.class);

    /**
     * This object will return the instance of the implementation used by the
     * log manager.
     * @return The instance of the log manager implementation.
     */
    public static synchronized MxLogManagerImpl getInstance() {
        // A construction failure is logged and null is returned; the next call tries again.
        if (null == ourLogManagerImpl) {
            try {
                ourLogManagerImpl = new MxLogManagerImpl();
            }
            catch (Exception e) {
                DEBUG.error("Error: unable to retrieve Log Manager reference");
                DEBUG.exception(e);
            }
        }
        return ourLogManagerImpl;
    }

    /**
     * Default constructor.
     * @throws RemoteException
     */
    public MxLogManagerImpl() throws RemoteException {
        super("logRMI");
        myLogManagerObj = MxLogManager.getDefaultManager();
    }

    /**
     * This method logs a log object to file
     * @param logObject a non-null log object
     * @exception RemoteException
     */
    public void logIt(MxLog logObject) throws RemoteException {
        // logIt is static and is called through the instance, so it runs even if myLogManagerObj
        // is null.
        myLogManagerObj.logIt(logObject);
    }

    /**
     * This method is used to write the log for the start of a transaction.
     * This should be the first method that is called for a transaction
     * @exception RemoteException
     */
    public void startLogTransaction() throws RemoteException {
        myLogManagerObj.startLogTransaction();
    }

    /**
     * This method is used to write the log for the end of a transaction. This
     * should be the last method that is called at the end of a transaction
     * @exception RemoteException
     */
    public void endLogTransaction() throws RemoteException {
        myLogManagerObj.endLogTransaction();
    }

    /**
     * This will return the domain-specific remote instance of
     * MxDaemonDebugIfc.
     * @return the domain-specific remote instance of MxDaemonDebugIfc
     * @exception RemoteException
     */
    public MxDaemonDebugIfc getDebugIfc() throws RemoteException {
        // The lock guards only creation, so each service keeps a single debug instance.
        synchronized (myacquireDebugLock) {
            if (null == myManagerDebugImpl) {
                myManagerDebugImpl = new MxDaemonDebugImpl();
            }
        }
        return myManagerDebugImpl;
    }



}
