package com.hp.mx.portal.list;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.deletealerts.DeleteEventList;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Purpose:	Deletes the selected Events (Notices)
 */
public class MxDeleteEventsAction {
    //--------------------------------------------------------------------
// m_DeleteEventList:  Used to identify Service Events
    //--------------------------------------------------------------------
    private DeleteEventList m_DeleteEventList = null;

    //--------------------------------------------------------------------
// m_LoginBean:  Provides info about the currently logged in user
    //--------------------------------------------------------------------
    private MxLoginBean m_LoginBean = null;

    //--------------------------------------------------------------------
// m_SelectionBean:  Provides info about the currently selected objects
    //--------------------------------------------------------------------
    private MxObjSelections m_SelectionBean = null;

    //--------------------------------------------------------------------
// m_ModelId:  Used to refresh the Event list
    //--------------------------------------------------------------------
    private Integer m_ModelId = null;

    //--------------------------------------------------------------------
// m_ServiceEventList:  List of Service Event Ids
    //--------------------------------------------------------------------
    private List m_ServiceEventList = null;

    //--------------------------------------------------------------------
// m_EventsToDelete:  List of Ids of Events to be deleted
    //--------------------------------------------------------------------
    private List m_EventsToDelete = null;

    //--------------------------------------------------------------------
// m_ServiceEventsToSave:  List of selected Service Events, which are
    //  in unremovable state.
    //--------------------------------------------------------------------
    private List m_ServiceEventsToSave = null;

    //--------------------------------------------------------------------
// m_DelEventDebug:  This static Debug Instance Variable  should only be
    //  used by MxDeleteEventsAction.
    //  Declare Mx Debug
    //--------------------------------------------------------------------
    private static DebugSubsystem m_DelEventDebug =
            new DebugSubsystem(MxDeleteEventsAction.class,
                    "This level is for when users delete events from the UI, "
                            + "logs who did it too");

    //--------------------------------------------------------------------
// Method:
    // initialize
    //
    // Argument_1:MxLoginBean
    //            Login bean of the current session
    // Argument_2:int
    //            Model id used to refresh the Event list
    //
    // Description:
    //  Initializes the bean and builds the lists of Events
    //--------------------------------------------------------------------
    public void initialize(MxLoginBean loginBean, int modelId) {
        m_LoginBean = loginBean;
        m_SelectionBean = loginBean.getSelectionBean();
        m_ModelId = new Integer(modelId);
        m_DeleteEventList = new DeleteEventList();
        // Builds the ID lists once here; later selection changes are not seen by the counts or
        // deleteListOfEvents.
        initializeEventLists();
    }

    //--------------------------------------------------------------------
// Method:
    // initializeEventLists
    //
    // Description:
    //  Builds up list of selected Events to delete and finds Service Events
    //--------------------------------------------------------------------
    private void initializeEventLists() {
        // Get the list of Service Events
        m_DeleteEventList.constructionStarting(null);
        // The service event list is read between constructionStarting and constructionCompleted,
        // so those calls must stay around it.
        m_ServiceEventList = m_DeleteEventList.getServiceEventList();
        m_DeleteEventList.constructionCompleted(null);
        // Get the  SelectionBeans
        List listOfMxObjs = m_SelectionBean.getByType(MxObj.TYPE_EVENT).toList();

        // Put the Event Ids in a Integer List for use with the Alert Controller
        Iterator iter = listOfMxObjs.iterator();
        MxObj obj = null;
        // Replaced on each initialize, so re-initializing does not append to an old list.
        m_EventsToDelete = new Vector();

        while (iter.hasNext()) {
            obj = (MxObj) iter.next();
            // IDs are boxed as Integer so indexOf and remove in the service event checks compare
            // by value with the service list entries.
            m_EventsToDelete.add(new Integer(obj.getAsId(MxObj.TYPE_EVENT)));
        }

        // Add all the nodes to the selection bean as well
        m_SelectionBean.addObjList(m_SelectionBean.getNodes());

        // Identify Service Events
        findServiceEvents();

    }

