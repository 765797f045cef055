package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxToolAddCLIExecutor;
import com.hp.mx.cli.executors.MxToolListCLIExecutor;
import com.hp.mx.cli.executors.MxToolListDetailCLIExecutor;
import com.hp.mx.cli.executors.MxToolListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxToolListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxToolModifyCLIExecutor;
import com.hp.mx.cli.executors.MxToolRemoveCLIExecutor;
import com.hp.mx.cli.executors.MxToolScanCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class parses the command-line arguments for the mxtool command.
 * <p>
 * Example usages:
 * <p>
 * <tt>mxtool</tt>
 * <p>
 * <tt>mxtool -a -f add_file.xml</tt>
 * <p>
 * <tt>mxtool -m -i -f modify_file.xml -x force</tt>
 * <p>
 * <tt>mxtool -s -f scan_file.xml</tt>
 * <p>
 * <tt>mxtool -r -f remove_file.xml -x force</tt>
 * <p>
 * <tt>mxtool -r -c mXe*</tt>
 * <p>
 * <tt>mxtool -r -t vehicle</tt>
 * <p>
 * <tt>mxtool -l d|f|n|t</tt>
 * <p>
 * <tt>mxtool -l d -c mXe*</tt>
 * <p>
 * <tt>mxtool -l d -t vehicle</tt>
 * <p>
 * <tt>mxtool -l f -b schema.xsd</tt>
 * <p>
 * <tt>mxtool -l f -b schema.xsd -c mXe*</tt>
 * <p>
 * @see MxCLIParser
 */
public class MxToolCLIParser extends MxCLIParser
{
    /**
     * The MxTool command name
     */
    public static final String COMMAND_NAME = "mxtool";
    /**
     * The name used for tracing
     */
    private static final String TRACER_NAME = "MxToolCLIParser";
    /**
     * The tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxToolCLIParser.class);
    /**
     * The mxtool resource bundle.
     */
    private MxResourceBean myResBean = null;
    /**
     * The correct usage syntax.
     */
    private static String[] USAGE = new String[] {};
    /**
     * The option string used for calling GetOpt.
     */
    private static final String GETOPT_OPTSTRING = "-:amrsic:f:b:l:t:x:";
    /**
     * The string that shows the operation options.
     */
    private static final String OPERATION_OPTIONS = "a | m | s | r | l";

    /**
     * Constructor
     * <p>
     * @param   argumentList an array of arguments passed to mxtool
     * <p>
     * @see MxCLIParser#MxCLIParser( String[] )
     */
    public MxToolCLIParser( String[] argumentList )
    {
        // The base constructor must run first because it sets myLocale, which the resource bundle
        // below reads.
        super( argumentList );

        // Usage lines mix literal option letters with localized fragments from this bundle, so the
        // bundle must exist before USAGE is built.
        myResBean = new MxResourceBean( myLocale, "com.hp.mx.cli.MxCLIMsgBundle" );
        // USAGE is static but is rebuilt by every constructor call, so all instances share the
        // array built in the locale of the most recently constructed parser. Each entry is one
        // printed line; only the first starts with a localized prefix (MXTOOL_USAGE_3), and the
        // later lines are indented with spaces to align under it.
        USAGE = new String[] {
	        // Add format
	        myResBean.getString( "MXTOOL_USAGE_3" ) + COMMAND_NAME +
	        " -" + 'a' +
	        " -" + 'f' + myResBean.getString( "MXTOOL_USAGE_6" ),
	        // Modify format
	        "       " + COMMAND_NAME + " -" + 'm'
	        + " [-" + 'i' + "]"
	        + " -" + 'f' + myResBean.getString( "MXTOOL_USAGE_12" )
	        + " [-" + 'x' + " " + "force" + "]",
	        // Scan format
	        "       " + COMMAND_NAME + " -" + 's' +
	        " -" + 'f' + myResBean.getString( "MXTOOL_USAGE_19" ),
	        // Remove format
	        "       " + COMMAND_NAME + " -" + 'r' + " [ " +
	        "-" + 'f' + myResBean.getString( "MXTOOL_USAGE_24" ) + " | " +
	        "-" + 'c' + myResBean.getString( "MXTOOL_USAGE_27" ) + " | " +
	        "-" + 't' +  myResBean.getString( "MXTOOL_USAGE_30" ) + " ]"
	        + " [-" + 'x' + " " + "force" + "]",
	        // List format
	        "       " + COMMAND_NAME + " -" + 'l'
	        + " " + "d|f|n|t"
	        + " [-" + 'c' + myResBean.getString( "MXTOOL_USAGE_43" )
	        + " | " + "-" + 't' +  myResBean.getString( "MXTOOL_USAGE_46" ) + " ]",
	         // List format to return only instances of a specific configuration item
	        "       " + COMMAND_NAME + " -" + 'l'
	        + " " + "f"
	        + " ["
	        + "-" + 'b' + myResBean.getString( "MXTOOL_USAGE_52" )
	        + " [" + "-" + 'c' + myResBean.getString( "MXTOOL_USAGE_55" )
	        + " | " + "-" + 't' +  myResBean.getString( "MXTOOL_USAGE_58" ) + " ]",
	        "       " + COMMAND_NAME
        };
	}

