/*
 * Sends one log record, built from the parsed command-line options, to the log service. It runs
 * the base checks, requires a log-manager interface, builds the entry from the inherited fields
 * and hands it to a session client, then finishes that client's log thread.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.client.MxSessionClosedException;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.logmanager.MxLogManagerIfc;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * The record enqueue CLI executor.
 *
 */
public class MxLogEnqueueCLIExecutor
    extends MxLogCLIExecutor
{
  private static final MxTracer DEBUG = new MxTracer(
      MxLogEnqueueCLIExecutor.class);

  /**
   * The class constructor.
   */
  public MxLogEnqueueCLIExecutor()
  {
  }

  /**
   * Executes the underlying operation.
   *
   * @throws MxException Thrown if an error occurs during operation execution.
   */
  public void execute() throws MxException
  {
    String methodName = "execute()";
    DEBUG.enter(methodName);

    // This must run before constructLogObject, because the base execute sets the current user name
    // that the log entry is built with.
    super.execute();

    MxLogManagerIfc myIfc = MxUtility.getLogMgrIfc();

    if(myIfc == null)
    {
      throw new MxSessionClosedException(1);
    }

    constructLogObject();

    MxLogSessionClient logger = new MxLogSessionClientImpl();

    logger.addLogEntry(myLogEntry);
    logger.finishLogThread();

    DEBUG.exit(methodName);

    return;
  }
}
