/*
 * Abstract base for the tool commands: it collects tool names and categories while arguments are
 * parsed, obtains a tool client when executed, reads tool objects from an XML file, and builds
 * localized user messages. Subclasses fill myToolNames and myCategories through addToolName and
 * addCategory, then call super.execute() before using myToolClient, because that field stays null
 * until this execute() has run. updateToolsFromXMLFile relies on the inherited
 * getObjectListFromXMLFile and then prints a parse-success line. getLocalizedMessage turns one of
 * the int ids declared here into a bundle lookup with an English fallback and fills in at most one
 * argument.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.toolmanager.MxToolGroupName;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLToolBinder;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.TreeSet;

public abstract class MxToolCLIExecutor extends MxCoreCLIExecutor implements MxCLIMsgBundleKeys
{

    private static final MxTracer DEBUG = new MxTracer(MxToolCLIExecutor.class);

    /**
     * Replaced by a new bean on every getLocalizedMessage call, so it only holds the bundle from
     * the latest message lookup.
     */
    private MxResourceBean myResBean = null;
    
    //Constants for use in getLocalizedMessage()
    final static int ADD_SUCCESSFUL = 0;
    /**
     * Each id from 0 to 20 selects exactly one case in getLocalizedMessage. Any other value
     * reaches the default branch, where result stays null.
     */
    final static int ADD_SUCCESSFUL_SUMMARY = 1;
    final static int ADD_UNSUCCESSFUL_DUPLICATE = 2;
    final static int ADD_UNSUCCESSFUL_INVALID_TOOL = 3;
    final static int ADD_UNSUCCESSFUL_INVALID_OWNER = 4;
    final static int ADD_UNSUCCESSFUL_INVALID_TOOLBOX = 5;
    final static int MODIFY_SUCCESSFUL = 6;
    final static int MODIFY_SUCCESSFUL_SUMMARY = 7;
    final static int MODIFY_UNSUCCESSFUL_UNDEFINED = 8;
    final static int MODIFY_UNSUCCESSFUL_INVALID_TOOL = 9;
    final static int MODIFY_UNSUCCESSFUL_INVALID_OWNER = 10;
    final static int MODIFY_UNSUCCESSFUL_INVALID_TOOLBOX = 11;
    final static int REMOVE_SUCCESSFUL = 12;
    final static int REMOVE_SUCCESSFUL_SUMMARY = 13;
    final static int REMOVE_UNSUCCESSFUL_UNDEFINED = 14;
    final static int PARSE_SUCCESSFUL = 15;
    /**
     * The bundle key for this id is "MXTOOL_MODIFY_DOWNGRADE", not a key built from the constant's
     * name, so a translation must use that key.
     */
    final static int MODIFY_SUCCESSFUL_DOWNGRADE = 16;
    /**
     * Ids 17 to 20 are separate lines of one message about tasks. Only 17 and 18 have a {0} slot,
     * so a context passed with 19 or 20 changes nothing in their default text.
     */
    final static int REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS  = 17;
    final static int REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS1 = 18;
    final static int REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS2 = 19;
    final static int REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS3 = 20;

    /**
     * Holds the most recently added name. The list executor treats a non-null value as "a tool was
     * named on the command line" and then rethrows an undefined-tool error instead of skipping it.
     */
    protected MxToolName myToolName;

    protected String myFilename;

    /**
     * Category strings are kept in a TreeSet, so repeated -c values collapse into one entry and
     * are iterated in sorted order.
     */
    protected Collection myCategories;

    /**
     * Also a TreeSet, so a name given twice is looked up only once, and iteration follows the
     * set's ordering.
     */
    protected Collection myToolNames;

    /**
     * Null until execute() has run.
     */
    protected MxToolClient myToolClient;

    protected MxToolCLIExecutor()
    {
        super();
        myToolNames = new TreeSet();
        myCategories = new TreeSet();
    }

    /**
     *  Runs the base executor and then obtains a tool client from the session client.
     * @throws MxException
     */
    public void execute() throws MxException
    {
        final String METHOD_NAME =  "execute()";
        DEBUG.enter(METHOD_NAME);

        super.execute();

        try
        {
            // Fetched from the session client only after the base execute() has finished, so
            // subclasses may use it only after their own super.execute() call.
            myToolClient = getSessionClient().getToolClient();
        } catch(MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    protected void addToolName(String value) throws MxInvalidObjectNameException
    {
        // The trace label here is "setToolName(String)", which differs from the method name;
        // search traces for that string.
        final String METHOD_NAME =  "setToolName(String)";
        DEBUG.enter(METHOD_NAME);
        try
        {
            // If the constructor rejects the value, the exception leaves both myToolName and the
            // set unchanged.
            myToolName = new MxToolName(value);
            // Every call overwrites myToolName but accumulates into the set, so with "-t a -t b"
            // myToolName is b and the set holds both a and b.
            myToolNames.add(myToolName);
        } catch(MxInvalidObjectNameException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    protected Collection updateToolsFromXMLFile() throws MxException
    {
        final String METHOD_NAME =  "updateToolsFromXMLFile()";
        DEBUG.enter(METHOD_NAME);
        MxXMLToolBinder binder = new MxXMLToolBinder();
        // The binder decides which object type is parsed; any parse failure propagates as
        // MxException before the success line is printed.
        Collection toolList = getObjectListFromXMLFile(binder);
        // A null context returns the pattern unformatted, which works here because the parse
        // message has no {0}.
        String value = getLocalizedMessage(PARSE_SUCCESSFUL, null);
        myOutPrintWriter.println(value);
        DEBUG.exit(METHOD_NAME);
        return toolList;
    }

    protected void addCategory(String value) throws MxInvalidObjectNameException
    {
        final String METHOD_NAME =  "addCategory(String)";
        DEBUG.enter(METHOD_NAME);
        try
        {
            // constructing the group name validates the category
            new MxToolGroupName(value);
            myCategories.add(value);
        } catch(MxInvalidObjectNameException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
    
    protected String getLocalizedMessage(int id, Object context)
    {
        String result = null;
        String theDefault = null;
        String msgFormat = null;

        // A fresh bean is built with the current myLocale on each call, so a locale set after
        // construction is still honored.
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        switch(id)
        {
            case ADD_SUCCESSFUL:
                theDefault = "Successfully added tool named \"{0}\". (default)";
                // getString falls back to theDefault when the key is missing. The trailing
                // "(default)" in every fallback makes it visible in the output that the bundle
                // lacked the key.
                result = myResBean.getString("MXTOOL_ADD_SUCCESSFUL",
                                             theDefault);
                break;
            case ADD_SUCCESSFUL_SUMMARY:
                // Choice pattern: the caller must pass a number as context. With 0 it reads "No
                // tools were added", with 1 "Successfully added 1 tool", and any value of 2 or
                // more, such as 5, gives "Successfully added 5 tools".
                theDefault = "{0,choice,0#No tools were added|1#Successfully added 1 tool|2#Successfully added {0} tools}. (default)";
                result = myResBean.getString("MXTOOL_ADD_SUCCESSFUL_SUMMARY",
                                             theDefault);
                break;
            case ADD_UNSUCCESSFUL_DUPLICATE:
                theDefault = "Cannot add tool named \"{0}\" because it already exists. (default)";
                result = myResBean.getString("MXTOOL_ADD_UNSUCCESSFUL_DUPLICATE",
                                             theDefault);
                break;
            case ADD_UNSUCCESSFUL_INVALID_TOOL:
                theDefault = "Cannot add tool named \"{0}\" because the tool is invalid. (default)";
                result = myResBean.getString("MXTOOL_ADD_UNSUCCESSFUL_INVALID_TOOL",
                                             theDefault);
                break;
            case ADD_UNSUCCESSFUL_INVALID_OWNER:
                theDefault = "Cannot add tool named \"{0}\" because the owner field is invalid. (default)";
                result = myResBean.getString("MXTOOL_ADD_UNSUCCESSFUL_INVALID_OWNER",
                                             theDefault);
                break;
            case ADD_UNSUCCESSFUL_INVALID_TOOLBOX:
                theDefault = "Cannot add tool named \"{0}\" because one or more of the toolboxes do not exist. (default)";
                result = myResBean.getString("MXTOOL_ADD_UNSUCCESSFUL_INVALID_TOOLBOX",
                                             theDefault);
                break;
            case MODIFY_SUCCESSFUL:
                theDefault = "Successfully modified tool named \"{0}\". (default)";
                result = myResBean.getString("MXTOOL_MODIFY_SUCCESSFUL",
                                             theDefault);
                break;
            case MODIFY_SUCCESSFUL_SUMMARY:
                theDefault = "{0,choice,0#No tools were modified|1#Successfully modified 1 tool|2#Successfully modified {0} tools}. (default)";
                result = myResBean.getString("MXTOOL_MODIFY_SUCCESSFUL_SUMMARY",
                                             theDefault);
                break;
            case MODIFY_UNSUCCESSFUL_UNDEFINED:
                theDefault = "Cannot modify tool named \"{0}\" because it does not exist. (default)";
                result = myResBean.getString("MXTOOL_MODIFY_UNSUCCESSFUL_UNDEFINED",
                                             theDefault);
                break;
            case MODIFY_UNSUCCESSFUL_INVALID_TOOL:
                theDefault = "Cannot modify tool named \"{0}\" because the tool is invalid. (default)";
                result = myResBean.getString("MXTOOL_MODIFY_UNSUCCESSFUL_INVALID_TOOL",
                                             theDefault);
                break;
            case MODIFY_UNSUCCESSFUL_INVALID_OWNER:
                theDefault = "Cannot modify tool named \"{0}\" because the owner field is invalid. (default)";
                result = myResBean.getString("MXTOOL_MODIFY_UNSUCCESSFUL_INVALID_OWNER",
                                             theDefault);
                break;
            case MODIFY_UNSUCCESSFUL_INVALID_TOOLBOX:
                theDefault = "Cannot modify tool named \"{0}\" because one or more of the toolboxes do not exist. (default)";
                result = myResBean.getString("MXTOOL_MODIFY_UNSUCCESSFUL_INVALID_TOOLBOX",
                                             theDefault);
                break;
            case REMOVE_SUCCESSFUL:
                theDefault = "Successfully removed tool named \"{0}\". (default)";
                result = myResBean.getString("MXTOOL_REMOVE_SUCCESSFUL",
                                             theDefault);
                break;
            case REMOVE_SUCCESSFUL_SUMMARY:
                theDefault = "{0,choice,0#No tools were removed|1#Successfully removed 1 tool|2#Successfully removed {0} tools}.(default)";
                result = myResBean.getString("MXTOOL_REMOVE_SUCCESSFUL_SUMMARY",
                                             theDefault);
                break;
            case REMOVE_UNSUCCESSFUL_UNDEFINED:
                theDefault = "Cannot remove tool named \"{0}\" because it does not exist. (default)";
                result = myResBean.getString("MXTOOL_REMOVE_UNSUCCESSFUL_UNDEFINED",
                                             theDefault);
                break;
            case PARSE_SUCCESSFUL:
                theDefault = "Successfully parsed tool file. (default)";
                result = myResBean.getString("MXTOOL_PARSE_SUCCESSFUL",
                                             theDefault);
                break;                
            case MODIFY_SUCCESSFUL_DOWNGRADE:
                theDefault = "Successfully downgraded tool named \"{0}\".  (default)";
                result = myResBean.getString("MXTOOL_MODIFY_DOWNGRADE",
                                             theDefault);
                break;               
                
            case REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS:
                theDefault = "Cannot remove tool named \"{0}\" because it is associated with tasks. (default)";
                result = myResBean.getString("MXTOOL_REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS",
                                             theDefault);
                break;                
            case REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS1:
                theDefault = "Cannot remove tool named \"{0}\" as it was run by using the Run Now option.(default)";
                result = myResBean.getString("MXTOOL_REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS1",
                                             theDefault);
                break;                 
            case REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS2:
                theDefault = "Delete the task results that were created by this tool. (default)";
                result = myResBean.getString("MXTOOL_REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS2",
                                             theDefault);
                break;                
            case REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS3:
                theDefault = "The task results can be found under Tasks & Logs -> View Task Results.(default)";
                result = myResBean.getString("MXTOOL_REMOVE_UNSUCCESSFUL_ASSOCIATED_TASKS3",
                                             theDefault);
                break;                 

            default:
                // Only fails when assertions are enabled with -ea; otherwise execution continues
                // with a null result.
                assert false;
                break;
        }

        // Formatting runs only with a context. For example, ADD_SUCCESSFUL with "ping" gives:
        // Successfully added tool named "ping". (default). Without a context the pattern is
        // returned as is, including any literal {0} and any apostrophes, which MessageFormat would
        // otherwise treat as quote characters.
        if(context != null)
        {
            Object[] contextArray = new Object[1];
            contextArray[0] = context;

            msgFormat = MessageFormat.format(result, contextArray);
        }
        else
        {
            msgFormat = result;
        }

        return msgFormat;
    }
}
