/*
 * Drives the property pages for one managed system: it finds how to reach the system over WBEM,
 * works out its OS type, and then renders tab layouts, master content and slave content into a JSP
 * writer. tabSetup or utilSetup must run first, because they build the shared XMLTargetNode and
 * the lowercased OS type that every later startup and render call reads. Discovery walks the
 * management objects returned for the HP-UX, Linux and Windows profiles. It copies address, proxy,
 * port and credentials into the target node, then asks the page manager and an OSPresentation for
 * the OS type. Startup calls let the page manager process layout or XML files, and render calls
 * then draw the elements it built. Failures are shown as an ErrorPresentation chosen by OS type or
 * CIM error code.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.tools.polling.WBEMPollingProtocol;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.core.wmiproxymanager.ManagementAgentObject;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.Presentation.BarPresentation;
import com.hp.mx.propertypages.Presentation.ButtonPresentation;
import com.hp.mx.propertypages.Presentation.ErrorPresentation;
import com.hp.mx.propertypages.Presentation.ItemPresentation;
import com.hp.mx.propertypages.Presentation.LayoutPresentation;
import com.hp.mx.propertypages.Presentation.OSPresentation;
import com.hp.mx.propertypages.Presentation.Presentation;
import com.hp.mx.propertypages.Presentation.TablePresentation;
import com.hp.mx.propertypages.Presentation.TextPresentation;
import com.hp.mx.propertypages.Presentation.URLPresentation;
import com.hp.mx.propertypages.logger.logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.snia.wbem.cim.CIMException;

/**
 * Every method except closeWBEMHandles locks the instance, so calls on one bean run one at a time
 * and see each other's changes to the fields below.
 */
public class SyncBean{

  logger log = new logger();

  /**
   * Tab whose content is rendered; masterRender and slaveRender do nothing for any other tab, and
   * setup falls back to "1Identity" when it is null.
   */
  String m_selectedTab = null;
  /**
   * Tab names from the page manager for the OS type; stays null until a setup succeeds, and is
   * emptied and dropped whenever discovery starts again.
   */
  Vector  m_tabNames = null;
  /**
   * Set by slaveStartup when file processing throws, so the following slaveRender draws nothing
   * after the error message already written.
   */
  boolean m_slaveStartupError = false;

  /**
   * Connection details for the target system; replaced by a new node at the start of each
   * discovery and read by every startup and render call, so those need a setup call first.
   */
  XMLTargetNode m_xtn = null;
  /**
   * Null means discovery has not run and is the guard that makes setup rediscover; otherwise holds
   * a lowercased OS type or one of the markers "noMRO" or "" that lead to an error page.
   */
  String m_osType = null;
  /**
   * Filled once from the login bean and kept for later calls, even if a later request carries
   * another locale.
   */
  Locale m_locale = null;

  public synchronized void setTab(String tabName){
    m_selectedTab = tabName;
  }

  /**
   * Needs a prior setup call, because m_xtn is null until then.
   */
  public synchronized void flushCache(){
    m_xtn.flushClasses();
  }

