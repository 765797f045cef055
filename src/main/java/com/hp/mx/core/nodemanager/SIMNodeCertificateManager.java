/*
 * Keeps node and port certificates in the database through DataOperations and mirrors them in a
 * static HashSet cache. getDefaultManager lazily builds one shared instance, whose constructor
 * registers the databean class and then loads every stored certificate into the cache. add checks
 * the cache for a duplicate, then inserts the row and caches it under the cache lock. The delete
 * variants look rows up in the database, then delete each one and drop it from the cache under the
 * same lock. exists consults only the cache, while both read methods query only the database, each
 * opening its own DataOperations and closing it in a finally block.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.SIM_NodeCertificate;
import com.hp.mx.exceptions.MxDuplicateObjectException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * SIMNodeCertificateManager
 * 
 * Manages the persisted certificates of nodes and ports, backed by an in-memory cache.
 */
public class SIMNodeCertificateManager
    {

    /**
     * Shared by every instance and every method for enter, exit, fine and error tracing.
     */
    private static final DebugSubsystem ourDebugLogger =
            new DebugSubsystem(
                SIMNodeCertificateManager.class,
                "This is used for the storing of certificates for a node and a port");
    /**
     * Assigned only inside the synchronized getDefaultManager, so at most one instance is created
     * even under concurrent first calls.
     */
    private static SIMNodeCertificateManager ourNodeCertificateManager;
    /**
     * Shared cache of loaded and added certificates, null until initializeCache assigns it;
     * mutations synchronize on this set. Membership and removal depend on how SIM_NodeCertificate
     * defines equals and hashCode.
     */
    private static HashSet < SIM_NodeCertificate > ourCertHash;
    /**
     * Message ids passed to the not-found and duplicate exceptions together with the value 4.
     */
    protected final String NOT_FOUND_MSG_ID = "SIM_CERTIFICATE_NOT_FOUND";
    private final String DUPLICATE_NODE_CERTIFICATE = "SIM_CERTIFICATE_DUPLICATE";

    /**
     * Constructor for the singleton node certificate manager.
     */
    private SIMNodeCertificateManager() throws MxObjectPersistenceException 
        {
    	String METHOD_NAME = "SIMNodeCertificateManager";
    	ourDebugLogger.enter(METHOD_NAME);    
        DataOperations dop = new DataOperations();
        // The databean class is registered only once; a registration failure is logged and
        // construction still goes on to load the cache.
        if (!dop.isConfiguredClass(SIM_NodeCertificate.class))
            {
            Set < Class > databeans = new HashSet< Class > ();            
            databeans.add(SIM_NodeCertificate.class);
            try
                {
                dop.addClasses(databeans);
                }
            catch (DataAccessException ex)
                { 
                ourDebugLogger.exception(ex);
                }
            }
        ourDebugLogger.fine("Going to initialize the cache");
        // initializeCache catches its own errors, so this catch is a second guard; a failed load
        // leaves the cache unassigned, and construction then stops.
        try 
            {
            initializeCache();
            }
        catch (Exception e) 
            {
            ourDebugLogger.fine("Should not happen, but anyway" + e);
            }
        // initializeCache leaves the field unassigned if its first read fails, so this check turns
        // a silent load failure into an unchecked exception that escapes getDefaultManager.
        if (ourCertHash == null)
            {
            ourDebugLogger.exit(METHOD_NAME);
            throw new IllegalStateException("Node certificate cache could not be loaded");
            }
        ourDebugLogger.exit(METHOD_NAME);        
        }

    /**
     * Get the singleton node certificate manager instance to access it's functions.
     * 
     * @return the singleton node certificate manager instance
     * @throws MxObjectPersistenceException
     * @throws MxInvalidNodeOperationException
     */
    public static synchronized SIMNodeCertificateManager getDefaultManager()
        throws MxObjectPersistenceException, MxInvalidNodeOperationException
        {
        // Because the method is synchronized, the null check and construction happen atomically,
        // and a failed construction leaves the field null so a later call tries again.
        if (null == ourNodeCertificateManager)
            {
            try
                {
                ourNodeCertificateManager = new SIMNodeCertificateManager();
                }
            catch (MxObjectPersistenceException e)
                {
                // Resets the field explicitly so a half-built instance is never handed out; the
                // exception is then rethrown to the caller.
                ourNodeCertificateManager = null;
                ourDebugLogger.exception(e);
                throw e;
                }
            }
        return ourNodeCertificateManager;
        }
    
    
        /**
         * initialize the in-memory cache of node certificates
         * by reading them from the database
         *                 
         */
        @SuppressWarnings("unchecked")
    	private void initializeCache() 
            {
        	String METHOD_NAME = "initializeCache()";
            ourDebugLogger.enter(METHOD_NAME);
            
            // A blank bean is passed to read as the query, so every stored certificate row is
            // expected back.
            DataOperations doo = new DataOperations();
            SIM_NodeCertificate nodeCert = new SIM_NodeCertificate();
            Collection < SIM_NodeCertificate > existingNodesCert;
            try 
            { 
                existingNodesCert = doo.read(nodeCert);
                // An empty or missing result still assigns an empty set, which is what lets the
                // constructor's null check pass on a fresh database.
                if ( (existingNodesCert == null) || existingNodesCert.isEmpty())
                    {
                    ourDebugLogger.fine("--->No certificates in database to be loaded to the cache");
                    ourDebugLogger.fine("---> initializing it with default hash set size 100");
                    ourCertHash = new HashSet <SIM_NodeCertificate> (100);
                    ourDebugLogger.exit(METHOD_NAME);
                    return;
                    }
                int size = existingNodesCert.size();
                ourDebugLogger.fine("--->Existing Node size is " + size);
                // Initial capacity is the row count, but never less than 100: 250 rows give 250,
                // and 40 rows give 100. HashSet still grows past that as entries are added.
                if (size > 100)
                    {
                    ourCertHash = new HashSet <SIM_NodeCertificate> (size);
                    }
                    else
                    {
                    ourCertHash = new HashSet <SIM_NodeCertificate> (100);    
                    }
                
                Iterator <SIM_NodeCertificate> iter = existingNodesCert.iterator();
                while (iter.hasNext()) 
                    {
                    SIM_NodeCertificate nodeCertificate = iter.next();
                    // Each row is added under the set's lock, matching how add and delete guard
                    // their mutations.
                    synchronized(ourCertHash)
                        {
                        ourCertHash.add(nodeCertificate);
                        }
                    }
                ourDebugLogger.fine("--->Loaded " + existingNodesCert.size() + " into the cache" );   
               }
            catch (DataAccessException e)
                {
                ourDebugLogger.error("--->DataAccessException in intializing cache:: " + e);
                }
            catch (Exception e) 
            {
                ourDebugLogger.error("--->General Exception in intializing cache, should not happen:: " + e);
            }            
            }

    /**
     * Add a node certificate to the persisted list of node certificates.
     * 
     * @param nodeCertificate
     *            is the node certificate to add 
     * An exception is thrown if the certificate is a duplicate
* @throws MxDuplicateObjectException 
     */
    public void add(SIM_NodeCertificate nodeCertificate) throws MxDuplicateObjectException 
        {
        // The duplicate check and the insert run inside one synchronized block, so two concurrent
        // adds of an equal certificate cannot both pass the check.
        String METHOD_NAME = "add(SIM_NodeCertificate)";
    	ourDebugLogger.enter(METHOD_NAME);
                      
        // Set up the data operation object.
        DataOperations doo = new DataOperations();
            try
                {
                synchronized (ourCertHash)
                {
                boolean doesExist = existsInCache(nodeCertificate);                                
                if (doesExist)
                    {
                    ourDebugLogger.fine("--->Node certificate laready exist for Node with ID" + nodeCertificate.getNodeID() + " and for port Id " + nodeCertificate.getPortID());
                    ourDebugLogger.exit(METHOD_NAME);

                    // The duplicate exception leaves the method from inside the try, and the
                    // finally block still closes doo first.
                    throw new MxDuplicateObjectException(DUPLICATE_NODE_CERTIFICATE,
                                                         4);
                    }
                    ourDebugLogger.fine("--->Adding node certificate for Node with ID" + nodeCertificate.getNodeID() + " and for port Id " + nodeCertificate.getPortID() + " to the database");
                    // insert returns the generated LUID. The cache is updated only after the
                    // insert returns, so a failed insert leaves the cache unchanged. That failure
                    // is logged and not rethrown, so the caller sees a normal return.
                    Long luid = doo.insert(nodeCertificate);
                    ourDebugLogger.fine("--->Entered the node certificate to db luid" + luid );
                    
                    // At this point we know that the node certificate was added
                    // because the insert succeeded.
                    nodeCertificate.setNodeCertificateLUID(luid);
                    ourCertHash.add(nodeCertificate);
                }
                }
            catch (DataAccessException dae)
                {
                ourDebugLogger.error("--->SimNodeCertificateManager: data insert failed: " + dae);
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
    
    /**.
     * Delete the given node certificate
    
     */
    public void delete(SIM_NodeCertificate nodeCertificate) throws MxObjectNotFoundException 
        {
        // Confirms the row exists in the database before deleting it, using the certificate's node
        // and port.
        String METHOD_NAME = "delete(SIM_NodeCertificate)";
        ourDebugLogger.enter(METHOD_NAME);      
        
        DataOperations doo = new DataOperations();
        try
            {                    
            MxObjectID aNodeId = new MxObjectID(new MxGUID(nodeCertificate.getNodeID()));
            // read filters by port only when the port is above 0, so a certificate with port 0
            // matches whichever row of that node comes back first.
            int portId = nodeCertificate.getPortID();
            // check whether existing node certificate in the db..                        
            SIM_NodeCertificate certFromDb = read(aNodeId,portId);
            // read already throws not-found when no row matches. certFromDb is null only if read
            // logged an error after counting rows.
            if (certFromDb == null) 
                {
                // certificate need not be deleted for this node
                // But the parent must have thrown it.
                ourDebugLogger.fine("--->Should not come to this section where certis not found in db, since" +
                		"the parent method, must have thrown it");                    
                ourDebugLogger.exit(METHOD_NAME);
                throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 4);                    
                }
            synchronized(ourCertHash)
                {
                // The caller's bean is the one deleted and removed from the cache, not certFromDb.
                // Cache removal therefore relies on the passed bean being equal to the cached one.
                doo.delete(nodeCertificate);
                ourCertHash.remove(nodeCertificate);                                                
                }            
            }
        catch (DataAccessException e)
            {
            ourDebugLogger.error("--->SimNodeCertificate: data delete failed: " + e);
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
    
    /**.
     * Delete the nodecertificate related to the node and port,
     * or all of the node's certificates if the port is negative
    
     */
    public void delete(MxObjectID aNodeId, Integer portId) throws MxObjectNotFoundException 
        {
        // A negative port deletes every certificate of the node, and any other port deletes one
        // row found through read(aNodeId, portId).
        String METHOD_NAME = "delete(SIM_NodeCertificate)";
        ourDebugLogger.enter(METHOD_NAME);      
        
        DataOperations doo = new DataOperations();
        try
            {            
        	SIM_NodeCertificate nodeCertificate = null;
        	// A null portId fails here when it is unboxed, and the general catch below logs it.
        	if (portId < 0)
                {
                // This read returns null when the query itself failed, and that case is logged as
                // "no certificate found".
                Collection < SIM_NodeCertificate > nodeCertificateList = read(aNodeId);
                if (nodeCertificateList == null || nodeCertificateList.isEmpty())
                    {
                    ourDebugLogger.fine("No node certificate found for the nodeId:: " + aNodeId);
                    }
                else
                    {
                    Iterator <SIM_NodeCertificate> iter = nodeCertificateList.iterator();                
                    ourDebugLogger.fine("Deleting node certificate nodeId:: " + aNodeId);
                    while (iter.hasNext()) 
                        {
                        nodeCertificate = iter.next();
                        ourDebugLogger.fine("Deleting node certificate for port " + nodeCertificate.getPortID());
                        // Each row is deleted and uncached under its own lock, so a failure
                        // partway leaves the earlier rows already removed from both the database
                        // and the cache.
                        synchronized(ourCertHash)
                            {
                            doo.delete(nodeCertificate);
                            ourCertHash.remove(nodeCertificate);
                            }                    
                        }
                    }
                }
                else
                {
                
            // For portId 0, read skips the port filter and returns the node's first row whatever
            // its port, so that row is the one deleted. A not-found from read is caught by the
            // general handler below, so it never reaches the caller despite the throws clause.
            nodeCertificate = read(aNodeId,portId);
            synchronized(ourCertHash)
                {
                doo.delete(nodeCertificate);
                ourCertHash.remove(nodeCertificate);
                }
                }                    
            }
        catch (DataAccessException e)
            {
            ourDebugLogger.error("--->SimNodeCertificate: data delete failed: " + e);
            }
        catch (Exception e)
        {
        ourDebugLogger.error("--->SimNodeCertificate: data delete failed: " + e);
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

    public void delete(MxObjectID aNodeId) throws MxObjectNotFoundException
        {
        // The value -1 selects the all-ports branch of the two-argument delete.
        delete(aNodeId,Integer.valueOf(-1));
        
        }
    /**.
     * Read the existing certificates for the node, if there are any
     * @param nodeObjId
     * @return the node's certificates, or null if the read failed
     * @throws MxObjectNotFoundException
     */
    
    @SuppressWarnings("unchecked")
	public Collection read(MxObjectID nodeObjId) throws MxObjectNotFoundException 
        {
        
        // Queries by node ID only, taken from the LUID of the node's GUID. Both exception types
        // are logged and swallowed, so null signals a failed read and an empty collection signals
        // no rows.
        String METHOD_NAME = "read(SIM_NodeCertificate)";
        ourDebugLogger.enter(METHOD_NAME);
        Collection < SIM_NodeCertificate > existingItems;
        // Set up the data operation object.
        DataOperations doo = new DataOperations();
            try
                {
                SIM_NodeCertificate nodeCertificate = new SIM_NodeCertificate();
                nodeCertificate.setNodeID(new Long(nodeObjId.getGUID().getLUID()));
                existingItems = doo.read(nodeCertificate);
                // The finally block closes doo before this value is returned, and the exit trace
                // is skipped on this path.
                return existingItems;
                }
            catch (DataAccessException e)
                {
                ourDebugLogger.error("--->SimNodeCertificate: data read failed: " + e);
                }
            catch (Exception e)
            {
            ourDebugLogger.error("--->SimNodeCertificate: data read failed: " + e);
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
        return null;            
        }
    
    /**.
     * Check whether the certificate for the given node and port is in the cache
     * @param nodeObjId
     * @param portId
     */
    
    public boolean exists(MxObjectID nodeObjId, Integer portId)
        {
        String METHOD_NAME = "exists(nodeOjId, portId)";
        ourDebugLogger.enter(METHOD_NAME);
        // The lookup builds a probe carrying only node ID and port, and checks it against the
        // cache without touching the database. Whether it matches a cached entry depends on
        // SIM_NodeCertificate's equality.
        boolean doesExist = false;
        SIM_NodeCertificate nodeCertificate = new SIM_NodeCertificate();
        nodeCertificate.setNodeID(new Long(nodeObjId.getGUID().getLUID()));        
        nodeCertificate.setPortID(portId);                    
        ourDebugLogger.fine("---> Going to check whether object in the cache:: " + nodeCertificate.getNodeID() + 
                " and with port Id:: " + portId);
        doesExist = existsInCache(nodeCertificate);
        ourDebugLogger.fine("---> object key in the cache:: " + doesExist);
        ourDebugLogger.exit(METHOD_NAME);
        return doesExist;
        }

    
    public boolean existsInCache(SIM_NodeCertificate nodeCertificate)
        {
        String METHOD_NAME = "exists(SIM_NodeCertificate)";
        ourDebugLogger.enter(METHOD_NAME);
        boolean doesExist = false;
        // Reads the set without taking its lock. add calls this method while already holding that
        // lock.
        doesExist = ourCertHash.contains(nodeCertificate);
        ourDebugLogger.exit(METHOD_NAME);
        return doesExist;
        }
    
    @SuppressWarnings("unchecked")
	public SIM_NodeCertificate read(MxObjectID nodeObjId, Integer portId) throws MxObjectNotFoundException 
        {
        
        String METHOD_NAME = "read(SIM_NodeCertificate)";
        ourDebugLogger.enter(METHOD_NAME);
        // Stays 0 unless the query returns rows. After the finally block this decides whether
        // not-found is thrown.
        int curCnt = 0;
        Collection < SIM_NodeCertificate > existingItems;
        // Set up the data operation object.
        DataOperations doo = new DataOperations();
            try
                {
                SIM_NodeCertificate nodeCertificate = new SIM_NodeCertificate();
                nodeCertificate.setNodeID(new Long(nodeObjId.getGUID().getLUID()));
                // A port of 0 or below is left unset on the probe, so the query matches any port
                // of the node.
                if (portId > 0)
                    {
                    nodeCertificate.setPortID(portId);
                    }
                existingItems = doo.read(nodeCertificate);                
                // A null result throws here, the general catch logs it, curCnt stays 0, and the
                // method then throws not-found.
                curCnt = existingItems.size();
                if(curCnt != 0) 
                    {
                    // When several rows match, only the first one the iterator yields is returned.
                    ourDebugLogger.fine("Found certificate in database, (this should be always be 1)::  " + curCnt);                
                    Iterator <SIM_NodeCertificate> iter = existingItems.iterator();
                    return iter.next();            
                    }
                }
            catch (DataAccessException e)
                {
                ourDebugLogger.error("--->SimNodeCertificate: data read failed: " + e);
                }
            catch (Exception e)
            {
            ourDebugLogger.error("--->SimNodeCertificate: data read failed: " + e);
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
        // Example: node 7 with port 3 and no stored row gives size 0, so the not-found exception
        // is thrown. A failed read takes the same path.
        if(curCnt == 0) 
            {
            ourDebugLogger.fine("--->Did not find certificate in database, going to throw not found exception");
            ourDebugLogger.exit(METHOD_NAME);
            throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 4);
            }
        ourDebugLogger.exit(METHOD_NAME);
        return null;            
        }
    
}
