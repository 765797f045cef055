/*
 * Signals that an identifier names no user, building its message from getDefaultMessage and
 * passing the "USER_OBJECT_TYPE" type key.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class MxUndefinedUserException
  extends MxUndefinedObjectException
{
  public MxUndefinedUserException(String anIdentifier)
  {
    super(getDefaultMessage(anIdentifier), "USER_OBJECT_TYPE", anIdentifier);
  }

  public static String getDefaultMessage(String anIdentifier)
  {
    return "The name \"" + anIdentifier + "\" does not represent a user in this system.";
  }
}
