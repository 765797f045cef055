/*
 * Keeps one shared manager for report groups. Each group is stored through the inherited
 * object-manager repository and mirrored in two static lookup tables, one keyed by the GUID's LUID
 * and one by the name string. getDefaultManager builds the instance once, and its initialization
 * ends by filling both tables from listObjects. Groups enter through add (single, list or XML
 * file), change through modify and leave through delete. Each of these updates the repository
 * first and the tables second, inside a block locked on the ID table. read(long) answers from the
 * ID table alone, while read(MxObjectID) goes to the repository.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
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
import com.hp.mx.utilities.xml.MxReportGroupBinder;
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
 *  This class manages the report group objects.
 *
 */
public class MxReportGroupManager extends MxObjectManager implements reportConstant
{
    public  static DebugSubsystem DEBUG = new DebugSubsystem(MxReportGroupManager.class);

    /**
     * Cache size handed to the inherited initialize. Because it is public and not final, a change
     * only takes effect if made before the first getDefaultManager call creates the instance.
     */
    public static int INITIAL_CACHE_SIZE = 20;
    /**
     * The one instance. It is created lazily under the class lock in getDefaultManager and stays
     * null after a failed creation, so a later call tries again.
     */
    private static MxReportGroupManager myReportGroupManager = null;

    /**
     * Shared by every instance and maps the LUID, boxed as Long, to the group. Besides serving
     * lookups, it is the object that add, modify and delete synchronize on, so a repository change
     * and both table updates happen as one step.
     */
    private static Hashtable hIDToObject = null;
    /**
     * Maps the name string to the group and is kept in step with the ID table by
     * addReportGroup2Hashtables and removeReportGroupFromHashtables.
     */
    private static Hashtable hNameToObject = null;

