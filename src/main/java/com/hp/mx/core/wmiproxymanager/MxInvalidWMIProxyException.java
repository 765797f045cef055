package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * The WMI proxy given to the WMI proxy manager is not valid (for example it has neither a GUID
 * nor a name).
 */
public class MxInvalidWMIProxyException extends MxInvalidObjectException
{
  public MxInvalidWMIProxyException()
  {
    // Only the object type key is given: there is no name or reason code.
    super( "WMIPROXY_OBJECT_TYPE" ) ;
  }//end: constructor()
}//end: class MxInvalidWMIProxyException
