/*
 * Mediates changes to management path objects, the agents and routes held by
 * ManagementPathManager. Add, modify and remove verify the caller's transaction for
 * node-modification privilege, write an audit entry marked success or failure, and store or delete
 * the matching node credential through the node access controller, using a route's agent to pick
 * the credential port. Read methods filter the manager's full object list by node GUID, managing
 * type, or namespace and profile, and populate credentials on each match. The singleton must come
 * from getDefaultController, which also wires the node controller that add, modify and route
 * cleanup rely on.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.ManagementPathManager;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.ManagementRouteObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Singleton: the constructor is private and only getDefaultController creates an instance, so the
 * per-instance managementPathManager exists once, beside the static collaborators below.
 */
public class MpoController extends MxController {
	private static DebugSubsystem ourDebugLogger = new DebugSubsystem(MpoController.class);
	/**
	 * Client attribute key on a CIMOMMAO that holds the consecutive failed-connection count as a
	 * decimal string; only updateWBEMIDFailedCountAttr reads and writes it.
	 */
	private final String WBEBID_FAILED_COUNT_ATTR_NAME = "WBEMIDFailedCount";
	/**
	 * Store for all path objects; every query in this class scans its full listObjects result, so
	 * each lookup costs one pass over all stored objects.
	 */
	private ManagementPathManager managementPathManager;
	/**
	 * Created lazily, under the class lock, by getDefaultController.
	 */
	private static MpoController ourController = null;
	/**
	 * Set by initControllerReferences after construction; add, modify and the route cleanup in
	 * removeMpoOrig dereference it to read nodes, so it must be set before they run.
	 */
	private static MxNodeController nodeController = null;
	/**
	 * Shared credential store; it stays null if the factory lookup in the constructor fails, and
	 * every credential call checks for that.
	 */
	private static MxNodeAccessController ourNodeAccessController = null;

	/////////////////
	// CONSTRUCTOR //
	/////////////////

	private MpoController() throws MxObjectPersistenceException{
		final String METHOD_NAME = "ManagementPathManager()";

		ourDebugLogger.enter(METHOD_NAME);

		// Outside the try below, so any exception here aborts construction; only the
		// access-controller lookup is allowed to fail quietly.
		managementPathManager = ManagementPathManager.getDefaultManager();
        // A failure to obtain the node access controller is only logged, leaving
        // ourNodeAccessController null; the credential steps in add, modify and remove are then
        // skipped.
        try {
        	// The factory instance is discarded; only the result of the static getter is kept.
        	new MxNodeAccessControllerFactory();
        	
        	ourNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
        	
        } catch (MxProtocolException e) {
            ourDebugLogger.error(" -- no wbem credential defined in the nodesecurity.xml file --\n" + e);   
            ourDebugLogger.exception(e);
        } catch (Exception e) {
            ourDebugLogger.error(" -- exception --\n" + e);   
            ourDebugLogger.exception(e);
        }

		ourDebugLogger.exit(METHOD_NAME);
	}

	/////////////////////////
	// PRIMARY FACTORY CALL//
	/////////////////////////

	public static synchronized MpoController getDefaultController()
		throws MxObjectPersistenceException
	{
		// The method is synchronized, so two threads cannot both see null and build two
		// controllers.
		if( null == ourController)
		{
			ourController = new MpoController();

			// Runs right after the constructor so the static node controller is resolved once,
			// together with the singleton's creation.
			ourController.initControllerReferences();			//should be done following constructor
		}

		return ourController;
	}

	private static void initControllerReferences()
		throws MxObjectPersistenceException
	{
		// Its MxObjectPersistenceException passes through getDefaultController to the caller.
		nodeController = MxNodeController.getDefaultController();
	}

	//////////////////////////////////////
	// MANAGEMENT PATH MANAGER  METHODS //
	//////////////////////////////////////

    /** Add the management path object and return the object created with
	 ** GUID and LUID assigned
	 **/
	public ManagementPathObject addMpo(	MxTransaction transaction,
						ManagementPathObject mpoToAdd)
			throws	MxUndefinedMpoException,
			        MxMpoPersistenceException,
			        MxInvalidMpoOperationException,
			        MxDuplicateMpoException,
			        MxInvalidTransactionException,
			        MxInvalidMpoException,
			        MxUndefinedNodeException   {

		// Checked only when assertions are enabled; otherwise a null argument fails later with
		// NullPointerException.
		assert (mpoToAdd != null);
		final String METHOD_NAME = "addMpo(MxTransaction, ManagementPathObject)";
		MxNode nodeObj = null;
		// Port of the agent that carries the credential: the route's own agent for a route, the
		// object itself for an agent; it stays 0 for any other subtype.
		int portForCred = 0;
        // Audit entry filled in through the method and closed by logSuccessfulResult or
        // logFailedResult.
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_MPO);

