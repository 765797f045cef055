/*
 * Holds the values for a system attributes task: identification strings, operating system details,
 * entitlement, company and customer contact data, a lock setting, and one flag per attribute index
 * saying whether that value is to be configured. Callers fill it through plain accessors, with the
 * IDX constants addressing the flag array. writeXeXmlDataString turns the state into an XML string
 * and readXeXmlData reads it back by property name, so both must use the same names. clone gives
 * an independent copy, and setConfiguration reads Java-serialized bytes through a class filter.
 */
package com.hp.mx.core.tools.systemattributes;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.w3c.dom.Node;

/**
 * Extends TaskUserParameters, whose own XML output is nested inside this class's output. Every
 * String attribute starts as "" and every subtype slot as DONT_CARE_STRING, so the getters return
 * non-null values until a caller stores null.
 */
public class SystemAttributesTaskModel extends TaskUserParameters {

    /*************************************
     * Static Variables
     *************************************/

    private static DebugSubsystem myDebug =
            new DebugSubsystem(
                    SystemAttributesTaskModel.class,
                    "Debug setting for the System Attributes tool");

    // Static value for a Don't care String
    public static final String DONT_CARE_STRING = "";

    // Static value for a Don't care Int
    public static final int DONT_CARE_INT = -88;

    // Locked string
    public static final String LOCK = "lock";

    // Unlocked String
    public static final String UNLOCK = "unlock";

    // Ignore String
    public static final String IGNORE = "ignore";

    // True String
    public static final String SA_TRUE = "true";

    // False String
    public static final String SA_FALSE = "false";

    /**
     * Length of systemSubtypes. getSystemSubtype and setSystemSubtype hard-code the same bounds, 0
     * to 7, and IDX_SYSTEM_SUBTYPE0 to IDX_SYSTEM_SUBTYPE7 cover exactly eight slots, so all of
     * these have to change together.
     */
    public static final int NUM_SUBTYPES = 8;

    /*************************************
     * Instance Variables
     *************************************/

    // System Attribute Error Code
    private int errorCode = 0;

    // System Attributes
    private String contact = "";
    private String location = "";
    private String systemType = "";
    /**
     * Each slot is set to DONT_CARE_STRING by the constructor. getSystemSubTypes hands out this
     * array reference and setSystemSubTypes replaces it, neither of them copying.
     */
    private String[] systemSubtypes = new String[NUM_SUBTYPES];
    private String productModel = "";
    private String hwDescription = "";
    private String osType = "";
    private String osDescription = "";
    private String osVersion = "";

    // "EE" system attributes
    private String assetNumber = "";
    private String customSerialNumber = "";
    private String productId = "";
    private String countryCode = "";

    // EE Entitlement
    private String entitlementType = "";
    private String entitlementId = "";
    private String obligationId = "";

    // Company information
    private String companyName = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String postalCode = "";
    private String country = "";
    private String custTimezone = "";

    // Customer Contact info
    private String contactSalutation = "";
    private String contactFirstName = "";
    private String contactLastName = "";
    private String contactPhone = "";
    private String contactTitle = "";
    private String contactEmail = "";
    private String contactOther = "";

    // Property locks and enables
    private String propertyLock = LOCK;
    /**
     * Kept as text, starting at SA_FALSE, and written and read as a string property like the other
     * attributes.
     */
    private String entitlementDisabled = SA_FALSE;

    // Fields to hold the values to be configured
    public static final int NUM_IDX_PROPERTIES = 26;
    /**
     * Holds one flag per IDX constant below, all false after construction. NUM_IDX_PROPERTIES must
     * stay one more than the highest index, 25. Each index also becomes a toBeConfigured_<i>
     * property in the XML.
     */
    private boolean toBeConfigured[] = new boolean[NUM_IDX_PROPERTIES];

