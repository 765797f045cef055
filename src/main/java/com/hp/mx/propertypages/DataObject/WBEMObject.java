package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.Connection.WBEMConnection;
import com.hp.mx.propertypages.Connection.WMIConnection;
import com.hp.mx.propertypages.Connection.XMLConnection;
import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Locale;
import java.util.Vector;

/**
  * The WBEMObject<br>
  * Base DataObject for WBEM access, holding the namespace, class or query and the connection
  * (WMI for local access, XML otherwise).<br>
  **/

public class WBEMObject extends DataObject {
 /**
  * namespace and access stay null unless a constructor that takes them is used.
  */
 String namespace=null;
 String access=null;
 String accessType;
 String[] keynames;
 String[] associations;
 WBEMConnection m_connect;
 WBEMObject reference;
 String primaryKeys[];
 int objectProxy;
 boolean local=false;
 boolean flushCache=false;
 int port;
 String targetName;
 logger log;
 Locale locale;
 XMLTargetNode m_targetNode;

 /**
  * The no-argument constructor creates no connection; setConnection must be called before
  * getPrimaryKeys or any other use of m_connect.
  */
 public WBEMObject() {log=new logger();}

 public String getNamespace(){ return namespace; }
 public String getClassname(){ return access; }
 public void setAccessType(String accessType) { 
   log.debug("WBEMObject::setAccessType::setting access type to ", accessType);
   this.accessType=accessType; 
 }

 /**
  * Opens the connection and registers the class or query; accessType must be set first, as it is
  * compared without a null check.
  */
 protected void setConnection(XMLTargetNode targetNode, String namespace, boolean local,boolean flushCache, Locale locale) {
   this.local=local;
   this.locale=locale;
   m_targetNode=targetNode;
   // Local requests go through WMI and others through XML to the target node; only the XML
   // connection can have its cache flushed.
   if(local) {
     log.debug("501007", "");
    m_connect=new WMIConnection();
   } else {
     log.debug("501008", new String(targetName+":"+namespace));
     m_connect=new XMLConnection(targetNode,namespace,locale);
     if(flushCache)
       m_connect.flushCache();
   }
   // The system must be connected before setClass or setQuery is called on it.
   m_connect.connectSystem();
   // CLASS, REFERENCE and ASSOCIATION share setClass, with the kind passed along; any other
   // accessType leaves objectProxy unchanged.
   if(accessType.equals("CLASS") || accessType.equals("REFERENCE") || accessType.equals("ASSOCIATION")){
     log.debug("WBEMObject::setConnection::CLASS/REFERENCE/ASSOCIATION::", new String(accessType+"::"+namespace+":"+access));
     objectProxy=m_connect.setClass(namespace, access, accessType);
   } else if(accessType.equals("QUERY")) {
     log.debug("WBEMObject::setConnection::QUERY:", new String(namespace+":"+access));
     // objectProxy holds the handle returned by the connection for the registered query.
     objectProxy=m_connect.setQuery(namespace, access);
     log.debug("WBEMObject::setConnection::QUERY:", (new Integer(objectProxy)).toString());
   }
 }

   /**
   * Constructor
   * @param targetNode is the target node to connect to
   * @param namespace is the WBEM namespace queried
   * @param local defines if the request is for the local system via WMI
   * @param locale the locale of the user interface
   **/
 public WBEMObject(XMLTargetNode targetNode, String namespace, boolean local, Locale locale) {
  // Chooses the connection type but does not connect; the namespace passed here is what
  // getNamespace returns.
  this.local=local;
  this.locale=locale;
  m_targetNode=targetNode;
  this.namespace=namespace;
  log=new logger();
  log.debug("WBEMObject::Constructor::", targetName);
  if(local) {
    log.debug("501007", "");
    m_connect=new WMIConnection();
  } else {
    log.debug("WBEMObject::RemoteConnection::", new String(targetName+":"+namespace));
    m_connect=new XMLConnection(targetNode, namespace, locale);
  }
 }

    /**
   * Constructor
   * @param targetNode is the target node to connect to
   * @param namespace is the WBEM namespace queried
   * @param local indicates if the retrieval is on the local machine or a target machine
   * @param access is the class or query to access
   * @param locale the locale of the user interface
   **/
 public WBEMObject(XMLTargetNode targetNode, String namespace, boolean local, String access, Locale locale) {
   // This constructor does not set this.local, so the field keeps its default of false even when
   // local is true.
   this.namespace=namespace;
   this.access=access;
   m_targetNode=targetNode;
   this.locale=locale;
   log=new logger();
   if(local) 
     m_connect=new WMIConnection();
   else
     m_connect=new XMLConnection(targetNode,namespace,locale);
 }


  /**
   * Constructor
   * @param targetNode is the target node to connect to
   * @param namespace is the WBEM namespace queried
   * @param local indicates if the retrieval is on the local machine or a target machine
   * @param access is the class or query to access
   * @param accessType is the kind of access, such as CLASS, REFERENCE, ASSOCIATION or QUERY
   * @param locale is the locale of the user interface
   **/
 public WBEMObject(XMLTargetNode targetNode, String namespace, boolean local, String access,String accessType, Locale locale) {
   // Only the fields are set and the connection object created; connectSystem is not called here.
   this.namespace=namespace;
   this.access=access;
   this.accessType=accessType;
   m_targetNode=targetNode;
   this.locale=locale;
   log=new logger();
   if(local) 
     m_connect=new WMIConnection();
   else
     m_connect=new XMLConnection(targetNode,namespace,locale);
 }

   /**
   * Constructor
   * @param targetNode is the target node to connect to
   * @param namespace is the WBEM namespace queried
   * @param local indicates if the retrieval is on the local machine or a target machine
   * @param access is the class or query to access
   * @param accessType is the kind of access, such as CLASS, REFERENCE, ASSOCIATION or QUERY
   * @param reference is a related WBEMObject for this request
   * @param locale is the locale of the user interface
   **/
 public WBEMObject(XMLTargetNode targetNode, String namespace, boolean local, String access,String accessType,WBEMObject reference, Locale locale) {
   // Same as the previous constructor, also storing the related WBEMObject given as reference.
   this.namespace=namespace;
   this.access=access;
   this.accessType=accessType;
   this.reference=reference;
   m_targetNode=targetNode;
   this.locale=locale;
   log=new logger();
   if(local) 
     m_connect=new WMIConnection();
   else
     m_connect=new XMLConnection(targetNode,namespace,locale);
 }

 public String dumpObject() {return("");}

 /**
  * Requires m_connect, so the object must have been built by a constructor that creates a
  * connection or had setConnection called.
  */
 public String[] getPrimaryKeys(){
   String[] retval=m_connect.getPrimaryKey();
   return(retval);
 }

   /**
   * Per the abstract description for all presentation and DataObjects, compose will walk through
   * the datapresentationlist and assemble a datapresentationlist that is associated with this
   * presentation or DataObject.
   * Likely to be missing next and sub pointers after this, they must be validated by this function
   * before the composition is considered valid.
   **/
 public void compose(datapresentationlist value) {
 }

 public Vector doGet() {
   return(new Vector());
 }

 public String doPost(int element) {
   return(new String());
 }
 
}
