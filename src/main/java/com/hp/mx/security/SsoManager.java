package com.hp.mx.security;

import com.hp.mx.core.controllers.MxAuthController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Creates SSO URLs for pages of the CMS and for devices.
 * <P>
 * <P>
 * There are two formats for SSO URLs. The SSO_FORMAT_SMH format
 * is used, by default, for the generic CMS SSO. The SMH options in the CMS
 * also make use of this format. The SSO_FORMAT_PARTNER_BASIC format provides
 * a general purpose SSO solution that is not specific to any particular
 * external device application. The application key and its access
 * attributes are taken from the SSO configuration.
 * 
 */

public class SsoManager
{
	// CONSTANTS
	/** Constant value used to identify the SMH format URL */
	public static final int SSO_FORMAT_SMH = 1;
   
	/** Constant value used to identify the Partner basic format URL */
	public static final int SSO_FORMAT_PARTNER_BASIC = 2;


    /**
     * Attribute name used both as the SMH tool client attribute and as the marker that turns on
     * the node SSO-support check.
     */
    public final static String ATTR_SMH_ACCESS = "smh-access";
	public final static String WEBAPP_ALL   = "smh-all";
	public final static String ATTR_SSO     = "sso";
	/**
	 * Joins each name and value in the query string that createCmsPageSsoUrl builds.
	 */
	public final static String PARAM_ASSIGN = "=";

    /** Web application access constant ID string
     */
    public static final String WEBAPP_ACCESS_ADMIN = "admin";
     /** Web application access constant ID string
      */
   public static final String WEBAPP_ACCESS_OPER = "oper";
     /** Web application access constant ID string
      */
   public static final String WEBAPP_ACCESS_USER = "user";


   // DATA

   // Debug subsystem to enable run time debug logging
   public static DebugSubsystem  ssoDebug = new DebugSubsystem(SsoManager.class, "SSO");

   /** SSO application API representation of the SSO configuration properties file */
   public static SsoProperty ssoPropertyFile =
       SsoProperty.getDefaultPropertyFile();

   // CONSTRUCTORS

   private SsoManager()
   {
   }


   // METHODS

