package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Thrown when there is no connection to the DMI service provider of the node: the node was
 * never registered, registration failed or timed out, or the provider dropped the handle.
 * The native DMI wrapper throws it with a message (JNI ThrowNew needs the String constructor).
 */
public class DmispConnectionException extends DmispException {

	/**
	 * No connection to the DMI service provider (unset handle or failed registration).
	 */
	public DmispConnectionException() {
		// Used from Java when the handle is unset.
		super("No connection to the DMI service provider");
	}

	/**
	 * JNI ThrowNew needs this constructor; removing it breaks throwing from native code.
	 */
	public DmispConnectionException(String s) {
		super(s);
	}
}
