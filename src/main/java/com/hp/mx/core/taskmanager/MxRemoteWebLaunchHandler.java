package com.hp.mx.core.taskmanager;

import java.rmi.Remote;

/**
 * The RMI form of an MxWebLaunchHandler (see MxRemoteWebLaunchHandlerProxy): a client
 * registers one with its session, and the web launch jobs of that session run through it.
 */
public interface MxRemoteWebLaunchHandler extends MxWebLaunchHandler, Remote
{
}
