/*
 * Records the CPU type and speed of one CPU slot of a device. writeData may first map the polled
 * text through an enum table, then lets the inherited generic handler write it. When the polled
 * item's handler info names a column, writeData passes the value to updateCpuInfo. updateCpuInfo
 * queries DB_DeviceCpu by device key and CPU index to choose between an update and an insert, then
 * tells the node controller that the node's database data changed. SQL and other errors are logged
 * and turned into a false return rather than thrown.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This handler is used for gathering CPU type and clock speed information.
 * This may be the result of multiple polls; the CPU index is used to keep track
 * of which CPU (in multi-proc servers) is being updated.
 */
public class CpuTypeSizeDCHandler extends GenericDataCollectorHandler
{
    /**
     * When the handler info is empty, the result of super.writeData is returned; otherwise the
     * result of updateCpuInfo is returned, and the super result is not combined with it.
     */
    public boolean writeData(MxNode aNode, int deviceKey, 
							   PolledDataResponse aResponse, DCPolledItems polledObj, List optStorage, MxRunnableTask aTask)
    {
	boolean retVal = true;
	String fieldName = null;
	int pollId = aResponse.getPolledItem().getPollId();
	// The mapping runs before super.writeData, so the generic write and the DB_DeviceCpu write
	// both see the mapped text; other poll ids keep the raw parsed string.
	if ((pollId == 590) || (pollId == 711)) {
	  String value = aResponse.getParsedResponseString() ;
	  value = DCEnumMapper.lookup("NetserverCPUType_names", value, value);
	  aResponse.setParsedResponseString(value);
	}

	retVal = super.writeData(aNode, deviceKey, aResponse, polledObj, 
								  optStorage, aTask);
	
	// The handler info is the DB_DeviceCpu column to set; updateCpuInfo acts only on CpuName or
	// CpuSpeed.
	fieldName = polledObj.getHandlerInfo();
	
	if ((fieldName == null) || (fieldName.length() == 0)) 
	    return retVal;


	String textToWrite ;
	// The CpuName path concatenates this text straight into the SQL string, so it goes through
	// InvalidCharCheck.sqlSafeThis first.
	textToWrite = InvalidCharCheck.sqlSafeThis(aResponse.getParsedResponseString());

	String indexStr = aResponse.getIndexString() ;
	// call the static routine
	return updateCpuInfo(aNode, deviceKey, textToWrite, indexStr, fieldName);
    }
    

