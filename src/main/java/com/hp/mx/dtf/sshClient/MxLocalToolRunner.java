package com.hp.mx.dtf.sshClient;

import com.hp.mx.dtf.MxDTFJobException;
import com.hp.mx.dtf.MxTargetLiaisonIfc;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxTargetLocale;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
* MxLocalToolRunner
*  This class is a MSA's interface in local host.
*
*/
public class MxLocalToolRunner extends MxToolRunner {
    private static final DebugSubsystem DEBUG = new DebugSubsystem(MxLocalToolRunner.class);
    
    private MxTaskDefinition myTaskDefinition;
    private MxTargetLiaisonIfc myTargetLiaison;
    private int myExitCode;
    private MxTargetState_t myState;
    private Process myCurrentChildProcess;
    private boolean myKillRequested;
    private MxSshClientImpl myParent;
    private String myNodeOS;
    private String myNodeOSNameStr;
    private String myNodeHostname;

    private File myOutputDir;
    private String myOutputFilePrefix;
    private Map myEnvVarMap; //used for App Launch feature.
    private MxReaderWriterConnector myStdOutConnector;
    private MxReaderWriterConnector myStdErrConnector;
    private String myShell = "";
    private String myDestfilename = "";
    
    /**
    * Constructor.
    *  
    * @param  nodeHostname  a host name in which tool is executed
    *         task     a target definition
    *         liaison an interface of the callback handler
    *         server   a parent object
    */
    MxLocalToolRunner(String nodeHostname,MxTaskDefinition task, MxTargetLiaisonIfc liaison, MxSshClientImpl server) {
         
        // The task ID is handed to the superclass before any field here is set, so getTaskID() is
        // usable in every later log line.
        super(task.getTaskID());
        final String METHOD_NAME = "MxLocalToolRunner()";
        DEBUG.enter(METHOD_NAME);
        
        myTaskDefinition = task;
        myTargetLiaison = liaison;
        myParent = server;
        myNodeHostname = nodeHostname;
        
        /* declare operating system parameters */
        if (MxCMS.isHPUX()) {
            myNodeOS = "HPUX";
        } else if (MxCMS.isLinux()) {
                myNodeOS= "LINUX";      
        } else if (MxCMS.isWindows()) {
                myNodeOS = "WINNT";
        } else {
                myNodeOS = "UNKNOWN";
        }      
        // Runs after myParent is assigned because it reads the parent's environment block; moving
        // it above line 68 would dereference a null parent.
        myNodeOSNameStr = myGetOSNameString();
        
        myOutputDir = liaison.getOutputDir();
        myOutputFilePrefix = liaison.getFilenamePrefix();
        myExitCode = 0;
        myCurrentChildProcess = null;
        myKillRequested = false;
        // Every runner starts PENDING and reports it at once, so the liaison sees a state before
        // run() is ever scheduled.
        myState = MxTargetState_t.PENDING;
        reportState();
        
        DEBUG.exit(METHOD_NAME);
    }
    /**
    * Get a task definition.
    *
    * @return a task definition
    */
    MxTaskDefinition getTaskDefinition() {
        return myTaskDefinition;
    }
        
    /**
    * Get a liaison.
    *
    * @return a liaison of callback handler
    */
    MxTargetLiaisonIfc getTargetLiaison() {
        return myTargetLiaison;
    }
    
