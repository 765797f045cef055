/*
 * Holds one web user's login state for the portal pages. An authenticated request starts a core
 * session through MxSessionClientImpl, registers a matching UserSession in the shared SessionList,
 * starts the session timers, and then hands out service clients that are fetched lazily from that
 * session and cached. Teardown always ends in stopCoreSession, whether it comes from logoff, from
 * session invalidation through valueUnbound, or from a failed lease renewal. That method drops the
 * session manager and every cached client, so the next login fetches fresh ones. The helper
 * objects (user, timer, i18n, log, event clients) are recreated on demand by ensureObjectsExist,
 * and many methods synchronize on the bean.
 */
package com.hp.mx.portal.ui;

import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MerchandisingClient;
import com.hp.mx.core.client.MpoClient;
import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxDynamicStatusClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxInventoryClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxReportClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.MxToolBoxClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.client.MxWMIProxyClient;
import com.hp.mx.core.client.NodeAssociationsClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.applet.utilities.XeJspUtil;
import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.SessionListEvent;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.taskandjob.MxTaskWizard;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.soap.v5_0.ejb.SoapBeanClient;
import com.hp.mx.utilities.MxCMS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Stored as a session attribute, the bean learns its HttpSession from valueBound and tears the
 * core session down from valueUnbound when the servlet container unbinds it, for example on
 * invalidation.
 */
public class MxLoginBean implements HttpSessionBindingListener {

    public final int    MAXLENGTH_USERNAME  = 128;
    public final int    MAXLENGTH_PASSWORD  = 255;
    public final int    MAXLENGTH_DOMAIN    = 128;

    /**
     * Non-null exactly while a core session is running; isLoggedIn, every client getter and
     * getSessionId all key off this field.
     */
    protected MxSessionClient       m_mxSessionManager      = null;
    /**
     * The user session registered in SessionList for this login; null when none is running or when
     * its creation failed.
     */
    protected UserSession           m_xeUserSession         = null;
    /**
     * Last failure from startCoreSession or from lease renewal, exposed through getLoginException;
     * it is cleared at the start of each startCoreSession.
     */
    protected Throwable             m_eLoginException       = null;
    private   HttpSession           m_httpSession           = null;
    /**
     * Host part of the URL the browser used for the login request, or null if that URL could not
     * be parsed.
     */
    protected String                m_szCMSBrowserHostname  = null;
    protected Vector<MxLoginBeanEventClient>        m_eventClients  = null;
    protected MxSessionUser         m_sessionUser           = null;
    protected MxSessionTimer        m_sessionTimer          = null;
    protected MxSessionI18n         m_sessionI18n           = null;
    protected MxSessionLog          m_sessionLog            = null;
    /**
     * Both show flags are fixed once in the constructor by setupShowFieldsFlags and only read
     * afterwards.
     */
    protected boolean               m_bShowDomain           = false;
    protected boolean               m_bShowPagerInfo        = false;

    protected MxPortalBean          m_portalBean            = null;
    protected MxObjSelections       m_selectionBean         = null;
    protected MxContextLaunch       m_contextLaunchBean     = null;
    protected MxTaskWizard          m_taskWizardBean        = null;

    /**
     * Client cache: each field starts null, is filled on first use by its getter while logged in,
     * and is nulled again by resetClients.
     */
    protected MxAuthClient          m_mxAuthClient          = null;
    protected MxDynamicStatusClient m_mxDynamicStatusClient = null;
    protected MxNodeClient          m_mxNodeClient          = null;
    protected AlertClient           m_AlertClient           = null;
    protected MxNodeGroupClient     m_mxNodeGroupClient     = null;
    protected MxToolBoxClient       m_mxToolBoxClient       = null;
    protected MxJobClient           m_mxJobClient           = null;
    protected MxToolClient          m_mxToolClient          = null;
    protected TaskClient            m_TaskClient            = null;
    protected MxUserClient          m_mxUserClient          = null;
    protected MxInventoryClient     m_mxInventoryClient     = null;
    protected MxQueryClient         myQueryClient           = null;
    protected DiscoveryClient       m_DiscoveryClient       = null;
    protected MxWMIProxyClient      m_mxWmiProxyClient      = null;
    protected MxReportClient        m_mxReportClient        = null;
    protected MxCollectionClient    m_mxCollectionClient    = null;
    protected MxGroupClient         m_mxGroupClient         = null;
    protected MpoClient             m_MpoClient             = null;
    protected NodeAssociationsClient m_nodeAssocClient      = null;
    protected MerchandisingClient   m_merchandisingClient   = null;

    protected MxWebLauncher         m_mxWebLauncher         = null;

    public MxLoginBean()
    {
        // Evaluated per bean instance, so a change to the properties file applies to beans created
        // afterwards.
        setupShowFieldsFlags();
    }

