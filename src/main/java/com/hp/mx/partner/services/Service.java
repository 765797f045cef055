/*
 * Static helpers for the service-notice integration. They cover notice status codes in String and
 * int forms, two-way severity mapping, and settings read from GlobalSettings with fallback
 * defaults. They also run single-row JDBC lookups against the ServiceNotices, ServiceProvider and
 * NoticeType tables. Each lookup borrows a connection from the default database, reads only the
 * first matching row, and releases the connection in finally. An SQLException leaves the result at
 * its default: an empty string, 0, or untouched output objects. Retries, timeout and auto-turn-off
 * are copied into static fields once, when the class loads.
 */
package com.hp.mx.partner.services;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;

public class Service {

    /**
     * Each String status has an int twin below with the same number, for example DELIVERED "1" and
     * nDELIVERED 1.
     */
    public static String INTRANSIT = "0";           // Notice is in Service out-bound queue.
    public static String DELIVERED = "1";           // Notice is delivered to Provider and activated
    public static String REJECTED = "2";            // Notice is rejected by Service.
    public static String ASSIGNED = "3";            // Notice is assigned by Provider and ready to service
    public static String CLOSED = "4";              // Notice is closed.
    public static String NOTSERVICEABLE = "5";    // Notice is  not serviceable
    public static String INFORMATIONAL = "6";       // Notice is not applicable to service
    public static String SERVICEINIT = "-1";        // Default 'EventStatus'
    public static int nINTRANSIT =0;           // Notice is in Service out-bound queue.
    public static int nDELIVERED =1;           // Notice is delivered to Provider and activated
    public static int nREJECTED = 2;            // Notice is rejected by Service.
    public static int nASSIGNED=3;            // Notice is assigned by Provider and ready to service
    public static int nCLOSED =4;              // Notice is closed.
    public static int nNOTSERVICEABLE =5;    // Notice is  not serviceable
    public static int nINFORMATIONAL=6;       // Notice is not applicable to service
    public static int nSERVICEINIT=-1;        // Default 'EventStatus'
    /**
     * Record operation codes: 1 adds, 2 updates, 0 deletes.
     */
    public static int SERVICENOTICEINIT = 1;//add record
    public static int SERVICENOTICEUPDATE = 2;
    public static int SERVICENOTICEDELETE = 0;



    /**
     * Static initializers run in textual order, so these defaults are assigned first and the
     * static block below then overwrites them.
     */
    public static int nServiceMsgRetries = 1;
    public static int nServiceTimeout    = 100;
    public static boolean bServiceAutoTurnOff=false;

    public static String XMLHEADER="<?xml version=\"1.0\"?>\n";
    public static String EVENTHEADER="<event_specific>" ;
    public static String EVENTTAIL="</event_specific>\n";






     static {
			new Service();

			// Load the service settings once at class initialization
			nServiceMsgRetries = getServiceMsgRetries();
			// The fields keep these load-time values, while the getter methods re-read
			// GlobalSettings on every call.
			nServiceTimeout = getServiceTimeout();
			bServiceAutoTurnOff = getServiceAutoTurnOff();

	}

	/**
	 * True only when ServiceEnable equals "yes", ignoring case. An unset property falls back to
	 * "no" and gives false.
	 */
	public static  boolean IsServiceUp(){
		 boolean  bRet=false;
		 String Str=getServiceEnable();

		 if (Str.equalsIgnoreCase("yes"))
			bRet=true;

		 return  bRet;
	}

     public static String getServiceEnable(){
		 return GlobalSettings.getProperty("ServiceEnable","no");
	}

	/**
	 * Reverses the scale: 4→1, 3→2, 2→3. Any other input, including 0 and 1, gives 4; for example,
	 * 3 maps to 2.
	 */
	public static int SeverityXEtoService(int nValue){
		 int nSeverity;

		 switch (nValue) {
					case 4: nSeverity = 1;
					break;
				   case 3: nSeverity = 2;
					break;
				   case 2: nSeverity = 3;
					break;
                   // Case 0 has no body of its own and falls into default.
                   case 0://unknown
          		   default: nSeverity = 4;

		  }

		 return nSeverity;
	}