    // Unique Indexes for the value that will be configured
    public static final int IDX_SYSTEM_NAME = 0;
    public static final int IDX_SYSTEM_TYPE = 1;
    /**
     * The subtype indexes are consecutive, so the flag for subtype slot i is at
     * IDX_SYSTEM_SUBTYPE0 + i; for example, slot 3 maps to 2 + 3 = 5, which is
     * IDX_SYSTEM_SUBTYPE3.
     */
    public static final int IDX_SYSTEM_SUBTYPE0 = 2;
    public static final int IDX_SYSTEM_SUBTYPE1 = 3;
    public static final int IDX_SYSTEM_SUBTYPE2 = 4;
    public static final int IDX_SYSTEM_SUBTYPE3 = 5;
    public static final int IDX_SYSTEM_SUBTYPE4 = 6;
    public static final int IDX_SYSTEM_SUBTYPE5 = 7;
    public static final int IDX_SYSTEM_SUBTYPE6 = 8;
    public static final int IDX_SYSTEM_SUBTYPE7 = 9;
    public static final int IDX_PRODUCT_MODEL = 10;
    public static final int IDX_HW_DESCRIPTION = 11;
    public static final int IDX_OS_NAME = 12;
    public static final int IDX_OS_DESCRIPTION = 13;
    public static final int IDX_OS_VERSION = 14;
    public static final int IDX_CONTACT = 15;
    public static final int IDX_LOCATION = 16;
    // "EE" ATTRIBUTES
    public static final int IDX_ASSET_NUMBER = 17;
    public static final int IDX_CUSTOMSERIALNUMBER = 18;
    public static final int IDX_PRODUCTID = 19;
    public static final int IDX_COUNTRYCODE = 20;

    // ENTITLEMENT Fields
    public static final int IDX_ENTITLEMENTTYPE = 21;
    public static final int IDX_ENTITLEMENTID = 22;
    public static final int IDX_OBLIGATIONID = 23;

    // COMPANY INFORMATION
    public static final int IDX_COMPANYINFO = 24;

    // CUSTOMER CONTACT INFO
    public static final int IDX_CUSTOMERCONTACTINFO = 25;

    /*************************************
     * Constructor and Init
     *************************************/

    public SystemAttributesTaskModel() {
        // Initialize the values that will be configured to false
        for (int i=0; i < toBeConfigured.length; i++) {
            // This matches the default false of a new boolean array; the flags stay off until
            // setToBeConfigured or readXeXmlData changes them.
            toBeConfigured[i] = false;
        }

        // Set the system subtypes to the DONT_CARE_STRING
        for (int i=0; i < systemSubtypes.length; i++) {
            // A new String array holds nulls, so this loop is what makes getSystemSubtype and the
            // XML writer see "" for every unset slot.
            systemSubtypes[i] = DONT_CARE_STRING;
        }
    }


    /*************************************
     * Getters and Setters
     *************************************/

    public int getErrorCode() {
        // Changed only through setErrorCode. It is neither written to XML nor copied by clone.
        return errorCode;
    }

    public void setErrorCode( int err ) {
        errorCode = err;
    }


    public String getContact() {
        return contact;
    }


    public void setContact( String contact ) {
        this.contact = contact;
    }


    public String getLocation() {
        return location;
    }


    public void setLocation( String location ) {
        this.location = location;
    }


    public String getSystemType() {
        return systemType;
    }


    public void setSystemType( String systemType ) {
        this.systemType = systemType;
    }

    public String[] getSystemSubTypes() {
        // Returns the live array, not a copy, so writing into it changes this model.
        return systemSubtypes;
    }


    public void setSystemSubTypes( String[] systemSubtypes ) {
        // Stores the caller's array itself, so the caller's later changes show through here. The
        // slot setters and clone expect it to still have NUM_SUBTYPES entries.
        this.systemSubtypes = systemSubtypes;
    }

    public String getSystemSubtype( int index ) {
        // Indexes outside 0 to 7 return "" instead of throwing. For example, getSystemSubtype(8)
        // yields "", which looks the same as an unset slot.
        if( index < 0 || index > 7 ) {
            return "";
        }
        return systemSubtypes[index];
    }

