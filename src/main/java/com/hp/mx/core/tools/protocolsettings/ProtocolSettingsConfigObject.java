/*
 * Holds the parameters of a task that sets ICMP, SNMP, WBEM and SSH access settings, and converts
 * them to and from XML. Plain settings such as timeouts, retries, use-default and section-enable
 * flags, the unique id and the language go through writeXeXmlDataString and readXeXmlData. User
 * names, passwords, community strings, certificate names and ports travel as MxCredential objects
 * through the secure variants, which rely on the TaskUserSecureParameters superclass for the
 * actual XML. Up to five WBEM slots live in parallel arrays, and the secure write compares each
 * slot's stored and requested port to delete stale WBEM credentials before the remaining ones are
 * handed to the superclass.
 */
package com.hp.mx.core.tools.protocolsettings;

import com.hp.mx.core.taskmanager.TaskUserSecureParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This class implements the configuration object for the "Run system protocol
 * settings utility" task.
 */
public class ProtocolSettingsConfigObject extends TaskUserSecureParameters {
    /**
     * Debug channel shared by every instance; all logging below goes through it.
     */
    private static final DebugSubsystem dbg;
    /**
     * Number of WBEM credential slots; sizes each of the five wbem arrays and caps how many WBEM
     * credentials readSecureXeXmlData keeps.
     */
    public static final int MAX_WBEM_USERS = 5;
    public static final String NO_WBEM_CERT = "";
    private String language;
    /**
     * Section flags decide which protocols writeSecureXeXmlDataString turns into credentials; a
     * disabled section contributes nothing, whatever its other fields hold.
     */
    boolean icmpSectionEnable;
    boolean snmpSectionEnable;
    boolean wbemSectionEnable;
    boolean sshSectionEnable;
    private boolean icmpUseDefault;
    private String icmpTimeout;
    private String icmpRetries;
    private boolean snmpUseDefault;
    private String snmpGetString = "";
    private String snmpSetString = "";
    private String snmpTimeout;
    private String snmpRetries;
    private boolean wbemUseDefault;
    /**
     * Index i of wbemUser, wbemPassword, wbemCert, wbemPortNew and wbemPort together describe one
     * WBEM credential slot.
     */
    private String[] wbemUser = new String[MAX_WBEM_USERS];
    private String[] wbemPassword = new String[MAX_WBEM_USERS];
    private String[] wbemCert = new String[MAX_WBEM_USERS];
    /**
     * wbemPortNew is the port wanted for the slot on the next secure write; wbemPort is the port
     * the slot's credential was last stored or read under, so a difference between them means an
     * old credential may need deleting.
     */
    private String[] wbemPortNew = new String[MAX_WBEM_USERS];
    private String[] wbemPort = new String[MAX_WBEM_USERS];
    private boolean sshUseDefault;
    private String sshUser = "";
    private String sshPassword = "";
    private boolean runIdentification;
    /**
     * Target node written into every credential this object builds; setUniqueId only assigns it
     * while it is null or blank.
     */
    private String uniqueId;
    /**
     * Rebuilt from scratch on each secure write and replaced by the superclass list on each secure
     * read.
     */
    private Vector myCredentials;

    static {
        dbg = new DebugSubsystem(ProtocolSettingsConfigObject.class,
                "This debug level is for the Sys Protocol Settings (SPS) Task Config Obj");
    }

    /**
     * Every WBEM slot starts as a blank string, so the equals calls in writeSecureXeXmlDataString
     * and checkDelWbemPortCred have a non-null receiver.
     */
    public ProtocolSettingsConfigObject() {
        for (int i = 0; i < MAX_WBEM_USERS; i++) {
            wbemPortNew[i] = "";
            wbemPort[i] = "";
            wbemUser[i] = "";
            wbemPassword[i] = "";
            wbemCert[i] = "";
        }
    }