	/**
	 * Inverse mapping: 1→4, 2→3, 3→2. Input 4 or any other value gives 100.
	 */
	public static int SeverityServicetoXE(int nValue){
		 int nSeverity;

		 switch (nValue) {

				   case 1: nSeverity = 4;
					break;
				   case 2: nSeverity = 3;
					break;
				   case 3: nSeverity = 2;
					break;
                   case 4://informational
          		   default: nSeverity = 100;

				 }

		 return nSeverity;
	}


	/**
	 * Only "true", ignoring case, turns the option on; anything else, including an unset property,
	 * gives false.
	 */
	public static  boolean getServiceAutoTurnOff(){
		 boolean  bRet=false;
		 String Str=GlobalSettings.getProperty("ServiceAutoTurnOff","false");

		 if (Str.equalsIgnoreCase("true"))
			bRet=true;

		 return  bRet;
	}

	/**
	 * Returns 1 when the property is unset or unparsable. For example, "abc" throws
	 * NumberFormatException, which is caught, so 1 is returned. Any other Throwable also yields 1.
	 */
	public static int getServiceMsgRetries(){
		 int nID=1;
		 String Str;

		 try
		 {
			Str = GlobalSettings.getProperty("ServiceMsgRetries","1");
			nID = Integer.parseInt(Str);
		 }
		 catch(NumberFormatException e){}
		 catch(Throwable e){}
 	     return nID;

	}

	/**
	 * Same pattern as getServiceMsgRetries, with a fallback of 100.
	 */
	public static int getServiceTimeout(){
		 int nID=100;
		 String Str;

		 try
		 {
			Str = GlobalSettings.getProperty("ServiceTimeout","100");
			nID = Integer.parseInt(Str);
		 }
		 catch(NumberFormatException e){}
		 catch(Throwable e){}
 	     return nID;
	}


	/**
	 * True when ServiceProviderURL is unset or empty. A value made only of spaces counts as
	 * non-empty because it is not trimmed.
	 */
	public static boolean IsProviderURLEmpty(){
		 boolean  bRet=true;
		 String Str=getProviderURL();

		 if (Str.length()>0)
			bRet=false;

		 return  bRet;
	}


	public static String getProviderURL(){
		 return GlobalSettings.getProperty("ServiceProviderURL","");
	}

 	/**
 	 * Same test as IsProviderURLEmpty, applied to ServiceProviderName.
 	 */
 	public static boolean IsProviderNameEmpty(){
		 boolean  bRet=true;
		 String Str=getProviderName();

		 if (Str.length()>0)
			bRet=false;

		 return  bRet;
	}

    public static String getProviderName(){
		 return GlobalSettings.getProperty("ServiceProviderName","");
	}

	public static String getDefaultEventURL(){
		 return GlobalSettings.getProperty("ServiceEventURL","");
	}


	public static String getUndeliveredEventURL(){
		 return GlobalSettings.getProperty("ServiceUndeliveredEventURL","");
	}


