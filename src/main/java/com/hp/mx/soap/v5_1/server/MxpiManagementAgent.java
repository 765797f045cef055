/*
 * Management agent as exchanged over SOAP: on top of the shared path data it carries functional
 * profiles and routes. convertMAOToMMA turns a core ManagementAgentObject into this form by
 * collecting address, port and protocol attributes, adding the interop namespace and both profile
 * lists only for CIM agents. It then hands off to convertMPOtoMMP, which appends node GUID and
 * version, stores the attribute array and adds the credential only for full-rights callers. This
 * conversion does not fill routes.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;

import java.util.Arrays;
import java.util.List;

public class MxpiManagementAgent extends MxpiManagementPath {

  /**
   * Names used as keys in the attribute array that convertMAOToMMA builds.
   */
  public static final String IPAddress = "IPAddress";
  public static final String PortNumber = "PortNumber";
  public static final String Protocol = "Protocol";
  public static final String InteropNameSpace = "InteropNameSpace";

  private String[] functionalProfiles = null;
  private MxpiManagementRoute[] routes = null;

  public MxpiManagementAgent() {
    super();
  }

  public MxpiManagementAgent(String guid) {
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
   * With required set, a null or empty array throws "Attribute 'Profiles' is required."; otherwise
   * an empty array gives null and a non-empty one gives a fixed-size list backed by the array.
   */
  List getFunctionalProfileList(boolean required) throws Exception {
    if (required && (functionalProfiles == null || functionalProfiles.length == 0))
      requiredFailure("Profiles");
    if (functionalProfiles == null || functionalProfiles.length == 0)
      return null;
    else
      return Arrays.asList(functionalProfiles);
  }

  public static MxpiManagementAgent convertMAOToMMA(String logonToken, ManagementAgentObject mao)
    throws Exception {
    MxpiManagementAgent ma = 
      new MxpiManagementAgent(mao.getGUID().toString());
    AttributeList attList = new AttributeList();
    attList.addAttribute(MxpiManagementAgent.IPAddress, mao.getIPAddress());
    // The port is stored as decimal text, for example 5989 becomes "5989".
    attList.addAttribute(MxpiManagementAgent.PortNumber, Integer.toString(mao.getPortNumber()));
    attList.addAttribute(MxpiManagementAgent.Protocol, mao.getProtocol());
    if (CIMOMMAO.class.isInstance(mao)) {
      CIMOMMAO cmao = (CIMOMMAO) mao; 
      attList.addAttribute(MxpiManagementAgent.InteropNameSpace, cmao.getInteropNameSpace());
      List profiles = cmao.getProfileList();
      // Empty profile lists are skipped, so the field stays null instead of holding an empty
      // array.
      if (profiles != null && profiles.size() != 0)
        ma.setProfiles((String[])profiles.toArray(new String[profiles.size()]));
      List functionalProfiles = cmao.getFunctionalProfileList();
      if (functionalProfiles != null && functionalProfiles.size() != 0)
        ma.setFunctionalProfiles((String[])functionalProfiles.toArray(new String[functionalProfiles.size()]));
    }
    convertMPOtoMMP(logonToken, mao, ma, attList);    
    return ma;
  }
}
