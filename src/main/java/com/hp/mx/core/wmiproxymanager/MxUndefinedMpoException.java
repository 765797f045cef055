package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

/**
 * Thrown when the caller references a management proxy object via its name
 * and no repository object of that name could be found.
 */
public class MxUndefinedMpoException extends MxUndefinedObjectException
{

  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxUndefinedMpoException</code> class.
 * The default error message is constructed and the normal error code value is used.
   * @param  a_name    String name of the managemnet proxy object undefined
   */
  public MxUndefinedMpoException( final String a_name )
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

}//end: class MxUndefinedMpoException

 /* END OF FILE */
