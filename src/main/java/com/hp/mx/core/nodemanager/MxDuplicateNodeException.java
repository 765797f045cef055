package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * The MxDuplicateNodeException inherits from the MxDuplicateObjectException as it is a
 * particular type of duplicate object instead of it being its own type of object. The purpose
 * of this exception to to track duplicate node objects.
 */
public class  MxDuplicateNodeException extends MxDuplicateObjectException
{
    /**
     * Public Constructor generates general duplicate node message
     */
    public MxDuplicateNodeException(String nodeName)
    {
        // Message text, object type key and node name go to the parent in this order; the node
        // name is the duplicated value.
        super(getDefaultMessage( nodeName ), "NODE_OBJECT_TYPE", nodeName );
    }
    
    /**
     * Public Constructor generates general duplicate node message and hostname attribute duplicate node message
     */
    public MxDuplicateNodeException(String nodeName, String hostname)
    {
        // The hostname attribute name and its value are passed as an extra name/value pair after
        // the node name.
        super( getDefaultMessage( nodeName, hostname ), "NODE_OBJECT_TYPE", nodeName, 
               "HOSTNAME_ATTRIBUTE_NAME", hostname);
    }


    /* ======================================================================
       static methods
       ====================================================================== */

    /**
     * Returns a string containing the exception message for a duplicate node name.
     * @param name The name of the node.
     * @return The default error message to be returned if GUI Internationalization
     * fails and MxDuplicateNodeException is caught.
     */
    public static String getDefaultMessage(String name)
    {
        // The "(default)" suffix marks text used only when no localized message is found.
        return "The node \"" + name + "\" already exists in this system. (default)";
    }



    /**
     * Returns a string containing the exception message for a duplicate node name with hostname attribute.
     * @param name The name of the node.
     * @param hostname The node's hostname attribute value.
     * @return The default error message to be returned if GUI Internationalization
     * fails and MxDuplicateNodeException is caught.
     */
    public static String getDefaultMessage(String name, String hostname)
    {
        return "The node \"" + name + "\" already exists in this system with the hostname attribute value \"" 
               + hostname + "\". (default)";
    }
}
