package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 *  Exception class used to indicate that an invalid operation on a toolbox has been
 *  attempted.
 *  <p/>
 *  @see com.hp.mx.core.objectmodel.MxInvalidOperationException
 */
public class MxInvalidToolBoxOperationException extends MxInvalidOperationException
{
  public static final int INVALID_DELETION_OPERATION = 0;
  public static final int INVALID_MODIFICATION_OPERATION = 1;
  public static final int INVALID_ADDITION_OPERATION = 2;

  /**
   * Entries are indexed by the error-code constants, so their order must match 0, 1, 2 and the key
   * list below.
   */
  private static final String[] DEFAULT_MESSAGE_LIST = {
    "Deleting the All Tools or Monitor Tools toolbox is prohibited. (default)",
    "Modifying the All Tools or Monitor Tools toolbox is prohibited. (default)",
    "Unable to add additional toolboxes. The maximum number of toolboxes allowed is " +
    MxToolBox.MAXIMUM_TOOLBOX_ID +
    " (default)."
  }; // end of DEFAULT_MESSAGE_LIST

  private static final String[] MESSAGE_KEY_LIST = {
    "TOOLBOX_INVALID_DELETION_OPERATION_MESSAGE",
    "TOOLBOX_INVALID_MODIFICATION_OPERATION_MESSAGE",
    "TOOLBOX_INVALID_ADDITION_OPERATION_MESSAGE"
  }; // end of MESSAGE_KEY_LIST

  /**
   *  Creates a <CODE>MxInvalidToolBoxOperationException</CODE>
   *  that has the default message for the exception code given.
   *  <p/>
   *  Use the constants provided by this class to specify the error code.
   */
  public MxInvalidToolBoxOperationException( int errorCode )
  {
    // An error code outside 0 to 2 throws ArrayIndexOutOfBoundsException before the exception is
    // built.
    super( DEFAULT_MESSAGE_LIST[ errorCode ], MESSAGE_KEY_LIST[ errorCode ] );
    myErrorCode = errorCode;
    // the addition message takes the maximum toolbox count as parameter
    if ( MxInvalidToolBoxOperationException.INVALID_ADDITION_OPERATION == errorCode ) {
      // Only the addition message carries a parameter, the toolbox limit, for example "32".
      setMessageParameterList( new String[] { String.valueOf( MxToolBox.MAXIMUM_TOOLBOX_ID ) } );
    } // end of if ( addition error )

  } // end of MxInvalidToolBoxOperationException( int )
} // end of class MxInvalidToolBoxOperationException
