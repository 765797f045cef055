package com.hp.mx.core.taskmanager;

/**
 * A job that runs a web launch task through the web launch handler of the user's session
 * (see MxWLAJobImpl).
 */
public interface MxWLAJobIfc extends MxJobIfc
{
}
