package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxLogEnqueueCLIExecutor;
import com.hp.mx.cli.executors.MxLogPrintCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
* This class parses command line arguments and creates and 
* initializes an executor that implements the functionality
* of mxlog
* @see MxCLIExecutor 
*/
public class MxLogCLIParser extends MxCLIParser {
    /*
     * Name of this command.
     */
    public static final String COMMAND_NAME = "mxlog";

    /*
     * Debugging and tracing setup.
     */
    private static final MxTracer DEBUG = new MxTracer(MxLogCLIParser.class);
       
    /*
     * Usage is built in the constructor.
     */
    private static String[] USAGE = new String[0];
       
    /**
     * Operation options passed to getopt
     */
    private static final String GETOPT_OPTSTRING = "-:pla:e:o:n:r:v:u:s:t:m:";
    
    /**
     * Operation options for the usage strings
     */
    private static final String OPERATION_OPTIONS = "p | l";
    
    /*
     * Resource bean to hold messages.
     */
    private MxResourceBean myResBean = null;
    
    /**
     * Constructor: constructs an MxLogCLIParser from the passed in 
     * argument list
     * @param argumentList the list of arguments to be parsed, see runCLI
     * @see MxCLIDriver#runCLI(String[])
     */
    public MxLogCLIParser(String[] argumentList) {
        // The base constructor must run first because it sets myLocale, which the resource bean
        // below uses.
        super(argumentList); //checkstyle: ignore

        final String METHOD_NAME = "MxLogCLIParser()";
        DEBUG.enter(METHOD_NAME);
        
        myResBean  = new MxResourceBean(myLocale, 
                                        "com.hp.mx.cli.MxCLIMsgBundle");
        
        // This is one string per operation. The first begins with the localized usage header, and
        // the second is indented to line up under it. -e is accepted by parseOption but is not
        // listed here.
        USAGE = new String[] {
                myResBean.getString("MXLOG_USAGE_2")
                + "mxlog" 
                + " -" + 'p' + " [" 
                + " -" + 'r'
                + myResBean.getString("MXLOG_USAGE_6")
                + " ]" 
                + " [" 
                + " -" + 'a'
                + myResBean.getString("MXLOG_USAGE_10")
                + " ]" 
                + " [" 
                + " -" + 'o'
                + myResBean.getString("MXLOG_USAGE_14")
                + " ]" 
                + " [" 
                + " -" + 'n'
                + myResBean.getString("MXLOG_USAGE_18")
                + " ]" 
                + " [" 
                + " -" + 'u'
                + myResBean.getString("MXLOG_USAGE_22")
                + " ]" 
                + " [" 
                + " -" + 's'
                + myResBean.getString("MXLOG_USAGE_26")
                + " ]" 
                + " [" 
                + " -" + 't'
                + myResBean.getString("MXLOG_USAGE_30")
                + " ]" 
                + " [" 
                + " -" + 'v'
                + myResBean.getString("MXLOG_USAGE_34")
                + " ]" 
                + " [" 
                + " -" + 'm'
                + myResBean.getString("MXLOG_USAGE_38")
                + " ]",
                       "       mxlog" 
                + " -" + 'l' + " [" 
                + " -" + 'r'
                + myResBean.getString("MXLOG_USAGE_44")
                + " ]" 
                + " [" 
                + " -" + 'a'
                + myResBean.getString("MXLOG_USAGE_48")
                + " ]" 
                + " [" 
                + " -" + 'o'
                + myResBean.getString("MXLOG_USAGE_52")
                + " ]" 
                + " [" 
                + " -" + 'n'
                + myResBean.getString("MXLOG_USAGE_56")
                + " ]" 
                + " [" 
                + " -" + 'u'
                + myResBean.getString("MXLOG_USAGE_60")
                + " ]" 
                + " [" 
                + " -" + 's'
                + myResBean.getString("MXLOG_USAGE_64")
                + " ]" 
                + " [" 
                + " -" + 't'
                + myResBean.getString("MXLOG_USAGE_68")
                + " ]" 
                + " [" 
                + " -" + 'v'
                + myResBean.getString("MXLOG_USAGE_72")
                + " ]" 
                + " [" 
                + " -" + 'm'
                + myResBean.getString("MXLOG_USAGE_76")
                + " ]"            
        };
        
        DEBUG.exit(METHOD_NAME);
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
               
        // Operation letters create the executor. Argument letters are passed to it, so an
        // operation is expected to be parsed before its qualifiers.
        switch (myLastOption) {
            case 'p':
            	parseOperationOption();
                break;
            case 'a':
            case 'e':       
            case 'm':
            case 'n':
            case 'o':
            case 'r':
            case 's':
            case 't':
            case 'u':
            case 'v':
            	// The ten qualifiers all share a single path that stores their argument against
            	// the option letter.
            	parseOptionArgument();
            	break; 
            case 'l':
            	parseOperationOption();
                break;      
            default:
                assert false;
                              
        } //switch
        
        DEBUG.exit(METHOD_NAME);  
    }
    
    /**
     * Executes default command for mxlog, which has none, so a missing
     * option is reported.
     * @exception MxException always thrown since no operation has been set
     */
    protected void processDefaultCommand() throws MxException {
        // mxlog has no default action, so running it with no -p or -l is an error rather than a
        // silent no-op.
        final String METHOD_NAME = "processDefaultCommand";
        DEBUG.enter(METHOD_NAME);
        
        DEBUG.log("Missing option.");
        // The exception is traced and the method exit is logged before the throw, so the trace
        // shows balanced enter and exit entries.
        MxMissingOptionException e = new MxMissingOptionException();       
        DEBUG.exception(e);        
        DEBUG.exit(METHOD_NAME); 
        
        throw e;
    }

    /**
	* Creates the executor for the operation selected.
	* @exception MxException if unable to construct the operation executor
	*/
    protected void createOperationExecutor() throws MxException {
    	final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);
        
        // Only the letters routed through parseOperationOption in parseOption, p and l, can reach
        // this switch.
        switch (myLastOption) {
	            case 'p':           		
	            	myCLIExecutor = new MxLogPrintCLIExecutor();
	            	break;
	            case 'l':          
	            	myCLIExecutor = new MxLogEnqueueCLIExecutor();
	                break;
	            default: 
	                assert false;
        } 
        
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Parses a non-option
     * @exception MxException always thrown - Exception message set to the
     * invalid argument e.g. if argument list is "badnodename", then 
     * "badnodename" is set.
     */
    protected void parseNonOption() throws MxException {
        final String METHOD_NAME = "parseNonOption()";
        DEBUG.enter(METHOD_NAME);
        
        // Any word that is not an option is rejected. The word itself is traced and used as the
        // exception message.
        String argument = myGetOpt.getOptarg();
        
        DEBUG.log("Invalid non-option found: \"" 
                  + argument 
                  + "\"");
        
        MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(argument);   
        
        DEBUG.exception(e);
        
        DEBUG.exit(METHOD_NAME);
        
        throw e;
    }      
}
