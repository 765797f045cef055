/*
 * Signals an attempt to add a user whose name already exists, passing the user object type and
 * that name to the duplicate-object base.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

public class MxDuplicateUserException
    extends MxDuplicateObjectException
{
    public MxDuplicateUserException( String username )
    {
        super( getDefaultMessage(username), "USER_OBJECT_TYPE", username );
    }
    
    public static String getDefaultMessage( String username )
    {
        return "The user \""+username+"\" already exists in this system.";
    }
}
