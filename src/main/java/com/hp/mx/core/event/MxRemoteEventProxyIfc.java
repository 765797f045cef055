package com.hp.mx.core.event;

/**
 * The client side of remote events: an RMI-exported listener that a client registers with a
 * controller, and that passes every event it receives on to the client's local listeners
 * (see MxRemoteEventProxyImpl).
 */
public interface MxRemoteEventProxyIfc extends MxRemoteEventListener, MxEventDispatcher {
}
