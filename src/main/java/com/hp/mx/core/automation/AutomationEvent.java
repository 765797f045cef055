package com.hp.mx.core.automation;

import java.io.Serializable;
import java.util.EventObject;

/**
 * The superclass of all events fired by automation components.
 */
public abstract class AutomationEvent extends EventObject implements
Serializable
{
    
    final int eventIdentifier;
    
    /**
     * Starts at 1 so that a zero identifier, the default for an unset int, never matches a real
     * event.
     */
    private static int eventCount = 1; // assign it 1, to distinguish unitialised value on variable.

    /**
     * A dedicated lock guards the shared counter; incrementing it without the lock could give two
     * events the same identifier.
     */
    private static Object synchronizer = new Object();

    int location = 0;
    
    boolean waitOnResponse;
    
    boolean responseToEvent;

    int sourceEventIdentifier;
    
    protected Object myEventData;

	/**
	 * constructor that takes an arg
	 *
	 * @param source  indicates source of the event
	 */
    public AutomationEvent(Object source)
    {
        super(source);
        synchronized (synchronizer) {
            // Each event takes the next number; after about 2^31 events the counter wraps to
            // negative values.
            eventIdentifier = eventCount++;
        }
        waitOnResponse = false;
        responseToEvent = false;
    }
    
	/**
	 * constructor that takes an arg
	 *
	 * @param source  indicates source of the event
	 * @param data    accompanying data with event
	 */
    public AutomationEvent(Object source,
                           Object data)
    {
        super(source);
        synchronized (synchronizer) {
            eventIdentifier = eventCount++;
        }
        waitOnResponse = false;
        responseToEvent = false;
        myEventData = data;
    }
    
	/**
	 * Returns the unique identifier of this event.
     *
     */
    public final int getEventIdentifier()
    {
        return eventIdentifier;
    }
    
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append("AutomationEvent Type-ID= ");
        sb.append(getEventId());
        sb.append(" msg identifier ");
        sb.append(getEventIdentifier());
        sb.append(" source msg  ");
        sb.append(sourceEventIdentifier);
        sb.append(" is response ");
        sb.append(responseToEvent);
        return sb.toString();
    }
    
    /**
     * hashes on the event identifier only;
     * the source is not hashed here
     * as it is not valid after serialization
     */
    @Override
    public int hashCode()
    {
        // Only the identifier is hashed, since the source does not survive serialization; equals
        // is not overridden, so equal hashes do not make events equal.
        return eventIdentifier;
    }
    
    protected void responseTo(AutomationEvent e)
    {
        // Links this event to the one it answers and copies that event's location.
        sourceEventIdentifier = e.getEventIdentifier();
        location = e.getLocation();
        // The response flag is set only if the original asked for a response; otherwise it keeps
        // its previous value.
        if (e.getWaitOnResponse()) {
            responseToEvent = true;
        }
    }
    
    public final int getSourceEventId()
    {
        return sourceEventIdentifier;
    }
    
    public final boolean getResponseToEvent()
    {
        return responseToEvent;
    }
    
	/**
	 * marks the event as waiting on a response
     *
     */
    public void setWaitOnResponse()
    {
        waitOnResponse = true;
    }
    

	/**
	 * whether the event waits on a response
     *
     */
    protected boolean getWaitOnResponse()
    {
        return waitOnResponse;
    }
    
    public synchronized void setLocation(int location)
    {
        this.location = location;
    }
    
    public synchronized int getLocation()
    {
        return location;
    }


    

	/**
	 * access to eventid
   * overriden by base classes
     *
     */
    public abstract int getEventId();
    
    

    /**
     * return the event data object
     */
    public Object getData()
    {
        return myEventData;
    }
    

    /**
     * set oor change the event data object
     */
    public void setData(Object dat)
    {
        myEventData = dat;            

    }

} // AutomationEvent
