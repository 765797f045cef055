package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance of this class is created for every candidate device
 *  during the Automation "Identification" stage of discovery
 * 
 * It is used to pass identification data between Identifier plugins during
 *   automation, and then to the User Interface after the plugins have finished.
 */

public class DeviceIdentificationData  {

	private static DebugSubsystem myDebug = new DebugSubsystem(DeviceIdentificationData.class, "The DeviceIdentificationData ");

	//
	// These keys are used to indicate wrap up instructions in
	//   the DeviceIdentificationData object in which they indicate to remove certain fields
	//   after the automation wrap up.
	//

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_NPAR_SUBTYPE_ATTR = "removeNParSubType";

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_VPAR_SUBTYPE_ATTR = "removeVParSubType";

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_VPARMON_SUBTYPE_ATTR = "removeVParMonSubType";

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_HPVM_SUBTYPE_ATTR = "removeHPVMSubType";

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_WBEM_SGMEMBER_ATTR = "removeWBEMSGMember";

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_SNMP_SGMEMBER_ATTR = "removeSNMPSGMember";

	/// used with addIdAttribute, value should be a String "...." containing the subtype
	public static final String REMOVE_RESPAR_SUBTYPE_ATTR = "removeResParSubType";

	//
	// These keys are used to instruct to pass an orphaned node dev key to be tagged onto 
	//   an identified node
	//
	public static final String ORPHAN_NODE_DEV_KEY_ATTR = "orphanNodeDevKey";

//
// ==== instance variables ==============================================================
//

	/// the serial number of the device, unique for the entire set of managed devices
	private String theSerialNumber = "";

	/// this flag is used to remember if a timeout happened during this identification of this device
	private boolean hadTimeout = false;

	///
	///  these are the values that will be provided to the UI, and in some cases
	///    used during automation by the device identification agents
	///

	/// the operating system version must be stored for display by the UI
	private String myOSVersion = "";

	/// the operating system description must be saved for display by the UI
	private String myOSDescription = "";

	/// the operating system type must be saved for display by the UI
	private String myOSType = "";

	/// the operating system name must be saved for display by the UI
	private String myOSName = "";

	/// the operating system creator must be saved for display by the UI
	private String myOSVendor = "";

	/// this is needed for some formatting
	private boolean myIsCompaqOrHpDevice = false;

	// AttributeList pair, a generic pair data structure to store user ID attribute name and the attribute value
	private HashMap attributeList;
	
	/// This boolean flag indicates whether this device is virtual or not.
	private Boolean deviceVirtual = false;
	
	
	/**
	 * this characteristic is used by device identifiers to indicate that they should
	 *   never change the device type or subtype for this device.
	 */
	private boolean leaveTypeAsIs = false;

	/**
	 * this holds a list of everything that identifiers have to say about this
	 *   device, including the best guess, plus everything that lost out to
	 *   the best guess.
	 */
	private ArrayList myIdConfidenceList = new ArrayList();

	/**
	* if the caller wants to record the total set of subTypes in use by the devices,
	*  for example, the summarized status for the Status screens, the plug-ins can
	*   add the best guess sub type list as they perform identifications, into this list.
	*   
	* The accumulation of all the uniquely identified subtypes can then be obtained
	*   calling getSubTypeList() 
	*/
	private ArrayList subTypeList = new ArrayList();

	/** the current plugin name, used by the identifier plugins when they add data via this interface */
	private String curPluginName = "";

	/** 
	* the list of uuids for the identifier to remove if the device identifies
	*  the plug-in can just pass the list of uuids back here.
	*  after identification, if the device is identified properly, they should be removed.
	*  or their status changed by code.
	*/
	private List uuidList = new ArrayList();

	/**
	 * This map holds, per name, the lists of nodes that are to be added upon the agent being identified successfully.
	 */
	private ConcurrentHashMap<String, ArrayList<MxNode>> myNodesToBeAddedMap = null;

	/**
	 * This list of NormalizedUniqueIDENT will contains a list of unique ID for each agent.
	 */
	private CopyOnWriteArrayList<String> myNormalizedUniqueIDENTList = null;

	//
	// these are the possible levels of device identification confidence levels.
	//

	public static final int ID_CONFIDENCE_NONE = 0;
	
