package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;

/**
 * Thrown when the caller gives an invalid name for a WMI proxy.
 */
public class MxInvalidWMIProxyNameException extends MxInvalidObjectNameException
{
  /**
   * @param  a_error_code   error code indicating the reason for this exception.
   * @param  a_name         String name of the WMI proxy that was given.
   */
  public MxInvalidWMIProxyNameException( final int a_error_code, final String a_name )
  {
    // Codes such as NAME_NULL and NAME_TOO_LONG come from the superclass; MxWMIProxyName.validate
    // throws with them.
    super( a_error_code, "WMIPROXY_OBJECT_TYPE", a_name ) ;
  }//end: constructor( int, String )

  /**
   * @param  a_error_code   error code indicating the reason for this exception.
   * @param  a_name         String name that was given.
   * @param  a_size_limit   int size value indicated by the reason of the error.
   */
  public MxInvalidWMIProxyNameException( final int a_error_code,
                                         final String a_name,
                                         final int a_size_limit )
  {
    // validate uses this for a name that is too short (name given as null) and for one that is too
    // long; a_size_limit is the bound that was broken.
    super( a_error_code, "WMIPROXY_OBJECT_TYPE", a_name, a_size_limit ) ;
  }//end: constructor( int, String, int )
}//end: class MxInvalidWMIProxyNameException
