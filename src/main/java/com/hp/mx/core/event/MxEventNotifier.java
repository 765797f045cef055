package com.hp.mx.core.event;

/**
 * A local source of events (a manager or session manager) that listeners register with.
 */
public interface MxEventNotifier {

    /**
     * Registers a listener for the events this notifier sends out.
     */
    public void addListener(MxEventListener listener);

    public void removeListener(MxEventListener listener);
}
