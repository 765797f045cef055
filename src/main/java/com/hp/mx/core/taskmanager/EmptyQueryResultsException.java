package com.hp.mx.core.taskmanager;

import com.hp.mx.exceptions.MxException;

/**
 * This exception is fired when a query is executed and returns an empty list.
 * There are several different possible subclasses of this type of exception,
 * depending what triggered it:
 * NULL_QUERY_RESULT - The query being executed returned no results.
 */
public class EmptyQueryResultsException extends MxException {
  /**
   * Error codes index ourErrorMessageKeys, so each code must have a key at that position; only 0
   * is defined.
   */
  public static final int NULL_QUERY_RESULT = 0;

  public static final String[] ourErrorMessageKeys = { "TASK_QUERY_WAS_EMPTY_NAME"};

  public EmptyQueryResultsException(int errorCode) {
    // An unknown code still gets the default message here but makes ourErrorMessageKeys[errorCode]
    // throw ArrayIndexOutOfBoundsException before super runs.
    super(getDefaultMessage(errorCode, null, null),
      ourErrorMessageKeys[errorCode], 246);
    myErrorCode = errorCode;
  }
  
  private static String getDefaultMessage(int errorCode, 
                                          String[] context, Throwable e) {
    String message;
    switch(errorCode) {
      case NULL_QUERY_RESULT:
        message = "The task could not execute, the selected list did not " +
          "return any nodes, no systems matched the criteria or you may " +
          "not be authorized on those systems.";
        break;
      // Unknown codes fall back to the same text as NULL_QUERY_RESULT, so the message is never
      // null.
      default:
        message = "The task could not execute, the selected list did not " +
          "return any nodes, no systems matched the criteria or you may " +
          "not be authorized on those systems.";
        break;
    }
    return message;
  }
}
