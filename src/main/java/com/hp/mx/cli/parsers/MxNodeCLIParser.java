package com.hp.mx.cli.parsers;

import com.hp.mx.cli.executors.MxNodeCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class parses command line arguments and creates and 
 * initializes an executor that implements the functionality of mxnode
 * @see MxCLIExecutor
 */
public class MxNodeCLIParser extends MxCLIParser {
    public static final String COMMAND_NAME = "mxnode";
    
    private static final String TRACER_NAME = "MxNodeCLIParser";
    private static final MxTracer DEBUG = new MxTracer(MxNodeCLIParser.class);
    private MxResourceBean myResBean = null;
    private static String[] USAGE = new String[0]; // Usage is created in constructor

    /**
     * Operation options passed to getopt.
     */
    private static final String GETOPT_OPTSTRING = "-:amirwpl:f:b:zvx:";

                                                   
    
    /**
     * Operation options for the usage strings.
     */
    private static final String OPERATION_OPTIONS = "a | m | i | r | w | p | l | z | v";
    
    /**
     * Constructs an mxnode command line parser
     * @param argumentList The arguments passed on the command line
     * @see MxCLIDriver#runCLI(String[])
     */
    public MxNodeCLIParser(String[] argumentList)
    {
        super(argumentList);
           
        myResBean = new MxResourceBean(myLocale,
                          "com.hp.mx.cli.MxCLIMsgBundle");
       
        // Each entry is one printed usage line. Entries without a resource key are fixed English
        // text.
        USAGE = new String[] {
            myResBean.getString("MXNODE_USAGE_3")+" "
             + COMMAND_NAME + " -" + 'a'  
             +myResBean.getString("MXNODE_USAGE_5")
                               + " [-" + 'w' + "]" ,                    
             "       " + COMMAND_NAME + " -" 
                        + 'a' 
                        + " -" + 'f'   
                        +myResBean.getString("MXNODE_USAGE_11")
                        + " [-" + 'w' + "]" 
                        + " [-" + 'v' + "]",
             "       " + COMMAND_NAME + " -" 
                        + 'a' 
                        + " -" + 'm'  
                         + " -" + 'f'  
                        +myResBean.getString("MXNODE_USAGE_18")
                        + " [-" + 'w' + "]" 
                        + " [-" + 'v' + "]",
             "       " + COMMAND_NAME + " -" + 'm' 
                        +" [-" + 'p' + "]"
                        + " -" + 'f'
                        +myResBean.getString("MXNODE_USAGE_26")
                        + " [-" + 'w' + "]" 
                        + " [-" + 'v' + "]" ,
             "       " + COMMAND_NAME + " -" + 'r'
                        + myResBean.getString("MXNODE_USAGE_31") + 
                        " [-" + 'x' + " " + "force" + "]" 
                        + " [-" + 'v' + "]",
             "       " + COMMAND_NAME + " -" + 'r' 
                        +" -" + 'f' 
                        +myResBean.getString("MXNODE_USAGE_35") + 
                        " [-" + 'x' + " " + "force" + "]" 
                        + " [-" + 'v' + "]",                        
             "       " + COMMAND_NAME + " -" + 'l' + "n"   
                +myResBean.getString("MXNODE_USAGE_38"),
             "       " + COMMAND_NAME + " -" + 'l' + "d" 
                +myResBean.getString("MXNODE_USAGE_41"),
             "       " + COMMAND_NAME + " -" + 'l' + "t" 
                +myResBean.getString("MXNODE_USAGE_44"),
              "       " + COMMAND_NAME + " -" + 'l' + "f" 
                     +myResBean.getString("MXNODE_USAGE_47")
                     + "[-" + 'b' +myResBean.getString("MXNODE_USAGE_49")   ,
             "       " + COMMAND_NAME + " -" + 'l' + "mpo" ,
                           
             "       " + myResBean.getString("MXNODE_USAGE_53"), 
             "       " + myResBean.getString("MXNODE_USAGE_55"), 
             "       " + myResBean.getString("MXNODE_USAGE_57"), 
             "                           (only option that allows add/modify/remove of Contract-Warranty data via XML)",
             "       " + myResBean.getString("MXNODE_USAGE_59") + 
             " (use '-x force' option to force removal of nodes)", 
             "       " + myResBean.getString("MXNODE_USAGE_61"), 
             "       " + myResBean.getString("MXNODE_USAGE_63"),  
             "       " + myResBean.getString("MXNODE_USAGE_65"),  
             "       " + myResBean.getString("MXNODE_USAGE_67"),  
        	 "       " + myResBean.getString("MXNODE_USAGE_69"),
        	 "       " + myResBean.getString("MXNODE_USAGE_71"),
        	 "       " + myResBean.getString("MXNODE_USAGE_73"),
        	 "       " + myResBean.getString("MXNODE_USAGE_75"),
        	 "       " + myResBean.getString("MXNODE_USAGE_77"),
        	 "       " + myResBean.getString("MXNODE_USAGE_79")                                               
        };
    }
    
