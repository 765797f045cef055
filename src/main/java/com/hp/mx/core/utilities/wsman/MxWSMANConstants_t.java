package com.hp.mx.core.utilities.wsman;

/**
 * This class contains some constants that are 
 * used by the classes in this package.
 * 
 * 
 */
public interface MxWSMANConstants_t {

	/** The default port for receiving ssl wsman requests */
	public final static int WSMAN_DEFAULT_SSLPORT = 443;

	/** Definitions of the protocol strings */
	public final static String SSL_PROTOCOL = "https";
	/**
	 * Only the SSL port 443 is defined for WS-Man, and there is no non-SSL default port here.
	 */
	public final static String NON_SSL_PROTOCOL = "http";

	/** This defines the wsman version that this library is implementing */
	public final static String WSMAN_VERSION = "1.0";
}
