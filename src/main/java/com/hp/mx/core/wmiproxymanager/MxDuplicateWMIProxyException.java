package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Thrown when the caller references a WMIProxy,  via the name
 * when an object of the name already exists.  An attempt to add 
 * an object with the duplicate name will also cause this exception.
 */
public class MxDuplicateWMIProxyException extends MxDuplicateObjectException
{

  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxDuplicateWMIProxyException</code> class.
   * The default error message is constructed and the normal error code value is used.
   * @param  a_name    String name of the WMIProxy that was duplicated.
   */
  public MxDuplicateWMIProxyException( final String a_name )
  {
    // Builds the default message from the name and tags the exception with the WMIProxy object
    // type.
    super( getDefaultMessage( a_name ), "WMIPROXY_OBJECT_TYPE", a_name ) ;
  }//end: constructor( String )

  // ------------------------------------------------------------------
  /**
   * Gets the default message.
   */
   public static String getDefaultMessage( final String a_name )
   {
     // Text matches the management proxy variant word for word, so the two exceptions read the
     // same to a user.
     return "A WMIProxy named \"" + a_name +"\" already exists in this system. (default)" ;
   }//end: getDefaultMessage()
  
  
}//end: class MxDuplicateWMIProxyException

 /* END OF FILE */
