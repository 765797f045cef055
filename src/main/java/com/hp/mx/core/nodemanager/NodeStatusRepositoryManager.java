package com.hp.mx.core.nodemanager;

import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.repository.MxUndefinedObjectException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

/** 
 * This class reads and writes the statuses associated with a given node. The
 * statuses are keyed by the various DeviceStatusSource objects.
 * 
 * @see DeviceStatusSource, NodeStatus
 */

public class NodeStatusRepositoryManager {
	
	/**
	 * Shared by every method here; the numeric arguments passed to check() are compared against
	 * this subsystem's configured level before any message string is built.
	 */
	private final static DebugSubsystem myDebugLevel = new DebugSubsystem(
			NodeStatusRepositoryManager.class);

	/**
	 * Protected, so instances can only be made in this package or by subclasses; the read and
	 * device-wide delete methods are static and need no instance.
	 */
	protected NodeStatusRepositoryManager() {
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// String.valueOf turns a null argument into the four letters null, so a null value is
		// stored as the text 'null' rather than SQL NULL. Each quote is doubled, so a value a'b
		// becomes a''b inside the literal.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns the name as an SQL identifier, quoted by the driver when it is not a simple one.
	 */
	private static String quoteIdentifier(Statement stmt, String name) throws SQLException {
		// With alwaysQuote false the driver returns a simple identifier unchanged and wraps any
		// other name in double quotes. A null name becomes the identifier null.
		return stmt.enquoteIdentifier(String.valueOf(name), false);
	}
	
	/**
	 * Reads the single stored value for one device and one source. The returned NodeStatus holds a
	 * map with exactly that one source as key.
	 */
	protected static NodeStatus getDeviceStatusValue(Integer deviceId, DeviceStatusSource src) throws MxDBOperationFailedException, MxUndefinedObjectException {
		Connection con = null;
        ResultSet rSet = null;
        Statement s = null;

        NodeStatus nodeStatus = null;
        try {	
            // Make sure to check the logging level first - we want to avoid
            // logging object dumps unless we are logging at that level.
            if ( myDebugLevel.check(10)) {
            	DebugOutput.log(myDebugLevel,
                        10,
                        "NodeStatusRepository.getDeviceStatus(" + deviceId + ")");
            }

            // Get a connection from the database manager
            con = DatabaseManager.getDefaultDatabase().getConnection("NodeStatusRepositoryManager.getDeviceStatusValue()");
            s = con.createStatement();

            // Both keys are numbers built straight into the text, so no quoting is needed for
            // them.
            rSet = s.executeQuery("select StatusValue from deviceStatusValue "
                    +" where DeviceKey = " + deviceId
                    + " and  StatusSourceId = " + src.getStatusSourceId());

            // No row means nothing was ever stored for this pair. The exception is not an
            // SQLException, so it skips the catch below and reaches the caller unwrapped; the
            // finally block still releases the connection.
            if (!rSet.next()) {
                MxUndefinedObjectException e = new MxUndefinedObjectException("DeviceKey="
                        + deviceId 
                        + " statusSource=" + src.getStatusSourceId());
                throw e;
            }

            // We've got the full row - create the NodeStatus object from this
            nodeStatus = new NodeStatus(deviceId.intValue());
            
            
            /*
             * This is only from a single source and it was passed in.
             */
            HashMap theHashOfStatuses = new HashMap();
            
            // Only the first row is read. Any further rows for the same pair are ignored.
            theHashOfStatuses.put(src, DeviceStatusType.getStatusTypeByVal(rSet.getInt(1)));
            		
            nodeStatus.setStatusValues(theHashOfStatuses);

            // Close the result set now
            rSet.close();
            // Setting this to null stops the finally block from closing the result set a second
            // time.
            rSet = null;

        } catch (SQLException ex) {
            // log the error and then rethrow the exception
            if (myDebugLevel.check(1))
            {
            	DebugOutput.log(myDebugLevel,
                        1,
                        "Load NodeStatus: query exception " + ex);
            }

            // Every driver failure, including one while connecting, reaches callers as this
            // wrapped exception, never as an SQLException.
            MxDBOperationFailedException e = new MxDBOperationFailedException(
                    5, ex);
            throw e;
        } finally {
            // Clean up the result set and statement objects
        	 try {
                 // The cleanup errors are dropped so that a failed close cannot hide the exception
                 // already on its way out.
                 if (rSet != null) { 
                	 rSet.close(); }
                 if (s != null) { 
                	 s.close(); }
             } catch (Exception e) {
             }
        	  // Release the connection
             try {
                 // con stays null if getConnection failed, and then there is nothing to release.
                 if (con != null)
                 {
                	DatabaseManager.getDefaultDatabase().releaseConnection(con); 
                 }
             }
             catch (Exception e) {
             }
        }
        return nodeStatus;
	}
	
	
	
	/**
	 * This method retrieves all of the status values (from all sources) associated with
	 * a given device key.
	 */
	protected static NodeStatus getAllDeviceStatusValues(int deviceId) throws MxDBOperationFailedException, MxUndefinedObjectException {
		Connection con = null;
        ResultSet rSet = null;
        Statement s = null;

        NodeStatus nodeStatus = null;

        boolean foundOne = false;
        try {
            // Make sure to check the logging level first - we want to avoid
            // logging object dumps unless we are logging at that level.
            if ( myDebugLevel.check(10)) {
            	DebugOutput.log(myDebugLevel,
                        10,
                        "NodeStatusRepository.getAllDeviceStatusValues(" + deviceId + ")");
            }

            // Get a connection from the database manager
            con = DatabaseManager.getDefaultDatabase().getConnection("NodeStatusRepositoryManager.getAllDeviceStatusValues()");
            s = con.createStatement();

            rSet = s.executeQuery("select StatusSourceId, StatusValue from deviceStatusValue "
                    +" where DeviceKey = " + deviceId);

            // Create the NodeStatus object to hold the rows
            nodeStatus = new NodeStatus();
            nodeStatus.setDeviceKey(deviceId);
            
            HashMap theMapOfStatuses = new HashMap();
            
            while(rSet.next())
            {            	
            	// Source ids are resolved through the source manager, so a row whose id has no
            	// registered source cannot be mapped to a key.
            	DeviceStatusSource curSource = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSourceById(rSet.getInt(1));
            	
            	// Such rows are logged and skipped rather than failing the whole read.
            	if(curSource != null)
            	{
            		theMapOfStatuses.put(curSource, DeviceStatusType.getStatusTypeByVal(rSet.getInt(2)));
            		foundOne = true;
            	}
            	else
            	{
            		myDebugLevel.error("No status source found for device id {0} ",Integer.valueOf(deviceId));
            	}
            }
            		
            // The exception is thrown both when the device has no rows and when none of its rows
            // had a known source, so callers never get a NodeStatus with an empty map.
            if(!foundOne)
            {
            	MxUndefinedObjectException e = new MxUndefinedObjectException("DeviceKey="
                        + deviceId);
                throw e;
            }
            
            nodeStatus.setStatusValues(theMapOfStatuses);

            // Close the result set now
            rSet.close();
            rSet = null;

        } catch (SQLException ex) {
            // log the error and then rethrow the exception
            if (myDebugLevel.check(1))
            {
            	DebugOutput.log(myDebugLevel,
                        1,
                        "getNodeStatus: query exception " + ex);
            }

            MxDBOperationFailedException e = new MxDBOperationFailedException(
                    5, ex);
            throw e;
        } finally {
            // Clean up the result set and statement objects
        	 try {
                 if (rSet != null) { 
                	 rSet.close(); }
                 if (s != null) { 
                	 s.close(); }
             } catch (Exception e) {
             }
        	  // Release the connection
             try {
                 if (con != null)
                 {
                	DatabaseManager.getDefaultDatabase().releaseConnection(con); 
                 }
             }
             catch (Exception e) {
             }
        }
        return nodeStatus;
    }
	/**
     * Updates the status values of the specified NodeStatus, inserting any
     * that are not stored yet.
     */
    protected void update(NodeStatus nodeStatus) throws MxDBOperationFailedException {
    	Connection con = null;
        Statement s = null;

        try {
            // Make sure to check the logging level first - we want to avoid
            // logging object dumps unless we are logging at that level.
            if ( myDebugLevel.check(20)) {
                DebugOutput.log(myDebugLevel,
                        20,
                        "NodeStatusRepository.update() " + nodeStatus);
            }

            con = DatabaseManager.getDefaultDatabase().getConnection("NodeStatusRepository.update()");


            HashMap statList = nodeStatus.getStatusValues();
		
		
            // for  each status in the hashmap (has to be a better way to do 
            // this than by key/get from hashkey)
            Iterator iter  = statList.keySet().iterator();
            // An empty map runs no statements at all.
            while(iter.hasNext()){                	
            	DeviceStatusSource oneSource = (DeviceStatusSource)iter.next();
            	DeviceStatusType oneValue = (DeviceStatusType)statList.get(oneSource);                     
            	int cnt;

            	StringBuffer updateStrBuff = new StringBuffer(250);
            	updateStrBuff.append("update deviceStatusValue set statusValue = ");
            	updateStrBuff.append(oneValue.getStatusValue());
            	updateStrBuff.append(" where deviceKey= ");
            	updateStrBuff.append(nodeStatus.getDeviceKey());
            	updateStrBuff.append(" and  statusSourceId = ");
            	updateStrBuff.append(oneSource.getStatusSourceId());

            	if(myDebugLevel.check(15)){
            		DebugOutput.log(myDebugLevel,
            				15,
            				"DeviceStatusValue.update(con) do the update" 
            				+ updateStrBuff.toString() );
            	}

            	// Execute the statement
            	s = con.createStatement();
            	
            	// A count of zero is taken to mean the row does not exist yet. A count above zero
            	// needs no insert.
            	cnt = s.executeUpdate(updateStrBuff.toString());
            	// The statement is closed and cleared on every pass, so the finally block only
            	// closes one left open by a failure.
            	s.close();
            	s = null;
            	// What's the result?
            	if 	( cnt == 0 ) {
            		// must not have existed.  Go ahead and insert it.
            		updateStrBuff.setLength(0);
            		
            		updateStrBuff.append("insert into deviceStatusValue(deviceKey, StatusSourceId, StatusValue ) VALUES ( "); 
            		updateStrBuff.append(nodeStatus.getDeviceKey());
            		updateStrBuff.append(", ");
            		updateStrBuff.append(oneSource.getStatusSourceId());
            		updateStrBuff.append(",");
            		updateStrBuff.append(oneValue.getStatusValue());
            		updateStrBuff.append(")");
  	            	s = con.createStatement();
            		// If another row for the same pair appears between the update and this insert,
            		// the insert can fail, and the error surfaces as the wrapped exception below.
            		cnt = s.executeUpdate(updateStrBuff.toString());
            		s.close();
            		s = null;
            	}
            }

            
        } catch (SQLException ex) {
            // Log the exception and then rethrow it
            if (myDebugLevel.check(1))
            {
            	DebugOutput.log(myDebugLevel, 
                        1,
                        "NodeStatusRepository.update(): sqlexception " + ex);
            }

            MxDBOperationFailedException e = new MxDBOperationFailedException(
            2, ex);
            throw e;
        } finally {
            // Cleanup the Statement object
            try {
                if (s != null) {
                    s.close();
                }
            } catch (Exception ex) {
            }

            // Release the connection
            try {
            	DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception ex)
            { }
        }
    }

	/**
	 * Inserts one row per source and never updates. A pair that is already stored makes the insert
	 * fail, and rows inserted before that failure are not undone by this method.
	 */
	protected void insert(NodeStatus nodeStatus) throws MxDBOperationFailedException, MxUndefinedObjectException {
		Connection con = null;
		Statement s = null;

		try {
			// Make sure to check the logging level first - we want to avoid
			// logging object dumps unless we are logging at that level.
			if (myDebugLevel.check(20)) {
				DebugOutput.log(myDebugLevel,
						20,
						"NodeStatusRepository.insert() " + nodeStatus);
			}

			con = DatabaseManager.getDefaultDatabase().getConnection(
					"NodeStatusRepository.insert()");

			// A device key of 0 is refused. The check runs after a connection is taken, and the
			// finally block still releases it.
			if (nodeStatus.getDeviceKey() == 0) {
				throw new MxUndefinedObjectException(
						"NodeStatusRepository:missing key value");
			}

			/*
			 * Before we can do the insert, we need to iterate over the status
			 * values in the NodeStatus object.
			 */
			HashMap statList = nodeStatus.getStatusValues();

			// for each status in the hashmap (has to be a better way to do
			// this than by key/get from hashkey)
			Iterator iter = statList.keySet().iterator();
			while (iter.hasNext()) {
				DeviceStatusSource oneSource = (DeviceStatusSource) iter
						.next();
				DeviceStatusType oneValue = (DeviceStatusType) statList
						.get(oneSource);
				StringBuffer insertStrBuf = new StringBuffer(250);
				insertStrBuf
						.append("insert into deviceStatusValue(deviceKey, StatusSourceId, StatusValue ) VALUES ( ");
				insertStrBuf.append(nodeStatus.getDeviceKey());
				insertStrBuf.append(", ");
				insertStrBuf.append(oneSource.getStatusSourceId());
				insertStrBuf.append(",");
				insertStrBuf.append(oneValue.getStatusValue());
				insertStrBuf.append(")");
				s = con.createStatement();

				
				// Go ahead and update the database now
				s.executeUpdate(insertStrBuf.toString());
				s.close();
				s = null;
			}
		} catch (SQLException ex) {
			// Log the exception and then throw a new
			// MxDBOperationFailedException object

			if (myDebugLevel.check(5)) {
				// The message text is shared with the delete paths, so log lines alone do not show
				// which method failed.
				DebugOutput.log(myDebugLevel, 5,
						"NodeStatusRepository.delete(con): exception " + ex);
			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		} finally {
			// Cleanup the Statement object
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception ex) {
			}
			// release this connection to the database
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * This method implements a delete based on the device key.
	 * 
	 * @param deviceId
	 * @throws MxDBOperationFailedException
	 */
	protected static void deleteAllNodeStatus(int deviceId) throws MxDBOperationFailedException {
	    
		Connection con = null;
		Statement s = null;
	
		try {
	        // Make sure to check the logging level first - we want to avoid
	        // logging object dumps unless we are logging at that level.
	        if (myDebugLevel.check(10))
	        {
	            DebugOutput.log(myDebugLevel,
	                    10,
	                    "NodeStatusRepository.deleteAll() " + deviceId);
	        }


	        con = DatabaseManager.getDefaultDatabase().getConnection("NodeStatusRepositoryManager.deleteAllNodeStatus()");
			
	        // Create the statement
	        s = con.createStatement();	

	        // Delete every status value of the device
	        s.execute( "delete from deviceStatusValue " +
	                "where   DeviceKey = " + deviceId);

        } catch (Exception ex) {
            // Log the exception and then throw a new 
            // MxDBOperationFailedException object
	        if (myDebugLevel.check(5))
	        {
	            DebugOutput.log(myDebugLevel, 
	                    5,
	                    "NodeStatusRepository.delete(con): exception " + ex);
	        }

	        MxDBOperationFailedException e = new MxDBOperationFailedException(
	        4, ex);
	        throw e;
        } 
        finally {
	        // Cleanup the Statement object
            try {
                if (s != null) { s.close(); }
            } catch (Exception ex) {}
	        // release this connection to the database
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }
            catch (SQLException sqle)
            {}
        }
    }
	/**
	 * This method implements a delete based on the device key and the status
	 * sources held in the given NodeStatus. Failures are logged, not thrown.
	 * 
	 * @param nodeStatus
	 * @throws MxDBOperationFailedException
	 */
	protected void deleteNodeStatus(NodeStatus nodeStatus) throws MxDBOperationFailedException {
		Connection con = null;
		Statement s = null;

		try
		{
			// Make sure to check the logging level first - we want to avoid
			// logging object dumps unless we are logging at that level.
			if (myDebugLevel.check(20)) {
				DebugOutput.log(myDebugLevel,
						20,
						"NodeStatusRepository.deleteNodeStatus() " + nodeStatus);
			}

			con = DatabaseManager.getDefaultDatabase().getConnection(
					"NodeStatusRepository.delete()");

			// The inner catch converts driver errors first. The outer catch then swallows that
			// converted exception together with any other failure.
			try {
				/*
				 * Iterate over the status values of the passed in NodeStatus
				 * to build up the statements
				 */
				HashMap statList = nodeStatus.getStatusValues();

				// for each status in the hashmap do the delete
				Iterator iter = statList.keySet().iterator();
				// Deleting a pair that is not stored affects zero rows and is not treated as an
				// error.
				while (iter.hasNext()) {
					DeviceStatusSource oneSource = (DeviceStatusSource)iter.next();

					StringBuffer updateStrBuf = new StringBuffer(255);
					updateStrBuf.append("delete from deviceStatusValue where deviceKey = ");
					updateStrBuf.append(nodeStatus.getDeviceKey());
					updateStrBuf.append(" and  statusSourceId = ");
					updateStrBuf.append(oneSource.getStatusSourceId());

					if (myDebugLevel.check(15)) {
						DebugOutput.log(myDebugLevel,
								15,
								"NodeStatusRepositoryValue.delete(con) do the delete "
								);
					}

					// Go ahead and do the delete now
					s = con.createStatement();
					s.executeUpdate(updateStrBuf.toString());
					s.close();
					s = null;
				}

			} catch (SQLException ex) {
				// Log the exception and then throw a new
				// MxDBOperationFailedException object

				if (myDebugLevel.check(10)) {
					DebugOutput.log(myDebugLevel,
							5,
							"NodeStatusRepositoryValue.delete(con): exception "
									+ ex);
				}

				MxDBOperationFailedException e = new MxDBOperationFailedException(
						2, ex);
				throw e;
			}
			
		}
		catch (Exception ex)
		{
			DebugOutput.log(myDebugLevel, 
					5, 
					"NodeStatusRepositoryValue.delete() exception " + ex);
		}
		finally {
			// release this connection to the database
			try { DatabaseManager.getDefaultDatabase().releaseConnection(con); } catch (Exception ex)
			{ }
		}

	}
	
	
	/**
	 * Add a new NodeStatusSource into the database.
	 * 
	 * @param StatusSourceId - The status source id for the source to add.
	 * @param statusSourceName - The name of the source we are adding.
	 * @param StatusInterfaceClass - The name of the class which provides the status evaluation rules.
	 * @throws MxDBOperationFailedException
	 */
	protected void registerDeviceStatusSource(int StatusSourceId, String statusSourceName, String StatusInterfaceClass) throws MxDBOperationFailedException
	{
		Connection myConnection = null;
		Statement stmt = null;
		
		
		try
		{
			//TODO insert attributes for status source priority and weight
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceStatusSource:115");
			stmt = myConnection.createStatement();
			
			// A null name or class is stored as the text 'null' because escapeSql converts it.
			String insertStr =	 "insert into deviceStatusSources (StatusSourceName,  StatusSourceId,  StatusInterfaceClass )" +
					"values( "+
					"'" + escapeSql(statusSourceName) + "'" +
					" ," + StatusSourceId +
					" ,'" + escapeSql(StatusInterfaceClass) + "' )";
			
			myDebugLevel.fine("INSERT STR 1 is " + insertStr);
			
			stmt.executeUpdate(insertStr);
			
			stmt.close();
			stmt = null;
			
		}
		catch(SQLException ex)
		{
			if (myDebugLevel.check(10))
			{
				DebugOutput.log(myDebugLevel,
						5,
						"Node Status Source Insert SQL Exception "
								+ ex);

			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException sqle) {}
			try
			{
				if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			}
			catch (SQLException sqle) {}
		}
	}
	
	
	
	
	// This is for the new status view work
	
	protected void registerDeviceStatusSource(int StatusSourceId, String statusSourceName, String statusRule, String showStatus, String drilldown, String dbvTable, String dbvColumn, String weight, String colPos ) throws MxDBOperationFailedException
	{
		Connection myConnection = null;
		Statement stmt = null;
		
		
		try
		{
			//TODO insert attributes for status source priority and weight
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceStatusSource:115");
			stmt = myConnection.createStatement();
			myDebugLevel.fine("right before executeUpdate");
			String insertStr =	 "insert into deviceStatusSources (StatusSourceName, StatusSourceId, StatusInterfaceClass, ShowStatus, Drilldown, DBVTable, DBVColumn, weight, ColPos  )" +
					"values( "+
					"'" + escapeSql(statusSourceName) + "'" +
					" ," + StatusSourceId +
					" ,'" + escapeSql(statusRule) + "'" +
					" ," + " '" + escapeSql(showStatus) + "', " +
					"'" + escapeSql(drilldown) + "', " +
					"'" + escapeSql(dbvTable) + "', " +
					"'" + escapeSql(dbvColumn) + "', " +
					"'" + escapeSql(weight) + "', " +
					"'" + escapeSql(colPos) + "')";
			
			myDebugLevel.fine("The DB String is " + insertStr);
			
			stmt.executeUpdate(insertStr);
			
			stmt.close();
			stmt = null;
			
		}
		catch(SQLException ex)
		{
			myDebugLevel.fine("The DB error is " + ex.getLocalizedMessage());

			if (myDebugLevel.check(10))
			{
				DebugOutput.log(myDebugLevel,
						5,
						"Node Status Source Insert SQL Exception "
								+ ex);

			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException sqle) {}
			try
			{
				if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			}
			catch (SQLException sqle) {}
		}
	}
	
	
	
	
	/**
	 * 
	 * @param StatusSourceId - Used as the primary key
	 * @param statusSourceName - We do nothing with this
	 * @param StatusInterfaceClass - Should be the only item we have to update
	 * @throws MxDBOperationFailedException
	 */
	protected void updateDeviceStatusSource(int StatusSourceId, String statusSourceName, String StatusInterfaceClass) throws MxDBOperationFailedException
	{
		Connection myConnection = null;
		Statement stmt = null;
		
		
		try
		{
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceStatusSource:115");
			stmt = myConnection.createStatement();
			
			// Create the update string to use
			StringBuffer updateSb = new StringBuffer("update  deviceStatusSources  set StatusInterfaceClass = '");
			
			
			updateSb.append(escapeSql(StatusInterfaceClass));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			
			stmt.executeUpdate(updateSb.toString());
			
			stmt.close();
			stmt = null;
			
		}
		catch(SQLException ex)
		{
			if (myDebugLevel.check(10))
			{
				DebugOutput.log(myDebugLevel,
						5,
						"Node Status Source Insert SQL Exception "
								+ ex);

			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException sqle) {}
			try
			{
				if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			}
			catch (SQLException sqle) {}
		}
	}
	
	
	/**
	 * This method is for the new status views
	 * @param StatusSourceId - Used as the primary key
	 * @param statusSourceName - We do nothing with this
	 * @param StatusInterfaceClass - The status interface class to store
	 * @throws MxDBOperationFailedException
	 */
	protected void updateDeviceStatusSource(int StatusSourceId, String statusSourceName, String StatusInterfaceClass, String ShowStatus, String Drilldown, String DBVTable, String DBVColumn, String weight, String colPos  ) throws MxDBOperationFailedException
	{
		Connection myConnection = null;
		Statement stmt = null;
		
	
		try
		{
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceStatusSource:115");
			stmt = myConnection.createStatement();
			
			// Create the update string to use
			StringBuffer updateSb = new StringBuffer("update  deviceStatusSources  set StatusInterfaceClass = '");
			
			
			updateSb.append(escapeSql(StatusInterfaceClass));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());
			
			updateSb = new StringBuffer("update  deviceStatusSources  set ShowStatus = '");
			updateSb.append(escapeSql(ShowStatus));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());
			
			updateSb = new StringBuffer("update  deviceStatusSources  set Drilldown = '");
			updateSb.append(escapeSql(Drilldown));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());
			
			updateSb = new StringBuffer("update  deviceStatusSources  set DBVTable = '");
			updateSb.append(escapeSql(DBVTable));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());
			
