package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.tree.MxDefaultTreeExpansionModel;
import com.hp.mx.html.tree.MxTreeController;
import com.hp.mx.html.tree.MxTreeExpansionModel;
import com.hp.mx.html.tree.MxTreeSelectionModel;
import com.hp.mx.html.tree.MxTreeView;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxLoginBeanEventClient;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * This handles the display of the collection tree that associates the various views
 * with the associated collections.
 */

public class MxMonitorTree implements MxLoginBeanEventClient {

    private static final DebugSubsystem m_debug =
    		new DebugSubsystem(MxMonitorTree.class, "UINavigation");

    private MxLoginBean m_loginBean;
    private MxUser m_user;

    private MxResourceBean m_resBean = null;
    private MxTreeController m_treeController = null;
    private MxTreeView m_treeView = null;
    private MxTreeExpansionModel  m_expModel = null;

    private MxNavTreeModelGenerator m_navTreeModelGenerator = null;
    private MxMonitorCommon m_monitorCommon = null;
    private MxNavTreeLoadOnDemand m_loadOnDemand = null;

    private boolean m_isFirstDump = true;
    private MxEventListener m_collectionListener = null;
    private boolean m_isCollectionModified = false;

    // Synchronizing object for everyone including static methods (i.e. all)
    private static Object m_synchro = new Object();

    public synchronized void initBean(MxLoginBean loginBean,
                		      HttpServletRequest request) {

		final String METHOD_NAME = "MxMonitorTree:initBean()";
		
		m_debug.enter(METHOD_NAME);
		
		// Only the first call per instance does any setup; later calls return at once, so the bean
		// keeps the login, user and tree objects it was first given.
		if( null != m_loginBean ) {
			m_debug.exit(METHOD_NAME);
			return;
		}

		m_loginBean = loginBean;
		m_user = loginBean.getMxUser();

		m_monitorCommon = new MxMonitorCommon(m_loginBean);

		// If the resource bundle is missing, setup continues with m_resBean left null, and
		// dumpNavPanelHtmlTags would then fail when it looks up its label.
		try {
		  m_resBean = new MxResourceBean(m_loginBean.getLocale(),
						       "MxMonitor");
	    } catch (MissingResourceException ex) {
	          m_debug.exception(ex);
	          // Not much we can really do here...
	          m_debug.exit(METHOD_NAME);
	    }
	    // This needs to be synchronized because it is a multi-threaded app.
	    // In other words, if two people happen to invoke this page
	    // at the same time (and neither collection exists), it is possible
	    // for two threads to check for the collections, see that they
	    // don't exist and then both go and try to create them.
	    // Synchronizing all these operations should prevent this.
	    synchronized(m_synchro) {
	        createUserPrivateCollection();
	    }

	    // The tree controller, view and model generator exist only after initBean has run; every
	    // dump and controller method relies on that.
	    initializeTreeView(request);

	    // Register for login bean events so collection event listening
	    // can be started and stopped
	    loginBean.addEventClient(this);

	    m_debug.exit(METHOD_NAME);
	}
    
    public void startEventListening(MxLoginBean loginBean) {
      // Listening is idempotent: a second start while a listener is registered adds nothing, so
      // events are never handled twice.
      if (m_collectionListener == null)
      {
        m_collectionListener = new MxEventListener() {
           // This synchronizes on the anonymous listener, not on the bean, so
           // handleCollectionEvent can run while dumpTree holds the bean's lock; the flag it sets
           // is picked up on the next dump.
           public synchronized void processEvent(MxEvent e) {
                handleCollectionEvent(e);
           }
        };
        loginBean.getCollectionClient().addListener(m_collectionListener);
      }
    }
    
    public void stopEventListening(MxLoginBean loginBean) {
      if (m_collectionListener != null)
      {
        loginBean.getCollectionClient().removeListener(m_collectionListener);
	// Clearing the field lets a later startEventListening register a fresh listener.
	m_collectionListener = null; // So we keep things clean!
      }
    }
    
    public boolean checkUrlForControllerMessages(ServletRequest request,
                                                 JspWriter out)
                                          throws IOException {
    
      return m_treeController.checkUrlForControllerMessages( request, out );
    }

    public void dumpHeadContent(JspWriter out)
		       throws IOException {

      m_treeView.dumpHeadContent(out);
    }

    public void dumpExpansionButtons(JspWriter out)
		       throws IOException {

      m_treeView.dumpExpansionButtons(out);
    }

