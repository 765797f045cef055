package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

/**
 * A repository error occurred while the management path manager read or wrote a management
 * path object.
 */
public class MxMpoPersistenceException extends MxObjectPersistenceException
{
  /**
   * @param  a_exception       the repository error.
   * @param  a_operation_type  one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
   * @param  a_name            the name (or ID log string) of the management path object.
   */
  public MxMpoPersistenceException( final MxPersistentDataException a_exception,
                                    final int a_operation_type, final String a_name )
  {
    // Passes WMIPROXY_OBJECT_TYPE, the same type key as the WMI proxy exceptions, not a type of
    // its own.
    super( a_exception, a_operation_type, "WMIPROXY_OBJECT_TYPE", a_name ) ;
  }//end: constructor( MxPersistentDataException, int, String )

  /**
   * @param  a_exception       the repository error.
   * @param  a_operation_type  one of the MxObjectPersistenceException OPERATION_TYPE_ codes.
   */
  public MxMpoPersistenceException( final MxPersistentDataException a_exception,
                                    final int a_operation_type )
  {
    // Same as above without a name, for errors that cannot be tied to a named object.
    super( a_exception, a_operation_type, "WMIPROXY_OBJECT_TYPE" ) ;
  }//end: constructor( MxPersistentDataException, int )
}//end: class MxMpoPersistenceException
