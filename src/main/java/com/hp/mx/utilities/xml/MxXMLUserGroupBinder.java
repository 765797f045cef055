package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/* ! \class MxXMLUserGroupBinder
    Contains components for binding MxUserGroup objects to XML.  Binding
    is done mostly using <class>MxXMLObjectBinder</class>.
*/
public class MxXMLUserGroupBinder extends MxXMLObjectBinder
{
    private static final MxTracer DEBUG = new MxTracer(MxXMLUserGroupBinder.class);

    /**
     * The DTD file name and root tag are handed to the parent binder, which builds and reads the
     * list document around the per-group elements made here.
     */
    static final String DTD_FILE_NAME = "usergrouplist.dtd";
    static final String ROOT_ELEMENT_TAG = "usergroup-list";

    static final String USER_ELEMENT_TAG = "user";

    //Legacy TRUSTED attribute; CONFIG_RIGHTS is read when TRUSTED is "unspecified".
    static final String TRUSTED_ATTRIBUTE_NAME = "trusted";

    static final String CONFIG_RIGHTS_ATTRIBUTE_NAME = "config-rights";

    static final String FULL_NAME_ELEMENT_TAG = "full-name";

    /**
     * These four words are the only config-rights values written, and the only ones read back to a
     * distinct privilege other than NO_RIGHTS.
     */
    static final String LIMITED_CONFIG_RIGHTS = "limited";
    static final String FULL_CONFIG_RIGHTS = "full";
    static final String DEBUG_CONFIG_RIGHTS = "debug";
    static final String NO_CONFIG_RIGHTS = "none";


    //Use the value "unspecified" to indicate a file that does not have TRUSTED.
    static final String UNSPECIFIED_TRUSTED_VALUE = "unspecified";

    static final String PAGER_INFO_ELEMENT_TAG = "pager-info";
    static final String DATA_BIT_ATTRIBUTE_NAME = "data-bit";
    static final String PARITY_BIT_ATTRIBUTE_NAME = "parity-bit";
    static final String PARITY_BIT_EVEN = "even";
    static final String PARITY_BIT_ODD = "odd";
    static final String PARITY_BIT_NONE = "none";
    static final String STOP_BIT_ATTRIBUTE_NAME = "stop-bit";
    static final String PIN_NUMBER_ELEMENT_TAG = "pin-number";
    static final String MSG_LENGTH_ELEMENT_TAG = "msg-length";
    static final String BAUD_RATE_ELEMENT_TAG = "baud-rate";

    /**
     * Child element tags holding the IP login ranges as plain text; the range syntax is passed
     * through unchanged both ways.
     */
    static final String IP_EXCLUDE_ELEMENT_TAG = "excl-ip-ranges";
    static final String IP_INCLUDE_ELEMENT_TAG = "incl-ip-ranges";

    /*
     * Constructor.
     */
    public MxXMLUserGroupBinder()
    {
        super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    }

