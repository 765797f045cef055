package com.hp.clustermonitor.portal.nodeResource;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetRequest;
import com.hp.clustermonitor.portal.PollingData;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

// Parent class to thresholds.  Handles event stuff, initialization.
public abstract class Thresholds implements AutomationListener {

	protected MxResourceBean rb;  // resource bean
	protected UserSession session;
	protected String szClusterAddress;
	protected String szNodeAddress;
	protected String szClusterName;
	protected String szNodeName;
	protected String cmxName;

	protected Vector thresholds;    // thresholds
	protected Date dSavedT = new Date();    // when thresholds were last saved
	protected Date dSavedP = new Date();    // when polling were last saved
	protected PollingData pData;  // polling data

	/**
	 * Set back to true on every initVariables call.
	 */
	protected boolean bWait = true;

	protected static final String ALL = "All";

	// A reply of the property server is waited for at most REPLY_WAIT_COUNT times REPLY_WAIT_TIME ms.
	protected static final int REPLY_WAIT_TIME = 4000;
	protected static final int REPLY_WAIT_COUNT = 5;

	protected static final int NoSaveError = 0;  // no error
	protected static final int NoSaveDeviceDeleted = 1;  // no save because device was deleted
	protected static final int NoSaveDeviceDeletedOnLoad = 2;  // no save because device was deleted on load
	protected static final int NoSaveUnableToSaveProperties = 3;  // no save because unable to save properties
	protected static final int NoSaveNoDataSent = 4;  // no save because no data was sent

	protected int bSaveError = NoSaveError;   // flag for save error (no save)
	protected boolean bDevDelOnRet = false;   // device deleted on load

	// let the UI save updates - both polling and/or thresholds
	protected PollingData pSaveData; // poll data ready for saving
	protected Vector saveThresholds;  // thresholds ready for saving (if needed)

	// For debug
	protected static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmUIMon"); // debugging information

	/**
	 * Resets state for reuse; cmxName, bSaveError and bDevDelOnRet are not reset here.
	 */
	public void initVariables() {
		rb = null;
		session = null;
		szClusterAddress = "";
		szNodeAddress = "";
		szClusterName = "";
		szNodeName = "";
		thresholds = null;   // thresholds
		pData = null;
		// Epoch zero marks "never saved" for getSaved.
		dSavedT.setTime(0);
		dSavedP.setTime(0);
		bWait = true;

		saveThresholds = null;   // thresholds ready for saving (if needed)
		pSaveData = null; // poll data ready for saving
	}

	// MAM event stuff
	protected void init(String cmxName) {
		this.cmxName = cmxName;  // save cmx name
		// register for cmx events
		InterconnectEngine.maEngine.addEventSink(this, "compaq.clustermonitor.cmx.properties.resp" + "." + cmxName);
	}

	@Override
	protected void finalize() {
		// Unregisters with the same event name built in init; if init was never called, cmxName is
		// null and the name ends in ".null".
		InterconnectEngine.maEngine.removeEventSink(this, "compaq.clustermonitor.cmx.properties.resp" + "." + cmxName);
	}

	// Retrieve data
	public abstract Vector retrieveData(UserSession session, MxResourceBean rb, String szClusterAddress, String szNodeAddress, String szClusterName, String szNodeName);

	// save and check for errors
	public abstract int save();

	// MAM event stuff
	protected void fireEvent(ClientNetRequest cnreq) {
		DebugOutput.log(deviceDebug, 20, " Thresholds:  Firing " + " event");
		// The session must already be set, because its id becomes the event location.
		NetAutomationEventRequest naer = new NetAutomationEventRequest(this, "Put the right thing here", cnreq);

		naer.setSession(session);
		naer.setLocation(session.getId());
		InterconnectEngine.maEngine.fireEvent(naer);
	}

	protected void fireEvent(NetAutomationEventRequest naer) {
		naer.setSession(session);
		naer.setLocation(session.getId());
		InterconnectEngine.maEngine.fireEvent(naer);
	}

	// Get date last saved
	public String getSaved(MxResourceBean rb, Locale locale, boolean bThresholdDate) {

		Object[] messageArguments = {null, null};
		// Picks the threshold save time or the polling save time; the LAST_SAVED pattern may use
		// argument {0} only, since {1} is always null.
		messageArguments[0] = ClusterCmx.getNimbusDateAndTimeFormat(bThresholdDate ? dSavedT : dSavedP, locale);
		MessageFormat formatter = new MessageFormat("");
		formatter.setLocale(locale);
		formatter.applyPattern(rb.getString("LAST_SAVED"));
		return formatter.format(messageArguments);
	}

	// Get polling info
	public PollingData getPollingData() {

		// technically, we should copy the data to a new array
		if (pSaveData != null)
			return pSaveData;
		else
			return pData;
	}

	// Get thresholds
	public Vector getThresholds() {

		// technically, we should copy the data to a new array
		if (saveThresholds != null) {
			// Reversing a copy leaves the cached save list in its stored order.
			Vector s = new Vector(saveThresholds);
			Collections.reverse(s);
			return s;
		} else {
			// Reversing a copy leaves the loaded thresholds in their stored order.
			Vector t = new Vector(thresholds);
			Collections.reverse(t);
			return t;
		}
	}

	public void setSavedThresholds(Vector saved) {
		saveThresholds = saved;
		// The caller's Vector is itself reversed here, so it is stored in the opposite order to
		// the one passed in; getThresholds reverses it back.
		Collections.reverse(saveThresholds);
	}

	public void setPollingData(PollingData p) {
		pSaveData = p;
	}

	// Was the device deleted?
	public boolean isDeviceDeleted() {
		// Both kinds of deletion count, whether the deletion was found while saving or while
		// loading.
		if (bSaveError == NoSaveDeviceDeleted || bSaveError == NoSaveDeviceDeletedOnLoad)
			return true;
		else
			return false;
	}

	// Was the first attempt to save to the CMX failed?
	public boolean didSaveFail() {
		if (bSaveError == NoSaveUnableToSaveProperties)
			return true;
		return false;
	}

	// Was the device deleted before retrieveData()?
	public boolean wasDeviceDeletedOnLoad() {
		if (bDevDelOnRet)
			return true;
		else
			return false;
	}

}
