package com.hp.mx.propertypages.Connection;

import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

public class XMLTargetNode
{
	/**
	 * Binary multiples for byte sizes.
	 */
	private static final double KB = 1024.0;
	private static final double KBSQUARED = 1048576.0;
	private static final double KBCUBED = 1073741824.0;
	/**
	 * Decimal multiples for bit rates.
	 */
	private static final double KBPS = 1000.0;
	private static final double MBPS = 1000000.0;
	private static final double GBPS = 1000000000.0;
	/**
	 * Megahertz per gigahertz.
	 */
	private static final double GHZ = 1000.0;
	private static final String BLANK = " ";
	/**
	 * name of target 
	 */
	String m_targetName = null;
	/**
	 * namespace of target 
	 */
	String m_namespace = null;
	/**
	 * password of target 
	 */
	String m_password = null;
	/**
	 * username of target 
	 */
	String m_username = null;
	/**
	 * locale used for number formatting
	 */
	Locale m_Locale;
	ResourceBundle m_resourceBundle;
	/**
	 * port on target for connection 
	 */
	int m_targetPort = 0;
	/**
	 * CIM connection object 
	 */
	CIMClient m_cimConnection = null;
	/**
	 * error code if connection can not be established 
	 */
	int m_CIMError = 0;
	/**
	 * Vector of TargetClasses assigned to this Instance 
	 */
	Vector m_targetClasses = new Vector();
	/**
	 * Vector of TargetAssociations assigned to this Instance 
	 */
	Vector m_targetAssociations = new Vector();
	logger log;
	/**
	 * IP Address of target 
	 */
	String m_ipAddress = null;
	/**
	 * Proxy address of target if there is one 
	 */
	String m_proxy = null;
	/**
	 * Hostname or DNS translation of targets address
	 */
	String m_dnsName = null;
	/**
	 * maps lower-case unit names to the suffix appended to values
	 */
	Hashtable m_ht;
	/**
	 * management resource object 
	 */
	CIMOMMRO m_mro = null;

	/**
	 * Constructor
	 */
	public XMLTargetNode()
	{
		log = new logger();
		m_ht = new Hashtable();
		// Keys are lower case because getFilteredData lower-cases the unit name before lookup;
		// each suffix starts with a space.
		m_ht.put( "megahertz", BLANK + "MHz");
		m_ht.put( "milliseconds", BLANK + "ms");
		m_ht.put( "bits", BLANK + "Bits");
		m_ht.put( "mbytes", BLANK + "MB");
		m_ht.put( "kbytes", BLANK + "KB");
		m_ht.put( "nanoseconds", BLANK + "NanoSec");
		log.debug("XMLTargetNode::XMLTargetNode","");

	}

	/**
	 * Sets the IP Address for this node in the Discovery Tree
	 * @param ip string representation of IP Address 
	 */
	public void setIPAddress(String ip)
	{
		m_ipAddress = ip;
	}

	/**
	 * Gets the IP Address for this node in the Discovery Tree
	 * @return string representation of IPAddress 
	 */
	public String getIPAddress()
	{
		return m_ipAddress;
	}
	/**
	 * Sets the Proxy Address for this node if one is used,in the Discovery Tree
	 * @param proxy string representation of IP Address 
	 */

	public void setProxy(String proxy)
	{
		m_proxy = proxy;
	}

	/**
	 * Gets the Proxy Address for this node if one is used,in the Discovery Tree
	 * @return string representation of IPAddress 
	 */
	public String getProxy()
	{
		return m_proxy;
	}

	/**
	 * Sets the DNS Name for this node in the Discovery Tree
	 * @param dns string representation of DNS Name 
	 */
	public void setDNSName(String dns)
	{
		m_dnsName = dns;

	}
	/**
	 * Gets the DNS Name for this node in the Discovery Tree
	 * @return string representation of DNS Name 
	 */
	public String getDNSName()
	{
		return m_dnsName;
	}

	/**
	 * Sets the Localization ResourceBundle
	 * @param rb is a ResourceBundle for localization 
	 */
	public void setResourceBundle(ResourceBundle rb)
	{
		m_resourceBundle = rb;
	}

	/**
	 * Sets the Instance Name for this node in the Discovery Tree
	 * @param tn string representation of Instance Name 
	 */
	public void setTargetName(String tn)
	{
		m_targetName = tn;
	}
	/**
	 * Gets the Instance Name for this node in the Discovery Tree
	 * @return string representation of Instance Name 
	 */
	public String getTargetName()
	{
		return m_targetName;
	}

	/**
	 * Sets the Namespace for this target node.
	 * @param ns is the namespace for the CIM connection
	 */
	public void setNamespace(String ns)
	{
		m_namespace = ns;
	}

	/**
	 * gets the Namespace for this target node.
	 * @return is the namespace for the CIM connection
	 */
	public String getNamespace()
	{
		return m_namespace;
	}
	/**
	 * Sets the password for this instance.
	 * @param pw is the password for this CIM connection
	 */
	public void setPassword(String pw)
	{
		m_password = pw;
	}

	/**
	 * Gets the password for this instance.
	 * @return is the password for this CIM connection
	 */
	public String getPassword()
	{
		return m_password;
	}

	/**
	 * sets the username for this node.
	 * @param un username for this target node instance
	 */
	public void setUsername(String un)
	{
		m_username = un;
	}

