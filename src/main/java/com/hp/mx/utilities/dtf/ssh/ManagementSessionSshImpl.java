package com.hp.mx.utilities.dtf.ssh;

import com.hp.mx.dtf.sshClient.MxReaderWriterConnector;
import com.hp.mx.utilities.dtf.LoggedManagementSessionIfc;
import com.sshtools.sftp.TransferCancelledException;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshSession;
import com.sshtools.sftp.SftpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class implements a ManagementSessionIfc using an
 * SshClient as the underlying communication mechanism.
 *
 */
public class ManagementSessionSshImpl
    implements LoggedManagementSessionIfc{

	private SshClient ssh = null;
	/**
	 * Must be a PrintStream, which setLogger enforces; executeCommand(String) and log dereference
	 * it without a null check.
	 */
	private PrintStream logger = null;

	/**
	 *
	 * @param s An open ssh connection.
	 */
	public ManagementSessionSshImpl(SshClient s, PrintStream logger){
		ssh = s;
		// Throws IllegalArgumentException for null or any non-PrintStream logger, so construction
		// fails too.
		setLogger(logger);
	}
    
    /**
     * Executes a command via an ssh connection; only stderr output, the exit
     * code and errors are written to the logger.
     * @param cmd The command to execute.
     */
    public String executeCommand(String cmd){
    	StringWriter sw = new StringWriter();
    	try{
        	boolean success = false;
        	SshSession session = ssh.openSessionChannel();
       	
    		success = session.executeCommand(cmd);

    		if(success){
        		//get anything that is printed to stderr, read alongside stdout so neither blocks.
        		final BufferedReader errRd = new BufferedReader(new InputStreamReader(session.getStderrInputStream()));
        		Thread errThread = new Thread() {
        			public void run() {
        				try {
        					String errStr;
        					while ((errStr = errRd.readLine()) != null) {
        						logger.println("executeCommand StdErr: " + errStr);
        					}
        				} catch (Exception e) {
        					logger.print(e.getLocalizedMessage());
        				}
        			}
        		};
        		errThread.start();
    			BufferedReader rd = new BufferedReader(new InputStreamReader(session.getInputStream()));
    			String tmpStr;
    			while ((tmpStr = rd.readLine()) != null) {
    				sw.write(tmpStr);
    				sw.write('\n');
    			}

        		errThread.join();

        	    // The session is closed before the exit code is read.
        	    session.close();
        		logger.println("executeCommand exit code:" + session.exitCode());


    		}else{
    			// The returned string is empty in this case, just as when output is empty, so
    			// callers cannot tell them apart.
    			logger.println("failed to execute ssh command:" + cmd);
    		}

    	}catch(Exception e)
    	{
    		// Exceptions are reported only to the logger; the caller still gets whatever stdout
    		// was collected.
    		logger.print(e.getLocalizedMessage());
    	}

		logger.flush();
		return sw.toString();
      }
   
    /**
     * Executes a command via an ssh connection , without output to the logger
     * 
     * stdout and stderr will contain whatever was returned via the ssh command.
     * 
     * @param command The command to execute.
     * @param stdout As the command is executed, 'stdout' is filled with output from the command's stdout.
     * @param stderr As the command is executed, 'stderr' is filled with output from the command's stderr.
     * @return the exit code of the command. On exception, returns -1; if the command could not be started, returns 0.
     */
    public int executeCommand(String command, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr) {
    	// Stays 0 when the command could not be started, which looks the same as success to the
    	// caller.
    	int exitCode = 0;
    	
    	 try
         {
             boolean success = false;
             SshSession session = ssh.openSessionChannel();
             success = session.executeCommand(command);
     		
             if (success) {

            	BufferedReader rd = new BufferedReader(new InputStreamReader(session.getInputStream()));               
                // Stdout and stderr are pumped by separate connectors, so neither stream blocks
                // the other.
                MxReaderWriterConnector in = new MxReaderWriterConnector(rd, new PrintStream(stdout));

                MxReaderWriterConnector err = new MxReaderWriterConnector(new BufferedReader(new InputStreamReader(session.getStderrInputStream())), new PrintStream(stderr));
                // Waits for both connectors to reach state 3 before closing, so the buffers are
                // filled when the exit code is read.
                in.getState().waitForState(3);
                err.getState().waitForState(3);

                session.close();
                exitCode = session.exitCode();
            }

         }
         catch (Exception e)
         {
        	 e.printStackTrace();
        	 // Any failure while writing the message, including a null message, is ignored so that
        	 // -1 is still returned.
        	 try { stderr.write(e.getLocalizedMessage().getBytes()); } catch(Exception ex){}
        	 exitCode = -1;
         }
         
         return exitCode;
    }

    /**
     * Executes a command via an ssh connection , but it lets the user know
     * what's going on at each step.
     * @param cmd The command to execute.
     */
    public String executeAndLogCommand(String cmd){
		// Falls back to standard output when no logger is set, so this method works even without
		// one.
		PrintStream logger = (this.logger != null ? this.logger : System.out);
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
     	try{
     		boolean success = false;
     		SshSession session = ssh.openSessionChannel();
     		logger.println("[exec] Executing: " + cmd);
     		success = session.executeCommand(cmd);
     		if(success){
     			BufferedReader rd = new BufferedReader(new InputStreamReader(session.getInputStream()));

     			//ignoring stderr: it is read away on its own thread, so it cannot block stdout.
     			new MxReaderWriterConnector(new BufferedReader(new InputStreamReader(session.getStderrInputStream())), new PrintStream(new ByteArrayOutputStream()));
     			String tmpStr;
     			// Only stdout is captured.
     			while ((tmpStr = rd.readLine()) != null) {
     				pw.println(tmpStr);
     				logger.println(tmpStr);
     			}
     		}
     		pw.close();
     		session.close();
     	}catch(Exception e) { e.printStackTrace(logger); }
     		// An exception leaves pw open, but the StringWriter still returns whatever was
     		// collected.
     		return sw.getBuffer().toString();
      }

	public void setLogger(Object logger) {
		if (logger instanceof PrintStream) {
			this.logger = (PrintStream) logger;
		}else{
			throw new IllegalArgumentException("The logger must be a PrintStream");
		}
	}

	public void log(String message){
		logger.println(message);
	}

    public boolean uploadFile(File source, int mode, String destination) {
    	boolean success = false;
     	try {
    		// Only readable regular files are sent; directories and unreadable files return false
    		// without contacting the server.
    		if (source.canRead() && source.isFile()) {
    			SftpClient sftp = new SftpClient(ssh);
    			log("[sftp] Current directory:" + sftp.pwd());
     			log("[sftp] Uploading:" + source.getAbsolutePath() + "to "+destination);
    			sftp.put(source.getAbsolutePath(),destination); 

     			log("[sftp] Adjusting file permissions (" + Integer.toOctalString(mode) +")...");
    			// The mode is applied after the upload, e.g. 0755 is logged as "755".
    			sftp.chmod(mode,destination);
    			success = true;
    			// quit is skipped when put or chmod throws, so the sftp channel is left open on
    			// failure.
    			sftp.quit();
    		}else{
				log("[sftp] unable to access source file" + source.getPath());
				success = false;
    		}
     	}catch(TransferCancelledException e){
     		log("[sftp] Transfer Cancelled." + e.getMessage());
    		success = false;
    	}catch(Exception e){
    		log("[sftp] error" + e.getMessage());
    		e.printStackTrace();
    		success = false;
    	}

		if (success) {
			log("[sftp] done.");
		}else{
			log("[sftp] FAILED.");
		}
     	return success;
    }
    
    public void disconnect() {
    	ssh.disconnect();
    }
}