    /**
     * Returns the name of the command for this parser.
     * <p>
     * @return the String "mxtool".
     */
	static String getCommand()
	{
        // Package-private so other classes in the parsers package can match a command name to this
        // parser without creating one.
        return COMMAND_NAME;
	}

	// From MxCLIParser
	/**
	 * @see MxCLIParser#getOptionString
	 */
	protected String getOptionString()
	{
	    // In getopt style, letters followed by ':' take an argument (c, f, b, l, t, x). a, m, r, s
	    // and i are bare flags. The leading "-:" characters come before the letters and are read
	    // by the GetOpt implementation rather than naming options. A letter added here also needs
	    // a case in parseOption, or it reaches the assert.
	    return GETOPT_OPTSTRING;
	}
	
	// From MxCLIParser
	/**
	 * @see MxCLIParser#getUsage
	 */
	public String[] getUsage()
	{
	    return USAGE;
    }
	
	// From MxCLIParser
	/**
	 * @see MxCLIParser#getOperationOptions
	 */
    public String getOperationOptions()
    {
	    // Shown to the user as the choice of operations; it must list the same letters that
	    // parseOption sends to parseOperationOption.
	    return OPERATION_OPTIONS;
    }
	
	// From MxCLIParser
	/**
	 * @see MxCLIParser#parseOption
	 */
	protected void parseOption()
	throws MxException
	{
	    // Each tracing method keeps its own name constant so enter and exit entries in the trace
	    // can be paired.
	    final String METHOD_NAME = "parseOption()";
	    DEBUG.enter( METHOD_NAME );

	    // Parse the specific option.
	    switch( myLastOption )
	    {
	        case 'a':
	        case 'm':
	        case 's':
	        case 'r':
	        case 'l':
	            // All five operation letters share one path; the base class decides how a second
	            // operation is treated and later calls createOperationExecutor with myLastOption
	            // still set to that letter.
	            parseOperationOption();
	            break;
	        case 't':
	        case 'c':
	        case 'f':
	        case 'i':
		    case 'b':
	        case 'x':
	            // -i carries no argument under GETOPT_OPTSTRING but is still routed here with the
	            // argument-bearing options, so the executor is told the flag was given.
	            parseOptionArgument();
	            break;

	        default:
	            // Only reachable for a letter accepted by GETOPT_OPTSTRING but missing from this
	            // switch; with assertions disabled such an option is silently ignored.
	            assert false;
    	}

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Processes the default executor if the default command is called.  The default
	 * executor is the MxToolListCLIExecutor.
	 *
	 * @see MxCLIParser#processDefaultCommand
	 */
	protected void processDefaultCommand()
	{
	    final String METHOD_NAME = "processDefaultCommand()";
	    DEBUG.enter( METHOD_NAME );

	    // Running mxtool with no operation behaves like "-l n", the names-only listing.
	    myCLIExecutor = new MxToolListCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	// From MxCLIParser
	/**
	 * @see MxCLIParser#createOperationExecutor
	 */
	protected void createOperationExecutor()
	throws MxException
	{
	    final String METHOD_NAME = "createOperationExecutor()";
	    DEBUG.enter( METHOD_NAME );

        // Create the specific command executor.
	    switch( myLastOption )
	    {
	        // myLastOption holds the operation letter here, not the most recent option of any
	        // kind; the 'l' branch depends on it because it reads that option's argument.
	        case 'a':
	            createAddExecutor();
	            break;
	        case 'm':
	            createModifyExecutor();
	            break;
	        case 's':
	            createScanExecutor();
	            break;
	        case 'r':
	            createRemoveExecutor();
	            break;
	        case 'l':
	            createListExecutor();
	            break;
	        default:
	            assert false;
	    }

	    DEBUG.exit( METHOD_NAME );
	}

    // From MxCLIParser
	/**
	 * @see MxCLIParser#parseNonOption
	 */
	protected void parseNonOption()
	throws MxException
	{
	    final String METHOD_NAME = "parseNonOption()";
	    DEBUG.enter( METHOD_NAME );

	    // Get the non-option argument
	    String argument = myGetOpt.getOptarg();
	    // Values after -c or -t (for example the pattern in "-c mXe*") may arrive as separate
	    // non-option tokens and are attached to the option that preceded them.
	    DEBUG.log( "Non-option found " + argument );

	    // If it is a type option.
        if( 't' == myLastOption )
        {
            // Use the CLI executor to store the non-option value.
            myCLIExecutor.assignArgumentValue( myLastOption, argument );
        }
        // If it is the configuration item option.
        else if( 'c' == myLastOption )
        {
            // Use the CLI executor to store the non-option value.
            myCLIExecutor.assignArgumentValue( myLastOption, argument );
        }
	    else
	    {
	        // A bare word after any other option, such as one following "-f file", is rejected
	        // instead of being dropped.
	        MxUnexpectedArgumentException e = new MxUnexpectedArgumentException( argument );
	        DEBUG.exception( e );
	        DEBUG.exit( METHOD_NAME );
	        throw e;
	    }

	    DEBUG.exit( METHOD_NAME );
	}


	//===========================================
	// Methods to create specific command executors
	//===========================================
	/**
	 * Creates the MxToolAddCLIExecutor
	 */
	private void createAddExecutor()
	{
	    final String METHOD_NAME = "createAddExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    myCLIExecutor = new MxToolAddCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the MxToolScanCLIExecutor
	 */
	private void createScanExecutor()
	{
	    final String METHOD_NAME = "createScanExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    myCLIExecutor = new MxToolScanCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the MxToolModifyCLIExecutor
	 */
	private void createModifyExecutor()
	{
	    final String METHOD_NAME = "createModifyExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    myCLIExecutor = new MxToolModifyCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the MxToolRemoveCLIExecutor
	 */
	private void createRemoveExecutor()
	{
	    final String METHOD_NAME = "createRemoveExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    myCLIExecutor = new MxToolRemoveCLIExecutor();

	    DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Creates the Mxtool List executor based on the option argument.
	 * <p>
	 * The -l option takes the following arguments:<br><br>
	 * <ul>
	 * <li><b>n</b>Display lists of configuration item names
	 * <li><b>t</b>Display a tabular listing of each configuration item's compound name, name and mxRecID
	 * <li><b>d</b>Display lists of fully detailed configuration items
	 * <li><b>f</b> Display lists of XML-formatted configuration items to be used directly by other MESM operations
	 * </ul>
	 * <p>
	 * @throws  MxInvalidArgumentException if the argument is not recognized
	 */
	private void createListExecutor()
	throws MxInvalidArgumentException
	{
	    final String METHOD_NAME = "createListExecutor()";
	    DEBUG.enter( METHOD_NAME );

	    // Get the list option argument.
	    String listArgument = myGetOpt.getOptarg();

	    // List names only
	    if( listArgument.equals( "n" ) )
	    {
	        myCLIExecutor = new MxToolListCLIExecutor();
	    }
	    else if( listArgument.equals( "d" ) )
	    {
	        myCLIExecutor = new MxToolListDetailCLIExecutor();
	    }
	    else if( listArgument.equals( "f" ) )
	    {
	        myCLIExecutor = new MxToolListXMLCLIExecutor();
	    }
        else if( listArgument.equals( "t" ) )
        {
            myCLIExecutor = new MxToolListTabularCLIExecutor();
        }
	    else
	    {
	        // The bad value is logged in quotes so empty or whitespace-only arguments show up in
	        // the trace.
	        DEBUG.log( "Unrecognized -" + 'l' + " option argument: \"" + listArgument + "\"" );
	        MxInvalidArgumentException e = new MxInvalidArgumentException( listArgument );
	        DEBUG.exception( e );
	        DEBUG.exit( METHOD_NAME );
	        throw e;
	    }

	    DEBUG.exit( METHOD_NAME );
	}
}
