package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.criteria.DeviceNameDataObject;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * This is a helper class to get the list of node names from a query that are
 * targets for a task.
 * 
 */
public class MxListToSystemNames implements MxCollectionConstants_t {
	private static final DebugSubsystem myDebug = new DebugSubsystem(
			MxListToSystemNames.class, "");
	private MxLoginBean myLoginBean = null;
	private MxQueryClient myQueryClient = null;
	private MxCollectionClient myCollectionClient = null;

	private Query myQuery = null;
	private String myQueryName = null;
	private int myQueryID = 0;
	private List mySystemNames = new Vector();

	/**
	 * @param loginBean
	 * @param queryOID  an object ID for a query
	 */
	public MxListToSystemNames(MxLoginBean loginBean, MxObjectID queryOID) {
		final String METHOD_NAME = "MxListToSystemNames(MxLoginBean, MxObjectID)";
		myDebug.enter(METHOD_NAME);
		init(loginBean);
		// so when a new set of query names is not defined, we have a default
		// set.
		initQuery(queryOID);

		myDebug.exit(METHOD_NAME);
	}

	/**
	 * Constructor without an initial query or system names.
	 * 
	 * @param loginBean
	 */
	public MxListToSystemNames(MxLoginBean loginBean) {
		final String METHOD_NAME = "MxListToSystemNames(MxLoginBean)";
		myDebug.enter(METHOD_NAME);
		init(loginBean);

		myDebug.exit(METHOD_NAME);
	}

	/**
	 * @param loginBean
	 * @param queryID
	 *            valid query ID known in MX
	 */
	public MxListToSystemNames(MxLoginBean loginBean, int queryID) {
		final String METHOD_NAME = "MxListToSystemNames(MxLoginBean, int)";
		myDebug.enter(METHOD_NAME);
		init(loginBean);
		// so when a new set of query names is not defined, we have a default
		// set.
		initQueryContent(queryID);
		myDebug.exit(METHOD_NAME);
	}

	/**
	 * @param loginBean
	 * @param systems
	 *            system names from, for example, the repository browser: a
	 *            string of comma delimited names.
	 */
	public MxListToSystemNames(MxLoginBean loginBean, String systems) {
		final String METHOD_NAME = "MxListToSystemNames(MxLoginBean, String)";
		myDebug.enter(METHOD_NAME);
		init(loginBean);
		initQueryNames(systems);
		alphabetize(mySystemNames);
		myDebug.exit(METHOD_NAME);
	}
	
	/**
	 * A standard set to comma delimited names.
	 * @param names comma separated names
	 */
	private void initQueryNames(String names) {
		// A null argument leaves the current list untouched, while an empty string clears it and
		// adds one empty name, because split returns a single empty element.
		if (names == null) return;
		mySystemNames.clear();

		String[] nodes = names.split(",");
		for (int i = 0; i < nodes.length; i++) 
			mySystemNames.add(nodes[i]);
	}

	private Query initQuery(MxObjectID queryOID) {
		Query q = null;
		try {
			 // Any lookup failure is treated like a missing query, so the object keeps its
			 // previous query, ID and names.
			 q = getMxQuery(queryOID);
		} catch (Exception x) {} // swallow it
		if (q != null) // well, never mind if we cannot get it, the local state remains unchanged
			initQueryContent(q.getQueryId());
		return q;
	}

	public void setQueryNames(String names) {
		initQueryNames(names);
		alphabetize(mySystemNames);
	}
	
	public boolean setQueryID(int queryID) {
		return initQueryContent(queryID);
	}
	
	public boolean setQueryOID(MxObjectID queryOID) {
		return initQuery(queryOID) != null;
	}

	private boolean initQueryContent(int queryID) {
		boolean success = false;
		// Zero or negative IDs are refused without touching state; a positive ID is stored even
		// when the lookup then fails, so getQueryID can name a query that never loaded.
		if (queryID > 0) {
			myQueryID = queryID;
			if ((myQuery = getQuery(myQueryID)) != null) success = true;
		}
		return success;
	}

	/**
	 * this is what is actually in the gui display list
	 * 
	 * @return
	 */
	public int getNumOfSystemsExecutedInList() {
		return mySystemNames.size();
	}
	
