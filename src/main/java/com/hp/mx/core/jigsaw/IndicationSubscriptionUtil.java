/*
 * Creates, deletes, lists and moves WBEM indication subscriptions on a managed node named by an id
 * string. Each public operation resolves the node and groups its management paths (MROs) by access
 * object (MAO). It then takes the first MAO and opens a CIMClient to that MAO's /cimom endpoint
 * with the supplied or stored credentials. Filter queries come from a properties file loaded in
 * the constructor, then a built-in table, then fixed defaults, and the listener URL embeds the
 * node id, MAO IP and an optional JMS topic. The subscription work itself is handed to an
 * IndicationSubscriptionIF implementation chosen by OS type, and messages go to a debug subsystem
 * and to static output and error writers.
 */
package com.hp.mx.core.jigsaw;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jigsaw.ds.TreeMapOfSets;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxOsNames_t;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.client.CIMOMHandle;

/**
 * Utility for creating/deleting WBEM Indication Subscriptions on managed targets
 */

public class IndicationSubscriptionUtil{
    
    /**
     * Shared by all instances and static methods; most diagnostics go here, while out() and err()
     * carry messages meant for the caller to see.
     */
    public static DebugSubsystem myDebug = new DebugSubsystem(IndicationSubscriptionUtil.class,
    "Debug logs for WBEM Indications");

    /**
     * Namespace searched in connectToNode for a proxy MRO when a node's primary IP differs from
     * its MAO's IP and no interop namespace is set.
     */
    static final String spinnerNS = "root/HewlettPackard";
    static final String OSCN = "CIM_OperatingSystem";
    static final String CSCN = "CIM_ComputerSystem";
    static final String WMI_OSCN = "CIM_OperatingSystem";    
    CIMObjectPath cimOScop = new CIMObjectPath(OSCN);
    /**
     * Class fetched by connectToNode as a probe right after a client is built; a CIMException
     * there marks that credential attempt as failed.
     */
    CIMObjectPath cimCScop = new CIMObjectPath(CSCN);
    CIMObjectPath wmiCimOScop = new CIMObjectPath(WMI_OSCN);
    
    /**
     * Overwritten from the WBEMnonSSLEnabled global setting on every connectToNode and
     * getHandlerDestinationURL call, so it only holds the value read last.
     */
    String m_nonSSL = "false";

    /**
     * Fallback alert filters keyed by device type or OS, consulted only when filterTable has no
     * entry for the key.
     */
    private Properties defaultFilterTable = new Properties();
    /**
     * Loaded once in the constructor from CONFIG/indications/indicationFilters.props and left
     * empty if that file can't be read; values are comma-separated lists of queries.
     */
    private Properties filterTable = new Properties();

    /**
     * Used when an MRO is null, and when neither an MRO nor its MAO names a namespace.
     */
    private static final String DEFAULT_NAMESPACE = "root/cimv2";
    /**
     * Last resort in getAlertFilterStrings, which is why alert filter lookups never yield null.
     */
    private static final String DEFAULT_FILTER = "select * from CIM_AlertIndication";
    /**
     * Health default for any OS other than NSK; it matches only changes in which OperationalStatus
     * differs between the new and previous instance.
     */
    private static final String DEFAULT_HEALTH_FILTER = 
        "select * from CIM_InstModification WHERE SourceInstance ISA CIM_ComputerSystem" +
        " AND SourceInstance.OperationalStatus <> PreviousInstance.OperationalStatus";
    /**
     * Config default: any modification of a CIM_ComputerSystem instance, with no status
     * comparison.
     */
    private static final String DEFAULT_CONFIG_FILTER = "select * from CIM_InstModification WHERE SourceInstance ISA CIM_ComputerSystem";
    /**
     * The NSK health and config filters are the same query, so NSK nodes get identical filters for
     * both types.
     */
    private static final String DEFAULT_NSK_HEALTH_FILTER = "select * from CIM_InstModification WHERE SourceInstance ISA NSK_TreeRoot";
    private static final String DEFAULT_NSK_CONFIG_FILTER = "select * from CIM_InstModification WHERE SourceInstance ISA NSK_TreeRoot";


    private static final String TRUST_STORE_NAME = "hp.keystore";
    private static final String CIM_PROPERTIES_NAME = "cimclient.properties";
    /**
     * Listener port used when the WBEM_Indications_Listener_Port global setting is absent.
     */
    private static final int DEFAULT_LISTENER_PORT = 50004;
    
    private static final int CLIENT_TIMEOUT = 1800000; // 30 Minutes in milliseconds
   
    /**
     * Static, so a writer set through any instance redirects out() and err() for all of them; null
     * means System.out or System.err.
     */
    private static PrintWriter outPrintWriter = null;
    private static PrintWriter errPrintWriter = null;

    /**
     * A null topic means alert and other non-lifecycle types add no topic parameter to the handler
     * URL.
     */
    private static final String DEFAULT_TOPIC = null;
    
    /**
     * Appended as the topic query value of the handler URL for health and config subscriptions.
     */
    static final String INSTINDICATION_HEALTH_TOPIC = "topic/lifecycleindicationhealth";
	static final String INSTINDICATION_CONFIG_TOPIC = "topic/lifecycleindicationconfig";
    
