/*
 * Writes a user list as XML and accepts the -u and -b options. formatAndOutputList passes the list
 * and an MxXMLUserBinder to the inherited convertAndWriteObjectListToXMLFile, which writes to
 * myOutPrintStream. assignArgumentValue stores option values in inherited state.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLUserBinder;

import java.util.List;

public class MxUserListXMLCLIExecutor extends MxUserListCLIExecutor
{
  private static final String TRACER_NAME = "MxUserListXMLCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxUserListXMLCLIExecutor.class);

  public MxUserListXMLCLIExecutor()
  {
    super();
  }

  /**
   * Precondition: userList is non-null; its elements are what the user binder turns into XML.
   */
  protected void formatAndOutputList(List userList) throws MxException
  {
    final String METHOD_NAME = "formatAndOutputList(List)";
    DEBUG.enter(METHOD_NAME);

    assert(userList != null);

    MxXMLUserBinder binder = new MxXMLUserBinder();

    convertAndWriteObjectListToXMLFile(userList, myOutPrintStream, binder);

    DEBUG.exit(METHOD_NAME);
  }

  public void assignArgumentValue(int option, String value)
    throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    // 'u' sets the user name and 'b' stores the value as-is in myCharEncoding. Any other option is
    // traced and rethrown as MxInvalidOptionException before the normal exit trace is reached.
    switch (option)
    {
      case 'u':
        setUserName(value);
        break;
      case 'b':
        myCharEncoding = value;
        break;
      default:
      {
        MxInvalidOptionException e = new MxInvalidOptionException((char) option);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
    }
    
    DEBUG.exit(METHOD_NAME);
  }

}
