package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

//############################################################################
//  Name :  MxAuthListCLIExecutor
//############################################################################

/**
 *   The <code>MxAuthListCLIExecutor</code> class is the command line
 *   interface executor object class for the mxauth list command.
 */

public class MxAuthListCLIExecutor extends MxAuthCLIExecutor
        implements MxCLIMsgBundleKeys {

//-------------------------------------------------------------------------
//  Class Constants
//-------------------------------------------------------------------------
  /** Used to get locale specific messages */
  private String smsg_normalword_manual = null;
  /**
   * Fallback text used when the bundle has no entry for the key.
   */
  private static final String DEFAULT_MXAUTH_NORMALWORD_MANUAL = "Manual";
  /** Used to get locale specific messages */
  private String smsg_normalword_auto = null;
  /** The resource bean used for localized messages */
  private MxResourceBean myResBean = null;
  /** Used to get locale specific messages */
  private static final String DEFAULT_MXAUTH_NORMALWORD_AUTO = "Auto";
  /**  The tracer for this class */
  private static final MxTracer DEBUG = new MxTracer(MxAuthListCLIExecutor.class);


//-------------------------------------------------------------------------
//  Private Methods
//-------------------------------------------------------------------------
  /**
   * Initialize localized strings
   */
  private void initializeLocalizedStrings() {

    // Initialize localized strings
    smsg_normalword_manual = myResBean.getString("MXAUTH_NORMALWORD_MANUAL",
        DEFAULT_MXAUTH_NORMALWORD_MANUAL);
    smsg_normalword_auto =  myResBean.getString("MXAUTH_NORMALWORD_AUTO",
        DEFAULT_MXAUTH_NORMALWORD_AUTO);

  }


//-------------------------------------------------------------------------
//  Public Methods Inherited from MxCommand
//-------------------------------------------------------------------------
  /**
   * The <code>execute</code> method retrieves the visible authorizations
   * and prints them.
   * @exception MxException has subclasses for different exceptions
   */
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // The parent must run first, since the clients and myLocale used below are set during it.
    super.execute();

    // Create a resource bundle using the locale obtained from the flag
    myResBean =
      new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

    // Initialize localized strings
    initializeLocalizedStrings();

    List authorizationList = null;

    try{
      authorizationList = myAuthClient.getVisibleAuthorizations();
      // An empty list prints nothing at all, not even a header or a message.
      if (authorizationList.size() > 0)
        formatAndOutputList(authorizationList);
    }
    catch (MxFailedAuthenticationException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    catch (MxInvalidTransactionException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }


  /**
   * It formats and prints the authorizations, sorted.
   *
   *  @param authorizationList a <code>List</code> of authorizations.
   */
  protected void formatAndOutputList(final List authorizationList) throws MxException {
    final String METHOD_NAME = "formatAndOutputList(List)";
    final String METHOD_NAME_LOCATION = "[" + METHOD_NAME
            + " IN MxAuthListCLIExecutor.java] ";
    DEBUG.enter(METHOD_NAME_LOCATION);

    // Use a TreeSet so the records will be sorted and formatted in the
    // requested format before being displayed to the user.
    Set outputList = new TreeSet();

    Iterator listIter = authorizationList.iterator();
    while (listIter.hasNext()) {
      StringBuffer record = new StringBuffer();
      MxAuthorization auth = (MxAuthorization) listIter.next();
      // Each record is user:toolbox:n:node or user:toolbox:g:group, with the group form adding
      // :Auto or :Manual when the group ID is known, e.g. admin:All Tools:g:Servers:Auto.
      record.append(auth.getUserName());
      record.append(FIELD_DELIMITER);
      record.append(auth.getToolBoxName());
      record.append(FIELD_DELIMITER);
      if (auth instanceof MxNodeAuthorization) {
        record.append(NODE_INDICATOR);
        record.append(FIELD_DELIMITER);
        MxNodeAuthorization nodeAuth = (MxNodeAuthorization)auth;
        record.append(nodeAuth.getNodeName());
      }
      else {
        record.append(GROUP_INDICATOR);
        record.append(FIELD_DELIMITER);
        MxNodeGroupAuthorization nodeAuth = (MxNodeGroupAuthorization)auth;
        record.append(nodeAuth.getNodeGroupName());

        // Without a group ID the auto-update column is left off, so group lines may have four or
        // five fields.
        MxObjectID nodeGroupID = nodeAuth.getNodeGroupID();
        if (nodeGroupID != null) {
            DEBUG.fine("Getting Node Group for this Authorization.");
            // One server call is made per group authorization, so a long list costs as many round
            // trips.
            MxNodeGroup nodeGroup = myNodeGroupClient.getNodeGroup(nodeGroupID);
            DEBUG.fine("DONE - Getting Node Group for this Authorization.");

            DEBUG.fine("Getting AutoUpdate flag for Node: "
                + nodeAuth.getNodeGroupName());
            int iAutoUpdateFlag = nodeGroup.getAutoUpdate();
            DEBUG.fine("DONE - Getting AutoUpdate flag (flag="
                + iAutoUpdateFlag + ")");
            record.append(FIELD_DELIMITER);
            // A flag value of 1 means the group is updated automatically
            if (iAutoUpdateFlag == 1)
                record.append(smsg_normalword_auto);
            else
                record.append(smsg_normalword_manual);
        }
      }
      outputList.add(record.toString());
    }

    Iterator iter = outputList.iterator();
    while (iter.hasNext()) {
      String record = (String)iter.next();
      myOutPrintWriter.println(record);
    }

    DEBUG.exit(METHOD_NAME_LOCATION);
  }


  /**
   * The <code>assignArgumentValue</code> method assigns a value to a
   * command line argument
   * @param theOpt int of command line argument. Can only be a NON option
   * @param theOptStr String of value. (Will be empty)
   * @exception MxInvalidOptionException
   */
  //raises an exception. No need to do any specific assignment.
  public void assignArgumentValue(int theOpt, String theOptStr)
  throws MxInvalidOptionException {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    // List takes no options, so any option reaching here is rejected.
    MxInvalidOptionException e = new MxInvalidOptionException((char)theOpt);
    DEBUG.exception(e);
    DEBUG.exit(METHOD_NAME);
    throw e;

  }

}
