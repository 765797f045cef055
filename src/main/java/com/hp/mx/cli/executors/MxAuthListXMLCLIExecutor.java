package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLAuthorizationBinder;

import java.util.List;

/**
 * The CLI executor that lists the MXAutorizations in the specified parameters in XML format.
 */
public class MxAuthListXMLCLIExecutor extends MxAuthListCLIExecutor {

	/**
	* Define tracer constants
	*/
	private static final String TRACER_NAME = "MxAuthListXMLCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer( MxAuthListXMLCLIExecutor.class );

   /**
    * Receives a list containing all authorization information on the system and converts that list into an XML output file.
    *
    * @param theAuthorizationList the list containing all authorization information on the envsrvice
    */
	protected void formatAndOutputList(List theAuthorizationList ) throws MxException {
		final String METHOD_NAME = "formatAndOutputList(List)";
		DEBUG.enter(METHOD_NAME);

		// Only checked when assertions are enabled; otherwise a null list fails further on.
		assert theAuthorizationList != null;

        //Binder that converts authorization entries to and from XML.
		MxXMLAuthorizationBinder thebinder = new MxXMLAuthorizationBinder();

		// Convert the List of authorizations to an xml file.
		convertAndWriteObjectListToXMLFile(theAuthorizationList, myOutPrintStream, thebinder);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Assign the argument value to the corresponding option. In this case it's only the -b option.
	 *
	 * @param opt Option that was specified on command line.
	 * @param value Argument for the specified option.
	 * @exception MxInvalidOptionException Thrown if the specified option is invalid.
	 */
	public void assignArgumentValue(int opt, String value) throws MxInvalidOptionException {
		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter(METHOD_NAME);

		// Only -b is accepted; it sets the character encoding that the base class resolves before
		// writing XML.
		switch (opt) {
		case 'b':
			myCharEncoding = value;
			// Exit is traced on each branch because the default branch leaves by throwing.
			DEBUG.exit(METHOD_NAME);
			break;
		default :
			MxInvalidOptionException e = new MxInvalidOptionException((char) opt);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
	}

}
