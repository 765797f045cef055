package com.hp.mx.cli.executors;

import com.hp.mx.config.MxInitConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Lists the configuration tasks without running them.
 */
public class MxInitConfigListCLIExecutor extends MxInitConfigCLIExecutor {

    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxInitConfigListCLIExecutor.class);

    public MxInitConfigListCLIExecutor() {
    }

    /**
     * Runs the list operation of the init configuration.
     * 
     * @exception MxException
     *                root of all exceptions
     */
    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // The list operation also requires root outside Windows.
        super.execute();
        // The builder has to be handed the task list again so the options set on it reach
        // MxInitConfig.
        myBuilder.setTaskList(myTaskList);
        myConfig = new MxInitConfig(myBuilder);
        myConfig.list();
        DEBUG.exit(METHOD_NAME);
    }
}
