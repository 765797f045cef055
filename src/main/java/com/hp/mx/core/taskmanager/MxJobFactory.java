package com.hp.mx.core.taskmanager;

import java.rmi.RemoteException;

/**
 * This factory class produces instances of MxJobIfc.
 * Classes externally referencing this factory to get instances of MxJobIfc.
 */
public class MxJobFactory
{

  /**
   * Creates an instance of MxJobIfc based on the MxRunnableTask passed in
   * in the param servicer.
   * @param servicer an instance of MxServicer which contains an
   * MxRunnableTask.
   * @return an instance of MxJobIfc
   */
  public static MxJobIfc getInstance(MxJobServicer servicer) throws RemoteException
  {
    // Assertions are usually off at run time, so a null servicer then fails on the next line with
    // a NullPointerException.
    assert(servicer != null);

    // Extract the taskifc from the servicer
    MxRunnableTask runnableTask = servicer.getRunnableTask();

    MxJobIfc job;

    // The web launch test runs first, so a task matching more than one type gets a web launch job.
    if (runnableTask instanceof MxRunnableWebLaunchTask)
    {
      MxRunnableWebLaunchTask webTask = (MxRunnableWebLaunchTask)runnableTask;

      // Then create a WLA job instance
      job = new MxWLAJobImpl(webTask,servicer.getWebLaunchHandler());
    }
    else if (runnableTask instanceof MxRunnableAutomationTask)
    {
      MxRunnableAutomationTask automationTask =
        (MxRunnableAutomationTask)runnableTask;

      // Then create an Automation job instance
      job = new MxAutomationJobImpl(automationTask);
    }
    else
    {
      // Any task that is neither web launch nor automation is cast to a command task; another
      // subtype, or null, throws ClassCastException or reaches MxDTFJobImpl as null.
      MxRunnableCommandTask cmdTask = (MxRunnableCommandTask)runnableTask;

      // Else create a DTF Job instance
      job = new MxDTFJobImpl(cmdTask,servicer.getDTF());
    }

    return job;
  }
}
