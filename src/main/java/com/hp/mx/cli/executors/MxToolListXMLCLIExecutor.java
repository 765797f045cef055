package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLToolBinder;

import java.util.Collection;
import java.util.List;

/**
 * This MxToolListXMLCLIExecutor is used to list Tool objects currently
 * defined in the database back to the user in an XML document format.
 */
public class MxToolListXMLCLIExecutor extends MxToolListCLIExecutor
{
    /**
     * The String literal used for the name of this class for the debugging
     * tracer.
     */
    private static final String TRACER_NAME =
                                       "MxToolListXMLCLIExecutor";

    /**
     * DEBUG contains the static reference to the tracer for this class.
     */
    private static final MxTracer DEBUG =
                              new MxTracer( MxToolListXMLCLIExecutor.class );



    
    /**
     * Outputs in XML format the list of objects.
     * This method is passed a Collection of MxTool objects to format and
     * output. 
     * 
     * @param toolList A Collection of MxTool objects to format and
     *            output.
     * @throws MxException One of the many Mx exceptions.
     */
    protected void formatAndOutputList(Collection toolList)
                                                        throws MxException
    {
        final String METHOD_NAME = "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);
        
        // The binder supplies the Tool-specific XML mapping; the list is written to the output
        // stream set up by the base class.
        MxXMLToolBinder binder = new MxXMLToolBinder();        
        // The cast assumes the caller passes a List; any other Collection type fails here with a
        // ClassCastException.
        this.convertAndWriteObjectListToXMLFile((List)toolList, myOutPrintStream, binder);

        DEBUG.exit(METHOD_NAME);        

    }







    /**
     * Assign a value with this 'option'
     * Before calling a CLIExecutor's execute method, all the proper
     * arguments must be provided to this executor.  This method will
     * assign the given value to the specific 'option'.
     * 
     * @param option Either a long of short option.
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
        // Only -t, -c and -b are accepted; each -t or -c call adds one more entry, so repeated
        // switches build up the filter.
        switch(option)
        {
            
            case 't':
                addToolName(value);
                break;
                
            case 'c':
                addCategory(value);
                break;

            case 'b':
                // A later -b replaces an earlier one rather than adding to it.
                myCharEncoding = value;
                break;
                
            default:
                {
                    // Any other option is reported by its character, so the int must hold the
                    // switch letter.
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
