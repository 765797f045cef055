/*
 * Fills a page's property map with name/value entries and builds HTML drilldown links for related
 * nodes. populateManagementProxyLinks is the entry point. It looks up the nodes a given node
 * manages and the nodes that manage it through management paths, drops the node itself, and turns
 * each remaining node into an anchor. Each group is then stored as one comma-separated value under
 * a localized label. Both lookups open their own MxCoreTransaction, log failures to the panic
 * debug subsystem and skip any path whose node cannot be loaded. addValue and addWholeKey keep
 * earlier entries by padding a repeated key with trailing spaces.
 */
package com.hp.mx.portal.device;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MxDeviceUtilBean {

	/**
	 * Skips a null key and a null, empty or whitespace-only value. A key already present gets
	 * spaces appended until it is free, so a second "Name" is stored as "Name " and a third as
	 * "Name  ". Every value stays in the map instead of overwriting the one before.
	 */
	public void addValue(Map map, String key, String value) {
		if (key == null || value == null || value.trim().length() <= 0) {
			return;
		}
		while (map.containsKey(key)) {
			key += " ";
		}
		map.put(key, value);
	}

	/**
	 * Stores the pair as given, with no blank check and no key padding, so an existing entry under
	 * the same key is replaced and blank values are not filtered out.
	 */
	public void addWholeValue(Map map, String key, String value) {
		map.put(key, value);
	}

	/**
	 * Pads a repeated key the same way as addValue, but does not check the key for null; only a
	 * null or blank value is skipped.
	 */
	public void addWholeKey(Map map, String key, String value) {
		if (value == null || value.trim().length() <= 0) {
			return;
		}
		while (map.containsKey(key)) {
			key += " ";
		}
		map.put(key, value);
	}

	/**
	 * Gets the nodes that are managed by a given management proxy directly
	 * through a management path.
	 */
	private List getManagedSystems(MxNode proxyNode) {
		List nodes = new ArrayList();
		MxCoreTransaction tx = new MxCoreTransaction();
		List l = null;
		try {
			// Each returned path is a CIMOMMRO whose node key identifies the managed node. A query
			// failure returns null rather than an empty list, and getNonRecursiveLinksForNodes
			// treats that null as no nodes.
			l = MpoController.getDefaultController().getListofManagementPathsManaged(tx, proxyNode.getGUID());
		} catch (MxUndefinedNodeException e) {
			DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagedSystems(): Could not get list of management paths managed (undefined node)");
			DebugSubsystem.getPanicDebugSystem().exception(e);
			return null;
		} catch (MxObjectPersistenceException e) {
			DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagedSystems(): Could not get list of management paths managed (object persistence exception)");
			DebugSubsystem.getPanicDebugSystem().exception(e);
			return null;
		}

		Iterator i = l.iterator();
		while (i.hasNext()) {
			CIMOMMRO mro = (CIMOMMRO)i.next();
			// Null entries and paths whose node key cannot be resolved are logged and skipped, so
			// one bad path does not drop the rest of the list.
			if (mro == null) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagedSystems(): MpoController returned a null MRO!");
				continue;
			}
			int nodeKey = mro.getNodeKey();
			MxNode managedNode = null;
			try {
				managedNode = MxNodeController.getDefaultController().getNodeByKey(nodeKey);
			} catch (MxUndefinedNodeException e) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagedSystems(): MpoController returned a management path that points to an undefined node");
				DebugSubsystem.getPanicDebugSystem().exception(e);
				continue;
			} catch (MxObjectPersistenceException e) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagedSystems(): Database error while retreiving node for management path");
				DebugSubsystem.getPanicDebugSystem().exception(e);
				continue;
			}
			if (managedNode == null) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagedSystems(): getNodeByKey(" + nodeKey +  ") returned a null node");
				continue;
			}
			// Several paths can lead to the same node, so duplicates are removed by equals before
			// the storage filter is applied.
			if (!(nodes.contains(managedNode)) && matchesNodeFilter(managedNode, proxyNode)) {
				nodes.add(managedNode);
			}
		}
		// Sorting case-insensitively by display name gives the joined link text a stable order.
		Collections.sort(nodes, getNodeNameComparator());
		return nodes;
	}

	/**
	 * Determines whether a managed node is a storage device that is not a
	 * host. The proxy node is not used.
	 */
	private boolean matchesNodeFilter(MxNode managedNode, MxNode proxyNode) {
		List subtypes = managedNode.getDeviceSubTypes();
		String deviceType = managedNode.getDeviceType();

		// These four device types count as hosts and are excluded even when they carry the Storage
		// subtype. For example, type "Server" with subtypes ["Storage"] returns false, while any
		// other type with "Storage" returns true.
		boolean isHost = (deviceType.equals("Server") || deviceType.equals("Desktop") ||
						  deviceType.equals("Workstation") || deviceType.equals("Unmanaged"));

		if (subtypes.contains("Storage") && !isHost) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the management proxies that manage a given node directly
	 * through a management path.
	 */
	private List getManagementProxies(MxNode managedNode) {
		ArrayList nodes = new ArrayList();
		MxCoreTransaction tx = new MxCoreTransaction();
		List existingMros = null;
		try {
			// Here the node key is read from mro.getMao(), and that node is treated as the proxy.
			// On a query failure the method returns null, the same as getManagedSystems.
			existingMros = MpoController.getDefaultController().getListofManagementPathsManaging(tx, managedNode.getGUID());
		} catch (MxUndefinedNodeException e) {
			DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagementProxies(): Could not get list of management proxies (undefined node)");
			DebugSubsystem.getPanicDebugSystem().exception(e);
			return null;
		} catch (MxObjectPersistenceException e) {
			DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagementProxies(): Could not get list of management proxies (object persistence exception)");
			DebugSubsystem.getPanicDebugSystem().exception(e);
			return null;
		}
		Iterator i = existingMros.iterator();
		while (i.hasNext()) {
			CIMOMMRO mro = (CIMOMMRO)i.next();
			int nodeKey = mro.getMao().getNodeKey();
			MxNode proxyNode = null;
			try {
				proxyNode = MxNodeController.getDefaultController().getNodeByKey(nodeKey);
			} catch (MxUndefinedNodeException e) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagementProxies(): MpoController returned a management path that points to an undefined node");
				DebugSubsystem.getPanicDebugSystem().exception(e);
				continue;
			} catch (MxObjectPersistenceException e) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagementProxies(): Database error while retreiving node for management path");
				DebugSubsystem.getPanicDebugSystem().exception(e);
				continue;
			}
			if (proxyNode == null) {
				DebugSubsystem.getPanicDebugSystem().panic("MxDeviceUtilBean::getManagementProxies(): getNodeByKey(" + nodeKey +  ") returned a null node");
				continue;
			}
			// The filter is evaluated on managedNode, not proxyNode, so within one call it gives
			// the same answer for every proxy: either all resolved proxies are kept or none are.
			if (!(nodes.contains(proxyNode)) && matchesNodeFilter(managedNode, proxyNode)) {
				nodes.add(proxyNode);
			}
		}

		Collections.sort(nodes, getNodeNameComparator());
		return nodes;
	}

	/**
	 * Orders nodes by getNameString ignoring case; if either node or either name is null, compare
	 * returns -1 whatever the argument order.
	 */
	private Comparator getNodeNameComparator() {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				MxNode n1 = (MxNode)o1;
				MxNode n2 = (MxNode)o2;
				if (n1 == null || n2 == null || n1.getNameString() == null || n2.getNameString() == null) {
					return -1;
				}
				return n1.getNameString().compareToIgnoreCase(n2.getNameString());
			}
		};
	}

	/**
	 * Populates the properties Map (map) with comma-separated
	 * lists of managed systems and management proxies for the given node.
	 *
	 * @param map The map to update.
	 * @param node The node whose managed systems and management proxies are listed.
	 * @param deviceBundle The i18n resource bundle
	 */
	public void populateManagementProxyLinks(Map map, MxNode node, MxResourceBean deviceBundle) {
		// Either lookup may return null after a database or undefined-node error. The link builder
		// turns null into an empty list, so that group is simply left out of the map.
		List managedSystems = getManagedSystems(node);
		List managementProxies = getManagementProxies(node);
		List managedSystemLinks = getNonRecursiveLinksForNodes(managedSystems, node);
		List managementProxyLinks = getNonRecursiveLinksForNodes(managementProxies, node);
		// Labels come from the resource bundle and go through addValue, so if the label is already
		// a key, this entry is stored under a space-padded copy of it.
		populateMapWithLinks(map, managedSystemLinks, deviceBundle.getString("MANAGED_SYSTEMS"));
		populateMapWithLinks(map, managementProxyLinks, deviceBundle.getString("MANAGEMENT_PROXIES"));
	}

	/**
	 * Populates the properties Map (map) with a comma-separated list of links
	 * (links) with an associated label (label).
	 */
	private void populateMapWithLinks(Map map, List links, String label) {
		// An empty list adds no entry at all. Otherwise the links are joined with ", ", so three
		// links a, b, c give "a, b, c".
		if (links.size() > 0) {
			String value = "";
			Iterator it = links.iterator();
			while (it.hasNext()) {
				value += it.next();
				if (it.hasNext()) {
					value += ", ";
				}
			}
			addValue(map, label, value);
		}
	}

	/**
	 * Returns a list of drilldown links to the nodes in a given list
	 * (managedSystems), leaving out the given node itself.
	 */
	private List getNonRecursiveLinksForNodes(List managedSystems, MxNode node) {
		List managedSystemLinks = new LinkedList();
		if (managedSystems != null && managedSystems.size() > 0) {
			Iterator it = managedSystems.iterator();
			while (it.hasNext()) {
				MxNode nodeToLink = (MxNode)it.next();
				// Drops the page's own node, compared with MxNode.equals, so a node never links to
				// itself.
				if (!(node.equals(nodeToLink))) {
					managedSystemLinks.add(getDefaultDrilldownLink(nodeToLink));
				}
			}
		}
		return managedSystemLinks;
	}

	/**
	 * This method generates the default drilldown url link that should be used in
	 * the UI to allow users to drill from one node to another.
	 *
	 * @param node The node to link to.
	 * @return The HTML drilldown link for the given node.
	 */
	public String getDefaultDrilldownLink(MxNode node) {
		// The name is escaped in two ways. escapeJsString handles the first script argument, which
		// sits in a double-quoted string inside a single-quoted href. escapeHtml handles the
		// visible text, which prefers getNameForLink and falls back to getNameString.
		return "<a href='javascript:MxPortalWorkspaceCreateUrl(\"" +
			escapeJsString(node.getNameString()) +
			"\", \"" +
			"/mxportal/drilldown/MxDrillDown.jsp?deviceGUID=" +
			node.getGUID() +
			"&drillDownType=DrillDownType-DeviceName&globalselection=true\")'>" +
			escapeHtml((node.getNameForLink() != null) ? node.getNameForLink() : node.getNameString()) +
			"</a>";
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b&'c becomes
	 * a&lt;b&amp;&#39;c; null passes through as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps letters (including non-ASCII ones), digits, space, dot, hyphen and underscore. Every
	 * other char is written as a backslash-u escape, so quotes, backslashes and angle brackets
	 * cannot close the string or the attribute around it. A double quote, hex 22, becomes
	 * backslash-u followed by 0022.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-' || c == '_') {
				sb.append(c);
			} else {
				String h = Integer.toHexString(c);
				sb.append("\\u");
				// Pads the toHexString output to four digits, since a char never needs more than
				// four; '/' gives 2f, which is padded to 002f.
				for (int k = h.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(h);
			}
		}
		return sb.toString();
	}

}