    /**
     * Fills defaults for a new task: timeouts and retries come from GlobalSettings as ints and are
     * kept as strings, and credentials come from the node security handler with null turned into
     * blank. Only WBEM slot 0 receives a default user and password. All four section flags end up
     * false, so no credentials are produced until a section is enabled.
     */
    public void initialize() {
        snmpUseDefault = true;
        snmpTimeout = Integer.toString(GlobalSettings.getPropertyAsInt("NetworkTimeout", 5));
        snmpRetries = Integer.toString(GlobalSettings.getPropertyAsInt("NetworkRetries", 2));
        snmpSetString = entityNullToBlank(MxNodeSecurityHandler.getDefaultSnmpWriteCommunity());
        snmpGetString = entityNullToBlank(MxNodeSecurityHandler.getDefaultSnmpReadCommunity());
        icmpUseDefault = true;
        icmpTimeout = Integer.toString(GlobalSettings.getPropertyAsInt("IcmpTimeout", 5));
        icmpRetries = Integer.toString(GlobalSettings.getPropertyAsInt("IcmpRetries", 2));
        wbemUseDefault = true;
        wbemUser[0] = entityNullToBlank(MxNodeSecurityHandler.getDefaultWbemUserName());
        wbemPassword[0] = entityNullToBlank(MxNodeSecurityHandler.getDefaultWbemPassword());
        sshUseDefault = true;
        sshUser = entityNullToBlank(MxNodeSecurityHandler.getDefaultSSHUserName());
        sshPassword = entityNullToBlank(MxNodeSecurityHandler.getDefaultSSHPassword());
        runIdentification = true;
        icmpSectionEnable = false;
        snmpSectionEnable = false;
        wbemSectionEnable = false;
        sshSectionEnable = false;
    }

    public String getLanguage() {
        language = "en";
        return language;
    }

    public void setLanguage(final String lang) {
        language = lang;
    }

    public boolean getSnmpUseDefault() {
        return snmpUseDefault;
    }

    public void setSnmpUseDefault(final boolean useDefault) {
        snmpUseDefault = useDefault;
    }

    public String getSnmpGetString() {
        return snmpGetString;
    }

    public void setSnmpGetString(final String getString) {
        snmpGetString = getString;
    }

    public String getSnmpSetString() {
        return snmpSetString;
    }

    public void setSnmpSetString(final String setString) {
        snmpSetString = setString;
    }

    public String getSnmpTimeout() {
        return snmpTimeout;
    }

    public void setSnmpTimeout(final String strTimeout) {
        snmpTimeout = strTimeout;
    }

    public String getSnmpRetries() {
        return snmpRetries;
    }

    public void setSnmpRetries(final String strRetries) {
        snmpRetries = strRetries;
    }

    public boolean getIcmpUseDefault() {
        return icmpUseDefault;
    }

    public void setIcmpUseDefault(final boolean useDefault) {
        icmpUseDefault = useDefault;
    }

    public String getIcmpTimeout() {
        return icmpTimeout;
    }

    public void setIcmpTimeout(final String strTimeout) {
        icmpTimeout = strTimeout;
    }

    public String getIcmpRetries() {
        return icmpRetries;
    }

    public void setIcmpRetries(final String strRetries) {
        icmpRetries = strRetries;
    }

    public boolean getWbemUseDefault() {
        return wbemUseDefault;
    }

    public void setWbemUseDefault(final boolean useDefault) {
        wbemUseDefault = useDefault;
    }

    /**
     * The WBEM accessors without an index all address slot 0.
     */
    public String getWbemUser() {
        return wbemUser[0];
    }

    public void setWbemUser(final String userName) {
        wbemUser[0] = userName;
    }

    /**
     * An index outside 0 to MAX_WBEM_USERS-1 is logged as an error and yields null.
     */
    public String getWbemUser(final int which) {
        if (which >= 0 && which < wbemUser.length) {
            return wbemUser[which];
        }
        dbg.error("PSCO.getWbemUser(" + which + ")-- WBEM user index out of bounds!");
        return null;
    }

    /**
     * An index at or past the array length is ignored without any message.
     */
    public void setWbemUser(final String userName, final int which) {
        if (which < wbemUser.length) {
            wbemUser[which] = userName;
        }
    }

