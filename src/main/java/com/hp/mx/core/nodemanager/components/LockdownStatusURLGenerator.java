/*
 * Builds the table-view link for a device's lockdown state. It counts the device's rows in
 * lockdownStatus, then reads ldstatus when a row exists or uses 100 when none does. It writes a
 * vpmColMain.jsp URL carrying the device key, that state and the device name into the given
 * UrlObject.
 */
package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.applet.view.tableview.UrlObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class LockdownStatusURLGenerator {

  protected static void getLockdownStatusURL(MxNode device, UrlObject uo, MxUser user) {

    int IsPVMLicensed = -1;
    int pvmState = 0;
	String LockdownModuleURL = GlobalSettings.getProperty("LockdownModuleURL","/mxportal/VPM/column/vpmColMain.jsp");
    String DeviceName = device.getDeviceLinkName();

		String ErrorURL = new String("/mxportal/VPM/column/vpmColMain.jsp?Error=1");

		MxCoreTransaction myTransaction = null;
		MxNode MyNode = null;
		Connection myConnection = null;
        Statement myStatement = null;
        ResultSet myResultSet = null;

    try {
      // The error URL is set first so that it stays in place if the node lookup or any query
      // throws before the real URL is built.
      uo.url = ErrorURL;
      myTransaction = new MxCoreTransaction(user.getObjectID());
      // A failure retrieving the node goes to the outer handler, which skips the queries entirely.
      MyNode = MxNodeController.getDefaultController().getNode(myTransaction, device.getObjectID(), false);
      int count = 0;

      try {
         myConnection = DatabaseManager.getDefaultDatabase().getConnection("VPM clicks");
         myStatement = myConnection.createStatement();
         // COUNT(*) returns a single row, so the loop below sets count exactly once.
         myResultSet = myStatement.executeQuery("select COUNT(*) as PVMCHK from lockdownStatus where DeviceKey=" + device.getDeviceKey());
		//Get how many PVM instances there are.
        while (myResultSet.next()) {
          count = myResultSet.getInt("PVMCHK");
        }
        //If the deviceid is found in the lockdownStatus table, then it is
        // accessible from the PVM module.
	    if (0 < count) {
          // Reusing the statement for this query closes the first result set, and only the first
          // ldstatus row is read if several exist.
          myResultSet = myStatement.executeQuery("select ldstatus from lockdownStatus where deviceKey=" + device.getDeviceKey());
          if (myResultSet.next()) {
			pvmState = myResultSet.getInt("ldstatus");
          }
        }
        //Otherwise, the unit is not accessible from within the PVM module.
        else {
          pvmState = 100 ;
        }

	//set the url properly
        uo.url = new String("/mxportal/VPM/column/vpmColMain.jsp?devID=" + device.getDeviceKey()
        + "&pvmState=" + pvmState +  "&devName=" + device.getDeviceName());
        uo.displayMode = 1;

      }
      catch (Exception e) {
        System.out.println("in LockdownStatusURLGenerator.getLockdownStatusUrl - error getting db connection: " + e);
      }
       finally {
         // Runs whether the queries succeed or fail, releasing the connection, statement and
         // result set.
         SWComponentEventHandler.closeConnection(myConnection,myStatement,myResultSet);
       }
    }
    catch (Exception e) {
      System.out.println("in LockdownStatusURLGenerator.getLockdownStatusUrl - error retrieving node: " + e);
    }
    // Runs on every path, so displayMode ends as 2 even after a successful build set it to 1.
    uo.displayMode = 2;
  }


}
