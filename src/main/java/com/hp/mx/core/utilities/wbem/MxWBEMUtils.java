/*
 * Builds and tests WBEM connections to managed nodes by filling an MxWBEMConnect with the target
 * address, namespace, port, credential and proxy settings, then probing the CIM server with
 * checkClassNames, getInstances or checkAuthorization. Settings come either from management path
 * objects kept by MpoController (a CIMOMMRO managing a node and the CIMOMMAO it points to) or from
 * a credential list supplied by the caller. The lookup helpers filter a node's hosted or managing
 * paths by port, namespace, agent LUID, class name or profile, and the connect methods use them to
 * pick a path. Proxy decisions resolve WMI proxy records to nodes through MxNodeController and
 * compare GUIDs. The only per-instance state is a node access controller cached by
 * getNodeWBEMCredential.
 */
package com.hp.mx.core.utilities.wbem;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxWMIProxyController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MpoCIMOMProfiles_t;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

public class MxWBEMUtils implements MxWBEMConstants_t, MpoCIMOMProfiles_t{
 static ResourceBundle res = ResourceBundle.getBundle ("com.hp.mx.core.utilities.wbem.wbem");
  public static DebugSubsystem DEBUG = new DebugSubsystem( MxWBEMUtils.class, "WBEM/WMI debugs ");
  /**
   * Null until getNodeWBEMCredential obtains it from MxNodeAccessControllerFactory, then reused by
   * later calls on this instance; if the factory fails it stays null and the next call tries
   * again.
   */
  private MxNodeAccessController ourNodeAccessController = null;
  // profile names that are reported by getRegisteredProfiles
  private static final String[] asProfiles = {"Array", "Switch", "Storage Library", "FC HBA", "Server"};
  
  /**
   * Uses the credential stored on the MRO; same as the four-argument form with useMAOCredential
   * false.
   */
  public boolean connectToCIMOMByMRO(MxNode curNode, CIMOMMRO cimommro, MxWBEMConnect wbemConnect){
 	  boolean ret = false;
 	  
 	  ret = connectToCIMOMByMROInternal(curNode, cimommro, wbemConnect, false);
 	  
 	  return ret;
   }

  /**
   * With useMAOCredential true the credential is read from the MAO that hosts the path instead of
   * from the MRO, while address, port, namespace and proxy are still taken from the MRO and its
   * MAO.
   */
  public boolean connectToCIMOMByMRO(MxNode curNode, CIMOMMRO cimommro, MxWBEMConnect wbemConnect, boolean useMAOCredential){
 	  boolean ret = false;
 	  
 	  ret = connectToCIMOMByMROInternal(curNode, cimommro, wbemConnect, useMAOCredential);
 	  
 	  return ret;
   }
   
   /**
    * Fills wbemConnect from the MRO and its MAO, then lets checkClassNames on the MRO's namespace
    * decide the result. The caller's wbemConnect keeps every setting written here, even when the
    * probe fails, so a later call must overwrite them all. Returns false on a null MRO, a missing
    * credential or an MxWBEMException from the probe.
    */
   private boolean connectToCIMOMByMROInternal(MxNode curNode, CIMOMMRO cimommro, MxWBEMConnect wbemConnect, boolean useMAOCredential){
      final String METHOD_NAME = "MxWBEMUtils:connectToCIMOMByMRO(curnode, cimommro, wbemconnect)";
      DEBUG.enter("MxWBEMUtils:connectToCIMOMByMRO(curnode, cimommro, wbemconnect)" );

      CIMOMMAO cimommao = null;
      boolean isConnectionOk = false;
      String namespace = null;
      String nodeip = null;
      String cimomType = null;
      String csPath = null;

      if (null == cimommro ) {
           DEBUG.error("   cimommro is null ");
           return false;
      }
      
      // The MRO's agent object is cast to CIMOMMAO, so every MRO passed here is expected to point
      // at a CIM agent; its type, port and protocol drive the rest of the setup.
      cimommao = (CIMOMMAO) cimommro.getMao();
      namespace = cimommro.getNameSpace();
      
      cimomType = cimommao.getMaoType();

           String certName = null;

	 // The working address is preferred; the standard device name is the fallback for nodes that
	 // have no address recorded.
	 nodeip = curNode.getWorkingAddress();
	 if ( null == nodeip ) {
		 nodeip = curNode.getDeviceNameStandard();
	 }
	 wbemConnect.setManagedSystem(nodeip);

	 wbemConnect.setNamespace(namespace);
         wbemConnect.setPort(cimommao.getPortNumber(), cimommao.getProtocol());

           MxCredential nodeCred = null;

           if (useMAOCredential) {

        	 nodeCred = cimommao.getNodeCredential();
           } else {

        	 nodeCred = cimommro.getNodeCredential();
           }

           // Without a credential no connection is attempted, and wbemConnect keeps only the
           // address, namespace and port already written.
           if ( null == nodeCred ) {
                  DEBUG.panic(" ????---???? Node credential for node="+nodeip+", with CIMMAO node="+ cimommao.getIPAddress() + ", port=" +cimommao.getPortNumber() + ", ns=" + namespace+ " gets back from MRO is NULL!");
                  return false;
           }

           certName = nodeCred.getCertName();
	 wbemConnect.setCertName(certName);
	 
	 wbemConnect.setUser(nodeCred.getUsername());
	 
	 String nodePW = nodeCred.getPassword();
	 wbemConnect.setPasswd(nodePW);
	 if (certName != null && !certName.equals(""))
            DEBUG.fine(" WBEMUtils.connectToCIMOMByMRO  found certificate="+certName +" on port="+wbemConnect.getPort()+" for dev=" + nodeip +" with namespace="+namespace);
	  else
	    DEBUG.fine(" WBEMUtils.connectToCIMOMByMRO  for user="+nodeCred.getUsername() +" on port="+wbemConnect.getPort()+" for dev=" + nodeip +" with namespace="+namespace);

   		// When the agent lives on the managed node itself (same LUID) the server is reached
   		// directly and the proxy is cleared; otherwise requests go through the agent's IP address.
   		if ( cimommao.getNodeLUID() == curNode.getLUID()) { // local node
			wbemConnect.setProxy(null);
			wbemConnect.setIsTrueProxy(false);
	             DEBUG.fine(" WBEMUtils.connectToCIMOMByMRO, no proxy" );
		}else{
			wbemConnect.setProxy(cimommao.getIPAddress());
	         	// Only an agent of type WMI_MAPPER is marked as a true proxy; any other remote
	         	// agent still receives the proxy address but with the flag cleared.
	         	if (cimomType.equals("WMI_MAPPER") )wbemConnect.setIsTrueProxy(true);
				else wbemConnect.setIsTrueProxy(false);
	             DEBUG.fine(" WBEMUtils.connectToCIMOMByMRO, with proxy" );
		}
      
        try {
                // A null class name is passed, so the probe is not tied to one class; an exception
                // from the probe is turned into false instead of being passed on.
                isConnectionOk = wbemConnect.checkClassNames(namespace, null);
        } catch(MxWBEMException e) {
        		DEBUG.fine("   checkClassNames failed on ns="+namespace);
        	DEBUG.exit("MxWBEMUtils:connectToCIMOMByMRO(curnode, cimommro, wbemconnect)" );
                return false;
        }

    	DEBUG.fine("   checkClassNames() finished on ns="+namespace);
      DEBUG.exit("MxWBEMUtils:connectToCIMOMByMRO(curnode, cimommro, wbemconnect)" );
      return isConnectionOk;
   }
   
   
  /**
   * Tries every MRO on the node whose namespace matches ns, in list order, and stops at the first
   * that connects, leaving that MRO's settings on wbemConnect. When none connects, wbemConnect
   * holds the settings of the last MRO tried. A null or empty MRO list gives false without any
   * attempt.
   */
  public boolean connectToCIMOMByMRO(MxNode curNode, String ns, MxWBEMConnect wbemConnect){
      final String METHOD_NAME = "MxWBEMUtils:connectToCIMOMByMRO(curnode, ns, wbemconnect)";
      DEBUG.enter("MxWBEMUtils:connectToCIMOMByMRO(curnode, ns, wbemconnect)" );
      
      List<CIMOMMRO> cimommros = null;
      
       boolean isConnectionOk = false;
       
       // try every MRO on this namespace until one connects
       cimommros = getCIMOMMROsForNS( curNode, ns); 
       if ( null == cimommros) {
         	DEBUG.finer("   getCIMOMMROsForNS() returns null for ns="+ns);
      	DEBUG.exit("MxWBEMUtils:connectToCIMOMByMRO(curnode, ns, wbemconnect)" );
         	return false;
       }

       for (Iterator<CIMOMMRO> iter=cimommros.iterator(); iter.hasNext();) {
			CIMOMMRO cimommro = iter.next();
			// The three-argument overload is used, so each attempt authenticates with the MRO's
			// own credential and never with the MAO's.
			isConnectionOk = connectToCIMOMByMRO(curNode, cimommro, wbemConnect);
			if (isConnectionOk) {
				DEBUG.fine("   connect to CIMOMMRO for ns="+ns+ " successfully");
				break;
			}
			DEBUG.fine("   connect to CIMOMMRO for ns="+ns+ " failed");
		}
		
      return isConnectionOk;
   }
   
