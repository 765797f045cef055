package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * WbemMSCSWindows2003 - Determines if node is a MSCS cluster node/member on Windows 2003.
 * Use WBEM APIs.
 */

public class WbemMSCSWindows2003 implements AnyWbemClusterAlgorithmIfc {

  private static DebugSubsystem debugOut = new DebugSubsystem (
                                    WbemMSCSWindows2003.class);
   
  private String m_strClusterName = null;
  private String m_strClusterStatus = null;
  private Vector m_vectorCIMInstance = null;
    
  /**
   * Creates a new instance of WbemMSCSWindows2003
   */
  public WbemMSCSWindows2003() {
      m_strClusterName = null;
      m_strClusterStatus = null;
      m_vectorCIMInstance = null;
  }
 
  /**
   * Copies an Enumeration of CIMInstance objects into a Vector, so that
   * the instances can be enumerated more than once.
   * Both the Enumeration and the Vector refer to the same underlying members.
   * 
   * @param enumSrc Enumeration of CIMInstance objects to add
   */
    private void copyEnumerationOfCIMInstance(Enumeration enumSrc) 
    {
        // A null source leaves any earlier copy in place, so a later getEnumerationOfCIMInstance
        // can still return instances from a previous call.
        if (enumSrc == null) {
            return;
        }
        // The vector is replaced rather than cleared, so each call starts a fresh copy that holds
        // only this source's elements.
        m_vectorCIMInstance = new Vector();
        while (enumSrc.hasMoreElements())
        {
            m_vectorCIMInstance.add(enumSrc.nextElement());
        }            
    }
  
  /**
   * Gets a fresh Enumeration over the copied CIMInstance objects.
   * 
   * @return Enumeration of CIMInstance objects, or null if there are none.
   */
    private Enumeration getEnumerationOfCIMInstance() 
    {
        // An empty copy is reported as null, so callers treat "no associations" the same as "no
        // copy made".
        if ( ( m_vectorCIMInstance != null ) && ( m_vectorCIMInstance.size() > 0 ) )
        {
            // Each call returns a new Enumeration over the same vector, which lets the cluster
            // check and then the member check each walk the instances from the start.
            return m_vectorCIMInstance.elements();
        }
        else
        {
            return null;
        }
    }
    
  /**
   * Obtains a node name from WBEM propertyName response CIMInstance.
   * 
   * @param Instance of MSCluster_ClusterToNode from Association.getAssociationReferences().
   * @return the name taken from the last quoted part of the property value, or null if the value is missing
   */
    private String findClusterOrMemberName(CIMInstance aCIMInstance, String strPropertyName)
    {
        CIMValue aCIMValue = null;
        String strCIMValue = null;
        int nStrLen = 0;
        int nBeginIdx = -1;
        // A missing property gives a null aCIMProperty, and the getValue call below then falls
        // into the NullPointerException handler and yields null.
        CIMProperty aCIMProperty = aCIMInstance.getProperty(strPropertyName); 
        try
        {
            aCIMValue = aCIMProperty.getValue();
            if ((aCIMValue == null) || (aCIMValue.getValue() == null))
            {
                return null;
            }
            strCIMValue = aCIMValue.toString();
            nStrLen = strCIMValue.length();
            // The search starts at length-2 so that a closing quote in the last position is
            // skipped and the opening quote of the last quoted part is found. For example, with a
            // value ending in Name="node1", it finds the quote before node1 and keeps node1.
            nBeginIdx = strCIMValue.lastIndexOf('"', (nStrLen-2));
            // When there is no such quote, the whole string form of the value is returned
            // unchanged.
            if ( (nBeginIdx > -1 ) && ((nBeginIdx+1) < nStrLen) )
            {    
                strCIMValue = strCIMValue.substring(nBeginIdx+1, (nStrLen-1));
            } 
            return strCIMValue;  
        }
        catch (java.lang.NullPointerException nex)
        {
            return null;
        }       
    }  
  
