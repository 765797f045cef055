/*
 * Serves user-interface requests that arrive as network automation events. eventOccurred stores
 * the latest request in the event field, and the later determineOutputState call decodes its
 * request code. Scope and visited-context codes are re-fired under the compaq.clustermonitor.
 * prefix, and code 1037 becomes a QueryUpdate event with a one-cluster query list. The profile
 * codes are answered with a ClientNetResponse sent back as a UIResponse reply. Parameters are
 * parsed from the request's parameter string with a CmxEventHandler, and devices are looked up by
 * name through the default MxNodeController.
 */
package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.mam.GlobalSymbols;
import com.hp.clustermonitor.mam.mammanager.automation.RedwoodGenericEvent;
import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.NodeProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.UserProfile;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetRequest;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetResponse;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * The MAM side of the user interfaces: answers their ClientNetRequests (on
 * GlobalSymbols.MAMListenerStrings) with a ClientNetResponse of type request + 1000 from the
 * cluster profiles, and hands the scope, visited-context and query requests on to the CMX event
 * manager.
 */
public class CmxInit extends ManagementAutomatableAdapter 
				   implements AutomationListener{
    static final long serialVersionUID = 7028250119001943482L;
    int[] allEventIDs = null;
	/**
	 * Only eventOccurred sets this and only determineOutputState reads it, so determineOutputState
	 * needs an earlier event; before one arrives, request.getParameterSet() throws
	 * NullPointerException. Being transient, it is not serialized with the component.
	 */
	transient NetAutomationEventRequest event;
	public static final String CMX_EVENTHDR = "compaq.clustermonitor.";
	
    /** Requests the CMX event manager handles: start scope, stop scope, save and get visited. */
    static final String[] FORWARDED = {"StartScope", "StopScope", "SaveVisited", "GetVisited"};

    static DebugSubsystem myDebug = DebugOutput.getDebugSubsystem("CmCmxManager");

    public CmxInit() {
    }
    
    /**
     * return automation component name.
     */
    public String ComponentName(){
        return new String("CmxInit");
    }
 
    public void destroy(){
    }
    /**
     * Answers the request stored by eventOccurred. 1000 gives the user's profile, 1006 a cluster's
     * profile with its nodes, 1007 all cluster profiles, 1009 a node's profile, 1034 the node CMX
     * profiles; 1030 to 1033 go on to the CMX event manager, and 1037 starts the query's clusters.
     * A cluster or node that is not found is answered with error 104.
     */
    public boolean determineOutputState(boolean _b){
        NetAutomationEventRequest request = event;
        ClientNetRequest req = (ClientNetRequest) request.getParameterSet();
        int code = req.getRequest();
        myDebug.log(20, "CmxInit.determineOutputState: request " + code);
        if (code >= 1030 && code <= 1033) {
            // FORWARDED is indexed by code - 1030, so 1032 gives index 2 and fires
            // "compaq.clustermonitor.SaveVisited" carrying the whole request. No ClientNetResponse
            // is sent for these codes or for 1037.
            fireEvent(new RedwoodGenericEvent(this, CMX_EVENTHDR + FORWARDED[code - 1030], request));
            return true;
        }
        CmxEventHandler params = new CmxEventHandler();
        if (code == 1037) {
            Vector clusters = new Vector();
            clusters.addElement(params.parseForParam("ClusterName=", req.getParams()));
            // Integer.parseInt throws NumberFormatException when SessionID or ViewID is not a
            // decimal integer. Boolean.valueOf yields false for any flag text other than "true",
            // in any case.
            ClusterQueryList cList = new ClusterQueryList(clusters,
                Integer.parseInt(params.parseForParam("SessionID=", req.getParams())),
                Integer.parseInt(params.parseForParam("ViewID=", req.getParams())),
                Boolean.valueOf(params.parseForParam("SessionValidFlag=", req.getParams())).booleanValue(),
                Boolean.valueOf(params.parseForParam("UpdateFlag=", req.getParams())).booleanValue());
            fireEvent(new GenericEvent(this, CMX_EVENTHDR + "QueryUpdate", cList));
            return true;
        }
        // Read only for the answered codes, after the forwarded and 1037 paths have already
        // returned.
        String userName = request.getSession().getUser().getNameString();
        ClientNetResponse resp = new ClientNetResponse();
        resp.setRequestType(code);
        // The response type is the request code plus 1000, so request 1006 gives 2006, and the
        // request's UUID is copied into the reply.
        resp.setResponseType(code + 1000);
        resp.setUUID(req.getUUID());
        switch (code) {
            case 1000:
                resp.setData(UserProfile.getProfile(userName));
                break;
            case 1006:
                // cluster is scoped to the whole switch block, so case 1009 assigns it without
                // redeclaring it; moving this declaration out of case 1006 breaks that case.
                MxNode cluster = deviceFor(params.parseForParam("Name=", req.getParams()));
                if (cluster == null)
                    resp.setErrorCode(104);
                else
                    resp.setData(ClusterProfile.getProfile(userName, new Integer(cluster.getDeviceKey())));
                break;
            case 1007:
                resp.setData(ClusterProfile.getAllProfiles());
                break;
            case 1009:
                cluster = deviceFor(params.parseForParam("ClusterName=", req.getParams()));
                MxNode node = deviceFor(params.parseForParam("NodeName=", req.getParams()));
                NodeProfile nodeProfile = (cluster == null || node == null) ? null
                    : NodeProfile.getProfile(new Integer(cluster.getDeviceKey()), new Integer(node.getDeviceKey()), userName);
                // Error 104 here covers a missing cluster, a missing node, or no profile. The null
                // profile is still set as data and the response is still sent.
                if (nodeProfile == null)
                    resp.setErrorCode(104);
                resp.setData(nodeProfile);
                break;
            case 1034:
                resp.setData(CMXProfile.getNodeProfileList());
                break;
            default:
                myDebug.log(0, "CmxInit.determineOutputState: unknown request " + code);
                // Unknown codes are only logged, and no response is sent.
                return true;
        }
        sendResponse(resp, request);
        return true;
	}

    private MxNode deviceFor(String name) {
        // A null name gives null without asking the node controller.
        return (name == null) ? null : MxNodeController.getDefaultControllerNoEx().getDeviceByName(name);
    }

	/**
	* Keeps the request for determineOutputState.
	* @param e AutomationEvent
	*/
    public void eventOccurred(AutomationEvent e){
        event = (NetAutomationEventRequest) e;
	}
	
    public void registerEvents(){
        // Subscribes this component only to the first entry of GlobalSymbols.MAMListenerStrings.
        addEventSink(this, GlobalSymbols.MAMListenerStrings[0]);
        myDebug.log(10, "CmxInit.registerEvents: answering " + GlobalSymbols.MAMListenerStrings[0]);
    }
    public void deRegisterEvents(){
    	
    }
    
     void sendResponse(ClientNetResponse resp,NetAutomationEventRequest event){
        // The reply carries both the response and the original request event. It is fired directly
        // on InterconnectEngine.maEngine, not through the adapter's fireEvent used in
        // determineOutputState.
        NetAutomationEvent nae = new NetAutomationEventReply(this,
        CMX_EVENTHDR+"UIResponse",resp,event,null);
        InterconnectEngine.maEngine.fireEvent(nae);
    }
  }
