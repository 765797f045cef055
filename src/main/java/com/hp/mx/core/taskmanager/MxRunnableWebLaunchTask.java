package com.hp.mx.core.taskmanager;

import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.net.URL;

public class MxRunnableWebLaunchTask 
extends MxRunnableTask
implements Serializable
{
    /**
     * Values for the ssoConversion argument of getMainURL(int); any other nonzero value logs a
     * severe error and returns the unconverted URL.
     */
    public static final int URL_SSO_CONVERT_NONE    = 0;
    public static final int URL_SSO_CONVERT_EXECUTE = 1;
    public static final int URL_SSO_CONVERT_LINK = 2;

    /**
        MaxWeb tracer name.
    */
    public static final String TRACER_NAME = "MxRunnableWebLaunchTask";

    /**
        MaxWeb tracer object.
    */
    private static final MxTracer DEBUG = new MxTracer(MxRunnableWebLaunchTask.class);

    /**
     * Fixed so serialized tasks stay readable while the class's fields keep the same shape.
     */
    final static long serialVersionUID = 3353452374619371838L;

    /**
     * These fields stay null until expandStrings or previewStrings runs, and are null afterwards
     * for any URL the tool leaves undefined.
     */
    private String  myExpandedMainURL;
    private String  myExpandedCurrentURL;
    private String  myExpandedSmallURL;
    private String  myExpandedStatusURL;
    private String  myFormattedTargetList;

    /**
     * Used only by expandStrings, so it must be set before that call to have any effect.
     */
    private String  myCMSBrowserHostname;
    
/*------------------------------------------------------------*//**
    Overloaded constructor accepting the MxTool that represents the
    web launch operation.
    @param runTool  the MxTool that represents the web launch operation
*//*-------------------------------------------------------------*/
    public MxRunnableWebLaunchTask(MxWebLaunchTool runTool)
    {
        super(runTool);
    }

/*------------------------------------------------------------*//**
    This method returns a runnable URL if the user has supplied 
    all runtime parameters or a preview URL if not. If the URL contains 
    tool-defined attributes, these attributes are expanded appropriately.
    The main URL is used to access the web application back-end for 
    runtime management. It can do this either by adding the URL to 
    the CMS browser (for Device Management actions or it can be used 
    with a link page for Content Management actions.
    @return the main URL of the requested web application
    @throws  MxInvalidRunnableTaskException if this task contains errors
    @throws  MxInvalidToolException if the defined tool is invalid
*//*-------------------------------------------------------------*/
    public String getMainURL()
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        DEBUG.finer("getMainURL()");
        // The single-argument form always asks for a link-page SSO conversion.
        return getMainURL(URL_SSO_CONVERT_LINK);
    }