			updateSb = new StringBuffer("update  deviceStatusSources  set DBVColumn = '");
			updateSb.append(escapeSql(DBVColumn));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());

			updateSb = new StringBuffer("update  deviceStatusSources  set weight = '");
			updateSb.append(escapeSql(weight));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());
			
			updateSb = new StringBuffer("update  deviceStatusSources  set ColPos = '");
			updateSb.append(escapeSql(colPos));
			updateSb.append("' where StatusSourceId = ");
			updateSb.append(StatusSourceId);			
			stmt.executeUpdate(updateSb.toString());
						
			stmt.close();
			stmt = null;
			
		}
		catch(SQLException ex)
		{
			if (myDebugLevel.check(10))
			{
				DebugOutput.log(myDebugLevel,
						5,
						"Node Status Source Insert SQL Exception "
								+ ex);

			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException sqle) {}
			try
			{
				if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			}
			catch (SQLException sqle) {}
		}
	}
	
	/**
	 * The source row is removed before the view is dropped. If the drop fails, the row is already
	 * gone and the method still throws.
	 */
	protected void deRegDeviceStatusSource(String ssName, String dbTable) throws MxDBOperationFailedException
	{
		Connection myConnection = null;
		Statement stmt = null;
		
		
		try
		{
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceStatusSource:115");
			stmt = myConnection.createStatement();
			
			// Create the delete string to use
			StringBuffer delStr = new StringBuffer("delete from  deviceStatusSources where StatusSourceName = '" + escapeSql(ssName) + "'" );
					

			stmt.executeUpdate(delStr.toString());
			
			// The view name goes through the driver's identifier quoting, not escapeSql, because
			// it is an identifier and not a literal.
			delStr = new StringBuffer("drop view " + quoteIdentifier(stmt, dbTable) );
			
			stmt.executeUpdate(delStr.toString());
			
			stmt.close();
			stmt = null;
			
		}
		catch(SQLException ex)
		{
			if (myDebugLevel.check(10))
			{
				DebugOutput.log(myDebugLevel,
						5,
						"Node Status Source Insert SQL Exception "
								+ ex);

			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException sqle) {}
			try
			{
				if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			}
			catch (SQLException sqle) {}
		}
	}
	
	
	/**
	 * Creates the database view for a status source. Any existing view with
	 * the same name is dropped first.
	 * @param dbview_table
	 * @param dbview_column
	 * @param ssName
	 * @throws MxDBOperationFailedException
	 */
	protected void createStatusSourceView(String dbview_table, String dbview_column, String ssName) throws MxDBOperationFailedException
	{
		Connection myConnection = null;
		Statement stmt = null;
		
		
		try
		{
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceStatusSource:115");
			stmt = myConnection.createStatement();
			// Drop the view if it is already there so it can be remade;
			// failures here are ignored.
			try
			{
				// On the first creation there is no view to drop. The catch swallows any
				// Throwable, so even an error unrelated to a missing view is hidden here.
				String insertStr = "drop view " + quoteIdentifier(stmt, dbview_table); 
				stmt.executeUpdate(insertStr);
				
				
			}
			catch(Throwable e)
			{
				
			}
			
			// If the drop above failed silently and the view still exists, this create fails and
			// the failure is thrown as the wrapped exception.
			String insertStr =	 "create view " +  quoteIdentifier(stmt, dbview_table) + " as (SELECT DeviceKey, StatusValue AS "
					+ quoteIdentifier(stmt, dbview_column) + " FROM deviceStatusValue JOIN deviceStatusSources on "
					+ "deviceStatusValue.StatusSourceId = deviceStatusSources.StatusSourceId "
					+ "where StatusSourceName = " + " '" + escapeSql(ssName) + "')";
			
			
			stmt.executeUpdate(insertStr);
			
			stmt.close();
			stmt = null;
			
		}
		catch(SQLException ex)
		{
			if (myDebugLevel.check(10))
			{
				DebugOutput.log(myDebugLevel,
						5,
						"Node Status Source Insert SQL Exception "
								+ ex);

			}

			MxDBOperationFailedException e = new MxDBOperationFailedException(
					2, ex);
			throw e;
		}
		finally
		{
			myDebugLevel.fine("NO NULL POINTER YET");
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (SQLException sqle) {}
			try
			{
				if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			}
			catch (SQLException sqle) {}
		}
	}
	
}