  /**
   * Writes one error message for a failed setup. A negative CIM error on the target node takes
   * precedence over osType; otherwise osType picks a resource key: null or anything unrecognised
   * gives "unkwbem", "noMRO" gives "nomro", "" gives "nowbem", "unknown" gives "nonwbem" and
   * "timeout" gives "timeout". Each key has a built-in English fallback when the bundle lacks it.
   */
  public synchronized void tabErrorProcessing(String osType, ResourceBundle resBundle, JspWriter out, Locale locale) {
    log.debug("*** SYNC BEAN TAB ERROR PROCESSING ENTER *** ", "");


    // Holds the message text rather than the key once a branch runs; that text is what the final
    // debug line logs.
    String errorCode = "unkwbem";
    ErrorPresentation error;
      // Lets the method run before any setup, where a fresh node supplies the CIM error value
      // checked next.
      if (null == m_xtn) m_xtn = new XMLTargetNode();
      log.debug("SyncBean::tabErrorProcessing::osType::", osType);
      // Example: a failure recorded on the node as a negative code is reported through that code
      // even when osType is "timeout".
      if(m_xtn.getCIMError() < 0) {
        error = new ErrorPresentation(m_xtn.getCIMError(), resBundle, locale);
      } else {
        if(null == osType) {
          try {
            errorCode  = resBundle.getString("unkwbem");
            error = new  ErrorPresentation(errorCode, "unkwbem", resBundle, locale);
          } catch (MissingResourceException e2) {
            errorCode = "Unknown WBEM Error";
            error = new  ErrorPresentation(errorCode, "unkwbem", resBundle, locale);
          }
        } else if (osType.equalsIgnoreCase("noMRO")) {
            try {
              errorCode = resBundle.getString("nomro");
              error = new  ErrorPresentation(errorCode, "nomro", resBundle, locale);
            } catch (MissingResourceException e2) {
              errorCode = "Property Pages are unavailable because this system acts as a WBEM storage proxy";
              error = new  ErrorPresentation(errorCode,"nomro", resBundle, locale);
            }
        } else if(osType.equals("")) {
          try {
          	errorCode = resBundle.getString("nowbem");
          	error = new  ErrorPresentation(errorCode,"nowbem", resBundle, locale);
          } catch (MissingResourceException e2) {
            errorCode = "No WBEM data available";
            error = new  ErrorPresentation(errorCode, "nowbem", resBundle, locale);
          }
        } else if (osType.equalsIgnoreCase("unknown")) {
          try {
          	errorCode = resBundle.getString("nonwbem");
          	error = new ErrorPresentation(errorCode, "nonwbem", resBundle, locale);
          } catch (MissingResourceException e2) {
            errorCode = "Target System OS Type Cannot be Identified using WBEM";
            error = new  ErrorPresentation(errorCode, "nonwbem", resBundle, locale);
          }
        } else if (osType.equalsIgnoreCase("timeout")) {
           try {
            errorCode  = resBundle.getString("timeout");
            error = new  ErrorPresentation(errorCode,"timeout", resBundle, locale);
          } catch (MissingResourceException e2) {
            errorCode = "Communication has been lost. Close the window and relaunch Properties for this system.";
            error = new  ErrorPresentation(errorCode, "timeout", resBundle, locale);
          }
        }else {
          try {
            errorCode  = resBundle.getString("unkwbem");
            error = new  ErrorPresentation(errorCode, "unkwbem", resBundle, locale);
          } catch (MissingResourceException e2) {
            errorCode = "Unknown WBEM Error";
            error = new  ErrorPresentation(errorCode, "unkwbem", resBundle, locale);
          }
        }
      }

      // A write failure is only logged, so the caller gets no signal that the message was not
      // shown.
      try {
        error.render(out);
      } catch (IOException ioex){
         log.error("Unable to post Tab error code", "");
      }

      log.debug("SyncBean::tabErrorProcessing::errorCode::", errorCode);
      log.debug("*** SYNC BEAN TAB ERROR PROCESSING  EXIT *** ", "");
     }





  /**
   * Must run after the target node has its address, proxy, port and credentials, since the
   * OSPresentation is given that node. The manager fills the two vectors with the CIM class names
   * and OS entries to test, and the result is lowercased so later comparisons and the getTabs
   * lookup use one spelling; a result such as "Windows" becomes "windows".
   */
  private synchronized String tabOSProcessing(mxPageManager manager, String sysName, boolean logicalLocal, Locale locale){
    log.debug("*** SYNC BEAN TAB OS PROCESSING ENTER *** ", "");

    Vector CIMClassNames = new Vector();
    Vector osList = new Vector();


    OSPresentation os = new OSPresentation();

    manager.processOSList(CIMClassNames, osList);


    os.setTargetName(sysName);
    os.setTargetNode(m_xtn);
    os.setLocal(logicalLocal);

    String osType = os.getOSType(CIMClassNames, osList, locale).toLowerCase() ;


    log.debug("*** SYNC BEAN TAB OS PROCESSING  EXIT *** ", "");

    return osType;
  }

