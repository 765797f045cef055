package com.hp.mx.portal.taskandjob.MpTools.MpUpgradeSettings;

import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * <p>Title: MxMpUpgradeSettingsCommandToolParameters</p>
 * <p>Description: Task command parameters for a MpUpgradeSettingsCommandTool</p>
 */

public class MxMpUpgradeSettingsCommandToolParameters
    extends CommandToolParameters {

  private final static int NUM_ARGS = 4;
  /**
   * One parameter: the source for the file transfer
   */
  private final static int SOURCE_ARG = 1;
  /**
   * Second parameter: path name of the source file
   */
  private final static int FILEPATH_ARG = 2;
  /**
   * Third parameter: login id
   */
  private final static int LOGINID_ARG = 3;
  /**
   * Fourth parameter: password for the login id
   */
  private final static int PASSWORD_ARG = 4;

  //Local vars for arguments
  private String myUpgSource = "";
  private String myUpgFilePath = "";
  private String myUpgLoginId = "";
  private String myUpgPassword = "";

  /**
   * simple search and replace inside of a String.
   * @param str The String to do search/replace on
   * @param pattern The pattern to search for
   * @param newStr A String to replace found instances with
   *
   * @return A new String with Pattern replaced by newStr.
   */
  static String replace(final String str, final String pattern,
                        final String newStr) {
    int s = 0;
    int e = 0;
    StringBuffer result = new StringBuffer();
    while ( (e = str.indexOf(pattern, s)) >= 0) {
      result.append(str.substring(s, e));
      result.append(newStr);
      s = e + pattern.length();
    }
    result.append(str.substring(s));

    String res = result.toString();

    return res;
  }

  //Initializers for arguments
  public void setUpgSource(String UpgSource) {
    // replace embedded quotes with ordinal 2
    this.myUpgSource = replace(UpgSource, "\"", "\u0002");
  }

  public void setUpgFilePath(String UpgFilePath) {
    // replace embedded quotes with ordinal 2
    this.myUpgFilePath = replace(UpgFilePath, "\"", "\u0002");
  }

  public void setUpgLoginId(String UpgLoginId) {
    // replace embedded quotes with ordinal 2
    this.myUpgLoginId = replace(UpgLoginId, "\"", "\u0002");
  }

  public void setUpgPassword(String UpgPassword) {
    // replace embedded quotes with ordinal 2
    this.myUpgPassword = replace(UpgPassword, "\"", "\u0002");
  }

  //Accessors for Arguments
  public String getUpgSource() {
    return myUpgSource;
  }

  public String getUpgFilePath() {
    return myUpgFilePath;
  }

  public String getUpgLoginId() {
    return myUpgLoginId;
  }

  public String getUpgPassword() {
    return myUpgPassword;
  }

  /**
     * Helper method to get the DTF server interface used to encode passwords
     * @return     Returns a reference to the DTF server, or null if it is not available
     */
  private MxDTFIfc getSshClientIfc() {
    MxDTFIfc passwordServer = null;

    try {
      passwordServer =
          (MxDTFIfc) MxRMIUtil.getIfc("MX_DTFServer", null,
                                      20);
    }
    catch (NotBoundException e) {
    }
    catch (RemoteException e) {
    }

    return passwordServer;

  }

  /**
   * Returns a serialization of the parameters in the class. This String
   * is suitable for consumption via the readXeXmlData method.
   */
  public String writeXeXmlDataString() {
    setArgumentValues(new ArrayList(1));

    StringBuffer sb = new StringBuffer(250);

    //Write class heading, etc.
    sb.append(XeXmlHelper.classHeader(this.getClass().getName(),
    "1.0"));

    // encode the password before saving it in the parameters
    MxDTFIfc mxpw = getSshClientIfc();

    for (int i = 1; i <= NUM_ARGS; i++) {
      switch (i) {

        //Add the upgSource argument
        case SOURCE_ARG:
          addArgumentValue(myUpgSource);
          sb.append(XeXmlHelper.simpleStringProperty("upgSource", myUpgSource));
          break;

          //Add the file path argument
        case FILEPATH_ARG:
          addArgumentValue(myUpgFilePath);
          sb.append(XeXmlHelper.simpleStringProperty("upgFilePath",
              myUpgFilePath));
          break;

          //Add the login id argument
        case LOGINID_ARG:
          addArgumentValue(myUpgLoginId);
          sb.append(XeXmlHelper.simpleStringProperty("upgLoginId", myUpgLoginId));
          break;

          //Add the password argument
        case PASSWORD_ARG:

          /* The password is encoded here before it is serialized */
          String encodedPswd = "";

          try
          {
            if (mxpw != null) {
              encodedPswd = mxpw.encodePW(myUpgPassword);
            }
          }
          catch (RemoteException re)
          {
          }

          addArgumentValue(encodedPswd);
          sb.append(XeXmlHelper.simpleStringProperty("myUpgPassword", encodedPswd));
          break;

        default:
          break;
      }
    }

    //Write the class trailer, etc.
    sb.append(XeXmlHelper.classTrailer());

    return sb.toString();
  }

  /**
   * Reads in a xml serialized list of parameters.
   *
   * @param parent A {@link Node} containing the parameters for the command
   */
  public void readXeXmlData(Node parent) throws XeXmlException {
    setArgumentValues(new ArrayList(1));

    //Get our class specific attribute information
    XeXmlHelper.getAttribute("classVersion",
        parent);

    for (int i = 1; i <= NUM_ARGS; i++) {
      switch (i) {

        //Parse the upgSource argument out of the XML
        case SOURCE_ARG:
          myUpgSource = XeXmlHelper.getSimplePropertyByName("upgSource", parent);
          addArgumentValue(myUpgSource);
          break;

          //Parse the file path out of the XML
        case FILEPATH_ARG:
          myUpgFilePath = XeXmlHelper.getSimplePropertyByName("upgFilePath",
              parent);
          addArgumentValue(myUpgFilePath);
          break;

          //Parse the login id out of the XML
        case LOGINID_ARG:
          myUpgLoginId = XeXmlHelper.getSimplePropertyByName("upgLoginId", parent);
          addArgumentValue(myUpgLoginId);
          break;

          //Parse the (encrypted) password out of the XML
        case PASSWORD_ARG:
    /* The password is read as is, without decrypting it */
          myUpgPassword = XeXmlHelper.getSimplePropertyByName("myUpgPassword", parent);
          addArgumentValue(myUpgPassword);
          break;

        default:
          break;
      }
    }

  }

  /**
   * Used to get a copy of the parameters stored in this class.
   */
  public Object clone() {

    MxMpUpgradeSettingsCommandToolParameters copy = new
        MxMpUpgradeSettingsCommandToolParameters();

    if (this.getArgumentValues() == null ||
        this.getArgumentValues().size() == 0) {
      writeXeXmlDataString();
    }

    if (this.getArgumentValues() != null) {
      ArrayList listCpy = new ArrayList(this.getArgumentValues());
      copy.setArgumentValues(listCpy);
    }

    //Copy local parameters
    copy.setUpgSource(this.myUpgSource);
    copy.setUpgFilePath(this.myUpgFilePath);
    copy.setUpgLoginId(this.myUpgLoginId);
    copy.setUpgPassword(this.myUpgPassword);

    return (Object) copy;
  }
}
