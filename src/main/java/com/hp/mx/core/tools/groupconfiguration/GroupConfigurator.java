package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.utilities.cimxml.CimClass;
import com.hp.mx.core.utilities.cimxml.CimMethApplyToAll;
import com.hp.mx.core.utilities.cimxml.CimMethModifyInstance;
import com.hp.mx.core.utilities.cimxml.CimProperty;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.security.SteManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpsException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class actually changes the configuration of the devices.
 */
public class GroupConfigurator implements Runnable {
	
	/**
	 * 	Debug logging subsystem
	 */
	private static DebugSubsystem myDebug = new DebugSubsystem(
			GroupConfigurator.class,
        	"Debug setting for the Replicate Agent Settings group "
        	+ "configurator");
	
	private MxNode device;
	/**
	 * Error codes used by run(): 0 none, 1 deleted, 2 no address, 3 unreachable, 4 HTTP globally
	 * disabled, 5 no HTTP, 6 no HMMOs or no source data. Per-HMMO codes go to logDeviceStatus
	 * instead.
	 */
	private int errorOcurred = 0;
	private long totalTime;
	private GCTaskModel curGcModel;
	private AlertObject associatedNotice;
	private boolean hadAttemptedToWakeOnce = false;
	private MxRunnableTask myRunnableTask;
	private MxUser myTaskOwner;
	private MxTargetStatus myJobTargetStatus;
	
	public static final String HTTP_SERVER_HMMO_NAME = "Proxy";
	
	/**
	 * Set the node to be configured
	 * @param d
	 */
	public void setDevice(MxNode d) {
		device = d;
	}
	
	public MxNode getDevice() {
		return device;
	}
	
	public void setRunnableTask( MxRunnableTask curTask ) {
		myRunnableTask = curTask;
	}
	
	public void setTaskUser(MxUser curOwner) {
		myTaskOwner = curOwner;
	}
	
	/**
	 * Reset for reuse. myTaskOwner is not cleared, so the previous owner is kept unless
	 * setTaskUser is called again.
	 */
	public void clear() {
		device = null;
		myRunnableTask = null;
		totalTime = 0l;
		curGcModel = null;
		associatedNotice = null;
		errorOcurred = 0;
		hadAttemptedToWakeOnce = false;
		myJobTargetStatus = null;
	}
	
	/**
	 * Set the model for replicate agent settings to be replicated
	 * @param gcm
	 */
	public void setGCModel(GCTaskModel gcm) {
		curGcModel = gcm;
	}
	
	public GCTaskModel getGCModel() {
		return curGcModel;
	}
	
	public void setHadAttemptedToWakeOnce(boolean b) {
		hadAttemptedToWakeOnce = b;
	}
	
	public boolean getHadAttemptedToWakeOnce() {
		return hadAttemptedToWakeOnce;
	}
	
	public void setAssociatedNotice(AlertObject no) {
		associatedNotice = no;
	}
	
	public AlertObject getAssociatedNotice() {
		return associatedNotice;
	}
	
	public long getTotalExeTime() {
		return totalTime;
	}
	
	public int getErrorCode() {
		return errorOcurred;
	}
	
