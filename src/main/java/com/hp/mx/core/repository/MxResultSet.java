package com.hp.mx.core.repository;

import com.hp.mx.core.tools.datacollection.DCDateTimeHelper;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The pupose of this class is to provide an interface that
 * will give access to the data one row at a time
 *
 * You can parse the rows as Vectors or as key/value.
 *
 */
public class MxResultSet {

	String tableName;
	 
	int colunmsInResult = 0;

	
	// Vector only has 1 dimension, Vector contains current resultset
	private Vector myCurrentResultSet;
	
	//ArrayList contains ALL the vectors, two dimension array
	// ResultSet
	//
	//     28   21  45  51  89   44
	//    
	//    column
	//     name
	//
	//     row 0              		myResultSetValues.get(0)
	//	 	Row 1				myResultSetValues.get(1)
	//	 	Row 2				myResultSetValues.get(2)
	//      Row 3				myResultSetValues.get(3)

	
	ArrayList myColumnNames;
	ArrayList myResultSetValues;
	
	// current row number, set every time first(), last() and next() are called
	private int myIndex=0;
	
	public String getTableName() {
		return tableName;
	}
	public int currentRow() {
		return myIndex;
	}
	
	
	public static DebugSubsystem SnapReports =DebugOutput.getDebugSubsystem("SnapshotReport");

	
	
	// this is used for additional fields collected along with the regular columns
	private int myExtraStartIndex;  // this represents the starting column of additional data.
	private List myExtraRecordName;   // this represents the extra record name 		
	
	/**
	 * package-private constructor
	 */
	MxResultSet() {
	}
	

	
	/**
	 * creates the result set that will be passed to the scripts
	 */
	public MxResultSet(ResultSet rs, String s) throws SQLException {
		
		// The null checks only print a stack trace and carry on, so a null rs still fails below
		// with a NullPointerException on getMetaData().
		if(rs==null) {
			RuntimeException re = new RuntimeException("null parameter for ResultSet");
			re.printStackTrace(System.err);
		}

		if(s==null) {
			RuntimeException re = new RuntimeException("null parameter for String");
			re.printStackTrace(System.err);
		}		
		
		
		// Both lists start empty; an SQLException while they are read reaches the caller.
		myColumnNames =  new ArrayList();
		myResultSetValues =  new ArrayList();
		Vector currentRS;
		
		
		String columnName; 
		try {
			ResultSetMetaData meteData = rs.getMetaData();
			colunmsInResult = meteData.getColumnCount();

			for(int i=1;i<=colunmsInResult;i++) {
				columnName=meteData.getColumnName(i);
				myColumnNames.add(columnName);
			}
			
			// loop over the results to create Vectors of data
			while(rs.next()) {
				currentRS = new Vector();
				for(int i=1;i<=colunmsInResult;i++) {
					// Every column is read as text through getString, so SQL NULL is stored as
					// null and numbers and dates arrive in the driver's string form.
					currentRS.add(rs.getString(i));
				}
				// add to the ArrayList
				myResultSetValues.add(currentRS);
			}
			
		}
		catch(SQLException ex) {
			ex.printStackTrace(System.err);
			throw ex;
		}
		
		
		tableName=s;
		// Positions on row 0 when rows exist; with no rows myCurrentResultSet stays null and the
		// accessors report that no state was set.
		first();
	}
	
	
	/**
	 * returns the number of string 'columns' in resultset
	 */
	public int getColumnNumber() {
		return new Integer(colunmsInResult);
	}

	
	
	/**
	 * returns the position of the requested string based on the name passed in
	 * the computed position starts from position 0, or -1 if not found
	 */
	public int findColumn(String columnName) {
		// None of these checks stop execution; a null columnName later throws from
		// equalsIgnoreCase only if a column name exists to compare.
		if(myColumnNames.size()==0) {
			RuntimeException re = new RuntimeException("No data column name data to search in");
			re.printStackTrace(System.err);
		}
		if(columnName == null) {
			RuntimeException re = new RuntimeException("null parameter for String");
			re.printStackTrace(System.err);
		}

		
		String currentColumn;
		for(int i=0;i<myColumnNames.size();i++) {
			currentColumn=(String)myColumnNames.get(i);
			// Match ignores case and the first match wins, so duplicate names resolve to the
			// lowest index.
			if(currentColumn.equalsIgnoreCase(columnName)) { 
				return i;
			}
		}
		return -1;
	}
	
	// Returns the resultset column 
	// @param int index target column
	public String getColumnName(int index) {
	
		if(index < 0 ) {
			RuntimeException re = new RuntimeException("index must be >= 0");
			re.printStackTrace(System.err);
		}
		if(myCurrentResultSet == null) {
			RuntimeException re = new RuntimeException("Must make a call to a method of this class that sets the state!For example first(), last()...");
			re.printStackTrace(System.err);
		}
		// The bound allows index == colunmsInResult, one past the last name, so that case reaches
		// get() and throws IndexOutOfBoundsException.
		if(index > colunmsInResult ) {
			RuntimeException re = new RuntimeException("request for data in position " +index+" denied.\nthe last valid data position is "+colunmsInResult);
			re.printStackTrace(System.err);
		}
		if(myColumnNames.size()==0) {
			RuntimeException re = new RuntimeException("no columns to get data from");
			re.printStackTrace(System.err);
		}	

		return new String((String)myColumnNames.get(index));
	}	
	
	
	