    /**
     * Type codes passed in by callers; create selects the main filters only for 1, 5 and 7 and
     * leaves them null for any other code.
     */
    public static final int ALERTINDICATION_TYPE=1; 
    public static final int SNMPTRAPINDICATION_TYPE=3;
    public static final int INSTINDICATION_HEALTH_TYPE=5;
    public static final int INSTINDICATION_CONFIG_TYPE=7;
    public static final int CLASSINDICATION_TYPE=9;
    public static final int HPUX_FILTER_METADATA_TYPE=11;
    public static final int INSTINDICATION_HEALTH_TYPE_NSK=13;
    
    /**
     * Query parameter names written by getHandlerDestinationURL and read back through
     * getValueFromQueryFromURL.
     */
    static final String TOPIC_PARAM="topic";
	static final String WBEMIP_PARAM="wbemip";
	
    /**
     * Client attribute set on the MxNode after each successful per-MRO subscription, holding the
     * type code as decimal text; a later success overwrites it.
     */
    static final String SUBSCRIBED_FOR_INDICATION_TYPE="SubscribedForIndicationType";
    /** Creates a new instance of IndicationSubscriptionUtil */
    public IndicationSubscriptionUtil() {
        // setupCim runs first so the JVM-wide CIM properties and truststore settings exist before
        // any connection. A missing or unreadable filter file is logged and tolerated, and lookups
        // then fall through to defaultFilterTable and DEFAULT_FILTER.
        setupCim();

        // Default filter table.  Used if classes can't find its entry in the filter table
        defaultFilterTable.put("Storage", "SELECT * FROM CIM_AlertIndication");
        defaultFilterTable.put("Switch", "SELECT * FROM CIM_AlertIndication");
        defaultFilterTable.put("TapeLibrary", "SELECT * FROM CIM_AlertIndication");
        defaultFilterTable.put("HBA", "SELECT * FROM CIM_AlertIndication");
        defaultFilterTable.put("NSK", "SELECT * FROM CIM_AlertIndication");
        defaultFilterTable.put("HPUX", "SELECT * FROM HP_AlertIndication");
        defaultFilterTable.put("LINUX", "SELECT * FROM HP_AlertIndication");
        defaultFilterTable.put("WINNT", "SELECT * FROM HP_AlertIndication");

        try{
            File path = MxPathProperty.getExpandedPath("CONFIG");
            File propfile = new File(path + File.separator + "indications", "indicationFilters.props");
            FileInputStream fis = new FileInputStream(propfile);
            filterTable.load(fis);
            fis.close();
        }catch(Exception e){
            myDebug.error(e.getMessage());
            myDebug.exception(e);
            myDebug.error("IndicationSubscriptionUtil could not find filter config file!");
            myDebug.error("May not be able to subscribe to all configured indication filters.");
            myDebug.error("Using only default filters for Storage, NSK, HPUX, LINUX, and WINNT.");
        }
    }


    /** Create a subscription
      TargetNodeId:  either MxHostname or unique identifier of target
     */
    public boolean create(int indicationType, String targetNodeId, String destination) {
        // Null credentials make connectToNode fall back to the MAO's stored node credential.
        return create(indicationType, targetNodeId, null, destination);
    }

