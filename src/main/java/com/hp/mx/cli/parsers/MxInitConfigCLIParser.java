package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxNoOperationException;
import com.hp.mx.cli.executors.MxInitConfigAddCLIExecutor;
import com.hp.mx.cli.executors.MxInitConfigListCLIExecutor;
import com.hp.mx.cli.executors.MxInitConfigRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class parses command line arguments and creates and 
 * initializes an executor that implements the functionality
 * of mxinitconfig.
 */
public class MxInitConfigCLIParser extends MxCLIParser {
	public static final String COMMAND_NAME = "mxinitconfig";

	private static final MxTracer DEBUG = new MxTracer(MxInitConfigCLIParser.class);
    /**
     * This field is static but is rebuilt by each constructor, so every new parser overwrites what
     * earlier instances see.
     */
    private static String[] USAGE = new String[0]; // Usage is built in the constructor.
    
    /**
     * Operation options passed to getopt
     */
    private static final String GETOPT_OPTSTRING = "-:a::rlFf:";
    
    /**
     * Operation options for the usage strings.
     */
    private static final String OPERATION_OPTIONS = 'a' + " | "
                                                        + 'r' + " | "
                                                       + 'l';
    /**
     * Constructs an MxInitConfigCLIParser from the passed in argument list
     * @param argumentList the list of arguments to be parsed, see runCLI
     * @see MxCLIDriver#runCLI(String[])
     */
    public MxInitConfigCLIParser(String[] argumentList) {
        super(argumentList);
        
        // The bundle is loaded here, after super, because myLocale is only available once the base
        // constructor has run.
        MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		
        USAGE = new String[] {
				myResBean.getString("MXINITCONFIG_USAGE_2"),
				"       mxinitconfig"
                + "   " + "-a" + " " + "[-f] [-F]",
				"       mxinitconfig"
				+ "   " + "-r",
                "       mxinitconfig"
                + "   " + "-l"
        };    	
    }
    
    /**
     * Returns the command doing the parsing for help purposes
     * @return the command doing the parsing
     */
    static String getCommand() {
        return COMMAND_NAME;
    }
    
    /**
     * Returns the string passed to getopt
     * @return the string passed to getopt
     */
    protected String getOptionString() {
        return GETOPT_OPTSTRING;
    }
    
        
    /**
     * Returns String array of usage statements.
     * @return String array of usage statements
     */
    public String[] getUsage() {
        return USAGE;
    }
    
    /**
     * Returns a String representing the possible operation options
     * @return a String representing the possible operation options
     */
    public String getOperationOptions() {
        return OPERATION_OPTIONS;
    }
    
    /**
     * Parses an option and its argument.
     * @exception MxException if unrecognized option, or other failures
     */
    protected void parseOption() throws MxException { 
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);
        
        switch (myLastOption) {
            // Operation options
            case 'a':
                // parseOperationOption is called first so that an executor exists before the
                // optional argument of -a is handed to it.
                parseOperationOption();
                parseOptionArgument();
                break;

            case 'r':
                parseOperationOption();
                break;

            case 'l':     		
                parseOperationOption();
                break;
            
            case 'F' :
            	// -F and -f only modify an operation, so an operation option must appear before
            	// them on the command line, for example "-a -F". Otherwise no executor exists yet.
            	if( null == myCLIExecutor ) {
                    throw new MxNoOperationException();
                }
    		    // -F has no argument of its own. It is stored as the flag value "true" under its
    		    // letter.
    		    myCLIExecutor.assignArgumentValue(myLastOption, "true");                                                     
                break;                                                   
            
            case 'f':
                if( null == myCLIExecutor ) {
                    throw new MxNoOperationException();
                }    
                parseOptionArgument();
    		    break;
            
            default: 
                assert false;
        } //switch
        
        DEBUG.exit(METHOD_NAME);   
    }
    
    
    /*
     * Executes the list operation by default.
     */
    protected void processDefaultCommand() {
      // A bare mxinitconfig behaves like mxinitconfig -l.
      createListExecutor();
    }
    
    /**
     * Creates the executor for the operation selected. 
     * @exception MxException if the operation cannot be constructed.
     */
    protected void createOperationExecutor() throws MxException {
        
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        // Only the operation letters a, l and r reach here, through parseOperationOption.
        switch (myLastOption) {
            case 'a':
                createAddExecutor();
                break;

            case 'l':
            	createListExecutor();
                break;

            case 'r':
            	createRemoveExecutor();
                break;

            default:
                assert false;
        }

        DEBUG.exit(METHOD_NAME);
    }
    
    
    /**
     * Parses a non-option.
     * @exception MxException always thrown; set to invalid argument e.g. if 
     * argument list is "-n badname", then "badname" is invalid
     */
    protected void parseNonOption() throws MxException { 
        // Non-option words are always rejected with the word itself as the message.
        final String argument = myGetOpt.getOptarg();
        
        throw new MxInvalidArgumentException(argument);
    }
    
    /**
     * Creates executor for mxinitconfig add operation
     */
    private void createAddExecutor() {
        myCLIExecutor = new MxInitConfigAddCLIExecutor();
    }
    

    /**
     * Creates executor for mxinitconfig remove operation
     */
    private void createRemoveExecutor() {
        myCLIExecutor = new MxInitConfigRemoveCLIExecutor();
    }

    /**
     * Creates executor for mxinitconfig list operation
     */
    private void createListExecutor() {           
        myCLIExecutor = new MxInitConfigListCLIExecutor();
    } 


}
