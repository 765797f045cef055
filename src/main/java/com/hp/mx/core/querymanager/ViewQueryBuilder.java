/*
 * Runs a view's SQL query on a worker thread, turns each result row into a Vector of Java values
 * chosen by column SQL type, and feeds the rows to a ServerQueryViewHandler between its preProcess
 * and endProcess calls. start marks a build in progress and hands the builder to Runnable2; run
 * reads every row into a list, releases the connection, then passes the rows to the handler,
 * keeping one row per device key for merged views. When a run ends with a positive refresh
 * interval and no abort, the builder registers with IntervalTimer, and timerTriggered or
 * refreshView start the next run. The abort and processInprogress flags are shared between caller
 * threads and the worker, and a static lock serializes preProcess and query execution across all
 * builders.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.datamodel.ServerQueryViewHandler;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.IntervalTimer;
import com.hp.mx.utilities.MxCMS;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ViewQueryBuilder implements Runnable, TimerListener
{
  public static DebugSubsystem viewDebug = new DebugSubsystem( ViewQueryBuilder.class, "for details on the queries that are created ");

    // ************************
    // Class Variables

  public static final int PROCESS_ARBORTED = 1000;
  /**
   * Status codes: PROCESS_ARBORTED is stored by abort and INVALID_QUERY by run on an empty query;
   * either is then handed to the handler's endProcess.
   */
  public static final int INVALID_QUERY = 1001;

    // ************************
    // Instance Variables

  private int viewId = 0;
  private ServerQueryViewHandler processHandler = null;
  /**
   * Set only by abort and never cleared, so an aborted builder stops reading rows, does not re-arm
   * its timer, and ignores refreshView and timer triggers.
   */
  private boolean abort = false;
  /**
   * True from start until run finishes (or abort gives up waiting); refreshView and timerTriggered
   * refuse to start while it is set.
   */
  private boolean  processInprogress = false;
  /**
   * Starts at 0 and is changed only by abort or an empty query; the value is kept across later
   * runs.
   */
  private int  operationStatus = 0;
  /**
   * Only compared with zero: a positive value re-arms the refresh timer after each completed run.
   */
  private int refreshInterval = 0;
  private MxQueryController queryController = null;
    
    /**
     * Shared lock so that preprocessing and execution of view queries
     * are not performed concurrently.
     */
  private static Integer associatedDeviceDataTableLock = new Integer(0);

  /**
   * Creates a builder that feeds the results of the view query to the given handler.
   */
  public ViewQueryBuilder(ServerQueryViewHandler dataHandler, int viewId, ViewContext vc)
  {
      this.viewId = viewId;
      processHandler = dataHandler;
      try{
          // On failure the field stays null and only a debug message is written.
          this.queryController = MxQueryController.getDefaultController();
      }
      catch (MxObjectPersistenceException e){
          if (viewDebug.check(10))
            DebugOutput.log(viewDebug, 5, "VQBuilder - error retrieving query controller - " + e);
      }
  }
    
  /**
   * The timer listener is removed before aborting so no refresh can start during shutdown;
   * clearing processHandler makes later start calls only log, while a run already under way keeps
   * its own handler reference.
   */
  public void stop()
  {
      if (DebugOutput.debugEnabled)
          DebugOutput.log( viewDebug, 10, "VQBuilder. Current view "+viewId+" is closed");
   
      try
      {
          IntervalTimer.removeTimerListener( this );
          if (processInprogress) 
              abort();     
          this.processHandler = null;
      }
      catch (Exception e)
      {
           viewDebug.error("\nVQBuilder.stop:" + e);
           viewDebug.exception(e);
      }
  }
    
  /**
   * processInprogress is set before the builder is handed to Runnable2.runThis, so callers
   * checking IsBuildInProgress see the build at once, even before run begins.
   */
  public synchronized void start()
  {
      if( processHandler != null)
      {
          if (DebugOutput.debugEnabled)
              DebugOutput.log( viewDebug, 10, "\tVQBuilder: Start new view builder thread for View "+viewId + " id "+ this);
          processInprogress = true;
          Runnable2.runThis( this);
      }
      else
      {
    if (DebugOutput.debugEnabled)
              DebugOutput.log( viewDebug, 10, "VQBuilder: id " + this + ". Start Invalid view handler");
      }
  }
    
  /**
   * The abort flag is checked by run only between rows, so this waits for the worker instead of
   * interrupting it.
   */
  public void abort()
  {
      if (DebugOutput.debugEnabled)
    DebugOutput.log( viewDebug, 10, "VQBuilder. Current view " + viewId + " is aborted");
        
      operationStatus = PROCESS_ARBORTED;
        
      abort = true;

      // Polls every 500 ms at most 10 times, about five seconds; e.g. if run ends after 1.2 s, the
      // third check sees processInprogress false and the loop exits. After the limit the flag is
      // forced false anyway.
      for(int i=0;i<10 && processInprogress;i++)
      {
          try {
              Thread.sleep(500);
          }
          catch (Exception ex){}
      }
      processInprogress = false;
  }
    
  public boolean IsBuildInProgress()
  {
      return processInprogress;
  }
    
  /**
   * The new interval only matters when the next run ends and decides whether to re-arm the timer.
   */
  public void setRefreshInterval(int interval)
  {
    this.setInterval(interval);
  }
    
  public int getRefreshInterval()
  {
    return this.getInterval();
  }
    
  public ServerQueryViewHandler getViewHandler()
  {
      return processHandler;
  }
    
  public void run()
  {

  long stTime = System.currentTimeMillis();
  Statement s = null;
  ResultSet rs = null;
  int readRecords = 0;
  Connection c = null;
  if (DebugOutput.debugEnabled)
    DebugOutput.log(viewDebug, 10, "VQBuilder: " + this + " . Start     \t" + stTime);
  WbemTableModel tableModel;
  // A local copy is used so that stop clearing the field does not affect a run already in
  // progress.
  ServerQueryViewHandler handler = this.processHandler;
    // The static lock makes preProcess of this builder exclusive with preProcess and query
    // execution of every other builder.
    synchronized (associatedDeviceDataTableLock) {
        handler.preProcess();
    }
  List allNewRows = new ArrayList();
  if (viewDebug.check(10))
    DebugOutput.log(viewDebug, 10, "VQBuilder: id " + this + ". before GetQuery  \t" + (System.currentTimeMillis() - stTime));
  String query = handler.getQueryStatement();
  // An empty query ends the run with INVALID_QUERY through endProcess without touching the
  // database or re-arming the refresh timer.
  if (query.length() == 0) {
      this.operationStatus = INVALID_QUERY;
      handler.endProcess(this.operationStatus);
      this.processInprogress = false;
      if (DebugOutput.debugEnabled)
    DebugOutput.log(viewDebug, 5, "VQBuilder. id " + this + ". *** Error Empty query statement ***");
      return;
  }

  if (viewDebug.check(15))
    DebugOutput.log(viewDebug, 15, "VQBuilder: Have Query " + (System.currentTimeMillis() - stTime) + " Query= " + query);

  try {
         c = DatabaseManager.getDefaultDatabase().getConnection(
             "OperationalGroup.view.ViewQueryBuilder:119");
         s = c.createStatement();
    
  if (viewDebug.check(10))
    DebugOutput.log(viewDebug, 10, "VQBuilder: id " + this + ". GotConnect\t" + (System.currentTimeMillis() - stTime));
    
    // Only execution is held under the shared lock; reading the rows below happens outside it.
    synchronized (associatedDeviceDataTableLock) {
        rs = queryController.runQueryWithResults( s, query);
    }
         if (viewDebug.check(10))
            DebugOutput.log(viewDebug, 10, "VQBuilder: id " + this + ". Execution \t" + (System.currentTimeMillis() - stTime));
 
         // convert each column according to its SQL type
         int[] colTypes = getColumnTypes(rs);
         Object value;
         String tmpS;
         int orSz;
         int trSz, pos;
         // Abort is checked once per row, after rs.next(); rows already collected are still
         // delivered to the handler in the finally block.
         while (rs.next() && !abort) {
            
           readRecords++;
           Vector newRow = new Vector(colTypes.length);

           for (pos = 1; pos <= colTypes.length; pos++) {
             value = null;

             // trim all string objects and pass them into the model
             switch (colTypes[pos - 1]) {
             case Types.NVARCHAR:
             case Types.CHAR:
             case Types.VARCHAR:
               // Strings are trimmed, and a copy is made only when trimming actually removed
               // characters.
               tmpS = rs.getString(pos);
               if (tmpS != null) {
                 orSz = tmpS.length();
                 value = tmpS.trim();
                 trSz = ((String) value).length();
                 if (trSz < orSz) {
                   value = new String((String) value);
                 }
               } else {
                 value = "";
               }
               break;
             case Types.TINYINT:
             case Types.NUMERIC:
             case Types.INTEGER:
             case Types.SMALLINT:
                 // On Oracle, if getInt throws, the same column is re-read with getLong, so the
                 // cell holds a Long instead of an Integer.
                 if (MxCMS.isOracle()) {
                     try {
                         value = new Integer(rs.getInt(pos));
                     } catch (SQLException sqle) {
                         value = new Long(rs.getLong(pos));
                     }
                 } else {
                     value = new Integer(rs.getInt(pos));
                 }
                 
                 break;
             case Types.BIGINT:
               value = new Long(rs.getLong(pos));
               break;
             case Types.BINARY:
                   value = rs.getBytes(pos);
                   break;
             case Types.TIME:
               // TIME values become Timestamps with the same millisecond value, so the model sees
               // Timestamp for both time types.
               Time tmpTime = rs.getTime(pos);
               value = tmpTime != null ? new Timestamp(tmpTime.getTime()) : null;
               break;
             case Types.TIMESTAMP:
               String tmpTimeStr = rs.getString(pos);
               // Timestamp columns are read as text and parsed with Timestamp.valueOf, so
               // the driver must return the yyyy-mm-dd hh:mm:ss[.f...] form or the parse throws
               // and the read loop ends.
               value = tmpTimeStr != null ? Timestamp.valueOf(tmpTimeStr) : null;
               break;
             case Types.CLOB:
               Clob cl = rs.getClob(pos);
               if (cl != null) {
                 // The whole CLOB is read from position 1 with its length cast to int, then
                 // trimmed.
                 value = cl.getSubString(1, (int) cl.length()).trim();
                 if (value == null) {
                   value = new String();
                 }
               } else {
                 value = "";
               }
               break;
             default:
               // If this triggers, we need to add another case to
               // this
               // switch
               value = rs.getString(pos);
               // Unmapped types are kept as text and this warning is logged for every row that
               // contains them.
               viewDebug.warning("NO MAPPING for sql data type " + colTypes[pos - 1] + " At " + pos);
               break;
             }
            // wasNull refers to the column just read, so any SQL NULL ends up as null regardless
            // of the default the branch above chose, such as an empty string.
            if (rs.wasNull()) 
             {
               value = null;
             }

            newRow.addElement(value);

            if (viewDebug.check(35))
              DebugOutput.log(viewDebug, 35, "IN VIEWQUERYBUILDER, column " + pos + " is " + value);
          }

          // Rows are collected first and handed to the handler after the connection is released
          allNewRows.add(newRow);
         
        }

  } catch (SQLException sqle) {
     // The failing query text is logged with the exception; rows read before the failure are still
     // passed on by the finally block.
     viewDebug.panic("ViewQueryBuilder: SQL Exception in Table Model Build" + sqle);
     viewDebug.panic(query);
     viewDebug.exception(sqle);
  } catch (Exception exc) {
     viewDebug.error("ViewQueryBuilder: Exception in Table Model Build" + exc);
     viewDebug.exception(exc);
  } finally 
    {
        // All remaining work sits in finally, so endProcess runs and processInprogress is cleared
        // even after a query or conversion exception.
        if (viewDebug.check(10))
          DebugOutput.log(viewDebug, 15, "ViewQueryBuilder. id "+this+". Processed \t" + readRecords + " records");     
        if (viewDebug.check(10))
          DebugOutput.log(viewDebug, 10, "ViewQueryBuilder: id "+this+". Processed \t"+(System.currentTimeMillis()-stTime));
    
        try {
          // Result set is closed before its statement; a failure here is logged and the connection
          // is still released below.
          if (rs!=null) rs.close();
          if (s!=null) s.close();
        }
        catch (SQLException sql){
           if (viewDebug.check(5))
              DebugOutput.log(viewDebug, 5, "VQBuilder.run - SQL error - " + sql);
        }
        try
        {
        	// The connection is given back before any rows reach the handler, so slow handler work
        	// does not hold it.
        	DatabaseManager.getDefaultDatabase().releaseConnection(c);
        }
        catch (SQLException sql){
          if (viewDebug.check(5))
            DebugOutput.log(viewDebug, 5, "VQBuilder.run - SQL error - " + sql);
        }

  String szQueryType = "";
  tableModel = null;
  int iDevKeyCol = -1;

  List devKeyList = new ArrayList();
  boolean bIsMergedView = false;

  // Only TableModelHandler handlers provide a model; for other handlers merging is off and every
  // row is delivered.
  if (handler instanceof TableModelHandler){
    tableModel = ((TableModelHandler)handler).getTableModel();
    tableModel.reload();
    iDevKeyCol = tableModel.getDeviceKeyCol();
    szQueryType = tableModel.getViewType();

    // Only the view types ClusterEventViews and DeviceEventsViews are treated as merged views.
    if (szQueryType != null)
      bIsMergedView = (szQueryType.equals("ClusterEventViews") || szQueryType.equals("DeviceEventsViews")) ;

    
  }

  // merged views pass on only the first row for each device key
  Iterator iter = allNewRows.iterator();
  // For merged views the device-key column must hold an Integer. Rows with keys 7, 7, 9 deliver
  // the first and third rows; devKeyList is searched linearly, so cost grows with the square of
  // the distinct keys.
  int iCurrDevKey = 0;
  Vector newRow;
  while (iter.hasNext()) {
      newRow = (Vector)iter.next();
      if (bIsMergedView) {
        iCurrDevKey = ((Integer)newRow.get(iDevKeyCol)).intValue();
        if (devKeyList.contains(new Integer(iCurrDevKey)) == false) {
          handler.processData(newRow);
          devKeyList.add(new Integer(iCurrDevKey));
        }
      }
      else
        handler.processData(newRow);
    }
  // Drops the reference to the collected rows once they are delivered, so they can be freed.
  allNewRows=null;
    
    // endProcess comes before clearing processInprogress, so abort's polling and refresh checks
    // only see the build as finished after the handler has been told.
    handler.endProcess(this.operationStatus);
    this.processInprogress = false;
	
    if (viewDebug.check(10))
      DebugOutput.log(viewDebug, 10, "VQBuilder. id "+this+". End       \t"+(System.currentTimeMillis()-stTime));

    if ((refreshInterval > 0) && (!abort)) {
      this.refreshTimerStart();
    }
    }

  }

    /**
     * Reads column labels through 1-based JDBC indexes into a 0-based array; returns null if the
     * metadata cannot be read.
     */
    String[] getColumns(ResultSet resultSet) {
	String[] columnNames = null;
	try {
	    ResultSetMetaData metaData = resultSet.getMetaData();
	    int columnCount = metaData.getColumnCount();

	    columnNames = new String[columnCount];

	    int column;

	    for (column = 0; column < columnCount; column++) {
		columnNames[column] = metaData.getColumnLabel(column + 1);
	    }
	} catch (SQLException sqle) {
	    columnNames = null;
	}

	return columnNames;
    }


    /**
     * Same loop as getColumns but returns java.sql.Types codes, which run uses to pick each cell's
     * conversion; null on a metadata error.
     */
    int[] getColumnTypes(ResultSet resultSet) {
	int[] columnTypes = null;

	try {
	    ResultSetMetaData metaData = resultSet.getMetaData();
	    int columnCount = metaData.getColumnCount();

	    columnTypes = new int[columnCount];

	    int column;

	    for (column = 0; column < columnCount; column++) {
	    	columnTypes[column] = metaData.getColumnType(column + 1);
	    }
	} catch (SQLException sqle) {
	    columnTypes = null;
	}

	return columnTypes;
    }


  /**
   * Registering with IntervalTimer makes timerTriggered fire later; if abort was set meanwhile,
   * the builder shuts itself down instead.
   */
  public void refreshTimerStart() 
  {
      if (!abort)
      {
          if (DebugOutput.debugEnabled)
              DebugOutput.log(viewDebug, 20, "VQBuilder: start ViewFreshTimer on view " + viewId + " id "+this);
          IntervalTimer.addTimerListener( this );
      }
      else
         this.stop();
          
  }
    
  public void refreshTimerStop() 
  {
      if (DebugOutput.debugEnabled)
              DebugOutput.log(viewDebug, 20, "VQBuilder: stop ViewFreshTimer on view " + viewId);

      IntervalTimer.removeTimerListener( this );
  }
   
    //=============Interval===========
  public int getInterval()
  {
      return this.refreshInterval;
  }
    
  public void setInterval(int interval)
  {
      this.refreshInterval = interval;
  }
    
  /**
   * The listener is removed first so each registration causes at most one refresh; if a build is
   * still running nothing starts here, and that build re-arms the timer when it ends.
   */
  public void timerTriggered( TimerEvent e )
  {
    this.refreshTimerStop();
        
    if (!abort)
    {
        if (!processInprogress)
        {
            refreshTimerStop();
            // The handler is assumed to be a TableModelHandler; setRefreshSession(true) marks the
            // coming run as a refresh before start launches it.
            TableModelHandler handler = (TableModelHandler)this.processHandler;
            handler.setRefreshSession(true);
                
            if (DebugOutput.debugEnabled)
              DebugOutput.log(viewDebug, 15, "VQBuilder: Timer starts refresh session.");
                
            this.start();
        }        
      
    }
    else
      this.stop();
  }
    
/**
 * This forces the ViewQueryBuilder to refresh the view data
 * 
 * The refreshView method is used when a view update is desired.
 * 
 * @see #refreshTimerStop
 * @see #refreshTimerStart
 * @see #processInprogress
 * 
 */
  public synchronized void refreshView( )
  {
      
    // Synchronized like start, so a second concurrent caller waits and then finds
    // processInprogress already set by the first call's start.
    if ((!processInprogress) && (!abort))
    {
      this.refreshTimerStop();
      TableModelHandler handler = (TableModelHandler)this.processHandler;
      handler.setRefreshSession(true);
      if (DebugOutput.debugEnabled)
        DebugOutput.log(viewDebug, 15, "VQBuilder: Update starts refresh session.");
      this.start();
    }
  }
    
//========================
} // End of ViewQueryBuilder class
