/*
 * Holds the state of a group-configuration task: the chosen source device by key and name, the XML
 * text collected per HMMO, the user's selections, and UI trees built from that XML. Choosing a
 * different device through either setter clears the XML, selections and trees, so XML gathered for
 * the previous device is dropped. writeXeXmlDataString and readXeXmlData round-trip a subset of
 * the fields as XML, and setConfiguration restores the same subset from a Java-serialized copy.
 * buildUiTreeFromXml turns the stored XML into per-HMMO tree roots, which writeXeXmlDataString
 * discards before saving.
 */
package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

public class GCTaskModel extends TaskUserParameters {
	private static DebugSubsystem myDebug = new DebugSubsystem(GCTaskModel.class,
			"Debug setting for the Replicate Agent Settings task model");

	/**
	 * Null until a device is chosen; setSelectedDeviceKey and setSelectedDeviceName store
	 * NO_SRC_SYSTEM_KEY (-1) rather than null when no matching device exists.
	 */
	private Integer selectedDeviceKey = null;

	private String selectedDeviceName = "";
	// The xml saved up in a database
	private Hashtable xmlSourceData = null;
	// xml data collected from the devices; not written out
	private Hashtable xmlThatWillBeSent = null;
	// Root tree nodes per HMMO for displaying in the UI
	private Hashtable rootNodes = null;
	/**
	 * XML selection strings; created lazily by addSelection and dropped by resetXmlData.
	 */
	private Vector selections = null;
	private int errorCode = GCTaskModel.NO_ERROR;
	private boolean wakeDevice = false;
	private String addErrorStr = null;
	private Integer requestMode = null;
	private Date refreshTime = null;
	private String entryOrList = "list";
	String language = "en";

	public static int NO_ERROR = 0;
	public static int ERR_DEVICE_REMOVED = 1;
	public static int ERR_DEVICE_NOT_RESPONDING = 2;
	public static int ERR_UNKNOWN = 3;
	public static int ERR_AGENT_NOT_RESPONDING = 4;
	public static int ERR_NO_HMMOS = 5;
	public static int ERR_NO_CFG_AGENT = 6;
	public static int ERR_UNAUTHORIZED = 7;
	public static int ERR_UNAUTHORIZED_INXE = 8;
	public static int ERR_ENUM_INST = 9;
	public static int ERR_AGENT_ELM_ERROR = 10;
	public static int ERR_CERT_EXPIRED_ERROR = 11;
	public static int ERR_CERT_UNTRUSTED_ERROR = 12;
	public static int ERR_CERT_UNKNOWN = 13;
	public static int ERR_SSL_MISCONFIG = 14;
	public static int ERR_PEER_NOT_AUTH = 15;
	public static int ERR_SSL_PROTOCOL = 16;

	public static int GET_MODE_ALL = 1;
	public static int GET_MODE_SINGLE_HMMO = 2;
	public static int GET_MODE_VALIDATEUSER = 3;

	/**
	 * Key meaning no source device: stored when a null key is set or when a name matches no device
	 * by name or hostname.
	 */
	public static int NO_SRC_SYSTEM_KEY = -1;

	/**
	 * Clears only the three fields tied to the current device's XML; errorCode, refreshTime and
	 * the device key and name are kept.
	 */
	public void resetXmlData() {
		xmlSourceData = null;
		rootNodes = null;
		selections = null;
	}

	public void setXmlSourceData(Hashtable xmlSource) {
		xmlSourceData = xmlSource;
	}

	public Hashtable getXmlSourceData() {
		return xmlSourceData;
	}

	public void setRequestMode(Integer val) {
		requestMode = val;
	}

	public Integer getRequestMode() {
		return requestMode;
	}

	public String getEntryOrList() {
		return entryOrList;
	}

	public void setEntryOrList(String entryOrList) {
		this.entryOrList = entryOrList;
	}

	public void addSelection(String xmlSel) {
		if (selections == null)
			selections = new Vector(25);
		selections.addElement(xmlSel);
	}

	public void setSelectionData(Vector xmlSel) {
		selections = xmlSel;
	}

	public Vector getSelectionData() {
		return selections;
	}

	public void setRefreshTime(Date rt) {
		refreshTime = rt;
	}

	public Date getRefreshTime() {
		return refreshTime;
	}

	public void setXmlTreeRoots(Hashtable roots) {
		rootNodes = roots;
	}

	public Hashtable getXmlTreeRoots() {
		return rootNodes;
	}

	public void setWakeDevice(boolean wake) {
		wakeDevice = wake;
	}

