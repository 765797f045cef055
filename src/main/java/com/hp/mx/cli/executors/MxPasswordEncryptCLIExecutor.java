package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxServiceFacade;
import com.hp.mx.core.utilities.PasswordString;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class encodes a string to be used as Keystring in mxPassword
 *
 */
public class MxPasswordEncryptCLIExecutor extends MxPasswordCLIExecutor {
  private static final String TRACER_NAME = "MxPasswordEncrpytCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxPasswordEncryptCLIExecutor.class);

  /**
   * This method encodes the lower-cased secret key and prints the result.
   * @throws  MxException if the output cannot be written
   */
  public void execute() throws MxException
  {
	DEBUG.enter("execute");
	MxServiceFacade serviceFacade = new MxServiceFacade();
	DEBUG.log("Get the output print writer");
	myOutPrintWriter = serviceFacade.getOutPrintWriter();
	// Lower-casing matches checkKeyStringWithHost, which encodes the lower-cased host name;
	// secretKey must be set by option 101 or 107, or toLowerCase throws NullPointerException.
	String encodedHostname = PasswordString.toEncodedString(secretKey.toLowerCase());
	myOutPrintWriter.println(encodedHostname);
  }
}
