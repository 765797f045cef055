package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
 * This alert state handler uses application-specific objects
 * within the reporting service to handle a requested mapping.
 */
public class EventStateHandler implements mappingIfc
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
     * @return   The localized alert state, an empty string for an
     *           unknown state, or null
     */
    public String mapping (String colName,String key, Locale locale)
   {
      // Null means the key was missing or could not be parsed, and "" means the number matched no
      // state.
      String dispString=null;
      try{
        if((key != null) && (key.length() > 0))
        {
          AlertState alertState = null;
            // A key that is not a number is caught below and returns null.
            int n = Integer.parseInt(key);
            alertState = AlertState.getState(n);
            if(alertState != null) {
               dispString = alertState.getAlertStateStr(locale); 
               }
            else {
               dispString = "";
               }
        }
      }catch (Exception e){
          DEBUG.log(25,"EventStateHandler/mapping error = "+e.getMessage());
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
