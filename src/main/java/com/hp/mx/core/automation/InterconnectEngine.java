package com.hp.mx.core.automation;

import com.hp.mx.core.querymanager.datamodel.DataModelReceiver;
import com.hp.mx.core.utilities.SynchedQueue;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XEInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * InterconnectEngine is the central location of event distribution for the framework. It manages
 * the timing for the firing of events on separate threads and provides synchronous returns as well
 * (mostly for the utility function of returning values to the remote client).
 * <p>
 * Each event needs to be sent via the public interfaces for sending events. No events are generally
 * fired internally.
 * <p>
 * 
 */
public final class InterconnectEngine implements Runnable {
    static final int BUCKET_SIZE = 50;

    /**
     * Events whose location equals this value and that are responses are routed to waiting
     * IEWaiters.
     */
    private static int location = 0;

    private boolean isShutdown = false;

    private boolean isShutingdown = false;

    private Object shutdownLock = new Object();

    /*
     * Listeners are kept in buckets: the bucket is found by
     * eventId / BUCKET_SIZE, then the slot inside the bucket by
     * eventId % BUCKET_SIZE. Each slot holds the listeners of one event id.
     */
    private Vector listeners[][];

    /**
     * Scratch outputs for getBucket; bucket is used by the dispatch thread and bucketOf under the
     * engine lock.
     */
    private int bucket[] = new int[1];

    private SynchedQueue events = new SynchedQueue();

    private Vector forwarders = null;

    private Hashtable categories = new Hashtable();

    public static InterconnectEngine maEngine;

    private int bucketOf[] = new int[1];
    private ThreadCache dispatchThreads;

    public static DebugSubsystem interconnectEngine = null;

    static {
	interconnectEngine = new DebugSubsystem(InterconnectEngine.class,
		"This level tracks the passing of all internal messages (java events), it can generate lots of info");
	
	// The constructor stores itself in maEngine; on failure maEngine stays null and initialize()
	// can retry.
	new InterconnectEngine();
    }

    public static InterconnectEngine getDefaultEngine() {
	return maEngine;
    }

    public static final void setLocation(int l) {
	location = l;
    }

    /**
     * Constructor for this class.
     * <p>
     */

    private InterconnectEngine() {
	try {
        dispatchThreads = new ThreadCache("InterconnectEngine Event Dispatchers");
	// The cache is capped at 50 and does not grow, so excess listeners wait for a free dispatch
	// thread.
	dispatchThreads.setCachesize(50);
	if(!XEInfo.isOnServer()) {
		dispatchThreads.setMinCacheSize(2);
	} else {
		dispatchThreads.setMinCacheSize(5);
	}
	dispatchThreads.setGrowAsNeeded(false);
	dispatchThreads.setIdleTimeout(5000);
	dispatchThreads.initialize();

        maEngine = this;
	listeners = new Vector[10][];
	new Thread(this, "InterconnectEngine").start();
	} catch (Exception e) {
		DebugOutput.log(interconnectEngine,5,"Error initializing interconnect engine.");
		maEngine = null;
	}
    }

    public static void initialize() {
	if (maEngine == null) {
	    new InterconnectEngine();
	}
    }

    public void shutdown() { 
    isShutingdown=true;
    // cause us to fall through our run loop after this is shutdown.
    // and get out of the synched blocks
    events.putItem(new GenericEvent(this, 1));
	    while(true) {
		synchronized(shutdownLock) {
		// Remaining queued events are delivered on the calling thread, with no dispatch threads,
		// before returning.
		AutomationEvent ae = (AutomationEvent) events.getItem(false);
		if(ae!=null) {
		    sendEvent(ae,false);
		    continue;
		}
		}
		return;
	    }
    }

    public void destroy() {
    dispatchThreads.shutDown();
    IEWaiter.shutDown();
	dispatchThreads = null;
	isShutdown = true;
	listeners = null;
	maEngine = null;
    }

    /**
     * Fire the event off into the Interconnect.
     * <p>
     */

    public void fireEvent(AutomationEvent ae) {
	if (!isShutdown) {
	    events.putItem(ae);
	}
        else {
        	// Events fired after destroy() are dropped; the stack dump shows who sent them.
        	Thread.dumpStack();
        }
    }

