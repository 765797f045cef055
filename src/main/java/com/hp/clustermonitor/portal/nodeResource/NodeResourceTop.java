/*
 * Collects cluster, node and CMX names from the management server over the interconnect event bus
 * and stores them in a nested list for a selection list. Requests go out through fireEvent stamped
 * with a random per-instance ID, and eventOccurred ignores replies that carry another ID. As each
 * expected reply arrives, eventOccurred updates the shared names vector and decrements
 * iEventCount. The public calls setEvents and getClusterNames block the calling thread on this
 * object's monitor until the listener thread clears bWait or drains iEventCount. getClusterNames
 * runs in stages: the cluster list, then one profile per cluster, then the global CMX list and one
 * profile per node, with each stage waiting for the previous one.
 */
package com.hp.clustermonitor.portal.nodeResource;

import com.hp.clustermonitor.mam.GlobalSymbols;
import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.NodeProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.UserProfile;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetRequest;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetResponse;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Random;
import java.util.Vector;

/** NodeResourceTop This class is a feeder thread to capture events from MX
 * interconnect and etc, and caches all relevant results so the results can be
 * plugged into a workspace drop down list. */
public class NodeResourceTop implements AutomationListener {

	/**
	 * Shared across all instances: each two-argument construction overwrites noItem and allString
	 * with the localized NONE and ALL strings.
	 */
	public static String noItem;
	public static String allString;
	private MxResourceBean	rb;

	private String			userName;
	private int				UIInstanceID;
	private UserSession		session;
	/**
	 * Index 0 is an empty placeholder, followed by one NodeList per cluster and an All entry last.
	 * Each cluster's nodes follow the same layout, with the placeholder first and All last. When
	 * there are no clusters it holds a single noItem entry instead.
	 */
	private Vector			names;
	/**
	 * Cleared by eventOccurred on any reply that reaches its end, which releases the wait loops in
	 * setEvents and getClusterNames.
	 */
	private boolean			bWait;
	/**
	 * Number of replies getClusterNames still waits for; the 2006, 2009 and 2034 handlers each
	 * decrement it under the monitor.
	 */
	private int 			iEventCount;
	/**
	 * When false, a 2000 user-profile reply returns without clearing bWait, so getClusterNames
	 * keeps waiting for the cluster-list reply instead.
	 */
	private boolean         notifyOnInit = true;
	public boolean bNoClusters = true;
	/**
	 * Either NODE or MSCS; the handlers only fill names when it is NODE.
	 */
	private String          whichType = new String();
	


	private static final String MSCS = "MSCS";
	private static final String NODE = "NODE";
	private static final String ALL = "All";

	public static DebugSubsystem deviceDebug = DebugOutput
			.getDebugSubsystem("CmUIMon");

	/**
	 * Builds a NODE-type instance; rb must be non-null because its NONE and ALL strings are read
	 * here.
	 */
	public NodeResourceTop(UserSession session, MxResourceBean rb) {
		this(session);
		whichType = NODE;
		this.rb = rb;
		bNoClusters = true;
		noItem = rb.getString("NONE");
		allString = rb.getString("ALL");
	}

	public NodeResourceTop(UserSession session) {
		this.session = session;
		userName = "";
		this.bWait = true;
		whichType = MSCS;
		
		// Registers this object for UI responses as soon as it exists; finalize undoes this
		// registration.
		InterconnectEngine.maEngine
        .addEventSink(this, "compaq.clustermonitor.UIResponse");

		Random gen = new Random();
		gen.setSeed(System.currentTimeMillis());
		// Random ID that fireEvent stamps on every request; eventOccurred drops any reply whose
		// UUID differs from it.
		UIInstanceID = gen.nextInt();

	}


