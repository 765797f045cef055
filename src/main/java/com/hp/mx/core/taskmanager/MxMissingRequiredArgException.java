package com.hp.mx.core.taskmanager;

import com.hp.mx.core.jobmanager.MxJobManagerException;

/**
 * Exception that indicates that a null argument value was supplied for a
 * required argument.
 *
 */
public class MxMissingRequiredArgException extends MxJobManagerException
{
  private static final String  MESSAGE_FIRST_PART =
    "Could not execute tool: ";
  private static final String  MESSAGE_SECOND_PART =
    ". No value supplied for required argument with prompt: ";

  /**
   * Constructs a new MxMissingRequiredArgException with the specified tool name and prompt.
   *
   * @param String The name of the tool.
   * @param String The argument prompt.
   */
  public MxMissingRequiredArgException(String toolName, String prompt)
  {
    // The message reads "Could not execute tool: <tool>. No value supplied for required argument
    // with prompt: <prompt>"; the second argument is passed to MxJobManagerException as a separate
    // key string.
    super((MESSAGE_FIRST_PART + toolName + MESSAGE_SECOND_PART + prompt),
    "TASK_MISSING_REQUIRED_ARGUMENT_EXCEPTION_MESSAGE");
  }
}
