package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.utilities.MxGenericMessage;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Base controller for administrator messages that stores message properties and announces changes
 * as generic message events.
 */
public abstract class MxMessageController extends MxController
        implements MxEventType_t.Values {

	// Debug tracer constant: 
	private static final String TRACER_NAME = "MxMessageController";
	private static final MxTracer DEBUG = 
		new MxTracer(MxMessageController.class);

    private static MxMessageController ourController = null;

    

    
    private MxAuthController myAuthController;
    
    /**
     * MxGenericMessage.init runs after the session manager and auth controller are obtained, on
     * every construction.
     */
    public MxMessageController() throws MxObjectPersistenceException {
    	final String METHOD_NAME = "MxMessageController()";
    	DEBUG.enter(METHOD_NAME);
    	this.mySessionManager = MxSessionManager.getDefaultManager() ;
    	this.myAuthController = MxAuthController.getDefaultController();
        MxGenericMessage.init();
    	DEBUG.exit(METHOD_NAME);
		return;
    }

    

    
    
    /**
     * This method allow administrator to set a message. 
     * The message properties are stored and a generic message event
     * is dispatched.
     * @param updateProps The message properties to store
     */ 
    public synchronized void updateMessage(Properties updateProps) throws RemoteException {
    	// Synchronized with getMessage so that a reader never sees properties while an update is
    	// being stored.
    	final String METHOD_NAME = "updateMessage(updateprops)";
    	DEBUG.enter(METHOD_NAME);

        // Properties are stored before the event is dispatched, so listeners that read them back
        // get the new values.
        MxGenericMessage.updateProps(updateProps);						
        MxEvent event = new MxEvent(this, GENERIC_MESSAGE_EVENT, updateProps);
        myEventDispatcher.dispatchEvent(event);
    	DEBUG.exit(METHOD_NAME);
    }
       
    /**
     * This method returns any generic message.
     * @return properties of existing generic messages.
     */
    public synchronized Properties getMessage() throws RemoteException  {
    	final String METHOD_NAME = "getMessage()";
        DEBUG.enter(METHOD_NAME);

        Properties newProps = MxGenericMessage.getProps();
    	DEBUG.exit(METHOD_NAME);
		return newProps;
    }
    
}
