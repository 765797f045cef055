package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventNotifier;
import com.hp.mx.core.event.MxThreadedEventSupport;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * This class provides functionality of an abstract Datacollection controller.
 */
public abstract class DxController implements MxEventNotifier, MxEventListener {

    public static DebugSubsystem   dbg = DcGlobals.roDebug;
    
    private static final String     FIELD_DELIMITER = ":";
    private static final String     DBG = "DcROManager";

    /**
     * Thread safe container to coordinate event dispatch
     */
    protected MxThreadedEventSupport myEventDispatcher;

    /**
     * Default manager for this RO
     */
    protected DcSessionManager  mySessionManager;

     /**
      * Static and not final, so a change is shared by every controller.
      */
     protected static String ourDefaultLogUserName = "default_core_user";

    
    public DxController() {
        final String METHOD_NAME = "DxController()";
        dbg.enter(METHOD_NAME);
        // Listeners registered here receive events passed in through processEvent.
        myEventDispatcher = new MxThreadedEventSupport();
        mySessionManager = DcSessionManager.getDefaultManager();
        dbg.exit(METHOD_NAME);
    }


	/**
	 * Adds a listener to RO objects, which sees all event
	 * 
	 * @param listener A class that implements the MxEventListener interface.
	 */
    public void addListener(MxEventListener listener)  {
        final String METHOD_NAME = "DxController.addListener(MxEventListener)";
        dbg.enter(METHOD_NAME);
        assert (listener != null);
        myEventDispatcher.addListener(listener);
        dbg.exit(METHOD_NAME);
	}

	/**
	 * Removes a listener previously added using addListener().
	 * 
	 * @param listener The event listener to be removed.
	 */
	public void removeListener(MxEventListener listener)  {
        final String METHOD_NAME = "DxController.removeListener(MxEventListener)";
        dbg.enter(METHOD_NAME);
        assert (listener != null);
        myEventDispatcher.removeListener(listener);        
        dbg.exit(METHOD_NAME);
	}


    /**
     * DxController is both a dispatcher of events and a listener of events.
     * This allows other objects to only talk to just one controller both coming
     * and going. This method takes care of dispaching the passed in event to the
     * dispatcher that the RO uses to dispatch objects. 
     * 
     * @param event The event to dispatch
     */
	public void processEvent(MxEvent event) {
        final String METHOD_NAME = "processEvent(MxEvent)";
        dbg.enter(METHOD_NAME);
        // An incoming event is forwarded to all registered listeners, so the controller relays
        // events between the data collection side and its clients.
        myEventDispatcher.dispatchEvent(event);
		dbg.exit(METHOD_NAME);
	}
    
}
