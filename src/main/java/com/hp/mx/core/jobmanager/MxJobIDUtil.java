package com.hp.mx.core.jobmanager;

import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Utility methods to convert between full and base Job IDs
 *
 * A full job ID is the numeric base job ID followed by the separator and
 * the host name of the local CMS.
 */
public class MxJobIDUtil
{

    public static final String TASK_ID_SEPARATOR = "_";
    private static final String TRACER_NAME = "MxJobIDUtil";
    private static final MxTracer DEBUG = new MxTracer( MxJobIDUtil.class );

    /**
     * Given a base JobID string, return a special formatted string
     * that includes the base ID + the MC's host name.
     * @param baseJobID The target/task's base job ID.
     * @return The full task ID, including the MC host name.
     * @throws NumberFormatException if passed baseJobID is not numeric
     */
    public static String getFullJobID(String baseJobID) {
        final String METHOD_NAME = "getFullJobID(String)";
        DEBUG.enter(METHOD_NAME);
        String result = null;
        DEBUG.log("JobID to convert is " + baseJobID);
        // A string already holding the "_" separator is taken as a full ID and returned unchanged.
        String[] idStr = baseJobID.split(TASK_ID_SEPARATOR);
	if (idStr.length==1){
	    // This must not already be a full job ID
            try {
                // Only check that the ID is numeric.
                Long.parseLong(baseJobID);
            } catch (NumberFormatException e) {
                DEBUG.log("Error:  JobID " + baseJobID + " is not numeric.");
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
            // Falls back to the device's name string when it reports no host name; for example,
            // "42" becomes "42_" followed by that name.
            String hostName=
                    DiscoverTheCMSLocalHost.getTheXeDevice().getHostName();
            if((hostName==null)||(hostName.length()<1))
            {
                hostName=DiscoverTheCMSLocalHost.getTheXeDevice().getNameString();
            }
	    result=baseJobID+MxJobIDUtil.TASK_ID_SEPARATOR+hostName;
	} else {
	    result = baseJobID;
	}
        DEBUG.exit(METHOD_NAME);
        return result;
    }

    /**
     * Given a full JobID string, return only the numeric base ID.
     * @param fullJobID The target/task's full job ID.
     * @return The base job ID, without the host name.
     * @throws NumberFormatException if passed fullJobID is not numeric plus a hostname
     */
    public static String getBaseJobID(String fullJobID) {
        final String METHOD_NAME = "getBaseJobID";
        DEBUG.enter(METHOD_NAME);
        if (DEBUG.check(10)) {
            DEBUG.log("JobID to convert is " + fullJobID);
        }
        String[] idStr = fullJobID.split(TASK_ID_SEPARATOR);
        // Only the text before the first "_" is kept, so host names containing "_" do not matter.
        String numericID = idStr[0];

        try {
            // Only check that the ID is numeric.
            Long.parseLong(numericID);
        } catch (NumberFormatException e) {
            DEBUG.log("Error:  JobID " + fullJobID + " is not valid.");
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
        return numericID;
    }

    /**
     * Given a full JobID string, return the numeric part of the ID.
     * @param fullJobID The target/task's full job ID.
     * @return The MC task ID, without the host name.
     * @throws NumberFormatException if passed fullJobID is not numeric plus
     * a hostname.
     */
    public static String getNumericJobID(String fullJobID) {
        return getBaseJobID(fullJobID);
    }


    public static int compareJobID(String id1, String id2) {
        String idStr1 = getBaseJobID(id1);
        String idStr2 = getBaseJobID(id2);
        // Parses as int, so a base ID larger than Integer.MAX_VALUE makes this throw a
        // NumberFormatException; the sign of the result orders the IDs.
        int idVal1=Integer.valueOf(idStr1).intValue();
        int idVal2=Integer.valueOf(idStr2).intValue();

        return idVal1-idVal2;
    }

}
