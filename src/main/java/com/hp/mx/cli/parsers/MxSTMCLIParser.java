/*
 * Parses the mxstm command line: the operation options a, r and l choose the executor, while f, n,
 * p and x carry arguments that the parent class stores. Usage lines and the lists of SNMP and DMI
 * keys are built the first time parseOption or getUsage runs. They come from a locale-specific
 * resource bundle and are cached in instance fields. With no operation option the default command
 * runs the 'l' operation, and any bare argument is rejected. getUsage joins the usage lines for
 * the current platform with the key lists and the compare-rule names.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxSTMCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;

public class MxSTMCLIParser extends MxCLIParser{
    /**
     * Created on first use by getRes and kept for the life of the parser.
     */
    private MxResourceBean res = null;
    /**
     * Guards initializeLocalizedStrings so the resource lookups and array building happen once per
     * parser.
     */
    private boolean localizedStringsInitialized = false;

    public static final String COMMAND_NAME = "mxstm";

    private static final String TRACER_NAME = "MxSTMCLIParser";
    private static final MxTracer DEBUG     = new MxTracer(TRACER_NAME);

    /**
     * Binds the bundle to myLocale as it is at the first call; because the bean is cached, later
     * changes to myLocale are not seen.
     */
    private MxResourceBean getRes(){
        if(res == null){
            res = new MxResourceBean(myLocale, "com.hp.mx.cli.res.MxSTM");
        }
        return res;
    }

    /**
     * These key and usage arrays stay null until initializeLocalizedStrings runs, so any code that
     * reads them must call it first, as parseOption and getUsage do.
     */
    private String[] SNMP_REQUIRED_KEYS = null;
    private String[] SNMP_OPTIONAL_KEYS = null;
    private String[] DMI_REQUIRED_KEYS = null;
    private String[] DMI_OPTIONAL_KEYS = null;

    private String[] USAGE_WINDOWS = null;
    private String[] USAGE_UNIX = null;

    /**
     * Keys are the localized attribute names in lower case. A missing resource yields the
     * placeholder from getResString, so "MISSING ATTRIB_URL:" becomes "missing attrib_url:" rather
     * than failing.
     */
    public void initializeLocalizedStrings(){
        if(!localizedStringsInitialized){
            SNMP_REQUIRED_KEYS = new String[]{
                    getResString("ATTRIB_SYSOID").toLowerCase()
            };
            // URL, type, sub-type, priority and the two flags are listed both here and in the DMI
            // optional keys.
            SNMP_OPTIONAL_KEYS = new String[]{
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
            // Only the first component/group/attribute/value/rule set is required for DMI; the
            // sets numbered 2 and 3 are optional.
            DMI_REQUIRED_KEYS = new String[]{
                    getResString("ATTRIB_COMP1").toLowerCase(),
                    getResString("ATTRIB_GROUP1").toLowerCase(),
                    getResString("ATTRIB_SGROUP1").toLowerCase(),
                    getResString("ATTRIB_ATTRIB1").toLowerCase(),
                    getResString("ATTRIB_VAL1").toLowerCase(),
                    getResString("ATTRIB_RULE1").toLowerCase()
            };
            DMI_OPTIONAL_KEYS = new String[]{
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

            // On Windows, -p offers both SNMP and DMI, for the add form and for the list-to-file
            // form.
            USAGE_WINDOWS = new String[]{
                    getResString("TXT_USAGE") + ": ",
                    "",
                    "       mxstm -" + 'a'
                    + " -n <" + getResString("ARG_PRODUCT_NAME") + "> "
                    + " -" + 'p'
                    + " " + getResString("ARG_PROTOCOL_SNMP")
                    + " | " + getResString("ARG_PROTOCOL_DMI")
                    + " ("
                    + " ( -" + 'x' + " <" + getResString("ARG_KEY") + ">=<" + getResString("ARG_VALUE") + ">" + " )+",
                    "",
                    "       mxstm -" + 'r'
                    + " -n <" + getResString("ARG_PRODUCT_NAME") + ">",
                    "",
                    "       mxstm -" + 'a'
                    + " -" + 'f' + " <" + getResString("ARG_FILE_NAME") + ">",
                    "",
                    "       mxstm -" + 'r'
                    + " -" + 'f' + " <" + getResString("ARG_FILE_NAME") + ">",
                    "",
                    "       mxstm -" + 'l'
                    + " (" + "  -" + 'p' + " "
                    + getResString("ARG_PROTOCOL_SNMP")
                    + " | " + getResString("ARG_PROTOCOL_DMI") + " )"
                    + " " + "-" + 'f' + " <" + getResString("ARG_FILE_NAME") + ">",
                    "",
                    "       mxstm ("
                    + " -" + 'l'
                    + " ( -" + 'n'
                    + " <" + getResString("ARG_PRODUCT_NAME") + "> )"
                    + " )"
            };

            // The Unix usage offers only SNMP after -p, and its list-to-file form has no -p at
            // all.
            USAGE_UNIX = new String[] {
                    getResString("TXT_USAGE") + ": ",
                    "",
                    "       mxstm -" + 'a'
                    + " -n <" + getResString("ARG_PRODUCT_NAME") + "> "
                    + " -" + 'p'
                    + " " + getResString("ARG_PROTOCOL_SNMP")
                    + " (" + " ( -" + 'x'
                    + " <" + getResString("ARG_KEY") + ">=<" + getResString("ARG_VALUE") + ">" + " )+",
                    "",
                    "       mxstm -" + 'r'
                    + " -n <" + getResString("ARG_PRODUCT_NAME") + ">",
                    "",
                    "       mxstm -" + 'a'
                    + " -" + 'f' + " <" + getResString("ARG_FILE_NAME") + ">",
                    "",
                    "       mxstm -" + 'r'
                    + " -" + 'f' + " <" + getResString("ARG_FILE_NAME") + ">",
                    "",
                    "       mxstm -" + 'l'
                    + " -" + 'f' + " <" + getResString("ARG_FILE_NAME") + ">",
                    "",
                    "       mxstm ("
                    + " -" + 'l'
                    + " ( -" + 'n' + " <" + getResString("ARG_PRODUCT_NAME") + "> )"
                    + " )"
            };
        }
        // Set after the block, so every later call skips the rebuild.
        localizedStringsInitialized = true;
    }

    /**
     * In getopt style, letters followed by ':' (f, x, n, p) take an argument and a, r, l do not;
     * the leading '-' makes bare arguments come back in order, where parseNonOption reads them.
     */
    private static final String GETOPT_OPTSTRING = "-:arlf:x:n:p:";

    /**
     * Yields "a | r | l", the mutually exclusive operation choices.
     */
    private static final String OPERATION_OPTIONS = String.valueOf('a') +
                                                    " | " + String.valueOf('r') +
                                                    " | " + String.valueOf('l');

    public MxSTMCLIParser(String[] argumentList) {
        super(argumentList);
    }

    protected void parseOption() throws MxException {
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);
        // Must run before any key array is used; the call is cheap after the first time because of
        // the flag.
        initializeLocalizedStrings();

        switch (myLastOption) {
            case 'a':
            case 'l':
            case 'r':
                // The parent's handling of operation options; myLastOption stays the letter that
                // createOperationExecutor later passes on.
                parseOperationOption();
                break;
            case 'f':    // intentional fall through
            case 'n':    // intentional fall through
            case 'p':    // intentional fall through
            case 'x':    // intentional fall through
                // all of these options take arguments, so the work is handled by the
                // parent class
                parseOptionArgument();
                break;
            default:
                // assertion test for debugging
                assert false;
                break;
        }
        DEBUG.exit(METHOD_NAME);
    }

    protected void createOperationExecutor() throws MxException {
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);
        // The executor gets the operation letter (a, r or l) and chooses its action from it.
        myCLIExecutor = new MxSTMCLIExecutor(myLastOption);
        DEBUG.exit(METHOD_NAME);
    }

    static String getCommand() {
        return COMMAND_NAME;
    }

    protected String getOptionString() {
        return GETOPT_OPTSTRING;
    }

    /**
     * Builds, in order: the platform usage lines, a blank line, SNMP required and optional keys,
     * the DMI keys on Windows only, a blank line, and the compare-rule line.
     */
    public String[] getUsage() {
        initializeLocalizedStrings();
        int size = 0;
        String attribs = "";

        ArrayList u = new ArrayList();

        // setup our usage in the order they should be displayed
        if(MxCMS.isWindows()){
            for(int i =0; i< USAGE_WINDOWS.length; i++){
                u.add(USAGE_WINDOWS[i]);
            }
        }
        else{
            for(int i =0; i< USAGE_UNIX.length; i++){
                u.add(USAGE_UNIX[i]);
            }
        }

        u.add("");
        // setup SNMP keys
        for(int i=0; i< SNMP_REQUIRED_KEYS.length; i++){
            // The first key starts the list and each later key is added after a comma, so keys url
            // and type give "url,type". Resetting at i == 0 drops the text left over from the
            // previous section.
            if(0 == i){
                attribs = SNMP_REQUIRED_KEYS[i];
            }
            else{
                attribs = attribs + "," + SNMP_REQUIRED_KEYS[i];
            }
        }
        u.add(getResString("ARG_PROTOCOL_SNMP").toUpperCase() + " " + getResString("LBL_REQUIRED_KEYS") + ": " + attribs);
        u.add("");
        for(int i=0; i< SNMP_OPTIONAL_KEYS.length; i++){
            if(0 == i){
                attribs = SNMP_OPTIONAL_KEYS[i];
            }
            else{
                attribs = attribs + "," + SNMP_OPTIONAL_KEYS[i];
            }
        }
        u.add(getResString("ARG_PROTOCOL_SNMP").toUpperCase() + " " + getResString("LBL_OPTIONAL_KEYS") + ": " + attribs);
        // setup DMI keys if we are on Windows
        if(MxCMS.isWindows()){
            // DMI keys are listed only on Windows, in line with the Windows-only DMI choice in the
            // usage text.
            u.add("");
            for(int i=0; i< DMI_REQUIRED_KEYS.length; i++){
                if(0 == i){
                    attribs = DMI_REQUIRED_KEYS[i];
                }
                else{
                    attribs = attribs + "," + DMI_REQUIRED_KEYS[i];
                }
            }
            u.add(getResString("ARG_PROTOCOL_DMI").toUpperCase() + " " + getResString("LBL_REQUIRED_KEYS") + ": " + attribs);
            u.add("");
            for(int i=0; i< DMI_OPTIONAL_KEYS.length; i++){
                if(0 == i){
                    attribs = DMI_OPTIONAL_KEYS[i];
                }
                else{
                    attribs = attribs + "," + DMI_OPTIONAL_KEYS[i];
                }
            }
            u.add(getResString("ARG_PROTOCOL_DMI").toUpperCase() + " " + getResString("LBL_OPTIONAL_KEYS") + ": " + attribs);
        }

        u.add("");
        // The five rule names are joined with '|', in the same way as the protocol choices in the
        // usage lines.
        u.add(getResString("LBL_COMPARE_RULES") +
                ": " + getResString("ARG_RULE_STARTS_WITH") +
                "|" + getResString("ARG_RULE_CONTAINS") +
                "|" + getResString("ARG_RULE_MATCH") +
                "|" + getResString("ARG_RULE_ENDS_WITH") +
                "|" + getResString("ARG_RULE_ANY_VALUE")
        );

        // convert to a String[]
        size = u.size();
        String[] usage = new String[size];
        for (int i=0; i < usage.length; i++) {
            // The cast is required because the list is a raw ArrayList.
            usage[i] = (String)u.get(i);
        }
        return usage;
    }

    public String getOperationOptions() {
        return OPERATION_OPTIONS;
    }

    protected void processDefaultCommand() throws MxException {
        // With no operation option, the command lists, just as if -l had been given.
        myCLIExecutor = new MxSTMCLIExecutor('l');
    }

    /**
     * Every bare argument is rejected, even after an option, because none of this command's
     * options takes a separate trailing value.
     */
    protected void parseNonOption() throws MxException {
        // non-option arguments are not accepted by this command
        String argument = myGetOpt.getOptarg();
        MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(argument);
        throw e;
     }

    protected String getResString(String resString){
        try{
            // Any exception from the lookup is caught, so a missing key such as TXT_USAGE prints
            // as "MISSING TXT_USAGE:" and usage output still completes.
            return getRes().getString(resString);
        }
        catch(Exception e){
            return "MISSING " + resString + ":";
        }
    }
}
