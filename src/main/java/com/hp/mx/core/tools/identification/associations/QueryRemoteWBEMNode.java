package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxWMIProxyController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMConstants_t;
import com.hp.mx.core.utilities.wbem.MxWBEMException;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.utilities.wbem.MxWMIIP;
import com.hp.mx.core.wmiproxymanager.MxUndefinedWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

/**
 * This class encapsulates the CIM calls needed to retrieve data
 * from remote systems
 *
 * <P>The following functions are provided for convenient access to the
 * current WBEM connection: </P>
 *
 * <UL>
 *  <LI>changeWBEMNameSpace</LI>
 *  <LI>getWBEMNameSpace</LI>
 *  <LI>getCIMClientHandle</LI>
 *  <LI>getCIMValue</LI>
 *  <LI>getCIMValueByRef</LI>
 * </UL>
 */
public class QueryRemoteWBEMNode implements MxWBEMConstants_t
{
  private static DebugSubsystem debugOut = new DebugSubsystem(QueryRemoteWBEMNode.class);
  /** Holds onto the WBEM connection. */
  private MxWBEMConnect m_MxWBEMConnect;
  /** Indicates if running in WMI query mode. */
  private boolean m_bWMIQuery;
  /** Holds onto the NameSpace of the remote system */
  private String m_strWbemNameSpace;
  /** Holds onto the port number needed to connect to the remote system. */
  private int m_nWbemPort;

  /**
   * A default constructor.  Sets a bunch of defaults, but does not set up a
   * connection to the remote location.
   */
  public QueryRemoteWBEMNode() {
    // The connection is only created on the first successful initializeWBEMConnection call, so
    // every query method must check for null before using it.
    m_MxWBEMConnect = null;
    m_bWMIQuery     = false;
    m_strWbemNameSpace  = null;
    // Same default port that disconnectToRemoteNode restores, so a disconnected object looks like
    // a newly built one.
    m_nWbemPort     = 5989;
  }

  // Looks up the WMI proxy with the given id; null if it cannot be found.
  private MxWMIProxy getWMIProxy(long lProxyID) {
    MxWMIProxy aMxWMIProxy = null;
    try
    {
      MxWMIProxyController aMxWMIProxyController = MxWMIProxyController.getDefaultController();
      aMxWMIProxy = aMxWMIProxyController.getWMIProxy(lProxyID);
    } // try
    catch (MxObjectPersistenceException ex) { return null; }
    catch (MxUndefinedWMIProxyException ex) { return null; }

    return aMxWMIProxy;
  }

  /**
   * Disconnect from the current remote node.
   */
  public void disconnectToRemoteNode() {
    if (m_MxWBEMConnect != null) {
      m_MxWBEMConnect.disconnect();
      m_MxWBEMConnect = null;
    } // if
    // The WMI flag, namespace and port are cleared even when there was no connection, so stale
    // proxy state never carries over to the next node.
    m_bWMIQuery = false;
    m_strWbemNameSpace = null;
    m_nWbemPort = 5989;
  }

  // Returns an object path for the class if at least one instance exists, otherwise null.
  private CIMObjectPath isWBEMQueryOK(String strWBEMClass) {
    CIMObjectPath aCIMObjectPath = null;
    try
    {
      // Building the path can itself throw CIMException, which is caught below and turns into a
      // null return.
      aCIMObjectPath = new CIMObjectPath(strWBEMClass, m_strWbemNameSpace);
      Enumeration enumInst = null;
      // The instances are fetched only to prove that at least one exists; the enumeration is then
      // thrown away.
      enumInst = m_MxWBEMConnect.getConnectHandle().enumerateInstances(aCIMObjectPath, true, true, false, false, null);
      if (! enumInst.hasMoreElements()) {
        return null;
      } // if
      CIMInstance aCIMInstance = null;
      aCIMInstance = (CIMInstance) enumInst.nextElement();
      if (aCIMInstance == null) {
        return null;
      } // if
      // A fresh path is returned instead of the one handed to enumerateInstances, so the caller
      // gets a clean class-plus-namespace path.
      aCIMObjectPath = new CIMObjectPath(strWBEMClass, m_strWbemNameSpace);
    } // try
    catch (CIMException aCIMException) {
      debugOut.error(
        "\nQueryRemoteWBEMNode::isWBEMQueryOK - CIMException" +
        "\n\tWBEM class = " + strWBEMClass +
        "\n \n");
      return null;
    } // catch

    return aCIMObjectPath;
  }

