package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxMibCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class parses command line arguments and creates and 
 * initializes an executor that implements the functionality of mxmib
 * @see MxCLIExecutor
 */
public class MxMibCLIParser extends MxCLIParser {
	public static final String COMMAND_NAME = "mxmib";
	
	private static final String TRACER_NAME = "MxMibCLIParser";
    private static final MxTracer DEBUG = new MxTracer(MxMibCLIParser.class);
    private static String[] USAGE = new String[0];// Usage is built in the constructor.
    private MxResourceBean myResBean = null;
    
    /**
     * Operation options passed to getopt
     */
    private static final String GETOPT_OPTSTRING = "-:a:C:n:g:Ilrf:d:t:f:x:";
    /**
     * Operation options for the usage strings.
     */
    private static final String OPERATION_OPTIONS = 'a' + " | "
													+ 'C' + " | "
													+ 'n' + " | "
													+ 'g' + " | "
													+ 'I' + " | "
													+ 'l' + " | "				                                                   
													+ 'f' + " | "
													+ 'r' + " | "
													+ 'd' + " | "
													+ 't';
   
    /**
     * Constructs an mxmib command line parser.
     * @param argumentList The arguments passed on the command line
     * @see MxCLIDriver#runCLI(String[])
     */
    public MxMibCLIParser(String[] argumentList)
    {
        super(argumentList);
        myResBean = new MxResourceBean(myLocale, 
                                       "com.hp.mx.cli.MxCLIMsgBundle");
        
        // The usage lines cover -a, -f, -l, -t and -d. The other operation letters are accepted by
        // the parser but not listed.
        USAGE = new String[] {
				myResBean.getString("MXMIB_USAGE_3"),
				"       mxmib" 
						+ " -" + 'a' 
						+ myResBean.getString("MXMIB_USAGE_6"),
				"       mxmib" 
						+ " -" + 'f' 
						+ myResBean.getString("MXMIB_USAGE_9"),
				"       mxmib" 
						+ " -" + 'l',
				"       mxmib" 
						+ " -" + 't'
						+ myResBean.getString("MXMIB_USAGE_14"),
				"       mxmib" 
						+ " -" + 'd'
						+ myResBean.getString("MXMIB_USAGE_17"),                       
        };
    } 
     
    /**
     * Returns the command associated with this parser
     * @return the command associated with this parser (COMMAND_NAME)
     */
    static String getCommand()
    {
        return COMMAND_NAME;
    }

    /**
     * Returns the string passed to getopt
     * @return string passed to getopt
     */
    protected String getOptionString()
    {
        return GETOPT_OPTSTRING;
    }
        
    /**
     * Returns String array of usage statements.
     * @return String array of usage statements.
     */
    public String[] getUsage()
    {        
        return USAGE;
    }
	    
	/**
	 * Returns a String representing the possible operation options
	 * @return a String representing the possible operation options
	 */
	public String getOperationOptions()
	{
	    return OPERATION_OPTIONS;
	}
	   
    /**
     * Parses the option and its argument
     * @exception MxException if unrecognized option, or failure to set the
     * attribute to be modified
     */
    protected void parseOption() throws MxException
    { 
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);
        
        // Operation letters that carry an argument first create the executor, and only then pass
        // the argument, because parseOptionArgument needs an executor to receive it.
        switch (myLastOption) {

            case 'a':
            case 'f':
            case 'C':
            case 'g':
            case 'd':
            case 't':
            	parseOperationOption();
            	parseOptionArgument();
            	break;            	            	           	            	            	
            case 'I':
            case 'l':
            case 'r':
            	parseOperationOption();
            	break;
            // -x and -n are qualifiers only. They depend on an executor already created by an
            // operation option given earlier.
            case 'x':
            	parseOptionArgument();
            	break;
            case 'n':
            	parseOptionArgument();
            	break;           
            default:
                assert false;
        }

        DEBUG.exit(METHOD_NAME);
    }            

    /**
     * Executes default command for mxmib, which is listing the MIBs.
     */
    protected void processDefaultCommand()
    {
    	// A bare mxmib behaves like mxmib -l.
    	myCLIExecutor = new MxMibCLIExecutor('l');
    	
    }

    /**
     * Creates executor for mxmib operation chosen
     * @exception MxException if unable to construct the operation executor
     */
    protected void createOperationExecutor() throws MxException
    {
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);

        // Every operation letter produces the same executor type. The letter passed in tells it
        // which operation to perform.
        switch (myLastOption) {
	    	case 'a':
	    	case 'f':
	    	case 'I':
	    	case 'l':
	    	case 'C':
	    	case 'g':
	    	case 'n':
	    	case 'r':
	    	case 'd':
	    	case 't':                    
	    		MxMibCLIExecutor();
	    		break;         	            		   
            default:
            	assert false;
        }
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Parses a non-option (i.e. not argument to an option).
     * @exception MxException always thrown - Exception message set to the
                                      invalid argument e.g. if argument 
                                      list is "-n badname", then "badname" is set
     */
    protected void parseNonOption() throws MxException
    {
        // Non-option words are always rejected, with the word itself as the message.
        final String argument = myGetOpt.getOptarg();
        
        throw new MxInvalidArgumentException(argument);
    } 
    
    /**
     * Creates the executor for the last parsed operation option.
     */
    private void MxMibCLIExecutor() throws MxException {
    	// The executor is keyed on whatever letter was parsed last, so this must be called while
    	// myLastOption still holds the operation letter.
    	myCLIExecutor = new MxMibCLIExecutor(myLastOption);
    }
}
