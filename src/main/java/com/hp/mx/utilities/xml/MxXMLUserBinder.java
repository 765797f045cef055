package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxPagerInfo;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/**
 * <p>
 * MxXMLUserBinder is responsible for producing the DOM representation of MxUser 
 * objects and for unmarshalling MxUser objects from their DOM representation.
 * </p>
 */
public class MxXMLUserBinder
    extends MxXMLObjectBinder
{
    //-----------------------------------------------------------------------------------
    //  CLASS CONSTANTS AND ATTRIBUTES
    //-----------------------------------------------------------------------------------

    private static final MxTracer DEBUG =
        new MxTracer(MxXMLUserBinder.class);

    /**
     * The DTD file name and root tag are handed to MxXMLObjectBinder in the constructor.
     */
    static final String DTD_FILE_NAME = "userlist.dtd";
    // name of user list DTD file

    static final String ROOT_ELEMENT_TAG = "user-list";
    // tag name of user list element --the root of the document

    static final String USER_ELEMENT_TAG = "user";
    // tag name of user element

    static final String TRUSTED_ATTRIBUTE_NAME = "trusted";
    // name of trusted attribute

    //  The following constants are names of the tags for elements within the 
    //  User element.

    static final String CONFIG_RIGHTS_ATTRIBUTE_NAME = "config-rights";
    static final String FULL_NAME_ELEMENT_TAG = "full-name";
    static final String EMAIL_ELEMENT_TAG = "email-address";
    static final String PHONE_ELEMENT_TAG = "phone-number";

    // possible values for the config rights attribute
    static final String LIMITED_CONFIG_RIGHTS = "limited";
    static final String FULL_CONFIG_RIGHTS = "full";
    static final String DEBUG_CONFIG_RIGHTS = "debug";
    static final String NO_CONFIG_RIGHTS = "none";

    // possible value for "trusted" attribute
    static final String UNSPECIFIED_TRUSTED_VALUE = "unspecified";

    // pager information
    static final String PAGER_INFO_ELEMENT_TAG = "pager-info";
    /**
     * Pager line settings are stored as attributes of pager-info. The phone, PIN, message length
     * and baud rate are child elements.
     */
    static final String DATA_BIT_ATTRIBUTE_NAME = "data-bit";
    static final String PARITY_BIT_ATTRIBUTE_NAME = "parity-bit";

    static final String PARITY_BIT_EVEN = "even";
    static final String PARITY_BIT_ODD = "odd";
    static final String PARITY_BIT_NONE = "none";
    static final String STOP_BIT_ATTRIBUTE_NAME = "stop-bit";
    static final String PIN_NUMBER_ELEMENT_TAG = "pin-number";
    static final String MSG_LENGTH_ELEMENT_TAG = "msg-length";
    static final String BAUD_RATE_ELEMENT_TAG = "baud-rate";

    // IP login exclusion and inclusion range
    static final String IP_EXCLUDE_ELEMENT_TAG = "excl-ip-ranges";
    static final String IP_INCLUDE_ELEMENT_TAG = "incl-ip-ranges";

    //-----------------------------------------------------------------------------------
    //  CONSTRUCTORS
    //-----------------------------------------------------------------------------------

    /**
     * Creates a new MxXMLUserBinder instance.
     */
    public MxXMLUserBinder()
    {
        super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    }

    //-----------------------------------------------------------------------------------
    //  OPERATIONS
    //-----------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    //  JDOM INTERFACE
    //------------------------------------------------------------------------------

    /**
     * Returns a DOM tree representing a single object instance.
     *
     * @param  object  the object to be made into a DOM tree
     * @return         the DOM tree
     */
    protected Element createObjectElement(Object object)
    {
        // Writes name and guid as attributes, then config-rights, then the optional child elements
        // in a fixed order. Empty strings are left out, just like nulls.
        final String METHOD_NAME = "createObjectElement(MxObject)";
        Element element;
        DEBUG.enter(METHOD_NAME);

        MxUser user = (MxUser) object;

        // create the element for the user
        element = new Element(USER_ELEMENT_TAG);

        // set its attributes
        MxUserName userName = user.getName();

        if (userName != null)
        {
            element.setAttribute(
                "name",
                userName.toString());
        }

        MxGUID guid = user.getGUID();

        if (guid != null)
        {
            element.setAttribute("guid", guid.toString());
        }

        // set the config rights attribute
        MxSubjectPrivilege privilege = user.getPrivilege();

        if (privilege != null)
        {
            // An unknown privilege gets no config-rights attribute, which reads back as the DTD's
            // default, limited.
            if (privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS))
            {
                element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                    DEBUG_CONFIG_RIGHTS);
            }
            else if (privilege.equals(MxSubjectPrivilege.FULL_RIGHTS))
            {
                element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                    FULL_CONFIG_RIGHTS);
            }
            else if (privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS))
            {
                element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                    LIMITED_CONFIG_RIGHTS);
            }
            else if (privilege.equals(MxSubjectPrivilege.NO_RIGHTS))
            {
                element.setAttribute(CONFIG_RIGHTS_ATTRIBUTE_NAME,
                    NO_CONFIG_RIGHTS);
            }
            else
            {
                DEBUG.log(
                    "unknown privilege: " +
                    privilege.getPrivilegeCode());
            }
        }
        else
        {
            DEBUG.log("null privilege!");
        }

        // create the "description" element
        String description = user.getDescription();

        if (description != null && description.length() > 0)
        {
            Element descriptionElement =
                new Element("description");
            descriptionElement.setText(description);
            element.addContent(descriptionElement);
        }

        // Create the "full-name" element
        String fullName = user.getFullName();

        if (fullName != null && fullName.length() > 0)
        {
            Element fullNameElement = new Element(FULL_NAME_ELEMENT_TAG);
            fullNameElement.setText(fullName);
            element.addContent(fullNameElement);
        }

        // create the "email-address" element
        String emailAddress = user.getEmailAddress();

        if (emailAddress != null && emailAddress.length() > 0)
        {
            Element emailElement = new Element(EMAIL_ELEMENT_TAG);
            emailElement.setText(emailAddress);
            element.addContent(emailElement);
        }

        // create the "phone-number" element
        String phoneNumber = user.getTelephoneNumber();

        if (phoneNumber != null && phoneNumber.length() > 0)
        {
            Element phoneElement = new Element(PHONE_ELEMENT_TAG);
            phoneElement.setText(phoneNumber);
            element.addContent(phoneElement);
        }

        // Create the 'pager-info' element
        element = createPagerInfoElements(user, element);

        // Create the "incl-ip-ranges" element
        String ipInclRange = user.getIPLoginInclusionRanges();

        if (ipInclRange != null && ipInclRange.length() > 0)
        {
            Element ipInclElement = new Element(IP_INCLUDE_ELEMENT_TAG);
            ipInclElement.setText(ipInclRange);
            element.addContent(ipInclElement);
        }

        // create the "excl-ip-ranges" element
        String ipExclRange = user.getIPLoginExclusionRanges();

        if (ipExclRange != null && ipExclRange.length() > 0)
        {
            Element ipExclElement = new Element(IP_EXCLUDE_ELEMENT_TAG);
            ipExclElement.setText(ipExclRange);
            element.addContent(ipExclElement);
        }

        // create client attribute elements
        element = createClientAttributeElements(user, element);
        DEBUG.exit(METHOD_NAME);

        return element;
    }

    /**
     * Creates the pager info element and returns the Element.
     *
     * @param  user     the user object that contains the pager information
     * @param  element  the user element to add the pager information
     * @return          the pager information added to the element.
     */
    private Element createPagerInfoElements(MxUser user, Element element)
    {
        final String METHOD_NAME = "createPagerInfoElements(MxUser,Element)";
        DEBUG.enter(METHOD_NAME);

        MxPagerInfo pagerInfo = user.getPagerInfo();

        if (pagerInfo != null)
        {
            Element pagerInfoElement = new Element(PAGER_INFO_ELEMENT_TAG);

            // create attributes of the 'pager-info' element
            String dataBits = pagerInfo.getDataBit();

            if (dataBits != null && dataBits.length() > 0)
            {
                pagerInfoElement.setAttribute(
                    DATA_BIT_ATTRIBUTE_NAME,
                    dataBits);
            }

            String stopBits = pagerInfo.getStopBit();

            if (stopBits != null && stopBits.length() > 0)
            {
                pagerInfoElement.setAttribute(
                    STOP_BIT_ATTRIBUTE_NAME,
                    stopBits);
            }

            String parityBit = pagerInfo.getParityBit();

            if (parityBit != null && parityBit.length() > 0)
            {
                // Only "E" and "O" are recognised. Any other non-empty code is written as "none".
                if (parityBit.equals("E"))
                {
                    pagerInfoElement.setAttribute(
                        PARITY_BIT_ATTRIBUTE_NAME,
                        PARITY_BIT_EVEN);
                }
                else if (parityBit.equals("O"))
                {
                    pagerInfoElement.setAttribute(
                        PARITY_BIT_ATTRIBUTE_NAME,
                        PARITY_BIT_ODD);
                }
                else
                {
                    pagerInfoElement.setAttribute(
                        PARITY_BIT_ATTRIBUTE_NAME,
                        PARITY_BIT_NONE);
                }
            }

            // create the sub-elements of the 'pager-info' element
            String phoneNumber = pagerInfo.getPhoneNumber();

            if (phoneNumber != null && phoneNumber.length() > 0)
            {
                Element phoneElement = new Element(PHONE_ELEMENT_TAG);
                phoneElement.setText(phoneNumber);
                pagerInfoElement.addContent(phoneElement);
            }

            // create the pin number element
            String pinNumber = pagerInfo.getPinNumber();

            if (pinNumber != null && pinNumber.length() > 0)
            {
                Element pinElement = new Element(PIN_NUMBER_ELEMENT_TAG);
                pinElement.setText(pinNumber);
                pagerInfoElement.addContent(pinElement);
            }

            // create the message length element
            String msgLength = pagerInfo.getMsgLength();

            if (msgLength != null && msgLength.length() > 0)
            {
                Element msgLengthElement = new Element(MSG_LENGTH_ELEMENT_TAG);
                msgLengthElement.setText(msgLength);
                pagerInfoElement.addContent(msgLengthElement);
            }

            // create the baud rate element
            String baudRate = pagerInfo.getBaudRate();

            if (baudRate != null && baudRate.length() > 0)
            {
                Element baudRateElement = new Element(BAUD_RATE_ELEMENT_TAG);
                baudRateElement.setText(baudRate);
                pagerInfoElement.addContent(baudRateElement);
            }

            // add the pager-info element to the user element
            element.addContent(pagerInfoElement);
        }

        DEBUG.exit(METHOD_NAME);

        return element;
    }

    /**
     * Unmarshals a single object element returning an object instance.
     *
     * @param  objectElement  DOM object node from the file
     * @return                the unmarshalled object
     * @throws MxException    for any failure
     */
    protected Object unmarshalObject(Element objectElement)
        throws MxException
    {
        // Rebuilds an MxUser from the element that createObjectElement produces. Missing
        // attributes and children leave the user's defaults unchanged.
        final String METHOD_NAME = "unmarshalObject(Element)";
        DEBUG.enter(METHOD_NAME);

        // create the object
        MxUser user = new MxUser();

        // set its attributes
        String nameString = objectElement.getAttributeValue("name");

        if (nameString != null)
        {
            MxUserName userName = new MxUserName(nameString);
            user.setName(userName);
        }

        String guidString = objectElement.getAttributeValue("guid");

        if (guidString != null)
        {
            // The raw guid text goes through parseGUID before MxGUID is built from it.
            String goodGUID = parseGUID(guidString);
            MxGUID guid = new MxGUID(goodGUID);
            user.setGUID(guid);
        }

        // set the privilege
        String trustedString = objectElement.getAttributeValue(TRUSTED_ATTRIBUTE_NAME);
        MxSubjectPrivilege privilege = null;

        // trusted must be present: a missing attribute throws NullPointerException here. The old
        // trusted flag overrides config-rights. "true" in any case maps to FULL_RIGHTS, and any
        // other value maps to LIMITED_RIGHTS.
        if (!trustedString.equals(UNSPECIFIED_TRUSTED_VALUE))
        {
            Boolean trustedFlag = new Boolean(trustedString);

            if (trustedFlag.booleanValue())
            {
                privilege = MxSubjectPrivilege.FULL_RIGHTS;
            }
            else
            {
                privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            }
        }
        else
        {
            String configRightsString = objectElement
                .getAttributeValue(CONFIG_RIGHTS_ATTRIBUTE_NAME);

            // Reached only when trusted is "unspecified". A missing config-rights attribute, or
            // any value that is not recognised, gives NO_RIGHTS.
            if (DEBUG_CONFIG_RIGHTS.equals(configRightsString))
            {
                privilege = MxSubjectPrivilege.DEBUG_RIGHTS;
            }
            else if (FULL_CONFIG_RIGHTS.equals(configRightsString))
            {
                privilege = MxSubjectPrivilege.FULL_RIGHTS;
            }
            else if (LIMITED_CONFIG_RIGHTS.equals(configRightsString))
            {
                privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            }
            else
            {
                privilege = MxSubjectPrivilege.NO_RIGHTS;
            }
        }

        user.setPrivilege(privilege);

        // set the description
        Element descriptionElement = objectElement.getChild("description");

        if (descriptionElement != null)
        {
            user.setDescription(descriptionElement.getText());
        }

        // set the full name
        Element fullNameElement = objectElement.getChild(FULL_NAME_ELEMENT_TAG);

        if (fullNameElement != null)
        {
            user.setFullName(fullNameElement.getText());
        }

        // set the email address
        Element emailElement = objectElement.getChild(EMAIL_ELEMENT_TAG);

        if (emailElement != null)
        {
            user.setEmailAddress(emailElement.getText());
        }

        // set the phone number
        Element phoneElement = objectElement.getChild(PHONE_ELEMENT_TAG);

        if (phoneElement != null)
        {
            user.setTelephoneNumber(phoneElement.getText());
        }

        // set the pager info
        Element pagerInfoElement = objectElement.getChild(PAGER_INFO_ELEMENT_TAG);

        if (pagerInfoElement != null)
        {
            // The pager element is read only if it is present, so a user without one keeps its
            // default pager info.
            user = unmarshalPagerInfoElements(pagerInfoElement, user);
        }

        // set the incl-ip-range
        Element ipInclRangeElement = objectElement.getChild(IP_INCLUDE_ELEMENT_TAG);

        if (ipInclRangeElement != null)
        {
            user.setIPLoginInclusionRanges(ipInclRangeElement.getText());
        }

        // set the excl-ip-range
        Element ipExclRangeElement = objectElement.getChild(IP_EXCLUDE_ELEMENT_TAG);

        if (ipExclRangeElement != null)
        {
            user.setIPLoginExclusionRanges(ipExclRangeElement.getText());
        }

        // Client attributes are read last, mirroring how createObjectElement writes them.
        user = (MxUser) unmarshalClientAttributeElements(objectElement, user);
        DEBUG.exit(METHOD_NAME);

        return user;
    }

    /**
     * Unmarshals the pager information element associated with the user and returns the user.
     *
     * @param  element  the pager information element
     * @param  user     the user object associated with the pager information
     * @return          the user with pager information unmarshalled
     */
    private MxUser unmarshalPagerInfoElements(Element element, MxUser user)
    {
        final String METHOD_NAME = "unmarshalPagerInfoElements(Element,MxUser)";
        DEBUG.enter(METHOD_NAME);

        MxPagerInfo pagerInfo = new MxPagerInfo();

        // get attributes of pager-info element
        String dataBitString = element.getAttributeValue(DATA_BIT_ATTRIBUTE_NAME);
        if (dataBitString != null)
        {
            pagerInfo.setDataBit(dataBitString);
        }

        String parityBitString = element.getAttributeValue(PARITY_BIT_ATTRIBUTE_NAME);
        if (parityBitString != null)
        {
            // setParityBit keeps the first letter, upper-cased, so "even" and "odd" are stored as
            // the "E" and "O" codes that createPagerInfoElements reads.
            pagerInfo.setParityBit(parityBitString);
        }

        String stopBitString = element.getAttributeValue(STOP_BIT_ATTRIBUTE_NAME);
        if (stopBitString != null)
        {
            pagerInfo.setStopBit(stopBitString);
        }

        // get sub-elements of pager-info element
        Element phoneElement = element.getChild(PHONE_ELEMENT_TAG);
        if (phoneElement != null)
        {
            pagerInfo.setPhoneNumber(phoneElement.getText());
        }

        Element pinElement = element.getChild(PIN_NUMBER_ELEMENT_TAG);
        if (pinElement != null)
        {
            pagerInfo.setPinNumber(pinElement.getText());
        }

        Element msgLenElement = element.getChild(MSG_LENGTH_ELEMENT_TAG);
        if (msgLenElement != null)
        {
            pagerInfo.setMsgLength(msgLenElement.getText());
        }

        Element baudRateElement = element.getChild(BAUD_RATE_ELEMENT_TAG);
        if (baudRateElement != null)
        {
            pagerInfo.setBaudRate(baudRateElement.getText());
        }

        // set the pagerInfo in the user object
        user.setPagerInfo(pagerInfo);

        DEBUG.exit(METHOD_NAME);
        return user;
    }
}
