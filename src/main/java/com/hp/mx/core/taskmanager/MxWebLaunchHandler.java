package com.hp.mx.core.taskmanager;

import java.rmi.RemoteException;

/**
 * Launches a web launch task where its user is: the portal (MxWebLauncher) or the command
 * line (MxCLIWebLaunchHandler) opens the task's URL. The daemon reaches the handler of a
 * session through an MxRemoteWebLaunchHandler.
 */
public interface MxWebLaunchHandler
{
    /**
     * Launches the task.
     *
     * @param runnableTool the web launch task to run
     * @throws MxFailedWebLaunchException if the URL cannot be launched
     */
    public void runTool(MxRunnableWebLaunchTask runnableTool)
        throws MxFailedWebLaunchException, RemoteException;
}
