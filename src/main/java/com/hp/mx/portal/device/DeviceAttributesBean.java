package com.hp.mx.portal.device;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.controllers.NodeContactController;
import com.hp.mx.core.controllers.NodeCustomerController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxOsNames_t;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_Contact;
import com.hp.mx.core.persistence.databean.SIM_Customer;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.tools.systemattributes.SnoozeTaskModel;
import com.hp.mx.core.tools.systemattributes.SystemAttributesTaskModel;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxDisplayableEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * DeviceAttributesBean is a bean class implementing the back-end functionality
 * for devices related attributes tasks.
 */
public class DeviceAttributesBean extends MxBean
{
	private static final DebugSubsystem myDebug                 = new DebugSubsystem(DeviceAttributesBean.class,
	                                                                                 "Debug setting for the DeviceAttributes Bean");

	public static final int             MAX_FIELD_LENGTH_255   = 255;
	public static final int             MAX_FIELD_LENGTH_120    = 120;
	public static final int             MAX_FIELD_LENGTH_80     = 80;
	public static final int             MAX_FIELD_LENGTH_64     = 64;

	public static final int             MAX_FIELD_LENGTH_32     = 32;
	public static final int             MAX_FIELD_LENGTH_16     = 16;

	public static final int             MAX_FIELD_LENGTH_12     = 12;
	public static final int             MAX_FIELD_LENGTH_8      = 8;
	
	

	public static final String          SNOOZE_OFF              = "off";
	public static final String          SNOOZE_ON               = "sometimes";
	public static final String          SNOOZE_PERMANENT        = "always";
	public static final String          SNOOZE_NEVER            = "never";
	
	/**
	 * The subtype list has exactly this many slots, matching IDX_SYSTEM_SUBTYPE0..7.
	 */
	public static final int             NUM_SUBTYPES            = 8;
	
	public final String 					DEFAULT_COUNTRY_CODE		= "US";

	/// The number of different properties that can be configured on a properties.
	/// <br><br>IMPORTANT!: Any time one of the IDX_* variables is added or deleted,
	/// these bean variables have to be made consistent with each other !!!!
	///
	public int NUM_IDX_PROPERTIES = 26;
	/// \htmlonly 
	// Index of system name
	public final static int IDX_SYSTEM_NAME = 0;
	// Index of system type
	public final static int IDX_SYSTEM_TYPE = 1;
	// index of system subtypes
	// DO NOT CHANGE THE SEQUENCE OF THE SYSTEM SUBTYPES
	public final static int IDX_SYSTEM_SUBTYPE0 = 2;
	public final static int IDX_SYSTEM_SUBTYPE1 = 3;
	public final static int IDX_SYSTEM_SUBTYPE2 = 4;
	public final static int IDX_SYSTEM_SUBTYPE3 = 5;
	public final static int IDX_SYSTEM_SUBTYPE4 = 6;
	public final static int IDX_SYSTEM_SUBTYPE5 = 7;
	public final static int IDX_SYSTEM_SUBTYPE6 = 8;
	public final static int IDX_SYSTEM_SUBTYPE7 = 9;

	// Index of product model
	public final static int IDX_PRODUCT_MODEL = 10;
	// Index of hw description
	public final static int IDX_HW_DESCRIPTION = 11;
	// Index of os name
	public final static int IDX_OS_NAME = 12;
	// Index of os description
	public final static int IDX_OS_DESCRIPTION = 13;
	// Index of os version
	public final static int IDX_OS_VERSION = 14;

	// Index of system contact
	public final static int IDX_CONTACT = 15;
	// Index of system location
	public final static int IDX_LOCATION = 16;
	// Index of asset number
	public final static int IDX_ASSET_NUMBER = 17;
	// Index of custom serial number
	public final static int IDX_CUSTOMSERIALNUMBER = 18;
	// Index of Product ID
	public final static int IDX_PRODUCTID = 19;
	// Index of country code
	public final static int IDX_COUNTRYCODE = 20;
	// Index of entitlement type
	public final static int IDX_ENTITLEMENTTYPE = 21;
	// Index of entitlement ID
	public final static int IDX_ENTITLEMENTID = 22;
	// Index of obligation ID
	public final static int IDX_OBLIGATIONID = 23;
	// Index of company info
	public final static int IDX_COMPANYINFO = 24;
	// Index of customer contact info
	public final static int IDX_CUSTOMERCONTACTINFO = 25;
	
	/// \endhtmlonly

	public final static int UNDEFINED_NODE = 1;

	private MxNodeClient    myNodeClient;

	private MxNode          myNode         = null;
	private int             myNodeId       = 0;

	private boolean         isNameChange   = false;

	private String          displayName    = "";
	private String          systemType     = "Unmanaged";

	private ArrayList       systemSubtypes = new ArrayList();

	private String          productModel    = "";
	private String          contact         = "";
	private String          location        = "";
	private String          assetNumber     = "";

	// lock for system attributes
	private boolean         attributeLock   = false;
	// lock for Tools
	private String          attributeLockForTool = "lock";
	
	// entitlement disabled
	private boolean         entitlementDisabled   = false;
	private String          entitlementDisabledForTool = "false";

	// lock for name
	private boolean         nameLock        = false;

	// validation-related
	// Description of the hardware
	private String          hwDescription      = "";
	// Description of the operating system
	private String          osDescription      = "";
	// Operating system type
	private String          osType             = "WINNT";
	// Operating system version/revision
	private String          osVersion          = "";
	// Factory serial number
	private String          serialNumber       = "";
	// Custom serial number
	private String          customSerialNumber = "";
	// Product ID
	private String          productId = "";    
	// Country code
	private String          countryCode = "";    
	
	// Entitlement Type
	private String          entitlementType = "";    
	// Entitlement ID
	private String          entitlementId = "";    
	// Obligation ID
	private String          obligationId = "";    
	
	// Company Information fields
	private String          companyName = "";
	private String          address1    = "";
	private String          address2    = "";
	private String          city        = "";
	private String          state       = "";
	private String          postalCode  = "";
	private String          country     = "";
	private String          custTimezone = "";
	
	// Contact Information fields
	private String          contactSalutation = "";
	private String          contactFirstName  = "";
	private String          contactLastName   = "";
	private String          contactPhone      = "";
	private String          contactTitle      = "";
	private String          contactEmail      = "";
	private String          contactOther      = "";


// Other actions
	private String          snoozeSetting  = SNOOZE_OFF;
	private int             snoozeTimeLeft = 0;
	private String          snoozeMessage  = "";

	private boolean  displayNameChanged = false;

	private String   displayNameChangeWarning = "";

	private boolean  serialNumSetByDiscovery = false;
	
	private ArrayList   allSalutations = new ArrayList();
	
	private LinkedHashMap   allEntitlementTypes = new LinkedHashMap();
	public final static String ENTITLEMENTTYPE_CAREPACK = "CarePackID";
	public final static String ENTITLEMENTTYPE_COMPAQ = "CompaqID";
	public final static String ENTITLEMENTTYPE_SAID = "SAID";
	public final static String ENTITLEMENTTYPE_SYSTEMHANDLE = "SystemHandle";
	
	// This is a collection of myLocaleObject objects
	private ArrayList allCountries = new ArrayList();
	
	private ArrayList allTimeZones = new ArrayList();
	
	private SnoozeTaskModel mySnoozeTaskModel        = null;
	private SystemAttributesTaskModel mySysAttribTaskModel = null;
	