        try	{

                // Runs before any lookup or write, so a rejected transaction leaves the store
                // untouched.
                MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
                logObject.setUser(sessionUser);
                logObject.setTransaction(transaction);
                boolean isWmiMapperType = false;

                    try {
                    	// A route must name an existing agent: a zero MAO LUID, or a LUID whose
                    	// object is not a ManagementAgentObject, is rejected with
                    	// MxInvalidMpoOperationException, and an unknown LUID surfaces from
                    	// getMaoByLuid.
                    	if (mpoToAdd instanceof ManagementRouteObject) {
                    		ManagementRouteObject mro = (ManagementRouteObject)mpoToAdd;
	                     	if (mro.getMaoLUID() == 0){
	                     		throw new MxInvalidMpoOperationException(0);
	                     	}
	                     	ManagementPathObject mpo = getMaoByLuid(mro.getMaoLUID());
	                     	if (!(mpo instanceof ManagementAgentObject)) {
	                     		throw new MxInvalidMpoOperationException(0);
	                     	}

	                     	ManagementAgentObject mao = (ManagementAgentObject) mpo;
	                     	portForCred = mao.getPortNumber();
	                     	// An agent of type WMI_MAPPER drops the port from the credential
	                     	// target built below.
	                     	if (mao.getMaoType().equals("WMI_MAPPER")) {
	                     		isWmiMapperType = true;
	                     	}
                    	}
                    	else if (mpoToAdd instanceof ManagementAgentObject){
                    		ManagementAgentObject mao = (ManagementAgentObject)mpoToAdd;

	                     	portForCred = mao.getPortNumber();
	                     	if (mao.getMaoType().equals("WMI_MAPPER")) {
	                     		isWmiMapperType = true;
	                     	}
                    	}
                    	// The node is read before the object is persisted, so a missing node GUID
                    	// or a failed node lookup aborts the add with nothing stored.
                    	// MxUndefinedNodeException has no catch block below, so it leaves without
                    	// a failure audit entry.
                    	if (mpoToAdd.getNodeGUID() == null)
                    		{throw new MxInvalidMpoException();}
                    	nodeObj = nodeController.getReadOnlyNodeObject(mpoToAdd.getNodeGUID().getKey()) ;
                    } catch (MxUndefinedMpoException udal) {
                        ourDebugLogger.log(5, "Attempted to add an MRO without valid MAO ");
                        ourDebugLogger.exception(udal);
                        throw (udal);
                    }


            	// Persist first; the credential is stored only after this succeeds.
            	managementPathManager.add(mpoToAdd);

	            // Read after add, because the add call assigns the identifiers that the object ID
	            // reports.
	            logObject.setTypeName(mpoToAdd.getObjectID().logString());



				// if the credential field in mpo is null, then skipped
				// set the credential for a node
				MxCredential mpoCred = mpoToAdd.getNodeCredential();
				if(mpoCred != null)
				{
					// The target is the node's standard device name plus ':port' unless the agent
					// is WMI_MAPPER. For example, device host1 with port 1234 gives host1:1234,
					// and a WMI_MAPPER agent gives just host1.
					StringBuffer credTargetBuf = new StringBuffer(nodeObj.getDeviceNameStandard());
					if (isWmiMapperType == false) {
 						credTargetBuf.append(":");
				    	credTargetBuf.append(portForCred);
 					}
					String credTarget = credTargetBuf.toString();

					ourDebugLogger.fine ("Using target node name of {0} for the credential on the mpo ", credTarget);
					mpoCred.setTargetNode(credTarget);
				    mpoCred.setProtocol(mpoToAdd.getNodeCredentialProtocol());
				    // Ties the credential to the node by the node GUID's string form.
				    mpoCred.setGuid(nodeObj.getGUID().toString());
				    
					try {
						// Credential errors are only logged, so the add still returns and is
						// audited as successful even when the credential was not stored.
						if (ourNodeAccessController != null)
							ourNodeAccessController.setNodeCredential(mpoCred);
					} catch (MxException ex) {		// don't care about the error,
						ourDebugLogger.exception(ex);
 					}
				}

                // Reached only when persistence succeeded; credential failures do not prevent it.
                logSuccessfulResult(logObject, transaction);
		} catch(MxInvalidMpoException ex) {
			ourDebugLogger.exception(ex);
                logFailedResult(logObject, transaction, ex, METHOD_NAME);
                throw(ex);
        }catch(MxMpoPersistenceException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxInvalidMpoOperationException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxDuplicateMpoException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxUndefinedMpoException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxInvalidTransactionException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }
		return mpoToAdd;
	}


    /** Return the management path object with the given LUID
    **/
	public ManagementPathObject getMaoByLuid(long mpoLUID)
			throws	MxUndefinedMpoException {
		// Wraps the LUID as a GUID to form the object ID that the manager reads by.
		MxGUID tmpGUID = new MxGUID(mpoLUID);
		ManagementPathObject mpo = managementPathManager.read(new MxObjectID(tmpGUID));
		// Fills in the credential before returning, as every lookup in this class does.
		managementPathManager.populateCredentialForMpo(mpo);

		// The result may be any path object type despite the method name; callers check instanceof
		// themselves.
		return mpo;
	}
	
    /** Return the management paths of a node
    **/
    public List getListofManagementPaths(MxTransaction transaction, MxGUID nodeGuid)
	      	throws MxUndefinedNodeException{

		// Full scan that keeps objects whose node GUID equals the argument; an empty store yields
		// an empty list, not null.
		List allMpos = managementPathManager.listObjects();
		List mposForANode = new ArrayList();

		Iterator iter = allMpos.iterator();
		while(iter.hasNext()) {
			ManagementPathObject mpo = (ManagementPathObject)iter.next();
			if (mpo.getNodeGUID().equals(nodeGuid)) {
				// Credentials are populated only for matching objects.
				managementPathManager.populateCredentialForMpo(mpo);
				mposForANode.add(mpo);
			}
		}

		return (mposForANode);
   	}

    /** Return a list of management route objects to get to this node
    **/
    public List getListofManagementPathsManaged(MxTransaction transaction, MxGUID nodeGuid)
	      	throws MxUndefinedNodeException{

		// Two passes: the first collects GUIDs of this node's managing-type-2 objects, and the
		// second returns type-1 objects on any node whose MAO GUID is among them. For example, if
		// this node holds an object with GUID G, a route on another node with MAO GUID G is
		// returned.
		List allMpos = managementPathManager.listObjects();
		List maosForANode = new ArrayList();
		List managedMros = new ArrayList();

		Iterator iter = allMpos.iterator();

		while(iter.hasNext()) {
			ManagementPathObject mpo = (ManagementPathObject)iter.next();
			if ((mpo.getNodeGUID().equals(nodeGuid)) &&
			    (mpo.getManagingType() == 2)) {
				maosForANode.add(mpo.getGUID());
			}
		}

		// With no type-2 objects on the node, the second scan is skipped and an empty list is
		// returned.
		if (maosForANode.size() > 0) {
		 	iter = managementPathManager.listObjects().iterator();
		 	while(iter.hasNext()) {
			 	ManagementPathObject mpo = (ManagementPathObject)iter.next();
			 	if (mpo.getManagingType() == 1) {
				 	// The cast assumes every managing-type-1 object is a ManagementRouteObject;
				 	// any other class here would throw ClassCastException.
				 	ManagementRouteObject mro= (ManagementRouteObject)mpo;
				 	// List.contains compares by equals, one linear search per route.
				 	if (maosForANode.contains(mro.getMaoGUID())) {
				 		managementPathManager.populateCredentialForMpo(mpo);
				 		managedMros.add(mpo);
				 	}
			 	}
		 	}

		}

		return managedMros;
    }

    /** Return a list of agents running on a node
    **/
    public List getListofManagementPathsHosted(MxTransaction transaction, MxGUID nodeGuid)
	      	throws MxUndefinedNodeException{

		// Same scan as getListofManagementPaths, narrowed to managing type 2.
		List allMpos = managementPathManager.listObjects();
		List mposForANode = new ArrayList();

		Iterator iter = allMpos.iterator();
		while(iter.hasNext()) {
			ManagementPathObject mpo = (ManagementPathObject)iter.next();
			if ((mpo.getNodeGUID().equals(nodeGuid)) &&
			    (mpo.getManagingType() == 2)) {
				managementPathManager.populateCredentialForMpo(mpo);
				mposForANode.add(mpo);
			}
		}

		return (mposForANode);
    }
    
    /** Return a list of routes running on a node
    **/
    public List getListofManagementPathsManaging(MxTransaction transaction, MxGUID nodeGuid)
	      	throws MxUndefinedNodeException{

		// Same scan narrowed to managing type 1; removeMpoOrig treats an empty result as the node
		// having lost its last such object.
		List allMpos = managementPathManager.listObjects();
		List mposForANode = new ArrayList();

		Iterator iter = allMpos.iterator();
		while(iter.hasNext()) {
			ManagementPathObject mpo = (ManagementPathObject)iter.next();
			if ((mpo.getNodeGUID().equals(nodeGuid)) &&
			    (mpo.getManagingType() == 1)) {
				managementPathManager.populateCredentialForMpo(mpo);
				mposForANode.add(mpo);
			}
		}

		return (mposForANode);
    }

	/** Return the CIMOM MROs of a node, filtered by namespace and profile
	 ** (a null filter list accepts all)
	 **/
	public List getFilteredListofCIMOMMROManaging(	MxTransaction transaction,
													MxGUID nodeGuid,
													List nameSpaces,
													List profiles)
	      	throws MxUndefinedNodeException
	{

		// Only CIMOMMRO objects on the given node are considered, and each must pass the namespace
		// filter and then the profile filter.
		List allMpos = managementPathManager.listObjects();
		List mposForANode = new ArrayList();

		Iterator iter = allMpos.iterator();

		while( iter.hasNext() )
		{
			ManagementPathObject mpo = (ManagementPathObject)iter.next();

			if ((mpo.getNodeGUID().equals(nodeGuid)) &&
			    (mpo instanceof CIMOMMRO)) {
					boolean passesFilter = false;

					CIMOMMRO mro = (CIMOMMRO) mpo;

					// A null namespace list accepts every namespace, while an empty list rejects
					// every object.
					if(	(null == nameSpaces) ||
						(nameSpaces.contains(mro.getNameSpace())))
					{

						// A null profile list accepts all; a non-null but empty list, or a route
						// with no profiles, never passes.
						if( null == profiles )
						{
							passesFilter = true;
						}
						else
						{
							Iterator	profIter	= mro.getProfileList().iterator();

							while(	profIter.hasNext() )
							{
								String curProf = (String) profIter.next();

								// One shared profile is enough. For profiles [A] and a route
								// listing [B, A], A matches and the route passes; the loop keeps
								// going, but the flag only ever turns true.
								if( profiles.contains(curProf) )
								{
									passesFilter = true;
								}
							}	// profile list
						} // If not an empty profile list
					}	// If included in the namespace list

					if( passesFilter )
					{
			 			managementPathManager.populateCredentialForMpo(mpo);
			 			mposForANode.add(mpo);
					}
			} // if CIMOMMRO
		} // For all MPOs

		return mposForANode;
	}

    /** Move the management paths of one node to another node
	 *
	 *  @param	nodeGuidA GUID of the node with original MPO's
	 *	@param	nodeGuidB GUID of the node to merge original node MRO's to
    **/
	public void mergeManagementPathsFromNodeAtoNodeB(	MxGUID nodeGuidA,
														MxGUID nodeGuidB)
	      	throws MxUndefinedNodeException
	{
		// One internal core transaction covers every modifyMpo call below, instead of a caller's
		// session.
		MxCoreTransaction coreTran = new MxCoreTransaction();

		List allMpos = managementPathManager.listObjects();
		Iterator iter = allMpos.iterator();
		while(iter.hasNext())
		{
			ManagementPathObject mpo = (ManagementPathObject)iter.next();

			// Objects already on node B are left alone. Each node-A object is cloned, repointed by
			// LUID to node B, and written back through modifyMpo.
			if(mpo.getNodeGUID().equals(nodeGuidA))
			{
				// Done before cloning, so the credential is loaded on the object being copied.
				managementPathManager.populateCredentialForMpo(mpo);
				ManagementPathObject nodeBMpo = (ManagementPathObject)	mpo.clone();
				nodeBMpo.setNodeLUID(nodeGuidB.getLUID());
				
				// Per-object failures are logged and skipped so the remaining objects are still
				// moved. MxUndefinedNodeException is not caught here; it ends the loop and reaches
				// the caller.
				try {
					modifyMpo(coreTran, nodeBMpo);
				} catch (MxInvalidMpoException ex) {
					ourDebugLogger.exception(ex);
				} catch (MxInvalidTransactionException ex) {
					ourDebugLogger.exception(ex);
				} catch (MxInvalidMpoOperationException ex) {
					ourDebugLogger.exception(ex);
				} catch (MxMpoPersistenceException ex) {
					ourDebugLogger.exception(ex);
				} catch (MxUndefinedMpoException ex) {
					ourDebugLogger.exception(ex);
				}
			}
		}
	}

    /** Modify the management path object
	 **/
	public void modifyMpo(	MxTransaction transaction,
						ManagementPathObject mpoToModify)
			throws	MxUndefinedMpoException,
			        MxInvalidMpoOperationException,
		            MxInvalidMpoException,
			        MxInvalidTransactionException,
			        MxMpoPersistenceException,
			        MxUndefinedNodeException   {

	     DebugOutput.log(ourDebugLogger, 10, "Modify MPO  ");

		final String METHOD_NAME = "modifyMpo(MxTransaction, ManagementPathObject)";
		MxNode nodeObj = null;
		int portForCred = 0;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_MPO);


        try	{

                MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
                logObject.setUser(sessionUser);
                logObject.setTransaction(transaction);
	            // Set before validation, so a failed modification is still audited under the
	            // object's ID.
	            logObject.setTypeName(mpoToModify.getObjectID().logString());

                 boolean isWmiMapperType = false;

                 try {
                     	// Same route and agent validation as addMpo, which decides the credential
                     	// port and whether the agent is WMI_MAPPER.
                     	if (mpoToModify instanceof ManagementRouteObject) {
 	                     	ManagementRouteObject mro = (ManagementRouteObject)mpoToModify;
 	                     	if (mro.getMaoLUID() == 0){
 	                     		throw new MxInvalidMpoOperationException(0);
 	                     	}
 	                     	ManagementPathObject mpo = getMaoByLuid(mro.getMaoLUID());
 	                     	if (!(mpo instanceof ManagementAgentObject)) {
 	                     		throw new MxInvalidMpoOperationException(0);
 	                     	}

 	                     	ManagementAgentObject mao = (ManagementAgentObject) mpo;
 	                     	portForCred = mao.getPortNumber();
 	                     	if (mao.getMaoType().equals("WMI_MAPPER")) {
 	                     		isWmiMapperType = true;
 	                     	}
                     	}
                     	else if (mpoToModify instanceof ManagementAgentObject){
                     		ManagementAgentObject mao = (ManagementAgentObject)mpoToModify;
                     		
 	                     	portForCred = mao.getPortNumber();
 	                     	if (mao.getMaoType().equals("WMI_MAPPER")) {
 	                     		isWmiMapperType = true;
 	                     	}
                     	}
                     	if (mpoToModify.getNodeGUID() == null)
                     		{throw new MxInvalidMpoException();}
                     	// The node is read before modify, so a missing GUID or a failed node
                     	// lookup leaves the stored object unchanged.
                     	nodeObj = nodeController.getReadOnlyNodeObject(mpoToModify.getNodeGUID().getKey()) ;

                     } catch (MxUndefinedMpoException udal) {
                         ourDebugLogger.log(5, "Attempted to add an MRO without valid MAO ");
                         ourDebugLogger.exception(udal);
                         throw (udal);
                     }

		        // Persist before touching the credential.
		        managementPathManager.modify(mpoToModify);

				// set the credential for a node
				MxCredential mpoCred = mpoToModify.getNodeCredential();
				if(mpoCred != null)
				{
						// Same target rule as addMpo; here only the target and protocol are set on
						// the credential.
						StringBuffer credTargetBuf = new StringBuffer(nodeObj.getDeviceNameStandard());

						if (isWmiMapperType == false) {
   						credTargetBuf.append(":");
					    credTargetBuf.append(portForCred);
   					}
   					String credTarget = credTargetBuf.toString();

                     ourDebugLogger.fine ("Using target node name of {0} for the credential on the mpo ", credTarget);

					mpoCred.setTargetNode(credTarget);
				    mpoCred.setProtocol(mpoToModify.getNodeCredentialProtocol());
					// Credential errors are only logged; the modification is still audited as a
					// success.
					try {
						if (ourNodeAccessController != null)
							ourNodeAccessController.setNodeCredential(mpoCred);
					} catch (MxException ex) {		// don't care about the error...
						ourDebugLogger.exception(ex);
					}
				}

            logSuccessfulResult(logObject, transaction);
            
		} catch(MxInvalidMpoException ex) {
			ourDebugLogger.exception(ex);
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
            throw(ex);
        }catch(MxMpoPersistenceException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxInvalidMpoOperationException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxUndefinedMpoException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxInvalidTransactionException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }
		return;
	}

    /** Remove the management path object
	 **/
	public void removeMpo(	MxTransaction transaction,
						ManagementPathObject mpoToRemove, boolean force)
			throws	MxUndefinedMpoException,
			        MxMpoPersistenceException,
			        MxInvalidTransactionException,
			        MxInvalidMpoOperationException {

		final String METHOD_NAME = "removeMpo(MxTransaction,ManagementPathObject";
		ourDebugLogger.enter(METHOD_NAME);

		MxNode nodeObj = null;

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_MPO);
        try {
                MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
                logObject.setUser(sessionUser);
                logObject.setTransaction(transaction);
                logObject.setTypeName(mpoToRemove.getObjectID().logString());

            // Checks, cascading and credential cleanup are all left to the manager's removeMpo,
            // and force is passed through unchanged.
            managementPathManager.removeMpo(mpoToRemove, force);
            logSuccessfulResult(logObject, transaction);
		}catch(MxMpoPersistenceException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxInvalidMpoOperationException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxUndefinedMpoException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }catch(MxInvalidTransactionException ex) {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
            throw(ex);
        }

		// The debug exit is logged only on success, because a rethrown exception skips this line.
		ourDebugLogger.exit(METHOD_NAME);
		return;
	}
	
	/**
	 * Performs the removal in this class: it confirms the object exists, handles dependent routes
	 * when an agent is removed, deletes the object, then deletes its credential, and may clear
	 * WBEM support on the affected nodes.
	 */
	public void removeMpoOrig(	MxTransaction transaction,
			ManagementPathObject mpoToRemove, boolean force)
	throws	MxUndefinedMpoException,
		    MxMpoPersistenceException,
		    MxInvalidTransactionException,
		    MxInvalidMpoOperationException {

		final String METHOD_NAME = "removeMpo(MxTransaction,ManagementPathObject";
		
		MxNode nodeObj = null;
		
	    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_MPO);
	    boolean isWmiMapperType = false;
	    try {
	            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
				logObject.setUser(sessionUser);
				logObject.setTransaction(transaction);
				logObject.setTypeName(mpoToRemove.getObjectID().logString());
           	// The result is discarded. The read confirms that an object with this LUID exists, and
           	// otherwise fails with MxUndefinedMpoException before anything is deleted.
           	getMaoByLuid(mpoToRemove.getLUID());
           	
			int portForCred = 0;
            // Removing an agent: every route whose MAO LUID equals this agent's LUID is handled
            // first.
            if (mpoToRemove instanceof ManagementAgentObject) {		//remove WBEM service
            	ManagementAgentObject  mao = (ManagementAgentObject) mpoToRemove;
            	portForCred = mao.getPortNumber();
            	if (mao.getMaoType().equals("WMI_MAPPER")) {
            		isWmiMapperType = true;
            	}
            
            	List allMpos = managementPathManager.listObjects();
            	Iterator iter = allMpos.iterator();
            	while (iter.hasNext()){
    	            ManagementPathObject mpo = (ManagementPathObject)iter.next();
    	            if (mpo instanceof ManagementRouteObject) {
    	            	ManagementRouteObject mro = (ManagementRouteObject) mpo;
    	            	//remove all the MROs that go through this MAO
    	            	if (mro.getMaoLUID() == mpoToRemove.getLUID()) {
    	            	
    	            		// Without force, the first dependent route aborts with
    	            		// MxInvalidMpoOperationException before anything is deleted, since
    	            		// deletions happen only in the force branch.
    	            		if (force) {
								try {
   									// The route's own node, used for the credential target and for
   									// the last-route check.
   									nodeObj = nodeController.getReadOnlyNodeObject(mro.getNodeGUID().getKey()) ;

									MxCredential mpoCred = mro.getNodeCredential();
									// The credential is fetched before the delete, then removed
									// from the access controller under the route node's name and
									// the agent's port.
									managementPathManager.delete(mro);
				
				                	// remove the credential for a node
									if(mpoCred != null)
									{
										StringBuffer credTargetBuf = new StringBuffer(nodeObj.getDeviceNameStandard());
										if (isWmiMapperType == false) {
				   						credTargetBuf.append(":");
										    credTargetBuf.append(portForCred);
				   					}
				   					String credTarget = credTargetBuf.toString();
				   					
										 ourDebugLogger.fine ("Using target node name of {0} for the credential on the mpo ", credTarget);
										mpoCred.setProtocol(mro.getNodeCredentialProtocol());
										mpoCred.setTargetNode(credTarget);
										try {
											if (ourNodeAccessController != null)
												ourNodeAccessController.deleteNodeCredential(mpoCred);
										} catch (MxException ex) {		// don't care about the error...
											ourDebugLogger.exception(ex);
										}
									}
									// After each route deletion, a node left with no
									// managing-type-1 objects loses WBEM protocol support and is
									// saved with the caller's transaction; any node update failure
									// is only logged.
									List mrosStillThere = this.getListofManagementPathsManaging(transaction, nodeObj.getGUID());
									if ((mrosStillThere == null) || (mrosStillThere.size() == 0)) {
			                			ourDebugLogger.warning ("Last MRO on a node was removed, clear wbem state");
	   									nodeObj.removeProtocolSupport(MgmtProtoType_t.WBEM_PROTO);
	   									try {
	   										nodeController.modifyNode(transaction, nodeObj, false);
	   									} catch (MxNodeIsNotLockedException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									} catch (MxObjectPersistenceException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									} catch (MxUndefinedNodeException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									} catch (MxInvalidNodeOperationException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									}catch (MxDuplicateNodeException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									}catch (MxInvalidTransactionException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									} catch (MxInvalidUserException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									} catch (MxUnauthorizedUserException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									} catch (MxUndefinedUserException ex2) {
	   										ourDebugLogger.exception(ex2);
	   									}
	   								
	   								}
   								
								} catch (MxUndefinedNodeException ex) {
									ourDebugLogger.exception(ex);
								}
     	            		
     	            		} else  //throw an invalid operation exception
     	            		{
     	            			throw new MxInvalidMpoOperationException(2);
     	            		}
    	            	}
    	            }
            	}
            } else  //its a MRO
                 { 
 	           		// Any object that is not an agent is cast to a route, and its port comes from
 	           		// its agent when one is found.
 	           		ManagementRouteObject  mro = (ManagementRouteObject) mpoToRemove;
   	            	long maoLuid = mro.getMaoLUID();
	            	// A zero MAO LUID, or an agent that cannot be found, leaves portForCred at 0
	            	// and the WMI flag false, so the target becomes name:0, for example host1:0.
	            	if (maoLuid != 0) {
		            	try {
			            	ManagementPathObject mpo = getMaoByLuid(maoLuid);
                 			ManagementAgentObject mao = (ManagementAgentObject) mpo;
				            portForCred = mao.getPortNumber();
                 			if (mao.getMaoType().equals("WMI_MAPPER")) {
                 				isWmiMapperType = true;
                 			}

     	            	} catch (MxUndefinedMpoException ex1) { //ignore it

                     		ourDebugLogger.exception(ex1);
     	            	}
	            	}
 		     }    
	
	        // The object is deleted before its credential. A node lookup failure below is logged,
	        // the deletion stays in place, and the result is audited as success.
	        managementPathManager.delete(mpoToRemove);
			// remove the credential for the MPO
			try {
				nodeObj = nodeController.getReadOnlyNodeObject(mpoToRemove.getNodeGUID().getKey()) ;

				MxCredential mpoCred = mpoToRemove.getNodeCredential();
				if(mpoCred != null)
				{
						StringBuffer credTargetBuf = new StringBuffer(nodeObj.getDeviceNameStandard());
						if (isWmiMapperType == false) {
   						credTargetBuf.append(":");
					    credTargetBuf.append(portForCred);
   					}
   					String credTarget = credTargetBuf.toString();

					 ourDebugLogger.fine ("Using target node name of {0} for the credential on the mpo ", credTarget);
					mpoCred.setTargetNode(credTarget);
				    mpoCred.setProtocol(mpoToRemove.getNodeCredentialProtocol());
					try {
						if (ourNodeAccessController != null)
							ourNodeAccessController.deleteNodeCredential(mpoCred);
					} catch (MxException ex) {		// don't care about the error...
						ourDebugLogger.exception(ex);
					}
				}



			} catch (MxUndefinedNodeException ex) {
				ourDebugLogger.exception(ex);
			}
				

	        logSuccessfulResult(logObject, transaction);
	    }catch(MxMpoPersistenceException ex) {
	        logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
	        throw(ex);
	    }catch(MxInvalidMpoOperationException ex) {
	        logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
	        throw(ex);
	    }catch(MxUndefinedMpoException ex) {
	        logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
	        throw(ex);
	    }catch(MxInvalidTransactionException ex) {
	        logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ourDebugLogger.exception(ex);
	        throw(ex);
	    }
		return;
	}


    /** Remove all the management path object for a node
	 **/
	public List removeAllManagementPathsForANode(MxTransaction transaction, MxGUID nodeGuid)
	      	throws 	MxUndefinedNodeException, MxInvalidTransactionException, MxMpoPersistenceException {

		final String METHOD_NAME = "ManagementPathManager:removeAllManagementPathsForANode()";
		ourDebugLogger.enter(METHOD_NAME);
		int portForCred = 0;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_MPO);
        List mposForANode = null;
	    try {
	            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
	            logObject.setUser(sessionUser);
	            logObject.setTransaction(transaction);
	            logObject.setTypeName(nodeGuid.toString());

	        	// The manager performs the whole per-node removal, and the list it returns is
	        	// handed back to the caller unchanged.
	        	mposForANode = managementPathManager.removeAllManagementPathsForANode(nodeGuid);
	            logSuccessfulResult(logObject, transaction);
	            // The session is updated only after a successful removal and audit.
	            mySessionManager.updateSession(transaction);
	    	} catch(MxMpoPersistenceException ex) {
	        	logFailedResult(logObject, transaction, ex, METHOD_NAME);
	    		ourDebugLogger.exception(ex);
	        	throw(ex);
	    	} catch(MxUndefinedNodeException ex) {
	        	logFailedResult(logObject, transaction, ex, METHOD_NAME);
	    		ourDebugLogger.exception(ex);
	        	throw(ex);
	    	} catch(MxInvalidTransactionException ex) {
	        	logFailedResult(logObject, transaction, ex, METHOD_NAME);
	    		ourDebugLogger.exception(ex);
	        	throw(ex);
			}
		ourDebugLogger.exit(METHOD_NAME);
		return mposForANode;
	}

	/**
	 * Removes each of the node's objects one at a time through removeMpo, with force set.
	 */
	public List removeAllManagementPathsForANodeOrig(MxTransaction transaction, MxGUID nodeGuid)
    	throws 	MxUndefinedNodeException, MxInvalidTransactionException, MxMpoPersistenceException {

		List nodesMpo = getListofManagementPaths(transaction, nodeGuid);
		Iterator iter = nodesMpo.iterator();
		
		while(iter.hasNext()) {
			ManagementPathObject mpoToRemove = (ManagementPathObject)iter.next();
		
			try {
			// Invalid-operation and undefined-object failures are logged so the rest continue;
			// persistence or transaction failures stop the loop and propagate.
			this.removeMpo(transaction, mpoToRemove, true);
			} catch (MxInvalidMpoOperationException ex) {
            	ourDebugLogger.exception(ex);
			} catch (MxUndefinedMpoException ex) {
            	ourDebugLogger.exception(ex);
			}
		}

		// Returns every object found at the start, including any whose removal failed.
		return nodesMpo;
	}

    /** Update the WBEM ID failed count kept as a client attribute on the MAO.
	 ** A failed connection increments the count; once it reaches the configured
	 ** maximum, all MPOs of the MAO are removed and WBEM support is cleared on the node.
	 ** A good connection resets any non-zero count.
	 **/
	public void updateWBEMIDFailedCountAttr( MxNode curNode, CIMOMMAO aMao, boolean isConnectionOk ) {
		final String METHOD_NAME = "ManagementPathManager:updateWBEMIDFailedCountAttr()";
		ourDebugLogger.enter(METHOD_NAME);

		// Internal transaction for the MAO update, independent of any caller session.
		MxCoreTransaction coreTran = new MxCoreTransaction();

		// Ceiling from global settings, 20 when unset; it is read before the null check, so it is
		// fetched even when aMao is null.
		int maxWBEMIDFailed = GlobalSettings.getPropertyAsInt("maxWBEMIDFailed", 20);
 		if(aMao == null) {
    		ourDebugLogger.fine(" -- passed in MAO is null");
    		return;
    	}
		// Stored as a string. An absent attribute counts as 0 and forces a write, so the attribute
		// is created on first use.
		String wbemIDFailedCount = aMao.getClientAttribute(WBEBID_FAILED_COUNT_ATTR_NAME);
	   	int wbemIDFailedNum = 0;
    	String tmpWbemFailed = null;
    	boolean modifyMAOFlag = false;
    	try {
    		if(wbemIDFailedCount != null) {
    			// A non-numeric value makes Integer.parseInt throw NumberFormatException, a
    			// runtime exception that the MxException catch below does not handle.
    			wbemIDFailedNum = Integer.parseInt(wbemIDFailedCount);
    		} else {
    			modifyMAOFlag = true;
    		}
    		if(isConnectionOk == true) {
    			
    			// A successful connection resets any non-zero count, so only consecutive
    			// failures accumulate.
    			if(wbemIDFailedNum != 0) {
    				wbemIDFailedNum = 0;
    				modifyMAOFlag = true;
  					ourDebugLogger.fine(" <<<<connection is okay, reset wbemIDFailedNum to 0 for MAO=" + aMao.getIPAddress() + ">>>>");
			
    			}
    		} 
    		else {
				ourDebugLogger.fine(" <<<<    connection failed for MAO=" + aMao.getIPAddress() + "    >>>>");

   				// The threshold is tested against the stored count before incrementing. With the
   				// default 20, a stored 19 becomes 20 on the next failure, and the failure after
   				// that finds 20 >= 20 and removes the agent's paths.
   				if(wbemIDFailedNum >= maxWBEMIDFailed) {
   					// Deletes all objects of this agent, then clears WBEM support on curNode only;
   					// the count is not written back afterwards.
   					managementPathManager.removeAllMPOsForAMAO(aMao);
   					ourDebugLogger.fine("    ---> removed all mpos, credentials for mao IP=" + aMao.getIPAddress() + 
   																", port=" + aMao.getPortNumber() + aMao.getMaoType() );
    		
    				Set<MxNode> nodes = new HashSet<MxNode>();
    				nodes.add(curNode);
    				managementPathManager.removeWBEMProtocolSupport(nodes);
    				modifyMAOFlag = false;
    			}
    			else {
    				modifyMAOFlag = true;
    				wbemIDFailedNum++;
    				ourDebugLogger.fine("    ---> change the WBEM ID Failed count for mao IP=" + aMao.getIPAddress() + 
    							", port=" + aMao.getPortNumber() + ", to " + wbemIDFailedNum);
    			}
    		}
    		// Written through modifyMpo, so the update is validated, audited and credential-synced
    		// like any other modification.
    		if(modifyMAOFlag == true) {
    			tmpWbemFailed = String.valueOf(wbemIDFailedNum);
    			aMao.setClientAttribute(WBEBID_FAILED_COUNT_ATTR_NAME, tmpWbemFailed);
    			modifyMpo(coreTran, aMao);
       			ourDebugLogger.fine(" ---> mao is modified to update number of wbem id failed to " + tmpWbemFailed + 
   																", port=" + aMao.getPortNumber() + ", type=" +aMao.getMaoType() + 
								", for IP=" + aMao.getIPAddress());
    		}
 		} catch(MxException e) {
    		ourDebugLogger.exception(e);
    	}
		ourDebugLogger.exit(METHOD_NAME);
	}
}