    /**
    * Execute the tool in the local host.
    *
    * 1) Checking whether a MSA is already killed.
    * 2) Setting an appropriate shell in the MSA shell.
    * 3) The MSA starts working and creates a shell script on the fly.
    * 4) When the MSA succeeded in finishing the creation of the script, it executes it. 
    */    
    @Override
    public void run() {
        final String METHOD_NAME = "MxLocalToolRunner.run()";
        DEBUG.enter(METHOD_NAME);
        
        //Was the task already killed before it started?
        if (myKillRequested) {
            // killTask() can be called before run() starts; this check makes a pre-start kill end
            // as KILLED without creating a script or process.
            myState = MxTargetState_t.KILLED;
            DEBUG.finer("The state of the task " + getTaskID() + " is now KILLED.");
            reportFailure(new MxDTFJobException(0));
            DEBUG.exit(METHOD_NAME);
            return;
        }
        String shell = myTaskDefinition.getShell();
        // A null or blank shell falls back to /bin/sh on Unix; on Windows it stays empty because
        // the script is run through cmd /c instead.
        if (( null == shell) ||  shell.trim().length() == 0 ) {
            if (MxCMS.isWindows()) {
                shell = "";
            } else { 
                shell = "/bin/sh";
            }        
        }
        /* transition to running */
        myState = MxTargetState_t.RUNNING;
        reportState();
        // Computed with the constructor's host name; on the App Launch path it is recomputed per
        // target, so this value only decides whether anything runs at all.
        String cmd = myTaskDefinition.getCmdLine(myNodeHostname);
        boolean scriptExeOK = false;
        
        // A null or empty command skips execution entirely; scriptExeOK stays false, so neither
        // returnResults nor taskComplete is called from here.
        if ((null != cmd) && (cmd.length() > 0)) {
            DEBUG.finest("Command : " + cmd);
            try {
                if(myTaskDefinition.getToolType().equalsIgnoreCase("MSA")){
                    DEBUG.finer("About to run the MSA tool....");
                    scriptExeOK = createScriptFile(myParent.getEnv(),cmd,shell);
                } else {//if App Launch
                    if(myTaskDefinition.isAppLaunchTool() ){
                        Map targetMap = myTaskDefinition.getEnvironmentalVariableMap();
                        Collection mapList = targetMap.keySet();
                        DEBUG.fine("localrunner:The app launch node list size is:"+mapList.size());
                        Iterator mapIter = mapList.iterator();
                        String curTarget;
                        DEBUG.finest("default custom command line is:"+cmd);
                        while (mapIter.hasNext()){
                            /*
                            * get the current target from the target list
                            * get the current node's environment vars
                            * every target gets its customized command
                            */
                            curTarget = (String)mapIter.next();
                            DEBUG.finest("The app launch node " + curTarget);
                            // The loop overwrites the node host name and env map on each pass;
                            // after it ends they hold the last target's values, not the
                            // constructor's.
                            myNodeHostname = curTarget; 
                            myEnvVarMap = (Map)targetMap.get(curTarget); 
                            cmd = myTaskDefinition.getCmdLine(curTarget);
                            /*
                            * finish getting the customized command while target is different
                            => start to get full env vars for each node
                            */
                            if (myKillRequested) {
                                myState = MxTargetState_t.KILLED;
                                DEBUG.finer("The state of the task " + getTaskID() + " is now KILLED.");
                                reportFailure(new MxDTFJobException(0));
                                DEBUG.exit(METHOD_NAME);
                                return;
                            } 
                            String envStr = myParent.getEnv();
                            Iterator envItemsIter = myEnvVarMap.keySet().iterator();
                            while(envItemsIter.hasNext()){
                                String envName = (String)envItemsIter.next();
                                String val = (String)myEnvVarMap.get(envName);
                                // Each pair goes on its own line, since writeEnvString splits
                                // on a real newline.
                                envStr += "\n"+envName+"="+val;
                            }
                            //write customized env vars to script file then run it
                            scriptExeOK = createScriptFile(envStr,cmd,shell);
                        }
                        
                    }else{
                        assert(false);//should never reach here
                    }
                }
            } catch (Exception e) {
                // Any exception from script creation or launch ends the task as FAILED, and
                // reportFailure also tells the parent the task is complete.
                myState = MxTargetState_t.FAILED;
                DEBUG.finer("The state of the task " + getTaskID() + " is now FAILED.");
                DEBUG.exception(e);
                reportFailure(e);
                DEBUG.exit(METHOD_NAME);
                return;
            }
        }
        // Failure paths inside createScriptFile already report to the liaison and parent, so only
        // success is reported here; reporting on false would mark the task complete twice.
        if (scriptExeOK) {
            /* transition to completed */
            myState = MxTargetState_t.COMPLETE;
            DEBUG.finer("The state of the task " + getTaskID() + " is now COMPLETE.");
            myTargetLiaison.returnResults(myExitCode);
            myParent.taskComplete(this);
        } 
        
        DEBUG.exit(METHOD_NAME);
    }

    
    /** 
    * Creating the shell script to be executed.
    *
    * 1) Getting a system code page of the local host.
    * 2) Getting both the settings such as environmental variables and shell of the local host.
    * 3) Creating the MSA contents including the above-mentioned information by combining each other. 
*/    private boolean createScriptFile(String envToSet,String cmd,String shell) {
        
        String codePage = null;
        String envStr = envToSet;
        
        /* get window's codepage */
        if (MxCMS.isWindows())  { 
            codePage = MxTargetLocale.getMxTargetCodePage(myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);
            DEBUG.finest("Code Page is :"+ codePage);
        }
        /* set environment with given shell */
        if(shell != null && shell != "") {
            // An empty shell, as on Windows, adds no SHELL entry. The != comparison checks
            // reference identity, so it only matches the literal "" object.
            envStr += "\nSHELL="+shell;
        }    
        // The finished block is split into one NAME=value string per line, the form Runtime.exec
        // expects for a child environment.
        String[] env = writeEnvString(envStr).split("\\n");
        
        String encoding = MxTargetLocale.getMxTargetCharacterMapEncoding(myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);
        DEBUG.finest("encoding String is:"+ encoding);
        
        File cmdScriptFile =  null;
        try {
            // create a file with unique name
            cmdScriptFile =  File.createTempFile("Acmd",".bat", MxPathProperty.getExpandedPath("WORKDIR"));
            DEBUG.finer("Creating execution script "+cmdScriptFile.getCanonicalPath());
            
            if (MxCMS.isWindows())  {
                PrintStream pp = new PrintStream( new BufferedOutputStream(new FileOutputStream(cmdScriptFile)),true,encoding);
                pp.println("@echo off");
                // The console code page is switched before the command so the child's output
                // matches the encoding used to read it back in redirectIO.
                pp.println("@chcp "+ codePage+">"+ System.getProperty("java.io.tmpdir")+"codepage.txt");
                pp.println("@"+ cmd);//this command is run in cmd /c,so ignore shell
                pp.close();
            }else {//unix-like
                PrintStream pp = new PrintStream( new BufferedOutputStream(new FileOutputStream(cmdScriptFile)),true,encoding);
                if (( null == shell) ||  shell.trim().length() == 0 ) { 
                    shell = "/bin/sh";
                }
                // Recording the shell here is what lets killProcess() tell a Unix run from a
                // Windows one; it stays empty on Windows.
                myShell = shell;
                String s = "#!"+shell+"\n";
                // println after the embedded newline leaves a blank second line; the shebang stays
                // on the first line, which is all the kernel needs.
                pp.println(s);
                //handler to SIGHUP
                // Written in POSIX form: with the ksh "function NAME" form and SIG-prefixed trap names
                // a shell such as dash would run "kill -15 0" at once, killing the caller's group.
                s = "hupHandler()\n{\nkill -15 0\n}\ntrap hupHandler HUP\n";
                //handler to SIGTERM
                s += "\ntermHandler()\n{\nsleep 5\nkill -9 0\n}\ntrap termHandler TERM\n";
                pp.println(s);
                //set the tool to be the last command.
                pp.println(cmd);
                pp.close();
            }
            DEBUG.finer("Script file created");
            
            // Start the process
            Process session;
            if (MxCMS.isWindows())  {
                String[] cmdArr = {"cmd", "/c", "\""+ cmdScriptFile.getCanonicalPath()+"\""};
                if(DEBUG.check(40)){//log
                String tmpString ="";
                for(int i=0; i<cmdArr.length;i++){
                    tmpString += cmdArr[i]+" ";
                }
                DEBUG.finest("app launch command line is:"+tmpString);
                }
                session = Runtime.getRuntime().exec(cmdArr,env);
            }else {//unix-like
                // The script is made executable and run in one shell invocation, so no separate
                // chmod process has to finish first.
                String[] cmdArr = {"sh", "-c", "chmod u+x "+cmdScriptFile.getCanonicalPath()+" ; "+cmdScriptFile.getCanonicalPath()+";"};
                // remembered so that killProcess() can find the script's process
                myDestfilename = cmdScriptFile.getCanonicalPath();
                
                if(DEBUG.check(40)){//log
                String tmpString ="";
                for(int i=0; i<cmdArr.length;i++){
                    tmpString += cmdArr[i]+" ";
                }
                DEBUG.finest("msa command line is:"+tmpString);
                }
                
                session = Runtime.getRuntime().exec(cmdArr,env);
            }
            myCurrentChildProcess = session;
            
            /*
             * Redirect the process's stdout and stderr for
             * this session.
             */
            redirectIO(session,encoding);
            // wait for tool to finish (connector state 3 means stopped)
            while (myStdOutConnector.getState().getValue() != 3) {
                DEBUG.finest("waiting on process to complete ");
                myStdOutConnector.getState().waitForState(3,3000);
                reportState();
                if (myKillRequested) break;
            }
            // Stderr is drained only when no kill arrived; a kill skips straight to killTask
            // below.
            if (!myKillRequested) {
                while (true) {
                    if (myStdErrConnector.getState().getValue() == 3) break;
                    DEBUG.finest("waiting on process to complete ");
                    myStdErrConnector.getState().waitForState(3,3000);
                    reportState();
                    if (myKillRequested) break;
                }
            }
            if (myKillRequested) {
                killTask();
                myState = MxTargetState_t.KILLED;
                DEBUG.finer("The state of the task " + getTaskID() + " is now KILLED.");
                reportFailure(new MxDTFJobException(0));
                return false;
            }
            // The streams can close before the process is reaped, so exitValue may throw; one
            // retry after 3 s is made, then the exit code falls back to 0.
            try {
                myExitCode = session.exitValue();
            } catch (IllegalThreadStateException e) {
                sleep(3000);
                try {
                    myExitCode = session.exitValue();                    
                } catch (IllegalThreadStateException ex) {
                    myExitCode = 0; // set a default exit code
                }
            }
            // Called even after a normal exit, where it has no effect; the script is deleted only
            // on success, so failed runs leave it in WORKDIR.
            session.destroy();
            myCurrentChildProcess = null;
            // delete the script file
            if (cmdScriptFile != null) { 
                DEBUG.finest("delete script file");
                cmdScriptFile.delete(); 
            }
            return true;

        } catch (InterruptedException e) {
            myState = MxTargetState_t.KILLED;
            DEBUG.finer("The state of the task " + getTaskID() + " is now FAILED.");
            DEBUG.exception(e);
            reportFailure(new MxDTFJobException(0));
            return false;
        } catch (FileNotFoundException e) {
            DEBUG.exception(e);
            myState = MxTargetState_t.FAILED;
            DEBUG.finer("The state of the task " + getTaskID() + " is now FAILED.");
            DEBUG.exception(e);
            reportFailure(e);
            return false;
        }  catch (IOException eio) {
            DEBUG.exception(eio);
            myState = MxTargetState_t.FAILED;
            DEBUG.finer("The state of the task " + getTaskID() + " is now FAILED.");
            DEBUG.exception(eio);
            reportFailure(eio);
            return false;
        }
    }

