package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while the WMI proxy manager read or wrote a WMI proxy.
 */
public class MxWMIProxyPersistenceException extends MxObjectPersistenceException
{
  /**
   * @param  a_exception       the repository error.
   * @param  a_operation_type  one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
   * @param  a_name            the name, IP address or ID log string of the WMI proxy.
   */
  public MxWMIProxyPersistenceException( final MxPersistentDataException a_exception,
                                    final int a_operation_type, final String a_name )
  {
    // The name may also be an IP address or an ID log string, whatever the caller had when the
    // repository failed.
    super( a_exception, a_operation_type, "WMIPROXY_OBJECT_TYPE", a_name ) ;
  }//end: constructor( MxPersistentDataException, int, String )

  /**
   * @param  a_exception       the repository error.
   * @param  a_operation_type  one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
   */
  public MxWMIProxyPersistenceException( final MxPersistentDataException a_exception,
                                    final int a_operation_type )
  {
    // Same as above without a name, for errors that cannot be tied to one WMI proxy.
    super( a_exception, a_operation_type, "WMIPROXY_OBJECT_TYPE" ) ;
  }//end: constructor( MxPersistentDataException, int )
}//end: class MxWMIProxyPersistenceException