/*------------------------------------------------------------*//**
    This method returns a runnable URL if the user has supplied 
    all runtime parameters or a preview URL if not. If the URL contains 
    tool-defined attributes, these attributes are expanded appropriately.
    The main URL is used to access the web application back-end for 
    runtime management. It can do this either by adding the URL to 
    the CMS browser (for Device Management actions or it can be used 
    with a link page for Content Management actions.
    @param ssoConversion - an int value indicating if the URL should be 
                           modified for single-sign on
    @return the main URL of the requested web application
    @throws  MxInvalidRunnableTaskException if this task contains errors
    @throws  MxInvalidToolException if the defined tool is invalid
*//*-------------------------------------------------------------*/
    public String getMainURL(int ssoConversion)
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        String METHOD_NAME = "getMainURL(int)";
        DEBUG.enter ("getMainURL(int)");

        // Main URL expansion happens in expandStrings or previewStrings; this method only reads
        // the stored result.
        validate(false);
        String ssoURL = null;

        // Modify single-sign on if we can and need to
        if (ssoConversion != URL_SSO_CONVERT_NONE && myExpandedMainURL != null) {

            boolean ssoConverted = false;

            // The partner port list is read on every call, so changes to the SSO property file
            // take effect without rebuilding the task.
            int [] partnerSsoPorts = SsoProperty.getDefaultPropertyFile().getPorts();

            // check for Elm's 2301 or CMS's 2381 ports
            if (myExpandedMainURL.indexOf(":2381") <= 0 && 
                myExpandedMainURL.indexOf(":2301") <= 0) {

                // if not found, check for partner application ports
                if (partnerSsoPorts.length > 0) {
                    // The loop does not stop at the first match; if several listed ports match,
                    // the last one that converts sets ssoURL.
                    for (int i = 0; i < partnerSsoPorts.length; i++) {
                        // A plain text match can also hit a path or query such as "/x:8443/", so
                        // the port is confirmed below by parsing the URL before converting.
                        if (myExpandedMainURL.indexOf(":"+partnerSsoPorts[i]) > 0) {
                            // Verify the string is actually a port in the URL
                            try {    
                                URL url = new URL(myExpandedMainURL);
                                // getPort returns -1 when the URL names no port, which never
                                // equals a configured partner port, so default-port URLs are not
                                // converted here.
                                int port = url.getPort();
                            
                                if(port == partnerSsoPorts[i]) {
                                    // Setting this before the tool override check means the
                                    // fallback block after the loop is skipped even when no SSO
                                    // URL could be built for this port.
                                    ssoConverted = true;
                                    
                                    // check for tool overrides, which take precedence
                                        SsoToolParser stp = new SsoToolParser(getMxTool());
                                        // A valid "sso" client attribute on the tool wins over the
                                        // fixed partner-port format of 2.
                                        if (stp.isValid()) {
                                            if (ssoConversion == URL_SSO_CONVERT_EXECUTE) {
                                                ssoURL = SsoManager.createDeviceSsoUrl(
                                                                              myExpandedMainURL, 
                                                                              this, 
                                                                              stp.getSsoFormat(),
                                                                              stp.getSsoAppKey() 
                                                                          );        
                                            } else if (ssoConversion == URL_SSO_CONVERT_LINK) {
                                            	ssoURL = SsoManager.createCmsPageSsoUrl(myExpandedMainURL, 
                                                                                             stp.getSsoFormat(),
                                                                                             stp.getSsoAppKey() );
                                            } else {
                                                DEBUG.severe ("Invalid ssoConversion parameter in getMainURL() for overridden partner port");
                                            }
                                        } else {
                                        
                                            // otherwise use the partner port settings
                                            if (ssoConversion == URL_SSO_CONVERT_EXECUTE) {
                                                ssoURL = SsoManager.createDeviceSsoUrl(
                                                                      myExpandedMainURL, 
                                                                      this, 
                                                                      2,
                                                                      null);   
                                            } else if (ssoConversion == URL_SSO_CONVERT_LINK) {
                                                ssoURL = SsoManager.createCmsPageSsoUrl(myExpandedMainURL, 
                                                                        2);
                                            } else {
                                                DEBUG.severe ("Invalid ssoConversion parameter in getMainURL() for partner port");
                                            }
                                        }   
                                }
                            } catch (Exception ex) {
                                // A malformed URL or an SsoManager failure leaves the unconverted
                                // main URL as the result rather than failing the call.
                                ssoURL = null;
                                DEBUG.error ("Failure determining SSO partner port or URL conversion for " + 
                                             partnerSsoPorts[i] + "; " + ex.getMessage());
                            }
                        }
                    }
                }    
            } else {
                // if port 2381 or 2301 is in the URL, then convert but verify first
                try {
                    URL url = new URL(myExpandedMainURL);
                    int port = url.getPort();
                    
                    // The text search above only proves ":2301" or ":2381" appears somewhere; this
                    // check makes sure it is the actual port. Format 1 is used for these ports,
                    // and the other ports use 2.
                    if(port == 2301 || port == 2381) {
                        ssoConverted = true;
                        if (ssoConversion == URL_SSO_CONVERT_EXECUTE) {
                            ssoURL = SsoManager.createDeviceSsoUrl(
                                                  myExpandedMainURL, 
                                                  this, 
                                                  1,
                                                  null);
                        } else if (ssoConversion == URL_SSO_CONVERT_LINK) {
                            ssoURL = SsoManager.createCmsPageSsoUrl( myExpandedMainURL,
                                                           1);
                        } else {
                            DEBUG.severe ("Invalid ssoConversion parameter in getMainURL() for Elm port");
                        } 
                    }
                } catch (Exception ex) {
                    // we shouldn't throw an error here, just keep going
                    ssoURL = null;
                }              
            }

            // if we haven't found a known SSO port then we'll look to the tool def
            if (!ssoConverted) {

                SsoToolParser stp = new SsoToolParser(getMxTool());

                if (stp.isValid()) {
                    if (ssoConversion == URL_SSO_CONVERT_EXECUTE) {
                        ssoURL = SsoManager.createDeviceSsoUrl(
                                              myExpandedMainURL, 
                                              this, 
                                              stp.getSsoFormat(),
                                              stp.getSsoAppKey() );        
                    } else if (ssoConversion == URL_SSO_CONVERT_LINK) {
                        ssoURL = SsoManager.createCmsPageSsoUrl(myExpandedMainURL, 
                                                          stp.getSsoFormat(),
                                                          stp.getSsoAppKey() );
                    } else {
                        DEBUG.severe ("Invalid ssoConversion parameter in getMainURL() for tool-specified sso");
                    }
                } 
            }
        }
           
        DEBUG.exit ("getMainURL(int)");

        //Return the ssoURL if it was created
        return (ssoURL != null) ? ssoURL : myExpandedMainURL ;
    }

