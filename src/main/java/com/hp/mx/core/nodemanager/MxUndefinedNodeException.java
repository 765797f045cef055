package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * Thrown when a name is used to specify a node and the name does not
 * represent a node in the system.
 */
public class MxUndefinedNodeException extends MxUndefinedObjectException
{
   public MxUndefinedNodeException( String nodeNameStr )
   {
      super( getDefaultMessage( nodeNameStr ), "NODE_OBJECT_TYPE", nodeNameStr );
   }

   public static String getDefaultMessage( String nodeNameStr )
   {
      return "The name \"" + nodeNameStr + "\" does not represent a node in this system.";
   }
}
