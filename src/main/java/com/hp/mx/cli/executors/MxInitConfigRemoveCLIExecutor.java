package com.hp.mx.cli.executors;

import com.hp.mx.config.MxInitConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Undoes the configuration tasks read from the file given with -f.
 */
public class MxInitConfigRemoveCLIExecutor extends MxInitConfigCLIExecutor {

    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxInitConfigRemoveCLIExecutor.class);

    public MxInitConfigRemoveCLIExecutor() {
    }

    /**
     * Executor which calls the core operation for the CLI tool.
     * 
     * @exception MxException
     *                root of all exceptions
     */
    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // The root check in the parent runs before anything is unconfigured.
        super.execute();
        // The builder has to be handed the task list again so the options set on it reach
        // MxInitConfig.
        myBuilder.setTaskList(myTaskList);
        myConfig = new MxInitConfig(myBuilder);
        myConfig.unconfigure();
        
        DEBUG.exit(METHOD_NAME);
    }
}
