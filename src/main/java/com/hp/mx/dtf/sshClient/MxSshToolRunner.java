/*
 * Runs one task on a remote node over SSH and reports its progress and result to the node's target
 * liaison. The run method borrows a pooled connection from MxSshConnectionMgr and copies the
 * task's files over SFTP. It then writes a local shell or batch script for the node's OS, uploads
 * it to a temporary directory and executes it. While it runs, MxReaderWriterConnector objects pump
 * its stdout and stderr into local files. killTask, called from another thread, only sets
 * myKillRequested and tears down channels; run polls that flag between stages. Failure and
 * completion both call the parent's taskComplete and return the connection through the guarded
 * releaseSshConnection.
 */
package com.hp.mx.dtf.sshClient;

import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.dtf.MxDTFJobException;
import com.hp.mx.dtf.MxFileInfo;
import com.hp.mx.dtf.MxTargetLiaisonIfc;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxTargetLocale;
import com.hp.mx.utilities.debug.MxTracer;
import com.sshtools.sftp.SftpStatusException;
import com.sshtools.ssh.ChannelOpenException;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshException;
import com.sshtools.ssh.SshIOException;
import com.sshtools.ssh.SshSession;
import com.sshtools.sftp.SftpClient;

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
import java.util.List;
import java.util.Map;

/*
 * This class is the runner responsible for running a workflow command over an 
 * SSH remote session. 
 */
public class MxSshToolRunner extends MxToolRunner 
{
	private static final MxTracer DEBUG = new MxTracer( MxSshToolRunner.class );
	
    /** My task definition. */
    private MxTaskDefinition myTaskDefinition;
    
    /** My task runAs user name. */
    private String myTaskUserName = null;
    /** My task tool name. */
    private String myTaskToolName = null;

    
    /** My target liaison interface. */
    private MxTargetLiaisonIfc myTargetLiaison;

    /** The exit code returned by the task. */
    private int myExitCode;

    /** My current state from the last report. */
    private MxTargetState_t myState;
    
    /** local node process PID*/
    private String myPID;
    
    /** local node shell*/
    private String myShell;

    /** Kill Requested */
    private boolean myKillRequested;
    
    
    /** My parent so we can return success in the form of a notification. */
    private MxSshClientImpl myParent;
    
    /** The hostname of the node we will run on*/
    private String myNodeHostname;

    /** The type of OS installed on the node: eg: "WINNT" */
    private String myNodeOS;
    /** The version of OS installed on the node: eg: "Windows XP" */
    private String myNodeOSNameStr;
    
    /** My output directory we create, if necessary. */
    private File myOutputDir;
    
    /** My output files prefix. */
    private String myOutputFilePrefix;
    
    /** my target environmental variable map*/
    private Map myEnvVarMap;
    
    /**
     * Path of the uploaded script on the node, or the raw command line for Embedded and MGMTPROC
     * nodes. runCommandByScript sets it before execution so that findPID can build its ps pattern
     * from it.
     */
    private String myDestfilename;
    
    /**
     * Local temporary script created by runCommandByScript. killTask and finalize delete it when
     * set, and a normal run deletes it itself when DELETE_TMPFILES is true.
     */
    private File mySrcScriptFile;
    
    /** Save output to MxSshToolRunner.log flag. */
    private boolean mySaveOutputToLog;
    
    /** My native SSH client. */
    private SshClient mySshClient;
    
    /** My native SSH SFTP file transfer client. */
    private SftpClient mySftpClient;
    
    /** My native SSH session. */
    private SshSession mySshSession;
    
    /** My SSH Connection Manager. */
    private MxSshConnectionMgr mySshConnMgr;
    
    /** Hostname the SSH connection was obtained with. */
    private String myConnHostname;
    
    /** User the SSH connection was obtained with. */
    private String myConnUser;
    
    /**
     * Created by redirectIO for each execution session. executeSshCommand polls its state to know
     * when remote stdout has ended, and killTask closes it to end that wait early.
     */
    private MxReaderWriterConnector myStdOutConnector;
    
    /**
     * Stderr counterpart of myStdOutConnector, waited on only when the exit code is not yet
     * available after stdout ends.
     */
    private MxReaderWriterConnector myStdErrConnector;
    
    /**
     * Static, so shared by every runner in the process; when true, the remote and local script
     * copies are removed after each run that was not killed.
     */
    private static boolean DELETE_TMPFILES = true;

