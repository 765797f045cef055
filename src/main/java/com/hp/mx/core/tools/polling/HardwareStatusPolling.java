package com.hp.mx.core.tools.polling;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Runs every enabled polling plugin, one after another, against one device. A plugin's failure is
 * caught and does not stop the rest.
 */
public class HardwareStatusPolling implements Runnable {

	private MxNode device;

	/**
     * The current polling plugin that is processing (null if there isn't a plugin
     * currently running).
     */
	private HardwareStatusPollingIfc curPoller = null;

	/**
	 * Current target status
	 */
	private MxTargetStatus myCurrentTargetStatus = null;

	public static DebugSubsystem pollingDebug = new DebugSubsystem(HardwareStatusPolling.class);

	private HardwareStatusPollingTaskModel theDataModel;

	/**
	 * polling plugin instances keyed by their class name
	 */
	private HashMap protocolObjects = new HashMap();

	/**
	 * ksTranslatedText is never assigned or read.
	 */
	private static ResourceBundle ksTranslatedText = null;

	/**
	 * Polling Thread
	 */
	public void run() {
		   DebugOutput.log(pollingDebug,10,"ABOUT TO RUN THE POLLING PLUGINS");

		   Vector pollingProt = theDataModel.getPollingProtocols();

		   boolean isEnabled = true;
		   // With a configured protocol list, only enabled entries run, in list order. An empty or
		   // null list runs every loaded plugin instead, in the HashMap's order, which is not
		   // fixed.
		   if (pollingProt != null && pollingProt.size() > 0) {
			   for (int j=0; j < pollingProt.size();j++) {
				   isEnabled = ((PollingProtocols) (pollingProt.get(j))).isEnabled();
				   if (isEnabled) {
					   // Plugins are found by class name. A configured class that failed to load
					   // in the constructor gives null and is reported with panic.
					   HardwareStatusPollingIfc hspi = (HardwareStatusPollingIfc) protocolObjects.get(((PollingProtocols) pollingProt.get(j)).getProtocolClassName());
					   // curPoller is set before each call and cleared at the end, so
					   // getCurrentRunningPlugin can report progress. It is not synchronized.
					   curPoller = hspi;
					   if (hspi != null) {
						   if (pollingDebug.check(25)) {
							   pollingDebug.log(25,"Calling polling plugin " + hspi);
						   }
						   try {
							   hspi.startPolling(device,theDataModel);
						   }
						   catch (Throwable th) {
							   pollingDebug.exception(th);
						   }
						   if (pollingDebug.check(25)) {
							   pollingDebug.log(25,"done polling plugin " + hspi);
						   }
					   } // hspi not null
					   else {
						   pollingDebug.panic(((PollingProtocols) pollingProt.get(j)).getProtocolName() + " object was null");
					   }
				   } // protocol is enabled
			   } // for
		   } // if not null
		   else {
			   Set listOfKeys = protocolObjects.keySet();
			   for (Iterator i = listOfKeys.iterator(); i.hasNext();) {
				   HardwareStatusPollingIfc hspi = (HardwareStatusPollingIfc) protocolObjects.get((String) i.next());
				   // Run all Protocols configured
				   curPoller = hspi;					
				   if (hspi != null) {
					   if (pollingDebug.check(25)) {
							pollingDebug.log(25,"Calling polling plugin " + hspi);
						}					
					   try {
						    hspi.startPolling(device,theDataModel);
						   }
						   catch (Throwable th) {
							   pollingDebug.exception(th);
						   }
						   if (pollingDebug.check(25)) {
							   pollingDebug.log(25,"done polling plugin " + hspi);
						   }
				   }
				   else {
					    DebugOutput.log(pollingDebug,10," Polling protocol object was null");
				   }
			   }
		   }
		   curPoller = null;
	   } // end of run


	/**
	 * Default Constructor
	 */
	public HardwareStatusPolling() {
		// A failed load stops the loop, so plugins listed after the failing one are never created.
		// The poller still builds with those it already has.
		try {

			if (DebugOutput.debugEnabled) {
				pollingDebug.log(10,"Loading Polling Plugins");
			}

			//create a new list of polling protocols class objects
			PollingProtocolsUtility ppu = PollingProtocolsUtility.getDefaultManager();

			Vector pollingProtocols = ppu.getProtocolObjects();

			PollingProtocols popr = new PollingProtocols();
			for (int i=0;i<pollingProtocols.size();i++) {
				popr = (PollingProtocols)pollingProtocols.get(i);

				// Get an instance of each polling protocol plugin
				Class t = Class.forName(popr.getProtocolClassName());
				// Each plugin class needs a public no-argument constructor and must implement
				// HardwareStatusPollingIfc, or loading stops here.
				HardwareStatusPollingIfc hspi = (HardwareStatusPollingIfc) t.newInstance();
				// One instance is kept per class name for this poller, so a class listed twice
				// stays as one instance; it is created and initialized again, replacing the first.
				protocolObjects.put(popr.getProtocolClassName(),hspi);
				// Tell this instance that it's being loaded
				hspi.initializePlugIn();
			} // for each polling protocol
		} catch (Exception ioe) {
			DebugOutput.log(pollingDebug, 10, "Error loading Polling Plugins" + ioe);
		}
	} // end of constructor

	public void setDevice(MxNode d) {
		this.device = d;
	}

	public MxNode getDevice() {
		return device;
	}

	/**
	 * This returns the name of the current plugin that is runing for
	 * this device.
	 */
	public String getCurrentRunningPlugin()
	{
		// "none" means no plugin is running right now.
		if (curPoller == null) {
			return "none";
		}

		return curPoller.getClass().getName();
	} // end of getCurrentRunningPlugin

	/**
	 * Set the data model.
	 *
	 * @param theDm
	 * @return void
	 */
	public void setDataModel(HardwareStatusPollingTaskModel theDm)
	{
		theDataModel = theDm;
	} // end of setDataModel

	/**
	 * Get the current data model.
	 *
	 * @return (HardwareStatusPollingTaskModel)
	 */
	public HardwareStatusPollingTaskModel getDataModel()
	{
		return theDataModel;
	} // end of getDataModel

	/**
	 * Current target status
	 *
	 * @return MxTargetStatus
	 */
	protected MxTargetStatus getCurrentTargetStatus() {
		return myCurrentTargetStatus;
	}

	/**
	 * Set current target status
	 *
	 * @param MxTargetStatus
	 */
	protected void setCurrentTargetStatus(MxTargetStatus currentTargetStatus) {
		this.myCurrentTargetStatus = currentTargetStatus;
	}

}
