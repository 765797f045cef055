package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxReportAddCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

public class MxReportCLIParser extends MxCLIParser
{

    //
    // Class constants
    //
    public static final String COMMAND_NAME = "mxreport";

    private static final String TRACER_NAME = "MxReportCLIParser";

    private static final MxTracer DEBUG = new MxTracer (MxReportCLIParser.class);

    //
    // Class variables
    //
    private static String[] USAGE = new String[0];

    /** The getopt optstring parameter. */
    private static final String GETOPT_OPTSTRING = "-:af:q:v:i:";

    private static final String OPERATION_OPTIONS = "a | m | r | l";

    private MxResourceBean myResBean = null; 
    //
    // Constructors
    //

    /** Creates a new instance of MxReportCLIParser. */
    public MxReportCLIParser(String[] argumentList) 
    {
        super(argumentList);
        // As in mxquery, the static USAGE is replaced on every construction with text in the
        // current parser's locale.
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
        USAGE = new String[] {
                myResBean.getString("MXREPORT_USAGE_3") + COMMAND_NAME + " -" + 
                'a' 
                + myResBean.getString("MXREPORT_USAGE_5")
                + "-" + 'q'
                + myResBean.getString("MXREPORT_USAGE_7")
                + "-" + 'v' 
                + myResBean.getString("MXREPORT_USAGE_9")
                + "-" + 'i' 
                + myResBean.getString("MXREPORT_USAGE_11"),     
                "       " + COMMAND_NAME + " -a -f"
                + myResBean.getString("MXREPORT_USAGE_15"),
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
    protected String getOptionString() 
    {
        return GETOPT_OPTSTRING; 
    }


    /** Get the usage string for this command. */
    public String[] getUsage() 
    {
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

        // Only 'a' selects an operation. The remaining letters are handed to
        // parseOptionArgument().
        switch(myLastOption) 
        {
        case 'a':   
            parseOperationOption();
            break;

        case 'f':
        case 'q':
         
        case 'v':

        case 'i':   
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

    /** The default command is add. */
    protected void processDefaultCommand() 
    {
        final String METHOD_NAME = "processDefaultCommand()";
        DEBUG.enter(METHOD_NAME);
        // With no operation given, mxreport behaves as add.
        myCLIExecutor = new MxReportAddCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }

    /** Create the CLI executor object for the last operation option. */
    protected void createOperationExecutor() throws MxException
    {
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        switch(myLastOption) 
        {
        case 'a':
            createAddExecutor();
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
        DEBUG.log("MxReportCLIParse:parseNonOption mylastoption=" 
                +myLastOption + "  myCLIExecutor = " + myCLIExecutor);
        // A bare argument is accepted only directly after -a. It replaces the executor already
        // built for -a with a fresh add executor and stores the argument under 'a'.
        if (myLastOption == 'a') 
        {
            myCLIExecutor = new MxReportAddCLIExecutor();
            myCLIExecutor.assignArgumentValue('a', argument);
            return;
        }
        // A bare argument in any other position is an error. It is logged, and then thrown as
        // unexpected rather than invalid.
        DEBUG.log("Invalid non-option found: \"" + argument + "\"");
        final MxUnexpectedArgumentException e =  new MxUnexpectedArgumentException(argument);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }


    /** Create the CLI executor object for the mxreport add command. */
    private void createAddExecutor() throws MxException
    {
        final String METHOD_NAME = "createAddExecutor()";
        DEBUG.enter(METHOD_NAME);
        myCLIExecutor = new MxReportAddCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }
}
