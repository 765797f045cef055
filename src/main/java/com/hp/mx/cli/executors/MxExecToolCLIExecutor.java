/*
 * Runs one management tool from the command line against named nodes, node groups or a saved
 * query, waits for the resulting job to finish, and prints per-target results. Option letters
 * arrive through assignArgumentValue and fill the fields; validate rejects conflicting
 * combinations; execute then opens the node client and calls buildRunnableTool followed by
 * runTheTask. buildRunnableTool looks up the tool, gets a runnable task for it from the factory,
 * and attaches command arguments, targets or a query id, and the X display. runTheTask chooses the
 * writers (the inherited ones, one file for -O, or one file per target host under the -o
 * directory), submits the task, polls the job once a second until it reaches a terminal state, and
 * hands off to getJobResults. With -h set, headers are skipped and each target status goes through
 * outputTargetStatus instead of the formatted writers.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxAmbiguousArgumentsException;
import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxCLIInvalidOperationException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClosedException;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility object to encapsulate mxexec tool operations.
 */
public class MxExecToolCLIExecutor extends MxExecCLIExecutor {

    /**
     * The tracer name for this module.
     */
    private final static String TRACER_NAME = "MxExecToolCLIExecutor";

    /**
     * Trace sink for enter, exit, log and exception records in every method here; each method logs
     * its exit before rethrowing.
     */
    private final static MxTracer DEBUG = new MxTracer(MxExecToolCLIExecutor.class);

    /**
     * Target names that start with this exact, case-sensitive text become node group names once it
     * is stripped, so "g:lab" is group "lab" while "G:lab" stays a node name.
     */
    private final static String NODE_GROUP_PREFIX = "g:";

    /**
     * Milliseconds that runTheTask sleeps between job state polls.
     */
    private final static int JOB_SLEEP_PERIOD = 1000;

    /**
     * Fallback MessageFormat template used when the resource bundle has no running-tool entry; {0}
     * is the tool name and {1} the base job id.
     */
    private static final String RUNNING_TOOL_MESSAGE = "Running tool {0} with job id {1}.";

    // List of MxObjectNames
    private List myTargetNames = new ArrayList();

    /**
     * Values of every -A option in the order given; only command tools receive them, and in that
     * same order.
     */
    private List myArgNames = new ArrayList();

    /**
     * Set by -t; buildRunnableTool fetches the tool through an object id built from this name.
     */
    private MxToolName myToolName;

    /**
     * Set by -O; one file that takes both the normal and the error output. It cannot be combined
     * with -o or -h.
     */
    private String myFileName;

    /**
     * Set by -o; a directory where each target's formatted status goes to its own file named
     * host.jobid.
     */
    private String myDirName;

    /**
     * Set by -q; used only when no -n targets were given and the name is not empty.
     */
    private String myQueryName;

    /**
     * Holds the query fetched for myQueryName so that its id can be placed on the task.
     */
    private Query myQuery;

    /**
     * Taken from the session during execute; resolveTargetName uses it to check node targets, so
     * it must be set before buildRunnableTool runs.
     */
    private MxNodeClient myNodeClient;

    /**
     * Built at the start of execute for myLocale; runTheTask reads the localized running-tool
     * header from it.
     */
    private MxResourceBean myResBean = null;

    /**
     * The node client is fetched after the superclass execute and before execTask, because
     * resolving node targets while building the task needs it.
     */
    @Override
    public void execute() throws MxException {
        String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        super.execute();
        myNodeClient = getSessionClient().getNodeClient();
        execTask();
        DEBUG.exit(METHOD_NAME);
    } // of execute(...)

    // ========================================================================