    /**
    * Abort the execution of the tool.
    *
    * 1) Killing both the processes of descendent and their own.
    * 2) Reporting the destruction of the resources.
    */
    @Override
    void killTask() {
        final String METHOD_NAME = "MxLocalToolRunner.killTask()";
        DEBUG.enter(METHOD_NAME);
        
        // The flag is set first so the polling loops in createScriptFile and the per-target check
        // in run() stop at their next check.
        myKillRequested = true;
        /* kill the childprocess - as necessary */
        if (myCurrentChildProcess != null) {
            // The signal goes to the script's process before destroy(), so its SIGHUP trap can
            // take down the whole process group.
            killProcess();
            myCurrentChildProcess.destroy();
            // Closing the connectors moves them to state 3, which ends the wait loops in
            // createScriptFile.
            myStdOutConnector.close();
            myStdErrConnector.close();
            myCurrentChildProcess = null;
        } else {
            DEBUG.finer("The child process already finished");
        }
        
        /* give up */
        reportFailure(new MxDTFJobException(0));
        
        DEBUG.exit(METHOD_NAME);
    }
    
    /** Report a failure to the liaison and mark the task complete. */
    private void reportFailure(Exception e) {
        final String METHOD_NAME = "reportFailure()";
        DEBUG.enter(METHOD_NAME);
        // Sends the exit code last recorded, which is 0 unless a process has already exited with a
        // code.
        myTargetLiaison.reportFailure(e, myExitCode);
        myParent.taskComplete(this);
        DEBUG.exit(METHOD_NAME);
    }
    