  /**
   * Determines if a node is the cluster node itself.
   * 
   * @param Instance of MSCluster_ClusterToNode from Association.getAssociationReferences().
   * @return true if clustername is node itself, otherwise false
   */
    private boolean isThisClusterNode(MxNode node, Enumeration enumCIMInstance)
    {
       CIMInstance aCIMInstance = null;
       String strNodeDNSName = null;
       String strClusterName = null;
       // Only the first association instance is looked at, because its Antecedent names the
       // cluster. m_strClusterName is set as a side effect even when the result is false, and
       // getClusterName and the member message rely on that.
       if (enumCIMInstance.hasMoreElements())
        {
            aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();                      
            m_strClusterName = findClusterOrMemberName(aCIMInstance, "Antecedent");
            if (m_strClusterName == null)
            {
                return false;
            }
            strNodeDNSName = node.getDeviceNameStandard().toLowerCase();
            strClusterName = m_strClusterName.toLowerCase();
            // A node whose standard name equals the cluster name, or is a fully qualified DNS name
            // whose first label is the cluster name, counts as a match.
            if (strNodeDNSName.equals(strClusterName) || strNodeDNSName.startsWith(strClusterName + "."))
            {
                return true;
            }
        }
      return false;
    }
    
  /**
   * Determines if a node is a member node, being monitored by QueryRemoteWBEMNodes
   * as a cluster.
   * 
   * @param Instance of MSCluster_ClusterToNode from Association.getAssociationReferences().
   * @return true if nodename is a member of the cluster, otherwise false
   */
    private boolean isThisMemberNode(MxNode node, Enumeration enumCIMInstance)
    {
       CIMInstance aCIMInstance = null;
       String strNodeDNSName = null;
       String strMemberName = null;
       // Every instance is scanned, including the first one that isThisClusterNode already
       // consumed, so the caller has to pass in a fresh enumeration.
       while (enumCIMInstance.hasMoreElements())
        {
            aCIMInstance = (CIMInstance) enumCIMInstance.nextElement();
            strMemberName = findClusterOrMemberName(aCIMInstance, "Dependent");
            if (strMemberName == null)
            {
                continue;
            }
            strNodeDNSName = node.getDeviceNameStandard().toLowerCase();
            strMemberName = strMemberName.toLowerCase();
            // Case-insensitive substring rule: the node's name only has to contain the member
            // name.
            if (strNodeDNSName.indexOf(strMemberName) != -1)
            {
                return true;
            }
      } 
      return false;
    }      

  //------------------------------ implementation ------------------------------
    
  /**
   * Determines the type of WBEM cluster solution for a node.
   * 
   * @param node representing system to test.
   * @param aQueryRemoteWBEMNode a WBEM connection to a system, has name of namespace.
   * @return 1 for a cluster node, 2 for a cluster member, 0 if not clustered.
   */
   public int isNodeThisClusterType(MxNode node, QueryRemoteWBEMNode aQueryRemoteWBEMNode)
    {
        Enumeration enumAssociation = null;
        enumAssociation =
        aQueryRemoteWBEMNode.getAssociationReferences("MSCluster_ClusterToNode");
        if (enumAssociation == null ) 
        {
           return 0;
        }
        // The association enumeration can be walked only once, so it is copied to allow the two
        // separate passes below.
        copyEnumerationOfCIMInstance(enumAssociation);
        enumAssociation = getEnumerationOfCIMInstance();
        if (enumAssociation == null)
        {
           return 0;
        }
        // The cluster test runs before the member test. A node that matches the cluster name is
        // reported as 1 even if it also appears as a Dependent.
        if (isThisClusterNode(node, enumAssociation ))
        {
           System.out.println("(Windows2003 Cluster Node) - cluster = "+node.getDeviceNameStandard()+ "  IP = "+node.getIPAddress(0));
           return 1;
        }
        // A fresh enumeration is needed here because isThisClusterNode has already advanced the
        // previous one.
        enumAssociation = getEnumerationOfCIMInstance();
        if (isThisMemberNode(node, enumAssociation ))
        {
           // m_strClusterName was set by isThisClusterNode, so this message shows the first
           // instance's Antecedent name.
           System.out.println("(Windows2003 Cluster Member) - member = "+node.getDeviceNameStandard()+ "  IP = " + node.getIPAddress(0) +
                    " to cluster = "+ m_strClusterName ) ; 
           return 2;
        }
        return 0;
    }
    
   /**
    * Obtains cluster name.
    */
    public String getClusterName()
    {
        return m_strClusterName;
    }
    
    /**
     * Gets this cluster type.
     */
    public String getClusterType() 
    {
        return "MSCS";
    }
    
    /**
     * Obtains cluster status.
     *  
     * NOTE: not implemented yet.
     */    
    public String getClusterStatus()
    {
        // Nothing in this class ever assigns m_strClusterStatus, so this returns null.
        return m_strClusterStatus;
    }
    
} //end class
