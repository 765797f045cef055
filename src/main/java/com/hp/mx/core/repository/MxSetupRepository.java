/*
 * Creates, upgrades, empties and drops the repository database schema from the schema script files
 * listed by the database manager, and records the installed schema revision. Each operation opens
 * a pooled connection through openRepository, which stores it in the two connection fields. It
 * runs its statements through one scroll-insensitive read-only Statement, commits, and hands the
 * connection back with closeRepository. setupRepository reads the stored version through
 * getSchemaUpgradeIndex to choose which upgrade files to run, then rewrites the version row. Each
 * script file is parsed by MxSchemaFile into MxSchemaObj entries giving an object's name, type and
 * creation SQL, and these drive the drop, create and truncate commands.
 */
package com.hp.mx.core.repository;

import com.hp.mx.config.MxConfigurableTask;
import com.hp.mx.config.MxLogger;
import com.hp.mx.config.MxUpgradeIndex;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DbVerificationException;
import com.hp.mx.database.MapleConnection;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class MxSetupRepository {

   /**
    * Class-wide tracer used for enter, exit, log and exception records in every method.
    */
   private static final MxTracer DEBUG = new MxTracer(MxSetupRepository.class);

   /**
    * JDBC connection unwrapped from myMapleConnection by openRepository and used by every
    * operation until it closes. Because this is instance state, calls on one instance must not run
    * at the same time.
    */
   private Connection myConnection;   
   
   /**
    * Pooled connection handle from the default DatabaseManager; closeRepository releases it back
    * to the pool and sets it to null.
    */
   private MapleConnection myMapleConnection;
   
   /**
    * Table holding the version row; setupRepository clears and refills it, and
    * getSchemaUpgradeIndex reads it.
    */
   public static final String SCHEMA_VERSION_TABLE = "hpmxSchemaVersion";
   /**
    * Column names queried by getSchemaUpgradeIndex; the insert in setupRepository fills the table
    * positionally, so the table's column order decides which value lands in which of these.
    */
   public static final String SCHEMA_VERSION_STRING = "schemaVersion";
   public static final String SIM_VERSION_STRING = "SIMVersion";
   
   /**
    * Value of the schemaVersion column that makes getSchemaUpgradeIndex use "C.04.01" without
    * reading SIMVersion.
    */
   private static final int SCHEMA_VERSION_41 = 1;

   /**
    * Message text read by setupRepository under the keys updateSchema, createView, createSchema,
    * sqlWarn and sqlExcept; a missing key throws MissingResourceException.
    */
   private static ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.core.repository.repositoryText");

   /**
    * Only traces; no connection is opened here, because each operation opens its own through
    * openRepository.
    */
   public MxSetupRepository() throws MxConnectionException {

      final String METHOD_NAME = "MxSetupRepository";
      DEBUG.enter(METHOD_NAME);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Fetches a connection from the default database, tagged with this class's label, and unwraps
    * the JDBC connection. If the pool returns null, myConnection is left as it was. Any failure
    * sets both fields to null and throws MxConnectionException without a cause, so the original
    * exception appears only in the trace.
    */
   void openRepository() throws MxConnectionException {

      final String METHOD_NAME = "openRepository()";
      DEBUG.enter(METHOD_NAME);
      
      try 
      {  
         myMapleConnection = (MapleConnection)DatabaseManager.getDefaultDatabase().getConnection("com.hp.mx.core.repository.MxSetupRepository()");         
         if (myMapleConnection != null)
            myConnection = myMapleConnection.getConnection();    
      }
      
      catch (Exception ex) {

         myMapleConnection = null;
         myConnection = null;
         
         DEBUG.exception(ex);
         DEBUG.exit(METHOD_NAME);   
         MxConnectionException e = new MxConnectionException();
         throw e;
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Returns the pooled connection to the default database. A null handle makes this a no-op, so
    * calling it twice does nothing extra. A release failure is only traced. myConnection is not
    * cleared, but the next openRepository overwrites it.
    */
   private void closeRepository() {

      final String METHOD_NAME = "closeRepository()";
      DEBUG.enter(METHOD_NAME);
      try {
         if (null != myMapleConnection) 
         {
            DatabaseManager.getDefaultDatabase().releaseConnection(myMapleConnection);
            myMapleConnection = null;
         }         
      }
      catch (SQLException ex) {
         DEBUG.exception(ex);
      }
      DEBUG.exit(METHOD_NAME);

   }

   /**
    * Opens a connection, hands it to MxRepositoryRecovery.checkDependence, then releases it. Every
    * exception, including a failed open, is caught and discarded, so the caller gets neither a
    * result nor an error.
    */
   void checkDBDependence() {

      try {
         openRepository();
         MxRepositoryRecovery dbRec = new MxRepositoryRecovery();
         dbRec.checkDependence(myConnection);
         closeRepository();
      }
      catch (Exception ex) {
      }

   }

   /**
    * Follows the same open, run and release sequence as checkDBDependence, but calls
    * fixDependence; failures are discarded the same way.
    */
   void fixDBDependence() {

      try {
         openRepository();
         MxRepositoryRecovery dbRec = new MxRepositoryRecovery();
         dbRec.fixDependence(myConnection);
         closeRepository();
      }
      catch (Exception ex) {
      }

   }
   /**
    * Creates, updates or recreates the schema objects depending on the operator.
    */
   void setupRepository(MxConfigOperator_t op, MxLogger logger) throws MxDBOperationFailedException, MxConnectionException, IOException {

      final String METHOD_NAME = "setupRepository(MxConfigOperator_t)";
      DEBUG.enter(METHOD_NAME);

      // Must come first, because every statement below runs on myConnection.
      openRepository();
      Enumeration fileNames = null;
      DatabaseManagerInfo myDBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();

      
      // Base schema file list. fileNames starts as an enumeration over it, so every operator other
      // than UPDATE processes all of these files.
      Vector schemaFiles = myDBInfo.getDbSchemaFileNames();   
         
      fileNames = schemaFiles.elements();
      
     
      Statement stmt = null;
      try {

         // A single Statement is reused for every drop, create, delete and insert below, and it is
         // closed just before the commit.
         stmt = myConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      }
      catch (SQLException e) {
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException ex) {
            }
         }
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         // Failing to create the statement ends the operation with MxConnectionException before
         // any file is read.
         throw new MxConnectionException();
      }
      
      // For UPDATE, the stored version decides which files run: index 0 reruns all base files, 1
      // to 4 run upgrade files only, and any other index runs nothing.
      if (op.equals(MxConfigOperator_t.OPERATOR_UPDATE))
      {
        try
        {
           Vector upgSchemaFiles = myDBInfo.getDbSchemaUpgradeFileNames();
           Vector upgFiles = new Vector(0);
           int upgSchemaCnt = myDBInfo.getDbUpgradeSchemaCount();
           // Reads the version row through the same statement; see getSchemaUpgradeIndex.
           int upgIdx = getSchemaUpgradeIndex(stmt);
           // Subtracted on Oracle only. For example, a mapped index of 4 becomes 1 and runs every
           // upgrade file within the count, while an index below 3 becomes negative and takes the
           // default branch.
           int upgOracleOffset=3;
           
           // On Oracle, shift the upgrade index back by the Oracle offset.
           if (MxCMS.isOracle())
              upgIdx -= upgOracleOffset;
           
           // Cases 1 to 3 have no break, so each case falls through and collects its own upgrade
           // file plus every later one. With upgIdx 2 and four upgrade files, upgFiles gets
           // entries 1, 2 and 3, which are the second to fourth files.
           switch (upgIdx)
           {
              case 0:
                // Do a normal update against all of the schema file(s).
                fileNames = schemaFiles.elements();
                break;

              case 1:
                // Each guard stops at the configured upgrade count; with upgSchemaCnt 2 and upgIdx
                // 1, only the first two upgrade files run.
                if (upgSchemaCnt >= 1)
                {
                  upgFiles.addElement(upgSchemaFiles.elementAt(0));
                }

              case 2:
                if (upgSchemaCnt >= 2)
                {
                  upgFiles.addElement(upgSchemaFiles.elementAt(1));
                }

              case 3:
                if (upgSchemaCnt >= 3)
                {
                  upgFiles.addElement(upgSchemaFiles.elementAt(2));
                }
                
              case 4:
                
                if (upgSchemaCnt >= 4)
                {
                  upgFiles.addElement(upgSchemaFiles.elementAt(3));
                }
                
                // Reached from every case 1 to 4. If no guard matched, fileNames is an empty
                // enumeration, which is still non-null and so still triggers the version row
                // rewrite below.
                fileNames = upgFiles.elements();
                break;

              // Unknown upgrade index: nothing is updated.
              default:
                // A null fileNames skips both the file loop and the version row rewrite, so the
                // stored version is left unchanged.
                fileNames = null;
                break;
                
           }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
           // Bad schema upgrade files: skip the update.
           fileNames = null;
        }
      }

      String msg;
      DEBUG.log("Totally there are several number of schema files: " + schemaFiles.size());
      
      // The null check is needed because the UPDATE branch can set fileNames to null.
      while (null != fileNames && fileNames.hasMoreElements()) {

         String schemaFile = (String)fileNames.nextElement();
         DEBUG.log("Reading the schema file: " + schemaFile);
         Vector schemaScripts = null;
         try {
            // An unreadable file rethrows the IOException, which ends the operation before the
            // commit at the end of the method.
            schemaScripts = MxSchemaFile.readScripts(schemaFile);
         }
         catch (IOException ex) {
            DEBUG.exception(ex);
            DEBUG.exit(METHOD_NAME);
            throw ex;
         }

         try {

            msg = null;
            // The message key follows the operator: UPDATE, UPDATE_VIEW, or the create text for
            // every other operator.
            if (op.equals(MxConfigOperator_t.OPERATOR_UPDATE)) {               
               msg = rb.getString("updateSchema") + " '" + schemaFile + "' ..";               
            }
            else if (op.equals(MxConfigOperator_t.OPERATOR_UPDATE_VIEW)) {
               msg = rb.getString("createView") + " '" + schemaFile + "' ..";
            }
            else {
               msg = rb.getString("createSchema") + " '" + schemaFile + "' ..";
            }
            DEBUG.log(msg);

            // Progress goes to the given logger, or to standard output when logger is null.
            if (null == logger) {
               System.out.println(msg);
            }
            else {
               logger.info(msg);
            }

            // Objects are handled in file order. Each is first dropped or kept according to the
            // operator, then created from its SQL text.
            for (int i = 0; i < schemaScripts.size(); i++) {

               MxSchemaObj schemaObj = (MxSchemaObj) schemaScripts.get(i);
               String objectName = schemaObj.getObjectName();
               String objectType = schemaObj.getObjectType();
               String objectSchema = schemaObj.getObjectSchema();
               DEBUG.log("objectName: " + objectName);        
               // The object's SQL is run unchanged. Only the drop command is built from type and
               // name; for example, type "view" and name V give "Drop view V;".
               String sqlCmd = objectSchema;

               // clean up the object before creating it
               try {
                  // Objects with a null type are never dropped and go straight to creation.
                  if (objectType != null) {
                     // for setup and config - drop the object before we create it
                     if (op.equals(MxConfigOperator_t.OPERATOR_SETUP)
                        || op.equals(MxConfigOperator_t.OPERATOR_CONFIG)) {
                        String dropCmd = "Drop " + objectType + " " + objectName + ";";
                        DEBUG.log("Dropping object first: " + dropCmd);
                        stmt.executeUpdate(dropCmd);
                     }
                     // only for update - drop the object except table
                     else if (op.equals(MxConfigOperator_t.OPERATOR_UPDATE)) {
                        // UPDATE keeps tables, and therefore their rows, but drops and recreates
                        // every other object type. The kept table's CREATE then fails, and that
                        // error is not reported for UPDATE.
                        if (!objectType.equalsIgnoreCase("table")) {
                           String dropCmd = "Drop " + objectType + " " + objectName + ";";
                           DEBUG.log("Dropping none table object: " + dropCmd);
                           stmt.executeUpdate(dropCmd);
                        }
                     }
                     // only for update view - drop and recreate view
                     else if (op.equals(MxConfigOperator_t.OPERATOR_UPDATE_VIEW)) {
                        // UPDATE_VIEW touches views only. A failed drop, such as for a view not
                        // yet present, is ignored so the recreate still runs here, since the
                        // creation step below is skipped for this operator.
                        if (objectType.equalsIgnoreCase("view")) {
                           try {
                              String dropCmd = "Drop " + objectType + " " + objectName +";";
                              DEBUG.log("Dropping view object: " + dropCmd);
                              stmt.executeUpdate(dropCmd);
                           }
                           catch (Exception e) {
                              // discard exception
                           }
                           DEBUG.log("Recreate view:" + sqlCmd);
                           stmt.executeUpdate(sqlCmd);
                        }
                     }

                  }
               }
               catch (Exception e) {
                  // Any drop or recreate failure is only logged as a warning, and processing moves
                  // on to creation.
                  DEBUG.warning(e.getMessage());
               }

               // create the object
               try {
                  // UPDATE_VIEW has already recreated its views above, so it creates nothing here.
                  if (!op.equals(MxConfigOperator_t.OPERATOR_UPDATE_VIEW)) {
                     // for others - create the object
                     DEBUG.log("Creating object: "+ sqlCmd);
                     stmt.executeUpdate(sqlCmd);
                  }
               }
               catch (SQLException e) {
                  DEBUG.exception(e);
                  String msgError = e.toString();
                  // if we are updating the schema, just discard any unmanageable
                  // exception..
                  if (!op.equals(MxConfigOperator_t.OPERATOR_UPDATE)) {
                     String warnMsg = rb.getString("sqlWarn")
                                       + sqlCmd
                                       + rb.getString("sqlExcept")
                                       + e;
                     MxConfigurableTask.sendWarning(warnMsg);
                  }
               }
            }

         }
         catch (Exception ex) {
            DEBUG.exception(ex);
            DEBUG.exit(METHOD_NAME);
            // Any other failure while handling a file, such as a missing message key, ends the
            // operation with error code 11.
            throw new MxDBOperationFailedException(11);
         }

      }

      /* update schemaVersion and SIMVersion in hpmxSchemaVersion table for fresh install and update */
      if ( null != fileNames && !op.equals(MxConfigOperator_t.OPERATOR_UPDATE_VIEW)) {
         try {
            StringBuffer deleteString = new StringBuffer( "Delete from " );
            deleteString.append( SCHEMA_VERSION_TABLE );
            // Deletes every row so the table holds only the row inserted below; a delete failure
            // is logged and the insert still runs.
            stmt.executeUpdate( deleteString.toString() );
         }
         catch (SQLException e) {
            DEBUG.exception(e);
         }

         String revision = "C.05.01.00.01.13";
         // Takes characters 2 and 3 of the revision, "05", which parses to 5, so the inserted row
         // is ('5', 'C.05.01.00.01.13').
         int revMajor = Integer.parseInt( revision.substring(2, 4) );
         try {
            StringBuffer insertString = new StringBuffer( "Insert into " );
            insertString.append( SCHEMA_VERSION_TABLE );

            insertString.append( " VALUES('");
            insertString.append( revMajor);
            insertString.append( "','");
            insertString.append( revision);
            insertString.append( "')");

            // Positional VALUES fill the table's columns in order; getSchemaUpgradeIndex later
            // reads them back by the names schemaVersion and SIMVersion.
            stmt.executeUpdate( insertString.toString() );
            

         }
         catch (SQLException e) {
            DEBUG.exception(e);
         }

      }


      // close the statements
      try {
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException ex) {
            }
         }
         // The commit runs after the statement is closed, and it is still attempted if the close
         // failed; a commit failure is only traced.
         myConnection.commit();
      }
      catch (SQLException ex) {
         DEBUG.exception(ex);

      }

      closeRepository();
      
      DEBUG.exit(METHOD_NAME);

   }
   /**
    * Truncates the tables of all schema files.
    */
   public void cleanRepository() throws MxDBOperationFailedException, MxConnectionException, IOException {

      final String METHOD_NAME = "cleanRepository()";
      DEBUG.enter(METHOD_NAME);

      // Uses the default database's schema files, the same list that setupRepository creates
      // objects from.
      openRepository();
      DatabaseManagerInfo myDBInfo = null;

      myDBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();
      
      Vector schemaFiles = myDBInfo.getDbSchemaFileNames();
      Enumeration fileNames = schemaFiles.elements();
     
                  
      Statement stmt = null;
      try {

         stmt = myConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      }
      catch (SQLException e) {
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         throw new MxConnectionException();
      }
      DEBUG.log("Totally there are several number of schema files: " + schemaFiles.size());
      while (fileNames.hasMoreElements()) {
         String schemaFile = (String)fileNames.nextElement();
         DEBUG.log("Reading the schema file: " + schemaFile);
         Vector schemaScripts = null;
         try {
            schemaScripts = MxSchemaFile.readScripts(schemaFile);
         }
         catch (IOException ex) {
            DEBUG.exception(ex);
            DEBUG.exit(METHOD_NAME);
            throw ex;
         }

         for (int i = 0; i < schemaScripts.size(); i++) {
            MxSchemaObj schemaObj = (MxSchemaObj) schemaScripts.get(i);
            String objectName = schemaObj.getObjectName();
            String objectType = schemaObj.getObjectType();
            String objectSchema = schemaObj.getObjectSchema();
 
            DEBUG.log("Object type: "+ objectType + " objectName: " + objectName);
            String sqlCmd = objectSchema;

            try {
               // Only table objects are emptied. Two named tables keep their rows, and so do views
               // and other non-table objects. The comparison ignores case, so "MIBOSTOVCOS" is
               // kept as well.
               if (objectType != null &&
                   objectType.equalsIgnoreCase("table") && 
                   !objectName.equalsIgnoreCase("mibOSToVCOS") &&
                   !objectName.equalsIgnoreCase("FolderQueryStatusPolicy")) 
                   {

                     // For example, table Node gives "truncate table Node;". A failing truncate is
                     // silently skipped, so the remaining tables are still cleared.
                     String clearCmd = "truncate " + objectType  + " " +objectName+ ";";
                     DEBUG.log("Truncate table: " + clearCmd);
                    try {
                        stmt.executeUpdate(clearCmd);
                    }
                    catch (SQLException ex) {
                    }
                
               }
            }
            catch (Exception e) {
               // Catches runtime failures such as a null name on a table entry; that object is
               // skipped and the loop continues.
               DEBUG.exception(e);
            }

         }

      }
      DEBUG.log("Close statements");
      try {
         // stmt is non-null here because a failed createStatement threw above. Closing and
         // committing share one try, so a close failure also skips the commit.
         stmt.close();
         myConnection.commit();
      }
      catch (SQLException ex) {
         DEBUG.exception(ex);

      }

      closeRepository();

      DEBUG.exit(METHOD_NAME);

   }
   /**
    * Drops the schema objects of all schema files.
    */
   void unsetupRepository() throws MxDBOperationFailedException, MxConnectionException, IOException {

      final String METHOD_NAME = "unsetupRepository()";
      DEBUG.enter(METHOD_NAME);

      openRepository();
      
      DatabaseManagerInfo myDBInfo = null;
      try {
         // Takes the file list from a freshly loaded database.props rather than from the default
         // database's info; a load failure ends with error code 10 carrying the cause.
         myDBInfo = new DatabaseManagerInfo("database.props", false, false);
      }
      catch (DbVerificationException e) {
         String msg = "ERROR:   Unable to load database properties file. ";
         DEBUG.log(msg);
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         throw new MxDBOperationFailedException(10, e);
      }
      
      Vector schemaFiles = myDBInfo.getDbSchemaFileNames();
      Enumeration fileNames = schemaFiles.elements();
      Statement stmt = null;
      try {
         stmt = myConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      }
      catch (SQLException e) {
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         // Returns normally after tracing, so no exception reaches the caller and nothing is
         // dropped.
         return;
      }
      while (fileNames.hasMoreElements()) {

         String schemaFile = (String)fileNames.nextElement();

         Vector schemaScripts = null;
         try {
            schemaScripts = MxSchemaFile.readScripts(schemaFile);
         }
         catch (IOException ex) {
            DEBUG.exception(ex);
            DEBUG.exit(METHOD_NAME);
            throw ex;
         }

         // Printed once per schema file, not once in total.
         System.out.println("Dropping core schema...");
         // In the reverse order of creation, so a view goes before the tables it reads
         for (int i = schemaScripts.size() - 1; i >= 0; i--) {
            MxSchemaObj schemaObj = (MxSchemaObj) schemaScripts.get(i);
            String objectName = schemaObj.getObjectName();
            String objectType = schemaObj.getObjectType();

            // Entries whose name starts with "none_table" are not dropped. Every other object, of
            // any type, gets "Drop <type> <name>;", and a failed drop is traced and skipped.
            if (!objectName.startsWith("none_table")) {
               String dropTable = "Drop " + objectType + " " + objectName + ";";
               DEBUG.log(dropTable);

               try {
                  DEBUG.log("Executing script: " + dropTable);
                  stmt.executeUpdate(dropTable);
               }
               catch (SQLException e) {
                  DEBUG.exception(e);
               }
            }
         }

      }

      // Reclaim unused space
      if (MxCMS.isPostgreSQL()) //PostgreSQL only
      {
         // Runs on PostgreSQL only, after all drops and before the commit; a failure is traced and
         // ignored.
         String vacuumStr = "vacuum;";
         try {
            stmt.executeUpdate(vacuumStr);
         }
         catch (SQLException e) {
            DEBUG.exception(e);
         }
      }

      try {
         // Close and commit share one try, as in cleanRepository, so a close failure skips the
         // commit.
         stmt.close();
         myConnection.commit();
      }
      catch (SQLException ex) {
         DEBUG.exception(ex);

      }

      closeRepository();
      DEBUG.exit(METHOD_NAME);

   }
   /**
    * Works out the installed version string and maps it to an upgrade index with MxUpgradeIndex.
    * The string starts as "C.04.00". If the first row's schemaVersion equals SCHEMA_VERSION_41
    * (1), it becomes "C.04.01"; otherwise the first row's SIMVersion, when present, replaces it. A
    * failing query, such as on a missing table, is traced and the current string is kept. For
    * example, the row ('5', 'C.05.01.00.01.13') written by setupRepository gives 5, not 1, so
    * "C.05.01.00.01.13" is mapped.
    */
   private int getSchemaUpgradeIndex(Statement stmt) {

      String versionString = "C.04.00";
      ResultSet rs;

      StringBuffer schemaVer = new StringBuffer( "Select ");
      schemaVer.append( SCHEMA_VERSION_STRING );
      schemaVer.append( " from " );
      schemaVer.append( SCHEMA_VERSION_TABLE);
      try {
         rs = stmt.executeQuery( schemaVer.toString());
         if (rs.next()) {
            int curVersion = rs.getInt(1);
            if (curVersion == SCHEMA_VERSION_41)
               versionString = "C.04.01";
         }
         
         try {
            if (rs != null) {
               rs.close();
               rs = null;
            }
         }
         catch (Exception e) { }
         
      }
      catch (SQLException e) {
         DEBUG.exception(e);
      }

      // Queried only when schemaVersion was not 1. An empty table fails both row checks and leaves
      // "C.04.00".
      if (!versionString.equals("C.04.01")) {
         StringBuffer simVer = new StringBuffer("Select ");
         simVer.append(SIM_VERSION_STRING);
         simVer.append(" from " );
         simVer.append(SCHEMA_VERSION_TABLE);
         try {
            rs = stmt.executeQuery(simVer.toString());
            if (rs.next()) {
               versionString = rs.getString(1);
            }
            
            try {
               if (rs != null) {
                  rs.close();
                  rs = null;
               }
            }
            catch (Exception e) { }
            
         }
         catch (SQLException e) {
            DEBUG.exception(e);
         }
      }
      MxUpgradeIndex upgradeIndexClass = new MxUpgradeIndex();
      // setupRepository then treats index 0 as a full rerun, 1 to 4 as upgrade files and any other
      // value as nothing, after the Oracle shift.
      int schemaUpgradeIndex = upgradeIndexClass.getDBTableUpgradeIndex(versionString);
      
      return schemaUpgradeIndex;
   }

}
