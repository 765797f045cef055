/*
 * Parses the words of an mxtask command line, using a getopt option string, and builds the
 * executor that will carry out the requested task operation. For each option read, parseOption
 * sends the operation letters (l, e, r, o, c, h) to parseOperationOption and the value letters (t,
 * w, q, b, f, i, A) to parseOptionArgument. createOperationExecutor chooses the executor class
 * from myLastOption and stores that option's argument in it. parseNonOption stores bare words for
 * the last option. The inherited myLastOption, myGetOpt and myCLIExecutor carry state between
 * these calls, and myCreateTaskFlag lets a -o that follows -c mean the new task's owner rather
 * than an ownership operation.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxTaskCreateCLIExecutor;
import com.hp.mx.cli.executors.MxTaskListDetailCLIExecutor;
import com.hp.mx.cli.executors.MxTaskListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxTaskOwnershipCLIExecutor;
import com.hp.mx.cli.executors.MxTaskRemoveCLIExecutor;
import com.hp.mx.cli.executors.MxTaskRunCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 *  Class for parsing the "mxtask" command arguments.
 */
public class MxTaskCLIParser extends MxCLIParser {

	/*==================================================================================================
    Constants  
	==================================================================================================*/
	public static final String COMMAND_NAME = "mxtask";
	
    private static final String TRACER_NAME = "MxTaskCLIParser";
    /**
     * Tracer bound to this class; every method brackets its work with DEBUG.enter and DEBUG.exit
     * under a local METHOD_NAME.
     */
    private static final MxTracer DEBUG = new MxTracer(MxTaskCLIParser.class);

    // Execution options (short)
    public static final char OPTION_HELP = 'h';

    /**
     * USAGE holds the usage lines of the mxtask command. The texts come from
     * the MxCLIMsgBundle resource bundle and are filled in by the constructor.
     */
    private MxResourceBean myResBean = null;
    /**
     * Static, yet each constructor replaces it, so every instance's getUsage returns the lines
     * built with the locale of the most recently constructed parser.
     */
    private static String USAGE[] = {};
    // Leading "-" matches any ordered argument
    private static final String GETOPT_OPTSTRING = "-l:e:r:o:c:q:t:i:w:b:f:A:f:h";

    /**
     * Lists the same letters that parseOption passes to parseOperationOption; value options such
     * as -t, -q or -b only qualify an operation and are not listed.
     */
    private static final String OPERATION_OPTIONS = "l | e | r | o | c | h";

    /*==================================================================================================
    Instance Members  
	==================================================================================================*/
    
    // Flag to id if an -o option was for create or add/remove
    protected boolean myCreateTaskFlag;
    
    /*==================================================================================================
    Methods  
	==================================================================================================*/
    
    /**
     * Creates the parser for the given command invocation.
     * @param argumentList        The word array containing the command
     *                            invocation
     */
    public MxTaskCLIParser(final String[] argumentList) {
    	super(argumentList);
    	
        // The bundle is opened with the inherited myLocale, so the usage texts built below come
        // out in that locale.
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        // Each entry is one usage line: the first is a heading taken whole from the bundle, the
        // rest start with two spaces and the command name, then literal option letters joined to
        // argument texts from the bundle. For example, the second line is just "  mxtask" and the
        // third is "  mxtask -lt".
        USAGE = new String[]{ 
                myResBean.getString("MXTASK_USAGE1_4"),
                "  " + COMMAND_NAME,
                "  " + COMMAND_NAME
                        + " -lt",
                "  "
                        + COMMAND_NAME
                        + " -ld"
                        + myResBean.getString("MXTASK_USAGE1_12"),
                "  " + COMMAND_NAME
                        + " -lf"
                        + myResBean.getString("MXTASK_USAGE1_16")
                        + " [-"
                        + "b"
                        + myResBean.getString("MXTASK_USAGE1_18"),
                "  " + COMMAND_NAME 
                        + " -lf" 
                        + myResBean.getString("MXTASK_USAGE1_22")
                        + " [-"
                        + "b"
                        + myResBean.getString("MXTASK_USAGE1_24"),
                "  " + COMMAND_NAME
                        + " -lf all [-"
                        + "b"
                        + " encoding] [>xmlfilename]", 
                "  " + COMMAND_NAME 
                        + " -e"
                        + myResBean.getString("MXTASK_USAGE1_27"),
                "  " + COMMAND_NAME 
                        + " -r"
                        + myResBean.getString("MXTASK_USAGE1_30"),
                "  " + COMMAND_NAME
                        + " -o"
                        + myResBean.getString("MXTASK_USAGE1_33")
                        + myResBean.getString("MXTASK_USAGE1_34"),
                "  "
                        + COMMAND_NAME
                        + " -c"
                        + myResBean.getString("MXTASK_USAGE1_37")
                        + " -"
                        + "q"
                        + myResBean.getString("MXTASK_USAGE1_39")
                        + " -"
                        + "w"
                        + myResBean.getString("MXTASK_USAGE1_41")
                        + " -"
                        + "t"
                        + myResBean.getString("MXTASK_USAGE1_43")
                        + " [-"
                        + "A"
                        + myResBean.getString("MXTASK_USAGE1_45")
                        + " -"
                        + "f"
                        + myResBean.getString("MXTASK_USAGE1_47")
                        + " [-"
                        + "o"
                        + myResBean.getString("MXTASK_USAGE1_49")
                        + " [-"
                        + "i"
                        + myResBean.getString("MXTASK_USAGE1_51"), 
                "  " + COMMAND_NAME
                        + " -cf"
                        + myResBean.getString("MXTASK_USAGE1_55"),
                "  " + COMMAND_NAME 
                        + " -h"
                        + myResBean.getString("MXTASK_USAGE1_58")
              };
    }
    
    
    /**
     * Static and package-private, so the command name can be read without building a parser.
     */
    static String getCommand() {
		return COMMAND_NAME;
	}

