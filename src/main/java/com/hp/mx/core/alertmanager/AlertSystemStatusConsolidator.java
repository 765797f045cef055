/*
 * Recomputes the aggregated alert status that a node shows for one device status source, from the
 * severities of active notices stored in the database. setEvent records an optional message naming
 * one device. determineOutputState then either refreshes just that device or, with no message,
 * resyncs every node, and it always clears the message afterward. start must run first because it
 * fetches the status manager and the status source that the update path uses.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

public class AlertSystemStatusConsolidator extends ManagementAutomatableAdapter
{
  /**
   * Set by setEvent and cleared at the end of each determineOutputState; a non-null value selects
   * the single-device path.
   */
  private UpdateAlertStatusConsolidationMessage lastMessage;
  private DeviceStatusSource alertStatusSource;
  private NodeStatusManager statusManager;

  public AlertSystemStatusConsolidator()
  {
    super();
  }

  public String ComponentName()
  {
    return "AlertSystemStatusConsolidator";
  }

  static DebugSubsystem myDebug = new DebugSubsystem(AlertSystemStatusConsolidator.class,
      "Generates a consolitdated set of System statuses for events on a node");

  public boolean determineOutputState(boolean comingFromPath)
  {
    Connection c = null;
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      List allNodeIds = null;
      boolean havePending = false;

      c = DatabaseManager.getDefaultDatabase().getConnection("AlertSystemStatusConsolidator");
      stmt = c.createStatement();
      StringBuffer sb = new StringBuffer(100);
      // The query returns one row per distinct device and severity among active notices, sorted by
      // device so that the full resync can detect where one device's rows end.
      sb.append(" select devicekey, NoticeSeverity from notices where state = ");
      sb.append(AlertState.ACTIVE.getEventStateId());
      if (lastMessage != null)
      {
        sb.append(" and devicekey = ");
        sb.append(lastMessage.getDeviceKey());
      }
      else
      {
        try
        {
          // Only the full resync loads every node id; failures here are ignored and leave the list
          // null.
          allNodeIds = MxNodeController.getDefaultController().getNodeIDs(new MxCoreTransaction());
        }
        catch (MxObjectPersistenceException ex1)
        {
        }
        catch (MxInvalidTransactionException ex1)
        {
        }
      }
      sb.append(" group by devicekey, NoticeSeverity order by deviceKey");
      rs = stmt.executeQuery(sb.toString());
      AlertSeverity maxSev = null;
      int lastNodeId = -1;
      if (lastMessage != null)
      {
        NodeStatus curStatus = statusManager.getNodeStatus(lastMessage.getDeviceKey(), alertStatusSource);
        // A node with no stored value for this source gets a fresh status that starts at OK.
        if (curStatus == null)
        {
          myDebug.warning("In update aggrAlert status, node did not have existing ES {0}",
              Integer.valueOf(lastMessage.getDeviceKey()));
          curStatus = new NodeStatus(new MxGUID(lastMessage.getDeviceKey(), 3));
          curStatus.addStatusValue(alertStatusSource, AlertSeverity.OK.getMappedDeviceStatusType());
        }

        while (rs.next())
        {
          int sev = rs.getInt(2);
          AlertSeverity curSev = AlertSeverity.getSeverity(sev);

          // The highest severity wins by normalized rank, not by raw value: with rows 2 and 100,
          // Warning (rank 4) beats Informational (rank 0) even though 100 is larger.
          if (maxSev == null || curSev.isGreaterThan(maxSev))
          {
            maxSev = curSev;
          }
        }
        rs.close();
        rs = null;
        stmt.close();
        stmt = null;
        // A device with no active notices falls back to OK.
        if (maxSev == null)
        {
          maxSev = AlertSeverity.OK;
        }
        // The update is written only when the stored value is missing or its severity differs from
        // maxSev, so an unchanged node causes no write.
        if (curStatus.getStatusValue(alertStatusSource) == null
            || !curStatus.getStatusValue(alertStatusSource).getSeverity().equals(maxSev))
        {
          curStatus.addStatusValue(alertStatusSource, maxSev.getMappedDeviceStatusType());
          try
          {
            statusManager.update(curStatus);
          }
          catch (NodeStatusPersistenceException ex)
          {
            myDebug.exception(ex);
          }
        }
      }
      else
      {
        // Full resync: rows are ordered by device, so each device's highest severity is
        // written when the device key changes; nodes without active alerts are reset to OK.
        AlertSeverity curSev = null;
        // Trace with rows (7,Warning), (7,Critical), (9,Minor): the first row sets lastNodeId to 7
        // and max to Warning, and the second raises max to Critical. The third row sees a new key,
        // so it writes Critical for node 7 if changed, removes 7 from allNodeIds, and starts node
        // 9 at Minor, which is written after the loop.
        while (rs.next())
        {
          havePending = true;
          int devKey = rs.getInt(1);
          int sev = rs.getInt(2);

          if (lastNodeId != devKey)
          {
            // The sentinel -1 marks that no device has been seen yet, so device keys are assumed
            // never to be -1.
            if (lastNodeId == -1)
            {
              lastNodeId = devKey;
              curSev = AlertSeverity.getSeverity(sev);
              if (maxSev == null || curSev.isGreaterThan(maxSev))
              {
                maxSev = curSev;
              }
              continue;
            }
            NodeStatus curStatus = statusManager.getNodeStatus(lastNodeId, alertStatusSource);
            if (curStatus == null)
            {
              curStatus = new NodeStatus(new MxGUID(lastNodeId, 3));
            }
            if (maxSev == null)
            {
              maxSev = AlertSeverity.OK;
            }
            if (curStatus.getStatusValue(alertStatusSource) == null
                || !curStatus.getStatusValue(alertStatusSource).getSeverity().equals(maxSev))
            {
              curStatus.addStatusValue(alertStatusSource, maxSev.getMappedDeviceStatusType());
              myDebug.warning("The alert status summary for a node {0} was out of sync ", Integer.valueOf(lastNodeId));
              try
              {
                statusManager.update(curStatus);
              }
              catch (NodeStatusPersistenceException ex)
              {
                myDebug.exception(ex);
              }
            }
            // Removing each handled node leaves in allNodeIds only the nodes with no active
            // notices; the removal relies on MxObjectID equality matching the ids returned by
            // getNodeIDs.
            allNodeIds.remove(new MxObjectID(new MxGUID(lastNodeId, 3)));
            lastNodeId = devKey;
            havePending = true;
            // Reset so the next device's maximum starts from its own first row.
            maxSev = null;
          }
          curSev = AlertSeverity.getSeverity(sev);

          if (maxSev == null || curSev.isGreaterThan(maxSev))
          {
            maxSev = curSev;
          }
        }
        // havePending stays false when the query returned no rows, which skips this flush while
        // lastNodeId is still -1.
        if (havePending)
        {
          NodeStatus curStatus = statusManager.getNodeStatus(lastNodeId, alertStatusSource);
          if (curStatus == null)
          {
            curStatus = new NodeStatus(new MxGUID(lastNodeId, 3));
          }
          if (maxSev == null)
          {
            maxSev = AlertSeverity.OK;
          }
          if ((curStatus.getStatusValue(alertStatusSource)) == null
              || !curStatus.getStatusValue(alertStatusSource).getSeverity().equals(maxSev))
          {
            curStatus.addStatusValue(alertStatusSource, maxSev.getMappedDeviceStatusType());
            try
            {
              statusManager.update(curStatus);
            }
            catch (NodeStatusPersistenceException ex)
            {
              myDebug.exception(ex);
            }
          }
          allNodeIds.remove(new MxObjectID(new MxGUID(lastNodeId, 3)));
        }
        // Every remaining node is set to OK with a newly built status and written without
        // comparing it to its stored value.
        if (allNodeIds != null)
        {
          Iterator iter = allNodeIds.iterator();
          while (iter.hasNext())
          {
            MxObjectID curObjecId = (MxObjectID) iter.next();
            if (curObjecId.getGUID() != null)
            {
              NodeStatus curStatus = new NodeStatus(curObjecId.getGUID());
              curStatus.addStatusValue(alertStatusSource, AlertSeverity.OK.getMappedDeviceStatusType());
              try
              {
                statusManager.update(curStatus);
              }
              catch (NodeStatusPersistenceException ex)
              {
                myDebug.exception(ex);
              }
            }
            else
            {
              myDebug.warning("Have a null node guid for ES update");
            }
          }
        }
        rs.close();
        rs = null;
        stmt.close();
        stmt = null;
      }
    }
    catch (SQLException sqle)
    {
      myDebug.exception(sqle);
    }
    catch (Exception ex)
    {
      myDebug.exception(ex);
    }
    finally
    {
      // The finally block closes whatever the normal path has not already closed and nulled, and
      // hands the connection back to the database manager.
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (SQLException s)
      {
      }
      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException s)
      {
      }
      try
      {
        if (c != null)
          DatabaseManager.getDefaultDatabase().releaseConnection(c);
      }
      catch (SQLException s)
      {
      }
    }

    // Clearing the message makes the next call a full resync unless setEvent supplies a new one;
    // the method returns true whatever happened above.
    lastMessage = null;
    return true;
  }

  public void destroy()
  {
  }

  public void start()
  {
    super.start();
    try
    {
      statusManager = NodeStatusManager.getDefaultManager();
      // Looks up the device status source by this name; every read and write of node status in
      // determineOutputState is keyed by it.
      alertStatusSource = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("hp.sim.aggr.alerts");
    }
    catch (NodeStatusPersistenceException ex)
    {
      myDebug.panic(ex);
    }
  }

  public void stop()
  {
    super.stop();
  }
  public void setEvent(AutomationEvent theEvent)
  {
    lastMessage = null;
    // Any event whose data is not an UpdateAlertStatusConsolidationMessage leaves lastMessage
    // null, which makes the next determineOutputState a full resync.
    if (theEvent.getData() != null && theEvent.getData() instanceof UpdateAlertStatusConsolidationMessage)
      lastMessage = (UpdateAlertStatusConsolidationMessage) theEvent.getData();
  }
}