    /** 
     * Report job status to the liaison.
     */
    private void reportState() {
        final String METHOD_NAME = "reportState()";
        DEBUG.enter(METHOD_NAME);
        myTargetLiaison.reportState(myState);
    }
    
    /**
     * Construct a block of environment variable definitions
     * and return this as a string.
     */
    public String writeEnvString(String wholeEnv) {
        final String METHOD_NAME = "writeEnvString()";
        DEBUG.enter(METHOD_NAME);
        
        String retString = "";
        String s = "";
        
        s = buildEnvVar("DISPLAY", myTaskDefinition.getXDisplayVar()) + "\n";
        retString +=s;
        
        s = buildEnvVar("MX_CMS", myParent.getCmsHostname()) + "\n";
        retString +=s;
        s = buildEnvVar("MX_REPOSITORY", myParent.getCmsHostname()) + "\n";
        retString +=s;
        s = buildEnvVar("MX_TARGETS", myTaskDefinition.getTargets()) + "\n";
        retString +=s;
        s = buildEnvVar("MX_TASKID", myTaskDefinition.getTaskID()) + "\n";
        retString +=s;
        s = buildEnvVar("MX_TOOL", myTaskDefinition.getToolName()) + "\n";
        retString +=s;
        s = buildEnvVar("MX_USER", myTaskDefinition.getUserName()) + "\n";
        retString +=s;
        
        /** write the custom  env variables here which is above the PATH and LANG variable */
        if (myEnvVarMap != null ) { /** this means the SSH script is APP LAUNCH */
            Iterator iter = myEnvVarMap.keySet().iterator();
            while ( iter.hasNext() ) {
                String name = iter.next().toString();
                String value = (String)myEnvVarMap.get(name);
                s = buildEnvVar(name, value) + "\n";
                retString +=s;
            }
        }
        
        // With no base environment, PATH comes from the mx.path property, with LBIN appended after
        // the separator.
        if(wholeEnv == null) {
            if(System.getProperty("mx.path") != null){
                s = buildEnvVar("PATH", System.getProperty("mx.path")) + "\n";
            } else {
                s = "";
            }
            if (MxCMS.isWindows()) {
                s += ";";
            } else {
                s += ":";
            }
            s += MxPathProperty.getExpandedPath("LBIN").toString();
            retString +=s;    
    
        } else {
            // Entries are split on real newlines only; any PATH line, matched case-insensitively,
            // gets LBIN appended so the tool's binaries are found.
            String[] tmp = wholeEnv.split("\\n");
            for (int i = 0;i<tmp.length;i++) {
                if(tmp[i].trim().toLowerCase().startsWith("path=")) {
                    if (MxCMS.isWindows()) {
                        s = tmp[i].trim() + ";";
                    } else {
                        s = tmp[i].trim() + ":";
                    }
                    s += MxPathProperty.getExpandedPath("LBIN").toString();
                } else {    
                    s = tmp[i].trim();
                }    
                retString+= s +"\n";
            }
        }
        String targetLang ="";
        targetLang = MxTargetLocale.getMxLANG(myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);
        s = buildEnvVar("LANG", targetLang) + "\n";
        retString +=s+"\n";    
        // Only the DTFLANG copy is rewritten; for example "en_US.iso88591" becomes
        // "en_US.ISO-8859-1", while LANG keeps the original.
        if(MxCMS.isHPUX() && targetLang.endsWith("iso88591")){
            targetLang = targetLang.replaceFirst("iso88591", "ISO-8859-1");
        }
        s = buildEnvVar("DTFLANG", targetLang) + "\n";
        retString +=s+"\n";
        DEBUG.finest("envString is:\n" + retString);
        DEBUG.exit(METHOD_NAME);
        return retString;
    }