	public void initialize() {
		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1000);
		DebugOutput.log(deviceDebug, 20,
				" NodeResourceTop:initialize : Fire initialize request event");
		fireEvent(cnreq);
	}

	// for each instance of the NodeReasourceTop remove Event Listener
	protected void finalize() {
		// Undoes the event-sink registration made in the constructor.
		InterconnectEngine.maEngine.removeEventSink(this,
				"compaq.clustermonitor.UIResponse");
	}


	/** Response will cause eventgenerator event to produce a in memory
	 * representation of the data needed by the DynamicSelectionWorkSpace class
	 * for dynamically reconstructing the left-hand side tree upon the receipt
	 * of the user role from the UserProfile. We use the instance ID genertated
	 * here to make sure we are getting the right user profile as well.
	 * 
	 * The get manageable instances request/response is captured here */
	public void eventOccurred(AutomationEvent ae) {

		DebugOutput.log(deviceDebug, 10, " NodeResourceTop.eventOccurred: begin");

		ClientNetResponse resp = null;
		NetAutomationEvent nete = (NetAutomationEvent) ae;
		Object obj = nete.getParameterSet();

		// A NODE instance ignores all events until getClusterNames has created names, and this
		// early return also skips the wake-up at the end.
		if ( ( names == null )  && ( whichType.equals( NODE ) ) )
			return;
		if (obj instanceof ClientNetResponse) {
			resp = (ClientNetResponse) obj;
			if (resp.getUUID() != UIInstanceID)
				return;
			switch (resp.getResponseType()) {

				case 2000: {
					if (resp.getUUID() == UIInstanceID) {
						try {
							Object info = resp.getData();
							if (info != null) {
								DebugOutput
										.log(deviceDebug, 0, info.getClass()
												.toString());
								UserProfile userProf = (UserProfile) info;
								userName = userProf.getName().trim();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (notifyOnInit == false)
						return;

					break;
				}

				case 2006: {

					// 100 is treated as success throughout this class. The count is decremented
					// even on a failed reply, so the wait for all cluster profiles in
					// getClusterNames still ends.
					if ( ( resp.getErrorCode() == 100  ) && ( whichType.equals( NODE ) ) )
						setNodeCMXNodeList(resp);
					synchronized (this) {
						iEventCount -= 1;
					}			
					break;
				}
				
				case 2007: {

					// Builds the top level of names from the cluster list; this reply is what ends
					// the first wait in getClusterNames.
					if ( ( resp.getErrorCode() == 100 ) 
							&& ( whichType.equals( NODE ) ) )
						setAllClusterList(resp);
					else
						DebugOutput
								.log(
										deviceDebug,
										50,
										"NodeResourceTop.eventOccurred: Received cluster list response! app.getAppletContext().showStatus( ConfigLabels.ClusterList + ConfigLabels.NotFound);");

					break;
				}
				

				case 2009: {


					DebugOutput
							.log(
									deviceDebug,
									50,
									"NodeCmxPanel.eventOccurred: Received GETNODEPROFILERESP! "
											+ resp.getErrorCode());

					if ( ( resp.getErrorCode() == 100 ) && ( whichType.equals( NODE ) ) ) {
						NodeProfile nodeprofile = (NodeProfile) resp.getData();
						setNodeCMXList(nodeprofile.getCMXProfileList(),
								nodeprofile.getClusterName(), nodeprofile.getNodeName());
					} else if (!whichType.equals(NODE)) {
			
						// A non-NODE node-profile reply sends a new cluster-list
						// request, and the count is still decremented below.
						this.getClusterProfileList();
					}
					
					synchronized (this) {
						iEventCount -= 1;
					}	

					break;
				}


				case 2034: {
		
					DebugOutput
							.log(
									deviceDebug,
									50,
									"NodeCmxPanel.eventOccurred: Received GETNODECMXLISTRESP! "
											+ resp.getErrorCode());

					if ( ( resp.getErrorCode() == 100 ) && ( whichType.equals( NODE ) ) ) {
						Object o = resp.getData();
						Vector list = (Vector)o;
						// The global CMX list is attached with both cluster and node set to ALL,
						// which setNodeCMXList spreads across every cluster.
						setNodeCMXList(list, ALL, ALL);
					}
					
					synchronized (this) {
						iEventCount -= 1;
					}	

					break;
				}

			}

		}

		// This wakes all waiters for any event whose parameters are not a ClientNetResponse, and
		// for any matching-ID reply that reaches this point, including unhandled response types.
		synchronized (this) {
			bWait = false;
			notifyAll();
		}
		DebugOutput.log(deviceDebug, 10, " NodeResourceTop.eventOccurred: end");
		return;
	}



	/** Ensures that code can start up serially and appear to be on multiple
	 * threads. The caller of this method will stop executing at this point. It
	 * is the caller's responsiblity to know that this is the behavior that is
	 * going to occur.
	 * 
	 * @return the user name from the received user profile */

        public String setEvents( String cName ) {
		// bWait is raised before the requests go out, so a reply arriving before wait() starts
		// still ends the loop instead of being missed.
		bWait = true;
                notifyOnInit = true;
		initialize();
		this.sendQueryUpdate(
						cName,
						session.getId() + "",
						"0",
						"true",
						"false");
	
		DebugOutput.log(deviceDebug, 10,
				" NodeResourceTop.set Events: Initialized waiting");

		try {
			// Blocks the calling thread until any response to this instance arrives. If none comes,
			// the call never returns.
			synchronized (this) {
				while (bWait)
					wait();
			}
		} catch (Exception e) {
			System.out.println("Wait failed");
		}

		
		// Holds the empty string set by the constructor unless a user-profile reply was handled
		// before the wake-up; any other reply that arrives first also ends the wait.
		return userName;
	}
	/** Ensures that code can start up serially and appear to be on multiple
	 * threads. The caller of this method will stop executing at this point. It
	 * is the caller's responsiblity to know that this is the behavior that is
	 * going to occur. */

	public void getClusterNames() {
		bWait = true;
		// A fresh vector lets eventOccurred start accepting NODE replies and drops any list left
		// from an earlier call.
		names = new Vector();
		iEventCount = 0;
                 notifyOnInit = false;   
		initialize();

		getClusterProfileList();

		DebugOutput.log(deviceDebug, 10,
				"NodeResourceTop.getClusterNames: Initialized waiting");

		try {
			synchronized (this) {
				while (bWait)
					wait();
			}
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 10, 
					"NodeResourceTop.getClusterNames: Wait Failed");
		}

		// With no clusters, names already holds the single noItem entry, so there is nothing
		// further to fetch.
		if ( bNoClusters )
			return;
		
		synchronized ( this ) {
			// Subtracting the leading placeholder and the trailing All entry gives one expected
			// reply per real cluster. For example, [placeholder, A, B, All] gives 2, and the loop
			// requests A and B.
			iEventCount = (names.size() - 2);
		}

		int i = 1 ;
		for ( ; i < (names.size()- 1); i++ ) {
			int rtn = this.getClusterProfile(((NodeList)names.get(i)).getClusterName());
			if ( rtn != 100)
				DebugOutput.log(deviceDebug, 10, 
				"NodeCmxPanel.process_cluschoice_events: Cluster information not found.");
		}
		
		// The All cluster gets a single All node so that setNodeCMXList can find it when the
		// global CMX list arrives.
		int index = this.findIndexCluster(ALL);
		if ( index >= 0 ) {
			NodeList curCluster = (NodeList) names.get(index);
			curCluster.addNode(ALL, "", allString );
			 
		}

		try {
			synchronized (this) {
				while (iEventCount > 0)
					wait();
			}
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 10, 
					"NodeResourceTop.getClusterNames: Wait Failed");
		}
	
		// One expected reply for the global CMX list request; the node loop below adds one more
		// for each node profile request.
		iEventCount = 1;
		this.getNodeCmxList();


		for ( int i1 = 1; i1 < (names.size() - 1); i1++ ) {
			NodeList cluster = (NodeList)names.get(i1);
			Vector nodes = cluster.getNodes();
			// Starts at 1 and stops before the last entry, skipping each cluster's empty
			// placeholder and its trailing All node.
			for ( int j = 1; j < (nodes.size() - 1); j++) {
				this.getNodeProfile(cluster.getClusterName(),((CmxList)nodes.get(j)).getNodeName());
				synchronized (this) {
					iEventCount++;
				}
			}
		}
	
		try {
			synchronized (this) {
				while (iEventCount > 0)
					wait();
			}
		} catch (Exception e) {
			DebugOutput.log(deviceDebug, 10, 
					"NodeResourceTop.getClusterNames: Wait Failed");
		}

		
	}

	/**
	 * An empty reply replaces names with a single noItem cluster, holding a noItem node with a
	 * noItem CMX, and sets bNoClusters. Otherwise entries are appended rather than replacing
	 * existing ones.
	 */
	private void setAllClusterList( ClientNetResponse cresp ) {
		Object o = cresp.getData();
		ClusterProfile prof;
		Vector list = (Vector) o;
		int index, listSize = list.size();
		if (listSize == 0) {
			names.clear();
			names.add(new NodeList(noItem));
			NodeList cluster = (NodeList)names.get(0);
			cluster.addNode(noItem, noItem);
			CmxList node = cluster.getNode(0);
			node.addCMXName(noItem);
			bNoClusters = true;
			return;
		}
		bNoClusters = false;
		names.add( new NodeList(""));
		for (index = 0; index < listSize; index++) {
			Object obj = list.elementAt(index);
			// Only elements whose toString is "ClusterProfile" are kept; any other element is
			// skipped without adding an entry.
			if ("ClusterProfile".equals(obj.toString())) {
				prof = (ClusterProfile) obj;

				String displayName = prof.getDisplayName(1).trim();
				String ip = prof.getIPAddress();
				if ( ip == null )
					ip = new String();
				else
					ip = ip.trim();
				DebugOutput.log(deviceDebug, 50,
						"NodeResourceTop.setAllClusterList: " + index + ": "
								+ displayName);
				names.add( new NodeList(displayName, ip));
			}
		}
		// setNodeCMXList and the loop bounds in getClusterNames rely on this All entry being the
		// last item.
		names.add( new NodeList(allString, "", ALL));

	}


	/**
	 * Adds one cluster-profile reply's nodes to the matching cluster in names, with a placeholder
	 * first and an ALL node last; if no cluster matches the name, names is left unchanged.
	 */
	private void setNodeCMXNodeList(ClientNetResponse cresp) {
		
		boolean bNodeless = true;
		Object o = cresp.getData();
		ClusterProfile clusprof = (ClusterProfile) o;
		if (clusprof != null) {
			int index = findIndexCluster(clusprof.getName());
			if ( index == -1)
				return;
			NodeList curCluster = (NodeList)names.get(index);
			// The stored type is later compared with each CMX's cluster type in setNodeCMXList.
			curCluster.setType(clusprof.getClusterTypeProf());
			Vector nodelist = clusprof.getNodeProfileList();
			if (nodelist != null) {
				int listSize = nodelist.size();
				if ( listSize > 0 )
					bNodeless = false;
				curCluster.addNode("", "");
				for ( int nodeindex = 0; nodeindex < listSize; nodeindex++) {
					String nodename = ((NodeProfile) nodelist.elementAt(nodeindex)).getNodeName().trim();
					// A node profile with a null IP address gets an empty address.
					String ip = ((NodeProfile) nodelist.elementAt(nodeindex)).getIPAddress();
					ip = (ip == null) ? "" : ip.trim();
					curCluster.addNode(nodename, ip, nodename);
				}
				curCluster.addNode(ALL, allString);
			}
			// With no nodes, a noItem node is added. getNode(0) is then the empty placeholder when
			// a node list was present but empty, or the noItem node when the list was null.
			if ( bNodeless ) { 
				curCluster.addNode( noItem, noItem );
				CmxList node = curCluster.getNode(0);
				node.addCMXName(noItem);
			}
                }


	}
	

	/**
	 * For the "All"/"All" call, each cluster in names except the last is visited. At r = 0 the
	 * "All" name itself is used, and later rounds use the cluster at index r. A missing cluster
	 * stops the whole pass; a missing node skips only that round.
	 */
	private void setNodeCMXList(Vector list, String clusName, String nodeName) {
		
		boolean insertedOne = false;
		int iRepeat = 1;
			
		
		// Example: with names [placeholder, A, B, All], iRepeat is 3, giving rounds for All, A and
		// B. From round 1 on, clusName holds a real cluster name, so the global-properties branch
		// no longer applies and the type-filtered nodal branch is used instead.
		if ( ALL.equals(clusName) && ALL.equals(nodeName))	
			iRepeat = names.size() - 1;
		for ( int r = 0; r < iRepeat; r++ ) {

			if ( r != 0 )
				clusName = ((NodeList)names.get(r)).getClusterName();
			int clusIndex = this.findIndexCluster(clusName);
			if ( clusIndex < 0 )
				return;
			NodeList cluster = (NodeList)names.get(clusIndex);
	
			int nodeIndex = this.findIndexNode(nodeName, cluster);
			if ( nodeIndex < 0 )
				continue;
			CmxList node = cluster.getNode(nodeIndex);
			// Each node's display and internal name lists start with an empty entry, which keeps
			// the two lists the same length and index-aligned.
			node.addCMXName("");
			node.addInternalName("");
	
			if ((list != null) && (list.size() > 0)) {
	
				for (int index = 0; index < list.size(); index++) {
					CMXProfile cmxprof = (CMXProfile) list.elementAt(index);
					String cmxname = cmxprof.getAlias().trim();
					// The display name is looked up in the resource bundle by the upper-cased
					// alias, and the upper-cased alias itself is kept as the internal name.
					String displayCmxName = rb.getString(cmxname.toUpperCase());
					DebugOutput.log(deviceDebug, 50,
							"NodeResourceTop.setNodeCMXList: " + index + ": "
									+ cmxname);
	
					Integer rtn1 = cmxprof.getHasGlobalProperties();
					Integer rtn2 = cmxprof.getHasNodalProperties();
					DebugOutput.log(deviceDebug, 50,
							"NodeCmxPanel.setNodeCMXList: Global prop value "
									+ rtn1 + " Nodal prop value " + rtn2);
					// For the All/All call, membership depends on global properties being 1.
					// Otherwise a CMX needs nodal properties set to 1 and a matching cluster type.
					if ( ALL.equals(clusName) && ALL.equals(nodeName)) {
						if ( rtn1.intValue() == 1) {
							node.addCMXName(displayCmxName);
							node.addInternalName(cmxname.toUpperCase());
									
							insertedOne = true;
						}
					} else if (rtn2.intValue() == 1) {			
						Integer cluType = cmxprof.getClusterType();
						DebugOutput.log(deviceDebug, 50,
								"NodeCmxPanel.setNodeCMXList:" + cluType
										+ " " + cluster.getType());
						// cluster type 0 means the CMX applies to all cluster types
						Integer ALLClusters = new Integer(0);
						if (cluType.equals(cluster.getType()) || cluType.equals(ALLClusters)) {
							DebugOutput
									.log(deviceDebug, 50,
											"NodeCmxPanel.setNodeCMXList: insert nodal");
							node.addCMXName(displayCmxName);
							node.addInternalName(cmxname.toUpperCase());
									
							insertedOne = true;
						}
	
					}
	
				}
			}
	
			
			// insertedOne is not reset between rounds, so the noItem fallback only replaces a
			// node's list while nothing has been inserted anywhere in this call.
			if (insertedOne == false) {
				DebugOutput
					.log(
							deviceDebug,
							50,
							"NodeCmxPanel.setNodeCMXList() -- notified user NodeCmx list not found by leaving the cmxchoice selected with (none)");
				Vector cmxs = node.getCMXNames();
				cmxs.clear();
				cmxs.add(noItem);
	
	
			}

		}
	}

	public Vector getNames() {
		return names;
	}
	/**
	 * Case-insensitive search starting at index 1, which skips the placeholder; it returns the
	 * first match, or -1. It also returns -1 for a null name or while names is still null.
	 */
	private int findIndexCluster( String name ) {
		int index = -1;
		

		if (( name == null ) || (names == null))
			return index;
		for ( int i = 1; i < names.size(); i++) {
			if ( name.equalsIgnoreCase(((NodeList)names.get(i)).getClusterName() ) ) {
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Case-insensitive search of the cluster's nodes starting at index 0; it returns the first
	 * match or -1, and name must be non-null.
	 */
	private int findIndexNode( String name, NodeList cluster ) {
		int index = -1;
		
		Vector nodes = cluster.getNodes();
		for ( int i = 0; i < nodes.size(); i++ ) {
			CmxList node = (CmxList)nodes.get(i);
			if ( name.equalsIgnoreCase(node.getNodeName())) {
				index = i;
				break;
			}
		}
		
		return index;
	}


	/**
	 * Every request passes through here, so each one carries this instance's ID and the session,
	 * which is how eventOccurred recognises its replies.
	 */
	private void fireEvent(ClientNetRequest cnreq) {
		cnreq.setUUID(UIInstanceID);
		DebugOutput.log(deviceDebug, 20, " NodeResourceTop:  Firing  event");
		NetAutomationEventRequest naer = new NetAutomationEventRequest(this,
				GlobalSymbols.MAMListenerStrings[0], cnreq);
		naer.setSession(session);
		naer.setLocation(session.getId());
		InterconnectEngine.maEngine.fireEvent(naer);
	}

	public void sendQueryUpdate(
			String clusterName,
			String sessionId,
			String viewId,
			String sessionValid,
			String update) {

		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1037);
		// Eight name=value pairs: the caller's five arguments followed by the session locale's
		// country, language and variant.
		String ss[] = new String[8];
		ss[0] = "ClusterName=" + clusterName;
		ss[1] = "SessionID=" + sessionId;
		ss[2] = "ViewID=" + viewId;
		ss[3] = "SessionValidFlag=" + sessionValid;
		ss[4] = "UpdateFlag=" + update;
		ss[5] = "LocaleCountryValue=" + session.getSessionsLocale().getCountry();
		ss[6] = "LocaleLanguageValue=" + session.getSessionsLocale().getLanguage();
		ss[7] = "LocaleVariantValue=" + session.getSessionsLocale().getVariant();		cnreq.setParams(ss);
		DebugOutput.log(deviceDebug, 20,
				" NodeResourceTop:  Fire send Query Update event ");
		this.fireEvent(cnreq);
	}

	
	
public void getClusterProfileList() {
		
			ClientNetRequest cnreq = new ClientNetRequest();
			

			cnreq.setRequest(1007);
			this.fireEvent(cnreq);
		
	}


	public int getClusterProfile(String name) 
    {   
            
        
        // A null name sends nothing and returns 107. Otherwise 100 is returned as soon as the
        // request is fired, without waiting for the reply.
        if ( name == null )
			return 107;
        
        ClientNetRequest cnreq = new ClientNetRequest();
        String ss[] = new String[1];
        
        ss[0] = "Name=" + name;
    
        cnreq.setParams(ss);
        cnreq.setRequest(1006);
        this.fireEvent(cnreq);
        
        return 100;
    }
    
    private void getNodeCmxList()
	{
		
		ClientNetRequest cnreq = new ClientNetRequest();
        
        cnreq.setRequest(1034);
        this.fireEvent(cnreq);

	}
    
    private int getNodeProfile(String clusterName, String nodeName) {

		int rtn = 100;


        // Same contract as getClusterProfile: 107 for a null argument, otherwise 100 once the
        // request is fired.
        if ( clusterName == null || nodeName == null)
			return 107;
        
        ClientNetRequest cnreq = new ClientNetRequest();
        String ss[] = new String[2];
        
        ss[0] = "ClusterName=" + clusterName;
        ss[1] = "NodeName=" + nodeName;    
        cnreq.setParams(ss);
        cnreq.setRequest(1009);
        this.fireEvent(cnreq);
        
        return rtn;
    }
    
    

}
