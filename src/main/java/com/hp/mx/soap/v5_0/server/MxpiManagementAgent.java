/*
 * Management agent description sent over SOAP, adding functional profiles and routes to the
 * inherited path fields. convertMAOToMMA builds one from a core ManagementAgentObject, adds
 * CIMOM-only data when the object is a CIMOMMAO, and then lets the base class finish the
 * attributes and credential.
 */
package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;

import java.util.Arrays;
import java.util.List;

public class MxpiManagementAgent extends MxpiManagementPath {
    public static final String IPAddress = "IPAddress";
    public static final String PortNumber = "PortNumber";
    public static final String Protocol = "Protocol";
    public static final String InteropNameSpace = "InteropNameSpace";
    
    private String[] functionalProfiles = null;
    private MxpiManagementRoute[] routes = null;

    public MxpiManagementAgent () {
    }
    
    public MxpiManagementAgent (String guid) {
        super(guid);
    }
    
    public String[] getFunctionalProfiles() {
        return functionalProfiles;
    }
    
    public void setFunctionalProfiles(String[] functionalProfiles) {
        this.functionalProfiles = functionalProfiles;
    }
    
    public MxpiManagementRoute[] getRoutes() {
        return routes;
    }
    
    public void setRoutes(MxpiManagementRoute[] routes) {
        this.routes = routes;
    }
    
    /**
     * An empty or null array counts as absent. When required, this throws through requiredFailure;
     * otherwise it returns null rather than an empty list. A present array is returned as a
     * fixed-size list backed by that array.
     */
    List getFunctionalProfileList(boolean required) throws Exception {
        if (required && (functionalProfiles == null || functionalProfiles.length == 0))
            requiredFailure("Profiles");
        if (functionalProfiles == null || functionalProfiles.length == 0)
            return null;
        return Arrays.asList(functionalProfiles);
    }
    
    public static MxpiManagementAgent convertMAOToMMA(String logonToken, ManagementAgentObject mao) throws Exception {
        MxpiManagementAgent ma = new MxpiManagementAgent(mao.getGUID().toString());
        AttributeList attList = new AttributeList();
        
        attList.addAttribute(IPAddress, mao.getIPAddress());
        attList.addAttribute(PortNumber, Integer.toString(mao.getPortNumber()));
        attList.addAttribute(Protocol, mao.getProtocol());
        
        //  Special handling of CIMOM-specific attributes, based on mao sub type.
        if (CIMOMMAO.class.isInstance(mao)) {
            CIMOMMAO cmao = (CIMOMMAO) mao;
            attList.addAttribute(InteropNameSpace, cmao.getInteropNameSpace());
            
            List profiles = cmao.getProfileList();
            // Empty or null profile lists leave the agent's arrays null rather than empty.
            if (profiles != null && profiles.size() != 0)
                ma.setProfiles((String[])profiles.toArray(new String[profiles.size()]));
            
            List functionalProfiles = cmao.getFunctionalProfileList();
            if (functionalProfiles != null && functionalProfiles.size() != 0)
                ma.setFunctionalProfiles((String[])functionalProfiles.toArray(new String[functionalProfiles.size()]));
        } 
        
        // Must come last, because the base class appends its attributes to the same list and only
        // then converts it to the array. For a CIMOM agent the order is IPAddress, PortNumber,
        // Protocol, InteropNameSpace, NodeGUID, Version.
        MxpiManagementAgent.convertMPOtoMMP(logonToken, mao, ma, attList);
        
        return ma;
    }
}