    /**
     * Update the Cpu Record for this device and if it doesn't exist, create
     * the record.
     * @param device           The node representing the device
     * @param deviceKey        db key to specify this record is for.
     * @param valueToWrite     data value
     * @param indexStr         Cpu index
     * @param fieldName        DB column to update
     */
  public static boolean updateCpuInfo( MxNode device, int deviceKey, 
                                         String valueToWrite, String indexStr, String fieldName)
	{
	    Connection myConnection = null ;
	    ResultSet rSet = null ;
	    Statement stmt = null ;
	    boolean retVal = true;
	    String InsBlanksFieldName = null;
	    String  AllFields="CpuName CpuSpeed" ;
	    int pos1 ;

	    // This is a substring search on AllFields, and the other column is whatever is left after
	    // the name is cut out. For CpuName, pos1 is 0, which leaves " CpuSpeed"; for CpuSpeed,
	    // pos1 is 8, which leaves "CpuName ". A name that is not found returns true without
	    // touching the database.
	    pos1 = AllFields.indexOf(fieldName);
	    if (pos1 == -1) { return retVal;} ;
	    InsBlanksFieldName = AllFields.substring(0,pos1) + 
	                          (AllFields.substring(pos1+fieldName.length(),AllFields.length()));

	    int cpuIndex = 0;
	    try {
		// A null or non-numeric index makes Integer.parseInt throw NumberFormatException, and the
		// CPU is then treated as index 0.
		cpuIndex = Integer.parseInt(indexStr) ;
	    }
	    catch (NumberFormatException ex)
	    {
		cpuIndex = 0;
	    };

	    try {
		myConnection = DatabaseManager.getDefaultDatabase().getConnection("dataCollection.DCSysInfoWriteHandler") ;
 
		stmt = myConnection.createStatement() ;
		// Whether a row already exists for this device and CPU index decides between the update
		// branch and the insert branch below.
		rSet = stmt.executeQuery("select DeviceKey from DB_DeviceCpu where DeviceKey=" +
					 deviceKey + " and CpuIndex=" + cpuIndex) ;

		// getDate() is the default timestamp expression and PostgreSQL uses current_timestamp. For
		// Oracle, the JVM's current time is formatted as a literal, and its Java pattern (hh, a,
		// SSS, Z) lines up with the TO_TIMESTAMP_TZ mask (HH, AM, FF3, TZHTZM).
		String dateStr = "getDate()";
		if (MxCMS.isPostgreSQL()) {
		  dateStr = "current_timestamp";
		}
		else if (MxCMS.isOracle()) {
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS a Z");
		  String tsStr = sdf.format(new Date());
		  dateStr = "TO_TIMESTAMP_TZ('" + tsStr + "','YYYY-MM-DD HH:MI:SS.FF3 AM TZHTZM')";
		}

		// if an existing record, update. otherwise, insert.
		if (rSet.next()) {
		    // The select's result set and statement are closed and nulled before stmt is reused,
		    // so the finally block only closes the statement that is still open.
		    rSet.close() ;
		    rSet = null ;
		    stmt.close() ;
		    stmt = null ;

		    String textToWrite = valueToWrite;
		    // Text longer than 255 characters is cut to its first 254 characters.
		    if( textToWrite.length() > 255 ) {
			textToWrite = textToWrite.substring(0, 254);
		    }

		    // CpuSpeed is bound as a BigDecimal parsed from the trimmed text. A non-numeric speed
		    // throws NumberFormatException, which the generic catch below logs before returning
		    // false.
		    if (fieldName.equals("CpuSpeed")) { 
			PreparedStatement pstmt = myConnection.prepareStatement("update DB_DeviceCpu set " +
					   fieldName + "=?" +
					   ", UpdateTime = " + dateStr +
					   " where DeviceKey=" + deviceKey +
					   " and CpuIndex=" + cpuIndex) ;
			// The prepared statement is stored in stmt so that the finally block closes it.
			stmt = pstmt ;
			pstmt.setBigDecimal(1, new BigDecimal(textToWrite.trim())) ;
			pstmt.executeUpdate() ;
		    } else {
			stmt = myConnection.createStatement() ;
			stmt.executeUpdate("update DB_DeviceCpu set " +
					   fieldName + "='" + textToWrite +
					   "', UpdateTime = " + dateStr +
					   " where DeviceKey=" + deviceKey +
					   " and CpuIndex=" + cpuIndex) ;
		    }
		} else {
		    rSet.close();
		    rSet = null;
		    stmt.close();
		    stmt = null;
		    String textToWrite = valueToWrite;
		    if(textToWrite.length()>255) {
			textToWrite = textToWrite.substring(0,254);
		    }
		    if (fieldName.equals("CpuSpeed")) {
			// On a speed insert, the other column (CpuName) is filled with an empty string.
			PreparedStatement pstmt = myConnection.prepareStatement("insert into DB_DeviceCpu (DeviceKey, UpdateTime, CpuIndex, " +
					   fieldName + "," + 
					   InsBlanksFieldName  + 
					   ") " +
					   " values (" +
					   deviceKey +
					   ", " + dateStr +
					   ", " + cpuIndex +
					   ",?" + 
					   ", '')");
			stmt = pstmt;
			pstmt.setBigDecimal(1, new BigDecimal(textToWrite.trim()));
			pstmt.executeUpdate();
		    } else {
			stmt = myConnection.createStatement();
			// Example: fieldName CpuName, key 42, index 1 gives columns "DeviceKey, UpdateTime,
			// CpuIndex, CpuName, CpuSpeed" and values "42, <date>, 1,'text', 0", so CpuSpeed
			// starts at 0.
			stmt.executeUpdate("insert into DB_DeviceCpu (DeviceKey, UpdateTime, CpuIndex, " +
					   fieldName + "," + 
					   InsBlanksFieldName  + 
					   ") " +
					   " values (" +
					   deviceKey +
					   ", " + dateStr +
					   ", " + cpuIndex +
					   ",'" + 
					   textToWrite +
					   "', 0)");
		    }
		}

		// now do a direct dbChanged so new values are available to user immediately.
		try {
		    // This is reached only after a successful write, because any SQL exception jumps
		    // straight to the catch blocks.
		    MxNodeController.getDefaultControllerNoEx().informNodeDbDataChanged
			(new MxCoreTransaction(), device) ;
		}
		catch (MxUndefinedNodeException ex) {
		    ;  // just eat the exception
		}
	    } catch (SQLException sqle) {
		dbg.error("DC:CPUH: SQL Exception " + sqle) ;
		retVal = false ;
	    } catch (Exception sqle) {
		dbg.error("DC:CPUH: Exception " + sqle) ;
		retVal = false ;
	    } finally {
		// The connection is released in its own try, so a failure while closing the result set or
		// statement still lets the connection be released.
		try {
		    if (rSet!=null) {
			rSet.close() ;
			rSet = null ;
		    }
		    if (stmt!=null) {
			stmt.close() ;
			stmt = null ;
		    }
		} catch (SQLException sqle) {
		    dbg.severe("CpuTypeSizeDCHandler: DB SQL Error:  "+sqle);
		}
		try {
		    DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
		} catch (SQLException sqle) {
		    dbg.severe("CpuTypeSizeDCHandler: DB releaseConnection Error: "+sqle);
		}
	    }

	    return retVal ;

  }

}