    /** Create a subscription
        TargetNodeId:  either MxHostname or unique identifier of target
     */
    public boolean create(int indicationType, String targetNodeId, Collection mxCredentials, String destination) {
        // Returns true if at least one MRO under the first MAO got a subscription. It resolves the
        // node, groups its MROs by MAO, connects through the first MAO, picks filters for the
        // indication type, builds one handler URL, then subscribes once per MRO of that MAO.
        // Filters and URL are computed once and reused; only the namespace and the HBA choice vary
        // per MRO.
        myDebug.finer("Received request for create() with indication type=" + indicationType + " and topic=" + getindicationJMSTopic(indicationType));
        MxNode mx = null;
        CIMOMHandle cc = null;
        String handlerDestURL = null;
        String namespace = null;
        
        mx = findMxNode(targetNodeId);
        if (mx == null) {
            myDebug.error("Error: No MxNode found for " + targetNodeId + '.');
            return false;
        }
        
        //create MRO TreeMapOfSets from the found MxNode
        TreeMapOfSets tmos = buildMAOTreeMapOfSets(mx);
        //get the list of known MAOs
        Iterator keyIter = tmos.keyIterator();
        // Only the first key is used; MROs grouped under any other MAO are not subscribed by this
        // call.
        CIMOMMAO maoToUse = null;
        myDebug.finer("Node has " + tmos.getSize() +" MAOs");
        //We will use the first MAO as our destination for cimon connection
        //and building full list of MROs
        if (keyIter.hasNext()) {
            maoToUse = (CIMOMMAO)keyIter.next();
        } else {
            // With a null MAO connectToNode returns null, so the method returns false at the next
            // check.
            myDebug.error("Error: No MAO found for " + targetNodeId + ", continuing with null MAO.");
        }

        cc = connectToNode(mx, mxCredentials, maoToUse);
        if (cc == null){
            myDebug.error("Unable to connect to node " + targetNodeId + ".");
            return false;
        }

        // Device type, subtype and OS drive filter selection; os also chooses the subscription
        // implementation and the URL form.
        String type = mx.getDeviceType();
        String subtype = mx.getDeviceSubType();
        String os = mx.getOSType();

        String[] filters = null;
        String[] hbaFilters = null;

        if (indicationType == ALERTINDICATION_TYPE) {

            // Never null for alerts. Example: a "Storage" node with no config entry gets "SELECT *
            // FROM CIM_AlertIndication", which tokenizes into a one-element array.
            String filterstring = getAlertFilterStrings(type, os, subtype);

            if (filterstring != null) {
                // Values are comma-separated and each token is trimmed, so "q1, q2" yields {"q1",
                // "q2"}.
                StringTokenizer stokr = new StringTokenizer(filterstring, ",");
                int numTokens = stokr.countTokens();
                filters = new String[numTokens];
                
                for (int i = 0; i < numTokens; i++) {
                    filters[i] = stokr.nextToken().trim();
                }
                
            }
        } else if (indicationType == INSTINDICATION_HEALTH_TYPE) {

            // Only the NSK OS code gets a specific filter here; every other node takes
            // DEFAULT_HEALTH_FILTER in the else branch.
            String filterstring = getHealthFilters(type, os, subtype);

            if (filterstring != null) {

                StringTokenizer stokr = new StringTokenizer(filterstring, ",");
                int numTokens = stokr.countTokens();
                filters = new String[numTokens];
                
                for (int i = 0; i < numTokens; i++) {
                    filters[i] = stokr.nextToken().trim();
                }

            } else {
                //default health filter
                filters = new String[1];
                filters[0] = DEFAULT_HEALTH_FILTER;
            }

        } else if (indicationType == INSTINDICATION_CONFIG_TYPE) {

            // Only the NSK OS code gets a specific filter here; every other node takes
            // DEFAULT_CONFIG_FILTER in the else branch.
            String filterstring = getConfigFilters(type, os, subtype);

            if (filterstring != null) {

                StringTokenizer stokr = new StringTokenizer(filterstring, ",");
                int numTokens = stokr.countTokens();
                filters = new String[numTokens];
                
                for (int i = 0; i < numTokens; i++) {
                    filters[i] = stokr.nextToken().trim();
                }

            } else {
                //default config filter
                filters = new String[1];
                filters[0] = DEFAULT_CONFIG_FILTER;
            }

        }

        // HBA filters come from the "HBA" key whatever the indication type, and are applied only
        // to MROs that advertise the "FC HBA" profile.
        String hbaFilterString = getAlertFilterStrings("HBA", "", "");

        if (hbaFilterString != null) {
            StringTokenizer stokr = new StringTokenizer(hbaFilterString, ",");
            int numTokens = stokr.countTokens();
            hbaFilters = new String[numTokens];
            
            for (int i = 0; i < numTokens; i++) {
                hbaFilters[i] = stokr.nextToken().trim();
            }
            
        }

        // Built once and shared by all MROs; maoToUse is non-null here because a null MAO already
        // caused an early return.
        handlerDestURL = getHandlerDestinationURL(indicationType, destination, targetNodeId, os, maoToUse);

        boolean success = false;

        //get list of MROs from this particular MAO
        Set<CIMOMMRO> mroSet = tmos.getSet(maoToUse);
        myDebug.finer("MAO has " + mroSet.size() + " MROs");

        // An empty MRO set ends with false even though the connection succeeded.
        if(mroSet != null && mroSet.iterator() != null && !mroSet.iterator().hasNext()){
            myDebug.error("No MROs found, unable to continue with subscription creation.");
            success = false;
            return success;
        }
            
        // Each MRO is tried on its own; a failure is logged and the loop moves on to the next MRO.
        for (CIMOMMRO mro : mroSet) {
            boolean isHBA = false;
            namespace = getNamespace(mro);
            myDebug.finer("Found MRO with CSPath of " + mro.getCimCSPath());
            List<String> profileList = mro.getProfileList();
            // Any profile exactly equal to "FC HBA" (case-sensitive) marks the whole MRO as HBA.
            for(String profileStr : profileList){
                myDebug.finer("  Found profile '" + profileStr +"'");
                if(profileStr.equals("FC HBA")){
                    isHBA = true;
                    myDebug.finer("  Using HBA filter string");
                }
            }
            myDebug.fine("Attempting to create subscription for destination=" + destination);
            myDebug.fine("  with sourceNameSpace(" + namespace + ")");
            myDebug.fine("  and the following filters:");
            if(isHBA){
                if(hbaFilters != null){
                    for(String hbaFilter : hbaFilters){
                        myDebug.fine("    " + hbaFilter);
                    }
                }
                else{
                    myDebug.fine("    No HBA filters found.");
                }
            }
            else{
                if(filters != null){
                    for(String filter : filters){
                        myDebug.fine("    " + filter);
                    }
                }
                else if(type.equals("HPUX")){
                    //no filter, will use hp filter metadata interface to determine later
                    myDebug.fine("    Will use HP Filter MetaData Provider to find filters later.");
                }
                else{
                    myDebug.fine("    No Filters found!");
                }
            }

            boolean tempSuccess;
            
            if(isHBA){
                //HBA subscriptions pass a null OS so the generic CIM subscription class is used
                myDebug.fine("HBA subscription, passing null OS name to get IndicationSubscriptionCIM.");
                tempSuccess = create(indicationType, cc, targetNodeId, hbaFilters, destination, namespace, handlerDestURL, null);
            }
            else{
                // Non-HBA MROs pass the node's OS, which picks WMI, HP CIM, NSK or generic CIM
                // handling.
                tempSuccess = create(indicationType, cc, targetNodeId, filters, destination, namespace, handlerDestURL, os);
            }
            
            if(tempSuccess){
                myDebug.fine("Subscription for destination=" + destination + " with sourceNameSpace(" + namespace + ") succeeded.");
            	mx.setClientAttribute(SUBSCRIBED_FOR_INDICATION_TYPE, String.valueOf(indicationType));
                myDebug.fine("    Note: Subscription successful for destination=" + destination + " in nameSpace=" + namespace);
            }
            else{
                myDebug.fine("Subscription for destination=" + destination + " with sourceNameSpace(" + namespace + ") failed.");
                myDebug.warning("    Note: Although this does not necessarily mean that this entire command failed, we could not create subscription for destination=" + destination + " in nameSpace=" + namespace);
            }
            // OR-accumulation: one success among several MROs makes the whole call return true.
            success |= tempSuccess;            
        }
        return success;
    }