  /**
   * Runs discovery only while m_osType is null; later calls just update the selected tab and keep
   * the existing target node, OS type and tabs. On success m_tabNames is filled for the OS type,
   * otherwise an error message is rendered to out.
   */
  public synchronized void tabSetup(MxLoginBean loginBean, mxPageManager manager, HttpServletRequest request, String sysName, String dnsName, String guid, String selectedTab, ServletContext application, ResourceBundle proppgRB, JspWriter out){

    log.debug("*** SYNC BEAN TAB SETUP ENTER *** ","");

    MxCredential nodeCred = null;
    String username = null;
    String password = null;
    String sysProxy = null;
    String port = null;
    String errorCode = null;
    // Profiles whose management objects may describe how to reach the system; passed to the
    // polling lookup below.
    Vector targetProfiles = new Vector();
    targetProfiles.add("HP-UX");
    targetProfiles.add("Linux");
    targetProfiles.add("Windows");


    loginBean.setLocale(request);
    if(null == m_locale) m_locale = loginBean.getLocale();

    m_selectedTab = selectedTab;

    if(null == m_osType) {

      // A new node discards any state left from an earlier target before the fields below are set.
      m_xtn = new XMLTargetNode();

      if(m_tabNames != null) {
        m_tabNames.removeAllElements();
        m_tabNames = null;
      }




      MxGUID myGUID = new MxGUID(guid);
      WBEMPollingProtocol poll = new WBEMPollingProtocol();
      MxWBEMUtils wbemUtils =  new MxWBEMUtils();
      CIMOMMRO myMRO = null;
      // A null list means no management object was found and leads to the "noMRO" error page.
      List myMROs = poll.getMROFromProfile(myGUID, wbemUtils, targetProfiles);
      // Looked up once and used as the proxy for any object that is not a WMI mapper.
      MxWMIProxy myProxy = wbemUtils.getWMIProxy(sysName);


      if (null != myMROs) {
        Iterator mroIter = myMROs.iterator();
        // Stops at the first object that yields an OS type. Example: if the first object has no
        // password and the second has both credentials, the second sets m_osType and a third is
        // never read.
        while(mroIter.hasNext()  && null == m_osType) {
          myMRO = (CIMOMMRO)mroIter.next();
          ManagementAgentObject myMAO = myMRO.getMao();
          port = String.valueOf(myMAO.getPortNumber());
          if (null == port)
            port = "5989";
          // For a WMI mapper the proxy is the mapper's own address, cleared to empty when it
          // equals the target name; other objects take the WMI proxy name if one exists, else keep
          // the proxy left from an earlier pass.
          if (myMAO.getMaoType().equalsIgnoreCase("WMI_MAPPER")) {
            //proxystring == IP
            sysProxy = myMAO.getIPAddress().trim();
            if (sysProxy.equalsIgnoreCase(sysName))
              sysProxy= "";

          } else if (null != myProxy) {
            sysProxy = myProxy.getNameString();
          }
          //get credential
          nodeCred = myMRO.getNodeCredential();
          // A missing credential ends setup at once with the "unknown" message, without trying the
          // remaining objects, and leaves m_osType null so the next call rediscovers.
          if (null == nodeCred) {
            log.critical(" ????---???? Node credential gets back from MRO is NULL!","");
            tabErrorProcessing("unknown", proppgRB, out, m_locale);
            return;
          }
          username = nodeCred.getUsername();
          password = nodeCred.getPassword();

          // only set up the target node when both username and password are present
          if(null != username && null != password) {
            m_xtn.setIPAddress(sysName);
            m_xtn.setTargetName(sysName);
            m_xtn.setProxy(sysProxy);
            m_xtn.setDNSName(dnsName);
            m_xtn.setPort(Integer.parseInt(port));
            m_xtn.setResourceBundle(proppgRB);
            m_xtn.setUsername(username);
            m_xtn.setPassword(password);
            // Drops any stored connection reference before the details just set are used.
            m_xtn.setCIMConnection(null);
	        /** Setting MRO */
            m_xtn.setMRO(myMRO);

            boolean logicalLocal = false;
            manager.setServletContext(application);

            if(m_selectedTab == null) m_selectedTab = "1Identity";
            // The system counts as logically local only when no system name is given.
            if(sysName != null) logicalLocal = false;
            else logicalLocal = true;


            // tabOSProcessing returns a non-null string, so this assignment ends the loop.
            m_osType = tabOSProcessing(manager, sysName, logicalLocal, m_locale);
          }
        }
      }
      else {
        // Marker that tabErrorProcessing turns into the "nomro" message.
        m_osType = "noMRO";
      }


      // Tabs are loaded only when the node has no negative CIM error and the OS type is a real
      // one; null, "", "unknown" and "noMRO" fall to the error page, with null giving the
      // "unkwbem" text.
      if((m_xtn.getCIMError() >= 0 )&& (null != m_osType) && !(m_osType.equals("")) && !(m_osType.equalsIgnoreCase("unknown")) && !(m_osType.equalsIgnoreCase("noMRO"))) {
        m_tabNames = manager.getTabs(m_osType.toLowerCase());
        log.debug("*** SYNC BEAN TAB SETUP EXIT *** ", m_selectedTab);
      } else {
        tabErrorProcessing(m_osType, proppgRB, out, m_locale);
      }

    }
  }
  /**
   * Same discovery as tabSetup, used by utilSetup, with two differences: a non-mapper object gets
   * an empty proxy instead of the WMI proxy name, and no tabs or error page are produced here
   * except for a missing credential, since utilSetup checks m_osType afterwards.
   */
  private synchronized void utilTabSetup(MxLoginBean loginBean, mxPageManager manager, HttpServletRequest request, String sysName, String dnsName, String guid, String selectedTab, ServletContext application, ResourceBundle proppgRB, JspWriter out){

    log.debug("*** SYNC BEAN TAB SETUP ENTER *** ","");

    MxCredential nodeCred = null;
    String username = null;
    String password = null;
    String sysProxy = null;
    String port = null;


    Vector targetProfiles = new Vector();
    targetProfiles.add("HP-UX");
    targetProfiles.add("Linux");
    targetProfiles.add("Windows");


    loginBean.setLocale(request);
    if(null == m_locale) m_locale = loginBean.getLocale();

    m_selectedTab = selectedTab;

    if(null == m_osType) {

      m_xtn = new XMLTargetNode();

      if(m_tabNames != null) {
        m_tabNames.removeAllElements();
        m_tabNames = null;
      }




      MxGUID myGUID = new MxGUID(guid);
      WBEMPollingProtocol poll = new WBEMPollingProtocol();
      MxWBEMUtils wbemUtils =  new MxWBEMUtils();
      CIMOMMRO myMRO = null;
      List myMROs = poll.getMROFromProfile(myGUID, wbemUtils, targetProfiles);


      if (null != myMROs) {
        Iterator mroIter = myMROs.iterator();
        while(mroIter.hasNext()  && null == m_osType) {
          myMRO = (CIMOMMRO)mroIter.next();
          ManagementAgentObject myMAO = myMRO.getMao();
          port = String.valueOf(myMAO.getPortNumber());
          if (null == port)
            port = "5989";
          if (myMAO.getMaoType().equalsIgnoreCase("WMI_MAPPER")) {
            //proxystring == IP
            sysProxy = myMAO.getIPAddress().trim();
            if (sysProxy.equalsIgnoreCase(sysName))
              sysProxy= "";

          } else {
            sysProxy = "";
          }
          //get credential
          nodeCred = myMRO.getNodeCredential();
          if (null == nodeCred) {
            log.critical(" ????---???? Node credential gets back from MRO is NULL!","");
            tabErrorProcessing("unknown", proppgRB, out, m_locale);
            return;
          }
          username = nodeCred.getUsername();
          password = nodeCred.getPassword();

          // only set up the target node when both username and password are present
          if(null != username && null != password) {
            m_xtn.setIPAddress(sysName);
            m_xtn.setTargetName(sysName);
            m_xtn.setProxy(sysProxy);
            m_xtn.setDNSName(dnsName);
            m_xtn.setPort(Integer.parseInt(port));
            m_xtn.setResourceBundle(proppgRB);
            m_xtn.setUsername(username);
            m_xtn.setPassword(password);
            m_xtn.setCIMConnection(null);
	        /** Setting MRO */
            m_xtn.setMRO(myMRO);

            boolean logicalLocal = false;
            manager.setServletContext(application);

            if(m_selectedTab == null) m_selectedTab = "1Identity";
            if(sysName != null) logicalLocal = false;
            else logicalLocal = true;


            m_osType = tabOSProcessing(manager, sysName, logicalLocal, m_locale);
          }
        }
      }
      else {
        m_osType = "noMRO";
      }
    }
  }

