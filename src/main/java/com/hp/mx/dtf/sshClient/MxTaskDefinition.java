/*
 * Captures what is needed to run one command task: command lines, user, shell, X display, file
 * count, launch mode and space-separated target names. Most values are copied once in the
 * constructor from the task and its command tool. getCmdLine, getRunAsUser and getUserNameList
 * instead ask the stored task on every call. Instances are Serializable and keep a fixed
 * serialVersionUID.
 */
package com.hp.mx.dtf.sshClient;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxMissingRequiredArgException;
import com.hp.mx.core.taskmanager.MxRunnableAppLaunchCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.core.taskmanager.MxRunnableSSACommandTask;
import com.hp.mx.core.toolmanager.MxCommandTool;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MxTaskDefinition implements Serializable {

    /**
     * Keep this value unchanged so that serialized instances still match the class after rebuilds.
     */
    static final long serialVersionUID = -4258408080813590028L;

    private final String myJobID;
    private final String myCmdLine;
    private final String myLogCmdline;
    private final String myUserName;
    private final String myTargets;
    private final String myToolName;
    private final String myXDisplayVar;
    private final boolean myLaunchOnly;
    private final String myCommandType;
    private final String myShell;
    private final int myNumFiles;
    private final boolean mySaveOutputToLog;
    private final boolean myAppLaunchTool;
    /**
     * The task itself is kept because some getters ask it for host-, OS- or user-specific values
     * at call time instead of using copies.
     */
    private final MxRunnableCommandTask myRunnableTask;
    
    /**
     * Set only for app-launch tasks and null for every other task, so callers of
     * getEnvironmentalVariableMap must handle null.
     */
    private final Map myEnvVarMap;
    private String myToolType ;
    private List myToolEnv ;

    public MxTaskDefinition(String jobID, MxRunnableCommandTask runnableTask)
            throws MxMissingRequiredArgException,
            MxInvalidRunnableTaskException {
        myJobID = jobID;
        myRunnableTask = runnableTask;
        myToolName = runnableTask.getToolName().toString();
        myUserName = runnableTask.getCreatedBy();
        // The cast assumes the task's tool is an MxCommandTool; any other tool type throws
        // ClassCastException here.
        MxCommandTool tool = (MxCommandTool)runnableTask.getMxTool();
        myShell = tool.getExecutedShell();
        mySaveOutputToLog = tool.getSaveOutputToLog();
        myXDisplayVar = runnableTask.getXDisplay();
        
        myToolEnv= tool.getEnvVars(); 
        
        myToolType = tool.getToolType() ; 
        // This is an exact, case-sensitive match. getToolType is called again here, so a null tool
        // type throws NullPointerException.
        if ( tool.getToolType().equals("APPLAUNCH") ) {
        	myAppLaunchTool = true ; 
        	} 
        else {
        	myAppLaunchTool = false ;         	
        	}
         
        String commandType = tool.getCommandType();
        myCommandType = commandType;
        // Only "restart" and "launch" make the task launch-only. Every other value, including
        // "unknown" and unrecognised ones, leaves it false. A null command type throws
        // NullPointerException.
        if (commandType.equals("x-window")) {
            myLaunchOnly = false;
        } else if (commandType.equals("restart")) {
            myLaunchOnly = true;
        } else if (commandType.equals("stdout")) {
            myLaunchOnly = false;
        } else if (commandType.equals("launch")) {
            myLaunchOnly = true;
        } else if(commandType.equals("unknown")){
            myLaunchOnly = false;
        } else {
            myLaunchOnly = false;
        }

        myCmdLine = runnableTask.getCommandLine();
        myLogCmdline = runnableTask.getLogCommandLine();
        // Gather targets
        StringBuffer tmpTargets = new StringBuffer();
        List tmpTargetList = runnableTask.getTargetObjects();
        // Network names are joined in list order with single spaces, so nodes a, b, c give "a b
        // c". An empty list gives "".
        if (tmpTargetList.size() > 0) {
            boolean addSeparator = false;
            Iterator iter = tmpTargetList.iterator();
            while (iter.hasNext()) {
                MxNode node = (MxNode)iter.next();
                String target = node.getNetworkName();
                // A space is written before every name except the first, so there is no leading or
                // trailing space.
                if (addSeparator) {
                    tmpTargets.append(" ");
                } else {
                    addSeparator = true;
                }
                tmpTargets.append(target);
            }
        }
        myTargets = tmpTargets.toString();
        // Only SSA command tasks report a file count. Every other task records 0.
        if (runnableTask instanceof MxRunnableSSACommandTask) {
            myNumFiles =
                ((MxRunnableSSACommandTask)runnableTask).getNumFiles();
        } else {
            myNumFiles = 0;
        }
        if (runnableTask instanceof MxRunnableAppLaunchCommandTask) {
            myEnvVarMap = 
                ((MxRunnableAppLaunchCommandTask)runnableTask)
                .getDeviceEnvironmentalVariableMap();
        } else {
            myEnvVarMap = null;
        }
    }
    
    public String getTaskID() {
        return myJobID;
    }
    
    
    
    /**
     * A per-host command line is built only when hostName is non-null and the task is an
     * app-launch task. Otherwise the command line copied at construction is returned for every
     * host.
     */
    public String getCmdLine(String hostName) {
    	if ( (hostName != null ) &&  (myRunnableTask instanceof MxRunnableAppLaunchCommandTask)){
    		MxRunnableAppLaunchCommandTask appLTask = (MxRunnableAppLaunchCommandTask)myRunnableTask ; 
    		return appLTask.getCommandLine(hostName);
    	} else {
    		return myCmdLine;
    	}
        
    }

    
    /**
     * hostName is not consulted, so every host gets the same captured log command line.
     */
    public String getLogCmdline(String hostName) {
        return myLogCmdline;
    }
    

    /**
     * The task is asked on each call, passing the target OS.
     */
    public String getRunAsUser(String targetOS) {
        return myRunnableTask.getExecuteAsUser( targetOS );
    }

    public List getUserNameList() {
        return myRunnableTask.getUserNameList();
    }
    
    public String getUserName() {
        return myUserName;
    }

    
    public String getTargets() {
        return myTargets;
    }

        
    public Map getEnvironmentalVariableMap() {
        return myEnvVarMap;
    }
    
    public String getToolName() {
        return myToolName;
    }

    /**
     * Returns whether this Task's Tool is of type "APPLAUNCH".
     */
    public boolean isAppLaunchTool() {
        return myAppLaunchTool;
    }

    
    public String getXDisplayVar() {
        return myXDisplayVar;
    }

    
    public String getShell() {
        return myShell;
    }


    
    public boolean getSaveOutputToLog() {
        return mySaveOutputToLog;
    }

    
    public int getNumFiles() {
        return myNumFiles;
    }

   
    public boolean isLaunchOnly() {
        return myLaunchOnly;
    }

    /**
     * Fields are joined with no separators, so values run together, and a null field appears as
     * "null".
     */
    public String toString() {
        return myJobID + myCmdLine + myUserName + myTargets +
            myToolName + myXDisplayVar + myShell + myNumFiles;
    }
    

    
    public String getToolType() {
    	return myToolType ; 
    }

}
