package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.tools.reporting.MxREnumMapper;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Report handler that maps fan type enum values
 * to localized display strings.
 */
public class FansTypeHandler implements mappingIfc
{
   /**
     * The debug subsystem for reporting.
     */
   public static DebugSubsystem DEBUG = 
      DebugOutput.getDebugSubsystem("ReportHandle");
    /**
     * Cache of resource beans
    */
   private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());

   /**
    * Provides display names for this class.
    *
    * A report handler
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
    * Given a column name and key, this method returns a localized,
    * user-available string value of the key, looked up in the
    * "Fans.Type" mapping table.
    *
    * @param    col          the Column Name for the current operation
    * @param    key          The key that needs to be mapped
    * @param    locale       Locale in which the process is running
    * @return   A string representation of the key or null
    */
   public String mapping(String col, String key, Locale locale)
   {
      DEBUG.log(25,"FansTypeHandler/mapping col="+col+"  key="+key+"\n");
      String dispString=null;
      String myString=null;
      try{
         // A null or empty key, or a key missing from "Fans.Type", returns null.
         if((key != null) && (key.length() > 0))
         {

            myString=MxREnumMapper.lookup("Fans.Type", key);
            if((myString != null) && (myString.length() > 0))
            {
               // return the string from the resource bundle
               MxResourceBean theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);
               if (theResourceBean == null) {
                  theResourceBean = new MxResourceBean(locale, "ReportMISC");
                  ourResourceBeans.put(locale, theResourceBean);
               }
               // Returns the bundle's text for the enum string, or the enum string itself if the
               // bundle has no entry.
               dispString =
                  theResourceBean.getString(myString, myString);
            }
         }
      }catch (Exception e){
         DEBUG.log(25,"FansTypeHandler/mapping error = "+e.getMessage());
      }
      DEBUG.log(25,"FansTypeHandler/mapping ret = "+dispString+"\n");
      return(dispString);
   }

   /**
    * Given a table name, column name, and key, this method returns 
    * a localized, user-available string value of the key.  This API is for use
    * when the mapping table is known (common for the MxREnumMapper table).
    *
    * @param    col          the Column Name for the current operation
    * @param    key          The key that needs to be mapped
    * @param    mapTableName The mapping table name specified in the <col> tag
    * @param    locale       Locale in which the process is running
    * @return   A string representation of the enum or null
    */
   public String mapping(String col,String key,String mapTableName, 
                         Locale locale)
   {
      DEBUG.log(25,"FansTypeHandler/mapping col="+col+"  Maptable="+mapTableName+"  key="+key+"\n");
      String dispString=null;
      String myString=null;
      try{
         if((key != null) && (key.length() > 0))
         {
            // The caller chooses the table here, and the fixed "Fans.Type" name is not used.
            myString=MxREnumMapper.lookup(mapTableName,key);

            if((myString != null) && (myString.length() > 0))
            {
               // return the string from the resource bundle
               MxResourceBean theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);
               if (theResourceBean == null) {
                  theResourceBean = new MxResourceBean(locale, "ReportMISC");
                  ourResourceBeans.put(locale, theResourceBean);
               }
               dispString =
                  theResourceBean.getString(myString, myString);
            }
         }
      }catch (Exception e){
         DEBUG.log(25,"FansTypeHandler/mapping error = "+e.getMessage());
      }
      DEBUG.log(25,"FansTypeHandler/mapping ret = "+dispString+"\n");
      return(dispString);
   }

}