	/**
	 * GroupConfigRun
	 * 1. do sanity checks
	 * 2. For each HMMO defined in the model {
	 * 		get the XML representation to get the current settings on the device
	 * 	    get the XML representation of the template to modify
	 * 		modify the XML according to what the user has selected to change
	 * 		make cimxml method call to set new settings on device
	 * 		make cimxml method call to commit to device
	 * }
	 */
	public void run() {
		// Reset per-run results so that one instance can be run again after clear() or new
		// setters.
		errorOcurred = 0;
		long startTime = System.currentTimeMillis();
		totalTime = 0;
		
		int numHmmosConfigured = 0;
		String language = GlobalSettings.getProperty("GroupConfigLanguage", "en");
		
		try {
			String address = device.getWorkingAddress();
				
			myDebug.fine("\n\n[GROUP CONFIGURATOR] begin RUN() =====================================");
			myDebug.fine("	Starting prelimary checks for {0} (IP: {1})",
					device.getDeviceName(), address);
						
			// Sanity check 1, device must not be deleted
			if (device.isDeviceDeleted()) {
				myDebug.fine("	{0} was deleted - we're done.",
						device.getDeviceName());
				errorOcurred = 1; 
				// myJobTargetStatus must be set through setTargetStatus before run(). If it is
				// null, this call throws, and the outer catch only logs the exception.
				this.myJobTargetStatus.setState(MxTargetState_t.FAILED); // 1 is deleted
				return;
			}

			
			// Sanity check 2, device must have a working address
			// (if not we cant try to config it, and cant ping it, so we're done)
			if (address == null) {
				myDebug.fine("	{0} has no working address - we're done.",
						device.getDeviceName());
				errorOcurred = 2; // 2 is no address
				this.myJobTargetStatus.setState(MxTargetState_t.FAILED);
				return;
			}
			
			// Sanity check 3, may not be able to configure if HTTP is
			// globally disabled
			String httpGloballyEnabled =
				GlobalSettings.getProperty("http_check_state", "checked");
			if (!httpGloballyEnabled.equalsIgnoreCase("checked")) {
				myDebug.fine("	HTTP has been globally disabled - we're done.");
				errorOcurred = 4;
				this.myJobTargetStatus.setState(MxTargetState_t.FAILED); // 4 is global HTTP Disable
				return;
			}

			// Sanity check 4, device must support HTTP
			if (!device.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO)) {
				myDebug.fine("	HTTP not found on this device - we're done.");
				errorOcurred = 5; // 5 is no support for HTTP
				this.myJobTargetStatus.setState(MxTargetState_t.FAILED);
				return;
			}
			
			
			// Sanity check 5, device must have at least one replicate agent
			myDebug.fine("	Looking for HMMO's on device...");
			Vector hmmosOnDevice = new Vector(5);
			
			List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(
					device.getDeviceKey(), true);
			Iterator iter = durls.iterator();
			for( ;iter.hasNext(); ) {
				DeviceUrl deviceUrl = (DeviceUrl) iter.next();
				String hmmoName = deviceUrl.getUrlName();
				if (hmmoName.startsWith("compaq.hmmo.")) {
					// Strip the 12-character "compaq.hmmo." prefix, so "compaq.hmmo.Proxy" is
					// stored as "Proxy". These short names are compared with the keys of the
					// model's source data.
					hmmosOnDevice.addElement(hmmoName.substring(12));
					myDebug.fine("		Found HMMO: {0}", hmmoName);
				}
			}
			
			if (hmmosOnDevice.size() == 0) {
				myDebug.fine("	There are no HMMOs on {0} - we're done",
						device.getDeviceName());
				errorOcurred = 6; 
				this.myJobTargetStatus.setState(MxTargetState_t.FAILED); // 6 is no HMMOs on device
				return;
			}
			
			// Sanity check 6, device can not be unreachable
			if (!NodePinger.Ping(device)){
				myDebug.fine("	Could not ping device {0} - we're done",
						device.getDeviceName());
				errorOcurred = 3; // 3 is device unreachable
				// An unreachable device ends with error 3 in both cases. If the model asks to wake
				// the device, the target stays RUNNING instead of FAILED. The finally block then
				// decides whether error 3 is logged.
				if (curGcModel.getWakeDevice()) {
					this.myJobTargetStatus.setState(MxTargetState_t.RUNNING);
					return;
				} else {
					this.myJobTargetStatus.setState(MxTargetState_t.FAILED);
					return;
				}
			}
			
			// If we fall through all of the sanity checks, then we should have
			// a device worth checking out
			myDebug.fine("	Preliminary checks complete.");
			myDebug.fine("	Starting configuration for {0} (IP: {1})",
					device.getDeviceName(), address);
			
			// Get the list of all HMMOs to configure
			Hashtable configData = curGcModel.getXmlSourceData();
			// Reuses code 6, so a model with no source data is reported the same way as a device
			// with no HMMOs.
			if (configData == null) {
				myDebug.fine("	Bad config in db = we're done");
				errorOcurred = 6; // 6 is no HMMOs on device
				this.myJobTargetStatus.setState(MxTargetState_t.FAILED); // Bad config in db
				return;
			}
			
			Enumeration hmmosToCfg = configData.keys();
			// Need to 'move' the HTTP_SERVER_HMMO_NAME to the last in the list
			List hmmosToCfgList = new ArrayList();
			while (hmmosToCfg.hasMoreElements()) {
				hmmosToCfgList.add((String) hmmosToCfg.nextElement());
			}
			// See if Proxy index is not last, if so make it last
			int indexOfProxy = hmmosToCfgList.indexOf(HTTP_SERVER_HMMO_NAME);
			// Move Proxy to the end of the list. It is left alone if it is absent (index -1) or
			// already last. Example: keys [Proxy, Snmp, Nic] become [Snmp, Nic, Proxy]. The other
			// keys keep the Hashtable's enumeration order, which is not defined.
			if ( (indexOfProxy != -1) && (indexOfProxy < (hmmosToCfgList.size() - 1)) ) {
				hmmosToCfgList.remove(indexOfProxy);
				hmmosToCfgList.add(HTTP_SERVER_HMMO_NAME);
			}
			
			for ( Iterator listIter = hmmosToCfgList.iterator() ;
					listIter.hasNext(); ) {
				String curHmmo = (String) listIter.next();
				
				myDebug.fine("\n	==> PROCESS HMMO '{0}', [hmmosOnDevice.contains('{1}') = {2}]",
						curHmmo, curHmmo, Boolean.toString(hmmosOnDevice.contains(curHmmo)));
				CimMethModifyInstance modCpqInst = null;
				modCpqInst = buildXmlForCfg(curGcModel, curHmmo);
				
				// buildXmlForCfg returns null when nothing is selected for this HMMO, or when no
				// tree can be built. Neither case is counted or logged as a device result.
				if (modCpqInst == null) {
					// There are no parameters to configure
					myDebug.finer("	There are no parameters to configure for the '{0}' HMMO.  " +
							"Skipping to next HMMO...", curHmmo);
				} else {
					if (hmmosOnDevice.contains(curHmmo)) {
						myDebug.finer( "	Device {0}  has HMMO {1}, processing...",
							device.getDeviceName(), curHmmo );
						{
							// Counted before any request is sent, so a failed request still counts
							// as configured for the code-13 check.
							numHmmosConfigured++;
							
							//-----------------------------------------------------
							// OK, device exists and it has the current HMMO, do configure
							PostMethod reqMethod = null;
							boolean trySSL = true;
							String urlName;
							if (trySSL) {
								urlName = "https://" + device.getDeviceLinkName()
										+ ":2381/cimom";
							} else {
								urlName = "http://" + device.getWorkingAddress()
									+ ":2301/cimom";
							}
							if (DebugOutput.debugEnabled) {
								myDebug.fine("	Attempting CIM XML configuration on {0}  has HMMO {1}, processing...",
										device.getDeviceName(), curHmmo);
								myDebug.finer("		URL: {0}", urlName);
								myDebug.finer("		HMMO: {0}", curHmmo);
								myDebug.finer("		USER ID: {0}", myRunnableTask.getCreatedBy());
							}
							// Stays 11 (unexpected error) for every failure of the modify request
							// except the HttpsException codes mapped below.
							int myErrorMap = 11; // unexpected error
							
							//------------------------------------------------------
							// 1)  Do initial request
	            					try {
								reqMethod =
									(PostMethod) MxHttpClientManager.getMethod("POST", urlName);
								reqMethod.setRequestHeader("accept", "application/xml");
								reqMethod.setRequestHeader("Accept-Charset", "utf-8");
								reqMethod.setRequestHeader("Accept-Language", language);
								reqMethod.setRequestHeader("Connection", "close");
								String[] encodingValues = new String[] {
									"application/xml;charset=\"utf-8\""
								};
								reqMethod.setRequestHeader("Content-Encoding",
										encodingValues[0]);
								reqMethod.setRequestHeader("Content-Type",
										"application/xml");
								reqMethod.setRequestHeader("CIMOperation", "MethodCall");
								reqMethod
									.setRequestHeader("CIMMethod", modCpqInst.getMethod());
								reqMethod
									.setRequestHeader("CIMObject", modCpqInst.getCIMObject());
								reqMethod.setRequestHeader("CIMProtocolVersion", "1.0");
							
								String modInstReq = modCpqInst.getXML();
								byte[] reqBuf = modInstReq.getBytes("UTF-8");
								ByteArrayInputStream os =
									new ByteArrayInputStream(reqBuf, 0, reqBuf.length);
			
								// The content length is the UTF-8 byte count, not the string
								// length. These differ for non-ASCII setting values.
								reqMethod.setRequestContentLength(reqBuf.length);
								reqMethod.setRequestBody(os);
							
								if (myDebug.check(40)) {
								}
							
								myDebug.finer("	Modify Instance XML String is: \n{0}", modInstReq);
									
								if (trySSL) {
									// The task owner is passed through, so the request runs with
									// that user's credentials.
									SteManager.executeMethod(reqMethod, this.myTaskOwner, 4);
								} else {
									MxHttpClientManager.executeMethod(reqMethod);
								}

								// Check what we got in the reply
								boolean readAllGood =
									readCIMXMLResponse(reqMethod, curHmmo, false);
								// Both this continue and the catch blocks skip the commit for this
								// HMMO. The finally block still releases and recycles the request.
								if (!readAllGood) {
									// Error handling logic all handled below
									continue;
								} else {
									myDebug.fine("	Succesful initial request to {0}",
										device.getDeviceName());
								}
							
							} catch (HttpsException ex) {
								myDebug.exception(ex);
								myErrorMap = 11; // unexpected error
								// Maps HttpsException codes to status codes: 2 to 22, 5 to 24, 6
								// to 23, 7 to 25. Any other code stays 11.
								switch (ex.getErrorCode()) {
								case 2: myErrorMap = 22; break;
								case 5: myErrorMap = 24; break;
								case 6: myErrorMap = 23; break;
								case 7: myErrorMap = 25; break;
								
								default:
									myErrorMap = 11; // unexpected error
							}
							GroupConfigComponent.logDeviceStatus(
									device, curHmmo, associatedNotice, myErrorMap);
							// dont do the commit for this HMMO
							continue;
							} catch (HttpException ex) {
								myDebug.exception(ex);
								GroupConfigComponent.logDeviceStatus(
										device, curHmmo, associatedNotice, myErrorMap);
								continue;
							} catch (Exception ex) {
								myDebug.exception(ex);
								GroupConfigComponent.logDeviceStatus(
										device, curHmmo, associatedNotice, myErrorMap);
								continue;
							} finally {
								if (reqMethod != null) {
									reqMethod.releaseConnection();
									reqMethod.recycle();
									reqMethod = null;
								}
							}
							
							//-----------------------------------------------------
							// 2) Do apply to changes
							
							// Redo URL name, build method to use
							myDebug.fine("	Up next: the commit request");
							// The commit is sent only after the modify request succeeded. It
							// applies the settings just written for the same HMMO namespace.
							CimMethApplyToAll ApplyToAllCpqInst =
								buildXmlForCommit(curGcModel, curHmmo);
							if (trySSL) {								
								urlName = "https://" + device.getDeviceLinkName()
										+ ":2381/cimom";
							} else {
								urlName = "http://" + device.getWorkingAddress()
										+ ":2301/cimom";
							}
							
							try {
								reqMethod =
									(PostMethod) MxHttpClientManager.getMethod("POST",
											urlName);
								reqMethod.setRequestHeader("accept", "application/xml");
								reqMethod.setRequestHeader("Accept-Charset", "utf-8");
								reqMethod.setRequestHeader("Accept-Language", language);
								reqMethod.setRequestHeader("Connection", "close");
								String[] encodingValues = new String[] {
									"application/xml;charset=\"utf-8\""
								};
								reqMethod.setRequestHeader("Content-Encoding",
										encodingValues[0]);
								reqMethod.setRequestHeader("Content-Type",
										"application/xml");
								reqMethod.setRequestHeader("CIMOperation", "MethodCall");
								reqMethod.setRequestHeader("CIMMethod", ApplyToAllCpqInst
										.getMethod());
								reqMethod.setRequestHeader("CIMObject", ApplyToAllCpqInst
										.getCIMObject());
								reqMethod.setRequestHeader("CIMProtocolVersion", "1.0");
							
								// New Apply To All Stuff
								String applyAllReq = ApplyToAllCpqInst.getXML();
								myDebug.finest("Apply To All XML String is \n{0}",
										applyAllReq);
								byte[] reqBuf = applyAllReq.getBytes("UTF-8");
								ByteArrayInputStream os =
									new ByteArrayInputStream(reqBuf, 0, reqBuf.length);
								reqMethod.setRequestContentLength(reqBuf.length);
								reqMethod.setRequestBody(os);
								// End of New Apply To All Stuff
								myDebug.finest("	Apply To All URL / header follows...\n",
										urlName);
							
								if (myDebug.check(40)) {
								}
							
								if (trySSL) {
									SteManager.executeMethod(reqMethod, this.myTaskOwner, 4);
								} else {
									MxHttpClientManager.executeMethod(reqMethod);
								}
								
								// Check what we got in the reply
								boolean readAllGood =
									readCIMXMLResponse(reqMethod, curHmmo, true);
								
								// readCIMXMLResponse has already logged the failure, so the
								// success status below is skipped.
								if (!readAllGood) {
									// readCIMXML handles all error logging
									continue;
								}
							} catch (HttpException ex) {
								myDebug.exception(
										"	GroupConfig set cimXML exception on URL {0}"
												+ urlName);
								myDebug.exception(ex);
								GroupConfigComponent.logDeviceStatus(
										device, curHmmo, associatedNotice, 
										11); // unknown error
								continue;
							} catch (Exception ex) {
								myDebug.exception(
										"	GroupConfig set cimXML exception on URL {0}"
												+ urlName);
								myDebug.exception(ex);
								GroupConfigComponent.logDeviceStatus(
										device, curHmmo, associatedNotice, 
										11); // unknown error code
								continue;
							} finally {
								// This request is released but not recycled, unlike the modify
								// request.
								if (reqMethod != null) {
									reqMethod.releaseConnection();
								}
							}
							
							// Status 0 is logged only when both the modify and the commit
							// responses were accepted.
							GroupConfigComponent.logDeviceStatus(
									device, curHmmo, associatedNotice, 0);
						}
					} else {
						//-------------------------------------------------------
						// OK, device exists but it does not have the current HMMO
						myDebug.fine( "	{0} does not have the HMMO named {1} "
								+ "(error is logged)",
								device.getDeviceName(), curHmmo);
						// Code 9: the model has settings for an HMMO that was not found on the
						// device. This is logged per HMMO, and the loop continues.
						GroupConfigComponent.logDeviceStatus(device,
										curHmmo, associatedNotice, 9);
					}
				}
			} // End of HMMO loop
			
		} catch (Exception ee) {
			myDebug.exception(ee);
		} finally {
			long endTime = System.currentTimeMillis();
			totalTime = endTime - startTime;
			
			// Device-level failures (codes 1 to 6) are logged once, with a null HMMO. Per-HMMO
			// results were already logged inside the loop.
			if( errorOcurred != 0 ) {
				// Error 3 is not logged once a wake has been attempted. The finally block returns
				// early here, so the "Finished processing" debug lines are also skipped on this
				// path.
				if( errorOcurred == 3 && getHadAttemptedToWakeOnce() ) {
					return;
				} else {
					GroupConfigComponent.logDeviceStatus(device, null, associatedNotice, errorOcurred);
				}
			} else if (numHmmosConfigured == 0) {
				// No replicate agents were on this node
				try {
					Thread.sleep(50);
				} catch(Exception ee) {}
				GroupConfigComponent.logDeviceStatus(device, null, associatedNotice, 13);
			}
			
			myDebug.fine("	Finished processing {0} in {1} miliseconds",
					device.getDeviceName(), Long.toString(totalTime));
			myDebug.fine("	Error occurred, error code = {0}",
					Integer.toString(errorOcurred));
			myDebug.fine("[GROUP CONFIGURATOR] end RUN() =======================================");
		}
	}
	
	/**
	 * Build Modify Instance XML for a group of configs
	 * @param gcModel model holding the source XML and the selected settings
	 * @param hmmo name of the HMMO to build the request for
	 * @return the request, or null if nothing is selected for this HMMO
	 */
	public CimMethModifyInstance buildXmlForCfg(GCTaskModel gcModel, String hmmo) {
		
		// take model data, make list of changes
		GroupConfigTreeNode rootNode = null;
		// Parsed trees are cached in the model by HMMO name. Later devices in the same task reuse
		// the tree instead of parsing the source XML again.
		if(gcModel.getXmlTreeRoots() != null ) {
			rootNode = (GroupConfigTreeNode)gcModel.getXmlTreeRoots().get(hmmo);
		} 
		
		if (rootNode == null) {
			// no existing rootNode, create one
			String xmlText = (String) gcModel.getXmlSourceData().get(hmmo);
			if (xmlText == null) {
				return null;
			}
			
			// The tree is always built with "en", not the GroupConfigLanguage setting used in the
			// request headers.
			rootNode = GroupConfigGetXmlComponent.createTreeFromXml(device, gcModel, xmlText, hmmo, "en", null);
			
			if (rootNode == null) {
				return null;
			} else {
				if(gcModel.getXmlTreeRoots() == null) {
					gcModel.setXmlTreeRoots(new Hashtable(5));
				}
				gcModel.getXmlTreeRoots().put(hmmo, rootNode);
			}
		} 
		
		// Should have a model now, look in it for changes to make
		Enumeration e = rootNode.depthFirstEnumeration();
		CimMethModifyInstance ModCpqInst = new CimMethModifyInstance();
		ModCpqInst.P.Namespace = "root/compaq/" + hmmo.toLowerCase();
		ModCpqInst.P.TargetName = "Cpq_CfgSetting";
		
		// Selections come from curGcModel, not from the gcModel parameter. The tree comes from the
		// parameter.
		Vector allSelections = curGcModel.getSelectionData();
		CimClass curClass = null;
		boolean hasOneSelected = false;
		while (e.hasMoreElements()) {
			GroupConfigTreeNode curNode = 
				(GroupConfigTreeNode)e.nextElement();
			// Only nodes whose id is in the selection list add a property. With no match the
			// method returns null and no request is built.
			if(allSelections.contains(curNode.getNodeId())) {
				hasOneSelected = true;
				myDebug.finer( "[GROUP CONFIGURATOR] Node is a match {0}",
						curNode.getNodeId().toString());
				GroupConfigTreeData curNodeData = 
					(GroupConfigTreeData)curNode.getUserObject();
				// have a good node to add value from
				// decide if it's a new class or instance
				
				if (curClass != null) {
					// not new if both names match
					if ( ! (
							curClass.ClassName.equals(curNodeData.getCIMClassName()) &&
							curClass.InstKeyValue.equals(curNodeData.getKeyInstance())) ) {
						curClass = null;
					}
				}
				if (curClass == null) {
					// no current class, or new instance/class
					myDebug.finer("[GROUP CONFIGURATOR] New class or instance {0}.{1}, Key name = {2}",
							curNodeData.getCIMClassName(),
							curNodeData.getKeyInstance(),
							curNodeData.getKeyName());
					curClass = new CimClass(
							curNodeData.getCIMClassName(),
							curNodeData.getKeyName(),
							curNodeData.getKeyInstance());
					ModCpqInst.addClassInstance(curClass);
				}
				// have the class and instance for the property, now just
				// add new property in
				CimProperty curProperty = new CimProperty(
						curNodeData.getPropertyName(),
						curNodeData.getPropertyType(),
						curNodeData.getConfigValue());
				curClass.addProperty(curProperty);
			}
		} // end of while on all nodes in tree
		
		if(!hasOneSelected) {
			return null;
		}
		// The XML must be built after all classes and properties are added, because getXML()
		// returns the built text.
		ModCpqInst.buildXML();
		return ModCpqInst;
	}
	
	/**
	 * Build ApplyToAll XML for commit
	 * @return the ApplyToAll request for the given HMMO
	 */
	public CimMethApplyToAll buildXmlForCommit(GCTaskModel gcModel, String hmmo) {
		
		CimMethApplyToAll ApplyToAllCpqInst = new CimMethApplyToAll();
		// The commit always targets the same fixed configuration instance, with only the namespace
		// varying by HMMO. Example: HMMO "Nic" uses "root/compaq/nic".
		ApplyToAllCpqInst.P.TargetName  = "Cpq_AgentConfiguration";
		ApplyToAllCpqInst.P.InstKey 	= "Name";
		ApplyToAllCpqInst.P.InstKeyValue = "_CIMXEAgentConfiguration_";
		ApplyToAllCpqInst.P.Namespace    = "root/compaq/"+ hmmo.toLowerCase();
		
		ApplyToAllCpqInst.buildXML();
		return ApplyToAllCpqInst;
	}
	
	/**
	 * Parses content of error response.  If there is a problem, logs info and returns 
	 * false.  Has similar logic for modify and apply to all, simplest just to share 
	 * the logic
	 * @param postMethod, HTTP request query to parse response for
	 * @param curHmmo, name of current HMMO being processed, for logging
	 * @param isCommitResp, true if response is from commit request, false if it is 
	 * from initial modification
	 * @return boolean: True on success false on any kind of error, errors 
	 * are logged by this method and can be ignored on return
	 */ 
	public boolean readCIMXMLResponse(PostMethod postMethod, String curHmmo, boolean isCommitResp) {
		int status = postMethod.getStatusCode();
		
		// There was an an HTTP error, not CIM, log and return error
		if( status != HttpStatus.SC_OK ) {
			// Any status other than 200 fails before the body is read. 401 maps to 15, 403 to 14,
			// 500 to 21, and anything else to 12.
			if (status == HttpStatus.SC_UNAUTHORIZED) { 
				// no credentials
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 15); // NO CREDENTIALS
			} else if (status == HttpStatus.SC_FORBIDDEN) { 
				// not authorized with credentials provided
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 14); // NOT AUTHORIZED	
			} else if (status == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 21); // INTERNAL SERVER ERROR FROM CIM
			} else {
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 12); // CIMOM HTTP ERROR
			}
			myDebug.finer( "[GROUP CONFIGURATOR] cimXML agent gave HTTP Error, for hmmo {0} isCommit {1} httpError = {2}",
					curHmmo,
					Boolean.toString(isCommitResp), Integer.toString(status));
			return false;
		}
	
		 
		try {
			// get response string
			String fullResponse = postMethod.getResponseBodyAsString();
			
			// Debug print the full text of the response
			myDebug.finer( "[GROUP CONFIGURATOR] GOT REPLY TO CIM ModifyProperty REQUEST\n{0}",
					fullResponse);
			myDebug.finer(fullResponse);
	
			// Create an XML document from the text string
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// the response comes from the device, do not resolve external entities
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				ByteArrayInputStream xmlStream =
					new ByteArrayInputStream(fullResponse.getBytes());
				org.w3c.dom.Document doc = db.parse(xmlStream);
				
				// get the root element
				Element elem = doc.getDocumentElement();
				String cimVer = elem.getAttribute("CIMVERSION"); //get CIM version
				
				// only a top level CIM version of 2.0 is accepted
				if( cimVer == null || (!cimVer.endsWith("2.0")) ) {
					myDebug.fine( "[GROUP CONFIGURATOR] Did not get top level CIMVERSION of 2.0, got {0}",
							cimVer);
					GroupConfigComponent.logDeviceStatus(device, curHmmo,
							associatedNotice, 10); // AGENT ERROR
					return false;
				}
				
				// look for error elements anywhere below the root
				NodeList errorNodeList = elem.getElementsByTagName("ERROR");
				
				// check to see if at least one error was reported
				if(errorNodeList.getLength() == 0 ) {
					myDebug.fine("[GROUP CONFIGURATOR] 	Did not get any error codes in response...GREAT!!! ");
					return true;
				} 
				
				// go thru the list one at a time looking for error codes
				for(int i = 0; i < errorNodeList.getLength(); i++) {
					Element curError = (Element) errorNodeList.item(i);
					String errorCode = curError.getAttribute("CODE");
					String errorDesc = curError.getAttribute("DESCRIPTION");
					myDebug.fine("[GROUP CONFIGURATOR] Got error code of {0} and description of {1}",
							errorCode, errorDesc);
					// log the error into the device status table
					if (errorDesc != null && errorDesc.length() > 0) {
						GroupConfigComponent.logDeviceStatus(device, curHmmo,
								associatedNotice, null, errorDesc, AlertSeverity.MAJOR);
						return false;
					} else if (errorCode != null && errorCode.length() > 0) {
						GroupConfigComponent.logDeviceStatus(device, curHmmo,
								associatedNotice, null,
								"[GROUP CONFIGURATOR] CIM ERROR " + errorCode, AlertSeverity.MAJOR);
						return false;
					}
					//this string did not have an error code
				} // end of for all error codes returned
			} 
			catch (org.w3c.dom.DOMException ex) {
				myDebug.exception("[GROUP CONFIGURATOR] ERROR parsing XML config response");
				myDebug.exception(ex);
				myDebug.exception(fullResponse);
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 10); // AGENT ERROR
				return false;
			}
			catch (Exception ex) {
				myDebug.exception(ex);
				myDebug.exception(fullResponse);
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 10); // AGENT ERROR
				return false;
			}
				
			} catch (Exception ee) {
				myDebug.exception("[GROUP CONFIGURATOR] Error setting data read response");
				myDebug.exception(ee);
				GroupConfigComponent.logDeviceStatus(device, curHmmo,
						associatedNotice, 10); // AGENT ERROR
				return false;
			}

		// All reported errors carried no code or description
		myDebug.fine("[GROUP CONFIGURATOR] Nothing bad happened in cfg response processing.");
		// Reached only when every ERROR element had neither a code nor a description, so the
		// response counts as success.
		return true;
	}
	
	protected void setTargetStatus( MxTargetStatus jobTargetStatus ) {
		myJobTargetStatus = jobTargetStatus;
	}
	
	protected MxTargetStatus getTargetStatus() {
		return( myJobTargetStatus );
	}

}
//------------------------------------- EOF -----------------------------------
