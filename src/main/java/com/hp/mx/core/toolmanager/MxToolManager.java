package com.hp.mx.core.toolmanager;

import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNodeManager;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskManager;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolmanager.filter.MxVersionComparator;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This Manager is responsible for all operations involving tools within the
 * system.
 * <P>
 * This Class is designed as a SINGLETON.  Therefore only one instance of the
 * this class exists in the JVM.  To access the instance invoke the static method
 * <CODE>getDefaultManager()</CODE>.
 *
 */
public class MxToolManager extends MxObjectManager {

  private static final String TRACER_NAME = "MxToolManager";
  private static final MxTracer DEBUG = new MxTracer( MxToolManager.class );

  /**
   * The minimum size for a tool cache.
   */
  private static final int MIN_TOOL_CACHE_SIZE = 100;
  
  /**
   * Comparison result indicating that both version numbers being compared
   * are the same.
   */
  private static final int EQUAL = 0;
  
  /*
   * Singleton instance of this Class
   */
  private static MxToolManager ourToolManager;

  /*
   * Node Manager Instance
   */
  private MxNodeManager myNodeManager;

  /*
   * The MxToolBoxManager instance to coordinate tool operations
   */
  private MxToolBoxManager myToolBoxManager;
  
  /*
   * The MxUserManager instance used to coordinate tool ownership operations
   */
  private MxUserManager myUserManager;

  /**
   * This constructor is private to insure only one instance of <CODE>MxToolManager</CODE>
   * exists in the JVM.
   * 
   * @throws MxObjectPersistenceException if there is an error initializing
   *         the underlying persistence mechanism.
   */
  private MxToolManager() throws MxObjectPersistenceException {
    final String METHOD_NAME = "MxToolManager()";
    DEBUG.enter( METHOD_NAME );
    // The per-type caches must be set up before any other manager is looked up, because a
    // persistence failure here aborts construction and getDefaultManager clears the instance.
    initialize();
    try {
      // A failure to obtain the node manager is swallowed, leaving myNodeManager null;
      // validateTool then dereferences it for MSA tools that name a node other than "CMS".
      myNodeManager = MxNodeManager.getDefaultManager();
    } catch( MxInvalidNodeOperationException ex ) {
    }

    myToolBoxManager = MxToolBoxManager.getDefaultManager();
    myUserManager = MxUserManager.getDefaultManager();
    DEBUG.exit( METHOD_NAME );
  }



  /**
   * Gets a new or existing instance of the underlying
   * <CODE>MxToolManager</CODE> instance.
   *
   * @return a new or existing instance of the <CODE>MxToolManager</CODE> class.
   * @throws MxObjectPersistenceException if there is an error initializing the
   *         underlying persistence mechanism.
   */
  public static synchronized MxToolManager getDefaultManager()
      throws MxObjectPersistenceException {
    final String METHOD_NAME = "getDefaultManager()";
    DEBUG.enter( METHOD_NAME );
    // Lazy creation is guarded by the method being synchronized, so concurrent first callers build
    // at most one instance.
    if ( null == ourToolManager ) {
      try {
        DEBUG.log( "Getting new instance of MxToolManager" );
        ourToolManager = new MxToolManager();
      } catch( MxObjectPersistenceException e ) {
        // Leaving the field null lets a later call retry construction instead of returning a
        // half-built manager.
        ourToolManager = null;
        DEBUG.exception( e );
        DEBUG.exit( METHOD_NAME );  
        throw e;
      }
    }
    DEBUG.exit( METHOD_NAME );
    return ourToolManager;
  }