	/**
	 * The levels sit on one scale compared numerically by getBestGuessItem; each DEFAULT level is
	 * one below its matching level (4/5, 24/25), so an explicit guess beats a default at the same
	 * tier.
	 */
	protected static final int ID_CONFIDENCE_DEFAULT = 1;
	
	public static final int ID_DEFAULTCONFIDENCE_LOW = 4;
	
	public static final int ID_CONFIDENCE_LOW = 5;

	public static final int ID_DEFAULTCONFIDENCE_MEDIUM = 24;

	public static final int ID_CONFIDENCE_MEDIUM = 25;

	public static final int ID_DEFAULTCONFIDENCE_HIGH = 30;
	
	public static final int ID_CONFIDENCE_HIGH = 50;

	public static final int ID_CONFIDENCE_ABSOLUTE = 100;

	/** 
	* this is the constructor, which initializes the IdDetails name-value pair table which is
	*  then filled in by the plug-ins for that instance of the device being discovered
	*/
	public DeviceIdentificationData() {

		// Accessed both under the instance lock (addIdAttribute) and under the map's own lock
		// (getIdAttribute), while clearIdAttribute takes both, so add and get still do not share
		// one consistent lock.
		attributeList = new HashMap();

		// Concurrent collections let plug-ins add node lists and unique IDs while other threads
		// read them; the getters hand out these live objects, not copies.
		myNodesToBeAddedMap = new ConcurrentHashMap<String, ArrayList<MxNode>>();
		myNormalizedUniqueIDENTList = new CopyOnWriteArrayList<String>();
		myDebug.fine(" =====> constructor of DeviceIdentificationData; a new DeviceIdentificationData is created ");
	}

	/**
	 * retrieves the serial number, if one was provided for this particular device
	 */
	public String getSerialNumber() {
		return theSerialNumber;
	}

	/**
	 * sets the serial number (trimmed) for this particular device; null is ignored
	 */
	public void setSerialNumber(String serialNumber) {
		// A null serial number leaves the previous value, which starts as the empty string, so
		// callers never see null from getSerialNumber.
		if (serialNumber != null)
			theSerialNumber = serialNumber.trim();
	}

	public void setTimeOutOccurred(boolean toOccurred) {
		hadTimeout = toOccurred;
	}
	
	public boolean getTimeOutOccurred() {
		return hadTimeout;
	}

	/**
	* addIdAttribute allows a plug-in to set a name-value pair to record data that might be useful
	*  in later stages of the identification, or used for the device by the module that actually
	*  handles polling the device.  addIdAttribute handles two instances of the same name by replacing
	*  the value of the first.  getIdAttribute retrieves the value of a named attribute.
	*/
	public synchronized void addIdAttribute(String name, String value) {

		// The catch only rethrows the same exception, so it changes nothing; put on a HashMap with
		// non-null arguments does not throw here.
		try {

			// Asserts run only with -ea; otherwise a null name or value is stored as-is, and a
			// later duplicate name replaces the earlier value.
			assert name != null;
			assert value != null;

			attributeList.put(name, value);
		}
		catch (Exception e) {

			throw e;
		}
	}

	/**
	* getIdAttribute allows a plug-in to retrieve a name-value pair recorded via addIdAttribute
	*  for use in later stages of the identification, or by the module that actually
	*  handles polling the device.
	*/
	public String getIdAttribute(String name) {

		assert name != null;
		
		// This locks the map itself, not this object, so it does not exclude addIdAttribute, which
		// holds the instance lock.
		synchronized(attributeList)
		{
			// Returns null when no attribute of that name was added; the cast fails if a
			// non-String value ever gets into the map.
			return (String)attributeList.get(name);
		}
	}
	
	/**
	 * this removes the specified ID attribute
	 */
	public synchronized void clearIdAttribute(String name) {
		assert name != null;
		// Holds both the instance lock and the map's own lock, so removal excludes both
		// addIdAttribute and getIdAttribute.
		synchronized(attributeList)
		{
			attributeList.remove(name);
		}
	}
	
	/**
	 * This stores a list of Nodes (under a particular Name) in the map of 
	 * nodes to be added to the automation request for Discovery Controller to convert it into Discovery Events.
	 * @param name Name of the Plug-in adding the list 
	 * @param newNodes ArrayList of nodes to be added
	 */
	
	public void addListOfNodes(String name,ArrayList<MxNode> newNodes) {
		
		synchronized (myNodesToBeAddedMap) {
			// Putting again under the same plug-in name replaces the earlier list rather than
			// appending to it. ConcurrentHashMap rejects a null name or list with
			// NullPointerException.
			myNodesToBeAddedMap.put(name,newNodes);
		}
	}
	