	/**
	 * gets the username for this node.
	 * @return username for this target node instance
	 */
	public String getUsername()
	{
		return m_username;
	}
	/**
	 * Sets the port value for this node to be connected
	 * @param port portvalue this instance is connected to
	 */
	public void setPort(int port)
	{
		m_targetPort = port;
	}
	/**
	 * Gets the port value for this node.
	 * @return port value for use in establishing connection
	 */
	public int getPort()
	{
		return m_targetPort;
	}

	/**
	 * Sets the locale used for formatting values.
	 */
	public void setLocale(Locale locale)
	{
		m_Locale = locale;
	}

	/**
	 * Gets the locale used for formatting values.
	 * @return m_Locale current locale
	 */

	public Locale getLocale()
	{
		return m_Locale;
	}
	/**
	 * Sets the managed resource object.
	 * @param mro CIMOMMRO object
	 */
	public void setMRO(CIMOMMRO mro)
	{
		m_mro = mro;
	}
	/**
	 * gets the managed resource object
	 * @return mro CIMOMMRO object
	 */
	public CIMOMMRO getMRO()
	{
		return m_mro;
	}
	/**
	 * Sets the CIM connection object for this node; passing null
	 * closes the current connection.
	 * @param cc is the Type CIMClient object 
	 */
	public void setCIMConnection(CIMClient cc)
	{
		log.debug("XMLTargetNode::setCIMConnection","");
		try
		{
			// Passing null closes the current connection before dropping it; a non-null argument
			// replaces the reference without closing the old one.
			if( cc == null && m_cimConnection != null )
			{
				m_cimConnection.close();
				m_cimConnection = null; 
			
			}else{
				m_cimConnection = cc;
			}
		}catch(CIMException ce){
			m_cimConnection = null; 
			log.error("XMLConnect::disconnect::exception: " , ce.toString());
	
		}catch(NullPointerException nex){
			m_cimConnection = null; 
		}
		
	}
	/**
	 * Sets the CIM connection error
	 * @param errorCode error code for the connection of this node
	 */
	public void setCIMError(int errorCode)
	{
		m_CIMError = errorCode;
	}
	/**
	 * Gets the CIM connection error
	 * @return error code for the connection of this node
	 */
	public int getCIMError()
	{
		return m_CIMError;
	}
	/**
	 * Gets the CIM connection object for this node
	 * @return m_cimConnection CIMClient defined for targetnode
	 */
	public CIMClient getCIMConnection()
	{
		return m_cimConnection;
	}
	/**
	 * Sets one XMLTargetClass data object into the Targetnode
	 * for future use.
	 * @param targetClass is the data object representing one
	 * CIMClass and its respective CIMInstances provided during
	 * discovery of this target.
	 */
	public void setClass(XMLTargetClass targetClass)
	{
		m_targetClasses.addElement(targetClass);
	}
	/**
	 * Sets one XMLTargetAssociation data object into the Targetnode
	 * for future use.
	 * @param targetAssociation is the data object representing one
	 * CIMClass and its respective CIMInstances provided during
	 * discovery of this target.
	 */
	public void setAssociation(XMLTargetAssociation targetAssociation)
	{
		m_targetAssociations.addElement(targetAssociation);

	}

	/**
	 * Gets all the classes from TargetClasses members
	 * @return m_targetClasses
	 */
	public Vector getClasses()
	{
		return m_targetClasses;
	}
	/**
	 * Gets all the Associations from TargetAssociations members
	 * @return m_targetAssociations
	 */
	public Vector getAssociations()
	{
		return m_targetAssociations;
	}

	/**
	 * Flushs all the XMLTargetClass and XMLTargetAssociation objects from memory.
	 */
	public void flushClasses()
	{
		log.debug("XMLTargetNode::flushClasses","");
		// Both caches are emptied together so class and association data stay consistent.
		m_targetClasses.removeAllElements();
		m_targetAssociations.removeAllElements();
	}
	/**
	 * Sets one CIMInstance data object into the Targetnode
	 * for future use.
	 * @param inst is the data object representing one
	 * CIMInstance and its respective CIMProperties provided during
	 * discovery of this target.
	 * @param classname Classname for this instance returned from parse
	 */
	void setInstance(CIMInstance inst, String classname)
	{
		boolean found = false;
		for(int i = 0; !found && i < m_targetClasses.size(); i++)
		{
			XMLTargetClass tClass = (XMLTargetClass) m_targetClasses.elementAt(i);

			// Instances are grouped by exact class name; the first class with no match creates a
			// new entry at the end.
			if( tClass.getClassname().equals(classname) )
			{
				((XMLTargetClass) m_targetClasses.elementAt(i)).setInstance(inst);
				found = true;
			}
		}
		// if the class is not yet in the list of
		// class objects
		if(!found)
		{
			XMLTargetClass tClass = new XMLTargetClass();
			tClass.setClassname(classname);
			tClass.setInstance(inst);
			m_targetClasses.addElement(tClass);
		}
	}
	/**
	 * Sets the array of instances for the named association
	 * @param inst The vector of vectors that contain the instance of key/related CIMInstances objects
	 * @param associationName The name of the association
	 */
	void setInstance(Vector inst, String associationName)
	{
		log.debug("XMLTargetNode::setInstance::Setting Instance for ", associationName);
		boolean found = false;
		for(int i = 0; !found && i < m_targetAssociations.size(); i++)
		{
			XMLTargetAssociation tClass = (XMLTargetAssociation) m_targetAssociations.elementAt(i);

			// Association names match ignoring case, so names differing only in case share one
			// entry.
			if( tClass.getAssociationName().equalsIgnoreCase(associationName) )
			{
				log.debug("XMLTargetNode::setInstance::found matching Association class: ", tClass.getAssociationName());
				((XMLTargetAssociation) m_targetAssociations.elementAt(i)).setInstance(inst);
				found = true;
			}
		}
		// if the association is not yet in the list of
		// association objects
		if(!found)
		{
			log.debug("XMLTargetNode::setInstance::NO match found for association: ", associationName);
			XMLTargetAssociation tAssociation = new XMLTargetAssociation();
			tAssociation.setAssociationName(associationName);
			tAssociation.setInstance(inst);
			m_targetAssociations.addElement(tAssociation);
		}
	}
	/**
	 * Gets one class from Vector and returns the array of 
	 * Class instances or null if not found in the TargetClasses
	 */
	public Vector getInstances(String classname)
	{
		boolean found = false;
		Vector instances = new Vector();
		for(int i = 0; !found && i < m_targetClasses.size(); i++)
		{
			XMLTargetClass tClass = (XMLTargetClass) m_targetClasses.elementAt(i);
			if( tClass.getClassname().equals(classname) )
			{
				instances = ((XMLTargetClass) m_targetClasses.elementAt(i)).getInstances();
				found = true;
			}
		}
		// Returns null, not an empty vector, when the class is unknown, so callers must check for
		// null.
		if(!found)
			instances = null;		
		return instances;
	
	}