  // Takes namespace and port from the connection; through a WMI proxy the
  // namespace is prefixed with the managed system.
  private void updateMemberVars(String strNameSpace) {
    String strProxyNodeOrIP = null;
    m_strWbemNameSpace = strNameSpace;
    strProxyNodeOrIP = m_MxWBEMConnect.getProxy();
    // An empty proxy string counts the same as no proxy, so only a real proxy name switches to WMI
    // mode.
    if (strProxyNodeOrIP != null && !strProxyNodeOrIP.equals("")) {
      m_bWMIQuery = true;
      // The namespace is prefixed with the managed system in WMI form, so later paths point
      // through the proxy at that system.
      m_strWbemNameSpace = MxWMIIP.getWMIIPFormat(m_MxWBEMConnect.getManagedSystem()) + m_strWbemNameSpace;
    } // if
    m_nWbemPort = m_MxWBEMConnect.getPort();
  }

  // Connects to the CIMOM of the node in the given namespace.
  private boolean initializeWBEMConnection(MxNode oRemoteNode, String strNameSpace) {
    MxWBEMUtils oMxWBEMUtils = new MxWBEMUtils();
    boolean bReturnVal = false;
    // An existing connection object is reused, so calling this a second time reconnects the same
    // object rather than leaking a new one.
    if (null == m_MxWBEMConnect) m_MxWBEMConnect = new MxWBEMConnect();
    bReturnVal = oMxWBEMUtils.connectToCIMOMByMRO(oRemoteNode, strNameSpace, m_MxWBEMConnect);
    if (! bReturnVal) {
      debugOut.log(20, "System does return cimclient correctly ");
      return false;
    } else {
      // The namespace is only recorded after a successful connect, so a failed attempt leaves the
      // previous namespace in place.
      updateMemberVars(strNameSpace);
    } // if
    return true;
  }

  /**
   * Determines if a connection can be made to the remote WBEM location
   * identified by the parameters passed into this function and if the
   * requested class can be queried there.
   *
   * @param oRemoteNode An instance of MxNode that represents the
   * network location running the remote WBEM agent.
   *
   * @param strNameSpace String identifying the NameSpace of the
   * remote WBEM agent.
   *
   * @param strWBEMClass String identifying the class of objects to
   * query in the remote WBEM agent.
   *
   * @return A boolean = true if a remote connection has been established.
   */
  public boolean isRemoteWBEMConnectionOK(MxNode oRemoteNode, String strNameSpace, String strWBEMClass) {
    if (strNameSpace == null || strWBEMClass == null) {
      DebugOutput.log(debugOut, 20,
        "\nQueryRemoteWBEMNode::isRemoteWBEMConnectionOK - error" +
        "\ninvalid parameters passed in" +
        "\n\tnode name  = " + oRemoteNode.getDeviceNameStandard() +
        "\n\tnode IP    = " + oRemoteNode.getWorkingAddress() +
        "\n\tname space = " + strNameSpace +
        "\n\tWBEM class = " + strWBEMClass +
        "\n \n");
      return false;
    } // if
    // The connection is always opened in root/cimv2 first, whatever namespace was asked for; the
    // requested one is applied afterwards.
    if (! initializeWBEMConnection(oRemoteNode, "root/cimv2")) {
      DebugOutput.log(debugOut, 20,
        "\nQueryRemoteWBEMNode::isRemoteWBEMConnectionOK - error" +
        "\ncannot get name space" +
        "\n\tnode name  = " + oRemoteNode.getDeviceNameStandard() +
        "\n\tnode IP    = " + oRemoteNode.getWorkingAddress() +
        "\n\tname space = " + strNameSpace +
        "\n\tWBEM class = " + strWBEMClass +
        "\n \n");
      return false;
    } // if
    // Only the cluster namespace is checked for existence, and the comparison ignores case; any
    // other namespace goes straight to the class query.
    if (strNameSpace.compareToIgnoreCase("root/MSCluster") == 0) {
      try {
        if (! m_MxWBEMConnect.checkClassNames(strNameSpace, null)) {
          return false;
        } // if
      } // try
      catch(MxWBEMException wbemException) {
        debugOut.error(
          "\nQueryRemoteWBEMNode::isRemoteWBEMConnectionOK - MxWBEMException" +
          "\n\tnode name  = " + oRemoteNode.getDeviceNameStandard() +
          "\n\tnode IP    = " + oRemoteNode.getWorkingAddress() +
          "\n\tname space = " + strNameSpace +
          "\n\tWBEM class = " + strWBEMClass +
          "\n \n");
        return false;
      } // catch
    } // if
    // Called a second time to swap the connect-time namespace for the requested one; without it
    // isWBEMQueryOK would query root/cimv2.
    this.updateMemberVars(strNameSpace);
    // Success requires at least one instance of the class; a class that exists but is empty yields
    // false.
    return (isWBEMQueryOK(strWBEMClass) != null);
  }

