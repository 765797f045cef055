/*
 * Maps a raw OS type query result to its display value by calling MxREnumMapper under the
 * OS.OSTYPE key, logging the outcome at level 25.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.tools.reporting.MxREnumMapper;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class MxOSTypePostProcess implements MxCollectorPostProcess {


	public static DebugSubsystem  wbemDebug = new DebugSubsystem(
			MxOSTypePostProcess.class, "WBEM/WMI debugs ");
	
	/**
	 * Public and not final, so any code can change the key used for later lookups.
	 */
	public static String OSOSTYPE = "OS.OSTYPE";    
	
	public synchronized String postProcessQueryResult(String qryrslt, String hostname) {
		
		String attrvalue = null;
		
		try {
	        // map the query result to its OS type value
        	attrvalue = MxREnumMapper.lookup(OSOSTYPE, qryrslt);

        	DebugOutput.log(wbemDebug, 25,
        			"MxOSTypePostProcess:postProcessQueryResult hostname=" + hostname +
        			" qryrslt=" + qryrslt + " ostype = " + attrvalue);

		} catch (Exception e) {
			// An exception from the lookup is logged at level 5 without its message, and null is
			// returned.
			DebugOutput.log(wbemDebug, 5,
					"MxOSTypePostProcess:postProcessQueryResult hostname=" + hostname +
					" qryrslt=" + qryrslt);
		}
		
		return attrvalue;
	}
}