	/**
	 * @return the map of node lists to be added, keyed by plug-in name
	 */
	public ConcurrentHashMap<String, ArrayList<MxNode>> getMultiListOfNodes()
	{
		// Returns the live map, so callers can change the pending node lists directly without
		// taking the lock used here.
		return myNodesToBeAddedMap;
	}
	
	
	
	
	/**
	 * This retrieves the ArrayList of nodes populated by a Plug-in Name.
	 * @param name Name of plug-in, data to be fetched for
	 * @return ArrayList of Nodes populated by the plug-in
	 */
	public ArrayList<MxNode> getListOfNodesByType(String name) {
		
		synchronized (myNodesToBeAddedMap) {
			
			
			// The fresh list is discarded on the next line; the result is null when no list was
			// stored under that name.
			ArrayList<MxNode> newNodes =  new ArrayList<MxNode>();
			newNodes = myNodesToBeAddedMap.get(name);
			return newNodes;

		}
	}
	
	/**
	 * This method removes from the Multilist for the given name of Plug-in.
	 * @param name
	 */
	public void removeFromListOfNodesByType(String name) {
		
		synchronized (myNodesToBeAddedMap) {
			myNodesToBeAddedMap.remove(name);
		}
	}
	
	/**
	 * the plug-ins can use the addAgentUUIDToList and getAgentUUIDList to
	 *   add and retrieve lists of uuids of agents that the identifier
	 *   would like to be considered deleted because they are now known to be
	 *   part of another collect entity.
	 */
	public synchronized void addAgentUUIDToList(String agentUUID) {
		
		// Duplicates and nulls are kept; the returned list is the same unsynchronized ArrayList,
		// so readers must not iterate while plug-ins still add.
		uuidList.add(agentUUID);
	}
	
	/**
	 * getAgentUUIDList returns the set of agents passed via addAgentUUIDToList
	 *   so that they can be marked as deleted in the database.
	 */
	public List getAgentUUIDList() {
		
		return uuidList;
	}
	
	/**
	 * the plug-ins can use the addNormUniqueIDENTToList and getNormUniqueIDENTList() to
	 *   add an unique ID for each agent.
	 */
	public synchronized void addNormUniqueIDENTToList(String uniqueIdent) {
		// The extra lock is redundant with CopyOnWriteArrayList, which already makes each add
		// atomic; duplicates are still allowed.
		synchronized(myNormalizedUniqueIDENTList) {
			myNormalizedUniqueIDENTList.add(uniqueIdent);
		}
	}
	
	/**
	 * getNormUniqueIDENTList returns the set of uniqueIDENT passed via 
	 * addNormUniqueIDENTToList so that they can be used during identification by 
	 * identifiers.
	 */
	public CopyOnWriteArrayList<String> getNormUniqueIDENTList() {
		
		return myNormalizedUniqueIDENTList;
	}
	
	/**
	 * Must be set before a plug-in calls addIdStateInfo, because each guess records whatever name
	 * is current at creation time.
	 */
	protected void setCurrentPluginId(String pluginIdName) {
		
		curPluginName = pluginIdName;
	}


	/**
	* setIsCompaqAndHpDevice / getIsCompaqAndHpDevice allow a device manager to retrieve or set
	*  an indicator that this is a Compaq device which should have HP added to the front of it's name.
	*/
	public void setIsCompaqAndHpDevice(boolean isCompaqAndHp) {
		myIsCompaqOrHpDevice = isCompaqAndHp;
	}

	public boolean getIsCompaqAndHpDevice() {
		return myIsCompaqOrHpDevice;
	}


	/**
	 * if the caller wants to see the total set of subTypes in use by the devices,
	 *  for example, the summarized status for the Status screens, the plug-ins can
	 *   add the best guess sub type list as they perform identifications, into this list.
	 *   The plug-ins identified subtype list can then be obtained calling getSubTypeList() 
	 */
	public List getSubTypeList() {
		return subTypeList;
	}

