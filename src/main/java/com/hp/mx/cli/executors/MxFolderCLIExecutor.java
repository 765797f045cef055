/*
 * Shared setup for folder commands: execute runs the parent setup and then takes the folder client
 * from the session client, storing it in myClient. Subclasses must call super.execute() before
 * using myClient. Each subclass creates myBinder itself before reading or writing XML.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.client.FolderClient;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFolderBinder;

public abstract class MxFolderCLIExecutor extends MxCoreCLIExecutor {

    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxFolderCLIExecutor.class);
    
    FolderClient  myClient;
    MxXMLFolderBinder myBinder;

    /**
     * Constructor
     */
    public MxFolderCLIExecutor() {
    }

    /**
     * Runs to perform setup for the execute() method.
     */
    @Override
    public void execute() throws MxException {
        String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        super.execute();
        try {
             myClient = getSessionClient().getFolderClient();
        } catch (MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
    
    
}