    /**
     * Lazily creates the helper objects, so the getters still work after resetReferences has
     * nulled them; they then return values from freshly created, empty helpers.
     */
    protected synchronized void ensureObjectsExist()
    {
        if ( m_sessionUser == null )
        {
            m_sessionUser = new MxSessionUser( this );
        }
        if ( m_sessionTimer == null )
        {
            m_sessionTimer = new MxSessionTimer( this );
        }
        if ( m_sessionI18n == null )
        {
            m_sessionI18n = new MxSessionI18n();
        }
        if ( m_sessionLog == null )
        {
            m_sessionLog = new MxSessionLog( this );
        }
        if ( m_eventClients == null )
        {
            m_eventClients = new Vector<MxLoginBeanEventClient>();
        }
    }

    /**
     * Drops page-level references and helpers but leaves the core session and client cache alone;
     * logoff calls it after invalidation has already ended the session.
     */
    protected void resetReferences()
    {
        m_sessionUser = null;
        m_sessionTimer = null;
        m_sessionI18n = null;
        m_sessionLog = null;
        m_portalBean = null;
        m_selectionBean = null;
        m_contextLaunchBean = null;
        m_taskWizardBean = null;
        if ( m_eventClients != null )
        {
            // Cleared before being nulled so that any other holder of the same Vector also sees it
            // empty.
            m_eventClients.clear();
        }
        m_eventClients = null;
    }

    /**
     * Called by stopCoreSession because cached clients belong to the session just ended; the next
     * getter call fetches from the new session.
     */
    protected void resetClients()
    {
        m_mxAuthClient = null;
        m_mxDynamicStatusClient = null;
        m_mxNodeClient = null;
        m_AlertClient = null;
        m_mxNodeGroupClient = null;
        m_mxToolBoxClient = null;
        m_mxJobClient = null;
        m_mxToolClient = null;
        m_TaskClient = null;
        m_mxUserClient = null;
        m_mxInventoryClient = null;
        myQueryClient = null;
        m_DiscoveryClient = null;
        m_mxWmiProxyClient = null;
        m_mxReportClient = null;
        m_mxCollectionClient = null;
        m_mxGroupClient = null;
        m_MpoClient = null;
        m_nodeAssocClient = null;
        m_merchandisingClient = null;
    }

    protected void setUpWebLaunchHandler() throws MxException
    {
        m_mxWebLauncher = new MxWebLauncher(this);
        // Runs inside startCoreSession after m_mxSessionManager is set, so isLoggedIn is true here
        // and this call also fills the job client cache.
        MxJobClient taskc = getJobClient();
        if ( taskc != null )
        {
           taskc.setWebLaunchHandler(m_mxWebLauncher);
        }
    }

    /**
     * Returns true only when this call performed a fresh login; if the bean is already logged in,
     * or login fails, it returns false and none of the page beans are wired.
     */
    public synchronized boolean portalInit( HttpServletRequest request,
                                HttpSession session,
                                ServletContext application,
                                MxPortalBean portalBean,
                                MxObjSelections selectionBean,
                                MxActionList actionList,
                                MxActionMgr actionMgr,
                                XeJspUtil XEUtil )
    {
        // The locale must be set before login, because startCoreSession passes getLocale() to
        // startSession and to the user session.
        setLocale(request);

        // initialize the static Portal Job Manager
        MxPortalJobManager.portalInit();

        //can login?
        if (isLoggedIn() || !login(request))
        {
            return false;
        }

        // logged in ...
        setTimeZone(request);
        // Everything below depends on a running session: initXeUtil reads the user session and
        // user, and actionMgr.init receives this bean after the portal bean has been wired to it.
        setPortalBean(portalBean);
        setSelectionBean(selectionBean);
        initXeUtil(XEUtil);
        session.setAttribute("XELocale", getLocale());
        portalBean.setContext(application);
        portalBean.setLoginBean(this);
        portalBean.setActionList(actionList);
        portalBean.setActionMgr(actionMgr);
        actionMgr.init(this);
        // Subscribes the selection bean so that handleHttpSessionInvalidate will later call
        // stopEventListening on it.
        addEventClient(selectionBean);
        return true;
    }

    public synchronized void addEventClient(MxLoginBeanEventClient client)
    {
        // Listening starts before the client is stored; the Vector does not reject duplicates, so
        // a client added twice is listed twice and is stopped twice.
        client.startEventListening(this);
        ensureObjectsExist();
        m_eventClients.add(client);
    }

    /**
     * Calls stopEventListening on each client, logging and skipping any that throw, but leaves the
     * list itself intact; resetReferences empties it.
     */
    protected synchronized void removeEventClients()
    {
        if ( m_eventClients == null )
        {
            return;
        }
        Enumeration<MxLoginBeanEventClient> e = m_eventClients.elements();
        while( e.hasMoreElements() )
        {
            try
            {
                MxLoginBeanEventClient client = e.nextElement();
                client.stopEventListening(this);
            }
            catch( Throwable ex )
            {
                MxBean.printExceptionInfo(ex,getClass());
            }
        }
    }

