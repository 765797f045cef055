package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxAgentConfigAddCLIExecutor;
import com.hp.mx.cli.executors.MxAgentConfigCheckCLIExecutor;
import com.hp.mx.cli.executors.MxAgentConfigGUICLIExecutor;
import com.hp.mx.cli.executors.MxAgentConfigListCLIExecutor;
import com.hp.mx.cli.executors.MxAgentConfigRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class handles the mxagentconfig command-line interface. It parses the arguments passed
 * in for the mxagentconfig command and generates the appropriate executor for the given
 * operation (e.g., add).
 *
 * @hpq.nodoc
 */
public class MxAgentConfigCLIParser extends MxCLIParser
{
  /** The name of this command. */
  public static final String COMMAND_NAME = "mxagentconfig";
  
  /** The name of the tracer for this class. */
  private static final String TRACER_NAME = "MxAgentConfigCLIParser";
  private final static MxTracer DEBUG = new MxTracer(MxAgentConfigCLIParser.class);

  /** The usage information for this command. */
  private String[] USAGE = null;

/** The ResourceBean used to obtain message strings. */
private MxResourceBean myResBean = null;

 /**
    * Construct the Unix-like command-line options. The "-" prefix makes Getopt return
    * non-option arguments as character 1; the ":" makes it return a ":" character for a
    * missing option argument.
     */
	private static final String GETOPT_OPTSTRING = "-:arcgf:u:p:o:s:n:";

    
  /**
   * Initialize the usage. This is called lazily from getUsage().
   */
    private void initializeUsage()
    {
    // The bundle is built from myLocale, so setLocale must be called before the first getUsage()
    // for the usage text to be localized; a later locale change does not rebuild the cached USAGE.
    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

// Each entry is one printed line. The first is the localized heading, and every following line is
// indented by seven spaces so that it lines up under that heading.
USAGE = new String[]
  {
    myResBean.getString("MXAGENTCONFIG_USAGE_USAGE"),
    
    // agentconfig -c [-n hostname] -u username
    
    "       " + COMMAND_NAME + "  -c [-n " +
    myResBean.getString("MXAGENTCONFIG_USAGE_HOSTNAME") + 
    "] -" + 'u' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERNAME"),
    
    "       " + COMMAND_NAME + "  -r [-n " +
    myResBean.getString("MXAGENTCONFIG_USAGE_HOSTNAME") + 
    "]",
    
    // agentconfig -a [-n hostname] -u username [-o usertype|hosttype] 
    
    "       " + COMMAND_NAME + "  -a [-n " +
    myResBean.getString("MXAGENTCONFIG_USAGE_HOSTNAME") +
    "] -" + 'u' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERNAME") + 
    " [-" + 'o' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERTYPE") + 
    "|" + myResBean.getString("MXAGENTCONFIG_USAGE_HOSTTYPE") + 
    "]",
    
    // agentconfig -a [-n hostname] -u username [-o usertype|hosttype] [-p password]

    "       " + COMMAND_NAME + "  -a [-n " +
    myResBean.getString("MXAGENTCONFIG_USAGE_HOSTNAME") +
    "] -" + 'u' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERNAME") + 
    " [-" + 'o' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERTYPE") + 
    "|" + myResBean.getString("MXAGENTCONFIG_USAGE_HOSTTYPE") + 
	"]" + " [-" + 'p' +
	" " + myResBean.getString("MXAGENTCONFIG_USAGE_PASSWORD") + "]",

    // agentconfig -a [-n hostname] -u username [-o usertype|hosttype] [-f filespec]

    "       " + COMMAND_NAME + "  -a [-n " +
    myResBean.getString("MXAGENTCONFIG_USAGE_HOSTNAME") +
    "] -" + 'u' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERNAME") + 
    " [-" + 'o' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERTYPE") + 
    "|" + myResBean.getString("MXAGENTCONFIG_USAGE_HOSTTYPE") + 
	"]" + " [-" + 'f' +
	" " + myResBean.getString("MXAGENTCONFIG_USAGE_FILESPEC") + "]",

    // agentconfig -a [-n hostname] -u username [-o usertype|hosttype] [-s password]

    "       " + COMMAND_NAME + "  -a [-n " +
    myResBean.getString("MXAGENTCONFIG_USAGE_HOSTNAME") +
    "] -" + 'u' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERNAME") + 
    " [-" + 'o' + 
    " " + myResBean.getString("MXAGENTCONFIG_USAGE_USERTYPE") + 
    "|" + myResBean.getString("MXAGENTCONFIG_USAGE_HOSTTYPE") + 
	"]" + " [-" + 's' +
	" " + myResBean.getString("MXAGENTCONFIG_USAGE_PASSWORD") + "]",
  };

    } // initializeUsage()
    
  
	/**
	 * The string with the available operation options.
	 */
	private static final String OPERATION_OPTIONS =
		(new StringBuilder(1+3+1+3+1)
		.append('a')
            .append(" | ")
		.append('c')
            .append(" | ")
		.append('r')
	).toString();

