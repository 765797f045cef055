package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxAuthAddCLIExecutor;
import com.hp.mx.cli.executors.MxAuthListCLIExecutor;
import com.hp.mx.cli.executors.MxAuthListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxAuthListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxAuthRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class represents the CLI for the mxauth command.
 *
 * @hpq.nodoc
 */
public class MxAuthCLIParser	extends MxCLIParser
{
	/** The name of this command. */
	public static final String COMMAND_NAME = "mxauth";
  
  /** The name of the tracer for this class. */
  private static final String TRACER_NAME = "MxAuthCLIParser";
  private final static MxTracer DEBUG = new MxTracer(MxAuthCLIParser.class);
  
  /** The ResourceBean used to obtain message strings. */
  private MxResourceBean myResBean = null;

	/** The usage string. */
	private static String[] USAGE = new String[0];
    
	/**
	 * Construct the Unix-like command-line options. The "-" prefix makes Getopt return
	 * non-option arguments as character 1; the ":" makes it return a ":" character for a
	 * missing option argument.
     */
	private static final String GETOPT_OPTSTRING = "-:arf:b:u:R:n:g:l:";

	/** The available operation options. */
	private static final String OPERATION_OPTIONS = "a | r | l";

	/**
	 * Constructs a new MxAuthCLIParser object.
   *
	 * @param	argumentList		the list of command-line arguments.
 	 */
	public MxAuthCLIParser(String[] argumentList)
	{
		// The base constructor must run first, because it stores the argument list.
		super(argumentList);
    
      // Create a resource bean for later. 
    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

	// USAGE is static, so each new parser replaces the shared array with text from its own
	// resource bean. getUsage returns the array from whichever parser was built most recently.
	USAGE = new String[]
	{
        myResBean.getString("MXAUTH_USAGE_3") + COMMAND_NAME + " -" +
        'a' + "|" + 'r' +
        " -" + 'u' + myResBean.getString("MXAUTH_USAGE_7") + " -" +
        'R' + myResBean.getString("MXAUTH_USAGE_9") +
        " -" + 'n' + myResBean.getString("MXAUTH_USAGE_11"),

		"       mxauth -a|r -u" + myResBean.getString("MXAUTH_USAGE_16") + " -" +
        'R' + myResBean.getString("MXAUTH_USAGE_18") + " -" +
        'g' + myResBean.getString("MXAUTH_USAGE_20"),

		"       mxauth -a|r -f" + myResBean.getString("MXAUTH_USAGE_25"),

		"       mxauth -l t",

		"       mxauth -l f [-b" + myResBean.getString("MXAUTH_USAGE_33")
	};
	}

  /**
	 * Returns the command name.
	 *
     * @return	the command name.
	 */
    static String getCommand()
    {
    	return COMMAND_NAME;
    }
  
	/**
	 * Gets the option string for this parser.
	 *
	 * @return	the option string.
	 */
	protected String getOptionString()
	{
		return GETOPT_OPTSTRING;
	}
    
    /**
     * Gets the usage string for this parser.
     *
     * @return	the usage string.
     */
    public String[] getUsage()
    {
        return USAGE;
    }
    
	/**
	 * Gets the string of operation options for this parser.
	 *
	 * @return	the operation options as a string.
	 */
	public String getOperationOptions()
	{
		return OPERATION_OPTIONS;		
	}
	
	/**
	 * Parse each option as we encounter it.
	 *
	 * @throws	MxException		for parsing errors.
	 */
	protected void parseOption()	throws MxException
	{
		final String METHOD_NAME = "parseOption()";
		DEBUG.enter(METHOD_NAME);

		switch (myLastOption)
		{
			case 'a':
			case 'r':
			// 'l' is both an operation and an option that takes an argument ("l:"). Its argument,
			// "t" or "f", is read later by createListExecutor during this same call.
			case 'l':
			{
				parseOperationOption();
				break;
			}
			case 'f':
			// 'b' is declared in the optstring but has no case in createOperationExecutor, so it
			// only supplies a value to the list executor already chosen. If it comes before any
			// operation option, parseOptionArgument reports a missing operation.
			case 'b':
			case 'u':
			case 'R':
			case 'n':
			case 'g':
			{
                parseOptionArgument();
				break;
			}
			default:
			{
				assert false;
				break;
			}
		} // switch (myLastOption)

		DEBUG.exit(METHOD_NAME);
	} // parseOption()
    
