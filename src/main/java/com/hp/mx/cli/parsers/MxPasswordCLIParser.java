package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxPasswordAddCLIExecutor;
import com.hp.mx.cli.executors.MxPasswordCreateCLIExecutor;
import com.hp.mx.cli.executors.MxPasswordEncryptCLIExecutor;
import com.hp.mx.cli.executors.MxPasswordGUICLIExecutor;
import com.hp.mx.cli.executors.MxPasswordListCLIExecutor;
import com.hp.mx.cli.executors.MxPasswordModifyCLIExecutor;
import com.hp.mx.cli.executors.MxPasswordNewCertCLIExecutor;
import com.hp.mx.cli.executors.MxPasswordRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

public class MxPasswordCLIParser extends MxCLIParser {


    //
    // Class constants
    //
    public static final String COMMAND_NAME = "mxpassword";

    private static final String TRACER_NAME = "MxPasswordCLIParser";

    private static final MxTracer DEBUG = new MxTracer (MxPasswordCLIParser.class);


    //
    // Class variables
    //
    private MxResourceBean myResBean = null;

    private static String[] USAGE = null;

    /** Command line option for the username. */
    public static final char myOPTION_USERNAME = 'y';

    /** Command line option for the password. */
    public static final char myOPTION_PASSWORD = 'w';

    /** The getopt optstring parameter. */
    private static final String GETOPT_OPTSTRING = "-:gamrly:w:k:cne:u:f:x:";


    /**
     * Builds the usage text; called lazily from getUsage().
     */
    private void initializeUsage() {
        // This local bean is what the usage strings are read from. The instance field of the same
        // name is not set here.
        MxResourceBean myResBean =
                new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        // Each lookup supplies a default, so the usage still prints if the bundle lacks the key.
        String KEY_LABEL = " " + myResBean.getString("MXPASSWORD_USAGE_KEY_LABEL", " <key>");

        String VAL_LABEL = myResBean.getString("MXPASSWORD_USAGE_VAL_LABEL", "<value>");

        final String KEY_VAL = KEY_LABEL + "=" + VAL_LABEL;

        final String FILESPEC = " " + myResBean.getString("MXPASSWORD_USAGE_FILESPEC_LABEL", " <filespec>")
                + " )";

        final String PREVDIR = " " + myResBean.getString("MXPASSWORD_USAGE_PREVDIR_LABEL", " <previous directory>")
                + " )";

        //
        // The usage ends with the warning message.
        //
        USAGE = new String[] {
            myResBean.getString("MXPASSWORD_USAGE_USAGE_LABEL", "Usage:"),
            "       " + COMMAND_NAME + " -g",
            "       " + COMMAND_NAME + " -a ( ( -x" + KEY_VAL + " )* | -f" + FILESPEC,
            "       " + COMMAND_NAME + " -m ( -x" + KEY_VAL + " )*",
            "       " + COMMAND_NAME + " -r ( -x" + KEY_LABEL + " )*",
            "       " + COMMAND_NAME + "[ -l [ -x" + KEY_LABEL + " ]* ]",

            "       " + COMMAND_NAME + " -c",
            "       " + COMMAND_NAME + " -n",
            "       " + COMMAND_NAME + " -n ( -u" + PREVDIR,

            myResBean.getString("MXPASSWORD_USAGE_WARNING_MSG",
                    "\nWarning: don't use the -g option in a telnet session.")
            };

    }


    /**
     * This must list the same letters that parseOption() sends to parseOperationOption() and that
     * createOperationExecutor() handles.
     */
    private static final String OPERATION_OPTIONS = "g | a | m | r | c | n | l | e";


    //
    // Constructors
    //

    /** Creates a new instance of MxPasswordCLIParser. */
    public MxPasswordCLIParser(String[] argumentList)
    {
        super(argumentList);
    }


    //
    // Class methods
    //
    /** Get the name of the command corresponding to this parser. */
    static String getCommand()
    {
        return COMMAND_NAME;
    }


    //
    // Instance methods
    //
    /** Get the getopt optstring argument used to parse command options. */
    protected String getOptionString()
    {
        return GETOPT_OPTSTRING;
    }


    /** Get the usage string for this command. */
    public String[] getUsage()
    {
        // The usage text is built on first request and then kept in the shared static array, so
        // later calls reuse the text from the first caller's locale.
        if (null == USAGE) {
            initializeUsage();
        }
        return USAGE;
    }


    /** Get the set of operation options. */
    public String getOperationOptions()
    {
        return OPERATION_OPTIONS;
    }


    /** Parse one option. */
    protected void parseOption() throws MxException
    {
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);

        // Any letter added to GETOPT_OPTSTRING needs a case here. Otherwise it falls into the
        // assert, which is a no-op when assertions are disabled.
        switch(myLastOption) {
        case 'a':
        case 'm':
        case 'r':
        case 'l':
        case 'c':
        case 'n':
        case 'g':
        case 'e':

            // Operation letters choose which executor is built.
            parseOperationOption();
            break;

        case 'x':
        case 'k':
        case myOPTION_PASSWORD:
        case myOPTION_USERNAME:
        case 'f':
        case 'u':
            // Letters that qualify an operation: their values are passed on as option arguments.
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
        // Running mxpassword with no operation option behaves like -l.
        createListExecutor();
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

        case 'l':
            createListExecutor();
            break;

        case 'c':
            createCreateExecutor();
            break;

        case 'n':
            createNewCertExecutor();
            break;

        case 'g':
            createGUIExecutor();
            break;

        case 'e':
            createEncryptExecutor();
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
        // With the '-' optstring prefix, the non-option text arrives as the getopt optarg.
        // mxpassword accepts no bare arguments, so any argument is rejected.
        final String argument = myGetOpt.getOptarg();

        throw new MxInvalidArgumentException(argument);
    }


    /** Create the CLI executor object for the mxpassword add command. */
    private void createAddExecutor() throws MxException {
        myCLIExecutor = new MxPasswordAddCLIExecutor();
    }

    /** Create the CLI executor object for the mxpassword modify command. */
    private void createModifyExecutor() throws MxException {
        myCLIExecutor = new MxPasswordModifyCLIExecutor();
    }


    private void createRemoveExecutor() {
        myCLIExecutor = new MxPasswordRemoveCLIExecutor();

    }

    private void createListExecutor() {
        myCLIExecutor = new MxPasswordListCLIExecutor();
    }

    private void createCreateExecutor() {
        myCLIExecutor = new MxPasswordCreateCLIExecutor();
    }

    /**
     * Unlike the other operations, -e is declared with an argument ("e:"). Its value is read now,
     * while getopt's optarg still belongs to -e, and stored under the 'e' key.
     */
    private void createEncryptExecutor() throws MxException
    {
        // The -e option carries its own argument.

        myCLIExecutor = new MxPasswordEncryptCLIExecutor();
        final String argument = myGetOpt.getOptarg();
        myCLIExecutor.assignArgumentValue(myLastOption, argument);
    }

    private void createNewCertExecutor() {
        myCLIExecutor = new MxPasswordNewCertCLIExecutor();
    }

    private void createGUIExecutor() {
        myCLIExecutor = new MxPasswordGUICLIExecutor();
    }


}
