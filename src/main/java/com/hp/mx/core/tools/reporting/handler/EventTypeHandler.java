package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
 * This event type handler uses application-specific objects
 * within the reporting service to handle a requested mapping.
 */
public class EventTypeHandler implements mappingIfc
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
     * @return   The short description of the alert type, or an empty string
     */
    public String mapping (String colName,String key, Locale locale)
   {
      // Any failure leaves the result as "", so this method never returns null.
      String dispString="";
      try{
        if((key != null) && (key.length() > 0))
        {
          AlertController myController =
             AlertController.getDefaultController();

          AlertTypeObject alertTypeObj = null;
          try
          {
            int n = Integer.parseInt(key);
            // The alert type is looked up for the report locale, so its description comes back
            // localized.
            alertTypeObj = myController.getAlertType(n,locale);
	     if(alertTypeObj != null)
             {
                   dispString = alertTypeObj.getShortDescription();
             }
          }
          catch(UndefinedAlertTypeException  exc)
          {
          }
        }
      }catch (Exception e){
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

   /**
    * Returns a localized display string for a field name.
    * This implementation always returns an empty string.
    *
    * @param    name  field name 
    * @param    locale       Locale in which the process is running
    * @return   An empty string
    */
    public String getLocalizedDisplayString(String name, Locale locale) {
        // Always returns "", whatever name or locale is passed in.
        return "";
    }


}
