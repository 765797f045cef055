package com.hp.mx.core.tools.identification.systypmgr;

import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.net.URL;
import java.util.ResourceBundle;

/**
 *  STM URL function class
 */

public class STMUtil {

  static public DebugSubsystem myDebug = new DebugSubsystem(STMUtil.class);

  // Declarations for the resource bundle
  static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.portal.res.SysTypMgr");

/**
 * Method to find and modify (or delete), an existing link to the System Type Manager for a given node.
 */
    public static void addUrl(MxNode device, String sysTypMgrUrl, String url_desc)
    {
        try {
            // check for the presence of System Type Manager link
            DeviceUrlType urlType = null;
            String uniqueUrlName = "hp.systemTypeManager";
            String linkDesc = getResString("LBL_STM_URL");

            try {
                // An IllegalArgumentException from substitution carries a localized error text,
                // which then replaces the URL. Any other exception leaves the URL as given.
                sysTypMgrUrl = substituteKeywords(device,sysTypMgrUrl);
            }
            catch (Exception e) {
                if (e instanceof IllegalArgumentException) sysTypMgrUrl = e.getMessage();
            }

            urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(uniqueUrlName);

            // A null or empty URL, including the empty string returned after failed substitution,
            // takes the removal branch instead.
            if (sysTypMgrUrl != null && sysTypMgrUrl.length() > 0) {

                // if url type is anything but a valid url, it will bomb out and not get inserted.  Let it happen.
                new URL( sysTypMgrUrl );

                // The link type is registered only once, on first use, and later calls reuse it by
                // name.
                if (urlType == null) {

                    urlType = NodeUrlTypeManager.getDefaultManager().registerUrlType(
                        uniqueUrlName,
                        2,
                        null,
                        null,
                        DeviceUrlBuilderRemote.class.getName(),
                        null);

                    urlType.setUrlLinkDisplay("en", linkDesc);

                    DebugOutput.log(myDebug, 5, "Registering a new url type for system type manager link ");
                }

                DeviceUrl ur = NodeUrlManager.getDefaultManager().getDeviceUrl(device.getDeviceKey(), urlType);

            	// At most one link of this type is kept per node; any existing one is removed
            	// before the new one is added.
            	if (ur != null) {
                    NodeUrlManager.getDefaultManager().removeDeviceUrl(ur);
            	}

            	ur = new DeviceUrl(device.getDeviceKey(), urlType, sysTypMgrUrl);
                NodeUrlManager.getDefaultManager().addDeviceUrl(ur);
                DebugOutput.log(myDebug, 10, "added device URL " + sysTypMgrUrl);
            } else {
                // No URL is specified, so remove any stale link left for this node.

            	if(urlType!=null){
                    DeviceUrl ur = NodeUrlManager.getDefaultManager().getDeviceUrl(device.getDeviceKey(), urlType);

                    if (ur != null) {
                        NodeUrlManager.getDefaultManager().removeDeviceUrl(ur);
                    }
                }
            }
        } catch (Exception e) {
            myDebug.exception(e);
        }
    }


