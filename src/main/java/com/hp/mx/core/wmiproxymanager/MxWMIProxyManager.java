package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Manages the list of WMIProxies and keeps a table mapping their
 * IDs to the objects.
 */
public class MxWMIProxyManager extends MxObjectManager
{

  // ---------------------------------------------------------------------
  // Constant definitions
  // ---------------------------------------------------------------------
  /** Name to use for tracer subsystem. */
  private static final String TRACER_NAME = "MxWMIProxyManager" ;
  
  /** Debug tracer object for this class. */   
  private static final MxTracer DEBUG
    = new MxTracer( MxWMIProxyManager.class ) ;

  /** initial size of  cache */
	private static final int INITIAL_CACHE_SIZE = MxWMIProxy.MAXIMUM_WMIPROXY_ID ;
  
  /** the only instance of this class in the core process. */
  private static MxWMIProxyManager ourWMIProxyManager ;
  
	/**
	 * Static and shared by all users of the class, keyed by the LUID of each proxy's GUID; add,
	 * modify and delete update it alongside the repository.
	 */
	private static Hashtable hIDToObject;
	
  // ---------------------------------------------------------------------
  // constructor(s)
  // ---------------------------------------------------------------------
  /**
   * Returns the single instance of this manager, creating it on first use.
   */
  public static synchronized MxWMIProxyManager getDefaultManager()
    throws MxObjectPersistenceException
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "getDefaultManager()" ;
    DEBUG.enter( METHOD_NAME ) ;

    //-- 1. Is the object already set up?
    if( null == ourWMIProxyManager )
    {
      //-- 2. construct a new instance.
      try {
        // Runs only once; the method is synchronized, so concurrent first calls cannot build two
        // managers.
        ourWMIProxyManager = new MxWMIProxyManager() ;
      } catch( MxObjectPersistenceException pde ) {
          // Left null so a later call tries construction again.
          ourWMIProxyManager = null ;
          DEBUG.exception( pde ) ;
          DEBUG.exit( METHOD_NAME ) ;
          // Persistence failures are rethrown to the caller; other exceptions only trip the assert
          // below.
          throw pde ;
      } catch( Exception e ) {
        ourWMIProxyManager = null ;
        DEBUG.exception( e ) ;
        DEBUG.exit( METHOD_NAME ) ;
        // With assertions disabled, execution continues and null is returned to the caller.
        assert( false ) ;
      }//endcatch
    }//endif: not initialized yet

