package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Thrown when the native DMI wrapper library, or a method in it, cannot be loaded.
 * The native DMI wrapper throws it with a message (JNI ThrowNew needs the String constructor).
 */
public class DmispMissingLibraryException extends DmispException {

	/**
	 * JNI ThrowNew looks up this single String constructor; keep it.
	 */
	public DmispMissingLibraryException(String s) {
		super(s);
	}
}
