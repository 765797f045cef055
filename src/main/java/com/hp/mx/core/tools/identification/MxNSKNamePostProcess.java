/*
 * Reduces a query result to a name by keeping its second space-separated token, or the whole value
 * when there is no space, then removing every backslash.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class MxNSKNamePostProcess implements MxCollectorPostProcess {

	public static DebugSubsystem  wbemDebug = new DebugSubsystem(
			MxRevisionPostProcess.class, "WBEM/WMI debugs ");

	public synchronized String postProcessQueryResult(String qryrslt, String hostname) {
		// keep only what is after the first blank space
		String tmpvaluetokeep = null; 
		// Splits on single spaces: "Node \ABC" gives ["Node", "\ABC"] and yields "ABC"; with "a b
		// c" only "b" is kept; a leading space leaves an empty first token, so " X" yields "X".
		String[] spaceSplitStrings = qryrslt.split(" ");
		if (spaceSplitStrings.length > 1) {
			tmpvaluetokeep = spaceSplitStrings[1];
		} else {
			tmpvaluetokeep = spaceSplitStrings[0] ;
		}

		// get rid \ characters
		StringBuffer attrStrBuf = new StringBuffer();
		for (int i = 0; i < tmpvaluetokeep.length(); i++) {
			char aChar = tmpvaluetokeep.charAt(i);
			if (aChar != '\\') {
				attrStrBuf = attrStrBuf.append(aChar);
			}
		}
		
		DebugOutput.log(wbemDebug, 25,
				"MxNSKNamePostProcess:postProcessQueryResult hostname=" + hostname +
				" qryrslt=" + qryrslt + " nskname = " + attrStrBuf.toString());
		return attrStrBuf.toString();
	}
}
