package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxToolBoxAddCLIExecutor;
import com.hp.mx.cli.executors.MxToolBoxListCLIExecutor;
import com.hp.mx.cli.executors.MxToolBoxListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxToolBoxListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxToolBoxModifyCLIExecutor;
import com.hp.mx.cli.executors.MxToolBoxRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 *  Class for parsing "mxtoolbox" command arguments and creating the matching CLIExecutor.
 */
public class MxToolBoxCLIParser extends MxCLIParser {

	/*==================================================================================================
    Constants  
	==================================================================================================*/
	public static final String COMMAND_NAME = "mxtoolbox";
    private static final String TRACER_NAME = "MxToolBoxCLIParser";
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxCLIParser.class);

    /**
     * USAGE holds the usage lines of the mxtoolbox command. The texts come from
     * the MxCLIMsgBundle resource bundle and are filled in by the constructor.
     */

    private MxResourceBean myResBean = null;
    /**
     * USAGE is static but filled in by every constructor, so the last parser built decides the
     * locale of the text; until the first parser is built it is an empty array.
     */
    private static String USAGE[] = {};
    // Leading "-" matches any ordered argument
    private static final String GETOPT_OPTSTRING = "-:amrN:l:e:f:b:d:";

    /**
     * Only a, m, r and l are operations; -N, -b, -d, -e and -f are arguments that modify them, as
     * the switch in parseOption() shows.
     */
    private static final String OPERATION_OPTIONS = "a | m | r | l";

    /*==================================================================================================
    Methods  
	==================================================================================================*/
    
    /**
     * Creates the parser for the given command invocation.
     * @param argumentList        The word array containing the command
     *                            invocation
     */
    public MxToolBoxCLIParser(final String[] argumentList) {
        super(argumentList);
        
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
        // The texts depend on myLocale, which is set by super(argumentList), so the lines can only
        // be built after that call.
        USAGE = new String[]{
                myResBean.getString("MXTOOLBOX_USAGE1_3")
                        + COMMAND_NAME
                        + " -" + 
                        "a" +                                                   // Mnemonic -a option
                        myResBean.getString("MXTOOLBOX_USAGE1_5")
                        + "[ -" 
                        + "d"                                                   // Mnemonic -d option
                        + myResBean.getString("MXTOOLBOX_USAGE1_7")
                        + "[ -" 
                        + "e"                                                   // Mnemonic -e option
                        + myResBean.getString("MXTOOLBOX_USAGE1_9"),                // command
                "       " + COMMAND_NAME
                        + " -a -f"                            // Mnemonic -f option
                        + myResBean.getString("MXTOOLBOX_USAGE1_13"),
                "       " + COMMAND_NAME
                        + " -m"                                 // Mnemonic -m option
                        + myResBean.getString("MXTOOLBOX_USAGE1_16")
                        + "[ -" 
                        + "N"                                                   // Mnemonic -N option
                        + myResBean.getString("MXTOOLBOX_USAGE1_18")
                        + "[ -" 
                        + "d"                                                   // Mnemonic -d option            
                        + myResBean.getString("MXTOOLBOX_USAGE1_20")
                        + "[ -"
                        + "e"                                                   // Mnemonic -e option
                        + myResBean.getString("MXTOOLBOX_USAGE1_22"),
                "       " + COMMAND_NAME
                        + " -m"                                 // Mnemonic -m option
                        + " -f"                               // Mnemonic -f option
                        + myResBean.getString("MXTOOLBOX_USAGE1_26"),
                "       " + COMMAND_NAME
                        + " -r"                             // Mnemonic -r option
                        + myResBean.getString("MXTOOLBOX_USAGE1_29"),               // toolbox
                "       " + COMMAND_NAME
                        + " -r"                                 // Mnemonic -r option
                        + " -f"                               // Mnemonic -f option
                        + myResBean.getString("MXTOOLBOX_USAGE1_33"),
                "       " + COMMAND_NAME 
                        + " [-" + "l"                                   // Mnemonic -l option
                        + " n|t|f]",
                "       " + COMMAND_NAME 
                	    + " -l f"                                           // Mnemonic -l option
                	    + " -b"                                             // Mnemonic -b option
                	    + myResBean.getString("MXTOOLBOX_USAGE1_44"),        // encoding 			    
                };
    }
    
    
    static String getCommand() {
		return COMMAND_NAME;
	}

    
	//---------------------------------------------------------------------------------------------
    /*
     * @see com.hp.mx.cli.parsers.MxCLIParser#getOptionString()
     */
    protected String getOptionString() {
		return GETOPT_OPTSTRING;
	}
    
    //---------------------------------------------------------------------------------------------
    /*
     * @see com.hp.mx.cli.parsers.MxCLIParser#getUsage()
     */
    public String[] getUsage() {
		return USAGE;
	}

    //---------------------------------------------------------------------------------------------
    /**
     * @return the operation options of this command
     */
	public String getOperationOptions() {
		return OPERATION_OPTIONS;
	}


    //---------------------------------------------------------------------------------------------
    /**
     * Handles the option last read from the command line.
     * @throws MxException
     */
    protected void parseOption() throws MxException {
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);
        
        switch (myLastOption) {

        case 'N': // Mnemonic -N option
        case 'b':
        case 'd':
        case 'e':
        case 'f':
            // Value options go to the executor already chosen by an operation option. This depends
            // on the operation option coming before them on the command line.
            parseOptionArgument();
            break;

        case 'a':  			// Mnemonic -a option
        case 'l':    		// Mnemonic -l option
        case 'm':    		// Mnemonic -m option
        case 'r':    		// Mnemonic -r option
			parseOperationOption();
			break;

		// Every letter in GETOPT_OPTSTRING must have a case above; one added without a case would
		// reach this assert.
		default:
            // We should never get here; didn't we process all the
        	//   defined option short names?
        	assert false;
            break;
        }
        
       	DEBUG.exit(METHOD_NAME);
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Will perform the default processing for this command
     */
    protected void processDefaultCommand() {
        final String METHOD_NAME = "processDefaultCommand()";
        DEBUG.enter(METHOD_NAME);
        
        // With no operation option the command lists toolboxes with the same executor that "-l n"
        // selects.
        myCLIExecutor = new MxToolBoxListCLIExecutor();
         
        
        DEBUG.exit(METHOD_NAME);
    }

    
    /**
     * Creates the executor for the operation option last read.
     * @throws MxException 
     */
    protected void createOperationExecutor() throws MxException {
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        switch(myLastOption) {
	        case 'a':
	        	createAddExecutor();
		    	break;
	
	        case 'm':
	        	createModifyExecutor();
	        	break;
	        	
	        case 'r':
	        	createRemoveExecutor();
	        	break;
	        	
	        case 'l':    					// Mnemonic -l option            
				createListExecutor();
				break;
				
	        default:
	            // We should never get here; didn't we process all the
	        	//   defined operation options?
	        	assert false;
	            break;
        	}

        // myCLIExecutor is assumed to be set by one of the cases above. If the default case is
        // reached with assertions off, this line throws NullPointerException unless an earlier
        // executor exists.
        DEBUG.log("Created operation executor: " + myCLIExecutor.getClass().getName());
        DEBUG.exit(METHOD_NAME);
    }
    
    //--------------------------------------------------------------------------------------------
    /**
     * Handles a non-option argument following the last operation option.
     * @throws MxException
     */
	protected void parseNonOption() throws MxException {
        final String METHOD_NAME = "parseNonOption()";
        DEBUG.enter(METHOD_NAME);
		
		String	argument;
		
		argument = myGetOpt.getOptarg();
		
		// Only -a, -m and -r take a loose word, the toolbox name, and it goes to the executor that
		// the operation created. After -l, or after a value option, a loose word is rejected.
		if (myLastOption == 'a') {
			myCLIExecutor.assignArgumentValue( myLastOption, argument );
		} else if (myLastOption == 'm') {
			myCLIExecutor.assignArgumentValue( myLastOption, argument );
		} else if (myLastOption == 'r') {
			myCLIExecutor.assignArgumentValue( myLastOption, argument );
		} else {
			DEBUG.log("Invalid non-option found: \"" + argument + "\"");
			final MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(argument); 
			DEBUG.exception(e);
			
			// DEBUG.exit() is called before the throw so the trace enter and exit calls stay
			// paired.
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

        DEBUG.exit(METHOD_NAME);
    }
	

	//----------------------------------------------------------------------------------------------
    /**
     * @throws MxException 
     */
    private void createAddExecutor() throws MxException {
        final String METHOD_NAME = "createAddExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxToolBoxAddCLIExecutor();
		// -a and -m are listed without ':' in GETOPT_OPTSTRING, so getOptarg() may return nothing
		// here; the name can then still come later as a non-option and go through
		// parseNonOption().
		String argument = myGetOpt.getOptarg();
		// set it so the executor can act on it later
		myCLIExecutor.assignArgumentValue( 'a', argument );
  
        DEBUG.exit(METHOD_NAME);
    }
    

	//----------------------------------------------------------------------------------------------
    /**
     * 
     * @throws MxException
     */
    private void createModifyExecutor() throws MxException {
        final String METHOD_NAME = "createModifyExecutor()";
        DEBUG.enter(METHOD_NAME);
        
        myCLIExecutor = new MxToolBoxModifyCLIExecutor();

		String toolboxName = myGetOpt.getOptarg();
		// Set it so the executor can act on it later
		myCLIExecutor.assignArgumentValue('m', toolboxName);
			
        DEBUG.exit(METHOD_NAME);
    }
    
	//----------------------------------------------------------------------------------------------
    /**
     * 
     * @throws MxException
     */
    private void createRemoveExecutor() throws MxException {
        final String METHOD_NAME = "createRemoveExecutor()";
        DEBUG.enter(METHOD_NAME);

        myCLIExecutor = new MxToolBoxRemoveCLIExecutor();
        String toolboxName = myGetOpt.getOptarg();
        myCLIExecutor.assignArgumentValue('r',toolboxName);        
        
        DEBUG.exit(METHOD_NAME);
    }
    

	//----------------------------------------------------------------------------------------------
    /**
     * Sets the toolbox list executor selected by the argument to -l
     * 
     * @throws MxInvalidArgumentException         thrown if the argument is not
     *                                            n, t or f
     **/
    private void createListExecutor() throws MxInvalidArgumentException {
        final String METHOD_NAME = "createListExecutor()";
        DEBUG.enter(METHOD_NAME);

        String listArgument = myGetOpt.getOptarg();
        DEBUG.log("List argument: " + listArgument);

        // The argument is matched exactly and is case sensitive. "n" gives the same executor as
        // running the command with no operation at all.
        if (listArgument.equals("n")) {
            myCLIExecutor = new MxToolBoxListCLIExecutor();
            
        } else if (listArgument.equals("t")) {
            myCLIExecutor = new MxToolBoxListTabularCLIExecutor();
            
        } else if (listArgument.equals("f")) {
            myCLIExecutor = new MxToolBoxListXMLCLIExecutor();
            
        } else {
            DEBUG.log("Unrecognized -l"
                    + " option argument: \"" + listArgument + "\"");
            // Complain
            final MxInvalidArgumentException e = new MxInvalidArgumentException(
                    listArgument);
            DEBUG.exception(e);
            
            // DEBUG.exit() is called before the throw to keep the trace balanced on the error
            // path.
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);

    }

}
