package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxRemoteEventProxyIfc;
import com.hp.mx.core.event.MxRemoteEventProxyImpl;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.exception.DcSessionClosedException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;

/**
 *	DxClientImpl implements the RMI client
 *
 */
public class DxClientImpl implements DxClient {	
	public static DebugSubsystem dbg = DcGlobals.roDebug;
	
    private DxControllerIfc myRemoteController = null;
    private MxRemoteEventProxyIfc myEventDispatcher = null;
    /**
     * Counts local listeners sharing the single remote proxy; reaching zero removes the proxy from
     * the controller.
     */
    private int myListenerCount;
    
	/**
     * DxClientImpl needs a remote controller.
	 * 
     * @param remoteController RO Manager that this client uses.
	 */
    protected DxClientImpl(DxControllerIfc remoteController) {
        final String METHOD_NAME = "DcControllerImpl()";
        dbg.enter(METHOD_NAME);
        assert (null != remoteController);
		myRemoteController = remoteController;
        dbg.exit(METHOD_NAME);
    }

	/**
	 * Adds a listener to RO objects, which sees all event
	 * 
	 * @param listener A class that implements the MxEventListener interface.
	 */
	public void addListener(MxEventListener listener) {
        final String METHOD_NAME = "addListener(MxEventListener)";
        dbg.enter(METHOD_NAME);
        assert (null != listener);
        assert (null != myRemoteController);
        
        try {
            if (null == myEventDispatcher) {
                // One proxy per client: it is registered with the remote controller once and all
                // local listeners attach to it.
                myEventDispatcher = new MxRemoteEventProxyImpl();
                myRemoteController.addListener(myEventDispatcher);
                myListenerCount = 0;
            }
            myEventDispatcher.addListener(listener);
            myListenerCount++;
        } catch (RemoteException e) {
            // The proxy is dropped after a failure so the next addListener builds and registers a
            // new one.
            myEventDispatcher = null;
            dbg.error("addListener(MxEventListener) Exception " + e);
            dbg.exit(METHOD_NAME);
            throw new DcSessionClosedException();
        }
		dbg.exit(METHOD_NAME);
	}
    
	/**
	 * Removes a listener previously added using addListener().
	 * 
	 * @param listener The event listener to be removed.
	 */
	public void removeListener(MxEventListener listener) {
        final String METHOD_NAME = "removeListener(MxEventListener)";
        dbg.enter(METHOD_NAME);
        assert (listener != null);
        
        if (null != myEventDispatcher) {
            try {
                myEventDispatcher.removeListener(listener);
                // Removing a listener that was never added still lowers the count and can tear
                // down the proxy early.
                myListenerCount--;
                if (myListenerCount <= 0) {
                    removeAllListeners();
                }
            } catch (RemoteException e) {
                dbg.error("removeListener(MxEventListener) Exception " + e);
                dbg.exit(METHOD_NAME);
                throw new DcSessionClosedException();
            }
        }
        
        dbg.exit(METHOD_NAME);
	}
    
    /**
     * Removes the RMI listener proxy from the remote RO collection. If this
     * is the last proxy for this session, then this should close the pipeline.
     */
    public void removeAllListeners() {
        final String METHOD_NAME = "removeAllListeners()";
        dbg.enter(METHOD_NAME);
        
        if (null != myEventDispatcher) {
            try {
                // The proxy is cleared in both outcomes; a failure surfaces as
                // DcSessionClosedException.
                myRemoteController.removeListener(myEventDispatcher);
                myEventDispatcher = null;
            } catch (RemoteException e) {
                myEventDispatcher = null;
                dbg.error("removeAllListeners() Exception " + e);
                dbg.exit(METHOD_NAME);
                throw new DcSessionClosedException();
            }
        }
        
        dbg.exit(METHOD_NAME);
    }
}
