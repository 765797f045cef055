/*
 * Ties one query to the table model built for a user's session and tears everything down when that
 * session ends. Construction resolves the query, either directly or from a view's id, creates a
 * table builder for device, event and cluster view types, and registers with the session list and
 * the automation engine. build then records the login's session ids, registers with the session
 * manager and creates or reuses the table model under the view lock. Automation events trigger a
 * refresh through the view query builder, while session deletion, session end or four minutes of
 * model inactivity lead to close, which runs once and unregisters the listeners.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.Message;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.SessionListEvent;
import com.hp.mx.portal.session.SessionListListener;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;

/**
 * Holds the query, table model and listeners of one view.
 */
public class ViewContext implements SessionListListener, AutomationListener, MxEventListener
{
    /**
     * When true, the table builder is created with its authorization filter turned off.
     */
    private boolean m_bNoAuthFilter = false;

    static DebugSubsystem viewDebug = new DebugSubsystem(ViewContext.class, "for details on the system lists that are created ");

    Query query;

    WbemTableModel wbmTableModel = null;

    MxLoginBean theLoginBean = null;

    /**
     * Set by build and compared against deleted sessions in the session-list handler; it stays 0
     * until build runs.
     */
    int xeUserSessionId = 0;

    /**
     * Set by build and compared with the payload of session-ended events in processEvent.
     */
    long mxSessionId = 0;

    public UIBundle resourceBundleForUi = null;

    // Builds a table
    TableModelBuilder builder = null;

    /**
     * Message ids are resolved once per instance so eventOccurred can compare ints rather than
     * event names.
     */
    int DeleteDevicesId = Message.getMessageId("compaq.DevicesDeleted");

    int RefreshEventListId = Message.getMessageId("compaq.RefreshEventList");

    // Guards building and closing of the table model
    Object viewSynch = new Integer(0);

    /**
     * Makes close run only once; it is read and written under viewSynch.
     */
    private boolean isClosed = false;

    /**
     * Supplied from outside through setViewBuilder; refresh events are forwarded to it, and close
     * stops it and drops it.
     */
    private ViewQueryBuilder viewBuilder = null;
    public ViewContext(Object inQuery, boolean bnofilter )
    {
        // The flag must be assigned before initialize, because initialize reads it when it creates
        // the builder.
        m_bNoAuthFilter = bnofilter;
        initialize(inQuery);
    }


    public ViewContext(Object inQuery)
    {
        initialize(inQuery);
    }

    /**
     * Resolves the query, decides from its type whether a builder is needed, then registers
     * listeners. A failure while registering is only logged, so the context still exists but will
     * not receive those events.
     */
    private void initialize(Object inQuery )
    {
        if (inQuery instanceof View) 
        {
            View view = (View) inQuery;
            try
            {
                // If the lookup throws, the error is logged and rethrown, since the query type
                // checks below need the query.
                query = MxQueryController.getDefaultController().getQuery(
                  new MxCoreTransaction(), view.getViewId());
            } catch (Exception ex)
            {
                viewDebug.log(10, "Error getting query for view " + view.getViewId());
                viewDebug.exception(ex);
                throw new IllegalStateException("Query lookup failed for view " + view.getViewId(), ex);
            }
        } else
        {
            // Any argument that is not a View is cast to Query, so another type fails here with
            // ClassCastException.
            query = (Query) inQuery;
        }

        // Only these five query types get a TableModelBuilder, and build and update rely on it;
        // for any other type builder stays null.
        if (query.getQueryType().equals("DeviceViews") || 
            query.getQueryType().equals("EventViews") ||
            query.getQueryType().equals("ClusterViews") ||
            query.getQueryType().equals("DeviceEventsViews")  ||
            query.getQueryType().equals("ClusterEventViews")
            )
        {
           builder = new TableModelBuilder();
           if(m_bNoAuthFilter)
           {
              builder.turnOffAuthFilter();
           }
        }

        viewDebug.log(10, "Create view context and listeners for " + query.getName());
        try
        {
            // Listeners are added to the session list and to the two automation event names; close
            // removes these same registrations.
            SessionList.getSessionList().addSessionListListener(this);
            InterconnectEngine.maEngine.addEventSink(this, "compaq.DevicesDeleted");
            InterconnectEngine.maEngine.addEventSink(this, "compaq.RefreshEventList");
        } catch (Exception ex)
        {
            viewDebug.log(10, "Error creating listeners for " + query.getName());
            viewDebug.exception(ex);
        }
        
    }

