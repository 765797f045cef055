package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxGetDBInfoCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class parses command line arguments and creates and
 * initializes an executor that implements the mxgetdbinfo command.
 * @see MxCLIExecutor
 */
public class MxGetDBInfoCLIParser extends MxCLIParser {
    /**
     * The location name string are looked up in this resource bundle, it is
     * first initialized to null
     */
    private MxResourceBean res = null;

    public static final String COMMAND_NAME = "mxgetdbinfo";

    private static final String TRACER_NAME = "MxGetDBInfoCLIParser";
    private static final MxTracer DEBUG = new MxTracer(MxGetDBInfoCLIParser.class);

    /**
     * Option to display all values
     */
    public static final char OPTION_MXGETDBINFO_ALL_VALS = 'a';
    /**
     * Option to display DB host
     */
    public static final char OPTION_MXGETDBINFO_HOST = 'h';
    /**
     * Option to display DB port
     */
    public static final char OPTION_MXGETDBINFO_PORT = 'p';
    /**
     * Option to display DB name
     */
    public static final char OPTION_MXGETDBINFO_DBNAME = 'd';
    /**
     * Option to display DB user name
     */
    public static final char OPTION_MXGETDBINFO_USER = 'u';
    /**
     * Option to display DB type
     */
    public static final char OPTION_MXGETDBINFO_DBTYPE = 't';
    /**
     * Option to display DB data dir
     */
    public static final char OPTION_MXGETDBINFO_DB_DATA_DIR = 'r';
    /**
     * Option to display DB bin dir
     */
    public static final char OPTION_MXGETDBINFO_DB_BIN_DIR = 'b';

    /** Stores the text for usage help */
    private String[] USAGE = null;

    /**
     * Option string passed to GetOpt
     */
    private static final String GETOPT_OPTSTRING = "-:" + OPTION_MXGETDBINFO_ALL_VALS
                                                   + OPTION_MXGETDBINFO_HOST
                                                   + OPTION_MXGETDBINFO_PORT
                                                   + OPTION_MXGETDBINFO_DBNAME
                                                   + OPTION_MXGETDBINFO_USER
                                                   + OPTION_MXGETDBINFO_DBTYPE
                                                   + OPTION_MXGETDBINFO_DB_DATA_DIR
                                                   + OPTION_MXGETDBINFO_DB_BIN_DIR;

    /**
     * String for operation options
     */
    private static final String OPERATION_OPTIONS = OPTION_MXGETDBINFO_ALL_VALS + " | "
            + OPTION_MXGETDBINFO_HOST
            + " | "
            + OPTION_MXGETDBINFO_PORT
            + " | "
            + OPTION_MXGETDBINFO_DBNAME
            + " | "
            + OPTION_MXGETDBINFO_USER
            + " | "
            + OPTION_MXGETDBINFO_DBTYPE
            + " | "
            + OPTION_MXGETDBINFO_DB_DATA_DIR
            + " | "
            + OPTION_MXGETDBINFO_DB_BIN_DIR;

    /**
     * Constructs an MxGetDBInfoCLIParser from the passed in argument list
     * @param argumentList the list of arguments to be parsed, see runCLI
     * @see MxCLIDriver#runCLI(String[])
     */
    public MxGetDBInfoCLIParser(String[] argumentList)
    {
        // The base parser keeps the argument list. myLocale is read later, when the resource
        // bundle is first loaded.
        super(argumentList);
    }

    /**
     * Returns the command representing this parser
     * @return the command representing this parser
     */
    static String getCommand()
    {
        return COMMAND_NAME;
    }

    /**
     * Returns the string passed to getopt
     * @return the string passed to getopt
     */
    protected String getOptionString()
    {
        return GETOPT_OPTSTRING;
    }

