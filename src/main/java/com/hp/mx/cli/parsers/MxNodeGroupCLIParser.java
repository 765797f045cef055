package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxNodeGroupAddCLIExecutor;
import com.hp.mx.cli.executors.MxNodeGroupListCLIExecutor;
import com.hp.mx.cli.executors.MxNodeGroupListDetailCLIExecutor;
import com.hp.mx.cli.executors.MxNodeGroupListMemberCLIExecutor;
import com.hp.mx.cli.executors.MxNodeGroupListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxNodeGroupModifyCLIExecutor;
import com.hp.mx.cli.executors.MxNodeGroupRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * <code>MxNodeGroupCLIParser</code> handles the parsing of the 
 * command-line interface (CLI) for the mxngroup command.
 */
public class MxNodeGroupCLIParser extends MxCLIParser {

	/** The Node Group CLI command name. */
	public static final String COMMAND_NAME = "mxngroup";  
	
	//  debug tracer
	private static final String TRACER_NAME	= "MxNodeGroupCLIParser";
	/**
	 * Tracer keyed by class; the TRACER_NAME constant above is not passed to it.
	 */
	private static final MxTracer DEBUG	= new MxTracer(MxNodeGroupCLIParser.class);

	/**
	 * Set in the constructor, so it always matches the locale of the parser that built it.
	 */
	private MxResourceBean myResBean	= null;        

	// CLI Usage Messages
	private static String[]	USAGE		= new String[0];

	// mxngroup CLI command line options (ala getopt).
	private final static String	GETOPT_OPTSTRING =
		"-" + ":amrl:u::g:d:n::b:f:";
			
	/**
	 * Shown in the missing-option message; must list the same letters that parseOption sends to
	 * parseOperationOption.
	 */
	private final static String OPERATION_OPTIONS =
		"a | m | r | l";

	/**
	 * This constructor simply passes its argument list to the parent class and
	 * initializes the CLI usage strings.
	 */
	public MxNodeGroupCLIParser(String[] argumentList) {
		super(argumentList);
		// myLocale comes from the parent constructor, so the resource bean must be built after
		// super().
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		// ... get proper (locale sensitive) usage messages from resource bundle
		USAGE	= new String[] 
			{
				// required option form
				myResBean.getString("MXNGROUP_USAGE_3") + COMMAND_NAME + 
					myResBean.getString("MXNGROUP_USAGE_4") +
					myResBean.getString("MXNGROUP_USAGE_5"),
					
			    // missing or invalid option actually means this is the default list command
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_7"),
				
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_9") +
					myResBean.getString("MXNGROUP_USAGE_10") +
					myResBean.getString("MXNGROUP_USAGE_11"),
				
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_13"),
				
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_15"),				

				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_17"),
				
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_19"),
				
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_21"),
				// ... usage for when delete an entry from the group
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_23") + 
					"[-" +	'b' + 
					myResBean.getString("MXNGROUP_USAGE_25"),
				// ... usage for when delete all the entries from the group
				"       " + COMMAND_NAME + myResBean.getString("MXNGROUP_USAGE_27") +
					"[-" +	'b' + 
					myResBean.getString("MXNGROUP_USAGE_29")							
			};
	}

	/** Returns the Node Group CLI command name */
	static String getCommand() {
		return COMMAND_NAME;
	}

	/** Returns the command line argument option string. */
	protected String getOptionString() {
		return GETOPT_OPTSTRING;
	}

	/** Returns the correct usage for this CLI command. */
	public String[] getUsage() {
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

		// Operation letters pick the executor; the remaining letters carry values for the executor
		// that already exists. Any letter added to GETOPT_OPTSTRING needs a case here.
		switch(myLastOption) {
			
			case 'a':
			case 'm':
			case 'r':
			case 'l':
				parseOperationOption();
				break;

			case 'b':
			case 'd':
			case 'f':
			case 'g':
			case 'n':
			case 'u':
				parseOptionArgument();
				break;	
				
			default:
				assert false;
				break;
		}
		
		DEBUG.exit(METHOD_NAME);		
		return;
	}

