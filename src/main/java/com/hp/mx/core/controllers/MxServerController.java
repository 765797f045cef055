/*
 * Keeps one process-wide server controller that extends the message controller. The controller is
 * built lazily by getDefaultController, and building it registers the default listener. Property
 * updates pass through updateMessage to the superclass, with tracer entry and exit calls around
 * them.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.identification.systypmgr.MxSTMEventListener;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * MxServerController is a subclass of MxMessageController and
 * extends the MxMessageController by adding a few more functions
 */

public class MxServerController extends MxMessageController {
    private static final String TRACER_NAME = "MxServerController";

    private static final MxTracer DEBUG = new MxTracer(MxServerController.class);
    /**
     * The singleton instance. It is null until the first getDefaultController call and reused
     * after that.
     */
    private static MxServerController ourController;
    private MxAuthController myAuthController;

    private MxServerController() throws MxObjectPersistenceException {
        super();

        final String METHOD_NAME = "MxServerController()";
        DEBUG.enter(METHOD_NAME);

        // The constructor is private and only getDefaultController calls it, when no instance
        // exists yet, so this listener is registered only once.
        addListener(MxSTMEventListener.getDefaultSTMListener());

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Static synchronization keeps two threads from both seeing null on the first call. Otherwise
     * each would build a controller and register the listener again.
     */
    public static synchronized MxServerController getDefaultController()
            throws MxObjectPersistenceException {

        final String METHOD_NAME = TRACER_NAME + " getDefaultController()";
        DEBUG.enter(METHOD_NAME);

        if ( null == ourController ) {
            ourController = new MxServerController();
        }

        DEBUG.exit(METHOD_NAME);
        return ourController;
    }

    public synchronized void stopTomcat() throws java.rmi.RemoteException{
        final String METHOD_NAME = "stopTomcat()";
        DEBUG.enter(METHOD_NAME);

        DEBUG.exit(METHOD_NAME);
    }

    public synchronized void startTomcat() throws java.rmi.RemoteException{
        final String METHOD_NAME = "startTomcat()";
        DEBUG.enter(METHOD_NAME);

        DEBUG.exit(METHOD_NAME);
    }

    public synchronized void startTomcat(String myPort) throws java.rmi.RemoteException{
        final String METHOD_NAME = "startTomcat()";
        DEBUG.enter(METHOD_NAME);

        DEBUG.exit(METHOD_NAME);
    }

    /**
	 * Passes the updated properties on to the superclass.
	 *
	 * @param mychange the updated properties
	 * @throws java.rmi.RemoteException
	 */
	@Override
	public void updateMessage(Properties mychange) throws java.rmi.RemoteException {

		final String METHOD_NAME = "updateMessage()";
		DEBUG.enter(METHOD_NAME);

		// The superclass handles the properties; this override only adds tracing around the call.
		super.updateMessage(mychange);

		DEBUG.exit(METHOD_NAME);

	}
}
