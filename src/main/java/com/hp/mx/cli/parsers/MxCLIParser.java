package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.executors.MxCLIExecutor;
import com.hp.mx.cli.utilities.MxCLIOptions;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import gnu.getopt.Getopt;

import java.util.Locale;

/**
 * This class is the base class for all CLI parsers. The command-line arguments, with the
 * command keyword first, are passed to the constructor of the parser; subclasses must pass
 * them up to this class's constructor.
 *
 * @hpq.nodoc
 */
public abstract class MxCLIParser
	implements MxCLIOptions
{
  /** The name of the tracer for this class. */
  private static final String TRACER_NAME = "MxCLIParser";
  /**
   * The optstring passed to Getopt comes from the subclass. Its leading "-" and ":" are what make
   * the cases 1 and ':' in parseCommandLine reachable.
   */
  private final static MxTracer DEBUG = new MxTracer(MxCLIParser.class);

	/** The parser for this command. */
	protected Getopt myGetOpt;
	
	/** The executor to use. */
	protected MxCLIExecutor myCLIExecutor;
	
	/** The last option we parsed. */
	protected int myLastOption;
	
	/** The current working directory to use for relative pathnames. */
	protected String myCurrentWorkingDirectory;

	/** The command we are trying to invoke. */
	private final String myCommandKeyword;
	
	/** The list of command-line arguments we're trying to process. */
	private final String[] myArgumentList;
  
	/** The locale used for message strings. */
	protected Locale myLocale = new Locale("");

    /**
     * Constructor. The first argument is taken as the command keyword.
     *
     * @param	argumentList	the list of command-line arguments.
     */
    public MxCLIParser(String[] argumentList)
    {
        final String METHOD_NAME = "MxCLIParser(String[])";
  	  DEBUG.enter(METHOD_NAME);

        // These checks are asserts only. With assertions disabled, an empty array fails with an
        // index exception on the next line, and a null array fails later in parse().
        assert(null != argumentList);
        assert (argumentList.length > 0);

		myCommandKeyword = argumentList[0];
		myArgumentList = argumentList;

  	  DEBUG.exit(METHOD_NAME);
    } // MxCLIParser(String)

	/**
	 * Gets the command keyword we were passed when constructing this object.
	 *
     * @return	the command associated with this parser.
	 */
	protected String getCommandKeyword()
	{
		return myCommandKeyword;
	}


	/**
	 * Parse the command-line arguments and return the appropriate executor.
	 *
	 * @return	the executor for the requested operation.
	 * @throws	MxException	for any errors parsing the command line.
	 */	
	public final MxCLIExecutor parse()
		throws MxException
	{
		final String METHOD_NAME = "parse()";

  	  DEBUG.enter(METHOD_NAME);
		
        // These are the specific cli options passed.
        for (int i = 0; i < myArgumentList.length; i++)
        DEBUG.log("args[" + i + "]: " + myArgumentList[i]);

    	// length is 1 if no additional arguments specified.
        if (1 == myArgumentList.length)
        {
            processDefaultCommand();
        }
        else
        {
            parseCommandLine();
        }
        
  	  	DEBUG.exit(METHOD_NAME);

        // This can be null only if a subclass's processDefaultCommand leaves it unset.
        // parseCommandLine always either sets it or throws.
        return myCLIExecutor;
	} // parse()
	
	/**
	 * Sets the current working directory to use. This default operation appends a file
	 * separator if the current working directory doesn't already end in one. We assume
	 * that forward slashes ('/') are Unix style; backward slashes ('\') means Dos.
	 */	
	public void setCurrentWorkingDirectory(String cwd)
	{
		// A null directory is kept as null, which executors read as meaning default file-based
		// resources. A directory that already ends in a separator is left unchanged. For example,
		// "C:\\tmp" becomes "C:\\tmp\\", while "/a/b" becomes "/a/b/".
		if ((null == cwd) || (cwd.endsWith("/")) || (cwd.endsWith("\\")))
			myCurrentWorkingDirectory = cwd;
		else
		{
			// A path containing any '/' is treated as Unix style. Mixed paths such as "C:\\a/b"
			// therefore get '/' appended.
			final char PATH_SEPARATOR = (cwd.indexOf('/') >= 0) ? '/' : '\\';
			final StringBuffer sb = new StringBuffer(cwd);
			sb.append(PATH_SEPARATOR);
			myCurrentWorkingDirectory = sb.toString();
		}
	} // setCurrentWorkingDirectory()
    
	/**
	 * Parse the command-line with GetOpt and extract the options, then do the right thing.
	 *
	 * @throws	MxException	for any errors parsing the command line.
	 */
	private void parseCommandLine()
		throws MxException
	{
		final String METHOD_NAME = "parseCommandLine(String[])";
		DEBUG.enter(METHOD_NAME);

		// Use the GNU cli option parsing as close to posixly correct as possible.
		System.getProperties().put("gnu.posixly_correct", "Y"); 
	
		myGetOpt = new Getopt(getCommandKeyword(), myArgumentList, getOptionString());
		myGetOpt.setOpterr(false); // We'll print our own msgs
	
		// The first token is the command keyword itself, so skip it.
		int c = myGetOpt.getopt();
	
		while ((c = myGetOpt.getopt()) != -1)
		{
			DEBUG.log("GetOpt extracted this token: " + (char)c);
	
			// A non-option argument (1) doesn't replace the last option.
			if ( c != 1 )
				myLastOption = c;
	
			switch (c)
			{
				case 1:
				{
					parseNonOption();
					break;
				}
				// This case is reached only because the optstring begins with ":" after "-".
				// Without that prefix, a missing option argument would also be reported as '?'.
				case ':':
				{
					// getOptopt() returns the character which caused the exception.
					char invalidOption = (char)myGetOpt.getOptopt();
					String badOptionString = String.valueOf(invalidOption);
					DEBUG.log("Missing argument for " + badOptionString);
					
					// Create the appropriate exception, log it, and throw it up the chain.
					MxMissingOptionValueException iove = new MxMissingOptionValueException(badOptionString);
					DEBUG.exception(iove);
					DEBUG.exit(METHOD_NAME);
				
					throw iove;
				}
				case '?':
				{
					// getOptopt() returns the character which caused the exception.
					char invalidOption = (char)myGetOpt.getOptopt();
					String badOptionString = String.valueOf(invalidOption);
					DEBUG.log("Invalid option " + badOptionString);
					
					// Create the appropriate exception, log it, and throw it up the chain.
					MxInvalidOptionException iove = new MxInvalidOptionException(badOptionString);
					DEBUG.exception(iove);
					DEBUG.exit(METHOD_NAME);
				
					throw iove;
				}
				default:
				{
					parseOption();
					break;
				}
			} // switch (c)
		} // while ((c = myGetOpt.getopt()) != -1)
	
		// Get GetOpt's index into the myArgumentList array. If we didn't reach the end of
		// the command line, then something went wrong.
		int index = myGetOpt.getOptind();
		DEBUG.log("Getopt index = " + index);
	
		// When every argument was consumed, optind equals the array length. A smaller value means
		// Getopt stopped early and the remaining words are still unprocessed.
		if (index != myArgumentList.length)
		{
			DEBUG.log("Parsing was interrupted.");
			DEBUG.log("Last non option was : " + myArgumentList[index]);
			
			// A command parser and its subclasses should know what to do.
			processInterrupt(myArgumentList, index);
		}
	
		// Validate the options and arguments. Throw an exception if necessary.
		validate();
	
		DEBUG.exit(METHOD_NAME);
	
		return;
	} // parseCommandLine()
    
	/**
	 * Process the operation option that was encountered. For all mx* commands, this is just
	 * a character, such as a, c, r or l.
	 *
	 * @throws	MxException		if there is an error creating the executor.
	 */
	protected final void parseOperationOption()
		throws MxException
	{
		final String METHOD_NAME = "parseOperationOption()";
		DEBUG.enter(METHOD_NAME);

		if (null == myCLIExecutor)
		{
			// The subclass switches on myLastOption, which parseCommandLine has already set to
			// this operation character.
			createOperationExecutor();
			
			// Set the current working directory for the executor. If this is null, we'll
			// just be using default file-based resources.
			myCLIExecutor.setCurrentWorkingDirectory(myCurrentWorkingDirectory);
	
			DEBUG.log("Created executor: " + myCLIExecutor.getClass().getName());
	
			DEBUG.exit(METHOD_NAME);	
		}
		else
		{
			// Only one operation is allowed per command line. A second operation option, or a
			// repeated one, is rejected here.
			MxUnexpectedOptionException uoe = new MxUnexpectedOptionException((char)myLastOption);
			DEBUG.exception(uoe);
			DEBUG.exit(METHOD_NAME);
			
			throw uoe;
		}
	} // parseOperationOption()

    /**
     * Processes the default command "mx*" with no additional arguments. Each command
     * has defaults for this, so the relevant CLI must override this method.
     *
     * @throws	MxException		if there is an error creating the executor.
     */
    protected abstract void processDefaultCommand()
		throws MxException;
    
	/**
	 * Gets the option string for this parser.
	 *
	 * @return	the option string.
	 */
	protected abstract String getOptionString();


	/**
	 * Parse the current option, as stored in myLastOption by Getopt.
	 *
	 * @throws	MxException		for parsing errors.
	 */
	protected abstract void parseOption()	throws MxException;
	
	/**
	 * Parse a non-option from the command line. Sub-classes must implement; if one of
	 * the options doesn't take a command-line option (e.g., it's a boolean), then it'll
	 * create a non-option and therefore end up here. It's certainly possible that the
	 * parser won't support "non-options," so to speak, and may throw an exception if
	 * such an occurrence takes place.
	 *
	 * @throws	MxException	if there is a problem creating the appropriate message and
	 *						exception.
	 */
	protected abstract void parseNonOption()	throws MxException;

	/**
	 * Returns the string of operation options for this parser.
	 *
	 * @return	a string that is appended to a help message, alerting users to the
	 *			operation options that are expected.
	 */
	protected abstract String getOperationOptions();
	
    /**
	 * Creates the appropriate operation executor. The executor is set based on the
	 * operation option that was selected.
	 *
	 * @throws	MxException		if there is an error creating the executor.
     *
     * @see #parseOperationOption()
	 */
	protected abstract void createOperationExecutor()
		throws MxException;
	
	/**
	 * This method is for those rare cases where the GetOpt parse gets interrupted for some
	 * reason.
     *
     * @param   args    A string array containing the arguments passed to the command line.
     *
     * @param   index   The index where the parsing was interrupted in the arg array.
	 *
	 * @throws	MxException		for parsing errors.
     *
     * @see #parseCommandLine()
	 */
	protected void processInterrupt(String[] args, int index)
		throws MxException
	{
		final String METHOD_NAME = "processInterrupt()";
		DEBUG.enter(METHOD_NAME);

		try
		{
			// Assign each remaining argument to the last option.
			for (int i = index; i < args.length; i++)
			{
				String arg = args[i];
				
				// Every remaining word is assigned to the most recent option, so "-u a b" gives
				// "-u" two values in turn. If no operation option came first, the executor is null
				// and the resulting NullPointerException is reported as a missing operation.
				myCLIExecutor.assignArgumentValue(myLastOption, arg);
			}	
		}
		catch (java.lang.NullPointerException npe)
		{
			MxMissingOptionException miove = new MxMissingOptionException(getOperationOptions());
			DEBUG.exception(miove);
			DEBUG.exit(METHOD_NAME);
			throw miove;
		}	

		DEBUG.exit(METHOD_NAME);
		return;
	} // processInterrupt()
    
	/**
	 * Validates the operation, making sure all of its necessary arguments are set.
	 *
	 * @throws	MxException		if the operation is missing or invalid.
     *
     * @see #parseCommandLine()
	 */
	protected void validate()
		throws MxException
	{
		final String METHOD_NAME = "validate()";
		DEBUG.enter(METHOD_NAME);

		try
		{
			// A null executor means that options were given but none of them named an operation,
			// such as "mxauth -u x". This is reported as a missing operation option that lists the
			// valid choices.
			myCLIExecutor.validate();
		}
		catch (java.lang.NullPointerException npe)
		{
			MxMissingOptionException miove = new MxMissingOptionException(getOperationOptions());
			DEBUG.exception(miove);
			DEBUG.exit(METHOD_NAME);
			throw miove;
		}	

		DEBUG.exit(METHOD_NAME);
		return;
	} // validate()

	/**
	 * Parses the option arguments. Note that this method obtains the relevant option
	 * argument for the last option, and then tells the executor to assign that value.
     *
     * @see #parseCommandLine()
	 * 
	 * @throws	MxException		for parsing errors.
	 */
	protected void parseOptionArgument()
		throws MxException
	{
		final String METHOD_NAME = "parseOptionArgument()";
		DEBUG.enter(METHOD_NAME);

		try
		{
			// A NullPointerException raised inside the executor's assignArgumentValue is also
			// caught below, and it too is reported as a missing operation option.
			String argument = myGetOpt.getOptarg();
			
			myCLIExecutor.assignArgumentValue(myLastOption, argument);
		}
		catch (java.lang.NullPointerException npe)
		{
			MxMissingOptionException miove = new MxMissingOptionException(getOperationOptions());
			DEBUG.exception(miove);
			DEBUG.exit(METHOD_NAME);
			throw miove;
		}	

		DEBUG.exit(METHOD_NAME);
		 return;
	}
 
	/**
	 * Returns a string representation of the usage for this parser.
	 *
	 * @return	the command usage.
	 */
	public abstract String[] getUsage();

    /**
     * Sets the locale for this parser.
     *
     * @param locale    The java.util.Locale for this parser.
     */
    public void setLocale(Locale locale)
    {
        myLocale = locale;
    } // setLocale()

} // MxCLIParser
