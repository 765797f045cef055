package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.DeviceNameDataObject;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * This is a helper class to save a list of node names temporarily as a query.
 * 
 * Example:
 * 
 * // Save the systems into a Query
 * MxSystemListCreator mySystemListCreator = new
 * MxSystemListCreator(myMxLoginBean); List SystemList = mySystemNames;
 * mySystemListCreator.saveSystemsToList("Temporary4", SystemList); return "";
 *  

 * The new query is hidden.
 * 
 * The second method is for dynamic queries.
 */
public class MxSystemListCreator {
	private static final DebugSubsystem myDebug = new DebugSubsystem(
			MxSystemListCreator.class, "");
	private MxLoginBean myLoginBean = null;
	private Locale myLocale = null;
	private MxQueryClient myQueryClient = null;
	private DeviceNameDataObject myDeviceNameDataObject = null;
	private CriteriaDataObjectFactory myFactory = null;
	private Query myQuery = null;
	private boolean myInitialized = false;

	public MxSystemListCreator(MxLoginBean loginBean) {
		initializeQueryObjects(loginBean);
	}

	/**
	 * 
	 * Save the passed list of nodes to a query.
	 * 
	 * @param listName
	 *            therefore the name of the query
	 * @param nodes
	 *            list of node names from, for example, the repository browser
	 *            the results are stored as a list of things with toString()
	 *            capability or MxNode objects.
	 * @return a query ID
	 */
	public int saveSystemsToList(String listName, List nodes) {
		final String METHOD_NAME = "saveSystemsToList()";
		myDebug.enter(METHOD_NAME);
		Query q = null;
		int qID = 0;
		try {
			// An existing query with this name is never overwritten; in that case 0 is returned.
			q = getMxQuery(listName); // do not want to create or change a query
										// accidentally
		} catch (Exception x) {} // swallow it
		if (myInitialized && q == null) {
			List nodeNameList = createNodeNameList(nodes);
			// The single shared criteria object is overwritten on every save, so one instance must
			// not save from two threads at once.
			myDeviceNameDataObject
					.setUnresolvedCriteriaValueList(nodeNameList);
			try {
				myQuery = new Query(listName, QueryType.DEVICE.toString());
				myQuery.setHidden(true);
				myQuery.addCriteriaObject(myDeviceNameDataObject, myLocale);
				// Any failure building or adding the query is swallowed and 0 is returned, the
				// same as a name clash or failed initialization.
				qID = addMxQuery(myQuery, myLocale);
			} catch (Exception e) { // swallow it
			}
		}
		myDebug.exit(METHOD_NAME);
		return qID;
	}
	
	public MxObjectID saveSystemsToListOID(String listName, List nodes) {
		return getOIDFromQueryID(saveSystemsToList(listName, nodes));
	}
	
	public MxObjectID saveSystemsToListOID(String listName, MxObjList nodes) {
		return getOIDFromQueryID(saveSystemsToList(listName, nodes));
	}
	
	public int saveSystemsToList(String listName, MxObjList nodes) {
		return saveSystemsToList(listName, createNodeNameList(nodes));
	}
	
	private MxObjectID getOIDFromQueryID(int queryID) {
		MxObjectID oID = null;
		// Zero is the failure value from the save methods, so no object ID is built.
		if (queryID == 0) return oID;
		try {
			oID = getMxQuery(queryID).getObjectID();
		} catch (Exception x) {
			// falls back to building the object ID from the query ID.
			oID = new MxObjectID(MxGUID.getNewInstance(new Query(), queryID)); 
		}
		return oID;
	}
	
	public MxObjectID saveSystemsToDynamicListOID(List nodes) {
		return getOIDFromQueryID(saveSystemsToDynamicList(nodes));
	}
	
	public MxObjectID saveSystemsToDynamicListOID(MxObjList nodes) {
		return saveSystemsToDynamicListOID(createNodeNameList(nodes));
	}
	