    /**
     * Returns the NSK config filter only when os equals the NSK OS code, otherwise null, which
     * create replaces with DEFAULT_CONFIG_FILTER; type and subtype are not consulted.
     */
    private String getConfigFilters(String type, String os, String subtype) {

        String filters = null;
        if (os.equals(MxOsNames_t.HT_OS_NAME_STRING_NSK.getOsCode())) {
            filters = DEFAULT_NSK_CONFIG_FILTER;
        }
        return filters;
    }

    /**
     * Returns the NSK health filter only for the NSK OS code, otherwise null, which create
     * replaces with DEFAULT_HEALTH_FILTER.
     */
    private String getHealthFilters(String type, String os, String subtype) {

        String filters = null;
        
        myDebug.finer("Doing health indication for device of os=" + os + " and checking to see if it is an NSK os type=" + MxOsNames_t.HT_OS_NAME_STRING_NSK.getOsCode());
        if (os.equals(MxOsNames_t.HT_OS_NAME_STRING_NSK.getOsCode())) {
            filters = DEFAULT_NSK_HEALTH_FILTER;
        }
        return filters;
    }

    /**
     * Groups the node's MROs by their MAO. When the path list can't be fetched the map is empty,
     * so callers find no MAO and fail in connectToNode.
     */
    private TreeMapOfSets buildMAOTreeMapOfSets(MxNode mx) {
        TreeMapOfSets tmos = new TreeMapOfSets();
        List<CIMOMMRO> mros = getMROList(mx);
        if (mros == null) {
            return tmos;
        }
        for(CIMOMMRO mro : mros){
            //get the MAO that goes with this mro
            CIMOMMAO mao = (CIMOMMAO)mro.getMao();

            Set<CIMOMMRO> mroSet = tmos.getSet(mao);

            mroSet.add(mro);
            tmos.put(mao, mro);
        }
        return tmos;
    }

    /** Delete Subscription*/
    public boolean delete(int indicationType, String targetNodeId, String destination) {
    	return delete(indicationType, targetNodeId, null, destination);
    }

    /** Delete Subscription*/
    public boolean delete(int indicationType, String targetNodeId, Collection mxCredentials, String destination) {
        // Resolves the id to a node and delegates to the MxNode overload; an unknown id returns
        // false without contacting any CIMOM.
        MxNode mx = null;
        
        mx = findMxNode(targetNodeId);
        if (mx == null) {
            myDebug.error("Error: No MxNode found for " + targetNodeId + '.');
            return false;
        }

        return delete(indicationType, mx, mxCredentials, destination);
    }

    /** Delete Subscription*/
    public boolean delete(int indicationType, MxNode mx, Collection mxCredentials, String destination) {
        // Uses the node's unique identifier as target id, connects through the first MAO and
        // removes subscriptions from that MAO's interop namespace. Unlike create, it makes one
        // delete call for the node rather than one per MRO, with no HBA special case.
        CIMOMHandle cc = null;
        if (mx == null) {
            myDebug.error("Error: No MxNode found.");
            return false;
        }


        String targetNodeId = mx.getUniqueIdentifier();
        
        //create MRO TreeMapOfSets from the found MxNode
        TreeMapOfSets tmos = buildMAOTreeMapOfSets(mx);
        
        //get the list of known MAOs
        Iterator keyIter = tmos.keyIterator();
        CIMOMMAO maoToUse = null;
        //We will use the first MAO as our destination for cimon connection
        //and building full list of MROs
        if (keyIter.hasNext()) {
            maoToUse = (CIMOMMAO)keyIter.next();
        } 
        cc = connectToNode(mx, mxCredentials, maoToUse);
        // A null MAO yields a null client, so maoToUse is non-null past this point.
        if (cc == null) return false;
        String os = mx.getOSType();
        
        // An empty interop namespace falls back to the first MRO's namespace through getNamespace.
        String interopNamespace = maoToUse.getInteropNameSpace();
        if(interopNamespace == null || interopNamespace.equals("")){
            interopNamespace = getNamespace(getMRO(mx));
            
        }
        return delete(indicationType, cc, targetNodeId, destination, interopNamespace, os);
    }

    /** List subscriptions */
    public List list(int indicationType, String targetNodeId, String destination) {
        return list(indicationType, targetNodeId, null, destination);
    }

