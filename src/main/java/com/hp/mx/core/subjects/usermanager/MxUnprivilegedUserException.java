/*
 * Exception for a user who lacks a required privilege. The error code indexes both message arrays,
 * so NOT_ROOT, NOT_FULL_RIGHTS and NOT_TASK_OWNER each select a matching default text and message
 * key.
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.exceptions.MxException;

public class MxUnprivilegedUserException extends MxException
{
  public static final int NOT_ROOT = 0;
  public static final int NOT_FULL_RIGHTS = 1;
  public static final int NOT_TASK_OWNER = 2;

  /**
   * Entry order must match the code constants 0, 1 and 2, here and in ourMessageKeys.
   */
  private static final String[] ourDefaultMessages = { "The user is not the root user. (default)", "The user does not have full configuration rights required to perform the requested action. (default)", "Cannot delete or cancel the specified task instance. The user does not have the necessary rights. (default)" };

  private static final String[] ourMessageKeys = { "USER_UNPRIVILEGED_NOT_ROOT_MESSAGE", "USER_UNPRIVILEGED_NOT_FULL_RIGHTS_MESSAGE", "USER_UNPRIVILEGED_NOT_TASK_OWNER_MESSAGE" };

  public MxUnprivilegedUserException(String anUnauthorizedUser, int anErrorCode)
  {
    // A code outside 0 to 2 throws ArrayIndexOutOfBoundsException while the arguments are
    // evaluated.
    super(ourDefaultMessages[anErrorCode], ourMessageKeys[anErrorCode], 50);

    // The user name becomes the only message parameter.
    setMessageParameterList(new String[] { anUnauthorizedUser });
  }
}
