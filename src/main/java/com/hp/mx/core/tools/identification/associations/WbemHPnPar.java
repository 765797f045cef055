package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.IdentifyHPVirtualTypes;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.utilities.DebugSubsystem;

import org.snia.wbem.cim.CIMInstance;

/**
 * <p>Determine:<p>
 * 	- Whether the client node belongs to the specified parent complex.
 *  - return the above identification info.
 */

public class WbemHPnPar implements AnyWbemComplexAlgorithmIfc {
	static private DebugSubsystem debugOut = new DebugSubsystem(WbemHPnPar.class);
	static private String strHexNumberTable = "0123456789abcdef";

	private String m_strComplexName = null;
	private String m_strPartitionName = null;
	private String m_strPartitionNameLabel = null;

	private String m_strRealComplexName = null;
	private String m_strRealPartitionName = null;
	private String m_strOrigVMonitorName = null;
	private String m_strComplexUUID = null;

	public WbemHPnPar () {
		m_strComplexName = null;
		m_strRealComplexName = null;
		m_strComplexUUID = null;
		m_strRealPartitionName = null;
		m_strOrigVMonitorName = null;
		m_strPartitionName = null;
		m_strPartitionNameLabel = null;
	}

	/**
	 * Reads the complex UUID through the ContainingComplex association and formats it as a dashed
	 * lowercase hex string. Returns null when the property is missing, not bracketed, not exactly
	 * 16 byte values, or all 0xff.
	 */
	static public String getComplexUUID(
			IdentifyHPVirtualTypes IdHPVirtualTypes,
			MxWBEMConnect mxWbemConnect,
			CIMInstance	assocCimInst){

		String	strComplexUUIDFormatted = null;
		String	strComplexUUIDNotFormat = "";
		String	strComplexUUIDRawData = null;

		strComplexUUIDRawData = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
																		assocCimInst,
																		"ContainingComplex",
																		"root/cimv2/npar",
																		"UUID");

		if (strComplexUUIDRawData == null) {
			return null;
		}

		// The raw data is a bunch of intergers for each byte. We need to change it to hex.
		if (strComplexUUIDRawData.charAt(0) != '[' ||
			strComplexUUIDRawData.charAt(strComplexUUIDRawData.length() -1) != ']' ) {
				return null;
		}

		// Chop the first '[' and last ']'
		strComplexUUIDRawData = strComplexUUIDRawData.substring(1, strComplexUUIDRawData.length() -1);

		// Break to numbers
		String[] strDecimalNumbers = strComplexUUIDRawData.split(",");
		// An empty list "[]" still yields one empty element after split, which then fails in
		// parseInt rather than here.
		if (strDecimalNumbers.length == 0){
			return null;
		}

		for (int i=0; i<strDecimalNumbers.length; i++){
			String strHexNumber;
			String strOneDecimalNumber = strDecimalNumbers[i];
			strOneDecimalNumber = strOneDecimalNumber.trim();

			// Change to hex
			try {
				strHexNumber = Integer.toHexString(Integer.parseInt(strOneDecimalNumber));
			} catch (NumberFormatException e) {
				return null;
			}

			// Any value outside 0..255 fails here, since a negative int becomes eight hex digits
			// and 256 or more becomes three; a non-numeric entry already returned null above.
			if (strHexNumber == null || strHexNumber.length() == 0 || strHexNumber.length() > 2){
				return null;
			}

			// Append zero to the beginning if it's of length 1
			if (strHexNumber.length() == 1) {
				// Padding keeps every byte at two characters, so byte 10 becomes "0a" rather than
				// "a" and the offsets used below stay fixed.
				strHexNumber = "0" + strHexNumber;
			}
			strComplexUUIDNotFormat += strHexNumber;
		}

		// Sixteen two-digit hex pairs give 32 characters, so only a 16-byte UUID passes; more or
		// fewer bytes return null.
		if(strComplexUUIDNotFormat.length() != 32){
			return null;
		}

		// The split runs 8-4-4-4-12, so 32 hex characters become e.g.
		// "00112233-4455-6677-8899-aabbccddeeff".
		strComplexUUIDFormatted = 	strComplexUUIDNotFormat.substring(0, 8) + "-" +
									strComplexUUIDNotFormat.substring(8, 12) + "-" +
									strComplexUUIDNotFormat.substring(12, 16) + "-" +
									strComplexUUIDNotFormat.substring(16, 20) + "-" +
									strComplexUUIDNotFormat.substring(20, strComplexUUIDNotFormat.length());

		// invalid GUID, all F's
		if (strComplexUUIDFormatted.compareToIgnoreCase("ffffffff-ffff-ffff-ffff-ffffffffffff") == 0){
			return null;
		}

