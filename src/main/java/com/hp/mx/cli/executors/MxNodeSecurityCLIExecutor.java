package com.hp.mx.cli.executors;

import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.MessageFormat;

/**
 * The MxNodeSecurityCLIExecutor class performs operations common to the node security executors.
 */
public abstract class MxNodeSecurityCLIExecutor extends MxCLIExecutor
{

  private static final String TRACER_NAME = "MxNodeSecurityCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxNodeSecurityCLIExecutor.class);

    /*----------------------INSTANCE VARIABLES!----------------------*/
    /**
     * name of the node.
     */
    protected String myNodeName;

    /**
     * true if the protocol argument is set.
     */
    protected boolean myIsProtocolSet;

    /**
     * value for the protocol.
     */
    protected String myProtocolValue;

    /**
     * name of the file.
     */
    protected String myFileName;


    /*-------------------------VARIABLES!------------------------------*/

    /**
     * Mode indicator for add.
     */
    protected int iADD_MODE = 0;

    /**
     * Mode indicator for remove.
     */
    protected int iREMOVE_MODE = 0;

    // Option characters for giving the username and password separately.
    public static final char myOPTION_USERNAME = 'y';
    public static final char myOPTION_PASSWORD = 'w';
    // These flags are used to detect whether the user has specified the username and
    // password in separate options, that is, using  <-y username> <-w password>, or
    // whether the user has specified the username and password in one option use, using
    // <-c username:password>
    protected boolean myFlag_Username                = false;
    protected boolean myFlag_Password                = false;
    protected boolean myFlag_SeparateUsernamePassword = false;
    protected boolean myFlag_CertBasedCredentialDetected = false;

    // Copy of the MxResourceBundle. Used to access localized strings.
    private MxResourceBean myResBean = null;

    /**
     * Set the name of the node.
     */
    protected void setNodeName(String nodeNameString)
    {
        final String METHOD_NAME="setNodeName(String)";

        DEBUG.enter(METHOD_NAME);

        myNodeName = nodeNameString;

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the protocol; a null value leaves the current protocol unchanged.
     *
     * @param protocolValue to be set
     */
    protected void setProtocolValue(String protocolValue)
    {
        final String METHOD_NAME="setProtocolValue(String)";

        DEBUG.enter(METHOD_NAME);

        // The flag records that -p was seen, even when the value is null and the old protocol is
        // kept.
        myIsProtocolSet = true;

        if (protocolValue != null)
        {
            myProtocolValue = protocolValue;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Checks that the file exists and contains the nodelist and node elements.
     *
     * @return 0 if valid, 1 if the file was not found, 2 if the format is bad
     */
    protected int validateXML(String xmlFilename, int iMode)
    {
        final String METHOD_NAME="validateXML()";

        DEBUG.enter(METHOD_NAME);

        // Create a new resource bean to get the localized messages
        myResBean =
                  new MxResourceBean(this.myLocale,
                                     "com.hp.mx.cli.MxCLIMsgBundle");

        // iStatus starts at 1 (not found) and moves to 0 once the file opens, then to 2 while
        // scanning. It returns to 0 only if all four tags are seen.
        int iStatus = 1;

        String sNextFileRecord = "";

        StringBuffer sbNextFileRecord = new StringBuffer();

        boolean bElement_nodelist = false;
        boolean bElement_node     = false;
        boolean bElement_nodelistEnd = false;
        boolean bElement_nodeEnd     = false;

        BufferedReader xmlFileBuffer = null;

        //  Connect to file.
        try
        {
          xmlFileBuffer = new BufferedReader (new FileReader(xmlFilename));
          iStatus = 0;
        }
        catch (FileNotFoundException e)
        {
          iStatus = 1;

          myOutPrintWriter.println(
                                   MessageFormat.format( myResBean.getString(
                                                                       "MXNODESECURITY_XML_FILE_NOT_FOUND"),
                                                                       xmlFilename));

          DEBUG.exit(METHOD_NAME);
        }

        if (iStatus == 0)
        {
          iStatus = 2;

          try
          {
            sNextFileRecord = xmlFileBuffer.readLine();

            while (sNextFileRecord != null)
            {
              sbNextFileRecord.delete(0,300);
              sbNextFileRecord.append(sNextFileRecord);

              // This is a line-by-line substring scan, not an XML parse. Each tag only has to
              // appear on some line, and order and nesting are not checked.
              if ( sbNextFileRecord.indexOf("<nodelist>") != -1 )
              {
                bElement_nodelist = true;
              }
              if ( sbNextFileRecord.indexOf("</nodelist>") != -1 )
              {
                bElement_nodelistEnd = true;
              }
              // The trailing space stops "<nodelist>" from also counting as a "<node" start tag.
              if ( sbNextFileRecord.indexOf("<node ") != -1 )
              {
                bElement_node = true;
              }
              if ( sbNextFileRecord.indexOf("</node>") != -1 )
              {
                bElement_nodeEnd = true;
              }
              sNextFileRecord = xmlFileBuffer.readLine();
            }

          }
          catch(Exception e)
          {
            myOutPrintWriter.println(
                                     MessageFormat.format( myResBean.getString(
                                                                         "MXNODESECURITY_XML_ERROR"),
                                                                         xmlFilename));
          }
          if ( bElement_nodelist == true &&
               bElement_nodelistEnd == true &&
               bElement_node == true &&
               bElement_nodeEnd == true
            )
          {
            iStatus = 0;
          }

          if (iStatus == 2)
          {
            StringBuffer sbErrVal = new StringBuffer("");
            if ( !bElement_nodelist )
            {
              sbErrVal.append("<nodelist> ");
            }
            if ( !bElement_nodelistEnd )
            {
              sbErrVal.append("</nodelist> ");
            }
            if ( !bElement_node )
            {
              sbErrVal.append("<node ");
            }
            if ( !bElement_nodeEnd )
            {
              sbErrVal.append("</node> ");
            }

            // The message lists only the missing tags, for example "</nodelist> <node ".
            myOutPrintWriter.println(
                                     MessageFormat.format( myResBean.getString(
                                                                         "MXNODESECURITY_XML_INCOMPLETE"),sbErrVal));
          }
        }
        return iStatus;
    }

}
