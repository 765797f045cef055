/*
 * Keeps one entitlement record per node in the persistent store through DataOperations, behind a
 * lazily created singleton. getDefaultManager builds the single instance, whose constructor
 * registers the SIM_NodeEntitlement bean with the data layer before any record is read or written.
 * add, modify and both delete forms find records by the node's LUID, directly or through exists
 * and read. Each method opens its own DataOperations and closes it in a finally block. Most data
 * failures are logged rather than thrown: add and the two delete forms report data access errors
 * only through the debug log, and exists answers false.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.exceptions.MxDuplicateObjectException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SIMEntitleManager
{
    //////////////////////////////////////
    // Static and instance Data members //
    // and constructors                 //
    //////////////////////////////////////
      private static final DebugSubsystem ourDebugLogger =
              new DebugSubsystem(SIMEntitleManager.class,
                                 "This is used for the storing of entitlement records collected via isee");
      /**
       * The single shared instance. It stays null until getDefaultManager succeeds, and in the
       * shown code it is read and written only inside that synchronized method.
       */
      private static SIMEntitleManager ourNodeManager;

    private static HashMap ourByKeyHash;

    ///////////////////////
    // Manager Class Members
    ////////////////////

    /**
     * Constructor.  Registers the entitlement data bean with the data layer
     * if needed and initializes the cache.
     * <p>
     *
     * @throw MxObjectPersistenceException
     */
    private SIMEntitleManager()
            throws MxObjectPersistenceException
    {
        String METHOD_NAME = "SIMEntitleManager";

        ourDebugLogger.enter(METHOD_NAME);

      DataOperations dop = new DataOperations();
      // The bean is registered only once per data layer. A registration failure is logged and
      // rethrown, so the singleton is not created.
      if (!dop.isConfiguredClass(SIM_NodeEntitlement.class))
      {
         Set<Class> databeans = new HashSet<Class>();
         databeans.add(SIM_NodeEntitlement.class);
         try
         {
            dop.addClasses(databeans);
         }
         catch (DataAccessException ex)
         {
            ourDebugLogger.exception(ex);
            // The unchecked IllegalStateException is not caught by getDefaultManager's
            // MxObjectPersistenceException handler, so it reaches that method's caller. Because
            // the assignment there never completes, ourNodeManager stays null and a later call
            // tries the registration again.
            throw new IllegalStateException(ex);
         }
      }

        // Initialize the cache.
        initializeCache();

        ourDebugLogger.exit(METHOD_NAME);
     }

    /**
     * Returns the default node manager
     * <p>
     *
     * @return ourManager
     */
     public static synchronized SIMEntitleManager getDefaultManager()
             throws MxObjectPersistenceException,
                    MxInvalidNodeOperationException
    {
        // Class-level synchronization makes the null check and the construction one step, so
        // concurrent first calls create only one instance.
        if (null == ourNodeManager) {
            try 
            {
                ourNodeManager = new SIMEntitleManager();
            }
            catch (MxObjectPersistenceException e) 
            {
                // The field is already null here because the assignment above never completed; the
                // exception is logged and passed on unchanged.
                ourNodeManager = null;

                ourDebugLogger.exception(e);
                throw(e);
            }
        }
      
        return ourNodeManager;
    }


    /////////////////
    // Node Cache  //
    /////////////////

    protected final String NOT_FOUND_MSG_ID = "SIM_ENTITLEMENT_NOT_FOUND";

    /**
     * Cache initialization hook; currently nothing is loaded.
     */
    private void initializeCache()
    {
        String METHOD_NAME = "initializeCache()";

        ourDebugLogger.enter(METHOD_NAME);

        ourDebugLogger.exit(METHOD_NAME);
    }

    //////////////////////////////////
    // Node DBBean CRUD Methods     //
    //////////////////////////////////

    /**
     * Adds an entitlement record unless one already exists for the node
     * <p>
     *
     * @param nodeEntitlement, the SIM_NodeEntitlement information
     */
    public void add(SIM_NodeEntitlement nodeEntitlement)
    {
        String METHOD_NAME = "add(SIM_NodeEntitlement)";

        ourDebugLogger.enter(METHOD_NAME);
        DataOperations doo = new DataOperations();
        int curCnt = 0;
        
       try
        {
            // check for existing items
            SIM_NodeEntitlement lookupItem = new SIM_NodeEntitlement();
            // The lookup bean is given the incoming record's node ID, so the read below returns
            // any record already stored for that node.
            lookupItem.setNodeID(nodeEntitlement.getNodeID());
           Collection existingItems = doo.read(lookupItem);
           curCnt = existingItems.size();

           // An existing record raises MxDuplicateObjectException, which the catch below turns
           // into a panic log entry. The caller is therefore not told that the insert was skipped.
           if (curCnt > 0)
           {
              throw(new MxDuplicateObjectException
                              (DUPLICATE_ENTITLEMENT,
                              1));
           }

              doo.insert(nodeEntitlement);
        }
        catch (Exception e)
        {
            ourDebugLogger.panic("SimEntitle: data insert failed: " + e);
        }
        finally
        {
            try
            {
               // Closing in finally releases this DataOperations whether the insert ran, was
               // skipped as a duplicate, or failed.
               doo.close();
            }
            catch (DataAccessException ex)
            {
               ourDebugLogger.exception(ex);
            }
         }
      
        ourDebugLogger.exit(METHOD_NAME);
    }

    private final String DUPLICATE_ENTITLEMENT = "SIM_ENTITLEMENT_DUPLICATE";
   
    /**
     * Modifies an entitlement record
     * <p>
     *
     * @param nodeEntitlement, the SIM_NodeEntitlement information
     */
    public void modify(SIM_NodeEntitlement nodeEntitlement)
            throws MxObjectNotFoundException
    {
        String METHOD_NAME = "modify(SIM_NodeEntitlement)";

        ourDebugLogger.enter(METHOD_NAME);

        // Holds the row count returned by update. It stays 0 if the update never runs because the
        // read or update fails.
        Long curCnt = 0L;
        DataOperations doo = new DataOperations();

        try
        {
            // Verify the record exists in the persistent store
            MxObjectID aNodeId = new MxObjectID(new MxGUID(nodeEntitlement.getNodeID().longValue()));
            if (!exists(aNodeId))
            {
                throw (new MxObjectNotFoundException(NOT_FOUND_MSG_ID,
                        1));
            }
           
           curCnt = doo.update(nodeEntitlement);
        }
        catch (DataAccessException e)
        {
            // A data access failure is reported to the caller as not found, the same as a missing
            // record.
            ourDebugLogger.error("SimNodeEntitle: data update failed: " + e);
            throw (new MxObjectNotFoundException(NOT_FOUND_MSG_ID,
                    1));
        }
        finally
        {
           try
           {
              doo.close();
           }
           catch (DataAccessException ex)
           {
               ourDebugLogger.exception(ex);
           }
        }
      
        // A zero count means the update matched no row, for example if the record was removed
        // between the exists check and the update. This case is also reported as not found.
        if (curCnt == 0)
        {
            throw (new MxObjectNotFoundException(NOT_FOUND_MSG_ID,
                    1));
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Deletes an entitlement record
     * <p>
     *
     * @param nodeEntitlement
     */
    public void delete(SIM_NodeEntitlement nodeEntitlement)
        throws MxObjectNotFoundException
    {
        String METHOD_NAME = "delete(SIM_NodeEntitlement)";

        ourDebugLogger.enter(METHOD_NAME);
        DataOperations doo = new DataOperations();
        
        try
        {
            // Verify the record exists in the persistent store
            MxObjectID aNodeId = new MxObjectID(new MxGUID(nodeEntitlement.getNodeID().longValue()));
            // exists answers false on a failed read as well as on a missing record, so a store
            // error here also takes the not-found path.
            if (!exists(aNodeId))
            {
                throw (new MxObjectNotFoundException(NOT_FOUND_MSG_ID,
                        1));
            }
            
            // Clean up the entitlement data
            nodeEntitlement.setRawOOSXml(null);
            
           // Delete from db
           doo.delete(nodeEntitlement);
        }
        catch (DataAccessException e)
        {
            // Data access failures are logged here and not rethrown to the caller.
            ourDebugLogger.error("SimNodeEntitle: data delete failed: " + e);
        }
        catch (Exception e)
        {
            // Failures other than DataAccessException that are thrown in the try block, such as a
            // null nodeEntitlement, are logged here the same way.
            ourDebugLogger.error("SimNodeEntitle: data delete failed: " + e);
        }
        finally
        {
           try
           {
              doo.close();
           }
           catch (DataAccessException ex)
           {
               ourDebugLogger.exception(ex);
           }
        }
      
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Deletes the entitlement record of a node
     * <p>
     *
     * @param aNodeId
     */
    public void delete(MxObjectID aNodeId)
        throws MxObjectNotFoundException
      {
        String METHOD_NAME = "delete(SIM_NodeEntitlement)";

        ourDebugLogger.enter(METHOD_NAME);
         DataOperations doo = new DataOperations();
        
        try
        {
            // The record is loaded through read, which opens and closes its own DataOperations.
            // doo is used only for the delete.
            SIM_NodeEntitlement nodeEntitlement
                    = read(aNodeId);
            // Clean up the entitlement data
            nodeEntitlement.setRawOOSXml(null);
        
           // Delete from db
           doo.delete(nodeEntitlement);
        }
        catch (DataAccessException e)
        {
            ourDebugLogger.error("SimNodeEntitle: data delete failed: " + e);
        }
        catch (Exception e)
        {
            ourDebugLogger.error("SimNodeEntitle: data delete failed: " + e);
        }
        finally
        {
           try
           {
              doo.close();
           }
           catch (DataAccessException ex)
           {
               ourDebugLogger.exception(ex);
           }
        }
      
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Returns the entitlement record associated with the node.
     * <p>
     *
     * @param nodeObjId
     */
      public SIM_NodeEntitlement read(MxObjectID nodeObjId)
              throws MxObjectNotFoundException
      {
        String METHOD_NAME = "read(SIM_NodeEntitlement)";

        ourDebugLogger.enter(METHOD_NAME);
        DataOperations doo = new DataOperations();
        int curCnt = 0;

        try
        {
            // Look it up in the persistent store
            SIM_NodeEntitlement nodeEntitlement = new SIM_NodeEntitlement();
            // The LUID of the node's GUID is the key. The other fields are set to null so that the
            // lookup bean carries only the node ID, along with any fields not cleared here.
            nodeEntitlement.setNodeID(new Long(nodeObjId.getGUID().getLUID()));
            nodeEntitlement.setSkipEntitlement(null);
            nodeEntitlement.setCollectionTime(null);
            nodeEntitlement.setEndDateEpoch(null);
            nodeEntitlement.setEntitlementLUID(null);
            nodeEntitlement.setStartDateEpoch(null);
           Collection existingItems = doo.read(nodeEntitlement);
           curCnt = existingItems.size();
           // Only the first record in the collection is returned. The finally block still closes
           // doo before the value reaches the caller, and the exit log call below is skipped on
           // this path.
           if (curCnt != 0)
            {
               Iterator iter = existingItems.iterator();
               nodeEntitlement = (SIM_NodeEntitlement)iter.next();
               return nodeEntitlement;
            }
        }
        catch (DataAccessException e) {
            ourDebugLogger.error("SimNodeEntitle: data read failed: " + e);
        }
        catch (Exception e) {
            ourDebugLogger.error("SimNodeEntitle: data read failed: " + e);
        }
        finally
        {
           try
           {
              doo.close();
           }
           catch (DataAccessException ex)
           {
               ourDebugLogger.exception(ex);
           }
        }

        // curCnt is 0 both when nothing was found and when the read itself failed before counting.
        // Both cases raise MxObjectNotFoundException.
        if (curCnt == 0)
        {
            throw (new MxObjectNotFoundException(NOT_FOUND_MSG_ID,
                    1));
        }

        ourDebugLogger.exit(METHOD_NAME);
        
        // This line is reached only when records were counted but none was returned. An example is
        // a failure in the cast above after curCnt was set, in which case the caller gets null.
        return null;
    }
    
    /**
     * Checks if an entitlement record exists for the node
     * <p>
     *
     * @param nodeObjId
     */
    public boolean exists(MxObjectID nodeObjId)
    {
        String METHOD_NAME = "exists(SIM_NodeEntitlement)";

        ourDebugLogger.enter(METHOD_NAME);
        DataOperations doo = new DataOperations();
        int curCnt = 0;

        try
        {
            // Look it up in the persistent store
            SIM_NodeEntitlement nodeEntitlement = new SIM_NodeEntitlement();
            // This is the same node-ID lookup as in read, except that EntitlementLUID is not
            // cleared on this bean.
            nodeEntitlement.setNodeID(new Long(nodeObjId.getGUID().getLUID()));
            nodeEntitlement.setCollectionTime(null);
            nodeEntitlement.setEndDateEpoch(null);
            nodeEntitlement.setSkipEntitlement(null);
            nodeEntitlement.setStartDateEpoch(null);
           Collection existingItems = doo.read(nodeEntitlement);
           curCnt = existingItems.size();
           // Any match answers true and returns before the exit log call.
           if (curCnt != 0)
            {
               return true;
            }
        }
        catch (DataAccessException e) {
            ourDebugLogger.error("SimNodeEntitle: data read failed: " + e);
        }
        catch (Exception e) {
            ourDebugLogger.error("SimNodeEntitle: data read failed: " + e);
        }
        finally
        {
           try
           {
              doo.close();
           }
           catch (DataAccessException ex)
           {
               ourDebugLogger.exception(ex);
           }
        }

        ourDebugLogger.exit(METHOD_NAME);
        
        // False covers both an empty result and a read that failed and was only logged, so callers
        // such as modify and delete cannot tell the two apart.
        return false;
    }
    
}
