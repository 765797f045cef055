/*
 * Parses the mxwbemsub command line: getOptionString gives the base parser its option spec, and
 * parseOption handles each option letter as it is seen. The operation letters a, l, m and r go
 * through parseOperationOption, and createOperationExecutor then picks the list, add, delete or
 * move executor from the last option letter and stores it in the shared myCLIExecutor field. Later
 * option arguments and stray non-options are passed to that executor by letter. A run with no
 * operation option ends in processDefaultCommand's missing-option error, and usage text is built
 * lazily from a locale-specific resource bundle.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxWbemSubAddCLIExecutor;
import com.hp.mx.cli.executors.MxWbemSubDeleteCLIExecutor;
import com.hp.mx.cli.executors.MxWbemSubListCLIExecutor;
import com.hp.mx.cli.executors.MxWbemSubMoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

public class MxWbemSubCLIParser extends MxCLIParser {

    public static final String COMMAND_NAME = "mxwbemsub";

    private static final String TRACER_NAME = "MxWbemSubCLIParser";
    private static final MxTracer DEBUG
                                      = new MxTracer(MxWbemSubCLIParser.class);

    /**
     * Built per instance on the first getUsage call, so its text follows the myLocale in effect at
     * that moment; a later locale change does not rebuild it.
     */
    private String[] USAGE = null;

    /**
     * Option specification for the base class's option scanner; every letter it names (a, f, l, m,
     * n, r, t) has a case in parseOption, and a letter added here also needs a case there or it
     * falls to the assert.
     */
    private static final String GETOPT_OPTSTRING =
        "-:m:n:m:f:a::n:r::n:l::n:a::f:r::f:l::f:a::n:t:a::f:t:r::n:t:r::f:t:l::n:t:l::f:t:m:n:t:m:f:t:";

    /**
     * Shown in the usage header and passed to MxMissingOptionException by processDefaultCommand,
     * so both name the same four operations.
     */
    private static final String OPERATION_OPTIONS = "a | m | r | l";

    private void initializeUsage() {
        // The bundle is looked up with the parser's myLocale, so every usage line is localized
        // except the literal option letters.
        MxResourceBean myResBean = new MxResourceBean(myLocale ,
                                             "com.hp.mx.cli.MxCLIMsgBundle");

        // Each of the four operation lines pairs a destination with a choice of -n node names or
        // -f file spec, plus an optional -t indication type; only the -m line takes both a current
        // and a new destination. The blank entries set off the indication-type note.
        USAGE = new String[] {
            myResBean.getString("MXWBEMSUB_USAGE_USAGE"),
            "       mxwbemsub -a [" + myResBean.getString("MXWBEMSUB_USAGE_DESTINATION") + "] " + "( -" + 'n' + " "+ myResBean.getString("MXWBEMSUB_USAGE_NODENAMES") + " | -" + 'f' + " " + myResBean.getString("MXWBEMSUB_USAGE_FILESPEC") + " )"+" ["+"-"+'t' + " " + myResBean.getString("MXWBEMSUB_USAGE_INDTYPE") + "]",
            "       mxwbemsub -r [" + myResBean.getString("MXWBEMSUB_USAGE_DESTINATION") + "] " + "( -" + 'n' + " "+ myResBean.getString("MXWBEMSUB_USAGE_NODENAMES") + " | -" + 'f' + " " + myResBean.getString("MXWBEMSUB_USAGE_FILESPEC") + " )"+" ["+"-"+'t' + " " + myResBean.getString("MXWBEMSUB_USAGE_INDTYPE") + "]",
            "       mxwbemsub -l [" + myResBean.getString("MXWBEMSUB_USAGE_DESTINATION") + "] " + "( -" + 'n' + " "+ myResBean.getString("MXWBEMSUB_USAGE_NODENAMES") + " | -" + 'f' + " " + myResBean.getString("MXWBEMSUB_USAGE_FILESPEC") + " )"+" ["+"-"+'t' + " " + myResBean.getString("MXWBEMSUB_USAGE_INDTYPE") + "]",
            "       mxwbemsub -m [" + myResBean.getString("MXWBEMSUB_USAGE_CUR_DESTINATION") + "] " + myResBean.getString("MXWBEMSUB_USAGE_NEW_DESTINATION") +" " + "( -" + 'n' + " "+ myResBean.getString("MXWBEMSUB_USAGE_NODENAMES") + " | -" + 'f' + " " + myResBean.getString("MXWBEMSUB_USAGE_FILESPEC") + " )"+" ["+"-"+'t' + " " + myResBean.getString("MXWBEMSUB_USAGE_INDTYPE") + "]",
            "",
            "       "+myResBean.getString("MXWBEMSUB_USAGE_INDTYPE_NOTE"),
            "",
        };
    }

    /**
     * The only available constructor, takes command line arguments exactly as
     * passed to the static main() in MxCLI.
     */
    public MxWbemSubCLIParser(String[] argumentList) {
        super(argumentList);
    }
   /**
     * This method gets the command name of this object. This functionality is
     * used to tightly bind a parser and executor to a particular name.
     */
    static String getCommand() {
        return COMMAND_NAME;
    }

    protected String getOptionString() {
        return GETOPT_OPTSTRING;
    }

    /**
     * Returns the local USAGE object, building it on first use.
     */
    public String[] getUsage() {
        // A null USAGE means the text has not been built yet, so only the first call pays for the
        // resource lookups.
        if (USAGE == null) {
            initializeUsage();
        }
        return USAGE;
    }

    /**
     * This method returns the operation options, to be presented in the header of
     * the usage text.
     */
    public String getOperationOptions() {
        return OPERATION_OPTIONS;
    }

    /**
     * This method parses the original command line options and sets the
     * appropriate values on the internal CLI executor.
     */
    protected void parseOption() throws MxException {
        String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);

        // Operation letters first register the chosen operation through parseOperationOption and
        // then read their argument, while -f, -n and -t only read an argument.
        switch (myLastOption) {
            case 'a' :
            case 'l' :
            case 'm' :
            case 'r' :
            	parseOperationOption();
        		parseOptionArgument();
        		break;
            case 'f' :
            case 'n' :
            case 't' :
                parseOptionArgument();
                break;
            default :
                // No letter in the option string reaches this case; with assertions disabled an
                // unknown letter just falls through to the exit trace.
                assert false;
                break;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method processes the case that no operation options were specified.
     */
    protected void processDefaultCommand() throws MxException {
        String METHOD_NAME = "processDefaultCommand()";
        DEBUG.enter(METHOD_NAME);

        MxMissingOptionException missingOptionException;
        // The exception carries the operation list "a | m | r | l" so the message can tell the
        // user which options were expected.
        missingOptionException = new MxMissingOptionException(
                                                          getOperationOptions());
        DEBUG.exception(missingOptionException);
        DEBUG.exit(METHOD_NAME);

        throw missingOptionException;
    }

    /**
     * This method creates the proper Executor based on the operation options,
     * because this determines the ultimate functionality of the CLI.
     */
    protected void createOperationExecutor() throws MxException {
        String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        // Depends on myLastOption still holding the operation letter; each of the four cases
        // replaces myCLIExecutor with a fresh executor, so values assigned to an earlier executor
        // are left behind.
        switch (myLastOption) {
            case 'a':
                createAddExecutor();
            	break;
            case 'l':
    			createListExecutor();
                break;
            case 'r':
                createDeleteExecutor();
                break;
            case 'm':
                createMoveExecutor();
                break;
            default :
                assert false;
                break;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method handles the special case when a non-option is found.
     */
    protected void parseNonOption() throws MxException {
        String METHOD_NAME = "parseNonOption()";
        DEBUG.enter(METHOD_NAME);

        // The text comes from the option scanner's current optarg, so this must run while the
        // scanner is positioned on the non-option.
        String argument = myGetOpt.getOptarg();

        // A non-option is routed to the executor under the letter of the most recent option; for
        // example, if myLastOption is 'n' when "host2" arrives, it becomes
        // assignArgumentValue('n', "host2"). Only when the last option is none of the seven
        // letters is the argument rejected.
        if (myLastOption == 'n') {
            myCLIExecutor.assignArgumentValue('n',
                                              argument);
        } else if (myLastOption == 'f') {
            myCLIExecutor.assignArgumentValue('f',
                                              argument);
        } else if (myLastOption == 't') {
            myCLIExecutor.assignArgumentValue('t',
                                              argument);
        }else if (myLastOption == 'm') {
            myCLIExecutor.assignArgumentValue('m',
                                              argument);
        }else if (myLastOption == 'r') {
            myCLIExecutor.assignArgumentValue('r',
                                              argument);
        }else if (myLastOption == 'a') {
            myCLIExecutor.assignArgumentValue('a',
                                              argument);
        } else if (myLastOption == 'l') {
            myCLIExecutor.assignArgumentValue('l',
                                              argument);
        }else {
            DEBUG.log("Invalid non-option found: \"" +
                          argument + "\"");

            MxUnexpectedArgumentException e
                                    = new MxUnexpectedArgumentException(
                                                                    argument);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);

            // Thrown only after the offending argument has been logged and traced, so the failure
            // is recorded before the parser is left.
            throw e;
        }
    }

    /**
     * Creates the executor for the list operation.
     */
    private void createListExecutor() throws MxException {
        String METHOD_NAME = "createListExecutor()";
        DEBUG.enter(METHOD_NAME);

        // Each create method only swaps the executor instance; option values reach it afterwards
        // through myCLIExecutor, so creation must come before parseNonOption's assignments.
        myCLIExecutor = new MxWbemSubListCLIExecutor();

        DEBUG.exit(METHOD_NAME);
    }
    
    private void createAddExecutor() throws MxException {
        String METHOD_NAME = "createAddExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxWbemSubAddCLIExecutor();

        DEBUG.exit(METHOD_NAME);
    }
    private void createDeleteExecutor() throws MxException {
        String METHOD_NAME = "createDeleteExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxWbemSubDeleteCLIExecutor();

        DEBUG.exit(METHOD_NAME);
    }
    private void createMoveExecutor() throws MxException {
        String METHOD_NAME = "createMoveExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxWbemSubMoveCLIExecutor();

        DEBUG.exit(METHOD_NAME);
    }
    
}
