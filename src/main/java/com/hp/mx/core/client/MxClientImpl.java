package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxControllerIfc;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxRemoteEventProxyIfc;
import com.hp.mx.core.event.MxRemoteEventProxyImpl;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

/** 
 * 	<P>
 * 	Implements interactive user functions between a client
 *  and the controller.
 *  <P>
 * 	MxClientImpl provides the base MxClient functions which all other 
 *  object interactions build upon.
 *  <P>
 * 
 */

public class MxClientImpl
	implements MxClient
{
    //
    //	Constants
    //
    private static final String     TRACER_NAME =   "MxClientImpl";
    /**
     * Tracer is keyed by class; TRACER_NAME is not passed to it.
     */
    private static final MxTracer   DEBUG       =
        new MxTracer (MxClientImpl.class);

    //  Member variables
    
    /**
     *  Reference to the remote controller
     */
    private MxControllerIfc     myRemoteController          =   null;
    
    /**
     *  Reference to the remote events dispatcher 
     */
    private MxRemoteEventProxyIfc     myEventDispatcher       =   null;
    
    /**
     *  Internal count of the number of listeners.  Allows a single proxy
     *  to be created for this client.
     */
    private int                 myListenerCount;


    //-----------------------------------------------------------------
	/**
	 *	Creates an MxClientImpl using the provided remote controller proxy.
	 *  <P> 
	 * 	@param	theRemoteController	The controller proxy to be used 
     *              to manage this object.
	 * 
	 */
    protected MxClientImpl
    (   MxControllerIfc theRemoteController
    )
    {
        //  Method name for debugging
        final String METHOD_NAME =  "MxControllerImpl()";
        
        // The traced method name differs from this constructor's actual name.
        DEBUG.enter (METHOD_NAME);

        // This check applies only when assertions are enabled; otherwise a null controller is
        // stored and fails later, on the first listener call.
        assert theRemoteController != null;

        //  Define the local store for the remote controller
        myRemoteController = theRemoteController;        
                    
        // Leave the method
        DEBUG.exit (METHOD_NAME);   
    }

    
    
    //-----------------------------------------------------------------
	/**
	 *	This allows a listener to register for MxEvent 
     *  notifications through the remote event dispatcher.  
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
        
        // All local listeners share one dispatcher, which is registered remotely only once; the
        // count tracks when it can be released.
        DEBUG.enter (  METHOD_NAME  );
        
        // These checks apply only when assertions are enabled.
        assert(null != theListener);
        // Listener registration needs a controller to attach the dispatcher to.
        assert(null != myRemoteController);
        
        //  Create the event dispatcher on first use
        try
        {
            // The dispatcher is created and registered with the controller only once, on the first
            // add; later listeners are added to the existing dispatcher. This check-then-create is
            // not synchronized.
            if (null == myEventDispatcher) 
            { 
                //  Create a new event dispatcher for remote events
                myEventDispatcher = 
                    new MxRemoteEventProxyImpl(); 

                //  Add the event dispatcher to the remote controller
                myRemoteController.addListener (myEventDispatcher);
                
                //  Reset the number of listeners
                myListenerCount = 0;
            }
            
            //  Add the listener
            myEventDispatcher.addListener ( theListener );
            
            // The count rises by one on every add, even if the same listener is added twice, so
            // duplicates must be removed twice before the dispatcher is released.
            ++myListenerCount;
        
        }
        catch   (RemoteException re)
        {
            // Dropping the dispatcher makes the next add build and register a new one, but the
            // count is not reset here.
            myEventDispatcher   =   null;
            
            DEBUG.exception ( re );
            DEBUG.exit      ( METHOD_NAME );
            throw new MxSessionClosedException();
        }
      
        //  Leave the method
        DEBUG.exit      ( METHOD_NAME );

    }
    
    
    //-----------------------------------------------------------------
	/**
	 *	Removes a listener registered for MxEvent notifications.
     *  When no listeners remain, the event dispatcher is released.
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
        
        // Each removal decrements the count; when it reaches zero, the dispatcher is unregistered
        // from the controller.
        DEBUG.enter (  METHOD_NAME  );
        
        //  Verify the listener
        assert (theListener!=null);
              
        //  Remove the listener if there is an event dispatcher
        if (null != myEventDispatcher)
        {
            // With no dispatcher there is nothing to remove, so the call is silently ignored.
            try
            {
                //  Remove the listener
                myEventDispatcher.removeListener (theListener);
                
                // The count drops even if the listener was never added, which can release the
                // dispatcher while other listeners are still attached.
                --myListenerCount;
                
                // A count at or below zero releases the shared dispatcher for every listener.
                if ( myListenerCount <= 0 )
                {
                    // Releasing the dispatcher means the next add creates and registers a new
                    // dispatcher.
                    removeAllListeners();
                }
            }
            catch(RemoteException re)
            {
                //  Report the exception and leave the method
                DEBUG.exception ( re );
                // The count has already been decremented when this exception is thrown.
                DEBUG.exit      ( METHOD_NAME );
                // Remote failures become MxSessionClosedException.
                throw new MxSessionClosedException();
            }
        }
        
        //  Leave the method
        DEBUG.exit      ( METHOD_NAME );
    }
    
    
    //-----------------------------------------------------------------
	/**
	 *	Removes all listeners by unregistering the event dispatcher
     *  from the remote controller.
	 * 
	 */
    public void removeAllListeners ()
    {
        //  Method name for debugging
        final String METHOD_NAME =  "removeAllListeners()";
        
        //  Enter the method
        DEBUG.enter (  METHOD_NAME  );
              
        //  Remove all listeners.  
        if (null != myEventDispatcher)
        {
            // The reference is cleared on success and on failure alike, so a later add always
            // registers a fresh dispatcher. The listener count is not reset here.
            try
            {
                //  Unregister the event dispatcher
                myRemoteController.removeListener (myEventDispatcher);

                //  Clear the reference
                myEventDispatcher = null;
                
            }
            catch(RemoteException re)
            {
                //  Clear the reference
                myEventDispatcher = null;

                //  Report the exception and leave the method
                DEBUG.exception ( re );
                // The dispatcher has already been dropped when this exception is thrown.
                DEBUG.exit      ( METHOD_NAME );
                // Remote failures become MxSessionClosedException.
                throw new MxSessionClosedException();
            }
        }
        
        //  Leave the method
        DEBUG.exit      ( METHOD_NAME );
    }
    
    

}   // End of MxClientImpl
