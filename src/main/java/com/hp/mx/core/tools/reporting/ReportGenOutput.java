/*
 * Renders the results of report SQL queries either as CSV text written to a file or as HTML tables
 * written to a JSP page. A caller fills the parallel lists of SQL strings and category titles,
 * picks the output format and view option, and supplies the ReportSQLStatement; for CSV it must
 * call Save before writing and Close afterwards. Write runs each query through WriteOutputTable,
 * which writes a header row and then one line or row per result. WriteSingleDeviceView repeats
 * Write once per device key. Failures are logged and recorded in nErr rather than thrown, so
 * callers check getErr afterwards.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class ReportGenOutput {
	/**
	 * Errors are logged at level 5 and tracing at levels 20 to 30 throughout this class.
	 */
	public static DebugSubsystem Reports =DebugOutput.getDebugSubsystem("Reports");
	public static String LINEFEED = "\n";
	public static String DELIMITER = ",";
	public static String NULLSTR = "&nbsp;";
	
	/**
	 * Fixed HTML fragments written verbatim around each result table; TRHEAD opens the grey header
	 * row.
	 */
	public static String TBL = "<TABLE width='100%' border='1' cellspacing='0' cellpadding='2' bordercolor='gray'>";
	public static String	TBLEND = "</TABLE>";
	public static String	TRHEAD = "<TR bgcolor=#C0C0C0 style='color:black; background:#C0C0C0' >";
	public static String	TRTAIL = "</TR>";
	public static String	TDHEAD = "<TD>";
	public static String	TDTAIL = "</TD>";
	
	/**
	 * inBuffer is filled only by Open, outBuffer is created by Save and is the CSV sink, and
	 * jspOut is the HTML sink, which must be set before any non-CSV output.
	 */
	private BufferedReader inBuffer =null;
	private BufferedWriter outBuffer =null;
	private JspWriter jspOut=null;
	
	private String pathName=null;
	private File file =null;
	private String fileName="";
	/**
	 * tblList holds SQL strings and categoryList holds the table title at the same index, so
	 * categoryList must be at least as long as tblList.
	 */
	private   Vector  tblList=null;
	private   Vector  categoryList=null;
	private   Vector  deviceList=null;
	private   int outputFormat=0; // compared against ReportSQLStatement.CSV
	private   int viewOption=0; // 1 = single device view
	/**
	 * Stays 0 until a failure: 1 for SQL errors and 7 for IO errors in WriteOutputTable, 9 when
	 * Save cannot open the file; a later failure overwrites an earlier code.
	 */
	private   int nErr=0;
	Vector TblColType=null;
	ReportSQLStatement sqlStmtList;
	/**
	 * ItemsIdHTable maps a lowercased "table.column" key to an item id, and ReportItemsHTable maps
	 * that id's string to a ReportItemObj.
	 */
	Hashtable ItemsIdHTable=null;
	Hashtable ReportItemsHTable=null;
	// members used to build a query string for getting column sorting
	private String templateId=null ;
	private String templateName=null ;
	private String userId=null ;
	private String queryId=null ;
	private String queryName=null ;
	private String itemsList=null ;
	private String strViewOption=null ;
	private String userPrivilege=null ;
	private String sortColumns=null ;
	private String sortOrders=null ;
	private ReportUtil rUtil;
	/**
	 * 1-based column positions of the Inventory status and boot-time columns, with 999 meaning not
	 * found; they are set while the header is written and read for every row, so the header must
	 * come first.
	 */
	private int deviceStatColIndex=999;
	private int BootupTimeColIndex=999;

	/**
	 * fileName stays empty here, so setFileName is needed before Save or Open; categoryList stays
	 * null in both constructors until setCategoryList is called.
	 */
	public ReportGenOutput(){
		deviceList=new Vector();
		tblList=new Vector();
		rUtil=ReportUtil.instance();
	}
	//relative file path and name passed in.
	public ReportGenOutput(String relativePath){
		// The relative path is resolved under the "REPORTS" path property and stored as the full
		// file name.
		File CSVFile = MxPathProperty.getExpandedFilePath("REPORTS", relativePath );
		fileName=CSVFile.toString();
		deviceList=new Vector();
		tblList=new Vector();
		rUtil=ReportUtil.instance();
		DebugOutput.log(Reports, 25, "ReportGenOutput:CSVFile fileName="+fileName);
	}
	
	public int  getErr(){
		return nErr;
	}
	public BufferedWriter getOutBuffer(){
		return outBuffer;
	}
	  
	public JspWriter getJspOut(){
		return jspOut;
	}
	public Vector  getCategoryList(){
		return categoryList;
	}
	public void setFile(File newFile){
		file=newFile;
	}
	public void setFileName (String newFileName){
		fileName=newFileName;
	}
	public void setDeviceList(Vector devices){
		deviceList=devices;
	}
	public void setTblList(Vector tables){
		tblList=tables;
	}
	public void setCategoryList(Vector categories){
		categoryList=categories;
	}

	public void setOutputFormat(int format){
		outputFormat=format;
	}
	
	public void setViewOption(int option){
		viewOption=option;
	}
	
	 public void setJspOut(JspWriter writer ){
	    	jspOut=writer;
	  }

	 public void setReportSQLStatement(ReportSQLStatement sqlstmt){
	    	sqlStmtList=sqlstmt;
	  }
	
    /**
     * Writes every configured table for one device key, passing the index i so the header can find
     * this table's token in the sort lists; a key of -1 writes nothing, and in HTML a key of 0
     * gives titles without a device name.
     */
    public void Write(int deviceKey){
        DebugOutput.log(Reports, 25, "##### @@@@ %%%% ReportGenOutput:Write  deviceKey=  " + deviceKey );
    	String sql="";
    	int nCount=0;
        if( tblList !=null && (nCount=tblList.size() )>0) {
        	for (int i=0; i<nCount; i++){
        		Object obj=tblList.elementAt(i);
        		sql=(String)obj;
        		Object categoryObj=categoryList.elementAt(i);
        		final String strTitle=(String)categoryObj;
                 DebugOutput.log(Reports, 25, "ReportGenOutput:Write sql=" + sql + ",TBLcount="+nCount  ) ;
                	if (deviceKey !=-1) {
            	            WriteOutputTable(sql, deviceKey, strTitle, i);
                	}
        	}
          }	
    }
    
	 /**
	  * deviceList entries must be Integers; the key only reaches the query when viewOption is 1,
	  * and in HTML each device's tables are followed by a horizontal rule.
	  */
	 public void WriteSingleDeviceView() throws IOException {
		 int nCount=0;
		 
		if (  deviceList!=null && (nCount=deviceList.size() )>0) {
	        	for (int i=0; i<nCount; i++){
	        		Object obj=deviceList.elementAt(i);
	        		int devID=((Integer)obj).intValue();
		             DebugOutput.log(Reports, 25, "##### @@@@ %%%% ReportGenOutput:WriteSingleDeviceView. devID = " + devID );

	        	   Write(devID);
	        	   if ( outputFormat != ReportSQLStatement.CSV )
	        	            jspOut.println("<hr>");  
	        	}
		}
	 }
	
	/**
	 * Runs one query on a pooled connection and streams its rows to the CSV or HTML sink; SQL and
	 * IO failures are caught and stored in nErr, and the finally block always closes the JDBC
	 * objects and releases the connection.
	 */
	public void WriteOutputTable(final String sqlStr, int devKey, final String Title, int Index )  {
		ResultSet rs = null;
		PreparedStatement pstmt=null;
		Statement stmt=null;
		int nColCount = 0;
		Connection con = null;

		// The table title is shown under its localized display name for the browser locale.
		final String tableDisplayName=rUtil.getDisplayName(Title, sqlStmtList.getBrowserLocale());
		ResourceBundle reportResBundle = sqlStmtList.getResBundle();

		try {
			DebugOutput.log(Reports, 25, "ReportGenOutput:WriteOutputTable sql = " + sqlStr + "\n" ) ;
			con = DatabaseManager.getDefaultDatabase().getConnection("ReportGenOutput:WriteOutputTable 154");
			 // In single device view the SQL must contain a '?' placeholder; only the first one is
			 // bound, to the device key.
			 if (viewOption==1){
				  pstmt = con.prepareStatement( sqlStr );
				  DebugOutput.log(Reports, 30, "ReportGenOutput:WriteOutputTable set view=" + viewOption + "devikey="+devKey );
				  pstmt.setInt(1,devKey);
		           try {
					rs=MxQueryController.getDefaultController().runQueryWithResults(pstmt);
				} catch (MxObjectPersistenceException e) {
					// Persistence failures are rewrapped so one SQLException handler covers both
					// query paths.
					throw new SQLException(e.getMessage());
				}
			 }
			 else {
				  stmt=con.createStatement();
		           try {
					rs=MxQueryController.getDefaultController().runQueryWithResults(stmt,sqlStr);
				} catch (MxObjectPersistenceException e) {
					throw new SQLException(e.getMessage());
				}
			 }
			  
           
			// If runQueryWithResults fails, its exception is passed on as an SQLException and
			// handled by the SQLException catch block below.
			ResultSetMetaData rsmd = rs.getMetaData();
			nColCount = rsmd.getColumnCount();
			DebugOutput.log(Reports, 30, "ReportGenOutput:WriteOutputTable nColCount=" + nColCount);

			// CSV output is a header of column names, one line per row, and then a blank line that
			// separates consecutive tables in the same file.
			if ( outputFormat == ReportSQLStatement.CSV){
                WriteHeader( rsmd, nColCount);
			
            	
               while ( rs.next() ){
                   WriteLine( rs, nColCount );
                }
                outBuffer.newLine();
            }
            else{
            	int lineCount=0;
            	String bgColor = "#FFFFFF";
                // A nonzero key prefixes the title with the node's HTML-escaped device name,
                // falling back to the localized unknown-device text when the name is null or the
                // literal "null".
                if( devKey !=0){
                    Integer IntDevKey = new Integer(devKey);
                 	
                    MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(IntDevKey);
                    String deviceName = device.getDeviceName();
                    DebugOutput.log(Reports, 30, "ReportGenOutput: WriteOutputTable Single Device View - deviceName is:" + deviceName);
                    String titleDeviceName = reportResBundle.getString("UNKNOWN_DEVICE_NAME");
                    if(deviceName != null && !deviceName.equals("null")){  //TODO localize
                        titleDeviceName = MxStringFormatter.htmlSafe(deviceName);
                    }
                    jspOut.println( "<div style='font-size:10pt; font-weight:bold; font-family:arial,sans-serif' align='center'>" + titleDeviceName+" -- " + tableDisplayName  + "</div>");
                }
                else{
                	jspOut.println( "<div style='font-size:10pt; font-weight:bold; font-family:arial,sans-serif' align='center'>" + tableDisplayName + "</div>");
                }
                jspOut.println( TBL);
                // Reset before the header so column positions found for an earlier table do not
                // carry over to this one.
                deviceStatColIndex=999;
                BootupTimeColIndex=999;
                writeHTMLHeader( rsmd, nColCount, Title, Index);
                while ( rs.next() ){
                    // Rows alternate shading: rows 0, 2, 4 are white and rows 1, 3, 5 are light
                    // grey.
                    if ( lineCount % 2 == 0){
                        bgColor = "#FFFFFF";
                    }
                    else{
                        bgColor = "#F0F0F0";
                    }
                    jspOut.print("<TR bgColor='");
                    jspOut.print(bgColor);
                    jspOut.println("'>");
                    writeHTMLLine( rs, nColCount, Title );
                    jspOut.println( TRTAIL );
                    lineCount++;
                }
                jspOut.println(TBLEND);
                // An empty result still produces an empty table with its header, followed by the
                // localized no-data message.
                if(lineCount==0){
                    jspOut.println( reportResBundle.getString( "MSG_NODATA" ));
                }
                jspOut.println( "<br>" );
			}//end else

			if (viewOption==1 && pstmt !=null)  pstmt.clearParameters();
		}
		catch ( SQLException e ) {
			DebugOutput.log(Reports, 5, "ReportGenOutput:WriteOutputTable sql: " + e.getMessage());
			nErr=1;
		}
		catch ( IOException e ) {
			DebugOutput.log(Reports, 5, "ReportGenOutput:WriteOutputTable IO: " + e.getMessage());
			nErr=7;
		}
		finally{
			try{
				// Closing happens in its own try so a failure here cannot stop the connection from
				// being released below.
				if (rs != null) rs.close();
				
				if ( stmt != null) stmt.close();
				if ( pstmt != null) pstmt.close();
			 }
			 catch (SQLException e) {
				 DebugOutput.log(Reports, 5,"ReportGenOutput:WriteOutputTable error.\n");
			 }
			try {
				if ( con != null ) DatabaseManager.getDefaultDatabase().releaseConnection( con );
			}
			catch ( Exception e ) {}
		}
	
	}
  
	/**
	 * Joins trimmed column names with DELIMITER without quoting; columns "Name " and "IP" give
	 * "Name,IP", and a null name is concatenated as "null".
	 */
	public void  WriteHeader( final ResultSetMetaData  rsmd, int nColCount ) throws SQLException , IOException{
		String hd = "";

		for ( int i = 1; i <= nColCount; i++ ){
  			String tmp = null;
  			tmp = rsmd.getColumnName(i);
  			if (tmp !=null) tmp = tmp.trim(); 
   			if (i==nColCount) hd =hd+ tmp ;
   			else hd =hd+ tmp + DELIMITER;
  		}

		outBuffer.write( hd );
		outBuffer.newLine();
	}
	
	/* this writes the HTML header row with sorting hyperlinks */
	public void writeHTMLHeader( final ResultSetMetaData  rsmd, int nColCount, String Title, int Index ) throws SQLException , IOException{
		String colName = null;
		String lowercaseTitle = "";
		String lowercaseColName = "";
		
		if (sqlStmtList != null) {
                   DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - sqlStmtList is NOT null" );
                   ReportConfigObj obj =  sqlStmtList.getReportObject();
			templateId = String.valueOf(obj.getReportId());
			templateName = obj.getReportName();
			userId = sqlStmtList.getUserId();
			queryId = String.valueOf(obj.getQueryId());
			queryName = null;
			List rList = obj.getItemList();
			itemsList = rUtil.listToString(rList); // convert the item list to a comma separated string
			strViewOption = String.valueOf(obj.getViewOption());
			userPrivilege = String.valueOf(sqlStmtList.getUserAccessLevel());
			DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - templateId = " + templateId );
			DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - templateName = " + templateName );
			DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - queryId = " + queryId );
			DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - queryName = " + queryName );
			sortOrders = sqlStmtList.getSortOrderList();
			sortColumns = sqlStmtList.getSortColList();
			ItemsIdHTable = sqlStmtList.getCatColNameItemsIdHTable();
			ReportItemsHTable =  sqlStmtList.getReportItemsHTable();
		}

		jspOut.println( TRHEAD );
		Object obj;
  		String strItemId = null;
  		String strNewColumns =  null;
  		String strNewOrders =  null;
  		
  		String strItemName = null;
  		String itemDisplayName = null;

		for ( int i = 1; i <= nColCount; i++ ){
  			colName = null;
  			colName = rsmd.getColumnName(i);
  			if (colName !=null) {
  			    colName = colName.trim();
  			    lowercaseColName = colName.toLowerCase();
  			}
   			DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - colName = " + colName + "; lowercaseColName="+lowercaseColName);

   			// Only Inventory tables record where the status and boot-time columns are, so
   			// writeHTMLLine can render them specially.
   			if (Title.equalsIgnoreCase("Inventory"))
   			{
   			    if (colName.equalsIgnoreCase("DeviceStatus")){
   				deviceStatColIndex=i;
   			    }
   			    if (colName.equalsIgnoreCase("DeviceBootTime")){
   				BootupTimeColIndex=i;
   			    }				
   				
   			}
   			
   			if (ItemsIdHTable != null) {
   				lowercaseTitle = Title.toLowerCase();
   				// For example, title "Inventory" and column "DeviceName" give the key
   				// "inventory.devicename".
   				obj = ItemsIdHTable.get(lowercaseTitle+"."+lowercaseColName );  // the lookup key is built from lowercased table and column names
   				strItemId = null;
   				strItemId = obj.toString();
   			}

  			if ( ReportItemsHTable!=null && strItemId !=null) {
				// The item's name is localized and becomes the link text of this header cell.
				obj =  ReportItemsHTable.get(strItemId);
				strItemName =null;
				strItemName = ((ReportItemObj)obj).getItemName();
				itemDisplayName = rUtil.getDisplayName(strItemName, sqlStmtList.getBrowserLocale());
				DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - strItemName = " + strItemName );
  			}

  			// determine the strColumns and StrOrders for the query string to get sorting working
  			if ( sortColumns != null ) {
				// sortColumns and sortOrders hold one comma-separated token per table; the token
				// at position Index is replaced by this column's item id, and its order flips if
				// that column was already the sort column, else becomes ASC. With columns "12,40",
				// orders "ASC,ASC", Index 1 and item id 40 the result is "12,40" and "ASC,DESC";
				// with item id 41 it is "12,41" and "ASC,ASC".
				StringTokenizer  strColumns = new StringTokenizer(sortColumns, "," );
  				StringTokenizer  strOrders = new StringTokenizer(sortOrders, "," );
  				String strToken;
  				int tokenIndex = 0;
  				String strTemp = null;
  				strNewColumns =  null;
  				int tokenIndex2 = 0;
  				strNewOrders =  null;
  				while ( strColumns.hasMoreTokens() ) {
  					strToken = strColumns.nextToken();
  					if ( strNewColumns != null)
			  			strNewColumns = strNewColumns + "," + ( ( tokenIndex == Index ) ? strItemId : strToken );
  					else
  						strNewColumns = ( ( tokenIndex == Index ) ? strItemId : strToken ); 
							
  					// Orders are only emitted while sortOrders still has tokens, so a shorter
  					// order list yields a shorter strNewOrders.
  					if ( strOrders.hasMoreTokens() ) {
	  					String strToken2;
	  					strToken2 = strOrders.nextToken();
   						strTemp = null;
  						if ( tokenIndex == Index ){
  							if ( strToken.equals(strItemId) ) {
  								if( strToken2.equals("ASC") ) strTemp = "DESC";
  								else strTemp = "ASC";
  							}
  							else
  								strTemp = "ASC";
  						}
  						else
  							strTemp = strToken2;
   		  				
 						if ( strNewOrders == null) {
   		  					strNewOrders = strTemp;
  						}
  						else {
   		  					strNewOrders = strNewOrders + "," + strTemp;
  						}
  						tokenIndex2++;
   					}
  					tokenIndex++;
	  			}
   			}

			jspOut.println( TDHEAD );
			// the header link points back at the results page with the toggled sort order
			jspOut.println("<a style='color:black' href=\"/mxportal/reporting/ReportsResult.jsp?title=");
			// The title parameter is left empty when templateName is null, empty or the literal
			// "null".
			if (templateName==null || templateName.equals("null") || templateName.equals("") || templateName.length() == 0) {
			    DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader - %%%%%%% templateName is null %%%%%%%");
			}
			else {
				jspOut.print(urlParam(templateName));
			}
   			DebugOutput.log(Reports, 30, "ReportGenOutput: WriteHTMLHeader jspOut print - templateName = " + templateName );
			// Every value passes through urlParam, except viewOption, which is this object's int
			// field rather than strViewOption.
			jspOut.println("&templateId=" + urlParam(templateId));
			jspOut.println("&templateName=" + urlParam(templateName));
			jspOut.println("&userId=" + urlParam(userId));
			jspOut.println("&queryId=" + urlParam(queryId));
			jspOut.println("&queryName=" + urlParam(queryName));
			jspOut.println("&itemsList=" + urlParam(itemsList));
			jspOut.println("&viewOption=" + viewOption);
			jspOut.println("&userPrivilege=" + urlParam(userPrivilege));
			jspOut.println("&sortOrders=" + urlParam(strNewOrders));
			jspOut.println("&sortColumns=" + urlParam(strNewColumns));
			// The link text is the escaped display name, or the text "null" when no item name was
			// found for this column.
			jspOut.println("\">" + (itemDisplayName == null ? null : MxStringFormatter.htmlSafe(itemDisplayName))  +"</a>");
  			jspOut.println( TDTAIL );
  		}
		jspOut.println( TRTAIL );		  
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding; UTF-8 is a charset
	 * every Java platform must support, so the catch is a formal fallback to HTML escaping.
	 */
	private static String urlParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return MxStringFormatter.htmlSafe(String.valueOf(value));
		}
	}


	
	/**
	 * Each value is trimmed and wrapped in double quotes, with null written as an empty pair;
	 * values "a " and null give "a","" before the whole line passes through htmlSafeForCSV. With
	 * zero columns nothing is written.
	 */
	public void WriteLine( final ResultSet rs, int nColCount ) throws SQLException, IOException {
 		String Str = "";
 		for ( int i = 1; i <= nColCount; i++ ){
  			String StrTmp = "";
  			StrTmp = rs.getString( i );
  			if ( StrTmp == null ){
  				Str = Str + "\"\"";
  			}
  			else{
  				Str = Str + "\"" + StrTmp.trim() + "\"";
  			}
  			if ( i < nColCount ){
   				Str = Str + DELIMITER;
  			}
 		}
 		DebugOutput.log(Reports, 25, "ReportGenOutput:WriteLine str = " + Str + ". \n" );
 		if( Str.length()>0 ) {
 		String htmlSafeStr = MxStringFormatter.htmlSafeForCSV(Str);
 		outBuffer.write(htmlSafeStr);
 		outBuffer.newLine();
 		}
	}
 
	/**
	 * Maps a status word, ignoring case, to an icon plus label; any other value returns an empty
	 * string, which later shows as a blank cell.
	 */
	String displayStatus(String status){
	    String val="";
	    if (status.equalsIgnoreCase("UNKNOWN")){
		val = "<img src='../images/unknown_15.gif'  width=13 height=13 border=0 alt='Unknown'> Unknown";
	    }
	    else if (status.equalsIgnoreCase("NORMAL")){
		val="<img src='../images/normal_15.gif'  width=13 height=13 border=0 alt='Normal'> Normal" ;
	    }
	    else if (status.equalsIgnoreCase("MINOR")){
		val="<img src='../images/minor_15.gif'  width=13 height=13 border=0 alt='Minor'> Minor";
	    }
	    else if (status.equalsIgnoreCase("MAJOR")){
		val="<img src='../images/major_15.gif'  width=13 height=13 border=0 alt='Major'> Major";
	    }
	    else if (status.equalsIgnoreCase("CRITICAL")){
		val="<img src='../images/critical_15.gif'  width=13 height=13 border=0 alt='Critical'> Critical";
	    }
	    
	    return val;
	}

	/**
	 * Reads the value as milliseconds since the epoch and formats it in the browser locale; null,
	 * empty or non-numeric input, or any formatting failure, gives an empty string.
	 */
	String convertBootupTime(String bootupTime){
	    String timeString = "";
	    try{
		      if (bootupTime != null) {
			  if (bootupTime.length()>0){
			      long lStr = Long.parseLong(bootupTime);
			      Date myDate = new Date(lStr);
			      MxDateAndTime dat = new MxDateAndTime(sqlStmtList.getBrowserLocale(), myDate);
			      timeString = dat.getDateTimeStringSIMFormat();
			  } 
		      }			      
		}
	    	catch (Exception e)
	     	{
	    	}  
	    return timeString;
	}

	/**
	 * Writes one cell per column: values are trimmed, Inventory status and boot-time columns are
	 * converted first, and every cell except a status cell is HTML-escaped.
	 */
	public void writeHTMLLine( final ResultSet rs, int nColCount, String Title ) throws SQLException, IOException {
		String Str = "";
		boolean bStatus = false;
		for ( int i = 1; i <= nColCount; i++ ){
  			bStatus = false;
  			Str = rs.getString( i );
  			if ( Str == null ){
  				Str = "";
  			}
  			else{
			       if (Title.equalsIgnoreCase("Inventory")) {
				   if (deviceStatColIndex !=999 && deviceStatColIndex == i){
				       bStatus=true;
				       Str = displayStatus(Str.trim());
				   }
				   else {
				       Str = Str.trim();
				   }
				   
				   // This check runs after the status check, so each column gets at most one of
				   // the two conversions applied to its trimmed value.
				   if (BootupTimeColIndex !=999 && BootupTimeColIndex == i){
				       Str = convertBootupTime(Str.trim());
				   }
				   else {
				       Str = Str.trim();
				   }
				}
				else {  
				    Str = Str.trim();
				}
			}	
 	    	DebugOutput.log(Reports, 25, "ReportGenOutput:WriteLine str = " + Str + ". \n" );
	    	// Null values, unknown status words and unparsable boot times all end up empty here
	    	// and are shown as a non-breaking space so the cell keeps its borders.
	    	if( Str.length()==0 ){
	    		jspOut.print(TDHEAD);
	    		jspOut.print("&nbsp;");
	    		jspOut.println(TDTAIL);
	    	}
	    	else{
	    		jspOut.print(TDHEAD);
	    		// status cells carry prebuilt image markup and are written unescaped
	    		if (bStatus)   jspOut.print(Str);
	    		else { 
				String htmlSafeStr = MxStringFormatter.htmlSafe(Str);
				jspOut.print(htmlSafeStr);
			}
	    		jspOut.println(TDTAIL);
	    	}

	 	}
 	}

	/**
	 * Opens a reader on fileName and returns false when the file does not exist; Close does not
	 * touch this reader.
	 */
	public boolean Open(){
		boolean  bRet = false;
		DebugOutput.log(Reports, 20, "ReportGenOutput:Open.\n" );
		try{
			FileReader fr = null;
			fr = new FileReader( fileName );
			inBuffer = new BufferedReader( fr );
			bRet = true;
		}
		catch ( FileNotFoundException e ){
			 DebugOutput.log(Reports, 5, "ReportGenOutput:File not found.\n" );
		}
		return bRet;
	}


	/**
	 * Flushes and closes the CSV writer, then nulls it so a second Close does nothing; further CSV
	 * output needs another Save first.
	 */
	public void Close(){
		try{
			DebugOutput.log(Reports, 20, "ReportGenOutput:Close.\n" );
			
			if (outBuffer != null){
				outBuffer.flush();
				outBuffer.close();
				outBuffer=null;
			}
		}
		catch (IOException e) {
			DebugOutput.log(Reports, 5,"ReportGenOutput:Close  error.\n");
		}
	}

	/**
	 * FileWriter creates the file or truncates an existing one, so each Save starts an empty CSV;
	 * on failure nErr becomes 9 and false is returned.
	 */
	public boolean Save(){
		 boolean bRet = false;
		 try {
			 DebugOutput.log(Reports, 20, "ReportGenOutput:Save.\n" );
			 
			 FileWriter fr = null;
			 fr = new FileWriter( fileName );
			 outBuffer = new BufferedWriter( fr );
			 bRet=true;
			
		}
		catch (IOException e){
			DebugOutput.log(Reports, 5,"ReportGenOutput:Save File not found.\n");
			nErr=9; 
		}
		return bRet;
	}


	
	/**
	 * Deletes every entry in the directory whatever its extension, ignoring each delete result; a
	 * missing directory makes listFiles return null and nothing happens.
	 */
	public static void DeleteAllCSVFiles(String dirName){
		int nCount=0;
	    
		 try {
			 File dir = new File(dirName);
			 File[] allCSVFiles = dir.listFiles();
			 if( allCSVFiles !=null && ( nCount=allCSVFiles.length) >0) {
			 	for (int i=0; i<nCount; i++){
			 		allCSVFiles[i].delete();
			 	}
			 }
		}
		catch ( SecurityException e) {
			 DebugOutput.log(Reports, 5, "ReportGenOutput.Delete: SecurityException. \n" );
		}
		catch (Exception e)
	     	{
	    	    DebugOutput.log(Reports, 5, "ReportGenOutput: Exception. \n" );
	    	} 
	    
	}

	
}
