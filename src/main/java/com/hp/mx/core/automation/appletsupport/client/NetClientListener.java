package com.hp.mx.core.automation.appletsupport.client;

import com.hp.mx.core.automation.AutomationListener;

/**
 * A listener on the applet side of the event link. NetClientClassLoader creates the
 * listed listeners and calls setEvents, where each registers with the client's
 * InterconnectEngine for the events it wants.
 */
public interface NetClientListener extends AutomationListener
{
    /**
     * Registers for the events this listener handles.
     */
    void setEvents();
}