    public void dumpNavPanelHtmlTags(JspWriter out)
    		       throws IOException {

        String label = null;
	    String urlStr = null;

	    // System overview link

	    label = m_resBean.getString("navigation.sysoverview");
	    urlStr = "/mxportal/monitor/" + "overview" + ".jsp";

	    out.println("<div style='margin-left:19px;margin-top:5px'>");

	    out.println ("<a href='javascript:MxPortalWorkspaceCreateUrl(\"" +
	                  label + "\",\"" + urlStr + "\")'" +
	                  ">" + label + "</a>");
	    out.println("</div>");
	    out.println("<div class='monitor-divider'></div>");

	    createQueryTag (out, "All Systems", "tableview");
	    createQueryTag (out, "All Events",  "tableview");

	    // Create divider

	    out.println("<div class='monitor-divider'></div>");
    }
    
    public synchronized void dumpTree(JspWriter out, boolean isFromAutoRefresh)
			throws IOException {

        DefaultTreeModel treeModel = m_navTreeModelGenerator.getTreeModel();

        // A changed collection forces a full rebuild, since nodes cannot be added or removed
        // incrementally; the flag is cleared only after the rebuild, so a change that arrives
        // during a dump is kept for the next one.
        if( null == treeModel || true == m_isCollectionModified ) {
 	          // treeModel has never been created (which happens when a page
	          // first dumps the tree) or the collections have changed
	    	  
              if( null == treeModel ) {
	        	  m_debug.fine (" re-building treeModel for initial setting");
              } else {
            	  // collection is modified. we can't just add/remove nodes incrementally.
            	  // treeModel has to be re-built
            	  m_debug.fine (" re-building treeModel because collection is modified ");
              }

              m_navTreeModelGenerator.buildTreeModel( true );
              m_isCollectionModified = false;
         } else {
	          m_debug.fine (" re-use existing treeModel");
	          // This keeps the in-memory model in sync
	          m_navTreeModelGenerator.buildTreeModel( false );
        }

	    // The model is read again because buildTreeModel may replace it, and the controller must
	    // render the current one.
	    treeModel = m_navTreeModelGenerator.getTreeModel();
        m_treeController.setTreeModel( treeModel );

	    // Initial expansion is applied once per bean, so expansions the user makes later are not
	    // overridden on later dumps.
	    if( true == m_isFirstDump ) {

	        // Dump expansion target nodes on the first time a page dumps a tree
            List expansionNodes = m_navTreeModelGenerator.getInitialExpansionTreeNodes();

            Iterator itr = expansionNodes.iterator();

            while( itr.hasNext() ) {
                String tagId = (String)itr.next();
                m_expModel.expandPathToId( treeModel, tagId );
            }

            m_isFirstDump = false;
            m_treeView.dumpTree( out );

        } else {
        	// Auto-refresh dumps use the copying variant; a user-driven dump writes the tree
        	// directly.
        	if( true == isFromAutoRefresh ) {
                m_treeView.dumpTreeForCopying( out );
	    	} else {
	            m_treeView.dumpTree( out );
	    	}
        }
    }


  private void createQueryTag (JspWriter out,
                           String queryName,
                           String whichView)
                    throws IOException   {

   String queryDispName = null;

   Query  query = getQueryObj(queryName);

   // A missing query leaves no link in the panel instead of failing the whole page.
   if (null == query) {
      m_debug.panic ("++++++++panic,panic,panic++++++++\n query="+queryName+" does not exist\n++++++++panic,panic,panic++++++++");
   	  return;
   }
   String queryIdStr = java.lang.Integer.toString(query.getQueryId());
   String queryType  = query.getQueryType();
   String userName = m_loginBean.getMxUser().getNameString();
   queryDispName = query.getDisplayName(m_loginBean.getLocale());
   // The URL carries the numeric query id, its type, the target view, the localized display name,
   // the user name and the query's GUID.
   String urlStr = m_monitorCommon.getQueryUrl (queryIdStr, queryType, whichView, queryDispName, userName, query.getObjectID().getGUID().toString());

    out.println("<div style='margin-left:5px'>");

    out.println(
          "<a href='javascript:MxPortalWorkspaceCreateUrl(\""+ queryDispName+"\", \""+ urlStr +"\")'"
          + ">"
          + "<img border='0' align='bottom' src='"
          + "/mxportal"
          + "/images/shortcut.gif' style='margin-right:3px'>"
          + queryDispName+ "</a>");

    out.println("</div>");
  }

