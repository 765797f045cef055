package com.hp.mx.core.client;

import java.rmi.RemoteException;

/**
 * Control of the web server that the daemon runs.
 */
public interface MxServerClient extends MxClient {

	/**
	 * Stops the web server.
	 */
	void stopTomcat()
		throws RemoteException;

	/**
	 * Starts the web server on its configured port.
	 */
	void startTomcat()
		throws RemoteException;

	/**
	 * Starts the web server on the given port.
	 */
	void startTomcat(String myPort)
		throws RemoteException;
}
