/*
 * Keeps a single, process-wide store of management path objects on top of MxObjectManager and
 * keeps node credentials and node protocol flags in step with it. There are agent objects (MAOs)
 * and route objects (MROs), which point at their agent through its LUID. Callers get the instance
 * from getDefaultManager, whose first call registers both object types and looks up the node
 * controller and node access controller that every other method shares. addMpo checks the node
 * and, for a route, its agent, stores the object through add, and then registers the object's
 * credential. The removal methods collect the credentials and nodes touched by agents and routes,
 * delete the objects, then delete those credentials and clear the WBEM flag on nodes left with no
 * route to a computer system.
 */
package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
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
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *<p>ManagementPathManager manages a cache of MPOs (management agent and
 *management route objects) and the node credentials associated with them.
 * </p>
 *
 * @see ManagementPathObject
 *
 *
 */

public class ManagementPathManager
        extends MxObjectManager
{

    /**
     * Final Fields
     */
    // Declared as MxTracer: the tracer created here is not a DebugSubsystem.
    private static final MxTracer ourDebugLogger = new MxTracer(ManagementPathManager.class);
    /**
     * Name of the client attribute that addMpo sets to "0" on every agent object before it is
     * stored.
     */
    private final String WBEBID_FAILED_COUNT_ATTR_NAME="WBEMIDFailedCount";
    /**
     * Fields declared
     */
    private static ManagementPathManager ourMPOManager = null;
    /**
     * Passed as the second argument to both base-class initialize calls, once for the agent type
     * and once for the route type.
     */
    private static final int MIN_MPO_CACHE_SIZE = 250;

    /**
     * The map's contents are not read here. It serves as the monitor that add, modify, delete and
     * the removal methods lock on, so their changes to the store do not interleave.
     */
    private HashMap hIDToObject;

    // get a default instance of the node controller
    private static MxNodeController ourNodeController = null;

    /**
     * Obtained from MxNodeAccessControllerFactory during construction and used for every
     * credential lookup, store and delete. It stays null if the factory throws, because that
     * failure is only logged.
     */
    private static MxNodeAccessController ourNodeAccessController = null;

    /**
     * The method is static synchronized, so concurrent first calls create the manager only once. A
     * persistence failure in the constructor resets the field to null and is rethrown, so the next
     * call tries the construction again.
     */
    public static synchronized ManagementPathManager getDefaultManager()
            throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "getDefaultManager()";
        ourDebugLogger.enter(METHOD_NAME);

        if (null == ourMPOManager)
        {
            try
            {
                ourMPOManager = new ManagementPathManager();
            }
            catch (MxObjectPersistenceException pde)
            {
                ourMPOManager = null;
                ourDebugLogger.exception(pde);
                ourDebugLogger.exit(METHOD_NAME);
                throw pde;
            }
            catch (Exception e)
            {
                // Any other construction failure is logged and the field reset. With assertions
                // disabled, the method then returns null instead of throwing.
                ourMPOManager = null;
                ourDebugLogger.exception(e);
                ourDebugLogger.exit(METHOD_NAME);
                assert (false);
            }
        }

        ourDebugLogger.exit(METHOD_NAME);
        return ourMPOManager;
    }

    /**
     * Private, so getDefaultManager is the only way to obtain an instance.
     */
    private ManagementPathManager()
            throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "ManagementPathManager()";
        ourDebugLogger.enter(METHOD_NAME);

        // The lock map must exist before initialize runs, because the methods that lock on it
        // assume it is non-null.
        hIDToObject = new HashMap();
        initialize();

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Called once from the constructor. Only a failure to register the object types with the base
     * class stops construction. A failure to get either controller is logged, and construction
     * goes on.
     */
    private void initialize()
            throws MxMpoPersistenceException
    {
        final String METHOD_NAME = "initialize()";
        ourDebugLogger.enter(METHOD_NAME);

        try
        {
            // Both object types are registered with the same minimum size. If either registration
            // throws, the persistence error is wrapped and construction fails.
            super.initialize(new CIMOMMAO(), MIN_MPO_CACHE_SIZE);
            super.initialize(new CIMOMMRO(), MIN_MPO_CACHE_SIZE);

        }
        catch (MxPersistentDataException e)
        {
            ourDebugLogger.panic(e);
            MxMpoPersistenceException rpe = new MxMpoPersistenceException(e, 0);
            ourDebugLogger.exit(METHOD_NAME);
            throw rpe;
        }

        // get a default instance of the node controller
        try
        {
            // The controller is stored in a static field although it is assigned from instance
            // code. This works because the constructor runs at most once per successful
            // getDefaultManager.
            ourNodeController = MxNodeController.getDefaultController();
        }
        catch (MxException e)
        {
            ourDebugLogger.error(" -- exception --\n" + e);
            ourDebugLogger.exception(e);
        }

        // get a default instance of the node access controller
        try
        {
            // A protocol error here is logged as a missing wbem credential definition. Any other
            // exception gets a generic log entry, and in both cases the controller field stays
            // null.
            MxNodeAccessControllerFactory naFactory = new MxNodeAccessControllerFactory();
            ourNodeAccessController = naFactory.getNodeAccessController();
        }
        catch (MxProtocolException e)
        {
            ourDebugLogger.error(" -- no wbem credential defined in the nodesecurity.xml file --\n" + e);
            ourDebugLogger.exception(e);
        }
        catch (Exception e)
        {
            ourDebugLogger.error(" -- exception --\n" + e);
            ourDebugLogger.exception(e);
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Stores a Management Path Object into the MPO Persistence Store
     * @param theMpo The ManagementPathObject to add.
     * @return The added MPO Object.
     * @throws MxDuplicateMpoException If the mpo is already present in the
     *  manager then this exception is thrown
     * @throws MxInvalidMpoOperationException  Throws if the there were any
     *  inconsistency of the operation against its current state.
     */
    public ManagementPathObject add(ManagementPathObject theMpo)
            throws MxDuplicateMpoException, MxInvalidMpoOperationException,
                   MxMpoPersistenceException, MxInvalidMpoException
    {
        // Stores the object without touching credentials. addMpo calls this and then registers the
        // credential.
        final String METHOD_NAME = "add(ManagementPathObject)";
        ourDebugLogger.enter(METHOD_NAME);

        try
        {
            // Runs before the lock is taken. It rejects an object whose node LUID is 0 with
            // MxInvalidMpoException, so nothing is stored.
            validate(theMpo);

            // The base add is expected to run prepareForAdd, the override below, which rejects an
            // object that already has a GUID. That duplicate error is mapped to
            // MxDuplicateMpoException by the catch below.
            synchronized (hIDToObject)
            {
                // store the mpo
                super.add(theMpo);
            }

            ourDebugLogger.fine("  -- mpo is added, mpo key=" + theMpo.getKey());
        }
        catch (MxDuplicateObjectException e)
        {
            ourDebugLogger.exception(e);
            MxDuplicateMpoException e1 = new MxDuplicateMpoException(theMpo.getObjectID().logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxPersistentDataException e)
        {
            ourDebugLogger.exception(e);
            MxMpoPersistenceException rpe =
                    new MxMpoPersistenceException(e, 3, theMpo.getObjectID().logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw rpe;
        }
        ourDebugLogger.exit(METHOD_NAME);
        return theMpo;
    }

    /**
     * The only difference between this one and the one above is that it adds
     * the credentials for an MPO to the node access controller
     * @param mpoToAdd The ManagementPathObject to add.
     * @return The added MPO Object.
     * @throws MxDuplicateMpoException If the mpo is already present in the
     *  manager then this exception is thrown
     * @throws MxInvalidMpoOperationException  Throws if the there were any
     *  inconsistency of the operation against its current state.
     */
    public ManagementPathObject addMpo(ManagementPathObject mpoToAdd)
            throws MxUndefinedMpoException, MxMpoPersistenceException,
                   MxInvalidMpoOperationException,
                   MxDuplicateMpoException, MxInvalidMpoException, MxUndefinedNodeException
    {

        // Set when the agent type is "WMI_MAPPER". The credential target is then the bare device
        // name, with no port.
        boolean isWmiMapperType = false;
        MxNode nodeObj = null;

        // Port of the agent that serves this object. For a route this is its agent's port, not a
        // port of the route itself.
        int portForCred = 0;
        try
        {
            // For a route, the agent must exist in this store and must be an agent object before
            // the route is accepted. A zero agent LUID and an agent ID that resolves to a route
            // are both rejected with operation code 0.
            if (mpoToAdd instanceof ManagementRouteObject)
            {
                ManagementRouteObject mro = (ManagementRouteObject) mpoToAdd;
                long maoLUID = mro.getMaoLUID();
                if (maoLUID == 0)
                {
                    throw new MxInvalidMpoOperationException(0);
                }

                // The agent's ID is rebuilt from the LUID kept on the route. read throws
                // MxUndefinedMpoException if no such object is stored, and the catch below logs
                // that and rethrows it.
                MxGUID maoGUID = new MxGUID(maoLUID);
                ManagementPathObject mpoForMAO = read(new MxObjectID(maoGUID));
                if (! (mpoForMAO instanceof ManagementAgentObject))
                {
                    throw new MxInvalidMpoOperationException(0);
                }
                ManagementAgentObject mao = (ManagementAgentObject) mpoForMAO;
                // Looks up and sets the agent's own credential. The credential registered further
                // down is still the one held by the route being added.
                populateCredentialForMpo(mao);
                portForCred = mao.getPortNumber();
                if (mao.getMaoType().equals("WMI_MAPPER"))
                    isWmiMapperType = true;
            }
            else if (mpoToAdd instanceof ManagementAgentObject)
            {
                ManagementAgentObject mao = (ManagementAgentObject) mpoToAdd;
                portForCred = mao.getPortNumber();
                if (mao.getMaoType().equals("WMI_MAPPER"))
                    isWmiMapperType = true;
                // A new agent starts with its failed count set to "0".
                mao.setClientAttribute(WBEBID_FAILED_COUNT_ATTR_NAME, "0");
            }

            // The node GUID is needed to look up the node, whose device name becomes the
            // credential target.
            if (mpoToAdd.getNodeGUID() == null)
            {
                throw new MxInvalidMpoException();
            }

            // Reading the node before the store call means a missing node fails with
            // MxUndefinedNodeException and nothing is stored.
            nodeObj = ourNodeController.getReadOnlyNodeObject(mpoToAdd.getNodeGUID().getKey());
        }
        catch (MxUndefinedMpoException udal)
        {
            ourDebugLogger.log(5, "Attempted to add an MRO without valid MAO ");
            ourDebugLogger.exception(udal);
            throw udal;
        }


        // Add the management path object
        ManagementPathObject returnedMpo = this.add(mpoToAdd);
        // A null credential means nothing is registered, and the object stays stored without one.
        MxCredential mpoCred = mpoToAdd.getNodeCredential();
        if (mpoCred != null)
        {
            // now set the node credentials for the mpo and add it to
            // the node access maanger
            StringBuffer credTargetBuf = new StringBuffer(nodeObj.getDeviceNameStandard());
            // The target is the device name plus ":" and the port, except for a WMI mapper agent.
            // Example: device "host1" with port 5989 gives "host1:5989", and the same node under a
            // WMI_MAPPER agent gives "host1".
            if (!isWmiMapperType)
            {
                credTargetBuf.append(":");
                credTargetBuf.append(portForCred);
            }
            String credTarget = credTargetBuf.toString();
            ourDebugLogger.fine("Using target node name of {0} for the credential on the mpo ", credTarget);
            mpoCred.setTargetNode(credTarget);
            // The protocol comes from the object itself. findCredential and deleteCredentials, by
            // contrast, always use "wbem".
            mpoCred.setProtocol(mpoToAdd.getNodeCredentialProtocol());
            // set the GUID of the node in the credential, in case any
            // one changes the name of the node.
            mpoCred.setGuid(nodeObj.getGUID().toString());
            try
            {
                // A failure to store the credential is only logged. The object stays added and is
                // still returned.
                ourNodeAccessController.setNodeCredential(mpoCred);
            }
            catch (MxException ex)
            {
                // Can't really propagate - just caught for safety
                ourDebugLogger.exception(ex);
            }
        }
        return returnedMpo;
    }

    /**
     * Hook that initializes a new object before the base class stores it. An object that already
     * has a GUID is treated as already stored and rejected as a duplicate.
     */
    @Override
    protected void prepareForAdd(MxObject obj)
            throws MxDuplicateObjectException
    {
        final String METHOD_NAME = "prepareForAdd(MxObject)";
        ourDebugLogger.enter(METHOD_NAME);

        if (obj.getGUID() != null)
        {
            MxDuplicateObjectException e = new MxDuplicateObjectException();
            ourDebugLogger.exception(e);
            ourDebugLogger.exit(METHOD_NAME);
            throw e;
        }

        // Created and modified times get the same value, so a new object starts unmodified.
        long currentTimeMillis = System.currentTimeMillis();
        obj.setCreatedTime(currentTimeMillis);
        obj.setModifiedTime(currentTimeMillis);

        // generate GUID for the MxObject
        obj.setGUID(MxGUID.getNewInstance(obj));

        // Initialize mpoName
        MpoName mpoName = null;
        try
        {
            // The name is "MPO_" followed by the LUID read after the new GUID is set; for example,
            // LUID 42 gives "MPO_42". An invalid name is only logged, which leaves mpoName null
            // when the object ID is built.
            mpoName = new MpoName("MPO_" + obj.getLUID());
        }
        catch (MxInvalidMpoNameException ex)
        {
            ourDebugLogger.exception(ex);
        }

        // The object ID pairs that name with the GUID just generated, and the store and later
        // reads use this ID.
        MxObjectID mpoObjId = new MxObjectID(mpoName, obj.getGUID());
        obj.setObjectID(mpoObjId);

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * To Modify the Management Path Object in the persistence Store.
     * @param theMpo <code>ManagementPathObject</code> to modify
     * @throws MxInvalidMpoException
     * @throws MxInvalidMpoOperationException
     * @throws MxUndefinedMpoException
     * @throws MxMpoPersistenceException
     */
    public void modify(ManagementPathObject theMpo)
            throws MxInvalidMpoException, MxInvalidMpoOperationException,
                   MxUndefinedMpoException, MxMpoPersistenceException
    {
        // Updates a stored object under the shared lock. Each base-class error is mapped to the
        // matching MPO exception, and the invalid-operation and persistence wrappers carry their
        // own numeric codes.
        final String METHOD_NAME = "modify(ManagementPathObject)";
        ourDebugLogger.enter(METHOD_NAME);
        try
        {
            synchronized (hIDToObject)
            {
                // An object the store does not know surfaces as MxUndefinedMpoException carrying
                // the object's ID.
                super.modify(theMpo);

                ourDebugLogger.fine("  -- mpo is deleted for mpo key=" + theMpo.getKey());
            }

        }
        catch (MxUndefinedObjectException e)
        {
            ourDebugLogger.exception(e);
            MxUndefinedMpoException ure =
                    new MxUndefinedMpoException(theMpo.getObjectID().logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw ure;
        }

        catch (MxInvalidObjectException e)
        {
            ourDebugLogger.exception(e);
            MxInvalidMpoException ure =
                    new MxInvalidMpoException();
            ourDebugLogger.exit(METHOD_NAME);
            throw ure;

        }

        catch (MxInvalidOperationException e)
        {
            ourDebugLogger.exception(e);
            MxInvalidMpoOperationException ure =
                    new MxInvalidMpoOperationException(1);
            ourDebugLogger.exit(METHOD_NAME);
            throw ure;
        }
        catch (MxPersistentDataException e)
        {
            ourDebugLogger.exception(e);
            MxMpoPersistenceException rpe =
                    new MxMpoPersistenceException(e, 4, theMpo.getObjectID().
                    logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw rpe;
        }

        ourDebugLogger.exit(METHOD_NAME);

    }

    /**
     * Deletes a Management Path Object from the Persistence Store.
     *
     * @param theMpo  ManagementPathObject to delete
     * @exception MxUndefinedMpoException Thrown if the mpo, which is intended
     *   for deletion is not found in MPOManager
     * @exception MxMpoPersistenceException Throws if the data access
     *   underneath is having some ineffectiveness.
     * @exception MxInvalidMpoOperationException Thrown if an invalid
     * operation is attempted on the MPO Object.
     */

    public void delete(ManagementPathObject theMpo)
            throws MxUndefinedMpoException, MxInvalidMpoOperationException,
                   MxMpoPersistenceException
    {
        // Removes one object from the store without touching credentials or node flags. The
        // removal methods call it for each route and agent they drop.
        final String METHOD_NAME = "delete(MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);

        // Only checked when assertions are enabled. A null argument otherwise fails on the next
        // line.
        assert (theMpo != null);
        ourDebugLogger.log("Deleting Mpo: " + theMpo.getObjectID().logString());

        MxObjectID resolvedMpoID = null;
        try
        {
            synchronized (hIDToObject)
            {
                // The ID is resolved only to get the numeric key for the log line after removal.
                // If the object is unknown, the error is mapped to MxUndefinedMpoException.
                MxObjectID resolvedID = resolveObjectID(theMpo.getObjectID());
                int mpoKey = resolvedID.getKey();

                // Removes by object. An invalid-operation error from the base class is wrapped
                // with code 2, and a persistence error with code 5.
                super.remove(theMpo);

                ourDebugLogger.fine("  -- mpo is deleted, mpo key=" + mpoKey);
            }

        }

        catch (MxUndefinedObjectException e)
        {
            ourDebugLogger.exception(e);
            MxUndefinedMpoException e1 =
                    new MxUndefinedMpoException(theMpo.getObjectID().logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw e1;
        }

        catch (MxInvalidOperationException e)
        {
            ourDebugLogger.exception(e);
            MxInvalidMpoOperationException ure =
                    new MxInvalidMpoOperationException(2);
            ourDebugLogger.exit(METHOD_NAME);
            throw ure;
        }
        catch (MxPersistentDataException e)
        {
            ourDebugLogger.exception(e);
            MxMpoPersistenceException e1 =
                    new MxMpoPersistenceException(e, 5, theMpo.getObjectID().
                    logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw e1;
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * Retrieve a management path object from the cache.
     * @param mpoID <code>MxObjectID</code>
     * @return <code>ManagementPathObject</code> matching the mpoID
     * @throws MxUndefinedMpoException if the mpo doesn't exist
     */
    public ManagementPathObject read(MxObjectID mpoID)
            throws MxUndefinedMpoException
    {
        // Looks the ID up through the base class and casts the result to ManagementPathObject. An
        // unknown ID becomes MxUndefinedMpoException carrying the ID's log string.
        final String METHOD_NAME = "read(MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);

        assert (mpoID != null);
        ManagementPathObject retMpoObj = null;

        try
        {
            retMpoObj = (ManagementPathObject) readObject(mpoID);
        }
        catch (MxUndefinedObjectException e)
        {
            ourDebugLogger.exception(e);
            MxUndefinedMpoException e2 =
                    new MxUndefinedMpoException(mpoID.logString());
            ourDebugLogger.exit(METHOD_NAME);
            throw e2;
        }

        ourDebugLogger.exit(METHOD_NAME);
        return retMpoObj;
    }

    /**
     *  remove all the management paths ( MAO, MRO) from the cache and its
     *  associated credential from the repository.
     * @param nodeGuid  GUID of the node
     * @return the list of mpos removed for the node. If no mpos exist the
     * returned list is empty list.
     */
    public List removeAllManagementPathsForANode(MxGUID nodeGuid)
            throws MxUndefinedNodeException, MxMpoPersistenceException
    {
        // Removes the agents hosted on the node, each with its routes, and then the routes
        // managing the node. The returned list holds both groups in that order, even when a
        // removal below failed.
        final String METHOD_NAME =
                "removeAllManagementPathsForANode(MxGUID)";
        ourDebugLogger.enter(METHOD_NAME);

        // Declared but never read in this method.
        int portForCred = 0;
        List mposForANode = new ArrayList();

        // get a list of all the management agents for this node
        List maosForANode = null;
        List mrosForANode = null;

        // The whole removal runs under the shared lock. Methods called from here lock the same
        // monitor again, which is allowed because Java monitors are reentrant.
        synchronized (hIDToObject)
        {
            // remove all management agent objects
            try
            {
                MpoController mpoCtrller = MpoController.getDefaultController();
                // The agent list comes from MpoController, not from this manager's cache. The list
                // is copied into the result before any removal starts.
                maosForANode = mpoCtrller.getListofManagementPathsHosted(new MxCoreTransaction(), nodeGuid);
                mposForANode.addAll(maosForANode);

                // Each element is cast to ManagementAgentObject. removeAllMPOsForAMAO deletes the
                // agent's routes, the agent, their credentials and stale WBEM flags.
                Iterator iter = maosForANode.iterator();
                while (iter.hasNext())
                {
                    ManagementAgentObject maoToRemove = (ManagementAgentObject) iter.next();
                    // delete all the mros and then the mao
                    removeAllMPOsForAMAO(maoToRemove);
                }

                // remove any orphaned mros
                mrosForANode = MpoController.getDefaultController()
                        .getListofManagementPathsManaging(new MxCoreTransaction(), nodeGuid);
                // The routes managing the node are fetched after the agents are removed, and
                // force=true deletes the routes as well as their credentials.
                mposForANode.addAll(mrosForANode);

                // removeAllMROs finds each route's credential through getMao, so routes whose
                // agent was never attached via populateCredentialForMpo add a null credential,
                // which deleteCredentials skips.
                removeAllMROs(mrosForANode, true);
            }
            catch (MxInvalidMpoOperationException ex)
            {
                ourDebugLogger.exception(ex);
            }
            catch (MxUndefinedMpoException ex)
            {
                ourDebugLogger.exception(ex);
            }
            catch (MxObjectPersistenceException ex)
            {
                ourDebugLogger.exception(ex);
            }
        }
        // Failures caught above are only logged. The caller gets the collected list either way and
        // learns of no error.
        return mposForANode;
    }

    /**
     *  remove all the the mros for a given mao and the mao itself from the
     *  cache and the associated credentials from the repository.
     * @param aMao - management agent object in question
     */
    public void removeAllMPOsForAMAO(ManagementAgentObject aMao)
            throws MxUndefinedMpoException, MxMpoPersistenceException,
                   MxInvalidMpoOperationException
    {
        // Collects the credentials and nodes of the agent and of every route that points at it. It
        // then deletes the routes, then the agent, then the credentials, and last clears the WBEM
        // flag where no computer-system route remains.
        final String METHOD_NAME =
                "removeAllMPOsForAMAO(ManagementAgentObject)";
        ourDebugLogger.enter(METHOD_NAME);

        // A set of credentials to delete afterwards, because each lookup needs the node and the
        // agent's port, both gathered before the objects are removed.
        Set<MxCredential> listCreds = new HashSet<MxCredential>();
        Set<MxNode> listMxNodes = new HashSet<MxNode>();

        MxObjectID aMaoObjID = aMao.getObjectID();
        MxNode nodeObjOfMro = null;
        MxNode nodeObjOfMao = null;

        // A missing node is logged as a panic and not rethrown. The agent is still deleted, but
        // its credential and node are not collected.
        try
        {
            nodeObjOfMao = ourNodeController.
                    getReadOnlyNodeObject(aMao.getNodeGUID().getKey());
        }
        catch (MxException ex)
        {
            ourDebugLogger.panic("<<???? node" + aMao.getNodeGUID().getKey()
                                 + " doesn't exist ???>>>");
        }

        // Stays null when the node lookup failed. The null is still added to the set and later
        // skipped by deleteCredentials.
        MxCredential maoCred = null;
        if (nodeObjOfMao != null)
        {
            listMxNodes.add(nodeObjOfMao);
            ourDebugLogger.fine("  --> added node="
                                + nodeObjOfMao.getDeviceNameStandard()
                                + " of MAO object to list of nodes for checking WBEM protocol");

            // Uses the agent's own port and type, so a WMI mapper agent is looked up with port 0.
            maoCred = findCredential(nodeObjOfMao, aMao.getPortNumber(), aMao.getMaoType());
        }

        listCreds.add(maoCred);

        synchronized (hIDToObject)
        {
            // Scans every stored object. As a side effect it sets each route's agent, which
            // tmpMro.getMao below relies on.
            List<ManagementRouteObject> allMrosForAMao = getListOfMROsByMAO(aMaoObjID);
            Iterator iter = allMrosForAMao.iterator();
            while (iter.hasNext())
            {
                MxCredential mroCred = null;
                ManagementRouteObject tmpMro = (ManagementRouteObject) iter.next();
                // Non-null here because getListOfMROsByMAO returns only routes whose agent was set
                // and matched.
                ManagementAgentObject tmpMao = tmpMro.getMao();
                nodeObjOfMro = null;
                try
                {
                    nodeObjOfMro = ourNodeController.
                            getReadOnlyNodeObject(tmpMro.getNodeGUID().getKey());
                }
                catch (MxException ex)
                {
                    ourDebugLogger.panic("<<???? node" + tmpMro.getNodeGUID().getKey()
                                         + " doesn't exist ???>>>");
                }
                // Each route's credential uses the route's node together with its agent's port and
                // type. For example, a route on node B behind an agent on port 5989 is looked up
                // as B with port 5989, not under the agent's node.
                if (nodeObjOfMro != null)
                {
                    mroCred = findCredential(nodeObjOfMro, tmpMao.getPortNumber(),
                                             tmpMao.getMaoType());

                    listMxNodes.add(nodeObjOfMro);
                    ourDebugLogger.fine("  --> added node="
                                        + nodeObjOfMro.getDeviceNameStandard()
                                        + " from MRO object to list of nodes for checking WBEM protocol");
                }

                listCreds.add(mroCred);

                // A failed delete is only logged, so the remaining routes, the agent and the
                // credential cleanup still run.
                try
                {
                    delete(tmpMro);
                }
                catch (MxException ex)
                {
                    ourDebugLogger.panic(" <<??? delete failed on mro node="
                                         + tmpMro.getNodeGUID().getKey() + ", ???>>");
                }
            }
            // delete the mao object
            try
            {
                // The agent is deleted only after all of its routes.
                delete(aMao);
            }
            catch (MxException ex)
            {
                ourDebugLogger.panic(" <<??? delete failed on mao node="
                                     + aMao.getNodeGUID().getKey() + ", ???>>");
            }

            // Credentials are deleted after the objects are gone. Each one is looked up again
            // first, so one already removed is skipped.
            deleteCredentials(listCreds);

            // Runs last, so that each node's check of its remaining routes comes after this
            // agent's routes have been deleted.
            removeWBEMProtocolSupport(listMxNodes);
        }
    }

    /**
     * remove the mao or mro passed in, based on its type.
     * @param mpoToRemove - management agent or management path objects to remove
     * @param force - for an mro, whether the mro itself is deleted in addition
     * to its credential
     */
    public void removeMpo(ManagementPathObject mpoToRemove, boolean force)
            throws MxUndefinedMpoException, MxMpoPersistenceException,
                   MxInvalidMpoOperationException
    {
        // Dispatches on the object's type. An agent takes its routes with it. A route is handled
        // as a one-element list, where force decides whether the route is deleted or only its
        // credential. Any other type is ignored.
        final String METHOD_NAME = "removeMpo(MxTransaction,ManagementPathObject";
        ourDebugLogger.enter(METHOD_NAME);

        MxNode nodeObj = null;

        // Taking the shared lock here keeps the whole type-specific removal atomic against add,
        // modify and delete.
        synchronized (hIDToObject)
        {
            if (mpoToRemove instanceof ManagementAgentObject)
            {
                ManagementAgentObject mao = (ManagementAgentObject) mpoToRemove;
                removeAllMPOsForAMAO(mao);
            }
            else if (mpoToRemove instanceof ManagementRouteObject)
            {
                ManagementRouteObject mro = (ManagementRouteObject) mpoToRemove;
                List<ManagementRouteObject> listMros = new ArrayList<ManagementRouteObject>();
                listMros.add(mro);
                // removeAllMROs finds the credential through the route's agent, so the route needs
                // its agent set, which populateCredentialForMpo does.
                removeAllMROs(listMros, force);
            }
        }
    }

    /**
     * remove the wbem protocol support for the mx nodes that don't have any
     * mros managing computer systems associated with them.
     * @param listNodes - list of mx nodes
     */
    public void removeWBEMProtocolSupport(Set<MxNode> listNodes)
    {

        // For each node, keeps the WBEM flag if any route managing the node has a CIM
        // computer-system path, and otherwise removes it and persists the node.
        final String METHOD_NAME = "removeWBEMProtocolSupport(Set<MxNode>)";
        ourDebugLogger.enter(METHOD_NAME);

        // Failures are caught per node, so one failing node does not stop the rest.
        Iterator<MxNode> iter2 = listNodes.iterator();
        while (iter2.hasNext())
        {
            String wbemEnabled = null;
            MxNode nodeObj = iter2.next();
            try
            {
                // A null result means the node has no WBEM support recorded, and the node is then
                // left unchanged.
                wbemEnabled =
                        nodeObj.getProtocolSupport("WBEM");
                // The routes come from MpoController and each is cast to CIMOMMRO. A node with no
                // routes ends the scan with hasComputerSystem false.
                List allMros = MpoController.getDefaultController().getListofManagementPathsManaging(
                        new MxCoreTransaction(), nodeObj.getGUID());
                Iterator iter3 = allMros.iterator();
                boolean hasComputerSystem = false;
                while (iter3.hasNext())
                {
                    CIMOMMRO aMro = (CIMOMMRO) iter3.next();
                    String csPath = aMro.getCimCSPath();
                    // Substring match. A path such as "root/cimv2:CIM_ComputerSystem.Name=x"
                    // counts, and one path is enough to keep the flag.
                    if (csPath.indexOf("ComputerSystem") != -1)
                    {
                        hasComputerSystem = true;
                        break;
                    }
                }
                // The flag is removed only when WBEM is recorded and no route has a
                // computer-system path. Example: a node whose only route path names a
                // CIM_OperatingSystem loses its flag.
                if (wbemEnabled != null && !hasComputerSystem)
                {
                    nodeObj.removeProtocolSupport(MgmtProtoType_t.WBEM_PROTO);
                    // The node change is persisted in a new transaction. The last argument is
                    // passed as false.
                    ourNodeController.modifyNode(new MxCoreTransaction(), nodeObj, false);
                    ourDebugLogger.fine(" <<<   removed wbem protocol flag for node="
                                        + nodeObj.getDeviceNameStandard() + "    >>>");
                }
                else
                {
                    ourDebugLogger.fine(" <<<   wbem protocol flag for node="
                                        + nodeObj.getDeviceNameStandard() + ", is not removed   >>>");
                }
            }
            catch (MxException ex)
            {
                // Can't really propagate - just caught for safety
                ourDebugLogger.exception(ex);
            }
            // Sits inside the loop, so the exit trace is written once per node, and never for an
            // empty set.
            ourDebugLogger.exit(METHOD_NAME);
        }
    }

    /**
     * Looks up the object's credential from its node, port and protocol and sets it on the object.
     * For a route, it also reads the route's agent, fills in the agent's credential first and
     * attaches the agent to the route with setMao, which getListOfMROsByMAO and removeAllMROs
     * depend on.
     */
    public void populateCredentialForMpo(ManagementPathObject mpo)
    {
        final String METHOD_NAME = "populateCredentialForMpo(Set<MxNode>)";
        ourDebugLogger.enter(METHOD_NAME);

        MxNode nodeObj = null;
        try
        {
            // get node
            MxCredential mpoCred = null;
            // A missing node is caught at the outer level, so no credential is looked up or set.
            nodeObj = ourNodeController.getReadOnlyNodeObject(mpo.getNodeGUID().getKey());
            boolean isWmiMapperType = false;
            int portForCred = 0;

            ManagementAgentObject maoForMRO = null;

            if (mpo instanceof ManagementRouteObject)
            {
                ManagementRouteObject mro = (ManagementRouteObject) mpo;
                try
                {

                    // The agent is read by the LUID stored on the route. If it is missing, the
                    // error is only logged and the route keeps port 0 and a non-mapper type for
                    // the lookup below.
                    long maoLUID = mro.getMaoLUID();
                    MxGUID maoGUID = new MxGUID(maoLUID);
                    maoForMRO = (ManagementAgentObject)
                            read(new MxObjectID(maoGUID));
                    // The recursive call takes the agent branch, so it goes only one level deep.
                    populateCredentialForMpo(maoForMRO);
                    if (maoForMRO.getMaoType().equals("WMI_MAPPER"))
                        isWmiMapperType = true;
                    portForCred = maoForMRO.getPortNumber();
                    mro.setMao(maoForMRO);
                }
                catch (MxUndefinedMpoException ex3)
                {
                    ourDebugLogger.error("Could not get a MAO for the MRO requested!!");
                }
            }
            else if (mpo instanceof ManagementAgentObject)
            {
                ManagementAgentObject mao = (ManagementAgentObject) mpo;
                if (mao.getMaoType().equals("WMI_MAPPER"))
                    isWmiMapperType = true;
                portForCred = mao.getPortNumber();
            }

            // A WMI mapper credential is always looked up with port 0, the same rule
            // findCredential applies.
            if (isWmiMapperType)
            {
                portForCred = 0;
            }
            try
            {
                // The credential is set on the object only when this lookup succeeds.
                mpoCred = ourNodeAccessController.getNodeCredential(nodeObj, portForCred, mpo.getNodeCredentialProtocol());
                mpo.setNodeCredential(mpoCred);
            }
            catch (MxException ex1)
            {
                // On a lookup failure, a default credential for the same protocol is fetched into
                // the local variable. A failure of that second lookup is discarded.
                ourDebugLogger.warning("Could not get credentia Using target node name of {0} ", nodeObj.getNetworkName());
                try
                {
                    // try to get the default
                    // The default credential is an MxCredential returned as its base type.
                    mpoCred = (MxCredential) ourNodeAccessController.getDefaultNodeCredential(mpo.getNodeCredentialProtocol());
                }
                catch (MxException ex2)
                {
                }

                ourDebugLogger.exception(ex1);
            }
        }
        catch (MxUndefinedNodeException ex)
        {
            ourDebugLogger.exception(ex);
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * remove the credentials of the given mros and, if requested, the mros
     * themselves.
     * @param listMros - the list of mros whose credentials are removed.
     * @param force - when true, the mros are deleted as well.
     */
    private synchronized void removeAllMROs(List<ManagementRouteObject> listMros,
            boolean force)
            throws MxInvalidMpoOperationException
    {
        // Collects the credential of each route from its node and its agent's port and type. When
        // force is true it deletes each route, and it then deletes the collected credentials. It
        // is synchronized on the manager instance, not on the shared lock map.
        final String METHOD_NAME =
                "removeAllMROs(List<ManagementRouteObject>, boolean)";
        ourDebugLogger.enter(METHOD_NAME);

        // An empty list deletes nothing, and deleteCredentials gets an empty set.
        Iterator<ManagementRouteObject> iter = listMros.iterator();
        MxNode nodeObjOfMro = null;
        // Routes whose node cannot be read add a null entry, which deleteCredentials skips.
        Set<MxCredential> listCreds = new HashSet<MxCredential>();

        while (iter.hasNext())
        {
            MxCredential mroCred = null;
            ManagementRouteObject tmpMro = iter.next();
            // The credential lookup below dereferences the agent, so each route needs its agent
            // set, which populateCredentialForMpo does.
            ManagementAgentObject tmpMao = tmpMro.getMao();
            nodeObjOfMro = null;
            // get the node credentials
            try
            {
                nodeObjOfMro = ourNodeController.
                        getReadOnlyNodeObject(tmpMro.getNodeGUID().getKey());
            }
            catch (MxException ex)
            {
                ourDebugLogger.panic("<<???? node" + tmpMro.getNodeGUID().getKey()
                                     + " doesn't exist ???>>>");
            }
            if (nodeObjOfMro != null)
            {
                mroCred = findCredential(nodeObjOfMro, tmpMao.getPortNumber(),
                                         tmpMao.getMaoType());
            }

            listCreds.add(mroCred);

            // now delete it
            try
            {
                // With force false the route stays stored and only its credential is removed.
                if (force)
                {
                    delete(tmpMro);
                }
            }
            catch (MxException ex)
            {
                ourDebugLogger.panic(" <<??? delete failed on mro node="
                                     + tmpMro.getNodeGUID().getKey() + ", ???>>");
            }
        }

        // Credentials are deleted after all routes, so a failed route delete does not stop
        // credential cleanup.
        deleteCredentials(listCreds);
        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * given a set of credentials, remove them from the repository.
     * @param listCreds - a Set<MxCredential> object
     */
    private void deleteCredentials(Set<MxCredential> listCreds)
    {
        // Deletes each credential only if a credential for its target node can still be found
        // under "wbem". That skips entries that are null or already deleted, for instance when two
        // routes share a target.
        final String METHOD_NAME = "deleteCredentials(Set<MxCredential>)";
        ourDebugLogger.enter(METHOD_NAME);

        Iterator<MxCredential> iter2 = listCreds.iterator();
        while (iter2.hasNext())
        {
            MxCredential mpoCred = iter2.next();
            try
            {
                // Nulls come from failed node lookups in the callers.
                if (mpoCred == null)
                {
                    ourDebugLogger.fine("<<--- credential is null, skip it --->>>");
                    continue;
                }
                // check to make sure that credential is still available
                String targetStr = mpoCred.getTargetNode();
                // The credential to delete is the one found by target and protocol, not
                // necessarily the same object that was passed in.
                MxCredential foundCred = ourNodeAccessController.
                        getNodeCredential(targetStr, "wbem");
                if (foundCred != null)
                {
                    ourNodeAccessController.deleteNodeCredential(foundCred);
                    ourDebugLogger.fine(" --> credential is deleted");
                }
                else
                {
                    // Any lookup or delete error is caught per credential, so the loop goes on
                    // with the rest.
                    ourDebugLogger.fine("<<--- credential already deleted, skip it"
                                        + targetStr + " --->>>");
                }
            }
            catch (MxException ex)
            {
                // Can't really propagate - just caught for safety
                ourDebugLogger.exception(ex);
            }
        }

        ourDebugLogger.exit(METHOD_NAME);
    }

    /**
     * given node params, find its credential.
     * @param nodeObj - the mx node under consideration.
     * @param portForCred - the mpo port.
     * @param maoType - the mpo type
     * @return mpoCred - the credential
     */
    private MxCredential findCredential(MxNode nodeObj, int portForCred,
            String maoType)
    {
        // Returns the node's "wbem" credential for the port, or null when the lookup throws.
        // Callers add the null to their sets, and deleteCredentials skips it.
        final String METHOD_NAME = "findCredential(MxNode, int, String)";
        ourDebugLogger.enter(METHOD_NAME);

        boolean isWmiMapperType = false;
        MxCredential mpoCred = null;
        // A WMI mapper agent is looked up with port 0 whatever port it has. Example: port 5988
        // with type "WMI_MAPPER" looks up port 0.
        if (maoType.equals("WMI_MAPPER"))
            isWmiMapperType = true;

        if (isWmiMapperType)
        {
            portForCred = 0;
        }
        try
        {
            mpoCred = ourNodeAccessController.getNodeCredential(nodeObj, portForCred, "wbem");
        }
        catch (MxException ex1)
        {
            // catching this exception for credentials is expected
        }
        ourDebugLogger.exit(METHOD_NAME);
        return mpoCred;
    }

    /**
     * Scans every stored object with listObjects and returns the routes whose agent's object ID
     * equals the given one, by equals. The cost grows with the whole store, plus a credential
     * lookup per route.
     */
    private List<ManagementRouteObject> getListOfMROsByMAO(MxObjectID aMAOObjID)
    {
        final String METHOD_NAME = "getListOfMROsByMAO(MxObjectID)";
        ourDebugLogger.enter(METHOD_NAME);
        List<ManagementRouteObject> mrosForAMAO =
                new ArrayList<ManagementRouteObject>();
        List allMpos = listObjects();
        Iterator iter2 = allMpos.iterator();
        while (iter2.hasNext())
        {
            MxObjectID tmpMAOObjID = null;
            ManagementPathObject mpo = (ManagementPathObject) iter2.next();
            // managing type 1 denotes an mro
            if (mpo.getManagingType() == 1)
            {
                // Attaches the route's agent as well as its credential. Without this call, getMao
                // could return null for a route just read from the store.
                populateCredentialForMpo(mpo);
                ManagementRouteObject mro = (ManagementRouteObject) mpo;
                ManagementAgentObject tmpMAO = mro.getMao();
                // A route whose agent could not be read is skipped and never returned.
                if (tmpMAO == null)
                {
                    continue;
                }
                MxObjectID maoObjID = tmpMAO.getObjectID();
                int maoNodeKey = 0;
                int mroNodeKey = 0;
                if (maoObjID.equals(aMAOObjID))
                {
                    mrosForAMAO.add(mro);
                    maoNodeKey = tmpMAO.getNodeKey();
                    mroNodeKey = mro.getNodeKey();
                    ourDebugLogger.fine(" -----> MAO port = " + tmpMAO.
                                        getPortNumber() +
                                        ", MAO node key=" + maoNodeKey
                                        + ", MRO for node key="
                                        + mro.getNodeKey());
                }
            }
        }
        // An empty list means no stored route points at that agent, and the caller then deletes
        // only the agent.
        return mrosForAMAO;
    }

    /**
     * Checks the invariants that must hold before an MPO Object is stored.
     */
    private void validate(ManagementPathObject theMpo)
            throws MxDuplicateMpoException, MxInvalidMpoException
    {
        boolean bFound = false;

        //check that the luid is assigned
        if (theMpo.getNodeLUID() == 0)
        {
            // A node LUID of 0 means the object is tied to no node, so add stores nothing and
            // throws.
            throw new MxInvalidMpoException();
        }

        if (bFound)
        {
            MxDuplicateMpoException e =
                    new MxDuplicateMpoException(theMpo.getNameString());
            throw e;
        }
    }

}
