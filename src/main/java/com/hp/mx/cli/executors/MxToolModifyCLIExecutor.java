package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * MxToolModifyCLIExecutor provides the functionality to modify one or more
 * existing Tool objects.
 */
public class MxToolModifyCLIExecutor
    extends MxToolCLIExecutor
{
    /**
     * The String literal used for the name of this class for the debugging
     * tracer.
     */
    private static final String TRACER_NAME =
                                       "MxToolModifyCLIExecutor";

    /**
     * DEBUG contains the static reference to the tracer for this class.
     */
    private static final MxTracer DEBUG =
                              new MxTracer( MxToolModifyCLIExecutor.class );

    
    /**
     * To indicate whether or not to ignore the tool assignment out of ToolBox check
     */
    private boolean myIgnoreToolBoxesFlag;
    
    
    /**
     * To indicate whether or not to force this modification ahead despite an invalid tool
     */
    private boolean myForceFlag;

    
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
        // The base class runs first; modify depends on the state it sets up before the tools are
        // read.
        super.execute();
        modify();
        DEBUG.exit(METHOD_NAME);        
    }
    

    
    /**
     * This method contains all the tool modification.
     * 
     * @throws MxException 
     */
    private void modify()
                                               throws MxException
    {
        final String METHOD_NAME = "modify()";
        DEBUG.enter(METHOD_NAME);      

        // Get the tool objects for the XML file given.  We now need
        // to compare these tools with the tools in the DB so we can
        // see if they are there and what has changed.
        final Collection MXTOOLSTOMODIFY =
            this.updateToolsFromXMLFile();
        
        // A failure in one tool is reported and the loop moves on; only an unhandled MxException
        // stops the whole run.
        DEBUG.log("Modifying this number of tools: " +
                                    MXTOOLSTOMODIFY.size());
        
        MxToolName thisToolName;
        int toolsModified = 0;

        for(Iterator iter = MXTOOLSTOMODIFY.iterator(); iter.hasNext(); )
        {
            final MxTool THISTOOL = (MxTool) iter.next();
            // The name is captured before the try so each error message can still name the tool
            // when lookup fails.
            thisToolName = THISTOOL.getName();
            
            try
            {

                
                // Always check the DB for an existing tool. Setting the GUID
                // before checking allows the XML to contain a new name string
                // instance of the tool. this allows the names to change.
                // otherwise, it isn't possible to change it.
                final MxTool currentTool =
                    this.myToolClient.getTool(THISTOOL.getObjectID());
                // The stored GUID is copied onto the XML tool so that modifyTool matches the
                // existing record even when the XML gives a new name.
                THISTOOL.setGUID(currentTool.getGUID());
                THISTOOL.setModifiedBy(myCurrentUserName);
                
                // The last argument is false here; the force value is passed only on the retry
                // after an invalid-tool failure.
                this.myToolClient.modifyTool(THISTOOL, myIgnoreToolBoxesFlag, false );
                // The name is read again after the modify so the message shows the name as saved.
                thisToolName = THISTOOL.getName();
                ++toolsModified;
                final String MESSAGE =
                    getLocalizedMessage(6, thisToolName.toString());
                this.myOutPrintWriter.println(MESSAGE);
                DEBUG.log(MESSAGE);
                

            }
            
            
            
            catch (MxUndefinedToolException e)
            {
                DEBUG.exception(e);
                final String MESSAGE =
                    getLocalizedMessage(8, thisToolName.toString());
                this.myErrPrintWriter.println(MESSAGE);         
                e.setLocale(myLocale);
                this.myErrPrintWriter.println(e.getLocalizedMessage());
            }
            catch (MxInvalidToolException imte)
            {
                        
                //An invalid tool is the result of some error and unless
                //the 'force' option is given, we should disregard this tool
                if( this.myForceFlag == true )
                {
                    
                    // The retry passes the force flag, which is true on this path; if it throws
                    // again, the exception escapes this catch and ends the loop.
                    this.myToolClient.modifyTool(THISTOOL, myIgnoreToolBoxesFlag, myForceFlag );
                    thisToolName = THISTOOL.getName();
                    ++toolsModified;
                    final String MESSAGE =
                        getLocalizedMessage(16, thisToolName.toString());
                    this.myOutPrintWriter.println(MESSAGE);
                    DEBUG.log(MESSAGE);
                    
                }
                else
                {
                    DEBUG.exception(imte);
                    final  String MESSAGE =
                        getLocalizedMessage(9, thisToolName.toString());
                    this.myErrPrintWriter.println(MESSAGE);         
                    imte.setLocale(myLocale);
                    this.myErrPrintWriter.println(imte.getLocalizedMessage());
                }
            }
                        
            catch (MxUndefinedUserException mue)
            {
                // Unlike the other handlers, this one does not trace the exception.
                final  String MESSAGE =
                    getLocalizedMessage(10, thisToolName.toString());
                this.myErrPrintWriter.println(MESSAGE);         
                mue.setLocale(myLocale);
                this.myErrPrintWriter.println(mue.getLocalizedMessage());
            }

            catch (MxUndefinedToolBoxException toolBoxE)
            {
                DEBUG.exception(toolBoxE);
                final  String MESSAGE =
                    getLocalizedMessage(11, thisToolName.toString());
                this.myErrPrintWriter.println(MESSAGE);         
                toolBoxE.setLocale(myLocale);
                this.myErrPrintWriter.println(toolBoxE.getLocalizedMessage());
            }
            
            catch (MxException e)
            {
                // Any other MxException ends the run at once, so the final count message is not
                // printed.
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME); 
                throw e;                
            }
           
        }
        // The count covers both normal and forced modifications.
        final String MESSAGE =
            getLocalizedMessage(7, new Integer(toolsModified));
        this.myOutPrintWriter.println(MESSAGE);
        DEBUG.log(MESSAGE);

        DEBUG.exit(METHOD_NAME);        

    }
  







    /**
     * Validates that all the proper arguments have been specified to
     * execute.  This method is called by the parse method.
     * 
     * THIS METHOD'S ONLY REQUIREMENT IS FOR AN '-f' SWITCH.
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
        

        // The XML file is required; without -f, validation fails before execute runs.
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
               
            case 'f':
               this.setXMLFileReader(value);
               break;
            case 'i':
               // -i takes no value; seeing the switch is enough to set the flag.
               this.myIgnoreToolBoxesFlag=true;
               break;
            case 'x':
            {
               // Only the exact, case-sensitive value "force" is accepted; a null value throws a
               // NullPointerException.
               if ( value.equals("force") ) { myForceFlag = true; }
               else
               {
                   final MxUnexpectedArgumentException invalidOpt = new MxUnexpectedArgumentException(value);
                   DEBUG.exception(invalidOpt);
                   DEBUG.exit(METHOD_NAME);
                   throw invalidOpt; 
               }
               break;
            }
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