	/**
	 * get all the instances associated with the association requested
	 * @param associationName the name of the requested association
	 * @return Vector the Vector of the instances in this association
	 */
	public Vector getAllAssociationInstances(String associationName)
	{
		log.debug("XMLTargetNode::getAllAssociationInstances::",associationName);
		boolean found = false;
		Vector instances = new Vector();
		for(int i = 0; !found && i < m_targetAssociations.size(); i++)
		{
			XMLTargetAssociation tAssociation = (XMLTargetAssociation) m_targetAssociations.elementAt(i);
			if( tAssociation.getAssociationName().equalsIgnoreCase(associationName) )
			{
				instances = ((XMLTargetAssociation) m_targetAssociations.elementAt(i)).getInstances();
				found = true;
			}
		}
		// An unknown association also returns null rather than an empty vector.
		if(!found)
		{
			instances = null;
			log.debug("XMLTargetNode::getAllAssociationInstances::Cannot find matching association for ",associationName);
		}
		return instances;
	
	}

	/**
	 * gets all the values for the specific property given a className
	 * @param className the name of the class to check values in
	 * @param cimProperty the specific property data object
	 * @return Vector of the values for this property
	 */
	public Vector getPropertyValues(String className, PropertyObject cimProperty)
	{
		Vector instances = null;
		instances = checkCachedClasses(className, cimProperty);
		
		return instances;
	}

