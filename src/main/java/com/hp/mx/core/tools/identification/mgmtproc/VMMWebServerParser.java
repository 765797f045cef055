/*
 * Records a VM host subtype for the node when the HTTP page title contains "vmware" or the "you
 * are not authorized to view this page" text, each at confidence 25 with an empty product name.
 * The device itself is never changed, and the method returns true so that later parsers still run;
 * only a null title returns false.
 */
package com.hp.mx.core.tools.identification.mgmtproc;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.tools.identification.HttpPortParserAlgorithm;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class VMMWebServerParser  implements HttpPortParserAlgorithm
{
    /** debug subsystem for the VMWare web server parsing **/
    public static DebugSubsystem debugLogger = 
        new DebugSubsystem(VMMWebServerParser.class, "VMWare web server specific parsing ");
    
    public boolean startParsing(StringBuffer strBuf, String title, MxNode device, DeviceIdentificationData idInfo, String strHost, int port, String protocol)
    {   
    	// strBuf is read only inside the debug check below, so a null title ends here before it is
    	// touched.
    	if (title == null)
    		{
    		return(false);
    		}

        if (debugLogger.check(50))
        {
            DebugOutput.log(debugLogger, 50, "Contents of http get : " + strBuf.toString());
        }
                
        /* THIS CASE  title.equals("Restricted Access to VMware Management System") */
        if ( (title.toLowerCase().indexOf("vmware") != -1 ) )
        	{
        		String productType = null;
        		// The two title checks are independent, so a title matching both adds this entry
        		// twice.
        		idInfo.addIdStateInfo("Server",NodeSubTypeMapper.VMHOST_SUBTYPE.toString(),"", 25, true);
        	}
        /* access denied page */
        if ((title.toLowerCase().indexOf("you are not authorized to view this page") != -1))
        	{
        		// Matching is on the lowercased title, so "You Are Not Authorized to View This
        		// Page" also matches.
        		idInfo.addIdStateInfo("Server",NodeSubTypeMapper.VMHOST_SUBTYPE.toString(),"", 25, true);
        	}
                
        // let further parsers continue
        return(true);
    }
}