    /** List subscriptions */
    public List list(int indicationType, String targetNodeId, Collection mxCredentials, String destination) {
        // Returns an empty list, never null, when the node or connection is missing; otherwise
        // returns the subscriptions found in the first MAO's interop namespace.
        MxNode mx = null;
        CIMOMHandle cc = null;

        mx = findMxNode(targetNodeId);
        if (mx == null) {
            myDebug.error("Error: No MxNode found for " + targetNodeId + '.');
            err("Error: No MxNode found for " + targetNodeId + '.');
            return new ArrayList();
        }
        //create MRO TreeMapOfSets from the found MxNode
        TreeMapOfSets tmos = buildMAOTreeMapOfSets(mx);
        
        //get the list of known MAOs
        Iterator maoIterator = tmos.keyIterator();
        //We will use the first MAO as our destination for cimon connection
        //and building full list of MROs
        CIMOMMAO maoToUse = null;
        if(maoIterator.hasNext()) {
            maoToUse = (CIMOMMAO)maoIterator.next();
        } 
        cc = connectToNode(mx, mxCredentials, maoToUse);

        String type = mx.getDeviceType();
        String subtype = mx.getDeviceSubType();
        String os = mx.getOSType();
        
        myDebug.fine("");
        myDebug.fine("MxNode details:");
        myDebug.fine("   Type = " + type + ", Subtype = " + subtype + ", OS = " + os);
        myDebug.fine("");

        // Checked after the node details are logged, so those details appear even when connecting
        // failed.
        if (cc == null){
            return new ArrayList();
        }

        String interopNamespace = maoToUse.getInteropNameSpace();
        if(interopNamespace == null || interopNamespace.equals("")){
            interopNamespace = getNamespace(getMRO(mx));
            
        }
        return list(indicationType, cc, destination, interopNamespace, os);
    }

    /** Move subscriptions
     This really only applies to alert indications as delete/create will accomplish
     the goals for the other types of indications
     */
    public boolean move(int indicationType, String targetNodeId, String destinationFrom, String destinationTo) {
    	return move(indicationType, targetNodeId, null, destinationFrom, destinationTo);
    }

    /** Move subscriptions
     This really only applies to alert indications as delete/create will accomplish
     the goals for the other types of indications
     */
    public boolean move(int indicationType, String targetNodeId, Collection mxCredentials, String destinationFrom, String destinationTo) {
        // This really only applies to alert indications as delete/create will accomplish
        // the goals for the other types of indications

        if (delete(indicationType, targetNodeId, mxCredentials, destinationFrom)) {
            // Create runs only if delete reported success, so a failed delete returns false
            // without creating anything; a failed create after a successful delete also returns
            // false, with nothing undone.
            return create(indicationType, targetNodeId, mxCredentials, destinationTo);
        } else {
            return false;
        }

    }


    /**
     * Looks the node up by node or host name through the default node controller. Undefined or
     * invalid names are logged and yield null, which every public operation treats as failure.
     */
    public static MxNode findMxNode(String targetNodeId) {
        MxNode mx = null;
        MxNodeController mnc = null;
        try {
            mnc = MxNodeController.getDefaultController();
        } catch(com.hp.mx.core.objectmodel.MxObjectPersistenceException e) {
            myDebug.exception(e);
        }

        try {
            mx = mnc.getNodeByNodeOrHostName(targetNodeId);
        } catch (com.hp.mx.core.nodemanager.MxUndefinedNodeException e) {
            myDebug.exception(e);
        } catch (MxInvalidNodeNameException e) {
            myDebug.exception(e);
        }
        return mx;
    }

    public String getDefaultCimPropertyFilename() {
        // Fallback relative to the process working directory, for example ./cimclient.properties
        // on Unix.
        return "." + File.separator + CIM_PROPERTIES_NAME;
    }

    public String getDefaultTrustStoreFilename() {
        return "." + File.separator + TRUST_STORE_NAME;
    }


    /**
     * Sets JVM-wide system properties, so every WBEM client in the process sees the same CIM
     * properties file and truststore; each construction rewrites them.
     */
    protected void setupCim() {

        String cimpropertyFN = getDefaultCimPropertyFilename();
        String truststoreFN = getDefaultTrustStoreFilename();

        //determine values for cim properties and trustore filename
        try {
            File cimpropertyFile = MxPathProperty.getExpandedFilePath("IDENTIFICATION", CIM_PROPERTIES_NAME);
            // A missing properties file falls back to the relative default, and an existing one is
            // used by its canonical path.
            if (!cimpropertyFile.exists()) {
                cimpropertyFN = getDefaultCimPropertyFilename();
            } else {
                cimpropertyFN = cimpropertyFile.getCanonicalPath();
            }
            File truststorefile = MxPathProperty.getExpandedFilePath("CERTSTOR", TRUST_STORE_NAME);
            try {
                // The truststore path is used whether or not the file exists; if canonicalization
                // fails, the absolute path is used instead.
                truststoreFN = truststorefile.getCanonicalPath();
            } catch (IOException ex) {
                truststoreFN = truststorefile.getAbsolutePath();
            }
        } catch (IOException io) {
            // An IOException in the outer block resets both names to their relative defaults.
            cimpropertyFN = getDefaultCimPropertyFilename();
            truststoreFN = getDefaultTrustStoreFilename();
        }        

        // set cim properties and truststore filename
        System.setProperty( "org.snia.wbem.cimom.properties", cimpropertyFN );
        System.setProperty( "javax.net.ssl.trustStore", truststoreFN );

    }

    /**
     * Null, the LINUX code and any unknown code get generic CIM, "WINNT" gets WMI, "HPUX" gets HP
     * CIM and the NSK code gets NSK. Matching is exact and case-sensitive, and each call makes a
     * new instance.
     */
    private IndicationSubscriptionIF getSubscriptionClass(String os) {

        if (os == null) {
            return new IndicationSubscriptionCIM();
        }
        if (os.equals("WINNT")) {
            return new IndicationSubscriptionWMI();
        } else if (os.equals("HPUX")) {
            return new IndicationSubscriptionHPCIM();
        } else if (os.equals(MxOsNames_t.HT_OS_NAME_STRING_LINUX.getOsCode())) {
            return new IndicationSubscriptionCIM();
        } else if (os.equals(MxOsNames_t.HT_OS_NAME_STRING_NSK.getOsCode())) {
            return new IndicationSubscriptionNSK();
        } else {
            return new IndicationSubscriptionCIM();
        }

    }

