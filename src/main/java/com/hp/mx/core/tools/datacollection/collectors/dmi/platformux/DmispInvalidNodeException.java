package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Thrown when the node name given to the DMI service provider cannot be resolved or is not a DMI node.
 * The native DMI wrapper throws it with a message (JNI ThrowNew needs the String constructor).
 */
public class DmispInvalidNodeException extends DmispException {

	/**
	 * JNI ThrowNew looks up this single String constructor; keep it.
	 */
	public DmispInvalidNodeException(String s) {
		super(s);
	}
}
