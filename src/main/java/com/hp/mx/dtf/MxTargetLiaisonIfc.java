package com.hp.mx.dtf;

import com.hp.mx.exceptions.MxFileIOException;

import java.io.File;
import java.util.Locale;

/**
  * The interface used by the methods of the SSA Client to communicate
  * back to the DTF the results and other task metrics that it needs.
  */
public interface MxTargetLiaisonIfc
{

  /**
    * Called by the remote SSA Client to signal the resultCode of the command
    * and retire the Liaison.
    * @param resultCode the result code of the task's execution
    */
  public void returnResults(int resultCode);

  /**
    * Called by the remote SSA Client to signal a runtime exception when
    * executing the task.
    * @param exception the exception that occurred during execution
    * @param resultCode the result status of the task's execution
    */
  public void reportFailure(Exception exception, int resultCode);

  /**
   * Called by the remote SSA Client to signal the state of the tool excution
   * @param state the state of the job on the remote target
   */
  public void reportState(MxTargetState_t state);

  /**
    * Requests the next file that needs to be copied to the
    * remote target.
    * @param fileNum the file number that is being requested
    * @return a MxFileInfo object describing the next file
    * @throws MxDTFJobException if the job has been prematurely halted
    */
  public MxFileInfo getNextFile(int fileNum)
    throws MxDTFJobException, MxFileIOException;

  /**
    * Called to signal that the target's file has been sent to the target.
    */
  public void setFileCopied();

  /**
    * Returns the operating system name of the remote target.
    * @return the operating system name of the remote target
    */
  public String getOSName();

  /**
    * Returns the operating system display name of the remote target.
    * @return the operating system display name of the remote target
    */
  public String getOSNameStr();

  /**
   * Locale used for the task on the remote target; MxRunningTool returns the locale taken from the
   * runnable task.
   */
  public Locale getLocale();

  /**
    * Returns the host name of the remote target.
    * @return the host name of the remote target
    */
  public String getHostName();

  /**
    * Returns the directory that this liaison should
    * write files received from remote targets into.
    * @return the output directory
    */
  public File getOutputDir();

  /**
    * Returns the filename prefix that identifies all of the
    * log files, console log files and data file copies for
    * this job's targets.
    * @return the filename prefix that identifies all of the
    *         log files, console log files and data file copies for this
    *         job's targets.
    */
  public String getFilenamePrefix();
}
