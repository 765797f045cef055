package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract base class for Management Routes and Management Agents.
 */

public abstract class MxpiManagementPath {
    /** Node GUID attribute. */
    public static final String NodeGUID = "NodeGUID";
    /** Version attribute. */
    public static final String Version = "Version";
    
    /**
     * Extended GUID string.
     */
    private String guid = null;
    
    /** Credential for the MP. */
    private MxpiCredential credential = null;
    /** Attribute list. */
    private MxpiAttribute[] attributes = null;
    /** List of profiles supported for this MA or MR. */
    private String[] profiles = null;

    /**
     * Empty constructor.
     */
    public MxpiManagementPath() {
        
    }
    
    /**
     * Constructor with GUID.
     * @param guid The guid.
     */
    public MxpiManagementPath(final String guid) {
        this.guid = guid;
    }

    /**
     * Method to get the guid.
     * @return The guid.
     */
    public String getGuid() {
        return guid;
    }
    
    /**
     * Method to set the guid.
     * @param guid The guid.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }
    
    /**
     * Method to get the list of profiles supported for this MA or MR.
     * @return The list of profiles supported for this MA or MR.
     */
    public String[] getProfiles() {
        return profiles;
    }

    /**
     * Method to set the list of profiles supported for this MA or MR.
     * @param profiles The list of profiles supported for this MA or MR.
     */
    public void setProfiles(String[] profiles) {
        //replace any null profiles with an empty string "".
        if (profiles != null) {
            for (int i = 0; i < profiles.length; ++i) {
                if (profiles[i] == null)
                    profiles[i] = "";
            }
        }
        this.profiles = profiles;
    }

    /**
     * Method to get the attribute list.
     * @return The attribute list.
     */
    public MxpiAttribute[] getAttributes() {
        return attributes;
    }

    /**
     * Method to set the attribute list.
     * @param attributes The attribute list.
     */
    public void setAttributes(final MxpiAttribute[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Method to get the credential.
     * @return The credential.
     */
    public MxpiCredential getCredential() {
        return credential;
    }

    /**
     * Method to set the credential.
     * @param credential The credential.
     */
    public void setCredential(final MxpiCredential credential) {
        this.credential = credential;
    }
    
    List getProfileList(final boolean required) throws Exception {
        if (required && (profiles==null || profiles.length==0)) {
            requiredFailure("Profiles");
        }
        // Absent and empty both yield null, so callers only need a null check.
        if(profiles==null || profiles.length==0)
            return null;
        return Arrays.asList(profiles);
    }
    
    String getAttribute(final String attName) throws Exception {
        return getAttribute(attName, false);
    }
    
    /**
     * Returns the first attribute whose name matches exactly, or null, also when no attributes are
     * set. A matching attribute with a null value counts as missing when required.
     */
    String getAttribute(final String attName, final boolean required) throws Exception {
        String value = null;
        for (int i = 0; this.attributes != null && i < this.attributes.length; ++i) {
            MxpiAttribute att = this.attributes[i];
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
     * Always throws; callers rely on it never returning normally.
     */
    protected void requiredFailure(final String attName) throws Exception {
        String msg = "Attribute '" + attName + "' is required.";
        throw new Exception(msg);
    }
    
    /**
     * Adds node GUID and version to attList, then copies the whole list into mp's attributes.
     */
    protected static void convertMPOtoMMP(final String logonToken,final ManagementPathObject mpo, final MxpiManagementPath mp, final AttributeList attList) throws Exception {
        attList.addAttribute(MxpiManagementPath.NodeGUID, mpo.getNodeGUID().toString());
        attList.addAttribute(MxpiManagementPath.Version, mpo.getVersion());
        mp.setAttributes((MxpiAttribute[])attList.toArray(new MxpiAttribute[attList.size()]));
        
        // the credential is only exposed to users with full rights:
        if(MxpiMain.hasPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS)) {
            mp.setCredential(MxpiCredential.convertMxCredentialToMxpiCredential(mpo.getNodeCredential()));
        }
    }
}