	//---------------------------------------------------------------------------------------------
    /*
     * @see com.hp.mx.cli.parsers.MxCLIParser#getOptionString()
     */
    protected String getOptionString() {
		// In this getopt string a letter followed by ':' takes an argument; 'h' takes none. The
		// leading '-' makes getopt return each non-option word in order with the word as its
		// optarg, and parseNonOption handles those words.
		return GETOPT_OPTSTRING;
	}
    
    //---------------------------------------------------------------------------------------------
    /*
     * @see com.hp.mx.cli.parsers.MxCLIParser#getUsage()
     */
    public String[] getUsage() {
		// Hands back the shared static array itself, so a caller that changes an element changes
		// it for every instance.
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
	        
        // myLastOption is the letter just returned by getopt; only letters in the option string
        // can reach this switch.
        switch (myLastOption) {
	        case ('l'):
	            DEBUG.log("List (-l) Operation Option detected on cmdline.");
 	            this.parseOperationOption();
	           break;
	
       case 'e':
	            DEBUG.log("Execute (-e) Operation Option detected on cmdline.");
	            parseOperationOption();
	            break;
	           
 	   case 'r':
 	            DEBUG.log("Remove (-r) Operation Option detected on cmdline.");
 	            parseOperationOption();
 	            break;
 	            
       case ('o'):
           DEBUG.log("Owner (-o) Operation Option detected on cmdline.");
           // -o has two meanings. Once -c has been seen, as in "mxtask -c F -o X", the owner X
           // goes straight into the executor chosen for -c. Without an earlier -c, as in "mxtask
           // -o X", -o starts its own ownership operation.
           if(myCreateTaskFlag) {
               String argument = myGetOpt.getOptarg();
               DEBUG.log("Attempting to save Task Owner:" + argument);
               // No new executor is built here; the value is added to the one already held in
               // myCLIExecutor.
               myCLIExecutor.assignArgumentValue(myLastOption, argument );
           } else {
        	   parseOperationOption();
           }
           break;
   
       case 'c':
           DEBUG.log("Create (-c) Operation Option detected on cmdline.");
           parseOperationOption();
           // Set after -c itself has been handled as an operation, so only a later -o sees it;
           // nothing in this class clears it again.
           myCreateTaskFlag = true;
           break;
   
		case OPTION_HELP:
			DEBUG.log("Help (-h) Operation Option detected on cmdline.");
            parseOperationOption();
            break;

 	   case 't':
	           DEBUG.log("Toolname (-t) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
 	   case 'w':
	           DEBUG.log("Schedule (-w) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
 	   case 'q':
	           DEBUG.log("Query (-q) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
 	   case 'b':
	           DEBUG.log("Encoding (-b) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
 	   case 'f':
	           DEBUG.log("Outfile (-f) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
 	   case 'i':
	           DEBUG.log("TimeFilterName (-i) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
 	   case 'A':
	           DEBUG.log("Argument (-A) Option detected on cmdline.");
	           parseOptionArgument();
	           break;
       default:
           // We should never get here;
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
        
       	DEBUG.log("Creating MxTaskListTabularCLIExecutor object.");
        // With no operation option the command lists tasks in tabular form, using the same
        // executor class that -lt selects.
        myCLIExecutor = new MxTaskListTabularCLIExecutor();
       	
        DEBUG.exit(METHOD_NAME);
    }

    
    //-------------------------------------------------------------------------------------
    /*
     * @see com.hp.mx.cli.parsers.MxCLIParser#createOperationExecutor()
     */
    protected void createOperationExecutor() throws MxException {
       final String METHOD_NAME = "createOperationExecutor()";
       DEBUG.enter(METHOD_NAME);
        
        // Each case creates the executor for the operation and passes it the option letter with
        // its optarg.
        switch (myLastOption) {
	         case OPTION_HELP:
	            DEBUG.log("In case: OPTION_HELP.");
	            // Help uses the create executor and gets an empty string, because 'h' takes no
	            // argument in the option string.
	            myCLIExecutor = new MxTaskCreateCLIExecutor();
	            myCLIExecutor.assignArgumentValue(myLastOption, "");
	            break;

	         case 'l':
		         DEBUG.log("In case: OPTION_LIST.");
		         // This picks the class from the optarg; the same optarg is then stored. For
		         // "-lf", optarg "f" selects the detail executor, which then receives ('l', "f").
		         createTaskListExecutor();
		         String argument = myGetOpt.getOptarg();
		         myCLIExecutor.assignArgumentValue(myLastOption, argument );
		         break;
		
	        case 'e':
		         DEBUG.log("In case: OPTION_EXECUTE");
		         myCLIExecutor = new MxTaskRunCLIExecutor();
		         argument = myGetOpt.getOptarg();
		         myCLIExecutor.assignArgumentValue(myLastOption, argument );
		         break;
         case 'r':
	         DEBUG.log("In case: OPTION_REMOVE");
	         myCLIExecutor = new MxTaskRemoveCLIExecutor();
	         argument = myGetOpt.getOptarg();
	         myCLIExecutor.assignArgumentValue(myLastOption, argument );
	         break;
         // Reached for -o when the operation path is taken, which in parseOption happens only
         // before any -c has been seen.
         case ('o'):
	         DEBUG.log("In case: OPTION_OWNER");
	         myCLIExecutor = new MxTaskOwnershipCLIExecutor();
	         argument = myGetOpt.getOptarg();
	         myCLIExecutor.assignArgumentValue(myLastOption, argument );
	         break;


        case ('c'):
		         DEBUG.log("In case: OPTION_CREATE.");
		         myCLIExecutor = new MxTaskCreateCLIExecutor();
		         argument = myGetOpt.getOptarg();
		         myCLIExecutor.assignArgumentValue(myLastOption, argument);
		         break;
        default:
            // We should never get here; didn't we process all the
        	//   defined operation options?
        	assert false;
         
            break;
        }
        
        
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
            
		// With the leading '-' in the option string, optarg here is the bare word itself.
		String argument = myGetOpt.getOptarg();
        DEBUG.log("Non-option found: " + argument);
        
        // A bare word is accepted only after -l (task name), -c (file name), -o (owner) or -i
        // (time filter name). For example, "mxtask -ld N" stores ('l', "N"). After any other
        // option the word raises MxUnexpectedArgumentException.
        if ('l' == myLastOption ) {
		    DEBUG.log("Attempting to save taskname:" + argument);
            myCLIExecutor.assignArgumentValue(myLastOption, argument);
        
        } else if ('c' == myLastOption) {
		    DEBUG.log("Attempting to save filename:" + argument);
        	myCLIExecutor.assignArgumentValue(myLastOption, argument);
        	
        } else if ('o' == myLastOption) {
		    DEBUG.log("Attempting to save Task Owner:" + argument);
        	myCLIExecutor.assignArgumentValue(myLastOption, argument );

        } else if ('i' == myLastOption) {
		    DEBUG.log("Attempting to save Time Filter Name:" + argument);
        	myCLIExecutor.assignArgumentValue(myLastOption, argument );

        } else {
        	final MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(argument);
        	DEBUG.exception(e);
        
        	// Exit is logged before the throw so the trace stays balanced even on failure.
        	DEBUG.exit(METHOD_NAME);
        	throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    }
	

    /**
     * Sets the task list executor selected by the argument to -l
	 * 
     * @throws MxInvalidArgumentException thrown if the argument is not t, d or f
     **/
    private void createTaskListExecutor() throws MxInvalidArgumentException {
        final String METHOD_NAME = "createTaskListExecutor()";
        DEBUG.enter(METHOD_NAME);
            
        String listArgument = myGetOpt.getOptarg();
        
        // The match is exact and case-sensitive. "t" selects the tabular executor, while "d" and
        // "f" both select the detail executor, which can tell them apart by the value stored
        // afterward in createOperationExecutor.
        if (listArgument.equals("t")) {
            DEBUG.log("Creating MxTaskListTabularCLIExecutor object.");
        	myCLIExecutor = new MxTaskListTabularCLIExecutor();
        
        } else if (listArgument.equals("d")) {
            DEBUG.log("Creating MxTaskListDetailCLIExecutor object.");
        	myCLIExecutor = new MxTaskListDetailCLIExecutor();
        
        } else if (listArgument.equals("f")) {
           DEBUG.log("Creating MxTaskListDetailCLIExecutor object.");
           myCLIExecutor = new MxTaskListDetailCLIExecutor();
       
      } else {
           DEBUG.log("Unrecognized -"
                    + "l"
                    + " option argument: \""
                    + listArgument
                    + "\"");
            // Any other value, such as "x" from "-lx", is rejected, and no executor is assigned by
            // this method.
            final MxInvalidArgumentException e = new MxInvalidArgumentException(listArgument);
            DEBUG.exception(e);
            
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }
}