/*------------------------------------------------------------*//**
    This method returns the URL that can be used to return the back-end 
    systems to its prior state without performing cleanup tasks that 
    might be related to the application registration.
    @return the current URL of the requested web application
    @throws  MxInvalidRunnableTaskException if this task contains errors
    @throws  MxInvalidToolException if the defined tool is invalid
*//*-------------------------------------------------------------*/
    public String getCurrentURL()
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        String METHOD_NAME = "getCurrentURL()";
        DEBUG.enter ("getCurrentURL()");

        validate (false);

        DEBUG.exit ("getCurrentURL()");

        return myExpandedCurrentURL;
    }

/*------------------------------------------------------------*//**
    This method returns a URL that can be used to render the small URL
    in a window that limits the user's options.
    @return the small URL for the given web application
    @throws  MxInvalidRunnableTaskException if this task contains errors
    @throws  MxInvalidToolException if the defined tool is invalid
*//*-------------------------------------------------------------*/
    public String getSmallURL()
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        String METHOD_NAME = "getSmallURL()";
        DEBUG.enter ("getSmallURL()");

        validate (false);

        DEBUG.exit ("getSmallURL()");
        return myExpandedSmallURL;
    }

/*------------------------------------------------------------*//**
    This method returns the status URL from the tool definition 
    with all of the necessary attributes expanded as needed.
    @return the expanded status URL, or null if no status URL
    @throws  MxInvalidRunnableTaskException if this task contains errors
    @throws  MxInvalidToolException if the defined tool is invalid
*//*-------------------------------------------------------------*/
    public String getStatusURL()
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        String METHOD_NAME = "getStatusURL()";
        DEBUG.enter ("getStatusURL()");

        validate (false);

        DEBUG.exit ("getStatusURL()");
        return myExpandedStatusURL;
    }

/*------------------------------------------------------------*//**
    This method returns the target list in the target format
    specified by the web launch tool definition.
    
    @return a list of targets, or null if no target format exists.
    @throws  MxInvalidRunnableTaskException if this task contains errors
    @throws  MxInvalidToolException if the defined tool is invalid
*//*-------------------------------------------------------------*/
    public String getFormattedTargetList()
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        String METHOD_NAME = "getFormattedTargetList()";
        DEBUG.enter ("getFormattedTargetList()");

        validate (false);

        DEBUG.exit ("getFormattedTargetList()");
        return myFormattedTargetList;
    }

/*------------------------------------------------------------*//**
    This method verifies that the runnable task object is valid.
    @exception  MxInvalidRunnableTaskException if this task contains errors
*//*-------------------------------------------------------------*/
    public void validate(boolean isPreview)
    throws MxInvalidRunnableTaskException, MxInvalidToolException
    {
        String METHOD_NAME = "validate()";
        DEBUG.enter ("validate()");

        // Do the general validation checks.
        super.validate(isPreview);

        MxWebLaunchTool tool = (MxWebLaunchTool)getMxTool();

        // If targets were specified, validate the list.
        if (tool.getAcceptsTargets())
            validateHasTargets();

        DEBUG.exit ("validate()");
    }

