/*
 * Parses the mxserver command line: -x builds a stop executor, -s builds a start executor, and -p
 * takes an argument that the parent stores. With no operation option, the start executor is used.
 * The constructor reads the usage lines from the CLI message bundle into a static field. A bare
 * argument that follows s or x is handed to the current executor under that letter, and any other
 * bare argument raises an unexpected-argument exception.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxServerStartCLIExecutor;
import com.hp.mx.cli.executors.MxServerStopCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

public class MxServerCLIParser extends MxCLIParser
{

    public static final String COMMAND_NAME = "mxserver";

    private static final String TRACER_NAME = "MxServerCLIParser";
    private static final MxTracer DEBUG = new MxTracer(MxServerCLIParser.class);

    /**
     * Kept only to build the usage text in the constructor.
     */
    private MxResourceBean myResBean = null;

    /** Store usage statements for this class */
    private static String[] USAGE = new String[]{};

    /** The short options that this CLI program supports.. */
    private static final String GETOPT_OPTSTRING = "-" +
            String.valueOf(':') +
            String.valueOf('x') +
            String.valueOf('s') +
            String.valueOf('p')
            + ":";      // "-:xsp:"

    private static final String OPERATION_OPTIONS =
            String.valueOf('x') + " | " +              // "x | s"
            String.valueOf('s');

    public MxServerCLIParser(String[] argumentList)
    {
        super(argumentList);
        // set up usage statements
        myResBean = new MxResourceBean(myLocale,
                "com.hp.mx.cli.MxCLIMsgBundle");
        // USAGE is static but rebuilt by each constructor, so it holds the text in the locale of
        // the most recently built parser; before any parser is built, getUsage returns an empty
        // array.
        USAGE = new String[]{
                myResBean.getString("MXSERVER_USAGE_3"),
                "       mxserver -" + String.valueOf('x'),
                "       mxserver -" + String.valueOf('s') +
                " [ -" + String.valueOf('p')
                + myResBean.getString("MXSERVER_USAGE_9") + " ]"
        };
    }

    /**
      * Returns the command name of this CLI program.
      *
      * @return the command name of this CLI program.
      */
    static String getCommand()
    {
        return COMMAND_NAME;
    }

    protected String getOptionString()
    {
        return GETOPT_OPTSTRING;
    }

    public String[] getUsage()
    {
        return USAGE;
    }

    public String getOperationOptions()
    {
        return OPERATION_OPTIONS;
    }

    /**
     * Handles the stop, start and port options.
     */
    protected void parseOption() throws MxException
    {
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);

        // s and x go through the parent's operation handling; p carries a value and goes through
        // the parent's argument handling.
        switch (myLastOption)
        {
            case 'x':
            case 's':
                parseOperationOption();
                break;
            case 'p':

                parseOptionArgument(); // handled by parent
                break;
            default:
                // Expect all options to be handled above, throw an
                // assertion until we know otherwise
                assert false;
                break;
        }
        DEBUG.exit(METHOD_NAME);
    }

    protected void processDefaultCommand()
    {
        final String METHOD_NAME = "processDefaultCommand";
        DEBUG.enter(METHOD_NAME);
        // With no operation given, mxserver starts the server, the same as -s.
        myCLIExecutor = new MxServerStartCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }

    protected void createOperationExecutor() throws MxException
    {
        final String METHOD_NAME = "createOperationExecutor";
        DEBUG.enter(METHOD_NAME);

        // Maps the operation letter to an executor: 's' gives start and 'x' gives stop.
        switch (myLastOption)
        {
            case 's':
                createStartExecutor();
                break;
            case 'x':
                createStopExecutor();
                break;
            default:
                // Expect all operations to be handled here!
                assert false;
                break;
        }
        DEBUG.exit(METHOD_NAME);
    }

    protected void parseNonOption()
            throws MxUnexpectedArgumentException, MxException
    {
        final String METHOD_NAME = "parseNonOption";
        DEBUG.enter(METHOD_NAME);

        String argument = myGetOpt.getOptarg();

        // The argument is assigned to whatever executor myCLIExecutor holds, so that executor must
        // already exist when a bare argument follows s or x.
        if (myLastOption == 's')
        {
            myCLIExecutor.assignArgumentValue('s', argument);
        }
        else if (myLastOption == 'x')
        {
            myCLIExecutor.assignArgumentValue('x', argument);
        }
        else
        {
            // The trace is logged and closed before the throw so that enter and exit calls stay
            // paired on this path.
            DEBUG.log("Invalid non-option found: \"" + argument + "\"");
            MxUnexpectedArgumentException e =
                    new MxUnexpectedArgumentException(argument);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    private void createStartExecutor()
    {
        final String METHOD_NAME = "createStartExecutor()";
        DEBUG.enter(METHOD_NAME);
        // Each call replaces any executor built earlier.
        myCLIExecutor = new MxServerStartCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }

    private void createStopExecutor()
    {
        final String METHOD_NAME = "createStopExecutor()";
        DEBUG.enter(METHOD_NAME);
        myCLIExecutor = new MxServerStopCLIExecutor();
        DEBUG.exit(METHOD_NAME);
    }

}