    private boolean create(int indicationType, CIMOMHandle cc, String targetNodeId, String[] filters, String destination, String namespace, String handlerDestURL, String os ) {

        // Any Exception or Error from the implementation is logged and turned into false.
        // ThreadDeath is rethrown so that a thread being stopped still ends.
        IndicationSubscriptionIF subIF = getSubscriptionClass(os);

        try {
            return subIF.createSubscriptions(indicationType, cc, targetNodeId, filters, destination, namespace, handlerDestURL);
        } catch (Exception e) {
            myDebug.error("Exception while calling create:   ");
            myDebug.exception(e);
        }
        catch (Error er) {
            myDebug.error("Error while calling create:   ");
            myDebug.exception(er);
            if(er instanceof java.lang.ThreadDeath){
                 throw er;                
            }
            return false;
        } 
        return false;

    }

    private boolean delete(int indicationType, CIMOMHandle cc, String targetNodeId, String destination, String namespace, String os) {

        // Only Errors are caught: the interface call declares no checked exceptions, and runtime
        // exceptions reach the caller.
        IndicationSubscriptionIF subIF = getSubscriptionClass(os);

        try {
            return subIF.deleteSubscriptions(indicationType, cc, targetNodeId, destination, namespace);
        } catch (java.lang.Error er) {
            myDebug.error("Error while calling delete:   ");
            myDebug.exception(er);
            if(er instanceof java.lang.ThreadDeath){
                 throw er;                
            }
            return false;
        }

    }

    @SuppressWarnings("unchecked")
	private List list(int indicationType, CIMOMHandle cc, String destination, String interopNameSpace, String os) {

        // Copies the implementation's result into a new ArrayList. If listSubscriptions throws an
        // Error, addAll never runs and the list comes back empty.
        IndicationSubscriptionIF subIF = getSubscriptionClass(os);
        ArrayList filters = null;
        filters = new ArrayList();

        try {
            filters.addAll(subIF.listSubscriptions(indicationType, cc, destination, interopNameSpace));
        } catch (java.lang.Error er) {
            // Goes to the error writer, with the stack trace on System.err, not to the debug log.
            err("Error while calling list:   ");
            er.printStackTrace();
            if(er instanceof java.lang.ThreadDeath){
                throw er;
           }
        }
        return filters;
    }

    /**
     * Only Storage, Switch, TapeLibrary and HBA look up by device type and Server looks up by OS;
     * any other type looks up the empty key. Lookup order is the config file, then the built-in
     * table by the same key, then DEFAULT_FILTER, so the result is never null.
     */
    private String getAlertFilterStrings(String type, String os, String subtype) {

        // A null type keeps the empty key; the built-in table has no entry for it, so unless the
        // config file defines an empty key the result is DEFAULT_FILTER.
        String index = "";

        if (type != null && (type.equals("Storage") || type.equals("Switch") || type.equals("TapeLibrary") || type.equals("HBA"))) {
            index = type;
        } else if (type != null && type.equals("Server")) {
            index = os;
        }

        myDebug.fine("");
        myDebug.fine("MxNode details:");
        myDebug.fine("   Type = " + type + ", Subtype = " + subtype + ", OS = " + os);
        myDebug.fine("");

        String filterstring = filterTable.getProperty(index);

        //if no entry was found in the filter table, look in the default filters temp table
        if (filterstring == null) {
            // The built-in table is looked up with the same key, so a Server whose OS is missing
            // from the config file gets the HP_AlertIndication defaults keyed by OS.
            filterstring = defaultFilterTable.getProperty(index);
        }
        //if still no entry was found in the filter table, use the the general default filter
        if (filterstring == null) {
            filterstring = DEFAULT_FILTER;
        }
        return filterstring;

    }

