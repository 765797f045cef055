/*
 * Adds hosts to the agent configuration. The options, parsed by the base class, supply the admin
 * user, the password and the host records. The records come from -n values or a node-list file.
 * For each record, execute calls MxAgentConfig.add and prints a localized success or failure line.
 * With no records it adds localhost instead. A failing host does not stop the loop; once every
 * host has been tried, any failure is reported by a single MxNonFatalErrorsException.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxNonFatalErrorsException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.config.MxAgentConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;

/**
 * This is the executor for the agent configuration tool. This command adds nodes to
 * the list.
 */
public class MxAgentConfigAddCLIExecutor extends MxAgentConfigCLIExecutor implements MxCLIMsgBundleKeys
{
    private MxResourceBean myResBean = null;
    private final static String TRACER_NAME = "MxAgentConfigAddCLIExecutor";
    private final static MxTracer DEBUG = new MxTracer(MxAgentConfigAddCLIExecutor.class);

    public void validate() throws MxException
    {
        final String METHOD_NAME = "validate(validate)";
        DEBUG.enter(METHOD_NAME);
		super.validate();
        DEBUG.exit(METHOD_NAME);
    }

    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // The bundle must exist before the first println below, since every output line looks up
        // its text here.
        myResBean = new MxResourceBean(myLocale,"com.hp.mx.cli.MxCLIMsgBundle");
		super.execute();

		boolean allsuccess = true;

		String hostname = null;
		String username = myAdminUser;
		String password = myPassword;

		// Used only when no host records were given; the loop below overwrites it per record.
		hostname = "localhost"; // default value

		MxAgentConfig config = new MxAgentConfig();

		// Password is checked before user, so when both are missing the error names -p.
		if (null == myPassword) {
			MxMissingOptionException e = new MxMissingOptionException('p');
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		if (null == myAdminUser) {
			MxMissingOptionException e = new MxMissingOptionException('u');
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		// test to see if host records were populated with a -f argument or
		// command line arguments
		Iterator iter = myHostRecords.iterator();

		if (iter.hasNext()) {
			// process each entry
			do
			{
				// A record from -n is {host, "", ""}; a node-list line "web1,admin" splits to
				// {"web1", "admin"}, so its length can be 1, 2 or more.
				String[] myRecord = (String[])iter.next();
				hostname = myRecord[0]; // always first value
				// An empty or absent user field falls back to the -u value, so "web1,,secret" uses
				// the -u user with password "secret".
				if (myRecord.length > 1 && myRecord[1] != null && myRecord[1].length() != 0)
					username = myRecord[1];
				else
					username = myAdminUser;

				if (myRecord.length > 2 && myRecord[2] != null && myRecord[2].length() != 0)
					password = myRecord[2];
				else
					password = myPassword;
				try
				{
					// Add the host to the list
					config.add( hostname, username, password, myHostbased);
					myOutPrintWriter.println(myResBean.getString("MXAGENTCONFIG_SUCCESS") + ": " + MxGetHostName.getHostname(hostname));
				}
				catch(Exception e)
				{
					// Setting the command's locale first makes getLocalizedMessage below print in
					// the user's language.
					if (e instanceof MxException)
						((MxException)e).setLocale(myLocale);

					myOutPrintWriter.println(myResBean.getString("MXAGENTCONFIG_FAILED") + ": " +	MxGetHostName.getHostname(hostname));
					myOutPrintWriter.println(myResBean.getString("MXAGENTCONFIG_ERROR") + ": " + e.getLocalizedMessage());
					allsuccess = false;
				}

			} while (iter.hasNext());

		} else {
			// No records were given, so localhost is added with the command-line credentials.
			try
			{
				config.add( hostname, username, password, myHostbased);
				myOutPrintWriter.println(myResBean.getString("MXAGENTCONFIG_SUCCESS") + ": " + MxGetHostName.getHostname(hostname));
			}
			catch(Exception e)
			{
				if (e instanceof MxException)
					((MxException)e).setLocale(myLocale);

				myOutPrintWriter.println(myResBean.getString("MXAGENTCONFIG_FAILED") + ": " + MxGetHostName.getHostname(hostname));
				myOutPrintWriter.println(myResBean.getString("MXAGENTCONFIG_ERROR") + ": " + e.getLocalizedMessage());
				allsuccess = false;
			}
		}

		// Raised only after all hosts were attempted, so every per-host line is already printed.
		if (!allsuccess) {
			MxNonFatalErrorsException e = new MxNonFatalErrorsException(122);
			throw e;
		}
        DEBUG.exit(METHOD_NAME);
    }
}
