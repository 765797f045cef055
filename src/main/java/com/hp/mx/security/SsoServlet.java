package com.hp.mx.security;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.applet.utilities.XeJspUtil;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A servlet for the provisioned SSO REDIRECT requests for the MxServer. If
 * the user is in a valid MxServer session, the tool is launched using the
 * appropriate SSO ticket. If the user is not in a valid MxServer session,
 * the request is rejected with a bad request error.
 */

public class SsoServlet extends HttpServlet
{
  public synchronized void doGet(HttpServletRequest request, 
		HttpServletResponse response)
    throws IOException, ServletException
  {
    // Request parameter debug
    if((request!=null)&&(SsoSteSupport.supportDebug.check(30))){
      InetAddress whoFrom = java.net.InetAddress.getByName(request.getRemoteHost());
      DebugOutput.log(SsoSteSupport.supportDebug,30, "[SsoServlet] get(): "+request.getQueryString()+" from "+whoFrom);
    }
    // call normal logic
    handle(request, response);
  }
  
  
  public synchronized void handle(HttpServletRequest request, HttpServletResponse response)
  throws IOException, ServletException
  {

   
    String dId = null;
    String key = null;
    String frm = null;
    String url = null;

    MxUser user = null;
    String ssoQueryString = null;

    HttpSession curHttpSession = request.getSession();

    // Get the user from the current session.
    if (curHttpSession != null)
    {
      XeJspUtil jspUtil = null;
      jspUtil = (XeJspUtil)curHttpSession.getAttribute("XEUtil");
      if ( jspUtil != null )
      {
        UserSession session = jspUtil.getUserSession();
        if (session != null)
        {
          user = session.getUser();

          // If the user is not null, then make sure that the device ID, URL, 
          // etc. were provided.
          if (user != null)
          {
            try {
              ssoQueryString = request.getQueryString();

              // Get the SSO query information present by the REDIRECT
              dId = ssoQueryString.substring(ssoQueryString.indexOf("?DID=") + "?DID=".length(),ssoQueryString.indexOf("&APP="));
              key = ssoQueryString.substring(ssoQueryString.indexOf("&APP=") + "&APP=".length(),ssoQueryString.indexOf("&FRM="));
              frm = ssoQueryString.substring(ssoQueryString.indexOf("&FRM=") + "&FRM=".length(),ssoQueryString.lastIndexOf("&URL="));
              url = ssoQueryString.substring(ssoQueryString.lastIndexOf("&URL=") + "&URL=".length());
            }
            catch(IndexOutOfBoundsException ioobe){
              DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] XE SSO URL parameters invalid "+ioobe);
            }
          }
          else {
            DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] No user in session");
          }
        }
        else {
          DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] no session");
        }
      }
      else {
        DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] no jsputil");
      }
    }
    else {
      DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] no http session");
    }
    
    int deviceId = -1;
    
    if ( dId != null ){
      try {
        deviceId = Integer.parseInt(dId);
      }
      catch(NumberFormatException nfe){
        DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] Error parsing device id "+nfe);
      }
    }
    
    String appKey = null;
    
    if ( key != null && key.length() > 0 && !key.equalsIgnoreCase("0")) {
      appKey = key;
    }
        
    int format = -1;
    if ( frm != null ){
      try {
        format = Integer.parseInt(frm);
      }
      catch(NumberFormatException nfe){
        DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] Error parsing SSO format "+nfe);        
      }
    }

        
    // make sure we have a URL and then redirect the REDIRECT
    if (url != null)
    {
      String ssoUrl = null;
      MxNode node = null;
      
      // A device ID that is not a number is treated as a GUID
      if (deviceId <= -1){
        try {
          node = MxNodeController.getDefaultControllerNoEx().getNode(new MxObjectID(new MxGUID(dId)));          
        }
        catch(Exception any){
          DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] error getting device by guid: "+any);
          node = null;
        }
      }
      else {
        try {
          node = MxNodeController.getDefaultControllerNoEx().getNodeByKey( new Integer(deviceId) );
        }
        catch(Exception any){
          DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] error getting device by id: "+any);
          node = null;
          try {
          // Rebuild the node from the stored device name and SSO support
          MxNode target = MxNodeController.getDefaultControllerNoEx().getNodeByKey( new Integer(deviceId) );
          node = new MxNode( new MxNodeName(target.getDeviceName()) );
          node.setSsoSupport(""+target.getSsoSupport());
          }
          catch(Exception any2){
          DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] error 2 getting device by id: "+any2);
          node = null;
          }
        }        
      }
      
      
      if (node != null &&  user != null && format > 0){

        DebugOutput.log(SsoManager.ssoDebug,15, "[SsoServlet] processing DID="+dId+", URL="+url);
              
        ssoUrl = SsoManager.createDeviceSsoUrl( url, node, user, null, format,appKey);
              
      }
      
      // Only a web page of a managed system is a target; any other site is refused.
      if (!isManagedSystemUrl(url, node)) {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] URL is not of a managed system: "+url);
      } else if (ssoUrl != null) {
        response.sendRedirect(ssoUrl);
      } else {
        response.sendRedirect(url);      
      }
    }
    else {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST);
      DebugOutput.log(SsoManager.ssoDebug,5, "[SsoServlet] Got a bad SSO request");
    }

  }

  /**
   * True if the url is an http or https page whose host is a name or address of the
   * node, or names another managed system, as the SSO links of the server are.
   */
  private static boolean isManagedSystemUrl(String url, MxNode node)
  {
    URI uri = null;
    try {
      uri = new URI(url);
    }
    catch(URISyntaxException use){
      return false;
    }
    String host = uri.getHost();
    if (host == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())))
      return false;
    if (node != null) {
      List names = node.getAllNames();
      names.add(node.getDeviceLinkName());
      names.addAll(node.getIPAddressList());
      for (Object name : names) {
        if (host.equalsIgnoreCase((String)name))
          return true;
      }
    }
    return new SsoUrlNodeResolver(url).getNode() != null;
  }
  
}