    /**
     * Use this to send the event off, and pause on this call till a response is
     * returned or a maximum timeout is returned
     * <p>
     * 
     * @param request
     *            request to send off
     * @param maxWaitTime
     *            maximum time in milliseconds to wait
     * @return response from the iEngine, maybe NULL
     */

    public AutomationEvent waitForEvent(AutomationEvent request, int maxWaitTime) {
	if (!isShutdown) {
	    request.setWaitOnResponse();
	    // The waiter is registered before firing so the reply cannot arrive unmatched.
	    IEWaiter waitElement = new IEWaiter(request);
	    fireEvent(request);

	    AutomationEvent reply = waitElement.getReply(maxWaitTime);

	    if (reply != null) {
		return reply;
	    }
	}
        else {
    		interconnectEngine.error("Sending events after shutdown");
        	Thread.dumpStack();
        }
	return null;
    }

    /**
     * In the case where you want to catch events in perhaps a remote system you
     * want the event passed to another object than just the normal listeners
     * this is set up as a bus like interconnect
     * <p>
     */
    public synchronized void addEventForwarder(AutomationListener ae) {

	if (forwarders == null) {
	    forwarders = new Vector(5);
	}
	if (!forwarders.contains(ae)) forwarders.addElement(ae);
    }

    public synchronized void removeEventForwarder(AutomationListener ae) {
	if (forwarders == null || ae == null) return;
	forwarders.removeElement(ae);
    }

    /**
     *In the case where a remote model is requesting update events from the iEngine
     *it may want to add itself to this type of listener list here were only interested in
     *updating the model and then sending the events to the model and waiting for the events
     *to come back in on a normal event thread., thats why it is dissemination protocol level
     *
     *Additionally for the case of multiples of models it needs to make sure that there is no
     *replication due to an attempt to register twice
     *<p>
     */

    public synchronized Object existInEventSink(int modelId, int eventId) {
        // getBucket may grow the bucket table, which is why callers hold the engine lock.
        Vector list[] = getBucket(eventId, bucketOf);
        int slot = eventId % BUCKET_SIZE;
        DataModelReceiver curDMR;
        DataModelReceiver existModel=null;
        if ((slot < list.length) && (list[slot] != null)) {
		Vector vect = list[slot];
		for (int i = 0; i < vect.size(); i++) {
		    listenerWrapper lw = (listenerWrapper) vect.elementAt(i);
		    Object curAE= lw.getListener();
		    if ( curAE instanceof DataModelReceiver) {
		       curDMR=(DataModelReceiver)curAE;
		       if (curDMR.getModelId()==modelId) {
		           existModel=curDMR;
                           return existModel;
		       }
		    }
		}
	    }
	return existModel;
    }

    /**
     * findOut if this object has a listener already registered
     *<p>
     */

    public synchronized boolean existInEventSink(AutomationListener ae, int eventId) {

	Vector list[] = getBucket(eventId, bucketOf);
	int slot = eventId % BUCKET_SIZE;
	boolean retVal = false;
	if ((slot < list.length) && (list[slot] != null)) {
	    Vector vect = list[slot];
	    for (int i = 0; i < vect.size(); i++) {
		listenerWrapper lw = (listenerWrapper) vect.elementAt(i);
		Object curAE= lw.getListener();
		// Only DataModelReceiver listeners count as duplicates, so other listeners can be
		// registered twice with only a warning.
		if ( (curAE instanceof DataModelReceiver) &&
		   (curAE == ae)) {
		    retVal = true;
                    return retVal;
		}
	    }
	}
	return retVal;
    }

    /**
     * find out if any listener is registered for this message id
     * <p>
     */
    public boolean existInEventSink(String eventStr) {
    	int eventId = Message.getMessageId(eventStr);
	
	boolean retVal = false;
	
	synchronized (this) {
		
		Vector list[] = getBucket(eventId, bucketOf);
	
		int slot = eventId % BUCKET_SIZE;
		
		if ((slot < list.length) && (list[slot] != null)) {
			Vector vect = list[slot];
			if (vect.size() > 0)
				retVal = true;
		}
	}

	return retVal;

    }
    
    /**
     *  Adding for specific event
     *<p>
     */

