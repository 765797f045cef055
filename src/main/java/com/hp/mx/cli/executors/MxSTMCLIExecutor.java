/*
 * Manages rules that identify products by SNMP or DMI data, keyed by product name, from a
 * command-line tool: it adds, deletes, lists, imports and exports them. assignArgumentValue stores
 * the product name, protocol, file name and lower-cased key=value attributes. validate checks them
 * for the operation code. execute checks full rights, then either hands the whole run to
 * processFile or dispatches to addRule, deleteRule or listRules. Attribute keys and protocol names
 * are read from a localized bundle, so initializeLocalizedStrings must run first. Operation and
 * option codes are char codes: 97 'a', 114 'r', 108 'l', 102 'f', 110 'n', 112 'p', 120 'x'.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxAmbiguousArgumentsException;
import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.scanners.MxGenericCLIScanner;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.identification.systypmgr.DMIRule;
import com.hp.mx.core.tools.identification.systypmgr.SNMPRule;
import com.hp.mx.core.tools.identification.systypmgr.STMUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLSysTypMgrBinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MxSTMCLIExecutor
    extends MxCoreCLIExecutor
{

    /**
     * Localized bundle for this tool, created on first use by getRes and reused afterwards.
     */
    private MxResourceBean res =  null;

    /**
     * Builds the bundle with the inherited myLocale on the first call, so a locale set later on
     * the same instance has no effect.
     */
    private MxResourceBean getRes()
    {
        if (res == null) res =  new MxResourceBean (myLocale,
                                            "com.hp.mx.cli.res.MxSTM");
        return res;
    }

    /**
     * Guards initializeLocalizedStrings so the bundle lookups for keys and protocol names happen
     * once per instance.
     */
    private boolean localizedStringsInitialized = false;
    /**
     * The four key lists stay null until initializeLocalizedStrings runs, so validateSnmp,
     * validateDmi, addSnmp and addDmi depend on it having been called.
     */
    private String[] SNMP_REQUIRED_KEYS = null;
    private String[] SNMP_OPTIONAL_KEYS = null;
    private String[] DMI_REQUIRED_KEYS = null;
    private String[] DMI_OPTIONAL_KEYS = null;

    /**
     * Resolves the protocol names and the required and optional attribute keys from the bundle.
     * Keys are lower-cased to match how assignArgumentValue and processFile store them. A missing
     * resource yields a key such as "missing attrib_url:", because getResString returns "MISSING
     * ATTRIB_URL:" instead of throwing.
     */
    public void initializeLocalizedStrings() {
        if (! localizedStringsInitialized) {
            PROTOCOL_SNMP = getResString("ARG_PROTOCOL_SNMP");
            PROTOCOL_DMI = getResString("ARG_PROTOCOL_DMI");

            // SNMP needs only the sysOID attribute; every other SNMP attribute is optional.
            SNMP_REQUIRED_KEYS = new String[]
            {
            	getResString("ATTRIB_SYSOID").toLowerCase()
            };

            // Optional SNMP keys are filled with "" by addSnmp when absent, so lookups on them
            // return a string rather than null.
            SNMP_OPTIONAL_KEYS = new String[]
            {
            	getResString("ATTRIB_URL").toLowerCase(),
            	getResString("ATTRIB_URL_DESC").toLowerCase(),
            	getResString("ATTRIB_TYPE").toLowerCase(),
            	getResString("ATTRIB_SUB_TYPE").toLowerCase(),
            	getResString("ATTRIB_OS_NAME").toLowerCase(),
            	getResString("ATTRIB_OS_VENDOR").toLowerCase(),
            	getResString("ATTRIB_OS_VERSION").toLowerCase(),
            	getResString("ATTRIB_SYSOID_RULE").toLowerCase(),
            	getResString("ATTRIB_OID").toLowerCase(),
            	getResString("ATTRIB_OID_VAL").toLowerCase(),
            	getResString("ATTRIB_OID_RULE").toLowerCase(),
            	getResString("ATTRIB_PRIORITY").toLowerCase(),
            	getResString("ATTRIB_MODIFIEDBYUSER_FLAG").toLowerCase(),
            	getResString("ATTRIB_OVERRIDE_FLAG").toLowerCase(),
            	getResString("ATTRIB_POST_PROC_CLASS_NAME").toLowerCase()
            };

            // All six fields of the first DMI element, including its value and compare rule, must
            // be present for a DMI add.
            DMI_REQUIRED_KEYS = new String[]
            {
                getResString("ATTRIB_COMP1").toLowerCase(),
                getResString("ATTRIB_GROUP1").toLowerCase(),
                getResString("ATTRIB_SGROUP1").toLowerCase(),
                getResString("ATTRIB_ATTRIB1").toLowerCase(),
                getResString("ATTRIB_VAL1").toLowerCase(),
                getResString("ATTRIB_RULE1").toLowerCase()
            };

            // The second and third DMI elements are optional as a whole, along with URL, type,
            // subtype, priority and the two flags.
            DMI_OPTIONAL_KEYS = new String[]
            {
                getResString("ATTRIB_URL").toLowerCase(),
                getResString("ATTRIB_TYPE").toLowerCase(),
                getResString("ATTRIB_SUB_TYPE").toLowerCase(),

                getResString("ATTRIB_COMP2").toLowerCase(),
                getResString("ATTRIB_GROUP2").toLowerCase(),
                getResString("ATTRIB_SGROUP2").toLowerCase(),
                getResString("ATTRIB_ATTRIB2").toLowerCase(),
                getResString("ATTRIB_VAL2").toLowerCase(),
                getResString("ATTRIB_RULE2").toLowerCase(),

                getResString("ATTRIB_COMP3").toLowerCase(),
                getResString("ATTRIB_GROUP3").toLowerCase(),
                getResString("ATTRIB_SGROUP3").toLowerCase(),
                getResString("ATTRIB_ATTRIB3").toLowerCase(),
                getResString("ATTRIB_VAL3").toLowerCase(),
                getResString("ATTRIB_RULE3").toLowerCase(),

            	getResString("ATTRIB_PRIORITY").toLowerCase(),
            	getResString("ATTRIB_MODIFIEDBYUSER_FLAG").toLowerCase(),
            	getResString("ATTRIB_OVERRIDE_FLAG").toLowerCase()
            };
        }
        // Set after the block as well, so repeat calls skip the lookups.
        localizedStringsInitialized=true;
    }

    private static final String TRACER_NAME =  "MxSTMCLIExecutor" ;

    private static final MxTracer DEBUG =  new MxTracer(TRACER_NAME);




    /**
     * Lower-cased attribute key mapped to its raw value, or to null when the argument had no '='.
     * processFile replaces the whole map with each XML record's map.
     */
    protected Map attributes =  new HashMap(25);
    protected MxGenericCLIScanner myRecordScanner =  new MxGenericCLIScanner();
    /**
     * Char code of the requested operation, set by the constructor or by addFromFile.
     */
    private int m_operation =  0;
    /**
     * Set by the file option or addFromFile. It makes validate skip its checks and makes execute
     * hand the run to processFile.
     */
    private boolean processXMLFileFlag =  false;
    /**
     * True only while processFile validates one record, so validate checks that record even though
     * processXMLFileFlag is set.
     */
    private boolean validateXMLElement =  false;
    private String fileName;

    /**
     * Localized protocol names compared case-insensitively against the protocol argument; they are
     * null until initializeLocalizedStrings runs.
     */
    private String PROTOCOL_SNMP =  null;
    private String PROTOCOL_DMI =  null;
    /**
     * Protocol argument; only one may be given, because a second 'p' option throws.
     */
    protected String protocol;
    protected String devName;
	protected int devType;
	protected int devSubType;
	protected String url;
	protected String url_desc;
	protected int rulePriority;
    protected String[] dmiElement = {"", "", ""};
    protected String[] dmiComp = {"", "", ""};
    protected String[] dmiGroup = {"", "", ""};
    protected String[] dmiSGroup = {"", "", ""};
    protected String[] dmiAttrib = {"", "", ""};
    protected String[] val = {"", "", ""};
    protected int[] compareRule =  new int[]{0, 0, 0};
	protected String sysOID;
	protected int sysOIDRule;
	protected String oid;
	protected int dataType;
    protected String override_flag;

	/**
	 * Set by addFromFile. It skips the privilege check, and add and delete failures return quietly
	 * instead of throwing.
	 */
	protected boolean invokedByInit = false;

    /**
     * Records the operation under the shared static lock and wakes one waiter on it.
     */
    public MxSTMCLIExecutor(int operation)
    {

        synchronized(myLock) {
            // what we are doing
            m_operation =  operation;
            myLock.notify();
        }

    }// end of constructor

    /**
     * Returns the text before the first '='. If there is no '=' or it comes first, the whole
     * string is returned: "sysoid=1.3" gives "sysoid", "=abc" gives "=abc", "flag" gives "flag".
     */
    protected String getKey(String pair) {


        int index =  pair.indexOf("=");
        if (index < 1)
            index = pair.length();

        return pair.substring (0, index);
    }

    /**
     * Returns the text after the first '=' or null when there is none or it comes first. "a=b=c"
     * gives "b=c", "flag=" gives "" and "flag" gives null.
     */
    protected String getValue(String pair) {

        int index =  pair.indexOf("=");
        if (index < 1)
            return null;

        String retval =  pair.substring (index + 1);

        return retval;
    }

    /**
     * Dispatches on the option char code. 102 'f' sets the file, 110 'n' the product name, 112 'p'
     * the protocol and 120 'x' one attribute. Any other code throws an invalid-option error with
     * exit code 1.
     */
    @Override
    public void assignArgumentValue(int option, String value)
    throws MxException
    {
        final String METHOD_NAME =  "assignArgumentValue(int,String)" ;
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("value="+value);
        MxAmbiguousArgumentsException ambException;
        MxInvalidOptionException invException;
        StringBuffer msgBuffer;

        switch (option) {
            case 102:
                {
                    // Setting the flag routes execute to processFile and makes validate skip the
                    // command-line checks.
                    fileName = translateFileName(value);
                    processXMLFileFlag =  true;
                }
                break;
            case 110:
                {
                    devName = value;
                }
                break;
            case 112:
                {
                    if (null == protocol) {
                        protocol = value;
                    }
                    else {
                        // The ambiguity message joins both protocol values, e.g. "snmp dmi", and
                        // the error exits with code 1.
                        msgBuffer = new StringBuffer(protocol);
                        msgBuffer.append(" ");
                        msgBuffer.append(value);
                        ambException =  new MxAmbiguousArgumentsException(msgBuffer.toString());
                        DEBUG.exception(ambException);
                        DEBUG.exit(METHOD_NAME);
                        throw new MxCLIException("", "CLI_AMBIGUOUS_ARGUMENTS_MESSAGE", ambException, 1);
                    }
                }
                break;
            // Keys are case-insensitive because they are lower-cased. A later 'x' with the same
            // key overwrites the earlier value, and "key" without '=' stores null, which the
            // validators treat as missing.
            case 120:
                {
                    // split "key=value" and store the value under the lower-cased key
                    attributes.put(getKey(value).toLowerCase(), getValue(value));
                }
                break;
            default:
                {
                    // The option code is cast back to its character so the error names the letter
                    // the user typed.
                    invException =  new MxInvalidOptionException((char) option);
                    DEBUG.exception(invException);
                    DEBUG.exit(METHOD_NAME);
                    throw new MxCLIException("", "CLI_INVALID_ARGUMENT_MESSAGE", invException, 1);
                }
        }
        DEBUG.exit(METHOD_NAME);
        return ;

    }

    /**
     * Throws for the first required SNMP key whose value is null, i.e. absent or given without
     * '='. "sysoid=" stores "" and passes. The message shows the expected form "x sysoid=<value>"
     * with the localized keyword.
     */
    public void validateSnmp() throws MxException {
        for (int i =0; i<SNMP_REQUIRED_KEYS.length; i++) {
            String key = SNMP_REQUIRED_KEYS[i];
            if (null== (String)attributes.get(key)) {
                String err = "x " + key + "=<" + getResString("ARG_VALUE") + ">";
                throw new MxCLIException("", "CLI_MISSING_OPTION_VALUE_MESSAGE", new MxMissingOptionValueException(err),  1);
            }
        }
    }

    /**
     * Same check as validateSnmp over the six required first-element DMI keys, stopping at the
     * first missing one.
     */
    public void validateDmi() throws MxException {
        for (int i =0; i<DMI_REQUIRED_KEYS.length; i++) {
            String key = DMI_REQUIRED_KEYS[i];
            if (null== (String)attributes.get(key)) {
                String err = "x " + key + "=<" + getResString("ARG_VALUE") + ">";
                throw new MxCLIException("", "CLI_MISSING_OPTION_VALUE_MESSAGE", new MxMissingOptionValueException(err),  1);
            }
        }
    }

    /**
     * Runs the localized setup, then checks options for the operation. Adds need a name, a
     * protocol and that protocol's required keys. Deletes need only a name. Lists and other codes
     * are not checked.
     */
    @Override
    public void validate()
    throws MxException
    {
    	initializeLocalizedStrings();
        synchronized(myLock) {
            try {
                // A file run is checked per record inside processFile, so the command-line options
                // are not checked here.
                if (processXMLFileFlag && ! validateXMLElement)
                    return;

                switch (m_operation) {
                    case 97:
                        {
                            // check to make sure that all the options are complete
                            if (null ==  devName) {
                                throw new MxCLIException("", "CLI_MISSING_OPTION_DEFAULT_MESSAGE",
                                                         new MxMissingOptionException('n'), 1);
                            }
                            if (null ==  protocol) {
                                throw new MxCLIException("", "CLI_MISSING_OPTION_DEFAULT_MESSAGE",
                                                         new MxMissingOptionException('p'), 1);
                            }
                            // Protocol names match case-insensitively against the localized SNMP
                            // and DMI names.
                            if (protocol.equalsIgnoreCase(PROTOCOL_SNMP)) {
                                validateSnmp();
                            }
                            else if (protocol.equalsIgnoreCase(PROTOCOL_DMI)) {
                                // DMI rules are accepted only when MxCMS.isWindows() is true;
                                // otherwise the protocol is rejected with exit code 88, like an
                                // unknown protocol.
                                if (MxCMS.isWindows())
                                    validateDmi();
                                else
                                    throw new MxCLIException("", "CLI_INVALID_ARGUMENT_MESSAGE",
                                                         new MxInvalidArgumentException(protocol ), 88);
                            }
                            else {
                                throw new MxCLIException("", "CLI_INVALID_ARGUMENT_MESSAGE",
                                                         new MxInvalidArgumentException(protocol ), 88);
                            }
                        }
                        break;
                    case 114:
                        {
                            // check to make sure that all the options are complete
                            if (null ==  devName) {
                                throw new MxCLIException("", "CLI_MISSING_OPTION_MESSAGE", new MxMissingOptionException('n'), 1);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }// end of try

            finally {
                // In finally, so a waiter is woken whether validation passes or throws.
                myLock.notify();
            }
        }

    }

    /**
     * STMUtil.checkProductName returns "" for an acceptable name or a resource key for an error.
     * An error is printed to the error writer and nothing is added, without an exception. Protocol
     * must be non-null and SNMP or DMI, which validate enforces for adds.
     */
    protected void addRule() throws MxException {

        String errPdctName = STMUtil.checkProductName(devName);
        if (!errPdctName.equals(""))
        {
            myErrPrintWriter.println(getResString(errPdctName));
            return;
        }
    	if (protocol.equalsIgnoreCase(PROTOCOL_SNMP)) {
            addSnmp();
        }
        else if (protocol.equalsIgnoreCase(PROTOCOL_DMI)) {
            addDmi();
        }
        else
        {
        	assert false;
        }

    }

    /**
     * Builds and stores one SNMP rule from the attribute map. It fills missing optional keys,
     * converts text to numbers and flags with fallbacks, then asks SNMPRule.checkRule before
     * calling SNMPRule.addRule. When checkRule returns true the rule is never added; whether that
     * throws depends on the message and on invokedByInit.
     */
    protected void addSnmp() throws MxException {

        // After this loop every optional key maps to a non-null string, so an absent attribute
        // reads as "".
        for (int i =0; i<SNMP_OPTIONAL_KEYS.length; i++) {
            String key = SNMP_OPTIONAL_KEYS[i];
            if (null== (String)attributes.get(key)) {
                attributes.put(key, "");
            }
        }

    	String url = (String)attributes.get(getResString("ATTRIB_URL").toLowerCase());
    	String url_desc = (String)attributes.get(getResString("ATTRIB_URL_DESC").toLowerCase());
    	String priority = (String)attributes.get(getResString("ATTRIB_PRIORITY").toLowerCase());
    	String type = (String)attributes.get(getResString("ATTRIB_TYPE").toLowerCase());
    	String subType = (String)attributes.get(getResString("ATTRIB_SUB_TYPE").toLowerCase());
    	// sysOID is a required key, so validate has made sure it is non-null before this point.
    	String sysOID = (String)attributes.get(getResString("ATTRIB_SYSOID").toLowerCase());
    	String sysOIDRule = (String)attributes.get(getResString("ATTRIB_SYSOID_RULE").toLowerCase());
    	String oid = (String)attributes.get(getResString("ATTRIB_OID").toLowerCase());
    	String oidVal = (String)attributes.get(getResString("ATTRIB_OID_VAL").toLowerCase());
    	String oidRule = (String)attributes.get(getResString("ATTRIB_OID_RULE").toLowerCase());
    	String osName = (String)attributes.get(getResString("ATTRIB_OS_NAME").toLowerCase());
    	String osVendor = (String)attributes.get(getResString("ATTRIB_OS_VENDOR").toLowerCase());
    	String osVersion = (String)attributes.get(getResString("ATTRIB_OS_VERSION").toLowerCase());

        String modifiedByUserFlag = (String)attributes.get(getResString("ATTRIB_MODIFIEDBYUSER_FLAG").toLowerCase());
        String overrideFlag = (String)attributes.get(getResString("ATTRIB_OVERRIDE_FLAG").toLowerCase());

        String postProcClassName = (String)attributes.get(getResString("ATTRIB_POST_PROC_CLASS_NAME").toLowerCase());
        if (null == postProcClassName) postProcClassName="";

        // "0" or "" become "N" and any other text becomes "Y". An absent flag was filled with "",
        // so it ends up "N"; "1" or "yes" give "Y".
        if (null != modifiedByUserFlag)
        {
            if (modifiedByUserFlag.equals("0") || modifiedByUserFlag.length() == 0)
            {
                modifiedByUserFlag = "N";
            }
            else
            {
                modifiedByUserFlag = "Y";
            }
        }
        else
        {
            modifiedByUserFlag = "Y";
        }
        if (null != overrideFlag)
        {
            if (overrideFlag.equals("0") || overrideFlag.length() == 0)
            {
                overrideFlag = "N";
            }
            else
            {
                overrideFlag = "Y";
            }
        }
        else
        {
            overrideFlag = "Y";
        }

        if (null == url)
            url = "";

        // Unparsable or empty priority falls back to 1001. Later checks use 1001 to hide the
        // priority-changed message for rules where no priority was given.
        int iPriority = 0;
        try {
            iPriority = Integer.parseInt(priority);
        }
        catch (Throwable t) {
            iPriority = 1001;
        }

        // Type label becomes the mapper's ordinal. Any failure, including a NullPointerException
        // from getOrdinal when getByLabel returns null, falls back to 0.
        int iType = 0;
        try {
            iType = NodeTypeMapper.getDefaultMapper().getByLabel(type).getOrdinal();
        }
        catch (Throwable t) {
            iType = 0;
        }

        // Subtype falls back to 1, not 0, when the label cannot be mapped.
        int iSubType = 0;
        try {
            iSubType = NodeSubTypeMapper.getDefaultMapper().getByLabel(subType).getOrdinal();
        }
        catch (Throwable t) {
            iSubType = 1;
        }

        // compare rules: 1=starts with, 2=contains, 3=match, 4=ends with, 5=any value
        int iSysOIDRule = 0;
        // The sysOID rule is reduced to two choices: 1 (starts with) or 3 (match). "1" or the
        // localized starts-with word give 1; "2", "" or any other text give 3. The outer catch
        // covers a null rule, whose equalsIgnoreCase call would throw.
        try {
            try {
                iSysOIDRule =  Integer.valueOf(sysOIDRule);
                if (iSysOIDRule != 1)
                    iSysOIDRule = 3;
            }
            catch (NumberFormatException e) {
                if (sysOIDRule.equalsIgnoreCase(getResString("ARG_RULE_STARTS_WITH"))) {
                    iSysOIDRule = 1;
                }
                else {
                    iSysOIDRule = 3;
                }
            }
        }
        catch (Throwable t) {
            iSysOIDRule = 3;
        }

        // OID rule numbers 1 to 4 are kept and any other number becomes 5. Localized rule words
        // map to their numbers, e.g. the contains word gives 2, and unknown text or "" gives 5.
        int iOIDRule = 0;
        try {
            try {
                iOIDRule =  Integer.valueOf(oidRule);
                if (iOIDRule != 1 &&
                    iOIDRule != 2 &&
                    iOIDRule != 3 &&
                    iOIDRule != 4)
                    iOIDRule = 5;
            }
            catch (NumberFormatException e) {
                if (oidRule.equalsIgnoreCase(getResString("ARG_RULE_STARTS_WITH"))) {
                    iOIDRule = 1;
                }
                else if (oidRule.equalsIgnoreCase(getResString("ARG_RULE_CONTAINS"))) {
                    iOIDRule = 2;
                }
                else if (oidRule.equalsIgnoreCase(getResString("ARG_RULE_MATCH"))) {
                    iOIDRule = 3;
                }
                else if (oidRule.equalsIgnoreCase(getResString("ARG_RULE_ENDS_WITH"))) {
                    iOIDRule = 4;
                }
                else {
                    iOIDRule = 5;
                }
            }
        }
        catch (Throwable t) {
        	iOIDRule = 5;
        }
        // With no OID value to compare, the rule falls back to 5.
        if (null == oidVal) {
            oidVal = "";
            iOIDRule = 5;
        }

        // loose validation of SysOid
        if (sysOID.matches("[^.^0-9^]") ) {
            throw new MxCLIException("", "CLI_INVALID_ARGUMENT_MESSAGE", new MxInvalidArgumentException(sysOID), 88);
        }
        
        // loose validation of Oid
        if (null == oid) {
            oid = "";
            oidVal = "";
            iOIDRule = 5;
        } else
        if (oid.matches("[^.^0-9^]") ) {
            throw new MxCLIException("", "CLI_INVALID_ARGUMENT_MESSAGE", new MxInvalidArgumentException(oid), 88);
        }

        // A true result from checkRule stops the add. getLastMessage then explains why.
        // "MSG_NULL", or a priority-changed message when priority was defaulted to 1001, ends the
        // add quietly. Other messages throw unless invokedByInit. The whole message array is the
        // format argument list, so placeholder {0} is the message key itself.
        SNMPRule snmpRule = new SNMPRule();
        if (snmpRule.checkRule(sysOID, oid,
        			1, oidVal, iOIDRule)) {
            String[] msgs = snmpRule.getLastMessage();
            if (!msgs[0].equals("MSG_NULL") &&
                !(msgs[0].equals("MSG_SNMP_PRIORITY_CHANGED") &&
                    iPriority == 1001)) {
            	String msg = devName + ": " + MessageFormat.format(getRes().getString(msgs[0]), (Object[])msgs);
            	if (!invokedByInit)
                	throw new MxCLIException(msg, "STM_DUPLICATE_RULE_ADD_FAILED", msgs, 88);
               }
       		return;
        }

        // SNMPRule.addRule stores the rule and reports success as a boolean; getLastMessage is
        // read afterwards for any notice it raised.
        boolean sts = snmpRule.addRule(sysOID, iSysOIDRule, iType, iSubType,
                        devName, url, url_desc, osName, osVendor, osVersion,
                        oid, 1, oidVal, iOIDRule,
                        iPriority, overrideFlag, modifiedByUserFlag, postProcClassName);

        if (sts) {
            String[] msgs = snmpRule.getLastMessage();
            if (!msgs[0].equals("MSG_NULL")) {
                // A formatting or lookup failure on the notice is only traced, and the rule-added
                // line is still printed.
                try {
                    if (!(msgs[0].equals("MSG_SNMP_PRIORITY_CHANGED") &&
                        iPriority == 1001)) {
                        myOutPrintWriter.println(devName + ": " +
                        MessageFormat.format(getRes().getString(msgs[0]), (Object[])msgs));
                    }
                }
                catch (Exception ex) {
                    DEBUG.exception(ex);
                }
            }

            myOutPrintWriter.println(devName + ": " +
                getResString("MSG_SNMP_RULE_ADDED"));
            return;
        }
        else {
        	// On an init-driven run a failed add returns without output or exception.
        	if (!invokedByInit)
        		throw new MxCLIException(devName + ": " +
                getResString("ERR_SNMP_RULE_ADD_FAILED"), "STM_RULE_ADD_FAILED", 88);
        }
	}

    /**
     * Builds and stores one DMI rule from up to three elements: a component, group, subgroup and
     * attribute path each, with a value and a compare rule. It follows the same steps as addSnmp:
     * fill defaults, convert values, check with DMIRule.checkRule, then DMIRule.addRule.
     */
    protected void addDmi() throws MxException {


        for (int i =0; i<DMI_OPTIONAL_KEYS.length; i++) {
            String key = DMI_OPTIONAL_KEYS[i];
            if (null== (String)attributes.get(key)) {
                attributes.put(key, "");
            }
        }

    	String url = (String)attributes.get(getResString("ATTRIB_URL").toLowerCase());
    	String priority = (String)attributes.get(getResString("ATTRIB_PRIORITY").toLowerCase());
    	String type = (String)attributes.get(getResString("ATTRIB_TYPE").toLowerCase());
    	String subType = (String)attributes.get(getResString("ATTRIB_SUB_TYPE").toLowerCase());

    	String modifiedByUserFlag = (String)attributes.get(getResString("ATTRIB_MODIFIEDBYUSER_FLAG").toLowerCase());
        String overrideFlag = (String)attributes.get(getResString("ATTRIB_OVERRIDE_FLAG").toLowerCase());

        // Unlike addSnmp, only "0" gives "N". An absent flag was filled with "", so it becomes "Y"
        // here.
        if (null != modifiedByUserFlag)
        {
            if (modifiedByUserFlag.equals("0"))
            {
                modifiedByUserFlag = "N";
            }
            else
            {
                modifiedByUserFlag = "Y";
            }
        }
        else
        {
            modifiedByUserFlag = "Y";
        }
        if (null != overrideFlag)
        {
            if (overrideFlag.equals("0"))
            {
                overrideFlag = "N";
            }
            else
            {
                overrideFlag = "Y";
            }
        }
        else
        {
            overrideFlag = "Y";
        }

        ///
    	///Required parameters for element 1
        ///
    	String dmiElement1;
        // Joins the trimmed first-element fields with " ^" and ends with index "0". Component "C",
        // group "G", subgroup "S" and attribute "A" give "C ^G ^S ^A ^0". These keys are required,
        // so validate has made sure they are present.
        String comp = ((String)attributes.get(getResString("ATTRIB_COMP1").toLowerCase())).trim();
        String grp = ((String)attributes.get(getResString("ATTRIB_GROUP1").toLowerCase())).trim();
        String subgrp = ((String)attributes.get(getResString("ATTRIB_SGROUP1").toLowerCase())).trim();
        String att = ((String)attributes.get(getResString("ATTRIB_ATTRIB1").toLowerCase())).trim();
        dmiElement1 = comp + " " + "^" + grp + " " +
                        "^" + subgrp + " " +
                        "^" + att + " " +
                        "^" + "0";


        ///
        ///Optional parameters for element 2
        ///
        String dmiElement2;
        // The fill loop left these keys at least "", so an absent second element becomes " ^ ^ ^
        // ^0". The catch gives "" only when a lookup or trim throws.
        try {
            comp = ((String)attributes.get(getResString("ATTRIB_COMP2").toLowerCase())).trim();
            grp = ((String)attributes.get(getResString("ATTRIB_GROUP2").toLowerCase())).trim();
            subgrp = ((String)attributes.get(getResString("ATTRIB_SGROUP2").toLowerCase())).trim();
            att = ((String)attributes.get(getResString("ATTRIB_ATTRIB2").toLowerCase())).trim();
            dmiElement2 = comp + " " + "^" + grp + " " +
                            "^" + subgrp + " " +
                            "^" + att + " " +
                            "^" + "0";
        }
        catch (Throwable t) {
            dmiElement2 = "";
        }

        ///
        ///Optional parameters for element 3
        ///
        String dmiElement3;
        // Same construction for the third element, with the same empty-field result when it is
        // absent.
        try {
            comp = ((String)attributes.get(getResString("ATTRIB_COMP3").toLowerCase())).trim();
            grp = ((String)attributes.get(getResString("ATTRIB_GROUP3").toLowerCase())).trim();
            subgrp = ((String)attributes.get(getResString("ATTRIB_SGROUP3").toLowerCase())).trim();
            att = ((String)attributes.get(getResString("ATTRIB_ATTRIB3").toLowerCase())).trim();
            dmiElement3 = comp + " " + "^" + grp + " " +
                            "^" + subgrp + " " +
                            "^" + att + " " +
                            "^" + "0";
        }
        catch (Throwable t) {
            dmiElement3 = "";
        }

        if (null == url)
            url = "";

        // Priority, type and subtype fall back to 1001, 0 and 1, as in addSnmp.
        int iPriority = 0;
        try {
            iPriority = Integer.parseInt(priority);
        }
        catch (Throwable t) {
            iPriority = 1001;
        }

        int iType = 0;
        try {
            iType = NodeTypeMapper.getDefaultMapper().getByLabel(type).getOrdinal();
        }
        catch (Throwable t) {
            iType = 0;
        }

        int iSubType = 0;
        try {
            iSubType = NodeSubTypeMapper.getDefaultMapper().getByLabel(subType).getOrdinal();
        }
        catch (Throwable t) {
            iSubType = 1;
        }

        // Value and rule for the first element are required and non-null. Those for elements two
        // and three read "" when absent, which sends their rules to 5.
        String dmiVal1 = ((String)attributes.get(getResString("ATTRIB_VAL1").toLowerCase())).trim();
        String dmiRule1 = ((String)attributes.get(getResString("ATTRIB_RULE1").toLowerCase())).trim();

        String dmiVal2 = ((String)attributes.get(getResString("ATTRIB_VAL2").toLowerCase())).trim();
        String dmiRule2 = ((String)attributes.get(getResString("ATTRIB_RULE2").toLowerCase())).trim();

        String dmiVal3 = ((String)attributes.get(getResString("ATTRIB_VAL3").toLowerCase())).trim();
        String dmiRule3 = ((String)attributes.get(getResString("ATTRIB_RULE3").toLowerCase())).trim();

        // compare rules: 1=starts with, 2=contains, 3=match, 4=ends with, 5=any value
        int rule1 = 0;
        // Same numeric and localized-word mapping as the SNMP OID rule: 1 to 4 are kept, and
        // anything else, including "", becomes 5.
        try {
            try {
                rule1 =  Integer.valueOf(dmiRule1);
                if (rule1 != 1 &&
                    rule1 != 2 &&
                    rule1 != 3 &&
                    rule1 != 4)
                    rule1 = 5;
            }
            catch (NumberFormatException e) {
                if (dmiRule1.equalsIgnoreCase(getResString("ARG_RULE_STARTS_WITH"))) {
                    rule1 = 1;
                }
                else if (dmiRule1.equalsIgnoreCase(getResString("ARG_RULE_CONTAINS"))) {
                    rule1 = 2;
                }
                else if (dmiRule1.equalsIgnoreCase(getResString("ARG_RULE_MATCH"))) {
                    rule1 = 3;
                }
                else if (dmiRule1.equalsIgnoreCase(getResString("ARG_RULE_ENDS_WITH"))) {
                    rule1 = 4;
                }
                else {
                    rule1 = 5;
                }
            }
        }
        catch (Throwable t) {
            rule1 = 5;
        }

        // Second-element rule, mapped the same way.
        int rule2 = 0;
        try {
            try {
                rule2 =  Integer.valueOf(dmiRule2);
                if (rule2 != 1 &&
                    rule2 != 2 &&
                    rule2 != 3 &&
                    rule2 != 4)
                    rule2 = 5;
            }
            catch (NumberFormatException e) {
                if (dmiRule2.equalsIgnoreCase(getResString("ARG_RULE_STARTS_WITH"))) {
                    rule2 = 1;
                }
                else if (dmiRule2.equalsIgnoreCase(getResString("ARG_RULE_CONTAINS"))) {
                    rule2 = 2;
                }
                else if (dmiRule2.equalsIgnoreCase(getResString("ARG_RULE_MATCH"))) {
                    rule2 = 3;
                }
                else if (dmiRule2.equalsIgnoreCase(getResString("ARG_RULE_ENDS_WITH"))) {
                    rule2 = 4;
                }
                else {
                    rule2 = 5;
                }
            }
        }
        catch (Throwable t) {
            rule2 = 5;
        }

        // Third-element rule, mapped the same way.
        int rule3 = 0;
        try {
            try {
                rule3 =  Integer.valueOf(dmiRule3);
                if (rule3 != 1 &&
                    rule3 != 2 &&
                    rule3 != 3 &&
                    rule3 != 4)
                    rule3 = 5;
            }
            catch (NumberFormatException e) {
                if (dmiRule3.equalsIgnoreCase(getResString("ARG_RULE_STARTS_WITH"))) {
                    rule3 = 1;
                }
                else if (dmiRule3.equalsIgnoreCase(getResString("ARG_RULE_CONTAINS"))) {
                    rule3 = 2;
                }
                else if (dmiRule3.equalsIgnoreCase(getResString("ARG_RULE_MATCH"))) {
                    rule3 = 3;
                }
                else if (dmiRule3.equalsIgnoreCase(getResString("ARG_RULE_ENDS_WITH"))) {
                    rule3 = 4;
                }
                else {
                    rule3 = 5;
                }
            }
        }
        catch (Throwable t) {
            rule3 = 5;
        }

        // DMIRule.checkRule is given all three elements, values and rules. A true result stops the
        // add, handled as in addSnmp.
        DMIRule dmiRule = new DMIRule();
        // Check Duplicates
        boolean sts = dmiRule.checkRule(dmiElement1,
                                        dmiVal1,
                                        rule1,
                                        dmiElement2,
                                        dmiVal2,
                                        rule2,
                                        dmiElement3,
                                        dmiVal3,
                                        rule3);

        if (sts)
        {
            String[] msgs = dmiRule.getLastMessage();
            if (!msgs[0].equals("MSG_NULL") &&
            	!(msgs[0].equals("MSG_DMI_PRIORITY_CHANGED") && iPriority == 1001)) {
            	String msg = devName + ": " + MessageFormat.format(getRes().getString(msgs[0]), (Object[])msgs);
            	if (!invokedByInit)
            		throw new MxCLIException(msg, "STM_DUPLICATE_RULE_ADD_FAILED", msgs, 88);
            }
            return;
        }

        // The URL description argument is always "", since DMI attributes include no URL
        // description key.
        sts = dmiRule.addRule(devName,
                        iType, iSubType,
                        url, "", overrideFlag, modifiedByUserFlag, iPriority,
                        dmiElement1,
                        dmiVal1,
                        rule1,
                        dmiElement2,
                        dmiVal2,
                        rule2,
                        dmiElement3,
                        dmiVal3,
                        rule3);



        // On success any notice is printed unless it is the priority-changed message for a
        // defaulted priority, followed by the rule-added line.
        if (sts) {
            String[] msgs = dmiRule.getLastMessage();
            if (!msgs[0].equals("MSG_NULL")) {
            	try {
                	if (!(msgs[0].equals("MSG_DMI_PRIORITY_CHANGED") && iPriority == 1001)) {
        			    myOutPrintWriter.println(devName + ": " +
        			    MessageFormat.format(getRes().getString(msgs[0]), (Object[])msgs));
        			}
        		}
            	catch (Exception ex) {
        			DEBUG.exception(ex);
        		}
            }
        	myOutPrintWriter.println(devName + ": " + getResString("MSG_DMI_RULE_ADDED"));
    		return;
        }
        else {
        	// As with SNMP, an init-driven run skips the failure exception.
        	if (!invokedByInit)
        		throw new MxCLIException(devName + ": " +
                getResString("ERR_DMI_RULE_ADD_FAILED"), "STM_RULE_ADD_FAILED", 88);
        }
	}




	/**
	 * Deletes the named product from the SNMP and DMI rule sets wherever it exists. sts holds the
	 * result of the last delete performed, so with both present the DMI result decides the
	 * message. If the SNMP delete fails and the DMI one succeeds, "deleted" is printed.
	 */
	protected void deleteRule() throws MxException {

        SNMPRule snmpRule = new SNMPRule();
        DMIRule dmiRule = new DMIRule();
        boolean sts = true;
        boolean found = false;
        if (null != snmpRule.getRule(devName)) {
        	found = true;
        	sts = snmpRule.deleteRule(devName);
        }
        if (null != dmiRule.getRule(devName)) {
        	found = true;
        	sts = dmiRule.deleteRule(devName);
        }
        // A missing name throws "not found" with exit code 88, except on init-driven runs.
        if (!found) {
        	if (!invokedByInit)
        		throw new MxCLIException(devName + ": " +
                getResString("ERR_NO_SUCH_PRODUCT_NAME"), "STM_PRODUCT_MODEL_NOT_FOUND", 88);
        }
        else if (!sts) {
        	if (!invokedByInit)
        		throw new MxCLIException(devName + ": " +
                getResString("ERR_DELETE_FAILED"), "STM_DELETE_RULE_FAILED", 88);
        }
        else {
            // Printed on success even when invokedByInit is set.
            myOutPrintWriter.println(devName + ": " + getResString("MSG_RULE_DELETED"));
        }

	}

	/**
	 * With a product name, prints every field of its SNMP rule and then its DMI rule, then throws
	 * if neither exists. Without one, prints all DMI names in the order getRules returns them,
	 * then all SNMP names sorted.
	 */
	protected void listRules() throws MxException {

        SNMPRule snmpRule = new SNMPRule();
        DMIRule dmiRule = new DMIRule();
        if (null != devName) {
        	boolean found = false;
            // The local is reassigned to the lookup result, which is null when no SNMP rule has
            // this name.
            snmpRule = snmpRule.getRule(devName);
            if (null != snmpRule) {
            	found = true;
                myOutPrintWriter.println (getResString("LBL_PROTOCOL") + ":" + " " + PROTOCOL_SNMP.toUpperCase());
                myOutPrintWriter.println (getResString("LBL_PRODUCT_NAME") + ":" + " " + snmpRule.getDevName());
                myOutPrintWriter.println (getResString("LBL_SYSOID") + ":" + " " + snmpRule.getSysOID());
                myOutPrintWriter.println (getResString("LBL_SYSOID_RULE") + ":" + " " + snmpRule.getSysOIDRule());
                myOutPrintWriter.println (getResString("LBL_OID") + ":" + " " + snmpRule.getOid());
                myOutPrintWriter.println (getResString("LBL_OID_VAL") + ":" + " " + snmpRule.getOidVal());
                myOutPrintWriter.println (getResString("LBL_OID_RULE") + ":" + " " + snmpRule.getCompareRule());
                try {
                    // Prints the type label from the mapper, or the raw ordinal if the lookup
                    // throws.
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_TYPE") + ":" + " " + NodeTypeMapper.getDefaultMapper().getByOrdinal(snmpRule.getDevType()));
                }
                catch (Throwable t) {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_TYPE") + ":" + " " + snmpRule.getDevType());
                }
                try {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_SUB_TYPE") + ":" + " " + NodeSubTypeMapper.getDefaultMapper().getByOrdinal(snmpRule.getDevSubType()));
                }
                catch (Throwable t) {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_SUB_TYPE") + ":" + " " + snmpRule.getDevSubType());
                }
                myOutPrintWriter.println (getResString("LBL_URL") + ":" + " " + snmpRule.getUrl());
                myOutPrintWriter.println (getResString("LBL_URL_DESC") + ":" + " " + snmpRule.getUrl_desc());
                myOutPrintWriter.println (getResString("LBL_OSNAME") + ":" + " " + snmpRule.getOSName());
                myOutPrintWriter.println (getResString("LBL_OSVERSION") + ":" + " " + snmpRule.getOSVersion());
                myOutPrintWriter.println (getResString("LBL_OSVENDOR") + ":" + " " + snmpRule.getOSVendor());
                myOutPrintWriter.println (getResString("LBL_PRIORITY") + ":" + " " + snmpRule.getRulePriority());
                myOutPrintWriter.println();
                // Legend for the numeric compare-rule values printed above, using the same 1 to 5
                // mapping the add methods apply.
                myOutPrintWriter.println (getResString("LBL_COMPARE_RULES") +  ": " +
                						  "1=" +  getResString("ARG_RULE_STARTS_WITH") + "; " +
                						  "2=" +  getResString("ARG_RULE_CONTAINS") + "; " +
                						  "3=" +  getResString("ARG_RULE_MATCH") + "; " +
                						  "4=" +  getResString("ARG_RULE_ENDS_WITH") + "; " +
                						  "5=" +  getResString("ARG_RULE_ANY_VALUE"));

            }
            // Reassigned like the SNMP lookup; null when no DMI rule has this name.
            dmiRule = dmiRule.getRule(devName);
            if (null != dmiRule) {
            	found = true;
                myOutPrintWriter.println (getResString("LBL_PROTOCOL") + ":" + " " + PROTOCOL_DMI.toUpperCase());
                myOutPrintWriter.println (getResString("LBL_PRODUCT_NAME") + ":" + " " + dmiRule.getDevName());

                myOutPrintWriter.println(getResString("LBL_ELEMENT1") + ": ");
                // Each stored element string is split on '^' by printDmiElement and printed as
                // labelled lines.
                printDmiElement(dmiRule.getDmiElement()[0]);
                myOutPrintWriter.println(getResString("LBL_VAL1") + ": " + dmiRule.getDmiVal()[0]);
                myOutPrintWriter.println(getResString("LBL_RULE1") + ": " + dmiRule.getCompareRule()[0]);

                myOutPrintWriter.println(getResString("LBL_ELEMENT2") + ": ");
                printDmiElement(dmiRule.getDmiElement()[1]);
                myOutPrintWriter.println(getResString("LBL_VAL2") + ": " + dmiRule.getDmiVal()[1]);
                myOutPrintWriter.println(getResString("LBL_RULE2") + ": " + dmiRule.getCompareRule()[1]);

                myOutPrintWriter.println(getResString("LBL_ELEMENT3") + ": ");
                printDmiElement(dmiRule.getDmiElement()[2]);
                myOutPrintWriter.println(getResString("LBL_VAL3") + ": " + dmiRule.getDmiVal()[2]);
                myOutPrintWriter.println(getResString("LBL_RULE3") + ": " + dmiRule.getCompareRule()[2]);

                try {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_TYPE") + ":" + " " + NodeTypeMapper.getDefaultMapper().getByOrdinal(dmiRule.getDevType()));
                }
                catch (Throwable t) {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_TYPE") + ":" + " " + dmiRule.getDevType());
                }
                try {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_SUB_TYPE") + ":" + " " + NodeSubTypeMapper.getDefaultMapper().getByOrdinal(dmiRule.getDevSubType()));
                }
                catch (Throwable t) {
                    myOutPrintWriter.println (getResString("LBL_PRODUCT_SUB_TYPE") + ":" + " " + dmiRule.getDevSubType());
                }

                myOutPrintWriter.println (getResString("LBL_URL") + ":" + " " + dmiRule.getUrl());

                myOutPrintWriter.println (getResString("LBL_PRIORITY") + ":" + " " + dmiRule.getRulePriority());
                myOutPrintWriter.println();
                myOutPrintWriter.println (getResString("LBL_COMPARE_RULES") +  ": " +
                						  "1=" +  getResString("ARG_RULE_STARTS_WITH") + "; " +
                						  "2=" +  getResString("ARG_RULE_CONTAINS") + "; " +
                						  "3=" +  getResString("ARG_RULE_MATCH") + "; " +
                						  "4=" +  getResString("ARG_RULE_ENDS_WITH") + "; " +
                						  "5=" +  getResString("ARG_RULE_ANY_VALUE"));
            }
            // Unlike delete, this throws even on init-driven runs.
            if (!found) {
        		throw new MxCLIException(getResString("ERR_NO_SUCH_PRODUCT_NAME"), "STM_PRODUCT_MODEL_NOT_FOUND", 88);
            }
        }
        else {
            // DMI names are printed in the order getRules returns them.
            List rules = dmiRule.getRules(999);
            ListIterator li = rules.listIterator();
            myOutPrintWriter.println(getResString("ARG_PROTOCOL_DMI").toUpperCase() + ":");
            myOutPrintWriter.println();
            while (li.hasNext()) {
                myOutPrintWriter.println(((DMIRule)li.next()).getDevName());
            }
            // The SNMP names are copied into a list and sorted in natural String order, which is
            // case-sensitive, before printing.
            rules = snmpRule.getRules(999);
            li = rules.listIterator();
            List snmpnames = new ArrayList();
            while (li.hasNext()) {
                snmpnames.add(((SNMPRule)li.next()).getDevName());
            }
            Collections.sort(snmpnames);
            li = snmpnames.listIterator();
            myOutPrintWriter.println();
            myOutPrintWriter.println(getResString("ARG_PROTOCOL_SNMP").toUpperCase() + ":");
            myOutPrintWriter.println();
            while (li.hasNext()) {
                myOutPrintWriter.println((String)li.next());
            }
        }
	}


    /**
     * Runs the localized setup and, unless invokedByInit, the parent's execute and a full-rights
     * check that exits with 221. A file run is handed entirely to processFile. Otherwise the
     * operation code selects add, delete or list. Everything runs under the shared static lock,
     * and a waiter is woken in finally.
     */
    @Override
    public void execute()
    throws MxException
    {

        final String METHOD_NAME =  "execute()" ;
        DEBUG.enter(METHOD_NAME);
        initializeLocalizedStrings();
        synchronized(myLock) {
            try {
            	if (!invokedByInit) {
                    super.execute();

                    // This operation can be only performed by user having All rights.
                    if (! myCurrentUser.getPrivilege().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS))
                    {
                        throw new MxCLIException(getResString("MSG_NOT_ROOT_USER"),
                                    "USER_UNPRIVILEGED_NOT_FULL_RIGHTS_MESSAGE",
                                    221);
                    }
            	}

            	// A file run ends here, so the switch below is never reached when the flag is set.
            	if (processXMLFileFlag) {
                    processFile(fileName);
                    return;
            	}
                switch (m_operation) {
                    case 97:
                        {
                            addRule();
                        }
                        break;
                    case 114:
                        {
                            deleteRule();
                        }
                        break;
                    case 108:
                        {
                            listRules();
                        }
                        break;
                    case 102:
                    	{
                    		// already handled above
                    	}
                    	break;
                    default:
                        {
                            assert false;
                        }
                }

            }// end of try

            finally {
                myLock.notify();
            }
        }

        DEBUG.exit(METHOD_NAME);
        return ;
    }


    /**
     * Returns the localized text for a key. When the lookup throws, it returns "MISSING KEY:" in
     * its place, e.g. "MISSING ATTRIB_URL:", so callers never see a bundle exception.
     */
    protected String getResString(String resString)
    {
        String string;
        try {
            string =  getRes().getString(resString);
        }
        catch (Exception e) {
            string =  "MISSING " + resString + ":";
        }

        return string;
    }

    /**
     * For the list operation, exports rules to an XML file. For any other operation, reads records
     * from the file and pushes each one through validate and then add or delete. Each record map
     * must use the same lower-cased localized keys that addSnmp and addDmi look up.
     */
    private void processFile(String fileName) throws MxException {
        if (m_operation == 108) { //export
            try {
                SNMPRule snmpRule = new SNMPRule();
                DMIRule dmiRule = new DMIRule();
                File exportFile =  new File(fileName);
                BufferedOutputStream outStream =  new BufferedOutputStream (new FileOutputStream (exportFile));
                List rules = null;
                // With no protocol given, both sets are exported: SNMP rules first, then DMI rules
                // appended.
                if (protocol == null) protocol = "";
                if (protocol.equalsIgnoreCase(PROTOCOL_SNMP)) {
                    rules = snmpRule.getRules(999);
                }
                else if (protocol.equalsIgnoreCase(PROTOCOL_DMI)) {
                   rules = dmiRule.getRules(999);
                }
                else {
                    rules = snmpRule.getRules(999);
                    rules.addAll(dmiRule.getRules(999));
                }
                // The binder turns the rule objects into XML; the stream is closed only after a
                // successful write.
                convertAndWriteObjectListToXMLFile(rules, outStream, new MxXMLSysTypMgrBinder());
                outStream.close();
                return;
            }
            catch(IOException ex) {
                throw new MxCLIException ("", "CLI_FILE_I0_ERROR_MESSAGE", new MxFileException(ex), 2);
            }
        }
        // Process XML File
        BufferedInputStream inStream;
        try {
            File importFile =  new File(fileName);
            inStream =  new BufferedInputStream (new FileInputStream (importFile));
        }
        catch(IOException ex) {
            // A missing file becomes MxFileNotFoundException; any other I/O failure becomes a CLI
            // error with exit code 2.
            if (ex instanceof FileNotFoundException)
                throw new MxFileNotFoundException(fileName);
            else
                throw new MxCLIException (ex.getLocalizedMessage(), "CLI_FILE_I0_ERROR_MESSAGE", new MxFileException(ex), 2);
        }
        MxXMLFileHandler xmlHandler =  new MxXMLFileHandler(new MxXMLSysTypMgrBinder());
        try {
            // The handler returns one Map per XML record, using the same binder type as export.
            List oList = xmlHandler.read (inStream);
            ListIterator iter = oList.listIterator();
            while (iter.hasNext()) {
                Map m = null;

                m = (Map)iter.next();
                devName      = (String)m.get("productmodel");
                protocol     = (String)m.get("protocol");

                // The record map replaces the command-line attributes, so attributes from earlier
                // records or 'x' options are not carried over.
                attributes = m;

                // Turning this flag on makes validate check this record despite
                // processXMLFileFlag. A record that fails throws and stops the remaining records.
                validateXMLElement = true;

                validate();
                validateXMLElement = false;

                // Only add and delete act on records; any other operation code reads the file but
                // changes nothing.
                switch (m_operation) {
                    case 97:
                        {
                            addRule();
                        }
                        break;
                    case 114:
                        {
                            deleteRule();
                        }
                        break;
                }
            }
        }
        catch(MxXMLFileProcessingException ex) {
            // XML parsing problems are reported with exit code 252.
            throw new MxCLIException (MxXMLFileProcessingException.getMessage(ex), "XML_FILE_ERROR_MESSAGE", ex, 252);
        }
    }

    /**
     * Splits an element string on '^' and prints each part on a tab-indented line with a label for
     * positions 0 to 4. "C ^G ^S ^A ^0" prints component "C ", group "G ", subgroup "S ",
     * attribute "A " and index "0". Parts beyond the fifth get no label.
     */
    protected void printDmiElement(String dmiElement) {
        String[] comps = dmiElement.split("\\^");
        for (int i=0; i<comps.length; i++) {
            StringBuffer sb =  new StringBuffer("\t");
            switch(i) {
                case 0:
                {
                    sb.append(getResString("LBL_DMI_COMP"));
                    break;
                }
                case 1:
                {
                    sb.append(getResString("LBL_DMI_GROUP"));
                    break;
                }
                case 2:
                {
                    sb.append(getResString("LBL_DMI_SGROUP"));
                    break;
                }
                case 3:
                {
                    sb.append(getResString("LBL_DMI_ATTRIB"));
                    break;
                }
                case 4:
                {
                    sb.append(getResString("LBL_DMI_INDEX"));
                    break;
                }
            }
            sb.append(": ");
            sb.append(comps[i]);
            myOutPrintWriter.println(sb.toString());
        }
    }

    static PrintStream nulldev =  null;

    static MxUser adminUser =  null;
    /**
     * Static, so every instance's constructor, validate and execute synchronize on this one
     * object.
     */
    static final Object myLock =  new Object();

    /**
     * Adds every rule in an XML file without the command-line path. It sets the writers, operation
     * 97 and both flags, then calls execute, so the parent execute and privilege check are
     * skipped. The file name is used as given, without translateFileName. Duplicate and add
     * failures return quietly, but validation and XML errors still throw.
     */
    public  void addFromFile (String fileName, PrintWriter out,
                PrintWriter err) throws MxException {
    	this.fileName = fileName;
		myOutPrintWriter = out;
		myErrPrintWriter = err;
		// what we are doing
        m_operation =  97;
        invokedByInit =  true;
        processXMLFileFlag =  true;
        execute();
	}

}
