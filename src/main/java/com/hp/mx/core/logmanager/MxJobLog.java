package com.hp.mx.core.logmanager;

/**
 * This class defines detailed log entry for Jobs
 */

public class MxJobLog extends MxLog
{
    /**
     * The tool name must be non-null and non-empty when getLocalizedMessage runs, since that
     * method asserts both and prints it unconditionally.
     */
    private String     myRunningToolName;
    private String[]   myTargets;
    private String     myExpandedCommandLine;
    /**
     * A value of -1 means "not set": getLocalizedMessage omits the exit code line for -1, so a job
     * that really exits with -1 cannot be shown.
     */
    private int        myJobExitCode;
    private String[]   myStdOut;
    private String[]   myStdErr;
    private String     myRunAsUser;
    private String     myXDisplayValue;
    private String     myFilename;

    /**
     * Constructor 
     * @param userName user who resquested the job
     * @param typeName name of of the type of the job
     * @param runningToolName name of the tool applicable to the job
     */
    public MxJobLog(String userName, String typeName, String runningToolName)
    {
        // The two-argument base constructor sets category MX_TASK and result MX_RESULT_NONE; the
        // calls below overwrite those defaults with job values, so they must stay after super().
        super(userName, typeName);
        setLogResult(MxLogResult_t.MX_IN_PROGRESS);
        setLogAction(MxLogAction_t.MX_START);
        setLogCategory(MxLogCategory_t.MX_JOB);
        setLogType(MxLogType_t.MX_JOB);
        myRunningToolName = runningToolName;
        myTargets = null;
        myExpandedCommandLine = null;
        myStdOut = null;
        myStdErr = null;
        myJobExitCode = -1;
        myXDisplayValue = null;
        myFilename = null;
        myRunAsUser = null;
    }

    /**
     * Constructor
     * @param userName user who request the job
     * @param jobID unique job id for the requested job
     * @param nodename target on which job will run
     * @param runningToolName name of the toolname
     */
    public MxJobLog(String userName, String jobID, String nodename, String runningToolName)
    {
        // The type name is built as jobID:nodename, e.g. job "42" on node "srv1" gives "42:srv1",
        // so one job run on several nodes yields one entry per node.
        super(userName, jobID + ":" + nodename);
        setLogResult(MxLogResult_t.MX_IN_PROGRESS);
        setLogAction(MxLogAction_t.MX_START);
        // Only this constructor raises the level to MX_DETAIL; the other keeps the MX_SUMMARY
        // default from the base constructor.
        setLogLevel(MxLogLevel_t.MX_DETAIL);
        setLogCategory(MxLogCategory_t.MX_JOB);
        setLogType(MxLogType_t.MX_JOB);
        myRunningToolName = runningToolName;
        myTargets = null;
        myExpandedCommandLine = null;
        myStdOut = null;
        myStdErr = null;
        myJobExitCode = -1;
        myXDisplayValue = null;
        myFilename = null;
        myRunAsUser = null;
    }

    /**
     * Set the name of the tool that generated the job
     * @param runningToolName
     */
    public void setRunningToolName(String runningToolName)
    {
        myRunningToolName = runningToolName;
    }

    /**
     * Get the name of the tool that generated the job
     * @return the tool name
     */
    public String getRunningToolName()
    {
        return myRunningToolName;
    }

    /**
     * Set the targets on which the job will run
     * @param targets to set
     */
    public void setTargets(String[] targets)
    {
        myTargets = targets;
    }

    /**
     * Get the targets on which the job will run
     * @return targets
     */
    public String[] getTargets()
    {
        return myTargets;
    }

    /**
     * Set the expanded command line for the job being generated
     * @param expandedCommandLine command to set for the job
     */
    public void setExpandedCommandLine(String expandedCommandLine)
    {
        myExpandedCommandLine = expandedCommandLine;
    }

    /**
     * Get the expanded command line for the job only if the job has been defined. Null otherwise
     * @return the expanded command line
     */
    public String getExpandedCommandLine()
    {
        return myExpandedCommandLine;
    }

    /**
     * Set the exit code of the job
     * @param jobExitCode exit code to set for the job
     */
    public void setJobExitCode(int jobExitCode)
    {
        myJobExitCode = jobExitCode;
    }

    /**
     * Get the exit code of the job, -1 if it has not been set
     * @return the exit code
     */
    public int getJobExitCode()
    {
        return myJobExitCode;
    }

