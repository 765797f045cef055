package com.hp.mx.core.tools.identification.associations;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Static helpers that write MxNode changes through the default node controller. Every failure is
 * logged and reported as a null or false result, never rethrown, so callers must check the return
 * value.
 */
public class AssociationHandlerUtility
{
	
	/**
	 * Shared by all helpers here. Warnings cover bad arguments, exception() covers failed
	 * controller calls, and fine() traces the modify path.
	 */
	private static DebugSubsystem debugOutput = new DebugSubsystem( AssociationHandlerUtility.class );
	
	/**
	 * @param nodeForUpdate - the node to modify in the database
	 * @return returns the updated MxNode as read back from the database by its key,
	 * or null if the update failed
	 */
	public static MxNode updateNodeToDB (MxNode nodeForUpdate)
	{
		// Stays null unless both the modify and the read-back succeed.
		MxNode updatedNode = null; 
		
		// A null node is rejected before any controller call, so no transaction is opened.
		if (nodeForUpdate == null)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateNodeToDB() - premature exit"
		                        + "\nreason  = one of the REQUIRED parameters passed to this function is null"
				                + "\n********************************************************" );
			return null;
		}
		try 
		{
			// The key is captured before modifyNode, so the read-back uses the key the caller
			// supplied, whatever the modify does to the object.
			int nDeviceKey = nodeForUpdate.getDeviceKey();
			// Each call opens a new MxCoreTransaction. This helper never joins a caller's
			// transaction. The false flag is passed through unchanged to modifyNode.
			MxNodeController.getDefaultControllerNoEx().modifyNode( new MxCoreTransaction(), nodeForUpdate, false);
			// Reading back by key returns the stored state rather than the caller's possibly
			// partial object.
			updatedNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey( nDeviceKey );
			return updatedNode;
		} 
		catch (MxInvalidTransactionException e) 
		{
			// Every catch below follows the same pattern: log the node's identity fields and
			// return null. Adding a new checked exception to modifyNode or getNodeByKey requires a
			// matching clause here.
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxInvalidTransactionException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxObjectPersistenceException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxObjectPersistenceException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxDuplicateNodeException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxDuplicateNodeException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxInvalidNodeOperationException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxInvalidNodeOperationException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}		
		catch (MxUndefinedNodeException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxUndefinedNodeException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxInvalidUserException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxInvalidUserException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}		
		catch (MxUndefinedUserException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxUndefinedUserException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxUnauthorizedUserException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxUnauthorizedUserException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
		catch (MxNodeIsNotLockedException e) 
		{
			debugOutput.exception(  "\n********************************************************"
					+ "\nAssociationHandlerUtility.updateNodeToDB() - MxNodeIsNotLockedException"
                    + "\n\tnode name \t     = " + nodeForUpdate.getDeviceNameStandard()
                    + "\n\tnode IP         = " + nodeForUpdate.getWorkingAddress()
                    + "\n\tnode DB key     = " + nodeForUpdate.getDeviceKey()                    
                    + "\n\tnode UID        = " + nodeForUpdate.getUniqueIdentifier()
			        + "\n********************************************************" );
			return null;
		}
	}
	
	/**
	 * Adds or modifies a node keyed by its unique identifier rather than by its database key. If
	 * no node is found for the UID, the node is added; otherwise it is modified and read back by
	 * UID. Returns the stored node, or null on a null argument, a missing UID or any failure.
	 */
	public static MxNode updateNodeToDBWithUID (MxNode nodeForUpdateWithUID)
	{
		// These four flags are used only in log output and never affect which path is taken.
		boolean bComplexNode = false;
		boolean bPureNParNode = false;
		boolean bVParMonNode = false;
		boolean bSGClusterNode = false;

		if (nodeForUpdateWithUID == null)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - premature exit"
		                        + "\nreason  = one of the REQUIRED parameters passed to this function is null"
				                + "\n********************************************************" );
			return null;
		}
		else
		{
			// A "Complex" device type, compared without regard to case, skips the subtype checks,
			// so at most one flag is ever set.
			if (nodeForUpdateWithUID.getDeviceType().equalsIgnoreCase( "Complex"))
			{
				bComplexNode = true;
			}
			else
			{
				// The subtype checks form a precedence order: vParMon first, then nPar, then SG
				// cluster. A node carrying several of these subtypes is reported only under the
				// first match.
				if (nodeForUpdateWithUID.getDeviceSubTypes().contains( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() ) )
				{
					bVParMonNode = true;
				}
				else if (nodeForUpdateWithUID.getDeviceSubTypes().contains( NodeSubTypeMapper.NPAR_SUBTYPE.toString() ) )
				{
					bPureNParNode = true;			
				}
				else if (nodeForUpdateWithUID.getDeviceSubTypes().contains( NodeSubTypeMapper.SVCGRD_SUBTYPE.toString() ))
				{
					bSGClusterNode = true;					
				}					
			}
		}
		String nodeForUpdateUID = nodeForUpdateWithUID.getUniqueIdentifier();
		// Both null and empty UIDs are rejected, because the lookup and the read-back below both
		// depend on the UID.
		if (nodeForUpdateUID == null || nodeForUpdateUID.length() == 0)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - premature exit"
		                        + "\nreason =  This API requires that the following node have uniqueIdenfier defined:"
								+ "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
								+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
								+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
								+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
								+ "\n\tIs node complex = " + bComplexNode
								+ "\n\tIs pure nPar    = " + bPureNParNode
								+ "\n\tIs node vParMon = " + bVParMonNode
								+ "\n\tIs SG Cluster   = " + bSGClusterNode
						        + "\n********************************************************" );
			return null;
		}
		else
		{
			// On any exception below, the reassignments in this block have not completed, so the
			// catch handlers log the caller's original node.
			try
			{
				MxNode nodeCheck = null;
				try
				{	// a failed lookup by UID is treated as no existing node, so the node gets added
					nodeCheck = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(nodeForUpdateUID);
				}
				catch (MxException ex)
				{
					// Any MxException from the lookup, not only "not found", leads to the add
					// path.
					nodeCheck = null;
				}
				if (nodeCheck == null)
				{
					// The reference is replaced with whatever addNodeToDBWithUID returns. A null
					// here is caught by the check further down.
					nodeForUpdateWithUID = addNodeToDBWithUID (nodeForUpdateWithUID);
				}
				else
				{
					debugOutput.fine("\n********************************************************"
			                + "\nAssociationHandlerUtility.updateNodeToDBWithUID() - DEBUG"
							+ "\nreason =  nodeCheck != null"
					        + "\n          About to call MxNodeController.getDefaultControllerNoEx().modifyNode() API"
			                + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
							+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
							+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
							+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
							+ "\n\tIs node complex = " + bComplexNode
							+ "\n\tIs pure nPar    = " + bPureNParNode
							+ "\n\tIs node vParMon = " + bVParMonNode
							+ "\n\tIs SG Cluster   = " + bSGClusterNode
	                        + "\n********************************************************");
					
					// A new transaction is used here too, and the flag matches updateNodeToDB.
					MxNodeController.getDefaultControllerNoEx().modifyNode( new MxCoreTransaction(), nodeForUpdateWithUID, false);

					debugOutput.fine("\n********************************************************"
			                + "\nAssociationHandlerUtility.updateNodeToDBWithUID() - DEBUG"
							+ "\nreason =  nodeCheck != null"
					        + "\n          AFTER the call MxNodeController.getDefaultControllerNoEx().modifyNode() API"
			                + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
							+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
							+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
							+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
							+ "\n\tIs node complex = " + bComplexNode
							+ "\n\tIs pure nPar    = " + bPureNParNode
							+ "\n\tIs node vParMon = " + bVParMonNode
							+ "\n\tIs SG Cluster   = " + bSGClusterNode
	                        + "\n********************************************************");					
					// return proper node
					nodeForUpdateWithUID = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(nodeForUpdateUID);
				}
				// Covers both a null result from the add and a failed read-back after the modify.
				if (nodeForUpdateWithUID == null)
				{
					return null;
				}
			} 
			catch (MxInvalidTransactionException ex) 
			{
				// The specific handlers log the exception type. The MxException clause last
				// catches any remaining MxException from these calls. The same node and flag
				// details are logged in every case.
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxInvalidTransactionException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );
				return null;
			} 			
	
			catch (MxDuplicateNodeException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxDuplicateNodeException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );
				return null;
			}
			catch (MxInvalidNodeOperationException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxInvalidNodeOperationException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );
				return null;
			}		
			catch (MxUndefinedNodeException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxUndefinedNodeException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );			
				return null;
			}
			catch (MxObjectPersistenceException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxObjectPersistenceException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );			
				return null;
			}	
			catch (MxException ex) 
			{
				debugOutput.exception( "\n********************************************************"
						+ "\nAssociationHandlerUtility.updateNodeToDBWithUID() - MxException"
                        + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
                        + "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
                        + "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
                        + "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
						+ "\n\tIs node complex = " + bComplexNode
						+ "\n\tIs pure nPar    = " + bPureNParNode
						+ "\n\tIs node vParMon = " + bVParMonNode
						+ "\n\tIs SG Cluster   = " + bSGClusterNode
				        + "\n********************************************************" );				
				return null;
			}
			// Reached only on success, so nodeForUpdateWithUID here is the stored node returned by
			// the add or by the read-back.
			debugOutput.fine("\n********************************************************"
	                + "\nAssociationHandlerUtility.updateNodeToDBWithUID()"
					+ "\nreason =  Able to update into DB, the following node with uniqueIdenfier:"
	                + "\n\tnode name \t     = " + nodeForUpdateWithUID.getDeviceNameStandard()
					+ "\n\tnode IP         = " + nodeForUpdateWithUID.getWorkingAddress()
					+ "\n\tnode DB key     = " + nodeForUpdateWithUID.getDeviceKey()                    
					+ "\n\tnode UID        = " + nodeForUpdateWithUID.getUniqueIdentifier()
					+ "\n\tIs node complex = " + bComplexNode
					+ "\n\tIs pure nPar    = " + bPureNParNode
					+ "\n\tIs node vParMon = " + bVParMonNode
					+ "\n\tIs SG Cluster   = " + bSGClusterNode
	                + "\n********************************************************");			
		}
		return nodeForUpdateWithUID;
	}	
	
	/**
	 * @param targetNode - is a valid MxNode that will get the client attribute updated
	 * @param strClientAttribName - is a string containing the data for the client attribute name
	 * @param strClientAttribValue - is a string containing the data for the client attribute value
	 * @return returns a boolean value, TRUE if the routine has completed successfully
	 * 			or has FALSE to indicate one or more failure conditions has occurred
	 * 
	 */
	public static boolean updateClientAttribute (MxNode targetNode, String strClientAttribName, String strClientAttribValue)
	{
		// Starts as true and is cleared only by the blank-value case. The null case returns early
		// instead.
		boolean bResult = true;

		// A null in any argument returns false without touching the node and without logging node
		// details, since targetNode itself may be null.
		if (targetNode == null || strClientAttribName == null || strClientAttribValue == null)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateClientAttribute() - premature exit"
				                + "\nreason  = one of the REQUIRED parameters passed to this function is null"
				                + "\n********************************************************" );
			return false;
		}		
		// An empty name or an empty value is refused, and the node keeps its previous attribute.
		// Strings made only of whitespace are not empty and are stored as given.
		if (strClientAttribName.compareTo( "" ) == 0 || strClientAttribValue.compareTo( "" ) == 0)
		{
			debugOutput.warning( "\n********************************************************"
								+ "\nAssociationHandlerUtility.updateClientAttribute() - info"
								+ "\nreason  = One or both client attribute name/value data is blank"
								+ "\n\ttarget node\t\t= " + targetNode.getDeviceNameStandard()
								+ "\n\ttarget IP\t\t\t= " + targetNode.getWorkingAddress()
								+ "\n\ttarget DB key    \t= " + targetNode.getDeviceKey()             
								+"\n\ttarget UID\t\t\t= " + targetNode.getUniqueIdentifier()
								+"\n\ttarget device type = " + targetNode.getDeviceType()
				                + "\n********************************************************" );
			// Here the node is left unchanged and false is returned, matching the null case.
			bResult = false;
		}
		else
		{		
			targetNode.setClientAttribute( strClientAttribName, strClientAttribValue );
		}
		
		return bResult;
		
	}

}
