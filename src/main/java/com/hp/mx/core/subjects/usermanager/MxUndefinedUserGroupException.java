/*
 * Signals that an identifier names no user group, passing the "USER_GROUP_OBJECT_TYPE" type key
 * and keeping the identifier for getGroupName.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class MxUndefinedUserGroupException
  extends MxUndefinedObjectException
{
  private String groupName;

  public MxUndefinedUserGroupException(String anIdentifier)
  {
    super(getDefaultMessage(anIdentifier), "USER_GROUP_OBJECT_TYPE", anIdentifier);

    this.groupName = anIdentifier;
  }

  public String getGroupName() {
    // A null identifier comes back as "" so callers need no null check.
    if (this.groupName != null) return this.groupName;
    return "";
  }

  public static String getDefaultMessage(String anIdentifier)
  {
    return "The name \"" + anIdentifier + "\" does not represent a user group in this system.";
  }
}
