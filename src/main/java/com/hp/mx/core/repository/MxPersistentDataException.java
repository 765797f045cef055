/*
 * Base exception for persistent data errors; it maps an integer error code to a default English
 * message and a message key. Each constructor uses the code as an index into two parallel arrays,
 * hands the text and key to MxException, and records the code in myErrorCode. The String variant
 * appends the context to the message and also sets it as the single message parameter, and the
 * Exception variant keeps the cause.
 */
package com.hp.mx.core.repository;

import com.hp.mx.exceptions.MxException;

/**
 * The base class of all of exceptions thrown directly by MxPersistentDataManager.
 *
 */
public abstract class MxPersistentDataException extends MxException
{

  /**
   * Constructor
   *
   * @param errorCode int representation of the error.
   */
  public MxPersistentDataException( int errorCode )
  {
    // The code must lie between 0 and 22; any other value throws ArrayIndexOutOfBoundsException
    // here, before the exception object is complete.
    super( ourDefaultErrorMessages[errorCode], ourMessageKeys[errorCode], 
            102 );
    myErrorCode = errorCode;
  }

  /**
   * Constructor with the additional context as String.
   *
   * @param errorCode int representation of the error.
   * @param context String context information.
   */
  public MxPersistentDataException( int errorCode, String context )
  {
    super( getDefaultMessage( errorCode, context ), ourMessageKeys[errorCode], 
            102 );
    myErrorCode = errorCode;
    // The context becomes the one message parameter, matching the text appended to the default
    // message.
    setMessageParameterList( new String[] {context} );
  }

  /**
   * Constructor with the additional context as Exception.
   *
   * @param errorCode int representation of the error.
   * @param e Exception context information.
   */
  public MxPersistentDataException( int errorCode, Exception e )
  {
    // The cause is passed on as well as folded into the message text.
    super( getDefaultMessage( errorCode, e ), ourMessageKeys[errorCode], e, 
            102 );
    myErrorCode = errorCode;
  }

  public static String getDefaultMessage( int errorCode, Exception ex )
  {
    // The cause's message follows on a new line; if that message is null, string concatenation
    // writes "null".
    return ourDefaultErrorMessages[errorCode] + LINE_SEPARATOR + ex.getMessage();
  }

  public static String getDefaultMessage( int errorCode, String context )
  {
    // The context follows after one space: code 16 with context "Server1" gives "The following
    // object already exists in the repository (default): Server1", which is how
    // MxDuplicatePrimaryKeyException builds its message.
    return ourDefaultErrorMessages[errorCode] + " " + context;
  }

  /**
   * Error codes
   */
  public static final int PDM_FAILED_TO_ADD_ATTR          = 0;
  /**
   * Each code is the index of its entry in both arrays below, so codes must stay consecutive from
   * 0 and in the same order as the array entries.
   */
  public static final int PDM_FAILED_TO_READ_ATTR         = 1;
  public static final int PDM_FAILED_TO_ADD_OBJECT        = 2;
  public static final int PDM_FAILED_TO_MODIFY_OBJECT     = 3;
  public static final int PDM_FAILED_TO_DELETE_OBJECT     = 4;
  public static final int PDM_FAILED_TO_READ_OBJECT       = 5;
  public static final int PDM_SQL_SERVER_FAILED           = 6;
  public static final int PDM_UNRECOGNIZED_ATTRIBUTE      = 7;
  public static final int PDM_UNRECOGNIZED_ARRAY_ATTRIBUTE      = 8;
  public static final int PDM_PACK_ATTRIBUTE_FAILED       = 9;
  public static final int PDM_UNDEFINED_PROPERTY          = 10;
  public static final int PDM_REPOSITORY_SETUP_FAILED     = 11;
  public static final int PDM_REPOSITORY_UNSETUP_FAILED   = 12;
  public static final int PDM_FILE_SYNTAX_ERROR           = 13;
  public static final int PDM_CONNECTION_FAILED           = 14;
  public static final int PDM_AUTHENTICATION_FAILED       = 15;
  public static final int PDM_DUPLICATE_OBJECT_ERROR      = 16;
  public static final int PDM_UNDEFINED_OBJECT_ERROR      = 17;
  public static final int PDM_SERVER_UNAVAILABLE          = 18;
  public static final int PDM_SERVER_BUSY                 = 19;
  public static final int PDM_OBJECT_OPERATION_FAILED     = 20;
  public static final int PDM_UNEXPECTED_ERROR            = 21;
  /**
   * This is the highest code; a new code needs the next number plus a message and a key at that
   * same index in both arrays.
   */
  public static final int PDM_PASSWORD_CHANGE_FAILED      = 22;