	/**
	 * Ensures this user has a private system collection and a private event collection, each
	 * listed as a member of the shared system or event private parent. Every step logs its failure
	 * and carries on, so a partial earlier run is completed rather than repeated. The caller must
	 * hold m_synchro.
	 */
	private void createUserPrivateCollection() {
	//   this collection hierarchy exists to allow users to add
	//       objects to their own private collections.
	
	  //  get the collection client
	  MxCollectionClient the_collClient = m_loginBean.getCollectionClient();
	  MxGroupClient the_grpClient = m_loginBean.getGroupClient();
	  MxCollection aSystemColl = null;
	  MxCollection anEventColl = null;
	  MxCollection aMySystemColl = null;
	  MxCollection aMyEventColl = null;
	  
	  boolean isAddMe = false;
	
	  // create the name of the user's system collection
	  String aUserSystemCollectionName =
		MxCollectionConstants_t.SYS_PRIVATE_FOR_USER
		+ java.lang.Integer.toString(m_user.getKey());
	
	  // create the name of the user's event collection
	  String aUserEventCollectionName =
		MxCollectionConstants_t.EV_PRIVATE_FOR_USER
		+ java.lang.Integer.toString(m_user.getKey());
	  
	  // test if collection exists
	  try {
		// If the first lookup throws, the second is skipped and both stay unresolved, which leads
		// to the creation path below.
		aMySystemColl = the_collClient.getCollection(aUserSystemCollectionName);
		aMyEventColl = the_collClient.getCollection(aUserEventCollectionName);
	  } catch (MxException ex) {
				  m_debug.fine(" either SysPrivLists or EvPrivLists collections" +
						  " doesn't exist");
	  }
	    
	  // Returns early only when both exist; if only one exists, the full path below still runs,
	  // and adding an existing one is handled as a failure.
	  if (null != aMySystemColl && null != aMyEventColl) {
			  m_debug.fine(" ---->system private=" + aUserSystemCollectionName +
					  " and event private=" + aUserEventCollectionName +
					  " already exist; no need to add");
			  return;
	  }
	  
	  // create the collections (and their membership in the private collections)
	  //     if not done already
	  // get the system collection
	  try {
		// Without both parent collections no membership can be recorded, so nothing is created.
		aSystemColl =
		  the_collClient.getCollection(MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION);
		// get the event collection
		anEventColl =
		  the_collClient.getCollection(MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION);
	  } catch (MxException ex2) {
		  m_debug.panic(" ??????====???? SysPrivLists or EvPrivLists collection"
				  + " doesn't exist\n Installation problem?");
		return;
	  }
	  
	  // test for a valid group name
	  try {
		// A valid new group name means no group of that name exists yet, so the collection is
		// created; otherwise the existing one is fetched.
		isAddMe = the_grpClient.isNewGroupValid(aUserSystemCollectionName);
	  } catch (MxException ex) {
		  m_debug.fine(" collection=" + aUserSystemCollectionName	+ " + alreay exists");
		isAddMe = false;
	  }
	  
	  // system collection
	  try {
		if (isAddMe) {
		  aMySystemColl = 
			the_collClient.addCollection(aUserSystemCollectionName,
						 "none",
						 false,
						 14,
						 1);
		  m_debug.fine(" collection=" + aUserSystemCollectionName + " added successfully");
		} else {
		  // the collection already exists; fetch it
		  aMySystemColl = the_collClient.getCollection (aUserSystemCollectionName);
		}
	  } catch (MxException ex) {
	    // unlikely to get here but possible in a threading race
		  m_debug.fine(" collection=" + aUserSystemCollectionName + " + alreay exists");
	  }
	  
	  // If creation and fetch both failed, aMySystemColl is null here and the membership step
	  // is skipped.
	  if (null != aMySystemColl) {
	  try {
		// add our collection to its respective private collections
		the_collClient.addMemberToCollection
		  (aSystemColl.getObjectID(),
					   aMySystemColl.getObjectID(),
					   "COLLECTION",
					   false,
					   -1,
					   14,
					   "none");
		m_debug.fine(" collection member=" + aUserSystemCollectionName + " added as member successfully");
	  } catch (MxException ex2) {
		m_debug.fine(" collection member=" + aUserSystemCollectionName +
				" already exists" +
				" in the system private collection");
	  }
	  }
	  
	  // Reset so a stale true from the system check cannot cause the event collection to be
	  // created.
	  isAddMe = false;
	  
	  // test if we should add
	  try {
		isAddMe = the_grpClient.isNewGroupValid(aUserEventCollectionName);
		m_debug.fine(" collection=" + aUserEventCollectionName + " added successfully");
	  } catch (MxException ex3) {
		m_debug.fine(" collection=" + aUserEventCollectionName + " already exists");
	  }
	  
	  // event collection
	  try {
		// Same as the system path, except for the last argument to addCollection (2 instead of 1).
		if (isAddMe) {
		  aMyEventColl =
			the_collClient.addCollection (aUserEventCollectionName,
						  "none",
						  false,
						  14,
						  2);
		  m_debug.fine(" collection=" + aUserEventCollectionName + " added successfully");
		} else {
		  aMyEventColl = the_collClient.getCollection (aUserEventCollectionName);
		}
	  } catch (MxException ex) {
	    // unlikely that we would get here but possible in a threading race
		  m_debug.fine(" collection=" + aUserEventCollectionName + " already exists");
	  }
	  
	  // The same membership step as above, for the event parent; the fifth argument here is 0,
	  // where the system path passes -1. It is skipped, too, when aMyEventColl is null.
	  if (null != aMyEventColl) {
	  try {
		// add our collection to its respective private collections
		the_collClient.addMemberToCollection
		  (anEventColl.getObjectID(),
					   aMyEventColl.getObjectID(),
					   "COLLECTION",
					   false,
					   0,
					   14,
					   "none");
		m_debug.fine(" collection member=" + aUserEventCollectionName + " added as member successfully");
	  
	  }  catch (MxException ex4) {
		m_debug.fine(" collection member=" + aUserEventCollectionName +
				" already exists as member");
	  }
	  }
	  
	}
	