	/**
	 * this is everything in the list: what is in the collection not necessarily 
	 * what is in the list, presuming the public method setQueryID() or setQueryNames()
	 * is called.
	 * 
	 * @return
	 */
	public int getNumOfSystemsActuallyInList() {
		// Zero means no positive ID was ever accepted; myQuery may still be null for a stored ID,
		// in which case the catch below yields 0.
		if (myQueryID == 0)
			return 0;
		
		List dataObjects = null;
		DeviceNameDataObject names = null;
		Vector systems = new Vector();
		
		try {
			dataObjects = myQuery.getCriteriaList();
			// Only the first criteria object is counted and it must be a DeviceNameDataObject; any
			// other shape falls through to 0.
			names = (DeviceNameDataObject) dataObjects.get(0);
			systems = names.getCriteriaDataValueList();
		} catch (Exception x) {}
		
		return systems.size();
	}
	
	/**
	 * Execute a query for target host locations. We execute the query on the
	 * fly because the user may find it useful to find something else.
	 */
	public List executeQuery() {
		List rows = null;
		List nodes = new Vector();
		
		// myQueryName is set only by a successful getQuery, so without a loaded query nothing runs
		// and the existing names stay as they were.
		if (myQueryName == null)
			return nodes;		
		// Names are cleared before executing, so a failed execution leaves the list empty rather
		// than stale.
		mySystemNames.clear();
		try {
			rows = executeMxQuery(myQueryName); // everything gets executed
		} catch (Exception e) {
			myLoginBean.getSessionLog().log(e);
		}
		if (rows == null)
			return nodes;

		int size = rows.size();
		// Row 0 is the header row, so a single row means the query matched no systems.
		if (size == 1)
			return nodes;

		Iterator rowIter = rows.iterator();
		boolean firstRow = true;
		
		int deviceDnsNameIndex = -1;
		int deviceNameIndex = -1;
		
		while (rowIter.hasNext()) {
			List columnData = (List) rowIter.next();

			// note: this is a simple expectation: there could be 2 columns with
			// name listed, one 
			// that is totally irrelevant in this use of it.
			if (firstRow) { 
				// whose name is right???	
				deviceNameIndex = columnData.indexOf("DeviceName");
				// ClusterName is the fallback column; if neither column exists the index stays -1
				// and the get calls below throw.
				if (deviceNameIndex == -1)
					deviceNameIndex = columnData.indexOf("ClusterName");

				deviceDnsNameIndex = columnData.indexOf("fullDNSName");
				// Without a DNS column, both indexes point at the same name column.
				if (deviceDnsNameIndex == -1)
					deviceDnsNameIndex = deviceNameIndex;
				
				firstRow = false;
				continue; // skip column headers
			}
			
			String nodeName = (String) columnData.get(deviceDnsNameIndex);
			if (nodeName != null)
				nodeName = nodeName.trim();
			// A blank DNS name falls back to the plain device or cluster name.
			if (nodeName == null || nodeName.equals(""))
				nodeName = (String) columnData.get(deviceNameIndex); // this should be non-null 
						
			// Duplicates are dropped, so nodes and mySystemNames hold each name once.
			if (!nodes.contains(nodeName)) {
				nodes.add(nodeName);
				mySystemNames.add(nodeName); // control... not returned result in all cases.
			}
		}

		alphabetize(nodes);	// returned result.
		alphabetize(mySystemNames); // control... not returned result in all cases.
		
		return nodes;
	}
	
	/**
	 * alphabetize the list
	 * 
	 * @param list
	 */
	private void alphabetize(List list) {
		// Bubble sort with the locale collator: it repeats passes until one makes no swap, O(n
		// squared) in the list size; equal names are never swapped.
		boolean changeMade = true;
		RuleBasedCollator c = (RuleBasedCollator)
		Collator.getInstance(myLoginBean.getLocale());
		while (changeMade) {
			changeMade = false;
			for (int i=0; i<list.size()-1; i++) {
				String name1 = (String) list.get(i);
				String name2 = (String) list.get(i+1);
				if (c.compare(name1, name2) > 0) {
					list.set(i, name2);
					list.set(i+1, name1);				
					changeMade = true;
				}
			}
		}
	}