	/**
	 * Handles the default 'mxngroup' command (no operation option)
	 * by listing the node groups.
	 */
	protected void processDefaultCommand() {
		final String METHOD_NAME = "processDefaultCommand()";
		DEBUG.enter(METHOD_NAME);
		
		// Plain "mxngroup" with no operation behaves like a name listing, the same executor "-l n"
		// creates.
		myCLIExecutor = new MxNodeGroupListCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);		
		return;
	}

	/** Instantiates the correct <code>MxCLIExector</code>. */
	protected void createOperationExecutor() throws MxException {
		final String METHOD_NAME = "createOperationExecutor()";
		DEBUG.enter(METHOD_NAME);
		
		switch (myLastOption) {
			
			case 'a':
				createAddExecutor();
				break;
										
			case 'l':
				createListExecutor();
				break;
																			
			case 'm':
			    createModifyExecutor();
			    break;
														
			case 'r':
			    createRemoveExecutor();
			    break;
				
			default:
				assert false;
				break;
		}
		
		// myCLIExecutor is dereferenced here; each case above assigns it or throws.
		DEBUG.log("Created operation executor: " + myCLIExecutor.
			getClass().getName());
		DEBUG.exit(METHOD_NAME);			
		return;		
	}

	/**
	 * All the non-option arguments processed by this function should pertain 
	 * to parameters required with the given option.
	 */
	protected void parseNonOption() throws MxException {
		final String METHOD_NAME = "parseNonOption()";
		DEBUG.enter(METHOD_NAME);
				
		try {
		    // get the argument
		    final String argument = myGetOpt.getOptarg();
		    // assign the appropriate options...
		    if ('g' == myLastOption) {
		        myCLIExecutor.assignArgumentValue(myLastOption, argument);
		    } else if ('n' == myLastOption) {
		        myCLIExecutor.assignArgumentValue(myLastOption, argument);
		    } else if ('u' == myLastOption) {
		    	myCLIExecutor.assignArgumentValue(myLastOption, argument);
		    } else {
		        // unexpected argument
		        MxUnexpectedArgumentException e = 
		            new MxUnexpectedArgumentException(argument);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
		        throw e;
		    }
		} catch (NullPointerException e) {
	        MxMissingOptionException e1 = 
	            new MxMissingOptionException(getOperationOptions());
				DEBUG.exception(e1);
				DEBUG.exit(METHOD_NAME);	        
	        throw e1;
		}
		DEBUG.exit(METHOD_NAME);
		return;
	}

	private void createAddExecutor() {
		final String METHOD_NAME = "createAddExecutor()"; 
		DEBUG.enter(METHOD_NAME);
					
		myCLIExecutor = new MxNodeGroupAddCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
		return;		
	}


	private void createModifyExecutor() {
		final String METHOD_NAME = "createModifyExecutor()"; 
		DEBUG.enter(METHOD_NAME);
					
		myCLIExecutor = new MxNodeGroupModifyCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
		return;		
	}


	private void createRemoveExecutor() {
		final String METHOD_NAME = "createRemoveExecutor()"; 
		DEBUG.enter(METHOD_NAME);
					
		myCLIExecutor = new MxNodeGroupRemoveCLIExecutor();
		
		DEBUG.exit(METHOD_NAME);
		return;		
	}

	private void createListExecutor() throws MxInvalidArgumentException {
		final String METHOD_NAME = "createListExecutor()";
		DEBUG.enter(METHOD_NAME);
				
		// "-l" requires an argument in the option string, so the list mode always comes from
		// optarg: n lists names, d details, f XML, m members.
		final String listArgument	= myGetOpt.getOptarg();
		DEBUG.log("List argument: " + listArgument);
		// each list argument has to specify a different operation when it comes 
		// down to deciding what exectuotor to instantiate...
		if (listArgument.equals("n")) {
			myCLIExecutor = new MxNodeGroupListCLIExecutor();
			
		} else if (listArgument.equals("d")) {
		    myCLIExecutor = new MxNodeGroupListDetailCLIExecutor();
		} else if (listArgument.equals("f")) {
		    myCLIExecutor = new MxNodeGroupListXMLCLIExecutor();
		} else if (listArgument.equals("m")) {
		    myCLIExecutor = new MxNodeGroupListMemberCLIExecutor();
		} else {
			DEBUG.log("Unrecognized -l option argument: \"" + listArgument + "\"");
			MxInvalidArgumentException e = 
				new MxInvalidArgumentException(listArgument);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		
		DEBUG.exit(METHOD_NAME);
		return;		
	}
}
