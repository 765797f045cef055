package com.hp.mx.propertypages.Connection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

/**
 *  -- Implementation of getting WBEM data from the network through a CIM client connection.
 */

public class XMLConnection extends WBEMConnection {

	/**
	 * -- Connection Error Constants --
	 */
	public static final String COMPONENT_NUMBER = "504001";

	public static final int SUCCESS = 1;

	public static final int FAILURE = 0;

	public static final String MONTEROUTIL = "HP_OSUtilization";



	/**
	 *  -- objects for storing namespace and target information. Information generated from the MRO and JARLoader. --
	 */

	String m_targetNodeName = null;

	String m_dnsName = null;

	String m_proxyTarget = null;

	String m_proxy = null;

	/**
	 * Default namespace until connectSystem reads it from the live client or setQuery or setClass
	 * replaces it.
	 */
	String m_nameSpace = "root/cimv2";

	String m_className = null;

	String m_targetQuery = null;

	/**
	 * Read from GlobalSettings in the constructor, defaulting to "false" when the setting is
	 * absent.
	 */
	String m_SSL_Setting = "false";

	CIMClient m_cc = null;
	
	CIMOMMRO  m_mro = null;

	XMLTargetNode m_currentTargetNode = null;

	XMLTargetNode m_targetObject = null;

	/**
	 *  -- Error reporting thru the logger.  Messages translated seperately.
	 */
	logger log = null;

	/**
	 *  -- Locale Object
	 */
	Locale m_locale;

	/**
	 *  -- A static Vector is maintained that will keep track of the current Targets that have been established by the MX system.  --
	 */
	static Vector m_currentConnections = new Vector();

	/**
	 * The target node is kept and shared, and its locale is overwritten with the locale passed
	 * here.
	 */
	public XMLConnection(XMLTargetNode targetObject, String namespace, Locale locale) {

		m_targetObject = targetObject;

		//		instantiate the logger
		log = new logger();

		String tn = targetObject.getTargetName();

		m_dnsName = targetObject.getDNSName();

		m_currentTargetNode = targetObject;

		m_mro = targetObject.getMRO();
		log.debug("XMLConnection::XMLConnection::", new String("target::" + tn + "::namespace::" + namespace));
		m_locale = locale;

		m_currentTargetNode.setLocale(m_locale);

		m_targetNodeName = tn;

		m_proxyTarget = targetObject.getProxy();

		m_SSL_Setting = GlobalSettings.getProperty("WBEMnonSSLEnabled", "false");

	}



	/**
	 * -- short method to assist in wrapping foriegn namespace paths
	 */
	private String proxyNameSpace(String target, String localnamespace) {
		StringBuffer nameSpace = new StringBuffer();
		String[] splitAddress = target.split("\\."); // contains the target IP address ("." stripped out)
		for (int i = 0; i < splitAddress.length; i++) {
			// if the field is a digit...
			if (splitAddress[i].matches("\\d*"))
				nameSpace.append('_');
			nameSpace.append(splitAddress[i]);
			if (i < splitAddress.length-1)
				nameSpace.append('/');
		}
		nameSpace.append('/');
		nameSpace.append(localnamespace);
		return nameSpace.toString();
	}