    /**
     * Redirect this session's stdout and stderr.
     */
    public void redirectIO(Process session,String encoding) {
        final String METHOD_NAME = "redirectIO()";
        DEBUG.enter(METHOD_NAME);
        
        try {
            // If the output directory cannot be made, the method returns with the connectors
            // unset, and the wait loop in createScriptFile then fails on a null connector.
            if(!myOutputDir.exists()) {
                DEBUG.finest("Creating output directory "+myOutputDir.getAbsolutePath());
                if(!myOutputDir.mkdir()) {
                    DEBUG.finest("Error creating directory "+myOutputDir.getAbsolutePath());
                    DEBUG.exit(METHOD_NAME);
                    return;
                }
            }
            // redirect tool's stdout to session's stdout
            DEBUG.finer("Redirecting stdio...");
            BufferedReader in = new BufferedReader( new InputStreamReader(session.getInputStream(),encoding));//normal output
    
            File stdOut = new File(myOutputDir, myOutputFilePrefix + "out");
            // Output files are opened in append mode and always written as UTF-8, whatever the
            // encoding used to read the child.
            PrintStream out = new PrintStream(new FileOutputStream(stdOut, true), true, "UTF-8");
            myStdOutConnector = new MxReaderWriterConnector(in,out);
    
            DEBUG.finer("done.");
            // redirect tool's stderr to session's stderr
            
            BufferedReader err = new BufferedReader( new InputStreamReader (session.getErrorStream(),encoding));
            File stdErr = new File(myOutputDir, myOutputFilePrefix + "err");
            PrintStream errOut = new PrintStream(new FileOutputStream(stdErr, true), true, "UTF-8");
            myStdErrConnector = new MxReaderWriterConnector(err,errOut);
            DEBUG.finer("done.");
        } catch (UnsupportedEncodingException e) {

        }  catch (FileNotFoundException ex) {

        }
        DEBUG.exit(METHOD_NAME);
    }
    /**
     * Called by MxLocalToolRunner.buildEnvVar(final String name,final String value)
     */
    private String substChars(String value){
        if(value != null ) {
           // A value containing newlines would split into several entries, so each newline becomes
           // | and the value is quoted, e.g. a\nb gives "a|b".
           if(value.indexOf('\n') != -1) {
               //replace \n with | and enclose in quotes
               value = "\"" + value.replace('\n','|') + "\"";
           }
        }
        return value;
    }
    /**
     * Construct a block of environment variable definitions
     * and return this as a string.
     */
    public String buildEnvVar(final String name,final String value){
        StringBuffer buffer = new StringBuffer();
        buffer.append(name);
        buffer.append("=");
        buffer.append(substChars(value));
        // Any PATH built here, in any letter case, also gets LBIN appended with the platform's
        // separator.
        if( name != null && name.equalsIgnoreCase("PATH")) {
            if (MxCMS.isWindows()) {
                buffer.append(";");
            } else {
                buffer.append(":");
            }
            buffer.append(MxPathProperty.getExpandedPath("LBIN").toString());    
            
        }
        return buffer.toString();
    }
    /**
     * Construct a block of environment variable definitions
     * and return this as a string.
     */
    public String buildUxEnvVarScriptLine(final String name,final String value){
        StringBuffer buffer = new StringBuffer(name);
        buffer.append("=\"");
        buffer.append(value);
        buffer.append("\"; ");
        buffer.append("export ");
        buffer.append(name);
        return buffer.toString();
    }
    
  
    /**
    * get OS name if set by SM procedures. Otherwise return default system string.
    *
    * @return the result
    */
    private String myGetOSNameString(){
        
        String[] envString = myParent.getEnv().split("\\n");
        String retStr = System.getProperty("os.name")+"-"+System.getProperty("os.arch")+"-"+System.getProperty("os.version");
        DEBUG.finest("OS STRING from Java:"+ retStr);
        for(int i=0; i<envString.length;i++){
            // A MACHTYPE entry in the parent's environment overrides the Java-derived string; only
            // the first match is used.
            if(envString[i].startsWith("MACHTYPE=")){
                retStr = envString[i].substring(envString[i].indexOf("=")+1,envString[i].length());
                break;
            }
        }
        DEBUG.finest("GetOSNameString:"+ retStr);
        return retStr;
    }

