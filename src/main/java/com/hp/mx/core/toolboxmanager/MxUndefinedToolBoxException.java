package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * This exception is thrown when the user supplies a name of toolbox which does not have a
 * definition within the system.
**/
public class MxUndefinedToolBoxException extends MxUndefinedObjectException {

    // =============================
    // INSTANCE MEMBERS
    // =============================

    /**
     * Constructor.
     * @param name Name of the undefined toolbox.
     */
	public MxUndefinedToolBoxException(String name) {
		// The constructor parameter is called a name, but callers in the manager pass object-ID
		// log strings as well as names.
		super( getDefaultMessage( name ), "TOOLBOX_OBJECT_TYPE", name );
	}

    /**
     * This method returns a default message when given the name.
     * @param name The name of the toolbox.
     * @return The message.
     */
	public static String getDefaultMessage( String name ) {
		// For "Tools", the message is: The name "Tools" does not represent a toolbox in this
		// system. (default)
		return ( "The name " + "\"" + name  + 
                 "\" does not represent a toolbox in this system. (default)" );
	}
}
