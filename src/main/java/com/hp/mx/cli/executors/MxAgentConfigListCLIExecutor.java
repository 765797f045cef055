package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.config.MxAgentConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;

/**
 * This is the executor for the agent configuration tool. This command lists the configured agent hosts
 */
public class MxAgentConfigListCLIExecutor extends MxAgentConfigCLIExecutor
{
    private final static String TRACER_NAME = "MxAgentConfigListCLIExecutor";
    private final static MxTracer DEBUG = new MxTracer(MxAgentConfigListCLIExecutor.class);

	/**
	 * This field hides the inherited myOutPrintWriter; output here is written to the inherited
	 * writer, since this class never assigns this field.
	 */
	protected PrintWriter myOutPrintWriter;

    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

		super.execute();

		try
		{
			MxAgentConfig config = new MxAgentConfig();
			DEBUG.log("Get agent data.");
			String[] agentHosts = config.listAgents();
			formatAndOutputList(agentHosts);
		}
		catch (SecurityException e)
		{
			// A SecurityException from listing is reported as a CLI error with the value 221.
			throw new MxCLIException("Must be administrative user to run this command." , e.getLocalizedMessage(), 221);
		}

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Writes each host together with its resolved host name to the output.
     */
    protected void formatAndOutputList(String[] hosts) throws MxException
    {
        final String METHOD_NAME = "formatAndOutputList(List)";
        DEBUG.enter(METHOD_NAME);

        // Get canonical names and output list to PrintWriter
        int len = hosts.length;
        DEBUG.log("Number of nodes to list = " + len);
        for ( int i = 0; i < len; i++) {
            super.myOutPrintWriter.println(hosts[i] + " : " + MxGetHostName.getHostname(hosts[i]));
        }

        DEBUG.exit(METHOD_NAME);
    }
}
