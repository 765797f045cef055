/*
 * Applies one ServStatusObject to the ServiceNotices table when the automation path reaches this
 * component. setServiceEvent must supply the object first, and its ServiceDBStatus selects an
 * insert, a guarded update or a delete keyed by NoticeID. A connection is borrowed from the
 * default database and released in the finally block whether or not the statement succeeded. SQL
 * errors are only logged, so every call arriving from the path returns true.
 */
package com.hp.mx.partner.services;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SADbUpdater extends ManagementAutomatableAdapter {

private ServStatusObject ServStatus;

public static DebugSubsystem Services = new DebugSubsystem(SADbUpdater.class, "Services");
public int ServiceDBStatus;

public String
   ComponentName()
   {
      return new String("Service DB Update");
   }

/* Doubles single quotes so the value can sit inside a quoted SQL literal. */
private static String sqlEscape(Object value)
   {
      // Example: it's becomes it''s; a null value becomes the text null through String.valueOf.
      return String.valueOf(value).replace("'", "''");
   }


public
    boolean determineOutputState (boolean comingFromPath)
   {
      // A false input means the path was cancelled; no database work is done, and false is passed
      // on.
      if (!comingFromPath)
      {
		DebugOutput.log(Services, 15, "DBUpadter:Service Notification task was cancelled..");
		return false;
      }
      
      ResultSet rs = null;
      Statement Stmt = null;
      Connection con = null;
      String seqnum=null;
      
      ServiceDBStatus = ServStatus.getServiceDBStatus();
	  try {
          con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.SADbUpdater:98");
          if (ServiceDBStatus == Service.SERVICENOTICEINIT) {
              Stmt = con.createStatement();
	          Stmt.executeUpdate("INSERT INTO ServiceNotices "+
          			   "(NoticeID,ProviderID,ServiceID,SequenceNumber,EventStatus,EventURL) VALUES "+
 					   "('"+ ServStatus.getNoticeID() + "', "+
 					   "'"+ ServStatus.getnProviderID(ServStatus.getProviderName()) +"', "+
					   "'"+ sqlEscape(ServStatus.getServiceID()) + "', "+
					   "'"+ ServStatus.getSeqNumber() + "', "+
					   "'"+ ServStatus.getServiceStatus() + "', "+
					   "'"+ sqlEscape(ServStatus.getEventURL()) + "');");
              DebugOutput.log(Services, 15, "DBUpadter:Insert ServiceNotices NoticeID="+ServStatus.getNoticeID());
          }
	      else if (ServiceDBStatus == Service.SERVICENOTICEUPDATE) {
		   	 Stmt = con.createStatement();
  	 	     rs = Stmt.executeQuery("select SequenceNumber from ServiceNotices where NoticeID = '"+
	                                ServStatus.getNoticeID() +
								    "' ;");					  	
		     // If no row has this NoticeID, nothing is written, because this branch never inserts.
		     if (rs.next()) {
		         seqnum = rs.getString(1);
		         if (seqnum != null && seqnum.length() > 0) {
		        	 seqnum = seqnum.trim();
		        	 // The stored value is text and is trimmed before parsing; a non-numeric value
		        	 // throws NumberFormatException, which the SQLException handler does not
		        	 // catch, though the finally block still releases the connection.
		        	 long lseqnum = Long.parseLong(seqnum);
		        	 // Only a newer sequence number overwrites the row: stored 5 with incoming 7
		        	 // updates it, while incoming 5 or 4 leaves it unchanged.
		        	 if (lseqnum < ServStatus.getSeqNumber()) {
		        	    Stmt.executeUpdate("UPDATE ServiceNotices "+
		        			   "SET EventStatus = '"+ ServStatus.getServiceStatus() + "', "+
		        	           "EventURL = '"+ sqlEscape(ServStatus.getEventURL()) + "', "+
		        	           "ServiceID = '"+ sqlEscape(ServStatus.getServiceID()) + "', "+
		        			   "SequenceNumber ='"+ ServStatus.getSeqNumber() + "' "+
		        			   "WHERE NoticeID = '"+ ServStatus.getNoticeID()+ "';");
		                DebugOutput.log(Services, 15, "DBUpadter:UpDate ServiceNotices NoticeID="+
		                                       ServStatus.getNoticeID() + "Status="+ ServStatus.getServiceStatus());
		        	 }
		         }
		      }
		      rs.close();
			  // Set to null so the finally block does not close it again.
			  rs = null;			
	      } else if (ServiceDBStatus == Service.SERVICENOTICEDELETE) {
              Stmt = con.createStatement();
	          Stmt.executeUpdate("DELETE FROM ServiceNotices "+
        			             "WHERE NoticeID ='"+ ServStatus.getNoticeID() + "';");  
	          DebugOutput.log(Services, 15, "DBUpadter:Delete ServiceNotices NoticeID="+ServStatus.getNoticeID());
	      }
          Stmt.close();
    	  Stmt = null;			
      } catch (SQLException e) {
          DebugOutput.log(Services, 15, "***** DBUpadter:Excception in SADbUpdater 1.\n");
      } finally {
         try {	if (rs != null) 
  	        		rs.close();
	        	if (Stmt !=null)
	        		Stmt.close();
             } catch (Exception e) {
                DebugOutput.log(Services, 15, "***** DBUpadter:Excception in SADbUpdater close stmt.\n");
             }
             try {	if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
             } catch (Exception e) {
             }
      }
      
      return true;
   }

@Override
public
void destroy()
   {
   }


@Override
public void
   start()
   {
      super.start();
   }


@Override
public void
   stop()
   {
      super.stop();
   }

public void setServiceEvent(ServStatusObject sEvent)
{
	ServStatus = sEvent;
}
}
