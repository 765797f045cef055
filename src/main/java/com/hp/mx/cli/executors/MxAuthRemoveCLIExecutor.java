package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

/**
 * A CLI executor that provides the "remove" function for the MXAUTH command.
 */
public class MxAuthRemoveCLIExecutor extends MxAuthCLIExecutor {

	/**
	* Define tracer constants
	*/
	private static final String TRACER_NAME = "MxAuthRemoveCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer( MxAuthRemoveCLIExecutor.class );

	/**
	 * Entry point of executor.
	 *
	 * @throws MxException Some serious error happened and we can't recover or pass a more specific error message.
	 */
	public void execute () throws MxException {
		final String METHOD_NAME = "execute()";
		DEBUG.enter( METHOD_NAME );

		// The base class execute runs before remove.
		super.execute();

		remove();

		DEBUG.exit( METHOD_NAME );
	}

	/**
	 * The core method that performs the "remove" function of this executor.
	 *
	 * @throws MxException On error
	 */
	private void remove () throws MxException {
		final String METHOD_NAME = "remove()";
		DEBUG.enter( METHOD_NAME );

		MxAuthorization[] theAuths = null;
		StringBuffer authMessage = null;

		try {
			// A batch file given with -f takes priority; the command-line names are then left
			// unused, which validate enforces.
			if( myXMLFileStream != null ) {

				// If a batch file is specified, need to delete all the authorizations in the specified file.
				// Read all authorizations from the XML file and delete them.
				theAuths = getAuthsFromXMLFile();
			}
			else {

				// Remove the single authorization specified on the command line.
				theAuths = getAuthsFromCommandLine();
			}

			//Delete the authorizations from the environment.
			myAuthClient.deleteAuthorizations(theAuths);
		} catch ( MxException e ) {
			DEBUG.exception( e );
			DEBUG.exit( METHOD_NAME );
			throw e;
		} catch ( RemoteException e ) {
			MxRemoteException e1 = new MxRemoteException();
			DEBUG.exception( e1 );
			DEBUG.exit( METHOD_NAME );
			throw e1;
		}

		DEBUG.exit( METHOD_NAME );
	}

	/**
	 * Checks that the required CLI options were specified.
	 *
	 * @exception MxUnexpectedOptionException
	 * @exception MxMissingOptionException
	 */
	public void validate() throws MxUnexpectedOptionException, MxMissingOptionException {
		final String METHOD_NAME = "validate()";
		DEBUG.enter( METHOD_NAME );

		// Batch mode forbids -u, -R, -n and -g; single mode requires -u and -R and exactly one of
		// -n or -g.
		if( myXMLFileStream != null ) {
			checkVariableSet( myUserNameStr, false, 'u' );
			checkVariableSet( myToolBoxNameStr, false, 'R' );
			checkVariableSet( myNodeNameStr, false, 'n' );
			checkVariableSet( myNodeGroupNameStr, false, 'g' );
		}
		else {
			checkVariableSet( myUserNameStr, true, 'u' );
			checkVariableSet( myToolBoxNameStr, true, 'R' );

			// Giving both -n and -g is reported against -g.
			if( myNodeNameStr != null && myNodeGroupNameStr != null ) {
				MxUnexpectedOptionException e = new MxUnexpectedOptionException( 'g' );
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				throw e;
			}
			else if( null == myNodeNameStr && null == myNodeGroupNameStr ) {
				MxMissingOptionException e = new MxMissingOptionException( "n | g" );
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				throw e;
			}
		}
  		
  		DEBUG.exit( METHOD_NAME );
	}

	/**
 	 * Assigns the argument value to the corresponding option.
 	 *
 	 * @param opt Option that was specified on command line.
 	 * @param value Argument for the specified option.
 	 * @exception MxException If the specified option is invalid.
 	 */
	public void assignArgumentValue(int opt, String value ) throws MxException {
		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter( METHOD_NAME );

		switch(opt) {
			case( 'u' ):
				myUserNameStr = value;
				break;

			case( 'R' ):
				myToolBoxNameStr = value;
				break;

			case( 'n' ):
				myNodeNameStr = value;
				break;

			case( 'g' ):
				myNodeGroupNameStr = value;
				break;

			// -f opens the XML file at once, so a missing file fails while options are being
			// parsed, before validate runs.
			case( 'f' ):
				setXMLFileReader(value);
				break;

			default:
				MxInvalidOptionException e = new MxInvalidOptionException((char)opt);
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				throw e;
		}

		DEBUG.exit( METHOD_NAME );
	}

}
