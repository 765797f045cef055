package com.hp.mx.core.nodemanager;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.toolmanager.filter.MxVersionComparator;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxGetHostName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * MxNode represents a single device discovered or entered by a user. It holds
 * properties that describe the node. MxNode is an extension of MxObject.
 */
public class MxNode extends MxObject {

	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxNode.class);

	private static final String DEFAULT_PROTOCOL_REVISION = "0.0";

	public static final String IP_ADDRESSES_ATTR = "IPAddress";

	public static final String IP_ADDRESSES_ADD_ATTR = "IPAddressAdd";

	private static final String IP_ADDRESSES_ARRAY = "IPAddressArray";

	public static final String PROTOCOL_SUPPORT_ATTR = "ProtocolSupport";

	public static final String OBJECT_NAME_ATTR = "Name";

	public static final String OBJECT_GUID_ATTR = "GUID";

	public static final String HOSTNAME_ATTR = "fullDNSName";

	public static final String OS_NAMESTR_ATTR = "OSNameStr";

	public static final String OS_NAME_ATTR = "OSName";

	public static final String OS_REVISION_ATTR = "OSRevision";

	public static final String OS_REVISION_TEXT_ATTR = "OSRevisionText";

	public static final String OS_VENDOR_ATTR = "OSVendor";

	public static final String TRUST_STATUS_ATTR = "TrustStatus";

	public static final String OVERALL_STATUS_ATTR = "OverallStatus";

	public static final String MODIFIED_TIME_ATTR = "MODIFIED_TIME";

	public static final String CREATED_TIME_ATTR = "CREATED_TIME";

	public static final String AGENT_UUID_ATTR = "AgentUUID";

	public static final String MANAGEMENT_URL_ATTR = "ManagementURL";

	/** device type */
	public static final String DEVICE_TYPE_ATTR = "DeviceType";

	/** device subtype */
	public static final String DEVICE_SUBTYPE_ATTR = "DeviceSubType";

	/** device model */
	public static final String MODEL_ATTR = "Model";

	/** Serial Number */
	public static final String SERIAL_NUMBER_ATTR = "SerialNumber";

	/** Attribute name for the defaults (lock) mask. */
	public static final String NODE_LOCK_MASKS = "DefaultsMask";

	public static final String PROTOMASK = "DefaultProtoSettings";

	public static final String ATTRIBMASK = "DefaultAttributeSettings";

	public static final String NAMEMASK = "DefaultSystemName";

	public static final String SNOOZE_TIME = "SnoozeTime";

	// Service Desk attributes

	public static final String ASSET_NUMBER_ATTR = "AssetNumber";

	public static final String ASSET_TYPE_ATTR = "AssetType";

	public static final String ASSET_CLASS_ATTR = "AssetClass";

	public static final String SYS_ADMINISTRATOR_ATTR = "SysAdministrator";

	public static final String CONTACT_ATTR = "Contact";

	public static final String SYS_DEPARTMENT_ATTR = "SysDepartment";

	public static final String SYS_SUPPLIER_ATTR = "SysSupplier";

	public static final String WARRANTY_TEXT_ATTR = "WarrantyText";

	public static final String SERVICE_DATE_ATTR = "ServiceDate";

	public static final String SERVICE_CONTRACT_ATTR = "ServiceContract";

	public static final String SERVICE_CONTACT_ATTR = "ServiceContact";

	public static final String PURCHASE_PRICE_ATTR = "PurchasePrice";

	public static final String PURCHASE_DATE_ATTR = "PurchaseDate";

	public static final String COMMENTS_ATTR = "Comments";

	// Equipment management attributes
	public static final String PREFERRED_NODE_NAME_ATTR = "PreferredNodeName";

	public static final String SYS_DESCRIPTION_ATTR = "SysDescription";

	public static final String LOCATION_ATTR = "Location";

	public static final String OS_DESCRIPTION_ATTR = "OSDescription";

	public static final String WWNAME_ATTR = "WWName";

	public static final String DURABLENAME_ATTR = "DurableName";

    public static final String CUSTSERIAL_ATTR = "CustSerialNo";

    // Entitlement attributes
    public static final String COUNTRYCODE_ATTR     = "CountryCode";
    public static final String ENTITLEMENTTYPE_ATTR = "EntitlementType";
    public static final String ENTITLEMENT_ID_ATTR  = "EntitlementId";
    public static final String OBLIGATION_ID_ATTR   = "ObligationId";

	/** Unique identifier of the device */
    public static final String UNIQUE_IDENTIFIER_ATTR    = "UniqueIdentifier";

    public static final String IDENTIFICATION_NUMBER  = "IdentificationNumber";

    // SSO & SSL discovery support client attributes
    public static final String CLIENT_ATTRIB_SSOSUPPORT        = "compaq.security.ssosupport"; // SSO over SSL
    public static final int    DEF_SMH_SSO_PORT                = 2381;                         // def port for SMH
    public static final String CLIENT_ATTRIB_STESUPPORT        = "compaq.security.stesupport";

    /** Prefix of custom (user and plugin defined) attributes */
    public static final String CUSTOM_ATTRIB_PREFIX = "cust.";

    /** The 'key' suffix is added to the standard attributes that would otherwise need localization */
    private static final String ATTRIBUTE_NAME_KEY_SUFFIX = "_KEY";

	private static final UniqueIdentifierUtility myUniqueIdentUtil = new UniqueIdentifierUtility();

	/**
	 * List of all 'Fixed' attributes. Note: This also includes 'dual' attributes such as the IPAddress and
	 * ProtocolSupport (which are fixed but may hold multiple values).
	 */
	private static final List FIXED_ATTRIBUTES = Arrays.asList(new String[] { OBJECT_NAME_ATTR, OBJECT_GUID_ATTR,
			HOSTNAME_ATTR, OS_NAME_ATTR, OS_REVISION_ATTR, OS_REVISION_TEXT_ATTR, 
			OS_VENDOR_ATTR, IP_ADDRESSES_ATTR, PROTOCOL_SUPPORT_ATTR, TRUST_STATUS_ATTR,
			OVERALL_STATUS_ATTR, SERIAL_NUMBER_ATTR, NODE_LOCK_MASKS, AGENT_UUID_ATTR, ASSET_NUMBER_ATTR,
			ASSET_TYPE_ATTR, ASSET_CLASS_ATTR, CONTACT_ATTR, SYS_ADMINISTRATOR_ATTR, SYS_DEPARTMENT_ATTR,
			SYS_SUPPLIER_ATTR, WARRANTY_TEXT_ATTR, SERVICE_DATE_ATTR, SERVICE_CONTRACT_ATTR, SERVICE_CONTACT_ATTR,
			PURCHASE_PRICE_ATTR, PURCHASE_DATE_ATTR, COMMENTS_ATTR, LOCATION_ATTR, PREFERRED_NODE_NAME_ATTR, 
			SYS_DESCRIPTION_ATTR, OS_DESCRIPTION_ATTR, WWNAME_ATTR, DURABLENAME_ATTR, CUSTSERIAL_ATTR,
			COUNTRYCODE_ATTR, ENTITLEMENTTYPE_ATTR, ENTITLEMENT_ID_ATTR, OBLIGATION_ID_ATTR, UNIQUE_IDENTIFIER_ATTR });

	/**
	 * List of all 'Fixed' attributes which are Filterable (that is, the user can create a filter that checks for the
	 * specified value).
	 */
	private static final List FILTERABLE_ATTRIBUTES = Arrays.asList(new String[] { OS_NAME_ATTR, OS_REVISION_ATTR, 
			OS_VENDOR_ATTR, DEVICE_TYPE_ATTR, DEVICE_SUBTYPE_ATTR, MODEL_ATTR, OVERALL_STATUS_ATTR, COMMENTS_ATTR, 
			SYS_DESCRIPTION_ATTR });

	private static final List OS_ATTRIBUTES = Arrays.asList(new String[] { OS_NAME_ATTR, OS_REVISION_ATTR, OS_VENDOR_ATTR, OS_NAMESTR_ATTR });


	/**
	 * List of the hardware 'Fixed' attributes.
	 */
	private static final List HW_ATTRIBUTES = Arrays.asList(new String[] { DEVICE_TYPE_ATTR, DEVICE_SUBTYPE_ATTR,
			MODEL_ATTR, OVERALL_STATUS_ATTR, SERIAL_NUMBER_ATTR });

    public static final String DEFAULT_FILTERED_ATTR = PROTOCOL_SUPPORT_ATTR;

	/**
	 * These are bit flags combined in deviceDbState. DELETED_FROMPENDING, 9, is DELETED|PENDING.
	 */
	protected static final int DEVICE_STATE_PENDING = 1; // loaded in pending list, but not in db

	protected static final int DEVICE_STATE_ADDING = 2; // just created, but not yet in db

	protected static final int DEVICE_STATE_NORMAL = 4; // normal devices loads into db

	protected static final int DEVICE_STATE_DELETED = 8;

	protected static final int DEVICE_STATE_DELETED_FROMPENDING = 9;

	protected static final int DEVICE_STATE_LOADING = 16; // device loading in progress

	/*--------------------------
	 * attributes for a node object
	 * --------------------------*/

	/** Bit mask of fields locked against being overwritten by discovery. */
	private int defaultsMask = 0;

	/** Cached resource bundle for this class. */
	private static transient ResourceBundle ourResourceBundle;

	private List postAddEventsToSend = null;

	/** The name of this class's resource bundle file. */
	private static final String OUR_RESOURCE_BUNDLE_NAME = "com.hp.mx.core.res.node";

	static final long serialVersionUID = 2229019081905183799L;

	public final static int SNOOZE_TIME_INFINITE = -1; // snooze time infinite
	public final static int SNOOZE_NEVER_POLL = -2; // never poll the device

	public final static int SNOOZE_UNDEPLOYED = -3;   // device undeployed

	public final static int SNOOZE_TIME_UNSET = -4; // countdown has not yet started

	public final static String SEPARATOR = ":";

	public final static String DEFAULT_NAME = "undefined";
	
	/** Network name (host name) */
	private String hostName = "";

	/** Discovered name */
	private MxNodeName discoveredHostName = null;

	/** OS name string */
	private String OSNameStr = "";

	/** OS Type */
	private String oSName = "";

	/** OS revision */
	private String oSRevision = "";

	/** OS revision text */
	private String oSRevisionText = "";

	/** OS vendor */
	private String oSVendor = "";

	/** Trust status */
	private boolean trustStatus = false;
	
	/** Management protocol support */
	private HashMap protocolSupportList = new HashMap();

	/** List of IP addresses */
	private ArrayList IPAddressesList = new ArrayList();

	/** List of removed IP addresses */
	private ArrayList removedIPAddressesList = null;

	/** The Server role value */
	private String serverRole = "";

	/** The Discovery event id */
	private int discDevEventId = 0;

	/** The overall device status. */
	private int overallStatus = DeviceStatusType.NOSTATUS.getStatusValue();

	/** Used to overload the SNMP timeout parameter for a device */
	private int snmpTimeOut = 0;

	/** Used to overload the SNMP retry parameter for a device */
	private int snmpRetry = 0;

    /** Used to overload the IcmpTimeOut parameter for a device */
    private int icmpTimeOut = 0;

    /** Used to overload the IcmpRetry parameter for a device */
    private int icmpRetry = 0;

    private String agentBasedGuid = "";
    private String worldWideName = "";

    private String durableName = "";

    private static final String underscore = "_";
    private MxHardwareDevice hardwareDevice = new MxHardwareDevice();

    /** Total memory for the device */
    private int totalMemory = 0;

    /** Defines the administration contact for the device*/
    private String contact = "";

    private String sysROMVersion = "";

    private String clusterName = "";
    private String sysDescription = "";

    private String location = "";
    private String enclosureName = "";
    private String rackName = "";
    private String comments = "";
    private String assetNumber = "";
    private String assetType = "";
    private String assetClass = "";
    private String sysAdministrator = "";
    private String sysDepartment = "";
    private String supplier = "";
    private String warrantyText = "";
    private String serviceDate = "";
    private String serviceContract = "";
    private String serviceContact = "";
    private String purchaseDate = "";
    private String purchasePrice = "";
    private int    hwStatusFailTimeSpan = -1;

    private String applications = "";

    /**
     * Starts unset, so that getSnoozeTime reads 0 and mergeNodeData skips copying it.
     */
    private int snoozeTime = SNOOZE_TIME_UNSET;
    private long startSnoozeTime = 0;
    /**     WMI proxy id          */
    protected long wmiProxyID = 0L;
    private HashMap userAndPluginDefinedAttributes = new HashMap();
    /**     String to record MIB availability: 8 characters per MIB id,
     *      all zeros if the MIB is not available.
     */
    private String mibStatusArray = "";

    // This is the array of 'alias' names supported for the nodes. This includes
    // everything except the IP address.

    private final static int MAX_DEVICE_NAMES = 5;

    private String[] arrayDeviceNames = new String[MAX_DEVICE_NAMES];

    // flags to force a table specific update
    protected final static int CHANGED_DEVICE_TABLE_FIELDS      = 0x0001;
    protected final static int CHANGED_SNMP_TABLE_FIELDS        = 0x0002;
    protected final static int CHANGED_PROTO_TABLE_FIELDS       = 0x0004;
    protected final static int CHANGED_DEVINF_TABLE_FIELDS      = 0x0008;
    protected final static int CHANGED_DEVNAME_TABLE_FIELDS     = 0x0010;
    protected final static int CHANGED_IPADDR_TABLE_FIELDS      = 0x0020;
    protected final static int CHANGED_ATTRIB_TABLE_FIELDS      = 0x0080;
    protected final static int CHANGED_CONT_TABLE_FIELDS        = 0x0100;
    protected final static int CHANGED_NAME_FIELDS              = 0x0200; //use in conjunction with 0x01
    protected final static int CHANGED_EXTDEV_TABLE_FIELDS      = 0x0400; //extended device fields
    protected final static int CHANGED_CUSTATTR_TABLE_FIELDS    = 0x0800; //table with custom attributes that are defined


    private int tableChangedFlag = 0;

    // current state of device in db

    private int deviceDbState = 0; // 0 means no state has been set yet

    private String custSerialNo     = "";
    private String sysCountryCode   = "";
    private String entitlementType  = "";
    private String entitlementId    = "";
    private String obligationId     = "";
    private String uniqueIdentifier = "";

    /** Required empty argument constructor for Serializable classes. */
    public MxNode() {
        final String METHOD_NAME = "MxNode()";
        DEBUG.enter(METHOD_NAME);
		try {
			setName(new MxNodeName(DEFAULT_NAME));
		}
		catch (MxInvalidNodeNameException inne) {
			assert false;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Constructor with a supplied name.
	 * 
	 * @param theNodeName
	 *            the identifying name for this node.
	 * @exception MxInvalidNodeNameException
	 *                if there is an issue with the provided name.
	 */
	public MxNode(MxNodeName theNodeName) throws MxInvalidNodeNameException {
		final String METHOD_NAME = "MxNode(MxNodeName)";
		DEBUG.enter(METHOD_NAME);

		setName(theNodeName);

		// Set the created time to MxObject base class.
		setCreatedTime(0);

		DEBUG.exit(METHOD_NAME);
	}

	// ------ public methods -----

	/**
	 * Method overload for our MxNodeName type. The name will be used to check if the user wishes to simply set the node
	 * name or use the name as a discovered name only.
	 * 
	 * @param theNodeName
	 *            the name to set the name of this node to, if the node name hasn't been 'locked'.
	 */
	public void setName(MxNodeName theNodeName) {
		assert theNodeName != null;
		synchronized (this) {
			// Bit 0x40000000 is the name lock set by setPreferredNodeName. While it is set, only
			// the discovered name changes.
			boolean setPrefName = getDefaultsMask(0x40000000);
			if (!setPrefName && !theNodeName.equals(getObjectName())) {
				tableChangedFlag |= CHANGED_DEVICE_TABLE_FIELDS;
				tableChangedFlag |= CHANGED_NAME_FIELDS;
				super.setObjectName(theNodeName);
			}
			// The discovered name will be used even if the node name is locked.
			setDiscoveredName(theNodeName);
		}
	}

	/** Set the preferred node name as distinct from a discovered name */
	public void setPreferredNodeName(String preferredNodeName) throws MxInvalidNodeNameException {
		MxNodeName theNodeName = new MxNodeName(preferredNodeName);
		// The lock is set before the compare, so even an unchanged name becomes locked against
		// discovery.
		setDefaultsMask(true, 0x40000000);
		if (!theNodeName.equals(getObjectName())) {
			tableChangedFlag |= CHANGED_DEVICE_TABLE_FIELDS;
			tableChangedFlag |= CHANGED_NAME_FIELDS;
			super.setObjectName(theNodeName);
		}
	}

	/**
	 * Set the discovered name for this node.
	 * 
	 * @param theNodeName
	 *            the name this node was discovered by. Must not be <code>null</code>.
	 */
	public void setDiscoveredName(MxNodeName theNodeName) {
		assert theNodeName != null;
		synchronized (this) {
			if (!theNodeName.equals(discoveredHostName)) {
				tableChangedFlag |= CHANGED_DEVICE_TABLE_FIELDS;
				discoveredHostName = theNodeName;
			}
		}
	}

	/**
	 * Get the discovered name for this node.
	 * 
	 * @return the discovered name of this node.
	 * 
	 */
	public MxNodeName getDiscoveredName() {
		return discoveredHostName;
	}

	/**
	 * Set the network name (DNS name) for this node.
	 * 
	 * @param theHostName
	 *            the network or host name of this node. <code>null</code> is stored as an empty string.
	 */
	public void setHostName(String theHostName) {
		if (null == theHostName) {
			theHostName = "";
		}
		if (!hostName.equals(theHostName)) {
			tableChangedFlag |= CHANGED_DEVICE_TABLE_FIELDS;
			tableChangedFlag |= CHANGED_NAME_FIELDS;
		}
		hostName = theHostName;
	}

	public void setOSName(String theOSName) {
		boolean setPrefOS = getDefaultsMask(0x10000);
		if (!setPrefOS) {
			if (null == theOSName) {
				theOSName = "";
			}
			if (!oSName.equals(theOSName)) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			oSName = theOSName;
		}
	}


	public void setPreferredOSName(String theOSName) {
		if (null == theOSName) {
			theOSName = "";
		}
		if (!oSName.equals(theOSName)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		setDefaultsMask(true, 0x10000);   
		oSName = theOSName;
	}


	/**
	 * Set the operating system type for this node. Same as setOSName: the value is ignored if the OS name
	 * has been 'locked'.
	 * 
	 * @param theOSName
	 *            the OS type for this node. This can be <code>null</code>.
	 */
	public void setOSType(String theOSName) {
		setOSName(theOSName);
	}


	public void setOSNameStr(String theOSNameStr) { 
		boolean setPrefOS = getDefaultsMask(0x20000);
		if (!setPrefOS) {
			if (null == theOSNameStr) {
				theOSNameStr = "";
			}
			if (!OSNameStr.equals(theOSNameStr)) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			OSNameStr = theOSNameStr;
		}
	}

	public void setPreferredOSNameStr(String theOSNameStr) { 
		if (null == theOSNameStr) {
			theOSNameStr = "";
		}
		if (!OSNameStr.equals(theOSNameStr)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		setDefaultsMask(true, 0x20000);   
		OSNameStr = theOSNameStr;
	}


	/**
	 * setOSRevision - sets the discovered OS revision number for this node.
	 * 
	 * @param theOSRevision
	 *            the OS revision for this node. This can be <code>null</code>.
	 * @exception MxInvalidOsRevisionException
	 *                if the format of the provided revision is invalid.
	 */
	public void setOSRevision(String theOSRevision) throws MxInvalidOsRevisionException {
		boolean setPrefOSRev = getDefaultsMask(0x40000);
		if (!setPrefOSRev) {
			if (null == theOSRevision) {
				theOSRevision = "";
			}
			MxVersionComparator vc = new MxVersionComparator();
			try {
				vc.validateRevision(theOSRevision);
			}
			catch (NumberFormatException ex) {
				throw new MxInvalidOsRevisionException();
			}

			if (!oSRevision.equals(theOSRevision)) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			oSRevision = theOSRevision;
		}
	}

	/**
	 * Set a 'preferred' setting for the OSRevision.
	 * 
	 * @param theOSRevision
	 *            The new value for the OS revision.
	 * @exception MxInvalidOsRevisionException
	 *                if the format of the provided revision is invalid.
	 */
	public void setPreferredOSRevision(String theOSRevision) throws MxInvalidOsRevisionException {
		if (null == theOSRevision) {
			theOSRevision = "";
		}

		MxVersionComparator vc = new MxVersionComparator();
		try {
			vc.validateRevision(theOSRevision);
		}
		catch (NumberFormatException ex) {
			throw new MxInvalidOsRevisionException();
		}

		if (!oSRevision.equals(theOSRevision)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		setDefaultsMask(true, 0x40000);
		oSRevision = theOSRevision;
	}

	/**
	 * setOSRevisionText - sets the discovered OS revision text for this node.
	 * 
	 * @param theOSRevisionText
	 *            the OS revision text for this node. This can be <code>null</code>.
	 */
	public void setOSRevisionText(String theOSRevisionText) {

		if (null == theOSRevisionText) {
			theOSRevisionText = "";
		}
		if (!oSRevisionText.equals(theOSRevisionText)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		oSRevisionText = theOSRevisionText;
	}

	/**
	 * Set the OS vendor for this node.
	 * 
	 * @param theOSVendor
	 *            the OS vendor for this node. <code>null</code> is ignored.
	 */
	public void setOSVendor(String theOSVendor) {

		if (null != theOSVendor) {
			if (!oSVendor.equals(theOSVendor)) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			oSVendor = theOSVendor;
		}
	}

	/**
	 * Set the discovered trust status for this node.
	 * 
	 * @param theTrustStatus
	 *            the trust status for this node.
	 */
	public void setTrustStatus(boolean theTrustStatus) {
		if (trustStatus != theTrustStatus) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		trustStatus = theTrustStatus;
	}

	/**
	 * Get the database key uniquely identifying this node in the persistent store.
	 * 
	 * @return the database key of this node.
	 */
	public int getDeviceKey() {
		return getKey();
	}


	/**
	 * Add the specified protocol with its associated version to this node. If this protocol is already supported, the
	 * previous entry will be overwritten.
	 * 
	 * @param protocol
	 *            the protocol supported by this node.
	 * @param revision
	 *            the version of the protocol supported by this node.
	 */
	public void addProtocolSupport(MgmtProtoType_t protocol, String revision) {
		assert (null != protocol);
		assert (null != revision);
		synchronized (protocolSupportList) {
			String oldRev = (String) protocolSupportList.put(protocol, revision);
			if (oldRev == null || !oldRev.equals(revision)) {
				tableChangedFlag |= CHANGED_PROTO_TABLE_FIELDS;
			}
		}
	}

	/**
	 * Remove the supplied protocol from the list of those supported by this node.
	 * 
	 * @param protocol
	 *            the protocol to remove.
	 */
	public void removeProtocolSupport(MgmtProtoType_t protocol) {
		assert (null != protocol);
		synchronized (protocolSupportList) {
			if (protocolSupportList.remove(protocol) != null) {
				tableChangedFlag |= CHANGED_PROTO_TABLE_FIELDS;
			}
		}
	}

	/**
	 * Replace the protocol support list. Each element is a "protocol:revision" string; a missing revision is stored
	 * as an empty string. A <code>null</code> list clears all protocols.
	 * 
	 * @param protocol List to set as the protocol list
	 */
	public void setProtocolSupportList(List protocol) {
		// The loop calls addProtocolSupport, which locks the same map again. That is allowed
		// because Java monitors are reentrant.
		synchronized (protocolSupportList) {
			protocolSupportList.clear();
			if (null != protocol) {
				for (int i = 0; i < protocol.size(); i++) {
					// A missing revision is stored as "" here, while setProtocolSupportArray and
					// addSWAttribute store "0.0". nextToken throws on an empty string.
					StringTokenizer tokenizer = new StringTokenizer((String) protocol.get(i), SEPARATOR);
					String protocolStr = tokenizer.nextToken();
					MgmtProtoType_t proto = MgmtProtoType_t.getProto(protocolStr);
					assert (proto != null);
					String revision = "";
					if (tokenizer.hasMoreElements()) {
						revision = tokenizer.nextToken();
					}
					addProtocolSupport(proto, revision);
				}
			}
		}
	}

	/**
	 * Check if this protocol is supported by this node.
	 * 
	 * @param protocol
	 *            the protocol to test.
	 * @return <code>true</code> if this protocol is supported.
	 */
	public boolean getIsProtocolSupported(MgmtProtoType_t protocol) {
		assert (null != protocol);
		if (protocolSupportList.get(protocol) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Get the version support for the supplied protocol. If the protocol is not supported, <code>null</code> is
	 * returned.
	 * 
	 * @param protocol
	 *            the protocol to get the version for.
	 * @return the version of this protocol as a string.
	 */
	public String getProtocolVerStr(MgmtProtoType_t protocol) {
		assert (protocol != null);
		return (String) protocolSupportList.get(protocol);
	}

	/**
	 * Add the protocols of the supplied array.
	 * 
	 * @param protocolSupport
	 *            the array of "protocol[:revision]" strings. A missing revision defaults to "0.0".
	 */
	public void setProtocolSupportArray(String[] protocolSupport) {
		assert (null != protocolSupport);
		// This locks "this", while addProtocolSupport locks the map, so readers that lock only one
		// of them are not fully excluded.
		synchronized (this) {
			for (int i = 0; i < protocolSupport.length; i++) {
				StringTokenizer tokenizer = new StringTokenizer(protocolSupport[i], SEPARATOR);
				String protocolStr = tokenizer.nextToken();
				String revision = null;
				if (tokenizer.hasMoreTokens()) {
					revision = tokenizer.nextToken();
				}
				else {
					revision = DEFAULT_PROTOCOL_REVISION;
				}

				MgmtProtoType_t protocol = MgmtProtoType_t.getProto(protocolStr);
				assert (protocol != null);
				addProtocolSupport(protocol, revision);
			}
		}
	}

	/**
	 * Sets (replaces) the list of IP addresses that can be used for this node. The first element in the list is used as
	 * the primary IP address by other code.
	 * 
	 * @param ipAddresses
	 *            a list of strings. Each element of the list must be in IP dot notation (i.e. ### . ### . ### . ## #).
	 */
	public void setIPAddressList(List ipAddresses) {
		synchronized (IPAddressesList) {
			if (null != ipAddresses) {

				// Throws on an empty list or a null element before clearing, so the old contents
				// survive a rejected list. Use null to clear instead.
				checkValidStringList(ipAddresses);
				IPAddressesList.clear();
				IPAddressesList.addAll(ipAddresses);
			}
			else {
				IPAddressesList.clear();
			}
			tableChangedFlag |= CHANGED_IPADDR_TABLE_FIELDS;
		}
	}

	/**
	 * Add an ip address to the list.
	 * 
	 * @param ipAddress
	 *            the address to add. The address must be in IP dot notation (i.e. ### . ### . ### . ### ). Must not be
	 *            <code>null</code>.
	 * @return boolean true if address was added, false if duplicate
	 */
	public boolean addIPAddress(String ipAddress) {
		boolean result = true;
		// Throws at once, before taking the lock.
		if (null == ipAddress) {
			throw new NullPointerException();
		}
		synchronized (IPAddressesList) {
			if (IPAddressesList.contains(ipAddress)) {
				result = false;
			}
			else {
				IPAddressesList.add(ipAddress);
			}
			// The changed flag is set even for a duplicate that was not added.
			tableChangedFlag |= CHANGED_IPADDR_TABLE_FIELDS;
		}
		return result;
	}

	/**
	 * Set node's active IP address. The first element in the IP address list becomes the main IP address, it is used for
	 * communicating with the device. A device can have multiple IPs when a system is multi-homed or HA-Clustered, and
	 * one IP is used for communication -- the main or 'active' IP.
	 * 
	 * @param ipAddr
	 *            The desired primary IP
	 * @param force
	 *            set the IP without checking the host names of the current and proposed addresses
	 */
	public void setActiveIpAddress(String ipAddr, boolean force) {
		assert (ipAddr != null);
		String proposedIp = ipAddr;
		String curIp = getIPAddress(0);
		String propHostDns = "";
		String curHostDns = "";
		int nLength = 0;
		int idx = 0;

		// if not force and current IP is not the same as the node name, then we want to check before reset
		if (!force && null != curIp && !getNameString().equals(curIp)) {
			// Get the host names of both the current and the proposed IP. Use the part before the
			// first . as the Node name is typically the system name without the domain name.

			propHostDns = MxGetHostName.getHostname(proposedIp);
			curHostDns = MxGetHostName.getHostname(curIp);

			// The check is skipped when either lookup gave nothing, or when the current address
			// resolved only to itself.
			if (curHostDns.length() > 0 && propHostDns.length() > 0 && !curHostDns.equals(curIp)) {
				nLength = curHostDns.length();
				StringBuffer nameCore = new StringBuffer(32);
				// Keeps the host part before the first dot. Example: "srv1.example.com" gives
				// "srv1", which is then compared with the node name ignoring case.
				for (idx = 0; idx < nLength; idx++) {
					char wrkChar = curHostDns.charAt(idx);
					if (wrkChar == '.') {
						break;
					}
					nameCore.append(wrkChar);
				}

				// The current IP resolves to the node name, so keep it.
				if (getNameString().equalsIgnoreCase(nameCore.toString())) {
					DEBUG.warning("Asked to change Dev's main IP, but did not " + getNameString() + " cur " + curIp
							+ " desired " + proposedIp);
					return;
				}
			}
		}
		synchronized (IPAddressesList) {
			tableChangedFlag |= CHANGED_IPADDR_TABLE_FIELDS;

			// The address is removed first so that it cannot appear twice once it sits at index 0.
			if (IPAddressesList.contains(ipAddr)) {
				IPAddressesList.remove(ipAddr);
			}
			if (IPAddressesList.size() > 0) {
				String temp = (String) IPAddressesList.get(0);
				// The old primary is overwritten here and then appended again, unless it is
				// already in the list, so it moves to the end.
				IPAddressesList.set(0, ipAddr);
				// Add back the previous primary address, if not already in the list
				addIPAddress(temp);
			}
			else {
				addIPAddress(ipAddr);
			}
		}

	}


	/**
	 * Removes an IP address from the list.
	 * 
	 * @param ipAddress
	 *            the address to remove. Must not be <code>null</code>.
	 */
	public void removeIPAddress(String ipAddress) {
		if (null == ipAddress) {
			throw new NullPointerException();
		}
		synchronized (IPAddressesList) {
			if (IPAddressesList.remove(ipAddress)) {
				if (removedIPAddressesList == null) {
					removedIPAddressesList = new ArrayList();
				}
				removedIPAddressesList.add(ipAddress);
				tableChangedFlag |= CHANGED_IPADDR_TABLE_FIELDS;
			}
		}

	}

	public void clearAllIPs() {
		synchronized (IPAddressesList) {
			if (removedIPAddressesList == null) {
				removedIPAddressesList = new ArrayList();
			}
			// The cleared addresses go into the removed list so that a later DB update can delete
			// them. This method does not set CHANGED_IPADDR_TABLE_FIELDS.
			removedIPAddressesList.addAll(IPAddressesList);
			IPAddressesList.clear();
		}
	}

	/**
	 * Called internally when we need to flush those IP addresses that have been removed. This should be called when a
	 * DB update happens - whether IPAddresses have been updated or not.
	 */
	protected List getAndClearRemovedAddresses() {
		// This hands the list to the caller and resets the field. It returns null when nothing has
		// been removed since the last call.
		List retList = removedIPAddressesList;
		removedIPAddressesList = null;
		return retList;
	}

	/**
	 * Set the primary IP address in the list.
	 * 
	 * @param ipAddress
	 *            the address to set as the primary address. If already in the list it is swapped with the current
	 *            primary address, otherwise it is appended. The address must be in IP dot notation
	 *            (i.e. ### . ### . ### . ### ). Must not be <code>null</code>.
	 */
	public void setPrimaryIPAddress(String ipAddress) {
		assert (ipAddress != null);
		// An empty address is ignored without error.
		if (ipAddress.length() == 0) {
			return;
		}
		synchronized (IPAddressesList) {
			// Swapping with index 0 keeps every other address where it is. A new address is
			// appended, not made primary, despite the method's name.
			int index = IPAddressesList.indexOf(ipAddress);
			if (index >= 0) {
				String oldPrimaryAddress = (String) IPAddressesList.get(0);
				IPAddressesList.set(0, ipAddress);
				IPAddressesList.set(index, oldPrimaryAddress);
			}
			else {
				IPAddressesList.add(ipAddress);
			}
			tableChangedFlag |= CHANGED_IPADDR_TABLE_FIELDS;
		}
	}

	/**
	 * Set a list of IP addresses for this device.
	 * 
	 * @param ipAddresses
	 *            a String array. The elements of the array are the IP addresses. The first element in the array is used
	 *            as the primary address by other code.
	 */
	public void setIPAddressArray(String[] ipAddresses) {
		synchronized (IPAddressesList) {
			// Unlike setIPAddressList, this does no element check, so a null entry or an empty
			// array is accepted.
			if (null != ipAddresses) {
				IPAddressesList.clear();
				IPAddressesList.addAll(Arrays.asList(ipAddresses));
			}
			else {
				IPAddressesList.clear();
			}
			tableChangedFlag |= CHANGED_IPADDR_TABLE_FIELDS;
		}
	}

	/**
	 * Set the hardware device model.
	 * 
	 * <b>Warning: </b> if the Model has been 'locked', the supplied value will be ignored.
	 * 
	 * @param model
	 *            the string representing the hardware device.
	 */
	public void setModel(String model) {
		boolean setPref = getDefaultsMask(0x4000);

		if (!setPref) {
			if (!hardwareDevice.getModel().equals(model)) {
				tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
			}
			hardwareDevice.setModel(model);
		}
	}


	public void setPreferredModel(String model) {
		if (!hardwareDevice.getModel().equals(model)) {
			tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
		}

		setDefaultsMask(true, 0x4000);
		hardwareDevice.setModel(model);
	}

	/**
	 * Set the device type.
	 * 
	 * <b>Warning: </b> if the DeviceType has been 'locked', the supplied value will be ignored.
	 * 
	 * @param theDeviceType
	 *            the string representing the family of devices.
	 */
	public void setDeviceType(String theDeviceType) {
		boolean setPref = getDefaultsMask(0x1000);
		if (!setPref) {
			if (!hardwareDevice.getDeviceType().equals(theDeviceType)) {
				tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
			}
			hardwareDevice.setDeviceType(theDeviceType);
		}
	}

	/**
	 * Set a 'preferred' device type. This will be preserved over subsequent discoveries.
	 * 
	 * @param theDeviceType
	 *            the string representing the family of devices.
	 */
	public void setPreferredDeviceType(String theDeviceType) {

		if (!hardwareDevice.getDeviceType().equals(theDeviceType)) {
			tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
		}

		setDefaultsMask(true, 0x1000);
		hardwareDevice.setDeviceType(theDeviceType);
	}

	/**
	 * Set the hardware device subtypes.
	 * 
	 * <b>Warning: </b> if the DeviceSubType has been 'locked', the supplied value will be ignored. An empty list gets
	 * "None" added to it.
	 * 
	 * @param nodeSubTypes
	 *            the list of strings representing the subfamily of devices.
	 */
	public void setDeviceSubTypes(List nodeSubTypes) {

		boolean setPref = getDefaultsMask(0x2000);	
		if (!setPref) {
			// An empty subtype list gets "None" added. This changes the caller's list, and an
			// immutable list will throw.
			if (nodeSubTypes.size() == 0) {
				nodeSubTypes.add("None");
			}
			// The flag is set on every unlocked call, without comparing the old and new lists.
			tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
			hardwareDevice.setDeviceSubTypes(nodeSubTypes);
		}
	}

	/**
	* Add a node subtype.
	* 
	* @param theDeviceSubType Name of the new subtype to be added
	*/
	public void addDeviceSubType(String theDeviceSubType) {

		// Not locked. Add the device subtype if it is not already in the list
		boolean setPref = getDefaultsMask(0x2000);
		if (!setPref) {
			if (!hardwareDevice.getDeviceSubTypes().contains(theDeviceSubType)) {
				tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
				hardwareDevice.addDeviceSubType(theDeviceSubType);
			}
		}

	}
	/**
	 * Set a 'preferred' device subtype. This will be preserved over subsequent discoveries.
	 * 
	 * @param theDeviceSubType
	 *            the string representing the subfamily of devices.
	 */
	public void setPreferredDeviceSubType(String theDeviceSubType) {

		if (!hardwareDevice.getDeviceSubTypes().contains(theDeviceSubType)) {
			tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
			hardwareDevice.addDeviceSubType(theDeviceSubType);
		}
		setDefaultsMask(true, 0x2000);

	}

	
	/**
	 * Set 'preferred' device subtypes. These will be preserved over subsequent discoveries.
	 * 
	 * @param theDeviceSubTypes
	 *            List of subtypes to set as the node's subtypes.
	 */
	public void setPreferredDeviceSubTypes(List theDeviceSubTypes) {

		if (!hardwareDevice.getDeviceSubTypes().equals(theDeviceSubTypes)) {
			tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
		}
        setDefaultsMask(true, 0x2000);
		hardwareDevice.setDeviceSubTypes(theDeviceSubTypes);

	}

	/**
	 * Get the name of this node.
	 * 
	 * @return the name of this node.
	 */
	public MxNodeName getName() {
		return (MxNodeName) super.getObjectName();
	}

	/**
	 * Get the name of this node, in string format.
	 * 
	 * @return the name of this node as a string.
	 */
	public String getNameString() {
		return super.getObjectName().toString();
	}

	/**
	 * Get Agent based guid
	 * 
	 * @return String Agent based guid
	 */
	public String getAgentUUID() {
		return agentBasedGuid;
	}

	/**
	 * Set AgentUUID
	 * 
	 * @param agentUUID
	 *            String
	 */
	public void setAgentUUID(String agentUUID) {
		if (agentUUID == null) {
			agentUUID = "";
		}

		// An empty current value always counts as changed, so setting "" again still raises the
		// flag. The value is trimmed after the compare.
		if ((agentBasedGuid == null) || (agentBasedGuid.length() == 0) || (!agentBasedGuid.equals(agentUUID))) {
			tableChangedFlag |= MxNode.CHANGED_DEVICE_TABLE_FIELDS;
			agentBasedGuid = agentUUID.trim();
		}

		return;
	}

	// Both Device name and String Name return the same thing

	public String getDeviceName() {
		return getNameString();
	}

	public String getHostName() {
		return hostName;
	}

	/**
	 * Method to obtain all names associated with this device so that if one is used to identify this device that we can
	 * look it up in our table of devices.
	 * 
	 * @return List of Strings (host and device names).
	 */
	public List getAllNames() {
		List nameList = new ArrayList();
		nameList.add(getHostName());
		nameList.add(getNameString());
		nameList.add(getNetworkName());
		return nameList;
	}

	/**
	 * Get the name to be used when linking to this device, using the main IP address.
	 * 
	 * @return String
	 */
	public String getNameForLink() {
		return getNameForLink(0);
	}

	/*
	 * Get the name to be used when linking to an item - the discovered name, IP address or host name depending on the
	 * configured link format, falling back to the network name.
	 */
	public String getNameForLink(int whichIP) {
		final String METHOD_NAME = "getNameForLink()";
		DEBUG.enter(METHOD_NAME);

		// Throws NullPointerException if no discovered name has been set. The constructors always
		// set one.
		String linkName = getDiscoveredName().toString();

		// 2: link by IP address
		if (GlobalSettings.getDeviceLinkFormat() == 2) {
			linkName = getIPAddress(whichIP);
		}

		// 3: link by host name
		if (GlobalSettings.getDeviceLinkFormat() == 3) {
			linkName = getHostName();
		}

		if (linkName == null || linkName.length() <= 0) {
			linkName = getNetworkName();
		}

		// A name containing an underscore is not used for a link; use the IP address instead.
		if (linkName.indexOf(underscore) != -1) {
			linkName = getIPAddress(whichIP);
		}

		DEBUG.log("Selected link name: " + linkName);

		DEBUG.exit(METHOD_NAME);
		return linkName;
	}

	/**
	 * Getter method for OS name.
	 * 
	 * @return the OS type for this node.
	 */
	public String getOSName() {
		return oSName;
	}

	public String getOSType() {
		return oSName;
	}

	/**
	 * Getter method for the OS name string.
	 * @return the OS nameStr for this node.
	 */
	public String getOSNameStr() {
		return OSNameStr;
	}

	/**
	 * getOSRevision - gets the discovered OS revision number for this node.
	 * 
	 * @return the OS revision for this node.
	 * 
	 */
	public String getOSRevision() {
		return oSRevision;
	}

	/**
	 * getOSRevisionText - gets the discovered OS revision text for this node.
	 * 
	 * @return the OS revision text for this node.
	 */
	public String getOSRevisionText() {
		return oSRevisionText;
	}

	/**
	 * Getter method for the OS vendor.
	 * 
	 * @return the OS vendor for this node.
	 */
	public String getOSVendor() {
		return oSVendor;
	}

	/**
	 * getTrustStatus - returns discovered trust status
	 * 
	 * @return TrustStatus - true if trusted
	 */

	public boolean getTrustStatus() {
		return trustStatus;
	}

	/**
	 * this is a convenience and documentation method, no assumptions made unless none set ever
	 * 
	 * @return IPAddress.0 if set, else ""
	 */
	public String getPrimaryIPAddress() {
		String primaryIp = getIPAddress(0);
		if (primaryIp == null) {
			primaryIp = "";
		}
		return primaryIp;
	}

	/**
	 * this is a convenience and documentation method, no assumptions made
	 * 
	 * @return IPAddress.0 if set, else return null
	 */
	public String getWorkingAddress() {
		if (getPrimaryIPAddress() != null && getPrimaryIPAddress().length() > 0) {
			return getPrimaryIPAddress();
		}
		DEBUG.fine("  Could not find address for - " + getDeviceName());
		return null;
	}


	/**
	 * Get the n'th IP address.
	 * 
	 * @param which
	 *            the element to retrieve.
	 * @return a string. If the index is not less than the number of IP addresses in the list, null will be returned.
	 */
	public String getIPAddress(int which) {
		String result = null;
		if (IPAddressesList.size() > which) {
			result = (String) IPAddressesList.get(which);
		}
		return result;
	}

	/**
	 * Get a copy of the list of IP addresses for this node. The first element of the list is the primary address.
	 * 
	 * @return the list of addresses.
	 */
	public List getIPAddressList() {
		return (List) IPAddressesList.clone();
	}

	/**
	 * Get the number of IP addresses known to this node.
	 * 
	 * @return the number of IP addresses.
	 */
	public int getIPAddressCount() {
		return IPAddressesList.size();
	}

	/**
	 * Get the entire list of IP addresses for this node.
	 * 
	 * @return a String array.
	 */
	public String[] getIPAddressArray() {
		return (String[]) IPAddressesList.toArray(new String[0]);
	}

	/**
	 * IPX addresses are not supported.
	 * 
	 * @return returns an empty ArrayList
	 */
	public List getIPXAddressList() {
		return new ArrayList();
	}

	/**
	 * IPX addresses are not supported.
	 * 
	 * @return the number of IPX addresses (0).
	 */
	public int getIPXAddressCount() {
		return 0;
	}

	/**
	 * Get the version of the supplied protocol. If the protocol is not set, <code>null</code> will be returned.
	 * 
	 * @param protocol
	 *            the protocol to get the version for.
	 * @return the version for this protocol as a String, or <code>null</code>.
	 */
	public String getProtocolSupport(String protocol) {
		assert (null != protocol);
		String revision = null;
		MgmtProtoType_t searchType = MgmtProtoType_t.getProto(protocol);
		assert (searchType != null);
		synchronized (this) {
			revision = (String) protocolSupportList.get(searchType);
		}

		// The revision will be null if the protocol is not set for this object.
		return revision;
	}

	/**
	 * Get the list of all supported protocols.
	 * 
	 * @return a list of Strings. Each element is the protocol name:version (as a string) that is supported by this node.
	 *         If no protocols are supported, the list will be empty.
	 */
	public List getProtocolSupportList() {
		List result = new ArrayList(protocolSupportList.size());
		synchronized (this) {
			MgmtProtoType_t protocol = null;
			String revision = null;
			Iterator itr = protocolSupportList.keySet().iterator();
			while (itr.hasNext()) {
				protocol = (MgmtProtoType_t) itr.next();
				revision = (String) protocolSupportList.get(protocol);
				result.add(protocol.getEventStateIdStr() + SEPARATOR + revision);
			}
		}
		return result;
	}

	/**
	 * Get the list of all supported protocols.
	 * 
	 * @return a list of MgmtProtoType_t. If no protocols are supported, the list will be empty.
	 */
	public List getProtocolSupportMgmtTypeList() {
		List result = new ArrayList(protocolSupportList.size());
		synchronized (this) {
			MgmtProtoType_t protocol = null;
			Iterator itr = protocolSupportList.keySet().iterator();
			while (itr.hasNext()) {
				protocol = (MgmtProtoType_t) itr.next();
				result.add(protocol);
			}
		}
		return result;
	}

	/**
	 * Get the complete list of supported protocols as an array.
	 * 
	 * @return an array of Strings. Each element is a protocol name:version string.
	 */
	public String[] getProtocolSupportArray() {
		List result = getProtocolSupportList();
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Get the model name of the hardware device represented by this node.
	 * 
	 * @return the 'model' of the hardware device.
	 */
	public String getModel() {
		return hardwareDevice.getModel();
	}

	/**
	 * Get the basic 'type' of the hardware device represented by this node.
	 * 
	 * @return the basic type of the hardware devices represented by this node.
	 */
	public String getDeviceType() {
		return hardwareDevice.getDeviceType();
	}

	/**
	 * Checks if this Device is of STORAGE type.
	 * @return true if the device type is storage.
	 */
	public boolean isStorageDevice() {
		String sType = hardwareDevice.getDeviceType();
		// Need to check if it has Storage subtypes as well as the type
		if (hasStorageSubtype() &&
			(sType.equals("Storage") || sType.equals("Switch") || sType.equals("TapeLibrary"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * @return true if the device is of SMI type.
	 */
	public boolean isSmiDevice() {	
		List lSubTypes = hardwareDevice.getDeviceSubTypes();
		if (lSubTypes.contains("SMI")) {
			return true;	
		}
		else {
			return false;
		}
	}

	/**
	 * @return true if the device has a Storage device subtype.
	 */
	public boolean hasStorageSubtype() {	
		List lSubTypes = hardwareDevice.getDeviceSubTypes();
		if (lSubTypes.contains("Storage")) {
			return true;	
		}
		else {
			return false;
		}
	}
	
	/** 
	 * Check whether any of the given bits is set in the defaults mask of this node.
	 * The node setter methods ignore discovered values for fields whose bit is set.
	 * @param bitFieldToCheck The bit value for the flag being checked
	 * @return true if defaults condition is set, else false
	 */
	public boolean getDefaultsMask(int bitFieldToCheck) {
		// Tests whether any of the given bits is set, not all of them. With the sign bit, for
		// example 0x80000000, "& > 0" is negative and so reads as false; check that bit with != 0,
		// as getXMLSWAttributes does.
		if ((defaultsMask & bitFieldToCheck) > 0) {
			return true;
		}
		return false;
	}

	/** Return defaults mask value
	 * 
	 * @return defaults mask value
	 */
	public int getDefaultsMask() {
		return defaultsMask;
	}
	/**
	 * Turn on the defaults mask bits for this node if the boolean value is true, else clear them
	 * 
	 * @param bVal boolean value true = set, false = clear
	 * @param maskId The bit flags in the mask to set or clear
	 */
	public void setDefaultsMask(boolean bVal, int maskId) {

		int origVal = defaultsMask;

		if (bVal) {
			defaultsMask |= maskId;
		}
		else {
			clearDefaultsMask(maskId);
		}

		if (origVal != defaultsMask) {
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;
		}
		return;
	}

	/**
	 * Clear the defaults mask bits, indicating that a discovery can change these fields in the node
	 */
	public void clearDefaultsMask(int maskId) {
		int origVal = defaultsMask;
		defaultsMask &= ~maskId;

		if (origVal != defaultsMask) {
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;
		}

		return;
	}

	/**
	 * Get the first device sub-'type' of the hardware device represented by this node.
	 * 
	 * @return the first sub type, or "" if there is none.
	 */
	public String getDeviceSubType() {
		List allSubTypes = hardwareDevice.getDeviceSubTypes();
		if (allSubTypes.size() > 0) {
			return (String) allSubTypes.get(0);
		}
		else {
			return "";
		}
	}

	/**
	 * Get the device sub-'types' of the hardware device represented by this node.
	 * 
	 * @return the list of sub types.
	 */
	public List getDeviceSubTypes() {
		return hardwareDevice.getDeviceSubTypes();
	}

	/**
	 * This method sets a 'value' for a client attribute. Client attributes are described in this class - if you have
	 * some property that you would like to keep with the node, you can set this value.
	 * 
	 * <b>Warning: </b> client attributes are semi-private. They should not be created by end-users.
	 * 
	 * @param nam
	 *            the attribute to set.
	 * @param val
	 *            the attribute value that should be set for the attribute.
	 */
	public void setClientAttribute(String nam, String val) {
		if (val == null) {
			val = "";
		}
		if (nam == null) {
			return; // null name is ignored
		}
		// A null name is ignored, and a null value is stored as "". Every call marks the attribute
		// table as changed, even when the value is the same.
		super.setClientAttribute(nam, val);
		tableChangedFlag |= CHANGED_ATTRIB_TABLE_FIELDS;
	}

	/**
	 * This method sets a 'value' for a client attribute.
	 * 
	 * @param nam
	 *            the attribute to set.
	 * @param val
	 *            the attribute value that should be set for the attribute.
	 */
	public void setSWClientAttribute(String nam, String val) {
		setClientAttribute(nam, val);
	}
	
	/**
	 * This method gets a 'value' for a client attribute.
	 * 
	 * @param nam
	 *            the attribute to get.
	 * @return the attribute's value or <code>null</code> if the attribute is undefined.
	 */
	public String getSWClientAttribute(String nam) {
		return super.getClientAttribute(nam);
	}

	/** 
	 * Get rid of this client attribute, if it exists.
	 * 
	 * @param attrName the name of the attribute to remove
	 */
	public void removeClientAttribute(String attrName) {
		super.removeClientAttribute(attrName);
		tableChangedFlag |= CHANGED_ATTRIB_TABLE_FIELDS;
	}

	/**
	 * Sets (replacing any previous contents) the list of client attributes.
	 * 
	 * @param nam
	 *            the attribute to set.
	 * @param lst
	 *            the List of Strings to set as the attribute.
	 */
	public void setSWClientAttributeList(String nam, List lst) {
		super.setClientAttributeList(nam, lst);
		tableChangedFlag |= CHANGED_ATTRIB_TABLE_FIELDS;
	}

	/**
	 * getNetworkName - the host name, else the discovered name, else the first IP address, else "undefined".
	 * 
	 * @return the name or IP string for the hostname or node name
	 */
	public String getNetworkName() {
		final String METHOD_NAME = "getNetworkName()";
		DEBUG.enter(METHOD_NAME);
		final String OUR_DEFAULT_NETWORK_NAME = "undefined";

		String result = getHostName();
		DEBUG.fine("Try hostname.");
		if (result == null || 0 == result.length()) {
			DEBUG.fine("No hostname . Use discovered node name.");
			// Same null risk as in getNameForLink. An empty discovered name falls through to the
			// first IP address.
			result = getDiscoveredName().toString();
		}

		if (result == null || 0 == result.length()) {
			List addresses = getIPAddressList();
			DEBUG.fine("No. Try IP address.");
			if (null != addresses && 0 != addresses.size()) {
				result = (String) addresses.get(0);
			}
			else {
				result = OUR_DEFAULT_NETWORK_NAME;
			}
		}
		DEBUG.fine("Selected Network name: " + result);
		DEBUG.exit(METHOD_NAME);
		return result;
	}

	/**
	 * This method determines the device name to be used for display. Same as getNetworkName().
	 * 
	 * @return String
	 */
	public String getDeviceNameStandard() {
		return getNetworkName();
	}

	/**
	 * Get the name to be used when linking to this device, using the main IP address (IPAddress.0).
	 * 
	 * @return String
	 */
	public String getDeviceLinkName() {
		return getDeviceLinkName(0);
	}

	/** Get the name for link for IP 'ip' */
	public String getDeviceLinkName(int ip) {
		return getNameForLink(ip);
	}

	/**
	 * Clone this MxNode. The IP address list, the protocol support map and the hardware device are copied.
	 * 
	 * @return a copy of this node.
	 */
	public Object clone() {
		MxNode theClone = (MxNode) super.clone();
		// This needs to be a distinct list
		theClone.IPAddressesList = (ArrayList) IPAddressesList.clone();
		if (protocolSupportList != null) {
			theClone.protocolSupportList = (HashMap) protocolSupportList.clone();
		}
		theClone.hardwareDevice = (MxHardwareDevice) hardwareDevice.clone();
		theClone.arrayDeviceNames = arrayDeviceNames.clone();
		theClone.userAndPluginDefinedAttributes = (HashMap) userAndPluginDefinedAttributes.clone();
		return theClone;
	}

	/**
	 * Compare this node to another to determine whether or not they are equivalent. Unlike <code>equals()</code>,
	 * this does not compare keys. The nodes are equivalent if their name, hostname, OS name, OS name string, OS
	 * revision, OS vendor, hardware device, trust status, IP addresses and protocol support are the same. This method
	 * only works for objects of the same type.
	 * 
	 * @param obj
	 *            another MxObject to compare to this.
	 * @return <code>true</code> if the objects are equivalent.
	 */
	public boolean isEquivalent(MxObject obj) {
		final String METHOD_NAME = "isEquivalent(MxObject)";
		DEBUG.enter(METHOD_NAME);
		boolean results = false;

		if (this == obj) {
			results = true;
		}
		else {
			// The cast throws ClassCastException for any type other than MxNode.
			MxNode node = (MxNode) obj;

			// The result of the field compare can still be cleared below by a difference in
			// addresses or protocols. The address order matters.
			if (getName().equals(node.getName()) && hostName.equals(node.hostName) && oSName.equals(node.oSName) &&
					OSNameStr.equals(node.OSNameStr) &&
				oSRevision.equals(node.oSRevision) && oSVendor.equals(node.oSVendor) &&
				hardwareDevice.isEquivalent(node.hardwareDevice) && trustStatus == node.trustStatus) {
				results = true;
			}
			// IP Addresses and Protocol Support containers
			if (!IPAddressesList.equals(node.IPAddressesList)) {
				results = false;
			}

			if (null == protocolSupportList && null != node.protocolSupportList || null != protocolSupportList &&
				null == node.protocolSupportList) {
				results = false;
			}

			else if (null != protocolSupportList && null != node.protocolSupportList) {
				if (!protocolSupportList.equals(node.protocolSupportList)) {
					results = false;
				}
			}
		}
		DEBUG.exit(METHOD_NAME);
		return results;
	}

	/**
	 * Supply a name and a value for a SW attribute (these can be client attributes or the fixed attributes
	 * (IP addr, protocol support, etc).
	 * 
	 * @param attrName
	 *            the name of the attribute to set.
	 * @param value
	 *            a String that will be the value of the attribute. A <code>null</code> value removes a client
	 *            attribute.
	 * @exception MxInvalidNodeNameException
	 *                on, a bad name is attempted to be set.
	 * @exception MxInvalidOsRevisionException
	 *                on, a bad OS revision is attempted to be set.
	 */
	public void setSWAttribute(String attrName, String value) throws MxInvalidNodeNameException,
			MxInvalidOsRevisionException {

		DEBUG.fine("Set SW attribute {0} val {1}", attrName, value);
		// wasNull marks an original null value, so the client-attribute branch deletes the
		// attribute rather than storing "".
		boolean wasNull = false;

		if (null == attrName) {
			return;
		}

		if (null == value) {
			value = "";
			wasNull = true;
		}

		if (null != attrName) {

			// An IPAddress value replaces the primary address with force=true, skipping the
			// host-name check in setActiveIpAddress.
			if (IP_ADDRESSES_ATTR.equals(attrName)) {
				setActiveIpAddress(value, true);
			}
			else if (IP_ADDRESSES_ADD_ATTR.equals(attrName)) {
				addIPAddress(value);
			}
			else if (PROTOCOL_SUPPORT_ATTR.equals(attrName)) {
				setProtocolSupportArray(new String[] { value });
			}
			else if (OBJECT_NAME_ATTR.equals(attrName)) {
				setName(new MxNodeName(value));
			}
			else if (OBJECT_GUID_ATTR.equals(attrName)) {
				setGUID(new MxGUID(value));
			}
			else if (HOSTNAME_ATTR.equals(attrName)) {
				setHostName(value);
			}
			else if (AGENT_UUID_ATTR.equals(attrName)) {
				setAgentUUID(value);
			}
			else if (OS_NAME_ATTR.equals(attrName)) {
				setOSName(value);
			}
			else if (OS_NAMESTR_ATTR.equals(attrName)) {
				setOSNameStr(value);
			}
			else if (OS_VENDOR_ATTR.equals(attrName)) {
				setOSVendor(value);
			}
			else if (OS_REVISION_ATTR.equals(attrName)) {
				setOSRevision(value);
			}
			else if (OS_REVISION_TEXT_ATTR.equals(attrName)) {
				setOSRevisionText(value);
			}
			else if (ASSET_NUMBER_ATTR.equals(attrName)) {
				setAssetNumber(value);
			}
			else if (ASSET_TYPE_ATTR.equals(attrName)) {
				setAssetType(value);
			}
			else if (ASSET_CLASS_ATTR.equals(attrName)) {
				setAssetClass(value);
			}
			else if (SYS_ADMINISTRATOR_ATTR.equals(attrName)) {
				setSysAdministrator(value);
			}
			else if (CONTACT_ATTR.equals(attrName)) {
				setContact(value);
			}
			else if (SYS_DEPARTMENT_ATTR.equals(attrName)) {
				setSysDepartment(value);
			}
			else if (SYS_SUPPLIER_ATTR.equals(attrName)) {
				setSysSupplier(value);
			}
			else if (WARRANTY_TEXT_ATTR.equals(attrName)) {
				setWarrantyText(value);
			}
			else if (SERVICE_DATE_ATTR.equals(attrName)) {
				setServiceDate(value);
			}
			else if (SERVICE_CONTRACT_ATTR.equals(attrName)) {
				setServiceContract(value);
			}
			else if (SERVICE_CONTACT_ATTR.equals(attrName)) {
				setServiceContact(value);
			}
			else if (PURCHASE_PRICE_ATTR.equals(attrName)) {
				setPurchasePrice(value);
			}
			else if (PURCHASE_DATE_ATTR.equals(attrName)) {
				setPurchaseDate(value);
			}
			else if (COMMENTS_ATTR.equals(attrName)) {
				setComments(value);
			}
			else if (PREFERRED_NODE_NAME_ATTR.equals(attrName)) {
				setPreferredNodeName(value);
			}
			else if (SYS_DESCRIPTION_ATTR.equals(attrName)) {
				setSysDescription(value);
			}
			else if (LOCATION_ATTR.equals(attrName)) {
				setLocation(value);
			}
			else if (OS_DESCRIPTION_ATTR.equals(attrName)) {
				setOSRevisionText(value);
			}
			else if (WWNAME_ATTR.equals(attrName)) {
				setWorldWideName(value);
			}
			else if (DURABLENAME_ATTR.equals(attrName)) {
				setDurableName(value);
			}
			else if (CUSTSERIAL_ATTR.equals(attrName)) {
				setCustSerialNo(value);
			}
			else if (COUNTRYCODE_ATTR.equals(attrName)) {
				setSysCountryCode(value);
			}
			else if (ENTITLEMENTTYPE_ATTR.equals(attrName)) {
				setEntitlementType(value);
			}
			else if (ENTITLEMENT_ID_ATTR.equals(attrName)) {
				setEntitlementId(value);
			}
			else if (OBLIGATION_ID_ATTR.equals(attrName)) {
				setObligationId(value);
			}
			else if (OVERALL_STATUS_ATTR.equals(attrName)) {
				setOverallStatus(DeviceStatusType.getStatusTypeByName(value));
			}
			else if (SNOOZE_TIME.equals(attrName)) {
				// A non-numeric value throws NumberFormatException, which is not among the
				// declared exceptions.
				int temp = Integer.parseInt(value);
				setSnoozeTime(temp);
			}
			else if ("DefaultsMask".equals(attrName)) {
				// int value: set the given mask bits
				int temp = Integer.parseInt(value);
				setDefaultsMask(true, temp);
			}
			else if (PROTOMASK.equals(attrName)) {
				// Only the exact string "true" sets the protocol lock bits 0x1ff. Any other value,
				// including "" from a null, clears them.
				boolean state = false; //turn off mask if incorrect value
				if (value.equals("true")) {
					state = true;
				}
				setDefaultsMask(state, 0x01ff); // all proto bits
			}
			else if( ATTRIBMASK.equals(attrName) ) { // set those masks relevant to the attributes
			   // The sense is inverted against PROTOMASK. "true" here clears the attribute lock
			   // bits and any other value sets them. getXMLSWAttributes writes "false" when the
			   // bits are set, so a round trip keeps the lock.
			   boolean state = true;
				if (value.equals("true")) {
					state = false;
				}
				setDefaultsMask(state, 0x00FF7000); // all attrib bits
			}
			else if( NAMEMASK.equals(attrName) ) {      // set those masks relevant to the name
			   // Inverted in the same way as ATTRIBMASK: "true" clears the name lock bit
			   // 0x40000000.
			   boolean state = true;
				if (value.equals("true")) {
					state = false;
				}
				setDefaultsMask(state, 0x40000000);  
			}
			else if (!attrName.startsWith(MODIFIED_TIME_ATTR) && !attrName.startsWith(CREATED_TIME_ATTR)) {
				if (attrName.startsWith(CUSTOM_ATTRIB_PREFIX)) {
						setCustomValue(attrName,value);
				} 
				else if (UNIQUE_IDENTIFIER_ATTR.equals(attrName)) {  // set unique ID
					setUniqueIdentifier(value);				

				} else if (!wasNull) {
					setClientAttribute(attrName, value); // other client attributes
				} else {
					removeClientAttributeList(attrName); // null value deletes the attribute
					removeClientAttribute(attrName);
				}
			}
		}
	}


	/** 
	 * Check if SSO or STE support is enabled
	 * 
	 * @return boolean true if either is enabled
	 */
	public boolean getSslEnabled() {
		if (getSsoSupport()>0 || getSteSupport()>0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if ssoSupport is enabled
	 * 
	 * @return int return session support value if enabled or 0 for false
	 */
	public int getSsoSupport() {
		return getSsoSupport(DEF_SMH_SSO_PORT); //smh default port
	}

	/**
	 * Check if ssoSupport is enabled for port
	 * 
	 * @param port number
	 * @return int return session support as specified port
	 */
	public int getSsoSupport(int port) {
		int ssoSupport = 0;
		String attribute = CLIENT_ATTRIB_SSOSUPPORT;

		//only set for non default ports!
		if (port!=DEF_SMH_SSO_PORT) {
			// Port 80 is stored under the key for 443. The default SMH port uses the plain
			// attribute name with no port suffix.
			if (port==80) {
				port=443; // alternate
			}
			attribute = CLIENT_ATTRIB_SSOSUPPORT + "." + port;
		}

		String sso = getSWAttribute(attribute);
		try {
			if (null != sso && sso.length() > 0) {
				ssoSupport = Integer.parseInt(sso);
			}
		} catch (NumberFormatException nfe) {
			DEBUG.error("Error parsing SSO support. "+nfe);
		}

		return ssoSupport;
	}


	/**
	 * Set this device's ssoSupport 
	 *
	 * if ssoSupport = null or ssoSupport = (empty or whitespace) or ssoSupport is "0" we set the attribute to "0"
	 * else we set this device's attribute to the value of ssoSupport
	 *
	 * @param ssoSupport value
	 */
	public void setSsoSupport(String ssoSupport) {
		setSsoSupport(ssoSupport, DEF_SMH_SSO_PORT); //smh default port
	}

	/**
	 * Set this device's ssoSupport value for specified port
	 *
	 * if ssoSupport = null or ssoSupport = empty or ssoSupport is "0" we set the attribute to "0"
	 * else we set this device's attribute to the value of ssoSupport
	 *
	 * @param ssoSupport value
	 * @param portNum port number
	 */
	public void setSsoSupport(String ssoSupport, int portNum) {
		String attribute = CLIENT_ATTRIB_SSOSUPPORT;

		//only set for non default ports!
		if (portNum!=DEF_SMH_SSO_PORT) {
			if (portNum==80) {
				portNum=443; // alternate
			}
			attribute = CLIENT_ATTRIB_SSOSUPPORT + "." + portNum;
		}

		if (null == ssoSupport || ssoSupport.length() == 0 || ssoSupport.trim().equals("0")) {
			setClientAttribute(attribute, "0");
		} else {
			//set attribute
			setClientAttribute(attribute, ssoSupport);
		}
	}
	
	/**
	 * Check if steSupport is enabled
	 * 
	 * @return int return session support value if enabled or 0 for false
	 */
	public int getSteSupport() {

		int steSupport = 0;
		String ste = getSWAttribute(CLIENT_ATTRIB_STESUPPORT);
		try {
			if (null != ste && ste.length() > 0) {
				steSupport = Integer.parseInt(ste);
			}
		} catch (NumberFormatException n) {
			DEBUG.error("Error parsing STE support. "+n);
		}
		return steSupport;
	}
	
	/**
	 * Set this device's steSupport 
	 *
	 * if steSupport is anything but "1" we clear the attribute
	 * else we set this device's attribute to the value of steSupport
	 *
	 * @param steSupport value
	 */
	public void setSteSupport(String steSupport) {
		// Anything other than "1", after trimming, removes the attribute rather than storing 0.
		if (null == steSupport || steSupport.length() == 0 || !steSupport.trim().equals("1")) {
			//remove attribute
			removeSWAttribute(CLIENT_ATTRIB_STESUPPORT);
		} else {
			//set attribute
			setClientAttribute(CLIENT_ATTRIB_STESUPPORT, steSupport);
		}
	}
	
	/**
	 * getSWAttribute
	 * 
	 * @return the string value of the attribute
	 * 
	 * @param attrName
	 *            attribute name, e.g. IP address, OS name, etc
	 */
	public String getSWAttribute(String attrName) {
		String value = null;
		if (null != attrName) {
			if (IP_ADDRESSES_ATTR.equals(attrName)) {
				value = getIPAddress(0);
			}
			else if (PROTOCOL_SUPPORT_ATTR.equals(attrName)) {
				// With no protocols the value stays null. Otherwise it gives whichever entry
				// HashMap order puts first.
				String[] protocols = getProtocolSupportArray();
				if (protocols.length > 0) {
					value = protocols[0];
				}
			}
			else if (OBJECT_NAME_ATTR.equals(attrName)) {
				value = getNameString();
			}
			else if (OBJECT_GUID_ATTR.equals(attrName)) {
				value = getGUID().toString();
			}
			else if (HOSTNAME_ATTR.equals(attrName)) {
				value = getHostName();
			}
			else if (OS_NAME_ATTR.equals(attrName)) {
				value = getOSName();
			}
			else if (OS_NAMESTR_ATTR.equals(attrName)) {
				value = getOSNameStr();
			}
			else if (OS_VENDOR_ATTR.equals(attrName)) {
				value = getOSVendor();
			}
			else if (OS_REVISION_ATTR.equals(attrName)) {
				value = getOSRevision();
			}
			else if (OS_REVISION_TEXT_ATTR.equals(attrName)) {
				value = getOSRevisionText();
			}
			else if (TRUST_STATUS_ATTR.equals(attrName)) {
				value = "" + getTrustStatus();
			}
			else if (AGENT_UUID_ATTR.equals(attrName)) {
				value = getAgentUUID();
			}
			else if (ASSET_NUMBER_ATTR.equals(attrName)) {
				value = getAssetNumber();
			}
			else if (ASSET_TYPE_ATTR.equals(attrName)) {
				value = getAssetType();
			}
			else if (ASSET_CLASS_ATTR.equals(attrName)) {
				value = getAssetClass();
			}
			else if (SYS_ADMINISTRATOR_ATTR.equals(attrName)) {
				value = getSysAdministrator();
			}
			else if (CONTACT_ATTR.equals(attrName)) {     // contact name
				value = getContact();
			}
			else if (SYS_DEPARTMENT_ATTR.equals(attrName)) {   // department name
				value = getSysDepartment();

			}
			else if (SYS_SUPPLIER_ATTR.equals(attrName)) { 
				value = getSysSupplier();
			}
			else if (WARRANTY_TEXT_ATTR.equals(attrName)) {
				value = getWarrantyText();
			}
			else if (SERVICE_DATE_ATTR.equals(attrName)) {
				value = getServiceDate();
			}
			else if (SERVICE_CONTRACT_ATTR.equals(attrName)) {
				value = getServiceContract();
			}
			else if (SERVICE_CONTACT_ATTR.equals(attrName)) {
				value = getServiceContact();
			}
			else if (PURCHASE_PRICE_ATTR.equals(attrName)) {
				value = getPurchasePrice();
			}
			else if (PURCHASE_DATE_ATTR.equals(attrName)) {
				value = getPurchaseDate();
			}
			else if (COMMENTS_ATTR.equals(attrName)) {
				value = getComments();
			}
			else if (PREFERRED_NODE_NAME_ATTR.equals(attrName)) {
				value = getNameString();
			}
			else if (SYS_DESCRIPTION_ATTR.equals(attrName)) {
				value = getSysDescription();
			}
			else if (LOCATION_ATTR.equals(attrName)) {
				value = getLocation();
			}
			else if (OS_DESCRIPTION_ATTR.equals(attrName)) {
				value = getOSRevisionText();
			}
			else if (WWNAME_ATTR.equals(attrName)) {
				value = getWorldWideName();
			}
			else if (DURABLENAME_ATTR.equals(attrName)) {
				value = getDurableName();
			}
			else if (CUSTSERIAL_ATTR.equals(attrName)) {
				value = getCustSerialNo();
			}
			else if (COUNTRYCODE_ATTR.equals(attrName)) {
				value = getSysCountryCode();
			}
			else if (ENTITLEMENTTYPE_ATTR.equals(attrName)) {
				value = getEntitlementType();
			}
			else if (ENTITLEMENT_ID_ATTR.equals(attrName)) {
				value = getEntitlementId();
			}
			else if (OBLIGATION_ID_ATTR.equals(attrName)) {
				value = getObligationId();
			}
			else if (OVERALL_STATUS_ATTR.equals(attrName)) {
				value = getOverallStatus().toString();
			}
			else if (UNIQUE_IDENTIFIER_ATTR.equals(attrName)) {
				value = getUniqueIdentifier().toString();
			} 
			else if ("DefaultsMask".equals(attrName)) {
				value = "" + getDefaultsMask();
			}
			else if ( attrName.startsWith(CUSTOM_ATTRIB_PREFIX) ) {
				value = getCustomValue(attrName);
			}
			else {
				value = getClientAttribute(attrName);
			}
		}
		return value;
	}

/**
 * addSWAttribute - add a new name and a value for a SW attribute (these can be client attributes or the fixed
 * attributes). Most fixed attributes are only set if they don't already have a value.
 * 
 * @param attrName
 *            the name of the attribute to set.
 * @param value
 *            a String that will be the value of the attribute. The name and value objects are stored as Strings,
 *            not as typed objects.
 * @return true if the attribute was set
 * @exception MxInvalidNodeNameException
 *                on, a bad name is attempted to be set.
 * @exception MxInvalidOsRevisionException
 *                on, a bad OS revision is attempted to be set.
 */
public boolean addSWAttribute(String attrName, String value) throws MxInvalidNodeNameException,
		MxInvalidOsRevisionException {
	boolean result = false;
	if (null != attrName) {
		if (IP_ADDRESSES_ATTR.equals(attrName)) {
			result = addIPAddress(value);
		}
		else if (IP_ADDRESSES_ADD_ATTR.equals(attrName)) {
			addIPAddress(value);
		}
		else if (PROTOCOL_SUPPORT_ATTR.equals(attrName)) {
			StringTokenizer tokenizer = new StringTokenizer(value, SEPARATOR);
			String protocolStr = tokenizer.nextToken();
			MgmtProtoType_t proto = MgmtProtoType_t.getProto(protocolStr);
			String revision = null;
			if (tokenizer.hasMoreTokens()) {
				revision = tokenizer.nextToken();
			}
			else {
				revision = DEFAULT_PROTOCOL_REVISION;
			}
			// If not already there, add it.
			if (proto != null && !protocolSupportList.containsKey(proto)) {
				addProtocolSupport(proto, revision);
				result = true;
			}
		}
		else if (OBJECT_NAME_ATTR.equals(attrName)) {
			String temp = getNameString();
			// The name is taken only while the node still has the placeholder DEFAULT_NAME from
			// the no-arg constructor.
			if (null == temp || temp.equals(DEFAULT_NAME)) {
				setName(new MxNodeName(value));
				result = true;
			}
		}
		else if (OBJECT_GUID_ATTR.equals(attrName)) {
			String temp = null;
			MxGUID guid = getGUID();
			if (null != guid) {
				temp = guid.toString();
			}
			if (null == guid || null == temp || temp.length() == 0) {
				setGUID(new MxGUID(value));
				result = true;
			}
		}
		else if (HOSTNAME_ATTR.equals(attrName)) {
			String temp = getHostName();
			if (null == temp || temp.length() == 0) {
				setHostName(value);
				result = true;
			}
		}
		else if (OS_NAME_ATTR.equals(attrName)) {
			String temp = getOSName();
			if (null == temp || temp.length() == 0) {
				setOSName(value);
				result = true;
			}
		}
		else if (OS_NAMESTR_ATTR.equals(attrName)) {
			String temp = getOSNameStr();
			if (null == temp || temp.length() == 0) {
				setOSNameStr(value);
				result = true;
			}
		}
		else if (OS_VENDOR_ATTR.equals(attrName)) {
			String temp = getOSVendor();
			if (null == temp || temp.length() == 0) {
				setOSVendor(value);
				result = true;
			}
		} 
		else if (OS_REVISION_ATTR.equals(attrName)) {
			String temp = getOSRevision();
			if (null == temp || temp.length() == 0) {
				setOSRevision(value);
				result = true;
			}
		}
		else if (OS_REVISION_TEXT_ATTR.equals(attrName)) {
			String temp = getOSRevisionText();
			if (null == temp || temp.length() == 0) {
				setOSRevisionText(value);
				result = true;
			}	
		}
		else if (TRUST_STATUS_ATTR.equals(attrName)) {
			// Once the status is true it is never cleared through this path. Any value other than
			// "true", ignoring case, parses as false.
			boolean temp = getTrustStatus();
			if (! temp ) {
				setTrustStatus(new Boolean(value).booleanValue());
				result = true;
			}
		}
		else if (AGENT_UUID_ATTR.equals(attrName)) {
			String temp = getAgentUUID();
			if (null == temp || temp.length() == 0) {
				setAgentUUID(value);
				result = true;
			}
		}
		else if (UNIQUE_IDENTIFIER_ATTR.equals(attrName)) { 
			String temp = getUniqueIdentifier();
			if (null == temp || temp.length() == 0) {
				setUniqueIdentifier(value);
				result = true;
			}
		}
		else if (ASSET_NUMBER_ATTR.equals(attrName)) {
			String temp = getAssetNumber();
			if (null == temp || temp.length() == 0) {
				setAssetNumber(value);
				result = true;
			}
		}
		else if (ASSET_TYPE_ATTR.equals(attrName)) {
			String temp = getAssetType();
			if (null == temp || temp.length() == 0) {
				setAssetType(value);
				result = true;
			}
		}
		else if (ASSET_CLASS_ATTR.equals(attrName)) {
			String temp = getAssetClass();
			if (null == temp || temp.length() == 0) {
				setAssetClass(value);
				result = true;
			}
		}
		else if (CONTACT_ATTR.equals(attrName)) {
			String temp = getContact();
			if (null == temp || temp.length() == 0) {
				setContact(value);
				result = true;
			}
		}
		else if (SYS_ADMINISTRATOR_ATTR.equals(attrName)) {
			String temp = getSysAdministrator();
			if (null == temp || temp.length() == 0) {
				setSysAdministrator(value);
				result = true;
			}
		}  else if (SYS_DEPARTMENT_ATTR.equals(attrName)) {
				String temp = getSysDepartment();
				if (null == temp || temp.length() == 0) {
					setSysDepartment(value);
					result = true;
				}
		}
		else if (SYS_SUPPLIER_ATTR.equals(attrName)) {
			String temp = getSysSupplier();
			if (null == temp || temp.length() == 0) {
				setSysSupplier(value);
				result = true;
			}
		}
		else if (WARRANTY_TEXT_ATTR.equals(attrName)) {
			String temp = getWarrantyText();
			if (null == temp || temp.length() == 0) {
				setWarrantyText(value);
				result = true;
			}
		}
		else if (SERVICE_DATE_ATTR.equals(attrName)) {
			String temp = getServiceDate();
			if (null == temp || temp.length() == 0) {
				setServiceDate(value);
				result = true;
			}
		}
		else if (SERVICE_CONTRACT_ATTR.equals(attrName)) {
			String temp = getServiceContract();
			if (null == temp || temp.length() == 0) {
				setServiceContract(value);
				result = true;
			}
		}
		else if (SERVICE_CONTACT_ATTR.equals(attrName)) {
			String temp = getServiceContact();
			if (null == temp || temp.length() == 0) {
				setServiceContact(value);
				result = true;
			}
		}
		else if (PURCHASE_PRICE_ATTR.equals(attrName)) {
			String temp = getPurchasePrice();
			if (null == temp || temp.length() == 0) {
				setPurchasePrice(value);
				result = true;
			}
		}
		else if (PURCHASE_DATE_ATTR.equals(attrName)) {
			String temp = getPurchaseDate();
			if (null == temp || temp.length() == 0) {
				setPurchaseDate(value);
				result = true;
			}
		}
		else if (COMMENTS_ATTR.equals(attrName)) {
			String temp = getComments();
			if (null == temp || temp.length() == 0) {
				setComments(value);
				result = true;
			}
		}
		else if (PREFERRED_NODE_NAME_ATTR.equals(attrName)) {
			// The preferred name always overrides and locks. It does not follow the
			// fill-only-if-empty rule of the other fixed attributes.
			setPreferredNodeName(value);
			result = true;
		}
		else if (SYS_DESCRIPTION_ATTR.equals(attrName)) {
			String temp = getSysDescription();
			if (null == temp || temp.length() == 0) {
				setSysDescription(value);
				result = true;
			}
		}
		else if (LOCATION_ATTR.equals(attrName)) {
			String temp = getLocation();
			if (null == temp || temp.length() == 0) {
				setLocation(value);
				result = true;
			}
		}
		else if (OS_DESCRIPTION_ATTR.equals(attrName)) {
			String temp = getOSRevisionText();
			if (null == temp || temp.length() == 0) {
				setOSRevisionText(value);
				result = true;
			}
		}
		else if (WWNAME_ATTR.equals(attrName)) {
			String temp = getWorldWideName();
			if (null == temp || temp.length() == 0) {
				setWorldWideName(value);
				result = true;
			}
		}
		else if (DURABLENAME_ATTR.equals(attrName)) {
			String temp = getDurableName();
			if (null == temp || temp.length() == 0) {
				setDurableName(value);
				result = true;
			}
		}
		else if ( CUSTSERIAL_ATTR.equals(attrName) ) {
			String temp = getCustSerialNo();
			if (null == temp || temp.length() == 0) {
			   setCustSerialNo(value);
			   result = true;
			}   
		}
		else if ( COUNTRYCODE_ATTR.equals(attrName) ) {
			String temp = getSysCountryCode();
			if (null == temp || temp.length() == 0) {
			   setSysCountryCode(value);
			   result = true;
			}   
		}
		else if ( ENTITLEMENTTYPE_ATTR.equals(attrName) ) {
			String temp = getEntitlementType();
			if (null == temp || temp.length() == 0) {
			   setEntitlementType(value);
			   result = true;
			}   
		}
		
		else if ( SNOOZE_TIME.equals(attrName) ) { // always overridden
			 int temp = Integer.parseInt(value);
			 setSnoozeTime(temp);	
		}
		else if ( ENTITLEMENT_ID_ATTR.equals(attrName) ) {
			String temp = getEntitlementId();
			if (null == temp || temp.length() == 0) {
			   setEntitlementId(value);
			   result = true;
			}   
		}
		else if ( OBLIGATION_ID_ATTR.equals(attrName) ) {
			String temp = getObligationId();
			if (null == temp || temp.length() == 0) {
			   setObligationId(value);
			   result = true;
			}   
		}
		else if ( "DefaultsMask".equals( attrName ) ) {  
			int temp = Integer.parseInt(value);
			setDefaultsMask(true, temp);	
		}
		else if ( PROTOMASK.equals(attrName) ) {
			boolean state = false; //turn off mask if incorrect value
			if (value.equals("true")) {
				state = true;
			}
			setDefaultsMask(state, 0x01ff); // all proto bits
		}
		else if( ATTRIBMASK.equals(attrName) ) { // set those masks relevant to the attributes
		   boolean state = true;
			if (value.equals("true")) {
				state = false;
			}
			setDefaultsMask(state, 0x00FF7000); // all attrib bits
		}
		else if( NAMEMASK.equals(attrName) ) {      // set those masks relevant to the name
		   boolean state = true;
			if (value.equals("true")) {
				state = false;
			}
			setDefaultsMask(state, 0x40000000);  
		}
		else if (!attrName.startsWith(MODIFIED_TIME_ATTR) && !attrName.startsWith(CREATED_TIME_ATTR)) {
			if (attrName.startsWith(CUSTOM_ATTRIB_PREFIX)) {
					setCustomValue(attrName,value);
			} else {
				addClientAttribute(attrName, value);
				result = true;
			}
		}
	}
	return result;
}


	/**
	 * Get the list of values for the supplied attribute. Single valued 'fixed' attributes cannot be
	 * retrieved as a list using this method.
	 * 
	 * @param attrName
	 *            the name of the attribute.
	 * @return the List of attribute values.
	 * @exception MxInvalidNodeOperationException if the attribute is single valued and fixed
	 */
	public List getSWAttributeList(String attrName) throws MxInvalidNodeOperationException {
		List result = null;

		// Check to see if the supplied attribute is fixed and single valued. If so, error out.
		if (isSingleValuedAndFixed(attrName)) {
			MxInvalidNodeOperationException e = new MxInvalidNodeOperationException(0);
			DEBUG.exception(e);
			throw e;
		}

		if (IP_ADDRESSES_ATTR.equals(attrName)) {
			result = getIPAddressList();
		}
		else if (PROTOCOL_SUPPORT_ATTR.equals(attrName)) {
			result = getProtocolSupportList();
		}
		else {
			result = getClientAttributeList(attrName);
		}

		return result;
	}

	/**
	 * Set the list of values for the supplied attribute.
	 * 
	 * @param attrName
	 *            the name of the attribute to set.
	 * @param alist
	 *            the attribute list to set.
	 * @exception MxInvalidNodeOperationException if the attribute is single valued and fixed
	 */
	public void setSWAttributeList(String attrName, List alist) throws MxInvalidNodeOperationException {
		// Make sure we're not writing a value to a single fixed attribute.
		if (isSingleValuedAndFixed(attrName)) {
			MxInvalidNodeOperationException e = new MxInvalidNodeOperationException(1);
			DEBUG.exception(e);
			throw e;
		}

		// If we're here, then we're not setting a single fixed value.
		if (IP_ADDRESSES_ATTR.equals(attrName)) {
			setIPAddressList(alist);
		}
		else if (PROTOCOL_SUPPORT_ATTR.equals(attrName)) {
			setProtocolSupportList(alist);
		}
		else {
			setClientAttributeList(attrName, alist);
		}
	}

	/**
	 * Removes an attribute setting and its value from this object.
	 * 
	 * @param attrName
	 *            the name of attribute to remove.
	 */
	public void removeSWAttribute(String attrName) {

		if (IP_ADDRESSES_ATTR.equals(attrName)) {
			setIPAddressList(null);
		}
		else if (PROTOCOL_SUPPORT_ATTR.equals(attrName)) {
			setProtocolSupportList(null);
		}
		else if (OBJECT_NAME_ATTR.equals(attrName)) {
			try {
				setName(new MxNodeName(DEFAULT_NAME));
			}
			catch (MxInvalidNodeNameException inne) {
				assert false;
			}
		}
		else if (OBJECT_GUID_ATTR.equals(attrName)) {
			setGUID(null);
		}
		else if (TRUST_STATUS_ATTR.equals(attrName)) {
			setTrustStatus(false);
		}
		else if ( "DefaultsMask".equals( attrName ) ) {    
			// clear defaults mask directly, passing null won't work here since mask is int
			defaultsMask = 0;
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;			
		}
		else {
			try {
				// A null value makes setSWAttribute clear a fixed field or delete a client
				// attribute. The checked exceptions cannot occur with "", so they are ignored.
				setSWAttribute(attrName, null);
			}
			catch (MxInvalidOsRevisionException ex) {
			}
			catch (MxInvalidNodeNameException ex) {
			}
		}
	}

	/**
	 * Supply a name and a value for a HW attribute.
	 * 
	 * @param attrName
	 *            the name of the attribute being set.
	 * @param value
	 *            the value for the attribute.
	 * @exception MxInvalidNodeNameException
	 *                if an invalid name is supplied.
	 */
	public void setHWAttribute(String attrName, String value) throws MxInvalidNodeNameException {
		hardwareDevice.setHWAttribute(attrName, value);
		tableChangedFlag |= CHANGED_DEVICE_TABLE_FIELDS;
		tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
	}

	/**
	 * Supply a name for HW attribute and retrieve its value.
	 * 
	 * @param attrName
	 *            the name of the attribute being requested.
	 * @return the value for the supplied attribute as a String.
	 */
	public String getHWAttribute(String attrName) {
		return hardwareDevice.getHWAttribute(attrName);
	}

	/**
	 * Get the value of an attribute: first the SW attribute, then for the device subtype the list of subtypes,
	 * then the HW attribute.
	 * 
	 * @param attr The desired attr
	 * @return the value for the supplied attribute as an Object (a String or a List of Strings), or <code>null</code>.
	 */
	public Object getAttribute(String attr) {
		final String METHOD_NAME = "getAttribute(String)";
		Object value = null;
		value = getSWAttribute(attr);
		// Subtypes are multi-valued, so they come back as a List rather than a String.
		if (null == value && DEVICE_SUBTYPE_ATTR.equals(attr)) {
			try {
				value = hardwareDevice.getHWAttributeList(attr);
			}
			catch (MxInvalidNodeOperationException ex) {

			}
		}
		if (null == value) {
			value = getHWAttribute(attr);
		}
		return value;
	}

	/**
	 * Getter method for the software attributes of this node, including the client attributes.
	 * 
	 * @return the array of MxNameValuePairs representing each of the software attributes and their values.
	 */
	public MxNameValuePair[] getXMLSWAttributes() {

		ArrayList pairs = new ArrayList(25);
		pairs.add(new MxNameValuePair(OS_NAME_ATTR, getOSName()));
		pairs.add(new MxNameValuePair(OS_NAMESTR_ATTR, getOSNameStr()));
		pairs.add(new MxNameValuePair(OS_VENDOR_ATTR, getOSVendor()));
		pairs.add(new MxNameValuePair(OS_REVISION_ATTR, getOSRevision()));
		pairs.add(new MxNameValuePair(OS_REVISION_TEXT_ATTR, getOSRevisionText()));
		pairs.add(new MxNameValuePair(OS_DESCRIPTION_ATTR, getOSRevisionText()));
		pairs.add(new MxNameValuePair(TRUST_STATUS_ATTR, "" + getTrustStatus()));
		pairs.add(new MxNameValuePair(ASSET_NUMBER_ATTR, getAssetNumber())); 
		pairs.add(new MxNameValuePair(CONTACT_ATTR, getContact())); 
		
		pairs.add(new MxNameValuePair(LOCATION_ATTR, getLocation()));

		pairs.add(new MxNameValuePair(PREFERRED_NODE_NAME_ATTR, getNameString()));
		pairs.add(new MxNameValuePair(SYS_DESCRIPTION_ATTR, getSysDescription()));
	   
		pairs.add(new MxNameValuePair(WWNAME_ATTR, getWorldWideName())); 
		pairs.add(new MxNameValuePair(DURABLENAME_ATTR, getDurableName()));
		pairs.add(new MxNameValuePair(OVERALL_STATUS_ATTR, getOverallStatus().toString()));

		// Add created and modified times.
		pairs.add(new MxNameValuePair(CREATED_TIME_ATTR, "" + super.getCreatedTime()));
		pairs.add(new MxNameValuePair(MODIFIED_TIME_ATTR, "" + super.getModifiedTime()));
		
 		pairs.add(new MxNameValuePair(CUSTSERIAL_ATTR, getCustSerialNo()));
		pairs.add(new MxNameValuePair(COUNTRYCODE_ATTR, getSysCountryCode()));
		pairs.add(new MxNameValuePair(ENTITLEMENTTYPE_ATTR, getEntitlementType()));
		pairs.add(new MxNameValuePair(ENTITLEMENT_ID_ATTR, getEntitlementId()));
		pairs.add(new MxNameValuePair(OBLIGATION_ID_ATTR, getObligationId()));

		// Add all the IP Address elements. It is allowed to have multiple elements.
		for (int i = 0; i < IPAddressesList.size(); i++) {
			pairs.add(new MxNameValuePair(IP_ADDRESSES_ATTR, (String) IPAddressesList.get(i)));
		}

		// Add all the supported protocols. This may appear multiple times.
		String[] protocols = getProtocolSupportArray();
		for (int i = 0; i < protocols.length; i++) {
			pairs.add(new MxNameValuePair(PROTOCOL_SUPPORT_ATTR, protocols[i]));
		}

		// Add the client attributes
		MxNameValuePair[] clientAttributes = getClientAttributes();
		for (int i = 0; i < clientAttributes.length; i++) {
			pairs.add(clientAttributes[i]);
		}

		// Add the agent based GUID if it has been set.
		if (null != getAgentUUID() && 0 < getAgentUUID().length()) {
			pairs.add(new MxNameValuePair(AGENT_UUID_ATTR, getAgentUUID()));
		}
		
		if (null != getUniqueIdentifier() && 0 < getUniqueIdentifier().length()) { 	// only send if value exists
			pairs.add(new MxNameValuePair(UNIQUE_IDENTIFIER_ATTR, getUniqueIdentifier()));
		}

		// These three flags must stay the inverse of how setSWAttribute reads them back. PROTOMASK
		// is "true" when locked; ATTRIBMASK and NAMEMASK are "false" when locked.
		if ((getDefaultsMask() & 0x1ff ) != 0) {
			pairs.add(new MxNameValuePair(PROTOMASK, "true"));
		}
		else {
			pairs.add(new MxNameValuePair(PROTOMASK, "false"));
		}
		if ((getDefaultsMask() & 0xff7000 ) != 0) {
			pairs.add(new MxNameValuePair(ATTRIBMASK, "false"));
		}
		else {
			pairs.add(new MxNameValuePair(ATTRIBMASK, "true"));
		}

		if ((getDefaultsMask() & 0x40000000 ) != 0) {// Name condition
			pairs.add(new MxNameValuePair(NAMEMASK, "false"));
		}
		else {
			pairs.add(new MxNameValuePair(NAMEMASK, "true"));
		}
		return (MxNameValuePair[]) pairs.toArray(new MxNameValuePair[0]);
	}


	/** Return the hardware attributes as an array of name value pairs.  */
	public MxNameValuePair[] getXMLHWAttributes() {
		return hardwareDevice.getXMLHWAttributes();
	}


	/** 
	 * Get hardware device object
	 * @return the hardware device associated with this node.
	 */
	public MxHardwareDevice getHWDevice() {
		return hardwareDevice;
	}

	/**
	 * Set the hardware device object.
	 * @param theDevice the hardware device to set
	 */
	public void setHWDevice(MxHardwareDevice theDevice) {
		assert (null != theDevice);
		synchronized (this) {
			hardwareDevice = theDevice;
		}
	}

	public String getServerRole() {
		return serverRole;
	}

	/**
	 * Set the server role.
	 */
	public void setServerRole(String serverRole) {
		this.serverRole = serverRole;
		tableChangedFlag |= CHANGED_CONT_TABLE_FIELDS;
	}

	/** Get the discovery event id for this device */
	public int getDiscoveredDeviceEventId() {
		return discDevEventId;
	}

	/** Set the discovery event id for this device */
	public void setDiscoveredDeviceEventId(int dDevEventId) {
		discDevEventId = dDevEventId;
	}

	/** Get the class ID for this class. */
	public int getClassID() {
		return 3;
	}

	/** Get the kind of index found for this object. */
	public String getClassIndexId() {
		return "DeviceKeys";
	}

	/** 
	 * Returns true if the supplied attribute name is defined as a Fixed Attribute (and not as a Client Attribute).
	 * @param attr Attribute name
	 */
	private boolean isFixed(String attr) {
		return FIXED_ATTRIBUTES.contains(attr);
	}

	/** 
	 * Returns true if the supplied attribute name is an attribute that is only a single value AND is a 
	 * Fixed attribute. This is used to prevent attempts to write multiple values 
	 * to a single fixed attribute or get a list for a single fixed attribute. 
	 * 
	 * @param attr Attribute name
	 */
	private boolean isSingleValuedAndFixed(String attr) {
		boolean result = false;
		// IPAddress and ProtocolSupport are in FIXED_ATTRIBUTES but hold several values, so they
		// are let through.
		if (isFixed(attr) && !attr.equals(IP_ADDRESSES_ATTR) && !attr.equals(PROTOCOL_SUPPORT_ATTR)) {
			result = true;
		}
		return result;
	}

	/** Returns true if the specified attribute is one a user can filter on.
	 */
	public static boolean isFilterable(String attr) {
		return FILTERABLE_ATTRIBUTES.contains(attr);
	}

	public static List getOSAttributeNames() {
		return Collections.unmodifiableList(OS_ATTRIBUTES);
	}

	public static List getHWAttributeNames() {
		return Collections.unmodifiableList(HW_ATTRIBUTES);
	}



	/** 
	 * Return an immutable list of all of the standard attributes that are filterable.
	 */
	public static List getFilterableAttributes() {
		return Collections.unmodifiableList(FILTERABLE_ATTRIBUTES);
	}

	/** 
	 * Returns if this attribute is well known that holds a version, and if so
	 * return true. 
	 * @param attr the attribute we want to know about
	 * @return true if attr is a known version
	 */
	public static boolean isVersion(String attr) {
		boolean result = false;
		if (attr.equals(OS_REVISION_ATTR)) {
			result = true;
		}
		if (MgmtProtoType_t.getProto(attr) != null) {
			return true;
		}
		return result;
	}


	/** 
	 * Returns true if the supplied attr is a valid Protocol in the system.
	 * @param attr the attribute we want to know about
	 * @return true if attr a known protocol
	 */
   public static boolean isProtocol(String attr) 
	{
		boolean result = false;
		if (MgmtProtoType_t.getProto(attr) != null) {
			return true;
		}
		return result;
	}


   /**
    * Get the ResourceBundle for this class.
    */
   private static ResourceBundle getResourceBundle(Locale locale)
         throws MissingResourceException {
      if (ourResourceBundle == null) {
         // The first locale asked for is cached for all later callers, whatever locale they pass.
         ourResourceBundle = ResourceBundle.getBundle(OUR_RESOURCE_BUNDLE_NAME, locale);
      }
      return ourResourceBundle;
   }
   
/**
 * For filterable attributes, each attribute must be associated
 * with a key in the message catalog. This method returns the localized
 * name for such an attribute, or the name itself.
 *
 * @param attr the name of the attribute
 * @return the localized name for the attribute
 */ 
   public static String getLocalizedAttributeName(String attr, Locale locale) {
   	String result = attr;
   	   if ( isFilterable( attr ) ) {
			ResourceBundle resourceBundle = null;
			// The key is the upper-cased name plus "_KEY". Example: "OSName" becomes "OSNAME_KEY".
			String key = attr.toUpperCase() + ATTRIBUTE_NAME_KEY_SUFFIX;
			resourceBundle = getResourceBundle( locale );

			try {
			   result = resourceBundle.getString( key );
			} catch(MissingResourceException e) {
			   //return original name
			}
		}
	   return result;
   }
   
   /**
   * Returns the localized value for the supplied attribute.
   *
   * @param attribute the name of the attribute
    * @param value the value of the attribute to localize
   * @return the localized value for the supplied attribute
   */ 
  public static String getLocalizedAttributeValue(String attribute, String value, Locale locale) {
  	return MxHardwareDevice.getLocalizedAttributeValue(attribute, value, locale);
 }

 
	
	/**
	 * Checks the supplied list to verify that all elements are not null and that the list
	 * is not empty. If any rule is violated, a runtime exception will be thrown. This 
	 * method should be called in each setter for a 'fixed' attribute that is multi-valued.
	 * @param theList the list to check. This list will not be modified.
	 */
	private void checkValidStringList(List theList) {
		Iterator iter = theList.iterator();
		if (theList.isEmpty()) {
			throw new NullPointerException("List must not be empty");
		}
		// If there are elements, verify each entry in the list is not null.
		while (iter.hasNext()) {
			String str = (String) iter.next();
			if (str == null) {
				throw new NullPointerException("All elements of List must be non-null");			
			}			
		}
	}

	public int getSnmpTimeOut() {
		return snmpTimeOut;
	}

	public void setSnmpTimeOut(int snmpTimeOut) {
		if (this.snmpTimeOut != snmpTimeOut) {
			this.snmpTimeOut = snmpTimeOut;
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;
		}
	}

	public int getSnmpRetry() {
		return snmpRetry;
	}

	public void setSnmpRetry(int snmpRetries) {
		if ( snmpRetry != snmpRetries) {
			this.snmpRetry = snmpRetries;
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;
		}   
	}

	public int getIcmpTimeOut() {
		return icmpTimeOut;
	}

	public void setIcmpTimeOut(int icmpTimeOut) {
		if (this.icmpTimeOut != icmpTimeOut) {
			this.icmpTimeOut = icmpTimeOut;
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;
		}
	}

	public int getIcmpRetry() {
		return icmpRetry;
	}

	public void setIcmpRetry(int icmpRetry) {
		if (this.icmpRetry != icmpRetry) {
			this.icmpRetry = icmpRetry;
			tableChangedFlag |= CHANGED_SNMP_TABLE_FIELDS;
		}
	}

	public String getSerialNumber() {
		return hardwareDevice.getSerialNumber();
	}

	/**
	 * Set the serial number. An empty value is ignored if the serial number has been 'locked'.
	 */
	public void setSerialNumber(String serNum) {
		boolean setPref = getDefaultsMask(0x8000);
		
		// A locked serial number ignores only an empty value. A non-empty one still overwrites it.
		if (setPref && serNum.length() == 0 ) {
			return;
		}
		// only modify if there were changes
		if (!hardwareDevice.getSerialNumber().equals(serNum)) {
			hardwareDevice.setSerialNumber(serNum);
			tableChangedFlag |= MxNode.CHANGED_DEVINF_TABLE_FIELDS;
		}
	}

	/**
	 * Set a 'preferred' Serial Number value and lock it.
	 * 
	 * @param serNum
	 * @throws MxInvalidNodeOperationException if the serial number is not locked but already set
	 */
	public void setPreferredSerialNumber(String serNum) throws MxInvalidNodeOperationException {
		boolean setPref = getDefaultsMask(0x8000);
		
		// Throws when a discovered serial number exists and is not locked, so a preferred value
		// cannot replace it.
		if (!setPref && hardwareDevice.getSerialNumber().length() > 0 ) {
			throw new MxInvalidNodeOperationException(5);
		}
		else if (!hardwareDevice.getSerialNumber().equals(serNum)) {
			tableChangedFlag |= MxNode.CHANGED_DEVINF_TABLE_FIELDS;
		}

		setDefaultsMask(true, 0x8000);
		hardwareDevice.setSerialNumber(serNum);
	}


	public String getProductId() {
		return hardwareDevice.getProductId();
	}

	public void setProductId(String productId) {
		boolean setPref = getDefaultsMask(0x800000);	
		if (!setPref) {
			hardwareDevice.setProductId(productId);
			tableChangedFlag |= MxNode.CHANGED_DEVINF_TABLE_FIELDS;
		}
	}

	public void setPreferredProductId(String productId) {
		if (!hardwareDevice.getProductId().equals(productId)) {
			tableChangedFlag |= MxNode.CHANGED_DEVINF_TABLE_FIELDS;
		}

		setDefaultsMask(true, 0x800000);
		hardwareDevice.setProductId(productId);		
	}
	

   /**
    * Returns true if the device can be polled, else returns false
    */
   public boolean canDeviceBePolled() {       
      // Every sentinel is <= 0, so each one that must block polling has to be excluded by name.
      // SNOOZE_TIME_UNSET reads as 0 here and so allows polling.
      if ( getSnoozeTimeLeft() <= 0      // If snooze time has expired, and 
            && getSnoozeTimeLeft() != SNOOZE_TIME_INFINITE
            && getSnoozeTimeLeft() != SNOOZE_NEVER_POLL
            && getSnoozeTimeLeft() != SNOOZE_UNDEPLOYED ) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns true if we can call automation rules' executeAction()s
    * for the current device, else false
    */
   public boolean canSendActionOnEvents() {
      // Unlike canDeviceBePolled, this still allows actions for SNOOZE_NEVER_POLL and
      // SNOOZE_UNDEPLOYED; only an infinite snooze or a running countdown blocks them.
      if ( getSnoozeTimeLeft() <= 0      // If snooze time has expired, and 
            && getSnoozeTimeLeft() != SNOOZE_TIME_INFINITE) {  // It's not infinite
         return true;
      } else {
         return false;
      }
   }
 
   
   public void setAssetType(String assetType) 
	{
		this.assetType = assetType;
	   tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getAssetType() 
	{
		return assetType;
	}

   public void setAssetClass(String assetClass)
	{
		this.assetClass = assetClass;
	   tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;	
	}
	
	public String getAssetClass()
	{
		return assetClass;
	}

	public void setComments(String comments) 
	{
		this.comments = comments;
	   tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getComments() 
	{
		return comments;
	}

	public void setAssetNumber(String theAssetNumber) {
		boolean setPref = getDefaultsMask(0x200000);	
		if (!setPref) {
			if (null == theAssetNumber) {
				theAssetNumber = "";
			}
			if (!assetNumber.equals(theAssetNumber)) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			assetNumber = theAssetNumber;
		}	

	}
	public void setPreferredAssetNumber(String assetNum) 
	{
	if (!getAssetNumber().equals(assetNum)) {
	tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
	}
	setDefaultsMask(true, 0x200000);	
	assetNumber = assetNum; 
	}

	public String getAssetNumber() 
	{
		return assetNumber;
	}

	public void setSysAdministrator(String sysAdministrator)
	{
	if (null==sysAdministrator) sysAdministrator = "";
		this.sysAdministrator = sysAdministrator;
	   tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getSysAdministrator() 
	{
		return sysAdministrator;
	}

	public void setSysDepartment(String sysDepartment) 
	{
		this.sysDepartment = sysDepartment;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getSysDepartment() 
	{
		return sysDepartment;
	}

	public void setWarrantyText(String warrantyText) 
	{
		this.warrantyText = warrantyText;
	   tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getWarrantyText() 
	{
		return warrantyText;
	}

	public void setServiceDate(String serviceDate) 
	{
		this.serviceDate = serviceDate;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getServiceDate() 
	{
		return serviceDate;
	}

	public void setServiceContract(String serviceContract) 
	{
		this.serviceContract = serviceContract;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getServiceContract() 
	{
		return serviceContract;
	}

	public void setServiceContact(String serviceContact) 
	{
	this.serviceContact = serviceContact;
	tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getServiceContact() 
	{
		return serviceContact;
	}

	public void setPurchaseDate(String purchaseDate) 
	{
		this.purchaseDate = purchaseDate;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getPurchaseDate() 
	{
		return purchaseDate;
	}

	public void setPurchasePrice(String purchasePrice) 
	{
		this.purchasePrice = purchasePrice;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getPurchasePrice() 
	{
		return purchasePrice;
	}

	public void setApplications(String applications) 
	{
		this.applications = applications;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
	}

	public String getApplications() 
	{
		return applications;
	}

	public void setHwStatusFailTime(int hwStatusFailTime)
	{
		hwStatusFailTimeSpan=hwStatusFailTime;
	}

	public int getHwStatusFailTime()
	{
		return hwStatusFailTimeSpan;
	}

	public void setMibStatusArray(String theMibStatusArray)
	{
		mibStatusArray = theMibStatusArray;
	}


	//	 ======= Mark all data as saved ========
	protected void clearTableChangedFlag() 
	{
		tableChangedFlag = 0;
	}

	public void setRackName(String RackName)
	{
		this.rackName=RackName;
		tableChangedFlag |= CHANGED_CONT_TABLE_FIELDS;		
	}
	public void setEnclosureName(String EnclosureName)
	{
		this.enclosureName=EnclosureName;
		tableChangedFlag |= CHANGED_CONT_TABLE_FIELDS;		
	}

	public String getMibStatusArray() 
	{
		return mibStatusArray;
	}

	public boolean checkMibStatusArrayForMib(int cpqMibId)
	{
		boolean retVal = false;
		int desiredPos; 
		String mibStr;

		// The literal "ERROR" marks a failed MIB probe and counts as no MIB.
		if (mibStatusArray != null && !mibStatusArray.equals("ERROR"))
		{
			try
			{
				// Each MIB takes 8 characters. Example: id 3 reads characters 24 to 31, and a
				// string shorter than 32 characters means not available.
				desiredPos = cpqMibId * 8;
				if (mibStatusArray.length() < (desiredPos+8))
				{
					return false;
				}
				mibStr = mibStatusArray.substring(desiredPos, desiredPos+8);
				if (! mibStr.equals("00000000"))
				{
					DEBUG.fine("Device = " + getDeviceName() + " supports MIB id " + cpqMibId +
							" mibStr " + mibStr);
					retVal = true;
				}
			} catch (Exception ex)
			{	
				DEBUG.error("Checking MibStatArray for MIB ID " + cpqMibId + " ex "+ex);
			}

			return retVal;
		}
		return false;
	}

	public int getTableChangedFlags() 
	{
		return tableChangedFlag;
	}

	protected boolean getTableChangedFlag(int flag)
	{
		// True only when all the bits of the flag are set.
		return (tableChangedFlag & flag) == flag;
	}

	public String getRackName()
	{
		return rackName;
	}

	public String getEnclosureName()
	{
		return enclosureName;
	}

	/** Set Device names (these are all just names that other discovery products might call a device) */
	public void setDeviceName(int nameType, String theDeviceName) throws MxInvalidObjectNameException 
	{
		int maxSize = 256;
		// Set the standard fields in the node object as well: 4 is the host name, 0 the node name
		if (nameType == 4) {
			setHostName(theDeviceName);
		}
		if (nameType == 0) {
			// Calls setName(String), which sits outside this class. setDeviceName(String) is
			// overloaded further down.
			setName(theDeviceName);
		}
		try 
		{
			// The literal text "null" is treated like a null reference.
			if (theDeviceName == null || theDeviceName.equals("null")) 
			{
				theDeviceName = "";
			}
			if (theDeviceName.length()>maxSize)   		// If the name is too long, truncate it
			{
				theDeviceName = theDeviceName.substring(0, maxSize);
			}

			// Only flag a write back if the change is actually new
			if (!theDeviceName.equalsIgnoreCase( arrayDeviceNames[ nameType ]  ) ) {
			   tableChangedFlag |= CHANGED_DEVNAME_TABLE_FIELDS;
			}
			arrayDeviceNames[nameType] = theDeviceName;		
		} 
		catch (Exception e) 
		{
			DebugSubsystem.getPanicDebugSystem().panic(e);
		}
	}


	public String getDeviceName(int nameType) 
	{
		try 
		{
			if (arrayDeviceNames[nameType] == null) {
				return "";
			}
			return arrayDeviceNames[nameType];
		} 
		catch (Exception e) 
		{
			return "";
		}
	}

	protected void setDeviceBeingAddedToDB() {
		deviceDbState |= DEVICE_STATE_ADDING;
		deviceDbState &= ~DEVICE_STATE_PENDING;
	}

	protected void setDeviceBeingLoaded() {
		deviceDbState |= DEVICE_STATE_LOADING;		
	}
	


	protected void setDeviceDeleted() {
		deviceDbState |= DEVICE_STATE_DELETED;
	}

	protected void setDeviceInDb() {
		deviceDbState |= DEVICE_STATE_NORMAL;
		deviceDbState &= ~DEVICE_STATE_ADDING;
		deviceDbState &= ~DEVICE_STATE_LOADING;
	}

	public boolean isDeviceDeleted() {
		return (deviceDbState & DEVICE_STATE_DELETED) == DEVICE_STATE_DELETED;
	}

	/** Return true if device is in the database */
	public boolean isDeviceInDB() {
		// The node is in the DB only when NORMAL is set and neither ADDING nor LOADING is.
		if (((deviceDbState & DEVICE_STATE_NORMAL) == DEVICE_STATE_NORMAL)
		   && ( (deviceDbState & DEVICE_STATE_ADDING) != DEVICE_STATE_ADDING )
		   && ( (deviceDbState & DEVICE_STATE_LOADING) != DEVICE_STATE_LOADING )) {
		      return true;
		}
		return false;
	}

	protected boolean isDeviceBeingAddedToDB() {
		return (deviceDbState & DEVICE_STATE_ADDING) == DEVICE_STATE_ADDING;
	}

	protected boolean isDeviceLoading() {
		return (deviceDbState & DEVICE_STATE_LOADING) == DEVICE_STATE_LOADING;
	}

	public boolean isDevicePending() {
		return (deviceDbState & DEVICE_STATE_PENDING) == DEVICE_STATE_PENDING;
	}

	public void setDevicePending() {
		deviceDbState |= DEVICE_STATE_PENDING;
	}

	public void clearDeviceState() {
		deviceDbState = 0;
	}

	public void setDeviceName(String deviceName1) throws MxInvalidNodeNameException 
	{
		MxNodeName tmpName = null;

		try 
      {
         tmpName = new MxNodeName( deviceName1 );
      } catch ( MxInvalidNodeNameException ex )    
      {
         DEBUG.error("InvalidNodeNameException "+deviceName1);         

         // Truncate a too long name, else replace invalid characters and try again.
         if ( ( ex.getMessageKey() ).equals( "NAME_TOO_LONG_MESSAGE" ) ) 
            deviceName1 = deviceName1.substring( 0, 256);
         else {   
            String regExValidNodeNameChars = "[^" + GlobalSettings.getValidNodeNameCharsRegEx() + "]";
            deviceName1 = deviceName1.replaceAll( regExValidNodeNameChars, "-" );        
            // The node name cannot start with "-"
            if ( deviceName1.charAt( 0 ) == '-' ) 
               deviceName1 = "~" + deviceName1.substring( 1 ); 
         }

         try 
         {
            tmpName = new MxNodeName( deviceName1 );
         } catch ( MxInvalidNodeNameException ex2 ) 
         {
            DEBUG.error("2nd InvalidNodeNameException "+deviceName1);         
            throw ex2;
         }
      }

      setName( tmpName );
      tableChangedFlag |= CHANGED_DEVNAME_TABLE_FIELDS;
   }



   /** Return the overall device status. */
   public DeviceStatusType getOverallStatus()
   {
      return DeviceStatusType.getStatusTypeByVal( overallStatus );
   }

   protected void setOverallStatus( DeviceStatusType statusType )
   {
      // The status is not marked for saving, so only some other change will persist it.
      if ( overallStatus != statusType.getStatusValue() )
         overallStatus = statusType.getStatusValue();
   }


	public long getWmiProxyID() 
	{
		return wmiProxyID;
	}

	public int getTotalMemory() 
	{
		return totalMemory;
	}

	public String getSysDescription() 
	{
		return sysDescription;
	}

	public String getLocation() 
	{
		return location;
	}

	/**
	 * This is the snooze time of the device. Returns 0 while the snooze time is unset.
	 */
	public int getSnoozeTime() 
	{
		if ( snoozeTime == SNOOZE_TIME_UNSET)
		{
			return 0;
		}
		return snoozeTime;
	}

	public int getActualSnoozeTime() {
		return snoozeTime;
	}

	public String getSysSupplier()
	{
		return supplier;
	}

	public String getClusterName() 
	{
		return clusterName;
	}

	public String getSysROMVersion()
	{
		return sysROMVersion ;
	}

	public void setWmiProxyID(long wmiProxyID) 
	{
		if ( this.wmiProxyID != wmiProxyID) {
			this.wmiProxyID = wmiProxyID;
			tableChangedFlag |= CHANGED_PROTO_TABLE_FIELDS;
		}
	}

	public void setTotalMemory(int totalMemory) 
	{
		if ( this.totalMemory != totalMemory) {
			this.totalMemory = totalMemory;
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
	}

	
	public void setSysDescription(String theDescription)  
	{      
		boolean setPrefSysDesc = getDefaultsMask(0x400000);   
		
		if (!setPrefSysDesc) {     
			if ( null == theDescription ) {
				theDescription="";
			}
			if ( !sysDescription.equals(theDescription) ) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			sysDescription = theDescription;
		}

	}

	public void setPreferredSysDescription(String sysDescription) 
	{
		if (null == sysDescription) {
			sysDescription = "";
		}
		if (!this.sysDescription.equals(sysDescription)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		setDefaultsMask(true, 0x400000);
		this.sysDescription = sysDescription;
	}


	public void setLocation(String value) 
	{
		boolean setPref = getDefaultsMask(0x100000);
		if (!setPref) {
			if (null == value) {
				value = "";
			}
			if (!this.location.equals(value)) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			this.location = value;
		}
	}

	public void setPreferredLocation(String location) 
	{
		if (null == location) {
			location = "";
		}
		if (!this.location.equals(location)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		setDefaultsMask(true, 0x100000);
		this.location = location;
	}


	public void setSnoozeTime(int value) 
	{
		this.snoozeTime = value;
		startSnoozeTime = System.currentTimeMillis();
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		return;
	}

	
	protected void setSnoozeStartTime(long startTime) 
	{
		this.startSnoozeTime = startTime;
		return;
	}

	public void setSysSupplier(String supplierName)
	{
		supplier = supplierName;
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		return;
	}

	protected long getSnoozeStartTime() 
	{
		return startSnoozeTime;
	}

	public int getSnoozeTimeLeft() 
	{
		int timeLeft = 0;
		final int MIN_MULTIPLIER = 1000 * 60;
		
		// Special snooze values are returned as they are
		if (snoozeTime == SNOOZE_TIME_INFINITE || snoozeTime == SNOOZE_NEVER_POLL|| snoozeTime == SNOOZE_UNDEPLOYED)
		{
			return snoozeTime;
		}
		// Both 0 and SNOOZE_TIME_UNSET mean no snooze is running, so canDeviceBePolled treats them
		// as pollable.
		if (snoozeTime == 0 || snoozeTime == SNOOZE_TIME_UNSET) {
			return 0;
		}
		
		// The elapsed milliseconds are divided as a long before the cast to int. Example:
		// 2,700,000 ms elapsed / 60,000 = 45 minutes, so a snoozeTime of 60 leaves 15.
		int delta = (int) ((System.currentTimeMillis() - startSnoozeTime) / MIN_MULTIPLIER);
		
		// Time has long since lapsed
		if ( delta >= snoozeTime ) {
			return timeLeft;
		}
		
		timeLeft = snoozeTime - delta;
		return timeLeft;
	}

	public void setClusterName(String clusterName) 
	{
		this.clusterName = clusterName;
	   tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
	}

	public void setSysROMVersion(String sysROMVersion)
	{
		this.sysROMVersion = sysROMVersion;
		tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
	}


	public void setCustomValue(String attrName, String value)
	{
		// values are limited to 255 characters
		if (value.length()>255) value = value.substring(0, 255);
				userAndPluginDefinedAttributes.put(attrName, value);
	   tableChangedFlag |= CHANGED_CUSTATTR_TABLE_FIELDS;
		return;
	}

	public String getCustomValue(String attr)
	{
		return (String) userAndPluginDefinedAttributes.get(attr);
	}


	public String getDebugString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this);
		sb.append(" : Key :");
		sb.append(getKey());
		sb.append(" : Name :");
		sb.append(getNameString());
		sb.append(" : state :");
		sb.append(deviceDbState);
		sb.append(" changedFlag :");
		sb.append(getTableChangedFlags());
		return sb.toString();
	}

	public String getWorldWideName()
	{
		return worldWideName;
	}
  
	public String getDurableName()
	{
		return durableName;
	}

	public String getContact()
	{
		return contact;
	}
	
	public String getCustSerialNo()
	{
		return custSerialNo;
	}
	
	public String getSysCountryCode()
	{
	    // By default we set the country code to the system default value
		if ( sysCountryCode == null || sysCountryCode.length() == 0 )
		{
			// The default country is filled in lazily and stored in the field. When the locale has
			// none it falls back to "US".
			sysCountryCode = Locale.getDefault().getCountry();
			   // If there is no default country code just set it to the US
				if ( sysCountryCode == null | sysCountryCode.length() == 0 )
				{
				   sysCountryCode = "US";
				}
		}
		
		return sysCountryCode;
	}

	public String getEntitlementType()
	{
		return entitlementType;
	}

	public String getEntitlementId()
	{
		return entitlementId;
	}
	
	public String getObligationId()
	{
		return obligationId;
	}
	


 	/** Get the unique identifier associated with the MxNode (if it has one) */
	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}
	
	public void setWorldWideName(String worldWideName) 
	{
		assert (worldWideName != null);
		this.worldWideName = worldWideName;
	}

	public void setDurableName(String durableName) 
	{
		assert (durableName!= null);
		this.durableName = durableName;
	}

	public void setContact(String contact) 
	{
		boolean setPrefContact = getDefaultsMask(0x80000);   
		
		if (!setPrefContact) {     
			if ( null == contact ) {
				contact="";
			}
			if ( !this.contact.equals(contact) ) {
				tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
			}
			this.contact = contact;
		}

	}
	
	public void setCustSerialNo(String value)   
	{      
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		custSerialNo = value;
	}
	
	public void setSysCountryCode(String value)   
	{      
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		sysCountryCode = value;
	}
	
	public void setEntitlementType(String value)   
	{      
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		entitlementType = value;
	}
	public void setEntitlementId(String value)   
	{      
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		entitlementId = value;
	}
	
	public void setObligationId(String value) 
	{      
		tableChangedFlag |= CHANGED_EXTDEV_TABLE_FIELDS;
		obligationId = value;
		
	}
	
	/** Set the unique identifier associated with this MxNode */
	public void setUniqueIdentifier(String userUniqueIdenStr) 
	{      
		if ( null == userUniqueIdenStr ) {
			userUniqueIdenStr = "";
		}
		// An empty stored value always counts as a change. The trimmed value is normalized before
		// it is stored, so later equals checks compare against the normalized form.
		if ((uniqueIdentifier == null) || (uniqueIdentifier.length() == 0)|| (!uniqueIdentifier.equals(userUniqueIdenStr))){
			tableChangedFlag |= CHANGED_DEVICE_TABLE_FIELDS;
			userUniqueIdenStr = userUniqueIdenStr.trim();
			String normUniqueIDENT = new String();
			normUniqueIDENT = myUniqueIdentUtil.normalizeUniqueID(userUniqueIdenStr, true, true);
			uniqueIdentifier = normUniqueIDENT;
		}
	}
	

	public void setPreferredContact(String sysContact) {
		if (null == sysContact) {
			sysContact = "";
		}
		setDefaultsMask(true, 0x80000);
		if (!contact.equals(sysContact)) {
			tableChangedFlag |= CHANGED_DEVINF_TABLE_FIELDS;
		}
		this.contact = sysContact;
	}

	/**
	 * This is used when a second node is found to exist which represents the same node as an existing one. This method
	 * copies the set fields from the source node to this node.
	 * 
	 * @param sourceNodeData The source device data
	 * @param copyIdentificationFields true if the fields such as Type, serial number, etc are copied
	 * @return true if this node needs to be renamed
	 */
	public boolean mergeNodeData(MxNode sourceNodeData, boolean copyIdentificationFields) {

		boolean needToRename = false;

		// Merging a node into itself is a no-op.
		if (sourceNodeData == this)
		{
			return false;
		}

		Iterator iter;
		try
		{
			if (sourceNodeData != null)
			{
				// If users wants to copy, do so. Locked fields of the source are copied as preferred values.
				if (copyIdentificationFields) {
					if ( sourceNodeData.getDefaultsMask(0x1000) ) {
						this.setPreferredDeviceType(sourceNodeData.getDeviceType());						
					} else {
						this.setDeviceType(sourceNodeData.getDeviceType());
					}
					

					if ( sourceNodeData.getDefaultsMask(0x2000) ) {						
						this.setPreferredDeviceSubTypes(sourceNodeData.getDeviceSubTypes()); 
					} else {
						this.setDeviceSubTypes(sourceNodeData.getDeviceSubTypes());
					}

					if ( sourceNodeData.getDefaultsMask(0x4000) ) {
						this.setPreferredModel(sourceNodeData.getModel());					  
					} else {
			           	this.setModel(sourceNodeData.getModel());
					}

					if ( !sourceNodeData.getOSName().equals("") ) {
		            if ( sourceNodeData.getDefaultsMask(0x10000) ) {
					    	this.setPreferredOSName(sourceNodeData.getOSName());					       
					} else {
						this.setOSName(sourceNodeData.getOSName());
					}
					}

					if ( !sourceNodeData.getOSNameStr().equals("") ) {
		            if ( sourceNodeData.getDefaultsMask(0x20000) ) {
					    	this.setPreferredOSNameStr(sourceNodeData.getOSNameStr());					       
					} else {
						this.setOSNameStr(sourceNodeData.getOSNameStr());
	                    }
					}	

					if ( !sourceNodeData.getOSVendor().equals("") ) {
		                this.setOSVendor(sourceNodeData.getOSVendor());
					}


					if ( !sourceNodeData.getOSRevision().equals("") ) {
		            if ( sourceNodeData.getDefaultsMask(0x40000) ) {
					    	this.setPreferredOSRevision(sourceNodeData.getOSRevision());					       
					} else {
		                this.setOSRevision(sourceNodeData.getOSRevision());
	                    }
					}


					if ( !sourceNodeData.getOSRevisionText().equals("") ) {
		                this.setOSRevisionText(sourceNodeData.getOSRevisionText());
	                }
	
					if ( !sourceNodeData.getSerialNumber().equals("") ) {
						if ( sourceNodeData.getDefaultsMask(0x8000) ) {
						  try
						  {
							  this.setPreferredSerialNumber(sourceNodeData.getSerialNumber());
						  } catch (MxInvalidNodeOperationException e)
						  {
							  // Serial number not settable. Do nothing
						  }
						} else {
						   this.setSerialNumber(sourceNodeData.getSerialNumber());
						}
                    }
				}   // end of identification fields copy
				
				
				// Nodes with a "DsId" client attribute are merged specially.
				String srcNodeDsIdVal  = sourceNodeData.getClientAttribute("DsId");
				String thisNodeDsIdVal = getClientAttribute("DsId");
				
				if ( srcNodeDsIdVal!=null || thisNodeDsIdVal!=null ) {
					needToRename = doSpecialDobbyMerge( sourceNodeData,
													    srcNodeDsIdVal,
														thisNodeDsIdVal);   
				}
			
            // If Name Preferred is set, use that instead of the discovered name
			if ( sourceNodeData.getDefaultsMask(0x40000000) ) {
			   try
              {
                  this.setPreferredNodeName(sourceNodeData.getNameString());
              } catch (MxInvalidNodeNameException e)
              {
                  // Invalid node name. Do nothing
              }
            }
				
				
				if ( ! sourceNodeData.getAssetClass().equals("") ) {
					 this.setAssetClass(sourceNodeData.getAssetClass());
				}
	
				if ( ! sourceNodeData.getAssetNumber().equals("") ) {
                if ( sourceNodeData.getDefaultsMask(0x200000) ) {
						 this.setPreferredAssetNumber(sourceNodeData.getAssetNumber());						  
                 } else {
      				 this.setAssetNumber(sourceNodeData.getAssetNumber()); 
                 }
				}			
				
				if ( ! sourceNodeData.getAssetType().equals("") ) {
					 this.setAssetType(sourceNodeData.getAssetType());
				}
				
				if ( !sourceNodeData.getMibStatusArray().equals("") ) {
                this.setMibStatusArray(sourceNodeData.getMibStatusArray());
	         }
				     
			   // Only set the Agent UUID if this node has none
            if ( ! sourceNodeData.getAgentUUID().equals("") &&
						getAgentUUID().equals("")) {
					 this.setAgentUUID( sourceNodeData.getAgentUUID());
				}
				
				//Set the unique identifier from the node we are merging with
				if ((! sourceNodeData.getUniqueIdentifier().equals("")) && (getUniqueIdentifier().equals(""))) {
					 this.setUniqueIdentifier( sourceNodeData.getUniqueIdentifier());
				}
				
				if (! sourceNodeData.getClusterName().equals("") ) {
					 this.setClusterName(sourceNodeData.getClusterName());
				}

				if ( ! sourceNodeData.getComments().equals("") ) {
						 this.setComments(sourceNodeData.getComments());
				}

				if ( ! sourceNodeData.getEnclosureName().equals("") ) {
					 	this.setEnclosureName(sourceNodeData.getEnclosureName());
				}
				
				if ( ! sourceNodeData.getLocation().equals("") ) {
                if ( sourceNodeData.getDefaultsMask(0x100000) ) {
						 this.setPreferredLocation(sourceNodeData.getLocation());						  
                } else {
	               this.setLocation(sourceNodeData.getLocation());
   	          }
				}

				if ( ! sourceNodeData.getProductId().equals("") ) {
					 this.setProductId(sourceNodeData.getProductId());
				}

				iter = sourceNodeData.getProtocolSupportMgmtTypeList().iterator();
                MgmtProtoType_t curProto = null;
				while (iter.hasNext()) {
					curProto = (MgmtProtoType_t) iter.next();
					addProtocolSupport(curProto, sourceNodeData.getProtocolVerStr(curProto));
				}
				if ( ! sourceNodeData.getPurchaseDate().equals("") ) {
					 this.setPurchaseDate(sourceNodeData.getPurchaseDate());
				}
				if ( ! sourceNodeData.getPurchasePrice().equals("") ) {
					 this.setPurchasePrice(sourceNodeData.getPurchasePrice());
				}
				if ( ! sourceNodeData.getRackName().equals("") ) {
					 this.setRackName(sourceNodeData.getRackName());
				}
				if ( ! sourceNodeData.getServerRole().equals("") ) {
					 this.setServerRole(sourceNodeData.getServerRole());
				}
				if ( ! sourceNodeData.getServiceContact().equals("") ) {
					 this.setServiceContact(sourceNodeData.getServiceContact());
				}
				if ( ! sourceNodeData.getServiceContract().equals("") ) {
					 this.setServiceContract(sourceNodeData.getServiceContract());
				}
				if ( ! sourceNodeData.getServiceDate().equals("") ) {
					 this.setServiceDate(sourceNodeData.getServiceDate());
				}
				if ( sourceNodeData.getActualSnoozeTime() != MxNode.SNOOZE_TIME_UNSET ) {
					 // getSnoozeTime is used, so any unset value would read as 0. The guard above
					 // already skips UNSET.
					 this.setSnoozeTime(sourceNodeData.getSnoozeTime());

				}
				if ( ! sourceNodeData.getSysDescription().equals("") ) {
                if ( sourceNodeData.getDefaultsMask(0x400000) ) {
			    	this.setPreferredSysDescription(sourceNodeData.getSysDescription());					       
				} else {
					this.setSysDescription(sourceNodeData.getSysDescription());						
                 }
				}

                if ( ! sourceNodeData.getContact().equals("") ) {
                if ( sourceNodeData.getDefaultsMask(0x80000) ) {
						 this.setPreferredContact(sourceNodeData.getContact());						  
                } else {
					this.setContact(sourceNodeData.getContact());
   	          }
				}
                
                if ( ! sourceNodeData.getSysAdministrator().equals("") ) {
					 this.setSysAdministrator(sourceNodeData.getSysAdministrator());
				}
                
                if ( ! sourceNodeData.getSysDepartment().equals("") ) {
 					 this.setSysDepartment(sourceNodeData.getSysDepartment());
				}

				if ( sourceNodeData.getTotalMemory() > 0 ) {
					 this.setTotalMemory(sourceNodeData.getTotalMemory());
				}

				if ( sourceNodeData.getTrustStatus() ) {
					 this.setTrustStatus(sourceNodeData.getTrustStatus());
				}
				if ( ! sourceNodeData.getWarrantyText().equals("") ) {
					 this.setWarrantyText(sourceNodeData.getWarrantyText());
				}

				if ( sourceNodeData.getSnmpRetry() != 0 ) {
                this.setSnmpRetry(sourceNodeData.getSnmpRetry());
				}
				if ( sourceNodeData.getSnmpTimeOut() != 0 ) {
  					 this.setSnmpTimeOut(sourceNodeData.getSnmpTimeOut());
					}
					if ( sourceNodeData.getIcmpRetry() != 0 ) {
					 this.setIcmpRetry(sourceNodeData.getIcmpRetry());
				}
				if ( sourceNodeData.getIcmpTimeOut() != 0 ) {
					 this.setIcmpTimeOut(sourceNodeData.getIcmpTimeOut() );
				}	
				
				
				if ( !sourceNodeData.getWorldWideName().equals("") ) {
					this.setWorldWideName(sourceNodeData.getWorldWideName());
				}
				
				
				if ( !sourceNodeData.getDurableName().equals("") ) {
					this.setDurableName(sourceNodeData.getDurableName());
				}
				
				if ( sourceNodeData.getDefaultsMask() != 0 ) {    // only if there are defaults set
                // Bit 0x80000000 gates copying the mask groups. It is tested with != 0 because it
                // is the sign bit.
                if ( ( sourceNodeData.getDefaultsMask() & 0x80000000 ) != 0 ) {
						// copy the proto, attribute and name mask bits from the source
						this.setDefaultsMask(true, 0x80000000) ;
						if ( ( sourceNodeData.getDefaultsMask() & 0x1ff ) > 0 ) {
							this.setDefaultsMask(true, 0x1ff) ;
						} else this.setDefaultsMask(false, 0x1ff) ;

						if ( ( sourceNodeData.getDefaultsMask() & 0xff7000 ) > 0 ) {
						   this.setDefaultsMask(true, 0xff7000) ;
						} else this.setDefaultsMask(false, 0xff7000) ;

						if ( ( sourceNodeData.getDefaultsMask() & 0x40000000 ) > 0 ) {
						   this.setDefaultsMask(true, 0x40000000) ;
						} else this.setDefaultsMask(false, 0x40000000) ;
						
					}	
				}				
				
				
				// client attributes _after_ all software/hardware device entries
				MxNameValuePair[] nvPair = sourceNodeData.getClientAttributes();
				for (int idx=0; idx<nvPair.length; idx++) {
					String curAttrName = nvPair[idx].getName();
					if( !curAttrName.startsWith("URL:") ) {
						this.setClientAttribute( curAttrName,
								nvPair[idx].getValue() );
					}
				}
				
				if (sourceNodeData.getObjectsToSendAfterAdd() != null){
					iter = sourceNodeData.getObjectsToSendAfterAdd().iterator();
					while ( iter.hasNext() ) {
						AutomationEvent  ev = (AutomationEvent) iter.next();
						addObjectToDeviceAddQueue(ev);
					}
				}
				// state of device -- only copy if this node has no state yet
				if (this.deviceDbState == 0) {
					this.deviceDbState = sourceNodeData.deviceDbState;
				}
			}   // end of if Node is not null
		}
      catch ( Exception ex )  
		{
         DEBUG.exception( ex );
		}
      return needToRename;

	}

	public synchronized boolean addObjectToDeviceAddQueue(Object ev) {
		// A deleted node reports the event as queued but drops it.
		if (isDeviceDeleted()) {
			return true;
		}
		// Until the node is in the DB, events are held for sending after the add. Returning false
		// tells the caller to send the event now.
		if (!isDeviceInDB()) {
			if (postAddEventsToSend == null) {
				postAddEventsToSend = new ArrayList();
			}
			postAddEventsToSend.add(ev);
			return true;
		}
		return false;
	}

	public synchronized void addObjectToDeviceDeleteQueue(Object ev) {
		// This adds to the same list as the add queue, without checking state.
		if (postAddEventsToSend == null) {
			postAddEventsToSend = new ArrayList();
		}
		postAddEventsToSend.add(ev);
	}
	
	public synchronized List getObjectsToSendAfterAdd() {
		return postAddEventsToSend;
	}
	
	public synchronized void resetObjectsToSendAfterAdd() {
		postAddEventsToSend = null;
	}

	
	
	/**
	 * Merges nodes where at least one has a "DsId" client attribute.
	 * 1. Only the source node has DsId:
	 *     merge discovered name, device name, host name, OS and DsId/DsIp from the source node.
	 * 2. Only this node has DsId:
	 *     merge model, type, subtypes from the source node.
	 * 3. Both nodes have DsId:
	 *     if only the source node has IP addresses, merge discovered name, device name, host name from it.
	 *     
	 * @param sourceNode the node merged into this one
	 * @param srcDsIdVal DsId of the source node
	 * @param thisDsIdVal DsId of this node
	 * @return true if this node needs to be renamed
	 */
	private synchronized boolean doSpecialDobbyMerge(MxNode sourceNode,
		                                             String srcDsIdVal, 
												String thisDsIdVal)
	{
		boolean needToRename = false;
		
		// Only the source has DsId: its name, OS and DsId/DsIp move here, the node is put into
		// SNOOZE_UNDEPLOYED, and a rename is reported.
		if ( thisDsIdVal==null && srcDsIdVal!=null ) {
			DEBUG.fine("  >>>> montero created node first, dobby created node later "
					    +", merge discovered name, device name, host name from dobby created node=" 
					    + sourceNode.getNameString() + ", to Montero Created node="+this.getNameString() );
			
			needToRename = true;
			
			try
            {
                this.setDeviceName(sourceNode.getNameString());				
				this.setHostName(sourceNode.getHostName());
				this.setDiscoveredName(sourceNode.getDiscoveredName());
				
				this.setOSName(sourceNode.getOSName()); 
				this.setOSNameStr(sourceNode.getOSNameStr()); 
				
				this.setClientAttribute("DsId",sourceNode.getClientAttribute("DsId"));
				this.setClientAttribute("DsIp",sourceNode.getClientAttribute("DsIp"));				
				
				this.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
            } catch (MxInvalidNodeNameException e)
            {
             DEBUG.panic(" ???? dobby created name is invalid, node="+sourceNode.getNameString());
            }
		}
		else if ( thisDsIdVal!=null && srcDsIdVal==null ) {
			DEBUG.fine("  >>>> montero created node first, dobby created node later "
					+"  merge model, type, subtypes from montero created node=" 
				    + sourceNode.getNameString() + ", to dobby Created node="+this.getNameString() );
			
			this.setDeviceType(sourceNode.getDeviceType());
			this.setDeviceSubTypes(sourceNode.getDeviceSubTypes());
			this.setModel (sourceNode.getModel());		
		}
	 else if ( thisDsIdVal!=null && srcDsIdVal!=null ) {
			DEBUG.fine("  <<<<<<   both node has DsId  >>>>>>>");	
			List thisDevIPList = this.getIPAddressList();
			boolean thisDevHasIP = false;
			if ( thisDevIPList.size()>0 ) {
				thisDevHasIP = true;
				DEBUG.fine(" --> this device has IP address with size="+thisDevIPList.size());
			}

			List srcDevIPList = sourceNode.getIPAddressList();
			boolean srcDevHasIP = false;
			if ( srcDevIPList.size()>0 ) {
				srcDevHasIP = true;
				DEBUG.fine(" --> source device has IP address with size="+srcDevIPList.size());
			}

			// Both have DsId: names are taken only when the source alone has addresses.
			if (srcDevHasIP && !thisDevHasIP) {
				DEBUG.fine("  >>>> this device doesn't have IP, source device has IP "
						+", merge discovered name, device name, host name from source device" 
						+ sourceNode.getNameString() + ", node="+this.getNameString() );

				needToRename = true;

				try
				{
					this.setDeviceName(sourceNode.getNameString());
					this.setHostName(sourceNode.getHostName());
					this.setDiscoveredName(sourceNode.getDiscoveredName());
					this.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
				} catch (MxInvalidNodeNameException e)
				{
					DEBUG.panic(" ???? dobby created name is invalid, node="+sourceNode.getNameString());
				}
			}
		} // end of all nodes have DsId
		
		return needToRename;
	}




}