	/**
	 * returns the string at the specifed index
	 */
	public String getString(int index) {
		if(index < 0 ) {
			RuntimeException re = new RuntimeException("Must pass a argument value that >= 0");
			re.printStackTrace(System.err);
		}
		if(myCurrentResultSet == null) {
			RuntimeException re = new RuntimeException("Must make a call to a method of this class that sets the state!For example first(), last()...");
			re.printStackTrace(System.err);
		}
		if(index >= myCurrentResultSet.size() ) {
			RuntimeException re = new RuntimeException("request for data in position " +index+" denied.\nthe last valid data position is "+(myCurrentResultSet.size()-1));
			re.printStackTrace(System.err);
		}
		
		// SQL NULL comes back as "" so scripts never see null from this method.
		String data=(String)myCurrentResultSet.get(index);
		if( data != null) 
			return new String(data);
		else
			return "";
	}
	
	
	
	/** 
	 * this sets the 'current' row to the 
	 * first postion or returns false
	 * if nothing can be loaded. False may also
	 * mean there is no data to load, not necessarily a fault
	 */
	public boolean first() {
		if(myResultSetValues.size() >0) {
			myIndex=0;
			myCurrentResultSet = (Vector)myResultSetValues.get(myIndex);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * sets the 'current' row to the  
	 * last positon or returns false;
	 */
	public boolean last() {
		if(myResultSetValues.size() >0) {
			myIndex=myResultSetValues.size()-1;
			myCurrentResultSet = (Vector)myResultSetValues.get(myIndex);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * gets the next row or returns false when
	 * there are no more rows to load
	 */
	public boolean next() {

		// The index is advanced even on failure, so after next() returns false currentRow() is
		// numberOfRows() and the previous row stays loaded.
		myIndex++;
		if(myIndex<myResultSetValues.size()) {
			myCurrentResultSet = (Vector)myResultSetValues.get(myIndex);
			return true;
		}
		return false;
	}
	

	public boolean isLast(){
		// With no rows this compares 0 with -1 and returns false.
		if (myIndex == myResultSetValues.size()-1 ) return true;
		return false;
	}
	/** 
	 * the number of rows in the resultset
	 */
	public int numberOfRows() {
		return myResultSetValues.size();
	}
	
	/**
	 * Wraps the string in '<' and '>', padding it with spaces
	 * or truncating it to fit the given length. A null string
	 * is replaced by "pad_data".
	 */
	private String padIt(String s, int finalLength) {
		
		if(s==null) 
			s="pad_data";
		// A string at or over the limit keeps finalLength-1 characters; a shorter one is padded to
		// finalLength, so every cell is finalLength+1 wide including the brackets, e.g. "ab" at 5
		// gives "<ab  >".
		if(s.length()>=finalLength)
			return "<"+s.substring(0,finalLength-1)+">";
		
		StringBuffer sb = new StringBuffer("<"+s);
		while(sb.length()<finalLength) {
			sb.append(" ");
		}
		sb.append(">");
		return sb.toString();
	}
	
	/**
	 * returns a string version of this class
	 * for debugging purposes
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nNumber of Columns in result:" + colunmsInResult);
		
		sb.append("\nIndex :"+myIndex);
		return sb.toString();
	}
	
	
	
	/**
	 * returns the resultset data in a columnar form
	 * comprised of the columns name followed by the vectors
	 */
	public String toColumnString() {
		final int columnSize = 50;
		StringBuffer sb = new StringBuffer();
		
		Vector v;
		
		// Each of the subvectors of the ArrayList will become 
		// a column on te screen with the name row 
		// prepended
		int resultSetSize = myResultSetValues.size();
		int columnNameSize = myColumnNames.size();
		sb.append("\n\n");
		
		// top row
		sb.append(padIt("Column Name",columnSize));
		for(int index=0;index<resultSetSize;index++) {
			sb.append(padIt("Vector"+index,columnSize));
		}
		sb.append("\n");
		
		// rows
		for(int index=0;index<columnNameSize;index++) {
			sb.append(padIt((String)myColumnNames.get(index),columnSize));
			for(int vecNum=0;vecNum<resultSetSize;vecNum++) {
				v = (Vector)myResultSetValues.get(vecNum);
				// Rows become screen columns here, so wide results produce very long lines: each
				// row adds 51 characters.
				sb.append(padIt((String)v.get(index),columnSize));
			}
			sb.append("\n");
		}
		sb.append("\n\n");
		return sb.toString(); 
	}
	
	/**
	 * returns the resultset data in a row form 
	 */
	public String toRowString() {
		final int columnSize = 20;
		StringBuffer sb = new StringBuffer();
		Vector v;
		
		// Each of the subvectors of the ArrayList will become 
		// a ROW on te screen with the Column name row 
		// prepended
		int resultSetSize = myResultSetValues.size();
		int columnNameSize = myColumnNames.size();
		sb.append("\n\n");
		for(int index=0;index<columnNameSize;index++) {
			sb.append(padIt((String)myColumnNames.get(index),columnSize));
		}
		sb.append("\n");
		
		for(int vecNum=0;vecNum<resultSetSize;vecNum++) {
			v = (Vector)myResultSetValues.get(vecNum);
			Iterator i = v.iterator(); // Must be called to traverse the Vector
			
			while(i.hasNext()) 
				sb.append(padIt((String)i.next(),columnSize));
			sb.append("\n");
		}
		
		return sb.toString(); 
	}		
	
	
	
	/**
	 * returns a string representation of the current record
	 */
	public String recordAsString() {
		StringBuffer sb = new StringBuffer();
		int columnCount=0;
		String colName = null;
		String data=null;
		Iterator i = myCurrentResultSet.iterator(); // Must be called to traverse the Vector
		while(i.hasNext()) {
			// Relies on every row having one value per column name, which the constructor
			// guarantees.
			colName = (String)myColumnNames.get(columnCount);
			data = (String)i.next();

			// "Date_" and "Size_" are shown under their names without the trailing underscore.
			if (colName.compareToIgnoreCase("Date_") == 0) {
				data = formatDateTimeString(data);
				colName = "Date";
			} else if (colName.compareToIgnoreCase("DeviceBoottime") == 0
					|| colName.compareToIgnoreCase("SystemUptime") == 0
					|| colName.compareToIgnoreCase("ModificationTime") == 0
					|| colName.compareToIgnoreCase("InstallDate") == 0) {
				data = formatDateTimeString(data);				
			} else if (colName.compareToIgnoreCase("Size_") == 0) {
				colName = "Size";
			} else if(colName.compareToIgnoreCase("TimeZone") == 0){
				// TimeZone must hold an integer minute offset; a null or non-numeric value makes
				// parseInt throw and aborts the whole record.
				data = toGMT(data);
			} 

			sb.append(colName);
			sb.append(":");
			if(data == null){
				sb.append(" ");	
			}else {
				sb.append(data.trim());
			}
			sb.append(" ");
			columnCount++;
		}
		return sb.toString();
	}

	
	private String formatDateTimeString(String input) {
		String data = null;
		long lValue = 0;
		MxDateAndTime dat = null;
		Date myDate = null;

		// A single space counts as empty and yields null, which is printed as a blank.
		if (input != null && !input.equals(" ") && input.length() > 0) {
			// Input is a CIM datetime string converted to epoch milliseconds, then shown in the
			// console locale.
			lValue = DCDateTimeHelper.CIMdatetimeToEpochTime(input);

			myDate = new Date(lValue);

			dat = new MxDateAndTime(MxCMS.getCMSLocale(),
					myDate);

			data = dat.getDateTimeStringSIMFormat(); 
			DebugOutput.log(SnapReports, 25,"MxResultset/formatDateTimeString after covert date input="+input+"  data="+data);
			
		}
		return data;
	}
	
	private String toGMT(String input){
		String result = "GMT";
		int val = Integer.parseInt(input);
		int hours = 0;
		int minutes = 0;
		
		// Hours and leftover minutes are shown separately, e.g. 330 gives GMT+5:30 and -90 gives
		// GMT-1:30; a zero offset gives GMT00.
		hours = val / 60;
		minutes = Math.abs(val % 60);
		
		if( val == 0){
			result = result.concat("00");
		}else {
			result = result.concat((val > 0 ? "+" : "-") + String.valueOf(Math.abs(hours)));
			if (minutes != 0){
				result = result.concat(":" + (minutes < 10 ? "0" : "") + String.valueOf(minutes));
			}
		}
		DebugOutput.log(SnapReports, 25,"MxResultSet/toGMT convert src="+input+"  value="+result+"  \n");
		return result;
	}

	/**
	 * @return Returns the myIndex.
	 */
	public int getMyIndex() {
		return myIndex;
	}

	
		/**
		 * @return Returns the myExtraStartIndex.
		 */
		public int getMyExtraStartIndex() {
			return myExtraStartIndex;
		}
		
		/**
		 * @param myExtraStartIndex The myExtraStartIndex to set.
		 */
		public void setMyExtraStartIndex(int myExtraStartIndex) {
			this.myExtraStartIndex = myExtraStartIndex;
		}
		
		
		/**
		 * @return Returns the myExtraRecordName.
		 */
		public List getMyExtraRecordName() {
			return myExtraRecordName;
		}
		
		/**
		 * @param myExtraRecordName The myExtraRecordName to set.
		 */
		public void setMyExtraRecordName(List myExtraRecordName) {
			this.myExtraRecordName = myExtraRecordName;
		}	

		public ArrayList getMyResultSetValues(){
			// Returns the live list, so changes by callers alter this result set's rows.
			return this.myResultSetValues;
		}
		
	
}
