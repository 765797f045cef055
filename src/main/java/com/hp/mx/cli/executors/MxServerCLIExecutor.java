/*
 * Base for server commands: execute runs the parent execute and then gets a server client from the
 * session, so subclasses must call super.execute before using myServerClient.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.client.MxServerClient;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Behavior that is common to the server operations of the CLI interface.
 * 
 */
public abstract class MxServerCLIExecutor extends MxCoreCLIExecutor {
    /** TRACER NAME */
    private static final String TRACER_NAME = "MxServerCLIExecutor";

    /** Calls tracer Debug utility. */
    private static final MxTracer DEBUG = new MxTracer(MxServerCLIExecutor.class);

    protected String myPort;

    protected MxServerClient myServerClient;

    public MxServerCLIExecutor() {
    }

    /**
     * @throws MxException
     */
    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        super.execute();

        try {
            // If getting the server client fails, the exception is traced and rethrown unchanged,
            // and myServerClient stays unset.
            myServerClient = getSessionClient().getServerClient();
        } catch (MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
}
