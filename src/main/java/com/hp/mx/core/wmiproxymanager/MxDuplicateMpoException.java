package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Thrown when the caller references a management proxy object 
 * via MpoName when an object of the name already exists.  An attempt to add 
 * an object with the duplicate name will also cause this exception.
 */
public class MxDuplicateMpoException extends MxDuplicateObjectException
{

  // ------------------------------------------------------------------
  /**
   * Creates a new instance of the <code>MxDuplicateMpoException</code> class.
   * The default error message is constructed and the normal error code value is used.
   * @param  a_name    String name of the management proxy object that was duplicated.
   */
  public MxDuplicateMpoException( final String a_name )
  {
    // The same string is both the default message argument and the duplicated name; the object
    // type key is fixed.
    super( getDefaultMessage( a_name ), "WMIPROXY_OBJECT_TYPE", a_name ) ;
  }//end: constructor( String )

  // ------------------------------------------------------------------
  /**
   * Gets the default message.
   */
   public static String getDefaultMessage( final String a_name )
   {
     // Message names a WMIProxy even though this exception is for management proxy objects.
     return "A WMIProxy named \"" + a_name +"\" already exists in this system. (default)" ;
   }//end: getDefaultMessage()
  
  
}//end: class MxDuplicateMpoException

 /* END OF FILE */