  /**
   * Null before a successful tabSetup or utilSetup, or after a setup that ended in an error.
   */
  public synchronized Vector getTabs(){
    return m_tabNames;
  }

  /**
   * Renders the layout of tabName for the known OS type and needs a prior setup so m_xtn and
   * m_osType are set. The manager gets the target node before processing the layout file, and the
   * layout it then holds is rendered with the selected tab and timestamp.
   */
  public synchronized void tabStartup(String tabName, String timeStamp, MxLoginBean loginBean, mxPageManager manager, ResourceBundle proppgRB, JspWriter out){

    log.debug("*** SYNC BEAN TAB STARTUP ENTER *** ", tabName);

    LayoutPresentation layout = new LayoutPresentation();

    if(null == m_locale) m_locale = loginBean.getLocale();

    manager.setTargetNode(m_xtn);
    manager.processLayoutFile(tabName, m_osType);

    layout.setLayout(manager.getLayout());
    layout.setTargetNode(m_xtn);
    layout.setSelectedTab(m_selectedTab);
    layout.setTimeStamp(timeStamp);

    try {
      layout.render(out, proppgRB, m_locale);
    } catch(IOException ioex) {
      String errorCode;
      ErrorPresentation error;
      try {
        errorCode = proppgRB.getString("nonwbem");
        error = new ErrorPresentation(errorCode, "nonwbem", proppgRB, m_locale);
        error.render(out);
      } catch (MissingResourceException e2) {
        errorCode = "No WBEM Data Available";
        error = new ErrorPresentation(errorCode, "nonwbem", proppgRB, m_locale);

      } catch (IOException ex) {
         log.error("SyncBean::masterRender::Cannot render presentation elements", "");
      }

      log.error("SyncBean::tabStartup::Cannot render layout", "");
    }

    log.debug("*** SYNC BEAN TAB STARTUP EXIT *** ", tabName);
  }

