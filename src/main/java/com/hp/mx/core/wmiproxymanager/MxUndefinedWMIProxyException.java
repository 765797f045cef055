package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * Thrown when the caller references a WMIProxy via its name
 *  and no management proxy object of that name could be found.
 */
public class MxUndefinedWMIProxyException extends MxUndefinedObjectException
{

  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxUndefinedWMIProxyException</code> class.
   * The default error message is constructed and the normal error code value is used.
   * @param  a_name    String name of the WMIProxy that is undefined.
   */
  public MxUndefinedWMIProxyException( final String a_name )
  {
    super( getDefaultMessage( a_name ), "WMIPROXY_OBJECT_TYPE", a_name ) ;
  }//end: constructor( String )

  // ------------------------------------------------------------------
  /**
   * Gets the default message.
   */
   public static String getDefaultMessage( final String a_name )
   {
      return "The name \"" + a_name +"\" does not represent a WMIProxy in this system. (default)" ;
   }//end: getDefaultMessage()
}//end: class MxUndefinedWMIProxyException

 /* END OF FILE */
