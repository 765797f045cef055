package com.hp.mx.core.automation;

import java.util.EventListener;

/**
 * Receives the automation events that the InterconnectEngine, a construction or a
 * component hands on. Components, construction wrappers and net clients all listen
 * through this one method.
 */
public interface AutomationListener extends EventListener
{
    /**
     * An automation event occurred.
     *
     * @param e the event
     */
    void eventOccurred(AutomationEvent e);
}