   /**
    * DEPRECATED Creates an SSO URL based on the specified data
    *
    * @param cmsSsoUrl URL for the CMS SSO page
    * @param deviceKey The IM key of the device requested for SSO authorization.
    * @return The URL to access the cmsSsoUrl page with SSO authorization
    * @deprecated Do NOT use any of the XePage methods. Use CMS methods instead.
    */
     public static String createXePageSsoUrl(String cmsSsoUrl, int deviceKey)
     {
       DebugOutput.log( ssoDebug, 15,
                "[SSO] DEPRECATED METHOD CALLED: createXePageSsoUrl");
       MxNode node = null;

        try {
            // Get the node based on the IM node key
            node = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(deviceKey));
        }
        catch (Exception e) {
            DebugOutput.log( ssoDebug, 3, 
                   "[SSO] Error converting device id to node: " + e);
            ssoDebug.exception( e);
        }
        finally {

          // The return sits in the finally block, so this method always returns a result: when the
          // node lookup throws, node stays null and the call below hands back cmsSsoUrl unchanged.
          return createCmsPageSsoUrl(cmsSsoUrl, node);
        }

    }

      /**
       * Creates an SSO URL based on the specified data for the SMH format.
       * <P>
       * Non-SSO URLs that cannot be converted because of invalid data are
       * returned in the "as is" condition.  The page that the SSO URL points
       * to is expected to check for access authorization.
       *
       * @param cmsSsoUrl URL for the CMS SSO page
       * @param cmsSsoNode The node requested for SSO authorization.
       * @return The URL to access the cmsSsoUrl page with SSO authorization
       */
        public static String createCmsPageSsoUrl(String cmsSsoUrl, MxNode cmsSsoNode)
        {
          return createCmsPageSsoUrl(cmsSsoUrl, cmsSsoNode, SSO_FORMAT_SMH);
        }

    //..........................................................................

    /**
    * Converts a target URL to a generic SSO URL without regard to page content.
    *
    * @param cmsSsoUrl  URL for a page in the CMS
    * @param ssoFormat  SSO_FORMAT_SMH == use the SMH SSO URL
    *                   SSO_FORMAT_PARTNER_BASIC == use the generic basic SSO URL
    * @return An SSO URL to open the page
    */
    public static String createCmsPageSsoUrl(String cmsSsoUrl, int ssoFormat)
    {
      return createCmsPageSsoUrl(cmsSsoUrl, ssoFormat, null);
    }

    //..........................................................................

    /**
    * Converts a target URL to an SSO URL without regard to page content.
    * The node is determined from the URL.
    *
    * @param cmsSsoUrl    URL for a page in the CMS
    * @param ssoFormat    SSO_FORMAT_SMH == use the SMH SSO URL
    *                     SSO_FORMAT_PARTNER_BASIC == use the generic basic SSO URL
    * @param strSsoAppKey  SSO application key; "0" is used if not given
    * @return An SSO URL to open the page
    */
    public static String createCmsPageSsoUrl(String cmsSsoUrl,
                                             int ssoFormat,
                                             String strSsoAppKey)
    {

      // The resolver may rewrite the URL as well as find the node, so the rewritten URL is the one
      // used from here on, not the caller's original.
      SsoUrlNodeResolver urlResolver = new SsoUrlNodeResolver( cmsSsoUrl);
      MxNode cmsSsoNode = urlResolver.getNode();
      cmsSsoUrl = urlResolver.getUrl();

      return createCmsPageSsoUrl(cmsSsoUrl, cmsSsoNode, ssoFormat, strSsoAppKey);
    }

    //..........................................................................

   /**
    * Creates an SSO URL based on the specified data
    * <P>
    * Non-SSO URLs that cannot be converted because of invalid data are
    * returned in the "as is" condition.  The page that the SSO URL points
    * to is expected to check for access authorization.
    *
    * @param cmsSsoUrl URL for the CMS SSO page
    * @param cmsSsoNode The CMS node requested for SSO authorization.
    * @param ssoFormat SSO_FORMAT_SMH == use the SMH SSO URL
    *                   SSO_FORMAT_PARTNER_BASIC == use the generic basic SSO URL
    * @return The SSO URL to access the cmsSsoUrl page
    */
    public static String createCmsPageSsoUrl(String cmsSsoUrl, 
                                               MxNode cmsSsoNode,
                                               int ssoFormat)
    {
      return createCmsPageSsoUrl(cmsSsoUrl, cmsSsoNode, ssoFormat, null);
      
    }

    //..........................................................................

    /**
    * Creates an SSO URL based on the specified data
    *
    * @param cmsSsoUrl  URL for a page in the CMS
    * @param cmsSsoNode is used for the "DID" query parameter
    * @param ssoFormat  SSO_FORMAT_SMH == use the SMH SSO URL
    *                   SSO_FORMAT_PARTNER_BASIC == use the generic basic SSO URL
    * @param strSsoAppKey  SSO application key; "0" is used if not given
    * @return An SSO URL to open the page
    */
    public static String createCmsPageSsoUrl(String cmsSsoUrl, 
                                             MxNode cmsSsoNode,
                                             int ssoFormat,
                                             String strSsoAppKey)
    {
      // A URL ending in 2301 or 2381 gets a trailing slash. The test is a plain suffix match, so
      // any URL that happens to end in those digits is changed too, even a query value or a path
      // segment.
      if ( (cmsSsoUrl != null) && (cmsSsoUrl.endsWith("2301") || cmsSsoUrl.endsWith("2381")) )
      {  // URL ends with a bare SMH port; append a trailing slash
          cmsSsoUrl = cmsSsoUrl + "/";
          DebugOutput.log( ssoDebug, 30,
            "[SSO] ELM WORK-AROUND: changed to " + cmsSsoUrl);
      }
      // A null or empty application key becomes "0", so the APP parameter is always present in the
      // generated URL.
      if ( (strSsoAppKey == null) || (strSsoAppKey.length() <= 0) ) {
         strSsoAppKey = "0";
      }
      // With no node or no URL, the input comes back unchanged, and that can be null. Note that
      // the slash fix above has already been applied to a non-null URL before this point.
      if( (cmsSsoNode == null) || (cmsSsoUrl == null) )
      {
        DebugOutput.log( ssoDebug, 3,
                           "[SSO] Can't create SSO URL, invalid params; leaving as-is: " +
                           cmsSsoUrl);
      }
      else
      {
        DebugOutput.log( ssoDebug, 30, 
                         "[SSO] createCmsPageSsoUrl( " + cmsSsoUrl + ", " +
                         cmsSsoNode.getNameString() + ")");
        String did = null;
        MxGUID cmsSsoNodeDid = cmsSsoNode.getGUID();
        if (cmsSsoNodeDid != null)
        {
          did = cmsSsoNodeDid.toString();
        }
        // An empty GUID string is treated the same as a missing one, and the device key is used
        // instead. For example, a node with no GUID and device key 42 produces DID=42.
        if ( (did == null) || (did.length() <= 0) )
        {
          // Fall back to the IM7 device key when there is no guid
          did = "" + cmsSsoNode.getDeviceKey();
          DebugOutput.log( ssoDebug, 3, 
                           "[SSO] Couldn't get node guid for " +
                           cmsSsoNode.getNameString() + ". Will instead use IM7 device key " + did);
        }
        // The target URL is appended raw, without encoding, and it goes last. Any '&' inside it
        // therefore stays within the URL value only if the receiver reads URL as the rest of the
        // query. Keep URL as the final parameter.
        String SsoUrl = "/SSO?"
                     + "DID" + PARAM_ASSIGN + did
                     + "&"
                     + "APP" + PARAM_ASSIGN + strSsoAppKey
                     + "&"                             // FRM identifies the type of SSO formatting
                     + "FRM" + PARAM_ASSIGN + ssoFormat// 1==SMH 2==partner basic
                     + "&"
                     + "URL" + PARAM_ASSIGN + cmsSsoUrl;
        DebugOutput.log( ssoDebug, 25, 
                         "[SSO] Created SSO URL for CMS page display: " + SsoUrl);
        cmsSsoUrl = SsoUrl;
      }

      return cmsSsoUrl;

    }


    //..........................................................................

   /**
     * Determine the <code>SsoAuthorizations</code> value which specifies
     * the set of ways the given user is authorized to access the given node
     * via SSO.  This value is based upon the user's tool scope, unless the
     * SSO access is specifically passed in.
     * <P>
     * @param user is the <code>MxUser</code> of the user
     * @param targetNode is the <code>MxNode</code> on which SSO is to be performed
     * @param strSsoAccess is the specific access to use, or null to use tool scope
     * @param strSsoAttr is the SSO tool access attribute name
     * @param accessAllKeyName is the name of the access all attribute for
     *                         the specified configuration
     * @return The <code>SsoAuthorizations</code> object for the SSO URL, or
     *         null if there are no authorizations
     */
     static SsoAuthorizations determineSsoAuthorizations(
                                                MxUser user,
                                                MxNode targetNode,
                                                String strSsoAccess,
                                                String strSsoAttr,
                                                String accessAllKeyName)
     {
     SsoAuthorizations ssoAuths = new SsoAuthorizations( accessAllKeyName);
     String dbgUserNode = "";
       try
       {
       MxAuthController mac = MxAuthController.getDefaultController();
       if ( targetNode != null )
       {
         // For SMH SSO, verify that the selected device supports SSO.
         // (not required for Partner Basic SSO)
         boolean bDoMore = true;
         // The SSO-support check applies only when the attribute name matches smh-access, ignoring
         // case. Partner attribute names skip it, so a partner node with getSsoSupport() of zero
         // can still get authorizations.
         if ( strSsoAttr.equalsIgnoreCase( ATTR_SMH_ACCESS) )
         {
            int ssoAttribute = targetNode.getSsoSupport();
            DebugOutput.log( ssoDebug, 30, 
                "[SSO] dssoa: SSO attribute on target " +
            targetNode.getNameString() + ": " + ssoAttribute);
            // Zero and negative support values both count as unsupported. createElmSsoUrl uses the
            // matching test (>= 1), so the two places agree.
            if ( ssoAttribute <= 0 )
            {
               bDoMore = false;
               DebugOutput.log( ssoDebug, 3, 
                  "[SSO] NO auths; SSO not supported on target " +
                  targetNode.getNameString());
            }
         }
         if ( bDoMore )
            {
            // An explicit access string overrides tool scope completely, and no tool boxes are
            // read. An empty string counts as not given and falls through to the tool-based path.
            if ( (strSsoAccess != null) && (strSsoAccess.length() > 0)  )
               {
               // If the access attribute is specifically passed in, then
               // we'll use that for our SSO authorization attribute for
               // this one URL.
               ssoAuths.addAccess( strSsoAccess);
               // The tool-based flag is set true when the access is passed in and false when it
               // comes from tools, which is the reverse of what the flag's name suggests. Keep it
               // as it is unless SsoAuthorizations is read alongside it.
               ssoAuths.setToolBased( true);
               }
            else
               {
               ssoAuths.setToolBased( false);
               // The user and node names are built only when debugging is on. Otherwise
               // dbgUserNode stays empty and the log lines below just append nothing.
               if (ssoDebug.getEnabled())
               {
                 dbgUserNode = " [" + user.getNameString() + ":" + targetNode.getNameString() + "]";
               }
               // Collect our SSO access attribute(s) from each tool the current
               // user is authorized for on this node
               DebugOutput.log( ssoDebug, 30, 
               "[SSO] Getting tool boxes" + dbgUserNode);
               ArrayList myToolBoxIDs =
               null;
               myToolBoxIDs =
               (ArrayList) mac.getToolBoxIDsForUserAndNode(
               user.getObjectID(), // me
               targetNode.getObjectID());
               if ((  myToolBoxIDs != null ) && !myToolBoxIDs.isEmpty() )
                  {
                  // This loop reads every tool box only to log its name, so it runs only at debug
                  // level 35 or higher. A box that cannot be read throws here and ends the whole
                  // lookup.
                  if ( ssoDebug.check( 35) )
                  {
                    DebugOutput.log( ssoDebug, 35, 
                         "[SSO] Number of tool boxes: " + myToolBoxIDs.size());
                    for (int x = 0; x < myToolBoxIDs.size(); x++)
                    {
                      MxObjectID oid = (MxObjectID)myToolBoxIDs.get( x);
                      MxToolBox box = MxToolBoxManager.getDefaultManager().read( oid);
                      DebugOutput.log( ssoDebug, 35, 
                                       "[SSO]   box " + x + ": " + box.getNameString());
                    }
                  }
                  // Each of these tools gives authorization for SSO access on this
                  // target node
                  MxToolManager toolMgr = MxToolManager.getDefaultManager();
                  ArrayList myToolIDList =
                  (ArrayList) toolMgr.listToolsWithToolBoxes(
                  myToolBoxIDs);
                  if ((  myToolIDList != null ))
                     {
                     DebugOutput.log( ssoDebug, 35, 
                         "[SSO] Tools authorized: " + myToolIDList.size() + dbgUserNode);
                     for (int t = 0;  t < myToolIDList.size();  t++)
                        {
                        MxTool theTool =
                        (MxTool) myToolIDList.get(
                        t);
                        // The attribute name comes from the caller: smh-access for the SMH format,
                        // or the configured partner attribute for the basic format. Every tool
                        // that has a value adds one access, and repeated values are passed
                        // straight to addAccess.
                        String tKey = strSsoAttr;
                        String toolSsoAuth = theTool.getClientAttribute(tKey);
                        if ( toolSsoAuth != null )
                           {
                           DebugOutput.log( ssoDebug, 25, 
                               "[SSO] Found access [" + toolSsoAuth + "] in tool: " +
                               theTool.getNameString());
                           ssoAuths.addAccess( toolSsoAuth);
                           }
                        else
                           {
                           if (ssoDebug.check( 35))
                           {
                             DebugOutput.log( ssoDebug, 35, 
                                              "[SSO] No access in tool: " + 
                                              theTool.getNameString() + dbgUserNode);
                           }
                           }
                        }
                     }
                  else
                     {
                     DebugOutput.log( ssoDebug, 3, 
                               "[SSO] No tools in authorized tool boxes" + dbgUserNode);
                     }
                  }
               else
                  {
                  DebugOutput.log( ssoDebug, 3, 
                      "[SSO] No authorized tool boxes" + dbgUserNode);
                  }
               }   // ELSE
            }      // SSO supported on target
         }         // TargetNode not null
       }
       catch (Exception any)
       {
            DebugOutput.log( ssoDebug, 3, 
                "[SSO] Exception processing SSO auths\n" + any);
       }
       finally
       {
            // Because this block returns, any exception from the tool lookups above ends
            // processing early, and whatever accesses were collected before it are still judged
            // here.
            DebugOutput.log( ssoDebug, 25, 
                "[SSO] Final authorizations: " + ssoAuths + dbgUserNode);
            // An authorizations object with no accesses is reported as null, so callers only need
            // a null check to tell "no access" from "some access".
            if ( ssoAuths.hasAuths() )
            {
               return ssoAuths;
            }
            else
            {
               return null;
            }
       }
   }

   /**
     * DEPRECATED Returns the URL unchanged.
     *
     * @param strUrl The URL requested for SSO access
     * @param deviceKey The device requested for SSO authorization
     * @param userId The user requesting SSO access
     * @return The URL as-is
     * @deprecated Do NOT use any of the XePage methods. Use device specific methods instead.
     */
    static String createDeviceSsoUrl(
                               String strUrl,
                               int deviceKey,
                               int userId)
    {
    DebugOutput.log( ssoDebug, 15,
                     "[SSO] DEPRECATED METHOD CALLED: createDeviceSsoUrl");
    return strUrl;
    }
