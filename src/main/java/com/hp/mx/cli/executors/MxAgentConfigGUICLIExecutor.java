package com.hp.mx.cli.executors;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.gui.MxAgentConfigGui;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This is the executor for the agent configuration tool. This command invokes a graphical user interface.
 */
public class MxAgentConfigGUICLIExecutor extends MxAgentConfigCLIExecutor
{
    private final static MxTracer DEBUG = new MxTracer(MxAgentConfigGUICLIExecutor.class);

    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

		super.execute();

		// A single empty argument is passed to the GUI entry point, not a zero-length array.
		String[] args = new String[1];
		args[0] = "";

		MxAgentConfigGui.main(args);

        DEBUG.exit(METHOD_NAME);
    }
}
