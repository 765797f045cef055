/*
 * A lazily created singleton that adds, updates, deletes and looks up SIM_Contact records through
 * DataOperations, keyed by the contact luid. getDefaultManager builds the single instance, and its
 * constructor registers SIM_Contact with the data layer when it is not yet configured. Every CRUD
 * method creates its own DataOperations and closes it in a finally block, logging rather than
 * rethrowing close failures. modify and delete(SIM_Contact) first call exists, which uses a
 * separate DataOperations, while delete(Long) fetches the bean through read(Long). Most failures
 * reach callers as MxObjectNotFoundException, except add, which reports every failure by returning
 * null.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.SIM_Contact;
import com.hp.mx.exceptions.MxDuplicateObjectException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SIMNodeContactManager 
{
    // ==================================================================
    // SIMNodeContactManager CONSTANTS
    // ==================================================================
    // Debug Logger
    // =======================================================
    private static final DebugSubsystem ourDebugLogger = 
        new DebugSubsystem(SIMNodeContactManager.class, "This is used for " +
            "the storing of contact records collected via isee");
    
    //-----------------------------------------------------------------
    // Message IDs
    //-----------------------------------------------------------------
    protected final String NOT_FOUND_MSG_ID = "SIM_NODE_CONTACT_NOT_FOUND";
    /**
     * Message id for the duplicate-luid case in add, though add catches that exception itself and
     * only logs it.
     */
    private final String DUPLICATE_CONTACT = "SIM_NODE_CONTACT_DUPLICATE";

    /**
     * Holds the single instance; it stays null until a getDefaultManager call completes the
     * constructor, and access is serialized by that synchronized method.
     */
    private static SIMNodeContactManager ourNodeManager = null;
    
    private SIMNodeContactManager() throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "SIMNodeContactManager";
        ourDebugLogger.enter(METHOD_NAME);
        
        // set up to add new node contact class
        DataOperations dop = new DataOperations();
        // Registration runs only when the data layer does not already know SIM_Contact, so an
        // existing configuration is left alone.
        if (!dop.isConfiguredClass(SIM_Contact.class))
        {
            Set<Class> databeans = new HashSet<Class>();
            databeans.add(SIM_Contact.class);
            try
            {
                dop.addClasses(databeans);
            }
            catch(DataAccessException ex)
            {
                // A registration failure is logged and rethrown, so the singleton is not created.
                ourDebugLogger.exception(ex);
                // IllegalStateException is unchecked, so it passes through getDefaultManager's
                // catch of MxObjectPersistenceException and leaves ourNodeManager null.
                throw new IllegalStateException(ex);
            }
        }
        ourDebugLogger.exit(METHOD_NAME);
    }

    // ==================================================================
    // Public Accessor Methods
    // ==================================================================
    public static synchronized SIMNodeContactManager getDefaultManager() 
    throws MxObjectPersistenceException
    {
        // The synchronized modifier makes the null check and construction atomic, so concurrent
        // first callers share one instance.
        if (null == ourNodeManager)
        {
            try
            {
                ourNodeManager = new SIMNodeContactManager();
            }
            catch(MxObjectPersistenceException e)
            {
                // Resetting to null makes the next getDefaultManager call try construction again
                // instead of returning a half-built manager.
                ourNodeManager = null;
                ourDebugLogger.exception(e);
                throw e;
            }
        }
        return ourNodeManager;
    }
    
    // ==================================================================
    // CRUD Methods - node contact
    // ==================================================================
    // Add - Create
    // ==================================================================
    public Long add(SIM_Contact nodeContact)
    {
        final String METHOD_NAME = "add(SIM_Contact)";
        ourDebugLogger.enter(METHOD_NAME);
        int curCnt = 0;
        DataOperations doo = new DataOperations();
        try
        {
			// A contact with a null luid skips the duplicate check and goes straight to insert.
			if (nodeContact.getContactLuid() != null)
			{
				// check for duplicate record.
				SIM_Contact lookupItem = new SIM_Contact();
				lookupItem.setContactLuid(nodeContact.getContactLuid());
				// The lookup bean carries only the luid, so any returned row counts as an existing
				// record with that luid.
				Collection existingItems = doo.read(lookupItem);
				curCnt = existingItems.size();
				if (curCnt > 0)
				{
					// This is caught by the catch (Exception) below, so a duplicate ends as a
					// logged error and a null return, not a thrown exception.
					throw new MxDuplicateObjectException(DUPLICATE_CONTACT, 2);
				}
			}
			doo.insert(nodeContact);
        }
        catch(Exception e)
        {
            ourDebugLogger.error("SimNodeContact: data insert failed: " + e);
            // Returning here skips the exit log, but the finally block still closes the
            // connection.
            return null;
        }
        finally
        {
            try
            {
                doo.close();
            }
            catch(DataAccessException ex)
            {
                ourDebugLogger.exception(ex);
            }
        }
        ourDebugLogger.exit(METHOD_NAME);
        // Returns whatever luid the bean holds after the insert; callers treat null as failure.
        return nodeContact.getContactLuid();
    }
    
    // ==================================================================
    // Modify - Update
    // ==================================================================
    public void modify(SIM_Contact nodeContact)
        throws MxObjectNotFoundException
    {
        final String METHOD_NAME = "modify(SIM_Contact)";
        ourDebugLogger.enter(METHOD_NAME);
        Long curCnt = 0L;
        DataOperations doo = new DataOperations();
        try
        {
            // exists returns false for a null or zero luid, so such contacts are reported as not
            // found before any update runs.
            if (!exists(nodeContact.getContactLuid()))
            {
            	// MxObjectNotFoundException is not a DataAccessException, so it propagates
            	// directly while finally still closes doo.
            	throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
            }
            curCnt = doo.update(nodeContact);
        }
        catch(DataAccessException e)
        {
            ourDebugLogger.error("SimNodeContact: data update failed: " + e);
            throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
        }
        finally
        {
            try
            {
                doo.close();
            }
            catch(DataAccessException ex)
            {
                ourDebugLogger.exception(ex);
            }
        }
        // A zero update count means no row changed even though exists passed, for example when the
        // row was removed between the check and the update, so it is also reported as not found.
        if (curCnt == 0L)
        {
        	throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
        }
        ourDebugLogger.exit(METHOD_NAME);
    }
    
    // ==================================================================
    // Delete - Destroy
    // ==================================================================
    public void delete(SIM_Contact nodeContact)
        throws MxObjectNotFoundException
    {
        final String METHOD_NAME = "delete(SIM_Contact)";
        ourDebugLogger.enter(METHOD_NAME);
        DataOperations doo = new DataOperations();
        try
        {
            if (!exists(nodeContact.getContactLuid()))
            {
            	throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
            }
            doo.delete(nodeContact);
        }
        catch(DataAccessException e)
        {
            ourDebugLogger.error("SimNodeContact: data delete failed: " + e);
            throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
        }
        catch(MxObjectNotFoundException e)
        {
            // Rethrown explicitly so the broader catch (Exception) below does not swallow the
            // not-found result.
            throw e;
        }
        catch(Exception e)
        {
            // Any other failure is only logged and the method returns normally, so callers cannot
            // tell it from a successful delete.
            ourDebugLogger.error("SimNodeContact: data delete failed: " + e);
        }
        finally
        {
            try
            {
                doo.close();
            }
            catch(DataAccessException ex)
            {
                ourDebugLogger.exception(ex);
            }
        }
        ourDebugLogger.exit(METHOD_NAME);
    }
    
    // ==================================================================
    // Delete - Destroy
    // ==================================================================
    public void delete(Long contactLuid)
            throws MxObjectNotFoundException
        {
            final String METHOD_NAME = "delete(SIM_Contact)";
            ourDebugLogger.enter(METHOD_NAME);
            DataOperations doo = new DataOperations();
            try
            {
                // read throws MxObjectNotFoundException for a null or zero luid or when no row
                // matches, and that exception is rethrown below.
                SIM_Contact nodeContact = read(contactLuid);
                doo.delete(nodeContact);
            }
            catch(DataAccessException e)
            {
                ourDebugLogger.error("SimNodeContact: data delete failed: " + e);
                throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
            }
            catch(MxObjectNotFoundException e)
            {
                throw e;
            }
            catch(Exception e)
            {
                ourDebugLogger.error("SimNodeContact: data delete failed: " + e);
            }
            finally
            {
                try
                {
                    doo.close();
                }
                catch(DataAccessException ex)
                {
                    ourDebugLogger.exception(ex);
                }
            }
            ourDebugLogger.exit(METHOD_NAME);
        }
    
    // ==================================================================
    // Read - Retrieve
    // ==================================================================
    public SIM_Contact read(Long contactLuid)
        throws MxObjectNotFoundException
    {
        final String METHOD_NAME = "read(SIM_Contact)";
        ourDebugLogger.enter(METHOD_NAME);

    	int curCnt = 0;
    	// Zero is treated like null here: both are rejected before any database access.
    	if (contactLuid == null || contactLuid == 0)
    	{
            throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
    	}
        DataOperations doo = new DataOperations();
        try
        {
            SIM_Contact nodeContact = new SIM_Contact();
            nodeContact.setContactLuid(contactLuid);
        	Collection existingItems = doo.read(nodeContact);
        	// The count is taken before iterating, so it stays 0 if doo.read throws, and that
        	// failure becomes a not-found below.
        	curCnt = existingItems.size();
            for(Iterator iter = existingItems.iterator(); iter.hasNext(); )
            {
            	nodeContact = (SIM_Contact)iter.next();
            	// Only the first match is returned even when several rows share the luid; finally
            	// still closes doo.
            	return nodeContact;
            }
        }
        catch(DataAccessException e)
        {
            ourDebugLogger.error("SimNodeContact: data read failed: " + e);
        }
        catch(Exception e)
        {
            ourDebugLogger.error("SimNodeContact: data read failed: " + e);
        }
        finally
        {
            try
            {
                doo.close();
            }
            catch(DataAccessException ex)
            {
                ourDebugLogger.exception(ex);
            }
        }
        // Reached with a zero count when no row matched or the read failed, so both cases surface
        // as not found.
        if (curCnt == 0)
        {
        	throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
        }
        ourDebugLogger.exit(METHOD_NAME);
        // Only reachable if rows were counted but none was returned, for example if iteration
        // throws after the count was set.
        return null;
    }

    public SIM_Contact read(SIM_Contact contactInfo)
            throws MxObjectNotFoundException
        {
            final String METHOD_NAME = "read(SIM_Contact)";
            ourDebugLogger.enter(METHOD_NAME);

        	int curCnt = 0;
            DataOperations doo = new DataOperations();
            try
            {
            	// The given bean serves as the lookup, so whichever of its fields are set shape
            	// the query.
            	Collection existingItems = doo.read(contactInfo);
            	curCnt = existingItems.size();
                for(Iterator iter = existingItems.iterator(); iter.hasNext(); )
                {
                	// Reassigning the parameter only changes the local reference; the caller's
                	// object is not replaced.
                	contactInfo = (SIM_Contact)iter.next();
                	return contactInfo;
                }
            }
            catch(DataAccessException e)
            {
                ourDebugLogger.error("SimNodeContact: data read failed: " + e);
            }
            catch(Exception e)
            {
                ourDebugLogger.error("SimNodeContact: data read failed: " + e);
            }
            finally
            {
                try
                {
                    doo.close();
                }
                catch(DataAccessException ex)
                {
                    ourDebugLogger.exception(ex);
                }
            }
            if (curCnt == 0)
            {
            	throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 2);
            }
            ourDebugLogger.exit(METHOD_NAME);
            return null;
        }

    // ==================================================================
    // Exists Methods
    // ==================================================================
    public boolean exists(Long contactLuid)
    {
        final String METHOD_NAME = "exists(SIM_Contact)";
        ourDebugLogger.enter(METHOD_NAME);
        int curCnt = 0;
    	// Null or zero luids answer false without a database call, matching read(Long)'s rejection
    	// of the same values.
    	if (contactLuid == null || contactLuid == 0)
    	{
            return false;
    	}
        DataOperations doo = new DataOperations();
        try
        {
            SIM_Contact nodeContact = new SIM_Contact();
            nodeContact.setContactLuid(contactLuid);
        	Collection existingItems = doo.read(nodeContact);
        	curCnt = existingItems.size();
        	if (curCnt != 0)
        	{
        		return true;
        	}
        }
        catch(DataAccessException e)
        {
            ourDebugLogger.error("SimNodeContact: data read failed: " + e);
        }
        catch(Exception e)
        {
            ourDebugLogger.error("SimNodeContact: data read failed: " + e);
        }
        finally
        {
            try
            {
                doo.close();
            }
            catch(DataAccessException ex)
            {
                ourDebugLogger.exception(ex);
            }
        }
        ourDebugLogger.exit(METHOD_NAME);
        // Read errors are only logged, so a failed lookup looks the same as an absent record to
        // modify and delete.
        return false;
    }
}
