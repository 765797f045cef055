package com.hp.mx.core.event;

import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote façade over an event dispatcher: each call is forwarded to myEventDispatcher, so
 * listeners, filter and delivery behavior all come from the dispatcher in use.
 */
public class MxRemoteEventProxyImpl
    extends UnicastRemoteObject 
	implements MxRemoteEventProxyIfc 
{
	private static final String TRACER_NAME = "MxRemoteEventProxyImpl";
	private static final MxTracer DEBUG = new MxTracer(MxRemoteEventProxyImpl.class);
	
    MxEventDispatcher myEventDispatcher = null;

    /**
     * Creates a new instance with its own event dispatcher.
     * @throws RemoteException
     */
    public MxRemoteEventProxyImpl()
        throws RemoteException
    {
        // Exports this object through UnicastRemoteObject, which is why both constructors can
        // throw RemoteException.
        super();

		String METHOD_NAME = "MxRemoteEventProxyImpl()";
		DEBUG.enter(METHOD_NAME);

        // Each proxy built this way gets its own MxEventSupport, so listeners added through one
        // proxy never receive events dispatched through another.
        myEventDispatcher = new MxEventSupport();

		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Creates a new instance that uses the given event dispatcher.
     *
     * @param eventDispatcher Specifies which event dispatcher to use.
     * @throws RemoteException
     */
    public MxRemoteEventProxyImpl(MxEventDispatcher eventDispatcher)
        throws RemoteException
    {
        super();

		String METHOD_NAME = "MxRemoteEventProxyImpl(MxEventDispatcher)";
		DEBUG.enter(METHOD_NAME);
        // The dispatcher is kept as given; a null here makes every later forwarding call throw
        // NullPointerException.
        myEventDispatcher = eventDispatcher;
		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Processes an event by passing it on to <code>dispatchEvent</code>.
     *
     * @param event An object of MxEvent class.
     * @throws RemoteException
     */
    public void processEvent(MxEvent event)
        throws RemoteException
    {
		String METHOD_NAME = "processEvent(MxEvent)";
		DEBUG.enter(METHOD_NAME);
        // processEvent and dispatchEvent are the same path, so a remote sender can use either one.
        dispatchEvent(event);
		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Adds a listener to the event dispatcher.
     *
     * @param l Specifies an object which implements the MxEventListener
     *          interface.
     * @throws RemoteException
     */
    public void addListener(MxEventListener l)
        throws RemoteException
    {
		String METHOD_NAME = "addListener(MxEventListener)";
		DEBUG.enter(METHOD_NAME);
        myEventDispatcher.addListener(l);
		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Remove a listener from propagation chain.
     *
     * @param l Specifies an object which implements the MxEventListner
     *          interface.
     * @throws RemoteException
     */
    public void removeListener(MxEventListener l)
        throws RemoteException
    {
		String METHOD_NAME = "removeListener(MxEventListener listener)";
		DEBUG.enter(METHOD_NAME);
        myEventDispatcher.removeListener(l);
		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Dispatches an event through the event dispatcher.
     *
     * @param e Specifies the MxEvent Object to dispatch.
     * @throws RemoteException
     */
    public void dispatchEvent(MxEvent e)
        throws RemoteException
    {
		String METHOD_NAME = "dispatchEvent(MxEvent)";
		DEBUG.enter(METHOD_NAME);
        myEventDispatcher.dispatchEvent(e);
		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the event filter of the event dispatcher.
     *
     * @param filter Filter properties set for this object
     * @throws RemoteException
     */
    public void setEventFilter(MxEventFilter filter)
        throws RemoteException
    {
		String METHOD_NAME = "setEventFilter(MxEventFilter)";
		DEBUG.enter(METHOD_NAME);
        myEventDispatcher.setEventFilter(filter);
		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the eventFilter specified for this event manager
     *
     * @return EventFilter
     * @throws RemoteException
     */
    public MxEventFilter getEventFilter()
        throws RemoteException
    {
        // Unlike the other methods this one is not traced.
        return myEventDispatcher.getEventFilter();
    }
}
