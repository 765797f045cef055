/*
 * Keeps the part of a query result before the first '|' as the OS name, so "HP-UX|B.11.31" becomes
 * "HP-UX"; a value without '|' is returned whole.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class MxOSNamePostProcess implements MxCollectorPostProcess {

	public static DebugSubsystem  wbemDebug = new DebugSubsystem(
			MxOSNamePostProcess.class, "WBEM/WMI debugs ");

	public synchronized String postProcessQueryResult(String qryrslt, String hostname) {
		
		String attrvalue = null;
		
		// A null result throws inside the try and is logged at level 5, and the method then
		// returns null.
		try {
			int index = qryrslt.indexOf("|");
			if (index != -1) {
				/* keep the first token and get rid of the second token */
				attrvalue = qryrslt.substring(0, index);
			} else {
				attrvalue = qryrslt;
			}
			
			DebugOutput.log(wbemDebug, 25,
					"MxOSNamePostProcess:postProcessQueryResult hostname=" + hostname +
					" qryrslt=" + qryrslt + " osname = " + attrvalue);
			
		} catch (Exception e) {
			DebugOutput.log(wbemDebug, 5,
					"MxOSNamePostProcess:postProcessQueryResult hostname=" + hostname +
					"; qryrslt=" + qryrslt + "; Error=" + e.getMessage());
		}
		
		return attrvalue;
	}
}