	private void init(MxLoginBean loginBean) {
		final String METHOD_NAME = "init(MxLoginBean)";
		myDebug.enter(METHOD_NAME);
		myLoginBean = loginBean;
		myQueryClient = myLoginBean.getQueryClient();
		myCollectionClient = myLoginBean.getCollectionClient();
		myDebug.exit(METHOD_NAME);
	}

	/**
	 * Synchronized because getQuery also writes myQueryName as a side effect.
	 */
	private synchronized Query getQuery(int queryID) {
		final String METHOD_NAME = "getQuery()";
		myDebug.enter(METHOD_NAME);
		Query q = null;
		try {
			q = getMxQuery(queryID);
		} catch (Exception e) {
			myLoginBean.getSessionLog().log(e);
		}
		if (q != null) {
			// The display name is locale specific, and executeQuery runs the query by this name,
			// not by ID.
			myQueryName = q.getDisplayName(myLoginBean.getLocale());
		}
		myDebug.exit(METHOD_NAME);
		return q;
	}

	/**
	 * Execute a query.
	 * 
	 * @param queryName
	 * @return
	 */
	private List executeMxQuery(String queryName)
			throws Exception {
		List results = null;
		results = myQueryClient.executeQuery(queryName);
		return results;
	}

	/**
	 * Get a query by ID.
	 * 
	 * @param queryID
	 * @return
	 */
	private Query getMxQuery(int queryID) throws Exception {
		Query q = null;
		q = myQueryClient.getQuery(queryID);
		return q;
	}
	
	/**
	 * Get a query by OID.
	 * 
	 * @param queryID
	 * @return
	 */
	private Query getMxQuery(MxObjectID queryID) throws Exception {
		Query q = null;
		q = myQueryClient.getQuery(queryID);
		return q;
	}


	private MxCollection getMxCollection(Object nameID)
			throws Exception {
		MxCollection collection = null;
		if (nameID instanceof String)
			collection = myCollectionClient
					.getCollection((String) nameID);
		else
			collection = myCollectionClient
					.getCollection((MxObjectID) nameID);
		return collection;
	}

	/**
	 * Get whether a query is a hidden task wizard query.
	 */
	public synchronized boolean isTaskWizardQuery() {
		boolean isHidden = false;
		MxCollection toolsColl = null;
		MxCollectionMember collMem = null;
		try {
			// Any exception, including a null myQuery, reports false.
			toolsColl = getMxCollection(TOOLS_COLLECTION);
			collMem = myCollectionClient.getCollectionMember(toolsColl
					.getObjectID(), myQuery.getObjectID());
		} catch (Exception e) {
		}
		if (collMem != null) {
			isHidden = true;
		}
		return isHidden;
	}

	// =============== getters/setters ==========================
	public String getQueryName() {
		return myQueryName;
	}

	public Query getQuery() {
		return myQuery;
	}
	
	/**
	 * 
	 * @return the queryID currently set with the object
	 */
	public int getQueryID() {
		return myQueryID;
	}

	public List getSystemNames() {
		// Returns a copy so callers cannot change the internal list.
		return new Vector(mySystemNames);
	}

	public void dumpSystemNames(JspWriter out) {
		final String METHOD_NAME = "dumpSystemNames()";
		myDebug.enter(METHOD_NAME);
		StringBuffer buf = new StringBuffer(500);
		for (int i = 0; i < mySystemNames.size(); i++) {
			buf.append("<tr>");
			buf.append("<td style='width:3' nowrap></td>");
			buf.append("<td nowrap>");
			// Names are escaped because they come from queries or caller strings and are written
			// straight into the page.
			buf.append(escapeHtml(String.valueOf(mySystemNames.get(i))));
			buf.append("</td>");
			buf.append("<td style='width:3' nowrap></td>");
			buf.append("</tr>");
		}
		try {
			out.println(buf.toString());
		} catch (Exception e) {
			myLoginBean.getSessionLog().log(e);
		}
		myDebug.exit(METHOD_NAME);
	}

	/**
	 * Escape the characters that have a meaning in html.
	 */
	private static String escapeHtml(String text) {
		// A null argument throws here; String.valueOf above turns null entries into "null" first.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(ch);
			}
		}
		return escaped.toString();
	}
}
