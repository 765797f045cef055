/*
 * Classifies an installation as new, reinstall, downgrade or an upgrade from a known release by
 * comparing a configured version with a fixed current version. Only the first seven characters of
 * each are used, and the result is cached in a lazily created shared instance. getUpgradeIndex
 * fetches the configured version from MxInitStatus on first use, and setConfiguredVersion derives
 * a minor number from the same string. getDBTableUpgradeIndex applies the same rules to a schema
 * version but caches its own result separately.
 */
package com.hp.mx.config;

import com.hp.mx.core.toolmanager.filter.MxVersionComparator;
import com.hp.mx.utilities.MxUndefinedPropertyException;

/**
 * Determines the kind of installation (new installation, upgrade,
 * re-installation or downgrade) from the configured version number.
 */
public class MxUpgradeIndex
{

  public static final String TRACER_NAME = "MxUpgradeIndex";

  public static final String MX_CONFIGURED_VERSION = "MX_CONFIGURED_VERSION";
  public static final String MX_CURRENT_VERSION    = "MxVersionNumber";

  /**
   * Non-negative values are upgrade paths. Negative values mark a reinstall, a downgrade, an
   * unrecognized version, or an index not yet computed.
   */
  public static final int MX_NEW_INSTALLATION     = 0;
  public static final int MX_UPGRADE_FROM_40      = 1;
  public static final int MX_UPGRADE_FROM_41      = 2;
  public static final int MX_UPGRADE_FROM_42      = 3;
  public static final int MX_UPGRADE_FROM_50      = 4;
  public static final int MX_REINSTALLATION       = -1;
  public static final int MX_DOWNGRADE            = -2;
  public static final int MX_ILLEGAL_VERSION      = -3;
  public static final int MX_INIT_UNDEFINED       = -99;
  
  public static final String MX_V40 = "C.04.00";
  public static final String MX_V41 = "C.04.01";
  public static final String MX_V42 = "C.04.02";
  public static final String MX_V50 = "C.05.00";
  private static final String MX_UPG_EQ = "=";
  
  private static final StringBuffer upg40 = new StringBuffer(MX_V40).append(MX_UPG_EQ).append(MX_UPGRADE_FROM_40);
  private static final StringBuffer upg41 = new StringBuffer(MX_V41).append(MX_UPG_EQ).append(MX_UPGRADE_FROM_41);
  private static final StringBuffer upg42 = new StringBuffer(MX_V42).append(MX_UPG_EQ).append(MX_UPGRADE_FROM_42);
  private static final StringBuffer upg50 = new StringBuffer(MX_V50).append(MX_UPG_EQ).append(MX_UPGRADE_FROM_50);
  /**
   * Each entry reads "version=index", for example "C.04.02=3". setUpgradeIndex splits it on "=" to
   * recover both parts.
   */
  private static final String[] upgradeTable = {upg40.toString(), 
                                                upg41.toString(), 
                                                upg42.toString(), 
                                                upg50.toString()};

  private String configuredVersion = null;
  private int configuredMinorVersionNumber = 0;
  /**
   * MX_INIT_UNDEFINED is the "not yet computed" marker that getUpgradeIndex checks before doing
   * any work.
   */
  private int upgradeIndex = MX_INIT_UNDEFINED;
  private int DBUpgradeIndex = MX_INIT_UNDEFINED;
  
  private final static MxInitStatus ourStatus = MxInitStatus.getInstance();
  private static MxUpgradeIndex theUpgradeIndex = null;
  
  public static MxUpgradeIndex getInstance() {
    if (null == theUpgradeIndex) {
      theUpgradeIndex = new MxUpgradeIndex();
    }
    return theUpgradeIndex;
  }
  
