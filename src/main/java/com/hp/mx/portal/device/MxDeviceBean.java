/*
 * Loads one managed node for the logged-in user and turns its attributes, associations, links,
 * status and partition hardware records into display strings and URLs. initialize fetches the node
 * by GUID and checks that the user may run the System Page tool on it. It then caches the node,
 * its device key, its agent and web link lists, its associations (split into general and
 * management-processor lists), its entitlement and, for SMI-subtype devices, generic storage data.
 * Nearly every other method reads those fields, so initialize must run first. Most text getters
 * return HTML-encoded strings, or null when the value is blank. Some getters fill state that
 * others read later: getManagementProtocol sets the flag hasWbem returns, and getComplexPartition
 * fills the array that getComplexSize, getNParLabel and getNParKey index.
 */
package com.hp.mx.portal.device;

import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.nodemanager.components.DeviceListUrlGenerator;
import com.hp.mx.core.nodemanager.components.DeviceListUrlGeneratorIfc;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.persistence.databean.CIM_PhysicalPackage;
import com.hp.mx.core.persistence.databean.CIM_PortController;
import com.hp.mx.core.persistence.databean.CIM_Product;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.persistence.databean.HP_NParCabinet;
import com.hp.mx.core.persistence.databean.HP_NParCell;
import com.hp.mx.core.persistence.databean.HP_NParComplex;
import com.hp.mx.core.persistence.databean.HP_NParIOChassis;
import com.hp.mx.core.persistence.databean.HP_NParPartition;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.persistence.util.storage.CIM_ProductComparator;
import com.hp.mx.core.persistence.util.storage.Common;
import com.hp.mx.core.persistence.util.storage.Debug;
import com.hp.mx.core.persistence.util.storage.GenericSMIData;
import com.hp.mx.core.persistence.util.storage.SoftwareIdentity;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.toolmanager.MxInvalidToolNameException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.applet.view.tableview.UrlObject;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;
import com.hp.mx.soap.v5_0.server.MxpiPEUtil;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * User Interface helper class for JSP devicepage.jsp
 **/
public class MxDeviceBean
{
  /**
   * Static, so every bean instance logs exceptions and diagnostics through the same subsystem.
   */
  private static final  DebugSubsystem   myDebug = new DebugSubsystem(MxDeviceBean.class, "This debug is for Device Page");

  private MxActionList 			actionList;
  /**
   * Overwritten by buildMoreInfoLinks with the tool-information cascade; initialize and canRunTool
   * declare locals with the same name that do not touch this field.
   */
  private MxActionList 			toolList;
  /**
   * Set to "/mxportal" by initialize and only read back through getUrlBase.
   */
  private String 			szUrlBase;

  /**
   * Loaded by initialize. Most getters dereference it without a null check, so they need a
   * successful initialize first; only a few getters such as getSystemName and getLocation guard
   * against null.
   */
  private MxNode 			node;
  private MxNode 			oldNode;
  /**
   * Loaded on first use by isMemberOfServiceguardCluster from clusterKey and reset to null by
   * initialize, so each initialized node resolves its own cluster.
   */
  private MxNode 			clusterNode;
  /**
   * Integer key of the loaded node, used as the lookup key for every status, URL, association and
   * partition-record query in this class.
   */
  private int				deviceKey;
  /**
   * Zero means no NodeToCluster association was found; getNodeAssociations resets it to 0 before
   * scanning.
   */
  private int                           clusterKey;		// deviceKey of cluster device
  /**
   * Default manager instances fetched in initialize; the status and URL getters call them without
   * null checks.
   */
  private NodeStatusSourceManager 	nodeStatusSourceManager;
  private NodeStatusManager 		nodeStatusManager;
  private NodeUrlManager 		nodeUrlManager;
  /**
   * Taken from the login bean in initialize; isValidNode, association lookups and the
   * management-processor getters call it, so they also depend on initialize having run.
   */
  private MxNodeClient                  myNodeClient;
  private MxGUID      			myNodeId;
  private MxUser			user;
  /**
   * This device's own association record; getSlot reads its slot number and blade width from it,
   * while getDimension fetches a fresh record instead.
   */
  private NodeAssociations 		nodeAssociations = null;
  /**
   * Agent and web links of the node, rebuilt by getLinkList; the size and getDeviceUrl accessors
   * index into them.
   */
  private List  			agentLinkList;
  private List 				webLinkList;
  /**
   * Filled only for devices with the SMI subtype; otherwise null, and getGenericSMIData returns
   * whatever is here.
   */
  private GenericSMIData storageData = null;

  /**
   * Set as a side effect of getManagementProtocol, so hasWbem is meaningful only after that method
   * has been called.
   */
  private boolean			isWbem = false;
  /**
   * myLocal localizes type names, URL descriptions and tool names; myLocalPreferred is used only
   * to format the snooze wake-up time.
   */
  private Locale 			myLocal = null;
  private Locale 			myLocalPreferred = null;

  /**
   * Associations whose type contains MgmtProcToServer or MgmtProcToDesktop go to
   * MPListAssociations; all others go to listAssociations, which the index-based association
   * accessors read.
   */
  private Vector			listAssociations = new Vector();
  private Vector			MPListAssociations = new Vector();

  /**
   * Null until getComplexPartition runs; getComplexSize, getNParLabel and getNParKey index into
   * it.
   */
  private Object[]                          complexPartitionArray=null;

  private final int                           DO_NOT_REMOVE = Integer.MIN_VALUE;
  /**
   * Passed as linkType to getPropertyPageUrl, where the value 1 selects the "Properties for
   * Status" tool instead of "Properties".
   */
  private final int 			PROPERTY_STATUS = 1;
  private final int 			PROPERTY_TOP = 2;

  /**
   * Selectors for getComplexProductDescription; any other value yields null from that method.
   */
  public final int 			COMPLEX_NAME = 1;
  public final int 			COMPLEX_SERIAL_NUMBER = 2;
  public final int 			COMPLEX_PRODUCT_NAME = 3;
  public final int 			COMPLEX_CURRENT_PN = 4;
  public final int 			COMPLEX_ORIGINAL_PN = 5;
  public final int 			COMPLEX_PROFILE_REVISION = 6;
  public final int 			COMPLEX_UUID = 7;

  /**
   * Selectors for getCabinet, choosing whether IO cabinets or all other cabinets are counted.
   */
  public final int 			IO_CABINET = 1;
  public final int 			COM_CABINET = 2;

  /**
   * Selectors for getnParBootPath, each choosing one of the three boot paths of the first
   * partition record.
   */
  public final int 			PRIMARY_BOOT_PATH = 1;
  public final int 			HA_ALT_BOOT_PATH = 2;
  public final int 			ALT_BOOT_PATH = 3;

  /**
   * Plug-in selectors for getPlugInApplicationStatusUrl and getPlugInApplicationStatus; any other
   * value makes both return null.
   */
  public final int PERFORMANCE = 1;
  public final int ANHINGA = 2;
  public final int VMM = 3;
  public final int AM = 4;

  /* constants used for initialize */
  public static final int UNDEFINED_NODE = 1;
  /**
   * initialize and isValidNode return 0 on success, or one of UNDEFINED_NODE through UNKNOWN_ERROR
   * on failure.
   */
  public static final int FAILED_AUTHENTICATION = 2;
  public static final int LOCKED_NODE = 3;
  public static final int UNKNOWN_ERROR = 4;
  public static final int QUERY_TIMEOUT = 5;


  /**
   * Null until initEntitlement succeeds. getStartDate, getEndDate, getEntitlementStatus and
   * getLastCollection dereference it, so shouldDisplayGroup checks it before calling them.
   */
  private SIM_NodeEntitlement nodeEntitlement = null;


  /**
   * Device Page initialization
   **/
  public int initialize(String nodeId, MxLoginBean loginBean)
  {
    // Stays 0 only when every step below completes; the first exception jumps to a catch that sets
    // the matching code.
    int rc = 0;

    // Base path that JSP pages read through getUrlBase.
    szUrlBase = "/mxportal";

    try
    {
      // Client, user and both locales are pulled from the login bean first, because every later
      // step and most getters use them.
      myNodeClient = loginBean.getNodeClient();
      user = loginBean.getMxUser();
      myLocal = loginBean.getLocale();
      myLocalPreferred = loginBean.getLocalePreferred();

      // The string id is wrapped into a GUID object id, and the node is fetched without the
      // boolean option; undefined or locked nodes surface as the dedicated catch codes.
      myNodeId = new MxGUID(nodeId);
      MxObjectID nodeObject = new MxObjectID(myNodeId);
      node = myNodeClient.getNode(nodeObject, false);

      /* check if user has the "System Page" tool privilege - throw exception if not */
      MxToolClient myToolClient = loginBean.getToolClient();
      // Permission gate: the session user's tools for this single node must include the System
      // Page tool, matched with List.contains; otherwise the thrown authentication exception turns
      // into FAILED_AUTHENTICATION.
      ArrayList nodeList = new ArrayList();
      nodeList.add(nodeObject);
      List toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
      MxToolName toolName = new MxToolName("System Page");
      MxObjectID myObjectID = new MxObjectID(toolName);
      MxTool myTool = myToolClient.getTool(myObjectID);
      if (!toolList.contains(myTool)) throw new MxFailedAuthenticationException();

      // The device key has to be set before getLinkList, getNodeAssociations and the storage
      // query, because all of them look data up by it.
      deviceKey = node.getDeviceKey();

      // The managers are fetched before getLinkList, which calls nodeUrlManager, and before any
      // status getter can run.
      nodeStatusManager = NodeStatusManager.getDefaultManager();
      nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
      nodeUrlManager = NodeUrlManager.getDefaultManager();

      // Clears per-node cached state so a bean initialized again for another node does not keep
      // the previous node's cluster node or entitlement.
      clusterNode = null;
      nodeEntitlement = null;

      // Order matters: links and associations need deviceKey and the managers, initEntitlement
      // needs myNodeId, and isDeviceSMI reads the loaded node's subtypes.
      getLinkList();
      getNodeAssociations();
      initEntitlement(loginBean);
      // Storage data is loaded only for the SMI subtype; for every other device it is set back to
      // null.
      if (isDeviceSMI()) {
        storageData = getGenericStorageData();
      } else {
        storageData = null;
      }
    }
    catch (MxUndefinedNodeException e)
    {
      rc = UNDEFINED_NODE;
    }
    catch (MxFailedAuthenticationException e)
    {
      rc = FAILED_AUTHENTICATION;
    }
    catch (MxNodeIsLockedException e)
    {
      rc = LOCKED_NODE;
    }
    catch (Exception e)
    {
      // Any other exception, including runtime ones from the loading steps, gives UNKNOWN_ERROR;
      // fields assigned before the failure keep their new values.
      rc = UNKNOWN_ERROR;
    }

    return rc;
  }

  /**
   * Check validity of the MxNode specified
   **/
  public int isValidNode(MxLoginBean loginBean, String szDev)
  {
    // Parses szDev as a decimal device key and only checks that the node can be fetched. For
    // example "12x" fails to parse and returns UNKNOWN_ERROR. It uses the node client cached by
    // initialize, not the one on loginBean.
    int rc = 0;
    int devKey = 0;

    try
    {
      devKey = Integer.parseInt(szDev);
      myNodeClient.getNodeByKey(devKey, false);
    }
    catch (MxUndefinedNodeException e)
    {
      rc = UNDEFINED_NODE;
    }
    catch (MxFailedAuthenticationException e)
    {
      rc = FAILED_AUTHENTICATION;
    }
    catch (MxNodeIsLockedException e)
    {
      rc = LOCKED_NODE;
    }
    catch (Exception e)
    {
      rc = UNKNOWN_ERROR;
    }
    return rc;
  }

