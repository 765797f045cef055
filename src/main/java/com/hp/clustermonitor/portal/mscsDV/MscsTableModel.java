/*
 * Fills a Swing table model with Microsoft Cluster Service data that it fetches through the
 * automation engine. loadTable first registers the model as an event sink, once only. It then
 * fires a "GetData" request and waits on its own monitor until eventOccurred stores a reply in
 * MSCSObj or the wait count runs out; after a reply it sends "StopData". Last, it rebuilds one of
 * four layouts (cluster, nodes, network or resources), chosen by a string, as rows of HTML cell
 * text. setParms must run before loadTable, since the requests and the reply matching use the
 * user, cluster name and cluster address it stores.
 */
package com.hp.clustermonitor.portal.mscsDV;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.ConditionInterface;
import com.hp.clustermonitor.cmx.DataViewerRequest;
import com.hp.clustermonitor.cmx.DataViewerResponse;
import com.hp.clustermonitor.cmx.mscscmx.MscsData;
import com.hp.clustermonitor.cmx.mscscmx.MscsNetwork;
import com.hp.clustermonitor.cmx.mscscmx.MscsNode;
import com.hp.clustermonitor.cmx.mscscmx.MscsResource;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.ui.MxLoginBean;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.swing.table.AbstractTableModel;

public class MscsTableModel extends AbstractTableModel implements AutomationListener
{

    /**
     * Column index in each row list that getObjectID reads when the row has it; each reset method
     * sets it to the number of columns it adds.
     */
    private int m_idIndex;
    /**
     * Header strings, one per column, in the same order as the cells each load method adds to a
     * row.
     */
    protected List m_cols = new Vector();
    /**
     * Each element is a List holding one row's cell values.
     */
    protected List m_data = new Vector();
    protected String m_errorMessage;

    private String szUserName = new String();
    private String szClusterName = new String();
    private String szClusterAddress = new String();
    private Locale locale = Locale.getDefault();

    /**
     * This id serves both to register the sink and as the response id in every request, so replies
     * come back to eventOccurred.
     */
    public final static String szResponseId = "compaq.clustermonitor.MSCS.dataresponse";

    private String szProblem = new String();
    /**
     * Acts as a flag holding "true" or "false". getMSCSData sets it to "true" before firing, and
     * eventOccurred sets it to "false" when it stores a reply.
     */
    private String szWaitForData = "true";

    /**
     * Ensures the event sink is registered only once per instance.
     */
    private boolean init = false;

    /**
     * Caps the number of timed waits. With MSCSDATAWAITTIME this allows up to 5 x 4000 ms, about
     * 20 seconds, before the fetch gives up.
     */
    private static final int MSCSDATAWAITCOUNT = 5;
    private static final int MSCSDATAWAITTIME = 4000;

    /**
     * loadTable sets this before getMSCSData, which needs it for each request's session and
     * location.
     */
    UserSession session;
    /**
     * The latest stored reply. It stays null until a reply arrives, and every load method reads
     * from it.
     */
    private MscsData MSCSObj;