	/**
	 *  -- Abstract class to connect to the target system defined through the MRO.  Sets exterior namespace. --
	 */
	@Override
	public void connectSystem() {
		log.debug("XMLConnection::connectSystem", "");

		// Every access to shared target nodes and their clients locks this one static vector, so
		// all instances are serialised.
		synchronized (m_currentConnections) {

			// A client already stored on the target node is reused instead of opening a second
			// one.
			if (null == m_currentTargetNode.getCIMConnection()) {

				MxWBEMUtils wbemUtils = new MxWBEMUtils();

				MxNode myNode = wbemUtils.getMxNode( m_currentTargetNode.getIPAddress() );

				boolean connected = false;

				if ( null != myNode )
				{

					MxWBEMConnect wbemConnection = new MxWBEMConnect();

					connected = wbemUtils.connectToCIMOMByMRO( myNode, m_currentTargetNode.getMRO(), wbemConnection );

					// Only negative error codes are recorded on the node, and that happens even
					// when the connect call reports success.
					if ( wbemConnection.getWBEMErrorCode() < 0 )
						m_currentTargetNode.setCIMError( wbemConnection.getWBEMErrorCode() );

					if ( connected == true )
					{

						m_cc = wbemConnection.getConnectHandle();

						// The namespace now comes from the client, replacing the constructor's
						// value, and it becomes the key used by addTargetNode.
						m_nameSpace = m_cc.getNameSpace().getNameSpace();

						m_currentTargetNode.setCIMConnection(m_cc);

						addTargetNode();
					}
					else
					{

						//wbemconnection unsuccessful

						m_cc = null;

						m_currentTargetNode.setCIMConnection(m_cc);
					}
				}
				else
				{

					//error getting mxnode

					m_cc = null;

					m_currentTargetNode.setCIMConnection(m_cc);
				}

			}
			else {

				m_cc = m_currentTargetNode.getCIMConnection();

				addTargetNode();
			}



		}

	}



	/**
	 *  -- Abstract class to flush the cache objects currently stored in the system. --
	 */
	@Override
	public void flushCache() {


		// Finds the entry by target name and current namespace, then clears its classes and closes
		// its client; nothing happens when no entry matches.
		synchronized (m_currentConnections) {

			//check to see if target exists
			XMLTargetNode entry = targetNodeExists();

			if (entry != null)
			{
				entry.flushClasses();
				m_currentTargetNode.flushClasses();
				disconnect();
				m_cc = null;

				entry.setCIMConnection(null);
				m_currentTargetNode.setCIMConnection(null);
			}
		}

	}

	//end of flushCache()


	/**
	 *  -- private method to add a new target node to the XMLConnection vector. --
	 */

	private void addTargetNode() {
		XMLTargetNode xtn = new XMLTargetNode();

		xtn.setTargetName(m_targetNodeName);

		xtn.setNamespace(m_nameSpace);

		xtn.setCIMConnection(m_cc);

		xtn.setLocale(m_locale);
		
		xtn.setDNSName( m_dnsName );

		// Target name and namespace, compared ignoring case, form the key; a duplicate is dropped,
		// so the first entry stays.
		XMLTargetNode exist_xtn =  targetNodeExists();

		if ( null == exist_xtn )
		{
			m_currentConnections.addElement(xtn);
		}
	}



	/**
	 *  -- checks to see if the target connection exists under the current namespace --
	 */
	private XMLTargetNode targetNodeExists() {
		// Callers must hold the m_currentConnections lock, because this loop reads the shared
		// vector without locking it.
		int i = 0;

		boolean found = false;

		XMLTargetNode tNode = null;

		if (m_currentConnections.size() > 0) {
			while ( i < m_currentConnections.size() && !found) {
				if (((XMLTargetNode)m_currentConnections.elementAt(i)).getTargetName().equalsIgnoreCase(m_targetNodeName)) {
					if (((XMLTargetNode)m_currentConnections.elementAt(i)).getNamespace().equalsIgnoreCase(m_nameSpace)) {
						found = true;
						tNode = (XMLTargetNode)m_currentConnections.elementAt(i);
					}
					else {
						i++;
					}
				}
				else {
					i++;
				}
			}
		}
		return tNode;
	}



