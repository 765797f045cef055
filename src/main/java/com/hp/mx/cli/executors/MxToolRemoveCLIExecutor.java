package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxInvalidToolNameException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.tools.actiononevents.ActionOnEventsTaskParameters;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to remove a Tool object(s) from the database.
 * The tool(s) can be defined via the '-t' switch, giving a value for
 * toolname(s) using the switch multiple times, via the '-c' switch naming
 * categories of tools, or by placing the tool names into an XML file first
 * using the XML DTD and then giving the '-f' switch.
 * 
 * Multiple tools are allowed to be specified.
 */
public class MxToolRemoveCLIExecutor
    extends MxToolCLIExecutor
{
    /**
     * The String literal used for the name of this class for the debugging
     * tracer.
     */
    public static final String TRACER_NAME =
                                       "MxToolRemoveCLIExecutor";

    /**
     * DEBUG contains the static reference to the tracer for this class.
     */
    private static final MxTracer DEBUG =
                              new MxTracer( MxToolRemoveCLIExecutor.class );

    
    /**
     * The task client allows the tool remover class to determine whether
     * a tool has been assigned to any tasks and then display the tasks
     * that the tool have been assigned to.
     */
    protected TaskClient myTaskClient;
    
    
    /**
     * To indicate whether or not to force the removal without checking the tasks the tool is assigned to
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
        
        super.execute();
        
        // Get a handle to the MxTaskClient so we can determine whether
        // or not a tool has been assigned to any tasks.
        try
        {
            // The task client must be ready before remove, which uses it to find tasks that still
            // refer to each tool.
            myTaskClient = this.getSessionClient().getTaskClient();
        }
        catch (MxException e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        // The name list must be complete before remove walks it; XML file names take priority over
        // categories.
        createToolNameList();
        remove();
        DEBUG.exit(METHOD_NAME);        
    }
    
    
    /**
     * This method contains all the tool removal code where a vector of
     * MxToolName objects have been created to be used in the removal.
     * 
     * @throws MxException 
     */
    private void remove()
                                               throws MxException
    {
        final String METHOD_NAME = "remove()";
        DEBUG.enter(METHOD_NAME);
        int toolsRemoved = 0;
        
        MxToolName toolName = null;
        for (final Iterator iter = this.myToolNames.iterator(); iter.hasNext();)
        {
            try
            {               
                // Fetching the next name inside the try lets a persistence failure skip just that
                // name.
                toolName = (MxToolName) iter.next();
                String message = "";
                if (toolName != null)
                {
                    // This lookup runs even when forced; an unknown name throws and goes to the
                    // undefined-tool handler, which stops the run.
                    final MxTool TOOL = myToolClient.getTool(new MxObjectID(toolName));
                    
                    if (myForceFlag)
                    {
                        // When forced, the task check is skipped and the force flag is passed to
                        // the delete.
                        myToolClient.deleteTool(new MxObjectID(toolName), this.myForceFlag);
                        toolsRemoved++;
                        message = getLocalizedMessage(12, toolName.toString());
                    } 
                    else 
                    {
                        // Filtered search to get all tasks for the tool we are trying
                        // to delete and Action on Events
                        final TaskFilter filt = new TaskFilter();
                        MxTool aoneTool = null;
                        MxToolName aoneToolName = null;
                        
                        ArrayList tasksForThisTool = null;
                        List listOfTasks = null;
                        try{
                            // Action on Events tasks are included in the search because they can
                            // launch this tool without naming it as their own tool.
                            aoneToolName = new MxToolName("Action on Events");
                            // Transaction and authentication failures are ignored, leaving
                            // aoneTool null, which is then added to the filter as null.
                            aoneTool = myToolClient.getTool(new MxObjectID(aoneToolName));
                        } catch (MxUndefinedToolException e){
                            DEBUG.exception(e);
                            DEBUG.exit(METHOD_NAME);
                            throw e;
                        } catch (MxInvalidToolNameException e){
                                DEBUG.exception(e);
                                DEBUG.exit(METHOD_NAME);
                                throw e; 
                        } catch (MxInvalidTransactionException e){
                            // Ignored.
                        } catch (MxFailedAuthenticationException e){
                            // Ignored.
                        }
                            
                        
                        
                        filt.addToolToFilter(TOOL);
                        filt.addToolToFilter(aoneTool);
                        
                        tasksForThisTool = new ArrayList();
                        
                        listOfTasks = myTaskClient.getTaskList(filt);
                        for(int j=0; j<listOfTasks.size(); j++)
                        {
                            TaskObject task = (TaskObject)listOfTasks.get(j);
                            // The task's tool name is compared with the Action on Events name to
                            // decide how the task is counted.
                            if(task.getMxTool().getName().toString().equals(aoneToolName.toString()))
                            {
                                ActionOnEventsTaskParameters taskParams = ((ActionOnEventsTaskParameters)task.getToolParameters());
                                if(taskParams != null)
                                {
                                    // An Action on Events task counts only if it launches an
                                    // application and that application is the tool being removed.
                                    if(taskParams.isLaunchApp())
                                    {
                                        // Only count Action on Events tasks that launch this tool
                                        if(toolName.toString().equals(taskParams.getAppLaunchTool()))
                                        {
                                             tasksForThisTool.add(task);
                                         }   
                                    }
                                } 
                                else
                                {
                                    DEBUG.error("Found an Action on Events task without parameters. Not adding to list for UI.");
                                }
                            }
                            else
                            {
                                // Any task not run by Action on Events matched the filter through
                                // this tool and always counts.
                                tasksForThisTool.add(task);
                            }                            
                        }
                    
                    
                        /** GATHER A LIST OF THE TASKS ASSOCIATED TO THIS TOOL.  IF ANY ARE FOUND,
                         *  GATHER THE TASK NAME AND PRINT THE TASK NAME TOGETHER WITH THE FACT
                         *  THAT THE TOOL IS ASSIGNED TO A TASK AND CANNOT BE REMOVED WITHOUT
                         *  HAVING THE FORCE FLAG USED. */

                        if ( tasksForThisTool.size() >= 1 )
                        {
                            final StringBuffer sb = new StringBuffer();
                            
                            // if we find a 'Run Now' task
                            boolean runNowTasksCreated = false;
                            
                            // One Run Now task is enough to switch to the Run Now message, so the
                            // scan stops at the first one.
                            for(int k = 0; k < tasksForThisTool.size(); k++)
                            {
                                //Check here first to see if we found a Run now task
                                //if we find a Run now task, then we need to just
                                //tell the user that they shouldn't delete the tool due to the fact
                                //that it is referenced by a run now task that needs to run 1st
                                //before deletion is allowed.
                                TaskObject task = (TaskObject)tasksForThisTool.get(k);
                                // Schedule type 3 is a 'Run Now' task
                                if(task.getSchedule().getScheduleType() == 3)
                                {
                                    runNowTasksCreated = true;
                                    break;
                                }
                            }
                            // The Run Now message names only the tool; the plain message also
                            // lists every blocking task by name.
                            if(runNowTasksCreated)
                            {
                                //Found a Run Now task
                                sb.append(getLocalizedMessage(18, toolName.toString()));
                                sb.append("\n");
                                sb.append(getLocalizedMessage(19,null));
                                sb.append("\n");
                                sb.append(getLocalizedMessage(20,null));
                                sb.append("\n");
                            }
                            else
                            {
                                //Normal Path - show the names of the tasks the tool is assigned to
                                sb.append(getLocalizedMessage(17, toolName.toString()));
                                //pipe the task names to the string buffer
                                sb.append("\n");  
                                for(int k = 0; k < tasksForThisTool.size(); k++)
                                {
                                    TaskObject task = (TaskObject)tasksForThisTool.get(k);
                                    
                                    sb.append(task.getNameString());
                                    sb.append("\n");        
                                }
                            }
                            message = sb.toString();
                        } else
                        {
                            // With no tasks referring to the tool, it is deleted without the force
                            // flag.
                            myToolClient.deleteTool(new MxObjectID(toolName));
                            toolsRemoved++;
                            message = this.getLocalizedMessage(12, toolName.toString());
                        }

                    }
                    
                }
                // An empty message is printed when the name is null, giving a blank line.
                myOutPrintWriter.println(message);
                DEBUG.log(message);
            }
            catch (MxObjectPersistenceException e)
            {
                // A persistence failure silently skips this tool and does not count it.
                continue;
            } 
            catch (MxUndefinedToolException e)
            {
                DEBUG.exception(e);
                String message =
                    this.getLocalizedMessage(14, toolName.toString());
                this.myErrPrintWriter.println(message);
                message =
                    this.getLocalizedMessage(13, new Integer(toolsRemoved));
                this.myOutPrintWriter.println(message);
                throw e;
            }
            catch (MxException e)
            {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME); 
                throw e;                
            }
        }
        String message =
            this.getLocalizedMessage(13, new Integer(toolsRemoved));
        this.myOutPrintWriter.println(message);
        DEBUG.log(message);
        DEBUG.exit(METHOD_NAME);        
    }


    /**
     * Validates that all the proper arguments have been specified to
     * execute.  This method is called by the parse method.
     * 
     * THERE MUST BE EITHER A '-f' SWITCH, A LIST OF TOOL NAMES OR A LIST OF CATEGORIES.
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
        
        /**
         * THERE SHOULD BE EITHER A TOOL NAME BE GIVEN OR WHICH ARE INSTEAD
         * PLACED INTO AN XML FILE AND GIVEN AS PART OF THE '-f' OPTION OR
         * BY SPECIFYING A SET OF CATEGORIES.
         * 
         */

        if (myToolNames.size() > 0)
        {
            checkVariableSet(this.myXMLFileStream, false, 'f');
            if (myCategories.size() > 0)
            {
                final MxUnexpectedOptionException UNEXPECTEDOPTIONEXCEPTION =
                             new MxUnexpectedOptionException('c');
                DEBUG.exception(UNEXPECTEDOPTIONEXCEPTION);
                DEBUG.exit(METHOD_NAME);
                throw UNEXPECTEDOPTIONEXCEPTION;
            }
        }
        else if (myCategories.size() > 0)
        {
            // Categories alone also rule out -f.
            checkVariableSet(this.myXMLFileStream, false, 'f');
        }
        
        // Fail if no tool names, categories or XML file were given.
        if ( (0 == this.myToolNames.size()) &&
             (0 == this.myCategories.size()) &&
             (null == this.myXMLFileStream)   )
        {
            final MxMissingOptionException MISSINGOPTIONEXCEPTION =
                                  new MxMissingOptionException("t | c" + " | f");
            DEBUG.exception(MISSINGOPTIONEXCEPTION);
            DEBUG.exit(METHOD_NAME);
            throw MISSINGOPTIONEXCEPTION;
        }

        DEBUG.exit(METHOD_NAME);        
    }

    /**
     * Assign a value with this 'option'
     * Before calling a CLIExecutor's execute method, all the proper
     * arguments must be provided to this executor.  This method will
     * assign the given value to the specific 'option'.
     * 
     * @param option Either a long or short option.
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
            case 't':
               this.addToolName(value); 
               break;
            case 'c':
                this.addCategory(value);
                break;
            case 'x':
            {
               // Only the exact value "force" is accepted; a null value throws a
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
    
    
    /**
     * Builds the vector of tool names from the XML file reader if one was
     * given, otherwise from the tools of the given categories.
     * @throws MxException
     */
    private void createToolNameList()
                                                        throws MxException
    {
        final String METHOD_NAME = "createToolNameList()";
        DEBUG.enter(METHOD_NAME);
        
        // An XML file, when given, replaces the categories as the source of names, and its names
        // are added after any -t names.
        if ( this.myXMLFileStream != null )
        {
            final Collection toolList=this.updateToolsFromXMLFile();
               
            for(Iterator toolIter = toolList.iterator(); toolIter.hasNext(); )
            {
                final MxTool tool = (MxTool) toolIter.next();                   
            
                final MxToolName toolName = tool.getName();
                this.myToolNames.add(toolName);
            }            
        }
        
        else if ( this.myCategories.size() != 0 )
        {
            Iterator iter = myCategories.iterator();
            
            while( iter.hasNext() )
            {
                String categoryName = (String) iter.next();
                
                DEBUG.log("Getting list of tools based on category: " + categoryName);
                
                // Names from each category are appended, so a tool in two categories appears twice
                // in the list.
                Collection toolsInCategory = myToolClient.getToolGroupMemberToolNames( categoryName );
                
                myToolNames.addAll( toolsInCategory );
            }
        }
        
        DEBUG.exit(METHOD_NAME);
    }
}
