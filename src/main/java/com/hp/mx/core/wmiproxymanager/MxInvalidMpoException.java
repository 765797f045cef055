package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * The management path object given is not valid (for example it names no node).
 */
public class MxInvalidMpoException extends MxInvalidObjectException
{
  public MxInvalidMpoException()
  {
    // Only the object type key is passed, the same one the WMI proxy exceptions use.
    super( "WMIPROXY_OBJECT_TYPE" ) ;
  }//end: constructor()
}//end: class MxInvalidMpoException