		return strComplexUUIDFormatted;
	}

	/**
	 * For a vPar guest, returns the NPartitionID of the hosting monitor, or null when the
	 * namespace, association or name is unavailable or the monitor is not on an nPartition.
	 */
	private String getPartitionIDFromVParGuest(
			MxNode node,
			MxWBEMConnect mxWbemConnect,
			IdentifyHPVirtualTypes IdHPVirtualTypes){
		if (!IdHPVirtualTypes.setupCIMNameSpace(mxWbemConnect, "root/cimv2/vpar")) {
			// This should be already done already in the mpcore context other than here. Check and return if error
			return null;
		}

		String strNPartitionID = null;
		String strIsOnAnNPartition = null;

		// Getting association HPUX_VParLocalPartition
		CIMInstance	assocCimInst = IdHPVirtualTypes.getCIMInstance(	mxWbemConnect,
				"root/cimv2/vpar",
				"HPUX_VParLocalPartition",
				true,	// do init?
				false,	// do update?
				true,  // use CacheAssociation if allowed?
				false); // still get instances even they may not exist?

		if (assocCimInst == null) {
			return null;
		}

		// Know whether the Physical VParMonitor: this Virtual VPar resides on is within this given parent N-Class.
		// The 'IsOnAnNPartition' will be "true" if it is currently hosted on an N-Class.

		strIsOnAnNPartition = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
																		assocCimInst,
																		"GroupComponent",
																		"root/cimv2/vpar",
																		"IsOnAnNPartition");

		if (strIsOnAnNPartition != null && strIsOnAnNPartition.compareToIgnoreCase("true") == 0) {
			// Acquire the physical partition name if the 'IsOnAnNPartition' is true

			m_strRealPartitionName = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
					assocCimInst,
					"GroupComponent",
					"root/cimv2/vpar",
					"Name");
			if (m_strRealPartitionName == null){
				return null;
			}

			// Whitespace and any character outside letters, digits, '~', '_', '.' and '-' become
			// '_', so "my par 1" turns into "my_par_1".
			m_strPartitionName = m_strRealPartitionName.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_");
			// Keeps the sanitized monitor name apart from m_strPartitionName, which
			// isNodeBelongToComplex overwrites later with the nPar name.
			m_strOrigVMonitorName = new String(m_strPartitionName);

			// Acquire the Physical Parent N-Class Id: the same place to look
			strNPartitionID = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
					assocCimInst,
					"GroupComponent",
					"root/cimv2/vpar",
					"NPartitionID");
		}
		return strNPartitionID;
	}

	/**
	 * Fills the complex and partition fields as a side effect; they are only meaningful after this
	 * returns true.
	 */
	public boolean isNodeBelongToComplex(	MxNode node,
											MxWBEMConnect mxWbemConnect,
				  							boolean[] bCleanUpAssociation) {
		String strNPartitionIDFromVParGuest = null;
		IdentifyHPVirtualTypes IdHPVirtualTypes = new IdentifyHPVirtualTypes();
		bCleanUpAssociation[0] = false;

		// A vPar guest must first resolve its hosting nPartition ID; without it the guest cannot
		// be matched to a complex.
		if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())){
			strNPartitionIDFromVParGuest = getPartitionIDFromVParGuest(node, mxWbemConnect, IdHPVirtualTypes);
			if (strNPartitionIDFromVParGuest == null){
				return false;
			}
		}

		if (!IdHPVirtualTypes.setupCIMNameSpace(mxWbemConnect, "root/cimv2/npar"))
		{
			// This should be already done already in the mpcore context other than here.
			return false;
		}

		CIMInstance	assocCimInst = IdHPVirtualTypes.getCIMInstance(	mxWbemConnect,
																	"root/cimv2/npar",
																	"HP_NParLocalPartition",
																	true,	// do init?
																	false,	// do update?
																	true,  // use CacheAssociation if allowed?
																	false); // still get instances even they may not exist?
		if (assocCimInst == null){
			if(IdHPVirtualTypes.isCIMOMResponseValidNull()){
				bCleanUpAssociation[0] = true;
			}
			return false;
		}

		m_strRealComplexName = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
								assocCimInst,
								"ContainingComplex",
								"root/cimv2/npar",
								"ComplexName");
		if(m_strRealComplexName == null){
			return false;
		}
		m_strComplexName = m_strRealComplexName.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_");

		// A null UUID does not reject the node; only a missing complex name does.
		m_strComplexUUID = getComplexUUID(IdHPVirtualTypes, mxWbemConnect, assocCimInst);

		m_strPartitionNameLabel = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
				assocCimInst,
				"ContainedPartition",
				"root/cimv2/npar",
				"PartitionNameLabel");

		if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())){
			// Virtual HPUX instances like HPUX-VPAR
			if (strNPartitionIDFromVParGuest == null || strNPartitionIDFromVParGuest.compareToIgnoreCase("-1") == 0){
				return false;
			}

			m_strRealPartitionName = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
									assocCimInst,
									"ContainedPartition",
									"root/cimv2/npar",
									"PartitionName");
			if(m_strRealPartitionName == null){
				return false;
			}
			m_strPartitionName = m_strRealPartitionName.replaceAll("[\\s[^a-zA-Z0-9~_.\\.\\-]]", "_");

			String 	strAcquiredNPartitionID = null;
			strAcquiredNPartitionID = IdHPVirtualTypes.getPropertyValueViaAssoc(mxWbemConnect,
									assocCimInst,
									"ContainedPartition",
									"root/cimv2/npar",
									"PartitionID");
			// The guest belongs to the complex only when the nPar PartitionID matches the ID
			// reported by its vPar monitor, compared ignoring case.
			if(strAcquiredNPartitionID != null &&
				strAcquiredNPartitionID.compareToIgnoreCase(strNPartitionIDFromVParGuest) == 0){
				return true;
			}
			else {
				return false;
			}
		}
		// Shared OS running directly on the partition.
		else{
			// A non-vPar node reaching here is accepted once the complex name is found.
			return true;
		}
	}

	public String getRealComplexName(){
		return m_strRealComplexName;
	}
	public String getComplexName(){
			return m_strComplexName;
	}
	public String getComplexUUID(){
		return m_strComplexUUID;
	}
	public String getRealPartitionName(){
		return m_strRealPartitionName;
	}
	public String getPartitionName(){
		return m_strPartitionName;
	}
	public String getPartitionNameLabel(){
		return m_strPartitionNameLabel;
	}
	public String getOriginalVirtualMonitorName(){
		return m_strOrigVMonitorName;
	}
}
