package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Thrown when the DMI service provider of the node refuses access.
 * The native DMI wrapper throws it with a message (JNI ThrowNew needs the String constructor).
 */
public class DmispSecurityException extends DmispException {

	/**
	 * JNI ThrowNew needs this single String constructor; keep it.
	 */
	public DmispSecurityException(String s) {
		super(s);
	}
}
