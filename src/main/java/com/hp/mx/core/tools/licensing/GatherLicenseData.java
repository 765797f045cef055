/*
 * Collects license records for one device and keeps the deviceLicenseInfo table in step with them.
 * A static initializer loads the list of algorithm class names from the LicenseReportingAlgorithms
 * table once per class. run instantiates each algorithm by reflection and asks those that accept
 * the device for LicenseReportingInfo records. It then inserts or updates one row per record,
 * keyed by device key and license key. Keys stored before the run but not reported by any
 * algorithm are deleted afterwards, but only when at least one algorithm call returned without
 * throwing. The device field is set by run and read by the other instance methods, so run decides
 * which device they act on.
 */
package com.hp.mx.core.tools.licensing;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class GatherLicenseData
{
   /**
    * Device being polled; assigned at the start of run and read by getCurrentLicenseKeys,
    * deleteDeviceLicenseData and the log lines.
    */
   private MxNode            device         = null;

   /**
    * Class names shared by every instance, held in the order the query returned them; null after a
    * failed load.
    */
   private static Vector     licenseAlgorithmTable = null;

   public static DebugSubsystem debugSubsystem = new DebugSubsystem(
         GatherLicenseData.class);

   /**
    * Runs when the class is initialized, so the table is filled before any instance can call run.
    */
   static
   {
      getLicenseAlgorithmClasses();
   }

   /**
    * Locale for the Calendar and MxDateAndTime that reformat the activation date in
    * updateDeviceLicenseData.
    */
   protected Locale             m_locale = Locale.getDefault();

   public void run(MxNode licDevice)
   {
      HPLicenseReportingAlgorithm licenseAlgorithm = null;
      Vector licenseObjects = null;
      boolean noLicInfo = true;
      Vector newLicenseKeys = new Vector(1);
      LicenseReportingInfo licInfo = null;
      String pClassName = null;
      Locale locale = Locale.getDefault();
      // Stays true unless some algorithm's getLicenseInformation returns without throwing; while
      // it is true the stale-key cleanup is skipped, so a device that never answers keeps its
      // earlier rows.
      boolean timeoutFlag = true;

      device = licDevice;

      // Snapshot of the keys stored before this poll, compared with newLicenseKeys at the end to
      // find rows to delete.
      Vector oldLicenseKeys = getCurrentLicenseKeys();

      DebugOutput.log(debugSubsystem, 20, "Getting license data for  " + device.getDeviceName());
      Enumeration algorithmNames = licenseAlgorithmTable.elements();
      while (algorithmNames.hasMoreElements())
         {
            pClassName = (String) algorithmNames.nextElement();
            try
               {
                  // Each name is loaded and built through its no-argument constructor; a class
                  // that fails to load, construct or cast leaves licenseAlgorithm null and is
                  // skipped.
                  licenseAlgorithm = (HPLicenseReportingAlgorithm) Class.forName(pClassName).newInstance();
               }
            catch (Exception e)
               {
                  licenseAlgorithm = null;
               }
            // Only algorithms that accept this device are queried; when several accept it, their
            // keys are pooled in newLicenseKeys.
            if (licenseAlgorithm != null && licenseAlgorithm.isDeviceValidForSchema(device))
               {
                  // Any exception from an algorithm, including its timeout exception, is swallowed
                  // so the remaining algorithms still run.
                  try
                     {
                        licenseObjects = licenseAlgorithm.getLicenseInformation(device, locale);
                        // Cleared even when the returned list is empty, so an empty reply still
                        // allows stale rows to be deleted.
                        timeoutFlag = false;
                        if (licenseObjects.size() > 0)
                           {
                              noLicInfo = false;
                              Enumeration licenseObjectElements = licenseObjects.elements();
                              while (licenseObjectElements.hasMoreElements())
                                 {
                                    licInfo = (LicenseReportingInfo) licenseObjectElements.nextElement();
                                    // The key is recorded before the row is written, so a record
                                    // whose write fails still counts as present and its old row is
                                    // kept.
                                    newLicenseKeys.add(licInfo.getLicenseKey());
                                    updateDeviceLicenseData(licInfo);
                                 }
                           }
                     }
                  catch (Exception e)
                     {
                     }
               }
         }
      if (noLicInfo)
         {
            DebugOutput.log(debugSubsystem, 20, "No license data found for  "
                  + device.getDeviceName());
         }
      // Cleanup depends on timeoutFlag, not noLicInfo: if an algorithm answered but reported no
      // keys, every previously stored key is deleted.
      if (!timeoutFlag)
         deleteExtraneousLicenseInfo(newLicenseKeys, oldLicenseKeys);
   }

   /**
    * Fills licenseAlgorithmTable from the trimmed AlgorithmName column. Being synchronized and
    * guarded by the null-or-empty test, a call while names are already loaded does nothing, while
    * an empty or failed load leaves a later call free to query again.
    */
   private static synchronized void getLicenseAlgorithmClasses()
   {
      Connection con = null;
      Statement s = null;
      ResultSet rSet = null;
      String pClassName = null;
      int maxSize = 0;
      HPLicenseReportingAlgorithm classObj = null;

      if (licenseAlgorithmTable == null || licenseAlgorithmTable.isEmpty())
         {
            try
               {
                  con = DatabaseManager.getDefaultDatabase().getConnection(
                        "compaq.Licensing.GatherLicenseData");
                  s = con.createStatement();
                  rSet = s.executeQuery("select * from LicenseReportingAlgorithms");
                  licenseAlgorithmTable = new Vector();

                  while (rSet.next())
                     {
                        pClassName = rSet.getString("AlgorithmName").trim();
                        licenseAlgorithmTable.add(pClassName);
                     }
                  rSet.close();
                  rSet = null;
               }
            // On any error, drop the algorithm table.
            catch (Exception e)
               {
                  if (DebugOutput.debugEnabled)
                     DebugOutput
                           .log(
                                 debugSubsystem,
                                 0,
                                 "compaq.Licensing.GatherLicenseData.getLicenseAlgorithmClasses: exception "
                                       + e);
                  licenseAlgorithmTable = null;
               }
            // Runs after both the success and the error path; rSet is still non-null here only if
            // an exception came before it was closed, and the connection goes back through
            // releaseConnection.
            try
               {
                  if (rSet != null)
                     rSet.close();
                  if (s != null)
                     s.close();
                  if (con != null)
                     DatabaseManager.getDefaultDatabase().releaseConnection(con);
               }
            catch (Exception e)
               {
               }
         }
   }

   // Binds each value, as text, to the statement's parameters in order
   private static void setStringParameters(PreparedStatement statement, Object... values) throws SQLException
   {
      // JDBC parameter indexes start at 1, so values[0] binds to index 1; String.valueOf turns a
      // null value into the text "null", not SQL NULL.
      for (int i = 0; i < values.length; i++)
         statement.setString(i + 1, String.valueOf(values[i]));
   }

   /**
    * Reformats the record's first activation date, then updates the row for the record's device
    * key and license key, or inserts one if none exists. SQL errors are logged and otherwise
    * ignored, so the caller can't tell whether the row was written.
    */
   protected void updateDeviceLicenseData(LicenseReportingInfo licInfo)
   {
      Statement myStatement = null;
      Connection myConnection = null;
      ResultSet myResultSet = null;

      try
         {
            // Expression for collectDate that is spliced into the SQL text rather than bound:
            // getDate() by default, current_timestamp on PostgreSQL, and on Oracle a
            // TO_TIMESTAMP_TZ literal built from the JVM clock.
            String dateStr = "getDate()";
            if (MxCMS.isPostgreSQL())
               dateStr = "current_timestamp";
            else if  (MxCMS.isOracle())
            {
               // A 12-hour hour with AM/PM marker and numeric zone offset, matching the HH:MI ...
               // AM TZHTZM mask given to TO_TIMESTAMP_TZ below.
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
               String tsStr = sdf.format(new Date());
               dateStr = "TO_TIMESTAMP_TZ('"+tsStr+"','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM')";
            }

            String sMonth   = "";
            String sDay     = "";
            String sYear    = "";
            String sDate    = "";
            int    iMonth   = 0;
            int    iDay     = 0;
            int    iYear    = 0;

            // firstDate is read as month-day-year split on dashes, e.g. "3-14-2009" gives iMonth
            // 3, iDay 14, iYear 2009; any token count other than three leaves sDate empty.
            StringTokenizer st = new StringTokenizer(licInfo.firstDate, "-");
            DebugOutput.log(debugSubsystem, 20, "licDate, token count=" + licInfo.firstDate + " " + st.countTokens());
            if (3 == st.countTokens())
            {
               sMonth   = st.nextToken().trim();
               sDay     = st.nextToken().trim();
               sYear    = st.nextToken().trim();
               // A year token beginning with '?' skips parsing and yields an empty date.
               if (!sYear.startsWith("?"))
               {
                  try {
                     iMonth  = Integer.parseInt(sMonth);
                     iDay    = Integer.parseInt(sDay);
                     iYear   = Integer.parseInt(sYear);
                  } catch (NumberFormatException e)
                  {
                     iMonth  = 0;
                     iDay    = 0;
                     iYear   = 0;
                  }
                  // A parse failure zeroes all three fields, and a zero year, whether parsed or
                  // defaulted, stores no date.
                  if (0 != iYear)
                  {
                     MxDateAndTime   date = new MxDateAndTime(m_locale);

                     // The Calendar starts at the current time and only month, day and year are
                     // replaced. MONTH is zero-based, so 3 becomes 2 (March), and the default
                     // lenient calendar rolls out-of-range values over, e.g. month 1 day 32
                     // becomes February 1.
                     Calendar c = Calendar.getInstance(m_locale);
                     c.set(Calendar.MONTH, iMonth - 1);
                     c.set(Calendar.DATE, iDay);
                     c.set(Calendar.YEAR, iYear);
                     date.setDate(c.getTime());
                     // What is stored is the locale-formatted text from getDateString, not the
                     // device's original string.
                     sDate = date.getDateString();
                  }
                  else
                     sDate = "";
               }
               else
                  sDate = "";
            }

            // The record is changed in place, so both the licDate column and the log line below
            // get this reformatted value.
            licInfo.setFirstActivationDate(sDate);
            DebugOutput.log(debugSubsystem, 20, "licDate =" + licInfo.getFirstActivationDate());

            myConnection = DatabaseManager.getDefaultDatabase().getConnection(
                  "GatherLicenseData.updateDeviceLicenseData()");
            // The select only tests whether a row for this device and key exists; none of its
            // columns are read.
            PreparedStatement selectStatement = myConnection
                  .prepareStatement("select * from deviceLicenseInfo where deviceKey = "+ licInfo.getDeviceKey()
                              + " and licKey = ?");
            myStatement = selectStatement;
            setStringParameters(selectStatement, licInfo.getLicenseKey());

            myResultSet = selectStatement.executeQuery();

            // The result and the select are closed and nulled before the next statement is
            // prepared, so the finally block closes only the statement still open.
            if (myResultSet.next()) {

               myResultSet.close();
               myResultSet = null;
               myStatement.close();
               myStatement = null;
               PreparedStatement updateStatement = myConnection.prepareStatement("update deviceLicenseInfo set " +
                         "numberLicPurchased=?"
                        + ",numberLicUsed=?"
                        + ",keyVer=?"
                        + ",productName=?"
                        + ",productVer=?"
                        + ",licType=?"
                        + ",licDate=?"
                        + ",expirationDate=?"
                        + ",collectDate=" + dateStr
                        + ",licStatus=?"
                        + ",licSRC=?"
                        + " where deviceKey=" + licInfo.getDeviceKey() + " and licKey = ?");
               myStatement = updateStatement;
               // Bind order follows the placeholders: ten SET values, since collectDate is not a
               // placeholder, then the license key for the WHERE clause.
               setStringParameters(updateStatement,
                        licInfo.getNumberOfLicensesPurchased(),
                        licInfo.getNumberOfLicensesUsed(),
                        licInfo.getKeyVersion(),
                        licInfo.getProductName(),
                        licInfo.getProductVersion(),
                        licInfo.getLicenseType(),
                        licInfo.getFirstActivationDate(),
                        licInfo.getExpirationDate(),
                        licInfo.getLicenseStatus(),
                        licInfo.getLicSRC(),
                        licInfo.getLicenseKey());

               updateStatement.executeUpdate();
               }
            else {
               myResultSet.close();
               myResultSet = null;
               myStatement.close();
               myStatement = null;
               // deviceKey and collectDate are written into the text, leaving eleven placeholders;
               // the license key binds first, as in the column list.
               PreparedStatement insertStatement = myConnection.prepareStatement("insert into deviceLicenseInfo (deviceKey,  " + "licKey, numberLicPurchased, " +
                        "numberLicUsed, keyVer, productName, productVer, licType, licDate, expirationDate, "
                        + "collectDate, licStatus, licSRC) values("
                        + licInfo.getDeviceKey() + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + dateStr + ", ?, ? )");
               myStatement = insertStatement;
               setStringParameters(insertStatement,
                        licInfo.getLicenseKey(),
                        licInfo.getNumberOfLicensesPurchased(),
                        licInfo.getNumberOfLicensesUsed(),
                        licInfo.getKeyVersion(),
                        licInfo.getProductName(),
                        licInfo.getProductVersion(),
                        licInfo.getLicenseType(),
                        licInfo.getFirstActivationDate(),
                        licInfo.getExpirationDate(),
                        licInfo.getLicenseStatus(),
                        licInfo.getLicSRC());

               insertStatement.executeUpdate();
            }

            DebugOutput.log(debugSubsystem, 20, "License data for "
                  + device.getDeviceName() + "is: License Key = "
                  + licInfo.getLicenseKey() + ", Number of Licenses Purchased = "
                  + licInfo.getNumberOfLicensesPurchased() + ", Number of Licenses Used = "
                  + licInfo.getNumberOfLicensesUsed() + ", Key Version = "
                  + licInfo.getKeyVersion() + ", Product Name = "
                  + licInfo.getProductName() + ", Product Version = "
                  + licInfo.getProductVersion() + ", License Type = "
                  + licInfo.getLicenseType() + ", License Date = "
                  + licInfo.getFirstActivationDate() + ", License Expiration Date = "
                  + licInfo.getExpirationDate() + ", status = "
                  + licInfo.getLicenseStatus() + ", source = "
                  + licInfo.getLicSRC());

         } catch (SQLException myException)
      {
         DebugOutput.log(debugSubsystem, 10, "failed to update license data "
               + myException);
      } finally
      {
         // Closes whatever an exception left open partway through; on the normal path only the
         // last statement and the connection remain.
         if (myResultSet != null) {
            try {
               myResultSet.close();
            } catch (SQLException myException)
            {
            }
         }
         if (myStatement != null) {
            try {
               myStatement.close();
            } catch (SQLException myException)
            {
            }
         }
         if (myConnection != null) {
            try {
               DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch (SQLException myException)
            {
            }
         }
      }
   }

   /**
    * Returns the distinct, trimmed license keys stored for the current device. On a SQL error it
    * logs and returns whatever was collected, possibly nothing, and keys missing from that list
    * are then never deleted by run.
    */
   protected Vector getCurrentLicenseKeys()
   {
      Statement myStatement = null;
      Connection myConnection = null;
      ResultSet myResultSet = null;
      String licenseKey = null;
      Vector list = new Vector();

      try
         {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(
                  "GatherLicenseData.getCurrentLicenseKeys()");
            myStatement = myConnection.createStatement();

            myResultSet = myStatement
                  .executeQuery("select Distinct licKey from deviceLicenseInfo where deviceKey = "
                        + device.getDeviceKey());
            while (myResultSet.next())
               {
                  // Trimming matters because deleteExtraneousLicenseInfo matches keys with equals.
                  licenseKey = myResultSet.getString("licKey").trim();
                  list.add(licenseKey);
               }
            myResultSet.close();
            myResultSet = null;
         }
      catch (SQLException myException)
         {
            DebugOutput.log(debugSubsystem, 20,
                  "unable to get current licensing info for device " + device.getDeviceName()
                        + "with exception  " + myException);
         }
      finally
         {
            if (myResultSet != null)
               {
                  try
                     {
                        myResultSet.close();
                     }
                  catch (SQLException myException)
                     {
                     }
               }
            if (myStatement != null)
               {
                  try
                     {
                        myStatement.close();
                     }
                  catch (SQLException myException)
                     {
                     }
               }
            if (myConnection != null)
               {
                  try
                     {
                        DatabaseManager.getDefaultDatabase().releaseConnection(
                              myConnection);
                     }
                  catch (SQLException myException)
                     {
                     }
               }
         }
      return list;
   }

   /**
    * Deletes the row for the given key on the device set by run; a key with no row deletes
    * nothing, and SQL errors are only logged.
    */
   public void deleteDeviceLicenseData(String licKey)
   {
      Statement myStatement = null;
      Connection myConnection = null;
      String ProductName = null;

      try
         {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(
                  "GatherLicenseData.deleteDeviceLicenseData()");
            PreparedStatement deleteStatement = myConnection.prepareStatement("delete from deviceLicenseInfo where deviceKey = "
                  + device.getDeviceKey() + " and licKey = ?");
            myStatement = deleteStatement;
            setStringParameters(deleteStatement, licKey);

            deleteStatement.executeUpdate();
         }
      catch (SQLException myException)
         {
            DebugOutput.log(debugSubsystem, 10,
                  "failed to delete license data " + myException);
         }
      finally
         {
            if (myStatement != null)
               {
                  try
                     {
                        myStatement.close();
                     }
                  catch (SQLException myException)
                     {
                     }
               }
            if (myConnection != null)
               {
                  try
                     {
                        DatabaseManager.getDefaultDatabase().releaseConnection(
                              myConnection);
                     }
                  catch (SQLException myException)
                     {
                     }
               }
         }
   }

   /**
    * Deletes each old key that has no exact, case-sensitive match among the new keys, using a
    * nested linear scan. For example, old [A, B] and new [B, C] deletes only A, since C was
    * already inserted by run. A null old list deletes nothing, and an empty new list deletes every
    * old key.
    */
   protected void deleteExtraneousLicenseInfo(Vector newLicenseKeys, Vector oldLicenseKeys)
   {
      String licenseKey = null;
      String newLicenseKey = null;
      boolean found = false;

      if (oldLicenseKeys != null)
         {
            Enumeration oldKeyElements = oldLicenseKeys.elements();
            while ( oldKeyElements.hasMoreElements() )
               {
                  licenseKey = (String) oldKeyElements.nextElement();
                  found = false;
                  Enumeration newKeyElements = newLicenseKeys.elements();
                  // The inner scan stops at the first match, so duplicates in newLicenseKeys don't
                  // change the result.
                  while (newKeyElements.hasMoreElements() && !found)
                     {
                        newLicenseKey = (String) newKeyElements.nextElement();
                        if (licenseKey.equals(newLicenseKey))
                           found = true;
                     }
                  if (!found)
                     {
                        deleteDeviceLicenseData(licenseKey);
                        DebugOutput.log(debugSubsystem, 10, "License Key " + licenseKey + " for " 
                             + device.getDeviceName() + " not found on current license polling. Was found last time.");
                     }
               }
         }
   }
}
