package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.xml.MxCategoryGroupBinder;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Singleton that persists category groups and keeps two static caches, by LUID and by name string;
 * every change to the store is paired with a cache update inside a lock on hIDToObject.
 */
public class MxCategoryGroupManager extends MxObjectManager implements reportConstant {
	public static DebugSubsystem DEBUG = new DebugSubsystem(MxCategoryGroupManager.class);

	private static MxCategoryGroupManager myCategoryGroupManager;

	// Initial size of cache
	public static int INITIAL_CACHE_SIZE = 20;

	/** <code>hIDToObject</code> Hash table connect the ID and the cached object */
	private static Hashtable hIDToObject = null;
	
	/** <code>hNameToObject</code> Hash table connect the name and the cached object */	
	private static Hashtable hNameToObject = null;

	/**
	 * Get a singleton instance of this CategoryGroup Manager...
	 */
	public static synchronized MxCategoryGroupManager getDefaultManager() throws MxObjectPersistenceException {
		final String METHOD_NAME = "MxCategoryGroupManager.getDefaultManager()";

		DEBUG.enter(METHOD_NAME);
		// The method is synchronized so only one instance is ever built.
		if (null == myCategoryGroupManager) {
			try {
				myCategoryGroupManager = new MxCategoryGroupManager();
			} catch (MxObjectPersistenceException pde){
				myCategoryGroupManager = null;
				DEBUG.exception(pde);
				DEBUG.exit(METHOD_NAME);
				throw pde;
			} catch (Exception e){
				myCategoryGroupManager = null;
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				assert false;
			}
		}
		DEBUG.exit(METHOD_NAME);
		return myCategoryGroupManager;
	}

	private void initialize() throws MxCategoryGroupPersistenceException {
		DEBUG.enter("initialize");
		try {
			// Loads stored groups into the base-class cache before the hashtables are filled from
			// it.
			super.initialize(new MxCategoryGroup(), INITIAL_CACHE_SIZE);
		} catch (MxPersistentDataException e) {
			MxCategoryGroupPersistenceException rpe = new MxCategoryGroupPersistenceException(e, 0);
			throw rpe;
		}finally{
		    /**load hashtable for cache
		     * when initialize 
		     */
		    InitialIDToObjectTable();
		}	

		DEBUG.exit("initialize");
	}

	private MxCategoryGroupManager() throws MxObjectPersistenceException {
		DEBUG.enter("MxCategoryGroupManager");
	    initialize();
		DEBUG.exit("MxCategoryGroupManager");
	}

	/**
	 * add category group into database
	 * @param fileSpec the file name of xml
	 * @return List a list of errors with status class: 
     *      -- each element will be a string with format: <categorygroup name> - Error: <message>
	 */
	public List add(String fileSpec) throws MxDuplicateCategoryGroupException, MxInvalidCategoryGroupOperationException, MxObjectPersistenceException, MxXMLFileProcessingException, FileNotFoundException {
        final String METHOD_NAME = "add(fileSpec)";
        DEBUG.enter(METHOD_NAME);
            
        List failedList = null;    
        List list = null;

        try {
            list = getCategoryGroupListFromFile(fileSpec);
        } catch (MxXMLFileProcessingException e) {
            // This list is discarded because the exception is rethrown straight after.
            failedList = new ArrayList();
            failedList.add("Process xml " + fileSpec + " - Error: " + e.getMessage());
            throw e;
        }

        // A null list means the file gave no objects; the method then returns null, not an empty
        // list.
        if (list != null) {
            failedList = add(list);
        } else {
            DEBUG.log("xml file contains no category");
        }
        
        DEBUG.exit(METHOD_NAME);
        
        return failedList;
    }	
 
	/**
	 * add category group into database
	 * @param list a list of category group objects
	 * @return List a list of errors with status class: 
     *      -- each element will be a string with format: <categorygroup name> - Error: <message>
	 */
	public List add(List list) throws MxDuplicateCategoryGroupException, MxInvalidCategoryGroupOperationException, MxObjectPersistenceException {
		final String METHOD_NAME = "add(List)";
		DEBUG.enter(METHOD_NAME);
			
        // Checked only with assertions enabled; a null list otherwise throws NullPointerException
        // on iterator().
        assert(list != null);

        List failedList = new ArrayList();
        
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            MxCategoryGroup catGrpObj = (MxCategoryGroup)itr.next();
            
            try {
                add(catGrpObj);
            } catch (MxException e) {
                failedList.add(reportUtils.errMsg(catGrpObj.getNameString(), e.getMessage()));
            }
        }
	