  /**
   * Determines if a connection can be made to the remote WBEM location
   * identified by the parameters passed into this function.
   *
   * @param oRemoteNode An instance of MxNode that represents the
   * network location running the remote WBEM agent.
   *
   * @param strNameSpace String identifying the NameSpace of the
   * remote WBEM agent.
   *
   * @return A boolean = true if a remote connection has been established.
   */
  public boolean initializeRemoteWBEMConnectionOnly(MxNode oRemoteNode, String strNameSpace) {
    if (strNameSpace == null) {
      return false;
    } // if
    if (! initializeWBEMConnection(oRemoteNode, "root/cimv2")) {
      return false;
    } // if
    // Only namespaces containing root/cimv2, in any case, are accepted; every other namespace
    // fails even after a good connect.
    if (strNameSpace.toLowerCase().indexOf("root/cimv2") != -1) {
      try {
        if (! m_MxWBEMConnect.checkClassNames(strNameSpace, null)) {
          return false;
        } // if
      } // try
      catch(MxWBEMException wbemException) {
        debugOut.error(
          "\nQueryRemoteWBEMNode::initializeRemoteWBEMConnectionOnly - MxWBEMException" +
          "\n\tnode name  = " + oRemoteNode.getDeviceNameStandard() +
          "\n\tnode IP    = " + oRemoteNode.getWorkingAddress() +
          "\n\tname space = " + strNameSpace +
          "\n \n");
        return false;
      } // catch
    } else {
      return false;
    } // if
    this.updateMemberVars(strNameSpace);
    return true;
  }

  /**
   * Queries the remote system for the the requested WBEM association class and
   * returns an Enumeration to the response received.
   *
   * @param strWbemAssociationClass The WBEM association class for which a
   * response is desired.
   *
   * @return An Enumeration of the association instances, null if there are none or on trouble.
   */
  public Enumeration getAssociationReferences(String strWbemAssociationClass) {
    if (m_MxWBEMConnect == null) {
      return null;
    } // if
    CIMObjectPath aCIMObjectPath = null;
    aCIMObjectPath = isWBEMQueryOK(strWbemAssociationClass);
    if (aCIMObjectPath == null) {
      return null;
    } // if
    Enumeration enumAssociation = null;
    try {
      // The flags differ from the plain instance query, so association instances are requested
      // with class origin rather than local-only properties.
      enumAssociation = m_MxWBEMConnect.getConnectHandle().enumerateInstances(aCIMObjectPath, true, false, true, false, null);
    } // try
    catch(CIMException cimException) {
      debugOut.error(
        "\nQueryRemoteWBEMNode::getAssociationReferences - CIMException" +
        "\n\tWBEM class = " + strWbemAssociationClass +
        "\n \n");
      return null;
    }
    // An empty result returns null rather than an empty enumeration, so callers must null-check
    // instead of only calling hasMoreElements.
    if (! enumAssociation.hasMoreElements()) {
      return null;
    } // if
    return enumAssociation;
  }

  /**
   * Queries the remote system for the the requested WBEM class and
   * returns an Enumeration to the response received.
   *
   * @param strWBEMClass The WBEM class for which a
   * response is desired.
   *
   * @return An instance of Enumeration that contains the data requested from the remote system.
   */
  public Enumeration getCIMInstance(String strWBEMClass) {
    Enumeration enumInst = null;
    if (m_MxWBEMConnect == null) {
      return null;
    } // if
    try {
      // Unlike getAssociationReferences, this makes no existence probe first, so each call makes
      // one round trip instead of two.
      CIMObjectPath aCIMObjectPath = new CIMObjectPath(strWBEMClass, m_strWbemNameSpace);
      enumInst = m_MxWBEMConnect.getConnectHandle().enumerateInstances(aCIMObjectPath, true, true, false, false, null);
      if (! enumInst.hasMoreElements()) {
        return null;
      } // if
    } // try
    catch(CIMException aCIMException) {
      debugOut.error(
        "\nQueryRemoteWBEMNode::getCIMInstance - CIMException" +
        "\n\tWBEM class = " + strWBEMClass +
        "\n \n");
      return null;
    } // catch
    return enumInst;
  }
  /**
   * Brings back a String value with the NameSpace the objects
   * being queried.
   *
   * @return A String value = the NameSpace for the objects
   * being queried.
   */
  public String getWBEMNameSpace() {
    return m_strWbemNameSpace;
  }

