package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;

import java.net.URL;

/**
 * This URL builder uses the given URL, or the node's link name when no path is given.
 *
 */
public class DeviceUrlBuilderPreferredUrl implements DeviceUrlBuilder {

	/*
	 *  Use the device info as URL, or build one from the node's link name,
	 *  and wrap it in an SSO URL if requested and supported
	 */
	public String getUrlString(MxNode d, String typeInfo, String deviceInfo, boolean ssl, boolean sso)
	{
		String urlString = deviceInfo;
		if (deviceInfo.length() <= 0 || deviceInfo.equals("/")) {
			// use the node's link name as host
			String name = d.getDeviceLinkName();
			String proto = "http://";
			urlString = new String(proto + name + deviceInfo);
		}
		if (sso) {
			try
			{
				URL url = new URL(urlString);
				// The SSO check uses the node named by the URL's host, which may differ from d.
				MxNode node = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(url.getHost(), false);

				// A missing node throws here, and the catch below then keeps the plain URL.
				if (node.getSsoSupport(url.getPort()) > 0) {
					String ssoUrl = SsoManager.createCmsPageSsoUrl(urlString, node, 2, "cv");
					SsoSteSupport.supportDebug.finer("[dubpu] Built SSO URL for CV "+urlString);
					urlString = ssoUrl;
				}
				else {
					SsoSteSupport.supportDebug.finer("[dubpu] Plain URL for CV "+urlString);
				}
			}
			catch (Exception ex) {
				SsoSteSupport.supportDebug.warning("[dubpu] error building SSO URL for CV {0}: {1}", urlString, ex.toString());
			}
		}
		return urlString;
	}

	/*
	 * Target is always the workspace frame
	 */
	public String getUrlTarget()
	{
		return "workspace";
	}
}