    public WbemTableModel build(com.hp.mx.portal.ui.MxLoginBean loginBean)
    {
        if (DebugOutput.debugEnabled)
            DebugOutput.log(viewDebug, 10, "ViewContext.build() Start view " + query.getQueryId() + " \t" +
              System.currentTimeMillis());
        
        // Begin the query
        theLoginBean = loginBean;
        // The listener and the session ids are recorded before the lock is taken, so a repeated
        // build registers again and overwrites the ids even when the model already exists.
        loginBean.getMxSessionManager().addListener(this);
        this.xeUserSessionId = loginBean.getXeUserSession().getSessionId();
        this.mxSessionId = loginBean.getSessionId();
        
        // Build table
        synchronized (viewSynch)
        {
            // Only the first successful build creates the model; later calls reuse it. If the
            // builder returns null, the field stays null and the next build tries again.
            if (wbmTableModel == null)
            {
                //Calls TableModelBuilder.getDataModel...
                wbmTableModel = (WbemTableModel) builder.getDataModel(this, loginBean.getXeUserSession());
                if(wbmTableModel == null)
                {
                    DebugOutput.log(viewDebug,10,"ViewContext.build: requests invalid dataModel.");
                    return null;
                }

                // store query info in dataModel
                wbmTableModel.setQuery(query);
            } else if (viewDebug.check(10))
                DebugOutput.log(viewDebug, 10, "ViewContext.build() View " + query.getQueryId() + " is current active");

            // The UI bundle is fetched on every build and published as the session variable
            // "viewModel.UIBundle".
            resourceBundleForUi = builder.getUIBundle(this, loginBean.getXeUserSession());
            loginBean.getXeUserSession().attachSessionVariable("viewModel.UIBundle", resourceBundleForUi);
        }
        
        if (viewDebug.check(10))
            DebugOutput.log(viewDebug, 10, "ViewContext.build() done view " + query.getQueryId() +
              "  \t" + System.currentTimeMillis());
        return wbmTableModel;
    }

    public void UpdateGlobalSelection(MxLoginBean loginBean, int DeviceId, boolean bSelected)
    {
        // Adds or removes the device key in the login's global selection depending on bSelected;
        // this does not touch the view's own state.
        MxObjSelections selectionBean = loginBean.getSelectionBean();
        if (bSelected)
        {
            selectionBean.addNodeByKey(DeviceId);

        } else
        {
            selectionBean.removeNodeByKey(DeviceId);
        }
    }

    public void eventOccurred(AutomationEvent ae)
    {
        int eventId = ae.getEventId();
        if (eventId == DeleteDevicesId || eventId == RefreshEventListId)
        {
            DebugOutput.log(viewDebug, 10, "ViewContext received cleared event or delted devices event");
            String queryType = query.getQueryType();
            //are we the correct viewer for this event
            if (queryType != null && ((eventId == DeleteDevicesId && "DeviceViews".equalsIgnoreCase(queryType))
                    || (eventId == DeleteDevicesId && "ClusterViews".equalsIgnoreCase(queryType))
                    || (eventId == RefreshEventListId && "EventViews".equalsIgnoreCase(queryType)) ))
            {
                if (DebugOutput.debugEnabled)
                    DebugOutput.log(viewDebug, 10, "ViewContext. Received clear event/ deleted device event. Refresh view");
                // This needs a view builder set through setViewBuilder; close clears it.
                getViewBuilder().refreshView();
            }
        }
    }

