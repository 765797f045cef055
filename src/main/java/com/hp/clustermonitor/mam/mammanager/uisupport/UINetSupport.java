/*
 * Sends requests from a UI application to the MAM Server and hands the server's replies back to
 * it. Each request method builds a ClientNetRequest with a numeric request code and either
 * "Key=value" string parameters or a data object, then passes it to fireEvent, which stamps this
 * instance's random id and fires it through InterconnectEngine.maEngine. Replies arrive later in
 * eventOccurred, which the constructor registers for through setEvents and stop unregisters. The
 * int results of the request methods only report argument checks, since no reply is awaited.
 */
package com.hp.clustermonitor.mam.mammanager.uisupport;

import com.hp.clustermonitor.mam.GlobalSymbols;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.NodeProfile;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.automation.appletsupport.client.NetClientListener;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;
import java.util.Random;

/** Class to support UI communications with MAM Server
*/
public class UINetSupport implements NetClientListener{
	String msgHeader = "UINetSupport: ";

	RedwoodUIListener theApp;
	/**
	 * Random per-instance id set in the constructor; fireEvent stamps it on every request and
	 * eventOccurred compares replies of type 2000 against it.
	 */
	int UIInstanceID = 0;
	String NameOfApp;

	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmUINetSupport");

	public UINetSupport (RedwoodUIListener app) {
		theApp = app;
		String tempString = theApp.getClass().getName();
		// Keeps only the simple class name for log messages: for a.b.MyApp, lastIndexOf gives 3,
		// so substring(4) is MyApp; a name with no dot yields -1 + 1 = 0 and stays whole.
		int tempint = tempString.lastIndexOf('.') + 1;
		NameOfApp = tempString.substring (tempint);
		setEvents ();
		Random gen = new Random();
		gen.setSeed (System.currentTimeMillis()); 
		// Any int, negative values included, can come out as the id.
		UIInstanceID = gen.nextInt ();
		}


	public void setEvents () {
		//register for incoming Automation events
		sPrint (" Registering events.", 10, " UINetSupport:setEvents :");
		// Replies are delivered under this event name; stop must remove the same name to end
		// delivery.
		InterconnectEngine.maEngine.addEventSink (this, "compaq.clustermonitor.UIResponse");
		}

	public void stop () {
		sPrint (" unregistering events.", 10, " UINetSupport:stop :");
		InterconnectEngine.maEngine.removeEventSink (this, "compaq.clustermonitor.UIResponse");
		}

	/** method where event is received from the MAM Server
	*/
	public void eventOccurred (AutomationEvent ae) {
		ClientNetResponse resp=null;

		// The cast assumes every event sent to this sink is a NetAutomationEvent; its parameter
		// set is then type-checked before use.
		NetAutomationEvent nete = (NetAutomationEvent)ae;
		Object obj = nete.getParameterSet();
		if (obj instanceof ClientNetResponse) { 
			resp = (ClientNetResponse)obj;
			sPrint ("in class : " + NameOfApp + " Response Type "+resp.getResponseType() + " getUUID "+resp.getUUID() + " UIInstanceID " + UIInstanceID, 20, " UINetSupport.eventOccurred: ");
			/* responses of type 2000 are accepted only when tagged for this UI; all others are passed on */
			if ( resp.getResponseType() == 2000 ) {
				if (resp.getUUID () == UIInstanceID) {
					sPrint ("Accepted response" + resp.getUUID()+" "+ UIInstanceID, 50, " UINetSupport:eventOccurred :");
					theApp.eventOccurred (resp); 
					}
				else {
					sPrint ("Rejected response" + resp.getUUID() + " " + UIInstanceID, 50, " UINetSupport:eventOccurred :");
					}
				} else {
				// Responses of any other type go to the application regardless of the id they
				// carry.
				theApp.eventOccurred (resp);  
             			  }
          		}else {
			sPrint ("Did not receive ClientNetResponse", 10, " UINetSupport:eventOccurred :");
			}		
		}