    /**
     * Process the default mxauth command -- i.e., "mxauth" with no other arguments.
     */
    protected void processDefaultCommand() 
    {
		final String METHOD_NAME = "processDefaultCommand";
		DEBUG.enter(METHOD_NAME);
        
        // A bare "mxauth" lists entries with the plain list executor, which differs from both the
        // tabular and the XML variant selected by "-l".
        myCLIExecutor = new MxAuthListCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
    }
	
	
	/**
	 * Created the appropriate operation executor. The executor is set based on the
	 * operation option that was selected.
	 *
	 * @throws	MxException		if there is an error creating the executor.
	 */
	protected void createOperationExecutor()
		throws MxException
	{
		final String METHOD_NAME = "createOperationExecutor";
		DEBUG.enter(METHOD_NAME);
		
		switch (myLastOption)
		{
			case 'a':
			{
				createAddExecutor();
				break;
			}
			case 'l':
			{
				createListExecutor();
				break;
			}
			case 'r':
			{
				createRemoveExecutor();
				break;
			}
			default:
			{
				assert false;
				break;
			}
		} // switch (myLastOption)
		
		DEBUG.exit(METHOD_NAME);
	} // createOperationExecutor()

	/**
	 * This method is called when the command line parser encounters a command line argument
	 * that isn't an option or an option argument, and it isn't the operation option, either.
	 *
	 * @throws	MxUnexpectedArgumentException		because there are no non-option arguments for 'mxauth'.
	 */
	protected void parseNonOption()
      throws	MxUnexpectedArgumentException
	{
		final String METHOD_NAME = "parseNonOption";
		DEBUG.enter(METHOD_NAME);
		
		// The stray word comes back as the optarg of pseudo-option 1. The exception carries it so
		// that the message can show the user what was not understood.
		String argument = myGetOpt.getOptarg();
		MxUnexpectedArgumentException iae = new MxUnexpectedArgumentException(argument);
		DEBUG.exception(iae);
		DEBUG.exit(METHOD_NAME);
        
		throw iae;
	} // parseNonOption()

	/**
	 * Create the add executor.
	 */
	private void createAddExecutor()
	{
		final String METHOD_NAME = "createAddExecutor()";
		DEBUG.enter(METHOD_NAME);

		myCLIExecutor = new MxAuthAddCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
	} // createAddExecutor()

	/**
	 * Create the remove executor.
	 */
	private void createRemoveExecutor()
	{
		final String METHOD_NAME = "createRemoveExecutor()";
		DEBUG.enter(METHOD_NAME);

		myCLIExecutor = new MxAuthRemoveCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
	} // createRemoveExecutor()

	/**
	 * Create the list executor: tabular for "t", XML for "f".
	 *
	 * @throws MxInvalidArgumentException	if the -l argument isn't t or f.
	 */
	private void createListExecutor()
		throws MxInvalidArgumentException
	{
		final String METHOD_NAME = "createListExecutor()";
		DEBUG.enter(METHOD_NAME);

		// Getopt has already made sure that "l:" has an argument. A missing one arrives as ':' and
		// is rejected in the base class, so listArgument is not null here.
		final String listArgument = myGetOpt.getOptarg();

            // The match is exact and case-sensitive. "T", "tab" or "xml" all fall through to the
            // invalid-argument error.
            if (listArgument.equals("t"))
            {
            myCLIExecutor = new MxAuthListTabularCLIExecutor();
            }
                else if (listArgument.equals("f"))	{
			myCLIExecutor = new MxAuthListXMLCLIExecutor();
            }
		else
		{
			DEBUG.log("Unrecognized -l option argument: \"" + listArgument + "\"");
			MxInvalidArgumentException iae = new MxInvalidArgumentException(listArgument);
			DEBUG.exception(iae);
			DEBUG.exit(METHOD_NAME);
			throw iae;
		}
		
		DEBUG.exit(METHOD_NAME);
	} // createListExecutor();
    
} // MxAuthCLIParser
