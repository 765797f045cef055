package com.hp.mx.core.nodemanager;

import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;
import com.hp.mx.utilities.DebugOutput;

/**
 * DeviceUrlBuilder for URLs on the remote node
 *
 */
public class DeviceUrlBuilderRemote
    implements DeviceUrlBuilder {

    /**
     * Constructor for the DeviceUrlBuilderRemote object
     * The constructor must take no arguments
     */
    public DeviceUrlBuilderRemote() {
    }

    /**
     * Returns the device link URL
     *
     * @param   d             Device
     * @param   typeInfo      Type info
     * @param    deviceInfo deviceInfo
     * @param   ssl           Use ssl?
     * @param   sso           Use sso?
     * @return  String        The url string
     *                        If deviceInfo is specified (and not https), prepend http://devicelinkname to
     *                        deviceInfo, else prepend http://devicelinkname to typeInfo
     */
    public String getUrlString(MxNode d, String typeInfo, String deviceInfo, boolean ssl, boolean sso) {
        // Result is proto + link name + relative path + leftover device info, optionally wrapped
        // for SSO.
        String name = d.getDeviceLinkName();
        String proto = "http://";
        String relUrl = typeInfo;

        // The literal text "null" is treated the same as a missing type path.
        if ((typeInfo == null) || typeInfo.equals("null")) {
            relUrl = "";
            typeInfo = "";
        }
        // Device path info overrides the type path unless it starts with "https", which is handled
        // further down.
        if ((deviceInfo != null) &&
            (deviceInfo.length() > 0) &&
            !deviceInfo.toLowerCase().startsWith("https")) {

          // if there is device specific url path info, override type info
            SsoSteSupport.supportDebug.fine("Using node specific url path info "+deviceInfo);
            typeInfo = deviceInfo;
            relUrl = deviceInfo;
            deviceInfo = "";
        }

        // A type path starting with a port, e.g. ":280/x", has that port swapped for its secure
        // counterpart by mapSslPort.
        if (ssl || (sso && (d.getSsoSupport() > 0))) {
  // check if type info at port number and change accordingly
            proto = "https://";
            if ((typeInfo != null) && (typeInfo.length() > 0) && typeInfo.startsWith(":"))
              try
              {
                // With no "/" after the port, indexOf gives -1 and substring throws; the catch
                // falls back to the unchanged type path.
                int slash = typeInfo.indexOf("/", 1);
                String port = typeInfo.substring(1, slash);
                int portNum = Integer.parseInt(port);
                port = SsoSteSupport.mapSslPort(portNum);
                relUrl = port + typeInfo.substring(slash);      
                DebugOutput.log(SsoSteSupport.supportDebug, 20, "[dubr] Built secure URL- " + relUrl);
              } catch (Exception e) {
                DebugOutput.log(SsoSteSupport.supportDebug, 5, "[dubr] Error building secure URL "+e);
                if (typeInfo == null)
                  relUrl = "";
                else
                  relUrl = typeInfo;
              }
        }

      // Drops the leading "https" and keeps what follows it; a null deviceInfo is treated as
      // empty.
      if (deviceInfo == null) {
        deviceInfo = "";
      } else if (deviceInfo.toLowerCase().startsWith("https")) {
        proto = "https://";
        deviceInfo = deviceInfo.substring(5);    
        
      } 
      String urlString = new String(proto + name + relUrl + deviceInfo);
      // SSO wrapping depends only on the node's SSO support, not on the ssl flag.
      if (sso && (d.getSsoSupport() > 0)) {
          return SsoManager.createXePageSsoUrl(urlString, d.getDeviceKey());
      }
      return urlString;
    }

    /**
     * Return target frame for this link
     *
     * @return  String   Target frame
     */
    public String getUrlTarget() {
        return "workspace";
    }
}
