package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * Exception thrown when a node group name
 * does not represent a defined node group
 * in the current system.
 *
 */
public class MxUndefinedNodeGroupException
extends MxUndefinedObjectException {

    /**
     * Creates an exception with a default message for the given group name.
     *
     * @param groupName The group name
     */
    public MxUndefinedNodeGroupException ( String groupName ) {
        super( getDefaultMessage( groupName ),
               "NODE_GROUP_OBJECT_TYPE",
               groupName );
    }

    /**
     * Returns the default message text for this exception for the given group name.
     *
     * @param groupName The group name
     * @return A default message text
     */
    public static String getDefaultMessage( String groupName ) {
        return new StringBuffer ( "The name \"" )
            .append( groupName )
            .append( "\" does not represent a node group in this system." )
            .toString();
    }



}
