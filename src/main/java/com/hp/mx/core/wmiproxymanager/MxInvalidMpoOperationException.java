package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * Thrown when an operation is requested of the management proxy object that would
 * violate some system integrity constraints.
 */

public class MxInvalidMpoOperationException extends MxInvalidOperationException
{

  // -------------------------------------------------------------
  // Constant definitions
  // -------------------------------------------------------------

  /** Error code to indicate an invalid management agent object set on the management route object. */
  public static final int INVALID_MAOFORMRO_OPERATION = 0x00 ;

  /** Error code to indicate that modification is prohibited. */
  public static final int INVALID_MODIFICATION_OPERATION = 0x01 ;

  /** Error code to indicate that deletion is prohibited. */
  public static final int INVALID_DELETION_OPERATION = 0x02 ;

  /** Default messages for the corresponding error codes. */
  private static final String[] DEFAULT_MESSAGE_LIST = new String[]
  {
    "Invalid ManagementAgentObject set on the MangagementRouteObject"
   ,"Invalid ManagementAgentObject modify"
   ,"Invalid ManagementAgentObject remove"
  } ;

  /** List of message keys.  This is used to lookup messages in
   *  the message set specified.  The keys correspond to the order of
   *  the error code values. */
  private static final String[] MESSAGE_KEY_LIST = new String[]
  {
    "WMIPROXY_INVALID_DELETION_OPERATION_MESSAGE"
  ,"WMIPROXY_INVALID_DELETION_OPERATION_MESSAGE"
  ,"WMIPROXY_INVALID_DELETION_OPERATION_MESSAGE"
  } ;

  /**
   * Creates a new instance of the <code>MxInvalidMpoOperationException</code> class.
   * The default error message is constructed and the error code is set to the value
   * from <code>a_error_code</code>.
   *
   * @param  a_error_code   int that indicates the error code of the exception.
   **/
  public MxInvalidMpoOperationException( final int a_error_code )
  {
    // The code indexes both arrays directly, so only 0, 1 or 2 are accepted; any other value
    // throws ArrayIndexOutOfBoundsException before the exception object exists.
    super( DEFAULT_MESSAGE_LIST[ a_error_code ], MESSAGE_KEY_LIST[ a_error_code ] ) ;
    // Stored after the super call because a constructor must call super first.
    myErrorCode = a_error_code ;
  }//end: constructor( int )
}//end: class MxInvalidMpoOperationException

 /* END OF FILE */
