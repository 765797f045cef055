package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Thrown when a DMI call gets a null component or group, or the native side runs out of memory.
 * The native DMI wrapper throws it with a message (JNI ThrowNew needs the String constructor).
 */
public class DmispMemoryException extends DmispException {

	/**
	 * JNI ThrowNew looks up this single String constructor; keep it.
	 */
	public DmispMemoryException(String s) {
		super(s);
	}
}
