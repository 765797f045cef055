package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLToolBoxBinder;

import java.util.Iterator;
import java.util.List;

/**
 * This represents the concrete executor that is used
 * to execute the "toolbox remove" command.
 * The data from the command line determines the toolboxes to be removed
 * from the Toolbox Manager.
 */
public class MxToolBoxRemoveCLIExecutor extends MxToolBoxCLIExecutor
{

    public static final String TRACER_NAME = "MxToolBoxRemoveCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxRemoveCLIExecutor.class);

    /**
     * <code>execute</code> removes the toolbox named on the command line or, if no
     * name was given, the toolboxes listed in the XML file.
     * @throws MxException - Signals to the caller that this is thrown when there is a runtime exception 
     * 						previously defined or thrown by another MX system.
     */
    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

        // The base execute runs first so the toolbox client is available before any removal is
        // attempted.
        super.execute();
        // A name given with -r takes precedence; validate ensures a file was given only when no
        // name was.
        if(myToolBoxName != null)
            removeBasedOnCommandLine();
        else
            removeBasedOnFile();

        DEBUG.exit("execute()");
    }
    /**
     * <code>removeBasedOnFile</code> removes the toolboxes based on the determined
     * xml file and calls remove() that does the dirty work.
     * @throws MxException - Signals to the caller that this is thrown when there is a runtime exception 
     * 						previously defined or thrown by another MX system.
     */
    private void removeBasedOnFile() throws MxException  {
        final String METHOD_NAME =  "removeBasedOnFile()";
        DEBUG.enter(METHOD_NAME);

        MxXMLToolBoxBinder binder = new MxXMLToolBoxBinder();
        // Every entry in the file must be an MxToolBox or the cast below fails.
        List toolboxList = getObjectListFromXMLFile(binder);
        Iterator iter = toolboxList.iterator();
        MxToolBox toolbox = null;
        // Removal stops at the first failure, so toolboxes listed after a failing entry are left
        // in place while earlier ones are already gone.
        while(iter.hasNext())
        {
            toolbox = (MxToolBox) iter.next();
            remove(toolbox.getName());
        }

        DEBUG.exit(METHOD_NAME);
    }
    /**
     * <code>removeBasedOnCommandLine</code> removes the toolboxes based on the determined
     * command line and calls remove() that does the dirty work. 
     * @throws MxException - Signals to the caller that this is thrown when there is a runtime exception 
     * 						previously defined or thrown by another MX system.
     */
    private void removeBasedOnCommandLine() throws MxException  {
        final String METHOD_NAME =  "removeBasedOnCommandLine()";
        DEBUG.enter(METHOD_NAME);

        try
        {
            // Constructing the name validates it; an invalid name is rethrown before any delete is
            // attempted.
            MxToolBoxName toolboxName = new MxToolBoxName(myToolBoxName);
            remove(toolboxName);
        } catch(MxInvalidObjectNameException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * <code>remove</code> resolves the toolbox ID and asks the toolbox client to delete it.
     * It can throw exception if the object was not found or any other problem occured on the server
     * from trying to delete it.
     * @param name the name of the toolbox to remove
     * @throws MxException - Signals to the caller that this is thrown when there is a runtime exception 
     * 						previously defined or thrown by another MX system.
     */
    private void remove(MxToolBoxName name) throws MxException  {
        final String METHOD_NAME =  "remove(MxToolBoxName)";
        DEBUG.enter(METHOD_NAME);

        try
        {
            // The object ID is built from the name, so the delete targets the toolbox by name
            // rather than by a looked-up identifier.
            MxObjectID toolboxID = new MxObjectID(name);
            myToolBoxClient.deleteToolBox(toolboxID);
        } catch(MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Properties are assigned based on the arguments parsed and then it
     * verifies if properties such as the ToolBoxName and toolboxFile are set to
     * the desired properties.
     *
     * @throws MxMissingOptionException
     * @throws MxUnexpectedOptionException
     */
    public void validate()  throws MxMissingOptionException, MxUnexpectedOptionException  {
        final String METHOD_NAME =  "validate()";
        DEBUG.enter(METHOD_NAME);

        //if toolbox name is set then we cannot have file name too
        if(myToolBoxName != null)
        {
            checkVariableSet(myXMLFileStream, false, 'f');
        } else {
            checkVariableSet(myXMLFileStream, true, 'f');
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Only the -r and -f options are accepted; any other option character raises an invalid option
     * error.
     */
    public void assignArgumentValue(int option, String argument) throws MxException
    {
        final String METHOD_NAME =  "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        switch(option)
        {
            // A repeated -r overwrites the earlier name, so only the last one is removed.
            case 'r':
                myToolBoxName = argument;
                break;
            case 'f':
                setXMLFileReader(argument);
                break;
            default:
                MxInvalidOptionException e = new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }//end switch
        DEBUG.exit(METHOD_NAME);
    } // end assignArgumentValue
    
} // end MxToolBoxRemoveCLIExecutor
