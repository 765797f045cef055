package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * The name of a WMI proxy (the host name of the system running the WMI mapper). A name must
 * not be null and must be 1 to MAXIMUM_LENGTH characters long.
 */
public class MxWMIProxyName extends MxObjectName
{
  /**
   * Kept fixed so serialized names stay readable after compatible changes to this class.
   */
  static final long serialVersionUID = -2218716430624853721L ;

  /** Maximum name length, the same as for management path objects. */
  public static final int MAXIMUM_LENGTH = MpoName.MAXIMUM_LENGTH ;

  /** Minimum name length. */
  public static final int MINIMUM_LENGTH = MpoName.MINIMUM_LENGTH ;

  /**
   * Static, because validate runs before the superclass constructor, when no instance fields exist
   * yet.
   */
  private static final MxTracer DEBUG = new MxTracer( MxWMIProxyName.class ) ;

  /**
   * @param a_name  the name of the WMI proxy.
   * @exception MxInvalidWMIProxyNameException if <code>a_name</code> is null or its length is
   *            outside MINIMUM_LENGTH..MAXIMUM_LENGTH.
   */
  public MxWMIProxyName( final String a_name )
    throws MxInvalidWMIProxyNameException
  {
    // Calling validate inside the super(...) argument is the only way to check the name before the
    // superclass constructor stores it.
    super( validate( a_name ) ) ;
  }//end: constructor( String )

  /**
   * Checks a WMI proxy name.
   * @param a_name  the name to check.
   * @return the name, unchanged.
   * @throws MxInvalidWMIProxyNameException with code 0 for null, 1 below the minimum length,
   *         2 above the maximum length.
   */
  private static String validate( final String a_name )
    throws MxInvalidWMIProxyNameException
  {
    final String METHOD_NAME = "validate(String)" ;
    DEBUG.enter( METHOD_NAME ) ;

    MxInvalidWMIProxyNameException e = null ;
    if( null == a_name )
    {
      e = new MxInvalidWMIProxyNameException( MxInvalidWMIProxyNameException.NAME_NULL, a_name ) ;
    }
    else if( a_name.length() < MINIMUM_LENGTH )
    {
      // This exception is given null rather than the name, unlike the too-long case.
      e = new MxInvalidWMIProxyNameException( MxInvalidWMIProxyNameException.NAME_TOO_SHORT, null, MINIMUM_LENGTH ) ;
    }
    else if( a_name.length() > MAXIMUM_LENGTH )
    {
      e = new MxInvalidWMIProxyNameException( MxInvalidWMIProxyNameException.NAME_TOO_LONG, a_name, MAXIMUM_LENGTH ) ;
    }

    // Single exit path for failures, so the tracer logs both the exception and the exit before the
    // throw.
    if( null != e )
    {
      DEBUG.exception( e ) ;
      DEBUG.exit( METHOD_NAME ) ;
      throw e ;
    }
    DEBUG.exit( METHOD_NAME ) ;
    // Not trimmed, so leading and trailing blanks count toward the length.
    return a_name ;
  }//end: validate( String )
}//end: class MxWMIProxyName