	/**
	 * gets all the values for the specific property given a className
	 * from current cached classes.
	 * @param className the name of the class to check values in
	 * @param cimProperty the specific property data object
	 * @return Vector of the values for this property
	 */
	private Vector checkCachedClasses(String className, PropertyObject cimProperty)
	{
		Vector properties = new Vector();
		int i = 0;
		boolean found = false;
		
		String propName = cimProperty.getProperty();
		String convert = cimProperty.getConvert();
		String units = cimProperty.getUnits();
		String subelement = cimProperty.getSubelement();
		String enumeration = cimProperty.getEnumeration();
		while(!found && (i < m_targetClasses.size()))
		{
			XMLTargetClass currentClass = (XMLTargetClass)m_targetClasses.elementAt(i);
			// Class names match ignoring case here, but setInstance and getInstances match
			// exactly.
			if( currentClass.getClassname().equalsIgnoreCase(className))
			{
				found = true;
				//get the instances
				Vector instances = currentClass.getInstances();
				// A class with no cached instances returns null, the same as a class that is not
				// found.
				if(instances.size() == 0)
				{
					properties = null;
					return null;
				}
				for(int j = 0; j < instances.size(); j++)
				{
					
				//get the CIMProperty we are looking for
					CIMInstance currentInstance = (CIMInstance)instances.elementAt(j);
					
					CIMProperty valProp = currentInstance.getProperty(propName);					
					String filteredValue = null;
					if(null != valProp && null != valProp.getValue())
					{
						// check flags and determine what conversion is needed if any.
						if(null != enumeration && enumeration.equalsIgnoreCase("default"))
						{
							filteredValue = applyDefaultEnumeration(currentInstance, currentClass, valProp);
						}	
						else if(convert.equalsIgnoreCase("true") && units.equalsIgnoreCase("true"))
						{
							filteredValue = propertyFilters(currentInstance, currentClass, valProp, subelement);
						}
						else if(units.equalsIgnoreCase("true"))
						{
							CIMQualifier cimUnits = null;
							cimUnits = currentClass.GetCIMclassQualifier( valProp, "Units");
							if( null != cimUnits)
								filteredValue = valProp.getValue().toString() + " " + cimUnits.getValue().toString();
							else
								filteredValue = valProp.getValue().toString();
						}
						else
							filteredValue = valProp.getValue().toString();
						

					}//if null != valProp 
					else 
					{
						// A missing property or one with no value still adds an empty string so
						// the result keeps one entry per instance, in instance order.
						filteredValue = "";
					}
					properties.addElement(filteredValue);
				} //for instances

			}else{
				i++;
			}
		}
		if(!found)
			properties = null;
		return properties;
	}
	/**
	 * Collects the association instances whose key class has the wanted key value.
	 * @param associationName the name of the association to search
	 * @param keyClass the class name of the antecedent or dependent to match
	 * @param keyName the property of the key class to compare
	 * @param keyValue the wanted value for this CIMProperty
	 * @return Vector with matching associated instances for this target, or null if none
	 */
	public Vector getAssociationInstance(String associationName, String keyClass, String keyName, String keyValue)
	{
		log.debug("XMLTaregeNode::getAssociationInstance::associationName::",
				new String(associationName + "::keyClass::" + keyClass + "::keyName::" + keyName + "::keyValue::" + keyValue));
					
		Vector targetInstance = new Vector();
		boolean found = false;
		
		for(int i = 0; !found && i < m_targetAssociations.size(); i++)
		{
			XMLTargetAssociation currentAssociation = (XMLTargetAssociation)m_targetAssociations.elementAt(i);
			
			// Association names must match exactly here, unlike setInstance and
			// getAllAssociationInstances.
			if( currentAssociation.getAssociationName().equals(associationName))
			{
				found = true;
				log.debug("XMLTargetNode::getAssociationInstance::found Association: ",associationName);
				//get the instances
				Vector instances = currentAssociation.getInstances(); 
				if(instances.size() == 0 || instances == null)
				{
					log.debug("XMLTargetNode::checkCachedAssociations::NO INSTANCES....returning NULL", "");
					targetInstance = null;
					return null;
				}
				log.debug("XMLTargetNode::checkCachedAssociations::number of instances",new String("" + instances.size()));
				String antecedentName = "";
				String dependentName = "";
				boolean instFound = false;
				for(int j = 0; j < instances.size(); j++)
				{
					log.debug("XMLTargetNode::getAssociationInstance::checking returned instances",  "");
					//each element holds the antecedent and the dependent instance
					Vector tmpVector = (Vector)instances.elementAt(j);

					// Each entry holds the antecedent at index 0 and the dependent at index 1;
					// only the side whose class matches keyClass is compared, and the antecedent
					// is checked first.
					CIMInstance antecedent = (CIMInstance)tmpVector.elementAt(0);
					antecedentName = antecedent.getClassName();
					CIMInstance dependent = (CIMInstance)tmpVector.elementAt(1);
					dependentName = dependent.getClassName();
					if(antecedentName.equalsIgnoreCase(keyClass))
					{
						// A matching class without keyName throws NullPointerException.
						if( antecedent.getProperty(keyName).getValue().toString().equalsIgnoreCase(keyValue))
						{
							instFound = true;
							targetInstance.addElement(tmpVector);
						}//key prop found						
					}
					else if(dependentName.equalsIgnoreCase(keyClass))
					{
						if( dependent.getProperty(keyName).getValue().toString().equalsIgnoreCase(keyValue))
						{
							instFound = true;
							targetInstance.addElement(tmpVector);
						}//key prop found in dependent 						
					}//if antecedentName
				} //for instances

				// Returns null rather than an empty vector when no entry matches; it also returns
				// an empty vector if the association itself is absent.
				if( !instFound)
				{
					log.debug("XMLTargetNode::getAssociationInstance::no matching instances for keyValue: ",new String("" + keyValue));
					targetInstance = null;
				}

			} //if assoc found
		} //for assocations objects
		return targetInstance;
	}

	/**
	 * Formats a property using the Units qualifier of the association's class.
	 * @param prop the CIMProperty to apply filter on
	 * @param currentAssociation the current association being used
	 * @return String after filters are applied
	 */
	private String applyFilter(CIMProperty prop, XMLTargetAssociation currentAssociation)
	{
		CIMQualifier units = null;
		units = currentAssociation.GetCIMclassQualifier( prop, "Units");
		return getFilteredData(prop, units);
	}

	/**
	 * Formats a property using the Units qualifier of the class.
	 * @param prop the CIMProperty to apply filter on
	 * @param currentClass the current class being used
	 * @return String after filters are applied
	 */
	private String applyFilter(CIMProperty prop, XMLTargetClass currentClass)
	{
		CIMQualifier units = null;
		units = currentClass.GetCIMclassQualifier( prop, "Units");
		return getFilteredData(prop, units);
	}

