package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * <b>Purpose:</b>
 * 
 * Allows the user to list the ToolBoxes on the command line.
 * 
 * <b>Description:</b>
 * 
 * This object's execute() method obtains a ToolBox collection from the
 * daemon client.
 */
public class MxToolBoxListCLIExecutor 
    extends MxToolBoxCLIExecutor
{
    /**
     * Name of the class for tracing.
     */
	private static final String TRACER_NAME = "MxToolBoxListCLIExecutor";

    /**
     * For debugging.
     */
	private static final MxTracer DEBUG = new MxTracer(MxToolBoxListCLIExecutor.class);

    /**
     * Execute the specific interface with the ToolBox Manager.
     * 
     * @throws MxException  Thrown on inability to retrieve toolbox, inability
     *  to output toolbox.
     */
	@Override
	public void execute() throws MxException
	{
		final String METHOD_NAME = "execute()";
        DEBUG.enter("execute()");
	
		// Sets up myToolBoxClient before the list is requested.
		super.execute();
		
        try
        {
            // The collection's type and order come from the client; this class only iterates it.
            Collection toolboxList = myToolBoxClient.getToolBoxList();
			
        	// Format and send the list out to our output file:
            formatAndOutputList(toolboxList);
        }
        catch(MxFailedAuthenticationException e)
		{
			// Only these two exception types are traced; any other MxException from formatting
			// leaves untraced.
			DEBUG.exception(e);
			DEBUG.exit("execute()");
			throw e;
		}
		catch(MxInvalidTransactionException e)
		{
		    DEBUG.exception(e);
			DEBUG.exit("execute()");
			throw e;
		}
		
		DEBUG.exit("execute()");
	}     // end execute()
		
	/**
	 * Formats a list of toolboxes and displays them on screen.
	 * 
	 * @param toolboxList_  The collection of toolboxes.
     * 
     * @throws MxException  Thrown on inability to display toolbox names.
	 */
	protected void formatAndOutputList(Collection toolboxList_)
	    throws MxException
	{
	    final String METHOD_NAME = "formatAndOutputList(Collection)";
	    DEBUG.enter("formatAndOutputList(Collection)");
	    
	    Iterator listIter = toolboxList_.iterator();
	    
	    // Print all toolbox names to a new line
	    while (listIter.hasNext())
        {
		    MxToolBox toolbox = (MxToolBox) listIter.next();
		    // One name per line, with no header; an empty collection prints nothing.
		    myOutPrintWriter.println(toolbox.getName().toString());
        }
	    
        DEBUG.exit("formatAndOutputList(Collection)");
	}     // end formatAndOutputList(Collection)

    /**
     * Makes sure that no arguments are passed to this method.
     * 
     * @param opt_   Selected option.
     * @param val_   Selected value.
     * 
     * @throws MxInvalidOptionException  Thrown when indicating an invalid
     *  option for listing toolboxes.
     */
	@Override
	public void assignArgumentValue(int opt_, String val_) throws MxInvalidOptionException 
	{
        // Not expecting any arguments!
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter("assignArgumentValue(int,String)");
        
        // The plain list takes no options, so any option is refused.
        MxInvalidOptionException e = new MxInvalidOptionException((char)(opt_));
        DEBUG.exception(e);
        DEBUG.exit("assignArgumentValue(int,String)");
        throw e;
	}     // end assignArgumentValue(int,String)
}
