package com.hp.mx.core.event;

import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * The MxEventSupport class maintains a list of local or remote listeners
 * which it uses to dispatch events.
 */
public class MxEventSupport implements MxEventDispatcher {
    /** The tracer-compatible name of this class */
    private static final String TRACER_NAME = "MxEventSupport";

    /** The debugging diagnostic interface. */
    private static final MxTracer DEBUG =
        new MxTracer(MxEventSupport.class);

    /** the list of event listeners for local clients and  event listeners
     *  to which this support is connected. */
    private List myLocalEventListenerList;

    /** the list of event listeners for remote clients and event listeners
     *  to which this support is connected. */
    private List myRemoteEventListenerList;

    /** Filters events for this event support object. */
    private MxEventFilter myEventFilter;



    /**
     * Class constructor. Initializes myLocalEventListenerList and
     * myRemoteEventListenerList.
     */
    public MxEventSupport() {
        final String METHOD_NAME = "MxEventSupport()";

        DEBUG.enter(METHOD_NAME);

        myLocalEventListenerList =
            Collections.synchronizedList(new ArrayList());

        myRemoteEventListenerList =
            Collections.synchronizedList(new ArrayList());

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Adds an MxEventListener to the list listening for events dispatched
     * from this MxEventSupport.
     * @param listener The listener to be registered.
     * @see #removeListener
     */
    public void addListener(MxEventListener listener) {
        final String METHOD_NAME = "addListener(MxEventListener)";

        DEBUG.enter(METHOD_NAME);

        // Listeners are routed by type: remote ones get per-listener error handling and removal,
        // local ones do not.
        if (listener instanceof MxRemoteEventListener) {
            myRemoteEventListenerList.add(listener);
        } else {
            myLocalEventListenerList.add(listener);
        }
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Removes an MxEventListener from the list listening for events initiated
     * by this MxEventSupport.
     * @param listener The listener to be removed.
     */
    public void removeListener(MxEventListener listener) {
        final String METHOD_NAME = "removeListener(MxEventListener)";

        DEBUG.enter(METHOD_NAME);
        
        if (listener instanceof MxRemoteEventListener) {
            myRemoteEventListenerList.remove(listener);
        } else {
            myLocalEventListenerList.remove(listener);
        }
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Provides a mechanism for dispatching MxEvent objects.
     * Events propagate in a synchronous manner since this call does not
     * return until all registered listeners have processed the MxEvent object
     * passed in.
     * @param event The event to dispatch.
     */
    public void dispatchEvent(MxEvent event) {
        final String METHOD_NAME = "dispatchEvent(MxEvent)";

        DEBUG.enter(METHOD_NAME);

        notifyListeners(event);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Gets the MxEventFilter object used by this object during event dispatch.
     * @return The MxEventFilter object used by this object during event
     * dispatch.
     * @see #setEventFilter
     */
    public MxEventFilter getEventFilter() {
        return myEventFilter;
    }

    /**
     * Sets the MxEventFilter object used by this object during event dispatch.
     * @param filter The MxEventFilter object used by this object during event
     * dispatch.
     * @see #getEventFilter
     */
    public void setEventFilter(MxEventFilter filter) {
        final String METHOD_NAME = "setEventFilter()";

        DEBUG.enter(METHOD_NAME);

        synchronized("MxEventSupport") {
            myEventFilter = filter;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sends the given event to the concrete listener(s). If a event filter has
     * been set, it filters the event.  If the filter returns NULL,
     * then the event is NOT sent to the clients.
     * @param event The MxEvent to propagate to listeners.
     * @see #getEventFilter
     * @see #setEventFilter
     */
    protected void notifyListeners(MxEvent event) {
        final String METHOD_NAME = "notifyListeners(MxEvent)";

        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Inside thread: " + Thread.currentThread().getName());

        // Locks on a string literal, which is interned, so every MxEventSupport instance shares
        // this one lock with setEventFilter.
        synchronized("MxEventSupport") {
            if (null != myEventFilter) {
                // The filter can replace the event or return null to stop it going to any
                // listener.
                event = myEventFilter.filterEvent(event);
            }
        }

        // Local listeners are always notified before remote ones.
        if (null != event) {
            // Either no filter is set, or the event passed the filter.
            notifyLocalEventListeners(event);
            notifyRemoteEventListeners(event);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sends the given event to each local listener.
     * @param event The MxEvent to dispatch.
     */
    private void notifyLocalEventListeners(MxEvent event) {
        final String METHOD_NAME =
            "notifyLocalEventListeners(MxEvent)";

        DEBUG.enter(METHOD_NAME);

        // Holding the synchronized list's own monitor blocks add and remove during the walk; a
        // listener that adds or removes listeners itself still gets a
        // ConcurrentModificationException.
        synchronized(myLocalEventListenerList) {
            try {
                for (Iterator iter = myLocalEventListenerList.iterator();
                     iter.hasNext();
                        ) {
                    MxEventListener listener =
                        (MxEventListener)iter.next();

                    // A listener's exception is caught here, so later local listeners still get
                    // this event; remote exceptions are ignored, anything else is logged.
                    try {
                        listener.processEvent(event);
                    }
                    catch (RemoteException re){}
                    catch (Exception ex) {
                        DEBUG.exception(ex);
                    }
                } // end: for
            } // end: try
            /* A list changed during the walk stops dispatch to the remaining local listeners.
             */
            catch (ConcurrentModificationException cme) {
                DEBUG.exception(cme);
            }
        } // end: synchronized

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sends the given MxEvent object to each remote listener.
     * Listeners that fail with a RemoteException are removed.
     * @param event The MxEvent to dispatch.
     */
    private void notifyRemoteEventListeners(MxEvent event) {
        final String METHOD_NAME =
            "notifyRemoteEventListeners(MxEvent)";

        DEBUG.enter(METHOD_NAME);

        // Each listener's failure is caught inside the loop, so the remaining remote listeners are
        // still notified.
        synchronized(myRemoteEventListenerList) {
            for (Iterator iter = myRemoteEventListenerList.iterator();
                 iter.hasNext();
                    ) {
                MxRemoteEventListener listener = null;
                try {
                    listener = (MxRemoteEventListener)iter.next();

                    listener.processEvent(event);
                } catch (java.rmi.RemoteException re) {
                    DEBUG.exception(re);

                    // A remote listener that throws RemoteException is dropped, and it gets no
                    // further events unless it is added again.
                    iter.remove();
                } catch (ConcurrentModificationException cme) {
                    // After a concurrent modification the iterator stays broken, so the walk
                    // stops here.
                    DEBUG.exception(cme);
                    break;
                } catch (RuntimeException rex) {
                    DEBUG.exception(rex);
                }
            } // end: for
        } // end: synchronized

        DEBUG.exit(METHOD_NAME);
    }
}
