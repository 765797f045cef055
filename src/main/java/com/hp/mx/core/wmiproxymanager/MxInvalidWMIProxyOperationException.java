package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * Thrown when an operation is requested of the Master WMIProxy that would
 * violate some system integrity constraints.
 */

public class MxInvalidWMIProxyOperationException
  extends MxInvalidOperationException
{

  // -------------------------------------------------------------
  // Constant definitions
  // -------------------------------------------------------------

  /** Error code to indicate that deletion is prohibited. */
  public static final int INVALID_DELETION_OPERATION = 0 ;

  /** Error code to indicate that modification is prohibited. */
  public static final int INVALID_MODIFICATION_OPERATION = 1 ;

  /** Error code to indicate that addition is prohibited. */
  public static final int INVALID_ADDITION_OPERATION = 2 ;

  /** Default messages for the corresponding error codes. */
  private static final String[] DEFAULT_MESSAGE_LIST = new String[]
  {
    "Deleting the Master WMIProxy is prohibited. (default)"
   ,"Modifying the Master WMIProxy is prohibited. (default)"
   ,"Attempted to add a WMIProxy past the maximum number of WMIProxyes"
        +", which is : "
        + MxWMIProxy.MAXIMUM_WMIPROXY_ID + " (default)."
    
  } ;
  
  /** List of message keys.  This is used to lookup messages in
   *  the message subsystem.  The keys correspond to the order of
   *  the error code values.
   */
  private static final String[] MESSAGE_KEY_LIST = new String[]
  {
    "WMIPROXY_INVALID_DELETION_OPERATION_MESSAGE"
   ,"WMIPROXY_INVALID_MODIFICATION_OPERATION_MESSAGE"
   ,"WMIPROXY_INVALID_ADDITION_OPERATION_MESSAGE"
  } ;

  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxInvalidWMIProxyOperationException</code> class.
   * The default error message is constructed and the error code is set to the value
   * from <code>a_error_code</code>.
   *
   * @param  a_error_code   int that indicates the error code of the exception.
   **/
  public MxInvalidWMIProxyOperationException( final int a_error_code )
  {
    // Codes 0 to 2 index both arrays in step; a new code needs an entry in each list at the same
    // position.
    super( DEFAULT_MESSAGE_LIST[ a_error_code ], MESSAGE_KEY_LIST[ a_error_code ] ) ;
    // Records the code in the inherited field after the base constructor has run.
    myErrorCode = a_error_code ;
    //-- 2. do any special processing, as required.
    if( INVALID_ADDITION_OPERATION == a_error_code )
    {
      // Only the addition case supplies a parameter, the limit 32, for substitution into the
      // looked-up message.
      setMessageParameterList( new String[]{
                                String.valueOf( MxWMIProxy.MAXIMUM_WMIPROXY_ID )
                             }) ;
    }//endif: invalid add.
  }//end: constructor( int )
}//end: class MxInvalidWMIProxyOperationException

 /* END OF FILE */