//..........................................................................

    /**
     * Creates an SSO URL for a web launch task. The user is the one who
     * runs the task's job, and the access attribute is taken from the
     * task's tool.
     * 
     * @param webUrl The URL requested for SSO authorization
     * @param wlTask Web launch task to supply tool for SSO authorization
     * @param ssoFormat The SSO auth format:
     *                  SSO_FORMAT_SMH or SSO_FORMAT_PARTNER_BASIC
     * @param strSsoAppKey SSO partner app key needed for basic format
     *
     * @return The new URL
     *
     */
    public static String createDeviceSsoUrl(String webUrl,
                                            MxRunnableWebLaunchTask wlTask,
                                            int ssoFormat,
                                            String strSsoAppKey)
    {
        DebugOutput.log( ssoDebug, 30, 
                         "[SSO] createDeviceSsoUrl( url, task, format, appkey)");

        MxUser user = null;
        String devAccess = null;
        int ssoPort = 0;
        
        // get the user
        try
        {
            // The user is whoever the task's job records as its runner. If the job is missing or
            // the lookup fails, user is null, and the later overload then returns the URL
            // unchanged.
            MxJob theJob = MxJobManager.getJob( wlTask.getJobID());
            if (theJob != null)
            {
                String taskRunByUser = theJob.getTaskRunBy();
                MxUserName uName = new MxUserName( taskRunByUser);
                MxObjectID uID = new MxObjectID(uName);
                user = MxUserController.getDefaultController().getUser( uID);
            }
        }
        catch( Exception e)
        {
            user = null;
            DebugOutput.log( ssoDebug, 1, 
                             "[SSO] error determining user: " + e);
        }

        // get the port to use and its app key
        try
        {
            // The port is only needed to look up the partner app key. A malformed URL leaves it at
            // 0. getPort returns -1 when the URL has no explicit port, and the >= 0 test then
            // skips the lookup.
            URL u = new URL( webUrl);
            ssoPort = u.getPort();
        }
        catch( Exception e)
        {
            ssoPort = 0;
            DebugOutput.log( ssoDebug, 1, 
                             "[SSO] error determining sso port: " + e);
        }

        // The tool is dereferenced in every format branch except the default one. A task without a
        // tool throws out of this method, because this part is not inside a try block.
        MxTool tool = wlTask.getMxTool();  // actual tool

        // get the access attribute
        switch( ssoFormat)
        {
            case SSO_FORMAT_SMH:
                devAccess = tool.getClientAttribute( ATTR_SMH_ACCESS);
                break;

            case SSO_FORMAT_PARTNER_BASIC:
                // An explicit app key always wins. The port only decides the key when none was
                // given.
                if (     ((strSsoAppKey == null)|| (strSsoAppKey.length() <= 0)) && (ssoPort >= 0) )
                {
                    //  App key wasn't specified; figure it out based on port number.
                    strSsoAppKey = ssoPropertyFile.getAppKeyByPort( ssoPort);
                }
                
                if ( (strSsoAppKey != null) && (strSsoAppKey.length() > 0) )
                {
                    String accessName = SsoProperty.
                                           getAccessAttributeNameByApp( strSsoAppKey);
                    if ( (accessName != null) && (accessName.length() > 0) )
                    {
                        devAccess = tool.getClientAttribute(accessName);
                    }
                    else
                    {
                        DebugOutput.log( ssoDebug, 3, 
                                         "[SSO] invalid access attribute for : " +
                                         strSsoAppKey + ":" + ssoPort +
                                         "; no tool attributes.");
                    }
                }
                else // no application key specified or applicable
                {
                    DebugOutput.log( ssoDebug, 3, 
                                     "[SSO] invalid app key for port: " +
                                     ssoPort + "; no tool attributes.");
                }

                break;

            default:
                DebugOutput.log( ssoDebug, 3, 
                                 "[SSO] invalid format: " + ssoFormat +
                                 "; no tool attributes.");
        }

        // Passing a null node makes the called overload work out the node from the URL. The app
        // key found here by port is passed on, so the partner path does not look it up again.
        return createDeviceSsoUrl(webUrl, null, user, devAccess, ssoFormat, strSsoAppKey);
    }


    //..........................................................................

    /**
     * Creates an SSO URL based on the specified data for the SMH format
     *
     * @param strUrl The URL requested for SSO access normally
     *               corresponding to the named device.  If a redirect is
     *               involved, you should actually be specifying the URL
     *               which needs the SSO treatment, rather than the new URL
     *               for the redirect.
     * @param targetNode The node requested for SSO authorization. If this value
     *                     is null, this device is determined from the URL.
     * @param user - The authenticated user requesting the SSO link.
     * @return The URL to access the page with SSO authorization
     */
    static String createDeviceSsoUrl(String strUrl,
                                     MxNode targetNode,
                                     MxUser user)
{
    DebugOutput.log( ssoDebug, 30, 
                     "[SSO] createDeviceSsoUrl( url, node, user)");
    return createDeviceSsoUrl( strUrl, targetNode, user, null, SSO_FORMAT_SMH, null);
}


    //..........................................................................

    /**
     * Creates an SSO URL based on the specified data
     *
     * @param strUrl The URL requested for SSO access normally
     *               corresponding to the named device.  If a redirect is
     *               involved, you should actually be specifying the URL
     *               which needs the SSO treatment, rather than the new URL
     *               for the redirect.
     * @param targetNode is the target node for the URL. If this value
     *                     is null, this device is determined from the URL.
     * @param user is the Mx user, or null, representing the authenticated userid requesting the SSO link.
     * @param strSsoAccess (optional) is the specific access attribute to use,
     *                     for example, "admin". (If you don't specify this
     *                     access attribute - specify null - then the
     *                     access is based upon tool scope.)
     * @param ssoFormat SSO_FORMAT_SMH == use the SMH SSO format with smh-access
     *                   SSO_FORMAT_PARTNER_BASIC == use the generic "basic" partner SSO format
     * @param strSsoAppKey valid for SSO_FORMAT_PARTNER_BASIC: the SSO
     *                      application key; if not given, it is looked up
     *                      by the URL port
     * @return The URL to access the page with SSO authorization
     */
    static String createDeviceSsoUrl(String strUrl,
                                     MxNode targetNode,
                                     MxUser user,
                                     String strSsoAccess,
                                     int ssoFormat,
                                     String strSsoAppKey)
    {
        // The parameter string is built only at debug level 30 or higher, so the normal path
        // avoids building it.
        if ( ssoDebug.getLevel() >= 30)
        {
            DebugOutput.log( ssoDebug, 30, 
                             "[SSO] createDeviceSsoUrl( " + strUrl + ", " + 
                             ((targetNode!=null)?targetNode.getNameString():"targetNode") + ", " + 
                             ((user!=null)?user.getNameString():"user") + ", " + 
                             strSsoAccess+")");
        }
        // Node resolution happens before the null checks below, so a URL that resolves to no node
        // falls through to the unchanged-URL result.
        if (targetNode == null)
        {
            SsoUrlNodeResolver urlResolver = new SsoUrlNodeResolver( strUrl);
            targetNode = urlResolver.getNode();
            strUrl = urlResolver.getUrl();
        }

        // Every failure path, including an unknown format, a null user or node, or an exception,
        // returns the input URL as it was.
        String finalUrl = strUrl;    // Default is as-is
        try 
        {
            if ( (targetNode != null) && (user != null) )
            {
                switch( ssoFormat)
                {
                    case SSO_FORMAT_SMH:
                        finalUrl = createElmSsoUrl( strUrl, targetNode, user, strSsoAccess);
                        break;

                    case SSO_FORMAT_PARTNER_BASIC:
                        finalUrl = createPartnerBasicSsoUrl( strUrl, targetNode, user, 
                                                          strSsoAccess, strSsoAppKey);
                        break;

                    // An unknown format is not logged here. It just keeps the original URL.
                    default:
                        break;
                }

            }
            else
            {
                DebugOutput.log( ssoDebug, 10, 
                                 "[SSO] Invalid parameters, not converting: " + strUrl);
            }
        }
        catch (Exception convEx )
         {
          DebugOutput.log( ssoDebug, 3, 
                           "[SSO] Not converting " + strUrl + ". Unexpected exception " + convEx);
         }
        return(finalUrl);
    }

    private static String createElmSsoUrl(String strUrl,
                                      MxNode targetNode,
                                     MxUser user,
                                     String strSsoAccess)
    {
        String finalUrl = strUrl;    // Default is as-is

        // The support level is read before the HPUX start attempt, so the start attempt does not
        // change the decision made by the test below.
        int ssoSupportLevel = targetNode.getSsoSupport();
            
        String szTargetOsName = targetNode.getOSName();
        // The OS name is compared ignoring case. For any other OS, or a null name, nothing is
        // started.
        if ( (szTargetOsName!=null)&&szTargetOsName.equalsIgnoreCase("HPUX") )
        {
            // Start the SMH if no autoboot and is not running.
            SsoSteSupport.kickSMHAutoStartPort( targetNode);
        }
            
        if ( ssoSupportLevel >= 1 ) // target supports SSO
        {
            DebugOutput.log( ssoDebug, 30, 
                             "[SSO] SSO attribute on target " + 
                             targetNode.getNameString() + ": " + ssoSupportLevel);
            SsoAuthorizations ssoAuth = null;
            // WEBAPP_ALL names the access-all key for SMH authorizations. The partner path instead
            // passes the key configured for its app.
            ssoAuth = determineSsoAuthorizations(user, targetNode, strSsoAccess,
                                                 ATTR_SMH_ACCESS, WEBAPP_ALL);

            if (ssoAuth != null) 
            {

                try {
                    URL u = null;

                    // SMH version 2 and later also get the web application
                    // authorizations; older ones get only the global one.
                    int smhVersion = 0;
                    try
                    {
                        String smhVersionStr = targetNode.
                                    getProtocolVerStr( MgmtProtoType_t.SMH_PROTO);
                        if ( (smhVersionStr != null) && (smhVersionStr.length() > 0) )
                        {
                            // Only the major number is kept. For example, "2.1.5" becomes 2 and
                            // "10" stays 10. If the text cannot be parsed, the version stays 0 and
                            // the older global-only form is used.
                            int dot = smhVersionStr.indexOf(".");
                            if ( dot >= 0 )
                            {
                                smhVersionStr = smhVersionStr.substring( 0, dot);
                            }
                            smhVersion = Integer.parseInt( smhVersionStr);
                        }
                    }
                    catch (Exception any)
                    {
                        DebugOutput.log( ssoDebug, 3, 
                                         "[SSO] Error determining SMH version " +
                                         any);
                    }                                
                                     
                    // Version 2 and later receive both the global and the per-webapp
                    // authorizations. Older versions get only getGlobalAuth(true) and no webapp
                    // list.
                    if (smhVersion >= 2)
                    {
                        u = SsoSteSupport.convertUrl(
                                                     strUrl,
                                                     "/Proxy/SSO",
                                                     user.getNameString(),
                                                     ssoAuth.getGlobalAuth(),
                                                     ssoAuth.getWebappAuths());
                    }
                    else
                    {
                        u = SsoSteSupport.convertUrl(
                                                     strUrl,
                                                     "/Proxy/SSO",
                                                     user.getNameString(),
                                                     ssoAuth.getGlobalAuth(true),
                                                     null);
                    }
                        
                    // The conversion result is assumed to be non-null. If convertUrl returned
                    // null, the exception would be caught by the caller's general handler, and the
                    // original URL would be kept.
                    finalUrl = u.toString();
                }
                catch(IOException ioExc )
                {
                    DebugOutput.log( ssoDebug, 3, 
                                     "[SSO] Not converting " + strUrl + ". IOX:" + ioExc);
                }
            }
            else
            {
                DebugOutput.log( ssoDebug, 10, 
                                 "[SSO] "+user.getNameString()+" has no authorizations on " +
                                 targetNode.getNameString());
            }
        } 
        else
        {
            DebugOutput.log( ssoDebug, 10, 
                             "[SSO] " + targetNode.getNameString() + " does not support SSO: " + strUrl);
        }

        return(finalUrl);
    }

    private static String createPartnerBasicSsoUrl(String strUrl,
                                                   MxNode targetNode,
                                                   MxUser user,
                                                   String strSsoAccess,
                                                   String strSsoAppKey)
    {
        String finalUrl = strUrl;    // Default is as-is
        String appKey = null;
        // The key is looked up by port only when no key was passed. Since a URL without a port
        // gives -1, what happens in that case depends on getAppKeyByPort.
        if ( (strSsoAppKey != null) && (strSsoAppKey.length() > 0) )
        {
            appKey = strSsoAppKey;
        }
        else
        {
            try
            {
                URL u = new URL( strUrl);
                int ssoPort = u.getPort();
                appKey = ssoPropertyFile.getAppKeyByPort( ssoPort);
            }
            catch( Exception e)
            {
                DebugOutput.log( ssoDebug, 3, 
                                 "[SSO] Not converting " + strUrl + ". " + e);
                appKey = null;
            }
        }

        // Without an app key the URL is returned unchanged, and nothing is logged for the case
        // where the port lookup gave null.
        if ( (appKey != null) && (appKey.length() > 0) )
        {
            // Get the "access" attribute name for the partner's url
            String appAccessAttribute = SsoProperty.
                                            getAccessAttributeNameByApp( appKey);
            // The attribute name and the access-all name both come from the app's configuration. A
            // null attribute name reaches determineSsoAuthorizations, where the equalsIgnoreCase
            // test against smh-access is false, and the tool lookup then uses that null name.
            String appAccessAll = SsoProperty.
                                            getAccessAllNameByApp( appKey);
            SsoAuthorizations ssoAuth = null;
            ssoAuth = determineSsoAuthorizations( user, targetNode, strSsoAccess,
                                                  appAccessAttribute, 
                                                  appAccessAll);

            if (ssoAuth != null)
            {
                try {
                    URL u = null;

                    // Partner URLs always use the single global authorization, never per-webapp
                    // ones, whatever the target's SMH version.
                    u = SsoSteSupport.convertUrl(
                                             strUrl,
                                              "/Proxy/SSO",
                                              user.getNameString(),
                                              ssoAuth.getGlobalAuth(true),
                                              null);
                    finalUrl = u.toString();
                }
                catch(IOException ioExc )
                {
                    DebugOutput.log( ssoDebug, 3, 
                                     "[SSO] Not converting " + strUrl + ". IOX:" + ioExc);
                }
            }
            else
            {
                DebugOutput.log( ssoDebug, 10, 
                                 "[SSO] "+user.getNameString()+" has no " +
                                 appAccessAll + " auth on " +
                                 targetNode.getNameString());
            }
        }

        return(finalUrl);
    }

}
