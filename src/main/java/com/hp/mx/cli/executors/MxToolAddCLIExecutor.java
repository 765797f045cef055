package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxDuplicateToolException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * The <code>MxToolAddCLIExecutor</code> class is responsible for
 * satisfying the requirements of the <code>mxtool</code>
 * command's <CODE>-a -f filename</CODE> command line switch option.
 *
 **/

// MxToolAddCLIExecutor public class
public class MxToolAddCLIExecutor
    extends MxToolCLIExecutor
{

    /**
     * The DEBUG tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(
            MxToolAddCLIExecutor.class);

    /**
     * The execute method simply calls the super class execute method and
     * the add() method.
     * @exception MxException
     */
    public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        super.execute();
        add();
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * The add method is where the work is done for this class.  The
     * tools are read from the XML file.  Then all tools are added
     * individually and the results are output back to the user.
     */
    private void add()
        throws MxException
    {
        final String METHOD_NAME = "add()";
        DEBUG.enter(METHOD_NAME);

        // initialize the # tools added
        int toolsAdded = 0;
        // Updates the tools from the XML file opened by -f. validate() requires that stream to be
        // set first.
        Collection toolList = updateToolsFromXMLFile();

        DEBUG.log("Trying to add this number of tools: " + toolList.size());
        //Iterate over the list
        Iterator iter = toolList.iterator();

        //    Add each tool to remote tool client
        //   catching any/all exceptions from the adding of this
        //   tool and outputting in line with the rest of the tools.
        //   A localized stanza is used for exception output strings.
        while(iter.hasNext())
        {
            MxTool thisTool = (MxTool) iter.next();
            MxToolName thisToolName = thisTool.getName();
            DEBUG.log("Adding tool name: " + thisToolName);
            DEBUG.log("having tool type: " + thisTool.getClass().toString());
            // Per-tool failures of the four known kinds are written to stderr and the loop moves
            // on to the next tool. Any other MxException stops the whole add and skips the final
            // count.
            try
            {
                // Every tool is stamped with the invoking user as both creator and modifier before
                // it is sent.
                thisTool.setCreatedBy(myCurrentUserName);
                thisTool.setModifiedBy(myCurrentUserName);
                myToolClient.addTool(thisTool);
                // The counter goes up only after addTool returns. For example, 5 tools with 2
                // duplicates report 3 added.
                toolsAdded++;
                // The first argument selects the message: 0 means added, 1 is the total, and 2 to
                // 5 match the catch blocks below in order.
                String message = getLocalizedMessage(
                        0,
                        thisToolName.toString());
                myOutPrintWriter.println(message);
                DEBUG.log(message);
            }
            catch (MxDuplicateToolException ex)
            {
                DEBUG.exception(ex);
                String message = getLocalizedMessage(
                        2,
                        thisToolName.toString());
                myErrPrintWriter.println(message);
                // Sets the exception's locale so that its detail line is printed in the user's
                // language.
                ex.setLocale(myLocale);
                myErrPrintWriter.println(ex.getLocalizedMessage());
            }
            catch (MxInvalidToolException ex)
            {
                DEBUG.exception(ex);
                String message = getLocalizedMessage(
                        3,
                        thisToolName.toString());
                myErrPrintWriter.println(message);
                ex.setLocale(myLocale);
                myErrPrintWriter.println(ex.getLocalizedMessage());
            }
            catch (MxUndefinedUserException ex)
            {
                DEBUG.exception(ex);
                String message = getLocalizedMessage(
                        4,
                        thisToolName.toString());
                myErrPrintWriter.println(message);
                ex.setLocale(myLocale);
                myErrPrintWriter.println(ex.getLocalizedMessage());
            }
            catch (MxUndefinedToolBoxException ex)
            {
                DEBUG.exception(ex);
                String message = getLocalizedMessage(
                        5,
                        thisToolName.toString());
                myErrPrintWriter.println(message);
                ex.setLocale(myLocale);
                myErrPrintWriter.println(ex.getLocalizedMessage());
            }
            catch (MxException ex)
            {
                DEBUG.exception(ex);
                DEBUG.exit(METHOD_NAME);
                throw ex ;
            } // catch (MxException ex)
        } // while(iter.hasNext())

        // Output the number of tools added
        String message = getLocalizedMessage(
                1, 
                new Integer(toolsAdded));
        myOutPrintWriter.println(message);
        DEBUG.log(message);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * The validate method simply determines if the parameters are correct.
     * It determines if all required parameters are set and both appropriate
     * and necessary parameters are set.
     * @exception MxMissingOptionException
     * @exception MxUnexpectedOptionException
     */
    public void validate()
        throws MxMissingOptionException, MxUnexpectedOptionException 
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);
        // required fields.
        checkVariableSet
        (
                myXMLFileStream, true,
            'f'
        );
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * The assignArgumentValue method assigns argument values from the command
     * line to local variables to save them for later use.
     *
     * @param option An char containing the name of the option
     * @param optionArgument
     * @exception MxException
     */
    public void assignArgumentValue(int option, String optionArgument)
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        switch(option)
        {
            case 'f':
                {
                    // Opens the reader from the given path when the option is parsed, so a bad
                    // path fails during argument handling rather than during execute().
                    setXMLFileReader(optionArgument);
                }
                break;

            default: 
            {
                MxInvalidOptionException ex =
                    new MxInvalidOptionException((char) option);
                DEBUG.exception(ex);
                DEBUG.exit(METHOD_NAME);
                throw ex;
            }
        }
        DEBUG.exit(METHOD_NAME);
    }
} // MxToolAddCLIExecutor public class
