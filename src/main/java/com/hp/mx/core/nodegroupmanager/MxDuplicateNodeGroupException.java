package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Exception thrown when trying to create/rename a node group
 * to a name that is already in use.
 *
 */

public class MxDuplicateNodeGroupException
extends MxDuplicateObjectException {
    /**
     * Creates an exception with a default message for the given group name.
     *
     * @param groupName the group name
     */
    public MxDuplicateNodeGroupException ( String groupName ) {
        // The object type key is fixed; the group name is passed both in the message and on its
        // own.
        super( getDefaultMessage( groupName ),
               "NODE_GROUP_OBJECT_TYPE",
               groupName );
    }

    /**
     * Returns the default message text for this exception for the given group name.
     *
     * @param groupName the group name
     * @return The default message text.
     */
    public static String getDefaultMessage( String groupName ) {
        // Example: "Group A" gives: The node group "Group A" already exists in this system.
        return new StringBuffer ( "The node group \"" )
            .append( groupName )
            .append( "\" already exists in this system." )
            .toString();
    }

}