  /**
   * Processes the master XML named by the request parameter "xml" for the selected tab; the tab
   * argument is only logged. A CIMException is logged at debug level only, so masterRender later
   * works with whatever elements the manager holds.
   */
  public synchronized void masterStartup(ServletContext sc, HttpServletRequest request, String tab, mxPageManager manager) {

    log.debug("*** SYNC BEAN MASTER STARTUP ENTER *** ", tab);

    String xmlFile = request.getParameter("xml");
    // Needs a prior setup, since m_xtn is null before one.
    String system = m_xtn.getTargetName();

    manager.setServletContext(sc);
    manager.setTargetNode(m_xtn);

    try{
      manager.processFile(m_selectedTab, m_osType, xmlFile, true, system);
    }
    catch(CIMException cimex) {
      log.debug("Error processing master","");
    }

    log.debug("*** SYNC BEAN MASTER STARTUP EXIT *** ", m_selectedTab);
  }
  /**
   * Variant of masterStartup with the file fixed to "master.xml", which drops the node's stored
   * connection reference before processing.
   */
  public synchronized void utilStartup(ServletContext sc, HttpServletRequest request, String tab, mxPageManager manager) {

    log.debug("*** SYNC BEAN MASTER STARTUP ENTER *** ", tab);

    String xmlFile = "master.xml";
    String system = m_xtn.getTargetName();


    m_xtn.setCIMConnection(null);

    manager.setServletContext(sc);
    manager.setTargetNode(m_xtn);

    try{
      manager.processFile(m_selectedTab, m_osType, xmlFile, true, system);
    }
    catch(CIMException cimex) {
      log.debug("Error processing master","");
    }

    log.debug("*** SYNC BEAN MASTER STARTUP EXIT *** ", m_selectedTab);
  }