  /**
   * Default properties
   */
  public static final String[] ourDefaultErrorMessages = {
      "Failed to add the attributes to the repository. (default)",
      "Failed to read the attributes from the repository. (default)",
      "Failed to add an object to the repository. (default)",
      "Failed to modify an object in the repository. (default)",
      "Failed to delete an object from the repository. (default)",
      "Failed to read an object from the repository. (default)",
      "SQL server failed (default):",
      "Unrecognized attribute. (default)",
      "Unrecognized array attribute. (default)",
      "Pack attribute failed. (default)",
      "The following property is undefined (default):",
      "Repository setup failed. (default)",
      "Repository unsetup failed. (default)",
      "The following file contains a syntax error (default):",
      "Connection to the repository server failed. (default)",
      "Authentication with the repository server failed. (default)",
      "The following object already exists in the repository (default):",
      "An object with the following name does not exist in the repository (default):",
      "The repository server is not available. (default)",
      "The repository server is busy. (default)",
      "Internal error from persistent object. (default)",
      "Unexpected error: (default)",
      "User password change failed. (default)"
  };

  /**
   * This array is parallel to ourDefaultErrorMessages, with 23 entries each, and it supplies the
   * key that MxException receives for each code.
   */
  public static final String[] ourMessageKeys = {
    "PDM_FAILED_TO_ADD_ATTR_OBJECT_MESSAGE",
    "PDM_FAILED_TO_READ_ATTR_OBJECT_MESSAGE",
    "PDM_FAILED_TO_ADD_OBJECT_MESSAGE",
    "PDM_FAILED_TO_MODIFY_OBJECT_MESSAGE",
    "PDM_FAILED_TO_DELETE_OBJECT_MESSAGE",
    "PDM_FAILED_TO_READ_OBJECT_MESSAGE",
    "PDM_SQL_SERVER_FAILED_MESSAGE",
    "PDM_UNRECOGNIZED_ATTRIBUTE_MESSAGE",
    "PDM_UNRECOGNIZED_ARRAY_ATTRIBUTE_MESSAGE",
    "PDM_PACK_ATTRIBUTE_FAILED_MESSAGE",
    "PDM_UNDEFINED_PROPERTY_MESSAGE",
    "PDM_REPOSITORY_SETUP_FAILED_MESSAGE",
    "PDM_REPOSITORY_UNSETUP_FAILED_MESSAGE",
    "PDM_FILE_SYNTAX_ERROR_MESSAGE",
    "PDM_CONNECTION_FAILED_MESSAGE",
    "PDM_AUTHENTICATION_FAILED_MESSAGE",
    "PDM_DUPLICATE_OBJECT_ERROR_MESSAGE",
    "PDM_UNDEFINED_OBJECT_ERROR_MESSAGE",
    "PDM_SERVER_UNAVAILABLE_MESSAGE",
    "PDM_SERVER_BUSY_MESSAGE_KEY",
    "PDM_OBJECT_OPERATION_FAILED_MESSAGE",
    "PDM_UNEXPECTED_ERROR_MESSAGE",
    "PDM_PASSWORD_CHANGE_FAILED_MESSAGE"
  };
}
