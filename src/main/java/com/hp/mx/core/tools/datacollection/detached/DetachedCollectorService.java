/*
 * Starts a detached collector process from the command line. main needs at least two arguments, a
 * name and a collection time, and sets the default locale from MxCMS before building the service.
 * The constructor parses the time, builds an RMI service name from SERVICE_NAME, the name and the
 * unparsed time text, and hands both strings to DetachedDataCollectionProcessImpl.startRMI. Only
 * after that returns does it pass the parsed time to DcController. Exceptions are logged and not
 * rethrown.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.rmi.DcController;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.Locale;

public class DetachedCollectorService {
	
	private long collTime = 0L; 
	
	public static DebugSubsystem dbg = DcGlobals.roDebug;
	
	DcWatchDogThread watchThread;
	
	public DetachedCollectorService(String roName, String collTimeS){
		// Debug output is set up under the daemon name before the first dbg call below.
		DebugOutput.initializeServerSideDebugs(DetachedDataCollectionProcessImpl.DAEMON_NAME);
		String METHOD_NAME = "DetachedCollectorService()";
		dbg.enter(METHOD_NAME);
		dbg.finer(METHOD_NAME + "Starting for " + roName + " Time " + collTime);
		try{
			// If the text is not a number, collTime keeps 0, and 0 is what reaches setCollectTime.
			// For example, " 30 " parses to 30 after trim.
			collTime = Long.parseLong(collTimeS.trim());
		}catch(NumberFormatException e){
			dbg.error(METHOD_NAME + " Error parsing collTimeS " + e);
		}
		dbg.finer(METHOD_NAME + "RoName "+ roName + "collTime " + collTime);
		try{
			// The untrimmed collTimeS is used, so name "inv1" and time "30" give
			// "DetachedROinv130".
			String serverName = DetachedDataCollectionProcessIfc.SERVICE_NAME + roName + collTimeS;
            DetachedDataCollectionProcessIfc detach = new DetachedDataCollectionProcessImpl(serverName);
            // startRMI binds the service and may end the process with System.exit on an I/O or
            // property failure.
            detach.startRMI(roName, collTimeS);
            dbg.fine(METHOD_NAME +  "New Watch Dog thread " + roName + " " + collTime);
            DcController.setCollectTime(collTime);
		}catch(Exception e){
			dbg.error(METHOD_NAME +  "Trouble: " +  e);
			
		}
		dbg.exit(METHOD_NAME);
	}
	
	public static void main(String[] args) {
		// With fewer than two arguments the process exits with status -1 before any service is
		// built.
		if(args.length < 2){
			System.out.println("Usage - must be run from SIM");
			System.exit(-1);
		}
    
		String name = args[0];
		String collTimeS = args[1];
		Locale.setDefault(MxCMS.getCMSLocale());
		
		new DetachedCollectorService(name,collTimeS);
	}
}
