/*
 * Suppresses repeats of infrastructure traps and records every other trap as an alert along with
 * its trap data. filterTrap builds an identity string from the trap name plus selected varbind
 * values, drops expired entries from a static queue shared by all instances, and acts only when
 * the identity is not yet queued. In that case it queues the identity, creates an ACTIVE alert on
 * the given node, and then writes the trap record and each varbind to the database. Entries expire
 * after containerTrapFilterTimeoutMS from GlobalSettings (300000 ms if unset), so an identical
 * trap inside that window is dropped. filterTrap returns 1 when it created a notice and 2 for a
 * duplicate.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Handles traps by checking a central vector to see if the trap has already
 * been handled.  If so, it skips this trap.  Otherwise, it creates a notice
 * for the trap on the given source device and adds the trap data and
 * varbinds to the database.
 * 
 */
public class CommonInfrastructureTrapRuleHandler
{
    /**
     * Holds one TrapQueueElem per recently handled identity; it is static, so the fresh handler
     * instances that the blade handlers create for each trap still see earlier traps.
     */
    static Vector trapVec = new Vector(1);
    static int expireTime = 5 * 60 * 1000;  // milliseconds
    static DebugSubsystem snmpTrapDebug = null;

    public static final int TRAP_ASSOCTYPE_RACK = 0;
    public static final int TRAP_ASSOCTYPE_ENCLOSURE = 1;

    static String E_SUID = null;

    static
    {
        snmpTrapDebug = new DebugSubsystem
          (CommonInfrastructureTrapRuleHandler.class, "SNMPTraps");
        // The setting is read as a decimal millisecond count; the default "300000" gives 300000
        // ms, which is five minutes.
        expireTime = new Integer(GlobalSettings.getProperty
          ("containerTrapFilterTimeoutMS", "300000")).intValue();
    }

    private void cleanTrapVector()
    {
        if (snmpTrapDebug.check(30))
            DebugOutput.log(snmpTrapDebug, 30, "in " +
                            "CommonInfrastructureTrapRuleHandler.cleanTrapVector - " +
                            "expireTime: " + expireTime);

        // Walking from the end keeps removeElementAt from shifting elements that have not yet been
        // visited.
        for (int i = trapVec.size() - 1; i >= 0; i--)
        {
            TrapQueueElem tqe = (TrapQueueElem) trapVec.elementAt(i);
            if (tqe.isElementExpired(expireTime))
                trapVec.removeElementAt(i);
        }
    }
    
    public boolean isTrapInQueue(String id)
    {
        boolean retval = false;
        
        for (int i = 0; i < trapVec.size(); i++)
        {
            TrapQueueElem tqe = (TrapQueueElem) trapVec.elementAt(i);
            // Identities must match exactly, including case, for a trap to count as a duplicate.
            if (tqe.getId().equals(id))
            {
                retval = true;
                break;
            }
        }
        
        return retval;
    }
    
    private void addTrapToQueue(String trapId)
    {
        // The element is timestamped at creation, and expiry is measured from that moment.
        TrapQueueElem tqe = new TrapQueueElem(trapId);
        trapVec.addElement(tqe);
    }
    
