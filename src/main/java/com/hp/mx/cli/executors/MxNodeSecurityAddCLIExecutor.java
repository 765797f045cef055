package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The MxNodeSecurityAddCLIExecutor class performs add operations for node security credentials.
 */
public class MxNodeSecurityAddCLIExecutor extends MxNodeSecurityCLIExecutor implements MxCLIMsgBundleKeys
{

  private String smsg_c_option_requires_username_and_password = null;
  private static final String DEFAULT_MXNODESECURITY_C_OPTION_REQUIRES_USERNAME_AND_PASSWORD = "The '-c username:password' option requires both username and password. The credentials have not been added.";
  private String smsg_credential_added_for_node = null;
  private static final String DEFAULT_MXNODESECURITY_CREDENTIAL_ADDED_FOR_NODE = "Credential added for node:";
  private String smsg_error_could_not_add_node_credentials = null;
  private static final String DEFAULT_MXNODESECURITY_ERROR_COULD_NOT_ADD_NODE_CREDENTIALS = "Error - Could not add node credentials";
  private String smsg_node_credentials_have_been_added = null;
  private static final String DEFAULT_MXNODESECURITY_NODE_CREDENTIALS_HAVE_BEEN_ADDED = "Node credentials have been added";
  private String smsg_bad_xml_format_detected_in_file = null;
  private static final String DEFAULT_MXNODESECURITY_INVALID_OPTIONC_PARAM = "Invalid parameter for option '-c'";
  private MxResourceBean myResBean = null;
  private static final String DEFAULT_MXNODESECURITY_BAD_XML_FORMAT_DETECTED_IN_FILE = "Bad XML format detected in file";

  private void initializeLocalizedStrings()
  {
    smsg_c_option_requires_username_and_password =
      myResBean.getString("MXNODESECURITY_C_OPTION_REQUIRES_USERNAME_AND_PASSWORD", DEFAULT_MXNODESECURITY_C_OPTION_REQUIRES_USERNAME_AND_PASSWORD);
    smsg_credential_added_for_node =
      myResBean.getString("MXNODESECURITY_CREDENTIAL_ADDED_FOR_NODE", DEFAULT_MXNODESECURITY_CREDENTIAL_ADDED_FOR_NODE);
    smsg_error_could_not_add_node_credentials =
      myResBean.getString("MXNODESECURITY_ERROR_COULD_NOT_ADD_NODE_CREDENTIALS", DEFAULT_MXNODESECURITY_ERROR_COULD_NOT_ADD_NODE_CREDENTIALS);
    smsg_node_credentials_have_been_added =
      myResBean.getString("MXNODESECURITY_NODE_CREDENTIALS_HAVE_BEEN_ADDED", DEFAULT_MXNODESECURITY_NODE_CREDENTIALS_HAVE_BEEN_ADDED);
    smsg_bad_xml_format_detected_in_file =
      myResBean.getString("MXNODESECURITY_BAD_XML_FORMAT_DETECTED_IN_FILE", DEFAULT_MXNODESECURITY_BAD_XML_FORMAT_DETECTED_IN_FILE);
  }


  private static final String TRACER_NAME = "MxNodeSecurityAddCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxNodeSecurityAddCLIExecutor.class);


  private String myName;
  private String myPassword;
  private MxNodeAccessControllerFactory myMxNACF;
  private MxNodeAccessController myMxNAC;

  // Maximum number of default wbem credentials ("@default1" to "@default20")
  private final int MAX_WBEM_DEFAULT_CREDENTIALS = 20;


  public MxNodeSecurityAddCLIExecutor()
  {
    super();
  }

