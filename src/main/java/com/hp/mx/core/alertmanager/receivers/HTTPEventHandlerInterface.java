package com.hp.mx.core.alertmanager.receivers;

/**
 * A handler of events that managed systems post over HTTP (for example PpaEventHandler). The
 * classes named in CONFIG/httpEventHandlers.props are created by LoadHTTPEventHandlers and
 * started.
 */
public interface HTTPEventHandlerInterface
{
    /**
     * Starts receiving and processing events.
     */
    public void start();

    /**
     * Stops processing events.
     */
    public void stop();
}
