package com.hp.mx.nodesecurity;

import java.io.Serializable;

/**
 * The MxDefaultCredential class holds the default login information for an associated 
 * script or app template for NodeManager 
 */
public class MxDefaultCredential implements Serializable, Comparable{

  /**
   * DEFAULT_NODE_BASE is a posible value for the default node
   */
  public static final String DEFAULT_NODE_BASE = "@default";

  /**
   * DEFAULT_NODE is the name of the first default node
   */
  public static final String DEFAULT_NODE = DEFAULT_NODE_BASE+"1";

  /**
   * The target node of this credential
   */
  protected String m_targetnode =  DEFAULT_NODE;

  /**
   * The protocol to be used by the target node
   */
  protected String m_protocol = "";

  /**
   * The username to use for the login
   */
  protected String m_username = DEFAULT_NODE;

  /**
   * The default node's password.
   */
  protected String m_password = DEFAULT_NODE;

  /**
   * The initial id (1),(2),(3) of the default node
   */
  protected String m_defaultId = "1";

  

  /**
   * @return the default node's id, (1),(2),(3)
   */
  public String getDefaultId(){
    return m_defaultId;
  }

  /**
   * @param defaultId sets the id (1),(2),(3)
   */
  public void setDefaultId(final String defaultId){
    m_defaultId = defaultId;
  }
  
  public MxDefaultCredential(){
    
  }

  /**
   * Creates a credential with the given information.
   * @param protocol   used to login to a node (ie http, telnet)
   * @param username   user name to be used to login
   * @param password  login password
   */
  public MxDefaultCredential(final String protocol, 
                             final String username,
                             final String password){
    // A null protocol throws NullPointerException. The protocol is stored in lowercase, e.g.
    // "HTTP" becomes "http".
    m_protocol = protocol.toLowerCase();
    m_username = username;
    m_password = password;

  }

  /**
   * Creates a credential with the given information.
   * @param nodeId     id of the default node, appended to DEFAULT_NODE_BASE.
   * @param protocol   used to login to a node (ie http, telnet)
   * @param username   user name to be used to login
   * @param password  login password
   */
  public MxDefaultCredential(final String nodeId,
                             final String protocol,
                             final String username,
                             final String password){
    
    // The id builds the target name, e.g. nodeId "2" gives "@default2" with default id "2".
    m_defaultId=nodeId;
    m_targetnode=DEFAULT_NODE_BASE+nodeId;
    m_protocol = protocol.toLowerCase();
    m_username = username;
    m_password = password;

  }

  

  /**
   * Sets the login protocol
   * @param protocol the login protocol to use
   */
  public void setProtocol(String protocol){
    m_protocol = protocol.toLowerCase();
  }

  /**
   * Sets the username to use for this crdential
   * @param username the username for the login
   */
  public void setUsername(String username){
    // Null is ignored, and the previous username is kept.
    if(username!=null)
      m_username = username;
  }

  /**
   * Sets the password for this credential
   * @param password the login password for this credential
   */
  public void setPassword(String password){
    // Null is ignored, and the previous password is kept.
    if(password!=null)
      m_password = password;
  }

  /**
   * Gets the login protocol for this credential
   * @return the protocol
   */
  public String getProtocol(){
    return m_protocol;
  }

  /**
   * Gets the username for this credential
   * @return the username
   */
  public String getUsername(){
    return m_username;
  }

  /**
   * Gets the password for this credential
   * @return the password
   */
  public String getPassword(){
    return m_password;
  }

  /** Gets the target node for this credential
   *
   *  @return the target node
   */
  public String getTargetNode(){
    return m_targetnode;
  }



  public String toString(){
    
    // The password is masked, e.g. "@default1::http::admin::***".
    StringBuffer sb = new StringBuffer(50);
    sb.append(m_targetnode);
    sb.append("::");
    sb.append(m_protocol);
    sb.append("::");
    sb.append(m_username);
    sb.append("::***");
    return sb.toString();
  }

  /**
   *  Compares this Credential with the passed credential
   *
   *  @param obj   The credential to compare
   *
   *  @throws ClassCastException If the passed Object is not a
   *  MxDefaultCredential type
   *
   *  @return If this credential's target node is a default node, the order is based on
   *  the numeric default ids, ascending.  Otherwise the target node names are compared
   *  alphabetically, ascending.
   */
  public int compareTo(Object obj) throws ClassCastException{

    if(obj instanceof MxDefaultCredential){

      MxDefaultCredential cmpObj = (MxDefaultCredential)obj;
      // Numeric ordering applies only when both targets start with "@default". It compares
      // m_defaultId, not the suffix of the target name.
      if(m_targetnode.startsWith(DEFAULT_NODE_BASE)
         && cmpObj.getTargetNode().startsWith(DEFAULT_NODE_BASE)){
        int myId=0;
        int cmpId=0;
        try{
          // A non-numeric id counts as 0, so "x" compares equal to "0".
          myId=Integer.parseInt(m_defaultId);
        }catch(NumberFormatException ex){
          //catch to allow the comparison to continue
        }
        try{
          cmpId=Integer.parseInt(cmpObj.getDefaultId());
        }catch(NumberFormatException ex){
          //catch to allow the comparison to continue
        }
        // Compared as numbers, so "10" sorts after "2", unlike string order.
        if(myId < cmpId)
          return -1;
        else if(   myId == cmpId)
          return 0;
        else
          return 1;
      }else{
        // If either target is not a default node, the names are compared with case-sensitive
        // String.compareTo.
        return m_targetnode.compareTo(cmpObj.getTargetNode());
      }
    }else{
      // A null argument fails instanceof and then throws NullPointerException at getClass, not
      // ClassCastException.
      throw new ClassCastException(obj.getClass().getName());
    }
  }

}
