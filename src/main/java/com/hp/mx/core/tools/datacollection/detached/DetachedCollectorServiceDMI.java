/*
 * Performs the same start sequence as DetachedCollectorService's constructor: parse the collection
 * time, start the RMI service under SERVICE_NAME plus name plus time text, then set the
 * DcController collection time. It skips server-side debug setup and locale setup, and logs a bad
 * time only as a warning without the exception. main is empty, so work happens only when other
 * code constructs this class.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.rmi.DcController;
import com.hp.mx.utilities.DebugSubsystem;

public class DetachedCollectorServiceDMI {
	
	public static DebugSubsystem dbg = DcGlobals.roDebug;
	
	private long collTime = 0L; 
	
	DcWatchDogThread watchThread;
	private static String serverURL = null;
	
	public DetachedCollectorServiceDMI(String roName, String collTimeS){
		String METHOD_NAME = "DetachedCollectorService()";
		dbg.finer("Starting " + METHOD_NAME + " for " + roName + " Time " + collTime);
		dbg.enter(METHOD_NAME);
		try{
			// A parse failure leaves collTime at 0, which is then passed to
			// DcController.setCollectTime.
			collTime = Long.parseLong(collTimeS.trim());
		}catch(NumberFormatException e){
			dbg.warning(METHOD_NAME + " Error parsing collTimeS");
		}
		dbg.finer(METHOD_NAME + "RoName "+ roName + "collTime " + collTime);
		try{
			// The raw, untrimmed time text is part of the name, so " 30" and "30" give different
			// service names.
			String serverName = DetachedDataCollectionProcessIfc.SERVICE_NAME + roName + collTimeS;
            DetachedDataCollectionProcessIfc detach = new DetachedDataCollectionProcessImpl(serverName);
            detach.startRMI(roName, collTimeS);
            dbg.fine(METHOD_NAME +  "New Watch Dog thread " + roName + " " + collTime);
            DcController.setCollectTime(collTime);
		}catch(Exception e){
			dbg.error(METHOD_NAME +  " Trouble: " +  e);
			
		}
		dbg.exit(METHOD_NAME);
	}
	
	
		public static void main(String[] args) {
	
	    }

}
