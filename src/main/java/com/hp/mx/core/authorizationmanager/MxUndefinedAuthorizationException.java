package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * Exception indicating that an attempt was made to refer to an authorization
 * by name and an authorization with that name could not be found.
 */
public class MxUndefinedAuthorizationException
    extends MxUndefinedObjectException {

    //
    // Constructors
    //

    /**
     * Construct the exception with the named authorization missing.
     *
     * @param   name                    Name of the missing authorization.
     */
    public MxUndefinedAuthorizationException(String name) {

        //
        // Call the super with the appropriate message to initialize the
        // exception with the name of the missing object.
        //
        super(getDefaultMessage(name), "GROUP_OBJECT_TYPE", name);

    } // MxUndefinedAuthorizationException()

    /**
     * Get the default detail message.
     *
     * @param   name                    Name of the missing authorization.
     *
     * @return  Default detail message for the exception.
     */
    public static String getDefaultMessage(String name) {

        //
        // Initialize a new message string.
        //
        String message = "The name \"" + name + "\" does not represent a group in" +
            " this system.";

        // The name is concatenated as is, so a null name yields the literal text null inside the
        // quotes.
        return message;

    } // getDefaultMessage()

} // MxUndefinedAuthorizationException