  /**
   * Adds the credentials to the keystore
   */
  @Override
  public void execute() throws MxException
  {
    String METHOD_NAME="execute()";
    DEBUG.enter(METHOD_NAME);

    myResBean =
              new MxResourceBean(this.myLocale,
                                 "com.hp.mx.cli.MxCLIMsgBundle");

    initializeLocalizedStrings();

    if (myResBean == null)
    {
      myResBean =
      new MxResourceBean(myLocale,
                         "com.hp.mx.cli.MxCLIMsgBundle");

      initializeLocalizedStrings();
    }

    myMxNACF = new MxNodeAccessControllerFactory();
    myMxNAC =
      myMxNACF.getNodeAccessController();

    // The order of checks decides precedence: a file (-f) wins over a cert-based -c, and that wins
    // over a username/password add. A plain add goes to a default credential when -n is absent.
    if (myFileName != null)
    { // Add all the credentials from the file.
      // validateXML returns 0 for usable, 1 for not found, and 2 for missing tags. Statuses 1 and
      // 2 become exceptions, so nothing from the file is stored in those cases.
      int iStatus = validateXML(myFileName, iADD_MODE);
      if (iStatus == 0)
      {
        // The whole file is handed to the access controller in one call. This class does not add
        // the credentials entry by entry.
        myMxNAC.setNodeCredentials(myFileName);
        myOutPrintWriter.println(smsg_node_credentials_have_been_added);
      }
      else if (iStatus == 1)
      {
        MxFileNotFoundException e =
          new MxFileNotFoundException(myFileName);
        throw e;
      }
      else if (iStatus == 2)
      {
        throw new MxCLIException(smsg_bad_xml_format_detected_in_file,smsg_bad_xml_format_detected_in_file,1);
      }
      else
      {
        myOutPrintWriter.println(smsg_error_could_not_add_node_credentials);
      }
    }
    else if (myFlag_CertBasedCredentialDetected == true)
    {
      DEBUG.fine("Calling addCertBasedCredential()...");

      // A cert-based credential option has been specified on CLI.
      addCertBasedCredential();

      DEBUG.fine("DONE - Calling addCertBasedCredential()...");
    }
    else
    {
      if(myNodeName == null)
      { // Add the default credentials.
        addDefaultCredential();
      }
      else
      { // Add credentials with a unique node name.
        addCredential();
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Updates the keystore with the credential for the named node
   *
   * @throws MxException
   */
  private void addCredential() throws MxException
  {
    String METHOD_NAME="add(MxCredential)";
    DEBUG.enter(METHOD_NAME);

    MxCredential cred =
      new MxCredential(myNodeName, myProtocolValue, myName, myPassword);

    // The success message is printed only when setNodeCredential returns true. A false result
    // produces no output.
    boolean bSuccess = myMxNAC.setNodeCredential(cred);

    if(bSuccess == true)
    {
      myOutPrintWriter.println(smsg_credential_added_for_node + " \"" + myNodeName + "\"");
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Adds the default credential with the next default node id incremented if such default credentials exists
   *
   * @throws MxException
   */
  private void addDefaultCredential() throws MxException
  {
    String METHOD_NAME="addDefaultCredential()";
    DEBUG.enter(METHOD_NAME);
    int iFoundDefaultCount = 0;
    boolean bDefault1Exist = false;

    // Only a wbem add without a node name gets a numbered "@defaultN" name. Any other protocol
    // stores a single default credential through setDefaultNodeCredential instead.
    if ( (myProtocolValue.matches("wbem")) &&
         (myNodeName == null) )
    {
      DEBUG.log("Prototcol detected: " + myProtocolValue );


      // Get a list of all current node credentials
      List credentialList = null;
      String sNextDefaultId = "";

      // Create a list that will NOT be sorted.
      List credentialNameList = new ArrayList();

      // Create a sorted copy of the credential list.
      List credentialNameListSorted = new ArrayList();

      try
      {
        // List all of the wbem credentials.
        DEBUG.log("Getting list of credentials for protocol: " + myProtocolValue );

        credentialList = myMxNAC.listNodeCredentialsByProtocol(myProtocolValue );

        Iterator iter = credentialList.iterator();

        int iNextAvailableDefaultIdNumber = 1;
        String sNextDefaultName = "";
        String sTempString = "";


        DEBUG.log("Creating credentialNameList...");

        // Batch the credentials into a list and sort the list.
        int i=0;

        while(iter.hasNext())
        {
          MxDefaultCredential credential = (MxDefaultCredential)iter.next();

          String sNextTargetNodeName = credential.getTargetNode();
          String sNextProtocolName = credential.getProtocol();

          // Check for default wbem credentials ("@default" followed by at least one char).
          if ( sNextProtocolName.matches("wbem") && sNextTargetNodeName.startsWith("@") && sNextTargetNodeName.length() > 8 )
          {
                sTempString = sNextTargetNodeName.substring(0,8);
                sTempString = sTempString.toLowerCase();

                if ( sTempString.matches("@default") )
                {
                  String sNumberString = sNextTargetNodeName.substring(8);

                  try
                  {
                    // Only names with a numeric suffix are collected.
                    Integer integerNextFoundID = new Integer(sNumberString);
                    DEBUG.log("integerNextFoundID=" + integerNextFoundID);
                    credentialNameList.add(sNextTargetNodeName);
                  }
                  catch (Exception e)
                  {
                    DEBUG.log("Warning - Found default credential name with non-numeric trailing char(s).");
                  }
                }
            }

          i++;
        }


        if ( credentialNameList.isEmpty() == false )
        {
          Iterator iter1 = credentialNameList.iterator();

          DEBUG.log("Dumping unsorted credential list...");

          while(iter1.hasNext())
          {
            String sNextCredentialName = (String)iter1.next();
            DEBUG.log(sNextCredentialName);
          }


          Iterator iter2 = credentialNameListSorted.iterator();

          DEBUG.log("Sorting credential list...");

          // Sort just the defaults list into a sorted array of credential names.
          // Sort into the credentialNameListSorted array.
          // Start at 1 because we know there is no @default0.
          for ( int iLoopCount = 1; iLoopCount < 50; iLoopCount++ )
          {
            iter1 = credentialNameList.iterator();


            while(iter1.hasNext())
            {
              // The inner loop always has to start at the beginning of the unsorted list.
              String sNextCredentialName = (String)iter1.next();
              String sBuiltDefaultName = "@default" + iLoopCount;

              if ( sNextCredentialName.matches(sBuiltDefaultName) )
              {
                credentialNameListSorted.add(sNextCredentialName);
              }
            }
          }

          iter1 = credentialNameListSorted.iterator();

          DEBUG.log("Dumping sorted credential list...");

          while(iter1.hasNext())
          {
            String sNextCredentialNameSorted = (String)iter1.next();
            DEBUG.log(sNextCredentialNameSorted);
          }

        }


        // Iterate through the sorted credential name list which starts with @default1
        // and count the entries of the sequence until a gap is found.
        iter = credentialNameListSorted.iterator();

        DEBUG.log("Iterating through list of sorted default credential names...");

        i=0;
        // This counts the unbroken run that starts at @default1. Once a number is missing, no
        // later name matches the expected one, so the count and the next id stop advancing. For
        // example, with @default1, @default2 and @default4, the next id is 3 and the count is 2.
        while(iter.hasNext())
        {
          DEBUG.log("Getting next credential...");

          // Get next credential from the sorted list.
          String sTargetNode = (String)iter.next();
          // The sorted list contains only default wbem credentials.
          String sNextProtocol = "wbem";

          // Sanity Check - Are we looking at a default wbem credential?
          if ( (sNextProtocol.matches("wbem")) &&
               (iFoundDefaultCount < MAX_WBEM_DEFAULT_CREDENTIALS) )
          {

            // Generate next expected "@default" name that should exist in list if there is
            // no missing or out-of-sequence entry in the list

            DEBUG.log("Building next default credential name to search for.");

            Integer integerNextAvailableDefaultIdNumber = new Integer(iNextAvailableDefaultIdNumber);
            sNextDefaultName = "@default" + integerNextAvailableDefaultIdNumber.toString();

            String sTargetNodeLowerCase = sTargetNode.toLowerCase();

            DEBUG.log("Searching for credential: " + sNextDefaultName);

            if ( sTargetNodeLowerCase.matches("@default1") )
            {
              bDefault1Exist = true;
            }

            if ( sTargetNodeLowerCase.matches(sNextDefaultName) )
            {
              // If the next expected @default# matched the @default# in the iterated part
              // of the potentially sparse list, then the list is still not sparse so far
              // and we are good so far to continue onward to look for the next @default#.

              DEBUG.log("Found credential: " + sNextDefaultName);

              // The next expected @default counter is incremented so we can now look for one more
              iNextAvailableDefaultIdNumber++;

              ++iFoundDefaultCount;
            }
          }
          i++;
        }

        // Special case: if there is no credential named @default1 in the list,
        // then @default1 is used.
        if ( bDefault1Exist == false )
        {
          DEBUG.log("Special Case - @default1 credential does not exist.");

          iNextAvailableDefaultIdNumber = 1;
        }

        Integer integerNextAvailableDefaultIdNumber = new Integer(iNextAvailableDefaultIdNumber);
        sNextDefaultId = integerNextAvailableDefaultIdNumber.toString();

      }
      catch(MxException e)
      {
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        String sErrMsg = "Could not perform add operation for default wbem credential.";
        DEBUG.log(sErrMsg);
        throw new MxCLIException(sErrMsg,sErrMsg,200);
      }

      // The limit applies to the unbroken run only. With @default1 through @default20 present, the
      // count is 20 and the credential is refused. With a gap, the gap is filled instead.
      if ( iFoundDefaultCount < MAX_WBEM_DEFAULT_CREDENTIALS )
      {
        // sNextDefaultId is always set when the try block completes, so the name is never just
        // "@default".
        String sNewDefaultCredentialName = "@default" + sNextDefaultId;
        DEBUG.log("Adding default credential: " + sNewDefaultCredentialName );


        MxCredential cred =
          new MxCredential(sNewDefaultCredentialName,
                           myProtocolValue,
                           myName,
                           myPassword);

        myMxNAC.setNodeCredential(cred);
        myOutPrintWriter.println(smsg_credential_added_for_node + " \"" + sNewDefaultCredentialName + "\"");
      }
      else
      {
        String sMsg = "Default credential limit (" + MAX_WBEM_DEFAULT_CREDENTIALS + ") for " + myProtocolValue + " protocol has been reached.\nCredential has not been added.";
        DEBUG.log(sMsg);
        myOutPrintWriter.println(sMsg);
      }
    }
    else
    {
      // This name is only logged. The credential object itself carries no node name.
      String sNewDefaultCredentialName = "@default1";
      DEBUG.log("Adding default credential: " + sNewDefaultCredentialName );


      MxDefaultCredential defcred =
              new MxDefaultCredential(myProtocolValue,
                                      myName,
                                      myPassword);

      myMxNAC.setDefaultNodeCredential(defcred);
    }

    DEBUG.exit(METHOD_NAME);
  }


  @Override
  public void validate() throws MxMissingOptionException,
  MxUnexpectedOptionException
  {
    String METHOD_NAME="validate()";
    DEBUG.enter(METHOD_NAME);


    // A file supplies every credential itself, so -p, -c and -n are rejected alongside -f. Without
    // a file, -p and both halves of the credential are required.
    if(myFileName != null)
    { // If there is a filename, then the protocol, username, password and node name are not allowed.
      checkVariableSet(myProtocolValue, false, 'p');
      checkVariableSet(myName, false, 'c');
      checkVariableSet(myPassword, false, 'c');
      checkVariableSet(myNodeName, false, 'n');
    }
    else
    { // If there is no filename, then the protocol, username and password are required.
      checkVariableSet(myProtocolValue, true, 'p');
      checkVariableSet(myName, true, 'c');
      checkVariableSet(myPassword, true, 'c');
    }

    DEBUG.exit(METHOD_NAME);

  }

  @Override
  public void assignArgumentValue(int option, String value) throws MxException
  {

    String METHOD_NAME="assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);



    switch(option)
    {
      case 'p':
      {
        setProtocolValue(value);
                break;
      }
      case 'f':
      {

        myFileName = translateFileName(value);

        break;
      }
      case myOPTION_USERNAME:
      {
        // set the value for the userid/first field
        myName = value;
        myFlag_Username = true;

        // Record that the user has provided enough information for a <-y username> <-w password>
        // pair.  That is, he had provided the first member of that pair sometime ago.
        if ( myFlag_Password == true )
          myFlag_SeparateUsernamePassword = true;

        break;
      }
      case 'c':
      {
        // The "cert" check must run first. It sets the flag that stops "cert" from being parsed as
        // a username:password pair.
        setCertBasedCredential(value);
        // The value is a username:password pair unless a cert-based credential was specified
        if (myFlag_CertBasedCredentialDetected == false)
          setUserNamePassword(value);

        break;
      }
      case myOPTION_PASSWORD:
      {
        myPassword = value;
        myFlag_Password = true;

        // Record that the user has provided enough information for a <-y username> <-w password>
        // pair.  That is, he had provided the first member of that pair sometime ago.
        if ( myFlag_Username == true )
          myFlag_SeparateUsernamePassword = true;

        break;
      }
      case 'n':
      {
        setNodeName(value);

        break;
      }
      default:
      {
        MxInvalidOptionException moe =
          new MxInvalidOptionException((char) option);

        DEBUG.exception(moe);
        DEBUG.exit(METHOD_NAME);

        throw moe;
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

  protected void setUserNamePassword(String value) throws MxException
  {
    String METHOD_NAME="setUserNamePassword(String)";
    DEBUG.enter(METHOD_NAME);

    if (myResBean == null)
    {
      myResBean =
              new MxResourceBean(myLocale,
                                 "com.hp.mx.cli.MxCLIMsgBundle");

      initializeLocalizedStrings();
    }


    // If the username and password are specified as one string.
    StringTokenizer tokenizer = new StringTokenizer(value, ":");

    // Get the number of tokens in the string representing the value for the -c option
    int tokenCount = tokenizer.countTokens();

    // If the user hasn't provided both the username and the password, then throw an
    // exception!
    if ( tokenCount == 1 )
    {
      String sErrorMessage = smsg_c_option_requires_username_and_password;

      DEBUG.fine("ERROR: " + sErrorMessage );

      throw new MxCLIException(sErrorMessage,sErrorMessage, 1);
    }

    try
    {
      // Split the value at ":" into username and password
      tokenizer =
        new StringTokenizer(value, ":");

      // An input of ":" yields no tokens, so nextToken throws and the invalid-parameter error is
      // raised. Only the first two tokens are kept: "a:b:c" gives username "a" and password "b".
      myName=tokenizer.nextToken();
      myPassword=tokenizer.nextToken();
    }
    catch(Exception e)
    {
      throw new MxCLIException(DEFAULT_MXNODESECURITY_INVALID_OPTIONC_PARAM,
                               "MXNODESECURITY_INVALID_OPTIONC_PARAM" + value, e, 1);
    }

    DEBUG.exit(METHOD_NAME);
  }


  /* Detect whether option -c cert was specified..
   * this method can do the task, only if the option -c is valid with only
   * one arugment
   */
  protected void setCertBasedCredential(String sCredentialOptionArgument)
  {
    String METHOD_NAME="setCertBasedCredential(String)";
    DEBUG.enter(METHOD_NAME);

    if (myResBean == null)
    {
      myResBean =
              new MxResourceBean(myLocale,
                                 "com.hp.mx.cli.MxCLIMsgBundle");

      initializeLocalizedStrings();
    }

    // The match ignores case, so "CERT" and "Cert" also select a cert-based credential.
    if ( sCredentialOptionArgument.equalsIgnoreCase("cert")  )
    {
      DEBUG.fine("Cert-Based Credential has been specifed on the command line.");

      // The use of the -c cert option was detected.
      // This in-turn implies that we are going to do a cert-based credential add operation.
      myFlag_CertBasedCredentialDetected = true;

      // Username and password are set to empty strings rather than left null, because the
      // cert-based credential is built from these fields.
      myName     = "";
      myPassword = "";
    }

    DEBUG.exit(METHOD_NAME);
  }


  /* Add a cert-based credential for the node given with -n.
   * Only the wbem protocol is allowed.
   */
  protected void addCertBasedCredential() throws MxException
  {
    String METHOD_NAME="addCertBasedCredential(String)";
    DEBUG.enter(METHOD_NAME);

    boolean bSuccess  = false;
    boolean bError    = false;

    // A cert-based credential is tied to one node and to wbem only. Either condition failing sets
    // bError and skips the store.
    if (myNodeName == null)
    {
      bError = true;

      DEBUG.fine("ERROR - " +
                 "Need a node name!" );

      myOutPrintWriter.println("Error - A node name must be specified when adding a cert-based credential");
    }
    else if (!myProtocolValue.matches("wbem"))
    {
      bError = true;

      DEBUG.fine("ERROR - " +
                 "Protocol name must be \'wbem\'!" );


      myOutPrintWriter.println("Error - Only wbem protocol allowed when adding a cert-based credential");
    }

    if ( bError == false )
    {
      String     myNodeGUID = "";
      // The credential has an empty GUID and the keystore's default wbem certificate name.
      String     myDefaultWbemCertName = MxKeystore.DEFAULT_WBEM_CERT_NAME;

      DEBUG.fine("Creating a credential object..." );
      DEBUG.fine("            myNodeName= " + "\"" + myNodeName + "\"" );
      DEBUG.fine("       myProtocolValue= " + "\"" +  myProtocolValue + "\"" );
      DEBUG.fine("                myName= " + "\"" +  myName + "\"" );
      // The password is masked in the trace output and never written in clear.
      DEBUG.fine("            myPassword= " + "\"" +  "********" + "\"" );
      DEBUG.fine("            myNodeGUID= " + "\"" +  myNodeGUID + "\"" );
      DEBUG.fine(" myDefaultWbemCertName= " + "\"" +  myDefaultWbemCertName + "\"" );

      MxCredential cred =
      new MxCredential(myNodeName, myProtocolValue, myName, myPassword, myNodeGUID, myDefaultWbemCertName);

      DEBUG.fine("DONE - Creating a credential object." );

      try
      {
        DEBUG.fine("Setting a node credential..." );

        bSuccess = myMxNAC.setNodeCredential(cred);

        DEBUG.fine("Done - Setting a node credential." );

      }
      catch (MxException e)
      {
        DEBUG.fine("EXCEPTION - Setting a node credential." );
        throw e;
      }
    }



    if ( bError == true || bSuccess == false )
    {
      myOutPrintWriter.println("The cert-based credential was not added");
    }
    else
    {
      myOutPrintWriter.println("The cert-based credential was added");
    }

    DEBUG.exit(METHOD_NAME);
  }


}