    public synchronized void addEventSink(AutomationListener ae, int eventId) {

    	if (existInEventSink(ae, eventId)) {
    		interconnectEngine.warning("WARNING Re-Registering for events " + eventId + " class "+ ae);
    	}

	Vector list[] = getBucket(eventId, bucketOf);
	int slot = eventId % BUCKET_SIZE;
	// Slot arrays start at 10 entries and grow up to slot+1 on demand, up to BUCKET_SIZE; for
	// example id 127 uses bucket 2, slot 27.
	if(slot> (list.length-1)) {
	    Object oldData[] = (Object[]) list;
	    list = new Vector[slot + 1];
	    System.arraycopy(oldData, 0, list, 0, oldData.length);
	    listeners[bucketOf[0]] = list;
	}
        Vector vect = list[slot];
	if (vect == null) {
	    vect = new Vector(5, 5);
	    list[slot] = vect;
	}
		listenerWrapper w = new listenerWrapper(ae);
	    vect.addElement(w);

    }

    /**
     * Remove a listener for an event
     *<p>
     */

    public synchronized void removeEventSink(AutomationListener ae, int eventId) {

	Vector list[] = getBucket(eventId, bucketOf);
        int slot = eventId % BUCKET_SIZE;
	if (list == null || list.length <= slot) return;
	Vector v = list[slot];
	if (v == null) return;
	for (int i=0; i<  v.size(); i++) {
	    listenerWrapper lw = (listenerWrapper) v.elementAt(i);
	    if (lw.getListener() == ae) {
		v.removeElementAt(i);
		break;
	    }
	}
	// An emptied slot is set back to null so sendEvent forwards those events again.
	if (v.size() == 0) list[slot] = null;
	return;
    }

    /**
     * Add a listener for a registered message id
     *<p>
     */

    public void addEventSink(AutomationListener ae, String messageId) {
    	int eventId = Message.getMessageId(messageId);
	addEventSink(ae, eventId);
    }

    public void removeEventSink(AutomationListener ae, String messageId) {
    	int eventId = Message.getMessageId(messageId);
	removeEventSink(ae, eventId);
    }

    private final Vector[] getBucket(int eventId, int bucketOut[]) {
        bucketOut[0] = eventId / BUCKET_SIZE;

	int bucketPos=bucketOut[0];

	// The outer table grows to exactly bucketPos+1; for example event id 520 needs bucket 10 and
	// grows a 10-entry table to 11.
	if (bucketPos > listeners.length-1) {
	    Object[] oldData=listeners;
            listeners = new Vector[bucketPos + 1][];
	    System.arraycopy(oldData, 0, listeners, 0, oldData.length);
	    oldData=null;
	}
	Vector vect[] = listeners[bucketPos];
	if (vect == null) {
	    vect = new Vector[10];
	    listeners[bucketPos] = vect;
	}
	return vect;
    }

    public synchronized boolean addEventSinkForCategory(AutomationListener ae, String category) {
	IEEventCategory ec = (IEEventCategory) categories.get(category);
	if (ec == null) {
	    ec = new IEEventCategory();
	    categories.put(category, ec);
	}
	ec.addListener(ae);
	return true;
    }

    public synchronized boolean removeEventSinkForCategory(AutomationListener ae, String category) {
	IEEventCategory ec = (IEEventCategory) categories.get(category);
	if (ec == null) return false;
	ec.removeListener(ae);
	return true;
    }

    public synchronized void registerEvent(int eventId, String category) {
	IEEventCategory ec = (IEEventCategory) categories.get(category);
	if (ec == null) {
	    ec = new IEEventCategory();
	    categories.put(category, ec);
	}
	ec.addId(eventId);
    }

    public void registerEvent(String messageId, String category) {
    	registerEvent(Message.getMessageId(messageId), category);
    }

    public void start() {
    }

    public void stop() {
    }

    /*
     * takes queued events and dispatches them until the engine shuts down
     */

    public final void run() {
	while (!isShutingdown) {
		synchronized(shutdownLock) {
	    	AutomationEvent ae = (AutomationEvent) events.getItem(true);
	    	if (ae == null) continue;
	    	sendEvent(ae,true);
		}

	    // Rechecked after dispatch so the wake-up event from shutdown() ends the loop.
	    if(isShutingdown) break;
	}
    }