	/**
	 * Formats a property value as a date or scaled by its units.
	 * @param prop the CIMProperty to apply filter on
	 * @param units CIMQualifier for units that this prop represents
	 * @return String after filters are applied, empty on error
	 */
	private String getFilteredData(CIMProperty prop, CIMQualifier units)
	{
		String filteredProperty = null;
		try {
			CIMValue value = prop.getValue();
			if(null != value && null != value.getValue())
			{ 
				// Datetime properties are formatted as dates even when a Units qualifier exists,
				// so this check has to come before the unit branches.
				if(prop.getType().toString().equalsIgnoreCase("datetime"))
				{
					CIMDateTime cdt = new CIMDateTime(value.toString());
					MxDateAndTime dat = new MxDateAndTime();
					String offset = getOffset(cdt.toString());
					dat.setDate(cdt.getCalendar().getTime());
					filteredProperty = dat.getDateAndTimeFormatString(3) + " " + offset;
				}
				else if(null != units)
				{
					if (units.getValue().toString().equalsIgnoreCase("Kilobytes"))
					{
						// A value that does not parse as a long throws NumberFormatException,
						// which the catch below turns into an empty string.
						Long lVal = new Long(value.toString());
						lVal.longValue();
						
						NumberFormat nf = NumberFormat.getInstance(m_Locale);
						//Ok it's in KB - break out into more useful elements
						if (lVal.longValue() >= KBSQUARED)
						{//Do GB
							// Kilobyte values of 1048576 or more are shown as GB, e.g. 2097152 KB
							// gives "2 GB"; the division is done in double so fractions survive
							// for doPrecision.
							filteredProperty = doPrecision(nf.format(lVal.longValue() / KBSQUARED)) + " GB";					
						}
						else if (lVal.longValue() >= KB)
						{//Do MB
							filteredProperty = doPrecision(nf.format(lVal.longValue() / KB)) + " MB";
						}
						else 
						{//Do KB
							filteredProperty = doPrecision(nf.format(lVal.longValue())) + " KB";
						}
					}
					else if (units.getValue().toString().equalsIgnoreCase("bytes"))
					{
						Long lVal = new Long(value.toString());						
						NumberFormat nf = NumberFormat.getInstance(m_Locale);
						//Ok it's in Bytes - break out into more useful elements
						if (lVal.longValue() >= KBCUBED)
						{//Do GB
							// Thresholds use binary multiples for bytes, e.g. 1610612736 bytes
							// gives "1.5 GB" in an English locale.
							filteredProperty = doPrecision(nf.format(lVal.longValue() / KBCUBED)) + " GB";					
						}
						else if (lVal.longValue() >= KBSQUARED)
						{//Do MB
							filteredProperty = doPrecision(nf.format(lVal.longValue() / KBSQUARED)) + " MB";					
						}
						else if (lVal.longValue() >= KB)
						{//Do KB
							filteredProperty = doPrecision(nf.format(lVal.longValue() / KB)) + " KB";
						}
						else 
						{//Do Bytes
							filteredProperty = doPrecision(nf.format(lVal.longValue())) + " Bytes";
						}
					}
					else if (units.getValue().toString().equalsIgnoreCase("bits per second"))
					{
						Long lVal = new Long(value.toString());						
						NumberFormat nf = NumberFormat.getInstance(m_Locale);
						//Ok it's in BPS - break out into more useful elements
						if (lVal.longValue() >= GBPS)
						{//Do GBPS
							filteredProperty = doPrecision(nf.format(lVal.longValue() / GBPS)) + " Gbps";					
						}
						else if (lVal.longValue() >= MBPS)
						{//Do MBPS
							filteredProperty = doPrecision(nf.format(lVal.longValue() / MBPS)) + " Mbps";
						}
						else if (lVal.longValue() >= KBPS)
						{//Do KBPS
							filteredProperty = doPrecision(nf.format(lVal.longValue() / KBPS)) + " Kbps";
						}
						else 
						{//Do BPS
							filteredProperty = doPrecision(nf.format(lVal.longValue())) + " bps";
						}
					}
					else if (units.getValue().toString().equalsIgnoreCase("mhz"))
					{
						Long lVal = new Long(value.toString());
						NumberFormat nf = NumberFormat.getInstance(m_Locale);
						//Ok it's in MHz - convert to GHz where possible
						if (lVal.longValue() >= GHZ)
						{
							filteredProperty = doPrecision(nf.format(lVal.longValue() / GHZ)) + " GHz";
						}
						else 
						{
							filteredProperty = doPrecision(nf.format(lVal.longValue())) + " MHz";
						}
					}
					else
					{
						// Unit names are lower-cased before lookup because the table keys are all
						// lower case; unknown units leave the raw value with no suffix.
						Object htVal = m_ht.get( units.getValue().toString().toLowerCase() );
						if(null != htVal)
						{
							filteredProperty = value.toString() + (String)htVal;
						}
						else
						{
							filteredProperty = value.toString();
						}
					}
				}
				else
					filteredProperty = value.toString();
			}
			else
			{
				filteredProperty = "";
			}
		} 
		catch(NullPointerException nex)
		{
			filteredProperty = "";
		}
		catch(Exception ex)
		{
			filteredProperty = "";
		}
		return filteredProperty;
	}

