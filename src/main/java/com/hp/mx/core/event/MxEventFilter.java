package com.hp.mx.core.event;

import java.io.Serializable;

/**
 * Screens the events a dispatcher sends out. A filter may be handed to a remote dispatcher,
 * so it is Serializable.
 */
public interface MxEventFilter extends Serializable {

    /**
     * @param event the event about to be dispatched.
     * @return the event to dispatch (the given one or a replacement), or null to dispatch
     *         nothing.
     */
    public MxEvent filterEvent(MxEvent event);
}