    private CIMOMHandle connectToNode(MxNode mx, Collection mxCredentials, CIMOMMAO mao) {
        CIMClient cc = null;

        if (mao == null) {
            err("No valid path to talk to CIMOM for " + mx.getNameString() + ". " +
                "Make sure that you have entered the correct WBEM credentials in the protocol settings page" +
                " and that this system has been discovered with the WBEM protocol.");
            return null;
        }

        String interopNameSpace = mao.getInteropNameSpace();
        myDebug.fine("Interop Namespace = " + interopNameSpace);
        
        String hostURL = null;

        m_nonSSL = GlobalSettings.getProperty("WBEMnonSSLEnabled", "false");

        // Only a trimmed, case-insensitive "true" switches to plain http; the handler URL reads
        // the same setting.
        if (m_nonSSL.trim().equalsIgnoreCase("true"))
            hostURL = "http://" + mao.getIPAddress().trim() + ':' + mao.getPortNumber() + "/cimom";
        else
            hostURL = "https://" + mao.getIPAddress().trim() + ':' + mao.getPortNumber() + "/cimom";

        myDebug.fine("Host URL to connect to is = " + hostURL);
        out("Host URL to connect to is = " + hostURL);

        // A caller-supplied collection is used as given; only when it is null is the MAO's stored
        // credential wrapped in a new single-element list.
        if (mxCredentials == null) {
            MxCredential tempCred = mao.getNodeCredential();
            if(tempCred == null){
                myDebug.fine("MAO has null Node Credential!");
                err("No WBEM credentials found for system " + mx.getNameString() + ". ");
                return null;
            }
            mxCredentials = new ArrayList();
            mxCredentials.add(tempCred);
        }
            Iterator iter = mxCredentials.iterator();
            myDebug.fine("There are " + mxCredentials.size() + " credentials to try.");
            while (iter.hasNext() && cc == null) {
                MxCredential cred = (MxCredential)iter.next();
                try {
                    
                    // Resolved at most once: a namespace found during the first attempt is kept
                    // for later credentials.
                    if(interopNameSpace == null || interopNameSpace.equals("")){
                        // Differing IPs mean the node is reached through a proxy. A proxy MRO
                        // found in root/HewlettPackard replaces the current credential with its
                        // own and supplies a proxy-specific namespace.
                        if(!mx.getPrimaryIPAddress().equalsIgnoreCase(mao.getIPAddress()))
                        {
                            MxWBEMUtils wbemUtil = new MxWBEMUtils();
                            CIMOMMRO spinnerMRO = null;
                            //if the managed object has a proxy, lets find out which one
                            spinnerMRO = wbemUtil.getCIMOMMRO(mx, spinnerNS, mao);
                            if (null != spinnerMRO) {
                                cred = spinnerMRO.getNodeCredential();
                            	interopNameSpace = wbemUtil.getNameSpaceWithProxy ( mx.getPrimaryIPAddress(), spinnerMRO.getNameSpace(), mao.getIPAddress());
                            } else { // try the default namespace to get a connection
                                interopNameSpace = getNamespace(getMRO(mx));
                            }
                        }
                        else
                        {
                	    	interopNameSpace = getNamespace(getMRO(mx));
                        }
                	    myDebug.error("Interop Namespace was not set... using " + interopNameSpace);
                    }

                    CIMNameSpace clientNameSpace = new CIMNameSpace(hostURL, interopNameSpace);
                    // A non-empty certificate name selects a certificate-based SSL connection;
                    // otherwise the username and password are sent.
                    if(cred.getCertName() != null && !cred.getCertName().equals("")){
                        //certificate-based connection
                        SSLContext wbemSSLContext = new MxWBEMConnect().createSSLContextForWBEMConnect();
                        cc = new CIMClient(clientNameSpace, wbemSSLContext);
                    }
                    else{
                        //username/password connection
                        cc = new CIMClient(clientNameSpace, cred.getUsername(), cred.getPassword(), 2);
                    }
                    //Set a timeout on the connection so it doesn't hang indefinitely.
                    cc.setTimeout(CLIENT_TIMEOUT);
                    // The probe forces a round trip, so bad credentials or an unreachable host
                    // fail inside the try and the next credential is tried.
                    cc.getClass(cimCScop, false, true, true, null);
                }catch(CIMException e) {
                    err("\nFailed to connect to CIMOM: " + e);
                    cc = null;
                }
            }
        return cc;
    }

    /**
     * Order of preference: the MRO's own namespace, then its MAO's interop namespace, then
     * root/cimv2. Example: an MRO with an empty namespace whose MAO reports "interop" yields
     * "interop"; a null MRO yields root/cimv2 directly.
     */
    private static String getNamespace(CIMOMMRO mro) {
        String nameSpace = null;
        String tmpnameSpace = null;

        if (mro != null) tmpnameSpace = mro.getNameSpace();
        else {
            tmpnameSpace = DEFAULT_NAMESPACE;
        }

        if (tmpnameSpace == null || tmpnameSpace.equals("")) {
            nameSpace = getInteropNamespace(mro);
        } else nameSpace = tmpnameSpace;

        return nameSpace;
    }

    private static String getInteropNamespace(CIMOMMRO mro) {
        // Never returns null or empty: any gap along MRO, MAO and interop namespace leaves
        // root/cimv2.
        String nameSpace = DEFAULT_NAMESPACE;
        String tmpnameSpace = null;

        if (mro != null) {
            CIMOMMAO tempMAO = (CIMOMMAO)mro.getMao();
            if (tempMAO != null) tmpnameSpace = tempMAO.getInteropNameSpace();
        }
        if (tmpnameSpace != null && !tmpnameSpace.equals("")) {
            nameSpace = tmpnameSpace;
        }
        return nameSpace;
    }

    private CIMOMMRO getMRO(MxNode mx) {
        // First MRO in the node's path list, or null when the list is null or empty.
        CIMOMMRO mro = null;
        List mroList = getMROList(mx);
        if (mroList == null) return mro;

        Iterator itr = mroList.iterator();
        if (itr.hasNext()) {
            mro = (CIMOMMRO)itr.next();
        }
        return mro;
    }

    private static List getMROList(MxNode mx) {
        // Returns null, not an empty list, when the path controller throws or returns null, and
        // logs the guidance message in that case; each call creates a new core transaction.
        List mroList = null;
        try {
            mroList = MpoController.getDefaultController().getListofManagementPathsManaging(new MxCoreTransaction(), mx.getGUID());
        } catch (MxUndefinedNodeException e) {
            myDebug.exception(e);
        } catch(MxObjectPersistenceException e) {
            myDebug.exception(e);
        }
        if (mroList == null) {
            myDebug.error("No valid path to talk to CIMOM for " + mx.getNameString() + ". " +
                          "Make sure that you have entered the correct WBEM credentials in the protocol settings page" +
                          " and that this system has been discovered with the WBEM protocol.");
        }
        return mroList;
    }


