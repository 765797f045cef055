package com.hp.mx.core.automation;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Sent to the ConstructionStateListeners of a construction when a run starts
 * and when it completes; the completion event tells whether the run ended with
 * an exception.
 */
public class ConstructionStateEvent extends EventObject implements Serializable
{
    /**
     * A fixed id keeps serialized events readable after compatible changes to the class.
     */
    static final long serialVersionUID = -5130392337781209537L;

    private boolean myRunHadException = false;

    /**
     * Start of a run.
     *
     * @param source the engine or construction that signals
     */
    public ConstructionStateEvent(Object source)
    {
        // The flag stays false, so a start event never reports an exception.
        super(source);
    }

    /**
     * End of a run.
     *
     * @param source    the construction that ran
     * @param exception true if a component or the construction threw during the run
     */
    public ConstructionStateEvent(Object source, boolean exception)
    {
        super(source);
        myRunHadException = exception;
    }

    /**
     * @return true if the run this event reports ended with an exception
     */
    public boolean getRunHadException()
    {
        return myRunHadException;
    }
}
