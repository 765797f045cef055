package com.hp.mx.core.tools.identification.associations;
import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Stateless helper with only static members, so it needs no instance and can be called from any
 * association handler without setup.
 */
public class AssociationHandlerUtility
{
    /**
     * One logger shared by every call. Each failure path below writes a full block of member and
     * container details here before returning null.
     */
    private static DebugSubsystem debugOutput = new DebugSubsystem(AssociationHandlerUtility.class);
    
    /**
     * This method adds the provided member MRO/MAO's information to the
     * container node.
     * @param containerNode MxNode - contains the node being associated.
     * @param memberNode MxNode - contains the node that container must be associated to.
     * @param mroFromMemberNode CIMOMMRO - this is the MRO originally associated with the member node.
     * @param strProfile String - contains the profile to be implented locally in the container node by 
     * the memeber MRO.
     * @return CIMOMMRO - this is the new MRO associated to the container node that provides access to 
     * the same data as the member MRO.
     */
    public static CIMOMMRO addMemberMroToContainer(MxNode containerNode, MxNode memberNode, CIMOMMRO mroFromMemberNode, String strProfile)
    {
        // make sure the required parameters have been initialized with values
        //      i.e. are not null
        if((containerNode != null) && (memberNode != null) && (mroFromMemberNode != null) && (strProfile != null))
        {
            // validate every value of the member MRO that the new MRO is built from
            if(mroFromMemberNode.getMao() == null)
            {
                // Null MAO ends the call with a warning and a null result. This check must stay
                // first among the MRO checks, because the next check and most later log messages
                // call getMao().getIPAddress().
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason =  MAO is NULL from the following member MRO\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // Only reached with a non-null MAO. The MAO's IP address is required because the MAO
            // object itself is handed unchanged to the container's new MRO.
            if(mroFromMemberNode.getMao().getIPAddress() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = no MAO IP address defined for the following member MRO\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // The credential is checked before its user name and password, since both of those are
            // read through getNodeCredential(). From this point on, the log messages also print
            // the MAO IP, which the earlier checks guarantee is safe to read.
            if(mroFromMemberNode.getNodeCredential() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = Credential is NULL for the following member MRO\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // A null user name aborts the call, because the container credential built below
            // copies it directly.
            if(mroFromMemberNode.getNodeCredential().getUsername() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = user name from member's mro node credential is NULL\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key    = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // A null password aborts the call for the same reason. The password is never written
            // to any log message; only the user name is.
            if(mroFromMemberNode.getNodeCredential().getPassword() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = password from member's mro node credential is NULL\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // Name space and CIM CS path are copied unchanged into the new MRO, so both must be
            // present. From here on, log messages also print the member user name, which is known
            // to be non-null by now.
            if(mroFromMemberNode.getNameSpace() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = NO name space defined in member's mro node\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            // This is the last validation. Once it passes, every value that the new MRO or the log
            // messages read from the member MRO is non-null.
            if(mroFromMemberNode.getCimCSPath() == null)
            {
                debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = NO CS Path defined in member's mro node\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey() + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername() + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }

            // credential for the container node, reusing the member MRO's user name and password
            MxCredential mroMxCredential = new MxCredential(containerNode.getDeviceNameStandard(), "wbem", mroFromMemberNode.getNodeCredential().getUsername(), mroFromMemberNode.getNodeCredential().getPassword(), containerNode.getGUID().toString());
            
            // The new MRO is built locally and only persisted by addMpo below. If any step before
            // that throws, nothing is stored.
            CIMOMMRO newCIMOMMRO = new CIMOMMRO();
            // Stays null unless addMpo returns normally. The catch blocks all return early, so the
            // code after the try only runs with the value addMpo produced.
            CIMOMMRO returnCIMOMMRO = null;

            // The new MRO is keyed to the container's LUID, not the member's. That is what makes
            // the member's data reachable through the container node.
            newCIMOMMRO.setNodeLUID(containerNode.getLUID());
            // The credential mixes sources: the device name and GUID come from the container, the
            // fixed type string is "wbem", and the user name and password are copied from the
            // member MRO. For example, a member credential with user "admin" yields a container
            // credential with user "admin" under the container's own name and GUID.
            newCIMOMMRO.setNodeCredential(mroMxCredential);
            
            // set the MRO's managing type
            newCIMOMMRO.setManagingType(1);
            // reuse the member MRO's MAO
            newCIMOMMRO.setMao(mroFromMemberNode.getMao());

            // reuse the member MRO's name space
            newCIMOMMRO.setNameSpace(mroFromMemberNode.getNameSpace());

            // the new MRO supports the requested profile
            newCIMOMMRO.addProfile(strProfile);
                
            // reuse the member MRO's CIM CS path
            newCIMOMMRO.setCimCSPath(mroFromMemberNode.getCimCSPath());
            
            // All the listed persistence and MPO exceptions are handled identically: log the
            // context, then return null. Adding a new checked exception to addMpo needs another
            // catch here or a throws clause.
            try
            {
                // Each call opens a fresh MxCoreTransaction just for this add, so the new MRO is
                // not grouped with any work the caller has in progress. The cast expects addMpo to
                // hand back a CIMOMMRO. Every exception caught below is logged and turned into a
                // null return, so callers cannot tell a failed add from bad input except by
                // reading the log.
                returnCIMOMMRO = (CIMOMMRO) MpoController.getDefaultController().addMpo(new MxCoreTransaction(), newCIMOMMRO);
            }
            catch(MxUndefinedNodeException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxUndefinedNodeException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxMpoPersistenceException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxMpoPersistenceException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxObjectPersistenceException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxObjectPersistenceException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxDuplicateMpoException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxDuplicateMpoException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxInvalidTransactionException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxInvalidTransactionException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;            
            }
            catch(MxInvalidMpoOperationException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxInvalidMpoOperationException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxInvalidMpoException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxInvalidMpoException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            catch(MxUndefinedMpoException ex)
            {
                debugOutput.exception("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - MxUndefinedMpoException\n\tmember MRO name space   = " + mroFromMemberNode.getNameSpace() + "\n\tmember MRO CIM CS path  = " + mroFromMemberNode.getCimCSPath() + "\n\tmember MRO MAO IP       = " + mroFromMemberNode.getMao().getIPAddress() + "\n\tmember MRO node key     = " + mroFromMemberNode.getNodeKey()  + "\n\tmember MRO user name    = " + mroFromMemberNode.getNodeCredential().getUsername()  + "\n\tmember node             = " + memberNode.getDeviceNameStandard() + "\n\tmember IP               = " + memberNode.getWorkingAddress() + "\n\tmember device key       = " + memberNode.getDeviceKey() + "\n\tmember UID              = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node          = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP            = " + containerNode.getWorkingAddress() + "\n\tcontainer device key    = " + containerNode.getDeviceKey() + "\n\tcontainer UID           = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile             = " + strProfile + "\n********************************************************");
                return null;
            }
            
            // This success log reads the returned MRO's MAO and credential. It therefore expects
            // addMpo to give back an object with both set, not just the one passed in.
            debugOutput.fine("\n********************************************************\nAssociationHandlerUtility:addMemberMroToContainer()\nreason = added the following MRO/MAO to the container:\n\tcontainer MRO name space  = " + returnCIMOMMRO.getNameSpace() + "\n\tcontainer MRO CIM CS path = " + returnCIMOMMRO.getCimCSPath() + "\n\tcontainer MRO MAO IP      = " + returnCIMOMMRO.getMao().getIPAddress() + "\n\tcontainer MRO node key    = " + returnCIMOMMRO.getNodeKey()  + "\n\tcontainer MRO user name   = " + returnCIMOMMRO.getNodeCredential().getUsername() + "\n\tmember node               = " + memberNode.getDeviceNameStandard() + "\n\tmember IP                 = " + memberNode.getWorkingAddress() + "\n\tmember device key         = " + memberNode.getDeviceKey() + "\n\tmember UID                = " + memberNode.getUniqueIdentifier() + "\n\tcontainer node            = " + containerNode.getDeviceNameStandard() + "\n\tcotnainer IP              = " + containerNode.getWorkingAddress() + "\n\tcontainer device key      = " + containerNode.getDeviceKey() + "\n\tcontainer UID             = " + containerNode.getUniqueIdentifier() + "\n\tMRO profile               = " + strProfile + "\n********************************************************");

            // A non-null result means the new MRO was persisted for the container. Callers must
            // treat null as "no association made".
            return returnCIMOMMRO;
        }
        else
        {
            // Any null argument makes the whole call a no-op that returns null. Unlike the checks
            // above, this warning does not say which argument was missing.
            debugOutput.warning("\n********************************************************\nAssociationHandlerUtility.addMemberMroToContainer() - premature exit\nreason = one of the REQUIRED parameters to this API is null\n********************************************************");
            return null;
        }
    }

}
