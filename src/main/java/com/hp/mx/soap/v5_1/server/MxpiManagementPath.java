/*
 * Abstract base for SOAP-side management agents and routes, holding a GUID, an optional
 * credential, a name/value attribute array and a profile array. Lookups go through getAttribute
 * and getProfileList, which can enforce presence through requiredFailure. convertMPOtoMMP finishes
 * a subclass's conversion from a core ManagementPathObject by appending the common attributes and
 * deciding whether the credential is exposed.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;

import java.util.Arrays;
import java.util.List;

public abstract class MxpiManagementPath {

  public static final String NodeGUID = "NodeGUID";
  public static final String Version = "Version";

  private String guid = null;
  private MxpiCredential credential = null;
  private MxpiAttribute[] attributes = null;
  private String[] profiles = null;

  public MxpiManagementPath() {
    super();
  }

  public MxpiManagementPath(String guid) {
    this.guid = guid;
  }

  public String getGuid() { 
    return guid;
  }

  public void setGuid(String guid) { 
    this.guid = guid;
  }

  public String[] getProfiles() {
    return profiles;
  }

  public void setProfiles(String[] profiles) { 
    // replace null entries with empty strings
    if (profiles != null) {
      // The caller's own array is modified in place, so the caller also sees the empty strings.
      for (int i = 0; i < profiles.length; i++) {
        if (profiles[i] == null)
          profiles[i] = "";
      }
    }
    this.profiles = profiles; 
  }

  public MxpiAttribute[] getAttributes() {
    return attributes;
  }

  public void setAttributes(MxpiAttribute[] attributes) { 
    this.attributes = attributes; 
  }

  public MxpiCredential getCredential() {
    return credential;
  }

  public void setCredential(MxpiCredential credential) { 
    this.credential = credential;
  }

  /**
   * Same rule as the functional profile list: required and empty throws, empty returns null,
   * otherwise a list backed by the array.
   */
  List getProfileList(boolean required) throws Exception {
    if (required && (profiles == null || profiles.length == 0))
      requiredFailure("Profiles");
    if (profiles == null || profiles.length == 0)
      return null;
    else
      return Arrays.asList(profiles);
  }

  /**
   * Optional lookup: returns null instead of throwing when the attribute is absent.
   */
  String getAttribute(String attName) throws Exception {
    return getAttribute(attName, false);
  }

  /**
   * Returns the first attribute with the given name, or null, also when no attributes are set.
   * With required, a missing value throws an Exception naming the attribute.
   */
  String getAttribute(String attName, boolean required) throws Exception {
    String value = null;
    for (int i = 0; attributes != null && i < attributes.length; i++) {
      MxpiAttribute att = attributes[i];
      // An entry with a null name simply does not match, while a null attName would throw
      // NullPointerException.
      if (attName.equals(att.getName())) {
        value = att.getValue();
        break;
      }
    }
    if (required && value == null) {
      requiredFailure(attName);
    }
    return value;
  }

  /**
   * Throws a plain Exception, for example "Attribute 'Version' is required.", so callers treat
   * this call as never returning.
   */
  protected void requiredFailure(String attName) throws Exception {
    throw new Exception("Attribute '" + attName + "' is required.");
  }

  protected static void convertMPOtoMMP(String logonToken, ManagementPathObject mpo, MxpiManagementPath mp, AttributeList attList)
    throws Exception {
    // These are appended after the subclass's own attributes, so NodeGUID and Version come last in
    // the array.
    attList.addAttribute(MxpiManagementPath.NodeGUID, mpo.getNodeGUID().toString());
    attList.addAttribute(MxpiManagementPath.Version, mpo.getVersion());
    mp.setAttributes((MxpiAttribute[])attList.toArray(new MxpiAttribute[attList.size()]));

    // When MxpiMain.hasPrivilege denies FULL_RIGHTS for this token, the credential is left null.
    if (MxpiMain.hasPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS))
      mp.setCredential(MxpiCredential.convertMxCredentialToMxpiCredential(mpo.getNodeCredential()));
  }
}
