package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMConstants_t;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

public class IdentifyHPVirtualTypes extends BaseIdentifier implements
		MxWBEMConstants_t {
	/**
	 * Static, so every instance of this class shares it; trace messages below go out at level 20
	 * through DebugOutput.log, while failures go through error.
	 */
	private static DebugSubsystem debugOut = new DebugSubsystem(
			IdentifyHPVirtualTypes.class);

	/**
	 * Values of the Role property of HPVM_Host as switched on in isThis_HPVM; only ROLE_GUEST (2)
	 * and ROLE_HOST (3) have cases, so 0 and 1 land in the default branch and the method reports
	 * no HPVM type.
	 */
	private final int ROLE_UNKNOWN = 0;
	private final int ROLE_OTHER = 1;
	private final int ROLE_GUEST = 2;
	private final int ROLE_HOST = 3;	
	/**
	 * True only when the most recent getCIMInstance call reached the CIMOM and got an empty
	 * enumeration; false after an error, after a found instance, or after a null-argument or
	 * null-namespace return. Each getCIMInstance call overwrites it, so isThis_vParGuest and
	 * isThis_nPar read it right after their own query.
	 */
	private boolean m_bCIMOMResponseIsValidNull = false;

	public IdentifyHPVirtualTypes() {
		super();
		// Starts with no recorded empty answer, so a check made before any query treats a null
		// result as a failure.
		m_bCIMOMResponseIsValidNull = false;
	}

	/**
	 * Reports the outcome of the last getCIMInstance call only; getCIMInstanceEnum and
	 * getPropertyValueViaAssoc leave the field alone.
	 */
	public boolean isCIMOMResponseValidNull() {
		return m_bCIMOMResponseIsValidNull;
	}

	/**
	 * Returns the first instance of strWBEMClass in the namespace, or null on bad input, unusable
	 * namespace, empty result or CIMException. The four booleans are passed straight to
	 * enumerateInstances in the same order. Only the empty-result case sets the flag, so a caller
	 * seeing null can tell a CIMOM that answered with nothing from one that could not be asked.
	 */
	public CIMInstance getCIMInstance(MxWBEMConnect mxWbemConnect, String strTargetNameSpace,
			String strWBEMClass, boolean bDeepIneritance, boolean bLocalOnly, boolean bIncludeQualifiers, boolean bIncludeClassOrigin) {
		CIMInstance cimInstance = null;
		CIMObjectPath cimObjectPath = null;
		Enumeration enumInst = null;
		String strNormalizeNameSpace = null;
		// Cleared before any early return so a true left over from an earlier call cannot describe
		// this one.
		m_bCIMOMResponseIsValidNull = false;
		
		if (mxWbemConnect == null || strTargetNameSpace == null || strWBEMClass == null)
			return null;

		/*
		 * ONLY, if this is a TRUE proxy, do the following.  If is really a direct connection 
		 * then leave the namespace as is.
		 */
		strNormalizeNameSpace = getNormalizeNameSpaceForProxy(mxWbemConnect, mxWbemConnect.getManagedSystem(), strTargetNameSpace, mxWbemConnect.getProxy());
		// A null namespace is returned as plain null with the flag still false, exactly like a
		// connection failure.
		if (strNormalizeNameSpace == null)
			return null;		
		
		
		try {
			// The path names the class, not one instance, so enumerateInstances lists every
			// instance of that class in the namespace.
			cimObjectPath = new CIMObjectPath(strWBEMClass, strNormalizeNameSpace);

			enumInst = mxWbemConnect.getConnectHandle().enumerateInstances(cimObjectPath,
					 bDeepIneritance, bLocalOnly, bIncludeQualifiers, bIncludeClassOrigin, null);

			// Only the first element is kept; if the CIMOM returns several, the others are
			// dropped, and which one comes first is up to the CIMOM.
			if (enumInst.hasMoreElements() == true) {
				cimInstance = (CIMInstance) enumInst.nextElement();
			} else {
				// An empty list is a real answer from the CIMOM, such as a class with no instances
				// on that node, so the flag is set before returning null.
				m_bCIMOMResponseIsValidNull = true;
				return null;
			}
		} catch (CIMException cimException) {
			// A CIMException leaves the flag false, which the vPar and nPar checks take as a
			// failed query and answer from stored associations instead.
			debugOut.error(	
							  "\n"
							+ "\nIdentifyHPVirtualTypes::getCIMInstance() - CIMException\n\t"
							+ "node       = " + mxWbemConnect.getManagedSystem() + "\n\t"
							+ "name space = " + strTargetNameSpace + "\n\t"
							+ "wbem class = " + strWBEMClass
							+ "\n\n"
					   		);

			return null;
		}

		return cimInstance;

	}

	/**
	 * Same lookup as getCIMInstance but hands back the whole enumeration, still positioned before
	 * its first element since hasMoreElements does not consume one. It returns null both for an
	 * empty result and for an error and never touches m_bCIMOMResponseIsValidNull, so callers
	 * cannot tell these apart.
	 */
	public Enumeration getCIMInstanceEnum(MxWBEMConnect mxWbemConnect, String strTargetNameSpace,
			String strWBEMClass, boolean bDeepIneritance, boolean bLocalOnly, boolean bIncludeQualifiers, boolean bIncludeClassOrigin) {
		CIMInstance cimInstance = null;
		CIMObjectPath cimObjectPath = null;
		Enumeration enumInst = null;
		String strNormalizeNameSpace = null;
		
		if (mxWbemConnect == null || strTargetNameSpace == null || strWBEMClass == null)
			return null;

		/*
		 * ONLY, if this is a TRUE proxy, do the following.  If is really a direct connection 
		 * then leave the namespace as is.
		 */
		strNormalizeNameSpace = getNormalizeNameSpaceForProxy(mxWbemConnect, mxWbemConnect.getManagedSystem(), strTargetNameSpace, mxWbemConnect.getProxy());
		if (strNormalizeNameSpace == null)
			return null;		
		
		
		try {
			cimObjectPath = new CIMObjectPath(strWBEMClass, strNormalizeNameSpace);

			enumInst = mxWbemConnect.getConnectHandle().enumerateInstances(cimObjectPath,
					 bDeepIneritance, bLocalOnly, bIncludeQualifiers, bIncludeClassOrigin, null);
			
			// A non-null return therefore always holds at least one element.
			if (enumInst.hasMoreElements() == false)
				return null;
		} catch (CIMException cimException) {
			debugOut.error(	
							  "\nIdentifyHPVirtualTypes::getCIMInstance() - CIMException\n\t"
							+ "node       = " + mxWbemConnect.getManagedSystem() + "\n\t"
							+ "name space = " + strTargetNameSpace + "\n\t"
							+ "wbem class = " + strWBEMClass
							+ "\n\n"
					   		);

			return null;
		}

		return enumInst;

	}

	/**
	 * Returns the property's value as text, or null when the instance, the name or the property is
	 * missing. isThis_HPVM feeds this text to Integer.parseInt, so for Role it has to be the bare
	 * number.
	 */
	public String getPropertyValue(CIMInstance cimInstance, String strPropertyName) {
		CIMProperty cimProperty = null;
		
		if (cimInstance == null || strPropertyName == null)
			return null;
		
		cimProperty = cimInstance.getProperty(strPropertyName);
		if (cimProperty == null)
			return null;
		
		return new String(cimProperty.getValue().toString());
		
	}

	/**
	 * Follows one reference of an association instance: the property strAssociationRefType (such
	 * as GroupComponent or PartComponent) holds the object path of another instance, which is
	 * fetched, and its strPropertyName is returned as text. For example isThis_vParGuest reads
	 * GroupComponent of HPUX_VParLocalPartition and then the Name of the instance it points to.
	 * Every missing step, NullPointerException or CIMException yields null.
	 */
	public String getPropertyValueViaAssoc(MxWBEMConnect mxWbemConnect, CIMInstance assocCimInstance,
			   					  String strAssociationRefType, String strTargetNameSpace,
			   					  String strPropertyName){
		String strPropertyValue = null;
		CIMProperty cimProperty = null;
		CIMInstance refCimInstance = null;
		CIMValue cimValue = null;
		CIMObjectPath refCimObjectPath = null;
		String strNormalizeNameSpace = null;

		if (mxWbemConnect == null || assocCimInstance == null || strAssociationRefType == null 
			|| strTargetNameSpace == null || strPropertyName == null)
			return null;

		// Checked before the namespace work so an association without this reference costs no
		// further calls.
		cimProperty = assocCimInstance.getProperty(strAssociationRefType);
		if (cimProperty == null)
			return null;

		/*
		 * ONLY, if this is a TRUE proxy, do the following.  If is really a direct connection 
		 * then leave the namespace as is.
		 */
		strNormalizeNameSpace = getNormalizeNameSpaceForProxy(mxWbemConnect, mxWbemConnect.getManagedSystem(), strTargetNameSpace, mxWbemConnect.getProxy());
		if (strNormalizeNameSpace == null)
			return null;		

		try {
			cimValue = cimProperty.getValue();
			if (cimValue == null)
				return null;
			
			// The reference property's value is itself a CIMObjectPath; its namespace is replaced
			// so the lookup goes to the same proxy-adjusted namespace as the association query.
			refCimObjectPath = (CIMObjectPath) cimValue.getValue();
			refCimObjectPath.setNameSpace(strNormalizeNameSpace);	
			// A null instance, property or value on the referenced object all end in null, so
			// callers only test the returned string.
			refCimInstance = mxWbemConnect.getConnectHandle().getInstance(refCimObjectPath, false, false, false, null);

			if (refCimInstance == null)
				return null;

			cimProperty = refCimInstance.getProperty(strPropertyName);
			if (cimProperty == null)
				return null;

			cimValue = cimProperty.getValue();
			if (cimValue == null)
				return null;

			strPropertyValue = new String(cimValue.toString());
		} catch (java.lang.NullPointerException nex) {
			// Nulls thrown inside the chain, for instance from getConnectHandle, are turned into a
			// logged null result rather than escaping to the identification code.
			debugOut.error(	
							  "\n"
							+ "\nIdentifyHPVirtualTypes::getPropertyValueViaAssoc() - NullPointerException\n\t"
							+ "node           = " + mxWbemConnect.getManagedSystem() + "\n\t"
							+ "name space     = " + strTargetNameSpace + "\n\t"
							+ "property name  = " + strPropertyName + "\n\t" 
							+ "assoc ref type = " + strAssociationRefType
							+ "\n\n"
					   		);

			return null;
		} catch (CIMException cimex) {
			debugOut.error(	
							  "\nIdentifyHPVirtualTypes::getPropertyValueViaAssoc() - CIMException\n\t"
							+ "node           = " + mxWbemConnect.getManagedSystem() + "\n\t"
							+ "name space     = " + strTargetNameSpace + "\n\t"
							+ "property name  = " + strPropertyName + "\n\t" 
							+ "assoc ref type = " + strAssociationRefType
							+ "\n\n"
					   		);

			return null;
		}
		
		return strPropertyValue;
	}

	
	/**
	 * Gives the namespace to use in object paths for this connection. Only when getIsTrueProxy is
	 * true is the raw name passed with the managed system and proxy to
	 * MxWBEMUtils.getNameSpaceWithProxy; for a direct connection a copy of the raw name is
	 * returned unchanged, so "root/cimv2/npar" stays "root/cimv2/npar". A null connection, system
	 * or raw namespace gives null.
	 */
	private String getNormalizeNameSpaceForProxy(MxWBEMConnect mxWbemConnect, String strManagedSystem, String strRawNameSpace,
			   String strProxy) {
		String strNormalizeNameSpace = null;
		
		if (mxWbemConnect == null || strManagedSystem == null || strRawNameSpace == null)
			return null;
		
		if (mxWbemConnect.getIsTrueProxy() == true) {
			MxWBEMUtils mxWbemUtils = new MxWBEMUtils();

			strNormalizeNameSpace = mxWbemUtils.getNameSpaceWithProxy(strManagedSystem, strRawNameSpace, strProxy);
		} else
			strNormalizeNameSpace = new String(strRawNameSpace);
		
		return strNormalizeNameSpace;
	}
	
	/**
	 * Points the connection's client at strTargetNameSpace on the host URL built from the managed
	 * system, port, protocol and proxy. It returns false only for null arguments and true
	 * otherwise. The isThis_ checks call it before querying because addMroWithThisProfile and
	 * addContainerMemberMro later read the client's current namespace to build the CS path of a
	 * new MRO.
	 */
	public boolean setupCIMNameSpace(MxWBEMConnect mxWbemConnect, String strTargetNameSpace) {
		boolean bRetVal = false;
		CIMClient cimClient = null;
		CIMNameSpace newCimNameSpace = null;
		MxWBEMUtils mxWbemUtils = null;
		String strHostURL = null;
		String strNormalizeNameSpace = null;
		String strManagedSystem = null;
		String strProtocol = null;
		String strProxy = null;
		int nWbemPort = 0;
		
		if (mxWbemConnect == null || strTargetNameSpace == null)
			return false;

		mxWbemUtils = new MxWBEMUtils();
		
		cimClient = mxWbemConnect.getConnectHandle();

		strManagedSystem = mxWbemConnect.getManagedSystem();
		nWbemPort = mxWbemConnect.getPort();
		strProtocol = mxWbemConnect.getProtocol();
		strProxy = mxWbemConnect.getProxy();
		
		strHostURL = mxWbemUtils.getHostURL(strManagedSystem,  nWbemPort, strProtocol, strProxy);

		// Uses the same proxy rule as the queries so the client's namespace and the object paths
		// agree.
		strNormalizeNameSpace = getNormalizeNameSpaceForProxy(mxWbemConnect, strManagedSystem, strTargetNameSpace, mxWbemConnect.getProxy());
		
		newCimNameSpace =new  CIMNameSpace(strHostURL, strNormalizeNameSpace);

		// Changes the namespace for later calls on this client until the next isThis_ check sets
		// its own.
		cimClient.setNameSpace(newCimNameSpace);
		
		// Stores the client back on the connection so the handle returned by later
		// getConnectHandle calls carries the new namespace.
		mxWbemConnect.setConnectHandle(cimClient);
		
		bRetVal = true;
		
		return bRetVal;
	}
	
	/**
	 * Returns the nPartition ID of the host behind a vPar, or null when there is no
	 * HPUX_VParLocalPartition instance, IsOnAnNPartition is missing or not "true" in any case, or
	 * the ID cannot be read. Both reads follow the GroupComponent reference in root/cimv2/vpar. It
	 * does not call setupCIMNameSpace because each query carries its namespace in its object path.
	 */
	public String getPartitionIDFromVPar(MxWBEMConnect mxWbemConnect, MxNode node) {
		String strNPartitionID = null;
		String strIsOnAnNPartition = null;
		CIMInstance assocCimInst = null;
		
		assocCimInst = getCIMInstance(mxWbemConnect, "root/cimv2/vpar", "HPUX_VParLocalPartition", true, false, true, false);
		if (assocCimInst == null)
			return null;

		strIsOnAnNPartition = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "GroupComponent", "root/cimv2/vpar", "IsOnAnNPartition");
		if (strIsOnAnNPartition != null) 
			if (strIsOnAnNPartition.compareToIgnoreCase("true") == 0) 
				strNPartitionID = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "GroupComponent", "root/cimv2/vpar", "NPartitionID");
	
		return strNPartitionID;
	}

	/**
	 * Fetches the management paths that manage the node, keyed by its GUID, in a new
	 * MxCoreTransaction. An empty list and an MxException both come back as null, so callers need
	 * only a null check, and the lookup helpers below return null for a null list.
	 */
	public List getMroListFromNode(MxNode node) {
		List mroList = null;
		
		try {
			mroList = MpoController.getDefaultController().getListofManagementPathsManaging(new MxCoreTransaction(), node.getGUID());
			if (mroList == null || mroList.size() == 0) 
				return null;
		} catch (MxException e) {
			debugOut.error(	
					  "\n"
					+ "\nIdentifyHPVirtualTypes::getMroListFromNode() - MxException\n\t"
					+ "node name = " + node.getDeviceNameStandard() + "\n\t" 
				    + "node IP   = " + node.getWorkingAddress()
				    + "\n\n"
						);
			
			return null;
		}	
		
		return mroList;
	}

	/*
	 * Returns the MRO in mroList that carries the profile
	 * strMroProfileType, or null if there is none.
	 */
	public CIMOMMRO getMroWithThisProfile(MxNode node, List mroList, String strMroProfileType) {
		CIMOMMRO oneCimomMro = null;
		int nListSize = 0;
		int nListCounter = 0;
		List profileList = null;
		
		if (mroList == null || mroList.size() == 0) 
			return null;
		
		nListSize = mroList.size();
		
		/*
		 * Cycle through the entire list and grab the
		 * MRO which has the correct profile info.
		 */
		for (nListCounter = 0; nListCounter < nListSize; ++nListCounter) {
			// A null entry stops the search and returns null even if a later entry has the
			// profile.
			oneCimomMro = (CIMOMMRO) mroList.get(nListCounter);
			if (oneCimomMro == null)
				return null;
			
			profileList = oneCimomMro.getProfileList();
			// Matching is by List.contains, so the profile text must equal the stored entry
			// exactly, for example "Virtual Machine-vPar".
			if (profileList.contains(strMroProfileType)) {
				DebugOutput.log(debugOut,20,  
											  "\n\n"
											+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\n"
											+ "IdentifyHPVirtualTypes::getMroWithThisProfile: YES\n\t"
											+ "node name      = " + node.getDeviceNameStandard() + "\n\t" 
											+ "node IP        = " + node.getWorkingAddress() + "\n\t" 
											+ "NameSpace      = " + oneCimomMro.getNameSpace() + "\n\t"
											+ "MRO profile    = " + strMroProfileType + "\n\t"
											+ "user           = " + oneCimomMro.getNodeCredential().getUsername() + "\n\t"
											+ "CSPath         = " + oneCimomMro.getCimCSPath() + "\n\t"
											+ "MAO IP         = " + oneCimomMro.getMao().getIPAddress()
											+ "\n"
											+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH"
											+ "\n\n\n"
										);
				
				return oneCimomMro;
			}
		}
			
		return null;
	}

	/*
	 * Returns the MRO in mroList with the name space
	 * strTargetNameSpace, falling back to one with
	 * "root/cimv2", or null if neither exists.
	 */
	private CIMOMMRO getMroWithThisNameSpace(MxNode node, List mroList, String strTargetNameSpace) {
		CIMOMMRO oneCimomMro = null;
		int nListSize = 0;
		int nListCounter = 0;
		
		if (mroList == null || mroList.size() == 0) 
			return null;
		
		nListSize = mroList.size();
		
		/*
		 * Cycle through the entire list and grab the
		 * MRO which has the target name space.
		 */
		for (nListCounter = 0; nListCounter < nListSize; ++nListCounter) {
			oneCimomMro = (CIMOMMRO) mroList.get(nListCounter);
			// As in getMroWithThisProfile, a null entry ends the search with null.
			if (oneCimomMro == null)
				return null;
			// The exact name space is sought through the whole list before the fallback loop
			// starts, so with entries [root/cimv2, root/cimv2/hpvm] and target root/cimv2/hpvm the
			// second entry wins; a root/cimv2 entry is used only when no entry has the target.
			if (oneCimomMro.getNameSpace().equals(strTargetNameSpace)) 
				return oneCimomMro;
		}
		
		/*
		 * Cycle through the entire list and grab the
		 * MRO which has the "root/cimv2" name space.
		 */
		for (nListCounter = 0; nListCounter < nListSize; ++nListCounter) {
			oneCimomMro = (CIMOMMRO) mroList.get(nListCounter);
			if (oneCimomMro == null)
				return null;
			if (oneCimomMro.getNameSpace().equals("root/cimv2")) 
				return oneCimomMro;
		}
		
		// Reached only when neither name space is present; updateMroToNode then adds no MRO.
		DebugOutput.log(debugOut,20, 
					"\n\n"
					+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\n"
					+ "IdentifyHPVirtualTypes::getMroWithThisNameSpace: error\n"
					+ "Cannot get MRO with following name spaces:\n\t"
					+ strTargetNameSpace + "\n\t"
					+ "root/cimv2" + "\n\t"
					+ "node name      = " + node.getDeviceNameStandard() + "\n\t" 
					+ "node IP        = " + node.getWorkingAddress() + "\n\t" 
					+ "NameSpace      = " + strTargetNameSpace
					+ "\n"
					+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH"
					+ "\n\n\n"
					);
			
		return null;
	}

	/*
	 * Adds a new MRO with the profile strMroProfileType to node,
	 * reusing the credential and MAO of cimomMro.
	 */
	private boolean addMroWithThisProfile(MxNode node, MxWBEMConnect mxWbemConnect,  
									   CIMOMMRO cimomMro,
			   						   String strTargetNameSpace, String strWbemClass,
			   						   String strMroProfileType) {
		MxCredential mroMxCredential = null;
		CIMOMMRO newCIMOMMRO = null;
		CIMInstance cimInst = null;
		CIMObjectPath cimObjectPath = null;

		// The new credential is for this node under the type "wbem", with the user name and
		// password copied from the existing MRO and the node's GUID as its last argument.
		mroMxCredential = new MxCredential(node.getDeviceNameStandard(), "wbem", cimomMro.getNodeCredential().getUsername(), cimomMro.getNodeCredential().getPassword(), node.getObjectID().getGUID().toString());
		
		newCIMOMMRO = new CIMOMMRO();
		newCIMOMMRO.setNodeLUID(node.getLUID());
		newCIMOMMRO.setNodeCredential(mroMxCredential);
		newCIMOMMRO.setManagingType(1);
		// The MAO object of the existing MRO is reused as is for the new path.
		newCIMOMMRO.setMao(cimomMro.getMao());
		newCIMOMMRO.setNameSpace(strTargetNameSpace);
		newCIMOMMRO.addProfile(strMroProfileType);

		/* target name space, WBEM class, deep inheritance, local only, include qualifiers, class origin */
		cimInst = getCIMInstance(mxWbemConnect, strTargetNameSpace, strWbemClass, true, true, false, false);
		if (cimInst == null)
			return false;

		// The namespace comes from the client's current setting made by setupCIMNameSpace, not
		// from strTargetNameSpace, so behind a true proxy the CS path carries the proxy-adjusted
		// name. The instance's key values make the path point at that single instance.
		cimObjectPath = new CIMObjectPath(cimInst.getClassName(), mxWbemConnect.getConnectHandle().getNameSpace().getNameSpace());
		cimObjectPath.setKeys(cimInst.getKeyValuePairs());
		
		newCIMOMMRO.setCimCSPath(cimObjectPath.toString());

		try {
			// Persists the MRO in its own transaction; a failure is logged and reported as false.
			MpoController.getDefaultController().addMpo(new MxCoreTransaction(), newCIMOMMRO);
		} catch (MxException e) {
			debugOut.error(	
					  "\n"
					+ "\nIdentifyHPVirtualTypes::addMroWithThisProfile() - MxException\n\t"
				    + "node name      = " + node.getDeviceNameStandard() + "\n\t" 
				    + "node IP        = " + node.getWorkingAddress() + "\n\t" 
				    + "name space     = " + strTargetNameSpace + "\n\t"
				    + "WBEM class     = " + strWbemClass + "\n\t"
				    + "MRO Prfile     = " + strMroProfileType
				    + "\n\n"
						);
			
			return false;
		}

		// Logs the source MRO's namespace, user, CS path and LUID next to the new path, not the
		// new MRO's own fields.
		DebugOutput.log(debugOut,20, 
				  "\n\n"
				+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\n"
				+ "IdentifyHPVirtualTypes::addMroWithThisProfile: Added new Mro - OK\n\t"
				+ "node name              = " + node.getDeviceNameStandard() + "\n\t" 
				+ "node IP                = " + node.getWorkingAddress() + "\n\t" 
				+ "NameSpace              = " + cimomMro.getNameSpace() + "\n\t"
				+ "MRO profile            = " + strMroProfileType + "\n\t"
				+ "user                   = " + cimomMro.getNodeCredential().getUsername() + "\n\t"
				+ "CSPath (CIMOM)         = " + cimomMro.getCimCSPath() + "\n\t"
				+ "CSPath (CIMOBJECTPATH) = " + cimObjectPath.toString() + "\n\t"
				+ "MAO IP                 = " + cimomMro.getMao().getIPAddress() + "\n\t"
				+ "MRO LUID               = " + cimomMro.getNodeLUID()
				+ "\n"
				+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH"
				+ "\n\n\n"
				);
			
		return true;
	}

	/*
	 * Adds a new MRO with the profile strMroProfileType to the
	 * container node, reusing the credential and MAO of memberMro.
	 */
	private CIMOMMRO addContainerMemberMro(MxNode containerNode, MxNode memberNode,
									   CIMOMMRO memberMro,
			   						   String strTargetNameSpace, String strWbemClass,
			   						   String strMroProfileType, MxWBEMConnect mxWbemConnect) {
		MxCredential mroMxCredential = null;
		CIMOMMRO newCIMOMMRO = null;
		CIMOMMRO returnCIMOMMRO = null;
		CIMInstance cimInst = null;
		CIMObjectPath cimObjectPath = null;

		// Same construction as addMroWithThisProfile, but the credential, LUID and GUID belong to
		// the container node while user name, password and MAO come from the member's MRO.
		mroMxCredential = new MxCredential(containerNode.getDeviceNameStandard(), "wbem", memberMro.getNodeCredential().getUsername(), memberMro.getNodeCredential().getPassword(), containerNode.getObjectID().getGUID().toString());
		
		newCIMOMMRO = new CIMOMMRO();
		newCIMOMMRO.setNodeLUID(containerNode.getLUID());
		newCIMOMMRO.setNodeCredential(mroMxCredential);
		newCIMOMMRO.setManagingType(1);
		newCIMOMMRO.setMao(memberMro.getMao());
		newCIMOMMRO.setNameSpace(strTargetNameSpace);
		newCIMOMMRO.addProfile(strMroProfileType);
		
		/* target name space, WBEM class, deep inheritance, local only, include qualifiers, class origin */
		cimInst = getCIMInstance(mxWbemConnect, strTargetNameSpace, strWbemClass, true, true, false, false);
		if (cimInst == null)
			return null;

		cimObjectPath = new CIMObjectPath(cimInst.getClassName(), mxWbemConnect.getConnectHandle().getNameSpace().getNameSpace());
		cimObjectPath.setKeys(cimInst.getKeyValuePairs());

		newCIMOMMRO.setCimCSPath(cimObjectPath.toString());

		try {
			// Unlike addMroWithThisProfile, the object returned by addMpo is kept and handed back,
			// so callers get the stored MRO rather than newCIMOMMRO.
			returnCIMOMMRO = (CIMOMMRO) MpoController.getDefaultController().addMpo(new MxCoreTransaction(), newCIMOMMRO);
		} catch (MxException e) {
			// On MxException the details of both nodes are logged and null is returned;
			// newCIMOMMRO is not kept.
			debugOut.error(	
					  "\nIdentifyHPVirtualTypes::addContainerMemberMro: Added new Mro - OK\n\t"
					+ "container name     = " + containerNode.getDeviceNameStandard() + "\n\t" 
					+ "container IP       = " + containerNode.getWorkingAddress() + "\n\t" 
					+ "member name        = " + memberNode.getDeviceNameStandard() + "\n\t" 
					+ "member IP          = " + memberNode.getWorkingAddress() + "\n\t" 
					+ "NameSpace          = " + newCIMOMMRO.getNameSpace() + "\n\t"
					+ "MRO profile        = " + strMroProfileType + "\n\t"
					+ "user               = " + newCIMOMMRO.getNodeCredential().getUsername() + "\n\t"
					+ "CSPath             = " + newCIMOMMRO.getCimCSPath() + "\n\t"
					+ "MAO IP             = " + newCIMOMMRO.getMao().getIPAddress() + "\n\t"
					+ "container MRO LUID = " + newCIMOMMRO.getNodeLUID()
					+ "\n\n"
						);
			
			return null;
		}

		DebugOutput.log(debugOut,20, 
				  "\n\n"
				+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\n"
				+ "IdentifyHPVirtualTypes::addContainerMemberMro: Added new Mro - OK\n\t"
				+ "container name     = " + containerNode.getDeviceNameStandard() + "\n\t" 
				+ "container IP       = " + containerNode.getWorkingAddress() + "\n\t" 
				+ "NameSpace          = " + newCIMOMMRO.getNameSpace() + "\n\t"
				+ "MRO profile        = " + strMroProfileType + "\n\t"
				+ "user               = " + newCIMOMMRO.getNodeCredential().getUsername() + "\n\t"
				+ "CSPath (From MRO)  = " + newCIMOMMRO.getCimCSPath() + "\n\t"
				+ "CSPath (FROM COBJ  = " + cimObjectPath.toString() + "\n\t"
				+ "MAO IP             = " + newCIMOMMRO.getMao().getIPAddress() + "\n\t"
				+ "container MRO LUID = " + newCIMOMMRO.getNodeLUID()				
				+ "\n"
				+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH"
				+ "\n\n\n"
			);
			
		return returnCIMOMMRO;
	}

	/*
	 * Returns the container MRO that has the same MAO IP address
	 * as memberMro and carries the profile strMroProfileType.
	 */
	private CIMOMMRO getContainerMemberMro(MxNode containerNode, MxNode memberNode, 
									   List containerMroList,
									   CIMOMMRO memberMro,
			   						   String strMroProfileType) {
		CIMOMMRO oneContainerMro = null;
		int nListSize = 0;
		int nListCounter = 0;
		
		// All inputs must be present; a null list, member MRO or profile gives null without
		// searching.
		if (containerMroList == null || containerMroList.size() == 0 || memberMro == null || strMroProfileType == null) 
			return null;
		
		// The member MRO's MAO IP is the key: a container MRO counts as the member's only when its
		// MAO has the same address.
		String strMemberIP = memberMro.getMao().getIPAddress();

		nListSize = containerMroList.size();

		String strOneContainerMaoIP = null;
		
		/*
		 * Cycle through the entire list and grab the
		 * MRO which has the correct profile info.
		 */
		for (nListCounter = 0; nListCounter < nListSize; ++nListCounter) {
			oneContainerMro = (CIMOMMRO) containerMroList.get(nListCounter);
			// A null entry or a null MAO IP on any entry ends the search with null rather than
			// skipping that entry.
			if (oneContainerMro == null)
				return null;
			
			// An entry matches only when this IP equals the member's ignoring case and its profile
			// list contains strMroProfileType; the same IP with another profile is passed over and
			// the loop continues.
			strOneContainerMaoIP = oneContainerMro.getMao().getIPAddress();
			if (strOneContainerMaoIP == null)
				return null;
			
			/*
			 * Does the container MRO have the same IP address
			 * as this memberMRO.  If so, that container is the
			 * proper MRO to add to this node.
			 */ 
			if (strOneContainerMaoIP.compareToIgnoreCase(strMemberIP) == 0)
				if(oneContainerMro.getProfileList().contains(strMroProfileType)) {
					DebugOutput.log(debugOut,20,  
											  "\n\n"
											+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\n"
											+ "IdentifyHPVirtualTypes::addContainerMemberMro: Added new Mro - OK\n\t"
										    + "container name = " + containerNode.getDeviceNameStandard() + "\n\t" 
										    + "container IP   = " + containerNode.getWorkingAddress() + "\n\t" 
											+ "NameSpace      = " + oneContainerMro.getNameSpace() + "\n\t"
											+ "MRO profile    = " + strMroProfileType + "\n\t"
											+ "user           = " + oneContainerMro.getNodeCredential().getUsername() + "\n\t"
											+ "CSPath         = " + oneContainerMro.getCimCSPath() + "\n\t"
											+ "MAO IP         = " + oneContainerMro.getMao().getIPAddress()
										    + "\n"
											+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH"
											+ "\n\n\n"
										);
					
					return oneContainerMro;
				}
		}
		
		return null;
	}

	
	/*
	 * Makes sure node has an MRO with the profile strMroProfileType,
	 * adding one based on a matching name space MRO if needed.
	 */
	private boolean updateMroToNode(MxNode node,
						   	     String strTargetNameSpace, String strWbemClass,
						   	     String strMroProfileType, MxWBEMConnect mxWbemConnect) {
		List mroList = null;
		CIMOMMRO cimomMro = null;

		// A null list falls through both lookups below to a false result.
		mroList = getMroListFromNode(node);

		// An MRO that already carries the profile ends the work with true, so running
		// identification again adds no duplicate.
		cimomMro = getMroWithThisProfile(node, mroList, strMroProfileType);
		if (cimomMro != null)
			return true;

		// Otherwise an MRO on the target name space, or on root/cimv2, lends its credential and
		// MAO to the new one; with neither present nothing is added.
		cimomMro = getMroWithThisNameSpace(node, mroList, strTargetNameSpace);
		if (cimomMro == null)
			return false;

		return addMroWithThisProfile(node, mxWbemConnect, cimomMro, 
									 strTargetNameSpace, strWbemClass, strMroProfileType);
	}	
	
	/*
	 * Returns the container MRO matching the member MRO,
	 * adding a new one if none exists yet.
	 */
	public CIMOMMRO updateContainerMemberMro(MxNode containerNode, MxNode memberNode, CIMOMMRO memberMro,
													String strTargetNameSpace, String strWbemClass,
							   				  		String strMroProfileType, MxWBEMConnect mxWbemConnect) {
		CIMOMMRO containerMemberMro = null;
		List containerMroList = null;
		
		// Without a member MRO there is nothing to copy from, so no container MRO is looked up or
		// added.
		if (memberMro == null)
			return null;
		
		containerMroList = getMroListFromNode(containerNode);

		// An existing container MRO reached through the same MAO IP and carrying the profile is
		// returned as is.
		containerMemberMro = getContainerMemberMro(containerNode, memberNode, containerMroList, memberMro, strMroProfileType);
		if (containerMemberMro != null)
			return containerMemberMro;

		// Otherwise one is built and stored; the result is null if the instance lookup or the
		// store fails.
		containerMemberMro = addContainerMemberMro(containerNode, memberNode, memberMro, 
					 strTargetNameSpace, strWbemClass, strMroProfileType, mxWbemConnect);

		return containerMemberMro;
	}	

	/*
	 * Looks up the member's MRO with the given profile and
	 * returns the matching container MRO, adding one if needed.
	 */
	public CIMOMMRO updateContainerMemberMro(MxNode containerNode, MxNode memberNode,
						   				  String strTargetNameSpace, String strWbemClass,
						   				  String strMroProfileType, MxWBEMConnect mxWbemConnect) {
		CIMOMMRO containerMemberMro = null;
		CIMOMMRO memberMro = null;
		List memberMroList = null;
		
		// Every argument must be non-null; any null gives null before the member's paths are read.
		if (containerNode == null || memberNode == null || strTargetNameSpace == null || strWbemClass == null 
			|| strMroProfileType == null || mxWbemConnect == null)
			return null;
		
		memberMroList = getMroListFromNode(memberNode);

		// If the member has no MRO with this profile, memberMro is null and the call below returns
		// null.
		memberMro = getMroWithThisProfile(memberNode, memberMroList, strMroProfileType);

		containerMemberMro = updateContainerMemberMro(containerNode, memberNode, memberMro,
													  strTargetNameSpace, strWbemClass, 
													  strMroProfileType, mxWbemConnect);

		return containerMemberMro;
	}	

	/**
	 * True when the stored association of type strAssociationType links this node's device key to
	 * another device. A key of 0 is read as no link, and a persistence error is treated the same
	 * way.
	 */
	private boolean isThisAPossibleMember(MxNode node, String strAssociationType) {
		try {
			NodeAssociationsManager nodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
			int nContainerDevice = nodeAssociationsManager.getAssociatedDeviceKey(node.getDeviceKey(), strAssociationType);
			if (nContainerDevice == 0)
				return false;
			return true;
		} catch (NodeAssociationsPersistenceException ex) {
			return false;
		}
	}

	/**
	 * True when the stored association type lists any devices for this node's key. isThis_HPVM and
	 * preserveVSESubtypesDuringReIDentification call it only after isThisAPossibleMember has
	 * failed for the same type, and a true result then stands for the host subtype.
	 */
	private boolean isThisAPossibleHost(MxNode node, String strAssociationType) {
		try {
			NodeAssociationsManager nodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
			Vector vAllMembersAndContainer = nodeAssociationsManager.getAssociatedDevicesUsingATNs(node.getDeviceKey(), strAssociationType);
			if (vAllMembersAndContainer.isEmpty())
				return false;
			return true;
		} catch (NodeAssociationsPersistenceException ex) {
			return false;
		}
	}

	/**
	 * Reports a vPar guest when the HPUX_VParLocalPartition association yields both the host's
	 * Name and the guest's VParName, adding VPAR_SUBTYPE and making sure a "Virtual Machine-vPar"
	 * MRO exists. Returns false for a null connection or when either name is missing.
	 */
	private boolean isThis_vParGuest(MxWBEMConnect mxWbemConnect, MxNode node, DeviceIdentificationData stateObject) {
		CIMInstance assocCimInst = null;
		String strVirtualHostName = null;
		String strVirtualGuestName = null;

		if (mxWbemConnect == null)
			return false;
		
		// Switches the client to root/cimv2/vpar first so an MRO added below gets a CS path in
		// that namespace.
		if (setupCIMNameSpace(mxWbemConnect, "root/cimv2/vpar") == false)
			return false;

		assocCimInst = getCIMInstance(mxWbemConnect, "root/cimv2/vpar", "HPUX_VParLocalPartition", true, false, true, false);
		// Worked cases: a CIMException leaves the flag false, so a node with a stored
		// vParGuestTovParHost link keeps VPAR_SUBTYPE; an empty enumeration sets the flag true and
		// the result is false even if that link exists.
		if (assocCimInst == null)  {
			// If the CIMOM did not give a valid empty answer, fall back
			// on the stored association to keep the subtype.
			if (m_bCIMOMResponseIsValidNull == false && this.isThisAPossibleMember(node, "vParGuestTovParHost") == true) {
				stateObject.addSubType(NodeSubTypeMapper.VPAR_SUBTYPE.toString());
				return true;
			} else
				return false;
		}

			
		strVirtualHostName = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "GroupComponent", "root/cimv2/vpar",
				   									  "Name");
		strVirtualGuestName = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "PartComponent", "root/cimv2/vpar",
				   									   "VParName");
		if (strVirtualHostName != null && strVirtualGuestName != null) {
			// The boolean result of updateMroToNode is not checked; the subtype is added whether
			// or not an MRO was found or added.
			updateMroToNode(node,
				    	    "root/cimv2/vpar", "HPUX_VParMonitor",
				    		"Virtual Machine-vPar", mxWbemConnect);
			stateObject.addSubType(NodeSubTypeMapper.VPAR_SUBTYPE.toString());
		} else
			return false;

		return true;
	}

	/**
	 * Reads the Role of the first HPVM_Host instance in root/cimv2/hpvm and adds the HPVM guest or
	 * host subtype to match; only the host case also ensures a "Virtual Machine-HPVM" MRO.
	 */
	private boolean isThis_HPVM(MxWBEMConnect mxWbemConnect, MxNode node, DeviceIdentificationData stateObject) {
		boolean bIsHPVMType = false;
		CIMInstance cimInst_HPVM_Host = null;
		String strRole = null;

		if (mxWbemConnect == null)
			return false;
		
		if (setupCIMNameSpace(mxWbemConnect, "root/cimv2/hpvm") == false)
			return false;


		cimInst_HPVM_Host = getCIMInstance(mxWbemConnect, "root/cimv2/hpvm",
				"HPVM_Host", true, true,
				false, false);
		// Unlike the vPar and nPar checks, this fallback does not consult
		// m_bCIMOMResponseIsValidNull, so it applies even when the CIMOM answered with no
		// instance. The guest link is tried first, so a node that qualifies both ways is recorded
		// as a guest.
		if (cimInst_HPVM_Host == null)  {
			// Fall back on the stored associations to keep the subtype.
			if (this.isThisAPossibleMember(node, "HPVMGuestToHPVMHost") == true) {
				stateObject.addSubType(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString());
				return true;
			} else if (this.isThisAPossibleHost(node, "HPVMGuestToHPVMHost") == true) {
				stateObject.addSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString());
				return true;
			} else
				return false;
		}

		// A missing Role property means no HPVM type, and nothing is added.
		strRole = getPropertyValue(cimInst_HPVM_Host, "Role");
		if (strRole == null)
			return false;
		
		// Worked cases: "3" adds HPVMHOST_SUBTYPE and the MRO, "2" adds HPVMGUEST_SUBTYPE only,
		// "0" or "1" return false. Text that is not an integer makes Integer.parseInt throw
		// NumberFormatException, which this method does not catch.
		switch (Integer.parseInt(strRole)) {
			case ROLE_GUEST:
					stateObject.addSubType(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString());
					bIsHPVMType = true;
				break;
				
			case ROLE_HOST:
					stateObject.addSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString());
					updateMroToNode(node,
							"root/cimv2/hpvm", "HPVM_Host",
							"Virtual Machine-HPVM", mxWbemConnect);
					
					bIsHPVMType = true;
				break;
				
			default:
					return false;
		} // end of switch
		
		
		return bIsHPVMType;
	}

	/**
	 * Reports an nPar member when the HP_NParLocalPartition association in root/cimv2/npar shows a
	 * complex name and a partition marked defined, adding NPAR_SUBTYPE, storing the complex and
	 * partition label on the node and ensuring a "Complex" MRO for HP_NParComplex.
	 */
	private boolean isThis_nPar(MxWBEMConnect mxWbemConnect, MxNode node, DeviceIdentificationData stateObject, boolean bComingFromVPar) {
		String strComplexName = null;
		String strIsPartitionDefined = null;
		String strPartitonNameLabel = null;
		CIMInstance assocCimInst = null;

		if (mxWbemConnect == null)
			return false;
		
		if (setupCIMNameSpace(mxWbemConnect, "root/cimv2/npar") == false)
			return false;


		assocCimInst = getCIMInstance(mxWbemConnect, "root/cimv2/npar",
				"HP_NParLocalPartition", true, false,
				true, false);
		// Same rule as the vPar check: the stored NodeToComplex link is used only when the query
		// failed, not when the CIMOM gave an empty answer.
		if (assocCimInst == null)  {
			// If the CIMOM did not give a valid empty answer, fall back
			// on the stored association to keep the subtype.
			if (m_bCIMOMResponseIsValidNull == false && this.isThisAPossibleMember(node, "NodeToComplex") == true) {
				stateObject.addSubType(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
				return true;
			} else
				return false;
		}
		
		// The complex name is read through the ContainingComplex reference, while
		// PartitionIsDefined and PartitionNameLabel both come through ContainedPartition; each
		// call fetches its referenced instance anew.
		strComplexName = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "ContainingComplex", 
				   									  "root/cimv2/npar", "ComplexName");
		strIsPartitionDefined = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "ContainedPartition", 
						   									     "root/cimv2/npar", "PartitionIsDefined");
		strPartitonNameLabel = getPropertyValueViaAssoc(mxWbemConnect, assocCimInst, "ContainedPartition", 
		   									  				"root/cimv2/npar", "PartitionNameLabel");
		// PartitionIsDefined must read "TRUE" in any case; a null or other value, or a missing
		// complex name, gives false with no subtype and no attribute change.
		if (strComplexName != null && strIsPartitionDefined != null && strIsPartitionDefined.compareToIgnoreCase("TRUE") == 0) {
			// The label is optional: for complex name "cx1" and label "p2" the attribute
			// CMPLX_PARTLABEL becomes "cx1.p2"; without a label the attribute is left alone but
			// the subtype is still added.
			if (strPartitonNameLabel != null)
				node.setClientAttribute("CMPLX_PARTLABEL",strComplexName + "." + strPartitonNameLabel);
			stateObject.addSubType(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
			// As in the vPar check, the MRO result is not checked.
			updateMroToNode(node,
			    	    "root/cimv2/npar", "HP_NParComplex",
			    		"Complex", mxWbemConnect);
		}
		else
			return false;

		return true;
	}
	
	/*
	 * Restores the virtual subtypes from the stored node
	 * associations when the node cannot be queried over WBEM.
	 */
	private void preserveVSESubtypesDuringReIDentification(MxNode node, DeviceIdentificationData stateObject) {
		// The vPar guest, HPVM guest and HPVM host tests form one chain, so at most one of those
		// three subtypes is added, in that order of priority; the nPar test stands alone and can
		// add NPAR_SUBTYPE next to any of them.
		if (this.isThisAPossibleMember(node, "vParGuestTovParHost") == true)
			stateObject.addSubType(NodeSubTypeMapper.VPAR_SUBTYPE.toString());
		else if (this.isThisAPossibleMember(node, "HPVMGuestToHPVMHost") == true)
			stateObject.addSubType(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString());
		else if (this.isThisAPossibleHost(node, "HPVMGuestToHPVMHost") == true)
			stateObject.addSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString());

		if (this.isThisAPossibleMember(node, "NodeToComplex") == true)
			stateObject.addSubType(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
	}
	
	/**
	 * Three checks run in order and the first failure returns false: WBEM enabled globally, a
	 * working address present, and WBEM support on the node. Only the last one restores stored
	 * subtypes, so a node with WBEM disabled globally or with no address gets none from here.
	 */
	private boolean areAllPreconditionsMet(MxNode node, DeviceIdentificationData stateObject) {
		String strNameSpace = null;
		boolean bKeepGoing = false;
		
		/*
		 * Check if WBEM is enabled globally
		 */
		String wbemEnabled = GlobalSettings.getProperty("wbemEnableState", "enabled");
		if(wbemEnabled.equals("enabled")== false ) {
			DebugOutput.log(debugOut,20,
					  "\n"
					+ "IdentifyHPVirtualTypes::areAllPrecontidionsMet()\n"
					+ "WBEM Protocol Detection skipped (WBEM DISABLED GLOBALLY)\n\t"
				    + "node name = " + node.getDeviceNameStandard() + "\n\t" 
				    + "node IP   = " + node.getWorkingAddress()
				    + "\n\n"
							);
			
			return false;

		}
		
		String ipAddress = node.getWorkingAddress();
		if (ipAddress == null) {
			DebugOutput.log(debugOut,20, 
					  "\n\n"
					+ "IdentifyHPVirtualTypes::areAllPrecontidionsMet()\n"
				    + "IP Address is null\n\t"
					+ "node name = " + node.getDeviceNameStandard() + "\n\t" 
				    + "node IP   = " + node.getWorkingAddress()
				    + "\n\n"
							);

			return false;
		}
			
		if (node.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO) == false) {
			// Runs before returning false so the node keeps the virtual subtypes recorded in its
			// associations even though no WBEM query can be made.
			preserveVSESubtypesDuringReIDentification(node, stateObject);
			DebugOutput.log(debugOut,20, 
						  "\n\n"
						+ "IdentifyHPVirtualTypes::areAllPrecontidionsMet()\n"
						+ "Does not have WBEM agent installed\n\t"
						+ "node name = " + node.getDeviceNameStandard() + "\n\t" 
						+ "node IP   = " + node.getWorkingAddress()
						+ "\n\n"
						);

			return false;
		}
			
		return true;
	}

	/**
	 * Entry point for this identifier: logs the node's name and address, then checks the
	 * preconditions.
	 */
	public void identifyNode(MxNode node, DeviceIdentificationData stateObject) {
		boolean bIsVSESystem = false;

		DebugOutput.log(debugOut,20, 
				  "\n" 
				+ "IdentifyHPVirtualTypes::IdentifyNode: entering fn\n\t"
				+ "node name  = " + node.getDeviceNameStandard() + "\n\t"
				+ "node IP    = " + node.getWorkingAddress());
		
		// For a node without WBEM support the stored subtypes are already in stateObject when this
		// branch logs and returns.
		if (areAllPreconditionsMet(node, stateObject) == false) {
			DebugOutput.log(debugOut,20, 
					  "\n"
					+ "IdentifyHPVirtualTypes::IdentifyNode: error\n"
					+ "areAllPreconditionsMet( node) == false\n\t"
					+ "node name  = " + node.getDeviceNameStandard() + "\n\t"
					+ "node IP    = " + node.getWorkingAddress());

			return;
		}
	}
}