/*------------------------------------------------------------*//**
    This method overrides the inherited toString() method so that 
    it produces a string representation of only this object's 
    variable data.
    @return a string representation of this runnable task's contents
*//*-------------------------------------------------------------*/
    public String toString()
    {
        String METHOD_NAME = "toString()";
        DEBUG.enter ("toString()");

        final String MAIN_URL_LABEL  = "\nMain    URL:  ";
        final String CURRENT_URL_LABEL  = "\nCurrent URL:  ";
        final String SMALL_URL_LABEL    = "\nSmall   URL:  ";
        final String STATUS_URL_LABEL   = "\nStatus  URL:  ";

        StringBuffer s = new StringBuffer();
        String url;

        s.append(super.toString());

        try
        {
            // For non-null URLs, append the label and value.
            s.append (MAIN_URL_LABEL);
            // CONVERT_NONE keeps toString from building SSO URLs and calling SsoManager.
            url = getMainURL(URL_SSO_CONVERT_NONE);
            if (null != url)
                s.append (url);

            s.append (CURRENT_URL_LABEL);
            url = getCurrentURL();
            if (null != url)
                s.append (url);

            s.append (SMALL_URL_LABEL);
            url = getSmallURL();
            if (null != url)
                s.append (url);

            s.append (STATUS_URL_LABEL);
            url = getStatusURL();
            if (null != url)
                s.append (url);
        }
        catch (MxInvalidToolException e)
        {
            s.append (e.getMessage());
        }
        catch (MxInvalidRunnableTaskException e)
        {
            s.append (e.getMessage());
        }

        DEBUG.exit ("toString()");
        return s.toString();
    }

/*------------------------------------------------------------*//**
    This method expands the variable string data for this web launch
    runnable task object with that of a parameter string facade.
    @param f   - parameter string facade
    @exception MxInvalidRunnableTaskException if an error occurs during string expansion
*//*-------------------------------------------------------------*/
    public void expandStrings(MxParamStringFacade f)
    throws MxInvalidRunnableTaskException
    {
        String METHOD_NAME = "expandStrings(MxParamStringFacade)";
        DEBUG.enter ("expandStrings(MxParamStringFacade)");

        String                  temp        = null;
        MxParameterizedString   paramString = null;

        try {
            validateRequiredParameters();
            MxWebLaunchTool tool = (MxWebLaunchTool)getMxTool();
            paramString = new MxParameterizedString();

            temp = tool.getMainURL();
            if (null != temp) {
            	// Use the CMS browser hostname if one was set.
            		if(myCMSBrowserHostname != null && myCMSBrowserHostname.length() > 0) {
            			// The hostname must be on the facade before the main URL is expanded; it
            			// is never cleared, so the later URLs expand with it too.
            			f.setCMSHostname(myCMSBrowserHostname);
            		}
               paramString.setString(temp);
                myExpandedMainURL = paramString.getExpandedAndEncodedValue(f);
            }
            else
            	myExpandedMainURL = null;

            temp = tool.getCurrentURL();
            if (null != temp)
            {
                paramString.setString(temp);
                myExpandedCurrentURL = paramString.getExpandedAndEncodedValue(f);
            }
            else
            	myExpandedCurrentURL = null;

            temp = tool.getSmallURL();
            if (null != temp)
            {
                paramString.setString(temp);
                myExpandedSmallURL = paramString.getExpandedAndEncodedValue(f);
            }
            else
            	myExpandedSmallURL = null;

            temp = tool.getStatusURL();
            if (null != temp)
            {
                paramString.setString(temp);
                myExpandedStatusURL = paramString.getExpandedAndEncodedValue(f);
            }
            else
            	myExpandedStatusURL = null;

            temp = tool.getTargetFormat();
            if (null != temp)
            {
                paramString.setString(temp);
                // The target list is expanded without encoding, unlike the URLs, but the preview
                // path encodes it.
                myFormattedTargetList = paramString.getExpandedValue(f);
            }
            else
            	myFormattedTargetList = null;
       } // try
            
        catch (MxInvalidRunnableTaskException e)
        {
            DEBUG.exception(e);
            DEBUG.exit ("expandStrings(MxParamStringFacade)");
            throw e;
        }

        catch (MxInvalidParamStringException e)
        {
            // Parameter string errors are wrapped with code 7 so callers only need to handle
            // MxInvalidRunnableTaskException.
            MxInvalidRunnableTaskException e2 = new MxInvalidRunnableTaskException
                                (7,e);
            DEBUG.exception(e2);
            DEBUG.exit ("expandStrings(MxParamStringFacade)");
            throw e2;
        }

        DEBUG.exit ("expandStrings(MxParamStringFacade)");
    }