  /**
   * Draws the master elements only when tab matches the selected tab, ignoring case, then closes
   * the WBEM connection whether or not writing failed.
   */
  public synchronized void masterRender(String tab, String timeStamp, mxPageManager manager, ResourceBundle resBundle, JspWriter out) {

    if (tab.equalsIgnoreCase(m_selectedTab)){

      log.debug("*** SYNC BEAN MASTER RENDER ENTER *** ", tab);

      Vector elements = manager.getMasterElements();

      log.debug("SyncBean::masterRender::number of elements to render: ", new String("" +elements.size()));
      try{

        // No elements, or a single TextPresentation, counts as no data and shows the "nonwbem"
        // message instead.
        if((elements.size() == 0)||((elements.size() == 1) &&  (elements.elementAt(0) instanceof TextPresentation ))) {
          String errorCode;
          ErrorPresentation error;
          try {
            errorCode = resBundle.getString("nonwbem");
            error = new ErrorPresentation(errorCode, "nonwbem", resBundle, m_locale);
            error.render(out);
          } catch (MissingResourceException e2) {
            errorCode = "No WBEM Data Available";
            error = new ErrorPresentation(errorCode, "nonwbem", resBundle, m_locale);
            error.render(out);
          }
        }  else {
          int error = 0;
          // Stops at the first element whose render returns non-zero. Example: for Item, Table and
          // Bar elements where the Table returns -1, the Bar is never drawn. Elements of any other
          // type are skipped and leave the status unchanged.
          for (int i = 0 ; (i <elements.size() && (error ==0)); i ++){
            if(elements.elementAt(i) instanceof ItemPresentation ) {
              error = ((ItemPresentation)elements.elementAt(i)).render(out);
            } else if(elements.elementAt(i) instanceof TablePresentation ) {
              error = ((TablePresentation)elements.elementAt(i)).render(out);
            } else if(elements.elementAt(i) instanceof TextPresentation) {
              error = ((TextPresentation)elements.elementAt(i)).render(out);
	      		} else if(elements.elementAt(i) instanceof BarPresentation ) {
              error = ((BarPresentation)elements.elementAt(i)).render(out);
	    			} else if(elements.elementAt(i) instanceof URLPresentation) {
	    			  // URL elements also receive the tab and timestamp.
	    			  error = ((URLPresentation)elements.elementAt(i)).render(out, tab, timeStamp);
	    			} else if(elements.elementAt(i) instanceof ButtonPresentation) {
	    			  error = ((ButtonPresentation)elements.elementAt(i)).render(out);
	    			}
         }

         }
       } catch(IOException ioex) {
         log.error("SyncBean::masterRender::Cannot render presentation elements", "");
       }


       // Outside the try, so this runs even after an IOException.
       closeWBEMHandles();

       log.debug("*** SYNC BEAN MASTER RENDER EXIT *** ", tab);

     }
   }



  /**
   * Processes the slave XML named by the request parameter "xml" for the given tab, not the
   * selected one. The flag is reset first so a failure from an earlier call does not suppress this
   * call's rendering.
   */
  public synchronized void slaveStartup(ServletContext sc, HttpServletRequest request, String tab, mxPageManager manager, ResourceBundle resBundle, JspWriter out){
    log.debug("*** SYNC BEAN SLAVE STARTUP ENTER *** ", tab);

    String xmlFile = request.getParameter("xml");

    String system = m_xtn.getTargetName();

    m_slaveStartupError = false;


    manager.setServletContext(sc);
    manager.setTargetNode(m_xtn);


    try {
      manager.processFile(tab, m_osType, xmlFile, false, system);
    } catch (CIMException cimex) {
      m_slaveStartupError = true;
      String errorCode;
      ErrorPresentation error;
      try {
        errorCode = resBundle.getString("nonwbem");
        error = new  ErrorPresentation(errorCode, "nonwbem", resBundle, m_locale);
        error.render(out);
      } catch (MissingResourceException e2) {
        errorCode = "No WBEM Data Available";
        error = new  ErrorPresentation(errorCode, "nonwbem", resBundle, m_locale);
      } catch (IOException ex) {
         log.error("SyncBean::masterRender::Cannot render presentation elements", "");
      }
    }

    log.debug("*** SYNC BEAN SLAVE STARTUP EXIT *** ", tab);
  }


