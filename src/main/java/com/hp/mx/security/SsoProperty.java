package com.hp.mx.security;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxPropertyFile;
import com.hp.mx.utilities.MxUndefinedPropertyException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class that represents the property file for Single Sign On client
 * authentication.
 */
public class SsoProperty extends MxPropertyFile {

  public static final String TRACER_NAME = "SsoProperty";
  // The subsystem that outputs debugging information.
  private final static DebugSubsystem DEBUG = new DebugSubsystem(
      SsoProperty.class, "SSO props file");

  // The name of the SSO property file.
  public final static String PROPERTY_FILE = "sso.props";

  // The path property that locates the sso.props file
  public final static String PROPERTY_PATH = "CONFIG";

  /////////////////////////////////////////////////////////////////////////////
  //// Keys

  // Holds the number of entries in the property file.
  public final static String NUM_ENTRIES_KEY = "NUM_ENTRIES";

  // The default value for the NUM_ENTRIES_KEY.
  public final static String DEFAULT_NUM_ENTRIES_KEY = "0";

  // The default entry name identifier. Entries are numbered in sequence as
  // ENTRY1, ENTRY2, etc.
  public final static String ENTRY_KEY_PREPEND = "ENTRY";

  // IP port for an app (appended to the app key read from an entry).
  public final static String PORT_KEY_APPEND = "_PORT";

  // Suffix appended to an app key to form its access attribute name.
  public final static String TOOL_ATTRIBUTE_ACCESS_APPEND = "-access";

  // Suffix appended to an app key to form its "all" access name.
  public final static String TOOL_ACCESS_NAME_APPEND = "-all";

  /////////////////////////////////////////////////////////////////////////////

  // The singleton instance of this class.
  private static SsoProperty ourSsoPropertyFile = null;

  // A port value containing this prefix names a global settings property
  // whose value is used as the port number
  public static final String GLOBALSETTINGS_LOOKUP_ATTRIBUTE = "globalsettings.";

  // These ports are never added to the port hash
  public static int[] reservedPorts = { 443, 80 };

  // A hash table objects from port to app key.
  private Hashtable myPortHash = null;

  /**
   * Get the default property file object.<br>
   * This returns a singleton object (may be cached if {@link #setUseCachedFile}
   * is set to true).
   * 
   * @return the default property file object.
   */
  public synchronized static SsoProperty getDefaultPropertyFile() {
    // Created lazily on first call; the method is synchronized so concurrent first callers share
    // one instance.
    if (ourSsoPropertyFile == null) {
      ourSsoPropertyFile = new SsoProperty();
    }
    return ourSsoPropertyFile;
  }