	private String BLANKSTRING = "";
	
	

/**
 * Default constructor for the SystemAttributesBean.
 * Sets the attribute fields to their default values.
 */
public DeviceAttributesBean()
{
	// Fill subtypes array with empty strings.
	for (int i=0;i<NUM_SUBTYPES;i++)
	{
		// The list must hold NUM_SUBTYPES entries up front. Collections.copy and set() only
		// replace existing slots and never grow the list.
		systemSubtypes.add("");
	}
	systemSubtypes.trimToSize();
}


/**
 * Gets system name.
 *
 * @return System name
 */
public String getDisplayName()
{
	return displayName;
}


/**
 * Gets the current device system name.
 *
 * @return Device system name
 */
public String getDeviceName()
{
	return htmlSafe(myNode.getNameString());
}


/**
 * Sets system name. The value is trimmed.
 *
 * @param sysName	name of system
 */
public void setDisplayName(String sysName)
{
	displayName = sysName.trim();
}


/**
 * Gets the system type (e.g. Desktop, Laptop). This may return an empty String
 * if the system type is not set.
 *
 * @return System Type
 */
public String getSystemType()
{
	return htmlSafe(systemType);
}


/**
 * Sets the system type.
 *
 * @param systemType The system type/class
 */
public void setSystemType(String systemType)
{
	this.systemType = systemType.trim();
}


/**
 * Returns the list of subtypes that apply to this device. Note that a list is
 * returned because a single device may have several different capabilities (e.g.
 * both a mail server and a file server).
 *
 * @return List of system subtypes
 */
public List getSystemSubTypes()
{
	return systemSubtypes;
}


/**
 * Sets system subtypes.
 *
 * @param systemSubtypes The system subtypes.
 */
public void setSystemSubTypes(List systemSubtypes)
{
	// Collections.copy overwrites by position. A source longer than 8 throws, and a shorter one
	// leaves the remaining old entries in place.
	Collections.copy(this.systemSubtypes,systemSubtypes);
}


/**
 * Get individual system sybtype
 * @return String value for System subtype array list or empty string if index is invalid
 */
public String getSystemSubtype(int index)
{
	String sysSubtypeVal = "";
	// Indexes outside 0..7 return "" instead of throwing.
	if ( index < 0 || index > NUM_SUBTYPES-1 )
	{
		// inappropriate index use.. return nothing
	}
	else
	{
		sysSubtypeVal = htmlSafe((String)systemSubtypes.get(index));
	}
	return sysSubtypeVal;
}


/**
 * Set individual system subtype
 * @param String value to replace in the System Subtype array list
 */
public void setSystemSubtype(String systemSubtype, int index)
{
	// Indexes outside 0..7 are ignored without any error.
	if ( index < 0 || index >= NUM_SUBTYPES )
	{
		// inappropriate index use.. return nothing
	}
	else
	{
		systemSubtypes.set(index,systemSubtype);
	}
}


/**
 * Returns the name of the product.
 *
 * @return The name of the product.
 */
public String getProductModel()
{
	return htmlSafe(productModel);
}


/**
 * Sets the name of the product.
 *
 * @param productModel The name of the product.
 */
public void setProductModel(String productModel)
{
	this.productModel = productModel.trim();
}


/**
 * Returns the name of the contact person.
 *
 * @return The name of the contact person.
 */
public String getContact()
{
	return htmlSafe(contact);
}


/**
 * Sets the name of the contact person.
 *
 * @param contact The name of the contact person.
 */
public void setContact(String contact)
{
	this.contact = contact.trim();
}


/**
 * Returns hardware description. The hardware description generally describes
 * the physical attributes of the system hardware. It may include CPU type, memory,
 * type and size of hard drives, etc..
 *
 * @return The hardware description
 */
public String getHwDescription()
{
	return htmlSafe(hwDescription);
}


/**
 * Sets the description of the hardware.
 *
 * @param hwDescription New description of the system.
 */
public void setHwDescription(String hwDescription)
{
	this.hwDescription = hwDescription;
}


/**
 * Returns the description of the operating system (e.g. "Windows/NT 4.0
 *
 * @return The description of the operating system.
 */
public String getOsDescription()
{
	return htmlSafe(osDescription);
}


/**
 * Sets the description of the operating system.
 *
 * @param osDescription The description of the operating system.
 */
public void setOsDescription(String osDescription)
{
	this.osDescription = osDescription;
}

/**
 * Returns the type of operating system. This must be the internal name of the
 * operating system.
 *
 * @return The type of operating system. This must be a known OS name.
 */
public String getOsType()
{
	return htmlSafe(osType);
}


/**
 * Sets the type of operating system. This must be the internal name of the operating
 * system.
 *
 * @param osType The Operating system type. This must be a known OS name.
 */
public void setOsType(String osType)
{
	this.osType = osType;
}


/**
 * Returns the operating system version.
 *
 * @return The operating system version.
 */
public String getOsVersion()
{
	return htmlSafe(osVersion);
}


/**
 * Sets the operating system version.
 * @param osVersion The operating system version.
 */
public void setOsVersion(String osVersion)
{
	this.osVersion = osVersion;
}


/**
 * Returns the factory serial number. This method may return a blank string if
 * no factory serial number has been set.
 *
 * @return The factory serial number.
 */
public String getSerialNumber()
{
	return htmlSafe(serialNumber);
}


/**
 * Sets the factory serial number.
 * <p>
 *
 * @param serialNumber The serial number
 */
public void setSerialNumber(String serialNumber)
{
	this.serialNumber = serialNumber;
}


/**
 * Returns the physical location of the system.
 *
 * @return The system location
 */
public String getLocation()
{
	return htmlSafe(location);
}


/**
 * Sets the physical location of the system.
 *
 * @param location System location
 */
public void setLocation(String location)
{
	this.location = location;
}


/**
 * Returns the asset number associated with the system. This may return a blank
 * string if no asset number has been set.
 *
 * @return Asset number
 */
public String getAssetNumber()
{
	return htmlSafe(assetNumber);
}


/**
 * Sets the asset number for the selected system.
 *
 * @param assetNumber The asset number
 */
public void setAssetNumber(String assetNumber)
{
	this.assetNumber = assetNumber.trim();
}


/**
 * Returns the custom serial number. This method may return a blank string if
 * no custom serial number has been set.
 *
 * @return custom serial number
 */
public String getCustomSerialNumber()
{
	return htmlSafe(customSerialNumber);
}


/**
 * Sets the custom serial number of the selected system.
 *
 * @param System custom serial number
 */
public void setCustomSerialNumber(String customSerialNumber)
{
	this.customSerialNumber = customSerialNumber.trim();
}

/**
 * Returns the Product Id associated with the system. This may return a blank
 * string if no product id has been set.
 *
 * @return Product Id number
 */
public String getProductId()
{
	return htmlSafe(productId);
}


/**
 * Sets the Product Id for the selected system.
 *
 * @param productId The product Id
 */
public void setProductId(String productId)
{
	this.productId = productId.trim();
}


/**
 * Returns the country code.
 *
 * @return country code
 */
public String getCountryCode()
{
	return htmlSafe(countryCode);
}


/**
 * Sets the country code of the selected system.
 *
 * @param val country code
 */
public void setCountryCode(String val)
{
	this.countryCode = val.trim();
}


/**
 * Returns the entitlement type.
 *
 * @return entitlement type
 */
public String getEntitlementType()
{
	return htmlSafe(entitlementType);
}


/**
 * Sets the entitlement type
 *
 * @param Entitlement type
 */
public void setEntitlementType(String val)
{
	this.entitlementType = val.trim();
}


/**
 * Returns the entitlement ID.
 *
 * @return entitlement ID
 */
public String getEntitlementId()
{
	return htmlSafe(entitlementId);
}


/**
 * Sets the entitlement ID
 *
 * @param entitlement ID
 */
public void setEntitlementId(String val)
{
	this.entitlementId = val.trim();
}


/**
 * Returns the obligation ID.
 *
 * @return obligation ID
 */
public String getObligationId()
{
	return htmlSafe(obligationId);
}


/**
 * Sets the obligation ID
 *
 * @param Obigation ID
 */
public void setObligationId(String val)
{
	this.obligationId = val.trim();
}


/**
 * Returns the company name value.
 *
 * @return company name
 */
public String getCompanyName()
{
	return htmlSafe(companyName);
}


/**
 * Sets the company name.
 *
 * @param Company name
 */
public void setCompanyName(String val)
{
	this.companyName = val.trim();
}


/**
 * Returns the company address1 value.
 *
 * @return company address1
 */
public String getAddress1()
{
	return htmlSafe(address1);
}


/**
 * Sets the company address1.
 *
 * @param Company address1
 */
public void setAddress1(String val)
{
	this.address1 = val.trim();
}

/**
 * Returns the company address2 value.
 *
 * @return company address2
 */
public String getAddress2()
{
	return htmlSafe(address2);
}


/**
 * Sets the company address2.
 *
 * @param Company address2
 */
public void setAddress2(String val)
{
	this.address2 = val.trim();
}

/**
 * Returns the company city value.
 *
 * @return company city
 */
public String getCity()
{
	return htmlSafe(city);
}


/**
 * Sets the company city.
 *
 * @param Company city
 */
public void setCity(String val)
{
	this.city = val.trim();
}


/**
 * Returns the company state value.
 *
 * @return company state
 */
public String getState()
{
	return htmlSafe(state);
}


/**
 * Sets the company state.
 *
 * @param Company state
 */
public void setState(String val)
{
	this.state = val.trim();
}


/**
 * Returns the company postal code value.
 *
 * @return company postal code
 */
public String getPostalCode()
{
	return htmlSafe(postalCode);
}


/**
 * Sets the company postal code.
 *
 * @param Company postal code
 */
public void setPostalCode(String val)
{
	this.postalCode = val.trim();
}


/**
 * Returns the company country value.
 *
 * @return company country
 */
public String getCountry()
{
	return htmlSafe(country);
}


/**
 * Sets the company country.
 *
 * @param Company country
 */
public void setCountry(String val)
{
	this.country = val.trim();
}


/**
 * Returns the company timezone value.
 *
 * @return company timezone
 */
public String getCustTimezone()
{
	return htmlSafe(custTimezone);
}


/**
 * Sets the company timezone.
 *
 * @param Company timezone
 */
public void setCustTimezone(String val)
{
	this.custTimezone = val.trim();
}


/**
 * Returns the contact salutation value.
 *
 * @return contact salutation
 */
public String getContactSalutation()
{
	return htmlSafe(contactSalutation);
}


/**
 * Sets the contact salutation.
 *
 * @param contact salutation
 */
public void setContactSalutation(String val)
{
	this.contactSalutation = val.trim();
}

/**
 * Returns the contact first name value.
 *
 * @return contact first name
 */
public String getContactFirstName()
{
	return htmlSafe(contactFirstName);
}


/**
 * Sets the contact first name.
 *
 * @param contact first name
 */
public void setContactFirstName(String val)
{
	this.contactFirstName = val.trim();
}

/**
 * Returns the contact last name value.
 *
 * @return contact last name
 */
public String getContactLastName()
{
	return htmlSafe(contactLastName);
}


/**
 * Sets the contact last name.
 *
 * @param contact last name
 */
public void setContactLastName(String val)
{
	this.contactLastName = val.trim();
}

/**
 * Returns the contact title value.
 *
 * @return contact title
 */
public String getContactTitle()
{
	return htmlSafe(contactTitle);
}


/**
 * Sets the contact title.
 *
 * @param contact title
 */
public void setContactTitle(String val)
{
	this.contactTitle = val.trim();
}

/**
 * Returns the contact phone value.
 *
 * @return contact phone
 */
public String getContactPhone()
{
	return htmlSafe(contactPhone);
}


/**
 * Sets the contact phone.
 *
 * @param contact phone
 */
public void setContactPhone(String val)
{
	this.contactPhone = val.trim();
}

/**
 * Returns the contact email value.
 *
 * @return contact email
 */
public String getContactEmail()
{
	return htmlSafe(contactEmail);
}


/**
 * Sets the contact email.
 *
 * @param contact email
 */
public void setContactEmail(String val)
{
	this.contactEmail = val.trim();
}

/**
 * Returns the contact other value.
 *
 * @return contact other
 */
public String getContactOther()
{
	return htmlSafe(contactOther);
}


/**
 * Sets the contact other.
 *
 * @param contact other
 */
public void setContactOther(String val)
{
	this.contactOther = val.trim();
}


/**
 * Gets the status of attribute lock.
 *
 * @return True if attributes are locked; false if not locked
 */
public boolean isAttributeLock()
{
	return attributeLock;
}


/**
 * Sets the value of attribute lock. This value determines if device attributes
 * are locked from auto-updates. Specifically, device attribute discovery information
 * will not be used to update the system attributes if this value is set to "true".
 *
 * @param lockAttributes If "true", system attributes are locked.
 */
public void setAttributeLock(boolean lockAttributes)
{
	attributeLock = lockAttributes;
}

/**
 * Gets the attribute lock value used by the tool.
 *
 * @return The attribute lock value for the tool.
 */
public String getAttributeLockForTool()
{
	return attributeLockForTool;
}


/**
 * Sets the attribute lock value used by the tool.
 *
 * @param attributeLockForTool The attribute lock value for the tool.
 */
public void setAttributeLockForTool(String attributeLockForTool)
{
	this.attributeLockForTool = attributeLockForTool;
}


public boolean isEntitlementDisabled()
{
	return entitlementDisabled;
}


/**
 * Sets whether entitlement checks are disabled.
 *
 * @param entitlementDisabled If "true", entitlement checks are disabled.
 */
public void setEntitlementDisabled(boolean entitlementDisabled)
{
	this.entitlementDisabled = entitlementDisabled;
}

/**
 * Gets the entitlement disabled value used by the tool.
 *
 * @return The entitlement disabled value for the tool.
 */
public String getEntitlementDisabledForTool()
{
	return entitlementDisabledForTool;
}


/**
 * Sets the entitlement disabled value used by the tool.
 *
 * @param entitlementDisabledForTool The entitlement disabled value for the tool.
 */
public void setEntitlementDisabledForTool(String entitlementDisabledForTool)
{
	this.entitlementDisabledForTool = entitlementDisabledForTool;
}


/**
 * Gets the status of name lock.
 *
 * @return True if name is locked; false if not locked
 */
public boolean isNameLock()
{
	return nameLock;
}


/**
 * Sets the value of name lock
 *
 * @param lockName If "true", system name is locked.
 */
public void setNameLock(boolean lockName)
{
	nameLock = lockName;
}


public String getDisplayNameChangeWarning()
{
	return displayNameChangeWarning;
}


public boolean getSerialNumSetByDiscovery()
{
	return serialNumSetByDiscovery;
}


public String getSnoozeSetting()
{
	return snoozeSetting;
}

public void setSnoozeSetting(String setting)
{
	snoozeSetting = setting;
}

public int getSnoozeTimeLeft()
{
	return snoozeTimeLeft;
}

public void setSnoozeTimeLeft(int setting)
{
	snoozeTimeLeft = setting;
}

public String getSnoozeMessage()
{
	return snoozeMessage;
}


public SnoozeTaskModel getSnoozeTaskModel()
{
	return mySnoozeTaskModel;
}


public SystemAttributesTaskModel getSystemAttributesTaskModel()
{
	return mySysAttribTaskModel;
}

public void setSnoozeTaskModel(SnoozeTaskModel theModel)
{
	if (theModel == null)
	{
		theModel = new SnoozeTaskModel();
	}
	mySnoozeTaskModel = theModel;
	// A null model is replaced by a fresh SnoozeTaskModel, so the fields always get a value.
	snoozeSetting = mySnoozeTaskModel.getStrSuspendState();
	snoozeTimeLeft = mySnoozeTaskModel.getSuspendState();
}


/**
 *
 * checked if a particular property is to be configured
 */
public String propertyToBeConfigured(int idx)
{
	boolean setProperty = false;
	String checked;
	// assume that this will not be called with an invalid index
	if (idx >= 0 && idx < NUM_IDX_PROPERTIES)
	{
		// This needs mySysAttribTaskModel to be non-null, so call it after one of the initialize
		// methods.
		setProperty = mySysAttribTaskModel.isToBeConfigured(idx);
	}

	if (setProperty)
	{
		checked = "checked";
	}
	else
		checked = "";
	return checked;
}


public void setSystemAttributesTaskModel(SystemAttributesTaskModel theModel)
{
	if (theModel == null)
	{
		theModel = new SystemAttributesTaskModel();
	}
	mySysAttribTaskModel = theModel;

	// pick up only relevant fields
	contact = mySysAttribTaskModel.getContact();
	location = mySysAttribTaskModel.getLocation();
	
	// Copy the array list. Not the better solution but works
	systemType = mySysAttribTaskModel.getSystemType();
	// Same size rule as above: the model's subtype array must not have more than 8 entries.
	Collections.copy(systemSubtypes,Arrays.asList(mySysAttribTaskModel.getSystemSubTypes()));
	productModel = mySysAttribTaskModel.getProductModel();
	hwDescription = mySysAttribTaskModel.getHwDescription();
	osType = mySysAttribTaskModel.getOsType();
	osDescription = mySysAttribTaskModel.getOsDescription();
	osVersion = mySysAttribTaskModel.getOsVersion();
	assetNumber = mySysAttribTaskModel.getAssetNumber();
	
	customSerialNumber = mySysAttribTaskModel.getCustomSerialNumber();
	productId = mySysAttribTaskModel.getProductId();
	countryCode = mySysAttribTaskModel.getCountryCode();
	// Empty or missing country code falls back to "US", the same as initialize.
	if ( countryCode == null || countryCode.length()==0 )
	{
		countryCode=DEFAULT_COUNTRY_CODE;
	}
	entitlementType = mySysAttribTaskModel.getEntitlementType();
	entitlementId = mySysAttribTaskModel.getEntitlementId();
	obligationId = mySysAttribTaskModel.getObligationId();
	companyName = mySysAttribTaskModel.getCompanyName();
	address1 = mySysAttribTaskModel.getAddress1();
	address2 = mySysAttribTaskModel.getAddress2();
	city = mySysAttribTaskModel.getCity();
	state = mySysAttribTaskModel.getState();
	postalCode = mySysAttribTaskModel.getPostalCode();
	country = mySysAttribTaskModel.getCountry();
	custTimezone = mySysAttribTaskModel.getCustTimezone();
	contactSalutation = mySysAttribTaskModel.getContactSalutation();
	contactFirstName = mySysAttribTaskModel.getContactFirstName();
	contactLastName = mySysAttribTaskModel.getContactLastName();
	contactPhone = mySysAttribTaskModel.getContactPhone();
	contactTitle = mySysAttribTaskModel.getContactTitle();
	contactEmail = mySysAttribTaskModel.getContactEmail();
	contactOther = mySysAttribTaskModel.getContactOther();
	
	String propertyLock = mySysAttribTaskModel.getPropertyLock();
	// Only the exact string "lock" turns on attributeLock. The raw string is kept for the tool
	// form. A null lock string throws.
	attributeLock = propertyLock.equals("lock");
	attributeLockForTool=mySysAttribTaskModel.getPropertyLock();
	
	String entitlementDisabled = mySysAttribTaskModel.getEntitlementDisabled();
	// Only the exact string "true" counts as disabled. A null value throws.
	this.entitlementDisabled = entitlementDisabled.equals("true");
	entitlementDisabledForTool = mySysAttribTaskModel.getEntitlementDisabled();
}


/**
 * Initializes device attributes bean. This method initializes the bean.
 * For MxNodeClient reasons the client might not be initialized upon jsp
 * page access, so we access the client for the first time when initialize is
 * called, and the client resides as a bean member.
 *
 * @param loginBean Portal login bean.
 * @param nodeId Database node ID.
 * @param isPost If form is processed.
 * @return True if initialization success.
 */
public boolean initialize(MxLoginBean loginBean, int nodeId, boolean isPost)
{
	String METHOD_NAME = "initialize()";
	myDebug.enter(METHOD_NAME);

	boolean success = false;
	// Sets up the login bean and resources that getResourceString and the list builders below rely
	// on.
	initialize(loginBean, "DeviceAttributes");
	
	// initialize Entitlement Types
	initializeEntitlementTypes();
	
	// initialize countries
	initializeCountries();
	
	// initialize timezones
	initializeTimeZones(); 
	
	// initialize Salutations
	initializeSalutations(); 

	myNodeId = nodeId;

	try
	{
		// The node client is fetched once and then reused, because it may not be ready when the
		// page first loads.
		if (myNodeClient == null)
		{
			// connect to the daemon and get the nodes
			myNodeClient = myLoginBean.getNodeClient();
		}

		try
		{
			// Every exception in here (except the entitlement, company and contact lookups) leaves
			// success false. The outer Throwable catch also traps runtime errors such as a null
			// node client.
			myNode = myNodeClient.getNodeByKey(myNodeId,true);
			displayNameChangeWarning = "";
			if (isPost)
			{
				// On a POST the form values are already in the fields. Only the warning and the
				// discovered serial number are refreshed from the node.
				displayNameChanged = !myNode.getNameString().equals(displayName);
				if (displayNameChanged)
				{
					displayNameChangeWarning = getResourceString("warning.displayNameChanged.1");

					boolean isOriginalName;

					// Throws NullPointerException if getDiscoveredName returns null. The outer
					// Throwable catch turns that into the no-controllers error.
					isOriginalName = (displayName.equals(myNode.getDiscoveredName().toString()));

					// append original name.
					if (!isOriginalName)
					{
						// suppress when display name = discovered name.
						displayNameChangeWarning += getResourceString("warning.displayNameChanged.2");
					}
				}
			}

			serialNumSetByDiscovery = isSerNumSetByDiscovery();
			if (serialNumSetByDiscovery && isPost)
			{
				// If serial number was set by discovery and this is a POST,
				// we have to set the serial number so that we can do validation
				// on it when saving the system attributes.
				serialNumber = myNode.getSerialNumber();
			}

			// Only a GET loads the form from the node. A POST keeps what the user entered.
			if (!isPost)
			{
				assetNumber = myNode.getAssetNumber();
				contact = myNode.getContact();
				hwDescription = myNode.getSysDescription();
				displayName = myNode.getNameString();

				location = myNode.getLocation();
				osDescription = myNode.getOSNameStr();
				osType = myNode.getOSName();
				osVersion = myNode.getOSRevision();
				productModel = myNode.getModel();
				serialNumber = myNode.getSerialNumber();
				customSerialNumber = myNode.getCustSerialNo();
				productId = myNode.getProductId();
				
				// default the country code if not set in DB
				countryCode = myNode.getSysCountryCode();
				// The node has no country code, so the form defaults to "US".
				if ( countryCode == null || countryCode.length()==0 )
				{
					countryCode=DEFAULT_COUNTRY_CODE;
				}
				
				entitlementType=myNode.getEntitlementType();
				entitlementId=myNode.getEntitlementId();
				obligationId=myNode.getObligationId();
				
				// Extract Company information
				try
				{
					SIM_Customer companyInfo = NodeCustomerController.getDefaultController().getCustomerForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode);
					companyName = getUnnormalizedString(companyInfo.getCompanyName());
					address1 = getUnnormalizedString(companyInfo.getAddress1());
					address2 = getUnnormalizedString(companyInfo.getAddress2());
					city = getUnnormalizedString(companyInfo.getCity());
					state = getUnnormalizedString(companyInfo.getState());
					postalCode = getUnnormalizedString(companyInfo.getPostalCode());
					country = getUnnormalizedString(companyInfo.getCountry());
					custTimezone = getUnnormalizedString(companyInfo.getCustTimezone());
				}
				catch (MxException ex)
				{
					companyName="";
					address1="";
					address2="";
					city="";
					state="";
					postalCode="";
					country="";
					custTimezone="";
				}
				
				// Extract Contact information
				try
				{
					SIM_Contact simContact = NodeContactController.getDefaultController().getContactForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode);
					contactSalutation = getUnnormalizedString(simContact.getContactSalutation());
					contactFirstName = getUnnormalizedString(simContact.getContactFirstName());
					contactLastName = getUnnormalizedString(simContact.getContactLastName());
					contactPhone = getUnnormalizedString(simContact.getContactPhone());
					contactTitle = getUnnormalizedString(simContact.getContactTitle());
					contactEmail = getUnnormalizedString(simContact.getContactEmail());
					contactOther = getUnnormalizedString(simContact.getContactOther());
				}
				catch (MxException ex)
				{
					contactSalutation="";
					contactFirstName="";
					contactLastName="";
					contactPhone="";
					contactTitle="";
					contactEmail="";
					contactOther="";
				}
				
				// Retrieve the entitlement resources
				try
				{
					SIM_NodeEntitlement ne;
					ne = NodeEntitlementController.getDefaultController().getNodeEntitlement(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode.getObjectID());
					// Only the value 1 counts as disabled. A failed lookup leaves
					// entitlementDisabled at its previous value.
					entitlementDisabled = (ne.getSkipEntitlement().intValue()==1) ? true : false;
				}
				catch (MxException ex2)
				{
					myDebug.finest("[DeviceAttributesBean] initialize() FAILURE: could not READ new entitlement {0}",ex2);
				}

				// An empty device type keeps the default "Unmanaged" rather than showing blank.
				if (myNode.getDeviceType().length() > 0)
				{
					systemType = myNode.getDeviceType();
				}
				if (!myNode.getDeviceSubTypes().isEmpty())
				{
					// Collections.copy needs the destination to be at least as long as the source.
					// More than NUM_SUBTYPES (8) subtypes throws IndexOutOfBoundsException.
					Collections.copy(systemSubtypes,myNode.getDeviceSubTypes());
				}
				// The same attribute-lock mask is written in decimal in saveSystemAttributes
				// (16740352). Both literals must change together or a saved lock will not read
				// back as locked.
				attributeLock = ((myNode.getDefaultsMask()&0xff7000)>0) ? true:false;
				// The name-lock bit equals 1073741824, the mask passed to setDefaultsMask for
				// nameLock on save. The two values must stay in step.
				nameLock = ((myNode.getDefaultsMask()&0x40000000)>0) ? true:false;

				snoozeTimeLeft = myNode.getSnoozeTimeLeft();
				
				// compute the snooze string
				if (snoozeTimeLeft==MxNode.SNOOZE_TIME_INFINITE)
				{
					snoozeSetting = SNOOZE_PERMANENT;
					snoozeMessage = getResourceString("suspend.status.forever");
				} 
				else if (snoozeTimeLeft==0)
				{
					snoozeSetting = SNOOZE_OFF;
					snoozeMessage = getResourceString("suspend.status.off");
				} 
				else if (snoozeTimeLeft==MxNode.SNOOZE_NEVER_POLL||snoozeTimeLeft==MxNode.SNOOZE_UNDEPLOYED)
				{
					snoozeSetting = SNOOZE_NEVER;
					snoozeMessage = getResourceString("suspend.status.never");
				} 
				else
				{
					snoozeSetting = SNOOZE_ON;
					// This needs myNode to be set already, because getNodeGuid returns "" when
					// myNode is null.
					MxDeviceBean deviceBean = new MxDeviceBean();
					deviceBean.initialize(getNodeGuid(),myLoginBean);
					String resumeTime = deviceBean.getSnoozeTime();
					snoozeMessage = getResourceString("suspend.status.temporary") + " " + resumeTime;
				}
			}

			success = true;

			if (myDebug.check(20))
			{
				displayBeanProps();
			}
		}
		catch (MxNodeIsLockedException ex)
		{
			// Node is locked
			addErrorMessage(getResourceString("error.system.save.notLocked"));
			myDebug.exception(getResourceString("error.system.save.notLocked"));
			myDebug.exception(ex);
		}
		catch (MxUndefinedNodeException ex)
		{
			// Node does not exist.
			addErrorMessage(getResourceString("error.system.undefined"));
			myDebug.exception(getResourceString("error.system.undefined"));
			myDebug.exception(ex);
		}
		catch (MxInvalidTransactionException ex)
		{
			// Invalid transaction
			addErrorMessage(getResourceString("error.system.save.invalidTrasaction"));
			myDebug.exception(getResourceString("error.system.save.invalidTrasaction"));
			myDebug.exception(ex);
		}
		catch (MxFailedAuthenticationException ex)
		{
			// The user does not have authorization to modify the system object
			addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
			myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
			myDebug.exception(ex);
		}
	}
	catch (Throwable e)
	{
		// Controllers are null or constructor paths to the controller was not run
		addErrorMessage(getResourceString("error.initialize.noControllers"));
		myDebug.exception(getResourceString("error.initialize.noControllers"));
		myDebug.exception(e);
	}

	// Create new instance of snooze and SysAttrib (temporary)
	mySnoozeTaskModel = new SnoozeTaskModel();
	mySysAttribTaskModel = new SystemAttributesTaskModel();

	myDebug.exit(METHOD_NAME);
	return success;
}


