package com.hp.mx.cli.executors;

import com.hp.mx.core.client.MxSessionClosedException;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.logmanager.MxLogManagerIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Prints a log record built from the passed parameters
 * to the output stream.
 */
public class MxLogPrintCLIExecutor
    extends MxLogCLIExecutor
{
  // the tracer
  private static final MxTracer DEBUG = new MxTracer(
      MxLogPrintCLIExecutor.class);

  /**
   * The class constructor.
   */
  public MxLogPrintCLIExecutor()
  {
  }

  /**
   * Executes the underlying operation.
   *
   * @throws MxException Thrown if an error occurs during operation execution.
   */
  public void execute()
      throws MxException
  {
    final String methodName = "execute()";

    DEBUG.enter(methodName);
    // Runs the base check and records the current user name that constructLogObject needs.
    super.execute();

    MxLogManagerIfc myIfc = MxUtility.getLogMgrIfc();

    // No entry is printed unless a log manager interface is available.
    if(myIfc == null)
    {
      throw new MxSessionClosedException(1);
    }

    constructLogObject();

    // Output is the entry's toString(); nothing is enqueued.
    myOutPrintWriter.println(myLogEntry.toString());

    DEBUG.exit(methodName);

    return;
  }
}
