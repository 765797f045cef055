/*
 * Discovers web servers on a device by probing a list of port definitions in parallel and removes
 * web server URLs that are no longer found. Class initialisation builds that list from two
 * built-in ports, 80 and 280, plus entries from "wsdisc.props" and "additionalWsDisc.props". It
 * counts the definitions in preferredThreadCount and loads title mappings from "wstitles.props".
 * setThreadIdentifier creates the thread cache, so it must run before identifyNode. identifyNode
 * gathers the device's existing "compaq.webserver." URL names into a vector shared with one
 * HttpPortScannerThread per definition. It waits until no cache thread is busy, then deletes the
 * URLs whose names are still in the vector.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.tools.identification.mgmtproc.MgmtProcessorParser;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpPortIdentifier extends BaseIdentifier {

	// make the default port list, start with port 80, and remember how many
	// threads we will need to run
	private static Vector ourWebServerDefinitionList;

	private ThreadCache WebServerDiscThreadCache;

	public static final int DEFAULT_THREAD_COUNT = 3;

	private static int preferredThreadCount = 0;

	static final String DEFAULTLINKDESCRIPTION = "Web Server: Default Home Page";

	static final String DEFAULTXELINKDESCRIPTION = "Systems Insight Manager";

	static {
		// Initial capacity 4, growing by 2; this block runs before the file reads below, which add
		// to the same list.
		ourWebServerDefinitionList = new Vector(4, 2);
		ourWebServerDefinitionList.addElement(new WebServerDiscoveryObject("80", DEFAULTLINKDESCRIPTION + ", ,true,false",
				MgmtProcessorParser.class.getName()));
		ourWebServerDefinitionList.addElement(new WebServerDiscoveryObject("280", DEFAULTXELINKDESCRIPTION + ", ,true,true", null));

		// Counts the two built-in definitions so preferredThreadCount equals the number of
		// definitions in the list.
		preferredThreadCount += 2;

		// process main regular wsdisc.props
		processWsDisc("wsdisc.props");

		// process additional web server definitions
		processWsDisc("additionalWsDisc.props");

		ourWebServerDefinitionList.trimToSize();
	}

	/**
	 * Each property key is taken as a port and its value as the definition string. Properties
	 * gives no fixed key order, so added definitions need not follow file order. A missing or
	 * unreadable file is logged and leaves the list unchanged.
	 */
	static void processWsDisc(String propsFileName) {
		// read the property file and make any additional discovery objects to
		// process
		Properties wsDisc = new Properties();

		try {
			File propFile = MxPathProperty.getExpandedFilePath("IDENTIFICATION", propsFileName);

			wsDisc.load(new FileInputStream(propFile));
		} catch (FileNotFoundException fnfe) {
			IdentificationComponent.identificationDebug.log(10, "Error getting ws property file " + propsFileName + " " + fnfe);
			return;
		} catch (IOException ioe) {
			IdentificationComponent.identificationDebug.log(10, "Error getting ws property file " + propsFileName + " " + ioe);
			return;
		}

		Enumeration e = wsDisc.propertyNames();

		while (e.hasMoreElements()) {
			String port = (String) e.nextElement();
			String prop = wsDisc.getProperty(port);

			WebServerDiscoveryObject wsdo = new WebServerDiscoveryObject(port, prop, null);

			// Duplicate detection relies on WebServerDiscoveryObject's equals; a duplicate is
			// logged and is not counted in preferredThreadCount.
			if (!ourWebServerDefinitionList.contains(wsdo)) {
				DebugOutput.log(IdentificationComponent.identificationDebug, 10, "Adding web server at port " + port);
				// add the object
				ourWebServerDefinitionList.addElement(wsdo);
				preferredThreadCount++;
			} else
				DebugOutput.log(IdentificationComponent.identificationDebug, 10, "Web server " + port + " already in list");
		}
	}

	// set up the thread cache used for the per-port identification threads
	private void initHttpIdentify() {
		String threadName = "Web Server-port Identification";

		if (myThreadIdentifier.length() > 0) {
			threadName += ": " + myThreadIdentifier;
		}

		WebServerDiscThreadCache = new ThreadCache(getThreadGroup(), threadName);

		// Default is one thread per three definitions plus one, e.g. 7 definitions give 7/3+1 = 3.
		// A "WebServerThreadCount" setting replaces this. Any result of 1 or less, or above the
		// definition count, falls back to the definition count: with only the 2 built-ins, 2/3+1 =
		// 1 becomes 2.
		int ThreadCount = (preferredThreadCount / DEFAULT_THREAD_COUNT) + 1;

		ThreadCount = Integer.valueOf(GlobalSettings.getProperty("WebServerThreadCount", new Integer(ThreadCount).toString()))
				.intValue();

		if (ThreadCount <= 1 || ThreadCount > preferredThreadCount)
			ThreadCount = preferredThreadCount;

		WebServerDiscThreadCache.setCachesize(ThreadCount);
		WebServerDiscThreadCache.setMinCacheSize(0);
		// The cache never exceeds the computed size, and with a minimum of 0 all idle threads can
		// end after the 5-minute idle timeout.
		WebServerDiscThreadCache.setGrowAsNeeded(false);
		WebServerDiscThreadCache.setIdleTimeout(5 * 60 * 1000);// 5 mins
		WebServerDiscThreadCache.initialize();

		DebugOutput.log(IdentificationComponent.identificationDebug, 6, "Web server identification initted with max " + ThreadCount
				+ " threads");
	}

	/**
	 * Maps a page title to a replacement title; the same table is handed to every scanner thread.
	 */
	private static Hashtable myHashWebServerMappedTitles;
	static {
		// web server title mappings, read from wstitles.props as "title|mapped" lines
		myHashWebServerMappedTitles = new Hashtable(10);

		BufferedReader in = null;

		try {
			File wsTitlesFile = MxPathProperty.getExpandedFilePath("IDENTIFICATION", "wstitles.props");

			in = new BufferedReader(new FileReader(wsTitlesFile));
			boolean val = true;
			String line = null;

			while (val) {
				line = in.readLine();

				if (line != null) {
					StringTokenizer t = new StringTokenizer(line, "|\n");

					// Lines that do not split into exactly two tokens, such as blank lines, are
					// logged as errors and skipped. StringTokenizer drops empty tokens, so "a||b"
					// still counts as two.
					if (t.countTokens() == 2) {
						String temp1 = t.nextToken();
						String temp2 = t.nextToken();

						myHashWebServerMappedTitles.put(temp1, temp2);
					} else {
						IdentificationComponent.identificationDebug.error("Error getting ws title string " + line);
					}
				} else
					val = false;
			}
		} catch (Exception e) {
			// A missing file or read failure is logged, and the map keeps whatever lines were read
			// before it.
			IdentificationComponent.identificationDebug.exception(e);
		}
	}

	/**
	 * Each call builds a fresh thread cache named after the new identifier.
	 */
	@Override
	public void setThreadIdentifier(String id) {
		super.setThreadIdentifier(id);
		// make the thread cache
		initHttpIdentify();
	}

	public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {

		Vector devicesWebServerNames = new Vector(6);
		String httpEnabled = GlobalSettings.getProperty("http_check_state", "checked");

		// compareTo returns 0 only for an exact match, so any other value, including a case
		// difference, disables HTTP discovery.
		if (httpEnabled.compareTo("checked") != 0) {
			// HTTP is disabled, we should not be running
			IdentificationComponent.identificationDebug.fine("HTTP discovery disabled, returning");
			return;
		}

		if ((deviceObject == null) || deviceObject.isDeviceDeleted()) {
			DebugOutput.log(IdentificationComponent.identificationDebug, 5, "WebServerID:" + myThreadIdentifier + ", skipped device, it was null or deleted ");
			return;
		}

		if (deviceObject.getIPAddressCount() == 0) {
			DebugOutput.log(IdentificationComponent.identificationDebug, 5, "WebServerID:" + myThreadIdentifier + ", skipped device, no IP Addresses ");
			return;
		}

		// collect the device's existing web server urls; those still listed
		// after the scan are removed below
		List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(deviceObject.getDeviceKey());
		Iterator iter = durls.iterator();

		while (iter.hasNext()) {
			DeviceUrl deviceUrl = (DeviceUrl) iter.next();
			String webName = deviceUrl.getUrlName();

			// Only names with this prefix become candidates for removal at the end of the scan.
			if (webName.startsWith("compaq.webserver.")) {
				devicesWebServerNames.addElement(webName);

			}
		}

		long HttpDiscStartTime = System.currentTimeMillis();
		// One scanner thread is submitted per definition, all sharing the device, state object,
		// name vector and title map.
		for (int w = 0; w < ourWebServerDefinitionList.size(); w++) {
			// for every web server, run a thread looking for the correct match
			HttpPortScannerThread webThread = new HttpPortScannerThread(deviceObject, stateObject,
					(WebServerDiscoveryObject) ourWebServerDefinitionList.elementAt(w), devicesWebServerNames);

			webThread.setMappedTitleNames(myHashWebServerMappedTitles);
			// wait for a free thread from the cache
			WebServerDiscThreadCache.getThread(webThread, true, null, 600L);
		}

		// Polls the cache rather than joining threads: it sleeps 2000 ms while more than 2 threads
		// are busy, otherwise 700 ms. Interruptions are ignored and polling continues.
		while (WebServerDiscThreadCache.getThreadsInUse() > 0) {
			DebugOutput.log(IdentificationComponent.identificationDebug, 20, "WebServerID:" + myThreadIdentifier
					+ " Waiting for HTTP Id threads to complete... " + WebServerDiscThreadCache.getThreadsInUse());

			try {
				if (WebServerDiscThreadCache.getThreadsInUse() > 2) {
					Thread.sleep(2000);
				} else
					Thread.sleep(700);
			} catch (Exception ex) {
				;
			}
		}

		// delete all web related values that weren't taken off the list by the scan threads
		Enumeration e = devicesWebServerNames.elements();
		while (e.hasMoreElements()) {
			String webName = (String) e.nextElement();

			if (DebugOutput.debugEnabled) {
				DebugOutput.log(IdentificationComponent.identificationDebug, 10, "WebServerID: Removing webAgent (" + webName + ") from device "
						+ deviceObject.getDeviceName());
			}

			// remove the url, if its type is known
			DeviceUrlType typeToDel = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(webName);
			// Names with no registered URL type are skipped and stay on the device. Only the
			// device key and type identify the URL to remove, so the URL text is left empty.
			if (typeToDel != null) {
				DeviceUrl urlToDel = new DeviceUrl(deviceObject.getDeviceKey(), typeToDel, "");
				try {
					NodeUrlManager.getDefaultManager().removeDeviceUrl(urlToDel);
				} catch (MxException ex) {
					// A failed removal is logged and the loop goes on with the next name.
					DebugOutput.log(IdentificationComponent.identificationDebug, 1, "Error removing web url " + ex);
				}
			}
		}
	}

}
