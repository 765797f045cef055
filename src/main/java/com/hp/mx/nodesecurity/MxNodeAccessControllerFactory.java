package com.hp.mx.nodesecurity;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class is the factory class for retrieving a node's access credential
 *
 */
public class MxNodeAccessControllerFactory {
    /*
     * The single shared access controller
     */
    private static MxNodeAccessController nac = null;

    private static final MxTracer DEBUG = new MxTracer(MxNodeAccessControllerFactory.class);
    /**
     * Creates the shared access controller if it does not exist yet.
     */
    public MxNodeAccessControllerFactory() throws MxException{
        final String METHOD_NAME = "MxNodeAccessControllerFactory()";
        DEBUG.enter(METHOD_NAME);

        // Creating a factory builds the shared controller once; any exception from the controller
        // constructor propagates and leaves it null.
        if (nac == null) {
            nac = new MxNodeAccessController();
        }
        DEBUG.exit(METHOD_NAME);
    }

    public static  synchronized MxNodeAccessController getNodeAccessController() throws MxException{

        // Synchronized here, but the public constructor can also be called directly without this
        // lock.
        if (nac == null) {
            new MxNodeAccessControllerFactory();
        }
        return nac;
    }

}