    /**
     * Constructor used when a new connection needs to be created
     * to the remote managed system.
     *
     * @param nodeHostname The hostname if the remote managed system.
     * @param task The task definition to be executed.
     * @param liaison The target liaison of the managed system
     * @param parent The parent MxSshClientImpl which is managing the thread.
     */
    MxSshToolRunner(String nodeHostname, MxTaskDefinition task, MxTargetLiaisonIfc liaison, MxSshClientImpl parent)
    {
        // The task ID passed up here is what getTaskID() returns in every state log below.
        super(task.getTaskID());
        final String METHOD_NAME = "MxSshToolRunner()";
        DEBUG.enter(METHOD_NAME);
        
        // Initialize all class members
        myNodeHostname = nodeHostname;
        myTaskDefinition = task;
        myTargetLiaison = liaison;
        myParent = parent;
        myNodeOSNameStr = "";
        mySftpClient = null;
        mySshSession = null;
        
        // copy from liaison
        myNodeOS = liaison.getOSName();
        myNodeOSNameStr = liaison.getOSNameStr();
        myOutputDir = liaison.getOutputDir();
        myOutputFilePrefix = liaison.getFilenamePrefix();
        
        //copy from task
        myTaskUserName = task.getUserName();
        myTaskToolName = task.getToolName();
        mySaveOutputToLog = task.getSaveOutputToLog();
        
        // Stays -1 until executeSshCommand returns, so any failure reported before execution
        // passes -1 to the liaison, and so does a task with an empty command line.
        myExitCode = -1;
        myPID = "";
        myShell = "";
        myKillRequested = false;
        myDestfilename = "";
        mySrcScriptFile = null;
        // A failure to get the manager is only logged; the runner is still built and still reports
        // PENDING.
        try {
        	// Get an instance of the connection manager
        	mySshConnMgr = MxSshConnectionMgr.getInstance();
        } catch(MxSshFailedException ex) {
        	DEBUG.exception( ex );
        }
        
        myState = MxTargetState_t.PENDING;
        // Reporting PENDING from the constructor lets the liaison see the task before the runner's
        // thread starts.
        reportState();
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return The task definition that is associated with this runner
     */
    MxTaskDefinition getTaskDefinition()
    {
        return myTaskDefinition;
    }
    
    /**
     * @return The target liaison associated with this runner
     */
    MxTargetLiaisonIfc getTargetLiaison()
    {
        return myTargetLiaison;
    }
    
    /**
     * Stages run in fixed order: connect, kill check, copy files, RUNNING, kill check, execute,
     * kill check, COMPLETE. Every failure path sets myState first, because reportFailure and
     * reportState read that field, and then returns at once.
     */
    @Override
    public void run()
    {
    	final String METHOD_NAME = "MxSshToolRunner.run()";
    	DEBUG.enter( METHOD_NAME );

        //define user that we should resolve to run 
    	String runAsUser = myTaskDefinition.getRunAsUser(myNodeOS);
        
        //get ssh session
    	try {
        
    		// killTask can run before this thread starts, so the flag is checked before any
    		// connection is made.
    		if (myKillRequested) {
    			myState = MxTargetState_t.KILLED;
    			DEBUG.finest( "The state of the task " + getTaskID() + " is now KILLED." );
    			reportFailure( new MxDTFJobException( 0 ) );
    			DEBUG.exit( METHOD_NAME );
    			return;
    		}
        
    		mySshClient = null;
    		SshClient tmpSshClient = null;

    		// The OS counts as unknown when it is null, blank, or "unknown" in any letter case.
    		if (((myNodeOS == null)||(myNodeOS.trim().equalsIgnoreCase("")))||(myNodeOS.equalsIgnoreCase("unknown"))){
        	/*
        	 * if the node can not be resolve to an OS type, the root user will fail.
        	 * we have to use the thread run as users and retry for running the command.
        	 */
    		   	if (runAsUser.equalsIgnoreCase("<root-admin/>")) {
    		   		// Each substitute username is tried in list order and the first non-null
    		   		// connection wins. An authentication failure on any name but the last is
    		   		// swallowed, and one on the last is rethrown. Example: with [a, b, c], if a
    		   		// fails authentication and b connects, runAsUser ends as b and the loop
    		   		// breaks.
    		   		List userList = myTaskDefinition.getUserNameList();
    		   		Iterator ie = userList.iterator();        		

                    //assign runner user to the task run as user
    		   		DEBUG.fine ("Trying a list of usernames....");
    		   		while (ie.hasNext()) {
    		   			try {
    		   				runAsUser = (String)ie.next();
    		   				DEBUG.finest( "Try use username:" + runAsUser );
    		   				tmpSshClient = mySshConnMgr.getOpenedSshConnection(myNodeHostname, runAsUser, null);
    		   			}catch (MxSshAuthenticationFailedException ma){
    		   				if (ie.hasNext() == false) {
    		   					DEBUG.fine("Non of the usernames in the Username substitute list works");
    		   					throw ma;
    		   				}
    		   			}
    		   			if (tmpSshClient != null) break;
    		   			/* else keep trying */
    		   		}
    		   		if (tmpSshClient != null) {
    		   			DEBUG.fine("Got RunAsUsername:"+runAsUser);
    		   		}
    		   	} else {
    		   		tmpSshClient = mySshConnMgr.getOpenedSshConnection(myNodeHostname, runAsUser, null);
    		   	}
    		} else {
    			tmpSshClient = mySshConnMgr.getOpenedSshConnection(myNodeHostname, runAsUser, null);
    		}
    		// The host and user are recorded at the moment the connection is obtained.
    		// releaseSshConnection then returns it under the same key, even though the app-launch
    		// loop later reassigns myNodeHostname.
    		if (tmpSshClient != null) {
    			myConnHostname = myNodeHostname;
    			myConnUser = runAsUser;
    			mySshClient = tmpSshClient;
    		}
    	} catch (MxSshFailedException sshException) {
    		// A connect failure that races with a kill is reported as KILLED with
    		// MxDTFJobException(0) rather than as the connection error.
    		Exception errEx = sshException;
    		if (myKillRequested) {
    			myState = MxTargetState_t.KILLED;
    			errEx = new MxDTFJobException( 0 );
    			DEBUG.finest( "The state of the task " + getTaskID() + " is now KILLED." );
    		}
    		else {
    			myState = MxTargetState_t.FAILED;
    		}
    		DEBUG.log( "Got an Exception connecting to SSH server." );
    		DEBUG.exception( sshException );
    		reportFailure( errEx );
    		DEBUG.exit( METHOD_NAME );
    		return;
    	}
        
        
        // Re-checked because a kill may arrive while the connection is being opened.
        if (myKillRequested) {
            myState = MxTargetState_t.KILLED;
            DEBUG.finest( "The state of the task " + getTaskID() + " is now KILLED." );
            reportFailure( new MxDTFJobException( 0 ) );
            DEBUG.exit( METHOD_NAME );
            return;
        }
        
        //prepare all files
        int nf = myTaskDefinition.getNumFiles();
        MxFileInfo finfo = null;

        try {

        	// File copying uses its own SftpClient, which is quit after the loop; the script
        	// upload later uses the separate mySftpClient.
        	if (nf > 0) {
        		SftpClient sftp = new SftpClient(mySshClient);
        		
                myState = MxTargetState_t.COPYING;
                reportState();
               
                for (int i = 0; i < nf; i++) {
                	DEBUG.log("Requesting file #" + i);
                    finfo = myTargetLiaison.getNextFile(i);
                    DEBUG.log("Source for file is " + finfo.getFileSource() + " and size is " + finfo.getSize());
                    DEBUG.log("Destination for file is " + finfo.getFileDest() + " and size is " + finfo.getSize());
                    
                	// setFileCopied is called only when copyFileEx returns true; a false return
                	// does not fail the task, and the loop moves on to the next file.
                	if(MxSshClientUtils.copyFileEx(finfo.getFileSource(), finfo.getFileDest(), finfo.getMode(), sftp))
                    {
                    	myTargetLiaison.setFileCopied();
                    }
                    DEBUG.log("File " + i + " completed");
                }
                // *** end for (int i = 0; i < nf; i++)
                sftp.quit();
            }
            
        	}catch (SftpStatusException ssEx) {
            	myState = MxTargetState_t.FAILED;
                DEBUG.log( "Got an sftpstatusException  when copying files." );
                MxSshFailedException ex = new MxSshFailedException(myNodeHostname, finfo.getFileDest(), ssEx);
                reportFailure( ex );
                DEBUG.exit( METHOD_NAME );
                return;
           	} catch (FileNotFoundException ssEx) {
        	           	   	
                myState = MxTargetState_t.FAILED;
                MxSshFailedException ex = new MxSshFailedException(finfo.getFileSource(), ssEx);
                reportFailure( ex );
                DEBUG.exit( METHOD_NAME );
                return;
            } catch (SshException ssEx) {
            	myState = MxTargetState_t.FAILED;
                DEBUG.log( "Got an sftpstatusException  when copying files." );
                MxSshFailedException ex = new MxSshFailedException(myNodeHostname, ssEx);
                reportFailure( ex );
                DEBUG.exit( METHOD_NAME );
                return;
            } catch (ChannelOpenException ssEx) {
            	myState = MxTargetState_t.FAILED;
                DEBUG.log( "Got an sftpstatusException  when copying files." );
                MxSshFailedException ex = new MxSshFailedException(myNodeHostname, ssEx);
                reportFailure( ex );
                DEBUG.exit( METHOD_NAME );
                return;
            } catch (Exception e){
                myState = MxTargetState_t.FAILED;
                DEBUG.log( "Got an Exception copying files." );
                DEBUG.exception( e );
                reportFailure( e );
                DEBUG.exit( METHOD_NAME );
                return;
            }

            // RUNNING is reported only once every file has been copied.
            myState = MxTargetState_t.RUNNING;
            reportState();
            
        if (myKillRequested) {
            myState = MxTargetState_t.KILLED;
            DEBUG.log( "The state of the task " + getTaskID() + " is now KILLED." );
            reportFailure(new MxDTFJobException(0));
            DEBUG.exit(METHOD_NAME);
            return;
        }
        
        // now execute the command, before that, create an environement for it
        String cmd = myTaskDefinition.getCmdLine(myNodeHostname);
        // A null or empty command skips execution entirely. The task then completes with
        // myExitCode still -1, so returnResults(-1) is called.
        if ( null != cmd && cmd.length() > 0) 
        {
        	DEBUG.finest("Command : " + cmd);
	        try 
	        {
	            // For app-launch tools, the environment map is keyed by target hostname and each
	            // value is itself a Map of variables. The script runs once per key, and each run
	            // reassigns myNodeHostname and myEnvVarMap, which the script writers read.
	            // myExitCode keeps the last run's code. For other tools myEnvVarMap is never
	            // assigned, so no job variables are written.
	            if (!myTaskDefinition.isAppLaunchTool()) {
	            	DEBUG.finer("Not applaunch tool");
	            	runCommandByScript();
	            }  else {
	            	//appLaunchTargetList
	            	Map targetMap = myTaskDefinition.getEnvironmentalVariableMap();

	    			Collection mapList = targetMap.keySet();
	    			Iterator mapIter = mapList.iterator();
	    			
	    			DEBUG.fine ("The app launch node list size is:"+ mapList.size());
	    			//loop through target (bundle) hashtable
	    			while (mapIter.hasNext()){
	    				String curTarget = (String)mapIter.next();
	        			DEBUG.finest ("The app launch node "+curTarget);
	        			myNodeHostname = curTarget;
	        			myEnvVarMap = ((Map)targetMap.get(curTarget));
	        			cmd = myTaskDefinition.getCmdLine(curTarget);
	        			runCommandByScript();
	    			}//loop through target hash table
	            }
	        } catch (MxExecFailedException e) {
	            myState = MxTargetState_t.FAILED;
	            DEBUG.log( "The state of the task " + getTaskID() + " is now FAILED." );
	            DEBUG.exception( e );
	            reportFailure( e );
	            DEBUG.exit( "run" );
	            return;
	        } catch (MxDTFJobException e) {
	            // executeSshCommand throws MxDTFJobException when the kill flag is set, so the
	            // flag decides here between KILLED and FAILED.
	            if (myKillRequested)
	            {
	                myState = MxTargetState_t.KILLED;
	                DEBUG.log( "The state of the task " + getTaskID() + " is now KILLED." );
	                DEBUG.exception( e );
	                reportFailure( e );
	            } else {
	                myState = MxTargetState_t.FAILED;
	                DEBUG.log( "The state of the task " + getTaskID() + " is now FAILED." );
	                DEBUG.exception( e );
	                reportFailure( e );
	            }
	            DEBUG.exit( "run" );
	            return;
	        } catch (MxUndefinedUserException uex) {
	            myState = MxTargetState_t.FAILED;
	            DEBUG.log( "The state of the task " + getTaskID() + " is now FAILED." );
	            DEBUG.exception( uex );
	            reportFailure( uex );
	            DEBUG.exit( "run" );
	            return;
	        } catch (IOException execExcep) {
	            myState = MxTargetState_t.FAILED;
	            DEBUG.log( "The state of the task " + getTaskID() + " is now FAILED." );
	            DEBUG.exception( execExcep );
	            reportFailure( execExcep );
	            DEBUG.exit( "run" );
	            return;
	        } catch ( MxSshFailedException mssfEx){  	
	        	myState = MxTargetState_t.FAILED;
                DEBUG.log( "The state of the task " + getTaskID() + " is now FAILED." );
                DEBUG.exception( mssfEx );
                reportFailure( mssfEx );
                DEBUG.exit( "run" );
                return;        	
	        } catch (Exception ex)
	        {
	        	myState = MxTargetState_t.FAILED;
	        	DEBUG.exception( ex );
	            reportFailure(ex);
	            DEBUG.exit( "run" );
	            return;
	        }
        }    //end if( null != cmd && cmd.length() > 0 ) 

        // Last kill check, so a kill that lands after execution still reports KILLED instead of
        // COMPLETE.
        if ( myKillRequested ) {
            myState = MxTargetState_t.KILLED;
            DEBUG.log( "The state of the task " + getTaskID() + " is now KILLED." );
            reportFailure( new MxDTFJobException(0));
            DEBUG.exit("run");
            return;
        }

        //to the end
        myState = MxTargetState_t.COMPLETE;
        DEBUG.log("The state of the task " + getTaskID() + " is now COMPLETE.");
        myTargetLiaison.returnResults(myExitCode);
        myParent.taskComplete(this);
        
        try {
        	if (mySftpClient != null)
        		mySftpClient.quit();
        }catch(Exception ex) {
        	//no more actions
        }
        
        mySftpClient = null;
        releaseSshConnection();
        DEBUG.exit("run");
    }
    

    /**
     * Fallback cleanup when the runner is garbage-collected: quits the script SFTP client, closes
     * the execution session and deletes the local script if they are still held.
     */
    @Override
    public  void finalize ()
    throws Throwable
    {
    	super.finalize();
    	if (null != mySftpClient) {
        	try{
        		mySftpClient.quit();
        	}catch(Exception ex) {
        		//no more actions
        	}
        	mySftpClient = null;
        }
    	if (null != mySshSession) {
    		mySshSession.close();
    		mySshSession = null;
    	}
    	
    	if (null != mySrcScriptFile)
    		mySrcScriptFile.delete();

    }

    /**
     * Requests the running task to be killed.
     */
    @Override
    void killTask()
    {
        // The flag is set first so the run thread's polling sees it. For tasks that are not
        // launch-only and have a connection, the remote process is signalled (HPUX only, see
        // killProcess). The connection is returned and the connectors are closed so
        // executeSshCommand's waits end. Failure is reported in every case.
        final String METHOD_NAME = "killTask()";
        DEBUG.enter(METHOD_NAME);
       myKillRequested = true;
       
       // Launch-only tasks get no remote kill, but the flag is still set and the failure is still
       // reported.
       if (!myTaskDefinition.isLaunchOnly()){
    	   if (mySshClient != null) {
               killProcess();
    		   releaseSshConnection();
    		   if (myStdOutConnector != null)
    			   myStdOutConnector.close();
    		   if (myStdErrConnector != null)
    			   myStdErrConnector.close();
    	   }
       } else {
    	   DEBUG.log( "Can't kill launch only task");
       }
    
       if (mySrcScriptFile != null)
    	   mySrcScriptFile.delete();
       
        reportFailure(new MxDTFJobException(0));
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Reports task failure to the task's target liaison.
     */
    private void reportFailure(Exception ex)
    {
    	// Passes the current myExitCode to the liaison, notifies the parent, then releases the
    	// SFTP client, the session and the connection. Both killTask and run call this, so it can
    	// run twice for one task; releaseSshConnection's guard keeps the connection from being
    	// returned twice.
    	final String METHOD_NAME = "reportFailure()";
        DEBUG.enter(METHOD_NAME);
        
        myTargetLiaison.reportFailure(ex, myExitCode);
        DEBUG.fine("Report Target failed {0}", myTargetLiaison.getHostName());
        myParent.taskComplete(this);
        if(null != mySftpClient) {
        	try{
        		mySftpClient.quit();
        	}catch(Exception ex1) {
        		//no more actions
        	}
        	mySftpClient = null;
        }
        if (null != mySshSession) {
        	mySshSession.close();
        }
        mySshSession = null;
        releaseSshConnection();
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Returns the SSH connection to the connection manager once,
     * under the key it was obtained with.
     */
    private synchronized void releaseSshConnection()
    {
        // Synchronized and clearing myConnHostname, so the run thread and the killTask thread
        // return the connection once at most. A second call finds null and does nothing.
        if (myConnHostname != null) {
            mySshConnMgr.returnSshConnection(myConnHostname, myConnUser);
            myConnHostname = null;
        }
    }
    
    /**
     * Forwards myState to the liaison. executeSshCommand also calls it every wait slice of about 3
     * seconds, so the liaison gets repeated reports during long commands.
     */
    private void reportState()
    {
        final String METHOD_NAME = "reportState()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.fine("The state of the task {0} is now: {1} for {2}", getTaskID(), myState.toString(), myTargetLiaison.getHostName());
        DEBUG.finest( "Getting ready to contact target liaison" );
        myTargetLiaison.reportState(myState);
        DEBUG.finest( "contacted." );
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * runCommandByScript casts this singleton to MxSshClientImpl to reach getPW.
     */
    private MxSshClientIfc getSshClientIfc() { 
        return MxSshClientImpl.getInstance();
    }
    
    /**
     * Writes a script for the node's OS, uploads it unless the OS runs the command line directly,
     * executes it with redirected output and stores the exit code in myExitCode. It then removes
     * the remote and local copies. Library SSH and SFTP errors are rethrown as
     * MxSshFailedException, and IOException from temp-file creation propagates as declared.
     */
    private void runCommandByScript() throws IOException, MxDTFJobException, MxExecFailedException, MxSshFailedException, MxUndefinedUserException 
    {

    	
    	final String METHOD_NAME = "runCommandByScript()";
    	DEBUG.enter( METHOD_NAME );
        PrintStream cmdScpPrint;
        //holder for source and destination filename.  Used as I/O when
        //generating and copying an execution script.
        String dest = "";
        String source;
        String destDir;
        String rm;
        boolean bSkipsftp = false;
        try {
        	
        	  //create a execuatable file at local root
            File cmdScpFile = File.createTempFile("Acmd", ".bat", MxPathProperty.getExpandedPath("WORKDIR"));
            DEBUG.log( "Creating execution script " + cmdScpFile.getCanonicalPath());
            // Stored in the field at once so killTask or finalize can delete the local script if
            // the run is interrupted.
            mySrcScriptFile = cmdScpFile;
            // Autoflush print stream; writeUxScript and writeWinScript close it after writing.
            cmdScpPrint = new PrintStream( new BufferedOutputStream(new FileOutputStream(cmdScpFile)), true);
            
            // Establish the OS type on the remore machine if we weren't able to
            // during the discovery phase.
            if(null == myNodeOS || myNodeOS.equals("")) {
                // Discovery runs only when the OS was not known earlier. A discovered value such
                // as "LINUX-ver" is split into myNodeOSNameStr "-ver" and myNodeOS "LINUX".
                DEBUG.log( "Node OS was null.  Identifying.");
        	    myNodeOS = MxSshClientUtils.discoverOSName(myNodeHostname, mySshClient);
                // Check if the discovered OS Name is a Linux. If it is, then 
                // parse out the version string and just set myNodeOS = "LINUX".
                if (myNodeOS.matches("LINUX.*")) {
                	myNodeOSNameStr = myNodeOS.substring("LINUX".length());
                	myNodeOS = "LINUX";
                }
            }
            
            // Unix-like nodes get the script in /tmp/ under the local temp file's name, and rm -f
            // is the fallback removal command.
            if (myNodeOS.equals("HPUX") || myNodeOS.equals("LINUX")) {
            	writeUxScript(cmdScpPrint);
            	destDir = "/tmp/";
            	dest = destDir + cmdScpFile.getName();
            	rm = "rm -f ";
            } else if (myNodeOS.equals("WINNT")) {
            	writeWinScript(cmdScpPrint);
            	
            	// The temp dir comes from the node's own set output, with a slash appended. When
            	// none is found, the fixed cygdrive path is used.
            	destDir = DiscoverTmpDir(myNodeHostname, mySshClient);
        	    if (destDir == null) {
        	    	destDir = "/cygdrive/c/temp/";
        	    } else {
        	    	destDir = destDir + "/";
        	    }
            	dest = destDir + cmdScpFile.getName();
            	rm = "del ";
            } else if (myNodeOS.equals("Embedded") || myNodeOS.matches("MGMTPROC.*")) {
            	// These nodes get no script and no upload: the task's command line itself is what
            	// gets executed, and no removal happens afterwards.
            	rm = "";
            	destDir = "";
            	String origDest = myTaskDefinition.getCmdLine( myNodeHostname );
            	dest = origDest;
            	bSkipsftp = true;
            	//the following processing only provide to embedded systems.
            	if (myNodeOS.equals("Embedded") || myNodeOS.equals("MGMTPROC_1_0")) {
            		int start;
            		int end;
            		DEBUG.log("Input Command Line:"+origDest);
            		if (origDest.indexOf("pswd=")>=0){
            			// start points just past the opening quote and end at the next quote.
            			// Example: for a pswd="XY" command line, indexOf finds pswd= at 2, start
            			// is 8 and end is 10, so the substring is XY. The rebuilt line keeps
            			// everything before start and from end onward, with the value returned by
            			// getPW in between.
            			start = origDest.indexOf("pswd=")+"pswd=\"".length();
            			end = origDest.indexOf("\"",start+1);
            			if (end <0) {
            				String[] context = {  myNodeOS  };
            				MxExecFailedException ex =  new MxExecFailedException( 0 );
            				DEBUG.log("Error for Cmd (" + myNodeOS  + ")");
            				throw( ex );
            			} else  {
                			String password = origDest.substring(start, end);
                			DEBUG.log( "Found encoded password." );
                			MxSshClientImpl mxpw = (MxSshClientImpl)getSshClientIfc();
                			String decodedPswd = "";
                			decodedPswd = mxpw.getPW(password);
                			
                			StringBuffer temp = new StringBuffer(32);
                			temp.append(origDest.substring(0,start));
                			temp.append(decodedPswd);
                			temp.append(origDest.substring(end,origDest.length()));
                			
                			dest = temp.toString();
                			DEBUG.log("Output Command Line built with decoded password.");
            			}
            		}
            	}
            	
            } else {
                String[] context = {  myNodeOS  };
                // 3: unsupported OS
                MxExecFailedException ex =  new MxExecFailedException( 3, context );
                DEBUG.log("Error for OS (" + myNodeOS  + ")");
                throw( ex );
            }
            
            // Recorded before execution because findPID runs while the command is still in
            // progress.
            myDestfilename = dest;
            
            if (!bSkipsftp)
            {            
	            source = cmdScpFile.getCanonicalPath();
	            DEBUG.log("Copying from " + source + " to " + dest);
	            
               	// Created lazily and reused across app-launch iterations; run or reportFailure
               	// quits it afterwards.
               	if (null == mySftpClient) {
            		mySftpClient = new SftpClient(mySshClient);
            	}
            	if (myNodeOS.equals("WINNT")) {
            		MxSshClientUtils.copyTextFile(source, destDir, dest, false, mySftpClient);
            	} else {
            		MxSshClientUtils.copyTextFile(source, destDir, dest, true, mySftpClient);
            	}
            }
            
            // Output is redirected before the command is executed so that no early output is lost.
            // The session is kept in mySshSession so reportFailure and finalize can close it.
            SshSession session = mySshClient.openSessionChannel();
            
            redirectIO(session);
            mySshSession = session;
            // Blocks until remote stdout ends or a kill is seen.
            myExitCode = executeSshCommand(mySshSession, dest);
            
            if (mySshSession != null) {
             	mySshSession.close();
             	mySshSession = null;
            }
              
            // After a kill the remote script is left in place. The SFTP path is taken whenever an
            // upload happened, because the upload created mySftpClient; the shell rm or del
            // command is used only if it is absent.
            if (!myKillRequested)
            {
            	if (DELETE_TMPFILES && !bSkipsftp)
            	{
            		String removeCmd = rm + dest;
            		if (mySftpClient != null) {
            			mySftpClient.rm(dest, true, false);
            		} else {
            			DEBUG.log("Removing execution script from the managed system with the following command: " + removeCmd);
            			session = mySshClient.openSessionChannel();
            			session.executeCommand(removeCmd);
                	}
            	}
            	// Closes whichever session the local variable last held: the execution session or
            	// the one opened to run the removal command.
            	if (session != null) {
            		DEBUG.finest("Session was still open.  closing...");
            		session.close();
            	}
            }
            
            // The local script is deleted even when the task was killed.
            if (DELETE_TMPFILES)  cmdScpFile.delete();
            
            } catch (MxExecFailedException mssfEx1) {
            	DEBUG.exception( mssfEx1 );
            	DEBUG.exit( METHOD_NAME );
            	throw mssfEx1;
            } catch (MxSshFailedException mssfEx) {
            	DEBUG.exception( mssfEx );
            	DEBUG.exit( METHOD_NAME );
            	throw mssfEx;
            } catch (SftpStatusException sEx) { 
            	DEBUG.exception( sEx );
            	DEBUG.exit( METHOD_NAME );
            	throw (new MxSshFailedException(myNodeHostname, dest, sEx));
            } catch (SshException sshEx) {
            	DEBUG.exception( sshEx );
            	DEBUG.exit( METHOD_NAME );
            	throw (new MxSshFailedException(myNodeHostname, sshEx));
            } catch (ChannelOpenException ssEx) {
            	DEBUG.exception( ssEx );
            	DEBUG.exit( METHOD_NAME );
            	throw (new MxSshFailedException(myNodeHostname, ssEx));
            }
        DEBUG.exit( METHOD_NAME );
    }
    
    /**
     * Writes the Unix script encoded as EUC_JP in this order: shebang, signal traps, LANG,
     * DISPLAY, MX_* variables, SHELL, PATH, job variables, PATH plus BIN, and finally the command.
     * Any exception is only logged, and the stream is closed either way.
     */
    public void writeUxScript(PrintStream p) {
        final String METHOD_NAME = "writeUxScript()";
        DEBUG.enter(METHOD_NAME);
        // Determine what shell should run the command
    	String shell = myTaskDefinition.getShell();
        // The chosen shell is saved in myShell because findPID looks for the process as this shell
        // followed by the script path, which is how the shebang makes it appear.
        if (null == shell || shell.trim().length() == 0) {
        	shell = "/bin/sh";
        }
        myShell = shell;
        
        String targetLang = null; 
        try {

       		// Create the 'shebang line'
            String s = "#!" + shell + "\n";
            byte[] b = s.getBytes("EUC_JP");
            DEBUG.finest( s );
            p.write(b, 0, b.length);
            
            //kill the executable when receive HUP TERM
            s = "function hupHandler\n{\nkill -15 0\n}\ntrap hupHandler SIGHUP\n";
            s = s + "\nfunction termHandler\n{\nsleep 5\nkill -9 0\n}\ntrap termHandler SIGTERM\n";
            b = s.getBytes("EUC_JP");
            DEBUG.finest( s );
            p.write(b, 0, b.length);
            
            // Write the LANG environment variable
            targetLang = MxTargetLocale.getMxLANG(
                    myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);
            s = buildUxEnvVarScriptLine("LANG", targetLang) + "\n";
            DEBUG.finest(s);
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the DISPLAY environment variable
            s = buildUxEnvVarScriptLine("DISPLAY", myTaskDefinition.getXDisplayVar()) + "\n";
            DEBUG.finest(s);
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the MX_CMS environment variable
            s = buildUxEnvVarScriptLine("MX_CMS", myParent.getCmsHostname()) + "\n";
            DEBUG.finest(s);
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the MX_REPOSITORY environment variable
            s = buildUxEnvVarScriptLine("MX_REPOSITORY", myParent.getCmsHostname()) + "\n";
            DEBUG.finest(s);
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the MX_TARGETS environment variable
            s = buildUxEnvVarScriptLine("MX_TARGETS", myTaskDefinition.getTargets()) + "\n";
            DEBUG.finest(s);
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the MX_TASKID environment variable
            s = buildUxEnvVarScriptLine("MX_TASKID", myTaskDefinition.getTaskID()) + "\n";
            DEBUG.finest(s);
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the MX_TOOL environment variable
            s = buildUxEnvVarScriptLine("MX_TOOL", myTaskDefinition.getToolName()) + "\n";
            DEBUG.finest(s); 
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the MX_USER environment variable
            s = buildUxEnvVarScriptLine("MX_USER", myTaskDefinition.getUserName()) + "\n";
            DEBUG.finest(s); 
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            //write a global shell variable
            s = buildUxEnvVarScriptLine("SHELL", shell) + "\n";
            DEBUG.finest(s); 
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the PATH variable
            if (myTaskDefinition.getToolType() != "SSA") {
            		s = buildUxEnvVarScriptLine("PATH", "$PATH") + "\n";
            		DEBUG.finest(s); 
            		b = s.getBytes("EUC_JP");
            		p.write(b, 0, b.length);
            }
            
            // Write job env variables
            if (myEnvVarMap != null) {
                Iterator iter = myEnvVarMap.keySet().iterator();
                while (iter.hasNext()) {
                    String name = iter.next().toString();
                    String value = (String) myEnvVarMap.get(name);
                    String line = buildUxEnvVarScriptLine(name, value);
                    line = line + "\n";
                    DEBUG.finest(line);
                    b = line.getBytes("EUC_JP");
                    p.write(b, 0, b.length);
                }
            }
            
            //add following packages bin to PATH
            DEBUG.finest( "build path variable");
            // After both PATH lines the result is PATH="$PATH:<BIN>:<LBIN>", with an earlier LBIN
            // already in $PATH, because buildUxEnvVarScriptLine appends LBIN to every PATH value.
            String newpath = MxPathProperty.getExpandedPath("BIN").toString();
            s = buildUxEnvVarScriptLine("PATH", "$PATH:"+newpath) + "\n";
            DEBUG.finest(s); 
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
            // Write the command to execute
            s = myTaskDefinition.getCmdLine(myNodeHostname) + "\n";
            DEBUG.finest(s); 
            b = s.getBytes("EUC_JP");
            p.write(b, 0, b.length);
            
        } catch(Exception e) {
           	DEBUG.exception(e);
        }
        
        p.close();
        DEBUG.exit(METHOD_NAME);
    }

    public void writeWinScript(PrintStream p) {
    	final String METHOD_NAME = "writeWinScript()";
        DEBUG.enter(METHOD_NAME);
        try{
        	String s = buildWinEnvVarScriptLine("DISPLAY", myTaskDefinition.getXDisplayVar()) + "\r\n";
        	byte[] b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the MX_CMS environment variable
        	s = buildWinEnvVarScriptLine("MX_CMS", myParent.getCmsHostname()) + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the MX_REPOSITORY environment variable
        	s = buildWinEnvVarScriptLine("MX_REPOSITORY", myParent.getCmsHostname()) + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the MX_TARGETS environment variable
        	s = buildWinEnvVarScriptLine("MX_TARGETS", myTaskDefinition.getTargets()) + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the MX_TASKID environment variable
        	s = buildWinEnvVarScriptLine("MX_TASKID", myTaskDefinition.getTaskID()) + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the MX_TOOL environment variable
        	s = buildWinEnvVarScriptLine("MX_TOOL", myTaskDefinition.getToolName()) + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the MX_USER environment variable
        	s = buildWinEnvVarScriptLine("MX_USER", myTaskDefinition.getUserName()) + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);

        	// Write the PATH variable
        	if (myTaskDefinition.getToolType() != "SSA") {
        		s = buildWinEnvVarScriptLine("PATH", "%path%") + "\r\n";
        		b = s.getBytes("MS932");
        		p.write(b, 0, b.length);
        	}

        	// Write user env variables
            if (myEnvVarMap != null) {
                Iterator iter = myEnvVarMap.keySet().iterator();
                while (iter.hasNext()) {
                    String name = iter.next().toString();
                    String value = (String) myEnvVarMap.get(name);
                    String line = buildWinEnvVarScriptLine(name, value);
                    line = line + "\r\n";
                    b = line.getBytes("MS932");
                    p.write(b, 0, b.length);
                }
            }
        	
            //change output code page
        	String codePage = null;
        	// The chcp output is redirected into a file in %temp% so it does not mix into the
        	// captured stdout.
        	codePage = MxTargetLocale.getMxTargetCodePage(
        			myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);
        	s = "@chcp " + codePage + ">%temp%\\codepage.txt" + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);
           // Write the job command
            s = "@cmd /c \"" + myTaskDefinition.getCmdLine(myNodeHostname) + "\"" + "\r\n";
        	b = s.getBytes("MS932");
        	p.write(b, 0, b.length);
        	
        } catch(Exception e){}
        
        p.close();
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Builds a one-line %COMSPEC% /c command that chains set assignments with & before the task
     * command. It sets no PATH and no job variables, and only MX_TARGETS is quoted.
     */
    public String winCommandString()
    {
        final String METHOD_NAME = "winCommandString()";
        DEBUG.enter(METHOD_NAME);
        
    	String commandString = "%COMSPEC% /c \"";
        String codePage = null;
        
    	codePage = MxTargetLocale.getMxTargetCodePage(
    			myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);
    	// Write the DISPLAY environment variable
        commandString = commandString+ "set DISPLAY="+ myTaskDefinition.getXDisplayVar();
        // Write the MX_CMS environment variable
        commandString = commandString + " & set MX_CMS=" + myParent.getCmsHostname();
        commandString = commandString + " & set MX_REPOSITORY=" + myParent.getCmsHostname();
        // Write the MX_TARGETS environment variable
        commandString = commandString + " & set MX_TARGETS=\""+ myTaskDefinition.getTargets()+"\"";
        // Write the MX_TASKID environment variable
        commandString = commandString + " & set MX_TASKID=" + myTaskDefinition.getTaskID();
        // Write the MX_TOOL environment variable
        commandString = commandString + " & set MX_TOOL=" + myTaskDefinition.getToolName();
        // Write the MX_USER environment variable
        commandString = commandString + " & set MX_USER=" + myTaskDefinition.getUserName();

        //change output code page
        commandString = commandString + " & chcp " + codePage;
        
        
        commandString = commandString + " & " +myTaskDefinition.getCmdLine(myNodeHostname)+"\"";
        
        DEBUG.exit(METHOD_NAME);
        return (commandString);
    	
    }
    
    /**
     * Builds a one-line Unix command from the shell followed by ;-joined export assignments and
     * the task command. LANG is exported only when the locale lookup returns non-null.
     */
    public String uxCommandString()
    {
        final String METHOD_NAME = "uxCommandString()";
        DEBUG.enter(METHOD_NAME);
        // Determine what shell should run the command
    	String shell = myTaskDefinition.getShell();
        if (null == shell || shell.trim().length() == 0) {
        	shell = "/bin/sh ";
        }
        
        String commandString = shell;
        //define LANG
        String targetLang = null;
        targetLang = MxTargetLocale.getMxLANG(myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);

    	// Write the DISPLAY environment variable
    	commandString = commandString + "export DISPLAY=\"" + myTaskDefinition.getXDisplayVar()+"\"";
        // Write the MX_CMS environment variable
        commandString = commandString + ";export MX_CMS=\"" + myParent.getCmsHostname()+"\"";
        commandString = commandString + ";export MX_REPOSITORY=\"" + myParent.getCmsHostname()+"\"";
        // Write the MX_TARGETS environment variable
        commandString = commandString + ";export MX_TARGETS=\"" + myTaskDefinition.getTargets()+"\"";
        // Write the MX_TASKID environment variable
        commandString = commandString + ";export MX_TASKID=\"" + myTaskDefinition.getTaskID()+"\"";
        // Write the MX_TOOL environment variable
        commandString = commandString + ";export MX_TOOL=\"" + myTaskDefinition.getToolName()+"\"";
        // Write the MX_USER environment variable
        commandString = commandString + ";export MX_USER=\"" + myTaskDefinition.getUserName()+"\"";
        // Write the LANG environment variable
        if (targetLang != null) {
        	commandString = commandString + ";export LANG=\"" + targetLang+"\"";
        }

        commandString = commandString + ";" + myTaskDefinition.getCmdLine(myNodeHostname);
        
        DEBUG.exit(METHOD_NAME);
        return (commandString);
    }
    
    /**
     * Attaches reader-to-writer connectors from the session's stdout and stderr to local files.
     * Remote output is decoded with the target locale's encoding and rewritten as UTF-8.
     */
    private void redirectIO(SshSession session) throws MxSshFailedException {
        final String METHOD_NAME = "redirectIO()";
        DEBUG.enter(METHOD_NAME);
        try {
        	
        	String encoding = MxTargetLocale.getMxTargetCharacterMapEncoding(
        			myTargetLiaison.getLocale(), myNodeOS, myNodeOSNameStr);

        	// mkdir creates only the last path level. If it fails, the method returns without
        	// creating new connectors.
        	if (!myOutputDir.exists()) {
                DEBUG.log( "Creating output directory " + myOutputDir.getAbsolutePath() );
                if (myOutputDir.mkdir() == false) {
                    DEBUG.log( "Error creating directory " + myOutputDir.getAbsolutePath() );
                    DEBUG.exit( METHOD_NAME );
                    return;
                }
            }

            DEBUG.log( "Redirecting stdio..." );
            BufferedReader in = new BufferedReader( new InputStreamReader( session.getInputStream(), encoding ) );

            // Open the stdout file for appending, creating a new file as needed
            File stdOut = new File( myOutputDir, myOutputFilePrefix + "out" );
            // Opened in append mode, so successive app-launch runs and reruns with the same prefix
            // accumulate in one out file.
            PrintStream out = new PrintStream( new FileOutputStream( stdOut, true ), true,"UTF-8");

            myStdOutConnector = new MxReaderWriterConnector( in, out );
            
            DEBUG.log( "done." );

            BufferedReader err = new BufferedReader( new InputStreamReader( session.getStderrInputStream() ,encoding) );
            
            // Open the stderr file for appending, creating a new file as needed
            File stdErr = new File( myOutputDir, myOutputFilePrefix + "err" );
            PrintStream errOut = new PrintStream( new FileOutputStream( stdErr, true ), true, "UTF-8");
            myStdErrConnector = new MxReaderWriterConnector( err, errOut );
            DEBUG.log("done.");
            
        } catch( SshIOException ex1 ) {
        	DEBUG.exception( ex1 );
        	DEBUG.exit( METHOD_NAME );
        	// 9: unexpected I/O exception
        	throw new MxSshFailedException(9, ex1);
        } catch( UnsupportedEncodingException ex2 ) {
        	DEBUG.exception( ex2 );
        	DEBUG.exit( METHOD_NAME );
        } catch( FileNotFoundException e ) {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Executes the command, waits for stdout to end, then works out the exit code. The code treats
     * Integer.MIN_VALUE as not yet received and retries through several steps. A kill at any point
     * leads to MxDTFJobException; SshException maps to code 2 with its message and
     * InterruptedException to code 1.
     */
    private int executeSshCommand(SshSession session, String cmd) throws MxExecFailedException, MxDTFJobException {
        final String METHOD_NAME = "executeSshCommand()";
    	DEBUG.enter(METHOD_NAME);
        int exitCode = -1;     

        try {
            DEBUG.finest( "About to execute (" + cmd + ")" );
            boolean success = session.executeCommand( cmd );
            if (myKillRequested)
            {
            	DEBUG.finer("Command was killed.");
            	session.close();
            	throw( new MxDTFJobException(0));
            }
            if (!success) {
            	DEBUG.finer("ERROR:  Command execution failed.");
            	MxExecFailedException ex = new MxExecFailedException(0);
            	throw( ex );
            }

            // The PID is looked up only on HPUX, which is the only OS killProcess acts on.
            if (myNodeOS.equals("HPUX")) findPID();

            // wait until stdout reaches end of stream (connector state 3)
            while (myStdOutConnector.getState().getValue() != 3)
            {
            	// Waiting in slices of 3 seconds lets the loop report state and notice a kill
            	// between slices.
            	myStdOutConnector.getState().waitForState(3, 3000);
            	reportState();
            	if (myKillRequested)
            		break;
            }
            if (!myKillRequested && (myStdOutConnector.getState().getValue() == 3))
            {
            	exitCode = session.exitCode();
            	if (exitCode == Integer.MIN_VALUE)
            	{

            		// When no exit code is available yet, stderr is also drained before asking
            		// again.
            		while (myStdErrConnector.getState().getValue() != 3)
            		{
            			myStdErrConnector.getState().waitForState(3, 3000);
            			reportState();
            			if (myKillRequested)
            				break;
            		}
            		exitCode = session.exitCode();
            	}
            	// Retry budget: the pre-decrement allows two 3-second sleeps. On the third pass
            	// the counter reaches 0 and the exit code is forced to 0; a session reported as
            	// closed forces 0 at once.
            	int Max_wait_time = 3;
            	if (exitCode == Integer.MIN_VALUE)
            	{
            		// Closing the session before re-reading gives the exit status one more chance
            		// to be delivered.
            		session.close();
            		exitCode = session.exitCode();
            	}
            	while ((exitCode == Integer.MIN_VALUE) && !myKillRequested)
            	{
            		if (session.isClosed() || --Max_wait_time <= 0)
            		{
            			DEBUG.finest("Session is closed or waited too long, exit code has not received yet.");
            			exitCode = 0;
            			break;
            		}
            		DEBUG.finest("return code not received yet. wait retry remaining:" + Max_wait_time);
            		sleep(3000);
            		exitCode = session.exitCode();
            	}
            	DEBUG.finer("Command executed with return code=" + exitCode);
            }
            if (myKillRequested)
            	throw(new MxDTFJobException(0));
            
            
        } catch( SshException e ) {
            DEBUG.exception( e );
            MxExecFailedException ex = new MxExecFailedException( 2, 
                                                           new String[] { e.getMessage() } );            
            throw( ex );
        } catch( InterruptedException e ) {
            DEBUG.exception( e );
            MxExecFailedException ex = new MxExecFailedException( 1 );
            throw( ex );

        }
        DEBUG.exit(METHOD_NAME);
        return (exitCode);
    }

    /**
     * Returns the value unchanged unless it holds a newline. Example: "a\nb" becomes "a|b" wrapped
     * in double quotes, and null comes back as null.
     */
    private String substChars( String value ) {

        String retVal = value;          // Assume value doesn't have any newline, otherwise put in quotes
        
        // If the value has a newline, we'll quote it and substitute witha pipe
        if ( ( value != null ) && ( value.indexOf( '\n' ) != -1 ) ) {
            retVal = '"' + value.replace( '\n', '|' ) + '"';
        }
         
        return( retVal );
    }

    public String buildWinEnvVarScriptLine( String name, String value ) {

        StringBuffer buffer = new StringBuffer( "@set ");
        buffer.append(name);
        buffer.append("=");
        if ((name != null) && (name.equalsIgnoreCase("PATH"))) { 
        	value = value + ";";
        	value = value + MxPathProperty.getExpandedPath("LBIN").toString();
        }                
        buffer.append( substChars( value ) );
        
        String record = buffer.toString();
        
        return( record );
    }
    
    /**
     * Examples: ("A","x") gives A="x"; export A, and an already quoted "x" gives A="x";export A. A
     * null or empty value gives A=;export A. For PATH, ":" plus LBIN is appended inside the
     * quotes, so $PATH gives PATH="$PATH:<LBIN>"; export PATH.
     */
    public String buildUxEnvVarScriptLine( String name, String value ) {
        StringBuffer buffer = new StringBuffer( name );
        if ( value != null && value.length() > 0 )
        {
            if (value.charAt(0) == '"' && value.charAt(value.length()-1) == '"')
                buffer.append("=");
            else
            	buffer.append("=\"");
        	buffer.append(value);
            if (name != null && name.equalsIgnoreCase("PATH")) { // allow exported path to be correctly subset changed
                buffer.append(":");
                buffer.append(MxPathProperty.getExpandedPath("LBIN").toString());
            }                
            if (value.charAt(0) == '"' && value.charAt(value.length()-1) == '"')	
            	buffer.append(";");
            else
            	buffer.append("\"; ");
        }
        else
        {
        	buffer.append("=;");
        }
        buffer.append("export ");
        buffer.append(name);
        
        String record = buffer.toString();
        return( record );
    }

    /**
     * Runs set on the node and returns the text after the first '=' on the first line whose
     * lowercase form starts with temp or tmp. Example: TEMP=/cygdrive/c/temp returns
     * /cygdrive/c/temp. A line without '=' is returned whole, because indexOf gives -1 and the
     * substring starts at 0. Null means the command failed or no such line was found.
     */
    private String DiscoverTmpDir(String NodeHostname, SshClient ssh) throws MxSshFailedException {
    	String retVal = null;
    	boolean success = false;
    	SshSession session = null;
    	String commandString = "set";
    	
    	DEBUG.enter("DiscoverTmpDir");
    	try {
            session = ssh.openSessionChannel();
            success = session.executeCommand(commandString);              
    	}catch(ChannelOpenException ssEx) {
    		MxSshFailedException ex = new MxSshFailedException(NodeHostname, ssEx);
    		throw( ex );
    	}catch(SshException ssEx) {
    		MxSshFailedException ex = new MxSshFailedException(NodeHostname, ssEx);
    		throw( ex );
    	}	
    	if (success) {
    		//read all lines
    		try {  
    			BufferedReader rd = new BufferedReader(new InputStreamReader(session.getInputStream()));
    			String tmpStr = null;

    			while( (tmpStr = rd.readLine()) != null) {
    				// TMPDIR also matches tmp.*, so whichever qualifying variable set prints first
    				// is used.
    				if (tmpStr.toLowerCase().matches("temp.*") || tmpStr.toLowerCase().matches("tmp.*") ) {
    					//got linux style TMPDIR=/cygdrive/c/temp or Windows style TEMP = c:\temp
    					retVal = tmpStr.substring(tmpStr.indexOf("=")+1, tmpStr.length());
    					break;
    				}
    			}
    		}catch (IOException io) {
    			DEBUG.exception(io);
    		}
    		if (retVal != null) {
    			DEBUG.finest("got String:" + retVal); 
    		}
    		
       	}else {
    		DEBUG.log("ERROR:  Command execution failed.");
    	}
    	if (session != null) 
    		session.close();
    	DEBUG.exit("DiscoverTmpDir return with:"+retVal);
    	return retVal;
    }
    
 
	/**
	 * Runs ps -ef piped into grep for the shell followed by the script path, after a one-second
	 * pause so the script has time to start. Lines containing the ps or grep command text are
	 * skipped, since they match themselves. Any error leaves myPID as it was.
	 */
	private void findPID() {
		String pscmd = "ps -ef|grep \""+myShell+" "+myDestfilename+"\"";
		String grepcmd = "grep "+myShell+" "+myDestfilename;
		SshSession session = null;
		try{
			sleep(1000);
			session = mySshClient.openSessionChannel();
			session.executeCommand(pscmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(session.getInputStream()));
			String s = reader.readLine();		
			while ((s.contains(pscmd)) || (s.contains(grepcmd))){
				s = reader.readLine();
				if (s == null)	break;
			}
			if ((s != null)&&(s.trim() != "")) {
				s = s.trim();
				// Splitting on single spaces yields empty strings for runs of spaces, so the scan
				// skips them to reach the second column. Example: root   1234 ... splits to root,
				// "", "", 1234, so i stops at 3 and myPID is 1234.
				String[] sa = s.split(" ");
				int i =1;
				while ((sa.length >i)&&(sa[i].length()==0)) i++;
				if (sa.length <= i) {
					myPID = "";
			    } else {
					myPID = sa[i];
			    }
			}
		}catch (ChannelOpenException ex1) {
 	    	/* No more action */
 	    } catch (SshException ex2) {
 	    	/* No more action */
        } catch (SshIOException ex3) {
 	    	/* No more action */
        } catch (IOException ex4) {
 	    	/* No more action */
        } catch (Exception ex5) {
        	/* unknown exception */
        }
		if (session != null) session.close();
	}
	
	private void killProcess() {
		// Acts only on HPUX with a known PID. SIGHUP starts the script's trap chain, which signals
		// the whole process group; errors are ignored.
		if (!myNodeOS.equals("HPUX")|| myPID.length() <=0) return;
		String cmd =  "kill -SIGHUP " +myPID;
		SshSession session =null;
		try {			
			session = mySshClient.openSessionChannel();
			session.executeCommand(cmd);		
		} catch (ChannelOpenException ex1) {
	    	/* No more action */
	    } catch (SshException ex2) {
	    	/* No more action */
        }		
		if (session != null) session.close();
	}

}
