/*
 * Applies a user's protocol settings to one managed node as a step of a device automation task.
 * setDataModel must run first: it stores the ProtocolSettingsConfigObject and fetches the node
 * access controller shared by all instances. determineOutputState then either marks the target
 * cancelled or calls setProtocolParameters. That method updates the ICMP, SNMP, WBEM and SSH
 * sections in turn, saves the node through MxNodeController and optionally starts identification.
 * It reports COMPLETED or FAILED, which becomes the target's COMPLETE or FAILED state.
 */
package com.hp.mx.core.tools.protocolsettings;

import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class ProtocolSettingsComponent extends DefaultDeviceAutomationTask
{
	private final static DebugSubsystem dbg = new DebugSubsystem(ProtocolSettingsComponent.class,"the Sys Protocol Settings (SPS) Task Component");
	/**
	 * Return codes of setProtocolParameters; a single failure in any section yields FAILED.
	 */
	public static final int COMPLETED = 0; // Successfully
	public static final int FAILED = 1;  // Failed

	public static final String NO_WBEM_CERT = "";

	private ProtocolSettingsConfigObject csData;
    /**
     * Static, so it is fetched once and shared by every instance. If the lookup fails it stays
     * null, and the next setDataModel call tries again.
     */
    private static MxNodeAccessController myNodeAccessController = null;
        
	public String ComponentName()
	{
		return new String( "Protocol Settings" );
	}

	public void setDataModel( TaskUserParameters theDataModel )
	{
		super.setDataModel( theDataModel );
		// Throws ClassCastException if the model is any other TaskUserParameters type.
		csData = (ProtocolSettingsConfigObject) theDataModel;
        if (myNodeAccessController == null) {
			try {
		        new MxNodeAccessControllerFactory();
		        myNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
            }
			catch (Exception e) {
			    dbg.error("ProtocolSettingComponent.setDataModel()-- Error obtaining MxNodeAccessController: "+e);
			    dbg.exception(e);
			}
        }
	}

	public boolean determineOutputState(boolean comingFromPath)
	{
		super.determineOutputState( comingFromPath ); // call the parent class in order to capture it's intelligence

		// Returns false only in the cancelled case. After applying settings it returns true even
		// when they failed, because the outcome is carried by the target status instead.
		if( !comingFromPath || getIsTaskCancelled() ) {
			updateCurrentTargetStatus( MxTargetState_t.CANCELLED );
			return false;

			} else {
			dbg.fine ("ProtocolSettingComponent.determineOutputState()-- System Protocol Parameters task for system: "+getDevice().getNetworkName());
			if (setProtocolParameters(getDevice(),csData) == COMPLETED) {
				updateCurrentTargetStatus( MxTargetState_t.COMPLETE );
			}
			else {
				updateCurrentTargetStatus( MxTargetState_t.FAILED );
			}
			return true;
		}
	}

	/**
	 * Starts at COMPLETED and drops to FAILED on any error, but keeps going through later
	 * sections, so a failure in one protocol does not stop the others. A null or deleted device
	 * returns COMPLETED with nothing changed.
	 */
	private int setProtocolParameters(MxNode device, ProtocolSettingsConfigObject csData)
	{
	    dbg.fine ("System Protocol Task parameters: "+csData.toString());
		int status = COMPLETED;
		if ((device != null) && (!device.isDeviceDeleted())) {
			MxNode dev = device;

// ICMP protocol settings

			if (csData.getIcmpEnable()) { // Only if enabled
				// Use-default sets the section's mask bits to true. Explicit values set each field
				// and then clear its bit; ICMP uses bits 16 and 32.
				if (csData.getIcmpUseDefault()) {
					dev.setDefaultsMask(true, 16);
					dev.setDefaultsMask(true, 32);
				}
				else {
					// Changes made before a parse error stay. For example, timeout '5' with
					// retries 'x' sets timeout 5 and clears bit 16; the NumberFormatException then
					// leaves bit 32 untouched and status FAILED.
					try {
				        int timeout = Integer.parseInt(csData.getIcmpTimeout());
			            dev.setIcmpTimeOut(timeout);
					    dev.setDefaultsMask(false, 16);
                        int retries = Integer.parseInt(csData.getIcmpRetries());
	     				dev.setIcmpRetry(retries);
			        	dev.setDefaultsMask(false, 32);
					} catch (NumberFormatException nfe) { 
					    dbg.error("ProtocolSettingComponent.setProtocolParameters()-- Error setting device protocol parameters: "+nfe);
						status = FAILED;
					}
				}
			}

// SNMP protocol settings
			if (csData.getSnmpEnable()) {    // Only if enabled
				if (csData.getSnmpUseDefault()) {
					dev.setDefaultsMask(true, 1);
					dev.setDefaultsMask(true, 2);
					dev.setDefaultsMask(true, 4);
					dev.setDefaultsMask(true, 8);
				}
				else {
					// The community strings are stored and bits 1 and 2 cleared before any number
					// is parsed, so a bad timeout or retry value still leaves them applied.
					MxNodeSecurityHandler.setSnmpMonitorCommunityString(dev,csData.getSnmpGetString());
					dev.setDefaultsMask(false, 1);
					MxNodeSecurityHandler.setSnmpControlCommunityString(dev, csData.getSnmpSetString());
					dev.setDefaultsMask(false, 2);
					try {
				        int timeout = Integer.parseInt(csData.getSnmpTimeout());
	     				dev.setSnmpTimeOut(timeout);
					    dev.setDefaultsMask(false, 4);
                        int retries = Integer.parseInt(csData.getSnmpRetries());
	    				dev.setSnmpRetry(retries);
			        	dev.setDefaultsMask(false, 8);
					} catch (NumberFormatException nfe) { 
					    dbg.error("ProtocolSettingComponent.setProtocolParameters()-- Error setting device protocol parameters: "+nfe);
						status = FAILED;
					}
				}
			}

// WBEM protocol settings

			if (csData.getWbemEnable()) {  // Only if enabled
				if (csData.getWbemUseDefault()) {
					dev.setDefaultsMask( true, 64 );
					dev.setDefaultsMask( true, 128 );
// get rid of old credentials...
				    dbg.fine("ProtocolSettingComponent.setProtocolParameters()-- removing old WBEM credentials");
					// Deletes every stored WBEM credential of the node. A null controller throws
					// NullPointerException here, which the catch turns into FAILED.
					try {
						List allWbemCredentials = myNodeAccessController.listNodeCredentialsByNodeAndProtocol(dev,"wbem");
						Iterator iter = allWbemCredentials.iterator();
						while (iter.hasNext()) {
							MxCredential cred = (MxCredential)(iter.next());
							myNodeAccessController.deleteNodeCredential(cred);
						}
					}
					catch (Exception e) {
					    dbg.error("ProtocolSettingComponent.setProtocolParameters()-- Error deleting system WBEM credentials: "+e );
						status = FAILED;
					}
                } // end if using default
				else {
				    dbg.fine("ProtocolSettingComponent.setProtocolParameters()-- setting WBEM credentials");
					dev.setDefaultsMask( false, 64 );
					dev.setDefaultsMask( false, 128 );
					
					// Covers slots 0 to 4. A slot is written only when its cert differs from
					// NO_WBEM_CERT or its user is set, and a null port leaves the credential's
					// port as MxCredential sets it.
					for (int i=0; i<5; i++) {   // for each of the 5 possible WBEM credentials
						String user = csData.getWbemUser(i);
					    String pw   = csData.getWbemPassword(i);
						String port = csData.getWbemPort(i);
						String cert = csData.getWbemCert(i);
						if ((!NO_WBEM_CERT.equals(cert)) || ((user != null) && (!user.equals("")))) {
							MxCredential cred = new MxCredential(dev, "wbem", user, pw, cert);
							if (port != null) {
								cred.setPortNumber(port);
							}
						    dbg.fine("***ProtocolSettingComponent.setProtocolParameters()-- cr#"+i+": "+cred.getProtocol()+" -- node="+cred.getTargetNode()+", port="+cred.getPortNumber()+", user="+cred.getUsername()+", cert=\""+cred.getCertName()+"\""  );
							try {
							    boolean success = myNodeAccessController.setNodeCredential(cred);
							    // A false return and an exception both count as failure; the loop
							    // continues with the next slot.
							    if (!success) {
								    dbg.error ("ProtocolSettingComponent.setProtocolParameters()-- unable to set WBEM credential: "+cred.getTargetNode());
								    status = FAILED;
							    }
							}
							catch (Exception e) { 
					            dbg.error ("ProtocolSettingComponent.setProtocolParameters()-- unable to set WBEM credential: "+e);
							    dbg.exception (e);
							    status = FAILED;
							}
						}
					}
				}
			}

// SSH protocol settings

			if (csData.getSshEnable()) {   // Only if enabled
				if (csData.getSshUseDefault()) {
					dev.setDefaultsMask( true, 256 );
				}
				else {
					// Bit 256 is cleared before the credential is stored, so it stays cleared even
					// if setNodeCredential fails.
					dev.setDefaultsMask( false, 256 );
					MxCredential cred = new MxCredential(dev, "ssh", csData.getSshUser(), csData.getSshPassword(), "");
					try {
					    boolean success = myNodeAccessController.setNodeCredential(cred);
					    if (!success)  {
				    	    dbg.error ("ProtocolSettingComponent.setProtocolParameters()-- unable to set SSH credential: "+cred.getTargetNode());
					    	status = FAILED;
					    }
					    dbg.fine("ProtocolSettingComponent.setProtocolParameters()-- set SSH credential");
					}
					catch (Exception e) { 
				        dbg.error ("ProtocolSettingComponent.setProtocolParameters()-- unable to set SSH credential: "+e);
  					    dbg.exception (e);
  					    status = FAILED;
					}
				}
			}

// now put it all together
			try {
  				// Saves all field and mask changes made above in a new transaction, even when an
  				// earlier section failed. Only MxException is caught here.
  				MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), dev, false);
			} 
			catch (MxException ex) {
			    dbg.exception(ex);
				status = FAILED;
			}
// Run Identification function

			if (csData.getRunIdentification()) {
				try {
					// Uses the running task's transaction, not the one passed to modifyNode, and
					// runs only after the node has been saved.
					DiscoveryController.getDefaultController().identifyASystem(getRunnableTask().getTransaction(), dev, false );
				    dbg.fine("ProtocolSettingComponent.setProtocolParameters()-- started identification");
				}
				catch (Exception e) {
				    dbg.error("ProtocolSettingComponent.setProtocolParameters()-- unable to start identification: "+e);
					status = FAILED;
				}
			}
		}
		return status;
	}
}