  protected static String substituteKeywords(MxNode device, String launchURL) throws IllegalArgumentException {
    String ipAddr       = device.getIPAddress(0);
    String ipHostName   = device.getDeviceName(0);
    boolean badFlag  = false;
    String link = "";

    if (null != launchURL && !launchURL.trim().equals("")) {

      // check to see if we have a keyword to translate
      try {

        String left = "";
        String right = "";
        String replace = "";
        int index = 0;
        String searchURL = launchURL.toLowerCase();

        // check if the URL has http or https at the beginning.
        // if not, prepend http.
        replace = "https://";
        if (-1 == searchURL.indexOf(replace)) {
            replace = "http://";
            if (-1 == searchURL.indexOf(replace)) {
                launchURL = replace + launchURL;
            }
        }

        // now check for any keywords, starting with $ipaddress...
        replace = "$ipaddress";
        // The lowered copy is rebuilt after each change so that the indexes found still line up
        // with launchURL.
        searchURL = launchURL.toLowerCase();
        index = searchURL.indexOf(replace);

        if ( -1 != index) {

          if (null == ipAddr ) {
            // the ipAddr is null, so the keyword cannot be substituted
            myDebug.log(10, "Cannot convert $ipaddress for the launch URL.");
            badFlag = true;
            throw new IllegalArgumentException(getResString("ERR_CONVERT_IPADDRESS"));
          }

          // change the first occurrence to ipAddr
          left = launchURL.substring(0,index);
          right = launchURL.substring(index+replace.length(),launchURL.length());
          launchURL = left + ipAddr + right;
        }

        // now try to substitute $address...
        replace = "$address";
        searchURL = launchURL.toLowerCase();
        index = searchURL.indexOf(replace);
        if ( -1 != index) {

          if (null == ipAddr ) {
            // the ipAddr is null, so the keyword cannot be substituted
            myDebug.log(10, "Cannot convert $address for the launch URL.");
            badFlag = true;
            throw new IllegalArgumentException(getResString("ERR_CONVERT_ADDRESS"));
          }

          // change the first occurrence to ipAddr
          left = launchURL.substring(0,index);
          right = launchURL.substring(index+replace.length(),launchURL.length());
          launchURL = left + ipAddr + right;
        }

        // also substitute $hostname...
        replace = "$hostname";
        searchURL = launchURL.toLowerCase();
        index = searchURL.indexOf(replace);

        if ( -1 != index) {

          if (null == ipHostName ) {
            // the ipHostName is null, so the keyword cannot be substituted
            myDebug.log(10, "Cannot convert $hostname for the launch URL.");
            badFlag = true;
            throw new IllegalArgumentException(getResString("ERR_CONVERT_HOSTNAME"));
          }

          // change the first occurrence to the ipHostName
          left = launchURL.substring(0,index);
          right = launchURL.substring(index+replace.length(),launchURL.length());
          launchURL = left + ipHostName + right;
        }
      } catch (StringIndexOutOfBoundsException eStr) {
              myDebug.log(10, "Error with launchURL defined for this product name.");
              badFlag = true;
              throw new IllegalArgumentException(getResString("ERR_IN_URL"));
      }

      // now set the url to the return string
      if (badFlag == true) {
        link =  "";
      } else {
        link = launchURL;
      }

      return link;
    }

    // A null or blank input returns an empty string, which makes addUrl remove the link.
    return "";
  }


 /**
  * Returns a resource key describing the first problem found, or an empty string if the name is
  * acceptable. A null name throws NullPointerException.
  */
 public static String checkProductName(String productName) {
   // check length: input cannot exceed 127 characters
   if (productName.length() > 127) {
     return "MSG_PDCT_NAME_TOO_LONG";
   }

   // check for invalid characters
   char[] ch = productName.toCharArray();
   for (int i=0; i<ch.length; i++) {
     // Unicode letters, digits and space characters pass, along with the listed punctuation. Any
     // other character rejects the whole name.
     if (!Character.isLetterOrDigit(ch[i]) &&
         !Character.isSpaceChar(ch[i]) &&
         ch[i] != '-'                  &&
         ch[i] != ','                  &&
         ch[i] != '.'                  &&
         ch[i] != ':'                  &&
         ch[i] != ';'                  &&
         ch[i] != '/'                  &&
         ch[i] != '_'                  &&
         ch[i] != '#'                  &&
         ch[i] != '+'                  &&
         ch[i] != '('                  &&
         ch[i] != ')' ) {
       return "MSG_PDCT_NAME_INVALID";
     }
   }
   return "";
 }

  /**
   * Local getString method that searches for a "key" String
   * within the res ResourceBundle
   * @param resString The "key" String to find in res
   * @return The String from the ResourceBundle
   */
  protected static String getResString(String resString) {
    try {
      return res.getString(resString);
    } catch (Exception e) {
      // A missing key yields a visible placeholder instead of an exception, so callers always get
      // a string back.
      return "MISSING " + resString + ":";
    }
  }

}
