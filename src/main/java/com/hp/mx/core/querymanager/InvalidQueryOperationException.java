package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

public class InvalidQueryOperationException extends MxInvalidOperationException {

  /**
   * This exception contains the list of errors that may result from an operation
   * performed on a query
   */
  static public final int INVALID_MODIFICATION  = 0;

  /**
   * Only code 0 exists; any other code to the int constructor is out of range.
   */
  private static final String[] DEFAULT_MESSAGE_LIST={
                "Modifying a dynamic query is prohibited. (default)"
    };

    private static final String[] MESSAGE_KEY_LIST={
            "QUERY_INVALID_MODIFICATION_OPERATION_MESSAGE"
    };


  /**
    * @param message the message for the exception
    */
  public InvalidQueryOperationException(String message) {
    super(message, message);
  }

  /**
    * @param errorCode the error code for the exception
    */
  public InvalidQueryOperationException(int errorCode) {
    super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
    myErrorCode = errorCode;
  }


}