  /**
   * Connects with an explicit credential rather than a stored path. Port and namespace must
   * already be set on wbemConnect, because only the managed system, credential and proxy are
   * written here. The probe asks for CIM_ComputerSystem, and an MxWBEMException is turned into
   * false.
   */
  public boolean connectToCIMOM(MxNode curNode, String cimomType, MxCredential nodeCred, MxWBEMConnect wbemConnect){
      final String METHOD_NAME = "MxWBEMUtils:connectToCIMOM(curnode, cimommro, wbemconnect)";
      DEBUG.enter("MxWBEMUtils:connectToCIMOM(curnode, cimommro, wbemconnect)" );

      boolean isConnectionOk = false;
      String nodeip = null;
      String csPath = null;
      String namespace = null;
      nodeip = curNode.getWorkingAddress();
      if ( null == nodeip ) {
            	nodeip = curNode.getDeviceNameStandard();
      }
      wbemConnect.setManagedSystem(nodeip);
       	
      namespace = wbemConnect.getNamespace();
      
      
      if ( null == nodeCred ) {
           DEBUG.panic(" ????---???? Node credential for node="+nodeip+", port=" + wbemConnect.getPort() + ", ns=" + namespace+ " is NULL!");
           return false;
      }

       String certName = nodeCred.getCertName();
       wbemConnect.setCertName(certName);
        wbemConnect.setUser(nodeCred.getUsername());
	wbemConnect.setPasswd(nodeCred.getPassword());

	if (nodeCred.getCertName() != null && !certName.equals(""))
            DEBUG.fine(" WBEMUtils.connectToCIMOM  found certificate="+certName +" on port="+wbemConnect.getPort()+" for dev=" + nodeip +" with namespace="+namespace);
	  else
	    DEBUG.fine(" WBEMUtils.connectToCIMOM for user="+nodeCred.getUsername() +" on port="+wbemConnect.getPort()+" for dev=" + nodeip +" with namespace="+namespace);
   		

      // getWMIProxy returns a record only when the node itself is registered as a WMI proxy, so
      // the connection is pointed at that proxy's IP in that case and goes straight to the node
      // otherwise.
      MxWMIProxy wmiProxy = getWMIProxy(curNode);
 	 if (wmiProxy == null){ // local node
			wbemConnect.setProxy(null);
			wbemConnect.setIsTrueProxy(false);
             DEBUG.fine(" WBEMUtils.connectToCIMOM, no proxy" );
		}else{
	    wbemConnect.setProxy(wmiProxy.getWmiProxyIP());

			// As in the MRO path, only a WMI_MAPPER type marks the proxy as a true proxy.
			if (cimomType.equals("WMI_MAPPER") )wbemConnect.setIsTrueProxy(true);
			else wbemConnect.setIsTrueProxy(false);

             DEBUG.fine(" WBEMUtils.connectToCIMOMByMRO, with proxy" );
		}

         try {
                 isConnectionOk = wbemConnect.checkClassNames(namespace, "CIM_ComputerSystem");
         }catch( MxWBEMException e ) {
        	 DEBUG.fine("   checkClassNames failed on ns="+namespace);
      	DEBUG.exit("MxWBEMUtils:connectToCIMOM(curnode, cimommro, wbemconnect)" );
         	return false;
        }

      	DEBUG.fine("   checkClassNames() finished on ns="+namespace);      		


      DEBUG.exit("MxWBEMUtils:connectToCIMOM(curnode, cimommro, wbemconnect)" );
      return isConnectionOk;
   }   
   
  /**
   * Resolves the name or IP to a node and delegates to the MxNode overload; an unknown node or any
   * MxException gives null.
   */
  public CIMOMMAO getCIMOMMAO(String nodeIPOrName, int port){
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMAO(nodeIPOrName, port)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMAO(nodeIPOrName, port)" );

       List maoList = null;
       CIMOMMAO theCIMOMMAO = null;
       
      	 try {
                MxNode aNode = MxNodeController.getDefaultController().getNodeByIPAddress(nodeIPOrName);
		theCIMOMMAO = getCIMOMMAO(aNode, port);
      	 } catch (MxException  e) {
         	DEBUG.finer("   can't find CIMOMMAO for node= "+nodeIPOrName );
			return null;
         }

      DEBUG.exit("MxWBEMUtils:getCIMOMMAO(nodeIPOrName, port)" );
      return theCIMOMMAO;
   }
   
    /**
     * Same as the name-based overload, but resolves the proxy record's IP after trimming
     * surrounding whitespace.
     */
    public CIMOMMAO getCIMOMMAO(MxWMIProxy curproxy, int port){
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMAO(curproxy, port)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMAO(curproxy, port)" );
        
       List maoList = null;
       CIMOMMAO theCIMOMMAO = null;
       
			MxNode proxyNode = null;
      	 try {
      	 	proxyNode = MxNodeController.getDefaultController().getNodeByIPAddress(curproxy.getWmiProxyIP().trim());
		theCIMOMMAO = getCIMOMMAO( proxyNode, port);

      	 } catch (MxException  e) {
         	DEBUG.finer("   exception occurred getting CIMOMMAO for proxy node="+curproxy.getWmiProxyIP());
			return null;
         }

      DEBUG.exit("MxWBEMUtils:getCIMOMMAO(curproxy, port)" );
      return theCIMOMMAO;
   }   
   
   
   /**
    * Scans the management paths hosted on the node and returns the first whose port equals port.
    * Each entry is cast to CIMOMMAO, so the hosted list is expected to hold only agent objects.
    * Null is returned when the query throws, returns null or has no entry on that port.
    */
   public CIMOMMAO getCIMOMMAO(MxNode curNode, int port){
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMAO(curNode, port)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMAO(curNode, port)" );

       List maoList = null;
       CIMOMMAO theCIMOMMAO = null;
       
      	 try {
                maoList = MpoController.getDefaultController().getListofManagementPathsHosted( new MxCoreTransaction(), curNode.getGUID());
      	 } catch (MxException  e) {
         	DEBUG.finer("   exception occurred for getListOfManagementPathsHosted");
     				DEBUG.exception(e);
			return null;
         }
       if (null == maoList ) {
         	DEBUG.finer("   getListOfManagementPathsHosted() returns null for node="+curNode.getWorkingAddress());
      	DEBUG.exit("MxWBEMUtils:getCIMOMMAO(curNode, port)" );
         	return null;
       }

       for (Iterator iter=maoList.iterator(); iter.hasNext();) {
         	theCIMOMMAO = (CIMOMMAO) iter.next();
			if (theCIMOMMAO.getPortNumber() ==  port) {
  				DEBUG.finer("   getListOfManagementPathsHosted() returns a match for node="+curNode.getWorkingAddress()+" on port="+Integer.toString(port));				
	      	        DEBUG.exit("MxWBEMUtils:getCIMOMMAO(curNode, port)" );
				return theCIMOMMAO;
			}
		}
  		DEBUG.finer("   getListOfManagementPathsHosted() returns null for node="+curNode.getWorkingAddress()+" on port="+Integer.toString(port));		       
      DEBUG.exit("MxWBEMUtils:getCIMOMMAO(curNode, port)" );
      return null;
   }   
   
