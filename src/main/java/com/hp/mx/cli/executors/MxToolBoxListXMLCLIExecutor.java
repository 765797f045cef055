package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLToolBoxBinder;

import java.util.Collection;
import java.util.List;

/**
 * <b>Purpose:</b>
 * 
 * Allows the user to list the ToolBoxes on the command line in XML form.
 * 
 * <b>Description:</b>
 * 
 * This object's formatAndOutputList() method is over-ridden so that
 * the generated output is XML form.
 */
public class MxToolBoxListXMLCLIExecutor 
  extends MxToolBoxListCLIExecutor
{
    /**
     * Name of the class for tracing.
     */
	private static final String TRACER_NAME = "MxToolBoxListXMLCLIExecutor";

    /**
     * For debugging.
     */
	private static final MxTracer DEBUG = new MxTracer(MxToolBoxListXMLCLIExecutor.class);
 	
 	/**
    * Formats and displays the list of toolboxes in an XML format.
    * 
     * @param toolboxList_  The collection of toolboxes.
     * 
     * @throws MxException  Thrown on inability to write the toolboxes as XML.
     */    
	@Override
	protected void formatAndOutputList(Collection toolboxList_)
        throws MxException
	{
	    final String METHOD_NAME = "formatAndOutputList(Collection)";
	    DEBUG.enter("formatAndOutputList(Collection)");
        
        // Checked only when assertions are enabled.
        assert toolboxList_ != null;
        
        // List is of type Collection (for general usage) but binder needs a 
        // list:
        MxXMLToolBoxBinder binder = new MxXMLToolBoxBinder();
        // The cast assumes the client returns a List; any other Collection throws
        // ClassCastException here. Output goes to the print stream, not to myOutPrintWriter.
        convertAndWriteObjectListToXMLFile(
            (List)toolboxList_, 
            myOutPrintStream, 
            binder);
        
	    DEBUG.exit("formatAndOutputList(Collection)");
	}     // end formatAndOutputList(Collection)

    /**
     * Store the indicated argument for later processing.
     * 
     * @param opt_   Selected option.
     * @param val_   Selected value.
     * 
     * @throws MxInvalidOptionException  Thrown on invalid option.
     */
	@Override
	public void assignArgumentValue(int opt_, String val_) throws MxInvalidOptionException 
	{
         final String METHOD_NAME = "assignArgumentValue(int,String)";
         DEBUG.enter("assignArgumentValue(int,String)");
         
         switch (opt_)
         {
            case 'b':
                  // -b sets the character encoding used when writing the XML.
                  myCharEncoding = val_;
                  break;
                  
            // Only -b is accepted; other options are refused.
            default:
                 MxInvalidOptionException e = 
                     new MxInvalidOptionException((char)(opt_));
                 DEBUG.exception(e);
                 DEBUG.exit("assignArgumentValue(int,String)");
                 throw e;
         }
         DEBUG.exit("assignArgumentValue(int,String)");
	}     // end assignArgumentValue(int,String)
}     // end MxToolBoxListXMLCLIExecutor