	/**
	 * A provider ID of 0 drops the ProviderID filter, so the first row for any provider is
	 * returned. The result is trimmed, and a null, blank or failed lookup gives "".
	 */
	public static String getNoticeServiceURL(int noticeId, int nProviderID) {
		 String Str="";
		 String strQ;
		 java.sql.ResultSet rs = null;
		 java.sql.Statement Stmt = null;
		 java.sql.Connection con = null;


		 try
		 {

				con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.service:96");
				Stmt = con.createStatement();

				if (nProviderID != 0)
				{
				   strQ="select EventURL from ServiceNotices where NoticeID = '" + noticeId + "' AND ProviderID='" + nProviderID + "' ;";
				}
				else
				{
			       strQ="select EventURL from ServiceNotices where NoticeID = '" + noticeId + "' ;";
				}

                rs = Stmt.executeQuery(strQ);

				if (rs.next()){
				   Str = rs.getString(1);
				}

				// A NULL column becomes "", and trimming turns "  " into "".
				if (Str == null) Str = "";
				Str = Str.trim();
				if (Str.length() < 1) Str = "";

				// Closing and nulling here keeps the finally block from closing the same objects
				// again.
				rs.close();
				rs = null;

				Stmt.close();
				Stmt = null;

		 }
		 catch (java.sql.SQLException e)
		 {
		 }
		 finally
		 {
		   // Each cleanup step has its own catch, so a failed close cannot skip releasing the
		   // connection.
		   try { if ( rs   != null ) rs. close(); } catch(Exception ex) {}
		   try { if ( Stmt != null ) Stmt.close(); } catch(Exception ex) {}
		   try { if ( con  != null ) DatabaseManager.getDefaultDatabase().releaseConnection(con);	} catch(Exception ex) {}
		 }


		 return Str;
	}


	/**
	 * A null or empty name falls back to the ServiceProviderName setting. If that is empty too, no
	 * connection is opened and 0 is returned. An unknown name also returns 0, and the name is
	 * bound as a parameter.
	 */
	public static int getProviderID(String Str){
		 int nID=0;
		 java.sql.ResultSet rs = null;
		 java.sql.Statement Stmt = null;
		 java.sql.Connection con = null;
		 String strQ;


		 try
		 {

				if (Str==null) Str="";
				if (Str.length()<1) Str = GlobalSettings.getProperty("ServiceProviderName","");

				if (Str.length()> 0)
				{

					con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.service:144");

					strQ="select ProviderID from ServiceProvider where ProviderName = ?";

					java.sql.PreparedStatement pStmt = con.prepareStatement(strQ);
					// Stmt aliases pStmt so that the shared finally cleanup closes the prepared
					// statement.
					Stmt = pStmt;
					pStmt.setString(1, Str);

					rs = pStmt.executeQuery();

					if (rs.next()){
						   nID = rs.getInt(1);
					}

					rs.close();
					rs = null;

					Stmt.close();
					Stmt = null;
				}

		} catch (java.sql.SQLException e)
		{
		}
		finally
		{
		   try { if ( rs   != null ) rs. close(); } catch(Exception ex) {}
		   try { if ( Stmt != null ) Stmt.close(); } catch(Exception ex) {}
		   try { if ( con  != null ) DatabaseManager.getDefaultDatabase().releaseConnection(con);	} catch(Exception ex) {}
		}

		 return nID;
	}


	/**
	 * Results come back by appending to ServID, ServStatus and ServURL. Callers should pass empty
	 * buffers, or the new text follows the old. The provider is looked up by Name first, so an
	 * empty Name uses the configured provider.
	 */
	public static void getServiceNoticeInfo(int noticeId, String Name, StringBuffer ServID,
                                      StringBuffer ServStatus, StringBuffer ServURL) {
		 String Str="";
		 java.sql.ResultSet rs = null;
		 java.sql.Statement Stmt = null;
		 java.sql.Connection con = null;

		try
		 {
				con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.service:96");
				Stmt = con.createStatement();
				// getProviderID(Name) runs while this connection is held and borrows a second
				// connection of its own. A name that resolves to 0 only matches rows stored with
				// ProviderID 0.
				rs = Stmt.executeQuery("select ServiceID, EventStatus, EventURL from ServiceNotices where NoticeID = '" +
				        noticeId +"' AND ProviderID='" + getProviderID(Name) + "' ;");

				if (rs.next()){
					   Str = rs.getString(1);
					   if (Str!=null && Str.length() > 0) ServID.append(Str.trim());

					   // EventStatus text goes through Integer.valueOf, so "3" appends "3". NULL
					   // or non-numeric text throws NumberFormatException, which is not an
					   // SQLException, so it leaves the method after finally runs.
					   ServStatus.append(Integer.valueOf(rs.getString(2)));

					   Str = rs.getString(3);
					   if (Str!=null && Str.length() > 0) ServURL.append(Str.trim());

				}
				// Printed on every successful query, even when no row matched and the buffer is
				// empty.
				System.out.println("status ="+ServStatus);

				rs.close();
				rs = null;

				Stmt.close();
				Stmt = null;
		 }
		 catch (java.sql.SQLException e)
		 {
		 }
		 finally
		 {
		   try { if ( rs   != null ) rs. close(); } catch(Exception ex) {}
		   try { if ( Stmt != null ) Stmt.close(); } catch(Exception ex) {}
		   try { if ( con  != null )  DatabaseManager.getDefaultDatabase().releaseConnection(con);	} catch(Exception ex) {}
		 }

	}

