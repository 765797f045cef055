package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFolderBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Same selection of folders as the plain list, but written as XML. It also accepts -b for the
 * character encoding.
 */
public class MxFolderListXMLCLIExecutor extends MxFolderListCLIExecutor {

	/**
	 * Tracer for this class.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxFolderListXMLCLIExecutor.class);

	public MxFolderListXMLCLIExecutor() {
	}

	@Override
	protected void formatAndOutputList(Collection folderList)
			throws MxException {
		String METHOD_NAME = "formatAndOutputList(Collection)";
		DEBUG.enter(METHOD_NAME);
		// The binder is created here, not in execute(), because only this subclass writes XML.
		myBinder = new MxXMLFolderBinder();
		List outputList = new ArrayList();
		// Copies into a List because the XML writer takes a list and the client returns a
		// Collection.
		outputList.addAll(folderList);
		convertAndWriteObjectListToXMLFile(outputList, myOutPrintStream,
				myBinder);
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
		case 'b': // charset
			myCharEncoding = value;
			break;

		case 'u': // username
			// -u must stay in sync with the parent's handling, because this override replaces it
			// entirely.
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