   /**
    * Returns the MRO managing the node on the given namespace through the given MAO.
    * 
    * @param curNode
    * @param ns
    * @param mao
    * @return
    */

    public CIMOMMRO getCIMOMMRO(MxNode curNode, String ns, CIMOMMAO mao){
      // Matches on both namespace and agent LUID; the namespace comparison here is case-sensitive,
      // while the newCsPath overload and getCIMOMMROsForNS ignore case. mao must be non-null
      // because its LUID is read for every candidate.
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMRO(curNode, ns)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );

       List mroList = null;
       CIMOMMRO theCIMOMMRO = null;
       
      	 try {
                mroList = MpoController.getDefaultController().getListofManagementPathsManaging( new MxCoreTransaction(), curNode.getGUID() );
      	 } catch (MxException  e) {
         	DEBUG.finer("   exception occurred for getListOfManagementPathsManaging");
     				DEBUG.exception(e);
			return null;
         }
       if (null == mroList ) {
         	DEBUG.finer("   getListOfManagementPathsManaging() returns null for node="+curNode.getWorkingAddress());
      	DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
         	return null;
       }

       for (Iterator iter=mroList.iterator(); iter.hasNext();) {
         	theCIMOMMRO = (CIMOMMRO) iter.next();
			if (theCIMOMMRO.getNameSpace().equals(ns) && theCIMOMMRO.getMaoLUID() == mao.getLUID() ) {
  				DEBUG.finer("   getListOfManagementPathsManaging() returns a match for node="+curNode.getWorkingAddress()+" on ns="+ns+ " port=" +mao.getPortNumber());
	      	        DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
				return theCIMOMMRO;
			}
		}
  		DEBUG.finer("   getListOfManagementPathsHosted() returns null for node="+curNode.getWorkingAddress()+" on ns="+ns);		       
      DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
      return null;
   }
   
   
   /**
    * Like getCIMOMMRO(curNode, ns, mao), but the MRO must also have the same
    * class name (the part of the CS path before the first '.') as newCsPath.
    *
    * @param curNode
    * @param ns
    * @param mao
    * @param newCsPath
    * @return
    */

    public CIMOMMRO getCIMOMMRO(MxNode curNode, String ns, CIMOMMAO mao, String newCsPath) {
      // Unlike the three-argument overload, the namespace is compared ignoring case, and a third
      // test on the class name of the computer-system path must also pass.
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMRO(curNode, ns)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );

       List mroList = null;
       CIMOMMRO theCIMOMMRO = null;
       
      	 try {
                mroList = MpoController.getDefaultController().getListofManagementPathsManaging( new MxCoreTransaction(), curNode.getGUID() );
      	 } catch (MxException  e) {
         	DEBUG.finer("   exception occurred for getListOfManagementPathsManaging");
     				DEBUG.exception(e);
			return null;
         }
       if (null == mroList ) {
         	DEBUG.finer("   getListOfManagementPathsManaging() returns null for node="+curNode.getWorkingAddress());
      	DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
         	return null;
       }

       	for (Iterator iter=mroList.iterator(); iter.hasNext();) {
		theCIMOMMRO = (CIMOMMRO) iter.next();
			if (theCIMOMMRO.getNameSpace().equalsIgnoreCase(ns) && theCIMOMMRO.getMaoLUID() == mao.getLUID() ) {
				// The class name is the text before the first dot; for example a path
				// "CIM_ComputerSystem.Name=x" yields "CIM_ComputerSystem", and a path with no dot
				// is used whole. Class names are compared ignoring case.
				String[] existCsStrs = theCIMOMMRO.getCimCSPath().split("\\.");
				String existClassName = existCsStrs[0];
				
				String[] newCsStrs = newCsPath.split("\\.");
				String newClassName = newCsStrs[0];
				
				if ( existClassName.equalsIgnoreCase(newClassName) ) {
	  				DEBUG.finer("   getListOfManagementPathsManaging() returns a match for node="+curNode.getWorkingAddress()+" on ns="+ns+ " port=" +mao.getPortNumber()+ " className="+newClassName);
		      	        DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
					return theCIMOMMRO;
				}			
			}
		}
  		DEBUG.finer("   getListOfManagementPathsHosted() returns null for node="+curNode.getWorkingAddress()+" on ns="+ns);		       
      DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
      return null;
   }
   
    /**
     * Collects every managing MRO of the node whose namespace matches ns, ignoring case. Null
     * comes back when the query fails or returns null, and also when the node has no managing
     * paths at all, because the result list is only created inside the loop. A non-empty path list
     * with no match gives an empty list.
     */
    private List<CIMOMMRO> getCIMOMMROsForNS(MxNode curNode, String ns){
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMRO(curNode, ns)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );

       List mroList = null;
       CIMOMMRO theCIMOMMRO = null;
		List mros = null;
      	 try {
                mroList = MpoController.getDefaultController().getListofManagementPathsManaging( new MxCoreTransaction(), curNode.getGUID() );
      	 } catch (MxException  e) {
         	DEBUG.finer("   exception occurred for getListOfManagementPathsManaging");
     				DEBUG.exception(e);
			return null;
         }
       if (null == mroList ) {
         	DEBUG.finer("   getListOfManagementPathsManaging() returns null for node="+curNode.getWorkingAddress());
      	DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
         	return null;
       }

       for (Iterator<CIMOMMRO> iter=mroList.iterator(); iter.hasNext();) {
       	// Created on the first iteration, so the result is non-null exactly when the managing list
       	// had at least one entry.
       	if ( mros == null ) mros = new ArrayList<CIMOMMRO>();
         	theCIMOMMRO = iter.next();
			if (theCIMOMMRO.getNameSpace().equalsIgnoreCase(ns) ) {
  				DEBUG.finer("   getListOfManagementPathsManaging() returns a match for node="+curNode.getWorkingAddress()+" on ns="+ns);
	      	        DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
				mros.add(theCIMOMMRO);
			}
		}
  		DEBUG.finer("   getListOfManagementPathsHosted() returns null for node="+curNode.getWorkingAddress()+" on ns="+ns);
      DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );
      return mros;
   }   
   
    /**
     * Returns every managing MRO of the node whose profile list contains profile, ignoring case.
     * The result is an empty list when nothing matches and null only when the path query fails or
     * returns null.
     */
    public List getCIMOMMROForProfile(MxNode curNode, String profile){
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMROForProfile(curNode, profile)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMROForProfile(curNode, profile)" );

       List mroList = null;
       CIMOMMRO theCIMOMMRO = null;
      	 try {
                mroList = MpoController.getDefaultController().getListofManagementPathsManaging( new MxCoreTransaction(), curNode.getGUID() );
      	 } catch (MxException  e) {
         	DEBUG.fine("   exception occurred for getCIMOMMROForProfile");
     				DEBUG.exception(e);
			return null;
         }
       if (null == mroList ) {
         	DEBUG.fine("   getCIMOMMROForProfile() returns null for node="+curNode.getWorkingAddress());
      		DEBUG.exit("MxWBEMUtils:getCIMOMMROForProfile(curNode, profile)" );
         		return null;
       		}

       List cimommroList = new ArrayList();
       for (Iterator iter=mroList.iterator(); iter.hasNext();) {
         	theCIMOMMRO = (CIMOMMRO) iter.next();
			
			// Check the profiles of this MRO
			List profileList = theCIMOMMRO.getProfileList();
			
			Iterator profileIter = profileList.iterator();
			boolean checked = false;
			// The checked flag ends the profile scan after the first match, so an MRO that lists
			// the same profile twice is still added only once.
			while (profileIter.hasNext() && !checked) {
				String theProfile = (String) profileIter.next();
				if (theProfile.equalsIgnoreCase(profile)) {
					DEBUG.fine("   getCIMOMMROForProfile() returns a match for node="+curNode.getWorkingAddress()+" on profile="+profile);
					cimommroList.add(theCIMOMMRO);
					checked = true;
				}
			}
			
		}
  	DEBUG.exit("MxWBEMUtils:getCIMOMMROForProfile(curNode, profile)" );
    return cimommroList;
   }
   
   /**
    * Gives the same result as the GUID overload for the node's GUID.
    */
   public List getAllCIMOMMRO(MxNode curNode){
    final String METHOD_NAME = "MxWBEMUtils:getCIMOMMRO(curNode, ns)";
    DEBUG.enter("MxWBEMUtils:getCIMOMMRO(curNode, ns)" );


     List mroList = null;

		 mroList = getAllCIMOMMRO( curNode.getGUID() ) ;
		 
    return mroList;
   }
   
    /**
     * Returns the managing paths unfiltered, as the controller gave them, or null when the query
     * throws or returns null.
     */
    public List getAllCIMOMMRO(MxGUID curGUID){
      final String METHOD_NAME = "MxWBEMUtils:getCIMOMMRO(curGUID)";
      DEBUG.enter("MxWBEMUtils:getCIMOMMRO(curGUID)" );

       List mroList = null;
      	 try {
                mroList = MpoController.getDefaultController().getListofManagementPathsManaging( new MxCoreTransaction(), curGUID );
      	 } catch (MxException  e) {
         	DEBUG.fine("   exception occurred for getListOfManagementPathsManaging");
     				DEBUG.exception(e);
			return null;
         }
       if (null == mroList ) {
         	DEBUG.fine("   getListOfManagementPathsManaging() returns null for guid="+curGUID.toString());
      	DEBUG.exit("MxWBEMUtils:getCIMOMMRO(curGUID)" );
         	return null;
       }

      return mroList;
   }   
   
   
   /**
    * Fetches the default credential list for protocol from the node access controller; any
    * exception, including MxProtocolException, is logged and gives null.
    */
   public List getDefaultCredentials(String protocol) {
      final String METHOD_NAME = "MxWBEMCollector:getWBEMCredentials(protocol)";
      DEBUG.enter("MxWBEMCollector:getWBEMCredentials(protocol)" );
      MxNodeAccessController nac = null;
	List defCredList = null;

      try{
		nac = MxNodeAccessControllerFactory.getNodeAccessController();
		defCredList = nac.getDefaultNodeCredentialList(protocol);
		} catch( MxProtocolException e){
	           	DEBUG.finer("   MxProtolException="+e.getMessage());
				DEBUG.exception(e);
           		DEBUG.exit("MxWBEMCollector:getWBEMCredentials(protocol)" );
	           	return null;
		} catch (Exception e) {
             		DEBUG.finer(" Excetion="+e.getMessage());
				DEBUG.exception(e);
			return null;
         	}
           	DEBUG.finer(" get default credentials successfully");		
      	DEBUG.exit("MxWBEMCollector:getWBEMCredentials(protocol)" );
      	return defCredList;
   }
   
    /**
     * Tries each credential in credList against one target until the probe chosen by operation
     * succeeds, and returns whether one did. On success the winning credential's user, password
     * and cert name stay on curWbemConnect for the caller. Some errors end the whole search: they
     * are either rethrown or turn the result into false at once, while other errors simply move on
     * to the next credential.
     */
    public boolean connectToCIMOM(MxNode curNode, MxWBEMConnect curWbemConnect, MxWMIProxy curProxy, List credList, String operation, String className, boolean isDefaultCredential) throws MxWBEMException, CIMException {
      final String METHOD_NAME = "MxWBEMUtils:connectToCIMOM()";
      DEBUG.enter("MxWBEMUtils:connectToCIMOM()" );

	boolean isCIMClientTimedout = false;
      boolean connectToCIMOM  = false;
	Enumeration cimInsts = null;
      String nodeip = curNode.getWorkingAddress();
	String certName = null;
	
	String ns = curWbemConnect.getNamespace();
	// The default namespace is written only to the connection; the local ns keeps the value read
	// before, and that value is what the enumerateClassNames probe receives.
	if ( null == ns) curWbemConnect.setNamespace( "root/cimv2"); 
	// With a proxy given, the connection goes direct when the proxy record resolves to curNode
	// itself, and through the proxy's IP with the true-proxy flag otherwise. Only that remote
	// branch touches the flag; the other branches leave its current value.
	if ( null != curProxy ){
      	if ( null == nodeip ) {
         	 nodeip =  curNode.getDeviceNameStandard();
      	}
		if ( sameWMIProxy(curProxy, curNode) ) {
			curWbemConnect.setProxy(null);
		}else{
			curWbemConnect.setProxy(curProxy.getWmiProxyIP());
	         	curWbemConnect.setIsTrueProxy(true);
		}
	}else {
		curWbemConnect.setProxy(null);
	}

	// A null or empty credential list means no attempt at all and a false result.
	if (credList != null && credList.size() > 0) {
      	DEBUG.fine(" <<--------------Looping credential list -------->>" ); 
		MxDefaultCredential defCred = null;
		MxCredential cred = null;
      	// Both flags are reset per credential so that a result from an earlier credential cannot
      	// leak into this attempt.
      	for (int i = 0; i<credList.size(); i++) {
		connectToCIMOM  = false;
		isCIMClientTimedout = false;
		// Default credentials carry no certificate, so the cert name is set to an empty string;
		// otherwise a certificate left on the connection by the caller or by an earlier credential
		// would still be used.
		if (isDefaultCredential) {
        		defCred = (MxDefaultCredential) credList.get(i);
	    		curWbemConnect.setUser(defCred.getUsername());
	    		curWbemConnect.setPasswd(defCred.getPassword());
	    		curWbemConnect.setCertName("");
      			DEBUG.fine("      <<<-----using default user="+defCred.getUsername() +" to get connection --->>>"); 
		}else{
			cred = (MxCredential) credList.get(i);
			certName = cred.getCertName();
			
			if (cred.getCertName() != null && !certName.equals(""))
      				DEBUG.fine("      <<<-----using certificate="+certName + " to get connection --->>>"); 	
			else
      				DEBUG.fine("      <<<-----using user="+cred.getUsername() + " to get connection --->>>"); 	
			
			// For node credentials the cert name is copied as is, and it is logged as certificate
			// use only when it is non-null and non-empty.
			curWbemConnect.setCertName(certName);
			curWbemConnect.setUser(cred.getUsername());
			curWbemConnect.setPasswd(cred.getPassword());
		}
		

         	try {
		// Operation names are compared ignoring case. An unrecognised operation never sets
		// success, so every credential is walked through and false is returned.
		if ( operation.equalsIgnoreCase("enumerateCIMCSInstances") ) {

        			// Any non-null enumeration counts as success, even one with no instances.
        			cimInsts = curWbemConnect.getInstances(curWbemConnect.getNamespace(), "CIM_ComputerSystem", curWbemConnect.getTimeout());
			  		if ( null != cimInsts ){
			  			connectToCIMOM  = true;
			  		}else{
					 	connectToCIMOM  = false;
			  		}

		}else if ( operation.equalsIgnoreCase("enumerateClassNames") ) {
                 		connectToCIMOM  = curWbemConnect.checkClassNames( ns, className );
		}else if ( operation.equalsIgnoreCase("checkAuthorization")){
				 connectToCIMOM = curWbemConnect.checkAuthorization();
		}
			// Breaking here keeps the successful credential on the connection; continuing would
			// overwrite it with the next one.
			if (connectToCIMOM ){
				if (certName != null && !certName.equals("")) {
           	          DEBUG.fine("  ((((----Connected to cimserver using cert=" +certName+ "-----))))" );
				}else{
           	          DEBUG.fine("  ((((----Connected to cimserver using user=" +curWbemConnect.getUser()+"-----))))" );
				}
				break;	  
			}
             
         	}catch( MxWBEMException e ) {
			// Error codes -3 and -7 are rethrown and end the search, -8 and -4 stop the loop with
			// a false result, and any other code falls through to the next credential.
			if ( e.getErrCode() == -3 
				|| e.getErrCode() == -7 ) {
	        		DEBUG.fine("      -->connection timed out, bail out checking for node="+curNode.getNetworkName()+" for ns="+ns);          		
				throw e;	
	          }else if( e.getErrCode() == -8 ) {		
      		DEBUG.fine(" <<--->>MxWBEMException INVALID NAME SPACE returned from connectToCIMOM()=  for node="+curNode.getNetworkName()+" for ns="+ns);
              		
         		connectToCIMOM  = false;
			break;
         	}else if( e.getErrCode() == -4 ) {		
      		DEBUG.fine(" <<--->>MxWBEMException Handshake failed returned from connectToCIMOM()=  for node="+curNode.getNetworkName()+" for ns="+ns);
              		
         		connectToCIMOM  = false;
			break;
         	}else {
	           DEBUG.fine(" <<---->>MxWBEMException error code returned from connectToCIMOM()= "+e.getLocalizedMessage()+ " for node="+curNode.getNetworkName()+" for ns="+ns+"; continue checking credentials");
         	}
         	}catch( CIMException e ) {
			// For CIM errors, the IDs CIMCLIENT_ERR_TIMED_OUT and CIM_ERR_INVALID_NAMESPACE are
			// rethrown to the caller; any other ID sets the result to false and the loop goes on
			// with the next credential.
			String errIDStr = e.getID();
            		if (errIDStr.equals( "CIMCLIENT_ERR_TIMED_OUT") ) {
	           	    	DEBUG.fine("      -->connection refused, no need to continue, bail out checking for node="+curNode.getNetworkName()+" for ns="+ns);
				throw e;
	          	}else if( errIDStr.equals("CIM_ERR_INVALID_NAMESPACE")) {
		    		DEBUG.fine(" <<---->>CIMException INVALID NAME SPACE returned from connectToCIMOM()=  for node="+curNode.getNetworkName()+" for ns="+ns);	   		
		        connectToCIMOM  = false;
		        	throw e;
	        	}else if( errIDStr.equals(-4)) {
	     	 	DEBUG.fine(" <<--->>MxWBEMException Handshake failed returned from connectToCIMOM()=  for node="+curNode.getNetworkName()+" for ns="+ns);
	                    		connectToCIMOM  = false;
			break;
	        	}else {
	           	DEBUG.fine(" <<---->>CIMException error code returned from connectToCIMOM()= "+e.getID()+ " for node="+curNode.getNetworkName()+" for ns="+ns);
	        		connectToCIMOM  = false;
	        	}
         	} 

         
      	}
      	DEBUG.fine(" <<----------End Looping credential list -------->>" ); 		
	}
	// certName holds the last node credential's cert name, and stays null when only default
	// credentials were tried, so the user branch is logged in that case.
	if (connectToCIMOM) { 
		if (certName != null && !certName.equals(""))
			DEBUG.fine("  <<<<<========connectedToCIMOM using certName = "+ certName + "===========>>>>>");
		else
			DEBUG.fine("  <<<<<========connectedToCIMOM using user = "+curWbemConnect.getUser()+"===========>>>>>");
	}else {
      	DEBUG.fine("        --->cannot connect to CIMOM "+ curWbemConnect.getManagedSystem());
	}
      DEBUG.exit("MxWBEMUtils:connectToCIMOM()" );
      return connectToCIMOM;
   }
   
   
	/**
	 * Applies "add", "modify" or "remove" (compared ignoring case) through MpoController, each in
	 * a new MxCoreTransaction. True means the controller call returned without an MxException; any
	 * other operation name returns false without touching the store.
	 */
	public boolean manageManagementPathObject(ManagementPathObject aMPO, String operation) {
 
      	final String METHOD_NAME = "MxWBEMUtils:manageManagementPathObject()";
      	DEBUG.enter("MxWBEMUtils:manageManagementPathObject()" );
	try{
		if ( operation.equalsIgnoreCase("add") ) {
			MpoController.getDefaultController().addMpo(new MxCoreTransaction(), aMPO);			
	        	DEBUG.fine("      --->MPO is added successfully. ");
		}else if ( operation.equalsIgnoreCase("modify") ){
			MpoController.getDefaultController().modifyMpo(new MxCoreTransaction(), aMPO);
	        	DEBUG.fine("      --->MPO is modified successfully. ");
		}else if ( operation.equalsIgnoreCase("remove") ){
			MpoController.getDefaultController().removeMpo(new MxCoreTransaction(), aMPO, true);			
	        	DEBUG.fine("      --->MPO is removed successfully. ");
		}else{
           		DEBUG.finer("   Operation is not supported at this time ");
           		DEBUG.exit("MxWBEMUtils:manageManagementPathObject()" );
			return false;
		}
	} catch (MxException  e) {
         	DEBUG.fine("     -----> add/modify/remove MPO recevices an exception");
			DEBUG.exception(e);
			DEBUG.exit("MxWBEMUtils:manageManagementPathObject()" );
			return false;
         }
      DEBUG.exit("MxWBEMUtils:manageManagementPathObject()" );
      return true;
	}
    
    /**
     * Prefixes ns with MxWMIIP.getWMIIPFormat of the local host only when a proxy is named and
     * differs from the local host. A proxy equal to the local host is blanked first, so it gives
     * the bare namespace, as does a null or empty proxy. localHostOrIP must be non-null because
     * equals is called on it.
     */
    public String getNameSpaceWithProxy(String localHostOrIP, String ns, String proxyHostOrIP) {
    final String METHOD_NAME = "MxWBEMUtils:getNameSpaceWithProxy(localIP, ns, proxyIP)";
      DEBUG.enter("MxWBEMUtils:getNameSpaceWithProxy(localIP, ns, proxyIP)" );

	StringBuffer nsBuf = new StringBuffer();
	if ( localHostOrIP.equals(proxyHostOrIP) ) proxyHostOrIP = "";
	if ( null != proxyHostOrIP && !proxyHostOrIP.equals("") ) {
		nsBuf.append(MxWMIIP.getWMIIPFormat(localHostOrIP));
		nsBuf.append(ns);
	}else{
		nsBuf.append(ns);
	}

	DEBUG.fine("   getNameSpaceWithProxy = "+nsBuf.toString()+ " for node="+localHostOrIP);
      DEBUG.exit("MxWBEMUtils:getNameSpaceWithProxy(localIP, ns, proxyIP)" );
      return nsBuf.toString(); 
    }
    public String getHostURL(String localHostOrIP, int port, String protocol, String proxyHostOrIP) {
    final String METHOD_NAME = "MxWBEMUtils:getHostURL(localIP, port, protocol, proxyIP)";
      DEBUG.enter("MxWBEMUtils:getHostURL(localIP, port, protocol, proxyIP)" );

	StringBuffer hostURLBuf = new StringBuffer();
	if ( null != proxyHostOrIP && !proxyHostOrIP.equals("") ) {
		hostURLBuf.append(protocol);
		hostURLBuf.append("://");
		hostURLBuf.append(proxyHostOrIP.trim());
		hostURLBuf.append(":");
		hostURLBuf.append(port);		
	}else{
		hostURLBuf.append(protocol);
		hostURLBuf.append("://");
		hostURLBuf.append(localHostOrIP);
		hostURLBuf.append(":");
		hostURLBuf.append(port);		

	}

	DEBUG.fine("   getHostURL = "+hostURLBuf.toString() + " for node="+localHostOrIP);
      DEBUG.exit("MxWBEMUtils:getHostURL(localIP, port, protocol, proxyIP)" );
      return hostURLBuf.toString(); 
    }

    /**
     * Returns the node the controller resolves for the name or IP; an MxException, for example
     * from a name that is not in the database, is logged and gives null.
     */
    public MxNode getMxNode(String nodeIPOrName) {
    	final String METHOD_NAME = "MxWBEMUtils:getNode(MxWMIProxy)";
	DEBUG.enter("MxWBEMUtils:getNode(MxWMIProxy)" );

	MxNode aNode = null;
	try {
		aNode = MxNodeController.getDefaultController().getNodeByIPAddress(nodeIPOrName);
	} catch (MxException  e) {
		DEBUG.finer("   IP or Name="+nodeIPOrName+" is not an MxNode in db");
	}
	
	DEBUG.exit("MxWBEMUtils:getNode(MxWMIProxy)" );
	return aNode;
	
	}
    /**
     * Loads every WMI proxy record and resolves each trimmed proxy IP to a node, returning the
     * first record whose node has curNode's GUID, that is, the record for which curNode is itself
     * the proxy. Each record costs one node lookup. The result is null when there are no records,
     * none match, or loading the list fails.
     */
    public MxWMIProxy getWMIProxy(MxNode curNode) {
    	final String METHOD_NAME = "MxWBEMUtils:getWMIProxy(curnode)";
	DEBUG.enter("MxWBEMUtils:getWMIProxy(curnode)" );
	
	MxWMIProxy wmiproxy = null;
	MxNode wmiProxyNode = null;
	List list = null; 
	String proxyip = null;
    	try {
	    	MxWMIProxyController wmproxyCtlr = MxWMIProxyController.getDefaultController();
	    	list = wmproxyCtlr.getWMIProxyList();
	} catch (MxObjectPersistenceException e) {
		DEBUG.exception(e);
           	DEBUG.exit("MxWBEMUtils:getWMIProxy(curnode)" );
            	return null;
        }
        if (list != null && list.size() > 0) {
        		Iterator itr = list.iterator();
        		while (itr.hasNext()) {
        				wmiproxy = (MxWMIProxy) itr.next();
        				proxyip = wmiproxy.getWmiProxyIP().trim();
				wmiProxyNode = getMxNode(proxyip);
				
 				if (wmiProxyNode != null && wmiProxyNode.getGUID().equals(curNode.getGUID() )) {
      	 				DEBUG.finer("  proxy node ip='"+proxyip+"' is the same node as the specific node"); 
      	 DEBUG.exit("MxWBEMUtils:getWMIProxy(curnode)" );
         return wmiproxy;            			
            			}
         		} 
         }
        DEBUG.finer("no proxy found for node ip="+curNode.getWorkingAddress());		         
      DEBUG.exit("MxWBEMUtils:getWMIProxy(curnode)" );
         		return null;							
	}
	/**
	 * Resolves the name to a node first; a name that does not resolve gives null before any proxy
	 * record is read.
	 */
	public MxWMIProxy getWMIProxy(String nodeIPOrName) {
    	final String METHOD_NAME = "MxWBEMUtils:getWMIProxy(curnode)";
	DEBUG.enter("MxWBEMUtils:getWMIProxy(curnode)" );
	
	MxWMIProxy curWMIProxy = null;
	MxNode curNode = null;
	curNode = getMxNode (nodeIPOrName);
	if ( curNode == null)  {
		DEBUG.fine(" ---> node="+nodeIPOrName+" is not a WMIMapper proxy");
		return null;
	}
	curWMIProxy = getWMIProxy(curNode);
	
      DEBUG.exit("MxWBEMUtils:getWMIProxy(curnode)" );
      return curWMIProxy;
	}
				
	/**
	 * True only when the proxy's trimmed IP resolves to a node with the same GUID as curNode; an
	 * unresolvable IP gives false.
	 */
	public boolean sameWMIProxy(MxWMIProxy curProxy, MxNode curNode) {
    	final String METHOD_NAME = "MxWBEMUtils:getWMIProxy(curnode)";
	DEBUG.enter("MxWBEMUtils:getWMIProxy(curnode)" );
	
	
	boolean isTheWMIProxy = false;
	MxNode curProxyNode = null;
	curProxyNode = getMxNode( curProxy.getWmiProxyIP().trim() );
				
	if (curProxyNode != null && curProxyNode.getGUID().equals(curNode.getGUID() )) isTheWMIProxy = true;
	
      DEBUG.exit("MxWBEMUtils:getWMIProxy(curnode)" );
      return isTheWMIProxy;
	}	

   /**
    * Lists the supported profile names advertised by the CIM server behind cimClient. All
    * CIM_RegisteredProfile paths are collected, any path equal to one of the
    * CIM_SubProfileRequiresProfile paths is dropped, and each remaining instance's RegisteredName
    * is matched against asProfiles. A name is added once per matching profile, so two servers'
    * profiles both matching Array add Array twice. A CIMException from the main enumeration or
    * from getInstance gives null.
    */
   public List getRegisteredProfiles( CIMClient cimClient ) {
      final String METHOD_NAME = "MxWBEMUtils:getRegisteredProfiles()";
      DEBUG.enter("MxWBEMUtils:getRegisteredProfiles()" );
	//our arraylist with the selected profiles
      ArrayList regProfiles = new ArrayList();
	ArrayList regProfileNames = new ArrayList() ;
	
	Enumeration eAllRegisteredProfiles = null;
	Enumeration eRegisteredSubProfiles = null;
	String[] strs = new String[1] ;
    strs[0] = "RegisteredName";
	
	try {
		//enumerate allRegistredProfile on cimom
		eAllRegisteredProfiles = cimClient.enumerateInstanceNames(new CIMObjectPath("CIM_RegisteredProfile"));				
		// This enumeration has its own try so that a server without the association still yields a
		// result; eRegisteredSubProfiles then stays null and nothing is removed.
		try{
			//enumerateRegisteredSubProfile on cimom
			eRegisteredSubProfiles = cimClient.enumerateInstanceNames(new CIMObjectPath("CIM_SubProfileRequiresProfile"));
		}catch (CIMException e){
			// sub profiles are optional; go on without them
		}
		
		if (eAllRegisteredProfiles != null) {
			while( eAllRegisteredProfiles.hasMoreElements() ) {
					CIMObjectPath pRegisteredProfile = (CIMObjectPath) eAllRegisteredProfiles.nextElement();
					regProfiles.add(pRegisteredProfile);
			}
		}
		if (eRegisteredSubProfiles != null) {
		while( eRegisteredSubProfiles.hasMoreElements() ) {
					CIMObjectPath pRegisteredSubProfile = (CIMObjectPath) eRegisteredSubProfiles.nextElement();
				
					// Removal relies on CIMObjectPath equality and drops only the first equal
					// entry in the list.
					if( regProfiles.contains( pRegisteredSubProfile ) ) {
						//removing it from list because it is derived and not to be included in the list.
						regProfiles.remove( pRegisteredSubProfile );
				}
			}
		}
		Iterator itr = regProfiles.iterator();
			while (itr.hasNext()){
					CIMObjectPath pRegisteredProfile = (CIMObjectPath)itr.next();
					// Each profile instance is fetched separately, one round trip per remaining
					// path.
					CIMInstance oRegisteredProfile = cimClient.getInstance(pRegisteredProfile, false, false, false, null);
					// Compare the discovered supported registered named profiles against those
					// that we support and that we will use.
					String sRegisteredName = getStringProperty(oRegisteredProfile,"RegisteredName");					
		
					for ( int j = 0; j < asProfiles.length; j++) {
			  			// A registered name matches an entry when it starts or ends with it; for
			  			// example a name ending in "Switch" adds "Switch". One name can match
			  			// several entries and add each of them.
			  			if( sRegisteredName.endsWith( asProfiles[ j ] ) || sRegisteredName.startsWith( asProfiles[ j ] )) {
				  			// The registered profile name found is one that we support.
				  			regProfileNames.add(asProfiles[ j ]);	
						}
					}	
			}	
		}catch ( CIMException e) {
			return null;
		}
      DEBUG.exit("MxWBEMUtils:getRegisteredProfiles()" );
      
      return regProfileNames;
      
	}
   
   
   /**
    * Returns the property's value as trimmed text, or null when the property or its value is
    * missing. For an array value, propIndx -1 gives the whole Vector's toString, for example "[a,
    * b]", and any other index gives that element, which must be within the Vector's bounds. A
    * scalar value uses CIMValue.toString.
    */
   public String getCIMValueStr( CIMInstance inst, String prop, int propIndx ) {
	CIMProperty valueProp = inst.getProperty(prop) ;
	if ( null == valueProp ) return null;
	
	CIMValue instVal = valueProp.getValue();
   	String valueStr = null;	
		if ( instVal != null && instVal.getValue() != null){
   			boolean isAnArray = instVal.isArrayValue();

			if ( isAnArray ) {
				Vector values = (Vector) instVal.getValue();
				if (propIndx == -1) {
					valueStr = values.toString().trim();
				}else{
					valueStr = values.get(propIndx).toString().trim();
				}	
			}else {
				valueStr = instVal.toString().trim();
			}	
			DEBUG.fine("    <----> valuetype="+instVal.getType().toString()+", value=" + valueStr); 
			
			return valueStr;
		}

		return null;
   }
   /**
    * Returns null when the property is missing, has no value, or its type code is not 9; for code
    * 9 the value is cast to String and trimmed.
    */
   public String getStringProperty(CIMInstance inst, String prop) {
		CIMProperty instProp=inst.getProperty(prop);
		if (null == instProp) return null;
		
		CIMValue instVal = instProp.getValue();
		if (null == instVal) return null;
		
		// string type
		if (instVal.getType().getType() == 9) {
		return ((String)instVal.getValue()).trim();
		}else{
			return null;		
		}				
	}
   

  /**
   * Looks up the node's "wbem" credential for the given port through the cached node access
   * controller, creating the controller on first use. Null comes back when the controller cannot
   * be obtained, when no credential exists, or when the lookup throws MxException.
   */
  public MxCredential getNodeWBEMCredential (MxNode curNode, String portStr) {
      final String METHOD_NAME = "MxWBEMUtils:getRegisteredProfiles()";
      DEBUG.enter("MxWBEMUtils:getRegisteredProfiles()" );
	MxCredential nodeCredWithPort = null;
	
	String nodeHostOrIP = curNode.getNetworkName();
	if ( null ==ourNodeAccessController){
		try {
		new MxNodeAccessControllerFactory();
		ourNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
			
	      }catch( MxProtocolException e) {
			DEBUG.error(" -- no wbem credential defined in the nodesecurity.xml file --\n"+e);
			DEBUG.exception(e); 
		
		}catch( Exception e ) {
			DEBUG.error(" -- exception --\n"+e);
			DEBUG.exception(e);
		}			
	}
	
	if ( null == ourNodeAccessController ) {
		DEBUG.exit("MxWBEMUtils:getRegisteredProfiles()" );
		return null;
	}
	int portNum = 0;
	
	// A null or empty port string becomes 0, while "5989" becomes 5989; text that is not a number
	// makes Integer.parseInt throw NumberFormatException, which is not caught here.
	if (null != portStr && portStr.length() > 0) portNum = Integer.parseInt(portStr);
				
      	DEBUG.fine("<---> Node NetworkName="+nodeHostOrIP+" to retrieve the wbem credential in the nodesecurity file");
	 
	 try {
		nodeCredWithPort = ourNodeAccessController.getNodeCredential(curNode, portNum, "wbem" );
		
		if (nodeCredWithPort != null){
	           	DEBUG.fine(" ==> found the node credential with port="+portStr+" for user="+nodeCredWithPort.getUsername()+" on node="+nodeHostOrIP);			           	
      		return nodeCredWithPort;
      		}
     }catch( MxException e1 ) {
           	DEBUG.fine(" ??==> node credential with port returns exception for node="+nodeHostOrIP);	         
			DEBUG.exception(e1);			
     }
      DEBUG.exit("MxWBEMUtils:getRegisteredProfiles()" );
      return null; 
   }
   
   /**
    * Static setup used for data collection: fills wbemConnect from the given MRO and MAO and
    * probes it with checkClassNames on the MRO's namespace. Unlike connectToCIMOMByMRO, a node
    * without an address is handled specially, and the true-proxy flag follows the MAO type even
    * when no proxy is set. Returns false on a null MRO, a null MAO, a skipped node, a missing
    * credential or a failed probe.
    */
   public static boolean setupConnectionForDC(MxNode curnode, CIMOMMAO cimommao, CIMOMMRO cimommro, MxWBEMConnect wbemConnect) {
      final String METHOD_NAME = "MxWBEMUtils:setupConnectionForDC()";
      DEBUG.enter("MxWBEMUtils:setupConnectionForDC()" );

		MxWBEMConnect wbemconnect = null;

		String nameSpace = null;
		String cimomType = null;
		String maoIP = null;
		
	boolean isConnected = false;
	String nodeIP = curnode.getWorkingAddress();
	//Note: it is possible the curnode has no node ip address, but using the device name
	String deviceName = curnode.getDeviceNameStandard();
	String curNodeIP = nodeIP;
	
	if ( null == cimommro ) {
		DEBUG.error("   MxUtils.setupConnectionForDC(), cimommro is null for nodeip="+curNodeIP+" devName="+deviceName);	
		return false;
	}
	
	if (null == cimommao ) {
		DEBUG.error("   MxUtils.setupConnectionForDC(), cimommao is null for nodeip="+curNodeIP+" devName="+deviceName);
		return false;
	}
	
		maoIP = cimommao.getIPAddress().trim();
	
		nameSpace = cimommro.getNameSpace();
		cimomType = cimommao.getMaoType();  
	
		// Runs on every call, before any setting is written to wbemConnect or the probe is sent.
		MxKeystore.setupSSL();
	
  		//a node without ip address is skipped when the mao is a mapper
		if ( null == curNodeIP ) {
			// A node with no working address behind a WMI_MAPPER is skipped; for any other agent
			// type the agent's own IP stands in as the node address.
			if ( cimomType.equals("WMI_MAPPER") )  {
				DEBUG.fine(" MxWBEMUtils:setupConnectionForDC(), no node ip address; a logical node; mao is a mapper for devName="+deviceName+ " we should skip datacollection");	
				return false;
			} else {
				curNodeIP = maoIP;//Use mao ip as nodeip for non mapper
			}
			
			DEBUG.fine(" MxWBEMUtils:setupConnectionForDC(), no node ip address; a logical node? set nodeid to "+curNodeIP+" for deviceName="+deviceName);
		}  	 
	

		wbemConnect.setManagedSystem(curNodeIP);

		wbemConnect.setNamespace(nameSpace);

 		wbemConnect.setPort(cimommao.getPortNumber(),cimommao.getProtocol());

		
		MxCredential credential = cimommro.getNodeCredential();
		if(credential == null){

			DEBUG.panic(" MxWBEMUtils.setupCollectionForDC() + credential is null for dev="+deviceName + " nodeIP="+nodeIP);
			return false;
		}
		
		String certName = credential.getCertName();
		String userName = credential.getUsername();
		if (certName != null && !certName.equals(""))
            		DEBUG.fine(" MxWBEMUtils.setupCollectionForDC() for certificate="+certName +" on port="+wbemConnect.getPort()+" for devip=" + curNodeIP +", devName="+deviceName+ " on nameSpace="+nameSpace);
        else
	    		DEBUG.fine(" MxWBEMUtils.setupCollectionForDC() for user="+userName +" on port="+wbemConnect.getPort()+" for devip=" + curNodeIP +", devName="+deviceName+" on nameSpace="+nameSpace);
		wbemConnect.setCertName(certName);
		wbemConnect.setUser(userName);
		wbemConnect.setPasswd(credential.getPassword());     


	// Both addresses are compared trimmed; when the node address was replaced by the agent IP just
	// above, they are equal, so such nodes are always reached directly.
	if ( maoIP.equals(curNodeIP.trim())) { // local node
		wbemConnect.setProxy(null);
	}else{
		wbemConnect.setProxy(maoIP);
	}
	// The flag is set from the agent type alone, so a mapper agent on the node itself is still
	// flagged as a true proxy while its proxy address stays null.
	if (cimomType.equals("WMI_MAPPER") ) 	wbemConnect.setIsTrueProxy(true);
	else 	wbemConnect.setIsTrueProxy(false);
	
	try{
		// The null class name lets the probe check the namespace without naming a class; an
		// exception leaves isConnected false, and that is what is returned.
		isConnected = wbemConnect.checkClassNames(nameSpace, null);
	} catch( MxWBEMException e1  ) {
       	DEBUG.fine("MxWBEMUtils.setupCollectionForDC() checkClassNames failed for ns="+nameSpace+" on nodeIP="+curNodeIP+" devName="+deviceName+" using userName="+userName );						
		return isConnected;
	} 	
        if ( ! isConnected )
		DEBUG.warning(" MxWBEMUtils.setupConnectionForDC() -- cannot connect to nodeIP=" + curNodeIP + " devName="+deviceName+ " for NS="+nameSpace+" for user="+userName);
        else 
        	DEBUG.fine("MxWBEMUtils.setupCollectionForDC() checkClassNames successfully returned for ns="+nameSpace+" on nodeIP="+curNodeIP+" devName="+deviceName+" using userName="+userName );

		DEBUG.exit("MxWBEMUtils:setupConnectionForDC()" );
		return isConnected;
   }	 
   
   /**
    * Looks up a node by its normalized unique identifier and keeps it only when it matches: its
    * device type equals typeOrSubType, ignoring case, when checkDevType is set, and otherwise its
    * subtype list contains the value exactly. An undefined node gives null. Other exceptions are
    * logged, and the outer Throwable catch means this method never throws.
    */
   public MxNode getGoodTypeSubTypeNodeByUniqueIdent(String typeOrSubType, String nodeUniqueIdent, boolean checkDevType) {
   	MxNode theNode = null;
   	try {
   	try {
   			theNode = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(nodeUniqueIdent);
   			if (checkDevType) {
   				if (!theNode.getDeviceType().equalsIgnoreCase(typeOrSubType)) {
   					theNode = null;
   					}
   			}else{  	
   				if (!theNode.getDeviceSubTypes().contains(typeOrSubType)) {
   					theNode = null;
   				}
   			}
  	} catch ( MxUndefinedNodeException me) {
   		//the node does not exist
   	}catch ( Exception e) {
   		DEBUG.exception(e);
   	}
   	}catch ( java.lang.Throwable ee) {
   	}
   	
   	return theNode;
	}

   /**
    * Mirror of getGoodTypeSubTypeNodeByUniqueIdent: the node is kept only when it does not match
    * the type or subtype, so a found node of another type is returned and a matching one gives
    * null.
    */
   public MxNode getBadTypeSubTypeNodeByUniqueIdent(String typeOrSubType, String nodeUniqueIdent, boolean checkDevType) {
   	MxNode theNode = null;
   	try {
   	try {
   			theNode = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(nodeUniqueIdent);

   			if (checkDevType) {
   				if ( theNode.getDeviceType().equalsIgnoreCase(typeOrSubType)) {
   					theNode = null;
   				}
   			}else{
   				if ( theNode.getDeviceSubTypes().contains(typeOrSubType)) {
   					theNode = null;
   				}
   			}

  	} catch ( MxUndefinedNodeException me) {
   		//the node does not exist
   	}catch ( Exception e) {
   		DEBUG.exception(e);
   	}
   	}catch ( java.lang.Throwable ee) {
   	}
   	
   	return theNode;
	}
   
   /**
    * Removes every MRO of the node that advertises the profile mapped from invalidTypeOrSubType.
    * The early exit consults the subtype list even when isForSubType is false, and a null subtype
    * list skips the check altogether. An unmapped value maps to the empty profile, so only MROs
    * listing an empty profile name are removed. Results of the individual removals are ignored.
    */
   public void removeInvalidMROByTypeOrSubType(MxNode existNode, String invalidTypeOrSubType, boolean isForSubType) {
			List existSubTypes = existNode.getDeviceSubTypes();

			if ( (existSubTypes != null) && (!existSubTypes.contains(invalidTypeOrSubType))) return; //no such subtype, no need for further clean within mro/mpo
			
			String wbemProfile = convertTypeOrSubTypeToProfile(invalidTypeOrSubType, isForSubType);
			List nodeMROs = getCIMOMMROForProfile(existNode, wbemProfile);
			if ( nodeMROs != null) {
				Iterator iter = nodeMROs.iterator();
				CIMOMMRO cimommro = null;
				while (iter.hasNext()) {
					cimommro = (CIMOMMRO) iter.next();
					manageManagementPathObject(cimommro, "remove");
					DEBUG.fine(" MRO for subtype="+invalidTypeOrSubType+", ns="+wbemProfile+", is removed");
				}			
			}
		
		return;
   }


   /**
    * Maps a subtype to its namespace, comparing against the NodeSubTypeMapper constants ignoring
    * case. VPAR_SUBTYPE and VPARMONITOR_SUBTYPE give root/cimv2/vpar, NPAR_SUBTYPE gives
    * root/cimv2/npar, HPVMHOST_SUBTYPE and HPVMGUEST_SUBTYPE give root/cimv2/hpvm, and anything
    * else keeps root/cimv2.
    */
   public String convertSubTypeToNameSpace(String theSubType) {

	   	String matchedNS = "root/cimv2";
	   	if (theSubType.equalsIgnoreCase(NodeSubTypeMapper.VPAR_SUBTYPE.toString()) ||
	   		theSubType.equalsIgnoreCase(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()))
		  			matchedNS = "root/cimv2/vpar";
		else if (theSubType.equalsIgnoreCase(NodeSubTypeMapper.NPAR_SUBTYPE.toString())) 
		  			matchedNS = "root/cimv2/npar";

		//the subtypes are: HPVMGuest_SUBTYPE, HPVMHost_SUBTYPE
		else if (theSubType.equalsIgnoreCase( NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString() ) ||

					theSubType.equalsIgnoreCase( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString() )	) {
						matchedNS = "root/cimv2/hpvm";
		}

	   return matchedNS;
	}


   /**
    * With isForSubType false only "Complex", ignoring case, maps to a profile, so "complex" gives
    * "Complex". With it true, NodeSubTypeMapper subtypes map as follows: vPar and vPar monitor
    * give "Virtual Machine-vPar", NPAR gives "Complex", the HPVM host and guest subtypes give
    * "Virtual Machine-HPVM", and HPSGCLUSTERMEMBER gives "Cluster-SG". Anything else returns the
    * empty string.
    */
   public String convertTypeOrSubTypeToProfile(String theSubType, boolean isForSubType) {

   	String matchedProfile = "";
   	if (!isForSubType) {

   		if (theSubType.equalsIgnoreCase("Complex")) {
   			matchedProfile = "Complex";
   		}   			

   	} else {
//   		 vPar profile
		if ( theSubType.equalsIgnoreCase(NodeSubTypeMapper.VPAR_SUBTYPE.toString()) ||

		     theSubType.equalsIgnoreCase(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
		   ) {
			matchedProfile = "Virtual Machine-vPar";
		//	Partitions Profile
		}else if ( theSubType.equalsIgnoreCase(NodeSubTypeMapper.NPAR_SUBTYPE.toString()) ) {
			matchedProfile = "Complex";
		}
		//    Integrity Virtual Machines Profile
		else if ( theSubType.equalsIgnoreCase( NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString() ) ||
				theSubType.equalsIgnoreCase( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString() )	) {
				matchedProfile = "Virtual Machine-HPVM";
		}else if ( theSubType.equalsIgnoreCase( NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString() )) {				
				matchedProfile = "Cluster-SG";
		}else{
			matchedProfile = "";	
		}
   		
   	}
	   return matchedProfile;
		}
		

				
}
