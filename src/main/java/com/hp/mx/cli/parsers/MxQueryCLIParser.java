package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxCriteriaQueryListCLIExecutor;
import com.hp.mx.cli.executors.MxQueryAddCLIExecutor;
import com.hp.mx.cli.executors.MxQueryCategoryListCLIExecutor;
import com.hp.mx.cli.executors.MxQueryCriteriaListCLIExecutor;
import com.hp.mx.cli.executors.MxQueryCriteriaModeListCLIExecutor;
import com.hp.mx.cli.executors.MxQueryCriteriaValueListCLIExecutor;
import com.hp.mx.cli.executors.MxQueryExecuteCLIExecutor;
import com.hp.mx.cli.executors.MxQueryListCLIExecutor;
import com.hp.mx.cli.executors.MxQueryListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxQueryListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxQueryModifyCLIExecutor;
import com.hp.mx.cli.executors.MxQueryRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

public class MxQueryCLIParser extends MxCLIParser {
    //
    // Class constants
    //
    public static final String COMMAND_NAME = "mxquery";

    private static final MxTracer DEBUG = new MxTracer (MxQueryCLIParser.class);

    //
    // Class variables
    //
    private MxResourceBean myResBean = null;

    private static String[] USAGE = new String[0];




    /** The getopt optstring parameter. */
    private static final String GETOPT_OPTSTRING = "-:amre:f:b:l:x:";

    /**
     * This must match the operation cases in parseOption() and createOperationExecutor().
     */
    private static final String OPERATION_OPTIONS = "a | m | r | e | l";


    //
    // Constructors
    //

    /** Creates a new instance of MxQueryCLIParser. */
    public MxQueryCLIParser(String[] argumentList) {
        super(argumentList);

        // Usage is rebuilt in the constructor using this parser's locale. Because USAGE is static,
        // the most recently constructed parser's text is the one every instance returns.
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
        USAGE = new String[] {

            myResBean.getString("MXQUERY_USAGE_2") + COMMAND_NAME + " -a -f"
            + myResBean.getString("MXQUERY_USAGE_5") + " [-x force]",
            "       " + COMMAND_NAME +
            " -m -f" + myResBean.getString("MXQUERY_USAGE_12"),
            "       " + COMMAND_NAME + " -r" + myResBean.getString("MXQUERY_USAGE_15"),
            "       " + COMMAND_NAME + " -r"
            + " -f" + myResBean.getString("MXQUERY_USAGE_19"),
            "       " + COMMAND_NAME + " -e" + myResBean.getString("MXQUERY_USAGE_22")
            + " [-x xml]",
            "       " + COMMAND_NAME + " [-l n|t" + myResBean.getString("MXQUERY_USAGE_31"),
            "       " + COMMAND_NAME + " -l f"
            + " [- b" + myResBean.getString("MXQUERY_USAGE_36") + " [-x query" + myResBean.getString("MXQUERY_USAGE_40"),
            "       " + COMMAND_NAME + " -l c"
            + " -x" + myResBean.getString("MXQUERY_USAGE_45"),
            "       " + COMMAND_NAME + " -l cat",
            "       " + COMMAND_NAME + " -l crit",
            "       " + COMMAND_NAME + " -l mode " + myResBean.getString("MXQUERY_USAGE_56"),
            "       " + COMMAND_NAME + " -l val " + myResBean.getString("MXQUERY_USAGE_61")
            };
    }

    //
    // Class methods
    //
    /** Get the name of the command corresponding to this parser. */
    static String getCommand() {
        return COMMAND_NAME;
    }


    //
    // Instance methods
    //
    /** Get the getopt optstring argument used to parse command options. */
    protected String getOptionString() {
        return GETOPT_OPTSTRING;
    }

    /** Get the usage string for this command. */
    public String[] getUsage() {
        return USAGE;
    }

    /** Get the set of operation options. */
    public String getOperationOptions() {
        return OPERATION_OPTIONS;
    }

    /** Parse one option. */
    protected void parseOption() throws MxException
    {
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);