	/**
	 * Builds the "(GMT +HH:MM)" suffix from the UTC offset minutes
	 * at the end of a CIM datetime string.
	 */
	private String getOffset(String dateAndTime)
	{
		// Characters 22-24 of a 25-character CIM datetime are the UTC offset in minutes and
		// character 21 is its sign, e.g. "...+330" gives "(GMT +05:30)". A shorter string throws
		// here.
		String utc = dateAndTime.substring(22, 25);

		Integer utcMinutes = new Integer(utc);
		int wholeHours = utcMinutes.intValue() / 60;
		int partialHours = utcMinutes.intValue() % 60;

		String utcString;
		if(wholeHours < 10)
		{
			utcString = "0" + String.valueOf(wholeHours) + ":";
		}
		else
		{
			utcString = String.valueOf(wholeHours) + ":";
		}
		if(partialHours == 0)
		{
			utcString = utcString + "00";
		}
		else if(partialHours < 10)
		{
			utcString = utcString + "0" + partialHours;
		}
		else
		{
			utcString = utcString + "" + partialHours;
		}

		return "(GMT "+ dateAndTime.substring(21, 22) + utcString + ")";
	}
	/**
	 * Pairs each location identifier with its location name,
	 * skipping identifiers with the value "ff".
	 * @param locIdProp CIMProperty holding the location identifiers.
	 * @param locNamesProp CIMProperty holding the location names.
	 * @return String as <location>:<id>, <location>:<id>
	 */
	private String lookupLocation(CIMProperty locIdProp, CIMProperty locNamesProp)
	{
		String location = "";
		//gather, clean the values to use in match of digit to string value
		String locIdValue = locIdProp.getValue().toString();
		String locNamesValue = locNamesProp.getValue().toString();
		// The value's string form is expected to be wrapped in one bracket character on each side,
		// which is stripped before splitting on commas.
		locIdValue = locIdValue.substring(1, locIdValue.length()-1);
		locNamesValue = locNamesValue.substring(1, locNamesValue.length()-1);
		String[] locIdArray = locIdValue.split(",");
		String[] locNameArray = locNamesValue.split(",");
	
		//put in format <location>:<id>, <location>:<id>
		for(int i = 0; i < locIdArray.length; i++)
		{
			// Identifiers equal to "ff" are skipped. The ", " separator is only left off when the
			// last index is reached, so skipping the last identifier leaves a trailing separator.
			if(!locIdArray[i].trim().equalsIgnoreCase("ff"))
			{
				if (i < locIdArray.length-1 )
				{
					// Names are paired by index with identifiers, so both arrays must have the
					// same length or this throws.
					location = location + locNameArray[i] + ":" + locIdArray[i] + ", ";
				}else{
					location = location + locNameArray[i] + ":" + locIdArray[i];
				}
			}
		}
		return location;
	}

/**
 * Appends the unit modifier, base units and rate units of a sensor instance to the value.
 * @param cimprop the CIMProperty to apply filter on
 * @param inst The CIMInstance being worked with. This for retrieving other values.
 * @param currentClass The CIMClass which has the qualifier(s)being worked
 * @return String as value followed by modifier, base units and rate units
 */	
private String applySensorUnits(CIMProperty cimprop,CIMInstance inst, CIMClass currentClass)
{
	String filteredValue = cimprop.getValue().toString() + " ";
	String unitModifierValue = inst.getProperty("UnitModifier").getValue().toString();
	if(null != unitModifierValue)
	{
		// A modifier is shown as a power of ten only when positive; zero or negative modifiers add
		// nothing.
		int unitmodifier = Integer.parseInt(unitModifierValue);
		if(unitmodifier > 0)
			filteredValue = filteredValue + "10^" + String.valueOf(unitmodifier);
	}

	CIMProperty baseunits = inst.getProperty("BaseUnits");

	String baseUnitsValue = baseunits.getValue().toString();
	if(null != baseUnitsValue)
	{
		// BaseUnits holds an index into the class property's Values qualifier; the named unit is
		// appended unless it is "unknown" or "other".
		int baseunitsIndex = Integer.parseInt(baseUnitsValue);	
		CIMProperty classSideProp = currentClass.getProperty("BaseUnits");
		CIMQualifier basequalifier = classSideProp.getQualifier("Values");
		CIMValue cvBase = basequalifier.getValue();
		Vector valueArray = (Vector)cvBase.getValue();
		String baseinstunits = (String)valueArray.elementAt(baseunitsIndex);
		if(!baseinstunits.equalsIgnoreCase("unknown") && !baseinstunits.equalsIgnoreCase("other"))
		{
			filteredValue = filteredValue + baseinstunits;
		}
	}
		CIMProperty rateunits = inst.getProperty("RateUnits");	
		
		String rateUnitsValue = rateunits.getValue().toString();
		if(null != rateUnitsValue)
		{
			// RateUnits is looked up the same way and appended unless the entry is "none".
			int rateunitsindex = Integer.parseInt(rateUnitsValue);
			
			CIMProperty classSideProp = currentClass.getProperty("RateUnits");
			CIMQualifier ratequalifier = classSideProp.getQualifier("Values");
			CIMValue cvRate = ratequalifier.getValue();
			Vector valueArray = (Vector)cvRate.getValue();
			if( !((String)valueArray.elementAt(rateunitsindex)).equalsIgnoreCase("none"))
				filteredValue = filteredValue + (String)valueArray.elementAt(rateunitsindex);
		}
	return filteredValue;
}


	/**
	 * takes a CIMProperty of seconds, converts them to
	 * localized days, hours and minutes text.
	 * @param convert CIMProperty with int value to be translated
	 * @return String of value as days, hours, minutes
	 */
	private String toDDHHMM(CIMProperty convert)
	{
		int ddays = 0;
		int dhours = 0;
		int dmins = 0;
		String result = "";
		
		String dateTime = convert.getValue().toString();
		Integer value = new Integer(dateTime);
		double dval = value.doubleValue();
		// Splits a seconds count into whole days, hours and minutes; leftover seconds are dropped,
		// e.g. 90061 gives "1 day, 1 hour, 1 minute" using the bundle's words.
		ddays = (int)(dval / 86400);
		dval -= ddays * 24 * 60 * 60;
		if(dval >= 3600)
		{
			dhours = (int)(dval / 3600);
			dval -= dhours * 60 * 60;
		}
		if(dval >= 60)
		{
			dmins = (int)(dval / 60);
		}
		if(ddays > 0)
		{
			if(ddays > 1)
			{
				// Plural keys are used only for counts above one; zero parts are left out, so a
				// value under 60 yields an empty string.
				result = result.concat(ddays + " "+ m_resourceBundle.getString("days") );
			}else{
				result = result.concat(ddays + " "+ m_resourceBundle.getString("day") );
			}
			if(dhours > 0 || dmins > 0)
			{
				result = result.concat(", ");
			}
		}
		if(dhours > 0)
		{
			if(dhours > 1)
			{
				result = result.concat(dhours + " "+ m_resourceBundle.getString("hours"));
			}else{
				result = result.concat(dhours + " "+ m_resourceBundle.getString("hour"));
			}
			if(dmins > 0)
			{
				result = result.concat(", "); 
			}

		}
		if(dmins > 0)
		{
			if(dmins > 1)
			{
				result = result.concat(dmins + " " + m_resourceBundle.getString("minutes"));
			}else{
				result = result.concat(dmins + " " + m_resourceBundle.getString("minute"));
			}
		}
		return result;
	}

