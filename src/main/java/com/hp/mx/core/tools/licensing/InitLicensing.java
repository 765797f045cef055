/*
 * Registers two license-reporting plug-in classes by inserting their fully qualified names into
 * the LicenseReportingAlgorithms table, using one connection from the default database and a new
 * statement for each insert; SQL errors are logged, not thrown.
 */
package com.hp.mx.core.tools.licensing;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class InitLicensing {
	
	public static DebugSubsystem debugSubsystem = new DebugSubsystem( InitLicensing.class );
    
   /**
    *  This function will initialize data structures and insert any deafult data.
    */ 
    public void Initialize_32() {
	   InsertAlgorithmsIntoTable_32();
    }
    
  private void InsertAlgorithmsIntoTable_32(){
	  Statement myStatement = null;
	  String myQuery = null;
	  Connection myConnection = null;
	  try {
	     myConnection = DatabaseManager.getDefaultDatabase().getConnection(
									     "InitLicensing.InsertAlgorithmsIntoTable_32()" );
	     //Add Grommit business plug in
	     myStatement = myConnection.createStatement();
	     myQuery = "insert into LicenseReportingAlgorithms (AlgorithmName) values('com.hp.mx.core.tools.licensing.GrommitLicenseReportingAlgorithm')";
	     myStatement.executeUpdate(myQuery);
	     // Each statement is closed before the variable is reassigned, because the finally block
	     // can only close the one it still refers to.
	     myStatement.close();
	     //Add lm business plug in
	     myStatement = myConnection.createStatement();
	     myQuery = "insert into LicenseReportingAlgorithms (AlgorithmName) values('com.hp.mx.core.tools.licensing.lmLicenseReportingAlgorithm')";
	     myStatement.executeUpdate(myQuery);
	     myStatement.close();
	  }
	  catch ( SQLException myException ) {
	    // If the first insert fails, control jumps here and the second insert is never attempted;
	    // the caller gets no signal either way.
	    DebugOutput.log( debugSubsystem, 10, "failed to update license data " + myException );
	  }
	  finally {
	    if ( myStatement != null ) {
	      try { myStatement.close(); } catch ( SQLException myException ) {}
	    }
	    // The connection goes back through the same default database it came from, and errors from
	    // close or release are ignored so cleanup cannot throw.
	    if ( myConnection != null ) {
	      try { DatabaseManager.getDefaultDatabase().releaseConnection( myConnection ); } catch ( SQLException myException ) {}
	    }
	  }
 	  
  }
  

}