  /**
   * Computes the upgrade index for the given version string.
   *
   */
  private int setUpgradeIndex( String versionString ) {
    // Returns MX_ILLEGAL_VERSION for null, for a failed comparison, and for an older version not
    // found in upgradeTable.
    int upgIdx = MX_ILLEGAL_VERSION;
    if (null != versionString) {
      //
      // if version number is zero then this is a new installation
      //
      if (versionString.equals("0")) {
        upgIdx = MX_NEW_INSTALLATION;
        
      //
      // an "Unknown" version number is treated as an upgrade from MX 4.0
      // unless initialization has not been started yet.
      //
      }else if (versionString.equals("Unknown")) {
        // Treated as a new installation only while MxInitStatus reports 0 percent done and
        // initialization is not complete.
        if (ourStatus.getPercentComplete() == 0
            && !(ourStatus.isInitCompleted()))
          upgIdx =  MX_NEW_INSTALLATION;
        else
          upgIdx =  MX_UPGRADE_FROM_40;
      //
      // otherwise compare against the current version number
      //
      }else{
        versionString = trimVersionNumber(versionString);  
        String currentVersion = "C.05.01.00.01.13";
        // "C.05.01.00.01.13" trimmed to seven characters is "C.05.01", so only the major and minor
        // fields take part in the comparison.
        currentVersion = trimVersionNumber(currentVersion);
        try{
          MxVersionComparator verComp = new  MxVersionComparator();
          int compResult = verComp.compare(versionString, currentVersion);
          //
          // if the version numbers match this must be a re-install
          //
          if (compResult == 0)
            upgIdx = MX_REINSTALLATION;
            
          //
          // if the currently installed version is greater than the current version
          // this MX version is a downgrade
          //
          else if (compResult > 0)
            upgIdx = MX_DOWNGRADE;
  
          //
          // if the installed version is less than the current 
          // then this is a migration.
          //
          else{
            String[] s;
            //
            // look up which migration this is; a version not in the
            // table stays an illegal version.
            //
            for (int i=0; i < upgradeTable.length; i++) {
              // Example: a configured "C.04.02.00.00.00" trims to "C.04.02", matches the third
              // entry, and returns 3 (MX_UPGRADE_FROM_42).
              s = upgradeTable[i].split(MX_UPG_EQ);
              compResult = verComp.compare(s[0], versionString);
              if (compResult == 0){
                upgIdx = Integer.parseInt(s[1]);
                return upgIdx;
              }
            }  
          }
        } catch (ClassCastException e) {
          upgIdx = MX_ILLEGAL_VERSION;
        }
      }
    }
    return upgIdx;
  }
  
  /**
   * Reads the two characters at offsets 11 and 12. For "C.05.01.00.01.13" that is "01", giving a
   * minor number of 1, and for a 13-character string it takes the tail from offset 11. Strings
   * that are too short or not numeric give 0.
   */
  public void setConfiguredVersion(String versionString) {
    if (null != versionString) {
      if (!versionString.equals("0")) {
        int len;
        try {
          len = versionString.length();
          String minorVersion = "0";
          if (len > 13) {
            minorVersion = versionString.substring(11,13);
          } else {
            minorVersion = versionString.substring(11);
          }
          
          Integer mv = new Integer(minorVersion);
          configuredMinorVersionNumber = mv.intValue();
        }
        catch (IndexOutOfBoundsException e) {
          configuredMinorVersionNumber = 0;
        } 
        catch (NumberFormatException e) {
          configuredMinorVersionNumber = 0;
        } 
      } 
    }
    // On a first call this computes the index through getUpgradeIndex. Once the index is cached,
    // it stays unchanged.
    upgradeIndex = getUpgradeIndex();
  }
  
  public String getConfiguredVersion() {
    return (configuredVersion);
  }
  
  public int getConfiguredVersionMinor() {
    return (configuredMinorVersionNumber);
  }
  
  /**
   * On first use, fetches the configured version from MxInitStatus and runs it through
   * setConfiguredVersion. An undefined property leaves the version null, which classifies as an
   * illegal version.
   */
  public int getUpgradeIndex() {
    if (MX_INIT_UNDEFINED == upgradeIndex) {
      if (configuredVersion == null) {
        try{
          configuredVersion = ourStatus.getConfiguredVersion();
          setConfiguredVersion(configuredVersion);
        }catch( MxUndefinedPropertyException e){
          configuredVersion = null;
        }
      } 
      upgradeIndex = setUpgradeIndex(configuredVersion);
    }
    return (upgradeIndex);
  }
  
  /**
   * Only the first call computes a value. Later calls return the cached index whatever
   * schemaVersion they pass.
   */
  public int getDBTableUpgradeIndex(String schemaVersion) {
    if (MX_INIT_UNDEFINED == DBUpgradeIndex) {
      DBUpgradeIndex = setUpgradeIndex(schemaVersion);
    }
    return (DBUpgradeIndex);
  }
  
  private String trimVersionNumber( String versionNumberString) {
    if (null != versionNumberString) {
      if (!versionNumberString.equals("0")) {
        try{
          // Keeps the "C.xx.yy" prefix, for example "C.04.01" from "C.04.01.00.00". A string
          // shorter than seven characters becomes null.
          versionNumberString = versionNumberString.substring(0,7);
        } catch (IndexOutOfBoundsException e){
          versionNumberString = null;
        }
      }
    }
    return versionNumberString;
  }
}