	/**
	 * takes a CIMProperty of int units, converts them to
	 * GMT+HH:MM format. int is expected to be offset from GMT.
	 * @param tz CIMProperty with int value to be translated to GMT
	 * @return String of value as GMT +/-HH:MM
	 */
	private String toGMT(CIMProperty tz)
	{
		int hours = 0;
		int mins = 0;
		String result = "GMT ";
		String timeZone = tz.getValue().toString();
		Integer value = new Integer(timeZone);
		int val = value.intValue();
		// Integer division truncates toward zero, so a negative offset keeps a negative minute
		// remainder, e.g. -330 gives hours -5 and mins -30.
		if( val >= 60 || val <= -60 )
		{
			hours = (val / 60);
			val -= ( hours * 60 );
		}
		mins = val;
		if(hours == 0)
		{
			result = result.concat("00:");
		}else if(hours > 0){
			result = result.concat("+" + hours + ":");
		}else{
			result = result.concat(hours + ":");
		}
		// Remainders of -1, 0 or 1 minutes all print as "00"; other minutes are printed without
		// padding, e.g. 330 gives "GMT +5:30".
		if(mins <= 1 && mins >= -1)
		{
			result = result.concat("00");
		}else{
			result = result.concat(mins + "");
		}
		return result;
	}

	/**
	 *Applies known class/qualifier combinations to CIMProperty values,
	 *falling back to the general unit filter.
	 *@param inst CIMInstance to retrieve other properties off of for calculation.
	 *@param currentClass XMLTargetClass that stores the qualifiers to be used in calculcation.
	 *@param cimprop CIMProperty to be used for calculation.
	 *@return filtered string, null if cimprop is null.
	 */

	public String propertyFilters(CIMInstance inst, XMLTargetClass currentClass, CIMProperty cimprop, String subelement)
	{
		String filteredValue = null;
		if(null != cimprop)
		{
			filteredValue = compareClasses(inst,cimprop, currentClass.GetCIMClass(), subelement);

			if(null == filteredValue)
			{	
			//Apply general case conversions from qualifiers on prop.
				filteredValue = applyFilter(cimprop, currentClass);
			}
		}
		return filteredValue;
	}
	/**
	 *Applies known class/qualifier combinations to CIMProperty values,
	 *falling back to the general unit filter.
	 *@param inst CIMInstance to retrieve other properties off of for calculation.
	 *@param currentAssociation XMLTargetAssociation that stores the qualifiers to be used in calculcation.
	 *@param propName name of the CIMProperty to be used for calculation.
	 *@return filtered string, null if the property is not found.
	 */

	public String propertyFilters(CIMInstance inst, XMLTargetAssociation currentAssociation, String propName, String convert, String units, String subelement, String enumeration )
	{
		String filteredValue = null;
		CIMProperty cimprop = inst.getProperty(propName);
		if(null != cimprop)
		{
			
			// When both flags are true the special conversions are tried first and a null result
			// falls through to applyFilter below.
			if(convert.equalsIgnoreCase("true") && units.equalsIgnoreCase("true"))
			{
				filteredValue = compareClasses(inst, cimprop, currentAssociation.getCIMClass(), subelement);
			}
			else if(null != cimprop.getValue() )
			{
				// check flags and determine what conversion is needed if any.
				if(null != enumeration && enumeration.equalsIgnoreCase("default"))
				{
					filteredValue = applyDefaultEnumeration(inst, currentAssociation, cimprop);
				}
				else if(convert.equalsIgnoreCase("true") && units.equalsIgnoreCase("true"))
				{
					if(units.equalsIgnoreCase("true"))
					{
						CIMQualifier cimUnits = null;
						cimUnits = currentAssociation.GetCIMclassQualifier( cimprop, "Units");
						if( null != cimUnits){
							filteredValue = cimprop.getValue().toString() + " " + cimUnits.getValue().toString();
						}else{
							filteredValue = cimprop.getValue().toString();
						}
					}else{
						filteredValue = cimprop.getValue().toString();
					}
				}
			
			} //if null != valProp 
			else
			{
				// A property with no value yields a single space, not null, so the general filter
				// is not applied.
				filteredValue = " ";
			}
			// Only this null check reaches the general unit filter, which also covers the case
			// where no flag matched.
			if(null == filteredValue)
			//Apply general case conversions from qualifiers on prop.
			{	
				filteredValue = applyFilter( cimprop, currentAssociation);
			}
		} //if cimprop != null
		return filteredValue;
	}

	private String getSubElement(CIMProperty otherIdInfo, CIMProperty idDescriptions, String subelement )
	{
		String filteredValue = "";
		
		// Both arrays are stripped of their enclosing brackets and paired by index; the first
		// description matching subelement, ignoring case, selects the identifying value.
		String otherIdInfoString = otherIdInfo.getValue().toString().substring(1, otherIdInfo.getValue().toString().length()-1);
		String[] otherIdInfoArray = otherIdInfoString.split(",");
		String idDesString = idDescriptions.getValue().toString().substring(1, idDescriptions.getValue().toString().length()-1);
		String[] idDesArray = idDesString.split(",");
		boolean found = false;
		for(int i = 0 ; !found && i < idDesArray.length; i++)
		{
			String desArrayElement = idDesArray[i].trim();
			if(desArrayElement.equalsIgnoreCase(subelement))
			{
				filteredValue = otherIdInfoArray[i].trim();
				found = true;
			}
		}
		// Returns an empty string when no description matches.
		return filteredValue;
	}

