package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.nodemanager.MxIPAddress;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * <code>MxWMIProxy</code> models a WMI proxy, identified by its name,
 * IP address and port.
 * The programmatic name of this object is an MxWMIProxyName.
 */

public class MxWMIProxy extends MxObject
{

  // --------------------------------------
  // Constant definitions
  // --------------------------------------
  /** Name to use for tracer subsystem. */
   private static final String TRACER_NAME = "MxWMIProxy" ;

  /** Debug tracer object for this class. */   
  private static final MxTracer DEBUG
    = new MxTracer( MxWMIProxy.class ) ;

  /** Name of the category for this class */
  private static final String CATEGORY_NAME = "WMIProxy" ;

  /** List of names of the attributes that are persisted. */
  private static final String[] PERSISTENT_ATTRIBUTES = new String[]
  {
    "Name"
   ,"WmiProxyIP"
   ,"Port"
   ,"Modify_"
  } ;

	/**
	 * Serialization version id; changing the fields below without reviewing it can break reading
	 * of stored instances.
	 */
	static final long serialVersionUID = 5020570751449667078L ;
	/**
	 * Defaults to the empty string rather than null so getters and toString work on an object
	 * built with the no-argument constructor.
	 */
	private String wmiProxyName = "" ;
	private String wmiProxyIP = ""; 
	/**
	 * Zero until set; setPort accepts any int, including values outside the TCP port range.
	 */
	private int port = 0;
	/**
	 * Stored as an int flag with no range check in this class.
	 */
	private int modify = 0;
	/**
	 * Used as the cache size in the manager and in the over-limit message of the operation
	 * exception.
	 */
	public static final int MAXIMUM_WMIPROXY_ID = 32 ;
	public static final int WBEM_DEFAULT_PORT = 5988 ;
	public static final int WBEM_DEFAULT_SSLPORT = 5989 ;
  
  // ---------------------------------------------------------------
  // constructor(s)
  // ---------------------------------------------------------------

  /**
   * Constructs an empty WMIProxy.
   */
  public MxWMIProxy()
  {
  }//end: constructor()

  // ---------------------------------------------------------------
  /**
   * Constructs a WMIProxy from its name, address, port and modify flag.
   * @param  a_name      name of the wmiProxy.
   * @param  a_wmiproxyIP  ip of the wmiProxy.
   * @param  a_port      port of the wmiProxy.
   * @param  a_modify_  value telling whether someone can modify the Wmiproxy
   * @exception MxInvalidIPAddressException when address is not a valid IP address.
   * @exception MxInvalidWMIProxyNameException when the name is not valid.
   */
  public MxWMIProxy(
    final String a_name,
    final String a_wmiproxyIP,
    final int a_port,
    final int a_modify_
  )
   throws MxInvalidIPAddressException
   , MxInvalidWMIProxyNameException
    {
    // Trace label only; it does not match the actual parameter types.
    final String METHOD_NAME = "MxWMIProxy( MxWMIProxyName, String, boolean )" ;
    DEBUG.enter( METHOD_NAME ) ;

    //-- 1. set name.
      setName( a_name );

	//-- 2.  set the ip, the constructor will throw an exception if not a real ip)
    MxIPAddress mxIpAddress = new MxIPAddress( a_wmiproxyIP ); 
    // The result is discarded; the call only forces conversion so an unconvertible address fails
    // here before any state is set.
    mxIpAddress.getRawBytes();  // this throws away the  byte[], we just want to validate the address can be converted
    // Validates the address again; both checks must pass before the field changes.
    setWmiProxyIP( a_wmiproxyIP ) ;
	
    //-- 3.  set the port.
    setPort( a_port ) ;       
	
    //-- 4.  set the modify
    setModify_( a_modify_);
	
    //-- 5. all done.
    DEBUG.exit( METHOD_NAME ) ;
  }//end: constructor( String, String, int, int )

  /**
   * Sets the name for this WMIProxy. <br>
   * <br>
   * Note: the name is set in the object class structure for this
   * object.
   * @param  a_NewName     WMIProxyName for this WMIProxy. 
   */
  public void setName( final MxWMIProxyName a_NewName )
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "setName(MxWMIProxyName)" ;
    DEBUG.enter( METHOD_NAME ) ;

    //-- 1. set name in super's core class structure.
    super.setObjectName( a_NewName ) ;

    //-- 2. log the new name.
    DEBUG.log( "Setting user name: " + a_NewName ) ;