    /**
     * Set the stdout of the job after job completion
     * @param stdOut lines of text
     */
    public void setStdOut(String[] stdOut)
    {
        myStdOut = stdOut;
    }

    /**
     * Get the stdout of the job after job completion
     * @return lines of stdout
     */
    public String[] getStdOut()
    {
        return myStdOut;
    }

    /**
     * Set the stderr of the job after job completion
     * @param stdErr lines of text
     */
    public void setStdErr(String[] stdErr)
    {
        myStdErr = stdErr;
    }

    /**
     * Get the stderr of the job after job completion
     * @return lines of stderr
     */
    public String[] getStdErr()
    {
        return myStdErr;
    }
    
    /**
     * Set the cause of the failed job
     * @param failureCause message to set
     */
    public void setFailureCause(String failureCause)
    {
        // The failure cause is stored in the base message field, so setMessage and setFailureCause
        // overwrite each other.
        setMessage(failureCause);
    }

    /**
     * Get the cause of the failed job
     * @return the failure message
     */
    public String getFailureCause()
    {
        return getMessage();
    }

    /**
     * Set the xdisplay value of the job being generated
     * @param value the xdisplay to set for the job
     */
    public void setXDisplayValue(String value)
    {
        myXDisplayValue = value;
    }

    /**
     * Get the xdisplay value of the job being generated
     * @return xdisplay value  
     */
    public String getXDisplayValue()
    {
        return myXDisplayValue;
    }

    /**
     * Set the filename which will be copied by filecopy tool on the target
     * @param filename name of the file
     */
    public void setFilename(String filename)
    {
        myFilename = filename;
    }

    /**
     * Get the filename which will be copied by filecopy tool on the target
     * @return name of file
     */
    public String getFilename()
    {
        return myFilename;
    }

    /**
     * Set the user as whom the tool will run on target
     * @param runAsUser uid of the user
     */
    public void setRunAsUser(String runAsUser)
    {
        myRunAsUser = runAsUser;
    }

    /**
     * Get the user as whom the tool will run on target
     * @return uid of user tool will run as
     */
    public String getRunAsUser()
    {
        return myRunAsUser;
    }

    /**
     * Clears all the old data.
     */
    public void clear()
    {
        // super.clear() resets the message to "NONE" already; the job fields are reset here to the
        // same values the constructors use, with -1 for the exit code.
        super.clear();
        myRunningToolName = null;
        myTargets = null;
        myExpandedCommandLine = null;
        myJobExitCode = -1;
        myStdOut = null;
        myStdErr = null;
        myXDisplayValue = null;
        myFilename = null;
        myRunAsUser = null;
        // "NONE" is the sentinel that getLocalizedMessage treats as "no failure", so a cleared
        // entry prints no failure cause.
        setMessage("NONE");
    }

    /**
     * Clone MxJobLog object
     * 
     * @return Object clone of MxJobLog object
     */
    public Object clone()
    {
        MxJobLog newlog = null;
        
        // The arrays for targets, stdout and stderr are shared with the original, not copied, so
        // changing an element through one entry shows in the other.
        newlog = (MxJobLog) super.clone();
        newlog.setRunningToolName(myRunningToolName);
        newlog.setTargets(myTargets);
        newlog.setExpandedCommandLine(myExpandedCommandLine);
        newlog.setStdOut(myStdOut);
        newlog.setStdErr(myStdErr);
        newlog.setJobExitCode(myJobExitCode);
        newlog.setXDisplayValue(myXDisplayValue);
        newlog.setFilename(myFilename);
        newlog.setRunAsUser(myRunAsUser);
    
        return newlog;
    }

