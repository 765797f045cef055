package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 *  Exception class used to indicate that a duplicate tool box already exists in the
 *  object model.
 *  <p/>
 *  @see com.hp.mx.core.objectmodel.MxDuplicateObjectException
 */
public class MxDuplicateToolBoxException extends MxDuplicateObjectException
{
  public MxDuplicateToolBoxException( String name )
  {
    // The name is passed both in the default message and as its own argument to the base
    // exception.
    super( MxDuplicateToolBoxException.getDefaultMessage(name), "TOOLBOX_OBJECT_TYPE", name );
  } // end of MxDuplicateToolBoxException( String )

  public static String getDefaultMessage( String name )
  {
    return "A toolbox named \"" + name + "\" already exists in this system. (default)";
  } // end of getDefaultMessage( String )
} // end of class MxDuplicateToolBoxException