  /**
   * Constructs an object representing the SSO property file given the default
   * path for the property file.
   */
  private SsoProperty() {
    final String METHOD_NAME = "<init>SsoProperty()";

    DEBUG.enter(METHOD_NAME);

    // Initialize the property hash.

    myPortHash = new Hashtable(5);

    // Get the path and construct the file name path.
    File path = MxPathProperty.getExpandedPath(PROPERTY_PATH);
    // Only an existing file is attached and marked cachable; when it is absent the object is built
    // with no backing file.
    File file = new File(path, PROPERTY_FILE);

    // Don't bother setting the file nor making it cachable if the file
    // does not exist
    if (file.exists()) {
      // Construct the properties object using the file
      setFile(file);

      // Make the object cachable.
      setUseCachedFile(true);
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Gets the name of the attribute for controlling access to an application
   * 
   * @param appKey key for the application
   * 
   * @return String representing the access attribute for the application
   */
  public static String getAccessAttributeNameByApp(String appKey) {
    final String METHOD_NAME = "getAccessAttributeNameByApp(String)";

    DEBUG.enter(METHOD_NAME);

    String accessAttribute = null;

    if (appKey != null && appKey.length() > 0) {
      accessAttribute = appKey + TOOL_ATTRIBUTE_ACCESS_APPEND;
    } else {
      DEBUG.severe("invalid app key requested; no access attribute.");
    }

    DEBUG.exit(METHOD_NAME);
    // A null or empty key yields null. Otherwise the result is lowercased, e.g. "MyTool" gives
    // "mytool-access".
    return accessAttribute == null ? null : accessAttribute.toLowerCase();
  }

  /**
   * Gets the name for granting access to all of an application
   * 
   * @param appKey key for the application
   * 
   * @return String representing the "all" access name for the application
   */
  public static String getAccessAllNameByApp(String appKey) {
    final String METHOD_NAME = "getAccessAllNameByApp(String)";

    DEBUG.enter(METHOD_NAME);

    String accessAll = null;

    if (appKey != null && appKey.length() > 0) {
      accessAll = appKey + TOOL_ACCESS_NAME_APPEND;
    } else {
      DEBUG.severe("invalid app key requested; no access all.");
    }

    DEBUG.exit(METHOD_NAME);
    // A null or empty key yields null. Otherwise the result is lowercased, e.g. "MyTool" gives
    // "mytool-all".
    return accessAll == null ? null : accessAll.toLowerCase();
  }

  /**
   * Checks the port hash to make sure it is current with the sso.prop file,
   * and updates it if necessary
   */

  private synchronized void updatePortHash() {
    final String METHOD_NAME = "updatePortHash()";

    DEBUG.enter(METHOD_NAME);

    // The hash is cleared and rebuilt only when isCurrent() reports false, so repeated lookups
    // reuse it. The method is synchronized so two callers never rebuild it at once.
    if (!isCurrent()) {

      int numEntries = 0;

      try {
        numEntries = getIntProperty(NUM_ENTRIES_KEY);
      } catch (Exception ex) {
        // then this isn't a valid sso property file (just set to empty hash)
        DEBUG.severe("SSO.props error reading num_entries "
            + ex.getLocalizedMessage());
        // A missing or non-numeric NUM_ENTRIES leaves the hash empty after the clear below.
        numEntries = 0;
      }

      // Now that we got an updated number of entries, clear out the hash
      // and fill it in with the entries held in the properties object

      myPortHash.clear();

      DEBUG.log("PortHash is not current, updating entries " + numEntries);

      // Entries are numbered from 1 through NUM_ENTRIES inclusive, e.g. NUM_ENTRIES=2 reads ENTRY1
      // and ENTRY2.
      for (int i = 1; i <= numEntries; i++) {
        int appPort = 0;

        String appKey = null;

        try {
          appKey = getProperty(ENTRY_KEY_PREPEND + i);
          // The port key is the entry's value plus "_PORT", e.g. ENTRY1=tool reads tool_PORT. A
          // missing port defaults to "0", which drops the entry below.
          String appPortStr = getProperty(appKey + PORT_KEY_APPEND,
              "0");
          
          // The prefix is matched case-insensitively anywhere in the value, but the name after it
          // is cut from the original string, so its case is kept: "GlobalSettings.tool.port" looks
          // up "tool.port".
          int idx = appPortStr.toLowerCase().indexOf(GLOBALSETTINGS_LOOKUP_ATTRIBUTE);
          if ( idx >= 0){
            String gsLookupAttribute = appPortStr.substring(idx + GLOBALSETTINGS_LOOKUP_ATTRIBUTE.length());
            appPortStr = GlobalSettings.getProperty(gsLookupAttribute,"0");
          }
          
          try {
            appPort = Integer.parseInt(appPortStr);
          } catch(NumberFormatException ex){
            // An unparsable port becomes 0 so the entry is skipped rather than aborting the
            // rebuild.
            appPort = 0;
            DEBUG.severe("Error parsing sso app port "+ appPortStr);
          }
          


        } catch (MxUndefinedPropertyException x) {
          // then this isn't a valid sso property file entry
          if (DEBUG.check(3)) {
            StringBuffer sb = new StringBuffer();
            sb.append("Bad SSO.props file entry ");
            sb.append(i);
            sb.append("; ");
            sb.append(x.getMessage());

            DEBUG.severe(sb.toString());
          }
          // When ENTRYi is undefined, appKey stays null and only this entry is skipped; later
          // entries are still read.
          DEBUG.exception(x);
        }

        // Ignore reserved port entries
        if ((appPort != 0) && (appKey != null) && (appKey.length() > 0)) {
          // Make sure entry is not reserved

          boolean reserved = false;

          // Ports 80 and 443 are never mapped, even when an entry names them.
          for (int r = 0; r < reservedPorts.length; r++) {
            if (appPort == reservedPorts[r]) {
              reserved = true;
              break;
            }
          }
          if (!reserved) {
            // When several entries name the same port, the last one read wins.
            myPortHash.put(new Integer(appPort), appKey);

            if (DEBUG.check(15)) {
              StringBuffer sb = new StringBuffer();
              sb.append("Added PortHash entry: ");
              sb.append(appPort);
              sb.append("=");
              sb.append(appKey);

              DEBUG.fine(sb.toString());
            }
          } else {
            if (DEBUG.check(5)) {
              StringBuffer sb = new StringBuffer();
              sb.append("Ignored reserved PortHash entry: ");
              sb.append(appPort);
              sb.append("=");
              sb.append(appKey);

              DEBUG.error(sb.toString());
            }
          }
        }
      }

    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Looks up a ports mapped application key
   * 
   * @param port lookup port
   * @return Application key
   */
  public String getAppKeyByPort(int port) {
    final String METHOD_NAME = "getAppKeyByPort(int)";

    DEBUG.enter(METHOD_NAME);

    // Ensure that our port hash is up to date
    updatePortHash();

    String appKey = null;

    // Null when no entry maps this port.
    appKey = (String) myPortHash.get(new Integer(port));

    if (DEBUG.check(15)) {
      StringBuffer sb = new StringBuffer();
      sb.append("SSO.props app key for port ");
      sb.append(port);
      sb.append(": ");
      sb.append(appKey);

      DEBUG.fine(sb.toString());
    }

    DEBUG.exit(METHOD_NAME);
    return appKey;
  }

  /**
   * Get all of the ports that are enabled for SSO
   * 
   * @return int[] array of enabled ports
   */
  public int[] getPorts() {
    final String METHOD_NAME = "getPorts()";

    DEBUG.enter(METHOD_NAME);

    // Ensure that our port hash is up to date
    updatePortHash();

    int numPorts = myPortHash.size();
    Enumeration e = myPortHash.keys();
    // The array has one slot per mapped port. Its order follows Hashtable enumeration and is not
    // sorted.
    int[] portArray = new int[numPorts];

    for (int i = 0; i < numPorts && e.hasMoreElements(); i++) {
      Integer portObj = (Integer) e.nextElement();
      portArray[i] = portObj.intValue();
    }
    DEBUG.exit(METHOD_NAME);
    return portArray;
  }

}
