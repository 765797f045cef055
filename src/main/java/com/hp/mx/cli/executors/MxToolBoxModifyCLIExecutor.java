package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLToolBoxBinder;

import java.util.Iterator;
import java.util.List;

/**
 * <b>Purpose:</b>
 * 
 * Allows the user to modify 1 or more toolboxes in the CMS from the MxCLI.
 * 
 * <b>Description:</b>
 * 
 * This object's execute() method checks to see if the toolbox name argument
 * is present. If it is not, the toolboxes are read from the given XML file
 * and each one is modified in the CMS. If a toolbox name is given, that
 * toolbox is fetched from the CMS and modified with the given options.
 */
public class MxToolBoxModifyCLIExecutor 
    extends MxToolBoxCLIExecutor
{
    /**
     * Name of the class for tracing.
     */
    private static final String TRACER_NAME = "MxToolBoxModifyCLIExecutor";

    /** 
     * For debugging.
     */
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxModifyCLIExecutor.class);

    /**
     * Based on whether a toolbox name was set, performs the toolbox modification
     * from the command line or toolbox modify from XML file.
     * 
     * @throws MxException  Thrown on inability to create ToolBox, inability
     *  to modify ToolBox, inability to obtain ToolBox name or ID.
     */
    @Override
    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter("execute()");

        // Provides myToolBoxClient, which the lookup and modify need.
        super.execute();
            
        // Use the name, not the XML file:
        if (myToolBoxName != null)
        {
            modifyFromCommandLine();
        }
        else 
        {
            modifyFromFile();
        }

        DEBUG.exit("execute()");
    }     // end execute()

    private void modifyFromCommandLine() throws MxException
    {
        final String METHOD_NAME = "modifyFromCommandLine()";
        DEBUG.enter("modifyFromCommandLine()");
        
        try
        {
            // Look up the existing toolbox 
            MxToolBoxName toolboxName = new MxToolBoxName(myToolBoxName);
            MxObjectID toolboxID = new MxObjectID(toolboxName);

            MxToolBox oldToolBox;
            // The current stored toolbox is fetched first so options not given keep their stored
            // values.
            oldToolBox = myToolBoxClient.getToolBox(toolboxID);
            
            if (myNewToolBoxName != null)
            {
                // Renaming happens on the fetched object, which still carries its stored identity
                // for modifyToolBox.
                oldToolBox.setName(myNewToolBoxName);
            
                String message = "Renaming toolbox '"
                    + myToolBoxName
                    + "' as '"
                    + myNewToolBoxName.toString()
                    + ".'";
                DEBUG.log(message);
            }
            
            if (myDescription != null)
            {
                oldToolBox.setDescription(myDescription);
            
                String message = "Setting description for toolbox '"
                    + myToolBoxName
                    + "' to '"
                    + myDescription
                    + ".'";
                DEBUG.log(message);
            }
    
            // As in add, the flag separates "set false" from "not given".
            if (myEnablementModifyFlag)
            {
                oldToolBox.setIsEnabled(myEnablement);
            
                String message = "Setting the enablement for toolbox '"
                    + myToolBoxName
                    + "' to '"
                    + myEnablement
                    + ".'";
                DEBUG.log(message);
            }
            
            modify(oldToolBox);
        }  
        catch (MxException e)
        {
            DEBUG.exception(e);
            DEBUG.exit("modifyFromCommandLine()");
            throw e;
        }
        
        DEBUG.exit("modifyFromCommandLine()");
    }     // end modifyFromCommandLine()

    private void modifyFromFile() throws MxException
    {
        final String METHOD_NAME = "modifyFromFile()";
        DEBUG.enter("modifyFromFile()");
            
        // Get the Domain Object List from the file:
        MxXMLToolBoxBinder binder = new MxXMLToolBoxBinder();
        // Unlike add, there is no fallback to the role binder; a parse failure leaves this method.
        List toolboxList = getObjectListFromXMLFile(binder);
            
        // For each toolbox in the list, modify the toolbox in the daemon
        Iterator iter = toolboxList.iterator();
                
        while (iter.hasNext())
        {
            MxToolBox toolbox = (MxToolBox)iter.next();
            
            // getToolBox(ObjectID) and modifyToolBox(MxToolBox) key on
            // different things, so copy the GUID of the stored toolbox
            // found by its ID before modifying.
            
            toolbox.setGUID(myToolBoxClient.getToolBox(toolbox.getObjectID()).getGUID());
            
            modify(toolbox);
        }
            
        DEBUG.exit("modifyFromFile()");
    }     // end modifyFromFile()

    private void modify(MxToolBox toolbox_) throws MxException
    {
        final String METHOD_NAME = "modify(MxToolBox)";
        DEBUG.enter("modify(MxToolBox)");
        
        DEBUG.log("Modifying ToolBox: " + toolbox_.getName());
        try
        {
            myToolBoxClient.modifyToolBox(toolbox_);
        }
        catch (MxException e)
        {
            DEBUG.exception(e);
            DEBUG.exit("modify(MxToolBox)");
            throw e;
        }     
        
        DEBUG.exit("modify(MxToolBox)");
    }     // end modify()

    /**
     * Check to see that arguments appropriate for our usage were passed in.
     * 
     * @throws MxUnexpectedOptionException  Thrown on existence of an 
     * unexpected option.
     * @throws MxMissingOptionException  Thrown on a missing option, such as a 
     * missing toolbox name or XML file.
     */
    @Override
    public void validate() 
    throws MxUnexpectedOptionException, MxMissingOptionException
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter("validate()");

        if (myToolBoxName != null)
        {
            // Working from the toolbox name, so no XML file may be given:
            checkVariableSet(myXMLFileStream, false, 'f');

            // With -m alone nothing would change, so at least one of -N, -d or -e is required.
            if (null == myNewToolBoxName && null == myDescription && false == myEnablementModifyFlag)
            {
                // When working on a specific ToolBox, something has to be
                // changed: its name, its description or its enablement.
                StringBuffer message = new StringBuffer(String.valueOf('N'));
                message.append('d');
				message.append('e');
                MxMissingOptionException e = 
                    new MxMissingOptionException(message.toString());
                DEBUG.exception(e);
                DEBUG.exit("validate()");
                throw e;
            }
        }
        else
        {
            // No ToolBox name argument indicated, so the XML file is
            // required and the other options are not allowed:
            checkVariableSet(myXMLFileStream, true, 'f');
            
            // myToolBoxName is null on this branch, so this check always passes.
            checkVariableSet(myToolBoxName, false, 'a');
            checkVariableSet(myNewToolBoxName, false, 'N');
            checkVariableSet(myDescription, false, 'd');
            
            if (myEnablementModifyFlag)
            {
                MxUnexpectedOptionException e = 
                    new MxUnexpectedOptionException('e');
                DEBUG.exception(e);
                DEBUG.exit("validate()");
                throw e;
            }
        }
        DEBUG.exit("validate()");
    }     // end validate()

    /**
     * Store the indicated argument for later processing.
     * 
     * @param opt_   The selected option.
     * @param val_   The selected value.
     * 
     * @throws MxException  Thrown on inability to assign option.
     */
    @Override
    public void assignArgumentValue(int opt_, String val_) throws MxException 
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter("assignArgumentValue(int,String)");
        
        switch (opt_) 
        {
            case 'N':
    
                myNewToolBoxName = val_;
                DEBUG.log("New name is: " + myNewToolBoxName);
                
                break;
            
            case 'd':

                myDescription = val_;
                break;

            case 'e':

                setEnablement(val_);
                break;
                
            case 'f':

                setXMLFileReader(val_);                
                break;
                
            // Here -m, not -a as in add, gives the name of the toolbox to modify.
            case 'm':
            
                myToolBoxName = val_;
                
                break;

            default:
            {
                // Any option other than N, d, e, f or m is refused here.
                MxInvalidOptionException e = new MxInvalidOptionException((char)(opt_));
                DEBUG.exception(e);
                DEBUG.exit("assignArgumentValue(int,String)");
                throw e;
            }
        }
 
        DEBUG.exit("assignArgumentValue(int,String)");        
    }     // end assignArgumentValue(int,String)

}     // end MxToolBoxModifyCLIExecutor
