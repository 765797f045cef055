package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class handles the "Remove Credential" operation
 * for the mxnodesecurity utility.
 *
 */

public class MxNodeSecurityRemoveCLIExecutor extends MxNodeSecurityCLIExecutor
   implements MxCLIMsgBundleKeys
{

    private String  smsg_credentials_were_not_removed                                   = null;
    private static final String DEFAULT_MXNODESECURITY_CREDENTIALS_WERE_NOT_REMOVED     = "Credentials were not removed.";
    private String  smsg_were_not_removed                                               = null;
    private static final String DEFAULT_MXNODESECURITY_WERE_NOT_REMOVED                 = "were not removed.";
    private String  smsg_credentials_for                                                = null;
    private static final String DEFAULT_MXNODESECURITY_CREDENTIALS_FOR                  = "Credentials for";
    private String  smsg_invalid_protocol_name_for_specified_node_name                  = null;
    private static final String DEFAULT_MXNODESECURITY_INVALID_PROTOCOL_NAME_FOR_SPECIFIED_NODE_NAME = "Invalid protocol name for specified Node Name:";
    private String  smsg_invalid_node_name                                              = null;
    private static final String DEFAULT_MXNODESECURITY_INVALID_NODE_NAME                = "Invalid node name:";
    private String  smsg_credentials_not_removed                                        = null;
    private static final String DEFAULT_MXNODESECURITY_CREDENTIALS_NOT_REMOVED          = "Credentials not removed.";
    private String  smsg_specified_node_name_may_not_be_valid_node_in_system            = null;
    private static final String DEFAULT_MXNODESECURITY_SPECIFIED_NODE_NAME_MAY_NOT_BE_VALID_NODE_IN_SYSTEM = "Specified node name may not be valid node in system.";
    private String  smsg_credentials_not_removed_for_node                               = null;
    private static final String DEFAULT_MXNODESECURITY_CREDENTIALS_NOT_REMOVED_FOR_NODE = "Credentials not removed for node:";
    private String  smsg_error_could_not_remove_node_credentials                        = null;
    private static final String DEFAULT_MXNODESECURITY_ERROR_COULD_NOT_REMOVE_NODE_CREDENTIALS = "Error - Could not remove node credentials";
    private String  smsg_node_credentials_have_been_removed                             = null;
    private static final String DEFAULT_MXNODESECURITY_NODE_CREDENTIALS_HAVE_BEEN_REMOVED = "Node credentials have been removed";
    private String  smsg_credentials_removed_for_node                                   = null;
    private MxResourceBean  myResBean                                                   = null;
    private static final String DEFAULT_MXNODESECURITY_CREDENTIALS_REMOVED_FOR_NODE     = "Credentials removed for node:";

   static private final String TRACER_NAME = "MxNodeSecurityRemoveCLIExecutor";

   static private final MxTracer DEBUG =  new MxTracer(
      MxNodeSecurityRemoveCLIExecutor.class );

   private MxNodeAccessControllerFactory  myMxNACF;
   private MxNodeAccessController         myMxNAC;


   /**
    * Precondition: myResBean is set. Each field gets the localized text for its key, or the
    * default constant when the key is missing.
    */
   private void initializeLocalizedStrings()
   {
      smsg_credentials_were_not_removed = myResBean.getString( "MXNODESECURITY_CREDENTIALS_WERE_NOT_REMOVED", DEFAULT_MXNODESECURITY_CREDENTIALS_WERE_NOT_REMOVED );
      smsg_were_not_removed             = myResBean.getString( "MXNODESECURITY_WERE_NOT_REMOVED", DEFAULT_MXNODESECURITY_WERE_NOT_REMOVED );
      smsg_credentials_for              = myResBean.getString( "MXNODESECURITY_CREDENTIALS_FOR", DEFAULT_MXNODESECURITY_CREDENTIALS_FOR );
      smsg_invalid_protocol_name_for_specified_node_name              = myResBean.getString( "MXNODESECURITY_INVALID_PROTOCOL_NAME_FOR_SPECIFIED_NODE_NAME", DEFAULT_MXNODESECURITY_INVALID_PROTOCOL_NAME_FOR_SPECIFIED_NODE_NAME );
      smsg_invalid_node_name            = myResBean.getString( "MXNODESECURITY_INVALID_NODE_NAME", DEFAULT_MXNODESECURITY_INVALID_NODE_NAME );
      smsg_credentials_not_removed      = myResBean.getString( "MXNODESECURITY_CREDENTIALS_NOT_REMOVED", DEFAULT_MXNODESECURITY_CREDENTIALS_NOT_REMOVED );
      smsg_specified_node_name_may_not_be_valid_node_in_system = myResBean.getString( "MXNODESECURITY_SPECIFIED_NODE_NAME_MAY_NOT_BE_VALID_NODE_IN_SYSTEM", DEFAULT_MXNODESECURITY_SPECIFIED_NODE_NAME_MAY_NOT_BE_VALID_NODE_IN_SYSTEM );
      smsg_credentials_not_removed_for_node = myResBean.getString( "MXNODESECURITY_CREDENTIALS_NOT_REMOVED_FOR_NODE", DEFAULT_MXNODESECURITY_CREDENTIALS_NOT_REMOVED_FOR_NODE );
      smsg_error_could_not_remove_node_credentials = myResBean.getString( "MXNODESECURITY_ERROR_COULD_NOT_REMOVE_NODE_CREDENTIALS", DEFAULT_MXNODESECURITY_ERROR_COULD_NOT_REMOVE_NODE_CREDENTIALS );
      smsg_node_credentials_have_been_removed = myResBean.getString( "MXNODESECURITY_NODE_CREDENTIALS_HAVE_BEEN_REMOVED", DEFAULT_MXNODESECURITY_NODE_CREDENTIALS_HAVE_BEEN_REMOVED );
      smsg_credentials_removed_for_node = myResBean.getString( "MXNODESECURITY_CREDENTIALS_REMOVED_FOR_NODE", DEFAULT_MXNODESECURITY_CREDENTIALS_REMOVED_FOR_NODE );
      return;
   }
    public MxNodeSecurityRemoveCLIExecutor()
    {
    }

    /**
     * Main logic of the "Remove Credential" operation.
     * This method determines whether the credentials listed in a file,
     * a single initiation node's credential, or a whole protocol of
     * credentials are to be removed.
     * If only the wbem protocol is specified, then all credentials of that
     * type will be removed, regardless of what the initiation node is;
     * for any other protocol only its default credential is removed.
     *
     * @exception MxException
     */
    public void execute()
       throws MxException
   {
        // Each method's trace enter is paired with DEBUG.exit on every normal path.
        final String METHOD_NAME = "execute()";
       DEBUG.enter( METHOD_NAME );
       // The resource bean must exist before initializeLocalizedStrings runs, because every
       // message field is read from it. Each key falls back to its English default.
       myResBean = new MxResourceBean( myLocale,
                                       "com.hp.mx.cli.MxCLIMsgBundle" );
       initializeLocalizedStrings();

        //establish access to mxnodesecurity.xml
        this.myMxNACF = new MxNodeAccessControllerFactory();
        // The controller is obtained before branching because all three removal paths use it.
        this.myMxNAC = myMxNACF.getNodeAccessController();

        // File mode takes precedence over the protocol and node options. validate() rejects those
        // options when a file is given.
        if (myFileName != null)
        {
         int 	iStatus;
	 
	    iStatus = validateXML(myFileName, iREMOVE_MODE);
	    // A status of 0 from validateXML is the only case that deletes anything. The success
	    // message is printed without checking what deleteNodeCredentials did.
	    if (iStatus == 0)
	    {
	 		//remove all credentials listed in the file
        	myMxNAC.deleteNodeCredentials(myFileName);
        	myOutPrintWriter.println(smsg_node_credentials_have_been_removed);
	    }
	    else
	    	myOutPrintWriter.println(smsg_error_could_not_remove_node_credentials);
	 }

        // Check if just the protocol was specified.  If so, then either all
    // wbem credentials or the protocol's default credential are removed.
        else if (myNodeName == null)
        {
            // String.matches is a full regular-expression match, so only the exact value "wbem"
            // takes the remove-all path. This would throw on a null protocol, but validate()
            // requires one whenever no file is given.
            if (myProtocolValue.matches("wbem"))
            {
                // Remove all credentials associated with protocol
                // specified.
                removeAllCredentialsOfSpecifiedProtocol();
            }
            else
            {
                // Remove specified protocol Default credential.
                deleteDefaultCredential();
            }
        }
        else
        {
            // Remove specific credential associated with
            // specified node name and protocol.
            deleteCredential();
        }

       DEBUG.exit( METHOD_NAME );

    }   // public void execute()

    /**
     * This method removes a Credential specified by the initiation node name
     * and the protocol name.
     *
     * @exception MxException
     *
     * @see        com.hp.mx.nodesecurity.MxCredential
     */
   private void deleteCredential()
      throws
      MxException
    {
       // Both flags must be true before any delete is attempted. Each one set alone leads to a
       // different error message and exception.
       boolean bNodeNameExistsInFile = false;
       boolean bProtocolExistsInFile= false;
       String  sFullHostName         = "";

        final String METHOD_NAME = "deleteCredential";
       DEBUG.enter( METHOD_NAME );

        //
        // Create a MxCredential object for this
        // operation...
        //
       MxCredential   cred = new MxCredential();

        // Specify protocol in Credential object...
        DEBUG.log( "Setting credential protocol: " + myProtocolValue );
        // The protocol is set before the node lookup, so the same object carries both fields when
        // it is passed to deleteNodeCredential.
        cred.setProtocol( myProtocolValue );

        // Now specify the initiation node in the Credential...
        if (myNodeName != null)
        {
            DEBUG.log( "Node Name passed in is: \"" + myNodeName + "\"" );
            DEBUG.log( "Checking 'MxNodeSecurity.XML' file for any associated Credentials for " +
                           "Node Name (" + myNodeName + ") now..." );

            //
            // First, see if this Node Name AND Protocol exists in the
            // file...
            //
            List         lListOfNodeCredentials = myMxNAC.listNodeCredentialsByNode( myNodeName );
            // An empty list leaves bNodeNameExistsInFile false, which ends in an invalid node name
            // exception below.
            Iterator     iter                   = lListOfNodeCredentials.iterator();
            if (iter.hasNext())
            {
               DEBUG.log( "Found some Credentials for Node Name: " + myNodeName );
               bNodeNameExistsInFile = true;

               String  sProtocol = null;
               while (iter.hasNext())
               {
                   MxCredential oCredential = (MxCredential) iter.next();
                   sProtocol = oCredential.getProtocol();
                   DEBUG.log( "Next Credential Protocol is: " + sProtocol );

                   // Here the stored protocol is used as the regular-expression pattern and the
                   // user value is the subject. That is the reverse of
                   // removeAllCredentialsOfSpecifiedProtocol. The loop does not stop at the first
                   // match, so every remaining credential is still logged.
                   if (myProtocolValue.matches( sProtocol ))
                   {
                      // The specified protocol exists in the file...
                      DEBUG.log( "Specified Protocol found for specified Node: " +
                                     myNodeName + " - " + sProtocol );
                      bProtocolExistsInFile = true;
                   }   // if the protocol matches what was specified
                }   // while there are more credentials for this node
            }   // if there are credentials for the specified node name
            else
            {
                DEBUG.log( "No Credentials found for Node Name: " + myNodeName );
            }

            // The existence check uses the name exactly as typed. The delete below uses the
            // resolved fully qualified name, so the two lookups can use different strings for the
            // same node.
            if (   bNodeNameExistsInFile == true
                   && bProtocolExistsInFile == true)
            {
                //
                // First, see if the Node Name passed in is a Fully Qualified
                // Name OR an IP address...we want to ONLY use the Fully
                // Qualified Name to query the file as that is how
                // the nodes are added to the mxnodesecurity.xml file.
                //
                DEBUG.log( "Checking if \"" + myNodeName + "\" contains any period chars..." );
                // A name with no period is treated as a short name and resolved through DNS. A
                // name with periods is split by the letter scan below into a fully qualified name
                // or an IP address.
                if (myNodeName.indexOf( "." ) != -1)
                {
                    //
                    // There are are period chars in the node name so
                    // it is either a FQDN or an IP address...
                    //
                    DEBUG.log( "\"" + myNodeName + "\" is a Fully Qualified Name OR an IP address..." );
                    DEBUG.log( "Now determining which..." );

                    int                iTotChars      = myNodeName.length();
                    char[]             cChar          = { 'x' };
                    boolean            bAlphaCharFound = false;
                    for (int iNdx = 0; iNdx < iTotChars; iNdx++)
                    {
                        cChar[0] = myNodeName.charAt( iNdx );
                        if (   (cChar[0] >= 'a' && cChar[0] <= 'z')
                               || (cChar[0] >= 'A' && cChar[0] <= 'Z'))
                        {
                            bAlphaCharFound = true;
                        }   // if
                    }   // for

                    if (bAlphaCharFound == true)
                    {
                        // We have a Fully Qualified Name so use it...
                        sFullHostName = myNodeName;
                    }   // if
                    else
                    {
                        // We have an IP Address instead...
                        DEBUG.log( "\"" + myNodeName + "\" is an IP address!" );
                        DEBUG.log( "Getting Fully Qualified Node Name now..." );

                        // Get fully qualified node name...
                        sFullHostName = MxGetHostName.getHostname( myNodeName );
                    }   // else
                }   // if period char found
                else
                {
                    //
                    // The node name is not a Fully Qualified Name and
                    // it is NOT an IP address so for the Remove
                    // Credential operation we will
                    // get the Fully Qualified name from DNS
                    // so we can query the file.
                    //
                    DEBUG.log( "\"" + myNodeName + "\" is a short node name." );
                    DEBUG.log( "Getting Fully Qualified Node Name now..." );

                    // Get fully qualified node name...
                    sFullHostName = MxGetHostName.getHostname( myNodeName );
                }   // if there were no period chars

                // getHostname yields null when the name cannot be resolved. Nothing is then
                // deleted, and the user is told the node may not be valid.
                if (sFullHostName != null)
                {
                    //
                    // The Host's Fully Qualified Name has successfully been
                    // obtained from either the end-user or DNS...
                    DEBUG.log( "Fully Qualified Host Name is: \"" + sFullHostName + "\"" );

                    // Set Credential object with fully qualified node name...
                    DEBUG.log( "Setting credentials target node: \"" +
                                   sFullHostName + "\"" );
                    cred.setTargetNode( sFullHostName );

                    //
                    // Delete the credential...
                    //
                    DEBUG.log( "Removing credentials for node: \"" + sFullHostName + "\"" );

                    // A false result is only reported, not thrown, so the command still completes
                    // normally.
                    boolean bSuccess = myMxNAC.deleteNodeCredential( cred );

                    if (bSuccess == true)
                    {
                        myOutPrintWriter.println( smsg_credentials_removed_for_node
                                                  + " \"" + sFullHostName + "\"" );
                    }   // if success is true
                    else
                    {
                        myOutPrintWriter.println( smsg_credentials_not_removed_for_node
                                                  + " \"" + sFullHostName + "\"" );
                    }
                }   // if
                else
                {
                    //
                    // Could not get fully qualified host name
                    // from DNS...
                    //
                    DEBUG.log( "Could not get Full Host Name for: \"" + myNodeName + "\"" );

                    myOutPrintWriter.println( smsg_specified_node_name_may_not_be_valid_node_in_system );
                    myOutPrintWriter.println( smsg_credentials_not_removed );
                }   // else
            }   // if
            else
            {
                // The node check runs first, so when both the node and the protocol are missing
                // only the invalid node name is reported.
                if (bNodeNameExistsInFile == false)
                {
                    DEBUG.log( "Specified node name not found in mxnodesecurity.xml file: " + "\"" + myNodeName +
                                   "\"" );

                    myOutPrintWriter.println( smsg_invalid_node_name + " " + myNodeName );

                    // The trace exit is logged here because the throw skips the exit call at the
                    // end of the method.
                    DEBUG.exit( METHOD_NAME );

                    MxInvalidOptionException e = new MxInvalidOptionException( "Invalid node name: " +
                                                                               myNodeName );

                    throw e;
                }   // end of if

                if (bProtocolExistsInFile == false)
                {
                    DEBUG.log( "Specified protocol not found in mxnodesecurity.xml file for specified node name: " + "\"" + myProtocolValue +
                                   "\"" );

                    myOutPrintWriter.println( smsg_invalid_protocol_name_for_specified_node_name
                                              + " " +
                                              myProtocolValue );

                    DEBUG.exit( METHOD_NAME );

                    MxInvalidOptionException e = 
                       new MxInvalidOptionException("Invalid protocol name for specified Node Name: "
                          + myProtocolValue );

                    throw e;
                }   // end of if

                // End of ELSE part (checking for errors)...
                myOutPrintWriter.println( smsg_credentials_for + " " + myNodeName + " " +
                                          smsg_were_not_removed );
            }   // else

        }
        else
        {
            DEBUG.log( "No node name has been specified." );

            // This branch is reached only when the method is called with no node name. execute()
            // calls it only when a node name is set.
            myOutPrintWriter.println( smsg_credentials_were_not_removed );
        }   // else

       DEBUG.exit( METHOD_NAME );

    }   // private void deleteCredential()

    /**
     * This method removes a Default Credential specified by the protocol name.
         *
         * @exception MxException
         *
         * @see        com.hp.mx.nodesecurity.MxDefaultCredential
         */
    private void deleteDefaultCredential()
       throws    MxException
    {
        final String METHOD_NAME = "deleteDefaultCredential()";

        DEBUG.enter( METHOD_NAME );

        //
        // Create a MxDefaultCredential object for this
        // operation...
        //
        MxDefaultCredential   defcred = new MxDefaultCredential();

        //
        // Specify protocol in Default Credential object ...
        defcred.setProtocol( myProtocolValue );
        
        //
        // Delete the credential...
        //
        myMxNAC.deleteNodeCredential( defcred );
        

        DEBUG.exit( METHOD_NAME );

    }   // private void deleteDefaultCredential()

    /**
     * This method deletes all MxCredentials of the specified protocol type.
     *
     * @exception MxCLIException
     * @see com.hp.mx.nodesecurity.MxCredential
     *
     */
   private void removeAllCredentialsOfSpecifiedProtocol()
      throws    MxException
    {
        // The trace name differs from the Java method name, so trace output shows
        // "deleteAllCredentialsOfSpecifiedProtocol()".
        final String METHOD_NAME = "deleteAllCredentialsOfSpecifiedProtocol()";

        DEBUG.enter( METHOD_NAME );

        List    credentialList              = null;
        String  sNextDefaultId              = "";
        List    listOfDefaultIds            = new ArrayList();
        List    listOfDefaultNamesToRemove  = new ArrayList();

        try
        {
            DEBUG.fine( "Getting list of credentials for protocol: " + myProtocolValue );
            credentialList = myMxNAC.listNodeCredentialsByProtocol( myProtocolValue );
            DEBUG.fine( "DONE - Getting list of credentials for protocol: " + myProtocolValue );

            Iterator iter = credentialList.iterator();

            int    iNextAvailableDefaultIdNumber = 1;

            String sNextDefaultName = "";

            DEBUG.fine( "Searching through list for \"" + myProtocolValue + "\" type credentials..." );
            int i = 0;
            while (iter.hasNext())
            {
                MxCredential nextCredential = (MxCredential)iter.next();

                String sNextTargetNodeName = nextCredential.getTargetNode();
                String sNextProtocolName   = nextCredential.getProtocol();

                // Here the user's protocol value is the pattern. Regex metacharacters in it widen
                // the match, for example "wb.m" also matches "wbem".
                if (sNextProtocolName.matches( myProtocolValue ))
                {
                    DEBUG.fine( "Found credential: " + "Node=\"" + sNextTargetNodeName + "\"  Protocol=\"" + sNextProtocolName +
                                    "\"" );
                    try
                    {
                        // delete this wbem type credential
                        DEBUG.fine( " Deleting credential..." );
                        // The credential is deleted while its list is still being iterated. The
                        // loop only reads from its own iterator, so that list is not modified
                        // here.
                        myMxNAC.deleteNodeCredential( nextCredential );
                        DEBUG.fine( " DONE - Deleting credential." );
                    }
                    catch (MxException e)
                    {
                        DEBUG.exception( e );

                        // The trace exit is logged before the throw, for the same reason as in
                        // deleteCredential. The first failed delete stops the loop, and
                        // credentials already deleted stay deleted.
                        DEBUG.exit( METHOD_NAME );

                        String sErrMsg = "Could not delete credential: " +
                           sNextTargetNodeName; 

                        DEBUG.log( sErrMsg );

                        throw new MxCLIException( sErrMsg,
                                    sErrMsg, 200 );
                    }    // catch

                }    // if
                i++;

            }    // while

        }
        catch (MxException e)
        {
            // Any MxException from listing or iterating is rewrapped with exit code 200 and a
            // message naming the protocol.
            DEBUG.exception( e );

            DEBUG.exit( METHOD_NAME );

            String sErrMsg = "Could not perform 'Remove " +
                               "Credential' operation for all protocols of " +
                               "type: \"" + myProtocolValue;

            DEBUG.log( sErrMsg );

            throw new MxCLIException( sErrMsg,
                                    sErrMsg, 200 );
        }    // catch

        DEBUG.exit( METHOD_NAME );
    }    // private void removeAllCredentialsOfSpecifiedProtocol()

    /*
        The validate() method checks the Remove Credential operation data
        for valid entries.  This method is called after parsing is
        finished but before any server connections are attempted
        or other processing is done.
        */
    public void validate()
       throws MxException
    {
        final String METHOD_NAME = "validate()";

        DEBUG.enter( METHOD_NAME );

        //
        // When a file is given, neither the Protocol Name nor the Node
        // Name may be set; otherwise the Protocol Name is required.
        if (myFileName != null)
        {
        	checkVariableSet( myProtocolValue, false, 'p' );
        	checkVariableSet( myNodeName, false, 'c' );
		}
		else
			checkVariableSet( myProtocolValue, true, 'p' );

		DEBUG.exit( METHOD_NAME );
    }   // public void validate()


    /**
     *   Sets the command argument value.
	 *
	 *   @param option    The option flag.
	 *   @param value     The option value.
     *
     */
   public void assignArgumentValue( int option, String value )
      throws MxException
   {
      final String METHOD_NAME = "assignArgumentValue(int,String)";

      DEBUG.enter( METHOD_NAME );
       
      // Options are dispatched by their character code. Any option other than p, n or f is
      // rejected with MxInvalidOptionException.
      switch ( option )
      {
      case 'p':
                 setProtocolValue( value );
         break;


            //
            // Set initiation node name if user specified one...
            //
      case 'n':
                 setNodeName( value );
         break;

		case 'f':
			// The file name is stored after translateFileName. A non-null value here makes
			// execute() take the file path.
			myFileName = translateFileName(value);
			break;

      default:
         MxInvalidOptionException e = 
            new MxInvalidOptionException( (char)option );                                          

         DEBUG.exception( e );
         DEBUG.exit( METHOD_NAME );

         throw e;
      } //switch

      DEBUG.exit( METHOD_NAME );
   }

}   // class MxNodeSecurityRemoveCLIExecutor