    //-- 3. all done.
    DEBUG.exit( METHOD_NAME ) ;
  }//end: setName( MxWMIProxyName )

  /**
   * Convenience method that will create a WMIProxyName instance.
   * @param  a_NewName    String name to use for this WMIProxy.
   * @exception 
   *         MxInvalidWMIProxyNameException if <code>a_NewName</code> is not "valid".
   */
  @Override
  public void setName( final String a_NewName )
    throws MxInvalidWMIProxyNameException
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "setName(String)" ;
    DEBUG.enter( METHOD_NAME ) ;

    //-- 1. create a new WMIProxyName object.
    MxWMIProxyName userName = new  MxWMIProxyName( a_NewName ) ;

    //-- 2. defer to the other guy.
    setName( userName ) ;

    //-- 3. all done.
    DEBUG.exit( METHOD_NAME ) ;
  }//end; setName( String )

  /**
   * sets the wmiProxy ip 
   * 
   * @param a_wmiproxyIP an IPAddress in string format
   * @exception MxInvalidIPAddressException when address is not a valid IP address.
   */
   public void setWmiProxyIP( final String a_wmiproxyIP )
   throws MxInvalidIPAddressException
   {		   
	   // Constructing the address object throws on a string that is not an IP address, leaving the
	   // old value in place.
	   MxIPAddress mxIpAddress = new MxIPAddress( a_wmiproxyIP ); 
	   // Converts to raw bytes only to prove the address converts; the array is discarded.
	   mxIpAddress.getRawBytes();  // this throws away the  byte[], we just want to validate the address can be converted
	   // Stores the caller's original string, not a normalized form, so equality checks elsewhere
	   // compare the text as given.
	   this.wmiProxyIP = a_wmiproxyIP;	   
   }			
   
  /**
   * sets the value on whether someone can modify the Wmiproxy object
   * 
   * @param a_modify_ the modify value
   */
   public void setModify_( final int a_modify_ )
   
   {		   
	   // Stores any int as given.
	   this.modify = a_modify_;	   
   }			   

   /**
    * No range check; any int is stored as given.
    */
   public void setPort( final int a_port ) 
   {
	   this.port = a_port;
   }
   
   public String getWmiProxyIP( )
   {
	   return this.wmiProxyIP;
   }
   
   @Override
   public String getNameString( )
   {
	   // Throws NullPointerException if no name has been set, for example on an object built with
	   // the no-argument constructor.
	   return super.getObjectName().toString();
   }   
   
   public int getPort( )
   {
	   return this.port;
   }
   public int getModify_( )
   {
	   return this.modify;
   }
  /**
   * Gets the name of this WMIProxy.
   * @return  WMIProxyName   name of this WMIProxy.
   */
  public MxWMIProxyName getName()
  {
    // Cast is valid only while names are set through setName, which always stores an
    // MxWMIProxyName.
    return( MxWMIProxyName ) super.getObjectName() ;
  }//end: getName()

  // ---------------------------------------------------------------
  /**
   * Returns 'true' if the 'obj' param is this instance or has the
   * same name and GUID.
   */
  @Override
  public boolean isEquivalent( final MxObject a_obj )
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "isEquivalent(MxObject)" ;
    DEBUG.enter( METHOD_NAME ) ;

    //-- 1. initialize the return result default
    boolean results = false ;

    //-- 2. are we comparing the same objects?
    if( this == a_obj )
    {
      //-- 3. comparing to ourself
      results = true ;
    } else {
      //-- 3. Compare MxObjectIDs: the name and GUID.
      //   -- needs to have the same name and GUID.
      final MxWMIProxy wmiproxy = ( MxWMIProxy )a_obj ;
      // The cast above throws ClassCastException when a_obj is not an MxWMIProxy.
      final MxWMIProxyName myWMIProxyName = wmiproxy.getName() ;
      if(
        super.getObjectName().equals( myWMIProxyName )
          && this.getGUID().equals( a_obj.getGUID() )
      ) {
        // IP, port and modify flag are not compared; name and GUID alone decide equivalence.
        results = true ;
      }//endif: everything holds the same
    }//endif: same object

    //-- 4. all done.
    DEBUG.exit( METHOD_NAME ) ;
    // Returns the flag set above; it stays false unless a branch set it.
    return results ;
  }//end: isEquivalent( MxObject )

  /** Prints the instance to a string. */   
  @Override
  public String toString()
  {
    // Format is name:ip:modifiedBy:modifiedTime; the port and the modify flag are left out.
    StringBuffer sb = new StringBuffer();
    sb.append( super.getObjectName().toString() ) ;
    sb.append(":");
    sb.append( wmiProxyIP ) ;
    sb.append(":");
    sb.append( this.getModifiedBy() ) ;
    sb.append(":");
    sb.append( this.getModifiedTime() ) ;
    return sb.toString() ;
        
  }//end: toString()

  /**
   * Gets the id of the class of this object.
   * @return  int    class ID.
   */
  @Override
  public int getClassID()
  {
    // Fixed class id returned for every instance of this class.
    return 20 ;
  }//end: getClassID()
  
   /**
   * Gets the class name for this object.
   * @return String      the name given to the class for this instance.
   */
  @Override
  public String getClassIndexId()
  {
    // The class index id reuses the tracer name string, so changing one changes the other.
    return TRACER_NAME ;
  }//end: getClassIndexId()

  /**
   * Gets the names of the persistent attributes for this class.
   * Overriding this method is how derived classes ensure that the caller
   * knows what all needs to be persisted by implementers of the repository
   * interface.
   * @return  String[]     all attributes that should be persisted for this class.
   */
  @Override
  public String[] getPersistentAttrs()
  {
    // Returns the shared array itself, so a caller that writes into it changes the list for every
    // instance.
    return PERSISTENT_ATTRIBUTES ;
  }//end: getPersistentAttrs()

  
  /**
   * Gets the name of the category for this object class.
   * @return String      name given for this class.
   */
  @Override
  public String getCategoryName() {
    // Returns the category name constant.
    return CATEGORY_NAME ;
  }//end: getCategoryName()
  
}//end: class MxWMIProxy