    protected void setupShowFieldsFlags() {

        // On Windows both fields are shown unconditionally; elsewhere each flag is true only if
        // its key in the mxglobal bundle equals true in any letter case.
        if ( MxCMS.isWindows() )
        {
            m_bShowDomain = true;
            m_bShowPagerInfo = true;
        }
        else
        {
            // open resource bundle
            ResourceBundle globalRB = null ;
            // If the bundle cannot be loaded, the failure is printed and both flags keep their
            // default of false.
            try
            {
                globalRB = ResourceBundle.getBundle( "mxglobal" );
            }
            catch( Throwable e )
            {
                // error
                System.out.println( "Auth User UI: Failed to open 'mxglobal' properties file." );
            }

            if ( globalRB != null )
            {
                // get values
                String value ;

                // domain name
                try
                {
                    value = globalRB.getString( "auth.user.ui.input.domainname" ) ;
                    if( value != null && value.compareToIgnoreCase( "true" ) == 0 )
                    {
                        m_bShowDomain = true ;
                    }
                }
                catch( Throwable e )
                {
                    // ResourceBundle.getString throws MissingResourceException for an absent key,
                    // which lands here and leaves the field hidden.
                    m_bShowDomain = false ;
                }

                // pager info
                try
                {
                    value = globalRB.getString( "auth.user.ui.input.pagerinfo" ) ;
                    if( value != null && value.compareToIgnoreCase( "true" ) == 0 )
                    {
                        m_bShowPagerInfo = true ;
                    }
                }
                catch( Throwable e )
                {
                    m_bShowPagerInfo = false ;
                }
            }
        }
    }

    /**
     * Creates the timer on demand, so this call is safe before login even though no timer has been
     * started yet.
     */
    public void kickSessionTimer()
    {
        ensureObjectsExist();
        m_sessionTimer.kickSessionTimer();
    }

    /**
     * A failed lease renewal ends the core session and stores the cause; after that isLoggedIn is
     * false, and checkLogoutConditionForWebPage will send the next page to the logout JSP.
     */
    public synchronized void validateMxAndXeSessions()
    {
        if(m_mxSessionManager != null)
        {
            try
            {
                m_mxSessionManager.renewLease();
            }
            catch(Throwable e)
            {
                stopCoreSession();
                m_eLoginException = e;
            }
        }
        if(m_xeUserSession != null)
        {
            m_xeUserSession.touched();
        }
    }

    // check to see if we're logged in
    // logged in means the mx session has been started
    public synchronized boolean isLoggedIn()
    {
        return (m_mxSessionManager != null);
    }

    // check to see if we're authenticated
    public boolean isAuthenticated( HttpServletRequest request )
    {
        // Authentication is done by the servlet container; a non-null remote user is the only test
        // applied here.
        return (request.getRemoteUser() != null);
    }


    /**
     * Any previous session is stopped first, so calling this again replaces the running session
     * instead of leaking it.
     */
    protected synchronized boolean startCoreSession(String szUser, String szAddr)
    {
        stopCoreSession();
        m_eLoginException = null;

        // start the mx session
        try
        {
            m_mxSessionManager = new MxSessionClientImpl();
            ((MxSessionClientImpl) m_mxSessionManager).setIsLocalJvm(true);
            m_mxSessionManager.startSession(new MxUserName(szUser), getLocale());
            setUpWebLaunchHandler();
        }
        catch(Throwable e)
        {
            // A failure in startSession or in the web launch setup rolls back everything,
            // including the timers and the user session of any earlier login.
            stopCoreSession(); // fully "end" everything
            m_eLoginException = e;
            return false;
        }

        // Failures inside startXeUserSession are only logged, so a login can succeed with
        // m_xeUserSession left null.
        startXeUserSession(szAddr);

        ensureObjectsExist();
        // Timers start only after both sessions exist, and the user string is recorded last.
        m_sessionTimer.startKeepAliveThread();  // keep the user alive ..
        m_sessionTimer.startSessionTimer(); // keep the session valid
        m_sessionUser.setUserString(szUser);  // set the user

        return isLoggedIn();
    }

    /**
     * Returns 0 when no core session is running.
     */
    public long getSessionId()
    {
        long lID = 0;

        if(m_mxSessionManager != null)
        {
            lID = m_mxSessionManager.getSession().getSessionID();
        }

        return lID;
    }

    /**
     * Stops in this order: timers, then user session, then user listener, then core session; an
     * exception from the last two is only logged, and the manager and client cache are cleared
     * regardless.
     */
    protected synchronized void stopCoreSession()
    {
        // stop the timers
        if ( m_sessionTimer != null )
        {
            m_sessionTimer.stopKeepAliveThread();
            m_sessionTimer.stopSessionTimer();
        }

        // stop the xe stuff
        stopXeUserSession();

        // kill the mx session
        try
        {
            if ( m_sessionUser != null )
            {
                m_sessionUser.stopListener();
            }
            if ( m_mxSessionManager != null )
            {
                m_mxSessionManager.endSession();
            }
        }
        catch(Throwable e)
        {
            MxBean.printExceptionInfo(e,getClass());
        }
        m_mxSessionManager = null;
        resetClients();
    }

