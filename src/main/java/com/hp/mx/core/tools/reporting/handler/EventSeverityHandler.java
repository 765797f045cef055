package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
 * This event severity handler uses application-specific objects
 * within the reporting service to handle a requested mapping.
 */
public class EventSeverityHandler implements mappingIfc
{
   /*
    * Debugging utility
    */
    public static DebugSubsystem DEBUG =
            DebugOutput.getDebugSubsystem("Reports");

    /**
     * Provides display names for this class.
     */
   public String getDisplayName(String col, Locale locale, String defaultString)
   {
      String str = "";
      str=defaultString;
      return(str);
   }

    /**
     * Given a column name and key, this method returns a localized,
     * user-available string value of the key.
     * @param    colName      the Column Name for the current operation
     * @param    key          The key that needs to be mapped
     * @param    locale       Locale in which the report is being run
     * @return   An icon and the localized severity, an empty string for an
     *           unknown severity, or null
     */
    public String mapping (String colName,String key, Locale locale)
   {
      // A null or empty key, or a key that fails to parse, returns null. A number with no matching
      // severity returns "".
      String dispString = null;
      try{
        if((key != null) && (key.length() > 0))
        {

          AlertSeverity alertS = null;
            int n = Integer.parseInt(key);
            alertS = AlertSeverity.getSeverity(n);
	     if(alertS != null)
             {
                   // icon followed by the localized severity text
                   dispString = "<img src=" + alertS.getIcon() + " alt=\'" + alertS.toString().toLowerCase() + "\'> "+ alertS.getNoticeSeverityStr(locale);
             }
             else
             {
                   dispString = "";
             }
        }
      }catch (Exception e){
          // This log message names EventTypeHandler, so failures here appear under that name.
          DEBUG.log(25,"EventTypeHandler/mapping error = "+e.getMessage());
      }
      return(dispString);
   }

    /**
     * Table based mapping is not supported; always returns an empty string.
     * @param    colName      the Column Name for the current operation
     * @param    key          The key that needs to be mapped
     * @param    mapTableName The mapping table name specified in the <col> tag
     * @param    locale Locale for the operation
     * @return   An empty string
     */
   public String mapping(String colName,String key,String mapTableName,
                         Locale locale)
   {
      return("");
   }
}