    private String buildIdString(TrapInfo trap,
                               TrapProcessor.TrapDbData dbData)
    {
        String trapId = null;
        
        String RUID = null;
        String ESN = null;
        String RSN = null;
        String R_SUID = null;
        // E_SUID is reset before the scan so that a value from the previous trap cannot leak into
        // this identity.
        E_SUID = null;
        
        for (int i =0; i < trap.getTrapVarbindCount(); i++)
        {
            String varbindName = trap.getTrapVarbindName(i);

            // Each value is taken by OID prefix, and a later occurrence overwrites an earlier one.
            if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.2.1.1.3"))
                RUID = trap.getTrapVarbindValue(i);
            else if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.3.1.1.1.7"))
                ESN = trap.getTrapVarbindValue(i);
            else if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.2.1.1.4"))
                RSN = trap.getTrapVarbindValue(i);
            else if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.3.1.1.1.15"))
                E_SUID = trap.getTrapVarbindValue(i);
            else if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.2.1.1.5"))
                R_SUID = trap.getTrapVarbindValue(i);
        }
        
        // Example: trap name "T", RUID "R1", no ESN, no E_SUID, and R_SUID "S9" give "TR1S9". When
        // neither SUID is present, string concatenation appends the literal "null", for example
        // "TR1null", so the result is never null.
        trapId = dbData.getTrapName();
        if (RUID != null)
            trapId += RUID;
        if (ESN != null)
            trapId += ESN;
        // E_SUID takes precedence, and R_SUID is used only when E_SUID is absent.
        if (E_SUID != null)
            trapId += E_SUID;
        else
            trapId += R_SUID;
        
        if (snmpTrapDebug.check(25))
            DebugOutput.log(snmpTrapDebug, 25, "in CommonInfrastructureTrapRuleHandler - trapId: " + trapId);
        
        return trapId;
    }

    
    private void createNoticeForTrap(String trapId,
                                     TrapInfo trap,
                                     AlertSeverity severity_id,
                                     boolean bService,
                                     TrapProcessor trapProc,
                                     TrapProcessor.TrapDbData dbData,
                                     TrapForwarding trapForwarding,
                                     MxNode sourceDev)
    {
        Vector VarBindList = new Vector(1);
        Connection con = null;
        int ret_recid;
        int tmpNoticeId = -1;
        
        if (snmpTrapDebug.check(25))
            DebugOutput.log(snmpTrapDebug, 25, "in CommonInfrastructureTrapRuleHandler - Adding trap to queue");
        
        // The identity is queued before the alert is attempted, so a repeat inside the window is
        // suppressed even if alert creation below fails.
        addTrapToQueue(trapId);
        
        if (snmpTrapDebug.check(25))
            DebugOutput.log(
              snmpTrapDebug, 25, "Generating Trap Notice for trap: " + dbData.getTrapName());
        
        AlertSeverity ns = dbData.getNoticeSeverity();
        
        // A severity is derived from the notice severity only when none was passed and bService is
        // true; otherwise severity_id is passed on unchanged, even when it is null.
        if ((severity_id == null) && (bService))
            severity_id = TrapProcessor.severityChecked(ns.getNoticeSeverity(), bService);
       
        String noticeStr = "Trap." + dbData.getTrapName();
        
        try
        {
            // The new notice id is stored on trapProc; if either exception occurs, tmpNoticeId
            // stays -1.
            tmpNoticeId = AlertController.getDefaultController()
                .addNewAlert(noticeStr,
                    AlertState.ACTIVE, 
                    severity_id, 
                    sourceDev);
            
            trapProc.setNoticeId(tmpNoticeId);
        }
        catch (UndefinedAlertTypeException ne)
        {
            String msg = "Notice Exception on" + noticeStr;
            DebugOutput.log(snmpTrapDebug, 3, msg);
            snmpTrapDebug.exception(ne);
        }
        catch (MxException ne)
        {
            String msg = "Notice Exception on" + noticeStr;
            DebugOutput.log(snmpTrapDebug, 3, msg);
            snmpTrapDebug.exception(ne);
        }
        
        // The value -1 means no alert was created, so no trap data or varbinds are written.
        if (tmpNoticeId != -1)
        {
            try
            {
                con =
                    DatabaseManager.getDefaultDatabase().getConnection("protocol.snmp.trap.components.TrapProcessor:106");
                
                // The returned record id ties each varbind row below to this trap record.
                ret_recid =
                    TrapProcessor.addTrapData(con, dbData.getTrapId(), tmpNoticeId, trap);
                
                // Number of varbinds in the trap
                int nVarbindCount = trap.getTrapVarbindCount();
                
                // Add new trap var_binds into the database
                int ret_status = 0;
                // Varbinds are written in index order; a status of -1 stops the loop, and varbinds
                // already written stay in the database.
                for (int i = 0; i < nVarbindCount; i++)
                {
                    // add a varbind at index i
                    ret_status = TrapProcessor.addVarbindData(con, ret_recid, i, 0, VarBindList, trap);
                    
                    if (ret_status == -1)
                        break;
                }
                
                // trapProc receives the list that addVarbindData was given, whatever it now holds.
                trapProc.setVarBindList(VarBindList);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // The release runs in finally, so the connection is returned even when a write
                    // throws SQLException.
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
                }
                catch (SQLException sqle)
                {
                    sqle.printStackTrace();
                }
            } // end finally	
        }
    }
    
    public int filterTrap(TrapInfo trap,
                          AlertSeverity severity_id,
                          boolean bService,
                          TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData,
                          TrapForwarding trapForwarding,
                          MxNode sourceDev)
    {
        int retval = 0;
        String trapId = buildIdString(trap, dbData);
        
        if (trapId != null)
        {
            // The result defaults to 2, meaning duplicate, and becomes 1 only when a notice is
            // created.
            retval = 2;
            
            // Expired identities are pruned before the lookup so they cannot block a new trap with
            // the same identity.
            cleanTrapVector();
            
            if (!isTrapInQueue(trapId))
            {
                createNoticeForTrap(trapId, trap, severity_id, bService, trapProc, dbData, trapForwarding,  sourceDev);
                retval = 1;
            }
            else 
            {
                if (snmpTrapDebug.check(25))
                    DebugOutput.log(snmpTrapDebug, 25, "in CommonInfrastructureTrapRuleHandler - Not adding trap to queue");
            }
        }

        return retval;
    }
    
    /**
     * This is an inner class, so each element belongs to a handler instance, but all elements live
     * in the shared static vector.
     */
    class TrapQueueElem
    {
        String id = null;
        long time;
        
        TrapQueueElem(String inId)
        {
            id = inId;
            time = System.currentTimeMillis();
        }
        
        public String getId() { return id; }
        public long getTime() { return time; }
        
        public boolean isElementExpired(long expireTime)
        {
            boolean retval = false;
            long curTime = System.currentTimeMillis();
            // The comparison is strict. Example: an element created at 1000 with expireTime 300000
            // is still live at 301000 (300000 is not greater than 300000) and expired at 301001.
            if ((curTime - time) > expireTime)
                retval = true;
            
            return retval;
        }
    }
}