	/**
	 * if the caller wants to see the total set of subTypes in use by the devices,
	 *  for example, the summarized status for the Status screens, the plug-ins can
	 *   add the best guess sub type list as they perform identifications, into this list.
	 * 
	 * This replaces the current subtype list with the given subtypes.
	 */
	protected void setSubTypeList(List desiredSubTypes) {
		
		// Clearing first makes this a replace rather than a merge; passing the list's own instance
		// would leave it empty, and null throws after the clear.
		subTypeList.clear();
		subTypeList.addAll(desiredSubTypes);
	}
	

	/**
	* records an identification guess from the current plugin
	*/
	public synchronized IdStateInfo addIdStateInfo(String devType, String devSubType, String modelName, int confidence)
	{
		// A guess is always appended, even when it duplicates an earlier one, so the list keeps
		// losing guesses too.
		IdStateInfo	stateData = new IdStateInfo(devType, devSubType, modelName, confidence, curPluginName);

		myIdConfidenceList.add(stateData);
		
		return stateData;
	}

	public synchronized IdStateInfo addIdStateInfo(String devType, String devSubType, String modelName, int confidence, boolean okToAggregateSubType)
	{
		IdStateInfo	stateData = new IdStateInfo(devType, devSubType, modelName, confidence, curPluginName);

		myIdConfidenceList.add(stateData);
		
		// Only this overload feeds the subtype summary; the four-argument form never adds to
		// subTypeList.
		if (okToAggregateSubType)
			addSubType(devSubType);
		
		return stateData;
	}


	public synchronized void addSubType(String devSubType)
	{
		// Null, empty and already-present subtypes are skipped, so the list stays a set of
		// non-empty values in first-added order.
		if ((devSubType != null) && (devSubType.length() > 0) && (subTypeList.contains(devSubType) == false))
		{
			subTypeList.add(devSubType);
		}
	}

	/**
	 * this is for automation only to get the complete list of guesses for 
	 *   the device identifiers 
	 */
	protected synchronized List getIdStateList()
	{
		return myIdConfidenceList;
	}

	/**
	* this is for everyone who simply wants the best guess
	*/
	public synchronized IdStateInfo getBestGuessItem()
	{
		// Iterates the shared list while holding the instance lock, so addIdStateInfo cannot
		// change it during the scan.
		List				idListData = getIdStateList();
		Iterator		iter = idListData.iterator();
		IdStateInfo	bestGuessItem = null;
		while (iter.hasNext()) {
			IdStateInfo	curItem = (IdStateInfo)iter.next();
			// Guesses at zero or negative confidence are never chosen; if every guess is like
			// that, or there are none, the result is null.
			if (curItem.getConfidenceLevel() > 0) {
				// Strict greater-than means ties go to the earliest-added guess: with levels 25,
				// 50, 50 the first 50 wins.
				if ((bestGuessItem == null) || 
					(curItem.getConfidenceLevel() > bestGuessItem.getConfidenceLevel())) {
					bestGuessItem = curItem;
				}
			}
		}
		myDebug.fine(" ----> the best guess plug-in =" + (bestGuessItem != null ? bestGuessItem.getPluginName() : null));
		return bestGuessItem;
	}


	/** 
	* getOSVersion gets the version number, returned as a String, of the OS that was determined
	*  to be the operating system for the device.  For example, "1.0".  For Windows, this will
	*  be the version of the operating system with the profile release appended, for example,
	*  5.0.3.  For Netware variants, this will usually be 3,4,5, etc... 
    */
	public String getOSVersion() {
		
		return myOSVersion;
	}
	
	/** 
	* setOSVersion sets the version number, returned as a String, of the OS that was determined
	*  to be the operating system for the device.  For example, "1.0".  For Windows, this will
	*  be the version of the operating system with the profile release appended, for example,
	*  5.0.3.  For Netware variants, this will usually be 3,4,5, etc... 
    */
	public void setOSVersion(String OSVersion) {

		myOSVersion = OSVersion;
	}

	/** 
	* getOSDescription simply gets the string that came back describing the operating
	*    system for a device.
    */
	public String getOSDescription() {
		return myOSDescription;
	}
	
	/** 
	* setOSDescription sets the string that came back describing the operating
	*    system for a device.
    */
	public void setOSDescription(String OSDescription) {

		myOSDescription = OSDescription;
	}
	
	/** 
	* getOSName returns the operating system name.
	*   For Windows, this will typically be "Windows NT".
	*   For Linux, this will typically be "Linux".
	*   For NetWare 4, this will be "NetWare", etc... 
    */
	public String getOSName() {

		return myOSName;
	}
	
