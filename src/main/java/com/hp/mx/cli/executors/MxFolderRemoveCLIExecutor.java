package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFolderBinder;

import java.util.List;
import java.util.Locale;

/**
 * Removes every folder in the -f XML file with one client call.
 */
public class MxFolderRemoveCLIExecutor extends MxFolderCLIExecutor {

	/**
	 * Tracer for this class.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxFolderRemoveCLIExecutor.class);

	public MxFolderRemoveCLIExecutor() {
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
		super.execute();
		try {			
			myBinder = new MxXMLFolderBinder();
			List folderList = getObjectListFromXMLFile(myBinder);
			Locale locale = Locale.getDefault();
			// Unlike add, the whole list goes to a single call. Any MxException stops the command
			// after it is traced.
			myClient.removeFolder(folderList, locale);			
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Verify that all the required arguments are present.
	 * 
	 * @throws MxException
	 */
	@Override
	public void validate() throws MxException {
		final String METHOD_NAME = "validate()";
		DEBUG.enter(METHOD_NAME);
		// Rejects a run with no -f option before execute() tries to read the XML file.
		if (null == myXMLFileStream) {
			MxMissingOptionException e = new MxMissingOptionException('f');
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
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
		case 'f':
			// Allows -f only once. A second -f is an error and does not replace the first file.
			if (null == myXMLFileStream) {
				setXMLFileReader(value);
				DEBUG.exit(METHOD_NAME);
				return;
			} else {
				MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(value);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}

		default:
			// unknown option was found in the args array
			MxInvalidOptionException e = new MxInvalidOptionException((char) option);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

	}
}