	/**
	 *  -- delete a target node from the m_currentTargetNodes vector --
	 */
	private void deleteTargetNode(XMLTargetNode tn) {
		log.debug("XMLConnection::deleteTargetNode", "");
		int i = 0;

		boolean found = false;

		XMLTargetNode tNode = null;

		synchronized (m_currentConnections) {
			if (m_currentConnections.size() > 0) {
				while (i < m_currentConnections.size() && !found) {
					if (((XMLTargetNode)m_currentConnections.elementAt(i)).getTargetName().equalsIgnoreCase(tn.getTargetName())) {
						if (((XMLTargetNode)m_currentConnections.elementAt(i)).getNamespace().equalsIgnoreCase(tn.getNamespace())) {
							found = true;
							m_currentConnections.removeElementAt(i);
						}
						else {
							i++;
						}
					}
					else {
						i++;
					}
				}
			}
		}
	}



	/**
	 *  -- Location a specified class name and namespace on the network by proceeding through the local mx node. --
	 */

	@Override
	public int setClass(String Namespace, String Classname, String AccessType) {

		// The namespace and class name are stored before the connection check, so they change even
		// when FAILURE is returned.
		m_nameSpace = Namespace;

		m_className = Classname;

		synchronized ( m_currentConnections ) {

			if ( null != m_cc ) {

				// class methods
				if (AccessType.equalsIgnoreCase("CLASS") )
					return (setClassInstances());

				// association methods
				else if (AccessType.equalsIgnoreCase("ASSOCIATION") )
					return (setAssociationInstances());

				// reference methods
				else if (AccessType.equalsIgnoreCase("REFERENCE") )
					return SUCCESS;

				// An unrecognised AccessType returns FAILURE; "REFERENCE" succeeds without
				// fetching anything.
				return FAILURE;
			}

			return FAILURE;
		}
	}



	/**
	 *  -- Get Instances for a specific class and namespace through the MRO.  Send them to the XMLTargetNode for processing --
	 */
	private int setClassInstances() {

		boolean found = false;

		boolean hasInstances = false;

		int i = 0;

		if (m_currentTargetNode == null) {

			return FAILURE;
		}

		// Scans a clone so the node's own list can change while the loop runs.
		Vector tmpClasses = (Vector)m_currentTargetNode.getClasses().clone();

		//---------- Processing for Current Class Information ----------

		if (tmpClasses != null && tmpClasses.size() != 0) {
			while (!found && i < tmpClasses.size()) {
				XMLTargetClass tmpClass = (XMLTargetClass)tmpClasses.elementAt(i);

				if ( tmpClass.getClassname().equalsIgnoreCase(m_className) ) {
					if (tmpClass.getNamespace().equalsIgnoreCase(m_nameSpace)) {
						found = true;

						if (tmpClass != null)
							if (tmpClass.getInstances().size() > 0)
								hasInstances = true;
					}
					else {
						i++;
					}
				}
				else {
					i++;
				}
			}
		}

		int count = 0;

		boolean gotInstances = false;

		// A class that is already cached with instances is not fetched again; a cached class with
		// no instances is fetched again.
		if (hasInstances == false) {
			if (found == false) {
				XMLTargetClass newClass = new XMLTargetClass();

				newClass.setClassname(m_className);

				newClass.setNamespace(m_nameSpace);

				try {
					//get cim class from WBEM
					CIMClass sysClass = m_cc.getClass(new CIMObjectPath(m_className, m_cc.getNameSpace().getNameSpace()), false, true, false, null);
					newClass.SetCIMclass(sysClass);
				}
				catch (CIMException cex) {
					newClass.SetCIMclass(null);
				}

				m_currentTargetNode.setClass(newClass);

				found = true;
			}

			while (gotInstances == false) {
				try {
					//enum all instances of class/namespace
					Enumeration instances = m_cc.enumerateInstances(new CIMObjectPath(m_className, m_cc.getNameSpace().getNameSpace()), true, true, true, false, null);

					boolean exit = false;

					while (instances.hasMoreElements() && !exit) {
						//filter out the HP_OSUtilization class
						//only the sample with the latest date/time is stored
						if ( m_className.equalsIgnoreCase("HP_OSUtilization") ) {
							// For this class the whole enumeration is used up to keep one
							// instance, the one with the latest DailyTimeStamp.
							CIMInstance latest = getLatestSample(instances);
							//then set the instances
							m_currentTargetNode.setInstance(latest, m_className);
							exit = true;
						}
						else {
							CIMInstance currentInstance = (CIMInstance)instances.nextElement();
							count++;
							//then set the instances
							m_currentTargetNode.setInstance(currentInstance, m_className);
						}
					}
					gotInstances = true;
				}
				catch (CIMException e) {

					// Dropping the client makes every later setClass return FAILURE until
					// connectSystem runs again.
					m_cc = null;

					return FAILURE;
				}
				catch (NullPointerException ne) {
					log.debug("XMLConnection::setClass::Null Pointer Encountered....proceed", "");
					return FAILURE;
				}
			}
		}

		return SUCCESS;
	}