	/**
	 * 
	 * Save the passed list of nodes to a dynamic query.
	 * 
	 * @param nodes
	 *            list of node names from, for example, the repository browser
	 *            the results are stored as a list of things with toString()
	 *            capability or MxNode objects.
	 * @return a query ID
	 */
	public int saveSystemsToDynamicList(List nodes) {
		final String METHOD_NAME = "saveSystemsToList()";
		myDebug.enter(METHOD_NAME);
		int qID = 0;
		if (myInitialized) {
			List nodeNameList = createNodeNameList(nodes);
			myDeviceNameDataObject
					.setUnresolvedCriteriaValueList(nodeNameList);
			try {
				// Every dynamic query uses the same name; unlike saveSystemsToList there is no
				// check for an existing one.
				myQuery = new Query("Dynamic", QueryType.DEVICE.toString());
				myQuery.setDynamic(true);
				myQuery.addCriteriaObject(myDeviceNameDataObject, myLocale);
				qID = addMxQuery(myQuery, myLocale);
			} catch (Exception e) { // swallow it
			}
		}
		myDebug.exit(METHOD_NAME);
		return qID;
	}

	private void initializeQueryObjects(MxLoginBean loginBean) {
		if (loginBean != null) {
			myLoginBean = loginBean;
			myLocale = myLoginBean.getLocale();
			myQueryClient = myLoginBean.getQueryClient();
			try {
				myFactory = myQueryClient.getCriteriaFactory();
				myDeviceNameDataObject = (DeviceNameDataObject) myFactory
						.getObject("CriteriaByName");
				// Set only when the factory and the "CriteriaByName" object were both obtained;
				// otherwise every save returns 0.
				myInitialized = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Add a query.
	 * 
	 * @param query
	 * @return
	 */
	private int addMxQuery(Query query, Locale locale) throws Exception {
		int queryID = 0;
		queryID = myQueryClient.addQuery(query, locale);
		return queryID;
	}

	private Query getMxQuery(int queryID) throws Exception {
		Query q = null;
		q = myQueryClient.getQuery(queryID);
		return q;
	}

	private Query getMxQuery(String queryName) throws Exception {
		Query q = null;
		q = myQueryClient.getQuery(queryName);
		return q;
	}

	/**
	 * Determine what we have and extract a node name from our choices: MxNode,
	 * MxObjectId, String.
	 * 
	 * @param node
	 * @return string
	 */
	private String getNodeName(Object node) {
		String stringName = null;
		if (node instanceof MxNode)
			return ((MxNode) node).getObjectID().getObjectName().toString();
		else if (node instanceof MxObjectID)
			return ((MxObjectID) node).getObjectName().toString();
		else if (node instanceof String)
			return (String) node;
		else
			return stringName;
	}

	/**
	 * List of nodes defining the query elements.
	 * 
	 * @return List of node object IDs, or a list holding the String '-1' in
	 *         case we're passed an empty list.
	 */
	private List createNodeNameList(MxObjList nodes) {
		// Filtering may leave no entries, which then takes the "-1" placeholder path.
		nodes = nodes.getFiltered(MxObj.TYPE_NODE);
		int size = nodes.size();
		List nodeNames = new Vector(size);
		if (size == 0) {
			nodeNames.add("-1");
		} else {
			for (int i = 0; i < size; i++) {
			    // This adds object IDs, not strings; the List overload passes them through
			    // getNodeName, which takes the object name.
			    nodeNames.add(nodes.get(i).getMxNode().getObjectID());
			}
		}
		return nodeNames;
	}
	
	private List createNodeNameList(List nodes) {
		List nodeNameList = null;
		int size = nodes.size();
		nodeNameList = new Vector(size);
		if (size == 0)
			nodeNameList.add("-1");
		else {
			for (int i = 0; i < size; i++) {
				String nodeName = getNodeName(nodes.get(i));
				// Entries that are not MxNode, MxObjectID or String are skipped, so a list of only
				// such entries produces an empty criteria list, not "-1".
				if (nodeName != null) {
					nodeNameList.add(nodeName);
				}
			}
		}
		return nodeNameList;
	}
}