    private void sendEvent(AutomationEvent ae,boolean useDispatchThreads) {
	// need to do some notification if you are on the client
	// and you got a remote event,
	if ((ae.getLocation() == location) && (ae.getResponseToEvent())) {
	    eventHasArrived(ae);
	}
	int eventId = ae.getEventId();
	Vector list[];
	synchronized(this) {
	    list = getBucket(eventId, bucket);
	}

	int slot = eventId % BUCKET_SIZE;
	// Events with no listener slot, or an empty one, go to the forwarders instead.
	if (slot > (list.length - 1)) {
	    forwardEvent(ae);
	} else {
	    Vector v = list[slot];
	    if (v != null) {
				// Locks the engine while walking the list, so add and remove sinks cannot change
				// it mid-dispatch.
				synchronized(this) {
		Enumeration vals = v.elements();
		while (vals.hasMoreElements()) {
		    try {
			listenerWrapper lw = (listenerWrapper) vals.nextElement();
			lw.addEvent(ae,useDispatchThreads);
		    } catch (Throwable t) {
			interconnectEngine.error("handled IE send event exception ");
			interconnectEngine.panic(t);
		    }
		}
	    }
	    } else {
		forwardEvent(ae);
	    }
	}
    }

    /**
     * forwardEvent for all the AutomationEvents not intercepted by a registered listener
     *<p>
     */
    public final void forwardEvent(AutomationEvent ae) {
	if (forwarders == null || forwarders.size() == 0) {
	    if(interconnectEngine.check(5)) {
		DebugOutput.log(interconnectEngine,1,"Forwarding event: no forwarders " + ae);
	    }
			} else {
		Enumeration e = forwarders.elements();
				while (e.hasMoreElements()) {
		    AutomationListener al = (AutomationListener) e.nextElement();
					try {
					    al.eventOccurred(ae);
					} catch (Throwable t) {
					    interconnectEngine.error("handled IE forward event exception ");
					    interconnectEngine.panic(t);
					}
				}
    }
    }

    private final void eventHasArrived(AutomationEvent response) {
	if(interconnectEngine.check(5)) {
	    DebugOutput.log(interconnectEngine,5,"WaitForEvent arrived:" + response.getLocation() + " " +
				response.getSourceEventId() + " " + response.getEventId());
	}
	IEWaiter.eventHasArrived(response);
    }

    private final class listenerWrapper implements Runnable {
	List eventsInBound=new ArrayList();
	AutomationListener listener;

	boolean isRunning=false;
	boolean isConstruction=false;

	Object runSynchObj=new Integer(0);

	public listenerWrapper(AutomationListener listener) {
	    this.listener = listener;
	    if (listener instanceof ConstructionWrapper.baseEventListener) {
		isConstruction=true;
	    }
	}

	public AutomationListener getListener() {
	    return listener;
	}

	public void addEvent(AutomationEvent ae,boolean useDispatchThreads) {
		// Construction listeners are always called inline on the dispatching thread, so their
		// events stay in order; others get a per-listener queue run on a cache thread.
		if (useDispatchThreads && !isConstruction) {
		synchronized(eventsInBound) {
		eventsInBound.add(ae);
		}
		needToRun();
	    } else {
			listener.eventOccurred(ae);
	    }
	}

	public void needToRun() {
		synchronized(runSynchObj) {
	    // isRunning ensures at most one cache thread drains this listener's queue, which keeps its
	    // events in order.
	    if (isRunning==false) {
		isRunning=true;
		dispatchThreads.getThread(this, true);
	    }
		}
	}

	public void run() {
	    while(true){
			synchronized(runSynchObj) {
			// The empty check and the reset of isRunning happen under runSynchObj, so a concurrent
			// needToRun either sees isRunning true before the check or starts a new thread.
			if (eventsInBound.size()==0) {
		    	isRunning=false;
		    	return;
			}
			}
		    try {
			AutomationEvent event=null;
				synchronized(eventsInBound) {
			event=(AutomationEvent) eventsInBound.remove(0);
				}
			listener.eventOccurred(event);

	    } catch (Exception ex) {

		DebugOutput.log(interconnectEngine,5,"\tlistenerWrapper.run. error " + ex);
		interconnectEngine.panic(ex);
	    }
	}
	}

	@Override
	public boolean equals(Object obj) {

	    if (obj instanceof listenerWrapper) {
		listenerWrapper lw=(listenerWrapper)obj;

		if (lw.listener.equals(listener))
		    return true;
		else
		    return false;

	    } else if( obj instanceof AutomationListener) {
		AutomationListener l=(AutomationListener)obj;

		if (l.equals(listener))
		    return true;
		else
		    return false;
	    } else
		return false;

	}

    }
}
