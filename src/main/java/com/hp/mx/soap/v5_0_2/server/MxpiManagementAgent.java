package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;

import java.util.Arrays;
import java.util.List;

/**
 * Management Agent information.
 * 
 * The agent may include supported profile information from the managed
 * system if applicable. 
 */

public class MxpiManagementAgent extends MxpiManagementPath  {
    
    /** 
     * The IP address where the agent can be found.
     */
    public static final String IPAddress = "IPAddress";
    /** The port number used by the agent. */
    public static final String PortNumber = "PortNumber";
    /**
     * Protocol to be used to contact the agent.
     */
    public static final String Protocol = "Protocol";
    /** 
     * Specific Interop namespace to use for CIMOM agents. 
     */
    public static final String InteropNameSpace = "InteropNameSpace";

    /**
     * List of functional (non-initialization) profiles supported for this MA.
     * This information is a subset of the profiles.
     */
    private String[] functionalProfiles = null;
    
    /**
     * Management Routes owned by this Management Agent.
     */
    private MxpiManagementRoute[] routes = null;

    /**
     * Constructor.
     */
    public MxpiManagementAgent() {
    }
    
    /**
     * Constructor.
     * @param guid GUID value.
     */
    public MxpiManagementAgent(final String guid) {
        super(guid);
    }

    /**
     * Get the functional profile list.
     * @return The functional profile list.
     */
    public String[] getFunctionalProfiles() {
        return functionalProfiles;
    }

    /**
     * Set the functional profile list.
     * @param functionalProfiles The functional profile list .
     */
    public void setFunctionalProfiles(final String[] functionalProfiles) {
        this.functionalProfiles = functionalProfiles;
    }
    
    /**
     * Get the route list.
     * @return The route list.
     */
    public MxpiManagementRoute[] getRoutes() {
        return routes;
    }

    /**
     * Set the route list.
     * @param routes The route list.
     */
    public void setRoutes(MxpiManagementRoute[] routes) {
        this.routes = routes;
    }
    
    /**
     * Returns null rather than an empty list when no functional profiles are set; if required is
     * true, an absent or empty array throws before that point.
     */
    List getFunctionalProfileList(final boolean required) throws Exception {
        if (required && (functionalProfiles==null || functionalProfiles.length==0)) {
            requiredFailure("Profiles");
        }
        if(functionalProfiles==null || functionalProfiles.length==0)
            return null;
        return Arrays.asList(functionalProfiles);
    }

    /**
     * Copies the agent's address, port, protocol and, for CIMOM agents, namespace and profiles
     * into attributes, then lets the base class append node GUID, version and the credential.
     */
    public static MxpiManagementAgent convertMAOToMMA(final String logonToken,final ManagementAgentObject mao ) throws Exception {
        MxpiManagementAgent ma = new MxpiManagementAgent(mao.getGUID().toString());
        AttributeList attList = new AttributeList();
        attList.addAttribute(MxpiManagementAgent.IPAddress, mao.getIPAddress());
        // The port is carried as a string attribute like every other attribute value.
        attList.addAttribute(MxpiManagementAgent.PortNumber, Integer.toString(mao.getPortNumber()));
        attList.addAttribute(MxpiManagementAgent.Protocol, mao.getProtocol() );
        
        // Only CIMOM agents carry an interop namespace and profile lists; other agents get neither
        // attribute nor profiles.
        if(CIMOMMAO.class.isInstance(mao)) {
            CIMOMMAO cmao = (CIMOMMAO)mao;
            attList.addAttribute(MxpiManagementAgent.InteropNameSpace, cmao.getInteropNameSpace());
            List profiles = cmao.getProfileList();
            // An empty profile list leaves the profiles field null, so clients see no profiles
            // rather than an empty array.
            if (profiles != null && profiles.size() != 0)
                ma.setProfiles((String[])profiles.toArray(new String[profiles.size()]));
            List functionalProfiles = cmao.getFunctionalProfileList();
            if (functionalProfiles != null && functionalProfiles.size() != 0)
                ma.setFunctionalProfiles((String[])functionalProfiles.toArray(new String[functionalProfiles.size()]));
            
        }
        // Must run last: it snapshots attList into the attribute array, so attributes added after
        // this call would be lost.
        convertMPOtoMMP(logonToken, mao, ma, attList);
        return ma;
    }
}