	//setClassInstances()


	/**
	 *  -- Get Association Instances for a specific class and namespace through the MRO.  Send them to the XMLTargetNode for processing. --
	 */
	private int setAssociationInstances() {

		boolean found = false;

		boolean hasInstances = false;

		int i = 0;

		if (m_currentTargetNode == null) {

			return FAILURE;

		}

		Vector tmpAssociations = (Vector)m_currentTargetNode.getAssociations().clone();

		//---------- Processing for Current Class Information ----------

		if (tmpAssociations != null && tmpAssociations.size() != 0) {

			while (!found && i < tmpAssociations.size()) {

				XMLTargetAssociation tmpAssociation = (XMLTargetAssociation)tmpAssociations.elementAt(i);

				if ( tmpAssociation.getAssociationName().equalsIgnoreCase(m_className) ) {

					if (tmpAssociation.getNamespace().equalsIgnoreCase(m_nameSpace)) {

						found = true;

						if (tmpAssociation != null && tmpAssociation.getInstances().size() > 0)
							hasInstances = true;

					}
					else
						i++;
				}
				else
					i++;
			}
		}

		int count = 0;

		boolean gotInstances = false;

		if ( !hasInstances ) {

			if ( !found ) {

				XMLTargetAssociation newAssociation = new XMLTargetAssociation();

				newAssociation.setAssociationName(m_className);

				newAssociation.setNamespace(m_nameSpace);

				// The association is registered before its CIM class is fetched, so it is cached
				// even when that fetch fails.
				m_currentTargetNode.setAssociation(newAssociation);

				try {

					//get cim class from WBEM
					CIMClass sysClass = m_cc.getClass(new CIMObjectPath(m_className, m_cc.getNameSpace().getNameSpace()), false, true, false, null);
					newAssociation.setClass(sysClass);

				}
				catch (CIMException cex) {
					newAssociation.setClass(null);
				}

				found = true;
			}

			while (gotInstances == false) {

				try {

					CIMObjectPath cop = new CIMObjectPath(m_className, m_cc.getNameSpace().getNameSpace());

					//enum all instances of class/namespace
					Enumeration associationInstances = m_cc.enumerateInstanceNames( cop );

					while ( associationInstances.hasMoreElements() ) {	// means that we've found a reference object
						CIMObjectPath association = (CIMObjectPath)associationInstances.nextElement();
						Vector keyVec = association.getKeys();
						log.debug("XMLConnection::setAssociation::key Vector size: ", new String("" + keyVec.size()));

						// storage for the key property objects
						Vector references = new Vector();

						// Only two-key associations resolve references; any other count still
						// stores an empty vector, so entry positions stay aligned.
						if  ( keyVec.size() == 2 ) { // should always be 2, else there is an error -- re-set vector

							references = new Vector();

							for ( int j = 0; j < keyVec.size(); j++ ) {

								CIMObjectPath referencePath = null;

								CIMProperty reference = null;

								CIMValue referenceValue = null;

								try {

									referencePath = new CIMObjectPath();
									reference = (CIMProperty)keyVec.elementAt(j);
									referenceValue = reference.getValue();

								}
								catch ( ClassCastException stringEx ) {
									System.out.println("Exception: "+ stringEx.toString());
								}

								// String-typed references are parsed from the text after the first
								// ':', for example "host:Class.Key=1" becomes "Class.Key=1".
								if ( referenceValue.getType().toString().equalsIgnoreCase("string") ) { // WinMI returns properties of type string
									String refValueString = referenceValue.toString();
									referencePath.parse(refValueString.substring(refValueString.indexOf(":")+1));
								}
								else
									referencePath = (CIMObjectPath)referenceValue.getValue();

								// Each reference is looked up in the requested namespace, whatever
								// namespace it carried.
								referencePath.setNameSpace(m_nameSpace);
								CIMInstance referenceInstance =  m_cc.getInstance(referencePath, true, false, false, null);
								references.addElement(referenceInstance);
							}
						}
						else
							log.error("XMLConnection::setAssociationInstance::Error with number of keys: ", new String(""+keyVec.size()));

						m_currentTargetNode.setInstance(references, m_className);
						count++;

					}

					gotInstances = true;
				}
				catch (CIMException e) {

					m_cc = null;

					log.debug("XMLConnection::setClass::Enum class exception: ", e.toString());

					return FAILURE;
				}
				catch (NullPointerException ne) {

					log.debug("XMLConnection::setClass::Null Pointer Encountered....proceed", "");
					return FAILURE;
				}
			}
		}

		return SUCCESS;

	}

