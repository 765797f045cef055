package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This object manager manages the toolboxes defined within Management Experience. The data is read from
 * the persistent storage, and the default master and monitor toolboxes are added if they are missing.
 *
 * @see MxToolBox
 **/
public class MxToolBoxManager extends MxObjectManager {

    // ==================
    // CLASS MEMBERS
    // ==================

    // the tracer
    private static final String TRACER_NAME = "MxToolBoxManager";
    
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxManager.class);
    
    /** Initial cache size, also the maximum number of toolboxes we can manage. */
    private static final int INITIAL_CACHE_SIZE = 32;

    /** Default descriptions for the master and monitor toolboxes */  
    private static final String DEFAULT_MASTER_TOOLBOX_DESCRIPTION = "Master toolbox added automatically";
    private static final String DEFAULT_MONITOR_TOOLBOX_DESCRIPTION = "Monitor toolbox added automatically";
    
    // the ids for the master tool boxes
    private static MxObjectID ourMasterToolBoxID = null;
    private static MxObjectID ourMonitorToolBoxID = null;
    
    // the only toolbox manager that we allow for this object class
    private static MxToolBoxManager ourToolBoxManager = null;
    
    /**
     * Returns the default toolbox manager. There is only one toolbox manager and it is
     * initialized with the default data.
     * @return MxToolBoxManager
     * @throws MxObjectPersistenceException Thrown if there is a problem retrieving the default data.
     */
    public static synchronized MxToolBoxManager getDefaultManager() throws MxObjectPersistenceException {
        String METHOD_NAME = "getDefaultManager()";
        DEBUG.enter( METHOD_NAME );
        // if the manager hasn't been made yet then make it
        if (null == ourToolBoxManager) {
            try {
                // Construction loads persisted toolboxes and adds both default toolboxes, so the
                // singleton is published only after the default IDs are set.
                ourToolBoxManager = new MxToolBoxManager();
            } catch( MxObjectPersistenceException pde ) {
                // Leaving the field null lets a later call retry construction instead of returning
                // a half-built manager.
                ourToolBoxManager = null;
                DEBUG.exception( pde );
                DEBUG.exit( METHOD_NAME );
                throw pde;
            } catch( Exception e ) {
                ourToolBoxManager = null;
                DEBUG.exception( e );
                DEBUG.exit( METHOD_NAME );
                // Unexpected failures trip the assertion; with assertions off, they are rethrown
                // as an unchecked exception.
                assert false;
                throw new IllegalStateException( e );
            }
        }
        // just return the manager we already have
        DEBUG.exit( METHOD_NAME );
        return ourToolBoxManager;
    }
    	/**
    	 * Both default IDs stay null until the singleton has been built through
    	 * getDefaultManager().
    	 */
    	public static MxObjectID getMasterToolBoxID(){ return ourMasterToolBoxID; }
	public static MxObjectID getMonitorToolBoxID(){ return ourMonitorToolBoxID; }

    
    // ==================
    // INSTANCE MEMBERS
    // ==================
	
    /**
     * Constructor. Private since only the default manager may be created.
     */
    private MxToolBoxManager() throws MxObjectPersistenceException {

        String METHOD_NAME = "MxToolBoxManager()";
        DEBUG.enter( METHOD_NAME );
        initialize();
        DEBUG.exit( METHOD_NAME );
    }

    /**
     * Loads the toolboxes from the persistence store and makes sure the default toolboxes exist.
     */
    private void initialize() throws MxToolBoxPersistenceException {

        String METHOD_NAME = "initialize()";
        DEBUG.enter( METHOD_NAME );
        try {
            // The capacity passed here is also the hard limit that validateContext enforces on
            // add.
            super.initialize( new MxToolBox(), INITIAL_CACHE_SIZE );
        } catch( MxPersistentDataException e ) {
            // Store failures are wrapped with reason code 0.
            MxToolBoxPersistenceException rpe = new MxToolBoxPersistenceException( e, 0 );

            DEBUG.exception( rpe );
            DEBUG.exit( METHOD_NAME );
            throw rpe;
            
        }
            // make sure we get the masters
        	ourMasterToolBoxID = addDefaultToolBox( 
                "All Tools", 
                DEFAULT_MASTER_TOOLBOX_DESCRIPTION );

        	// The master toolbox is added first, so on a fresh store it is created before the
        	// monitor toolbox.
        	ourMonitorToolBoxID = addDefaultToolBox( 
                "Monitor Tools", 
                DEFAULT_MONITOR_TOOLBOX_DESCRIPTION );
        DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Adds a new toolbox to the system.
	*
	 * @param theToolBox The new toolbox.
	 *
     * @throws MxDuplicateToolBoxException Thrown if the toolbox has a non-unique name.
	 * @throws MxInvalidToolBoxOperationException  Thrown if Operation not supported.
     * @throws MxObjectPersistenceException Thrown is there is some persistent storage problem.
	 */
	public void add( MxToolBox theToolBox ) 
        throws              MxDuplicateToolBoxException, 
                            MxInvalidToolBoxOperationException,
                            MxObjectPersistenceException {

        String METHOD_NAME = "add(MxToolBox)";
		DEBUG.enter( METHOD_NAME );

        try {
			// The capacity check runs before the cache lock is taken, so two concurrent adds can
			// both pass it at 31 toolboxes.
			validateContext( theToolBox );
            // The cache lock is held only around the base add; the duplicate-name check happens
            // inside that call.
            synchronized(myObjectCache) {
                super.add( theToolBox );
            }
        } catch ( MxDuplicateObjectException e ) {
            // translate the exception
            MxDuplicateToolBoxException e1 = new MxDuplicateToolBoxException( theToolBox.getName().toString() );
            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
        } catch ( MxInvalidToolBoxOperationException e ) {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        } catch ( MxPersistentDataException e ) {
            // Reason code 3 marks a persistence failure during add and carries the toolbox name.
            MxToolBoxPersistenceException rpe = new MxToolBoxPersistenceException( e,
                                                3 ,
                                                theToolBox.getName().toString());
            DEBUG.exception(rpe);
            DEBUG.exit( METHOD_NAME );
            throw rpe;
        }
        DEBUG.exit( METHOD_NAME );
    }
	
    /**
	 * Modifies an existing toolbox in the system.
	 *
	 * @param oldToolBox the old toolbox.
	 * @param newToolBox the new toolbox.
	 * @throws com.hp.mx.core.objectmodel.MxInvalidOperationException Thrown in the case of an attempt to 
     *                                                   modify a restricted toolbox.
     * @throws MxInvalidToolBoxException Thrown in the case of an invalid toolbox.
	 * @throws MxUndefinedToolBoxException Thrown in the case of an attempt to modify a 
     *                                                nonexistent toolbox.
     * @throws MxDuplicateToolBoxException Thrown in the case of an attempt to create a duplicate 
     *                                                toolbox.
     * @throws MxObjectPersistenceException Thrown in the case of problems with persisting the data.
	 */
	public void modify( MxToolBox oldToolBox, MxToolBox newToolBox )
        throws  MxInvalidToolBoxException,
                MxInvalidOperationException,
                MxDuplicateToolBoxException, 
                MxUndefinedToolBoxException,
                MxObjectPersistenceException {

        String METHOD_NAME = "modify(MxToolBox,MxToolBox)";
        DEBUG.enter( METHOD_NAME );

        // work on clones of the old and new toolboxes
        MxToolBox newToolBoxClone = (MxToolBox)newToolBox.clone();
        MxToolBox oldToolBoxClone = (MxToolBox)oldToolBox.clone();

        try {
            // The duplicate check runs only on a rename, so saving a toolbox under its own name
            // does not count as a clash with itself.
            if( !newToolBox.getName().equals(oldToolBox.getName())) {
                if (true == isDefined( newToolBox.getName() )) {
                    MxDuplicateToolBoxException drne = new 
                        MxDuplicateToolBoxException(newToolBox.getName().toString());
                    DEBUG.exception( drne );
                    DEBUG.exit( METHOD_NAME );
                    throw drne;
                }
            }
            // The base modify is expected to call verifyModifyable, which rejects both default
            // toolboxes.
            super.modify( newToolBoxClone );
        } catch ( MxUndefinedObjectException e ) {
            MxUndefinedToolBoxException ure = new
                MxUndefinedToolBoxException(newToolBox.getObjectID().logString());
            DEBUG.exception( ure );
            DEBUG.exit( METHOD_NAME );
            throw ure;
        } catch ( MxInvalidObjectException e ) {
            MxInvalidToolBoxException ure = new
                MxInvalidToolBoxException();
            DEBUG.exception( ure );
            DEBUG.exit( METHOD_NAME );
            throw ure;
        } catch ( MxPersistentDataException e ) {
            // The old name goes into the message because the rename may not have happened.
            MxToolBoxPersistenceException rpe = new MxToolBoxPersistenceException( 
                                                        e,
                                                        4 ,
                                                        oldToolBoxClone.getName().toString());
            DEBUG.exception( rpe );
            DEBUG.exit( METHOD_NAME );
            throw rpe;
        }

        DEBUG.exit( METHOD_NAME );
    }
    
    /**
     * Deletes the given toolbox, including the cleanup performed by the super class.
     *
     * @param toolbox The toolbox object to delete.
     * @throws MxUndefinedToolBoxException Thrown if the toolbox is not defined.
     * @throws MxInvalidOperationException Thrown in the case of an attempt to delete a restricted toolbox.
     * @throws MxToolBoxPersistenceException Thrown if there is a problem trying to save the data into 
     *                                                    the persistent store.
     */
	public synchronized void delete(MxToolBox toolbox) throws MxUndefinedToolBoxException, 
                                                          MxInvalidOperationException, 
                                                          MxToolBoxPersistenceException {
        String METHOD_NAME = "delete(MxObjectID)";
        DEBUG.enter( METHOD_NAME );
        assert toolbox != null;
        DEBUG.log("Deleting toolbox: " + toolbox.getObjectID().logString());
        MxObjectID resolvedToolBoxID = null;

        try {
            // The resolved ID is not used afterwards; this call only makes an unknown ID fail
            // before removal.
            resolvedToolBoxID = resolveObjectID(toolbox.getObjectID());
            // The base remove is expected to call verifyRemovable, so default toolboxes cannot be
            // deleted.
            super.remove(toolbox);
        } catch (MxUndefinedObjectException e) {
            MxUndefinedToolBoxException e1 = new MxUndefinedToolBoxException(toolbox.getObjectID().logString());
            DEBUG.exception(e1);
            DEBUG.exit( METHOD_NAME );
            throw e1;
        } catch (MxPersistentDataException e) {
            // Reason code 5 marks a persistence failure during delete.
            MxToolBoxPersistenceException e1 = new MxToolBoxPersistenceException(e, 
                5, toolbox.getObjectID().logString() );
            DEBUG.exception(e1);
            DEBUG.exit( METHOD_NAME );
            throw e1;
        }
        DEBUG.exit( METHOD_NAME );
	}

    /**
     * Returns the toolbox for the given ID.
     * @param toolBoxID The ID of the toolbox to return
     * @return The ToolBox.
     * @throws MxUndefinedToolBoxException Thrown if the ID does not correspond to a valid toolbox.
     */
    public MxToolBox read( MxObjectID toolBoxID) throws MxUndefinedToolBoxException {
        String METHOD_NAME = "read(MxObjectID)";
        DEBUG.enter( METHOD_NAME );
        assert toolBoxID != null;

        boolean found = false;
        MxToolBox retToolBoxObj = null;
        
        // if it has a name or an id and it is in the cache then it will be found
        try {
            // The lookup reads only the cache, so anything missing from it is reported as
            // undefined.
            retToolBoxObj = (MxToolBox)readObject( toolBoxID );
        } catch( MxUndefinedObjectException e) {
            DEBUG.exception( e );
            MxUndefinedToolBoxException e2 = new MxUndefinedToolBoxException(toolBoxID.logString());
            DEBUG.exit( METHOD_NAME );
            throw e2;
        }

        DEBUG.exit( METHOD_NAME );
        return retToolBoxObj;
    }  

    
    // =============================
    // INTERNAL METHODS
    // =============================

    private void validateContext(MxToolBox theToolBox) throws MxInvalidToolBoxOperationException {
        String METHOD_NAME = "validateContext(MxToolBox)";
        DEBUG.enter( METHOD_NAME );

        // The check uses equality, so it only works while the count never goes past 32; at 32
        // toolboxes every add is refused with reason code 2.
        if(INITIAL_CACHE_SIZE == getObjectCount()) {
            MxInvalidToolBoxOperationException e = new MxInvalidToolBoxOperationException(
								2);
			DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
			throw e;
		}

        DEBUG.exit( METHOD_NAME );
    }

	@Override
	public void verifyRemovable(MxObjectID toolBoxID) throws MxInvalidToolBoxOperationException {
        String METHOD_NAME = "verifyRemovable(MxObjectID)";
        DEBUG.enter( METHOD_NAME );
        assert toolBoxID != null;
        
        MxObjectID masterToolBoxID = getMasterToolBoxID();
        MxObjectID monitorToolBoxID = getMonitorToolBoxID();
        
        // The null checks cover calls made while initialize is still creating the defaults and the
        // IDs are not yet assigned.
        if ( (null != masterToolBoxID && masterToolBoxID.equals( toolBoxID )) ||
             (null != monitorToolBoxID && monitorToolBoxID.equals( toolBoxID )) ) {

            DEBUG.log( "Attempt to delete default ToolBox: " + toolBoxID.logString() );

            // Reason code 0 means removal of a default toolbox; verifyModifyable uses 1 for
            // modification.
            MxInvalidToolBoxOperationException e = new MxInvalidToolBoxOperationException(
                    0 );

            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
        DEBUG.exit( METHOD_NAME );
	}

    @Override
    protected void verifyModifyable(MxObjectID objectID) throws MxInvalidOperationException {
        String METHOD_NAME = "verifyModifyable(MxObjectID)";
        DEBUG.enter( METHOD_NAME );

        MxObjectID masterToolBoxID = getMasterToolBoxID();
        MxObjectID monitorToolBoxID = getMonitorToolBoxID();
        
        // This check has no null guard on objectID, unlike verifyRemovable, which asserts it is
        // non-null.
        if ( (null != masterToolBoxID && masterToolBoxID.equals(objectID)) ||      
             (null != monitorToolBoxID && monitorToolBoxID.equals(objectID)) ) {      
            
            DEBUG.log( "Attempt to modify default ToolBox: " + objectID.logString() );

            MxInvalidToolBoxOperationException e = new MxInvalidToolBoxOperationException(
                    1 );

            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
    }

	private MxObjectID addDefaultToolBox( String defaultName, String description ) {
		String METHOD_NAME = "addDefaultToolBox(String, String)";
		DEBUG.enter( METHOD_NAME );
		MxObjectID toolID = null;

		MxToolBoxName toolBoxName = null;
		try{
			toolBoxName = new MxToolBoxName( defaultName );
		} catch ( MxInvalidToolBoxNameException ex ) {
			// should never happen
			assert false;
		}

		// Existing toolboxes are kept, so a persisted default keeps its stored description and
		// enabled state.
		if ( !isDefined( toolBoxName ) ) {
			try{
				MxToolBox toolBox =  (MxToolBox)initializeDefaultObject( 
                                            new MxToolBox(), 
                                            defaultName, 
                                            description );
				
                toolBox.setIsEnabled( true );
                add( toolBox );
			} catch( MxInvalidToolBoxOperationException e ) {

				// should never happen
				assert false;
			} catch ( MxObjectPersistenceException ex ) {
				// Persistence errors are only logged here; the readObject call below then decides
				// whether a usable ID can be returned.
				DEBUG.exception( ex );
				DEBUG.exit( METHOD_NAME );
			} catch ( MxObjectException e ) {
				// We probably don't have to worry about sub-classes since this is the default toolbox initialization
				assert false;
			}
		}
		
		// This runs even when the add failed, so a default that could not be stored surfaces as an
		// undefined-object failure here.
		MxObject toolBoxObject = readObject( toolBoxName );
		toolID = toolBoxObject.getObjectID();
		DEBUG.exit( METHOD_NAME );
		return toolID;
	}
}
