/*
 * Process-wide single instance that looks up a subject by object ID across users and then user
 * groups. getDefaultManager lazily builds it under the class lock. The constructor stores the
 * default user-group and user managers in static fields, which read and resolveObjectID later
 * query, users first. A persistence failure during construction leaves all of these null and is
 * rethrown, so the next call tries again.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.MxSubject;
import com.hp.mx.utilities.debug.MxTracer;

public class MxSubjectManager
{
  private static final MxTracer DEBUG = new MxTracer(MxSubjectManager.class);

  /**
   * Static, so they are shared and set only by the private constructor; read and resolveObjectID
   * assume they are non-null.
   */
  private static MxUserManager myUserManager = null; private static MxUserGroupManager myUserGroupManager = null;

  private static MxSubjectManager ourSubjectManager = null;

  private MxSubjectManager()
    throws MxUserPersistenceException
  {
    String METHOD_NAME = "MxUserManager()";
    DEBUG.enter("MxUserManager()");
    try
    {
      myUserGroupManager = MxUserGroupManager.getDefaultManager();
      myUserManager = MxUserManager.getDefaultManager();
    }
    catch (MxUserPersistenceException persistEx)
    {
      // Both fields are cleared so that a half-finished setup, such as a group manager fetched
      // before the user manager failed, is not left in place.
      myUserGroupManager = null;
      myUserManager = null;
      DEBUG.exception(persistEx);
      throw persistEx;
    }
    DEBUG.exit("MxUserManager()");
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized MxSubjectManager getDefaultManager()
    throws MxUserPersistenceException
  {
    String METHOD_NAME = "getDefaultManager()";
    DEBUG.enter("getDefaultManager()");
    if (null == ourSubjectManager) {
      try
      {
        ourSubjectManager = new MxSubjectManager();
      }
      catch (MxUserPersistenceException persistEx)
      {
        ourSubjectManager = null;
        DEBUG.exception(persistEx);
        DEBUG.exit("getDefaultManager()");
        throw persistEx;
      }

    }

    DEBUG.exit("getDefaultManager()");
    return ourSubjectManager;
  }

  /**
   * A miss from the user manager, whether an exception or a null result, falls through to the
   * group manager. If an ID matches both, the user wins. When both miss, an
   * MxUndefinedUserException is thrown even though groups were searched too.
   */
  public MxSubject read(MxObjectID aSubjectId)
    throws MxUndefinedUserException
  {
    String METHOD_NAME = "read(MxObjectID)";
    DEBUG.enter("read(MxObjectID)");
    assert (null != aSubjectId);
    MxSubject theSubject = null;
    try
    {
      theSubject = myUserManager.read(aSubjectId);
    }
    catch (MxUndefinedUserException undefinedUserEx)
    {
      theSubject = null;
    }
    if (null == theSubject)
    {
      try
      {
        theSubject = myUserGroupManager.read(aSubjectId);
      }
      catch (MxUndefinedUserGroupException undefinedUserGroupEx)
      {
        theSubject = null;
      }

    }

    if (null == theSubject)
    {
      MxUndefinedUserException undefinedSubjectEx = new MxUndefinedUserException(aSubjectId.logString());
      DEBUG.exception(undefinedSubjectEx);
      DEBUG.exit("read(MxObjectID)");
      throw undefinedSubjectEx;
    }
    DEBUG.exit("read(MxObjectID)");
    return theSubject;
  }

  /**
   * Same users-then-groups order as read; only when both fail is an MxUndefinedObjectException
   * built from the requested ID thrown.
   */
  public MxObjectID resolveObjectID(MxObjectID aSubjectId)
    throws MxUndefinedObjectException
  {
    String METHOD_NAME = "resolveObjectID(MxObjectID)";
    DEBUG.enter("resolveObjectID(MxObjectID)");
    assert (null != aSubjectId);
    MxObjectID theObjectId = null;
    try
    {
      theObjectId = myUserManager.resolveObjectID(aSubjectId);
    }
    catch (MxUndefinedObjectException undefinedUserOE)
    {
      theObjectId = null;
    }
    if (null == theObjectId)
    {
      try
      {
        theObjectId = myUserGroupManager.resolveObjectID(aSubjectId);
      }
      catch (MxUndefinedObjectException undefinedUserGroupOE)
      {
        theObjectId = null;
      }

    }

    if (null == theObjectId)
    {
      MxUndefinedObjectException undefinedSubjectOE = new MxUndefinedObjectException(aSubjectId);
      DEBUG.exception(undefinedSubjectOE);
      DEBUG.exit("resolveObjectID(MxObjectID)");
      throw undefinedSubjectOE;
    }
    DEBUG.exit("resolveObjectID(MxObjectID)");
    return theObjectId;
  }
}
