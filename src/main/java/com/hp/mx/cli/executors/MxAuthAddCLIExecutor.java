package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

//############################################################################
//  Name :  MxAuthAddCLIExecutor
//############################################################################

/**
 *   The <code>MxAuthAddCLIExecutor</code> class is the command line
 *   interface executor object class for the mxauth add command.
 */

public class MxAuthAddCLIExecutor extends MxAuthCLIExecutor  {

//-------------------------------------------------------------------------
//  Class Constants
//-------------------------------------------------------------------------
  /**  The tracer name for the class */
  private static final String TRACER_NAME = "MxAuthAddCLIExecutor";
  /**  The tracer for this class */
  private static final MxTracer DEBUG = new MxTracer(MxAuthAddCLIExecutor.class);


//-------------------------------------------------------------------------
//  Public Methods Inherited from MxCommand
//-------------------------------------------------------------------------

  /**
   * The <code>execute</code> method adds an authorization.
   * @exception  MxException
   */
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // The parent must run first so that myAuthClient and the other clients are set before add()
    // uses them.
    super.execute();
    add();

    DEBUG.exit(METHOD_NAME);
  }


  /**
   * The <code>add</code> method provides functionality for adding
   * authorization information.
   * @exception MxException has subclasses for various exceptions
   */
  private void add() throws MxException {
    final String METHOD_NAME = "add()";
    DEBUG.enter(METHOD_NAME);

    DEBUG.log("Adding Authorization(s)");

    //gather required data
    MxAuthorization[] theAuths = null;

    // The file takes precedence: if a stream was set by -f, the command-line names are ignored,
    // which validate() enforces by rejecting them.
    try {
      // Get authorizations from file or command line use.
      if (myXMLFileStream != null) {
        theAuths = getAuthsFromXMLFile();
      }
      else {
        theAuths = getAuthsFromCommandLine();
      }

      // All authorizations go to the server in one call, so a wildcard can add many records at
      // once.
      myAuthClient.addAuthorizations(theAuths);

    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    catch (RemoteException e) {
      // RemoteException is not an MxException, so it is wrapped in the CLI's MxRemoteException;
      // the original cause is not kept.
      MxRemoteException e1 = new MxRemoteException();
      DEBUG.exception(e1);
      DEBUG.exit(METHOD_NAME);
      throw e1;
    }

    DEBUG.exit(METHOD_NAME);
  }


  /**
   * The <code>validate</code> method checks for arguments before execution.
   * @exception MxUnexpectedOptionException
   * @exception MxMissingOptionException
   */
  public void validate() throws MxUnexpectedOptionException,
                                             MxMissingOptionException {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // With a file, no other option may be given; without one, user and toolbox are required and
    // exactly one of node or group.
    if (myXMLFileStream != null) {
      //only file name allowed
      checkVariableSet(myUserNameStr, false, 'u');
      checkVariableSet(myToolBoxNameStr, false, 'R');
      checkVariableSet(myNodeNameStr, false, 'n');
      checkVariableSet(myNodeGroupNameStr, false, 'g');
    }
    else {
      //both user and toolbox need to be set, and exactly one of
      //node or group.
      checkVariableSet(myUserNameStr, true, 'u');
      checkVariableSet(myToolBoxNameStr, true, 'R');
      // When both node and group are given, the error names 'g' as the unexpected option.
      if (myNodeNameStr != null && myNodeGroupNameStr != null) {
        MxUnexpectedOptionException e =
            new MxUnexpectedOptionException('g');
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
      else if ((null == myNodeNameStr) && (null == myNodeGroupNameStr)) {
        //only one of these two can be set. if neither are
        //set, the user can not be added as we don't know the referring system.
        MxMissingOptionException e = new MxMissingOptionException("n | g");
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
    }

    DEBUG.exit(METHOD_NAME);
  }


  /**
   * The <code>assignArgumentValue</code> method assigns a value to a
   * command line argument
   * @param theOpt int of command line argument.
   * @param theOptStr String of value.
   * @exception MxException
   */
  public void assignArgumentValue(final int theOpt, final String theOptStr)
      throws MxException {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    switch (theOpt) {
      case 'u':
        myUserNameStr = theOptStr;
        break;

      case 'R':
        myToolBoxNameStr = theOptStr;
        break;

      case 'n':
        myNodeNameStr = theOptStr;
        break;

      case 'g':
        myNodeGroupNameStr = theOptStr;
        break;

      case 'f':
        setXMLFileReader(theOptStr);
        break;

      // Any option other than u, R, n, g or f is rejected here; no parent handler is consulted.
      default:
        MxInvalidOptionException e = new MxInvalidOptionException((char) theOpt);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }

}
