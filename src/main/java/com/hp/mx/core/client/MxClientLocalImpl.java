package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxController;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.utilities.debug.MxTracer;

/** 
 * 	<P>
 * 	Client implementation for local client connections
 *  <P>
 * 
 */

public class MxClientLocalImpl
	implements MxClient
{
    //
    //	Constants
    //
    private static final String     TRACER_NAME =   "MxClientLocalImpl";
    /**
     * Tracer is keyed by class; TRACER_NAME is not passed to it.
     */
    private static final MxTracer   DEBUG       =
        new MxTracer (MxClientLocalImpl.class);

    //  Member variables
    
    /**
     *  Reference to the local controller
     */
    private MxController     myLocalController          =   null;


    //-----------------------------------------------------------------
	/**
	 *	Creates an MxClientLocalImpl using the provided local controller.
	 *  <P> 
	 * 	@param	theLocalController	The controller to be used 
     *              to manage this object.
	 * 
	 */
    protected MxClientLocalImpl
    (   MxController theLocalController
    )
    {
        //  Method name for debugging
        final String METHOD_NAME =  "MxControllerImpl()";
        
        // Local counterpart of MxClientImpl: listeners go straight to an in-process controller,
        // with no dispatcher, no listener count and no RemoteException to translate.
        DEBUG.enter (METHOD_NAME);

        // This check applies only when assertions are enabled.
        assert theLocalController != null;

        //  Define the local store for the controller
        myLocalController = theLocalController;        
                    
        // Leave the method
        DEBUG.exit (METHOD_NAME);   
    }

    
    
    //-----------------------------------------------------------------
	/**
	 *	This allows a listener to register for MxEvent 
     *  notifications with the local controller.  
	 *  <P> 
	 * 	@param	theListener	The listener to add.
	 * 
	 */
    public void addListener 
    (   MxEventListener theListener 
    )
    {
        //  Method name for debugging
        final String METHOD_NAME =  "addListener(MxEventListener)";
        
        // Each call registers directly with the controller, so any duplicate handling belongs to
        // the controller.
        DEBUG.enter (  METHOD_NAME  );
        
        // These checks apply only when assertions are enabled.
        assert(null != theListener);
        // A null controller fails on the call below.
        assert(null != myLocalController);
 
        //  Add the listener to the local controller
        myLocalController.addListener (theListener);
                
        //  Leave the method
        DEBUG.exit      ( METHOD_NAME );

    }
    
    
    //-----------------------------------------------------------------
	/**
	 *	Removes a listener registered for MxEvent notifications
     *  with the local controller.
	 *  <P> 
	 * 	@param	theListener	The listener to remove.
	 * 
	 */
    public void removeListener 
    (   MxEventListener theListener 
    )
    {
        //  Method name for debugging
        final String METHOD_NAME =  "removeListener(MxEventListener)";
        
        // The listener is removed straight from the controller; no count is kept locally.
        DEBUG.enter (  METHOD_NAME  );
        
        //  Verify the listener
        assert (theListener!=null);
              
        //  Remove the listener
        myLocalController.removeListener (theListener);
                
        //  Leave the method
        DEBUG.exit      ( METHOD_NAME );
    }
    
    
    //-----------------------------------------------------------------
	/**
	 *	Does nothing for local clients; listeners are removed
     *  individually.
	 * 
	 */
    public void removeAllListeners ()
    {
        //  Method name for debugging
        final String METHOD_NAME =  "removeAllListeners()";
        
        //  Enter the method
        DEBUG.enter (  METHOD_NAME  );

        //  Leave the method
        DEBUG.exit      ( METHOD_NAME );
    }
    
    

}   // End of MxClientLocalImpl
