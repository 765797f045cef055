package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRemotableServiceImpl;

import java.rmi.RemoteException;

/**
 * MxInitRMIImpl is the RMI service registered under SERVICE_NAME
 */
public class MxInitRMIImpl extends MxRemotableServiceImpl {

    /**
     * Our RMI service's name
     */
    public static final String SERVICE_NAME = "MxInitRMI";

    /**
     * name to use with debug filter system
     */
    public static final String TRACER_NAME = "MxInitRMIImpl";

    /**
     * Debug filename to use with the Fileconsumer
     */
    private static final String DOMAIN_MGR_DEBUG_FILENAME = "DomainManager";

    /**
     * our tracer
     */
    private static final MxTracer DEBUG = new MxTracer(MxInitRMIImpl.class);

    /**
     * Tells us that we are in starting
     */
    private static boolean myIsStartingUp = false;

    /**
     * How long did HP SIM take to start up?
     */
    private static long myStartTime = 0;

    /**
     * Creates the service under SERVICE_NAME
     */
    public MxInitRMIImpl() throws RemoteException {
        // Registers under SERVICE_NAME so that MxInitConfig can detect this service as bound.
        super(MxInitRMIImpl.SERVICE_NAME);
    }

}