/**
 * Initializes device attributes bean. This method initializes the bean
 * for use with the batch task.
 *
 * @param loginBean MxLoginBean for this session
 * @param taskModel The SnoozeTaskModel model for this task
 * @return True if initialization success.
 */
public boolean initializeForTool(MxLoginBean loginBean, SnoozeTaskModel taskModel)
{
	String METHOD_NAME = "initializeForTool()";
	myDebug.enter(METHOD_NAME);

	// should leave this method always with success and allow invalid nodes in the
	// processing chain to be detected in action processing for tool
	boolean success =  true;
	
	// initialize the login bean
	initialize(loginBean, "DeviceAttributes");
	
	// initialize Entitlement Types
	initializeEntitlementTypes();
	
	// initialize countries
	initializeCountries();
	
	// initialize timezones
	initializeTimeZones();
	
	// initialize Salutations
	initializeSalutations();
	
	// Assign snooze task model
	setSnoozeTaskModel(taskModel);
	
 	myDebug.exit(METHOD_NAME);
	return success;
}

/**
 * Initializes System Attributes bean. This method initializes the bean
 * for use with the batch task.
 *
 * @param loginBean MxLoginBean for this session
 * @param taskModel The SystemAttributesTaskModel model for this task
 * @return True if initialization success.
 */
public boolean initializeForSysAttribTool(MxLoginBean loginBean, SystemAttributesTaskModel taskModel)
{
	String METHOD_NAME = "initializeForTool()";
	myDebug.enter(METHOD_NAME);

	// should leave this method always with success and allow invalid nodes in the
	// processing chain to be detected in action processing for tool
	boolean success =  true;
	
	// initialize the login bean
	initialize(loginBean, "DeviceAttributes");
	
	// initialize Entitlement Types
	initializeEntitlementTypes();
	
	// initialize countries
	initializeCountries();
	
	// initialize timezones
	initializeTimeZones();
	
	// initialize Salutations
	initializeSalutations();
	
	// Assign system attributes task model
	setSystemAttributesTaskModel(taskModel);
	
 	myDebug.exit(METHOD_NAME);
	return success;
}


/**
 * Initializes the selection of salutations.
 */
private void initializeSalutations()
{
	// Clear array list (force re-read)
	allSalutations.clear();
	allSalutations.add(BLANKSTRING);
	allSalutations.add(getResourceString("attrib.contact.salutation.mr"));
	allSalutations.add(getResourceString("attrib.contact.salutation.mrs"));
	allSalutations.add(getResourceString("attrib.contact.salutation.ms"));
	allSalutations.add(getResourceString("attrib.contact.salutation.dr"));
}

/**
 * Initializes the selection of entitlement types
 */
private void initializeEntitlementTypes()
{
	// Clear array list (force re-read)
	allEntitlementTypes.clear();
	allEntitlementTypes.put(BLANKSTRING,BLANKSTRING);
	allEntitlementTypes.put(ENTITLEMENTTYPE_CAREPACK,getResourceString("attrib.asset.entitlementType.carepack"));
	allEntitlementTypes.put(ENTITLEMENTTYPE_COMPAQ,getResourceString("attrib.asset.entitlementType.premerger"));
	allEntitlementTypes.put(ENTITLEMENTTYPE_SAID,getResourceString("attrib.asset.entitlementType.said"));
	allEntitlementTypes.put(ENTITLEMENTTYPE_SYSTEMHANDLE,getResourceString("attrib.asset.entitlementType.syshandle"));
}

