package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxOracleConfigCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Parser for mxoracleconfig: with no options it runs interactively, otherwise the options are the
 * connection settings.
 */
public class MxOracleConfigCLIParser extends MxCLIParser {
	
	//Resource bundle working with the MxOracleConfigCLIParser
   private MxResourceBean res = null;

	
	/** The Oracle database configuration CLI command name. */
	public static final String COMMAND_NAME = "mxoracleconfig";  
	
	//  debug tracer
	private static final String TRACER_NAME	= "MxOracleConfigCLIParser";
	private static final MxTracer DEBUG	= new MxTracer(MxOracleConfigCLIParser.class);

	// CLI Usage Messages  
	private String[] USAGE	= null;        

	
	/*---------------- Options related to Oracle database configuration Properties -------------------*/
	public final static char OPTION_MXORACLECONFIG_INTERACTIVE            = 'i';
	/**
	 * Space is never a getopt letter, so it cannot clash with a real option; it only marks a
	 * non-interactive executor.
	 */
	public final static char OPTION_MXORACLECONFIG_NON_INTERACTIVE		    = ' ';
	public final static char OPTION_MXORACLECONFIG_HOST			   	       = 'h';
	public final static char OPTION_MXORACLECONFIG_PORT			   	       = 'n';
	public final static char OPTION_MXORACLECONFIG_DBNAME			        = 'd';
	public final static char OPTION_MXORACLECONFIG_USER			   	       = 'u';
	public final static char OPTION_MXORACLECONFIG_PASSWORD				       = 'p';
	public final static char OPTION_MXORACLECONFIG_JARFILE			   	    = 'j';
	public final static char OPTION_MXORACLECONFIG_FORCEFLAG				    = 'f';
	/*-----------------------------------------------------------------------------------------------*/
	
	// ... mxoracleconfig CLI command line options (ala getopt).
	private final static String	GETOPT_OPTSTRING = "-" + ":" + OPTION_MXORACLECONFIG_HOST +  
		":" + OPTION_MXORACLECONFIG_PORT + ":"+ OPTION_MXORACLECONFIG_DBNAME + ":" +
		OPTION_MXORACLECONFIG_USER + ":" +  OPTION_MXORACLECONFIG_PASSWORD + ":" + 
		OPTION_MXORACLECONFIG_JARFILE + ":"+ OPTION_MXORACLECONFIG_FORCEFLAG;
			
	/**
	 * Only -h is listed as the operation, but any first option creates the executor (see
	 * parseOption).
	 */
	private final static String OPERATION_OPTIONS = String.valueOf(OPTION_MXORACLECONFIG_HOST);

    /**
	 * This constructor simply passes its argument list to the parent class.
	 * The usage strings are initialized on first use.
	 */
	public MxOracleConfigCLIParser(String[] argumentList) {
		super(argumentList);
	}

	/** Returns the Oracle database configuration CLI command name */
	static String getCommand() {
		return COMMAND_NAME;
	}

	/** Returns the command line argument option string. */
	protected String getOptionString() {
		return GETOPT_OPTSTRING;
	}

	/** Returns the correct usage for this CLI command. */
	public String[]	getUsage() {
        // Built on first use so myLocale from the parent is available to getResString.
        if (USAGE == null) {
            // ... get the usage message for the MxResourceBean...
            USAGE	= new String[] 
            {

            	getResString("TXT_USAGE") + ": ",
                "       " + COMMAND_NAME + " -" + OPTION_MXORACLECONFIG_HOST + " " +
            	getResString("TXT_HOSTNAME") + " -" + 
            	OPTION_MXORACLECONFIG_PORT + " " + 
            	getResString("TXT_PORTNUMBER")+" -"+
            	OPTION_MXORACLECONFIG_DBNAME + " " +
        		getResString("TXT_DBNAME")+ " -"+ 
        		OPTION_MXORACLECONFIG_USER + " " +   
            	getResString("TXT_USERNAME")+" -"+
            	OPTION_MXORACLECONFIG_PASSWORD + " " +
            	getResString("TXT_PASSWORD")				
            	+" [ -"+ OPTION_MXORACLECONFIG_JARFILE + " " +
                getResString("TXT_JARFILE") +" ]"+
                " [ -"+ OPTION_MXORACLECONFIG_FORCEFLAG + " ]"
            };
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
								
		/*
		 * If there is no executor yet, the first option creates one through
		 * parseOperationOption; once an executor exists this step is skipped.
		 */	       
		if(myCLIExecutor == null) {
			parseOperationOption();
		}		
		
		switch (myLastOption)
			{	
				// following cases handle Oracle database configuration option.
				case OPTION_MXORACLECONFIG_HOST:
				    parseOptionArgument();
				    break;
				    	
				case	OPTION_MXORACLECONFIG_PORT:
				    parseOptionArgument();
				    break;
				    	
				case	OPTION_MXORACLECONFIG_DBNAME:
				    parseOptionArgument();
				    break;

				case OPTION_MXORACLECONFIG_USER:
				    parseOptionArgument();
				    break;

				case	OPTION_MXORACLECONFIG_PASSWORD:
				    parseOptionArgument();
				    break;

				case OPTION_MXORACLECONFIG_JARFILE:
				    parseOptionArgument();
				    break;
					    
				// f takes no argument in the option string, so optarg here is whatever getopt
				// leaves for a flag.
				case OPTION_MXORACLECONFIG_FORCEFLAG:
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
	 * Set the instance variable to the default form of the oracle 
	 * config command. At this point only interactive.
	 */
	protected void processDefaultCommand() {
		// Used only when no option is given; the interactive flag makes the executor prompt for
		// the settings.
		myCLIExecutor = new MxOracleConfigCLIExecutor(
			OPTION_MXORACLECONFIG_INTERACTIVE);
	}

	/** Instantiates the correct <code>MxCLIExector</code>. */
	protected void createOperationExecutor() throws MxException {
		final String METHOD_NAME = "createOperationExecutor()";
		DEBUG.enter(METHOD_NAME);

		// since no specific option set a flag of (don't care) so that it the 
		// arguments later set it correctly.
		myCLIExecutor = new MxOracleConfigCLIExecutor(OPTION_MXORACLECONFIG_NON_INTERACTIVE);
		
		DEBUG.exit(METHOD_NAME);			
		return;		
	}

	/**
	 * The call to parse a non-option argument.
	 */
	protected void parseNonOption() throws MxException {
		
		// This command accepts no positional arguments; any one ends parsing with an error.
		final String argument = myGetOpt.getOptarg();
		throw new MxInvalidArgumentException(argument);
	}
        
        /** Get resource string... No bell or whistles, simple resource fetch. */
        protected String getResString(String resString){
        
        // Lazy so myLocale is set; uses its own bundle rather than the shared CLI bundle.
        if(res == null)
            res = new MxResourceBean(myLocale, "com.hp.mx.cli.res.MxOracleConfig");
 
         try {
             return  res.getString(resString);
         }
         catch (Exception e){
             // A missing key yields a placeholder, e.g. "MISSING TXT_HOSTNAME:", so usage text is
             // still printed instead of failing.
             return "MISSING "+resString+":";
         }
       }
}
