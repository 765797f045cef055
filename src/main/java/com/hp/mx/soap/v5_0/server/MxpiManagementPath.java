/*
 * Base for SOAP management path descriptions, holding a GUID, a credential, name-value attributes
 * and profile names. Subclasses look up values with getAttribute and getProfileList, which report
 * missing required data by throwing a plain Exception through requiredFailure. They convert core
 * objects with convertMPOtoMMP, which finishes the attribute array and attaches credentials only
 * for callers with full rights.
 */
package com.hp.mx.soap.v5_0.server;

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
    
    public MxpiManagementPath () {
    }
    
    public MxpiManagementPath (String guid) {
        this.guid = guid;
    }
    
    public String getGuid () {
        return guid;
    }
    
    public void setGuid (String guid) {
        this.guid = guid;
    }

    public String[] getProfiles() {
        return profiles;
    }
    
    public void setProfiles(String[] profiles) {
        this.profiles = profiles;
    }
    
    public MxpiAttribute[] getAttributes () {
        return attributes;
    }
    
    public void setAttributes (MxpiAttribute[] attributes) {
        this.attributes = attributes;
    }
    
    public MxpiCredential getCredential () {
        return credential;
    }
    
    public void setCredential (MxpiCredential credential) {
        this.credential = credential;
    }
    
    
    List getProfileList(boolean required) throws Exception {
        if (required && (profiles == null || profiles.length == 0))
            requiredFailure("Profiles");
        // Null and empty arrays both mean no profiles, so this returns null rather than an empty
        // list when not required.
        if (profiles == null || profiles.length == 0)
            return null;
        return Arrays.asList(profiles);
    }
    
    String getAttribute(String attName) throws Exception {
        return getAttribute(attName, false);
    }
    
    /**
     * Returns the value of the first attribute with this name. The value is null if no
     * attributes are set.
     */
    String getAttribute(String attName, boolean required) throws Exception {
        String value = null;
        // Scans in order and stops at the first exact, case-sensitive name match. With attributes
        // Protocol=https then Protocol=http, asking for Protocol gives https.
        for (int i=0; attributes != null && i<attributes.length; i++) {
            MxpiAttribute att = attributes[i];
            if (attName.equals(att.getName())) {
                value = att.getValue();
                break;
            }
        }

        // A matching attribute whose value is null also counts as missing here.
        if (required && value == null) {
            requiredFailure(attName);
        }
        
        return value;
    }
    
    
    protected void requiredFailure (String attName) throws Exception {
        // Always throws, so code after a required check runs only when the value is present. For
        // example, a missing Version gives "Attribute 'Version' is required."
        throw new Exception("Attribute '" + attName + "' is required.");
    }

    
    protected static void convertMPOtoMMP(String logonToken, ManagementPathObject mpo, MxpiManagementPath mp, AttributeList attList) throws Exception {
        attList.addAttribute(NodeGUID, mpo.getNodeGUID().toString());
        attList.addAttribute(Version, mpo.getVersion());
        
        mp.setAttributes((MxpiAttribute[])attList.toArray(new MxpiAttribute[attList.size()]));
        
        // Without full rights the credential is not set, so a newly built path keeps a null
        // credential.
        if (MxpiMain.hasPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS))
            mp.setCredential(MxpiCredential.convertMxCredentialToMxpiCredential(mpo.getNodeCredential()));
    }
    
}
