package com.hp.mx.cli.executors;

import com.hp.mx.config.MxAgentConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.MessageFormat;
import java.util.Iterator;

//############################################################################
//  Name :  MxAgentConfigRemoveCLIExecutor
//############################################################################

/**
 *   The <code>MxAgentConfigRemoveCLIExecutor</code> class is the command line
 *   interface executor object class for the agent configuration remove command.
 */

public class MxAgentConfigRemoveCLIExecutor extends MxAgentConfigCLIExecutor {
//-------------------------------------------------------------------------
//  Class Constants
//-------------------------------------------------------------------------

  /**  The tracer name for the class */
  private static final String      TRACER_NAME =
  "MxAgentConfigRemoveCLIExecutor";
  /**  The tracer for this class */
  private static final MxTracer    DEBUG = new MxTracer(
      MxAgentConfigRemoveCLIExecutor.class);


//-------------------------------------------------------------------------
//  Data Members
//-------------------------------------------------------------------------
  /** The remove force option */
  protected boolean myForceRemove = false;
  /** The resource bean used for localized messages */
  private MxResourceBean myResBean = null;


//-------------------------------------------------------------------------
//  Public Methods
//-------------------------------------------------------------------------
  /**
   *  Gets the force option boolean value
   *
   *  @return        The force option boolean value
   */
  public boolean getForce() {
    return myForceRemove;
  }


  /**
   *  Sets the force option boolean value
   *
   *  @param        force The force option boolean value to set
   */
  public void setForce(boolean force) {
    myForceRemove = force;
  }



//-------------------------------------------------------------------------
//  Public Methods Inherited from MxCommand
//-------------------------------------------------------------------------
  /**
   *  Assigns arguments values for command line options
   *
   *  @param  option   Option character index
   *  @param  value    Command line argument value for an command line option
   *  @exception  MxException
   */
  public void assignArgumentValue(final int option, final String value)
      throws MxException {
    final String METHOD_NAME = "assignArgumentValue()";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("option = " + option);
    DEBUG.log("value  = " + (option == 'p' ? "********" : value));

    // Only 'F' is handled here; every other option goes to the parent, so the parent still rejects
    // or stores options it owns.
    switch (option) {
    case 'F': {
        setForce(true);
        break;
      }
    default: { super.assignArgumentValue(option, value); break; }
    }
    DEBUG.exit(METHOD_NAME);
  }


  /**
   * The <code>execute</code> method removes the agent configuration
   * for each host.
   *
   * @exception  MxException
   */
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // The parent must run first because it fills myLocale, myHostRecords and the print writers
    // used below.
    super.execute();

    // Create a resource bundle using the locale obtained from the flag
    myResBean =
      new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

    // Get instance of MxAgentConfig object
    MxAgentConfig config = new MxAgentConfig();

    // Remove the host from each host record
    String hostname = "";
    // Each host record is a String array whose element 0 holds the host name; an empty record
    // would throw before the try block.
    Iterator hostList = myHostRecords.iterator();
    while (hostList.hasNext()) {

      // Get the hostname for this host record
      String[] hostEntry = (String[])hostList.next();
      hostname = hostEntry[0];

      // One host's failure does not stop the loop, so later hosts are still removed and each gets
      // its own success or failure line.
      try {
        // Remove the host
        config.remove(hostname);

        // Notify user of successful removal of the host
        myOutPrintWriter.println(
          MessageFormat.format(
            myResBean.getString("MXAGENTCONFIG_REMOVE_SUCCESS"),
            new Object[] {MxGetHostName.getHostname(hostname)}));
      }
      catch (MxException e) {
        // MxException is rethrown at once and ends the whole run, unlike other exceptions, which
        // are reported and skipped.
        throw e;
      }
      catch (Exception e) {
        // Notify user of failed removal of the host
        myErrPrintWriter.println(
          MessageFormat.format(
            myResBean.getString("MXAGENTCONFIG_REMOVE_FAILURE"),
            new Object[] {MxGetHostName.getHostname(hostname)}));
        // With force set, only the failure line is printed and the underlying error text is
        // suppressed; the loop continues either way.
        if (!myForceRemove)
          myErrPrintWriter.println(
            MessageFormat.format(
              myResBean.getString("MXAGENTCONFIG_REMOVE_ERROR"),
              new Object[] {e.getLocalizedMessage()}));
      }

    } // End while..hostList.hasNext()

    DEBUG.exit(METHOD_NAME);
  }
}