    /**
    * Find the child process's PID with the "ps" command and send it SIGHUP.
    */
    private void killProcess(){
        String myPID = "";
        
        // An empty shell means no Unix script was started, so nothing is searched for.
        if(myShell == ""){//Windows
            return;
        }else {
            
            String target = myShell + " " + myDestfilename;
        
            DEBUG.finest("PS CMD: ps -ef, looking for:" + target);
            try {
                String[] cmdArr = {"ps", "-ef"};
                Process cmdProcess = Runtime.getRuntime().exec(cmdArr);
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(cmdProcess.getInputStream()));
                String s = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    // The first ps line naming shell plus script path is taken; the chmod wrapper
                    // line contains the path too and is skipped.
                    if (s == null && line.contains(target) && !line.contains("chmod u+x")) {
                        s = line;
                    }
                }
                cmdProcess.waitFor();
                if(s == null) {
                    DEBUG.finest("Exit value:"+cmdProcess.exitValue());
                    BufferedReader reader1 = new BufferedReader(new InputStreamReader(cmdProcess.getErrorStream()));
                    String s1 = reader1.readLine();
                    if( null != s1) DEBUG.finest(s1);
                    
                }
                if(s != null && s.trim() != "") {
                    int i=1;
                    s = s.trim();
                    DEBUG.finest("got ps line:"+s);
                    // In ps -ef output the PID is the second field; empty pieces from repeated
                    // spaces are skipped to reach it.
                    String[] sa = s.split(" ");
                    while(sa.length>i && sa[i].length() == 0)
                        i++;
                    if(sa.length <= i)
                        myPID = "";
                    else 
                        myPID = sa[i];
                    
                }
                DEBUG.finest("MYPID:"+myPID);
                // The kill is sent only when a PID was found; any error here is ignored so
                // destroy() still runs in killTask.
                if(myPID != "") {
                    Runtime.getRuntime().exec("kill -SIGHUP " + myPID);
                }
            } catch(Exception e){
                /* should not be critical */
            }
        }
        return;
    }
} // end MxLocalToolRunner class