	/**
	 * Looks up by SNInfo.NoticeID alone, across all providers, and fills SNInfo from the first
	 * row. With no row or an SQL error, SNInfo is left unchanged. Missing text columns are passed
	 * on as "".
	 */
	public static void getServiceNoticeInfo(ServiceNoticeInfo SNInfo){

		 String Str="";
		 java.sql.ResultSet rs = null;
		 java.sql.Statement Stmt = null;
		 java.sql.Connection con = null;
		 String ServID="",SeqNum="",ServURL="";




		try
		 {
				con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.service:96");
				Stmt = con.createStatement();
				rs = Stmt.executeQuery("select ProviderID, ServiceID,  SequenceNumber, EventStatus, EventURL from ServiceNotices where NoticeID = '" +
				        SNInfo.NoticeID + "' ;");

				if (rs.next()){
                       int ProvID  = rs.getInt("ProviderID");

					   Str = rs.getString("ServiceID");
					   if (Str!=null && Str.length() > 0) ServID=Str.trim();

					   Str = rs.getString("SequenceNumber");
   					   if (Str!=null && Str.length() > 0) SeqNum=Str.trim();

					   // Under JDBC, getInt returns 0 for a NULL EventStatus.
					   int ServStatus = rs.getInt("EventStatus");

					   Str = rs.getString("EventURL");
					   if (Str!=null && Str.length() > 0) ServURL=Str.trim();



					   SNInfo.SetServiceNoticeInfo( ProvID, ServStatus, ServID, SeqNum,ServURL);


				}

				rs.close();
				rs = null;

				Stmt.close();
				Stmt = null;
		 }
		 catch (java.sql.SQLException e)
		 {
		 }
		 finally
		 {
		   try { if ( rs   != null ) rs. close(); } catch(Exception ex) {}
		   try { if ( Stmt != null ) Stmt.close(); } catch(Exception ex) {}
		   try { if ( con  != null )  DatabaseManager.getDefaultDatabase().releaseConnection(con);	} catch(Exception ex) {}
		 }

	}

	/**
	 * Returns the ServiceEnable value stored for the given notice type, or 0 when no row matches
	 * or the query fails.
	 */
	public static int  getTrapServiceEnable(int noticetype) {
		 int nID=0;
		 java.sql.ResultSet rs = null;
		 java.sql.Statement Stmt = null;
		 java.sql.Connection con = null;

		 try
		 {

				con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.service:322");
				Stmt = con.createStatement();
				rs = Stmt.executeQuery("select ServiceEnable from NoticeType where NoticeType = '" + noticetype + "' ;");

				if (rs.next()){
					   nID = rs.getInt(1);
				}

				rs.close();
				rs = null;

				Stmt.close();
				Stmt = null;
		 }
		 catch (java.sql.SQLException e)
		 {
		 }
		 finally
		 {
		   try { if ( rs   != null ) rs. close(); } catch(Exception ex) {}
		   try { if ( Stmt != null ) Stmt.close(); } catch(Exception ex) {}
		   try { if ( con  != null ) DatabaseManager.getDefaultDatabase().releaseConnection(con);	} catch(Exception ex) {}
		 }

		 return nID;


	}



}
