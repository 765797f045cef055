/*
 * Lists stored node access credentials as a text table for a command-line tool. The option parser
 * passes '-n' and '-p' values through assignArgumentValue into the inherited node name and
 * protocol fields. execute then obtains the node access controller and calls getCredentialList,
 * which picks one of four listing queries depending on which of those two values are set. It hands
 * the result to formatAndOutputList, which builds one string array per column with the heading at
 * index 0, tracks each column's widest entry, and prints each row left-aligned with one space more
 * than the column width between columns. execute loads the message bundle before querying, so the
 * error text used by getCredentialList is set when that method is reached through execute.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.cli.utilities.MxServiceFacade;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The node name, protocol, locale and output writer it reads are not declared here; only the
 * listing flow and option handling are defined in this class.
 */
public class MxNodeSecurityListCLIExecutor extends MxNodeSecurityCLIExecutor
    implements MxCLIMsgBundleKeys {

    /**
     * Filled by initializeLocalizedStrings from the bundle, falling back to the English default
     * below; used as both messages of the MxCLIException thrown by getCredentialList.
     */
    private String smsg_pn_arg_invalid = null;
    private static final String DEFAULT_MXNODESECURITY_PN_ARG_INCORRECT =
        "The '-p' or '-n' option argument value is incorrect. The credentials cannot be listed.";

    private static final String TRACER_NAME =
        "MxNodeSecurityListCLIExecutor";
    private static final MxTracer DEBUG =
        new MxTracer(MxNodeSecurityListCLIExecutor.class);

    /**
     * Fallback headings used when the bundle has no localized entry; their lengths are the minimum
     * widths of the first four columns.
     */
    private static final String TARGET_NODE_NAME_HEADING = "TARGET NODE";
    private static final String PROTOCOL_NAME_HEADING    = "PROTOCOL";
    private static final String NAME_HEADING             = "NAME";
    private static final String PASSWORD_HEADING         = "PASSWORD";

    /**
     * Created on first need in execute or formatAndOutputList with the current locale, then reused
     * for later lookups.
     */
    private MxResourceBean myResBean = null;

    private MxNodeAccessControllerFactory myMxNACF = null;
    private MxNodeAccessController myMxNAC = null;

    /**
     * Must run after myResBean is created, since it reads from it.
     */
    private void initializeLocalizedStrings() {
        smsg_pn_arg_invalid = myResBean.getString(
                                "MXNODESECURITY_PN_ARG_INCORRECT",
                                DEFAULT_MXNODESECURITY_PN_ARG_INCORRECT);
    }

    @Override
    public void execute() throws MxException {

        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

        // Loading the bundle here, ahead of the query, means the error text is already set if
        // getCredentialList throws.
        if(myResBean == null) {
            myResBean = new MxResourceBean(myLocale,"com.hp.mx.cli.MxCLIMsgBundle");
            initializeLocalizedStrings();
        }

        // Output goes to the writer supplied by the service facade, replacing whatever writer the
        // executor held before.
        MxServiceFacade serviceFacade = new MxServiceFacade();
        myOutPrintWriter = serviceFacade.getOutPrintWriter();

        myMxNACF = new MxNodeAccessControllerFactory();
        // The controller comes from the factory's static accessor and serves every listing query
        // in getCredentialList, so that call must come after this line.
        myMxNAC = MxNodeAccessControllerFactory.getNodeAccessController();

        // List the node credentials under the following
        // node and protocol selections...
        Collection credentialList = getCredentialList();
        // An empty result prints the not-found message in place of a table.
        if (credentialList.isEmpty()) {
          myOutPrintWriter
                 .println(myResBean.getString("MXNODESECURITY_NODE_OR_CRED_NOT_FOUND"));
        }
        else {
          formatAndOutputList(credentialList);
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Chooses the query from the filters given: node and protocol, protocol only, node only, or
     * neither for all credentials; for example '-n host1 -p snmp' takes the first branch. A
     * controller failure, a null result or an empty result each end in an MxCLIException with code
     * 21 carrying the '-p'/'-n' message, so callers get either a non-empty list or an exception.
     * Any other exception is logged and falls through to the same empty-list check.
     */
    protected Collection getCredentialList()
       throws MxException {

        final String METHOD_NAME = "getCredentialList";
        DEBUG.enter(METHOD_NAME);

        Collection retList = null;
        List credentialList = null;

        try {

            if (myProtocolValue != null) {
                if (myNodeName != null) {
                    DEBUG.log("Calling myMxNAC.listNodeCredentialsByNodeAndProtocol(" +
                                   myNodeName + "," + myProtocolValue + ")");
                    credentialList  = myMxNAC.listNodeCredentialsByNodeAndProtocol(myNodeName, myProtocolValue);
                } else {
                    DEBUG.log("Calling myMxNAC.listNodeCredentialsByProtocol(" +
                                   myProtocolValue + ")");
                    credentialList  = myMxNAC.listNodeCredentialsByProtocol(myProtocolValue);
                }
            } else if (myNodeName != null) {
                DEBUG.log("Calling myMxNAC.listNodeCredentialsByNode(" + myNodeName + ")");
                credentialList  = myMxNAC.listNodeCredentialsByNode(myNodeName);
            } else {
                DEBUG.log("Calling myMxNAC.listAllNodeCredentials()");
                credentialList  = myMxNAC.listAllNodeCredentials();
            }

        } catch(MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);

            DEBUG.fine("ERROR: " + smsg_pn_arg_invalid);
            throw new MxCLIException(
                        smsg_pn_arg_invalid,
                        smsg_pn_arg_invalid,
                        21);

        } catch(Exception ex) {

            DEBUG.fine("CATCH: Exception!");
        }

        // A null list is turned into an empty one so the next check treats no result and failure
        // alike.
        if (null == credentialList) {
            DEBUG.fine("credendialList is NULL!");
            credentialList = new ArrayList();
        }

        // An empty result is an error too, so a node or protocol with no stored credentials yields
        // the same message.
        if (null == credentialList || credentialList.isEmpty()) {
            DEBUG.fine("ERROR: " + smsg_pn_arg_invalid);
            throw new MxCLIException( smsg_pn_arg_invalid, smsg_pn_arg_invalid, 21);
        }

        retList = credentialList;

        DEBUG.exit(METHOD_NAME);

        return retList;
    }


    /**
     * Builds the whole table in memory before printing because each column width depends on the
     * longest value in it, headings included. Example: heading PROTOCOL (8 chars) with values
     * 'snmp' and 'wbem' gives width 8, so 'snmp' is followed by 8-4+1 = 5 spaces.
     */
    protected void formatAndOutputList(Collection credentialList)
        throws MxException {

      final String METHOD_NAME = "formatAndOutputList(Collection)";
      DEBUG.enter(METHOD_NAME);

      if(myResBean == null) {
        myResBean = new MxResourceBean(myLocale,"com.hp.mx.cli.MxCLIMsgBundle");
        initializeLocalizedStrings();
      }

      // Get the localized heading strings and calculate the max lengths...
      String targetNodeHeading = myResBean.getString("MXNODESECURITY_TARGET_NODE_NAME_HEADING",
                                                     TARGET_NODE_NAME_HEADING);
      String protocolHeading   = myResBean.getString("MXNODESECURITY_PROTOCOL_HEADING",
                                                     PROTOCOL_NAME_HEADING);
      String userNameHeading   = myResBean.getString("MXNODESECURITY_NAME_HEADING",
                                                     NAME_HEADING);
      String passwordHeading   = myResBean.getString("MXNODESECURITY_PASSWORD_HEADING",
                                                     PASSWORD_HEADING);
      // The certificate heading has no bundle key and is printed as written.
      String certificateHeading = "CERTIFICATE";

      int maxTargetNodeLength = targetNodeHeading.length();
      int maxProtocolNameLength = protocolHeading.length();
      int maxUserNameLength = userNameHeading.length();
      int maxPasswordLength = passwordHeading.length();
      int maxCertificateLength = certificateHeading.length();

      // Get the number of credentials in the list...
      DEBUG.log("Getting the number of credentials");
      int numCredentials = credentialList.size();
      DEBUG.log("Number of credentials to list is : " + numCredentials);

      // Get the heading strings, and ensure the column data is correctly sized based
      // on the headings, and the actual data elements...
      String targetNodeColumn[];
      String protocolColumn[];
      String userNameColumn[];
      String passwordColumn[];
      String certificateColumn[];

      DEBUG.log("Allocating arrays for col data...");
      // One extra slot per column holds the heading at index 0; credential k goes to index k+1.
      targetNodeColumn = new String[numCredentials+1];
      protocolColumn = new String[numCredentials+1];
      userNameColumn = new String[numCredentials+1];
      passwordColumn = new String[numCredentials+1];
      certificateColumn = new String[numCredentials+1];

      DEBUG.log("Setting heading on each col array...");
      targetNodeColumn[0] = targetNodeHeading;
      protocolColumn[0] = protocolHeading;
      userNameColumn[0] = userNameHeading;
      passwordColumn[0] = passwordHeading;
      certificateColumn[0] = certificateHeading;

      DEBUG.log("Iterating through credential list to build tabular list...");
      Iterator iter = credentialList.iterator();
      int i = 0;
      String sCertName = "";
      while (iter.hasNext()) {
          MxCredential credential = null;

          DEBUG.log("Getting next credential...");
          credential = (MxCredential)iter.next();
          DEBUG.log("Credential[" + i + "]: " + credential.toString());

          DEBUG.log("Save/update TARGET NODE column data...");
          // Target node and protocol are measured without a null check, so each credential must
          // return non-null values for both.
          targetNodeColumn[i+1] = credential.getTargetNode();
          maxTargetNodeLength = Math.max(maxTargetNodeLength, targetNodeColumn[i+1].length());

          DEBUG.log("Save/update PROTOCOL column data...");
          protocolColumn[i+1] = credential.getProtocol();
          maxProtocolNameLength = Math.max(maxProtocolNameLength, protocolColumn[i+1].length());

          DEBUG.log("Save/update NAME column data...");
          userNameColumn[i+1] = credential.getUsername();
          // A missing user name becomes one space so the length and padding arithmetic below still
          // work.
          if (null == userNameColumn[i+1]) {
            userNameColumn[i+1] = " ";
          }
          maxUserNameLength = Math.max(maxUserNameLength, userNameColumn[i+1].length());

          DEBUG.log("Save/update PASSWORD column data...");
          sCertName = credential.getCertName();
          // Password cell rule: certificate-backed credentials show a blank, non-SNMP protocols
          // show a fixed mask, and only SNMP credentials, matched case-insensitively, show the
          // stored value. getCertName must return non-null, as its length is read directly.
          if (sCertName.length() > 0) {
            // No password is shown when a certificate exists...
            passwordColumn[i+1] = " ";
          }
          else if (!credential.getProtocol().equalsIgnoreCase("snmp")) {
            passwordColumn[i+1] = "********";
          }
           else {
            passwordColumn[i+1] = credential.getPassword();
            if (null == passwordColumn[i+1]) {
              passwordColumn[i+1] = " ";
            }
          }

          maxPasswordLength = Math.max(maxPasswordLength, passwordColumn[i+1].length());

          DEBUG.log("Save/update CERTIFICATE column data...");
          // Yes or No marks whether a certificate name is set, using the same test as the password
          // cell.
          if (sCertName.length() > 0) {
            certificateColumn[i+1] = "Yes";
          }
          else {
            certificateColumn[i+1] = "No";
          }

          maxCertificateLength = Math.max(maxCertificateLength, certificateColumn[i+1].length());

          i++;

      } // end while(iter.hasNext())

      // Now allocate another array that is large enough to use for padding the columns
      // appropriately...
      DEBUG.log("Calculating pad char array size...");
      // The pad buffer is sized to the widest column plus one, the largest padSize any cell can
      // need, so append never reads past its end.
      int maxCharPadArrayLength = Math.max(maxTargetNodeLength, maxProtocolNameLength);
      maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxUserNameLength);
      maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxPasswordLength);
      maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxCertificateLength);
      DEBUG.log("Pad char array size = " + maxCharPadArrayLength);

      DEBUG.log("Allocating pad char array...");
      char[] maxCharPadArray = new char[maxCharPadArrayLength+1];

      DEBUG.log("Initializing pad char array...");
      for (i=0;i<maxCharPadArray.length;i++) {
          maxCharPadArray[i] = ' ';
      }

      DEBUG.log("Iterating through credentials... ");
      int padSize=0;
      // Row 0 prints the headings, then one row per credential; the certificate column is last and
      // gets no trailing padding.
      for (i=0; i<targetNodeColumn.length; i++) {
           StringBuffer outBuffer = new StringBuffer(targetNodeColumn[i]);
           padSize = (maxTargetNodeLength - targetNodeColumn[i].length() + 1);
           outBuffer.append(maxCharPadArray, 0, padSize);
           outBuffer.append(protocolColumn[i]);
           padSize = (maxProtocolNameLength - protocolColumn[i].length() + 1);
           outBuffer.append(maxCharPadArray, 0, padSize);
           outBuffer.append(userNameColumn[i]);
           padSize = (maxUserNameLength - userNameColumn[i].length() + 1);
           outBuffer.append(maxCharPadArray, 0, padSize);
           outBuffer.append(passwordColumn[i]);

           padSize = (maxPasswordLength - passwordColumn[i].length() + 1);
           outBuffer.append(maxCharPadArray, 0, padSize);

           outBuffer.append(certificateColumn[i]);

           myOutPrintWriter.println(outBuffer.toString());

      } // end for i=0; i<targetNodeColumn.length; ...


      DEBUG.exit(METHOD_NAME);
    }


    /**
     * Maps the option letter to a filter: 'n' sets the node name, 'p' the protocol, and any other
     * letter raises MxInvalidOptionException naming that character.
     */
    @Override
    public void assignArgumentValue(int option, String value)
        throws MxException {

        final String METHOD_NAME =
            "assignArgumentValue(int,String)";

        DEBUG.enter(METHOD_NAME);

        switch(option){
            case 'n':
                 setNodeName(value);
                 break;

          case 'p':
                 setProtocolValue(value);
                 break;

            default:
                MxInvalidOptionException e =
                    new MxInvalidOptionException((char)option);

                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);

                throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
}