	/** 
	* setOSName sets the operating system name.
	*   For Windows, this will typically be "Windows NT".
	*   For Linux, this will typically be "Linux".
	*   For NetWare 4, this will be "NetWare", etc... 
    */
	public void setOSName(String OSName) {

		myOSName = OSName;
	}
	
	/** 
	* getOSType returns the operating system type code.
	*   See the description of AgentConstants.OSTYPE_MICROSOFT
	*   for the definition of these codes 
    */
	public String getOSType() {

		return myOSType;
	}
	
	/** 
	* setOSType sets the operating system type code.
	*   See the description of AgentConstants.OSTYPE_MICROSOFT
	*   for the definition of these codes 
    */
	public void setOSType(String OSType) {

		myOSType = OSType;
	}
	
	/** 
	* getOSVendor returns the vendor supplied operating system
	*   identifier.  It does not include the version number,
	*   but it should include the profile.
	*   For Windows, this will typically be "Windows NT".
	*   For Linux, this will typically be "Linux".
	*   For NetWare 4, this will be "NetWare", etc... 
    */
	public String getOSVendor() {

		return myOSVendor;
	}
	
	/** 
	* setOSVendor sets the vendor supplied operating system
	*   identifier.  It does not include the version number,
	*   but it should include the profile.
	*   For Windows, this will typically be "Windows NT".
	*   For Linux, this will typically be "Linux".
	*   For NetWare 4, this will be "NetWare", etc... 
    */
	public void setOSVendor(String OSVendor) {

		myOSVendor = OSVendor;
	}
	
//
//	==== public inner classes ==============================================================
//

	/**
	* entries to store the detailed identification data for devices by devices
	*/

	public class IdStateInfo {

		/**
		* the basic device type is held in this field
		*/
		private String myDevTypeId;

		/**
		* the more specific device sub type is held in this field
		*/
		private String myDevSubTypeId;

		/**
		* the model name field is particularly useful for identifying devices
		*  as when the devices have different MIB OID models or different
		*  information in their ip address model alias.
		*/
		private String myModelName;

		/**
		* this is the information describing how confident the device identifier
		*  is that this is the device type that should be used for this device.
		*/
		private int myConfidenceLevel = 0;

		/** this is the plugin name that generated this state info. */
		private String myPluginName;

		public IdStateInfo(String devType, String devSubType, String modelName, int confidence, String pluginName)
		{
			setDevTypeId(devType);
			setDevSubTypeId(devSubType);
			setModelName(modelName);
			// No range check: any int is stored, and only values above zero can become the best
			// guess.
			setConfidenceLevel(confidence);
			myPluginName = pluginName;
		}
		
		public String getDevTypeId() {
			return myDevTypeId;
		}

		/**
		* the plug-in uses this method to change the systems
		*    unique identifier for the device type.
		*/
		protected void setDevTypeId(String devType)
		{
			// A null type becomes "Unknown", while null subtype and model below become "", so
			// getters on a guess never return null.
			if (devType != null)
				myDevTypeId = devType;
			else
				myDevTypeId = "Unknown";
		}

		public String getDevSubTypeId()
		{
			return myDevSubTypeId;
		}

		protected void setDevSubTypeId(String devSubType)
		{
			if (devSubType != null)
				myDevSubTypeId = devSubType;
			else
				myDevSubTypeId = "";
		}

		public String getModelName()
		{
			return myModelName;
		}

		protected void setModelName(String modelName)
		{
			if (modelName != null)
				myModelName = modelName;
			else
				myModelName = "";
		}

		public int getConfidenceLevel()
		{
			return myConfidenceLevel;
		}

		protected void setConfidenceLevel(int confidenceLevel)
		{
			myConfidenceLevel = confidenceLevel;
		}
		
		public String getPluginName()
		{
			return myPluginName;
		}

	}
	
	
	/**
	 * This getter method will return a Boolean for whether the device is considered Virtual
	 * 
	 * @return Boolean value if device is virtual
	 */
	public Boolean getDeviceVirtual() {
		// Boxed Boolean: setDeviceVirtual accepts null, so unboxing the result can throw
		// NullPointerException.
		return deviceVirtual;
	}

	/**
	 * Call this method to set a flag for the device if it is a virtual device
	 * 
	 * @param deviceVirtual
	 */
	public void setDeviceVirtual(Boolean deviceVirtual) {
		this.deviceVirtual = deviceVirtual;
	}

}
