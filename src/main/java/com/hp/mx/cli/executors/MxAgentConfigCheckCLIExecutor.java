/*
 * Checks whether the admin user can authenticate on each given host, or on localhost when no hosts
 * were given. Host records come from the base class and are filled by -n values or a node-list
 * file. Only -u is required here; no password is read. Each result prints a localized success or
 * failure line. Any failure is reported after all hosts with MxNonFatalErrorsException.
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is the executor for the agent configuration tool. This command checks the
 * authentication of the administrative user on the given nodes.
 */
public class MxAgentConfigCheckCLIExecutor extends MxAgentConfigCLIExecutor implements MxCLIMsgBundleKeys
{
    private final static String TRACER_NAME = "MxAgentConfigCheckCLIExecutor";
    private final static MxTracer DEBUG = new MxTracer(MxAgentConfigCheckCLIExecutor.class);

    private MxResourceBean myResBean = null;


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

		super.execute();

        // Created after super.execute and before any output, since every printed line is formatted
        // from this bundle.
        myResBean = new MxResourceBean(myLocale,"com.hp.mx.cli.MxCLIMsgBundle");

		MxAgentConfig config = new MxAgentConfig();
		String[] hostList = {"localhost"};

		// Collect the host names of the given records (localhost if none were given)
		if (myHostRecords == null || myHostRecords.size() == 0) {
			// keep the default host list
		} else {
			ArrayList tmp = new ArrayList();
			Iterator iter = myHostRecords.iterator();
			while (iter.hasNext())
				tmp.add(((String[])iter.next())[0]);  // only add the host name
			hostList = (String[])tmp.toArray(new String[0]);
		}
		// No password check is made here; checkAuthentication is given only host and user names.
		if (null == myAdminUser) {
			MxMissingOptionException e = new MxMissingOptionException('u');
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		boolean allSuccess = true;
		// If no user information was provided use the default
		String username = myAdminUser;

		// The base constructor always creates myHostRecords, so the iterator is safe to request
		// even when no -n or -f was given.
		Iterator iter = myHostRecords.iterator();
		if (iter.hasNext()) {
			do
			{
				String[] nodeRec = (String[])iter.next();
				boolean result = false;
				// A record's second field overrides the user, so {"web1", "ops"} is checked as
				// ops, while {"web1"} or {"web1", ""} uses the -u value.
				if ((nodeRec.length > 1) && (nodeRec[1] != null) && (nodeRec[1].length() != 0))
					username = nodeRec[1];
				else username = myAdminUser;
				// The loop continues after a false result, so each host gets its own line.
				result = config.checkAuthentication(nodeRec[0], username);
				if (result)
					myOutPrintWriter.println(MessageFormat.format(myResBean.getString("MXAGENTCONFIG_CHECK_SUCCESS"), new Object[] {myAdminUser,MxGetHostName.getHostname(nodeRec[0])}));
				else {
					myOutPrintWriter.println(MessageFormat.format(myResBean.getString("MXAGENTCONFIG_CHECK_FAILURE"), new Object[] {myAdminUser,MxGetHostName.getHostname(nodeRec[0])}));
					allSuccess = false;
				}
			} while (iter.hasNext());
		} else {
			// No nodes given, check the local host
			boolean result = false;
			// No records: only localhost is checked, with the -u user.
			result = config.checkAuthentication("localhost", myAdminUser);
			if (result)
				myOutPrintWriter.println(MessageFormat.format(myResBean.getString("MXAGENTCONFIG_CHECK_SUCCESS"), new Object[] {myAdminUser,MxGetHostName.getHostname("localhost")}));
			else {
				myOutPrintWriter.println(MessageFormat.format(myResBean.getString("MXAGENTCONFIG_CHECK_FAILURE"), new Object[] {myAdminUser,MxGetHostName.getHostname("localhost")}));
				allSuccess = false;
			}
		}

        DEBUG.exit(METHOD_NAME);

		// Reported once, after every host has been checked and printed.
		if (!allSuccess) {
			MxNonFatalErrorsException e = new MxNonFatalErrorsException(221);
			throw e;
		}
    }
}
