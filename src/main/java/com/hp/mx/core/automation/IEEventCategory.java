package com.hp.mx.core.automation;

import java.util.Vector;

/**
 * A named group of event ids in the InterconnectEngine, with the listeners
 * that registered for the whole category.
 */
class IEEventCategory
{
    private Vector myListeners = new Vector(2);

    private Vector myEventIds = new Vector(5);

    /**
     * Adds a listener to the category; a listener is kept once.
     */
    synchronized void addListener(AutomationListener listener)
    {
        // A listener is kept at most once, so one removeListener undoes any number of addListener
        // calls.
        if (!myListeners.contains(listener)) {
            myListeners.addElement(listener);
        }
    }

    synchronized void removeListener(AutomationListener listener)
    {
        myListeners.removeElement(listener);
    }

    /**
     * Adds an event id to the category; an id is kept once.
     */
    synchronized void addId(int eventId)
    {
        // The Vector holds objects. contains compares with equals, so a new Integer with the same
        // value counts as a duplicate.
        Integer id = new Integer(eventId);
        if (!myEventIds.contains(id)) {
            myEventIds.addElement(id);
        }
    }
}
