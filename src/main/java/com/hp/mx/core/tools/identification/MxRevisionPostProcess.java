package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Pulls a version number out of a revision string, e.g. "HP-UX B.11.31" gives "11.31".
 */
public class MxRevisionPostProcess implements MxCollectorPostProcess {
	
	public static DebugSubsystem  wbemDebug = new DebugSubsystem(
			MxRevisionPostProcess.class, "WBEM/WMI debugs ");
	
	public synchronized String postProcessQueryResult(String qryrslt, String hostname) {
		
		String attrvalue = "";

		// First check for "B.".  If that exists, eat the version number right after it
    	String[] tmpstrings2 = qryrslt.split("B\\.");
    	if (tmpstrings2.length > 1) {
			attrvalue = tmpstrings2[1];
			
    	// Else, check for a space. If that exists, keep what precedes it
    	} else {
    		String[] tmpstrings3 = qryrslt.split(" ");
    		if (tmpstrings3.length > 1) {
    			// No split marker was found, but the text has a space, so the first token is kept:
    			// "6.0 build" gives "6.0".
    			attrvalue = tmpstrings3[0]; // eat first string up to a blankspace, which is the version number
    		}
    		else { 
    			// Neither split happened, so the whole string is used.
    			attrvalue = tmpstrings2[0];
    		}
    	}
    	
    		// The first '-' becomes a dot, then everything except digits and dots is removed, e.g.
    		// "2-1a" gives "2.1".
    		String tmpvalue2 = attrvalue.replaceFirst("-", ".");
	        String tmpvalue = tmpvalue2.replaceAll("[^0-9&&[^.]]", "");
	        attrvalue = tmpvalue;
        DebugOutput.log(wbemDebug, 25,
				"MxRevisionPostProcess:postProcessQueryResult hostname=" + hostname +
					" qryrslt=" + qryrslt + " revision = " + attrvalue);
		return attrvalue;
	}
}
