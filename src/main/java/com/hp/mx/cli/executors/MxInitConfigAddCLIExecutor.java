package com.hp.mx.cli.executors;

import com.hp.mx.config.MxInitConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Applies the configuration tasks read from the file given with -f.
 */
public class MxInitConfigAddCLIExecutor extends MxInitConfigCLIExecutor {

    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxInitConfigAddCLIExecutor.class);

    public MxInitConfigAddCLIExecutor() {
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
        // The privilege check in the parent runs before anything is configured.
        super.execute();
        // The builder has to be handed the task list again so the options set on it reach
        // MxInitConfig.
        myBuilder.setTaskList(myTaskList);
        DEBUG.log(myTaskList.toString());
        myConfig = new MxInitConfig(myBuilder);
        myConfig.configure();
        DEBUG.exit(METHOD_NAME);
    }

}