    public Throwable getLoginException()
    {
        return m_eLoginException;
    }

    /**
     * Sets the CMS hostname as a side effect even when the request is not authenticated and false
     * is returned.
     */
    public synchronized boolean login(HttpServletRequest request)
    {

        // an empty context path means JSP_BASE is set to /mxportal
        if (request.getContextPath().equals(""))
        {
            // Writes a static field shared by every bean; pages build paths such as the logout JSP
            // from it.
            MxOptions.JSP_BASE = "/mxportal";
        }

        // try to create the CMS hostname
        try
        {
            // CMS should be same as browser, if available
            String urlString = request.getRequestURL().toString();
            // For a request URL with host myhost and port 50000, getHost gives myhost without the
            // port; a malformed URL leaves the hostname null.
            URL cmsUrl = new URL(urlString);
            m_szCMSBrowserHostname = cmsUrl.getHost();
        }
        catch(Throwable t)
        {
            m_szCMSBrowserHostname = null;
        }

        // if they're authenticated then start sessions
        if (isAuthenticated(request))
        {

            // get the user id
            String szUser = request.getRemoteUser();

            try
            {
                // Repairs a name decoded as ISO-8859-1 from UTF-8 bytes: the bytes C3 A9 read as
                // the two characters Ã© are re-encoded to C3 A9 and decoded as é; if conversion
                // throws, the name is used unchanged.
                szUser = new String(szUser.getBytes("ISO-8859-1"), "UTF-8");
            }
            catch(Throwable e)
            {
            }

            return startCoreSession(szUser, request.getRemoteAddr());
        }
        else
        {
            return false;
        }
    }

    /**
     * If invalidation throws, for instance because the session is already invalid or is null,
     * cleanup is run directly instead of through valueUnbound.
     */
    public synchronized void logoff(HttpSession session)
    {
        try
        {
            session.invalidate(); // will call valueUnbound unless it's already invalid
        }
        catch(Throwable e)
        {
            handleHttpSessionInvalidate();
        }
        m_mxWebLauncher = null;
        m_portalBean = null;
        resetReferences();
    }

    public synchronized void logoff()
    {
        // Uses the session recorded by valueBound, which is null if the bean was never bound or
        // has already been unbound.
        logoff(getHttpSession());
    }

    // get httpSession current being used by the bean
    public HttpSession  getHttpSession()
    {
        return m_httpSession;
    }

    // set the httpSession the bean is using
    public  void setHttpSession( HttpSession httpSession )
    {
        m_httpSession = httpSession;
    }

    /**
     * Returns early in two cases: the core session is already gone, or the session user has
     * stopped listening, in which case only the timers are stopped and the manager is left as is.
     */
    protected void handleHttpSessionInvalidate()
    {
        if ( m_mxSessionManager == null )
        {
            // already been cleaned up
            return;
        }
        if ( ( m_sessionUser != null ) && ( !m_sessionUser.isListening() ) )
        {
            // we have been cleaned up, just turn off timers
            if ( m_sessionTimer != null )
            {
                m_sessionTimer.stopKeepAliveThread();
                m_sessionTimer.stopSessionTimer();
            }
            return;
        }
        // Each remaining step is wrapped on its own so that a failure, such as a null user session
        // here, is logged and the following steps still run.
        try
        {
            SoapBeanClient.getRemote().releaseSelections( m_xeUserSession.getId() );
        }
        catch( Throwable ex )
        {
            MxBean.printExceptionInfo( ex, getClass() );
        }
        removeEventClients();
        try
        {
            stopXeUserSession();
        }
        catch( Throwable ex )
        {
            MxBean.printExceptionInfo( ex, getClass() );
        }
        try
        {
            stopCoreSession();
        }
        catch( Throwable ex )
        {
            MxBean.printExceptionInfo( ex, getClass() );
        }
    } //..handleHttpSessionInvalidate()

    /**
     * All three user accessors delegate to MxSessionUser, which is created on demand, so they also
     * answer before login.
     */
    public String getUser()
    {
        ensureObjectsExist();
        return m_sessionUser.getUser();
    }

    public MxUser getMxUser()
    {
        ensureObjectsExist();
        return m_sessionUser.getMxUser();
    }

    public boolean setMxUserClientAttributes(Map attrs)
    {
        ensureObjectsExist();
        return m_sessionUser.setMxUserClientAttributes(attrs);
    }

    public MxTaskWizard getTaskWizardBean() {
        return m_taskWizardBean;
    }
    public void setTaskWizardBean(MxTaskWizard taskWizardBean) {
        m_taskWizardBean = taskWizardBean;
    }

    public MxPortalBean getPortalBean()
    {
        return m_portalBean;
    }
    public void setPortalBean(MxPortalBean portalBean)
    {
        m_portalBean = portalBean;
    }

