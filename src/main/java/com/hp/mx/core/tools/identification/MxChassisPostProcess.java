package com.hp.mx.core.tools.identification;

import com.hp.mx.core.tools.reporting.MxREnumMapper;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Turns a raw chassis-type value from a WBEM query into its mapped name through the CHASSIS.TYPE
 * enum.
 */
public class MxChassisPostProcess implements MxCollectorPostProcess
{
 	public static DebugSubsystem wbemDebug = new DebugSubsystem(MxChassisPostProcess.class,"WBEM/WMI debugs ");
 	public static String CHASSISTYPE = "CHASSIS.TYPE";
    	/**
	 * Maps a chassis type query result to its name through the enum lookup.
	 * @param qryrslt the query as returned from wbem queries
	 * @param hostname the host the query ran against, used for logging
	 * @return the looked-up chassis type, or null if the lookup failed
	 */
   public synchronized String postProcessQueryResult(String qryrslt,String hostname)
   {
        String attrvalue = null;
	try {
		attrvalue = MxREnumMapper.lookup(CHASSISTYPE,qryrslt);
		DebugOutput.log(wbemDebug,25,"MxChassisPostProcess:postProcessQueryResult hostname="+hostname+" qryrslt="+qryrslt+" chassis = "+attrvalue);
	} catch (Exception e) {
		DebugOutput.log(wbemDebug,5,"MxChassisPostProcess:postProcessQueryResult hostname="+hostname+" qryrslt="+qryrslt);
	}
        
	return attrvalue;
   }
}