  /**
   * Reads the single computer-system record for this node and copies software classifications,
   * then product data, into a new GenericSMIData. It returns null when zero or several records
   * match; otherwise it returns the object even if it stays empty or an exception interrupts
   * filling it.
   */
  private GenericSMIData getGenericStorageData() {
    GenericSMIData storageData = new GenericSMIData();
    DebugSubsystem ds = Debug.getDebugSubsystem();
    DataOperations dop = null;
    int count = 0;

    ds.fine("getGenericStorageData() Detected a SMI device ["+node.getDurableName()+"]; attempting to retreive generic storage data...");
    // Query template: the read matches records by this node key, its durable name and snapshot id
    // -1.
    CIM_ComputerSystem cs = new CIM_ComputerSystem();
    cs.setNodeID(new Long(deviceKey));
    cs.setName(node.getDurableName());
    cs.setSnapshotID(new Long(-1));
    try {
      dop = new DataOperations(true);
      // The read is bounded by a query timeout of 5 in the units DataOperations uses.
      dop.setQueryTimeout(5);
      Object[] csArray = dop.readArray(cs);
      // Exactly one record is required; none or more than one are logged as errors and end the
      // method with null.
      if (csArray.length == 0) {
        ds.error("getGenericStorageData(): No data found for device with durableName ["+cs.getName()+", id ["+cs.getNodeID()+"].");
        return null;
      } else if (csArray.length != 1) {
        ds.error("getGenericStorageData(): for device with durableName [\"+cs.getName()+\", id [\"+cs.getNodeID()+\"]: Array length is an unexpected value (" + csArray.length + ")");
        return null;
      } else {
        // The read result replaces the template, so the associations used below come from the
        // stored record.
        cs = (CIM_ComputerSystem)csArray[0];
        count += insertSoftwareClassifications(cs, storageData);
        count += insertProductData(cs, storageData);
      }
    } catch (DataAccessException e) {
      myDebug.exception(e);
    } catch (Exception e) {
      myDebug.exception(e);
    } finally {
      try {
        dop.close();
      } catch (DataAccessException e) {
        myDebug.exception(e);
      }
    }

    // The count only decides whether this debug line is written; it does not change the return
    // value.
    if (count == 0) ds.fine("No generic storage data found.");
    return storageData;
  }

  /**
   * Collects the products of all physical packages, sorts them with CIM_ProductComparator and
   * copies only the first into storageData. The returned count adds one per package and one per
   * product: 2 packages with 3 products in total give 5. With no products, get(0) throws;
   * getGenericStorageData's catch logs it, and the software data already inserted stays.
   */
  private int insertProductData(CIM_ComputerSystem cs, GenericSMIData storageData) {
    int count = 0;
    ArrayList physicalPackages = new ArrayList(cs.getPhysicalPackages());
    ArrayList products = new ArrayList();
    Iterator it = physicalPackages.iterator();
    while (it.hasNext()) {
      CIM_PhysicalPackage pp = (CIM_PhysicalPackage)it.next();
      count++;
      ArrayList packageProducts = new ArrayList(pp.getProducts());
      Iterator it2 = packageProducts.iterator();
      while (it2.hasNext()) {
        count++;
        CIM_Product p = (CIM_Product)it2.next();
        products.add(p);
      }
    }
    Collections.sort(products, new CIM_ProductComparator());
    CIM_Product p = (CIM_Product)products.get(0);
    Common.insertCIMProductData(p, storageData);
    return count;
  }

  /**
   * Inserts the software of this system, recurses into each controller (itself a computer system)
   * and adds the software of each port controller without recursing further. The returned count is
   * the total number of software identities inserted across that tree.
   */
  private int insertSoftwareClassifications(CIM_ComputerSystem cs, GenericSMIData storageData) {
    int count = 0;
    Set installedSoftware = cs.getInstalledSoftware();
    // Insert any installed software data directly associated with this ComputerSystem
    count += insertInstalledSoftware(installedSoftware, storageData);
    // Process all controllers
    Iterator it = cs.getControllers().iterator();
    while (it.hasNext()) {
      CIM_ComputerSystem controller = (CIM_ComputerSystem)it.next();
      count += insertSoftwareClassifications(controller, storageData);
    }
    // Process all ports (port controllers)
    it = cs.getPortControllers().iterator();
    while (it.hasNext()) {
      CIM_PortController portController = (CIM_PortController)it.next();
      count += insertInstalledSoftware(portController.getInstalledSoftware(), storageData);
    }
    return count;
  }

  /**
   * Wraps each software identity in a SoftwareIdentity and hands it to Common for classification.
   * It returns the number processed, so an empty set adds 0.
   */
  private int insertInstalledSoftware(Set installedSoftware, GenericSMIData storageData) {
    int count = 0;
    Iterator it = installedSoftware.iterator();
    while (it.hasNext()) {
      count++;
      CIM_SoftwareIdentity si = (CIM_SoftwareIdentity)it.next();
      Common.insertSoftwareClassificationData(new SoftwareIdentity(si), storageData);
    }
    return count;
  }


  /*------------------------------------------------------------*/
  public int getDeviceKey()
  {
    return deviceKey;
  }

  /*
   * Retrieves the node id
   */
  public MxGUID getNodeId()
  {
    return myNodeId;
  }

  /*
   * Retrieves the node
   */
  public MxNode getMxNode()
  {
    return node;
  }


  /*
   * Get agent and web link list
   */
  private void getLinkList()
  {
    // Both lists are replaced on each call, so links from a previous node or earlier call never
    // accumulate.
    agentLinkList = new ArrayList();
    webLinkList = new ArrayList();

    // Get an array list of urls for the device
    List listUrl = nodeUrlManager.getAllUrlsForANode(deviceKey);

    // Store each url into link list depending on its url type
    Iterator itr = listUrl.iterator();
    while (itr.hasNext())
    {
      DeviceUrl deviceUrl = (DeviceUrl)itr.next();

      // The proxy entry is matched by its exact name and left out of both lists.
      if (deviceUrl.getUrlName().equals("compaq.hmmo.Proxy"))
      {
        // remove proxy
        continue;
      }
      else
      {
        // Names containing the same prefix as the proxy entry (after trimming) count as agent
        // links; everything else becomes a web link.
        if (deviceUrl.getUrlName().trim().indexOf("compaq.hmmo") != -1)
        {
          agentLinkList.add(deviceUrl);
        }
        else
        {
          webLinkList.add(deviceUrl);
        }
      }
    }
  }

  /**
   * Rebuilds both association lists and clusterKey from this device's association record. A device
   * with no record ends with empty lists and clusterKey 0.
   */
  public void getNodeAssociations()
  {
    String szAssociationType;
    NodeAssociationsManager nodeAssociationManager = null;
    listAssociations = new Vector();
    MPListAssociations = new Vector();
    clusterKey = 0;


    try {
    nodeAssociationManager = NodeAssociationsManager.getDefaultManager();
    nodeAssociations = null;
    nodeAssociations = nodeAssociationManager.getNodeAssociations(deviceKey);
    if (nodeAssociations!=null)
    {
      Vector orgListAssociations = nodeAssociations.getAssociations();

      for (int i=0; i<orgListAssociations.size(); i++)
      {
        DeviceAssociationObject oneAssociation = (DeviceAssociationObject)orgListAssociations.elementAt(i);
        szAssociationType = oneAssociation.getAssociationType();
        // Only a non-cluster device records its cluster key. If several NodeToCluster entries
        // exist, the last one scanned wins.
        if (szAssociationType.equals("NodeToCluster") && !isCluster())
           clusterKey = oneAssociation.getAssociatedDeviceKey();
        // A substring test is used, so suffixed types such as MgmtProcToServer_Complex, which
        // hasContainer looks for, also land in the management-processor list.
        if (szAssociationType.indexOf("MgmtProcToServer")<0 && szAssociationType.indexOf("MgmtProcToDesktop")<0)
           listAssociations.add(oneAssociation);
        else
           MPListAssociations.add(oneAssociation);
      }
    }
    } catch (Throwable e) {myDebug.exception(e); }

    // Failures anywhere in the scan are only logged, leaving whatever associations were added
    // before the exception.
    return;

  }

  /**
   * Fetches the associated node by key and answers one of three questions chosen by type: its
   * localized device type, a display label for the relationship, or its name. Any other type, or
   * any exception during the lookup, gives null.
   */
  public String getAssociationInfo(String type, int associationKey, String associationType, MxResourceBean deviceBundle)
  {
    try {
    MxNode associationNode = myNodeClient.getNodeByKey(associationKey, false);

    if (type.equals("ASSOCIATION_TYPE"))
    {
      String deviceType = associationNode.getDeviceType();
      NodeTypeMapper nodeTypeMapper = NodeTypeMapper.getDefaultMapper();
      return nodeTypeMapper.getLocalizedDisplayString(deviceType, myLocal);

    }
    if (type.equals("ASSOCIATION_TYPE_NAME"))
    {
      String deviceType = associationNode.getDeviceType();
      List deviceSubtype = associationNode.getDeviceSubTypes();

       // The relationship label depends on both the association type and the associated node's
       // subtypes. For example a vParGuestTovParHost association whose other node has the VPAR
       // subtype gives the VPAR_NAME text, and a host subtype gives HOSTED_BY.
       if (associationType != null)
       {
        //Virtual Partition Association
        if (associationType.equals("vParGuestTovParHost") && deviceSubtype.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()) )
        {
          return deviceBundle.getString("VPAR_NAME");
        }
        else if (associationType.equals("vParGuestTovParHost") && deviceSubtype.contains(NodeSubTypeMapper.VMGUEST_SUBTYPE.toString()))
        {
          return deviceBundle.getString("GUEST_NAME");
        }
        //HPVM association
        else if ((associationType.equals("HPVMGuestToHPVMHost") && deviceSubtype.contains(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()))
          ||(associationType.equals("VMGuestToVMHost") && deviceSubtype.contains(NodeSubTypeMapper.VMGUEST_SUBTYPE.toString())))
        {
          return deviceBundle.getString("GUEST_NAME");
        }
        else  if ((associationType.equals("vParGuestTovParHost") && deviceSubtype.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()))
          ||(associationType.equals("HPVMGuestToHPVMHost") && deviceSubtype.contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()))
          ||(associationType.equals("VMGuestToVMHost") && deviceSubtype.contains(NodeSubTypeMapper.VMHOST_SUBTYPE.toString())))
        {
          return deviceBundle.getString("HOSTED_BY");
        }
      }