  /**
   * Gets a set of tools that are members of the Toolboxes with the specified
   * object identifiers.
   *
   * @param toolboxList a <CODE>Collection</CODE> of MxToolBox object identifiers.
   * @return the tools associated with the specified set of toolboxes.
   */
  public List listToolsWithToolBoxes( Collection toolboxList ) {
    final String METHOD_NAME = "listToolsWithToolBoxes(Collection)";
    DEBUG.enter( METHOD_NAME );
    List toolObjectList = new ArrayList();
    MxObjectID masterToolBox = MxToolBoxManager.getMasterToolBoxID();
    // Membership of the master toolbox short-circuits the per-tool scan, since that toolbox is
    // treated as containing every tool.
    if( toolboxList.contains( masterToolBox ) ) {
      // return all tools since there is one toolbox that is the super set.
      toolObjectList = listObjects();
    } else {
      // An empty toolboxList yields an empty result, because no tool can match any toolbox.
      Collection toolList = listObjects();
      for( Iterator iter = toolList.iterator(); iter.hasNext(); ) {
        MxTool tmpTool = ( MxTool )iter.next();
        for( Iterator toolboxIter = toolboxList.iterator(); toolboxIter.hasNext(); ) {
          MxObjectID toolboxID = ( MxObjectID )toolboxIter.next();
          // The break stops after the first matching toolbox so a tool in several requested
          // toolboxes is added only once.
          if( tmpTool.hasToolBox( toolboxID ) ) {
            toolObjectList.add( tmpTool );
            break;
          }
        }
      }
    }
    DEBUG.exit( METHOD_NAME );
    return toolObjectList;
  }


  /**
   * Gets a set of tool names that are members of the Toolboxes with the
   * specified object identifiers.
   *
   * @param toolboxList a <CODE>Collection</CODE> of MxToolBox object identifiers.
   * @param nameOnly if true then return a <CODE>List</CODE> of tool names.
   *                 Otherwise, return a <CODE>List</CODE> of tool object
   *                 identifiers.
   * @return the names of tools associated with the specified set of toolboxes.
   */
  public List listToolNamesWithToolBoxes( Collection toolboxList, boolean nameOnly ) {
    final String METHOD_NAME = "listToolNamesWithToolBoxes(Collection,boolean)";
    DEBUG.enter( METHOD_NAME );

    List toolNameList = new ArrayList();

    MxObjectID masterToolBox = MxToolBoxManager.getMasterToolBoxID();
    // Same master-toolbox shortcut as listToolsWithToolBoxes; the element type of the result
    // follows nameOnly.
    if( toolboxList.contains( masterToolBox ) ) {
    	// return all tools since there is one toolbox that is the super set.
      if( nameOnly ) {
        toolNameList = listNames();
      } else {
        toolNameList = listObjectIDs();
      }
    } else {
      Collection toolList = listObjects();
      for( Iterator iter = toolList.iterator(); iter.hasNext(); ) {
        MxTool tmpTool = ( MxTool )iter.next();
        for( Iterator toolboxIter = toolboxList.iterator(); toolboxIter.hasNext(); ) {
          MxObjectID toolboxID = ( MxObjectID )toolboxIter.next();
          if( tmpTool.hasToolBox( toolboxID ) ) {
            if( nameOnly ) {
              toolNameList.add( tmpTool.getName() );
            } else {
              toolNameList.add( tmpTool.getObjectID() );
            }
            // Leaving the inner loop on the first match keeps each tool to a single entry in the
            // result.
            break;
          }
        }
      }
    }
    DEBUG.exit( METHOD_NAME );
    return toolNameList;
  }



  /**
   * Adds the specified tool to the persistent store.
   *
   * @param tool the <CODE>MxTool</CODE> to add.
   * @throws MxDuplicateToolException if a tool with the name of the specified
   *         tool already exists.
   * @throws MxInvalidToolException if the specified tool is invalid.
   * @throws MxObjectPersistenceException if there is an error persisting the
   *                                      specified tool.
   */
  public void add( MxTool tool )
      throws MxDuplicateToolException,
             MxInvalidToolException,
             MxObjectPersistenceException {
    final String METHOD_NAME = "add(MxTool)";
    DEBUG.enter( METHOD_NAME );
    assert ( null != tool );
    assert ( null != tool.getName() );
    MxToolName toolName = tool.getName();
    DEBUG.log( "Adding tool:" + toolName );
    try {
      DEBUG.log( "Tool name not found in cache" );
      validateTool( tool );
      // Clearing the GUID makes prepareForAdd treat the tool as new and assign a fresh GUID, so a
      // caller cannot choose one.
      tool.setGUID( null );
      // Adding under the cache lock keeps the duplicate-name check in prepareForAdd and the
      // insertion together as one step.
      synchronized( myObjectCache ) {
        super.add( tool );
      }
      DEBUG.log( "Tool contains " + tool.getEnabledToolBoxes().size() + " enabled toolboxes." );
      DEBUG.log( "Tool contains " + tool.getToolBoxes().length + " total toolboxes." );
    } catch( MxDuplicateObjectException e ) {
      DEBUG.exception( e );
      MxDuplicateToolException e1 = new MxDuplicateToolException( toolName.toString() );
      DEBUG.exit( METHOD_NAME );
      throw e1;
    } catch( MxPersistentDataException e ) {
      DEBUG.exception( e );
      MxToolPersistenceException e1 = new
        MxToolPersistenceException( e, 3,
                                    toolName.toString() );
      DEBUG.exit( METHOD_NAME );
      throw e1;
    }

    DEBUG.exit( METHOD_NAME );
  }



