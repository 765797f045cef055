/*
 * Builds a single sign-on URL to a managed device's configuration page. initialize stores the node
 * client from the login bean. getSsoLink composes the page address from the device's link name and
 * passes it, with the node, to SsoManager.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.security.SsoManager;
import com.hp.mx.utilities.DebugSubsystem;

public class WebAgentTrustCfgBean extends MxBean
{
	private static final DebugSubsystem myDebug =  new DebugSubsystem(WebAgentTrustCfgBean.class,"Debug setting for the WebAgentTrustCfgBean JavaBean");
    private MxNodeClient    myNodeClient;
    

    public void initialize(MxLoginBean loginBean)
    {
        initialize(loginBean, "WebAgentTrustCfgBean");
           
        // Only the first initialize sets the client; later calls keep it.
        if(myNodeClient == null)
        {
            myNodeClient  = loginBean.getNodeClient();
        }
    }
      
    /* returns the SSO link of selected System */
    public String getSsoLink(int deviceId)
	{		  
	
		String systemCfgUrl = ""; 
		MxNode theNode = null;   
        // This lookup sits outside the try, so its failures reach the caller instead of yielding
        // an empty link.
        MxNode theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(deviceId));
		String systemUrl = "https://" + theDevice.getDeviceLinkName() + ":2381/cpqopts.htm";      
			      
		// Any failure here, including a call made before initialize, is logged and leaves the
		// result as the empty string.
		try
		{
			theNode = myNodeClient.getNodeByKey(deviceId, false);
			systemCfgUrl = SsoManager.createCmsPageSsoUrl(systemUrl, theNode);
		}
		catch (Exception ex)
		{
			myDebug.exception("[WebAgentTrustCfgBean] FAILURE getting SSO link for device with ID: {0}" +deviceId);
			myDebug.exception(ex);		
		}		
		myDebug.finer("[WebAgentTrustCfgBean] systemCfgUrl = {0}", systemCfgUrl);
					
		return  systemCfgUrl; 
	}      
    
}
