/*
 * Signals a forbidden change to or deletion of criteria, with seven error codes that index
 * parallel arrays of default text and message key. Callers can pass a raw message, a bare code, or
 * a code with the criteria name and context data such as the queries that use it. In that last
 * case the message text is built around those values.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

public class InvalidCriteriaOperationException extends MxInvalidOperationException {

  /**
   * This exception contains the list of errors that may result from an operation
   * performed on a criteria or list of criteria
   */
  static public final int INVALID_MODIFICATION        = 0;
  static public final int CORE_CRITERIA_DELETION      = 1;
  static public final int INVALID_DELETION_USED_IN_QUERY  = 2;
  static public final int INVALID_MODIFICATION_SIBLING_NAME_CHANGED   = 3;
  static public final int INVALID_MODIFICATION_TYPE_MODIFIED          = 4;
  static public final int INVALID_MODIFICATION_SIBLING_DOWNGRADE      = 5;
  static public final int INVALID_MODIFICATION_USED_IN_QUERY  = 6;

  /**
   * Ordered to match codes 0 to 6 and MESSAGE_KEY_LIST; the constructors index both by error code.
   */
  private static final String[] DEFAULT_MESSAGE_LIST={
    "Modifying the criteria is prohibited. (default)",
    "Deleting the specified criteria is prohibited because it is protected. (default)",
    "The criteria cannot be deleted; it is used by query. (default)",
    "Name of the sibling criteria cannot be modified. (default)",
    "Type of the criteria cannot be modified. (default)",
    "Combination criteria cannot be modified to a list or comparison criteria only, Sibling cannot be removed. (default)",
    "The criteria cannot be modified; it is used by a query. (default)"
    };

    private static final String[] MESSAGE_KEY_LIST={
            "CRITERIA_INVALID_MODIFICATION_OPERATION_MESSAGE",
            "CRITERIA_PROTECTED_CRITERIA_DELETION_MESSAGE",
            "CRITERIA_INVALID_DELETION_USED_IN_QUERY_MESSAGE",
            "CRITERIA_INVALID_MODIFICATION_SIBLING_NAME_CHANGE_MESSAGE",
            "CRITERIA_INVALID_MODIFICATION_TYPE_MODIFIED",
            "CRITERIA_INVALID_MODIFICATION_SIBLING_DOWNGRADE",
            "CRITERIA_INVALID_MODIFICATION_USED_IN_QUERY"
    };


  /**
    * @param message the message for the exception
    */
  public InvalidCriteriaOperationException(String message) {
    // The given text serves as both the message and the message key.
    super(message, message);
  }

  /**
    * @param errorCode the error code for the exception
    */
  public InvalidCriteriaOperationException(int errorCode) {
    super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
    myErrorCode = errorCode;
  }

  /**
   * The text comes from getDefaultMessage, but the key still indexes MESSAGE_KEY_LIST, so
   * errorCode must be 0 to 6.
   */
  public InvalidCriteriaOperationException(int errorCode, String criteriaName, String contextData ) {
    super( getDefaultMessage( errorCode, criteriaName, contextData ), MESSAGE_KEY_LIST[errorCode]);
    myErrorCode = errorCode;
  }

    /**
     * Wraps criteriaName in double quotes, and contextData too for the codes that use it; the
     * other codes ignore contextData. Example: INVALID_DELETION_USED_IN_QUERY with Disk and Q1
     * gives: The criteria "Disk" cannot be deleted; it is used by the following queries: "Q1".
     */
    private static String getDefaultMessage(int errorCode, String criteriaName, String contextData) {
        String message = null;
        switch (errorCode) {
            case INVALID_MODIFICATION:
                message = "Modifying the criteria " + "\"" + criteriaName + "" + "\"" + " is prohibited";
                break;
            case CORE_CRITERIA_DELETION:
                message = "Deleting the criteria " + "\"" + criteriaName + "" + "\"" + " is prohibited because it is protected";
                break;
            case INVALID_DELETION_USED_IN_QUERY:
                message = "The criteria " + "\"" + criteriaName + "" + "\"" + " cannot be deleted; it is used by the following queries: " + "\"" + contextData + "" + "\"";
                break;
            case INVALID_MODIFICATION_SIBLING_NAME_CHANGED:
                message = "Name of the sibling criteria " + "\"" + criteriaName + "" + "\"" + " cannot be modified.";
                break;
            case INVALID_MODIFICATION_TYPE_MODIFIED:
                // Here contextData is the type the criteria would be changed from.
                message = " Type of the criteria " + "\"" + criteriaName + "" + "\"" + " cannot be modified from " + "\"" + contextData + "" + "\"";
                break;
            case INVALID_MODIFICATION_SIBLING_DOWNGRADE:
                message = "Combination criteria " + "\"" + criteriaName + "" + "\"" + " cannot be modified to a list or comparison criteria only, Sibling cannot be removed.";
                break;
            case INVALID_MODIFICATION_USED_IN_QUERY :
                // A null contextData yields the general sentence about one or more queries instead
                // of quoting null as the query list.
                if (contextData == null) {
                    message = "The criteria " + "\"" + criteriaName + "" + "\"" + " cannot be modified; it is used by one or more queries. ";
                } else {
                    message = "The criteria " + "\"" + criteriaName + "" + "\"" + " cannot be modified; it is used by the following queries: " + "\"" + contextData + "" + "\"";
                }
                break;
            default:
                message = "The operation on criteria is not supported . (default)";
        }
        return message;
    }


}
