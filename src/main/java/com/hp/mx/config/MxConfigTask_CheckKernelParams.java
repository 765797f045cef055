/*
 * Checks kernel parameters by running the checkkernelparams script from the LBIN directory,
 * logging its combined output through the task logger and judging its exit code. Exit 0 gives
 * true, 2 gives false, 1 raises MxConfigException with the checkKernelParamErr text, and any other
 * code logs a warning and gives false. A missing script is only logged and counts as true.
 * configure, unconfigure and update do nothing and succeed, and isConfigured reports the state of
 * a new MxConfigTask_SetupPropertyFile.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Configuration Task: check the kernel parameters.
 *
 * @see   com.hp.mx.config.MxConfigurableTask
 */
public class MxConfigTask_CheckKernelParams
  extends MxConfigurableTask {
  private static final MxTracer DEBUG
      = new MxTracer(MxConfigTask_CheckKernelParams.class);
  public static final String DESCRIPTION = rb.getString("checkKernelParam");

  public MxConfigTask_CheckKernelParams() {
    super();
  }

  public boolean checkConfig()
    throws MxConfigException {
    boolean retval = true;
    boolean kernelParmErr = false;
    try {
      File lbinPath = MxPathProperty.getExpandedPath("LBIN");
      File checkKCParmsFile = new File(lbinPath,
                                       "checkkernelparams");
      if (checkKCParmsFile.exists()) {
        String command = checkKCParmsFile.getAbsolutePath();
        DEBUG.log("Executing : " + command);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // log the script's stdout and stderr, which come merged in one stream; it is read before
        // waiting for the script to exit, so the pipe cannot fill
        BufferedReader stdin = new BufferedReader(
            new InputStreamReader(process.getInputStream()));
        String stdinLine = null;
        while ((stdinLine = stdin.readLine()) != null) {
          myLogger.info(stdinLine);
        }//while
        // waitFor must finish before exitValue, which would otherwise throw
        // IllegalThreadStateException for a process still running.
        process.waitFor();
        int exitval = process.exitValue();
        switch (exitval) {
          case 0:
            retval = true; break;
          case 1:
            // Falls through to case 2 so the result is also false; the flag only marks this case
            // for the throw after the try.
            kernelParmErr = true;
          case 2:
            retval = false; break;
          default:
            myLogger.warn(rb.getString("unexpectedCode") + exitval);
            retval = false;
        }//switch
      } else {
        myLogger.info(rb.getString("kernelParamNotCheck"));         
      }//if
    } catch (Exception e) {
      throw new MxConfigException(e);
    }//try
    // Thrown outside the try so the catch above does not wrap it a second time. Wrapping would
    // build another MxConfigException and report the error twice.
    if( kernelParmErr ) {
        throw new MxConfigException(rb.getString("checkKernelParamErr"));        
    }//if    

    return retval;
  }//check

  public boolean configure()
    throws MxConfigException {
    return true;
  }//configure

  public boolean unconfigure()
    throws MxConfigException {
    return true;
  }//unconfigure

  public boolean update()
    throws MxConfigException {
    return configure();
  }//update

  public String getDescription() {
    return DESCRIPTION;
  }//get description

  public boolean isConfigured() {
    final String METHOD_NAME = "isConfigured()";
    DEBUG.enter(METHOD_NAME);
    MxConfigTask_SetupPropertyFile setupProp =
                                    new MxConfigTask_SetupPropertyFile();
    DEBUG.exit(METHOD_NAME);
    return setupProp.isConfigured();
  }//is configured
}//class