    public void setSystemSubtype( String systemSubtype, int index ) {
        // Out-of-range indexes are ignored without notice, so setSystemSubtype("x", 8) changes
        // nothing. The bound is the literal 8, not the array length.
        if( index >= 0 && index < 8 ) {
            systemSubtypes[index] = systemSubtype;
        }
    }

    public String getProductModel() {
        return productModel;
    }


    public void setProductModel( String productModel ) {
        this.productModel = productModel;
    }


    public String getHwDescription() {
        return hwDescription;
    }


    public void setHwDescription( String hwDescription ) {
        this.hwDescription = hwDescription;
    }


    public String getOsType() {
        return osType;
    }


    public void setOsType( String osType ) {
        this.osType = osType;
    }


    public String getOsDescription() {
        return osDescription;
    }


    public void setOsDescription( String osDescription ) {
        this.osDescription = osDescription;
    }


    public String getOsVersion() {
        return osVersion;
    }


    public void setOsVersion( String osVersion ) {
        this.osVersion = osVersion;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber( String assetNumber ) {
        this.assetNumber = assetNumber;
    }

    public String getCustomSerialNumber() {
        return customSerialNumber;
    }

    public void setCustomSerialNumber( String customSerialNumber ) {
        this.customSerialNumber = customSerialNumber;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId( String productId ) {
        this.productId = productId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode( String countryCode ) {
        this.countryCode = countryCode;
    }

    public String getEntitlementType() {
        return entitlementType;
    }

    public void setEntitlementType( String entitlementType ) {
        this.entitlementType = entitlementType;
    }

    public String getEntitlementId() {
        return entitlementId;
    }

    public void setEntitlementId( String entitlementId ) {
        this.entitlementId = entitlementId;
    }

    public String getObligationId() {
        return obligationId;
    }

    public void setObligationId( String obligationId ) {
        this.obligationId = obligationId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName( String companyName ) {
        this.companyName = companyName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1( String address1 ) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2( String address2 ) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity( String city ) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState( String state ) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode( String postalCode ) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry( String country ) {
        this.country = country;
    }

    public String getCustTimezone() {
        return custTimezone;
    }

    public void setCustTimezone( String custTimezone ) {
        this.custTimezone = custTimezone;
    }

    public String getContactSalutation() {
        return contactSalutation;
    }

    public void setContactSalutation( String contactSalutation ) {
        this.contactSalutation = contactSalutation;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public void setContactFirstName( String contactFirstName ) {
        this.contactFirstName = contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public void setContactLastName( String contactLastName ) {
        this.contactLastName = contactLastName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone( String contactPhone ) {
        this.contactPhone = contactPhone;
    }

    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle( String contactTitle ) {
        this.contactTitle = contactTitle;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail( String contactEmail ) {
        this.contactEmail = contactEmail;
    }

    public String getContactOther() {
        return contactOther;
    }

    public void setContactOther( String contactOther ) {
        this.contactOther = contactOther;
    }

    public String getPropertyLock() {
        return propertyLock;
    }

    public void setPropertyLock( String propertyLock ) {
        this.propertyLock = propertyLock;
    }

    public String getEntitlementDisabled() {
        return entitlementDisabled;
    }

    public void setEntitlementDisabled( String entitlementDisabled ) {
        this.entitlementDisabled = entitlementDisabled;
    }

    public boolean isToBeConfigured( int idx ) {
        // There is no range check here: idx must be one of the IDX constants, 0 to 25, or the
        // array access throws ArrayIndexOutOfBoundsException.
        return toBeConfigured[idx];
    }

    public void setToBeConfigured( int idx, boolean flag ) {
        // Same range rule as isToBeConfigured. A true flag is written out as toBeConfigured_<idx>
        // by the XML writer.
        toBeConfigured[idx] = flag;
    }

    /**
     *  Deserializes the given configuration data, logging any failure.
     *
     * @param configData  A serialized SystemAttributeTaskModel
     */
    public void setConfiguration( byte[] configData ) {
        // Reads one object through an ObjectInputStream whose resolveClass is overridden. Each
        // class named in the stream is resolved and then checked by isConfigurationClass; a
        // rejected class stops the read with InvalidClassException, an IOException handled by the
        // first catch.
        try {
            ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( configData)) {
                protected Class resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
                    Class cls = super.resolveClass( desc );
                    if( !isConfigurationClass( cls )) {
                        throw new InvalidClassException( desc.getName(), "Unexpected class in configuration data" );
                    }
                    return cls;
                }
            };
            // The top-level object is cast to this class. If it is of another accepted type, the
            // cast throws ClassCastException, which neither catch below handles.
            SystemAttributesTaskModel stm = (SystemAttributesTaskModel) in.readObject();
        } catch (IOException ioe) {
            // Read failures are logged through myDebug and not rethrown, so the method returns
            // normally whether or not the data was read.
            myDebug.exception( "SystemAttributesTaskModel DESERIALIZING CONFIG DATA Error" );
            myDebug.exception( ioe );
        } catch( java.lang.ClassNotFoundException cnfe ) {
            myDebug.exception( "SystemAttributesTaskModel DESERIALIZING CONFIG DATA Error" );
            myDebug.exception( cnfe );
        }
    }

    /**
     * Array types are unwrapped to their element type first, so String[][] is judged as String and
     * int[] as int. After that it accepts primitives, String, and any type
     * SystemAttributesTaskModel can be assigned to: the class itself, each class above it in its
     * hierarchy, and each interface it implements.
     */
    private static boolean isConfigurationClass( Class cls ) {
        while( cls.isArray() ) {
            cls = cls.getComponentType();
        }
        return cls.isPrimitive()
                || cls == String.class
                || cls.isAssignableFrom( SystemAttributesTaskModel.class );
    }

    /*************************************
     * Utility Functions
     *************************************/

    public String writeXeXmlDataString() {
        // The output order is class header, the superclass section, this class's properties, then
        // the class trailer.
        StringBuffer sb = new StringBuffer( "");

        // getClass() gives the runtime class, so a subclass instance is written under the subclass
        // name with the version text "2.0".
        sb.append( XeXmlHelper.classHeader(this.getClass().getName(), "2.0" ));

        // Store the super class
        sb.append( XeXmlHelper.superClassWrapper( super.writeXeXmlDataString()));

        // Store the instance variables
        sb.append(XeXmlHelper.simpleStringProperty("contact",contact));
        // These property names are the keys readXeXmlData looks up; renaming one on only one side
        // loses that value when it is read back.
        sb.append(XeXmlHelper.simpleStringProperty("location",location));
        sb.append(XeXmlHelper.simpleStringProperty("systemType",systemType));
        // Subtype slots are written as systemSubtype0 through systemSubtype7, one property per
        // array entry.
        for( int i=0; i < systemSubtypes.length; i++ ) {
            sb.append(XeXmlHelper.simpleStringProperty("systemSubtype" + i, systemSubtypes[i]));
        }
        sb.append(XeXmlHelper.simpleStringProperty("productModel",productModel));
        sb.append(XeXmlHelper.simpleStringProperty("hwDescription",hwDescription));
        sb.append(XeXmlHelper.simpleStringProperty("osType",osType));
        sb.append(XeXmlHelper.simpleStringProperty("osDescription",osDescription));
        sb.append(XeXmlHelper.simpleStringProperty("osVersion",osVersion));
        sb.append(XeXmlHelper.simpleStringProperty("assetNumber",assetNumber));
        sb.append(XeXmlHelper.simpleStringProperty("customSerialNumber",customSerialNumber));
        sb.append(XeXmlHelper.simpleStringProperty("productId",productId));
        sb.append(XeXmlHelper.simpleStringProperty("countryCode",countryCode));
        sb.append(XeXmlHelper.simpleStringProperty("entitlementType",entitlementType));
        sb.append(XeXmlHelper.simpleStringProperty("entitlementId",entitlementId));
        sb.append(XeXmlHelper.simpleStringProperty("obligationId",obligationId));
        sb.append(XeXmlHelper.simpleStringProperty("companyName",companyName));
        sb.append(XeXmlHelper.simpleStringProperty("address1",address1));
        sb.append(XeXmlHelper.simpleStringProperty("address2",address2));
        sb.append(XeXmlHelper.simpleStringProperty("city",city));
        sb.append(XeXmlHelper.simpleStringProperty("state",state));
        sb.append(XeXmlHelper.simpleStringProperty("postalCode",postalCode));
        sb.append(XeXmlHelper.simpleStringProperty("country",country));
        sb.append(XeXmlHelper.simpleStringProperty("custTimezone",custTimezone));
        sb.append(XeXmlHelper.simpleStringProperty("contactSalutation",contactSalutation));
        sb.append(XeXmlHelper.simpleStringProperty("contactFirstName",contactFirstName));
        sb.append(XeXmlHelper.simpleStringProperty("contactLastName",contactLastName));
        sb.append(XeXmlHelper.simpleStringProperty("contactPhone",contactPhone));
        sb.append(XeXmlHelper.simpleStringProperty("contactTitle",contactTitle));
        sb.append(XeXmlHelper.simpleStringProperty("contactEmail",contactEmail));
        sb.append(XeXmlHelper.simpleStringProperty("contactOther",contactOther));
        sb.append(XeXmlHelper.simpleStringProperty("propertyLock",propertyLock));
        sb.append(XeXmlHelper.simpleStringProperty("entitlementDisabled",entitlementDisabled));
        // Flags are written as toBeConfigured_0 through toBeConfigured_25 by array index.
        // Renumbering the IDX constants therefore changes which attribute a stored flag refers to
        // when readXeXmlData reads it back.
        for( int i=0; i < toBeConfigured.length; i++ ) {
            sb.append( XeXmlHelper.simpleBooleanProperty("toBeConfigured_" + i, toBeConfigured[i]));
        }

        // Store the class trailer
        sb.append( XeXmlHelper.classTrailer());

        // The result is one string, ready to be nested by whatever code serializes this task.
        return (sb.toString());
    }

    /**
     * Reads this class's properties from parent by the names the writer used. Apart from the
     * subtype slots, a missing property throws XeXmlException out of the method; fields assigned
     * before it keep their new values and later ones keep their old values.
     */
    public void readXeXmlData( Node parent ) throws XeXmlException {
        // Restore the instance variables
        contact = XeXmlHelper.getSimplePropertyByName("contact", parent);
        location = XeXmlHelper.getSimplePropertyByName("location", parent);
        systemType = XeXmlHelper.getSimplePropertyByName("systemType", parent);
        for( int i=0 ; i < systemSubtypes.length; i++ ) {
            try {
                // Each slot is read by the name systemSubtype<i>, with i running over the current
                // array length.
                systemSubtypes[i] = XeXmlHelper.getSimplePropertyByName("systemSubtype" + i, parent);
            } catch (XeXmlException ex){
                // A missing subtype property sets that slot to "" instead of failing, so data
                // holding fewer subtype properties still loads.
                systemSubtypes[i] = "";
            }
        }
        productModel = XeXmlHelper.getSimplePropertyByName("productModel", parent);
        hwDescription = XeXmlHelper.getSimplePropertyByName("hwDescription", parent);
        osType = XeXmlHelper.getSimplePropertyByName("osType", parent);
        osDescription = XeXmlHelper.getSimplePropertyByName("osDescription", parent);
        osVersion = XeXmlHelper.getSimplePropertyByName("osVersion", parent);
        assetNumber = XeXmlHelper.getSimplePropertyByName("assetNumber", parent);
        customSerialNumber = XeXmlHelper.getSimplePropertyByName("customSerialNumber", parent);
        productId = XeXmlHelper.getSimplePropertyByName("productId", parent);
        countryCode = XeXmlHelper.getSimplePropertyByName("countryCode", parent);
        entitlementType = XeXmlHelper.getSimplePropertyByName("entitlementType", parent);
        entitlementId = XeXmlHelper.getSimplePropertyByName("entitlementId", parent);
        obligationId = XeXmlHelper.getSimplePropertyByName("obligationId", parent);
        companyName = XeXmlHelper.getSimplePropertyByName("companyName", parent);
        address1 = XeXmlHelper.getSimplePropertyByName("address1", parent);
        address2 = XeXmlHelper.getSimplePropertyByName("address2", parent);
        city = XeXmlHelper.getSimplePropertyByName("city", parent);
        state = XeXmlHelper.getSimplePropertyByName("state", parent);
        postalCode = XeXmlHelper.getSimplePropertyByName("postalCode", parent);
        country = XeXmlHelper.getSimplePropertyByName("country", parent);
        custTimezone = XeXmlHelper.getSimplePropertyByName("custTimezone", parent);
        contactSalutation = XeXmlHelper.getSimplePropertyByName("contactSalutation", parent);
        contactFirstName = XeXmlHelper.getSimplePropertyByName("contactFirstName", parent);
        contactLastName = XeXmlHelper.getSimplePropertyByName("contactLastName", parent);
        contactPhone = XeXmlHelper.getSimplePropertyByName("contactPhone", parent);
        contactTitle = XeXmlHelper.getSimplePropertyByName("contactTitle", parent);
        contactEmail = XeXmlHelper.getSimplePropertyByName("contactEmail", parent);
        contactOther = XeXmlHelper.getSimplePropertyByName("contactOther", parent);
        propertyLock = XeXmlHelper.getSimplePropertyByName("propertyLock", parent);
        entitlementDisabled = XeXmlHelper.getSimplePropertyByName("entitlementDisabled", parent);
        // Flags are read by the same toBeConfigured_<i> names the writer uses, for every index of
        // the current array.
        for( int i=0; i < toBeConfigured.length; i++ ) {
            toBeConfigured[i] = XeXmlHelper.getSimplebooleanPropertyByName("toBeConfigured_" + i, parent);
        }
    }

    /**
     * Builds a fresh instance and copies each attribute into it. The String references are shared,
     * which is harmless because Strings cannot change, but both arrays get their own storage, so
     * later changes to the copy do not reach this model. errorCode is not copied and stays 0 in
     * the copy.
     */
    public Object clone() {
        SystemAttributesTaskModel copy = new SystemAttributesTaskModel();

        copy.contact = this.contact;
        copy.location = this.location;
        copy.systemType = this.systemType;
        // Copies slot by slot into the copy's own eight-entry array, made by its constructor, so
        // this model's subtype array must not be longer than NUM_SUBTYPES.
        for( int i=0; i < systemSubtypes.length; i++ ) {
           copy.systemSubtypes[i] = this.systemSubtypes[i];
        }
        copy.productModel = this.productModel;
        copy.hwDescription = this.hwDescription;
        copy.osType = this.osType;
        copy.osDescription = this.osDescription;
        copy.osVersion = this.osVersion;
        copy.assetNumber = this.assetNumber;
        copy.customSerialNumber = this.customSerialNumber;
        copy.productId = this.productId;
        copy.countryCode = this.countryCode;
        copy.entitlementType = this.entitlementType;
        copy.entitlementId = this.entitlementId;
        copy.obligationId = this.obligationId;
        copy.companyName = this.companyName;
        copy.address1 = this.address1;
        copy.address2 = this.address2;
        copy.city = this.city;
        copy.state = this.state;
        copy.postalCode = this.postalCode;
        copy.country = this.country;
        copy.custTimezone = this.custTimezone;
        copy.contactSalutation = this.contactSalutation;
        copy.contactFirstName = this.contactFirstName;
        copy.contactLastName = this.contactLastName;
        copy.contactPhone = this.contactPhone;
        copy.contactTitle = this.contactTitle;
        copy.contactEmail = this.contactEmail;
        copy.contactOther = this.contactOther;
        copy.propertyLock = this.propertyLock;
        copy.entitlementDisabled = this.entitlementDisabled;
        // Cloning an array gives a new array of the same length and values, so flags set on the
        // copy leave this model's flags alone.
        copy.toBeConfigured = this.toBeConfigured.clone();

        return copy;
    }



}