      // Fallback: the upper-cased device type is the bundle key, so a type "server" is looked up
      // as "SERVER".
      if (deviceType != null)
      {
        String tempType = deviceType.toUpperCase();
        return deviceBundle.getString(tempType);
      }
      else
        return null;
    }

    if (type.equals("ASSOCIATION_NAME"))
    {
      return associationNode.getNameString();
    }
    }
    catch (Throwable ex)  {myDebug.exception(ex); return null;  }

    return null;
  }

  /**
   * Counts only the general association list; management-processor associations are reported
   * through hasMPRelation and getMPDeviceKeyList instead.
   */
  public int getAssociationSize()
  {
    if (listAssociations != null)
      return listAssociations.size();
    else
      return 0;
  }

  /**
   * Picks which end of the association to show. When this node is the complex of a NodeToComplex
   * link, the cluster of a NodeToCluster link, or the host subtype of a guest-to-host link, it
   * returns the association's device key; in every other case it returns the associated device
   * key. An index outside the list throws.
   */
  public int getAssociationKey(int index)
  {
    DeviceAssociationObject oneAssociation = (DeviceAssociationObject)listAssociations.elementAt(index);
    List subtype = node.getDeviceSubTypes();
    String type = node.getDeviceType();
    if((oneAssociation.getAssociationType().equals("NodeToComplex") && type.compareToIgnoreCase(NodeTypeMapper.COMPLEX_TYPE.toString()) == 0)
      || (oneAssociation.getAssociationType().equals("NodeToCluster") && type.compareToIgnoreCase("Cluster") == 0)
      || (oneAssociation.getAssociationType().equals("vParGuestTovParHost") && subtype.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()))
      || (oneAssociation.getAssociationType().equals("HPVMGuestToHPVMHost") && subtype.contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()))
      || (oneAssociation.getAssociationType().equals("VMGuestToVMHost") && subtype.contains(NodeSubTypeMapper.VMHOST_SUBTYPE.toString()))
      )
      return oneAssociation.getDeviceKey();
    else      return oneAssociation.getAssociatedDeviceKey();
  }

  public String getAssociationType(int index)
  {
    DeviceAssociationObject oneAssociation = (DeviceAssociationObject)listAssociations.elementAt(index);
    return oneAssociation.getAssociationType();
  }


  //Get one level up association to support highest level association display on Association Tab
  public int getOneLevelUpAssociationKey(int childKey)
  {
    // Returns the parent key of childKey's association record. It returns 0 when there is no
    // record, no parent, the parent is this page's own device, or any exception occurs.
    try {
    NodeAssociationsManager nodeAssociationManager = NodeAssociationsManager.getDefaultManager();
    NodeAssociations childNodeAssociations = nodeAssociationManager.getNodeAssociations(childKey);
    if (childNodeAssociations == null) return 0;
    //else check device is highest level node
    MxNode parentNode = childNodeAssociations.getParent();
    if (parentNode == null) return 0;//a device is highest level if parent is null and should not consider as parent to itself

    //prevent loop back to itself.
    if (parentNode.getDeviceKey() == deviceKey) return 0;

    return parentNode.getDeviceKey();
    }
    catch (Throwable e) {myDebug.exception(e); }

    return 0;
  }

  /**
   * Both checks compare the trimmed association type at the index with a fixed type name; an index
   * outside the list throws from Vector.elementAt.
   */
  public boolean isAnPar(int index)
  {
    DeviceAssociationObject oneAssociation = (DeviceAssociationObject)listAssociations.elementAt(index);

    if (oneAssociation.getAssociationType().trim().equals("NodeToComplex"))
      return true;

    return false;
  }


  public boolean isAClusterMember(int index)
  {
    DeviceAssociationObject oneAssociation = (DeviceAssociationObject)listAssociations.elementAt(index);

    if (oneAssociation.getAssociationType().trim().equals("NodeToCluster"))
      return true;

    return false;
  }


  public boolean isDeviceNPar(){
      return deviceHasSubtype(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
  }

  public boolean isDeviceSMI() {
    return deviceHasSubtype(NodeSubTypeMapper.SMI_SUBTYPE.toString());
  }

  public boolean isDeviceStorageEssentials()  {
    return deviceHasSubtype(NodeSubTypeMapper.STORAGE_ESSENTIALS_SUBTYPE.toString());
  }


  /**
   * Exact, case-sensitive match against each subtype string of the node; a null subtype list
   * counts as no match. isDeviceNPar, isDeviceSMI and isDeviceStorageEssentials all go through
   * here.
   */
  public boolean deviceHasSubtype(String subtype){
    List subTypes =  node.getDeviceSubTypes();
    String oneSubtype;

    if (subTypes == null)
      return false;

    for(int i=0; i< subTypes.size(); i++){
      oneSubtype = (String) subTypes.get(i);
      if (oneSubtype.equals(subtype))
        return true;
    }
    return false;

  }

  /**
   * Icon for another device's overall hardware status, looked up through the same status source as
   * getHWStatus, and mapped through getStatusIcon. It returns null when no status is recorded.
   */
  public String getAssociationStatus(int associationKey)
  {
      DeviceStatusSource source = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.OverallStatus");
      DeviceStatusType statusType = nodeStatusManager.getNodeStatusType(associationKey,source);
      if (statusType == null)
        return null;
      return getStatusIcon(statusType.getStatusNumValue());
  }

  /**
   * True when getNodeAssociations placed at least one management-processor association in the
   * list.
   */
  public boolean hasMPRelation()
  {
     if (MPListAssociations == null || MPListAssociations.size() == 0)
      return false;
    else
      return true;

  }

  /*
   * For a management processor, returns the index of its complex association, or -1
   */
  public int hasContainer()
  {

    // Only management-processor devices are searched. The result is the list index of the first
    // MgmtProcToServer_Complex association, or -1 when none exists or the device is not a
    // management processor.
    if (isMP())
    {
      for (int i=0; i<MPListAssociations.size(); i++)
      {
        DeviceAssociationObject oneAssociation = (DeviceAssociationObject)MPListAssociations.elementAt(i);
        String szAssociationType = oneAssociation.getAssociationType();

        if (szAssociationType.equals("MgmtProcToServer_Complex"))
          return(i);
      }
    }
    else
     return -1;

    return -1;
   }


  /**
   * Returns one slot per management-processor association, holding the key at the other end of it.
   * A key already present in the array is not written again, so its slot stays 0: two associations
   * to key 42 give {42, 0}.
   */
  public int[] getMPDeviceKeyList()
  {
    int[] retDeviceKeyList = new int[MPListAssociations.size()];

    // Diagnostic pass only; it logs both ends of every association and changes nothing.
    for (int i=0; i<MPListAssociations.size(); i++) {
      DeviceAssociationObject oneAssociation = (DeviceAssociationObject)MPListAssociations.elementAt(i);
      myDebug.fine("DeviceKey : "+oneAssociation.getDeviceKey() + " and Associated DeviceKey : "+oneAssociation.getAssociatedDeviceKey());
    }

    if (isMP())
    {
      for (int i=0; i<MPListAssociations.size(); i++)
      {
        DeviceAssociationObject oneAssociation = (DeviceAssociationObject)MPListAssociations.elementAt(i);

        // On a management processor, the other end is the device key when this device is the
        // associated end, and the associated key otherwise; the non-processor loop below applies
        // the mirror rule.
        if (deviceKey==oneAssociation.getAssociatedDeviceKey())
        {
          if (isThisEntryUnique(oneAssociation.getDeviceKey(), retDeviceKeyList))
            retDeviceKeyList[i] = oneAssociation.getDeviceKey();
        }
        else
        {
          if (isThisEntryUnique(oneAssociation.getAssociatedDeviceKey(), retDeviceKeyList))
            retDeviceKeyList[i] = oneAssociation.getAssociatedDeviceKey();
        }
      }
      return retDeviceKeyList;
    }
    else
    for (int i=0; i<MPListAssociations.size(); i++)
    {
      DeviceAssociationObject oneAssociation = (DeviceAssociationObject)MPListAssociations.elementAt(i);
      if (deviceKey==oneAssociation.getDeviceKey())
      {
        if (isThisEntryUnique(oneAssociation.getAssociatedDeviceKey(), retDeviceKeyList))
          retDeviceKeyList[i] = oneAssociation.getAssociatedDeviceKey();
      }
      else
      {
        if (isThisEntryUnique(oneAssociation.getDeviceKey(), retDeviceKeyList))
          retDeviceKeyList[i] = oneAssociation.getDeviceKey();
      }
    }
    return retDeviceKeyList;
  }

  /**
   * Linear scan of the whole array, including slots not yet filled, which still hold 0.
   */
  public boolean isThisEntryUnique(int deviceKey, int[] retDeviceKeyList)
  {
    for (int i=0; i<retDeviceKeyList.length; i++)
    {
      if (retDeviceKeyList[i] == deviceKey)
        return false;
    }
    return true;
  }


  /**
   * Builds one text value for the management processor at mpKey, chosen by type: name, IP list,
   * model or localized type. An unknown type yields an empty string, a lookup exception yields
   * null, and any non-null result is HTML-encoded.
   */
  public String getMPInfo(String type, int mpKey)
  {
    String szReturn = "";
    try {

    MxNode mpNode = myNodeClient.getNodeByKey(mpKey, false);

    if (type.equals("MP_NAME"))
    {
      szReturn = mpNode.getNameString();
    }

    if (type.equals("MP_IPADDRESS"))
    {
      // Null addresses are skipped and the rest are joined with ", ": ["x", null, "y"] gives "x,
      // y".
      List IPList = mpNode.getIPAddressList();
      Iterator itr = IPList.iterator();
      int i=0;
      while(itr.hasNext())
      {
        String tempString = (String)itr.next();
        if (tempString == null)
          continue;
        if (i>0)
              szReturn += ", " + tempString;
        else
          szReturn += tempString;
        i++;
      }
    }

    if (type.equals("MP_MODEL"))
    {
      szReturn = mpNode.getModel();
    }

    if (type.equals("MP_TYPE"))
    {
      NodeTypeMapper nodeTypeMapper = NodeTypeMapper.getDefaultMapper();
      szReturn = mpNode.getDeviceType();
      szReturn = nodeTypeMapper.getLocalizedDisplayString(szReturn, myLocal);
    }
    }
    catch (Throwable e) {myDebug.exception(e); return null; }

    if (szReturn == null)
      return null;

    return (MxHtmlUtil.encodeHtmlEntities(szReturn));
  }


  /**
   * Upper-cased device type of the given node, or an empty string when the lookup or the type
   * access fails.
   */
  public String getMPType(int mpKey)
  {
    try {
    MxNode mpNode = myNodeClient.getNodeByKey(mpKey, false);
    return (mpNode.getDeviceType().toUpperCase());
    }
    catch (Throwable e) {myDebug.exception(e);  }

    return "";

  }

  /**
   * Returns the launch URL of the System Management Homepage tool when that tool is among the
   * session user's tools for this node, matched by GUID. It returns null when the tool is absent
   * or any call fails.
   */
  public String getHomePageUrl(MxLoginBean loginBean)
  {
    ArrayList nodeList = new ArrayList();
    nodeList.add(new MxObjectID(myNodeId));
    String drillDownURL=null;

    MxToolClient myToolClient = loginBean.getToolClient();
    try {
      List sessionToolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);

      MxToolName toolName = new MxToolName("System Management Homepage");
      MxObjectID myObjectID = new MxObjectID(toolName);
      MxTool myTool = myToolClient.getTool(myObjectID);
      for (int j=0; j<sessionToolList.size(); j++)
      {
        MxTool tempTool = (MxTool) sessionToolList.get(j);
        if (tempTool.getGUID().compareTo(myTool.getGUID()) == 0) {
          drillDownURL = "/mxportal/DevicePage/LaunchLinks.jsp?toolGUID="+myTool.getGUID().toString();
          return drillDownURL;
        }
      }
      return null;
    }
    catch (Throwable e) {myDebug.exception(e); }

    return null;

  }

  /**
   * Both sizes come from the lists built by getLinkList during initialize; the loop in
   * getAgentLinkSize reads entries without using them.
   */
  public int getWebLinkSize()
  {
    return webLinkList.size();
  }

  public int getAgentLinkSize()
  {
    for (int i=0; i<agentLinkList.size(); i++)
    {
      DeviceUrl deviceUrl = (DeviceUrl)agentLinkList.get(i);
    }
    return agentLinkList.size();
  }

  /**
   * Returns either the description or the URL of one stored link. type "AGENT" selects the agent
   * list, and any other value selects the web list. urlOrder "description" gives the localized
   * description; anything else gives the URL. A bare "/" URL and the proxy entry both yield null.
   */
  public String getDeviceUrl(int index, String type, String urlOrder)
  {
    DeviceUrl deviceUrl = null;
    if (type.equals("AGENT"))
    {
      deviceUrl = (DeviceUrl)agentLinkList.get(index);
    }
    else
      deviceUrl = (DeviceUrl)webLinkList.get(index);

    MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(deviceKey));

    //ignore proxy url
    if (deviceUrl.getUrlName().equals("compaq.hmmo.Proxy"))
      return null;

    if (urlOrder.equals("description"))
      return (MxHtmlUtil.encodeHtmlEntities(deviceUrl.getUrlDescription(myLocal)));
    else
    {
      String devUrl = null;
      // Agent links always use the two-flag form of getUrl; web links choose a form by name below.
      if (type.equals("AGENT")) {
        devUrl = deviceUrl.getUrl(false, true);
      } else {
        String urlName = deviceUrl.getUrlName();
        // return the url info of the system type manager if it is an http url
        if (urlName.equalsIgnoreCase("hp.systemTypeManager")) {
          devUrl = deviceUrl.getUrlInfo();
          if (!devUrl.toLowerCase().startsWith("http"))
            devUrl = null;
        } else if (urlName.startsWith("SMI_S") || urlName.startsWith("SIM")) {
          devUrl = deviceUrl.getUrl(false, true);
        }
        if (devUrl == null) {
          devUrl = deviceUrl.getUrl();
        }
      }

      if (devUrl.equals("/")) return null;
      else
        return (MxHtmlUtil.encodeHtmlEntities(devUrl));
    }
  }

  /**
   * Chooses "Properties for Status" when linkType is 1 (PROPERTY_STATUS), otherwise "Properties".
   * It returns that tool's LaunchLinks URL only when the tool is among the session user's tools
   * for this node, else null. Tool-client exceptions propagate to the caller.
   */
  public String getPropertyPageUrl(MxLoginBean loginBean, int linkType) throws
                                        MxUndefinedToolException,
                                        MxFailedAuthenticationException,
                                        MxInvalidTransactionException,
                                        MxInvalidToolNameException
  {
    String drillDownURL=null;
    MxToolName toolName=null;

    MxToolClient myToolClient = loginBean.getToolClient();

    if (linkType == 1)
      toolName = new MxToolName("Properties for Status");
    else
      toolName = new MxToolName("Properties");
    MxObjectID myObjectID = new MxObjectID(toolName);
    MxTool myTool = myToolClient.getTool(myObjectID);

    ArrayList nodeList = new ArrayList();
    nodeList.add(new MxObjectID(myNodeId));
    List toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
    if (!toolList.contains(myTool))
      return null;

    drillDownURL = "/mxportal/DevicePage/LaunchLinks.jsp?toolGUID="+myTool.getGUID().toString();

    return drillDownURL;
  }

  /**
   * Looks up the cascade labelled by the TOOL_INFO resource text and keeps the session user's
   * visible tools whose GUID matches a cascade entry, in cascade order. The cascade is also stored
   * in the toolList field. Because j always equals the list size, add(j, ...) simply appends.
   */
  public ArrayList buildMoreInfoLinks(MxLoginBean loginBean, MxActionList actionList, MxResourceBean deviceBundle) throws MxUndefinedToolException,MxFailedAuthenticationException,MxInvalidTransactionException,MxInvalidToolNameException
  {

    ArrayList listLink = new ArrayList();

    ArrayList nodeList = new ArrayList();
    nodeList.add(new MxObjectID(myNodeId));
    MxToolClient myToolClient = loginBean.getToolClient();

    List sessionToolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);

    MxAction tempToolList = (MxAction) actionList.findCascade(deviceBundle.getString("TOOL_INFO"))[0];
    toolList = tempToolList.getCascade();
    //keep the order of the tools cascade
    int j=0;
    for (int i=0; i<toolList.size(); i++) {
      MxAction oneAction = toolList.get(i);
      MxTool oneTool = oneAction.getMxTool();
      for (int k=0; k<sessionToolList.size(); k++) {
        MxTool tempTool = (MxTool) sessionToolList.get(k);
        if (tempTool.getVisible()) {
          if (tempTool.getGUID().compareTo(oneTool.getGUID()) == 0) {
            listLink.add(j, tempTool);
            j++;
            break;
          }
        }
      }
    }
    return listLink;
  }

  /**
   * Runs a web-launch task for this node through the login bean's launcher and returns main URL
   * variant 2 of the result. Any failure, including a tool that is not a web-launch tool and so
   * fails the cast, is logged and yields null.
   */
  public String getToolLink(MxTool myTool, MxLoginBean loginBean)
  {
     try
     {
       MxRunnableWebLaunchTask runnableTask =  new MxRunnableWebLaunchTask((MxWebLaunchTool) myTool);
       runnableTask.addRawTarget(new MxObjectID(myNodeId));

       runnableTask = loginBean.getMxWebLauncher().runWebLaunchTask(runnableTask);
       return runnableTask.getMainURL(2);

    }
      catch (Throwable e)
      {
        myDebug.error("Unable to get the tool launch URL " + e);
      }

     return null;
  }

  /**
   * Display name of the tool as localized for this bean's locale.
   */
  public String getDisplayToolName(MxTool myTool)
  {
    MxTool_i18n tempTool_i18n = new MxTool_i18n(myTool, myLocal);
    return tempTool_i18n.getName();
  }

  /**
   * True only when the named tool is among the session user's tools for this node; name or lookup
   * problems propagate as the declared exceptions.
   */
  public boolean canRunTool (String szToolName, MxLoginBean loginBean) throws
                                        MxUndefinedToolException,
                                        MxFailedAuthenticationException,
                                        MxInvalidTransactionException,
                                        MxInvalidToolNameException
  {
    String drillDownURL=null;
    MxToolClient myToolClient = loginBean.getToolClient();
    MxToolName toolName = new MxToolName(szToolName);
    MxObjectID myObjectID = new MxObjectID(toolName);
    MxTool myTool = myToolClient.getTool(myObjectID);

    ArrayList nodeList = new ArrayList();
    nodeList.add(new MxObjectID(myNodeId));
    List toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
    if (!toolList.contains(myTool))
      return false;

    return true;
  }

  /**
   * Shown only to users with full or debug rights; otherwise null. type "URL" returns the action's
   * main URL, and any other value returns its name. A missing action also gives null.
   */
  public String getEditSystemPropertyURL(MxActionMgr actionMgr, String type, MxLoginBean loginBean)
  {
    if ((!user.hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS)) && (!user.hasPrivilege(MxSubjectPrivilege.DEBUG_RIGHTS)) )
      return null;

    MxAction myAction = actionMgr.getById("EDIT_SYSTEM_PROPERTIES");
    if (myAction == null)
      return null;
    if (type.equals("URL"))
      return myAction.getUrlMain(loginBean);
    else
      return myAction.getName();
  }


  public String getSuspendURL(MxActionMgr actionMgr, String type, MxLoginBean loginBean)
  {
    // No suspend/resume link for devices whose snooze value is never-poll or undeployed; after
    // that come the same rights check and URL-or-name choice as getEditSystemPropertyURL.
    if (node.getSnoozeTimeLeft()==MxNode.SNOOZE_NEVER_POLL || node.getSnoozeTimeLeft()==MxNode.SNOOZE_UNDEPLOYED )
      return null;

    if ((!user.hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS)) && (!user.hasPrivilege(MxSubjectPrivilege.DEBUG_RIGHTS)) )
      return null;

    MxAction myAction = actionMgr.getById("SUSPEND_RESUME_PROPERTIES");
    if (myAction == null)
      return null;
    if (type.equals("URL"))
      return myAction.getUrlMain(loginBean);
    else
      return myAction.getName();
  }


  /*
   * Retrieves the Url base
   */
  public String getUrlBase()
  {
    return szUrlBase;
  }

  /**
   * Maps a numeric status to its icon by comparing against each status constant in turn. The
   * literal codes 11 to 14 map to the four SW_ icons, and any value matching none of the branches
   * falls back to the unmanaged icon.
   */
  public String getStatusIcon(int iStatus)
  {
    if (iStatus == DeviceStatusType.UNKNOWN_INT_VAL)
      return DeviceStatusType.UNKNOWN.getIcon();
    else
      if (iStatus == DeviceStatusType.NORMAL_INT_VAL)
        return DeviceStatusType.NORMAL.getIcon();
      else
        if (iStatus == DeviceStatusType.WARNING_INT_VAL)
          return DeviceStatusType.WARNING.getIcon();
        else
          if (iStatus == DeviceStatusType.MINOR_INT_VAL)
            return DeviceStatusType.MINOR.getIcon();
          else
            if (iStatus == DeviceStatusType.MAJOR_INT_VAL)
              return DeviceStatusType.MAJOR.getIcon();
            else
              if (iStatus == DeviceStatusType.CRITICAL_INT_VAL)
                return DeviceStatusType.CRITICAL.getIcon();
              else
                if (iStatus == DeviceStatusType.UNMANAGED_INT_VAL)
                  return DeviceStatusType.UNMANAGED.getIcon();
                else
                  if (iStatus == DeviceStatusType.TESTING_INT_VAL)
                    return DeviceStatusType.TESTING.getIcon();
                  else
                    if (iStatus == DeviceStatusType.RESTRICTED_INT_VAL)
                      return DeviceStatusType.RESTRICTED.getIcon();
                    else
                      if (iStatus == DeviceStatusType.DISABLED_INT_VAL)
                        return DeviceStatusType.DISABLED.getIcon();
                      else
                        if (iStatus == DeviceStatusType.NOSTATUS_INT_VAL)
                          return DeviceStatusType.NOSTATUS.getIcon();
                        else
                          if (iStatus == 11)
                            return DeviceStatusType.SW_NOTRUST.getIcon();
                          else
                            if (iStatus == 12)
                              return DeviceStatusType.SW_NOVCA.getIcon();
                            else
                              if (iStatus == 13)
                                return DeviceStatusType.SW_NOPOLLDATA.getIcon();
                              else
                                if (iStatus == 14)
                                  return DeviceStatusType.SW_SWITCH.getIcon();
                                else
                                  if (iStatus == DeviceStatusType.ENABLED_INT_VAL)
                                    return DeviceStatusType.ENABLED.getIcon();
                                  else
                                   return DeviceStatusType.UNMANAGED.getIcon();
  }

 /*
  * Retrieves HW snooze time value
  */
 public String getSnoozeTime()
 {
    // No wake-up time is shown for never-poll, undeployed or infinite snoozes.
    if(node.getSnoozeTimeLeft()==MxNode.SNOOZE_NEVER_POLL || node.getSnoozeTimeLeft() == MxNode.SNOOZE_UNDEPLOYED || node.getSnoozeTimeLeft() == MxNode.SNOOZE_TIME_INFINITE)
      return null;

    long currentTime = System.currentTimeMillis();
    // The remaining snooze value is multiplied by 60*1000, so it counts minutes: 90 minutes left
    // gives now plus 5,400,000 ms. The long literal keeps the product in long arithmetic.
    long wakeUpTime = currentTime + node.getSnoozeTimeLeft()*60*1000L;
    MxDateAndTime wakeUpDate = new MxDateAndTime(myLocalPreferred, wakeUpTime);
    return wakeUpDate.getDateTimeStringSIMFormat();

 }

 /**
  * A device counts as snoozed exactly when the node reports that it cannot be polled.
  */
 public boolean isSnooze()
 {
   if (node.canDeviceBePolled())
     return false;
   else
     return true;
 }


 /*
  * Retrieves HW status value
  */
 public String getHWStatus()
 {
   // Icon of this device's overall hardware status; null when the status source is not registered
   // or the device has no status of that source.
   DeviceStatusSource source = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.OverallStatus");
   if (source == null)
      return null;

   DeviceStatusType statusType = nodeStatusManager.getNodeStatusType(deviceKey,source);
   if (statusType == null)
     return null;

   return statusType.getIcon();
 }

 /**
  * Answers whether a hardware-status link exists, checking in the same three-way order as
  * getHWStatusUrl: management-processor URL, then the homepage tool for devices speaking the SMH
  * protocol, then the Properties tool.
  */
 public boolean isThereHWStatusUrl(MxLoginBean loginBean)
 {
    MxToolName toolName = null;
    MxObjectID myObjectID = null;
    MxTool myTool = null;

    ArrayList nodeList = new ArrayList();
    nodeList.add(new MxObjectID(myNodeId));
    MxToolClient myToolClient = loginBean.getToolClient();

    // A management processor with its own processor URL always has a link, whatever tools the user
    // holds.
    if (isMP() && getMPUrl(deviceKey) != null)
      return true;

    // Devices without the SMH protocol depend on the Properties tool; tool-lookup failures are
    // logged and reported as no link.
    if (!node.getIsProtocolSupported(MgmtProtoType_t.SMH_PROTO))
    {
       try {
          toolName = new MxToolName("Properties");
          myObjectID = new MxObjectID(toolName);
          myTool = myToolClient.getTool(myObjectID);

          nodeList = new ArrayList();
          nodeList.add(new MxObjectID(myNodeId));
          List toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
          if (!toolList.contains(myTool))
            return false;
          else
            return true;
       }
       catch (Throwable e) {myDebug.error("MxDeviceBean::isThereHWStatusUrl " + e.getLocalizedMessage()); myDebug.exception(e);
                            return false;}

    }
    else
    {
      // SMH devices need the System Management Homepage tool among the session tools, matched by
      // GUID as in getHomePageUrl.
      try {
           List sessionToolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);

           toolName = new MxToolName("System Management Homepage");
            myObjectID = new MxObjectID(toolName);
            myTool = myToolClient.getTool(myObjectID);
            for (int j=0; j<sessionToolList.size(); j++)
            {
              MxTool tempTool = (MxTool) sessionToolList.get(j);
              if (tempTool.getGUID().compareTo(myTool.getGUID()) == 0) {
                  return true;
              }
            }
            return false;
      }
      catch (Throwable e) {myDebug.error("MxDeviceBean::isThereHWStatusUrl " + e.getLocalizedMessage()); myDebug.exception(e);
                           return false;}

    }
 }

 /*
  * Retrieves HW status image url
  */
 public String getHWStatusUrl(MxLoginBean loginBean)
 {
   // Returns the first URL available in this order: the management processor's own URL, the
   // homepage tool URL for SMH devices, then the "Properties for Status" page. getMPUrl is called
   // twice here, once to test and once to return.
   if (isMP() && getMPUrl(deviceKey) != null)
   {
     return getMPUrl(deviceKey);
   }

   if (node.getIsProtocolSupported(MgmtProtoType_t.SMH_PROTO))
   { //support HMP
     return getHomePageUrl(loginBean);
   }
   else               //not support HMP
   {
     String szReturn = null;
     try {
       // Exceptions from the tool lookup are logged and turned into null.
       szReturn = getPropertyPageUrl(loginBean, PROPERTY_STATUS);
       return szReturn;
     }
     catch (Throwable e) {myDebug.exception(e); return null; }
   }
 }

 /*
  * Retrieves SW status value
  */
 public String getSWStatus()
 {
    int statusValue = 0;

    // Same lookup as getHWStatus but with the software status source. A null status gives null;
    // the source itself is not null-checked here.
    DeviceStatusSource source = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.swStatus");
    DeviceStatusType statusType = nodeStatusManager.getNodeStatusType(deviceKey,source);

    if (statusType == null)
      return null;
    else
      return statusType.getIcon();

 }


 /*
  * Retrieves SW status image url
  */
 public String getSWStatusUrl()
 {
     // The node is reloaded through the node controller by key. The URL generator fills the
     // UrlObject using the device's HTTP and secure-link settings and the current user, and a null
     // URL or a missing device returns null.
     UrlObject uo = new UrlObject();
     Integer dKey = new Integer(deviceKey);
     MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(dKey);
     if (device == null)
         return null;
     boolean httpEnabled = DeviceListUrlGenerator.getIsHttpEnabled(device);
     boolean useSecureLinks = DeviceListUrlGenerator.getUseSecureLinks(device);
     DeviceListUrlGenerator.getSoftwareStatusUrl(device, httpEnabled, useSecureLinks, uo, user);

     String hpurl = uo.url;
     if (hpurl == null)
        return null;

    return (MxHtmlUtil.encodeHtmlEntities(hpurl));

 }

 public String getPlugInApplicationStatusUrl(int plugInType)
 {
   String szReturnUrl=null;

   // Performance: an https URL to the local management-server host on the SSL port mapped from
   // 2301. Its path comes from the PerformanceModuleURL setting (default "/pmp/impf.htm"),
   // followed by deviceKey, deviceName and deviceSerialNumber parameters, and the whole URL is
   // wrapped by SsoManager.
   if (plugInType==PERFORMANCE) {  //Tab for Performance
    String PerfUrlStr = GlobalSettings.getProperty ("PerformanceModuleURL", "/pmp/impf.htm");
    MxNode xeNode = DiscoverTheCMSLocalHost.getTheXeDevice();
    String xeHostName = xeNode.getDeviceLinkName();
    StringBuffer sb = new StringBuffer(250);
    sb.append("https://");
    sb.append(xeHostName);
    sb.append(SsoSteSupport.mapSslPort(2301));
    sb.append(PerfUrlStr);
    sb.append("?deviceKey=");
    sb.append(deviceKey);
    sb.append("&deviceName=");
    sb.append(getSystemName());
    sb.append("&deviceSerialNumber=");
    sb.append(getSerialNumber());
    szReturnUrl = SsoManager.createXePageSsoUrl(sb.toString(), xeNode.getDeviceKey());
   }

   if (plugInType==ANHINGA) { //Anhinga
    // Each plug-in branch is an independent if, so only the one matching plugInType assigns
    // szReturnUrl; an unmatched type returns null.
    int pvmState = 0;
    int count = 0;
    Statement myStatement = null;
    ResultSet myResultSet = null;
    Connection myConnection = null;
    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("VPM clicks");
      myStatement = myConnection.createStatement();
      // Counts this device's rows in lockdownStatus first. With at least one row, the first row's
      // ldstatus becomes pvmState; with none, pvmState is 100.
      myResultSet = myStatement.executeQuery("select COUNT(*) as PVMCHK from lockdownStatus where DeviceKey="+ deviceKey);
      while (myResultSet.next()) {
        count = myResultSet.getInt("PVMCHK");
      }

      if(0 < count) {
        myResultSet = myStatement.executeQuery("select ldstatus from lockdownStatus where deviceKey="+ deviceKey);
        if (myResultSet.next()) {
          pvmState = myResultSet.getInt("ldstatus");
        }
      } else {
        pvmState = 100;
      }

      // The VPM column page gets the device key, pvmState and the HTML-encoded system name as
      // parameters. The result sets and statement are closed only on this success path.
      szReturnUrl = "/mxportal/VPM/column/vpmColMain.jsp?devID="+deviceKey+"&pvmState="+pvmState+"&devName="+getSystemName();
      myResultSet.close();
      myStatement.close();

    } catch (Throwable e) {
              myDebug.error("Plug-In Application Status Icon:: " + e.getLocalizedMessage());
              myDebug.exception(e);
              return null;
    } finally {
      // The connection is released on every path; a failure to release is ignored.
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
      } catch (SQLException e) {
      }
    }
   }
   if (plugInType == VMM) {

     try {
       // The VMM URL generator is loaded by name through reflection. If it returns no URL, a fixed
       // legend page is used, and any load or call failure returns null.
       Class t = Class.forName("com.hp.mx.vmm.hpsim.statusurlgenerator.VmmStatusURLGenerator");
       DeviceListUrlGeneratorIfc dlugi = (DeviceListUrlGeneratorIfc)t.newInstance();
       UrlObject tmpUrlObject = dlugi.getStatusUrl(node, user);
       if (tmpUrlObject != null) {
         szReturnUrl = tmpUrlObject.url;
       }
       else {
       szReturnUrl = "/mxportal/VMMUI/SysPageHost/vmmstatuslegend.jsp";
       }
     }
     catch (Throwable ex) {     myDebug.error("Get VMM Url:: " + ex.getLocalizedMessage());
                                myDebug.exception(ex);
                                return null;
     }

   }
   if (plugInType == AM) {
     try {
     // AM always links back to this device page with selection ID_PRP and index 3.
     szReturnUrl = "/mxportal/DevicePage/devicepage.jsp?nodeId="+myNodeId.toString()+"&selection=ID_PRP&index=3";
     }
     catch (Throwable ex) { myDebug.error("Get AM Url:: " + ex.getLocalizedMessage());
                            myDebug.exception(ex);
                            return null;
     }

   }
  return szReturnUrl;
 }


  public String getPlugInApplicationStatus(int plugInType)
  {
   // -1 means no status was found and turns into a null icon; each branch reads one integer for
   // this device key.
   int statusValue = -1;

   if (plugInType==PERFORMANCE) //performance
     statusValue = DatabaseUtils.getOneInteger("select perfStatus from ppaStatus where deviceKey="+deviceKey);

   if (plugInType==ANHINGA) { //Anhinga
     try {
       // The ANHINGA status comes as a string array. Element 0 must parse to 0 before element 2 is
       // used: {"0", "x", "3"} gives status 3 and that status's icon. Parse failures are logged
       // and leave -1.
       String[] anhingaStatus = MxpiPEUtil.PEgetldStatusColumnStatebyID(deviceKey);
       if (Integer.parseInt( anhingaStatus[0] ) == 0)
         statusValue = Integer.parseInt (anhingaStatus[2]);
     }
     catch (Throwable e) {myDebug.error("Anhinga Status::" + e.getLocalizedMessage()); myDebug.exception(e);}
   }

   if (plugInType==VMM) //vmm
     statusValue = DatabaseUtils.getOneInteger("select vmmStatus from vmmStatus where deviceKey="+deviceKey);

   if (plugInType == AM) //AM
     statusValue = DatabaseUtils.getOneInteger("select amstatus from amstatus where deviceKey="+deviceKey);


   if (statusValue == -1)
     return null;

   return getStatusIcon(statusValue);
  }


  public String getGenPlugInApplicationStatus(String dbvTable, String dbvColumn)
  {
   int statusValue = -1;

   // The table and column names are concatenated into the query, so both must pass isSqlIdentifier
   // first; otherwise null is returned before any query runs.
   if (!isSqlIdentifier(dbvTable) || !isSqlIdentifier(dbvColumn))
     return null;

   statusValue = DatabaseUtils.getOneInteger("select "+ dbvColumn +" from "+ dbvTable +" where deviceKey="+deviceKey);

   if (statusValue == -1)
     return null;

   return getStatusIcon(statusValue);
  }

  /**
   * Accepts only non-empty names made of letters, digits, underscores and dots. "vmmStatus" or
   * "db.tbl" pass, while "a b", "x;y" or a quote character make it return false.
   */
  private static boolean isSqlIdentifier(String name)
  {
    if (name == null || name.length() == 0)
      return false;
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '.')
        return false;
    }
    return true;
  }


 /**
   * Retrieves IP address
   **/
 public String getIPAddress()
 {
   // Joins every address in order with ", " and HTML-encodes the result. Unlike the
   // management-processor variant it does not skip null entries, and an empty list gives an
   // encoded empty string.
   String szReturn = "";

   List IPList = node.getIPAddressList();
   Iterator itr = IPList.iterator();
   int i=0;
   while(itr.hasNext())
   {
     String tempString = (String)itr.next();
     if (i>0)
            szReturn += ", " + tempString;
     else
       szReturn += tempString;
     i++;
   }

   return (MxHtmlUtil.encodeHtmlEntities(szReturn));
 }

 /**
   * Retrieves System Name
   **/
 public String getSystemName()
 {
   // A null node gives the literal "unknown node" instead of null, so shouldDisplayGroup's null
   // test on the name never fails for that case.
   if (node == null) return "unknown node";

   return (MxHtmlUtil.encodeHtmlEntities(node.getNameString().trim()));

 }

 /**
  * Name followed by the model in parentheses, or by the localized system type when the model is
  * blank: "srv1 (ModelX)".
  */
 public String getTitle()
 {
   String szTitle = null;
   if (getProductModel() == null)
     szTitle = getSystemType();
   else
     szTitle = getProductModel();
   return (getSystemName() + " ("+ szTitle + ")");
 }

 /**
   * Retrieves Network Name
   **/
 public String getNetworkName()
 {
   if (node == null) return "unknown node";

   return (MxHtmlUtil.encodeHtmlEntities(node.getNetworkName().trim()));
 }

 /* DNS Name */
 public String getDNSName()
 {
   // Like getNetworkName, this returns a placeholder for a null node instead of null, here the
   // literal "unknown".
   if (node == null) return "unknown";

   return  (MxHtmlUtil.encodeHtmlEntities(node.getHostName().trim()));
 }

 /**
   * Retrieves Management Protocol
   **/
 public String getManagementProtocol()
 {
   // Joins the supported protocols with ", " and, as a side effect, sets isWbem when any protocol
   // starts with WBEM in any case. ["SNMP", "wbem"] gives "SNMP, wbem" with isWbem true.
   String szReturn = "";
   String szPtc;
   List protocolList = node.getProtocolSupportList();
   int i=0;
   isWbem = false;

   Iterator itr = protocolList.iterator();
   while (itr.hasNext())
   {
     szPtc = (String)itr.next();

     if (szPtc.regionMatches(true, 0, "WBEM", 0, 4))
       isWbem = true;
     if (i>0)
       szReturn += ", " + szPtc;
     else
       szReturn +=szPtc;
     i++;
   }

   if (szReturn == null || szReturn.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(szReturn));

 }

 public boolean hasWbem()
 {
   return isWbem;
 }
 /**
   * Retrieves System Type
   **/
 public String getSystemType()
 {
  String type;

   //get system type

    NodeTypeMapper nodeTypeMapper = NodeTypeMapper.getDefaultMapper();
    // Localizes the trimmed device type through the type mapper for this bean's locale and
    // HTML-encodes the result.
    type = node.getDeviceType().trim();

    if (type != null) {
        String szReturn = nodeTypeMapper.getLocalizedDisplayString(type, myLocal);
        return (MxHtmlUtil.encodeHtmlEntities(szReturn));
   }
   else    return null;
 }

  /**
   * Retrieves System Subtype
   **/
 public String getSystemSubtype()
 {
   String oneSubtype;
   String szReturn = null;
   String localSubtype;
   boolean firstSubtype;


   // Localizes each subtype and joins the results with ", ", skipping any whose localized text is
   // null or "none" in any case. If all are skipped, the result is null.
   NodeSubTypeMapper nodeSubTypeMapper = NodeSubTypeMapper.getDefaultMapper();
   List  subTypes =  node.getDeviceSubTypes();
   if (subTypes != null)
   {
     firstSubtype = true;
     for(int i=0; i< subTypes.size(); i++)
     {
       oneSubtype = (String) subTypes.get(i);
       localSubtype = nodeSubTypeMapper.getLocalizedDisplayString(oneSubtype, myLocal);
       if (localSubtype == null || localSubtype.compareToIgnoreCase("none") == 0)
          continue;
       if (firstSubtype)
       {
         firstSubtype = false;
         szReturn = localSubtype;
       }
       else
       {
         String tempStr = ", " + localSubtype;
         szReturn +=tempStr;
       }
     }

     if (szReturn == null)
      return null;
     return (MxHtmlUtil.encodeHtmlEntities(szReturn));
   }
   else
     return null;
 }

 /**
   * Retrieves Product Model
   **/
 public String getProductModel()
 {

   if (node == null)
     return null;

   // A blank model gives null; otherwise the untrimmed model is encoded. The same blank-to-null,
   // then encode pattern repeats in the attribute getters below.
   if (node.getModel().trim() == null || node.getModel().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getModel()));
 }

  /**
   * Retrieves HWFailTime
   **/
 public String getHWStatusFailCount()
 {
   int nFailTime = node.getHwStatusFailTime();
   // -1 is treated as no recorded value and gives null; any other number is returned as its
   // decimal text.
   if (nFailTime == -1)
     return null;

   return (new Integer(nFailTime).toString());
 }

 /**
   * Retrieves Comments
   **/
 public String getComments()
 {
   if (node.getComments().trim() == null || node.getComments().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getComments()));
 }

 /**
   * Retrieves Current Applications
   **/
 public String getCurrentApp()
 {
   if (node.getApplications().trim() == null || node.getApplications().trim().length()==0)
     return null;

   return(MxHtmlUtil.encodeHtmlEntities(node.getApplications()));
 }

 /* Hardware Description */
 public String getHardwareDesc()
 {
   String szReturn = null;

   szReturn = node.getSysDescription().trim();
   if (szReturn == null || szReturn.length()==0)
     return null;
    return (MxHtmlUtil.encodeHtmlEntities(szReturn));
 }

  /* OS Name */
  public String getOSName()
  {
    String OSNameString = node.getOSNameStr();

    // Unlike most neighbours, the OS name is not trimmed before the blank check or the encoding.
    if (OSNameString == null || OSNameString.length()==0)
      return null;

    return (MxHtmlUtil.encodeHtmlEntities(OSNameString));
  }

  /* OS Name Type */
  public String getOSNameType()
  {
    String OSType = node.getOSType().trim();

    if (OSType == null || OSType.length()==0)
      return null;

    return (MxHtmlUtil.encodeHtmlEntities(OSType));
  }

  /* OS Version */
  public String getOSVersion()
  {
    String OSVersion = node.getOSRevision().trim();

    if (OSVersion == null || OSVersion.length()==0)
      return null;

    return (MxHtmlUtil.encodeHtmlEntities(OSVersion));
  }

  /* OS Description */
  public String getOSDescription()
  {
    String OSDescription = node.getOSRevisionText().trim();

    if (OSDescription == null || OSDescription.length()==0)
      return null;

    return (MxHtmlUtil.encodeHtmlEntities(OSDescription));
  }


 /**
   * Retrieves Administrator
   **/
 public String getAdministrator()
 {

   if (node == null)
     return null;

   String szAdministrator = node.getSysAdministrator().trim();
   if (szAdministrator == null || szAdministrator.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(szAdministrator));
 }

 /**
   * Retrieves Contact
   **/
 public String getContact()
 {

   if (node == null)
     return null;

   String szContact = node.getContact().trim();
   if (szContact == null || szContact.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(szContact));
 }

 /**
   * Retrieves Department
   **/
 public String getDepartment()
 {

   if (node == null)
     return null;

   String szDepartment = node.getSysDepartment().trim();
   if (szDepartment == null || szDepartment.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(szDepartment));
 }

 /**
   * Retrieves Location
   **/
 public String getLocation()
 {

   // A null node gives an empty string here, while the other contact getters return null.
   if (node == null)
     return ("");

   String szLocation = node.getLocation().trim();
   if (szLocation == null || szLocation.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(szLocation));
 }

 /**
   * Retrieves Serial Number
   **/
 public String getSerialNumber()
 {
   if (node.getSerialNumber().trim() == null || node.getSerialNumber().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getSerialNumber()));
 }

  /* UUID */
  public String getUUID()
  {
    if (node.getAgentUUID().trim() == null || node.getAgentUUID().trim().length()==0)
      return null;

    // The agent UUID is returned without HTML encoding, unlike the other attribute getters.
    return (node.getAgentUUID());
  }


 /**
   * Retrievs Product ID
   **/
 public String getProductID()
 {
   if (node.getProductId().trim() == null || node.getProductId().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getProductId()));
 }

 /**
   * Retrieves Asset Number
   **/
 public String getAssetNumber()
 {

   if (node == null)
     return null;

   String assetNumber =  node.getAssetNumber().trim();
   if (assetNumber == null || assetNumber.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(assetNumber));
 }

 /**
   * Retrieves Asset Type
   **/
 public String getAssetType()
 {
   if (node.getAssetType().trim() == null || node.getAssetType().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getAssetType()));
 }

 /**
   * Retrieves Asset Class
   **/
 public String getAssetClass()
 {
   if (node.getAssetClass().trim() == null || node.getAssetClass().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getAssetClass()));
 }

 /**
   * Retrieves Purchase Date
   **/
 public String getPurchaseDate()
 {
   if (node.getPurchaseDate().trim() == null || node.getPurchaseDate().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getPurchaseDate()));
 }

 /**
   * Retrieves Purchase Price
   **/
 public String getPurchasePrice()
 {
   if (node.getPurchasePrice().trim() == null || node.getPurchasePrice().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getPurchasePrice()));
 }

 /**
   * Retrieves Service Contract
   **/
 public String getServiceContract()
 {
   if (node.getServiceContract().trim() == null || node.getServiceContract().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getServiceContract()));
 }

 /**
   * Retrieves Service Contact
   **/
 public String getServiceContact()
 {
   if (node.getServiceContact().trim() == null || node.getServiceContact().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getServiceContact()));
 }

 /**
   * Retrieves Service Date
   **/
 public String getServiceDate()
 {
   if (node.getServiceDate().trim() == null || node.getServiceDate().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getServiceDate()));
 }

 /**
   * Retrieves Supplier
   **/
 public String getSupplier()
 {
   if (node.getSysSupplier().trim() == null || node.getSysSupplier().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getSysSupplier()));
 }

 /**
   * Retrieves Warranty
   **/
 public String getWarranty()
 {
   if (node.getWarrantyText().trim() == null || node.getWarrantyText().trim().length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(node.getWarrantyText()));
 }

 public boolean isSwitch()
 {
   // The type tests below all compare the trimmed device type case-insensitively with one fixed
   // name, and they throw if the node has no device type.
   String szType = node.getDeviceType().trim();

   if (szType.equalsIgnoreCase("Switch"))
        return true;

   return false;
 }

 public boolean isMP()
 {
   String szType = node.getDeviceType().trim();

   if (szType.equalsIgnoreCase("MgmtProc"))
        return true;

   return false;  }

 public boolean isComplex()
 {
   String szType = node.getDeviceType().trim();

   if (szType.compareToIgnoreCase(NodeTypeMapper.COMPLEX_TYPE.toString()) == 0)
        return true;

   return false;
 }

 public boolean isCluster()
 {
   String szType = node.getDeviceType().trim();

   if (szType.compareToIgnoreCase("Cluster") == 0)
        return true;

   return false;
 }

  public boolean isServer()
 {
   String szType = node.getDeviceType().trim();

    if (szType.compareToIgnoreCase("Server") == 0) {
        return true;
    }

   return false;
 }

  public boolean isWorkStation()
 {
   String szType = node.getDeviceType().trim();

    if (szType.compareToIgnoreCase("Workstation") == 0) {
        return true;
    }

   return false;
 }

  public boolean isStorageArrary()
 {
   String szType = node.getDeviceType().trim();

    if (szType.compareToIgnoreCase("Storage") == 0) {
        return true;
    }

   return false;
 }

 public boolean isTapeLibrary()
 {
   String szType = node.getDeviceType().trim();

    if (szType.compareToIgnoreCase("TapeLibrary") == 0) {
        return true;
    }

   return false;
 }

 /**
   * Retrieves Server Role
   **/
 public String getServerRole()
 {

   if (node == null)
     return null;

   String serverRole =  node.getServerRole().trim();
   if (serverRole == null || serverRole.length()==0)
     return null;

   return (MxHtmlUtil.encodeHtmlEntities(serverRole));
 }


 public String getMPUrl(int mpKey)
 {
      // Looks up the management-processor URL type and this key's URL of that type. The trimmed
      // URL is wrapped into a single-sign-on URL built against this page's node and then
      // HTML-encoded; with no URL stored the result is null.
      NodeUrlTypeManager nodeUrlTypeManager = NodeUrlTypeManager.getDefaultManager();
      DeviceUrlType urlType = nodeUrlTypeManager.getUrlTypeByName("compaq.hmmd.MANAGEMENTPROCESSOR");
      DeviceUrl dUrl = nodeUrlManager.getDeviceUrlByBase(mpKey, urlType);

      if (dUrl == null)
        return null;

      String urlString = dUrl.getUrl().trim();
      String ssoUrlString = SsoManager.createCmsPageSsoUrl(urlString, node, 2, "OA");

      return (MxHtmlUtil.encodeHtmlEntities(ssoUrlString));
 }

 public String getMPStatus(int mpKey)
 {
   // Same status lookup as getHWStatus, applied to a management processor's key.
   DeviceStatusSource source = nodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.OverallStatus");
   if (source == null)
     return null;

   DeviceStatusType statusType = nodeStatusManager.getNodeStatusType(mpKey,source);
   if (statusType == null)
     return null;

   return statusType.getIcon();
 }

 /**
   * Retrieves True if server is part of Service Guard Cluster
   **/
  public boolean isMemberOfServiceguardCluster() throws
             MxUndefinedNodeException,
             MxNodeIsLockedException,
             MxInvalidTransactionException,
             MxFailedAuthenticationException,
             NodeStatusPersistenceException
  {

    if (clusterKey != 0) {         //Server is part of a cluster, now get the cluster's subtype
      // The cluster node is fetched once and cached; only a trimmed subtype equal, ignoring case,
      // to the Serviceguard subtype makes the server a member.
      if (clusterNode == null) {
        clusterNode = myNodeClient.getNodeByKey(clusterKey, false);
      }
      //If the cluster subtype is Service Guard then server is a member. Return true.
      if (clusterNode.getDeviceSubType().trim().equalsIgnoreCase(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compares the node's single subtype field, trimmed and case-insensitive, with the Serviceguard
   * subtype.
   */
  public boolean isVirtualNode()
  {
      //Node is a virtual node if its DevSubType is ServiceGuard
      if (node.getDeviceSubType().trim().equalsIgnoreCase(NodeSubTypeMapper.SVCGRD_SUBTYPE.toString())){
              return true;
      }

      return false;
  }


  /**
  * Retrieves slot value for a blade server
  **/
  public String getSlot(int associationKey) throws
                MxUndefinedNodeException,
                MxNodeIsLockedException,
                MxInvalidTransactionException,
                MxFailedAuthenticationException,
                NodeStatusPersistenceException,
                NodeAssociationsPersistenceException
  {
       // Formats this blade's slot from its own association record together with the enclosure
       // record at associationKey. A missing enclosure record or a slot number of -1 gives null.
       String szReturn = null;
       NodeAssociationsManager enclosureAssManager = NodeAssociationsManager.getDefaultManager();
       NodeAssociations enclosureAsso = enclosureAssManager.getNodeAssociations(associationKey);

       if (enclosureAsso == null)
         return szReturn;

       int numberOfSlot =  enclosureAsso.getMaxNumItems();
       int slotNumber = nodeAssociations.getSlotNumber();
       int endBlade;

       if (slotNumber == -1)
          return szReturn;

       // In enclosures reporting 0, 8 or 16 slots, slot 0 prints "A " and slot 9 or 9999 prints "B
       // "; other slots use the numeric form below.
       if (numberOfSlot == 8 || numberOfSlot == 0 || numberOfSlot == 16) {
         if (slotNumber == 0)
           szReturn =  "A ";
         else if (slotNumber == 9 || slotNumber == 9999)
           szReturn =   "B ";
         else
         {
             //a blade may take more than one slot in the enclosure
             int nBlade= nodeAssociations.getNumBladeSlotsUsedXDir();
             if (nBlade>1)
             {
                // A blade spanning several slots prints a range: slot 3 using 2 slots gives "3-4".
                // A single slot keeps a trailing space, for example "3 ".
                endBlade = slotNumber+nBlade-1;
                szReturn = slotNumber + "-" + endBlade;
             }
             else
                szReturn = slotNumber + " ";
         }
       } else {
             //a blade may take more than one slot in the enclosure
             int nBlade= nodeAssociations.getNumBladeSlotsUsedXDir();
             if (nBlade>1)
             {
                endBlade = slotNumber+nBlade-1;
                szReturn = slotNumber + "-" + endBlade;
             }
             else
                szReturn = slotNumber + " ";
         }

         if (szReturn != null)
           return (MxHtmlUtil.encodeHtmlEntities(szReturn));
         else
           return null;
  }


    /**
     * Retrieves Server's Dimensions given the enclosure type
     **/

    public String getDimension(int associationKey) throws
                   MxUndefinedNodeException,
                   MxNodeIsLockedException,
                   MxInvalidTransactionException,
                   MxFailedAuthenticationException,
                   NodeStatusPersistenceException,
                   NodeAssociationsPersistenceException
    {
         // Reads this device's own association record, not the one at associationKey. A height of
         // 0 or -1 means no dimensions and gives null; 180, 50 and 500 give "180mm 50mm 500mm".
         String szReturn=null;
         NodeAssociationsManager enclosureAssManager = NodeAssociationsManager.getDefaultManager();
         NodeAssociations nodeAssociations = enclosureAssManager.getNodeAssociations(deviceKey);
         int height = nodeAssociations.getMmHeight();
         int width = nodeAssociations.getMmWidth();
         int depth = nodeAssociations.getMmDepth();

        if (height == 0 || height == -1)
            return null;

        szReturn = height + "mm " + width + "mm " + depth + "mm";

        return (MxHtmlUtil.encodeHtmlEntities(szReturn));
    }

  /**
   * Decides whether a page section has anything to show by testing its fields in turn and
   * returning true at the first one with a value. Group types not listed here default to true.
   */
  public boolean shouldDisplayGroup(String groupType, DeviceAttributesBean daBean) throws
                                                MxUndefinedNodeException,
                                                MxNodeIsLockedException,
                                                MxInvalidTransactionException,
                                                MxFailedAuthenticationException,
                                                NodeAssociationsPersistenceException
      {

        // Identification shows when any listed getter returns non-null. Only the non-null test
        // applies here; the product group below also rejects blank strings.
        if (groupType.equals("GROUPID_IDENTIFICATION") || groupType.equals("GROUPID_CLUSTER_IDENTIFICATION")){

          if (getIPAddress() != null)
            return true;
          if (getSystemName() != null)
            return true;
          if (getNetworkName() != null)
            return true;
          if (getUUID() != null)
            return true;
          if (getSerialNumber() != null)
            return true;
          if (getnParPartitionName() != null)
            return true;
          if (getnParPartitionNumber() != null)
          return true;
          return false;
        }

        if (groupType.equals("GROUPID_PD") || groupType.equals("GROUPID_CLUSTER_PD")){
          if (getProductID() != null && getProductID().trim().length()>0)
            return true;
          if (getSystemType() != null && getSystemType().trim().length()>0)
            return true;
          if (getSystemSubtype() != null && getSystemSubtype().trim().length()>0)
            return true;
          if (getProductModel() != null && getProductModel().trim().length()>0)
            return true;
          if (getHardwareDesc() != null && getHardwareDesc().trim().length()>0)
            return true;
          if (getOSName() != null && getOSName().trim().length()>0)
            return true;
          if (getOSDescription() != null && getOSDescription().trim().length()>0)
            return true;
          if (getOSVersion() != null && getOSVersion().trim().length()>0)
            return true;
          if (getManagementProtocol() != null && getManagementProtocol().trim().length()>0)
            return true;
          if (getServerRole() != null && getServerRole().trim().length()>0)
            return true;
          if (getHWStatusFailCount() != null && getHWStatusFailCount().trim().length()>0)
            return true;
          if (getComments() != null && getComments().trim().length()>0)
            return true;
          if (getCurrentApp() != null && getCurrentApp().trim().length()>0)
            return true;
          if (getnParCPUArchitecture() != null && getnParCPUArchitecture().trim().length()>0)
            return true;
          if (getnParFirmwareRevision() != null && getnParFirmwareRevision().trim().length()>0)
            return true;
          if (getnParBootPath(PRIMARY_BOOT_PATH) != null && getnParBootPath(PRIMARY_BOOT_PATH).trim().length()>0)
            return true;
          if (getnParBootPath(HA_ALT_BOOT_PATH) != null && getnParBootPath(HA_ALT_BOOT_PATH).trim().length()>0)
            return true;
          if (getnParBootPath(ALT_BOOT_PATH) != null && getnParBootPath(ALT_BOOT_PATH).trim().length()>0)
            return true;
          return false;
      }

        // Complex product data counts when any complex description field or the active service
        // location is non-blank; each helper call reads the partition records again.
        if (groupType.equals("GROUPID_COMPLEX_PD")) {

          if (getComplexProductDescription(COMPLEX_NAME)!= null && getComplexProductDescription(COMPLEX_NAME).trim().length()>0)
            return true;
          if (getComplexProductDescription(COMPLEX_PRODUCT_NAME)!= null && getComplexProductDescription(COMPLEX_PRODUCT_NAME).trim().length()>0)
            return true;
          if (getComplexProductDescription(COMPLEX_SERIAL_NUMBER)!= null && getComplexProductDescription(COMPLEX_SERIAL_NUMBER).trim().length()>0)
            return true;
          if (getComplexProductDescription(COMPLEX_UUID)!= null && getComplexProductDescription(COMPLEX_UUID).trim().length()>0)
            return true;
          if (getComplexProductDescription(COMPLEX_CURRENT_PN)!= null && getComplexProductDescription(COMPLEX_CURRENT_PN).trim().length()>0)
            return true;
          if (getComplexProductDescription(COMPLEX_ORIGINAL_PN)!= null && getComplexProductDescription(COMPLEX_ORIGINAL_PN).trim().length()>0)
            return true;
          if (getComplexProductDescription(COMPLEX_PROFILE_REVISION)!= null && getComplexProductDescription(COMPLEX_PROFILE_REVISION).trim().length()>0)
            return true;
          if (getActiveServiceLocation() != null && getActiveServiceLocation().trim().length()>0)
            return true;
          return false;
        }

        if (groupType.equals("GROUPID_SYSCONTACTINFO") || groupType.equals("GROUPID_CLUSTER_CI")){
          if (getLocation() != null)
            return true;
          if (getAdministrator() != null)
            return true;
          if (getDepartment() != null)
            return true;
          if (getContact() != null)
            return true;
          return false;
        }

        // Customer contact fields come only from the attributes bean; without one the group is
        // hidden.
        if (groupType.equals("GROUPID_CUSTCONTACTINFO")){
          if (daBean == null) return false;

          if (daBean.getContactSalutation().length() > 0)
            return true;
          if (daBean.getContactSalutation().length() > 0)
            return true;
          if (daBean.getContactFirstName().length() > 0)
            return true;
          if (daBean.getContactLastName().length() > 0)
            return true;
          if (daBean.getContactTitle().length() > 0)
            return true;
          if (daBean.getContactPhone().length() > 0)
            return true;
          if (daBean.getContactEmail().length() > 0)
            return true;
          if (daBean.getContactOther().length() > 0)
            return true;
          return false;
        }

        // Asset data checks the attributes bean's fields when a bean is given, then falls back to
        // the node's own asset fields.
        if (groupType.equals("GROUPID_ASSETINFO") || groupType.equals("GROUPID_CLUSTER_ASSETINFO")){

          if(daBean != null){
            if (daBean.getAssetNumber().length() > 0)
              return true;
            if (daBean.getCustomSerialNumber().length() > 0)
              return true;
            if (daBean.getCountry().length() > 0)
              return true;
            if (daBean.getEntitlementType().length() > 0)
              return true;
            if (daBean.getEntitlementId().length() > 0)
              return true;
            if (daBean.getObligationId().length() > 0)
              return true;
            }

          if (getAssetType() != null)
            return true;
          if (getAssetClass() != null)
            return true;
          if (getPurchaseDate() != null)
            return true;
          if (getPurchasePrice() != null)
            return true;
          if (getServiceContract() != null)
            return true;
          if (getServiceContact() != null)
            return true;
          if (getServiceDate() != null)
            return true;
          if (getSupplier() != null)
            return true;

          return false;

        }

        if (groupType.equals("GROUPID_COMPANYINFO")){
          if (daBean == null) return false;

          if (daBean.getCompanyName().length() > 0)
            return true;
          if (daBean.getAddress1().length() > 0)
            return true;
          if (daBean.getAddress2().length() > 0)
            return true;
          if (daBean.getCity().length() > 0)
            return true;
          if (daBean.getState().length() > 0)
            return true;
          if (daBean.getPostalCode().length() > 0)
            return true;
          if (daBean.getCountry().length() > 0)
            return true;
          if (daBean.getCustTimezone().length() > 0)
            return true;
          return false;
        }

        // Entitlement fields need the record loaded by initEntitlement; checking it first keeps
        // the getters below from dereferencing null.
        if (groupType.equals("GROUPID_ENTITLEMENTINFO")){
          if (nodeEntitlement == null) return false;
          if (getStartDate().length() > 0)
            return true;
          if (getEndDate().length() > 0)
            return true;
          if (getEntitlementType().length() > 0)
            return true;
          if (getEntitlementStatus().length() > 0)
            return true;
          if (getLastCollection(null).length() > 0)
            return true;
          return false;
        }

      // The management-processor group is for non-processor devices with processor associations;
      // the managed-system group below is the reverse, for processors with associations.
      if (groupType.equals("GROUPID_MP")){
        if (isMP())
          return false;
        else
        return (hasMPRelation());
      }

      if (groupType.equals("GROUPID_MANAGEDSYSTEM")){
        if (isMP())
          return (hasMPRelation());
        else
        return false;
      }

      if (groupType.equals("GROUPID_ASSOCIATIONS")){
        if (listAssociations == null)
          return false;
        if (listAssociations.size() > 0)
          return true;
        return false;
      }

      if (groupType.equals("GROUPID_COMPLEX_MP")) return hasMPRelation();

      return true;
  }


  //Get complex attributes from database per identifier
  public String getComplexProductDescription(int type)
  {
       // Reads this node's complex records with snapshot id -1 and answers from the first record
       // only, according to the COMPLEX_* selector. No record, an unknown selector or an exception
       // gives null.
       HP_NParComplex complex = new HP_NParComplex();
       complex.setNodeID(new Long(deviceKey));
       complex.setSnapshotID(new Long(-1));
       DataOperations dop = new DataOperations();

    try
    {
         Object[] complexArray = dop.readArray(complex);
         if (complexArray.length==0)
           return null;
         else
         {
           HP_NParComplex oneComplex = (HP_NParComplex)complexArray[0];
           if (type == COMPLEX_NAME)
           {
             // COMPLEX_NAME does not use the record at all; it returns the page's encoded system
             // name.
             return getSystemName();
           }
           if (type == COMPLEX_PRODUCT_NAME)
           {
             return oneComplex.getOEMProductName();
           }
           // The OEM serial number is preferred; when it is null, the creator serial number is
           // returned instead, which may also be null.
           if (type == COMPLEX_SERIAL_NUMBER)
           {
             String szSerialNumber = oneComplex.getOEMSerialNumber();
             if (szSerialNumber != null)
               return szSerialNumber;
             else
             {
               szSerialNumber = oneComplex.getCreatorSerialNumber();
               return szSerialNumber;
             }
           }
           if (type == COMPLEX_CURRENT_PN)
             return oneComplex.getCurrentProductOrderNumber();
           if (type == COMPLEX_ORIGINAL_PN)
             return oneComplex.getOriginalProductOrderNumber();
           if (type == COMPLEX_PROFILE_REVISION)
             return oneComplex.getRevisionString();
           if (type == COMPLEX_UUID)
             return oneComplex.getUUID();
           return null;
         }
    }
    catch (Throwable e)
    {
      myDebug.error("getComplexProductDescription:: " + e.getLocalizedMessage());
      myDebug.exception(e);
      return null;
    }
  }

  //Get active service locaton of an Complex
  public String getActiveServiceLocation()
  {

    // Finds the location of the first service processor whose status is "2", searching only the
    // first cabinet that reports a non-zero service-processor count.
    HP_NParCabinet cabinet = new HP_NParCabinet();
    cabinet.setNodeID(new Long(deviceKey));
    cabinet.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cabinetArray = dop.readArray(cabinet);
         if (cabinetArray.length==0)
           return null;
         else
         {
            int j=0;
            while (j<cabinetArray.length)
            {
               HP_NParCabinet oneCabinet = (HP_NParCabinet)cabinetArray[j];
               if (Integer.parseInt(oneCabinet.getServiceProcessorCount()) == 0)
               {
                 j++;
                 continue;
               }
               else
               {
                 String oneProcessorStatus = oneCabinet.getServiceProcessorStatus();
                 // The status list is comma-separated and the location list semicolon-separated,
                 // paired by position: statuses "1,2" with locations "A;B" give "B". If no status
                 // in that cabinet matches, the method returns null without looking at later
                 // cabinets.
                 String[] szPS = oneProcessorStatus.split(",");
                 String oneProcessorLocation = oneCabinet.getServiceProcessorLocation();
                 String[] szPL = oneProcessorLocation.split(";");
                 for (int k=0; k<szPS.length; k++)
                 {
                   if (szPS[k].equals("2"))
                     return szPL[k]; //Will return first found primary SP
                 }
                 return null;
               }
            }
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
    return null;
  }


  //Get Cabinets Count for IO and Complex
  public String getCabinet(int cabinetType)
  {

    // Counts this node's cabinet records: cabinet type 6 is counted for IO_CABINET and every other
    // type for COM_CABINET. Types [6, 6, 3] give "2" and "1". An unknown selector counts nothing
    // and gives "0".
    HP_NParCabinet cabinet = new HP_NParCabinet();
    cabinet.setNodeID(new Long(deviceKey));
    cabinet.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    int count=0;

    try
    {
         Object[] cabinetArray = dop.readArray(cabinet);
         if (cabinetArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cabinetArray.length; i++)
           {
              HP_NParCabinet oneCabinet = (HP_NParCabinet)cabinetArray[i];
              if (oneCabinet.getCabinetType().intValue() == 6) //IO Cabinet
              {
                if (cabinetType == IO_CABINET)
                  count++;
              }
              else //Complex Cabinet
              {
                if (cabinetType == COM_CABINET)
                  count++;
              }
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  /**
   * Fills complexPartitionArray for the index accessors below. On failure the array keeps its
   * previous value, which is null if it was never read.
   */
  public void getComplexPartition()
  {

    HP_NParPartition partition = new HP_NParPartition();
    partition.setNodeID(new Long(deviceKey));
    partition.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
        complexPartitionArray = dop.readArray(partition);
     }
     catch (Throwable e)
     {
        myDebug.error("getComplexSize::" + e.getLocalizedMessage());
        myDebug.exception(e);
     }
  }

   /**
    * Requires getComplexPartition to have filled the array first; the label and key accessors
    * index into the same array.
    */
   public int getComplexSize()
   {
    return complexPartitionArray.length;
   }


   public String getNParLabel(int index)
   {
     HP_NParPartition onePartition = (HP_NParPartition)complexPartitionArray[index];
     return onePartition.getPartitionNameLabel();
   }

   public int getNParKey(int index, MxLoginBean loginBean)
   {
     try
     {
       HP_NParPartition onePartition = (HP_NParPartition)complexPartitionArray[index];
       String parNameLabel = onePartition.getPartitionNameLabel();
       // The partition node is found by the property CMPLX_PARTLABEL equal to "<complex
       // name>.<partition label>", for example "cx1.p0". The first matching node key is used, and
       // no match or any failure gives -1.
       String queryValue = node.getNameString() + "."+ parNameLabel;

       List parList = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty("CMPLX_PARTLABEL", queryValue);
       Integer parDeviceKey = (Integer) parList.get(0);

       return (parDeviceKey.intValue());
     }
     catch (Throwable e)
     {
       myDebug.error("MxDeviceBean::getNParKey " + e.getLocalizedMessage());
     }

    return -1;
   }

   //Get cells count for nPar
   public String getComplexCell()
   {

    // Counts this node's cell records; with no records the result is null rather than "0".
    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           return (new Integer(cellArray.length)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }

  //Get CPU count for nPar
  public String getCPUCount()
  {
    int count=0;

    // Sums the CPU count of every cell record; cells [4, 2] give "6".
    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cellArray.length; i++)
           {
              HP_NParCell oneCell = (HP_NParCell)cellArray[i];
              count += oneCell.getcpuCount().intValue();
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get DIMM count for nPar
  public String getDIMMCount()
  {
    int count=0;

    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cellArray.length; i++)
           {
              HP_NParCell oneCell = (HP_NParCell)cellArray[i];
              String DIMMstr = oneCell.getDIMMSlotPopulated();
              if (DIMMstr != null)
              {
                // Each cell's populated-slot string is split on commas, and an entry counts when
                // "true" appears after its first character: "s0=true,s1=false,s2=true" adds 2.
                String[] szDIMM = DIMMstr.split(",");
                for (int j=0; j<szDIMM.length; j++)
                {
                  if (szDIMM[j].indexOf("true")>0)
                    count++;
                }
              }
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get memory count for nPar
  public String getMemoryCount()
  {
    // Sums the installed memory of every cell into a long, so large per-cell totals do not
    // overflow an int.
    long count=0;

    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cellArray.length; i++)
           {
              HP_NParCell oneCell = (HP_NParCell)cellArray[i];
              count += oneCell.getTotalMemoryInstalled();
           }
           return (new Long(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get IO chassis count for nPar
  public String getIOChassisCount()
  {
    // Counts the cells whose connected-to-IO-chassis flag is true.
    int count=0;

    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cellArray.length; i++)
           {
              HP_NParCell oneCell = (HP_NParCell)cellArray[i];
              if (oneCell.getConnectedToIOChassis() == true)
                count++;
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get IO Cards count for nPar
  public String getIOCardsCount()
  {
    // Sums the populated PCI slot counts over this node's IO chassis records; with no chassis
    // records the result is null.
    int count=0;

    HP_NParIOChassis chassis = new HP_NParIOChassis();
    chassis.setNodeID(new Long(deviceKey));
    chassis.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] chassisArray = dop.readArray(chassis);
         if (chassisArray.length==0)
           return null;
         else
         {
           for (int i=0; i<chassisArray.length; i++)
           {
              HP_NParIOChassis oneChassis = (HP_NParIOChassis)chassisArray[i];
              count += oneChassis.getPopulatedPCISlotCount().intValue();
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get Active cell count for nPar
  public String getnParActiveCell()
  {
    // The active and inactive counts split the cells by whether the component status equals 5:
    // statuses [5, 5, 3, 1] give "2" active and "2" inactive.
    int count=0;

    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cellArray.length; i++)
           {
              HP_NParCell oneCell = (HP_NParCell)cellArray[i];
              if (oneCell.getComponentStatus().intValue() == 5) //ACTIVE cell
              {
                count++;
              }
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get Inactive Cell count for nPar
  public String getnParInactiveCell()
  {
    int count=0;

    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           for (int i=0; i<cellArray.length; i++)
           {
              HP_NParCell oneCell = (HP_NParCell)cellArray[i];
              if (oneCell.getComponentStatus().intValue() != 5) //INACTIVE cell
              {
                count++;
              }
           }
           return (new Integer(count)).toString();
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get CPU Architecture for nPar
  public String getnParCPUArchitecture()
  {

    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           HP_NParCell oneCell = (HP_NParCell)cellArray[0];
           // Architecture codes 0 to 3 of the first cell map to fixed labels; any other code falls
           // through to the final null.
           switch (oneCell.getCellArchitecture().intValue())
           {
             case 0: return "Unknown";
             case 1: return "Other";
             case 2: return "PA_RISC";
             case 3: return "Itanium-based";
           }
         }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
    return null;
  }

  //Get Firmware Revision for nPar
  public String getnParFirmwareRevision()
  {

    // Firmware revision of the first cell record only.
    HP_NParCell cell = new HP_NParCell();
    cell.setNodeID(new Long(deviceKey));
    cell.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] cellArray = dop.readArray(cell);
         if (cellArray.length==0)
           return null;
         else
         {
           HP_NParCell oneCell = (HP_NParCell)cellArray[0];
           return oneCell.getFirmwareRevision();
        }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
  }


  //Get Boot Path for nPar
  public String getnParBootPath(int type)
  {

    // Returns one boot path of the first partition record, chosen by the PRIMARY_BOOT_PATH,
    // HA_ALT_BOOT_PATH or ALT_BOOT_PATH selector. Any other selector, no record or an exception
    // gives null.
    HP_NParPartition partition = new HP_NParPartition();
    partition.setNodeID(new Long(deviceKey));
    partition.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] partitionArray = dop.readArray(partition);
         if (partitionArray.length==0)
           return null;
         else
         {
           HP_NParPartition onePartition = (HP_NParPartition)partitionArray[0];
           if (type == PRIMARY_BOOT_PATH)
             return onePartition.getPrimaryBootPath();
           if (type == HA_ALT_BOOT_PATH)
             return onePartition.getHAAlternateBootPath();
           if (type == ALT_BOOT_PATH)
             return onePartition.getAlternateBootPath();
        }
    }
    catch (Throwable e)
    {
     myDebug.exception(e);
     return null;
    }
    return null;
  }


  //Get the name of the npar Partition
  public String getnParPartitionName()
  {

    // Name of the first partition record for this node, or null when there is none or the read
    // fails.
    HP_NParPartition partition = new HP_NParPartition();
    partition.setNodeID(new Long(deviceKey));
    partition.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();

    try
    {
         Object[] partitionArray = dop.readArray(partition);
         if (partitionArray.length==0)
           return null;
         else
         {
           HP_NParPartition onePartition = (HP_NParPartition)partitionArray[0];
           return onePartition.getPartitionName();
        }
    }
    catch (Throwable e)
    {
         myDebug.error("getnParPartitionName::" + e.getLocalizedMessage());
         myDebug.exception(e);
         return null;
    }
  }

  //Get the number of the npar partition
  public String getnParPartitionNumber()
  {

    HP_NParPartition partition = new HP_NParPartition();
    partition.setNodeID(new Long(deviceKey));
    partition.setSnapshotID(new Long(-1));
    DataOperations dop = new DataOperations();


    try
    {
         Object[] partitionArray = dop.readArray(partition);
         if (partitionArray.length==0)
           return null;
         else
         {
           HP_NParPartition onePartition = (HP_NParPartition)partitionArray[0];
           // The partition id is turned into text; an exception while reading or converting it is
           // logged and yields null.
           return (onePartition.getPartitionID()).toString();
        }
    }
    catch (Throwable e)
    {
         myDebug.error("getnParPartitionName::" + e.getLocalizedMessage());
         myDebug.exception(e);
         return null;
    }
  }

  /**
   * Returns the storage data cached by initialize, which is null for devices without the SMI
   * subtype.
   */
  public GenericSMIData getGenericSMIData() {
    return storageData;
  }

  /**
   * Stored only for getActionList to return; buildMoreInfoLinks takes its action list as a
   * parameter instead.
   */
  public void setActionList (MxActionList actionList) {

    this.actionList = actionList;
  }

  public MxActionList getActionList () {

    return actionList;
  }

  public String getIdentityPageHelpTopic()
  {

    // The first matching category wins: complex, cluster, storage subtypes (switch, tape library,
    // array, otherwise storage host), server (partition or plain), management processor, and
    // finally the plain server topic. Each topic includes its surrounding double quotes.
    if (isComplex())
      return "\"useTools_systemPage_identity_complex\"";
    if (isCluster())
      return "\"useTools_systemPage_identity_cluster\"";
    if (isDeviceSMI() || isDeviceStorageEssentials())
    {
        if (isSwitch())
          return "\"useTools_systemPage_identity_storageSwitch\"";
        if (isTapeLibrary())
          return "\"useTools_systemPage_identity_tapeLibrary\"";
        if (isStorageArrary())
          return "\"useTools_systemPage_identity_storageArray\"";
        return "\"useTools_systemPage_identity_storageHost\"";
    }
    if (isServer())
    {
        if (isDeviceNPar())
           return "\"useTools_systemPage_identity_partition\"";
        return "\"useTools_systemPage_identity_server\"";
    }
    if (isMP())
    {
        return "\"useTools_systemPage_identity_MP\"";
    }
    return "\"useTools_systemPage_identity_server\"";
  }
  public void initEntitlement(MxLoginBean myLoginBean)
  {
     try {
     NodeEntitlementController nodeEntitlementController = NodeEntitlementController.getDefaultController();
     // The entitlement is read in a new transaction taken from the login bean's current session.
     // Any failure is only logged and leaves nodeEntitlement null, which hides the entitlement
     // group.
     MxTransaction transaction = myLoginBean.getMxSessionManager().getSession().getNextTransaction();
     MxObjectID nodeObject = new MxObjectID(myNodeId);
     nodeEntitlement = nodeEntitlementController.getNodeEntitlement(transaction, nodeObject);


   }
   catch (MxInvalidNodeOperationException ei) {
       myDebug.error("MxDeviceBean::initEntitlement -- " + ei.getLocalizedMessage());
   }
   catch (Throwable e){
       myDebug.error("MxDeviceBean::initEntitlement -- " + e.getLocalizedMessage());
    }
  }

  /**
   * These entitlement getters read the record loaded by initEntitlement and need it to be
   * non-null.
   */
  public String getStartDate()
  {
     String szSD = nodeEntitlement.getStartDate();
     return (MxHtmlUtil.encodeHtmlEntities(szSD));
  }

  public String getEndDate()
  {
     String szED = nodeEntitlement.getEndDate();
     return (MxHtmlUtil.encodeHtmlEntities(szED));
  }

  public String getEntitlementStatus()
  {
     String szES = nodeEntitlement.getEntitlementStatus();
     return (MxHtmlUtil.encodeHtmlEntities(szES));
  }

  public String getEntitlementType()
  {
     // Unlike its neighbours, the entitlement type is read from the node, so it works even when no
     // entitlement record was loaded.
     String szET = node.getEntitlementType();
     return (MxHtmlUtil.encodeHtmlEntities(szET));
  }
  public String getLastCollection(MxLoginBean loginBean)
  {
     MxDateAndTime dateTime;
     // Formats the entitlement collection time with the login bean's locale when a bean is given,
     // otherwise with this bean's own locale; shouldDisplayGroup passes null to get the second
     // case.
     if (loginBean == null)
     {
       dateTime = new MxDateAndTime(myLocal, nodeEntitlement.getCollectionTime().longValue());
     }
     else
       dateTime = new MxDateAndTime(loginBean.getLocale(), nodeEntitlement.getCollectionTime().longValue());

     String szLC =  dateTime.getCurrentDateTimeStringSIMFormat();

     return (MxHtmlUtil.encodeHtmlEntities(szLC));
  }


}
