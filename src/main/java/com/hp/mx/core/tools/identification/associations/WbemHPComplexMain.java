package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.identification.IdentifyHPVirtualTypes;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.util.Enumeration;
import java.util.Vector;

public class WbemHPComplexMain {

	//////////////////////////////////////////////////////////////////////
	//DATA MEMBERS
	//////////////////////////////////////////////////////////////////////
	private static DebugSubsystem debugOut = new DebugSubsystem(WbemHPComplexMain.class);

	//vector of WbemAlgorithmsFromDB members
	private static Vector m_algorithmRunBySequenceList = null;

	//vector of subclasses of: AnyWbemComplexAlgorithmIfc
	private Vector m_algorithmTypesInstanceList = null;

	//////////////////////////////////////////////////////////////////////
	//CONSTRUCTION
	//////////////////////////////////////////////////////////////////////

/*************************************************************************
*                                                                        *
*                          Constructors                                  *  
*                                                                        *
*************************************************************************/
	public WbemHPComplexMain(){
	
		// Both lists are filled lazily on the first association call, not here.
		initializeMemberVariables();	//initialize member variables
 
	}//end constructor
 

/*******************************************************************************
*	private void initializeMemberVariables()                                   * 
*       Resets both algorithm vectors                                          *
********************************************************************************/
	private void initializeMemberVariables(){
	
		// This clears the static list shared by all instances, so building a new object forces the
		// next load to read the database again.
		synchronized (WbemHPComplexMain.class) {
			m_algorithmRunBySequenceList = null;
		}
		m_algorithmTypesInstanceList = null;
	
	}//end initializeMemberVariables

 
/*************************************************************************************
* private void getWbemComplexAlgorithmsRunBySequenceList()                           * 
**************************************************************************************/
	private void getWbemComplexAlgorithmsRunBySequenceList(){
	
		Enumeration wbemComplexAlgorithmsEnum = null;
		WbemAlgorithmsFromDB aWbemComplexAlgorithms = null;
		WbemAlgorithmsFromDB oneAlgorithm = null;
		
		Vector algorithmsListFromDB = WbemAlgorithmsFromDB.getAllWBEMAlgoritmsFromDB("WbemComplexAlgorithms");
	
		//reset in case it was dirty
		m_algorithmRunBySequenceList = new Vector();
		
		//get the Enumeration interface to this Collection 
		wbemComplexAlgorithmsEnum = algorithmsListFromDB.elements();
	       
		//============================
		//LOOP:
		//============================
		while (wbemComplexAlgorithmsEnum.hasMoreElements() ) {
			// Insertion sort by getSequence(): the new entry goes before the first entry with a
			// strictly greater sequence, so equal sequences keep database order. Example: list
			// sequences 1,3,3 and a new 3 gives 1,3,3,3, while a new 2 gives 1,2,3,3.
			aWbemComplexAlgorithms = (WbemAlgorithmsFromDB)wbemComplexAlgorithmsEnum.nextElement();
		
			//====================================================
			//Insert this object in its sequencial location
			//====================================================
			boolean hasInserted = false;
			// The size is taken once, before any insert, and the inner loop stops right after an
			// insert, so this count stays valid for the append below.
			int algorithmRunSequenceListSize = m_algorithmRunBySequenceList.size();
		
			int index=0;
			int sequenceFromDB;
			int sequenceFromRunList;
			
			try {
				while ((hasInserted==false) && (index<algorithmRunSequenceListSize)) {
			
	 				oneAlgorithm = null;
	 				oneAlgorithm = (WbemAlgorithmsFromDB)m_algorithmRunBySequenceList.elementAt(index);
				
	 				//get the sequence for the database queue
	 				sequenceFromDB = aWbemComplexAlgorithms.getSequence();
				
	 				//get the sequence from the vector element
	 				sequenceFromRunList = oneAlgorithm.getSequence();
				
	 				//check if we should insert
	 				if (sequenceFromRunList>sequenceFromDB) {
	 					m_algorithmRunBySequenceList.insertElementAt(aWbemComplexAlgorithms, index);
	 					hasInserted = true;
	 				}	
 			
	 				index++;
 			
	 			}//end loop
 		
 			
	 			//=====================================================================
	 			//If never inserted into the vector then we need to add to end of list
	 			//=====================================================================
	 			if (hasInserted==false){
				
	 				// No entry had a greater sequence, so the entry goes at the end; on an empty
	 				// list it becomes the first element.
	 				m_algorithmRunBySequenceList.insertElementAt(aWbemComplexAlgorithms, algorithmRunSequenceListSize);
	 				hasInserted = true;
				
	 			}//end if at end of list
			
			}//end try
 		
 			catch (Exception e) {
 				// Any exception drops only this one database entry; the remaining entries are
 				// still sorted in.
 				DebugOutput.log(debugOut, 20, 
 								"\nWbemHPComplexMain::getWbemComplexAlgorithmsRunBySequenceList(): " +
				  "Exception");
 				//skip it
 			}
		}//end while loop
	}//end getWbemComplexAlgorithmsRunBySequenceList

 
/*************************************************************************************
* private void instantiateAllWbemComplexAlgorithms()                                 * 
**************************************************************************************/
	private void instantiateAllWbemComplexAlgorithms(){
	
		Enumeration wbemComplexAlgorithmsEnum = null;
		WbemAlgorithmsFromDB aWbemComplexAlgorithms = null;
		AnyWbemComplexAlgorithmIfc algorithmInstance = null;
		String algorithmClassName = null;
		Class algorithmClassObject = null;
	
		//reset in case it was dirty
		m_algorithmTypesInstanceList = new Vector();
		
		//===================================================================================
		// Let's pause here for a moment and go over the vector of algorithms, which are 
		// run by a sequencial order, and create Class objects for each algorithm input 
		// since the names are class names but are represented as strings
		//===================================================================================
		
		//get the Enumeration interface to this Collection 
		wbemComplexAlgorithmsEnum = m_algorithmRunBySequenceList.elements();
	      
		//===============================================================
		//NOTE!!! There is a potential exception we need to be prepared
		//for here. The class that we have in the database may not be
		//found.That's the reason for the try/catch block here
		//===============================================================
		try {
			//============================
			//LOOP:
			//============================
			while (wbemComplexAlgorithmsEnum.hasMoreElements() ) {
			
				// One try block covers the whole loop, so the first class that cannot be found,
				// created or cast stops instantiation; algorithms before it are kept and the ones
				// after it are skipped.
				DebugOutput.log(debugOut, 20, 
								"\nWbemHPComplexMain::instaniateAllWbemComplexAlgorithms() - info\n" +
				  "Getting algorithm class objects from names");
			
				aWbemComplexAlgorithms = (WbemAlgorithmsFromDB)wbemComplexAlgorithmsEnum.nextElement();
				if ( aWbemComplexAlgorithms != null) {
					// The stored name is trimmed before lookup, so padding in the database value
					// does not break Class.forName.
					algorithmClassName = aWbemComplexAlgorithms.getAlgorithmClassName().trim();	  	
					algorithmClassObject = Class.forName(algorithmClassName);
					// The class needs an accessible no-argument constructor and must implement
					// AnyWbemComplexAlgorithmIfc, or the catch below ends the loop.
					algorithmInstance = (AnyWbemComplexAlgorithmIfc)algorithmClassObject.newInstance();
					m_algorithmTypesInstanceList.addElement(algorithmInstance);
				}//end-if
			}//end-while
		}//end try
		catch (Exception e) {
			DebugOutput.log(debugOut, 20, 
							"WbemHPComplexMain::instaniateAllWbemComplexAlgorithms(): exception ");
		}//end catch
	 
	}//end instantiateAllWbemComplexAlgorithms

 
/*************************************************************************************
* private synchronized void loadAllWbemComplexAlgorithms( )                          * 
**************************************************************************************/
	private synchronized void loadAllWbemComplexAlgorithms(){
	
		synchronized (WbemHPComplexMain.class) {
		//if the vector is empty or if (somehow) it was never initialized
		if (m_algorithmRunBySequenceList==null || m_algorithmRunBySequenceList.isEmpty() ) {
			// The sorted list is static and is rebuilt only when null or empty, so every instance
			// shares the first loaded ordering and later database changes are not picked up here.
			getWbemComplexAlgorithmsRunBySequenceList();
		}
    
		//create Class objects from names
		//This is the vector m_algorithmTypesInstanceList where we instantiate for later usage
		instantiateAllWbemComplexAlgorithms();
		}
	    
	}//end loadAllWbemComplexAlgorithms

 
/*************************************************************************************
* Sets the device type of the given node to "Complex" and stores the change, unless  *
* the node already has this type.                                                    *
**************************************************************************************/
	private static void changeNodeTypeToComplex(MxNode aNode){
	
	    MxCoreTransaction tx = null;
	    	      
		// Only a node whose type is not yet "Complex" is changed and written, which saves a
		// database write on repeated discovery. getDeviceType() must not return null here.
		if (aNode.getDeviceType().equals("Complex")==false) {
		  
			aNode.setDeviceType("Complex");
		  
			try {
				tx = new MxCoreTransaction();
 				// A failed write is logged and ignored; the in-memory node keeps the "Complex"
 				// type either way.
 				MxNodeController.getDefaultControllerNoEx().modifyNode(tx, aNode, false);
			}//end try
	  
			catch (MxException aMxException) {
				DebugOutput.log(debugOut, 20, 
								"\nWbemHPComplexMain::changeNodeTypeToComplex(): MxException " 
								+ "\n\tComplex name        = " + aNode.getDeviceNameStandard() 
								+ "\n\tComplex IP          = " + aNode.getWorkingAddress()
								+ "\n\tComplex Device Type = " + aNode.getDeviceType()
								+ "\n\n");
					
				//===========================
				// We don't have to do anything 
				//===========================
			}//end catch
		}//end if aNode is not yet a Complex
	    
	}//end changeNodeTypeToComplex

	
/*************************************************************************************
* The compex node could have been possibly added by another thread when we attempted *
* to add the same compex node again                                                  *
**************************************************************************************/
	private static MxNode attemptToGetComplexNodeAgain(String strComplexName, MxNode memberNode){
	
		MxNode complexNode = null;	
		
		try {
			// The node is read by name only; a lookup failure of any listed kind returns null and
			// the caller gets no complex node.
			complexNode = MxNodeController.getDefaultController().getNodeByNodeOrHostName(strComplexName);
			return complexNode;
		}//end try
		catch (MxUndefinedNodeException e1) {
			DebugOutput.log(debugOut, 20, 
							"WbemClusterMain::attemptToGetClusterNodeAgain(): MxUndefinedNodeException" +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
		catch (MxObjectPersistenceException e1) {
	    	debugOut.error("WbemClusterMain::attemptToGetClusterNodeAgain - MxObjectPersistenceException" +
							"\n\tComplex name = " + strComplexName + 
							"\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
							"\n\tmember IP    = " + memberNode.getWorkingAddress() +
							"\n\n");
			return null;
		}//end catch
		catch (MxInvalidNodeNameException e2) {
			debugOut.error("WbemClusterMain::attemptToGetClusterNodeAgain - MxInvalidNodeNameException " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
	
	}//end attemptToGetComplexNodeAgain

	
/*************************************************************************************
* This method should be called only when getComplexNode() method is unable to get    *
* the complex node from the database. It basically creates the corresponding complex *
* node and adds it to the data base                                                  *
**************************************************************************************/
	private static MxNode createComplexNode(String strComplexName, String strComplexUUID, MxNode memberNode){
	
		// The WBEM protocol and UUID are set on the new node before it is added, so the first
		// stored copy already carries them.
		MxNode complexNode = new MxNode();
	    
	    //==================
	    //set the node name
	    //==================
	    MxCoreTransaction tx = null;	  
		try {
			complexNode.setDeviceName(strComplexName);
			complexNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");
			// A null UUID is allowed; the node is then created without an agent UUID.
			if (strComplexUUID!=null) {
			  DebugOutput.log(debugOut, 20, 
							  "\nWbemHPComplexMain::createComplexNode() - info" +
				  "\nComplex UUID is DEFINED" +
				  "\n\tComplex name = " + strComplexName + 
				  "\n\tComplex UUID = " + strComplexUUID + 
				  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
				  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
				  "\n\n");
				  
			  complexNode.setAgentUUID(strComplexUUID);  
			}
			else {
			  DebugOutput.log(debugOut, 20, 
							  "\nWbemHPComplexMain::createComplexNode() - info" +
				  "\nComplex UUID is UNDEFINED" +
				  "\n\tComplex name = " + strComplexName + 
				  "\n\tComplex UUID = " + strComplexUUID + 
				  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
				  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
				  "\n\n");
			}
		}//end try
		catch (MxInvalidObjectNameException e) {
			DebugOutput.log(debugOut, 20, 
							"WbemHPComplexMain::createComplexNode(): " +
			  "- MxInvalidObjectNameException" +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			// If the name is rejected, nothing is written to the database.
			return null;
		}//end catch
      
  
		try {
		  tx = new MxCoreTransaction();
		  MxNodeController.getDefaultControllerNoEx().addNode(tx, complexNode);
      
		  // The node is read back by name after the add, so the caller gets the stored copy and
		  // not the local object.
		  complexNode = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(strComplexName);
		}//end try
		catch (MxUndefinedNodeException ex2) {
			debugOut.exception(ex2);
			debugOut.error("\nWbemHPComplexMain::createComplexNode - MxUndefinedNodeException " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
		catch (MxInvalidIPAddressException ex2) {
			debugOut.exception(ex2);
			debugOut.error("\nWbemHPComplexMain::createComplexNode - MxInvalidIPAddressException " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
		catch (MxInvalidNodeNameException ex2) {
			debugOut.exception(ex2);
			debugOut.error("\nWbemHPComplexMain::createComplexNode - MxInvalidNodeNameException " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
		catch (MxDuplicateNodeException ex2) {
			debugOut.exception(ex2);
			debugOut.error("\nWbemHPComplexMain::createComplexNode - MxDuplicateNodeException " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			  
			//===================================================================
			// The node could have been possibly added by another thread
			// when we attempted to add the same node the second time
			//===================================================================
			complexNode = attemptToGetComplexNodeAgain(strComplexName, memberNode);
			// A duplicate means the node already exists, most likely from a concurrent add, so the
			// existing node is looked up instead of failing; this can still return null.
			return complexNode;
		}//end catch
		catch (MxObjectPersistenceException ex2) {
			debugOut.exception(ex2);
			debugOut.error("\nWbemHPComplexMain::createComplexNode - MxObjectPersistenceExceptione " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
		catch (MxInvalidTransactionException ex2) {
			debugOut.exception(ex2);
			debugOut.error("\nWbemHPComplexMain::createComplexNode - MxInvalidTransactionException " +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			return null;
		}//end catch
		
		return complexNode;
	    
	}//end createComplexNode

/*****************************************************************************************
* Gets the complex node by name from the database, creating it if it does not exist yet. *
* The node is then given the "Complex" device type, the WBEM protocol and, if known,     *
* the complex UUID as its agent UUID, and the changes are stored.                        *
*****************************************************************************************/
	public static MxNode getComplexNode(String strComplexName, String strComplexUUID, MxNode memberNode){

		//==============================================
		// get the node from the database if it exists
		//==============================================
		MxNode complexNode = null;
		try {
			// Found nodes and newly created ones both go through the same update steps below.
			complexNode = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(strComplexName);
		}//end try
		catch (MxUndefinedNodeException e1) {
			DebugOutput.log(debugOut, 20, 
							"\nWbemHPComplexMain::getComplexNode(): " +
			  "- MxUndefinedNodeException" +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
			//===========================================================================
			// complex node not found in database, create this node 
			// and store it in the database, then we will take care 
			// of the rest of the necessary items after this if-block
			//===========================================================================
			complexNode = createComplexNode(strComplexName, strComplexUUID, memberNode);
		}//end catch
		catch (MxInvalidNodeNameException e2) {
			// An invalid name leaves complexNode null, so the update steps are skipped and null is
			// returned.
			DebugOutput.log(debugOut, 20, 
							"\nWbemHPComplexMain::getComplexNode(): " +
			  "- MxInvalidNodeNameException" +
			  "\n\tComplex name = " + strComplexName + 
			  "\n\tComplex UUID = " + strComplexUUID + 
			  "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
			  "\n\tmember IP    = " + memberNode.getWorkingAddress() +
			  "\n\n");
		}//end catch
	  
		//========================================================
		// Complex node is in hand, now we need to change the
		// device type, add the WBEM protocol, and fix up the uuid
		//========================================================
		 
		//====================================================================
		//set the device type to "Complex"
		//Note: this method does nothing if the node is already of this type
		//====================================================================
		if (complexNode != null) {

    	MxCoreTransaction tx = null;      
    	// This may already write the node once; the full write below stores it again with the
    	// protocol and UUID.
    	changeNodeTypeToComplex(complexNode);

		//=====================
		//set the WBEM protocol
		//=====================
		complexNode.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO, "1.0");

		//========================
		//set the node's agent id, i.e., the complex UUID
		//========================
		if (strComplexUUID!=null) {
			// The client attribute stores the UUID upper-cased, while the agent UUID keeps the
			// casing as given.
			complexNode.setClientAttribute("MP_COMPLEX_UUID", strComplexUUID.toUpperCase()); 
			complexNode.setAgentUUID(strComplexUUID);
		}
		else {
			DebugOutput.log(debugOut, 20, 
							"\nWbemHPComplexMain::getComplexNode() - info" +
			"\nComplex UUID is NOT defined" +
      "\n\tComplex name = " + strComplexName + 
      "\n\tComplex UUID = " + strComplexUUID + 
      "\n\tmember node  = " + memberNode.getDeviceNameStandard() + 
      "\n\tmember IP    = " + memberNode.getWorkingAddress() +
      "\n\n");
		}
	    
		//==========================================================
		//update the database with this newly changed complex node.
		//==========================================================
		try {
			tx = new MxCoreTransaction();
			// A failed write is only logged; the node is still returned with its in-memory
			// changes.
			MxNodeController.getDefaultControllerNoEx().modifyNode(tx, complexNode, false);
		}//end try
		catch (MxException aMxException) {
			DebugOutput.log(debugOut, 20, 
							"\nWbemHPComplexMain::getComplexNode(): MxException" 
							+ "\n\tComplex name = " + strComplexName
							+ "\n\tComplex UUID = " + strComplexUUID 
							+ "\n\tmember node  = " + memberNode.getDeviceNameStandard() 
							+ "\n\tmember IP    = " + memberNode.getWorkingAddress()
							+ "\n\n");
		}//end catch
	      
		//========================================================
		//Attribute to indicate this is a complex node
		//========================================================
		complexNode.setClientAttribute("isThisAComplexNode", "yes");
      
    }//end-if not null
	    
    return complexNode;
	    
  }//end getComplexNode
	
	
/*****************************************************************************************
*                                                                                        *
*                          Public Methods                                                *
*                                                                                        *
* For some complex type such as vPar, IVM/VIO, and vPar/VIO mix-mode complex types, each *
* subtype of node may need pass a subset of the parameters to this method. The algorithm *
* instances will make sure it is doing the right subset of association operations.       *
*****************************************************************************************/
	public static NodeAssociations associateNodeToComplex(MxNode         node, 
														  String         strComplexName, 
														  String         strPartitionName, 
														  String         strPartitionNameLabel,
														  String         strOrigVMonitorName, 
														  String         strComplexUUID, 
														  MxWBEMConnect  mxWbemConnect
														  ){
    NodeAssociations    complexNodeAssoc = null;
    MxNode              targetNode       = null;
    NodeAssociationsManager   nodeAssocMgr     = null;

    //-------------------------------------------------
    // We must have the name, at least, the complex 
    // Name for this to work out
    //-------------------------------------------------
    if (strComplexName==null) {
      // Without a complex name no node or association can be built.
      return null;
    }
    
    
    //-------------------------------------------------------------------------
    // We are associating a vPar node to a vPar Complex. The association is
    // made for the host node of the vPar, which also gets the nPar subtype
    //-------------------------------------------------------------------------
    if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())
        && strPartitionName!=null 
        && strOrigVMonitorName!=null){
      targetNode = WbemHPvPar.getHostNode(node, strPartitionName, strPartitionNameLabel, strOrigVMonitorName, strComplexName); 
      if (targetNode == null){
        // With no host node there is nothing to associate, so the whole call gives up.
        return null;
      }
      // The host node is marked with the nPar subtype because the association is made at the nPar
      // level.
      targetNode.addDeviceSubType(NodeSubTypeMapper.NPAR_SUBTYPE.toString());

      if(strComplexUUID != null){
        // For a vPar host the complex UUID is stored upper-cased under a separate attribute from
        // the complex node's attribute.
        targetNode.setClientAttribute("MP_IPF_UUID", strComplexUUID.toUpperCase());
      }
      
      //---------------------------------------------------------------------------
      // An "Unknown" Linux node is turned into a server
      //---------------------------------------------------------------------------      
      if (targetNode.getDeviceType().equals("Unknown") 
          && targetNode.getOSType().equalsIgnoreCase("LINUX"))
      {
        targetNode.setDeviceType("Server");
      }

      try {
        // The name is captured before the write so the node can be read back from the database
        // with the same name.
        String strTargetNodeNameUsed = targetNode.getDeviceNameStandard();
        MxCoreTransaction tx = new MxCoreTransaction();
        MxNodeController.getDefaultControllerNoEx().modifyNode(tx, targetNode, false);
        
        //--------------------------------------------------------------------
        // Let's get the node from database after modifyNode(), rather than
        // returning the object we just updated for the database. This is
        // to get a copy from database, not based on some controlled copy
        //--------------------------------------------------------------------
        targetNode = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(strTargetNodeNameUsed);      
        if(targetNode == null){
          return null;
        }
      }//end try      
      catch (MxException aMxException) {
        DebugOutput.log(debugOut, 20, 
                        "\nWbemHPComplexMain::associateNodeToComplex(): MxException " +
                        "\nFailed in an attempt to add nPar subtype to vPar Montior node" + 
                        "\n\tnode name             = " + targetNode.getDeviceNameStandard() + 
                        "\n\tnode IP               = " + targetNode.getWorkingAddress() + 
                        "\n\tcomplex name          = " + strComplexName + 
                        "\n\tcomplex UUID          = " + strComplexUUID + 
                        "\n\tpartition name        = " + strPartitionName + 
                        "\n\torginal vmonitor name = " + strOrigVMonitorName + 
                        "\n\n");         
        //We don't have to do anything here
        if(targetNode == null){
          // targetNode is set before the try and only replaced by the read-back, so on a failure
          // it still holds the host node and processing goes on with it.
          return null;
        }
      }//end-catch
    }//end-if
    else{
      targetNode = node;
    }//end-else
	
	
	//-----------------------------------------------------------------------
    //We really want to set this here, the association is between the
    //nPar node (vPar node is treated as a part of the nPar) and its complex
    //-----------------------------------------------------------------------
    MxNode complexNode = getComplexNode( strComplexName, strComplexUUID, targetNode);
    if( complexNode == null ){
      DebugOutput.log(debugOut, 20, 
                      "\nWbemHPComplexMain::associateNodeToComplex() - info:" + 
                      "\nWe cannot get complex node" + 
                      "\n\tcomplex name = " + strComplexName + 
                      "\n\tcomplex UUID = " + strComplexUUID + 
                      "\n\tmember name  = " + targetNode.getDeviceNameStandard() +
                      "\n\tmember IP    =  " + targetNode.getWorkingAddress() + 
                      "\n\n " );
      return null;
    }//end if
    
    //--------------------------------------------------
    //get the device key of both the complex and the node
    //--------------------------------------------------
    int nComplexDeviceKey = complexNode.getDeviceKey();
    int nNodeDeviceKey    = targetNode.getDeviceKey();
    
    //----------------
    //get the instance
    //----------------
    try{
      // A failure to get the manager returns null after the complex node may already have been
      // created and updated.
      nodeAssocMgr = NodeAssociationsManager.getDefaultManager();
    }//end try
    catch( NodeAssociationsPersistenceException e ){
      debugOut.error("\nWbemHPComplexMain::associateNodeToComplex - " 
                     + "NodeAssociationsPersistenceException" + 
                     "\n\tcomplex name = " + complexNode.getDeviceNameStandard() + 
                     "\n\tcomplex UUID = " + strComplexUUID + 
                     "\n\tmember name  = " + targetNode.getDeviceNameStandard() + 
                     "\n\tmember IP    = " + targetNode.getWorkingAddress() + 
                     "\n\n "          );
      return null;
    }//end catch
    
    //--------------------------------------------------------
    //Put the device key pair into the Database if it's NOT in
    //--------------------------------------------------------
    try{
      //see if the relationship is already in the db
      if( nodeAssocMgr.getAssociatedDeviceKey(nNodeDeviceKey, "NodeToComplex") != nComplexDeviceKey ){

        //not there yet, add it to database
        complexNodeAssoc = nodeAssocMgr.getNodeAssociations(nComplexDeviceKey);

        //=============================================================================
        //check if any node associated with this complex yet. Null means not yet.
        //If this is the first time we discover a node that belongs to this complex,
        //we create the corresponding instance of association.
        //=============================================================================
        if( complexNodeAssoc == null ){
          // The first member found for a complex creates its association record, keyed by the
          // complex device key.
          complexNodeAssoc = new NodeAssociations( nComplexDeviceKey );
        }

        //===============================================================
        //set the in-memory topological tree
        //===============================================================
        complexNodeAssoc.initializeTopologyTree();

        //=============================================================
        //set the parent/child association in-member variable
        //=============================================================
        complexNodeAssoc.setTheAssociation(nNodeDeviceKey, nComplexDeviceKey, "NodeToComplex", false);

        //=============================================================
        //update the database
        //=============================================================
        nodeAssocMgr.update( complexNodeAssoc );
      }
    }//end try
    catch( Exception e ){
    // Any failure in lookup, link or update is caught here and ends with null; the complex node
    // stays in the database.
    debugOut.error("WbemHPComplexMain::associateNodeToComplex - NodeAssociationsPersistenceException" +
                     "\n\tcomplex name = " + complexNode.getDeviceNameStandard() + 
                     "\n\tcomplex UUID = " + strComplexUUID + 
                     "\n\tmember name  = " + targetNode.getDeviceNameStandard() + 
                     "\n\tmember IP    = " + targetNode.getWorkingAddress() + 
                     "\n\n "          );
      // Returning here skips the container MRO and status update.
      return null;
    }//end catch
    
	
    //------------------------------------------------------------------------
    // If the target node is a vPar Monitor node, no container member MRO is
    // created and the complex status is not updated here
    //------------------------------------------------------------------------
    CIMOMMRO complexMro = null;
    // vPar monitor nodes get no container MRO and no status update; the association above is still
    // kept.
    if (targetNode.getDeviceSubTypes().contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())==false){
        
      IdentifyHPVirtualTypes   idVirtual = new IdentifyHPVirtualTypes();
      // The npar namespace and HP_NParComplex class are used for every complex type this method
      // handles, not only nPar complexes.
      String borrowedNameSpace = "root/cimv2/npar";
	  String containerName     = "HP_NParComplex";
	  String nodeType          = "Complex";

      // This reuses the caller's open WBEM session; the caller, not this method, disconnects it.
      complexMro = idVirtual.updateContainerMemberMro(complexNode,        //container node
                                                      targetNode,         //member node
                                                      borrowedNameSpace,  //WBEM namespace
                                                      containerName,      //CIM/WMI container class
                                                      nodeType,           //device type of the container node
													  mxWbemConnect       //already-session-open WBEM connect object
													  );  
    }//end if
  
	
    //--------------------------------------------------------
    //We should update Complex node Status Here from the
    //container MRO, if we have one
    //--------------------------------------------------------
	if (complexMro==null){
      // With no MRO the status is left as it was and the association, possibly null, is returned.
      return complexNodeAssoc;
    }
	//THE NORMALIZED STATUS OF THE COMPLEX
	MxStatusMapping strNormalizer = new MxStatusMapping();
	// The status is normalized from the container MRO over the same open connection and then
	// written to the complex node.
	String strComplexStatus = strNormalizer.getNormalizedStatus(complexMro, mxWbemConnect.getConnectHandle());
	strNormalizer.updateDatabaseStatus(strComplexStatus, complexNode);
	      
    DebugOutput.log(debugOut, 20, 
                    "\nWbemHPComplexMain::associateNodeToComplex() - complex status" +
                    "\n\tcomplex status  = " + strComplexStatus + 
                    "\n\tcomplex name    = " + complexNode.getDeviceNameStandard() + 
                    "\n\tcomplex IP      = "  + complexNode.getWorkingAddress() + 
                    "\n\tmember node     = "  + targetNode.getDeviceNameStandard() + 
                    "\n\tmember IP       = "  + targetNode.getWorkingAddress() + 
                    "\n \n");
	
    return complexNodeAssoc;    
    
  }//end associateNodeToComplex
    

/*****************************************************************************************
* Runs the complex algorithms from the database, in sequence, against the node until    *
* one finds the complex the node belongs to, and associates the node to that complex.   *
*****************************************************************************************/
  public NodeAssociations associateNodeToHPComplex(MxNode node, boolean[] bCleanUpAssociation){
    
    NodeAssociations              complexNodeAssoc    = null;
    
    String                        strComplexName      = null;
    String                        strComplexUUID      = null;
	String                        strPartitionName    = null;
	String                        strPartitionName2   = null;
    String                        strOrigVMonitorName = null;
    boolean                       bFound              = false;
    AnyWbemComplexAlgorithmIfc    anyAlgorithm        = null;

    //==========================================================================
    // FRAGILE POINT: This must be done as a synchronized method so all threads
    // get the same assignment of the m_algorithmRunBySequenceList
    //==========================================================================
    loadAllWbemComplexAlgorithms();
    
    //-------------------------------------------
    // If there is no association algorithm in db
    //-------------------------------------------
    if (m_algorithmTypesInstanceList.isEmpty()){
      DebugOutput.log(debugOut, 20, 
                      "\nWbemHPComplexMain::associateNodeToHPComplex(): - info" + 
                      "\nNo association algorithms found in DB" +
                      "\n\tnode name  = " + node.getDeviceNameStandard() +
                      "\n\tnode IP    = " + node.getWorkingAddress() +
                      "\n\n");
      return null;
    }//end if

	
	//connect to the node's CIMOM
	MxWBEMUtils mxWbemUtils = new MxWBEMUtils();
	MxWBEMConnect mxWbemConnect = new MxWBEMConnect();
	// Connecting in root/cimv2 is a precondition for every algorithm; a failed connect still calls
	// disconnect before returning.
	if (!mxWbemUtils.connectToCIMOMByMRO(node, "root/cimv2", mxWbemConnect)) {
      DebugOutput.log(debugOut, 20, 
                      "\nWbemHPComplexMain::associateNodeToHPComplex: - info" + 
                      "\nCMS cannot remotely connect to the node via WBEM" +
                      "\n\tnode name  = " + node.getDeviceNameStandard() +
                      "\n\tnode IP    = " + node.getWorkingAddress() +
                      "\n\n");
		//release the connection before returning
		mxWbemConnect.disconnect();
	  return null;
	}
	
    // go thru list of algorithms
    Enumeration algorithmTypesInstanceListEnum = m_algorithmTypesInstanceList.elements();
    
    //============
    //LOOP:
    //============
    while((bFound==false) && (algorithmTypesInstanceListEnum.hasMoreElements())) {
  
    	// get the next element    
        anyAlgorithm = (AnyWbemComplexAlgorithmIfc)algorithmTypesInstanceListEnum.nextElement();
  
        //------------------------------------------------
        //query the node to see if it's part of the complex
        //------------------------------------------------
        if (anyAlgorithm.isNodeBelongToComplex( node, mxWbemConnect, bCleanUpAssociation )){
          bFound = true;
          strPartitionName    = anyAlgorithm.getPartitionName();
		  strPartitionName2   = anyAlgorithm.getPartitionNameLabel();
          strOrigVMonitorName = anyAlgorithm.getOriginalVirtualMonitorName();
          strComplexName      = anyAlgorithm.getComplexName();
          strComplexUUID      = anyAlgorithm.getComplexUUID();
          // complexNodeAssoc can still be null here after a match, whether the association failed
          // or already existed; the loop stops anyway.
          complexNodeAssoc    = associateNodeToComplex( node, strComplexName, strPartitionName, strPartitionName2, strOrigVMonitorName, strComplexUUID, mxWbemConnect);
        }
    }//end-while loop    

    //release the connection
    mxWbemConnect.disconnect();    

    return complexNodeAssoc;
    
  }//end associateNodeToHPComplex

  
}//end class WbemHPComplexMain