	public boolean getWakeDevice() {
		return wakeDevice;
	}

	public void setErrorCode(int err) {
		errorCode = err;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setAddErrorStr(String str) {
		addErrorStr = str;
	}

	public String getAddErrorStr() {
		return addErrorStr;
	}

	public Integer getSelectedDeviceKey() {
		return selectedDeviceKey;
	}

	public void setSelectedDeviceKey(Integer devKey) {
		// Resets unless both old and new keys are non-null and equal: 5 then 5 keeps the data,
		// while 5 then 7 or 5 then null clears it, and the first call, with the old key null,
		// always clears it.
		if (selectedDeviceKey == null || devKey == null || selectedDeviceKey.intValue() != devKey.intValue())
			resetXmlData();
		// A null key becomes -1 and the device name is left as it was.
		if (devKey == null)
			selectedDeviceKey = new Integer(NO_SRC_SYSTEM_KEY);
		else {
			selectedDeviceKey = devKey;
			MxNode d = MxNodeController.getDefaultControllerNoEx().getNodeByKey(selectedDeviceKey);
			// If no node has this key, selectedDeviceName keeps its previous value, so name and
			// key can disagree afterwards.
			if (d != null)
				selectedDeviceName = d.getDeviceName();
		}
	}

	public String getSelectedDeviceName() {
		return selectedDeviceName;
	}

	public void setSelectedDeviceName(String name) {

		// A null name is ignored entirely, leaving both name and key unchanged.
		if (name != null) {
			if (selectedDeviceName != null && !selectedDeviceName.equals(name)) {
				resetXmlData();
			}
			selectedDeviceName = name;
			// Resolves the key by device name first, then by hostname; if neither matches, the key
			// becomes -1 while the given name is still stored.
			MxNode d = MxNodeController.getDefaultControllerNoEx().getDeviceByName(name);
			if (d != null) {
				selectedDeviceName = name;
				selectedDeviceKey = new Integer(d.getDeviceKey());
			} else {
				// A hostname lookup that throws is swallowed, so d stays null and the -1 branch
				// below runs.
				try {
					d = MxNodeController.getDefaultControllerNoEx().getNodeByHostname(name);
				} catch (MxUndefinedNodeException ex) {
				}
				;
				if (d != null)
					selectedDeviceKey = new Integer(d.getDeviceKey());
				else
					selectedDeviceKey = new Integer(NO_SRC_SYSTEM_KEY);
			}

		}
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String lang) {
		language = lang;
	}

	/**
	 * Only device name and key, wake flag, XML source, selections, refresh time and language are
	 * copied; errorCode, requestMode, entryOrList and the UI trees keep their current values. A
	 * read or class-loading failure is logged and leaves every field unchanged, as does a null
	 * deserialized object.
	 */
	public void setConfiguration(byte[] configData) {
		try {
			// Read from the saved version
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(configData));
			GCTaskModel gcm = (GCTaskModel) in.readObject();
			if (gcm != null) {
				selectedDeviceName = gcm.selectedDeviceName;
				selectedDeviceKey = gcm.selectedDeviceKey;
				wakeDevice = gcm.wakeDevice;
				xmlSourceData = gcm.xmlSourceData;
				selections = gcm.selections;
				refreshTime = gcm.refreshTime;
				language = gcm.language;
			}
		} catch (IOException ioe) {
			myDebug.exception(ioe);
		} catch (ClassNotFoundException cnfe) {
			myDebug.exception(cnfe);
		}

	}

	public String writeXeXmlDataString() {
		// The xml root nodes are not saved for ui purposes; by setting it to null,
		// it will not be written out.
		rootNodes = null;
		// Clearing rootNodes above lasts beyond this call: after saving, getXmlTreeRoots returns
		// null until buildUiTreeFromXml runs again.
		StringBuffer sb = new StringBuffer("");
		sb.append(XeXmlHelper.classHeader(getClass().getName(), "2.0"));
		sb.append(XeXmlHelper.superClassWrapper(super.writeXeXmlDataString()));
		sb.append(XeXmlHelper.simpleStringProperty("selectedDeviceName", selectedDeviceName));
		sb.append(XeXmlHelper.simpleIntegerProperty("selectedDevice", selectedDeviceKey));
		sb.append(XeXmlHelper.simpleBooleanProperty("wakeDevice", wakeDevice));
		sb.append(XeXmlHelper.stringHashtableProperty("xmlSourceData", xmlSourceData));
		sb.append(XeXmlHelper.stringVectorProperty("xmlSelections", selections));
		// A null refresh time is written as 0, which readXeXmlData turns back into new Date(0)
		// rather than null.
		sb.append(XeXmlHelper.simpleLongProperty("refreshTime", refreshTime == null ? 0L : refreshTime.getTime()));
		sb.append(XeXmlHelper.simpleStringProperty("language", language));
		sb.append(XeXmlHelper.classTrailer());
		return sb.toString();
	}