    private String getHandlerDestinationURL(int indicationType, String destination, String targetNodeId, String os, CIMOMMAO maoToUse){
        String localCms = "";
        String mydest="";

        try {
            InetAddress localHost = InetAddress.getLocalHost();
            localCms = localHost.getCanonicalHostName();
        } catch (UnknownHostException e) {
            // If the local name can't be resolved localCms stays empty, and a null destination
            // then yields a URL with no host.
            myDebug.panic(e);
        } 

       if(destination==null) {
       
       		mydest = localCms;
		} else {	
			// destination might be an ip address or host name.  If host name, we need to
			//lookup and get the canon name.
			try {
				InetAddress addr = InetAddress.getByName(destination);
				mydest = addr.getCanonicalHostName();
			} catch(UnknownHostException e) {
				mydest=destination;
			}
		}
        // Read on every call, so a changed port setting applies to the next subscription.
        int listenerPortNo = GlobalSettings.getPropertyAsInt("WBEM_Indications_Listener_Port",DEFAULT_LISTENER_PORT);

        m_nonSSL = GlobalSettings.getProperty("WBEMnonSSLEnabled", "false");

        String urlEnding="/";
	// HPUX targets use a fixed path instead of the per-node path and query, so neither node id nor
	// topic is encoded for them. This check ignores case, unlike getSubscriptionClass.
	if (os != null && os.equalsIgnoreCase("HPUX")) {
       		urlEnding = NimbusIndicationConsumer.HPUX_LEGACY_JIGSAW_URL;
	} else {
		String ip=maoToUse.getIPAddress().trim();
        	urlEnding="/"+ targetNodeId + "?" + WBEMIP_PARAM + "=" + ip;
		// Alert subscriptions never carry a topic; other types add one only when
		// getindicationJMSTopic maps them to one.
		if (indicationType != ALERTINDICATION_TYPE ) {
			if (getindicationJMSTopic(indicationType) != null) {  // add topic to url query string if necessary
            		urlEnding = urlEnding + "&" + TOPIC_PARAM + "=" + getindicationJMSTopic(indicationType);
        		}
		}
    	}
        
        String handlerDest = null;
        if (m_nonSSL.trim().equalsIgnoreCase("true"))
        	handlerDest = "http://" + mydest + ':' + listenerPortNo + urlEnding;
        else
            handlerDest = "https://" + mydest + ':' + listenerPortNo + urlEnding;

    	// Lowercasing also changes the node id and any mixed-case destination, so code that parses
    	// these URLs sees lowercased values.
    	handlerDest = handlerDest.toLowerCase();

        return handlerDest;
    }
    
    
    static String getindicationJMSTopic(int indicationType) {
		// Health and config types map to their lifecycle topics; every other code, alert included,
		// returns null.
		String topic = null;
		
		if(indicationType == INSTINDICATION_HEALTH_TYPE) {
			topic = INSTINDICATION_HEALTH_TOPIC;
		} else if (indicationType == INSTINDICATION_CONFIG_TYPE) {
			topic = INSTINDICATION_CONFIG_TOPIC;
		} else {
			topic = DEFAULT_TOPIC;
		}
		return topic;
	}
    
    public static String getTargetFromURL(String indURL) {
    	// Extracts the target from a path such as the one getHandlerDestinationURL writes,
    	// dropping the query and one leading slash. Example: "/node7?wbemip=ip" gives "node7", and
    	// null gives "".
    	String target="";
    	
    	if (indURL != null) {
    		target = indURL;
    	}
    	
    	if(target.indexOf('?') != -1) {
    		target = target.substring(0,target.indexOf('?'));
    	}
    	
    	if(target.startsWith("/")) {
    		target = target.substring(1);
    	}
    	
    	return target;
    }
    
    public static String getValueFromQueryFromURL(String indURL, String name){
		// Returns the value of name in the query part, or null when the URL is null, has no '?' or
		// lacks name=. The first occurrence of name followed by '=' after the '?' is used, and the
		// value runs to the next '&' or the end. Example: "/node7?wbemip=ip&topic=t" with "topic"
		// gives "t".
		String query="";
		String retValue=null;
		
		if(indURL == null) {
			return null;
		}
		
		if(indURL.indexOf('?')!= -1) {// we have a query
			query = indURL.substring(indURL.indexOf('?'), indURL.length());
		} else {
			retValue = null;
		}
		
		// query now contains the query string
	
		//really brittle if there is no value
		String tmpquery="";
		int beginIndex = query.indexOf(name + "=");
		
		if ( beginIndex == -1) {
			retValue=null;
		} else {
		
			tmpquery = query.substring(beginIndex + name.length() + 1, query.length());
			// tmpquery contains back end of query string after the local name we are looking for
		
			int endIndex = tmpquery.indexOf('&');
			if(endIndex != -1) {
				retValue = tmpquery.substring(0,endIndex);
			} else {
				retValue = tmpquery;
			}
		}
                return retValue;
	}
    
    
    public void setOutWriter(PrintWriter myOutPrintWriter) {
      // Instance setter for a static field, so it affects out() for every instance and every
      // static caller.
      outPrintWriter = myOutPrintWriter;        
    }

    public void setErrWriter(PrintWriter myErrPrintWriter) {
      errPrintWriter = myErrPrintWriter;
    }
    
    public static void out(String output) {
      // Falls back to System.out while no writer is set; connectToNode reports the URL it connects
      // to here.
      if (outPrintWriter == null) {
        System.out.println(output);
      } else {
        outPrintWriter.println(output);
      }
    }
    
    public static void err(String output) {
      // Carries caller-facing failures such as missing paths, missing credentials or failed
      // connections.
      if (errPrintWriter == null) {
        System.err.println(output);
      } else {
        errPrintWriter.println(output);
      }
    }
   
}
