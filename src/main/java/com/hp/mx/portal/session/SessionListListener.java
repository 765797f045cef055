package com.hp.mx.portal.session;

/**
 * Listens to the sessions joining and leaving the SessionList.
 */
public interface SessionListListener
{
    /**
     * Runs on the thread that fires the event, after the list's lock is released.
     */
    public void eventOccurred(SessionListEvent e);
}