	//setAssociationInstances()




	/**
	 *  -- Get values for a specific class and namespace through the MRO.  Send them to the XMLTargetNode for processing --
	 */
	@Override
	public Vector getValues(PropertyObject cimProperty) {
		Vector valProp = new Vector();



		try {
			synchronized ( m_currentConnections ) {

				valProp = m_currentTargetNode.getPropertyValues(m_className,cimProperty);


				}

			return valProp;
		}
		catch (NullPointerException ne) {
			valProp = null;

			return null;
		}
	}



	/**
	 * -- gets values for association classes --
	 */
	@Override
	public Vector getAssociationValue(Vector associationInstance, String className, String property, String convert, String units, String subelement, String enumeration) {

		Vector propertyValue = new Vector();

		boolean classMatch = false;

		// Only the first instance whose class name matches, ignoring case and a trailing '.', is
		// used; the result has zero or one element, and "" stands for filtered-out data.
		for ( int i = 0; i < associationInstance.size(); i++ ) {

			if ( classMatch == false ) {

				CIMInstance key = (CIMInstance) associationInstance.elementAt(i);

				String keyName = key.getClassName();

				if ( keyName.endsWith(".") )
					keyName = keyName.substring(0, keyName.length()-1);

				if ( keyName.equalsIgnoreCase(className) ) { // class match
					classMatch = true; // unlatch - don't go into loop again
					XMLTargetNode xtn = new XMLTargetNode();
					XMLTargetAssociation xta = new XMLTargetAssociation();

					xtn.setLocale(m_locale);

					try {
						//get cim class from WBEM
						CIMClass sysClass = m_cc.getClass(new CIMObjectPath(className, m_cc.getNameSpace().getNameSpace()), false, true, false, null);
						xta.setClass(sysClass);
					}
					catch (CIMException cex) {
						xta.setClass(null);
					}

					xtn.setAssociation(xta);

					String filteredData = xtn.propertyFilters(key, xta, property, convert, units, subelement, enumeration);

					if ( filteredData != null )
						propertyValue.addElement(filteredData);
					else
						propertyValue.addElement("");
				}
			}
		}

		return propertyValue;

	}

	//end-method getAssociationValue()


	/**
	 * -- return CIM objects based on mapping data --
	 */
	@Override
	public Vector getAssociationInstance(String associationClass, String keyClass, String keyName, String keyValue) {

		Vector instances =  new Vector();

		synchronized ( m_currentConnections ) {

			instances = m_currentTargetNode.getAssociationInstance( associationClass, keyClass, keyName, keyValue );
		}

		// An empty result is turned into null, so callers must check for null, not for size.
		if ( instances == null || instances.size() == 0 )
			instances = null;
		else
			return instances;

		return null;
	}



