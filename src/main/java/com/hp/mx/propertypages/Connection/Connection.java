package com.hp.mx.propertypages.Connection;

/**
 *  -- Super Class for communicating to underlying systems --
 */

public abstract class Connection {
	
	/** Stores the network DNS or IP address of the system.  */
	protected String IPorDNS;

	/**
	 *  -- Abstract method for connection to an underlying system --
	 */
	public abstract void connectSystem();



	/**
	 *  -- abstract method for disconnect --
	 */
	public abstract void disconnect();

}
