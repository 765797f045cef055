package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * Lists folders as plain text, one toString() line per folder.
 */
public class MxFolderListCLIExecutor extends MxFolderCLIExecutor
		implements MxCLIMsgBundleKeys {

	/**
	 * Tracer for this class.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxFolderListCLIExecutor.class);

	/**
	 * Set by -u. While it is null, which folders are listed depends on the caller's privilege.
	 */
	protected String myUserName;

	public MxFolderListCLIExecutor() {
	}

	/**
	 * Executor which calls the core operation for the CLI tool.
	 * 
	 * @exception MxException
	 *                root of all exceptions
	 */
	@Override
	public void execute() throws MxException {
		String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);
		super.execute();

		try {
			Collection folderList = null;
			// An explicit -u takes priority over the privilege check. Full-rights users get every
			// folder, and all other users get the list from getFolderList() with no argument.
			if (myUserName != null) {
				DEBUG.log("List the folders for the user named: "
						+ myUserName + ".");
				folderList = myClient.getFolderList(myUserName);
			} else if (myCurrentUser.getPrivilege().equals(
					MxSubjectPrivilege.FULL_RIGHTS)) {
				DEBUG.log("List all of the folders.");
				folderList = myClient.getFolderListForAll();
			} else {
				folderList = myClient.getFolderList();
			}
			// The list must not be null here, because size() and the iteration below would throw a
			// NullPointerException.
			DEBUG.log("The folder list contains " + folderList.size()
					+ " objects.");
			formatAndOutputList(folderList);
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}  
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Writes the objects in the list to the output stream in a readable format.
	 */
	protected void formatAndOutputList(Collection folderList)
			throws MxException {
		final String METHOD_NAME = "formatAndOutputList(Collection)";
		DEBUG.enter(METHOD_NAME);
		// each value object prints itself via toString()
		Iterator iter = folderList.iterator();
		while (iter.hasNext()) {
			myOutPrintWriter.println((iter.next()).toString());
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Parses the options from the command line and builds a list of arguments
	 * which are passed as options to mx(action).
	 * 
	 * @exception MxException
	 *                root of all exceptions
	 */
	@Override
	public void assignArgumentValue(int option, final String value)
			throws MxException {
		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter(METHOD_NAME);

		switch (option) {
		case 'u':
			myUserName = value;
			break;

		default:
			// unknown option was found in the args array
			MxInvalidOptionException e = new MxInvalidOptionException((char) option);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}
}