    /**
     * Constructs and returns an XML element for the given MxObject
     * instance.  This method is declared as protected so that
     * subclasses may add additional space-specific elements.
     *
     * @param object   the object instance to construct the element for.
     * @return the element for <code>object</code>.
     */
    @Override
    protected Element createObjectElement(Object object) {
        final String METHOD_NAME = "createObjectElement(MxObject)";
        DEBUG.enter(METHOD_NAME);

        // Elements are named "user" even though each one holds an MxUserGroup.
        MxUserGroup user = (MxUserGroup) object;
        Element element = new Element(USER_ELEMENT_TAG);

        // Set the name attribute.
        MxUserName userName = user.getName();
        // Name and GUID become attributes only when set, so a group without them yields an element
        // without them.
        if (userName != null)
            element.setAttribute("name",
					         userName.toString());

        // Set the GUID attribute.
        MxGUID guid = user.getGUID();
        if (guid != null)
            element.setAttribute("guid",
                guid.toString());

        // Set the privilege attribute (config rights)
        MxSubjectPrivilege privilege = user.getPrivilege();
        if (privilege != null) {
            // Only config-rights is written, never the trusted attribute. Each of the four known
            // privileges maps to one word that unmarshalObject maps back to the same privilege.
            // Any other privilege, or a null one, writes no config-rights attribute and is only
            // logged.
            if(privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS)) {
              element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                                 DEBUG_CONFIG_RIGHTS);
            } else if(privilege.equals(MxSubjectPrivilege.FULL_RIGHTS)) {
              element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                                 FULL_CONFIG_RIGHTS);
            } else if(privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS)) {
              element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                                 LIMITED_CONFIG_RIGHTS);
            } else if(privilege.equals(MxSubjectPrivilege.NO_RIGHTS)) {
              element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                                 NO_CONFIG_RIGHTS);
            } else {
                DEBUG.log("unknown privilege: " + privilege.getPrivilegeCode());
            }
        } else {
            DEBUG.log("null privilege!");
        }

        // Set the description.
        String description = user.getDescription();
        // An empty description is treated like null and produces no child. Reading such an element
        // back therefore leaves the description as a new MxUserGroup has it, not as an empty
        // string.
        if (description != null && description.length() > 0)
        {
            Element descriptionElement = new Element("description");
            descriptionElement.setText(description);
            element.addContent(descriptionElement);
        }

        // Set the full name.
        String fullName = user.getFullName();
        // Same rule as the description: an empty full name writes nothing.
        if (fullName != null && fullName.length() > 0)
        {
            Element fullNameElement = new Element(FULL_NAME_ELEMENT_TAG);
            fullNameElement.setText(fullName);
            element.addContent(fullNameElement);
        }

        // Set the IP inclusion range.
        String ipInclRange =  user.getIPLoginInclusionRanges();
        // Empty range strings are skipped, like description and full name.
        if (ipInclRange != null && ipInclRange.length() > 0)
        {
            Element ipInclElement = new Element(IP_INCLUDE_ELEMENT_TAG);
            ipInclElement.setText(ipInclRange);
            element.addContent(ipInclElement);
        }

        // Set the IP exclusion range.
        String ipExclRange =  user.getIPLoginExclusionRanges();
        if (ipExclRange != null && ipExclRange.length() > 0)
        {
            Element ipExclElement = new Element(IP_EXCLUDE_ELEMENT_TAG);
            ipExclElement.setText(ipExclRange);
            element.addContent(ipExclElement);
        }

        // Add client attribute to element
        element = createClientAttributeElements(user, element);

        DEBUG.exit(METHOD_NAME);
        return element;
    }

    /**
     * Unmarshals an object element into an object instance.  This method
     * should be implemented by subclasses to read and process
     * subclass-specific information, and should otherwise defer object
     * instance creation to the parent class.
     *
     * @param objectElement   the element to unmarshal.
     * @return                an object instance.
     */
    @Override
    protected Object unmarshalObject(Element objectElement) throws MxException {
        final String METHOD_NAME = "unmarshalObject(Element)";
        DEBUG.enter(METHOD_NAME);

        // A new group is built for every element, so fields not present in the XML keep the
        // MxUserGroup defaults.
        MxUserGroup user = new MxUserGroup();

        String nameString = objectElement
            .getAttributeValue("name");
        if (nameString != null) {
            MxUserName userName = new MxUserName(nameString);
            user.setName(userName);
        }

        String guidString = objectElement
                .getAttributeValue("guid");
        if (guidString != null) {
            // The GUID text goes through parseGUID before MxGUID is built from it.
            String goodGUID = parseGUID(guidString);
            MxGUID guid = new MxGUID(goodGUID);
            user.setGUID(guid);
        }

        //map trusted attributes to privileges

        //get trusted attribute, convert it to privilege
        String trustedString = objectElement.getAttributeValue(TRUSTED_ATTRIBUTE_NAME);
        MxSubjectPrivilege privilege = null;

        // The legacy trusted attribute decides the privilege whenever it holds anything but
        // "unspecified"; config-rights is read only in that case. The text is read as a boolean,
        // so only a case-insensitive "true" gives FULL_RIGHTS. Any other text, such as "yes" or
        // "1", gives LIMITED_RIGHTS.
        if (!trustedString.equals(UNSPECIFIED_TRUSTED_VALUE)) {
            Boolean trustedFlag = new Boolean(trustedString);
            if( trustedFlag.booleanValue() )  {
              privilege = MxSubjectPrivilege.FULL_RIGHTS;
            } else {
              privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            }
        }  else {
            //convert the config_rights to a privilege
            String configRightsString = objectElement
                    .getAttributeValue(CONFIG_RIGHTS_ATTRIBUTE_NAME);
            // Matching is exact and case-sensitive. "Full" is not "full", and falls through to
            // NO_RIGHTS.
            if(configRightsString.equals(DEBUG_CONFIG_RIGHTS)) {
              privilege = MxSubjectPrivilege.DEBUG_RIGHTS;
            } else if(configRightsString.equals(FULL_CONFIG_RIGHTS)) {
              privilege = MxSubjectPrivilege.FULL_RIGHTS;
            } else if(configRightsString.equals(LIMITED_CONFIG_RIGHTS)) {
              privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            } else {
              // Every unrecognized word lands here, not only "none".
              privilege = MxSubjectPrivilege.NO_RIGHTS;
            }
        }
        user.setPrivilege(privilege);

	    // Read the description element, if present.
	    Element descriptionElement =
	            objectElement.getChild("description");
	    if (descriptionElement != null) {
	        // Present but empty child elements set an empty string, unlike the writer, which omits
	        // them.
	        user.setDescription(descriptionElement.getText());
	    }

        // Read the full name element, if present.
        Element fullNameElement = objectElement.getChild(FULL_NAME_ELEMENT_TAG);
        if (fullNameElement != null) {
            user.setFullName(fullNameElement.getText());
        }

        // Read the include ip range, if present.
        Element ipInclRangeElement = objectElement.getChild(IP_INCLUDE_ELEMENT_TAG);
        if (ipInclRangeElement != null) {
            user.setIPLoginInclusionRanges(ipInclRangeElement.getText());
        }

        // Read the exclude ip range, if present.
        Element ipExclRangeElement = objectElement.getChild(IP_EXCLUDE_ELEMENT_TAG);
        if (ipExclRangeElement != null) {
            user.setIPLoginExclusionRanges(ipExclRangeElement.getText());
        }

	    // Read the client attribute elements, if present.
	    user = (MxUserGroup) unmarshalClientAttributeElements(objectElement,
                                                              user);

        DEBUG.exit(METHOD_NAME);
        return user;

    }

}
