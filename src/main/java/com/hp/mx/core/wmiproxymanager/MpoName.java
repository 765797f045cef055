package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Class to encapsulate the name of an management proxy object.  Performs
 * validation as to whether the name is legal, and provides methods to
 * operate on the name.
 */

public class MpoName extends MxObjectName
{

	/**
	 * Serialization version id; keep it unchanged while the serialized form stays compatible, or
	 * stored instances will fail to deserialize.
	 */
	static final long serialVersionUID = 5684447163079536981L ;
  // -------------------------------------------------------------------
  // Constant definitions
  // -------------------------------------------------------------------
  /** Maximum name length. */
  public static final int MAXIMUM_LENGTH = 70 ;

  /** Minimum name length. */
  public static final int MINIMUM_LENGTH = 1 ;

  /** The name to give to an undefined management proxy object. */
  static final String UNDEFINED_NAME = "undefined" ;

  /** Logging object for this subsystem. */
  private static final DebugSubsystem ourDebugLogger = new DebugSubsystem( 
                                                                       MpoName.class ) ;

  // -------------------------------------------------------------------
  // Constructor(s)
  // -------------------------------------------------------------------

  /**
   * Creates a new instance of the <code>MpoName</code> class, after
   * validating the specified string. 
   * @param a_name  string representation of the name for this proxy.
   * @exception MxInvalidMpoNameException if <code>a_name</code> contains an
   * invalid management proxy object name.
   */
  public MpoName( final String a_name )
    throws MxInvalidMpoNameException
  {
    //-- 1. defer to the base class c-tor.
    super( validate( a_name ) ) ;
    //-- 2. all done.
  }//end: constructor( String )

  // -------------------------------------------------------------------
  // Utility method(s)
  // -------------------------------------------------------------------

  /**
   * Validates the length of the argument to see whether it represents
   * a legal referring name for a repository object.  This validation
   * does not check whether the specified name is unique within the repository.
   * Performs the following checks:  <UL COMPACT>
   *     <LI> the specified instance of <code>java.lang.String</code>
   *          is not <code>null</code>.</LI>
   *     <LI> the length of the specified <code>a_name</code> lies within
   *          the minimum and maximum lengths.</LI>
   *   </UL> 
   * @param   a_name     String name to validate.
   * @return  String     this method either throws an exception, or returns
   *                     the same name that was passed.
   * @throws  MxInvalidMpoNameException if <code>a_name</code> is <code>null</code> 
   *                             or one of the above tests fails.
   */
  private static String validate( final String a_name )
    throws MxInvalidMpoNameException
  {
    // Name passed to the logger's enter and exit calls so trace lines pair up.
    final String METHOD_NAME = "validate(String)" ;
    ourDebugLogger.enter( METHOD_NAME ) ;

    //-- 1. name cannot be null?
    if( null == a_name )
    {
      // Error code 0 marks a null name; the null is passed through so the exception records what
      // was given.
      MxInvalidMpoNameException e = new  MxInvalidMpoNameException(
                                       0 /* name is null */, a_name ) ;
      ourDebugLogger.exception( e ) ;
      ourDebugLogger.exit( METHOD_NAME ) ;
      throw e ;
    }//endif: null

    //-- 2. name length within limit ?
    final int rnLen = a_name.length() ;
    // With MINIMUM_LENGTH at 1 this rejects only the empty string.
    if( rnLen < MINIMUM_LENGTH )
    {
      // Code 1 marks a too-short name; the name is passed as null and the limit is carried for the
      // message.
      MxInvalidMpoNameException e = new  MxInvalidMpoNameException(
                              1 /* shorter than minimum */
                                       ,null /* current value is undefined */
                                       ,MINIMUM_LENGTH
                                       ) ;
      ourDebugLogger.exception( e ) ;
      ourDebugLogger.exit( METHOD_NAME ) ;
      throw e ;
    }//endif: shorter than min

    // A name of exactly 70 characters is accepted; 71 or more is rejected.
    if( rnLen > MAXIMUM_LENGTH )
    {
      // Code 2 marks a too-long name; unlike the short case the offending name is kept with the
      // limit.
      MxInvalidMpoNameException e = new  MxInvalidMpoNameException(
                               2 /* longer than maximum */
                                       ,a_name
                                       ,MAXIMUM_LENGTH
                                       ) ;
      ourDebugLogger.exception( e ) ;
      ourDebugLogger.exit( METHOD_NAME ) ;
      throw e ;
    }//endif: longer than max

    //-- 3. all is well...
    ourDebugLogger.exit( METHOD_NAME ) ;
    // Returns the input unchanged so the constructor can pass it straight to the base class in one
    // expression.
    return a_name ;
  }//end: validate( String )

  /**
   * Returns a new instance of this class with the name set to a default value.
   * @return an instance of this class with an undefined (default) name.
   */
  public static MpoName getUndefinedName()
  {
    // Stays null if construction fails and assertions are disabled, so callers can then receive
    // null.
    MpoName undefinedName = null ;
    try {
      // "undefined" is 9 characters, inside the 1 to 70 range, so the catch below is not expected
      // to run.
      undefinedName = new MpoName( UNDEFINED_NAME ) ;
    } catch( MxInvalidMpoNameException e ) {
      // this should never happen.
      // bugcheck in case it does.
      assert( false ) ;
    }//endcatch
    // Each call returns a new instance; callers do not share one object.
    return undefinedName ;
  }//end: getUndefinedName()

}//end: class MpoName

 /* END OF FILE */
