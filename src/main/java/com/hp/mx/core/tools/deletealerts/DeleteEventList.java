/*
 * Serves requests that either list service event ids or delete a chosen set of alerts, and answers
 * through the interconnect engine. setEvent stores the request and takes its data Vector, whose
 * first element selects the function. determineOutputState dispatches on that code and fires a
 * DeleteEventListResponse reply carrying the result Vector. After a delete it also fires a
 * RefreshEventList request for the view model. start registers the object for construction start
 * and end, stop unregisters it, and those hooks open and release the database connection that
 * getServiceEventList reads through.
 */
package com.hp.mx.core.tools.deletealerts;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>This is a custom automated/automatable Task (method)
 */
public class DeleteEventList
        extends
            ManagementAutomatableAdapter
        implements
            ConstructionStateListener
{

    /**
     * Function codes expected as an Integer in element 0 of the request data.
     */
    public final static int GET_SERVICE_EVENT_LIST = 1;
    public final static int DELETE_EVENT_LIST = 2;

    /**
     * Serves as both input and output: it holds the request data on entry and is replaced or
     * refilled with the result, which the reply then carries.
     */
    private Vector myEventDataListToDelete;

    /**
     * The request being answered; its session supplies the user for each removal transaction.
     */
    private transient NetAutomationEventRequest event;

    /**
     * Opened in constructionStarting and released and nulled in constructionCompleted.
     */
    private transient Connection connection;
    private transient Statement statement;
    private int count;
    /**
     * Reset to DELETED_OK on each path run; a later failure overwrites an earlier one.
     */
    private int errCode = 0;
    private DebugSubsystem delEventDebug = new DebugSubsystem(DeleteEventList.class,
            "This level is for when users delete events from the UI, logs who did it too");

    /**
     * Result codes: an InvalidAlertException during removal yields 2, and any other failure yields
     * 5.
     */
    public final static int DELETED_OK = 0;
    public final static int XE_DISCOVERED_DEVICE_DELATTEMPTED = 1;
    public final static int XE_DISCOVERED_DEVICE_DELATTEMPTED_ONLY = 2;
    public final static int OTHER_DELETE_ERROR = 5;

    public DeleteEventList()
    {
        super();

        if (DebugOutput.debugEnabled)
        {
            DebugOutput.log(delEventDebug, 10, "*****DeleteEventsList/DeleteEventList construction");
        }
    }

    public String ComponentName()
    {
        return "DeleteEventList";
    }

    //......................................................................

    public void constructionStarting(ConstructionStateEvent cse)
    {
        // Failures are swallowed and leave connection null. getServiceEventList then throws
        // NullPointerException, which is not an SQLException, so determineOutputState's catch
        // replies with [5].
        try
        {
            connection = DatabaseManager.getDefaultDatabase().getConnection("DeleteEventsList()");
            count = 0;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Closes the statement and releases the connection, ignoring errors from either, and nulls
     * both fields so the next construction starts fresh.
     */
    public void constructionCompleted(ConstructionStateEvent cse)
    {
        try
        {
            if (statement != null)
            {
                statement.close();
            }
        }
        catch (Exception c)
        {
        }
        statement = null;

        try
        {
            DatabaseManager.getDefaultDatabase().releaseConnection(connection);
        }
        catch (Exception c)
        {
        }
        connection = null;
    }

    public void destroy()
    {
    //do nothing
    }

    /**
     * Any Throwable during registration is printed as a duplicate-listener message and otherwise
     * ignored.
     */
    public void start()
    {
        super.start();
        try
        {
            getConstruction().addConstructionStart(this);
            getConstruction().addConstructionEnd(this);
        }
        catch (Throwable e)
        {
            System.out.println("in DeleteEventList - attempting to add the same listener multiple times.");
        }
    }

    /**
     * Listeners are removed before super.stop runs.
     */
    public void stop()
    {
        getConstruction().removeConstructionStart(this);
        getConstruction().removeConstructionEnd(this);
        super.stop();
    }

    /**
     * A non-Vector argument fails the cast; the stack trace is printed and the previous list is
     * kept.
     */
    public void setDeleteEventsList(Object eventData)
    {
        try
        {
            myEventDataListToDelete = (java.util.Vector)eventData;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public Vector getDeleteEventsList()
    {
        return myEventDataListToDelete;
    }

    /**
     * Unlike setDeleteEventsList, a non-Vector payload here throws ClassCastException to the
     * caller. The request itself is kept for the reply and for the session user.
     */
    public void setEvent(NetAutomationEventRequest nae)
    {
        event = nae;
        myEventDataListToDelete = (java.util.Vector)nae.getData();
    }

    public int getErroCode()
    {
        return errCode;
    }

    /**
     * Returns true only if errCode is still DELETED_OK at the end.
     */
    public boolean determineOutputState(boolean comingFromPath)
    {

        boolean bRet = true;
        Integer viewModelId = new Integer(0);

        // A call that does not come from the path returns without sending any reply.
        if (!comingFromPath)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(delEventDebug, 15, "delete event list was cancelled..");

            errCode = OTHER_DELETE_ERROR;
            return false;
        }

        errCode = DELETED_OK;

        // An empty list also returns without a reply, before element 0 is read.
        if (myEventDataListToDelete.size() == 0)
        {
            errCode = OTHER_DELETE_ERROR;
            return false;
        }

        // Element 0 must be an Integer, or the cast throws here, outside the try block.
        int nFunction = ((Integer)myEventDataListToDelete.elementAt(0)).intValue();

        try
        {

            // The list is replaced by the service ids. On an SQL error it becomes null, yet
            // errCode stays 0, so the reply carries null and the method returns true.
            if (nFunction == GET_SERVICE_EVENT_LIST)
            {
                //if select service notice successful, Return service notice Id list
                myEventDataListToDelete = getServiceEventList();
            }
            else if (nFunction == DELETE_EVENT_LIST)
            {
                // The delete layout is [2, count, Integer[] ids, Integer viewModelId]. For
                // example, [2, 3, {101,102,103}, 7] removes alerts 101 to 103 and then asks view
                // model 7 to refresh. A count larger than the array throws into the outer catch.
                int nSize = ((Integer)myEventDataListToDelete.elementAt(1)).intValue();
                Integer index[] = (Integer[])myEventDataListToDelete.elementAt(2);

                viewModelId = (Integer)myEventDataListToDelete.elementAt(3);

                if (DebugOutput.debugEnabled)
                {
                    DebugOutput.log(delEventDebug, 10, "Deleting Event list, nSize =  " + nSize);
                }

                //
                //  go through the list as the user prescribed..
                //

                for (int i = 0; i < nSize; i++)
                {

                    // Each id has its own try block, so a failure on one alert does not stop the
                    // remaining ones.
                    int noticeId = index[i].intValue();
                    boolean bret = false;
                    try
                    {
                        // go through the list and try deleting each alert...
                        MxUser delUser = event.getSession().getUser();
                        //Update Alert with user name of person who deleted the alert
                        MxTransaction transaction = new MxCoreTransaction(delUser.getObjectID());

                        // The alert is fetched and removed under a transaction created for the
                        // requesting session's user.
                        AlertObject delAlertObj = AlertController.getDefaultController().getAlert(noticeId);

                        //Alert removal may raise Exception..
                        AlertController.getDefaultController().removeAlert(transaction, delAlertObj);
                        bret = true;
                    }
                    catch (InvalidAlertException invalex)
                    {
                        delEventDebug.log(5, "Error on alert removal ");
                        delEventDebug.exception(invalex);
                        // The last failing id decides errCode. For example, an invalid alert
                        // followed by some other failure leaves 5.
                        errCode = XE_DISCOVERED_DEVICE_DELATTEMPTED_ONLY;
                    }
                    catch (MxException ex)
                    {
                        delEventDebug.log(5, "Error on alert removal ");
                        delEventDebug.exception(ex);
                        errCode = OTHER_DELETE_ERROR;
                    }

                    try
                    {

                        // Runs after every id, whether its removal succeeded or not.
                        if (statement != null)
                        {
                            statement.close();
                        }
                        statement = null;
                    }
                    catch (Exception c)
                    {
                        DebugOutput.log(delEventDebug, 5, "error delete notices " + c);
                        errCode = OTHER_DELETE_ERROR;
                    }
                }

                //Clear vector of indeces
                myEventDataListToDelete.clear();
                // After a delete the list is emptied, so the reply holds nothing when every
                // removal succeeded, or only the error code otherwise.
                if (DebugOutput.debugEnabled)
                {
                    DebugOutput.log(delEventDebug, 10, "DeleteEvent: deleteEventList size = " + myEventDataListToDelete.size());
                }

                //Add error code to event list
                if (errCode != DELETED_OK)
                {
                    myEventDataListToDelete.addElement(new Integer(errCode));
                    if (DebugOutput.debugEnabled)
                    {
                        DebugOutput.log(delEventDebug, 10, "DeleteEvent: ErrorCode = " + errCode);
                    }
                }
            }
        }
        catch (Exception e)
        {
            DebugOutput.log(delEventDebug, 5, "error delete notices2 " + e);

            //prepare error code
            myEventDataListToDelete.clear();
            // The reply becomes [5], but errCode is left as it was, so the return value still
            // follows the errCode set before the exception.
            myEventDataListToDelete.addElement(new Integer(OTHER_DELETE_ERROR));
        }

        //The reply is sent the same way for the service event list as for the delete
        NetAutomationEvent nae = new NetAutomationEventReply(this, "compaq.DeleteEventListResponse", myEventDataListToDelete, event, null);
        InterconnectEngine.maEngine.fireEvent(nae);

        // The refresh fires after any delete run, including one that reported errors.
        if (nFunction == DELETE_EVENT_LIST)
        {
            //Need to refresh the event list..
            NetAutomationEventRequest rm = new NetAutomationEventRequest(this, "compaq.RefreshEventList", viewModelId);
            InterconnectEngine.maEngine.fireEvent(rm);
            if(DebugOutput.debugEnabled)
                DebugOutput.log(delEventDebug, 10, " time stamp after fire refresheventlist event :" + System.currentTimeMillis());
        }

        if (errCode == DELETED_OK)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reads every row of ServiceNotices and collects the first column as Integer ids. Any
     * SQLException returns null instead of a partial list. The result set and statement are closed
     * in finally.
     */
    public Vector getServiceEventList()
    {

        String sqlstr = "select * from ServiceNotices";

        Statement stmt = null;
        ResultSet rs = null;
        Vector list = null;
        int SnoticeId = 0;

        try
        {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sqlstr);
            list = new Vector();


            while (rs.next())
            {
                // The first column is taken to be the service event id.
                SnoticeId = rs.getInt(1);
                list.addElement(new Integer(SnoticeId));
                if(DebugOutput.debugEnabled)
                    DebugOutput.log(delEventDebug, 10,"Service event Id = " + SnoticeId);
            }
        }
        catch (SQLException e)
        {
            DebugOutput.log(delEventDebug, 15,"Select Service Notice from table. \n");
            list = null;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException e)
            {
                DebugOutput.log(delEventDebug, 15,"Select Service Notice from table. \n");
            }
        }

        return list;
    }
}
