package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This MxToolScanCLIExecutor is used to 'scan' the Tools in a given
 * XML FILE.
 */
public class MxToolScanCLIExecutor
    extends MxToolCLIExecutor
{
    /**
     * The String literal used for the name of this class for the debugging
     * tracer.
     */
    private static final String TRACER_NAME =
                                       "MxToolScanCLIExecutor";

    /**
     * DEBUG contains the static reference to the tracer for this class.
     */
    private static final MxTracer DEBUG =
                              new MxTracer( MxToolScanCLIExecutor.class );



    
    /**
     * Executes the program after arguments have been processed.
     * When this method is called all arguments have been properly parsed.
     * This method must use the arguments to execute the program.  Each
     * concrete class must implement the logic for command line execution.
     * 
     * @throws MxException If any errors occur during execution.
     */
    public void execute()
                                                     throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);        
        
        // The base class runs first so the XML file can be read.
        super.execute();
        // The tools read from the file are not used here, so this command only processes the file;
        // any error it reports ends the command.
        this.updateToolsFromXMLFile();
        DEBUG.exit(METHOD_NAME);        

    }
    





    /**
     * Validates that all the proper arguments have been specified to
     * execute.  This method is called by the parse method.
     * 
     * THIS CLASS ONLY REQUIRES THE '-f' SWITCH.
     * 
     * @throws MxMissingOptionException If a required switch is not given.
     * @throws MxUnexpectedOptionException If a mutually exclusive
     *                                             argument is given.
     */
    public void validate ()
                              throws MxMissingOptionException,
                                     MxUnexpectedOptionException
    {

        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);
        

        // The XML file is the only input and must be given; otherwise validation fails before
        // execute.
        checkVariableSet(this.myXMLFileStream, true, 'f');
        DEBUG.exit(METHOD_NAME);        
        
    }


    /**
     * Assign a value with this 'option'
     * Before calling a CLIExecutor's execute method, all the proper
     * arguments must be provided to this executor.  This method will
     * assign the given value to the specific 'option'.
     * 
     * @param option Is either a long or short option.
     * @param value Value to set, can be NULL.
     * @throws MxException If 'option' is invalid or the option
     *                                   with the given 'value' cannot be
     *                                   successfully assigned.
     */
    public void assignArgumentValue(int option, String value)
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);        
        switch(option)
        {
               
            // -f is the only accepted switch; any other option is rejected by its character.
            case 'f':
               this.setXMLFileReader(value);
               break;
            default:
                {
                    final MxInvalidOptionException MXINVALIDOPTIONEXCEPTION =
                          new MxInvalidOptionException((char)option);
                    DEBUG.exception(MXINVALIDOPTIONEXCEPTION);
                    DEBUG.exit(METHOD_NAME);
                    throw MXINVALIDOPTIONEXCEPTION;
                }
        }
        
        DEBUG.exit(METHOD_NAME);        
    }
}
