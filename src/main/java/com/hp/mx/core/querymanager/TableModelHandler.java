/*
 * Keeps a WbemTableModel in step with the rows of a query. preProcess resets processDone and may
 * rebuild the shared associated_device_data table. It then opens a table update. getQueryStatement
 * supplies the SQL from the current FilterBuilder, processData passes each row to the table by its
 * integer key, and endProcess closes the update and sets processDone. TableModelBuilder creates
 * the handler and swaps its filter through setFilterBuilder when a view is refreshed.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.querymanager.datamodel.ServerQueryViewHandler;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * TableModelHandler
 */
public class TableModelHandler
                implements ServerQueryViewHandler
{

    public static DebugSubsystem viewDebug = new DebugSubsystem(
                TableModelHandler.class,//class level control
                "for details on the queries that are created ");//debug parm

	protected WbemTableModel table = null;
	protected FilterBuilder filter = null;
	protected UserSession session = null;
	/**
	 * False from the start of preProcess until endProcess finishes, so isProcessDone tells whether
	 * the latest pass has completed.
	 */
	protected boolean processDone = false;
	/**
	 * Changed only through setRefreshSession; preProcess passes its negation to table.startUpdate.
	 */
	protected boolean refreshSession = false;
	protected int startColumn = 3; // Consider Deleted Columns


  /** insert query for associated device data
    */
  private static String insertQuery = "insert into associated_device_data"
	   + " (deviceKey,"
	   + " associatedDeviceKey,"
	   + " associatedDeviceName,"
	   + " associatedDeviceStatus,"
	   + " associatedDeviceType,"
	   + " AssociationTypeNumber)"
	   + " select"
	   + " deviceKey,"
	   + " associatedDeviceKey,"
	   + " associatedDeviceName,"
	   + " associatedDeviceStatus,"
	   + " associatedDeviceType,"
           + " AssociationTypeNumber"
	   + " from view_deviceAssociations";
  /** When set, the associated device data is rebuilt on the next preProcess.
    */
  private static boolean needToReRunAssociationQuery = true;

	public TableModelHandler(WbemTableModel table, FilterBuilder filter,
					UserSession session) {
		this.table = table;
		this.filter = filter;
		this.session = session;
	}

	public boolean isProcessDone() {
		return processDone;
	}
        /** Forces the associated device data to be rebuilt on the next preProcess.
          */
        public static void notifyViewTopoHasChanged()
        {
          // The flag is static, so this marks the rebuild for every handler, and the next
          // preProcess in any instance carries it out.
          needToReRunAssociationQuery = true;
        }
	public boolean isRefreshSession() {
		return refreshSession;
	}

	public void setRefreshSession(boolean val) {
		refreshSession = val;
	}

	public void setFilterBuilder(FilterBuilder filter) {
          DebugOutput.log( TableModelHandler.viewDebug, 15,
                        "TMHandler.Set filterBuilder to " + filter);
		this.filter = filter;
	}

	public WbemTableModel getTableModel() {
		return table;
	}

        /** Override from base class
          */
        public void preProcess()
        {	
           processDone = false;
           if (TableModelHandler.viewDebug.check(15))
             DebugOutput.log(viewDebug, 15,
              "TMHandler.enter preProcess Session " + session);
          Connection c = null;
          Statement  s = null;

          // Truncate before inserting because insertQuery copies every row of
          // view_deviceAssociations, so without it the same rows would be added again on each
          // rebuild.
          if (needToReRunAssociationQuery)
          {
            try {
              c = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.view.TabelModelHandler:112");
              s = c.createStatement();
              s.executeUpdate("truncate table associated_device_data");
              s.close();
              // Nulled after each close so the finally block does not close the same statement a
              // second time.
              s = null;
              s = c.createStatement();
              s.executeUpdate (insertQuery);
              s.close();
              s = null;
              if (TableModelHandler.viewDebug.check(15))
                DebugOutput.log(TableModelHandler.viewDebug, 15, "Executed preprocess query "+insertQuery);
            } catch (SQLException sqle) {
            if (TableModelHandler.viewDebug.check(15))
              DebugOutput.log(TableModelHandler.viewDebug,15,
                "Got an exception while preprocessing for associated device information : "+sqle);
            } finally {
            // s is still non-null here only if an exception came between creating and closing a
            // statement. SQLExceptions from close and release are swallowed, so cleanup never
            // throws out of preProcess.
            if (s !=null) try {s.close();} catch (SQLException myException) {}
            if (c !=null) try {DatabaseManager.getDefaultDatabase().releaseConnection(c);} catch (SQLException myException) {}
            }//finally
              // Cleared after the attempt whether or not the SQL succeeded, so another rebuild
              // happens only after notifyViewTopoHasChanged sets the flag again.
              needToReRunAssociationQuery = false;
          }

          // Passes true on a normal pass and false once setRefreshSession(true) has been called.
          table.startUpdate(!refreshSession);
	  if (TableModelHandler.viewDebug.check(15))
            DebugOutput.log( viewDebug,15,
               "TMHandler.exit preProcess Session "  +   session);
        }

	public String getQueryStatement() {
		// Stays empty when no filter is set. session is null when TableModelBuilder built this
		// handler with its auth filter turned off, and it is passed to getFullQuery32 as it is.
		String retStr = "";
		if (filter != null)
			retStr = filter.getFullQuery32(true, session);
		
                if (TableModelHandler.viewDebug.check(10))
                {
		DebugOutput.log( TableModelHandler.viewDebug,10, "TMHandler.GetQuery device / event Query is "
			+ retStr);		
		DebugOutput.log( TableModelHandler.viewDebug,15, "TMHandler.GetQuery Session "  +   session);
                }
		return retStr;
	}

	/**
	 * @param update
	 *            row values; the first element is the integer row key
	 */
	public void processData(Vector update) {
           System.currentTimeMillis();
           // The first element must be an Integer key. For example, update [42, "srv1", 3] becomes
           // updateTableModel(42, [42, "srv1", 3]), with all elements copied into a new Vector. A
           // row whose key is not an Integer is dropped and only logged.
           Object keyVal = update.elementAt(0);
           if ( keyVal instanceof Integer )
           {
               int key = ((Integer) keyVal).intValue();
               Vector rowData = new java.util.Vector(update.size());
               rowData.addElement(keyVal);
               for (int i=1;i< update.size();i++)
                   rowData.addElement(update.elementAt(i));
               table.updateTableModel(key, rowData);
           }
           else
               if ( viewDebug.check( 15))
                   DebugOutput.log( viewDebug, 5,
                      "TMHandler.processData: Invalid row data. Session "+ session);
        }// processData
	
	
	public void endProcess(int operationalStatus)
        {
	  // Runs notifyTableChanges, then findDeleted, then updateComplete on the table. processDone
	  // is set last, so isProcessDone turns true only after the table has finished its update.
	  table.notifyTableChanges();
          table.findDeleted();
	  table.updateComplete();
          processDone = true;
	 if (TableModelHandler.viewDebug.check(15))
             DebugOutput.log( viewDebug, 15,
                    "TMHandler.ProcessCompleted Session "  +   session);
        }

	



}