    /**
     * Override the getLocalizedMessage so that we can have a custom job log format
     * @return The processed log entry that needs to be logged
     */
    public String getLocalizedMessage()
    {
        // These asserts only fire when assertions are enabled; otherwise a null tool name is
        // appended as the text "null".
        assert(myRunningToolName != null);
        assert(myRunningToolName.length() > 0);

        MxLogBundle_t bundle = new MxLogBundle_t();
        MxLogMsgBundle_t msgBundle = new MxLogMsgBundle_t();
        
        String TOOL_NAME = bundle.toLocaleMessage("Running.Tool");
        String CMD_LINE = bundle.toLocaleMessage("Expanded.Command.Line");
        String TARGETS = bundle.toLocaleMessage("Targets");
        String EXIT_CODE = bundle.toLocaleMessage("Exit.Code");
        String STDOUT = bundle.toLocaleMessage("Stdout");
        String STDERR = bundle.toLocaleMessage("Stderr");
        String RUN_USER = bundle.toLocaleMessage("Run.As.User.UID");
        String XDISPLAY = bundle.toLocaleMessage("DISPLAY.value");
        String FILENAME = bundle.toLocaleMessage("File.copied");
        String EMPTY = bundle.toLocaleMessage("empty");
        String FIELD_DELIMITER = bundle.toLocaleMessage("FIELD_DELIMITER");
        String INDENTION = "    ";

        String tool = getRunningToolName();
        String[] targets = getTargets();
        String cmd = getExpandedCommandLine();
        int code = getJobExitCode();
        String[] stdout = getStdOut();
        String[] stderr = getStdErr();
        String display = getXDisplayValue();
        String filename = getFilename();
        String runAsUser = getRunAsUser();
        StringBuffer message = new StringBuffer();        
     
        // Compose the message
        message.append(INDENTION).append(TOOL_NAME).append(FIELD_DELIMITER).append(tool).append(NEWLINE);

        // Each optional field is printed only when set; empty strings are skipped for command
        // line, display and filename, but runAsUser is printed even when empty.
        if(null != cmd && cmd.length() > 0)
            message.append(INDENTION).append(CMD_LINE).append(FIELD_DELIMITER).append(cmd).append(NEWLINE);
        
        if(null != targets)
        {
            int len = targets.length;
            message.append(INDENTION).append(TARGETS).append(FIELD_DELIMITER).append(NEWLINE);
            for(int i=0; i<len; i++)
            {
                message.append(INDENTION).append(INDENTION).append(targets[i]).append(NEWLINE);
            }
        }
        
        // -1 is the unset marker, so it is never printed as an exit code.
        if(code != -1)
            message.append(INDENTION).append(EXIT_CODE).append(FIELD_DELIMITER).append(code).append(NEWLINE);
        
        // A non-null empty array prints the header followed by the localized "empty" line, which
        // tells "captured but empty" apart from "not captured" (null, no header).
        if(null != stdout)
        {
            int len = stdout.length;
            message.append(INDENTION).append(STDOUT).append(FIELD_DELIMITER).append(NEWLINE);
            if(0 == len)
                message.append(INDENTION).append(INDENTION).append(EMPTY).append(NEWLINE);
            else
            {
                for(int i=0; i<len; i++)
                {
                    message.append(INDENTION).append(INDENTION).append(stdout[i]).append(NEWLINE);
                }
            }
        }
            
        if(null != stderr)
        {
            int len = stderr.length;
            message.append(INDENTION).append(STDERR).append(FIELD_DELIMITER).append(NEWLINE);
            if(0 == len)
                message.append(INDENTION).append(INDENTION).append(EMPTY).append(NEWLINE);
            else
            {
                for(int i=0; i<len; i++)
                {
                    message.append(INDENTION).append(INDENTION).append(stderr[i]).append(NEWLINE);
                }
            }
        }
        
        if(null != display && display.length() > 0)
        {
            message.append(INDENTION).append(XDISPLAY).append(FIELD_DELIMITER).append(display).append(NEWLINE);
        }
        
        if(null != runAsUser)
        {
            message.append(INDENTION).append(RUN_USER).append(FIELD_DELIMITER).append(runAsUser).append(NEWLINE);
        }

        if(null != filename && filename.length() > 0)
        {
            message.append(INDENTION).append(FILENAME).append(FIELD_DELIMITER).append(filename).append(NEWLINE);
        }
        
        // This is to make sure when the job succeeds we don't output any message
        // However, if for now job fails, we can give an explaination from our repertoire
        // of ERROR tokens
        
        String failureCause = getFailureCause();
        // The raw message is a key into the message bundle, not display text; "NONE" or empty
        // means the job did not fail and nothing is added.
        if(null != failureCause && failureCause.length() > 0 && !failureCause.equals("NONE"))
        {
            failureCause = msgBundle.toLocaleMessage(getFailureCause());
            if(null != failureCause && failureCause.length() > 0)
            {
                // Placeholders such as {0} in the localized cause are filled from the context
                // array by MessageFormat.
                String cause = toContextMessage(failureCause, getContext());
                message.append(cause);
                message.append(NEWLINE);
            }
        }
        
        return message.toString();
    }
}
