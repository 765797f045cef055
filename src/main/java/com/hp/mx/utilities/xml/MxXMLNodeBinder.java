/*
 * Converts MxNode objects to and from node elements of a node-list XML document, using the DTD
 * name and root tag given to the base binder. On export, createObjectElement writes the node's
 * name, GUID, host name, monitoring state and HW and SW attributes. It then asks the MpoClient for
 * the node's management paths and the core controllers for customer, contact and entitlement data;
 * lookup failures raised as exceptions are logged and that part is left out. On import,
 * unmarshalObject rebuilds an MxNode from the element and, depending on the flags set through
 * setCliOptions, adds, modifies, prunes or removes the node's stored MRO and MAO records and
 * updates its customer, contact and entitlement records. Both directions call getCoreControllers
 * first, and both use the two clients from setMpoClient and setNodeClient without null checks.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.controllers.NodeContactController;
import com.hp.mx.core.controllers.NodeCustomerController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_Contact;
import com.hp.mx.core.persistence.databean.SIM_Customer;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/** 
 This class builds XML containing the contents of a node. The node's MRO, MAO, HW attribute,
 SW attribute, contract, warranty, customer, etc. details are also rendered as XML.<br>
 The class also does the reverse operation... 
 ie. it will create an MxNode (and persist to db) from the specified XML
*/
public class MxXMLNodeBinder extends MxXMLObjectBinder 
{
    private static final String TRACER_NAME     = "MxXMLNodeBinder";
    /**
     * Tracer used by every method here. Each conversion logs enter and exit around its work, and
     * every caught exception in this class is reported only through this tracer, never rethrown to
     * the caller.
     */
    private static final MxTracer DEBUG         = new MxTracer(MxXMLNodeBinder.class);

    //////////////////
    // Constants
    //////////////////

    final static String DTD_FILE_NAME               = "nodelist.dtd";
    /**
     * Both this value and DTD_FILE_NAME go only to the superclass constructor; nothing else in
     * this class reads them.
     */
    final static String ROOT_ELEMENT_TAG            = "node-list";

    // Attribute tags
    final static String NODE_ELEMENT_NAME           = "node";
    /**
     * Written from getHostName on export and read back into setHostName on import. The name and
     * guid attributes use inline literals instead of constants, so renaming them means editing
     * both conversion methods.
     */
    final static String HOST_NAME_ATTRIBUTE_NAME    = "host-name";
    /**
     * SW and HW attribute children each carry the attribute name in a name attribute and the value
     * as element text. Export skips null or empty values, so import never sees them for those
     * attributes.
     */
    final static String SW_ATTRIBUTE_ELEMENT_TAG    = "sw-attribute";
    final static String HW_ATTRIBUTE_ELEMENT_TAG    = "hw-attribute";
    /**
     * Holds the node's snooze state: resume, suspend, or suspend with a .5m, .15m, .1h or .1d
     * suffix. createObjectElement writes it from the node's snooze timers and unmarshalObject maps
     * it back to a minute count.
     */
    final static String MONITORING_ATTRIBUTE_NAME   = "monitoring";

    // Element tags for managementpath details
    final static String STRING_managementpathlist       = "managementpath-list";
    /**
     * Element and attribute names of the managementpath-list section. mpotype takes the values of
     * STRING_mro and STRING_mao, and import tests them with String.matches, which treats its
     * argument as a regular expression; these values contain no metacharacters, so each test is an
     * exact, case-sensitive match.
     */
    final static String STRING_managementpath           = "managementpath";
    final static String STRING_mro                      = "MRO";
    final static String STRING_mao                      = "MAO";
    final static String STRING_catagoryname             = "catagoryname";
    final static String STRING_mpotype                  = "mpotype";
    final static String STRING_proxytype                = "proxytype";
    final static String STRING_luid                     = "luid";
    final static String STRING_portnumber               = "portnumber";
    final static String STRING_protocol                 = "protocol";
    final static String STRING_ipaddress                = "ipaddress";
    final static String STRING_totalmpos                = "totalmpos";
    final static String STRING_managementagent          = "managementagent";
    final static String STRING_maoonthisnode            = "maoOnThisNode";
    final static String STRING_maoonothernode           = "maoOnOtherNode";
    final static String STRING_mroonthisnode            = "mroOnThisNode";
    final static String STRING_location                 = "location";
    /**
     * Values of the location attribute. Export writes OnOtherNode only for a MAO reached through
     * an MRO whose LUID is absent from the node's own hosted-on list; import does not read
     * location.
     */
    final static String STRING_onthisnode               = "OnThisNode";
    final static String STRING_onothernode              = "OnOtherNode";
    final static String STRING_namespace                = "namespace";
    final static String STRING_cimcspath                = "cimcspath";
    final static String STRING_profilelist              = "profilelist";
    final static String STRING_profilename              = "profilename";
    final static String STRING_interopnamespace         = "interopnamespace";
    final static String STRING_maoluid                  = "maoluid";
    final static String STRING_maoguid                  = "maoguid";
    final static String STRING_mroluid                  = "mroluid";
    final static String STRING_associatedmao            = "associatedmao";
    final static String STRING_associatedmaoluid        = "associatedmaoluid";
    final static String STRING_associatedmaoguid        = "associatedmaoguid";
    final static String STRING_nodeguid                 = "nodeguid";
    final static String STRING_nodename                 = "nodename";
    final static String STRING_functionalprofilelist    = "functionalprofilelist";
    final static String STRING_username                 = "username";
    final static String STRING_maotype                  = "maotype";
    final static String STRING_operation                = "operation";
    /**
     * STRING_add and STRING_modify are also the two values of the local sOperation in
     * unmarshalObject, which chooses between addMpo and modifyMpo for each managementpath.
     */
    final static String STRING_add                      = "add";
    final static String STRING_modify                   = "modify";
    final static String STRING_remove                   = "remove";
    /**
     * Copied from getVersion on export and passed to setVersion on import, for both MRO and MAO
     * entries.
     */
    final static String STRING_mpoversion               = "mpoversion";

    /**
     * Import flags, set together by setCliOptions and read only by unmarshalObject. MPO changes
     * need myEnableMPOdetection plus modify or remove. Modify without add runs add/modify and,
     * with prune, deletes unlisted MPOs; remove applies only when that modify branch was not
     * taken. The contract and warranty import needs myCliModifyOption but ignores myCliAddOption.
     */
    protected boolean   myCliAddOption          = false;
    protected boolean   myCliModifyOption       = false;
    protected boolean   myCliRemoveOption       = false;
    protected boolean   myCliPruneOption        = false;
    /**
     * When false, unmarshalObject makes no MPO change whatever the other flags say; export ignores
     * this flag and always lists the node's MPOs.
     */
    protected boolean   myEnableMPOdetection    = false;

    /**
     * Starts true. When false, getCoreControllers leaves the controllers and transaction unset,
     * export writes an empty contract-warranty-data element, and import skips the contract and
     * warranty section.
     */
    protected boolean   myCanAccessCoreServices = true;

    /**
     * These stay null when core services are off or when the default controller lookup throws. The
     * listing's contract and warranty code calls them whenever core services are on, so a failed
     * lookup shows up there as a null dereference; the import then skips that section.
     */
    NodeEntitlementController   myNodeEntitlementController = null;
    NodeCustomerController      myNodeCustomerController    = null;
    NodeContactController       myNodeContactController     = null;
    /**
     * Replaced by a new MxCoreTransaction on every getCoreControllers call while core services are
     * on, and passed to every customer, contact and entitlement controller call that follows in
     * the same export or import.
     */
    MxCoreTransaction           myTransaction               = null;

    /**
     * Gates the whole contract and warranty part of unmarshalObject; export does not read it.
     */
    protected boolean   myEnableContractWarrantyDetection = true;
    ////////////////////////////////////////////////////////////////////////
    // Constants specific for Contract & Warranty data
    ////////////////////////////////////////////////////////////////////////
    private static final String STRING_CONTRACT_WARRANTY_DATA           = "contract-warranty-data";
    /**
     * Tag names of the contract-warranty-data subtree. Export writes customer-company-data with
     * eight text children, and customer-contact-data wrapping one contact with seven. Import looks
     * them up with getChild using these same constants, so both directions stay in step.
     */
    private static final String STRING_CUSTOMER_COMPANY_DATA            = "customer-company-data";
    private static final String STRING_COMPANY_NAME                     = "companyname";
    private static final String STRING_ADDRESS1                         = "address1";
    private static final String STRING_ADDRESS2                         = "address2";
    private static final String STRING_CITY                             = "city";
    private static final String STRING_STATE                            = "state";
    private static final String STRING_COUNTRY                          = "country";
    private static final String STRING_POSTAL_CODE                      = "postalcode";
    private static final String STRING_TIMEZONE                         = "timezone";
    private static final String STRING_CUSTOMER_CONTACT_DATA            = "customer-contact-data";
    private static final String STRING_CONTACT                          = "contact";
    private static final String STRING_SALUTATION                       = "salutation";
    private static final String STRING_FIRST_NAME                       = "firstname";
    private static final String STRING_LAST_NAME                        = "lastname";
    private static final String STRING_JOB_TITLE                        = "jobtitle";
    private static final String STRING_PHONE                            = "phone";
    private static final String STRING_EMAIL                            = "email";
    private static final String STRING_OTHER                            = "other";
    /**
     * Attribute on contract-warranty-data, separate from the node-level monitoring attribute of
     * the same name. Export sets it from the entitlement's skip flag; import turns its presence or
     * absence into creating, updating or removing the entitlement.
     */
    private static final String STRING_MONITORING                       = "monitoring";
    private static final String STRING_SUSPEND                          = "suspend";
    private static final String STRING_RESUME                           = "resume";
    /**
     * Same text as the initial sDataMonitoring in createObjectElement. That value is never
     * written, because the attribute is set only after an entitlement was read, and the read
     * replaces it.
     */
    private static final String STRING_NOT_SET                          = "Not set";
    /**
     * Prefix for log messages. The contract and warranty code in unmarshalObject and parts of
     * doesNodeExist spell the same prefix out as a literal.
     */
    private static final String MODULE_NAME                             = "MxXMLNodeBinder::";
    /* snooze timer values */
    public static final int SNOOZE_FOREVER    = -1;
    /**
     * Export treats -1 from getSnoozeTimeLeft as an indefinite suspend, -2 or 0 as resume, and any
     * positive value as a timed suspend. Import only ever sets SNOOZE_FOREVER, SNOOZE_DISABLED or
     * a minute count of 5, 15, 60 or 1440.
     */
    public static final int SNOOZE_NOT_ALLOWED= -2;
    public static final int SNOOZE_DISABLED   = 0;

    //////////////////
    // Members
    //////////////////

    protected MpoClient         myMpoClient;
    /**
     * Neither client is checked for null. The MPO calls sit inside catch-all blocks that only log,
     * but doesNodeExist catches only MxException from myNodeClient.getNodes. Both setters below
     * are therefore expected to run before an import with MPO detection on.
     */
    protected MxNodeClient      myNodeClient;
    /**
    Sets the MpoClient that this class uses to modify the persistent storage of MPOs. <p>
    @param mpoClient the modifiable MpoClient
    */
    public void setMpoClient(MpoClient mpoClient) { myMpoClient = mpoClient; }

    /**
    Sets the NodeClient that this class uses to modify the persistent storage of Nodes. <p>
    @param nodeClient the modifiable nodeClient
    */
    public void setNodeClient(MxNodeClient nodeClient) { myNodeClient = nodeClient; }

    /**
     * Stores the five import flags as given, with no check on how they combine. The values stay in
     * effect for every later unmarshalObject call on this binder until this method is called
     * again.
     */
    public void setCliOptions(boolean AddOption, boolean ModifyOption, boolean RemoveOption, boolean PruneOption
                             ,boolean EnableMPOdetection )
    {
        myCliAddOption          = AddOption;
        myCliModifyOption       = ModifyOption;
        myCliRemoveOption       = RemoveOption;
        myCliPruneOption        = PruneOption;
        myEnableMPOdetection    = EnableMPOdetection;
    }


    //////////////////
    // Constructor
    //////////////////
    /**
    Constructs a new MxXMLNodeBinder and sets up the DTD file and root XML element tag name
    required for the node-list.
    */
    public MxXMLNodeBinder()
    {
        // Only hands the DTD file name and root tag to the superclass. Clients, CLI options and
        // controllers are all set later; the controllers are set by getCoreControllers at the
        // start of each conversion.
        super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    } // end method MxXMLNodeBinder

