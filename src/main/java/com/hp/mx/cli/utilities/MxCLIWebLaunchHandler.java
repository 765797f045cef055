package com.hp.mx.cli.utilities;

import com.hp.mx.core.taskmanager.MxFailedWebLaunchException;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.rmi.RemoteException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MxCLIWebLaunchHandler implements MxWebLaunchHandler {
  /** 
   * Define the name of the tracer object used by this class
   */
  private static final String TRACER_NAME = "MxCLIWebLaunchHandler";

  /** Define the instance of the debug object used for trace */
  private static final MxTracer DEBUG = 
                                new MxTracer(MxCLIWebLaunchHandler.class);

  /*
   * @see MxWebLaunchHandler#runTool(MxRunnableWebLaunchTask)
   */
  public void runTool(MxRunnableWebLaunchTask runnableTool) 
    throws MxFailedWebLaunchException, RemoteException 
  {
     final String METHOD_NAME = "runTool(MxRunnableWebLaunchTask)";
     DEBUG.enter(METHOD_NAME);
     String url;
     try {
        // Both lookup failures become a single web-launch failure that keeps only the message
        // text.
        url = runnableTool.getMainURL(1);
     } catch (MxInvalidRunnableTaskException e) {
        throw new MxFailedWebLaunchException(e.getMessage());
     } catch (MxInvalidToolException e) {
        throw new MxFailedWebLaunchException(e.getMessage());
     }

     // Relative URLs are turned into absolute HTTPS URLs on the local host before the browser is
     // asked to show them.
     MxCLIBrowserController.displayURL(processURL(url));

     DEBUG.exit(METHOD_NAME);
  }
  
  private String processURL(String url) {
      // Make sure URL is absolute.  If not make it so.
      if (url.indexOf("://") > 0)
         return url;
      
      String localHost = MxGetHostName.getHostname();
      // Without a usable host name an absolute URL cannot be built, so the relative URL is
      // returned as it is.
      if (null == localHost || localHost.length() <= 0)
         return url;
      
      // Default HTTPS port number
      String https_port = "50000";
      
      // See if we can figure out ssl port number.
      try {
            File hpwebadmin = MxPathProperty.getExpandedPath(
               "MX_BASE_WEBADMIN_DIR");
            File hpwebadminlib = new File(hpwebadmin, "lib");            
            
            String mxglobal = "/opt/hpwebadmin/lib/mxglobal"; // Default
            if (hpwebadminlib.exists()) {
                // The bundle name is built with the file separator between the directory and
                // "mxglobal".
                mxglobal = hpwebadminlib.getAbsolutePath() +
                    File.separator + "mxglobal";
            }
            
            // If the bundle or its key is missing, MissingResourceException leaves the default
            // port in place.
            ResourceBundle mxglobalProps = ResourceBundle.getBundle(mxglobal);
            
            String port = mxglobalProps.getString("login.secure-port");

            if (null != port) 
               https_port = port;
      }
      catch (MissingResourceException ie) { /* keep the default port */ }
      
      // Build complete URL
      StringBuffer urlBuf = 
         new StringBuffer(url.length() + localHost.length() + https_port.length() + 10);
      
      urlBuf.append("https://");
      urlBuf.append(localHost);
      urlBuf.append(":");
      urlBuf.append(https_port);
      if (!url.startsWith("/")) {
          urlBuf.append("/");
      }
      urlBuf.append(url);
      return urlBuf.toString();
  }
}