    public String getWbemPassword() {
        return wbemPassword[0];
    }

    public void setWbemPassword(final String userPassword) {
        wbemPassword[0] = userPassword;
    }

    /**
     * An index at or past the array length yields null instead of a slot value.
     */
    public String getWbemPassword(final int which) {
        return (which < wbemPassword.length) ? wbemPassword[which] : null;
    }

    public void setWbemPassword(final String userPassword, final int which) {
        if (which < wbemPassword.length) {
            wbemPassword[which] = userPassword;
        }
    }

    public String getWbemCert() {
        return wbemCert[0];
    }

    public void setWbemCert(final String cert) {
        wbemCert[0] = cert;
    }

    public String getWbemCert(final int which) {
        return (which < wbemCert.length) ? wbemCert[which] : null;
    }

    public void setWbemCert(final String cert, final int which) {
        if (which < wbemCert.length) {
            wbemCert[which] = cert;
        }
    }

    /**
     * Returns the port the slot's credential was last stored under, or null for an index past the
     * end.
     */
    public String getWbemPort(final int which) {
        return (which < wbemPort.length) ? wbemPort[which] : null;
    }

    public void setWbemPort(final String userPort, final int which) {
        if (which < wbemPort.length) {
            wbemPort[which] = userPort;
        }
    }

    /**
     * Returns the port requested for the slot, or null for an index past the end.
     */
    public String getWbemPortNew(final int which) {
        return (which < wbemPortNew.length) ? wbemPortNew[which] : null;
    }

    public void setWbemPortNew(final String userPort, final int which) {
        if (which < wbemPortNew.length) {
            wbemPortNew[which] = userPort;
        }
    }

    public boolean getSshUseDefault() {
        return sshUseDefault;
    }

    public void setSshUseDefault(final boolean useDefault) {
        sshUseDefault = useDefault;
    }

    public String getSshUser() {
        return sshUser;
    }

    public void setSshUser(final String userName) {
        sshUser = userName;
    }

    public String getSshPassword() {
        return sshPassword;
    }

    public void setSshPassword(final String userPassword) {
        sshPassword = userPassword;
    }

    public boolean getRunIdentification() {
        return runIdentification;
    }