  /**
   * Draws the slave elements only when no startup error was flagged, the tab matches the selected
   * tab and the "xml" parameter is not "slave_blank.xml"; that parameter must be present.
   */
  public synchronized void slaveRender(String tab, mxPageManager manager, HttpServletRequest request, ResourceBundle resBundle, JspWriter out) {

    String xmlFile = request.getParameter("xml");
    int cimerror = 0;

    log.debug("SyncBean::slaveRender::xml file::", xmlFile);


    if (m_slaveStartupError) {
      //no rendering to do
    } else if (tab.equalsIgnoreCase(m_selectedTab) ){

      if (!(xmlFile.equalsIgnoreCase("slave_blank.xml"))){

        log.debug("*** SYNC BEAN SLAVE RENDER ENTER *** ", tab);

        Vector elements = manager.getSlaveElements();

      try{


        // Same no-data rule as masterRender.
        if((elements.size() == 0)||((elements.size() == 1) &&  (elements.elementAt(0) instanceof TextPresentation ))) {
          String errorCode;
          ErrorPresentation error;
          try {
            errorCode = resBundle.getString("nonwbem");
            error = new ErrorPresentation(errorCode, "nonwbem", resBundle, m_locale);
            error.render(out);
          } catch (MissingResourceException e2) {
            errorCode = "No WBEM Data Available";
            error = new ErrorPresentation(errorCode, "nonwbem", resBundle, m_locale);
            error.render(out);
          }
        }  else {


          // Unlike masterRender, only a negative status stops the loop, and every element is
          // rendered through the common Presentation type. Example: a status of 1 keeps going, -1
          // stops.
          for (int i = 0 ; (i <elements.size() && (cimerror >= 0)); i ++)
            cimerror = ((Presentation)(elements.elementAt(i))).render(out);

          // Reached only when the loop completes without an IOException; the no-data branch does
          // not pass through here.
          closeWBEMHandles();
         }

       } catch(IOException ioex) {
         log.error("SyncBean::slaveRender::Cannot render presentation elements", "");
       }

       }
       log.debug("*** SYNC BEAN SLAVE RENDER EXIT *** ", tab);
     }
  }

  /**
   * Not locked itself, but the render methods call it while holding the lock. Does nothing when
   * there is no target node or no stored connection.
   */
  public void closeWBEMHandles() {
    if((null != m_xtn) && ( null != m_xtn.getCIMConnection()))
        m_xtn.closeCIMConnection();
  }




  /**
   * Entry point for utility pages that combines discovery, tab lookup and layout rendering in one
   * call, passing the "devId" and "index" request parameters to renderUtil.
   */
  public synchronized  void utilSetup(MxLoginBean loginBean, mxPageManager manager, HttpServletRequest request, String sysName, String dnsName, String guid, String tabName, ServletContext application, ResourceBundle proppgRB, JspWriter out, String timeStamp){
    utilTabSetup(loginBean, manager, request, sysName, dnsName, guid, tabName, application, proppgRB, out);
    //tabs
    if (null != m_osType && !m_osType.equals("") && !m_osType.equalsIgnoreCase("unknown")  && !m_osType.equalsIgnoreCase("noMRO")){
      m_tabNames = manager.getTabs(m_osType.toLowerCase());
      log.debug("*** SYNC BEAN TAB SETUP EXIT *** ", m_selectedTab);
      //layout

      log.debug("*** SYNC BEAN TAB STARTUP ENTER *** ", tabName);

      LayoutPresentation layout = new LayoutPresentation();



      manager.setTargetNode(m_xtn);
      manager.processLayoutFile(tabName, m_osType);

      layout.setLayout(manager.getLayout());
      layout.setTargetNode(m_xtn);
      layout.setSelectedTab(m_selectedTab);
      layout.setTimeStamp(timeStamp);

      try {
        String deviceID = request.getParameter("devId");
        String index = request.getParameter("index");

        // Both parameters are passed as read and are null when absent from the request.
        layout.renderUtil(out, proppgRB, m_locale, deviceID, index);
      } catch(IOException ioex) {
        String errorCode;
        ErrorPresentation error;
        try {
          errorCode = proppgRB.getString("nonwbem");
          error = new ErrorPresentation(errorCode, "nonwbem", proppgRB, m_locale);
          error.render(out);
        } catch (MissingResourceException e2) {
          errorCode = "No WBEM Data Available";
          error = new ErrorPresentation(errorCode, "nonwbem", proppgRB, m_locale);

        } catch (IOException ex) {
           log.error("SyncBean::masterRender::Cannot render presentation elements", "");
        }

        log.error("SyncBean::tabStartup::Cannot render layout", "");
      }

      log.debug("*** SYNC BEAN TAB STARTUP EXIT *** ", tabName);
    } else {
     // A write failure for this spacer is ignored.
     try{out .println("<br></br>");} catch (IOException ioex) {}
     // The empty marker makes tabErrorProcessing show "nowbem" unless the node holds a negative
     // CIM error; since m_osType is then no longer null, later setup calls skip discovery.
     m_osType = "";
     tabErrorProcessing(m_osType, proppgRB, out, m_locale);
    }

   }



}