	public int getUserProfile (String name) {

		int rtn = 100;

		// A null name fires nothing and returns 107; otherwise 100 is returned as soon as the
		// request is sent.
		if (name == null ) 
			return  107;

		ClientNetRequest cnreq = new ClientNetRequest () ;
		String[] ss = new String[1];
		ss[0] = "Name="+name; 
		cnreq.setParams(ss); 
		cnreq.setRequest(1002);
		fireEvent (cnreq);
		return rtn;
		}
	//------------------------------------

	/** Send the initialize request to the server
	*/
	public void initialize (){
		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1000);
		sPrint (" Fire initialize request event", 10, " UINetSupport:initialize :");
		fireEvent (cnreq);
       		}
		
	/** Request the list of all cluster profiles
	*/
	public void getClusterProfileList () {
		// Carries only the request code, with no parameters or data.
		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1007);
		sPrint (" Fire get cluster profile list request", 10, " UINetSupport:getClusterProfileList :");
		fireEvent (cnreq);
		}

	/**  Get a single cluster profile
	*/
	public int getClusterProfile (String name) {
		if (name == null )
			return  107;

		ClientNetRequest cnreq = new ClientNetRequest ();
		String[] ss = new String[1];
		ss[0] = "Name="+name;
		cnreq.setParams (ss);
		cnreq.setRequest (1006);
		sPrint (" Fire get cluster profile event", 10, " UINetSupport:getClusterProfile :");
		fireEvent (cnreq);
		return 100;
		}	

	/** Store a single clusterprofile
	*/
	public int replaceClusterProfile (ClusterProfile prof) {
		// A null profile returns 109 without firing; the profile travels as the request's data
		// object instead of as string parameters.
		if (prof == null) 
			return 109;

		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setData(prof);
		cnreq.setRequest(1024);

		sPrint (" Fire replace cluster profile event", 10, " UINetSupport:replaceClusterProfile :");
		fireEvent (cnreq);
		return 100;
		}

	/** get a particular node profile
	*/
	public int getNodeProfile (String clusterName, String nodeName) {

		int rtn = 100;

		// Both names are required; if either is null nothing is sent and 107 is returned.
		if (clusterName == null || nodeName == null)
			return  107;

		ClientNetRequest cnreq = new ClientNetRequest();

		String[] ss =  new String[2];
		ss[0] = "ClusterName="+clusterName;
		ss[1] = "NodeName="+nodeName;

		cnreq.setParams (ss);
		cnreq.setRequest (1009);
		sPrint (" Fire get node profile event", 10, " UINetSupport:getNodeProfileList :");
		fireEvent (cnreq);
		return rtn;
		}

	/** replace a nodeprofile on the server
	*/
	public int replaceNodeProfile (NodeProfile prof) {

		if (prof == null) 
			return 109;

		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1011);
		cnreq.setData(prof);
		sPrint (" comments field of  profile being saved "+prof.getComments(), 10, " UINetSupport:replaceNodeProfile :");
		sPrint (" Fire replace node profile event", 10, " UINetSupport:replaceNodeProfile :");
		fireEvent (cnreq); 
		return 100;
		}

	/**  Get a single scope profile
	*/
	public int getScopeProfileQuery (String name,String viewId) {
		// Only the name is checked; a null viewId still sends the string "ViewID=null" through
		// concatenation.
		if (name == null )
			return  107;

		ClientNetRequest cnreq = new ClientNetRequest ();
		cnreq.setRequest (1036);
		String[] ss = new String[2];
		ss[0] = "Name="+name;
		ss[1] = "ViewID="+viewId;
		cnreq.setParams (ss);
		sPrint (" Fire get scope profile event with ViewId", 10, " UINetSupport:getScopeProfile :");
		fireEvent (cnreq);
		return 100;
		}	

	/** start monitoring a scope
	*/
	public int startScopeMonitoring (String name) {
		if (name == null )
		           return  107;

		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1030);
		String[] ss = new String[1];
		ss[0] = "Name="+name;
		cnreq.setParams (ss);
		sPrint (" Fire start scope monitoring event", 10, " UINetSupport:startScopeMonitoring :");
		fireEvent (cnreq);
		return 100;
		}	

	/** stop monitoring a scope
	*/
	public int stopScopeMonitoring (String name) {

		if (name == null ) 
			return  107;

		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1031);
		String[] ss = new String[1];
		ss[0] = "Name="+name;
		cnreq.setParams (ss);
		sPrint (" Fire stop scope monitoring event", 10, " UINetSupport:stopScopeMonitoring :");		
		fireEvent (cnreq);
		return 100;
		}	

	/** Save Context Info to server
	*/
	public int saveVisitedInfoReq (ContextInfo context) {

		ClientNetRequest cnreq = new ClientNetRequest ();
		cnreq.setRequest (1032);
		// No null check here; a null context fires a request with no data.
		cnreq.setData (context);
		sPrint (" Fire SaveVistedInfo event", 10, " UINetSupport:SaveVisitedInfo :");
		fireEvent (cnreq);
		return 100;
		}

	/** Get Context Info from server
	*/
	public int getVisitedInfoReq () {

		ClientNetRequest cnreq = new ClientNetRequest ();
		cnreq.setRequest (1033);
		sPrint (" Fire get VisitedInfo ", 10, " UINetSupport:GetVistedInfo :");
		fireEvent (cnreq);
		return 100;
		}

	/** Request a list of all installed NodeModel Extensions
	*/
	public void getNodeCmxList (){

		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest(1034);
		sPrint (" Fire get node cmx list event", 10, " UINetSupport:getNodeCmxList :");
		fireEvent (cnreq);
	}

	/** Request a list of all installed ClusterModel Extensions
	*/
	public void getClusterCmxList () {

		ClientNetRequest cnreq = new ClientNetRequest ();
		cnreq.setRequest(1035);
		sPrint (" Fire get node cmx list event", 10, " UINetSupport.getClusterCmxList :");
		fireEvent (cnreq);
		}

	/** Fire the specified event
	*/
	void fireEvent (ClientNetRequest cnreq) {
		// The id must be set before firing so that replies of type 2000 carrying it pass the
		// filter in eventOccurred.
		cnreq.setUUID (UIInstanceID);

		sPrint (" Fire event", 10, " UINetSupport.fireEvent :");
		
		// The request goes out wrapped in a NetAutomationEventRequest addressed to the first entry
		// of GlobalSymbols.MAMListenerStrings, with this object as its source.
		InterconnectEngine.maEngine.fireEvent (new NetAutomationEventRequest(this, 
					GlobalSymbols.MAMListenerStrings[0], 
					cnreq));
		}

	public void close () {
		}
	
	/** Send updated query to server and re-initiate a refresh
	*/
	public void sendQueryUpdate (String clusterName, String sessionId, String viewId, String sessionValid, String update) {
		ClientNetRequest cnreq = new ClientNetRequest();
		cnreq.setRequest (1037);
		// Eight parameters in fixed order; null arguments appear as "Key=null", so a null
		// sessionId becomes "SessionID=null".
		String[] ss = new String[8];
		ss[0] = "ClusterName="+clusterName;
		ss[1] = "SessionID="+sessionId;
		ss[2] = "ViewID="+viewId;
		ss[3] = "SessionValidFlag="+sessionValid;
		ss[4] = "UpdateFlag="+update;
		// Locale parts come from the JVM default at call time, so a default changed later affects
		// only later updates.
		ss[5] = "LocaleCountryValue="+ Locale.getDefault().getCountry();
		ss[6] = "LocaleLanguageValue="+ Locale.getDefault().getLanguage();
		ss[7] = "LocaleVariantValue="+ Locale.getDefault().getVariant();
		cnreq.setParams(ss);
		sPrint (" Fire send Query Update event with ViewId", 10, " UINetSupport:sendQueryUpdate :");
		fireEvent (cnreq);
		}

	void sPrint (String s, int level, String func) {
		// Messages are logged under the CmUINetSupport subsystem with the caller tag placed before
		// the text; level is passed unchanged.
		DebugOutput.log (deviceDebug, level, func + s  );
		}
	}