/**
 * Initializes the selection of countries by using locale-specific code
 */
private void initializeCountries()
{
	// Clear array list (force re-read)
	allCountries.clear();
	
	Locale [] allLocales = Locale.getAvailableLocales(); 
	for (int i=0; i < allLocales.length; i++)
	{
		Locale loc = allLocales[i];
		
		// only add locales with a country code of at least 2 characters
		if (loc.getCountry().length() >= 2)
		{
			myLocaleObject newLoc = new myLocaleObject(loc.getDisplayCountry(myLoginBean.getLocale()),loc.getCountry());
			// contains() uses display-name equality, so locales sharing a country, such as en_US
			// and es_US, give one entry.
			if (!allCountries.contains(newLoc))
			{
				allCountries.add(newLoc);
			}
		}
	}
	// Add the empty country entry at index 0
	allCountries.add(0,new myLocaleObject("",""));
	// Sort the list of myLocaleObject
	Collections.sort(allCountries);
}

/**
 * Initializes the selection of timezone strings
 */
private void initializeTimeZones()
{
	allTimeZones.clear();
	int tzCount = 1;
	String tzProp = "";
	
	// Reads keys attrib.company.timezone.1, .2, ... until the first missing one. A gap in the
	// numbering ends the list early.
	while (tzProp != null)
	{
		tzProp = getResourceString( "attrib.company.timezone." + tzCount, null);
		if (tzProp!=null)
		{
			allTimeZones.add(tzProp);
		}
		tzCount++;
	}
	
}


/**
 * Save the system attributes. This method saves the device attributes from
 * the form parameters and writes the changes to the persistent storage
 * subsystem.
 *
 * @return True if saves successfully.
 */
public boolean saveSystemAttributes()
{
	// Validation errors skip every write. Later failures still leave any partial writes already
	// made.
	boolean attributesValid = validateAttributes();

	// First validate attributes. Don't attempt to update if there is a validation
	// error!
	if (attributesValid)
	{
		try
		{
			// connect to the daemon and get the nodes
			// Due to MxNodeClient behavior we have to get the nodes
			// every time.
			myNode = myNodeClient.getNodeByKey(myNodeId, true);
			// Handle name changes as a special case.
			if (!myNode.getNameString().equals(displayName))
			{
				// A rejected name is reported but the save goes on, so the other attributes can
				// still be stored.
				try
				{
					myNode.setPreferredNodeName(displayName);
					isNameChange = true;
				}
				catch (MxInvalidNodeNameException ex)
				{
					// Unable to save the new name... do other updates without
					// complaining.
					addErrorMessage(getResourceString("error.system.save.invalidNodeName"));
					myDebug.exception(getResourceString("error.system.save.invalidNodeName"));
					myDebug.exception(ex);
					attributesValid = false;
				}
				catch (MxInvalidObjectNameException ex)
				{
					// Unable to save the new name... do other updates without
					// complaining.
					addErrorMessage(getResourceString("error.system.save.invalidNodeName"));
					myDebug.exception(getResourceString("error.system.save.invalidNodeName"));
					myDebug.exception(ex);
					attributesValid = false;
				}
			}

			// Set the lock bits (name lock mask and attribute auto-update mask)
			myNode.setDefaultsMask(nameLock, 1073741824);
			myNode.setDefaultsMask(attributeLock, 16740352);
			
			myNode.setCustSerialNo(customSerialNumber);

			// set country code
			myNode.setSysCountryCode(countryCode);

			
			// set entitlement type, ID and obligation ID
			myNode.setEntitlementType(entitlementType);
			myNode.setEntitlementId(entitlementId);
			myNode.setObligationId(obligationId);
			
			// If attribute lock is set, we attempt to write all the attributes
			// as preferred values. Otherwise, we attempt to do a normal write.
			if (attributeLock)
			{
				myNode.setPreferredProductId(productId);
				myNode.setPreferredAssetNumber(assetNumber);
				myNode.setPreferredContact(contact);
				myNode.setPreferredLocation(location);
				myNode.setPreferredOSNameStr(osDescription);
				myNode.setPreferredOSName(osType);
				myNode.setPreferredOSRevision(osVersion);
				myNode.setPreferredModel(productModel);
				myNode.setPreferredDeviceType(systemType);
				myNode.setPreferredDeviceSubTypes(systemSubtypes);
				myNode.setPreferredSysDescription(hwDescription);
				try
				{
					// A serial number set by discovery is never replaced from the form, whatever
					// the lock setting.
					if (!isSerNumSetByDiscovery())
					{
						myNode.setPreferredSerialNumber(serialNumber);
					}
				}
				catch (MxInvalidNodeOperationException ex)
				{
					// Unable to set the serial number
					addErrorMessage(getResourceString("error.system.save.serialNumCannotBeSet"));
					myDebug.exception(getResourceString("error.system.save.serialNumCannotBeSet"));
					myDebug.exception(ex);
					attributesValid = false;
				}
			}
			else
			{
				myNode.setProductId(productId);
				myNode.setAssetNumber(assetNumber);
				myNode.setContact(contact);
				myNode.setLocation(location);
				myNode.setOSNameStr(osDescription);
				myNode.setOSName(osType);
				myNode.setOSRevision(osVersion);
				myNode.setModel(productModel);
				myNode.setDeviceType(systemType);
				myNode.setDeviceSubTypes(systemSubtypes);
				myNode.setSysDescription(hwDescription);

				if (!isSerNumSetByDiscovery())
				{
					try
					{
						myNode.setPreferredSerialNumber(serialNumber);
					}
					catch (MxInvalidNodeOperationException ex)
					{
						// Unable to set the serial number
						addErrorMessage(getResourceString("error.system.save.serialNumCannotBeSet"));
						myDebug.exception(getResourceString("error.system.save.serialNumCannotBeSet"));
						myDebug.exception(ex);
						attributesValid = false;
					}
				}
			}

			// The node is written before customer and contact data. A failure is recorded in the
			// result but does not stop the later writes.
			attributesValid &= modifyNode();
				
				
			// Modify the company information
			
			// Create a SIM_Customer with only 'fields-to-save' and submit it to dataController
			try
			{
				SIM_Customer companyInfo = normalizeCompanyInfo();
				// save the companyInfo data ONLY if it has SOME data
				// or clear it in dataSource if it was set before
				if (companyInfo.isEmpty())
				{
					// clear all previous company info
					NodeCustomerController.getDefaultController().clearCustomerForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode);
				}
				else if (companyInfo.hasMinimumRequiredFields())
				{
					NodeCustomerController.getDefaultController().setCustomerForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode, companyInfo);
				}
				
				// Create a SIM_Contact with only 'fields-to-save' and submit it to DS
				SIM_Contact simContact = normalizeContactInfo();
				// Save the simContact data ONLY if it has SOME data
				// or clear it in dataSource if it was set before
				if (simContact.isEmpty())
				{
					NodeContactController.getDefaultController().clearContactForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode);
				}
				else if (simContact.hasMinimumRequiredFields())
				{
					NodeContactController.getDefaultController().setContactForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode, simContact);
				}
		
			}
			catch (MxFailedAuthenticationException ex2)
			{
				addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
				myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
				attributesValid = false;
			}
			catch (MxObjectPersistenceException ex1)
			{
				addErrorMessage(getResourceString("error.system.save.objPersistence"));
				myDebug.exception(getResourceString("error.system.save.objPersistence"));
				attributesValid = false;
			}
			catch (MxUndefinedNodeException ex2)
			{
				addErrorMessage(getResourceString("error.system.save.undefinedNode"));
				myDebug.exception(getResourceString("error.system.save.undefinedNode"));
				attributesValid = false;
			}
			catch (MxObjectNotFoundException ex1)
			{
				addErrorMessage(getResourceString("error.system.save.objNotFound"));
				myDebug.exception(getResourceString("error.system.save.objNotFound"));
				attributesValid = false;
			}
			catch (MxInvalidTransactionException ex2)
			{
				addErrorMessage(getResourceString("error.system.save.invalidTrasaction"));
				myDebug.exception(getResourceString("error.system.save.invalidTrasaction"));
				attributesValid = false;
			}
		}
		catch (MxNodeIsLockedException ex)
		{
			// Node is locked
			addErrorMessage(getResourceString("error.system.save.notLocked"));
			myDebug.exception(getResourceString("error.system.save.notLocked"));
			attributesValid = false;
		}
		catch (MxUndefinedNodeException ex)
		{
			// Node does not exist.
			addErrorMessage(getResourceString("error.system.save.undefinedNode"));
			myDebug.exception(getResourceString("error.system.save.undefinedNode"));
			attributesValid = false;
		}
		catch (MxInvalidTransactionException ex)
		{
			// Invalid transaction
			addErrorMessage(getResourceString("error.system.save.invalidTrasaction"));
			myDebug.exception(getResourceString("error.system.save.invalidTrasaction"));
			attributesValid = false;
		}
		catch (MxFailedAuthenticationException ex)
		{
			// The user does not have authorization to modify the system object
			addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
			myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
			attributesValid = false;
		}
		catch (MxInvalidOsRevisionException ex)
		{
			//  OS Revision not initialized
			addErrorMessage(getResourceString("error.system.save.invalidOsRevision"));
			getResourceString("error.system.save.invalidOsRevision");
			attributesValid = false;
		}
	}

	if (myDebug.check(20))
	{
		displayBeanProps();
		myDebug.finer("[DeviceAttributesBean] saveSystemAttributes() success = {0}",Boolean.toString(attributesValid));
	}

	return attributesValid;
}


/**
 * Normalize the company Info fields.
 * 	If trimmed strings are empty they will be NULL so they
 *		do not get tied to a record in the dataSource
 *
 * Using 'setX(...toLowerCase())' methods will always lower-case the strings and
 *		we do not want that to happen
 *
 * @param none
 *
 * @return SIM_Customer with post-operation normalized strings ready to be added to DS
 */
private SIM_Customer normalizeCompanyInfo()
{

	SIM_Customer companyInfo = new SIM_Customer();
	
	companyInfo.setCompanyName(getNormalizedString(companyName));
	companyInfo.setAddress1(getNormalizedString(address1));
	companyInfo.setAddress2(getNormalizedString(address2));
	companyInfo.setCity(getNormalizedString(city));
	companyInfo.setState(getNormalizedString(state));
	companyInfo.setPostalCode(getNormalizedString(postalCode));
	companyInfo.setCountry(getNormalizedString(country));
	companyInfo.setCustTimezone(getNormalizedString(custTimezone));
	
	return companyInfo;

}


/**
 * Normalize the contact Info fields.
 * 	If trimmed strings are empty they will be NULL so they
 *		do not get tied to a record in the dataSource
 *
 * Using 'setX(...toLowerCase())' methods will always lower-case the strings and
 *		we do not want that to happen
 *
 * @param none
 *
 * @return SIM_Contact with post-operation normalized strings ready to be added to DS
 */
private SIM_Contact normalizeContactInfo()
{
	SIM_Contact simContact = new SIM_Contact();
	
	simContact.setContactSalutation(getNormalizedString(contactSalutation));
	simContact.setContactFirstName(getNormalizedString(contactFirstName));
	simContact.setContactLastName(getNormalizedString(contactLastName));
	simContact.setContactPhone(getNormalizedString(contactPhone));
	simContact.setContactTitle(getNormalizedString(contactTitle));
	simContact.setContactEmail(getNormalizedString(contactEmail));
	simContact.setContactOther(getNormalizedString(contactOther));

	return simContact;
	
}


/**
 * Normalize string.
 * If string is empty it will be NULL to guarantee empty data does
 * not get tied to a record in the DS
 * 
 * @return SIM ready string (CAN BE NULL!)
 */
private String getNormalizedString(String str)
{
	// Only an exact empty string becomes null. Whitespace is kept, though most setters trim first.
	if (str != null && str.length() == 0)
	{
		str = null;
	}
	return str;
}


/**
 * Unnormalize string.
 * If string is NULL it will be empty String to guarantee NULL data does
 * not show up in the GUI
 * 
 * @return unnormalized string (NEVER NULL)
 */
private String getUnnormalizedString(String str)
{
	// Null becomes "" so the getters and htmlSafe always receive a string.
	if (str == null)
	{
		str = "";
	}
	return str;
}
	
	

/**
 * Save the system attributes for the tool. This method saves the device attributes that
 * are configured for the current tool.
 *
 * @param request The HttpServletRequest that contains the request parameters
 * @return True if saves successfully.
 */
