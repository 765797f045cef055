package com.hp.mx.core.tools.reporting.handler;

import java.util.Locale;

/**
 * Report handler for entitlement status values; the key
 * is displayed unchanged.
 */
public class EntitlementStatusHandler implements mappingIfc
{

   /**
    * Provides display names for this class. A report handler
    * may want to allow its column names to be localizable.
    *
    * @param    col          Column name 
    * @param    locale       Locale in which the process is running
    * @param    defaultString The display name that is returned
    * @return   String A string for display as the column name
    */
   public String getDisplayName(String col, Locale locale, String defaultString)
   {
      String str = "";
      str=defaultString;
      return(str);
   }

   /**
    * Given a column name and key, this method returns the key unchanged.
    * @param    col          the Column Name for the current operation
    * @param    key          The key that needs to be mapped
    * @param    locale       Locale in which the process is running
    * @return   The key
    */
   public String mapping(String col, String key, Locale locale)
   {
      // A null key returns null.
      String dispString=key;
      return(dispString);
   }

   /**
    * Table based mapping is not supported; always returns an empty string.
    * @param    col          the Column Name for the current operation
    * @param    key          The key that needs to be mapped
    * @param    mapTableName The mapping table name specified in the <col> tag
    * @param    locale       Locale in which the process is running
    * @return   An empty string
    */
   public String mapping(String col,String key,String mapTableName,
                         Locale locale)
   {
      // Returns "" rather than null, so the caller always gets a string.
      return("");
   }
}
