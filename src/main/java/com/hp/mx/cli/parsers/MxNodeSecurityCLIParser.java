package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxNodeSecurityAddCLIExecutor;
import com.hp.mx.cli.executors.MxNodeSecurityListCLIExecutor;
import com.hp.mx.cli.executors.MxNodeSecurityRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * <code>MxNodeSecurityCLIParser</code> handles the parsing of the 
 * command-line interface (CLI) for the mxnodesecurity command.
 */
public class MxNodeSecurityCLIParser extends MxCLIParser {

	/** The Node Credential CLI command name. */
	public static final String COMMAND_NAME = "mxnodesecurity";  
	
	//  debug tracer
	private static final String TRACER_NAME	= "MxNodeSecurityCLIParser";
	/**
	 * Tracer keyed by class; TRACER_NAME is not passed to it.
	 */
	private static final MxTracer DEBUG	= new MxTracer(MxNodeSecurityCLIParser.class);

	// CLI Usage Messages  
	private String[] USAGE	= null;        

	/**
	 * This method is used to initialize the CLI usage strings. It was written so that
	 * the usage strings could be retrieved from localized strings.
	 */
	private void initializeUsage() {
		MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		// ... get proper (locale sensitive) usage messages from resource bundle
		USAGE	= new String[] 
			{
				// required option form
				myResBean.getString("MXNODESECURITY_USAGE"),
				
			    // Various Usage forms
				"       " + COMMAND_NAME + " -" + 'a' + " -" +
					'p' + " " + myResBean.getString("MXNODESECURITY_PROTOCOL") +
					" -" + 'c' + " " + myResBean.getString("MXNODESECURITY_USERNAME") + ":" +
					myResBean.getString("MXNODESECURITY_PASSWORD") + " -" + 'n' + " " +
					myResBean.getString("MXNODESECURITY_NODENAME") + " (Add credential for specified node)",
					
				"       " + COMMAND_NAME + " -" + 'a' + " -" +
					'p' + " " + myResBean.getString("MXNODESECURITY_PROTOCOL") +
					" -" + 'c' + " " + myResBean.getString("MXNODESECURITY_USERNAME") + ":" +
					myResBean.getString("MXNODESECURITY_PASSWORD") + " [-" + 'n' + " " +
					myResBean.getString("MXNODESECURITY_NODENAME") + "] (Add default credential that applies to all nodes)",
				
				"       " + COMMAND_NAME + " -" + 'a' + " -" +
					'p' + " " + "wbem" + " -" + 'c' + " " +
					"cert" + " -" + 'n' + " " + myResBean.getString("MXNODESECURITY_NODENAME") +
					" (Add a wbem cert-based credential, using default certificate)",
				"       " + COMMAND_NAME + " -" + 'a' + " -" +
					'f' + " " + myResBean.getString("MXNODESECURITY_FILESPEC") +
					" (Add credentials listed in external XML file)",				
					
				"       " + COMMAND_NAME + " -" + 'r' + " -" +
					'p' + " " + myResBean.getString("MXNODESECURITY_PROTOCOL") +
					" -" + 'n' + " " + myResBean.getString("MXNODESECURITY_NODENAME") +
					" (Remove credential of specified protocol for specified node)",
					
				"       " + COMMAND_NAME + " -" + 'r' + " -" +
					'p' + " " + myResBean.getString("MXNODESECURITY_PROTOCOL") +
					" (Remove all credentials of specified protocol)",
					
				"       " + COMMAND_NAME + " -" + 'r' + " -" +
					'f' + " " + myResBean.getString("MXNODESECURITY_FILESPEC") +
					" (Remove credentials listed in external XML file)", 
				
				"       " + COMMAND_NAME + " -" + 'l' + " [-" + 'p' + " " + myResBean.getString("MXNODESECURITY_PROTOCOL") +
					"] [-" + 'n' + " " + myResBean.getString("MXNODESECURITY_NODENAME") +
					"] (List credentials)",
			};
	}

	// ... mxnodesecurity CLI command line options (ala getopt).
	private final static String	GETOPT_OPTSTRING =
		"-" + ":" + 'a' +  'r' + 'l' + 'y' + 
		":" + 'w' + ":" + 'p' + ":" + 'n' + 
		":" + 'c' + ":" + 'f' + ":" ;
			
	/**
	 * Must match the letters sent to parseOperationOption below.
	 */
	private final static String OPERATION_OPTIONS =
		'a' + " | " + 'r' + " | " + 'l';
	
    // ... placeholder for storing the username portion of the credential
    public static final char myOPTION_USERNAME = 'y';
    // ... placeholder for storing the password portion of the credential
    public static final char myOPTION_PASSWORD = 'w';        

	/**
	 * This constructor simply passes its argument list to the parent class.
	 * The usage strings are initialized on first use.
	 */
	public MxNodeSecurityCLIParser(String[] argumentList) {
		super(argumentList);
	}

