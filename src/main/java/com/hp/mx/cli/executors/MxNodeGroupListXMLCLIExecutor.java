/*
 * Writes the node group list as XML to the inherited output stream. It does this by handing the
 * list and a fresh MxXMLNodeGroupBinder to the parent's convertAndWriteObjectListToXMLFile helper.
 * It also accepts the command-line options that apply to this listing mode.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLNodeGroupBinder;

import java.util.Collection;
import java.util.List;

public class
MxNodeGroupListXMLCLIExecutor
  extends MxNodeGroupListCLIExecutor
{
  private static final String TRACER_NAME = "MxNodeGroupListXMLCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxNodeGroupListXMLCLIExecutor.class);

  public
  MxNodeGroupListXMLCLIExecutor()
  {
    super();
  }

  protected void
  formatAndOutputList(Collection nodeGroupList)
  throws MxException
  {
    final String METHOD_NAME = "formatAndOutputList(Collection)";
    DEBUG.enter(METHOD_NAME);
    
    assert(nodeGroupList != null);
    MxXMLNodeGroupBinder binder = new MxXMLNodeGroupBinder();
    // The cast requires that the collection passed in is actually a List; any other Collection
    // fails here with a ClassCastException.
    convertAndWriteObjectListToXMLFile((List) nodeGroupList, myOutPrintStream, binder);

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Handles the character encoding, node group name and member options.
   */
  public void
  assignArgumentValue(int option, String value)
  throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    // Accepted letters are b for the character encoding, g for the group name list and n to add a
    // member. Any other letter raises MxInvalidOptionException carrying that letter. The trace
    // exit is logged before the throw because the throw skips the closing exit call.
    switch (option)
    {
      case 'b':
                  myCharEncoding = value;
                  break;
      case 'g':
                  setNodeGroupNameList(value);
                  break;
      case 'n':
                  addMember(value);
                  break;
      default:
                  MxInvalidOptionException e = new MxInvalidOptionException((char)option);
                  DEBUG.exception(e);
                  DEBUG.exit(METHOD_NAME);
                  throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }
}