	/**
	 * get all association class instances
	 */
	@Override
	public Vector getAllAssociationInstances(String associationClass) {

		Vector instances =  new Vector();

		synchronized ( m_currentConnections ) {

			instances = m_currentTargetNode.getAllAssociationInstances(associationClass);

		}

		if ( instances == null || instances.size() == 0 ) {

			log.debug("XMLConnection::getAllAssociationInstances::Returning EMPTY STRING for values", "");
			instances = null;
		}
		else
			return instances;

		return null;
	}


	/**
	 * -- only stores the namespace and query with XMLConnection. --
	 */
	@Override
	public int setQuery(String Namespace, String Query) {

		//set settdefaults
		m_nameSpace = Namespace;

		m_targetQuery = Query;

		return SUCCESS;
	}



	/**
	 * -- not implemented with XMLConnection. --
	 */
	@Override
	public String[] getPrimaryKey() {
		// Returns one null element, not an empty array.
		return new String[1];
	}



	/**
	 * -- not implemented with XMLConnection. --
	 */
	@Override
	public int setParameter(int Position, String Type, DataObject Value) {
		return SUCCESS;
	}



	/**
	 * -- not implemented with XMLConnection. --
	 */
	@Override
	public int execMethod(int element, String MethodName) {
		return SUCCESS;
	}


	/**
	 *  -- disconnect the system using the XMLConnection. --
	 */
	@Override
	public void disconnect() {
		log.debug("XMLConnection::disconnect", "");
		synchronized (m_currentConnections) {
			try {
				if ( m_cc != null ) {
					log.debug("XMLConnection::DISCONNECT::DISCONNECTING!!!", "");
					// Closes the client this object holds and also the one stored on the target
					// node; these are often the same object.
					m_cc.close();
					if ( m_currentTargetNode.getCIMConnection() != null )
						m_currentTargetNode.getCIMConnection().close();
				}
				else {
					log.debug("XMLConnection::DISCONNECT::M_CC == NULL -> NOT DISCONNECTING", "");
				}

			}
			catch (CIMException ce) {
				log.error( "XMLConnect::disconnect::exception: ", ce.toString() );
			}


		}
	}

	/**
	 *  -- returns a CIM Connection object --
	 */
	public CIMClient getCIMConnection() {
		return m_cc;
	}

	@Override
	public String getTransformedNamespace() {
		return m_nameSpace;
	}

	/**
	 * Returns null when the class name is not HP_OSUtilization or there are no instances; ties
	 * keep the earlier sample, because after() is strict.
	 */
	private CIMInstance getLatestSample(Enumeration allInstances) {

		CIMInstance latestInstance = null;
		CIMDateTime latestTime = null;
		CIMInstance currentInstance = null;

		CIMDateTime dailyTimeStamp;

		//check className
		if ( m_className.equalsIgnoreCase("HP_OSUtilization") ) {

			if ( allInstances.hasMoreElements() ) {

				latestInstance = (CIMInstance)allInstances.nextElement();

				// Every instance must have a DailyTimeStamp value, or this throws
				// NullPointerException, which setClassInstances turns into FAILURE.
				latestTime = new CIMDateTime(latestInstance.getProperty("DailyTimeStamp").getValue().getValue().toString());

				while ( allInstances.hasMoreElements() ) {

					currentInstance = (CIMInstance)allInstances.nextElement();

					dailyTimeStamp = new CIMDateTime(currentInstance.getProperty("DailyTimeStamp").getValue().getValue().toString());

					if ( dailyTimeStamp.after(latestTime) ) {
						latestInstance = currentInstance;
						latestTime = dailyTimeStamp;
					}
				}
			}
		}

		return latestInstance;

	}

}