    //-- 3. ok, all done.
    DEBUG.exit( METHOD_NAME ) ;
    // Null only when construction failed with a non-persistence exception.
    return ourWMIProxyManager ;
  }//end: getDefaultManager()

  // ---------------------------------------------------------------------
  /** Default constructor. */
  private MxWMIProxyManager()
    throws MxObjectPersistenceException
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "MxWMIProxyManager()" ;
    DEBUG.enter( METHOD_NAME ) ;

    //-- 1. load the WMIProxies.
    initialize() ;

    //-- 2. all done.
    DEBUG.exit( METHOD_NAME ) ;
  }//end: constructor()

  // ---------------------------------------------------------------------
  /**
   * Private operation to load the WMIProxies from the repository into the
   * manager's cache and to build the ID to object table.
   */
  private void initialize()
    throws MxWMIProxyPersistenceException
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "initialize()" ;
    DEBUG.enter( METHOD_NAME ) ;
        
    //-- 1. load from the repository.
    try{ 
       // An empty MxWMIProxy selects which objects to load; the cache is sized to the 32 proxy
       // limit.
       super.initialize( /* priming filter obj =*/ new MxWMIProxy(), INITIAL_CACHE_SIZE );
    } catch( MxPersistentDataException e ) {
      // Code 0 marks a failure during initialization.
      MxWMIProxyPersistenceException rpe = new MxWMIProxyPersistenceException( 
                                                                               e
                                                                              ,0 /* initialization */
                                                                              )  ;
      DEBUG.exception( rpe ) ;
      DEBUG.exit( METHOD_NAME ) ;
      throw rpe ;
    }//endcatch: i/o error...
    finally
    {
		// Runs even when loading fails, so the table always exists afterwards and later
		// synchronized blocks on it do not hit a null lock.
		InitialIDToObjectTable();    	
    }
    //-- 2. all done.
    DEBUG.exit( METHOD_NAME ) ;
  }//end: initialize()

  /**
   * Fills the ID to object table with the objects held by the manager.
   */
  public void InitialIDToObjectTable(){
	  
	//-- 1. create a new table if needs.
	  if(hIDToObject == null){
		  // Created once and reused; calling this method again adds to the table and never clears
		  // stale entries.
		  hIDToObject = new Hashtable();
	  }
	  
	//-- 2. get objects form manager.
	  List objList = super.listObjects();

	//-- 3. saves the object and id to table
	  Iterator iter = objList.iterator();
	  // Every listed object must be an MxWMIProxy, or the cast below throws ClassCastException.
	  while(iter.hasNext()){
		  MxWMIProxy tmpObj = (MxWMIProxy)iter.next();
		  // Keyed by the LUID so lookups by long id in read and delete find the same object.
		  Long wmiproxyID = new Long( tmpObj.getGUID().getLUID() );
		  hIDToObject.put( wmiproxyID ,tmpObj );
	  }  
  }

  /**
   * Returns the hashtable which has the id to object mapping
   * @return hashtable hIDToObject
   */
  public static Hashtable gethIDToObject(){
	  // Returns the live shared table, not a copy; callers that change it bypass the repository.
	  return hIDToObject;
  }
  
  // ---------------------------------------------------------------------
  /**
   * Adds a WMIProxy to this model.  Performs the following functions:<UL COMPACT>
   *   <li> Checks whether the IP address or the name already is in use.</li>
   *   <li> Adds the WMIProxy to the managed list.</li>
   *   <li> Updates the persistent store.</li>
   *   </UL>
   * @param a_wmiProxy  WMIProxy to add.
   * @exception   MxDuplicateWMIProxyException
   *              if the IP address or name belongs to an existing MxWMIProxy.
   * @exception  MxWMIProxyPersistenceException
   *             if any I/O errors with the repository occurred.
   */
  public void add( final MxWMIProxy a_wmiProxy )
    throws MxDuplicateWMIProxyException
         , MxInvalidWMIProxyOperationException
         , MxObjectPersistenceException
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "add(MxWMIProxy)" ;
    DEBUG.enter( METHOD_NAME ) ;

    try {
		// Locking the table makes the duplicate check, the insert and the table update one step,
		// so two concurrent adds of the same proxy cannot both pass validation.
		synchronized( hIDToObject )
		{    	
	//--  1.  Check for duplicates and throw exception if found.
	        validate(a_wmiProxy);
	//-- 2. add it to the repository.
             super.add( a_wmiProxy ) ;
	//-- 3.  update the IDtoObject table
			hIDToObject.put( new Long( a_wmiProxy.getGUID().getLUID() ) ,a_wmiProxy );
		}		
    } catch( MxDuplicateObjectException e ) {
          //-- uh, oh, somebody's been here before.
          MxDuplicateWMIProxyException e1 = new MxDuplicateWMIProxyException(a_wmiProxy.getWmiProxyIP());
          // The reported name is the proxy's IP, even when the clash was on the name.
          DEBUG.exception( e1 ) ;
          DEBUG.exit( METHOD_NAME ) ;
          throw e1 ;
     } catch( MxPersistentDataException e ) {
          //-- malfunction during persistence operation.
          MxWMIProxyPersistenceException rpe = new  MxWMIProxyPersistenceException(
                               e
                             ,3 /* inserting */
                             ,a_wmiProxy.getWmiProxyIP()
                             ) ;
          // Code 3 marks a failure while inserting; the IP is recorded in the exception.
          DEBUG.exception( rpe ) ;
          DEBUG.exit( METHOD_NAME ) ;
          throw rpe ;
    }//endcatch

     //-- 4. all done.
   DEBUG.exit( METHOD_NAME ) ;
     
  }//end: void add( MxWMIProxy )
  
  // ---------------------------------------------------------------------
  /**
   * Modifies an wmiProxy from the master list.
   * Modify the registered WMIProxy object.
   * 1. Reject the change if the new ip differs from the old ip.
   * 2.Call the superbuses modify to modify the WMIProxy in the db.
   * 3. If the above succeeds, then remove the old WMIProxy from the table
   * 	and add a new WMIProxy in table.
   *
   * @param a_old_WMIProxy       MxWMIProxy to replace
   * @param a_new_WMIProxy       MxWMIProxy to replace with.
   * @exception  MxDuplicateWMIProxyException
   *              if the ip was changed.
   * @exception  MxUndefinedWMIProxyException
   *              if object was not already registered.
   * @exception  MxInvalidWMIProxyException
   *              if new object was invalid.
   * @exception  MxWMIProxyPersistenceException
   *             if any I/O errors with the repository occurred.
   */
  public void modify( final MxWMIProxy a_old_WMIProxy
                    , final MxWMIProxy a_new_WMIProxy
                    )
  throws MxInvalidWMIProxyException
       , MxInvalidWMIProxyOperationException
       , MxDuplicateWMIProxyException
       , MxUndefinedWMIProxyException
       , MxObjectPersistenceException
  {
    // Name passed to the tracer's enter and exit calls.
    final String METHOD_NAME = "modify(MxWMIProxy,MxWMIProxy)" ;
    DEBUG.enter( METHOD_NAME ) ;
    
	// The clone, not the caller's object, is stored and placed in the table, so later changes to
	// the argument do not reach the cache.
	MxWMIProxy newWMIProxyClone = ( MxWMIProxy )a_new_WMIProxy.clone(); 
	MxWMIProxy oldWMIProxyClone = ( MxWMIProxy )a_old_WMIProxy.clone(); 
	// Assigned inside the synchronized block below.
	Long ID  ;
    try {
		//-- 1. a changed ip is reported as a duplicate.
		if (!a_new_WMIProxy.getWmiProxyIP().equals( a_old_WMIProxy.getWmiProxyIP())){
		    	     
		// An IP change is rejected by reporting a duplicate on the new IP, before anything is
		// written.
		MxDuplicateWMIProxyException drne = new MxDuplicateWMIProxyException(a_new_WMIProxy.getWmiProxyIP());

			DEBUG.exception( drne ) ;
			DEBUG.exit( METHOD_NAME ) ;
			throw drne ;

		}
		
		// Locks the table so the repository update and the table update happen together.
		synchronized( hIDToObject )
		{    	
			//-- 2 modify the object and refresh the table entry.
            super.modify( newWMIProxyClone ) ;
			
			// The LUID comes from the new clone's GUID, so the key only matches the old entry when
			// both objects share one GUID.
			ID = new Long( newWMIProxyClone.getGUID().getLUID() ) ;
			hIDToObject.remove( ID );
			hIDToObject.put( ID, newWMIProxyClone );
		}	        
    } catch( MxUndefinedObjectException e ) {
      		// The message uses the new object's id, since that is what was looked up.
      		MxUndefinedWMIProxyException ure = new MxUndefinedWMIProxyException(
                                          a_new_WMIProxy.getObjectID().logString() ) ;
      		DEBUG.exception( ure ) ;
      		DEBUG.exit( METHOD_NAME ) ;
      		throw ure ;
    } catch( MxInvalidObjectException e ) {
      		// Invalid data is reported without detail; the underlying cause is dropped.
      		MxInvalidWMIProxyException ure = new MxInvalidWMIProxyException( ) ;
       		DEBUG.exception( ure ) ;
      		DEBUG.exit( METHOD_NAME ) ;
      		throw ure ;
    } catch( MxInvalidOperationException e ) {
      		// Any refused operation maps to the modification code, 1.
      		MxInvalidWMIProxyOperationException ure = new MxInvalidWMIProxyOperationException(
                                MxInvalidWMIProxyOperationException.INVALID_MODIFICATION_OPERATION
                                                          ) ;
      		DEBUG.exception( ure ) ;
      		DEBUG.exit( METHOD_NAME ) ;
      		throw ure ;
    } catch( MxPersistentDataException e ) {
      		//-- malfunction during persistence operation.
      		MxWMIProxyPersistenceException rpe = new MxWMIProxyPersistenceException(
                             e
                           ,4 /* modifying */
                           ,oldWMIProxyClone.getWmiProxyIP()
                           ) ;
      		// Code 4 marks a failure while modifying; the old IP is reported, which equals the new
      		// one at this point.
      		DEBUG.exception( rpe ) ;
	  		DEBUG.exit( METHOD_NAME ) ;
      		throw rpe ;
    }//endcatch

    DEBUG.exit( METHOD_NAME ) ;
  }//end: modify( MxWMIProxy, MxWMIProxy )
  
  
  // ---------------------------------------------------------------------
	  
	  /** 
	   * Deletes the WMIProxy with the specified id, if it is found in
	   * the ID to object table.
	   * 
	   * @param id   LUID of the WMIProxy to delete.
	   */
	  public synchronized void delete( long id)
	  		throws MxUndefinedWMIProxyException
		  	 , MxInvalidWMIProxyOperationException
	  		 , MxWMIProxyPersistenceException {
	    
	    // Trace label only; it does not match this method's long parameter.
	    final String METHOD_NAME = "delete(MxObjectID)" ;
	    DEBUG.enter( METHOD_NAME ) ;
	    
	    Long ID  ;
	    ID = new Long( id ) ;
	    // An id missing from the table is ignored, and the method returns without error.
	    MxWMIProxy obj = (MxWMIProxy)hIDToObject.get( ID );
		    if (obj != null){
		    	//delete the wmiproxy if its found in the IDToObject table
		    	try { 
		  	      	// Calls the object overload, whose exceptions are already wrapped; these
		  	      	// catches cover the base types.
		  	      	delete(obj);
		  	    }  catch( MxUndefinedObjectException e ) {
		  	      MxUndefinedWMIProxyException e1 = new MxUndefinedWMIProxyException(
		                                obj.getObjectID().logString() ) ;
		  	      DEBUG.exception( e1 ) ;
		  	      DEBUG.exit( METHOD_NAME ) ;
		  	      throw e1 ;
		      	 } catch( MxInvalidOperationException e ) {
		      		MxInvalidWMIProxyOperationException ure = new MxInvalidWMIProxyOperationException(
		                                MxInvalidWMIProxyOperationException.INVALID_DELETION_OPERATION
		                                                          ) ;
		      		DEBUG.exception( ure ) ;
		      		DEBUG.exit( METHOD_NAME ) ;
		      		throw ure ;
		      }//end - catch
		    	
		    }//end - if not null    
	    DEBUG.exit( METHOD_NAME ) ;
	  }//end: delete( long )
	  
	  /**
	   * Deletes the specified WMIProxy from the cluster.  Performs the
	   * following additional steps:<UL COMPACT>
	   *  <li>Removes it from the repository.</li>
	   *  <li>Removes it from the ID to object table.</li>
	   *  </ul>
	   * @param a_providerObj    MxWMIProxy to delete
	   * @exception MxUndefinedWMIProxyException
	   *    if the specified WMIProxy does not represent a WMIProxy
	   *    in this system.
	   * @exception MxInvalidWMIProxyOperationException
	   *    if this operation is not allowed on this instance of a WMIProxy
	   * @exception MxWMIProxyPersistenceException
	   *    if an I/O error was detected with the repository.
	   */ 
	  public synchronized void delete( final MxWMIProxy a_providerObj )
	    throws MxUndefinedWMIProxyException
	         , MxInvalidWMIProxyOperationException
	         , MxWMIProxyPersistenceException
	  {
	    // Trace label only; it does not match this method's parameter type.
	    final String METHOD_NAME = "delete(MxObjectID)" ;
	    DEBUG.enter( METHOD_NAME ) ;
	    
	    // The assert only runs when assertions are enabled; without it a null fails on the next
	    // line instead.
	    assert( a_providerObj != null ) ;
	    DEBUG.log( "Deleting WMIProxy: " 
	      + a_providerObj.getObjectID().logString() ) ;

		MxObjectID resolvedWMIProxyID = null ;
		try {
			synchronized( hIDToObject )
	        {
				// Resolving the id first makes an unknown object fail as undefined before any
				// removal is attempted.
				resolvedWMIProxyID =  resolveObjectID( a_providerObj.getObjectID() ) ;
	  			 //--Attempt to delete this object from the repository.
	   			 super.remove( a_providerObj );
	  			 // -- remove object from the IDToObject table
	  			 hIDToObject.remove( new Long( a_providerObj.getGUID().getLUID() ) );
	        } 
	      } catch( MxUndefinedObjectException e ) {
	      	// -- yes, return an undefined WMIProxy Exception, but mention the id 
		        MxUndefinedWMIProxyException e1 = new MxUndefinedWMIProxyException(
		                                          a_providerObj.getObjectID().logString() ) ;
		        DEBUG.exception( e1 ) ;
		        DEBUG.exit( METHOD_NAME ) ;
		        throw e1 ;
	      } catch( MxInvalidOperationException e ) {
		      		MxInvalidWMIProxyOperationException ure = new MxInvalidWMIProxyOperationException(
		                                MxInvalidWMIProxyOperationException.INVALID_DELETION_OPERATION
		                                                          ) ;
		      		DEBUG.exception( ure ) ;
		      		DEBUG.exit( METHOD_NAME ) ;
		      		throw ure ;
	    } catch( MxPersistentDataException e ) {
	          // -- yes, return a persistence exception but again, mention the actual ID.
	          MxWMIProxyPersistenceException e1 = new MxWMIProxyPersistenceException(
	                             e
	                         ,5 /* removing */
	                         ,a_providerObj.getObjectID().logString() ) ;
	          // Code 5 marks a failure while removing; the object id is recorded.
	          DEBUG.exception( e1 ) ;
	          DEBUG.exit( METHOD_NAME ) ;
	          throw e1 ;
		}//end-catch

	    DEBUG.exit( METHOD_NAME ) ;
	  }//end: delete( MxWMIProxy )
	  
	  //---------------------------------------------------------------------
	  /**
	   * reads the specified WMIProxy from the cluster.
	   * 
	   * 
	   * @param wmiProxyID -ObjectID for the WMIProxy object.
       * @exception MxUndefinedWMIProxyException
       *    if the specified WMIProxy does not represent a WMIProxy
       *    in this system.
	   */
	  public MxWMIProxy read( MxObjectID wmiProxyID
		  ) throws MxUndefinedWMIProxyException
	  {
		// Name passed to the tracer's enter and exit calls.
		final String METHOD_NAME = "read(MxObjectID)" ;
		DEBUG.enter( METHOD_NAME ) ;
		    
		assert( wmiProxyID != null ) ;
		boolean found = false ;
		MxWMIProxy retWMIProxyObj = null;
		try {
			// Reads through the base manager, not the ID to object table.
			retWMIProxyObj = ( MxWMIProxy )readObject(wmiProxyID) ;
		} catch( MxUndefinedObjectException e ) {
			DEBUG.exception( e ) ;
			MxUndefinedWMIProxyException e2 = new  MxUndefinedWMIProxyException(
					wmiProxyID.logString() ) ;
			DEBUG.exit( METHOD_NAME ) ;
			throw e2 ;
		}//endcatch
				
		DEBUG.exit( METHOD_NAME ) ;
		return retWMIProxyObj;

	}//end: read( MxObjectID )
  
	//---------------------------------------------------------------------
	/**
	 * reads the specified WMIProxy from the ID to object table.
	 * 
	 * 
	 * @param id -LUID of the WMIProxy object.
	 * @see MxWMIProxy#getGUID
	 * @return the WMIProxy, or null if the id is not positive or not found.
	 */
	public MxWMIProxy read(long id ) 
	  throws MxUndefinedWMIProxyException
	  {
		// Trace label only; this overload takes a long.
		final String METHOD_NAME = "read(MxObjectID)" ;
		DEBUG.enter( METHOD_NAME ) ;
		MxWMIProxy obj = null;
		// Zero and negative ids return null without a lookup.
		if (id > 0){
			Long ID  ;
			ID = new Long( id ) ;
			// Throws NullPointerException if the table was never created.
			obj = (MxWMIProxy)hIDToObject.get( ID );
		}
		    
		DEBUG.exit( METHOD_NAME ) ;
		return obj;

	}//end: read( long )
	
    // ---------------------------------------------------------------
    /**
     private operation to validate the new wmiproxy objects data.
     This method tries to find a wmiproxy object in the manager
     with the same ip or name as the one sent in as a parameter.
     It will throw an exception if its  found,
     Or NOT return anything for successful validation.
     */
     private void validate( final MxWMIProxy a_wmiProxy  )
      throws MxDuplicateWMIProxyException
    {
        // Set when an existing proxy clashes on IP or name.
        boolean bFound = false;
        String ip = a_wmiProxy.getWmiProxyIP();
        String name = a_wmiProxy.getNameString();
        //get a list of whats in the manager
        List objList = super.listObjects();
        
        //search thru the list, if match found. Drop out
        Iterator iter = objList.iterator();
        while(iter.hasNext())
        {
            MxWMIProxy tmpObj = (MxWMIProxy)iter.next();
    	 	//-- Same IP or same Name is a duplicate MxWMIProxy
        	if(ip.equalsIgnoreCase(tmpObj.getWmiProxyIP())  || name.equals( tmpObj.getNameString())){
			   bFound = true;
			   break;
    	    }//end - if
    	 }//end while

       // On success the method returns normally and nothing is changed.
       if (bFound){
               //-- if found, throw exeception
		   MxDuplicateWMIProxyException e = new  MxDuplicateWMIProxyException(a_wmiProxy.getNameString() ) ;
		   // Reports the name even when the clash was on the IP.
		   throw e;
		}//end if found

   	 }//end validate

}//end: class MxWMIProxyManager