	private Query getQueryObj (String queryName)
	{
		// Any failure, including a malformed name, is reported to the caller as null, so the
		// caller has a single check to make.
		try {
			MxQueryClient qryClient = m_loginBean.getQueryClient();
			MxGroupName qryName = new MxGroupName (queryName);
			MxObjectID qryId = new MxObjectID (qryName);
			return qryClient.getQueryWithoutCriteria(qryId);
		} catch (MxException mxex) {
			return null;
		} catch (Exception ex) {
			return null;
		}	
	}

   private void initializeTreeView(HttpServletRequest request) {
   
    m_treeController = new MxTreeController();
    m_treeController.setLocale(m_loginBean.getLocale());

    // Create the view.
    m_treeView = new MxTreeView();
    // This id names the tree in the generated HTML.
    m_treeView.setId("NAV_COLLECTION_TREE");

    // The controller's links point back to the page that set it up, so tree actions return to that
    // page.
    m_treeView.setUrlHandler(request.getRequestURI());
    m_treeController.setTreeView( m_treeView );

    m_treeController.setExpansionModel( new MxDefaultTreeExpansionModel() );
    m_expModel = m_treeController.getExpansionModel();

    MxTreeSelectionModel treeSelModel = new MxTreeSelectionModel();
    // The selection model is given mode 1 before it is attached to the controller.
    treeSelModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_treeController.setSelectionModel( treeSelModel );

    m_loadOnDemand = new MxNavTreeLoadOnDemand(m_loginBean);

    m_treeController.setLoadOnDemandHandler( m_loadOnDemand );

    m_navTreeModelGenerator = new MxNavTreeModelGenerator(m_loginBean);

   }

   private void handleCollectionEvent(MxEvent e) {
         // Only collection payloads matter here; other objects sharing the listener are ignored.
         boolean isCollection = e.getPayload() instanceof MxCollection;

       // Do nothing if we are not dealing with a collection

         if( false == isCollection ) {
             m_debug.fine (" in handleCollectionEvent, not a collection object");
              return;
         }

       // If we have a valid event type, then set our flag to true

         MxEventType_t evType = e.getEventType();

         // Added, modified, removed and renamed events all mark the tree stale, and the next
         // dumpTree rebuilds it in full.
         if( evType.equals( MxEventType_t.Values.OBJECT_ADDED_EVENT ) ||
             evType.equals( MxEventType_t.Values.OBJECT_MODIFIED_EVENT ) ||
             evType.equals( MxEventType_t.Values.OBJECT_REMOVED_EVENT ) ||
             evType.equals( MxEventType_t.Values.OBJECT_RENAMED_EVENT ) ) {
             m_isCollectionModified = true;
             m_debug.fine("  collection is modified");
         }
  }



}
