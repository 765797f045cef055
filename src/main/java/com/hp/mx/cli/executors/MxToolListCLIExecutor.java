package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxAmbiguousArgumentsException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This represents the concrete executor that is used
 * to execute the "tool list" command.  The data from the command line
 * determines contents of the list.
 */
public class MxToolListCLIExecutor extends MxToolCLIExecutor
{
    private static final String TRACER_NAME = "MxToolListCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer(MxToolListCLIExecutor.class);

    /**
     *  this creates a list of tool names then based on that start a collection value.  It will
     *  perform formatting and output on the collection
     * @throws MxException
     */
    public void execute() throws MxException
    {
        final String METHOD_NAME =  "execute()";
        DEBUG.enter(METHOD_NAME);

        super.execute();
        try
        {
            Collection toolList = createToolList();
            // An empty list prints nothing, not even the table heading in the tabular subclass.
            if(toolList.size() > 0)
            {
                DEBUG.log("Beginning to list this amount of tools: " + toolList.size());
                formatAndOutputList(toolList);
            }
        } catch(MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        } catch(RemoteException e) {
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }

        DEBUG.exit(METHOD_NAME);

    }

    /**
     * <code>formatAndOutputList</code> provides the format of the list, can be changed or adjusted here to actually implement formating
     * technique here.
     * @param toolList
     * @throws MxException
     */
    protected void formatAndOutputList(Collection toolList) throws MxException
    {
        final String METHOD_NAME =  "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);

        Iterator iter = toolList.iterator();
        MxTool tool = null;
        MxToolName toolName = null;
        while(iter.hasNext())
        {
            tool = (MxTool)iter.next();
            toolName = tool.getName();
            myOutPrintWriter.println(toolName);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * <code>validate</code> checks that tool names and categories are not both given
     * @throws MxAmbiguousArgumentsException
     */
    public void validate() throws MxAmbiguousArgumentsException
    {
        final String METHOD_NAME =  "validate()";
        DEBUG.enter(METHOD_NAME);

        // Tool names and categories cannot be combined, because categories add their members into
        // the same name set.
        if((myToolNames.size() != 0) &&
                (myCategories.size() != 0))
        {
            MxAmbiguousArgumentsException e = new MxAmbiguousArgumentsException("t | c");
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    } // end validate

    /**
     * <code>assignArgumentValue</code> allows for the specific assignment to be made here, like ie where categories
     * tools, etc goes and how values are decided upon for the arguments.
     * @param argValue - an argument option to be added.
     * @throws MxException - Signals to the caller that this is thrown when there is a runtime exception 
     * 						previously defined or thrown by another MX system.
     */
    public void assignArgumentValue(int switchChar, String argValue) throws MxException
    {
        final String METHOD_NAME =  "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch(switchChar)
        {
            case 't':
                addToolName(argValue);
                break;
            case 'c':
                addCategory(argValue);
                break;
            default:
                MxInvalidOptionException e = new MxInvalidOptionException((char)switchChar);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        } // end switch
        DEBUG.exit(METHOD_NAME);
    } // end assignArgumentValue

    /**
     * <code>createToolList</code> simply creates a collection of tool objects based on the
     * tool names. Used for list message of tools.  It resolve tools based on the collection of names in the toolnames collection.
     * Unknown tools are skipped unless a tool name was given on the command line.
     * @return a collection of tools based on the collection of names
     * @throws MxException - Signals to the caller that this is thrown when there is a runtime exception 
     * 						previously defined or thrown by another MX system.
     * @throws RemoteException - gets thrown if the remote call to the tool client fails.
     */
    private Collection createToolList() throws MxException, RemoteException
    {
        final String METHOD_NAME =  "createToolList()";
        DEBUG.enter(METHOD_NAME);
        // collect the names of the tools to be listed
        createToolNameList();
        // tool names is now usable
        DEBUG.log("Creating an array for this number of tool objects: " + myToolNames.size());
        // The list is sized for the expected count; skipped unknown tools leave it shorter.
        Collection toolList = new ArrayList(myToolNames.size());
        Iterator iter = myToolNames.iterator();
        MxToolName toolName = null;
        MxTool aTool = null;
        while(iter.hasNext())
        {
            try
            {
                toolName = (MxToolName) iter.next();
                DEBUG.log("Reading this tool from tool manager: " + toolName.toString());
                aTool = myToolClient.getTool(new MxObjectID(toolName));
                toolList.add(aTool);
            } catch(MxUndefinedToolException e) {
                // Names that came from categories or from the full list may vanish between reads
                // and are skipped silently, but a name the user typed causes an error.
                if(myToolName != null)
                {
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return toolList;
    }

    /**
     * <code>createToolNameList</code> - adds the tool names of the given categories to the tool name
     * collection or, if neither categories nor tool names were given, all tool names from the tool manager.
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws RemoteException - gets thrown if the remote call to the tool client fails.
     */
    private void createToolNameList() throws MxFailedAuthenticationException,
        MxInvalidTransactionException, RemoteException
    {
        final String METHOD_NAME =  "createToolNameList()";
        DEBUG.enter(METHOD_NAME);
        
        Collection toolsInCategory = null;
        // Category members are merged into the sorted name set, so a tool in two categories
        // appears once.
        if(myCategories.size() != 0)
        {
            String categoryName = null;
            Iterator iter = myCategories.iterator();
            while(iter.hasNext())
            {
                categoryName = (String) iter.next();
                DEBUG.log("Getting list of tools based on category: " + categoryName);
                toolsInCategory = myToolClient.getToolGroupMemberToolNames(categoryName);
                myToolNames.addAll(toolsInCategory);
            }
        } else if(0 == myToolNames.size()){
            DEBUG.log("Getting the entire list of tools from tool manager.");
            List toolNameList = myToolClient.getToolNames();
            myToolNames.addAll(toolNameList);
        }

        DEBUG.exit(METHOD_NAME);
    }
        
}