    /**
     * Looks up the three default node controllers and opens a new transaction when
     * myCanAccessCoreServices is set, and only logs otherwise. Each lookup has its own try block,
     * so one failure does not stop the others. A field is assigned only when its lookup returns,
     * so a failure keeps whatever an earlier call stored there. Both conversion methods call this
     * at their start, so the controllers and transaction are refreshed once per node.
     */
    public void getCoreControllers()
    {
        final String METHOD_NAME = MODULE_NAME + "getCoreControllers() ";
        DEBUG.enter(METHOD_NAME );
        DEBUG.fine(METHOD_NAME + "Checking if core services are directly available to this CLI...");
        // This flag is read only here and in the two conversion methods. When it is false nothing
        // below runs, so the controllers keep their previous values, which are null on a fresh
        // binder.
        if (myCanAccessCoreServices) 
        {
            DEBUG.fine(METHOD_NAME + "DONE - Core services are available to this CLI.");
            //////////////////////////////////////////////////
            // Get Customer Controller
            //////////////////////////////////////////////////
            try 
            {
                DEBUG.fine(METHOD_NAME + "Getting a default NodeCustomerController...");
                // The assignment happens only if getDefaultController returns; an
                // MxObjectPersistenceException jumps to the catch first, leaving the field as it
                // was.
                myNodeCustomerController = NodeCustomerController.getDefaultController();
                DEBUG.fine(METHOD_NAME + "DONE - Getting a default NodeCustomerController.");
            } catch(MxObjectPersistenceException e) {
                DEBUG.fine(METHOD_NAME + "EXCEPTION (MxObjectPersistenceException) - Getting a default NodeCustomerController.");
            }


            //////////////////////////////////////////////////
            // Get Contact Controller
            //////////////////////////////////////////////////
            try 
            {
                DEBUG.fine(METHOD_NAME + "Getting a default NodeContactController...");
                // Independent of the customer lookup above; a failure here is caught as the same
                // exception type and only logged.
                myNodeContactController = NodeContactController.getDefaultController();
                DEBUG.fine(METHOD_NAME + "DONE - Getting a default NodeContactController.");
            } catch(MxObjectPersistenceException e) {
                DEBUG.fine(METHOD_NAME + "EXCEPTION (MxObjectPersistenceException) - Getting a default NodeContactController.");
            }


            //////////////////////////////////////////////////
            // Get Entitlement Controller
            //////////////////////////////////////////////////
            try 
            {
                DEBUG.fine(METHOD_NAME + "Getting a default NodeEntitlementController...");
                // The entitlement controller lookup can also throw
                // MxInvalidNodeOperationException, which is logged the same way and also leaves
                // the field unchanged.
                myNodeEntitlementController = NodeEntitlementController.getDefaultController();
                DEBUG.fine(METHOD_NAME + "DONE - Getting a default NodeEntitlementController.");
            } catch(MxObjectPersistenceException e) {
                DEBUG.fine(METHOD_NAME + "EXCEPTION (MxObjectPersistenceException) - Getting a default NodeEntitlementController.");
            } catch(MxInvalidNodeOperationException e) {
                DEBUG.fine(METHOD_NAME + "EXCEPTION (MxInvalidNodeOperationException) - Getting a default NodeEntitlementController.");
            }


            //////////////////////////////////////////////////
            // Get Transaction
            //////////////////////////////////////////////////
            DEBUG.fine(METHOD_NAME + "Getting a Transaction...");
            // A fresh transaction for each call. The previous transaction object is dropped when
            // the field is reassigned; nothing in this class commits or closes it.
            myTransaction = new MxCoreTransaction();
            DEBUG.fine(METHOD_NAME + "DONE - Getting a Transaction...");
        }
        else
        {
            // Only logged; callers get no error. Export then writes an empty
            // contract-warranty-data element, and import skips its contract and warranty stage.
            DEBUG.fine(METHOD_NAME + "WARNING - Core services are NOT directly available to this CLI!\n"
                      +"Contract and Warranty information will not be supported.");
        }
        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Builds one node element for an MxNode. It writes identity attributes, monitoring state, HW
     * and SW attribute children, a managementpath-list child and a contract-warranty-data child,
     * in that order. The argument must be an MxNode, or the cast throws ClassCastException. The
     * MPO and customer, contact and entitlement lookups each catch their own exceptions, so a node
     * whose extra data cannot be read still yields an element holding the parts that could be
     * read.
     */
    protected Element createObjectElement(Object object)
    {
        final String METHOD_NAME = MODULE_NAME + "createObjectElement() ";
        DEBUG.enter(METHOD_NAME);

        MxNode node = (MxNode) object;

        DEBUG.fine(METHOD_NAME + "Calling getCoreControllers()...");
        // Runs for every exported node, so each node gets a new transaction and freshly looked-up
        // controllers.
        getCoreControllers();
        DEBUG.fine(METHOD_NAME + "DONE - Calling getCoreControllers().");

        // Create the node element tag
        Element elementNode = new Element(NODE_ELEMENT_NAME);

        // Set the node name
        MxNodeName nodeName = node.getDiscoveredName();
        // Export reads getDiscoveredName, while import passes the same attribute to setName. A
        // null or zero-length name leaves the attribute out.
        if ((nodeName != null) && (nodeName.length() != 0)) {
            // toString supplies the text; import turns this attribute back into an MxNodeName
            // through its constructor.
            elementNode.setAttribute("name", nodeName.toString());
        }

        // Set the node guid
        MxGUID nodeGUID = node.getGUID();
        // A null GUID leaves the guid attribute out; the MPO lookup below still passes nodeGUID to
        // getListofManagementPaths.
        if (nodeGUID != null) {
            // Import passes this text through parseGUID before building an MxGUID from the result.
            elementNode.setAttribute("guid", nodeGUID.toString());
        }

        // Set the host name
        String hostname = node.getHostName();
        // hostname is already a String, so toString returns it unchanged. An empty host name is
        // left out, as a null one is.
        if ((hostname != null) && (hostname.length() != 0)) {
            elementNode.setAttribute(HOST_NAME_ATTRIBUTE_NAME, hostname.toString());
        }

        // Get the snooze time
        int iSpecifiedSnoozeMinutes = node.getSnoozeTime();
        // getSnoozeTimeLeft selects the branch and getSnoozeTime picks the suffix. Example: 30
        // minutes left of a 60-minute snooze gives suspend.1h, which import maps back to
        // setSnoozeTime(60). A time-left value below -2 matches no branch, and no monitoring
        // attribute is written.
        int iSnoozeMinutesLeft = node.getSnoozeTimeLeft();
        // Set the monitoring state for this node
        if( iSnoozeMinutesLeft == SNOOZE_FOREVER) {
            // Snooze up to and including an indefinite time.
            elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_SUSPEND);
        }
        else if( iSnoozeMinutesLeft == SNOOZE_NOT_ALLOWED
                 || iSnoozeMinutesLeft == SNOOZE_DISABLED) {
            // -2 and 0 both export as resume, so import cannot tell them apart and sets
            // SNOOZE_DISABLED for either.
            elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_RESUME);
        }
        else if( iSnoozeMinutesLeft > SNOOZE_DISABLED)
        {
            // Go specified minutes for resume to return.
            if (iSpecifiedSnoozeMinutes == 5)
                elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_SUSPEND + ".5m");
            else if (iSpecifiedSnoozeMinutes == 15)
                elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_SUSPEND + ".15m");
            else if (iSpecifiedSnoozeMinutes == 60)
                elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_SUSPEND + ".1h");
            else if (iSpecifiedSnoozeMinutes == 1440)
                elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_SUSPEND + ".1d");
            else
            {
                // A timed snooze whose length is not 5, 15, 60 or 1440 minutes exports as resume.
                // Re-importing the element therefore sets SNOOZE_DISABLED rather than the original
                // timer.
                DEBUG.fine(METHOD_NAME + "Error: iSpecifiedSnoozeMinutes() "
                        + "did not return a value we recognize:" + Integer.toString(iSpecifiedSnoozeMinutes));
                // Writing resume here means a node with a positive time left always carries a
                // monitoring attribute.
                elementNode.setAttribute(MONITORING_ATTRIBUTE_NAME, STRING_RESUME);
            }
        }

        // Get the HW Attributes for this node
        MxNameValuePair hwAttributeList[] = node.getXMLHWAttributes();
        // getXMLHWAttributes is used without a null check. Each pair with a null or empty value is
        // skipped, so empty HW attributes do not survive a round trip.
        int listSize = hwAttributeList.length;
        for (int i = 0; i < listSize; ++i) {
            MxNameValuePair hwAttribute = hwAttributeList[i];

            // Only add non-empty values
            String value = hwAttribute.getValue();
            if (value == null)
                continue;
            if (value.length() == 0)
                continue;

            // Create an HW Attribute element tag
            Element hwAttributeElement = new Element(HW_ATTRIBUTE_ELEMENT_TAG);

            // Set the hw attibute name
            hwAttributeElement.setAttribute("name", hwAttribute.getName());

            // Set the hw attribute value. If it contains chars invalid in JDOM, trap it.
            try {
                // setText and addContent share one try block. JDOM rejects text containing
                // characters not allowed in XML by throwing; the attribute is then dropped and the
                // loop continues with the next one.
                hwAttributeElement.setText(value);
                // addContent runs only after setText succeeded, so a rejected value never leaves a
                // half-filled element in the tree.
                elementNode.addContent(hwAttributeElement);
            } catch (Exception e) {
                DEBUG.fine(METHOD_NAME + "*** WARNING ***");
                DEBUG.fine(METHOD_NAME + "Value for node hwattribute '" + hwAttribute.getName() + "' "
                    + "may contain invalid JDOM chars.");
                DEBUG.fine(METHOD_NAME + "Node= " + nodeName.toString() + " - Attribute not being added to this node.");
                // The exception goes to the tracer with its details and is not rethrown, so the
                // export of this node carries on.
                DEBUG.exception(e);
            }
        } // end for


        // Get the SW Attributes for this node
        MxNameValuePair swAttributeList[] = node.getXMLSWAttributes();
        // Same filter as the HW loop: null or empty values are skipped, and a value JDOM refuses
        // is logged and left out.
        listSize = swAttributeList.length;
        for (int i = 0; i < listSize; ++i) {
            MxNameValuePair swAttribute = swAttributeList[i];

            String name = swAttribute.getName();
            String value = swAttribute.getValue();

            // Only add non-empty values
            if (value == null)
                continue;
            if (value.length() == 0)
                continue;

            // Create an SW Attribute element tag
            Element swAttributeElement = new Element(SW_ATTRIBUTE_ELEMENT_TAG);

            // Set the sw attribute name
            swAttributeElement.setAttribute("name", name);

            try {
                // Set the sw attribute value
                swAttributeElement.setText(value);
                
                // Add it to the DOM tree
                elementNode.addContent(swAttributeElement);
            } catch (Exception e) {
                DEBUG.fine(METHOD_NAME + "*** WARNING ***");
                DEBUG.fine(METHOD_NAME + "Value for node swattribute '" + swAttribute.getName() + "' "
                    + "may contain invalid JDOM chars.");
                DEBUG.fine(METHOD_NAME + "Node= " + nodeName.toString() + " - Attribute not being added to this node.");
                DEBUG.exception(e);
            }
        } // end for

        ////////////////////////////////////////////////////////////////////////
        // BEGIN MPO code
        ////////////////////////////////////////////////////////////////////////

        // vars for MAO/MRO data
        String sMpoVersion          = "";
        // Values copied out of each MPO before their elements are built. They are shared across
        // loop iterations and overwritten by each MPO that sets them.
        String sPortNumber          = "";
        String sIPaddress           = "";
        String sProtocol            = "";
        String sCategoryName        = "";
        String sNameSpace           = "";
        String sInteropNameSpace    = "";
        String sCimCSpath           = "";
        String sProfileName         = "";

        String sLUIDmao             = "";
        String sLUIDmro             = "";
        String sLUID                = "";
        String sMaoNodeName         = "";
        String sMaoNodeGuid         = "";

        String sAssociatedMaoGuid   = "";
        String sAssociatedMaoLuid   = "";
        String sMAOtype             = "";

        // These point at the list objects returned by the MRO or MAO getters and are read by
        // index. Each is reassigned on every branch before it is used.
        List<String>    listProfileList         = null;
        List<String>    listFunctionalProfileList       = null;

        // vars for elements
        Element element_managementpathlist      = new Element(STRING_managementpathlist);        // MRO/MAO 
        // managementpath-list is attached before any lookup, so every exported node carries it. It
        // stays empty when the node has no MPOs or the lookup fails.
        elementNode.addContent(element_managementpathlist);
        // Each element_* local is reassigned to a new, properly named element before it is
        // attached, so an element named x is never added to the tree.
        Element element_managementpath          = new Element("x");     // MRO/MAO 
        Element element_proxytype               = new Element("x");     // MAO 
        Element element_catagoryname            = new Element("x");     // MRO 
        Element element_protocol                = new Element("x");     // MAO 
        Element element_ipaddress               = new Element("x");     // MAO 
        Element element_portnumber              = new Element("x");     // MAO 
        Element element_managementagent         = new Element("x");     // MAO/MRO 
        Element element_profilelist             = new Element("x");     // MRO/MAO 
        Element element_profilename             = new Element("x");     // MRO/MAO 
        Element element_namespace               = new Element("x");     // MRO 
        Element element_cimcspath               = new Element("x");     // MRO 
        Element element_interopnamespace        = new Element("x");     // MAO 
        Element element_maoluid                 = new Element("x");     // MAO/MRO 
        Element element_mroluid                 = new Element("x");     // MRO 
        Element element_associatedmaoluid       = new Element("x");     // MRO 
        Element element_associatedmaoguid       = new Element("x");     // MRO 
        Element element_nodeguid                = new Element("x");     // MAO/MRO 
        Element element_nodename                = new Element("x");     // MAO/MRO 
        Element element_functionalprofilelist   = new Element("x");     // MAO 

        // Loop bounds and an index shared by the profile loops and the MAO search loop below; each
        // for statement resets iNdx before use.
        int     iProfileListSize            = 0;
        int     iFunctionalProfileListSize  = 0;
        int     iNdx                        = 0;    // simple array-like iterator for Lists
        int     iManagingType               = 0;    // Managing type (MPO_MANAGE_TYPE_MANAGING= MRO, MPO_MANAGE_TYPE_HOSTED_ON= MAO)


        List nodeMPOlist = null;    // list of the MPOs of this node
        try {
            // get the MPO list for this node
            DEBUG.fine(METHOD_NAME + "Getting the MPO list for this node...");
            // The whole MPO section sits in one try block with a catch-all. If any call fails
            // partway, for example getNodeByKey for a remote MAO, elements already attached stay
            // in the output and the remaining MPOs are not listed.
            nodeMPOlist = myMpoClient.getListofManagementPaths(nodeGUID);
            // An empty list leaves managementpath-list without a totalmpos attribute and without
            // children.
            if( nodeMPOlist.isEmpty() ) {
                DEBUG.fine(METHOD_NAME + "THERE ARE NO MPOs LISTED FOR THIS NODE!");
            }
            else {
                // The size is taken once; it feeds totalmpos and also bounds the MAO search loop
                // inside the MRO branch.
                int iTotalMPOs = nodeMPOlist.size();
                Integer ITotalMPOs = new Integer(iTotalMPOs);
                String sTotalMPOs = ITotalMPOs.toString();
                DEBUG.fine(METHOD_NAME + "FOUND MPO(s) FOR THIS NODE! MPOlist size= " + sTotalMPOs );
                // totalmpos counts every MPO returned, including any whose managing type matches
                // neither branch below and so produces no managementpath element.
                element_managementpathlist.setAttribute(STRING_totalmpos, sTotalMPOs );

                // step thru the node's MPOs to get to MRO and/or MAO objects
                Iterator i = nodeMPOlist.iterator();
                int iCount = 0;
                while (i.hasNext())
                {
                    DEBUG.fine(METHOD_NAME + "(" + iCount++ + ") Get Next MPO...");
                    // The iterator yields raw objects. Each must be a ManagementPathObject, or the
                    // cast throws into the catch-all and ends the listing.
                    ManagementPathObject mpo = (ManagementPathObject) i.next();

                    // The managing type, not the Java class, chooses the branch, and the cast to
                    // CIMOMMRO or CIMOMMAO relies on that. An MPO of any other type is counted but
                    // skipped.
                    iManagingType   = mpo.getManagingType();
                    // The version is read for every MPO before the type test and is written as
                    // mpoversion on both MRO and MAO entries.
                    sMpoVersion     = mpo.getVersion();
                    if( iManagingType == ManagementPathObject.MPO_MANAGE_TYPE_MANAGING)
                    {
                        // This is an MRO object
                        DEBUG.fine(METHOD_NAME + "Next MPO is a MRO (" + "MPO_MANAGE_TYPE_MANAGING)");
                        CIMOMMRO mro = (CIMOMMRO) mpo;

                        sCategoryName = mro.getCategoryName();
                        DEBUG.fine(METHOD_NAME + "MRO Category Name= " + sCategoryName );

                        long lLUIDmro = mro.getLUID();
                        Long LLUIDmro = new Long(lLUIDmro);
                        // LUIDs are written as decimal strings. Import parses them back with new
                        // Long and compares them with stored LUIDs as strings.
                        sLUIDmro = LLUIDmro.toString();
                        DEBUG.fine(METHOD_NAME + "         MRO LUID= " + sLUIDmro );

                        sNameSpace = mro.getNameSpace();
                        DEBUG.fine(METHOD_NAME + "MRO NameSpace= " + sNameSpace );

                        sCimCSpath = mro.getCimCSPath();
                        DEBUG.fine(METHOD_NAME + "MRO CimCSpath= " + sCimCSpath );

                        // The MRO's profile list and its size are captured now, because
                        // listProfileList is reassigned to the MAO's list further down.
                        listProfileList = mro.getProfileList();
                        iProfileListSize = listProfileList.size();
                        DEBUG.fine(METHOD_NAME + "MRO ProfileList Size= " + iProfileListSize );

                        // An MRO entry's children are added in this order: catagoryname, mroluid,
                        // profilelist, namespace, cimcspath, then the associated MAO data when
                        // there is one. Import finds them with getChild, so reading does not
                        // depend on the order.
                        element_managementpath  = new Element(STRING_managementpath);
                        element_managementpathlist.addContent(element_managementpath);
                        element_managementpath.setAttribute(STRING_mpotype, STRING_mro );
                        element_managementpath.setAttribute(STRING_mpoversion, sMpoVersion );
        
                        element_catagoryname = new Element(STRING_catagoryname);
                        element_managementpath.addContent(element_catagoryname);
                        element_catagoryname.setText(sCategoryName);

                        element_mroluid = new Element(STRING_mroluid);
                        element_managementpath.addContent(element_mroluid);
                        // mroluid is what import uses to match this MRO to a stored one; an entry
                        // without it is treated as new on import.
                        element_mroluid.setText(sLUIDmro);

                        element_profilelist = new Element(STRING_profilelist);
                        element_managementpath.addContent(element_profilelist);
                        // One profilename child per list entry; an empty list yields an empty
                        // profilelist element.
                        for( iNdx = 0; iNdx < iProfileListSize; iNdx++)
                        {
                            element_profilename = new Element(STRING_profilename);
                            element_profilelist.addContent(element_profilename);
                            sProfileName = listProfileList.get(iNdx);
                            element_profilename.setText(sProfileName);
                            DEBUG.fine(METHOD_NAME + "MRO ProfileName= " + sProfileName );
                        }

                        element_namespace = new Element(STRING_namespace);
                        element_managementpath.addContent(element_namespace);
                        // namespace and cimcspath are written even when empty; import passes them
                        // back to setNameSpace and setCimCSPath unchanged.
                        element_namespace.setText(sNameSpace);

                        element_cimcspath = new Element(STRING_cimcspath);
                        element_managementpath.addContent(element_cimcspath);
                        element_cimcspath.setText(sCimCSpath);

                        // A null MAO leaves the MRO entry without associated MAO data, so the
                        // element carries no associatedmaoluid for import to look up.
                        CIMOMMAO mao = (CIMOMMAO) mro.getMao();
                        if( mao != null )
                        {
                            // ********************** we have a MAO ***************************
                            DEBUG.fine(METHOD_NAME + "   Associated MAO=" + " YES");
                            // this code exceuted when MRO has associated MAO

                            // Get the other node containing the associated MAO
                            MxGUID MaoNodeGuid = mao.getNodeGUID();
                            // The MAO's node GUID is used without a null check; a null here throws
                            // into the catch-all and stops the rest of the listing.
                            sMaoNodeGuid = MaoNodeGuid.toString();
                            DEBUG.fine(METHOD_NAME + "MAO Node GUID= " + sMaoNodeGuid );

                            long lMaoNodeKey = mao.getNodeKey();
                            // The MAO's node key is narrowed from long to int for getNodeByKey.
                            // The node returned supplies the nodename written under
                            // managementagent, and a failed lookup ends the listing through the
                            // catch-all.
                            MxNode MaoNode = myNodeClient.getNodeByKey( (int) lMaoNodeKey, false);
                            sMaoNodeName = MaoNode.getNameString();
                            DEBUG.fine(METHOD_NAME + "MAO Node Name= " + sMaoNodeName );

                            // The associated MAO GUID and LUID come from the MRO's own references,
                            // while the LUID further down is read from the MAO object; they are
                            // written as associatedmaoluid and maoluid.
                            MxGUID associatedMaoGuid = mro.getMaoGUID();
                            sAssociatedMaoGuid = associatedMaoGuid.toString();
                            DEBUG.fine(METHOD_NAME + "Associated MAO GUID= " +  sAssociatedMaoGuid);

                            long associatedMaoLuid = mro.getMaoLUID();
                            Long LassociatedMaoLuid = new Long(associatedMaoLuid);
                            sAssociatedMaoLuid = LassociatedMaoLuid.toString();
                            DEBUG.fine(METHOD_NAME + "Associated MAO LUID= " +  sAssociatedMaoLuid);

                            sMAOtype = mao.getMaoType();
                            DEBUG.fine(METHOD_NAME + "         MAO type= " + sMAOtype );

                            int iPortNumber = mao.getPortNumber();
                            Integer IPortNumber = new Integer(iPortNumber);
                            // The port is written as a decimal int string; import converts it back
                            // with new Integer, which fails on anything else.
                            sPortNumber = IPortNumber.toString();
                            DEBUG.fine(METHOD_NAME + "  MAO Port Number= " + sPortNumber );

                            sIPaddress = mao.getIPAddress();
                            DEBUG.fine(METHOD_NAME + "       IP Address= " + sIPaddress );

                            sProtocol = mao.getProtocol();
                            DEBUG.fine(METHOD_NAME + "     MAO Protocol= " + sProtocol );

                            long lLUIDmao = mao.getLUID();
                            Long LLUIDmao = new Long(lLUIDmao);
                            sLUIDmao = LLUIDmao.toString();
                            DEBUG.fine(METHOD_NAME + "         MAO LUID= " + sLUIDmao );

                            sInteropNameSpace = mao.getInteropNameSpace();
                            DEBUG.fine(METHOD_NAME + " InteropNameSpace= " + sInteropNameSpace );

                            // listProfileList now points at the MAO's profiles; the MRO's profiles
                            // were already written above.
                            listProfileList = mao.getProfileList();
                            iProfileListSize = listProfileList.size();
                            DEBUG.fine(METHOD_NAME + "MAO ProfileList Size= " + iProfileListSize);

                            listFunctionalProfileList = mao.getFunctionalProfileList();
                            iFunctionalProfileListSize = listFunctionalProfileList.size();
                            DEBUG.fine(METHOD_NAME + "MAO FunctionalProfileList Size= " + iFunctionalProfileListSize);


                            element_associatedmaoguid = new Element(STRING_associatedmaoguid);
                            element_managementpath.addContent(element_associatedmaoguid);
                            // Import reads associatedmaoluid to find the MAO to attach to the MRO.
                            // associatedmaoguid is written for the reader and is not read back.
                            element_associatedmaoguid.setText(sAssociatedMaoGuid);

                            element_associatedmaoluid = new Element(STRING_associatedmaoluid);
                            element_managementpath.addContent(element_associatedmaoluid);
                            element_associatedmaoluid.setText(sAssociatedMaoLuid);


                            // detect if MAO is local or remote to this node
                            element_managementagent = new Element(STRING_managementagent);
                            element_managementpath.addContent(element_managementagent);
                            // The location is decided by searching this node's MPO list for a
                            // hosted-on MPO with the same LUID. Example: the node lists a MAO with
                            // LUID 7, and an MRO whose MAO has LUID 7 gets location OnThisNode. If
                            // no hosted-on entry has LUID 7, the location is OnOtherNode.
                            boolean bMAOfoundInList = false;    // assume MAO is not on this node
                            // search for the current mao in the node's mpo list
                            for( iNdx = 0; iNdx < iTotalMPOs; iNdx++ )
                            {
                                DEBUG.fine(METHOD_NAME + "Searching for matching MAO in MPO list...");
                                // The search does not stop at a match; it visits all iTotalMPOs
                                // entries, and a match only ever sets the flag to true.
                                ManagementPathObject mpoTmp = (ManagementPathObject) nodeMPOlist.get(iNdx);
                                int iManagingTypeTmp = mpoTmp.getManagingType();
                                if( iManagingTypeTmp == ManagementPathObject.MPO_MANAGE_TYPE_HOSTED_ON )
                                {
                                    CIMOMMAO maoTmp = (CIMOMMAO) mpoTmp;
                                    long lLUIDmaoTmp = maoTmp.getLUID();
                                    Long LLUIDmaoTmp = new Long(lLUIDmaoTmp);
                                    String sLUIDmaoTmp = LLUIDmaoTmp.toString();

                                    // Compared as long values here, whereas import compares LUIDs
                                    // as strings.
                                    if( lLUIDmaoTmp == lLUIDmao )
                                    {
                                        bMAOfoundInList = true;
                                        DEBUG.fine(METHOD_NAME + "*** Found matching MAO in MPO list - This MAO resides on this node ***");
                                    }
                                }
                            }

                            // mpotype here is always MAO and maotype is the MAO's type; proxytype
                            // below repeats that same value as element text.
                            element_managementagent.setAttribute(STRING_mpotype, STRING_mao );                            
                            element_managementagent.setAttribute(STRING_maotype, sMAOtype );
                            if( bMAOfoundInList )
                                // the MAO resides on this node
                                element_managementagent.setAttribute(STRING_location, STRING_onthisnode );
                            else
                                // the MAO resides on a different node than this node
                                element_managementagent.setAttribute(STRING_location, STRING_onothernode );

                            element_nodeguid = new Element(STRING_nodeguid);
                            element_managementagent.addContent(element_nodeguid);
                            element_nodeguid.setText(sMaoNodeGuid);

                            element_nodename = new Element(STRING_nodename);
                            element_managementagent.addContent(element_nodename);
                            // nodename is the name of the node holding the MAO, which may differ
                            // from the node being exported.
                            element_nodename.setText(sMaoNodeName);

                            element_proxytype = new Element(STRING_proxytype);
                            element_managementagent.addContent(element_proxytype);
                            element_proxytype.setText(sMAOtype);

                            element_portnumber = new Element(STRING_portnumber);
                            element_managementagent.addContent(element_portnumber);
                            element_portnumber.setText(sPortNumber);

                            element_ipaddress = new Element(STRING_ipaddress);
                            element_managementagent.addContent(element_ipaddress);
                            element_ipaddress.setText(sIPaddress);

                            element_protocol = new Element(STRING_protocol);
                            element_managementagent.addContent(element_protocol);
                            element_protocol.setText(sProtocol);

                            element_maoluid = new Element(STRING_maoluid);
                            element_managementagent.addContent(element_maoluid);
                            // maoluid under managementagent is the MAO's LUID. Import does not
                            // read managementagent, so this copy serves only the reader of the
                            // XML.
                            element_maoluid.setText(sLUIDmao);

                            element_interopnamespace = new Element(STRING_interopnamespace);
                            element_managementagent.addContent(element_interopnamespace);
                            element_interopnamespace.setText(sInteropNameSpace);

                            element_profilelist = new Element(STRING_profilelist);
                            element_managementagent.addContent(element_profilelist);
                            // MAO profiles and functional profiles both use profilename children;
                            // only the parent element tells them apart.
                            for( iNdx = 0; iNdx < iProfileListSize; iNdx++)
                            {
                                element_profilename = new Element(STRING_profilename);
                                element_profilelist.addContent(element_profilename);
                                sProfileName = listProfileList.get(iNdx);
                                element_profilename.setText(sProfileName);
                            }

                            element_functionalprofilelist = new Element(STRING_functionalprofilelist);
                            element_managementagent.addContent(element_functionalprofilelist);
                            for( iNdx = 0; iNdx < iFunctionalProfileListSize; iNdx++)
                            {
                                sProfileName = listFunctionalProfileList.get(iNdx);
                                element_profilename = new Element(STRING_profilename);
                                element_functionalprofilelist.addContent(element_profilename);
                                element_profilename.setText(sProfileName);
                                DEBUG.fine(METHOD_NAME + "MAO FunctionalProfileName= " + sProfileName );
                            }
                        }
                        else
                        {
                            // ************************ There is NO MAO **********************
                            DEBUG.fine(METHOD_NAME + "   Associated MAO=" + " NO");
                        }
                    }
                    // Are we dealing with a MAO
                    else if( iManagingType == ManagementPathObject.MPO_MANAGE_TYPE_HOSTED_ON )
                    {
                        // This is a CIMOMMAO
                        DEBUG.fine(METHOD_NAME + "Next MPO is a MAO " + "(" + "MPO_MANAGE_TYPE_HOSTED_ON)");
                        // A hosted-on MPO is listed as a MAO on this node: its node GUID and name
                        // are the exported node's own, and location is fixed to OnThisNode.
                        CIMOMMAO mao = (CIMOMMAO) mpo;

                        sMaoNodeGuid = nodeGUID.toString();
                        DEBUG.fine(METHOD_NAME + "MAO Node GUID= " + sMaoNodeGuid );

                        // getNameString is used here, while the node's name attribute above comes
                        // from getDiscoveredName.
                        sMaoNodeName = node.getNameString();
                        DEBUG.fine(METHOD_NAME + "MAO Node Name= " + sMaoNodeName );

                        sMAOtype = mao.getMaoType();
                        DEBUG.fine(METHOD_NAME + "         MAO type= " + sMAOtype );

                        int iPortNumber = mao.getPortNumber();
                        Integer IPortNumber = new Integer(iPortNumber);
                        sPortNumber = IPortNumber.toString();
                        DEBUG.fine(METHOD_NAME + "  MAO Port Number= " + sPortNumber );

                        sIPaddress = mao.getIPAddress();
                        DEBUG.fine(METHOD_NAME + "       IP Address= " + sIPaddress );

                        sProtocol = mao.getProtocol();
                        DEBUG.fine(METHOD_NAME + "     MAO Protocol= " + sProtocol );

                        long lLUID = mao.getLUID();
                        Long LLUID = new Long(lLUID);
                        sLUID = LLUID.toString();
                        DEBUG.fine(METHOD_NAME + "         MAO LUID= " + sLUID );

                        sInteropNameSpace = mao.getInteropNameSpace();
                        DEBUG.fine(METHOD_NAME + " InteropNameSpace= " + sInteropNameSpace );

                        listProfileList = mao.getProfileList();
                        iProfileListSize = listProfileList.size();
                        DEBUG.fine(METHOD_NAME + "MRO ProfileList Size= " + iProfileListSize);

                        listFunctionalProfileList = mao.getFunctionalProfileList();
                        iFunctionalProfileListSize = listFunctionalProfileList.size();
                        DEBUG.fine(METHOD_NAME + "MAO FunctionalProfileList Size= " + iFunctionalProfileListSize);

                        // Unlike in the MRO case, maotype and location are attributes on
                        // managementpath itself and the MAO fields are its direct children. That
                        // is where import looks for them with getChild.
                        element_managementpath  = new Element(STRING_managementpath);
                        element_managementpathlist.addContent(element_managementpath);
                        element_managementpath.setAttribute( STRING_mpotype, STRING_mao );
                        element_managementpath.setAttribute( STRING_mpoversion, sMpoVersion );
                        element_managementpath.setAttribute( STRING_maotype, sMAOtype);
                        element_managementpath.setAttribute( STRING_location, STRING_onthisnode );  // OnThisNode or OnOtherNode

                        element_nodeguid = new Element(STRING_nodeguid);
                        element_managementpath.addContent(element_nodeguid);
                        element_nodeguid.setText(sMaoNodeGuid);

                        element_nodename = new Element(STRING_nodename);
                        element_managementpath.addContent(element_nodename);
                        element_nodename.setText(sMaoNodeName);

                        element_proxytype = new Element(STRING_proxytype);
                        element_managementpath.addContent(element_proxytype);
                        element_proxytype.setText(sMAOtype);

                        element_portnumber = new Element(STRING_portnumber);
                        element_managementpath.addContent(element_portnumber);
                        element_portnumber.setText(sPortNumber);

                        element_ipaddress = new Element(STRING_ipaddress);
                        element_managementpath.addContent(element_ipaddress);
                        element_ipaddress.setText(sIPaddress);

                        element_protocol = new Element(STRING_protocol);
                        element_managementpath.addContent(element_protocol);
                        element_protocol.setText(sProtocol);

                        // maoluid carries the MAO's own LUID. Import uses it to decide between add
                        // and modify and, when pruning, to decide whether to keep the MAO.
                        element_maoluid = new Element(STRING_maoluid);
                        element_managementpath.addContent(element_maoluid);
                        element_maoluid.setText(sLUID);

                        element_interopnamespace = new Element(STRING_interopnamespace);
                        element_managementpath.addContent(element_interopnamespace);
                        element_interopnamespace.setText(sInteropNameSpace);

                        element_profilelist = new Element(STRING_profilelist);
                        element_managementpath.addContent(element_profilelist);
                        // Profiles are written first, then functional profiles, each as
                        // profilename children. This is the layout import expects under
                        // profilelist and functionalprofilelist.
                        for( iNdx = 0; iNdx < iProfileListSize; iNdx++)
                        {
                            sProfileName = listProfileList.get(iNdx);
                            element_profilename = new Element(STRING_profilename);
                            element_profilelist.addContent(element_profilename);
                            element_profilename.setText(sProfileName);
                            DEBUG.fine(METHOD_NAME + "MAO ProfileName= " + sProfileName );
                        }

                        element_functionalprofilelist = new Element(STRING_functionalprofilelist);
                        element_managementpath.addContent(element_functionalprofilelist);
                        for( iNdx = 0; iNdx < iFunctionalProfileListSize; iNdx++)
                        {
                            sProfileName = listFunctionalProfileList.get(iNdx);
                            element_profilename = new Element(STRING_profilename);
                            element_functionalprofilelist.addContent(element_profilename);
                            element_profilename.setText(sProfileName);
                            DEBUG.fine(METHOD_NAME + "MAO FunctionalProfileName= " + sProfileName );
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // The exception is only logged. The node element is still returned with whatever MPO
            // data was attached before the failure.
            DEBUG.fine(METHOD_NAME + "*** EXCEPTION CAUGHT ON MPO CODE BLOCK ***");
        }


        ////////////////////////////////////////////////////////////////////////
        // BEGIN code for CONTRACT & WARRANTY data
        ////////////////////////////////////////////////////////////////////////

        // vars for element values
        String sCompanyName = "";
        // Empty-string defaults. A section's fields are written only when its lookup succeeded,
        // and the flags below record which lookups did.
        String sAddress1    = "";
        String sAddress2    = "";
        String sCity        = "";
        String sState       = "";
        String sCountry     = "";
        String sPostalCode  = "";
        String sTimeZone    = "";
        String sSalutation  = "";
        String sFirstName   = "";
        String sLastName    = "";
        String sJobTitle    = "";
        String sPhone       = "";
        String sEmail       = "";
        String sOther       = "";
        String sDataMonitoring = "Not set";


        boolean bGotCustomerObjectOk    = false;    // true if customer object retrieved OK
        boolean bGotContactObjectOk     = false;    // true if contact object retrieved OK
        boolean bGotEntitlementObjectOk = false;    // true if entitlement object retrieved OK
        Integer integerSkipEntitlement  = new Integer(0);   // default is "resume of entitlements"

        SIM_Customer objectCustomerData     = null;
        SIM_Contact objectContactData       = null;
        SIM_NodeEntitlement objectEntitlementData = null;

        // When core services are off, none of the three lookups runs, all flags stay false, and
        // only an empty contract-warranty-data element is exported.
        if (myCanAccessCoreServices)
        {
            //////////////////////////////////////////////////
            // Get customer info object from repository
            /////////////////////////////////////////////////
            try 
            {
                DEBUG.fine("Getting customer info object...");
                // A successful return sets the flag before the eight getters run. All eight values
                // are then written as children, whatever their content.
                objectCustomerData = myNodeCustomerController.getCustomerForNode(myTransaction,  node);
                DEBUG.fine("DONE - Getting customer info object...");
                bGotCustomerObjectOk = true;
                // Values are copied out right after the lookup; later code uses only these strings
                // and the flag.
                sCompanyName    = objectCustomerData.getCompanyName();
                sAddress1       = objectCustomerData.getAddress1();
                sAddress2       = objectCustomerData.getAddress2();
                sCity           = objectCustomerData.getCity();
                sState          = objectCustomerData.getState();
                sCountry        = objectCustomerData.getCountry();
                sPostalCode     = objectCustomerData.getPostalCode();
                sTimeZone       = objectCustomerData.getCustTimezone();
            } catch(MxInvalidTransactionException e) {
                DEBUG.fine("EXCEPTION (MxInvalidTransactionException)  - Getting Customer object!");
            } catch(MxObjectNotFoundException e) {
                DEBUG.fine("EXCEPTION (MxObjectNotFoundException)  - Getting Customer object!");
            } catch(MxException e) {
                DEBUG.fine("EXCEPTION (MxException) - Getting Customer object!");
            }


            //////////////////////////////////////////////////
            // Get contact info object from repository
            /////////////////////////////////////////////////
            try 
            {
                DEBUG.fine("Getting contact info object...");
                objectContactData =  myNodeContactController.getContactForNode(myTransaction,  node);
                DEBUG.fine("DONE - Getting contact info object...");
                bGotContactObjectOk = true;
                sSalutation     = objectContactData.getContactSalutation();
                sFirstName      = objectContactData.getContactFirstName();
                sLastName       = objectContactData.getContactLastName();
                sJobTitle       = objectContactData.getContactTitle();
                sPhone          = objectContactData.getContactPhone();
                sEmail          = objectContactData.getContactEmail();
                sOther          = objectContactData.getContactOther();
            } catch(MxInvalidTransactionException e) {
                DEBUG.fine("EXCEPTION (MxInvalidTransactionException)  - Getting Contact object!");
            } catch(MxObjectNotFoundException e) {
                DEBUG.fine("EXCEPTION (MxObjectNotFoundException)  - Getting Contact object!");
            } catch(MxException e) {
                DEBUG.fine("EXCEPTION (MxException) - Getting Contact object!");
            }


            //////////////////////////////////////////////////
            // Get entitlement info object from repository
            /////////////////////////////////////////////////
            try 
            {
                DEBUG.fine("Getting Entitlement info object...");
                // The entitlement is looked up by node.getObjectID, while the customer and contact
                // lookups take the node object itself.
                objectEntitlementData = myNodeEntitlementController.getNodeEntitlement(myTransaction,  node.getObjectID());
                bGotEntitlementObjectOk = true;
                DEBUG.fine("DONE - Getting Entitlement info object...");
                // A skip value of 0 exports as resume, and any other value, for example 1, exports
                // as suspend. Import writes back 1 for suspend and 0 for any other value.
                integerSkipEntitlement = objectEntitlementData.getSkipEntitlement();
                if ( integerSkipEntitlement.intValue() == 0)
                    sDataMonitoring = "resume"; 
                else
                    sDataMonitoring = "suspend";
            } catch(MxInvalidTransactionException e) {
                DEBUG.fine("EXCEPTION (MxInvalidTransactionException)  - Getting Entitlement object!");
            } catch(MxObjectNotFoundException e) {
                DEBUG.fine("EXCEPTION (MxObjectNotFoundException)  - Getting Entitlement object!");
            } catch(MxUndefinedNodeException e) {
                DEBUG.fine("EXCEPTION (MxUndefinedNodeException) - Getting Entitlement object!");
            } catch(MxException e) {
                DEBUG.fine("EXCEPTION (MxException) - Getting Entitlement object!");
            }
        } // end of (myCanAccessCoreServices)


        //////////////////////////////////////////////////////////////////////////
        // Create the contract-warranty-data top level element tag
        ///////////////////////////////////////////////////////////////////////////
        Element elementContractWarrantyData = new Element(STRING_CONTRACT_WARRANTY_DATA);


        /////////////////////////////////////////////////////////////////
        // Create child customer data element tags
        /////////////////////////////////////////////////////////////////
        Element elementCustomerCompanyData = new Element(STRING_CUSTOMER_COMPANY_DATA);


        ////////////////////////////////////////////////////////////////////////
        // Create customer contact data elements
        /////////////////////////////////////////////////////////////////////////
        Element elementCustomerContactData = new Element(STRING_CUSTOMER_CONTACT_DATA);
        // The contact wrapper is created every time but is attached only when the contact lookup
        // succeeded.
        Element elementContact = new Element(STRING_CONTACT);


        ////////////////////////////////////////////////////////////////
        // Pre-check: Did we get any valid Contract & Warranty objects
        ///////////////////////////////////////////////////////////////
        if ( !bGotCustomerObjectOk
                && !bGotContactObjectOk
                && !bGotEntitlementObjectOk )
        {
            // NO DATA FROM CONTRACT/WARRANTY OBJECTS FOR THIS NODE
            elementNode.addContent(elementContractWarrantyData);
        }
        else
        {
            // Both branches of the pre-check attach contract-warranty-data, so every exported node
            // has it, empty when no lookup succeeded.
            elementNode.addContent(elementContractWarrantyData);
        }


        ////////////////////////////////////////////////////////////////
        // PROCESS CUSTOMER COMPANY DATA (name, address, city, etc.)
        ////////////////////////////////////////////////////////////////

        if(bGotCustomerObjectOk)
        {
            // The customer children are written in a fixed order under customer-company-data,
            // which is attached only in this branch.
            Element elementCompanyName  = new Element(STRING_COMPANY_NAME);
            Element elementAddress1     = new Element(STRING_ADDRESS1);
            Element elementAddress2     = new Element(STRING_ADDRESS2);
            Element elementCity         = new Element(STRING_CITY);
            Element elementState        = new Element(STRING_STATE);
            Element elementCountry      = new Element(STRING_COUNTRY);
            Element elementPostalCode   = new Element(STRING_POSTAL_CODE);
            Element elementTimeZone     = new Element(STRING_TIMEZONE);

            // if customer object returned data, put data in element tags
            elementContractWarrantyData.addContent(elementCustomerCompanyData);
            
            // Company Name
            elementCustomerCompanyData.addContent(elementCompanyName);
            elementCompanyName.setText(sCompanyName);

            // Address Line 1
            elementCustomerCompanyData.addContent(elementAddress1);
            elementAddress1.setText(sAddress1);

            // Address Line 2
            elementCustomerCompanyData.addContent(elementAddress2);
            elementAddress2.setText(sAddress2);

            // City
            elementCustomerCompanyData.addContent(elementCity);
            elementCity.setText(sCity);

            // State
            elementCustomerCompanyData.addContent(elementState);
            elementState.setText(sState);

            // Country
            elementCustomerCompanyData.addContent(elementCountry);
            elementCountry.setText(sCountry);

            // Postal Code
            elementCustomerCompanyData.addContent(elementPostalCode);
            elementPostalCode.setText(sPostalCode);

            // Time Zone
            elementCustomerCompanyData.addContent(elementTimeZone);
            // The customer time zone comes from getCustTimezone; import hands this text to
            // setCustTimezone.
            elementTimeZone.setText(sTimeZone);
        }


        ////////////////////////////////////////////////////////////////
        // PROCESS CUSTOMER CONTACTDATA (salutation, name, job title, etc.)
        ////////////////////////////////////////////////////////////////

        if(bGotContactObjectOk)
        {
            // The contact fields go under customer-contact-data/contact; the seven element names
            // match those import reads back.
            Element elementSalutation = new Element(STRING_SALUTATION);
            Element elementFirstName = new Element(STRING_FIRST_NAME);
            Element elementLastName = new Element(STRING_LAST_NAME);
            Element elementJobTitle = new Element(STRING_JOB_TITLE);
            Element elementPhone = new Element(STRING_PHONE);
            Element elementEmail = new Element(STRING_EMAIL);
            Element elementOther = new Element(STRING_OTHER);

            // if contact object returned data, put data in element tags
            elementContractWarrantyData.addContent(elementCustomerContactData);
            // One contact element per node; import reads only the first contact child in any case.
            elementCustomerContactData.addContent(elementContact);
            
            // Salutation
            elementContact.addContent(elementSalutation);
            elementSalutation.setText(sSalutation);

            // First Name
            elementContact.addContent(elementFirstName);
            elementFirstName.setText(sFirstName);

            // Last Name
            elementContact.addContent(elementLastName);
            elementLastName.setText(sLastName);

            // Job Title
            elementContact.addContent(elementJobTitle);
            elementJobTitle.setText(sJobTitle);

            // Phone
            elementContact.addContent(elementPhone);
            elementPhone.setText(sPhone);

            // Email
            elementContact.addContent(elementEmail);
            elementEmail.setText(sEmail);

            // Other
            elementContact.addContent(elementOther);
            elementOther.setText(sOther);
        }
        // Place data monitoring flag into the proper element
        if(bGotEntitlementObjectOk)
        {
                // The monitoring attribute appears only when the entitlement was read. On a modify
                // import, its absence removes any stored entitlement.
                elementContractWarrantyData.setAttribute(STRING_MONITORING, sDataMonitoring);
        }


        ////////////////////////////////////////////////////////////////////////
        // END code for CONTRACT & WARRANTY data
        ////////////////////////////////////////////////////////////////////////

        DEBUG.exit(METHOD_NAME);
        // Returned even when the MPO or contract lookups failed; those failures show only in the
        // trace log.
        return elementNode;
    } // end method createObjectElement


    /**
        This method will unmarshal an MxNode from the corresponding XML.
        @param objectElement the "node" Element
        @exception MxException an error happened creating a current node
        @see MxNode
    */
    protected Object unmarshalObject(Element objectElement) throws MxException
    {
        // Runs in three stages. It builds an MxNode from the element's attributes and children,
        // then may change the node's stored MPOs, then may change its stored customer, contact and
        // entitlement records. Only the first stage shapes the returned node; the other two write
        // directly through the clients and controllers. Most of their failures are logged and
        // skipped rather than thrown.
        final String METHOD_NAME = MODULE_NAME + "unmarshalObject() ";

        DEBUG.enter(METHOD_NAME);
        // Flag values are logged on entry, because they, not the XML, decide which store changes
        // this call may make.
        DEBUG.fine(METHOD_NAME + "***       myCliAddOption= " + myCliAddOption );
        DEBUG.fine(METHOD_NAME + "***    myCliModifyOption= " + myCliModifyOption );
        DEBUG.fine(METHOD_NAME + "***    myCliRemoveOption= " + myCliRemoveOption );
        DEBUG.fine(METHOD_NAME + "***     myCliPruneOption= " + myCliPruneOption );
        DEBUG.fine(METHOD_NAME + "*** myEnableMPOdetection= " + myEnableMPOdetection );


        // vars for attribute/element data
                String sSuspendValue = "";
                String sNodeGUID = "";
                String sNodeName = "";
                String sHostName = "";
                MxGUID nodeGUID = null;
                MxNodeName nodeName = null;
                // Stays false unless modify or remove is set with MPO detection on, and every MPO
                // change depends on it.
                boolean bNodeExist = false;

        // vars for MPO elements
                String sMpoLuid             = "";
                String sMpoType             = "";
                String sMpoVersion          = "";
                long   lMpoLuid             = 0;
                // Set when the current path has a LUID element; only then can the path be matched
                // to a stored MPO for modify.
                boolean bMpoLuidExists      = false;

                String sMaoLuid             = "";
                String sMaoType             = "";
                String sMaoPortNumber       = "";
                String sMaoIpAddress        = "";
                String sMaoProtocol         = "";
                String sMaoInteropNamespace = "";
                String sMaoProxyType        = "";
                String sProfileName         = "";

                String sMroLuid                 = "";
                String sMroCatagoryName         = "";
                String sMroNameSpace            = "";
                String sMroCimCSpath            = "";
                String sMroAssociatedMaoGuid    = "";
                String sMroAssociatedMaoLuid    = "";
                long   lMroAssociatedMaoLuid    = 0;

                // Holds add or modify for the current path once the search through stored LUIDs
                // has run.
                String sOperation           = "";

                List listElementProfileList         = null;
                // One list object shared by all paths; it is cleared just before it is refilled
                // from a non-empty profilelist.
                List<String>    listProfileList     = new ArrayList<String>();
                List listElementFunctionalProfileList           = null;
                List<String>    listFunctionalProfileList       = new ArrayList<String>();
                List nodeMPOlist            = null; // list of the MPOs of this node
                // Size of the most recently fetched stored MPO list, shared by the add/modify and
                // prune steps.
                int  iNodeMPOlistSize       = 0;


        DEBUG.fine(METHOD_NAME + "Calling getCoreControllers()...");
        // Called before parsing, so the contract and warranty stage later in this call has
        // controllers and a transaction for this node.
        getCoreControllers();
        DEBUG.fine(METHOD_NAME + "DONE - Calling getCoreControllers().");


        //////////////////////////////////////////////////////////////////////////
        // pre-Processing:
        // get the ALL the key info from the XML Element and create an MxNode
        // object based on that info
        //////////////////////////////////////////////////////////////////////////
        DEBUG.fine(METHOD_NAME + "Creating new MxNode object...");
        // A new MxNode. Every field it gets comes from the element, so anything missing from the
        // XML keeps MxNode's defaults.
        MxNode node = new MxNode();


        // get the Node GUID
        sNodeGUID = objectElement.getAttributeValue("guid");
        DEBUG.fine(METHOD_NAME + "Getting node GUID from XML= " + sNodeGUID );
        if (sNodeGUID != null)
        {
            // parseGUID comes from the superclass, and its result builds the MxGUID. nodeGUID is
            // then used for MPO lookups and as the node GUID on MROs and new MAOs. Without a guid
            // attribute nodeGUID stays null.
            String sGUID = parseGUID(sNodeGUID);
            nodeGUID = new MxGUID(sGUID);
            node.setGUID(nodeGUID);
        }
        // get the Node Name
        sNodeName = objectElement.getAttributeValue("name");
        DEBUG.fine(METHOD_NAME + "Getting node Name from XML= " + sNodeName );
        if (sNodeName != null)
        {
            nodeName = new MxNodeName(sNodeName);
            node.setName(nodeName);
        }
        // get the Node HostName
        sHostName = objectElement.getAttributeValue(HOST_NAME_ATTRIBUTE_NAME);
        if (sHostName != null)
        {
            node.setHostName(sHostName);
        }


        // Get the ACTIVATION status for this node
        sSuspendValue = objectElement.getAttributeValue(MONITORING_ATTRIBUTE_NAME);
        // Without a monitoring attribute, setSnoozeTime is not called at all.
        if (sSuspendValue != null)
        {
            // resume and suspend are compared ignoring case, but the timed forms are matched only
            // by suffix, so any value ending in .15m gives 15 minutes. Example: suspend.1d sets
            // 1440. The tests run in order, so a value equal to suspend never reaches the suffix
            // tests.
            if( sSuspendValue.equalsIgnoreCase(STRING_RESUME ) )
                node.setSnoozeTime(SNOOZE_DISABLED);
            else if( sSuspendValue.equalsIgnoreCase(STRING_SUSPEND) )
                node.setSnoozeTime(SNOOZE_FOREVER);
            else if( sSuspendValue.endsWith(".5m"))
                node.setSnoozeTime(5);
            else if( sSuspendValue.endsWith(".15m"))
                node.setSnoozeTime(15);
            else if( sSuspendValue.endsWith(".1h"))
                node.setSnoozeTime(60);
            else if( sSuspendValue.endsWith(".1d"))
                node.setSnoozeTime(1440);
            else
            {
                // An unmatched value leaves the snooze time at the new node's default.
                DEBUG.fine(METHOD_NAME + "Could not match specified 'suspend' value in XML: " + sSuspendValue);
            }
        }


        // Get the HW Attributes for this node
        List hwAttributeElementList = objectElement.getChildren(HW_ATTRIBUTE_ELEMENT_TAG);
        int listSize = hwAttributeElementList.size();
        for (int i = 0; i < listSize; ++i)
        {
            Element hwAttributeElement = (Element) hwAttributeElementList.get(i);
            String hwAttributeName = hwAttributeElement.getAttributeValue("name");
            String hwAttributeValue = hwAttributeElement.getText();
            // HW values are copied without filtering: an element with empty text sets an empty
            // attribute, and a missing name attribute passes null as the name.
            node.setHWAttribute(hwAttributeName, hwAttributeValue);
        } // end for


        // Get the SW Attributes for this node
        List swAttributeElementList = objectElement.getChildren(SW_ATTRIBUTE_ELEMENT_TAG);

        listSize = swAttributeElementList.size();

        // The three named SW attributes are held back while the others are added, so they are
        // added last wherever they appear in the XML. If one appears twice the last occurrence
        // wins, and an empty value means it is not added at all.
        String  maskProtoVal = "";
        String  maskAttrVal = "";
        String  maskNameVal = "";

        for (int i = 0; i < listSize; ++i) {
            Element swAttributeElement = (Element) swAttributeElementList.get(i);

            String swAttributeName = swAttributeElement.getAttributeValue("name");
            // swAttributeName is used without a null check, so an sw-attribute element without a
            // name attribute throws a NullPointerException out of this method.
            if( swAttributeName.equals("DefaultProtoSettings") )
            {
                // Save this value for later, when all NON-mask SW attributes have been set on this node.
                maskProtoVal = swAttributeElement.getText();
            }
            else if( swAttributeName.equals("DefaultAttributeSettings") )
            {
                // Save this value for later, when all NON-mask SW attributes have been set on this node.
                maskAttrVal = swAttributeElement.getText();
            }
            else if( swAttributeName.equals("DefaultSystemName") )
            {
                // Save this value for later, when all NON-mask SW attributes have been set on this node.
                maskNameVal = swAttributeElement.getText();
            }
            else
            {
                String swAttributeValue =
                    swAttributeElement.getText();
                // Ordinary SW attributes are added in XML order, before the three held-back ones.
                node.addSWAttribute(swAttributeName, swAttributeValue);
            }
        } // end for

        // Set the saved-up masking attribute values now, un-touched by any other SW attributes that may be in the XML.
        if( maskProtoVal.length() > 0 )
        {
            node.addSWAttribute("DefaultProtoSettings", maskProtoVal);
        }
        if( maskAttrVal.length() > 0 )
        {
            node.addSWAttribute("DefaultAttributeSettings", maskAttrVal);
        }
        if( maskNameVal.length() > 0 )
        {
            node.addSWAttribute("DefaultSystemName", maskNameVal);
        }

        // Set the INTERNAL defaults mask on the node.
        node.setDefaultsMask(true, Integer.MIN_VALUE);


        ////////////////////////////////////////////////////////////////////////
        // BEGIN - Conditional MPO code section
        ///////////////////////////////////////////////////////////////////////

        // validate nodes only if MPO is enabled
        if(myEnableMPOdetection)
        {

            // if the '-m' or '-r' option was specified, check if node exists first before trying to
            // remove or modify.
            if( myCliModifyOption || myCliRemoveOption)
            {
                // Only modify or remove looks the node up. With add alone, bNodeExist stays false
                // and the MPO stage does nothing.
                DEBUG.fine(METHOD_NAME + "Modify and MPO enabled - Checking if Node exists in repository...");
                // A match on GUID, name or host name counts as existing; the other fields of the
                // node built here are not compared.
                bNodeExist = doesNodeExist(node);
            }

            if( bNodeExist ) // ensure the node exists before 'r'-ing or 'm'-ing
            {
                // get any/all MPO details
                Element element_managementpathlist  = null;


                //////////////////////////////////////////////////////////////////////////////////////////
                // Only process if the '-m' (MODIFY) option, and not the '-a' (ADD) option, was specified on the CLI
                //////////////////////////////////////////////////////////////////////////////////////////
                if( myCliModifyOption
                    && !myCliAddOption )
                {
                // Reached only when modify is set and add is not. A run with both add and modify
                // skips MPO add, modify and prune, and runs the remove branch below only if remove
                // is also set.
                DEBUG.fine(METHOD_NAME + "*** Modify option detected on command line - MPO parsing XML data section enabled ***");
                    /////////////////////////////////////////////////////////////////////////////////////////////////////
                    // Get the XML MPO list and decide whether to create, modify or delete (prune) these MAO/MRO objects
                    /////////////////////////////////////////////////////////////////////////////////////////////////////
                    DEBUG.fine(METHOD_NAME + "Checking XML for: <" + STRING_managementpathlist + "> Element...");
                    // Without a managementpath-list element nothing is added or modified, but
                    // prune below still runs if enabled and then removes every MPO of the node.
                    element_managementpathlist = objectElement.getChild(STRING_managementpathlist);
    
                    // did we find the <managementpath-list> Element tag?
                    if( element_managementpathlist != null){
                        DEBUG.fine(METHOD_NAME + "----------------- BEGIN Add/Modify MPO section -----------------");
                        DEBUG.fine(METHOD_NAME + "Found: <" + STRING_managementpathlist + "> Element...");
                        DEBUG.fine(METHOD_NAME + "Checking for: <" + STRING_managementpath + "> Elements...");
                    
                        // Only managementpath children are processed; other children of
                        // managementpath-list are ignored.
                        List listManagementPath = element_managementpathlist.getChildren(STRING_managementpath);
                        int listManagementPathSize = listManagementPath.size();
                        DEBUG.fine(METHOD_NAME + "Total <" + STRING_managementpath + "> Elements= " + listManagementPathSize );
    
                        if( listManagementPathSize > 0)
                        {
                            DEBUG.fine(METHOD_NAME + "Processing <managmentpath> Elements...");
                            
                            // extract ALL <managementpath> tag children
                            for( int i = 0; i < listManagementPathSize; i++ )
                            {
                                // Per-path LUID state is reset at the top of each iteration, so a
                                // LUID from the previous path is not reused for matching.
                                bMpoLuidExists  = false;
                                sMaoLuid        = null;
                                sMroLuid        = null;
                                sMpoLuid        = null; // generic container for MAO or MRO LUID values
    
                                DEBUG.fine(METHOD_NAME + "(" + i + ") Getting next <managmentpath> Element from XML...");
                                Element element_managementpath = (Element) listManagementPath.get(i);
    
                                // mpotype is required: getAttributeValue returns null when it is
                                // missing, and the matches call below then throws a
                                // NullPointerException out of unmarshalObject. mpoversion may be
                                // missing and is later passed to setVersion as null.
                                sMpoType = element_managementpath.getAttributeValue(STRING_mpotype);
                                DEBUG.fine(METHOD_NAME + "Attribute '" + STRING_mpotype + "' = " + sMpoType );
    
                                sMpoVersion = element_managementpath.getAttributeValue(STRING_mpoversion);
                                DEBUG.fine(METHOD_NAME + "Attribute '" + STRING_mpoversion + "' = " + sMpoVersion );
    
                                // A MAO path takes its LUID from maoluid and an MRO path from
                                // mroluid; either sets bMpoLuidExists and lMpoLuid. The text must
                                // parse as a long, or new Long throws NumberFormatException, which
                                // is not caught here.
                                if( sMpoType.matches( STRING_mao ) )
                                {
                                    sMaoType = element_managementpath.getAttributeValue(STRING_maotype);
                                    DEBUG.fine(METHOD_NAME + "Attribute '" + STRING_maotype + "' = " + sMaoType );
    
                                    DEBUG.fine(METHOD_NAME + "Checking for MAO LUID Element...");
                                    Element element_maoluid = element_managementpath.getChild(STRING_maoluid);
                                    if( element_maoluid != null)
                                    {
                                        sMaoLuid = element_maoluid.getText();
                                        if( sMaoLuid != null )
                                        {
                                            bMpoLuidExists  = true;
                                            sMpoLuid        = sMaoLuid;
                                            Long LMpoLuid = new Long(sMpoLuid);
                                            lMpoLuid = LMpoLuid;
                                            DEBUG.fine(METHOD_NAME + "MAO LUID was found: " + sMaoLuid );
                                        }
                                    }
                                    else 
                                    {
                                        DEBUG.fine(METHOD_NAME + "MAO LUID was NOT found.");
                                    }
                                }
                                // The two type tests are separate ifs rather than else-if. Since
                                // MAO and MRO are distinct exact values, at most one of them
                                // succeeds.
                                if( sMpoType.matches( STRING_mro ) )     // MRO
                                {
                                    DEBUG.fine(METHOD_NAME + "Checking for MRO LUID Element...");
                                    Element element_mroluid = element_managementpath.getChild(STRING_mroluid);
                                    if( element_mroluid != null)
                                    {
                                        sMroLuid = element_mroluid.getText();
                                        if( sMroLuid != null )
                                        {
                                            bMpoLuidExists  = true;
                                            sMpoLuid        = sMroLuid;
                                            Long LMpoLuid = new Long(sMpoLuid);
                                            lMpoLuid = LMpoLuid;
                                            DEBUG.fine(METHOD_NAME + "MRO LUID was found: " + sMroLuid );
                                        }
                                    }
                                    else
                                    {
                                        DEBUG.fine(METHOD_NAME + "MRO LUID was NOT found.");
                                    }
                                }
    
                                // get the MPO list for this node
                                try {
                                    DEBUG.fine(METHOD_NAME + "Getting the MPO list for this node - nodeGUID= " + nodeGUID.toString());
                                    // The node's stored MPO list is fetched again for every path,
                                    // so MPOs added by earlier paths in this loop are already in
                                    // it when later paths are checked.
                                    nodeMPOlist = myMpoClient.getListofManagementPaths(nodeGUID);
                                    DEBUG.fine(METHOD_NAME + "Got the MPO list for this node - OK");
                                    if( nodeMPOlist.isEmpty() ) {
                                        DEBUG.fine(METHOD_NAME + "THERE ARE NO MPOs ASSOCIATED WITH THIS NODE!");
                                    }
                                    // else it has been retrieved, so it's now ready to use elsewhere in the program
                                    else {
                                        iNodeMPOlistSize = nodeMPOlist.size();
                                        Integer INodeMPOlistSize = new Integer(iNodeMPOlistSize);
                                        String sNodeMPOlistSize = INodeMPOlistSize.toString();
                                        DEBUG.fine(METHOD_NAME + "FOUND MPO(s) FOR THIS NODE! MPOlist size= " + sNodeMPOlistSize );
                                    }
                                }
                                catch(Exception e)
                                {
                                    DEBUG.fine(METHOD_NAME + "*** EXCEPTION WHILE TRYING TO GET MPO LIST ***");
                                }
    
    
    
                                // default is ADD the new mpo
                                sOperation = STRING_add;
    
                                // if the MPO LUID is in the MPOlist, set the OPERATION to be "modify"
                                if( iNodeMPOlistSize > 0)   // node has MPOs
                                {
                                    // An MPO is modified only when its XML LUID, as a decimal
                                    // string, equals the LUID of one of the node's stored MPOs,
                                    // ignoring case. Example: mroluid 42 with stored LUIDs 7 and
                                    // 42 gives modify. mroluid 43 gives add, and the XML LUID is
                                    // not set on the new object.
                                    if( bMpoLuidExists )
                                    {
                                        // step thru the node's MPOs looking for matching LUID
                                        DEBUG.fine(METHOD_NAME + "Searching for matching MPO LUID in MPO list...");
                                        Iterator iter = nodeMPOlist.iterator();
                                        while (iter.hasNext())
                                        {
                                            DEBUG.fine(METHOD_NAME + "Get Next MPO from list...");
                                            ManagementPathObject mpo = (ManagementPathObject) iter.next();
    
                                            // get the LUID for the next MPO in the node's MPO list
                                            DEBUG.fine(METHOD_NAME + "Get Next MPO\'s LUID...");
                                            long lMpoLuidFromNextMpoInList = mpo.getLUID();
                                            Long LMpoLuidFromNextMpoInList = new Long(lMpoLuidFromNextMpoInList);
                                            String sMpoLuidFromNextMpoInList = LMpoLuidFromNextMpoInList.toString();
                                            DEBUG.fine(METHOD_NAME + "  Next MPO LUID from list= " + sMpoLuidFromNextMpoInList);
    
                                            DEBUG.fine(METHOD_NAME + "Current MPO LUID from XML= " + sMpoLuid);
                                            DEBUG.fine(METHOD_NAME + "Comparing MPO LUID from list to MPO LUID from XML...");
                                            // Because strings are compared, a LUID written with
                                            // leading zeros, such as 042, does not match stored
                                            // LUID 42 and is treated as a new MPO.
                                            if( sMpoLuidFromNextMpoInList.equalsIgnoreCase( sMpoLuid) )
                                            {   // current MPO in the node MPO list matches LUID of the
                                                // MPO currently being examined (ie. the XML mpo) from the XML.
                                                // Set OPERATION to "modify" because the Luids match
                                                DEBUG.fine(METHOD_NAME + "Matching LUID found in MPO list!");
                                                sOperation = STRING_modify;
                                            }
                                        }
                                    }
                                }
    
                                DEBUG.fine(METHOD_NAME + "The sOperation flag is now set to: " + sOperation);
                                ////////////////////////////////////////////////////////////////////////////////
                                /////////////// Proceed With Add or Modify For This XML mpo /////////////////////
                                ////////////////////////////////////////////////////////////////////////////////
                                if( sOperation != null )
                                {
                                    ////////////////////////////////////////////////////////////////////////////////
                                    // Proceed with processing the MRO attributes and adding MRO to persistent store
                                    ////////////////////////////////////////////////////////////////////////////////
                                    if( sMpoType.matches(STRING_mro) )  // are we dealing with an MRO
                                    {
                                        DEBUG.fine(METHOD_NAME + "Preparing to (" + sOperation + ") an MRO...");
                                        DEBUG.fine(METHOD_NAME + "Extracting data from CIMOMMRO XML...");
    
                                        // The MRO text fields are reset to empty, so a missing
                                        // catagoryname, namespace or cimcspath element sends an
                                        // empty string to its setter. listElementProfileList is
                                        // reset to null so a profile list from an earlier path is
                                        // not applied to this MRO.
                                        sMroCatagoryName    = "";
                                        sMroNameSpace       = "";
                                        sMroCimCSpath       = "";
                                        sMroAssociatedMaoGuid = "";
                                        listElementProfileList = null;
                                   
                                        // common objects for both Add and Modify operations
                                        CIMOMMAO objCIMOMMAO                    = null;
                                        CIMOMMRO objCIMOMMRO                    = null;
                                        boolean bGotAssociatedMaoOK             = false;
                                        boolean bSetAssociatedMaoOK             = false;
                    
                    
                                        /////////////////////////////////////////////////////////////
                                        // get and set mpo flags and values from XML data
                                        /////////////////////////////////////////////////////////////
                                        Element element_catagoryname = element_managementpath.getChild(STRING_catagoryname);
                                        if( element_catagoryname != null)
                                        {
                                            sMroCatagoryName = element_catagoryname.getText();
                                            DEBUG.fine(METHOD_NAME + "Getting \'catagory name\' from CIMOMMRO XML: " + sMroCatagoryName );
                                        }
                    
                    
                                        Element element_namespace = element_managementpath.getChild(STRING_namespace);
                                        if( element_namespace != null)
                                        {
                                            sMroNameSpace = element_namespace.getText();
                                            DEBUG.fine(METHOD_NAME + "Getting \'name space\' from CIMOMMRO XML: " + sMroNameSpace );
                                        }
                                        
                                        Element element_cimcspath = element_managementpath.getChild(STRING_cimcspath);
                                        if( element_cimcspath != null)
                                        {
                                            sMroCimCSpath = element_cimcspath.getText();
                                            DEBUG.fine(METHOD_NAME + "Getting \'cimcspath\' from CIMOMMRO XML: " + sMroCimCSpath );
                                        }
                                        
                                        Element element_associatedmaoluid =
                                            element_managementpath.getChild(STRING_associatedmaoluid);
                                        if( element_associatedmaoluid != null)
                                        {
                                            sMroAssociatedMaoLuid = element_associatedmaoluid.getText();
                                            DEBUG.fine(METHOD_NAME + "Getting \'associated mao luid\' from CIMOMMRO XML: " + sMroAssociatedMaoLuid );
    
                                            // associatedmaoluid must parse as a long. This value,
                                            // not the MRO's own LUID, identifies the MAO that is
                                            // fetched and attached below.
                                            Long LMroAssociatedMaoLuid = new Long(sMroAssociatedMaoLuid);
                                            lMroAssociatedMaoLuid = LMroAssociatedMaoLuid;
                                            DEBUG.fine(METHOD_NAME + "Associated MAO LUID was found: " + sMroAssociatedMaoLuid );
                                        }
    
                                        DEBUG.fine(METHOD_NAME + "Getting \'profilelist\' from CIMOMMRO XML...");
                                        Element element_profilelist =
                                            element_managementpath.getChild(STRING_profilelist);
                                        if( element_profilelist != null)
                                        {
                                            // Every child of profilelist is taken as a profile
                                            // name, whatever its tag.
                                            listElementProfileList      = element_profilelist.getChildren();
    
                                            if (listElementProfileList.size() > 0 )
                                            {
                                                // The shared list is cleared only here, just before
                                                // refilling, so a path without profiles does not
                                                // erase names stored by an earlier path.
                                                listProfileList.clear();
                                                // extract ALL <profilename> tag children
                                                for( int k = 0; k < listElementProfileList.size(); k++ )
                                                {
                                                    Element element_profilename =
                                                        (Element) listElementProfileList.get(k);
                                                    sProfileName = element_profilename.getText();
                                                    listProfileList.add(sProfileName);
                                                    DEBUG.fine(METHOD_NAME + "\'profilename\' = " + sProfileName);
                                                }
                                            }
                                            else
                                            {
                                                DEBUG.fine(METHOD_NAME + "No \'profilelist\' found.");
                                            }
                                        }
                                        else
                                        {
                                            DEBUG.fine(METHOD_NAME + "No \'profilelist\' found.");
                                        }
    
                                        /////////////////////////////////////////////////
                                        // Determine whether to Add OR Modify MRO object
                                        /////////////////////////////////////////////////
                                        boolean bGotMroOK = false;
                                        // For add a new MRO is built. For modify the existing MPO
                                        // is fetched by LUID. If that fetch fails, this MPO is
                                        // skipped.
                                        if( sOperation.matches(STRING_add) )
                                        {
                                            DEBUG.fine(METHOD_NAME + "Creating a new CIMOMMRO object to Add to repository...");
                                            // A new MRO gets no LUID from the XML; only the modify
                                            // path copies lMpoLuid onto the object.
                                            objCIMOMMRO = new CIMOMMRO();
                                        }
                                        else if( sOperation.matches(STRING_modify) )
                                        {
                                            DEBUG.fine(METHOD_NAME + "Getting the specified CIMOMMRO object from the repository to Modify...");
                                            try
                                            {
                                                DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.getMaoByLuid(" + sMpoLuid + ")...");
                                                // The existing MRO is fetched with the MRO's LUID
                                                // and cast to CIMOMMRO. Any exception is logged and
                                                // leaves objCIMOMMRO null, so the check below skips
                                                // this path.
                                                objCIMOMMRO = (CIMOMMRO) myMpoClient.getMaoByLuid(lMpoLuid);
                                                DEBUG.fine(METHOD_NAME + "Called: myMpoClient.getMaoByLuid() - OK");
                                                bGotMroOK = true;
                                            }
                                            catch(MxInvalidTransactionException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                                            }
                                            catch(MxFailedAuthenticationException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                                            }
                                            catch(MxUndefinedMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxUndefinedMpoException - this is a MRO subclass that references a non-existant MAO ***");
                                            }
                                            catch(Exception e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION WHILE TRYING TO GET ASSOCIATED MAO ***");
                                            }
                                        }
    
                                        if( sOperation.matches( STRING_modify ) )    // Modifying - did we get an MPO
                                        {
                                            if( ! bGotMroOK )   // error - MRO to modify was not retrieved/found
                                                DEBUG.fine(METHOD_NAME + "*** ERROR - WE COULD NOT GET SPECIFIED MRO TO MODIFY. MRO LUID="
                                                                       + sMpoLuid
                                                                       + " ***");
                                        }
                    
                                        // continue moves on to the next managementpath. Nothing
                                        // else runs for this MRO, including the associated MAO
                                        // lookup.
                                        if( objCIMOMMRO == null )
                                            continue;
                                        // set attributes in the CIMOMMRO object
                                        DEBUG.fine(METHOD_NAME + "Set CIMOMMRO version value: " + sMpoVersion );
                                        // Each setter below overwrites the fetched MRO's value, so
                                        // on modify a field missing from the XML becomes an empty
                                        // string rather than keeping its stored value.
                                        objCIMOMMRO.setVersion(sMpoVersion);
    
                                        DEBUG.fine(METHOD_NAME + "Set CIMOMMRO namespace value: " + sMroNameSpace );
                                        objCIMOMMRO.setNameSpace(sMroNameSpace);
    
                                        DEBUG.fine(METHOD_NAME + "Set CIMOMMRO cimcspath value: " + sMroCimCSpath );
                                        objCIMOMMRO.setCimCSPath(sMroCimCSpath);
    
                                        // The profile list is set only when the XML had a
                                        // non-empty profilelist. Otherwise a modified MRO keeps
                                        // its stored profiles and a new one keeps its default.
                                        if (listElementProfileList != null && listElementProfileList.size() > 0 )
                                        {
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMRO profile list:");
                                            for( int j=0; j < listProfileList.size(); j++ )
                                                DEBUG.fine(METHOD_NAME + " ProfileName= " + listProfileList.get(j));
                                            objCIMOMMRO.setProfileList(listProfileList);
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMRO profile list - OK");
                                        }
    
                                        DEBUG.fine(METHOD_NAME + "Keep CIMOMMRO luid value: " + sMpoLuid );
                                        if( sOperation.matches( STRING_modify ) )
                                            objCIMOMMRO.setLUID(lMpoLuid);
    
                                        DEBUG.fine(METHOD_NAME + "Set CIMOMMRO node GUID: " + nodeGUID.toString());
                                        // The MRO is tied to the imported node's GUID, whichever
                                        // node the stored MRO belonged to before.
                                        objCIMOMMRO.setNodeGUID(nodeGUID);
    
    
                                        ////////////////////////////////////////////////////////////////////
                                        // get the associated MAO from repository and set it on the MRO
                                        ////////////////////////////////////////////////////////////////////
                                        try
                                        {
                                            DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.getMaoByLuid(" + sMroAssociatedMaoLuid+ ")...");
                                            // The MAO to attach is looked up by the associated
                                            // LUID. The store call below needs both this fetch and
                                            // setMao to succeed; otherwise the MRO is neither
                                            // added nor modified.
                                            objCIMOMMAO = (CIMOMMAO) myMpoClient.getMaoByLuid(lMroAssociatedMaoLuid);
                                            DEBUG.fine(METHOD_NAME + "Called: myMpoClient.getMaoByLuid() - OK");
                                            bGotAssociatedMaoOK = true;
                                        }
                                        catch(MxInvalidTransactionException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                                        }
                                        catch(MxFailedAuthenticationException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                                        }
                                        catch(MxUndefinedMpoException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxUndefinedMpoException - this is a MRO subclass that references a non-existant MAO ***");
                                        }
                                        catch(Exception e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION WHILE TRYING TO GET ASSOCIATED MAO ***");
                                        }
    
                                        // if MAO to associate to the MRO is found, set it on the MRO
                                        if( bGotAssociatedMaoOK )
                                        {
                                            DEBUG.fine(METHOD_NAME + "Attempting to set the MAO on the MRO...");
                                            try
                                            {
                                                DEBUG.fine(METHOD_NAME + "Calling: objCIMOMMRO.setMao(objCIMOMMAO)");
                                                // setMao has its own try block. If it throws,
                                                // bSetAssociatedMaoOK stays false and the MRO is not
                                                // stored.
                                                objCIMOMMRO.setMao(objCIMOMMAO);
                                                DEBUG.fine(METHOD_NAME + "Called: objCIMOMMRO.setMao() - OK");
                                                bSetAssociatedMaoOK = true;
                                            }
                                            catch(Exception e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION WHILE TRYING TO SET ASSOCIATED MAO ON MRO ***");
                                            }
                                        }
                                        else
                                        {
                                            // we cannot create the MRO because we did not find an associated MAO in the store
                                            DEBUG.fine(METHOD_NAME +
                                                " *** ERROR - Could not get MAO - May not exist - LUID=" +
                                                sMroAssociatedMaoLuid +
                                                " ***");
                                        }
    
                                            /////////////////////////////////////////////
                                            // now add the CIMOMMRO object to repository
                                            /////////////////////////////////////////////
                                        if( bGotAssociatedMaoOK // gotta have a MAO or no can do
                                            && bSetAssociatedMaoOK )
                                        {
                    
                                            // Add and modify use the same prepared object, and the
                                            // operation string picks addMpo or modifyMpo. Each
                                            // failure type is only logged, so later paths still
                                            // run.
                                            DEBUG.fine(METHOD_NAME + "Preparing to " + sOperation + " CIMOMMRO object...");
                                            try
                                            {
                                                if( sOperation.matches( STRING_add ) )
                                                {
                                                    DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.addMpo(CIMOMMRO object)");
                                                    myMpoClient.addMpo(objCIMOMMRO);
                                                    DEBUG.fine(METHOD_NAME + "Added CIMOMMRO object - OK - No Exceptions");
                                                }
                                                if( sOperation.matches( STRING_modify ) )
                                                {
                                                    DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.modifyMpo(CIMOMMRO object)");
                                                    myMpoClient.modifyMpo(objCIMOMMRO);
                                                    DEBUG.fine(METHOD_NAME + "Modified CIMOMMRO object - OK - No Exceptions");
                                                }
                                            }
                                            catch(MxInvalidTransactionException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                                            }
                                            catch(MxFailedAuthenticationException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                                            }
                                            catch(MxUndefinedMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxUndefinedMpoException - this is a MRO subclass that references a non-existant MAO ***");
                                            }
                                            catch(MxMpoPersistenceException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxMpoPersistenceException - there is a database error saving the mpo ***");
                                            }
                                            catch(MxInvalidMpoOperationException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidMpoOperationException - the MPO is a ManagementRouteObject that does not have a valid ManagementAgentObject set ***");
                                            }
                                            catch(MxDuplicateMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxDuplicateMpoException - the GUID or object ID is set before being called ***");
                                            }
                                            catch(MxInvalidMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidMpoException - the MPO does not have enough data to be persisted (eg no node, etc.) ***");
                                            }
                                            catch(MxUndefinedNodeException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxUndefinedNodeException - the node assocated with this Mpo does not exist ***");
                                            }
                                            catch(Exception e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - General Exception ***");
                                            }
                    
                                        }
                    
                                    } // end if( sMpoType.matches( STRING_mro) )
                    
                    
                                    /////////////////////////////////////////////////////////////////////////////////
                                    // Proceed with processing the MAO attributes and adding MAO to persistent store
                                    /////////////////////////////////////////////////////////////////////////////////
                                    else if( sMpoType.matches(STRING_mao) )  // are we dealing with an MAO
                                    {
                                        // sMaoType comes from the maotype attribute and must be
                                        // present, because calling matches on a null value throws
                                        // NullPointerException out of this method.
                                        DEBUG.fine(METHOD_NAME + "Preparing to (" + sOperation + ") an MAO...");
    
    
                                        // Only CIMOM type MAOs are created or modified here.
                                        if( !sMaoType.matches("WBEM_CIMOM") 
                                            && !sMaoType.matches("WMI_MAPPER") 
                                            && !sMaoType.matches("SNMP_PROXY") 
                                            && !sMaoType.matches("SSH_PROXY") ) 
                                        {
                                            // Any other maotype value is logged, and the path is
                                            // skipped without changing the store; the four-way
                                            // test is exact and case-sensitive.
                                            DEBUG.fine(METHOD_NAME + "*** ERROR *** This MAO is not a CIMOM type and is not supported: " + sMaoType );
                                            
                                        }
                                        else    // we have a CIMOM MAO
                                        {
                                            DEBUG.fine(METHOD_NAME + "MAO type is " + sMaoType );
                                            DEBUG.fine(METHOD_NAME + "Extracting data from CIMOMMAO XML...");
                                            ///////////////////////////////////////////
                                            // get and set MAO data from XML 
                                            ///////////////////////////////////////////
                                            Element element_proxytype = element_managementpath.getChild(STRING_proxytype);
                                            if( element_proxytype != null)
                                            {
                                                // The proxytype text, not the maotype attribute, is
                                                // what setMaoType receives below; export writes the
                                                // same value to both.
                                                sMaoProxyType = element_proxytype.getText();
                                                DEBUG.fine(METHOD_NAME + "Getting \'proxy type\' from CIMOMMAO XML: " + sMaoProxyType );
                                            }
        
        
                                            Element element_portnumber = element_managementpath.getChild(STRING_portnumber);
                                            if( element_portnumber != null)
                                            {
                                                // Kept as text here and converted to an Integer only
                                                // when it is set on the MAO.
                                                sMaoPortNumber = element_portnumber.getText();
                                                DEBUG.fine(METHOD_NAME + "Getting \'port number\' from CIMOMMAO XML: " + sMaoPortNumber );
                                            }
        
        
                                            Element element_ipaddress = element_managementpath.getChild(STRING_ipaddress);
                                            if( element_ipaddress != null)
                                            {
                                                sMaoIpAddress = element_ipaddress.getText();
                                                DEBUG.fine(METHOD_NAME + "Getting \'ip address\' from CIMOMMAO XML: " + sMaoIpAddress );
                                            }
        
        
                                            Element element_protocol = element_managementpath.getChild(STRING_protocol);
                                            if( element_protocol != null)
                                            {
                                                sMaoProtocol = element_protocol.getText();
                                                DEBUG.fine(METHOD_NAME + "Getting \'protocol\' from CIMOMMAO XML: " + sMaoProtocol);
                                            }
        
        
                                            Element element_interopnamespace =
                                                element_managementpath.getChild(STRING_interopnamespace);
                                            if( element_interopnamespace != null)
                                            {
                                                sMaoInteropNamespace = element_interopnamespace.getText();
                                                DEBUG.fine(METHOD_NAME + "Getting \'interopnamespace\' from CIMOMMAO XML: " + sMaoInteropNamespace);
                                            }
        
        
                                            DEBUG.fine(METHOD_NAME + "Getting \'profilelist\' from CIMOMMAO XML...");
                                            Element element_profilelist =
                                                element_managementpath.getChild(STRING_profilelist);
                                            if( element_profilelist != null)
                                            {
                                                // As for MROs, every child of profilelist is taken
                                                // as a profile name, and the shared list is refilled
                                                // only when there is at least one.
                                                listElementProfileList      = element_profilelist.getChildren();
        
                                                if (listElementProfileList.size() > 0 )
                                                {
                                                    listProfileList.clear();
                                                    // extract ALL <profilename> tag children
                                                    for( int k = 0; k < listElementProfileList.size(); k++ )
                                                    {
                                                        Element element_profilename =
                                                            (Element) listElementProfileList.get(k);
                                                        sProfileName = element_profilename.getText();
                                                        listProfileList.add(sProfileName);
                                                        DEBUG.fine(METHOD_NAME + "\'profilename\' = " + sProfileName);
                                                    }
                                                }
                                                else
                                                {
                                                    DEBUG.fine(METHOD_NAME + "No \'profilelist\' found.");
                                                }
                                            }
                                            else
                                            {
                                                DEBUG.fine(METHOD_NAME + "No \'profilelist\' found.");
                                            }
        
        
                                            DEBUG.fine(METHOD_NAME + "Getting \'functionalprofilelist\' from CIMOMMAO XML...");
                                            Element element_functionalprofilelist =
                                                element_managementpath.getChild(STRING_functionalprofilelist);
                                            if( element_functionalprofilelist != null)
                                            {
                                                // Functional profiles fill a second shared list the
                                                // same way; export writes them as profilename
                                                // children of functionalprofilelist.
                                                listElementFunctionalProfileList      = element_functionalprofilelist.getChildren();
        
                                                if (listElementFunctionalProfileList.size() > 0 )
                                                {
                                                    listFunctionalProfileList.clear();
                                                    // extract ALL <functionalprofilename> tag children
                                                    for( int k = 0; k < listElementFunctionalProfileList.size(); k++ )
                                                    {
                                                        Element element_functionalprofilename =
                                                            (Element) listElementFunctionalProfileList.get(k);
                                                        sProfileName = element_functionalprofilename.getText();
                                                        listFunctionalProfileList.add(sProfileName);
                                                        DEBUG.fine(METHOD_NAME + "\'profilename\' = " + sProfileName);
                                                    }
                                                }
                                                else
                                                {
                                                    DEBUG.fine(METHOD_NAME + "No \'functional profilelist\' found.");
                                                }
                                            }
                                            else
                                            {
                                                DEBUG.fine(METHOD_NAME + "No \'functional profilelist\' found.");
                                            }
        
        
                                            /////////////////////////////////////////////////////////////////////////
                                            // Determine whether to Add OR Modify MAO object
                                            /////////////////////////////////////////////////////////////////////////
                                            CIMOMMAO objCIMOMMAO = null;
                                            boolean bGotMaoOK = false;
                                            // As for MROs, a failed fetch for modify skips this
                                            // MPO.
                                            if( sOperation.matches(STRING_add) )
                                            {
                                                DEBUG.fine(METHOD_NAME + "Creating a new CIMOMMAO object to Add to repository...");
                                                // A new MAO starts without a LUID. On modify the
                                                // fetched MAO keeps its stored LUID, since no
                                                // setLUID call is made for MAOs.
                                                objCIMOMMAO = new CIMOMMAO();
                                            }
                                            else if( sOperation.matches(STRING_modify) )
                                            {
                                                DEBUG.fine(METHOD_NAME + "Getting the specified CIMOMMAO object from the repository to Modify...");
                                                try
                                                {
                                                    DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.getMaoByLuid(" + sMpoLuid + ")...");
                                                    // The stored MAO is fetched by the LUID from
                                                    // maoluid. Any failure leaves objCIMOMMAO null, and
                                                    // the check below skips the path.
                                                    objCIMOMMAO = (CIMOMMAO) myMpoClient.getMaoByLuid(lMpoLuid);
                                                    DEBUG.fine(METHOD_NAME + "Called: myMpoClient.getMaoByLuid() - OK");
                                                    bGotMaoOK = true;
                                                }
                                                catch(MxInvalidTransactionException e)
                                                {
                                                    DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                        "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                                                }
                                                catch(MxFailedAuthenticationException e)
                                                {
                                                    DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                        "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                                                }
                                                catch(MxUndefinedMpoException e)
                                                {
                                                    DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                        "MxUndefinedMpoException - this is a MRO subclass that references a non-existant MAO ***");
                                                }
                                                catch(Exception e)
                                                {
                                                    DEBUG.fine(METHOD_NAME + "*** EXCEPTION WHILE TRYING TO GET ASSOCIATED MAO ***");
                                                }
                                            }
        
                                            if( sOperation.matches( STRING_modify ) )    // Modifying - did we get an MPO
                                            {
                                                if( ! bGotMaoOK )   // error - MAO to modify was not retrieved/found
                                                    DEBUG.fine(METHOD_NAME + "*** ERROR - WE COULD NOT GET SPECIFIED MAO TO MODIFY. MAO LUID="
                                                                           + sMpoLuid
                                                                           + " ***");
                                            }
        
                                            // Skips to the next managementpath when no MAO object
                                            // is available, either because the modify fetch failed
                                            // or because the operation was neither add nor modify.
                                            if( objCIMOMMAO == null )
                                                continue;
                                            // set attributes in the CIMOMMAO object
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMAO version value: " + sMpoVersion );
                                            objCIMOMMAO.setVersion(sMpoVersion);
        
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMAO proxy type: " + sMaoProxyType);
                                            objCIMOMMAO.setMaoType(sMaoProxyType);
        
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMAO port number: " + sMaoPortNumber);
                                            // The port text must be a decimal int. An empty or
                                            // non-numeric portnumber makes new Integer throw
                                            // NumberFormatException, which is not caught here and
                                            // ends unmarshalObject.
                                            Integer IMaoPortNumber = new Integer(sMaoPortNumber);
                                            objCIMOMMAO.setPortNumber(IMaoPortNumber);
        
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMAO ip address: " + sMaoIpAddress);
                                            objCIMOMMAO.setIPAddress(sMaoIpAddress);
        
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMAO protocol: " + sMaoProtocol);
                                            objCIMOMMAO.setProtocol(sMaoProtocol);
        
                                            DEBUG.fine(METHOD_NAME + "Set CIMOMMAO interop namespace: " + sMaoInteropNamespace);
                                            objCIMOMMAO.setInteropNameSpace(sMaoInteropNamespace);
        
                                            // Profile lists are applied under the same non-empty
                                            // guard as for MROs, so a path without a profilelist
                                            // element does not replace stored profiles through
                                            // this call.
                                            if (listElementProfileList != null && listElementProfileList.size() > 0 )
                                            {
                                                DEBUG.fine(METHOD_NAME + "Set CIMOMMAO profile list:");
                                                for( int j=0; j < listProfileList.size(); j++ )
                                                    DEBUG.fine(METHOD_NAME + " ProfileName= " + listProfileList.get(j));
                                                objCIMOMMAO.setProfileList(listProfileList);
                                                DEBUG.fine(METHOD_NAME + "Set CIMOMMAO profile list - OK");
                                            }
        
        
                                            if (listElementFunctionalProfileList != null && listElementFunctionalProfileList.size() > 0 )
                                            {
                                                DEBUG.fine(METHOD_NAME + "Set CIMOMMAO functional profile list:");
                                                for( int j=0; j < listFunctionalProfileList.size(); j++ )
                                                    DEBUG.fine(METHOD_NAME + " ProfileName= " + listFunctionalProfileList.get(j));
                                                objCIMOMMAO.setFunctionalProfileList(listFunctionalProfileList);
                                                DEBUG.fine(METHOD_NAME + "Set CIMOMMAO profile list - OK");
                                            }
        
        
                                            if( sOperation.matches( STRING_add ) )  // MAOs can only be added to the node that contains them
                                            {
                                                DEBUG.fine(METHOD_NAME + "Set CIMOMMAO node GUID: " + nodeGUID.toString());
                                                // Only new MAOs are tied to this node's GUID; a
                                                // modified MAO keeps the node it already belongs to.
                                                objCIMOMMAO.setNodeGUID(nodeGUID);
        
                                            }
        
                                            // now add each MAO to repository
                                            DEBUG.fine(METHOD_NAME + "Preparing to " + sOperation + " MAO...");
                                            // As with MROs, each persistence failure is logged and
                                            // the loop continues with the next path.
                                            try
                                            {
                                                if( sOperation.matches( STRING_add ) )
                                                {
                                                    DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.addMpo(CIMOMMAO object)");
                                                    myMpoClient.addMpo(objCIMOMMAO);
                                                    DEBUG.fine(METHOD_NAME + "Added CIMOMMAO object - OK - No Exceptions");
                                                }
        
                                                if( sOperation.matches( STRING_modify ) )
                                                {
                                                    DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.modifyMpo(CIMOMMAO object)");
                                                    myMpoClient.modifyMpo(objCIMOMMAO);
                                                    DEBUG.fine(METHOD_NAME + "Modified CIMOMMAO object - OK - No Exceptions");
                                                }
                                            }
                                            catch(MxInvalidTransactionException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                                            }
                                            catch(MxFailedAuthenticationException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                                            }
                                            catch(MxUndefinedMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxUndefinedMpoException - this is a MRO subclass that references a non-existant MAO ***");
                                            }
                                            catch(MxMpoPersistenceException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxMpoPersistenceException - there is a database error saving the mpo ***");
                                            }
                                            catch(MxInvalidMpoOperationException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidMpoOperationException - the MPO is a ManagementRouteObject that does not have a valid ManagementAgentObject set ***");
                                            }
                                            catch(MxDuplicateMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxDuplicateMpoException - the GUID or object ID is set before being called ***");
                                            }
                                            catch(MxInvalidMpoException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxInvalidMpoException - the MPO does not have enough data to be persisted (eg no node, etc.) ***");
                                            }
                                            catch(MxUndefinedNodeException e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                    "MxUndefinedNodeException - the node assocated with this Mpo does not exist ***");
                                            }
                                            catch(Exception e)
                                            {
                                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - General Exception ***");
                                            }
                                        } // end if CIMOM type MAO
                                    } // end if( sMpoType.matches(STRING_mao) )
                                } // end if( sOperation != null)
                            } // end for( int i = 0; i < listManagementPathSize; i++ )
                        } // end if( listManagementPathSize > 0)
                        DEBUG.fine(METHOD_NAME + "----------------- END: Add/Modify MPO section -----------------");
                    }       
                    else
                    {
                        DEBUG.fine(METHOD_NAME + "NOT Found: <" + STRING_managementpathlist + "> Element" + " - this is OK");
                    }   // end if( element_managementpathlist != null)
    
    
                    /////////////////////////////////////////////////////////////////////////////
                    // Decide whether to delete (prune) this MPO object - ie. remove unwanted MPOs
                    // i.e.  Get MPO list for this node and compare against current mpo XML list.
                    //       MPOs in mpo list not specified in xml list will be deleted.
                    /////////////////////////////////////////////////////////////////////////////
                    if( myCliPruneOption )
                    {
                        // Prune runs after add/modify and compares the node's stored MPOs with the
                        // LUIDs in the XML; any stored MPO whose LUID no managementpath carries is
                        // removed. Example: stored LUIDs 5, 7 and 9 with XML LUIDs 5 and 9 removes
                        // only 7.
                        boolean bSomeMPOsFoundInXML = false;
                        boolean bSomeMPOsFoundInMPOlist = false;
                        int iListManagementPathSize = 0;
                        List listManagementPath = null;
                        int iManagingType = 0;
                        CIMOMMRO mpoCIMOMMRO = null;
                        CIMOMMAO mpoCIMOMMAO = null;
    
                        DEBUG.fine(METHOD_NAME + "----------------- BEGIN: Remove (-p = prune) MPO section -----------------");
                        DEBUG.fine(METHOD_NAME + "Checking for: <" + STRING_managementpathlist + "> Element...");
                        // The path list is read from the element again here, because the
                        // add/modify loop's list is local to that block.
                        element_managementpathlist = objectElement.getChild(STRING_managementpathlist);
                        if( element_managementpathlist != null)
                        {
                            DEBUG.fine(METHOD_NAME + "Found: <" + STRING_managementpathlist + "> Element...");
                            DEBUG.fine(METHOD_NAME + "Checking for: <" + STRING_managementpath + "> Elements...");
    
                            // Get total number of MPOs found in the XML
                            listManagementPath = element_managementpathlist.getChildren(STRING_managementpath);
                            iListManagementPathSize = listManagementPath.size();
                            DEBUG.fine(METHOD_NAME + "Total <" + STRING_managementpath + "> Elements= " + iListManagementPathSize );
    
                            // An empty managementpath-list and a missing one are handled the same
                            // way: every MPO of the node is removed.
                            if( iListManagementPathSize == 0)
                            {
                                // no MPOs were found in the XML, so assume user wants to remove any/all MPOs associated with the node
                                DEBUG.fine(METHOD_NAME + "No MPOs found in the XML - will remove any/all MPOs associated with this node.");
                            }
                            else
                            {
                                DEBUG.fine(METHOD_NAME + "One or more MPOs found in the XML - will remove those MPOs omitted from the XML.");
                                // Set only when at least one managementpath exists; it selects
                                // comparison MPO by MPO instead of removing everything.
                                bSomeMPOsFoundInXML = true;
                            }           
                        }
                        // no <managementpath-list> Element was found
                        else
                        {
                            // no MPOs were found in the XML, so assume user wants to remove any/all MPOs associated with the node
                            DEBUG.fine(METHOD_NAME + "No MPOs found in the XML - will remove any/all MPOs associated with this node.");
                        }
    
                        // Are there any <managementpath> Elements to process?
                        if( ! bSomeMPOsFoundInXML )
                        {
                            /////////////////////////////////////////////////////////////
                            // No <managementpath> Element was found, so REMOVE ALL MPOs
                            // associated with this node.
                            /////////////////////////////////////////////////////////////
                            DEBUG.fine(METHOD_NAME + "No MPOs found in XML - Will Remove all MPOs from this node!");
                            try
                            {
                                DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.removeAllManagementPathsForANode(" + nodeGUID.toString() + ")" );
                                // Removes all management paths for the node in one call; failures
                                // are only logged, and the node is still returned.
                                myMpoClient.removeAllManagementPathsForANode(nodeGUID);
                                DEBUG.fine(METHOD_NAME + "Called OK: myMpoClient.removeAllManagementPathsForANode()");
                            }
                            catch(MxInvalidTransactionException e)
                            {
                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                    "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                            }
                            catch(MxFailedAuthenticationException e)
                            {
                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                    "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                            }
                            catch(MxMpoPersistenceException e)
                            {
                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                    "MxMpoPersistenceException - there is a database error saving the mpo ***");
                            }
                            catch(MxUndefinedNodeException e)
                            {
                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                    "MxUndefinedNodeException - the node assocated with this Mpo does not exist ***");
                            }
                            catch(Exception e)
                            {
                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION - General Exception ***");
                            }
                        } // end if( ! bSomeMPOsFoundInXML )
                        // MPOs were found in XML, so process the MPOs in the XML
                        else
                        {
                            ////////////////////////////////////////////////////////////////////////////////
                            // if there are MPOs in the MPOlist, loop thru MPOlist and
                            // try to match each MPO in MPOlist against the MPO defined in the XML.
                            ////////////////////////////////////////////////////////////////////////////////
                            try {
                                // get the MPO list for this node
                                DEBUG.fine(METHOD_NAME + "Getting the MPO list for this node - nodeGUID= " + nodeGUID.toString());
                                // Fetched after the add/modify step, so the list already includes
                                // anything that step added.
                                nodeMPOlist = myMpoClient.getListofManagementPaths(nodeGUID);
                                DEBUG.fine(METHOD_NAME + "Got the MPO list for this node - OK");
                                if( nodeMPOlist.isEmpty() ) {
                                    DEBUG.fine(METHOD_NAME + "THERE ARE NO MPOs ASSOCIATED WITH THIS NODE! Thus none to remove.");
                                }
                                else {
                                    iNodeMPOlistSize = nodeMPOlist.size();
                                    Integer INodeMPOlistSize = new Integer(iNodeMPOlistSize);
                                    String sNodeMPOlistSize = INodeMPOlistSize.toString();
                                    DEBUG.fine(METHOD_NAME + "FOUND MPO(s) FOR THIS NODE! MPOlist size= " + sNodeMPOlistSize );
                                    bSomeMPOsFoundInMPOlist = true;
                                }
                            }
                            catch(Exception e)
                            {
                                DEBUG.fine(METHOD_NAME + "*** EXCEPTION WHILE TRYING TO GET MPO LIST ***");
                            }
    
                            // Nothing is compared or removed when iNodeMPOlistSize is 0.
                            if( iNodeMPOlistSize > 0)
                            {
                                long    lMpoLuidFromNextMpoInList   = 0;
                                long    lMpoLuidFromXML             = 0;
                                String  sMpoLuidFromNextMpoInList   = "";
                                String  sMpoLuidFromXML             = "";
                                String  sMaoLuidFromXML             = "";
                                String  sMroLuidFromXML             = "";
                                // Removal is assumed until a matching XML LUID is found; the flag
                                // also ends the inner loop at the first match.
                                boolean bNextMpoInListNeedsToBeRemoved = false;   // true= remove this MPO from Node
                                boolean bMpoLuidFromXMLExists       = false;
                                Element element_maoluid             = null;
                                
                                /////////////////////////////////////////////////////////////////////////
                                // step thru the MPO list and remove each mpo if not found in the XML list
                                /////////////////////////////////////////////////////////////////////////
                                int iCounter = 0;
                                for( int iNdx = 0; iNdx < iNodeMPOlistSize; iNdx++ )
                                {
                                    bNextMpoInListNeedsToBeRemoved = true;
                                    DEBUG.fine(METHOD_NAME + "(" + iCounter++ + ") Get Next MPO from MPO list...");
                                    ManagementPathObject mpo = (ManagementPathObject) nodeMPOlist.get(iNdx);
        
                                    // get the LUID for the next MPO in the node's MPO list
                                    DEBUG.fine(METHOD_NAME + "Get Next MPO\'s LUID...");
                                    lMpoLuidFromNextMpoInList = mpo.getLUID();
                                    Long LMpoLuidFromNextMpoInList = new Long(lMpoLuidFromNextMpoInList);
                                    sMpoLuidFromNextMpoInList = LMpoLuidFromNextMpoInList.toString();
                                    DEBUG.fine(METHOD_NAME + "  Next MPO LUID from list= " + sMpoLuidFromNextMpoInList);
                        
                                    // get the MPO's managing type (MRO or MAO) and cast the MPO to the appropriate object for removal
                                    DEBUG.fine(METHOD_NAME + "Get Next MPO\'s Managing Type...");
                                    // The managing type decides both the cast and which removeMpo
                                    // call is made below; an MPO of any other type is neither cast
                                    // nor removed.
                                    iManagingType = mpo.getManagingType();
                                    // Are we dealing with an MRO?
                                    if( iManagingType == ManagementPathObject.MPO_MANAGE_TYPE_MANAGING)
                                    {
                                        DEBUG.fine(METHOD_NAME + "Next MPO Managing Type is: MRO");
                                        // Cast from the same list entry as mpo. The variable keeps
                                        // its value into later iterations, but removal reads it
                                        // only in an iteration whose managing type set it.
                                        mpoCIMOMMRO = (CIMOMMRO) nodeMPOlist.get(iNdx);
                                    }
                                    // Are we dealing with an MAO?
                                    else if( iManagingType == ManagementPathObject.MPO_MANAGE_TYPE_HOSTED_ON)
                                    {
                                        DEBUG.fine(METHOD_NAME + "Next MPO Managing Type is: MAO");
                                        mpoCIMOMMAO = (CIMOMMAO) nodeMPOlist.get(iNdx);
                                    }
                        
                                    // set default is to remove the mpo from the node
                                    bNextMpoInListNeedsToBeRemoved = true;
                        
                                    // inner loop for every MPO in the XML list
                                    for( int i = 0;                  // iterator for XML MPO list
                                        i < iListManagementPathSize // helps determine search for MPO in MPO list
                                        && bNextMpoInListNeedsToBeRemoved; // flag indicates whether or not to keep searching
                                        i++ )
                                    {
                                        DEBUG.fine(METHOD_NAME + "  (" 
                                                               + i 
                                                               + ") Getting next <managmentpath> Element from XML...");
                                        // The XML LUIDs are read and parsed again for every stored
                                        // MPO, so non-numeric LUID text throws
                                        // NumberFormatException here as well.
                                        Element element_managementpath = (Element) listManagementPath.get(i);
                                        
                                        sMpoType = element_managementpath.getAttributeValue(STRING_mpotype);
                                        DEBUG.fine(METHOD_NAME + "  Attribute \'" + STRING_mpotype + "\' = " + sMpoType );
                                        
                                        bMpoLuidFromXMLExists = false;
                                        
                                        if( sMpoType.matches( STRING_mao ) )     // MAO
                                        {
                                            DEBUG.fine(METHOD_NAME + "  Checking for MAO LUID Element...");
                                            element_maoluid = element_managementpath.getChild(STRING_maoluid);
                                            if( element_maoluid != null)
                                            {
                                                sMaoLuidFromXML = element_maoluid.getText();
                                                if( sMaoLuidFromXML != null )
                                                {
                                                    bMpoLuidFromXMLExists  = true;
                                                    sMpoLuidFromXML        = sMaoLuidFromXML;
                                                    Long LMpoLuid = new Long(sMpoLuidFromXML);
                                                    lMpoLuidFromXML = LMpoLuid;
                                                    DEBUG.fine(METHOD_NAME + "  MAO LUID was found: " + sMaoLuidFromXML );
                                                }
                                            }
                                            else 
                                            {
                                                DEBUG.fine(METHOD_NAME + "  MAO LUID was NOT found.");
                                            }
                                        }
                                        if( sMpoType.matches( STRING_mro) )     // MRO
                                        {
                                            DEBUG.fine(METHOD_NAME + "  Checking for MRO LUID Element...");
                                            Element element_mroluid = element_managementpath.getChild(STRING_mroluid);
                                            if( element_mroluid != null)
                                            {
                                                sMroLuidFromXML = element_mroluid.getText();
                                                if( sMroLuidFromXML != null )
                                                {
                                                    bMpoLuidFromXMLExists  = true;
                                                    sMpoLuidFromXML        = sMroLuidFromXML;
                                                    Long LMpoLuid = new Long(sMpoLuidFromXML);
                                                    lMpoLuid = LMpoLuid;
                                                    DEBUG.fine(METHOD_NAME + "  MRO LUID was found: " + sMroLuidFromXML );
                                                }
                                            }
                                            else
                                            {
                                                DEBUG.fine(METHOD_NAME + "  MRO LUID was NOT found.");
                                            }
                                        }
                        
                                        // Matching compares only the LUID strings, ignoring case;
                                        // mpotype plays no part in the decision.
                                        DEBUG.fine(METHOD_NAME + "  Current MPO LUID from XML= " + sMpoLuidFromXML);
                                        DEBUG.fine(METHOD_NAME + "    Next MPO LUID from list= " + sMpoLuidFromNextMpoInList);
                        
                                        // compare MPO LUID tag for matching LUID in MPO list
                                        if( sMpoLuidFromNextMpoInList.equalsIgnoreCase( sMpoLuidFromXML) )
                                        {   // current MPO in the node MPO list matches LUID of the
                                            // MPO currently being examined (ie. the xml mpo) from the XML.
                                            bNextMpoInListNeedsToBeRemoved = false; // mpo in list does not need to be removed
                                            DEBUG.fine(METHOD_NAME + "  Match found! - Will not remove this MPO! ");
                                        } // end MPO LUID comparison check
                                    } // end for( int i = 0; i < iListManagementPathSize; i++ )
                        
                                    if( bNextMpoInListNeedsToBeRemoved )
                                    {   // this mpo in the node's mpo list has no match in the XML mpo list, so remove it
                                        DEBUG.fine(METHOD_NAME + "Removing this MPO from node: LUID=" + " " + sMpoLuidFromNextMpoInList);
                                        try
                                        {
                                            if( iManagingType == ManagementPathObject.MPO_MANAGE_TYPE_MANAGING)
                                            {
                                                DEBUG.fine(METHOD_NAME + "Removing an MRO - LUID=" + " " + sMpoLuidFromNextMpoInList);
                                                DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.removeMpo(mpoCIMOMMRO, true)");
                                                // mpoCIMOMMRO was set from this same list entry in
                                                // this iteration, because the managing type chose
                                                // the MRO branch above.
                                                myMpoClient.removeMpo(mpoCIMOMMRO, true);
                                                DEBUG.fine(METHOD_NAME + "Called: myMpoClient.removeMpo() - OK");
                                            }
                                            else if( iManagingType == ManagementPathObject.MPO_MANAGE_TYPE_HOSTED_ON)
                                            {
                                                DEBUG.fine(METHOD_NAME + "Removing an MAO - LUID=" + " " + sMpoLuidFromNextMpoInList);
                                                DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.removeMpo(mpoCIMOMMAO, true)");
                                                myMpoClient.removeMpo(mpoCIMOMMAO, true);
                                                DEBUG.fine(METHOD_NAME + "Called: myMpoClient.removeMpo() - OK");
                                            }
                                        }
                                        catch(MxInvalidTransactionException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                                        }
                                        catch(MxFailedAuthenticationException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                                        }
                                        catch(MxUndefinedMpoException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxUndefinedMpoException - this is a MRO subclass that references a non-existant MAO ***");
                                        }
                                        catch(MxMpoPersistenceException e)
                                        {
                                            DEBUG.fine("*** EXCEPTION - " +
                                                "MxMpoPersistenceException - there is a database error saving the mpo ***");
                                        }
                                        catch(MxInvalidMpoOperationException e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                                                "MxInvalidMpoOperationException - the MPO is a ManagementRouteObject that does not have a valid ManagementAgentObject set ***");
                                        }
                                        catch(Exception e)
                                        {
                                            DEBUG.fine(METHOD_NAME + "*** EXCEPTION - General Exception ***");
                                        }
                                    }
                                    else
                                    {
                                        DEBUG.fine(METHOD_NAME + "NOT Removing this MPO: LUID=" + " " + sMpoLuidFromNextMpoInList);
                                    } // end if( bNextMpoInListNeedsToBeRemoved )
                                } // end for( int iNdx = 0; iNdx < iNodeMPOlistSize; iNdx++)
                            } // end if( iNodeMPOlistSize > 0)
    
                        } // end if( ! bSomeMPOsFoundInXML )
                        DEBUG.fine(METHOD_NAME + "----------------- END: Remove (-p = prune) MPO section -----------------");
                    } // end if( myCliPruneOption )
    
                } // end if( myCliModifyOption && !myCliAddOption )
    
                /////////////////////////////////////////////////////////////////////////////////////////////////////////
                ////// Only process if the optional '-r' (REMOVE) option was specified on the CLI and node exists
                /////////////////////////////////////////////////////////////////////////////////////////////////////////
                else if( myCliRemoveOption && bNodeExist )     // ie '-r' is on the CLI
                {
                    // Reached when the modify branch was not taken, meaning modify is off or add
                    // is also set; bNodeExist is already true here. Every MPO of the node is
                    // removed, whatever managementpath elements the XML holds.
                    DEBUG.fine(METHOD_NAME + "------- BEGIN: Node '-r' option detected - Will remove any/all associated MPOs -------");
                    //////////////////////////////////////////////////////////////////
                    // Remove ALL MPO objects associated with the node specified
                    //////////////////////////////////////////////////////////////////
                    try
                    {
                        DEBUG.fine(METHOD_NAME + "Calling: myMpoClient.removeAllManagementPathsForANode(" + nodeGUID.toString() + ")" );
                        myMpoClient.removeAllManagementPathsForANode(nodeGUID);
                        DEBUG.fine(METHOD_NAME + "Called OK: myMpoClient.removeAllManagementPathsForANode()");
                    }
                    catch(MxInvalidTransactionException e)
                    {
                        DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                            "MxInvalidTransactionException - session manager cannot associate the transaction with a valid session ***");
                    }
                    catch(MxFailedAuthenticationException e)
                    {
                        DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                            "MxFailedAuthenticationException - session manager cannot get a signed transaction object ***");
                    }
                    catch(MxMpoPersistenceException e)
                    {
                        DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                            "MxMpoPersistenceException - there is a database error saving the mpo ***");
                    }
                    catch(MxUndefinedNodeException e)
                    {
                        DEBUG.fine(METHOD_NAME + "*** EXCEPTION - " +
                            "MxUndefinedNodeException - the node assocated with this Mpo does not exist ***");
                    }
                    catch(Exception e)
                    {
                        DEBUG.fine(METHOD_NAME + "*** EXCEPTION - General Exception ***");
                    }
                    DEBUG.fine(METHOD_NAME + "------- END: Node '-r' option detected -------");
                }
    
            }   // end if( bNodeExist ) - ensure the node exists before 'r'-ing or 'm'-ing
        } // end if( enableMPOdetection )
        else
        {

            // The node is still returned with its attributes; only MPO changes are skipped.
            DEBUG.fine(METHOD_NAME + "*** MPO Detection for MxNode XML is Disabled ***");
        }




        ////////////////////////////////////////////////////////////////////////
        // BEGIN code for CONTRACT & WARRANTY data
        ////////////////////////////////////////////////////////////////////////

        if(myEnableContractWarrantyDetection)
        {

        // Runs whether or not MPO detection is on. It needs the modify flag, core services and all
        // three controllers, and otherwise only logs.
        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Contract & Warranty detection enabled.");

        // Conditional section for Existing Contract and Warranty data for this node.
        if(myCliModifyOption && myCanAccessCoreServices
           && myNodeCustomerController != null && myNodeContactController != null
           && myNodeEntitlementController != null)
        {

            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() ----------------- BEGIN Modify Contract & Warranty section -----------------");

            // Exist records whether an element is present; Empty starts true and becomes false
            // only when the element has child elements. Removals test Exist, and reading values
            // tests Empty.
            boolean bElementExist_ContractWarrantyData = false;
            boolean bElementEmpty_ContractWarrantyData = true;  // assume element empty until proven otherwise

            boolean bElementExist_CustomerCompanyData = false;
            boolean bElementEmpty_CustomerCompanyData = true;  // assume element empty until proven otherwise

            boolean bElementExist_CustomerContactData = false;
            boolean bElementEmpty_CustomerContactData = true;  // assume element empty until proven otherwise

            boolean bElementExist_Contact = false;
            boolean bElementEmpty_Contact = true;  // assume element empty until proven otherwise

            boolean bAttributeExist_Monitoring = false;
            String sMonitoringValue = "";

            final String STRING_OK_ELEMENT_IS_NULL = "Ok - Element is null";

            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Calling doesNodeExist()...");
            bNodeExist = doesNodeExist(node);


            //////////////////////////////////////////////////////////////
            // Pre-check: Is there any Customer or Contact data in XML?
            //////////////////////////////////////////////////////////////

            // Make sure the main element tag w/mandatory attribute exists and is not empty

            Element element_ContractWarrantyData = null;
            Element element_CustomerCompanyData = null;
            Element element_CompanyName         = null;
            Element element_Address1            = null;
            Element element_Address2            = null;
            Element element_City                = null;
            Element element_State               = null;
            Element element_Country             = null;
            Element element_PostalCode          = null;
            Element element_TimeZone            = null;

            Element element_CustomerContactData = null;
            Element element_Contact             = null;
            Element element_Salutation          = null;
            Element element_FirstName           = null;
            Element element_LastName            = null;
            Element element_JobTitle            = null;
            Element element_Phone               = null;
            Element element_Email               = null;
            Element element_Other               = null;

            // Each level is tested for presence and for having child elements; an element holding
            // only text or whitespace counts as empty.
            element_ContractWarrantyData = objectElement.getChild(STRING_CONTRACT_WARRANTY_DATA);
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking XML for Element: <" 
                                                            + STRING_CONTRACT_WARRANTY_DATA + ">" );
            if( element_ContractWarrantyData != null )
            {
                bElementExist_ContractWarrantyData = true;
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Found Element: <" + STRING_CONTRACT_WARRANTY_DATA + ">" );


                // Check for valid values in the mandatory attribute
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking XML for Attribute: \'" + STRING_MONITORING + "=\'" );
                // An empty monitoring value counts as absent: bAttributeExist_Monitoring is set
                // only for a non-empty value, and its absence later removes any stored
                // entitlement.
                sMonitoringValue = element_ContractWarrantyData.getAttributeValue(STRING_MONITORING);
                if( sMonitoringValue != null )
                {
                    if( sMonitoringValue.length() > 0)
                    {
                        bAttributeExist_Monitoring = true;
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Found Attribute: " + STRING_MONITORING + "=" + "\"" + sMonitoringValue + "\"");
                    }
                }
                else
                {
                    sMonitoringValue = ""; // make null value an empty string
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Attribute Not Found: " + "\'" + STRING_MONITORING + "=\'" );
                }


                // Check for element tag having children. If NOT a leaf element,
                // then it contains other element tags and is NOT empty (might have "whitespace")
                List listChildren = element_ContractWarrantyData.getChildren();
                // If contract-warranty-data has no child elements, its customer and contact flags
                // stay at not found and empty, so only the monitoring attribute is acted on.
                boolean bEmptyElement = listChildren.isEmpty();
                if( !bEmptyElement )
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is not empty: " + "<" + STRING_CONTRACT_WARRANTY_DATA + ">");
                    bElementEmpty_ContractWarrantyData = false;


                    // Now test for the customer company data element tag
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking XML for Element: <" + STRING_CUSTOMER_COMPANY_DATA + ">" );
                    // getChild returns the first customer-company-data child; any further ones are
                    // ignored.
                    element_CustomerCompanyData = element_ContractWarrantyData.getChild(STRING_CUSTOMER_COMPANY_DATA);
                    if( element_CustomerCompanyData != null )   // Check it's not null and not empty (just "whitespace")
                    {
                        bElementExist_CustomerCompanyData = true;
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Found Element: " + "<" + STRING_CUSTOMER_COMPANY_DATA + ">" );


                        // Check for element tag having children. If NOT a leaf element,
                        // then it contains other element tags and is NOT empty.
                        listChildren = element_CustomerCompanyData.getChildren();
                        bEmptyElement = listChildren.isEmpty();
                        if( ! bEmptyElement )
                        {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is not empty: " + "<" + STRING_CUSTOMER_COMPANY_DATA + ">");
                            bElementEmpty_CustomerCompanyData = false;
                        }
                        else
                        {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is empty: " + "<cutomer-company-data>");
                            bElementEmpty_CustomerCompanyData = true;
                        }
                    }
                    else
                    {
                        bElementExist_CustomerCompanyData = false;
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element Not Found: <" + STRING_CUSTOMER_COMPANY_DATA  + ">" );
                    }
                    // Proceed to look for customer contact data element tag
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking XML for Element: <" + STRING_CUSTOMER_CONTACT_DATA + ">" );
                    element_CustomerContactData = element_ContractWarrantyData.getChild(STRING_CUSTOMER_CONTACT_DATA);
                    if( element_CustomerContactData != null )
                    {
                        bElementExist_CustomerContactData = true;
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Found Element: <customer-cotact-data>" );

                        // Check for Element tag having children. If NOT a leaf element,
                        // then it contains other element tags and is NOT empty.
                        listChildren = element_CustomerContactData.getChildren();
                        bEmptyElement = listChildren.isEmpty();
                        if( ! bEmptyElement )
                        {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is not empty: " + "<" + STRING_CUSTOMER_CONTACT_DATA + ">");
                            bElementEmpty_CustomerContactData = false;


                            // Keep drilling deeper into element tags to look for contact data element tag.
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking XML for Element: <" + STRING_CONTACT + ">" );
                            // The contact element is looked for only when customer-contact-data
                            // has children; the contact element's own emptiness then decides
                            // whether contact values are read.
                            element_Contact = element_CustomerContactData.getChild(STRING_CONTACT);
                            if( element_Contact != null )
                            {
                                bElementExist_Contact = true;
                                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Found Element: <" + STRING_CONTACT + ">" );


                                // Check for Element tag having children. If NOT a leaf element,
                                // then it contains other element tags and is NOT empty.
                                listChildren = element_Contact.getChildren();
                                bEmptyElement = listChildren.isEmpty();
                                if( ! bEmptyElement )
                                {
                                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is not empty: " + "<" + STRING_CONTACT + ">");
                                    bElementEmpty_Contact = false;
                                }
                                else
                                {
                                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is empty: " + "<" + STRING_CONTACT +">" );
                                    bElementEmpty_Contact = true;
                                }
                            }
                            else
                            {
                                bElementExist_Contact = false;
                                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element Not Found: <" + STRING_CONTACT + ">" );
                            }
                        }
                        else
                        {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is empty: " + "<cutomer-contact-data>");
                            bElementEmpty_CustomerContactData = true;
                        }
                    }
                    else
                    {
                        bElementExist_CustomerContactData = false;
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element Not Found: <" + STRING_CUSTOMER_CONTACT_DATA + ">" );
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element is empty: " + "<contract-warranty-data>");
                    bElementEmpty_ContractWarrantyData = true;
                }
            }
            else
            {
                bElementExist_ContractWarrantyData = false;
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Element Not Found: <" + STRING_CONTRACT_WARRANTY_DATA + ">" );
            }


            /////////////////////////////////////////////////////////////////
            // Pre-check: Is there an existing Customer and/or Contact object
            // exist for this node?
            ////////////////////////////////////////////////////////////////

            boolean bObjectExistForThisNode_CustomerCompanyData = false;
            boolean bObjectExistForThisNode_CustomerContactData = false;
            boolean bObjectExistForThisNode_EntitlementData = false;
            SIM_Customer objectCustomerData     = null;
            SIM_Contact objectContactData       = null;
            SIM_NodeEntitlement objectEntitlementData = null;


            //////////////////////////////////////////////////////////////////
            // See if a customer object already exists for this node in repository
            /////////////////////////////////////////////////////////////////
            try 
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking if existing Customer Company data available for this node...");
                // Existing records are fetched through the same controllers and transaction. Any
                // MxException, including not-found, is taken to mean no record exists for this
                // node.
                objectCustomerData = myNodeCustomerController.getCustomerForNode(myTransaction,  node);
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Checking if existing Customer Company data available for this node...");
                bObjectExistForThisNode_CustomerCompanyData = true;
            } catch(MxException e) {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() * There\'s no existing Customer Company data associated with this node.");
            }


            //////////////////////////////////////////////////////////////////
            // See if a Contact object already exists for this node in repository
            /////////////////////////////////////////////////////////////////
            try 
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking if existing Customer Contact data available for this node...");
                objectContactData =  myNodeContactController.getContactForNode(myTransaction,  node);
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Checking if existing Customer Contact data available for this node...");
                bObjectExistForThisNode_CustomerContactData = true;
            } catch(MxException e) {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() * There\'s no existing Customer Contact data associated with this node.");
            }


            //////////////////////////////////////////////////////////////////
            // See if a Entitlement object already exists for this node in repository
            /////////////////////////////////////////////////////////////////
            try 
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Checking if existing Customer Entitlement data available for this node...");
                // Keyed by node.getObjectID, as in the export lookup; a failure counts as no
                // stored entitlement.
                objectEntitlementData = myNodeEntitlementController.getNodeEntitlement(myTransaction,  node.getObjectID());
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Checking if existing Customer Entitlement data available for this node...");
                bObjectExistForThisNode_EntitlementData = true;
            } catch(MxException e) {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() * There\'s no existing Node Entitlement data associated with this node.");
            }


            /////////////////////////////////////////////
            // Temp variables to hold XML element values
            /////////////////////////////////////////////

            // Company Data
            String sCompanyName         = null;
            // Each field stays null unless its element exists with non-empty text, so the SIM
            // setters receive null, not an empty string, for a missing value.
            String sAddress1            = null;
            String sAddress2            = null;
            String sCity                = null;
            String sState               = null;
            String sCountry             = null;
            String sPostalCode          = null;
            String sTimeZone            = null;

            // Contact Data
            String sSalutation          = null;
            String sFirstName           = null;
            String sLastName            = null;
            String sJobTitle            = null;
            String sPhone               = null;
            String sEmail               = null;
            String sOther               = null;

            String sTempString          = "";


            //////////////////////////////////////////////////////////////////
            // Yes - elem exists AND is not empty, so process the Customer element tag.
            //////////////////////////////////////////////////////////////////
            if( !bElementEmpty_CustomerCompanyData )
            {
                // Runs only when customer-company-data exists with children. Each of the eight
                // fields is read the same way: getChild, then a null check, then a non-empty
                // check.
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "Extracting CustomerCompany Data from XML..." );

                // Company Name
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Company Name");
                // Example: an empty companyname element yields empty text, which fails the length
                // test and leaves sCompanyName null, the same result as leaving the element out.
                element_CompanyName = element_CustomerCompanyData.getChild(STRING_COMPANY_NAME);
                if( element_CompanyName != null )
                {
                    sTempString = element_CompanyName.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sCompanyName = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Company name= \"" + sCompanyName + "\"");


                // Address Line 1
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Address1");
                element_Address1 = element_CustomerCompanyData.getChild(STRING_ADDRESS1);
                if( element_Address1 != null )
                {
                    sTempString = element_Address1.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sAddress1 = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Address1= \"" + sAddress1 + "\"");


                // Address Line 2
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Address2");
                element_Address2 = element_CustomerCompanyData.getChild(STRING_ADDRESS2);
                if( element_Address2 != null )
                {
                    sTempString = element_Address2.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sAddress2 = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Address2= \"" + sAddress2 + "\"");


                // City
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: City");
                element_City = element_CustomerCompanyData.getChild(STRING_CITY);
                if( element_City != null )
                {
                    sTempString = element_City.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sCity = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() City= \"" + sCity + "\"");


                // State
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: State");
                element_State = element_CustomerCompanyData.getChild(STRING_STATE);
                if( element_State != null )
                {
                    sTempString = element_State.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sState = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() State= \"" + sState + "\"");


                // Country
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Country");
                element_Country = element_CustomerCompanyData.getChild(STRING_COUNTRY);
                if( element_Country != null )
                {
                    sTempString = element_Country.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sCountry = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Country= \"" + sCountry + "\"");


                // Postal Code
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Postal Code");
                element_PostalCode = element_CustomerCompanyData.getChild(STRING_POSTAL_CODE);
                if( element_PostalCode != null )
                {
                    sTempString = element_PostalCode.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sPostalCode = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() PostalCode= \"" + sPostalCode + "\"");


                // Time Zone
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Timezone");
                // Read into sTimeZone and passed to setCustTimezone, matching the timezone element
                // that export writes from getCustTimezone.
                element_TimeZone = element_CustomerCompanyData.getChild(STRING_TIMEZONE);
                if( element_TimeZone != null )
                {
                    sTempString = element_TimeZone.getText();
                    if( sTempString != null )
                    {
                        if( sTempString.length() > 0 )
                            sTimeZone = sTempString;
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                }
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() TimeZone= \"" + sTimeZone + "\"");

            } // end if( !bElementEmpty_CustomerCompanyData )


            //////////////////////////////////////////////////////////////////
            // Yes - elem exists AND is not empty, so process the Contact element tag.
            //////////////////////////////////////////////////////////////////
            if( !bElementEmpty_CustomerContactData )
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "Extracting CustomerContact Data from XML..." );

                // Contact values are read only when both customer-contact-data and its contact
                // child have child elements. A customer-contact-data holding other children but no
                // contact reads nothing.
                if( !bElementEmpty_Contact )
                {

                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "Extracting Contact Data from XML..." );

                    // Salutation
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Salutation");
                    // Only the first contact is read even if several are present, since getChild
                    // returns the first match.
                    element_Salutation = element_Contact.getChild(STRING_SALUTATION);
                    if( element_Salutation != null )
                    {
                        sTempString = element_Salutation.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sSalutation = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Salutation= \"" + sSalutation + "\"");


                    // First Name
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: First Name");
                    element_FirstName = element_Contact.getChild(STRING_FIRST_NAME);
                    if( element_FirstName != null )
                    {
                        sTempString = element_FirstName.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sFirstName = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Firstname= \"" + sFirstName + "\"");


                    // Last Name
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Last Name");
                    element_LastName = element_Contact.getChild(STRING_LAST_NAME);
                    if( element_LastName != null )
                    {
                        sTempString = element_LastName.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sLastName = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() LastName= \"" + sLastName + "\"");


                    // Job Title
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Job Title");
                    element_JobTitle = element_Contact.getChild(STRING_JOB_TITLE);
                    if( element_JobTitle != null )
                    {
                        sTempString = element_JobTitle.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sJobTitle = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() JobTitle= \"" + sJobTitle + "\"");


                    // Phone
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Phone");
                    element_Phone = element_Contact.getChild(STRING_PHONE);
                    if( element_Phone != null )
                    {
                        sTempString = element_Phone.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sPhone = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Phone= \"" + sPhone + "\"");


                    // Email
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Email");
                    element_Email = element_Contact.getChild(STRING_EMAIL);
                    if( element_Email != null )
                    {
                        sTempString = element_Email.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sEmail = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Email= \"" + sEmail + "\"");


                    // Other
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Getting Element from XML: Other");
                    // Last of the seven contact fields; all seven go onto the SIM_Contact built
                    // below, null where absent or empty.
                    element_Other = element_Contact.getChild(STRING_OTHER);
                    if( element_Other != null )
                    {
                        sTempString = element_Other.getText();
                        if( sTempString != null )
                        {
                            if( sTempString.length() > 0 )
                                sOther = sTempString;
                        }
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + STRING_OK_ELEMENT_IS_NULL);
                    }
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Other= \"" + sOther + "\"");

                } // end if( !bElementEmpty_Contact )
            } // end if( !bElementEmpty_CustomerContactData )



            /*****************************************************************************************
            If the suspend/resume attribute is present in the <contract-warranty-data> element
                if an entitlement object already exists for this node, modify it w/suspend value
                else
                    create a new entitlement object with the suspension value 
            else
                remove any existing entitlement object for this node
            ****************************************************************************************/

            //////////////////////////////////////////////////////////////////////////////
            // Modify or create an SIM_NodeEntitlement object and persist it in repository.
            //////////////////////////////////////////////////////////////////////////////
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                       + "Checking - Does SIM_NodeEntitlement object need to be Modified or Created..." );
            // if suspension attribute present...
            if( bAttributeExist_Monitoring )
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + 
                           "The \'" + STRING_MONITORING + "\' attribute was found in the XML - Value: \"" + sMonitoringValue + "\"" );

                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + 
                           "Note \'" + STRING_MONITORING + "\' attribute is stored in SIM_NodeEntitlement object." );

                // The update path reads the entitlement again rather than using
                // objectEntitlementData from the check above. This call is outside any try block,
                // so an MxException from it propagates out of unmarshalObject.
                if( bObjectExistForThisNode_EntitlementData )
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Updating existing SIM_NodeEntitlement object for this node...");
                    SIM_NodeEntitlement objectNodeEntitlement = 
                        myNodeEntitlementController.getNodeEntitlement(myTransaction,  node.getObjectID());
                    // Alter nodeEntitlement object based on content of element values from the input file
                       if( (sMonitoringValue.matches(STRING_SUSPEND)) ) 
                       {
                        // Only the exact, case-sensitive value suspend sets 1; resume and every
                        // other non-empty value, including Suspend, set 0.
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Setting skipEntitlement to suspend...");
                        objectNodeEntitlement.setSkipEntitlement(new Integer(1));
                    } 
                    else 
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Setting skipEntitlement to resume...");
                        objectNodeEntitlement.setSkipEntitlement(new Integer(0));
                    }
                
                    // Update the persisted NodeEntitlement
                    try 
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Adding SIM_NodeEntitlement object for this node...");
                        // addOrUpdateEntitlement serves both the update here and the create below;
                        // a failure is only logged.
                        myNodeEntitlementController.addOrUpdateEntitlement(myTransaction,  objectNodeEntitlement);
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Adding SIM_NodeEntitlement object for this node.");
                    } catch(MxException e) {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Adding SIM_NodeEntitlement object for this node.");
                    }
                }
                else    // Create and persist a new SIM_Entitlement object
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Creating new SIM_NodeEntitlement object for this node...");
                    // The new entitlement's node ID is node.getLUID() of the node built from the
                    // XML, boxed into a Long.
                    SIM_NodeEntitlement objectNodeEntitlement = new SIM_NodeEntitlement();

                       // Set the node value
                       long lLUID = node.getLUID();
                       Long longLuid = new Long(lLUID);
                       objectNodeEntitlement.setNodeID(longLuid);

                    // Alter nodeEntitlement object based on content of element values from the input file
                       if( (sMonitoringValue.matches(STRING_SUSPEND)) ) 
                       {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Setting skipEntitlement to suspend...");
                        objectNodeEntitlement.setSkipEntitlement(new Integer(1));
                    } 
                    else 
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Setting skipEntitlement to resume...");
                        objectNodeEntitlement.setSkipEntitlement(new Integer(0));
                    }

                    // Add the new NodeEntitlement to repository
                    try 
                    {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Updating current SIM_NodeEntitlement object for this node...");
                        myNodeEntitlementController.addOrUpdateEntitlement(myTransaction,  objectNodeEntitlement);
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Updating current SIM_NodeEntitlement object for this node.");
                    } catch(MxException e) {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Updating current SIM_NodeEntitlement object for this node.");
                    }
                }
            }
            // If monitoring attrib not present, and existing nodeEntitlement exists, remove it from repository
            else    
            {
                // Removal happens whenever the monitoring attribute is absent or empty, including
                // when the XML has no contract-warranty-data at all. A modify import without that
                // element therefore drops the node's stored entitlement.
                if( bObjectExistForThisNode_EntitlementData )
                {
                    try {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Removing SIM_NodeEntitlement object for this node...");
                        myNodeEntitlementController.removeEntitlement(myTransaction, node.getObjectID());
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Removing SIM_NodeEntitlement object for this node.");
                    } catch (MxException e) {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Removing SIM_NodeEntitlement object for this node.");
                    }
                }
            }


            //////////////////////////////////////////////////////////////////////////////
            // Create an SIM_Customer object from the XML data.
            //////////////////////////////////////////////////////////////////////////////
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                       + "Creating/Initializing New SIM_Customer object with the XML data..." );
            // The customer object is built from the XML values even when customer-company-data was
            // absent, in which case every field is null.
            SIM_Customer oCustomerData = new SIM_Customer();

            oCustomerData.setCompanyName(sCompanyName);
            oCustomerData.setAddress1(sAddress1);
            oCustomerData.setAddress2(sAddress2);
            oCustomerData.setCity(sCity);
            oCustomerData.setState(sState);
            oCustomerData.setCountry(sCountry);
            oCustomerData.setPostalCode(sPostalCode);
            oCustomerData.setCustTimezone(sTimeZone);


            //////////////////////////////////////////////////////////////////////////////
            // Create an SIM_Contact object from the XML data.
            //////////////////////////////////////////////////////////////////////////////
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                       + "Creating/Initializing New SIM_Contact object with the XML data..." );
            // Built the same way as the customer, from the seven contact strings, and judged by
            // isEmpty and hasMinimumRequiredFields below.
            SIM_Contact oContactData = new SIM_Contact();

            oContactData.setContactSalutation(sSalutation);
            oContactData.setContactFirstName(sFirstName);
            oContactData.setContactLastName(sLastName);
            oContactData.setContactTitle(sJobTitle);
            oContactData.setContactPhone(sPhone);
            oContactData.setContactEmail(sEmail);
            oContactData.setContactOther(sOther);


            //////////////////////////////////////////////////////////////////////////////
            // Add the SIM_Customer object to repository
            //////////////////////////////////////////////////////////////////////////////
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                       + "Checking - Does SIM_Customer object need to be Modified or Created..." );
            // isEmpty and hasMinimumRequiredFields decide the outcome: an empty object can only
            // lead to removal, and a non-empty one needs the minimum fields before anything is
            // written.
            if( oCustomerData.isEmpty() )
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: XML SIM_Customer object IS EMPTY.");

                // No modification to be performed, check if removal should be performed
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                           + "Determine if an existing SIM_Customer object should be removed..." );
                   // Removal needs both contract-warranty-data and customer-company-data present
                   // in the XML, plus a stored record. An absent customer-company-data leaves the
                   // stored customer untouched.
                   if(bElementExist_ContractWarrantyData
                    && bElementExist_CustomerCompanyData 
                       && bObjectExistForThisNode_CustomerCompanyData   )
                {
                    try {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                                   + "Removing existing SIM_Customer object for this node...");
                        // Removes the record fetched during the pre-check, not the object built
                        // from the XML.
                        myNodeCustomerController.removeCustomer(myTransaction, objectCustomerData);
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                                   + "DONE - Removing existing SIM_Customer object for this node...");
                    } catch (MxException e) {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                                   + "EXCEPTION - Removing existing SIM_Customer object for this node.");
                    }
                }
            }
            else // we have data
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: XML SIM_Customer object IS NOT EMPTY.");

                // Without the minimum fields, the XML data is dropped apart from a log line, and
                // any stored customer is kept as it was.
                boolean bHasRequiredFields = oCustomerData.hasMinimumRequiredFields();

                if( bHasRequiredFields )
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: SIM_Customer object HAS REQUIRED FIELDS.");
                    if( bObjectExistForThisNode_CustomerCompanyData )
                    {
                        // Modify the persisted SIM_Customer object
                        try {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Modifying existingSIM_Customer object for this node...");
                            // Modify and add both go through setCustomerForNode; the existence
                            // check above only chooses which log messages are written.
                            myNodeCustomerController.setCustomerForNode(myTransaction,  node, oCustomerData);
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Modifying existingSIM_Customer object for this node...");
                        } catch(MxException e) {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Modifying existing SIM_Customer object for this node.");
                        }
                    }
                    else
                    {
                        // Add a new SIM_Customer object to the repository
                        try {
                            DEBUG.fine( "MxXMLNodeBinder::unmarshalObject() " 
                                        + "Adding new SIM_Customer object to this node..." );
                            myNodeCustomerController.setCustomerForNode(myTransaction,  node, oCustomerData);
                            DEBUG.fine( "MxXMLNodeBinder::unmarshalObject() " 
                                        + "DONE - Adding new SIM_Customer object to this node.");
                        } catch(MxException e) {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Adding new SIM_Customer object to this node.");
                        }
                    }
                }
                else
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: SIM_Customer object DOES NOT HAVE REQUIRED FIELDS.");
                }
            }


            //////////////////////////////////////////////////////////////////////////////
            // Add the SIM_Contact object to repository
            //////////////////////////////////////////////////////////////////////////////
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                       + "Checking - Does SIM_Contact object need to be Modified or Created..." );
            // Same rules as for the customer: an empty contact object can only lead to removal,
            // and a non-empty one must pass the minimum-field check.
            if( oContactData.isEmpty() )
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: XML SIM_Contact object IS EMPTY.");

                // No modification to be performed, check if removal should be performed
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                           + "Determine if an existing SIM_Contact object should be removed..." );
                   // Removal needs contract-warranty-data and customer-contact-data both present,
                   // plus a stored contact; an absent customer-contact-data keeps the stored
                   // contact.
                   if(bElementExist_ContractWarrantyData
                    && bElementExist_CustomerContactData 
                       && bObjectExistForThisNode_CustomerContactData   )
                {
                    try {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                                   + "Removing existing SIM_Contact object for this node...");
                        myNodeContactController.removeContact(myTransaction, objectContactData);
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                                   + "DONE - Removing existing SIM_Contact object for this node...");
                    } catch (MxException e) {
                        DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " 
                                   + "EXCEPTION - Removing existing SIM_Contact object for this node.");
                    }
                }
            }
            else    // There IS data in the Contact object
            {
                DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: SIM_Contact object IS NOT EMPTY.");

                // Contact data that fails the minimum-field check is not written, and any stored
                // contact stays as it was.
                boolean bHasRequiredFields = oContactData.hasMinimumRequiredFields();

                if( bHasRequiredFields )
                {
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: SIM_Contact object HAS REQUIRED FIELDS.");
                    if( bObjectExistForThisNode_CustomerContactData )
                    {
                        // Modify the persisted SIM_Contact object
                        try {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Modifying existingSIM_Contact object for this node...");
                            // setContactForNode serves both modify and add, as setCustomerForNode
                            // does for the customer.
                            myNodeContactController.setContactForNode(myTransaction,  node, oContactData);
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() DONE - Modifying existingSIM_Contact object for this node...");
                        } catch(MxException e) {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Modifying existing SIM_Contact object for this node.");
                        }
                    }
                    else
                    {
                        // Add a new SIM_Contact object to the repository
                        try {
                            DEBUG.fine( "MxXMLNodeBinder::unmarshalObject() " 
                                        + "Adding new SIM_Contact object to this node..." );
                            myNodeContactController.setContactForNode(myTransaction,  node, oContactData);
                            DEBUG.fine( "MxXMLNodeBinder::unmarshalObject() " 
                                        + "DONE - Adding new SIM_Contact object to this node.");
                        } catch(MxException e) {
                            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() EXCEPTION - Adding new SIM_Contact object to this node.");
                        }
                    }
                }
                else
                {
                    // We don't have the required fields, so we don't do an add to repository.
                    DEBUG.fine("MxXMLNodeBinder::unmarshalObject() " + "PreCheck: SIM_Contact object DOES NOT HAVE REQUIRED FIELDS.");
                }
            }
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() ----------------- END Modify Contract & Warranty section -------------------");
        }
        else
        {
            // Logged when the modify flag, core services or any controller is missing; nothing in
            // the contract and warranty store changes in that case.
            DEBUG.fine("MxXMLNodeBinder::unmarshalObject() Not a Modify operation - Contract & Warranty detection disabled.");
        }
    } // end if(myEnableContractWarrantyDetection)


        ////////////////////////////////////////////////////////////////////////////////////
        // Return the newly created MxNode object.
        ////////////////////////////////////////////////////////////////////////////////////
        DEBUG.exit(METHOD_NAME);
        // The node is returned even when MPO or contract changes failed; those failures appear
        // only in the trace.
        return node;
    } // end method unmarshalObject()


    /**
     * Decides whether the imported node is already in the repository. It loads every node through
     * myNodeClient.getNodes and scans until one matches the node's GUID, name or host name, each
     * compared as strings ignoring case. Example: XML name srv1 matches a stored node named SRV1
     * even when the GUIDs differ. If getNodes throws an MxException, the method logs it and
     * returns false, and the callers then skip their MPO changes.
     */
    private boolean doesNodeExist(MxNode node)
    {
        final String sMETHOD_NAME = MODULE_NAME + "doesNodeExist() ";

        DEBUG.enter(sMETHOD_NAME);
        String  sNodeGUID = "";
        String  sNodeName = "";
        String  sHostName = "";
        boolean bNodeExist = false;


            boolean bErrors = false;
            MxNode tempNode = null;
            List listOfNodes = null;

                // The node's GUID and name are converted with toString without null checks before
                // the repository is queried.
                MxGUID nodeGUID = node.getGUID();
                sNodeGUID = nodeGUID.toString();

                MxNodeName nodeName = node.getName();
                sNodeName = nodeName.toString();

                // A null host name is allowed here: equalsIgnoreCase with a null argument returns
                // false, so it never matches.
                sHostName = node.getHostName();
    
                try 
                {
                    // Get a list of all the nodes contained in the repository
                    DEBUG.fine(sMETHOD_NAME + "Getting list of all nodes in repository...");
                    // Loads the whole node list on every call. The call is made once for the MPO
                    // stage and once more for the contract stage of each imported node, so the
                    // cost grows with repository size.
                    listOfNodes = myNodeClient.getNodes();
                    DEBUG.fine(sMETHOD_NAME 
                               + "DONE - Getting list of all nodes in repository. Total nodes= " 
                               + listOfNodes.size());
                } catch (MxException e) {
                    bErrors = true;
                    DEBUG.fine(sMETHOD_NAME + "EXCEPTION - Getting list of all nodes in repository.");
                }
    
                if( !bErrors )
                {
                    Iterator i = listOfNodes.iterator();
                    MxGUID tempGUID = null;
                    String sTempName = "";
                    String sTempHostName = "";
                    String sTempGUID = "";


                    //////////////////////////////////////////////////////////////////////////////
                    // CHECK IF NODE EXISTS
                    // A match on guid, name or host name means the node exists
                    //////////////////////////////////////////////////////////////////////////////
                    DEBUG.fine(sMETHOD_NAME + "Searching for specified node in node list...");
                    // The loop stops at the first match; for each stored node the three checks are
                    // tried in order, GUID first.
                    while (i.hasNext()
                            && !bNodeExist)
                    {
                        // get the next node from the list of all nodes
                        tempNode = (MxNode) i.next();
                        tempGUID = tempNode.getGUID();
                        sTempGUID = tempGUID.toString();
                        sTempName = tempNode.getNameString();
                        sTempHostName = tempNode.getHostName();

                        if( sTempGUID != null
                            && sTempGUID.equalsIgnoreCase( sNodeGUID) )
                        {
                            DEBUG.fine(sMETHOD_NAME + "FOUND matching node GUID: " + sNodeGUID );
                            bNodeExist = true;
                        }
                        else if( sTempName != null
                                 && sTempName.equalsIgnoreCase( sNodeName) )
                        {
                            DEBUG.fine(sMETHOD_NAME + "FOUND matching node name: " + sNodeName );
                            bNodeExist = true;
                        }
                        else if( sTempHostName != null
                                 && sTempHostName.equalsIgnoreCase( sHostName) )
                        {
                            DEBUG.fine(sMETHOD_NAME + "FOUND matching node host name: " + sHostName );
                            bNodeExist = true;
                        }
                    }

                    if( bNodeExist )
                    {
                        DEBUG.fine("MxXMLNodeBinder::doesNodeExist() " + "FOUND node - does exist in repository.");
                    }
                    else
                    {
                        DEBUG.fine("MxXMLNodeBinder::doesNodeExist() " + "Node does NOT exist in repository.");
                        DEBUG.fine("MxXMLNodeBinder::doesNodeExist()      No match on Node GUID: " + sNodeGUID );
                        DEBUG.fine("MxXMLNodeBinder::doesNodeExist()      No match on Node Name: " + sNodeName );
                        DEBUG.fine("MxXMLNodeBinder::doesNodeExist() No match on Node Host Name: " + sHostName );
                    }
                }

        DEBUG.exit(sMETHOD_NAME);
        // True means some stored node shares the GUID, name or host name; it does not say which
        // node or which field matched.
        return bNodeExist;
    }

} // end class MxXMLNodeBinder