	/**
		* @param inst CIMInstance to retrieve other objects off of.
		* @param cimprop CIMProperty value to exam/filter.
		* @param currentClass CIMClass that has the qualifier list for this property.
		*/
	private String compareClasses(CIMInstance inst,CIMProperty cimprop, CIMClass currentClass, String subelement)
	{
		String filteredValue = null;
		if(null != cimprop)
		{
			// Property name decides the special format; HP_NumericSensor readings and every
			// HP_Utilization property get sensor units. A null result tells the caller to fall
			// back to the general unit filter.
			if(cimprop.getName().equalsIgnoreCase("SystemUpTime"))
			{
				filteredValue = toDDHHMM(cimprop);
			}
			else if(cimprop.getName().equalsIgnoreCase("CurrentTimeZone") )
			{
				filteredValue = toGMT(cimprop);
			}
			else if(cimprop.getName().equalsIgnoreCase("LocationIdentifiers"))
			{
				CIMProperty locationNames = inst.getProperty("LocationNames");
				filteredValue = lookupLocation(cimprop, locationNames);
				
			}
			else if(cimprop.getName().equalsIgnoreCase("OtherIdentifyingInfo"))
			{
				// With no subelement the whole identifying array is returned as its string form.
				if(null == subelement || subelement.equalsIgnoreCase("")){
					filteredValue = cimprop.getValue().toString();
				}else{
					CIMProperty idDescriptions = inst.getProperty("IdentifyingDescriptions");
					filteredValue = getSubElement(cimprop, idDescriptions,subelement);
				}
			}
			else if(cimprop.getName().equalsIgnoreCase("CurrentReading") && inst.getClassName().equalsIgnoreCase("HP_NumericSensor"))
			{
				filteredValue = applySensorUnits(cimprop, inst, currentClass);
			}
			else if( inst.getClassName().equalsIgnoreCase("HP_Utilization"))
			{
				filteredValue = applySensorUnits(cimprop, inst, currentClass);
			}
		}
		return filteredValue;
	}
	
	private String applyDefaultEnumeration(CIMInstance inst, XMLTargetClass currentClass, CIMProperty cimprop)
	{
		String simprop = null;
		CIMQualifier valMap = null;
		CIMQualifier vals = null;
		valMap = currentClass.GetCIMclassQualifier( cimprop, "ValueMap");
		vals = currentClass.GetCIMclassQualifier( cimprop, "Values");
		if( null != valMap && null != vals)
		{
			simprop = getQualifierMapValue( valMap, vals, cimprop);
		}
		return simprop;

	}

	private String applyDefaultEnumeration(CIMInstance inst, XMLTargetAssociation currentAssoc, CIMProperty cimprop)
	{
		String simprop = null;
		CIMQualifier valMap = null;
		CIMQualifier vals = null;
		valMap = currentAssoc.GetCIMclassQualifier( cimprop, "ValueMap");
		vals = currentAssoc.GetCIMclassQualifier( cimprop, "Values");
		if( null != valMap && null != vals)
			simprop = getQualifierMapValue( valMap, vals, cimprop);
		return simprop;
	}

	private String getQualifierMapValue(CIMQualifier valMap, CIMQualifier vals, CIMProperty cimprop)
	{//returns String representation of the mapping from Qualifiers and props value
		String val = null;
		String simprop = null;
		Vector valMapList = (Vector)valMap.getValue().getValue();
		Vector valList = (Vector)vals.getValue().getValue();
		// For array values only the first element is mapped.
		if(cimprop.getValue().isArrayValue())
		{
			Vector valArray = (Vector)cimprop.getValue().getValue();
			val = valArray.elementAt(0).toString();
		}
		else{
			val = cimprop.getValue().getValue().toString();
		}
		// The value's position in ValueMap selects the same position in Values; an unmapped value
		// returns null, and checkCachedClasses then adds that null to its result.
		int index = valMapList.indexOf(val);
		if( -1 != index)
		{
			simprop = (String)valList.elementAt(index);
		}
		return simprop;
	}
	
	/**
	 * closes the CIM connection and sets it to null
	 */
	public void closeCIMConnection()
	{
		try
		{
			// Close errors are ignored; the reference stays set only if close throws.
			if(null != m_cimConnection)
			{
				m_cimConnection.close();
				m_cimConnection = null;
			}
		}
		catch(CIMException cex)
		{
		}
	}
	/**
		*	takes the output from number format and keeps one digit after the decimal point
		*@param nf string of the output
		*@return String trimmed to one digit after the decimal place
		*/
	private String doPrecision(String nf)
	{
		int sepPos = nf.indexOf(new DecimalFormatSymbols(m_Locale).getDecimalSeparator());
		if(sepPos >= 0)
		{
			// Keeps the separator and one digit after it, truncating rather than rounding, e.g.
			// "1.96" gives "1.9". The locale's decimal separator is searched, so grouping
			// separators are left alone.
			nf = nf.substring(0, sepPos + 2);
		}
		return nf;
	}
}
