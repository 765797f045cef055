package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * Lazily created singleton that forwards node-to-object associations to an
 * MxNodeRepositoryManager. Every operation logs and swallows failures instead of throwing.
 */
public class SIMNodeAssocObjectsManager
{
    //////////////////////////////////////
    // Static and instance Data members //
    // and constructors                 //
    //////////////////////////////////////
      private static final DebugSubsystem ourDebugLogger =
              new DebugSubsystem(SIMNodeAssocObjectsManager.class,
                                 "This is used for the storing of associated node object references");
      private static SIMNodeAssocObjectsManager ourNodeManager;
   
   /**
    * This is created once in the constructor and shared by all callers of the singleton.
    */
   private MxNodeRepositoryManager nodeRepoManager;

   protected final String NOT_FOUND_MSG_ID = "SIM_NODE_ASSOC_OBJECT_NOT_FOUND";
   private final String DUPLICATE_OBJECT = "SIM_NODE_ASSOC_OBJECT_DUPLICATE";

    ///////////////////////
    // Manager Class Members
    ////////////////////

    /**
     * Constructor.  This will create the node repository manager.
     * <p>
     *
     * @throw MxObjectPersistenceException
     */
    private SIMNodeAssocObjectsManager()
            throws MxObjectPersistenceException
    {
        String METHOD_NAME = "SIMNodeAssocObjectsManager";

        ourDebugLogger.enter(METHOD_NAME);

      nodeRepoManager = new MxNodeRepositoryManager();

        ourDebugLogger.exit(METHOD_NAME);
     }

    /**
     * Returns the default node manager
     * <p>
     *
     * @return ourManager
     */
     public static synchronized SIMNodeAssocObjectsManager getDefaultManager()
             throws MxObjectPersistenceException
    {
        // A failed construction is not cached. The exception is rethrown and the next call tries
        // again.
        if (null == ourNodeManager) {
            try 
            {
                ourNodeManager = new SIMNodeAssocObjectsManager();
            }
            catch (MxObjectPersistenceException e) 
            {
                ourNodeManager = null;

                ourDebugLogger.exception(e);
                throw(e);
            }
        }
      
        return ourNodeManager;
    }

    //////////////////////////////////
    // Node DBBean CRUD Methods     //
    //////////////////////////////////

    /**
     * Adds a node association to the manager
     * <p>
     *
     * @param nodeId
     * @param assocObjLuid
      */
    public void add(Long nodeId, Long assocObjLuid)
    {
        String METHOD_NAME = "add(SIM_NodeAssocObjects)";

        ourDebugLogger.enter(METHOD_NAME);
       
       try
        {
           // Failures, such as a duplicate association, are only logged. The caller cannot tell
           // that the association was not added.
           nodeRepoManager.addAssociatedObjectId(nodeId, assocObjLuid);
       }
       catch (Exception e)
       {
          ourDebugLogger.error("SIM_NodeAssocObjects: data insert failed: " + e);
       }
      
      ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Deletes a node association in the manager
     * <p>
     *
     * @param nodeId
     * @param assocObjLuid
     */
      public void delete(Long nodeId, Long assocObjLuid)
    {
        String METHOD_NAME = "delete(SIM_NodeAssocObjects)";

        ourDebugLogger.enter(METHOD_NAME);

       try
       {
          // Removing an association that does not exist is not reported.
          nodeRepoManager.removeAssociatedObjectId(nodeId, assocObjLuid);
       }
       catch (Exception e)
       {
          // This message says "insert" although it is logged from the delete path.
          ourDebugLogger.error("SIM_NodeAssocObjects: data insert failed: " + e);
       }
      
      ourDebugLogger.exit(METHOD_NAME);
    }

   
   /**
    * Delete associated objects for the node
    * @param nodeId
    */
      public void deleteAssocObjectsForNode(Long nodeId)
      {
         // The exit trace is never logged for this method.
         String METHOD_NAME = "deleteAssocObjectsForNode(SIM_NodeAssocObjects)";
         
         ourDebugLogger.enter(METHOD_NAME);
         
         try
         {
             // Removes every association whose node side is nodeId. Errors are logged only.
             nodeRepoManager.deleteAssocObjectIdsForNode(nodeId);
         }
         catch (Exception e)
         {
            ourDebugLogger.error("SIM_NodeAssocObjects: deleteAssocObjectsForNode failed: " + e);
         }
      }
   
   
   
   /**
    * Delete node associated to object
    * @param assocObjectId
    */
      public void deleteNodesForAssocObjects(Long assocObjectId)
   {
      String METHOD_NAME = "deleteNodesForAssocObjects(Long)";
      
      ourDebugLogger.enter(METHOD_NAME);
      
      try
      {
         // Removes every association whose object side is assocObjectId. No exit trace is logged.
         nodeRepoManager.deleteAssocNodeForObjectId(assocObjectId);
      }
      catch (Exception e)
      {
         ourDebugLogger.error("deleteAssocNodeForObjectId: data read failed: " + e);
      }
   }
   
                              
   /**
    * List associated objects for a node
    * @param nodeId
    * @return the associated object ids, or null on failure
    */
      public List<Long> listAssocObjectsForNode(Long nodeId)
      {
         String METHOD_NAME = "listAssocObjectsForNode(SIM_NodeAssocObjects)";
         
         ourDebugLogger.enter(METHOD_NAME);
         
         try
         {
            // The list is returned as given by the repository manager.
            return nodeRepoManager.listAssocObjectIdsForNode(nodeId);
         }
         catch (Exception e)
         {
            ourDebugLogger.error("SIM_NodeAssocObjects: data read failed: " + e);
         }
         // null means the lookup failed, which is distinct from an empty list meaning no
         // associations. Callers must check for null.
         return null;
      }
                              
   /**
    * List nodes associated with an object
    * @param assocObjectId
    * @return the associated node ids, or null on failure
    */
      public List<Long> listNodesForAssocObjects(Long assocObjectId)
   {
      String METHOD_NAME = "listNodesForAssocObjects(SIM_NodeAssocObjects)";
      
      ourDebugLogger.enter(METHOD_NAME);
      
      try
      {
         return nodeRepoManager.listAssocNodeForObjectId(assocObjectId);
      }
      catch (Exception e)
      {
         ourDebugLogger.error("listNodesForAssocObjects: data read failed: " + e);
      }
      // As with listAssocObjectsForNode, null signals failure, not an absence of nodes.
      return null;
   }
   
}