		DEBUG.exit(METHOD_NAME);
        
        return failedList;
	}

	public void add(MxCategoryGroup theCategoryGroup) throws MxDuplicateCategoryGroupException, MxInvalidCategoryGroupOperationException, MxObjectPersistenceException, MxUndefinedCategoryGroupException, MxInvalidCategoryGroupNameException, MxCategoryGroupPersistenceException, MxInvalidCategoryGroupException {
		final String METHOD_NAME = "add(MxCategoryGroup)";
		DEBUG.enter(METHOD_NAME);

		MxCategoryGroup grp = null;
		
		try {
			// Locking on hIDToObject keeps the store write and both hashtables consistent with
			// other add, modify and delete calls.
			synchronized (hIDToObject) {
                if (reportUtils.isUpgrade(theCategoryGroup.getAction()))
                    modify(theCategoryGroup);
                else {
                    // Rejects a name already present before touching the store.
                    validate(theCategoryGroup);
                    super.add(theCategoryGroup);
				    // Cache is updated only after the store add succeeds, so a failed add leaves
				    // the caches unchanged.
				    addCategoryGroup2Hashtables(theCategoryGroup);
		        }
			}
		} catch (MxDuplicateObjectException e) {
			MxDuplicateCategoryGroupException e1 = new MxDuplicateCategoryGroupException(theCategoryGroup.getGroupName());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxPersistentDataException e) {
			MxCategoryGroupPersistenceException rpe = new MxCategoryGroupPersistenceException(e, 3, theCategoryGroup.getGroupName());
			DEBUG.exception(rpe);
			DEBUG.exit(METHOD_NAME);
			throw rpe;
		}

		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * modify the data of already exist category group.
	 * @param theCategoryGroup the category group data to be modified
	 * @param oldGrp the current category group; read by object ID when null
	 * @exception MxDuplicateCategoryGroupException - the new name is already used by another category group
	 * @exception MxCategoryGroupPersistenceException - failure in data store
	 */
	public void modify(MxCategoryGroup theCategoryGroup, MxCategoryGroup oldGrp)
		throws
			MxDuplicateCategoryGroupException,
			MxCategoryGroupPersistenceException, 
            MxInvalidCategoryGroupOperationException,
			MxInvalidCategoryGroupException, MxUndefinedCategoryGroupException {

		final String METHOD_NAME = "modify(MxCategoryGroup, MxCategoryGroup)";
		DEBUG.enter(METHOD_NAME);

		try {
            MxGUID oldGUID = null;
            MxCategoryGroup currCategoryGroup = null;
            // A caller that already holds the current group can pass it to skip the store read.
            if (oldGrp != null) {
                currCategoryGroup = oldGrp;
            } else {
                if (null!=theCategoryGroup.getGUID()) {
                    DEBUG.fine("Modified CategoryGroup GUID=" + theCategoryGroup.getGUID().toString());
                } else {
                    DEBUG.fine("Modified CategoryGroup GUID is null");
                }
                currCategoryGroup =
                    read(theCategoryGroup.getObjectID());
            }
            // Throws NullPointerException when the current group has no GUID.
            DEBUG.fine("read current CategoryGroup=" + currCategoryGroup.getGUID().toString());
			

			synchronized (hIDToObject) {

				// A group built without a GUID inherits the current one so the GUID check below
				// passes.
				if (null == theCategoryGroup.getGUID()) {
					theCategoryGroup.setGUID(currCategoryGroup.getGUID());
					DEBUG.fine("Assign GUID current" + currCategoryGroup.getGUID().toString()
							+ "; new = " + theCategoryGroup.getGUID().toString());
					}

				//check modified CategoryGroup GUID has to be same as current CategoryGroup GUID
				if (!theCategoryGroup.getGUID().equals(currCategoryGroup.getGUID())) {
					MxInvalidCategoryGroupOperationException e = new MxInvalidCategoryGroupOperationException(1);
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e; 
				}	
				
				//if CategoryGroup name has been changed
				if (!theCategoryGroup.getName().equals(currCategoryGroup.getName())) {

					//find duplicate CategoryGroup name
					try {
					    // A successful read means the new name is taken, so the found group's name
					    // is reported as the duplicate; only a not-found exception lets the rename
					    // proceed.
					    MxCategoryGroup CategoryGroupByName =
						    read(new MxObjectID(theCategoryGroup.getName()));
					
					    //duplicate CategoryGroup name
					    MxDuplicateCategoryGroupException e =
						    new MxDuplicateCategoryGroupException(CategoryGroupByName.getNameString());
					    DEBUG.exception(e);
					    DEBUG.exit(METHOD_NAME);
					    throw e;
					} catch (MxUndefinedCategoryGroupException e) {
					    //no duplicate, do nothing
					    DEBUG.fine("no duplicate CategoryGroup name = " + theCategoryGroup.getNameString());
					}
				}
	
				super.modify(theCategoryGroup);
				DEBUG.fine("after modifying CategoryGroup GUID=" + theCategoryGroup.getGUID().toString());

	            //remove the objects from hashtables.
	            removeCategoryGroupFromHashtables(currCategoryGroup);
	            //add the objects to hashtables.
	            addCategoryGroup2Hashtables(theCategoryGroup);
			}
		} catch (MxUndefinedObjectException e) {
			MxUndefinedCategoryGroupException e1 = new MxUndefinedCategoryGroupException(theCategoryGroup.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxInvalidObjectException e) {
			MxInvalidCategoryGroupException e1 = new MxInvalidCategoryGroupException(theCategoryGroup.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxInvalidOperationException e) {
			MxInvalidCategoryGroupOperationException e1 =
				new MxInvalidCategoryGroupOperationException(1);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;	
		} catch (MxPersistentDataException e) {
			MxCategoryGroupPersistenceException rpe =
				new MxCategoryGroupPersistenceException(e, 4, theCategoryGroup.getNameString());
			DEBUG.exception(rpe);
			DEBUG.exit(METHOD_NAME);
			throw rpe;
		}

		DEBUG.exit(METHOD_NAME);
	}
    
 
	/**
	 * get a list of category group objects from file
	 * @param xmlfilename
	 * @return List a list of category group objects
	 */
    public List getCategoryGroupListFromFile(String xmlfilename) throws FileNotFoundException, MxXMLFileProcessingException {
		final String METHOD_NAME = "getCategoryGroupListFromFile(String)";
		DEBUG.enter(METHOD_NAME);

        List list = null;
        
        // open the file; it is closed when reading ends
        File tempFile = new File(xmlfilename);
        // try-with-resources closes the stream on every path.
        try (InputStream in = new FileInputStream(tempFile.getAbsolutePath())) {
            // create the object binder
            MxXMLObjectBinder binder = new MxCategoryGroupBinder();
            
            // read the file and create all the objects
            MxXMLFileHandler handler = new MxXMLFileHandler(binder);
            list = handler.read(in);
            
        } catch (MxXMLFileProcessingException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        } catch (FileNotFoundException e){
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);	
            throw e;
        } catch (IOException e){
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);	
        }

		DEBUG.exit(METHOD_NAME);
        return list;
    }


	/**
	 * modify the data of already exist category group.  Used by add when
     *  the category group action is an upgrade.
	 * @param theCategoryGroup the category group data to be modified.  The current category group
     * is looked up by the replace name, or by the name when no replace name is set
	 * @exception MxCategoryGroupPersistenceException - failure in data store
	 */
    public void modify(MxCategoryGroup theCategoryGroup)
		throws
			MxDuplicateCategoryGroupException,
			MxInvalidCategoryGroupException, MxInvalidCategoryGroupOperationException,
			MxCategoryGroupPersistenceException, MxUndefinedCategoryGroupException, MxInvalidCategoryGroupNameException {

		final String METHOD_NAME = "modify(MxCategoryGroup)";
		DEBUG.enter(METHOD_NAME);
        
		MxCategoryGroup currCatGrp = null;
        String name = null;

		try {	
			synchronized (hIDToObject) {
                // The replace name lets an upgrade rename a group: lookup uses the old name while
                // the stored data takes the new one.
                name = theCategoryGroup.getReplaceName();
                if (name == null || name.length() <= 0)
                    name = theCategoryGroup.getNameString();
                
				// Throws MxUndefinedCategoryGroupException when no group has that name, before any
				// store change.
				currCatGrp = getObjectByName(name);
				if (null == theCategoryGroup.getGUID())
				    theCategoryGroup.setGUID(currCatGrp.getGUID());
				
			    // Unlike the two-argument modify, no GUID match or duplicate-name check is done
			    // here.
			    super.modify(theCategoryGroup);
				DEBUG.fine("after modifying CategoryGroup GUID=" + theCategoryGroup.getGUID().toString());
	            //remove the objects from hashtables.
	            removeCategoryGroupFromHashtables(currCatGrp);
	            //add the objects to hashtables.
	            addCategoryGroup2Hashtables(theCategoryGroup);
			}
		} catch (MxUndefinedObjectException e) {
			MxUndefinedCategoryGroupException e1 = new MxUndefinedCategoryGroupException(theCategoryGroup.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxInvalidObjectException e) {
			MxInvalidCategoryGroupException e1 = new MxInvalidCategoryGroupException(theCategoryGroup.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxInvalidOperationException e) {
			MxInvalidCategoryGroupOperationException e1 =
				new MxInvalidCategoryGroupOperationException(1);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;	
		} catch (MxPersistentDataException e) {
			MxCategoryGroupPersistenceException rpe =
				new MxCategoryGroupPersistenceException(e, 4, theCategoryGroup.getNameString());
			DEBUG.exception(rpe);
			DEBUG.exit(METHOD_NAME);
			throw rpe;
		}

		DEBUG.exit(METHOD_NAME);
	}


    /**
 	 * delete from database
	 * @param itemID the category group id
	 */
	public synchronized void delete(MxObjectID itemID) throws MxUndefinedCategoryGroupException, MxInvalidCategoryGroupOperationException, MxCategoryGroupPersistenceException {
		final String METHOD_NAME = "delete(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(itemID != null);

		DEBUG.log("Deleting MxCategoryGroup: " + itemID.logString());
		MxObjectID resolvedCategoryGroupID = null;
		try {
			synchronized (hIDToObject) {
				// Resolves the given ID to the stored one so the name used for cache removal
				// matches the store.
				resolvedCategoryGroupID = resolveObjectID(itemID);
				super.remove(resolvedCategoryGroupID);
	            // The name lookup must happen before the cache entry is removed; if the name is
	            // not cached, tmpObj is null and the removal below throws NullPointerException.
	            MxCategoryGroup tmpObj = (MxCategoryGroup)hNameToObject.get(resolvedCategoryGroupID.getObjectName().toString());
	            removeCategoryGroupFromHashtables(tmpObj);
		    }
		} catch (MxUndefinedObjectException e) {
			MxUndefinedCategoryGroupException e1 =
				new MxUndefinedCategoryGroupException(itemID.logString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxInvalidOperationException e) {
			MxInvalidCategoryGroupOperationException ure =
				new MxInvalidCategoryGroupOperationException(0);
			DEBUG.exception(ure);
			DEBUG.exit(METHOD_NAME);
			throw ure;
		} catch (MxPersistentDataException e) {
			MxCategoryGroupPersistenceException e1 =
				new MxCategoryGroupPersistenceException(e, 5, itemID.logString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		DEBUG.exit(METHOD_NAME);
	}




    /**
     * return category group by id, if id not exists, exception is thrown.
	 * @param itemID identifier of the category group
	 * @return MxCategoryGroup category group object
	 * @exception MxUndefinedCategoryGroupException - category group doesnt exist in persistent store
	 */
    public MxCategoryGroup read(MxObjectID itemID) throws MxUndefinedCategoryGroupException {
		final String METHOD_NAME = "MxCategoryGroup.read(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(itemID != null);

		boolean found = false;
		MxCategoryGroup retCategoryGroupObj = null;

        try {
			retCategoryGroupObj = (MxCategoryGroup)readObject(itemID);
		} catch (MxUndefinedObjectException e){
			DEBUG.exception(e);
			MxUndefinedCategoryGroupException e2 =
				new MxUndefinedCategoryGroupException(itemID.logString());
			DEBUG.exit(METHOD_NAME);
			throw e2;
		}

		DEBUG.exit(METHOD_NAME);
		return retCategoryGroupObj;
	}

    /**
     * return cached MxCategoryGroup object by id, or null if the id is not positive or not cached.
	 * @param id category group object ID
     * @return MxCategoryGroup object
     */
	public MxCategoryGroup read(long id) throws MxUndefinedCategoryGroupException {
        final String METHOD_NAME = "MxCategoryGroup.read(long)";
        DEBUG.enter(METHOD_NAME);

        MxCategoryGroup obj = null;
        if (id > 0) {
            Long ID = new Long(id);
            obj = (MxCategoryGroup)hIDToObject.get(ID);
        }

        DEBUG.exit(METHOD_NAME);
        return obj;
    }
    
    /**
     * return category group by name, MxCategoryGroup object is loaded from manager
	 * @param name category group name
	 * @return MxCategoryGroup object
	 * @exception MxUndefinedCategoryGroupException - category group name doesn't exist in persistent store
     * @exception MxInvalidCategoryGroupNameException - category group name is invalid
     */
	public MxCategoryGroup getObjectByName(String name) throws MxInvalidCategoryGroupNameException, MxUndefinedCategoryGroupException
    {
        MxCategoryGroup grp = null;
        // Builds an ID from the name alone, so the lookup is by name; an invalid name throws
        // before any read.
        MxObjectID grpID = new MxObjectID(new MxCategoryGroupName(name));
        grp = read(grpID);

        return grp;
    }
	
    /**
     * return a list of category group objects in sorted order
     * 
     * @return List a list of category group objects sorted by MxCatGrpComparator
     */
    @Override
    public List listObjects() {
        // Sorts the returned list in place with MxCatGrpComparator, so the base list must be
        // modifiable.
        List list = super.listObjects();
        
        if (list != null)
            Collections.sort(list, new MxCatGrpComparator());
            
        return list;
    }
	
    /**
     * return the localized names of the category groups, in the order of listObjects
	 * @param locale locale of the names; when null the category group objects are returned
     * 
     * @return List a list of strings
     */
    public List getCategoryGroupList(Locale locale) {
        List list = listObjects();
	    
        // A null locale returns group objects, not strings, so callers must know which element
        // type they get.
        if (locale == null)
		    return list;

        List nameList = new ArrayList();
        Iterator itr = list.iterator();
        
        MxResourceBean res = new MxResourceBean(locale, "com.hp.mx.core.res.categoryGroupName");
        
        while (itr.hasNext()) {
            MxCategoryGroup catGroup = (MxCategoryGroup)itr.next();
            String str = catGroup.getNameString();
            
            // Names without a resource entry depend on what getDisplayName returns for an unknown
            // key.
            if (res != null)
                str = res.getDisplayName(str);
            
            nameList.add(str);
        }	
        
        return nameList;
    }	
	
	/**
	 * Linear scan over every stored group comparing exact name strings; case differences are not
	 * duplicates.
	 */
	private void validate(MxCategoryGroup theCategoryGroup) throws MxDuplicateCategoryGroupException {
        boolean bFound = false;
        String name = theCategoryGroup.getNameString();

		// Iterates all the category groups in the manager and compares the
		// in-memory copy to be added with those already in the manager
		List objList = listObjects();
		Iterator iter = objList.iterator();
		while (iter.hasNext()) {
			MxCategoryGroup tmpObj = (MxCategoryGroup)iter.next();
			if (name.equals(tmpObj.getNameString())) {
				bFound = true;
				break;
			}
		}

		if (bFound) {
			MxDuplicateCategoryGroupException e =
				new MxDuplicateCategoryGroupException(theCategoryGroup.getNameString());
			throw e;
		}
    }
    
	/**
	 * initialize the hash tables hIDToObject and hNameToObject of CategoryGroup for caching.
	 */
    public void InitialIDToObjectTable()
    {
        if (hIDToObject == null)
            hIDToObject = new Hashtable();
			
		if (hNameToObject == null)
			hNameToObject = new Hashtable();
	
        List objList = listObjects();
        Iterator iter = objList.iterator();
        while (iter.hasNext())
        {
            MxCategoryGroup tmpObj = (MxCategoryGroup)iter.next();
			this.addCategoryGroup2Hashtables(tmpObj);
		}
    }	

	/**
	 * add MxCategoryGroup object into hIDToObject and hNameToObject hashtables.
	 * @param tmpObj - MxCategoryGroup object to be added.
	 */
    public void addCategoryGroup2Hashtables(MxCategoryGroup tmpObj)
    {
       // Keys are the GUID's LUID boxed as Long, which is what read(long) looks up; a null GUID
       // throws NullPointerException.
       hIDToObject.put(new Long(tmpObj.getGUID().getLUID()), tmpObj);
       hNameToObject.put(tmpObj.getNameString(), tmpObj);
    }	
	
	/**
	 * remove MxCategoryGroup object from hIDToObject and hNameToObject hashtables.
	 * @param tmpObj - MxCategoryGroup object to be removed.
	 */
    public void removeCategoryGroupFromHashtables(MxCategoryGroup tmpObj) {
        hIDToObject.remove(new Long(tmpObj.getGUID().getLUID()));
		hNameToObject.remove(tmpObj.getNameString());
    }	
	
	/**
	 * Returns the live shared table, not a copy; callers writing to it bypass the store.
	 */
	public static Hashtable getHIDToObject() {
	    return hIDToObject;
	}
							   	
	public static Hashtable getHNameToObject() {
	    return hNameToObject;							   	
	}
}
