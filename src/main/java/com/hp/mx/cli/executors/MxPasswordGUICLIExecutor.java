/*
 * Starts the password GUI by calling MxPasswordGui's main method with a single empty-string
 * argument; none of the options collected by the base class are passed to it.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.gui.MxPasswordGui;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class launches the password GUI.
 *
 */
public class MxPasswordGUICLIExecutor extends MxPasswordCLIExecutor {

	private static final String TRACER_NAME = "MxPasswordGUICLIExecutor";
  	private static final MxTracer DEBUG = new MxTracer(MxPasswordGUICLIExecutor.class);

    /**
     * The method launches the password GUI
     */
public void execute() throws MxException
{
	final String METHOD_NAME = "execute()";
	DEBUG.enter(METHOD_NAME);
	String[] args = {""};	
	MxPasswordGui.main(args);
	DEBUG.exit(METHOD_NAME);
}

   
}