        // A letter added to GETOPT_OPTSTRING needs a case here, or it reaches the assert.
        switch(myLastOption) {

        case 'a':
        case 'm':
        case 'r':
        case 'e':
        case 'l':
            parseOperationOption();
            break;

        case 'f':
        case 'b':
        case 'x':
            parseOptionArgument();
            break;

        default:
            //
            // All cases should be handled above.  This is
            // basically an assert check for a programming error
            //
            assert false;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /** The default command is list. */
    protected void processDefaultCommand()
    {
        final String METHOD_NAME = "processDefaultCommand()";
        DEBUG.enter(METHOD_NAME);
        // Running mxquery with no operation lists queries in the same way as "-l n".
        myCLIExecutor = new MxQueryListCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }

    /** Create the CLI executor object for the last operation option. */
    protected void createOperationExecutor() throws MxException
    {
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        switch(myLastOption) {
        case 'a':
            createAddExecutor();
            break;
        case 'm':
            createModifyExecutor();
            break;
        case 'r':
            createRemoveExecutor();
            break;
        case 'e':
            createExecuteExecutor();
            break;
        case 'l':
            createListExecutor();
            break;
        default:
            //
            // All cases should be handled above.  This is
            // basically an assert check for a programming error
            //
            assert false;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /** Parse one non-option. */
    protected void parseNonOption() throws MxException
    {
        final String METHOD_NAME = "parseNonOption()";
        DEBUG.enter(METHOD_NAME);

        final String argument = myGetOpt.getOptarg();

        // a non-option without a preceding operation is taken as a list argument
        if (null == myCLIExecutor) {
            myCLIExecutor = new MxQueryListCLIExecutor();
            myLastOption = 'l';
        }
        // Otherwise the argument is attached to whatever operation or option came last. For
        // example, "mxquery -r name" stores "name" under 'r'.
        myCLIExecutor.assignArgumentValue(myLastOption, argument);
    }

    /** Create the CLI executor object for the mxquery add command. */
    private void createAddExecutor() throws MxException
    {
        final String METHOD_NAME = "createAddExecutor()";

        myCLIExecutor = new MxQueryAddCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }

    /** Create the CLI executor object for the mxquery modify command. */
    private void createModifyExecutor() throws MxException
    {
        final String METHOD_NAME = "createModifyExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxQueryModifyCLIExecutor();

        DEBUG.exit(METHOD_NAME);
    }

    /** Create the CLI executor object for the mxquery remove command. */
    private void createRemoveExecutor() throws MxException
    {
        final String METHOD_NAME = "createRemoveExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxQueryRemoveCLIExecutor();

        DEBUG.exit(METHOD_NAME);
    }

    /** Create the CLI executor object for the mxquery execute command. */
    private void createExecuteExecutor() throws MxException
    {
        final String METHOD_NAME = "createExecuteExecutor()";
        DEBUG.enter(METHOD_NAME);
        myCLIExecutor = new MxQueryExecuteCLIExecutor();

        // The -e value is read immediately, because getopt's optarg is overwritten by the next
        // option.
        final String argument = myGetOpt.getOptarg();
        DEBUG.finer("arguments" + argument);

        myCLIExecutor.assignArgumentValue(myLastOption, argument);
        DEBUG.exit(METHOD_NAME);
    }

    /** Create the CLI executor object for the mxquery list command. */
    private void createListExecutor() throws MxException
    {
        final String METHOD_NAME = "createListExecutor()";
        DEBUG.enter(METHOD_NAME);
        // The -l argument chooses the list flavour. Matching is exact and case-sensitive, so "N"
        // or "Crit" is rejected.
        final String listArgument = myGetOpt.getOptarg();
        DEBUG.finer("ListArgument " + listArgument);

        if (listArgument.equals("n"))
        {
            myCLIExecutor = new MxQueryListCLIExecutor();
        } else if (listArgument.equals("f")) {
            myCLIExecutor = new MxQueryListXMLCLIExecutor();
        } else if (listArgument.equals("c")) {
            myCLIExecutor = new MxCriteriaQueryListCLIExecutor(); 
        } else if (listArgument.equals("t")) {
            myCLIExecutor = new MxQueryListTabularCLIExecutor();
        } else if (listArgument.equals("cat")) {
            myCLIExecutor = new MxQueryCategoryListCLIExecutor();
        } else if (listArgument.equals("crit")) {
            myCLIExecutor = new MxQueryCriteriaListCLIExecutor();
        } else if (listArgument.equals("mode")) {
            myCLIExecutor = new MxQueryCriteriaModeListCLIExecutor();
        } else if (listArgument.equals("val")) {
            myCLIExecutor = new MxQueryCriteriaValueListCLIExecutor();
        } else {
            // An unknown list type is logged and rejected with the offending text. No executor is
            // assigned in this case.
            DEBUG.error ("Unrecognized -" + 'l' + " option argument: "
                + "\"" + listArgument + "\"");
            final MxInvalidArgumentException e =  new MxInvalidArgumentException(listArgument);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
    DEBUG.exit(METHOD_NAME);
    }

}
