package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * Thrown when the caller references an invalid name for a management proxy object.
 */
public class MxInvalidMpoNameException extends MxInvalidObjectNameException
{

  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxInvalidMpoNameException</code> class.
   * The default error message is constructed and the error code is set to the value
   * from <code>a_error_code</code> (must be a valid value).
   * @param  a_error_code   error code indicating the reason for this exception.
   * @param  a_name         String name of the managemnet proxy object that was given.
   */
  public MxInvalidMpoNameException( final int a_error_code, final String a_name )
  {
    // Passes the error code both to the base class and to myErrorCode, so both hold the same
    // value.
    super( a_error_code, "WMIPROXY_OBJECT_TYPE", a_name ) ;
    // Only this constructor sets myErrorCode; the size-limit constructor leaves it to the base
    // class.
    myErrorCode = a_error_code ;
  }//end: constructor( int, String )
  
  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxInvalidMpoNameException</code> class.
   * The default error message is constructed and the error code is set to the value
   * from <code>a_error_code</code> (must be a valid value).
   * @param  a_error_code   error code indicating the reason for this exception.
   * @param  a_name         String name that was given.
   * @param  a_size_limit   int size value indicated by the reason of the error.
   */
  public MxInvalidMpoNameException( final int a_error_code, 
                                    final String a_name,
                                    final int a_size_limit
                                    )
  {
    // Carries the size limit (1 or 70 from MpoName) with the code and the object type key.
    super( a_error_code, "WMIPROXY_OBJECT_TYPE", a_name, a_size_limit ) ;
  }//end: constructor( int, String, int )
  
}//end: class MxInvalidMpoNameException

 /* END OF FILE */