    /**
     * Returns String array of usage statements.
     * @return String array of usage statements.
     */
    public String[] getUsage()
    {
        // The usage text is built on the first call and cached in an instance field, so a later
        // platform check has no effect on this instance.
        if (USAGE == null)
        {
            // The data and bin directory options, -r and -b, are listed in usage only on HP-UX.
            // parseOption still accepts them on every platform.
            if (MxCMS.isHPUX())
            {
                USAGE = new String[] {
                        getResString("TXT_USAGE") + ": ",
                        "       " + COMMAND_NAME + " [ -"
                        + OPTION_MXGETDBINFO_ALL_VALS +
                        " | -"
                        + OPTION_MXGETDBINFO_HOST + " | -"
                        + OPTION_MXGETDBINFO_PORT + " | -"
                        + OPTION_MXGETDBINFO_DBNAME + " | -"
                        + OPTION_MXGETDBINFO_USER + " | -"
                        + OPTION_MXGETDBINFO_DBTYPE + " | -"
                        + OPTION_MXGETDBINFO_DB_DATA_DIR + " | -"
                        + OPTION_MXGETDBINFO_DB_BIN_DIR + " ]"
                };
            }
            else
            {
                USAGE = new String[] {
                        getResString("TXT_USAGE") + ": ",
                        "       " + COMMAND_NAME + " [ -"
                        + OPTION_MXGETDBINFO_ALL_VALS +
                        " | -"
                        + OPTION_MXGETDBINFO_HOST + " | -"
                        + OPTION_MXGETDBINFO_PORT + " | -"
                        + OPTION_MXGETDBINFO_DBNAME + " | -"
                        + OPTION_MXGETDBINFO_USER + " | -"
                        + OPTION_MXGETDBINFO_DBTYPE + " ]"
                };
            }
        }
        return USAGE;
    }

    /**
     * Returns a String representing the possible operation option
     * @return a String representing the possible operation options
     */
    public String getOperationOptions()
    {
        return OPERATION_OPTIONS;
    }

    /**
     * Parses an option and its argument if present
     * @exception MxException if unrecognized option, or failure to initialize the parser for the operation
     */
    protected void parseOption() throws MxException
    {
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);

        // Every letter in GETOPT_OPTSTRING selects an operation, so each one goes through
        // parseOperationOption. None of them reads an argument.
        switch (myLastOption)
        {
            case OPTION_MXGETDBINFO_ALL_VALS:
            case OPTION_MXGETDBINFO_HOST:
            case OPTION_MXGETDBINFO_PORT:
            case OPTION_MXGETDBINFO_DBNAME:
            case OPTION_MXGETDBINFO_USER:
            case OPTION_MXGETDBINFO_DBTYPE:
            case OPTION_MXGETDBINFO_DB_DATA_DIR:
            case OPTION_MXGETDBINFO_DB_BIN_DIR:
                parseOperationOption();
                break;
            default:
                // getopt only returns letters that appear in GETOPT_OPTSTRING, so this branch is
                // reached only if the two lists drift apart. Without -ea it does nothing at all.
                assert false;
                break;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Creates the default executor
     */
    protected void processDefaultCommand()
    {
        // With no option given, the command behaves as if -a had been given and shows all values.
        myCLIExecutor = new MxGetDBInfoCLIExecutor(OPTION_MXGETDBINFO_ALL_VALS);
    }

    /**
     * Creates the executor for the operation if not already created.
     * @exception MxException if failure to construct the executor
     */
    protected void createOperationExecutor() throws MxException
    {
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        // The executor receives the option letter itself and decides from it which value to show.
        myCLIExecutor = new MxGetDBInfoCLIExecutor(myLastOption);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Parses a non-option
     * <br>throws MxInvalidArgumentException always
     * @exception MxException always thrown - Exception message set to the
     * invalid argument (e.g. if argument list is "-n badnodename", then "badnodename" is set)
     */
    protected void parseNonOption() throws MxException
    {
        // Any non-option word is an error for this command. The word itself becomes the exception
        // message.
        String argument = myGetOpt.getOptarg();

        throw new MxInvalidArgumentException(argument);
    }

    /**
     * Used to loading strings from command line resource bundle
     *
     * @param resString a string literal to be resolved using the
     * MxGetDBInfo.properties file
     * @return a string matching the resString key from file, if there is not a matching
     * resString, them 'MISSING resString:' is returned
     */
    protected String getResString(String resString)
    {
        // Load the resource bean if it is not loaded already
        if (res == null) res = new MxResourceBean(myLocale,
                                      "com.hp.mx.cli.res.MxGetDBInfo");
        // A key that cannot be resolved does not fail the caller. It yields a "MISSING key:"
        // marker instead, so usage output still prints.
        try
        {
            return res.getString(resString);
        }
        catch (Exception e)
        {
            return "MISSING " + resString + ":";
        }
    }
}