    //--------------------------------------------------------------------
// Method:
    // deleteListOfEvents
    //
    // Description:
    //  Deletes the list of selected Events
    //
    // Return Value:
    //  List
    //  A list of error codes resulting from deleting alerts
    //--------------------------------------------------------------------
    public List deleteListOfEvents() {
        // Each removal runs in a transaction tied to the logged-in user's object ID.
        MxUser delUser = m_LoginBean.getMxUser();
        Iterator iter = m_EventsToDelete.iterator();
        List deleteEventIssues = new Vector(0);

        while (iter.hasNext()) {

            // Assumes every entry is a non-null Integer, as initializeEventLists builds it.
            int noticeId = ((Integer) iter.next()).intValue();

            try {
                MxTransaction transaction = new MxCoreTransaction(delUser
                        .getObjectID());
                AlertObject delAlertObj =
                        AlertController.getDefaultController().
                        getAlert(noticeId);
                // Each notice gets its own transaction, so earlier removals stand if a later one
                // fails.
                AlertController.getDefaultController().
                        removeAlert(transaction, delAlertObj);
            } catch (InvalidAlertException invalex) {
                m_DelEventDebug.log(5, "Error on alert removal ");
                m_DelEventDebug.exception(invalex);
                // Error code 2 is added per notice that raises InvalidAlertException.
                deleteEventIssues.add(new Integer(2));
            } catch (MxException ex) {
                m_DelEventDebug.log(5, "Error on alert removal ");
                m_DelEventDebug.exception(ex);
                // Error code 5 is added per notice that raises other MxExceptions.
                deleteEventIssues.add(new Integer(5));
            } catch (Exception e) {
                DebugOutput
                        .log(m_DelEventDebug, 5, "error delete notices2 " + e);
                // An unexpected exception throws away the codes gathered so far and leaves a
                // single 5, though the loop goes on to the next notice.
                deleteEventIssues.clear();
                deleteEventIssues.add(new Integer(5));
            }
        }

        // After all Events from our saved selections list get deleted,
        // Cause the UI to refresh
        NetAutomationEventRequest rm = new NetAutomationEventRequest(this,
                "compaq.RefreshEventList", m_ModelId);

        // The refresh is sent even if every removal failed.
        InterconnectEngine.maEngine.fireEvent(rm);

        // An empty list means no removal reported an error.
        return deleteEventIssues;
    }