  /**
   * Modifies the specified tool within the persistent store.
   *
   * @param tool the <CODE>MxTool</CODE> to modify.
   * @throws MxUndefinedToolException if the specified tool is
   *                                   not defined.
   * @throws MxInvalidToolException if the specified tool is invalid.
   * @throws MxObjectPersistenceException if there is an error persisting the
   *                                      specified tool.
   */
  public void modify( MxTool tool )
      throws MxUndefinedToolException,
             MxInvalidToolException,
             MxObjectPersistenceException {
	  
    final String METHOD_NAME = "modify(MxTool)";
    DEBUG.enter( METHOD_NAME );
    modify(tool,false);
    DEBUG.exit( METHOD_NAME );

  }

 
  /**
   * Modifies the specified tool within the persistent store.
   *
   * @param tool the <CODE>MxTool</CODE> to modify.
   * @param forceFlag if true the tool is modified even if its revision is not
   *                  greater than the current revision.
   * @throws MxUndefinedToolException if the specified tool is
   *                                   not defined.
   * @throws MxInvalidToolException if the specified tool is invalid.
   * @throws MxObjectPersistenceException if there is an error persisting the
   *                                      specified tool.
   */
  public void modify( MxTool tool, boolean forceFlag )
      throws MxUndefinedToolException,
             MxInvalidToolException,
             MxObjectPersistenceException {
    final String METHOD_NAME = "modify(MxTool)";
    DEBUG.enter( METHOD_NAME );
    assert ( null != tool );
    MxToolName toolName = tool.getName();
    MxToolName newToolName = null;

    String nameString;
    if( null == toolName ) {
      nameString = "<unspecified>";
    } else {
      nameString = toolName.toString();
      // The name is copied before the update so the cached object ID can be renamed after
      // super.modify has run.
      newToolName = new MxToolName(toolName);
    }

    DEBUG.log("Modifying tool: " + tool.getObjectID().logString() );

    // read throws MxUndefinedToolException before the try block, so an unknown object ID is
    // reported by ID rather than by name.
    MxTool currentTool= read(tool.getObjectID() );     

    try {
      // A tool submitted without a name keeps the stored name, so modify can be called with only
      // the changed fields.
      if (null == tool.getName()) {
        //Set name from currentTool.
        toolName = currentTool.getName();
        nameString = toolName.toString();
        tool.setName(toolName);
      }
      //check if toolName is not changed.
      if (!toolName.equals(currentTool.getName()) ) {
        //check if newToolName already exists
        if (ourToolManager.isDefined(toolName)){
          MxInvalidToolException e= new MxInvalidToolException( 15 );
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
      }
      validateTool(tool);
      // Revision checking runs after validation; without forceFlag the new revision must be
      // strictly greater than the stored one.
      validateRevision(tool,currentTool,forceFlag);
       
      if (!tool.getToolType().equals(currentTool.getToolType()) ) {
    	  
    	  //Tool type has changed: remove the tool and re-add it with the same GUID.
    	  super.remove(currentTool);
    	  tool.setGUID(currentTool.getGUID());
    	  try {
			super.add(tool);
		} catch (MxDuplicateObjectException ex) {
			DEBUG.panic(ex);
		}
    	  DEBUG.panic("tool  mod with different type");
		
    		  
      }
      // This also runs after the re-add in the type-change branch.
      super.modify(tool);
      if(newToolName!=null){
        // The stored object ID is looked up by GUID and renamed, so listings show the new name.
        MxObjectID objectID = getObjectID(currentTool.getGUID());
        objectID.setObjectName(newToolName);
      }
    } catch( MxInvalidObjectException e ) {
      DEBUG.exception( e );
      MxInvalidToolException e1 = new MxInvalidToolException
                                        ( 0 );
          DEBUG.exit( METHOD_NAME );
      throw e1;
    } catch( MxUndefinedObjectException e ) {
      DEBUG.exception( e );
      MxUndefinedToolException e1 = new MxUndefinedToolException( nameString );
      DEBUG.exit( METHOD_NAME );
      throw e1;
    } catch( MxPersistentDataException e ) {
      DEBUG.exception( e );
      MxToolPersistenceException e1 = new MxToolPersistenceException( e,
                                             4,
                                             nameString );
      DEBUG.exit( METHOD_NAME );
      throw e1;
      
    }catch(MxInvalidOperationException e){
      // An MxInvalidOperationException is logged and not rethrown, so modify returns normally in
      // that case.
      DEBUG.exception(e);
      
    }
    DEBUG.exit( METHOD_NAME );
  }

  @Override
  protected void prepareForAdd(MxObject obj) throws MxDuplicateObjectException {
    final String METHOD_NAME = "prepareForAdd(MxObject)";
    DEBUG.enter( METHOD_NAME );

    // Names must be unique across every tool type, and the check uses the name held in the object
    // ID.
    if( isDefined( obj.getObjectID().getObjectName() ) ) {
      MxDuplicateObjectException e = new MxDuplicateObjectException();
      DEBUG.warning( "duplicate found {0}", obj.getObjectID().logString() );
      DEBUG.exit( METHOD_NAME );
      throw e;
    } else {
      // A key of 0 or -1 marks an object that has never been stored; only such objects get new
      // timestamps and a new GUID.
      if( 0 == obj.getKey() || -1 == obj.getKey() ) {
        // Created and modified times share one reading so a new object starts with equal
        // timestamps.
        long currentTimeMillis = System.currentTimeMillis();
        obj.setCreatedTime( currentTimeMillis );
        obj.setModifiedTime( currentTimeMillis );
        obj.setGUID( MxGUID.getNewInstance( obj ) );
      }
    }
    DEBUG.exit( METHOD_NAME );
  }
  
 /**
  * This method compares Tool version numbers.  It will check to see if the revision number of
  * the new tool is greater than the current installed tool.
  */
 private void validateRevision(MxTool tool,MxTool currentTool,boolean forceFlag) throws MxInvalidToolException {

	    int result = EQUAL;
	    Comparator ourRevisionComparator= new MxVersionComparator();
	 

		String toolRevision=tool.getRevision();
		String currentToolRevision=currentTool.getRevision();
		// A blank or missing revision is stored as "1.0" before comparing, so the default becomes
		// part of the saved tool.
		if (null == toolRevision || toolRevision.trim().length()<=0){
			tool.setRevision("1.0");
			toolRevision=tool.getRevision();
		}

		// MxVersionComparator decides the order; for example "1.0" against a stored "1.0" gives
		// EQUAL and is rejected unless forced.
		result = ourRevisionComparator.compare(toolRevision, currentToolRevision);
			
	    if ( result > 0 ) {
			
			//New Tool version is greater.
			return;
		}
		
	    
		// With forceFlag an equal or lower revision is accepted, which lets a tool be downgraded.
		if (!forceFlag) {
			MxInvalidToolException e= new MxInvalidToolException( 14 );
			throw e;
		}
		
	}

  /**
   * This method reads and retrieves the <CODE>MxTool</CODE> with the specified
   * object identifier from the MxToolManager.
   * 
   * @param toolID the <CODE>MxObjectID</CODE> of the tool.
   * @return the tool defined by the specified identifier.
   * @throws MxUndefinedToolException if a tool with the specified identifier
   *         does not exist.
   */
  public MxTool read( MxObjectID toolID ) throws MxUndefinedToolException {
    final String METHOD_NAME = "read(MxObjectID)";
    DEBUG.enter( METHOD_NAME );
    assert ( null != toolID );

    DEBUG.log( "Reading tool: " + toolID.logString() );

    MxTool toolCopy = null;

	try {
	  // A tool that is not found is turned into a null, so the caller sees a single
	  // MxUndefinedToolException carrying the ID.
	  toolCopy = (MxTool)readObject(toolID);
	} catch (MxUndefinedObjectException e) {
	  DEBUG.exception(e);
	}

    if ( null == toolCopy ) {
      MxUndefinedToolException e = new MxUndefinedToolException( toolID.logString() );
      DEBUG.exception( e );
      DEBUG.exit( METHOD_NAME );
	  throw e;
	}

    DEBUG.exit( METHOD_NAME );
    return toolCopy;
  }



  /**
   * Deletes the specified tool.
   *
   * @param tool the <CODE>MxTool</CODE> to delete.
   * @throws MxUndefinedToolException if a tool with the specified
   *                                   identifier does not exist.
   * @throws MxObjectPersistenceException if there is a persistency problem
   *        with the specified tool.
   */
  public void delete( MxTool tool )
      throws MxUndefinedToolException,
             MxObjectPersistenceException {

    final String METHOD_NAME = "delete(MxObjectID)";
    DEBUG.enter( METHOD_NAME );
	delete(tool,false);
	DEBUG.exit(METHOD_NAME);
  }

   /**
   * Deletes the specified tool.
   *
   * @param tool the <CODE>MxTool</CODE> to delete.
   * @param removeTasksFlag Should tasks be deleted or not.
   *
   * @throws MxUndefinedToolException if a tool with the specified
   *                                   identifier does not exist.
   * @throws MxObjectPersistenceException if there is a persistency problem
   *        with the specified tool.
   */
  public void delete( MxTool tool, boolean removeTasksFlag )
      throws MxUndefinedToolException,
             MxObjectPersistenceException {

    final String METHOD_NAME = "delete(MxObjectID)";
    DEBUG.enter( METHOD_NAME );
    assert ( null != tool );
    DEBUG.log("Deleting tool: " + tool.getObjectID().logString() );
    try {
      // The read confirms the tool exists before any tasks are removed, so an unknown tool removes
      // nothing.
      read( tool.getObjectID() );
      
      if ( removeTasksFlag )
	  {
        try{
          // Scheduled tasks are removed before the tool itself; if a task removal fails, the tool
          // is not removed.
          validateToolRemoval(tool);
        }catch(MxInvalidToolException ex){
          // validateToolRemoval does not actually throw this exception.
        }
      }
      super.remove( tool );
    } catch ( MxUndefinedObjectException e ) {
      DEBUG.exception( e );
      MxUndefinedToolException e1 = new MxUndefinedToolException( tool.getObjectID().logString() );
      DEBUG.exit( METHOD_NAME );
	  throw e1;
	} catch ( MxPersistentDataException e ) {
      DEBUG.exception( e );
      MxToolPersistenceException e1 = new MxToolPersistenceException( e,
                                         5,
                                         tool.getObjectID().logString() );
      DEBUG.exit( METHOD_NAME );
	  throw e1;
	}catch(MxInvalidOperationException e){
	  DEBUG.exception(e);
	}
	DEBUG.exit(METHOD_NAME);
  }



  /**
   * Retrieves a list of tool names or tool object identifiers that represent
   * the tools within the specified group.
   *
   * @param toolGroupName the group of tools to list.
   * @param nameOnly if true then return a <CODE>List</CODE> of
   *                 <CODE>MxToolName</CODE> objects.  Otherwise, return a
   *                 <CODE>List</CODE> of <CODE>MxObjectID</CODE> objects.
   *
   * @return a <CODE>List</CODE> objects representing the
   *         <CODE>MxTool</CODE> objects of the group.
   */
  public List listToolGroupMembers( String toolGroupName, boolean nameOnly ) {
    final String METHOD_NAME = "listToolGroupMembers(String)";
    DEBUG.enter( METHOD_NAME );
    assert ( null != toolGroupName );

    DEBUG.log( "Listing members of group: " + toolGroupName );

    List toolMemberList = new ArrayList();

    try {
      // The group name is normalised through MxToolGroupName, so the comparison uses its string
      // form rather than the raw argument.
      MxToolGroupName groupName = new MxToolGroupName( toolGroupName );
      String groupNameString = groupName.toString();
      List toolList = listObjects();
      int toolListSize = toolList.size();

      for( int i = 0; i < toolListSize; i++ ) {
        MxTool tmpTool = ( MxTool )toolList.get( i );
        String toolGroup = tmpTool.getToolGroup();

        // getToolGroup must be non-null for every tool, because equals is called on it.
        if( toolGroup.equals( groupNameString ) ) {
          if( nameOnly ) {
            toolMemberList.add( tmpTool.getName() );
          } else {
            toolMemberList.add( tmpTool.getObjectID() );
          }
        }
      }
    } catch( MxInvalidGroupNameException e ) {
      // This is not a valid group name so no members exist.
    }

    DEBUG.exit( METHOD_NAME );
    return toolMemberList;
  }



  /**
   * Retrieves a list of tool group names.
   *
   * @return a <CODE>List</CODE> objects representing the names of
   *         tool groups.
   */
  public List listToolGroups() {
    final String METHOD_NAME = "listToolGroups()";
    DEBUG.enter( METHOD_NAME );

    // The set keeps each group name once; the order of the returned list is not defined.
    Collection toolGroupSet = new HashSet();
    List toolList = listObjects();
    int toolListSize = toolList.size();

    for( int i = 0; i < toolListSize; i++ ) {
      MxTool tmpTool = ( MxTool )toolList.get( i );
      String toolGroup = tmpTool.getToolGroup();
      toolGroupSet.add( toolGroup );
    }

    List toolGroupList = new ArrayList( toolGroupSet );

    DEBUG.exit( METHOD_NAME );
    return toolGroupList;
  }



  /**
   * Gets the <CODE>MxTool</CODE>s owned by the user represented by the
   * specified user object identifier.
   *
   * @param ownerID the user <CODE>MxObjectID</CODE> of the owner of the tools.
   *
   * @return the tools owned by the user.
   */
   public List getToolsOwnedByUser( MxObjectID ownerID ) {
    final String METHOD_NAME = "getToolsOwnedByUser(MxObjectID)";
    DEBUG.enter( METHOD_NAME );

    DEBUG.log( "Getting tools owned by: " + ownerID.getObjectName() );

    List ownedToolList = new ArrayList();
    List toolList = listObjects();

    for( Iterator iter = toolList.iterator(); iter.hasNext(); ) {
      MxTool tmpTool = ( MxTool )iter.next();
      MxObjectID toolOwnerID = tmpTool.getOwnedByID();

      // The toolOwnerID reference might be null if the tool is not owned
      // by anyone.

      if( null != toolOwnerID && toolOwnerID.equals( ownerID ) ) {
        DEBUG.log( "Found tool name: " + tmpTool.getName().toString() );
        ownedToolList.add( tmpTool );
      }
    }

    DEBUG.exit( METHOD_NAME );
    return ownedToolList;
  }



  /**
   * Deletes the specified <CODE>MxToolBox</CODE> reference from all <CODE>MxTool</CODE>
   * objects that reference it.
   *
   * @param toolboxID the <CODE>MxObjectID</CODE> of the tool box to remove.
   */
  public void removeToolBoxFromTools( MxObjectID toolboxID ) {
    final String METHOD_NAME = "removeToolBoxFromTools(MxObjectID)";
    DEBUG.enter( METHOD_NAME );
    ArrayList modifiedToolList = new ArrayList();

    List toolList = listObjects();
    int toolListSize = toolList.size();

    for( int i = 0; i < toolListSize; i++ ) {
      MxTool tmpTool = ( MxTool )toolList.get( i );
      // Modify all tools that have this toolbox and put them into a list.
      MxTool tool = ( MxTool )tmpTool.clone();

      try {
        tool.removeToolBox( toolboxID );
      } catch( MxAbsentToolBoxException e ) {
        // The tool does not have this toolbox linked to it so skip it.
        continue;
      }
      modifiedToolList.add( tool );
    }

    // Modify all of the the tools from the list.
    for( Iterator iter = modifiedToolList.iterator(); iter.hasNext(); ) {
      try {
        MxTool tool = ( MxTool )iter.next();
        // Errors are ignored for each tool, so one failing tool does not stop the others; the
        // revision check is forced past because only the toolbox link changes.
        modify( tool, true );
      } catch( MxInvalidToolException e ) {
      } catch( MxObjectPersistenceException e ) {
      } catch( MxUndefinedToolException e ) {
      }
    }

    DEBUG.exit( METHOD_NAME );
  }



  /**
   * Verifies that the specified tool is valid.
   *
   * @param tool the <CODE>MxTool</CODE> to validate.
   * @throws MxInvalidToolException if the specified tool is not valid.
   */
  private void validateTool( MxTool tool ) throws MxInvalidToolException {
    final String METHOD_NAME = "validateTool(MxTool)";
    DEBUG.enter( METHOD_NAME );
    assert ( null != tool );
    assert ( null != tool.getName() );
    DEBUG.log( "Validating tool name: " + tool.getObjectID().logString() );

    tool.validate();

    // Only MSA tools name a manager node; "CMS" and null need no node lookup.
    if( tool.getToolType().equals( "MSA" ) ) {
      MxMSACommandTool msaTool = ( MxMSACommandTool )tool;
      String msaNodeName = msaTool.getMsaManagerNode();
      if( null != msaNodeName && !msaNodeName.equals( "CMS" ) ) {
        try {
          // The node must resolve by node or host name; failure is reported as invalid-tool code
          // 7.
          myNodeManager.getNodeByNodeOrHostName( msaNodeName, true );
        } catch( MxInvalidNodeNameException e ) {
          DEBUG.exception( e );
          MxInvalidToolException e2 = new MxInvalidToolException
                              ( 7, e );
          DEBUG.exit( METHOD_NAME );
          throw e2;
        } catch( MxUndefinedNodeException e ) {
          DEBUG.exception( e );
          MxInvalidToolException e2 = new MxInvalidToolException
                                            ( 7, e );
          DEBUG.exit( METHOD_NAME );
          throw e2;
        }
      }
    }     
    DEBUG.exit( METHOD_NAME );
  }

  
  /**
  * Removes the scheduled tasks that use the specified tool.
  */
  private void validateToolRemoval(MxTool tool)
  throws MxInvalidToolException,MxObjectPersistenceException,MxInvalidOperationException,MxPersistentDataException,MxUndefinedObjectException
  {
	final String METHOD_NAME = "validateToolRemoval()";
	DEBUG.enter( METHOD_NAME );
	// Only tasks with these schedule types that reference the tool are removed.
	TaskFilter filt = new TaskFilter() ;
	filt.addScheduleType( 1 ) ;
	filt.addScheduleType( 2 ) ;
	filt.addScheduleType( 4 ) ;
	filt.addScheduleType( 5 ) ;
	filt.addToolToFilter(tool);
	List tasksForThisTool=null;
	try
	{
	  tasksForThisTool = TaskManager.getDefaultManager().getFilteredTaskList(filt,null);
	  for(int i=0;i<tasksForThisTool.size();i++)
	  {
	    TaskObject task=(TaskObject)tasksForThisTool.get(i);
	    TaskManager.getDefaultManager().remove(task.getObjectID());
	  }
        }
        catch(MxObjectPersistenceException ex){
           DEBUG.exception(ex);
           DEBUG.exit(METHOD_NAME);
           throw ex;
        }
          DEBUG.exit(METHOD_NAME);
   }

  /**
   * This method initializes the ToolRegistry cache.
   * 
   * @throws MxToolPersistenceException if there is an error accessing the
   *                                    underlying persistence mechanism.
   */
  private void initialize() throws MxToolPersistenceException {
    final String METHOD_NAME = "initialize()";
    DEBUG.enter( METHOD_NAME );
    
    try {
      // Each concrete tool type gets its own cache of at least MIN_TOOL_CACHE_SIZE entries; a type
      // missing here cannot be loaded.
      super.initialize(new MxSSACommandTool(), MIN_TOOL_CACHE_SIZE );
      super.initialize(new MxMSACommandTool(), MIN_TOOL_CACHE_SIZE );
      super.initialize(new MxWebLaunchTool(), MIN_TOOL_CACHE_SIZE );
      super.initialize(new MxAutomationTool(), MIN_TOOL_CACHE_SIZE );
      super.initialize(new MxAppLaunchTool(), MIN_TOOL_CACHE_SIZE ); 
    } catch( MxPersistentDataException e ) {
      DEBUG.exception( e );
      MxToolPersistenceException e1 = new
          MxToolPersistenceException( e, 0 );
      DEBUG.exit( METHOD_NAME );
      throw e1;
    }
    DEBUG.exit(METHOD_NAME);
  }

}