public boolean saveSystemAttributesForTool(HttpServletRequest request)
{
	boolean attributesValid = true;

	// This is always true. Each property section sets its flag from the "actOnProperty"
	// checkboxes, then copies the request value or clears it.
	if (attributesValid)
	{
		mySysAttribTaskModel.setToBeConfigured(IDX_SYSTEM_NAME,(getParam(request,"resetSystemName").length() > 0));

		// SYSTEM CONTACT
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_CONTACT,requestContains(request,"actOnProperty","contact"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_CONTACT) )
		{
			attributesValid &= validateString(false,contact,getResourceString("attrib.contact"), MAX_FIELD_LENGTH_255);
			// Validation checks the bean field, but the model stores the raw request parameter.
			// The two can differ, for example in trimming.
			mySysAttribTaskModel.setContact(request.getParameter("contact"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setContact("");
		}

		// LOCATION
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_LOCATION,requestContains(request,"actOnProperty","location"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_LOCATION) )
		{
			attributesValid &= validateString(false,location,getResourceString("attrib.location"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setLocation(request.getParameter("location"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setLocation("");
		}

		// SYSTEM TYPE
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_SYSTEM_TYPE,requestContains(request,"actOnProperty","systemType"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_TYPE) )
		{
			mySysAttribTaskModel.setSystemType(request.getParameter("systemType"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setSystemType("");
		}

		// SYSTEM SUBTYPE
		for (int i=0;i<systemSubtypes.size();i++)
		{
			mySysAttribTaskModel.setToBeConfigured(i+IDX_SYSTEM_SUBTYPE0,requestContains(request,"actOnProperty","systemSubtype"+i));
			mySysAttribTaskModel.setSystemSubtype( request.getParameter("systemSubtype"+i), i );
		}

		// PRODUCT MODEL
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_PRODUCT_MODEL,requestContains(request,"actOnProperty","productModel"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_PRODUCT_MODEL) )
		{
			// check syntax
			attributesValid &= validateString(false,productModel,getResourceString("attrib.productModel"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setProductModel(request.getParameter("productModel"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setProductModel("");
		}

		// HW DESCRIPTION
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_HW_DESCRIPTION,requestContains(request,"actOnProperty","hwDescription"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_HW_DESCRIPTION) )
		{
			attributesValid &= validateString(false,hwDescription,getResourceString("attrib.hwDescription"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setHwDescription(request.getParameter("hwDescription"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setHwDescription("");
		}

		// OS TYPE
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_OS_NAME,requestContains(request,"actOnProperty","osType"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_OS_NAME) )
		{
			mySysAttribTaskModel.setOsType(request.getParameter("osType"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setOsType("");
		}
		
		// OS DESCRIPTION
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_OS_DESCRIPTION,requestContains(request,"actOnProperty","osDescription"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_OS_DESCRIPTION) )
		{
			attributesValid &= validateString(false,osDescription,getResourceString("attrib.osDescription"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setOsDescription(request.getParameter("osDescription"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setOsDescription("");
		}

		// OS VERSION
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_OS_VERSION,requestContains(request,"actOnProperty","osVersion"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_OS_VERSION) )
		{
			attributesValid &= validateString(false,osVersion,getResourceString("attrib.osversion"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setOsVersion(request.getParameter("osVersion"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setOsVersion("");
		}

		// ASSET NUMBER
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_ASSET_NUMBER,requestContains(request,"actOnProperty","assetNumber"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_ASSET_NUMBER) )
		{
			attributesValid &= validateString(false,assetNumber,getResourceString("attrib.assetNumber"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setAssetNumber(request.getParameter("assetNumber"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setAssetNumber("");
		}
		
		// PRODUCT ID
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_PRODUCTID,requestContains(request,"actOnProperty","productId"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_PRODUCTID) )
		{
			attributesValid &= validateString(false,productId,getResourceString("attrib.productId"), MAX_FIELD_LENGTH_32);
			mySysAttribTaskModel.setProductId(request.getParameter("productId"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setProductId("");
		}
		
		// COUNTRY CODE
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_COUNTRYCODE,requestContains(request,"actOnProperty","countryCode"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_COUNTRYCODE) )
		{
			attributesValid &= validateString(false,countryCode,getResourceString("attrib.countryCode"), MAX_FIELD_LENGTH_12);
			mySysAttribTaskModel.setCountryCode(request.getParameter("countryCode"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setCountryCode("");
		}
		
		// ENTITLEMENT TYPE
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_ENTITLEMENTTYPE,requestContains(request,"actOnProperty","entitlementType"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_ENTITLEMENTTYPE) )
		{
			attributesValid &= validateString(false,entitlementType,getResourceString("attrib.entitlementType"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setEntitlementType(request.getParameter("entitlementType"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setEntitlementType("");
		}
		
		// ENTITLEMENT ID
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_ENTITLEMENTID,requestContains(request,"actOnProperty","entitlementId"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_ENTITLEMENTID) )
		{
			attributesValid &= validateString(false,entitlementId,getResourceString("attrib.entitlementId"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setEntitlementId(request.getParameter("entitlementId"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setEntitlementId("");
		}
		
		// OBLIGATION ID
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_OBLIGATIONID,requestContains(request,"actOnProperty","obligationId"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_OBLIGATIONID) )
		{
			attributesValid &= validateString(false,obligationId,getResourceString("attrib.obligationId"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setObligationId(request.getParameter("obligationId"));
		}
		else
		{
			// Property is not to be configured... clear value
			mySysAttribTaskModel.setObligationId("");
		}
		
		// COMPANY INFO
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_COMPANYINFO,requestContains(request,"actOnProperty","companyInfo"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_COMPANYINFO) )
		{
			attributesValid &= validateString(false,companyName,getResourceString("attrib.companyName"), MAX_FIELD_LENGTH_120);
			attributesValid &= validateString(false,address1,getResourceString("attrib.address1"), MAX_FIELD_LENGTH_120);
			attributesValid &= validateString(false,address2,getResourceString("attrib.address2"), MAX_FIELD_LENGTH_120);
			attributesValid &= validateString(false,city,getResourceString("attrib.city"), MAX_FIELD_LENGTH_64);
			attributesValid &= validateString(false,state,getResourceString("attrib.state"), MAX_FIELD_LENGTH_12);
			attributesValid &= validateString(false,postalCode,getResourceString("attrib.postalCode"), MAX_FIELD_LENGTH_12);
			attributesValid &= validateString(false,country,getResourceString("attrib.country"), MAX_FIELD_LENGTH_32);
			attributesValid &= validateString(false,custTimezone,getResourceString("attrib.custTimezone"), MAX_FIELD_LENGTH_12);
			mySysAttribTaskModel.setCompanyName(request.getParameter("companyName"));
			mySysAttribTaskModel.setAddress1(request.getParameter("address1"));
			mySysAttribTaskModel.setAddress2(request.getParameter("address2"));
			mySysAttribTaskModel.setCity(request.getParameter("city"));
			mySysAttribTaskModel.setState(request.getParameter("state"));
			mySysAttribTaskModel.setPostalCode(request.getParameter("postalCode"));
			mySysAttribTaskModel.setCountry(request.getParameter("country"));
			mySysAttribTaskModel.setCustTimezone(request.getParameter("custTimezone"));
		}
		else
		{
			// Property is not to be configured... clear values
			mySysAttribTaskModel.setCompanyName("");
			mySysAttribTaskModel.setAddress1("");
			mySysAttribTaskModel.setAddress2("");
			mySysAttribTaskModel.setCity("");
			mySysAttribTaskModel.setState("");
			mySysAttribTaskModel.setPostalCode("");
			mySysAttribTaskModel.setCountry("");
			mySysAttribTaskModel.setCustTimezone("");
		}
		
		// CONTACT INFO
		// validate if property is to be configured
		mySysAttribTaskModel.setToBeConfigured(IDX_CUSTOMERCONTACTINFO,requestContains(request,"actOnProperty","contactInfo"));
		// check syntax
		if ( mySysAttribTaskModel.isToBeConfigured(IDX_CUSTOMERCONTACTINFO) )
		{
			attributesValid &= validateString(false,contactSalutation,getResourceString("attrib.contactSalutation"), MAX_FIELD_LENGTH_8);
			attributesValid &= validateString(false,contactFirstName,getResourceString("attrib.contactFirstName"), MAX_FIELD_LENGTH_120);
			attributesValid &= validateString(false,contactLastName,getResourceString("attrib.contactLastName"), MAX_FIELD_LENGTH_120);
			attributesValid &= validateString(false,contactPhone,getResourceString("attrib.contactPhone"), MAX_FIELD_LENGTH_32);
			attributesValid &= validateString(false,contactTitle,getResourceString("attrib.contactTitle"), MAX_FIELD_LENGTH_64);
			attributesValid &= validateString(false,contactEmail,getResourceString("attrib.contactEmail"), MAX_FIELD_LENGTH_64);
			attributesValid &= validateString(false,contactOther,getResourceString("attrib.contactOther"), MAX_FIELD_LENGTH_255);
			mySysAttribTaskModel.setContactSalutation(request.getParameter("contactSalutation"));
			mySysAttribTaskModel.setContactFirstName(request.getParameter("contactFirstName"));
			mySysAttribTaskModel.setContactLastName(request.getParameter("contactLastName"));
			mySysAttribTaskModel.setContactPhone(request.getParameter("contactPhone"));
			mySysAttribTaskModel.setContactTitle(request.getParameter("contactTitle"));
			mySysAttribTaskModel.setContactEmail(request.getParameter("contactEmail"));
			mySysAttribTaskModel.setContactOther(request.getParameter("contactOther"));
		}
		else
		{
			// Property is not to be configured... clear values
			mySysAttribTaskModel.setContactSalutation("");
			mySysAttribTaskModel.setContactFirstName("");
			mySysAttribTaskModel.setContactLastName("");
			mySysAttribTaskModel.setContactPhone("");
			mySysAttribTaskModel.setContactTitle("");
			mySysAttribTaskModel.setContactEmail("");
			mySysAttribTaskModel.setContactOther("");
		}
		
		// SYS ATTRIB ACTION
		if ( getParam(request,"propertyLock").length() > 0 )
		{
			mySysAttribTaskModel.setPropertyLock(request.getParameter("propertyLock"));
		}
		else
		{
			// Default to attribute locking
			mySysAttribTaskModel.setPropertyLock("lock");
		}
		
	}

	if (myDebug.check(20))
	{
		displayBeanProps();
		myDebug.finer("[DeviceAttributesBean] saveSystemAttributesForTool() success = {0}",Boolean.toString(attributesValid));
	}
	return attributesValid;
}


/**
 * Save the snooze setting. This method writes the new snooze settings to the datastore.
 *
 * @param request The HttpServletRequest that contains the request parameters
 * @return True if saves successfully.
 */
public boolean saveSnoozeSettings(HttpServletRequest request)
{
	boolean success = false;

	try
	{
		// connect to the daemon and get the nodes
		// Due to MxNodeClient behavior we have to get the nodes
		// every time.
		myNode = myNodeClient.getNodeByKey(myNodeId, true);

		// Retrieve the snoozeSettings.
		if (request.getParameter("rbSnooze").equalsIgnoreCase(SNOOZE_OFF))
		{
			myDebug.finer("    rbSnooze = SNOOZE_OFF");
			myNode.setSnoozeTime(0);
		}
		else if (request.getParameter("rbSnooze").equalsIgnoreCase(SNOOZE_ON))
		{
			int snoozeTime = 0;
			try
			{
				// A bad number records an error but still saves 0, which turns the suspend off.
				snoozeTime = Integer.parseInt(request.getParameter("snoozeTime"));
			}
			catch (NumberFormatException ex)
			{
				// Suppress the number format exception... We just default snooze time to "off"
				addErrorMessage(getResourceString("error.suspend.snoozeTime"));
			}
			myDebug.finer("    rbSnooze = SNOOZE_ON ({0} minutes)",Integer.toString(snoozeTime));
			myNode.setSnoozeTime(snoozeTime);
		}
		else
		{
			myDebug.finer("    rbSnooze = SNOOZE_PERMANENT");
			myNode.setSnoozeTime(MxNode.SNOOZE_TIME_INFINITE);
		}
		success = modifyNode();
	}
	catch (MxNodeIsLockedException ex)
	{
		// Node is locked
		addErrorMessage(getResourceString("error.suspend.save.notLocked"));
		myDebug.exception(getResourceString("error.suspend.save.notLocked"));
		myDebug.exception(ex);
	}
	catch (MxUndefinedNodeException ex)
	{
		// Node does not exist.
		addErrorMessage(getResourceString("error.suspend.save.undefinedNode"));
		myDebug.exception(getResourceString("error.suspend.save.undefinedNode"));
		myDebug.exception(ex);
	}
	catch (MxInvalidTransactionException ex)
	{
		// Invalid transaction
		addErrorMessage(getResourceString("error.suspend.save.invalidTrasaction"));
		myDebug.exception(getResourceString("error.suspend.save.invalidTrasaction"));
		myDebug.exception(ex);
	}
	catch (MxFailedAuthenticationException ex)
	{
		// The user does not have authorization to modify the system object
		addErrorMessage(getResourceString("error.suspend.save.failedAuthorization"));
		myDebug.exception(getResourceString("error.suspend.save.failedAuthorization"));
		myDebug.exception(ex);
	}

	myDebug.finer("[DeviceAttributesBean] saveSnoozeSettings() success = {0}",Boolean.toString(success));
	if (myDebug.check(20))
	{
		displayBeanProps();
	}

	return success;
}


/**
 * Save the entitlement disabled setting. This method writes the new entitlement setting to the datastore
 * that will affect entitlement look-up at discovery.
 *
 * @param request The HttpServletRequest that contains the request parameters
 * @return True if saves successfully.
 */
public boolean saveEntitlementDisable(HttpServletRequest request)
{
	boolean success = false;
	// If the checkbox is checked, disable entitlement checks
	entitlementDisabled = (request.getParameter("entitlementDisabled")!=null);
	SIM_NodeEntitlement ne;
	try
	{
		// lookup entitlement.
		ne = NodeEntitlementController.getDefaultController().getNodeEntitlement(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), myNode.getObjectID());
		if (entitlementDisabled)
		{
			ne.setSkipEntitlement(new Integer(1));
		} else
		{
			ne.setSkipEntitlement(new Integer(0));
		}
		NodeEntitlementController.getDefaultController().addOrUpdateEntitlement(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), ne);
		success = true;
	}
	catch (MxObjectNotFoundException ex)
	{
		// Entitlement record did not exist... so force it
		ne = new SIM_NodeEntitlement();
		ne.setNodeID(myNode.getLUID());
		if (entitlementDisabled)
		{
			ne.setSkipEntitlement(new Integer(1));
		}
		else
		{
			ne.setSkipEntitlement(new Integer(0));
		}
		
		try
		{
			NodeEntitlementController.getDefaultController().addOrUpdateEntitlement(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), ne);
			success = true;
		}
		catch (MxException ex3)
		{
			myDebug.finer("[DeviceAttributesBean] saveEntitlementEnable() FAILURE: could create new entitlement {0}",ex3);
		}
	}
	catch (MxException ex3)
	{
		// not found or not accesible
		myDebug.finest("[DeviceAttributesBean] saveEntitlementEnable() FAILURE: could not save entitlementDisabled value {0}",ex3);
	}

	return success;
}


/**
 * Save the snooze setting. This method writes the new snooze settings back into the bean.
 *
 * @param request The HttpServletRequest that contains the request parameters
 * @return True if saves successfully.
 */
public boolean saveSnoozeSettingsForTool(HttpServletRequest request)
{
	boolean success = true;
		
	// Retrieve the snoozeSettings.
	if (request.getParameter("rbSnooze").equalsIgnoreCase(SNOOZE_OFF))
	{
		myDebug.finer("    rbSnooze = SNOOZE_OFF");
		mySnoozeTaskModel.setStrSuspendState("off");
		mySnoozeTaskModel.setSuspendState(0);
	}
	else if (request.getParameter("rbSnooze").equalsIgnoreCase(SNOOZE_ON))
	{
		int snoozeTime = 0;
		try
		{
			// Unlike saveSnoozeSettings, a bad number here also makes the result false.
			snoozeTime = Integer.parseInt(request.getParameter("snoozeTime"));
		}
		catch (NumberFormatException ex)
		{
			// Suppress the number format exception... We just default snooze time to "off"
			addErrorMessage(getResourceString("error.suspend.snoozeTime"));
			success = false;
		}
		myDebug.finer("    rbSnooze = SNOOZE_ON ({0} minutes)",Integer.toString(snoozeTime));
		mySnoozeTaskModel.setStrSuspendState("sometimes");
		mySnoozeTaskModel.setSuspendState(snoozeTime);
	}
	else
	{
		myDebug.finer("    rbSnooze = SNOOZE_PERMANENT");
		mySnoozeTaskModel.setStrSuspendState("always");
		mySnoozeTaskModel.setSuspendState(-1);
	}

 	return success;
}


/**
 * Save the entitlement disabled setting. This method writes the new entitlement setting back into the bean
 *
 * @param request The HttpServletRequest that contains the request parameters
 * @return True if saves successfully.
 */
public boolean saveEntitlementDisableForTool(HttpServletRequest request)
{
	boolean success = true;
	
	// If the checkbox is checked, disable entitlement checks
	if (request.getParameter("entitlementDisabled")!=null)
	{
		myDebug.finer("    entitlementDisabled = checked");
		// Both branches set the op mode, so the task model is switched to entitlement mode either
		// way.
		mySnoozeTaskModel.setOpMode("entitlement");
		mySnoozeTaskModel.setEntitlementSuspended(true);
	}
	else
	{
		myDebug.finer("    entitlementDisabled = NOT checked");
		mySnoozeTaskModel.setOpMode("entitlement");
		mySnoozeTaskModel.setEntitlementSuspended(false);
	}

	return success;
}


/**
 * Gets the GUID of the processed node.
 *
 * @return GUID
 */
public String getNodeGuid()
{
	String guid = "";
	if (myNode != null)
	{
		guid = myNode.getGUID().toString();
	}
	return guid;
}


/**
 * Gets discovered device system name.
 * <p>
 * The method is used to display the original device name so it is clear if the
 * new name was a duplicate or not.
 *
 * @return Default system name
 */
public String getDefaultSystemName()
{
	String name = "";
	if (myNode != null)
	{
		name = myNode.getDiscoveredName().toString();
	}
	return name;
}


/*
 * Indicates if the last time the settings were saved that the display name was changed.
 *
 * @return True if display name changed.

 */
public boolean isDisplayNameChanged()
{
	return displayNameChanged;
}


/**
 * Check if the serial number is set or not. This method returns true if the serial number was
 * set during the discovery process. This value is used to determine if the serial number should
 * be updated in the persistent storage.
 */
private boolean isSerNumSetByDiscovery()
{
	boolean setByDisc = false;
	// Check the defaults mask to determine if the serial number
	// was discovered or manually set by the user. We assume
	// if the defaults flag is not set and that the serial number is present
	// that the serial number was discovered and set.
	if ((!myNode.getDefaultsMask(32768))&&(myNode.getSerialNumber().length() > 0))
	{
		setByDisc = true;
	}
	return setByDisc;
}


/**
 * Write the list of system types.
 * <p>
 * Generates the HTML code that defines the system types.
 *
 * @param out JspWriter to write output
 */
public void displaySystemTypeTags(JspWriter out)
{
	List allSystemTypes = NodeTypeMapper.getDefaultMapper().getLocalizedList(myLoginBean.getLocale());
	Iterator i = allSystemTypes.iterator();
	while (i.hasNext())
	{
		// Get system type and encoded system type from the class mapper based on the selected Locale.
		MxDisplayableEnum item = (MxDisplayableEnum) i.next();
		String displayableSystemType = item.getDisplayStrValue();
		String encodedSystemType     = item.toString();

		// Generate HTML Options code based on each class mapper.
		StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
		sbHtml.append(" value=\"" + encodedSystemType + "\"");

		// We've reached the current system type.
		if (encodedSystemType.equals(systemType))
		{
			sbHtml.append(" selected");
		}
		sbHtml.append(">");
		sbHtml.append(displayableSystemType);
		sbHtml.append("</option>");

		try
		{
			out.println(sbHtml.toString());
		}
		catch (IOException ex)
		{
			myDebug.exception(ex);
		}
	}
}


/**
 * Write the list of system subtypes.
 * <p>
 * Generates the HTML code that defines a single system subtype. This should be called once per number of subtypes
 * in the System Attributes bean.
 *
 * @param out JspWriter to write output
 */
public void displaySystemSubTypeTags(JspWriter out, int index)
{
	List allSystemSubTypes = NodeSubTypeMapper.getDefaultMapper().getLocalizedList(myLoginBean.getLocale());
	Iterator i = allSystemSubTypes.iterator();
	while (i.hasNext())
	{
		// Get system sub type and encoded system sub type from the class mapper based on the selected Locale.
		MxDisplayableEnum item = (MxDisplayableEnum)i.next();

		String displayableSystemSubType = htmlSafe(item.getDisplayStrValue());
		String encodedSystemSubType     = item.toString();

		// Generate HTML Options code based on each class mapper.
		StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
		sbHtml.append(" value=\"" + encodedSystemSubType + "\"");

		// Find the subtype with the current selected index
		if (encodedSystemSubType.equals(systemSubtypes.get(index)))
		{
			sbHtml.append(" selected");
		}
		sbHtml.append(">");
		sbHtml.append(displayableSystemSubType);
		sbHtml.append("</option>");

		try
		{
			out.println(sbHtml.toString());
		}
		catch (IOException ex)
		{
			myDebug.exception(ex);
		}
	}
}


/**
 * Write the list of OS types.
 * <p>
 * Generates the HTML code that defines the operating systems types.
 *
 * @param out JspWriter to write output
 */
public void displayOSTypeTags(JspWriter out)
{

	Collection allOsTypes = MxOsNames_t.getAllEntries();
	Iterator i = allOsTypes.iterator();

	while (i.hasNext()) // through all the OS types
	{
		MxOsNames_t os = (MxOsNames_t)i.next();


		String osName = os.toString();

		// Generate HTML Options code based on each class mapper.
		StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
		sbHtml.append(" value=\"" + os.getOsCode() + "\" ");

		if (os.getOsCode().equals(osType))
		{
			sbHtml.append(" selected");
		}
		sbHtml.append(">");
		sbHtml.append(osName);
		sbHtml.append("</option>");

		try
		{
			out.println(sbHtml.toString());
		}
		catch (IOException ex)
		{
			myDebug.exception(ex);
		}
	} // while (i.hasNext()...)
}


/*
* Write the list of entitlement types.
* <p>
* Generates the HTML code that defines the entitlement types.
*
* @param out JspWriter to write output
*/
public void displayEntitlementTypeTags(JspWriter out)
{
	Iterator it = allEntitlementTypes.entrySet().iterator();
	while (it.hasNext())
	{
		Map.Entry entTypeNameValPair = (Map.Entry)it.next();
		String curEntID = (String)entTypeNameValPair.getKey();
		String curEntName = (String)entTypeNameValPair.getValue();
		
		StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
		sbHtml.append(" value=\"" + curEntID + "\"");
		if (curEntID.equals(entitlementType))
		{
			sbHtml.append(" selected");
		}
		sbHtml.append(">");
		sbHtml.append(curEntName);
		sbHtml.append("</option>");
		
		try
		{
			out.println(sbHtml.toString());
		}
		catch (IOException ex)
		{
			myDebug.exception(ex);
		}
	}
	
}


/**
 * Write the list of country codes.
 * <p>
 * Generates the HTML code that defines the country codes.
 *
 * @param out JspWriter to write output
 */
public void displayCountryCodeTags(JspWriter out)
{
	// Iterate through the list of myLocaleObject objects
	Iterator i = allCountries.iterator();
	while (i.hasNext())
	{
		myLocaleObject myLoc = (myLocaleObject)i.next();
		String curCountryCode = myLoc.getLocaleCountryCode();
		
		// The blank entry is left out here. The form gets its empty choice from elsewhere.
		if (curCountryCode!=null && !curCountryCode.equals("") )
		{
		
			// Generate HTML Options code based on each class mapper.
			StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
			sbHtml.append(" value=\"" + curCountryCode + "\"");
			
			// Find the code with the current selected index
			if (curCountryCode.equals(countryCode))
			{
				sbHtml.append(" selected");
			}
			
			sbHtml.append(">");
			sbHtml.append(myLoc.getLocaleDisplayName());
			sbHtml.append("</option>");
			
			try
			{
				out.println(sbHtml.toString());
			}
			catch (IOException ex)
			{
				myDebug.exception(ex);
			}
		}
	}
}


/**
 * Write the list of TimeZones.
 * <p>
 * Generates the HTML code that defines the timezones.
 *
 * @param out JspWriter to write output
 */
public void displayTimeZoneTags(JspWriter out)
{
	
	// Add the blank timezone as the first entry
	try
	{
		StringBuffer sbDefault = new StringBuffer("\t\t\t<option value=\"\">");
		sbDefault.append(getResourceString("attrib.company.timezone.none"));
		sbDefault.append("</option>");
		out.println(sbDefault.toString());
	}
	catch (IOException ex)
	{
		myDebug.exception(ex);
	}
	
	// Iterate through the list of timezone strings
	Iterator i = allTimeZones.iterator();
	while (i.hasNext())
	{
		/*
		 * replacing GMT+0:00 with GMT for better readability;
		 * note: the replacement is for displaying only;
		 * the value attribute retains the old property value (GMT+0:00)
		 * so the DB and existing customer configurations remain unaffected
		 */
		String curTz = (String)i.next();
		String displayTz = curTz;
		// Matches the thirteenth timezone entry only to change its label. The option value stays
		// the stored string, so saved data still matches.
		if(	displayTz.equals(getResourceString("attrib.company.timezone.13"))){
			displayTz = getResourceString("attrib.company.timezone.GMT");
		}
		
		// Generate HTML Options code based on each class mapper.
		StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
		sbHtml.append(" value=\"" + curTz + "\"");
		
		// Find the code with the current selected index
		if (curTz.equals(custTimezone))
		{
			sbHtml.append(" selected");
		}
		
		sbHtml.append(">");
		sbHtml.append(displayTz);
		sbHtml.append("</option>");
		
		try
		{
			out.println(sbHtml.toString());
		}
		catch (IOException ex)
		{
			myDebug.exception(ex);
		}
	}
}


/**
 * Write the list of Contact Salutations.
 * <p>
 * Generates the HTML code that defines the contact salutations.
 *
 * @param out JspWriter to write output
 */
public void displayContactSalutationTags(JspWriter out)
{
	// Iterate through the list of Contact Salutations
	Iterator i = allSalutations.iterator();
	while (i.hasNext())
	{
		String sal = (String)i.next();
				
		// Generate HTML Options code based on each class mapper.
		StringBuffer sbHtml = new StringBuffer("\t\t\t<option");
		sbHtml.append(" value=\"" + sal + "\" ");
		
		// Find the salutation with the current selected index
		if (sal.equals(contactSalutation))
		{
			sbHtml.append(" selected");
		}
		
		sbHtml.append(">");
		sbHtml.append(sal);
		sbHtml.append("</option>");
		
		try
		{
			out.println(sbHtml.toString());
		}
		catch (IOException ex)
		{
			myDebug.exception(ex);
		}
	}
}


/**
 * Displays properties in HTML table.
 *
 * @param out JspWriter
 * @throws IOException If there is an error writing to JspWriter
 */
public void displayBeanPropsHtml(JspWriter out) throws IOException
{
	StringBuffer sb = new StringBuffer();

	Iterator i = errorMessageList.iterator();
	while (i.hasNext())
	{
		sb.append("<LI>" + (String)i.next() + "<BR>");
	}
	debugTableStart(out,"BEAN PROPERTIES FOR DeviceAttributesBean");
	displayDebugTableRow(out,"errorMessageList",fixBlankHtmlString(sb.toString()));
	// Output all public get x() variables.
	displayDebugTableRow(out,"displayName",fixBlankHtmlString(displayName));
	displayDebugTableRow(out,"systemType",fixBlankHtmlString(systemType));	
	for (int i1=0;i1<systemSubtypes.size();i1++)
	{
		displayDebugTableRow(out,"systemSubtype["+i1+"]",fixBlankHtmlString((String)systemSubtypes.get(i1)));
	}
	displayDebugTableRow(out,"productModel",fixBlankHtmlString(productModel));
	displayDebugTableRow(out,"contact",fixBlankHtmlString(contact));
	displayDebugTableRow(out,"location",fixBlankHtmlString(location));
	displayDebugTableRow(out,"assetNumber",fixBlankHtmlString(assetNumber));
	displayDebugTableRow(out,"hwDescription",fixBlankHtmlString(hwDescription));
	displayDebugTableRow(out,"osDescription",fixBlankHtmlString(osDescription));
	displayDebugTableRow(out,"osType",fixBlankHtmlString(osType));
	displayDebugTableRow(out,"osVersion",fixBlankHtmlString(osVersion));
	displayDebugTableRow(out,"serialNumber",fixBlankHtmlString(serialNumber));
	displayDebugTableRow(out,"customSerialNumber",fixBlankHtmlString(customSerialNumber));
	displayDebugTableRow(out,"productId",fixBlankHtmlString(productId));
	displayDebugTableRow(out,"countryCode",fixBlankHtmlString(countryCode));
	displayDebugTableRow(out,"entitlementType",fixBlankHtmlString(entitlementType));
	displayDebugTableRow(out,"entitlementId",fixBlankHtmlString(entitlementId));
	displayDebugTableRow(out,"obligationId",fixBlankHtmlString(obligationId));
	displayDebugTableRow(out,"companyName",fixBlankHtmlString(companyName));
	displayDebugTableRow(out,"address1",fixBlankHtmlString(address1));
	displayDebugTableRow(out,"address2",fixBlankHtmlString(address2));
	displayDebugTableRow(out,"city",fixBlankHtmlString(city));
	displayDebugTableRow(out,"state",fixBlankHtmlString(state));
	displayDebugTableRow(out,"postalCode",fixBlankHtmlString(postalCode));
	displayDebugTableRow(out,"country",fixBlankHtmlString(country));
	displayDebugTableRow(out,"custTimezone",fixBlankHtmlString(custTimezone));
	displayDebugTableRow(out,"contactSalutation",fixBlankHtmlString(contactSalutation));
	displayDebugTableRow(out,"contactFirstName",fixBlankHtmlString(contactFirstName));
	displayDebugTableRow(out,"contactLastName",fixBlankHtmlString(contactLastName));
	displayDebugTableRow(out,"contactPhone",fixBlankHtmlString(contactPhone));
	displayDebugTableRow(out,"contactTitle",fixBlankHtmlString(contactTitle));
	displayDebugTableRow(out,"contactEmail",fixBlankHtmlString(contactEmail));
	displayDebugTableRow(out,"contactOther",fixBlankHtmlString(contactOther));
	displayDebugTableRow(out,"attributeLock",""+attributeLock);
	displayDebugTableRow(out,"attributeLockForTool",""+attributeLockForTool);
	displayDebugTableRow(out,"entitlementDisabled",""+entitlementDisabled);
	displayDebugTableRow(out,"entitlementDisabledForTool",""+entitlementDisabledForTool);
	displayDebugTableRow(out,"nameLock",""+nameLock);
	displayDebugTableRow(out,"snoozeSetting",""+snoozeSetting+" (SNOOZE_OFF="+SNOOZE_OFF+", SNOOZE_ON="+SNOOZE_ON+", SNOOZE_PERMANENT="+SNOOZE_PERMANENT+", SNOOZE_NEVER="+SNOOZE_NEVER+")");
	if (mySysAttribTaskModel != null)
	{
		displayDebugTableRow(out,"Configure system name?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_NAME)+"");
		displayDebugTableRow(out,"Configure system type?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_TYPE)+"");
		
		displayDebugTableRow(out,"Configure system subtype 0?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE0)+"");
		displayDebugTableRow(out,"Configure system subtype 1?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE1)+"");
		displayDebugTableRow(out,"Configure system subtype 2?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE2)+"");
		displayDebugTableRow(out,"Configure system subtype 3?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE3)+"");
		displayDebugTableRow(out,"Configure system subtype 4?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE4)+"");
		displayDebugTableRow(out,"Configure system subtype 5?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE5)+"");
		displayDebugTableRow(out,"Configure system subtype 6?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE6)+"");
		displayDebugTableRow(out,"Configure system subtype 7?", mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE7)+"");
		
		displayDebugTableRow(out,"Configure product model?", mySysAttribTaskModel.isToBeConfigured(IDX_PRODUCT_MODEL)+"");
		displayDebugTableRow(out,"Configure hw description?", mySysAttribTaskModel.isToBeConfigured(IDX_HW_DESCRIPTION)+"");
		displayDebugTableRow(out,"Configure os name?", mySysAttribTaskModel.isToBeConfigured(IDX_OS_NAME)+"");
		displayDebugTableRow(out,"Configure os description?", mySysAttribTaskModel.isToBeConfigured(IDX_OS_DESCRIPTION)+"");
		displayDebugTableRow(out,"Configure os version?", mySysAttribTaskModel.isToBeConfigured(IDX_OS_VERSION)+"");
		displayDebugTableRow(out,"Configure contact?", mySysAttribTaskModel.isToBeConfigured(IDX_CONTACT)+"");
		displayDebugTableRow(out,"Configure location?", mySysAttribTaskModel.isToBeConfigured(IDX_LOCATION)+"");
		displayDebugTableRow(out,"Configure asset number?", mySysAttribTaskModel.isToBeConfigured(IDX_ASSET_NUMBER)+"");
	}
	debugTableFinish(out);
}


/**
 * Display properties.
 */
public void displayBeanProps()
{
	System.out.println("");
	System.out.println("BEAN PROPERTIES FOR DeviceAttributesBean");
	System.out.println("\tdisplayName = " + displayName);
	System.out.println("\tsystemType = " + systemType);
	for (int i=0;i<systemSubtypes.size();i++)
	{
		System.out.println("\tsystemSubtype[" + i + " = " + systemSubtypes.get(i));
	}
	System.out.println("\tproductModel = " + productModel);
	System.out.println("\tdisplayName = " + displayName);
	System.out.println("\tcontact = " + contact);
	System.out.println("\tlocation = " + location);
	System.out.println("\tassetNumber = " + assetNumber);
	System.out.println("\tcustomSerialNumber = " + customSerialNumber);
	System.out.println("\tproductId = " + productId);
	System.out.println("\tcountryCode = " + countryCode);
	System.out.println("\tentitlementType = " + entitlementType);
	System.out.println("\tentitlementId = " + entitlementId);
	System.out.println("\tobligationId = " + obligationId);
	System.out.println("\tcompanyName = " + companyName);
	System.out.println("\taddress1 = " + address1);
	System.out.println("\taddress2 = " + address2);
	System.out.println("\tcity = " + city);
	System.out.println("\tstate = " + state);
	System.out.println("\tpostalCode = " + postalCode);
	System.out.println("\tcountry = " + country);
	System.out.println("\tcustTimezone = " + custTimezone);
	System.out.println("\tcontactSalutation = " + contactSalutation);
	System.out.println("\tcontactFirstName = " + contactFirstName);
	System.out.println("\tcontactLastName = " + contactLastName);
	System.out.println("\tcontactPhone = " + contactPhone);
	System.out.println("\tcontactTitle = " + contactTitle);
	System.out.println("\tcontactEmail = " + contactEmail);
	System.out.println("\tcontactOther = " + contactOther);
	System.out.println("\thwDescription = " + hwDescription);
	System.out.println("\tosDescription = " + osDescription);
	System.out.println("\tosType = " + osType);
	System.out.println("\tosVersion = " + osVersion);
	System.out.println("\tserialNumber = " + serialNumber);
	System.out.println("\tattributeLock = " + attributeLock);
	System.out.println("\tattributeLockForTool = " + attributeLockForTool);
	System.out.println("\tentitlementDisabled = " + entitlementDisabled);
	System.out.println("\tentitlementDisabledForTool = " + entitlementDisabledForTool);
	System.out.println("\tnameLock = " + nameLock);
	System.out.println("\tsnoozeSetting = " + snoozeSetting+" (SNOOZE_OFF="+SNOOZE_OFF+", SNOOZE_ON="+SNOOZE_ON+", SNOOZE_PERMANENT="+SNOOZE_PERMANENT+", SNOOZE_NEVER="+SNOOZE_NEVER+")");
	System.out.println("\tnameLock = " + nameLock);
	if (mySysAttribTaskModel != null)
	{
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_NAME)     = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_NAME)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_TYPE)     = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_TYPE)+"");
		
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE0)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE0)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE1)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE1)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE2)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE2)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE3)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE3)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE4)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE4)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE5)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE5)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE6)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE6)+"");
		System.out.println("\tisToBeConfigured(IDX_SYSTEM_SUBTYPE7)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_SYSTEM_SUBTYPE7)+"");
				
		System.out.println("\tisToBeConfigured(IDX_PRODUCT_MODEL)   = " + mySysAttribTaskModel.isToBeConfigured(IDX_PRODUCT_MODEL)+"");
		System.out.println("\tisToBeConfigured(IDX_HW_DESCRIPTION)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_HW_DESCRIPTION)+"");
		System.out.println("\tisToBeConfigured(IDX_OS_NAME)         = " + mySysAttribTaskModel.isToBeConfigured(IDX_OS_NAME)+"");
		System.out.println("\tisToBeConfigured(IDX_OS_DESCRIPTION)  = " + mySysAttribTaskModel.isToBeConfigured(IDX_OS_DESCRIPTION)+"");
		System.out.println("\tisToBeConfigured(IDX_OS_VERSION)      = " + mySysAttribTaskModel.isToBeConfigured(IDX_OS_VERSION)+"");
		System.out.println("\tisToBeConfigured(IDX_CONTACT)         = " + mySysAttribTaskModel.isToBeConfigured(IDX_CONTACT)+"");
		System.out.println("\tisToBeConfigured(IDX_LOCATION)        = " + mySysAttribTaskModel.isToBeConfigured(IDX_LOCATION)+"");
		System.out.println("\tisToBeConfigured(IDX_ASSET_NUMBER)    = " + mySysAttribTaskModel.isToBeConfigured(IDX_ASSET_NUMBER)+"");
	}
}


/**
 * Modifies the node object.
 * <p>
 * Writes the node changes to the data store.
 *
 * @return True if modification was successful, otherwise false.
 */
private boolean modifyNode()
{
	boolean success = false;


	try
	{
		// Modify the node with or without an associated name change.
		if (isNameChange)
		{
			// Both branches make the same call, so isNameChange has no effect on this write.
			myNodeClient.modifyNode(myNode, true);
		}
		else
		{
			myNodeClient.modifyNode(myNode, true);
		}
		success = true;
	}
	catch (MxNodeIsNotLockedException ex2)
	{
		// Node is not locked
		addErrorMessage(getResourceString("error.system.save.notLocked"));
		myDebug.exception(getResourceString("error.system.save.notLocked"));
		myDebug.exception(ex2);
	}
	catch (MxUndefinedNodeException ex2)
	{
		// Node does not exist.
		addErrorMessage(getResourceString("error.system.save.undefinedNode"));
		myDebug.exception(getResourceString("error.system.save.undefinedNode"));
		myDebug.exception(ex2);
	}
	catch (MxInvalidNodeOperationException ex2)
	{
		addErrorMessage(getResourceString("error.system.save.invalidNodeOp"));
		myDebug.exception(getResourceString("error.system.save.invalidNodeOp"));
		myDebug.exception(ex2);
	}
	catch (MxDuplicateNodeException ex2)
	{
		addErrorMessage(getResourceString("error.system.name.duplicateNodeName"));
		myDebug.exception(getResourceString("error.system.name.duplicateNodeName"));
		myDebug.exception(ex2);
	}
	catch (MxObjectPersistenceException ex2)
	{
		addErrorMessage(getResourceString("error.system.save.objPersistence"));
		myDebug.exception(getResourceString("error.system.save.objPersistence"));
		myDebug.exception(ex2);
	}
	catch (MxInvalidTransactionException ex2)
	{
		// Invalid transaction
		addErrorMessage(getResourceString("error.system.save.invalidTrasaction"));
		myDebug.exception(getResourceString("error.system.save.invalidTrasaction"));
		myDebug.exception(ex2);
	}
	catch (MxFailedAuthenticationException ex2)
	{
		// The user does not have authorization to modify the system object
		addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(ex2);
	}
	catch (MxUnauthorizedUserException ex)
	{
		// The user does not have authorization to modify the system object
		addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(ex);
	}
	catch (MxUndefinedUserException ex)
	{
		// The user does not have authorization to modify the system object
		addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(ex);
	}
	catch (MxInvalidUserException ex)
	{
		// The user does not have authorization to modify the system object
		addErrorMessage(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(getResourceString("error.system.save.failedAuthorization"));
		myDebug.exception(ex);
	}

	return success;
}


/**
 * Validates form attribute values. This method is called before saving the changes
 * permanently to the data store.
 *
 * @return True if the form attributes are valid
 */
private boolean validateAttributes()
{
	// Each check runs, not short-circuited, so every error message for the form is collected.
	boolean success = true;

	// Check for null values and length limits.
	success = validateString(false,productModel,getResourceString("attrib.productModel"), MAX_FIELD_LENGTH_255);
	success &= validateString(false,contact,getResourceString("attrib.contact"), MAX_FIELD_LENGTH_255);
	success &= validateString(false,location,getResourceString("attrib.location"), MAX_FIELD_LENGTH_255);
	success &= validateString(false,assetNumber,getResourceString("attrib.assetNumber"), MAX_FIELD_LENGTH_255);
	
	success &= validateString(false,customSerialNumber,getResourceString("attrib.asset.customSerialNumber"), MAX_FIELD_LENGTH_32);
	success &= validateString(false,productId,getResourceString("attrib.asset.productId"), MAX_FIELD_LENGTH_32);
	success &= validateString(false,countryCode,getResourceString("attrib.asset.countryCode"), MAX_FIELD_LENGTH_16);
	success &= validateString(false,entitlementType,getResourceString("attrib.asset.entitlementType"), MAX_FIELD_LENGTH_32);
	success &= validateString(false,entitlementId,getResourceString("attrib.asset.entitlementId"), MAX_FIELD_LENGTH_32);
	success &= validateString(false,obligationId,getResourceString("attrib.asset.obligationId"), MAX_FIELD_LENGTH_32);
	
	success &= validateCompanyInfo();
	success &= validateContactInfo();
	
	// we don't care about the System Subtype List strings because they are from a predefined list
	
	success &= validateString(false,hwDescription,getResourceString("attrib.hwDescription"), MAX_FIELD_LENGTH_255);
	success &= validateString(false,osDescription,getResourceString("attrib.osDescription"), MAX_FIELD_LENGTH_255);
	// OS version and serial number allow 80 chars here, but the tool path allows 255 for OS
	// version.
	success &= validateString(false,osVersion,getResourceString("attrib.osversion"), MAX_FIELD_LENGTH_80);
	success &= validateString(false,serialNumber,getResourceString("attrib.serialNumber"), MAX_FIELD_LENGTH_80);

	return success;
}

/**
 * Validates Company Information form fields.
 * @return True if all of the fields are valid
 */
private boolean validateCompanyInfo()
{
	boolean success = true;
	
	if (isCompanyInfoPresent())
	{
		// Once any company field is filled, company name, address1, city, state and timezone
		// become required. The postal code and country limits are checked only when those are
		// present.
		success = !isEmptyString(companyName);
		success &= !isEmptyString(address1);
		success &= !isEmptyString(city);
		success &= !isEmptyString(state);
		success &= !isEmptyString(custTimezone);
		
		if (success)
		{
			success  = validateString(false,companyName,getResourceString("attrib.company.name"), MAX_FIELD_LENGTH_120);
			success  &= validateString(false,address1,getResourceString("attrib.company.address1"), MAX_FIELD_LENGTH_120);
			success  &= validateString(true,address2,getResourceString("attrib.company.address2"), MAX_FIELD_LENGTH_120);
			success  &= validateString(false,city,getResourceString("attrib.company.city"), MAX_FIELD_LENGTH_64);
			success  &= validateString(false,state,getResourceString("attrib.company.state"), MAX_FIELD_LENGTH_12);
			success  &= validateString(false,postalCode,getResourceString("attrib.company.postalCode"), MAX_FIELD_LENGTH_12);
			success  &= validateString(true,country,getResourceString("attrib.company.country"), MAX_FIELD_LENGTH_32);
		}
		else
		{
			addErrorMessage(getResourceString("error.system.save.companyInfo.missingRequired"));
		}
	}
	
	return success;
}

private boolean isCompanyInfoPresent()
{
	boolean infoPresent;
	infoPresent = !isEmptyString(companyName);
	infoPresent |= !isEmptyString(address1);
	infoPresent |= !isEmptyString(address2);
	infoPresent |= !isEmptyString(city);
	infoPresent |= !isEmptyString(state);
	infoPresent |= !isEmptyString(postalCode);
	infoPresent |= !isEmptyString(country);
	infoPresent |= !isEmptyString(custTimezone);

	return infoPresent;
}
	
/**
 * Validates Contact Information form fields.
 * @return True if all of the fields are valid
 */
private boolean validateContactInfo()
{
	boolean success = true;

	// This value is not read again. The required-field check below uses isContactInfoPresent.
	boolean infoPresent = !isEmptyString(contactFirstName);
	infoPresent &= !isEmptyString(contactLastName);
	
	if (isContactInfoPresent())
	{
		// Check the minimum required fields for validity
		success = !isEmptyString(contactFirstName);
		success &= !isEmptyString(contactLastName);
		success &= !isEmptyString(contactPhone);
		success &= !isEmptyString(contactEmail);
		
		if (success)
		{
			success  = validateString(true,contactSalutation,getResourceString("attrib.contact.salutation"), MAX_FIELD_LENGTH_8); 
			success  &= validateString(false,contactFirstName,getResourceString("attrib.contact.name.first"), MAX_FIELD_LENGTH_120);
			success  &= validateString(false,contactLastName,getResourceString("attrib.contact.name.last"), MAX_FIELD_LENGTH_120);
			success  &= validateString(true,contactTitle,getResourceString("attrib.contact.jobTitle"), MAX_FIELD_LENGTH_64);
			success  &= validateString(true,contactEmail,getResourceString("attrib.contact.email"), MAX_FIELD_LENGTH_64);
			success  &= validateString(true,contactPhone,getResourceString("attrib.contact.phone"), MAX_FIELD_LENGTH_32);
			success  &= validateString(true,contactOther,getResourceString("attrib.contact.other"), MAX_FIELD_LENGTH_255);
		}
		else
		{
			addErrorMessage(getResourceString("error.system.save.contactInfo.missingRequired"));
		}
	}
	
	return success;
}

private boolean isContactInfoPresent()
{
	boolean infoPresent = !isEmptyString(contactFirstName);
	infoPresent |= !isEmptyString(contactLastName);
	infoPresent |= !isEmptyString(contactSalutation);
	infoPresent |= !isEmptyString(contactTitle);
	infoPresent |= !isEmptyString(contactPhone);
	infoPresent |= !isEmptyString(contactTitle);
	infoPresent |= !isEmptyString(contactEmail);
	infoPresent |= !isEmptyString(contactOther);

	return infoPresent;
}

	
private boolean isEmptyString(String str)
{
	// Only null and "" count as empty. Whitespace does not.
	return ( str==null || ( str!=null && str.length()==0 ));
}

/**
 * bNullOK only controls the null check. Length is checked in chars against maxLength, so 256 chars
 * fails a 255 limit with the limit shown in the message.
 */
private boolean validateString(boolean bNullOK, String fieldValue, String displayableFieldName, int maxLength)
{
	boolean success = true;
	if ((!bNullOK) && (fieldValue == null))
	{
		addErrorMessage(displayableFieldName + ": " + getResourceString("error.system.save.null"));
		success = false;
	}
	else if ((fieldValue != null) && (fieldValue.length() > maxLength))
	{
		addErrorMessage(displayableFieldName + ": " + getResourceString("error.system.save.tooLong") + ": " + maxLength);
		success = false;
	}
	return success;
}


public boolean isNodeDeleted()
{
	boolean isDeleted = false;
	if (myNodeClient == null)
	{
		// connect to the daemon and get the nodes
		myNodeClient = myLoginBean.getNodeClient();
	}
	MxNode node = null;
	try
	{
		// Any lookup failure counts as deleted.
		node = myNodeClient.getNodeByKey(myNodeId, false);
		isDeleted = ((node == null)||(node.isDeviceDeleted()));
	}
	catch (MxException ex)
	{
		isDeleted = true;
	}
	return isDeleted;
}


/**
 * Checks whether the currently active user can access the given Tool
 * @param targetToolId The tool id that is targeted
 * @return true if the user is authorized for this tool
 */
public boolean isUserAuthorizedForTool(String targetToolId)
{
	boolean bAuthorized = false;
	List authorizedToolList;
	try
	{
		authorizedToolList = myLoginBean.getToolClient().getToolsForSessionUser();
		Iterator iter = authorizedToolList.iterator();
		while (iter.hasNext()) {
			// A bad entry, such as a failed cast, is skipped so the rest of the list is still
			// checked.
			try
			{
				MxTool tool = (MxTool) iter.next();
				String curToolId = tool.getClientAttribute("tool-id");
				if ((curToolId != null) && (curToolId.equals(targetToolId)))
				{
					bAuthorized = true;
					break;
				}
			}
			catch (Exception ex) {
				// do nothing. We do not trap this exception, since we need to continue going through the tool list
			}
		}
	}
	catch (MxException ex) {
		// Do nothing. Lets return false;
	}
	
	return bAuthorized;
}


/**
 * Checks whether the currently active user can access the tool for the specified device Id
 * This function should only be called after the tool has been determined to be allowed for the current user
 * through the general Tool check, bAuthorized of which indicates can the user access the tool and
 * the device (toolNodeList) allows him for that tool.
 * @param targetToolId The tool id that is targeted
 * @param devId	The device ID for which the process should be checked.
 * @return true if the user is authorized for this tool
 */
public boolean isUserAuthorizedForToolAndNode(String targetToolId, String devId)
{
	boolean bAuthorized = false;
	ArrayList myNodeList = new ArrayList();
	List authorizedTools = null;

	try
	{
		// Retrieve the node and create the NodeList for the intersection method
		int deviceId = Integer.parseInt(devId);
		MxNode candidateNode = myNodeClient.getNodeByKey(deviceId, false);
		myNodeList.add(candidateNode.getObjectID());
		// check, can that user access the specific tool on the specific device:
		authorizedTools = myLoginBean.getToolClient().getToolsForSessionUserAndNodes(myNodeList);
	}
	catch (NumberFormatException ex1)
	{
	}
	catch (MxException ex)
	{
	}
	catch (Exception ex) {
		// do nothing. We do not trap these exceptions, since we still need to continue
	}

	if ((authorizedTools != null) && (authorizedTools.size()>0))
	{
		// check if tool names match between the given toolId and the toolNode intersection list
		Iterator i = authorizedTools.iterator();
		while (i.hasNext())
		{
			MxTool tool = (MxTool) i.next();
			String toolId= tool.getClientAttribute("tool-id");
			if ((toolId != null) && toolId.equals(targetToolId))
			{
				bAuthorized = true;
				break;
			}
		}
	}

	return bAuthorized;
}



/**
 * Country entry for the drop-down. Equality and ordering both use only the display name, so two
 * locales that share a localized country name count as one entry. Display names are never null
 * here because initializeCountries always passes a string.
 */
class myLocaleObject implements Comparable
{
	private String myDisplayName;
	private String myCountryCode;
	
	myLocaleObject(String name, String code)
	{
		myDisplayName = name;
		myCountryCode = code;
	}
	
	public String getLocaleDisplayName()
	{
		return myDisplayName;
	}
	
	public String getLocaleCountryCode()
	{
		return myCountryCode;
	}

	
	/**
	 * Sorting is by display name in natural String order, which is case-sensitive, not locale
	 * collation. A non-myLocaleObject argument compares as equal (0).
	 */
	public int compareTo(Object o)
	{
		int retVal = 0;
		if (o instanceof myLocaleObject)
		{
			// Comparison based upon the Display Name strings
			retVal = myDisplayName.compareTo(((myLocaleObject)o).getLocaleDisplayName());
		}
		return retVal;
	}
	
	/**
	 * hashCode is not overridden, so this class works with List.contains but not as a key in a
	 * hash-based collection.
	 */
	public boolean equals(Object o)
	{
		boolean match = false;
		// Comparison based on the Display Name strings
		if (o instanceof myLocaleObject)
		{
			match = myDisplayName.equals(((myLocaleObject)o)
										 .getLocaleDisplayName());
		}
		return match;
	}
	
}

}
