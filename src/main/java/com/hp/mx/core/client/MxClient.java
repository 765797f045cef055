package com.hp.mx.core.client;

import com.hp.mx.core.event.MxEventListener;

/**
 * Base of every client interface: event listener registration. MxClientImpl passes the listeners
 * on to a remote controller through one event proxy; MxClientLocalImpl registers them with an
 * in-process controller.
 */
public interface MxClient {

	/**
	 * Registers a listener for the events of the controller behind this client.
	 */
	void addListener(MxEventListener theListener);

	/**
	 * Removes a listener added with addListener.
	 */
	void removeListener(MxEventListener theListener);

	/**
	 * Removes every listener added through this client.
	 */
	void removeAllListeners();
}
