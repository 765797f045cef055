package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
 * This event description handler uses application-specific objects
 * within the reporting service to handle a requested mapping.
 */
public class EventDescHandler implements mappingIfc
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
     * @return   The long description of the alert type, or an empty string
     */
    public String mapping (String colName,String key, Locale locale)
   {
      // Starts as "" so that an empty key, a bad number or an unknown type all give an empty cell.
      String dispString="";
      try{
        if((key != null) && (key.length() > 0))
        {
          AlertController myController =
             AlertController.getDefaultController();

          AlertTypeObject alertTypeObj = null;
          try
          {
            // A key that is not a number throws NumberFormatException, which the outer catch logs.
            int n = Integer.parseInt(key);
            alertTypeObj = myController.getAlertType(n, locale);
            if (alertTypeObj != null) {
                dispString  = alertTypeObj.getLongDescription(); 
          }
          }
          catch(UndefinedAlertTypeException  exc)
          {
          }
        }
      }catch (Exception e){
          DEBUG.log(25,"EventDescHandler/mapping error = "+e.getMessage());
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