	/** Returns the Node Credential CLI command name */
	static String getCommand() {
		return COMMAND_NAME;
	}

	/** Returns the command line argument option string. */
	protected String getOptionString() {
		return GETOPT_OPTSTRING;
	}

	/** Returns the correct usage for this CLI command. */
	public String[] getUsage() {
        // Not thread-safe lazy init; two callers may each build the array, with equal content.
        if (USAGE == null) {
        	// ... initialize the usage strings
        	initializeUsage();
        }
		return USAGE;
	}

	/** Returns the operation(s) supported by this command. */
	public String getOperationOptions() {
		return OPERATION_OPTIONS;
	}

	/**
	 * Handles options on the commmand line most recently returned by the
	 * {@link #nextOption nextOption} method.
	 */
	protected void parseOption() throws MxException {
		final String METHOD_NAME = "parseOption()";		
		DEBUG.enter(METHOD_NAME);
		
		// Every non-operation option only stores its value; which combinations are valid is left
		// to the executor.
		switch(myLastOption) {
			
			case 'a':
			case 'r':
			case 'l':
				parseOperationOption();
			    break;
			    
			// handle the case where the option argument(s) may be specified
			// by the -c option. 
			case 'c':
			    parseOptionArgument();
			    break;
			    
			case 'y':
			    parseOptionArgument();
			    break;
			    
			case 'w':
			    parseOptionArgument();
			    break;
			    
			case 'p':
			case 'n':
			case 'f':
			    // the -p, -n, and -f options take one argument each.
			    parseOptionArgument();
			    break;

			default:
				// ... this should never occur because getopt() only
				// accepts defined options
				assert false;
				break;
		}
		
		DEBUG.exit(METHOD_NAME);		
		return;
	}

	/**
	 * Handles the default 'mxnodesecurity' command (no operation option),
	 * which is not allowed: an operation option is required.
	 */
	protected void processDefaultCommand() throws MxException {
		final String METHOD_NAME = "processDefaultCommand()";
		DEBUG.enter(METHOD_NAME);

		MxMissingOptionException e1 = 
		    new MxMissingOptionException(getOperationOptions());
		DEBUG.exception(e1);
		DEBUG.exit(METHOD_NAME);        
		throw e1;
	}

	/** Instantiates the correct <code>MxCLIExector</code>. */
	protected void createOperationExecutor() throws MxException {
		final String METHOD_NAME = "createOperationExecutor()";
		DEBUG.enter(METHOD_NAME);
		
		switch (myLastOption) {
		
			case 'a':
				createAddExecutor();
				break;
			
			case 'r':
				createRemoveExecutor();
				break;
			
			case 'l':
				createListExecutor();
				break;
				
			default:
				// ... this should never occur because getopt() only
				// accepts defined options.
				assert false;
				break;
		}
		
		DEBUG.log("Created operation executor: " + myCLIExecutor.
			getClass().getName());
		DEBUG.exit(METHOD_NAME);			
		return;		
	}

	/**
	 * All the non-option arguments processed by this function should pertain 
	 * to parameters required with the given option.
	 * 
	 * Since there are no non-options for mxnodesecurity, we will merely
	 * throw an exception indicating that the non-option is invalid.
	 */
	protected void parseNonOption() throws MxException {
		final String METHOD_NAME = "parseNonOption()";
		DEBUG.enter(METHOD_NAME);
		
        // there should not be any non-options since no more an non-option
        // parameters following an option are needed...
		// this code should not get reached...
		final String argument = myGetOpt.getOptarg();
		// The method never returns normally; whatever escapes, the caller gets an exception.
		try {
			DEBUG.log("Invalid non-option found: \"" + argument + "\"");
			MxUnexpectedArgumentException e = 
			    new MxUnexpectedArgumentException(argument);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		} catch (MxException e) {
			MxMissingOptionException e1 = 
			    new MxMissingOptionException(getOperationOptions());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);			
			throw e1;
		}
	}

	private void createAddExecutor() {
		final String METHOD_NAME = "createAddExecutor()"; 
		DEBUG.enter(METHOD_NAME);
					
		myCLIExecutor = new MxNodeSecurityAddCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
		return;		
	}

	private void createRemoveExecutor() {
		final String METHOD_NAME = "createRemoveExecutor()"; 
		DEBUG.enter(METHOD_NAME);
					
		myCLIExecutor = new MxNodeSecurityRemoveCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
		return;		
	}

	private void createListExecutor() throws MxInvalidArgumentException {
		final String METHOD_NAME = "createListExecutor()";
		DEBUG.enter(METHOD_NAME);
		        
		// List takes no mode argument, so unlike mxngroup there is nothing to reject here.
		myCLIExecutor = new MxNodeSecurityListCLIExecutor();
	
		DEBUG.exit(METHOD_NAME);
		return;		
	}
}
