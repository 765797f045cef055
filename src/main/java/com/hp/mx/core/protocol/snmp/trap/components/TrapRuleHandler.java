package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * TrapRuleHandler: Class used to call the proper handler class based on the trap name.  All 
 *  handler classes extend GenericTrapRuleHandler.java 
 *  See GenericTrapRuleHandler.java and TrapProcessor.java for additional details.
 */
public class TrapRuleHandler{
   public static DebugSubsystem snmpTrapDebug = null;

   /**
    * Parallel lists: index i in the type-id list pairs with index i in the handler list, so
    * entries must always be added to both together.
    */
   private static Vector trapRuleTypeIdVec = new Vector( 1 );
   private static Vector trapRuleHandlerVec = new Vector( 1 );

   public static final int TRAP_NOT_HANDLED = 0;
   public static final int TRAP_HANDLED_AND_LOGGED = 1;
   public static final int TRAP_HANDLED_NOT_LOGGED = 2;

   static {
      snmpTrapDebug = new DebugSubsystem( TrapRuleHandler.class,
                                          "SNMPTraps" );
   }

   private static void initTrapRuleVectors()
   {
      ResultSet rs = null;
      Connection myConnection = null;
      Statement stmt = null;

      if(snmpTrapDebug.check(40))
         DebugOutput.log(snmpTrapDebug, 40,
                                 "in initTrapRuleVectors");

      try{
         myConnection = DatabaseManager.getDefaultDatabase()
            .getConnection("compaq.protocol.snmp.trap.components" +
                           ".TrapRuleHandler.67");
         stmt = myConnection.createStatement();
         // Prepare query return data
         rs = stmt.executeQuery( "SELECT typeIdStr, rxHandler From noticeType");
         String trapId;
         String handler;
         while( rs.next() )
         {
            // A null typeIdStr throws here, which ends loading of any rows that follow, since the
            // catch wraps the whole loop.
            trapId = rs.getString( "typeIdStr" ).trim();
            handler = rs.getString( "rxHandler" );
            if( handler != null )
               handler = handler.trim();
            // Rows whose handler is null or blank after trimming are not cached, so getRuleHandler
            // returns null for them.
            if( handler != null && !handler.equals( "" ) )
            {
               trapRuleTypeIdVec.add( trapId );
               trapRuleHandlerVec.add( handler );
            }
         }
      }
      catch (Exception e){
         e.printStackTrace();
      }
      finally{
         closeConnection(myConnection,stmt,rs);
      }
   }

   /**
    * Retrieve the class name for a given trap ID.
    * @param    trapId   The trap ID
    * @return   The class name or null if the trapId is not found
    */
   public static String getRuleHandler( String trapId )
   {
      String sReturn = null;
      String typeId = null;

      // The loop is bounded by the handler list and reads the type-id list at the same index,
      // which relies on both lists having the same size.
      for(int i = 0; i < trapRuleHandlerVec.size(); i++)
      {
         typeId = (String) trapRuleTypeIdVec.elementAt(i);
         if (typeId != null && typeId.equals(trapId)) {
            sReturn = (String) trapRuleHandlerVec.elementAt(i);
            break;
         }
      }
      return( sReturn );
   }

   /** Loads the rule handler java class and calls it's filterTrap funtion
    *  that each loaded java class extends.
    *  Can be called twice for each trap (i.e., before processing to see
    *  if the trap should be forwarded and otherwise processed, and then
    *  after processing if the trap should be logged).
    *
    *  @param bPreProcess is true if this function has been called before
    *             the MX Server has processed the trap in any way.
    *  @param trap - the trap information from the trap
    *  @param dbData - the database information about the trap
    *  @param severityId - the trap severity
    *  @param bService - true if trap has already been processed
    *           by a serviceEvent (cpqService2Information)
    *  @param trapProc - the TrapProcessor class that invoked this function
    *  @return TRAP_NOT_HANDLED, TRAP_HANDLED_AND_LOGGED or
    *          TRAP_HANDLED_NOT_LOGGED.
    */
    public static int callRuleHandler(boolean bPreProcess,
                                              TrapInfo trap,
                                              TrapProcessor.TrapDbData dbData,
                                              AlertSeverity severityId,
                                              boolean bService,
                                              TrapProcessor trapProc,
                                              TrapForwarding trapForwarding)
    {

      int retval = TRAP_NOT_HANDLED;
      String handlerName = null;

      // The cache is loaded lazily on first use and only while it is empty; if the table yields no
      // rows with a handler, the query runs again on every call.
      if( trapRuleHandlerVec.size() == 0 )
      {
        initTrapRuleVectors();
      }

      String trapName = dbData.getTrapName();

      //serviceInformation situation
      if ((!bPreProcess
             && (trapName.equalsIgnoreCase("cpqServiceInformation")
                 || trapName.equalsIgnoreCase("cpqService2Information")))
             || (bPreProcess
              && !trapName.equalsIgnoreCase("cpqServiceInformation")
              && !trapName.equalsIgnoreCase("cpqService2Information")))
          return retval;

      try
      {
         // Any failure here, including a missing alert type, leaves handlerName null and the
         // method returns TRAP_NOT_HANDLED.
         AlertTypeObject ato = AlertController.getDefaultController().getAlertType("Trap." + trapName);
         handlerName = ato.getRxRuleHandlerClassName();
      }
      catch(Throwable e)
      {
         DebugOutput.log(snmpTrapDebug, 5,
                 "TrapRuleHandler.callRuleHandler - exception retrieving alert type: " + e);
      }

      if(handlerName != null && handlerName.length() > 0)
      {
         try
         {
            // A new handler instance is created for every trap; the class needs a public
            // no-argument constructor and must extend GenericTrapRuleHandler, or the cast fails
            // into the catch below.
            Class c = Class.forName(handlerName);
            GenericTrapRuleHandler handler = (GenericTrapRuleHandler)c.newInstance();

            if(handler != null)
            {
               retval = handler.filterTrap(trap, severityId, bService, trapProc, dbData, trapForwarding);
            }
         }
         catch (Exception e)
         {
            // This message appears for every exception, including a failure inside filterTrap, not
            // only a missing class.
            DebugOutput.log(snmpTrapDebug, 5,
               "No class def found for " + handlerName + " in TrapRuleHandler");
            snmpTrapDebug.panic(e);
         }
      }
      return( retval );
   }


    /**
    * Connection cleanup
    */
    public static void closeConnection(Connection myConnection, Statement stmt, ResultSet rSet)
    {
       // Result set and statement share one try, so if closing the result set throws, the
       // statement is not closed; the connection is still released in the separate block below.
       try
       {
          if( rSet != null )
          {
             rSet.close();
             rSet = null;
          }
          if( stmt != null )
          {
             stmt.close();
             stmt = null;
          }
       }
       catch( SQLException sqle )
       {
          DebugOutput.log( snmpTrapDebug,
                 5,
                 "TrapRuleHandler.Close connection error " + sqle );
       }
       try
       {
          DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
       }
       catch( SQLException sqle )
       {
          sqle.printStackTrace();
       }
    }
}
