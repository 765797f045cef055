/*
 * Routes trace messages at fine level to one shared DebugSubsystem created when the class loads.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.utilities.DebugSubsystem;

public class Debug {

	private static DebugSubsystem tracer = null;

	static {
	    tracer = new DebugSubsystem("StorageRelatedPages", "");
	}

	public static void trace(String msg) {
		tracer.fine( msg );
	}

	public static DebugSubsystem getDebugSubsystem() {
		return tracer;
	}

}