    private void execTask() throws MxException {
        String METHOD_NAME = "execTask()";
        DEBUG.enter(METHOD_NAME);

        // Building finishes before submitting, so a bad tool name, unknown target or unknown query
        // throws before any job exists.
        MxRunnableTask runTool = buildRunnableTool();
        runTheTask(runTool);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Validate the arguments passed in.
     */
    @Override
    public void validate() throws MxAmbiguousArgumentsException {
        String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        // Checks only the fields that assignArgumentValue has already set. -h cannot go with -O or
        // -o, and the exception message is made of the option letters in conflict, here O, o and
        // h.
        if (mySuppressHeaders && (myFileName != null || myDirName != null)) {
            StringBuffer msgBuffer = new StringBuffer(String.valueOf('O'));
            msgBuffer.append('o');
            msgBuffer.append('h');
            MxAmbiguousArgumentsException e = new MxAmbiguousArgumentsException(msgBuffer.toString());
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // -O and -o both redirect output, so at most one of them is allowed; the message names O
        // and o.
        if (myFileName != null && myDirName != null) {
            StringBuffer msgBuffer = new StringBuffer(String.valueOf('O'));
            msgBuffer.append('o');
            MxAmbiguousArgumentsException e = new MxAmbiguousArgumentsException(msgBuffer.toString());
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Explicit -n targets and a -q query are mutually exclusive; the message names n and q. A
        // query name with no targets passes here.
        if (!myTargetNames.isEmpty() && myQueryName != null) {
            StringBuffer msgBuffer = new StringBuffer(String.valueOf('n'));
            msgBuffer.append('q');
            MxAmbiguousArgumentsException e = new MxAmbiguousArgumentsException(msgBuffer.toString());
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    @Override
    public void assignArgumentValue(int option, String value) throws MxException {
        String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        // The option arrives as a character code. -A and -n add to lists, so they may repeat; the
        // other options keep the last value given. Any letter without a case raises
        // MxInvalidOptionException carrying that letter.
        switch (option) {
            case 'A':
                myArgNames.add(value);
                break;
            case 'h':
                mySuppressHeaders = true;
                break;
            case 'o':
                myDirName = translateFileName(value);
                break;
            case 'O':
                myFileName = translateFileName(value);
                break;
            case 't':
                setToolName(value);
                break;
            case 'n':
                addTargetName(value);
                break;
            case 'q':
                myQueryName = value;
                break;
            default: {
                MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    protected void setToolName(String toolName) throws MxInvalidObjectNameException {

        String METHOD_NAME = "setToolName(String)";
        DEBUG.enter(METHOD_NAME);

        // The name is checked by the MxToolName constructor; its exception is traced and rethrown
        // unchanged, leaving myToolName at its earlier value.
        try {
            myToolName = new MxToolName(toolName);
        } catch (MxInvalidObjectNameException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Adds the target name to the target list, as a node group name if it has
     * the node group prefix, otherwise as a node name.
     * 
     * @param targetName
     *                Name of the target (node name or node group name).
     */
    protected void addTargetName(String targetName) throws MxInvalidObjectNameException {

        String METHOD_NAME = "addTargetName(String)";
        DEBUG.enter(METHOD_NAME);

        try {
            // trim space
            targetName = targetName.trim();
            // Whitespace is trimmed before the prefix test, so "  g:lab " becomes node group
            // "lab", while "host1" becomes a node name. Each call adds one entry, keeping the
            // order in which the options were given.
            if (targetName.startsWith(NODE_GROUP_PREFIX)) {
                // remove g prefix and create node group name
                targetName = targetName.substring(NODE_GROUP_PREFIX.length());
                DEBUG.log("Node group name: " + targetName);
                MxNodeGroupName nodeGroupName = new MxNodeGroupName(targetName);
                myTargetNames.add(nodeGroupName);
            } else {
                DEBUG.log("Node name: " + targetName);
                MxNodeName nodeName = new MxNodeName(targetName);
                myTargetNames.add(nodeName);
            }
        } catch (MxInvalidObjectNameException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    private void setRunnableToolXDisplay(MxRunnableTask aRunTool) {
        final String METHOD_NAME = "setRunnableToolXDisplay(MxRunnableTool)";
        DEBUG.enter(METHOD_NAME);

        // Called by buildRunnableTool as its last step, after targets or the query id have been
        // placed on the task.
        assert aRunTool != null;

        // Now get the DISPLAY env variable from the command line
        DEBUG.fine("Getting DISPLAY env var...");
        // DISPLAY comes from the CLI properties, not from the local environment. A null or empty
        // value leaves the tool's X display unset.
        // Nothing in the code sets the CLIF properties (the facade's map stays null), so a missing
        // map counts as no DISPLAY.
        String sDISPLAYvalue = myCLIFProperties == null ? null : (String) myCLIFProperties.get("DISPLAY");

        if (sDISPLAYvalue != null && sDISPLAYvalue.length() != 0) {
            // do this only if we have a value
            DEBUG.fine("DONE - Getting DISPLAY env var - Value= \"" + sDISPLAYvalue
                    + "\"");
            // The value is passed as it is; no format check is made here.
            aRunTool.setXDisplay(sDISPLAYvalue);
        } else {
            // we didn't get the DISPLAY env variable value, log fine & don't set it
            DEBUG
                    .fine("COULD NOT GET 'DISPLAY' env var (null or zero length) NOT SETTING DISPLAY VALUE ON THE TOOL!");
        }

        DEBUG.exit(METHOD_NAME);
    } // of setRunnableToolXDisplay(...)

    // --------------------------------

    private MxRunnableTask buildRunnableTool() throws MxException {
        String METHOD_NAME = "buildRunnableTool()";
        DEBUG.enter(METHOD_NAME);

        MxRunnableTask runTool = null;
        try {
            DEBUG.log("Getting the tool client interface.");
            // Both lookups go through the session client the superclass provides.
            MxToolClient toolClient = getSessionClient().getToolClient();
            DEBUG.log("Getting tool from the core. Tool name - " + myToolName);
            // The tool is found by an object id built from the -t name, and the call's own
            // exceptions pass to the outer catch.
            MxTool tool = toolClient.getTool(new MxObjectID(myToolName));

            DEBUG.log("Got the tool from the core. Tool type - " + tool.getToolType());

            if (tool.getClass() == MxAutomationTool.class) {
            }

            DEBUG.log("The number of enabled roles is: "
                    + tool.getEnabledToolBoxes().size());

            // Based on the type of tool the runtool is created and the
            // parameters are set to it.
            try {

                // The factory picks the runnable task class from the tool. An unknown tool type is
                // rethrown as MxInvalidRunnableTaskException with code 3, the tool type and the
                // original exception as cause.
                runTool = MxRunnableTaskFactory.getInstance(tool);

            } catch (MxUndefinedToolException udft) {
                DEBUG.log("Unknown tool type " + tool.getToolType());
                MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(
                        3, tool.getToolType(),
                        udft);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }

            TaskUserParameters userParams = null;

            String xmlStr = "";
            byte[] xmlBytes = null;

            if (xmlBytes == null) {
                // Command tools get the -A values as argument values in order, so "-A x -A y"
                // yields the arguments x then y.
                if (tool instanceof MxCommandTool) {
                    CommandToolParameters toolParams = new CommandToolParameters();
                    // If task user parameters are not set from XML, use
                    // parameters passed on command line
                    Iterator iter = myArgNames.iterator();
                    while (iter.hasNext()) {
                        String argumentValue = (String) iter.next();
                        toolParams.addArgumentValue(argumentValue);
                        DEBUG.log("Adding argument " + argumentValue);
                    }
                    runTool.setToolParameters(toolParams);
                } else {

                    // Any other tool ignores -A values. Such a tool runs only if it has no
                    // "custom-page-1" client attribute or its "tool-id" is one of the two named
                    // ids; otherwise the CLI refuses it with MxCLIInvalidOperationException.
                    boolean invalidAutomationTool = true;

                    String toolId = tool.getClientAttribute("tool-id");
                    String pg1Id = tool.getClientAttribute("custom-page-1");

                    // tools without a custom page, as well as
                    // IDENTIFY_SYSTEMS and HWPOLL_SYSTEMS, may be run
                    if (pg1Id == null
                            || (toolId != null && (toolId.equals("IDENTIFY_SYSTEMS") || toolId
                                    .equals("HWPOLL_SYSTEMS")))) {
                        invalidAutomationTool = false;
                    }

                    if (invalidAutomationTool) {
                        MxCLIInvalidOperationException e = new MxCLIInvalidOperationException(
                                0);
                        throw e;
                    }
                }
            } else {
                xmlStr = new String(xmlBytes);
                try {
                    Object rawUserConfigData = XeXmlHelper.XmlTojavaObject(xmlStr);
                    if (rawUserConfigData instanceof TaskUserParameters) {
                        userParams = (TaskUserParameters) rawUserConfigData;
                    } else {
                        DEBUG.log("mxecec Task CLI Problem converting configuration data "
                                + rawUserConfigData.getClass().getName());
                        DEBUG.log(xmlStr);
                        userParams = null;
                    }

                    runTool.setToolParameters(userParams);
                } catch (XeXmlException xmle) {
                    DEBUG.log("Task CLI, Problem reading configuration data " + xmle);
                    DEBUG.log(xmlStr);
                    DEBUG.exit(METHOD_NAME);
                    MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(
                            7,
                            xmlStr, xmle);
                    throw e;
                }
            }

            // set the targets for this runnable task, or the query id
            // if no targets were given
            if (!myTargetNames.isEmpty()) {
                Iterator targetIter = myTargetNames.iterator();
                MxObjectID moid = null;
                DEBUG.log("Iterating through target name list...");
                while (targetIter.hasNext()) {
                    DEBUG.log("Getting target name...");
                    MxObjectName objectName = (MxObjectName) targetIter.next();

                    try {
                        DEBUG.log("Resolving target name: " + objectName);
                        // Only node names are checked for existence; a node group name becomes an
                        // object id without a lookup.
                        moid = resolveTargetName(objectName);
                    } catch (MxException e) {
                        DEBUG.exit(METHOD_NAME);

                        String s = "Could not run tool.";
                        DEBUG.log(s);
                        myOutPrintWriter.println(s);

                        s = "Node does not exist - \""
                                + objectName.getNonlocalizedName() + "\"";

                        throw new MxCLIException(s, s, 7);
                    }

                    DEBUG.log("Adding target to the tool: " + objectName);
                    // The id added is the one resolveTargetName returned, so a node given by host
                    // name is added under its node's id.
                    runTool.addRawTarget(moid);
                }
            }
            // If a query name has been specified, use it
            // otherwise don't bother.
            else if (myQueryName != null && myQueryName.length() > 0) {
                // verify the query name and get the query id
                int iQueryID = 0;
                try {
                    DEBUG.log("Query name = " + myQueryName);
                    DEBUG.log("Getting query ID for: " + myQueryName);
                    // myQueryClient comes from the superclass; an unknown query name surfaces as
                    // the MxException it throws, which is traced and rethrown.
                    myQuery = myQueryClient.getQuery(myQueryName);
                    iQueryID = myQuery.getQueryId();
                    DEBUG.log("Query ID = " + iQueryID);

                    DEBUG.log("Setting query ID for Runnable Task");
                    runTool.setQueryId(iQueryID);
                } catch (com.hp.mx.exceptions.MxException e) {
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
            }

            // The X display is applied last, whichever target path was taken.
            setRunnableToolXDisplay(runTool);

        } catch (com.hp.mx.exceptions.MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return runTool;
    }

    /**
     * Gets the results from the job and sends them to the output writer, If there
     * is an error output writer then errors are sent to this.
     * 
     * @param jobid
     *                Task job ID.
     * @param outPrintWriter
     *                Primary output writer.
     * @param errPrintWriter
     *                Error output writer.
     */
    private void getJobResults(String jobid, PrintWriter outPrintWriter,
            PrintWriter errPrintWriter) throws MxException {

        String METHOD_NAME = "getJobResults(String,PrintWriter,PrintWriter)";
        DEBUG.enter(METHOD_NAME);

        assert jobid != null;
        assert outPrintWriter != null;
        assert errPrintWriter != null;

        DEBUG.log("Job id: " + jobid);

        DEBUG.log("get the target status list");

        // The job is fetched only when headers are shown. Under -h it stays null and is never
        // dereferenced, because every use sits under the same header check.
        MxJob job = null;
        try {
            if (!mySuppressHeaders) {
                job = myJobClient.getJob(jobid);
                String formattedJobStatus = formatJobStatus(job);
                outPrintWriter.println(formattedJobStatus);
            }

            // Statuses are read once, after runTheTask has seen a terminal job state, so every
            // target's final status is present.
            Collection targetStatusList = myJobClient.getTargetStatusList(jobid);
            DEBUG.log("Got the statuses for " + targetStatusList.size() + " targets.");

            Iterator iter = targetStatusList.iterator();
            while (iter.hasNext()) {
                MxTargetStatus targetStatus = (MxTargetStatus) iter.next();
                if (!mySuppressHeaders) {
                    // get the runnable tool from the job to be passed as input to
                    // the formatting routine
                    MxRunnableTask runnableTool = job.getRunnableTask();

                    // create the formatted output here
                    String formattedTargetStatus = formatTargetStatus(targetStatus,
                            runnableTool);

                    // Formatted output goes to the shared writer unless -o is set, in which case
                    // each target opens its own file named after its host name and the job id.
                    PrintWriter targetStatusWriter = outPrintWriter;
                    if (myDirName != null) {
                        String targetHostName = targetStatus.getHostname();
                        targetStatusWriter = getTargetStatusWriter(targetHostName, jobid,
                                errPrintWriter);
                    }

                    // display the status for a given target
                    targetStatusWriter.println(formattedTargetStatus);
                    // The writer wraps a file stream without autoflush, so this flush puts each
                    // target's text into its file immediately.
                    targetStatusWriter.flush();
                } else {
                    // for script
                    outputTargetStatus(targetStatus);
                }
            }
        } catch (com.hp.mx.exceptions.MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        } catch (Exception e) {
            MxException e1 = new MxFileException(e);
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Execute the task, wait for completion and get the results.
     * 
     * @param runTool
     *                The fully instantiated runnable tool object representing the
     *                task.
     */

    private void runTheTask(MxRunnableTask runTool) throws MxException {
        String METHOD_NAME = "runTheTask(MxRunnableTool)";
        DEBUG.enter(METHOD_NAME);

        assert null != runTool;

        String jobid = null;
        // These start as the inherited writers and are replaced only when -O is given.
        PrintWriter outPrintWriter = myOutPrintWriter;
        PrintWriter errPrintWriter = myErrPrintWriter;

        try {

            // With -O, normal and error output share one new file, and any existing file of that
            // name is truncated. If it cannot be opened, the message tells whether the path is a
            // directory or not writable, and the FileNotFoundException thrown here becomes an
            // MxFileException below.
            if (myFileName != null) {
                DEBUG.log("Redirecting output to file name: " + myFileName);
                try {
                    FileOutputStream fileStream = new FileOutputStream(myFileName);
                    outPrintWriter = new PrintWriter(fileStream);
                    errPrintWriter = outPrintWriter;
                } catch (FileNotFoundException e) {
                    File filePath = new File(myFileName);
                    String message = null;

                    if (filePath.isDirectory()) {
                        message = "Cannot create \""
                                + myFileName
                                + "\": File path is a directory.";
                    } else if (!filePath.canWrite()) {
                        message = "Cannot create \"" + myFileName
                                + "\": Permission denied.";
                    } else {
                        message = "Cannot create \"" + myFileName;
                    }

                    FileNotFoundException ex = new FileNotFoundException(message);
                    throw ex;
                }
            }

            else if (myDirName != null) {
                File tmpFile = new File(myDirName);

                if (tmpFile.isFile()) {
                    String message = "The file path \"" + myDirName
                            + "\" represents an existing file instead of a directory.";
                    FileNotFoundException e = new FileNotFoundException(message);
                    throw e;
                }
            }

            // setup the launch handler for launch tasks
            if (runTool instanceof MxRunnableWebLaunchTask) {
                DEBUG.log("Create and register a MxWebLaunchHandler.");
                MxWebLaunchHandler handler = new MxCLIWebLaunchHandler();
                MxRemoteWebLaunchHandler wlProxy = new MxRemoteWebLaunchHandlerProxy(
                        handler);
                myJobClient.setWebLaunchHandler(wlProxy);
            }

            DEBUG.fine("Calling: runTool()...");
            // Submitting returns the job id string that every later job client call uses.
            jobid = myTaskClient.runTool(runTool);
            DEBUG.fine("DONE - Calling: runTool()...");
            DEBUG.log("Running tool, job id is " + jobid);

            // Under -h this header is skipped. The job id is shown in its base form through
            // MxJobIDUtil, so tool T with base id B prints "Running tool T with job id B.".
            if (!mySuppressHeaders) {
                // display header to indicate that the tool is running
                String template = myResBean.getString("MXEXEC_RUNNING_TOOL_MESSAGE",
                        RUNNING_TOOL_MESSAGE);

                DEBUG.fine("Getting tool name...");
                Object[] context = { runTool.getToolName(),
                        MxJobIDUtil.getBaseJobID(jobid) };
                DEBUG.fine("DONE - Getting tool name...");

                String message = MessageFormat.format(template, context);
                outPrintWriter.println(message);
            }

            // Poll the job state until the job has reached a terminal state
            MxJobState_t lastState = null;
            // Only this first state read turns a closed session into MxCLIException code 29 with a
            // hint about the tool; a closed session during the polling loop below propagates as it
            // is thrown.
            try {
                DEBUG.fine("Getting job state...");
                lastState = myJobClient.getJob(jobid).getState();
                DEBUG.fine("DONE - Getting job state...");
            } catch (MxSessionClosedException e) {

                // If the Session is closed we probably could not run the tool
                DEBUG.fine("EXCEPTION Caught: "
                        + "com.hp.mx.core.client.MxSessionClosedException");
                DEBUG
                        .fine("Converting the exception and throwing as a MxCLIException...");
                String s = "Error: Possibly could not run tool - make sure specified tool is valid for targeted system.";
                DEBUG.fine(s);
                MxCLIException e1 = new MxCLIException(s, s,
                        29);

                DEBUG.exception(e1);
                DEBUG.exit(METHOD_NAME);
                throw e1;
            }

            // The loop has no timeout and ends only when the job reports a terminal state. An
            // interrupt during the sleep is swallowed and polling carries on.
            while (!lastState.isTerminal()) {
                try {
                    Thread.currentThread();
                    Thread.sleep(JOB_SLEEP_PERIOD);
                } catch (InterruptedException e) {
                    // ignore
                }
                MxJob job = myJobClient.getJob(jobid);
                lastState = job.getState();
            }

            // Results go to the same writers as the header, so with -O everything lands in one
            // file.
            getJobResults(jobid, outPrintWriter, errPrintWriter);
        } catch (MxUndefinedPropertyException e) {
            DEBUG.fine("EXCEPTION Caught: "
                    + "com.hp.mx.utilities.MxUndefinedPropertyException");
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        } catch (MxException e) {
            DEBUG.fine("EXCEPTION Caught: " + "MxException");
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        } catch (FileNotFoundException e) {
            DEBUG.fine("EXCEPTION Caught: " + "java.io.FileNotFoundException");
            MxFileException e1 = new MxFileException(e);
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        } catch (NotBoundException e) {
            DEBUG.fine("EXCEPTION Caught: " + "java.rmi.NotBoundException");
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        } catch (RemoteException e) {
            DEBUG.fine("EXCEPTION Caught: " + "java.rmi.RemoteException");
            MxRemoteException e1 = new MxRemoteException();
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        } catch (IOException e) {
            DEBUG.fine("EXCEPTION Caught: " + "java.io.IOException");
            MxFileException e1 = new MxFileException(e);
            DEBUG.exception(e1);
            DEBUG.exit(METHOD_NAME);
            throw e1;
        }
        DEBUG.exit(METHOD_NAME);
    } // of runTheTask

    /**
     * Returns a print writer for the target status.
     * 
     * @param targetHostName
     *                host name.
     * @param jobid
     *                job id.
     * @param errPrintWriter
     *                standard error writer.
     * @return status writer.
     */
    private PrintWriter getTargetStatusWriter(String targetHostName, String jobid,
            PrintWriter errPrintWriter) {

        final String METHOD_NAME = "getTargetStatusWriter(String,String,PrintWriter)";
        DEBUG.enter(METHOD_NAME);

        // Only reached from getJobResults when -o is set.
        assert myDirName != null;

        PrintWriter outPrintWriter = null;
        String fileNameString = null;
        StringBuffer fileNameBuffer = null;
        File fileName = null;
        FileOutputStream outputStream = null;

        try {
            File directory = new File(myDirName);
            // The directory and any missing parents are created the first time a target needs a
            // file.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The file name is the host name, a dot and the job id, so host "web1" with job id
            // "17" writes "web1.17" inside the -o directory, replacing any existing file.
            fileNameBuffer = new StringBuffer(targetHostName);
            fileNameBuffer.append(".");
            fileNameBuffer.append(jobid);
            fileNameString = fileNameBuffer.toString(); // targetHostName.jobid

            fileName = new File(directory, fileNameString);
            DEBUG.log("This is the target output file we are trying to create "
                    + fileNameString);

            outputStream = new FileOutputStream(fileName);
            outPrintWriter = new PrintWriter(outputStream);
        } catch (IOException e) {
            errPrintWriter
                    .println("I/O error occurred trying to create output file. Directing output to /var/tmp.");
            try {
                File directory = new File("/var/tmp");
                fileName = new File(directory, fileNameString);
                outputStream = new FileOutputStream(fileName);
                outPrintWriter = new PrintWriter(outputStream);
            } catch (IOException e2) {
                errPrintWriter
                        .println("I/O error occurred trying to create temporary file"
                                + "Directing output to standard out.");
                outPrintWriter = myOutPrintWriter;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return outPrintWriter;
    }

    /**
     * Converts a target name to a MxObjectID
     * 
     * @param targetName
     *                Name of the target
     * @return MxObjectID
     */
    private MxObjectID resolveTargetName(MxObjectName targetName) throws MxException {

        // A node name is looked up by node name or host name, and the found node's id is returned,
        // so a host name given with -n still resolves. A failed lookup throws MxException, which
        // buildRunnableTool reports as a missing node.
        if (targetName instanceof MxNodeName) {
            // check for node existence
            MxNode node = myNodeClient.getNodeByNodeOrHostName(targetName.toString(),
                    false);
            return node.getObjectID();
        }

        // Names of other kinds, such as node groups, become ids directly and are not checked for
        // existence.
        return new MxObjectID(targetName);
    }
}