    public MxObjSelections getSelectionBean()
    {
        return m_selectionBean;
    }
    public void setSelectionBean(MxObjSelections selectionBean)
    {
        m_selectionBean = selectionBean;
    }


    public MxContextLaunch getContextLaunchBean()
    {
        return m_contextLaunchBean;
    }
    public void setContextLaunchBean(MxContextLaunch contextLaunchBean) {
        m_contextLaunchBean = contextLaunchBean;
    }

    /**
     * Creates the log on demand, so the client getters can always log a failure.
     */
    public MxSessionLog getSessionLog()
    {
        ensureObjectsExist();
        return m_sessionLog;
    }

    public MxSessionClient getMxSessionManager()
    {
        return m_mxSessionManager;
    }

    public UserSession getXeUserSession()
    {
        return m_xeUserSession;
    }

    /**
     * Client getter pattern: fetch from the session manager only when nothing is cached and a
     * session is running; a failure is logged and the cached value, null until a fetch succeeds,
     * is returned.
     */
    public synchronized MxAuthClient getAuthClient()
    {
        try
        {
            if ( (m_mxAuthClient == null) && isLoggedIn() )
            {
                m_mxAuthClient = m_mxSessionManager.getAuthClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxAuthClient;
    }

    public synchronized MxDynamicStatusClient getDynamicStatusClient()
    {
        try
        {
            if((m_mxDynamicStatusClient == null) && isLoggedIn())
            {
                m_mxDynamicStatusClient = m_mxSessionManager.getDynamicStatusClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxDynamicStatusClient;
    }

    public synchronized MxNodeClient getNodeClient()
    {
        try
        {
            if((m_mxNodeClient == null) && isLoggedIn())
            {
                m_mxNodeClient = m_mxSessionManager.getNodeClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxNodeClient;
    }

    public synchronized AlertClient getAlertClient()
    {
        try
        {
            if((m_AlertClient == null) && isLoggedIn())
            {
                m_AlertClient = m_mxSessionManager.getAlertClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_AlertClient;
    }

    public synchronized MpoClient getMpoClient()
    {
       try
        {
            if ((m_MpoClient == null) && isLoggedIn())
            {
                m_MpoClient = m_mxSessionManager.getMpoClient();
            }
        }
        catch (Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_MpoClient;
    }

    public synchronized MxNodeGroupClient getNodeGroupClient()
    {
        try
        {
            if((m_mxNodeGroupClient == null) && isLoggedIn())
            {
                m_mxNodeGroupClient = m_mxSessionManager.getNodeGroupClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxNodeGroupClient;
    }

    /**
     * Same lazy fetch as the other getters; null before login or after a logged failure.
     */
    public synchronized MxQueryClient getQueryClient() {
       try {
            if ((myQueryClient == null) && isLoggedIn())
                myQueryClient = m_mxSessionManager.getQueryClient();
       } catch(Throwable e) {
            getSessionLog().log(e);
       }
       return myQueryClient;
    }

    public synchronized MxToolBoxClient getToolBoxClient()
    {
        try
        {
            if((m_mxToolBoxClient == null) && isLoggedIn())
            {
                m_mxToolBoxClient = m_mxSessionManager.getToolBoxClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxToolBoxClient;
    }

    public synchronized TaskClient getTaskClient()
    {
        try
        {
            if((m_TaskClient == null) && isLoggedIn())
            {
                m_TaskClient = m_mxSessionManager.getTaskClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_TaskClient;
    }

    public synchronized MxJobClient getJobClient()
    {
        try
        {
            if((m_mxJobClient == null) && isLoggedIn())
            {
                m_mxJobClient = m_mxSessionManager.getJobClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxJobClient;
    }

    public synchronized MxToolClient getToolClient()
    {
        try
        {
            if((m_mxToolClient == null) && isLoggedIn())
            {
                m_mxToolClient = m_mxSessionManager.getToolClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxToolClient;
    }

    public synchronized MxInventoryClient getInventoryClient() {
        try {
            if((m_mxInventoryClient == null) && isLoggedIn())
                m_mxInventoryClient = m_mxSessionManager.getInventoryClient();
        }
        catch(Throwable e) {
            getSessionLog().log(e);
        }
        return m_mxInventoryClient;
    }

    public synchronized DiscoveryClient getDiscoveryClient() {
        try {
            if((m_DiscoveryClient == null) && isLoggedIn())
                m_DiscoveryClient = m_mxSessionManager.getDiscoveryClient();
        }
        catch(Throwable e) {
            getSessionLog().log(e);
        }
        return m_DiscoveryClient;
    }

    public synchronized MxUserClient getUserClient()
    {
        try
        {
            if ((m_mxUserClient == null) && isLoggedIn())
            {
                m_mxUserClient = m_mxSessionManager.getUserClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxUserClient;
    }

    public synchronized MxWMIProxyClient getWmiProxyClient()
    {
        try
        {
            if ((m_mxWmiProxyClient == null) && isLoggedIn())
            {
                m_mxWmiProxyClient = m_mxSessionManager.getWmiProxyClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxWmiProxyClient;
    }

    public synchronized MxReportClient getReportClient()
    {
        try
        {
            if ((m_mxReportClient == null) && isLoggedIn())
            {
                m_mxReportClient = m_mxSessionManager.getReportClient();
            }
        }
        catch (Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxReportClient;
    }

    public synchronized MxCollectionClient getCollectionClient()
    {
        try
        {
            if ((m_mxCollectionClient == null) && isLoggedIn())
            {
                m_mxCollectionClient = m_mxSessionManager.getCollectionClient();
            }
        }
        catch (Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxCollectionClient;
    }

    public synchronized MxGroupClient getGroupClient()
    {
        try
        {
            if ((m_mxGroupClient == null) && isLoggedIn())
            {
                m_mxGroupClient = m_mxSessionManager.getGroupClient();
            }
        }
        catch (Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_mxGroupClient;
    }

    public synchronized NodeAssociationsClient getNodeAssociationsClient()
    {
        try
        {
            if((m_nodeAssocClient == null) && isLoggedIn())
            {
                m_nodeAssocClient = m_mxSessionManager.getNodeAssociationsClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_nodeAssocClient;
    }

    public synchronized MerchandisingClient getMerchandisingClient()
    {
        try
        {
            if((m_merchandisingClient == null) && isLoggedIn())
            {
                m_merchandisingClient = m_mxSessionManager.getMerchandisingClient();
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return m_merchandisingClient;
    }

    /**
     * Locale and time zone live in MxSessionI18n; each accessor creates it on demand, so they work
     * before login.
     */
    public Locale getLocale()
    {
        ensureObjectsExist();
        return m_sessionI18n.getLocale();
    }

    public Locale getLocalePreferred()
    {
        ensureObjectsExist();
        return m_sessionI18n.getLocalePreferred();
    }


    /**
     * Called by portalInit before login so that the session is started in this locale.
     */
    public void setLocale(ServletRequest request)
    {
        ensureObjectsExist();
        m_sessionI18n.setLocale(request);
    }

    public void setLocaleForcibly(ServletRequest request)
    {
        ensureObjectsExist();
        m_sessionI18n.setLocaleForcibly(request);
    }

    public void setTimeZone(TimeZone timeZone)
    {
        ensureObjectsExist();
        m_sessionI18n.setTimeZone(timeZone);
    }

    public TimeZone   getTimeZone() {
        ensureObjectsExist();
        return m_sessionI18n.getTimeZone();
    }

    public void setTimeZone(HttpServletRequest request)
    {
        ensureObjectsExist();
        m_sessionI18n.setTimeZone(request);
    }

    /**
     * On a bad form token it logs the referer, the URI and the parameter names only, never their
     * values; parameters a and b log as "params: a b". It then forwards to the not-privileged page
     * and returns false.
     */
    public boolean checkUrlToken(PageContext context)
    {
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        if( !MxHtmlUtil.checkUrlToken(request) )
        {
            getSessionLog().log(new Exception("Invalid HTML form token."));
            getSessionLog().log("referrer: " + request.getHeader("referer"));
            getSessionLog().log("URI: " + request.getRequestURI());
            String params = "";
            Enumeration e = request.getParameterNames();
            while(e.hasMoreElements()) {
                params += " " + e.nextElement();
            }
            getSessionLog().log("params:" + params);
            try {
                // A failed forward is ignored; the caller still gets false and should stop
                // rendering.
                context.forward(MxOptions.getNotPrivUrl());
            } catch(Throwable e1) { }
            return false;
        }
        return true;
    }

    /**
     * Writes fixed banner markup with no links and no user data; the image paths are absolute
     * under /mxportal and do not follow JSP_BASE.
     */
    public void dumpNoLinksBanner(JspWriter out) throws IOException
    {
        out.println( "<div id='ID_BANNER'>" );
        out.println( "<table border='0' cellspacing='0' cellpadding='0'>" );
        out.println( "<tr>" );
        out.println( "<!-- HP logo -->" );
        out.println( "<td id='ID_HP_LOGO' class='header-links' valign='top'><img src='/mxportal/images/hpInvent.jpg'></td>" );
        out.println( "<!-- SIM logo -->" );
        out.println( "<td id='ID_BANNER_LOGO_TD' class='header-links' valign='middle'>" );
        out.println( "<table id='ID_TITLE_TABLE' border='0' cellspacing='0' cellpadding='0'>" );
        out.println( "<tr>" );
        out.println( "<td colspan=11><img src='/mxportal/images/bannerTitle.jpg'></td>" );
        out.println( "</tr>" );
        out.println( "<!-- SIM links -->" );
        out.println( "</table>" );
        out.println( "</td>" );
        out.println( "<!-- status area -->" );
        out.println( "<td class='header-links' width='100%'>&nbsp;</td>" );
        out.println( "<td id='ID_BANNER_STATUS' class='header-links' valign='top'>" );
        out.println( "<table id='ID_BANNER_STATUS_TABLE' width='360' height='83' border='0' cellspacing='0' cellpadding='0' background='/mxportal/images/swoop.gif'>" );
        out.println( "<tr><td>&nbsp;</td></tr>" );
        out.println( "</table>" );
        out.println( "</td>" );
        out.println( "</tr>" );
        out.println( "</table> <!-- entire banner -->" );
        out.println( "</div>" );
    }

        /**
         * Both flags are fixed when the bean is constructed; see setupShowFieldsFlags.
         */
        public boolean showDomainName()
    {
        return( m_bShowDomain ) ;
    }

    public boolean showPagerInfo()
    {
        return( m_bShowPagerInfo ) ;
    }

    public MxWebLauncher getMxWebLauncher()
    {
        return m_mxWebLauncher;
    }

    /**
     * Builds the job's target list in order, keeping only targets whose GUID resolves to a node.
     * Any failure, including a null job client before login, is logged and returns the nodes
     * collected so far, so the list can be partial.
     */
    public List getNodesForJob(String jobid)
    {
        List list = new Vector();
        try
        {
            MxJob job = getJobClient().getJob(jobid);
            MxTargetStatus [] nodes = job.getTargetStatusArrayReadOnly();
            for ( int i = 0; i < nodes.length; i++ )
            {
                    MxObj obj = new MxObj();
                    // Each target is looked up through a new MxObj tied to this bean, so the
                    // lookup runs under this user's session.
                    obj.initFromGuid(this,nodes[i].getNodeID().getGUID().toString());
                    MxNode node = obj.getMxNode();
                    if ( node != null )
                    {
                        list.add(node);
                    }
            }
        }
        catch(Throwable e)
        {
            getSessionLog().log(e);
        }
        return(list);
    }


    /** Check whether we should show the expired page.
    *   If so it forwards to the logout JSP
    */
    public boolean checkLogoutConditionForWebPage(PageContext context)
            throws IOException , ServletException
    {

        // Forwards to the logout page as soon as the core session has ended, whether by logoff,
        // lease failure or invalidation. A true result tells the page to stop rendering. Any other
        // request of the session starts the idle timeout's wait over.
        boolean bExpired = !isLoggedIn();
        if (bExpired)
        {
            // The path is taken from JSP_BASE, which login sets to /mxportal when the context path
            // is empty.
            context.forward(MxOptions.JSP_BASE + "/home/MxLogout.jsp");
        }
        else
        {
            kickSessionTimer();
        }
        return bExpired;
    } //..checkLogoutConditionForWebPage

    /**
     * Replacing each cookie with path / and max age 0 tells the browser to delete it; the value is
     * only a placeholder.
     */
    public static void resetSsoCookies(HttpServletResponse response) {
        Cookie cookie ;

        // reset JSESSIONIDSSO cookie
        cookie = new Cookie( "JSESSIONIDSSO", "nothing" );
        cookie.setPath("/");
        cookie.setMaxAge( 0 );
        response.addCookie( cookie );

        // reset SSO_SECURED cookie
        cookie = new Cookie( "SSO_SECURED", "nothing" );
        cookie.setPath("/");
        cookie.setMaxAge( 0 );
        response.addCookie( cookie );
    }//..resetSsoCookies

    /**
     * Always false for this bean.
     */
    public synchronized boolean isSingleSystem()
    {
        return false;
    }

    /**
     * Returns the first member of the CMS node group, or null when the user's visible nodes do not
     * include it. Any failure, such as an empty member array or a call before login, is logged and
     * also yields null.
     */
    public MxNode getCmsNode()
    {
        // Get the CMS node from mx logon bean
        MxNode nodeCms = null ;
        try {

            // get cms nodegroup
            MxObjectID oid = getNodeGroupClient().getCMSNodeGroupID();
            MxNodeGroup group =  getNodeGroupClient().getNodeGroup(oid);

            // get cms node
            MxMemberNode[] nodes = group.getMemberNodes();
            MxObjectID nodeId = nodes[0].getNodeID();
            nodeCms = getNodeClient().getNode(nodeId, false);

            // protection, make sure that user has access to CMS node
            List allNodes = getNodeClient().getNodesForSessionUser();
            // Membership is tested with List.contains, so it relies on MxNode equality.
            if ((allNodes == null) || (allNodes.contains(nodeCms) == false))
            {
                nodeCms = null ;
            }
        }
        catch( Throwable e )
        {
             getSessionLog().log( e );
        }
        return( nodeCms ) ;
    }

    public String getCmsBrowserHostname()
    {
        return m_szCMSBrowserHostname;
    }

    // Helper diagnostic, dump session information from the cookie and the
    // session in the pageContext
    public static void dumpSessionInfo(String szName, PageContext context)
    {
        HttpSession session = context.getSession();
        HttpServletRequest jspRequest = (HttpServletRequest)context.getRequest();

        System.out.println(szName + " -----------------------------");
        System.out.println("id : " + session.getId() );
        System.out.println("session is " + (session.isNew() ? "new" : "old") );

        if(jspRequest.isRequestedSessionIdFromCookie())
            System.out.println("from cookie");

        if(jspRequest.isRequestedSessionIdFromURL())
            System.out.println("from URL");

        // print the JSESSION cookies
        Cookie[]  cookies;
        int       i;

        cookies = jspRequest.getCookies();
        if ( cookies != null )
        {
            for ( i=0; i<cookies.length; i++ )
            {
                if ( cookies[i].getName().indexOf( "JSESSION" ) >= 0 )
                {
                    System.out.println( cookies[i].getName() + ", " + cookies[i].getValue() );
                }
            }
        }
    }

    /**
     * Registers the user session in the shared SessionList and fires an event for it; any failure
     * leaves m_xeUserSession null and is only logged.
     */
    protected void startXeUserSession(String szAddr)
    {
        m_xeUserSession = null;
        try
        {
            InetAddress addr = InetAddress.getByName(szAddr);
            m_xeUserSession = new UserSession(getMxUser(), addr, this);
            m_xeUserSession.setLanguage(getLocale().getLanguage());
            // Attaching the bean lets code that only holds the user session get back to this
            // login.
            m_xeUserSession.attachSessionVariable("loginBean", this);
            SessionList.addSession(m_xeUserSession);
            SessionList.fireEvent(new SessionListEvent(m_xeUserSession, 73));
        }
        catch(Throwable e)
        {
            MxBean.printExceptionInfo(e,getClass());
        }
    }

    /**
     * Logout and removal are guarded separately so that removal from SessionList still happens if
     * logout throws; the field is nulled in both cases.
     */
    protected void stopXeUserSession()
    {
        if ( m_xeUserSession != null )
        {
            try
            {
                SessionList.logOutSession(m_xeUserSession, SessionList.LOGOUT_SESSION_EXPIRED);
            }
            catch(Exception e)
            {
                MxBean.printExceptionInfo(e,getClass());
            }
            try
            {
                SessionList.removeSession(m_xeUserSession);
            }
            catch(Exception e)
            {
                MxBean.printExceptionInfo(e,getClass());
            }

            m_xeUserSession = null;
        }
    }

    /**
     * Needs a completed login; before one, the user session can be null.
     */
    public void initXeUtil(XeJspUtil XeUtil)
    {
        XeUtil.setUserSession(getXeUserSession());
        XeUtil.setUser(getMxUser());
        XeUtil.setLanguage(getLocale().getLanguage());
    }


    //=========================================================================
    // implement HttpSessionBindingListener methods here
    //=========================================================================

    // this is called when the bean is added to a session
    // the name and session are attached to the event
    public void valueBound( HttpSessionBindingEvent e )
    {
        // Recorded so that logoff() and valueUnbound know which session this bean belongs to.
        setHttpSession( e.getSession() );
    }//..valueBound

    // this is called by the http session invalidation
    // tear down the mx connections
    public void valueUnbound( HttpSessionBindingEvent e )
    {
        // cleanup ..
        // if httpSession still present then cleanup
        if ( getHttpSession() != null )
        {
            // The null check makes repeated unbinding a no-op, because the session reference is
            // cleared right after the first cleanup.
            handleHttpSessionInvalidate();
        }

        // set the session to null
        setHttpSession( null );
    }

    //=========================================================================
    // equate old client api's to new ones
    //=========================================================================
    public synchronized MxAuthClient getAuthCtlr() {
        // Each Ctlr method below is an alias for the matching client getter and shares its caching
        // and null rules.
        return getAuthClient();
    }

    public synchronized MxDynamicStatusClient getDynamicStatusCtlr() {
        return getDynamicStatusClient();
    }

    public synchronized MxNodeClient getNodeCtlr() {
        return getNodeClient();
    }

    public synchronized MxNodeGroupClient getNodeGroupCtlr() {
        return getNodeGroupClient();
    }

    public synchronized MxToolBoxClient getToolBoxCtlr() {
        return getToolBoxClient();
    }

    public synchronized TaskClient getTaskCtlr() {
        return getTaskClient();
    }

    public synchronized MxJobClient getJobCtlr() {
        return getJobClient();
    }

    public synchronized MxToolClient getToolCtlr() {
        return getToolClient();
    }

    public synchronized MxInventoryClient getInventoryCtlr() {
        return getInventoryClient();
    }

    public synchronized DiscoveryClient getDiscoveryCtlr() {
        return getDiscoveryClient();
    }

    public synchronized MxUserClient getUserCtlr() {
        return getUserClient();
    }

    public synchronized MxWMIProxyClient getWmiProxyCtlr() {
        return getWmiProxyClient();
    }

    public synchronized MxReportClient getReportCtlr() {
        return getReportClient();
    }

    public synchronized MxCollectionClient getCollectionCtlr() {
        return getCollectionClient();
    }

    public synchronized MpoClient getMpoCtlr() {
        return getMpoClient();
    }

}