    /**
     * Returns the command for which this is a parser
     * @return the command doing the parsing.
     */
    static String getCommand()
    {
        return COMMAND_NAME;
    }

    /**
     * @return the string passed to getopt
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
     * Parses an option and its argument if present. 
     * @exception MxException if unrecognized option, or failure to initialize
     * the parser for the operation
     */
    protected void parseOption() throws MxException { 
        final String METHOD_NAME = "parseOption()";
        DEBUG.enter(METHOD_NAME);
       
        //null check of CLI executor so it is not calculated multiple times
        if( null == myCLIExecutor ) {
            // Any first option creates the single shared executor, whether it is an operation or a
            // qualifier. Later options reuse it, so option order does not matter for mxnode.
            createOperationExecutor();
            // The working directory is passed only when the executor is first created here.
            // Executors created in parseNonOption or processDefaultCommand do not receive it.
            myCLIExecutor.setCurrentWorkingDirectory(myCurrentWorkingDirectory);
        }
        
         
        // The cast holds because every path in this class creates an MxNodeCLIExecutor.
        MxNodeCLIExecutor executor = (MxNodeCLIExecutor)myCLIExecutor;
        

        switch (myLastOption) {
            //with no arguments
            case 'a':
            case 'm':
            case 'r':
            case 'i':
            case 'w':
            case 'p':            
            case 'z':
                 // Flag options are recorded as boolean true under their own letter. No argument
                 // is read for them.
                 executor.assignArgumentValue( myLastOption, true );
                 break;           
            //an argument that is submitted to the executor    
            case 'f': 
            case 'b':
            case 'l':
            case 'x':
                 // For -l the argument selects the listing type, for example "n", "d", "t", "f" or
                 // "mpo", as shown in the usage.
                 parseOptionArgument();
                 break;
            case 'v':
                 // myCLIExecutor is never null at this point, because it was created at the top of
                 // this method.
                 if (myCLIExecutor != null){
                 	myCLIExecutor.setVerbose(true);
                 }                	                 
                 break;     
            default:
                assert false;
        } 

        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Executes default command for mxnode, which lists the node names.
     * @exception MxException if the executor cannot be set up
     */
    protected void processDefaultCommand() throws MxException {
        final String METHOD_NAME = "processDefaultCommand()";
        DEBUG.enter(METHOD_NAME);
       
        DEBUG.log("Creating the MxNodeCLIExecutor object");
        // The default mirrors running "mxnode -ln", which lists node names.
        myCLIExecutor = new MxNodeCLIExecutor();
        //set this last option so this command will be executed in the executor
        myCLIExecutor.assignArgumentValue('l',"n");
    
        DEBUG.exit(METHOD_NAME);
    }

    
    /**
     * Creates the executor for the operation if not already created.  This
     *  method is called from parseOption() if the executor has not yet been
     * created.
     * @exception MxException if failure to construct the executor
     */
    protected void createOperationExecutor() throws MxException {
       
        final String METHOD_NAME = "createOperationExecutor()";
        DEBUG.enter(METHOD_NAME);
        // Each call replaces the current executor. parseOption calls it only when none exists, so
        // values assigned earlier are kept.
        myCLIExecutor = new MxNodeCLIExecutor();   
        DEBUG.exit(METHOD_NAME);
    }
    
    
    /**
     * Parses a non-option to a an mxnode cli String.
     * @exception MxException if unrecognized option, or failure to set the
     * attribute to be modified
     */
    protected void parseNonOption() throws MxException {
        final String METHOD_NAME = "parseNonOption()";
       
        DEBUG.enter(METHOD_NAME);
        final String argument = myGetOpt.getOptarg();
        
        // A node name may come before any option, so the executor is created here on demand as
        // well.
        if (null == myCLIExecutor) {
            myCLIExecutor = new MxNodeCLIExecutor();             
        }

        MxNodeCLIExecutor executor = (MxNodeCLIExecutor)myCLIExecutor;
        
        // Non-option words are accepted here, unlike in the other parsers. Each word is passed to
        // the executor as a node argument.
        executor.assignArgumentValue(argument);
        
        DEBUG.exit(METHOD_NAME);
    }
}