    public void setRunIdentification(final boolean runFlag) {
        runIdentification = runFlag;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * The first non-blank id sticks: with uniqueId "A", a later setUniqueId("B") keeps "A", and
     * only the log shows both values. Every call also blanks each requested WBEM port and turns
     * null ports, users and passwords into blanks, so a slot whose port is not set again
     * afterwards will look like a port change at the next secure write.
     */
    public void setUniqueId(final String uniqueStr) {
        if (null == uniqueId || uniqueId.equalsIgnoreCase("")) {
            uniqueId = uniqueStr;
        }
        ProtocolSettingsConfigObject.dbg.fine("  *** PSCO.setUniqueId({0})={1}", uniqueStr, uniqueId);
        for (int i = 0; i < MAX_WBEM_USERS; ++i) {
            wbemPortNew[i] = "";
            wbemPort[i] = this.entityNullToBlank(wbemPort[i]);
            wbemUser[i] = this.entityNullToBlank(wbemUser[i]);
            wbemPassword[i] = this.entityNullToBlank(wbemPassword[i]);
        }
    }

    public void setIcmpEnable(final boolean value) {
        icmpSectionEnable = value;
    }

    public boolean getIcmpEnable() {
        return icmpSectionEnable;
    }

    public void setSnmpEnable(final boolean value) {
        snmpSectionEnable = value;
    }

    public boolean getSnmpEnable() {
        return snmpSectionEnable;
    }

    public void setWbemEnable(final boolean value) {
        wbemSectionEnable = value;
    }

    public boolean getWbemEnable() {
        return wbemSectionEnable;
    }

    public void setSshEnable(final boolean value) {
        sshSectionEnable = value;
    }

    public boolean getSshEnable() {
        return sshSectionEnable;
    }

    @Override
    public String toString() {
        // The WBEM password is printed as asterisks and the SSH password is left out, while the
        // SNMP read and write strings are printed as stored.
        return "ProtocolSettingsConfigObject:\n    ICMP: default " + icmpUseDefault + " Timeout "
                + icmpTimeout + " Retries " + icmpRetries + "\n    " + "WBEM default " + wbemUseDefault + " port "
                + wbemPort[0] + " user " + wbemUser[0] + " password " + "****" + " cert \"" + wbemCert[0] + "\""
                + "\n    SNMP default " + snmpUseDefault + " Timeout " + snmpTimeout + " Retries " + snmpRetries
                + " Read " + snmpGetString + " Write " + snmpSetString + "\n    SSH default " + sshUseDefault
                + " SSH User " + sshUser + "\n    UniqueId " + uniqueId + "\n   " + " ICMP enable " + icmpSectionEnable
                + " SNMP enable " + snmpSectionEnable + " WBEM enable " + wbemSectionEnable + " SSH enable "
                + sshSectionEnable;
    }

    /**
     * Version stamped into the class header; readXeXmlData picks its field layout by comparing the
     * stored version against "2.0" and "4.0".
     */
    public String getXeXmlDataCurClassVer_forFutureUpgradeRef() {
        return "5.1";
    }

    /**
     * Writes the superclass data first inside a wrapper, then only the non-secret settings;
     * community strings, WBEM slot data and SSH user data are not written here and reach XML only
     * through writeSecureXeXmlDataString.
     */
    @Override
    public String writeXeXmlDataString() {
        final StringBuffer sb = new StringBuffer("");
        sb.append(XeXmlHelper.classHeader(this.getClass().getName(), this.getXeXmlDataCurClassVer_forFutureUpgradeRef()));
        sb.append(XeXmlHelper.superClassWrapper(super.writeXeXmlDataString()));
        sb.append(XeXmlHelper.simpleBooleanProperty("icmpUseDefault", icmpUseDefault));
        sb.append(XeXmlHelper.simpleStringProperty("icmpTimeout", icmpTimeout));
        sb.append(XeXmlHelper.simpleStringProperty("icmpRetries", icmpRetries));
        sb.append(XeXmlHelper.simpleBooleanProperty("snmpUseDefault", snmpUseDefault));
        sb.append(XeXmlHelper.simpleStringProperty("snmpTimeout", snmpTimeout));
        sb.append(XeXmlHelper.simpleStringProperty("snmpRetries", snmpRetries));
        sb.append(XeXmlHelper.simpleBooleanProperty("wbemUseDefault", wbemUseDefault));
        sb.append(XeXmlHelper.simpleBooleanProperty("sshUseDefault", sshUseDefault));
        sb.append(XeXmlHelper.simpleBooleanProperty("runIdentification", runIdentification));
        sb.append(XeXmlHelper.simpleStringProperty("uniqueId", uniqueId));
        sb.append(XeXmlHelper.simpleStringProperty("language", language));
        sb.append(XeXmlHelper.simpleBooleanProperty("icmpSectionEnable", icmpSectionEnable));
        sb.append(XeXmlHelper.simpleBooleanProperty("snmpSectionEnable", snmpSectionEnable));
        sb.append(XeXmlHelper.simpleBooleanProperty("wbemSectionEnable", wbemSectionEnable));
        sb.append(XeXmlHelper.simpleBooleanProperty("sshSectionEnable", sshSectionEnable));
        sb.append(XeXmlHelper.classTrailer());
        return sb.toString();
    }

    /**
     * Three stored layouts are handled. "2.0" holds only language plus SNMP values under the short
     * names Timeout, Retries, GetString and SetString, and everything else gets fixed values.
     * "4.0" has the ICMP, SNMP and WBEM fields but no SSH or section flags, so SSH is disabled and
     * the other three sections are enabled. Any other version string reads every field.
     */
    @Override
    public void readXeXmlData(final Node parent) throws XeXmlException {
        final String classVer = XeXmlHelper.getAttribute("classVersion", parent);
        if (classVer.equals("2.0")) {
            language = XeXmlHelper.getSimplePropertyByName("language", parent);
            snmpTimeout = XeXmlHelper.getSimplePropertyByName("Timeout", parent);
            snmpRetries = XeXmlHelper.getSimplePropertyByName("Retries", parent);
            snmpGetString = XeXmlHelper.getSimplePropertyByName("GetString", parent);
            snmpSetString = XeXmlHelper.getSimplePropertyByName("SetString", parent);
            snmpUseDefault = false;
            icmpUseDefault = true;
            icmpTimeout = "5";
            icmpRetries = "1";
            wbemUseDefault = true;
            wbemUser[0] = "";
            wbemPassword[0] = "";
            // The id is built from the current time in milliseconds, so it is already non-blank
            // and a later setUniqueId call leaves it unchanged.
            uniqueId = "Upgraded_Community_Strings_Task_ " + System.currentTimeMillis();
            sshUseDefault = true;
            runIdentification = false;
            icmpSectionEnable = true;
            snmpSectionEnable = true;
            wbemSectionEnable = false;
            sshSectionEnable = false;
        } else {
            uniqueId = XeXmlHelper.getSimplePropertyByName("uniqueId", parent);
            language = XeXmlHelper.getSimplePropertyByName("language", parent);
            icmpUseDefault = XeXmlHelper.getSimplebooleanPropertyByName("icmpUseDefault", parent);
            icmpTimeout = XeXmlHelper.getSimplePropertyByName("icmpTimeout", parent);
            icmpRetries = XeXmlHelper.getSimplePropertyByName("icmpRetries", parent);
            snmpUseDefault = XeXmlHelper.getSimplebooleanPropertyByName("snmpUseDefault", parent);
            snmpTimeout = XeXmlHelper.getSimplePropertyByName("snmpTimeout", parent);
            snmpRetries = XeXmlHelper.getSimplePropertyByName("snmpRetries", parent);
            wbemUseDefault = XeXmlHelper.getSimplebooleanPropertyByName("wbemUseDefault", parent);
            if (classVer.equals("4.0")) {
                sshUseDefault = true;
                runIdentification = false;
                icmpSectionEnable = true;
                snmpSectionEnable = true;
                wbemSectionEnable = true;
                sshSectionEnable = false;
            } else {
                sshUseDefault = XeXmlHelper.getSimplebooleanPropertyByName("sshUseDefault", parent);
                runIdentification = XeXmlHelper.getSimplebooleanPropertyByName("runIdentification", parent);
                icmpSectionEnable = XeXmlHelper.getSimplebooleanPropertyByName("icmpSectionEnable", parent);
                snmpSectionEnable = XeXmlHelper.getSimplebooleanPropertyByName("snmpSectionEnable", parent);
                wbemSectionEnable = XeXmlHelper.getSimplebooleanPropertyByName("wbemSectionEnable", parent);
                sshSectionEnable = XeXmlHelper.getSimplebooleanPropertyByName("sshSectionEnable", parent);
            }
        }
    }

    /**
     * Builds the credential list for the secure XML. For each WBEM slot with a blank certificate
     * and blank user, a credential at the old port is queued for deletion when
     * checkDelWbemPortCred allows it. Any other slot is added at its requested port, and its
     * old-port credential is queued for deletion when the port changed. Deletions run through the
     * node access controller right away, before the superclass serializes the additions. SNMP and
     * SSH credentials are then appended under their own conditions.
     */
    @Override
    public String writeSecureXeXmlDataString() {
        ProtocolSettingsConfigObject.dbg.finest("");
        myCredentials = new Vector(8);
        if (wbemSectionEnable) {
            final String wbemStr = "wbem";
            final Vector delCreds = new Vector(MAX_WBEM_USERS);
            for (int i = 0; i < wbemUser.length; ++i) {
                final MxCredential cred2 = new MxCredential(uniqueId, wbemStr, this.entityNullToBlank(wbemUser[i]),
                        this.entityNullToBlank(wbemPassword[i]));
                cred2.setCertName(wbemCert[i]);
                // Blank certificate and blank user mark the slot as empty; wbemCert[i] must not be
                // null here, which the constructor and readSecureXeXmlData both guarantee by
                // storing blanks.
                if (wbemCert[i].equals("") && (null == wbemUser[i] || wbemUser[i].equals(""))) {
                    // Example: slot 2 stored at port 5989 with a blank requested port is queued
                    // for deletion at 5989, unless an earlier queued deletion or added credential
                    // already uses 5989.
                    if (this.checkDelWbemPortCred(i, delCreds, myCredentials)) {
                        cred2.setPortNumber(wbemPort[i]);
                        ProtocolSettingsConfigObject.dbg.fine("PSCO.writeSecureXeXmlDataString()-- "
                                + cred2.getProtocol() + " " + i + ": node=" + cred2.getTargetNode() + ", port="
                                + cred2.getPortNumber() + ", cert=" + cred2.getCertName() + " => DELETE!");
                        delCreds.addElement(cred2);
                        // The stored port is cleared once the deletion is queued, so the slot no
                        // longer refers to it.
                        wbemPort[i] = "";
                    }
                } else {
                    cred2.setPortNumber(wbemPortNew[i]);
                    ProtocolSettingsConfigObject.dbg.fine("PSCO.writeSecureXeXmlDataString()-- " + cred2.getProtocol()
                            + " " + i + ": node=" + cred2.getTargetNode() + ", port=" + cred2.getPortNumber() + ", user="
                            + cred2.getUsername() + ", cert=" + cred2.getCertName() + " => add");
                    // The new credential is added before the port check so a slot cannot delete
                    // the port it is itself being added at.
                    myCredentials.addElement(cred2);
                    // Example: stored port 5989, requested 5988 and user "u": the credential is
                    // added at 5988, 5989 matches nothing in either list, so a bare credential
                    // carrying only node, protocol and port 5989 is queued for deletion.
                    if (this.checkDelWbemPortCred(i, delCreds, myCredentials)) {
                        final MxCredential cred1d = new MxCredential();
                        cred1d.setTargetNode(uniqueId);
                        cred1d.setProtocol("wbem");
                        cred1d.setPortNumber(wbemPort[i]);
                        ProtocolSettingsConfigObject.dbg.fine("PSCO.writeSecureXeXmlDataString()-- "
                                + cred1d.getProtocol() + " " + i + ": node=" + cred1d.getTargetNode() + ", port="
                                + cred1d.getPortNumber() + ", cert=" + cred2.getCertName() + " => DELETE!");
                        delCreds.addElement(cred1d);
                    }
                    // After this the slot's stored port is the requested one, so a second write
                    // with no changes finds equal ports and deletes nothing.
                    wbemPort[i] = wbemPortNew[i];
                }
            }
            // Deletion happens here even though the superclass write comes later; a failed
            // deletion is only logged.
            this.delCredsFromXml(delCreds);
            ProtocolSettingsConfigObject.dbg.fine("*PSCO.writeSecureXeXmlDataString()-- WBEM: after deleting "
                    + delCreds.size() + " stale creds, there are " + myCredentials.size() + " creds to be added/updated");
            delCreds.clear();
        }
        MxCredential cred = null;
        // SNMP uses default community strings unless snmpUseDefault is false, and only then is a
        // task-specific credential stored, with the read string in the username field and the
        // write string in the password field.
        if (snmpSectionEnable && !snmpUseDefault) {
            cred = new MxCredential(uniqueId, "snmp", this.entityNullToBlank(snmpGetString),
                    this.entityNullToBlank(snmpSetString));
            myCredentials.addElement(cred);
            ProtocolSettingsConfigObject.dbg.fine("PSCO.writeSecureXeXmlDataString()-- " + cred.getProtocol()
                    + ": node=" + cred.getTargetNode() + ", rd str=" + cred.getUsername() + " => add");
        }
        // SSH needs a non-blank user; a password alone produces no credential.
        if (sshSectionEnable && sshUser != null && !sshUser.equals("")) {
            cred = new MxCredential(uniqueId, "ssh", sshUser, this.entityNullToBlank(sshPassword));
            myCredentials.addElement(cred);
            ProtocolSettingsConfigObject.dbg.fine("PSCO.writeSecureXeXmlDataString()-- " + cred.getProtocol()
                    + ": node=" + cred.getTargetNode() + ", user=" + cred.getUsername() + " => add");
        }
        // The superclass serializes whatever list was set here, so the additions must be complete
        // before the super call below.
        setCredentials(myCredentials);
        ProtocolSettingsConfigObject.dbg.fine("**PSCO.writeSecureXeXmlDataString()-- totally (wbem+snmp+ssh, etc.) "
                + myCredentials.size() + " creds to be added/updated!!");
        final String s = super.writeSecureXeXmlDataString();
        // A missing closing Vector tag is taken as a sign the superclass output is incomplete;
        // this is only logged and the string is returned as it is.
        if (0 > s.indexOf("</Vector>")) {
            ProtocolSettingsConfigObject.dbg.error(
                    " ***PSCO.writeSecureXeXmlDataString()-- super.writeSecureXeXmlDataString() did NOT rtn complete secureDataKeys -- may have encountered EXCEPTION in MxNodeAccessController! ***");
        }
        return s;
    }

    /**
     * The superclass parse must come first so getCredentials returns the credentials just read,
     * which are then spread into fields by protocol name, ignoring case. A null list is only
     * logged and leaves all fields unchanged.
     */
    @Override
    public void readSecureXeXmlData(final Node parent) throws XeXmlException {
        ProtocolSettingsConfigObject.dbg.fine("ENTERED PSCO.readSecureXeXmlData()-- uniqueId=" + uniqueId);
        super.readSecureXeXmlData(parent);
        myCredentials = this.getCredentials();
        if (myCredentials != null) {
            int wbemIndex = 0;
            for (int i = 0; i < myCredentials.size(); ++i) {
                final MxCredential cred = (MxCredential) myCredentials.elementAt(i);
                // If several SNMP or SSH credentials are present, the last one in the list wins.
                if (cred.getProtocol().equalsIgnoreCase("snmp")) {
                    snmpGetString = cred.getUsername();
                    snmpSetString = cred.getPassword();
                    ProtocolSettingsConfigObject.dbg.fine(
                            " PSCO.readSecureXeXmlData()-- snmp: getStr=" + snmpGetString + ", setStr=****");
                } else if (cred.getProtocol().equalsIgnoreCase("wbem")) {
                    // WBEM credentials fill slots in the order they appear; any beyond the fifth
                    // are dropped, and slots not reached keep their earlier values.
                    if (wbemIndex < MAX_WBEM_USERS) {
                        wbemUser[wbemIndex] = cred.getUsername();
                        wbemPassword[wbemIndex] = cred.getPassword();
                        // Null certificate names and ports become blanks so the equals checks in
                        // the secure write have non-null values to work on.
                        wbemCert[wbemIndex] = this.wbemCertNullToUnselected(cred.getCertName());
                        wbemPort[wbemIndex] = this.entityNullToBlank(cred.getPortNumber());
                        ProtocolSettingsConfigObject.dbg.fine(" PSCO.readSecureXeXmlData()-- wbem " + wbemIndex
                                + ": port=" + wbemPort[wbemIndex] + ", user=" + wbemUser[wbemIndex] + ", cert="
                                + wbemCert[wbemIndex]);
                        ++wbemIndex;
                    }
                } else if (cred.getProtocol().equalsIgnoreCase("ssh")) {
                    sshUser = cred.getUsername();
                    sshPassword = cred.getPassword();
                    ProtocolSettingsConfigObject.dbg.fine(" PSCO.readSecureXeXmlData()-- ssh: user=" + sshUser);
                }
            }
        } else {
            ProtocolSettingsConfigObject.dbg
                    .error("** PSCO.readSecureXeXmlData(" + parent + ")-- Protocol credentials for task missing");
        }
        ProtocolSettingsConfigObject.dbg.fine("EXITED  PSCO.readSecureXeXmlData()");
    }

    /**
     * Returns the argument unchanged unless it is null, in which case it returns a blank string.
     */
    public String wbemCertNullToUnselected(final String s) {
        if (null == s) {
            return "";
        }
        return s;
    }

    /**
     * Same mapping as wbemCertNullToUnselected; used for users, passwords, ports and community
     * strings.
     */
    public String entityNullToBlank(final String s) {
        if (null == s) {
            return "";
        }
        return s;
    }

    /**
     * Returns true only when the slot's stored port differs from its requested port and no
     * credential already queued for deletion or to be added uses the stored port. This prevents
     * deleting the same port twice and prevents deleting a port that another slot is writing in
     * this same pass. Example: stored "5989", requested "5989" gives false at once.
     */
    public boolean checkDelWbemPortCred(final int index, final Vector delCreds, final Vector addCreds) {
        if (wbemPort[index].equals(wbemPortNew[index])) {
            ProtocolSettingsConfigObject.dbg.finest(
                    " PSCO.checkDelWbemPortCred()-- wbem port \"{0}\" same as wbemPortNew (\"{1}\")", wbemPort[index],
                    wbemPortNew[index]);
            return false;
        }
        int n = delCreds.size();
        for (int i = 0; i < n; ++i) {
            final MxCredential curCred = (MxCredential) delCreds.get(i);
            if (wbemPort[index].equals(curCred.getPortNumber())) {
                ProtocolSettingsConfigObject.dbg.finest(" PSCO.checkDelWbemPortCred()-- wbem port \"{0}\" cred already in delCreds",
                        wbemPort[index]);
                return false;
            }
        }
        n = addCreds.size();
        for (int i = 0; i < n; ++i) {
            final MxCredential curCred = (MxCredential) addCreds.get(i);
            if (wbemPort[index].equals(curCred.getPortNumber())) {
                ProtocolSettingsConfigObject.dbg.finest(
                        " PSCO.checkDelWbemPortCred()-- wbem port \"{0}\" cred already in addCreds", wbemPort[index]);
                return false;
            }
        }
        ProtocolSettingsConfigObject.dbg.finest(
                " PSCO.checkDelWbemPortCred()-- wbem port \"{0}\" cred should be added to delCreds", wbemPort[index]);
        return true;
    }

    /**
     * Does nothing for an empty list, so no controller is created. If the controller cannot be
     * obtained, the error is logged and nothing is deleted. Each deletion that fails is logged,
     * and the loop still moves on to the remaining credentials.
     */
    public void delCredsFromXml(final Vector delCreds) {
        final int n = delCreds.size();
        if (0 < n) {
            MxNodeAccessController nac = null;
            try {
                new MxNodeAccessControllerFactory();
                nac = MxNodeAccessControllerFactory.getNodeAccessController();
            } catch (MxProtocolException mpe) {
                ProtocolSettingsConfigObject.dbg.error(
                        "**PSCO.delCredsFromXml()-- MxProtocolException: " + mpe.toString());
            } catch (Exception ex) {
                ProtocolSettingsConfigObject.dbg.error(
                        "**PSCO.delCredsFromXml()-- MxNodeAccessController Constructor Failed: " + ex.toString());
            }
            if (nac != null) {
                for (int i = 0; i < delCreds.size(); ++i) {
                    final MxCredential cred = (MxCredential) delCreds.get(i);
                    try {
                        nac.deleteNodeCredential(cred);
                        ProtocolSettingsConfigObject.dbg.finest("**PSCO.delCredsFromXml()-- deleted cred: node="
                                + cred.getTargetNode() + ", port=" + cred.getPortNumber());
                    } catch (Exception e) {
                        ProtocolSettingsConfigObject.dbg.error("**PSCO.delCredsFromXml()-- error deleting cred: node="
                                + cred.getTargetNode() + ", port=" + cred.getPortNumber());
                    }
                }
            }
        }
    }
}
