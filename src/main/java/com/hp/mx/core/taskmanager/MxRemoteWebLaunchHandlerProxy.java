package com.hp.mx.core.taskmanager;

import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Proxy handler for RMI tasks.
 */
public class MxRemoteWebLaunchHandlerProxy extends UnicastRemoteObject
    implements MxRemoteWebLaunchHandler {
  /**
   * Tracer class name
   */
  private static final String TRACER_NAME = "MxRemoteWebLaunchHandlerProxy";

  /**
   * Debug object
   */
  private static final MxTracer DEBUG = new MxTracer(MxRemoteWebLaunchHandlerProxy.class);

  /**
   * Every remote call is passed to this handler. It stays null only when the private constructor
   * is used.
   */
  MxWebLaunchHandler myWebLaunchHandler = null;

  /**
   * UnicastRemoteObject's constructor exports the object, which is why both constructors can throw
   * RemoteException.
   */
  private MxRemoteWebLaunchHandlerProxy() throws RemoteException {}

  //CTOR
  /**
   * Constructor that creates a MxRemoteWebLaunchHandlerProxy for the given handler.
   * 
   * @param handler the web launch handler the calls are passed to
   * @throws RemoteException if remote exception occurs during the constructor call
   */
  public MxRemoteWebLaunchHandlerProxy(MxWebLaunchHandler handler) throws RemoteException {
    final String METHOD_NAME = "MxRemoteWebLaunchHandlerProxy(MxWebLaunchHandler)";
    DEBUG.enter(METHOD_NAME);
    
    myWebLaunchHandler = handler;
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Run the tool by passing it to the wrapped handler.
   * 
   * @param runnableTool the task to run
   * @throws MxFailedWebLaunchException if the launch fails
   * @throws RemoteException if a remote error occurs
   */
  public void runTool(MxRunnableWebLaunchTask runnableTool)
      throws MxFailedWebLaunchException, RemoteException {
    final String METHOD_NAME = "runTool(MxRunnableWebLaunchTask)";
    DEBUG.enter(METHOD_NAME);
    
    // Exceptions from the handler reach the remote caller unchanged. A null handler would give a
    // NullPointerException here.
    myWebLaunchHandler.runTool(runnableTool);
    DEBUG.exit(METHOD_NAME);
  }
}