  /**
   * Gives you the power to re-direct this class so you can access another
   * NameSpace location on the remote host.
   *
   * @param strNameSpace  The NameSpace location you want to access.
   *
   * @return boolean, false if trouble occurs, otherwise true.
   */
  public boolean changeWBEMNameSpace(String strNameSpace) {
    if (m_MxWBEMConnect == null || strNameSpace == null) {
      return false;
    } // if
    if(!m_MxWBEMConnect.changeNamespace(strNameSpace)) {
      return false;
    } // if
    // The namespace is re-read from the connection rather than copied from the argument, so any
    // normalisation the connection applies is kept.
    m_strWbemNameSpace = m_MxWBEMConnect.getNamespace();

    return true;
  }
  /**
   * Brings back the CIMClient to the current remote location being queried.
   *
   * @return An instance of CIMClient set up a connection to a remote location.
   */
  public CIMClient getCIMClientHandle() {
    if (m_MxWBEMConnect != null) {
      return m_MxWBEMConnect.getConnectHandle();
    } // if

    return null;
  }

  /**
   * Extracts data from the Enumeration passed into this function.  This
   * Enumeration is a response to a query to the remote system.  The function
   * extracts a property value from the response.
   *
   * @param enumCIMInstance CIMInstance instance sent from the remote
   * system in reponse to a query
   *
   * @param String strPropertyName The name of the property to query.
   *
   * @return A string value representing the property being queried, null if trouble
   */
  public String getCIMValue(Enumeration enumCIMInstance, String strPropertyName) {
    // Each call consumes one instance from the enumeration, so repeated calls walk through the
    // instances in turn.
    if (! enumCIMInstance.hasMoreElements()) {
      return null;
    } // if
    CIMInstance aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();
    if (aCIMInstance == null) {
      return null;
    } // if
    CIMProperty aCIMProperty = aCIMInstance.getProperty(strPropertyName);
    // A missing property or null value yields null, the same as getCIMValueByRef.
    if (aCIMProperty == null || aCIMProperty.getValue() == null) {
      return null;
    } // if
    return new String(aCIMProperty.getValue().toString());
  }

  /**
   * Follows the association reference of the next instance in the Enumeration,
   * fetches the referenced instance from the remote system and returns the
   * requested property value of it.
   *
   * @param String strAssociationRefType Specifies the association type reference
   * to a target entity of interest for the query.
   *
   * @param String strPropertyName The name of the property to query.
   *
   * @return A string value representing the property being queried.  A null represents
   * trouble.
   */
  public String getCIMValueByRef(Enumeration enumCIMInstance, String strAssociationRefType, String strPropertyName) {
    CIMInstance aCIMInstance = null;
    String strValue = null;

    // This does not check hasMoreElements first, so an exhausted enumeration throws instead of
    // returning null.
    aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();
    if (aCIMInstance == null) {
      return null;
    } // if
    CIMProperty aCIMProperty = aCIMInstance.getProperty(strAssociationRefType);
    try {
      CIMValue aCIMValue = aCIMProperty.getValue();
      CIMObjectPath aCIMObjectPath = (CIMObjectPath) aCIMValue.getValue();
      // The reference's own namespace is overwritten with this object's namespace, so through a
      // WMI proxy the prefixed namespace is used.
      aCIMObjectPath.setNameSpace(m_strWbemNameSpace);
      aCIMInstance = getCIMClientHandle().getInstance(aCIMObjectPath, false, false, false, null);
      aCIMProperty = aCIMInstance.getProperty(strPropertyName);
      if (aCIMProperty == null) {
        return null;
      } // if
      aCIMValue = aCIMProperty.getValue();
      strValue = new String(aCIMValue.toString());
    } // try
    catch(NullPointerException nex) {
      debugOut.error(
        "\nQueryRemoteWBEMNode::getCIMValueByRef - NullPointerException" +
        "\n\tassoc ref type = " + strAssociationRefType +
        "\n\tproperty name  = " + strPropertyName +
        "\n \n");
      return null;
    } // catch
    catch(CIMException cimex) {
      debugOut.error(
        "\nQueryRemoteWBEMNode::getCIMValueByRef - CIMException" +
        "\n\tassoc ref type = " + strAssociationRefType +
        "\n\tproperty name  = " + strPropertyName +
        "\n \n");
      return null;
    } // catch

    return strValue;
  }
}
