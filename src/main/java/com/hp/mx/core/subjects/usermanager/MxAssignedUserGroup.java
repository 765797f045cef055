/*
 * A persistent object-model entry holding one assigned user group: the three overrides supply its
 * category name, key attribute name and persistent attribute list, and each instance carries only
 * the group's ID, set by the constructor or the setter.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
  * This class represents an assigned user group of a specific user
  * inside the MANAGEMENT_X object model.
  */
public class MxAssignedUserGroup extends MxObject
{
  private static final String KEY_NAME = "UserLUID";
  private static String[] PERSISTENT_ATTRS =
    {
    "UserGroupID",
    };
  private static final String CATEGORY_NAME = "hpmxUserAssignedUserGroups";

  /**
   * The assigned group's ID and the only per-instance state.
   */
  private MxObjectID myID;

  private static final String   TRACER_NAME = "MxAssignedUserGroup";
  private static final MxTracer DEBUG       = new MxTracer(MxAssignedUserGroup.class);

  public MxAssignedUserGroup(MxObjectID usergroupID)
  {
    final String METHOD_NAME = "MxAssignedUserGroup(MxObjectID)";
    DEBUG.enter(METHOD_NAME);

    myID = usergroupID;

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Leaves the group ID null until setUserGroupID is called.
   */
  public MxAssignedUserGroup()
  {
    final String METHOD_NAME = "MxAssignedUserGroup()";
    DEBUG.enter(METHOD_NAME);

    DEBUG.exit(METHOD_NAME);
  }

  @Override
  public String[] getPersistentAttrs()
  {
    // Every instance returns this same static one-element array.
    return PERSISTENT_ATTRS;
  }

  @Override
  public String getCategoryName()
  {
    return CATEGORY_NAME;
  }

  @Override
  public String getKeyName()
  {
    return KEY_NAME;
  }

    public MxObjectID getUserGroupID()
    {
        return myID;
    }

    public void setUserGroupID(MxObjectID usergroupID)
    {
        myID = usergroupID;
    }
}