	/**
	 * Constructs a new MxAgentConfigCLIParser object.
	 *
     * @param	argumentList	the list of command-line arguments.
     */
	public MxAgentConfigCLIParser(String[] argumentList)
	{
		super(argumentList);
	}

	/**
	 * Gets the command for this parser.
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
    // Built on first use rather than in the constructor. That way a locale set after construction
    // through setLocale still applies to the usage text.
    if (USAGE == null)
      initializeUsage();
    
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
	 * Parse the current option, as stored in myLastOption by Getopt.
	 *
	 * @throws	MxException		for parsing errors.
	 */
	protected void parseOption()	throws MxException
	{
		final String METHOD_NAME = "parseOption()";
		DEBUG.enter(METHOD_NAME);

		switch (myLastOption)
		{
			// 'F' is absent from GETOPT_OPTSTRING, so Getopt reports it as '?' and this case is
			// never reached through parseCommandLine. It records a flag value of "true" rather
			// than an option argument.
			case 'F':
			{
				myCLIExecutor.assignArgumentValue(myLastOption, "true");
				break;
			}
			case 'f':
			{
                // Like every option-argument case, this expects an operation option to have
                // already created myCLIExecutor. Otherwise parseOptionArgument reports a missing
                // operation option.
                parseOptionArgument();
				break;
			}
			case 'a':
			case 'c':
				// 'l' is absent from GETOPT_OPTSTRING, so Getopt rejects it as '?' before it gets
				// here. It stays listed so that the operation dispatch matches
				// createOperationExecutor.
				case 'g':
			case 'l':
			case 'r':
			{
				 // Only the first operation option creates the executor. A second one such as "-a
				 // -r" is rejected in parseOperationOption.
				 parseOperationOption();
				 break;
			}
			case 'u':
			case 'p':
			case 'o':
			case 's':
			case 'n':
			{
                parseOptionArgument();
				break;
			}
			default:
			{
				// Only characters declared in GETOPT_OPTSTRING reach this switch. The base class
				// handles 1, ':' and '?' itself.
				assert false;
				break;
			}
		} // switch (myLastOption)

		DEBUG.exit(METHOD_NAME);
		
		return;
	} // parseOption()

    
    /**
     * Processes the default command "mxagentconfig" with no additional arguments. In this
     * case, we want to produce the GUI.
     */
    protected void processDefaultCommand()
    {
        // Create the default GUI executor.
        createGUIExecutor();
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
		final String METHOD_NAME = "createOperationExecutor()";
		DEBUG.enter(METHOD_NAME);
		
		// myLastOption still holds the operation character that parseOperationOption was called
		// for, because the executor is created during that same option.
		switch (myLastOption)
		{
			case 'a':
			{
				createAddExecutor();
				break;
			}
			case 'c':
			{
                createCheckExecutor();
				break;
			}
			case 'r':
			{
				createRemoveExecutor();
				break;
			}
			case 'g':		// not listed in the usage
			{
                createGUIExecutor();
				break;
			}
			case 'l':		// not listed in the usage
			{
                createListExecutor();
				break;
			}
			default:
			{
				assert false;
				break;
			}
		} // switch (myLastOption)
		
		DEBUG.exit(METHOD_NAME);
		
		return;
	} // createOperationExecutor()

	/**
	 * Parse a non-option from the command line. This parser doesn't support non-options,
	 * so it always throws an exception.
	 *
	 * @throws	MxException	always, as an MxInvalidArgumentException for the argument.
	 */
	protected void parseNonOption()	throws MxException
	{
   String argument;
   MxInvalidArgumentException iae;
   
   // With the "-" optstring prefix, Getopt hands a non-option word back as the optarg of
   // pseudo-option 1. Any stray word, such as a user name given without "-u", therefore ends
   // parsing here.
   argument = myGetOpt.getOptarg();
	 iae = new MxInvalidArgumentException(argument);
   
   throw iae;
	}

	/**
	 * Create the add executor.
	 *
 	 * @throws	MxException	if there is a problem creating the executor.
	 */
	private void createAddExecutor()	throws MxException
	{
		// Only the executor type is chosen here. Each following option value is passed to this
		// instance through assignArgumentValue.
		myCLIExecutor = new MxAgentConfigAddCLIExecutor();
    return;
	}

	/**
	 * Create the remove executor.
	 *
	 */
	private void createRemoveExecutor()
	{
		myCLIExecutor = new MxAgentConfigRemoveCLIExecutor();
	}

	/**
	 * Create the check executor.
	 *
 	 * @throws	MxException	if there is a problem creating the executor.
	 */
	private void createCheckExecutor()	throws MxException
	{
		myCLIExecutor = new MxAgentConfigCheckCLIExecutor();
	}

	/**
	 * Create the list executor.
	 *
	 */
	private void createListExecutor()
	{
		myCLIExecutor = new MxAgentConfigListCLIExecutor();
	}
	
	/**
	 * Create the GUI executor.
	 */
	private void createGUIExecutor()
	{
		myCLIExecutor = new MxAgentConfigGUICLIExecutor();
	}

} // class MxAgentConfigCLIParser
