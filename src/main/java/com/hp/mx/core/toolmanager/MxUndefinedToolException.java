package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * This Exception is thrown when a user of of the ToolManager
 * attempts to acquire a tool that does not exist.
 *
 */
public class MxUndefinedToolException extends MxUndefinedObjectException {
  
  public MxUndefinedToolException(String name ) {
    // The name is used both in the default message and as the message parameter, under the tool
    // object type key.
    super( getDefaultMessage( name ), "TOOL_OBJECT_TYPE", name );
  }
  
  public static String getDefaultMessage( String name ) {
    return "The name \"" + name + "\" does not represent a tool in this system.";
  }

}