    public MscsTableModel()
    {

        super();
        init = false;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public String getProblem()
    {
        return szProblem;
    } // end of getProblem

    // get time Stamp
    public String getTimeStamp(MxResourceBean rb, Locale locale)
    {

        // Only slot 0 is filled, with the current time. It is formatted with the locale argument,
        // not the field set by setParms.
        Object messageArguments[] = {null, null};
        messageArguments[0] = ClusterCmx.getNimbusDateAndTimeFormat(new Date(), locale);
        // The formatter starts with an empty pattern so its locale can be set first. MessageFormat
        // builds its subformats from the locale that is current when applyPattern runs.
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(locale);
        formatter.applyPattern(rb.getString("LAST_UPDATED"));
        return formatter.format(messageArguments);

    } // end of getTimeStamp

    /**
     * These values go into each DataViewerRequest, and szClusterAddress is the value that incoming
     * replies are matched against.
     */
    public void setParms(String szUserName, String szClusterName, String szClusterAddress, Locale userLocale)
    {

        this.szUserName = szUserName;
        this.szClusterName = szClusterName;
        this.szClusterAddress = szClusterAddress;
        locale = userLocale;

    } // end of setParms

    private void init()
    {

        // Registers this model to receive events under szResponseId, which lets eventOccurred
        // receive the replies.
        InterconnectEngine.maEngine.addEventSink(this, szResponseId);

    } // end of init

    /*
     * This method makes sure that we remove ourself from the Automation Engine Event list.
     */
    @Override
    protected void finalize()
    {

        // Removes the registration made in init, so the engine stops delivering events to this
        // instance.
        InterconnectEngine.maEngine.removeEventSink(this, szResponseId);

    } // end of finalize

    /* ********************************************************************** Methods for MscsTableModel... *
     * **********************************************************************
     */

    private int getMSCSData()
    {

        // Both the GetData and the StopData request carry this status of 0.
        int initStatus = 0;
        // Resetting the flag before firing keeps a "false" left over from an earlier fetch from
        // ending this wait at once.
        szWaitForData = "true";

        DataViewerRequest startRequest = new DataViewerRequest("GetData", szUserName, szUserName, szClusterName,
            szClusterAddress, szResponseId, initStatus);

        // The request goes to "compaq.clustermonitor.MSCS". Its location is the session id, so
        // session must already be set.
        NetAutomationEventRequest naer = new NetAutomationEventRequest(this, "compaq.clustermonitor.MSCS", startRequest);
        naer.setSession(session);
        naer.setLocation(session.getId());

        InterconnectEngine.maEngine.fireEvent(naer);

        try
        {
            int count = 0;
            // This is the same monitor eventOccurred locks to change the flag. wait releases it,
            // so the handler can get in while this thread sleeps.
            synchronized (this)
            {
                // The loop stops once the flag becomes "false" or after five timed waits.
                while (szWaitForData.equals("true") && count < MSCSDATAWAITCOUNT)
                {
                    this.wait(MSCSDATAWAITTIME);
                    count++;
                    if (szWaitForData.equals("true"))
                    {
                        // The request is fired again after each wait that ends with no reply,
                        // including the fifth. This makes up to six GetData requests in all.
                        InterconnectEngine.maEngine.fireEvent(naer);
                    }
                }
            }
        } catch (Exception e)
        {
            // After an interrupted wait the flag is usually still "true", so the method returns 1.
            System.out.println("Wait failed");
            MSCSObj.setError(1);
        } // end wait code

        // Returns 1 when no reply arrived. Otherwise it sends StopData and returns 0, even when
        // the stored reply is an error reply.
        if (szWaitForData.equals("true"))
        {
            return 1;
        } else
        {
            // StopData repeats the GetData parameters and is sent only after a reply has ended the
            // wait.
            DataViewerRequest stopRequest = new DataViewerRequest("StopData", szUserName, szUserName, szClusterName,
                szClusterAddress, szResponseId, initStatus);

            naer = new NetAutomationEventRequest(this, "compaq.clustermonitor.MSCS", stopRequest);
            naer.setSession(session);
            naer.setLocation(session.getId());

            InterconnectEngine.maEngine.fireEvent(naer);

            return 0; // got data you wanted
        } // end of if problem getting data

    } // end of GetMSCSData

    /* ********************************************************************** Methods for AutomationListener... *
     * **********************************************************************
     */

    public void eventOccurred(AutomationEvent ae)
    {

        // The event must be a NetAutomationEvent whose parameter set is a DataViewerResponse;
        // otherwise the casts throw.
        NetAutomationEvent event = (NetAutomationEvent) ae;
        DataViewerResponse dataResponseObj = (DataViewerResponse) event.getParameterSet();

        // The reply object replaces MSCSObj only when its cluster address matches the one
        // requested, or when it reports an error.
        MscsData replyObj = (MscsData) dataResponseObj.getDataObject();
        // process data here

        replyObj.setLocale(locale);

        // Before this check the reply's locale is set to this model's locale. A reply for the
        // requested address is stored and wakes the waiter at once. For example, a reply from
        // another cluster with error 0 is dropped, and getMSCSData keeps waiting and re-firing.
        if (replyObj.getClusterIp().equals(szClusterAddress))
        {
            // matches data request processs
            synchronized (this)
            {
                MSCSObj = replyObj;
                szProblem = dataResponseObj.getProblemDescription();
                szWaitForData = "false";
                // Wakes getMSCSData without waiting for its current 4000 ms timeout to end.
                this.notifyAll();
            }// end of synchronized
        } else
        {
            // no match
            if (replyObj.getError() != 0)
            {
                // This branch stores the error reply but calls no notify. The waiter sees "false"
                // only when its current wait times out, and then it does not fire again.
                synchronized (this)
                {
                    MSCSObj = replyObj;
                    szProblem = dataResponseObj.getProblemDescription();
                    szWaitForData = "false";
                }
            }
        } // end of if request

    } // end of eventOccurred

    /* ********************************************************************** Other Methods... *
     * **********************************************************************
     */

    private String getConditionIconURL(ConditionInterface condition)
    {
        // Turns the object's integer condition into an AlertSeverity and returns that severity's
        // icon URL.
        int cond = condition.getIntCondition();
        String temp = null;
        temp = AlertSeverity.getSeverity(cond).getIcon();
        return temp;
    }

    // blank cell text is replaced by a non-breaking space
    private String cellText(String s)
    {
        // Trimming first means text made only of spaces also becomes the non-breaking space cell.
        s = s.trim();
        if (s.equals(""))
        {
            return "<html>&nbsp;</html>";
        }
        return s;
    }

    /**
     * Reloads the table data. Returns true if no errors had been encountered, or false if a problem occured.
     */
    public boolean loadTable(JspWriter out, MxLoginBean loginBean, MxResourceBean rb, String szSelected)
    {
        // Cleared at the start, so a null value after the call means the load succeeded.
        m_errorMessage = null;
        // Stored before getMSCSData, which reads session to address its requests.
        session = loginBean.getXeUserSession();

        try
        {
            if (init == false)
            {
                init();
                init = true;
            }
            // When status is non-zero, MSCSObj.getError is never evaluated. Either failure writes
            // an error script to out, and the table is then still built from whatever MSCSObj
            // holds.
            int status = getMSCSData();
            if (status != 0 || MSCSObj.getError() != 0)
            {
                try
                {
                    // Each resource string comes with default English text. Any exception while
                    // writing the script is swallowed, so table loading goes on.
                    MxErrorDisplay.dumpScript(out, rb.getString("ERR_NO_MSCS_DATA_MESSAGE",
                        "Unable to retrieve the Microsoft Cluster Service data."), null, rb.getString(
                        "ERR_NO_MSCS_DATA_CORRECTIVEACTION",
                        "Validate that the cluster is running, that the first SNMP community string for the cluster and its nodes are correct, or that the HP Insight Management Agents were installed on each cluster node."),
                        loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
                } catch (Exception e)
                {
                }
            }// end if error sending error message

            // refresh table and data
            szSelected = szSelected.trim();

            // The trimmed selection is matched case-sensitively. An unknown value only prints a
            // message, leaves the previous rows in place, and still returns true.
            if (szSelected.equals("CLUSTER"))
            {
                loadClusterTable(rb);
            } else if (szSelected.equals("NODES"))
            {
                loadNodesTable(rb);
            } else if (szSelected.equals("NETWORK"))
            {
                loadNetworkTable(rb);
            } else if (szSelected.equals("RESOURCES"))
            {
                loadResourcesTable(rb);
            } else
            {
                System.out.println("MscsTableModle.LoadTable Invaild Selection '" + szSelected + "'");
            } // end of if make sure type is valid
            // Returns true even when the error script was written above.
            return true;
        } catch (MxException e)
        {
            // The table is reset to empty cluster headers, and the exception's message is
            // localized to the user's locale.
            System.out.println("Failed");
            clearTable(rb);
            e.setLocale(loginBean.getLocale());
            m_errorMessage = e.getLocalizedMessage();
            return false;
        } catch (Throwable e)
        {
            // Catches any other failure, such as a NullPointerException from a load method when no
            // reply was ever stored. The table is reset and the message is kept.
            clearTable(rb);
            m_errorMessage = e.getLocalizedMessage();
            return false;
        } // end of catch
    } // end of loadTable

    /**
     * Clears the data from the table.
     */
    public void clearTable(MxResourceBean rb)
    {
        // Empties the data by falling back to the cluster layout with no rows, then tells
        // listeners the data changed.
        m_errorMessage = null;
        resetClusterTable(rb);
        fireTableDataChanged();

    } // end of clearTable

    /**
     * Every reset method follows the same steps: replace the headers with localized text, which
     * falls back to the given default, set m_idIndex, and drop all rows.
     */
    protected void resetClusterTable(MxResourceBean rb) // Status, Name, IP, Quorum
    {

        m_cols.clear();
        m_idIndex = 4;
        m_cols.add(rb.getString("CONDITION", "Status"));
        m_cols.add(rb.getString("NAME", "Name"));
        m_cols.add(rb.getString("IP", "IP"));
        m_cols.add(rb.getString("QUORUM", "Quorum"));
        m_data.clear();

    } // End of resetClusterTable

    /**
     * Gives three columns, matching the three cells loadNodesTable adds per node.
     */
    protected void resetNodesTable(MxResourceBean rb) // condition status, name, IP
    {

        m_cols.clear();
        m_idIndex = 3;
        m_cols.add(rb.getString("CONDITION", "Status"));
        m_cols.add(rb.getString("NAME", "Name"));
        m_cols.add(rb.getString("IP", "IP"));
        m_data.clear();

    } // End of resetNodesTable

    /**
     * Gives six columns, matching the cells loadNetworkTable adds for each network.
     */
    protected void resetNetworkTable(MxResourceBean rb) // Network Condition Status, Network Name, Network Mask,
                                                        // Network State, Network Role, Description
    {

        m_cols.clear();
        m_idIndex = 6;
        m_cols.add(rb.getString("CONDITION", "Status"));
        m_cols.add(rb.getString("NAME", "Name"));
        m_cols.add(rb.getString("MASK", "Mask"));
        m_cols.add(rb.getString("STATE", "State"));
        m_cols.add(rb.getString("ROLE", "Role"));
        m_cols.add(rb.getString("DESCRIPTION", "Description"));
        m_data.clear();
    } // End of resetNetworkTable

    /**
     * Gives eight columns, matching the cells loadResourcesTable adds for each resource.
     */
    protected void resetResourcesTable(MxResourceBean rb) // Status, Name, IP, State, Group, Owner Node, Type, Drive
    {

        m_cols.clear();
        m_idIndex = 8;
        m_cols.add(rb.getString("CONDITION", "Status"));
        m_cols.add(rb.getString("NAME", "Name"));
        m_cols.add(rb.getString("IP", "IP"));
        m_cols.add(rb.getString("STATE", "State"));
        m_cols.add(rb.getString("GROUP", "Group"));
        m_cols.add(rb.getString("OWNERNODE", "OwnerNode"));
        m_cols.add(rb.getString("TYPE", "Type"));
        m_cols.add(rb.getString("DRIVE", "Drive"));
        m_data.clear();

    } // End of resetResourcesTable

    /**
     * Builds a single row for the whole cluster. The first cell is HTML with an 11 by 11 condition
     * icon followed by the condition text.
     */
    protected void loadClusterTable(MxResourceBean rb) throws MxException
    {

        resetClusterTable(rb);
        MSCSObj.setLocale(locale);
        MSCSObj.getClusterCondition();

        List row = new Vector();
        row.add("<html><img src='" + getConditionIconURL(MSCSObj) + "' width=\"11\" height=\"11\"> "
            + MSCSObj.getClusterCondition() + "</html>");
        // cellText turns each blank field into a non-breaking space so the HTML cell is not empty.
        row.add(cellText(MSCSObj.getClusterName()));
        row.add(cellText(MSCSObj.getClusterIp()));
        row.add(cellText(MSCSObj.getQuorumName()));
        m_data.add(row);
        // Listeners are notified only once the row has been added.
        fireTableDataChanged();

    } // end of loadClusterTable

    protected void loadNodesTable(MxResourceBean rb) throws MxException
    {

        MscsNode NodeObj;
        List row;
        resetNodesTable(rb);

        // Adds one row per enumerated node. An empty enumeration leaves the headers with no rows.
        Enumeration enNode = MSCSObj.getNodeElements();

        while (enNode.hasMoreElements())
        {
            NodeObj = (MscsNode) enNode.nextElement();
            // Each node gets the user's locale before its condition text is read.
            NodeObj.setLocale(locale);
            row = new Vector();
            row.add("<html><img src='" + getConditionIconURL(NodeObj) + "' width=\"11\" height=\"11\"> "
                + NodeObj.getNodeCondition() + "</html>");
            row.add(cellText(NodeObj.getNodeName()));
            row.add(cellText(NodeObj.getIpString()));
            m_data.add(row);
        } // end of while go through and process Nodes
        fireTableDataChanged();

    } // end of loadNodesTable

    protected void loadNetworkTable(MxResourceBean rb) throws MxException
    {

        MscsNetwork networkObj;
        List row;
        resetNetworkTable(rb);

        // Adds one six-cell row per network, in the same order as the headers from
        // resetNetworkTable.
        Enumeration enNetwork = MSCSObj.getNetworkElements();

        while (enNetwork.hasMoreElements())
        {
            networkObj = (MscsNetwork) enNetwork.nextElement();
            networkObj.setLocale(locale);
            row = new Vector();
            row.add("<html><img src='" + getConditionIconURL(networkObj) + "' width=\"11\" height=\"11\"> "
                + networkObj.getNetworkCondition() + "</html>");
            row.add(cellText(networkObj.getNetworkName()));
            row.add(cellText(networkObj.getNetworkMask()));
            row.add(cellText(networkObj.getNetworkState()));
            row.add(cellText(networkObj.getNetworkRole()));
            row.add(cellText(networkObj.getDescription()));
            m_data.add(row);
        } // end of while go through and process rows
        fireTableDataChanged();

    } // end of loadNetworkTable

    protected void loadResourcesTable(MxResourceBean rb) throws MxException
    {

        MscsResource resourceObj;
        List row;
        resetResourcesTable(rb);

        // Adds one eight-cell row per resource. A zero-element enumeration leaves the headers with
        // no rows.
        Enumeration enResources = MSCSObj.getResourceElements();

        while (enResources.hasMoreElements())
        {
            resourceObj = (MscsResource) enResources.nextElement();
            resourceObj.setLocale(locale);
            row = new Vector();
            row.add("<html><img src='" + getConditionIconURL(resourceObj) + "' width=\"11\" height=\"11\"> "
                + resourceObj.getResourceCondition() + "</html>");
            row.add(cellText(resourceObj.getResourceName()));
            row.add(cellText(resourceObj.getResourceIp()));
            row.add(cellText(resourceObj.getResourceState()));
            row.add(cellText(resourceObj.getResourceGroup()));
            row.add(cellText(resourceObj.getResourceOwnerNode()));
            row.add(cellText(resourceObj.getResourceType()));
            row.add(cellText(resourceObj.getResourceDrive()));

            m_data.add(row);
        } // end of while go through and process rows
        // A single change event is fired after all rows are built, not one per row.
        fireTableDataChanged();

    } // end of loadResourcesTable

    /**
     * Returns the MxObjectID linked to the row selected.
     */
    public MxObjectID getObjectID(String rowIndexStr)
    {
        // The index comes in as a string, so text that is not a number throws
        // NumberFormatException.
        int row = Integer.parseInt(rowIndexStr);
        return getObjectID(row);
    }

    public MxObjectID getObjectID(int rowIndex)
    {
        // An index outside m_data makes Vector.get throw.
        List row = (List) m_data.get(rowIndex);
        // No load method adds a cell at m_idIndex, since an MSCS entry has no object id, so a row
        // without that cell gives null.
        return row.size() > m_idIndex ? (MxObjectID) row.get(m_idIndex) : null;
    }

    public int getColumnCount()
    {
        // Follows the most recent reset method: for example 4 columns for the cluster layout and 8
        // for resources.
        return m_cols.size();
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return (String) m_cols.get(columnIndex);
    }

    public int getRowCount()
    {
        return m_data.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        List row = (List) m_data.get(rowIndex);
        // Cells are read straight from the row list, so a column index at or past the row's size
        // throws.
        return row.get(columnIndex);
    }
}