    /**
     * Synchronized on the class, so concurrent first calls build only one manager.
     */
    public synchronized static MxReportGroupManager getDefaultManager()
        throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "MxReportGroupManager.getDefaultManager()";
        DEBUG.enter(METHOD_NAME);
        if (null == myReportGroupManager)
        {
            try
            {
                myReportGroupManager = new MxReportGroupManager();
            }
            catch (MxObjectPersistenceException pde)
            {
                // Keeps the field null so that the next call attempts creation again.
                myReportGroupManager = null;
                DEBUG.exception(pde);
                DEBUG.exit(METHOD_NAME);
                throw pde;
            }
            catch (Exception e)
            {
                myReportGroupManager = null;
                DEBUG.exception(e); 
                DEBUG.exit(METHOD_NAME);
                // With assertions disabled, execution continues past this line and the method
                // returns null for this call.
                assert (false);
            }
        }
        DEBUG.exit(METHOD_NAME);
        return myReportGroupManager;

    }

    private void initialize()
        throws MxReportGroupPersistenceException
    {
        DEBUG.enter("initialize");
        try
        {
            // Repository failures surface here as MxPersistentDataException and are rewrapped with
            // code 0.
            super.initialize(new MxReportGroup(), INITIAL_CACHE_SIZE);
        }
        catch (MxPersistentDataException e)
        {
            // The finally block still fills the lookup tables from whatever listObjects returns,
            // so the tables exist even when this error propagates.
            MxReportGroupPersistenceException rpe = new MxReportGroupPersistenceException(e, 0);
            throw rpe;
        }finally {
        	//Refresh name and ID hashtables when initializing.
        	InitialIDToObjectTable();
        }
        DEBUG.exit("initialize");
    }

    /**
     * Private, so instances come only from getDefaultManager.
     */
    private MxReportGroupManager()
        throws MxObjectPersistenceException
    {
        DEBUG.enter("MxReportGroupManager");
        initialize();
        DEBUG.exit("MxReportGroupManager");
    }

    public List add(String fileSpec) throws
        MxDuplicateReportGroupException,
        MxInvalidReportGroupOperationException,
        MxObjectPersistenceException,
		MxXMLFileProcessingException,
		java.io.FileNotFoundException
    {
        final String METHOD_NAME = "add(fileSpec)";
        DEBUG.enter(METHOD_NAME);

		List failedList = null;
		List list = null;
		try {
			// Parse errors are rethrown to the caller, and a missing file escapes as
			// FileNotFoundException from the helper.
			list = list = getReportGroupListFromFile(fileSpec);
		} catch (MxXMLFileProcessingException e) {
			failedList = new ArrayList();
			failedList.add("Process xml " + fileSpec + " - Error: " + e.getMessage());
			throw e;
		}
		
		// A null list skips adding, so the method then returns null rather than an empty failure
		// list.
		if (list != null){
			failedList = add(list);
		}
		
		DEBUG.exit(METHOD_NAME);
		return failedList;
    }

    public List getReportGroupListFromFile(String xmlfilename)
        throws java.io.FileNotFoundException,
			   MxXMLFileProcessingException
	{
		final String METHOD_NAME = "getReportGroupListFromFile(String)";
		DEBUG.enter(METHOD_NAME);
		
		List list = null;
		
		try {
			// Opens a stream on the absolute path of the given name and parses it with the
			// report-group binder. The elements of the resulting list are later cast to
			// MxReportGroup by add(List).
			File tempFile = new File(xmlfilename);
			InputStream in = new FileInputStream(tempFile.getAbsolutePath());
			MxXMLObjectBinder binder = new MxReportGroupBinder();
	
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			list = handler.read(in);
	
			in.close();
		} catch (MxXMLFileProcessingException e){
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} catch (java.io.FileNotFoundException e){
			// This catch must come before the IOException one because FileNotFoundException is a
			// subclass of it, and it is rethrown.
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} catch (IOException e) {
			// Other I/O errors are only logged. If reading failed, list stays null; if only close
			// failed, the parsed list is still returned.
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
		}
		
		DEBUG.exit(METHOD_NAME);
		return list;  
	}

    public List add(List list) throws
        MxDuplicateReportGroupException,
        MxInvalidReportGroupOperationException,
        MxObjectPersistenceException
    {
        final String METHOD_NAME = "add(List)";
        DEBUG.enter(METHOD_NAME);
        assert(null != list );

        String reportGrpName = null;
        // Add each list element, collecting the names of those that fail
        List failedList = new ArrayList();
        // Failures do not stop the loop. Each element whose add throws an MxException contributes
        // its name, or a placeholder when the name is null. For example, with groups A, B, C where
        // only B fails, the result is [B] and A and C stay added.
        for (Iterator itr = list.iterator(); itr.hasNext(); )
        {
            // An element that is not an MxReportGroup raises ClassCastException, which is not
            // caught here and ends the whole call.
            MxReportGroup reportGrpObj = (MxReportGroup) itr.next();
            try
            {
                add(reportGrpObj);
            }
            catch (MxException e)
            {
                if( (reportGrpName = reportGrpObj.getNameString()) == null )
                {
                    reportGrpName = "Undefined Report Name";
                }
                failedList.add (reportGrpName);
            }
        }

        DEBUG.exit(METHOD_NAME);
        return failedList;
    }

    public void add(MxReportGroup theItem)
        throws  MxDuplicateReportGroupException,
                MxInvalidReportGroupOperationException,
                MxObjectPersistenceException
    {
        final String    METHOD_NAME = "add(MxReportGroup)";
        DEBUG.enter(METHOD_NAME);

        try {
        	// Locking on the shared ID table makes the duplicate check, the repository insert and
        	// the table update one step with respect to modify and delete, which lock on the same
        	// object.
        	synchronized(hIDToObject) {
        		// A stored group with the same name string makes validate throw
        		// MxDuplicateReportGroupException before anything is written.
        		validate(theItem);
        		//Step 1  add to repository
        		super.add(theItem);
        		//Step 2 add to cache
        		addReportGroup2Hashtables(theItem);
        	}
        }catch (MxDuplicateObjectException e) {
            // The repository's duplicate error is rewrapped using the group's groupName field, not
            // its object name.
            MxDuplicateReportGroupException e1 = new MxDuplicateReportGroupException(theItem.getGroupName());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }catch (MxPersistentDataException e) {
            // Persistence failures carry code 3 here.
            MxReportGroupPersistenceException rpe = new MxReportGroupPersistenceException(e, 3,
            theItem.getGroupName());
            DEBUG.exception(rpe);
            DEBUG.exit(METHOD_NAME);
            throw rpe;
        }

        DEBUG.exit(METHOD_NAME);
    }

    public void modify(MxReportGroup theReportGroup)
        throws MxDuplicateReportGroupException,
               MxInvalidReportGroupException,
               MxInvalidReportGroupOperationException,
               MxReportGroupPersistenceException,
               MxUndefinedReportGroupException
    {
        final String METHOD_NAME = "modify(MxReportGroup)";
        DEBUG.enter(METHOD_NAME);
        try
        {
        	if(null != theReportGroup.getGUID())
        		DEBUG.fine("Modified reportGroup GUID="+ theReportGroup.getGUID().toString());
        	else 
        		DEBUG.fine("Modified reportGroup GUID is null");

        	// This read runs outside the lock, and an unknown ID ends the call with
        	// MxUndefinedReportGroupException.
        	MxReportGroup currReportGroup = read(theReportGroup.getObjectID());
        	DEBUG.fine("read current reportGroup="+ currReportGroup.getGUID().toString());
 
        	//A missing GUID is taken from the stored group; a different GUID can't be set
        	synchronized(hIDToObject) {
        		if(null == theReportGroup.getGUID()) {
        			theReportGroup.setGUID(currReportGroup.getGUID());
        			DEBUG.fine("Assign GUID current"+ 
        				currReportGroup.getGUID().toString() + "; new = "
        				+ theReportGroup.getGUID().toString());
        		}
        		// A GUID that differs from the stored group's GUID is rejected with operation code
        		// 1.
        		if (!theReportGroup.getGUID().equals(currReportGroup.getGUID())) {
        			MxInvalidReportGroupOperationException e = new
        				MxInvalidReportGroupOperationException(1);
        			DEBUG.exception(e); 
        			DEBUG.exit(METHOD_NAME);
        			throw e;
        		}
        		// Only a renamed group needs the uniqueness check, since looking up an unchanged
        		// name would find the group itself.
        		if (!theReportGroup.getName().equals(currReportGroup.getName())) {
        			try {
        				// Check that name change doesn't conflict with other items
        				MxReportGroup  reportGroupByName = read(new MxObjectID( theReportGroup.getName() ));
        				// Reaching this line means read found a group under the new name. For
        				// example, renaming Disk to Storage fails here whenever a Storage group
        				// exists.
        				MxDuplicateReportGroupException e = new MxDuplicateReportGroupException( reportGroupByName.getNameString());
        				DEBUG.exception(e); 
        				DEBUG.exit(METHOD_NAME);
        				throw e;
        			}
        			catch (MxUndefinedReportGroupException e) {
        				// Not finding the name is the success path for a rename.
        				DEBUG.fine("no duplicate reportGroup name = "+ theReportGroup.getNameString());
        			}
        		}
        		// The repository is updated before the tables, so a persistence failure leaves the
        		// tables unchanged.
        		super.modify(theReportGroup);
        		DEBUG.fine("after modifying reportGroup GUID="+ theReportGroup.getGUID().toString());
 
        		//change the hashtables also
        		removeReportGroupFromHashtables(currReportGroup);
 
        		// Old entries, keyed by the stored group's LUID and old name, are removed before
        		// the new ones are added. If the name is unchanged, adding first and then removing
        		// would delete the entry just put.
        		addReportGroup2Hashtables(theReportGroup);
        	}
        }
        catch (MxUndefinedObjectException e) {
            MxUndefinedReportGroupException e1 =  new MxUndefinedReportGroupException(theReportGroup.getNameString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxInvalidObjectException e) {
            MxInvalidReportGroupException e1 =  new MxInvalidReportGroupException( theReportGroup.getNameString());
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxInvalidOperationException e)
        {
            // Code 1, the same operation code used for a GUID mismatch above.
            MxInvalidReportGroupOperationException e1 = new MxInvalidReportGroupOperationException(1);
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }

        catch (MxPersistentDataException e) {
            // Persistence failures carry code 4 here.
            MxReportGroupPersistenceException rpe = new MxReportGroupPersistenceException(e, 4,
            theReportGroup.getNameString());
            DEBUG.exception(rpe);
            DEBUG.exit(METHOD_NAME);
            throw rpe;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Synchronized on the instance and, inside, on the shared ID table, which is the lock that add
     * and modify also use.
     */
    public synchronized void delete(MxObjectID itemID)
        throws  MxUndefinedReportGroupException,
                MxInvalidReportGroupOperationException,
                MxReportGroupPersistenceException
    {
        final String METHOD_NAME = "delete(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        assert (null != itemID);
        DEBUG.log ("Deleting MxReportGroup: " + itemID.logString());

				MxObjectID resolvedItemID = null;
	 			try {
	 				synchronized(hIDToObject) {
	 					// The resolved ID supplies the object name used below to find the cached
	 					// entry by name.
	 					resolvedItemID = resolveObjectID(itemID);
	 					super.remove(itemID); 

	 					MxReportGroup tmpObj = (MxReportGroup) hNameToObject.get(resolvedItemID.getObjectName().toString());
	 					
	 					// Removal from both tables uses the cached object's LUID and name.
	 					removeReportGroupFromHashtables(tmpObj);
	 				}
	 			} catch (MxUndefinedObjectException e) {
	 				MxUndefinedReportGroupException e1 = new MxUndefinedReportGroupException (itemID.logString());
	 				DEBUG.exception(e1);
	 				DEBUG.exit(METHOD_NAME);
	 				throw e1;
	 			}
	 			catch (MxInvalidOperationException e) {
	 				// Operation code 0 here, unlike code 1 in modify.
	 				MxInvalidReportGroupOperationException ure = new MxInvalidReportGroupOperationException(0);
	 				DEBUG.exception(ure);
	 				DEBUG.exit(METHOD_NAME);
	 				throw ure;
	 			} 
	        catch (MxPersistentDataException e) {
	            // Persistence code 5 for delete, after 3 for add and 4 for modify.
	            MxReportGroupPersistenceException e1 = new MxReportGroupPersistenceException(e, 5, itemID.logString());
	            DEBUG.exception(e1);
	            DEBUG.exit(METHOD_NAME);
	            throw e1;
	        }

        DEBUG.exit(METHOD_NAME);
    }

    public MxReportGroup read(MxObjectID itemID)
        throws MxUndefinedReportGroupException
    {
        final String    METHOD_NAME = "read(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        assert(null != itemID);

        boolean found = false;
        MxReportGroup  retItemObj = null;
        try
        {
            // Goes to the inherited readObject rather than the local tables, and only the
            // not-found case is translated.
            retItemObj = (MxReportGroup) readObject(itemID);
        }
        catch (MxUndefinedObjectException e)
        {
			DEBUG.exception(e);
			MxUndefinedReportGroupException e2 = new MxUndefinedReportGroupException (itemID.logString());
        	DEBUG.exit(METHOD_NAME);
        	throw e2;
        }

        DEBUG.exit(METHOD_NAME);
        return retItemObj;
    }
    
    public MxReportGroup read(long id)
    	throws MxUndefinedReportGroupException
    {
        final String    METHOD_NAME = "MxReportGroup.read(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
    	MxReportGroup obj = null;
        
    	// Only the in-memory ID table is consulted, keyed by the LUID boxed as Long. For example,
    	// read(7) returns the group whose GUID LUID is 7, while read(0), a negative id or an
    	// unknown one returns null without throwing.
    	if(id>0)
    	{
	    	Long ID = new Long(id);
	    	obj = (MxReportGroup)hIDToObject.get(ID);
    	}
    	
    	DEBUG.exit(METHOD_NAME);
	    return obj;
    }

    public List listObjects() {
        List list = super.listObjects();
        if (list != null) {
            // Sorts the returned list in place by ascending display order. Collections.sort is
            // stable, so groups with equal orders keep the order the parent returned.
            Collections.sort(list, new MxReportGrpComparator());
        }
        return list;
    }
    
    public List getReportGroupList( Locale locale) {
    	List list = listObjects();
    	
    	// Without a locale, the sorted MxReportGroup objects are returned; with one, the result
    	// holds strings instead, so callers get different element types.
    	if (locale == null)
    		return list;    
    	
    	List nameList = new ArrayList( );
    	
        Iterator itr = list.iterator();
        // Each group's name string is passed to the resource bean's getDisplayName for that
        // locale, and its result replaces the name.
        MxResourceBean res = new MxResourceBean(locale, "com.hp.mx.core.res.categoryGroupName");
        while (itr.hasNext()) {
            MxReportGroup reportGroup = (MxReportGroup)itr.next();
            String displayName = reportGroup.getNameString();
        
            if(res != null)
            	displayName = res.getDisplayName(displayName);
            
            nameList.add( displayName );
        	
        }
        
        return nameList;
    }
    
    private void validate(MxReportGroup theItem) throws MxDuplicateReportGroupException
    {
    	boolean bFound = false;
        // Compares the name string exactly and case-sensitively against stored groups. listObjects
        // also sorts on every call, so each add sorts and scans the stored list.
        String name = theItem.getNameString();
        List objList = listObjects();
        for (Iterator iter = objList.iterator(); iter.hasNext(); ) {
            MxReportGroup tmpObj = (MxReportGroup)iter.next();
            if(name.equals(tmpObj.getNameString()))
            {
            	bFound = true;
            	break;	
            }
        }

		if (bFound)
        {
            MxDuplicateReportGroupException e = new MxDuplicateReportGroupException( theItem.getNameString());
            throw e;
        }
    }

	//Builds the ID and name lookup tables from the stored report groups
	public void InitialIDToObjectTable() {
		// The tables are created only once and are not cleared here. Stored groups overwrite
		// entries under the same LUID or name, while entries under other keys remain.
		if(hIDToObject==null)hIDToObject = new Hashtable();
        if(hNameToObject==null)hNameToObject = new Hashtable();
		List objList = listObjects();
		for (Iterator iter = objList.iterator(); iter.hasNext(); ) {
			MxReportGroup tmpObj = (MxReportGroup)iter.next();
			addReportGroup2Hashtables(tmpObj);
		}		
	}
	
	public void addReportGroup2Hashtables(MxReportGroup tmpObj) {
		// Both keys come from the group, so its GUID and name string must be set. Hashtable throws
		// NullPointerException for a null name key.
		hIDToObject.put(new Long(tmpObj.getGUID().getLUID()),tmpObj);
		hNameToObject.put(tmpObj.getNameString(),tmpObj);
	}
	
	public void removeReportGroupFromHashtables(MxReportGroup tmpObj) {
		// Keys are recomputed from the given object, so it must carry the LUID and name under
		// which it was added.
		hIDToObject.remove(new Long(tmpObj.getGUID().getLUID()));
		hNameToObject.remove(tmpObj.getNameString());
	}

	/**
	 * Returns the live shared table, not a copy, so changes made by callers affect every lookup
	 * here.
	 */
	public static Hashtable getHIDToObject() {
		return hIDToObject;
	}
	
	public static Hashtable getHNameToObject() {
		return hNameToObject;
	}
}