	public void readXeXmlData(Node parent) throws XeXmlException {
		long tmpT;
		try {
			// A default is set before each guarded read: a missing name leaves "" and a missing
			// key leaves -1.
			selectedDeviceName = "";
			selectedDeviceName = XeXmlHelper.getSimplePropertyByName("selectedDeviceName", parent);
		} catch (XeXmlException ex) {
		}
		try {
			selectedDeviceKey = new Integer(NO_SRC_SYSTEM_KEY);
			Integer xmlSrcDeviceKey = XeXmlHelper.getSimpleIntegerPropertyByName("selectedDevice", parent);
			selectedDeviceKey = xmlSrcDeviceKey;
		} catch (XeXmlException ex) {
		}
		// The remaining reads are unguarded, so if any of them throws, the exception leaves this
		// method with the fields read before it already overwritten.
		wakeDevice = XeXmlHelper.getSimplebooleanPropertyByName("wakeDevice", parent);
		xmlSourceData = XeXmlHelper.getStringHashtableByName("xmlSourceData", parent);
		selections = XeXmlHelper.getStringVectorByName("xmlSelections", parent);
		tmpT = XeXmlHelper.getSimpleLongPropertyByName("refreshTime", parent);
		refreshTime = new Date(tmpT);
		language = XeXmlHelper.getSimplePropertyByName("language", parent);
	}

	public void buildUiTreeFromXml(MxUser theUser) {
		DefaultMutableTreeNode tn;
		// Does nothing when there is no XML or the table is empty, leaving any existing trees in
		// place.
		if (xmlSourceData != null) {
			if (xmlSourceData.size() > 0) {
				Hashtable hmmoTreeRoots = new Hashtable(10);
				Enumeration hmmoenum = xmlSourceData.keys();
				while (hmmoenum.hasMoreElements()) {
					String curHmmo = (String) hmmoenum.nextElement();
					String xmlText = (String) xmlSourceData.get(curHmmo);
					// HMMOs with null or empty XML text are skipped and get no tree.
					if (xmlText == null || xmlText.length() == 0)
						continue;
					MxNode origSrc = null;
					if (selectedDeviceKey != null)
						origSrc = MxNodeController.getDefaultControllerNoEx().getNodeByKey(selectedDeviceKey);
					// If the selected key resolves to no node, no tree is built for this HMMO.
					if (origSrc != null) {
						tn = GroupConfigGetXmlComponent.createTreeFromXml(origSrc, this, xmlText, curHmmo, language,
								theUser);
						if (tn != null) {
							hmmoTreeRoots.put(curHmmo, tn);
						}
					}
				}
				// Existing roots are replaced only when at least one tree was built; otherwise the
				// roots held before this call stay.
				if (hmmoTreeRoots.size() > 0)
					setXmlTreeRoots(hmmoTreeRoots);
			}
		}
	}

	/**
	 * Copies the Hashtables and the Vector with their own clone, which is shallow: the copy gets
	 * its own tables and list but shares the contained strings and tree nodes. Unlike the
	 * persistence paths, this also carries errorCode, requestMode, entryOrList, the UI trees and
	 * xmlThatWillBeSent.
	 */
	public Object clone() {
		GCTaskModel copy = new GCTaskModel();
		copy.selectedDeviceKey = selectedDeviceKey;
		copy.selectedDeviceName = new String(selectedDeviceName);
		if (xmlSourceData != null)
			copy.xmlSourceData = (Hashtable) xmlSourceData.clone();
		if (xmlThatWillBeSent != null)
			copy.xmlThatWillBeSent = (Hashtable) xmlThatWillBeSent.clone();
		if (rootNodes != null)
			copy.rootNodes = (Hashtable) rootNodes.clone();
		if (selections != null)
			copy.selections = (Vector) selections.clone();
		copy.errorCode = errorCode;
		copy.wakeDevice = wakeDevice;
		copy.addErrorStr = addErrorStr == null ? null : new String(addErrorStr);
		copy.requestMode = requestMode;
		copy.refreshTime = refreshTime == null ? null : (Date) refreshTime.clone();
		copy.entryOrList = new String(entryOrList);
		copy.language = new String(language);
		return copy;
	}
}