/*------------------------------------------------------------*//**
    This method previews the expansion of the variable string data for
    this web launch runnable task object with that of a parameter
    string facade.
    @param f   - parameter string facade
    @exception MxInvalidRunnableTaskException if an error occurs during string expansion
*//*-------------------------------------------------------------*/
    public void previewStrings(MxParamStringFacade f)
    throws MxInvalidRunnableTaskException
    {
        String METHOD_NAME = "previewStrings(MxParamStringFacade)";
        DEBUG.enter ("previewStrings(MxParamStringFacade)");

        String                  temp        = null;
        MxParameterizedString   paramString = null;

        try {
            validateRequiredParameters();
            MxWebLaunchTool tool = (MxWebLaunchTool)getMxTool();
            paramString = new MxParameterizedString();

            temp = tool.getMainURL();
            if (null != temp)
            {
                paramString.setString(temp);
                // The preview variants fill the same fields as expandStrings, so whichever method
                // ran last decides what the getters return.
                myExpandedMainURL = paramString.previewExpandedAndEncodedValue(f);
            }
            else
                myExpandedMainURL = null;

            temp = tool.getCurrentURL();
            if (null != temp)
            {
                paramString.setString(temp);
                myExpandedCurrentURL = paramString.previewExpandedAndEncodedValue(f);
            }
            else
                myExpandedCurrentURL = null;

            temp = tool.getSmallURL();
            if (null != temp)
            {
                paramString.setString(temp);
                myExpandedSmallURL = paramString.previewExpandedAndEncodedValue(f);
            }
            else
                myExpandedSmallURL = null;

            temp = tool.getStatusURL();
            if (null != temp)
            {
                paramString.setString(temp);
                myExpandedStatusURL = paramString.previewExpandedAndEncodedValue(f);
            }
            else
                myExpandedStatusURL = null;

            temp = tool.getTargetFormat();
            if (null != temp)
            {
                paramString.setString(temp);
                myFormattedTargetList = paramString.previewExpandedAndEncodedValue(f);
            }
            else
                myFormattedTargetList = null;

       } // try
        catch (MxInvalidRunnableTaskException e)
        {
            DEBUG.exception(e);
            DEBUG.exit ("previewStrings(MxParamStringFacade)");
            throw e;
        }
        catch (MxInvalidParamStringException e)
        {
            MxInvalidRunnableTaskException e2 = new MxInvalidRunnableTaskException
                (7,e);
            DEBUG.exception(e2);
            DEBUG.exit ("previewStrings(MxParamStringFacade)");
            throw e2;
        }

        DEBUG.exit ("previewStrings(MxParamStringFacade)");
    }

    public void setCMSBrowserHostname(String cmsBrowserHostname) {
    	myCMSBrowserHostname = cmsBrowserHostname;
    	
    }

    /**
     * Local class SsoToolParser.java
     *    This tiny class is just used to parse tool-specified sso settings
     *    for the main URL. If none are defined then we need to use the 
     *    SsoProperty variables for known partner applications. If there is
     *    no input at all then the format is 0, there is no app key and
     *    validity = false.
     */
        class SsoToolParser {

        private String appKey = null;
        private int    format = 0;
        private boolean valid = false;     
        SsoToolParser (MxTool myTool) {
            String METHOD_NAME = "SsoToolParser(MxTool)";
            DEBUG.enter ("SsoToolParser(MxTool)");
            
            // get 'sso' attribute
            String ssoAttribute = myTool.getClientAttribute("sso");

            // if one was defined, parse it apart
            if (ssoAttribute != null && ssoAttribute.length() > 0) {
                
                // discrete app key and format values are separated by '=' sign
                String [] ssoAtts = ssoAttribute.split("=");

                // must have two length array to continue
                if (ssoAtts.length == 2) {      
                    // Reset so a failed parse below leaves the format at 0.
                    format = 0;
                    try {
                        format = Integer.parseInt(ssoAtts[1]);

                        // if we made it this far we should be OK
                        appKey = ssoAtts[0];
                        valid = true;
                    } catch (NumberFormatException nfx) {
                        format = 0;
                        DEBUG.error ("Invalid sso format specified in tool def sso attribute: " + 
                                      ssoAtts[1]);
                    }
                }
            }
            // The summary is built only when trace level 15 is on, so tracing turned off costs
            // nothing here.
            if (DEBUG.check(15)){
                StringBuffer sb = new StringBuffer(100);
                sb.append(myTool.getNameString());
                sb.append(" SSO parsed: ");
                if (valid) {
                    sb.append(appKey);
                    sb.append("=");
                    sb.append(format);
                } else {
                    sb.append("invalid");
                }
                DEBUG.fine (sb.toString());
            }
        }

        /** return whether or not the tool sso settings are valid */
        boolean isValid() {
            return valid;
        }

        /** return the app key */
        String getSsoAppKey() {
            return appKey;
        }

        /** return the sso format */
        int getSsoFormat() {
            return format;
        }
    }
}