    public void eventOccurred(SessionListEvent e)
    {
        // 72: session deleted
        if (e.getEventId() == 72)
        {
            UserSession session = (UserSession)e.getSource();
            if (viewDebug.check(10))
                DebugOutput.log(viewDebug, 10, "ViewContext received SESSION_DELETED on session " + session);
            // Only a logged-out session whose id matches the one recorded by build closes this
            // view; other deletions are ignored.
            if (session.getLogOutStateDetails() == UserSession.SESSION_LOGGED_OUT &&
                  session.getSessionId() == xeUserSessionId)
            {
                close();
            }
        }
    }
    
    /** Implementation of MxEventListener
     */
    public void processEvent( MxEvent event ) throws RemoteException 
    {
        if( wbmTableModel!= null)
        {
            // The idle check runs on every MxEvent. 240000 ms is four minutes, so if the model was
            // last touched at t=0, an event at t=240001 ms closes the view and returns without
            // looking at the event type.
            if(System.currentTimeMillis() - wbmTableModel.getLastTouched() >  240000)
            {
                viewDebug.warning("Hey lets close, inactive request!! the table model " + 
                    wbmTableModel.getModelId());
                close();
                return;
            }
        }
        if( event.getEventType().equals(  MxEventType_t.Values.SESSION_ENDED_EVENT ))
        {
            viewDebug.warning("Session ID ended " + event.getPayload());
            // Only a Long payload holding the session id is compared; other payloads are ignored.
            if (event.getPayload() instanceof Long)
            {
                Long sessId = (Long) event.getPayload();
                if (mxSessionId == sessId.longValue())
                {
                   close();
                }
            }
        }
    }
   
    public Query getQuery()
    {
        return query;
    }

    /**
     * We will close and remove all additional listeners
     */
    public void close()
    {
        // The lock covers the flag and the model teardown so that close cannot interleave with
        // build creating the model; second and later calls return at the flag.
        synchronized (viewSynch)
        {
            if (isClosed)
                return;
            isClosed = true;
            DebugOutput.log(viewDebug, 10, "viewContext close and remove listeners for " + query.getName());

            // The view builder is stopped before the model it refreshes is closed.
            if (viewBuilder != null)
            {
                viewBuilder.stop();
                viewBuilder = null;
            }

            resourceBundleForUi =null;
            if (wbmTableModel != null)
            {
                wbmTableModel.close();
            }
            wbmTableModel = null;
        }
        // Listener removal happens outside the lock and mirrors the registrations made in
        // initialize.
        InterconnectEngine.maEngine.removeEventSink(this, "compaq.DevicesDeleted");
        InterconnectEngine.maEngine.removeEventSink(this, "compaq.RefreshEventList");
        SessionList.getSessionList().removeSessionListListener(this);
       try
       {
           // Removal from the login bean's session manager runs on its own thread so the caller
           // does not wait; an exception while starting that thread is ignored.
           if (theLoginBean != null)
           {
                // remove this listener from the login bean on a separate thread
                // so the calling thread can continue
                Thread cleanup =  new Thread(new RemoveListenerThread(theLoginBean, this));
                cleanup.start();
           }
       }catch(Exception ex)
       {
       }

       // The thread already holds the bean, so clearing the field only releases this context's
       // reference.
       theLoginBean = null;
    }

    public void update()
    {
        // Asks the builder to refresh this context's data model in place; this requires a builder,
        // so it applies only to the five view types.
        builder.updateDataModel(this);
    }

    public void setViewBuilder(ViewQueryBuilder viewGenerator)
    {
        viewBuilder = viewGenerator;
    }

    public ViewQueryBuilder getViewBuilder()
    {
        return viewBuilder;
    }
}
