package com.hp.mx.nodesecurity;

import com.hp.mx.core.nodemanager.MxNode;

import java.io.Serializable;

/**
 * The MxCredential class holds all the information required to log in to a
 * device
 */
public class MxCredential extends MxDefaultCredential implements Serializable {

  private String portNo="";
  private String nodeNoPort="";
  private String guid="";
  private String certName="";
  public static final String NODE_PORT_SEPARATOR = ":";

  /**
   * Username and password get the default-node placeholder. The target node keeps the inherited
   * DEFAULT_NODE value.
   */
  public MxCredential(){
    m_username = DEFAULT_NODE;
    m_password = DEFAULT_NODE;
  }

  /**
   * Create a new credential for the named node and protocol using the specified username
   * and password.
   * @param targetNode must be in node or node:port format if port differs from default.
   * @param protocol the login protocol, must not be null
   */
  public MxCredential(String targetNode,
                      String protocol,
                      String username,
                      String password) {
    this(targetNode, protocol, username, password, null, null);
  }
  
  /**
   * Create a new credential for the named node and protocol using the specified username
   * and password.
   * @param targetNode must be in node or node:port format if port differs from default.
   * @param protocol the login protocol, must not be null
   * @param guid can be null
   */
  public MxCredential(String targetNode,
                      String protocol,
                      String username,
                      String password,
                      String guid) {
    this(targetNode, protocol, username, password, guid, null);
  }
  
  /**
   * Create a new credential for the node and protocol using the specified username
   * and password. The node's standard device name and GUID are used.
   * @param targetNode
   * @param protocol the login protocol, must not be null
   * @param certName the client certificate name, can be null
   */
  public MxCredential(MxNode targetNode,				
		  String protocol,
		  String username,
		  String password,
		  String certName) {
	  
	  // targetNode and its GUID must not be null. A ':' in the device name is split off as a port.
	  this(targetNode.getDeviceNameStandard(),
			  protocol,
			  username,
			  password,
			  targetNode.getGUID().toString(),
			  certName);
  }

  /**
   * Create a new credential for the node and protocol using the specified username
   * and password.
   * @param targetNode must be in node or node:port format if port differs from default.
   * @param protocol the login protocol, must not be null
   * @param guid can be null
   * @param certName the client certificate name, can be null
   */
  public MxCredential(String targetNode,
                      String protocol,
                      String username,
                      String password,
                      String guid,
                      String certName) {

    // Checked only when assertions are enabled. Otherwise a null protocol throws
    // NullPointerException at toLowerCase below.
    assert protocol!=null;

    //Set the port and node fields
    setTargetNode(targetNode);
    
    m_protocol = protocol.toLowerCase();

    m_username = username;
    m_password = password;
    setGuid(guid);
    setCertName(certName);
  }

  /** Sets the target MxNode using the specified String name.
   * @param node The name of the node. The node name should contain the port number.
   */
  public void setTargetNode(String node) {

    //Set the target node
    m_targetnode = node;

    //If the name is a device and contains a port number
    int pos = m_targetnode.indexOf(NODE_PORT_SEPARATOR);
    // Splits at the first ':', e.g. "host:8080" gives node "host" and port "8080". "host:" gives
    // an empty port.
    if(pos!=-1){
      //Set the port and node fields
      portNo = m_targetnode.substring(pos+1, m_targetnode.length());
      nodeNoPort = m_targetnode.substring(0, pos);
    }else{
      //Set the port and node fields
      portNo = "";
      // With no separator, any port set earlier is cleared.
      nodeNoPort = m_targetnode;
    }
  }
  
  public String getPortNumber(){
	  return portNo;
  }
  
  /**
   * Returns the display name of the target node WITHOUT the port number (will need to be combined with
   * a port from the port object for login attempts).
   */
  public String getTargetNodeNoPort(){
	  return nodeNoPort;
  }
  
  public void setPortNumber(String portNo){
	  assert portNo!=null;
	  this.portNo=portNo;
	  // If both the port and the node are empty, m_targetnode is left unchanged.
	  if(portNo.length()>0 && nodeNoPort.length()>0){
		  m_targetnode=nodeNoPort+NODE_PORT_SEPARATOR+portNo;
	  }else if(nodeNoPort.length()>0){
		  m_targetnode=nodeNoPort;
	  }
  }

  /**
   * Sets the targetNode name (name of node EXCLUDING the port number)
   * @param nodeWithoutPort
   */
  public void setTargetNodeNoPort(String nodeWithoutPort){
	  // m_targetnode is rebuilt from the stored port, e.g. port "443" and node "hostB" give
	  // "hostB:443".
	  nodeNoPort=nodeWithoutPort;
	  if(portNo.length()>0){
		  m_targetnode=nodeNoPort+NODE_PORT_SEPARATOR+portNo;
	  }else{
		  m_targetnode=nodeNoPort;
	  }
  }

  /**
   * Returns the guid, or an empty string if none was set.
   */
  public String getGuid(){
    return guid;
  }

   /**
   * Sets the guid; null is stored as an empty string.
   */
  public void setGuid(String id){
    // Null is stored as "" so getGuid never returns null.
    guid = id==null?"":id;
  }

  /** Get the client certificate name, or an empty string if none was set.
   */
  public String getCertName(){
    return certName;
  }

  /** Set the client certificate name; null is stored as an empty string.
   */
  public void setCertName(String name){
    certName = name==null?"":name;
  }

}