    //--------------------------------------------------------------------
// Method:
    // runDeleteEventsTool
    //
    // Description:
    //  Delete the Events which were selected in the event list and
    //  return the resulting error codes.
    //--------------------------------------------------------------------
    public List runDeleteEventsTool() {
        final String METHOD_NAME = "runDeleteEventsTool()";
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN "
                + "MxDeleteEventsAction.java] ";
        m_DelEventDebug.enter(METHOD_NAME_LOCATION);

        // Get the list of selected Mx Objects 
        List listOfMxObjs = m_SelectionBean.getByType(MxObj.TYPE_EVENT).toList();
        // Read from the current selection, so service events dropped by
        // removeServiceEventsFromListToDelete are still sent here.
        List listOfNoticeIds = new Vector();

        // Loop over Each Object and get an ID that we can use 
        Iterator iter = listOfMxObjs.iterator();
        MxObj obj = null;
        // If the server call fails, error code 5 is added to this list.
        List listOfDeleteEventErrcodes = new Vector(0);
        int iNoticeCount = 0;

        // Do the Loop to get the Notice IDs
        m_DelEventDebug.fine(METHOD_NAME_LOCATION
                + "Building Notice ID List...");

        while (iter.hasNext()) {

            obj = (MxObj) iter.next();
            listOfNoticeIds.add(new Integer(obj
                    .getAsId(MxObj.TYPE_EVENT)));
            iNoticeCount++;
        }

        m_DelEventDebug.fine(METHOD_NAME_LOCATION
                + "DONE: Building Notice ID List - Total Notice IDs = "
                + iNoticeCount);

        try {
            // Use the Alert Client to delete the listed Events
            m_DelEventDebug.fine(METHOD_NAME_LOCATION + "Calling "
                    + "runDeleteEventsTool()");

            // The server returns the error codes; its list replaces the empty default.
            listOfDeleteEventErrcodes = 
                m_LoginBean.getAlertClient().runDeleteEventsTool(
                    listOfNoticeIds);
            m_DelEventDebug.fine(METHOD_NAME_LOCATION + "DONE: Calling "
                    + "runDeleteEventsTool()");
            m_DelEventDebug.fine(METHOD_NAME_LOCATION
                    + "Size of listOfDeleteEventErrcodes is: "
                    + listOfDeleteEventErrcodes.size());
        } catch (MxFailedAuthenticationException ex) {
            // Log this error to the Trace log 
            m_DelEventDebug.error(METHOD_NAME_LOCATION
                    + "Failed Authentication - cannot delete Events");
            m_DelEventDebug.error(METHOD_NAME_LOCATION + ex);
            listOfDeleteEventErrcodes.add(new Integer(5));
        }

        catch (MxInvalidTransactionException ex) {
            // Log this error to the Trace log 
            m_DelEventDebug.error(METHOD_NAME_LOCATION
                    + "InvalidTransaction - cannot delete Events");
            m_DelEventDebug.error(METHOD_NAME_LOCATION + ex);
            listOfDeleteEventErrcodes.add(new Integer(5));
        }

        m_DelEventDebug.fine(METHOD_NAME_LOCATION
                + "Refreshing the Event list...");

        NetAutomationEventRequest rm = 
            new NetAutomationEventRequest(this, "compaq.RefreshEventList",
                    m_ModelId);
        // Fired whether or not deletion succeeded.
        InterconnectEngine.maEngine.fireEvent(rm);
        m_DelEventDebug.fine(METHOD_NAME_LOCATION
                + "DONE: Refreshing the Event list...");

        m_DelEventDebug.exit(METHOD_NAME_LOCATION);
        return listOfDeleteEventErrcodes;
    }

    //--------------------------------------------------------------------
// Method:
    // findServiceEvents
    //
    // Description:
    //  Compares list of Event Ids that user has request to delete with those
    //  of service events and identifies those that will unremovable
    //--------------------------------------------------------------------
    private void findServiceEvents() {
        Object noticeObj = null;
        m_ServiceEventsToSave = new Vector();

        // Compares each service event ID against the IDs to delete; an empty service list gives no
        // saved events.
        for (int i = 0; i < m_ServiceEventList.size(); i++) {
            noticeObj = m_ServiceEventList.get(i);

            // indexOf uses equals, so both lists must hold the same type of ID for matches to be
            // found.
            if (m_EventsToDelete.indexOf(noticeObj) >= 0) {
                m_ServiceEventsToSave.add(noticeObj);

            }
        }
    }

    //--------------------------------------------------------------------
// Method:
    // removeServiceEventsFromListToDelete
    //
    // Description:
    //  Drops the selected service events from the list of Events to delete
    //--------------------------------------------------------------------
    public void removeServiceEventsFromListToDelete() {
        for (int i = 0; i < m_ServiceEventsToSave.size(); i++) {
            // remove(Object) drops only the first match, so a duplicated selection keeps one copy
            // per extra occurrence.
            m_EventsToDelete.remove(m_ServiceEventsToSave.get(i));

        }
    }

    //--------------------------------------------------------------------
// Method:
    // getSelectedServiceEventsCount
    //
    // Description:
    //  Returns number of service events from amongst those intended to be deleted
    //--------------------------------------------------------------------
    public int getSelectedServiceEventsCount() {
        // Counts service events in the selection, and is not changed by
        // removeServiceEventsFromListToDelete.
        return m_ServiceEventsToSave.size();
    }

    //--------------------------------------------------------------------
// Method:
    // getSelectedEventsCount
    //
    // Description:
    //  Returns count of selected Events.
    //--------------------------------------------------------------------
    public int getSelectedEventsCount() {
        // Falls after removeServiceEventsFromListToDelete has been called.
        return m_EventsToDelete.size();
    }

}
